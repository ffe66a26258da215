/*
 * Read-only holder of the user's id and username, with fields named as the JSON keys.
 */
package com.ys.sdk.bean;

/**
 * Current user of https://discord.com/api/users/@me.
 */
public class DiscordUserResponse {
    private String id;
    private String username;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }
}
