/*
 * Shows the tutorial content as a list of sections whose sub-entries can be expanded or collapsed.
 * onCreateView applies styling from TutorialsSettings and then gets content from the
 * TutorialsManager singleton: it uses memory if the content there is valid, the per-language cache
 * file when offline, and otherwise a ContentLoaderTask download that is saved to that file before
 * the list is built. loadList flattens the model into items, which is also the adapter's backing
 * list, so collapseEntry and expandEntry edit items in place and then call notifyDataSetChanged. A
 * click on a section toggles it, and a click on a sub-entry opens its target according to the
 * target type and reports it to onContentSelected.
 */
package k.tutorials.lib.fragments;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import k.tutorials.lib.R;
import k.tutorials.lib.adapters.ContentAdapter;
import k.tutorials.lib.events.OnContentSelectedListener;
import k.tutorials.lib.events.OnEntryStatusChangedListener;
import k.tutorials.lib.model.ContentEntry;
import k.tutorials.lib.model.ContentModel;
import k.tutorials.lib.model.ContentSubEntry;
import k.tutorials.lib.model.TutorialsManager;
import k.tutorials.lib.model.TutorialsSettings;
import k.tutorials.lib.utils.BaseCustomLoaderTask;
import k.tutorials.lib.utils.ContentLoaderTask;
import k.tutorials.lib.utils.TutorialsActions;
import k.tutorials.lib.utils.TutorialsAppConstants;
import k.tutorials.lib.utils.ui.EntryListViewItem;
import k.tutorials.lib.utils.ui.ListViewItem;

public class TutorialsMainFragment extends ListFragment {
    private final String TAG = TutorialsMainFragment.class.getName();

