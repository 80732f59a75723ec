package com.zenvatec.coveer.video;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.Locale;

/**
 * File helpers for the video screens: ffmpeg time strings and local paths of picked media.
 */
public class FileUtils {

    /**
     * Milliseconds as an ffmpeg time, e.g. 83456 gives "00:01:23.456".
     */
    public static String getTimeMill(long ms) {
        if (ms < 0) {
            ms = 0;
        }
        long hours = ms / 3600000;
        long minutes = ms % 3600000 / 60000;
        long seconds = ms % 60000 / 1000;
        long millis = ms % 1000;
        return String.format(Locale.ENGLISH, "%02d:%02d:%02d.%03d", hours, minutes, seconds, millis);
    }

    /**
     * The file path behind a file:// or content:// uri; null when the provider holds no path.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String scheme = uri.getScheme();
        if (scheme == null || ContentResolver.SCHEME_FILE.equals(scheme)) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri,
                        new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        return cursor.getString(index);
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
        return null;
    }
}
