package k.tutorials.lib.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

import k.tutorials.lib.R;
import k.tutorials.lib.events.OnCancelDialogListener;

/**
 * Says that there is no data connection. Cancelling it, by back, a touch outside or its button,
 * tells the listener.
 */
public class NoDataConnectionDialogFragment extends DialogFragment {

	private OnCancelDialogListener onCancelDialogListener;

	public void setOnCancelDialogListner(OnCancelDialogListener onCancelDialogListener) {
		this.onCancelDialogListener = onCancelDialogListener;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity())
				.setMessage(R.string.ktl_no_data_connection)
				.setNeutralButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).create();
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		super.onCancel(dialog);
		if (onCancelDialogListener != null) {
			onCancelDialogListener.onCancelDialog();
		}
	}
}
