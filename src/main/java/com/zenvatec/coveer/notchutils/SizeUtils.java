package com.zenvatec.coveer.notchutils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.DisplayCutout;
import android.view.WindowInsets;

/**
 * Screen, status bar and navigation bar sizes in pixels. Screen sizes are {height, width}.
 */
public class SizeUtils {

    public static int getStatusBarHeight(Context context) {
        Resources resources = context.getResources();
        int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 0 when no navigation bar is shown.
     */
    public static int getNavigationBarHeight(Activity activity) {
        if (!hasNavBar(activity)) {
            return 0;
        }
        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? resources.getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * True when the app area is smaller than the physical screen by a navigation bar.
     */
    public static boolean hasNavBar(Activity activity) {
        int[] phy = getPhyScreenSize(activity);
        int[] screen = getScreenSize(activity);
        return phy[0] != screen[0] || phy[1] != screen[1];
    }

    /**
     * The whole physical screen, system bars included.
     */
    public static int[] getPhyScreenSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getRealMetrics(metrics);
        return new int[]{metrics.heightPixels, metrics.widthPixels};
    }

    /**
     * The area the app may draw in, without the navigation bar.
     */
    public static int[] getScreenSize(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        return new int[]{metrics.heightPixels, metrics.widthPixels};
    }

    /**
     * The plain Android answer on API 28 and up: the window reports a display cutout. Before the
     * window is attached, or below API 28, there is none to report.
     */
    static boolean hasDisplayCutout(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
            if (insets != null) {
                DisplayCutout cutout = insets.getDisplayCutout();
                return cutout != null && !cutout.getBoundingRects().isEmpty();
            }
        }
        return false;
    }
}
