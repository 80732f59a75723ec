package com.ksyun.ts.shortvideo.recording;

import android.content.Context;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.SystemClock;

import com.ksyun.media.streamer.capture.CameraCapture;
import com.ksyun.ts.shortvideo.common.model.FilterInfo;
import com.ksyun.ts.shortvideo.common.model.MusicInfo;
import com.ksyun.ts.shortvideo.common.util.FFmpegTask;
import com.ksyun.ts.shortvideo.common.util.KLog;
import com.ksyun.ts.shortvideo.common.util.KSVSNotifier;
import com.ksyun.ts.shortvideo.common.util.PreviewRenderer;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoListener;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoRecording;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import static com.ksyun.ts.shortvideo.common.util.DeviceUtil.tempVideoDir;

/**
 * Segmented recording. Each start/stop pair makes one segment file in this session's folder,
 * recorded at the speed chosen for it; stop(true) joins the segments with ffmpeg, applying each
 * segment's speed, the voice volume and the background music at its volume. The background music
 * plays while a segment records. The camera is KSY's CameraCapture: in this build it holds no
 * camera or microphone, so a segment holds what it would give for the time it recorded, black
 * frames and silence (written by ffmpeg), and the preview is PreviewRenderer's.
 */
public class KSVSShortVideoRecordingImpl implements IKSVSShortVideoRecording {
    private static final String TAG = KSVSShortVideoRecordingImpl.class.getName();
    private static final int INFO_STARTED = 10000;
    private static final int INFO_STOPPED = 10001;
    private static final int INFO_COMPOSED = 10002;
    private static final int ERROR_COMPOSE = -5001;
    private static final int ERROR_START_NOT_STOPPED = -230004;
    private static final int ERROR_START_OTHER = -230005;

    private final Context mContext;
    private final KSVSNotifier mNotifier = new KSVSNotifier(IKSVSShortVideoListener.KSVS_LISTENER_TYPE_RECORD);
    private final FFmpegTask mComposeTask = new FFmpegTask();
    private final List<Segment> mSegments = new ArrayList<>();

    private CameraCapture mCameraCapture;
    private GLSurfaceView mSurfaceView;
    private File mSessionDir;
    private Segment mCurrent;
    private boolean mPreviewing;
    private boolean mRecording;
    private boolean mFrontCamera = true;
    private boolean mFlash;
    private boolean mBeauty = true;
    private FilterInfo mFilter;
    private int mExposure = 50;
    private float mVoiceVolume = 1f;
    private float mMusicVolume = 1f;
    private float mSpeed = 1f;
    private MusicInfo mMusic;
    private MediaPlayer mMusicPlayer;
    private int mWritingSegments;
    private boolean mComposeWhenWritten;

    private static class Segment {
        final File file;
        final float speed;
        final long start = SystemClock.elapsedRealtime();

        Segment(File file, float speed) {
            this.file = file;
            this.speed = speed;
        }
    }

    private KSVSShortVideoRecordingImpl(Context context) {
        mContext = context;
    }

    public static KSVSShortVideoRecordingImpl getInstance(Context context) {
        return new KSVSShortVideoRecordingImpl(context);
    }

    @Override
    public void onInit() {
        mCameraCapture = new CameraCapture(mContext);
        mSessionDir = new File(tempVideoDir(mContext), "record_" + System.currentTimeMillis());
    }

    @Override
    public void onDestroy() {
        mRecording = false;
        mPreviewing = false;
        mComposeTask.cancel();
        mComposeWhenWritten = false;
        releaseMusic();
        for (Segment segment : mSegments) {
            segment.file.delete();
        }
        mSegments.clear();
        if (mSessionDir != null) {
            mSessionDir.delete();
        }
        mNotifier.setListener(null);
        mNotifier.clear();
    }

    @Override
    public void onPause() {
        mPreviewing = false;
        pauseMusic();
        if (mSurfaceView != null) {
            mSurfaceView.onPause();
        }
    }

    @Override
    public void onResume() {
        if (mSurfaceView != null) {
            mSurfaceView.onResume();
        }
    }

    @Override
    public void setDisplayPreview(GLSurfaceView surfaceView) {
        mSurfaceView = surfaceView;
        PreviewRenderer.attach(surfaceView);
    }

