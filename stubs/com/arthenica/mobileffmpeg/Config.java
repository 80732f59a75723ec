// Stand-in for mobile-ffmpeg's Config (mobile-ffmpeg is not served by any registry): the return
// codes and log tag the app uses, the ignored-signal setting, and the output of the last command
// that FFmpeg handed on to the system's ffmpeg.
package com.arthenica.mobileffmpeg;

import android.util.Log;

import java.util.EnumSet;
import java.util.Set;

public class Config {
    public static final String TAG = "mobile-ffmpeg";
    public static final int RETURN_CODE_SUCCESS = 0;
    public static final int RETURN_CODE_CANCEL = 255;

    private static final Set<Signal> ignoredSignals = EnumSet.noneOf(Signal.class);
    private static volatile String lastCommandOutput = "";

    private Config() {
    }

    public static void ignoreSignal(Signal signal) {
        synchronized (ignoredSignals) {
            ignoredSignals.add(signal);
        }
    }

    /** Logs the last command's output with the given priority (android.util.Log.DEBUG, INFO, ...). */
    public static void printLastCommandOutput(int logPriority) {
        Log.println(logPriority, TAG, lastCommandOutput);
    }

    static void setLastCommandOutput(String output) {
        lastCommandOutput = output;
    }
}
