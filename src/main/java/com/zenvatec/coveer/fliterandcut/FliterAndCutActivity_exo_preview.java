/*
 * Plays a preview of a video, or of a list of trimmed clips, through a GPUImage-filtered surface,
 * optionally with extra audio files mixed in by a second player. onCreate reads the source path, a
 * RecordOpreation with clips, sizes and trim bounds, and a filter ordinal from the intent. It then
 * builds either a single-file player (initVideo_2) or a clip-joining player (initVideo) plus the
 * audio mixer (mixaudio), and finally installs the filter on the surface view. In the initVideo
 * path, the setTime runnable polls every 100 ms and, through videoProgressUpdate, seeks into trim
 * bounds, advances clips and pauses at the end bound. Player READY and size-change callbacks size
 * the surface from mRatioMax, which changeSize and changeSize_1 compute so the video fits the
 * screen, while lifecycle methods pause, resume and release both players.
 */
package com.zenvatec.coveer.fliterandcut;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.cut.DisplayUtil;
import com.zenvatec.coveer.cut.RecordOpreation;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.MyApplication;
import com.zenvatec.coveer.notchutils.NotchUtils;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Renderer;
import com.google.android.exoplayer2.RendererCapabilities;
import com.google.android.exoplayer2.RendererConfiguration;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioRendererEventListener;
import com.google.android.exoplayer2.audio.AudioSink;
import com.google.android.exoplayer2.audio.MediaCodecAudioRenderer;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.ExoTrackSelection;
import com.google.android.exoplayer2.trackselection.FixedTrackSelection;
import com.google.android.exoplayer2.trackselection.TrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectorResult;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.MediaClock;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.util.Rotation;

public class FliterAndCutActivity_exo_preview extends BaseActivity {

    /**
     * Intent extra key under which onCreate reads the source path into mUrl.
     */
    public static final String SRC_URL = "url";
    /**
     * Path of the source video; it feeds the single-file player and every MediaMetadataRetriever
     * lookup here, and becomes an empty string when the intent has no extras.
     */
    private String mUrl;
    private ExoVideoSurfaceView videoSurfaceView = null;
    /**
     * Overall trim bounds copied from lastOp by locatePos; rightProgress also acts as the length
     * limit in the single-clip branch of videoProgressUpdate.
     */
    private long leftProgress;
    private long rightProgress;
    public GPUImageFilterTools.FilterType currentFilterType = GPUImageFilterTools.FilterType.NOFILTER;
    private ImageView mBack;
    /**
     * Video size strings taken from lastOp and parsed as integers by changeSize and by the size
     * listener in initVideo.
     */
    private String mVideowidth;
    private String mVideoheight;
    private boolean hasCut = false;
    protected static final int REQUEST_AUDIO_CODE = 172;
    private int mBottomViewPreIndex;
    /**
     * Clips from lastOp, each with its own left and right trim and end position; stays null when
     * no RecordOpreation was passed.
     */
    private List<VideoData> mPaths;
    private GPUImageFilterTools.FilterAdjuster mFilterAdjuster;
    private float mDelaytime;
    /**
     * Divisor that maps source pixels to screen pixels so the video fits; changeSize and
     * changeSize_1 write it and both size-change listeners read it, so the latest write wins.
     */
    private float mRatioMax;
    private float MsToPx;
    private float averageMsPx;
    RelativeLayout rlGlViewContainer;
    private RelativeLayout mRela;
    View rlGlViewback;
    private GPUImageFilter mFilter;
    protected List<String> mAudioList = new ArrayList<>();
    /**
     * Second player that plays the merged audio files from mAudioList alongside the video; only
     * mixaudio builds it.
     */
    protected SimpleExoPlayer mMediaPlayerq;
    private static final DefaultBandwidthMeter BANDWIDTH_METER =
            DefaultBandwidthMeter.getSingletonInstance(MyApplication.getContext());
    DefaultDataSourceFactory dataSourceFactory;
    /**
     * Video player drawn into videoSurfaceView; built by initVideo or initVideo_2.
     */
    protected SimpleExoPlayer mediaPlayer;
    /**
     * Record passed under the "RO" extra; supplies the stored video size, the clip list and the
     * overall trim bounds videoTimeL and videoTimeR.
     */
    protected RecordOpreation lastOp;
    String modeFrom;

    /**
     * Lets the content lay out behind the system bars while keeping stable insets; onCreate calls
     * it only on Lollipop and later.
     */
    public void translucentBar(){
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Order matters here: a player setup method must run before switchFilterTo, because the filter
     * is installed on videoSurfaceView, which only the init methods create.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fliter_and_preview);
        //刘海屏适配
        NotchUtils.shouldProcessNotch(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            translucentBar();
        }

