/*
 * Mutable role snapshot that the game fills and passes to YSMixIUser.submitGameData, goUserCenter
 * and YSMixICustomerService.startService, or returns through
 * YSMixGameUserInfoCallback.sendGameUserInfo. It only stores values and validates none of them.
 */
package com.ys.sdk.bean;

import java.util.List;

/**
 * The game's role data. dataType: 1 choose server, 2 create role, 3 login, 4 role upgrade,
 * 5 logout. customData (a JSON string) and tags go to customer service.
 */
public class YSMixUserGameData {
    /**
     * Plain int; nothing here rejects values outside 1 to 5, and it is 0 until set.
     */
    private int dataType;
    private String roleID;
    private String roleName;
    /**
     * A String here, unlike the int roleLevel of YSMixPayParams.
     */
    private String roleLevel;
    private String serverID;
    private String serverName;
    private String gameName;
    private String vip;
    /**
     * Kept as a raw string; it is neither parsed nor checked to be valid JSON here.
     */
    private String customData;
    /**
     * The list reference is stored and returned as is, so later changes to the caller's list show
     * up here; null until set.
     */
    private List<String> tags;

    public int getDataType() {
        return dataType;
    }

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public String getRoleID() {
        return roleID;
    }

    public void setRoleID(String roleID) {
        this.roleID = roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerID() {
        return serverID;
    }

    public void setServerID(String serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getVip() {
        return vip;
    }

    public void setVip(String vip) {
        this.vip = vip;
    }

    public String getCustomData() {
        return customData;
    }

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
