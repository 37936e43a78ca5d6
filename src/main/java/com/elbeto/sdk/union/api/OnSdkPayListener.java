package com.elbeto.sdk.union.api;

/**
 * The game's pay result.
 */
public interface OnSdkPayListener {
    void onPaySuccess();

    void onPayFailed(String message);

    void onPayCancel();
}
