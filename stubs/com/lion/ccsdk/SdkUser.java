// Stand-in (stubs/) for the channel SDK.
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
}
