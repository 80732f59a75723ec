package com.ksyun.ts.shortvideo.common.util;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.util.List;

/**
 * One ffmpeg command at a time per task, handed to mobile-ffmpeg as the app's compose does; the
 * result is reported on the main thread; a command that was cancelled reports nothing.
 */
public class FFmpegTask {
    private static final String TAG = FFmpegTask.class.getName();

    public interface Listener {
        void onFinished(boolean success, int returnCode);
    }

    private volatile boolean mRunning;
    private volatile boolean mCancelled;

    public boolean isRunning() {
        return mRunning;
    }

    public void run(final List<String> arguments, final Listener listener) {
        mCancelled = false;
        mRunning = true;
        KLog.d(TAG, "ffmpeg " + arguments);
        FFmpeg.executeAsync(arguments.toArray(new String[0]), new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                mRunning = false;
                if (!mCancelled) {
                    listener.onFinished(returnCode == Config.RETURN_CODE_SUCCESS, returnCode);
                }
            }
        });
    }

    public void cancel() {
        if (isRunning()) {
            mCancelled = true;
            FFmpeg.cancel();
        }
    }

    /** Rounds down to an even number, as the H.264 encoder needs for frame sizes. */
    public static int even(int value) {
        return Math.max(2, value & ~1);
    }
}
