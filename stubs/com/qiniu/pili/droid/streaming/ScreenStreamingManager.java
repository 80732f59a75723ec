// Stand-in for Qiniu PLDroid's ScreenStreamingManager (the streaming SDK is not served by any
// registry): keeps the settings and listeners, but has no screen encoder or stream connection.
// prepare() reports PREPARING then READY; startStreaming() reports CONNECTING then STREAMING (no
// frame is sent anywhere); stopStreaming() reports SHUTDOWN, and returns false when not streaming.
package com.qiniu.pili.droid.streaming;

import android.content.Context;

public class ScreenStreamingManager {
    private StreamingSessionListener sessionListener;
    private StreamingStateChangedListener stateListener;
    private StreamStatusCallback statusCallback;
    private ScreenSetting screenSetting;
    private StreamingProfile profile;
    private boolean nativeLoggingEnabled;
    private boolean prepared;
    private boolean streaming;

    public void setStreamingSessionListener(StreamingSessionListener listener) {
        sessionListener = listener;
    }

    public void setStreamingStateListener(StreamingStateChangedListener listener) {
        stateListener = listener;
    }

    public void setStreamStatusCallback(StreamStatusCallback callback) {
        statusCallback = callback;
    }

    public void setNativeLoggingEnabled(boolean enabled) {
        nativeLoggingEnabled = enabled;
    }

    /** microphoneSetting: the SDK's microphone settings (the app passes null). */
    public boolean prepare(Context context, ScreenSetting screenSetting, Object microphoneSetting,
                           StreamingProfile profile) {
        this.screenSetting = screenSetting;
        this.profile = profile;
        prepared = true;
        notifyState(StreamingState.PREPARING, null);
        notifyState(StreamingState.READY, null);
        return true;
    }

    public void setStreamingProfile(StreamingProfile profile) {
        this.profile = profile;
    }

    /** @throws IllegalStateException before prepare() */
    public boolean startStreaming() {
        if (!prepared) {
            throw new IllegalStateException("prepare() has not been called");
        }
        notifyState(StreamingState.CONNECTING, null);
        streaming = true;
        notifyState(StreamingState.STREAMING, null);
        return true;
    }

    public boolean stopStreaming() {
        if (!streaming) {
            return false;
        }
        streaming = false;
        notifyState(StreamingState.SHUTDOWN, null);
        return true;
    }

    public void destroy() {
        prepared = false;
        streaming = false;
        sessionListener = null;
        stateListener = null;
        statusCallback = null;
    }

    private void notifyState(StreamingState state, Object extra) {
        if (stateListener != null) {
            stateListener.onStateChanged(state, extra);
        }
    }
}
