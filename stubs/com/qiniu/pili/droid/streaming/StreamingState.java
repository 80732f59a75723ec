// Stand-in for Qiniu PLDroid's StreamingState (the streaming SDK is not served by any registry): the
// states a streaming manager reports to its StreamingStateChangedListener.
package com.qiniu.pili.droid.streaming;

public enum StreamingState {
    PREPARING,
    READY,
    CONNECTING,
    STREAMING,
    SHUTDOWN,
    IOERROR,
    DISCONNECTED,
    UNKNOWN,
    INVALID_STREAMING_URL,
    UNAUTHORIZED_STREAMING_URL,
    REQUEST_SCREEN_CAPTURING_FAIL
}
