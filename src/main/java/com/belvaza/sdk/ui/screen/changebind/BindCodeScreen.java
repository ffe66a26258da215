/*
 * A dialog screen that binds a phone number to the account whose login result arrives in its
 * arguments, always using region code 86. Tapping send-code checks that the phone field is filled
 * and runs the captcha. A captcha success or skip then asks ChangeBindPresenter to send a bind
 * SMS, and onSmsSent restarts the button countdown. Tapping next checks both fields and submits
 * phone and code with an empty password. On onBindPhoneSuccess the stored login result is passed
 * to the SDK API singleton as a completed login and the dialog closes, while the back button
 * clears the saved token and goes back to the login screen.
 */
package com.belvaza.sdk.ui.screen.changebind;

import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.base.BaseDialogFragment;
import com.belvaza.sdk.geetest.CaptchaListener;
import com.belvaza.sdk.geetest.GeetestCaptchaHelper;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.LoginHelper;
import com.belvaza.sdk.tools.ResIds;
import com.belvaza.sdk.tools.SdkKeys;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.view.CountDownButton;

public class BindCodeScreen extends BaseDialogFragment<ChangeBindPresenter> implements View.OnClickListener, ChangeBindContract.ChangeBindView {

    private EditText phoneInput;
    private EditText codeInput;
    private CountDownButton sendCodeButton;
    private GeetestCaptchaHelper geetestValidator;
    private LoadingDialog loadingDialog;
    /**
     * Read from the BUNDLE_BIND argument in initViews, and stays null when no arguments were
     * given; it is handed as it stands to loginSuccessed once the bind succeeds.
     */
    private BelvaZaLoginResult loginResult;
    private ImageView backButton;
    private Button nextButton;

    @Override
    public void onBindPhoneSuccess() {
        // The pending login is only completed now that the phone is bound, using the result saved
        // in initViews.
        BelvazaApi.getInstance().loginSuccessed(loginResult);
        dismissSafely();
    }

    @Override
    public void onChangeBindSuccess() {

    }

    @Override
    public void showLoading() {
        loadingDialog.show("");
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void showError(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(message);
    }

    @Override
    protected int getLayoutId() {
        return ResIds.LayoutIds.bindCode;
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(getActivity());
        geetestValidator = new GeetestCaptchaHelper(getActivity());
        // The back key and outside taps do not close the dialog, so it closes only through
        // dismissSafely, from the back button or a successful bind.
        setCancelable(false);

        Bundle args = getArguments();
        if (args != null) {
            loginResult = args.getParcelable("BUNDLE_BIND");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (geetestValidator != null) {
            geetestValidator.destroy();
        }
        sendCodeButton.stopCountdown();
    }

    @Override
    protected void initArgs() {
        backButton = (ImageView) rootView.findViewById(ResIds.IdRes.backButton);
        phoneInput = (EditText) rootView.findViewById(ResIds.IdRes.phoneInput);
        codeInput = (EditText) rootView.findViewById(ResIds.IdRes.codeInput);
        sendCodeButton = (CountDownButton) rootView.findViewById(ResIds.IdRes.sendCodeButton);
        nextButton = (Button) rootView.findViewById(ResIds.IdRes.bindButton);
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    protected ChangeBindPresenter createPresenter() {
        return new ChangeBindPresenter();
    }

    @Override
    protected void handleConfigChange(Configuration newConfig) {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        if (id == ResIds.IdRes.sendCodeButton) {
            if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                ToastUtils.show(Functions.getResourceStr(ResIds.StringIds.phoneEmpty));
                return;
            }

            // No SMS is requested here; the request waits for the captcha outcome in
            // requestGeetestCode.
            requestGeetestCode(phoneInput.getText().toString());
        } else if (id == ResIds.IdRes.bindButton) {
            String phone = phoneInput.getText().toString();
            String code = codeInput.getText().toString();

            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show(Functions.getResourceStr(ResIds.StringIds.phoneEmpty));
                return;
            }

            if (TextUtils.isEmpty(code)) {
                ToastUtils.show(Functions.getResourceStr(ResIds.StringIds.codeEmpty));
                return;
            }

            // The region is fixed at 86 and the password is empty because this layout has no
            // password field.
            presenter.bindPhone("86", phoneInput.getText().toString(), codeInput.getText().toString(), "");
        } else if (id == ResIds.IdRes.backButton) {
            // Leaving gives up the pending login: tourist mode is turned off and the saved token
            // is blanked before the login screen is launched again.
            SdkKeys.setTouristLogin(false);
            SdkKeys.saveToken("", "");
            LoginHelper.launchLoginScreen(getActivity());
            dismissSafely();
        }
    }

    /**
     * A captcha success passes its result string to sendSmsCode, and a skip sends the same request
     * with a null result. An error only shows a toast, and onFailure and onErrorCode do nothing,
     * so in those three cases no SMS is requested.
     */
    private void requestGeetestCode(String phoneNum) {
        geetestValidator.startCaptcha(new CaptchaListener() {
            @Override
            public void onSuccess(String result) {
                presenter.sendSmsCode("86", phoneNum, "bind", result);
            }

            @Override
            public void onFailure(String error) {

            }

            @Override
            public void onError(String error) {
                ToastUtils.show(error);
            }

            @Override
            public void onSkip() {
                presenter.sendSmsCode("86", phoneNum, "bind", null);
            }

            @Override
            public void onErrorCode(int code) {

            }
        });
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onSmsSent() {
        // Stopping first keeps a repeat send from starting a countdown on top of one still
        // running.
        sendCodeButton.stopCountdown();
        sendCodeButton.startCountdown();
    }

    @Override
    public void onVerifySuccess() {

    }

    @Override
    public void onVerifyFailed(String error) {

    }
}
