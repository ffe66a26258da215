/*
 * Stand-in for com.facebook.GraphRequest (facebook-core 17): only the "me" request the login and
 * bind screens send. It answers, on the main thread as the SDK does, the profile of the token's
 * user, limited to the fields asked for (parameter "fields"; "id,name" when none is given) and
 * to what the profile holds. An expired or missing token gets no object.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public Bundle getParameters() {
        return parameters;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            JSONObject me = me();
            callback.onCompleted(me, new GraphResponse(this, me));
        });
    }

    private JSONObject me() {
        if (accessToken == null || accessToken.isExpired()) {
            return null;
        }
        JSONObject user = accessToken.user();
        JSONObject answer = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "id,name").split(",")) {
                answer.putOpt(field.trim(), user.opt(field.trim()));
            }
        } catch (JSONException e) {
            return null;
        }
        return answer;
    }
}
