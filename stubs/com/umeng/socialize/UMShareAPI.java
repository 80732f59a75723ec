// Stand-in for the Umeng share SDK (not served by any registry): no share or sign-in service
// is present in this build, so no platform app counts as installed or authorised, user-info
// requests end in onError, and activity results are ignored.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class UMShareAPI {
    /** Action code reported to UMAuthListener for a user-info request. */
    private static final int ACTION_GET_PROFILE = 2;

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    private UMShareConfig config;

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    /** Always false: this build has no bridge to any platform app. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    /** Always false: nothing can have been authorised without a sign-in service. */
    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return false;
    }

    /** Reports onStart, then onError: there is no sign-in service to ask for user info. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        listener.onError(platform, ACTION_GET_PROFILE,
                new UnsupportedOperationException("No sign-in service for " + platform + " in this build"));
    }

    /** Nothing of this SDK starts activities, so there is no result to handle. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Nothing is held per activity, so there is nothing to release. */
    public void release() {
    }
}
