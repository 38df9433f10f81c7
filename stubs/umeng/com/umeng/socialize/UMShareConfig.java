// Stand-in for the Umeng share SDK's UMShareConfig (not served by the registry): only what this app sets.
package com.umeng.socialize;

public class UMShareConfig {
    private boolean needAuthOnGetUserInfo;

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        // Never read in this stub; in the SDK it decides whether fetching user info asks for
        // authorization again.
        needAuthOnGetUserInfo = need;
        return this;
    }
}
