// Stand-in for the Youzan shop SDK (not served by any registry): there is no shop login
// service in this build, so sync() does nothing.
package com.youzan.androidsdk;

import android.content.Context;

public final class YouzanSDK {
    private YouzanSDK() {
    }

    public static void sync(Context context, YouzanToken token) {
    }
}
