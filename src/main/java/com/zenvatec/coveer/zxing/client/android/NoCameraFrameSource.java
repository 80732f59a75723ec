package com.zenvatec.coveer.zxing.client.android;

import com.google.zxing.LuminanceSource;

/**
 * The frame source used while no camera is wired in: it cannot be opened and yields no frames,
 * so the scanner screen offers to decode a picture instead.
 */
public class NoCameraFrameSource implements FrameSource {

    @Override
    public boolean open() {
        return false;
    }

    @Override
    public LuminanceSource nextFrame() {
        return null;
    }

    @Override
    public void close() {
    }
}
