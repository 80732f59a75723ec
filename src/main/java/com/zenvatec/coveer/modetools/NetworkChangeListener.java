/*
 * Tracks connectivity: on each connectivity-change broadcast it queries the active network and
 * records the result through MyApplication.setConnect. When the network is connected, it also
 * sends a broadcast with action com.zenvatec.coveer.reviewBroadcast and an int extra type of 21.
 */
package com.zenvatec.coveer.modetools;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkChangeListener extends BroadcastReceiver {

    private final String TAG = "NetworkChangeListener";

    @Override
    public void onReceive(Context context, Intent intent) {
        // Other actions are ignored; a null active network and a network that is not connected
        // both record false.
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            ConnectivityManager conn = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo net = conn.getActiveNetworkInfo();
            if (net != null) {
                if (net.isConnected()) {//有网络连接
                    LogUtils.e(TAG, "网络连接aaaaaa");
                    MyApplication.setConnect(true);
                    //发送端
                    Intent intentback = new Intent();
                    //    给intent设置一个flag，
                    intentback.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intentback.setAction("com.zenvatec.coveer.reviewBroadcast");
                    //    接受onReceive通过这个设置的name来匹配到的
                    intentback.putExtra("type", 21);
                    // Only the connected branch broadcasts, so receivers of this action hear about
                    // each reconnect but never about a loss.
                    context.sendBroadcast(intentback);
                } else {
                    LogUtils.e(TAG, "无网络连接1");
                    MyApplication.setConnect(false);
                }
            } else {
                LogUtils.e(TAG, "无网络连接2");
                MyApplication.setConnect(false);
            }
        }
    }
}
