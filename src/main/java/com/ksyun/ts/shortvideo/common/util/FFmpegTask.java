package com.ksyun.ts.shortvideo.common.util;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One ffmpeg command at a time per task, run by the system's ffmpeg program; the commands of all
 * tasks run one after another, in the order they were given. The result is reported on the main
 * thread; a command that was cancelled reports nothing.
 */
public class FFmpegTask {
    private static final String TAG = FFmpegTask.class.getName();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    public interface Listener {
        void onFinished(boolean success, int returnCode);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile boolean mRunning;
    private volatile boolean mCancelled;
    private Process mProcess;

    public boolean isRunning() {
        return mRunning;
    }

    public void run(final List<String> arguments, final Listener listener) {
        mCancelled = false;
        mRunning = true;
        KLog.d(TAG, "ffmpeg " + arguments);
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                final int returnCode = execute(arguments);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mRunning = false;
                        if (!mCancelled) {
                            listener.onFinished(returnCode == 0, returnCode);
                        }
                    }
                });
            }
        });
    }

    private int execute(List<String> arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.add("-hide_banner");
        command.add("-nostdin");
        command.addAll(arguments);
        try {
            Process process;
            synchronized (this) {
                if (mCancelled) {
                    return -1;
                }
                process = new ProcessBuilder(command).redirectErrorStream(true).start();
                mProcess = process;
            }
            String output = read(process.getInputStream());
            int exit = process.waitFor();
            if (exit != 0) {
                KLog.i(TAG, output);
            }
            return exit;
        } catch (IOException | InterruptedException e) {
            KLog.e(TAG, "ffmpeg not run: " + e);
            return -1;
        } finally {
            synchronized (this) {
                mProcess = null;
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    public synchronized void cancel() {
        if (isRunning()) {
            mCancelled = true;
            if (mProcess != null) {
                mProcess.destroy();
            }
        }
    }

    /** Rounds down to an even number, as the H.264 encoder needs for frame sizes. */
    public static int even(int value) {
        return Math.max(2, value & ~1);
    }
}
