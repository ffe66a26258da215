/*
 * Read-only holder of the token reply; private fields keep the JSON key names and are exposed
 * through camel-case getters. expires_in is the token lifetime in seconds, per OAuth2.
 */
package com.ys.sdk.bean;

/**
 * OAuth2 token response of https://discord.com/api/oauth2/token.
 */
public class DiscordTokenResponse {
    private String access_token;
    private String token_type;
    private long expires_in;
    private String refresh_token;
    private String scope;

    public String getAccessToken() {
        return access_token;
    }

    public String getTokenType() {
        return token_type;
    }

    public long getExpiresIn() {
        return expires_in;
    }

    public String getRefreshToken() {
        return refresh_token;
    }

    public String getScope() {
        return scope;
    }
}
