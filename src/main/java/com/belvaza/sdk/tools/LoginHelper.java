/*
 * Coordinates the steps after login and the reset of session state. A login result leads to the
 * security screen or to the bulletin, then the age or welcome screen. relogin, onLoginFailed and
 * logout clear the current user and pause order polling through the static flags and other
 * managers.
 */
package com.belvaza.sdk.tools;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.model.BelvaZaLoginResult;
import com.belvaza.sdk.ui.screen.age.AgeSelectFragment;
import com.belvaza.sdk.ui.screen.login.email.LoginActivity;
import com.belvaza.sdk.ui.screen.login.phone.LoginActivityByPhone;
import com.belvaza.sdk.ui.screen.security.SecurityFragment;
import com.belvaza.sdk.ui.screen.welcome.WelcomeActivity;

public class LoginHelper {

    /**
     * Shared static flags. OrderChecker.startChecking only schedules checks while
     * orderCheckEnabled is true.
     */
    public static boolean orderCheckEnabled;
    public static boolean loginInProgress;



    /**
     * Marks login in progress. The security screen opens only when the result is security-valid
     * and has a phone or an email; every other case goes straight to proceedAfterLogin.
     */
    public static void handleLoginResult(Activity activity, BelvaZaLoginResult loginModel) {
        loginInProgress = true;
        if (loginModel.getData().isSecurityValid()) {
            if (!TextUtils.isEmpty(loginModel.getData().getPhone()) || !TextUtils.isEmpty(loginModel.getData().getEmail())) {
                //跳转安全
                SecurityFragment.start(activity, loginModel);
            }else{
                proceedAfterLogin(activity, loginModel);
            }
        } else {
            proceedAfterLogin(activity, loginModel);
        }
    }

    public static void proceedAfterLogin(Activity activity, BelvaZaLoginResult result) {
        SdkStateManager.getInstance().showBulletinOrContinue(activity, SdkStateManager.AFTER_LOGIN, new SdkStateManager.ContinueCallback() {
            @Override
            public void onContinue() {
                // The age screen appears only when birth data is required and the pop type equals
                // "afterLogin". Otherwise the welcome screen opens.
                if (result.getData().isBirthRequiredFlag() && result.getData().getBirthPopType().equals("afterLogin")) {
                    //after login show age
                    AgeSelectFragment.start(activity, result);
                } else {
                    //show welcome
                    WelcomeActivity.start(activity, result);
                }
            }
        });
    }

    /**
     * Clears the session first, so the exit callback's reLogin starts with no token and no current
     * user.
     */
    public static void relogin() {
        logout();
        BelvazaApi.getInstance().getExitCallBack().reLogin();
    }

    /**
     * Unlike logout, this keeps the stored token and tourist flag and does not pause order
     * checking.
     */
    public static void resetLoginState() {
        orderCheckEnabled = false;
        loginInProgress = false;
        AccountManager.getInstance().clearCurrentUser();
    }


    private static void stopOrderCheck() {
        //暂停查单计时器
        OrderChecker.getInstance().pauseChecking();
    }

    public static void launchLoginScreen(Activity context) {
        if (Functions.isLoginByPhone()) {
            Intent intent = new Intent(context, LoginActivityByPhone.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, LoginActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Keeps the stored token. It notifies the login callback only if one is set, then pauses order
     * checking.
     */
    public static void onLoginFailed(String errorMsg) {
        orderCheckEnabled = false;
        AccountManager.getInstance().clearCurrentUser();
        if (BelvazaApi.getInstance().getLoginCallBack() != null) {
            BelvazaApi.getInstance().getLoginCallBack().loginFailed(errorMsg);
        }
        // 暂停查单计时器
        stopOrderCheck();
    }

    /**
     * Clears the token through SdkKeys, so HeaderInterceptor sends an empty token on later
     * requests.
     */
    public static void logout() {
        orderCheckEnabled = false;
        AccountManager.getInstance().clearCurrentUser();
        SdkKeys.setTouristLogin(false);
        SdkKeys.saveToken("", "");
        //暂停查单计时器
        stopOrderCheck();
    }
}
