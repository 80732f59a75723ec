package com.ksyun.ts.skin.record.recordview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.ksyun.ts.skin.R;

/**
 * Vertical seek bar from 0 (bottom) to 100 (top). The secondary progress is drawn as a mark (the
 * neutral exposure). Dragging reports to the ExposureSeekBarListener like SeekBar does.
 */
public class VerticalSeekBar extends View {
    private static final int MAX = 100;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;
    private int secondaryProgress;
    private float thumbRadius;
    private float trackWidth;
    private ExposureSeekBarListener listener;

    public interface ExposureSeekBarListener {
        void onStartTrackingTouch(VerticalSeekBar seekBar);

        void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser);

        void onStopTrackingTouch(VerticalSeekBar seekBar);

        void onEnabledChanged(boolean enabled);
    }

    public VerticalSeekBar(Context context) {
        super(context);
        init();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VerticalSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        thumbRadius = 8 * density;
        trackWidth = 2 * density;
        trackPaint.setColor(getResources().getColor(R.color.kts_seek_bar_track));
        progressPaint.setColor(getResources().getColor(R.color.kts_seek_bar_progress));
        markPaint.setColor(getResources().getColor(R.color.kts_text_white_color));
        thumbPaint.setColor(getResources().getColor(R.color.kts_text_white_color));
    }

    public void setOnSeekBarChangeListener(ExposureSeekBarListener listener) {
        this.listener = listener;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        setProgress(progress, false);
    }

    public void setSecondaryProgress(int secondaryProgress) {
        this.secondaryProgress = clamp(secondaryProgress);
        invalidate();
    }

    private void setProgress(int value, boolean fromUser) {
        value = clamp(value);
        if (value == progress) {
            return;
        }
        progress = value;
        invalidate();
        if (listener != null) {
            listener.onProgressChanged(this, progress, fromUser);
        }
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(MAX, value));
    }

    @Override
    public void setEnabled(boolean enabled) {
        boolean changed = enabled != isEnabled();
        super.setEnabled(enabled);
        if (changed && listener != null) {
            listener.onEnabledChanged(enabled);
        }
    }

    private float top() {
        return getPaddingTop() + thumbRadius;
    }

    private float bottom() {
        return getHeight() - getPaddingBottom() - thumbRadius;
    }

    private float yOf(int value) {
        return bottom() - (bottom() - top()) * value / MAX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        canvas.drawRect(cx - trackWidth / 2, top(), cx + trackWidth / 2, bottom(), trackPaint);
        float y = yOf(progress);
        canvas.drawRect(cx - trackWidth / 2, y, cx + trackWidth / 2, bottom(), progressPaint);
        float markY = yOf(secondaryProgress);
        canvas.drawRect(cx - thumbRadius / 2, markY - trackWidth / 2, cx + thumbRadius / 2, markY + trackWidth / 2, markPaint);
        canvas.drawCircle(cx, y, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                getParent().requestDisallowInterceptTouchEvent(true);
                if (listener != null) {
                    listener.onStartTrackingTouch(this);
                }
                trackTouch(event.getY());
                return true;
            case MotionEvent.ACTION_MOVE:
                trackTouch(event.getY());
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                trackTouch(event.getY());
                getParent().requestDisallowInterceptTouchEvent(false);
                if (listener != null) {
                    listener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void trackTouch(float y) {
        float range = bottom() - top();
        if (range <= 0) {
            return;
        }
        setProgress(Math.round((bottom() - y) / range * MAX), true);
    }
}
