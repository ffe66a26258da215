/*
 * Runs the screen offered for a tourist login result. From here the player can start a phone bind
 * (or, for logins that are not by phone, another bind screen), continue with the current login, or
 * return to the login screen. Bind results arrive two ways: from the presenter through the
 * TouristBindView callbacks, and from the started bind screens through an activity-result
 * launcher. The autoFinish flag is shared by every exit path. Each deliberate exit clears it
 * before finishing, and onDestroy reports a cancelled login only if the flag is still set and the
 * screen was opened as a tourist bind.
 */
package com.belvaza.sdk.ui.screen.tourist;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.base.BaseMvpActivity;
import com.belvaza.sdk.geetest.GeetestCaptchaHelper;
import com.belvaza.sdk.model.NormalResult;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.tools.ActivityStack;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.LoginHelper;
import com.belvaza.sdk.tools.ResIds;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;
import com.belvaza.sdk.ui.screen.changebind.BindPhoneScreen;
import com.belvaza.sdk.view.EditTextRelateButton;

public class BelvaZaTouristBindActivity extends BaseMvpActivity<TouristBindPresenterImpl> implements View.OnClickListener, TouristBindContract.TouristBindView {

    /**
     * Also the default for BUNDLE_TYPE when that key is missing. With no extras at all, bindType
     * stays 0, so onDestroy and onBindSuccess take no action.
     */
    public final static int TYPE_TOURIST_BIND = 0X01; // 游客绑定页面

    private Bundle extras;
    private BelvaZaLoginResult loginResult;
    private int bindType;
    private GeetestCaptchaHelper geetestHelper;
    private ImageView imgClose;
    private LoadingDialog progressHUD;
    private EditTextRelateButton btnLogin;
    private TextView agreementTitle;
    private LinearLayout layoutContainer;
    private Button buttonBindPhone;  // 游客绑定页面：绑定手机号按钮
    private ActivityResultLauncher<Intent> bindActivitylauncher;

    @Override
    public void showLoading() {
        progressHUD.show("");
    }

    @Override
    public void hideLoading() {
        progressHUD.dismiss();
    }

    /**
     * Starts true, so leaving by back press or by system destruction reports a cancelled login in
     * onDestroy. It is cleared before any exit that has already produced a result.
     */
    private boolean autoFinish = true;

    @Override
    protected int getLayoutId() {
        return Functions.getResLayoutId(this, "belvaza_tourist_bind_detail_layout");
    }

