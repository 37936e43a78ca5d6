// Stand-in (stubs/) for the channel SDK.
package com.lion.ccsdk;

public interface SdkPayListener {
    void onPayResult(int payState, String tn, String money);
}
