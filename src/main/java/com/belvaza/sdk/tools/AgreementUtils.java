/*
 * Resolves the URL of one of several agreement or policy documents from the game configuration and
 * can open it in an external viewer. getAgreement uses the config cached in SdkStateManager when
 * present and otherwise fetches it through LoginApi first. Either path ends in checkProtocol,
 * which maps the integer type to a config getter and reports either the URL or a localized error.
 * showAgreementByBrowser chains onto getAgreement and fires an ACTION_VIEW intent with the
 * returned URL.
 */
package com.belvaza.sdk.tools;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.callback.BelvaZaCallBack;
import com.belvaza.sdk.model.GameConfig;

public class AgreementUtils {

    /**
     * Document type codes for getAgreement; they are public non-final statics, so checkProtocol
     * compares against whatever values they hold at call time.
     */
    public static int USER = 0, USER_PRIVACY = 1, CHILD_PRIVACY = 2, THIRD = 3, INFO_COLLECTION = 4,FUND_SETTLEMENT_ALGORITHM=5,SPECIFIC_COMMERICIAL_TRANSACTION=6;


    public static void getAgreement(final Activity activity, final int type, final BelvaZaCallBack<String> callback) {
        GameConfig config = SdkStateManager.getInstance().getGameConfig();
        if (config != null) {
            checkProtocol(config, type, callback);
        } else {
            // This method passes the fetched config straight to checkProtocol and does not store
            // it itself.
            LoginApi.fetchGameConfig(activity,true,new BelvaZaCallBack<GameConfig>() {
                @Override
                public void onSuccess(GameConfig config) {
                    checkProtocol(config, type, callback);
                }

                @Override
                public void onFailure(int code, String errMsg) {
                    // The fetch's own code and message are dropped in favor of -1 and the text of
                    // the string resource named ys4funDataError.
                    callback.onFailure(-1, Functions.getResString(activity, "ys4funDataError"));
                }
            });
        }
    }

    public static void showAgreementByBrowser(final Activity activity, int type) {
        AgreementUtils.getAgreement(activity, type, new BelvaZaCallBack<String>() {
            @Override
            public void onFailure(int code, String errMsg) {
                ToastUtils.show(errMsg);
            }

            @Override
            public void onSuccess(String data) {
                try {
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    Uri content_url = Uri.parse(data);
                    intent.setData(content_url);
                    activity.startActivity(intent);
                } catch (Exception e) {
                    ToastUtils.show(Functions.getResString(BelvazaApi.getInstance().getContext(), "ys4funDataError"));
                    e.printStackTrace();
                }
            }
        });
    }

    private static void checkProtocol(GameConfig config, int type, BelvaZaCallBack<String> back) {
        // Starts empty, so an unknown type code falls through to the failure branch, as does a
        // getter that returns null or an empty string.
        String url = "";
        if (type == USER) {
            url = config.getUserAgreementUrl();
        } else if (type == USER_PRIVACY) {
            url = config.getPrivacyUrl();
        } else if (type == CHILD_PRIVACY) {
            url = config.getChildrenPrivacyUrl();
        } else if (type == THIRD) {
            url = config.getThirdSdkPrivacyUrl();
        } else if (type == INFO_COLLECTION) {
            url = config.getInfoCollectionListUrl();
        }else if(type==FUND_SETTLEMENT_ALGORITHM){
            url = config.getFundSettlementAlgorithmUrl();
        }
        else if (type == SPECIFIC_COMMERICIAL_TRANSACTION) {
            url = config.getSpecificCommercialTransactionActUrl();
        }
        if (TextUtils.isEmpty(url)) {
            back.onFailure(-1, Functions.getResString(BelvazaApi.getInstance().getContext(), "ys4funDataError"));
        } else {
            back.onSuccess(url);
        }
    }
}
