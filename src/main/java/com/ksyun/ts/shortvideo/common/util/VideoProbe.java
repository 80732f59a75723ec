package com.ksyun.ts.shortvideo.common.util;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

/**
 * Reads a local video's duration, size and rotation, and single frames, with
 * MediaMetadataRetriever. Blocks while it reads. Times are in milliseconds.
 */
public final class VideoProbe {

    private VideoProbe() {
    }

    public static class Info {
        public long duration;
        /** Size as stored in the file, before rotation. */
        public int width;
        public int height;
        public int rotation;

        public int displayWidth() {
            return rotation == 90 || rotation == 270 ? height : width;
        }

        public int displayHeight() {
            return rotation == 90 || rotation == 270 ? width : height;
        }
    }

    /** Null when the file cannot be read as a video. */
    public static Info read(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Info info = new Info();
            info.duration = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
            info.width = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            info.height = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            info.rotation = (int) parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
            return info;
        } catch (RuntimeException e) {
            return null;
        } finally {
            release(retriever);
        }
    }

    /**
     * The frame nearest to time, scaled to width x height (0 for one of them keeps the aspect
     * ratio, both 0 keep the video's size). Null when no frame can be read.
     */
    public static Bitmap frameAt(String path, long time, int width, int height) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            Bitmap frame = retriever.getFrameAtTime(Math.max(0, time) * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
            if (frame == null || (width <= 0 && height <= 0)) {
                return frame;
            }
            int w = width > 0 ? width : Math.max(1, frame.getWidth() * height / frame.getHeight());
            int h = height > 0 ? height : Math.max(1, frame.getHeight() * width / frame.getWidth());
            return Bitmap.createScaledBitmap(frame, w, h, true);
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
        } catch (Exception e) {
            // already released
        }
    }
}
