/*
 * Shows a short welcome banner after a successful login and then completes the login hand-off. The
 * login result arrives as a parcelable extra written by start(). initViews greets the user by
 * nickname and posts a delayed handler message. When that message fires, handleLoginSuccess
 * notifies the SDK callback, binds the user for payments, stores the current account, starts order
 * checking and closes the screen. Tapping the change-account area cancels that pending message and
 * opens the login screen instead, and the window's content margins follow the orientation.
 */
package com.belvaza.sdk.ui.screen.welcome;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.base.BaseMvpActivity;
import com.belvaza.sdk.base.mvp.BasePresenter;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.pay.PayHelper;
import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.tools.ActivityStack;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.LoginHelper;
import com.belvaza.sdk.tools.OrderChecker;

public class WelcomeActivity extends BaseMvpActivity implements View.OnClickListener {

    private LinearLayout changeLayout;
    private LinearLayout contentLayout;


    private BelvaZaLoginResult loginResult;
    private TextView nickNameText;
    /**
     * Identifies the pending delayed message; the same value is used to post it and to remove it
     * on every cancel path.
     */
    private int welcomeMessageId = 1;
    /**
     * Milliseconds the banner stays up before the login completes: 3000 ms, so 3 s.
     */
    private int welcomeDelay = 3000;

    /**
     * Created without a looper argument, so it is bound to the thread that builds the activity;
     * handleMessage clears any other queued copy of the message before completing the login.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            handler.removeMessages(welcomeMessageId);
            handleLoginSuccess();
        }
    };


    /**
     * Reached only from the delayed message; it runs the login notifications and account setup and
     * finishes the activity as its last step.
     */
    private void handleLoginSuccess() {
        //通知
        BelvazaApi.getInstance().getLoginCallBack().loginSuccessed(loginResult);

        //更新paySdk
        PayHelper.bindUser(loginResult.getData().getUserId() + "");

        //登录账号回调
        AccountManager.getInstance().setCurrentUser(loginResult.getData());


        //开启订单检测
        LoginHelper.orderCheckEnabled = true;
        OrderChecker.getInstance().startChecking(5000);


        ActivityStack.finishActivity(this);
    }


    /**
     * No presenter is used; the screen is driven by the handler, and the view callbacks below are
     * left empty.
     */
    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    protected void initViews() {
        // The key must match the one written in start(); when extras are absent, no greeting is
        // set but the delayed completion is still posted.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            loginResult = bundle.getParcelable("BUNDLE_LOGIN_RESULT");
            String str = Functions.getResString(this, "loginSuccessTxt");
            // nickNameText is assigned in initParams, so that must have run first; the resource
            // string is a format whose placeholder is filled with the nickname.
            nickNameText.setText(String.format(str, loginResult.getData().getNickName()));
        }
        handler.sendEmptyMessageDelayed(welcomeMessageId, welcomeDelay);
    }


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void showMessage(String msg) {

    }

    @Override
    public void showError(String msg) {

    }

    @Override
    public void showToast(String message) {

    }

    @Override
    protected void initParams() {
        // Views are looked up by resource name at runtime through Functions rather than by
        // compiled ids.
        changeLayout  = findViewById(Functions.getIdId(this, "layChange"));
        contentLayout = findViewById(Functions.getIdId(this, "layContent"));
        nickNameText = findViewById(Functions.getIdId(this, "tvNickName"));

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window spans the full width and is pinned to the top edge.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.TOP;


        // Applies the margins for the orientation at creation; onConfigurationChanged repeats this
        // on later rotations.
        updateMargins(getResources().getConfiguration().orientation);
    }

    /**
     * Landscape gets 70 dp on each side of the content and any other orientation 14 dp; the cast
     * requires the content's parent to be a LinearLayout.
     */
    private void updateMargins(int orientation) {
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            lp.leftMargin = Functions.dip2px(this, 70.0F);
            lp.rightMargin = Functions.dip2px(this, 70.0F);
            contentLayout.setLayoutParams(lp);
        } else {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) contentLayout.getLayoutParams();
            lp.leftMargin = Functions.dip2px(this, 14.0F);
            lp.rightMargin = Functions.dip2px(this, 14.0F);
            contentLayout.setLayoutParams(lp);
        }
    }


    @Override
    protected void initListeners() {
        changeLayout.setOnClickListener(this);
    }


    @Override
    protected int getLayoutId() {
        return Functions.getResLayoutId(this, "belvaza_welcome_layout");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The id is resolved by name, the same way initParams found the view this listener is
        // attached to.
        if (id == Functions.getIdId(this, "layChange")) {
            if (handler != null) {
                // Removing the pending message first keeps handleLoginSuccess from running after
                // the user chose to switch accounts.
                handler.removeMessages(welcomeMessageId);
            }
            LoginHelper.launchLoginScreen(this);
            ActivityStack.finishActivity(this);
        }
    }

    @Override
    protected void handleConfigChange(Configuration newConfig) {

    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateMargins(newConfig.orientation);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (handler != null) {
            // Drops the pending message so the login does not complete after destruction; nulling
            // the handler is why the other paths check for null.
            handler.removeMessages(welcomeMessageId);
            handler = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        setFullScreen();
    }

    @Override
    public Activity getActivity() {
        return null;
    }

    /**
     * Packs the login result under the key initViews reads and starts this screen from the given
     * activity.
     */
    public static void start(Activity context, BelvaZaLoginResult loginResult) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE_LOGIN_RESULT", loginResult);
        Intent intent = new Intent(context, WelcomeActivity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }
}
