/*
 * Runs one-time in-app purchases through the Play Billing client as a single shared object, and
 * each purchase is checked by PurchaseVerifier before it is consumed. startPay connects if needed,
 * then verifies and consumes any purchases the account still owns, then looks up the product and
 * opens the purchase screen. The result arrives in onPurchasesUpdated, which verifies the new
 * purchase, reports success or failure to the pay callback and consumes it. queryOrders runs the
 * same verify-and-consume pass without buying, and queryProduct and queryProductList read prices.
 * Per-payment ids, the callback and the verify and consume counters live in shared fields, so init
 * must run first and one payment is handled at a time.
 */
package com.belvaza.googlepaynew;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.PendingPurchasesParams;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryProductDetailsResult;
import com.android.billingclient.api.QueryPurchasesParams;
import com.google.gson.Gson;
import com.belvaza.payjar.ProductInfo;
import com.belvaza.payjar.BelvaZaPluginApi;
import com.belvaza.payjar.baseinterface.BelvaZaIPayCallBack;
import com.belvaza.payjar.baseinterface.BelvaZaPluginHttpRequestCallBack;
import com.belvaza.payjar.baseinterface.BelvaZaProductListQueryListener;
import com.belvaza.payjar.baseinterface.BelvaZaProductQueryListener;
import com.belvaza.payjar.tools.BelvaZaPluginUtils;
import com.belvaza.sdk.tools.LoadingDialog;
import com.belvaza.googlepaynew.tools.PurchaseVerifier;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Registered as the client's purchases listener in init, so every purchase-flow result from the
 * billing client arrives in onPurchasesUpdated below.
 */
public class GooglePayBilling implements PurchasesUpdatedListener {
    private String TAG = "BillingImpl";
    private Activity activity;
    private BillingClient billingClient;
    /**
     * Written only in connectBillingClient's setup and disconnect callbacks. While it is true,
     * connectIfNeeded skips startConnection.
     */
    private boolean billingConnected;
    private String nullClientMessage = "Billing client was null";
    private String disconnectedMessage = "Billing client was disconnected";

    /**
     * Volatile so the unlocked first check in getInstance sees a fully built object.
     */
    private static volatile GooglePayBilling instance;
    private String customId;
    /**
     * Product id of the current startPay call, bought by queryProductAndPay once old purchases are
     * handled.
     */
    private String productId;
    private LoadingDialog loadingDialog;
    private BelvaZaIPayCallBack payCallback;
    private String orderId;
    private String userId;
    /**
     * Set in startPay and cleared only by notifyPaySuccess or notifyPayFailed. While it is true,
     * startPay and queryOrders return at once.
     */
    private boolean isPaying;
    private boolean isQuerying;
    /**
     * Set only in onPurchasesUpdated's OK path, and only when a pay callback exists.
     * onVerifyComplete then reports the outcome once and clears it, so queryOrders passes report
     * nothing.
     */
    private boolean awaitingPayResult;

