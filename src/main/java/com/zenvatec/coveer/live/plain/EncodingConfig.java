package com.zenvatec.coveer.live.plain;

import com.qiniu.pili.droid.streaming.StreamingProfile;

import java.io.Serializable;

/**
 * Encoding settings for a streaming screen, passed as the "EncodingConfig" intent extra and read
 * by StreamingFragment. Bitrates are in kbps; a preset flag picks the preset field over the custom
 * ones.
 */
public class EncodingConfig implements Serializable {
    public boolean mIsAudioOnly;

    public boolean mIsVideoQualityPreset;
    public int mVideoQualityPreset;
    public int mVideoQualityCustomFPS;
    public int mVideoQualityCustomBitrate;
    public int mVideoQualityCustomMaxKeyFrameInterval;

    public boolean mIsVideoSizePreset;
    public int mVideoSizePreset;
    public int mVideoSizeCustomWidth;
    public int mVideoSizeCustomHeight;

    public boolean mVideoOrientationPortrait;
    public boolean mVideoRateControlQuality;
    public StreamingProfile.BitrateAdjustMode mBitrateAdjustMode;
    public boolean mVideoFPSControl;

    public boolean mIsPictureStreamingEnabled;
    public String mPictureStreamingFilePath;

    public boolean mIsAudioQualityPreset;
    public int mAudioQualityPreset;
    public int mAudioQualityCustomSampleRate;
    public int mAudioQualityCustomBitrate;
}
