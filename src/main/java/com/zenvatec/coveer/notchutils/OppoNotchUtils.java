package com.zenvatec.coveer.notchutils;

import android.app.Activity;

/**
 * OPPO notch screens (ColorOS, before Android P): announced as a system feature.
 */
public class OppoNotchUtils {

    public static boolean hasNotch(Activity activity) {
        return activity.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism")
                || SizeUtils.hasDisplayCutout(activity);
    }
}
