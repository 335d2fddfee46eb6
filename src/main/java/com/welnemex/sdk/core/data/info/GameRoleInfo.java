/*
 * The role the game last reported, kept as text as the reports carry it.
 */
package com.welnemex.sdk.core.data.info;

/**
 * One instance, made on the first getInstance call. Every field starts as an empty string, so a
 * role report sent before setRoleInfo carries empty values. setRoleInfo replaces all six fields at
 * once and has no partial update. A null passed in is stored as is, and RequestControl then leaves
 * that field out of the report.
 */
public class GameRoleInfo {
    private static GameRoleInfo instance;

    private String gameName = "";
    private String serverId = "";
    private String serverName = "";
    private String roleId = "";
    private String roleName = "";
    /**
     * Text such as 70, sent unchanged in role reports.
     */
    private String roleLevel = "";

    public static GameRoleInfo getInstance() {
        if (null == instance) {
            instance = new GameRoleInfo();
        }
        return instance;
    }

    public void setRoleInfo(String gameName, String serverId, String serverName, String roleId, String roleName, String roleLevel) {
        this.gameName = gameName;
        this.serverId = serverId;
        this.serverName = serverName;
        this.roleId = roleId;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
    }

    public String getGameName() {
        return gameName;
    }

    public String getServerId() {
        return serverId;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleId() {
        return roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }
}
