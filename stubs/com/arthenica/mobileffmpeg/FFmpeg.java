// Stand-in for mobile-ffmpeg's FFmpeg (mobile-ffmpeg is not served by any registry, and ffmpeg can't
// be rebuilt here): no command is run. executeAsync returns an execution id and then reports, on
// the main thread, a failure return code (1, ffmpeg's generic error) through the callback, or
// Config.RETURN_CODE_CANCEL if cancel() came first. Config.printLastCommandOutput then logs why the
// command did not run.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    private static final int RETURN_CODE_FAILURE = 1;

    private static final AtomicLong nextExecutionId = new AtomicLong(3000);
    private static final Set<Long> pending = new HashSet<>();
    private static final Set<Long> cancelled = new HashSet<>();

    private FFmpeg() {
    }

    public static long executeAsync(String command, ExecuteCallback callback) {
        return report(command, callback);
    }

    public static long executeAsync(String[] arguments, ExecuteCallback callback) {
        return report(String.join(" ", arguments), callback);
    }

    /** Cancels every execution whose result has not been reported yet. */
    public static void cancel() {
        synchronized (pending) {
            cancelled.addAll(pending);
        }
    }

    private static long report(final String command, final ExecuteCallback callback) {
        final long executionId = nextExecutionId.getAndIncrement();
        synchronized (pending) {
            pending.add(executionId);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean wasCancelled;
            synchronized (pending) {
                pending.remove(executionId);
                wasCancelled = cancelled.remove(executionId);
            }
            int returnCode;
            if (wasCancelled) {
                returnCode = Config.RETURN_CODE_CANCEL;
                Config.setLastCommandOutput("Cancelled before it ran: " + command);
            } else {
                returnCode = RETURN_CODE_FAILURE;
                Config.setLastCommandOutput("FFmpeg is not available in this build; command not run: " + command);
            }
            if (callback != null) {
                callback.apply(executionId, returnCode);
            }
        });
        return executionId;
    }
}