    protected TutorialsManager cm;
    /**
     * Told about each opened sub-entry; skipped when null.
     */
    protected OnContentSelectedListener onContentSelected;
    /**
     * Kept so that onDestroy can cancel a download that is still running.
     */
    private ContentLoaderTask taskLoadContent;
    /**
     * Rows currently shown, each section followed by its sub-entries while expanded; the adapter
     * holds this same list.
     */
    private LinkedList<ListViewItem> items;
    private ContentAdapter adapter;
    private TutorialsSettings settings;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.ktl_activity_main, container, false);
        cm = TutorialsManager.getInstance();
        settings = TutorialsSettings.getInstance();
        items = new LinkedList<ListViewItem>();

        // Title settings of 0 or null leave the layout's defaults in place.
        if (settings.isShowTitleSection()) {
            if (settings.getBackgroundTitleColor() != 0) {
                View layoutTitle = view.findViewById(R.id.layout_title);
                layoutTitle.setBackgroundColor(settings.getBackgroundTitleColor());
            }

            TextView txtTitle = (TextView) view.findViewById(R.id.txt_title);

            if (settings.getTextColorTitle() != 0) {
                txtTitle.setTextColor(settings.getTextColorTitle());
            }
            if (settings.getTypeFaceTitle() != null) {
                txtTitle.setTypeface(settings.getTypeFaceTitle());
            }

            if (settings.getBackgroundTitleSeparatorResource() != 0) {
                View separator = view.findViewById(R.id.separator_title);
                separator.setBackgroundResource(settings.getBackgroundTitleSeparatorResource());
            }

        } else {
            view.findViewById(R.id.layout_title).setVisibility(View.GONE);
        }

        if (settings.getBackgroundActivityResource() != 0) {
            View layoutRoot = view.findViewById(R.id.layout_root_main);
            layoutRoot.setBackgroundResource(settings.getBackgroundActivityResource());
        }

        // Content is taken from memory first, unless a language change made it invalid. When
        // offline, the cached file is used. Otherwise the content is downloaded.
        if (cm.getContent() != null && !cm.isDataInvalid()) {
            loadList();

        } else if (!TutorialsManager.isConnectedToInternet(getActivity())) {
            // The boolean result is ignored here, so if no cache file loads, the list stays empty
            // and the error is only logged.
            compensateError();
            Log.e(TAG, "No internet connection available");
        } else {
            // If we have no content, load content from remote server
            taskLoadContent = new ContentLoaderTask(getActivity());
            // The download runs without a progress dialog.
            taskLoadContent.setShowDialog(false);
            taskLoadContent.setOnOperationPerformedListener(new BaseCustomLoaderTask.OnOperationPerformedListener<ContentModel>() {
                @Override
                public void onOperationPerformed(ContentModel result) {
                    try {
                        // The file name is formatted with the current language, so each language
                        // has its own cache; compensateError reads the same name.
                        cm.saveData(new File(getActivity().getFilesDir(), String.format(TutorialsAppConstants.SAVE_FILE_NAME_FORMAT,
                                settings.getLanguage())));
                    } catch (IOException e) {
                        // A failed save is only logged, and the downloaded content is still
                        // listed.
                        Log.e(TAG, e.toString());
                    }
                    loadList();
                }
            });
            taskLoadContent.setOnLoaderErrorListener(new BaseCustomLoaderTask.OnLoaderErrorListener() {
                @Override
                public void onLoaderError(String message) {
                    // A failed download falls back to the cache file, and the message is shown
                    // only when that also fails.
                    if (!compensateError()) {
                        Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                    }
                }
            });

            taskLoadContent.execute(new Void[]{null});
        }

        return view;
    }

    public void loadList() {

        // Cleared first so that repeated calls rebuild the rows instead of appending duplicates.
        items.clear();
        for (ContentEntry ce : cm.getContent().getEntries()) {
            items.add(ce);
            // A collapsed section adds only its header row; for example, a section with 3
            // sub-entries adds 4 rows when expanded and 1 when collapsed.
            if (!ce.isCollapsed()) {
                items.addAll(ce.getEntries());
            }
        }

        // A new adapter wraps the same items list on each call.
        adapter = new ContentAdapter(getActivity(), items);
        adapter.setOnSectionCategoryStatusChangedListener(new OnEntryStatusChangedListener() {
            @Override
            public void onSectionCategoryStatusChanged(EntryListViewItem section, boolean collapsed) {
                // The flag is set on the section again, and then its sub-entry rows are removed or
                // inserted.
                section.setCollapsed(collapsed);
                if (collapsed) {
                    collapseEntry(section.getId());
                } else {
                    expandEntry(section.getId());
                }
            }
        });

        setListAdapter(adapter);
    }

    /**
     * Returns true only when the cached file loaded and the list was built; any exception,
     * including one thrown by loadList, gives false.
     */
    private boolean compensateError() {
        boolean result;
        try {
            cm.loadCachedData(new File(getActivity().getFilesDir(), String.format(TutorialsAppConstants.SAVE_FILE_NAME_FORMAT,
                    settings.getLanguage())));
            loadList();
            result = true;
        } catch (Exception e) {
            result = false;
            Log.e(TAG, e.toString());
        }
        return result;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (taskLoadContent != null) {
            taskLoadContent.cancel(true);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // set divider from settings
        if (settings.getDividerResource() != 0) {
            // The height is applied only together with a custom divider; with no divider resource
            // the ListView keeps its default divider.
            getListView().setDivider(getResources().getDrawable(settings.getDividerResource()));
            getListView().setDividerHeight(settings.getDividerHeight());
        }

    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // The position indexes items directly, which matches the adapter's rows because both use
        // the same list.
        final ListViewItem item = items.get(position);
        if (item.isSection()) {
            final ContentEntry entry = (ContentEntry) item;
            // A click on the row itself toggles the model flag here, while the collapse button
            // reaches the same methods through the adapter's listener.
            if (entry.isCollapsed()) {
                entry.setCollapsed(false);
                expandEntry(entry.getId());
            } else {
                entry.setCollapsed(true);
                collapseEntry(entry.getId());
            }
        } else {
            final ContentSubEntry subEntry = (ContentSubEntry) item;
            boolean internal = false;
            switch (subEntry.getTargetType()) {
                case TutorialsAppConstants.TARGET_TYPE_URL:
                    // Whether web content shows inside the app comes from settings, and
                    // showContent's last argument is its inverse.
                    internal = settings.isShowWebContentInsideApp();
                    TutorialsActions.showContent(getActivity(), subEntry.getValue(), subEntry.getTargetType(),
                            !internal);
                    break;
                case TutorialsAppConstants.TARGET_TYPE_HTML:
                    // HTML content always counts as shown inside the app.
                    internal = true;
                    TutorialsActions.showContent(getActivity(), subEntry.getValue(), subEntry.getTargetType(), false);
                    break;
                case TutorialsAppConstants.TARGET_TYPE_PLAY_STORE:
                    internal = settings.isShowWebContentInsideApp();
                    if (internal) {
                        TutorialsActions.showContent(getActivity(), subEntry.getValue(), subEntry.getTargetType(),
                                false);
                    } else {
                        // Keeps the text after the first "id=", so "details?id=a.b" gives "a.b"; a
                        // value without "id=" makes the [1] index throw.
                        final String appPackage = subEntry.getValue().split("id=")[1];
                        TutorialsActions.launchGooglePlayStore(getActivity(), appPackage);
                    }
                    break;
                default:
                    // For any other target type, internal stays false and the last argument is
                    // true.
                    TutorialsActions.showContent(getActivity(), subEntry.getValue(), subEntry.getTargetType(), true);
                    break;
            }
            onContentShowed(subEntry, internal);

        }

    }

    private void onContentShowed(ContentSubEntry subEntry, boolean showInsideApp) {
        if (onContentSelected != null) {
            onContentSelected.onContentSelected(subEntry, showInsideApp);
        }
    }

    /**
     * Linear search by id over the visible section rows. Returns null when no section has the id.
     */
    private ContentEntry getEntryById(int id) {
        int pos = 0;
        // Rows that are not sections are skipped even when their ids match, so a sub-entry sharing
        // a section's id is never returned.
        while (pos < items.size() && (!items.get(pos).isSection() || items.get(pos).getId() != id)) {
            pos++;
        }
        return pos < items.size() ? (ContentEntry) items.get(pos) : null;
    }

    /**
     * Performs the same scan as getEntryById but returns the row index, or -1 when no section
     * matches.
     */
    private int getEntryPosById(int id) {
        int pos = 0;
        while (pos < items.size() && (!items.get(pos).isSection() || items.get(pos).getId() != id)) {
            pos++;
        }
        return pos < items.size() ? pos : -1;
    }

    private void collapseEntry(int idEntry) {
        final ContentEntry entry = getEntryById(idEntry);
        if (entry != null) {
            // removeAll removes every row equal to one of the section's sub-entries; if the
            // section is already collapsed, nothing changes.
            items.removeAll(entry.getEntries());
        }
        // The adapter is notified even when no section matched.
        adapter.notifyDataSetChanged();
    }

    private void expandEntry(int idEntry) {
        final ContentEntry entry = getEntryById(idEntry);
        if (entry != null) {
            final List<ContentSubEntry> subEntries = entry.getEntries();

            // Sub-entries are pushed in order and popped in reverse, each one inserted just after
            // the section; [a,b,c] gives [S,c], then [S,b,c], then [S,a,b,c], which is the
            // original order.
            final Stack<ContentSubEntry> stSubEntries = new Stack<ContentSubEntry>();

            for (ContentSubEntry se : subEntries) {
                stSubEntries.add(se);
            }

            // The entry was found above, so this position is never -1.
            final int entryPos = getEntryPosById(idEntry);

            while (!stSubEntries.isEmpty()) {
                items.add(entryPos + 1, stSubEntries.pop());
            }

            adapter.notifyDataSetChanged();
        }
    }
}
