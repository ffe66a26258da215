package com.belvaza.sdk.model;

/**
 * A message from the web page's JavaScript bridge: {action, callbackTag, data}, e.g. action
 * "webview:close" or "webview:getImage" (data holds base64).
 */
public class WebViewAction {
    private String action;
    private String callbackTag;
    private String data;

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public String getCallbackTag() {
        return callbackTag;
    }

    public void setCallbackTag(String callbackTag) {
        this.callbackTag = callbackTag;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
