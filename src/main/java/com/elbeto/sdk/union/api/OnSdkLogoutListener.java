package com.elbeto.sdk.union.api;

/**
 * Tells the game that the channel logged out; message may be null.
 */
public interface OnSdkLogoutListener {
    void onLogout(String message);
}
