package com.elbeto.sdk.union.api;

/**
 * The game's exit callback: runs once the channel confirms the exit.
 */
public interface OnExitListener {
    void onSdkExit();
}
