/*
 * The account that a login signed in, with its session token.
 */
package com.dalrerio.mixsdk.sdk.verify;

/**
 * Immutable once built; EagleUser.signIn builds it from the server's login answer, where a missing
 * field becomes 0 or an empty string.
 */
public class EagleToken {
    /**
     * userID is an int from the answer's userID, distinct from the String sdkUserID.
     */
    private final int userID;
    private final String sdkUserID;
    private final String username;
    private final String token;

    public EagleToken(int userID, String sdkUserID, String username, String token) {
        this.userID = userID;
        this.sdkUserID = sdkUserID;
        this.username = username;
        this.token = token;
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

    public String getToken() {
        return token;
    }
}
