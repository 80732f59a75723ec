package com.zenvatec.coveer.fliterandcut;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;

import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.Rotation;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

/**
 * The video counterpart of GPUImage's GPUImageRenderer, which only takes bitmaps and camera
 * frames: a player decodes into a SurfaceTexture, and every frame is drawn through the filter.
 * Rotation, flips and scale type work as in GPUImage; setSourceSize gives the frame size the
 * scaling is computed from. The filter must start with a GPUImageExtTexFilter.
 */
public class GPUImageRenderer implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    private final TextureRender mTextureRender;
    private final Queue<Runnable> mRunOnDraw = new LinkedList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private SurfaceTexture mSurfaceTexture;
    private Surface mSurface;
    private MediaPlayer mMediaPlayer;
    private SimpleExoPlayer mExoPlayer;
    private boolean mUpdateSurface = false;

    private int mOutputWidth;
    private int mOutputHeight;
    private int mImageWidth;
    private int mImageHeight;
    private Rotation mRotation = Rotation.NORMAL;
    private boolean mFlipHorizontal;
    private boolean mFlipVertical;
    private GPUImage.ScaleType mScaleType = GPUImage.ScaleType.CENTER_CROP;

    public GPUImageRenderer(GPUImageFilter filter) {
        mTextureRender = new TextureRender(filter);
    }

    /**
     * The player gets its output surface once the GL surface exists.
     */
    public void setUpSurfaceTexture(MediaPlayer player) {
        mMediaPlayer = player;
    }

    public void setUpSurfaceTexture(SimpleExoPlayer player) {
        mExoPlayer = player;
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        mTextureRender.surfaceCreated();
        final SurfaceTexture oldTexture = mSurfaceTexture;
        mSurfaceTexture = new SurfaceTexture(mTextureRender.getTextureId());
        mSurfaceTexture.setOnFrameAvailableListener(this);
        final Surface surface = new Surface(mSurfaceTexture);
        final Surface old = mSurface;
        mSurface = surface;
        // Players are handed their surface on the main thread, where ExoPlayer must be used.
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mExoPlayer != null) {
                    mExoPlayer.setVideoSurface(surface);
                }
                if (mMediaPlayer != null) {
                    mMediaPlayer.setSurface(surface);
                }
                if (old != null) {
                    old.release();
                }
                if (oldTexture != null) {
                    oldTexture.release();
                }
            }
        });
        synchronized (this) {
            mUpdateSurface = false;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
        mTextureRender.surfaceChanged(width, height);
        adjustImageScaling();
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        synchronized (mRunOnDraw) {
            while (!mRunOnDraw.isEmpty()) {
                mRunOnDraw.poll().run();
            }
        }
        synchronized (this) {
            if (mUpdateSurface) {
                mSurfaceTexture.updateTexImage();
                mUpdateSurface = false;
            }
        }
        mTextureRender.drawFrame(mSurfaceTexture);
    }

    @Override
    public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {
        mUpdateSurface = true;
    }

    public void setFilter(final GPUImageFilter filter) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mTextureRender.setFilter(filter);
            }
        });
    }

    public void setSourceSize(final int width, final int height) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mImageWidth = width;
                mImageHeight = height;
                adjustImageScaling();
            }
        });
    }

    public void setRotation(final Rotation rotation, final boolean flipHorizontal, final boolean flipVertical) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mRotation = rotation;
                mFlipHorizontal = flipHorizontal;
                mFlipVertical = flipVertical;
                adjustImageScaling();
            }
        });
    }

    public void setScaleType(final GPUImage.ScaleType scaleType) {
        runOnDraw(new Runnable() {
            @Override
            public void run() {
                mScaleType = scaleType;
                adjustImageScaling();
            }
        });
    }

    /**
     * Same fit as GPUImage: CENTER_CROP crops the texture, any other type shrinks the quad so the
     * whole frame shows.
     */
    private void adjustImageScaling() {
        float[] textureCords = TextureRotationUtil.getRotation(mRotation, mFlipHorizontal, mFlipVertical);
        float[] cube = TextureRender.CUBE;
        if (mOutputWidth == 0 || mOutputHeight == 0 || mImageWidth == 0 || mImageHeight == 0) {
            mTextureRender.setCoordinates(cube, textureCords);
            return;
        }
        float outputWidth = mOutputWidth;
        float outputHeight = mOutputHeight;
        if (mRotation == Rotation.ROTATION_270 || mRotation == Rotation.ROTATION_90) {
            outputWidth = mOutputHeight;
            outputHeight = mOutputWidth;
        }
        float ratioMax = Math.max(outputWidth / mImageWidth, outputHeight / mImageHeight);
        float ratioWidth = Math.round(mImageWidth * ratioMax) / outputWidth;
        float ratioHeight = Math.round(mImageHeight * ratioMax) / outputHeight;
        if (mScaleType == GPUImage.ScaleType.CENTER_CROP) {
            float distHorizontal = (1 - 1 / ratioWidth) / 2;
            float distVertical = (1 - 1 / ratioHeight) / 2;
            textureCords = new float[]{
                    addDistance(textureCords[0], distHorizontal), addDistance(textureCords[1], distVertical),
                    addDistance(textureCords[2], distHorizontal), addDistance(textureCords[3], distVertical),
                    addDistance(textureCords[4], distHorizontal), addDistance(textureCords[5], distVertical),
                    addDistance(textureCords[6], distHorizontal), addDistance(textureCords[7], distVertical),
            };
        } else {
            cube = new float[]{
                    cube[0] / ratioHeight, cube[1] / ratioWidth,
                    cube[2] / ratioHeight, cube[3] / ratioWidth,
                    cube[4] / ratioHeight, cube[5] / ratioWidth,
                    cube[6] / ratioHeight, cube[7] / ratioWidth,
            };
        }
        mTextureRender.setCoordinates(cube, textureCords);
    }

    private float addDistance(float coordinate, float distance) {
        return coordinate == 0.0f ? distance : 1 - distance;
    }

    private void runOnDraw(Runnable runnable) {
        synchronized (mRunOnDraw) {
            mRunOnDraw.add(runnable);
        }
    }
}
