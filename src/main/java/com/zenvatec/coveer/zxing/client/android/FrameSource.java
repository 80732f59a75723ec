package com.zenvatec.coveer.zxing.client.android;

import com.google.zxing.LuminanceSource;

/**
 * Where the scanner screen gets its preview frames from. The screen opens the source when it
 * comes to the front, asks it for a frame at a steady pace and closes it when it leaves.
 */
public interface FrameSource {

    /**
     * @return false when there is nothing to take frames from, e.g. no camera
     */
    boolean open();

    /**
     * @return the latest frame, or null when none is ready
     */
    LuminanceSource nextFrame();

    void close();
}
