package com.ksyun.ts.skin.util;

import android.content.Context;
import android.util.DisplayMetrics;

import java.io.File;
import java.util.Locale;

/**
 * Screen sizes, units, times and files for the skin's screens.
 */
public class ContextUtil {

    /**
     * @return 路径是否为已存在的文件
     */
    public static boolean isFile(String path) {
        return path != null && new File(path).isFile();
    }

    /**
     * @return 屏幕宽度（像素，当前方向）
     */
    public static int getWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * @return 屏幕高度（像素，当前方向）
     */
    public static int getHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 秒数转为 mm:ss，例如 125 为 "02:05"
     */
    public static String formatTime(int seconds) {
        seconds = Math.max(0, seconds);
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static int dip2px(Context context, int dp) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5f);
    }
}
