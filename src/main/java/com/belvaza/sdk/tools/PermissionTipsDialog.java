/*
 * Shows a reusable permission-explanation dialog with allow and reject buttons and forwards the
 * user's choice to a PermissionDialogListener. The Dialog and its views are built once, on the
 * first show, and then reused. Each show replaces the listener and the text, and either button
 * calls the current listener and then closes the dialog.
 */
package com.belvaza.sdk.tools;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

public class PermissionTipsDialog {
    private Activity activity;
    private Dialog dialog;
    private PermissionDialogListener listener;
    private TextView tipsView;

    public PermissionTipsDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(String tips, PermissionDialogListener listener) {
        this.listener = listener;

        if (dialog == null) {
            createDialog(activity);
        }

        // When the dialog is already visible, it is dismissed before the new text is set and it is
        // shown again.
        dismiss();

        // Null or empty tips fall back to the default permission text from resources.
        if (TextUtils.isEmpty(tips)) {
            tipsView.setText(Functions.getResourceStr(ResIds.StringIds.defaultPermissionTips));
        } else {
            tipsView.setText(tips);
        }

        dialog.show();
    }

    public void dismiss() {
        // Dismissal is skipped when the activity is null or finishing, or when the dialog was
        // never created or is already hidden, so this can be called whatever state the dialog is
        // in.
        if (activity != null && !activity.isFinishing() && dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private void createDialog(final Activity activity) {
        this.dialog = new Dialog(activity, ResIds.StyleIds.dialogStyle);
        View contentView = LayoutInflater.from(activity).inflate(Functions.getResLayoutId(activity, "belvaza_permission_tips_layout"), null);
        tipsView = (TextView) contentView.findViewById(Functions.getIdId(activity, "tvTips"));

        Button reject = (Button) contentView.findViewById(Functions.getIdId(activity, "btnReject"));
        Button allow = (Button) contentView.findViewById(Functions.getIdId(activity, "btnAllow"));

        this.dialog.setContentView(contentView);
        this.dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        this.dialog.setCancelable(true);

        // 设置弹出框的大小
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;
        int height = dm.heightPixels;
        // The width is 80% of the shorter screen side, so it is the same in portrait and
        // landscape; for example, 1080x2400 gives 864 pixels. The height is left as the layout
        // sets it.
        int smallWidth = width > height ? height:width;

        WindowManager.LayoutParams params = this.dialog.getWindow().getAttributes();
        params.width = (int) (smallWidth * 0.8);
        dialog.getWindow().setAttributes(params);

        reject.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener field is read at click time, so the listener from the latest show
                // is the one called.
                if (listener != null) {
                    listener.onReject();
                }
                dismiss();
            }
        });

        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAllow();
                }
                dismiss();
            }
        });
    }

    public interface PermissionDialogListener {
        void onReject();
        void onAllow();
    }
}
