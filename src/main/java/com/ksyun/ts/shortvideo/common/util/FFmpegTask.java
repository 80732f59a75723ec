package com.ksyun.ts.shortvideo.common.util;

import android.util.Log;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.util.List;

/**
 * One ffmpeg command at a time, run by mobile-ffmpeg. The result is reported on the main thread;
 * a command that was cancelled reports nothing.
 */
public class FFmpegTask {
    private static final String TAG = FFmpegTask.class.getName();

    public interface Listener {
        void onFinished(boolean success, int returnCode);
    }

    private long mExecutionId = -1;
    private boolean mCancelled;

    public boolean isRunning() {
        return mExecutionId >= 0;
    }

    public void run(List<String> arguments, final Listener listener) {
        mCancelled = false;
        KLog.d(TAG, "ffmpeg " + arguments);
        mExecutionId = FFmpeg.executeAsync(arguments.toArray(new String[0]), new ExecuteCallback() {
            @Override
            public void apply(long executionId, int returnCode) {
                if (executionId != mExecutionId) {
                    return;
                }
                mExecutionId = -1;
                if (mCancelled || returnCode == Config.RETURN_CODE_CANCEL) {
                    return;
                }
                if (returnCode != Config.RETURN_CODE_SUCCESS) {
                    Config.printLastCommandOutput(Log.INFO);
                }
                listener.onFinished(returnCode == Config.RETURN_CODE_SUCCESS, returnCode);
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
