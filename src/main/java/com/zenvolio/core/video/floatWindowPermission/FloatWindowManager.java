/*
 * Lazily created singleton that guards the small-window player's overlay permission. A caller
 * registers a one-shot OnConfirmDialogResult and then calls applyPermission, which shows a confirm
 * dialog. The callback reports which button was pressed and is then cleared. Confirming only opens
 * the settings screen, so the caller has to run checkPermission again afterwards to learn the
 * outcome.
 */
package com.zenvolio.core.video.floatWindowPermission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

/**
 * Checks and requests the permission to draw the floating video window over other apps.
 * applyPermission asks first; on confirm it opens the system setting for this app with request
 * code 1, which the caller's onActivityResult handles.
 */
public class FloatWindowManager {
    private static FloatWindowManager instance;
    private OnConfirmDialogResult dialogResult;

    public interface OnConfirmDialogResult {
        void confirmResult(boolean confirm);
    }

    public static synchronized FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    public boolean checkPermission(Context context) {
        // Before API 23 there is no canDrawOverlays check, so the permission counts as held there.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context);
    }

    public void setDialogResult(OnConfirmDialogResult dialogResult) {
        this.dialogResult = dialogResult;
    }

    public void applyPermission(final Context context) {
        new AlertDialog.Builder(context)
                .setMessage("小窗播放需要悬浮窗权限，是否前往开启？")
                .setPositiveButton("前往开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + context.getPackageName()));
                        // Only an Activity can receive the result. From any other context the
                        // settings screen is started in a new task, as Android requires outside an
                        // Activity.
                        if (context instanceof Activity) {
                            ((Activity) context).startActivityForResult(intent, 1);
                        } else {
                            context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                        // Reported as soon as the settings screen opens, before the user grants
                        // anything, so true means only that the user chose to go.
                        notifyResult(true);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        notifyResult(false);
                    }
                })
                .show();
    }

    /**
     * Clearing after one call makes the listener one-shot: a later dialog reports nothing unless
     * setDialogResult is called again. Dismissing the dialog without pressing a button calls
     * neither branch, so in that case the listener stays set.
     */
    private void notifyResult(boolean confirm) {
        if (dialogResult != null) {
            dialogResult.confirmResult(confirm);
            dialogResult = null;
        }
    }
}
