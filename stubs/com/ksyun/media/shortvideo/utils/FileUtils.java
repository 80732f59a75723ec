// Stand-in for KSYUN short-video SDK's FileUtils (the KSY SDK is not served by any registry): the
// MIME type constant the app compares.
package com.ksyun.media.shortvideo.utils;

public final class FileUtils {
    public static final String MIME_TYPE_GIF = "image/gif";

    private FileUtils() {
    }
}
