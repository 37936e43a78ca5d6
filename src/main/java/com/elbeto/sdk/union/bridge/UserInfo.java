package com.elbeto.sdk.union.bridge;

/**
 * The logged-in user as the login-verification server returns it.
 */
public class UserInfo {
    private final String mUserId;

    public UserInfo(String userId) {
        mUserId = userId;
    }

    public String getUserId() {
        return mUserId;
    }
}
