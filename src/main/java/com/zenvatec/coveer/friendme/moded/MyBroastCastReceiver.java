/*
 * An Android BroadcastReceiver that takes no action: onReceive returns without reading its context
 * or intent.
 */
package com.zenvatec.coveer.friendme.moded;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyBroastCastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
