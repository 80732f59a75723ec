/*
 * Shows the publish screen for a composed or local video. onCreate reads the path, MIME type,
 * filter index, preview length, optional edit operations and audio lists from the intent, then
 * starts and binds the upload service, whose binder begins composing once connected. For non-GIF
 * media it sets up cover picking: a 0–100 seek bar maps to a preview time, getseekWhere resolves
 * that time to a clip file and offset, and a background HandlerThread refreshes the (optionally
 * GPUImage-filtered) thumbnail while the bar is dragged. Confirming the cover saves it as a JPEG
 * and opens the topic screen; back cancels composing and returns to the editor, and save-to-album
 * copies the video into the public DCIM/Camera folder.
 */
package com.zenvatec.coveer.video;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.audio.AudioData;
import com.zenvatec.coveer.audio.MyuploadService;
import com.zenvatec.coveer.cut.RecordOpreation;
import com.zenvatec.coveer.fliterandcut.FliterAndCutActivity_exo;
import com.zenvatec.coveer.fliterandcut.GPUImageFilterTools;
import com.zenvatec.coveer.fliterandcut.VideoData;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.MyShareDialog;
import com.zenvatec.coveer.topic.ChooseTopicTextActivity;
import com.ksyun.media.shortvideo.utils.FileUtils;
import com.ksyun.media.shortvideo.utils.ProbeMediaInfoTools;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicInteger;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

import okhttp3.OkHttpClient;

/**
 * 视频发布界面
 */

@SuppressWarnings("all")
public class PublishActivity extends BaseActivity {
    public static final String TAG = "PublishActivity";
    /**
     * Keys of the intent extras read in onCreate; the MIME type is dereferenced there, so callers
     * must always supply it.
     */
    public static final String COMPOSE_PATH = "compose_path";
    public static final String MIME_TYPE = "mime_type";
    public static final String PREVIEW_LEN = "preview_length";
    /**
     * Last element of the "operations" extra; when non-null it drives composing, the clip-aware
     * thumbnail lookup and padding the cover to the video size, and null means a single file at
     * mLocalPath is used directly.
     */
    private RecordOpreation lastOp;
    private ArrayList<Parcelable> operations;
    //业务相关
    private String mFilePath;            //视频内容的path
    private String mLocalPath;           //本地视频地址
    private GPUImageFilterTools.FilterType type;
    private String mFileMineType;        //本地视频格式
    /**
     * Total preview length, in the same unit as the seek times; the seek bar's 0–100 progress maps
     * linearly onto it and the thumbnail runnable clamps into [0, mPreviewLength].
     */
    private long mPreviewLength;
    private String mLocalUrl;
    private boolean storyPrivacyAR = true;
    private String mModeFrom;
    private int mStoryId = 0;
    private ProbeMediaInfoTools mImageSeekTools;
    /**
     * Time inside the file at mSeekPath, computed by getseekWhere just before the thumbnail is
     * taken.
     */
    private long seekWhile;

    private String mSeekPath;
    //点战相关
    private ArrayList<AudioData> mAudioList;
    private ArrayList<String> mPlayerList;

    //属性
    private String mMediaShareUrl;
    private String mMediaShareImge;

    //popup相关
    private PopupWindow mUploadWindow;
    private TextView mStateTextView;
    private TextView mProgressText;
    private TextView mCoverComplete;
    private TextView mSaveToDCIM;
    private TextView mSaveToast;
    private MyShareDialog mMyShareDialog;

    //cover相关
    private View mCoverSeekLayout;
    private ImageView mCoverBack;
    private ImageView mCoverImage;
    private AppCompatSeekBar mCoverSeekBar;
    private SharedPreferences mLogin;
    private View mParentView;
    private int mMoney;
    private Handler mSeekThumbnailHandler;
    private HandlerThread mSeekThumbnailThread;
    private Runnable mSeekThumbnailRunable;
    /**
     * Written by the seek bar listener on the UI thread and read by the thumbnail runnable on the
     * worker thread.
     */
    private long mSeekTime = 0;
    private Timer mSeekTimer;
    private GPUImage gpuImage;
    /**
     * Volatile because the UI thread sets it and the worker reads it; it starts true so the
     * runnable does not repost itself before a drag begins.
     */
    private volatile boolean mStopSeekThumbnail = true;
    /**
     * Hands the latest thumbnail from the worker thread to the UI-thread runnable that displays
     * it.
     */
    private volatile Bitmap mBitmap;
    private OkHttpClient mOkHttpClient;


