/*
 * Callback that reports a section row and its new collapsed state after a toggle.
 */
package k.tutorials.lib.events;

import k.tutorials.lib.utils.ui.EntryListViewItem;

public interface OnEntryStatusChangedListener {
	void onSectionCategoryStatusChanged(EntryListViewItem section, boolean collapsed);
}
