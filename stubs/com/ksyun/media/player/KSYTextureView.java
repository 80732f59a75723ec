// Stand-in for KSYUN's KSYTextureView (the KSY player SDK is not served by any registry): a
// TextureView that plays through a KSYMediaPlayer (android.media.MediaPlayer) onto its own surface,
// fitting the video inside the view with its aspect ratio kept. Times are in milliseconds.
package com.ksyun.media.player;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import java.io.IOException;

public class KSYTextureView extends TextureView implements TextureView.SurfaceTextureListener {
    private final KSYMediaPlayer player;
    private Surface surface;

    public KSYTextureView(Context context) {
        this(context, null);
    }

    public KSYTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = new KSYMediaPlayer.Builder(context).build();
        player.setVideoSizeChangedHook(this::fitVideo);
        setSurfaceTextureListener(this);
    }

    /** Names the playback engine behind this stand-in. */
    public String getVersion() {
        return "android.media.MediaPlayer (KSY player stand-in)";
    }

    public void setOnPreparedListener(IMediaPlayer.OnPreparedListener listener) {
        player.setOnPreparedListener(listener);
    }

    public void setOnErrorListener(IMediaPlayer.OnErrorListener listener) {
        player.setOnErrorListener(listener);
    }

    public void setOnInfoListener(IMediaPlayer.OnInfoListener listener) {
        player.setOnInfoListener(listener);
    }

    public void setOnCompletionListener(IMediaPlayer.OnCompletionListener listener) {
        player.setOnCompletionListener(listener);
    }

    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    public void setLooping(boolean looping) {
        player.setLooping(looping);
    }

    public void setDataSource(String path) throws IOException {
        player.setDataSource(path);
    }

    /** Whether playback starts by itself once prepared (default true). */
    public void shouldAutoPlay(boolean autoPlay) {
        player.shouldAutoPlay(autoPlay);
    }

    public void prepareAsync() {
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void pause() {
        player.pause();
    }

    public void stop() {
        player.stop();
    }

    public void release() {
        player.release();
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }

    public boolean isPlaying() {
        return player.isPlaying();
    }

    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }

    public long getDuration() {
        return player.getDuration();
    }

    public int getVideoWidth() {
        return player.getVideoWidth();
    }

    public int getVideoHeight() {
        return player.getVideoHeight();
    }

    /** accurate: seek to the exact frame rather than the nearest key frame (Android 8+). */
    public void seekTo(long positionMs, boolean accurate) {
        player.seekTo(positionMs, accurate);
    }

    /** Going to the background: with keepPlaying false playback pauses (start() resumes it). */
    public void runInBackground(boolean keepPlaying) {
        if (!keepPlaying && player.isPlaying()) {
            player.pause();
        }
    }

    /** Back in the foreground: the surface is still attached, so there is nothing to restore. */
    public void runInForeground() {
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
        surface = new Surface(texture);
        player.setSurface(surface);
        fitVideo();
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
        fitVideo();
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
        if (surface != null) {
            try {
                player.setSurface(null);
            } catch (IllegalStateException released) {
                // the player was already released
            }
            surface.release();
            surface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture texture) {
    }

    /** A TextureView stretches the video to its size; this scales it back to fit inside. */
    private void fitVideo() {
        float viewW = getWidth();
        float viewH = getHeight();
        float videoW = player.getVideoWidth();
        float videoH = player.getVideoHeight();
        if (viewW <= 0 || viewH <= 0 || videoW <= 0 || videoH <= 0) {
            return;
        }
        float scale = Math.min(viewW / videoW, viewH / videoH);
        Matrix matrix = new Matrix();
        matrix.setScale(videoW * scale / viewW, videoH * scale / viewH, viewW / 2f, viewH / 2f);
        setTransform(matrix);
    }
}
