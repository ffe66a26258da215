/*
 * Shows a centered loading dialog that cannot be cancelled, for one activity; the dialog is built
 * from the SDK's style and layout resources the first time it is shown.
 */
package com.ys.sdk.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

/**
 * 加载对话框
 */
public class LoadingDialog {

    private Dialog dialog;
    
    private Activity activity;


    private void initDialog(Activity context) {
        dialog = new Dialog(context, YSMixFunctions.getResourceId(context.getResources(), "style", "ysmix_dialog_style"));
        View viewDialog = LayoutInflater.from(context).inflate(YSMixFunctions.getResourceId(context.getResources(), "layout", "ysmix_loading_layout"), null);
        dialog.setContentView(viewDialog);
        
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.setCancelable(false);
    }

    public void dismissDialog() {
        // Skips the dismiss once the activity is destroyed, because dismissing a dialog whose
        // window belonged to that activity can throw.
        if (activity != null && !activity.isDestroyed() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void showDialog(String content) {
        if (dialog == null) {
            initDialog(activity);
        }
        // A dialog that is already showing is dismissed and then shown again.
        dismissDialog();
        dialog.show();

    }

    public LoadingDialog(Activity activity) {
        this.activity = activity;
    }
}
