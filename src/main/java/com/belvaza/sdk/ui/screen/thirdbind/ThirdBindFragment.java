/*
 * Dialog screen that shows which sign-in methods are linked to the account and lets the user link
 * an email, a Google identity or a Facebook identity. Email binding stays on this screen: a
 * captcha guards the code request, then the presenter sends the code and binds, calling back into
 * resetCountdown, onBindSuccess or showBindError. Google and Facebook sign-ins only gather the
 * identity and hand it to the separate detail screen. When a login result was passed in, that
 * screen is started for a result and a successful bind finishes the activity with RESULT_OK;
 * otherwise it is started plainly and this screen updates its own rows. onResume reloads account
 * info so the rows show binds made on the detail screen.
 */
package com.belvaza.sdk.ui.screen.thirdbind;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import com.belvaza.sdk.base.BaseDialogFragment;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.geetest.CaptchaListener;
import com.belvaza.sdk.geetest.GeetestCaptchaHelper;
import com.belvaza.sdk.model.LogoffApply;
import com.belvaza.sdk.model.ThirdBindInfo;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.model.BelvaZaUserInfo2;
import com.belvaza.sdk.model.BelvaZaUserInfoDetail;
import com.belvaza.sdk.tools.ActivityStack;
import com.belvaza.sdk.tools.AgreementUtils;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.Logger;
import com.belvaza.sdk.tools.ResIds;
import com.belvaza.sdk.tools.SdkStateManager;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.view.CountDownButton;
import com.belvaza.sdk.view.EditTextRelateButton;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ThirdBindFragment extends BaseDialogFragment<ThirdBindPresenterImpl>
        implements ThirdBindContract.ThirdBindView, View.OnClickListener {

    private GeetestCaptchaHelper captchaVerifier;
    /**
     * Non-null only when opened from the login flow; it decides whether a bind result finishes the
     * activity with RESULT_OK or just updates this screen.
     */
    private BelvaZaLoginResult loginResult;
    private LoadingDialog loadingDialog;
    private CountDownButton sendCodeButton;
    private LogoffApply logoffApply;
    /**
     * Registered in initViews only when loginResult is set, and every startForResult call sits
     * behind the same check, so it is never used unregistered.
     */
    private ActivityResultLauncher<Intent> bindResultLauncher;
    //facebook login
    private CallbackManager callbackManager;
    private TextView titleText, emailBindText, googleBindText, facebookBindText, protocolText;
    private TextView emailNickText, googleNickText, facebookNickText;
    private LinearLayout chooseLayout, emailItemLayout, emailLayout, emailDetailLayout;
    private LinearLayout googleItemLayout, facebookItemLayout, protocolLayout;
    private CheckBox agreeCheckBox;
    /**
     * The protocol page is inflated from this stub on first use by showAgreement; protocolLayout,
     * protocolWebView and protocolButton stay null until then.
     */
    private ViewStub protocolStub;
    private WebView protocolWebView;
    private Button protocolButton;
    /**
     * URL of the agreement to display, written by AgreementSpan just before showAgreement loads
     * it.
     */
    private String protocolUrl;
    private ImageView backImage;
    /**
     * Account details passed in the arguments; when present, showBindStatus fills the rows from
     * them and onResume refetches them.
     */
    private BelvaZaUserInfoDetail userInfoDetail;
    private EditTextRelateButton confirmButton;
    private EditText emailEdit, codeEdit;

    /**
     * Email typed at the moment of confirm, kept so onBindSuccess can show it in the email row
     * without refetching account info.
     */
    private String pendingEmail = "";
    @Override
    public void showLoading() {
        // loadingDialog is created in initViews, so presenter calls that show or hide loading must
        // come after that.
        loadingDialog.show("");

    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();

    }

    @Override
    public void showError(String failure) {
        ToastUtils.show(failure);
    }

    @Override
    public void showToast(String message) {
        ToastUtils.show(message);
    }

    @Override
    public void showMessage(String message) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes activity results to the Facebook SDK so the LoginManager callback registered in
        // initFacebook receives the login outcome.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayoutId() {
        // The layout is resolved from its resource name string.
        return Functions.getResLayoutId(getContext(), "belvaza_bind_info_layout");
    }

    @Override
    protected ThirdBindPresenterImpl createPresenter() {
        return new ThirdBindPresenterImpl();
    }

    @Override
    protected void initViews() {
        // Uses view fields assigned in initArgs, so that method has to have run first; missing
        // arguments leave userInfoDetail and loginResult null.
        Bundle bundle = getArguments();
        if (bundle != null) {
            userInfoDetail = bundle.getParcelable("BUNDLE_USER_INFO");
            loginResult =  bundle.getParcelable("BUNDLE_LOGIN_RESULT");
        }
        loadingDialog = new LoadingDialog(getActivity());
        titleText.setText(resolveString("ys4funBindTitle"));
        setProtocolLinks(protocolText);
        // The captcha helper created here is used by verifyCaptcha and released in onDestroy.
        captchaVerifier = new GeetestCaptchaHelper(getActivity());
        //根据 状态显示
        showBindStatus(userInfoDetail);

        // 第三方绑定结果监听
        if (loginResult != null) {
            // 从登录流程过来的，需要监听绑定结果和登录结果
            bindResultLauncher = registerForActivityResult(
                    new ActivityResultContracts.StartActivityForResult(),
                    result -> {
                        // Only RESULT_OK with data counts as a bound account. The activity then
                        // reports BUNDLE_BIND_RESULT true to its caller and closes, just as
                        // onBindSuccess does for the email path. Any other result leaves this
                        // screen open.
                        if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                            // 将绑定结果传递到登录结果界面
                            Intent intent = new Intent();
                            intent.putExtra("BUNDLE_BIND_RESULT", true);
                            getActivity().setResult(Activity.RESULT_OK, intent);
                            ActivityStack.finishTopActivity();
                        }
                    }
            );
        }
    }

    /**
     * Shows the Google and Facebook rows only when the SDK state enables them. Then, for each
     * linked identity, it hides that row's bind action and shows its name. It only hides bind
     * actions and never shows them again, so a refresh cannot undo a bind shown earlier. It runs
     * again from showUserInfo after every reload, so with Facebook enabled initFacebook also runs
     * again each time.
     */
    void showBindStatus(BelvaZaUserInfoDetail userInfo) {

        if (SdkStateManager.getInstance().hasGoogleLogin()) {
            googleItemLayout.setVisibility(View.VISIBLE);
        }
        if (SdkStateManager.getInstance().hasFacebookLogin()) {
            facebookItemLayout.setVisibility(View.VISIBLE);
            initFacebook();
        }

        if (userInfo != null) {
            // A null or empty email leaves the email row in its unbound state.
            if (!TextUtils.isEmpty(userInfo.getEmail())) {
                emailBindText.setVisibility(View.GONE);
                emailNickText.setText(userInfo.getEmail());
            }
            List<ThirdBindInfo> bindInfos = userInfo.getThirdBindInfo();
            // Platform types other than google and facebook are ignored; if a platform appears
            // twice, the last entry's nickname stays.
            if (bindInfos != null && bindInfos.size() > 0) {
                for (ThirdBindInfo bindInfo : bindInfos) {
                    if (bindInfo.getPlatformType().equals("google")) {
                        googleBindText.setVisibility(View.GONE);
                        googleNickText.setText(bindInfo.getNickName());
                    } else if (bindInfo.getPlatformType().equals("facebook")) {
                        facebookBindText.setVisibility(View.GONE);
                        facebookNickText.setText(bindInfo.getNickName());
                    }
                }
            }
        }

    }

    /**
     * Assigns every view field from rootView; initViews and initData both use these fields, so
     * this runs before them.
     */
    @Override
    protected void initArgs() {
        //第一个页面
        backImage = rootView.findViewById(resolveId("imgBack"));
        titleText = rootView.findViewById(resolveId("tvTitle"));
        emailBindText = rootView.findViewById(resolveId("tvEmailBind"));
        sendCodeButton = rootView.findViewById(resolveId("btnSendCode"));
        emailItemLayout = rootView.findViewById(resolveId("layEmailItem"));
        googleItemLayout = rootView.findViewById(resolveId("layGpItem"));
        facebookItemLayout = rootView.findViewById(resolveId("layFbItem"));
        googleBindText = rootView.findViewById(resolveId("tvGpBind"));
        facebookBindText = rootView.findViewById(resolveId("tvFbBind"));

        googleNickText = rootView.findViewById(resolveId("tvGpNick"));
        facebookNickText = rootView.findViewById(resolveId("tvFbNick"));
        emailNickText = rootView.findViewById(resolveId("tvEmailNick"));
        //邮箱绑定页面
        emailLayout = rootView.findViewById(resolveId("layEmail"));
        emailDetailLayout = rootView.findViewById(resolveId("layEmailDetail"));
        emailEdit = rootView.findViewById(resolveId("etEmail"));
        codeEdit = rootView.findViewById(resolveId("etCode"));
        agreeCheckBox = rootView.findViewById(resolveId("btnCheck"));
        confirmButton = rootView.findViewById(resolveId("btnBindEmailConfirm"));
        // chooseLayout holds the per-method rows and emailLayout the email form; onClick and
        // onBindSuccess swap which one is visible.
        chooseLayout = rootView.findViewById(resolveId("layChoose"));

        //账号协议网页
        protocolStub = rootView.findViewById(resolveId("stubProtocol"));
        protocolText = rootView.findViewById(resolveId("tvProtocol"));

        //自动关联输入框
        confirmButton.bindEditText(emailEdit).bindEditText(codeEdit).bindEditText(agreeCheckBox);
        // The confirm button is tied to both inputs and the agreement box before its label is set.
        confirmButton.setText(resolveString("textViewValue14"));
    }

    @Override
    protected void initData() {
        // Only these six views are wired here; btnProtocol gets this listener later, when
        // showAgreement inflates it.
        emailBindText.setOnClickListener(this);
        googleBindText.setOnClickListener(this);
        facebookBindText.setOnClickListener(this);
        backImage.setOnClickListener(this);
        sendCodeButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // One listener serves every clickable view, and the branch is picked by comparing the
        // clicked view's id.
        int id = v.getId();
        if (id == resolveId("tvEmailBind")) {
            emailLayout.setVisibility(View.VISIBLE);
            chooseLayout.setVisibility(View.GONE);
        } else if (id == resolveId("tvGpBind")) {
            signInWithGoogle();
        } else if (id == resolveId("tvFbBind")) {
            loginWithFacebook();
        } else if (id == resolveId("btnProtocol")) {
            titleText.setText(resolveString("ys4funBindTitle"));
            protocolLayout.setVisibility(View.GONE);
            backImage.setVisibility(View.VISIBLE);
            emailDetailLayout.setVisibility(View.VISIBLE);
        } else if (id== resolveId("btnBindEmailConfirm")) {
            String emailText = emailEdit.getText().toString();
            // The email is remembered before the request so onBindSuccess can display it.
            pendingEmail = emailText;
            String codeText = codeEdit.getText().toString();
            presenter.bindEmail(emailText, codeText);
        } else if (id == resolveId("btnSendCode")) {
            // An empty email stops here with a toast; otherwise the captcha runs first, and only
            // its success or skip sends the code.
            if (TextUtils.isEmpty(emailEdit.getText().toString())) {
                ToastUtils.show(Functions.getResourceStr(ResIds.StringIds.enterEmail));
            } else {
                verifyCaptcha(emailEdit.getText().toString(), "other");
            }
        } else if (id == resolveId("imgBack")) {
            // Back first leaves the email form for the method list; from the list it closes the
            // dialog.
            if (emailLayout.getVisibility() == View.VISIBLE) {
                emailLayout.setVisibility(View.GONE);
                chooseLayout.setVisibility(View.VISIBLE);
            } else {
                dismissSafely();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the captcha helper and stops the send-code countdown when the fragment is
        // destroyed.
        if (captchaVerifier != null) {
            captchaVerifier.destroy();
        }
        if (sendCodeButton != null) {
            sendCodeButton.stopCountdown();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from the detail screen after a Google or
        // Facebook bind, so the rows pick up the new link. Without account details in the
        // arguments nothing is fetched.
        if (userInfoDetail != null) {
            // 绑定回来
            presenter.loadUserInfo();
        }
    }

    /**
     * Runs the captcha before any code request. Both success and skip lead to
     * presenter.sendEmailCode; a skip passes null, so the presenter sends no captcha parameter.
     */
    private void verifyCaptcha(String email, String operType) {

        captchaVerifier.startCaptcha(new CaptchaListener() {
            @Override
            public void onSuccess(String validateResult) {
                presenter.sendEmailCode(email, operType,validateResult);
            }

            @Override
            public void onError(String message) {
                ToastUtils.show(message);
            }

            @Override
            public void onSkip() {
                presenter.sendEmailCode(email, operType,null);
            }

            @Override
            public void onErrorCode(int code) {
            }

            @Override
            public void onFailure(String failure) {

            }
        });
    }

    @Override
    public void resetCountdown() {
        // Stopping first resets a countdown that may still be running, so each successful send
        // begins a fresh countdown.
        sendCodeButton.stopCountdown();
        sendCodeButton.startCountdown();
    }

    // 设置两个协议点击处理
    private void setProtocolLinks(TextView textView) {
        // Both clickable phrases must occur inside the full text; otherwise lastIndexOf returns -1
        // and the span range is invalid. The last occurrence is used: for the full text "Read A
        // and A" and the phrase "A", only the A at index 11 becomes clickable.
        String totalString = resolveString("tvProtocolTxt");
        String userAgree = resolveString("tvProtocolTxtUserClick");
        String userPrivacy = resolveString("tvProtocolTxtPrivacyClick");


        SpannableString protocolString = new SpannableString(totalString);
        // 设置《用户服务协议》高亮
        int userIndex = totalString.lastIndexOf(userAgree);
        int privacyIndex = totalString.lastIndexOf(userPrivacy);
        // Each span runs from the phrase start to the start plus the phrase length; the flag on
        // the user span marks it as the user agreement, so showAgreement picks the matching title.
        protocolString.setSpan(new AgreementSpan(AgreementUtils.USER, true), userIndex, userIndex + userAgree.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        protocolString.setSpan(new AgreementSpan(AgreementUtils.USER_PRIVACY, false), privacyIndex, privacyIndex + userPrivacy.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

        textView.setText(protocolString);
        // LinkMovementMethod makes the ClickableSpans respond to taps.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Inflates the protocol stub only on the first call, because a ViewStub can be inflated once;
     * later calls reuse the cached views. It then hides the email form and the back button, shows
     * the web page and sets the title for the chosen agreement. protocolUrl must already be set,
     * which AgreementSpan does before calling.
     */
    private void showAgreement(boolean isUserAgreement) {
        // 创建协议布局
        if (protocolLayout == null) {
            protocolLayout = (LinearLayout) protocolStub.inflate();
            protocolWebView = protocolLayout.findViewById(resolveId("webView"));
            protocolButton = protocolLayout.findViewById(resolveId("btnProtocol"));
            protocolButton.setOnClickListener(this);
        }

        protocolWebView.loadUrl(protocolUrl);
        backImage.setVisibility(View.GONE);
        emailDetailLayout.setVisibility(View.GONE);
        protocolLayout.setVisibility(View.VISIBLE);

        if (isUserAgreement) {
            titleText.setText(resolveString("ys4funUserAgreement"));
        } else {
            titleText.setText(resolveString("ys4funPrivacyAgreement"));
        }

    }

    /**
     * Clickable phrase that fetches the agreement URL for its type and then opens it in this
     * dialog's protocol page; it is drawn in a fixed red with no underline.
     */
    public class AgreementSpan extends ClickableSpan {
        private int agreementType;
        private boolean isUserAgreement;

        public AgreementSpan(int type, boolean isUserAgreement) {
            this.agreementType = type;
            this.isUserAgreement = isUserAgreement;
        }

        @Override
        public void onClick(@NonNull View widget) {
            AgreementUtils.getAgreement(getActivity(), agreementType, new BelvaZaCallBack<String>() {
                @Override
                public void onSuccess(String url) {
                    // The URL is stored before showAgreement runs because that method loads
                    // protocolUrl and does not take the URL as an argument.
                    protocolUrl = url;
                    getFragment().showAgreement(isUserAgreement);
                }

                @Override
                public void onFailure(int code, String failure) {
                    ToastUtils.show(failure);
                }
            });

        }

        final ThirdBindFragment getFragment() {
            return ThirdBindFragment.this;
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            //可以重新定义 ClickableSpan中的某个部分样式，在这里改变颜色
            ds.setColor(Color.parseColor("#E83E2C"));
            ds.setUnderlineText(false);
        }
    }

    @Override
    public void showUserInfo(BelvaZaUserInfo2 userInfo2) {
        // Reloaded account info goes through the same row update as the details from the
        // arguments.
        showBindStatus(userInfo2.getData());
    }

    @Override
    public void onBindSuccess() {
        // From the login flow, a successful email bind ends the activity with RESULT_OK and
        // BUNDLE_BIND_RESULT true. Otherwise the dialog returns to the method list and marks email
        // as bound, using the address the user typed.
        if (loginResult != null) {
            // 从登录流程过来的，需要监听绑定结果和登录结果
            Intent intent = new Intent();
            intent.putExtra("BUNDLE_BIND_RESULT", true);
            getActivity().setResult(Activity.RESULT_OK, intent);
            ActivityStack.finishTopActivity();

        } else {
            emailLayout.setVisibility(View.GONE);
            chooseLayout.setVisibility(View.VISIBLE);
            emailBindText.setVisibility(View.GONE);
            emailNickText.setText(pendingEmail);
        }
    }

    @Override
    public void onBindFailed(String failure) {

    }

    @Override
    public void showBindError(String message) {
        ToastUtils.show(message);
    }

    /**
     * Credential callbacks run through the main thread's executor, and UI work is posted with
     * runOnUiThread; a screen closed by then drops them. The web client ID from resources is
     * the server client ID the Google ID token is issued for.
     */
    private void signInWithGoogle() {

        //实例化凭证管理器实例
        CredentialManager credentialManager = CredentialManager.Companion.create(getActivity());
        //为您的应用程序构建Google登录请求
        GetSignInWithGoogleOption signInWithGoogleOption = new GetSignInWithGoogleOption.Builder(resolveString("google_web_client_id")).build();

        //填写GetCredentialRequest对象
        GetCredentialRequest request = new GetCredentialRequest.Builder().addCredentialOption(signInWithGoogleOption).build();

        CancellationSignal cancellationSignal = new CancellationSignal();
        cancellationSignal.setOnCancelListener(new CancellationSignal.OnCancelListener() {
            @Override
            public void onCancel() {
            }
        });
        //从凭证管理器检索用户的凭证
        credentialManager.getCredentialAsync(
                getActivity(),
                request,
               cancellationSignal,
                ContextCompat.getMainExecutor(getActivity()),
                new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                    @Override
                    public void onResult(GetCredentialResponse result) {
                        // Closed before Google answered: the answer is dropped.
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                handleGoogleCredential(result);
                            }
                        });
                    }

                    @Override
                    public void onError(GetCredentialException e) {
                        // Errors, including the user dismissing the picker, are logged and shown
                        // as a toast with the exception message.
                        logDebug("google login error： " + e.getMessage());
                        if (getActivity() == null) return;
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.show(e.getMessage());
                            }
                        });
                    }
                }
        );
    }

    void logDebug(String msg) {
        Log.d("BindFragment",  msg);
    }

    /**
     * Only a Google ID token credential leads anywhere: its ID, display name, photo URL and token
     * go to the detail screen for a bind. Other custom types and any unknown credential class are
     * logged as unexpected.
     */
    public void handleGoogleCredential(GetCredentialResponse result){
        Credential credential = result.getCredential();
        if (credential instanceof PublicKeyCredential) {
            String responseJson = ((PublicKeyCredential) credential).getAuthenticationResponseJson();
        } else if (credential instanceof PasswordCredential) {
            String username = ((PasswordCredential) credential).getId();
            String password = ((PasswordCredential) credential).getPassword();
        } else if (credential instanceof CustomCredential) {
            //唯一处理的自定义凭据类型是Google登录的ID令牌凭据
            if ("com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL".equals(credential.getType())) {
                //使用id令牌凭据登录用户
                GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.getData());
                logDebug("登录成功：" + googleIdTokenCredential.getId() + "\n" + googleIdTokenCredential.getDisplayName() + "\n" + googleIdTokenCredential.getProfilePictureUri());
                // An account without a profile photo passes an empty string, not null.
                String headUrl = "";
                if (googleIdTokenCredential.getProfilePictureUri() != null)
                    headUrl = googleIdTokenCredential.getProfilePictureUri().toString();

                // With a login result, the detail screen is started through bindResultLauncher so
                // its outcome can close this activity; otherwise it is started plainly and
                // onResume refreshes the rows on return.
                if (loginResult != null) {
                    // 启动第二个界面，并接收返回结果
                    com.belvaza.sdk.ui.screen.thirdBindDetail.ThirdBindFragment.startForResult(bindResultLauncher, getActivity(), "google",
                            headUrl,
                            googleIdTokenCredential.getDisplayName(),
                            "",
                            googleIdTokenCredential.getId(),
                            com.belvaza.sdk.ui.screen.thirdBindDetail.ThirdBindFragment.TYPE_BIND,
                            googleIdTokenCredential.getIdToken());

                } else {
                    com.belvaza.sdk.ui.screen.thirdBindDetail.ThirdBindFragment.start(getActivity(), "google",
                            headUrl,
                            googleIdTokenCredential.getDisplayName(),
                            "",
                            googleIdTokenCredential.getId(),
                            com.belvaza.sdk.ui.screen.thirdBindDetail.ThirdBindFragment.TYPE_BIND,
                            googleIdTokenCredential.getIdToken());

                }
            } else {
                Log.e("GoogleLog", "Unexpected type of credential");
            }


        } else {
            Log.e("GoogleLog", "Unexpected type of credential");
        }
    }



    @Override
    protected void handleConfigChange(Configuration newConfig) {
        adjustDialogWidth(newConfig.orientation);

        // The new configuration is also passed on to the captcha helper.
        if (captchaVerifier != null) {
            captchaVerifier.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Width is set here as well as on configuration change, so the first showing already uses
        // the size for the current orientation.
        adjustDialogWidth(getResources().getConfiguration().orientation);
    }

    /**
     * Landscape gives a dialog 315dp wide and portrait 300dp, both with wrapped height. Any other
     * orientation leaves the size unchanged, and nothing happens before the dialog exists.
     */
    private void adjustDialogWidth(int orientation) {
        Dialog dialog = getDialog();
        if (dialog != null) {

            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                // 横屏  315dp
                dialog.getWindow().setLayout(Functions.dip2px(getContext(), 315), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // 竖屏 300dp
                dialog.getWindow().setLayout(Functions.dip2px(getContext(), 300), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    private void loginWithFacebook() {
        // Asks for public_profile and email; the outcome arrives through callbackManager, which
        // initFacebook creates and onActivityResult feeds.
        LoginManager.getInstance().logInWithReadPermissions(getActivity(),
                callbackManager, Arrays.asList("public_profile", "email"));
    }

    /**
     * Initializes the Facebook SDK, creates a new callbackManager and registers the login callback
     * on it. Any still-valid session is logged out first, so the bind starts a new Facebook login
     * instead of reusing the current token.
     */
    private void initFacebook() {
        FacebookSdk.sdkInitialize(getActivity().getApplicationContext());
        callbackManager = CallbackManager.Factory.create();
        //退出登录
        AccessToken accessToken = AccessToken.getCurrentAccessToken();
        if (accessToken != null) {
            Logger.logPair("LoginActivity",
                    "facebook token \n是否失效:" + accessToken.isExpired());
            if (!accessToken.isExpired()) {
                Logger.logPair("LoginActivity", "facebook 退出");
                LoginManager.getInstance().logOut();
            }
        }
        // 设置Facebook登录的回调
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {

            //登录成功
            @Override
            public void onSuccess(LoginResult loginResult) {
                // Inside this callback, loginResult is the Facebook LoginResult parameter, which
                // hides the field of the same name.
                Logger.logPair("facebook成功", String.valueOf(loginResult.getRecentlyGrantedPermissions()));
                handleFacebookToken(loginResult.getAccessToken());
            }

            //登录取消
            @Override
            public void onCancel() {
                Logger.logPair("Facebook onCancel", "222");
                ToastUtils.show(Functions.getResourceStr(R.string.cancelLoginTip));
            }

            //登录失败
            @Override
            public void onError(FacebookException e) {
                Logger.logPair("onError", "3333");
                ToastUtils.show(e.getMessage());
            }
        });
    }

    /**
     * Fetches the listed profile fields from the Graph API with the granted token, keeping the
     * loading dialog up until the answer arrives, then opens the detail screen for a Facebook
     * bind. A null response object only closes the loading dialog.
     */
    public void handleFacebookToken(AccessToken token) {
        Bundle parameters = new Bundle();
        GraphRequest request;
        parameters.putString("fields", "id,name,gender,picture,email,age_range,first_name,last_name,link");
        loadingDialog.show("");
        request = GraphRequest.newMeRequest(token, new GraphRequest.GraphJSONObjectCallback() {
            @Override
            public void onCompleted(JSONObject object, GraphResponse response) {
                Logger.logPair("ThirdBindFragment", GsonUtils.toJson(object));
                loadingDialog.dismiss();
                if (object != null) {
                    // optString yields an empty string for missing keys, so absent fields are
                    // passed on as empty, not null.
                    String userId = object.optString("id");
                    String nickName = object.optString("name");
                    String email = object.optString("email");
                    String headUrl = "";
                    try {
                        // The photo URL sits at picture.data.url; if either object is missing,
                        // getJSONObject throws and headUrl stays empty.
                        headUrl = object.getJSONObject("picture").getJSONObject("data").optString("url");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Same switch as the Google path: startForResult from the login flow, a plain
                    // start otherwise; no ID token is passed for Facebook.
                    if (loginResult != null) {

                        com.belvaza.sdk.ui.screen.thirdBindDetail.ThirdBindFragment.startForResult(bindResultLauncher, getActivity(), "facebook",
                                TextUtils.isEmpty(headUrl) ? "" : headUrl,
                                nickName,
                                userId,
                                TextUtils.isEmpty(email) ? "" : email,
                                com.belvaza.sdk.ui.screen.thirdBindDetail.ThirdBindFragment.TYPE_BIND,
                                "");

                    } else {
                        com.belvaza.sdk.ui.screen.thirdBindDetail.ThirdBindFragment.start(getActivity(), "facebook",
                                TextUtils.isEmpty(headUrl) ? "" : headUrl,
                                nickName,
                                userId,
                                TextUtils.isEmpty(email) ? "" : email,
                                com.belvaza.sdk.ui.screen.thirdBindDetail.ThirdBindFragment.TYPE_BIND,
                                "");

                    }
                }
            }
        });
        // The fields are attached before executeAsync so they are part of the request.
        request.setParameters(parameters);
        request.executeAsync();
    }


    /**
     * Starts the host activity with the arguments initViews reads, under the keys it expects; this
     * is a plain start, so no result comes back to the caller.
     */
    public static void open(Activity activity, BelvaZaLoginResult loginResult, BelvaZaUserInfoDetail userInfoDetail) {
        Bundle bundle = new Bundle();
        bundle.putInt("BUNDLE_TYPE", 12);
        bundle.putParcelable("BUNDLE_LOGIN_RESULT", loginResult);
        bundle.putParcelable("BUNDLE_USER_INFO", userInfoDetail);
        Intent intent = new Intent(activity, BelvaZaOtherActivity.class);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }
}
