/*
 * Stand-in for com.facebook.login.LoginManager (facebook-common 17), the Facebook sign-in, a
 * service that can't be reached here: only the members the login and bind screens call.
 *
 * A run or test sets the account the user picks in the next sign-in (setNextAccount); with none
 * set the user closes the Facebook dialog, and the callback gets onCancel. As with the SDK's
 * Activity overload, the answer comes back as an activity result with REQUEST_CODE, handed to
 * the calling activity the way the framework hands results (Activity.dispatchActivityResult),
 * posted to the main thread; no screen is started. It reaches the FacebookCallback only through
 * the activity's onActivityResult forwarding it to the CallbackManager given to registerCallback.
 * A success makes the new token AccessToken.getCurrentAccessToken().
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

public class LoginManager {
    /** Request code of the sign-in's activity result: the SDK's login request code (0xface). */
    public static final int REQUEST_CODE = 0xface;

    private static final String EXTRA_TOKEN = "com.facebook.login.LoginManager.token";
    private static final String EXTRA_PERMISSIONS = "com.facebook.login.LoginManager.permissions";
    private static final String EXTRA_USER = "com.facebook.login.LoginManager.user";
    /** Long-lived user tokens last 60 days. */
    private static final long TOKEN_LIFETIME_MS = 60L * 24 * 60 * 60 * 1000;

    private static final LoginManager instance = new LoginManager();
    private static JSONObject nextAccount;

    public static LoginManager getInstance() {
        return instance;
    }

    /**
     * Test hook: the account the user signs in with in the next sign-in (used once). The Graph
     * "me" request answers its id, name, email and picture.data.url; an empty email or a null
     * picture URL is left out of the profile. userId null: the next sign-in is cancelled.
     */
    public static synchronized void setNextAccount(String userId, String name, String email, String pictureUrl) {
        if (userId == null) {
            nextAccount = null;
            return;
        }
        try {
            JSONObject user = new JSONObject().put("id", userId).putOpt("name", name);
            if (email != null && !email.isEmpty()) {
                user.put("email", email);
            }
            if (pictureUrl != null) {
                user.put("picture", new JSONObject().put("data", new JSONObject().put("url", pictureUrl)));
            }
            nextAccount = user;
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private static synchronized JSONObject takeNextAccount() {
        JSONObject account = nextAccount;
        nextAccount = null;
        return account;
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> onActivityResult(resultCode, data, callback));
    }

    /** The callbackManager is not used here: the result goes through the activity (see the top). */
    public void logInWithReadPermissions(final Activity activity, CallbackManager callbackManager,
                                         Collection<String> permissions) {
        if (!FacebookSdk.isInitialized()) {
            throw new FacebookException("The SDK has not been initialized, make sure to call FacebookSdk.sdkInitialize() first.");
        }
        JSONObject user = takeNextAccount();
        final int resultCode = user == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK;
        final Intent data = user == null ? null : new Intent()
                .putExtra(EXTRA_TOKEN, "EAA" + UUID.randomUUID().toString().replace("-", ""))
                .putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<>(permissions))
                .putExtra(EXTRA_USER, user.toString());
        new Handler(Looper.getMainLooper()).post(() -> deliverResult(activity, resultCode, data));
    }

    /** Hands the result to the activity as ActivityThread does; a destroyed activity gets none. */
    private static void deliverResult(Activity activity, int resultCode, Intent data) {
        if (activity.isDestroyed()) {
            return;
        }
        try {
            Method dispatch = Activity.class.getDeclaredMethod("dispatchActivityResult",
                    String.class, int.class, int.class, Intent.class, String.class);
            dispatch.setAccessible(true);
            dispatch.invoke(activity, null, REQUEST_CODE, resultCode, data, "facebook login");
        } catch (InvocationTargetException e) {
            if (e.getCause() instanceof RuntimeException) {
                throw (RuntimeException) e.getCause();
            }
            throw new IllegalStateException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
        if (resultCode != Activity.RESULT_OK || data == null) {
            callback.onCancel();
            return true;
        }
        JSONObject user;
        try {
            user = new JSONObject(data.getStringExtra(EXTRA_USER));
        } catch (JSONException e) {
            callback.onError(new FacebookException(e.getMessage()));
            return true;
        }
        Set<String> granted = new LinkedHashSet<>(data.getStringArrayListExtra(EXTRA_PERMISSIONS));
        AccessToken token = new AccessToken(data.getStringExtra(EXTRA_TOKEN), user.optString("id"), granted,
                new Date(System.currentTimeMillis() + TOKEN_LIFETIME_MS), user);
        AccessToken.setCurrentAccessToken(token);
        callback.onSuccess(new LoginResult(token, granted));
        return true;
    }
}
