/*
 * Builds simple AlertDialogs. The three one-button helpers all call showConfirm with no cancel
 * button and a cancelable dialog, so they produce the same kind of dialog.
 */
package com.weldatra.paysdk.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * Plain message dialogs. The second Context is the activity that hosts the dialog.
 */
public class DialogHelper {
    public static void showTipDialog(Context context, String title, String msg, Context activity, String button) {
        showConfirm(context, title, msg, activity, button, null, true);
    }

    public static void showNotice(Context context, String title, String msg, Context activity, String button) {
        showConfirm(context, title, msg, activity, button, null, true);
    }

    public static void showAlert(Context context, String title, String msg, Context activity, String button) {
        showConfirm(context, title, msg, activity, button, null, true);
    }

    /**
     * A cancel button is shown when cancel is not null.
     */
    public static void showConfirm(Context context, String title, String msg, Context activity, String ok,
                                   String cancel, boolean cancelable) {
        // The builder is given activity, not context, and context is not read anywhere here; the
        // dialog is hosted by whatever activity is passed.
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(msg)
                .setCancelable(cancelable)
                .setPositiveButton(ok, null);
        if (cancel != null) {
            builder.setNegativeButton(cancel, null);
        }
        // show both creates and displays the dialog; nothing is returned, so callers cannot
        // dismiss it themselves.
        builder.show();
    }
}
