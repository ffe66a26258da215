/*
 * A dialog screen that binds a phone number, SMS code and password, with a chosen region code, and
 * can show the user agreement or privacy policy in an embedded WebView. The region starts as the
 * first entry of the region list from SdkStateManager and can be changed through a drop-down
 * popup. The send-code button checks the number for that region, runs the captcha, then asks
 * ChangeBindPresenter for a bind SMS, and submitting checks the password length before calling
 * bindPhone. The presenter reports back through onSmsSent, onBindPhoneSuccess and the loading and
 * toast callbacks. Two static starters open the screen in a host activity, either plainly or
 * through an ActivityResultLauncher so that the caller receives the bind result.
 */
package com.belvaza.sdk.ui.screen.changebind;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;

import com.belvaza.sdk.base.BaseDialogFragment;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.geetest.CaptchaListener;
import com.belvaza.sdk.geetest.GeetestCaptchaHelper;
import com.belvaza.sdk.model.RegionInfo;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.AgreementUtils;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.ResIds;
import com.belvaza.sdk.tools.SdkStateManager;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.RegionAdapter;
import com.belvaza.sdk.view.CountDownButton;
import com.belvaza.sdk.view.EditTextRelateButton;

import java.util.List;

public class BindPhoneScreen extends BaseDialogFragment<ChangeBindPresenter> implements View.OnClickListener, ChangeBindContract.ChangeBindView {

    private TextView phoneCodeText;
    private EditText phoneInput;
    private EditText codeInput;
    private CountDownButton sendCodeButton;
    private ImageView backButton;
    private EditText passwordInput;
    private EditTextRelateButton submitButton;
    private LinearLayout agreementLayout;
    private LinearLayout bindLayout;
    private GeetestCaptchaHelper geetestValidator;
    private CheckBox agreementCheckBox;
    private Button closeAgreementButton;
    private TextView protocolText;
    private TextView agreementTitle;

    /**
     * The selected region code, set from the first region in initViews and replaced by a popup
     * selection; it is used both to check the number and in the SMS and bind requests.
     */
    private String regionNo;

    private final int modeOne = 0x00000001;
    private final int modeTwo = 0x00000002;

    private PopupWindow areaPopup;
    /**
     * initViews reads index 0 of this list, so it must hold at least one region.
     */
    private List<RegionInfo.RegionDetail> regionList;
    private RegionAdapter areaAdapter;

    private LoadingDialog loadingDialog;
    private LinearLayout areaLayout;
    private TextView tipText;
    private WebView agreementWebView;
    private ListView areaList;
    private ListView areaListView;
    /**
     * Set only when the screen is opened with a BUNDLE_LOGIN_RESULT argument; whether it is null
     * decides how onBindPhoneSuccess reports success.
     */
    private BelvaZaLoginResult loginResult;

    @Override
    public void onSmsSent() {
        sendCodeButton.stopCountdown();
        sendCodeButton.startCountdown();
    }

    @Override
    public void onBindPhoneSuccess() {
        // When opened with a login result, success goes back to the caller as RESULT_OK with the
        // BUNDLE_BIND_RESULT flag, instead of as a toast.
        if (loginResult != null) {
            Intent intent = new Intent();
            intent.putExtra("BUNDLE_BIND_RESULT", true);
            getActivity().setResult(Activity.RESULT_OK, intent);
        } else {
            ToastUtils.show(Functions.getResourceStr(ResIds.StringIds.bindSuccess));
        }

        dismissSafely();
    }

    @Override
    public void onChangeBindSuccess() {
        ToastUtils.show(Functions.getResourceStr(ResIds.StringIds.bindSuccess));
        dismissSafely();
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
        return ResIds.LayoutIds.bindPhone;
    }

