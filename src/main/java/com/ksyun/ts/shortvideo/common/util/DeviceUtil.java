package com.ksyun.ts.shortvideo.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;

/**
 * Device helpers: network state and the kit's folders (Constant's paths).
 */
public class DeviceUtil {

    /**
     * @return 是否有可用网络
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** Downloaded music, in the app's external files folder. */
    public static File musicDir(Context context) {
        return new File(storageRoot(context), Constant.MUSIC_LOCAL_PATH);
    }

    /** Intermediate and composed videos, in the app's external files folder. */
    public static File tempVideoDir(Context context) {
        return new File(storageRoot(context), Constant.VIDEO_TEMP_LOCAL_PATH);
    }

    /** Videos saved for the user, on shared storage (before Android 10). */
    public static File savedVideoDir() {
        return new File(Environment.getExternalStorageDirectory(), Constant.VIDEO_LOCAL_PATH);
    }

    /** The folder name of savedVideoDir, for MediaStore's RELATIVE_PATH from Android 10 on. */
    public static String savedVideoFolder() {
        return Constant.VIDEO_LOCAL_PATH.replace("/", "");
    }

    private static File storageRoot(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }
}
