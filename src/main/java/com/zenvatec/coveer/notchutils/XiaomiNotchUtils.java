package com.zenvatec.coveer.notchutils;

import android.app.Activity;
import android.provider.Settings;
import android.view.Window;

import com.zenvatec.coveer.modetools.LogUtils;

import java.lang.reflect.Method;

/**
 * Xiaomi notch screens (MIUI, before Android P). The vendor calls are reached by reflection; any
 * failure counts as no notch.
 */
public class XiaomiNotchUtils {

    private static final String TAG = "XiaomiNotchUtils";
    /**
     * MIUI extra window flags: draw into the notch area in portrait and in landscape.
     */
    private static final int FLAG_NOTCH_IMMERSIVE = 0x00000100 | 0x00000200 | 0x00000400;

    public static boolean hasNotch(Activity activity) {
        try {
            Class<?> systemProperties = Class.forName("android.os.SystemProperties");
            Method getInt = systemProperties.getMethod("getInt", String.class, int.class);
            return (Integer) getInt.invoke(null, "ro.miui.notch", 0) == 1;
        } catch (Exception e) {
            LogUtils.d(TAG, "hasNotch: " + e);
            return SizeUtils.hasDisplayCutout(activity);
        }
    }

    /**
     * True when the user chose in the system settings to hide the notch behind a black bar.
     */
    public static boolean getIsNotchSwitchOpen(Activity activity) {
        return Settings.Global.getInt(activity.getContentResolver(), "force_black", 0) == 1;
    }

    public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
        if (window == null) {
            return;
        }
        try {
            Method addExtraFlags = Window.class.getMethod("addExtraFlags", int.class);
            addExtraFlags.invoke(window, FLAG_NOTCH_IMMERSIVE);
        } catch (Exception e) {
            LogUtils.d(TAG, "setFullScreenWindowLayoutInDisplayCutout: " + e);
        }
    }
}
