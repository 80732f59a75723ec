// Stand-in for Qiniu PLDroid's StreamingProfile (the streaming SDK is not served by any registry):
// keeps the publish target and the encoding, DNS, status and buffer settings the app sets, with the
// nested types it builds. Only the setters the app calls are here; the ones it chains return this.
package com.qiniu.pili.droid.streaming;

import com.qiniu.android.dns.DnsManager;

import org.json.JSONObject;

import java.net.URI;
import java.net.URISyntaxException;

public class StreamingProfile {

    public enum ENCODING_ORIENTATION { PORT, LAND }

    public enum EncoderRCModes { QUALITY_PRIORITY, BITRATE_PRIORITY }

    public enum BitrateAdjustMode { Auto, Manual, Disable }

    /** A publish target described by the server's JSON. */
    public static class Stream {
        private final JSONObject json;

        public Stream(JSONObject json) {
            this.json = json;
        }
    }

    public static class VideoProfile {
        private final int fps;
        private final int bitrate;
        private final int maxKeyFrameInterval;

        /** bitrate in bits per second */
        public VideoProfile(int fps, int bitrate, int maxKeyFrameInterval) {
            this.fps = fps;
            this.bitrate = bitrate;
            this.maxKeyFrameInterval = maxKeyFrameInterval;
        }
    }

    public static class AudioProfile {
        private final int sampleRate;
        private final int bitrate;

        /** bitrate in bits per second */
        public AudioProfile(int sampleRate, int bitrate) {
            this.sampleRate = sampleRate;
            this.bitrate = bitrate;
        }
    }

    /** Either profile may be null. */
    public static class AVProfile {
        private final VideoProfile videoProfile;
        private final AudioProfile audioProfile;

        public AVProfile(VideoProfile videoProfile, AudioProfile audioProfile) {
            this.videoProfile = videoProfile;
            this.audioProfile = audioProfile;
        }
    }

    /** How often, in seconds, stream status is reported. */
    public static class StreamStatusConfig {
        private final int intervalSeconds;

        public StreamStatusConfig(int intervalSeconds) {
            this.intervalSeconds = intervalSeconds;
        }
    }

    public static class SendingBufferProfile {
        private final float lowThreshold;
        private final float highThreshold;
        private final float durationLimit;
        private final long lowThresholdTimeout;

        public SendingBufferProfile(float lowThreshold, float highThreshold, float durationLimit,
                                    long lowThresholdTimeout) {
            this.lowThreshold = lowThreshold;
            this.highThreshold = highThreshold;
            this.durationLimit = durationLimit;
            this.lowThresholdTimeout = lowThresholdTimeout;
        }
    }

    /** What StreamStatusCallback reports: bitrate in bits per second and frame rates. */
    public static class StreamStatus {
        public int totalAVBitrate;
        public int audioFps;
        public int videoFps;
    }

    private String publishUrl;
    private Stream stream;
    private int videoQuality;
    private int encodingSizeLevel;
    private int preferredWidth;
    private int preferredHeight;
    private ENCODING_ORIENTATION encodingOrientation = ENCODING_ORIENTATION.PORT;
    private EncoderRCModes encoderRCMode = EncoderRCModes.QUALITY_PRIORITY;
    private BitrateAdjustMode bitrateAdjustMode;
    private boolean fpsControllerEnabled;
    private int audioQuality;
    private AVProfile avProfile;
    private DnsManager dnsManager;
    private StreamStatusConfig streamStatusConfig;
    private SendingBufferProfile sendingBufferProfile;
    private int pictureStreamingResourceId;
    private String pictureStreamingFilePath;

    /** @throws URISyntaxException when the URL is not a valid URI */
    public StreamingProfile setPublishUrl(String url) throws URISyntaxException {
        new URI(url);
        publishUrl = url;
        return this;
    }

    public StreamingProfile setStream(Stream stream) {
        this.stream = stream;
        return this;
    }

    public StreamingProfile setVideoQuality(int quality) {
        videoQuality = quality;
        return this;
    }

    public StreamingProfile setEncodingSizeLevel(int level) {
        encodingSizeLevel = level;
        return this;
    }

    public StreamingProfile setPreferredVideoEncodingSize(int width, int height) {
        preferredWidth = width;
        preferredHeight = height;
        return this;
    }

    public StreamingProfile setEncodingOrientation(ENCODING_ORIENTATION orientation) {
        encodingOrientation = orientation;
        return this;
    }

    public StreamingProfile setEncoderRCMode(EncoderRCModes mode) {
        encoderRCMode = mode;
        return this;
    }

    public StreamingProfile setBitrateAdjustMode(BitrateAdjustMode mode) {
        bitrateAdjustMode = mode;
        return this;
    }

    public StreamingProfile setFpsControllerEnable(boolean enable) {
        fpsControllerEnabled = enable;
        return this;
    }

    public StreamingProfile setAudioQuality(int quality) {
        audioQuality = quality;
        return this;
    }

    public StreamingProfile setAVProfile(AVProfile profile) {
        avProfile = profile;
        return this;
    }

    public StreamingProfile setDnsManager(DnsManager dnsManager) {
        this.dnsManager = dnsManager;
        return this;
    }

    public StreamingProfile setStreamStatusConfig(StreamStatusConfig config) {
        streamStatusConfig = config;
        return this;
    }

    public StreamingProfile setSendingBufferProfile(SendingBufferProfile profile) {
        sendingBufferProfile = profile;
        return this;
    }

    public StreamingProfile setPictureStreamingResourceId(int resourceId) {
        pictureStreamingResourceId = resourceId;
        return this;
    }

    public StreamingProfile setPictureStreamingFilePath(String path) {
        pictureStreamingFilePath = path;
        return this;
    }
}
