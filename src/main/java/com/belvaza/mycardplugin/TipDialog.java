/*
 * Wraps one Android Dialog that shows a line of tip text centred on screen. The first show call
 * builds it, inflating a layout and finding its text view by resource name at runtime. Later calls
 * reuse both, closing any visible copy before setting the new text and showing it again.
 */
package com.belvaza.mycardplugin;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

public class TipDialog {
    private Activity activity;
    private Dialog dialog;
    private TextView tipText;

    public TipDialog(Activity activity) {
        this.activity = activity;
    }

    //显示dialog
    public void show(String tips) {
        if (dialog == null) {
            initDialog(activity);
        }
        dismiss();
        tipText.setText(tips);
        dialog.show();
    }

    //隐藏dialog
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * 实例化界面
     */
    private void initDialog(Activity activity) {
        dialog = new Dialog(activity);

        // getIdentifier returns 0 when the app package has no resource of that name, so both names
        // must exist in the host app.
        int dialogLayout = activity.getResources().getIdentifier("belvaza_mycard_plugin_dialog", "layout", activity.getPackageName());

        int dialogTextId = activity.getResources().getIdentifier("tvDialogTip", "id", activity.getPackageName());

        View view = LayoutInflater.from(activity).inflate(dialogLayout, null);
        tipText = view.findViewById(dialogTextId);

        dialog.setContentView(view);

        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        dialog.setCancelable(true);

    }


}
