package com.apps.whatsupp;

import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.apps.whatsupp.moreapps.RemoteAppLoader;
import com.apps.whatsupp.preferences.AppConstants;
import com.apps.whatsupp.preferences.SystemConfiguration;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import k.tutorials.lib.model.TutorialsManager;
import org.robolectric.RuntimeEnvironment;
import k.tutorials.lib.model.TutorialsSettings;
import stubs.StubWebServer;

/** Shared by the tests: the web stand-in on a folder of pages, and a fresh app state. */
public final class TestEnv {

    public static final File PAGES;

    static {
        try {
            PAGES = Files.createTempDirectory("pages").toFile();
            new StubWebServer(PAGES).install();
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    private TestEnv() {
    }

    /** Empties the pages folder and forgets the app's singletons, which outlive a test. */
    public static void reset() throws Exception {
        try (Stream<Path> files = Files.walk(PAGES.toPath())) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile)
                    .filter(f -> !f.equals(PAGES)).forEach(File::delete);
        }
        for (Class<?> type : new Class<?>[] {SystemConfiguration.class, TutorialsManager.class,
                TutorialsSettings.class, RemoteAppLoader.class}) {
            Field instance = type.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        if (ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().destroy();
        }
    }

    /** Takes the simulated device off every network. */
    public static void offline() {
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class))
                .setDefaultNetworkActive(false);
    }

    /** Installs the checked app at the given version on the simulated device. */
    public static void install(String version) {
        PackageInfo info = new PackageInfo();
        info.packageName = AppConstants.WHATSAPP_PACKAGE;
        info.versionName = version;
        info.lastUpdateTime = 1420070400000L;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** Serves body at url, e.g. "https://files.example/a.json". */
    public static void page(String url, String body) throws IOException {
        File file = new File(PAGES, url.replaceFirst("^https?://", "").replaceFirst("/$", "/index.html"));
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), body.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Serves the tutorials feed with the given languages: per language, a section "Guide xx" of a
     * page (CONTENIDO) and a web page (WEBVIEW), and a section "More xx" of a video and a store
     * link (REDIRECCIONAR).
     */
    public static void feed(String updatedAt, String... languages) throws IOException {
        StringBuilder list = new StringBuilder();
        for (String code : languages) {
            String url = "https://files.example/data_" + code + ".json";
            list.append(list.length() > 0 ? "," : "").append("{\"code\":\"").append(code)
                    .append("\",\"url\":\"").append(url).append("\"}");
            page(url, ("{'id':1,'name':'T','code':'xx','admob':'','gcm':'','created_at':'2015-01-01T00:00:00+0',"
                    + "'updated_at':'U','menus':[{'id':10,'name':'Guide xx','imagen_file':'','imagen':'','color':'',"
                    + "'atributos':[{'id':11,'name':'Page xx','tipo':'CONTENIDO','valor':'<p>xx</p>','orden':1},"
                    + "{'id':12,'name':'Web xx','tipo':'WEBVIEW','valor':'https://files.example/xx.html','orden':2}]},"
                    + "{'id':20,'name':'More xx','imagen_file':'','imagen':'','color':'','atributos':["
                    + "{'id':21,'name':'Video xx','tipo':'VIDEO','valor':'https://files.example/xx.mp4','orden':1},"
                    + "{'id':22,'name':'App xx','tipo':'REDIRECCIONAR','orden':2,"
                    + "'valor':'https://play.google.com/store/apps/details?id=com.example.xx'}]}]}")
                    .replace("xx", code).replace("U", updatedAt).replace('\'', '"'));
        }
        page("https://files.example/main_info.json?dl=1",
                "{\"updated_at\":\"" + updatedAt + "\",\"languages\":[" + list + "]}");
    }

    /** Runs the main looper until the condition holds, the background loads having time to end. */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
