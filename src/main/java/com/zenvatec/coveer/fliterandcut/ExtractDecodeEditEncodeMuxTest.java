package com.zenvatec.coveer.fliterandcut;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.zenvatec.coveer.modetools.LogUtils;

import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * Burns a filter into a video file: the video track is decoded onto a SurfaceTexture, drawn
 * through the filter (TextureRender) into the input surface of an H.264 encoder and muxed into a
 * new MP4 next to the app's other composed files; the audio track is copied unchanged and the
 * rotation hint kept. The work runs on its own thread, and the listener gets the new file's path
 * on the main thread when it is complete. A failed or cancelled run reports nothing and leaves
 * no file.
 */
public class ExtractDecodeEditEncodeMuxTest {
    private static final String TAG = "ExtractDecodeEditEncode";
    private static final String OUTPUT_VIDEO_MIME_TYPE = "video/avc";
    private static final int OUTPUT_VIDEO_BIT_RATE = 5 * 1024 * 1024;
    private static final int OUTPUT_VIDEO_FRAME_RATE = 30;
    private static final int OUTPUT_VIDEO_IFRAME_INTERVAL = 1;
    private static final int TIMEOUT_USEC = 10000;
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    public interface endfinishListener {
        void end(String outPath);
    }

    private final Context mContext;
    private String mSourcePath;
    private GPUImageFilterTools.FilterType mFilterType = GPUImageFilterTools.FilterType.NOFILTER;
    private volatile boolean mCancel = false;

    private EGLDisplay mEGLDisplay = EGL14.EGL_NO_DISPLAY;
    private EGLContext mEGLContext = EGL14.EGL_NO_CONTEXT;
    private EGLSurface mEGLSurface = EGL14.EGL_NO_SURFACE;
    private final Object mFrameSyncObject = new Object();
    private boolean mFrameAvailable;

