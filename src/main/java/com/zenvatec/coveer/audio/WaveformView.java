package com.zenvatec.coveer.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zenvatec.coveer.audio.soundfile.SoundFile;
import com.zenvatec.coveer.cut.DisplayUtil;

/**
 * Draws an audio clip's waveform, one column per pixel, from x 0 for the start of the sound. The
 * selected stretch (start to end) is drawn bright, the trimmed parts dim. Heights come from a
 * SoundFile via recomputeHeights, or are set into mHeights by the caller and taken on by
 * setSound. While enabled, drags go to the listener as raw screen x, so moving the view during a
 * drag does not disturb them; while disabled, touches fall through to the click listener.
 */
public class WaveformView extends View {

    public interface WaveformListener {
        void waveformTouchStart(float x);

        void waveformTouchMove(float x);

        void waveformTouchEnd();

        void waveformDraw();

        void waveformScroll(float x);
    }

    /**
     * Height of every column, 0..1.
     */
    public double[] mHeights;

    private WaveformListener mListener;
    private SoundFile mSoundFile;
    private boolean mInitialized;
    private boolean mEnable;
    private float mDensity = 1.0f;
    private int mSelectionStart;
    private int mSelectionEnd;
    private int mOffset;
    private int mPlaybackPos = -1;
    private String mName;
    private final float mDefaultPixelsPerSecond;

    private final Paint mSelectedLinePaint = new Paint();
    private final Paint mUnselectedLinePaint = new Paint();
    private final Paint mPlaybackLinePaint = new Paint();
    private final Paint mTextPaint = new Paint();

    public WaveformView(Context context) {
        this(context, null);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(false);
        mSelectedLinePaint.setAntiAlias(false);
        mSelectedLinePaint.setColor(Color.parseColor("#33B5E5"));
        mUnselectedLinePaint.setAntiAlias(false);
        mUnselectedLinePaint.setColor(Color.parseColor("#6633B5E5"));
        mPlaybackLinePaint.setAntiAlias(false);
        mPlaybackLinePaint.setColor(Color.WHITE);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextSize(DisplayUtil.dip2px(context, 10));
        mDefaultPixelsPerSecond = DisplayUtil.dip2px(context, 39);
    }

    public void setListener(WaveformListener listener) {
        mListener = listener;
    }

    public void setEnable(boolean enable) {
        mEnable = enable;
        invalidate();
    }

    public void setSoundFile(SoundFile soundFile) {
        mSoundFile = soundFile;
        mInitialized = false;
    }

    /**
     * Heights set directly into mHeights, with no SoundFile behind them, are ready to draw.
     */
    public void setSound() {
        mInitialized = mHeights != null;
    }

    public boolean isInitialized() {
        return mInitialized;
    }

    /**
     * Turns the SoundFile's frame gains into column heights, smoothed over three frames and
     * scaled so the loudest column fills the view. density scales the label text.
     */
    public void recomputeHeights(float density) {
        if (density > 0) {
            mDensity = density;
            mTextPaint.setTextSize(10 * density);
        }
        if (mSoundFile == null) {
            setSound();
            return;
        }
        int numFrames = mSoundFile.getNumFrames();
        int[] gains = mSoundFile.getFrameGains();
        double[] smoothed = new double[numFrames];
        double maxGain = 1.0;
        for (int i = 0; i < numFrames; i++) {
            double sum = gains[i];
            int count = 1;
            if (i > 0) {
                sum += gains[i - 1];
                count++;
            }
            if (i < numFrames - 1) {
                sum += gains[i + 1];
                count++;
            }
            smoothed[i] = sum / count;
            if (smoothed[i] > maxGain) {
                maxGain = smoothed[i];
            }
        }
        mHeights = new double[numFrames];
        for (int i = 0; i < numFrames; i++) {
            mHeights[i] = smoothed[i] / maxGain;
        }
        mInitialized = true;
    }

    /**
     * Width of the whole sound in pixels.
     */
    public int maxPos() {
        return mHeights == null ? 0 : mHeights.length;
    }

    private double pixelsPerSecond() {
        if (mSoundFile != null && mSoundFile.getSamplesPerFrame() > 0) {
            return (double) mSoundFile.getSampleRate() / mSoundFile.getSamplesPerFrame();
        }
        return mDefaultPixelsPerSecond;
    }

    public int secondsToPixels(double seconds) {
        return (int) (seconds * pixelsPerSecond() + 0.5);
    }

    public int millisecsToPixels(int msecs) {
        return (int) (msecs * pixelsPerSecond() / 1000.0 + 0.5);
    }

    public double pixelsToSeconds(int pixels) {
        return pixels / pixelsPerSecond();
    }

    public void setParameters(int start, int end, float audioTimeLeft, int offset, String name) {
        mSelectionStart = start;
        mSelectionEnd = end;
        mOffset = offset;
        mName = name;
    }

    public void setPlayback(int pos) {
        mPlaybackPos = pos;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable || mListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mListener.waveformTouchStart(event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                mListener.waveformTouchMove(event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mListener.waveformTouchEnd();
                break;
        }
        return true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
                ? MeasureSpec.getSize(widthMeasureSpec) : maxPos();
        setMeasuredDimension(width, getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mInitialized && mHeights != null) {
            int height = getMeasuredHeight();
            int ctr = height / 2;
            int width = Math.min(getMeasuredWidth(), mHeights.length - mOffset);
            for (int x = 0; x < width; x++) {
                int pos = x + mOffset;
                Paint paint = pos >= mSelectionStart && pos < mSelectionEnd
                        ? mSelectedLinePaint : mUnselectedLinePaint;
                float h = (float) (mHeights[pos] * (ctr - 1));
                canvas.drawLine(x, ctr - h, x, ctr + 1 + h, paint);
                if (pos == mPlaybackPos) {
                    canvas.drawLine(x, 0, x, height, mPlaybackLinePaint);
                }
            }
            if (mName != null && mEnable) {
                canvas.drawText(mName, Math.max(0, mSelectionStart - mOffset) + 4 * mDensity,
                        mTextPaint.getTextSize(), mTextPaint);
            }
        }
        if (mListener != null) {
            mListener.waveformDraw();
        }
    }
}
