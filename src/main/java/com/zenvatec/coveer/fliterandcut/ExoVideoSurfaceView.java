package com.zenvatec.coveer.fliterandcut;

import android.content.Context;
import android.opengl.GLSurfaceView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;

/**
 * VideoSurfaceView for ExoPlayer: shows the player's video through a GPUImage filter.
 */
public class ExoVideoSurfaceView extends GLSurfaceView {
    public GPUImageRenderer mRenderer;

    public ExoVideoSurfaceView(Context context, SimpleExoPlayer player) {
        super(context);
        setEGLContextClientVersion(2);
        GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();
        filterGroup.addFilter(new GPUImageExtTexFilter());
        filterGroup.addFilter(new GPUImageFilter());
        mRenderer = new GPUImageRenderer(filterGroup);
        mRenderer.setUpSurfaceTexture(player);
        setRenderer(mRenderer);
    }

    public void setFilter(GPUImageFilter filter) {
        mRenderer.setFilter(filter);
    }

    public void setSourceSize(int width, int height) {
        mRenderer.setSourceSize(width, height);
    }
}
