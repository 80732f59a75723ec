package com.ksyun.ts.shortvideo.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ksyun.ts.shortvideo.common.model.FilterInfo;
import com.ksyun.ts.shortvideo.common.model.MediaInfo;
import com.ksyun.ts.shortvideo.common.util.FFmpegTask;
import com.ksyun.ts.shortvideo.common.util.KLog;
import com.ksyun.ts.shortvideo.common.util.KSVSNotifier;
import com.ksyun.ts.shortvideo.common.util.PreviewRenderer;
import com.ksyun.ts.shortvideo.common.util.VideoProbe;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoEditor;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static com.ksyun.ts.shortvideo.common.util.DeviceUtil.tempVideoDir;

/**
 * The editor. The preview plays the video's sound with MediaPlayer and keeps its clock (the
 * picture goes to PreviewRenderer, which has no video pipeline to draw with), looping over the
 * chosen range. Composing cuts the range and crops or pads the picture to the chosen ratio with
 * ffmpeg; the filter is kept but not drawn, for the same reason as the picture.
 */
public class KSVSShortVideoEditorImpl implements IKSVSShortVideoEditor {
    private static final String TAG = KSVSShortVideoEditorImpl.class.getName();
    private static final int TIMER_INTERVAL = 100;
    private static final int INFO_COMPOSED = 20000;
    private static final int INFO_PLAYING = 20001;
    private static final int PROGRESS_COMPOSE = 20;
    private static final int ERROR_COMPOSE = -20001;
    private static final int ERROR_PREVIEW = -20002;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final KSVSNotifier mNotifier = new KSVSNotifier(IKSVSShortVideoListener.KSVS_LISTENER_TYPE_EDITOR);
    private final FFmpegTask mComposeTask = new FFmpegTask();
    private final RectF mCropRect = new RectF();

    private GLSurfaceView mSurfaceView;
    private MediaPlayer mPlayer;
    private boolean mPrepared;
    private boolean mUserPaused;
    private boolean mLifecyclePaused;
    private String mPath;
    private VideoProbe.Info mInfo;
    private long mRangeStart;
    private long mRangeEnd;
    private int mCropMode;
    private int mScaleMode;
    private FilterInfo mFilter;
    private IKSVSShortVideoTimerListener mTimerListener;

    private KSVSShortVideoEditorImpl(Context context) {
        mContext = context;
    }

    public static KSVSShortVideoEditorImpl getInstance(Context context) {
        return new KSVSShortVideoEditorImpl(context);
    }

    private final Runnable mTimer = new Runnable() {
        @Override
        public void run() {
            if (mPlayer == null) {
                return;
            }
            if (mPrepared) {
                long position = mPlayer.getCurrentPosition();
                if (mRangeEnd > mRangeStart && position >= mRangeEnd && mPlayer.isPlaying()) {
                    mPlayer.seekTo((int) mRangeStart);
                    position = mRangeStart;
                }
                if (mTimerListener != null) {
                    mTimerListener.onTimer(getEditPreviewDuration(), position);
                }
            }
            mHandler.postDelayed(this, TIMER_INTERVAL);
        }
    };

    @Override
    public void onInit() {
        mUserPaused = false;
        mLifecyclePaused = false;
    }

    @Override
    public void onDestroy() {
        stopPreview();
        mComposeTask.cancel();
        mTimerListener = null;
        mNotifier.setListener(null);
        mNotifier.clear();
    }

    @Override
    public void onPause() {
        mLifecyclePaused = true;
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
        if (mSurfaceView != null) {
            mSurfaceView.onPause();
        }
    }

    @Override
    public void onResume() {
        mLifecyclePaused = false;
        if (mSurfaceView != null) {
            mSurfaceView.onResume();
        }
        play();
    }

    @Override
    public void setDisplayPreview(GLSurfaceView surfaceView) {
        mSurfaceView = surfaceView;
        PreviewRenderer.attach(surfaceView);
    }

