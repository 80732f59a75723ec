// Stand-in for Qiniu PLDroid's AudioSourceCallback (the streaming SDK is not served by any
// registry): receives captured audio buffers.
package com.qiniu.pili.droid.streaming;

import java.nio.ByteBuffer;

public interface AudioSourceCallback {
    void onAudioSourceAvailable(ByteBuffer srcBuffer, int size, long tsInNanoTime, boolean isEof);
}
