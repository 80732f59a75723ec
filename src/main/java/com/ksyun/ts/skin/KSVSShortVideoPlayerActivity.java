/*
 * Shows one short video in a half-screen player with its title, author avatar, date, like count
 * and related list, and switches to a full-screen layout when the device turns to landscape.
 * onCreate reads the MediaInfo, an optional ColumnInfo and the UID_PARAMS text from the intent,
 * then initViews wires every listener and starts playback. Player events in playerListener drive
 * the buffer, completion and error overlays and can replace mediaInfo with a detailed copy. Clicks
 * from the top, bottom and floating layouts all reach topClickListener, which dispatches on
 * integer view tags. mediaInfo and isLiked are shared by these paths; likeVideo updates them
 * before its request and rolls them back if the request fails.
 */
package com.ksyun.ts.skin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ksyun.ts.shortvideo.KSVSShortVideoManager;
import com.ksyun.ts.shortvideo.common.model.ColumnInfo;
import com.ksyun.ts.shortvideo.common.model.MediaInfo;
import com.ksyun.ts.shortvideo.common.util.KLog;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoData;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoListener;
import com.ksyun.ts.shortvideo.kit.KSVSShortVideoPlayerView;
import com.ksyun.ts.skin.player.PlayerBottomLayout;
import com.ksyun.ts.skin.player.PlayerFloatingLayout;
import com.ksyun.ts.skin.player.PlayerTopLayout;
import com.ksyun.ts.skin.player.RelatedView;
import com.ksyun.ts.skin.ui.CircleTransformation;
import com.ksyun.ts.skin.ui.KSVSScrollView;
import com.ksyun.ts.skin.util.ContextUtil;
import com.ksyun.ts.skin.util.KSVSViewOnClick;
import com.ksyun.ts.skin.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.text.SimpleDateFormat;

/**
 * 播放界面
 */

public class KSVSShortVideoPlayerActivity extends KSVSBaseActivity {// 半屏播放界面

    private KSVSShortVideoPlayerView playerView;
    private RelativeLayout playerLayout;

    private KSVSScrollView scrollView;

    private TextView videoNameText;

    private ImageView userHeadImage;
    private TextView userNameText;
    private TextView likeText;

    private TextView timerText;

    /**
     * Current video. It is replaced by the matching copy from player event 50004, changed by the
     * like flow, and returned as the result when the activity finishes.
     */
    private MediaInfo mediaInfo;
    /**
     * Optional. When null, the related list and like controls are hidden and like requests send
     * column id 0.
     */
    private ColumnInfo columnInfo;
    /**
     * Created lazily in refreshInfo and reused on later refreshes.
     */
    private CircleTransformation headTransform;
    private SimpleDateFormat dateFormat;

    private RelatedView relatedView;

    private PlayerBottomLayout bottomLayout;
    private PlayerTopLayout topLayout;
    private PlayerFloatingLayout floatingLayout;

    /**
     * Created in onCreate after initViews, used only for like requests, and released and cleared
     * in onDestroy.
     */
    private IKSVSShortVideoData shortVideoData;

    /**
     * Set by applyOrientation. While true, the scroll view's touches are consumed, and back
     * rotates to portrait instead of finishing.
     */
    private boolean isLandscape = false;
    private boolean isLiked = false;

    /**
     * Builds the same extras as start but skips the single-player handling, so the caller decides
     * how to launch it. COLUMN_INFO is added only when present, so the receiver reads null for a
     * missing column.
     */
    public static Intent createIntent(Context context, MediaInfo mediaInfo, ColumnInfo columnInfo, String staticText) {//intent for half screen
        Intent intent = new Intent(context, KSVSShortVideoPlayerActivity.class);
        intent.putExtra("MEDIA_INFO", mediaInfo);
        intent.putExtra("UID_PARAMS", staticText);
        if (columnInfo != null) {
            intent.putExtra("COLUMN_INFO", columnInfo);
        }
        return intent;
    }

