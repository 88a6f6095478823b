package k.tutorials.lib.utils;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import k.tutorials.lib.R;

/**
 * Implementación personalizada de un {@link AsyncTask}
 */
public abstract class BaseCustomLoaderTask<Params, Progress, Result> extends
        AsyncTask<Params, Progress, Result> {

    protected ProgressDialog progressDialog;
    protected Context context;
    protected OnLoaderErrorListener onLoaderErrorListener;
    protected OnOperationPerformedListener<Result> onOperationPerformedListener;
    private final String TAG = "k.tutorials.lib.utils.CustomLoaderTask";
    private boolean errorOcurred;
    private String dialogMessage;
    private String errorMsg;
    private boolean showDialog;

    public BaseCustomLoaderTask(Context context) {
        super();
        this.context = context;

        dialogMessage = this.context
                .getString(R.string.ktl_async_generic_loading);
        errorMsg = this.context.getString(R.string.ktl_error_generic_loading);
        showDialog = true;
    }

    /**
     * Asigna el listener que se ejecutará en caso de error.
     *
     * @param onLoaderErrorListener
     */
    public void setOnLoaderErrorListener(
            OnLoaderErrorListener onLoaderErrorListener) {
        this.onLoaderErrorListener = onLoaderErrorListener;
    }

    /**
     * Asigna el listener que se ejecutará en caso de que la operación se haya
     * realizado sin errores.
     *
     * @param onOperationPerformedListener
     */
    public void setOnOperationPerformedListener(
            OnOperationPerformedListener<Result> onOperationPerformedListener) {
        this.onOperationPerformedListener = onOperationPerformedListener;
    }

    /**
     * Listener que es llamado cuando la operación termina sin errores. El
     * resultado de la operación se le pasará como parametro del método.
     */
    public interface OnOperationPerformedListener<Result> {
        public void onOperationPerformed(Result result);
    }

    /**
     * Listener que es llamado con el mensaje de error cuando la operación
     * falla.
     */
    public interface OnLoaderErrorListener {
        public void onLoaderError(String errorMsg);
    }

    @Override
    protected void onPreExecute() {
        // The dialog is skipped when the task is already cancelled, so onCancelled never has to
        // dismiss a dialog that would otherwise be shown after it.
        if (!isCancelled() && showDialog)
            progressDialog = ProgressDialog.show(context, null, dialogMessage,
                    true);
    }

    @Override
    protected void onCancelled() {
        // Only the dialog is closed here; onPostExecute is not run after a cancel, so neither
        // listener is notified.
        cancelProgressDialog();
    }

    protected abstract Result doInBackgroundCustom(Params... params)
            throws Exception;

    /**
     * Any exception from doInBackgroundCustom is swallowed and logged, and the result stays null,
     * so the error path is decided by the flag alone, not by a null result.
     */
    @Override
    protected Result doInBackground(Params... params) {
        Result result = null;
        try {
            result = doInBackgroundCustom(params);
        } catch (Exception e) {
            // This overload keeps the current errorMsg, which is the default text unless
            // setErrorMsg or a subclass changed it.
            notifyErrorOcurred();
            Log.e(TAG, e.toString());
        }
        return result;
    }

    @Override
    protected void onPostExecute(Result result) {
        cancelProgressDialog();
        // The flag wins over the result: a subclass that flags an error but still returns a value
        // sends only the error message to the listener.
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

    private void cancelProgressDialog() {
        // The dialog is null when showDialog was false or the task was cancelled before it
        // started.
        if (progressDialog != null) {
            try {
                // Failures here are ignored so that a dialog whose window is already gone cannot
                // stop the listeners from running.
                progressDialog.dismiss();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Asigna el flag de que ocurrió un error en la operación.
     *
     * @param errorMsgRes
     *            El mensaje de error a mostrar a traves del listener
     *            {@link #onLoaderErrorListener}
     */
    protected void notifyErrorOcurred(int errorMsgRes, Exception e, boolean log, String tag) {
        if (log) {
            Log.e(tag, e.toString());
        }
        notifyErrorOcurred(errorMsgRes);
    }

    /**
     * Asigna el flag de que ocurrió un error en la operación.
     *
     * @param errorMsgRes
     *            El mensaje de error a mostrar a traves del listener
     *            {@link #onLoaderErrorListener}
     */
    protected void notifyErrorOcurred(int errorMsgRes) {
        errorOcurred = true;
        // Resolving the text now means the last call before onPostExecute decides the message the
        // listener gets.
        errorMsg = context.getString(errorMsgRes);
    }

    /**
     * Asigna el flag de que ocurrió un error en la operación.
     */
    protected void notifyErrorOcurred() {
        errorOcurred = true;
    }

    /**
     * Asigna el mensaje que se mostrará al abrir el diálogo. Si no se establece
     * ninguno se utilizará el de por defecto.
     *
     * @param dialogMessage
     */
    public void setDialogMessage(int dialogMessage) {
        // Must be called before execute, since onPreExecute reads dialogMessage once.
        this.dialogMessage = context.getString(dialogMessage);
    }

    /**
     * Asigna el mensaje de error que se enviará en caso de ocurrir alguna
     * excepción. Si no se establce ninguno se utilizará el de por defecto.
     *
     * @param errorMsg
     */
    public void setErrorMsg(Integer errorMsg) {
        this.errorMsg = context.getString(errorMsg);
    }

    /**
     * Indica si se debe mostrar el dialogo.
     *
     * @param showDialog
     */
    public void setShowDialog(boolean showDialog) {
        this.showDialog = showDialog;
    }
}
