package com.zenvatec.coveer.notchutils;

import android.app.Activity;
import android.provider.Settings;
import android.view.Window;
import android.view.WindowManager;

import com.zenvatec.coveer.modetools.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Huawei notch screens (EMUI, before Android P). The vendor classes are reached by reflection; any
 * failure counts as no notch.
 */
public class HwNotchUtils {

    private static final String TAG = "HwNotchUtils";
    /**
     * LayoutParamsEx flag that lets the window use the notch area.
     */
    private static final int FLAG_NOTCH_SUPPORT = 0x00010000;

    public static boolean hasNotch(Activity activity) {
        try {
            ClassLoader cl = activity.getClassLoader();
            Class<?> hwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = hwNotchSizeUtil.getMethod("hasNotchInScreen");
            return (Boolean) get.invoke(hwNotchSizeUtil);
        } catch (Exception e) {
            LogUtils.d(TAG, "hasNotch: " + e);
            return SizeUtils.hasDisplayCutout(activity);
        }
    }

    /**
     * True when the user chose in the system settings to hide the notch behind a black bar.
     */
    public static boolean getIsNotchSwitchOpen(Activity activity) {
        return Settings.Secure.getInt(activity.getContentResolver(), "display_notch_status", 0) == 1;
    }

    public static void setFullScreenWindowLayoutInDisplayCutout(Window window) {
        if (window == null) {
            return;
        }
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        try {
            Class<?> layoutParamsExCls = Class.forName("com.huawei.android.view.LayoutParamsEx");
            Constructor<?> con = layoutParamsExCls.getConstructor(WindowManager.LayoutParams.class);
            Object layoutParamsExObj = con.newInstance(layoutParams);
            Method method = layoutParamsExCls.getMethod("addHwFlags", int.class);
            method.invoke(layoutParamsExObj, FLAG_NOTCH_SUPPORT);
            window.getWindowManager().updateViewLayout(window.getDecorView(), window.getDecorView().getLayoutParams());
        } catch (Exception e) {
            LogUtils.d(TAG, "setFullScreenWindowLayoutInDisplayCutout: " + e);
        }
    }
}
