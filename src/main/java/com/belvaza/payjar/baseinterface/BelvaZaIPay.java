/*
 * Declares what a payment channel provides: SDK setup with a debug flag, binding an account id,
 * single and batch product queries reported through listeners, and starting a payment with a
 * result callback. It also covers an order query and forwarding activity results. Several calls
 * take an isUseRemoteCallBack flag.
 */
package com.belvaza.payjar.baseinterface;

import android.app.Activity;
import android.content.Intent;

import java.util.List;

public interface BelvaZaIPay {

    void initSDK(Activity activity, boolean isDebug);

    void bindUser(String accountId);

    void queryProduct(Activity activity, String productId, int quantity, String currencyCode, boolean isUseRemoteCallBack, BelvaZaProductQueryListener mListener);

    void queryProductList(Activity activity, List<String> productList, boolean isUseRemoteCallBack, BelvaZaProductListQueryListener mListener);

    void pay(Activity activity, final String productId, final String productName ,final String price,final String currency,final boolean isUseRemoteCallBack, final boolean isVourcher,BelvaZaIPayCallBack callBack);

    void initQuery(Activity activity, final String productId, final String orderIndex, final boolean isConsumption);

    void onActivityResult(int requestCode, int resultCode, Intent data, boolean isUseRemoteCallBack);
}
