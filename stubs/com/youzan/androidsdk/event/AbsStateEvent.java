// Stand-in for the Youzan shop SDK (not served by any registry): subscriber for a change of
// page state. YouzanBrowser sends it each time a page finishes loading.
package com.youzan.androidsdk.event;

import android.content.Context;

public abstract class AbsStateEvent {
    public abstract void call(Context context);
}
