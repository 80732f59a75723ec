package com.ksyun.ts.skin.editor;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ksyun.ts.skin.R;

/**
 * The range chooser laid over the frame strip. Its track, between a handle's width at each side,
 * shows maxRange seconds; the two handles mark the chosen start and end (seconds within the
 * track), at least minRange apart. A drag that starts away from the handles is handed to the mask
 * scroll listener, which scrolls the strip beneath.
 */
public class VideoRangeSeekBar extends View {
    private static final int FRAMES_IN_TRACK = 8;

    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint();
    private float thumbWidth;
    private float borderWidth;
    private float maxRange = 1;
    private float minRange;
    private float rangeStart;
    private float rangeEnd = 1;
    private boolean touching;
    private int dragging;
    private OnVideoMaskScrollListener maskScrollListener;
    private OnRangeBarChangeListener rangeBarChangeListener;

    private static final int DRAG_NONE = 0;
    private static final int DRAG_MIN = 1;
    private static final int DRAG_MAX = 2;
    private static final int DRAG_MASK = 3;

    public interface OnVideoMaskScrollListener {
        void onVideoMaskScroll(VideoRangeSeekBar videoRangeSeekBar, MotionEvent motionEvent);
    }

    public interface OnRangeBarChangeListener {
        /** A drag of a handle or of the strip ended. */
        void onRangeChangeFinished();

        /**
         * @param min    开始（秒）
         * @param max    结束（秒）
         * @param action 触摸动作，setRange 时为 -1
         * @param isMin  是否拖动的是开始
         */
        void onRangeChanged(VideoRangeSeekBar videoRangeSeekBar, float min, float max, int action, boolean isMin);
    }

    public VideoRangeSeekBar(Context context) {
        super(context);
        init();
    }

    public VideoRangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VideoRangeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        thumbWidth = getResources().getDimension(R.dimen.kts_range_thumb_width);
        borderWidth = getResources().getDisplayMetrics().density * 2;
        thumbPaint.setColor(getResources().getColor(R.color.kts_range_thumb));
        maskPaint.setColor(getResources().getColor(R.color.kts_range_mask));
    }

    public void setOnVideoMaskScrollListener(OnVideoMaskScrollListener listener) {
        maskScrollListener = listener;
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        rangeBarChangeListener = listener;
    }

    public float getRangeStart() {
        return rangeStart;
    }

    public float getRangeEnd() {
        return rangeEnd;
    }

    /** Seconds the track shows; the range can be no longer. */
    public void setMaxRange(float maxRange) {
        this.maxRange = Math.max(maxRange, 0.001f);
        setRange(rangeStart, rangeEnd);
    }

    public void setMinRange(float minRange) {
        this.minRange = Math.min(minRange, maxRange);
        setRange(rangeStart, rangeEnd);
    }

    /** Sets the range (seconds), kept within the track; a change is reported with action -1. */
    public void setRange(float start, float end) {
        float newStart = Math.max(0, Math.min(start, maxRange));
        float newEnd = Math.max(newStart, Math.min(end, maxRange));
        if (newEnd - newStart < minRange) {
            newEnd = Math.min(maxRange, newStart + minRange);
            newStart = Math.max(0, newEnd - minRange);
        }
        if (newStart == rangeStart && newEnd == rangeEnd) {
            return;
        }
        rangeStart = newStart;
        rangeEnd = newEnd;
        invalidate();
        if (rangeBarChangeListener != null) {
            rangeBarChangeListener.onRangeChanged(this, rangeStart, rangeEnd, -1, false);
        }
    }

    private float trackWidth() {
        return Math.max(0, getWidth() - 2 * thumbWidth);
    }

    private float pixelsPerSecond() {
        return trackWidth() / maxRange;
    }

    /** Seconds that a scroll of the strip by scrollX pixels moves. */
    public float getRange(int scrollX) {
        float pixels = pixelsPerSecond();
        return pixels > 0 ? scrollX / pixels : 0;
    }

    /** Width of one frame of the strip: the track holds eight. */
    public float getFrameWidth() {
        return trackWidth() / FRAMES_IN_TRACK;
    }

    public boolean isTouching() {
        return touching;
    }

    private float xOf(float seconds) {
        return thumbWidth + seconds * pixelsPerSecond();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float height = getHeight();
        float left = xOf(rangeStart);
        float right = xOf(rangeEnd);
        canvas.drawRect(thumbWidth, 0, left, height, maskPaint);
        canvas.drawRect(right, 0, getWidth() - thumbWidth, height, maskPaint);
        canvas.drawRect(left - thumbWidth, 0, left, height, thumbPaint);
        canvas.drawRect(right, 0, right + thumbWidth, height, thumbPaint);
        canvas.drawRect(left, 0, right, borderWidth, thumbPaint);
        canvas.drawRect(left, height - borderWidth, right, height, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            touching = true;
            float x = event.getX();
            float left = xOf(rangeStart);
            float right = xOf(rangeEnd);
            if (x >= left - thumbWidth * 2 && x <= left + thumbWidth / 2) {
                dragging = DRAG_MIN;
            } else if (x >= right - thumbWidth / 2 && x <= right + thumbWidth * 2) {
                dragging = DRAG_MAX;
            } else {
                dragging = DRAG_MASK;
            }
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (dragging == DRAG_MASK) {
            if (maskScrollListener != null) {
                maskScrollListener.onVideoMaskScroll(this, event);
            }
        } else if (dragging != DRAG_NONE && pixelsPerSecond() > 0) {
            float seconds = (event.getX() - thumbWidth) / pixelsPerSecond();
            if (dragging == DRAG_MIN) {
                rangeStart = Math.max(0, Math.min(seconds, rangeEnd - minRange));
            } else {
                rangeEnd = Math.min(maxRange, Math.max(seconds, rangeStart + minRange));
            }
            invalidate();
            if (rangeBarChangeListener != null) {
                rangeBarChangeListener.onRangeChanged(this, rangeStart, rangeEnd, action, dragging == DRAG_MIN);
            }
        }
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            touching = false;
            dragging = DRAG_NONE;
            getParent().requestDisallowInterceptTouchEvent(false);
            // posted, so the strip's scroll position reported with this event is applied first
            post(new Runnable() {
                @Override
                public void run() {
                    if (rangeBarChangeListener != null) {
                        rangeBarChangeListener.onRangeChangeFinished();
                    }
                }
            });
        }
        return true;
    }
}
