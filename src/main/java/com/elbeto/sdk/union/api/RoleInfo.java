/*
 * Holds the role that the game reports to a channel plugin, and is also passed to the exit call.
 * Nothing here checks the type. The ids and level are strings, and the tests show a plugin turning
 * a non-numeric or empty server id into 0 and a level such as "Lv10" into 1.
 */
package com.elbeto.sdk.union.api;

/**
 * The role that the game reports. Type: 1 enter game, 2 create role, 3 level up, 5 exit.
 */
public class RoleInfo {
    /**
     * Tests show a plugin mapping types 1, 2 and 3 to channel data types 2, 3 and 4, and keeping 4
     * and 5 unchanged.
     */
    private int mType;
    private String mServerId;
    private String mServerName;
    private String mRoleId;
    private String mRoleName;
    private String mRoleLevel;

    public int getType() {
        return mType;
    }

    public void setType(int type) {
        mType = type;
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
