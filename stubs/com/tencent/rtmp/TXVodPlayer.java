// Stand-in for Tencent's VOD player (LiteAV SDK, not served by any registry): plays through
// android.media.MediaPlayer on a TextureView placed inside the TXCloudVideoView, keeps the player's
// state (URL, playing/paused, loop, mute, auto-play, render mode) and reports the play events the
// app listens for: PLAY_EVT_RCV_FIRST_I_FRAME when playback first starts (or its first frame is
// shown), PLAY_EVT_PLAY_END at the end, and an error event when the media cannot be played.
// Times are in seconds, as in the SDK.
package com.tencent.rtmp;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.IOException;

public class TXVodPlayer {
    /** Event sent when the media cannot be opened or played (the SDK's "network disconnected"). */
    private static final int PLAY_ERR_NET_DISCONNECT = -2301;

    private final Context context;
    private TXCloudVideoView playerView;
    private TextureView textureView;
    private Surface surface;
    private MediaPlayer mediaPlayer;
    private ITXVodPlayListener listener;

    private String url;
    private int renderMode = TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION;
    private boolean autoPlay = true;
    private boolean mute;
    private boolean loop;
    private boolean hardwareDecode;
    /** What the caller asked for: true after startPlay with auto-play or resume, false after pause/stop/end. */
    private boolean playing;
    private boolean prepared;
    private boolean firstFrameSent;
    private int pendingSeekMs = -1;
    private int bufferedPercent;

    public TXVodPlayer(Context context) {
        this.context = context;
    }

    public void setVodListener(ITXVodPlayListener listener) {
        this.listener = listener;
    }

    /** Puts this player's video surface into the view (and takes it out of the previous one). */
    public void setPlayerView(TXCloudVideoView view) {
        if (textureView != null && textureView.getParent() instanceof ViewGroup) {
            ((ViewGroup) textureView.getParent()).removeView(textureView);
        }
        playerView = view;
        if (view == null) {
            return;
        }
        if (textureView == null) {
            textureView = new TextureView(view.getContext());
            textureView.setSurfaceTextureListener(new SurfaceListener());
        }
        attachTextureView();
    }

