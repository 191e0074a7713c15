/*
 * Shows and dismisses a LoadingDialog on the main thread in response to messages, so callers on
 * any thread can drive it by sending what 1 or 2. The dialog is created on the first show and
 * discarded on dismiss, so the next show builds a fresh one. When the handler is built as
 * cancelable, cancelling the dialog calls the listener's onCancelProgress.
 */
package com.norribex.network;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.norribex.ui.dialog.LoadingDialog;

/**
 * 在主线程显示(what 1)和关闭(what 2)请求的进度框；进度框被取消时通知 OnProgressCancelListener
 */
public class ProgressDialogHandler extends Handler {

    private LoadingDialog pd;
    private Context context;
    private boolean cancelable;
    private OnProgressCancelListener mProgressCancelListener;

    public ProgressDialogHandler(Context context, OnProgressCancelListener mProgressCancelListener, boolean cancelable) {
        // Bound to the main looper, so handleMessage runs on the UI thread whichever thread sends.
        super(Looper.getMainLooper());
        this.context = context;
        this.mProgressCancelListener = mProgressCancelListener;
        this.cancelable = cancelable;
    }

    private void initProgressDialog() {
        // Reuses the current dialog when one exists, so repeated show messages do not stack
        // dialogs.
        if (pd == null) {
            pd = new LoadingDialog(context);
            pd.setCancelable(cancelable);
            if (cancelable) {
                pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {
                        // Registered only when cancelable, so a non-cancelable dialog never
                        // reaches the listener.
                        mProgressCancelListener.onCancelProgress();
                    }
                });
            }
        }
        if (!pd.isShowing()) {
            pd.show();
        }
    }

    private void dismissProgressDialog() {
        if (pd != null) {
            pd.dismiss();
            // Nulled so the next show creates a new dialog with the current settings.
            pd = null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // Any other what value is ignored.
        switch (msg.what) {
            case 1:
                initProgressDialog();
                break;
            case 2:
                dismissProgressDialog();
                break;
        }
    }

    public interface OnProgressCancelListener {
        void onCancelProgress();
    }
}
