/*
 * Shows a list of other apps that is loaded in the background and fills in row by row.
 * onCreateView inflates the layout, creates the empty shared data list and binds the adapter to
 * it. loadMoreApps then starts a task that reads the JSON app list and adds store data to each
 * entry one at a time. Each finished entry is published to the UI thread, appended to the data
 * list and shown at once. When the task ends, a listener shows the count or the error, hides the
 * progress bar and clears the task reference that onDestroy checks.
 */
package com.apps.whatsupp.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import badabing.lib.model.MoreAppsModel;

import com.apps.whatsupp.moreapps.BaseCustomLoaderTask;
import com.apps.whatsupp.moreapps.MoreAppsAdapter;
import com.apps.whatsupp.moreapps.RemoteAppLoader;
import com.teltezo.update.R;

import java.util.HashMap;
import java.util.LinkedList;

public class MoreAppsFragment extends ListFragment {

	/**
	 * Passed to the adapter with the row layout, pairing each adapter key with a view id in that
	 * layout.
	 */
	private HashMap<String, Integer> viewIds;
	/**
	 * The list the adapter was built on; only onProgressUpdate adds to it, so rows appear as each
	 * entry is published.
	 */
	private LinkedList<MoreAppsModel> data;
	private MoreAppsAdapter adapter;

	private TextView txtListInfo;
	private ProgressBar pbApps;
	/**
	 * Set to null by both the completion and error listeners, so it is non-null only while a load
	 * is running.
	 */
	private MoreAppsLoaderTask taskMoreAppsLoader;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_more_apps, container, false);
		// A fresh list on each view creation, so a recreated view starts empty until loadMoreApps
		// runs again.
		data = new LinkedList<MoreAppsModel>();
		viewIds = new HashMap<String, Integer>();
        viewIds.put(MoreAppsAdapter.KEY_TITLE, R.id.tvTitle);
        viewIds.put(MoreAppsAdapter.KEY_DESCRIPTION, R.id.tvDescription);
        viewIds.put(MoreAppsAdapter.KEY_ICON, R.id.ivIcon);
        txtListInfo = (TextView) view.findViewById(R.id.txt_list_info);
        pbApps = (ProgressBar) view.findViewById(R.id.pb_list_loading);
        initAdapter();
        return view;
	}

	private void initAdapter() {
        adapter = new MoreAppsAdapter(getActivity(), R.layout.view_more_apps, data, viewIds, R.drawable.ic_launcher);
        adapter.setColorTitle(getResources().getColor(R.color.wa_main_text));
        adapter.setColorDescription(getResources().getColor(R.color.wa_main_text));
        adapter.setDefaultDrawableRes(R.drawable.ic_launcher);
        setListAdapter(adapter);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// The reference is cleared when the task finishes, so this cancels only a task that is
		// still running.
		if (taskMoreAppsLoader != null)
		    taskMoreAppsLoader.cancel(true);
	}

	/**
	 * Relies on txtListInfo, pbApps and the adapter set in onCreateView, which the task and
	 * listeners use on the UI thread.
	 */
	public void loadMoreApps() {
        taskMoreAppsLoader = new MoreAppsLoaderTask(getActivity());
        taskMoreAppsLoader.setShowDialog(false);
        taskMoreAppsLoader.setOnOperationPerformedListener(new BaseCustomLoaderTask.OnOperationPerformedListener<LinkedList<MoreAppsModel>>() {
            @Override
            public void onOperationPerformed(LinkedList<MoreAppsModel> result)  {
                // With 3 results, for example, the txt_list_results format string is filled with
                // 3; an empty list shows the empty-list text instead.
                if (result.size() == 0)
                    txtListInfo.setText(R.string.txt_list_empty);
                else
                    txtListInfo.setText(String.format(getString(R.string.txt_list_results), result.size()));
                pbApps.setVisibility(View.GONE);
                taskMoreAppsLoader = null;
            }
        } );
        taskMoreAppsLoader.setOnLoaderErrorListener(new BaseCustomLoaderTask.OnLoaderErrorListener() {
            @Override
            public void onLoaderError(String message) {
                pbApps.setVisibility(View.GONE);
                taskMoreAppsLoader = null;
                txtListInfo.setText(message);
            }
        });
        // The cast passes a single null Void argument; doInBackgroundCustom ignores its
        // parameters.
        taskMoreAppsLoader.execute((Void)null);
	}
	
    // AsyncTask that loads the apps list and fills in their Play Store data.
    private class MoreAppsLoaderTask extends BaseCustomLoaderTask<Void, MoreAppsModel, LinkedList<MoreAppsModel>> {

        public MoreAppsLoaderTask(Context context) {
            super(context);
        }
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work, so the loading text and spinner
            // show before any row arrives.
            txtListInfo.setText(R.string.async_loading_apps);
            pbApps.setVisibility(View.VISIBLE);
        }

        @Override
        protected LinkedList<MoreAppsModel> doInBackgroundCustom(Void... params) throws Exception {
            RemoteAppLoader ral = RemoteAppLoader.getInstance();
            LinkedList<MoreAppsModel> result = ral.readJsonData();
            // Each app is published only after its store data is read, so a row is added already
            // filled in.
            for (MoreAppsModel app : result) {
                ral.readPlayStoreData(app);
                publishProgress(app);
            }
            return result;
        }
        
        @Override
        protected void onProgressUpdate(MoreAppsModel... values) {
            // publishProgress sends one app per call, so only values[0] is used; the background
            // loop walks its own result list, not this one.
            data.add(values[0]);
            adapter.notifyDataSetChanged();
        }
    }
}