    @Override
    protected void initViews() {
        Intent intent = getIntent();
        extras = intent.getExtras();
        if (null != extras) {
            // Stays null when the launching intent has no extras, and is then passed as null to
            // loginSuccessed and to the bind screens.
            loginResult = extras.getParcelable("BUNDLE_BIND");
            bindType = extras.getInt("BUNDLE_TYPE", TYPE_TOURIST_BIND);
        }

        geetestHelper = new GeetestCaptchaHelper(this);
        progressHUD = new LoadingDialog(this);

        // Registered here because AndroidX only accepts registrations before the activity is
        // started. Both bind branches in onClick launch through this one launcher.
        bindActivitylauncher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), result -> {
            // A cancelled result, an OK result without data, or BUNDLE_BIND_RESULT false all leave
            // this screen open so the player can choose another option.
            if (result.getResultCode() == Activity.RESULT_OK) {
                Intent data = result.getData();
                if (data == null) {
                    return;
                }
                boolean bindSucc = data.getBooleanExtra("BUNDLE_BIND_RESULT", false);//如果返回true，则表示绑定成功
                Log.d("TAG","bind succ: " + bindSucc);
                if (bindSucc) {
                    autoFinish = false;//不管什么情况，都会销毁此界面，需要避免游客模式下的退出流程
                    BelvazaApi.getInstance().loginSuccessed(loginResult);
                    ActivityStack.finishTopActivity();//绑定界面需要销毁，避免返回游客模式界面
                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The container is only made visible here; nothing in this class hides it again.
        if (id == ResIds.IdRes.btnShowContainer) {
            layoutContainer.setVisibility(View.VISIBLE);
        } else if(id == ResIds.IdRes.btnBindPhone) {//游客绑定界面绑定手机号按钮
            // Phone-login accounts use the bind-phone screen. Others open BelvaZaOtherActivity with
            // type 12. Both go through the same launcher, so either one can close this screen on
            // success.
            if (Functions.isLoginByPhone()) { // 手机注册登录
                BindPhoneScreen.startBindPhoneForResult(bindActivitylauncher, getActivity(), loginResult);
            } else {
                Bundle bundle = new Bundle();
                bundle.putInt("BUNDLE_TYPE", 12);
                bundle.putParcelable("BUNDLE_LOGIN_RESULT", loginResult);
                Intent intent = new Intent(BelvaZaTouristBindActivity.this, BelvaZaOtherActivity.class);
                intent.putExtras(bundle);
                bindActivitylauncher.launch(intent);
            }
        } else if (id == resolveId("btnLogin")) {
            autoFinish = false;
            BelvazaApi.getInstance().loginSuccessed(loginResult);
            ActivityStack.finishTopActivity();
        } else if (id == resolveId("imgClose")) {
            LoginHelper.launchLoginScreen(BelvaZaTouristBindActivity.this);//需要重开一个
            autoFinish = false;
            ActivityStack.finishTopActivity();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers destruction before the helper has been created.
        if (geetestHelper != null) {
            geetestHelper.destroy();
        }
        if (autoFinish && bindType == TYPE_TOURIST_BIND) {//登录结束，虽然游客绑定界面设置了自动登录结束的状态，但是依然可以手动结束
            LoginHelper.onLoginFailed(Functions.getResourceStr(ResIds.StringIds.loginCancelled));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void showToastOnly(String message) {
        ToastUtils.show(message);
    }


    @Override
    protected void initParams() {
        adjustWindowLayout(getResources().getConfiguration().orientation);

        layoutContainer = findViewById(ResIds.IdRes.layoutContainer);

        // imgClose, btnLogin and the agreement title are looked up by name through resolveId,
        // while layoutContainer and the bind button use fixed ids from ResIds.
        imgClose = findViewById(resolveId("imgClose"));
        btnLogin = findViewById(resolveId("btnLogin"));
        buttonBindPhone = findViewById(ResIds.IdRes.btnBindPhone);
        agreementTitle = findViewById(resolveId("tvAgreementTitle"));
    }

    @Override
    protected void initListeners() {
        // Relies on initParams having assigned these fields; calling this first would throw
        // NullPointerException.
        buttonBindPhone.setOnClickListener(this);
        btnLogin.setOnClickListener(this);
        imgClose.setOnClickListener(this);
    }

    @Override
    protected TouristBindPresenterImpl createPresenter() {
        return new TouristBindPresenterImpl();
    }

    @Override
    public void showToast(String message) {
        // Unlike showToastOnly, this also dismisses the loading dialog.
        progressHUD.dismiss();
        ToastUtils.show(message);
    }

    @Override
    public void showError(String message) {
        progressHUD.dismiss();
        ToastUtils.show(message);
    }

    /**
     * Left empty, so any message routed here is dropped without being shown.
     */
    @Override
    public void showMessage(String message) {

    }

    @Override
    protected void handleConfigChange(Configuration newConfig) {
        // The captcha helper is told about the change first, then the window is resized for the
        // new orientation.
        geetestHelper.onConfigurationChanged(newConfig);

        adjustWindowLayout(newConfig.orientation);
    }

    /**
     * 横竖屏适配方法
     */
    protected void adjustWindowLayout(int orientation) {
        // Both orientations give a 350 dp wide window with content height. Any other value, such
        // as ORIENTATION_UNDEFINED, leaves the current window size unchanged.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setLayout(Functions.dip2px(this, 350.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().setLayout(Functions.dip2px(this, 350.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public void onPhoneChecked(boolean isRegistered) {
        // Only a registered number produces feedback; an unregistered one is silent.
        if (isRegistered) {
            ToastUtils.show(Functions.getResourceStr(ResIds.StringIds.phoneRegistered));
        }
    }

    @Override
    public void onSmsSent() {
        ToastUtils.show(Functions.getResourceStr(ResIds.StringIds.smsSent));
    }

    @Override
    public void onBindSuccess(NormalResult result) {
        // For any other bind type the result is ignored here and the screen stays open.
        if (bindType == TYPE_TOURIST_BIND) {//游客绑定
            autoFinish = false;//游客绑定成功后，游客绑定界面就可以关闭了
            BelvazaApi.getInstance().loginSuccessed(loginResult);
            ActivityStack.finishTopActivity();//绑定成功页面，需要关闭
        }
    }

    @Override
    public Activity getActivity() {
        return this;
    }

}
