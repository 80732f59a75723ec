package com.ksyun.ts.shortvideo.common.util;

import android.opengl.GLES20;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The preview's renderer. This build has no KSY capture or effects pipeline to draw camera or
 * video frames with, so the preview is cleared to black. attach gives a GLSurfaceView its GL
 * context and this renderer, which GLSurfaceView needs before its surface appears.
 */
public class PreviewRenderer implements GLSurfaceView.Renderer {

    public static void attach(GLSurfaceView surfaceView) {
        surfaceView.setEGLContextClientVersion(2);
        surfaceView.setRenderer(new PreviewRenderer());
        surfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glClearColor(0f, 0f, 0f, 1f);
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
    }
}
