// Stand-in for Qiniu PLDroid's StreamingSessionListener (the streaming SDK is not served by any
// registry): the session questions the app answers (audio failure, restart, preview size and fps).
package com.qiniu.pili.droid.streaming;

import android.hardware.Camera;

import java.util.List;

@SuppressWarnings("deprecation")
public interface StreamingSessionListener {
    boolean onRecordAudioFailedHandled(int err);

    boolean onRestartStreamingHandled(int err);

    Camera.Size onPreviewSizeSelected(List<Camera.Size> list);

    int onPreviewFpsSelected(List<int[]> list);
}
