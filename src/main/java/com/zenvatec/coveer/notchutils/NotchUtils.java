/*
 * Works out whether an activity should lay its content under a display cutout, and stores the
 * vertical offset to leave for it in the shared static offsetForNotch. On API 28 and up,
 * shouldProcessNotch switches the window to short-edges cutout mode and calls getCutoutInfo, which
 * fills in the offset later from an insets listener rather than before returning. Below API 28 it
 * tries a chain of vendor-specific checks in order and stops at the first match; if none matches,
 * it returns false with the offset at zero. Read offsetForNotch only after this has run and, on
 * newer systems, after insets have been applied.
 */
package com.zenvatec.coveer.notchutils;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.DisplayCutout;
import android.view.View;
import android.view.WindowInsets;
import android.view.WindowManager;

import com.zenvatec.coveer.modetools.LogUtils;

import java.util.List;

public class NotchUtils {

    private static final String TAG = "NotchUtils";

    /**
     * Written by shouldProcessNotch and by the insets listener. On API 28 and up it keeps its
     * previous value until the listener runs, because that path does not reset it.
     */
    public static int offsetForNotch;

    /**
     * Installs a listener on the window's root view so the cutout data is read each time insets
     * are dispatched; below API 28 it does nothing.
     */
    public static void getCutoutInfo(final Activity mAppCompatActivity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            View decorView = mAppCompatActivity.getWindow().getDecorView();
            View viewById = decorView.findViewById(android.R.id.content);
            View rootView = viewById.getRootView();
            rootView.setOnApplyWindowInsetsListener(new View.OnApplyWindowInsetsListener() {
                @Override
                public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
                    DisplayCutout cutout = insets.getDisplayCutout();
                    if (cutout == null) {
                        LogUtils.d(TAG, "cutout==null, is not notch screen");
                    } else {
                        List<Rect> rects = cutout.getBoundingRects();

                        if (rects == null || rects.size() == 0) {
                            LogUtils.d(TAG, "rects==null || rects.size()==0, is not notch screen");
                        } else {
                            LogUtils.d(TAG, "rect size:" + rects.size());
                            for (Rect rect : rects) {
                                LogUtils.d(TAG, "cutout.getSafeInsetTop():" + cutout.getSafeInsetTop() + ", cutout.getSafeInsetBottom():" + cutout.getSafeInsetBottom() + ", cutout.getSafeInsetLeft():" + cutout.getSafeInsetLeft() + ", cutout.getSafeInsetRight():" + cutout.getSafeInsetRight() + ", cutout.rects:" + rect);
                                // The height is the gap between the bottom and top safe insets,
                                // made positive: top 80 and bottom 0 gives -80, stored as 80. Each
                                // rect in the loop writes this same value.
                                int cutoutHeight = cutout.getSafeInsetBottom() - cutout.getSafeInsetTop();
                                offsetForNotch = cutoutHeight < 0 ? -cutoutHeight : cutoutHeight;
                            }
                        }
                    }
                    // The view still applies the insets itself; this listener only reads them.
                    return v.onApplyWindowInsets(insets);
                }
            });
        }
    }

    public static boolean shouldProcessNotch(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            LogUtils.e(TAG, "p");
            WindowManager.LayoutParams params = activity.getWindow().getAttributes();
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(params);
            getCutoutInfo(activity);
            return true;
        }
        // Reset first so that the offset is zero when no branch below matches.
        offsetForNotch = 0;
        LogUtils.e(TAG, "pYIXIA");
        if (RomUtils.isHuawei() && HwNotchUtils.hasNotch(activity) && !HwNotchUtils.getIsNotchSwitchOpen(activity)) {
            HwNotchUtils.setFullScreenWindowLayoutInDisplayCutout(activity.getWindow());
            offsetForNotch = SizeUtils.getStatusBarHeight(activity);
            return true;
        }
        if (RomUtils.isXiaomi() && XiaomiNotchUtils.hasNotch(activity) && !XiaomiNotchUtils.getIsNotchSwitchOpen(activity)) {
            LogUtils.e(TAG, "MI");
            XiaomiNotchUtils.setFullScreenWindowLayoutInDisplayCutout(activity.getWindow());
            offsetForNotch = SizeUtils.getStatusBarHeight(activity);
            return true;
        }
        if (RomUtils.isOppo() && OppoNotchUtils.hasNotch(activity) && getIsFullScreenAtOppo(activity)) {
            offsetForNotch = SizeUtils.getStatusBarHeight(activity);
            return true;
        }
        // This branch returns the helper's answer rather than true, and the helper clears the
        // offset again when a navigation bar is present.
        if (RomUtils.isVivoZ3() && VivoNotchUtils.hasNotch(activity)) {
            offsetForNotch = SizeUtils.getStatusBarHeight(activity);
            return processNotchAtVivoZ3(activity);
        }
        if (RomUtils.isMeizu() && MeizuNotchUtils.hasNotch(activity) && !MeizuNotchUtils.getIsNotchSwitchOpen(activity)) {
            offsetForNotch = MeizuNotchUtils.getNotHeight(activity);
            return true;
        }
        return false;
    }

    /**
     * Treats the screen as full-screen only when there is no navigation bar and the first entries
     * of the physical and usable screen sizes are equal.
     */
    private static boolean processNotchAtVivoZ3(Activity activity) {
        int cutoutHeight = SizeUtils.getPhyScreenSize(activity)[0] - SizeUtils.getScreenSize(activity)[0];

        LogUtils.d(TAG, "剩余显示区域高度=" + cutoutHeight);

        if (SizeUtils.hasNavBar(activity)) {
            LogUtils.d(TAG, "navigation高度=" + SizeUtils.getNavigationBarHeight(activity));
            offsetForNotch = 0;
            return false;
        } else {
            return cutoutHeight == 0;
        }
    }

    /**
     * Accepts a zero size difference, or a difference that exactly matches the navigation bar
     * height when a bar is shown. A difference of 126 with a 126-pixel bar returns true; the same
     * difference with no bar returns false.
     */
    public static boolean getIsFullScreenAtOppo(Activity activity) {

        boolean matchesNavBar = false;
        int cutoutHeight = SizeUtils.getPhyScreenSize(activity)[0] - SizeUtils.getScreenSize(activity)[0];

        boolean isHasNavBar = SizeUtils.hasNavBar(activity);
        if (isHasNavBar)
        {
            int navBarHight = SizeUtils.getNavigationBarHeight(activity);
            LogUtils.d(TAG, "navigation高度=" + navBarHight);
            if (cutoutHeight == navBarHight) {
                matchesNavBar = true;
            }
            else  {
                matchesNavBar = false;
            }
        }

        LogUtils.d(TAG, "剩余显示区域高度=" + cutoutHeight);

        return cutoutHeight == 0 || matchesNavBar;
    }
}
