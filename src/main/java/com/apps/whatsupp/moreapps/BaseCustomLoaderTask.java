/*
 * Base for background jobs that may show an indeterminate progress dialog, run a subclass's
 * doInBackgroundCustom off the UI thread, then report to one of two listeners. AsyncTask calls
 * onPreExecute, doInBackground and onPostExecute in that order. The errorOcurred flag and
 * errorMsg, set on the worker thread by the notifyErrorOcurred overloads or by a caught exception,
 * decide in onPostExecute whether the error listener gets the message or the result listener gets
 * the result. Dialog text, error text and whether to show the dialog are read when the task
 * starts, so set them before execute.
 */
package com.apps.whatsupp.moreapps;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.teltezo.update.R;

public abstract class BaseCustomLoaderTask<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> {
    private final String TAG = "CustomLoaderTask";

    public interface OnLoaderErrorListener {
        public void onLoaderError(String error);
    }

    public interface OnOperationPerformedListener<Result> {
        public void onOperationPerformed(Result param);
    }

    protected Context context;
    protected OnLoaderErrorListener onLoaderErrorListener;
    protected OnOperationPerformedListener<Result> onOperationPerformedListener;
    private ProgressDialog progressDialog;
    private String dialogMessage;
    private String errorMsg;
    private boolean errorOcurred;
    private boolean showDialog;

    public BaseCustomLoaderTask(Context context) {
        this.context = context;
        dialogMessage = this.context
                .getString(R.string.async_loading_apps);
        errorMsg = this.context.getString(R.string.error_loading_apps);
        // The dialog is shown by default; call setShowDialog(false) before execute to skip it.
        showDialog = true;
    }

    public void setOnLoaderErrorListener(
            OnLoaderErrorListener onLoaderErrorListener) {
        this.onLoaderErrorListener = onLoaderErrorListener;
    }

    public void setOnOperationPerformedListener(
            OnOperationPerformedListener<Result> onOperationPerformedListener) {
        this.onOperationPerformedListener = onOperationPerformedListener;
    }

    @Override
    protected void onPreExecute() {
        // Skipped if the task was cancelled before starting, which leaves progressDialog null so
        // cancelProgressDialog does nothing.
        if (!isCancelled() && showDialog) {
            progressDialog = ProgressDialog.show(context, null, dialogMessage,
                    true);
        }
    }

    @Override
    protected void onCancelled() {
        cancelProgressDialog();
    }

    @Override
    protected Result doInBackground(Params... params) {
        Result result = null;
        // Any exception from the subclass is caught here and only flags the error, so
        // onPostExecute reports the default or last set errorMsg and the result stays null.
        try {
            result = doInBackgroundCustom(params);
        } catch (Exception e) {
            notifyErrorOcurred();
            Log.e(TAG, e.toString());
        }
        return result;
    }

    @Override
    protected void onPostExecute(Result result) {
        cancelProgressDialog();
        // Once an error is flagged the result listener is not called, even if a result exists; if
        // the matching listener is unset, nothing is reported.
        if (errorOcurred) {
            if (onLoaderErrorListener != null) {
                onLoaderErrorListener.onLoaderError(errorMsg);
            }
        } else {
            if (onOperationPerformedListener != null) {
                onOperationPerformedListener.onOperationPerformed(result);
            }
        }
    }

    /**
     * Any exception from dismiss is swallowed so onPostExecute still goes on to the listeners.
     */
    private void cancelProgressDialog() {
        if (progressDialog != null) {
            try {
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    protected abstract Result doInBackgroundCustom(Params... params)
            throws Exception;

    /**
     * Subclasses call these from doInBackgroundCustom to flag a failure they handled with a
     * specific message resource; this variant first logs e under the given tag when log is true.
     */
    protected void notifyErrorOcurred(int errorMsgRes, Exception e,
            boolean log, String tag) {
        if (log) {
            Log.e(tag, e.toString());
        }
        errorOcurred = true;
        errorMsg = context.getString(errorMsgRes);
    }

    protected void notifyErrorOcurred(int errorMsgRes) {
        errorOcurred = true;
        errorMsg = context.getString(errorMsgRes);
    }

    protected void notifyErrorOcurred() {
        errorOcurred = true;
    }

    public void setDialogMessage(int dialogMessage) {
        this.dialogMessage = context.getString(dialogMessage);
    }

    public void setErrorMsg(Integer errorMsgRes) {
        this.errorMsg = context.getString(errorMsgRes);
    }

    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }

}