    // Upload state
    private static final int UPLOAD_STATE_NONE = 0;
    private static final int UPLOAD_STATE_STARTING = 1;
    private static final int UPLOAD_STATE_STARTED = 2;
    /**
     * Initialized to UPLOAD_STATE_NONE in onCreate.
     */
    private AtomicInteger mUploadState;
    private ButtonObserver mButtonObserver;
    private String mTitle = "";
    /**
     * Null until onServiceConnected runs; onBackClick checks it before cancelling.
     */
    private MyuploadService.uploadBinder downloadBinder;
    /**
     * Composing starts once the binder arrives: from the edit operations when present, otherwise
     * from mLocalPath with the chosen filter or NOFILTER.
     */
    private ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.e("tag", "connetct");
            downloadBinder = (MyuploadService.uploadBinder) service;
            // With edit operations, composing uses the recorded clips plus the audio lists, which
            // may be null when no audio extra was passed.
            if (lastOp != null) {
                downloadBinder.startCompose(lastOp, mAudioList, mPlayerList);

            } else {
                // gpuImage is only built for a type other than NOFILTER, so its presence is the
                // test for whether the chosen filter is applied.
                if (gpuImage != null) {
                    downloadBinder.startCompose(mLocalPath, type);

                } else {
                    downloadBinder.startCompose(mLocalPath, GPUImageFilterTools.FilterType.NOFILTER);
                }
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_publish);
        // A separate inflation of the same layout that is not attached to the window; every view
        // used below comes from findViewById on the content view set just above.
        mParentView = LayoutInflater.from(PublishActivity.this).inflate(R.layout.activity_publish, null);
        //初始化变量
        mFilePath = getIntent().getExtras().getString(COMPOSE_PATH);
        mLocalPath = mFilePath;
        mFileMineType = getIntent().getExtras().getString(MIME_TYPE);
        LogUtils.e("tag", "type--->" + getIntent().getExtras().getInt("filter") + "--->" + GPUImageFilterTools.FilterType.NOFILTER.ordinal());

        // The extra is an ordinal into FilterType.values(); a missing extra reads as 0, giving the
        // first constant, and an out-of-range value throws.
        type = GPUImageFilterTools.FilterType.values()[getIntent().getExtras().getInt("filter")];
        mPreviewLength = getIntent().getExtras().getLong(PREVIEW_LEN);
        LogUtils.e("tag", "seekwhere---=" + mPreviewLength);

        if (getIntent().hasExtra("operations")) {
            operations = getIntent().getParcelableArrayListExtra("operations");
            // The last operation is taken as the current edit state; an empty list would throw
            // here.
            lastOp = (RecordOpreation) operations.get(operations.size() - 1);
            List<VideoData> videoData = lastOp.getVideoData();
            LogUtils.e("tag", "operations" + operations.size() + "---=" + videoData.size());


        }
        if (getIntent().hasExtra("audioList")) {
            mAudioList = getIntent().getParcelableArrayListExtra("audioList");
            // The player list is only read together with the audio list, so both are either set or
            // null.
            mPlayerList = getIntent().getStringArrayListExtra("playerList");
        }
        mModeFrom = getIntent().getExtras().getString("mode");
        mMoney = getIntent().getExtras().getInt("allprice");
        LogUtils.e("tagprice", mMoney + "p" + mLocalPath);
        mCoverSeekLayout = findViewById(R.id.cover_layout);
        mButtonObserver = new ButtonObserver();
        mSaveToDCIM = findViewById(R.id.save_to_album);
        mSaveToDCIM.setOnClickListener(mButtonObserver);
        mSaveToast = findViewById(R.id.save_toast);