    public ExtractDecodeEditEncodeMuxTest(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setSource(String path) {
        mSourcePath = path;
    }

    public void setFilterType(GPUImageFilterTools.FilterType filterType) {
        mFilterType = filterType;
    }

    public void setCancel(boolean cancel) {
        mCancel = cancel;
    }

    public void testExtractDecodeEditEncodeMuxAudioVideo(final endfinishListener listener) {
        mCancel = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final String outPath = outputPath();
                try {
                    extractDecodeEditEncodeMux(outPath);
                    if (!mCancel) {
                        new Handler(Looper.getMainLooper()).post(new Runnable() {
                            @Override
                            public void run() {
                                listener.end(outPath);
                            }
                        });
                        return;
                    }
                } catch (Exception e) {
                    LogUtils.e(TAG, "filter pass failed: " + e);
                    e.printStackTrace();
                }
                new File(outPath).delete();
            }
        }, TAG).start();
    }

    private String outputPath() {
        File dir = new File(mContext.getExternalFilesDir(null), "EpMedia");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, "out" + System.currentTimeMillis() + "_filter.mp4").getAbsolutePath();
    }

    private void extractDecodeEditEncodeMux(String outPath) throws IOException {
        MediaExtractor videoExtractor = null;
        MediaExtractor audioExtractor = null;
        MediaCodec decoder = null;
        MediaCodec encoder = null;
        MediaMuxer muxer = null;
        Surface encoderSurface = null;
        Surface decoderSurface = null;
        SurfaceTexture surfaceTexture = null;
        TextureRender textureRender = null;
        try {
            videoExtractor = new MediaExtractor();
            videoExtractor.setDataSource(mSourcePath);
            int videoTrack = selectTrack(videoExtractor, "video/");
            if (videoTrack < 0) {
                throw new IOException("no video track in " + mSourcePath);
            }
            videoExtractor.selectTrack(videoTrack);
            MediaFormat inputFormat = videoExtractor.getTrackFormat(videoTrack);
            int width = inputFormat.getInteger(MediaFormat.KEY_WIDTH);
            int height = inputFormat.getInteger(MediaFormat.KEY_HEIGHT);
            int frameRate = inputFormat.containsKey(MediaFormat.KEY_FRAME_RATE)
                    ? inputFormat.getInteger(MediaFormat.KEY_FRAME_RATE) : OUTPUT_VIDEO_FRAME_RATE;

            audioExtractor = new MediaExtractor();
            audioExtractor.setDataSource(mSourcePath);
            int audioTrack = selectTrack(audioExtractor, "audio/");
            MediaFormat audioFormat = null;
            if (audioTrack >= 0) {
                audioExtractor.selectTrack(audioTrack);
                audioFormat = audioExtractor.getTrackFormat(audioTrack);
            }

            MediaFormat outputFormat = MediaFormat.createVideoFormat(OUTPUT_VIDEO_MIME_TYPE, width, height);
            outputFormat.setInteger(MediaFormat.KEY_COLOR_FORMAT,
                    MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
            outputFormat.setInteger(MediaFormat.KEY_BIT_RATE, OUTPUT_VIDEO_BIT_RATE);
            outputFormat.setInteger(MediaFormat.KEY_FRAME_RATE, frameRate);
            outputFormat.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, OUTPUT_VIDEO_IFRAME_INTERVAL);
            encoder = MediaCodec.createEncoderByType(OUTPUT_VIDEO_MIME_TYPE);
            encoder.configure(outputFormat, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
            encoderSurface = encoder.createInputSurface();
            eglSetup(encoderSurface);
            encoder.start();

            GPUImageFilterGroup filters = new GPUImageFilterGroup();
            filters.addFilter(new GPUImageExtTexFilter());
            filters.addFilter(GPUImageFilterTools.createFilterForType(mContext, mFilterType));
            textureRender = new TextureRender(filters);
            textureRender.surfaceCreated();
            textureRender.surfaceChanged(width, height);
            surfaceTexture = new SurfaceTexture(textureRender.getTextureId());
            // Without a looper on this thread the callback arrives on the main thread.
            surfaceTexture.setOnFrameAvailableListener(new SurfaceTexture.OnFrameAvailableListener() {
                @Override
                public void onFrameAvailable(SurfaceTexture st) {
                    synchronized (mFrameSyncObject) {
                        mFrameAvailable = true;
                        mFrameSyncObject.notifyAll();
                    }
                }
            });
            decoderSurface = new Surface(surfaceTexture);
            decoder = MediaCodec.createDecoderByType(inputFormat.getString(MediaFormat.KEY_MIME));
            decoder.configure(inputFormat, decoderSurface, null, 0);
            decoder.start();

            muxer = new MediaMuxer(outPath, MediaMuxer.OutputFormat.MUXER_OUTPUT_MPEG_4);
            muxer.setOrientationHint(getRotation());
            int muxerAudioTrack = -1;
            if (audioFormat != null) {
                muxerAudioTrack = muxer.addTrack(audioFormat);
            }

            int muxerVideoTrack = -1;
            boolean muxing = false;
            boolean extractorDone = false;
            boolean decoderDone = false;
            boolean encoderDone = false;
            MediaCodec.BufferInfo decoderInfo = new MediaCodec.BufferInfo();
            MediaCodec.BufferInfo encoderInfo = new MediaCodec.BufferInfo();
            while (!encoderDone && !mCancel) {
                if (!extractorDone) {
                    int inputIndex = decoder.dequeueInputBuffer(TIMEOUT_USEC);
                    if (inputIndex >= 0) {
                        ByteBuffer inputBuffer = decoder.getInputBuffer(inputIndex);
                        int size = videoExtractor.readSampleData(inputBuffer, 0);
                        if (size < 0) {
                            decoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                            extractorDone = true;
                        } else {
                            decoder.queueInputBuffer(inputIndex, 0, size, videoExtractor.getSampleTime(),
                                    videoExtractor.getSampleFlags());
                            videoExtractor.advance();
                        }
                    }
                }
                if (!decoderDone) {
                    int outputIndex = decoder.dequeueOutputBuffer(decoderInfo, TIMEOUT_USEC);
                    if (outputIndex >= 0) {
                        boolean render = decoderInfo.size > 0;
                        decoder.releaseOutputBuffer(outputIndex, render);
                        if (render && awaitNewImage(surfaceTexture)) {
                            textureRender.drawFrame(surfaceTexture);
                            EGLExt.eglPresentationTimeANDROID(mEGLDisplay, mEGLSurface,
                                    decoderInfo.presentationTimeUs * 1000);
                            EGL14.eglSwapBuffers(mEGLDisplay, mEGLSurface);
                        }
                        if ((decoderInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                            decoderDone = true;
                            encoder.signalEndOfInputStream();
                        }
                    }
                }
                int encoderIndex = encoder.dequeueOutputBuffer(encoderInfo, TIMEOUT_USEC);
                if (encoderIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                    muxerVideoTrack = muxer.addTrack(encoder.getOutputFormat());
                    muxer.start();
                    muxing = true;
                } else if (encoderIndex >= 0) {
                    ByteBuffer encoded = encoder.getOutputBuffer(encoderIndex);
                    if ((encoderInfo.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                        encoderInfo.size = 0;
                    }
                    if (encoderInfo.size > 0 && muxing) {
                        muxer.writeSampleData(muxerVideoTrack, encoded, encoderInfo);
                    }
                    encoder.releaseOutputBuffer(encoderIndex, false);
                    if ((encoderInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                        encoderDone = true;
                    }
                }
            }
            if (mCancel) {
                return;
            }
            if (!muxing) {
                throw new IOException("the encoder gave no output for " + mSourcePath);
            }
            if (muxerAudioTrack >= 0) {
                copyAudio(audioExtractor, muxer, muxerAudioTrack, audioFormat);
            }
            muxer.stop();
        } finally {
            if (videoExtractor != null) {
                videoExtractor.release();
            }
            if (audioExtractor != null) {
                audioExtractor.release();
            }
            if (decoder != null) {
                try {
                    decoder.stop();
                } catch (IllegalStateException ignored) {
                }
                decoder.release();
            }
            if (encoder != null) {
                try {
                    encoder.stop();
                } catch (IllegalStateException ignored) {
                }
                encoder.release();
            }
            if (muxer != null) {
                try {
                    muxer.release();
                } catch (IllegalStateException ignored) {
                }
            }
            if (textureRender != null) {
                textureRender.release();
            }
            if (surfaceTexture != null) {
                surfaceTexture.release();
            }
            if (decoderSurface != null) {
                decoderSurface.release();
            }
            eglRelease();
            if (encoderSurface != null) {
                encoderSurface.release();
            }
        }
    }

    private void copyAudio(MediaExtractor extractor, MediaMuxer muxer, int track, MediaFormat format) {
        int bufferSize = format.containsKey(MediaFormat.KEY_MAX_INPUT_SIZE)
                ? format.getInteger(MediaFormat.KEY_MAX_INPUT_SIZE) : 256 * 1024;
        ByteBuffer buffer = ByteBuffer.allocate(bufferSize);
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        while (!mCancel) {
            int size = extractor.readSampleData(buffer, 0);
            if (size < 0) {
                break;
            }
            info.set(0, size, extractor.getSampleTime(),
                    (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0
                            ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
            muxer.writeSampleData(track, buffer, info);
            extractor.advance();
        }
    }

    private int selectTrack(MediaExtractor extractor, String mimePrefix) {
        for (int i = 0; i < extractor.getTrackCount(); i++) {
            String mime = extractor.getTrackFormat(i).getString(MediaFormat.KEY_MIME);
            if (mime != null && mime.startsWith(mimePrefix)) {
                return i;
            }
        }
        return -1;
    }

    private int getRotation() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(mSourcePath);
            String rotation = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
            return rotation == null ? 0 : Integer.parseInt(rotation);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Waits up to 2.5 s for the decoder's frame and latches it into the texture.
     */
    private boolean awaitNewImage(SurfaceTexture surfaceTexture) {
        synchronized (mFrameSyncObject) {
            long deadline = System.currentTimeMillis() + 2500;
            while (!mFrameAvailable) {
                long wait = deadline - System.currentTimeMillis();
                if (wait <= 0) {
                    LogUtils.e(TAG, "frame wait timed out");
                    return false;
                }
                try {
                    mFrameSyncObject.wait(wait);
                } catch (InterruptedException e) {
                    return false;
                }
            }
            mFrameAvailable = false;
        }
        surfaceTexture.updateTexImage();
        return true;
    }

    /**
     * An EGL context on this thread whose window surface is the encoder's input.
     */
    private void eglSetup(Surface surface) {
        mEGLDisplay = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        if (!EGL14.eglInitialize(mEGLDisplay, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialize EGL14");
        }
        int[] attribList = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE
        };
        EGLConfig[] configs = new EGLConfig[1];
        int[] numConfigs = new int[1];
        if (!EGL14.eglChooseConfig(mEGLDisplay, attribList, 0, configs, 0, configs.length, numConfigs, 0)
                || numConfigs[0] == 0) {
            throw new RuntimeException("unable to find a recordable EGL config");
        }
        int[] contextAttribs = {EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE};
        mEGLContext = EGL14.eglCreateContext(mEGLDisplay, configs[0], EGL14.EGL_NO_CONTEXT, contextAttribs, 0);
        int[] surfaceAttribs = {EGL14.EGL_NONE};
        mEGLSurface = EGL14.eglCreateWindowSurface(mEGLDisplay, configs[0], surface, surfaceAttribs, 0);
        if (mEGLContext == null || mEGLSurface == null
                || !EGL14.eglMakeCurrent(mEGLDisplay, mEGLSurface, mEGLSurface, mEGLContext)) {
            throw new RuntimeException("unable to set up EGL for the encoder");
        }
    }

    private void eglRelease() {
        if (mEGLDisplay != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(mEGLDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            if (mEGLSurface != EGL14.EGL_NO_SURFACE) {
                EGL14.eglDestroySurface(mEGLDisplay, mEGLSurface);
            }
            if (mEGLContext != EGL14.EGL_NO_CONTEXT) {
                EGL14.eglDestroyContext(mEGLDisplay, mEGLContext);
            }
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(mEGLDisplay);
        }
        mEGLDisplay = EGL14.EGL_NO_DISPLAY;
        mEGLContext = EGL14.EGL_NO_CONTEXT;
        mEGLSurface = EGL14.EGL_NO_SURFACE;
    }
}
