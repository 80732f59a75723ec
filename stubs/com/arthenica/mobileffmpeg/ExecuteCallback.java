// Stand-in for mobile-ffmpeg's ExecuteCallback (mobile-ffmpeg is not served by any registry): told
// the result of an asynchronous FFmpeg execution, on the main thread.
package com.arthenica.mobileffmpeg;

public interface ExecuteCallback {
    void apply(long executionId, int returnCode);
}
