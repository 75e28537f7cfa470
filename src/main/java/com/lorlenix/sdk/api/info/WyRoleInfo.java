/*
 * Holds the game's role as seven string fields with getters and setters, all null until set, and
 * nothing here checks them. toString prints every field on one line for logs.
 */
package com.lorlenix.sdk.api.info;

/**
 * The game's role, reported on server select, role creation, game entry and level change.
 */
public class WyRoleInfo {
    private String uid;
    private String gameServerId;
    private String gameServerName;
    private String roleId;
    private String roleName;
    /**
     * The level is text, such as "35", not an int, so the game's own format passes through
     * unchanged.
     */
    private String roleLev;
    /**
     * Free text for anything the other fields do not cover; this class puts no format on it.
     */
    private String extend;

    public WyRoleInfo() {
    }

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

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    @Override
    public String toString() {
        // The strings are concatenated, so a field that was never set prints as roleId='null',
        // which differs from an empty roleId=''.
        return "WyRoleInfo{"
                + "uid='" + uid + '\''
                + ", gameServerId='" + gameServerId + '\''
                + ", gameServerName='" + gameServerName + '\''
                + ", roleId='" + roleId + '\''
                + ", roleName='" + roleName + '\''
                + ", roleLev='" + roleLev + '\''
                + ", extend='" + extend + '\''
                + '}';
    }
}
