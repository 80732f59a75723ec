// Stand-in for KSYUN short-video SDK's ProbeMediaInfoTools (the KSY SDK is not served by any
// registry): reads a video's duration and size, and decodes a frame at a time, for real with
// android.media.MediaMetadataRetriever. Times are in milliseconds.
package com.ksyun.media.shortvideo.utils;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Looper;

public class ProbeMediaInfoTools {

    public interface ProbeMediaInfoListener {
        /** info is null when the file cannot be read. */
        void probeMediaInfoFinished(MediaInfo info);
    }

    /** What probeMediaInfo finds: duration in ms and the displayed size (rotation applied). */
    public static class MediaInfo {
        public final String path;
        public final long duration;
        public final int videoWidth;
        public final int videoHeight;

        MediaInfo(String path, long duration, int videoWidth, int videoHeight) {
            this.path = path;
            this.duration = duration;
            this.videoWidth = videoWidth;
            this.videoHeight = videoHeight;
        }
    }

    public ProbeMediaInfoTools() {
    }

    /** Reads the file on a background thread and calls the listener on the main thread. */
    public void probeMediaInfo(final String path, final ProbeMediaInfoListener listener) {
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            final MediaInfo info = probe(path);
            mainHandler.post(() -> {
                if (listener != null) {
                    listener.probeMediaInfoFinished(info);
                }
            });
        }, "ProbeMediaInfo").start();
    }

    /**
     * The frame at timeMs, scaled to width x height (0 for either keeps the aspect ratio from the
     * other; both 0 keep the video's size). accurate picks the exact frame instead of the nearest
     * key frame. Null when the file cannot be read. Blocks while decoding.
     */
    public Bitmap getVideoThumbnailAtTime(String path, long timeMs, int width, int height, boolean accurate) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(timeMs * 1000L,
                    accurate ? MediaMetadataRetriever.OPTION_CLOSEST : MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null || (width <= 0 && height <= 0)) {
                return frame;
            }
            int w = width > 0 ? width : Math.max(1, Math.round((float) frame.getWidth() * height / frame.getHeight()));
            int h = height > 0 ? height : Math.max(1, Math.round((float) frame.getHeight() * width / frame.getWidth()));
            return Bitmap.createScaledBitmap(frame, w, h, true);
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    private static MediaInfo probe(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            long duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            int width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            int height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            long rotation = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            if (rotation == 90 || rotation == 270) {
                return new MediaInfo(path, duration, height, width);
            }
            return new MediaInfo(path, duration, width, height);
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    private static long parse(String value) {
        if (value == null) {
            return 0;
        }
        try {
            return Long.parseLong(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void release(MediaMetadataRetriever retriever) {
        try {
            retriever.release();
        } catch (Exception ignored) {
            // nothing more to free
        }
    }
}
