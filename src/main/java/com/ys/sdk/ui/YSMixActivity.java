package com.ys.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ys.sdk.bean.YSMixLoginInfo;
import com.ys.sdk.bean.YSMixSerializableMap;
import com.ys.sdk.callback.YSMixCallback2;
import com.ys.sdk.callback.YSMixLoginCallback;
import com.ys.sdk.utils.LocaleUtils;
import com.ys.sdk.utils.YSMixFunctions;
import com.ys.sdk.utils.YSMixRequestUtils;

/**
 * Screens of the aggregate layer. KEY_TYPE 2 is the invite-code screen of an invite-limited login:
 * KEY_BEAN holds the login data, KEY_BEAN2 the third-party login map. A valid code finishes the
 * login with the callback parked in LoginCallbackHolder; closing the screen fails it.
 */
public class YSMixActivity extends Activity {
    public static final String KEY_TYPE = "KEY_TYPE";
    public static final String KEY_BEAN = "KEY_BEAN";
    public static final String KEY_BEAN2 = "KEY_BEAN2";
    public static final int TYPE_INVITE_CODE = 2;

    private YSMixLoginInfo loginInfo;
    private YSMixSerializableMap thirdLoginMap;
    /**
     * True once the login was answered, by a bound code or by closing.
     */
    private boolean answered;

    @Override
    protected void attachBaseContext(Context newBase) {
        // Texts follow the area server's language.
        super.attachBaseContext(LocaleUtils.createLocalizedContext(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getIntent().getIntExtra(KEY_TYPE, 0) != TYPE_INVITE_CODE) {
            answered = true;
            finish();
            return;
        }
        loginInfo = getIntent().getParcelableExtra(KEY_BEAN);
        thirdLoginMap = (YSMixSerializableMap) getIntent().getSerializableExtra(KEY_BEAN2);
        if (thirdLoginMap == null) {
            // Reopened by YSMixSDK.onNewIntent, which puts no KEY_BEAN2.
            thirdLoginMap = LoginCallbackHolder.pendingMap;
        }
        setContentView(getResId("layout", "ysmix_invite_layout"));

        EditText codeInput = findViewById(getResId("id", "ysmix_invite_code"));
        findViewById(getResId("id", "ysmix_invite_confirm")).setOnClickListener(v -> bindCode(codeInput.getText().toString().trim()));
        findViewById(getResId("id", "ysmix_invite_close")).setOnClickListener(v -> close());
    }

    private int getResId(String type, String name) {
        return YSMixFunctions.getResourceId(getResources(), type, name);
    }

    private void bindCode(String code) {
        if (code.isEmpty()) {
            Toast.makeText(this, getString(getResId("string", "ysmix_invite_empty")), Toast.LENGTH_SHORT).show();
            return;
        }
        YSMixRequestUtils.bindActivation(this, code, new YSMixCallback2() {
            @Override
            public void onSuccess(Object result) {
                answered = true;
                YSMixLoginCallback callback = LoginCallbackHolder.getCallback();
                LoginCallbackHolder.clear();
                finish();
                YSMixRequestUtils.loginSuccess(callback, thirdLoginMap == null ? null : thirdLoginMap.getMap(), loginInfo);
            }

            @Override
            public void onFailure(String msg) {
                Toast.makeText(YSMixActivity.this, msg, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void close() {
        answered = true;
        YSMixLoginCallback callback = LoginCallbackHolder.getCallback();
        LoginCallbackHolder.clear();
        finish();
        callback.loginFailed(getString(getResId("string", "ysmix_invite_cancel")));
    }

    @Override
    public void onBackPressed() {
        close();
    }

    @Override
    protected void onDestroy() {
        // Gone without an answer (not a rotation): YSMixSDK.onNewIntent reopens it once.
        if (!answered && !isChangingConfigurations()) {
            LoginCallbackHolder.launchPending = true;
            LoginCallbackHolder.pendingBean = loginInfo;
            LoginCallbackHolder.pendingMap = thirdLoginMap;
        }
        super.onDestroy();
    }
}
