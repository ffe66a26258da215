/*
 * Runs the SDK's login dialog as a single activity that swaps between panels held in tabViews and
 * indexed by the TAB_ constants: password login, e-mail code login, phone entry for sign-up,
 * registration, agreement viewer, password reset and activation code. Each panel is inflated from
 * its ViewStub the first time showTab selects it, and one shared click listener dispatches every
 * button by resource id. Captcha-guarded requests, the Facebook, Google and tourist logins all go
 * to the presenter, which answers through the EmailLoginView callbacks that switch tabs, restart
 * countdowns or finish the activity. regionCode is shared state read by every phone request and
 * written by the region and account pickers.
 */
package com.belvaza.sdk.ui.screen.login.email;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.text.InputType;
import android.text.SpannableString;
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
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.geetest.CaptchaListener;
import com.belvaza.sdk.geetest.GeetestCaptchaHelper;
import com.belvaza.sdk.model.AccountInfo;
import com.belvaza.sdk.model.RegionInfo;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.tools.ActivityStack;
import com.belvaza.sdk.tools.AgreementUtils;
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
import com.belvaza.sdk.ui.screen.logoff.LogoffFragment;
import com.belvaza.sdk.view.CountDownButton;
import com.belvaza.sdk.view.EditTextRelateButton;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseMvpActivity<EmailLoginPresenter> implements EmailLoginContract.EmailLoginView {
    /**
     * The constants double as indexes into tabViews, so each must be distinct and below its length
     * of 8. Index 6 has no constant and is filled with reservedTabLayout.
     */
    public static final int TAB_FAST = 1;
    public static final int TAB_ACCOUNT = 0;
    public static final int TAB_FORGET = 5;
    public static final int TAB_PROTOCOL = 4;
    public static final int TAB_REGISTER = 3;
    public static final int TAB_SMS = 2;
    public static final int TAB_ACTIVATION = 7;
    private EditText registerPassword;
    private GeetestCaptchaHelper geeTest;
    private EditText activationCode;
    private LoadingDialog loadingDialog;
    private TextView registerProtocolView;
    /**
     * Set together with userAgreementFlag by AgreementSpan just before the agreement tab opens;
     * showTab then loads this URL and picks the title from the flag.
     */
    private String protocolUrl;
    private TextView fastProtocolView;
    private boolean userAgreementFlag;
    private TextView pwdAreaCodeView;
    /**
     * Saved accounts read from AccountManager in initViews. Element 0 fills the password tab, and
     * the account popup removes entries from this same list as well as from the store.
     */
    private List<AccountInfo> accountList;
    private TextView fastAreaView;
    private AccountListAdapter accountAdapter;
    private TextView forgetAreaView;
    private PopupWindow regionPopup;
    private TextView smsAreaView;

    private PopupWindow accountPopup;
    // 快速登录
    private EditText fastPhone;
    private RelativeLayout accountPhoneLayout;
    private ImageView accountSelectButton;
    private EditText fastCode;
    /**
     * One slot per TAB_ constant. A null slot means that panel's stub has not been inflated yet;
     * createTabView writes the inflated root back here so later calls only toggle visibility.
     */
    private View[] tabViews = new View[8];
    private LinearLayout fastPhoneLayout;
    private EditText forgetPhone;
    // 忘记密码
    private LinearLayout forgetPhoneLayout;
    private EditText forgetCode;
    private LinearLayout smsPhoneLayout;
    private EditText forgetPassword;
    private CheckBox registerAgreementCheck;
    private RegionAdapter regionAdapter;
    /**
     * The tab that was showing when the agreement viewer opened, so the viewer's button can return
     * to it.
     */
    private int lastProtocolTab;

    private EditText registerPasswordConfirm;
    /**
     * Stored with loginResult by onInviteLoginSuccess and handed unchanged to bindActivationCode
     * when the activation button is pressed.
     */
    private boolean activationRequired;

    private BelvaZaLoginResult loginResult;
    private EditTextRelateButton activationButton;

    /**
     * initViews switches straight to TAB_FAST, so this starting value is overwritten before any
     * input. The back key, updateAreaText and onSmsCodeSent all branch on it.
     */
    private int currentTab = TAB_ACCOUNT;
    private CallbackManager callbackManager;
    private List<RegionInfo.RegionDetail> regionList;
    private ListView regionListView;
    private ListView accountListView;

    private EditTextRelateButton accountLoginButton;

    private ImageView passwordToggleButton;
    /**
     * False means the password is masked, so the first tap on the eye icon reveals it.
     */
    private boolean passwordVisible;

    private Button smsButton;
    private EditText smsPhone;
    private EditText registerCode;
    private LinearLayout fastLayout;
    private LinearLayout smsLayout;
    private LinearLayout registerLayout;
    private LinearLayout protocolLayout;
    private WebView protocolWebView;
    private LinearLayout forgetLayout;
    // 第 6 个模块位置，未加载
    private LinearLayout reservedTabLayout;
    private LinearLayout activationLayout;
    private LinearLayout thirdPartyLayout;
    private ImageView logoView, backButton, closeButton, activationBackButton,touristButton, googleButton, facebookButton;
    private TextView titleView, registerTipView;
    private RelativeLayout titleLayout;
    private RelativeLayout accountLayout;
    private TextView forgetTextView;
    private TextView registerTextView;
    private EditText accountPhone;
    private EditText accountPassword;

    /**
     * While true, onDestroy reports a canceled login to LoginHelper. A successful login and the
     * change-bind hand-off clear it first, so closing the dialog after them is not reported as a
     * cancellation.
     */
    private boolean showExitTip = true;
    // 快速登录
    private EditTextRelateButton fastLoginButton;
    private CheckBox fastAgreementCheck;
    private EditTextRelateButton registerConfirmButton;

    private CountDownButton registerSmsButton;
    private EditTextRelateButton forgetConfirmButton;
    private CountDownButton fastSmsButton;
    private CountDownButton forgetSmsButton;
    private Button protocolButton;
    /**
     * A ViewStub can be inflated only once; createTabView guards this by inflating only while the
     * matching panel field is still null.
     */
    private ViewStub accountStub, fastStub, smsStub, registerStub, protocolStub, forgetStub, areaStub, activationStub;

    /**
     * Area code as text, seeded from the first region in initViews and replaced by the region
     * popup or by picking a saved account. The e-mail code and fast login requests do not use it.
     */
    private String regionCode;


    @Override
    public void onDestroy() {
        // Countdown buttons exist only for panels that were actually inflated, hence each null
        // check before stopping them.
        super.onDestroy();
        if (registerSmsButton != null) {
            registerSmsButton.stopCountdown();
        }
        if (fastSmsButton != null) {
            fastSmsButton.stopCountdown();
        }
        if (forgetSmsButton != null) {
            forgetSmsButton.stopCountdown();
        }
        if (geeTest != null) {
            geeTest.destroy();
        }

        Logger.info("LoginActivity  onDestroy");
        // Any exit not preceded by a successful login or the change-bind dialog ends here and is
        // reported as a canceled login.
        if (showExitTip) {
            LoginHelper.onLoginFailed(Functions.getResourceStr(ResIds.string.belvazaLoginCanceled));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key follows the same mapping as imgBack while the back icon is visible: SMS and
        // reset tabs return to the password tab, registration returns to the SMS tab, and the
        // activation tab does nothing. Where the icon is hidden (password, fast and agreement
        // tabs) the key finishes the dialog instead. The event is consumed in every case.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
            if (backButton.getVisibility() == View.VISIBLE) {
                if (currentTab == LoginActivity.TAB_SMS || currentTab == LoginActivity.TAB_FORGET) {
                    showTab(LoginActivity.TAB_ACCOUNT);
                } else if (currentTab == LoginActivity.TAB_REGISTER) {
                    showTab(LoginActivity.TAB_SMS);
                }
            } else {
                ActivityStack.finishTopActivity();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }



    @Override
    protected void onResume() {
        super.onResume();
        setFullScreen();
    }


    /**
     * 绑定输入布局
     */
    private void bindStubs() {
        // 输入模块
        accountStub = (ViewStub) findViewById(resolveId("stubAccount"));
        // Only locates the stubs; nothing is inflated until createTabView needs a panel.
        fastStub = (ViewStub) findViewById(resolveId("stubFast"));
        smsStub = (ViewStub) findViewById(resolveId("stubSMS"));
        registerStub = (ViewStub) findViewById(resolveId("stubRegiste"));
        protocolStub = (ViewStub) findViewById(resolveId("stubProtocol"));
        forgetStub = (ViewStub) findViewById(resolveId("stubForget"));
        areaStub = (ViewStub) findViewById(resolveId("stubAreaChoose"));
        activationStub = (ViewStub) findViewById(resolveId("stubActivation"));
    }

    private void startFacebookLogin() {
        // Opens the Facebook login with profile and e-mail permissions. The outcome arrives
        // through callbackManager, which exists only if showThirdPartyIcons ran initFacebookLogin,
        // and is delivered once onActivityResult forwards the result.
        List<String> permissions = Arrays.asList("public_profile", "email");
        LoginManager.getInstance().logInWithReadPermissions(this, callbackManager, permissions);
    }


    private void startGoogleLogin() {
        // Builds a Credential Manager request with the Sign in with Google option, using the web
        // client id from the google_web_client_id string resource.
        final CredentialManager credentialManager = CredentialManager.Companion.create(this);
        GetSignInWithGoogleOption googleIdOption = new GetSignInWithGoogleOption.Builder(resolveString("google_web_client_id"))
                .build();
        GetCredentialRequest request = new GetCredentialRequest.Builder()
                .addCredentialOption(googleIdOption)
                .build();

        // The listener is empty and nothing here calls cancel, so the request runs until the user
        // or the system ends it.
        final CancellationSignal cancellationSignal = new CancellationSignal();
        cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });

        // Callbacks run on the main executor and are posted again with runOnUiThread. A credential
        // goes to handleGoogleCredential; an error is logged and its message shown as a toast.
        credentialManager.getCredentialAsync(
                this,
                request,
                cancellationSignal,
                ContextCompat.getMainExecutor(this),
                new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                    @Override
                    public void onResult(final GetCredentialResponse response) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handleGoogleCredential(response);
                            }
                        });
                    }

                    @Override
                    public void onError(final GetCredentialException e) {
                        logMessage("google login error： " + e.getMessage());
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
     * Runs right after showTab(TAB_ACCOUNT), which inflates the account panel, so these fields
     * exist by then. The first saved account fills phone, password and area label, and regionCode
     * is set to its area so login uses that account's code. The selector arrow appears only when
     * there is more than one account.
     */
    private void fillAccountFields() {
        if (accountList != null && accountList.size() > 0) {
            AccountInfo info = accountList.get(0);
            accountPhone.setText(info.getPhone());
            accountPassword.setText(info.getPassword());
            pwdAreaCodeView.setText("+ " + info.getAreaCode());
            regionCode = "" + info.getAreaCode();
            if (accountList.size() > 1) {
                accountSelectButton.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The list is sized at 35dp per account, so three accounts give 105dp, converted to pixels by
     * dip2px. Before the popup has been built accountListView is still null and nothing happens,
     * as also for an empty list.
     */
    private void updateAccountListHeight() {
        if (accountListView != null) {
            if (accountList != null && accountList.size() > 0) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) accountListView.getLayoutParams();
                // 每个列表项 35dp
                lp.height = Functions.dip2px(this,accountList.size() * 35);
                accountListView.setLayoutParams(lp);
            }
        }
    }

    /**
     * Only the area label of the current tab receives the new code, e.g. choosing a region while
     * on the reset tab rewrites forgetAreaView. Tabs without an area label are left alone.
     */
    private void updateAreaText() {
        if (currentTab == TAB_FAST) {
            fastAreaView.setText("+ " + regionCode);
        } else if (currentTab == TAB_ACCOUNT) {
            pwdAreaCodeView.setText("+ " + regionCode);
        } else if (currentTab == TAB_FORGET) {
            forgetAreaView.setText("+ " + regionCode);
        } else if (currentTab == TAB_SMS) {
            smsAreaView.setText("+ " + regionCode);
        }
    }

    private void showTab(int tabType) {
        // Shows the selected panel, inflating it through createTabView when its slot is empty, and
        // hides every other panel already inflated.
        for (int i = 0; i < tabViews.length; i++) {
            if (i == tabType) {
                View view = tabViews[i];
                if (view == null) {
                    Logger.info("模块view null，准备加载");
                    view=createTabView(tabType);
                }
                view.setVisibility(View.VISIBLE);// 显示
            } else {
                View view = tabViews[i];
                if (view != null) {
                    view.setVisibility(View.GONE);
                }
            }
        }
        Logger.debug("change tab: " + tabType);
        // logo、关闭按钮与第三方登录只在登录页显示
        if (tabType == TAB_ACCOUNT || tabType == TAB_FAST) {
            logoView.setVisibility(View.VISIBLE);
            closeButton.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            thirdPartyLayout.setVisibility(View.VISIBLE);
        } else {
            logoView.setVisibility(View.GONE);
            closeButton.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            thirdPartyLayout.setVisibility(View.GONE);
            // The agreement tab hides both back and close, so its own button is the way out.
            if (tabType == TAB_PROTOCOL) {
                backButton.setVisibility(View.GONE);
            }
        }
        // Must run before currentTab is overwritten, otherwise the agreement tab would record
        // itself as the tab to return to.
        if (tabType == TAB_PROTOCOL) {
            lastProtocolTab = currentTab;
        }
        currentTab = tabType;
        // The activation panel has its own back icon, so the shared title bar is hidden there.
        if (currentTab == TAB_ACTIVATION) {
            titleLayout.setVisibility(View.GONE);
        } else {
            titleLayout.setVisibility(View.VISIBLE);
        }

        if (tabType == TAB_PROTOCOL) {
            if (userAgreementFlag) {
                titleView.setText(resolveString("ys4funUserAgreement"));
            } else {
                titleView.setText(resolveString("ys4funPrivacyAgreement"));
            }
            // protocolUrl was set by AgreementSpan immediately before this tab was requested.
            protocolWebView.loadUrl(protocolUrl);
        } else {
            titleView.setText(resolveString("textViewValue3"));
        }

    }




    private void showThirdPartyIcons() {
        // Each icon is shown only when SdkStateManager enables it. Facebook is also initialised
        // here, so callbackManager exists only when Facebook login is offered. With none enabled
        // the whole row is hidden.
        if (SdkStateManager.getInstance().isGuestEnabled()) {
            touristButton.setVisibility(View.VISIBLE);
        }
        if (SdkStateManager.getInstance().hasGoogleLogin()) {
            googleButton.setVisibility(View.VISIBLE);
        }
        if (SdkStateManager.getInstance().hasFacebookLogin()) {
            initFacebookLogin();
            facebookButton.setVisibility(View.VISIBLE);
        }
        if (!SdkStateManager.getInstance().isGuestEnabled()
                && !SdkStateManager.getInstance().hasGoogleLogin()
                && !SdkStateManager.getInstance().hasFacebookLogin()) {
            thirdPartyLayout.setVisibility(View.GONE);
        }
    }

    private void verifyAndLoginAccount() {
        // 1-启动验证
        geeTest.startCaptcha(new CaptchaListener() {

            @Override
            public void onSuccess(String message) {
                // 2-验证接口
                presenter.login(regionCode, accountPhone.getText().toString(), accountPassword.getText().toString(), message);
            }

            @Override
            public void onError(String error) {
                // 3-验证异常
                ToastUtils.show(error);
            }

            @Override
            public void onSkip() {
                // 4-跳过验证
                presenter.login(regionCode, accountPhone.getText().toString(), accountPassword.getText().toString(), null);
            }

            @Override
            public void onFailure(final String error) {

            }

            @Override
            public void onErrorCode(final int errorcode) {

            }
        });
    }

    private void showSmsSentTip(String phone) {
        // The highlight covers everything after the tip text. For a tip of length 10, region "86"
        // and phone "5551234" the text is tip + "+86 5551234", and the span runs from index 10 to
        // the end, colouring "+86 5551234".
        String tip = Functions.getResourceStr(ResIds.string.belvazaSmsSent);
        String total = tip + "+" + regionCode + " " + phone;
        SpannableString span = new SpannableString(total);
        span.setSpan(
                new ForegroundColorSpan(Functions.getColorResource(this,ResIds.color.colorHighlight)),
                tip.length(),
                span.length(),
                SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        registerTipView.setText(span);
    }

    /**
     * 初始化facebook
     */
    private void initFacebookLogin() {
        FacebookSdk.sdkInitialize(getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        // An unexpired current token is logged out here before the callback is registered; an
        // expired one is only logged.
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if(accessToken!=null){
            Logger.logPair("LoginActivity","facebook token \n是否失效:"+accessToken.isExpired());
            if(!accessToken.isExpired()){
                Logger.logPair("LoginActivity","facebook 退出");
                LoginManager.getInstance().logOut();
            }
        }
        // On success the Graph profile is fetched and the login continues in
        // requestFacebookUserInfo; cancel and error only show a toast.
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                Logger.logPair("facebook成功",String.valueOf(loginResult.getAccessToken().getUserId()));
                requestFacebookUserInfo(loginResult.getAccessToken());
            }
            @Override
            public void onCancel() {
                Logger.logPair("Facebook onCancel","222");
                ToastUtils.show(Functions.getResourceStr(R.string.cancelLoginTip));
            }
            @Override
            public void onError(FacebookException error) {
                Logger.logPair("LoginActivity", "facebook onError: " + error.getClass().getName() + " msg=" + error.getMessage());
                error.printStackTrace();
                ToastUtils.show(error.getMessage());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook login result comes back through this call; forwarding it to callbackManager
        // is what triggers the callback registered in initFacebookLogin.
        if (callbackManager != null) callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    private void bindTopViews() {
        // Header and third-party views live in the main layout rather than in stubs, so they are
        // bound directly. initViews and initListeners use them, so this must have run first.
        titleView = (TextView) findViewById(resolveId("tvTitleModule"));
        logoView = (ImageView) findViewById(resolveId("imgLogo"));
        backButton = (ImageView) findViewById(resolveId("imgBack"));
        closeButton = (ImageView) findViewById(resolveId("imgClose"));
        titleLayout = (RelativeLayout) findViewById(resolveId("relTitle"));

        touristButton = (ImageView) findViewById(resolveId("imgTourist"));
        googleButton = (ImageView) findViewById(resolveId("imgGp"));
        facebookButton = (ImageView) findViewById(resolveId("imgFb"));
        thirdPartyLayout = (LinearLayout) findViewById(resolveId("layThird"));
    }


    public void showAccountPopup() {
        // Built once on first use and reused. It inflates the same list layout as the region
        // picker and, from then on, keeps accountListView set so updateAccountListHeight can
        // resize it.
        if (accountPopup == null) {
            View view = LayoutInflater.from(getActivity()).inflate(Functions.getResLayoutId(this, "belvaza_area_choose"), null);
            accountListView = (ListView) view.findViewById(resolveId("lvArea"));

            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) accountListView.getLayoutParams();
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            accountAdapter = new AccountListAdapter(this, accountList, new AccountListAdapter.OnAccountRemoveListener() {
                @Override
                public void onRemove(int position) {
                    Logger.info("移除" + accountList.get(position).getPhone());


                    // The entry is removed from both the in-memory list and AccountManager. With
                    // two accounts, removing one leaves one, so the arrow and list hide and the
                    // remaining account fills the fields; removing the last clears both fields.
                    AccountInfo accountInfo = accountList.remove(position);
                    AccountManager.getInstance().removeAccount(accountInfo);
                    accountAdapter.notifyDataSetChanged();
                    if (accountList.size() <= 1) {
                        accountSelectButton.setVisibility(View.GONE);
                        accountListView.setVisibility(View.GONE);
                    }
                    if (accountList.size() > 0) {
                        accountPhone.setText(accountList.get(0).getPhone());
                        accountPassword.setText(accountList.get(0).getPassword());
                    } else {
                        accountPhone.setText("");
                        accountPassword.setText("");
                        accountListView.setVisibility(View.GONE);
                    }

                    updateAccountListHeight();
                }
            });
            accountListView.setAdapter(accountAdapter);
            accountListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    AccountInfo info = accountList.get(position);
                    // Picking an account also switches regionCode and the area label to that
                    // account's area.
                    regionCode = "" + info.getAreaCode();
                    pwdAreaCodeView.setText("+ " + info.getAreaCode());
                    accountPhone.setText(info.getPhone());
                    accountPassword.setText(info.getPassword());
                    accountPopup.dismiss();
                }
            });

            accountPopup = new PopupWindow();
            accountPopup.setContentView(view);
            accountPopup.setWidth(Functions.dip2px(this,220.0F));
            accountPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);  //高度随内容
            accountPopup.setFocusable(true);
            accountPopup.setOutsideTouchable(false);
            ColorDrawable dw = new ColorDrawable(Functions.getColor(this, "belvaza_transparent"));
            accountPopup.setBackgroundDrawable(dw);
        }
        // Drops down below the phone row with a 5dp gap.
        accountPopup.showAsDropDown(accountPhoneLayout, 0, Functions.dip2px(this,5.0F));
    }

    @Override
    public void showChangeBindTips(String tip) {
        // Cleared before finishing so onDestroy does not also report a canceled login; the tips
        // dialog is opened first, then the login screen is finished.
        showExitTip = false;
        ChangeBindTipsDialog.openChangeBindTips(this, tip);
        ActivityStack.finishTopActivity();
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
    protected int getLayoutId() {
        return Functions.getResLayoutId(this,"login_layout");
    }

    @Override
    protected void initViews() {
        // Creates the loading dialog and captcha helper used by later requests, then loads the
        // saved accounts.
        YidunManager.getInstance().initYidun(this);
        loadingDialog = new LoadingDialog(this);
        geeTest = new GeetestCaptchaHelper(this);
        accountList = AccountManager.getInstance().getAccountList();
        Logger.info("accounts: " + (accountList == null ? 0 : accountList.size()));

        // backButton and closeButton come from bindTopViews, so initParams must already have run.
        backButton.setOnClickListener(clickListener);
        closeButton.setOnClickListener(clickListener);

        // Unless a panel has already been inflated these slots receive null; showTab fills them
        // through createTabView as each tab is first shown.
        tabViews[LoginActivity.TAB_ACCOUNT] = accountLayout;
        tabViews[LoginActivity.TAB_FAST] = fastLayout;
        tabViews[LoginActivity.TAB_SMS] = smsLayout;
        tabViews[LoginActivity.TAB_REGISTER] = registerLayout;
        tabViews[LoginActivity.TAB_PROTOCOL] = protocolLayout;
        tabViews[LoginActivity.TAB_FORGET] = forgetLayout;
        tabViews[6] = reservedTabLayout;
        tabViews[LoginActivity.TAB_ACTIVATION] = activationLayout;


        regionList = SdkStateManager.getInstance().getRegions(this);
        // Needs at least one region; the first one is the default area code for every tab.
        regionCode = regionList.get(0).getRegionNo();

        // Showing the fast tab first inflates it, which also creates fastAgreementCheck used by
        // checkAgreementChecked for the third-party icons.
        showTab(TAB_FAST);

        showThirdPartyIcons();
    }


    @Override
    protected void initParams() {
        // Sizes the window first, then binds the header views and stubs that initViews and
        // initListeners depend on.
        adjustDialogWidth(getResources().getConfiguration().orientation);
        bindTopViews();
        bindStubs();
    }

    @Override
    protected void initListeners() {
        // tvPwd and tvFast sit in the main layout and switch between the two login tabs.
        facebookButton.setOnClickListener(clickListener);
        googleButton.setOnClickListener(clickListener);
        touristButton.setOnClickListener(clickListener);
        findViewById(resolveId("tvPwd")).setOnClickListener(clickListener);
        findViewById(resolveId("tvFast")).setOnClickListener(clickListener);
    }

    /**
     * Always checks the fast tab's checkbox, even while the password tab is showing; tourist,
     * Google and Facebook logins are blocked with a toast until it is ticked.
     */
    boolean checkAgreementChecked() {
        if (!fastAgreementCheck.isChecked()) {
            ToastUtils.show(resolveString("ys4funAgreementTips"));
            return false;
        }
        return true;
    }



    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every listener in the screen ends here; ids are resolved by name on each click and
            // the first matching branch wins, so unknown ids are ignored.
            int id = v.getId();

            if (id == resolveId("tvPwd")) {
                showTab(TAB_ACCOUNT);
                fillAccountFields();
            } else if (id == resolveId("tvFast")) {
                showTab(TAB_FAST);
            } else if (id == resolveId("tvRegister")) {
                showTab(TAB_SMS);

            } else if (id == resolveId("btnSMS")) {
                // The phone must be non-empty and pass isMobileNum for the current regionCode
                // before the captcha starts; the code type "regist" selects the SMS path.
                if (TextUtils.isEmpty(smsPhone.getText().toString())) {
                    ToastUtils.show(Functions.getResourceStr(ResIds.string.belvazaSdkPhoneEmptyTip));
                    return;
                }
                if (!Functions.isMobileNum(regionCode,smsPhone.getText().toString())) {
                    ToastUtils.show(Functions.getResourceStr(ResIds.string.belvaza_sdk_phone_num_error));
                    return;
                }
                verifyAndSendSms(smsPhone.getText().toString(), "regist");

            } else if (id == resolveId("btnRegisteSMS")) {
                // Resending from the registration tab reuses the number typed on the SMS tab
                // without checking it again, since registration continues with that number.
                verifyAndSendSms(smsPhone.getText().toString(), "regist");

            } else if (id == resolveId("btnRegisterConfirm")) {
                // Registration needs the agreement ticked, both password fields equal, and the
                // password accepted by checkPwd, in that order; the request takes the SMS tab's
                // number with the current regionCode.
                if (!registerAgreementCheck.isChecked()) {
                    ToastUtils.show(resolveString("ys4funAgreementTips"));
                    return;
                }

                String p1 = registerPassword.getText().toString();
                String p2 = registerPasswordConfirm.getText().toString();
                if (!p1.equals(p2)) {
                    ToastUtils.show(Functions.getResourceStr(ResIds.string.passwordNotMatch));
                    return;
                }
                if (!Functions.checkPwd(registerPassword.getText().toString())) {
                    ToastUtils.show(resolveString("tvPwdTipTxt"));
                    return;
                }

                presenter.register(regionCode, smsPhone.getText().toString(), registerCode.getText().toString(), registerPassword.getText().toString(),"");

            } else if (id == resolveId("tvProtocol")) {
                showTab(TAB_PROTOCOL);

            } else if (id == resolveId("btnProtocol")) {
                // Returns to whichever tab opened the agreement viewer.
                showTab(lastProtocolTab);

            } else if (id == resolveId("imgBack")) {
                if (currentTab == LoginActivity.TAB_SMS || currentTab == LoginActivity.TAB_FORGET) {
                    showTab(TAB_ACCOUNT);

                } else if (currentTab == LoginActivity.TAB_REGISTER) {
                    showTab(LoginActivity.TAB_SMS);
                }

            } else if (id == resolveId("btnAccountLogin")) {
                //  触发验证码  ---》 verifyAndLoginAccount
                verifyAndLoginAccount();

            } else if (id == resolveId("btnFastSMS")) {
                // Same checks as the SMS tab, but the type "other" makes verifyAndSendSms request
                // an e-mail code instead.
                if (TextUtils.isEmpty(fastPhone.getText().toString())) {
                    ToastUtils.show(Functions.getResourceStr(ResIds.string.belvazaSdkPhoneEmptyTip));
                    return;
                }
                if (!Functions.isMobileNum(regionCode,fastPhone.getText().toString())) {
                    ToastUtils.show(Functions.getResourceStr(ResIds.string.belvaza_sdk_phone_num_error));
                    return;
                }
                verifyAndSendSms(fastPhone.getText().toString(), "other");

            } else if (id == resolveId("btnFastLogin")) {

                if (!fastAgreementCheck.isChecked()) {
                    ToastUtils.show(resolveString("ys4funAgreementTips"));
                    return;
                }
                // The fast login takes only the entered address and code, with no area code.
                presenter.fastLogin(fastPhone.getText().toString(), fastCode.getText().toString());

            } else if (id == resolveId("imgClose")) {
                ActivityStack.finishTopActivity();

            } else if (id == resolveId("tvForget")) {
                showTab(TAB_FORGET);

            } else if (id == resolveId("btnForgetComfirm")) {

                // The reset needs a non-empty phone and a password accepted by checkPwd; the code
                // field is not checked here.
                if (TextUtils.isEmpty(forgetPhone.getText().toString())) {
                    ToastUtils.show(resolveString("belvaza_sdk_phone_num_error2"));
                    return;
                }
                if (!Functions.checkPwd(forgetPassword.getText().toString())) {
                    ToastUtils.show(resolveString("tvPwdTipTxt"));
                    return;
                }

                presenter.resetPassword(regionCode, forgetPhone.getText().toString(), forgetCode.getText().toString(), forgetPassword.getText().toString());

            } else if (id == resolveId("btnForgetSMS")) {
                if (TextUtils.isEmpty(forgetPhone.getText().toString())) {
                    ToastUtils.show(Functions.getResourceStr(ResIds.string.belvazaSdkPhoneEmptyTip));
                    return;
                }
                if (!Functions.isMobileNum(regionCode,forgetPhone.getText().toString())) {
                    ToastUtils.show(Functions.getResourceStr(ResIds.string.belvaza_sdk_phone_num_error));
                    return;
                }
                verifyAndSendSms(forgetPhone.getText().toString(), "password");

            } else if (id == resolveId("btnActivation")) {
                // Relies on loginResult stored by onInviteLoginSuccess, whose token is sent along
                // with the code.
                presenter.bindActivationCode(activationCode.getText().toString(), loginResult, activationRequired, loginResult.getData().getToken());

            } else if (id == resolveId("tvForgetArea")) {
                // Each area label opens the shared region popup below its own phone row.
                showRegionPopup(forgetPhoneLayout, forgetAreaView);

            } else if (id == resolveId("tvFastArea")) {
                showRegionPopup(fastPhoneLayout, fastAreaView);

            } else if (id == resolveId("tvSMSArea")) {
                showRegionPopup(smsPhoneLayout, smsAreaView);

            } else if (id == resolveId("tvPwdArea")) {
                showRegionPopup(accountPhoneLayout, pwdAreaCodeView);

            } else if (id == resolveId("imgActivationBack")) {
                // Clears the typed code so it does not reappear when the activation tab opens
                // again.
                activationCode.setText("");
                showTab(TAB_ACCOUNT);

            } else if (id == resolveId("imgTourist")) {
                // Each third-party login starts only once checkAgreementChecked passes.
                if( checkAgreementChecked() ) loginAsTourist();

            } else if (id == resolveId("imgGp")) {
                if( checkAgreementChecked() ) startGoogleLogin();

            } else if (id == resolveId("imgFb")) {
                if( checkAgreementChecked() ) startFacebookLogin();
            }else if (id == Functions.getIdId(LoginActivity.this,"imgAccountSelect")) {
                showAccountPopup();

            }else if (id == Functions.getIdId(LoginActivity.this,"imgShowHide")) {
                // Toggles between masked and plain text and swaps the eye icon to match, then
                // flips the flag.
                if (passwordVisible) {
                    accountPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordToggleButton.setBackgroundResource(Functions.getDrawableId(LoginActivity.this,"belvaza_eye_close"));
                } else {
                    accountPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordToggleButton.setBackgroundResource(Functions.getDrawableId(LoginActivity.this,"belvaza_eye_open"));
                }
                passwordVisible = !passwordVisible;
            }
        }
    };

    @Override
    protected EmailLoginPresenter createPresenter() {
        return new EmailLoginPresenter();
    }



    public void dismissRegionPopup() {
        // Safe to call at any time: it does nothing when the popup was never built or is already
        // hidden.
        if (regionPopup != null && regionPopup.isShowing()) {
            regionPopup.dismiss();
        }
    }


    @Override
    public void showToast(String msg) {
        Logger.info(msg);
        ToastUtils.show(msg);
    }

    @Override
    public void showError(String msg) {
        Logger.info(msg);
        ToastUtils.show(msg);
    }


    void logMessage(String message) {
        Logger.logPair("LoginActivity", message);
    }


    protected void adjustDialogWidth(int orientation) {
        // Landscape uses 315dp and portrait 300dp, converted to pixels; the height wraps content.
        // Any other orientation leaves the window size unchanged. Called at start-up and on each
        // configuration change.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) { // Check screen orientation
            getWindow().setLayout(Functions.dip2px(this,315.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setLayout(Functions.dip2px(this,300.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }



    public void requestFacebookUserInfo(final AccessToken accessToken) {
        // Requests the listed profile fields from the Graph API. The loading dialog stays up until
        // the callback runs, and a null result only dismisses it without logging in.
        Bundle params = new Bundle();
        params.putString("fields", "id,name,gender,picture,email,age_range,first_name,last_name,link");
        loadingDialog.show("");
        GraphRequest request = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject data, GraphResponse response) {
                Logger.logPair("LoginActivity", GsonUtils.toJson(data));
                loadingDialog.dismiss();
                if (data != null) {
                    String id = data.optString("id");
                    String name = data.optString("name");
                    String email = data.optString("email");
                    String avatar = "";
                    // The avatar is nested under picture.data.url; if any level is missing the
                    // exception is caught and the avatar stays empty.
                    try {
                        avatar = data.getJSONObject("picture").getJSONObject("data").optString("url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // Sends the Facebook id, e-mail or an empty string, "none", the name, avatar,
                    // the local MAC address and the access token.
                    presenter.thirdPartyLogin("facebook", id, TextUtils.isEmpty(email) ? "" : email, "none", name, TextUtils.isEmpty(avatar) ? "" : avatar, Functions.getLocalMacAddress(), accessToken.getToken());
                }
            }
        });
        request.setParameters(params);
        request.executeAsync();
    }

    @Override
    public void onEmailCodeSent() {
        // Only the fast tab requests e-mail codes, so its countdown is the one restarted; stopping
        // first restarts a countdown still running.
        ToastUtils.show(Functions.getResourceStr(ResIds.string.belvazaSmsSentSuccess));
        fastSmsButton.stopCountdown();
        fastSmsButton.startCountdown();
    }

    private void loginAsTourist() {
        // 1-启动验证
        geeTest.startCaptcha(new CaptchaListener() {

            @Override
            public void onSuccess(String message) {
                // 2-验证接口
                presenter.touristLogin(message);
            }

            @Override
            public void onError(String error) {
                // 3-验证异常
                ToastUtils.show(error);
            }

            @Override
            public void onSkip() {
                // 4-跳过验证
                presenter.touristLogin("");
            }

            @Override
            public void onFailure(final String error) {

            }

            @Override
            public void onErrorCode(final int errorcode) {

            }
        });
    }

    @Override
    public void onResetPasswordSuccess(String accountName) {
        Logger.info("密码重置:" + accountName);
        ToastUtils.show(Functions.getResourceStr(ResIds.string.belvaza_sdk_reset_pwd_success));
        // The reset button is reset, the dialog moves to the password tab, and the reset tab's
        // countdown is stopped.
        forgetConfirmButton.reset();
        // 切换到登录账号页
        showTab(TAB_ACCOUNT);
        forgetSmsButton.stopCountdown();
    }

    @Override
    protected void handleConfigChange(Configuration newConfig) {
        // The captcha helper is told about the change before the dialog is resized for the new
        // orientation.
        if (geeTest != null) {
            geeTest.onConfigurationChanged(newConfig);
        }
        adjustDialogWidth(newConfig.orientation);
    }

    private View createTabView(int tab) {
        // Each branch runs only while its panel field is null, inflates the stub, binds child
        // views, wires them to clickListener and stores the root in tabViews. It returns null when
        // the panel already exists or the tab has no branch, such as index 6; showTab only calls
        // it for an empty slot.
        if (tab == TAB_ACCOUNT && accountLayout == null) {
            Logger.info("账号密码 inflate");
            accountLayout = (RelativeLayout) accountStub.inflate();
            // 账号登录输入框
            accountPhoneLayout = (RelativeLayout) accountLayout.findViewById(resolveId("relPhone"));
            accountPhone = (EditText) accountLayout.findViewById(resolveId("etAccount"));
            accountPassword = (EditText) accountLayout.findViewById(resolveId("etAccountPwd"));
            accountLoginButton = (EditTextRelateButton) accountLayout.findViewById(resolveId("btnAccountLogin"));
            // 注册、忘记密码
            registerTextView = (TextView) accountLayout.findViewById(resolveId("tvRegister"));
            forgetTextView = (TextView) accountLayout.findViewById(resolveId("tvForget"));
            // 地区选择
            pwdAreaCodeView = (TextView) accountLayout.findViewById(resolveId("tvPwdArea"));
            passwordToggleButton = (ImageView) accountLayout.findViewById(resolveId("imgShowHide"));
            accountSelectButton = (ImageView) accountLayout.findViewById(Functions.getIdId(this,"imgAccountSelect"));

            // Links the login button to both input fields before wiring clicks; the list height
            // update is a no-op until the account popup exists.
            accountLoginButton.bindEditText(accountPhone).bindEditText(accountPassword);
            updateAccountListHeight();
            accountLoginButton.setOnClickListener(clickListener);
            // 注册
            registerTextView.setOnClickListener(clickListener);
            forgetTextView.setOnClickListener(clickListener);
            pwdAreaCodeView.setOnClickListener(clickListener);
            passwordToggleButton.setOnClickListener(clickListener);
            accountSelectButton.setOnClickListener(clickListener);


            tabViews[LoginActivity.TAB_ACCOUNT] = accountLayout;
            return accountLayout;

        } else if (tab == TAB_FAST && fastLayout == null) {
            Logger.info("快捷登录 inflate");
            // 快速登录布局
            fastLayout = (LinearLayout) fastStub.inflate();
            fastPhoneLayout = (LinearLayout) fastLayout.findViewById(resolveId("layFastPhone"));
            fastAreaView = (TextView) fastLayout.findViewById(resolveId("tvFastArea"));
            fastProtocolView = (TextView) fastLayout.findViewById(resolveId("tvFastProtocol"));
            fastPhone = (EditText) fastLayout.findViewById(resolveId("etFastPhone"));
            // The fast-login layout is the phone screen's; on this screen its field takes an e-mail address.
            fastPhone.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            fastPhone.setHint(resolveString("belvazaEmailEmptyTip"));
            fastCode = (EditText) fastLayout.findViewById(resolveId("etFastCode"));
            fastSmsButton = (CountDownButton) fastLayout.findViewById(resolveId("btnFastSMS"));
            fastLoginButton = (EditTextRelateButton) fastLayout.findViewById(resolveId("btnFastLogin"));
            fastAgreementCheck = (CheckBox) fastLayout.findViewById(resolveId("btnFastCheck"));

            fastAreaView.setOnClickListener(clickListener);
            fastSmsButton.setOnClickListener(clickListener);
            fastLoginButton.setOnClickListener(clickListener);

            fastLoginButton.bindEditText(fastPhone).bindEditText(fastCode);
            // When SdkKeys reports the fast-login agreement as accepted, the checkbox starts
            // ticked.
            if (SdkKeys.isFastLoginProtocol()) {
                fastAgreementCheck.setChecked(true);
            }

            tabViews[LoginActivity.TAB_FAST] = fastLayout;
            setAgreementLinks(fastProtocolView);
            return fastLayout;

        } else if (tab == LoginActivity.TAB_SMS && smsLayout == null) {
            Logger.info("短信验证码 inflate");
            // 验证码登录布局
            smsLayout = (LinearLayout) smsStub.inflate();
            smsPhoneLayout = (LinearLayout) smsLayout.findViewById(resolveId("laySMSPhone"));
            smsAreaView = (TextView) smsLayout.findViewById(resolveId("tvSMSArea"));
            smsPhone = (EditText) smsLayout.findViewById(resolveId("etRegistePhone"));
            smsButton = (Button) smsLayout.findViewById(resolveId("btnSMS"));

            smsAreaView.setOnClickListener(clickListener);
            smsButton.setOnClickListener(clickListener);
            tabViews[LoginActivity.TAB_SMS] = smsLayout;
            return smsLayout;

        } else if (tab == LoginActivity.TAB_REGISTER && registerLayout == null) {
            Logger.info("注册界面 inflate");
            registerLayout = (LinearLayout) registerStub.inflate();
            registerTipView = (TextView) registerLayout.findViewById(resolveId("tvRegisteTip"));
            registerCode = (EditText) registerLayout.findViewById(resolveId("etRegisteCode"));
            registerSmsButton = (CountDownButton) registerLayout.findViewById(resolveId("btnRegisteSMS"));
            registerPassword = (EditText) registerLayout.findViewById(resolveId("etRegistePwd"));
            registerPasswordConfirm = (EditText) registerLayout.findViewById(resolveId("etRegistePwdConfirm"));
            registerAgreementCheck = (CheckBox) registerLayout.findViewById(resolveId("btnCheck"));
            registerProtocolView = (TextView) registerLayout.findViewById(resolveId("tvProtocol"));
            registerConfirmButton = (EditTextRelateButton) registerLayout.findViewById(resolveId("btnRegisterConfirm"));

            // The confirm button is linked to the code and both password fields; the SMS resend
            // and confirm go through clickListener.
            registerConfirmButton.bindEditText(registerCode).bindEditText(registerPassword).bindEditText(registerPasswordConfirm);
            registerSmsButton.setOnClickListener(clickListener);
            registerConfirmButton.setOnClickListener(clickListener);
            setAgreementLinks(registerProtocolView);
            tabViews[LoginActivity.TAB_REGISTER] = registerLayout;
            return registerLayout;

        } else if (tab == LoginActivity.TAB_PROTOCOL && protocolLayout == null) {
            Logger.info("协议 inflate");
            // 协议布局
            protocolLayout = (LinearLayout) protocolStub.inflate();
            protocolWebView = (WebView) protocolLayout.findViewById(resolveId("webView"));
            protocolButton = (Button) protocolLayout.findViewById(resolveId("btnProtocol"));
            protocolButton.setOnClickListener(clickListener);

            tabViews[LoginActivity.TAB_PROTOCOL] = protocolLayout;
            return protocolLayout;

        } else if (tab == LoginActivity.TAB_FORGET && forgetLayout == null) {
            Logger.info("忘记密码 inflate");
            // 忘记密码布局
            forgetLayout = (LinearLayout) forgetStub.inflate();
            forgetPhoneLayout = (LinearLayout) forgetLayout.findViewById(resolveId("layForgetPhone"));
            forgetAreaView = (TextView) forgetLayout.findViewById(resolveId("tvForgetArea"));
            forgetPhone = (EditText) forgetLayout.findViewById(resolveId("etForgetPhone"));
            forgetCode = (EditText) forgetLayout.findViewById(resolveId("etForgetCode"));
            forgetSmsButton = (CountDownButton) forgetLayout.findViewById(resolveId("btnForgetSMS"));
            forgetPassword = (EditText) forgetLayout.findViewById(resolveId("etForgetPwd"));
            forgetConfirmButton = (EditTextRelateButton) forgetLayout.findViewById(resolveId("btnForgetComfirm"));

            forgetAreaView.setOnClickListener(clickListener);
            forgetSmsButton.setOnClickListener(clickListener);
            forgetConfirmButton.setOnClickListener(clickListener);
            // The confirm button is linked to phone, code and new password.
            forgetConfirmButton.bindEditText(forgetPhone).bindEditText(forgetCode).bindEditText(forgetPassword);
            tabViews[LoginActivity.TAB_FORGET] = forgetLayout;
            return forgetLayout;

        } else if (tab == LoginActivity.TAB_ACTIVATION && activationLayout == null) {
            Logger.info("邀请码 inflate");
            // 邀请码
            activationLayout = (LinearLayout) activationStub.inflate();
            activationBackButton = (ImageView) activationLayout.findViewById(resolveId("imgActivationBack"));
            activationCode = (EditText) activationLayout.findViewById(resolveId("etActivationCode"));
            activationButton = (EditTextRelateButton) activationLayout.findViewById(resolveId("btnActivation"));

            activationBackButton.setOnClickListener(clickListener);
            activationButton.setOnClickListener(clickListener);
            // The activation button is linked to the code field; both the back icon and this
            // button go through clickListener.
            activationButton.bindEditText(activationCode);
            tabViews[LoginActivity.TAB_ACTIVATION] = activationLayout;
            return activationLayout;
        }
        return null;
    }

    private void setAgreementLinks(TextView textView) {
        // Turns the last occurrence of each link phrase inside the full agreement text into a
        // clickable span. For a full text of length 40 whose user phrase of length 6 starts at 20,
        // the span covers 20 to 26. Both phrases must occur in the text, because setSpan rejects a
        // start of -1.
        String allTxt = resolveString("tvProtocolTxt");
        String clickTxt1 = resolveString("tvProtocolTxtUserClick");
        String clickTxt2 = resolveString("tvProtocolTxtPrivacyClick");

        SpannableString ss = new SpannableString(allTxt);
        int index1 = allTxt.lastIndexOf(clickTxt1);
        int index2 = allTxt.lastIndexOf(clickTxt2);

        ss.setSpan(new AgreementSpan(AgreementUtils.USER, true), index1, index1 + clickTxt1.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
        ss.setSpan(new AgreementSpan(AgreementUtils.USER_PRIVACY, false), index2, index2 + clickTxt2.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(ss);
        // LinkMovementMethod is what makes the spans respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    public class AgreementSpan extends ClickableSpan {
        /**
         * Remembers which agreement to fetch and whether it is the user agreement, which decides
         * the viewer's title.
         */
        private int agreementType;
        private boolean userAgreement;

        public AgreementSpan(int agreementType, boolean userAgreement) {
            this.agreementType = agreementType;
            this.userAgreement = userAgreement;
        }

        @Override
        public void onClick(View widget) {
            // The URL is fetched asynchronously; on success it and the flag are stored before
            // showTab opens the viewer, and on failure only a toast appears.
            AgreementUtils.getAgreement(LoginActivity.this, agreementType, new BelvaZaCallBack<String>() {
                @Override
                public void onSuccess(String result) {
                    protocolUrl = result;
                    LoginActivity.this.userAgreementFlag = userAgreement;
                    showTab(LoginActivity.TAB_PROTOCOL);
                }

                @Override
                public void onFailure(int code, String msg) {
                    ToastUtils.show(msg);
                }
            });
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the links in a fixed red with no underline.
            ds.setColor(Color.parseColor("#E83E2C"));
            ds.setUnderlineText(false);
        }

    }

    private void verifyAndSendSms(final String phone, final String smsType) {
        // 1-启动验证
        geeTest.startCaptcha(new CaptchaListener() {
            @Override
            public void onSuccess(String message) {
                // 2-验证接口
                if ("other".equals(smsType)) presenter.sendEmailCode(phone, smsType, message); else presenter.sendSmsCode(regionCode, phone, smsType, message);
            }
            @Override
            public void onError(String error) {
                // 3-验证异常
                ToastUtils.show(error);
            }
            @Override
            public void onSkip() {
                // 4-跳过验证
                if ("other".equals(smsType)) presenter.sendEmailCode(phone, smsType, null); else presenter.sendSmsCode(regionCode, phone, smsType, null);
            }
            @Override
            public void onFailure(final String error) {
            }
            @Override
            public void onErrorCode(final int errorcode) {
            }
        });
    }


    @Override
    public void onLoginSuccess(BelvaZaLoginResult loginInfo) {
        Logger.info("登录成功");
        // Cleared before finishing so onDestroy does not report a cancellation.
        showExitTip = false;
        this.loginResult = loginInfo;
        // An account whose logoff application has the status "contacted" goes to the logoff
        // screen; every other result goes to BelvazaApi. getDealStatus must not return null when a
        // logoff application is present.
        if(loginInfo.getData().getLogoffApply()!=null && loginInfo.getData().getLogoffApply().getDealStatus().equals("contacted")){
            LogoffFragment.start(this,loginInfo);
            ActivityStack.finishTopActivity();
        }else{
            BelvazaApi.getInstance().loginSuccessed(loginResult);
            ActivityStack.finishTopActivity();
        }
    }

    @Override
    public void onSmsCodeSent() {
        // On the SMS tab a sent code moves to registration, shows the number with the tip, and
        // starts that countdown. On the fast, reset or registration tab, that tab's countdown
        // restarts. Stopping first restarts one still running.
        ToastUtils.show(Functions.getResourceStr(ResIds.string.belvazaSmsSentSuccess));
        if (currentTab == TAB_SMS) {
            showTab(TAB_REGISTER);
            showSmsSentTip(smsPhone.getText().toString());
            registerSmsButton.stopCountdown();
            registerSmsButton.startCountdown();
        } else if (currentTab == LoginActivity.TAB_FAST) {
            fastSmsButton.stopCountdown();
            fastSmsButton.startCountdown();
        } else if (currentTab == LoginActivity.TAB_FORGET) {
            forgetSmsButton.stopCountdown();
            forgetSmsButton.startCountdown();
        } else if (currentTab == LoginActivity.TAB_REGISTER) {
            registerSmsButton.stopCountdown();
            registerSmsButton.startCountdown();
        }
    }

    @Override
    public void onInviteLoginSuccess(BelvaZaLoginResult loginInfo, boolean activationRequired) {
        // Stores the result and flag for the activation button, then opens the activation tab
        // instead of finishing.
        this.loginResult = loginInfo;
        this.activationRequired = activationRequired;
        showTab(LoginActivity.TAB_ACTIVATION);
    }

    public void showRegionPopup(View v, TextView regionText) {
        // Built once and reused with a new anchor each time. Picking a region sets regionCode, and
        // updateAreaText rewrites the label chosen by currentTab.
        if (regionPopup == null) {
            View view = LayoutInflater.from(getActivity()).inflate(Functions.getResLayoutId(this, "belvaza_area_choose"), null);
            regionListView = (ListView) view.findViewById(resolveId("lvArea"));
            regionAdapter = new RegionAdapter(this, regionList);
            regionListView.setAdapter(regionAdapter);
            regionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Log.e(regionList.get(position).getNameZhCn(), regionList.get(position).getRegionNo());
                    regionCode = regionList.get(position).getRegionNo();
                    updateAreaText();
                    regionPopup.dismiss();
                }
            });

            regionPopup = new PopupWindow();
            regionPopup.setContentView(view);
            regionPopup.setWidth(Functions.dip2px(this,220.0F));
            regionPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);  //高度随内容
            regionPopup.setFocusable(true);
            regionPopup.setOutsideTouchable(false);
            ColorDrawable dw = new ColorDrawable(Functions.getColor(this, "belvaza_transparent"));
            regionPopup.setBackgroundDrawable(dw);
        }
        regionPopup.showAsDropDown(v, 0, 0);
    }


    public void handleGoogleCredential(GetCredentialResponse result) {
        // Only a custom credential of the Google ID token type leads to a login; every other
        // credential type ends the flow without a request.
        Credential credential = result.getCredential();
        if (credential instanceof PublicKeyCredential) {
            String responseJson = ((PublicKeyCredential) credential).getAuthenticationResponseJson();
        } else if (credential instanceof PasswordCredential) {
            String username = ((PasswordCredential) credential).getId();
            String password = ((PasswordCredential) credential).getPassword();
        } else if (credential instanceof CustomCredential) {

            if (GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credential.getType())) {
                GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.getData());
                logMessage("登录成功：" + googleIdTokenCredential.getId() + "\n" + googleIdTokenCredential.getDisplayName() + "\n" + googleIdTokenCredential.getProfilePictureUri());

            // A missing profile picture becomes an empty string.
            String iconUrl = googleIdTokenCredential.getProfilePictureUri() != null ? googleIdTokenCredential.getProfilePictureUri().toString() : "";

                // 发送用户ID到服务端
                presenter.thirdPartyLogin("google","",googleIdTokenCredential.getId(), "none",
                        googleIdTokenCredential.getDisplayName(), iconUrl, Functions.getLocalMacAddress(),googleIdTokenCredential.getIdToken());
            } else {
                Log.e("GoogleLog", "Unexpected type of credential");
            }
        } else {
            // Catch any unrecognized credential type here.
            Log.e("GoogleLog", "Unexpected type of credential");
        }
    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public Activity getActivity() {
        return LoginActivity.this;
    }
}
