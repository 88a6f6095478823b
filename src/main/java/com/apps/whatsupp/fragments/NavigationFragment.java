/*
 * Draws a three-tab navigation bar and tracks which tab is highlighted. Every tab gets the same
 * wiring: a haptic tap on touch-down and, on click, a call to the host's listener with the tab's
 * section code, followed by a highlight update. setSelectedSection is the only code that changes
 * the accent strips. It gives the chosen tab's strip the navigator colour and makes the other two
 * transparent. Clicks do nothing, highlight included, until a listener is set with
 * setOnTabSelectedListener. The host can also call setSelectedSection directly once the view
 * exists.
 */
package com.apps.whatsupp.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.apps.whatsupp.preferences.AppConstants;
import com.teltezo.update.R;

public class NavigationFragment extends Fragment {

    /**
     * The code passed is one of AppConstants.SECTION_START, SECTION_TUTORIALS or
     * SECTION_MORE_APPS.
     */
    public static interface OnTabSelectedListener {
        void onTabSelected(int code);
    }

    /**
     * Thin views whose background colour marks the selected tab; setSelectedSection colours one
     * and clears the other two.
     */
    private View accentStart;
    private View accentTutorials;
    private View accentMoreApps;

    private View tabStart;
    private View tabTutorials;
    private View tabMoreApps;

    /**
     * Set by the host; while it is null, tab clicks neither notify anyone nor move the highlight.
     */
    private OnTabSelectedListener onTabSelectedListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_navigation, container, false);
        accentStart = view.findViewById(R.id.view_accent_start);
        accentTutorials = view.findViewById(R.id.view_accent_tutorials);
        accentMoreApps = view.findViewById(R.id.view_accent_more_apps);

        tabStart = view.findViewById(R.id.tab_start);
        tabStart.setHapticFeedbackEnabled(true);
        // Returning false leaves the touch unconsumed, so the click listener below still receives
        // the click after the haptic tap.
        tabStart.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                }
                return false;
            }
        });
        tabStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is notified before the highlight moves, so both happen only when a
                // listener is set.
                if (onTabSelectedListener != null) {
                    onTabSelectedListener.onTabSelected(AppConstants.SECTION_START);
                    setSelectedSection(AppConstants.SECTION_START);
                }
            }
        });

        // Same touch and click wiring as the start tab, reporting SECTION_TUTORIALS instead.
        tabTutorials = view.findViewById(R.id.tab_tutorials);
        tabTutorials.setHapticFeedbackEnabled(true);
        tabTutorials.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                }
                return false;
            }
        });
        tabTutorials.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTabSelectedListener != null) {
                    onTabSelectedListener.onTabSelected(AppConstants.SECTION_TUTORIALS);
                    setSelectedSection(AppConstants.SECTION_TUTORIALS);
                }
            }
        });

        // Same wiring again, reporting SECTION_MORE_APPS.
        tabMoreApps = view.findViewById(R.id.tab_more_apps);
        tabMoreApps.setHapticFeedbackEnabled(true);
        tabMoreApps.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP);
                }
                return false;
            }
        });
        tabMoreApps.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onTabSelectedListener != null) {
                    onTabSelectedListener.onTabSelected(AppConstants.SECTION_MORE_APPS);
                    setSelectedSection(AppConstants.SECTION_MORE_APPS);
                }
            }
        });
        return view;
    }

    /**
     * Needs onCreateView to have run, since it colours the accent views found there. Any value
     * other than the tutorials or more-apps codes falls to the default branch, so SECTION_START or
     * an unknown code like 99 highlights the start tab.
     */
    public void setSelectedSection(int position) {
        switch (position) {
            case AppConstants.SECTION_TUTORIALS:
                accentTutorials.setBackgroundColor(getResources().getColor(R.color.wa_navigator_main));
                accentMoreApps.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                accentStart.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                break;
            case AppConstants.SECTION_MORE_APPS:
                accentMoreApps.setBackgroundColor(getResources().getColor(R.color.wa_navigator_main));
                accentStart.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                accentTutorials.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                break;
            default:
                accentStart.setBackgroundColor(getResources().getColor(R.color.wa_navigator_main));
                accentMoreApps.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                accentTutorials.setBackgroundColor(getResources().getColor(android.R.color.transparent));
                break;
        }
    }

    /**
     * Passing null turns the tab clicks back into no-ops.
     */
    public void setOnTabSelectedListener(OnTabSelectedListener onTabSelectedListener) {
        this.onTabSelectedListener = onTabSelectedListener;
    }
}
