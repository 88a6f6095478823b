/*
 * Robolectric tests of the tutorials tab in MainActivity and of its list. Helpers build a fresh
 * activity, switch to the tab and wait for rows, so tests can check the loaded, cached, offline
 * and failed states. Each row's text is joined with "|" into one string for comparison. The tests
 * open and close sections by clicking a row or its collapse button. They also open sub-entries and
 * check the started Intent and each row's icon. Every test starts after TestEnv.reset, and the
 * content comes from TestEnv.feed or TestEnv.offline.
 */
package k.tutorials.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;

import com.apps.whatsupp.MainActivity;
import com.apps.whatsupp.TestEnv;

import java.io.File;
import java.util.LinkedList;

import k.tutorials.lib.adapters.ContentAdapter;
import k.tutorials.lib.model.ContentEntry;
import k.tutorials.lib.model.ContentSubEntry;
import k.tutorials.lib.model.TutorialsSettings;
import k.tutorials.lib.utils.ui.ListViewItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The tutorials tab of MainActivity (TutorialsMainFragment) and its list. */
@RunWith(RobolectricTestRunner.class)
public class TutorialsTabTest {

    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestEnv.reset();
    }

    /**
     * Builds a new MainActivity through its full lifecycle and replaces main, so open() reads
     * intents from the newest activity. Idling the main looper after the tab click lets the tab's
     * view settle before the list is looked up.
     */
    private ListView tab() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_tutorials).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return (ListView) main.findViewById(android.R.id.list);
    }

    /**
     * tab() can return an empty list because loading has not finished yet, so this waits until the
     * list has at least one row.
     */
    private ListView loadedTab() throws Exception {
        ListView list = tab();
        TestEnv.idleUntil(() -> list.getCount() > 0);
        return list;
    }

    /**
     * Two rows "Guide en" and "More en" give "Guide en|More en", with no separator before the
     * first row. Any item that is not a ListViewItem throws ClassCastException.
     */
    static String rows(ListView list) {
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getCount(); i++) {
            rows.append(i > 0 ? "|" : "").append(((ListViewItem) list.getItemAtPosition(i)).getText());
        }
        return rows.toString();
    }

    @Test
    public void theFirstOpenDownloadsTheLanguageShowsTheSectionsAndSavesTheCache() throws Exception {
        TestEnv.feed("2015-03-05T10:20:30+0", "de", "en");
        ListView list = loadedTab();
        assertEquals("Guide en|More en", rows(list));
        assertTrue(new File(main.getFilesDir(), "data_en.bak").isFile());
        assertTrue(new File(main.getFilesDir(), "languages.bak").isFile());
    }

    @Test
    public void theCacheIsShownOfflineAndAfterAnErrorAndWithoutItTheTabStaysEmpty() throws Exception {
        // Nothing has been fed yet, so the load fails: the generic loading toast appears and the
        // list stays empty.
        ListView list = tab();
        TestEnv.idleUntil(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(main.getString(R.string.ktl_error_generic_loading), ShadowToast.getTextOfLatestToast());
        assertEquals(0, list.getCount());

        // The first load writes the cache. After the next reset, the same rows still load, and
        // after reset plus offline they show without waiting.
        TestEnv.feed("2015-03-05T10:20:30+0", "en");
        loadedTab();
        TestEnv.reset();
        assertEquals("Guide en|More en", rows(loadedTab()));

        TestEnv.reset();
        TestEnv.offline();
        assertEquals("Guide en|More en", rows(tab()));
    }

    @Test
    public void sectionsOpenAndCloseByTheirRowAndTheirButton() throws Exception {
        TestEnv.feed("2015-03-05T10:20:30+0", "en");
        TutorialsModelTest.rewriteData("\"id\":12", "\"id\":20");
        ListView list = loadedTab();
        // Opening Guide at row 0 inserts its two sub-entries, which moves More from row 1 to row
        // 3.
        list.performItemClick(null, 0, 0);
        assertEquals("Guide en|Page en|Web en|More en", rows(list));
        list.performItemClick(null, 3, 0);
        assertEquals("Guide en|Page en|Web en|More en|Video en|App en", rows(list));
        // Renders row 0 directly and clicks its collapse button, which closes Guide but leaves
        // More open.
        list.getAdapter().getView(0, null, list).findViewById(R.id.btn_list_item_entry_collapse).performClick();
        assertEquals("Guide en|More en|Video en|App en", rows(list));
        // More now sits at row 1, so clicking that row closes it again.
        list.performItemClick(null, 1, 0);
        assertEquals("Guide en|More en", rows(list));
        list.getAdapter().getView(1, null, list).findViewById(R.id.btn_list_item_entry_collapse).performClick();
        assertEquals("Guide en|More en|Video en|App en", rows(list));
    }

    @Test
    public void anAdapterFilledLaterShowsItsRowsWithTheConfiguredButtonImage() {
        // A distinct drawable instance lets assertSame prove the adapter uses the configured
        // object itself.
        Drawable collapse = new ColorDrawable(Color.RED);
        TutorialsSettings.getInstance().setImageDrawableCollapse(collapse);
        ContentAdapter adapter = new ContentAdapter(RuntimeEnvironment.getApplication());
        ContentEntry entry = new ContentEntry(1, "Guide", "", "", "", new LinkedList<ContentSubEntry>());
        entry.setCollapsed(false);
        adapter.add(entry);
        ImageButton button = (ImageButton) adapter.getView(0, null, null)
                .findViewById(R.id.btn_list_item_entry_collapse);
        assertSame(collapse, button.getDrawable());
    }

    /**
     * Robolectric's shadow returns the next activity start that the click recorded.
     */
    private Intent open(ListView list, int position) {
        list.performItemClick(null, position, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    /**
     * Renders the row afresh and returns the drawable resource id the icon was created from.
     */
    private int icon(ListView list, int position) {
        ImageView image = (ImageView) list.getAdapter().getView(position, null, list)
                .findViewById(R.id.img_list_item_sub_entry);
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void subEntriesOpenByTheirTypeAndShowItsIcon() throws Exception {
        TestEnv.feed("2015-03-05T10:20:30+0", "en");
        ListView list = loadedTab();
        // Opening both sections gives the rows Guide, Page, Web, More, Video and App at positions
        // 0 to 5.
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 3, 0);
        assertEquals(R.drawable.ic_html, icon(list, 1));
        assertEquals(R.drawable.ic_web, icon(list, 2));
        assertEquals(R.drawable.ic_video, icon(list, 4));

        Intent page = open(list, 1);
        assertEquals(TutorialsContentViewActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("<p>en</p>", page.getStringExtra("html_content"));
        assertEquals(3, page.getIntExtra("content_type", 0));
        Intent web = open(list, 2);
        assertEquals(TutorialsContentViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(1, web.getIntExtra("content_type", 0));
        Intent store = open(list, 5);
        assertEquals(TutorialsContentViewActivity.class.getName(), store.getComponent().getClassName());
        assertEquals(4, store.getIntExtra("content_type", 0));
        // The video row starts an ACTION_VIEW intent instead of the content view activity.
        assertEquals(Intent.ACTION_VIEW, open(list, 4).getAction());

        // With in-app web content turned off, the web and store rows open their URLs directly,
        // while the HTML page still opens in the content view activity.
        TutorialsSettings.getInstance().setShowWebContentInsideApp(false);
        assertEquals("https://files.example/en.html", open(list, 2).getDataString());
        assertEquals("market://details?id=com.example.en", open(list, 5).getDataString());
        assertEquals(TutorialsContentViewActivity.class.getName(), open(list, 1).getComponent().getClassName());
    }
}
