/*
 * Shows the installed version of the tracked app, the newest version offered by two remote
 * sources, and whether an update is available. All values come from stored preferences; the string
 * "-1" stands for a missing version. onCreateView wires the install button, then loads the
 * installed version before the downloadable one, because the comparisons and the button handler
 * read installedVersion. updateDownloadableVersion ends by calling updateStatus, which sets the
 * updateAvailable flag. That flag decides whether the button opens the download link or shows a
 * toast.
 */
package com.apps.whatsupp.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.apps.whatsupp.preferences.AppConstants;
import com.apps.whatsupp.preferences.HandleSharePref;
import com.apps.whatsupp.utils.Utils;
import com.teltezo.update.R;

import k.tutorials.lib.utils.ui.HapticTouchListener;

public class StartFragment extends Fragment {

    /**
     * "-1" when the app is not installed; set in updateInstalledWhatsAppVersion before anything
     * else reads it.
     */
    private String installedVersion;
    private TextView txtDownloadableVersion;
    private TextView txtMainStatus;
    private ImageView imgUpdateAvailable;
    private ImageButton btnInstall;
    /**
     * Written only by updateStatus; decides what the install button does.
     */
    private boolean updateAvailable;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_start, container, false);

        updateAvailable = false;
        txtDownloadableVersion = (TextView) view.findViewById(R.id.txt_start_update_version);
        imgUpdateAvailable = (ImageView) view.findViewById(R.id.img_start_update_status);
        txtMainStatus = (TextView) view.findViewById(R.id.txt_start_update_status);

        btnInstall = (ImageButton) view.findViewById(R.id.btn_start_install);
        btnInstall.setHapticFeedbackEnabled(true);
        btnInstall.setOnTouchListener(new HapticTouchListener(HapticFeedbackConstants.KEYBOARD_TAP));
        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (updateAvailable)
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(AppConstants.URL_WHATSAPP_REDIRECT_DOWNLOAD)));
                else {
                	// Without an update, "-1" means nothing is installed; any other version means
                	// it is already current.
                	int toastMsg = installedVersion.equals("-1") ? R.string.error_whatsapp_not_installed : R.string.error_up_to_date;
                	
                	Toast.makeText(getActivity(), 
                			toastMsg, 
                			Toast.LENGTH_SHORT).show();
                }
            }
        });

        // Order matters: updateDownloadableVersion compares against installedVersion, which this
        // call sets.
        updateInstalledWhatsAppVersion(view);
        updateDownloadableVersion();

        return view;
    }

    private void updateInstalledWhatsAppVersion(View view) {
        installedVersion = HandleSharePref.getWhatsAppLocalVersion(getActivity());
        TextView txtLocalInfo = (TextView) view.findViewById(R.id.txt_start_main_info);
        String format = getString(R.string.txt_main_info);

        // Fills the main info format with the version and the stored update time formatted with
        // AppConstants.DATE_FORMAT.
        if (!installedVersion.equals("-1")) {
	        long date = HandleSharePref.getWhatsAppLocalUpdatedDate(getActivity());
            txtLocalInfo.setText(String.format(format, installedVersion, DateFormat.format(AppConstants.DATE_FORMAT, date)));
        } else {
        	txtLocalInfo.setText(R.string.error_whatsapp_not_installed);
        }
    }

    /**
     * Public so the host can refresh after new versions are stored. If only one source compares
     * true against the installed version, that source's version is shown. If both do, comparing
     * the two sources picks one, and true selects vWhatsApp. If neither does, the installed
     * version is shown. For example, true for the store and false for the other source shows the
     * store version.
     */
    public void updateDownloadableVersion() {
        String vGooglePlay = HandleSharePref.getWhatsAppGooglePlayVersion(getActivity());
        String vWhatsApp = HandleSharePref.getWhatsAppWhatsAppComVersion(getActivity());
        boolean localVsGooglePlay = Utils.compareVersions(installedVersion, vGooglePlay);
        boolean localVsWhatsApp = Utils.compareVersions(installedVersion, vWhatsApp);

        String versName;

        if (localVsGooglePlay && !localVsWhatsApp)
            versName = HandleSharePref.getWhatsAppGooglePlayVersion(getActivity());
        else if (localVsWhatsApp && !localVsGooglePlay)
            versName = HandleSharePref.getWhatsAppWhatsAppComVersion(getActivity());
        else if (localVsGooglePlay && localVsWhatsApp) {
            boolean lastComparison = Utils.compareVersions(vGooglePlay, vWhatsApp);
            if (lastComparison)
                versName = vWhatsApp;
            else
                versName = vGooglePlay;
        } else
            versName = installedVersion;

        // A "-1" result, such as when nothing is installed and neither source applies, shows the
        // unavailable text.
        if (!versName.equals("-1"))
            txtDownloadableVersion.setText(versName);
        else
            txtDownloadableVersion.setText(R.string.txt_unavailable);

        // Called last because updateStatus may replace the version text just set.
        updateStatus();
    }

    private void updateStatus() {
        // A last-check time of zero or less means no check has run; the status text is then left
        // unchanged and no update is offered. The flags read here are stored comparison results,
        // not the ones computed in updateDownloadableVersion.
        if (HandleSharePref.getWhatsAppLastCheck(getActivity()) > 0) {
            if (HandleSharePref.getLocalVsGooglePlay(getActivity()) || HandleSharePref.getLocalVsWhatsApp(getActivity())) {
                txtMainStatus.setText(R.string.txt_update_available);
                updateAvailable = true;
            } else {
                updateAvailable = false;
                txtMainStatus.setText(R.string.txt_up_to_date);
            }
        } else
            updateAvailable = false;

        // The icon always follows the flag, even when no check has run.
        imgUpdateAvailable.setImageResource(updateAvailable ? R.drawable.ic_update_available : R.drawable.ic_update_not_available);
        // With no update, the installed version, when there is one, overwrites the downloadable
        // version set earlier.
        if (!updateAvailable && !installedVersion.equals("-1"))
            txtDownloadableVersion.setText(installedVersion);
    }
}
