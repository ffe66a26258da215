package com.belvaza.sdk.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.belvaza.sdk.geetest.CaptchaListener;

import org.json.JSONObject;

/**
 * Shows the Tencent captcha for captchaAppId in a full-screen transparent WebView dialog. The page
 * loads Tencent's captcha script and hands the result object {ret, ticket, randstr, appid} to
 * CaptchaBridge.getData, which closes the dialog and calls the listener. The dialog can only be
 * closed through the captcha itself (its close button answers ret 2).
 */
public class TencentCaptchaLauncher {

    private static final String CAPTCHA_SCRIPT = "https://turing.captcha.qcloud.com/TCaptcha.js";
    private static final String BRIDGE_NAME = "captchaBridge";

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public static void launch(Activity activity, String captchaAppId, CaptchaListener listener) {
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);

        WebView webView = new WebView(activity);
        webView.setBackgroundColor(Color.TRANSPARENT);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        webView.addJavascriptInterface(new CaptchaBridge(dialog, listener), BRIDGE_NAME);

        // A script that fails to load answers ret -1, so the listener still hears back.
        String html = "<!DOCTYPE html><html><head>"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<script src=\"" + CAPTCHA_SCRIPT + "\"></script></head>"
                + "<body style=\"background:transparent\"><script>"
                + "function cb(res){window." + BRIDGE_NAME + ".getData(JSON.stringify(res));}"
                + "try{new TencentCaptcha(" + JSONObject.quote(captchaAppId) + ",cb).show();}"
                + "catch(e){cb({ret:-1});}"
                + "</script></body></html>";
        webView.loadDataWithBaseURL(CAPTCHA_SCRIPT, html, "text/html", "utf-8", null);

        dialog.setContentView(webView);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        dialog.show();
    }
}
