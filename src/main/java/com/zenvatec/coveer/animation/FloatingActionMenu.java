package com.zenvatec.coveer.animation;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.Activity;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.Point;
import android.graphics.RectF;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * A radial menu: clicking the main action view spreads the sub action views on an arc around it,
 * from startAngle to endAngle (degrees, clockwise from 3 o'clock) at the given radius. The views
 * are added to the activity's content view while the menu is open.
 */
public class FloatingActionMenu {
    private static final int DURATION = 400;
    private static final int LAG_BETWEEN_ITEMS = 20;

    private final Activity activity;
    private final View mainActionView;
    private final int startAngle;
    private final int endAngle;
    private final int radius;
    private final List<Item> subActionItems;
    private final boolean animated;
    private final MenuStateChangeListener stateChangeListener;
    private final int navigationBarHeight;
    private final List<Animator> runningAnimators = new ArrayList<>();
    private boolean open = false;

    public interface MenuStateChangeListener {
        void onMenuOpened(FloatingActionMenu menu);

        void onMenuClosed(FloatingActionMenu menu);
    }

    public static class Item {
        public View view;
        public int width;
        public int height;
        public int x;
        public int y;

        public Item(View view, int width, int height) {
            this.view = view;
            this.width = width;
            this.height = height;
        }
    }

    public FloatingActionMenu(Activity activity, View mainActionView, int startAngle, int endAngle, int radius,
                              List<Item> subActionItems, boolean animated, MenuStateChangeListener stateChangeListener,
                              int navigationBarHeight) {
        this.activity = activity;
        this.mainActionView = mainActionView;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.radius = radius;
        this.subActionItems = subActionItems;
        this.animated = animated;
        this.stateChangeListener = stateChangeListener;
        this.navigationBarHeight = navigationBarHeight;
        for (Item item : subActionItems) {
            if (item.width <= 0 || item.height <= 0) {
                measureItem(item);
            }
        }
        mainActionView.setClickable(true);
        mainActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click while the menu is still moving is ignored, so a press that is clicked
                // twice in quick succession still leaves the menu open.
                if (!isAnimated(FloatingActionMenu.this.animated)) {
                    toggle(FloatingActionMenu.this.animated);
                }
            }
        });
    }

    public void toggle(boolean animated) {
        if (open) {
            close(animated);
        } else {
            open(animated);
        }
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Whether an animated open or close is still running. Without animation the menu changes at
     * once, so for false this is always false.
     */
    public boolean isAnimated(boolean animated) {
        return animated && !runningAnimators.isEmpty();
    }

    public void open(final boolean animated) {
        if (open || isAnimated(true)) {
            return;
        }
        if (mainActionView.getParent() == null) {
            return;
        }
        // The items are placed around the main view, so it must have been laid out first.
        if (mainActionView.getWidth() == 0) {
            mainActionView.post(new Runnable() {
                @Override
                public void run() {
                    open(animated);
                }
            });
            return;
        }
        Point center = calculateItemPositions();
        ViewGroup container = getActivityContentView();
        for (int i = 0; i < subActionItems.size(); i++) {
            final Item item = subActionItems.get(i);
            if (item.view.getParent() != null) {
                ((ViewGroup) item.view.getParent()).removeView(item.view);
            }
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(item.width, item.height, Gravity.TOP | Gravity.LEFT);
            params.setMargins(item.x, item.y, 0, 0);
            container.addView(item.view, params);
            if (animated) {
                item.view.setTranslationX(center.x - item.x - item.width / 2f);
                item.view.setTranslationY(center.y - item.y - item.height / 2f);
                item.view.setScaleX(0);
                item.view.setScaleY(0);
                item.view.setAlpha(0);
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(item.view,
                        PropertyValuesHolder.ofFloat(View.TRANSLATION_X, 0),
                        PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 0),
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 1),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 1),
                        PropertyValuesHolder.ofFloat(View.ALPHA, 1));
                startAnimator(animator, i, null);
            } else {
                resetItemView(item.view);
            }
        }
        open = true;
        if (stateChangeListener != null) {
            stateChangeListener.onMenuOpened(this);
        }
    }

    /**
     * Closing also stops an animation still running, so the items never stay behind on the screen.
     */
    public void close(boolean animated) {
        if (!open) {
            return;
        }
        cancelAnimations();
        Point center = getActionViewCenter();
        for (int i = 0; i < subActionItems.size(); i++) {
            final Item item = subActionItems.get(i);
            if (item.view.getParent() == null) {
                continue;
            }
            if (animated) {
                ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(item.view,
                        PropertyValuesHolder.ofFloat(View.TRANSLATION_X, center.x - item.x - item.width / 2f),
                        PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, center.y - item.y - item.height / 2f),
                        PropertyValuesHolder.ofFloat(View.SCALE_X, 0),
                        PropertyValuesHolder.ofFloat(View.SCALE_Y, 0),
                        PropertyValuesHolder.ofFloat(View.ALPHA, 0));
                startAnimator(animator, subActionItems.size() - 1 - i, item.view);
            } else {
                removeItemView(item.view);
            }
        }
        open = false;
        if (stateChangeListener != null) {
            stateChangeListener.onMenuClosed(this);
        }
    }

    private void startAnimator(final ObjectAnimator animator, int index, final View removeAtEnd) {
        animator.setDuration(DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.setStartDelay(index * LAG_BETWEEN_ITEMS);
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled = false;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                runningAnimators.remove(animator);
                if (removeAtEnd != null && !canceled) {
                    removeItemView(removeAtEnd);
                }
            }
        });
        runningAnimators.add(animator);
        animator.start();
    }

    private void cancelAnimations() {
        List<Animator> animators = new ArrayList<>(runningAnimators);
        runningAnimators.clear();
        for (Animator animator : animators) {
            animator.cancel();
        }
        for (Item item : subActionItems) {
            resetItemView(item.view);
        }
    }

    private void resetItemView(View view) {
        view.setTranslationX(0);
        view.setTranslationY(0);
        view.setScaleX(1);
        view.setScaleY(1);
        view.setAlpha(1);
    }

    private void removeItemView(View view) {
        resetItemView(view);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }

    /**
     * Spreads the items evenly along the arc. A full circle leaves a gap after the last item so it
     * does not land on the first. Items are kept above the navigation bar.
     */
    private Point calculateItemPositions() {
        Point center = getActionViewCenter();
        RectF area = new RectF(center.x - radius, center.y - radius, center.x + radius, center.y + radius);
        Path orbit = new Path();
        orbit.addArc(area, startAngle, endAngle - startAngle);
        PathMeasure measure = new PathMeasure(orbit, false);
        int divisor;
        if (Math.abs(endAngle - startAngle) >= 360 || subActionItems.size() <= 1) {
            divisor = subActionItems.size();
        } else {
            divisor = subActionItems.size() - 1;
        }
        int visibleBottom = getVisibleBottom();
        for (int i = 0; i < subActionItems.size(); i++) {
            Item item = subActionItems.get(i);
            float[] coords = new float[]{0f, 0f};
            measure.getPosTan(divisor == 0 ? 0 : i * measure.getLength() / divisor, coords, null);
            item.x = (int) coords[0] - item.width / 2;
            item.y = (int) coords[1] - item.height / 2;
            if (item.y + item.height > visibleBottom) {
                item.y = visibleBottom - item.height;
            }
        }
        return center;
    }

    /**
     * The lowest y in content view coordinates that the navigation bar does not cover.
     */
    private int getVisibleBottom() {
        ViewGroup container = getActivityContentView();
        int[] containerPos = new int[2];
        container.getLocationOnScreen(containerPos);
        DisplayMetrics real = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getRealMetrics(real);
        int bottom = real.heightPixels - navigationBarHeight - containerPos[1];
        return Math.min(bottom, container.getHeight() > 0 ? container.getHeight() : bottom);
    }

    /**
     * The main action view's top-left corner in content view coordinates.
     */
    public Point getActionViewCoordinates() {
        int[] coords = new int[2];
        mainActionView.getLocationOnScreen(coords);
        int[] containerPos = new int[2];
        getActivityContentView().getLocationOnScreen(containerPos);
        return new Point(coords[0] - containerPos[0], coords[1] - containerPos[1]);
    }

    public Point getActionViewCenter() {
        Point point = getActionViewCoordinates();
        point.x += mainActionView.getMeasuredWidth() / 2;
        point.y += mainActionView.getMeasuredHeight() / 2;
        return point;
    }

    public List<Item> getSubActionItems() {
        return subActionItems;
    }

    private ViewGroup getActivityContentView() {
        return (ViewGroup) activity.getWindow().getDecorView().findViewById(android.R.id.content);
    }

    private void measureItem(Item item) {
        ViewGroup.LayoutParams lp = item.view.getLayoutParams();
        if (lp != null && lp.width > 0 && lp.height > 0) {
            item.width = lp.width;
            item.height = lp.height;
        } else {
            item.view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            item.width = item.view.getMeasuredWidth();
            item.height = item.view.getMeasuredHeight();
        }
    }

    public static class Builder {
        private final Activity activity;
        private int startAngle = 180;
        private int endAngle = 270;
        private int radius;
        private View actionView;
        private final List<Item> subActionItems = new ArrayList<>();
        private boolean animated = true;
        private MenuStateChangeListener stateChangeListener;
        private int navigationBarHeight = 0;

        public Builder(Activity activity) {
            this.activity = activity;
            radius = (int) (100 * activity.getResources().getDisplayMetrics().density);
        }

        public Builder setStartAngle(int startAngle) {
            this.startAngle = startAngle;
            return this;
        }

        public Builder setEndAngle(int endAngle) {
            this.endAngle = endAngle;
            return this;
        }

        public Builder setRadius(int radius) {
            this.radius = radius;
            return this;
        }

        public Builder addSubActionView(View subActionView, int width, int height) {
            subActionItems.add(new Item(subActionView, width, height));
            return this;
        }

        public Builder addSubActionView(View subActionView) {
            return addSubActionView(subActionView, 0, 0);
        }

        public Builder enableAnimations() {
            animated = true;
            return this;
        }

        public Builder disableAnimations() {
            animated = false;
            return this;
        }

        public Builder setStateChangeListener(MenuStateChangeListener listener) {
            stateChangeListener = listener;
            return this;
        }

        /**
         * Height of the navigation bar at the bottom of the screen, kept free of items.
         */
        public Builder setNavagationBarHeight(int navigationBarHeight) {
            this.navigationBarHeight = navigationBarHeight;
            return this;
        }

        public Builder attachTo(View actionView) {
            this.actionView = actionView;
            return this;
        }

        public FloatingActionMenu build() {
            return new FloatingActionMenu(activity, actionView, startAngle, endAngle, radius, subActionItems,
                    animated, stateChangeListener, navigationBarHeight);
        }
    }
}
