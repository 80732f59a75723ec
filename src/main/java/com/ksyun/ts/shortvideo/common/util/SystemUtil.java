/*
 * Static helpers that return the device model, the OS release and name, the app package name and
 * the current time.
 */
package com.ksyun.ts.shortvideo.common.util;

import android.content.Context;
import android.os.Build;

public class SystemUtil {
    public static String getDevType() {
        return Build.MODEL;
    }

    public static String getOSVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getOs() {
        return "Android";
    }

    /**
     * Whole seconds since the epoch: the milliseconds are divided as integers, so the fraction is
     * dropped.
     */
    public static String getTimer() {
        return String.valueOf(System.currentTimeMillis()/1000);
    }

    public static String getPackageName(Context context){
        return context.getPackageName();
    }
}
