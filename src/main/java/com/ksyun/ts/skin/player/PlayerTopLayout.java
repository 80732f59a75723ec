/*
 * Inflates the player's top bar, which holds a back button and the video title; bindMediaInfo
 * fills in the title and setVideoName shows or hides it.
 */
package com.ksyun.ts.skin.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ksyun.ts.shortvideo.common.model.MediaInfo;
import com.ksyun.ts.skin.R;
import com.ksyun.ts.skin.util.KSVSViewOnClick;

import io.reactivex.functions.Consumer;

/**
 * 播放器顶部布局
 * 返回按钮,视频名称
 */
public class PlayerTopLayout extends RelativeLayout {
    private Context context;
    private ImageButton backButton;
    private TextView videoNameText;
    private MediaInfo mediaInfo;

    public static final int BACK_CLICK = 81;

    public PlayerTopLayout(Context context) {
        super(context);
        init();
    }

    public PlayerTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        context =getContext();
        inflate(context, R.layout.layout_player_top, this);
        backButton = findViewById(R.id.imgb_player_back);
        videoNameText = findViewById(R.id.tv_video_name);

    }

    //-------------------------------------------------------------------------
    // Public interface
    //-------------------------------------------------------------------------
    public void bindMediaInfo(MediaInfo mediaInfo) {
        // mediaInfo must be non-null; only its name is shown here.
        this.mediaInfo = mediaInfo;
        videoNameText.setText(mediaInfo.getName());
    }

    /**
     * Hiding uses GONE, so the title gives up its layout space.
     */
    public void setVideoName(boolean show) {
        videoNameText.setVisibility(show ? VISIBLE : GONE);
    }

    /**
     * Built with a null function, unlike the bottom and floating layouts; the back button is
     * tagged BACK_CLICK so the consumer can identify it.
     */
    public void setViewOnClick(final Consumer<View> onViewClick) {
        KSVSViewOnClick click = new KSVSViewOnClick(null, onViewClick);
        backButton.setTag(BACK_CLICK);
        backButton.setOnClickListener(click);
    }
}
