/*
 * One dialog drives both steps of the change, and the verified flag picks what each button does. A
 * send-code click runs the Geetest captcha, and its result goes to presenter.sendSmsCode. The
 * presenter answers through onSmsSent, onVerifySuccess (which switches the form to the new number)
 * and onChangeBindSuccess (which closes the dialog). initViews reads phoneInput, so initArgs must
 * have found the views before it runs.
 */
package com.belvaza.sdk.ui.screen.changebind;

import android.app.Dialog;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvaza.sdk.BundleKeys;
import com.belvaza.sdk.base.BaseDialogFragment;
import com.belvaza.sdk.geetest.CaptchaListener;
import com.belvaza.sdk.geetest.GeetestCaptchaHelper;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.ResIds;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.view.CountDownButton;

/**
 * Dialog for changing the bound phone number (BUNDLE_TYPE 7). The current number (BUNDLE_PHNOE,
 * region BUNDLE_REGION_CODE) is verified first with an SMS code; the same form then takes the new
 * number and its code, which replace the bound phone under the same region.
 */
public class ChangePhoneScreen extends BaseDialogFragment<ChangeBindPresenter> implements View.OnClickListener, ChangeBindContract.ChangeBindView {

    private EditText phoneInput;
    private EditText codeInput;
    private CountDownButton sendCodeButton;
    private ImageView backButton;
    private Button nextButton;
    /**
     * Created in initViews and released in onDestroy.
     */
    private GeetestCaptchaHelper geetestValidator;
    private LoadingDialog loadingDialog;

    /**
     * Null when the screen has no arguments; it is passed unchanged to every presenter call in
     * both steps.
     */
    private String regionNo;
    /**
     * Step one always verifies this value rather than the input text; the two match only because
     * the field is disabled then.
     */
    private String oldPhone;
    /**
     * False while the current number is verified; true once the new number is being entered.
     */
    private boolean verified = false;

    @Override
    protected int getLayoutId() {
        return ResIds.LayoutIds.bindCode;
    }

    @Override
    protected ChangeBindPresenter createPresenter() {
        return new ChangeBindPresenter();
    }

    @Override
    protected void initArgs() {
        backButton = (ImageView) rootView.findViewById(ResIds.IdRes.backButton);
        phoneInput = (EditText) rootView.findViewById(ResIds.IdRes.phoneInput);
        codeInput = (EditText) rootView.findViewById(ResIds.IdRes.codeInput);
        sendCodeButton = (CountDownButton) rootView.findViewById(ResIds.IdRes.sendCodeButton);
        // The layout's bind button serves as "next" in step one and "confirm" in step two.
        nextButton = (Button) rootView.findViewById(ResIds.IdRes.bindButton);
    }

    @Override
    protected void initViews() {
        loadingDialog = new LoadingDialog(getActivity());
        geetestValidator = new GeetestCaptchaHelper(getActivity());

        Bundle args = getArguments();
        if (args != null) {
            // With no phone in the arguments, the field stays empty, and every click first shows
            // the phoneEmpty toast.
            oldPhone = args.getString(BundleKeys.KEY_PHONE);
            regionNo = args.getString(BundleKeys.KEY_REGION_CODE);
        }
        // 第一步：验证当前手机号，号码不可修改
        phoneInput.setText(oldPhone);
        // Disabled so that step one can only verify the number the screen was opened with.
        phoneInput.setEnabled(false);
    }

    @Override
    protected void initData() {
        backButton.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Read on every click, including back, where it is not used.
        String phone = phoneInput.getText().toString();

        if (id == ResIds.IdRes.sendCodeButton) {
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show(Functions.getResourceStr(ResIds.StringIds.phoneEmpty));
                return;
            }
            // The current number gets an "other" code for verification, the new one a "bind" code.
            requestGeetestCode(phone, verified ? "bind" : "other");
        } else if (id == ResIds.IdRes.bindButton) {
            String code = codeInput.getText().toString();
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.show(Functions.getResourceStr(ResIds.StringIds.phoneEmpty));
                return;
            }
            if (TextUtils.isEmpty(code)) {
                ToastUtils.show(Functions.getResourceStr(ResIds.StringIds.codeEmpty));
                return;
            }
            if (verified) {
                presenter.changeBindPhone(regionNo, phone, code);
            } else {
                // The "other" type matches the code that the send button requested for the current
                // number in step one.
                presenter.verifySmsCode(regionNo, oldPhone, code, "other");
            }
        } else if (id == ResIds.IdRes.backButton) {
            dismissSafely();
        }
    }

    /**
     * Captcha success sends its result as the captcha parameter, and a skipped captcha sends null.
     * onFailure and onErrorCode do nothing, so no SMS is requested and no message is shown in
     * those cases.
     */
    private void requestGeetestCode(String phoneNum, String operType) {
        geetestValidator.startCaptcha(new CaptchaListener() {
            @Override
            public void onSuccess(String result) {
                presenter.sendSmsCode(regionNo, phoneNum, operType, result);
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
                presenter.sendSmsCode(regionNo, phoneNum, operType, null);
            }

            @Override
            public void onErrorCode(int code) {

            }
        });
    }

    @Override
    public void onSmsSent() {
        // Stopping first lets each code sent start its countdown again from the beginning.
        sendCodeButton.stopCountdown();
        sendCodeButton.startCountdown();
    }

    @Override
    public void onVerifySuccess() {
        // 第二步：输入新手机号和新验证码
        verified = true;
        // Stopping the countdown lets the user request a code for the new number straight away;
        // clearing both fields keeps the old number and code from being sent in step two.
        sendCodeButton.stopCountdown();
        phoneInput.setEnabled(true);
        phoneInput.setText("");
        codeInput.setText("");
    }

    @Override
    public void onVerifyFailed(String error) {
        // The server's error text is not shown; the fixed string belvazaSmsVerifyFailed is shown
        // in its place.
        ToastUtils.show(resolveString("belvazaSmsVerifyFailed"));
    }

    @Override
    public void onChangeBindSuccess() {
        ToastUtils.show(Functions.getResourceStr(ResIds.StringIds.bindSuccess));
        dismissSafely();
    }

    @Override
    public void onBindPhoneSuccess() {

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
    public void showMessage(String message) {

    }

    @Override
    public void onStart() {
        super.onStart();
        // Applied in onStart, when the dialog window exists; later rotations go through
        // handleConfigChange.
        adjustDialogWidth(getResources().getConfiguration().orientation);
    }

    private void adjustDialogWidth(int orientation) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            // For example, 315 dp wide in landscape and 300 dp in portrait, with height fitting
            // the content; any other orientation value leaves the window size as it was.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                dialog.getWindow().setLayout(Functions.dip2px(getContext(), 315), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                dialog.getWindow().setLayout(Functions.dip2px(getContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    protected void handleConfigChange(Configuration newConfig) {
        adjustDialogWidth(newConfig.orientation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checked for null because onDestroy can run before these views and helpers were set up.
        if (geetestValidator != null) {
            geetestValidator.destroy();
        }
        if (sendCodeButton != null) {
            sendCodeButton.stopCountdown();
        }
    }
}
