// Stand-in (stubs/) for the channel SDK.
package com.lion.ccsdk;

public interface SdkExitAppListener {
    void onExitApp();
}
