package com.belvaza.sdk.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.belvaza.sdk.BundleKeys;
import com.belvaza.sdk.base.BelvaZaBaseActivity;
import com.belvaza.sdk.tools.ActivityStack;
import com.belvaza.sdk.tools.Logger;
import com.belvaza.sdk.ui.screen.age.AgeSelectBottomFragment;
import com.belvaza.sdk.ui.screen.age.AgeSelectFragment;
import com.belvaza.sdk.ui.screen.changebind.BindPhoneScreen;
import com.belvaza.sdk.ui.screen.changebind.ChangePhoneScreen;
import com.belvaza.sdk.ui.screen.changebind.logintips.ChangeBindTipsDialog;
import com.belvaza.sdk.ui.screen.logoff.LogoffFragment;
import com.belvaza.sdk.ui.screen.other.ActivationFragment;
import com.belvaza.sdk.ui.screen.security.SecurityFragment;
import com.belvaza.sdk.ui.screen.usercenter.UserCenterDialog;

/**
 * Host for the dialog screens opened by BUNDLE_TYPE. The whole extras Bundle becomes the screen's
 * arguments. Screens close this activity through ActivityStack.finishTopActivity() and set their
 * result on it, so the result reaches whoever started it.
 */
public class BelvaZaOtherActivity extends BelvaZaBaseActivity {
    private static final String SCREEN_TAG = "BelvaZaOtherScreen";

    @Override
    protected void initContent(Bundle savedInstanceState) {
        // A screen that goes away without closing this activity (back key, touch outside) would
        // leave an empty host behind, so the host closes with it.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentDestroyed(@NonNull FragmentManager fm, @NonNull Fragment f) {
                if (SCREEN_TAG.equals(f.getTag()) && !isFinishing() && !isDestroyed()) {
                    ActivityStack.finishActivity(BelvaZaOtherActivity.this);
                }
            }
        }, false);
        // A re-created activity gets its screen back from the fragment manager.
        if (savedInstanceState != null) {
            return;
        }
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            extras = new Bundle();
        }
        int type = extras.getInt(BundleKeys.KEY_TYPE);
        DialogFragment screen = createScreen(type);
        if (screen == null) {
            Logger.error("BelvaZaOtherActivity, unknown BUNDLE_TYPE: " + type);
            ActivityStack.finishActivity(this);
            return;
        }
        screen.setArguments(extras);
        screen.show(getSupportFragmentManager(), SCREEN_TAG);
    }

    private DialogFragment createScreen(int type) {
        switch (type) {
            case 1: // 邀请码
            case 2: // 公告
                return new ActivationFragment();
            case 3:
                return new BindPhoneScreen();
            case 4:
                return new UserCenterDialog();
            case 5:
                return new AgeSelectFragment();
            case 6:
                return new AgeSelectBottomFragment();
            case 7:
                return new ChangePhoneScreen();
            case 9:
                return new LogoffFragment();
            case 10:
                return new SecurityFragment();
            case 11:
                return new ChangeBindTipsDialog();
            case 12:
                return new com.belvaza.sdk.ui.screen.thirdbind.ThirdBindFragment();
            case 13:
                return new com.belvaza.sdk.ui.screen.thirdBindDetail.ThirdBindFragment();
            default:
                return null;
        }
    }

    /**
     * Results of requests this activity started itself (request codes below 0x10000, such as the
     * Facebook login started from the bind screen) are passed on to the hosted screens. Results for
     * the screens' own launchers are delivered by the activity result registry in super.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode & 0xffff0000) != 0) {
            return;
        }
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
