package com.belvaza.mycardplugin;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.belvaza.mycardplugin.httputils.MyCardPayApi;
import com.belvaza.payjar.baseinterface.BelvaZaIPay;
import com.belvaza.payjar.baseinterface.BelvaZaIPayCallBack;
import com.belvaza.payjar.baseinterface.BelvaZaPluginHttpRequestCallBack;
import com.belvaza.payjar.baseinterface.BelvaZaProductListQueryListener;
import com.belvaza.payjar.baseinterface.BelvaZaProductQueryListener;
import com.belvaza.payjar.tools.BelvaZaPluginUtils;

import java.util.List;

import org.json.JSONObject;

import tw.com.mycard.paymentsdk.MyCardSDK;
import tw.com.mycard.paymentsdk.baseLib.Config;

/**
 * MyCard pay plugin, chosen by BELVAZA_SDK_PAY in pay_config.properties. pay asks the server for
 * an auth code (prepay), hands it to the MyCard SDK, and onActivityResult has the server verify
 * the paid auth code before paySuccess. MyCard has no store catalogue, so queryProduct echoes the
 * game's amount and currency and queryProductList is not supported.
 */
public class MyCardPayUtils implements BelvaZaIPay {

    private static final String TAG = "MyCardPayUtils";

    private TipDialog tipDialog;
    private BelvaZaIPayCallBack payCallBack;
    private String baseUrl;
    private String orderNo;
    private String token;
    private String authCode;

    @Override
    public void initSDK(Activity activity, boolean isDebug) {
    }

    @Override
    public void bindUser(String accountId) {
    }

    @Override
    public void queryProduct(Activity activity, String productId, int quantity, String currencyCode, boolean isUseRemoteCallBack, BelvaZaProductQueryListener mListener) {
        mListener.productQuerySuccess(quantity, currencyCode);
    }

    @Override
    public void queryProductList(Activity activity, List<String> productList, boolean isUseRemoteCallBack, BelvaZaProductListQueryListener mListener) {
        mListener.isNonSupport();
    }

    /**
     * The values come as PayHelper passes them: the SDK server base url, the server order number,
     * the product id and the user token.
     */
    @Override
    public void pay(final Activity activity, String baseUrl, String orderNo, String prodId, String token, boolean isUseRemoteCallBack, boolean isVourcher, BelvaZaIPayCallBack callBack) {
        this.baseUrl = baseUrl;
        this.orderNo = orderNo;
        this.token = token;
        this.payCallBack = callBack;
        tipDialog = new TipDialog(activity);
        tipDialog.show(BelvaZaPluginUtils.getResourceStrByName("ys4FungMyCardPluginLoading"));
        MyCardPayApi.requestPrepay(baseUrl, orderNo, token, new RequestCallBack() {
            @Override
            public void onSuccess(String sr) {
                try {
                    JSONObject obj = new JSONObject(sr);
                    if (!obj.getString("errorCode").equals("0")) {
                        payCallBack.payFailed(obj.optString("errorMsg"));
                        return;
                    }
                    JSONObject data = obj.getJSONObject("data");
                    authCode = data.getString("authCode");
                    new MyCardSDK(activity).StartPayActivityForResult(data.optBoolean("sandBoxMode"), authCode);
                } catch (Exception e) {
                    Log.e(TAG, "prepay: " + e.getMessage());
                    payCallBack.payFailed(BelvaZaPluginUtils.getResourceStrByName("ys4FungMyCardPluginPayTip1"));
                }
            }
        });
    }

    @Override
    public void initQuery(Activity activity, String productId, String orderIndex, boolean isConsumption) {
    }

    /**
     * Only a paid MyCard result (returnCode "1", payResult "3") goes on to the server check; any
     * other result reports payFailed.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data, boolean isUseRemoteCallBack) {
        if (requestCode != Config.Payment_RequestCode || payCallBack == null) {
            return;
        }
        boolean paid = false;
        if (resultCode == Activity.RESULT_OK && data != null) {
            try {
                JSONObject result = new JSONObject(data.getStringExtra(Config.PaySDK_Result));
                Log.d(TAG, "MyCard result: " + result);
                paid = result.optString("returnCode").equals("1") && result.optString("payResult").equals("3");
            } catch (Exception e) {
                Log.e(TAG, "MyCard result: " + e.getMessage());
            }
        }
        if (!paid) {
            payCallBack.payFailed(BelvaZaPluginUtils.getResourceStrByName("ys4FungMyCardPluginPayTip1"));
            return;
        }
        tipDialog.show(BelvaZaPluginUtils.getResourceStrByName("ys4FungMyCardPluginLoading"));
        MyCardPayApi.verifyAuthCode(baseUrl, authCode, token, new RequestCallBack() {
            @Override
            public void onSuccess(String sr) {
                payCallBack.paySuccess(orderNo);
            }
        });
    }

    /**
     * Closes the tip dialog when a request ends and reports its failures; onSuccess is left to
     * each request.
     */
    private abstract class RequestCallBack implements BelvaZaPluginHttpRequestCallBack {
        @Override
        public void onFailed(String reason) {
            payCallBack.payFailed(reason == null || reason.isEmpty() ? BelvaZaPluginUtils.getResourceStrByName("ys4FungMyCardPluginPayTip1") : reason);
        }

        @Override
        public void onTokenInvalid() {
            payCallBack.onTokenInvalid();
        }

        @Override
        public void netOrServerError(String reason) {
            onFailed(reason);
        }

        @Override
        public void onDialogCancel() {
            tipDialog.dismiss();
        }
    }
}
