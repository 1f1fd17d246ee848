/*
 * The role data that the game submits; EagleUser keeps the latest for the customer service.
 */
package com.dalrerio.mixsdk.sdk;

/**
 * submitExtraData keeps a reference to the instance, not a copy, so setters called after
 * submitting change what EagleUser holds, and a later submit replaces it.
 */
public class UserExtraData {
    private int dataType;
    private int moneyNum;
    private long roleCreateTime;
    private String roleID;
    private String roleName;
    /**
     * roleLevel is a String here while PayParams.roleLevel is an int, and serverID is an int while
     * PayParams.serverId is a String; moving values between them needs a conversion, such as
     * Integer.parseInt for a level like "12".
     */
    private String roleLevel;
    private long roleLevelUpTime;
    private int serverID;
    private String serverName;
    private String vip;

    public void setDataType(int dataType) {
        this.dataType = dataType;
    }

    public void setMoneyNum(int moneyNum) {
        this.moneyNum = moneyNum;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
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

    public void setRoleLevelUpTime(long roleLevelUpTime) {
        this.roleLevelUpTime = roleLevelUpTime;
    }

    public void setServerID(int serverID) {
        this.serverID = serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public String getVip() {
        return vip;
    }
}
