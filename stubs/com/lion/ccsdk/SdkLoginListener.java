// Stand-in (stubs/) for the channel SDK.
package com.lion.ccsdk;

public interface SdkLoginListener {
    void onLoginSuccess(SdkUser sdkUser);

    void onLoginFail(String msg);

    void onLoginCancel();
}
