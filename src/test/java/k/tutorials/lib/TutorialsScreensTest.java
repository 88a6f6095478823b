/*
 * Drives the library's tutorial screens under Robolectric with feeds served by TestEnv. screen()
 * asks TutorialsManager to start the tutorials and builds the activity from the intent it started,
 * so the screen gets the same extras the app would pass. list() waits for the background load to
 * fill the list, and the rows are compared as strings such as "Guide en|More en".
 */
package k.tutorials.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import com.apps.whatsupp.TestEnv;
import com.apps.whatsupp.preferences.AppConstants;

import k.tutorials.lib.dialogs.NoDataConnectionDialogFragment;
import k.tutorials.lib.model.TutorialsManager;
import k.tutorials.lib.model.TutorialsSettings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The library's own screens: TutorialsMainActivity and TutorialsContentViewActivity. */
@RunWith(RobolectricTestRunner.class)
public class TutorialsScreensTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        TestEnv.reset();
        app = RuntimeEnvironment.getApplication();
        // Reset clears the settings singleton, so the feed URL is set again for every test.
        TutorialsSettings.getInstance().setTutorialUrl(AppConstants.URL_INFO_JSON);
    }

    private ActivityController<TutorialsMainActivity> screen() {
        TutorialsManager.getInstance().startTutorials(app);
        // Robolectric only records the started intent, which is read back to build the screen.
        return Robolectric.buildActivity(TutorialsMainActivity.class, shadowOf(app).getNextStartedActivity()).setup();
    }

    private static ListView list(TutorialsMainActivity screen) throws Exception {
        ListView list = (ListView) screen.findViewById(android.R.id.list);
        // Waits up to 20 seconds for an adapter with at least one row.
        TestEnv.idleUntil(() -> list.getAdapter() != null && list.getCount() > 0);
        return list;
    }

    private static DialogFragment noConnection(TutorialsMainActivity screen) {
        // The dialog is looked up by its class name used as the fragment tag.
        return (DialogFragment) screen.getSupportFragmentManager()
                .findFragmentByTag(NoDataConnectionDialogFragment.class.getName());
    }

    @Test
    public void theScreenListsOpensAndShowsTheBannerOnlyWithAnAdUnit() throws Exception {
        TestEnv.feed("2015-03-05T10:20:30+0", "en");
        // The web entry is served with id 20, the id the second section also has; the expansions
        // below still list each entry once.
        TutorialsModelTest.rewriteData("\"id\":12", "\"id\":20");
        TutorialsMainActivity screen = screen().get();
        ListView list = list(screen);
        assertEquals("Guide en|More en", TutorialsTabTest.rows(list));
        // No ad unit is set, so the banner container stays empty.
        assertEquals(0, ((ViewGroup) screen.findViewById(R.id.fr_admob)).getChildCount());
        // Tapping a section lists its entries right after it, which moves More en to position 3.
        list.performItemClick(null, 0, 0);
        assertEquals("Guide en|Page en|Web en|More en", TutorialsTabTest.rows(list));
        list.performItemClick(null, 3, 0);
        assertEquals("Guide en|Page en|Web en|More en|Video en|App en", TutorialsTabTest.rows(list));
        // Position 1 is Page en, a CONTENIDO entry, so the content screen starts with type 3.
        list.performItemClick(null, 1, 0);
        assertEquals(3, shadowOf(screen).getNextStartedActivity().getIntExtra("content_type", 0));

        // With an ad unit set, a freshly built screen holds a visible banner view.
        TutorialsSettings.getInstance().setAdUnitId("unit");
        ViewGroup banner = (ViewGroup) screen().get().findViewById(R.id.fr_admob);
        assertEquals(View.VISIBLE, banner.getChildAt(0).getVisibility());
    }

    @Test
    public void offlineItAsksThenShowsTheCacheOrCloses() throws Exception {
        // Offline with nothing cached, the dialog's neutral button closes the screen.
        TestEnv.offline();
        TutorialsMainActivity empty = screen().get();
        ((AlertDialog) noConnection(empty).getDialog()).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(empty.isFinishing());

        TestEnv.reset();
        TutorialsSettings.getInstance().setTutorialUrl(AppConstants.URL_INFO_JSON);
        TestEnv.feed("2015-03-05T10:20:30+0", "en");
        // One fetch fills the cache; the reset after it empties the pages and singletons, so the
        // next screen can only use the cache.
        TutorialsManager.getInstance().getContent(app);
        TestEnv.reset();
        TutorialsMainActivity cached = screen().get();
        // Cancelling the dialog keeps the screen open and shows the cached list.
        noConnection(cached).getDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cached.isFinishing());
        assertEquals("Guide en|More en", TutorialsTabTest.rows(list(cached)));
    }

    @Test
    public void aLanguageChangeReloadsOnResume() throws Exception {
        TestEnv.feed("2015-03-05T10:20:30+0", "en", "es");
        ActivityController<TutorialsMainActivity> screen = screen();
        ListView list = list(screen.get());
        TutorialsSettings.getInstance().setLanguage("es");
        // The language change is picked up by the reload on resume, and rows switch to Spanish.
        screen.pause().resume();
        TestEnv.idleUntil(() -> TutorialsTabTest.rows(list).equals("Guide es|More es"));
    }

    @Test
    public void theContentScreenLoadsAUrlOrHtmlShowsTheTitleAndUpCloses() {
        // Type 1 with a URL loads that address into the web view, and the title extra becomes the
        // activity title.
        Intent url = new Intent(app, TutorialsContentViewActivity.class).putExtra("title", "Guide")
                .putExtra("html_content", "https://files.example/en.html").putExtra("content_type", 1);
        TutorialsContentViewActivity page = Robolectric.buildActivity(TutorialsContentViewActivity.class, url)
                .setup().get();
        assertEquals("https://files.example/en.html",
                shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadedUrl());
        assertEquals("Guide", page.getTitle());
        shadowOf(page).clickMenuItem(android.R.id.home);
        assertTrue(page.isFinishing());

        // Type 3 loads the extra as HTML data; without a title extra the title falls back to the
        // app name.
        Intent html = new Intent(app, TutorialsContentViewActivity.class).putExtra("html_content", "<p>en</p>")
                .putExtra("content_type", 3);
        page = Robolectric.buildActivity(TutorialsContentViewActivity.class, html).setup().get();
        assertEquals("<p>en</p>", shadowOf((WebView) page.findViewById(R.id.wv_content)).getLastLoadData().data);
        assertEquals(app.getString(R.string.app_name), page.getTitle());
    }
}
