package com.zenvatec.coveer.notchutils;

import android.app.Activity;
import android.provider.Settings;

import com.zenvatec.coveer.modetools.LogUtils;

import java.lang.reflect.Field;

/**
 * Meizu notch ("fringe") screens (Flyme, before Android P). The vendor class is reached by
 * reflection; any failure counts as no notch.
 */
public class MeizuNotchUtils {

    private static final String TAG = "MeizuNotchUtils";

    public static boolean hasNotch(Activity activity) {
        try {
            Class<?> flymeFeature = Class.forName("flyme.config.FlymeFeature");
            Field field = flymeFeature.getDeclaredField("IS_FRINGE_DEVICE");
            return (Boolean) field.get(null);
        } catch (Exception e) {
            LogUtils.d(TAG, "hasNotch: " + e);
            return SizeUtils.hasDisplayCutout(activity);
        }
    }

    /**
     * True when the user chose in the system settings to hide the fringe behind a black bar.
     */
    public static boolean getIsNotchSwitchOpen(Activity activity) {
        return Settings.Global.getInt(activity.getContentResolver(), "mz_fringe_hide", 0) == 1;
    }

    /**
     * Height of the fringe, or of the status bar when Flyme does not tell it.
     */
    public static int getNotHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("fringe_height", "dimen", "android");
        if (resourceId > 0) {
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        return SizeUtils.getStatusBarHeight(activity);
    }
}
