/*
 * A plain holder the game fills and passes back through BelvaZaGameUserInfoCallback; the setters
 * store values as given, with no checks.
 */
package com.belvaza.sdk.model;

import java.util.List;

/**
 * The game user's data for customer service (AIHelp): customData is a JSON string.
 */
public class AIHelpUserInfo {
    private String userId;
    private String userName;
    private String customData;
    /**
     * The setter keeps the caller's list itself and the getter returns that same list, so later
     * changes to it show through.
     */
    private List<String> tags;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getCustomData() {
        return customData;
    }

    /**
     * Stored as given; nothing here checks that it is JSON.
     */
    public void setCustomData(String customData) {
        this.customData = customData;
    }

    public List<String> getTags() {
        return tags;
    }

    public void setTags(List<String> tags) {
        this.tags = tags;
    }
}