        mLogin = getSharedPreferences("CoveerUser", Context.MODE_PRIVATE);


        if (type != null) {
            // Filter objects are only built for a real filter, which leaves gpuImage null for
            // NOFILTER.
            if (type != GPUImageFilterTools.FilterType.NOFILTER) {
                gpuImage = new GPUImage(this);
                GPUImageFilter filter = GPUImageFilterTools.createFilterForType(this, type);
                GPUImageFilterTools.FilterAdjuster mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);
                gpuImage.setFilter(filter);
            }
        }

        LogUtils.e("MyIntentService", "startServive195");
        // Starting the service before binding lets it keep running after unbindService in
        // onDestroy; the bind delivers the binder asynchronously to connection, which starts
        // composing.
        Intent downoadIntent = new Intent(PublishActivity.this, MyuploadService.class);
        startService(downoadIntent);
        bindService(downoadIntent, connection, BIND_AUTO_CREATE);


        mUploadState = new AtomicInteger(UPLOAD_STATE_NONE);
        // GIFs get no cover picker, so the cover views and mImageSeekTools are never set up for
        // them.
        if (!mFileMineType.equals(FileUtils.MIME_TYPE_GIF)) {
            startCoverSeek();
        } else {
            mCoverSeekLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Must run on the UI thread; with a filter, the frame is first loaded into gpuImage and the
     * filtered copy is shown, otherwise the raw frame is shown.
     */
    public void setGpuImage(Bitmap bitmap) {

        if (gpuImage != null) {
            gpuImage.setImage(bitmap);
            mCoverImage.setImageBitmap(gpuImage.getBitmapWithFilterApplied());
        } else {
            mCoverImage.setImageBitmap(bitmap);
        }

    }


    /**
     * Creates the worker thread, its handler and the refresh runnable once; later calls reuse
     * them. The handler does nothing with messages and only runs posted runnables.
     */
    private void initSeekThread() {

        if (mSeekThumbnailThread == null) {

            mSeekThumbnailThread = new HandlerThread("screen_setup_thread", 5);
            mSeekThumbnailThread.start();
            mSeekThumbnailHandler = new Handler(mSeekThumbnailThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {

                }
            };
            mSeekThumbnailRunable = new Runnable() {
                @Override
                public void run() {
                    // Clamp before seeking, e.g. with a preview length of 10000 a seek time of
                    // 12000 becomes 10000 and -5 becomes 0.
                    if (mSeekTime < 0) {
                        mSeekTime = 0;
                    }

                    if (mSeekTime > mPreviewLength) {
                        mSeekTime = mPreviewLength;
                    }

                    // Width and height of 0 and the quality flag are passed straight through to
                    // getVideoThumbnailAtTime.
                    mBitmap = getseekWhere(mSeekTime, 0, 0, true);
                    // The frame is decoded on the worker, but the ImageView may only be touched on
                    // the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mBitmap != null) {
                                setGpuImage(mBitmap);
                            }
                        }
                    });

                    // Reposts itself every 100 ms while a drag is in progress, so the picture
                    // follows the thumb; onStopTrackingTouch clears this loop.
                    if (!mStopSeekThumbnail) {
                        mSeekThumbnailHandler.postDelayed(mSeekThumbnailRunable, 100);
                    }
                }
            };
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is routed through the same handler as the on-screen back button and consumed.
            case KeyEvent.KEYCODE_BACK:
                onBackClick();
                return true;
            default:
                break;

        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {

        // Teardown order: unbind, set the stop flag so the runnable will not repost, drop queued
        // runs, then quit the looper and join so the worker has exited before the activity is
        // gone.
        unbindService(connection);
        mStopSeekThumbnail = true;
        if (mSeekThumbnailHandler != null) {
            mSeekThumbnailHandler.removeCallbacksAndMessages(null);
            mSeekThumbnailHandler = null;
        }

        if (mSeekThumbnailThread != null) {
            mSeekThumbnailThread.getLooper().quit();
            try {
                mSeekThumbnailThread.join();
            } catch (InterruptedException e) {
                LogUtils.d(TAG, "ScreenSetUpThread Interrupted!");
            } finally {
                mSeekThumbnailThread = null;
            }
        }
        super.onDestroy();
    }

    /**
     * Maps a preview time to a file and an in-file time, then grabs that frame. With several clips
     * the time is shifted by lastOp.videoTimeL and matched against each clip's cumulative range;
     * with one clip it is only shifted by that value and the clip's left trim; without operations
     * it is used as is on mLocalPath.
     */
    public Bitmap getseekWhere(long where, int width, int height, boolean high_quality) {

        if (lastOp != null) {
            List<VideoData> vidd = lastOp.getVideoData();
            int seek = 0;

            if (vidd.size() > 1) {

                long time = where + lastOp.videoTimeL;
                for (int i = 0; i < vidd.size(); i++) {
                    float rightProgress = vidd.get(i).getRightProgress();
                    // A right progress of 0 means the clip was not trimmed on the right, so its
                    // end position stands in as the right edge.
                    if (rightProgress == 0) {
                        rightProgress = vidd.get(i).getmEndPosition();
                    }

                    float leftProgress = vidd.get(i).getLeftProgress();
                    float beforeTime = getBeforeTime(i);

                    // Ranges are (before, before + duration], e.g. clips trimmed 0–3000 and
                    // 1000–5000 with videoTimeL 0 and where 4000: clip 0 covers (0, 3000], clip 1
                    // covers (3000, 7000], so clip 1 is chosen. A time that matches no range, such
                    // as 0, leaves seek at 0.
                    if ((float) time > beforeTime && (float) time <= (beforeTime + (rightProgress - leftProgress))) {
                        seek = i;
                        break;

                    }

                }
                // Converts to a position in the chosen file: in the example above, 4000 - 3000 +
                // 1000 = 2000.
                seekWhile = (long) (time - getBeforeTime(seek) + vidd.get(seek).getLeftProgress());
            } else {
                LogUtils.e("tagvideoData.size()", "--->" + vidd.size());
                seekWhile = (long) (where + lastOp.videoTimeL + vidd.get(0).getLeftProgress());
            }
            LogUtils.e("tag", "seekwhere" + seek + "---》" + seekWhile);
            mSeekPath = vidd.get(seek).path;

        } else {
            mSeekPath = mLocalPath;
            seekWhile = where;
        }

        // mImageSeekTools must already exist; startCoverSeek creates it before the first call.
        return mImageSeekTools.getVideoThumbnailAtTime(mSeekPath,
                seekWhile, width, height, high_quality);
    }

    /**
     * Sums the durations of the clips before index seek (right minus left, or the end position
     * when that difference is 0), so getBeforeTime(0) is 0 and getBeforeTime(2) is the length of
     * the first two clips.
     */
    public float getBeforeTime(int seek) {

        float time = 0;
        for (int i = 0; i < seek; i++) {
            VideoData videoData = lastOp.getVideoData().get(i);
            float time1 = videoData.getRightProgress() - videoData.getLeftProgress();
            LogUtils.e("tag", videoData.getRightProgress() + "---" + videoData.getLeftProgress() + "---" + time1);
            if (time1 == 0) time1 = videoData.getmEndPosition();
            time = time + time1;

        }

        return time;
    }

    private void startCoverSeek() {
        mCoverBack = (ImageView) findViewById(R.id.cover_back);
        mCoverBack.setOnClickListener(mButtonObserver);
        mCoverComplete = (TextView) findViewById(R.id.cover_complete);
        mCoverComplete.setOnClickListener(mButtonObserver);
        TextView cover111 = findViewById(R.id.cover_111);
        // Confirming the cover disables the button while the frame is saved and the next screen is
        // started, so repeated taps do not start it twice.
        cover111.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cover111.setClickable(false);
                Bitmap bitmap = null;
                // With a filter, the bitmap last rendered into gpuImage is reused instead of
                // decoding a new frame.
                if (gpuImage != null) {
                    bitmap = gpuImage.getBitmapWithFilterApplied();
                } else {
                    // If no frame is found, retry 1000 earlier (floored at 0) and then at 0; e.g.
                    // a seek time of 700 retries directly at 0.
                    bitmap = getseekWhere(mSeekTime, 0, 0, true);
                    Log.e("TAG", mSeekTime + "seektime");

                    if (bitmap == null) {

                        bitmap = getseekWhere(mSeekTime - 1000 > 0 ? mSeekTime - 1000 : 0, 0, 0, true);
                    }
                    if (bitmap == null) {

                        bitmap = getseekWhere(0, 0, 0, true);
                    }
                }
                if (bitmap != null) {
                    String width, height;
                    if (bitmap != null) {
                        width = String.valueOf(bitmap.getWidth());
                        height = String.valueOf(bitmap.getHeight());
                    } else {
                        width = String.valueOf(PublishActivity.this.getScreenWidth());
                        height = String.valueOf(PublishActivity.this.getScreenHeight());
                    }
                    // saveToSDCard also stores the path in mLocalUrl; when no frame was found,
                    // mLocalUrl keeps whatever it held before, null on the first try.
                    mLocalUrl = saveToSDCard(bitmap);
                }

                Intent intent = null;

                intent = new Intent(PublishActivity.this, ChooseTopicTextActivity.class);
                intent.putExtra("coverPath", mLocalUrl);
                intent.putExtra("localMediaPath", mLocalPath);
                intent.putExtra("previewLength", mPreviewLength);
                intent.putExtra("mMoney", mMoney);
                intent.putExtra("filter", type.ordinal());
                // lastOp may be null here, in which case the extra carries null.
                intent.putExtra("RO", lastOp);

                if (mAudioList != null && mAudioList.size() > 0) {
                    intent.putExtra("audioList", mAudioList);
                    intent.putStringArrayListExtra("playerList", mPlayerList);
                }
                LogUtils.e("tagprice", mMoney + "pppqqq");

                startActivity(intent);
                cover111.setClickable(true);
            }
        });
        mCoverImage = (ImageView) findViewById(R.id.cover_image);
        mCoverSeekBar = (AppCompatSeekBar) findViewById(R.id.cover_seekBar);
        // Created before the first getseekWhere call below, which dereferences it.
        mImageSeekTools = new ProbeMediaInfoTools();

        // Initial cover at mSeekTime 0, shown by setGpuImage below once the views are found.
        mBitmap = getseekWhere(mSeekTime, 0, 0, true);

        mImageSeekTools.probeMediaInfo(mLocalPath, new ProbeMediaInfoTools.ProbeMediaInfoListener() {
            @Override
            public void probeMediaInfoFinished(ProbeMediaInfoTools.MediaInfo info) {
            }
        });

        setGpuImage(mBitmap);
        mCoverSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Linear mapping, e.g. a preview length of 15000 and progress 40 give a seek time
                // of 6000.
                mSeekTime = (long) (mPreviewLength * (progress / 100f));
                LogUtils.e("tag", "pl" + mPreviewLength + "st" + mSeekTime);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // The worker thread is created on the first touch; the flag is cleared before
                // posting so the runnable keeps reposting.
                initSeekThread();
                mStopSeekThumbnail = false;
                mSeekThumbnailHandler.postDelayed(mSeekThumbnailRunable, 100);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Stop the repost loop and drop queued runs, then post one final run so the cover
                // matches the released position.
                mStopSeekThumbnail = true;
                if (mSeekThumbnailHandler != null) {
                    mSeekThumbnailHandler.removeCallbacksAndMessages(null);
                }
                mSeekThumbnailHandler.post(mSeekThumbnailRunable);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("tagonActivityResult", resultCode + "--->" + requestCode);
        // 111 is the request code onBackClick uses for the editor, so any return from it, whatever
        // the resultCode, closes this screen.
        if (requestCode == 111) {

            finish();
        }
    }

    /**
     * Cancels composing if the binder is connected, then either reopens the editor with the same
     * operations, audio lists and original "paths" extra, or simply finishes when there were no
     * operations.
     */
    private void onBackClick() {
        if (downloadBinder != null) {
            downloadBinder.cancelCompose();
        }
        if (operations != null) {
            Intent intent = new Intent(PublishActivity.this, FliterAndCutActivity_exo.class);
            intent.putExtra("operations", operations);
            if (mAudioList != null && mAudioList.size() > 0) {
                intent.putExtra("audioList", mAudioList);
                intent.putStringArrayListExtra("playerList", mPlayerList);
            }
            intent.putExtra("paths", getIntent().getStringArrayListExtra("paths"));
            startActivityForResult(intent, 111);
        } else {
            finish();
        }

    }


    /**
     * Single click listener shared by the cover back button, the cover confirm view and the
     * save-to-album view, dispatched by view id.
     */
    private class ButtonObserver implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            switch (view.getId()) {

                case R.id.cover_back:
                    onBackClick();
                    break;

                case R.id.save_to_album:
                    saveFileToDCIM();
                    break;

                default:
                    break;
            }


        }
    }



    /**
     * Returns the retriever's default frame for the file, or null; the retriever is released in
     * finally even when setDataSource throws.
     */
    public Bitmap getVideoThumbnail(String videoPath) {
        android.media.MediaMetadataRetriever media = new android.media.MediaMetadataRetriever();
        try {
            //根据文件路径获取缩略图
            media.setDataSource(videoPath);
            //获得第一帧图片
            Bitmap pic = media.getFrameAtTime();
            if (pic != null) {
                LogUtils.e("recordHeightwidth", pic.getHeight() + "--->" + pic.getWidth());

            }
            return pic;
        } finally {
            try {
                media.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the cover to a timestamped JPEG in the app's external files directory (its root from
     * Android Q, a "screenshot" subfolder before) and returns that path, also storing it in
     * mLocalUrl.
     */
    private String saveToSDCard(Bitmap bitmap) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mLocalUrl = getExternalFilesDir(null) + "/fl" + System.currentTimeMillis() + ".jpg";
        } else {
            mLocalUrl = getExternalFilesDir("screenshot").getAbsoluteFile() + "/fl" + System.currentTimeMillis() + ".jpg";

        }
        File file = new File(mLocalUrl);

        BufferedOutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(file));
            if (lastOp != null) {


                int videoWidth;
                int videoHeight;
                // The recorded video size is stored as strings and parsed as decimal integers; a
                // non-numeric value throws NumberFormatException out of this method.
                videoWidth = Integer.parseInt(lastOp.mVideowidth);
                videoHeight = Integer.parseInt(lastOp.mVideoheight);

                int width1 = bitmap.getWidth();
                int height1 = bitmap.getHeight();

                // Empty background of exactly the video size; areas the scaled frame does not
                // cover stay as this blank fill.
                Bitmap newbmp = Bitmap.createBitmap(videoWidth, videoHeight, Bitmap.Config.RGB_565);
                Matrix matrix = new Matrix();


                // The smaller ratio fits the whole frame inside the video size, e.g. a 720x1280
                // video and a 360x480 frame give min(2.0, 2.67) = 2.0, so the frame becomes
                // 720x960.
                float scaleWidht = Math.min((videoWidth * 1.0f / width1), videoHeight * 1.0f / height1);


                matrix.preScale(scaleWidht, scaleWidht);
                LogUtils.e("width1", "width1" + width1 + "---" + videoWidth + "---" + scaleWidht);

                Bitmap canvas = Bitmap.createBitmap(bitmap, 0, 0, width1, height1, matrix, false);
                // Centers the scaled frame on the background; in the example this leaves 160-pixel
                // bands above and below.
                bitmap = compoundBitmap(newbmp, canvas);


            }

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, os);
            // The written bitmap is recycled here, including a bitmap passed in by the caller when
            // there are no operations, so callers must not reuse it.
            bitmap.recycle();


        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (os != null) {
                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mLocalUrl;
    }

    /**
     * 将两个Bitmap按照覆盖方式合成一个Bitmap,返回合成后的Bitmap;合成的图像是背景图像的大小
     *
     * @param backBitmap  背景图像Bitmap
     * @param frontBitmap 前景图像Bitmap
     * @return 合成后的Bitmap
     */
    public static Bitmap compoundBitmap(Bitmap backBitmap, Bitmap frontBitmap) {
        // Null or recycled input returns null instead of drawing.
        if (backBitmap == null || backBitmap.isRecycled()
                || frontBitmap == null || frontBitmap.isRecycled()) {
            Log.e(TAG, "backBitmap=" + backBitmap + ";frontBitmap=" + frontBitmap);
            return null;
        }
        // Drawing happens on a mutable ARGB_8888 copy, so backBitmap itself is left unchanged.
        Bitmap bitmap = backBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        // 设置图像覆盖位置及大小
        Rect baseRect = new Rect((backBitmap.getWidth() - frontBitmap.getWidth()) / 2, (backBitmap.getHeight() - frontBitmap.getHeight()) / 2, (backBitmap.getWidth() + frontBitmap.getWidth()) / 2, (backBitmap.getHeight() + frontBitmap.getHeight()) / 2);
        Rect frontRect = new Rect(0, 0, frontBitmap.getWidth(), frontBitmap.getHeight());
        canvas.drawBitmap(frontBitmap, frontRect, baseRect, null);
        return bitmap;
    }


    /**
     * 保存视频到系统相册
     */
    private String savePath;

    /**
     * Copies mLocalPath into DCIM/Camera when external storage is mounted, otherwise into a folder
     * on the external storage root, then asks the media scanner to index the target.
     */
    private void saveFileToDCIM() {

        String sourcePath = mLocalPath;
        String target;
        String saveFolder;
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            saveFolder = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera";
        } else {
            saveFolder = Environment.getExternalStorageDirectory().getAbsolutePath() + "/KSYShortVideo";
        }
        // The target keeps the source's file name, including its leading slash, e.g. a source of
        // /a/b/v.mp4 gives saveFolder + "/v.mp4".
        target = saveFolder + sourcePath.substring(sourcePath.lastIndexOf('/'));
        savePath = target;
        File dirPath = new File(saveFolder);
        if (!dirPath.exists()) {
            dirPath.mkdirs();
        }
        File targetFile = new File(target);


        try {
            File file = new File(sourcePath);
            if (file.exists()) {
                // An existing target is not overwritten; the user is only told it was already
                // saved.
                if (!targetFile.exists()) {

                    try (InputStream in = new FileInputStream(sourcePath);
                         FileOutputStream out = new FileOutputStream(targetFile)) {

                        // Copies in 1 KB chunks; on a read or write error the partial target is
                        // deleted and the error is rethrown to the outer catch, which shows the
                        // error toast.
                        byte[] buffer = new byte[1024];
                        int readByte = 0;
                        while ((readByte = in.read(buffer)) != -1) {
                            out.write(buffer, 0, readByte);
                        }
                    } catch (IOException e) {
                        targetFile.delete();
                        throw e;
                    }
                    LogUtils.e("tag", "文件保存相册成功");
                    Toast.makeText(PublishActivity.this, getResources().getString(R.string.file_album), Toast.LENGTH_SHORT).show();
                } else if (file.exists() && targetFile.exists()) {
                    Toast.makeText(PublishActivity.this, getResources().getString(R.string.file_saved), Toast.LENGTH_SHORT).show();
                }
            }


            // The scan request is sent whether the file was just copied, already present or the
            // source was missing.
            Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            scannerIntent.setData(Uri.fromFile(targetFile));
            sendBroadcast(scannerIntent);
        } catch (Exception e) {
            LogUtils.e("tag", e.toString());
            Toast.makeText(PublishActivity.this, getResources().getString(R.string.kts_upload_save_local_error_hint), Toast.LENGTH_SHORT).show();

            e.printStackTrace();
        }
    }
}
