package com.zenvatec.coveer.fliterandcut;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Bundle;
import android.os.Parcel;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.google.android.exoplayer2.Player;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.audio.AudioData;
import com.zenvatec.coveer.audio.MyLinearLayoutManager;
import com.zenvatec.coveer.audio.TimeScaleView;
import com.zenvatec.coveer.cut.DisplayUtil;
import com.zenvatec.coveer.cut.RangeSeekBar;
import com.zenvatec.coveer.cut.RecordOpreation;
import com.zenvatec.coveer.cut.VideoEditAdapter;
import com.zenvatec.coveer.cut.VideoEditInfo;
import com.zenvatec.coveer.cut.audioAdapter;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.video.PublishActivity;
import com.zenvatec.coveer.video.adapter.ImageTextAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The story editor: the preview of FliterAndCutActivity_exo_preview plus the editing panel, with a
 * filter strip, a timeline (thumbnails, the trim bar and one waveform row per music or sound
 * track) and undo. Every edit changes lastOp, the live RecordOpreation the preview plays, and
 * pushes a snapshot of it onto the operation list, so the list's last entry is always the current
 * state; that list goes on to PublishActivity, and comes back from it when the user returns here.
 * <p>
 * Opened with SRC_PATH for a fresh edit of one video, or with "operations" (plus "audioList" and
 * "playerList" when there is music) to continue an edit.
 * <p>
 * Tracks are positioned on the timeline in waveform pixels, MsToPx to a second. Each track is cut
 * to its selection and delayed to its place by ffmpeg; those files ("playerList") are what the
 * preview plays and what MyuploadService mixes in, so their time 0 is the start of the trimmed
 * video.
 */
public class FliterAndCutActivity_exo extends FliterAndCutActivity_exo_preview implements audioAdapter.WaveListener {

    public static final String SRC_PATH = "path";
    private static final String TAG = "FliterAndCutActivity_exo";
    /**
     * Longer stories cost diamonds for every tenth of a second past this.
     */
    private static final long FREE_LENGTH = 15000;
    private static final int MENU_MUSIC = 12;
    private static final int MENU_SOUND = 13;

    private static final int OP_START = 0;
    private static final int OP_CUT = 1;
    private static final int OP_FILTER = 2;
    private static final int OP_AUDIO_ADD = 3;
    private static final int OP_AUDIO_LEFT = 4;
    private static final int OP_AUDIO_RIGHT = 5;
    private static final int OP_AUDIO_MOVE = 6;

    private final ArrayList<RecordOpreation> mOperations = new ArrayList<>();
    private final ArrayList<AudioData> mAudioDatas = new ArrayList<>();
    private float mPxPerSecond;
    private long mTotalTime;
    private int mAllPrice;
    private int mPendingCuts;
    private int mAudioGeneration;
    private volatile boolean mDestroyed;

