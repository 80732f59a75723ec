// Stand-in for the Youzan shop SDK (not served by any registry): there is no shop login
// service in this build, so sync() only records the token it is given, for a run to read.
package com.youzan.androidsdk;

import android.content.Context;

public final class YouzanSDK {
    private YouzanSDK() {
    }

    private static YouzanToken synced;

    public static void sync(Context context, YouzanToken token) {
        synced = token;
    }

    /** The token that sync() was given last, or null. */
    public static YouzanToken getSyncedToken() {
        return synced;
    }
}