    private void refreshSubmitState() {
        // All three inputs must be non-empty and the agreement must be checked; for example, with
        // every field filled but the box unchecked, the button stays disabled and greyed.
        boolean readyForSubmit = !TextUtils.isEmpty(phoneInput.getText()) && !TextUtils.isEmpty(codeInput.getText()) && !TextUtils.isEmpty(passwordInput.getText()) && agreementCheckBox.isChecked();
        if (readyForSubmit) {
            submitButton.setEnabled(true);
            submitButton.setTextColor(Functions.getColor(getActivity(), "belvaza_btn_text_white"));
        } else {
            submitButton.setEnabled(false);
            submitButton.setTextColor(Functions.getColor(getActivity(), "belvaza_edittext_hint_gray"));
        }
    }

    @Override
    protected void initViews() {
        // This uses phoneCodeText, so initArgs must already have looked the views up.
        regionList = SdkStateManager.getInstance().getRegions(getContext());
        areaAdapter = new RegionAdapter(getActivity(), regionList);
        // The first region is the default prefix, shown as "+ " followed by its code.
        regionNo = regionList.get(0).getRegionNo();
        phoneCodeText.setText("+ " + regionNo);

        geetestValidator = new GeetestCaptchaHelper(getActivity());
        loadingDialog = new LoadingDialog(getActivity());

        Bundle args = getArguments();
        if (args != null) {
            loginResult = args.getParcelable("BUNDLE_LOGIN_RESULT");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The window is sized each time the dialog starts, using the current orientation.
        adjustDialogWidth(getResources().getConfiguration().orientation);
    }

    /**
     * Sets the width to 315dp in landscape and 300dp in portrait, converted to pixels, with the
     * height wrapping the content. Any other orientation value, or a missing dialog, leaves the
     * size as it is.
     */
    private void adjustDialogWidth(int orientation) {
        Dialog dialog = getDialog();
        if (dialog != null) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                int width = Functions.dip2px(getContext(), 315);
                dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                int width = Functions.dip2px(getContext(), 300);
                dialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    @Override
    protected void handleConfigChange(Configuration newConfig) {
        // The width is applied again when the orientation changes while the screen stays alive.
        adjustDialogWidth(newConfig.orientation);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (geetestValidator != null) {
            geetestValidator.destroy();
        }
        if (sendCodeButton != null) {
            sendCodeButton.stopCountdown();
        }
    }

    @Override
    protected void initArgs() {
        phoneCodeText = (TextView) rootView.findViewById(ResIds.IdRes.areaCodeText);
        phoneInput = (EditText) rootView.findViewById(ResIds.IdRes.phoneInput);
        codeInput = (EditText) rootView.findViewById(ResIds.IdRes.codeInput);
        sendCodeButton = (CountDownButton) rootView.findViewById(ResIds.IdRes.sendCodeButton);
        areaList = (ListView) rootView.findViewById(ResIds.IdRes.areaList);
        // These views are found by resource name through resolveId, and onClick matches clicks
        // against names resolved the same way.
        backButton = (ImageView) rootView.findViewById(resolveId("imgBack2"));
        areaLayout = (LinearLayout) rootView.findViewById(resolveId("layPhone"));
        agreementCheckBox = (CheckBox) rootView.findViewById(ResIds.IdRes.agreementCheckBox);
        closeAgreementButton = (Button) rootView.findViewById(ResIds.IdRes.closeAgreementButton);
        tipText = (TextView) rootView.findViewById(ResIds.IdRes.tipText);
        protocolText = (TextView) rootView.findViewById(ResIds.IdRes.protocolText);
        agreementWebView = (WebView) rootView.findViewById(ResIds.IdRes.agreementWebView);
        passwordInput = (EditText) rootView.findViewById(ResIds.IdRes.passwordInput);
        submitButton = (EditTextRelateButton) rootView.findViewById(ResIds.IdRes.submitButton);
        agreementLayout = (LinearLayout) rootView.findViewById(ResIds.IdRes.agreementLayout);
        bindLayout = (LinearLayout) rootView.findViewById(ResIds.IdRes.bindLayout);
        agreementTitle = (TextView) rootView.findViewById(resolveId("tvAgreementTitle"));

        // Links the submit button to the three inputs and the checkbox, and the checkbox listener
        // below recomputes the enabled state on every toggle.
        submitButton.bindEditText(phoneInput).bindEditText(codeInput).bindEditText(passwordInput).bindEditText(agreementCheckBox);

        setAgreementText(protocolText);

        agreementCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                refreshSubmitState();
            }
        });
    }

    private void setAgreementText(TextView textView) {
        String agreementText = resolveString("tvProtocolTxt");

        String userAgreementText = resolveString("tvProtocolTxtUserClick");
        String privacyText = resolveString("tvProtocolTxtPrivacyClick");
        SpannableString spannableString = new SpannableString(agreementText);

        // lastIndexOf finds where each clickable phrase sits in the full sentence. For example, in
        // a 40-character sentence ending with a 10-character privacy phrase, privacyIdx is 30 and
        // that span covers 30 to 40. Both phrases must occur in the sentence, because an index of
        // -1 would give setSpan an invalid range.
        int userIdx = agreementText.lastIndexOf(userAgreementText);
        int privacyIdx = agreementText.lastIndexOf(privacyText);

        spannableString.setSpan(new AgreementSpan(AgreementUtils.USER, true), userIdx, userIdx + userAgreementText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AgreementSpan(AgreementUtils.USER_PRIVACY, false), privacyIdx, privacyIdx + privacyText.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        textView.setText(spannableString);
        // Without LinkMovementMethod, taps would not reach the ClickableSpans.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * A clickable agreement phrase. It sets the matching title, fetches the agreement URL for its
     * type, and on success loads that URL into the WebView and swaps the bind form for the
     * agreement panel.
     */
    public class AgreementSpan extends ClickableSpan {

        private int agreementType;
        private boolean isUserAgreement;

        public AgreementSpan(int agreementType, boolean isUserAgreement) {
            this.agreementType = agreementType;
            this.isUserAgreement = isUserAgreement;
        }

        @Override
        public void onClick(@NonNull View widget) {
            if (isUserAgreement) {
                agreementTitle.setText(Functions.getResourceStr(ResIds.StringIds.userAgreementTitle));
            } else {
                agreementTitle.setText(Functions.getResourceStr(ResIds.StringIds.privacyPolicyTitle));
            }

            // The panel switches only after the URL arrives; on failure the error is toasted and
            // the bind form stays visible, though the title has already changed.
            AgreementUtils.getAgreement(getActivity(), agreementType, new BelvaZaCallBack<String>() {
                @Override
                public void onFailure(int code, String error) {
                    ToastUtils.show(error);
                }

                @Override
                public void onSuccess(String t) {
                    agreementWebView.loadUrl(t);
                    agreementLayout.setVisibility(View.VISIBLE);
                    bindLayout.setVisibility(View.GONE);
                }
            });
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            // Draws the link in a fixed red with no underline.
            ds.setColor(Color.parseColor("#E83E2C"));
            ds.setUnderlineText(false);
        }
    }

    @Override
    protected void initData() {
        phoneCodeText.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        protocolText.setOnClickListener(this);
        closeAgreementButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    protected ChangeBindPresenter createPresenter() {
        return new ChangeBindPresenter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == resolveId("tvArea")) {
            showAreaPopup(areaLayout);
        } else if (id == ResIds.IdRes.sendCodeButton) {
            if (TextUtils.isEmpty(phoneInput.getText().toString())) {
                ToastUtils.show(Functions.getResourceStr(ResIds.StringIds.phoneEmpty));
                return;
            }

            // The number must be valid for the selected region before any captcha appears.
            if (!Functions.isMobileNum(regionNo, phoneInput.getText().toString())) {
                ToastUtils.show(Functions.getResourceStr(ResIds.StringIds.phoneInvalid));
                return;
            }

            // As on the other bind screen, a captcha success or skip leads to sendSmsCode, using
            // the selected region here.
            runGeetestBind(regionNo, phoneInput.getText().toString());
        } else if (id == ResIds.IdRes.protocolText) {
            // Shows the agreement panel without loading anything, so the WebView shows whatever it
            // last loaded.
            agreementLayout.setVisibility(View.VISIBLE);
            bindLayout.setVisibility(View.GONE);
        } else if (id == ResIds.IdRes.closeAgreementButton) {
            // Closing the agreement restores the bind form without clearing any input.
            agreementLayout.setVisibility(View.GONE);
            bindLayout.setVisibility(View.VISIBLE);
        } else if (id == resolveId("imgBack2")) {
            dismissSafely();
        } else if (id == ResIds.IdRes.submitButton) {
            // The password must be 6 to 16 characters long: a length of 5 or 17 is rejected, while
            // 6 and 16 pass.
            int pwdLength = passwordInput.getText().length();
            if (pwdLength < 6 || pwdLength > 16) {
                ToastUtils.show(Functions.getResourceStr(ResIds.StringIds.passwordLengthInvalid));
                return;
            }

            // Sends the region chosen by the user, unlike the fixed code on the other bind screen.
            presenter.bindPhone(regionNo, phoneInput.getText().toString(), codeInput.getText().toString(), passwordInput.getText().toString());
        }
    }

    /**
     * The captcha result, or null on a skip, is passed to sendSmsCode; an error shows a toast, and
     * failure or an error code requests nothing.
     */
    private void runGeetestBind(String regionNo, String phoneNum) {
        geetestValidator.startCaptcha(new CaptchaListener() {
            @Override
            public void onSuccess(String result) {
                presenter.sendSmsCode(regionNo, phoneNum, "bind", result);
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
                presenter.sendSmsCode(regionNo, phoneNum, "bind", null);
            }

            @Override
            public void onErrorCode(int code) {

            }
        });
    }

    public void showAreaPopup(View view) {
        // The popup and its list are built on first use and reused on later taps.
        if (areaPopup == null) {
            // 初始化分区弹窗
            int resId = Functions.getResLayoutId(getActivity(), "belvaza_area_choose");
            View areaView = LayoutInflater.from(getActivity()).inflate(resId, null, false);
            areaListView = (ListView) areaView.findViewById(resolveId("lvArea"));
            areaAdapter = new RegionAdapter(getActivity(), regionList);
            areaListView.setAdapter(areaAdapter);
            areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int pos, long l) {
                    Log.e(regionList.get(pos).getNameZhCn(), regionList.get(pos).getRegionNo());
                    // Updating regionNo here means later number checks and requests use the newly
                    // chosen code.
                    regionNo = regionList.get(pos).getRegionNo();
                    phoneCodeText.setText("+ " + regionNo);
                    areaPopup.dismiss();
                }
            });

            areaPopup = new PopupWindow();
            areaPopup.setContentView(areaView);
            areaPopup.setWidth(Functions.dip2px(getActivity(), 220));
            areaPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            areaPopup.setFocusable(true);
            areaPopup.setOutsideTouchable(false);
            ColorDrawable dw = new ColorDrawable(Functions.getColor(getActivity(), "belvaza_transparent"));
            areaPopup.setBackgroundDrawable(dw);
        }

        // Opens under the given anchor, the area layout in onClick, with no offset.
        areaPopup.showAsDropDown(view, 0, 0);
    }

    @Override
    public void showMessage(String message) {
        ToastUtils.show(Functions.getResourceStr(ResIds.StringIds.messageText));
    }

    /**
     * Opens the screen in a new host activity with type 3 and the login result; the caller
     * receives no result back.
     */
    public static void startBindPhone(Activity activity, BelvaZaLoginResult loginResult) {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_TYPE", 3);
        bundle.putParcelable("BUNDLE_LOGIN_RESULT", loginResult);
        Intent intent = new Intent(activity, BelvaZaOtherActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Same extras as startBindPhone, but launched through the launcher so that the RESULT_OK set
     * in onBindPhoneSuccess reaches the caller.
     */
    public static void startBindPhoneForResult(ActivityResultLauncher<Intent> launcher, Activity activity, BelvaZaLoginResult loginResult) {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_TYPE", 3);
        bundle.putParcelable("BUNDLE_LOGIN_RESULT", loginResult);
        Intent intent = new Intent(activity, BelvaZaOtherActivity.class);
        intent.putExtras(bundle);
        launcher.launch(intent);
    }

    @Override
    public void onVerifySuccess() {

    }

    @Override
    public void onVerifyFailed(String error) {

    }
}
