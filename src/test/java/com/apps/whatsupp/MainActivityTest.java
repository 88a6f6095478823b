package com.apps.whatsupp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.preference.ListPreference;
import android.widget.ListView;
import android.widget.TextView;

import com.apps.whatsupp.fragments.MoreAppsFragment;
import com.apps.whatsupp.fragments.StartFragment;
import com.apps.whatsupp.preferences.AppConstants;
import com.apps.whatsupp.preferences.MainPreferences;
import com.apps.whatsupp.preferences.SystemConfiguration;
import com.apps.whatsupp.services.FindUpdateService;
import com.teltezo.update.R;

import java.util.concurrent.TimeUnit;

import k.tutorials.lib.fragments.TutorialsMainFragment;
import k.tutorials.lib.model.ContentEntry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
        TestEnv.reset();
    }

    private static MainActivity main() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static void tap(MainActivity main, int tab) {
        main.findViewById(tab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Object section(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    private static boolean accented(MainActivity main, int accent) {
        ColorDrawable background = (ColorDrawable) main.findViewById(accent).getBackground();
        return background.getColor() == main.getResources().getColor(R.color.wa_navigator_main);
    }

    private static long shortcutBroadcasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> "com.android.launcher.action.INSTALL_SHORTCUT".equals(i.getAction())).count();
    }

    @Test
    public void splashOpensMainWithStartSectionAddsShortcutOnceAndSetsAlarm() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(AppConstants.SPLASH_TIMEOUT, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication().getSystemService(android.app.AlarmManager.class))
                .getNextScheduledAlarm() != null);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(section(main) instanceof StartFragment);
        assertTrue(accented(main, R.id.view_accent_start));

        Robolectric.buildActivity(SplashActivity.class).setup();
        assertEquals(1, shortcutBroadcasts());
    }

    @Test
    public void tappingATabShowsItsSectionAndMovesTheAccent() throws Exception {
        MainActivity main = main();
        tap(main, R.id.tab_tutorials);
        assertTrue(section(main) instanceof TutorialsMainFragment);
        assertTrue(accented(main, R.id.view_accent_tutorials));
        assertTrue(!accented(main, R.id.view_accent_start));

        tap(main, R.id.tab_more_apps);
        assertTrue(section(main) instanceof MoreAppsFragment);
        assertTrue(accented(main, R.id.view_accent_more_apps));
        TextView info = (TextView) main.findViewById(R.id.txt_list_info);
        TestEnv.idleUntil(() -> info.getText().toString().equals(main.getString(R.string.error_loading_apps)));

        tap(main, R.id.tab_start);
        assertTrue(section(main) instanceof StartFragment);
        assertTrue(accented(main, R.id.view_accent_start));
        assertTrue(!accented(main, R.id.view_accent_more_apps));
    }

    @Test
    public void aFinishedCheckRefreshesTheStartScreen() throws Exception {
        TestEnv.page(AppConstants.URL_WHATSAPP_OFFICIAL, "<p class=\"version\">2.12.5</p>");
        MainActivity main = main();
        TextView version = (TextView) main.findViewById(R.id.txt_start_update_version);
        assertEquals(main.getString(R.string.txt_unavailable), version.getText().toString());

        Intent check = shadowOf(main).getNextStartedService();
        assertEquals(FindUpdateService.class.getName(), check.getComponent().getClassName());
        Robolectric.buildService(FindUpdateService.class, check).create().startCommand(0, 1);
        TestEnv.idleUntil(() -> version.getText().toString().equals("2.12.5"));
    }

    @Test
    public void settingsOfferTheFeedLanguagesAndALanguageChangeRestartsInIt() throws Exception {
        TestEnv.feed("2015-03-05T10:20:30+0", "en", "es");
        MainActivity main = main();
        tap(main, R.id.tab_tutorials);
        ListView list = (ListView) main.findViewById(android.R.id.list);
        TestEnv.idleUntil(() -> list.getCount() == 2);

        shadowOf(main).clickMenuItem(1);
        ShadowActivity.IntentForResult forResult = shadowOf(main).getNextStartedActivityForResult();
        Intent settings = forResult.intent;
        assertEquals(MainPreferences.class.getName(), settings.getComponent().getClassName());
        assertArrayEquals(new String[] {"en", "es"},
                SystemConfiguration.getInstance(main).getAvailableLanguagesCodes());

        MainPreferences preferences = Robolectric.buildActivity(MainPreferences.class, settings).setup().get();
        ((ListPreference) preferences.findPreference(preferences.getString(R.string.pref_key_change_language)))
                .setValue("es");
        assertEquals(Activity.RESULT_OK, shadowOf(preferences).getResultCode());
        main.onActivityResult(forResult.requestCode, shadowOf(preferences).getResultCode(), null);
        assertTrue(main.isFinishing());

        MainActivity restarted = Robolectric.buildActivity(MainActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("es", restarted.getResources().getConfiguration().locale.getLanguage());
        tap(restarted, R.id.tab_tutorials);
        ListView spanish = (ListView) restarted.findViewById(android.R.id.list);
        TestEnv.idleUntil(() -> spanish.getCount() == 2
                && ((ContentEntry) spanish.getItemAtPosition(0)).getText().equals("Guide es"));
    }
}
