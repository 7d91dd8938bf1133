// Small working replacement of the in-house utility library: the app's alert, confirmation and
// progress dialogs. One progress dialog at a time, kept here so callers never hold it.
package com.android.app.utilitypack.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

public class DialogUtils {

    private static final String TAG = "DialogUtils";
    private static volatile ProgressDialog progressDialog;

    public static void showProgressDialog(final Activity activity, final String title, final String message,
            final boolean cancelable) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                dismiss(progressDialog);
                try {
                    ProgressDialog dialog = new ProgressDialog(activity);
                    if (!TextUtils.isEmpty(title)) {
                        dialog.setTitle(title);
                    }
                    dialog.setMessage(message);
                    dialog.setCancelable(cancelable);
                    dialog.show();
                    progressDialog = dialog;
                } catch (RuntimeException e) {
                    Log.w(TAG, "progress dialog not shown", e);
                }
            }
        });
    }

    /** Closes the progress dialog showing now, if any; from any thread. */
    public static void dismissProgressDialog() {
        final ProgressDialog dialog = progressDialog;
        if (dialog == null) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            dismiss(dialog);
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    dismiss(dialog);
                }
            });
        }
    }

    private static void dismiss(ProgressDialog dialog) {
        if (dialog == null) {
            return;
        }
        if (dialog == progressDialog) {
            progressDialog = null;
        }
        try {
            dialog.dismiss();
        } catch (RuntimeException e) {
            // the window is already gone with its activity
        }
    }

    public static void showInfoDialog(Activity activity, String message) {
        showInfoDialog(activity, null, message);
    }

    /** Alert with one OK button that only closes it. */
    public static void showInfoDialog(Activity activity, String title, String message) {
        showAlert(activity, title, message, false);
    }

    public static void showFinishDialog(Activity activity, String message) {
        showFinishDialog(activity, null, message);
    }

    /** Alert whose OK button finishes the activity. */
    public static void showFinishDialog(Activity activity, String title, String message) {
        showAlert(activity, title, message, true);
    }

    private static void showAlert(final Activity activity, final String title, final String message,
            final boolean finishOnOk) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message)
                        .setCancelable(!finishOnOk)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                if (finishOnOk) {
                                    activity.finish();
                                }
                            }
                        });
                if (!TextUtils.isEmpty(title)) {
                    builder.setTitle(title);
                }
                show(builder);
            }
        });
    }

    public static void showConfirmationDialog(final Activity activity, final String title, final String message,
            final boolean cancelable, final int iconResId, final String positiveText, final String negativeText,
            final DialogResponseInterface response) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity).setMessage(message)
                        .setCancelable(cancelable)
                        .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                response.doOnPositiveBtnClick(activity);
                            }
                        })
                        .setNegativeButton(negativeText, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                response.doOnNegativeBtnClick(activity);
                            }
                        });
                if (!TextUtils.isEmpty(title)) {
                    builder.setTitle(title);
                }
                if (iconResId != 0) {
                    builder.setIcon(iconResId);
                }
                show(builder);
            }
        });
    }

    private static void show(AlertDialog.Builder builder) {
        try {
            builder.show();
        } catch (RuntimeException e) {
            Log.w(TAG, "dialog not shown", e);
        }
    }
}
