/*
 * Drives one-time Google Play in-app purchases: connects the billing client, verifies and consumes
 * purchases the user still owns, buys the requested product and reports to a pay callback.
 * startPayment leads through queryPurchases, handleQueryResult, verifyPurchases (one
 * PurchaseVerifier call per PURCHASED item) and onVerifyFinished, which consumes accepted
 * purchases before queryAndBuyProduct and launchPurchaseFlow. The purchase result returns in
 * onPurchasesUpdated, which verifies again without buying and reports via reportPurchaseResult.
 * startPurchaseQuery runs the recovery alone; queryProduct and queryProducts only fetch prices.
 * Counters, the connected flag and the current product are shared fields, so one instance should
 * run one flow at a time.
 */
package com.belvaza.googlepaynew;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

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
 * Registered as the billing client's purchases listener in both constructors, so the outcome of
 * every launchBillingFlow call arrives in onPurchasesUpdated on this object.
 */
public class BillingManager implements PurchasesUpdatedListener {
    private static final String TAG = "BillingManager";
    //token消费回调
    public interface ConsumeCallback {
        /**
         * Both lists grow in the order consume responses arrive, so the same index pairs a result
         * with its purchase token.
         */
        void onConsumed(List<BillingResult> resultList, List<String> consumeList);
    }
    //连接失败回调
    public interface ErrorCallback {
        /**
         * Receives either nullClientMessage when there is no client or the debug message of a
         * failed setup.
         */
        void onError(String message);
    }

    //未连接
    public static final int UNSET_CODE = -99;
    //context
    private Activity activity;
    //连接状态
    private boolean connected;
    //重试次数，3次后不再重试
    private int retryCount;

    /**
     * Set by startPayment; notifyPaySuccess and notifyPayFailed skip the callback when it is null,
     * so query-only and product-price flows report nothing through it.
     */
    private BelvaZaIPayCallBack payCallback;
    //当前购买的商品
    private String productId;

    private LoadingDialog progressDialog;
    //InApp对象
    private BillingClient billingClient;

    /**
     * Set by launchPurchaseFlow just before the billing UI opens; reportPurchaseResult clears it
     * and returns early when it is already null, so a launched flow is reported at most once.
     */
    private ProductDetails currentProduct;

    /**
     * Error text handed to error callbacks when billingClient is null, for example after destroy
     * has cleared it.
     */
    private String nullClientMessage = "Billing client was null";
    /**
     * Passed with appId to PurchaseVerifier.verify; only the three-argument constructor sets them,
     * otherwise both stay null.
     */
    private String publicKey;
    private String appId;
    /**
     * The userId from startPayment, attached to the billing flow; verifyPurchases reads it back
     * from the purchase's account identifiers when the developer payload is empty.
     */
    private String obfuscatedAccountId;
    /**
     * Set by startPurchaseQuery and never cleared; in this mode failures end with destroy instead
     * of a pay-failed report.
     */
    private boolean isQueryOnly;
    /**
     * Consume progress for consumePurchases: the callback fires when consumedCount reaches
     * expectedConsumeCount.
     */
    private int consumedCount;
    private int expectedConsumeCount;
    /**
     * Verification progress: onVerifyFinished continues only when checkedCount equals
     * totalCheckCount.
     */
    private int checkedCount;
    private int totalCheckCount;
    /**
     * Set by the product queries so that exhausting connection retries does not raise a pay-failed
     * message.
     */
    private boolean isProductQueryInProgress;
    //上次回调
    private int lastResponseCode = UNSET_CODE;
    /**
     * Cleared at the start of each verifyPurchases run; purchases the server accepts are appended
     * and later consumed.
     */
    private List<Purchase> purchasesToConsume = new ArrayList<>();

