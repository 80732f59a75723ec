package com.zenvatec.coveer.audio.soundfile;

import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.ShortBuffer;
import java.util.Arrays;

/**
 * An audio file decoded into frame gains for drawing its waveform. A frame is the stretch of
 * sound one pixel stands for: create() is given the pixels per second, so the frame count is the
 * waveform's width in pixels. The tag lets a caller that decodes several files at once tell them
 * apart when the result comes back.
 */
public class SoundFile {

    private static final String[] EXTENSIONS = {"mp3", "wav", "3gpp", "3gp", "amr", "aac", "m4a", "ogg", "mp4"};
    private static final long TIMEOUT_USEC = 5000;

    public interface ProgressListener {
        /**
         * Called now and then while decoding; returning false stops it.
         */
        boolean reportProgress(double fractionComplete, int tag);
    }

    public static class InvalidInputException extends Exception {
        public InvalidInputException(String message) {
            super(message);
        }
    }

    private final int mTag;
    private int mSampleRate;
    private int mChannels;
    private int mSamplesPerFrame;
    private int mNumFrames;
    private int[] mFrameGains;

    private SoundFile(int tag) {
        mTag = tag;
    }

    private static boolean isFilenameSupported(String filename) {
        String lower = filename.toLowerCase();
        for (String extension : EXTENSIONS) {
            if (lower.endsWith("." + extension)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Decodes the whole file. Returns null for a file whose extension is not a known audio type,
     * or when the listener stops the decoding.
     */
    public static SoundFile create(String path, ProgressListener progressListener, float pixelsPerSecond, int tag)
            throws IOException, InvalidInputException {
        File file = new File(path);
        if (!file.exists()) {
            throw new FileNotFoundException(path);
        }
        if (!isFilenameSupported(file.getName())) {
            return null;
        }
        SoundFile soundFile = new SoundFile(tag);
        if (!soundFile.decode(file, progressListener, pixelsPerSecond)) {
            return null;
        }
        return soundFile;
    }

    public int getTag() {
        return mTag;
    }

    public int getSampleRate() {
        return mSampleRate;
    }

    public int getSamplesPerFrame() {
        return mSamplesPerFrame;
    }

    public int getNumFrames() {
        return mNumFrames;
    }

    public int[] getFrameGains() {
        return mFrameGains;
    }

    private boolean decode(File file, ProgressListener progressListener, float pixelsPerSecond)
            throws IOException, InvalidInputException {
        MediaExtractor extractor = new MediaExtractor();
        MediaCodec codec = null;
        try {
            extractor.setDataSource(file.getPath());
            MediaFormat format = null;
            for (int i = 0; i < extractor.getTrackCount(); i++) {
                MediaFormat trackFormat = extractor.getTrackFormat(i);
                String mime = trackFormat.getString(MediaFormat.KEY_MIME);
                if (mime != null && mime.startsWith("audio/")) {
                    extractor.selectTrack(i);
                    format = trackFormat;
                    break;
                }
            }
            if (format == null) {
                throw new InvalidInputException("No audio track found in " + file);
            }
            mChannels = format.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
            mSampleRate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
            long durationUs = format.containsKey(MediaFormat.KEY_DURATION) ? format.getLong(MediaFormat.KEY_DURATION) : 0;
            mSamplesPerFrame = Math.max(1, Math.round(mSampleRate / pixelsPerSecond));
            int expectedFrames = (int) (durationUs * mSampleRate / 1000000L / mSamplesPerFrame) + 1;
            mFrameGains = new int[Math.max(expectedFrames, 16)];
            mNumFrames = 0;

            codec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            codec.configure(format, null, null, 0);
            codec.start();

            MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
            boolean inputDone = false;
            int frameMax = 0;
            int samplesInFrame = 0;
            long lastReport = 0;
            while (true) {
                if (!inputDone) {
                    int inputIndex = codec.dequeueInputBuffer(TIMEOUT_USEC);
                    if (inputIndex >= 0) {
                        ByteBuffer inputBuffer = codec.getInputBuffer(inputIndex);
                        int size = extractor.readSampleData(inputBuffer, 0);
                        if (size < 0) {
                            codec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            inputDone = true;
                        } else {
                            long sampleTime = extractor.getSampleTime();
                            codec.queueInputBuffer(inputIndex, 0, size, sampleTime, 0);
                            extractor.advance();
                            if (progressListener != null && durationUs > 0 && sampleTime - lastReport > 200000) {
                                lastReport = sampleTime;
                                if (!progressListener.reportProgress((double) sampleTime / durationUs, mTag)) {
                                    return false;
                                }
                            }
                        }
                    }
                }
                int outputIndex = codec.dequeueOutputBuffer(info, TIMEOUT_USEC);
                if (outputIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    MediaFormat outputFormat = codec.getOutputFormat();
                    mChannels = outputFormat.getInteger(MediaFormat.KEY_CHANNEL_COUNT);
                    mSampleRate = outputFormat.getInteger(MediaFormat.KEY_SAMPLE_RATE);
                    mSamplesPerFrame = Math.max(1, Math.round(mSampleRate / pixelsPerSecond));
                } else if (outputIndex >= 0) {
                    if (info.size > 0) {
                        ByteBuffer outputBuffer = codec.getOutputBuffer(outputIndex);
                        outputBuffer.position(info.offset);
                        outputBuffer.limit(info.offset + info.size);
                        ShortBuffer samples = outputBuffer.order(ByteOrder.LITTLE_ENDIAN).asShortBuffer();
                        while (samples.remaining() >= mChannels) {
                            int value = 0;
                            for (int c = 0; c < mChannels; c++) {
                                value += Math.abs(samples.get());
                            }
                            value /= mChannels;
                            if (value > frameMax) {
                                frameMax = value;
                            }
                            if (++samplesInFrame == mSamplesPerFrame) {
                                addFrame((int) Math.sqrt(frameMax));
                                frameMax = 0;
                                samplesInFrame = 0;
                            }
                        }
                    }
                    codec.releaseOutputBuffer(outputIndex, false);
                    if ((info.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        break;
                    }
                }
            }
            if (samplesInFrame > 0) {
                addFrame((int) Math.sqrt(frameMax));
            }
            if (progressListener != null) {
                progressListener.reportProgress(1.0, mTag);
            }
            return true;
        } finally {
            if (codec != null) {
                try {
                    codec.stop();
                } catch (IllegalStateException ignored) {
                }
                codec.release();
            }
            extractor.release();
        }
    }

    private void addFrame(int gain) {
        if (mNumFrames == mFrameGains.length) {
            mFrameGains = Arrays.copyOf(mFrameGains, mFrameGains.length * 2);
        }
        mFrameGains[mNumFrames++] = gain;
    }
}
