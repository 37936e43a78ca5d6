// Stand-in (stubs/) for the channel SDK's sign-in and billing service: only what the plugin calls.
package com.lion.ccsdk;

public class SdkUser {
    public String uid;
    public String token;
    public String userName;
    public String primaryUid;
    public String primaryUserName;
    public Bean bean = new Bean();

    public static class Bean {
        public int userAuthStatus;
    }

    @Override
    public String toString() {
        return "SdkUser{uid=" + uid + ", userName=" + userName + ", primaryUid=" + primaryUid + "}";
    }
}
