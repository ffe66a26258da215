/*
 * Mutable order holder that the game fills and passes to YSMixIPay.pay with a YSMixPayCallback. It
 * holds no logic and checks or converts nothing, so units, formats and which fields are required
 * are left to the game and the channel plugin. Unset ints default to 0 and unset references to
 * null.
 */
package com.ys.sdk.bean;

import org.json.JSONObject;

/**
 * The game's order: its own order id, the product, amount and role/server data. specialChannelJson
 * holds channel-specific order fields.
 */
public class YSMixPayParams {
    private String orderID;
    private String productId;
    /**
     * Plain int with no range check; 0 when the caller never sets it.
     */
    private int prodCount;
    private String productName;
    private String productDesc;
    private String extension;
    /**
     * An int, so the caller must express any fractional amount in a smaller unit before setting
     * it; this class fixes no unit.
     */
    private int totalFee;
    private String roleId;
    private String roleName;
    /**
     * An int here, while YSMixUserGameData keeps roleLevel as a String; convert when copying role
     * data between the two.
     */
    private int roleLevel;
    private String serverCode;
    private String serverId;
    private String serverName;
    private String currency;
    private String orderSign;
    /**
     * The getter returns this same JSONObject, not a copy, so changes made by whoever reads it
     * show up in this holder too.
     */
    private JSONObject specialChannelJson;

    public String getOrderID() {
        return orderID;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public int getProdCount() {
        return prodCount;
    }

    public void setProdCount(int prodCount) {
        this.prodCount = prodCount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public int getTotalFee() {
        return totalFee;
    }

    public void setTotalFee(int totalFee) {
        this.totalFee = totalFee;
    }

    public String getRoleId() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public int getRoleLevel() {
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerCode() {
        return serverCode;
    }

    public void setServerCode(String serverCode) {
        this.serverCode = serverCode;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getCurrency() {
        return currency;
    }

    public void setCurrency(String currency) {
        this.currency = currency;
    }

    public String getOrderSign() {
        return orderSign;
    }

    public void setOrderSign(String orderSign) {
        this.orderSign = orderSign;
    }

    public JSONObject getSpecialChannelJson() {
        return specialChannelJson;
    }

    public void setSpecialChannelJson(JSONObject specialChannelJson) {
        this.specialChannelJson = specialChannelJson;
    }
}
