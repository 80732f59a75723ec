/*
 * Runs the launch splash screen: it plays an intro video full screen and then hands off to
 * HomeActivity. onCreate hides the system bars, reads two preference files and calls
 * initVideoPath. That method picks either a downloaded video, played by TXVodPlayer (pathMode 1),
 * or the bundled raw video, played by MyVideoView (pathMode 0). A version request runs in the
 * background, and every outcome of it ends in startIt, which only navigates once playCount exceeds
 * 2. Otherwise startIt1 runs from the button or from the end of the video. Static gotoclass and
 * bundle, set by the startActivity helpers, are forwarded to HomeActivity.
 */
package com.zenvatec.coveer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.collection.ArrayMap;

import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.MyApplication;
import com.zenvatec.coveer.notchutils.NotchUtils;
import com.zenvatec.coveer.video.ShortVideoConfig;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;

import java.io.File;
import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends BaseActivity {
    private static String TAG = "MainActivity";
    private TXVodPlayer mMediaPlayer;
    /**
     * Target screen for HomeActivity, set by the static startActivity helpers and read in
     * startIt1; null means plain navigation to HomeActivity.
     */
    static Class<?> gotoclass = null;
    private ImageView mImage_top;
    /**
     * Extra arguments for gotoclass, forwarded by startIt1 only when non-null.
     */
    static Bundle bundle = null;
    private RelativeLayout videoViewContainer;
    private SharedPreferences mLogin, mLocalSharedPreferences;
    /**
     * Sent as the "id" extra to HomeActivity; nothing in this class changes it from "0".
     */
    private String storyId = "0";
    private int recordTimes = 0;
    private String mLanguage;

    /**
     * 启动MainActivity 不传参数
     *
     * @param context
     */
    public static void startActivity(Context context, Class<?> gotoclass) {
        // NEW_TASK lets callers launch from a non-Activity context; the target class goes into a
        // static field rather than an intent extra.
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        MainActivity.gotoclass = gotoclass;
    }

    /**
     * 启动MainActivity，传递Bundle类型参数
     *
     * @param context
     * @param bundle
     */
    public static void startActivity(Context context, Class<?> gotoclass, Bundle bundle) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
        MainActivity.gotoclass = gotoclass;
        MainActivity.bundle = bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        View decorView = getWindow().getDecorView();
        // Hides both the navigation bar and the status bar; the window FULLSCREEN flag below keeps
        // the status bar hidden as well.
        int option = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN;
        decorView.setSystemUiVisibility(option);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        fullScreen(this);

        NotchUtils.shouldProcessNotch(this);

        // "CoveerUser" holds user data (playvideo, userId, VideoExtendTimePrice); "Coveer" holds
        // local state (localDownloadMp4, playCount).
        mLogin = getSharedPreferences("CoveerUser", MODE_PRIVATE);
        mLocalSharedPreferences = getSharedPreferences("Coveer", MODE_PRIVATE);

        videoViewContainer = (RelativeLayout) findViewById(R.id.video_play);
        mImage_top = (ImageView) findViewById(R.id.image_top);
        // mLanguage must be set here, before versionControl sends it; a case-insensitive "zh"
        // selects the Chinese slogan image.
        mLanguage = getlanguage();
        initVideoPath();
        if (mLanguage.toLowerCase().equals("zh")) {
            mImage_top.setImageResource(R.mipmap.coveerslogan);
        } else {
            mImage_top.setImageResource(R.mipmap.coveersloganen);
        }
        // Lets the user leave the splash at once; startIt1 also bumps playCount.
        Button button = (Button) findViewById(R.id.enter_ofrm);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startIt1();
            }
        });


        confirmConfig();

        // Asynchronous; its callback always reaches nextPart, whether or not the request succeeds.
        versionControl();
    }

    /**
     * Clears the container and adds the view that matches pathMode, so pathMode must be set before
     * this call; mode 1 also configures the player muted, auto-playing and non-looping.
     */
    public void getMediaPlayer() {
        if (videoViewContainer != null) {
            videoViewContainer.removeAllViews();
        }
        if (pathMode == 0){
            mMVideoView = new MyVideoView(getApplicationContext());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mMVideoView.setLayoutParams(params);
            videoViewContainer.addView(mMVideoView);
        }else if (pathMode == 1){
            mVideoSurfaceView = new TXCloudVideoView(this);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            mVideoSurfaceView.setLayoutParams(params);
            videoViewContainer.addView(mVideoSurfaceView);

            // The player is created and bound to a surface only once; a later call would add a new
            // TXCloudVideoView without rebinding it.
            if (mMediaPlayer == null){
                mMediaPlayer = new TXVodPlayer(this);

                // 0: 铺满屏幕
                mMediaPlayer.setRenderMode(0);
                mMediaPlayer.setPlayerView(mVideoSurfaceView);

                // 播放
                mMediaPlayer.setAutoPlay(true);

                mMediaPlayer.setMute(true);
                mMediaPlayer.setLoop(false);
                mMediaPlayer.enableHardwareDecode(true);
            }
        }

    }

    /**
     * Must run after getMediaPlayer, because it uses mMVideoView or mMediaPlayer created there; in
     * pathMode 0 a null view would throw.
     */
    public void setMediaPlayerListener() {
        if (pathMode == 0){
            mMVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Plays the bundled video at 10% volume on both channels.
                    mp.setVolume(0.1f, 0.1f);

                    mp.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
                        @Override
                        public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                            int videoWidth = mp.getVideoWidth();
                            final int videoHeight = mp.getVideoHeight();
                            LogUtils.e("tagwww0000", videoWidth + "-->" + videoHeight);
                            DisplayMetrics dm = MyApplication.getContext().getResources().getDisplayMetrics();

                            int w = dm.widthPixels;

                            //根据视频的属性调整播放视频的view的大小,保证不会变形
                            if (videoHeight > 0 && videoWidth > 0) {
                                float videoWidth1 = videoWidth;
                                float videoHeight1 = videoHeight;


                                // The height is fitted to the screen width at the video's aspect
                                // ratio: a 1920x1080 video on a 1080-pixel-wide screen gives 1080
                                // / 1.777… = 607.
                                int videoH = (int) (w / (videoWidth1 / videoHeight1));
                                int videoW = w;

                                LogUtils.e("tagwww0000001", (videoWidth1 / videoHeight1) + "-->" + dm.widthPixels + "---" + w + "-->" + videoH);
                                mMVideoView.getHolder().setFixedSize(videoW, videoH);
                                // Passes the size on to MyVideoView.onMeasure, which may stretch
                                // it to the container height.
                                mMVideoView.setMeasure(videoW, videoH);
                                mMVideoView.requestLayout();


                            }
                        }
                    });


                }
            });
            mMVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Restarts playback in a loop behind the transition, then leaves for
                    // HomeActivity.
                    mp.start();
                    mp.setLooping(true);
                    startIt1();
                }
            });
        }else if (pathMode == 1){
            mMediaPlayer.setVodListener(new ITXVodPlayListener() {
                @Override
                public void onPlayEvent(TXVodPlayer player, int event, Bundle param) {
                    // 2006: 播放结束
                    if (event == 2006){
                        //重新开始
                        mMediaPlayer.resume();
                        // Reaching the end of the downloaded video navigates, just as completion
                        // does in pathMode 0.
                        startIt1();
                    }
                }

                @Override
                public void onNetStatus(TXVodPlayer player, Bundle status) {

                }
            });
        }

    }

    /**
     * 释放播放器资源
     */
    private void releasePlay() {
        // Only the TXVodPlayer path needs this; MyVideoView is released separately in onDestroy.
        if (mMediaPlayer != null) {
            //停止播放
            mMediaPlayer.stopPlay(true);
            if (mVideoSurfaceView != null)
                mVideoSurfaceView.onDestroy();

        }
    }
    @Override
    protected void onResume() {
        super.onResume();
        if (mMediaPlayer != null) {
            mMediaPlayer.resume();
        }
        // resume and start can throw IllegalStateException if the underlying player is not in a
        // playable state; it is logged and ignored.
        if (mMVideoView != null) {
            try {
                mMVideoView.resume();
                mMVideoView.start();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
    }

    private MyVideoView mMVideoView;
    private String mresult;

    /**
     * Selects the playback path: 0 for the bundled VideoView, 1 for the downloaded file on
     * TXVodPlayer.
     */
    private int pathMode = 0;
    private TXCloudVideoView mVideoSurfaceView;

    @Override
    protected void onPause() {
        super.onPause();
        // Pauses whichever player exists so the video does not keep playing in the background.
        if (mMediaPlayer != null){
            mMediaPlayer.pause();
        }
        if (mMVideoView != null) {
            mMVideoView.pause();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releasePlay();
        // Listeners are cleared first so that a late completion callback cannot call startIt1 on a
        // destroyed activity.
        if (mMVideoView != null) {
            mMVideoView.setOnPreparedListener(null);
            mMVideoView.setOnCompletionListener(null);
            mMVideoView.suspend();
            mMVideoView = null;
        }

        videoViewContainer.removeAllViews();
    }

    /**
     * Runs only if "CoveerUser" has no "playvideo" key; otherwise no player is created at all and
     * the screen waits for the button or the version callback.
     */
    public void initVideoPath() {
        if (!mLogin.contains("playvideo")) {

            SharedPreferences localCoveer = getSharedPreferences("Coveer", MODE_PRIVATE);
            String s1 = localCoveer.getString("localDownloadMp4", "");
            Log.e("tagprint", "---" + s1);
            if (!s1.equals("")) {
                if (!s1.toLowerCase().endsWith(".apk")) {
                    // The substring keeps the leading slash, so a saved "dir/intro.mp4" becomes
                    // "<downloads dir>/intro.mp4".
                    String substring = s1.substring(s1.lastIndexOf("/"));
                    String s = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + substring;
                    File file = new File(s);
                    LogUtils.e("tag", s);
                    if (file.exists()) {
                        // A downloaded video exists, so TXVodPlayer plays it from the app's
                        // external Downloads folder.
                        pathMode = 1;
                        getMediaPlayer();
                        setMediaPlayerListener();
                        mMediaPlayer.startPlay(s);
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        LogUtils.e("tag", s);
                        retriever.setDataSource(s);

                        // Grabs the sync frame closest to 1 microsecond, which is in effect the
                        // first keyframe, and shows it in image_bg behind the video.
                        Bitmap bitmap = retriever.getFrameAtTime(1, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                        try {
                            retriever.release();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (bitmap != null) {
                            ImageView imageView = (ImageView) findViewById(R.id.image_bg);
                            imageView.setImageBitmap(bitmap);
                        }
                    } else {

                        // The saved file is gone, so the bundled video plays and the stale path is
                        // cleared; the next launch then goes straight to the empty-path case.
                        String uri = "android.resource://" + getPackageName() + "/" + R.raw.video;
                        pathMode = 0;

                        getMediaPlayer();
                        mMVideoView.setVideoURI(Uri.parse(uri));
                        SharedPreferences localCoveer1 = getSharedPreferences("Coveer", MODE_PRIVATE);
                        localCoveer1.edit().putString("localDownloadMp4", "").apply();
                        mMVideoView.start();
                        setMediaPlayerListener();
                    }

                } else {
                    // A saved ".apk" entry is not a video, so the bundled one plays, and the entry
                    // is kept.
                    String uri = "android.resource://" + getPackageName() + "/" + R.raw.video;
                    pathMode = 0;

                    getMediaPlayer();
                    mMVideoView.setVideoURI(Uri.parse(uri));
                    mMVideoView.start();
                    setMediaPlayerListener();
                }

            } else {
                // No downloaded video has been recorded, so the bundled raw video plays.
                String uri = "android.resource://" + getPackageName() + "/" + R.raw.video;
                pathMode = 0;

                getMediaPlayer();
                mMVideoView.setVideoURI(Uri.parse(uri));
                mMVideoView.start();
                setMediaPlayerListener();
            }
        }
    }


    /**
     * Skips the splash automatically only when playCount > 2, that is from the fourth arrival here
     * onward (counts 0, 1 and 2 wait, 3 proceeds).
     */
    public void startIt() {
        SharedPreferences sharedPreferences = getSharedPreferences("Coveer", MODE_PRIVATE);
        int playCount = sharedPreferences.getInt("playCount", 0);
        if (playCount > 2) {
            startIt1();
        }
    }


    public void startIt1() {
        SharedPreferences sharedPreferences = getSharedPreferences("Coveer", MODE_PRIVATE);
        int playCount = sharedPreferences.getInt("playCount", 0);

        // Each navigation adds one to playCount, which is the counter startIt checks.
        sharedPreferences.edit().putInt("playCount", playCount + 1).apply();
        // Both branches open HomeActivity and finish this screen; the second one also forwards
        // gotoclass and, if set, bundle.
        if (MainActivity.gotoclass == null){
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("id", storyId);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            finish();
        }else {
            Intent intent = new Intent(this, HomeActivity.class);
            intent.putExtra("id", storyId);
            intent.putExtra("gotoclass",gotoclass);
            if (bundle != null){
                intent.putExtra("bundle",bundle);
            }
            startActivity(intent);
            overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
            finish();
        }

    }

    /**
     * Static, so one config object is shared with any screen that calls getRecordConfig.
     */
    private static ShortVideoConfig mRecordConfig = new ShortVideoConfig();
    public static ShortVideoConfig getRecordConfig() {
        return mRecordConfig;
    }

    /**
     * Overwrites the shared record config on every launch of this screen; the numeric codes are
     * consumed by ShortVideoConfig users.
     */
    private void confirmConfig() {
        // 视频采集的分辨率
        mRecordConfig.resolution = 3;
        // 视频编码的码率类型
        mRecordConfig.encodeType = 1;
        // 视频编码的纲领
        mRecordConfig.encodeMethod = 2;
        mRecordConfig.encodeProfile = 2;
        // 竖屏录制
        mRecordConfig.isLandscape = false;
        // 推流的视频帧率
        mRecordConfig.fps = 30.0f;
        // 推流的视频码率
        mRecordConfig.videoBitrate = 4096;
        // 推流的音频码率
        mRecordConfig.audioBitrate = 64;
    }
    private static int MAX_RETRY_COUNT = 3;
    private int mRetryCount = 0;
    public static String  AUTH_SERVER_URI = "http://ksvs-demo.ks-live.com:8321/Auth";
    public static final  String SDK_AUTH_TOKEN = "YOUR_SDK_AUTH_TOKEN";
    String token1 = "YOUR_TOKEN";



    private String userId;

    /**
     * 检查版本信息
     */
    public void versionControl() {
        getlanguage();
        // Each field is a RequestBody with no media type, sent as one named part per key.
        ArrayMap<String, RequestBody> arrayMap = new ArrayMap<>();
        String channel = getChannel();
        LogUtils.e("tag", channel + ":channel");
        LogUtils.e("tag", "version" + getVersion());
        arrayMap.put("ver", RequestBody.create(null, getVersion()));
        arrayMap.put("channel", RequestBody.create(null, channel));
        arrayMap.put("language", RequestBody.create(null, mLanguage));
        arrayMap.put("os", RequestBody.create(null, "android"));
        arrayMap.put("deviceBrand", RequestBody.create(null, Build.BRAND));
        arrayMap.put("deviceModel", RequestBody.create(null, Build.MODEL));
        // Falls back to "0" when no user has logged in.
        arrayMap.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        arrayMap.put("app", RequestBody.create(null, "coveer"));
        RetrofitUtils.getKingToken(arrayMap, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String string = response.body().string();
                        final JSONObject object = new JSONObject(string);

                        // optString returns "" for a missing key, so only an explicit "1" enables
                        // the reviewed flag.
                        String showDetail = object.optString("showDetail");
                        String VideoExtendTimePrice = object.optString("VideoExtendTimePrice");
                        // Stores the price in "CoveerUser" for other screens to read.
                        mLogin.edit().putString("VideoExtendTimePrice", VideoExtendTimePrice).apply();
                        if (showDetail != null && showDetail.equals("1")) {
                            MyApplication.setHasRevieed(true);
                        } else {
                            MyApplication.setHasRevieed(false);
                        }
                        // Every branch, including failures and parse errors, ends in nextPart, so
                        // the splash never waits on the server.
                        nextPart();
                    } else {
                        nextPart();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    nextPart();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    nextPart();
                } catch (JSONException e) {
                    nextPart();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.e(TAG, "token" + t.toString());
                nextPart();
            }
        });
    }

    /**
     * Hands off to startIt, which navigates only when the playCount threshold is met.
     */
    public void nextPart(){
        startIt();
    }
}
