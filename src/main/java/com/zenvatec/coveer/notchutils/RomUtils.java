package com.zenvatec.coveer.notchutils;

import android.os.Build;

import java.util.Locale;

/**
 * Tells the phone maker from Build.MANUFACTURER and Build.BRAND.
 */
public class RomUtils {

    private static boolean isMaker(String... names) {
        String manufacturer = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase(Locale.ROOT);
        String brand = Build.BRAND == null ? "" : Build.BRAND.toLowerCase(Locale.ROOT);
        for (String name : names) {
            if (manufacturer.contains(name) || brand.contains(name)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isHuawei() {
        return isMaker("huawei", "honor");
    }

    public static boolean isXiaomi() {
        return isMaker("xiaomi", "redmi");
    }

    public static boolean isOppo() {
        return isMaker("oppo");
    }

    private static boolean isVivo() {
        return isMaker("vivo");
    }

    /**
     * A vivo phone of the Z3 line.
     */
    public static boolean isVivoZ3() {
        String model = Build.MODEL == null ? "" : Build.MODEL.toLowerCase(Locale.ROOT);
        return isVivo() && model.contains("z3");
    }

    public static boolean isMeizu() {
        return isMaker("meizu");
    }
}
