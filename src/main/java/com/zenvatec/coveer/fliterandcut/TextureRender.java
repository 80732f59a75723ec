package com.zenvatec.coveer.fliterandcut;

import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.util.TextureRotationUtil;

/**
 * Draws the frame held in a SurfaceTexture's external texture through a GPUImage filter into the
 * surface current on the GL thread. The filter must start with a GPUImageExtTexFilter, which reads
 * the external texture. Every method runs on the GL thread.
 * <p>
 * The SurfaceTexture's transform matrix is not applied: the texture is sampled in GPUImage's own
 * orientation, and callers turn rotated video upright with setCoordinates.
 */
public class TextureRender {

    /**
     * Full-screen quad, in the vertex order GPUImage's texture coordinates expect.
     */
    static final float[] CUBE = {
            -1.0f, -1.0f,
            1.0f, -1.0f,
            -1.0f, 1.0f,
            1.0f, 1.0f,
    };

    private int mTextureId = -1;
    private GPUImageFilter mFilter;
    private int mOutputWidth;
    private int mOutputHeight;
    private final FloatBuffer mCubeBuffer;
    private final FloatBuffer mTextureBuffer;

    /**
     * Draws the frame unfiltered.
     */
    public TextureRender() {
        this(new GPUImageExtTexFilter());
    }

    public TextureRender(GPUImageFilter filter) {
        mFilter = filter;
        mCubeBuffer = ByteBuffer.allocateDirect(CUBE.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        mTextureBuffer = ByteBuffer.allocateDirect(TextureRotationUtil.TEXTURE_NO_ROTATION.length * 4)
                .order(ByteOrder.nativeOrder()).asFloatBuffer();
        setCoordinates(CUBE, TextureRotationUtil.TEXTURE_NO_ROTATION);
    }

    public int getTextureId() {
        return mTextureId;
    }

    /**
     * Creates the external texture the SurfaceTexture is to be built on, and the filter's programs.
     */
    public void surfaceCreated() {
        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mTextureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mTextureId);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameterf(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_S, GLES20.GL_CLAMP_TO_EDGE);
        GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_WRAP_T, GLES20.GL_CLAMP_TO_EDGE);
        mFilter.ifNeedInit();
    }

    public void surfaceChanged(int width, int height) {
        mOutputWidth = width;
        mOutputHeight = height;
        GLES20.glViewport(0, 0, width, height);
        mFilter.onOutputSizeChanged(width, height);
    }

    public void setFilter(GPUImageFilter filter) {
        GPUImageFilter old = mFilter;
        mFilter = filter;
        if (old != null && old != filter) {
            old.destroy();
        }
        mFilter.ifNeedInit();
        if (mOutputWidth > 0) {
            mFilter.onOutputSizeChanged(mOutputWidth, mOutputHeight);
        }
    }

    /**
     * Vertex and texture coordinates in GPUImage's layout (CUBE and
     * TextureRotationUtil), for scaling and rotating the frame.
     */
    public void setCoordinates(float[] cube, float[] textureCoordinates) {
        mCubeBuffer.clear();
        mCubeBuffer.put(cube).position(0);
        mTextureBuffer.clear();
        mTextureBuffer.put(textureCoordinates).position(0);
    }

    /**
     * Draws the frame last latched with updateTexImage. Without surfaceChanged the current viewport
     * gives the output size.
     */
    public void drawFrame(SurfaceTexture st) {
        if (mOutputWidth == 0) {
            int[] viewport = new int[4];
            GLES20.glGetIntegerv(GLES20.GL_VIEWPORT, viewport, 0);
            surfaceChanged(viewport[2], viewport[3]);
        }
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
        mFilter.onDraw(mTextureId, mCubeBuffer, mTextureBuffer);
    }

    public void release() {
        mFilter.destroy();
        if (mTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
            mTextureId = -1;
        }
    }
}