        // Orientation is left unspecified on API 26 only; every other version is locked to
        // portrait.
        if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O){
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        else{setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);}

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            translucentBar();
        }
        Bundle extras = getIntent().getExtras();
        if(extras != null)
            mUrl = extras.getString(SRC_URL);
        else
            mUrl="";
        // MsToPx receives 39 dp converted to pixels and averageMsPx the milliseconds per such
        // pixel; for example, if dip2px returns 117, averageMsPx is 1000 / 117 ≈ 8.55.
        averageMsPx = 1000 / (MsToPx = DisplayUtil.dip2px(this, 39));
         lastOp = getIntent().getParcelableExtra("RO");
        // Without a RecordOpreation, mPaths, the stored sizes and the trim bounds all stay unset.
        if(lastOp!=null){
            mVideoheight=lastOp.mVideoheight;
            mVideowidth=lastOp.mVideowidth;
            mPaths= lastOp.getVideoData();
            LogUtils.e("tag","pathsiize"+mPaths.size());
            locatePos( lastOp);
        }
        String mode=getIntent().getStringExtra("mode");
        if(mode!=null&&!TextUtils.isEmpty(mode)){
            modeFrom=mode;
        }
        rlGlViewContainer = (RelativeLayout) findViewById(R.id.rlGlViewContainer);
        rlGlViewback = findViewById(R.id.view_back);
        mBack = (ImageView) findViewById(R.id.cut_back);
        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The clip list with mixed audio is used only when an "audioList" extra is present and
        // non-empty; every other case previews the single file in mUrl.
        if(this.getIntent().hasExtra("audioList")){
            LogUtils.e("controll977","--"+mAudioList.size());
            // audioBeans only decides the branch; the audio paths actually played come from the
            // "playerList" string extra.
            List<?> audioBeans=getIntent().getParcelableArrayListExtra("audioList");
            ArrayList<String> list=getIntent().getStringArrayListExtra("playerList");
            if(audioBeans!=null&&audioBeans.size()>0){
                // initVideo must run before mixaudio, which reuses the dataSourceFactory that
                // initVideo creates.
                initVideo();
                mAudioList.clear();
                mAudioList.addAll(list);
                LogUtils.e("controll977999","--"+mAudioList.size());
                mixaudio();
                // Sizes the surface from the stored video size in the RecordOpreation; the READY
                // callback later fits it again from the metadata of mUrl.
                this.changeSize(getScreenHeight());
            }
            else {
                initVideo_2();
            }
        }else{
            initVideo_2();

        }



        // The filter arrives as a FilterType ordinal; a missing "filter" extra reads as 0, which
        // selects the first constant.
        GPUImageFilterTools.FilterType filterName = GPUImageFilterTools.FilterType.values()[extras.getInt("filter")];
        LogUtils.e("tag","filter"+extras.getInt("filter")+"---"+GPUImageFilterTools.FilterType.NOFILTER.ordinal());
        if (filterName != null) {
            switchFilterTo(GPUImageFilterTools.createFilterForType(this, filterName));
        }


    }
    /**
     * Keeps playback inside the trim bounds on each poll. With several clips it works on
     * playIndex, the window recorded by the previous setTime tick: before the clip's left bound it
     * seeks there, and at or past its right bound (its end position when right is 0) it jumps to
     * the next clip's left bound, or pauses on the last clip. With one clip it pauses and seeks
     * back to lastOp.videoTimeL once the position reaches the smaller of the clip's right bound
     * and left + rightProgress.
     */
    private void videoProgressUpdate() {
        if (mediaPlayer != null) {
            long mPlayTime = mediaPlayer.getCurrentPosition();
            float mCurrentPosition=mPlayTime;
            if(mPaths.size()>1){
                float limitValue=0;

                if(mPaths.get(playIndex).getRightProgress()==0){
                    limitValue=mPaths.get(playIndex).getmEndPosition();
                }else
                limitValue=mPaths.get(playIndex).getRightProgress();
                LogUtils.e("tag","limmitValue--->"+limitValue);
                if(mCurrentPosition<mPaths.get(playIndex).getLeftProgress()){
                    mediaPlayer.seekTo(playIndex, (long) mPaths.get(playIndex).getLeftProgress());
                }
                // The second test ignores right bounds that lie beyond the clip's end position.
                if(mCurrentPosition>=limitValue &&limitValue<=mPaths.get(playIndex).getmEndPosition() ){
                    if(playIndex==mPaths.size()-1){
                        LogUtils.e("tag","pause");
                        pausePlay();
                    }else {
                        playIndex+=1;
                        LogUtils.e("tag","tagbeforeTimelimmitValueplayIndex--->"+playIndex+"--》"+(long) mPaths.get(playIndex).getLeftProgress());
                        mediaPlayer.seekTo(playIndex, (long) mPaths.get(playIndex).getLeftProgress());
                    }
                }

            }else {
                // Example: left 2000, right 0 with end position 10000, rightProgress 5000: right
                // becomes 10000 and the limit is min(10000, 7000) = 7000, so playback pauses at 7
                // s when the player's duration exceeds 5000.
                float left=mPaths.get(0).getLeftProgress();
                float right=mPaths.get(0).getRightProgress();
                if(right==0){
                    right=mPaths.get(0).getmEndPosition();
                }
                LogUtils.e("tag","currentPosition--->"+mPlayTime+"--》"+Math.min(right,(left+rightProgress)));
                if (mCurrentPosition >=Math.min(right,(left+rightProgress)) &&rightProgress< mediaPlayer.getDuration() ) {
                    LogUtils.e("tag","pause");
                    pausePlay();
                    mediaPlayer.seekTo((int) lastOp.videoTimeL);

                }
                handler.removeCallbacks(setTime);

            }
        }


    }
    /**
     * Returns the trimmed playing time of every clip before beforeIndex, that is, where the clip
     * starts on the joined timeline. Each clip counts right − left, with right taken as the end
     * position when unset, and a zero length falls back to the end position. Example: clips (left
     * 1000, right 4000) and (left 0, right 0, end 5000) give getBeforeTime(2) = 3000 + 5000 =
     * 8000.
     */
    public float getBeforeTime(int beforeIndex){
        float beforeMills = 0;
        for(int i=0;i<beforeIndex;i++){
            VideoData videoData=mPaths.get(i);
            float right=videoData.getRightProgress()==0?videoData.getmEndPosition():videoData.getRightProgress();
            float duration=right-videoData.getLeftProgress();
            LogUtils.e("tag",videoData.getRightProgress()+"---"+videoData.getLeftProgress()+"---"+duration);
            if(duration==0){
                duration=videoData.getmEndPosition();
            }
            beforeMills+=duration;
        }
        return beforeMills;
    }
    /**
     * Copies the overall trim bounds into leftProgress and rightProgress; it reads them from the
     * lastOp field, not from the argument, so lastOp must be set first.
     */
    public void locatePos(RecordOpreation recordOpreation) {
        recordOpreation.getVideoData();
        leftProgress=lastOp.videoTimeL;
        rightProgress=lastOp.videoTimeR;

    }
    /**
     * Window index of the clip now playing; setTime refreshes it each tick and videoProgressUpdate
     * advances it when a clip reaches its bound.
     */
    private int playIndex;
    protected Handler handler = new Handler();
    /**
     * Poll loop started by initVideo: every 100 ms it applies the trim bounds, refreshes playIndex
     * and, with several clips, stops for good once the time played past the current clip's left
     * bound, counted on the joined timeline, exceeds lastOp.videoTimeR.
     */
    protected Runnable setTime = new Runnable() {
        @Override
        public void run() {
            videoProgressUpdate();
            playIndex=mediaPlayer.getCurrentWindowIndex();
            if(mPaths.size()>1){
                float before=getBeforeTime(playIndex);
                float beforeTime=before+mediaPlayer.getCurrentPosition();
                // Example: playIndex 1, earlier clips 3000 ms, position 2500, left bound 500:
                // durationTime = 3000 + 2500 − 500 = 5000, which pauses playback when videoTimeR
                // is 4500.
                float durationTime=beforeTime-mPaths.get(playIndex).getLeftProgress();
                if (durationTime>lastOp.videoTimeR){
                    LogUtils.e("tag","pause");
                    pausePlay();
                    handler.removeCallbacks(setTime);
                    // Returning skips the repost at the end of run, which is what ends the loop;
                    // run reposts itself on every other path.
                    return;
                }
            }
            if (mediaPlayer != null) {
                float left=mPaths.get(playIndex).getLeftProgress();
                float right=mPaths.get(playIndex).getRightProgress();
                long currentPosition=mediaPlayer.getCurrentPosition();
                float beforeTime=getBeforeTime(playIndex);
                float durationTime=beforeTime+currentPosition;
            }
            // Reposting from inside run keeps a single pending tick while the loop lives.
            handler.postDelayed(setTime, 100);

        }
    };



    public  MainHandler mainHandler = new MainHandler(this);
    /**
     * Set when a player is prepared; the state listener in initVideo_2 uses it so only the first
     * READY report starts playback.
     */
    private boolean firstReady=false;
    /**
     * Plays every path in mAudioList at the same time: the files are merged into one source, one
     * extra audio renderer is added per file beyond the first, and a custom selector hands each
     * audio track group to its own audio renderer. dataSourceFactory must already exist when this
     * runs.
     */
    public void mixaudio(){
        MediaSource[] sources=  new MediaSource[mAudioList.size()];

        for (int i=0;i<mAudioList.size();i++){
            LogUtils.e("tag",mAudioList.get(i));
            ProgressiveMediaSource extractorMediaSource=new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(mAudioList.get(i))));
            sources[i]=extractorMediaSource;
        }
        LogUtils.e("mpaly","ms"+sources.length);
        // MergingMediaSource presents the tracks of all files as a single period, so all their
        // audio groups reach selectTracks together.
        MergingMediaSource mergingMediaSource = new MergingMediaSource(sources);
       final DefaultRenderersFactory defaultRenderersFactory = new DefaultRenderersFactory(this) {

            // Appends size − 1 clockless audio renderers after the superclass's own, so with 3
            // files, 2 are added next to the standard audio renderer.
            @Override
            protected void buildAudioRenderers(Context context, int extensionRendererMode,
                                               MediaCodecSelector mediaCodecSelector,
                                               boolean enableDecoderFallback,
                                               AudioSink audioSink,
                                               Handler handler,
                                               AudioRendererEventListener eventListener,
                                               ArrayList<Renderer> out) {
                super.buildAudioRenderers(context, extensionRendererMode,
                        mediaCodecSelector, enableDecoderFallback,
                        audioSink, handler, eventListener, out);
                // 为其余每条音频额外增加一个不提供时钟的音频引擎，以便同时播放
                for (int i=0;i<mAudioList.size()-1;i++){
                    out.add(new AudioRendererWithoutClock(context, mediaCodecSelector));
                    LogUtils.e("tag","add"+i);
                }
            }
        };
        // Selector that enables audio renderers only.
        final TrackSelector trackSelector = new TrackSelector() {
            @Override
            public void onSelectionActivated(Object o) {

            }

            @Override
            public TrackSelectorResult selectTracks(RendererCapabilities[] rendererCapabilities, TrackGroupArray trackGroupArray, MediaSource.MediaPeriodId mediaPeriodId, Timeline timeline) throws ExoPlaybackException {
                Queue<Integer> renderRequired = new ArrayDeque<>(); // 用来装接受有源轨道的引擎
                RendererConfiguration[] rendererConfigurations = new RendererConfiguration[rendererCapabilities.length]; // 引擎配置表
                ExoTrackSelection[] trackSelections = new ExoTrackSelection[rendererCapabilities.length]; // 轨道选择
                // Every audio renderer is queued in index order and given the default
                // configuration; the other renderers keep a null configuration and a null
                // selection, which leaves them disabled.
                for(int i = 0; i < rendererCapabilities.length; i++){ //遍历所有引擎，找出音频引擎
                    if(rendererCapabilities[i].getTrackType() == C.TRACK_TYPE_AUDIO){
                        renderRequired.add(i); // 将音频引擎序号依次装入队列，为之后引擎配置
                        rendererConfigurations[i] = RendererConfiguration.DEFAULT; // 音轨引擎配置为默认值
                    }
                }

                // Each audio group takes the next queued renderer and plays its first track;
                // groups that arrive once the queue is empty get no renderer.
                for(int i = 0; i < trackGroupArray.length; i++){  //逐一检查媒体源所有轨道
                    // Only the first format of a group decides whether it counts as audio.
                    Format nextTrackFormat = trackGroupArray.get(i).getFormat(0);
                    if(MimeTypes.isAudio(nextTrackFormat.sampleMimeType)){
                        Integer rendererIndexInteger = renderRequired.poll();// 获得对应轨道的引擎对应值，用来配置得到相应的轨道选择
                        if(rendererIndexInteger!=null)
                            trackSelections[rendererIndexInteger] = new FixedTrackSelection(trackGroupArray.get(i), 0);
                    }
                }
                TrackSelectorResult trackSelectorResult =new TrackSelectorResult(rendererConfigurations, trackSelections,new Object());
                return trackSelectorResult;
            }
        };

        // An earlier mixing player is paused before the field points to a new one.
        if (mMediaPlayerq != null){
            mMediaPlayerq.setPlayWhenReady(false);
        }
        mMediaPlayerq = new SimpleExoPlayer.Builder(this,defaultRenderersFactory)
                .setTrackSelector(trackSelector)
                .build();
        LogUtils.e("tag","perepare");
        mMediaPlayerq.prepare(mergingMediaSource);
        mMediaPlayerq.setPlayWhenReady(true);
        mMediaPlayerq.addListener(new Player.Listener() {
            @Override
            public void onTracksChanged(Tracks tracks) {
                LogUtils.e("tagExoplayer","onTracksChanged"+tracks);
            }

            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                LogUtils.e("tagExoplayer","onPlayerStateChanged"+playWhenReady);
            }

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                LogUtils.e("tagExoplayer","isPlaying"+isPlaying);
            }

            @Override
            public void onPlayerError(PlaybackException error) {
                LogUtils.e("tagExoplayer","onPlayerError"+error);
            }
        });
    }
    /**
     * Stops both players and the poll. Each player is paused only when it exists and is set to
     * play, so the method can run before either is built or several times in a row.
     */
    public void pausePlay(){
        if (mediaPlayer != null&&mediaPlayer.getPlayWhenReady()) {
            LogUtils.e("tag1146","pause");
            mediaPlayer.setPlayWhenReady(false);
        }
        if (mMediaPlayerq != null&&mMediaPlayerq.getPlayWhenReady()) {
            mMediaPlayerq.setPlayWhenReady(false);
        }

        handler.removeCallbacks(setTime);
    }
    /**
     * Removing before posting keeps at most one pending setTime.
     */
    private void videoStart() {
        mediaPlayer.setPlayWhenReady(true);
        handler.removeCallbacks(setTime);
        handler.post(setTime);
    }
    /**
     * Previews the single file in mUrl: builds the player and data source, leaves playback to the
     * first READY report, and adds the filtered surface view, centered in rlGlViewContainer and
     * sized from the file's metadata.
     */
    private void initVideo_2() {
        Log.i("LHD", "视频路径： " + new File(mUrl).getAbsolutePath());
        DefaultTrackSelector selector = new DefaultTrackSelector(this);
        mediaPlayer = new SimpleExoPlayer.Builder(this)
                .setTrackSelector(selector)
                .build();
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "MyApplication"), null);
        Uri uri = Uri.parse(mUrl);
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(mUrl)));
        mediaPlayer.prepare(mediaSource);
        firstReady=true;
        mediaPlayer.addListener(new Player.Listener() {
            // Fits the surface when the player reports a frame size: it applies the file's
            // rotation, bounds the frame by the metadata values under keys 18 and 19 divided by
            // mRatioMax, and scales the reported size by the smaller of the two ratios so both
            // sides fit.
            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                int width = videoSize.width, height = videoSize.height, unappliedRotationDegrees = videoSize.unappliedRotationDegrees;
                float pixelWidthHeightRatio = videoSize.pixelWidthHeightRatio;
                LogUtils.e("tagvideosizechanger",width+"---<"+height+"--->"+unappliedRotationDegrees+"--->"+pixelWidthHeightRatio);
                MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                mmr.setDataSource(mUrl);
                String swidth3 = mmr.extractMetadata(19);
                String sheight3 = mmr.extractMetadata(18);
                int windowIndex=mediaPlayer.getCurrentWindowIndex();
                int rotation=getRotation(mUrl);
                LogUtils.e("tagvideosizechanger","--->"+rotation);
                videoSurfaceView.mRenderer.setRotation(Rotation.fromInt(rotation), false, false);

                int mRatiowidth=width;
                int mRatioheight=height;

                 mRatiowidth=Math.round(Integer.parseInt(sheight3)/mRatioMax);
                mRatioheight=Math.round(Integer.parseInt(swidth3)/mRatioMax);
                // Example: mRatioMax 1.7778 and metadata 1920 and 1080 give bounds 1080 and 608; a
                // reported 1920 × 1080 then yields mRatio = min(0.5625, 0.563) = 0.5625 and a 1080
                // × 607 surface.
                float mRatio = Math.min((float)mRatiowidth/(width*1f),
                        (float)mRatioheight/(height*1f));
                // 按照长边的比例缩放
                int scaledWidth = (int) (width * mRatio);
                int scaledHeight = (int) (height * mRatio);
                LogUtils.e("tagvideosizechangerp","--->"+mRatiowidth+"---"+mRatioheight+"----"+mRatio+"---"+scaledWidth+"----"+scaledHeight);
                videoSurfaceView.getHolder().setFixedSize(scaledWidth, scaledHeight);
                videoSurfaceView.setSourceSize(scaledWidth, scaledHeight);
                videoSurfaceView.invalidate();
            }
        });
        mediaPlayer.addListener(new Player.Listener() {

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                LogUtils.e("tagExoplayer","isPlaying"+isPlaying);

            }

            @Override
            public void onPlayerError(PlaybackException error) {
                LogUtils.e("tagExoplayer","onPlayerError"+error);

            }
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // The first READY report starts playback; every READY report resizes the
                // container to the full screen height.
                if(playbackState==Player.STATE_READY){
                    if(firstReady){
                        firstReady=false;
                        mediaPlayer.setPlayWhenReady(true);
                    }
                    ViewGroup.LayoutParams layoutParams = rlGlViewContainer.getLayoutParams();
                    layoutParams.height = getScreenHeight();
                    rlGlViewContainer.setLayoutParams(layoutParams);
                    changeSize_1(getScreenHeight());
                    LogUtils.e("tag","seekto");

                }


            }
        });
        // The listeners above dereference videoSurfaceView and its renderer, so the view must be
        // in place before the player reports a size or state.
        if (mediaPlayer != null) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(mUrl);
            String sheight = mmr.extractMetadata(19);
            String swidth = mmr.extractMetadata(18);
            videoSurfaceView = new ExoVideoSurfaceView(this, mediaPlayer);
            LogUtils.e("tag1264",sheight+"--->"+swidth);
            int rotation=getRotation(mUrl);
            videoSurfaceView.measure(Integer.parseInt(swidth),Integer.parseInt(sheight));
            videoSurfaceView.setSourceSize(Integer.parseInt(swidth), Integer.parseInt(sheight));
            // Only 90 and 270 degree rotations are applied at creation; other values keep the
            // renderer's default.
            if (rotation == Rotation.ROTATION_270.asInt()
                    || rotation == Rotation.ROTATION_90.asInt()) {

                videoSurfaceView.mRenderer.setRotation(Rotation.fromInt(rotation), false, false);
            }
            videoSurfaceView.mRenderer.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            rlGlViewContainer.addView(videoSurfaceView, params);
        }
    }
    /**
     * Previews the clips in mPaths joined into one playlist, or mUrl alone when there are none,
     * and starts both playback and the setTime poll at once instead of waiting for READY.
     */
    private void initVideo() {
        Log.i("LHD", "视频路径： " + new File(mUrl).getAbsolutePath());
        DefaultTrackSelector selector = new DefaultTrackSelector(this);
        mediaPlayer = new SimpleExoPlayer.Builder(this)
                .setTrackSelector(selector)
                .build();
        dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "MyApplication"), null);
        Uri uri = Uri.parse(mUrl);
        if (mPaths != null) {
            // Each clip becomes one window, so window indexes match mPaths indexes, which
            // playIndex and getBeforeTime rely on.
            ConcatenatingMediaSource concatenatingMediaSource = new ConcatenatingMediaSource();
            for (int i = 0; i < mPaths.size(); i++) {
                MediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(mPaths.get(i).path)));
                concatenatingMediaSource.addMediaSource(i, mediaSource);
            }
            mediaPlayer.prepare(concatenatingMediaSource);

        } else {

            ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(mUrl)));
            mediaPlayer.prepare(mediaSource);

        }
        firstReady=true;
        mediaPlayer.setPlayWhenReady(true);
        handler.removeCallbacks(setTime);
        handler.post(setTime);
        mediaPlayer.addListener(new Player.Listener() {
            @Override
            public void onVideoSizeChanged(VideoSize videoSize) {
                int width = videoSize.width, height = videoSize.height, unappliedRotationDegrees = videoSize.unappliedRotationDegrees;
                float pixelWidthHeightRatio = videoSize.pixelWidthHeightRatio;
                LogUtils.e("tagvideosizechanger",width+"---<"+height+"--->"+unappliedRotationDegrees+"--->"+pixelWidthHeightRatio);
                int windowIndex=mediaPlayer.getCurrentWindowIndex();
                int rotation=getRotation(mPaths.get(windowIndex).path);
                LogUtils.e("tagvideosizechanger","--->"+rotation);
                videoSurfaceView.mRenderer.setRotation(Rotation.fromInt(rotation), false, false);

                LogUtils.e("tagvideosizechanger","--->"+mVideowidth+"--"+mVideoheight+"--"+mRatioMax);
                int mRatiowidth=width;
                int mRatioheight=height;

                 mRatiowidth=Math.round(Integer.parseInt(mVideowidth)/mRatioMax);
                mRatioheight=Math.round(Integer.parseInt(mVideoheight)/mRatioMax);
                float mRatio = Math.min((float)mRatiowidth/(width*1f),
                        (float)mRatioheight/(height*1f));
                // 按照长边的比例缩放
                int scaledWidth = (int) (width * mRatio);
                int scaledHeight = (int) (height * mRatio);
                LogUtils.e("tagvideosizechangerp","--->"+mRatiowidth+"---"+mRatioheight+"----"+mRatio+"---"+scaledWidth+"----"+scaledHeight);
                videoSurfaceView.getHolder().setFixedSize(scaledWidth, scaledHeight);
                videoSurfaceView.setSourceSize(scaledWidth, scaledHeight);
                videoSurfaceView.invalidate();

            }
        });
        mediaPlayer.addListener(new Player.Listener() {

            @Override
            public void onIsPlayingChanged(boolean isPlaying) {
                LogUtils.e("tagExoplayer","isPlaying"+isPlaying);

            }

            @Override
            public void onPlayerError(PlaybackException error) {
                LogUtils.e("tagExoplayer","onPlayerError"+error);

            }
            @Override
            public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                // ENDED pauses both players and stops the poll; READY stretches the container to
                // the screen height and fits the surface from mUrl's metadata on every report.
                switch (playbackState) {

                    case Player.STATE_ENDED:
                        pausePlay();
                        break;
                    case Player.STATE_READY:
                        ViewGroup.LayoutParams layoutParams = rlGlViewContainer.getLayoutParams();
                        layoutParams.height = getScreenHeight();
                        rlGlViewContainer.setLayoutParams(layoutParams);
                        changeSize_1(getScreenHeight());
                        LogUtils.e("tag","seekto");

                }


            }
        });
        // The surface view's first size and rotation come from mUrl's metadata, not from the
        // clips.
        if (mediaPlayer != null) {
            MediaMetadataRetriever mmr = new MediaMetadataRetriever();
            mmr.setDataSource(mUrl);
            String sheight = mmr.extractMetadata(19);
            String swidth = mmr.extractMetadata(18);
            videoSurfaceView = new ExoVideoSurfaceView(this, mediaPlayer);
            LogUtils.e("tag1264",sheight+"--->"+swidth);
            int rotation=getRotation(mUrl);
            videoSurfaceView.measure(Integer.parseInt(swidth),Integer.parseInt(sheight));
            videoSurfaceView.setSourceSize(Integer.parseInt(swidth), Integer.parseInt(sheight));
            if (rotation == Rotation.ROTATION_270.asInt()
                    || rotation == Rotation.ROTATION_90.asInt()) {

                videoSurfaceView.mRenderer.setRotation(Rotation.fromInt(rotation), false, false);
            }
            videoSurfaceView.mRenderer.setScaleType(GPUImage.ScaleType.CENTER_INSIDE);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
            params.addRule(RelativeLayout.CENTER_IN_PARENT);
            rlGlViewContainer.addView(videoSurfaceView, params);
        }
    }
    /**
     * Fits the file in mUrl inside the screen width and the given height: the larger of the two
     * size ratios becomes mRatioMax, both sides are divided by it and rounded, and the surface and
     * the backing view rlGlViewback take the result. Example: metadata 1920 (key 18) and 1080 (key
     * 19) on a 1080-wide screen with height 2400 give ratios 1.778 and 0.45, so mRatioMax is 1.778
     * and the frame is 1080 × 608.
     */
    public void changeSize_1(int height) {
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(mUrl);
        String sheight = mmr.extractMetadata(19);
        String swidth = mmr.extractMetadata(18);
        // The retriever is released as soon as both strings are read.
        releaseRetriever(mmr);

        LogUtils.e("tag2454",mVideowidth+"--->"+mVideoheight);
        LogUtils.e("tag2455",getScreenHeight()+"==="+getScreenWidth()+"--->"+height);
        float ratio1=Integer.parseInt(swidth)/(getScreenWidth()* 1.0F);
        float  ratio2=Integer.parseInt(sheight)/(height* 1.0F);
        mRatioMax=Math.max(ratio1,ratio2);
        LogUtils.e("tag2459",ratio1+"--->"+ratio2+"--->"+mRatioMax);
        float  Widthd= Integer.parseInt(swidth)/mRatioMax;
        float  Heightd=Integer.parseInt(sheight)/mRatioMax;
        Widthd=Math.round(Widthd);
        Heightd=Math.round(Heightd);
        LogUtils.e("tag2464",Widthd+"--->"+Heightd);
        // Before the surface view exists, only mRatioMax is updated.
        if (videoSurfaceView != null) {
            SurfaceHolder holder = videoSurfaceView.getHolder();
            holder.setFixedSize((int)Widthd, (int)Heightd);
            videoSurfaceView.setSourceSize((int)Widthd, (int)Heightd);
            ViewGroup.LayoutParams layoutParamsBack = rlGlViewback.getLayoutParams();
            layoutParamsBack.height = (int) Heightd;
            layoutParamsBack.width =(int) Widthd;
            rlGlViewback.setLayoutParams(layoutParamsBack);
            videoSurfaceView.invalidate();

        }
    }
    /**
     * Same fit as changeSize_1, but from the stored mVideowidth and mVideoheight, so lastOp must
     * have been read. Example: 720 × 1280 on a 1080-wide screen with height 2400 gives ratios
     * 0.667 and 0.533, mRatioMax 0.667 and a 1080 × 1920 frame, which scales the video up.
     */
    public void changeSize(int height) {
        LogUtils.e("tag2454",mVideowidth+"--->"+mVideoheight);
        LogUtils.e("tag2455",getScreenHeight()+"==="+getScreenWidth()+"--->"+height);
        float ratio1=Integer.parseInt(mVideowidth)/(getScreenWidth()* 1.0F);
        float  ratio2=Integer.parseInt(mVideoheight)/(height* 1.0F);
        mRatioMax=Math.max(ratio1,ratio2);
        LogUtils.e("tag2459",ratio1+"--->"+ratio2+"--->"+mRatioMax);
        float  Widthd= Integer.parseInt(mVideowidth)/mRatioMax;
        float  Heightd=Integer.parseInt(mVideoheight)/mRatioMax;
        Widthd=Math.round(Widthd);
        Heightd=Math.round(Heightd);
        LogUtils.e("tag2464",Widthd+"--->"+Heightd);
        if (videoSurfaceView != null) {
            SurfaceHolder holder = videoSurfaceView.getHolder();
            holder.setFixedSize((int)Widthd, (int)Heightd);
            videoSurfaceView.setSourceSize((int)Widthd, (int)Heightd);
            ViewGroup.LayoutParams layoutParamsBack = rlGlViewback.getLayoutParams();
            layoutParamsBack.height = (int) Heightd;
            layoutParamsBack.width =(int) Widthd;
            rlGlViewback.setLayoutParams(layoutParamsBack);
            videoSurfaceView.invalidate();

        }
    }

    /**
     * Reads the system resources, so both sizes are the default display's pixel metrics rather
     * than values from the activity's own resources.
     */
    @Override
    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    @Override
    public int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Returns the rotation stored in the file's metadata as an int; the file must carry that
     * entry, since a null value makes parseInt throw NumberFormatException.
     */
    public int getRotation(String fileName){
        String swidth3;
        String sheight3;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        mmr.setDataSource(fileName);
        sheight3 = mmr.extractMetadata(19);
        swidth3 = mmr.extractMetadata(18);
        String degreesString = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        releaseRetriever(mmr);
        LogUtils.e("tag",degreesString);
        int mRotation=Integer.parseInt(degreesString);
        return mRotation;
    }

    /**
     * Release failures are logged and swallowed so callers carry on with the values they already
     * read.
     */
    private static void releaseRetriever(MediaMetadataRetriever mmr) {
        try {
            mmr.release();
        } catch (Exception e) {
            LogUtils.e("tag", "release " + e);
        }
    }

    /**
     * ExoPlayer accepts only one enabled renderer that supplies a media clock, so the extra audio
     * renderers built in mixaudio use this subclass and follow the player's clock instead.
     */
    static final class AudioRendererWithoutClock extends MediaCodecAudioRenderer {

        public AudioRendererWithoutClock(Context context, MediaCodecSelector mediaCodecSelector) {
            super(context, mediaCodecSelector);
        }
        /**
         * 返回null，不作为播放器的媒体时钟
         */
        @Override
        public MediaClock getMediaClock() {
            return null;
        }
    }



    private void initFilterUI() {

    }
    /**
     * Replaces the filter only when none is set or the new one is of another class, so a filter of
     * the same class with other settings is ignored. The chosen filter runs after a
     * GPUImageExtTexFilter inside a group, and a new FilterAdjuster is created for it.
     */
    protected void switchFilterTo(final GPUImageFilter filter) {
        if (mFilter == null
                || (filter != null && !mFilter.getClass().equals(filter.getClass()))) {
            mFilter = filter;
            GPUImageFilterGroup filters = new GPUImageFilterGroup();
            filters.addFilter(new GPUImageExtTexFilter());
            filters.addFilter(mFilter);
            videoSurfaceView.setFilter(filters);
            mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(mFilter);
        }
    }
    /**
     * Snapshots taken in onPause of which players were set to play.
     */
    private boolean playOnResume;
    private boolean musicOnResume;
    @Override
    protected void onPause() {
        LogUtils.e("tag","pause");
        // What plays when the screen pauses plays again when it resumes.
        playOnResume = mediaPlayer != null && mediaPlayer.getPlayWhenReady();
        musicOnResume = mMediaPlayerq != null && mMediaPlayerq.getPlayWhenReady();
        pausePlay();
        super.onPause();
    }
    @Override
    protected void onResume() {


        super.onResume();
        if (musicOnResume && mMediaPlayerq != null) {
            mMediaPlayerq.setPlayWhenReady(true);
        }
        if (playOnResume && mediaPlayer != null) {
            mediaPlayer.setPlayWhenReady(true);
        }
        // The flags are cleared after use so that a later resume without a pause starts nothing.
        playOnResume = false;
        musicOnResume = false;


    }

    @Override
    public void onBackPressed() {
        // The surface view is detached from its container and dropped after the superclass handles
        // the back press.
        super.onBackPressed();
        if (videoSurfaceView != null) {

            rlGlViewContainer.removeView(videoSurfaceView);

            videoSurfaceView = null;
        }
    }

    @Override
    protected void onDestroy() {

        // Both players are released and nulled, so later calls such as pausePlay skip them.
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if(mMediaPlayerq!=null){
            mMediaPlayerq.release();
            mMediaPlayerq=null;
        }
        mainHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
    /**
     * Holds the activity through a weak reference so queued messages do not keep a destroyed
     * activity reachable; handleMessage returns early once it is gone.
     */
    private static class MainHandler extends Handler {
        private final WeakReference<FliterAndCutActivity_exo_preview> mActivity;

        MainHandler(FliterAndCutActivity_exo_preview activity) {
            mActivity = new WeakReference<FliterAndCutActivity_exo_preview>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            if (mActivity.get() == null) {
                return;
            }
            FliterAndCutActivity_exo_preview activity = mActivity.get();
            int stateCode = msg.what;
        }
    }

}
