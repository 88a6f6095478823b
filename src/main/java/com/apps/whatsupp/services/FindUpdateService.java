/*
 * Runs one update check for each start. A background task scrapes the version shown on the
 * official site and the Play Store listing with Jsoup and stores what it finds through
 * HandleSharePref. The main-thread step then records the check time, posts an update notification
 * when Utils.updateStatus allows, may enqueue the download, and stops the service for that start.
 * Results are announced with local broadcasts carrying FIND_UPDATE_RESULT, and bound clients
 * receive a MyBinder that hands back the service instance.
 */
package com.apps.whatsupp.services;

import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;

import com.apps.whatsupp.MainActivity;
import com.apps.whatsupp.preferences.AppConstants;
import com.apps.whatsupp.preferences.HandleSharePref;
import com.apps.whatsupp.preferences.SHARED_PREF_IDS;
import com.apps.whatsupp.preferences.SystemConfiguration;
import com.apps.whatsupp.utils.Utils;
import com.teltezo.update.R;

import java.util.Locale;

import org.json.JSONArray;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class FindUpdateService extends Service {

	/**
	 * Only receivers registered through LocalBroadcastManager for this action get these results;
	 * they are not sent system-wide.
	 */
	public static final String FIND_UPDATE_RESULT = "com.whatsapp.update.service.REQUEST_PROCESSED";
	
	final String tag = "FindUpdateService";
	
	private final IBinder mBinder = new MyBinder();

	LocalBroadcastManager broadcaster;
	
	@Override
	public void onCreate() {
		super.onCreate();
		
		// onCreate runs before any onStartCommand, so sendResult has a broadcaster.
		broadcaster = LocalBroadcastManager.getInstance(this);

	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		
		// Network scraping runs in doInBackground off the main thread, and onPostExecute runs on
		// the main thread after it. The final startId lets each task stop only its own start.
		new AsyncTask<Void, Void, Void>() {

			@Override
			protected Void doInBackground(Void... params) {
				Utils.getWhatsAppVersionName(FindUpdateService.this);
				// Each scrape catches and logs its own failure, so the Play Store check still runs
				// when the official site fails.
				whatsAppComVersion();
				googlePlayVersion();

				// the official site is only compared when Google Play is not ahead
				if (HandleSharePref.getWhatsAppLastCheck(FindUpdateService.this) > 0
						&& !HandleSharePref.getLocalVsGooglePlay(FindUpdateService.this)) {
					// Reached only when a check time has been saved, and onPostExecute writes that
					// time after this background step, so the time comes from an earlier run.
					HandleSharePref.getLocalVsWhatsApp(FindUpdateService.this);
				}
				
				return null;
			}
			
			@Override
			protected void onPostExecute(Void result) {
				super.onPostExecute(result);
				
				// Saved even when both scrapes failed, since their exceptions never reach this
				// task.
				HandleSharePref.saveWhatsAppLastCheck(FindUpdateService.this,
					System.currentTimeMillis());
				
				Utils.latestVersion(FindUpdateService.this);

				// The notification appears only when updateStatus reports a newer version, and the download
				// starts with it when the setting asks for it.
				if (Utils.updateStatus(FindUpdateService.this)) {
					showNotification("");
					// Enqueues a default DownloadManager request for the fixed download URL.
					if (SystemConfiguration.getInstance(getApplicationContext()).isDownloadAutomatically())
						((DownloadManager) getSystemService(DOWNLOAD_SERVICE)).enqueue(new DownloadManager.Request(
								Uri.parse(AppConstants.URL_WHATSAPP_DOWNLOAD)));
				}
				
				
				// Sent on every run, whether or not an update was found.
				sendResult(SHARED_PREF_IDS.WHATS_APP_WHATS_APP_COM_VERSION);
				// The check is done: the service ends unless a later start is still running.
				stopSelf(startId);
			}
		}.execute();

		// If the process is killed, the system does not restart the service until the next
		// explicit start.
		return Service.START_NOT_STICKY;
	}

	public class MyBinder extends Binder {

		/**
		 * Package-private, so only classes in this package can reach the instance through the
		 * binder.
		 */
		FindUpdateService getService() {
			
			return FindUpdateService.this;
		}
	}
	
	/**
	 * Builds the same notification as SystemConfiguration.showNotification with ID 1, so the two
	 * replace each other rather than stacking.
	 */
	public void showNotification(String source) {
		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		// what is text
		String MyText = getResources().getString(R.string.app_name);
		// What time to show on the notification
		long NotificateWhen = System.currentTimeMillis();

		String MyNotificationTitle = getResources()
				.getString(R.string.new_update);
		String MyNotificationText = getResources().getString(
				R.string.update_whatsapp);
		
		String version = HandleSharePref.getLatestVersionAvailable(this);
		
		String sourc = "WhatsApp.com";
		if(HandleSharePref.getGooglePlayIsLatest(this))
			sourc = "Google Play";

		Intent MyIntent = new Intent(this, MainActivity.class);
		MyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		PendingIntent StartIntent = PendingIntent.getActivity(
				getApplicationContext(), 0, MyIntent,
				PendingIntent.FLAG_CANCEL_CURRENT);

		Notification mNotification = new Notification.Builder(getApplicationContext())
				.setSmallIcon(R.drawable.ic_launcher).setTicker(MyText).setWhen(NotificateWhen)
				.setContentTitle(MyNotificationTitle).setContentText(String.format(MyNotificationText,
						version) + " " + sourc).setContentIntent(StartIntent).setAutoCancel(true).build();

		final int NOTIFICATION_ID = 1;

		notificationManager.notify(NOTIFICATION_ID, mNotification);
	}
	
	public String whatsAppComVersion() {
		String newVersion = "";
		try {
			// Waits up to 30 seconds; any failure, including no matching element, is logged and
			// returns an empty string, leaving the stored value unchanged.
			Document doc = Jsoup.connect(AppConstants.URL_WHATSAPP_OFFICIAL)
					.timeout(30000).get();
			// The selector matches only a class attribute of exactly version, so a paragraph with
			// class "version big" would not match.
			newVersion = doc.select("p[class=version]").first()
					.ownText();
			Log.d(tag, newVersion);
			HandleSharePref.saveWhatsAppWhatsAppComVersion(this,
					newVersion);
		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
		return newVersion;
	}
	
	public String googlePlayVersion() {
		String version = "";
		
		try {
			// The device's language code is appended, e.g. "de", so the page follows
			// Locale.getDefault, which changeApplicationLanguage can change.
			String url = AppConstants.URL_WHATSAPP_PLAY_STORE
					+ Locale.getDefault().getLanguage();
			Document doc = Jsoup.connect(url).timeout(30000).get();
			version = doc.select("div[itemprop=softwareVersion]").first()
					.ownText();
			String date = doc.select("div[itemprop=datePublished]").first()
					.ownText();

			Elements elem = doc.select("div[class=recent-change]");
			// Each recent-change block's text becomes one array entry, e.g. two blocks give a JSON
			// array of two strings.
			JSONArray json = new JSONArray();

			for (Element element : elem) {
				json.put(element.text());
			}

			Log.d(tag, version);
			// The saves and the broadcast come only after all three lookups succeed, so a failed
			// lookup stores none of the Play Store values.
			HandleSharePref
					.saveWhatsAppGooplePlayWhatsNew(this, json.toString());
			HandleSharePref.saveWhatsAppGooplePlayVersion(this,
					version);
			HandleSharePref.saveWhatsAppGooglePlayUpdatedDate(this,
					date);
			sendResult(SHARED_PREF_IDS.WHATS_APP_GOOGLE_PLAY_VERS);

		} catch (Exception e) {
			Log.e(tag, e.toString());
		}
		return version;
	}
	
	public void sendResult(String message) {
	    Intent intent = new Intent(FIND_UPDATE_RESULT);
	    // A null message still sends the broadcast, just without the extra.
	    if(message != null)
	        intent.putExtra("extra", message);
	    broadcaster.sendBroadcast(intent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}
}
