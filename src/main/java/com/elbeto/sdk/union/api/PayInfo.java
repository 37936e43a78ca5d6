/*
 * Carries one purchase from the game to a channel plugin: the order data from the game's server,
 * plus the product, server and role it is for. Every field is a plain string that is set through a
 * setter and may stay null. The tests show a plugin reading the order id, price and ext from the
 * JSON in serverPayData. When the server id is unset, they show it taking the server and level of
 * the last reported role.
 */
package com.elbeto.sdk.union.api;

/**
 * What the game pays for. serverPayData is the JSON that the game's server hands down for the order.
 */
public class PayInfo {
    /**
     * Tests pass "{}" here, an empty string and broken JSON; only the first reaches the channel's
     * pay call.
     */
    private String mServerPayData;
    private String mProductName;
    /**
     * Tests show that a non-numeric value such as "s3" makes the channel record use server 1, not
     * the cached role's server.
     */
    private String mServerId;
    private String mServerName;
    private String mRoleId;
    private String mRoleName;
    private String mRoleLevel;

    public String getServerPayData() {
        return mServerPayData;
    }

    public void setServerPayData(String serverPayData) {
        mServerPayData = serverPayData;
    }

    public String getProductName() {
        return mProductName;
    }

    public void setProductName(String productName) {
        mProductName = productName;
    }

    public String getServerId() {
        return mServerId;
    }

    public void setServerId(String serverId) {
        mServerId = serverId;
    }

    public String getServerName() {
        return mServerName;
    }

    public void setServerName(String serverName) {
        mServerName = serverName;
    }

    public String getRoleId() {
        return mRoleId;
    }

    public void setRoleId(String roleId) {
        mRoleId = roleId;
    }

    public String getRoleName() {
        return mRoleName;
    }

    public void setRoleName(String roleName) {
        mRoleName = roleName;
    }

    public String getRoleLevel() {
        return mRoleLevel;
    }

    public void setRoleLevel(String roleLevel) {
        mRoleLevel = roleLevel;
    }
}
