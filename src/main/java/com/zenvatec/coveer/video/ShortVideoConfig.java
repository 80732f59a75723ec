package com.zenvatec.coveer.video;

/**
 * Recording settings shared through MainActivity.getRecordConfig().
 */
public class ShortVideoConfig {
    public int resolution;
    public int encodeType;
    public int encodeMethod;
    public int encodeProfile;
    public int videoBitrate;
    public int audioBitrate;
    public boolean isLandscape;
    public float fps;
}
