/*
 * Shows toasts in two ways: plain text messages reuse one shared static Toast, and warning toasts
 * build a new Toast around a view the caller supplies.
 */
package com.zenvolio.core.city.utils;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.zenvolio.core.activity.SuperActivity;

public class ToastUtils {
    public static Toast mToast;

    public static void showToast(Context context, String msg) {
        // Only the first call creates the Toast, and it keeps that call's context; later calls
        // change only the text and duration, then show the same instance again.
        if (mToast == null) {
            mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    public static void showWarnToast(SuperActivity activity, View v, int duration, int gravity) {
        Toast toast = new Toast(activity);
        toast.setView(v);
        toast.setDuration(duration);
        // The offsets are zero, so the gravity alone sets where the custom view appears.
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
}
