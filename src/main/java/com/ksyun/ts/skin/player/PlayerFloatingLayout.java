/*
 * Shows one state overlay at a time over the player: buffering, pause, completion with like and
 * replay, or an error with reload. Each show method sets visibility, tells the VisibleListener,
 * removes the current children and inflates the matching layout, so a new state replaces the old
 * one. Overlay buttons get clickListener, whose clickFunction tags the view with an action code
 * and, for reload and pause, hides and empties the overlay. setViewOnClick replaces clickListener,
 * so it must be called before a show method for that method's buttons to get the new handler.
 */
package com.ksyun.ts.skin.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.ksyun.ts.skin.R;
import com.ksyun.ts.skin.util.KSVSViewOnClick;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 播放器中间浮层
 * 播放缓冲，播放暂停，播放结束，播放重载
 */
public class PlayerFloatingLayout extends FrameLayout {
    private Context context;
    private VisibleListener visibleListener;
    /**
     * Shared by every button the show methods wire up, and replaced by setViewOnClick.
     */
    private KSVSViewOnClick clickListener;

    /**
     * Action codes that clickFunction puts in the clicked view's tag for the host's consumer to
     * read.
     */
    public static final int PLAYER_LIKE_CLICK = 97;
    public static final int PLAYER_RELOAD_CLICK = 98;
    public static final int PLAYER_PAUSE_CLICK = 99;

    //监听浮层是否显示的回调
    public interface VisibleListener {
        void onVisibleChanged(boolean visible);
    }
    public void setVisibleListener(VisibleListener visibleListener) {
        this.visibleListener = visibleListener;
    }

    /**
     * A like click marks the view activated and switches it to the liked icon. Reload (from the
     * complete or error layout) and pause hide the overlay, report it as invisible and remove its
     * children.
     */
    private Function<View,View> clickFunction = new Function<View, View>() {
        @Override
        public View apply(View view) throws Exception {
            if (view.getId() == R.id.tv_player_like) {
                view.setTag(PLAYER_LIKE_CLICK);
                Drawable drawable = getResources().getDrawable(R.drawable.kts_player_like);
                view.setActivated(true);
                ((TextView)view).setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            } else if (view.getId() == R.id.tv_player_reload || view.getId() == R.id.imgb_player_reload) {
                view.setTag(PLAYER_RELOAD_CLICK);
                setVisibility(GONE);
                if (visibleListener != null) {
                    visibleListener.onVisibleChanged(false);
                }
                removeAllViews();
            } else if (view.getId() == R.id.kts_player_pause) {
                view.setTag(PLAYER_PAUSE_CLICK);
                setVisibility(GONE);
                if (visibleListener != null) {
                    visibleListener.onVisibleChanged(false);
                }
                removeAllViews();
            }
            return view;
        }
    };

    public PlayerFloatingLayout(Context context) {
        super(context);
        init();
    }

    public PlayerFloatingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerFloatingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        context = getContext();
        // The overlay starts hidden and has no children.
        setVisibility(GONE);
        if (visibleListener != null) {
            visibleListener.onVisibleChanged(false);
        }
        setBackgroundColor(getResources().getColor(R.color.kts_player_floating_back));
        // Default listener built with a null consumer until setViewOnClick replaces it.
        clickListener = new KSVSViewOnClick(clickFunction, null);
        // Being clickable makes the overlay consume touches on its background, so they do not
        // reach the views beneath it.
        setClickable(true);
    }

    //-------------------------------------------------------------------------
    // Public interface
    //-------------------------------------------------------------------------
    public void setViewOnClick(final Consumer<View> onViewClick) {
        clickListener = new KSVSViewOnClick(clickFunction, onViewClick);
    }

    /**
     * 显示播放缓冲
     *
     * @param show true显示
     */
    public void showPlayerBuffer(boolean show) {
        // The listener hears the new state before the overlay changes; hiding also removes the
        // buffer views.
        if (visibleListener != null) {
            visibleListener.onVisibleChanged(show);
        }
        if (show) {
            setVisibility(VISIBLE);
            removeAllViews();
            inflate(context, R.layout.layout_player_floating_buffer, this);
        } else {
            setVisibility(GONE);
            removeAllViews();
        }
    }

    /**
     * 显示播放完成
     *
     * @param isLike true选中点赞
     * @param like   true显示点赞
     */
    public void showPlayerComplete(boolean isLike, boolean like) {
        // isLike picks the liked or not-liked icon and the activated state; like set to false
        // hides the like view and removes the replay view's padding.
        setVisibility(VISIBLE);
        if (visibleListener != null) {
            visibleListener.onVisibleChanged(true);
        }
        removeAllViews();
        inflate(context, R.layout.layout_player_floating_complete, this);
        TextView likeView = findViewById(R.id.tv_player_like);
        TextView reloadView = findViewById(R.id.tv_player_reload);
        likeView.setOnClickListener(clickListener);
        reloadView.setOnClickListener(clickListener);

        Drawable drawableLight = getResources().getDrawable(R.drawable.kts_player_like);
        Drawable drawableDark = getResources().getDrawable(R.drawable.kts_player_not_like);
        if (!like) {
            likeView.setVisibility(GONE);
            reloadView.setPadding(0,0,0,0);
        }
        if (isLike) {
            likeView.setActivated(true);
            likeView.setCompoundDrawablesWithIntrinsicBounds(null, drawableLight, null, null);
        } else {
            likeView.setActivated(false);
            likeView.setCompoundDrawablesWithIntrinsicBounds(null, drawableDark, null, null);
        }
    }

    /**
     * 显示播放错误
     *
     * @param errCode 错误码
     */
    public void showPlayerError(int errCode) {
        setVisibility(VISIBLE);
        if (visibleListener != null) {
            visibleListener.onVisibleChanged(true);
        }
        removeAllViews();
        inflate(context, R.layout.layout_player_floating_error, this);
        TextView textView = findViewById(R.id.tv_player_error);
        ImageButton reload = findViewById(R.id.imgb_player_reload);
        // The error string is used as a format pattern, with errCode as its only argument.
        textView.setText(String.format(context.getResources().getString(R.string.kts_error), errCode));
        reload.setOnClickListener(clickListener);
    }

    /**
     * 显示播放暂停
     *
     * @param show true显示
     */
    public void showPlayerPause(boolean show) {
        if (visibleListener != null) {
            visibleListener.onVisibleChanged(show);
        }
        if (show) {
            setVisibility(VISIBLE);
            removeAllViews();
            inflate(context, R.layout.layout_player_floating_pause, this);
            // Only the pause button gets the listener; clicking it hides the overlay through
            // clickFunction.
            findViewById(R.id.kts_player_pause).setOnClickListener(clickListener);
        } else {
            setVisibility(GONE);
            removeAllViews();
        }
    }
}