    public static void start(Activity activity, MediaInfo mediaInfo, ColumnInfo columnInfo, String staticText) {
        Intent intent = new Intent(activity, KSVSShortVideoPlayerActivity.class);
        intent.putExtra("MEDIA_INFO", mediaInfo);
        intent.putExtra("UID_PARAMS", staticText);
        if (columnInfo != null) {
            intent.putExtra("COLUMN_INFO", columnInfo);
        }
        // Example chain: screen A opens player P1 (no PLAYER_FLAG). P1 opens P2: P1 has no flag,
        // so P2 gets NO_HISTORY and NEW_TASK plus the flag. P2 opens P3: P2 is flagged, so P2
        // finishes and P3 carries the flag. Only P1 and one flagged player ever stay.
        if (activity instanceof KSVSShortVideoPlayerActivity) {
            boolean hasPlayer = activity.getIntent().getBooleanExtra("PLAYER_FLAG", false);//Indicates whether a player exists
            if (!hasPlayer) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            } else {//Only one player can remain
                activity.finish();
            }
            intent.putExtra("PLAYER_FLAG", true);
        }
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        // These extras must be read before initViews, which uses mediaInfo, columnInfo and
        // sStaticText right away.
        mediaInfo = (MediaInfo) getIntent().getSerializableExtra("MEDIA_INFO");
        columnInfo = (ColumnInfo) getIntent().getSerializableExtra("COLUMN_INFO");
        sStaticText = getIntent().getStringExtra("UID_PARAMS");
        setContentView(R.layout.activity_short_video_player);
        initViews();
        // The data object is only needed by likeVideo, which runs on user clicks, so creating it
        // after initViews is enough.
        if (shortVideoData == null) {
            KSVSShortVideoManager videoManager = new KSVSShortVideoManager(this);
            shortVideoData = videoManager.createKSVSData();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        applyOrientation(newConfig);
    }

