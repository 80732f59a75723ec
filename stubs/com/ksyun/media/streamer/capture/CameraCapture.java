// Stand-in for KSYUN streamer's CameraCapture (the KSY streamer SDK is not served by any registry):
// the camera source a CameraTouchHelper steers. This build has no KSY streamer, so it holds no
// camera and cannot focus or zoom.
package com.ksyun.media.streamer.capture;

import android.content.Context;

public class CameraCapture {
    public CameraCapture(Context context) {
    }
}