    public void setRenderMode(int mode) {
        renderMode = mode;
        applyRenderMode();
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setMute(boolean mute) {
        this.mute = mute;
        if (mediaPlayer != null) {
            float volume = mute ? 0f : 1f;
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public void setLoop(boolean loop) {
        this.loop = loop;
        if (mediaPlayer != null) {
            mediaPlayer.setLooping(loop);
        }
    }

    /** Recorded only: MediaPlayer picks its decoders itself. */
    public void enableHardwareDecode(boolean enable) {
        hardwareDecode = enable;
    }

    /**
     * Stops what was playing and opens the URL or local path; playback starts once it is prepared
     * if auto-play is on, otherwise at resume(). Returns 0, or -1 when the source cannot be opened.
     */
    public int startPlay(String playUrl) {
        stopPlay(false);
        url = playUrl;
        playing = autoPlay;
        firstFrameSent = false;
        bufferedPercent = playUrl != null && playUrl.startsWith("http") ? 0 : 100;
        if (textureView != null) {
            attachTextureView();
            textureView.setVisibility(View.VISIBLE);
        }
        MediaPlayer mp = new MediaPlayer();
        mediaPlayer = mp;
        mp.setOnPreparedListener(p -> {
            prepared = true;
            if (pendingSeekMs >= 0) {
                p.seekTo(pendingSeekMs);
                pendingSeekMs = -1;
            }
            if (playing) {
                p.start();
                firstFrame();
            }
            applyRenderMode();
        });
        mp.setOnInfoListener((p, what, extra) -> {
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                firstFrame();
            }
            return false;
        });
        mp.setOnVideoSizeChangedListener((p, width, height) -> applyRenderMode());
        mp.setOnBufferingUpdateListener((p, percent) -> bufferedPercent = percent);
        mp.setOnCompletionListener(p -> {
            playing = false;
            Bundle param = new Bundle();
            param.putInt("EVT_PLAY_PROGRESS", (int) getCurrentPlaybackTime());
            param.putInt("EVT_PLAY_DURATION", (int) getDuration());
            sendEvent(TXLiveConstants.PLAY_EVT_PLAY_END, param);
        });
        mp.setOnErrorListener((p, what, extra) -> {
            playing = false;
            prepared = false;
            sendError("MediaPlayer error " + what + "/" + extra);
            return true;
        });
        try {
            if (playUrl != null && (playUrl.startsWith("content:") || playUrl.startsWith("android.resource:"))) {
                mp.setDataSource(context, Uri.parse(playUrl));
            } else {
                mp.setDataSource(playUrl);
            }
            mp.setLooping(loop);
            float volume = mute ? 0f : 1f;
            mp.setVolume(volume, volume);
            if (surface != null) {
                mp.setSurface(surface);
            }
            mp.prepareAsync();
            return 0;
        } catch (IOException | RuntimeException e) {
            releaseMediaPlayer();
            playing = false;
            sendError("cannot open " + playUrl + ": " + e);
            return -1;
        }
    }

    /** Ends playback and frees the decoder; with clearLastFrame the last frame is hidden too. */
    public int stopPlay(boolean clearLastFrame) {
        playing = false;
        releaseMediaPlayer();
        if (clearLastFrame && textureView != null) {
            textureView.setVisibility(View.INVISIBLE);
        }
        return 0;
    }

    public void pause() {
        playing = false;
        if (prepared && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
    }

    /** Continues playback; after the end event it starts again from the beginning. */
    public void resume() {
        playing = true;
        if (prepared) {
            mediaPlayer.start();
            firstFrame();
        }
    }

    /** Moves to the given time in seconds. */
    public void seek(float seconds) {
        int ms = (int) (seconds * 1000);
        if (prepared) {
            mediaPlayer.seekTo(ms);
        } else if (mediaPlayer != null) {
            pendingSeekMs = ms;
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    /** Length of the media in seconds, 0 until it is prepared. */
    public float getDuration() {
        return prepared ? mediaPlayer.getDuration() / 1000f : 0f;
    }

    /** Position in seconds, 0 until the media is prepared. */
    public float getCurrentPlaybackTime() {
        return prepared ? mediaPlayer.getCurrentPosition() / 1000f : 0f;
    }

    /** How far the media is buffered, in seconds (local files count as fully buffered). */
    public float getPlayableDuration() {
        return getDuration() * bufferedPercent / 100f;
    }

    public int getWidth() {
        return prepared ? mediaPlayer.getVideoWidth() : 0;
    }

    public int getHeight() {
        return prepared ? mediaPlayer.getVideoHeight() : 0;
    }

    private void attachTextureView() {
        if (playerView != null && textureView.getParent() == null) {
            playerView.addView(textureView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        }
    }

    private void releaseMediaPlayer() {
        prepared = false;
        pendingSeekMs = -1;
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    private void firstFrame() {
        if (!firstFrameSent) {
            firstFrameSent = true;
            sendEvent(TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME, new Bundle());
        }
    }

    private void sendEvent(int event, Bundle param) {
        if (listener != null) {
            listener.onPlayEvent(this, event, param);
        }
    }

    private void sendError(String message) {
        Bundle param = new Bundle();
        param.putString("EVT_MSG", message);
        sendEvent(PLAY_ERR_NET_DISCONNECT, param);
    }

    /** A TextureView stretches the video to its size; this scales it back to fit or to fill. */
    private void applyRenderMode() {
        if (textureView == null || !prepared) {
            return;
        }
        float viewW = textureView.getWidth();
        float viewH = textureView.getHeight();
        float videoW = mediaPlayer.getVideoWidth();
        float videoH = mediaPlayer.getVideoHeight();
        if (viewW <= 0 || viewH <= 0 || videoW <= 0 || videoH <= 0) {
            return;
        }
        float scale = renderMode == TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN
                ? Math.max(viewW / videoW, viewH / videoH)
                : Math.min(viewW / videoW, viewH / videoH);
        Matrix matrix = new Matrix();
        matrix.setScale(videoW * scale / viewW, videoH * scale / viewH, viewW / 2f, viewH / 2f);
        textureView.setTransform(matrix);
    }

    private final class SurfaceListener implements TextureView.SurfaceTextureListener {
        @Override
        public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
            surface = new Surface(texture);
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(surface);
            }
            applyRenderMode();
        }

        @Override
        public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            applyRenderMode();
        }

        @Override
        public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
            if (mediaPlayer != null) {
                mediaPlayer.setSurface(null);
            }
            if (surface != null) {
                surface.release();
                surface = null;
            }
            return true;
        }

        @Override
        public void onSurfaceTextureUpdated(SurfaceTexture texture) {
        }
    }
}