    private TextView mWithdraw;
    private HorizontalScrollView mCutScroll;
    private RecyclerView mFilterList;
    private RecyclerView mAudioRecycler;
    private RangeSeekBar mRangeSeekBar;
    private ImageTextAdapter mFilterAdapter;
    private GPUImageFilterTools.FilterList mFilters;
    private VideoEditAdapter mThumbAdapter;
    private audioAdapter mAudioAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        prepareIntent();
        super.onCreate(savedInstanceState);
        mPxPerSecond = DisplayUtil.dip2px(this, 39);
        addContentView(LayoutInflater.from(this).inflate(R.layout.fliter_and_cut_panel, null),
                new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        mWithdraw = findViewById(R.id.cut_withdraw);
        mCutScroll = findViewById(R.id.cut_scroll);
        mFilterList = findViewById(R.id.cut_filter_list);
        mAudioRecycler = findViewById(R.id.cut_audio_list);
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.cut_next:
                        goPublish();
                        break;
                    case R.id.cut_withdraw:
                        withdraw();
                        break;
                    case R.id.cut_tab_filter:
                        showTab(false);
                        break;
                    case R.id.cut_tab_edit:
                        showTab(true);
                        break;
                    case R.id.cut_add_music:
                        chooseAudio(MENU_MUSIC);
                        break;
                    case R.id.cut_add_sound:
                        chooseAudio(MENU_SOUND);
                        break;
                    case R.id.rlGlViewContainer:
                        togglePlay();
                        break;
                }
            }
        };
        findViewById(R.id.cut_next).setOnClickListener(clickListener);
        mWithdraw.setOnClickListener(clickListener);
        findViewById(R.id.cut_tab_filter).setOnClickListener(clickListener);
        findViewById(R.id.cut_tab_edit).setOnClickListener(clickListener);
        findViewById(R.id.cut_add_music).setOnClickListener(clickListener);
        findViewById(R.id.cut_add_sound).setOnClickListener(clickListener);
        rlGlViewContainer.setOnClickListener(clickListener);

        initFilterStrip();
        initTimeline();
        initAudioRows();
        // The preview starts some players on its own (when ready, or with a new music mix); the
        // music follows the video to the same place whenever the video starts.
        mediaPlayer.addListener(new Player.Listener() {
            @Override
            public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
                if (mMediaPlayerq == null) {
                    return;
                }
                if (playWhenReady) {
                    mMediaPlayerq.seekTo(Math.max(0, getTimelinePosition() - lastOp.videoTimeL));
                }
                mMediaPlayerq.setPlayWhenReady(playWhenReady);
            }
        });
        updatePrice();
        updateWithdraw();
        replay();
    }

    /**
     * Turns this screen's extras into the ones the preview reads ("url", "RO", "filter") and fills
     * the operation list and tracks.
     */
    private void prepareIntent() {
        Intent intent = getIntent();
        ArrayList<RecordOpreation> operations = intent.getParcelableArrayListExtra("operations");
        RecordOpreation op;
        if (operations != null && !operations.isEmpty()) {
            mOperations.addAll(operations);
            op = copyOf(operations.get(operations.size() - 1));
            ArrayList<AudioData> audios = intent.getParcelableArrayListExtra("audioList");
            if (audios != null) {
                mAudioDatas.addAll(audios);
            }
        } else {
            op = newOperation(intent.getStringExtra(SRC_PATH));
            mOperations.add(copyOf(op));
        }
        currentFilterType = GPUImageFilterTools.FilterType.values()[op.filterType];
        intent.putExtra(SRC_URL, op.getVideoData().get(0).path);
        intent.putExtra("RO", op);
        intent.putExtra("filter", op.filterType);
    }

    /**
     * The first operation for a video: the whole file as the only clip, with the free length
     * selected.
     */
    private RecordOpreation newOperation(String path) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(path);
        int duration = Integer.parseInt(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        String rotation = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        releaseRetriever(mmr);

        VideoData clip = new VideoData(String.valueOf(System.currentTimeMillis()));
        clip.path = path;
        clip.setEndPosition(duration);
        clip.setLeftProgress(0);
        clip.setRightProgress(duration);
        ArrayList<VideoData> clips = new ArrayList<>();
        clips.add(clip);

        RecordOpreation op = new RecordOpreation();
        op.type_op = OP_START;
        op.videoPath = path;
        op.setVideoData(clips);
        op.videoTimeL = 0;
        op.videoTimeR = Math.min(duration, FREE_LENGTH);
        op.controll_max = duration;
        // The output size is the displayed one, so a portrait phone video stays portrait.
        if ("90".equals(rotation) || "270".equals(rotation)) {
            op.mVideowidth = height;
            op.mVideoheight = width;
        } else {
            op.mVideowidth = width;
            op.mVideoheight = height;
        }
        op.filterType = GPUImageFilterTools.FilterType.NOFILTER.ordinal();
        return op;
    }

    private static void releaseRetriever(MediaMetadataRetriever mmr) {
        try {
            mmr.release();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static RecordOpreation copyOf(RecordOpreation op) {
        Parcel parcel = Parcel.obtain();
        op.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        RecordOpreation copy = RecordOpreation.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    private void initFilterStrip() {
        mFilters = GPUImageFilterTools.getList(this);
        mFilterAdapter = new ImageTextAdapter(this, mFilters);
        mFilterAdapter.setOnImageItemClick(new ImageTextAdapter.OnImageItemClickListener() {
            @Override
            public void onClick(int position) {
                GPUImageFilterTools.FilterType type = mFilters.filters.get(position);
                if (type != currentFilterType) {
                    applyFilter(type);
                    pushOp(OP_FILTER, -1);
                }
            }
        });
        mFilterList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mFilterList.setAdapter(mFilterAdapter);
    }

    private void applyFilter(GPUImageFilterTools.FilterType type) {
        currentFilterType = type;
        lastOp.filterType = type.ordinal();
        switchFilterTo(GPUImageFilterTools.createFilterForType(this, type));
    }

    /**
     * Ruler, one thumbnail per second and the trim bar, all at MsToPx to a second and starting
     * 35 dp in, where the ruler's 0 is.
     */
    private void initTimeline() {
        mTotalTime = 0;
        for (VideoData clip : lastOp.getVideoData()) {
            mTotalTime += clipLength(clip);
        }
        int stripWidth = (int) (mTotalTime / 1000f * mPxPerSecond);

        TimeScaleView timeScale = findViewById(R.id.cut_time_scale);
        timeScale.setmstopx(mPxPerSecond);
        timeScale.setTotalTime((int) Math.ceil(mTotalTime / 1000.0));

        RecyclerView thumbs = findViewById(R.id.cut_thumbs);
        thumbs.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mThumbAdapter = new VideoEditAdapter(this, (int) mPxPerSecond);
        thumbs.setAdapter(mThumbAdapter);
        ViewGroup.LayoutParams thumbParams = thumbs.getLayoutParams();
        thumbParams.width = (int) (Math.ceil(mTotalTime / 1000.0) * mPxPerSecond);
        thumbs.setLayoutParams(thumbParams);
        loadThumbnails(new ArrayList<>(lastOp.getVideoData()));

        mRangeSeekBar = new RangeSeekBar(this, 0, mTotalTime);
        mRangeSeekBar.setSelectedOffSet(stripWidth);
        mRangeSeekBar.setMax_cut_time(mTotalTime, stripWidth);
        mRangeSeekBar.setInvisible(true);
        mRangeSeekBar.setScrokk(new RangeSeekBar.onresponseScrollListener() {
            @Override
            public void onResponsePositionScroll(float x) {
                // A handle held near a screen edge scrolls the timeline that way.
                int edge = DisplayUtil.dip2px(FliterAndCutActivity_exo.this, 70);
                int step = DisplayUtil.dip2px(FliterAndCutActivity_exo.this, 6);
                if (x < edge) {
                    mCutScroll.smoothScrollBy(-step, 0);
                } else if (x > getScreenWidth() - edge) {
                    mCutScroll.smoothScrollBy(step, 0);
                }
            }
        });
        mRangeSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action,
                                                    boolean isMin, RangeSeekBar.Thumb pressedThumb) {
                lastOp.videoTimeL = minValue;
                lastOp.videoTimeR = maxValue;
                locatePos(lastOp);
                updatePrice();
                if (action == 1) {
                    pushOp(OP_CUT, -1);
                    refreshAudio();
                }
            }
        });
        FrameLayout.LayoutParams barParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // The left handle (15 dp) ends where the ruler's 0 is.
        barParams.leftMargin = DisplayUtil.dip2px(this, 20);
        ((FrameLayout) findViewById(R.id.cut_thumb_frame)).addView(mRangeSeekBar, barParams);
        setRange(lastOp.videoTimeL, lastOp.videoTimeR);
    }

    private void setRange(long left, long right) {
        mRangeSeekBar.resetLeft(0);
        mRangeSeekBar.resetRight(right);
        mRangeSeekBar.resetLeft(left);
    }

    private static float clipLength(VideoData clip) {
        float length = clip.getRightProgress() - clip.getLeftProgress();
        return length == 0 ? clip.getmEndPosition() : length;
    }

    /**
     * One frame per second of every clip, saved as small JPEGs in the cache and added to the strip
     * as they come.
     */
    private void loadThumbnails(final List<VideoData> clips) {
        final int height = DisplayUtil.dip2px(this, 55);
        final File dir = new File(getCacheDir(), "a7thumbs");
        dir.mkdirs();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (VideoData clip : clips) {
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    try {
                        mmr.setDataSource(clip.path);
                        long end = (long) (clip.getLeftProgress() + clipLength(clip));
                        for (long t = (long) clip.getLeftProgress(); t < end && !mDestroyed; t += 1000) {
                            File file = new File(dir, clip.path.hashCode() + "_" + t + ".jpg");
                            if (!file.exists()) {
                                Bitmap frame = mmr.getFrameAtTime(t * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                                if (frame == null) {
                                    continue;
                                }
                                int width = Math.max(1, frame.getWidth() * height / frame.getHeight());
                                Bitmap small = Bitmap.createScaledBitmap(frame, width, height, true);
                                try (FileOutputStream out = new FileOutputStream(file)) {
                                    small.compress(Bitmap.CompressFormat.JPEG, 80, out);
                                }
                            }
                            final VideoEditInfo info = new VideoEditInfo();
                            info.path = file.getAbsolutePath();
                            info.time = t;
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!mDestroyed) {
                                        mThumbAdapter.addItemVideoInfo(info);
                                    }
                                }
                            });
                        }
                    } catch (RuntimeException | IOException e) {
                        LogUtils.e(TAG, "thumbnails: " + e);
                    } finally {
                        releaseRetriever(mmr);
                    }
                }
            }
        }, "a7thumbs").start();
    }

    private void initAudioRows() {
        mAudioRecycler.setLayoutManager(new MyLinearLayoutManager(this));
        mAudioAdapter = new audioAdapter(this, mAudioDatas, getResources().getDisplayMetrics().density, this, mAudioRecycler);
        mAudioRecycler.setAdapter(mAudioAdapter);
        ViewGroup.LayoutParams params = mAudioRecycler.getLayoutParams();
        params.width = (int) (Math.ceil(mTotalTime / 1000.0) * mPxPerSecond) + DisplayUtil.dip2px(this, 70);
        mAudioRecycler.setLayoutParams(params);
    }

    private void showTab(boolean edit) {
        mFilterList.setVisibility(edit ? View.GONE : View.VISIBLE);
        mCutScroll.setVisibility(edit ? View.VISIBLE : View.GONE);
    }

    private void chooseAudio(int menuId) {
        pausePlay();
        Intent intent = new Intent(this, MusicLoadActivity.class);
        intent.putExtra("menuID", menuId);
        intent.putExtra("time", usedAudioSeconds());
        startActivityForResult(intent, REQUEST_AUDIO_CODE);
    }

    /**
     * Seconds of music and sound already on the timeline.
     */
    private int usedAudioSeconds() {
        float seconds = 0;
        for (AudioData audio : mAudioDatas) {
            seconds += Math.max(0, audio.getEndPos() - audio.getStartPos()) / mPxPerSecond;
        }
        return (int) seconds;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_AUDIO_CODE && resultCode == RESULT_OK && data != null) {
            String url = data.getStringExtra("url");
            if (url != null && new File(url).exists()) {
                addAudio(url, data.getStringExtra("name"));
            }
        }
    }

    /**
     * A new track starts where the trimmed video starts. Undo stays off until its waveform has
     * loaded (audioAdapter calls clickableWithdraw).
     */
    private void addAudio(String path, String name) {
        AudioData audio = new AudioData(path);
        audio.setMp3path(path);
        audio.setaudioName(name);
        audio.audioTimeLeft = lastOp.videoTimeL / 1000f * mPxPerSecond;
        mAudioDatas.add(audio);
        mAudioAdapter.notifyItemInserted(mAudioDatas.size() - 1);
        pushOp(OP_AUDIO_ADD, mAudioDatas.size() - 1);
        mWithdraw.setClickable(false);
        showTab(true);
        refreshAudio();
    }

    /**
     * Undo is allowed again; audioAdapter calls this when a track's waveform has loaded.
     */
    public void clickableWithdraw() {
        mWithdraw.setClickable(true);
        updateWithdraw();
    }

    private void updateWithdraw() {
        mWithdraw.setAlpha(mOperations.size() > 1 ? 1.0f : 0.4f);
    }

    /**
     * Records the current state; for track edits, audioPos names the track.
     */
    private RecordOpreation pushOp(int type, int audioPos) {
        RecordOpreation op = copyOf(lastOp);
        op.type_op = type;
        op.audioPos = audioPos;
        if (audioPos >= 0) {
            AudioData audio = mAudioDatas.get(audioPos);
            op.audioPath = audio.getAudiopath();
            op.audioName = audio.getaudioName();
            op.audioMp3Path = audio.getMp3path();
            op.audioTimeL = audio.getStartPos();
            op.audioTimeR = audio.getEndPos();
            op.audioTimeDelay = audio.audioTimeLeft;
        }
        mOperations.add(op);
        updateWithdraw();
        return op;
    }

    /**
     * Takes back the last edit: the video state comes from the snapshot before it, a track edit
     * is reversed from the values the popped operation kept.
     */
    private void withdraw() {
        if (mOperations.size() <= 1) {
            return;
        }
        RecordOpreation undone = mOperations.remove(mOperations.size() - 1);
        RecordOpreation previous = mOperations.get(mOperations.size() - 1);
        switch (undone.type_op) {
            case OP_CUT:
                setRange(previous.videoTimeL, previous.videoTimeR);
                refreshAudio();
                break;
            case OP_FILTER:
                applyFilter(GPUImageFilterTools.FilterType.values()[previous.filterType]);
                mFilterAdapter.clear();
                mFilterAdapter.notifyDataSetChanged();
                break;
            case OP_AUDIO_ADD:
                mAudioAdapter.clearStatus();
                mAudioDatas.remove(undone.audioPos);
                mAudioAdapter.notifyDataSetChanged();
                refreshAudio();
                break;
            case OP_AUDIO_LEFT: {
                AudioData audio = mAudioDatas.get(undone.audioPos);
                mAudioAdapter.setMarkLeft(undone.audioTimeLastL, undone.audioTimeLastDelay, undone.audioPos);
                // setMarkLeft only reaches a row on screen; the data is set for the others too.
                audio.setStartPos(undone.audioTimeLastL);
                audio.audioTimeLeft = undone.audioTimeLastDelay;
                refreshAudio();
                break;
            }
            case OP_AUDIO_RIGHT: {
                AudioData audio = mAudioDatas.get(undone.audioPos);
                mAudioAdapter.setMarkRight(undone.audioTimeLastR, undone.audioPos);
                audio.setEndPos(undone.audioTimeLastR);
                refreshAudio();
                break;
            }
            case OP_AUDIO_MOVE: {
                AudioData audio = mAudioDatas.get(undone.audioPos);
                mAudioAdapter.moveWaveform(undone.audioTimeLastDelay - audio.audioTimeLeft, undone.audioPos);
                audio.audioTimeLeft = undone.audioTimeLastDelay;
                refreshAudio();
                break;
            }
        }
        updateWithdraw();
    }

    @Override
    public void onWaveChoose(int tag) {
        pausePlay();
    }

    @Override
    public void onWaveChange(int tag, float time) {
        RecordOpreation op = pushOp(OP_AUDIO_MOVE, tag);
        op.audioTimeLastDelay = time;
        refreshAudio();
    }

    @Override
    public void onMarkChangeLeft(int tag, float time) {
        AudioData audio = mAudioDatas.get(tag);
        RecordOpreation op = pushOp(OP_AUDIO_LEFT, tag);
        op.audioTimeLastL = (int) time;
        // audioAdapter moved audioTimeLeft along with the start.
        op.audioTimeLastDelay = audio.audioTimeLeft - (audio.getStartPos() - time);
        refreshAudio();
    }

    @Override
    public void onMarkChangeRight(int tag, float time) {
        RecordOpreation op = pushOp(OP_AUDIO_RIGHT, tag);
        op.audioTimeLastR = (int) time;
        refreshAudio();
    }

    /**
     * Cuts every track to its selection and delays it to its place relative to the trimmed
     * video's start, then remixes the preview's music from those files. A track whose cut fails
     * plays from its original file.
     */
    private void refreshAudio() {
        final int generation = ++mAudioGeneration;
        if (mAudioDatas.isEmpty()) {
            mPendingCuts = 0;
            onAudioCut();
            return;
        }
        File dir = new File(getExternalFilesDir(null), "EpMedia/audio");
        dir.mkdirs();
        mPendingCuts = mAudioDatas.size();
        for (int i = 0; i < mAudioDatas.size(); i++) {
            final AudioData audio = mAudioDatas.get(i);
            audio.setCutPath(audio.getOriginpath());
            final String[] command = cutCommand(audio, new File(dir, "cut" + i + "_" + System.currentTimeMillis() + ".m4a"));
            if (command == null) {
                audio.setCutPath(null);
                onOneCutDone(generation);
                continue;
            }
            final String out = command[command.length - 1];
            FFmpeg.executeAsync(command, new ExecuteCallback() {
                @Override
                public void apply(long executionId, final int returnCode) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (generation != mAudioGeneration) {
                                return;
                            }
                            if (returnCode == Config.RETURN_CODE_SUCCESS) {
                                audio.setCutPath(out);
                            } else {
                                LogUtils.e(TAG, "audio cut failed, rc=" + returnCode);
                            }
                            onOneCutDone(generation);
                        }
                    });
                }
            });
        }
    }

    /**
     * The ffmpeg arguments for one track, or null when nothing of it falls after the video's
     * start.
     */
    private String[] cutCommand(AudioData audio, File out) {
        double start = audio.getStartPos() / mPxPerSecond;
        double length = audio.getEndPos() > audio.getStartPos()
                ? (audio.getEndPos() - audio.getStartPos()) / mPxPerSecond : -1;
        double delay = audio.audioTimeLeft / mPxPerSecond - lastOp.videoTimeL / 1000.0;
        if (delay < 0) {
            start -= delay;
            if (length > 0) {
                length += delay;
                if (length <= 0) {
                    return null;
                }
            }
            delay = 0;
        }
        long delayMs = Math.round(delay * 1000);
        ArrayList<String> args = new ArrayList<>();
        args.add("-y");
        args.add("-ss");
        args.add(String.format(Locale.ENGLISH, "%.3f", start));
        if (length > 0) {
            args.add("-t");
            args.add(String.format(Locale.ENGLISH, "%.3f", length));
        }
        args.add("-i");
        args.add(audio.getMp3path());
        args.add("-af");
        args.add("adelay=" + delayMs + "|" + delayMs);
        args.add("-ac");
        args.add("2");
        args.add(out.getAbsolutePath());
        return args.toArray(new String[0]);
    }

    private void onOneCutDone(int generation) {
        if (generation == mAudioGeneration && --mPendingCuts == 0) {
            onAudioCut();
        }
    }

    private void onAudioCut() {
        mAudioList.clear();
        for (AudioData audio : mAudioDatas) {
            if (audio.getCutPath() != null) {
                mAudioList.add(audio.getCutPath());
            }
        }
        if (mAudioList.isEmpty()) {
            if (mMediaPlayerq != null) {
                mMediaPlayerq.release();
                mMediaPlayerq = null;
            }
        } else {
            mixaudio();
        }
        replay();
    }

    /**
     * Milliseconds into the joined clips where the video now is.
     */
    private long getTimelinePosition() {
        int window = mediaPlayer.getCurrentWindowIndex();
        List<VideoData> clips = lastOp.getVideoData();
        if (window >= clips.size()) {
            return 0;
        }
        return (long) (getBeforeTime(window) + mediaPlayer.getCurrentPosition() - clips.get(window).getLeftProgress());
    }

    private void seekToTimeline(long position) {
        List<VideoData> clips = lastOp.getVideoData();
        for (int i = 0; i < clips.size(); i++) {
            float length = clipLength(clips.get(i));
            if (position < length || i == clips.size() - 1) {
                mediaPlayer.seekTo(i, (long) (clips.get(i).getLeftProgress() + position));
                return;
            }
            position -= length;
        }
    }

    /**
     * Plays the selection from its start, music included.
     */
    private void replay() {
        if (mediaPlayer == null) {
            return;
        }
        seekToTimeline(lastOp.videoTimeL);
        if (mMediaPlayerq != null) {
            mMediaPlayerq.seekTo(0);
            mMediaPlayerq.setPlayWhenReady(true);
        }
        mediaPlayer.setPlayWhenReady(true);
        handler.removeCallbacks(setTime);
        handler.post(setTime);
    }

    private void togglePlay() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.getPlayWhenReady() && mediaPlayer.getPlaybackState() != Player.STATE_ENDED) {
            pausePlay();
        } else {
            replay();
        }
    }

    private void updatePrice() {
        long length = lastOp.videoTimeR - lastOp.videoTimeL;
        if (length > FREE_LENGTH) {
            // Same charge RangeSeekBar shows: 3 diamonds for each tenth of a second past 15 s.
            float m = length / 1000f;
            mAllPrice = Math.round((int) ((m - 15) * 10) * 30) / 10;
        } else {
            mAllPrice = 0;
        }
    }

    /**
     * On to the cover and publish screens with the edit; PublishActivity's back brings the
     * operations back to a new editor, so this one closes.
     */
    private void goPublish() {
        if (mPendingCuts > 0) {
            Toast.makeText(this, R.string.audio_processing, Toast.LENGTH_SHORT).show();
            return;
        }
        pausePlay();
        ArrayList<String> paths = new ArrayList<>();
        for (VideoData clip : lastOp.getVideoData()) {
            paths.add(clip.path);
        }
        Intent intent = new Intent(this, PublishActivity.class);
        intent.putExtra(PublishActivity.COMPOSE_PATH, paths.get(0));
        intent.putExtra(PublishActivity.MIME_TYPE, "video/mp4");
        intent.putExtra(PublishActivity.PREVIEW_LEN, lastOp.videoTimeR - lastOp.videoTimeL);
        intent.putExtra("filter", currentFilterType.ordinal());
        intent.putParcelableArrayListExtra("operations", new ArrayList<>(mOperations));
        if (!mAudioList.isEmpty()) {
            intent.putParcelableArrayListExtra("audioList", mAudioDatas);
            intent.putStringArrayListExtra("playerList", new ArrayList<>(mAudioList));
        }
        intent.putExtra("allprice", mAllPrice);
        intent.putStringArrayListExtra("paths", paths);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onDestroy() {
        mDestroyed = true;
        super.onDestroy();
    }
}
