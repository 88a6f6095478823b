/*
 * Runs the app's normal start in one Robolectric pass. The stub server serves pages from a folder,
 * and the simulated package manager may hold the checked app. The splash screen's delayed start of
 * MainActivity is replayed by hand, and the update service that MainActivity asks for is built and
 * started directly. The main looper is then polled until the service records a last-check time, so
 * the start screen shows the check's result before its texts and pixels are captured.
 */
package com.apps.whatsupp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apps.whatsupp.preferences.AppConstants;
import com.apps.whatsupp.preferences.HandleSharePref;
import com.apps.whatsupp.services.FindUpdateService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import stubs.StubWebServer;

/**
 * The start command of the README, not a test: launches SplashActivity with the web stand-in
 * serving -Dpages (stubs/pages unless given) and, with -Dinstalled=VERSION, the checked app
 * installed; lets it run into MainActivity and its check, prints the texts of the start screen and
 * saves its screenshot as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        // The server is installed before any activity exists, so every page the app fetches during
        // the run comes from this folder.
        new StubWebServer(new File(System.getProperty("pages", "stubs/pages"))).install();
        String installed = System.getProperty("installed", "");
        // With no installed property the package manager lacks the checked app, and the start
        // screen shows its not-installed state.
        if (!installed.isEmpty()) {
            PackageInfo info = new PackageInfo();
            info.packageName = AppConstants.WHATSAPP_PACKAGE;
            info.versionName = installed;
            // The start screen formats this time as the install date, so here it shows the moment
            // of the run.
            info.lastUpdateTime = System.currentTimeMillis();
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Advancing the paused main looper by the splash timeout fires the splash's delayed
        // hand-off; Robolectric only records the started intent, which is then used to build
        // MainActivity.
        ShadowLooper.idleMainLooper(AppConstants.SPLASH_TIMEOUT, TimeUnit.MILLISECONDS);
        Intent main = shadowOf(splash).getNextStartedActivity();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();

        // The simulated system doesn't run the services that apps start: run the check here.
        Robolectric.buildService(FindUpdateService.class, shadowOf(activity).getNextStartedService())
                .create().startCommand(0, 1);
        // Allows up to 60 seconds for the check, which writes a non-zero last-check time when
        // done; each pass sleeps 50 ms and runs queued main-thread work so posted results reach
        // the screen. If time runs out the run goes on and captures whatever is shown.
        long end = System.currentTimeMillis() + 60000;
        while (HandleSharePref.getWhatsAppLastCheck(activity) == 0 && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("== Start screen ==");
        printTexts(root);
        // The decor view has its laid-out size after setup, and the NATIVE graphics mode makes
        // draw produce real pixels.
        Bitmap screenshot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screenshot));
        // FileOutputStream does not create folders, so target must already exist.
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            screenshot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/start.png");
    }

    private static void printTexts(View view) {
        // A hidden or gone view is skipped together with its whole subtree, so only what the
        // screen shows is printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out so that blank labels add no empty lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
