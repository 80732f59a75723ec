// Stand-in for the Facebook share SDK bundled by Umeng (not served by any registry): there is
// no Facebook service in this build. show(content) reports onError to the registered callback;
// the static show(activity, content) has no callback to report to and does nothing.
package com.umeng.facebook.share.widget;

import android.app.Activity;

import com.umeng.facebook.CallbackManager;
import com.umeng.facebook.FacebookCallback;
import com.umeng.facebook.FacebookException;
import com.umeng.facebook.share.Sharer;
import com.umeng.facebook.share.model.ShareContent;

public class ShareDialog {
    private final Activity activity;
    private FacebookCallback<Sharer.Result> callback;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public static void show(Activity activity, ShareContent content) {
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<Sharer.Result> callback) {
        this.callback = callback;
    }

    public void show(ShareContent content) {
        if (callback != null) {
            callback.onError(new FacebookException("No Facebook sharing service in this build"));
        }
    }
}
