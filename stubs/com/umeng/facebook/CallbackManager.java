// Stand-in for the Facebook share SDK bundled by Umeng (not served by any registry): routes
// activity results to Facebook dialogs. No Facebook dialog ever starts an activity in this
// build, so no result is handled.
package com.umeng.facebook;

import android.content.Intent;

public class CallbackManager {
    public static class Factory {
        public static CallbackManager create() {
            return new CallbackManager();
        }
    }

    private CallbackManager() {
    }

    /** Returns false: the result does not belong to any Facebook dialog. */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
