package com.apps.whatsupp.utils;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.apps.whatsupp.preferences.AppConstants;
import com.apps.whatsupp.preferences.HandleSharePref;
import com.apps.whatsupp.receivers.MyStartServiceReceiver;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Version comparison and the stored results of an update check.
 */
public class Utils {

	/**
	 * "-1" marks a version that is not installed or was never read.
	 */
	private static final String NO_VERSION = "-1";

	private static final Pattern VERSION = Pattern.compile("\\d+(\\.\\d+)*");

	/**
	 * True when newVersion is newer than oldVersion, part by part as numbers, a missing part
	 * counting as 0. A text with no number, or "-1", is no version: never newer than anything,
	 * and any version is newer than it.
	 */
	public static boolean compareVersions(String oldVersion, String newVersion) {
		long[] newParts = parseVersion(newVersion);
		if (newParts == null)
			return false;
		long[] oldParts = parseVersion(oldVersion);
		if (oldParts == null)
			return true;
		for (int i = 0; i < Math.max(oldParts.length, newParts.length); i++) {
			long oldPart = i < oldParts.length ? oldParts[i] : 0;
			long newPart = i < newParts.length ? newParts[i] : 0;
			if (oldPart != newPart)
				return newPart > oldPart;
		}
		return false;
	}

	/**
	 * Reads the first run of digits and dots, so "Version 2.11.186" gives 2, 11, 186.
	 */
	private static long[] parseVersion(String version) {
		Matcher matcher = VERSION.matcher(version);
		if (version.equals(NO_VERSION) || !matcher.find())
			return null;
		String[] parts = matcher.group().split("\\.");
		long[] result = new long[parts.length];
		for (int i = 0; i < parts.length; i++)
			result[i] = Long.parseLong(parts[i]);
		return result;
	}

	/**
	 * Saves and returns the installed version of the checked app, "-1" when it is not installed.
	 */
	public static String getWhatsAppVersionName(Context context) {
		String version = NO_VERSION;
		try {
			PackageInfo info = context.getPackageManager().getPackageInfo(AppConstants.WHATSAPP_PACKAGE, 0);
			version = info.versionName;
			HandleSharePref.saveWhatsAppLocalUpdatedDate(context, info.lastUpdateTime);
		} catch (PackageManager.NameNotFoundException e) {
			// not installed
		}
		HandleSharePref.saveWhatsAppLocalVersion(context, version);
		return version;
	}

	/**
	 * Compares the stored versions: whether each source is newer than the installed one, the
	 * latest available ("" when no source gave a version) and whether Google Play holds it.
	 */
	public static void latestVersion(Context context) {
		String local = HandleSharePref.getWhatsAppLocalVersion(context);
		String googlePlay = HandleSharePref.getWhatsAppGooglePlayVersion(context);
		String whatsAppCom = HandleSharePref.getWhatsAppWhatsAppComVersion(context);

		HandleSharePref.saveLocalVsGooglePlay(context, compareVersions(local, googlePlay));
		HandleSharePref.saveLocalVsWhatsAppCom(context, compareVersions(local, whatsAppCom));

		boolean googlePlayIsLatest = parseVersion(googlePlay) != null
				&& !compareVersions(googlePlay, whatsAppCom);
		String latest = googlePlayIsLatest ? googlePlay
				: parseVersion(whatsAppCom) != null ? whatsAppCom : "";
		HandleSharePref.saveLatestVersionAvailable(context, latest);
		HandleSharePref.saveGooglePlayIsLatest(context, googlePlayIsLatest);
	}

	/**
	 * True when the last comparison found a source newer than the installed version.
	 */
	public static boolean updateStatus(Context context) {
		boolean available = HandleSharePref.getLocalVsGooglePlay(context)
				|| HandleSharePref.getLocalVsWhatsApp(context);
		HandleSharePref.setUpdateAvailable(context, available);
		return available;
	}

	/**
	 * Schedules a daily broadcast to MyStartServiceReceiver, which starts a check.
	 */
	public static void startAlarm(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0,
				new Intent(context, MyStartServiceReceiver.class), PendingIntent.FLAG_CANCEL_CURRENT);
		alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
				System.currentTimeMillis() + AlarmManager.INTERVAL_DAY, AlarmManager.INTERVAL_DAY,
				pendingIntent);
	}
}
