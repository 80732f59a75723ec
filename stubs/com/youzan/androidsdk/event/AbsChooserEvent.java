// Stand-in for the Youzan shop SDK (not served by any registry): subscriber for a shop
// page wanting a file picked. YouzanBrowser sends it when a page opens a file chooser.
package com.youzan.androidsdk.event;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

public abstract class AbsChooserEvent {
    public abstract void call(Context context, Intent intent, int requestCode) throws ActivityNotFoundException;
}
