package com.apps.whatsupp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.apps.whatsupp.moreapps.RemoteAppLoader;
import com.teltezo.update.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoreAppsTest {

    private static final String STORE = "https://play.google.com/store/apps/details?id=com.example.";
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        TestEnv.reset();
    }

    private static void apps(String... names) throws Exception {
        StringBuilder list = new StringBuilder();
        for (String name : names) {
            list.append(list.length() > 0 ? "," : "").append("{\"name\":\"").append(name)
                    .append("\",\"valor\":\"").append(STORE).append(name).append("\"}");
        }
        TestEnv.page(RemoteAppLoader.URL_MORE_APPS, "{\"menus\":[{\"atributos\":[" + list + "]}]}");
    }

    private static void storePage(String name) throws Exception {
        TestEnv.page(STORE + name + "&hl=en", "<div class=\"document-title\"><div>App " + name + "</div></div>"
                + "<div class=\"cover-container\"><img src=\"https://files.example/" + name + ".png-rw\"></div>"
                + "<div class=\"id-app-orig-desc\">About &lt;b&gt;" + name + "&lt;/b&gt;</div>");
    }

    private ListView showTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.tab_more_apps).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        View progress = main.findViewById(R.id.pb_list_loading);
        TestEnv.idleUntil(() -> progress.getVisibility() == View.GONE);
        return (ListView) main.findViewById(android.R.id.list);
    }

    private String info() {
        return ((TextView) main.findViewById(R.id.txt_list_info)).getText().toString();
    }

    private static int icon(ImageView image) {
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theTabListsEachAppWithItsStorePageAndTheCount() throws Exception {
        apps("notes", "weather");
        storePage("notes");
        storePage("weather");
        Files.copy(new File("src/main/res/drawable/ic_update_available.png").toPath(),
                new File(TestEnv.PAGES, "files.example/notes.png").toPath());
        ListView list = showTab();
        assertEquals(main.getString(R.string.txt_list_results, 2), info());
        assertEquals(2, list.getCount());

        View row = list.getAdapter().getView(0, null, list);
        assertEquals("App notes", ((TextView) row.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("About notes", ((TextView) row.findViewById(R.id.tvDescription)).getText().toString());
        ImageView image = (ImageView) row.findViewById(R.id.ivIcon);
        assertEquals("https://files.example/notes.png", image.getTag());
        TestEnv.idleUntil(() -> icon(image) != R.drawable.ic_launcher);

        row.performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals(STORE + "notes", open.getDataString());
    }

    @Test
    public void anUnreadableStorePageShowsTheErrorAndKeepsTheRowsShown() throws Exception {
        apps("notes", "weather");
        storePage("notes");
        ListView list = showTab();
        assertEquals(main.getString(R.string.error_loading_apps), info());
        assertEquals(1, list.getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(R.drawable.ic_launcher, icon((ImageView) row.findViewById(R.id.ivIcon)));
    }

    @Test
    public void anEmptyListSaysSo() throws Exception {
        apps();
        assertEquals(0, showTab().getCount());
        assertEquals(main.getString(R.string.txt_list_empty), info());
    }
}
