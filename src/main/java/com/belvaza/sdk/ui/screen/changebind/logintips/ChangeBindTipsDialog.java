/*
 * Shows a tips dialog built from a ChangeBindTipsInfo: a title, body text that may carry coloured
 * ranges, a confirm button and a link-style cancel text. openChangeBindTips parses the JSON, puts
 * it in a bundle and starts BelvaZaOtherActivity. initViews later reads the same parcelable from
 * the fragment arguments. initArgs must find the views before initViews and setupListeners use
 * them. Confirm opens the login screen and closes the dialog, while the cancel text opens the
 * info's link URL in a viewer; the width is set in onStart from the current orientation.
 */
package com.belvaza.sdk.ui.screen.changebind.logintips;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.belvaza.sdk.base.BaseDialogFragment;
import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.model.ChangeBindTipsInfo;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.LoginHelper;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;

public class ChangeBindTipsDialog extends BaseDialogFragment implements View.OnClickListener {
    private TextView titleView;
    private TextView contentView;
    private Button confirmButton;
    private TextView cancelView;
    private ChangeBindTipsInfo.Info info;
    private ChangeBindTipsInfo.Link link;
    /**
     * Server error code that EmailLoginPresenter.handleLoginResult matches in order to show
     * change-bind tips instead of an error message.
     */
    public static final int CHANGE_BIND_CODE = 51112;

    @Override
    protected int getLayoutId() {
        return resolveLayoutId("belvaza_change_bind_tips_layout");
    }

    @Override
    protected void handleConfigChange(Configuration newConfig) {
        //do nothing
    }

    @Override
    protected void initViews() {
        Bundle bundle = getArguments();
        if (null != bundle) {
            // Without the parcelable there is nothing to show, so the dialog closes itself and
            // skips the rest of the setup.
            ChangeBindTipsInfo changeBindTipsInfo = bundle.getParcelable("BUNDLE_PARCELABLE");
            if (changeBindTipsInfo == null) {
                dismissSafely();
                return;
            }
            info = changeBindTipsInfo.getData();
            // link may be null; the cancel text then keeps its layout text, and a tap on it shows
            // an error toast.
            link = info.getLink();
        }
        titleView.setText(info.getTitle());
        if (link != null) {
            cancelView.setText(link.getText());
        }
        // Each TxtColor colours the content from start up to but not including end; for example
        // start 2, end 5 with colour #FF0000 turns characters 2 to 4 red.
        if (null != info.getColorRender() && info.getColorRender().size() > 0) {
            // A colour string that Color.parseColor rejects, or a range outside the content,
            // throws; the catch then falls back to the plain content with no colouring.
            try {
                SpannableString spannableString = new SpannableString(info.getContent());
                for (ChangeBindTipsInfo.TxtColor txt: info.getColorRender()) {
                    ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor(txt.getColor()));
                    spannableString.setSpan(span, txt.getStart(), txt.getEnd(),
                            Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                contentView.setText(spannableString);
            } catch (Exception e) {
                contentView.setText(info.getContent());
            }
            // Returns so that the plain-text assignment below does not overwrite the spanned text.
            return;
        }
        contentView.setText(info.getContent());
    }

    @Override
    protected void initArgs() {
        // Views are looked up by resource name through resolveId; initViews and setupListeners
        // dereference these fields, so this has to run before them.
        titleView = (TextView) rootView.findViewById(resolveId("tvTitle"));
        contentView = (TextView) rootView.findViewById(resolveId("tvContent"));
        confirmButton = (Button) rootView.findViewById(resolveId("btnConfirm"));
        cancelView = (TextView) rootView.findViewById(resolveId("tvCancel"));
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        confirmButton.setOnClickListener(this);
        cancelView.setOnClickListener(this);
    }

    /**
     * Sets a fixed width with the height wrapping the content: 315 dp in landscape and 300 dp in
     * portrait. Any other orientation value, or a missing dialog, leaves the window size
     * unchanged.
     */
    private void setDialogWidth(int orientation) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                dialog.getWindow().setLayout(Functions.dip2px(getContext(), 315.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                dialog.getWindow().setLayout(Functions.dip2px(getContext(), 300.0f), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * The bundle key BUNDLE_PARCELABLE must match the key initViews reads, or the dialog dismisses
     * itself on open.
     */
    public static void openChangeBindTips(Activity activity, String dataJSON) {
        ChangeBindTipsInfo data = GsonUtils.GsonToBean(dataJSON, ChangeBindTipsInfo.class);
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_TYPE", 11);
        bundle.putParcelable("BUNDLE_PARCELABLE", data);
        Intent intent = new Intent(activity, BelvaZaOtherActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    public void onClick(View view) {
        int resId = view.getId();
        // Ids are compared through resolveId because they are looked up by name, the same way
        // initArgs found the views.
        if (resId == resolveId("btnConfirm")) {
            LoginHelper.launchLoginScreen(getActivity());
            dismissSafely();
        }
        else if (resId == resolveId("tvCancel")) {
            // With no link or an empty URL there is nothing to open, so a localized error string
            // is toasted instead.
            if (link == null || TextUtils.isEmpty(link.getUrl())) {
                ToastUtils.show(Functions.getResString(getActivity(), "ys4funDataError"));
                return;
            }
            // An implicit ACTION_VIEW intent lets the system pick an app for the URL; the dialog
            // stays open afterwards.
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri uri = Uri.parse(link.getUrl());
            intent.setData(uri);
            startActivity(intent);
        }
    }

    /**
     * No presenter is created because the dialog loads nothing, which is why the view callbacks
     * below do nothing.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void showToast(String msg) {
        //do nothing
    }

    @Override
    public void showError(String msg) {
        //do nothing
    }

    @Override
    public void showMessage(String msg) {
        //do nothing
    }

    @Override
    public void showLoading() {
        //do nothing
    }

    @Override
    public void hideLoading() {
        //do nothing
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width is applied here because handleConfigChange ignores configuration changes.
        setDialogWidth(getResources().getConfiguration().orientation);
    }

}
