/*
 * Receives the outcome of one login: the verified user, or a failure message.
 */
package com.elbeto.sdk.union.api;

import com.elbeto.sdk.union.bridge.UserInfo;

/**
 * The game's login result.
 */
public interface OnSdkLoginListener {
    void onLoginSuccess(UserInfo userInfo);

    void onLoginFailed(String message);
}
