/*
 * Runs the payment flow between the game, the SDK's order server and a payment plugin. initSdk
 * must run first: it creates payPlugin, which purchaseProduct, queryProductList, bindUser and the
 * success path of submitOrder call without checking for null. purchaseProduct asks the plugin for
 * the settlement price, then submitOrder posts the order to the server, hands the returned order
 * number to the plugin's pay and routes activity results to the plugin. Outcomes reach the game
 * through BelvazaApi's pay callback. checkAgeGate may show an age screen before ordering, and
 * queryPayResult asks the server for an order's status, using the activity saved by the last
 * submitOrder.
 */
package com.belvaza.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.belvaza.payjar.baseinterface.BelvaZaIPay;
import com.belvaza.payjar.baseinterface.BelvaZaIPayCallBack;
import com.belvaza.payjar.baseinterface.BelvaZaProductListQueryListener;
import com.belvaza.payjar.baseinterface.BelvaZaProductQueryListener;
import com.belvaza.sdk.BelvazaApi;
import com.belvaza.sdk.callback.BelvaZaActivityCallBack;
import com.belvaza.sdk.callback.BelvaZaAgeSelectListener;
import com.belvaza.sdk.config.ApiPaths;
import com.belvaza.sdk.config.ServerConfig;
import com.belvaza.sdk.model.UserInfo;
import com.belvaza.sdk.model.BelvaZaPayQueryResult;
import com.belvaza.sdk.tools.AccountManager;
import com.belvaza.sdk.tools.HttpClientUtils;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.tools.GsonUtils;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.sdk.tools.LoginHelper;
import com.belvaza.sdk.tools.Logger;
import com.belvaza.sdk.tools.ResIds;
import com.belvaza.sdk.tools.SdkKeys;
import com.belvaza.sdk.tools.SdkStateManager;
import com.belvaza.sdk.tools.SdkUtils;
import com.belvaza.sdk.tools.ToastUtils;
import com.belvaza.sdk.ui.screen.age.AgeSelectFragment;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付工具类
 */

public class PayHelper {


    /**
     * Set by checkAgeGate and left set while the age screen it opens is showing; it is cleared
     * before onFinish when no prompt is needed.
     */
    public static BelvaZaAgeSelectListener ageSelectListener;

    /**
     * Null until initSdk creates it.
     */
    public static BelvaZaIPay payPlugin;

    private static ExecutorService executor;

