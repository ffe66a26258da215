/*
 * Receives a plugin HTTP request's outcome: body, failure reason, token expiry, network or server
 * error, or a dialog close.
 */
package com.belvaza.payjar.baseinterface;

public interface BelvaZaPluginHttpRequestCallBack {

    void onSuccess(String sr);

    void onFailed(String reason);

    void onTokenInvalid();

    void netOrServerError(String reason);

    void onDialogCancel();
}
