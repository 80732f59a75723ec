// Stand-in for Qiniu PLDroid's StreamStatusCallback (the streaming SDK is not served by any
// registry): told of bitrate and frame rates while streaming.
package com.qiniu.pili.droid.streaming;

public interface StreamStatusCallback {
    void notifyStreamStatusChanged(StreamingProfile.StreamStatus streamStatus);
}
