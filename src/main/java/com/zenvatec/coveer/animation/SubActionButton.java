package com.zenvatec.coveer.animation;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * One item of a FloatingActionMenu. It is not attached anywhere until the menu opens.
 */
public class SubActionButton extends FrameLayout {

    public SubActionButton(Activity activity, FrameLayout.LayoutParams layoutParams, Drawable backgroundDrawable,
                           View contentView, FrameLayout.LayoutParams contentParams) {
        super(activity);
        setLayoutParams(layoutParams);
        if (backgroundDrawable != null) {
            setBackground(backgroundDrawable);
        }
        if (contentView != null) {
            setContentView(contentView, contentParams);
        }
        setClickable(true);
    }

    public void setContentView(View contentView, FrameLayout.LayoutParams contentParams) {
        if (contentParams == null) {
            contentParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER);
        }
        if (contentView.getParent() != null) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        addView(contentView, contentParams);
    }

    /**
     * Every build() makes a new button from the settings held at that moment, so one builder can
     * make several buttons with different content.
     */
    public static class Builder {
        private final Activity activity;
        private FrameLayout.LayoutParams layoutParams;
        private Drawable backgroundDrawable;
        private View contentView;
        private FrameLayout.LayoutParams contentParams;

        public Builder(Activity activity) {
            this.activity = activity;
            int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
            layoutParams = new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.LEFT);
        }

        public Builder setLayoutParams(FrameLayout.LayoutParams params) {
            layoutParams = params;
            return this;
        }

        public Builder setBackgroundDrawable(Drawable backgroundDrawable) {
            this.backgroundDrawable = backgroundDrawable;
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

        public SubActionButton build() {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(layoutParams.width, layoutParams.height,
                    Gravity.TOP | Gravity.LEFT);
            return new SubActionButton(activity, params, backgroundDrawable, contentView, contentParams);
        }
    }
}
