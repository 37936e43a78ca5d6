// Stand-in (stubs/) for the channel SDK's role record: the setters that the plugin calls, all fields printed.
package com.lion.ccpay.bean;

public class PlayUserInfo {
    private int mDataType;
    private int mServerID;
    private String mServerName;
    private int mMoneyNum;
    private long mRoleCreateTime;
    private int mRoleGender;
    private String mRoleID;
    private int mRoleLevel;
    private long mRoleLevelUpTime;
    private String mRoleName;
    private String mVip;

    public void setDataType(int dataType) {
        mDataType = dataType;
    }

    public void setServerID(int serverID) {
        mServerID = serverID;
    }

    public void setServerName(String serverName) {
        mServerName = serverName;
    }

    public void setMoneyNum(int moneyNum) {
        mMoneyNum = moneyNum;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        mRoleCreateTime = roleCreateTime;
    }

    public void setRoleGender(int roleGender) {
        mRoleGender = roleGender;
    }

    public void setRoleID(String roleID) {
        mRoleID = roleID;
    }

    public void setRoleLevel(int roleLevel) {
        mRoleLevel = roleLevel;
    }

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        mRoleLevelUpTime = roleLevelUpTime;
    }

    public void setRoleName(String roleName) {
        mRoleName = roleName;
    }

    public void setVip(String vip) {
        mVip = vip;
    }

    @Override
    public String toString() {
        return "PlayUserInfo{dataType=" + mDataType + ", serverID=" + mServerID + ", serverName=" + mServerName
                + ", moneyNum=" + mMoneyNum + ", roleCreateTime=" + mRoleCreateTime + ", roleGender=" + mRoleGender
                + ", roleID=" + mRoleID + ", roleLevel=" + mRoleLevel + ", roleLevelUpTime=" + mRoleLevelUpTime
                + ", roleName=" + mRoleName + ", vip=" + mVip + "}";
    }
}
