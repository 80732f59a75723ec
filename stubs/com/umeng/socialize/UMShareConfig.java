// Stand-in for the Umeng share SDK (not served by any registry): share/sign-in options. The
// options are only kept; there is no sign-in service in this build to apply them to.
package com.umeng.socialize;

public class UMShareConfig {
    private boolean needAuthOnGetUserInfo;

    public UMShareConfig() {
    }

    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        this.needAuthOnGetUserInfo = need;
        return this;
    }
}
