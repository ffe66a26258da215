/*
 * Shows a full-width popup with a date picker at the bottom of an activity's window. The context
 * must be an Activity; otherwise an error is logged and nothing is shown. The popup keeps
 * immersive system-UI flags on its content, uses a transparent background and a named animation
 * style, and only logs when it is dismissed.
 */
package com.belvaza.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.Logger;

public class AgeSelectPopupUtils {

    /**
     * Flags for immersive-sticky full-screen layout with hidden status and navigation bars,
     * applied to the popup content so it requests the same hidden-bar layout.
     */
    private final static int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    public static void showAgeSelectPopup(Context context) {
        Activity mActivity = null;
        if (context instanceof Activity)
            mActivity = (Activity) context;
        if (mActivity == null) {
            Logger.error("showFiveMinutesTips activity is null: " + context);
            return;
        }

        // Inflated with a null parent, so the popup's size comes from the setWidth and setHeight
        // calls below rather than from layout params.
        View popview = LayoutInflater.from(mActivity).inflate(Functions.getResLayoutId(mActivity, "belvaza_age_select_bottom"), null);
        DatePicker picker = popview.findViewById(Functions.getIdId(mActivity, "datePicker"));
        //初始化pop
        PopupWindow mPopupWindow = new PopupWindow();
        mPopupWindow.setContentView(popview);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.getContentView().setSystemUiVisibility(uiFlags);
        // Neither focusable nor dismissed by outside touches, so touching outside the popup does
        // not close it.
        mPopupWindow.setFocusable(false);
        mPopupWindow.setOutsideTouchable(false);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Functions.getColorResource(mActivity, Functions.getResColorId(mActivity, "belvaza_transparent"))));
        mPopupWindow.setAnimationStyle(Functions.getResStyleId(mActivity, "pop_animation"));
        // Anchored to the decor view at the bottom edge with zero offsets; the dismiss listener is
        // registered after the popup is shown.
        mPopupWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        //pop消失事件监听
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                Logger.logPair("Ys4FunPopupWindowUtils", "消失监听");
            }
        });

    }
}
