/*
 * Holds app-wide settings in one shared instance: the chosen language, saved in a preferences file
 * named after the package, a pending-language-change flag, the language codes offered to the user,
 * the automatic-download choice and a data-available flag. Callers set a new language with
 * setLanguage, which saves it and raises the pending flag, then apply it with
 * changeApplicationLanguage. Static helpers add a home-screen shortcut and record that in the
 * default preferences. Instance helpers test connectivity and post the update notification from
 * stored version data.
 */
package com.apps.whatsupp.preferences;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcelable;
import android.preference.PreferenceManager;

import com.apps.whatsupp.MainActivity;
import com.apps.whatsupp.SplashActivity;
import com.teltezo.update.R;

import java.util.LinkedList;
import java.util.Locale;

public class SystemConfiguration {

	private Context context;
	/**
	 * Created on the first getInstance call and kept for the life of the process, so every caller
	 * shares one state.
	 */
	private static SystemConfiguration instance = null;
	
	private SharedPreferences prefs; 
	
	private String language;
	private boolean pendingLanguageChange;
	
	private boolean dataAvailable;
	
	private LinkedList<String> availableLanguages;
	
	private boolean downloadAutomatically;
	
	/**
	 * The first caller's context is stored; contexts passed on later calls are ignored.
	 */
	public static SystemConfiguration getInstance(Context context) {
		if(instance == null)
			instance = new SystemConfiguration(context);
		return instance;
	}
	
	private SystemConfiguration(Context context) {
		this.context = context;
		
		prefs = this.context.getSharedPreferences(this.context.getPackageName(), Context.MODE_PRIVATE);
					
		// With no saved language, falls back to the device's language code, e.g. "en" on an
		// English device.
		this.language = prefs.getString(AppConstants.LANGUAGE, Locale.getDefault().getLanguage());
		
		this.pendingLanguageChange = false;
		
		this.availableLanguages = new LinkedList<String>();
		
		// Read once here; setDownloadAutomatically later changes only this field, not the stored
		// preference.
		this.downloadAutomatically = MainPreferences.isDownloadAutomaticallyEnabled(context);
	}
	
	public boolean isDataAvailable() {
		return dataAvailable;
	}

	public void setDataAvailable(boolean dataAvailable) {
		this.dataAvailable = dataAvailable;
	}

	public String[] getAvailableLanguagesNames() {
		
		// Returns null rather than an empty array when no languages were set; each code is named
		// in its own language, e.g. "fr" gives "français".
		if(availableLanguages.size() > 0) {
			String[] result = new String[availableLanguages.size()];
			for(int i = 0; i < availableLanguages.size(); i++) {
				Locale local = new Locale(availableLanguages.get(i));
				result[i] = local.getDisplayName(local);
			}
			return result;
		}
		return null;
	}
	
	public String[] getAvailableLanguagesCodes() {
		
		// Same order as getAvailableLanguagesNames, so index i of both arrays refers to the same
		// language; null when the list is empty.
		if(availableLanguages.size() > 0) {
			String[] result = new String[availableLanguages.size()];
			for(int i = 0; i < availableLanguages.size(); i++) {
				result[i] = availableLanguages.get(i);
			}
			return result;
		}
		return null;
	}
	
	public boolean isDownloadAutomatically() {
		return downloadAutomatically;
	}
	
	public void setDownloadAutomatically(boolean downloadAutomatically) {
		this.downloadAutomatically = downloadAutomatically;
	}

	public void setAvailableLanguages(LinkedList<String> availableLanguages) {
		// Keeps the caller's list itself, so later changes to that list show in both getters.
		this.availableLanguages = availableLanguages;
	}
	
	public boolean isPendingLanguageChange() {
		return pendingLanguageChange;
	}
	
	public void setPendingLanguageChange(boolean pendingLanguageChange) {
		this.pendingLanguageChange = pendingLanguageChange;
	}
	
	/*
	 * Check if the shortcut was added in the system
	 */
	public static boolean isHomeScreenShortcutInstalled(Context context) {
		
		// Reads the default preferences, a different file from the package-named one behind the
		// prefs field.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context); 

		return prefs.getBoolean(AppConstants.HOME_SCREEN_SHORTCUT_ADDED, false);
	}
	
