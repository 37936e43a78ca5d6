package com.elbeto.sdk.union.bridge;

/**
 * The logged-in user as the login-verification server returns it.
 */
public class UserInfo {
    private final String mUserId;
    private final String mToken;

    public UserInfo(String userId, String token) {
        mUserId = userId;
        mToken = token;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getToken() {
        return mToken;
    }

    @Override
    public String toString() {
        return "UserInfo{userId=" + mUserId + ", token=" + mToken + "}";
    }
}
