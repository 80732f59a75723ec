// Stand-in for the device's camera (no camera can be had here): it sees what is held in front of
// it, which whoever runs the program gives as a picture's luminance; with nothing there it sees
// nothing, and the scanner keeps looking.
package com.zenvatec.coveer.zxing.client.android;

import com.google.zxing.LuminanceSource;

public class StandInCamera implements FrameSource {
    /** What is in front of the lens, or null. */
    public static volatile LuminanceSource inFront;

    private boolean open;

    @Override
    public boolean open() {
        open = true;
        return true;
    }

    @Override
    public LuminanceSource nextFrame() {
        return open ? inFront : null;
    }

    @Override
    public void close() {
        open = false;
    }
}
