// Stand-in (stubs/) for the channel SDK's sign-in and billing service: only what the plugin calls.
package com.lion.ccsdk;

public interface SdkLoginListener {
    void onLoginSuccess(SdkUser sdkUser);

    void onLoginFail(String msg);

    void onLoginCancel();
}