    @Override
    public CameraCapture getCameraCapture() {
        return mCameraCapture;
    }

    @Override
    public void startCameraPreview() {
        mPreviewing = true;
        if (mSurfaceView != null) {
            mSurfaceView.requestRender();
        }
    }

    @Override
    public void start() {
        if (mRecording) {
            mNotifier.error(ERROR_START_NOT_STOPPED, "The last segment is still recording");
            return;
        }
        if (!mPreviewing) {
            mNotifier.error(ERROR_START_OTHER, "The camera preview has not started");
            return;
        }
        File file = new File(mSessionDir, String.format(Locale.US, "segment_%03d.mp4", mSegments.size() + 1));
        try {
            if (!mSessionDir.isDirectory() && !mSessionDir.mkdirs()) {
                throw new IOException("Cannot create " + mSessionDir);
            }
        } catch (IOException e) {
            mNotifier.error(ERROR_START_OTHER, e.getMessage());
            return;
        }
        mCurrent = new Segment(file, mSpeed);
        mRecording = true;
        if (mMusicPlayer != null) {
            mMusicPlayer.start();
        }
        mNotifier.info(INFO_STARTED, file.getAbsolutePath());
    }

    @Override
    public void stop(boolean compose) {
        if (mRecording) {
            mRecording = false;
            pauseMusic();
            mSegments.add(mCurrent);
            writeSegment(mCurrent, SystemClock.elapsedRealtime() - mCurrent.start);
            mNotifier.info(INFO_STOPPED, mCurrent.file.getAbsolutePath());
            mCurrent = null;
        }
        if (compose && mWritingSegments > 0) {
            mComposeWhenWritten = true;
        } else if (compose) {
            compose();
        }
    }

    /** What the camera without a device gives for a segment: black frames and silence. */
    private void writeSegment(final Segment segment, long duration) {
        List<String> args = Arrays.asList("-y", "-f", "lavfi", "-i", "color=c=black:s=360x640:r=15",
                "-f", "lavfi", "-i", "anullsrc=r=44100:cl=stereo",
                "-t", String.format(Locale.US, "%.3f", Math.max(duration, 100) / 1000.0),
                "-c:v", "libx264", "-pix_fmt", "yuv420p", "-c:a", "aac", segment.file.getAbsolutePath());
        mWritingSegments++;
        new FFmpegTask().run(args, new FFmpegTask.Listener() {
            @Override
            public void onFinished(boolean success, int returnCode) {
                if (!success) {
                    KLog.e(TAG, "segment not written: " + segment.file);
                }
                // A compose asked for while segments were being written runs after the last one.
                if (--mWritingSegments == 0 && mComposeWhenWritten) {
                    mComposeWhenWritten = false;
                    compose();
                }
            }
        });
    }

    private void compose() {
        if (mComposeTask.isRunning()) {
            return;
        }
        if (mSegments.isEmpty()) {
            mNotifier.error(ERROR_COMPOSE, "No recorded segment");
            return;
        }
        final File out = new File(tempVideoDir(mContext), "record_" + System.currentTimeMillis() + ".mp4");
        mComposeTask.run(command(out), new FFmpegTask.Listener() {
            @Override
            public void onFinished(boolean success, int returnCode) {
                if (!success) {
                    out.delete();
                    mNotifier.error(ERROR_COMPOSE, "Compose failed, ffmpeg returned " + returnCode);
                    return;
                }
                Bundle bundle = KSVSNotifier.bundle(INFO_COMPOSED, out.getAbsolutePath());
                bundle.putString("record_info_record_video_path", out.getAbsolutePath());
                mNotifier.info(bundle);
            }
        });
    }

