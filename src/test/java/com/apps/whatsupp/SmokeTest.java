package com.apps.whatsupp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.teltezo.update.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Before
    public void setUp() throws Exception { TestEnv.reset(); }

    @Test
    public void launch() throws Exception {
        TestEnv.page("http://www.whatsapp.com/android/", "<p class=\"version\">2.12.5</p>");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        ShadowLooper.idleMainLooper(2500, java.util.concurrent.TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Intent svc = shadowOf(main).getNextStartedService();
        assertNotNull(svc);
        TextView v = (TextView) main.findViewById(R.id.txt_start_main_info);
        System.out.println("TEXT " + v.getText());
    }
}
