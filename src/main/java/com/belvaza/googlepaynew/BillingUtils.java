/*
 * Implements the payment interface by sending each call down one of two paths chosen by a boolean
 * argument. When it is true, the call goes to the shared GooglePayBilling singleton. When it is
 * false, a fresh BillingManager is built inside that call. initSDK sets up only the singleton
 * path. bindUser and onActivityResult do nothing.
 */
package com.belvaza.googlepaynew;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.belvaza.payjar.baseinterface.BelvaZaIPay;
import com.belvaza.payjar.baseinterface.BelvaZaIPayCallBack;
import com.belvaza.payjar.baseinterface.BelvaZaProductListQueryListener;
import com.belvaza.payjar.baseinterface.BelvaZaProductQueryListener;

import java.util.List;

public class BillingUtils implements BelvaZaIPay {


    private void log(String  s) {
        Log.d("BillingUtils", s);
    }

    @Override
    public void bindUser(String s) {

    }

    @Override
    public void initSDK(Activity activity, boolean b) {
        // With b false nothing is initialised here; the other path gets its BillingManager
        // constructed inside each later call instead.
        if (b) {
            log("new version initSDK");
            GooglePayBilling.getInstance().init(activity);
        }
    }

    @Override
    public void initQuery(Activity activity, String s, String s1, boolean b) {
        // The false branch passes s and s1 to the BillingManager constructor, not to the query
        // method.
        if (b) {
            log("new version initQuery");
            GooglePayBilling.getInstance().queryOrders(activity, s, s1);

        } else {
            log("old version initQuery");
            new BillingManager(activity, s, s1).startPurchaseQuery();
        }
    }

    @Override
    public void queryProduct(Activity activity, String s, int i, String s1, boolean b, BelvaZaProductQueryListener belvaZaProductQueryListener) {
        if (b) {
            log("new version queryProduct");
            GooglePayBilling.getInstance().queryProduct(s, belvaZaProductQueryListener);
        } else {
            log("old version queryProduct");
            new BillingManager(activity).queryProduct(s, belvaZaProductQueryListener);
        }
    }

    @Override
    public void queryProductList(Activity activity, List<String> list, boolean b, BelvaZaProductListQueryListener belvaZaProductListQueryListener) {
        if (b) {
            log("new version queryProductList");
            GooglePayBilling.getInstance().queryProductList(list, belvaZaProductListQueryListener);

        } else {
            log("old version queryProductList");
            new BillingManager(activity).queryProducts(list, belvaZaProductListQueryListener);
        }
    }

    @Override
    public void pay(Activity activity, String s, String s1, String s2, String s3, boolean b, boolean b1, BelvaZaIPayCallBack belvaZaIPayCallBack) {
        // Only b1 selects the path; b is not read in either branch.
        if (b1) {
            log("new version pay");
            // Argument order differs between paths: the singleton gets s1, s2, s, s3, while the
            // manager gets s and s3 in its constructor and s1, s2 in startPayment.
            GooglePayBilling.getInstance().startPay(activity, s1, s2, s, s3, belvaZaIPayCallBack);
        } else {
            log("old version pay");
            new BillingManager(activity, s, s3)
                    .startPayment(s1, s2, belvaZaIPayCallBack);
        }
    }


    @Override
    public void onActivityResult(int i, int i1, Intent intent, boolean b) {

    }
}