    /** Handles the result of querying the unconsumed purchases. */
    private void handleQueryResult(BillingResult result, List<Purchase> list) {
        // A failed query ends the attempt: in payment mode the Tip1 failure is reported
        // (notifyPayFailed also destroys the client), in query mode the client is simply
        // destroyed.
        if (billingClient == null || result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            Log.e(TAG, "Billing client was null or result code (" + result.getResponseCode()
                    + ") was bad - quitting");
            if (!isQueryOnly) {
                notifyPayFailed(BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip1));
            } else {
                destroy();
            }
            hideProgress();
            return;
        }
        if (isQueryOnly) {
            PayInfoLogUtils.logWithTag(TAG, "queryPurchases" + list.size());
            if (list.size() > 0) {
                //存在未消耗的商品，加快验证的轮询时间
                BelvaZaPluginApi.BELVAZA_CHECK_TIME = 30 * 1000;
                // gotoBuy false: after consuming, nothing is bought; reportPurchaseResult then
                // does nothing unless this instance launched a purchase flow.
                verifyPurchases(list, false);
            } else {
                //不存在未消耗的商品，不做验证
                BelvaZaPluginApi.BELVAZA_CHECK_TIME = 60 * 1000;
                destroy();
            }
        } else {
            // Play refuses to sell an in-app product the user still owns, so owned purchases are
            // verified and consumed first with gotoBuy true and the purchase resumes afterwards;
            // with none owned it starts at once.
            if (list.size() == 0) {
                queryAndBuyProduct(productId);
            } else {
                verifyPurchases(list,true);
            }
        }
    }

    /**
     * Keeps only PURCHASED items (pending ones are skipped), resets the counters, then fires one
     * asynchronous verification per item; each answer bumps checkedCount and calls
     * onVerifyFinished, which proceeds only after the last one. Example: two PURCHASED and one
     * PENDING gives totalCheckCount 2, and the second answer triggers the continuation. With no
     * PURCHASED items it continues immediately.
     */
    private void verifyPurchases(List<Purchase> purchases ,boolean gotoBuy) {
        PayInfoLogUtils.logWithTag(TAG, "purchase check");
        final List<Purchase> purchased = new ArrayList<>();
        for (Purchase purchase : purchases) {
            if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                purchased.add(purchase);
            }
        }
        checkedCount = 0;
        totalCheckCount = purchased.size();
        purchasesToConsume.clear();
        if (purchased.isEmpty()) {
            onVerifyFinished(gotoBuy);
            return;
        }
        for (int i = 0; i < purchased.size(); i++) {
            final Purchase purchase = purchased.get(i);
            logDebug("getDeveloperPayload: " + purchase.getDeveloperPayload() + "\ngetAccountIdentifiers:" + purchase.getAccountIdentifiers().getObfuscatedAccountId());
            String id = TextUtils.isEmpty(purchase.getDeveloperPayload()) ? purchase.getAccountIdentifiers().getObfuscatedAccountId() : purchase.getDeveloperPayload();
            PurchaseVerifier.verify(appId, purchase.getOriginalJson(), id, purchase.getSignature(), publicKey,new BelvaZaPluginHttpRequestCallBack() {
                @Override
                public void onSuccess(String object) {
                    // Only server-accepted purchases are queued for consumption; rejected or
                    // errored ones stay unconsumed and reappear in the next queryPurchases.
                    purchasesToConsume.add(purchase);
                    checkedCount++;
                    onVerifyFinished(gotoBuy);
                }

                @Override
                public void onFailed(String s) {
                    checkedCount++;
                    onVerifyFinished(gotoBuy);
                }

                @Override
                public void netOrServerError(String s) {
                    Log.e("billingmanager"," net server error");
                    checkedCount++;
                    onVerifyFinished(gotoBuy);
                }

                // onDialogCancel does not advance checkedCount.
                @Override
                public void onTokenInvalid() {
                    checkedCount++;
                    onVerifyFinished(gotoBuy);
                }

                @Override
                public void onDialogCancel() {

                }
            });
        }
    }

    /**
     * Gate called after every verification answer; it acts only once all answers are in.
     */
    private void onVerifyFinished(final boolean gotoBuy) {
        if (checkedCount == totalCheckCount) {
            PayInfoLogUtils.logInfo("check finished, consume size:" +purchasesToConsume.size());
            // Looked up before consuming, among accepted purchases only; non-null only when one of
            // them matches currentProduct.
            final String currentPurchaseJson = findCurrentPurchaseJson(purchasesToConsume);
            if (purchasesToConsume == null || purchasesToConsume.size() == 0) {
                // Nothing accepted: with gotoBuy the purchase proceeds, otherwise
                // reportPurchaseResult gets null and, if a flow was launched, reports the Tip2
                // failure.
                if (gotoBuy) {
                    queryAndBuyProduct(productId);
                } else {
                    reportPurchaseResult(currentPurchaseJson);
                }
            } else {
                // The buy or report step waits for all consume responses, whatever their result
                // codes.
                consumePurchases(purchasesToConsume, new ConsumeCallback() {
                    @Override
                    public void onConsumed(List<BillingResult> resultList, List<String> consumeList) {
                        PayInfoLogUtils.logInfo("check finished, gotoBuy:" + gotoBuy);
                        if (gotoBuy) {
                            queryAndBuyProduct(productId);
                        } else {
                            reportPurchaseResult(currentPurchaseJson);
                            // Success goes through notifyPaySuccess, which does not destroy, so
                            // the connection is closed here.
                            destroy();
                        }
                    }
                });
            }
        }
    }

    /**
     * Compares only the first product id of each purchase. Example: currentProduct "gem_100" and a
     * purchase whose products are ["gem_100"] returns that purchase's original JSON.
     */
    private String findCurrentPurchaseJson(List<Purchase> verified) {
        if (currentProduct == null || verified == null) {
            return null;
        }
        for (Purchase purchase : verified) {
            if (purchase.getProducts().get(0).equals(currentProduct.getProductId())) {
                return purchase.getOriginalJson();
            }
        }
        return null;
    }

    /**
     * One-shot report of a launched flow: clearing currentProduct first makes later calls return
     * early; the original purchase JSON is what paySuccess receives.
     */
    private void reportPurchaseResult(String purchaseJson) {
        if (currentProduct == null) {
            return;
        }
        currentProduct = null;
        if (purchaseJson != null) {
            notifyPaySuccess(purchaseJson);
        } else {
            notifyPayFailed(BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip2));
        }
    }

    /**
     * Leaves appId and publicKey null. Pending purchases are enabled for one-time products; such
     * purchases come back PENDING and verifyPurchases skips them.
     */
    public BillingManager( Activity activity ) {
        this.activity = activity;
        //通过设置监听来处理购买后的任务
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        progressDialog = new LoadingDialog(activity);
    }

    /**
     * Same client setup as the other constructor, plus the credentials PurchaseVerifier needs.
     */
    public BillingManager( Activity activity, String appId, String publicKey ) {
        this.activity = activity;
        this.publicKey = publicKey;
        this.appId = appId;
        //通过设置监听来处理购买后的任务
        billingClient = BillingClient.newBuilder(activity)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build();
        progressDialog = new LoadingDialog(activity);
    }

    @Override
    public void onPurchasesUpdated( BillingResult result, List<Purchase> purchases ) {
        int responseCode = result.getResponseCode();
        // Every branch ends the visible flow, so the dialog is hidden first.
        hideProgress();
        if (responseCode == BillingClient.BillingResponseCode.OK) {
            // gotoBuy false: the new purchase is verified, consumed and reported, and no second
            // purchase starts; a null list becomes empty so the report still happens.
            verifyPurchases(purchases != null ? purchases : new ArrayList<Purchase>(), false);
        } else if (responseCode == BillingClient.BillingResponseCode.USER_CANCELED) {
            PayInfoLogUtils.logWithTag(TAG, "onPurchasesUpdated() - USER_CANCELED");
            // Cancellation gets the same Tip2 message as other errors; it only differs in the log
            // line.
            notifyPayFailed(BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip2));
        } else {
            notifyPayFailed(BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip2));
            Log.e(TAG, "onPurchasesUpdated() error: " + responseCode + "\n" + result.getDebugMessage());
        }
    }

    /**
     * Query-only recovery: no error callback is given, so a failed connection reports nothing.
     */
    public void startPurchaseQuery() {
        isQueryOnly = true;
        connectBilling(new Runnable() {
            @Override
            public void run() {
                queryPurchases();
            }
        }, null);
    }

    //是否支持订阅商品
    public boolean isSubscriptionSupported() {
        // Calls billingClient without a null check, so it must be used before destroy has cleared
        // the client.
        BillingResult result = billingClient.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS);
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            PayInfoLogUtils.logWithTag(TAG, "不支持订阅商品");
        }
        return result.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    /**
     * 查询未消耗的商品
     */
    public void queryPurchases() {
        // Reconnects first when needed; the null check inside covers a client cleared by destroy.
        // Only INAPP purchases are queried.
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                if(billingClient == null) {
                    if (!isQueryOnly) {
                        notifyPayFailed(nullClientMessage);
                    }
                    return;
                }
                billingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.INAPP).build(), new PurchasesResponseListener() {
                    @Override
                    public void onQueryPurchasesResponse(BillingResult billingResult, List<Purchase> purchases) {
                        handleQueryResult(billingResult, purchases);
                    }
                });
            }
        }, new ErrorCallback() {
            @Override
            public void onError(String message) {
                if(!isQueryOnly) {
                    notifyPayFailed(message);
                }
            }
        });
    }

    public Context getContext() {
        return activity;
    }

    /**
     * Package-private so other code in this package can dismiss the shared dialog.
     */
    void hideProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /**
     * Fetches details for the single product and launches the first returned entry; an error or
     * empty result reports Tip1, and the failure path also destroys the client through
     * notifyPayFailed.
     */
    private void queryAndBuyProduct( final String productId ) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                QueryProductDetailsParams.Product product = QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(productId)
                        .setProductType(BillingClient.ProductType.INAPP)
                        .build();
                List<QueryProductDetailsParams.Product> productList = new ArrayList<>();
                productList.add(product);
                QueryProductDetailsParams.Builder builder = QueryProductDetailsParams.newBuilder();
                builder.setProductList(productList);
                billingClient.queryProductDetailsAsync(builder.build(),new ProductDetailsResponseListener() {
                    public void onProductDetailsResponse(BillingResult billingResult,
                                                         QueryProductDetailsResult productDetailsResult) {
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK
                                && productDetailsResult.getProductDetailsList() != null
                                && !productDetailsResult.getProductDetailsList().isEmpty()) {
                            logDebug("querySkuDetailsAsync : " + productId);
                            hideProgress();
                            launchPurchaseFlow(productDetailsResult.getProductDetailsList().get(0));
                        } else {
                            logError("failed to query product: " + productId);
                            notifyPayFailed(BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip1));
                            hideProgress();
                        }
                    }
                });
            }
        }, new ErrorCallback() {
            @Override
            public void onError( String message ) {
                notifyPayFailed(message);
                hideProgress();
            }
        });
    }

    void logDebug( String msg ) {
        Log.d(TAG, msg);
    }

    /**
     * A null client fails at once. On disconnect it reconnects with the same callbacks up to three
     * times: retryCount goes 0, 1, 2 to 3, and the fourth disconnect gives up, resets the count to
     * 0 and reports Tip5 only in payment mode with no product query running.
     */
    public void connectBilling(final Runnable onConnected, final ErrorCallback errorCallback) {
        if (billingClient == null) {
            if (progressDialog != null) {
                hideProgress();
            }

            if (errorCallback != null) {
                errorCallback.onError(nullClientMessage);
            }

            return;
        }

        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                PayInfoLogUtils.logWithTag(TAG, "onBillingServiceDisconnected");
                connected = false;
                if (retryCount < 3) {
                    retryCount++;

                    connectBilling(onConnected, errorCallback);
                } else {
                    hideProgress();
                    retryCount = 0;
                    if (!isQueryOnly) {
                        if (!isProductQueryInProgress) {
                            notifyPayFailed(BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip5));
                        }
                    }
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult result) {
                int responseCode = result.getResponseCode();
                PayInfoLogUtils.logWithTag(TAG, "onBillingSetupFinished：" + responseCode);
                // lastResponseCode is stored after the callbacks run, so code inside them still
                // sees the previous value from getLastResponseCode.
                if (responseCode == BillingClient.BillingResponseCode.OK) {
                    connected = true;
                    if (onConnected != null) {
                        onConnected.run();
                    }
                } else if (errorCallback != null) {
                    errorCallback.onError(result.getDebugMessage());
                }

                lastResponseCode = responseCode;
            }
        });
    }

    void logError( String msg ) {
        Log.e(TAG, msg);
    }

    private void showToast( String string ) {
        // Uses the plugin API's context rather than the activity.
        Toast.makeText(BelvaZaPluginApi.getInstance().getContext(), string, Toast.LENGTH_SHORT).show();
    }

    /**
     * 查询产品
     */
    public void queryProduct( final String productId, final BelvaZaProductQueryListener listener ) {
        isProductQueryInProgress = true;
        progressDialog.show(BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip6));
        connectBilling(new Runnable() {
            @Override
            public void run() {
                List<QueryProductDetailsParams.Product> skuList = new ArrayList<>();
                skuList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build());

                final QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(skuList)
                        .build();
                billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult result, QueryProductDetailsResult productDetailsResult) {
                        hideProgress();
                        List<ProductDetails> skuDetails = productDetailsResult.getProductDetailsList();
                        int responseCode = result.getResponseCode();
                        if (responseCode != BillingClient.BillingResponseCode.OK
                                || skuDetails == null
                                || skuDetails.isEmpty()) {
                            logError("queryProduct failure: " + productId + " , errorCode :" + responseCode);
                            final String errorStr = BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip1);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.productQueryFailed(errorStr);
                                }
                            });
                        } else {
                            final ProductDetails skuDetail = skuDetails.get(0);
                            ProductDetails.OneTimePurchaseOfferDetails offerDetails = skuDetail.getOneTimePurchaseOfferDetails();
                            long priceMicros = offerDetails.getPriceAmountMicros();
                            // Divides micros by 10,000 and intValue truncates. Example: 1,990,000
                            // micros gives 199.
                            final BigDecimal price = new BigDecimal(priceMicros).divide(new BigDecimal(10000));
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.productQuerySuccess(price.intValue(), offerDetails.getPriceCurrencyCode());
                                }
                            });
                        }

                        destroy();
                    }
                });
            }
        }, new ErrorCallback() {
            @Override
            public void onError( String message ) {
                hideProgress();
                listener.productQueryFailed(message);
            }
        });
    }

    /**
     * Like queryProduct but without a dialog; builds one ProductInfo per returned ProductDetails,
     * so the list can be shorter than productIds, and destroys the client afterwards.
     */
    public void queryProducts( final List<String> productIds, final BelvaZaProductListQueryListener listener ) {
        isProductQueryInProgress = true;
        connectBilling(new Runnable() {
            @Override
            public void run() {
                List<QueryProductDetailsParams.Product> skuList = new ArrayList<>();
                for (String id : productIds) {
                    skuList.add(QueryProductDetailsParams.Product.newBuilder().setProductId(id).setProductType(BillingClient.ProductType.INAPP).build());
                }
                final QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                        .setProductList(skuList)
                        .build();
                billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                    @Override
                    public void onProductDetailsResponse(BillingResult result, QueryProductDetailsResult productDetailsResult) {
                        List<ProductDetails> skuDetails = productDetailsResult.getProductDetailsList();
                        int responseCode = result.getResponseCode();
                        if (responseCode != BillingClient.BillingResponseCode.OK
                                || skuDetails == null
                                || skuDetails.isEmpty()) {
                            logError("queryProductList, errorCode :" + responseCode);
                            final String errorStr = BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip1);
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.productQueryFailed(errorStr);
                                }
                            });
                        } else {

                            final List<ProductInfo> productInfos = new ArrayList<>();
                            for (final ProductDetails skuDetail : skuDetails) {
                                ProductDetails.OneTimePurchaseOfferDetails offerDetails = skuDetail.getOneTimePurchaseOfferDetails();
                                ProductInfo info = new ProductInfo();
                                info.setCurrency(offerDetails.getPriceCurrencyCode());
                                //微元
                                info.setPriceAmountMicros(offerDetails.getPriceAmountMicros());
                                //含有货币单位
                                info.setPrice(offerDetails.getFormattedPrice());

                                info.setProductId(skuDetail.getProductId());
                                info.setProductName(skuDetail.getName());
                                info.setDescription(skuDetail.getDescription());

                                productInfos.add(info);
                            }
                            logDebug("queryProductList success, size: " + productInfos.size());
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    listener.productQuerySuccess(productInfos);
                                }
                            });
                        }

                        destroy();
                    }
                });
            }
        }, new ErrorCallback() {
            @Override
            public void onError( String message ) {
                listener.productQueryFailed(message);
            }
        });
    }

    /**
     * 开始支付流程
     *
     * @param userId    用户标识
     * @param productId 商品标识
     */
    public void startPayment(final String userId, String productId, BelvaZaIPayCallBack payCallback) {
        Log.d("billing", "billing version: 6.0.0");
        this.obfuscatedAccountId = userId;
        this.productId = productId;
        this.payCallback = payCallback;
        progressDialog.show(BelvaZaPluginUtils.getResourceStr(R.string.ys4FungGooglePluginPayTip6));
        connectBilling(new Runnable() {
            @Override
            public void run() {
                queryPurchases();
            }
        }, new ErrorCallback() {
            @Override
            public void onError( String message ) {
                notifyPayFailed(message);
            }
        });
    }

    /**
     * UNSET_CODE until a setup attempt has finished.
     */
    public int getLastResponseCode() {
        return lastResponseCode;
    }

    /**
     * Runs the callback on the UI thread; unlike notifyPayFailed it does not destroy the client.
     */
    private void notifyPaySuccess( final String purchaseToken ) {
        if (payCallback != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        hideProgress();
                    }
                    payCallback.paySuccess(purchaseToken);
                }
            });
        }
    }

    /**
     * 发起商品购买 谷歌支付
     *
     * @param productDetails 商品详情
     */
    public void launchPurchaseFlow(final ProductDetails productDetails) {
        PayInfoLogUtils.logWithTag(TAG, "initiatePurchaseFlow");
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                currentProduct = productDetails;
                List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();
                productDetailsParamsList.add(
                        BillingFlowParams.ProductDetailsParams.newBuilder()
                                .setProductDetails(productDetails)
                                .build()
                );

                BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                        .setProductDetailsParamsList(productDetailsParamsList)
                        .setObfuscatedAccountId(obfuscatedAccountId)
                        .build();

                billingClient.launchBillingFlow(activity, billingFlowParams);
            }
        }, new ErrorCallback() {
            @Override
            public void onError( String message ) {
                notifyPayFailed(message);
                hideProgress();
            }
        });
    }

    /**
     * Consumes the given purchases and calls back once every consume response has arrived.
     *
     * @param list the purchases to consume
     */
    private void consumePurchases(final List<Purchase> list, final ConsumeCallback callback) {
        runWhenConnected(new Runnable() {
            @Override
            public void run() {
                consumedCount = 0;
                expectedConsumeCount = list.size();
                PayInfoLogUtils.logInfo("realConsumeAsync");
                final List<BillingResult> consumeResults = new ArrayList<>();
                final List<String> tokens = new ArrayList<>();
                for (Purchase purchase : list) {
                    ConsumeParams consumeParams = ConsumeParams.newBuilder()
                            .setPurchaseToken(purchase.getPurchaseToken())
                            .build();

                    ConsumeResponseListener listener = new ConsumeResponseListener() {
                        @Override
                        public void onConsumeResponse(BillingResult result, String purchaseToken) {
                            PayInfoLogUtils.logInfo("consume result：" + result.getResponseCode());
                            consumeResults.add(result);
                            tokens.add(purchaseToken);
                            consumedCount++;
                            if (consumedCount == expectedConsumeCount) {
                                if (callback != null) {
                                    callback.onConsumed(consumeResults, tokens);
                                }
                            }
                        }
                    };
                    billingClient.consumeAsync(consumeParams,listener);
                }
            }
        }, null);
    }

    /**
     * When not connected the runnable becomes the onConnected action of a full connectBilling.
     */
    private void runWhenConnected( Runnable runnable, ErrorCallback errorCallback ) {
        if (connected) {
            runnable.run();
        } else { // billing client disconnect
            PayInfoLogUtils.logWithTag(TAG, "client is disconnect");
            connectBilling(runnable, errorCallback);
        }
    }

    /**
     * Hides the dialog and calls payFailed on the UI thread, then destroys the client even when
     * there is no callback.
     */
    private void notifyPayFailed( final String errorMsg ) {
        if (payCallback != null) {
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (progressDialog != null) {
                        hideProgress();
                    }
                    payCallback.payFailed(errorMsg);
                }
            });
        }
        destroy();
    }

    /**
     * Ends and clears the client only when it is ready; afterwards, paths that go through
     * connectBilling get nullClientMessage.
     */
    public void destroy() {
        PayInfoLogUtils.logWithTag(TAG, "destroy");
        if (billingClient != null && billingClient.isReady()) {
            billingClient.endConnection();
            billingClient = null;
        }
    }

}