    /**
     * Called by the billing client after the purchase screen closes. On OK the purchases are
     * verified with isPay false, so no second purchase starts after they are consumed; cancel and
     * every other code end the payment with the same failure message.
     */
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();
        dismissLoading();
        // Only the first purchase is logged, but the whole list is passed to verification.
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            Log.e("支付成功", "自研id：" + customId + "\n" + new Gson().toJson(purchases.get(0)));
            awaitingPayResult = payCallback != null;
            verifyPurchases(purchases,false);
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            PayInfoLogUtils.logWithTag(TAG, "onPurchasesUpdated() - 用户取消了购买流程");
            notifyPayFailed(BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip2));
        } else {
            notifyPayFailed(BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip2));
            Log.e(TAG, "onPurchasesUpdated() error: " + responseCode + "\n" + billingResult.getDebugMessage());
        }
    }

    /**
     * Looks up one INAPP product and, when the store returns at least one detail, opens the
     * purchase screen for the first one. An error code, a null list or an empty list ends the
     * payment through notifyPayFailed.
     */
    private void queryProductAndPay(String productId) {
        QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                .setProductId(productId)
                .setProductType(BillingClient.ProductType.INAPP)
                .build();

        List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
        productList.add(product);

        QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
        builder.setProductList(productList);

        billingClient.queryProductDetailsAsync(builder.build(), new ProductDetailsResponseListener() {
            @Override
            public void onProductDetailsResponse(BillingResult billingResult, QueryProductDetailsResult productDetails) {

                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK ||
                        productDetails.getProductDetailsList() == null || productDetails.getProductDetailsList().isEmpty()) {
                    logError("failed to query product: " + productId);

                    notifyPayFailed(BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip1));
                    dismissLoading();
                } else {
                    logDebug("querySkuDetailsAsync : " + productId);
                    dismissLoading();
                    launchBillingFlow(productDetails.getProductDetailsList().get(0));
                }
            }
        });
    }

    void logDebug(String msg) {
        Log.d(TAG, msg);
    }

    void logError(String msg) {
        Log.e(TAG, msg);
    }

    /**
     * Lists purchases the account owns and has not consumed. Any that are found are verified and
     * consumed first; with isPay true the new purchase starts after that, or at once when the list
     * is empty. With isPay false an empty list ends the call with no callback.
     */
    public void queryUnconsumedPurchases(final boolean isPay) {

        QueryPurchasesParams params = QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP)
                .build();
        billingClient.queryPurchasesAsync(params, new PurchasesResponseListener() {
            @Override
            public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> unConsumedPurchases) {
                logError("查询未消耗商品：" + billingResult.getResponseCode() + "   " + unConsumedPurchases.size() + "   isPay=" + isPay );
                if (!unConsumedPurchases.isEmpty()) {
                    verifyPurchases(unConsumedPurchases,isPay);
                } else {
                    if (isPay) {
                        queryProductAndPay(productId);
                    }
                }
            }
        });
    }

    /**
     * Double-checked locking: the second null test inside the lock stops two threads that both saw
     * null from each creating an instance.
     */
    public static GooglePayBilling getInstance() {
        if (instance == null) {
            synchronized (BelvaZaPluginApi.class) {
                if (instance == null) {
                    instance = new GooglePayBilling();
                }
            }
        }
        return instance;
    }

    /**
     * Private, so getInstance is the only way to obtain the billing object.
     */
    private GooglePayBilling() {
    }

    /**
     * Clears isPaying at once, then closes the loading dialog and hands the result to the pay
     * callback on the UI thread. With no callback, only the flag changes.
     */
    private void notifyPaySuccess(final String s) {
        isPaying = false;
        if (payCallback != null) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        dismissLoading();
                    }
                    payCallback.paySuccess(s);
                }
            });
        }
    }

    /**
     * Connects the billing client and answers through listener. An existing connection answers
     * onSuccess at once, and a null client, meaning init has not run, answers onFailure without
     * connecting. A successful setup sets billingConnected; a setup error or a disconnect clears
     * it, so the next connectIfNeeded connects again.
     */
    public void connectBillingClient(final ResultCallback<String> listener) {
        if (billingConnected) {
            listener.onSuccess("");
            return;
        }

        if (billingClient == null) {
            if (loadingDialog != null) {
                dismissLoading();
            }
            if(listener !=null){
                listener.onFailure(nullClientMessage);
            }
            return;
        }

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                PayInfoLogUtils.logWithTag(TAG, "谷歌断开链接");
                billingConnected = false;
                dismissLoading();
                if(listener !=null){
                    listener.onFailure(disconnectedMessage);
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                final int responseCode = billingResult.getResponseCode();
                PayInfoLogUtils.logWithTag(TAG, "谷歌链接返回：" + responseCode);
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    billingConnected = true;
                    if (listener != null) {
                        listener.onSuccess("");
                    }
                    return;
                }
                billingConnected = false;
                if (listener != null) {
                    listener.onFailure(billingResult.getDebugMessage());
                }
            }
        });

    }

    /**
     * Must run before any other call. It builds the billing client with pending one-time purchases
     * and automatic reconnection enabled, and it creates the loading dialog that startPay and
     * queryProduct show without a null check. The client gets the application context, while the
     * activity is kept for UI work.
     */
    public void init(Activity activity) {
        this.activity = activity;
        billingClient = BillingClient.newBuilder(activity.getApplicationContext())
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .enableAutoServiceReconnection()
                .build();
        loadingDialog = new LoadingDialog(activity);
    }

    /**
     * Re-checks unconsumed purchases for the given order and user without buying anything.
     * Returning while a payment runs keeps this call from resetting the verification counters that
     * payment is using.
     */
    public void queryOrders(Activity activity, String orderId, String userId) {
        if (isPaying) {
            logError("isPaying now, queryPurchases return");
            return;
        }
        this.orderId = orderId;
        this.userId = userId;
        this.activity = activity;
        queryUnconsumedPurchases(false);
    }

    void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }


    /**
     * Entry point for a purchase. The ids and the callback are stored in fields before connecting,
     * because the later async steps read them from there. A second call while isPaying is true is
     * ignored with no callback, and a connect failure goes through notifyPayFailed, which also
     * clears isPaying.
     */
    public void startPay(Activity activity, String customId, final String productId, String orderId, String userId, BelvaZaIPayCallBack payCallback) {
        Log.d("billing", "billing version: 8.0.0");
        if (isPaying) {
            logError("isPaying now, return");
            return;
        }
        isPaying = true;
        this.customId = customId;
        this.productId = productId;
        this.payCallback = payCallback;
        this.orderId = orderId;
        this.userId = userId;
        this.activity = activity;

        // The dialog stays up through connecting and the product lookup; queryProductAndPay or the
        // failure paths close it.
        loadingDialog.show(BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip6));
        connectIfNeeded(new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                onConnected(result);
            }

            public void onConnected(String result) {
                queryUnconsumedPurchases(true);
            }

            @Override
            public void onFailure(String errorMsg) {
                notifyPayFailed(errorMsg);
            }
        });
    }

    /**
     * State of the current verification batch, reset by each verifyPurchases call: the purchases
     * that passed, the answers received so far, and the batch size.
     */
    private List<Purchase> verifiedPurchases = new ArrayList<>();
    private int verifiedCount;
    private int totalPurchases;

    /**
     * 验证商品是否合法，如果合法直接消耗掉
     */
    private void verifyPurchases(List<Purchase> purchases,boolean isPay) {
        // Sends every purchase to PurchaseVerifier without waiting between them. Every answer
        // except onDialogCancel counts toward totalPurchases, and only onSuccess adds the purchase
        // to verifiedPurchases. For example, three purchases with one rejected leave two to
        // consume once the third answer arrives.
        PayInfoLogUtils.logWithTag(TAG, "验证商品合法性");
        verifiedCount = 0;
        totalPurchases = purchases.size();
        verifiedPurchases.clear();
        for (int i = 0; i < purchases.size(); i++) {
            Purchase purchase = purchases.get(i);
            logDebug("getDeveloperPayload: "+purchase.getDeveloperPayload()+"\ngetAccountIdentifiers:"+purchase.getAccountIdentifiers().getObfuscatedAccountId()+"\n"+purchase.getAccountIdentifiers().getObfuscatedProfileId());
            String customId = purchase.getDeveloperPayload();
            if(TextUtils.isEmpty(customId)){
                customId = purchase.getAccountIdentifiers().getObfuscatedAccountId();
            }
            PurchaseVerifier.verify(orderId, purchase.getOriginalJson(), customId , purchase.getSignature(), userId, new BelvaZaPluginHttpRequestCallBack() {
                @Override
                public void onSuccess(String msg) {
                    verifiedPurchases.add(purchase);
                    verifiedCount++;
                    onVerifyComplete(isPay);
                }

                @Override
                public void netOrServerError(String message) {
                    verifiedCount++;
                    onVerifyComplete(isPay);
                }

                @Override
                public void onFailed(String msg) {
                    verifiedCount++;
                    onVerifyComplete(isPay);
                }

                @Override
                public void onDialogCancel() {

                }

                @Override
                public void onTokenInvalid() {
                    verifiedCount++;
                    onVerifyComplete(isPay);
                }
            });
        }
    }

    /**
     * Acts only when the last answer of the batch arrives. A waiting pay result is reported first:
     * success if at least one purchase passed, failure otherwise. Passed purchases are then
     * consumed, and with isPay true the new product is bought after consumption finishes, or at
     * once when nothing passed.
     */
    private void onVerifyComplete(boolean isPay) {
        if (verifiedCount == totalPurchases) { // 验证全部结束
            logDebug("校验结束, 需要进行消耗的商品数量:"+verifiedPurchases.size());
            if (awaitingPayResult) {
                awaitingPayResult = false;
                if (!verifiedPurchases.isEmpty()) {
                    notifyPaySuccess("");
                } else {
                    notifyPayFailed(BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip2));
                }
            }
            if (verifiedPurchases != null && !verifiedPurchases.isEmpty()) {
                consumePurchases(verifiedPurchases, new BillingManager.ConsumeCallback() {
                    @Override
                    public void onConsumed(List<BillingResult> results, List<String> unKnownPurchases) {
                        PayInfoLogUtils.logInfo("消耗全部完成"+",是否进行购买操作:"+isPay);
                        // The purchase starts whether or not any consume failed; the failed tokens
                        // in unKnownPurchases are not checked here.
                        if (isPay) {
                            queryProductAndPay(productId);
                        }
                    }
                });
            }else{
                if(isPay){
                    queryProductAndPay(productId);
                }
            }
        }
    }

    /**
     * Answer counter and batch size for the running consumePurchases call, reset at its start.
     */
    private int consumedCount;
    private int totalConsumes;

    /**
     * Each token is consumed asynchronously. callback fires once, when answers for all
     * totalConsumes have arrived, and a failed consume also counts as an answer.
     */
    private void consumePurchases(List<Purchase> purchases, final BillingManager.ConsumeCallback callback) {
        consumedCount = 0;
        totalConsumes = purchases.size();
        PayInfoLogUtils.logInfo("开始进行消耗");
        // These lists are new on each call, so the callback gets only its own batch's results and
        // the tokens whose consume did not return OK.
        final List<BillingResult> results = new ArrayList<>();
        final List<String> unConsumedPurchases = new ArrayList<>();
        for (Purchase purchase : purchases) {
            ConsumeParams consumeParams = ConsumeParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();
            billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                @Override
                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                    PayInfoLogUtils.logInfo("消耗结果："+billingResult.getResponseCode());
                    results.add(billingResult);
                    if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) unConsumedPurchases.add(purchaseToken);
                    consumedCount++;
                    if (consumedCount == totalConsumes) {
                        if (callback != null) {
                            callback.onConsumed(results, unConsumedPurchases);
                        }
                    }
                }
            });
        }
    }

    public void launchBillingFlow(ProductDetails productDetails) {

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
        productDetailsParamsList.add(BillingFlowParams.ProductDetailsParams.newBuilder()
                .setProductDetails(productDetails)
                .build());

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setObfuscatedAccountId("123")
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(customId)
                .build();
        // Launch the billing flow
        billingClient.launchBillingFlow(activity, billingFlowParams);

    }

    /**
     * Looks up one product's price and currency. Success and store errors reach listener on the UI
     * thread, while a connect failure calls listener directly on the thread that reported it.
     */
    public void queryProduct(final String productId, final BelvaZaProductQueryListener listener) {
        isQuerying = true;
        loadingDialog.show(BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip6));
        connectIfNeeded(new ResultCallback<String>() {
            @Override
            public void onSuccess(String result) {
                onConnected(result);
            }

            public void onConnected(String result) {
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build());

                QueryProductDetailsParams productDetailsParams = QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();

                billingClient.queryProductDetailsAsync(
                        productDetailsParams,
                        new ProductDetailsResponseListener() {
                            public void onProductDetailsResponse(
                                    BillingResult billingResult,
                                    QueryProductDetailsResult productDetailsResult) {
                                dismissLoading();
                                List<ProductDetails> details = productDetailsResult.getProductDetailsList();
                                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || details == null || details.isEmpty()) {
                                    logError("queryProduct failure: " + productId + " , errorCode :" + billingResult.getResponseCode());
                                    final String str = BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip1);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.productQueryFailed(str);
                                        }
                                    });
                                    return;
                                }
                                final ProductDetails productDetails = details.get(0);
                                long micros = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                                // Gives the price in hundredths of the currency unit: 1,990,000
                                // micros divided by 10,000 is 199, and intValue drops any smaller
                                // fraction.
                                BigDecimal price = new BigDecimal(micros).divide(new BigDecimal(10000));
                                activity.runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                listener.productQuerySuccess(price.intValue(), productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                                            }
                                        }
                                );
                            }
                        });
            }

            @Override
            public void onFailure(String errorMsg) {
                dismissLoading();
                listener.productQueryFailed(errorMsg);
            }
        });


    }

    /**
     * Looks up several products in one request and maps each returned detail to a ProductInfo with
     * currency, micros, formatted price, id, name and description. Ids the store does not return
     * are just missing from the list; only a store error or an empty result reports failure. No
     * loading dialog is shown here.
     */
    public void queryProductList(final List<String> productIdList, final BelvaZaProductListQueryListener listener) {
        isQuerying = true;
        connectIfNeeded(new ResultCallback<String>() {
            @Override
            public void onSuccess(final String result) {
                onConnected(result);
            }

            public void onConnected(String result) {
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                for (String productId : productIdList) {
                    productList.add(QueryProductDetailsParams.Product.newBuilder()
                            .setProductId(productId)
                            .setProductType(BillingClient.ProductType.INAPP)
                            .build());
                }

                QueryProductDetailsParams productDetailsParams = QueryProductDetailsParams.newBuilder()
                        .setProductList(productList)
                        .build();
                billingClient.queryProductDetailsAsync(
                        productDetailsParams,
                        new ProductDetailsResponseListener() {
                            public void onProductDetailsResponse(
                                    BillingResult billingResult,
                                    QueryProductDetailsResult productDetailsResult) {

                                List<ProductDetails> details = productDetailsResult.getProductDetailsList();
                                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK || details == null || details.isEmpty()) {
                                    logError("queryProductList, errorCode :" + billingResult.getResponseCode());
                                    final String str = BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip1);
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            listener.productQueryFailed(str);
                                        }
                                    });
                                    return;
                                }
                                List<ProductInfo> infos = new ArrayList<>();
                                for (ProductDetails detail : details) {
                                    ProductDetails.OneTimePurchaseOfferDetails oneTimePurchaseOfferDetails = detail.getOneTimePurchaseOfferDetails();
                                    ProductInfo productInfo = new ProductInfo();
                                    productInfo.setCurrency(oneTimePurchaseOfferDetails.getPriceCurrencyCode());
                                    productInfo.setPriceAmountMicros(oneTimePurchaseOfferDetails.getPriceAmountMicros());
                                    productInfo.setPrice(oneTimePurchaseOfferDetails.getFormattedPrice());
                                    productInfo.setProductId(detail.getProductId());
                                    productInfo.setProductName(detail.getName());
                                    productInfo.setDescription(detail.getDescription());
                                    infos.add(productInfo);
                                }
                                logDebug("queryProductList success, size: " + infos.size());
                                activity.runOnUiThread(
                                        new Runnable() {
                                            @Override
                                            public void run() {
                                                listener.productQuerySuccess(infos);
                                            }
                                        }
                                );
                            }
                        });
            }

            @Override
            public void onFailure(String errorMsg) {
                listener.productQueryFailed(errorMsg);
            }
        });
    }


    /**
     * Clears isPaying, then closes the dialog and calls payFailed on the UI thread when a callback
     * is set; with no callback, only the flag changes.
     */
    private void notifyPayFailed(final String errorMsg) {
        isPaying = false;
        if (payCallback != null) {

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (loadingDialog != null) {
                        dismissLoading();
                    }
                    payCallback.payFailed(errorMsg);
                }
            });
        }
    }

    /**
     * When already connected, onSuccess runs right away on the caller's thread with no new
     * connection attempt.
     */
    private void connectIfNeeded(ResultCallback<String> onConnected) {
        if (billingConnected) {
            onConnected.onSuccess("");
        } else {
            connectBillingClient(onConnected);
        }
    }

}
