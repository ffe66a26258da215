/*
 * Exercises the SDK's pay and product-query facade against the test billing and MyCard libraries
 * and the base class's server. Each pay test first calls login, which inits the SDK on a Game
 * activity, clears the saved token, waits out the repeat guard and walks the e-mail code login
 * through the welcome screen. pay sends fixed parameters and appends each callback's outcome to
 * results. Tests compare results with the server's order status and the billing library's owned
 * purchases. resetStores clears the libraries' static test state before each test, and
 * useMyCardPlugin replaces PayHelper's static payPlugin.
 */
package com.ys.sdk;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.ys.sdk.bean.YSMixLoginInfo;
import com.ys.sdk.bean.YSMixPayParams;
import com.ys.sdk.callback.YSMixLoginCallback;
import com.ys.sdk.callback.YSMixPayCallback;
import com.ys.sdk.callback.YSMixPluginCallback;
import com.ys.sdk.callback.YSMixProductListQueryCallback;
import com.ys.sdk.bean.YSMixProductDetails;
import com.belvaza.mycardplugin.MyCardPayUtils;
import com.belvaza.payjar.baseinterface.BelvaZaIPay;
import com.belvaza.sdk.tools.Functions;
import com.belvaza.sdk.pay.PayHelper;
import com.belvaza.sdk.tools.SdkKeys;
import com.belvaza.sdk.ui.BelvaZaOtherActivity;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import tw.com.mycard.paymentsdk.MyCardSDK;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Payment: Google Play, age gate, MyCard, product prices, recovery, H5 pay query. */
public class PayTest extends SdkTestBase {

    /** A game screen that hands its activity results to the SDK, as a game does. */
    public static class Game extends Activity {
        @Override
        protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Forwards every activity result, so flows the SDK started for a result can report
            // back to it.
            YSMixSDK.getInstance().onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Holds one entry per callback, in arrival order. queryProducts clears it and pay does not, so
     * the pay results in one test add up (queryPayResultAnswersFromTheServer reads indices 1 to
     * 3).
     */
    private final List<String> results = new ArrayList<>();
    private Activity game;

    @Before
    public void resetStores() {
        BillingClient.resetTestState();
        // The price is in micros: 990000 / 1,000,000 = 0.99 USD, the amount queryProductPrices
        // expects in the formatted price.
        BillingClient.addTestProduct("gem_100", "100 gems", "A bag of gems", 990000L, "USD");
        MyCardSDK.resetTestState();
    }

