/*
 * Shows MediaPlayer video through OpenGL ES 2.0 with GPUImage filters. The constructor builds a
 * filter group that first samples the player's external texture and then passes the image through
 * a plain filter. It gives this group to a GPUImageRenderer, which is set up with the player's
 * surface texture before the renderer is attached. setFilter and setSourceSize pass straight to
 * that renderer. VideoRender is a self-contained renderer: it draws the player's frames with
 * TextureRender and uses a flag to report new frames.
 */
package com.zenvatec.coveer.fliterandcut;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.view.Surface;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

public class VideoSurfaceView extends GLSurfaceView {
    private static final String TAG = "VideoSurfaceView";
    private static final int SLEEP_TIME_MS = 1000;
    GPUImageRenderer mRenderer;

    private MediaPlayer mMediaPlayer = null;

    private static class VideoRender implements GLSurfaceView.Renderer,
            SurfaceTexture.OnFrameAvailableListener {


        private static String TAG = "VideoRender";
        /**
         * Set on the frame-available callback and cleared on the GL thread; both accesses are
         * guarded by the renderer's lock.
         */
        private boolean updateSurface = false;
        private SurfaceTexture mSurfaceTexture;
        private MediaPlayer mMediaPlayer;
        private TextureRender mTextureRender = new TextureRender();

        public VideoRender(Context context) {
        }

        /**
         * Must be called before the GL surface is created, because onSurfaceCreated gives the new
         * Surface to this player.
         */
        public void setMediaPlayer(MediaPlayer mp) {
            mMediaPlayer = mp;
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            synchronized (this) {
                if (updateSurface) {
                    // updateTexImage must run on the thread that owns the GL context, so the
                    // callback only raises the flag and the draw call does the update.
                    mSurfaceTexture.updateTexImage();
                    updateSurface = false;
                }
            }


            mTextureRender.drawFrame(mSurfaceTexture);
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            mTextureRender.surfaceCreated();
            mSurfaceTexture = new SurfaceTexture(mTextureRender.getTextureId());
            mSurfaceTexture.setOnFrameAvailableListener(this);
            // The player keeps its own reference to the Surface, so the local wrapper can be
            // released right after setSurface.
            Surface surface = new Surface(mSurfaceTexture);
            mMediaPlayer.setSurface(surface);

            surface.release();

            synchronized (this) {
                // Clears any frame flag raised before the texture was ready.
                updateSurface = false;
            }
        }

        @Override
        public synchronized void onFrameAvailable(SurfaceTexture surfaceTexture) {

            updateSurface = true;

        }
    }

    public VideoSurfaceView(Context context, MediaPlayer player) {
        super(context);
        // Must be called before setRenderer so that GLSurfaceView creates an ES 2.0 context.
        setEGLContextClientVersion(2);
        mMediaPlayer = player;
        // External texture from the player first, then a pass-through filter
        GPUImageFilterGroup filterGroup=new GPUImageFilterGroup();
        filterGroup.addFilter(new GPUImageExtTexFilter());
        filterGroup.addFilter(new GPUImageFilter());
        mRenderer=new GPUImageRenderer(filterGroup);
        // The surface texture is tied to the player before setRenderer, so the GL thread starts
        // with the source already connected.
        mRenderer.setUpSurfaceTexture(mMediaPlayer);


        setRenderer(mRenderer);


    }
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    }
    public void setFilter(GPUImageFilter filter){
        mRenderer.setFilter(filter);
    }

    public void setSourceSize(int width, int height) {
        mRenderer.setSourceSize(width,height);
    }
}
