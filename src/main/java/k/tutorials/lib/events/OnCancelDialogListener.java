/*
 * Callback interface whose single no-argument method signals a cancelled dialog.
 */
package k.tutorials.lib.events;

public interface OnCancelDialogListener {
    void onCancelDialog();
}
