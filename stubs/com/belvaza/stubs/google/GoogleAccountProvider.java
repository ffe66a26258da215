/*
 * Stand-in for the Google account provider behind Credential Manager on a device (Google Play
 * services' credential provider for androidx.credentials), a sign-in service that can't be had
 * here. androidx.credentials finds it as the app manifest's <service> meta-data
 * androidx.credentials.CREDENTIAL_PROVIDER_KEY, the path it takes when the Android framework's
 * credential service is absent.
 *
 * A run or test sets the account the user picks in the next sign-in (setNextAccount, used once);
 * with none set the user dismisses the account sheet and the caller gets a
 * GetCredentialCancellationException. A request with a "Sign in with Google" option answers a
 * GoogleIdTokenCredential: id = the e-mail, display name, picture and an ID token, a JWT for the
 * option's server client id (its audience). The stand-in cannot sign as Google: the token is
 * unsigned (alg "none"). Answers go through the caller's executor.
 */
package com.belvaza.stubs.google;

import android.content.Context;
import android.net.Uri;
import android.os.CancellationSignal;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.CreateCredentialRequest;
import androidx.credentials.CreateCredentialResponse;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CredentialOption;
import androidx.credentials.CredentialProvider;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.CreateCredentialException;
import androidx.credentials.exceptions.CreateCredentialUnsupportedException;
import androidx.credentials.exceptions.GetCredentialCancellationException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.NoCredentialException;

import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.Executor;

public class GoogleAccountProvider implements CredentialProvider {
    /** Google ID tokens last one hour. */
    private static final long TOKEN_LIFETIME_S = 3600;

    private static String[] nextAccount;

    /** Called by androidx.credentials' CredentialProviderFactory. */
    public GoogleAccountProvider(Context context) {
    }

    /** Test hook: the Google account the user picks in the next sign-in (used once); email null: none. */
    public static synchronized void setNextAccount(String email, String displayName, String pictureUrl) {
        nextAccount = email == null ? null : new String[]{email, displayName, pictureUrl};
    }

    private static synchronized String[] takeNextAccount() {
        String[] account = nextAccount;
        nextAccount = null;
        return account;
    }

    @Override
    public boolean isAvailableOnDevice() {
        return true;
    }

    @Override
    public void onGetCredential(Context context, GetCredentialRequest request, CancellationSignal cancellationSignal,
                                Executor executor,
                                CredentialManagerCallback<GetCredentialResponse, GetCredentialException> callback) {
        GetSignInWithGoogleOption option = null;
        for (CredentialOption each : request.getCredentialOptions()) {
            if (each instanceof GetSignInWithGoogleOption) {
                option = (GetSignInWithGoogleOption) each;
            }
        }
        if (option == null) {
            executor.execute(() -> callback.onError(new NoCredentialException("No credentials available")));
            return;
        }
        String[] account = takeNextAccount();
        if (account == null) {
            executor.execute(() -> callback.onError(
                    new GetCredentialCancellationException("activity is cancelled by the user.")));
            return;
        }
        GoogleIdTokenCredential credential = new GoogleIdTokenCredential.Builder()
                .setId(account[0])
                .setDisplayName(account[1])
                .setProfilePictureUri(account[2] == null ? null : Uri.parse(account[2]))
                .setIdToken(idToken(option, account))
                .build();
        executor.execute(() -> callback.onResult(new GetCredentialResponse(credential)));
    }

    /** An OpenID Connect ID token for the account, addressed to the option's server client id. */
    private static String idToken(GetSignInWithGoogleOption option, String[] account) {
        long now = System.currentTimeMillis() / 1000;
        Base64.Encoder base64 = Base64.getUrlEncoder().withoutPadding();
        try {
            JSONObject header = new JSONObject().put("alg", "none").put("typ", "JWT");
            JSONObject claims = new JSONObject()
                    .put("iss", "https://accounts.google.com")
                    .put("aud", option.getServerClientId())
                    .put("azp", option.getServerClientId())
                    .put("sub", Long.toUnsignedString(UUID.nameUUIDFromBytes(
                            account[0].getBytes(StandardCharsets.UTF_8)).getMostSignificantBits()))
                    .put("email", account[0])
                    .put("email_verified", true)
                    .putOpt("name", account[1])
                    .putOpt("picture", account[2])
                    .putOpt("nonce", option.getNonce())
                    .put("iat", now)
                    .put("exp", now + TOKEN_LIFETIME_S);
            return base64.encodeToString(header.toString().getBytes(StandardCharsets.UTF_8)) + "."
                    + base64.encodeToString(claims.toString().getBytes(StandardCharsets.UTF_8)) + ".";
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void onCreateCredential(Context context, CreateCredentialRequest request, CancellationSignal cancellationSignal,
                                   Executor executor,
                                   CredentialManagerCallback<CreateCredentialResponse, CreateCredentialException> callback) {
        executor.execute(() -> callback.onError(new CreateCredentialUnsupportedException("Not supported by the Google account provider")));
    }

    @Override
    public void onClearCredential(ClearCredentialStateRequest request, CancellationSignal cancellationSignal,
                                  Executor executor, CredentialManagerCallback<Void, ClearCredentialException> callback) {
        executor.execute(() -> callback.onResult(null));
    }
}
