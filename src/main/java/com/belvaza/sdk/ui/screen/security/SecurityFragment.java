/*
 * Shows a dialog that asks for a code sent by SMS or email before the login result is passed on.
 * initData reads the login result from the arguments and fills the tip text. Tapping the SMS
 * button first runs a Geetest captcha, whose result goes into a send request, and the presenter
 * answers through onSmsSent, which restarts the countdown. Confirm passes the typed code to
 * verifyCode; on success the stored login result goes to LoginHelper.proceedAfterLogin and the
 * dialog closes. Functions.isLoginByPhone chooses between the phone path and the email path each
 * time it is asked.
 */
package com.belvaza.sdk.ui.screen.security;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belvaza.sdk.base.BaseDialogFragment;
import com.belvaza.sdk.geetest.CaptchaListener;
import com.belvaza.sdk.geetest.GeetestCaptchaHelper;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoginHelper;
import com.belvaza.sdk.tools.ResIds;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.view.CountDownButton;
import com.belvaza.sdk.view.EditTextRelateButton;

public class SecurityFragment extends BaseDialogFragment<SecurityPresenterImpl> implements SecurityContract.SecurityView, View.OnClickListener {

    private ImageView backImage;
    private TextView tipText;
    private EditText codeInput;
    private CountDownButton smsButton;
    private EditTextRelateButton confirmButton;
    /**
     * Set from the BUNDLE_PARCELABLE argument in initData. updateTipText, requestVerifyCode and
     * onVerifySuccess all read its data, so the screen expects to be opened with it, as start
     * does.
     */
    private BelvaZaLoginResult loginResult;

    /**
     * Created in initData with the host activity; the SMS button runs its captcha before any code
     * is requested.
     */
    private GeetestCaptchaHelper geetestHelper;



    @Override
    protected int getLayoutId() {
        return resolveLayoutId("belvaza_security_verification");
    }

    @Override
    protected void initViews() {
        backImage = rootView.findViewById(resolveId("imgBack"));
        tipText = rootView.findViewById(resolveId("tvSMSTips"));
        codeInput = rootView.findViewById(resolveId("etCode"));
        smsButton = rootView.findViewById(resolveId("btnSMS"));
        confirmButton = rootView.findViewById(resolveId("btnConfirm"));

        confirmButton.bindEditText(codeInput);
    }

    @Override
    protected void initData() {
        geetestHelper = new GeetestCaptchaHelper(getActivity());

        Bundle bundle = getArguments();
        if(bundle!=null){
            loginResult = bundle.getParcelable("BUNDLE_PARCELABLE");
        }
        // The first tip uses the send wording; onSmsSent later switches it to the resend wording.
        updateTipText(false);
    }

    /**
     * Builds the tip from a send or resend prefix plus the destination. For a phone login with
     * region 86, the text is the prefix, then "+86 ", then the number as masked by
     * Functions.hidePhoneNum; an email login appends the address unmasked.
     */
    private void updateTipText(boolean isResend){
        String tip = "";
        if(isResend){
            tip += Functions.getResourceStr(ResIds.StringIds.resendTip);
        }else {
            tip += Functions.getResourceStr(ResIds.StringIds.sendTip);
        }
        if (Functions.isLoginByPhone()) {
            tip += "+"+loginResult.getData().getRegionNo()+" "+ Functions.hidePhoneNum(loginResult.getData().getPhone());
        }else {
            tip += loginResult.getData().getEmail();
        }
        tipText.setText(tip);
    }

    /**
     * Fixes the dialog window at 315dp wide with its height wrapping the content; the null check
     * covers a fragment that has no dialog.
     */
    private void setDialogWidth() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setLayout(Functions.dip2px(getContext(),315), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void initArgs() {
    }

    @Override
    protected void setupListeners() {
        super.setupListeners();
        backImage.setOnClickListener(this);
        smsButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    protected SecurityPresenterImpl createPresenter() {
        return new SecurityPresenterImpl();
    }


    /**
     * Called after either an SMS or an email code is sent; any running countdown is stopped before
     * a new one starts, so a resend always begins a fresh countdown.
     */
    @Override
    public void onSmsSent() {
        updateTipText(true);
        if(smsButton!=null){
            smsButton.stopCountdown();
            smsButton.startCountdown();
        }
    }

    @Override
    public void onVerifySuccess() {
        // The login result saved in initData continues the login flow, and only after that is the
        // dialog dismissed.
        LoginHelper.proceedAfterLogin(getActivity(), loginResult);
        dismissSafely();
    }

    @Override
    public void showVerifyError(String errorMsg) {
        ToastUtils.show(errorMsg);
    }

    @Override
    public void showError(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(message);
    }

    /**
     * Loading callbacks from the presenter have no visible effect on this screen.
     */
    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String message) {

    }

    /**
     * View ids are compared with resolveId lookups, so each branch matches the same name used in
     * initViews.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == resolveId("imgBack")){
            // Back opens the login screen instead of only closing this dialog.
            LoginHelper.launchLoginScreen(getActivity());
            dismissSafely();
        }else if(id == resolveId("btnSMS")){
            // Only onSuccess and onSkip lead to a code request; the error and failure callbacks do
            // nothing, so no code is sent in those cases.
            geetestHelper.startCaptcha(new CaptchaListener() {
                @Override
                public void onSuccess(String verifyJson) {
                    requestVerifyCode(verifyJson);
                }

                @Override
                public void onSkip() {
                    // An empty string makes the presenter leave captchaValidParam out of the
                    // request.
                    requestVerifyCode("");
                }

                @Override
                public void onErrorCode(int code) {

                }

                @Override
                public void onError(String error) {

                }

                @Override
                public void onFailure(String error) {

                }
            });

        }else if(id == resolveId("btnConfirm")){
            // The typed text is sent as it is, with no trimming or length check here.
            presenter.verifyCode(codeInput.getText().toString());
        }
    }

    /**
     * Uses the same isLoginByPhone test as updateTipText, so the code goes where the tip says;
     * both requests use operType "other".
     */
    private void requestVerifyCode(String verifyJson){
        if (Functions.isLoginByPhone()) {
            presenter.sendSmsCode(loginResult.getData().getRegionNo(), loginResult.getData().getPhone(), "other",verifyJson);
        }else {
            presenter.sendEmailCode(loginResult.getData().getEmail(),"other",verifyJson);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(smsButton!=null){
            // Stops the countdown so it is not left running after the fragment is destroyed.
            smsButton.stopCountdown();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The width is set here and again from handleConfigChange when the configuration changes.
        setDialogWidth();
    }

    /**
     * Opens this screen inside BelvaZaOtherActivity. The login result travels under
     * BUNDLE_PARCELABLE, the key initData reads.
     */
    public static void start(Activity activity, BelvaZaLoginResult result) {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_TYPE", 10);
        bundle.putParcelable("BUNDLE_PARCELABLE",result);
        Intent intent = new Intent(activity, BelvaZaOtherActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void handleConfigChange(Configuration newConfig) {
        setDialogWidth();
    }
}
