/*
 * Tests JSONReader's parsing of the feed and TutorialsManager's choice between downloading, its
 * cached copy and a language, using pages from TestEnv.feed. firstSection points TutorialsSettings
 * at the feed, picks a language and returns the name of the first section the manager yields.
 * Tests rewrite the served pages and check whether the change shows, which tells a download from a
 * cache hit.
 */
package k.tutorials.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.app.Application;

import com.apps.whatsupp.TestEnv;
import com.apps.whatsupp.preferences.AppConstants;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;

import k.tutorials.lib.json.JSONReader;
import k.tutorials.lib.model.ContentSubEntry;
import k.tutorials.lib.model.TutorialsManager;
import k.tutorials.lib.model.TutorialsSettings;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feed reader and TutorialsManager's choice of network, cache and language. */
@RunWith(RobolectricTestRunner.class)
public class TutorialsModelTest {

    private static final String DATA_EN = "https://files.example/data_en.json";
    private Application app;

    @Before
    public void setUp() throws Exception {
        TestEnv.reset();
        app = RuntimeEnvironment.getApplication();
    }

    private String firstSection(String language) throws Exception {
        // The URL is set again on every call because TestEnv.reset clears the settings singleton.
        TutorialsSettings.getInstance().setTutorialUrl(AppConstants.URL_INFO_JSON);
        TutorialsSettings.getInstance().setLanguage(language);
        return TutorialsManager.getInstance().getContent(app).getEntries().get(0).getText();
    }

    /** Serves the English data again with one text replaced. */
    static void rewriteData(String text, String replacement) throws Exception {
        // TestEnv.page stores a URL under its host and path inside PAGES, so this file is the one
        // served as DATA_EN.
        File data = new File(TestEnv.PAGES, "files.example/data_en.json");
        TestEnv.page(DATA_EN, new String(Files.readAllBytes(data.toPath()), StandardCharsets.UTF_8)
                .replace(text, replacement));
    }

    @Test
    public void datesAreReadWithTheirMillisecondsAndAMissingKeyFails() throws Exception {
        // The "+123" after the seconds is read as milliseconds, giving 10:20:30 and 123 ms.
        TestEnv.feed("2014-03-05T10:20:30+123", "en");
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(JSONReader.getInstance().readContentInfo(AppConstants.URL_INFO_JSON).getUpdatedAt());
        assertEquals(Arrays.asList(2014, Calendar.MARCH, 5, 10, 20, 30, 123), Arrays.asList(date.get(Calendar.YEAR),
                date.get(Calendar.MONTH), date.get(Calendar.DATE), date.get(Calendar.HOUR_OF_DAY),
                date.get(Calendar.MINUTE), date.get(Calendar.SECOND), date.get(Calendar.MILLISECOND)));

        // Renaming the admob key leaves a required key missing, so readData must throw
        // JSONException.
        rewriteData("\"admob\"", "\"other\"");
        try {
            JSONReader.getInstance().readData(app, DATA_EN);
            fail();
        } catch (JSONException expected) {
        }
    }

    @Test
    public void aNewerFeedIsDownloadedAndAnUnchangedOneComesFromTheCache() throws Exception {
        TestEnv.feed("2015-03-05T10:20:30+0", "en");
        assertEquals("Guide en", firstSection("en"));
        // The feed's updated_at is unchanged, so the rewritten data is not fetched and "Guide en"
        // still comes back.
        rewriteData("Guide", "Tour");
        assertEquals("Guide en", firstSection("en"));
        // A newer updated_at in the info page makes the manager download the data again and show
        // "Tour en".
        TestEnv.page(AppConstants.URL_INFO_JSON, "{\"updated_at\":\"2015-04-01T00:00:00+0\",\"languages\":"
                + "[{\"code\":\"en\",\"url\":\"" + DATA_EN + "\"}]}");
        assertEquals("Tour en", firstSection("en"));
        rewriteData("Tour", "Trip");
        // Deleting the cached file and clearing the in-memory content leaves nothing cached, so
        // the unchanged date still leads to a download.
        new File(app.getFilesDir(), "data_en.bak").delete();
        TutorialsManager.getInstance().setContent(null);
        assertEquals("Trip en", firstSection("en"));
    }

    @Test
    public void anUnofferedLanguageTakesTheFirstAndWithoutNetworkTheLastLanguageCacheServes() throws Exception {
        TestEnv.feed("2015-03-05T10:20:30+0", "de", "en");
        // "fr" is not offered, so the first listed language, de, is used.
        assertEquals("Guide de", firstSection("fr"));
        assertEquals(Arrays.asList("de", "en"), TutorialsManager.getInstance().getAvailableLanguages());
        assertEquals("Guide de", firstSection("de"));

        // Reset empties the pages and singletons; with nothing served, even "it" gets the cache of
        // the last language used, and the language list is still known.
        TestEnv.reset();
        assertEquals("Guide de", firstSection("it"));
        assertEquals(Arrays.asList("de", "en"), TutorialsManager.getInstance().getAvailableLanguages());
    }

    @Test
    public void subEntryTypesMapToTargets() {
        // VIDEO maps to 2; IMAGEN, WEBVIEW and RSS map to 1; REDIRECCIONAR maps to 4; CONTENIDO
        // and any unknown type map to 3.
        String[] types = {"VIDEO", "IMAGEN", "WEBVIEW", "RSS", "REDIRECCIONAR", "CONTENIDO", "OTHER"};
        int[] targets = {2, 1, 1, 1, 4, 3, 3};
        for (int i = 0; i < types.length; i++) {
            assertEquals(types[i], targets[i], new ContentSubEntry(1, "n", types[i], "v", 1, 0, 1).getTargetType());
        }
    }
}
