// Stand-in for mobile-ffmpeg's Signal (mobile-ffmpeg is not served by any registry): the signal
// the app asks Config.ignoreSignal to ignore.
package com.arthenica.mobileffmpeg;

public enum Signal {
    SIGXCPU
}