    /**
     * Landscape fills the screen. Portrait sizes the player from the video's aspect ratio. Any
     * other orientation value changes no size but still passes the current isLandscape to
     * bottomLayout. This also runs when the video is prepared (50003), so the real video size and
     * the current rotation are applied together.
     */
    private void applyOrientation(Configuration config) {
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
            setLandscapeLayout();
            topLayout.setVideoName(true);
        } else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
            isLandscape = false;
            topLayout.setVideoName(false);
            updatePlayerSize();
        }
        bottomLayout.isScreenLandscape(isLandscape, scrollView.getLocaltion());
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback pauses and resumes with the activity lifecycle.
        playerView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        playerView.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the reference after release keeps the release from running twice.
        if (shortVideoData != null) {
            shortVideoData.onDestroy();
            shortVideoData = null;
        }
    }

    /**
     * Listeners are attached before setDataSourceForStart, so early player events already reach
     * playerListener. The first sizing uses the dimensions stored in mediaInfo until the player
     * reports the real ones.
     */
    private void initViews() {
        playerView = (KSVSShortVideoPlayerView) findViewById(R.id.player_view);
        playerLayout = (RelativeLayout) findViewById(R.id.rl_player_layout);
        videoNameText = (TextView) findViewById(R.id.tv_half_play_video_name);
        userHeadImage = (ImageView) findViewById(R.id.imgb_half_user_head);
        userNameText = (TextView) findViewById(R.id.tv_half_user_name);
        likeText = (TextView) findViewById(R.id.tv_half_like);
        timerText = (TextView) findViewById(R.id.tv_play_timer);
        relatedView = (RelatedView) findViewById(R.id.rv_video_related);
        playerView.setIKSVSShortVideoListener(playerListener);
        scrollView = (KSVSScrollView) findViewById(R.id.scroll_main_layout);
        scrollView.setOnTouchListener(touchListener);
        // This listener can fire before bottomLayout is assigned below, which is why
        // scrollListener checks for null.
        scrollView.setOnScrollListener(scrollListener);

        bottomLayout = (PlayerBottomLayout) findViewById(R.id.player_bottom_layout);
        bottomLayout.setOnSeekListener(seekListener);
        bottomLayout.setViewOnClick(topClickListener);

        topLayout = (PlayerTopLayout) findViewById(R.id.player_top_layout);
        topLayout.setViewOnClick(topClickListener);
        topLayout.setVideoName(false);
        floatingLayout = (PlayerFloatingLayout) findViewById(R.id.player_floating_layout);
        floatingLayout.setViewOnClick(topClickListener);
        floatingLayout.setVisibleListener(floatingListener);
        // Without a column, the related list becomes INVISIBLE and keeps its space, while the like
        // text is GONE and the bottom like control is hidden.
        if (columnInfo != null) {
            relatedView.loadData(sStaticText, mediaInfo.getId(), columnInfo);
        }else {
            relatedView.setVisibility(View.INVISIBLE);
            likeText.setVisibility(View.GONE);
            bottomLayout.hideLike();
        }
        applyStatusPadding(topLayout);
        updatePlayerSize();
        refreshInfo();
        // Starts in portrait mode; the real orientation is applied once the player reports it is
        // prepared.
        isLandscape = false;
        playerLayout.setOnClickListener(clickListener);
        likeText.setOnClickListener(clickListener);
        playerView.setDataSourceForStart(sStaticText, mediaInfo);
        // The buffer overlay stays up until event 50003 or 702 hides it.
        floatingLayout.showPlayerBuffer(true);
    }

    /**
     * Example: a 1920x1080 video on a 1080-pixel-wide screen gives ratio 1.7778 and height
     * (int)(1080 / 1.7778) = 607. A zero or negative dimension leaves the layout untouched, which
     * avoids dividing by zero.
     */
    private void updatePlayerSize() {
        if (mediaInfo.getWidth() > 0 && mediaInfo.getHeight() > 0) {
            float ratio = (float) mediaInfo.getWidth() / mediaInfo.getHeight();
            int layoutWidth = ContextUtil.getWidth(this);
            int layoutHeight = (int) (layoutWidth / ratio);
            LinearLayout.LayoutParams mPlayerParams = new LinearLayout.LayoutParams(layoutWidth, layoutHeight);
            playerLayout.setLayoutParams(mPlayerParams);
        }
    }

    /**
     * Before Lollipop, the status margin dimension is subtracted from the screen height so the
     * player fits below the status bar.
     */
    private void setLandscapeLayout() {
        int vHeight = ContextUtil.getHeight(this);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            vHeight = vHeight - getResources().getDimensionPixelOffset(
                    R.dimen.kts_status_margin_top);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ContextUtil.getWidth(this), vHeight);
        playerLayout.setLayoutParams(layoutParams);
    }

    /**
     * Rebinds every visible field from mediaInfo and resets isLiked from its like flag, so the
     * icon and the flag always agree after a refresh.
     */
    private void refreshInfo() {
        if (headTransform == null) {
            headTransform = new CircleTransformation(this);
        }
        videoNameText.setText(mediaInfo.getName());
        Glide.with(this).load(mediaInfo.getAuthorcover()).error(R.drawable.kts_player_user_image)
                .placeholder(R.drawable.kts_player_user_image)
                .transform(headTransform).into(userHeadImage);
        userNameText.setText(mediaInfo.getAuthor());
        if (dateFormat == null) {
            dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        }
        timerText.setText(dateFormat.format(mediaInfo.getTime()));
        likeText.setText(String.valueOf(mediaInfo.getLikeamount()));
        bottomLayout.bindMediaInfo(mediaInfo);
        topLayout.bindMediaInfo(mediaInfo);
        isLiked = mediaInfo.getLike() == 1;
        if (isLiked) {
            likeText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                    R.drawable.kts_player_like_h), null, null, null);
        } else {
            likeText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                    R.drawable.kts_player_not_like_h), null, null, null);
        }
    }

    /**
     * In landscape, back only requests portrait and the activity stays. In portrait, the possibly
     * updated mediaInfo is returned with RESULT_OK before finishing.
     */
    private void exitPlayer() {
        if (isLandscape) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            Intent intent = new Intent();
            intent.putExtra("MEDIA_INFO", mediaInfo);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    /**
     * The like is applied to the UI and count right away, then sent. Example: count 10 becomes 11
     * on click. If the request fails, it goes back to 10. If it succeeds while the like flag is
     * still 1, it stays 11.
     */
    private void likeVideo() {
        if (!isLiked) {
            isLiked = true;
            mediaInfo.setLike(1);
            mediaInfo.setLikeamount(mediaInfo.getLikeamount() + 1);
            bottomLayout.bindMediaInfo(mediaInfo);
            likeText.setText(String.valueOf(mediaInfo.getLikeamount()));
            likeText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                    R.drawable.kts_player_like_h), null, null, null);
            // 0 is sent as the column id when there is no column.
            int id = 0;
            if (columnInfo != null) {
                id = columnInfo.getId();
            }
            shortVideoData.setVideoLike(sStaticText, mediaInfo.getId(), id, new IKSVSShortVideoData.IKSVSShortVideoRequestListener() {
                @Override
                public void onRequestFailed(int errCode, String errMessage) {
                    ToastUtils.showToast(KSVSShortVideoPlayerActivity.this, R.string.kts_player_like_error);
                    // The rollback mirrors the optimistic update, reverting the flag, the count,
                    // the bottom layout and the icon.
                    isLiked = false;
                    mediaInfo.setLike(0);
                    mediaInfo.setLikeamount(mediaInfo.getLikeamount() - 1);
                    bottomLayout.bindMediaInfo(mediaInfo);
                    likeText.setText(String.valueOf(mediaInfo.getLikeamount()));
                    likeText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                            R.drawable.kts_player_not_like_h), null, null, null);
                }

                @Override
                public void onRequestDate(Object o) {
                    onLikeSucceeded((Boolean) o);
                }

                private void onLikeSucceeded(Boolean aBoolean) {
                    // The liked state is applied again only if mediaInfo no longer shows like 1,
                    // so a successful request never adds a second increment.
                    if (mediaInfo.getLike() != 1) {
                        isLiked = true;
                        mediaInfo.setLike(1);
                        mediaInfo.setLikeamount(mediaInfo.getLikeamount() + 1);
                        bottomLayout.bindMediaInfo(mediaInfo);
                        likeText.setText(String.valueOf(mediaInfo.getLikeamount()));
                        likeText.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(
                                R.drawable.kts_player_like_h), null, null, null);
                    }
                }
            });
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is consumed and sent to exitPlayer, so in landscape it rotates the screen
            // instead of leaving.
            case KeyEvent.KEYCODE_BACK:
                exitPlayer();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A tap on the player area pauses playback and shows the pause overlay. A tap on the like text
     * only likes when the video is not yet liked.
     */
    private KSVSViewOnClick clickListener = new KSVSViewOnClick(null, new Consumer<View>() {
        @Override
        public void accept(View view) {
            if (view.getId() == R.id.rl_player_layout) {//Pause the video when touch paly layout
                floatingLayout.showPlayerPause(true);
                playerView.pause();
            } else if (view.getId() == R.id.tv_half_like) {
                if (!isLiked) {
                    likeVideo();
                }
            }
        }
    });

    /**
     * The bottom controls hide whenever a floating overlay is visible, so the two never overlap.
     */
    private PlayerFloatingLayout.VisibleListener floatingListener = new PlayerFloatingLayout.VisibleListener() {
        @Override
        public void onVisibleChanged(boolean hasVisible) {
            bottomLayout.setVisibility(hasVisible ? View.GONE : View.VISIBLE);
        }
    };

    private View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returning true in landscape consumes the touch, so the scroll view cannot scroll
            // under the full-screen player.
            return isLandscape;
        }
    };

    private KSVSScrollView.ScrollListener scrollListener = new KSVSScrollView.ScrollListener() {
        @Override
        public void onScroll(int state) {
            if (bottomLayout != null) {
                bottomLayout.OnScrollView(state);
            }
        }
    };

    private IKSVSShortVideoListener playerListener = new IKSVSShortVideoListener() {
        @Override
        public void onInfo(String type, Bundle data) {
            // Status codes come from the KSVS_LISTENER_BUNDLE_STATUS_INT entry. Events of other
            // types are ignored.
            if (type.equals(IKSVSShortVideoListener.KSVS_LISTENER_TYPE_PLAYER)) {
                switch (data.getInt("KSVS_LISTENER_BUNDLE_STATUS_INT")) {
                    case 50003://Video prepared
                        // The real video dimensions are copied into mediaInfo so that
                        // updatePlayerSize, called through applyOrientation, uses them. Progress
                        // is reset to 0 of the full duration.
                        mediaInfo.setWidth(playerView.getVideoWidth());
                        mediaInfo.setHeight(playerView.getVideoHeight());
                        floatingLayout.showPlayerBuffer(false);
                        bottomLayout.bindMediaInfo(mediaInfo);
                        bottomLayout.setVideoProgress(playerView.getDuration(), 0);
                        applyOrientation(getResources().getConfiguration());
                        break;
                    // Codes 701 and 50005 show the buffer overlay; 702 hides it again.
                    case 701:
                    case 50005:
                        Log.i("buffer", "卡顿了");
                        floatingLayout.showPlayerBuffer(true);
                        break;
                    case 702:
                        floatingLayout.showPlayerBuffer(false);
                        Log.i("buffer", "卡顿结束了");
                        break;
                    case 50002://Play complete
                        // The completion overlay receives the like state and whether a column
                        // exists, which decides what it can offer.
                        floatingLayout.showPlayerComplete(isLiked, columnInfo != null);
                        break;
                    case 50004://Get play information
                        MediaInfo media = (MediaInfo) data.getSerializable("PLAYER_GET_MEDIA_INFO");
                        // Details are accepted only for the current video id. A local like
                        // overrides the server flag, and a liked video shows at least 1. For
                        // example, details with like 0 and count 0 after a local like become like
                        // 1 and count 1.
                        if (media != null && media.getId() == mediaInfo.getId()) {
                            mediaInfo = media;
                            if (isLiked) {
                                mediaInfo.setLike(1);
                            }
                            if (mediaInfo.getLike() == 1 && mediaInfo.getLikeamount() <= 0) {
                                mediaInfo.setLikeamount(1);
                            }
                            refreshInfo();
                        }
                        break;
                }
            }
        }

        @Override
        public void onProgress(String type, int progress, int bufferProgress) {
            if (type.equals(IKSVSShortVideoListener.KSVS_LISTENER_TYPE_PLAYER)) {
                // Only progress code 51 updates the bar, passing the duration and bufferProgress.
                switch (progress) {
                    case 51:
                        bottomLayout.setVideoProgress(playerView.getDuration(), bufferProgress);
                        break;
                }
            }
        }

        @Override
        public void onError(String type, int errCode, Bundle data) {
            // Error -220003 is only logged; every other code shows the error overlay.
            if (errCode != -220003) {
                KLog.e(TAG, "播放出错了，错误码：" + errCode);
                floatingLayout.showPlayerError(errCode);
            } else {
                KLog.e(TAG, "获取播放详情失败");
            }
        }
    };

    private PlayerBottomLayout.SeekListener seekListener = new PlayerBottomLayout.SeekListener() {
        @Override
        public void onSeekTo(long position) {
            if (playerView != null) {
                // Seeks to the position chosen on the bottom bar, with the true flag passed to
                // seekTo.
                playerView.seekTo(position, true);
            }
        }
    };

    /**
     * Shared by the top, bottom and floating layouts. Every view sent here must carry an Integer
     * tag, since a null tag cannot be unboxed to int.
     */
    private Consumer<View> topClickListener = new Consumer<View>() {
        @Override
        public void accept(View view) {
            handleControlClick(view);
        }

        private void handleControlClick(View view) {
            switch ((int) view.getTag()) {
                case 65://fullscreen toggle
                    // The button's activated state selects the target orientation, and a request
                    // is made only when it differs from the current requested one. The layout
                    // itself changes later, through onConfigurationChanged.
                    if (view.isActivated() && (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    } else if (!view.isActivated() && getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                    }
                    break;
                case 81://back
                    exitPlayer();
                    break;
                case 99://play
                    playerView.start();
                    break;
                case 98://restart
                    // Restarting reloads the same source and shows the buffer overlay until the
                    // player reports it is ready.
                    if (playerView != null) {
                        playerView.setDataSourceForStart(sStaticText, mediaInfo);
                        floatingLayout.showPlayerBuffer(true);
                    }
                    break;
                // Both tags like the video; likeVideo itself ignores the call when the video is
                // already liked.
                case 66:
                case 97://like
                    likeVideo();
                    break;
            }
        }
    };


}
