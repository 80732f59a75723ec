package com.zenvatec.coveer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.modetools.FileTools;
import com.zenvatec.coveer.modetools.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Full-screen player for one story: extras url and type ("video", "image" or "localvideo").
 * With a storyId the story's title and likes are shown and can be liked; a "localvideo" (opened
 * from the gallery with pos and duration) can be confirmed, which returns RESULT_CODE with pos.
 */
public class PlayVideoActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "PlayVideoActivity";
    public static final int RESULT_CODE = 130;
    private static final int MAX_DURATION = 10 * 60 * 1000;

    private SharedPreferences mLogin;
    private MyVideoView mVideoView;
    private ImageView mImageView;
    private ImageView mPauseView;
    private TextView mTitleView;
    private View mLikeLayout;
    private ImageView mLikeView;
    private TextView mLikeCount;

    private String mUrl;
    private String mType;
    private String mStoryId;
    private int mPos;
    private int mDuration;
    private int mStoryLike = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        fullScreen(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        mLogin = getSharedPreferences("CoveerUser", MODE_PRIVATE);
        Intent intent = getIntent();
        mUrl = intent.getStringExtra("url");
        mType = intent.getStringExtra("type");
        mStoryId = intent.getStringExtra("storyId");
        mPos = intent.getIntExtra("pos", -1);
        mDuration = intent.getIntExtra("duration", 0);
        String storyTitle = intent.getStringExtra("storyTitle");

        mImageView = findViewById(R.id.play_image);
        mPauseView = findViewById(R.id.play_pause);
        mTitleView = findViewById(R.id.play_title);
        mLikeLayout = findViewById(R.id.play_like_layout);
        mLikeView = findViewById(R.id.play_like);
        mLikeCount = findViewById(R.id.play_like_count);
        findViewById(R.id.play_back).setOnClickListener(this);
        mLikeView.setOnClickListener(this);
        if (storyTitle != null) {
            mTitleView.setText(storyTitle);
        }

        if (mUrl == null || mUrl.equals("")) {
            Toast.makeText(this, getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        if ("image".equals(mType)) {
            mImageView.setVisibility(View.VISIBLE);
            DisplayImageOptions options = new DisplayImageOptions.Builder()
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .build();
            ImageLoader.getInstance().displayImage(mUrl, mImageView, options);
        } else {
            playVideo();
        }
        if ("localvideo".equals(mType)) {
            View choose = findViewById(R.id.play_choose);
            choose.setVisibility(View.VISIBLE);
            choose.setOnClickListener(this);
        }
        if (mStoryId != null && !mStoryId.equals("")) {
            mLikeLayout.setVisibility(View.VISIBLE);
            refreshStatu();
        }
    }

    private void playVideo() {
        mVideoView = new MyVideoView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        mVideoView.setLayoutParams(params);
        FrameLayout frame = findViewById(R.id.play_video_frame);
        frame.addView(mVideoView, 0);
        frame.setOnClickListener(this);
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.setLooping(true);
                mVideoView.setMeasure(mp.getVideoWidth(), mp.getVideoHeight());
                mVideoView.requestLayout();
            }
        });
        if ("localvideo".equals(mType)) {
            mVideoView.setVideoURI(FileTools.getVideoFileUri(this, mUrl));
        } else {
            mVideoView.setVideoURI(Uri.parse(mUrl));
        }
        mVideoView.start();
    }

    /**
     * Reloads the story's likes as the current user sees them, e.g. after logging in here.
     */
    public void refreshStatu() {
        int storyId = parseStoryId();
        if (storyId == 0) {
            return;
        }
        RetrofitUtils.getAStory(mLogin.getInt("userId", 0), storyId, 0, "Coveer", new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null && !isFinishing()) {
                    try {
                        DataAnalysis story = DataAnalysis.objectFromData(response.body().string());
                        if (story == null) {
                            return;
                        }
                        if (story.getTitle() != null) {
                            mTitleView.setText(story.getTitle());
                        }
                        mStoryLike = "1".equals(story.getIsLiked()) ? 1 : 0;
                        mLikeView.setImageResource(mStoryLike == 1 ? R.mipmap.like_redfill_union : R.mipmap.like_white);
                        String likeCount = story.getLikeCount();
                        mLikeCount.setText(likeCount == null || likeCount.equals("0") ? "" : likeCount);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.e(TAG, "getAStory " + t.getMessage());
            }
        });
    }

    private int parseStoryId() {
        try {
            return Integer.parseInt(mStoryId);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The server toggles the like: it answers "newLike" or "like removed".
     */
    private void approve() {
        int userId = mLogin.getInt("userId", 0);
        if (userId == 0) {
            loginInNext();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("StoryId", parseStoryId());
            jsonObject.put("IsLike", 1);
            jsonObject.put("App", " Coveer");
        } catch (JSONException e) {
            e.printStackTrace();
            return;
        }
        mLikeView.setClickable(false);
        RetrofitUtils.like(userId, userId, "coveer", RequestBody.create(null, jsonObject.toString().getBytes()), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mLikeView.setClickable(true);
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        JSONObject json = new JSONObject(response.body().string());
                        String status = json.optString("status");
                        if (Boolean.parseBoolean(json.optString("success"))) {
                            String text = mLikeCount.getText().toString();
                            int count = text.equals("") ? 0 : Integer.parseInt(text);
                            if (status.equals("newLike")) {
                                mStoryLike = 1;
                                count++;
                            } else if (status.equals("like removed")) {
                                mStoryLike = 0;
                                count--;
                            }
                            mLikeView.setImageResource(mStoryLike == 1 ? R.mipmap.like_redfill_union : R.mipmap.like_white);
                            mLikeCount.setText(count > 0 ? String.valueOf(count) : "");
                        } else if (status.equals("Liked already")) {
                            Toast.makeText(PlayVideoActivity.this, getString(R.string.already_approve), Toast.LENGTH_SHORT).show();
                        }
                    } catch (IOException | JSONException | NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mLikeView.setClickable(true);
                Toast.makeText(PlayVideoActivity.this, getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.play_back:
                finish();
                break;
            case R.id.play_video_frame:
                if (mVideoView.isPlaying()) {
                    mVideoView.pause();
                    mPauseView.setVisibility(View.VISIBLE);
                } else {
                    mVideoView.start();
                    mPauseView.setVisibility(View.GONE);
                }
                break;
            case R.id.play_like:
                approve();
                break;
            case R.id.play_choose:
                if (mDuration > MAX_DURATION) {
                    Toast.makeText(this, getString(R.string.videotime_hint), Toast.LENGTH_SHORT).show();
                } else {
                    Intent data = new Intent();
                    data.putExtra("pos", mPos);
                    data.putExtra("filePath", mUrl);
                    setResult(RESULT_CODE, data);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mVideoView != null && mVideoView.isPlaying()) {
            mVideoView.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mVideoView != null && mPauseView.getVisibility() != View.VISIBLE) {
            mVideoView.start();
        }
    }

    @Override
    protected void onDestroy() {
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
        super.onDestroy();
    }
}