    /**
     * Built lazily on first call. Example: on 8 processors the core size is 8, the maximum is 16,
     * and extra idle threads end after 1 second; the queue has no capacity limit.
     */
    public static ExecutorService getExecutor() {
        if (executor == null) {
            int corePoolSize = Runtime.getRuntime().availableProcessors();
            int maximumPoolSize = corePoolSize * 2;
            long keepAliveTime = 1L;

            LinkedBlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();


            executor = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS, workQueue);
        }
        return executor;
    }

    /**
     * Does nothing if initSdk has not yet created the plugin.
     */
    public static void initPayQuery(Activity act) {
        if (payPlugin != null) {
            payPlugin.initQuery(act, ServerConfig.payConfig, SdkKeys.getToken(), SdkStateManager.getInstance().isAndroidPayV1Disabled());
        }
    }

    public static void submitOrder(String outOrderNo, String prodId, int prodCount, String prodName, String prodDesc, String extraData, String totalFee, String gameRoleId, String gameRoleName, String gameRoleLevel, String gameServerCode, String gameServerId, String gameServerName, String currency, String sTotalFee, String sCurrency, String orderSign, Activity act) {
        /**
         * 定义公共的post参数,或使用Map提交参数
         */
        Map<String, Object> params = new HashMap();
        params.put("outOrderNo", outOrderNo);
        params.put("prodId", prodId);
        // Sent as text; for example, 3 becomes "3".
        params.put("prodCount", "" + prodCount);
        params.put("prodName", prodName);
        params.put("prodDesc", prodDesc);
        params.put("extraData", extraData);
        params.put("totalFee", totalFee);
        params.put("gameRoleId", gameRoleId);
        params.put("gameRoleName", gameRoleName);
        params.put("gameRoleLevel", gameRoleLevel);
        params.put("gameServerCode", gameServerCode);
        params.put("gameServerId", gameServerId);
        params.put("gameServerName", gameServerName);
        params.put("currency", currency);
        params.put("orderSign", orderSign);
        // The settlement amount and currency come from the plugin's product query in
        // purchaseProduct and are separate from the game's totalFee and currency.
        params.put("settlementTotalFee", sTotalFee);
        params.put("settlementCurrency", sCurrency);

        // Saved so that queryPayResult can build its loading dialog on this activity.
        currentActivity = act;

        /**
         * 开始提交
         */

        final LoadingDialog dialog = new LoadingDialog(act);
        dialog.show(Functions.getResourceStr(ResIds.StringIds.submittingOrder));//显示进度条

        HttpClientUtils.postForm(ApiPaths.orderSubmit, params, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                dialog.dismiss();//隐藏
            }
            @Override
            public void onSuccess(String responseBody) throws JSONException {
                Logger.logPair("提交订单", "     " + "responseBody:" + responseBody);
                JSONObject map = new JSONObject(responseBody);
                // errorCode arrives as a string; 0 means the server accepted the order. A missing
                // key makes getString throw JSONException, which onSuccess declares.
                int retCode = Functions.StringToInt(map.getString("errorCode"));
                BelvazaApi api = BelvazaApi.getInstance();
                if (retCode == 0) {

                    // The server's order number, which is passed to the plugin and later reported
                    // to the game on success.
                    String orderNo = map.getString("data");
                    Logger.logPair("ipay支付插件", payPlugin.getClass().getSimpleName());

                    // Registered before pay starts, so results from screens the plugin opens reach
                    // the plugin together with the same V1-disabled setting.
                    api.setActivityCallBack(new BelvaZaActivityCallBack() {
                        @Override
                        public void onActivityResult(int requestCode, int resultCode, Intent data) {
                            payPlugin.onActivityResult(requestCode, resultCode, data, SdkStateManager.getInstance().isAndroidPayV1Disabled());
                        }
                    });
                    payPlugin.pay(act, ServerConfig.payConfig, orderNo, prodId, SdkKeys.getToken(), true, SdkStateManager.getInstance().isAndroidPayV1Disabled(), new BelvaZaIPayCallBack() {
                        @Override
                        public void paySuccess(final String detail) {
                            Logger.logPair("PayUtils", detail);
                            // The game receives the server order number together with the plugin's
                            // detail text.
                            BelvazaApi.getInstance().getPayCallBack().paySuccessed(orderNo, detail);
                        }

                        @Override
                        public void payFailed(String msg) {
                            BelvazaApi.getInstance().getPayCallBack().payFailed(msg);
                        }

                        @Override
                        public void onTokenInvalid() {
                            // An expired token starts a relogin rather than reporting a payment
                            // failure.
                            LoginHelper.relogin();
                        }
                    });
                } else {
                    // The failure is reported before the age screen opens, so for 51115 the game
                    // gets a failed payment and the user is still asked for their age.
                    api.getPayCallBack().payFailed(map.getString("errorMsg"));
                    Logger.info("提交订单错误  " + retCode + "   " + map.getString("errorMsg"));
                    switch (retCode) {
                        case 51115:
                            //提交订单返回51115 ，拉起年龄输入页面
                            AgeSelectFragment.start(act, null);
                            break;
                    }
                }
            }

            @Override
            public void onFailure(String strMsg, String title) {
                // Request failures reach the game as payment failures carrying the transport
                // message.
                BelvazaApi.getInstance().getPayCallBack().payFailed(strMsg);
                Logger.logPair("提交订单", "requestNoConnect:" + strMsg);
            }

            @Override
            public void onError(String errMsg, IOException e) {
                BelvazaApi.getInstance().getPayCallBack().payFailed(errMsg);
                Logger.logPair("提交订单", "requestFailure:" + errMsg);
            }
        });
    }

    /**
     * Null until the first submitOrder call.
     */
    private static Activity currentActivity;

    /**
     * The listener is stored statically so it is still reachable after the age screen opens.
     */
    public static void checkAgeGate(Activity act, BelvaZaAgeSelectListener ageSelectListener) {
        PayHelper.ageSelectListener = ageSelectListener;
        //提前输入年龄
        UserInfo userInfo = AccountManager.getInstance().getCurrentUser();

        // The prompt opens only for a logged-in user whose account requires a birth date and whose
        // pop type is "beforeOrder". For example, with no current user the else branch calls
        // onFinish at once.
        if (userInfo != null && userInfo.isBirthRequiredFlag() && userInfo.getBirthPopType().equals("beforeOrder")) {
            //下单前弹出年龄输入
            AgeSelectFragment.start(act, null);
        } else {
            // Cleared before onFinish, so a listener whose flow is already finished is not left
            // stored.
            PayHelper.ageSelectListener = null;
            ageSelectListener.onFinish();
        }
    }

    /**
     * The plugin prices the product first; only a successful query leads to submitOrder, so a
     * failed query never creates a server order.
     */
    public static void purchaseProduct(final String outOrderNo, final String prodId, final int prodCount, final String prodName, final String prodDesc, final String extraData, final int totalFee, final String gameRoleId, final String gameRoleName, final String gameRoleLevel, final String gameServerCode, final String gameServerId, final String gameServerName, final String currency, final String orderSign, final Activity act) {
        payPlugin.queryProduct(act, prodId, totalFee, currency, SdkStateManager.getInstance().isAndroidPayV1Disabled(), new BelvaZaProductQueryListener() {

            @Override
            public void productQueryFailed(String strMsg) {
                //查询失败
                Log.e("purchase", "product query failed");
                BelvazaApi.getInstance().getPayCallBack().payFailed(strMsg);//商品查询失败时通知游戏方支付失败
            }

            @Override
            public void productQuerySuccess(int sTotalFee, String sCurrency) {
                Logger.logPair("金额(分):" + sTotalFee, "币种:" + sCurrency);
                // Example: totalFee 600 is sent as "600", and the plugin's sTotalFee is sent as
                // settlementTotalFee next to the game's own amount.
                submitOrder(outOrderNo, prodId, prodCount, prodName, prodDesc, extraData, "" + totalFee, gameRoleId, gameRoleName, gameRoleLevel, gameServerCode, gameServerId, gameServerName, currency, "" + sTotalFee, sCurrency, orderSign, act);
            }
        });


    }

    //查询支付成功失败
    public static void queryPayResult(final boolean isShowDialog, String orderId) {
        // orderId:订单号
        final Map<String, Object> params = new HashMap();
        // platform and tradeType are fixed values, whatever payment path was used.
        params.put("orderNo", orderId);
        params.put("platform", "weixin");
        params.put("tradeType", "H5");

        // Built with the activity from the last submitOrder even when isShowDialog is false and
        // the dialog is never shown.
        final LoadingDialog dialog = new LoadingDialog(currentActivity);
        if (isShowDialog) {
            dialog.show(Functions.getResourceStr(ResIds.StringIds.queryingPayResult));//显示进度条
        }

        HttpClientUtils.postForm(ApiPaths.payQuery, params, new HttpClientUtils.HttpCallback() {
            @Override
            public void onStart() {
                if (isShowDialog) {
                    dialog.dismiss();//隐藏
                }

            }

            @Override
            public void onSuccess(String responseBody) {
                Logger.logPair("queryPayResult", "responseBody:" + responseBody);

                BelvaZaPayQueryResult bean = GsonUtils.GsonToBean(responseBody, BelvaZaPayQueryResult.class);

                // When isShowDialog is false, each branch below only logs, so a silent query
                // reports nothing to the game.
                if (Functions.StringToInt(bean.getErrorCode()) == 0) {
                    if (isShowDialog) {
                        if (bean.getData().isPaySucc()) {
                            ToastUtils.show(Functions.getResourceStr(ResIds.StringIds.paySuccess));
                            // No order number or detail is available here, so success is reported
                            // with empty strings.
                            BelvazaApi.getInstance().getPayCallBack().paySuccessed("", "");
                        } else {
                            ToastUtils.show(Functions.getResourceStr(ResIds.StringIds.payFailed));
                            BelvazaApi.getInstance().getPayCallBack().payFailed(bean.getErrorMsg());
                        }
                    }
                } else {
                    if (isShowDialog) {
                        // Functions.getServerResponseMsg builds the text shown to the user from
                        // the server's code and message.
                        ToastUtils.show(Functions.getServerResponseMsg(bean.getErrorCode(), bean.getErrorMsg()));
                        BelvazaApi.getInstance().getPayCallBack().payFailed(bean.getErrorMsg());
                    }

                }
            }

            @Override
            public void onFailure(String strMsg, String title) {
                if (isShowDialog) {
                    ToastUtils.show(strMsg);
                    BelvazaApi.getInstance().getPayCallBack().payFailed(strMsg);
                }

            }

            @Override
            public void onError(String errMsg, IOException e) {
                if (isShowDialog) {
                    ToastUtils.show(errMsg);
                    BelvazaApi.getInstance().getPayCallBack().payFailed(errMsg);
                }
            }
        });

    }

    public static void queryProductList(Activity act, List<String> prodList, BelvaZaProductListQueryListener listener) {
        // The listener receives the plugin's result directly; no server call is made.
        payPlugin.queryProductList(act, prodList, SdkStateManager.getInstance().isAndroidPayV1Disabled(), listener);
    }

    public static void initSdk(Activity act) {
        //提前初始化
        payPlugin = SdkUtils.createPayPlugin(act);
        payPlugin.initSDK(act, SdkStateManager.getInstance().isAndroidPayV1Disabled());
    }

    public static void bindUser(String uid) {
        // Forwards the id to the plugin unchanged.
        payPlugin.bindUser(uid);
    }

}
