/*
 * Stand-in for the Unity host's UserExtraData model (not the real library): one role report from
 * the game (server selection, role creation, entering, level-up, ...), keyed by dataType.
 */
package org.botoco.sdk.model;

/**
 * Holds one role report in final fields set only by the constructor, with one getter each;
 * toString prints all seven fields.
 */
public class UserExtraData {

    private final int dataType;
    private final int serverID;
    private final String serverName;
    private final String roleID;
    private final String roleName;
    private final String roleLevel;
    private final int activeValue;

    public UserExtraData(int dataType, int serverID, String serverName, String roleID,
                         String roleName, String roleLevel, int activeValue) {
        this.dataType = dataType;
        this.serverID = serverID;
        this.serverName = serverName;
        this.roleID = roleID;
        this.roleName = roleName;
        this.roleLevel = roleLevel;
        this.activeValue = activeValue;
    }

    public int getDataType() {
        return dataType;
    }

    public int getServerID() {
        return serverID;
    }

    public String getServerName() {
        return serverName;
    }

    public String getRoleID() {
        return roleID;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public int getActiveValue() {
        return activeValue;
    }

    @Override
    public String toString() {
        return "UserExtraData{dataType=" + dataType + ", serverID=" + serverID + ", serverName="
                + serverName + ", roleID=" + roleID + ", roleName=" + roleName + ", roleLevel="
                + roleLevel + ", activeValue=" + activeValue + "}";
    }
}