    /** Inits the SDK and logs in with e-mail + e-mail code through the login screen. */
    private void login(String email) {
        game = Robolectric.buildActivity(Game.class).setup().get();
        StartTest.initSdk(game);
        SdkKeys.saveToken("", ""); // no token saved by an earlier test, so the login screen opens
        pastRepeatGuard(); // an earlier test's pay may be under a second ago
        // Filled by whichever callback runs, with "ok" or "failed " plus the message, so the final
        // assertion shows the failure text.
        final String[] done = new String[1];
        YSMixSDK.getInstance().login(new YSMixLoginCallback() {
            @Override
            public void loginSuccessed(YSMixLoginInfo loginInfo) {
                done[0] = "ok";
            }

            @Override
            public void loginFailed(String msg) {
                done[0] = "failed " + msg;
            }
        });
        // Lets login post its work, so the login screen's intent is queued before it is read.
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertNotNull("login screen", intent);
        // Builds whatever screen the intent names rather than a fixed class.
        Activity screen = Robolectric.buildActivity(classOf(intent), intent).setup().get();
        view(screen, "etFastPhone", EditText.class).setText(email);
        view(screen, "btnFastSMS", View.class).performClick();
        waitFor("e-mail code", () -> server.lastCode(email) != null);
        view(screen, "etFastCode", EditText.class).setText(server.lastCode(email));
        // setChecked ticks the box directly instead of clicking it.
        view(screen, "btnFastCheck", CheckBox.class).setChecked(true);
        view(screen, "btnFastLogin", View.class).performClick();
        waitFor("welcome screen", () -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent welcome = shadowOf(screen).getNextStartedActivity();
        Robolectric.buildActivity(classOf(welcome), welcome).setup();
        // Advances the looper clock past the welcome screen's 3000 ms delay.
        ShadowLooper.idleMainLooper(3000, TimeUnit.MILLISECONDS);
        waitFor("login", () -> done[0] != null);
        assertEquals("ok", done[0]);
    }

    /** Creates the plugin as PayHelper.initSdk does from the class that BELVAZA_SDK_PAY names. */
    private void useMyCardPlugin() {
        // Builds the plugin by class name through Functions.initPlugin, then inits it on the game
        // activity. This has to happen after login, since game is set there.
        PayHelper.payPlugin = (BelvaZaIPay) Functions.initPlugin(MyCardPayUtils.class.getName());
        PayHelper.payPlugin.initSDK(game, false);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static <T> T view(Activity a, String name, Class<T> type) {
        int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
        // type.cast throws if the view has another type; a missing view passes through as null.
        return type.cast(a.findViewById(id));
    }

    /**
     * Every call sends the same product name, count, fee of 990 and currency; only the game order
     * id and product id change.
     */
    private void pay(String orderId, String productId) {
        YSMixPayParams params = new YSMixPayParams();
        params.setOrderID(orderId);
        params.setProductId(productId);
        params.setProductName("100 gems");
        params.setProdCount(1);
        params.setTotalFee(990);
        params.setCurrency("USD");
        YSMixSDK.getInstance().pay(params, new YSMixPayCallback() {
            @Override
            public void paySuccess(String id) {
                results.add("success " + id);
            }

            @Override
            public void payError(String msg) {
                results.add("error " + msg);
            }
        });
    }

    /**
     * Set only by a successful query and never reset, so after queryProductPrices' last query a
     * null here shows the callback passed null.
     */
    private List<YSMixProductDetails> products;

    private void queryProducts(String... ids) {
        // Clearing first makes results.get(0) this query's answer, whether success or failure.
        results.clear();
        YSMixSDK.getInstance().queryProductsDetails(Arrays.asList(ids), new YSMixProductListQueryCallback() {
            @Override
            public void productQuerySuccess(boolean supported, List<YSMixProductDetails> list) {
                products = list;
                results.add("success " + supported);
            }

            @Override
            public void productQueryFailure(String msg) {
                results.add("failure " + msg);
            }
        });
        waitFor("product query", () -> !results.isEmpty());
    }

    /** Runs the main looper one task at a time until the order is in, so nothing after it has run yet. */
    private void untilOrder() {
        // Running one task at a time stops right after the task in which the order appeared, so
        // steps queued after it, such as the purchase check, have not run yet. While the looper is
        // idle, it sleeps 5 ms so other threads can move on.
        ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
        while (server.lastOrderNo() == null) {
            if (main.isIdle()) {
                sleep(5);
            } else {
                main.runOneTask();
            }
        }
    }

    /** Waits out BelvazaApi's 1-second repeat guard before the next pay. */
    private static void pastRepeatGuard() {
        // 1100 ms clears the one-second guard with 100 ms to spare.
        sleep(1100);
    }

    private static void sleep(long millis) {
        try {
            // An interrupt becomes an AssertionError and fails the test.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void buyViaGooglePlay() {
        login("buyer@example.com");
        BillingClient.setNextPurchaseState(Purchase.PurchaseState.PURCHASED);
        pay("game-order-1", "gem_100");
        waitFor("pay result", () -> !results.isEmpty());
        assertEquals("success game-order-1", results.get(0));
        assertEquals("paid", server.orderStatus(server.lastOrderNo()));
        // Success also consumes the purchase, so the library lists nothing as owned.
        assertTrue(BillingClient.getOwnedPurchases().isEmpty());
    }

    @Test
    public void buyViaBillingManagerWhenServerPicksV1() {
        // The server's switch picks the older billing path; the outcome must match
        // buyViaGooglePlay.
        server.setGlobalSwitch("enableAndroidPayV1", true);
        login("v1@example.com");
        BillingClient.setNextPurchaseState(Purchase.PurchaseState.PURCHASED);
        pay("game-order-2", "gem_100");
        waitFor("pay result", () -> !results.isEmpty());
        assertEquals("success game-order-2", results.get(0));
        assertEquals("paid", server.orderStatus(server.lastOrderNo()));
        assertTrue(BillingClient.getOwnedPurchases().isEmpty());
    }

    @Test
    public void unpaidRepeatedAndExpiredTokenPays() {
        login("cancel@example.com");
        final List<String> relogin = new ArrayList<>();
        YSMixSDK.getInstance().setPluginCallback(new YSMixPluginCallback() {
            @Override
            public void exitGame() {
            }

            @Override
            public void reLoginCallBack() {
                relogin.add("relogin");
            }
        });
        pay("game-order-3", "gem_100");
        // The same order is sent again at once. Even after two more simulated seconds there is
        // only one result, so the second call gives no callback.
        pay("game-order-3", "gem_100");
        waitFor("pay result", () -> !results.isEmpty());
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(1, results.size());
        assertTrue(results.get(0), results.get(0).startsWith("error "));
        // The first pay ends in an error with no purchase state set, and its order stays created.
        assertEquals("created", server.orderStatus(server.lastOrderNo()));
        String order = server.lastOrderNo();

        pastRepeatGuard();
        // An expired token makes the next pay ask the game to log in again, without creating a new
        // order.
        SdkKeys.saveToken("expired-token", "");
        pay("game-order-4", "gem_100");
        waitFor("re-login", () -> !relogin.isEmpty());
        assertEquals(order, server.lastOrderNo());
    }

    @Test
    public void payRefusedWhenServerDisablesIt() {
        server.setEnablePay(false);
        login("nopay@example.com");
        pay("game-order-5", "gem_100");
        // The refusal is synchronous: results holds the exact message as soon as pay returns, and
        // no order exists.
        assertEquals(Arrays.asList("error pay is not enabled"), results);
        assertNull(server.lastOrderNo());
    }

    @Test
    public void ageGateBeforeOrder() {
        // Set before login, so the age screen opens before any order is created.
        server.setBirthRequired(true, "beforeOrder");
        login("young@example.com");
        BillingClient.setNextPurchaseState(Purchase.PurchaseState.PURCHASED);
        pay("game-order-6", "gem_100");
        ShadowLooper.idleMainLooper();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(BelvaZaOtherActivity.class.getName(), intent.getComponent().getClassName());
        assertNull(server.lastOrderNo());
        Activity host = Robolectric.buildActivity(BelvaZaOtherActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        DialogFragment age = (DialogFragment) ((FragmentActivity) host).getSupportFragmentManager().findFragmentByTag("BelvaZaOtherScreen");
        View page = age.requireDialog().getWindow().getDecorView();
        // layAge opens the date picker, and its OK button is found by the platform's ok string.
        page.findViewById(host.getResources().getIdentifier("layAge", "id", host.getPackageName())).performClick();
        ArrayList<View> ok = new ArrayList<>();
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(ok, host.getString(android.R.string.ok), View.FIND_VIEWS_WITH_TEXT);
        ok.get(0).performClick(); // the picker's date (today, at midnight)
        // Confirming the age lets the pay go on to a created, paid order.
        page.findViewById(host.getResources().getIdentifier("btnConfirm", "id", host.getPackageName())).performClick();
        waitFor("pay result", () -> !results.isEmpty());
        assertEquals("success game-order-6", results.get(0));
        assertEquals("paid", server.orderStatus(server.lastOrderNo()));
    }

    @Test
    public void ageRequiredByServerOnOrder() {
        login("older@example.com");
        // Set after login, so the client does not gate the pay. The order request fails, and the
        // SDK then opens the screen with BUNDLE_TYPE 5.
        server.setBirthRequired(true, "beforeOrder");
        pay("game-order-7", "gem_100");
        waitFor("pay result", () -> !results.isEmpty());
        assertTrue(results.get(0), results.get(0).startsWith("error "));
        assertNull(server.lastOrderNo());
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(BelvaZaOtherActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(5, intent.getIntExtra("BUNDLE_TYPE", 0));
    }

    @Test
    public void payViaMyCard() {
        login("mycard@example.com");
        useMyCardPlugin();
        // The library approves the next payment, but the callback waits for the server's
        // confirmation of the order.
        MyCardSDK.approveNextPayment();
        pay("game-order-8", "gem_100");
        untilOrder();
        // The server confirms only once untilOrder has seen the order number.
        server.confirmMyCardPayment(server.lastOrderNo());
        waitFor("pay result", () -> !results.isEmpty());
        assertEquals("success game-order-8", results.get(0));
        assertEquals("paid", server.orderStatus(server.lastOrderNo()));
    }

    @Test
    public void myCardPaymentNeedsTheServersConfirmation() {
        login("mycard2@example.com");
        useMyCardPlugin();
        MyCardSDK.approveNextPayment();
        pay("game-order-9", "gem_100");
        waitFor("pay result", () -> !results.isEmpty());
        // Without that confirmation, the pay ends in an error and the order stays created.
        assertTrue(results.get(0), results.get(0).startsWith("error "));
        assertEquals("created", server.orderStatus(server.lastOrderNo()));
    }

    @Test
    public void queryProductPrices() {
        // Product queries need only an inited SDK, with no login.
        game = Robolectric.buildActivity(Game.class).setup().get();
        StartTest.initSdk(game);
        // An unknown id is left out of the list: one match gives one product.
        queryProducts("gem_100", "unknown");
        assertEquals("success true", results.get(0));
        assertEquals(1, products.size());
        YSMixProductDetails d = products.get(0);
        assertEquals("gem_100", d.getProductId());
        assertEquals("100 gems", d.getProductName());
        assertEquals("A bag of gems", d.getDescription());
        assertEquals(990000L, d.getPriceAmountMicros());
        assertEquals("USD", d.getCurrency());
        assertTrue(d.getPrice(), d.getPrice().contains("0.99"));

        // Querying only an unknown id fails.
        queryProducts("unknown");
        assertTrue(results.get(0), results.get(0).startsWith("failure "));

        useMyCardPlugin();
        queryProducts("gem_100");
        // With the MyCard plugin, the query reports unsupported and passes a null list.
        assertEquals("success false", results.get(0));
        assertNull(products);
    }

    @Test
    public void unconsumedPurchaseIsRecoveredOnResume() {
        login("recover@example.com");
        BillingClient.setNextPurchaseState(Purchase.PurchaseState.PURCHASED);
        // Set before the server goes down, so requests are delayed 50 ms during the outage.
        server.setDownDelayMillis(50);
        pay("game-order-10", "gem_100");
        // The server goes out once the order is in, before the purchase flow (on the main looper) verifies it.
        untilOrder();
        server.setDown("sdk", true);
        waitFor("pay result", () -> !results.isEmpty());
        server.setDown("sdk", false);
        // The pay fails while the purchase stays owned and the order stays created.
        assertTrue(results.get(0), results.get(0).startsWith("error "));
        assertEquals(1, BillingClient.getOwnedPurchases().size());
        assertEquals("created", server.orderStatus(server.lastOrderNo()));

        // onResume picks up the unconsumed purchase. The server marks the order paid and the
        // purchase is consumed, with no second pay callback.
        YSMixSDK.getInstance().onResume();
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        waitFor("recovery", () -> BillingClient.getOwnedPurchases().isEmpty());
        assertEquals("paid", server.orderStatus(server.lastOrderNo()));
        assertEquals(1, results.size());
    }

    @Test
    public void queryPayResultAnswersFromTheServer() {
        login("h5@example.com");
        BillingClient.setNextPurchaseState(Purchase.PurchaseState.PURCHASED);
        pay("game-order-11", "gem_100");
        waitFor("pay result", () -> !results.isEmpty());
        // The answer arrives through the last pay's callback and appends a second success for the
        // paid order.
        PayHelper.queryPayResult(true, server.lastOrderNo());
        waitFor("paid order query", () -> results.size() == 2);
        assertEquals("success game-order-11", results.get(1));

        pastRepeatGuard();
        pay("game-order-12", "gem_100");
        waitFor("unpaid result", () -> results.size() == 3);
        PayHelper.queryPayResult(true, server.lastOrderNo());
        waitFor("unpaid order query", () -> results.size() == 4);
        // The second pay's outcome is entry 2; querying its order adds entry 3, an error, because
        // the order is not paid.
        assertTrue(results.get(3), results.get(3).startsWith("error "));
    }
}
