package com.zenvatec.coveer.notchutils;

import android.app.Activity;

import com.zenvatec.coveer.modetools.LogUtils;

import java.lang.reflect.Method;

/**
 * vivo notch screens (Funtouch OS, before Android P). The vendor class is reached by reflection;
 * any failure counts as no notch.
 */
public class VivoNotchUtils {

    private static final String TAG = "VivoNotchUtils";
    /**
     * FtFeature bit for a notch.
     */
    private static final int VIVO_NOTCH = 0x00000020;

    public static boolean hasNotch(Activity activity) {
        try {
            ClassLoader cl = activity.getClassLoader();
            Class<?> ftFeature = cl.loadClass("android.util.FtFeature");
            Method method = ftFeature.getMethod("isFeatureSupport", int.class);
            return (Boolean) method.invoke(ftFeature, VIVO_NOTCH);
        } catch (Exception e) {
            LogUtils.d(TAG, "hasNotch: " + e);
            return SizeUtils.hasDisplayCutout(activity);
        }
    }
}
