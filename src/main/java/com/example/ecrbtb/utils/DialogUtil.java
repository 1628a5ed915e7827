/*
 * Builds app dialogs and tracks one of each kind in a static field: a general dialog inflated from
 * a layout, a full-screen loading dialog and a network-error alert. Each show method first
 * dismisses the previous dialog of its kind if it is still showing, then replaces the field. The
 * loading overloads share createView, createLoadingView and createDialog, and the text overload
 * reuses the plain loading path before setting its message. showDialog and the loading methods
 * return the dialog without showing it, so callers call show() themselves.
 */
package com.example.ecrbtb.utils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.example.ecrbtb.R;
import com.example.ecrbtb.widget.loadingview.LoadingView;

public class DialogUtil {
    private static Dialog dialog;
    private static Dialog loadingDialog;
    private static AlertDialog networkErrorDialog;

    /**
     * Inflates resource with no parent and wraps it in a new Dialog using the given theme style.
     */
    public static Dialog showDialog(Context context, int resource
            , int style) {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
        View contentView = LayoutInflater.from(context).inflate(resource, null);
        dialog = new Dialog(context, style);
        dialog.setContentView(contentView);
        return dialog;
    }

    public static Dialog showLoading(Context context) {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        View view = createView(context);
        // The animator of the progress_load view in dialog_loading starts before the dialog that
        // will hold it is created.
        createLoadingView(view).startAnimator();
        return loadingDialog = createDialog(context, view);
    }

    public static Dialog showLoading(Context context,int loadType) {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        View view = createView(context);
        LoadingView loadingView = createLoadingView(view);
        loadingView.startAnimator();
        loadingView.setLoadType(loadType);
        return loadingDialog = createDialog(context, view);
    }

    public static Dialog showLoading(Context context,int loadType,int paintColor) {
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        }
        View view = createView(context);
        LoadingView loadingView = createLoadingView(view);
        // Here the type and colour are set before the animator starts, whereas the single-type
        // overload starts the animator first.
        loadingView.setLoadType(loadType);
        loadingView.setPaintColor(paintColor);
        loadingView.startAnimator();
        return loadingDialog = createDialog(context, view);
    }

    public static LoadingView createLoadingView(View contentView) {
        return (LoadingView) contentView.findViewById(R.id.progress_load);
    }

    public static Dialog createDialog(Context context,View contentView) {
        // Every loading overload ends up here, so all loading dialogs use the full_screen_dialog
        // style.
        Dialog dialog = new Dialog(context,R.style.full_screen_dialog);
        dialog.setContentView(contentView);
        return dialog;
    }

    public static View createView(Context context) {
        return LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
    }

    public static Dialog showLoading(Context context, String text) {
        showLoading(context);
        // The message is written into tv_load, which is found through the window's decor view of
        // the loading dialog just created.
        if (loadingDialog != null)
            ((TextView) loadingDialog.getWindow().getDecorView().findViewById(R.id.tv_load)).setText(text);
        return loadingDialog;
    }

    /**
     * Unlike the other methods, this one shows its alert right away. The positive button runs
     * okListener first and then opens Wi-Fi settings through context.
     */
    public static void showNetworkConnectErrorDialog(final Context context, DialogInterface.OnClickListener cancelListener, final DialogInterface.OnClickListener okListener) {
        if (networkErrorDialog != null && networkErrorDialog.isShowing()) {
            networkErrorDialog.dismiss();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(context.getResources().getString(R.string.check_network_errorTitle));
        builder.setMessage(context.getResources().getString(R.string.check_network_errorMessage));
        builder.setPositiveButton(context.getResources().getString(R.string.check_network_setting), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                if (okListener != null) {
                    okListener.onClick(dialog, which);
                }

                Intent intent = null;
                // API levels above 10 use the Settings action, while older ones launch the
                // settings app's Wi-Fi activity by an explicit component in a new task.
                if (Build.VERSION.SDK_INT > 10) {
                    intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
                } else {
                    intent = new Intent();
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.setComponent(new ComponentName("com.android.settings", "com.android.settings.wifi.WifiSettings"));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            }
        });

        // Without a cancel listener there is no close button and the back key cannot cancel the
        // alert, so the settings button is the only way out.
        if (cancelListener != null) {
            builder.setNegativeButton(context.getResources().getString(R.string.check_network_close), cancelListener);
        } else {
            builder.setCancelable(false);
        }


        networkErrorDialog = builder.create();
        networkErrorDialog.show();
    }
}
