/*
 * Binds a flat list of rows to a ListView, where each row is either a section (ContentEntry) with
 * a collapse button or a sub-entry (ContentSubEntry) with an icon and text. getView inflates one
 * of two layouts and stores its view references in a holder kept as the view's tag. A recycled
 * view is reused only when its tag holds the holder type the row needs. Styling from the
 * TutorialsSettings singleton is applied once, when a view is inflated, while item data is bound
 * on every call. Collapse-button clicks update the bound entry and are passed on to the listener
 * set through setOnSectionCategoryStatusChangedListener.
 */
package k.tutorials.lib.adapters;

import android.content.Context;
import android.view.HapticFeedbackConstants;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import k.tutorials.lib.R;
import k.tutorials.lib.events.OnEntryStatusChangedListener;
import k.tutorials.lib.model.ContentEntry;
import k.tutorials.lib.model.ContentSubEntry;
import k.tutorials.lib.model.TutorialsSettings;
import k.tutorials.lib.utils.ui.CollapsibleStateImageButton;
import k.tutorials.lib.utils.ui.HapticTouchListener;
import k.tutorials.lib.utils.ui.ListViewItem;

public class ContentAdapter extends ArrayAdapter<ListViewItem> {

    /**
     * Holds a section row's views; one is created per inflated section view and is reused through
     * the view tag.
     */
    private static class ViewHolderEntry {
        private CollapsibleStateImageButton btnCollapse;
        private TextView txtEntryContent;
        // entry currently bound to this (possibly recycled) row
        private ContentEntry item;
    }

    /**
     * Holds a sub-entry row's views; it needs no item reference because sub-entry rows have no
     * click handler of their own here.
     */
    private static class ViewHolderSubEntry {
        private TextView txtSubEntryContent;
        private ImageView imgSubEntry;
    }

    protected TutorialsSettings settings;
    protected LayoutInflater vi;
    /**
     * May stay null; the click handler checks for null before calling it.
     */
    protected OnEntryStatusChangedListener onSectionCategoryStatusChangedListener;

    public ContentAdapter(Context context) {
        // The resource id is 0 because getView always inflates its own layouts and never uses
        // ArrayAdapter's default row view.
        super(context, 0);

        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        settings = TutorialsSettings.getInstance();
    }

    public ContentAdapter(Context context, List<ListViewItem> items) {
        super(context, 0, items);

        vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        settings = TutorialsSettings.getInstance();
    }

    public void setOnSectionCategoryStatusChangedListener(
            OnEntryStatusChangedListener onSectionCategoryStatusChangedListener) {
        this.onSectionCategoryStatusChangedListener = onSectionCategoryStatusChangedListener;
    }

    @Override
    public long getItemId(int position) {
        // Row ids come from the item rather than its position, so an id stays with its entry when
        // rows are inserted or removed.
        return getItem(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        final ListViewItem i = getItem(position);
        // isSection decides the cast: true rows are treated as ContentEntry and all others as
        // ContentSubEntry, so an item that does not match would throw ClassCastException.
        if (i.isSection()) {

            final ContentEntry item = (ContentEntry) i;
            // A recycled view is used only if its tag is the matching holder; for example, a
            // sub-entry view offered for a section row is dropped and a new section view is
            // inflated.
            if (v == null || !(v.getTag() instanceof ViewHolderEntry)) {
                final ViewHolderEntry holderEntry = new ViewHolderEntry();
                v = vi.inflate(R.layout.ktl_list_item_entry, null);
                holderEntry.txtEntryContent = (TextView) v.findViewById(R.id.txt_list_item_entry_content);

                // A color of 0 and a null typeface mean "not configured", and the layout's own
                // defaults are kept.
                if (settings.getTextColorEntry() != 0) {
                    holderEntry.txtEntryContent.setTextColor(settings.getTextColorEntry());
                }
                if (settings.getTypeFaceContent() != null) {
                    holderEntry.txtEntryContent.setTypeface(settings.getTypeFaceContent());
                }

                holderEntry.btnCollapse = (CollapsibleStateImageButton) v
                        .findViewById(R.id.btn_list_item_entry_collapse);
                // The expand drawable is shown in the collapsed state and the collapse drawable in
                // the expanded state.
                if (settings.getImageDrawableExpand() != null) {
                    holderEntry.btnCollapse.setDrwCollapsed(settings.getImageDrawableExpand());
                }
                if (settings.getImageDrawableCollapse() != null) {
                    holderEntry.btnCollapse.setDrwExpanded(settings.getImageDrawableCollapse());
                }

                holderEntry.btnCollapse.setHapticFeedbackEnabled(true);
                holderEntry.btnCollapse.setOnTouchListener(new HapticTouchListener(HapticFeedbackConstants.KEYBOARD_TAP));

                // Created once per inflated view; it reads holderEntry.item at click time, so
                // after recycling it acts on whichever entry was last bound below.
                holderEntry.btnCollapse.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The button toggles first and its new state is then copied into the
                        // model, so the model and the listener both see the same value.
                        holderEntry.btnCollapse.toggleCollapsedStatus();
                        holderEntry.item.setCollapsed(holderEntry.btnCollapse.isCollapsed());
                        if (onSectionCategoryStatusChangedListener != null) {
                            onSectionCategoryStatusChangedListener.onSectionCategoryStatusChanged(holderEntry.item,
                                    holderEntry.btnCollapse.isCollapsed());
                        }
                    }
                });
                v.setTag(holderEntry);
            }

            final ViewHolderEntry holderSection = (ViewHolderEntry) v.getTag();

            // Rebinding the item on every call keeps the click handler pointed at the row's
            // current entry.
            holderSection.item = item;
            holderSection.txtEntryContent.setText(item.getText());
            // Set from the model because a recycled button may still show another entry's state.
            holderSection.btnCollapse.setCollapsed(item.isCollapsed());

        } else {
            if (v == null || !(v.getTag() instanceof ViewHolderSubEntry)) {
                final ViewHolderSubEntry holderSubEntry = new ViewHolderSubEntry();
                v = vi.inflate(R.layout.ktl_list_item_subentry, null);
                holderSubEntry.imgSubEntry = (ImageView) v.findViewById(R.id.img_list_item_sub_entry);
                holderSubEntry.txtSubEntryContent = (TextView) v.findViewById(R.id.txt_list_item_subentry_content);
                if (settings.getTextColorSubEntry() != 0) {
                    holderSubEntry.txtSubEntryContent.setTextColor(settings.getTextColorSubEntry());
                }
                if (settings.getTypeFaceContent() != null) {
                    holderSubEntry.txtSubEntryContent.setTypeface(settings.getTypeFaceContent());
                }

                v.setTag(holderSubEntry);
            }
            final ViewHolderSubEntry holderSubEntry = (ViewHolderSubEntry) v.getTag();
            final ContentSubEntry item = (ContentSubEntry) i;

            holderSubEntry.txtSubEntryContent.setText(item.getText());
            // Set on every bind so a recycled view never keeps the previous sub-entry's icon.
            holderSubEntry.imgSubEntry.setImageResource(item.getIconResource());

        }
        return v;
    }
}
