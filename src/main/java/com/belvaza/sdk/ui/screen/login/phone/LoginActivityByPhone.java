/*
 * Runs a phone-number login screen that hosts seven panels in one activity: password login,
 * SMS-code login, the SMS step of registration, the registration form, an agreement viewer,
 * password reset and activation code. Each panel is inflated from its ViewStub the first time
 * switchTab shows it, and one click listener dispatches on view ids resolved by name. Password,
 * guest and SMS-code requests pass through the captcha helper before reaching the presenter, whose
 * outcomes come back through the LoginView callbacks. All panels share one areaCode and
 * currentTab, and initViews needs the views that initParams binds. Unless a login succeeds or is
 * blocked, onDestroy reports a failed login.
 */
package com.belvaza.sdk.ui.screen.login.phone;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.PasswordCredential;
import androidx.credentials.PublicKeyCredential;
import androidx.core.content.ContextCompat;
import androidx.credentials.exceptions.GetCredentialException;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;
import com.belvaza.sdk.R;
import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.base.BaseMvpActivity;
import com.belvaza.sdk.geetest.CaptchaListener;
import com.belvaza.sdk.geetest.GeetestCaptchaHelper;
import com.belvaza.sdk.model.AccountInfo;
import com.belvaza.sdk.model.RegionInfo;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.tools.ActivityStack;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.Logger;
import com.belvaza.sdk.tools.LoginHelper;
import com.belvaza.sdk.tools.ResIds;
import com.belvaza.sdk.tools.SdkKeys;
import com.belvaza.sdk.tools.SdkStateManager;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.tools.YidunManager;
import com.belvaza.sdk.ui.RegionAdapter;
import com.belvaza.sdk.ui.screen.changebind.logintips.ChangeBindTipsDialog;
import com.belvaza.sdk.ui.screen.login.email.AccountListAdapter;
import com.belvaza.sdk.ui.screen.logoff.LogoffFragment;
import com.belvaza.sdk.view.CountDownButton;
import com.belvaza.sdk.view.EditTextRelateButton;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the view side of the login contract: the presenter it creates does the requests and
 * calls back into onLoginSuccess, onSmsSent, onActivationRequired and the other view methods,
 * which move the screen between panels.
 */
public class LoginActivityByPhone extends BaseMvpActivity<LoginPresenter> implements LoginContract.LoginView {

    /**
     * Each tab id is also the index of that panel's slot in tabViews, so 0 to 5 and 7 must stay
     * distinct and below the array length of 8; index 6 has no constant and holds reservedView.
     */
    public static final int TAB_PASSWORD = 0;  // 密码登录
    public static final int TAB_FAST = 1;      // 快速登录
    public static final int TAB_SMS = 2;         // 手机短信验证码
    public static final int TAB_REGISTER = 3;     // 注册
    public static final int TAB_PROTOCOL = 4;     // 用户协议
    public static final int TAB_FORGET  = 5;    // 忘记密码
    public static final int TAB_ACTIVATION = 7;    // 邀请码

    /**
     * Captcha helper created in initViews; password login, guest login and every SMS request call
     * startCaptcha first. It is told about configuration changes and destroyed in onDestroy.
     */
    private GeetestCaptchaHelper geetestHelper;
    private Button smsButton;
    /**
     * Countdown buttons for the register, fast-login and reset panels; onSmsSent restarts the one
     * for the current panel and onDestroy stops any that were inflated.
     */
    private CountDownButton registerCountDown;
    private CountDownButton fastCountDown;
    private Button protocolButton;
    private CountDownButton forgetCountDown;
    /**
     * Agreement boxes: registration and fast login both stop with a toast when their box is
     * unticked.
     */
    private CheckBox registerAgreeCheck, fastAgreeCheck;
    /**
     * Area-code labels, one per panel with a phone row; each shows "+ " followed by areaCode, and
     * refreshAreaCode or updateTabTitle rewrites the label of the panel being shown.
     */
    private TextView accountAreaText;
    private TextView smsAreaText;
    private TextView fastAreaText;
    private TextView forgetAreaText;

    /**
     * Clickable span for an agreement title: a tap records its URL and kind on the activity and
     * opens the agreement panel, and it draws in a fixed red with no underline.
     */
    public class AgreementSpan extends ClickableSpan {
        private String url;
        private boolean userAgreement;
        public AgreementSpan(String url, boolean isUserAgreement) {
            this.url = url;
            this.userAgreement = isUserAgreement;
        }
        @Override
        public void onClick(View widget) {
            // Both fields are set before switchTab because switchTab loads protocolUrl into the
            // WebView and updateTabTitle reads protocolIsUserAgreement to choose between the user
            // agreement and privacy policy titles.
            protocolUrl = url;
            protocolIsUserAgreement = userAgreement;
            switchTab(TAB_PROTOCOL);
        }
        @Override
        public void updateDrawState(TextPaint ds) {
            int protocolColor = Color.parseColor("#E83E2C");
            ds.setColor(protocolColor);
            ds.setUnderlineText(false);
        }
    }
    private boolean protocolIsUserAgreement;

    /**
     * One slot per tab id, 0 to 7; a null slot means that panel has not been inflated yet, and
     * switchTab fills it on first use.
     */
    private View[] tabViews = new View[8];
    private int currentTab = TAB_PASSWORD;
    /**
     * Panel shown before the agreement panel opened; the agreement panel's button switches back to
     * it. For example, opening the agreement from the register form stores 3, so the button
     * returns to registration.
     */
    private int lastProtocolTab;
    // 照顾 onDestroy 的登录失败回调，如果已经登录成功则不改变登录状态
    private boolean loginIncomplete = true;
    /**
     * URL of the agreement to show, set by AgreementSpan taps and loaded each time the agreement
     * panel is shown.
     */
    private String protocolUrl;

    /**
     * The layout is looked up by resource name at runtime rather than through a generated resource
     * field.
     */
    @Override
    protected int getLayoutId() {
        return Functions.getResLayoutId(this, "login_by_phone_layout");
    }

    /**
     * Progress dialog shown during presenter calls and the Facebook profile request; it exists
     * only after initViews runs.
     */
    private LoadingDialog loadingDialog;
    /**
     * Creates the helpers, loads saved accounts and the region list, then shows the first panel.
     * It uses fastLine, the tab labels and the header views, so it depends on initParams having
     * bound them. The starting panel comes from the BUNDLE_TYPE intent extra and defaults to
     * password login; the Facebook callback and third-party icon visibility are set up last.
     */
    @Override
    protected void initViews() {
        YidunManager.getInstance().initYidun(LoginActivityByPhone.this);
        loadingDialog = new LoadingDialog(LoginActivityByPhone.this);
        fastLine.setVisibility(View.INVISIBLE);
        geetestHelper = new GeetestCaptchaHelper(this);
        // Saved accounts fill the password panel and the account popup; the list may be null or
        // empty, and both cases leave the panel blank.
        accountList = AccountManager.getInstance().getAccountList();

        Logger.info("accounts: " + (accountList == null ? 0 : accountList.size()));

        pwdTab.setOnClickListener(clickListener);
        fastTab.setOnClickListener(clickListener);

        backImg.setOnClickListener(clickListener);
        closeImg.setOnClickListener(clickListener);

        // Seeds the slots from the panel fields; any that are still null get inflated by switchTab
        // when first shown.
        tabViews[TAB_PASSWORD] = accountView;
        tabViews[TAB_FAST] = fastView;
        tabViews[TAB_SMS] = smsView;
        tabViews[TAB_REGISTER] = registerView;
        tabViews[TAB_PROTOCOL] = protocolView;
        tabViews[TAB_FORGET] = forgetView;
        tabViews[6] = reservedView;
        tabViews[TAB_ACTIVATION] = activationView;

        // The default areaCode is the first region's number, so the region list must hold at least
        // one entry; an empty list makes get(0) throw.
        regionList = SdkStateManager.getInstance().getRegions(this);
        areaCode = regionList.get(0).getRegionNo();
        Intent intent = getIntent();
        if (intent != null) {
            // The extra should be one of the tab constants, since switchTab uses it directly as a
            // slot index.
            int type = intent.getIntExtra("BUNDLE_TYPE", TAB_PASSWORD);
            switchTab(type);
        } else {
            switchTab(TAB_PASSWORD);
        }
        initFacebook();
        applyThirdPartyVisibility();
    }

