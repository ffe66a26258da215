/*
 * Stand-in for the Geetest v4 captcha client (com.geetest.captcha), a captcha service that no registry here serves.
 * verifyWithCaptcha() shows a plain dialog with one "Verify" button in place of the puzzle: pressing it answers
 * success with a result for the captcha id (lot number, output, pass token, time); cancelling answers failure.
 */
package com.geetest.captcha;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

/**
 * Builds every success result locally from random UUIDs and the current time; unlike the real
 * client, it sends no network request.
 */
public class GTCaptcha4Client {
    public interface OnSuccessListener {
        void onSuccess(boolean status, String response);
    }

    public interface OnFailureListener {
        void onFailure(String error);
    }

    public interface OnWebViewShowListener {
        void onWebViewShow();
    }

    private final Context context;
    private String captchaId;
    private GTCaptcha4Config config;
    private OnSuccessListener successListener;
    private OnFailureListener failureListener;
    private OnWebViewShowListener showListener;
    private AlertDialog dialog;

    private GTCaptcha4Client(Context context) {
        this.context = context;
    }

    public static GTCaptcha4Client getClient(Context context) {
        return new GTCaptcha4Client(context);
    }

    public GTCaptcha4Client init(String captchaId, GTCaptcha4Config config) {
        this.captchaId = captchaId;
        this.config = config;
        return this;
    }

    public GTCaptcha4Client addOnSuccessListener(OnSuccessListener listener) {
        this.successListener = listener;
        return this;
    }

    public GTCaptcha4Client addOnFailureListener(OnFailureListener listener) {
        this.failureListener = listener;
        return this;
    }

    public GTCaptcha4Client addOnWebViewShowListener(OnWebViewShowListener listener) {
        this.showListener = listener;
        return this;
    }

    public void verifyWithCaptcha() {
        dialog = new AlertDialog.Builder(context)
                .setTitle("Captcha")
                .setCancelable(config == null || config.canceledOnTouchOutside)
                .setPositiveButton("Verify", (d, w) -> answerSuccess())
                .setNegativeButton("Cancel", (d, w) -> answerFailure())
                .create();
        dialog.show();
        if (showListener != null) {
            showListener.onWebViewShow();
        }
    }

    private void answerSuccess() {
        try {
            JSONObject result = new JSONObject();
            result.put("captcha_id", captchaId);
            result.put("lot_number", UUID.randomUUID().toString().replace("-", ""));
            result.put("captcha_output", UUID.randomUUID().toString());
            result.put("pass_token", UUID.randomUUID().toString().replace("-", ""));
            result.put("gen_time", String.valueOf(System.currentTimeMillis() / 1000));
            if (successListener != null) {
                successListener.onSuccess(true, result.toString());
            }
        } catch (JSONException e) {
            answerFailure();
        }
    }

    private void answerFailure() {
        if (failureListener != null) {
            // Every failure, whether from the Cancel button or a JSON error, gives this one fixed
            // error; the real client's error varies with the cause.
            failureListener.onFailure("{\"code\":\"-14460\",\"msg\":\"user cancelled\"}");
        }
    }

    public void destroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        dialog = null;
    }

    public void configurationChanged(Configuration configuration) {
    }
}
