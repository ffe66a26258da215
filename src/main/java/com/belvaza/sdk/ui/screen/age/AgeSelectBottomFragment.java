/*
 * Shows a bottom-style dialog whose layout is looked up by resource name at runtime. It is opened
 * through an activity intent rather than show(). Once the dialog starts, its window is resized
 * from the current display metrics, so its width follows the screen.
 */
package com.belvaza.sdk.ui.screen.age;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.DialogFragment;

import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;

/**
 * Plain DialogFragment with an untitled, transparent window as wide as the screen and full height.
 * It is opened through BelvaZaOtherActivity with BUNDLE_TYPE 6.
 */
public class AgeSelectBottomFragment extends DialogFragment {

    protected View contentView;

    /**
     * Only the launching activity is needed; no other extras are packed.
     */
    public static void start(Activity activity) {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_TYPE", 6);
        Intent intent = new Intent(activity, BelvaZaOtherActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // Inflating with a null parent drops the root's own layout params, so the window size
            // comes from adjustLayoutWidth instead.
            contentView = inflater.inflate(Functions.getResLayoutId(this.getContext(), "belvaza_age_select_bottom"), null);


            // These window calls run before the dialog's content view is set, which
            // requestWindowFeature requires.
            getDialog().requestWindowFeature(STYLE_NO_TITLE);
            getDialog().getWindow().setBackgroundDrawable(new ColorDrawable((Color.TRANSPARENT)));

            return contentView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window exists only once the dialog is started, so sizing happens here rather than in
        // onCreateView.
        adjustLayoutWidth(getResources().getConfiguration().orientation);
    }

    protected void adjustLayoutWidth(int orientation) {
        Dialog dialog = getDialog();
        if(dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);

            // Landscape and portrait both take the full display width; any other orientation value
            // keeps 0.
            int dialogWidth = 0;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                dialogWidth = dm.widthPixels;
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                dialogWidth = dm.widthPixels;
            }
            dialog.getWindow().setLayout(dialogWidth,
                    FrameLayout.LayoutParams.MATCH_PARENT);
        }
    }
}
