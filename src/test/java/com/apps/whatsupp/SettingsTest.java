package com.apps.whatsupp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;

import com.apps.whatsupp.preferences.MainPreferences;
import com.apps.whatsupp.preferences.SystemConfiguration;
import com.teltezo.update.R;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    private SystemConfiguration conf;

    @Before
    public void setUp() throws Exception {
        TestEnv.reset();
        conf = SystemConfiguration.getInstance(RuntimeEnvironment.getApplication());
    }

    private static MainPreferences open() {
        return Robolectric.buildActivity(MainPreferences.class).setup().get();
    }

    private static ListPreference languages(MainPreferences screen) {
        return (ListPreference) screen.findPreference(screen.getString(R.string.pref_key_change_language));
    }

    @Test
    public void theLanguageListOffersTheFeedLanguagesAndAChoiceIsSavedAppliedAndReturned() {
        assertFalse(languages(open()).isEnabled());

        conf.setAvailableLanguages(new LinkedList<>(Arrays.asList("de", "en")));
        MainPreferences screen = open();
        ListPreference list = languages(screen);
        assertTrue(list.isEnabled());
        assertArrayEquals(new CharSequence[] {"Deutsch", "English"}, list.getEntries());
        assertEquals("en", list.getValue());

        list.setValue("de");
        assertEquals("de", conf.getLanguage());
        assertEquals("de", Locale.getDefault().getLanguage());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
        assertEquals(MainPreferences.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void turningDownloadOnAsksAndCancelOrBackTurnsItBackOff() {
        MainPreferences screen = open();
        CheckBoxPreference download = (CheckBoxPreference) screen
                .findPreference(screen.getString(R.string.pref_key_download));
        download.setChecked(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertFalse(conf.isDownloadAutomatically());
        dialog.findViewById(R.id.btn_accept).performClick();
        assertTrue(conf.isDownloadAutomatically());

        download.setChecked(false);
        assertFalse(conf.isDownloadAutomatically());
        assertSame(dialog, ShadowDialog.getLatestDialog());

        download.setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_cancel).performClick();
        assertFalse(download.isChecked());
        assertFalse(MainPreferences.isDownloadAutomaticallyEnabled(screen));
        assertFalse(conf.isDownloadAutomatically());

        download.setChecked(true);
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(download.isChecked());
        assertFalse(MainPreferences.isDownloadAutomaticallyEnabled(screen));
    }

    @Test
    public void upClosesTheScreen() {
        MainPreferences screen = open();
        shadowOf(screen).clickMenuItem(android.R.id.home);
        assertTrue(screen.isFinishing());
    }
}
