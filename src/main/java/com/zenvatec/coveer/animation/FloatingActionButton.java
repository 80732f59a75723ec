package com.zenvatec.coveer.animation;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The main button of a FloatingActionMenu. It is added to the activity's content view when built
 * and removed again by detach().
 */
public class FloatingActionButton extends FrameLayout {
    public static final int POSITION_TOP_CENTER = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_RIGHT_CENTER = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_BOTTOM_CENTER = 5;
    public static final int POSITION_BOTTOM_LEFT = 6;
    public static final int POSITION_LEFT_CENTER = 7;
    public static final int POSITION_TOP_LEFT = 8;

    private final Activity mActivity;

    public FloatingActionButton(Activity activity, FrameLayout.LayoutParams layoutParams, Drawable backgroundDrawable,
                                int position, View contentView, FrameLayout.LayoutParams contentParams) {
        super(activity);
        mActivity = activity;
        setPosition(position, layoutParams);
        if (backgroundDrawable != null) {
            setBackground(backgroundDrawable);
        }
        if (contentView != null) {
            setContentView(contentView, contentParams);
        }
        setClickable(true);
        attach(layoutParams);
    }

    /**
     * Places the button at one of the POSITION_ edges of the content view. Layout params that
     * carry a left or top margin keep placing the button by those margins from the top-left
     * corner, so a button can be put at a touch point.
     */
    public void setPosition(int position, FrameLayout.LayoutParams layoutParams) {
        if (layoutParams.leftMargin != 0 || layoutParams.topMargin != 0) {
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        } else {
            int gravity;
            switch (position) {
                case POSITION_TOP_CENTER:
                    gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    break;
                case POSITION_TOP_RIGHT:
                    gravity = Gravity.TOP | Gravity.RIGHT;
                    break;
                case POSITION_RIGHT_CENTER:
                    gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                    break;
                case POSITION_BOTTOM_CENTER:
                    gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    break;
                case POSITION_BOTTOM_LEFT:
                    gravity = Gravity.BOTTOM | Gravity.LEFT;
                    break;
                case POSITION_LEFT_CENTER:
                    gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                    break;
                case POSITION_TOP_LEFT:
                    gravity = Gravity.TOP | Gravity.LEFT;
                    break;
                case POSITION_BOTTOM_RIGHT:
                default:
                    gravity = Gravity.BOTTOM | Gravity.RIGHT;
                    break;
            }
            layoutParams.gravity = gravity;
        }
        setLayoutParams(layoutParams);
    }

    public void setContentView(View contentView, FrameLayout.LayoutParams contentParams) {
        if (contentParams == null) {
            contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        }
        contentView.setClickable(false);
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        addView(contentView, contentParams);
    }

    public void attach(ViewGroup.LayoutParams layoutParams) {
        if (getParent() == null) {
            getActivityContentView().addView(this, layoutParams);
        }
    }

    /**
     * Removes the button from the screen; it does nothing when the button is not attached.
     */
    public void detach() {
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public ViewGroup getActivityContentView() {
        return (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    public static class Builder {
        private final Activity activity;
        private FrameLayout.LayoutParams layoutParams;
        private Drawable backgroundDrawable;
        private int position = POSITION_BOTTOM_RIGHT;
        private View contentView;
        private FrameLayout.LayoutParams contentParams;

        public Builder(Activity activity) {
            this.activity = activity;
            int size = (int) (56 * activity.getResources().getDisplayMetrics().density);
            layoutParams = new FrameLayout.LayoutParams(size, size);
        }

        public Builder setLayoutParams(FrameLayout.LayoutParams params) {
            layoutParams = params;
            return this;
        }

        public Builder setBackgroundDrawable(Drawable backgroundDrawable) {
            this.backgroundDrawable = backgroundDrawable;
            return this;
        }

        public Builder setBackgroundDrawable(int drawableId) {
            return setBackgroundDrawable(activity.getResources().getDrawable(drawableId));
        }

        public Builder setPosition(int position) {
            this.position = position;
            return this;
        }

        public Builder setContentView(View contentView) {
            return setContentView(contentView, null);
        }

        public Builder setContentView(View contentView, FrameLayout.LayoutParams contentParams) {
            this.contentView = contentView;
            this.contentParams = contentParams;
            return this;
        }

        public FloatingActionButton build() {
            return new FloatingActionButton(activity, layoutParams, backgroundDrawable, position, contentView, contentParams);
        }
    }
}