    private List<String> command(File out) {
        List<String> args = new ArrayList<>();
        args.add("-y");
        StringBuilder filter = new StringBuilder();
        StringBuilder concat = new StringBuilder();
        for (int i = 0; i < mSegments.size(); i++) {
            Segment segment = mSegments.get(i);
            args.add("-i");
            args.add(segment.file.getAbsolutePath());
            String speed = String.format(Locale.US, "%.2f", segment.speed);
            filter.append(String.format(Locale.US, "[%d:v]setpts=PTS/%s[v%d];[%d:a]atempo=%s,volume=%.2f[a%d];",
                    i, speed, i, i, speed, mVoiceVolume, i));
            concat.append("[v").append(i).append("][a").append(i).append(']');
        }
        filter.append(concat).append("concat=n=").append(mSegments.size()).append(":v=1:a=1[v][voice]");
        String audio = "[voice]";
        if (mMusic != null && mMusic.getPath() != null && new File(mMusic.getPath()).isFile()) {
            args.add("-stream_loop");
            args.add("-1");
            args.add("-i");
            args.add(mMusic.getPath());
            filter.append(String.format(Locale.US, ";[%d:a]volume=%.2f[music];[voice][music]amix=inputs=2:duration=first[mix]",
                    mSegments.size(), mMusicVolume));
            audio = "[mix]";
        }
        args.add("-filter_complex");
        args.add(filter.toString());
        args.add("-map");
        args.add("[v]");
        args.add("-map");
        args.add(audio);
        args.add("-c:v");
        args.add("libx264");
        args.add("-preset");
        args.add("veryfast");
        args.add("-c:a");
        args.add("aac");
        args.add(out.getAbsolutePath());
        return args;
    }

    @Override
    public boolean isRecording() {
        return mRecording;
    }

    @Override
    public void deleteLastRecordFile() {
        if (!mSegments.isEmpty()) {
            Segment last = mSegments.remove(mSegments.size() - 1);
            if (!last.file.delete()) {
                KLog.w(TAG, "segment not deleted: " + last.file);
            }
        }
    }

    @Override
    public int getRecordedFilesCount() {
        return mSegments.size();
    }

    @Override
    public void setBackgroudMusic(MusicInfo musicInfo) {
        releaseMusic();
        mMusic = musicInfo;
        if (musicInfo == null || musicInfo.getPath() == null || !new File(musicInfo.getPath()).isFile()) {
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(musicInfo.getPath());
            player.setLooping(true);
            player.setVolume(mMusicVolume, mMusicVolume);
            player.prepare();
            mMusicPlayer = player;
            if (mRecording) {
                player.start();
            }
        } catch (IOException | RuntimeException e) {
            KLog.e(TAG, "background music not playable: " + e.getMessage());
            player.release();
        }
    }

    private void pauseMusic() {
        if (mMusicPlayer != null && mMusicPlayer.isPlaying()) {
            mMusicPlayer.pause();
        }
    }

    private void releaseMusic() {
        if (mMusicPlayer != null) {
            mMusicPlayer.release();
            mMusicPlayer = null;
        }
    }

    @Override
    public void enableBeauty(boolean enable) {
        mBeauty = enable;
    }

    @Override
    public void setFilter(FilterInfo filter) {
        mFilter = filter;
    }

    @Override
    public void setFlash(boolean open) {
        mFlash = open && !mFrontCamera;
    }

    @Override
    public boolean switchCamera() {
        mFrontCamera = !mFrontCamera;
        if (mFrontCamera) {
            mFlash = false;
        }
        return mFrontCamera;
    }

    @Override
    public int getExposureCompensation() {
        return mExposure;
    }

    @Override
    public void setExposureCompensation(int value) {
        mExposure = Math.max(0, Math.min(100, value));
    }

    @Override
    public float getVoiceVolume() {
        return mVoiceVolume;
    }

    @Override
    public void setVoiceVolume(float volume) {
        mVoiceVolume = Math.max(0f, Math.min(1f, volume));
    }

    @Override
    public float getMuiscVolume() {
        return mMusicVolume;
    }

    @Override
    public void setMuiscVolume(float volume) {
        mMusicVolume = Math.max(0f, Math.min(1f, volume));
        if (mMusicPlayer != null) {
            mMusicPlayer.setVolume(mMusicVolume, mMusicVolume);
        }
    }

    @Override
    public void onSpeedClick(float speed) {
        mSpeed = Math.max(0.5f, Math.min(2f, speed));
    }

    @Override
    public void setIKSVSShortVideoListener(IKSVSShortVideoListener listener) {
        mNotifier.setListener(listener);
    }
}
