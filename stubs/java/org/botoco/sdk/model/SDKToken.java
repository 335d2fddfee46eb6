/*
 * Stand-in for the Unity host's SDKToken model (not the real library): the login verification
 * answer of the game server, as parsed by SDKBase.parseSDKToken.
 */
package org.botoco.sdk.model;

/**
 * Holds one login verification answer in final fields set only by the constructor; toString prints
 * every field except the token.
 */
public class SDKToken {

    private final boolean suc;
    private final int userID;
    private final String sdkUserID;
    private final String username;
    private final String sdkUsername;
    private final String token;

    public SDKToken(boolean suc, int userID, String sdkUserID, String username,
                    String sdkUsername, String token) {
        this.suc = suc;
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.username = username;
        this.sdkUsername = sdkUsername;
        this.token = token;
    }

    public boolean isSuc() {
        return suc;
    }

    public int getUserID() {
        return userID;
    }

    public String getSdkUserID() {
        return sdkUserID;
    }

    public String getUsername() {
        return username;
    }

    public String getSdkUsername() {
        return sdkUsername;
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "SDKToken{suc=" + suc + ", userID=" + userID + ", sdkUserID=" + sdkUserID
                + ", username=" + username + ", sdkUsername=" + sdkUsername + "}";
    }
}
