/*
 * A settings screen built from the preferences XML, plus a language list created at runtime from
 * the names and codes given by SystemConfiguration. Preference changes are handled only between
 * onResume and onPause, while the listener is registered. Choosing a language stores it in
 * SystemConfiguration and applies it, then restarts this activity so the screen is shown again.
 * Turning on automatic download opens a confirmation dialog. Cancelling reverts the stored value
 * and the checkbox, while accepting, or switching the option off, passes the value to
 * SystemConfiguration.
 */
package com.apps.whatsupp.preferences;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.SharedPreferences.OnSharedPreferenceChangeListener;
import android.os.Build;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;

import com.teltezo.update.R;

public class MainPreferences extends PreferenceActivity implements
		OnSharedPreferenceChangeListener {
	private SharedPreferences sp;
	private SystemConfiguration conf;
	private String keyLanguage;
	private String keyDownloadAutomatically;
	/**
	 * Returned by isDownloadAutomaticallyEnabled when the key has never been stored.
	 */
	private static boolean DEF_DOWNLOAD_AUTOMATICALLY = false; // Default value

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		// Same preferences object the listener is registered on in onResume and removed from in
		// onPause.
		this.sp = getPreferenceScreen().getSharedPreferences();
		this.conf = SystemConfiguration.getInstance(this);
		this.keyDownloadAutomatically = getString(R.string.pref_key_download);
		this.keyLanguage = getString(R.string.pref_key_change_language);

		// The action bar API used here is only available from Honeycomb onward.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			getActionBar().setDisplayHomeAsUpEnabled(true);
			getActionBar().setTitle(R.string.action_settings);
		}

		conf.changeApplicationLanguage();

		// LANGUAGES PREFERENCES
		PreferenceScreen root = getPreferenceScreen();

		ListPreference listPref = new ListPreference(this);
		listPref.setKey(keyLanguage);

		listPref.setEntries(conf.getAvailableLanguagesNames());
		listPref.setEntryValues(conf.getAvailableLanguagesCodes());

		listPref.setDialogTitle(R.string.pref_title_select_language);
		listPref.setTitle(R.string.pref_title_change_language);
		listPref.setSummary(R.string.pref_sum_change_language);

		String[] codes = null;
		// When the list has no value yet, the entry matching the system language is selected.
		if (listPref.getValue() == null) {
			// to ensure we don't select a null value
			// we acquire the language of the system
			String defaultLanguage = SystemConfiguration.getInstance(this)
					.getLanguage();
			codes = conf.getAvailableLanguagesCodes();

			// we now acquire the index of the entry value
			// that matches the language we found
			int index = 0;
			if (codes != null) { // to ensure we don't encounter null exceptions
				for (int i = 0; i < codes.length; i++) {
					if (codes[i].equals(defaultLanguage)) {
						index = i;
						break;
					}
				}

				// to make sure that we don't get out of bounds
				if (index == codes.length) {
					index = 0;
				}
				listPref.setValueIndex(index);
			}
		}

		listPref.setEnabled(codes != null);
		root.addPreference(listPref);

	}

	@Override
	protected void onPause() {
		super.onPause();
		sp.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		sp.registerOnSharedPreferenceChangeListener(this);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean handled = false;
		// The action bar's Up button acts like Back.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			handled = true;
		}

		if (!handled) {
			handled = super.onOptionsItemSelected(item);
		}
		return handled;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sp, final String key) {
		if (key.equals(keyLanguage)) { // language has changed
			// we get the value the user set
			String value = sp.getString(keyLanguage, conf.getLanguage());
			conf.setLanguage(value);
			conf.changeApplicationLanguage(); // we change the interface
												// language of the whole
												// application

			setResult(RESULT_OK);// result of the activity
			// Finishes and starts a fresh instance, so the new language is applied when the screen
			// is rebuilt. RESULT_OK tells the calling activity that something changed.
			finish();
			// we restart this activity
			startActivity(new Intent(getApplicationContext(),
					MainPreferences.class));
			// Zero animations make the restart look like an in-place refresh.
			overridePendingTransition(0, 0); // disable animation of closing and
												// opening activity
		} else if (key.equals(keyDownloadAutomatically)) {
			final SharedPreferences sharedPreferences = sp;
			// Reads the value just written, so true means the option was switched on.
			final boolean value = isDownloadAutomaticallyEnabled(this);
			if (value) {
				final Dialog dialog = new Dialog(this);
				dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				dialog.setContentView(R.layout.dialog_download);
				final Button acceptBtn = (Button) dialog
						.findViewById(R.id.btn_accept);
				final Button closeBtn = (Button) dialog
						.findViewById(R.id.btn_cancel);

				closeBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// This commit fires onSharedPreferenceChanged again with false, which
						// takes the else branch and calls setDownloadAutomatically(false).
						Editor editor = sharedPreferences.edit();
						editor.putBoolean(key, !value);
						editor.commit();
						dialog.dismiss();
						CheckBoxPreference pref = (CheckBoxPreference) findPreference(key);
						pref.setChecked(!value);
					}
				});

				// Back or a touch outside the dialog counts as Cancel.
				dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface d) {
						// Routes Back and outside touches through the same revert path as the
						// Cancel button.
						closeBtn.performClick();
					}
				});

				acceptBtn.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// value is true here, because the dialog is shown only when the option is
						// switched on.
						conf.setDownloadAutomatically(value);
						dialog.dismiss();
					}
				});
				dialog.show();
			} else {
				conf.setDownloadAutomatically(value);
			}

		}
	}

	/**
	 * Static so other components can read the option without an instance; the key comes from
	 * resources, matching the checkbox in the XML.
	 */
	public static boolean isDownloadAutomaticallyEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean(context.getString(R.string.pref_key_download),
						DEF_DOWNLOAD_AUTOMATICALLY);
	}

}
