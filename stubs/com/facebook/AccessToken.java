/*
 * Stand-in for com.facebook.AccessToken (facebook-core 17): the token of a Facebook sign-in.
 * getCurrentAccessToken is the token of the last sign-in, null after LoginManager.logOut.
 * The stand-in token also carries the profile that the Graph "me" request answers for it.
 */
package com.facebook;

import org.json.JSONObject;

import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;

public final class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final Date expires;
    private final JSONObject user;

    public AccessToken(String token, String userId, Set<String> permissions, Date expires, JSONObject user) {
        this.token = token;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(new LinkedHashSet<>(permissions));
        this.expires = expires;
        this.user = user;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static synchronized void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public Date getExpires() {
        return expires;
    }

    public boolean isExpired() {
        return new Date().after(expires);
    }

    /** The profile the Graph API holds for this token's user. */
    JSONObject user() {
        return user;
    }
}
