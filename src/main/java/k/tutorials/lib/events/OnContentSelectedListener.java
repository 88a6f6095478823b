/*
 * Callback that receives the chosen sub-entry and whether it opens inside the app.
 */
package k.tutorials.lib.events;

import k.tutorials.lib.model.ContentSubEntry;

public interface OnContentSelectedListener {
	void onContentSelected(ContentSubEntry subEntry, boolean showInsideApp);
}
