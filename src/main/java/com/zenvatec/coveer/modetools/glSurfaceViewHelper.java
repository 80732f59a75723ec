package com.zenvatec.coveer.modetools;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 自定义渲染器
 */
public class glSurfaceViewHelper extends GLSurfaceView {
    /**
     * These debug flags log every GL call and check for a GL error after each one.
     */
    public glSurfaceViewHelper(Context context) {
        super(context);
        this.setDebugFlags(GLSurfaceView.DEBUG_LOG_GL_CALLS
                | GLSurfaceView.DEBUG_CHECK_GL_ERROR);
        // setRenderer starts the render thread and may be called only once per view. queueEvent
        // needs it to have been called already.
        mRenderer = new DemoRenderer();
        setRenderer(mRenderer);
    }

    public glSurfaceViewHelper(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setDebugFlags(GLSurfaceView.DEBUG_LOG_GL_CALLS
                | GLSurfaceView.DEBUG_CHECK_GL_ERROR);
        mRenderer = new DemoRenderer();
        setRenderer(mRenderer);
    }

    /**
     * Returning true consumes every touch, so views behind this one get none. The queued runnable
     * runs on the GL thread and does nothing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent evt) {
        /**
         * Queue a runnable to be run on the GL rendering thread. This can be
         * used to communicate with the Renderer on the rendering thread. Must
         * not be called before a renderer has been set.
         */
        this.queueEvent(new Runnable() {
            @Override
            public void run() {
            }
        });
        return true;
    }
    DemoRenderer mRenderer;

    /**
     * All callbacks run on the GL thread and are empty, so nothing is drawn.
     */
    class DemoRenderer implements GLSurfaceView.Renderer {
        @Override
        public void onDrawFrame(GL10 gl) {
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
        }
    }

}
