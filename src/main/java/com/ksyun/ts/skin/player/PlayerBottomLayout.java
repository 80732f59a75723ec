/*
 * Builds the player's bottom strip from a layout: elapsed and total time labels, a seek bar, an
 * author row with avatar, a like button and a screen-orientation button. The host feeds playback
 * position through setVideoProgress, media details through bindMediaInfo, and scroll or
 * orientation changes through OnScrollView and isScreenLandscape. bindMediaInfo must run before
 * isScreenLandscape, which reads the stored media dimensions. While the user drags the seek bar,
 * userSeeking keeps incoming progress from moving the thumb, and the final position goes to the
 * SeekListener when the drag ends. Clicks go to a KSVSViewOnClick built from clickFunction, which
 * updates button images and tags, and from the host's consumer.
 */
package com.ksyun.ts.skin.player;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ksyun.ts.shortvideo.common.model.MediaInfo;
import com.ksyun.ts.skin.R;
import com.ksyun.ts.skin.ui.CircleTransformation;
import com.ksyun.ts.skin.util.ContextUtil;
import com.ksyun.ts.skin.util.KSVSViewOnClick;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 播放器底部布局
 * 播放时间、进度条、视频信息、放大/缩小、点赞
 */

public class PlayerBottomLayout extends RelativeLayout {
    private Context context;
    private ImageView userHeadImage;
    private ImageButton likeButton;
    private ImageButton changeScreenButton;
    private TextView likeCountText;
    private TextView videoNameText;
    private TextView userNameText;
    private TextView startTimeText;
    private TextView endTimeText;
    private SeekBar progressBar;
    private SeekListener seekListener;
    private boolean userSeeking;
    /**
     * Created on the first bindMediaInfo call and reused for every later avatar load.
     */
    private CircleTransformation blurTransform;
    /**
     * Scroll threshold in pixels, read from a dimension resource in init; scrolling past it hides
     * the author row.
     */
    private int userMarginTop;
    /**
     * Last media bound; isScreenLandscape reads its width and height, so bindMediaInfo has to come
     * first.
     */
    private MediaInfo mediaInfo;
    private RelativeLayout userView;

    /**
     * Tag values the click consumer can read to tell actions apart: CHANGE_SCREEN_ORIENTATION is
     * set on the orientation button in setViewOnClick, and PLAYER_LIKE_CLICK is set on the like
     * button when it is clicked.
     */
    public static final int CHANGE_SCREEN_ORIENTATION = 65;
    public static final int PLAYER_LIKE_CLICK = 66;
    public static final int PLAYER_SEEK_TO = 67;

