/*
 * Stand-in for the channel SDK's Role bean (the SDK is not rebuilt here): the setters the plug-in
 * calls, and toString so that the ChannelApi stand-in can log what it received.
 */
package com.junhai.base.bean;

/**
 * Each setter stores its value in a field with no checks; only toString reads them back, printing
 * all fourteen in declaration order, with unset strings as null and unset numbers as 0.
 */
public class Role {
    private String serverId;
    private String serverName;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private int rebirthLevel;
    private int vipLevel;
    private int balance;
    private String partyName;
    private long roleCreateTime;
    private long roleUpdateTime;
    private String specificServerId;
    private long serverStartTime;
    private long combatPower;

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public void setRebirthLevel(int rebirthLevel) {
        this.rebirthLevel = rebirthLevel;
    }

    public void setVipLevel(int vipLevel) {
        this.vipLevel = vipLevel;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }

    public void setPartyName(String partyName) {
        this.partyName = partyName;
    }

    public void setRoleCreateTime(long roleCreateTime) {
        this.roleCreateTime = roleCreateTime;
    }

    public void setRoleUpdateTime(long roleUpdateTime) {
        this.roleUpdateTime = roleUpdateTime;
    }

    public void setSpecificServerId(String specificServerId) {
        this.specificServerId = specificServerId;
    }

    public void setServerStartTime(long serverStartTime) {
        this.serverStartTime = serverStartTime;
    }

    public void setCombatPower(long combatPower) {
        this.combatPower = combatPower;
    }

    @Override
    public String toString() {
        return "Role{" + "serverId=" + serverId + ", " +
                "serverName=" + serverName + ", " +
                "roleId=" + roleId + ", " +
                "roleName=" + roleName + ", " +
                "roleLevel=" + roleLevel + ", " +
                "rebirthLevel=" + rebirthLevel + ", " +
                "vipLevel=" + vipLevel + ", " +
                "balance=" + balance + ", " +
                "partyName=" + partyName + ", " +
                "roleCreateTime=" + roleCreateTime + ", " +
                "roleUpdateTime=" + roleUpdateTime + ", " +
                "specificServerId=" + specificServerId + ", " +
                "serverStartTime=" + serverStartTime + ", " +
                "combatPower=" + combatPower + "}";
    }
}
