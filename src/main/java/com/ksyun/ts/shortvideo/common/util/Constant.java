/*
 * Declares public SDK version constants and package-private relative directory paths for cached
 * music, temporary video and saved video.
 */
package com.ksyun.ts.shortvideo.common.util;

public class Constant {
    public final static int VERSION=1;
    public final static String VERSION_STRING = "1.0.0";

    final static String MUSIC_LOCAL_PATH = "/KSVS_short_video/music/";
    final static String VIDEO_TEMP_LOCAL_PATH = "/temp_video/";
    final static String VIDEO_LOCAL_PATH = "/KSVS_short_video/";
}