    /**
     * Sizes the window for the current orientation and binds the header views and the ViewStubs
     * that the rest of the activity relies on.
     */
    @Override
    protected void initParams() {
        adjustWindowSize(getResources().getConfiguration().orientation);
        bindMainViews();
        bindStubViews();
    }

    /**
     * Wires the three third-party login icons, which live in the main layout rather than in a
     * stub.
     */
    @Override
    protected void initListeners() {
        googleImg.setOnClickListener(clickListener);
        facebookImg.setOnClickListener(clickListener);
        touristImg.setOnClickListener(clickListener);
    }

    @Override
    protected LoginPresenter createPresenter() {
        return new LoginPresenter();
    }

    /**
     * Both showToast and showError log the text and show it as a toast; showMessage below drops
     * its text.
     */
    @Override
    public void showToast(String message) {
        Logger.info(message);
        ToastUtils.show(message);
    }

    @Override
    public void showError(String message) {
        Logger.info(message);
        ToastUtils.show(message);
    }

    @Override
    public void showMessage(String msg) {
    }

    /**
     * Uses the dialog built in initViews, with an empty message.
     */
    @Override
    public void showLoading() {
        loadingDialog.show("");
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    /**
     * Forwards the new configuration to the captcha helper, then resizes the window for the new
     * orientation.
     */
    @Override
    protected void handleConfigChange(Configuration newConfig) {
        if (geetestHelper != null) {
            geetestHelper.onConfigurationChanged(newConfig);
        }
        adjustWindowSize(newConfig.orientation);
    }

    /**
     * Sets the window width to 315 dp in landscape or 300 dp in portrait, with the height wrapping
     * the content; any other orientation value leaves the window as it is.
     */
    protected void adjustWindowSize(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setLayout(Functions.dip2px(LoginActivityByPhone.this, 315), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setLayout(Functions.dip2px(LoginActivityByPhone.this, 300), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /**
     * Inflates the ViewStub for one panel, looks up its children by id name, attaches the shared
     * click listener, stores the panel in tabViews and returns it. Each branch runs only while its
     * panel field is null, because a ViewStub can be inflated only once. It returns null when the
     * panel already exists or the tab has no stub, and switchTab calls it only for an empty slot.
     */
    private View inflateTab(int targetTab) {
        if (targetTab == TAB_PASSWORD && accountView == null) {
            Logger.info("账号密码 inflate");
            accountView = (RelativeLayout) accountStub.inflate();
            accountLayout = accountView.findViewById(resolveId("relPhone"));
            accountPhoneInput = accountView.findViewById(resolveId("etAccount"));
            accountPwdInput = accountView.findViewById(resolveId("etAccountPwd"));
            accountLoginButton = accountView.findViewById(resolveId("btnAccountLogin"));
            registerLinkText = accountView.findViewById(resolveId("tvRegister"));
            forgetText = accountView.findViewById(resolveId("tvForget"));
            accountAreaText = accountView.findViewById(resolveId("tvPwdArea"));
            showHideImg = accountView.findViewById(resolveId("imgShowHide"));
            accountSelectImg = accountView.findViewById(Functions.getIdId(LoginActivityByPhone.this, "imgAccountSelect"));

            // The login button is linked to both inputs through bindEditText; the same pattern
            // ties each panel's action button to the fields it submits.
            accountLoginButton.bindEditText(accountPhoneInput)
                    .bindEditText(accountPwdInput);
            accountPhoneInput.setHint(resolveString("etPhoneTxt21"));
            // Has no effect here unless the account popup has already built its list view.
            adjustAccountListHeight();

            accountLoginButton.setOnClickListener(clickListener);
            registerLinkText.setOnClickListener(clickListener);
            forgetText.setOnClickListener(clickListener);
            accountAreaText.setOnClickListener(clickListener);
            showHideImg.setOnClickListener(clickListener);
            accountSelectImg.setOnClickListener(clickListener);
            tabViews[TAB_PASSWORD] = accountView;
            return accountView;
        } else if (targetTab == TAB_FAST && fastView == null) {
            Logger.info("快捷登录 inflate");
            fastView = (LinearLayout) fastStub.inflate();
            fastLayout = fastView.findViewById(resolveId("layFastPhone"));
            fastAreaText = fastView.findViewById(resolveId("tvFastArea"));
            fastProtocolText = fastView.findViewById(resolveId("tvFastProtocol"));
            fastPhoneInput = fastView.findViewById(resolveId("etFastPhone"));
            fastCodeInput = fastView.findViewById(resolveId("etFastCode"));
            fastCountDown = fastView.findViewById(resolveId("btnFastSMS"));
            fastLoginButton = fastView.findViewById(resolveId("btnFastLogin"));
            fastAgreeCheck = fastView.findViewById(resolveId("btnFastCheck"));

            fastAreaText.setOnClickListener(clickListener);
            fastCountDown.setOnClickListener(clickListener);
            fastLoginButton.setOnClickListener(clickListener);

            fastLoginButton.bindEditText(fastPhoneInput)
                    .bindEditText(fastCodeInput);
            // When the SDK setting asks for it, the fast-login agreement box starts ticked;
            // otherwise the user must tick it before the fast-login button proceeds.
            if (SdkKeys.isFastLoginProtocol()) {
                fastAgreeCheck.setChecked(true);
            }
            tabViews[TAB_FAST] = fastView;
            // Turns the agreement sentence under the fast-login form into tappable links.
            setAgreementLinks(fastProtocolText);
            return fastView;
        } else if (targetTab == TAB_SMS && smsView == null) {
            Logger.info("短信验证码 inflate");
            smsView = (LinearLayout) smsStub.inflate();
            smsLayout = smsView.findViewById(resolveId("laySMSPhone"));
            smsAreaText = smsView.findViewById(resolveId("tvSMSArea"));
            // The registration phone number is typed on this panel and read again later by the
            // register form, the resend button and the registration hint.
            registerPhoneInput = smsView.findViewById(resolveId("etRegistePhone"));
            smsButton= smsView.findViewById(resolveId("btnSMS"));

            smsAreaText.setOnClickListener(clickListener);
            smsButton.setOnClickListener(clickListener);
            tabViews[TAB_SMS] = smsView;
            return smsView;
        } else if (targetTab == TAB_REGISTER && registerView == null) {
            // 注册
            Logger.info("注册界面 inflate");
            // The register tab sends the number typed on the SMS tab, so that tab is inflated too.
            if (smsView == null) inflateTab(TAB_SMS).setVisibility(View.GONE);
            // The register form has no phone field of its own: it submits registerPhoneInput from
            // the SMS panel, which is why that panel is inflated first and hidden.
            registerView = (LinearLayout) registerStub.inflate();
            registerTipText = registerView.findViewById(resolveId("tvRegisteTip"));
            registerCodeInput = registerView.findViewById(resolveId("etRegisteCode"));
            registerCountDown = registerView.findViewById(resolveId("btnRegisteSMS"));
            registerPwdInput = registerView.findViewById(resolveId("etRegistePwd"));
            registerPwdConfirmInput = registerView.findViewById(resolveId("etRegistePwdConfirm"));
            registerAgreeCheck = registerView.findViewById(resolveId("btnCheck"));
            registerProtocolText = registerView.findViewById(resolveId("tvProtocol"));
            registerConfirmButton = registerView.findViewById(resolveId("btnRegisterConfirm"));

            // Only the code and both password fields are bound, since the phone was entered and
            // checked on the SMS panel.
            registerConfirmButton.bindEditText(registerCodeInput)
                    .bindEditText(registerPwdInput)
                    .bindEditText(registerPwdConfirmInput);
            registerCountDown.setOnClickListener(clickListener);
            registerConfirmButton.setOnClickListener(clickListener);

            tabViews[TAB_REGISTER] = registerView;
            setAgreementLinks(registerProtocolText);
            return registerView;
        } else if (targetTab == TAB_PROTOCOL && protocolView == null) {
            Logger.info("协议 inflate");
            protocolView = (LinearLayout) protocolStub.inflate();
            // The WebView lives in this panel, so webView stays null until the agreement panel is
            // first shown.
            webView = protocolView.findViewById(resolveId("webView"));
            protocolButton = protocolView.findViewById(resolveId("btnProtocol"));
            protocolButton.setOnClickListener(clickListener);
            tabViews[TAB_PROTOCOL] = protocolView;
            return protocolView;
        } else if (targetTab == TAB_FORGET && forgetView == null) {
            // 找回登录密码
            Logger.info("忘记密码 inflate");
            // Unlike the register form, the reset form submits its own phone number, so its button
            // is bound to the phone field as well.
            forgetView = (LinearLayout) forgetStub.inflate();
            forgetLayout = forgetView.findViewById(resolveId("layForgetPhone"));
            forgetAreaText = forgetView.findViewById(resolveId("tvForgetArea"));
            forgetPhoneInput = forgetView.findViewById(resolveId("etForgetPhone"));
            forgetCodeInput = forgetView.findViewById(resolveId("etForgetCode"));
            forgetCountDown = forgetView.findViewById(resolveId("btnForgetSMS"));
            forgetPwdInput = forgetView.findViewById(resolveId("etForgetPwd"));
            forgetConfirmButton = forgetView.findViewById(resolveId("btnForgetComfirm"));

            forgetAreaText.setOnClickListener(clickListener);
            forgetCountDown.setOnClickListener(clickListener);
            forgetConfirmButton.setOnClickListener(clickListener);

            forgetConfirmButton.bindEditText(forgetPhoneInput).bindEditText(forgetCodeInput).bindEditText(forgetPwdInput);

            tabViews[TAB_FORGET] = forgetView;
            return forgetView;
        } else if (targetTab == TAB_ACTIVATION && activationView == null) {
            Logger.info("邀请码 inflate");
            // The activation panel has its own back image, and switchTab hides the title bar while
            // it is shown.
            activationView = (LinearLayout) activationStub.inflate();
            activationBackImg = activationView.findViewById(resolveId("imgActivationBack"));
            activationCodeInput = activationView.findViewById(resolveId("etActivationCode"));
            activationButton = activationView.findViewById(resolveId("btnActivation"));

            activationBackImg.setOnClickListener(clickListener);
            activationButton.setOnClickListener(clickListener);

            activationButton.bindEditText(activationCodeInput);

            tabViews[TAB_ACTIVATION] = activationView;
            return activationView;
        }
        return null;
    }

    /**
     * Turns the two agreement titles inside the "tvProtocolTxt" string into AgreementSpan links.
     * The titles are the strings "tvProtocolTxtUserClick" and "tvProtocolTxtPrivacyClick" of the
     * same language. Where a title appears more than once, only its last occurrence becomes a link.
     */
    private void setAgreementLinks(TextView protocolTextView) {
        // The sentence and both link titles come from string resources, so each language must
        // contain both titles inside the sentence for the spans to land on them.
        String resString = resolveString("tvProtocolTxt");
        String userUrl = resolveString("agreement_user_url");
        // The privacy URL resource is a format pattern; its placeholder receives the app id
        // returned by Functions.getMixAppId.
        String privacyUrl = String.format(resolveString("agreement_privacy_url"), Functions.getMixAppId());
        SpannableString span = new SpannableString(resString);
        String userClick = resolveString("tvProtocolTxtUserClick");
        String policyClick = resolveString("tvProtocolTxtPrivacyClick");
        int userIndexStart = resString.lastIndexOf(userClick);
        int policyIndexStart = resString.lastIndexOf(policyClick);
        // Each span runs from the title's start index to start plus title length; a title found at
        // index 12 with 8 characters covers characters 12 to 19.
        span.setSpan(new AgreementSpan(userUrl, true), userIndexStart, userIndexStart + userClick.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        span.setSpan(new AgreementSpan(privacyUrl, false), policyIndexStart, policyIndexStart + policyClick.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        protocolTextView.setText(span);
        // LinkMovementMethod makes the TextView pass taps to its ClickableSpans; without it the
        // agreement titles would be coloured but would not respond.
        protocolTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }
    /**
     * Phone rows of the four phone panels; they anchor the area popup and, for accountLayout, the
     * saved-account popup.
     */
    private RelativeLayout accountLayout;
    private LinearLayout fastLayout;
    private LinearLayout smsLayout;
    private LinearLayout forgetLayout;
    /**
     * Panel roots, null until inflateTab inflates the matching stub.
     */
    private RelativeLayout accountView;
    private LinearLayout forgetView;
    private WebView webView;
    private LinearLayout protocolView;
    private LinearLayout fastView;
    private LinearLayout smsView;
    private LinearLayout registerView;
    private LinearLayout reservedView;
    private LinearLayout activationView;

    private TextView fastTab;
    private TextView pwdTab; // 账号密码登录
    private TextView titleText;

    private ImageView logoImg;
    private ImageView backImg, closeImg;

    private RelativeLayout titleLayout;
    private LinearLayout tabLayout;
    /**
     * Underlines under the two main tab labels; switchTab shows one and keeps the other INVISIBLE
     * so the tab strip keeps its layout.
     */
    private View pwdLine;
    private View fastLine;
    private EditTextRelateButton accountLoginButton, fastLoginButton, forgetConfirmButton, activationButton, registerConfirmButton;

    /**
     * Third-party login row; applyThirdPartyVisibility shows only the enabled icons.
     */
    private ImageView touristImg;
    private ImageView googleImg;
    private ImageView facebookImg;
    private LinearLayout thirdPartyLayout;

    private TextView forgetText;
    private TextView registerLinkText;
    private EditText accountPhoneInput;
    private EditText accountPwdInput;
    private EditText forgetCodeInput;
    private EditText forgetPwdInput;
    private EditText registerPhoneInput, forgetPhoneInput;
    private EditText registerCodeInput, activationCodeInput;

    private EditText registerPwdInput;
    private EditText registerPwdConfirmInput;
    private EditText fastPhoneInput;
    private EditText fastCodeInput;

    private TextView registerProtocolText, fastProtocolText;
    private TextView registerTipText;
    private ImageView activationBackImg;

    /**
     * Stops any countdown still running on inflated panels and releases the captcha helper after
     * the base class teardown. When neither a successful nor a blocked login has cleared
     * loginIncomplete, closing the screen reports a login failure through LoginHelper with the
     * localized failure text.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (registerCountDown != null) {
            registerCountDown.stopCountdown();
        }
        if (fastCountDown != null) {
            fastCountDown.stopCountdown();
        }
        if (forgetCountDown != null) {
            forgetCountDown.stopCountdown();
        }
        if (geetestHelper != null) {
            geetestHelper.destroy();
        }
        Logger.info("LoginActivity  onDestroy");
        // 如果用户调用登录前直接关闭了APP，则登录失败
        if (loginIncomplete) {
            LoginHelper.onLoginFailed(Functions.getResourceStr(ResIds.StringIds.loginFailedTip));
        }
    }

    /**
     * The back key mirrors the header back arrow: while the arrow is visible, the reset and SMS
     * panels return to password login, the register form returns to the SMS panel, and other
     * panels stay put. When the arrow is hidden, as on the two main panels and the agreement
     * panel, the screen closes. The key-down is consumed, so the base class does not handle it.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            if (backImg.getVisibility() == View.VISIBLE) {
                if (currentTab == TAB_FORGET || currentTab == TAB_SMS) {
                    switchTab(TAB_PASSWORD);
                } else if (currentTab == TAB_REGISTER) {
                    switchTab(TAB_SMS);
                }
            } else {
                // 直接退出登录页面
                ActivityStack.finishTopActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        // Full-screen mode is reapplied on every resume, not only at creation.
        super.onResume();
        // 设置全屏
        setFullScreen();
    }

    /**
     * Starts Facebook login with profile and email permissions; the result comes back through
     * onActivityResult into callbackManager and then to the callback registered in initFacebook.
     */
    private void loginWithFacebook() {
        LoginManager.getInstance().logInWithReadPermissions(this, callbackManager, Arrays.asList("public_profile", "email"));
    }

    /**
     * Asks the Credential Manager for a Sign in with Google credential built with the web client
     * id from string resources. A returned credential goes to handleGoogleCredential; an error is
     * logged and its message shown as a toast.
     */
    private void loginWithGoogle() {
        CredentialManager credentialManager = CredentialManager.Companion.create(this);
        GetSignInWithGoogleOption googleIdOption = new GetSignInWithGoogleOption.Builder(resolveString("google_web_client_id")).build();

        GetCredentialRequest request = new GetCredentialRequest.Builder()
                .addCredentialOption(googleIdOption)
                .build();
        CancellationSignal googleCancellationSignal = new CancellationSignal();
        googleCancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
            @Override
            public void onCancel() {

            }
        });
        // Results arrive through the main thread's executor, so no thread is left behind; the UI work
        // still goes through runOnUiThread.
        credentialManager.getCredentialAsync(
                this,
                request,
                googleCancellationSignal,
                ContextCompat.getMainExecutor(this),
                new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                    @Override
                    public void onResult(final GetCredentialResponse response) {
                        // Handle successful Credentials Manager response
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handleGoogleCredential(response);
                            }
                        });
                    }

                    @Override
                    public void onError(final GetCredentialException e) {
                        // Handle failure
                        logError("google login error： " + e.getMessage());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(e.getMessage());
                            }
                        });
                    }
                }
        );
    }

    /**
     * Saved accounts from AccountManager; the account popup removes entries from this list and
     * from AccountManager together.
     */
    private List<AccountInfo> accountList;
    /**
     * One stub per panel, bound in initParams and inflated by inflateTab on first use.
     */
    private ViewStub accountStub;
    private ViewStub fastStub;
    private ViewStub smsStub;
    private ViewStub registerStub;
    private ViewStub protocolStub;
    private ViewStub forgetStub;
    private ViewStub areaChooseStub;
    private ViewStub activationStub;

    /**
     * Copies the first saved account's phone, password and area code into the password panel, and
     * shows the account selector only when there are at least two accounts. It runs on every
     * switch to the password panel, so returning there resets those fields and the shared areaCode
     * to the first account's values. A null or empty list changes nothing.
     */
    private void fillFirstAccount() {
        if (accountList != null && accountList.size() > 0) {
            AccountInfo infoVo = accountList.get(0);
            accountPhoneInput.setText(infoVo.getPhone());
            accountPwdInput.setText(infoVo.getPassword());
            accountAreaText.setText("+ " + infoVo.getAreaCode());
            areaCode = infoVo.getAreaCode() + "";
            if (accountList.size() > 1) {
                accountSelectImg.setVisibility(View.VISIBLE);
            }
        }
    }
    private ImageView accountSelectImg;

    /**
     * Gives the account list a fixed height of 35 dp per saved account, so four accounts make it
     * 140 dp. It does nothing before the popup has built accountListView or when no accounts
     * remain.
     */
    private void adjustAccountListHeight() {
        if (accountListView != null && accountList != null && accountList.size() > 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) accountListView.getLayoutParams();
            params.height = Functions.dip2px(this, accountList.size() * 35);
            accountListView.setLayoutParams(params);
        }
    }

    /**
     * Builds the saved-account popup once and reuses it, showing it 5 dp below the password
     * panel's phone row. Selecting an account fills area code, phone and password; the remove
     * callback edits both the list and AccountManager and keeps the panel in step.
     */
    public void showAccountPopup() {
        if (accountPopup == null) {
            View view = LayoutInflater.from(getActivity()).inflate(Functions.getResLayoutId(this, "belvaza_area_choose"), null);
            accountListView = view.findViewById(resolveId("lvArea"));
            LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) accountListView.getLayoutParams();
            // The list starts with wrap-content height; adjustAccountListHeight fixes its height
            // only after a removal.
            layout.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            accountAdapter = new AccountListAdapter(this, accountList, new AccountListAdapter.OnAccountRemoveListener() {
                @Override
                public void onRemove(final int position) {
                    Logger.info("移除" + accountList.get(position).getPhone());
                    AccountInfo infoVo = accountList.remove(position);
                    AccountManager.getInstance().removeAccount(infoVo);
                    accountAdapter.notifyDataSetChanged();
                    // With one account left there is nothing to choose, so the selector and the
                    // list hide. For example, removing one of two accounts leaves size 1, hides
                    // them and shows the remaining account in the inputs.
                    if (accountList.size() <= 1) {
                        accountSelectImg.setVisibility(View.GONE);
                        accountListView.setVisibility(View.GONE);
                    }
                    // The inputs show the new first account, or are cleared when the list becomes
                    // empty.
                    if (accountList.size() > 0) {
                        accountPhoneInput.setText(accountList.get(0).getPhone());
                        accountPwdInput.setText(accountList.get(0).getPassword());
                    } else {
                        accountPhoneInput.setText("");
                        accountPwdInput.setText("");
                        accountListView.setVisibility(View.GONE);
                    }
                    adjustAccountListHeight();
                }
            });
            accountListView.setAdapter(accountAdapter);
            // 记住账号
            accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AccountInfo infoVo = accountList.get(position);
                    // The chosen account's area code becomes the shared areaCode, so it also
                    // applies to later SMS or reset requests.
                    areaCode = infoVo.getAreaCode() + "";
                    accountAreaText.setText("+ " + infoVo.getAreaCode());
                    accountPhoneInput.setText(infoVo.getPhone());
                    accountPwdInput.setText(infoVo.getPassword());
                    accountPopup.dismiss();
                }
            });

            // The popup is 220 dp wide with wrap-content height and takes focus while shown.
            accountPopup = new PopupWindow();
            accountPopup.setContentView(view);
            accountPopup.setWidth(Functions.dip2px(this, 220));
            accountPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            accountPopup.setFocusable(true);
            accountPopup.setOutsideTouchable(false);
            ColorDrawable dw = new ColorDrawable(Functions.getColor(this, "belvaza_transparent"));
            accountPopup.setBackgroundDrawable(dw);
        }
        accountPopup.showAsDropDown(accountLayout, 0, Functions.dip2px(LoginActivityByPhone.this, 5));
    }

    /**
     * Builds the region popup once and shows it under the given phone row. Choosing a region
     * replaces the shared areaCode, and refreshAreaCode rewrites the label of the panel currently
     * shown; the list is the region list loaded in initViews.
     */
    public void showAreaPopup(View view, final TextView areaText) {
        if (areaPopup == null) {
            View contentView = LayoutInflater.from(getActivity()).inflate(Functions.getResLayoutId(this, "belvaza_area_choose"), null);
            areaListView = contentView.findViewById(resolveId("lvArea"));
            regionAdapter = new RegionAdapter(this, regionList);
            areaListView.setAdapter(regionAdapter);
            areaListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.e(regionList.get(position).getNameZhCn(), regionList.get(position).getRegionNo());
                    areaCode = regionList.get(position).getRegionNo();
                    refreshAreaCode();
                    areaPopup.dismiss();
                }
            });

            areaPopup = new PopupWindow();
            areaPopup.setContentView(contentView);
            areaPopup.setWidth(Functions.dip2px(this, 220));
            areaPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            areaPopup.setFocusable(true);
            areaPopup.setOutsideTouchable(false);
            ColorDrawable dw = new ColorDrawable(Functions.getColor(this, "belvaza_transparent"));
            areaPopup.setBackgroundDrawable(dw);
        }
        areaPopup.showAsDropDown(view, 0, 0);

    }

    /**
     * Writes "+ " and areaCode into the label of the current panel; the register form has no
     * label, and panels without a phone row are left alone. For example, choosing code 44 on the
     * reset panel shows "+ 44".
     */
    private void refreshAreaCode() {
        if (currentTab == TAB_FAST) {
            fastAreaText.setText("+ " + areaCode);
        } else if (currentTab == TAB_PASSWORD) {
            accountAreaText.setText("+ " + areaCode);
        } else if (currentTab == TAB_FORGET) {
            forgetAreaText.setText("+ " + areaCode);
        } else if (currentTab == TAB_SMS) {
            smsAreaText.setText("+ " + areaCode);
        }
    }

    /**
     * Moves the screen to a panel: the target slot is inflated if empty and shown, the other
     * inflated panels are hidden, then the header, tab strip, area labels, title and agreement
     * page are updated for the new panel.
     */
    private void switchTab(int tab) {
        // 分别切换各节点可见性
        for (int i=0; i < tabViews.length; i++) {
            if (i == tab) {
                if (tabViews[i] == null) {
                    Logger.info("模块view null，准备加载");
                    tabViews[i] = inflateTab(tab);
                }
                tabViews[i].setVisibility(View.VISIBLE);
            } else {
                if (tabViews[i] != null) {
                    tabViews[i].setVisibility(View.GONE);
                }
            }
        }
        // 切换主模块导航，设置可见性
        Logger.debug("change tab: " + tab);
        // Password and fast login are the main panels, with logo, close button, tab strip and
        // third-party row; every other panel shows a title and a back arrow instead.
        if (tab == TAB_PASSWORD || tab == TAB_FAST) {
            logoImg.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.GONE);
            closeImg.setVisibility(View.VISIBLE);
            tabLayout.setVisibility(View.VISIBLE);
            backImg.setVisibility(View.GONE);
            thirdPartyLayout.setVisibility(View.VISIBLE);
        } else {
            logoImg.setVisibility(View.GONE);
            titleText.setVisibility(View.VISIBLE);
            closeImg.setVisibility(View.GONE);
            tabLayout.setVisibility(View.GONE);
            backImg.setVisibility(View.VISIBLE);
            thirdPartyLayout.setVisibility(View.GONE);

            // The agreement panel hides the back arrow as well; its own button returns to
            // lastProtocolTab.
            if (tab == TAB_PROTOCOL) {
                backImg.setVisibility(View.GONE);
            }
        }

        if (tab == TAB_PASSWORD) {
            // Refills the form from the first saved account each time this panel is shown.
            fillFirstAccount();
            pwdLine.setVisibility(View.VISIBLE);
            fastLine.setVisibility(View.INVISIBLE);

            pwdTab.setTextColor(resolveColor("belvaza_text_content_black"));
            fastTab.setTextColor(resolveColor("belvaza_edittext_hint_gray"));

        } else if (tab == TAB_FAST) {
            pwdLine.setVisibility(View.INVISIBLE);
            fastLine.setVisibility(View.VISIBLE);

            // updateTabTitle does not touch the fast panel's label, so it is refreshed here.
            fastAreaText.setText("+ " + areaCode);

            pwdTab.setTextColor(resolveColor("belvaza_edittext_hint_gray"));
            fastTab.setTextColor(resolveColor("belvaza_text_content_black"));
        }
        // Must run before currentTab is overwritten, because it records the panel being left.
        if (tab == TAB_PROTOCOL) {
            lastProtocolTab = currentTab;
        }
        currentTab = tab;
        // 邀请码界面隐藏标题栏
        if (tab == TAB_ACTIVATION) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
        }
        // Sets the title and refreshes the area labels of the password, SMS and reset panels.
        updateTabTitle(tab);

        // load h5
        if (tab == TAB_PROTOCOL) {
            // The URL loads after the loop above has inflated the agreement panel, so webView is
            // set by now.
            webView.loadUrl(protocolUrl);
        }
    }

    /**
     * Picks the header title for a panel and refreshes its area-code label. The two main panels
     * get an empty title because the logo is shown instead; SMS and register share the
     * registration title; the agreement title follows protocolIsUserAgreement. Other tab ids, such
     * as activation, leave the title empty.
     */
    private void updateTabTitle(int tab) {
        String title = "";
        if (tab == TAB_PASSWORD) {
            title = "";
            accountAreaText.setText("+ " + areaCode);
        } else if (tab == TAB_FAST) {
            title = "";
        } else if (tab == TAB_SMS || tab == TAB_REGISTER) {
            title = Functions.getResourceStr(ResIds.StringIds.registerTitle);
            if (smsAreaText != null) {
                smsAreaText.setText("+ " + areaCode);
            }
        } else if (tab == TAB_PROTOCOL) {
            title = protocolIsUserAgreement ? Functions.getResourceStr(ResIds.StringIds.userAgreementTitle) : Functions.getResourceStr(ResIds.StringIds.privacyPolicyTitle);
        } else if (tab == TAB_FORGET) {
            title = Functions.getResourceStr(ResIds.StringIds.forgetPwdTitle);
            forgetAreaText.setText("+ " + areaCode);
        }
        titleText.setText(title);
    }
    /**
     * Shows the guest, Google and Facebook icons that SdkStateManager enables, initializing
     * Facebook when it is enabled, and hides the whole row when none of the three is.
     */
    private void applyThirdPartyVisibility() {
        if (SdkStateManager.getInstance().isGuestEnabled()) {
            touristImg.setVisibility(View.VISIBLE);
        }
        if (SdkStateManager.getInstance().hasGoogleLogin()) {
            googleImg.setVisibility(View.VISIBLE);
        }
        if (SdkStateManager.getInstance().hasFacebookLogin()) {
            // 初始化facebook
            this.initFacebook();
            facebookImg.setVisibility(View.VISIBLE);
        }
        if (!SdkStateManager.getInstance().isGuestEnabled() && !SdkStateManager.getInstance().hasGoogleLogin() && !SdkStateManager.getInstance().hasFacebookLogin()) {
            thirdPartyLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Runs the captcha, then logs in with the area code, phone and password as they read when the
     * captcha finishes, not when the button was tapped. A skipped captcha passes null as the
     * captcha result; an error is shown as a toast and a plain failure does nothing.
     */
    private void sendAccountLogin() {
        geetestHelper.startCaptcha(new CaptchaListener() {
            @Override
            public void onSuccess(String result) {
                presenter.loginByPassword(areaCode, accountPhoneInput.getText().toString(), accountPwdInput.getText().toString(), result);
            }
            @Override
            public void onSkip() {
                presenter.loginByPassword(areaCode, accountPhoneInput.getText().toString(), accountPwdInput.getText().toString(), null);
            }
            @Override
            public void onFailure(String message) {
            }
            @Override
            public void onError(String errMsg) {
                ToastUtils.show(errMsg);
            }
            @Override
            public void onErrorCode(int errorCode) {
            }
        });
    }

    /**
     * Guest login follows the same captcha flow, passing the captcha result, or null when skipped,
     * to presenter.touristLogin.
     */
    private void touristLogin() {
        geetestHelper.startCaptcha(new CaptchaListener() {
            @Override
            public void onSuccess(String result) {
                presenter.touristLogin(result);
            }
            @Override
            public void onSkip() {
                presenter.touristLogin(null);
            }
            @Override
            public void onFailure(String message) {
            }
            @Override
            public void onError(String errMsg) {
                ToastUtils.show(errMsg);
            }
            @Override
            public void onErrorCode(int errorCode) {
            }
        });
    }

    /**
     * Builds the registration hint as the localized prefix followed by "+", the area code, a space
     * and the phone, colouring everything after the prefix. For example, a 12-character prefix
     * with area code 44 and phone 7700 gives a 20-character text with characters 12 to 19
     * highlighted.
     */
    private void showRegisterTip(String phone) {
        String tipText = Functions.getResourceStr(ResIds.StringIds.registerTipPrefix);
        int highlightStart = tipText.length();
        tipText += "+" + areaCode + " " + phone;

        SpannableString spanText = new SpannableString(tipText);
        spanText.setSpan(new ForegroundColorSpan(Functions.getColorResource(this, ResIds.ColorIds.highlightColor)), highlightStart, spanText.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        registerTipText.setText(spanText);
    }

    /**
     * Created anew by each initFacebook call; onActivityResult forwards results to the most recent
     * one, which is the one the login callback is registered on.
     */
    private CallbackManager callbackManager;
    private PopupWindow accountPopup, areaPopup;
    private ListView accountListView, areaListView;
    private AccountListAdapter accountAdapter;

    // 地区选择
    private String areaCode;
    private RegionAdapter regionAdapter;
    /**
     * Regions loaded in initViews; the first entry supplies the default areaCode and the area
     * popup lists them all.
     */
    private List<RegionInfo.RegionDetail> regionList;

    /**
     * Initializes the Facebook SDK, creates a callback manager and registers the login callback on
     * it. A current token that has not expired is logged out first, so an earlier session is not
     * reused. Success goes to handleFacebookToken; cancel and error only show a toast.
     */
    private void initFacebook() {
        FacebookSdk.sdkInitialize(getApplicationContext());

        callbackManager = CallbackManager.Factory.create();

        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            Logger.logPair("LoginActivity", "facebook token \n是否失效:" + accessToken.isExpired());
            if (!accessToken.isExpired()) {
                Logger.logPair("LoginActivity", "facebook 退出");
                LoginManager.getInstance().logOut();
            }
        }
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Logger.logPair("facebook成功", loginResult.getAccessToken().getUserId());
                handleFacebookToken(loginResult.getAccessToken());
            }

            @Override
            public void onCancel() {
                Logger.logPair("Facebook onCancel", "222");
                ToastUtils.show(Functions.getResourceStr(R.string.cancelLoginTip));
            }

            @Override
            public void onError(FacebookException error) {
                Logger.logPair("onError", "3333");
                ToastUtils.show(error.getMessage());
            }
        });
    }

    /**
     * Passes every activity result to the Facebook callback manager, which handles only its own
     * requests.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Requests the Facebook profile fields with the login token, showing the loading dialog until
     * the Graph call completes. It reads id, name, email and picture.data.url and hands them, the
     * device MAC value and the token to presenter.thirdPartyLogin. When the response has no JSON
     * object, the dialog closes and no login is attempted.
     */
    public void handleFacebookToken(AccessToken token) {
        Bundle param = new Bundle();
        param.putString("fields", "id,name,gender,picture,email,age_range,first_name,last_name,link");
        final String accessToken = token.getToken();
        loadingDialog.show("");
        GraphRequest request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(final JSONObject object, GraphResponse response) {
                Logger.logPair("LoginActivity", GsonUtils.toJson(object));
                loadingDialog.dismiss();
                if (object != null) {
                    String id = object.optString("id");
                    String name = object.optString("name");
                    String email = object.optString("email");
                    String picture = "";
                    // A profile without a picture object makes getJSONObject throw; the exception
                    // is caught and the picture stays empty.
                    try {
                        picture = object.getJSONObject("picture").getJSONObject("data").optString("url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Argument order: provider, id, email, "none", name, picture URL, MAC value,
                    // access token; an empty email or picture is sent as an empty string.
                    presenter.thirdPartyLogin("facebook", id, TextUtils.isEmpty(email) ? "" : email, "none", name,
                            TextUtils.isEmpty(picture) ? "" : picture, Functions.getLocalMacAddress(), accessToken);
                }
            }
        });
        request.setParameters(param);
        request.executeAsync();
    }

    private boolean fromRegister;

    /**
     * Only a custom credential of the Google ID token type leads to a login; other credential
     * kinds reach no presenter call. The Google branch sends an empty id and the credential's
     * getId() in the position the Facebook path uses for email, followed by the display name, the
     * picture URI text or an empty string, the MAC value and the ID token.
     */
    public void handleGoogleCredential(GetCredentialResponse response) {
        // Handle the successfully returned credential.
        Credential credential = response.getCredential();
        if (credential instanceof PublicKeyCredential) {
            String responseJson = ((PublicKeyCredential) credential).getAuthenticationResponseJson();
        } else if (credential instanceof PasswordCredential) {
            String username = ((PasswordCredential) credential).getId();
            String password = ((PasswordCredential) credential).getPassword();
        } else if (credential instanceof CustomCredential) {
            if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credential.getType())) {
                GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.getData());
                logError("登录成功：" + googleIdTokenCredential.getId() + "\n" + googleIdTokenCredential.getDisplayName() + "\n" + googleIdTokenCredential.getProfilePictureUri());
                // getProfilePictureUri may be null, in which case the picture is sent as an empty
                // string.
                String pictureUrl = googleIdTokenCredential.getProfilePictureUri() != null ? googleIdTokenCredential.getProfilePictureUri().toString() : "";

                presenter.thirdPartyLogin("google", "", googleIdTokenCredential.getId(), "none", googleIdTokenCredential.getDisplayName(), pictureUrl, Functions.getLocalMacAddress(), googleIdTokenCredential.getIdToken());
            } else {
                // Catch any unrecognized custom credential type here.
                Log.e("GoogleLog", "Unexpected type of credential");
            }
        } else {
            // Catch any unrecognized credential type here.
            Log.e("GoogleLog", "Unexpected type of credential");
        }
    }

    /**
     * Package-private helper that logs under the LoginActivity tag.
     */
    void logError(String msg) {
        Logger.logPair("LoginActivity", msg);
    }

    /**
     * A blocked login counts as handled: loginIncomplete is cleared so onDestroy reports no
     * failure, the change-bind tips dialog opens and this screen closes.
     */
    @Override
    public void onLoginBlocked(String msg) {
        loginIncomplete = false;
        ChangeBindTipsDialog.openChangeBindTips(this, msg);
        ActivityStack.finishTopActivity();
    }

    /**
     * Records the result and clears loginIncomplete before closing. When the account has a logoff
     * application whose status is "contacted", the logoff screen opens with the result instead of
     * success being reported to the SDK API; otherwise success is reported. Both paths close this
     * screen.
     */
    @Override
    public void onLoginSuccess(BelvaZaLoginResult loginResult) {
        Logger.info("登录成功");
        loginIncomplete = false;
        LoginActivityByPhone.this.loginResult = loginResult;

        if(loginResult.getData().getLogoffApply() != null && loginResult.getData().getLogoffApply().getDealStatus().equals("contacted")) {
            LogoffFragment.start(LoginActivityByPhone.this, loginResult);
            ActivityStack.finishTopActivity();
        } else {
            BelvazaApi.getInstance().loginSuccessed(this.loginResult);
            ActivityStack.finishTopActivity();
        }
    }

    /**
     * Reacts to a sent SMS according to the panel that asked for it. From the SMS panel it moves
     * to the register form, shows the number in the hint and starts that form's countdown; the
     * fast, reset and register panels restart their own countdown. Each countdown is stopped
     * before it starts, so a resend begins from the full count.
     */
    @Override
    public void onSmsSent() {
        ToastUtils.show(Functions.getResourceStr(ResIds.StringIds.smsSentTip));
        // 如果在注册界面，设置倒计时
        if (currentTab == TAB_SMS) {
            switchTab(TAB_REGISTER);
            // The number comes from the SMS panel's input, which the register form submits as its
            // phone.
            showRegisterTip(registerPhoneInput.getText().toString());
            registerCountDown.stopCountdown();
            registerCountDown.startCountdown();
        } else if (currentTab == TAB_FAST) {
            fastCountDown.stopCountdown();
            fastCountDown.startCountdown();
        } else if (currentTab == TAB_FORGET) {
            forgetCountDown.stopCountdown();
            forgetCountDown.startCountdown();
        } else if (currentTab == TAB_REGISTER) {
            registerCountDown.stopCountdown();
            registerCountDown.startCountdown();
        }
    }

    private BelvaZaLoginResult loginResult;

    /**
     * Keeps the login result and its origin for the activation button, which sends them with the
     * result's token, then opens the activation panel.
     */
    @Override
    public void onActivationRequired(BelvaZaLoginResult loginResult, boolean fromRegister) {
        this.loginResult = loginResult;
        this.fromRegister = fromRegister;
        switchTab(TAB_ACTIVATION);
    }

    /**
     * After a successful reset, the confirm button is reset, the password panel opens and the
     * reset countdown stops.
     */
    @Override
    public void onResetPasswordSuccess(String msg) {
        Logger.info("密码重置:" + msg);
        ToastUtils.show(Functions.getResourceStr(ResIds.StringIds.pwdResetSuccessTip));
        forgetConfirmButton.reset();
        switchTab(TAB_PASSWORD);
        forgetCountDown.stopCountdown();
    }

    public void dismissAreaPopup() {
        if (areaPopup != null && areaPopup.isShowing()) {
            areaPopup.dismiss();
        }
    }

    /**
     * Binds the header, tab strip and third-party views by id name; initViews and switchTab use
     * them, so this must run first.
     */
    private void bindMainViews() {
        pwdTab = findViewById(resolveId("tvPwd"));
        fastTab = findViewById(resolveId("tvFast"));

        titleText = findViewById(resolveId("tvTitleModule"));
        logoImg = findViewById(resolveId("imgLogo"));

        backImg = findViewById(resolveId("imgBack"));
        closeImg = findViewById(resolveId("imgClose"));
        titleLayout = findViewById(resolveId("relTitle"));
        tabLayout = findViewById(resolveId("layTab"));
        pwdLine = findViewById(resolveId("linePwd"));
        fastLine = findViewById(resolveId("lineFast"));

        touristImg = findViewById(resolveId("imgTourist"));
        googleImg = findViewById(resolveId("imgGp"));
        facebookImg = findViewById(resolveId("imgFb"));
        thirdPartyLayout = findViewById(resolveId("layThird"));
    }

    /**
     * Binds the panel stubs that inflateTab inflates later.
     */
    private void bindStubViews() {
        accountStub = findViewById(resolveId("stubAccount"));
        fastStub = findViewById(resolveId("stubFast"));
        smsStub = findViewById(resolveId("stubSMS"));
        registerStub = findViewById(resolveId("stubRegiste"));
        protocolStub = findViewById(resolveId("stubProtocol"));
        forgetStub = findViewById(resolveId("stubForget"));
        areaChooseStub = findViewById(resolveId("stubAreaChoose"));
        activationStub = findViewById(resolveId("stubActivation"));
    }

    /**
     * Single listener for every clickable view; it compares the view id with ids resolved by name
     * at each click and runs the first branch that matches.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int currentId = v.getId();
            if (currentId == resolveId("tvPwd")) {
                switchTab(TAB_PASSWORD);
            } else if (currentId == resolveId("tvFast")) {
                switchTab(TAB_FAST);
            } else if (currentId == resolveId("tvRegister")) {
                switchTab(TAB_SMS);
            } else if (currentId == resolveId("btnSMS")) {
                // The SMS panel checks the number before any request: an empty number shows one
                // toast, and a number Functions.isMobileNum rejects for the current areaCode shows
                // another.
                if (TextUtils.isEmpty(registerPhoneInput.getText().toString())) {
                    ToastUtils.show(Functions.getResourceStr(ResIds.StringIds.phoneEmptyTip));
                    return;
                } else if (!Functions.isMobileNum(areaCode, registerPhoneInput.getText().toString())) {
                    ToastUtils.show(Functions.getResourceStr(ResIds.StringIds.phoneInvalidTip));
                    return;
                }
                // The type string tells the presenter what the code is for: "regist" here and for
                // the register form's resend button, "login" for fast login and "password" for
                // reset. The resend button sends the SMS panel's number without checking it again.
                requestSmsCode(registerPhoneInput.getText().toString(), "regist");
            } else if (currentId == resolveId("btnRegisteSMS")) {
                // 请求获取验证码
                requestSmsCode(registerPhoneInput.getText().toString(), "regist");
            } else if (currentId == resolveId("btnRegisterConfirm")) {
                // Checks run in order: agreement ticked, both passwords equal, password passing
                // Functions.checkPwd; the first failure shows its toast and stops.
                if (!registerAgreeCheck.isChecked()) {
                    ToastUtils.show(resolveString("ys4funAgreementTips"));
                    return;
                }
                if (!registerPwdInput.getText().toString().equals(registerPwdConfirmInput.getText().toString())) {
                    ToastUtils.show(Functions.getResourceStr(ResIds.StringIds.pwdMismatchTip));
                    return;
                }
                if (!Functions.checkPwd(registerPwdInput.getText().toString())) {
                    ToastUtils.show(resolveString("tvPwdTipTxt"));
                    return;
                }
                presenter.register(areaCode, registerPhoneInput.getText().toString(), registerCodeInput.getText().toString(), registerPwdInput.getText().toString(), "");
            } else if (currentId == resolveId("tvProtocol")) {
                // 显示用户协议界面
                switchTab(TAB_PROTOCOL);
            } else if (currentId == resolveId("btnProtocol")) {
                // Returns to the panel recorded when the agreement opened.
                switchTab(lastProtocolTab);
            } else if (currentId == resolveId("imgBack")) {
                // Same back rules as the visible-arrow case in onKeyDown.
                if (currentTab == TAB_SMS || currentTab == TAB_FORGET) {
                    switchTab(TAB_PASSWORD);
                } else if (currentTab == TAB_REGISTER) {
                    switchTab(TAB_SMS);
                }
            }
            // 账号登录
            else if (currentId == resolveId("btnAccountLogin")) {
                sendAccountLogin();
            }
            // ================== 快捷登录 ====================
            // 快捷登录用户先发送验证码
            else if (currentId == resolveId("btnFastSMS")) {
                // Same phone checks as on the SMS panel, but the empty-number toast uses a
                // different string.
                if (TextUtils.isEmpty(fastPhoneInput.getText().toString())) {
                    ToastUtils.show(resolveString("belvaza_sdk_phone_num_error21"));
                    return;
                } else if (!Functions.isMobileNum(areaCode, fastPhoneInput.getText().toString())) {
                    ToastUtils.show(Functions.getResourceStr(ResIds.StringIds.phoneInvalidTip));
                    return;
                }
                requestSmsCode(fastPhoneInput.getText().toString(), "login");
            }
            // 快捷登录 验证码登录
            else if (currentId == resolveId("btnFastLogin")) {
                // Fast login requires the agreement box before the phone and code are sent.
                if (!fastAgreeCheck.isChecked()) {
                    ToastUtils.show(resolveString("ys4funAgreementTips"));
                    return;
                }
                presenter.loginByCode(areaCode, fastPhoneInput.getText().toString(), fastCodeInput.getText().toString());
            }
            // ================== 快捷登录 end ====================
            else if (currentId == resolveId("imgClose")) {
                // The close image finishes the top activity through ActivityStack, which leaves
                // loginIncomplete set, so onDestroy reports a failed login.
                ActivityStack.finishTopActivity();
            }
            // 忘记密码
            else if (currentId == resolveId("tvForget")) {
                switchTab(TAB_FORGET);
            }
            // 重置密码
            else if (currentId == resolveId("btnForgetComfirm")) {
                // The reset form checks only that a phone is present and that the new password
                // passes Functions.checkPwd; the number's format is checked by the SMS button.
                if (TextUtils.isEmpty(forgetPhoneInput.getText().toString())) {
                    ToastUtils.show(resolveString("belvaza_sdk_phone_num_error2"));
                    return;
                }
                if (!Functions.checkPwd(forgetPwdInput.getText().toString())) {
                    ToastUtils.show(resolveString("tvPwdTipTxt"));
                    return;
                }
                presenter.resetPassword(areaCode, forgetPhoneInput.getText().toString(), forgetCodeInput.getText().toString(), forgetPwdInput.getText().toString());
            } else if (currentId == resolveId("btnForgetSMS")) {
                if (TextUtils.isEmpty(forgetPhoneInput.getText().toString())) {
                    ToastUtils.show(Functions.getResourceStr(ResIds.StringIds.phoneEmptyTip));
                    return;
                } else if (!Functions.isMobileNum(areaCode, forgetPhoneInput.getText().toString())) {
                    ToastUtils.show(Functions.getResourceStr(ResIds.StringIds.phoneInvalidTip));
                    return;
                }
                requestSmsCode(forgetPhoneInput.getText().toString(), "password");
            } else if (currentId == resolveId("btnActivation")) {
                // Uses the loginResult and fromRegister stored by onActivationRequired, plus the
                // token from that result.
                presenter.activate(activationCodeInput.getText().toString(), loginResult, fromRegister, loginResult.getData().getToken());
            }
            else if (currentId == resolveId("tvForgetArea")) {
                // Each area label opens the region popup under its own panel's phone row.
                showAreaPopup(forgetLayout, forgetAreaText);
            } else if (currentId == resolveId("tvFastArea")) {
                showAreaPopup(fastLayout, fastAreaText);
            } else if (currentId == resolveId("tvSMSArea")) {
                showAreaPopup(smsLayout, smsAreaText);
            } else if (currentId == resolveId("tvPwdArea")) {
                showAreaPopup(accountLayout, accountAreaText);
            } else if (currentId == resolveId("imgActivationBack")) {
                // Leaving activation clears the typed code before returning to password login.
                activationCodeInput.setText("");
                switchTab(TAB_PASSWORD);
            } else if (currentId == resolveId("imgTourist")) {
                touristLogin();
            } else if (currentId == resolveId("imgGp")) {
                loginWithGoogle();
            } else if (currentId == resolveId("imgFb")) {
                loginWithFacebook();
            } else if (currentId == Functions.getIdId(LoginActivityByPhone.this, "imgAccountSelect")) {
                showAccountPopup();
            } else if (currentId == Functions.getIdId(LoginActivityByPhone.this, "imgShowHide")) {
                // passwordVisible starts false, so the first tap shows the password as plain text
                // with the open-eye icon and the next tap masks it again.
                if (passwordVisible) {
                    accountPwdInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showHideImg.setBackgroundResource(Functions.getDrawableId(LoginActivityByPhone.this, "belvaza_eye_close"));
                } else {
                    accountPwdInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showHideImg.setBackgroundResource(Functions.getDrawableId(LoginActivityByPhone.this, "belvaza_eye_open"));
                }
                passwordVisible = !passwordVisible;
            }
         }
    };
    private boolean passwordVisible;
    private ImageView showHideImg;

    /**
     * Runs the captcha, then asks the presenter to send a code of the given type. The phone is
     * captured when the button is tapped, while areaCode is read when the captcha finishes; a
     * skipped captcha passes null.
     */
    private void requestSmsCode(final String phone, final String type) {
        geetestHelper.startCaptcha(new CaptchaListener() {
            @Override
            public void onSuccess(String result) {
                presenter.sendSmsCode(areaCode, phone, type, result);
            }

            @Override
            public void onError(String errMsg) {
                ToastUtils.show(errMsg);
            }

            @Override
            public void onFailure(String message) {
            }

            @Override
            public void onSkip() {
                presenter.sendSmsCode(areaCode, phone, type, null);
            }

            @Override
            public void onErrorCode(int errorCode) {
            }
        });
    }
}
