/*
 * Stand-in for Google Play Billing Library 8 (com.android.billingclient:billing, package
 * com.android.billingclient.api): only the members the Google pay plugin calls.
 *
 * It plays the Play billing service in memory, for the whole process: a catalogue of one-time
 * products that a run or test registers (addTestProduct), and the purchases owned and not yet
 * consumed. A purchase flow answers USER_CANCELED (unpaid) unless a test's own call
 * (setNextPurchaseState) has set a purchase for the next flow. Purchases are signed with
 * SHA1withRSA by a key made for the process (getLicenseKey gives its public half, Base64 X.509).
 * Every answer is posted to the main thread, as the library does.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class BillingClient {

    public interface BillingResponseCode {
        int SERVICE_DISCONNECTED = -1;
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_ALREADY_OWNED = 7;
        int ITEM_NOT_OWNED = 8;
    }

    public interface ProductType {
        String INAPP = "inapp";
    }

    public interface FeatureType {
        String SUBSCRIPTIONS = "subscriptions";
    }

    private static final Map<String, ProductDetails> catalogue = new LinkedHashMap<>();
    private static final List<Purchase> owned = new ArrayList<>();
    private static Integer nextPurchaseState;
    private static KeyPair signingKey;

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private final boolean autoReconnect;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean ready;

    private BillingClient(Context context, PurchasesUpdatedListener listener, boolean autoReconnect) {
        this.context = context;
        this.listener = listener;
        this.autoReconnect = autoReconnect;
    }

    /** Test hook: puts a one-time product into the store's catalogue. */
    public static synchronized void addTestProduct(String productId, String name, String description, long priceAmountMicros, String currencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance();
        format.setCurrency(Currency.getInstance(currencyCode));
        String formattedPrice = format.format(priceAmountMicros / 1_000_000d);
        catalogue.put(productId, new ProductDetails(productId, ProductType.INAPP, name, description,
                new ProductDetails.OneTimePurchaseOfferDetails(formattedPrice, priceAmountMicros, currencyCode)));
    }

    /**
     * Test hook: the next purchase flow completes with a purchase in this state
     * (Purchase.PurchaseState.PURCHASED or PENDING) instead of USER_CANCELED. Used once.
     */
    public static synchronized void setNextPurchaseState(int purchaseState) {
        nextPurchaseState = purchaseState;
    }

    /** Test hook: the purchases owned and not consumed, oldest first. */
    public static synchronized List<Purchase> getOwnedPurchases() {
        return new ArrayList<>(owned);
    }

    /** Test hook: empties the catalogue and the owned purchases and drops a set purchase. */
    public static synchronized void resetTestState() {
        catalogue.clear();
        owned.clear();
        nextPurchaseState = null;
    }

    /** The public key that checks the purchases' signatures, Base64 of its X.509 encoding. */
    public static synchronized String getLicenseKey() {
        return Base64.getEncoder().encodeToString(key().getPublic().getEncoded());
    }

    private static KeyPair key() {
        if (signingKey == null) {
            try {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
                generator.initialize(2048);
                signingKey = generator.generateKeyPair();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return signingKey;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;
        private boolean autoReconnect;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases(PendingPurchasesParams params) {
            return this;
        }

        public Builder enableAutoServiceReconnection() {
            this.autoReconnect = true;
            return this;
        }

        /**
         * build checks nothing here and enablePendingPurchases ignores its params; the library's
         * build throws when no listener was set or pending purchases were not enabled.
         */
        public BillingClient build() {
            return new BillingClient(context, listener, autoReconnect);
        }
    }

    /**
     * Connects at once and always reports OK here; the library binds to Google Play's billing
     * service and can report errors such as BILLING_UNAVAILABLE.
     */
    public void startConnection(final BillingClientStateListener stateListener) {
        ready = true;
        final BillingResult result = new BillingResult(BillingResponseCode.OK, "");
        mainHandler.post(() -> stateListener.onBillingSetupFinished(result));
    }

    public void endConnection() {
        ready = false;
    }

    public boolean isReady() {
        return ready;
    }

    /**
     * Any feature counts as supported while connected here, whereas the library answers by what
     * the device's Play Store supports.
     */
    public BillingResult isFeatureSupported(String feature) {
        return connected() ? new BillingResult(BillingResponseCode.OK, "") : disconnected();
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, final ProductDetailsResponseListener responseListener) {
        final BillingResult result = connected() ? new BillingResult(BillingResponseCode.OK, "") : disconnected();
        final List<ProductDetails> found = new ArrayList<>();
        if (result.getResponseCode() == BillingResponseCode.OK) {
            synchronized (BillingClient.class) {
                for (QueryProductDetailsParams.Product product : params.productList) {
                    ProductDetails details = catalogue.get(product.productId);
                    // Ids the store does not know are left out of the answer.
                    if (details != null && details.getProductType().equals(product.productType)) {
                        found.add(details);
                    }
                }
            }
        }
        mainHandler.post(() -> responseListener.onProductDetailsResponse(result, new QueryProductDetailsResult(found)));
    }

    public void queryPurchasesAsync(QueryPurchasesParams params, final PurchasesResponseListener responseListener) {
        final BillingResult result = connected() ? new BillingResult(BillingResponseCode.OK, "") : disconnected();
        final List<Purchase> purchases = result.getResponseCode() == BillingResponseCode.OK && ProductType.INAPP.equals(params.productType)
                ? getOwnedPurchases() : new ArrayList<Purchase>();
        mainHandler.post(() -> responseListener.onQueryPurchasesResponse(result, purchases));
    }

    /**
     * Returns at once whether the flow could start; its outcome reaches the PurchasesUpdatedListener.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        // The activity is never used and no purchase screen appears here; the library shows Google
        // Play's purchase dialog over it and reports the buyer's choice.
        if (!connected()) {
            return disconnected();
        }
        ProductDetails details = params.productDetailsParamsList.get(0).productDetails;
        BillingResult result;
        List<Purchase> purchases = null;
        synchronized (BillingClient.class) {
            boolean alreadyOwned = false;
            for (Purchase purchase : owned) {
                alreadyOwned |= purchase.getProducts().get(0).equals(details.getProductId());
            }
            if (alreadyOwned) {
                result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned.");
            } else if (nextPurchaseState == null) {
                result = new BillingResult(BillingResponseCode.USER_CANCELED, "User canceled the purchase.");
            } else {
                Purchase purchase = newPurchase(details.getProductId(), nextPurchaseState, params.obfuscatedAccountId);
                nextPurchaseState = null;
                owned.add(purchase);
                purchases = new ArrayList<>();
                purchases.add(purchase);
                result = new BillingResult(BillingResponseCode.OK, "");
            }
        }
        final BillingResult flowResult = result;
        final List<Purchase> flowPurchases = purchases;
        mainHandler.post(() -> listener.onPurchasesUpdated(flowResult, flowPurchases));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener responseListener) {
        BillingResult result = connected() ? new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "Item is not owned by the user.") : disconnected();
        if (connected()) {
            synchronized (BillingClient.class) {
                for (Purchase purchase : owned) {
                    if (purchase.getPurchaseToken().equals(params.purchaseToken)) {
                        owned.remove(purchase);
                        result = new BillingResult(BillingResponseCode.OK, "");
                        break;
                    }
                }
            }
        }
        final BillingResult consumeResult = result;
        mainHandler.post(() -> responseListener.onConsumeResponse(consumeResult, params.purchaseToken));
    }

    private boolean connected() {
        // Auto reconnection (Billing 8) connects on the first call that needs the service.
        if (!ready && autoReconnect) {
            ready = true;
        }
        return ready;
    }

    private static BillingResult disconnected() {
        return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "Service connection is disconnected.");
    }

    private Purchase newPurchase(String productId, int purchaseState, String obfuscatedAccountId) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", "GPA." + UUID.randomUUID());
            json.put("packageName", context.getPackageName());
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", purchaseState == Purchase.PurchaseState.PENDING ? 4 : 0);
            json.put("purchaseToken", UUID.randomUUID().toString());
            json.put("quantity", 1);
            if (obfuscatedAccountId != null) {
                json.put("obfuscatedAccountId", obfuscatedAccountId);
            }
            json.put("acknowledged", false);
            String originalJson = json.toString();
            Signature signer = Signature.getInstance("SHA1withRSA");
            signer.initSign(key().getPrivate());
            signer.update(originalJson.getBytes(StandardCharsets.UTF_8));
            return new Purchase(originalJson, Base64.getEncoder().encodeToString(signer.sign()));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
