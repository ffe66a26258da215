/*
 * Stand-in for the MyCard in-app payment SDK (package tw.com.mycard.paymentsdk, served by no
 * registry): the constants of its baseLib.Config that the MyCard pay plugin reads. See MyCardSDK.
 */
package tw.com.mycard.paymentsdk.baseLib;

public class Config {
    /** Request code that the payment result comes back with in onActivityResult. */
    public static final int Payment_RequestCode = 9999;
    /** Intent extra holding the payment result as JSON text. */
    public static final String PaySDK_Result = "PaySDK_Result";
}
