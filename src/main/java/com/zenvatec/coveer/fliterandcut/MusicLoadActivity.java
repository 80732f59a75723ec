/*
 * Shows a paged list of music or sound clips fetched from the server and lets the user preview,
 * download and pick one, returning the chosen local path and title to the caller through
 * setResult. getData appends each page to mData for MusicAdapter, and a scroll listener asks for
 * the next page near the end of the list. One shared MediaPlayer plays whichever row is tapped,
 * with currentHolder marking the row whose play icon and waveform are live. startsave downloads a
 * clip to the app's downloads folder, and showWave uses FFmpeg to draw a waveform image that
 * setTime scrolls in step with playback.
 */
package com.zenvatec.coveer.fliterandcut;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.ExecuteCallback;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Signal;
import com.bumptech.glide.Glide;
import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.audio.WaveScrollView;
import com.zenvatec.coveer.cut.DisplayUtil;
import com.zenvatec.coveer.download2.RetrofitDownLoadListener;
import com.zenvatec.coveer.download2.RetrofitDownLoadUtils;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.MyApplication;
import com.zenvatec.coveer.modetools.SecrtUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MusicLoadActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Holds every loaded item in server order; row tags and adapter positions index into this
     * list.
     */
    private List<DataAnalysis> mData;
    private RecyclerView mMusicRecycler;
    private MusicAdapter mAdapter;
    private LinearLayoutManager mLayout;
    /**
     * Items asked for per request; a reply shorter than this marks the last page.
     */
    private int pageSize = 5;
    /**
     * Last page number that loaded successfully; the next request asks for nowPage + 1.
     */
    private int nowPage = 1;
    private SharedPreferences mLogin;
    /**
     * Selects the list to load; the default 12 also picks the music title, any other value the
     * sound title.
     */
    private int mMenuID;
    private int mSumTime;
    /**
     * Not read by any of the methods shown.
     */
    private int mTouchInitialOffset;
    private MediaPlayer mMediaPlayer;
    /**
     * Pixels per second of audio: 39dp is one second, matching the waveform width of 39dp per unit
     * of mediaLength.
     */
    private float MsToPx;
    /**
     * Last finger x used for dragging the waveform; it is moved forward only when a drag step is
     * applied.
     */
    float touchStart = 0.0F;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_music);
        mLogin = getSharedPreferences("CoveerUser", MODE_PRIVATE);
        mMusicRecycler = findViewById(R.id.recycler_music);
        mData = new ArrayList<>();
        final TextView view = findViewById(R.id.name_text);
        WaveScrollView.WaveScrollListener waveScrollListener = new WaveScrollView.WaveScrollListener() {
            @Override
            public void wTouchStart(float f) {
                // Dragging pauses playback and stops the setTime ticker so the scroll position is
                // controlled by the finger alone.
                if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    handler.removeCallbacks(setTime);
                    currentHolder.mPlay.setImageDrawable(getResources().getDrawable(R.drawable.exo_icon_play));
                    currentHolder.mPlay.setImageAlpha(255);
                    currentHolder.mPlay.setPadding(MyApplication.dip2px(MusicLoadActivity.this, 15), MyApplication.dip2px(MusicLoadActivity.this, 15), MyApplication.dip2px(MusicLoadActivity.this, 15), MyApplication.dip2px(MusicLoadActivity.this, 15));
                }
                // touchStart is recorded on every touch, whether or not playback was running.
                touchStart = f;
            }

            @Override
            public void wTouchMove(float touchMoveX) {
                LogUtils.e("tagsec---", "move");
                if (mMediaPlayer != null) {
                    // The waveform scrolls opposite to the finger, so dragging right by 20px
                    // lowers scrollX by 20px and moves playback earlier.
                    float move = touchMoveX - touchStart;
                    int s = (int) ((currentHolder.waveImg.getScrollX() - move));
                    // Only scroll targets strictly between 0 and the view width are applied, so a
                    // drag to exactly 0 or past the end is ignored and touchStart stays put.
                    if (s > 0 && s < currentHolder.waveImg.getWidth()) {
                        LogUtils.e("tagsec---", "move2");
                        currentHolder.waveImg.scrollTo(s, 0);
                        touchStart = touchMoveX;
                    }
                }
            }

            @Override
            public void wTouchEnd() {
                if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                    // Converts scroll pixels back to milliseconds: if MsToPx is 117px, scrollX 234
                    // gives 234 / 0.117 = 2000 ms.
                    mMediaPlayer.seekTo((int) (currentHolder.waveImg.getScrollX() / (MsToPx / 1000)));
                    // Playback restarts only if it is paused, then the ticker and the animated
                    // playing icon return.
                    mMediaPlayer.start();
                    handler.post(setTime);
                    LogUtils.e("tags111up", "---->" + mMediaPlayer.getCurrentPosition());
                    Glide.with(MusicLoadActivity.this).asGif().load(R.drawable.audioplayingsmall).into(currentHolder.mPlay);
                    currentHolder.mPlay.setImageAlpha(150);
                    currentHolder.mPlay.setPadding(0, 0, 0, 0);
                }
            }
        };

        // Handles the same drag gesture from raw MotionEvents, reading x from the event itself; on
        // ACTION_DOWN it also stores the paused position in getcPosition.
        View.OnTouchListener dragListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (mMediaPlayer != null && mMediaPlayer.isPlaying()) {
                        mMediaPlayer.pause();
                        handler.removeCallbacks(setTime);
                        currentHolder.mPlay.setImageDrawable(getResources().getDrawable(R.drawable.exo_icon_play));
                        currentHolder.mPlay.setImageAlpha(255);
                        currentHolder.mPlay.setPadding(MyApplication.dip2px(MusicLoadActivity.this, 15), MyApplication.dip2px(MusicLoadActivity.this, 15), MyApplication.dip2px(MusicLoadActivity.this, 15), MyApplication.dip2px(MusicLoadActivity.this, 15));
                        touchStart = event.getX();
                        LogUtils.e("tags111down", "---->" + mMediaPlayer.getCurrentPosition());
                        getcPosition = mMediaPlayer.getCurrentPosition();
                    }
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    LogUtils.e("tagsec---", "move");
                    if (mMediaPlayer != null) {
                        float move = event.getX() - touchStart;
                        int s = (int) ((currentHolder.waveImg.getScrollX() - move));
                        if (s > 0 && s < currentHolder.waveImg.getWidth()) {
                            LogUtils.e("tagsec---", "move2");
                            currentHolder.waveImg.scrollTo(s, 0);
                            touchStart = event.getX();
                        }
                    }
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (mMediaPlayer != null && !mMediaPlayer.isPlaying()) {
                        mMediaPlayer.seekTo((int) (currentHolder.waveImg.getScrollX() / (MsToPx / 1000)));
                        mMediaPlayer.start();
                        handler.post(setTime);
                        LogUtils.e("tags111up", "---->" + mMediaPlayer.getCurrentPosition());
                        Glide.with(MusicLoadActivity.this).asGif().load(R.drawable.audioplayingsmall).into(currentHolder.mPlay);
                        currentHolder.mPlay.setImageAlpha(150);
                        currentHolder.mPlay.setPadding(0, 0, 0, 0);
                    }
                }
                // Returning true consumes the gesture so that ACTION_MOVE and ACTION_UP keep
                // coming.
                return true;
            }
        };
        mAdapter = new MusicAdapter(this, mData, this, waveScrollListener);
        mLayout = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        mMusicRecycler.setLayoutManager(mLayout);
        mMusicRecycler.setAdapter(mAdapter);
        // Fixed at 39dp per second; setTime, the seek on touch end and the waveform width all rely
        // on this same scale.
        MsToPx = DisplayUtil.dip2px(this, 39);
        mMenuID = getIntent().getIntExtra("menuID", 12);
        mSumTime = getIntent().getIntExtra("time", 0);
        if (mMenuID == 12) {
            view.setText(R.string.c_music);
        } else {
            view.setText(R.string.c_sound);
        }
        // nowPage starts at 0 and only moves to 1 once the first page arrives, so a failed first
        // load leaves the next scroll request asking for page 1 again.
        nowPage = 0;
        // Set before the first request so the scroll listener cannot start a second, overlapping
        // load while page 1 is pending.
        isRequesting = true;
        getData(1, mMenuID);
        initListener();
    }

    /**
     * True while a page request is in flight; cleared in both the response and the failure
     * callbacks.
     */
    private boolean isRequesting = false;
    /**
     * Once true, no more pages are requested; set when a page returns fewer than pageSize items.
     */
    private boolean completeOrError = false;

    /**
     * Sets up paging on scroll and the back button, which closes the screen without a result.
     */
    public void initListener() {
        // The paging listener is attached only on API 23 and above, so older devices show just the
        // first page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mMusicRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    int lastPosition = mLayout.findLastCompletelyVisibleItemPosition();
                    // Loads more when five or fewer items remain past the last fully visible row:
                    // with 10 items and row 6 fully visible, 10 - 6 = 4, so page nowPage + 1 is
                    // requested.
                    if (!completeOrError && (mLayout.getItemCount() - lastPosition) <= 5) {
                        if (!isRequesting) {
                            isRequesting = true;
                            getData(nowPage + 1, mMenuID);
                        }

                    }

                }
            });


        }

        findViewById(R.id.music_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }

    @Override
    protected void onPause() {
        // Pauses before the activity leaves the foreground so audio does not keep playing in the
        // background.
        pausePlayer();
        super.onPause();
    }

    /**
     * Pauses only a playing player, resets the current row's icon to the static play image with
     * 15dp padding, and stops the ticker.
     */
    public void pausePlayer() {
        if (mMediaPlayer != null) {
            if (mMediaPlayer.isPlaying()) {
                mMediaPlayer.pause();
                currentHolder.mPlay.setImageDrawable(getResources().getDrawable(R.drawable.exo_icon_play));
                currentHolder.mPlay.setImageAlpha(255);
                currentHolder.mPlay.setPadding(MyApplication.dip2px(MusicLoadActivity.this, 15), MyApplication.dip2px(MusicLoadActivity.this, 15), MyApplication.dip2px(MusicLoadActivity.this, 15), MyApplication.dip2px(MusicLoadActivity.this, 15));
                handler.removeCallbacks(setTime);
            }
        }
    }

    /**
     * Frees the native player; setting it to null makes the next getPlayer build a fresh one.
     */
    public void releasePlayer() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    @Override
    protected void onDestroy() {
        releasePlayer();
        if (currentHolder != null) {
            currentHolder = null;
        }
        super.onDestroy();
    }

    /**
     * Row holder that owns the visible player state (icon, waveform, hint); getPlayer, setTime and
     * the touch callbacks all update it.
     */
    public MusicAdapter.ViewHolder currentHolder;

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        int position;
        switch (v.getId()) {
            case R.id.button_use:
                // Disabled at once so repeated taps cannot return twice; it is re-enabled only
                // when the length limit rejects the clip.
                v.setClickable(false);
                position = (int) v.getTag();
                DataAnalysis dataAnalysis = mData.get(position);
                // mediaLength is parsed as an int and summed with the "time" extra; a total over
                // 1800 is refused.
                int vSize = Integer.parseInt(dataAnalysis.getMediaLength());
                LogUtils.e("tag", "mob" + vSize + "<<>>" + mSumTime);

                if (vSize + mSumTime > 1800) {
                    Toast.makeText(this, getString(R.string.audio_limit_time), Toast.LENGTH_SHORT).show();
                    v.setClickable(true);
                } else {
                    String valurl = dataAnalysis.getMediaUrl();
                    // Remote URLs are turned into the local download path from their last segment,
                    // so a URL ending in "/song.mp3" maps to the downloads folder plus
                    // "/transparentVideo/song.mp3".
                    if (valurl.startsWith("http")) {
                        String sonUrl = valurl.substring(valurl.lastIndexOf("/"));
                        valurl = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/transparentVideo" + sonUrl;
                    }

                    intent.putExtra("url", valurl);
                    intent.putExtra("name", dataAnalysis.getTitle());
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case R.id.music_item:
                position = (int) v.getTag();
                DataAnalysis dataAnalysis1 = mData.get(position);
                String valurl = dataAnalysis1.getMediaUrl();
                // Converts the adapter position into a child index among attached rows: position 7
                // with first visible row 5 gives child 2; a negative result means the row is not
                // on screen and the tap is ignored.
                int intdefVal = position - mLayout.findFirstVisibleItemPosition();
                LogUtils.e("tag", "click=" + position + "-->" + intdefVal);
                if (intdefVal >= 0) {
                    MusicAdapter.ViewHolder holder1 = (MusicAdapter.ViewHolder) mMusicRecycler.getChildViewHolder(mMusicRecycler.getChildAt(intdefVal));
                    String vle = dataAnalysis1.getMediaLength();


                    // Switching rows restores the old row to its idle look and hides its waveform,
                    // position and hint before the new row takes over.
                    if (currentHolder != null && currentHolder != holder1) {
                        currentHolder.mPlay.setImageDrawable(getResources().getDrawable(R.drawable.exo_icon_play));
                        currentHolder.mPlay.setImageAlpha(255);
                        currentHolder.mPlay.setPadding(MyApplication.dip2px(MusicLoadActivity.this, 15), MyApplication.dip2px(MusicLoadActivity.this, 15), MyApplication.dip2px(MusicLoadActivity.this, 15), MyApplication.dip2px(MusicLoadActivity.this, 15));
                        currentHolder.waveImg.setVisibility(View.GONE);
                        currentHolder.mPlayPosition.setVisibility(View.GONE);
                        currentHolder.mHint.setVisibility(View.GONE);
                    }
                    currentHolder = holder1;
                    currentHolder.waveImg.setVisibility(View.VISIBLE);
                    currentHolder.mPlayPosition.setVisibility(View.VISIBLE);
                    currentHolder.mHint.setVisibility(View.VISIBLE);
                    // getPlayer toggles: tapping the row that is already playing pauses it, any
                    // other tap starts or resumes.
                    getPlayer(valurl);
                    // The download and waveform step is skipped when the use button is already
                    // visible, which startsave shows once the file is saved.
                    if (holder1.mButton.getVisibility() != View.VISIBLE) {
                        startsave(valurl, vle, holder1);
                    }
                }

                break;
            case R.id.src_play:

                // The play button carries its row position under the indexTag key instead of the
                // default tag.
                position = (int) v.getTag(R.id.indexTag);
                dataAnalysis1 = mData.get(position);
                valurl = dataAnalysis1.getMediaUrl();
                intdefVal = position - mLayout.findFirstVisibleItemPosition();
                LogUtils.e("tag", "click=" + position + "-->" + intdefVal);
                if (intdefVal >= 0) {
                    MusicAdapter.ViewHolder holder1 = (MusicAdapter.ViewHolder) mMusicRecycler.getChildViewHolder(mMusicRecycler.getChildAt(intdefVal));
                    String vle = dataAnalysis1.getMediaLength();
                    if (currentHolder != null && currentHolder != holder1) {
                        currentHolder.mPlay.setImageDrawable(getResources().getDrawable(R.drawable.exo_icon_play));
                        currentHolder.mPlay.setImageAlpha(255);
                        currentHolder.mPlay.setPadding(MyApplication.dip2px(MusicLoadActivity.this, 15), MyApplication.dip2px(MusicLoadActivity.this, 15), MyApplication.dip2px(MusicLoadActivity.this, 15), MyApplication.dip2px(MusicLoadActivity.this, 15));
                        currentHolder.waveImg.setVisibility(View.GONE);
                        currentHolder.mPlayPosition.setVisibility(View.GONE);
                        currentHolder.mHint.setVisibility(View.GONE);
                    }
                    currentHolder = holder1;
                    currentHolder.mPlayPosition.setVisibility(View.VISIBLE);
                    currentHolder.mHint.setVisibility(View.VISIBLE);
                    ViewGroup.LayoutParams waveLayoutParams = currentHolder.waveImg.getLayoutParams();
                    // Sizes the waveform to 39dp per unit of mediaLength so that it lines up with
                    // MsToPx; a 12-unit clip at 117px per 39dp is 1404px wide.
                    waveLayoutParams.width = dip2px(this, 39) * Integer.parseInt(vle);
                    LogUtils.e("tag-----", vle + "--width--" + waveLayoutParams.width);
                    waveLayoutParams.height = dip2px(this, 30);
                    currentHolder.waveImg.setLayoutParams(waveLayoutParams);

                    LogUtils.e("tag-----", vle + "--width--" + currentHolder.waveImg.getLayoutParams().width);
                    currentHolder.waveImg.setScaleType(ImageView.ScaleType.FIT_XY);
                    currentHolder.waveImg.requestLayout();
                    currentHolder.waveImg.setVisibility(View.VISIBLE);
                    getPlayer(valurl);
                    // Unlike a row tap, the play button always calls startsave, which also
                    // regenerates or reloads the waveform.
                    startsave(valurl, vle, holder1);

                }


                break;
        }

    }


    /**
     * Monotonic milliseconds from System.nanoTime, not wall-clock time.
     */
    private long getCurrentTime() {
        return System.nanoTime() / 1000000;
    }

    /**
     * URL passed to the last successful getPlayer; it decides between resume and replace and is
     * matched by the download callback.
     */
    private String playingUrl;

    public void startUrl() {
        mMediaPlayer.start();
    }

    /**
     * Prepares synchronously on the calling thread; on IOException the player is released and
     * nulled so getPlayer's null check stops before any UI change.
     */
    public void prepareUrl() {
        try {
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                }
            });
            mMediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public void getPlayer(final String url) {
        // Posted to the UI thread because download callbacks and clicks can both reach here, and
        // the player and row views are touched together.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMediaPlayer == null) {
                    if (url.startsWith("http")) {
                        try {
                            mMediaPlayer = new MediaPlayer();
                            mMediaPlayer.setDataSource(url);
                            prepareUrl();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Local files use MediaPlayer.create, which returns an already prepared
                        // player, so start can follow at once.
                        mMediaPlayer = MediaPlayer.create(MusicLoadActivity.this, Uri.parse("file://" + url));
                        startUrl();

                    }
                } else {
                    // Enters when the URL differs or the player is paused; only the same URL that
                    // is still playing falls to the pause branch below.
                    if (!url.equals(playingUrl) || !(mMediaPlayer.isPlaying())) {
                        if (url.equals(playingUrl)) {
                            startUrl();
                        } else {
                            currentHolder.mPlay.setImageDrawable(getResources().getDrawable(R.drawable.exo_icon_play));
                            currentHolder.mPlay.setImageAlpha(255);
                            currentHolder.mPlay.setPadding(MyApplication.dip2px(MusicLoadActivity.this, 15), MyApplication.dip2px(MusicLoadActivity.this, 15), MyApplication.dip2px(MusicLoadActivity.this, 15), MyApplication.dip2px(MusicLoadActivity.this, 15));
                            // A new URL always gets a new player; the old one is released first so
                            // two players never play at once.
                            mMediaPlayer.release();
                            mMediaPlayer = null;
                            if (url.startsWith("http")) {
                                try {
                                    mMediaPlayer = new MediaPlayer();
                                    mMediaPlayer.setDataSource(url);
                                    prepareUrl();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            } else {
                                mMediaPlayer = MediaPlayer.create(MusicLoadActivity.this, Uri.parse("file://" + url));
                                startUrl();

                            }
                        }
                    } else {
                        mMediaPlayer.pause();
                        currentHolder.mPlay.setImageDrawable(getResources().getDrawable(R.drawable.exo_icon_play));
                        currentHolder.mPlay.setImageAlpha(255);
                        currentHolder.mPlay.setPadding(MyApplication.dip2px(MusicLoadActivity.this, 15), MyApplication.dip2px(MusicLoadActivity.this, 15), MyApplication.dip2px(MusicLoadActivity.this, 15), MyApplication.dip2px(MusicLoadActivity.this, 15));
                        handler.removeCallbacks(setTime);
                        // Returns early so the pause does not fall through to the playing-icon
                        // setup.
                        return;
                    }
                }
                // prepareUrl may have nulled the player after a failed prepare, leaving nothing to
                // play.
                if (mMediaPlayer == null) {
                    return;
                }
                playingUrl = url;
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        LogUtils.e("tag", "completion");
                        // On natural end the icon returns to play and the ticker stops, while
                        // playingUrl is kept so the next tap on this row resumes.
                        currentHolder.mPlay.setImageDrawable(getResources().getDrawable(R.drawable.exo_icon_play));
                        currentHolder.mPlay.setImageAlpha(255);
                        currentHolder.mPlay.setPadding(MyApplication.dip2px(MusicLoadActivity.this, 15), MyApplication.dip2px(MusicLoadActivity.this, 15), MyApplication.dip2px(MusicLoadActivity.this, 15), MyApplication.dip2px(MusicLoadActivity.this, 15));
                        handler.removeCallbacks(setTime);

                    }
                });
                Glide.with(MusicLoadActivity.this).asGif().load(R.drawable.audioplayingsmall).into(currentHolder.mPlay);
                currentHolder.mPlay.setImageAlpha(150);
                currentHolder.mPlay.setPadding(0, 0, 0, 0);
                // Starts the 100ms ticker that keeps the waveform in step with playback.
                handler.post(setTime);
            }
        });

    }


    /**
     * Created during activity construction on the main thread, so setTime runs on the UI thread.
     */
    private Handler handler = new Handler();
    int getcPosition;

    /**
     * Every 100ms scrolls the waveform to the playback position, e.g. 2500 ms at 117px per second
     * scrolls to 292px; it reschedules itself until removeCallbacks stops it.
     */
    private Runnable setTime = new Runnable() {
        @Override
        public void run() {
            if (mMediaPlayer != null) {
                long now = mMediaPlayer.getCurrentPosition();
                if (currentHolder.waveImg != null) {
                    currentHolder.waveImg.scrollTo((int) (MsToPx * now / 1000), 0);
                    LogUtils.e("tag-----", currentHolder.waveImg.getWidth() + "--" + now + "--" + currentHolder.waveImg.getScrollX() + "---" + MsToPx * now / 1000);
                    LogUtils.e("tag-----", currentHolder.waveImg.getScrollX() + "-s-" + currentHolder.waveLayout.getScrollX() + "-s-");
                }
            }
            // Reposts even when the player is null, so each path that stops playback removes it by
            // hand.
            handler.postDelayed(this, 100);
        }
    };

    /**
     * Result-returning variant: if the local file already exists it finishes with its path and
     * vle; otherwise it downloads in the background and stays on this screen.
     */
    public void startsave(String valurl, String vle) {
        String filePath = "";
        if (valurl.startsWith("http")) {
            String sonUrl = valurl.substring(valurl.lastIndexOf("/"));
            filePath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/transparentVideo" + sonUrl;
        } else filePath = valurl;
        File file = new File(filePath);
        if (!file.exists()) {
            LogUtils.e("timeUnity", "nosave");
            final String finalFilePath = filePath;
            // Downloads to a ".tmp" sibling and renames it only in onFinish, so a partial file
            // never occupies the final path that the existence check tests.
            RetrofitDownLoadUtils.download(valurl, filePath + ".tmp", new RetrofitDownLoadListener() {
                @Override
                public void onProgress(int progress) {
                    LogUtils.e("tagu", valurl + "progress===" + progress);

                }


                @Override
                public void onFinish(String path) {
                    LogUtils.e("tag", "onFinish===" + path);
                    String name = valurl.substring(valurl.lastIndexOf("/"));
                    String sonposition = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/transparentVideo" + name;
                    File file = new File(sonposition);
                    File file0 = new File(path);
                    if (file0.exists()) {
                        file0.renameTo(file);
                    }
                }


                @Override
                public void onFail(String errorInfo) {
                    LogUtils.e("tag", "onFail===" + errorInfo);
                    // On failure, any file at the final path is deleted.
                    File file = new File(finalFilePath);
                    if (file.exists()) {
                        file.delete();
                    }
                }

                @Override
                public void onStart() {
                    LogUtils.e("tag", "onStart===");

                }
            });
        } else if (file.exists()) {
            LogUtils.e("timeUnity", "saved");
            Intent intent = new Intent();
            intent.putExtra("url", filePath);
            intent.putExtra("name", vle);
            setResult(RESULT_OK, intent);
            finish();
        }

    }

    /**
     * Row variant: downloads the clip if it is missing, shows progress on the row's use button,
     * then draws the waveform; an existing file goes straight to showWave.
     */
    public void startsave(String valurl, String vle, MusicAdapter.ViewHolder holder) {

        String filePath = "";
        if (valurl.startsWith("http")) {
            String sonUrl = valurl.substring(valurl.lastIndexOf("/"));
            filePath = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/transparentVideo" + sonUrl;
        } else filePath = valurl;

        final File file = new File(filePath);
        if (!file.exists()) {
            LogUtils.e("timeUnity", "nosave");
            final String finalFilePath = filePath;

            RetrofitDownLoadUtils.download(valurl, filePath + ".tmp", new RetrofitDownLoadListener() {
                @Override
                public void onProgress(final int progress) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Below 100 the button shows the percentage and cannot be tapped; at
                            // 100 it reads "use" and becomes tappable.
                            if (progress < 100) {
                                holder.mButton.setClickable(false);
                                holder.mButton.setText(progress + "%");
                                holder.mButton.setVisibility(View.VISIBLE);
                            } else {
                                holder.mButton.setClickable(true);
                                holder.mButton.setText(getResources().getString(R.string.use));
                                holder.mButton.setVisibility(View.VISIBLE);
                            }

                        }
                    });
                    LogUtils.e("tagu", valurl + "progress===" + progress);

                }


                @Override
                public void onFinish(String path) {
                    LogUtils.e("tag", "onFinish===" + path);
                    final String name = valurl.substring(valurl.lastIndexOf("/"));
                    final String sonposition = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/transparentVideo" + name;
                    File f = new File(sonposition);
                    File file0 = new File(path);
                    if (file0.exists()) {
                        file0.renameTo(f);
                    }
                    // The adapter is told the file is now local before the waveform is drawn.
                    mAdapter.loadFromFile(sonposition);
                    // Compares last path segments, so a remote playingUrl and the local download
                    // path match when they share a file name, e.g. both ending in "/song.mp3"; the
                    // waveform is drawn only if that clip is still the one playing.
                    if (playingUrl.substring(playingUrl.lastIndexOf("/")).equals(sonposition.substring(sonposition.lastIndexOf("/")))) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showWave(sonposition, vle, holder, file);
                            }
                        });

                    }


                }


                @Override
                public void onFail(String errorInfo) {
                    LogUtils.e("tag", "onFail===" + errorInfo);
                    File f = new File(finalFilePath);
                    if (f.exists()) {
                        f.delete();
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A failed download hides the button, so a later row tap calls
                            // startsave again.
                            holder.mButton.setVisibility(View.GONE);
                        }
                    });
                }

                @Override
                public void onStart() {
                    LogUtils.e("tag", "onStart===");

                }
            });
        } else if (file.exists()) {
            LogUtils.e("timeUnity", "saved");
            // An existing file shows the use button straight away, which makes later row taps skip
            // startsave.
            holder.mButton.setVisibility(View.VISIBLE);

            showWave(filePath, vle, holder, file);
        }
    }

    /**
     * Renders or reuses a PNG waveform for the audio file and loads it into the row; the PNG name
     * is "wave" plus the audio file name, so each clip is drawn once and then cached.
     */
    public void showWave(String filePath, final String vle, final MusicAdapter.ViewHolder holder, File file) {
        String inputPath = "";
        String outputPath = "";
        // On API 29 and above the image goes in the app's own external files folder; older
        // versions use the public camera folder when storage is mounted, or a wave folder at the
        // storage root.
        if (Build.VERSION.SDK_INT > 28) {
            inputPath = getExternalFilesDir(null) + "/wave";
            outputPath = inputPath + File.separator + "wave" + file.getName() + ".png";
        } else {
            if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
                inputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera";
            } else {
                inputPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/wave";
            }
            outputPath = inputPath + File.separator + "wave" + file.getName() + ".png";
        }
        final File outF = new File(outputPath);

        // An existing PNG counts as cached and is loaded directly without running FFmpeg.
        if (!(outF.exists())) {
            File file1 = new File(inputPath);
            // mkdir creates only the last folder, so inputPath's parent must already exist.
            file1.mkdir();
            try {
                outF.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            LogUtils.e("tagmediaLength", vle);

            // Mixes to mono, compresses the dynamics, draws the waveform at the given size in one
            // color, then adds a 1px centre line across the full width.
            String FULL_WAVE_FILTER = "aformat=channel_layouts=mono," +
                    "compand," +
                    "showwavespic=s=%dx%d:colors=0x33B5E5|0x33B5E5|0x33B5E5," +
                    "drawbox=x=(iw-w)/2:y=(ih-h)/2:w=iw:h=1:color=#33B5E5";
            // Width follows the same 39dp-per-unit scale as the row's waveform view; height is
            // 50dp.
            String filter = String.format(Locale.ENGLISH, FULL_WAVE_FILTER,
                    dip2px(this, 39) * Integer.parseInt(vle), dip2px(this, 50));
            // "-y" lets FFmpeg overwrite the empty file created above, and "-frames:v 1" writes a
            // single image.
            String[] command = new String[]{"-y", "-i", filePath, "-filter_complex", filter,
                    "-frames:v", "1", outputPath};


            Config.ignoreSignal(Signal.SIGXCPU);
            FFmpeg.executeAsync(command, new ExecuteCallback() {

                @Override
                public void apply(final long executionId, final int returnCode) {
                    // A failed run deletes the output so the empty or partial file is not later
                    // taken as a cached waveform.
                    if (returnCode != Config.RETURN_CODE_SUCCESS) {
                        outF.delete();
                    }
                    // The callback arrives after FFmpeg finishes, when the activity may be gone;
                    // Glide is not given a destroyed activity.
                    if (!MusicLoadActivity.this.isDestroyed()) {
                        if (returnCode == Config.RETURN_CODE_SUCCESS) {
                            Log.i(Config.TAG, "Command execution completed successfully.");
                            if (!MusicLoadActivity.this.isDestroyed()) {
                                Glide.with(MusicLoadActivity.this)
                                        .load("file://" + outF.getAbsolutePath())
                                        .into(holder.waveImg);
                            } else {
                                LogUtils.e("tagMusicLoadActivity", "isDestroyed");
                            }
                        } else if (returnCode == Config.RETURN_CODE_CANCEL) {
                            Log.i(Config.TAG, "Command execution cancelled by user.");
                        } else {
                            Log.i(Config.TAG, String.format("Command execution failed with rc=%d and the output below.", returnCode));
                            Config.printLastCommandOutput(Log.INFO);
                        }

                    } else {

                        LogUtils.e("tagMusicLoadActivity", "isDestroyed");
                    }
                }
            });


        } else {
            Glide.with(MusicLoadActivity.this)
                    .load("file://" + outF.getAbsolutePath())
                    .into(holder.waveImg);
        }
    }

    /**
     * Requests one page of items for menuID and appends it to mData; isRequesting, nowPage and
     * completeOrError are updated here to drive paging.
     */
    public void getData(final int pageNo, int menuID) {
        try {

            int user = mLogin.getInt("userId", 0);

            String userID = null;
            String device = null;
            // Signed-out users (userId 0) send "0" plus the device token; signed-in users send
            // their id and a null device.
            if (user == 0) {
                userID = "0";
                device = MyApplication.getDevice_token();
            } else {
                userID = user + "";
            }
            // The random value is sent on its own as secretStr0 and also fed, with the user id,
            // into secretStr.
            String secretRandom = SecrtUtils.random();
            String secretStr = SecrtUtils.secerat(String.valueOf(mLogin.getInt("userId", 0)), secretRandom);
            String secretStr0 = secretRandom;
            LogUtils.e("tag", menuID + "--《" + userID + "---" + device + "---");
            RetrofitUtils.getStories(0, menuID, 0, pageNo, pageSize, "coveer", userID, device, secretStr, secretStr0, "", new Callback<ResponseBody>() {
                @Override

                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            try {
                                String dataResult = body.string();
                                LogUtils.e("tag", "nowpage" + dataResult);
                                // Only a non-empty body starting with "[" is parsed; anything else
                                // leaves mData, nowPage and completeOrError unchanged, so
                                // scrolling retries the same page.
                                if (dataResult != null && !dataResult.equals("") && dataResult.startsWith("[")) {
                                    List<DataAnalysis> dataAnalysisList = DataAnalysis.arrayDataAnalysisFromData(dataResult);
                                    // A short page, including an empty one, ends paging; a full
                                    // page of exactly pageSize keeps it going.
                                    if (dataAnalysisList.size() != pageSize) {
                                        completeOrError = true;
                                    } else {
                                        completeOrError = false;
                                    }
                                    mData.addAll(dataAnalysisList);
                                    mAdapter.notifyDataSetChanged();
                                    // nowPage moves forward only after the items are added, so the
                                    // next request follows the last page actually shown.
                                    nowPage = pageNo;
                                }

                            } catch (
                                    IOException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                    // Cleared whether or not the body was usable, so a bad reply does not block
                    // later loads.
                    isRequesting = false;

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    LogUtils.e("tag", t.toString());
                    isRequesting = false;
                }
            });

        } catch (
                ArrayIndexOutOfBoundsException e) {
            // Only ArrayIndexOutOfBoundsException is caught around building the request; other
            // exceptions propagate.
            e.printStackTrace();
        }

    }
}
