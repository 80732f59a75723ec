package com.zenvatec.coveer.friendme.moded;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

import com.zenvatec.coveer.modetools.LogUtils;

import java.io.IOException;

/**
 * Plays one video at a time on a TextureView with a MediaPlayer, reporting every change of state
 * to its OnStateChangeListener. A played-out video waits in PAUSE and start() plays it again.
 */
public class TextureVideoView extends TextureView implements TextureView.SurfaceTextureListener {

    private static final String TAG = "TextureVideoView";

    public enum MediaState {
        INIT, PREPARING, PLAYING, PAUSE, RELEASE
    }

    public interface OnStateChangeListener {
        void onSurfaceTextureDestroyed(SurfaceTexture surface);

        void onBuffering();

        void onPlaying();

        void onPrepare();

        void onSeek(int progress, int maxProgress);

        void onPause();

        void onStop();

        void playFinish();

        void onTextureViewAvaliable();

        void onVideoSizeChanged(int width, int height);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private MediaPlayer mMediaPlayer;
    private Surface mSurface;
    private MediaState mState = MediaState.INIT;
    private boolean mPrepared = false;
    private OnStateChangeListener mListener;

    private final Runnable mProgressTask = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null && mState == MediaState.PLAYING) {
                if (mListener != null) {
                    mListener.onSeek(mMediaPlayer.getCurrentPosition(), mMediaPlayer.getDuration());
                }
                mHandler.postDelayed(this, 500);
            }
        }
    };

    public TextureVideoView(Context context) {
        this(context, null);
    }

    public TextureVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextureVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setSurfaceTextureListener(this);
    }

    public void setOnStateChangeListener(OnStateChangeListener listener) {
        mListener = listener;
    }

    public MediaState getState() {
        return mState;
    }

    /**
     * Drops whatever was playing and starts preparing url; it plays as soon as it is prepared.
     */
    public void play(String url) {
        releasePlayer();
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                if (mListener != null) {
                    mListener.onPrepare();
                }
                if (mState == MediaState.PREPARING) {
                    start();
                }
            }
        });
        mMediaPlayer.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                if (mListener != null) {
                    if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                        mListener.onBuffering();
                    } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END
                            || what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                        if (mState == MediaState.PLAYING) {
                            mListener.onPlaying();
                        }
                    }
                }
                return false;
            }
        });
        mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mState = MediaState.PAUSE;
                if (mListener != null) {
                    mListener.playFinish();
                }
            }
        });
        mMediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtils.e(TAG, "error " + what + "," + extra);
                stop();
                return true;
            }
        });
        mMediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                if (mListener != null) {
                    mListener.onVideoSizeChanged(width, height);
                }
            }
        });
        try {
            mMediaPlayer.setDataSource(url);
            if (mSurface != null) {
                mMediaPlayer.setSurface(mSurface);
            }
            mState = MediaState.PREPARING;
            mMediaPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, url + " " + e);
            stop();
        }
    }

    /**
     * Plays the prepared or paused video.
     */
    public void start() {
        if (mMediaPlayer != null && mPrepared && mState != MediaState.PLAYING) {
            mMediaPlayer.start();
            mState = MediaState.PLAYING;
            if (mListener != null) {
                mListener.onPlaying();
            }
            mHandler.removeCallbacks(mProgressTask);
            mHandler.post(mProgressTask);
        }
    }

    public void pause() {
        if (mMediaPlayer != null && mState == MediaState.PLAYING) {
            mMediaPlayer.pause();
            mState = MediaState.PAUSE;
            mHandler.removeCallbacks(mProgressTask);
            if (mListener != null) {
                mListener.onPause();
            }
        }
    }

    /**
     * Releases the player; the view is then in RELEASE and play() may start a new video.
     */
    public void stop() {
        if (mMediaPlayer != null) {
            releasePlayer();
            mState = MediaState.RELEASE;
            if (mListener != null) {
                mListener.onStop();
            }
        }
    }

    private void releasePlayer() {
        mHandler.removeCallbacks(mProgressTask);
        if (mMediaPlayer != null) {
            MediaPlayer player = mMediaPlayer;
            mMediaPlayer = null;
            mPrepared = false;
            try {
                player.stop();
            } catch (IllegalStateException e) {
                // not prepared yet: nothing to stop
            }
            player.release();
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        mSurface = new Surface(surface);
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(mSurface);
        }
        if (mListener != null) {
            mListener.onTextureViewAvaliable();
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        if (mListener != null) {
            mListener.onSurfaceTextureDestroyed(surface);
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.setSurface(null);
        }
        if (mSurface != null) {
            mSurface.release();
            mSurface = null;
        }
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
    }
}
