// Stand-in for mobile-ffmpeg's FFmpeg (mobile-ffmpeg is not served by any registry): hands each
// command on to the ffmpeg program of the system (Debian's package ffmpeg), so the files are
// really scaled, joined, cut and mixed. A command string is split into arguments as mobile-ffmpeg
// splits it (on spaces; single or double quotes keep a part whole). Commands run one at a time
// on a background thread; the callback gets ffmpeg's exit code on the main thread, or
// Config.RETURN_CODE_CANCEL when cancel() stopped the command.
package com.arthenica.mobileffmpeg;

import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicLong;

public class FFmpeg {
    private static final AtomicLong nextExecutionId = new AtomicLong(3000);
    private static final ExecutorService executor = Executors.newSingleThreadExecutor();
    private static final Object lock = new Object();
    private static Process running;
    private static boolean cancelled;

    private FFmpeg() {
    }

    public static long executeAsync(String command, ExecuteCallback callback) {
        return executeAsync(parseArguments(command), callback);
    }

    public static long executeAsync(final String[] arguments, final ExecuteCallback callback) {
        final long executionId = nextExecutionId.getAndIncrement();
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(() -> {
            final int returnCode = run(arguments);
            if (callback != null) {
                main.post(() -> callback.apply(executionId, returnCode));
            }
        });
        return executionId;
    }

    /** Stops the command that is running. */
    public static void cancel() {
        synchronized (lock) {
            if (running != null) {
                cancelled = true;
                running.destroy();
            }
        }
    }

    private static int run(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffmpeg");
        command.add("-hide_banner");
        command.add("-nostdin");
        for (String argument : arguments) {
            command.add(argument);
        }
        try {
            Process process;
            synchronized (lock) {
                cancelled = false;
                process = new ProcessBuilder(command).redirectErrorStream(true).start();
                running = process;
            }
            String output = read(process.getInputStream());
            int exit = process.waitFor();
            synchronized (lock) {
                running = null;
                Config.setLastCommandOutput(output);
                return cancelled ? Config.RETURN_CODE_CANCEL : exit;
            }
        } catch (IOException | InterruptedException e) {
            Config.setLastCommandOutput(String.valueOf(e));
            return 1;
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

    /** Splits a command as mobile-ffmpeg does: on spaces, keeping quoted parts whole. */
    static String[] parseArguments(String command) {
        List<String> arguments = new ArrayList<>();
        StringBuilder current = new StringBuilder();
        char quote = 0;
        for (char c : command.toCharArray()) {
            if (quote != 0) {
                if (c == quote) {
                    quote = 0;
                } else {
                    current.append(c);
                }
            } else if (c == '"' || c == '\'') {
                quote = c;
            } else if (c == ' ') {
                if (current.length() > 0) {
                    arguments.add(current.toString());
                    current.setLength(0);
                }
            } else {
                current.append(c);
            }
        }
        if (current.length() > 0) {
            arguments.add(current.toString());
        }
        return arguments.toArray(new String[0]);
    }
}
