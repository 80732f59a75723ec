// Stand-in for the Umeng share SDK (not served by any registry). As the SDK does, a platform
// counts as installed when its app's package is on the device, and asking for the user info
// answers with the account that the platform's app is signed in with (onComplete), or onError
// when the app is missing or signed in with none. No sign-in service is reached: the accounts of
// the platform apps on this device are what accounts holds.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {
    /** Action code reported to UMAuthListener for a user-info request. */
    private static final int ACTION_GET_PROFILE = 2;

    private static final UMShareAPI INSTANCE = new UMShareAPI();

    /**
     * The account each platform's app on this device is signed in with, as the SDK reports it
     * (keys uid, openid, unionid, name, iconurl, profile_image_url…).
     */
    public static final Map<SHARE_MEDIA, Map<String, String>> accounts = new HashMap<>();

    private UMShareConfig config;

    private UMShareAPI() {
    }

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    public void setShareConfig(UMShareConfig config) {
        this.config = config;
    }

    /** The package of the platform's app. */
    static String packageOf(SHARE_MEDIA platform) {
        switch (platform) {
            case QQ:
            case QZONE:
                return "com.tencent.mobileqq";
            case WEIXIN:
            case WEIXIN_CIRCLE:
                return "com.tencent.mm";
            case SINA:
                return "com.sina.weibo";
            case TWITTER:
                return "com.twitter.android";
            default:
                return "com.facebook.katana";
        }
    }

    /** True when the platform's app is on the device. */
    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(packageOf(platform), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** True when the platform's app is there and signed in. */
    public boolean isAuthorize(Activity activity, SHARE_MEDIA platform) {
        return isInstall(activity, platform) && accounts.containsKey(platform);
    }

    /** Reports onStart, then the signed-in account (onComplete), or onError without one. */
    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        if (listener == null) {
            return;
        }
        listener.onStart(platform);
        if (isAuthorize(activity, platform)) {
            listener.onComplete(platform, ACTION_GET_PROFILE, new HashMap<>(accounts.get(platform)));
        } else {
            listener.onError(platform, ACTION_GET_PROFILE,
                    new UnsupportedOperationException("No " + platform + " app signed in on this device"));
        }
    }

    /** The platform apps answer through getPlatformInfo here, so there is no result to handle. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** Nothing is held per activity, so there is nothing to release. */
    public void release() {
    }
}
