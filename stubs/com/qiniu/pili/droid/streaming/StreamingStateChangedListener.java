// Stand-in for Qiniu PLDroid's StreamingStateChangedListener (the streaming SDK is not served by any
// registry): told of each StreamingState, with an optional detail object.
package com.qiniu.pili.droid.streaming;

public interface StreamingStateChangedListener {
    void onStateChanged(StreamingState state, Object extra);
}