	private static void setHomeScreenShortcutInstalled(Context context) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context); 
		SharedPreferences.Editor editor = prefs.edit();
		editor.putBoolean(AppConstants.HOME_SCREEN_SHORTCUT_ADDED, true);
		// commit writes synchronously, so the flag is on disk before addShortcut returns.
		editor.commit();
	
	}
	
	public static void addShortcut(Context context) {

        //Adding shortcut for SplashActivity on Home screen
		Intent shortcutIntent = new Intent(context, SplashActivity.class);
        shortcutIntent.setAction(Intent.ACTION_MAIN);
        
        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getString(R.string.app_name));
        
         Parcelable iconResource = Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher);  
        
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);         
        // Broadcast action read by launchers that accept shortcut installs; the extras above give
        // the target intent, the name and the icon.
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        
        context.sendBroadcast(addIntent);
		
		// Set right after sending, without any reply from a launcher.
		setHomeScreenShortcutInstalled(context);
		
	}
	
	
	public String getLanguage() {
		return language;
	}

	public void changeApplicationLanguage() {
		// Uses the stored language, so setLanguage must run first; the pending flag is left as it
		// is and is cleared only through its setter.
		Locale locale = new Locale(language); 

		Locale.setDefault(locale);

		Configuration config = new Configuration(); 

		config.locale = locale; 

		context.getResources().updateConfiguration(config, context.getResources().getDisplayMetrics()); 
		
	}

	public void setLanguage(String language) {
		
		// Only a real change is saved and flagged; setting the current value again does nothing.
		if(!this.language.equals(language)) {
			
			this.language = language;
			SharedPreferences.Editor editor = prefs.edit();
			editor.putString(AppConstants.LANGUAGE, language);
			
			editor.commit();
			
			this.pendingLanguageChange = true;
		}
	}
	
	/**
	 * True if any reported network is CONNECTED; false when the manager or its network list is
	 * null.
	 */
	public boolean isConnectedToInternet() {
		ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(conMgr != null) {
			NetworkInfo[] netInfo = conMgr.getAllNetworkInfo();
			if(netInfo != null) {
				boolean result = false;
				for(int i = 0; i < netInfo.length; i++){
					if(netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						result = true;
					}
				}
				return result;
			}
		}
		return false;
	}
	
	
	
	@SuppressWarnings("deprecation")
	public boolean forceVersionNotification() {
		String version = HandleSharePref.getLatestVersionAvailable(context);
		// Posts the notification only when a non-empty latest version has been stored, and reports
		// whether it did.
		boolean showNotification = !version.equals("");
		if (showNotification) {
			showNotification("");
		}
		return showNotification;
	}
	
	@SuppressWarnings("deprecation")
	private void showNotification(String source) {
		NotificationManager notificationManager = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// what is text
		String MyText = context.getResources().getString(R.string.app_name);
		// What time to show on the notification
		long NotificateWhen = System.currentTimeMillis();

		String MyNotificationTitle = context.getResources()
				.getString(R.string.new_update);
		String MyNotificationText = context.getResources().getString(
				R.string.update_whatsapp);
		
		String version = HandleSharePref.getLatestVersionAvailable(context);
		
		String sourc = "WhatsApp.com";
		// Labels the source Google Play when that store holds the latest version, otherwise the
		// official site.
		if(HandleSharePref.getGooglePlayIsLatest(context))
			sourc = "Google Play";

		Intent MyIntent = new Intent(context, MainActivity.class);
		MyIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// Request code 0 with FLAG_CANCEL_CURRENT cancels any earlier PendingIntent for the same
		// MainActivity intent before creating a new one.
		PendingIntent StartIntent = PendingIntent.getActivity(context, 0,
				MyIntent, PendingIntent.FLAG_CANCEL_CURRENT);

		Notification mNotification = new Notification.Builder(context)
				.setSmallIcon(R.drawable.ic_launcher).setTicker(MyText).setWhen(NotificateWhen)
				.setContentTitle(MyNotificationTitle).setContentText(String
				.format(MyNotificationText, version)
				+ " "
				+ sourc).setContentIntent(StartIntent).setAutoCancel(true).build();

		// FindUpdateService posts with the same ID 1, so a new update notification replaces the
		// previous one instead of adding another.
		final int NOTIFICATION_ID = 1;

		notificationManager.notify(NOTIFICATION_ID, mNotification);
	}
}