    /**
     * Updates the clicked button's own state and returns the same view. The orientation button
     * flips its activated flag, showing the half-screen icon when it becomes activated and the
     * full-screen icon when it turns back. The like button is tagged and switched to the liked
     * icon whatever its earlier state.
     */
    private Function<View,View> clickFunction = new Function<View, View>() {
        @Override
        public View apply(View view) throws Exception {
            if (view.getId() == R.id.imgb_change_screen) {
                if (!view.isActivated()) {
                    view.setActivated(true);
                    ((ImageButton) view).setImageResource(R.drawable.kts_player_change_half_screen);
                } else {
                    view.setActivated(false);
                    ((ImageButton) view).setImageResource(R.drawable.kts_player_change_full_screen);
                }
            } else if (view.getId() == R.id.imgb_full_like) {
                likeButton.setTag(PLAYER_LIKE_CLICK);
                likeButton.setImageResource(R.drawable.kts_player_like_f);
            }
            return view;
        }
    };
    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean fromUser) {
            // Records whether the change came from a drag, so setVideoProgress stops moving the
            // thumb while the user holds it.
            userSeeking = fromUser;
            // Progress is divided by 1000 and truncated before formatting, so 65432 becomes 65;
            // the start label follows both drags and playback updates.
            startTimeText.setText(ContextUtil.formatTime((int) (i / 1000f)));
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The flag is cleared before reporting, so playback updates move the thumb again; the
            // listener gets the raw progress, in the same units that were passed to
            // setVideoProgress.
            userSeeking = false;
            if (seekListener != null) {
                seekListener.onSeekTo(seekBar.getProgress());
            }
        }
    };
    public interface SeekListener {
        void onSeekTo(long progress);
    }

    public PlayerBottomLayout(Context context) {
        super(context);
        init();
    }

    public PlayerBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        context = getContext();

        inflate(context, R.layout.layout_player_bottom, this);
        videoNameText = findViewById(R.id.tv_full_play_video_name);
        userHeadImage = findViewById(R.id.imgb_full_user_head);
        userNameText = findViewById(R.id.tv_full_user_name);
        likeButton = findViewById(R.id.imgb_full_like);
        likeCountText = findViewById(R.id.tv_full_like);
        startTimeText = findViewById(R.id.tv_start_time);
        endTimeText = findViewById(R.id.tv_end_time);
        progressBar = findViewById(R.id.seek_bar_player_progress);
        progressBar.setOnSeekBarChangeListener(seekBarListener);
        changeScreenButton = findViewById(R.id.imgb_change_screen);
        // Stays hidden until isScreenLandscape finds a video that is wider than it is tall.
        changeScreenButton.setVisibility(GONE);
        userView = findViewById(R.id.rl_user_view);
        // The author row starts invisible; isScreenLandscape and OnScrollView decide when it
        // appears.
        userView.setVisibility(INVISIBLE);

        userMarginTop = context.getResources().getDimensionPixelSize(R.dimen.kts_player_horizontal_user_margin_top);

        startTimeText.setText(ContextUtil.formatTime(0));
        endTimeText.setText(ContextUtil.formatTime(0));
        setupTouchForwarding();
    }

    //-------------------------------------------------------------------------
    // Public interface
    //-------------------------------------------------------------------------
    public void OnScrollView(int scrollY) {
        // The author row's activated flag marks that scrolling hid it. Near the top (scrollY at
        // most 10), a row hidden this way is shown again; past userMarginTop, a visible row is
        // hidden and marked. Between 10 and userMarginTop nothing changes.
        if (scrollY <= 10 && userView.isActivated()) {
            userView.setActivated(false);
            userView.setVisibility(VISIBLE);
        } else if (scrollY > userMarginTop && userView.getVisibility() == VISIBLE) {
            userView.setActivated(true);
            userView.setVisibility(INVISIBLE);
        }
    }

    /**
     * mediaInfo must be non-null. Fills the labels and loads the avatar with Glide, showing the
     * default user image while it loads or on error; getLike() equal to 1 picks the liked icon,
     * and any other value picks the not-liked one.
     */
    public void bindMediaInfo(MediaInfo mediaInfo) {
        if (blurTransform == null) {
            blurTransform = new CircleTransformation(context);
        }
        this.mediaInfo = mediaInfo;
        videoNameText.setText(mediaInfo.getName());
        Glide.with(context)
                .load(mediaInfo.getAuthorcover())
                .error(R.drawable.kts_player_user_image)
                .placeholder(R.drawable.kts_player_user_image)
                .transform(blurTransform)
                .into(userHeadImage);
        userNameText.setText(mediaInfo.getAuthor());
        likeCountText.setText(String.valueOf(mediaInfo.getLikeamount()));
        if (mediaInfo.getLike() == 1) {
            likeButton.setImageResource(R.drawable.kts_player_like_f);
        } else {
            likeButton.setImageResource(R.drawable.kts_player_not_like_f);
        }
    }

    public void hideLike() {
        likeCountText.setVisibility(GONE);
        likeButton.setVisibility(GONE);
    }

    public void isScreenLandscape(boolean isLandscape, int ScrollY) {
        // Both ratios are width over height, and a difference above 0.005 counts as a mismatch.
        // For example, a 1080x1920 video on a 1080x2340 screen gives 0.5625 against about 0.4615,
        // which hides the author row.
        float videoRatio = (float) mediaInfo.getWidth() / mediaInfo.getHeight();
        float screenRatio = (float) ContextUtil.getWidth(context) /
                (float) ContextUtil.getHeight(context);
        // In landscape or with mismatched ratios the row is hidden. Otherwise, a scroll past
        // userMarginTop only marks the row activated and leaves its visibility alone, so
        // OnScrollView can bring it back later.
        if (isLandscape || Math.abs(videoRatio - screenRatio) > 0.005) {
            userView.setVisibility(INVISIBLE);
        } else if (ScrollY > userMarginTop) {
            userView.setActivated(true);
        } else {
            userView.setVisibility(VISIBLE);
        }

        // The end-time label is laid out again on each call: beside the orientation button for
        // videos wider than tall, and pinned to the right edge otherwise, where the button is
        // gone.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        if (mediaInfo.getWidth() > mediaInfo.getHeight()) {
            changeScreenButton.setVisibility(VISIBLE);
            params.addRule(LEFT_OF, R.id.imgb_change_screen);
            // The icon shows the mode the button switches to: half-screen in landscape,
            // full-screen in portrait.
            if (isLandscape) {
                changeScreenButton.setImageResource(R.drawable.kts_player_change_half_screen);
            } else {
                changeScreenButton.setImageResource(R.drawable.kts_player_change_full_screen);
            }
        } else {
            changeScreenButton.setVisibility(GONE);
            params.addRule(ALIGN_PARENT_RIGHT);
        }
        endTimeText.setLayoutParams(params);
    }

    public void setOnSeekListener(SeekListener listener) {
        this.seekListener = listener;
    }

    public void setVideoProgress(long total, long current) {
        // Total and max change only when total is positive and current has not reached it, so an
        // update with current equal to total keeps the previous max. Both values are cast to int.
        if (total > 0 && current < total) {
            endTimeText.setText(ContextUtil.formatTime((int) (total / 1000f)));
            progressBar.setMax((int) total);
        }

        // During a drag the thumb stays where the user holds it.
        if (!userSeeking) {
            progressBar.setProgress((int) current);
        }
    }

    /**
     * One listener is shared by the orientation and like buttons.
     */
    public void setViewOnClick(final Consumer<View> onViewClick) {
        KSVSViewOnClick click = new KSVSViewOnClick(clickFunction, onViewClick);
        changeScreenButton.setTag(CHANGE_SCREEN_ORIENTATION);
        changeScreenButton.setOnClickListener(click);
        likeButton.setOnClickListener(click);

    }

    private void setupTouchForwarding() {
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Touches within 50 pixels above or below the seek bar are sent to it. The event
                // is rebuilt at the bar's vertical centre, with x made relative to the bar's left
                // edge and clamped to its width; a touch at x=20 on a bar starting at 40 becomes
                // 0. Touches outside this band return false and are not consumed.
                Rect hitRect = new Rect();
                progressBar.getHitRect(hitRect);
                if (event.getY() >= hitRect.top - 50 && event.getY() <= hitRect.bottom + 50) {
                    float posY = hitRect.top + hitRect.height() / 2;
                    float posX = event.getX() - hitRect.left;
                    if (posX < 0) {
                        posX = 0;
                    } else if (posX > hitRect.width()) {
                        posX = hitRect.width();
                    }
                    // The new event keeps the original down time, event time and action, so the
                    // seek bar sees one continuous gesture.
                    MotionEvent eventForSeekBar = MotionEvent.obtain(event.getDownTime(), event.getEventTime(),
                            event.getAction(), posX, posY, event.getMetaState());
                    return progressBar.onTouchEvent(eventForSeekBar);
                } else {
                    return false;
                }
            }
        });
    }
}
