/*
 * Tests the update check end to end. Pages served through TestEnv stand in for the download site
 * and the store page, and FindUpdateService is run directly. Its effects are read back from shared
 * preferences, the simulated notification, download and alarm managers, and the start screen. Each
 * test begins with TestEnv.reset so that pages and singletons do not leak between tests. The
 * helper check() returns only once the service has written a new last-check time, and the tests
 * treat that point as the end of a check. The last tests call Utils.compareVersions and
 * Utils.latestVersion on their own with stored values.
 */
package com.apps.whatsupp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.apps.whatsupp.preferences.AppConstants;
import com.apps.whatsupp.preferences.HandleSharePref;
import com.apps.whatsupp.preferences.SystemConfiguration;
import com.apps.whatsupp.services.FindUpdateService;
import com.apps.whatsupp.utils.Utils;
import com.teltezo.update.R;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckTest {

    /**
     * The service is expected to fetch the store page under this English address, so pages are
     * served there.
     */
    private static final String STORE_PAGE = AppConstants.URL_WHATSAPP_PLAY_STORE + "en";
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestEnv.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * The texts are inserted unchanged, so a value such as "Version 2.12.5" checks that a prefix
     * survives storage. The store markup carries the version, the date and two recent-change
     * entries.
     */
    private static void pages(String downloadPage, String store) throws Exception {
        TestEnv.page(AppConstants.URL_WHATSAPP_OFFICIAL, "<p class=\"version\">" + downloadPage + "</p>");
        TestEnv.page(STORE_PAGE, "<div itemprop=\"softwareVersion\">" + store + "</div>"
                + "<div itemprop=\"datePublished\">March 5, 2015</div>"
                + "<div class=\"recent-change\">Faster</div><div class=\"recent-change\">Emoji</div>");
    }

    private FindUpdateService check() throws Exception {
        // Reading the previous value first lets a second check in the same test wait for its own
        // write instead of returning at once.
        long before = HandleSharePref.getWhatsAppLastCheck(app);
        // Starts with id 1; one test asserts that the service stops itself with that same id.
        FindUpdateService service = Robolectric.buildService(FindUpdateService.class).create().startCommand(0, 1).get();
        TestEnv.idleUntil(() -> HandleSharePref.getWhatsAppLastCheck(app) != before);
        return service;
    }

    private Notification notification() {
        // The check posts under notification id 1; null means nothing was posted.
        return shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
    }

    private int downloads() {
        // Counts the requests enqueued with the download manager.
        return shadowOf(app.getSystemService(DownloadManager.class)).getRequestCount();
    }

    @Test
    public void bootSchedulesADailyAlarmWhoseBroadcastStartsTheCheck() throws Exception {
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling the main looper delivers the boot broadcast so its receiver can set the alarm.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(app.getSystemService(AlarmManager.class))
                .getNextScheduledAlarm();
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());

        // Firing the alarm's pending intent and idling again runs its receiver, which is expected
        // to start FindUpdateService.
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(FindUpdateService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void theCheckSavesBothSourcesNotifiesAndBroadcasts() throws Exception {
        // Installed 2.11.186 is older than both 2.12.5 and 2.12.1, so both comparison flags are
        // set and the download site's 2.12.5 becomes the latest.
        TestEnv.install("2.11.186");
        pages("Version 2.12.5", "2.12.1");
        // Counts local FIND_UPDATE_RESULT broadcasts; two must arrive for the test to pass.
        AtomicInteger results = new AtomicInteger();
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                results.incrementAndGet();
            }
        }, new IntentFilter(FindUpdateService.FIND_UPDATE_RESULT));
        assertEquals(1, shadowOf(check()).getStopSelfId());

        assertEquals("Version 2.12.5", HandleSharePref.getWhatsAppWhatsAppComVersion(app));
        assertEquals("2.12.1", HandleSharePref.getWhatsAppGooglePlayVersion(app));
        assertEquals("March 5, 2015", HandleSharePref.getWhatsAppGooglePlayUpdatedDate(app));
        // Recent-change entries are stored as a JSON array in page order.
        assertEquals("[\"Faster\",\"Emoji\"]", HandleSharePref.getGooglePlayWhatsNew(app));
        assertEquals("2.11.186", HandleSharePref.getWhatsAppLocalVersion(app));
        assertTrue(HandleSharePref.getLocalVsGooglePlay(app) && HandleSharePref.getLocalVsWhatsApp(app));
        assertEquals("Version 2.12.5", HandleSharePref.getLatestVersionAvailable(app));
        // The notification text is the formatted message followed by the source that won, here the
        // download site.
        assertEquals(app.getString(R.string.update_whatsapp, "Version 2.12.5") + " WhatsApp.com",
                shadowOf(notification()).getContentText());
        assertEquals(app.getString(R.string.new_update), shadowOf(notification()).getContentTitle());
        // idleUntil keeps running the main looper until both broadcasts have arrived, failing
        // after 20 seconds.
        TestEnv.idleUntil(() -> results.get() == 2);
    }

    @Test
    public void anUnreadablePageKeepsItsValueAndAnUpToDateCheckDoesNotNotify() throws Exception {
        // Installed 2.12.9 is newer than both served versions, so neither check finds an update.
        TestEnv.install("2.12.9");
        pages("2.12.5", "2.12.1");
        check();
        // Reset empties the pages but keeps preferences, so the second check gets no download page
        // and a store page with a newer version.
        TestEnv.reset();
        TestEnv.page(STORE_PAGE, "<div itemprop=\"softwareVersion\">2.12.9</div>"
                + "<div itemprop=\"datePublished\">May 1, 2015</div>");
        check();

        // The download-site version from the first check survives a check that could not read that
        // page.
        assertEquals("2.12.5", HandleSharePref.getWhatsAppWhatsAppComVersion(app));
        assertEquals("2.12.9", HandleSharePref.getWhatsAppGooglePlayVersion(app));
        assertFalse(HandleSharePref.isUpdateAvaiable(app));
        // Neither check found anything newer, so no notification was ever posted.
        assertNull(notification());
    }

    @Test
    public void aNewerVersionIsDownloadedOnlyWhenTheSettingIsOn() throws Exception {
        TestEnv.install("2.11.186");
        pages("2.12.5", "2.12.1");
        check();
        // The download setting is off by default, so a found update enqueues nothing.
        assertEquals(0, downloads());

        // commit writes synchronously, so the setting is stored before the next check reads it.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putBoolean(app.getString(R.string.pref_key_download), true).commit();
        // Preferences survive reset, so the setting stays on while the pages are served again.
        TestEnv.reset();
        pages("2.12.5", "2.12.1");
        check();
        assertEquals(1, downloads());
        DownloadManager.Request request = shadowOf(app.getSystemService(DownloadManager.class)).getRequest(0);
        assertEquals(AppConstants.URL_WHATSAPP_DOWNLOAD, shadowOf(request).getUri().toString());
    }

    private MainActivity startScreen() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /**
     * Returns the drawable resource id the status icon was created from.
     */
    private static int icon(MainActivity main) {
        return shadowOf(((ImageView) main.findViewById(R.id.img_start_update_status)).getDrawable())
                .getCreatedFromResId();
    }

    @Test
    public void beforeAnyCheckTheStartScreenSaysNotInstalledAndUnavailable() {
        MainActivity main = startScreen();
        // With no stored check and no installed app, every field shows its empty or unavailable
        // state.
        assertEquals(main.getString(R.string.error_whatsapp_not_installed), text(main, R.id.txt_start_main_info));
        assertEquals(main.getString(R.string.txt_unavailable), text(main, R.id.txt_start_update_version));
        assertEquals("", text(main, R.id.txt_start_update_status));
        assertEquals(R.drawable.ic_update_not_available, icon(main));
        // Tapping install without the app installed shows the not-installed toast.
        main.findViewById(R.id.btn_start_install).performClick();
        assertEquals(main.getString(R.string.error_whatsapp_not_installed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterACheckThatFoundAnUpdateInstallOpensTheDownloadPage() throws Exception {
        TestEnv.install("2.11.186");
        pages("Version 2.12.5", "2.12.1");
        check();
        MainActivity main = startScreen();
        // Jan 01, 2015 comes from the fixed install time that TestEnv.install sets.
        assertEquals(main.getString(R.string.txt_main_info, "2.11.186", "Jan 01, 2015"),
                text(main, R.id.txt_start_main_info));
        assertEquals("Version 2.12.5", text(main, R.id.txt_start_update_version));
        assertEquals(main.getString(R.string.txt_update_available), text(main, R.id.txt_start_update_status));
        assertEquals(R.drawable.ic_update_available, icon(main));
        main.findViewById(R.id.btn_start_install).performClick();
        // With an update found, install starts an activity whose data is the redirect download
        // address.
        assertEquals(AppConstants.URL_WHATSAPP_REDIRECT_DOWNLOAD,
                shadowOf(main).getNextStartedActivity().getDataString());
    }

    @Test
    public void afterACheckThatFoundNothingNewInstallSaysUpToDate() throws Exception {
        TestEnv.install("2.12.9");
        pages("2.12.5", "2.12.1");
        check();
        MainActivity main = startScreen();
        // When the installed version is the newest, it is the version shown.
        assertEquals("2.12.9", text(main, R.id.txt_start_update_version));
        assertEquals(main.getString(R.string.txt_up_to_date), text(main, R.id.txt_start_update_status));
        assertEquals(R.drawable.ic_update_not_available, icon(main));
        main.findViewById(R.id.btn_start_install).performClick();
        assertEquals(main.getString(R.string.error_up_to_date), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void forcedNotificationShowsTheStoredLatestVersionAndNothingWithoutOne() {
        // With no stored latest version, the forced notification returns false and posts nothing.
        assertFalse(SystemConfiguration.getInstance(app).forceVersionNotification());
        assertNull(notification());
        // A stored latest version, marked as coming from Google Play, makes the call return true
        // and post a notification naming that store.
        HandleSharePref.saveLatestVersionAvailable(app, "2.12.1");
        HandleSharePref.saveGooglePlayIsLatest(app, true);
        assertTrue(SystemConfiguration.getInstance(app).forceVersionNotification());
        assertEquals(app.getString(R.string.update_whatsapp, "2.12.1") + " Google Play",
                shadowOf(notification()).getContentText());
    }

    @Test
    public void versionsCompareAsNumbersPartByPart() {
        assertTrue(Utils.compareVersions("2.11.186", "2.12.1"));
        assertFalse(Utils.compareVersions("2.12.1", "2.11.186"));
        assertFalse(Utils.compareVersions("2.12.1", "2.12.1"));
        assertTrue(Utils.compareVersions("2.9", "2.10"));
        assertFalse(Utils.compareVersions("2.11", "2.11.0"));
        assertTrue(Utils.compareVersions("2.11", "2.11.1"));
        assertTrue(Utils.compareVersions("2.11.186", "Version 2.11.200"));
        assertTrue(Utils.compareVersions("-1", "2.0"));
        assertFalse(Utils.compareVersions("2.0", "-1"));
        assertFalse(Utils.compareVersions("-1", "-1"));
        assertFalse(Utils.compareVersions("2.0", "Varies with device"));
        assertTrue(Utils.compareVersions("Varies with device", "2.0"));
    }

    /**
     * Stores the three versions, runs latestVersion and encodes the result as one string: the
     * latest version, the winning source (play or com), and which sources are newer than the local
     * version.
     */
    private String latest(String local, String googlePlay, String whatsAppCom) {
        HandleSharePref.saveWhatsAppLocalVersion(app, local);
        HandleSharePref.saveWhatsAppGooplePlayVersion(app, googlePlay);
        HandleSharePref.saveWhatsAppWhatsAppComVersion(app, whatsAppCom);
        Utils.latestVersion(app);
        return HandleSharePref.getLatestVersionAvailable(app)
                + (HandleSharePref.getGooglePlayIsLatest(app) ? " play" : " com")
                + (HandleSharePref.getLocalVsGooglePlay(app) ? " play-newer" : "")
                + (HandleSharePref.getLocalVsWhatsApp(app) ? " com-newer" : "");
    }

    @Test
    public void theLatestVersionIsTheNewerSourceAndTheStoreWinsATie() {
        // Equal versions give play as the winner, so the store wins a tie. "-1" marks an unknown
        // source, and when both sources are unknown the latest is empty and com is reported.
        assertEquals("2.12.1 play play-newer", latest("2.11.0", "2.12.1", "2.11.0"));
        assertEquals("2.12.5 com play-newer com-newer", latest("2.11.0", "2.12.1", "2.12.5"));
        assertEquals("2.12.1 play", latest("2.12.1", "2.12.1", "2.12.1"));
        assertEquals("2.12.5 com com-newer", latest("-1", "-1", "2.12.5"));
        assertEquals(" com", latest("2.11.0", "-1", "-1"));
    }
}
