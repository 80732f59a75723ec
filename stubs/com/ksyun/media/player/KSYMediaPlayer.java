// Stand-in for KSYUN's KSYMediaPlayer (the KSY player SDK is not served by any registry): wraps
// android.media.MediaPlayer and passes its callbacks on as IMediaPlayer listeners. As in the SDK,
// playback starts by itself once prepared unless shouldAutoPlay(false) was called; an error the
// listener does not handle ends with onCompletion. Calls that MediaPlayer would refuse in its current
// state (start/pause/seek before prepare, stop twice) are absorbed. Times are in milliseconds.
package com.ksyun.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;

public class KSYMediaPlayer implements IMediaPlayer {
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private boolean autoPlay = true;
    private boolean prepared;
    private boolean released;
    private OnPreparedListener onPreparedListener;
    private OnCompletionListener onCompletionListener;
    private OnErrorListener onErrorListener;
    private OnInfoListener onInfoListener;
    private Runnable videoSizeChangedHook;

    private KSYMediaPlayer() {
        mediaPlayer.setOnPreparedListener(mp -> {
            prepared = true;
            if (autoPlay) {
                mp.start();
            }
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(this);
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(this);
            }
        });
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            prepared = false;
            return onErrorListener != null && onErrorListener.onError(this, what, extra);
        });
        mediaPlayer.setOnInfoListener((mp, what, extra) ->
                onInfoListener != null && onInfoListener.onInfo(this, what, extra));
        mediaPlayer.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (videoSizeChangedHook != null) {
                videoSizeChangedHook.run();
            }
        });
    }

    public static class Builder {
        public Builder(Context context) {
        }

        public KSYMediaPlayer build() {
            return new KSYMediaPlayer();
        }
    }

    public void setOnPreparedListener(OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnCompletionListener(OnCompletionListener listener) {
        onCompletionListener = listener;
    }

    public void setOnErrorListener(OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(OnInfoListener listener) {
        onInfoListener = listener;
    }

    /** Whether playback starts by itself once prepared (default true). */
    public void shouldAutoPlay(boolean autoPlay) {
        this.autoPlay = autoPlay;
    }

    public void setDataSource(Context context, Uri uri) throws IOException {
        mediaPlayer.setDataSource(context, uri);
    }

    public void setDataSource(String path) throws IOException {
        mediaPlayer.setDataSource(path);
    }

    public void prepareAsync() {
        mediaPlayer.prepareAsync();
    }

    /** Starts or resumes; before the media is prepared it makes playback start once prepared. */
    public void start() {
        if (prepared) {
            mediaPlayer.start();
        } else {
            autoPlay = true;
        }
    }

    /** Pauses; before the media is prepared it keeps playback from starting by itself. */
    public void pause() {
        if (prepared) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        } else {
            autoPlay = false;
        }
    }

    /** Stops playback; the media must be prepared again (prepareAsync) to play. */
    public void stop() {
        if (prepared) {
            prepared = false;
            mediaPlayer.stop();
        }
    }

    public void reset() {
        prepared = false;
        mediaPlayer.reset();
    }

    public void release() {
        prepared = false;
        released = true;
        mediaPlayer.release();
    }

    public void setDisplay(SurfaceHolder holder) {
        mediaPlayer.setDisplay(holder);
    }

    public void setSurface(Surface surface) {
        mediaPlayer.setSurface(surface);
    }

    public void setScreenOnWhilePlaying(boolean screenOn) {
        mediaPlayer.setScreenOnWhilePlaying(screenOn);
    }

    public void setVideoScalingMode(int mode) {
        mediaPlayer.setVideoScalingMode(mode);
    }

    public void setVolume(float left, float right) {
        mediaPlayer.setVolume(left, right);
    }

    public void setLooping(boolean looping) {
        mediaPlayer.setLooping(looping);
    }

    public boolean isPlaying() {
        return !released && mediaPlayer.isPlaying();
    }

    public long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public int getVideoWidth() {
        return prepared ? mediaPlayer.getVideoWidth() : 0;
    }

    public int getVideoHeight() {
        return prepared ? mediaPlayer.getVideoHeight() : 0;
    }

    /**
     * accurate: seek to the exact frame rather than the nearest key frame (Android 8+). Ignored
     * until the media is prepared.
     */
    public void seekTo(long positionMs, boolean accurate) {
        if (!prepared) {
            return;
        }
        if (Build.VERSION.SDK_INT >= 26) {
            mediaPlayer.seekTo(positionMs, accurate ? MediaPlayer.SEEK_CLOSEST : MediaPlayer.SEEK_PREVIOUS_SYNC);
        } else {
            mediaPlayer.seekTo((int) positionMs);
        }
    }

    void setVideoSizeChangedHook(Runnable hook) {
        videoSizeChangedHook = hook;
    }
}
