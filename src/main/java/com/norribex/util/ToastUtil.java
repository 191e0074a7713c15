/*
 * Wraps a single Toast, created with empty text in the constructor, and reuses it: each show call
 * sets the text and duration on that same instance, and cancelToast hides it.
 */
package com.norribex.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private Toast mToast;

    public ToastUtil(Context context) {
        mToast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
    }

    /**
     * Toast.LENGTH_SHORT
     */
    public void showTextShort(String text) {
        if (mToast != null) {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_SHORT);
            mToast.show();
        }
    }

    /**
     * Toast.LENGTH_LONG
     */
    public void showTextLong(String text) {
        if (mToast != null) {
            mToast.setText(text);
            mToast.setDuration(Toast.LENGTH_LONG);
            mToast.show();
        }
    }

    public void cancelToast() {
        if (mToast != null) {
            mToast.cancel();
        }
    }
}
