package com.apps.whatsupp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.apps.whatsupp.preferences.AppConstants;
import com.apps.whatsupp.preferences.SystemConfiguration;
import com.apps.whatsupp.utils.Utils;
import com.teltezo.update.R;

/**
 * Launcher screen: adds the home-screen shortcut once, schedules the daily check, reads the
 * installed version and opens MainActivity after SPLASH_TIMEOUT.
 */
public class SplashActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		if (!SystemConfiguration.isHomeScreenShortcutInstalled(this)) {
			SystemConfiguration.addShortcut(this);
		}
		Utils.startAlarm(this);
		// The start screen shows the stored installed version: store it now, so that the first
		// start shows it too.
		Utils.getWhatsAppVersionName(this);

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				startActivity(new Intent(SplashActivity.this, MainActivity.class));
				finish();
			}
		}, AppConstants.SPLASH_TIMEOUT);
	}
}
