/*
 * A plain mutable bean for a role report, built by the game through setters and handed to the SDK.
 * Every field is a String and stays null until set. The example game fills six fields and leaves
 * isCreateRole null. RoleInfoCallback later reads roleName only to log the outcome.
 */
package com.lorlenix.wygamesdk.bean.cp;

/**
 * A role report from the game; isCreateRole is "1" when the role was just created.
 */
public class RoleInfo {
    private String uid;
    private String gameServerId;
    private String gameServerName;
    private String roleId;
    private String roleName;
    private String roleLev;
    /**
     * Null unless the game sets it.
     */
    private String isCreateRole;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getGameServerId() {
        return gameServerId;
    }

    public void setGameServerId(String gameServerId) {
        this.gameServerId = gameServerId;
    }

    public String getGameServerName() {
        return gameServerName;
    }

    public void setGameServerName(String gameServerName) {
        this.gameServerName = gameServerName;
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

    public String getRoleLev() {
        return roleLev;
    }

    public void setRoleLev(String roleLev) {
        this.roleLev = roleLev;
    }

    public String getIsCreateRole() {
        return isCreateRole;
    }

    public void setIsCreateRole(String isCreateRole) {
        this.isCreateRole = isCreateRole;
    }
}
