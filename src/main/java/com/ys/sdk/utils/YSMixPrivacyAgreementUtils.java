/*
 * Lazily created singleton that holds an activity reference and the latest agreement update info.
 * afterAgreePrivacy sends the request through YSMixRequestUtils.getAgreementInfo. On success the
 * callback stores the result, which getAgreementUpdateInfo returns; that getter gives null until
 * then. A failure is only logged, and any earlier value is kept.
 */
package com.ys.sdk.utils;

import android.app.Activity;

import com.ys.sdk.bean.AgreementUpdateInfo;
import com.ys.sdk.callback.YSMixCallback2;

/**
 * Follow-up after the player agreed to the privacy agreement: asks the aggregate server for the
 * latest agreement update (pass/game/agreementupdate/getLatest) and keeps it.
 */
public class YSMixPrivacyAgreementUtils {
    private static YSMixPrivacyAgreementUtils instance;
    private Activity activity;
    private AgreementUpdateInfo agreementUpdateInfo;

    private YSMixPrivacyAgreementUtils() {
    }

    public static YSMixPrivacyAgreementUtils getInstance() {
        if (instance == null) {
            instance = new YSMixPrivacyAgreementUtils();
        }
        return instance;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public AgreementUpdateInfo getAgreementUpdateInfo() {
        return agreementUpdateInfo;
    }

    public void afterAgreePrivacy() {
        YSMixRequestUtils.getAgreementInfo(new YSMixCallback2<AgreementUpdateInfo>() {
            @Override
            public void onSuccess(AgreementUpdateInfo info) {
                // Replaces any earlier info; code that polls the getter sees the new value only
                // after this callback has run.
                agreementUpdateInfo = info;
            }

            @Override
            public void onFailure(String msg) {
                LogUtil.log("afterAgreePrivacy", msg);
            }
        });
    }
}
