/*
 * Stand-in for the MyCard in-app payment SDK (package tw.com.mycard.paymentsdk, served by no
 * registry): only the members the MyCard pay plugin calls.
 *
 * The real SDK opens MyCard's payment pages for an auth code and hands the outcome back to the
 * calling Activity's onActivityResult (request code Config.Payment_RequestCode, extra
 * Config.PaySDK_Result). This stand-in opens nothing: it answers at once, on the main thread,
 * through that Activity's onActivityResult. The answer is cancelled (RESULT_CANCELED, no data)
 * unless a test's own call (approveNextPayment) has set a paid result for the next payment; a paid
 * result is RESULT_OK with JSON {returnCode "1", returnMsg, payResult "3", authCode}, and isPaid
 * then answers true for that auth code.
 */
package tw.com.mycard.paymentsdk;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.lang.reflect.Method;
import java.util.HashSet;
import java.util.Set;

import tw.com.mycard.paymentsdk.baseLib.Config;

public class MyCardSDK {

    private static boolean approveNext;
    private static final Set<String> paidAuthCodes = new HashSet<>();

    private final Activity activity;

    public MyCardSDK(Activity activity) {
        this.activity = activity;
    }

    /** Test hook: the next payment is paid instead of cancelled. Used once. */
    public static synchronized void approveNextPayment() {
        approveNext = true;
    }

    /** Test hook: drops a paid result that was set and not used, and the record of paid codes. */
    public static synchronized void resetTestState() {
        approveNext = false;
        paidAuthCodes.clear();
    }

    /** MyCard's record of paid auth codes, for a server stand-in that confirms a trade. */
    public static synchronized boolean isPaid(String authCode) {
        return paidAuthCodes.contains(authCode);
    }

    private static synchronized boolean takeApproval(String authCode) {
        boolean approved = approveNext;
        approveNext = false;
        if (approved) {
            paidAuthCodes.add(authCode);
        }
        return approved;
    }

    public void StartPayActivityForResult(boolean sandBoxMode, String authCode) {
        Intent data = null;
        int resultCode = Activity.RESULT_CANCELED;
        if (takeApproval(authCode)) {
            try {
                JSONObject result = new JSONObject();
                result.put("returnCode", "1");
                result.put("returnMsg", "");
                result.put("payResult", "3");
                result.put("authCode", authCode);
                data = new Intent().putExtra(Config.PaySDK_Result, result.toString());
                resultCode = Activity.RESULT_OK;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        final Intent resultData = data;
        final int code = resultCode;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Activity.onActivityResult is protected; the framework is what calls it.
                    Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                    method.setAccessible(true);
                    method.invoke(activity, Config.Payment_RequestCode, code, resultData);
                } catch (Exception e) {
                    throw new IllegalStateException(e);
                }
            }
        });
    }
}
