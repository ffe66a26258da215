/*
 * Shows a modal loading dialog with a blinking icon over one activity. The dialog is built once on
 * first show and reused. Each show resets the text and restarts the animation, and dismiss stops
 * both.
 */
package com.belvaza.sdk.tools;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

public class LoadingDialog {

    private Activity activity;

    private Dialog dialog;

    private TextView messageView;

    private ImageView iconView;
    private Animation animation;

    public LoadingDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(String msg) {
        if (activity == null) {
            return;
        }
        // Builds the dialog, views and animation only on the first show; later calls reuse them.
        if (dialog == null) {
            createDialog(activity);
        }

        // Hides a dialog that is already showing, so the animation restarts cleanly when it is
        // shown again.
        dismiss();
        if (TextUtils.isEmpty(msg)){
            // A null or empty msg falls back to the string resource loadingTip.
            messageView.setText(Functions.getResourceStr(ResIds.StringIds.loadingTip));
        }else{
            messageView.setText(msg);
        }
        iconView.startAnimation(animation);
        dialog.show();
    }


    public void dismiss() {
        // Does nothing once the activity is destroyed or before the dialog exists.
        if (activity != null && !activity.isDestroyed()) {
            if (dialog != null && dialog.isShowing()) {
                iconView.clearAnimation();
                dialog.dismiss();
            }
        }
    }

    private void createDialog(Activity activity) {
        int loadingStyle = Functions.getResStyleId(activity, "ys4funsdk_activity_dialog");
        dialog = new Dialog(activity, loadingStyle);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(Functions.getResLayoutId(activity, "belvaza_loading_layout"), null);
        messageView = (TextView) view.findViewById(Functions.getIdId(activity, "tvDialogTip"));
        iconView = (ImageView) view.findViewById(Functions.getIdId(activity, "img"));

        dialog.setContentView(view);
        dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        // Cancelable, so the back key can close it without going through dismiss.
        dialog.setCancelable(true);

        // Fades from fully visible to invisible over 1200 ms and restarts forever, which gives a
        // blink.
        animation = new AlphaAnimation(1f, 0f);
        //动画的持续时间，可以不让就没有动画效果
        animation.setDuration(1200);
        //动画重复模式
        animation.setRepeatMode(Animation.RESTART);
        //设置动画重复次数
        animation.setRepeatCount(Animation.INFINITE);
    }
}
