// Stand-in for the Youzan shop SDK (not served by any registry): subscriber for a shop page
// asking the app for a login. Never sent in this build: it comes from the shop's page bridge.
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsAuthEvent {
    public abstract void call(Context context, boolean forQRLogin);
}