    @Override
    public void startPreview(String path) {
        stopPreview();
        mPath = path;
        mInfo = VideoProbe.read(path);
        mRangeStart = 0;
        mRangeEnd = 0;
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mPrepared = true;
                if (mRangeStart > 0) {
                    mp.seekTo((int) mRangeStart);
                }
                play();
            }
        });
        mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.seekTo((int) mRangeStart);
                play();
            }
        });
        mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                KLog.e(TAG, "preview error " + what + "/" + extra);
                mPrepared = false;
                mNotifier.error(ERROR_PREVIEW, "Preview failed: " + what + "/" + extra);
                return true;
            }
        });
        try {
            mPlayer.setDataSource(path);
            mPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            mNotifier.error(ERROR_PREVIEW, "Cannot play " + path + ": " + e.getMessage());
        }
        mHandler.post(mTimer);
    }

    /** Plays unless the user or the activity has paused the preview. */
    private void play() {
        if (mPrepared && !mUserPaused && !mLifecyclePaused && !mPlayer.isPlaying()) {
            mPlayer.start();
            mNotifier.info(INFO_PLAYING, null);
        }
    }

    @Override
    public void stopPreview() {
        mHandler.removeCallbacks(mTimer);
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
        mPrepared = false;
    }

    @Override
    public void pausePreview() {
        mUserPaused = true;
        if (mPrepared && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    @Override
    public void resumePreview() {
        mUserPaused = false;
        play();
    }

    @Override
    public void seekTo(long position) {
        if (mPrepared) {
            mPlayer.seekTo((int) position);
        }
    }

    @Override
    public void setFilter(FilterInfo filter) {
        mFilter = filter;
    }

    @Override
    public void setIKSVSShortVideoListener(IKSVSShortVideoListener listener) {
        mNotifier.setListener(listener);
    }

    @Override
    public void getVideoTimer(IKSVSShortVideoTimerListener listener) {
        mTimerListener = listener;
    }

    @Override
    public void setScaleCut(int crop, int scale) {
        mCropMode = crop;
        mScaleMode = scale;
        mCropRect.setEmpty();
    }

    /** Width / height of the chosen frame, turned on its side for a landscape video; 0 for none. */
    private float targetAspect() {
        float aspect;
        switch (mScaleMode) {
            case 3:
                aspect = 9f / 16f;
                break;
            case 4:
                aspect = 3f / 4f;
                break;
            case 5:
                aspect = 1f;
                break;
            default:
                return 0;
        }
        return isLandscape() ? 1f / aspect : aspect;
    }

    private float videoAspect() {
        if (mInfo == null || mInfo.displayWidth() <= 0 || mInfo.displayHeight() <= 0) {
            return 0;
        }
        return (float) mInfo.displayWidth() / mInfo.displayHeight();
    }

    @Override
    public float getCropScale() {
        float target = targetAspect();
        float video = videoAspect();
        if (mCropMode != 1 || target <= 0 || video <= 0) {
            return 0;
        }
        if (isLandscape()) {
            return video > target ? video / target - 1 : 0;
        }
        return target > video ? target / video - 1 : 0;
    }

    @Override
    public boolean isLandscape() {
        return mInfo != null && mInfo.displayWidth() > mInfo.displayHeight();
    }

    @Override
    public RectF getPreviewCropRect() {
        return mCropRect;
    }

    @Override
    public void setPreviewCrop(float left, float top, float right, float bottom) {
        mCropRect.set(left, top, right, bottom);
    }

    @Override
    public long getEditPreviewDuration() {
        if (mInfo != null && mInfo.duration > 0) {
            return mInfo.duration;
        }
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    @Override
    public void setEditPreviewRanges(long start, long end, boolean seek) {
        mRangeStart = Math.max(0, start);
        mRangeEnd = end;
        if (seek) {
            seekTo(mRangeStart);
        }
    }

    @Override
    public Bitmap getVideoThumbnailAtTime(long time, int width, int height) {
        return mPath == null ? null : VideoProbe.frameAt(mPath, time, width, height);
    }

    @Override
    public void startCompose() {
        if (mComposeTask.isRunning()) {
            return;
        }
        if (mPath == null) {
            mNotifier.error(ERROR_COMPOSE, "Nothing to compose");
            return;
        }
        File dir = tempVideoDir(mContext);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            mNotifier.error(ERROR_COMPOSE, "Cannot create " + dir);
            return;
        }
        final File out = new File(dir, "edit_" + System.currentTimeMillis() + ".mp4");
        mNotifier.progress(PROGRESS_COMPOSE, 0);
        mComposeTask.run(command(out), new FFmpegTask.Listener() {
            @Override
            public void onFinished(boolean success, int returnCode) {
                if (!success) {
                    out.delete();
                    mNotifier.error(ERROR_COMPOSE, "Compose failed, ffmpeg returned " + returnCode);
                    return;
                }
                mNotifier.progress(PROGRESS_COMPOSE, 100);
                Bundle bundle = KSVSNotifier.bundle(INFO_COMPOSED, out.getAbsolutePath());
                bundle.putSerializable("EDITOR_INFO_COMPOSE", composedInfo(out));
                mNotifier.info(bundle);
            }
        });
    }

    private static MediaInfo composedInfo(File file) {
        MediaInfo mediaInfo = new MediaInfo();
        mediaInfo.setUrl(file.getAbsolutePath());
        mediaInfo.setExt("mp4");
        mediaInfo.setTime(System.currentTimeMillis());
        VideoProbe.Info info = VideoProbe.read(file.getAbsolutePath());
        if (info != null) {
            mediaInfo.setDuration(info.duration);
            mediaInfo.setWidth(info.displayWidth());
            mediaInfo.setHeight(info.displayHeight());
        }
        return mediaInfo;
    }

    private List<String> command(File out) {
        List<String> args = new ArrayList<>();
        args.add("-y");
        if (mRangeStart > 0) {
            args.add("-ss");
            args.add(seconds(mRangeStart));
        }
        if (mRangeEnd > mRangeStart) {
            args.add("-t");
            args.add(seconds(mRangeEnd - mRangeStart));
        }
        args.add("-i");
        args.add(mPath);
        String frame = frameFilter();
        if (frame != null) {
            args.add("-vf");
            args.add(frame);
        }
        args.add("-c:v");
        args.add("libx264");
        args.add("-preset");
        args.add("veryfast");
        args.add("-c:a");
        args.add("aac");
        args.add(out.getAbsolutePath());
        return args;
    }

    private static String seconds(long ms) {
        return String.format(java.util.Locale.US, "%.3f", ms / 1000.0);
    }

    /**
     * Crop mode 1 cuts the picture to the chosen ratio, at the place the preview was dragged to
     * (centred when it cannot be dragged); mode 2 pads it to the ratio with black bars.
     */
    private String frameFilter() {
        float target = targetAspect();
        float video = videoAspect();
        if (target <= 0 || video <= 0) {
            return null;
        }
        int w = mInfo.displayWidth();
        int h = mInfo.displayHeight();
        if (mCropMode == 2) {
            int pw = w;
            int ph = h;
            if (video > target) {
                ph = Math.round(w / target);
            } else {
                pw = Math.round(h * target);
            }
            return "pad=" + FFmpegTask.even(pw + 1) + ":" + FFmpegTask.even(ph + 1) + ":(ow-iw)/2:(oh-ih)/2:black";
        }
        if (mCropMode == 1) {
            int cw = w;
            int ch = h;
            if (video > target) {
                cw = Math.round(h * target);
            } else {
                ch = Math.round(w / target);
            }
            cw = FFmpegTask.even(cw);
            ch = FFmpegTask.even(ch);
            int x = (w - cw) / 2;
            int y = (h - ch) / 2;
            float scale = getCropScale();
            if (scale > 0) {
                if (isLandscape()) {
                    x = clamp(Math.round(mCropRect.left / scale * (w - cw)), 0, w - cw);
                } else {
                    y = clamp(Math.round(mCropRect.top / scale * (h - ch)), 0, h - ch);
                }
            }
            return "crop=" + cw + ":" + ch + ":" + x + ":" + y;
        }
        return null;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }

    @Override
    public void stopCompose() {
        mComposeTask.cancel();
    }
}
