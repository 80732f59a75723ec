/*
 * Draws a horizontal range selector over a strip whose width is set by setSelectedOffSet, and lets
 * the user drag a left and a right handle to pick a sub-range of
 * absoluteMinValuePrim..absoluteMaxValuePrim (shown as seconds after dividing by 1000). Each
 * handle keeps two fractions: normalizedMin/MaxValue place the drawn handle, and
 * normalizedMin/MaxValueTime feed getSelectedMinValue/getSelectedMaxValue. Touches flow
 * onTouchEvent → trackTouchEvent → track → screenToNormalized, which enforces min_cut_time and,
 * when limit is on, max_cut_time; setNormalized* then clamps the fraction and redraws. Near either
 * screen edge, two Runnables on handler step the pressed handle every 20 ms. Changes go to
 * OnRangeSeekBarChangeListener with an action code.
 */
package com.zenvatec.coveer.cut;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.zenvatec.coveer.R;
import com.zenvatec.coveer.modetools.LogUtils;

import java.text.DecimalFormat;

public class RangeSeekBar extends View {
    public static final int INVALID_POINTER_ID = 255;
    public static final int ACTION_POINTER_INDEX_MASK = 65280;
    public static final int ACTION_POINTER_INDEX_SHIFT = 8;
    private static final String TAG = RangeSeekBar.class.getSimpleName();
    private final float padding = 0f;
    private float thumbPaddingTop = 0f;
    private float thumbPressPaddingTop = 0f;
    private Bitmap thumbImageLeft;
    private Bitmap thumbPressedImage;
    private Bitmap thumbImageRight;
    private Bitmap mBitmapBlack;
    private Bitmap mBitmaprealBlack;
    private Bitmap mBitmapPro;
    private float thumbHalfWidth;
    private int thumbWidth;
    private double absoluteMinValuePrim;
    private double absoluteMaxValuePrim;
    /**
     * Drawn handle positions as fractions 0..1 of the strip; setNormalizedMinValue and
     * setNormalizedMaxValue keep min no greater than max.
     */
    private double normalizedMinValue = 0d;
    private double normalizedMaxValue = 1d;
    /**
     * Fractions that getSelectedMinValue/MaxValue turn back into values; they are not clamped
     * against each other, and valueToNormalized can store numbers outside 0..1 here.
     */
    private double normalizedMinValueTime = 0d;
    private double normalizedMaxValueTime = 1d;
    /**
     * Strip width in pixels from setSelectedOffSet; onMeasure copies it into mWidth, so the pixel
     * mapping only changes after the next measure pass.
     */
    private float normalizedOffsetValue = 0f;
    /**
     * Shortest selectable span in value units; 3000 gives a 3 s minimum in the seconds label.
     */
    private long min_cut_time = 3000;
    /**
     * Longest span, paired through setMax_cut_time with max_cut_width, the same span in pixels.
     */
    private long max_cut_time = (long) 15 * 1000;
    private long max_cut_width = 0;
    private long bottompicWidth;
    private long realDurationWidth;
    /**
     * Screen x of the selection's left edge, refreshed by onDraw, by releasing the left handle and
     * by resetLeft/resetMoveLeft, for outside readers.
     */
    public float leftscroll = 0;
    private long limit_time = (long) 15 * 1000;
    private long limitWidth;
    private Paint paint;
    private Paint textpaint;
    private Paint rectPaint;
    private Thumb pressedThumb;
    private boolean notifyWhileDragging = false;
    /**
     * Set by screenToNormalized when the min_cut_time span had to clamp a handle, and passed on to
     * the listener.
     */
    private boolean isMin;
    private OnRangeSeekBarChangeListener listener;
    private boolean limit = false;
    private Paint mUnselectedBkgndLinePaint;
    private Paint mTransBlackPaint;
    public int mWidth;
    /**
     * Gates drawing of handles, frame and label, and handle hit testing on DOWN; while false, DOWN
     * skips hit testing and the event goes to View unless pressedThumb was left set.
     */
    private boolean isVisible = false;
    /**
     * Set through setTouchDown; while true every event goes straight to View.onTouchEvent.
     */
    private boolean isTouchDown;
    private int mScaledTouchSlop;
    private boolean mIsDragging;

    /**
     * Raw x of the finger when an edge auto-scroll loop started; every loop tick sends it to
     * SListener.
     */
    public float moveX;
    private int mActivePointerId = INVALID_POINTER_ID;
    public Handler handler = new Handler();
    /**
     * Auto-scroll loop for a finger within 70 dp of the screen's left edge: every 20 ms it moves
     * the pressed handle 100 value units left (5000 units per second) while its bound holds, and
     * reposts itself even when the bound stops it, until MOVE in the middle zone, UP or CANCEL
     * removes it.
     */
    Runnable l = new Runnable() {
        @Override
        public void run() {
            if (pressedThumb == Thumb.MIN) {
                //这里的getSelectedMaxValue是右边的value
                //getSelectedMinValue()-100作临界点   进行滑动
                LogUtils.e("tag", "minleft327" + getSelectedMaxValue());
                // The left handle stops once a further step would go below absoluteMinValuePrim;
                // with range start 0 and current 80 it stays put.
                if (getSelectedMinValue() - 100 >= absoluteMinValuePrim) {
                    SListener.onResponsePositionScroll(moveX);
                    resetMoveLeft(getSelectedMinValue() - 100);
                }
            } else if (pressedThumb == Thumb.MAX) {
                //这个分支是滑动右边的条
                LogUtils.e("tag", "minleft330" + (getSelectedMaxValue() + 100));
                // The right handle moving left must stay more than min_cut_time above the left
                // one: min 2000, max 5200, cut 3000 allows a step to 5100, but the next test 5000
                // > 5000 fails.
                if (getSelectedMaxValue() - 100 > getSelectedMinValue() + min_cut_time) {
                    SListener.onResponsePositionScroll(moveX);
                    resetRight(getSelectedMaxValue() - 100);
                }
            }
            handler.postDelayed(l, 20);
        }
    };
    /**
     * Mirror of l for the right screen edge: moves the pressed handle 100 units right every 20 ms
     * while its bound holds.
     */
    Runnable r = new Runnable() {
        @Override
        public void run() {
            if (pressedThumb == Thumb.MIN) {
                //单独拖左侧原点
                LogUtils.e("tag", "minright342max" + getSelectedMinValue());
                LogUtils.e("tag", "max---》" + (getSelectedMinValue() + 10) + "--" + (getSelectedMaxValue() - min_cut_time));
                //移动界限，点的位置-最小值
                if (getSelectedMinValue() + 100 <= getSelectedMaxValue() - min_cut_time) {
                    SListener.onResponsePositionScroll(moveX);
                    resetMoveLeft(getSelectedMinValue() + 100);
                }
            } else if (pressedThumb == Thumb.MAX) {
                LogUtils.e("tag", "minmax346" + (getSelectedMaxValue() + 100));
                //分支是拖右边原点的
                if ((getSelectedMaxValue() - getSelectedMinValue() + 100) <= max_cut_time && getSelectedMaxValue() + 100 <= absoluteMaxValuePrim) {
                    SListener.onResponsePositionScroll(moveX);
                    resetRight(getSelectedMaxValue() + 100);
                }
            }
            handler.postDelayed(r, 20);
        }
    };
    /**
     * Called with no null check during drags and auto-scroll, so setScrokk must supply it before
     * the user can drag.
     */
    private onresponseScrollListener SListener;

    public void setAbsoluteMaxValuePrim(long absoluteMaxValuePrim) {
        this.absoluteMaxValuePrim = absoluteMaxValuePrim;
    }

    public RangeSeekBar(Context context) {
        super(context);
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * This constructor and the layout one call init(). The bitmaps and paints that onDraw and
     * touch handling use are created there.
     */
    public RangeSeekBar(Context context, long absoluteMinValuePrim, long absoluteMaxValuePrim) {
        super(context);
        this.absoluteMinValuePrim = absoluteMinValuePrim;
        this.absoluteMaxValuePrim = absoluteMaxValuePrim;
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);
        init();
    }

    public RangeSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Scales the left-handle bitmap to 15×55 dp and uses that one bitmap as the right and pressed
     * image too; thumbHalfWidth comes from integer division, so a 45 px thumb gives 22.
     */
    private void init() {
        mScaledTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        thumbImageLeft = BitmapFactory.decodeResource(getResources(), R.drawable.handle_left);
        int bitmapWidth = thumbImageLeft.getWidth();
        int bitmapHeight = thumbImageLeft.getHeight();
        int newWidth = dip2px(15);
        int newHeight = dip2px(55);
        float scaleWidth = (newWidth * 1.0f / bitmapWidth);
        float scaleHeight = (newHeight * 1.0f / bitmapHeight);
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        thumbImageLeft = Bitmap.createBitmap(thumbImageLeft, 0, 0, bitmapWidth, bitmapHeight, matrix, true);
        thumbImageRight = thumbImageLeft;
        thumbPressedImage = thumbImageLeft;
        thumbWidth = newWidth;
        thumbHalfWidth = thumbWidth / 2;
        mBitmapBlack = BitmapFactory.decodeResource(getResources(), R.drawable.upload_overlay_black);
        mBitmaprealBlack = BitmapFactory.decodeResource(getResources(), R.drawable.upload_rect_1);
        mBitmapPro = BitmapFactory.decodeResource(getResources(), R.drawable.upload_overlay_trans);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectPaint.setStyle(Paint.Style.FILL);
        rectPaint.setColor(Color.parseColor("#ffffff"));
        textpaint = new Paint();
        textpaint.setColor(Color.parseColor("#ffffff"));
        textpaint.setTypeface(Typeface.DEFAULT_BOLD);
        textpaint.setTypeface(Typeface.DEFAULT_BOLD);
        textpaint.setTextSize(30f);
        mUnselectedBkgndLinePaint = new Paint();
        mUnselectedBkgndLinePaint.setAntiAlias(false);
        mUnselectedBkgndLinePaint.setColor(getResources().getColor(R.color.waveform_unselected_bkgnd_overlay));
        mTransBlackPaint = new Paint();
        mTransBlackPaint.setAntiAlias(false);
        mTransBlackPaint.setColor(getResources().getColor(R.color.draw_trans_black));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int height = 120;
        if (heightMode != 0) {
            height = MeasureSpec.getSize(heightMeasureSpec);
        }
        // mWidth is refreshed only here, so every pixel/fraction conversion lags setSelectedOffSet
        // until a measure pass.
        mWidth = (int) normalizedOffsetValue;
        LogUtils.e("tagendmaxwidth", "----------------------onMeasure-----------" + normalizedOffsetValue);
        setMeasuredDimension(mWidth + dip2px(750), height);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    public void setInvisible(boolean isVisible) {
        this.isVisible = isVisible;
    }

    public boolean getInvisible() {
        return isVisible;
    }

    /**
     * Pixel distance between the reported min and max, taken from the *Time fractions rather than
     * the drawn handle fractions.
     */
    public float getRangeR() {
        double leftR = normalizedToScreen(normalizedMinValueTime);
        double rightR = normalizedToScreen(normalizedMaxValueTime);
        float rangR = (float) (rightR - leftR);
        return rangR;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float leftR = normalizedToScreen(normalizedMinValueTime);
        float rightR = normalizedToScreen(normalizedMaxValueTime);
        // scale_pro is positive only while the reported left edge lies left of the view's right
        // edge; otherwise nothing is drawn. An exception while drawing is logged and the frame
        // stays partly drawn.
        float scale_pro = (getWidth() - leftR) / mBitmapPro.getWidth();
        LogUtils.e("tagtime", "rangR" + rightR + "---" + normalizedMaxValue);
        LogUtils.e("tagtime", "widthscale" + normalizedOffsetValue + "thumb" + thumbWidth);
        //当媒体时长大于15
        if (scale_pro > 0) {
            try {
                if (leftR > 0) {
                    // Dims everything left of the left handle, ending 2 dp before the handle
                    // bitmap's right side.
                    canvas.drawRect(0, 0, (int) ((leftR + thumbWidth) - (0)) - dip2px(2), getHeight(), mTransBlackPaint);
                }
                leftscroll = leftR;
                float rightPos = (int) rightR;
                LogUtils.e("tagrightgray", thumbHalfWidth + rightPos + dip2px(5) + "---" + ((int) Math.ceil(realDurationWidth + thumbWidth) - dip2px(3)));
                // Dims from 5 dp past the right handle to 18 dp past the strip's end
                // (realDurationWidth plus a thumb), skipped when less than 3.5 dp of strip would
                // remain.
                if (thumbHalfWidth + rightPos + dip2px(5) < (int) (Math.ceil(realDurationWidth + thumbWidth)) - dip2pxFloat(3.5f)) {
                    canvas.drawRect(rightPos + thumbHalfWidth + dip2px(5), 0, (int) (Math.ceil(realDurationWidth + thumbWidth)) + dip2pxFloat(18), getHeight(), mTransBlackPaint);
                }
                LogUtils.e("tagtime", "rangLleftscroll--->" + bottompicWidth + "---" + realDurationWidth);
                if (isVisible) {
                    // Top and bottom 2 dp white bars frame the selection from the left edge to 13
                    // dp past the right handle's fraction.
                    canvas.drawRect(leftR, thumbPaddingTop, normalizedToScreen(normalizedMaxValue) + dip2px(13), thumbPaddingTop + dip2px(2), rectPaint);
                    canvas.drawRect(leftR, getHeight() - dip2px(2), normalizedToScreen(normalizedMaxValue) + dip2px(13), getHeight(), rectPaint);
                    drawThumb(normalizedToScreen(normalizedMinValue), false, canvas, true);
                    LogUtils.e("tagtime", "rightleft" + normalizedMinValue + "---min:" + normalizedToScreen(normalizedMinValue));
                    Paint.FontMetrics fontMetrics = textpaint.getFontMetrics();
                    float baseLine = getHeight() / 2f + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
                    long s = getSelectedMaxValue();
                    long s1 = getSelectedMinValue();
                    // Span in seconds; above 15 s the label shows the extra time in tenths and a
                    // cost of 30 per extra second: m 17.35 gives 23 tenths, text 2.3, cost 23 × 30
                    // / 10 = 69 by integer division.
                    float m = (float) (s - s1) / 1000;
                    LogUtils.e("tagtime", "拖动手柄调整视频时长" + m);
                    if (m > 15) {
                        canvas.drawText(getResources().getString(R.string.extend) + formatTimeStr2((int) ((m - 15) * 10)) + getResources().getString(R.string.second) + getResources().getString(R.string.costs) + Math.round((int) ((m - 15) * 10) * 30) / 10 + getResources().getString(R.string.diamond), rightR + 20, baseLine, textpaint);

                    } else {
                        // Within 15 s the label is a drag hint placed right of the right handle.
                        canvas.drawText(getResources().getString(R.string.drag), normalizedToScreen(normalizedMaxValue) + thumbWidth + dip2px(14), baseLine, textpaint);
                    }
                    LogUtils.e("tagtime", "right" + rightR);
                    // drawThumb right-aligns non-left images, so adding thumbWidth makes this
                    // bitmap start 12 dp past the right fraction's screen x.
                    drawThumb(normalizedToScreen(normalizedMaxValue) + thumbWidth + dip2px(12), false, canvas, false);
                }
            } catch (Exception e) {
                Log.e(TAG, "IllegalArgumentException" + "--" + "width=" + mBitmapPro.getWidth() + "Height=" + mBitmapPro.getHeight() + "scale_pro=" + scale_pro, e);
            }
        }
        LogUtils.e("tag","rangeseekbar----------------------------onDraw-----------------------");
    }

    /**
     * Takes a count of tenths of a second: 23 becomes "2.3", 7 becomes "0.7".
     */
    private String formatTimeStr2(int milliseconds) {
        int second = milliseconds / 10;
        int m_second = milliseconds % 10;
        return String.format("%d.%d", second, m_second);
    }

    private void drawThumb(float screenCoord, boolean pressed, Canvas canvas, boolean isLeft) {
        // Left images start at screenCoord and right images end there; pressed takes priority over
        // isLeft when picking the bitmap.
        canvas.drawBitmap(pressed ? thumbPressedImage : isLeft ? thumbImageLeft : thumbImageRight, screenCoord - (isLeft ? 0 : thumbWidth), pressed ? thumbPressPaddingTop : thumbPaddingTop, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        LogUtils.e("tag", "motionEvent:action:onTouchEvent");
        // Bail-outs in order: an external touch lock, more than one pointer, a disabled view
        // (returns false) and a total range no longer than min_cut_time, where no valid cut
        // exists; the others hand the event to View.
        if (isTouchDown) {
            return super.onTouchEvent(motionEvent);
        }
        if (motionEvent.getPointerCount() > 1) {
            return super.onTouchEvent(motionEvent);
        }
        if (!isEnabled()) {
            return false;
        }
        if (absoluteMaxValuePrim <= min_cut_time) {
            return super.onTouchEvent(motionEvent);
        }

        int action = motionEvent.getAction();
        LogUtils.e("tag", "motionEvent:action:" + action);
        switch (action & MotionEvent.ACTION_MASK) {
            //主点按下

            case MotionEvent.ACTION_DOWN:
                // On DOWN there is a single pointer, so this is its id and x.
                mActivePointerId = motionEvent.getPointerId(motionEvent.getPointerCount() - 1);
                mDownMotionX = motionEvent.getX(motionEvent.findPointerIndex(mActivePointerId));
                if (isVisible) {
                    pressedThumb = evalPressedThumb(mDownMotionX);
                }
                // A press that hits neither handle goes to View's own handling instead of starting
                // a drag.
                if (pressedThumb == null) {
                    return super.onTouchEvent(motionEvent);
                }
                if (isVisible) {
                    setPressed(true);
                    onStartTrackingTouch();

                    trackTouchEvent(motionEvent);
                }
                attemptClaimDrag();
                if (listener != null) {
                    // Action 0 reports DOWN.
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(), 0/*DOWN*/, isMin, pressedThumb);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                //pid 所在的移动X
                LogUtils.e("tag", "motionEvent:" + mIsDragging);
                // While dragging, rawX is compared with the screen width, not the view: within 70
                // dp of either screen edge an auto-scroll loop starts once, otherwise both loops
                // stop and the finger drives the handle directly.
                if (mIsDragging) {
                    float rawX = motionEvent.getRawX();
                    if (rawX < dip2px(70)) {
                        if (!handler.hasCallbacks(l)) {
                            moveX = rawX;
                            handler.post(l);
                        }
                    } else if (rawX > getScreenWidth() - dip2px(70)) {
                        if (!handler.hasCallbacks(r)) {
                            moveX = rawX;
                            handler.post(r);
                        }
                    } else {
                        handler.removeCallbacks(l);
                        handler.removeCallbacks(r);
                        SListener.onResponsePositionScroll(rawX);
                        trackTouchEvent(motionEvent);
                    }

                } else {
                    // Not yet dragging: movement beyond the system touch slop starts tracking,
                    // e.g. slop 24 px, down at 300, now at 330.
                    final int activePointerIndex = motionEvent.findPointerIndex(mActivePointerId);
                    final float x = motionEvent.getX(activePointerIndex);
                    if (Math.abs(x - mDownMotionX) > mScaledTouchSlop) {
                        setPressed(true);
                        Log.e(TAG, "没有拖住最大最小值");
                        invalidate();
                        onStartTrackingTouch();
                        trackTouchEvent(motionEvent);
                        attemptClaimDrag();
                    }
                }
                // Action 2 reports MOVE, only when notifyWhileDragging is set.
                if (notifyWhileDragging && listener != null) {
                    listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(), 2/*MOVE*/, isMin, pressedThumb);
                }
                LogUtils.e("tag451end ", "-->" + getSelectedMaxValue() + "--" + normalizedToScreen(normalizedMaxValue));
                break;
            case MotionEvent.ACTION_UP:
                // UP always stops both loops and clears pressedThumb; while visible, a press that
                // never passed the slop is still tracked once at the release point.
                handler.removeCallbacks(r);
                handler.removeCallbacks(l);
                if (isVisible) {
                    if (mIsDragging) {
                        trackTouchEvent(motionEvent);
                        onStopTrackingTouch();
                        setPressed(false);
                    } else {
                        onStartTrackingTouch();
                        trackTouchEvent(motionEvent);
                        onStopTrackingTouch();
                    }
                    invalidate();
                    if (pressedThumb == Thumb.MIN) {
                        leftscroll = normalizedToScreen(normalizedMinValue);
                        LogUtils.e("tagtime", "rangLleftscroll--->" + leftscroll);
                        LogUtils.e("tagleftpos", "pos227===" + leftscroll);
                        LogUtils.e("tagleftpos", "getSelectedMaxValue()===" + getSelectedMinValue() + "--" + getSelectedMaxValue());
                    }
                    if (listener != null) {
                        // Action 1 reports UP.
                        listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(), 1/*UP*/, isMin, pressedThumb);
                    }
                }
                pressedThumb = null;
                break;

            case MotionEvent.ACTION_POINTER_DOWN: {
                final int index = motionEvent.getPointerCount() - 1;
                mDownMotionX = motionEvent.getX(index);
                mActivePointerId = motionEvent.getPointerId(index);
                invalidate();
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                onSecondaryPointerUp(motionEvent);
                invalidate();
                break;

            case MotionEvent.ACTION_CANCEL:
                // CANCEL stops the loops and ends dragging but leaves pressedThumb set.
                handler.removeCallbacks(r);
                handler.removeCallbacks(l);
                if (mIsDragging) {
                    onStopTrackingTouch();
                    setPressed(false);
                }
                invalidate();
                break;
        }
        return true;
    }

    public void onScrollMove(MotionEvent motionEvent) {
        if (motionEvent.getPointerCount() > 1) {
            return;
        }
        Log.e(TAG, "trackTouchEvent: " + motionEvent.getAction() + " x: " + motionEvent.getX());
        int pointerIndex = motionEvent.findPointerIndex(mActivePointerId);
        try {
            motionEvent.getX(pointerIndex);
        } catch (Exception e) {

        }
    }

    private float mDownMotionX;

    private void onSecondaryPointerUp(MotionEvent ev) {
        // Reads the lifted pointer's index from the action bits; if it was the active one, the
        // other of the first two pointers becomes active and its x the new down point.
        final int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;

        final int pointerId = ev.getPointerId(pointerIndex);
        if (pointerId == mActivePointerId) {
            //和mActivePointerId 同一个值的另一个点索引
            final int newPointerIndex = pointerIndex == 0 ? 1 : 0;

            //获取新的位置X
            mDownMotionX = ev.getX(newPointerIndex);
            //设置新的值
            mActivePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    private void trackTouchEvent(MotionEvent motionEvent) {
        // Only single-pointer events move a handle; a missing active pointer makes getX throw, and
        // the exception is swallowed so the event is ignored.
        if (motionEvent.getPointerCount() > 1) {
            return;
        }
        Log.e(TAG, "trackTouchEvent: " + motionEvent.getAction() + " x: " + motionEvent.getX());
        int pointerIndex = motionEvent.findPointerIndex(mActivePointerId);
        try {
            float x = motionEvent.getX(pointerIndex);
            track(x);
        } catch (Exception e) {

        }
    }

    public void track(float x) {
        // Maps x to a fraction for the pressed handle; with limit on, a finger more than
        // max_cut_width from the other handle's reported edge pins this handle exactly
        // max_cut_time away, e.g. range 0..60000, max at 0.5, cut 15000 pins the min at 0.5 − 0.25
        // = 0.25.
        if (Thumb.MIN.equals(pressedThumb)) {
            LogUtils.e("tagleftpos", "screenToNormalized");
            if (limit) {//有时间限制的
                //判断选取范围超过15秒了没
                if (normalizedToScreen(normalizedMaxValueTime) - x <= max_cut_width) {
                    LogUtils.e("tagendmax", "555");
                    setNormalizedMinValue(screenToNormalized(x, 0));
                } else {//超过了就把左侧原点限制在最大范围处
                    normalizedMinValueTime = normalizedMaxValueTime - valueToNormalized(max_cut_time);
                    setNormalizedMinValue(normalizedMaxValueTime - valueToNormalized(max_cut_time));
                }
            } else {
                LogUtils.e("tagendmax", "561");
                setNormalizedMinValue(screenToNormalized(x, 0));
            }
        } else if (Thumb.MAX.equals(pressedThumb)) {

            if (limit) {
                LogUtils.e("tagend 487", "----nvt:" + normalizedMaxValue + "===" + normalizedMaxValueTime + "---" + getSelectedMinValue());
                LogUtils.e("tagend 487", "----nvt:" + "====" + x + "===" + normalizedToScreen(normalizedMinValueTime) + "---" + limitWidth);
                if (x - normalizedToScreen(normalizedMinValueTime) <= max_cut_width) {
                    LogUtils.e("tagendmax", "571");
                    setNormalizedMaxValue(screenToNormalized(x, 1));
                } else {
                    normalizedMaxValueTime = normalizedMinValueTime + valueToNormalized(max_cut_time);
                    setNormalizedMaxValue(normalizedMaxValueTime);
                    LogUtils.e("tagtimecompare", "end 575:" + normalizedMaxValueTime + "--->" + normalizedMaxValue);
                }
                LogUtils.e("tagend 487445", "----nvt:" + normalizedMaxValue + "===" + normalizedMaxValueTime + "---" + getSelectedMinValue());
            } else {
                LogUtils.e("tagendmax", "579");
                setNormalizedMaxValue(screenToNormalized(x, 1));
                LogUtils.e("tagend??583", "-->" + getSelectedMaxValue() + "--" + normalizedToScreen(normalizedMaxValue));
            }
        }
    }

    /**
     * Minimum span in pixels, recomputed on every screenToNormalized call.
     */
    private double min_width = 1;

    private double screenToNormalized(float screenCoord, int flag) {
        // Returns 0 until mWidth is measured. Track length here is mWidth − 2·thumbWidth, while
        // normalizedToScreen uses mWidth minus padding, so the two mappings differ slightly.
        if (mWidth <= 0) {
            // prevent division by zero, simply return 0.
            return 0d;
        } else {
            // Cleared each call; set only when the min_cut_time span clamps the handle.
            isMin = false;
            double a = screenCoord;
            float leftnor = normalizedToScreen(normalizedMinValue);
            float rightnor = normalizedToScreen(normalizedMaxValue);
            LogUtils.e("tagrangeLR", leftnor + "--->" + rightnor);
            // Pixels for min_cut_time on the track: range 60000, cut 3000, track 910 px gives
            // 45.5. Ranges over 300000 keep four decimals; shorter ones use round(x + 0.5), so
            // 45.5 and an exact 45 both become 46.
            double minwidth = min_cut_time / (absoluteMaxValuePrim - absoluteMinValuePrim) * (mWidth - thumbWidth * 2);
            if (absoluteMaxValuePrim > 300000) {
                DecimalFormat decimalFormat = new DecimalFormat("0.0000");
                String p = decimalFormat.format(minwidth);
                min_width = Double.parseDouble(p);
            } else {
                min_width = Math.round(minwidth + 0.5);
            }
            if (flag == 0) {
                // A touch within a quarter thumb of the left handle bitmap's right side keeps the
                // handle where it is.
                if (isInThumbRangeLeft(screenCoord, normalizedMinValue, 0.5))
                    return normalizedMinValue;
                // out_slop is the farthest track x the left handle may reach: width 1000, track
                // 910, right handle at 800, min_width 41 give 910 − (200 + 41) = 669, so x 700
                // clamps to 669 and sets isMin.
                float startRight = mWidth - rightnor >= 0 ? mWidth - rightnor : 0;
                double out_slop = getValueLength() - (startRight + min_width);

                if (a > leftnor) {
                    double absoluteCoord = a;
                    a = (absoluteCoord - leftnor) + leftnor;
                } else if (a <= leftnor) {
                    double absoluteleft = leftnor;
                    a = leftnor - (absoluteleft - a);
                }
                if (a > out_slop) {
                    a = out_slop;
                    isMin = true;
                }
                // Positions under two thirds of a thumb snap to the start; with a 45 px thumb that
                // is anything under 30.
                if (a < thumbWidth * 2 / 3) {
                    a = 0;
                }
                // Continuing the example, 669 on a 910 px track gives about 0.735, also stored as
                // the reported min.
                normalizedMinValueTime = Math.min(1d, Math.max(0d, (a - 0) / (mWidth - thumbWidth * 2)));
                return Math.min(1d, Math.max(0d, normalizedMinValueTime));
            } else {

                // isInThumbRange ignores its scale argument; a touch on the span one to two thumb
                // widths right of the max fraction's screen x keeps the handle.
                if (isInThumbRange(screenCoord, normalizedMaxValue, 0.5, 1))
                    return normalizedMaxValue;
                // Distances here are measured from the view's right end, and out_slop is the
                // largest one allowed. Width 1000, track 910, left at 100, min_width 41 give
                // out_slop 769; x 950 gives 50 and 1 − 50/910 ≈ 0.945; x 980 gives 20, snapped to
                // 0, so 1; x 150 gives 850, clamped to 769, ≈ 0.155 with isMin set.
                double start = leftnor + min_width;
                double out_slop = getValueLength() - start;
                double outRight = rightnor;
                if (a > outRight) {
                    double absoluteCoord = a;
                    a = (absoluteCoord - outRight) + outRight;
                } else if (a <= outRight) {
                    double absoluteright = outRight;
                    a = outRight - (absoluteright - a);
                }

                // 距离控件右端的长度
                double widthoutslop = (mWidth - a);
                if (widthoutslop > out_slop) {//从宽向右划，右点不能跟左点小范围
                    a = out_slop;
                    isMin = true;
                } else {
                    a = widthoutslop;
                }
                if (a < thumbWidth * 2 / 3) {
                    a = 0;
                }
                double a1 = a - 0;
                double a2 = mWidth - thumbWidth * 2;
                double normalizedtime = 1 - a1 / a2;
                normalizedMaxValueTime = Math.min(1d, Math.max(0d, normalizedtime));
                LogUtils.e("tagtimecompare", "end 664:" + normalizedMaxValueTime + "--->" + normalizedMaxValue);
                LogUtils.e("tagtimecompare", "end result:" + normalizedtime + "--->" + normalizedMaxValueTime);
                return Math.min(1d, Math.max(0d, normalizedMaxValueTime));
            }
        }
    }


    /**
     * Track length in pixels, used as the denominator in screenToNormalized.
     */
    private int getValueLength() {
        return (mWidth - thumbWidth * 2);
    }

    /**
     * Hit-tests both handles; when both are hit, a touch in the right half of the view picks MIN
     * and the left half picks MAX, e.g. width 1000, x 600 picks MIN.
     */
    private Thumb evalPressedThumb(float touchX) {
        Thumb result = null;
        boolean minThumbPressed = isInThumbRange(touchX, normalizedMinValue, 2, 0);
        boolean maxThumbPressed = isInThumbRange(touchX, normalizedMaxValue, 2, 1);
        LogUtils.e("tag", "minthumbpress" + minThumbPressed + "---maxThumb:" + maxThumbPressed);
        if (minThumbPressed && maxThumbPressed) {
            // 如果两个mActivePointerId在一起的时候，根据条的位置判断，则按左侧多一些，右侧小一些
            result = (touchX / mWidth > 0.5f) ? Thumb.MIN : Thumb.MAX;
        } else if (minThumbPressed) {
            result = Thumb.MIN;
        } else if (maxThumbPressed) {
            result = Thumb.MAX;
        }
        return result;
    }

    /**
     * flag 0 hits the span from the fraction's screen x to one thumb width right of it; flag 1
     * hits the next thumb width, one to two widths right. scale is not used.
     */
    private boolean isInThumbRange(float touchX, double normalizedThumbValue, double scale, int flag) {
        boolean isInside = false;
        if (flag == 0) {
            isInside = Math.abs(touchX - thumbHalfWidth - normalizedToScreen(normalizedThumbValue)) <= thumbHalfWidth;
        } else if (flag == 1) {
            isInside = Math.abs(touchX - thumbHalfWidth * 3 - normalizedToScreen(normalizedThumbValue)) <= thumbHalfWidth;
        }
        return isInside;
    }

    /**
     * Hits within scale × half a thumb of the point one thumb width right of the fraction's screen
     * x.
     */
    private boolean isInThumbRangeLeft(float touchX, double normalizedThumbValue, double scale) {
        boolean isInside = false;
        isInside = Math.abs(touchX - normalizedToScreen(normalizedThumbValue) - thumbWidth) <= thumbHalfWidth * scale;
        return isInside;
    }

    /**
     * Asks ancestors such as scrolling containers not to intercept the rest of the gesture.
     */
    private void attemptClaimDrag() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    /**
     * mIsDragging switches MOVE between direct tracking and the slop check.
     */
    void onStartTrackingTouch() {
        mIsDragging = true;
    }

    void onStopTrackingTouch() {
        mIsDragging = false;
    }

    public void setMin_cut_time(long min_cut_time) {
        this.min_cut_time = min_cut_time;
    }

    /**
     * Fraction to pixel: padding 0, mWidth 1000, 0.25 gives 250; fractions outside 0..1 land
     * outside the strip.
     */
    private float normalizedToScreen(double normalizedCoord) {
        LogUtils.e("tag", "endmaxwidth" + mWidth + "---paddingright" + getPaddingRight() + "--" + getPaddingLeft() + "--" + normalizedCoord);
        return (float) (getPaddingLeft() + normalizedCoord * (mWidth - getPaddingLeft() - getPaddingRight()));
    }

    /**
     * Value to fraction without clamping: range 0..60000, 15000 gives 0.25; a zero range gives 0
     * instead of dividing by zero.
     */
    private double valueToNormalized(long value) {
        if (0 == absoluteMaxValuePrim - absoluteMinValuePrim) {
            return 0d;
        }
        LogUtils.e("tagtime", "end 457:" + absoluteMaxValuePrim + "--->");
        LogUtils.e("tagtime", "end 457:" + (value - absoluteMinValuePrim) / (absoluteMaxValuePrim - absoluteMinValuePrim));
        return (value - absoluteMinValuePrim) / (absoluteMaxValuePrim - absoluteMinValuePrim);
    }

    /**
     * Sets both left fractions; since setNormalizedMinValue clamps to the current max fraction,
     * set the max first when moving the whole range right.
     */
    public void setSelectedMinValue(long value) {
        LogUtils.e("tagleftpos", "setValue" + value);
        if (0 == (absoluteMaxValuePrim - absoluteMinValuePrim)) setNormalizedMinValue(0d);
        else setNormalizedMinValue(valueToNormalized(value));
        normalizedMinValueTime = normalizedMinValue;
    }

    /**
     * time and width describe one span in value units and pixels; track compares finger distance
     * with width but pins handles by time, so the two must agree.
     */
    public void setMax_cut_time(long time, long width) {
        this.max_cut_time = time;
        this.max_cut_width = width;
    }

    /**
     * Turns on max_cut_time pinning in track; the right-edge auto-scroll applies max_cut_time
     * either way.
     */
    public void setLimitTrue(boolean isLimit) {
        limit = isLimit;
    }

    /**
     * Moves the right handle to time and reports action -1. The second log call runs
     * screenToNormalized, which writes normalizedMaxValueTime (reassigned just after) and isMin,
     * whose value then goes into the report.
     */
    public void setLimitTime(long time) {
        LogUtils.e("tagend 487", "-->" + time + "---》" + (time - absoluteMinValuePrim) / (absoluteMaxValuePrim - absoluteMinValuePrim));
        LogUtils.e("tagendmax 487", "-->" + screenToNormalized(limitWidth, 1));
        LogUtils.e("tagend 487", "-->max1--" + getSelectedMaxValue());
        normalizedMaxValueTime = valueToNormalized(time);
        setNormalizedMaxValue(normalizedMaxValueTime);
        LogUtils.e("tagtimecompare", "end 777:" + normalizedMaxValueTime + "--->" + normalizedMaxValue);
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(), -1, isMin, pressedThumb);
        }

        LogUtils.e("tagend 487", "-->max2---" + getSelectedMaxValue());

    }

    public void setLimitValue(long value) {
        // limitWidth is read only by logging, here and in track.
        limitWidth = value;
        LogUtils.e("tah", "--->" + limitWidth);
    }

    public void setSelectedMaxValue(long value) {
        // A zero range puts the right handle at the strip's end.
        if (0 == (absoluteMaxValuePrim - absoluteMinValuePrim)) {
            LogUtils.e("tagtime", "end 470");
            setNormalizedMaxValue(1d);
            normalizedMaxValueTime = normalizedMaxValue;
        } else {
            LogUtils.e("tagtime", "end 473--->" + value + "--->" + valueToNormalized(value));
            setNormalizedMaxValue(valueToNormalized(value));
            normalizedMaxValueTime = normalizedMaxValue;
            LogUtils.e("tagend??805", "-->" + getSelectedMaxValue() + "--" + normalizedToScreen(normalizedMaxValue));
        }
    }

    public void setPicValue(float value) {
        this.bottompicWidth = (long) value;
    }

    /**
     * One number sets the strip width for the next measure pass and the end of the right dim area
     * in onDraw.
     */
    public void setSelectedOffSet(float value) {
        this.normalizedOffsetValue = value;
        realDurationWidth = (long) value;
    }

    /**
     * Clamps to 0..1 and to no more than the max fraction, then redraws; the *Time field is not
     * touched.
     */
    public void setNormalizedMinValue(double value) {
        LogUtils.e("tagleftpos", "571setValue" + value);
        normalizedMinValue = Math.max(0d, Math.min(1d, Math.min(value, normalizedMaxValue)));
        invalidate();
    }

    /**
     * Clamps to 0..1 and to no less than the min fraction, then redraws.
     */
    public void setNormalizedMaxValue(double value) {
        LogUtils.e("tagtime", "end  825:" + value + "--->" + getSelectedMaxValue());
        normalizedMaxValue = Math.max(0d, Math.min(1d, Math.max(value, normalizedMinValue)));
        LogUtils.e("tagtimecompare", "end 842:" + normalizedMaxValueTime + "--->" + normalizedMaxValue);
        invalidate();
    }

    /**
     * Sets the left handle from a value, as the auto-scroll loops do, and reports action 2 like a
     * drag; resetLeft does the same but reports -2.
     */
    public void resetMoveLeft(long value) {

        setNormalizedMinValue((value - absoluteMinValuePrim) / (absoluteMaxValuePrim - absoluteMinValuePrim));
        normalizedMinValueTime = valueToNormalized(value);
        leftscroll = normalizedToScreen(normalizedMinValue);
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(), 2/*MOVE*/, isMin, pressedThumb);
        }
    }

    public void resetLeft(long value) {
        setNormalizedMinValue((value - absoluteMinValuePrim) / (absoluteMaxValuePrim - absoluteMinValuePrim));
        normalizedMinValueTime = valueToNormalized(value);
        leftscroll = normalizedToScreen(normalizedMinValue);
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(), -2, isMin, pressedThumb);
        }
    }

    /**
     * Right-handle counterpart, reporting -2.
     */
    public void resetRight(long value) {
        LogUtils.e("tagtime", "end 854:--->" + normalizedMaxValue);
        setNormalizedMaxValue((value - absoluteMinValuePrim) / (absoluteMaxValuePrim - absoluteMinValuePrim));
        normalizedMaxValueTime = valueToNormalized(value);
        LogUtils.e("tagtimecompare", "end 870:" + normalizedMaxValueTime + "--->" + normalizedMaxValue);
        if (listener != null) {
            listener.onRangeSeekBarValuesChanged(this, getSelectedMinValue(), getSelectedMaxValue(), -2, isMin, pressedThumb);
        }
    }

    /**
     * Derived from the *Time fractions, not from the drawn handle fractions.
     */
    public long getSelectedMinValue() {
        return normalizedToValue(normalizedMinValueTime);
    }

    public long getSelectedMaxValue() {
        return normalizedToValue(normalizedMaxValueTime);
    }

    /**
     * Value = range start + fraction × range, truncated: range 0..60000 and 0.2525 give 15150.
     */
    private long normalizedToValue(double normalized) {
        double v = absoluteMinValuePrim + normalized * (absoluteMaxValuePrim - absoluteMinValuePrim);
        return (long) v;
    }

    public boolean isNotifyWhileDragging() {
        return notifyWhileDragging;
    }

    public void setNotifyWhileDragging(boolean flag) {
        notifyWhileDragging = flag;
    }

    /**
     * Rounds to nearest: density 2.75 and 15 dp give 41.25 + 0.5 = 41.75, so 41.
     */
    public int dip2px(int dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Adds the same 0.5 but keeps the fraction, so the result is half a pixel above the exact
     * size.
     */
    public float dip2pxFloat(float dpValue) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        float value = dpValue * scale + 0.5f;
        return value;
    }

    /**
     * Whole-display width from system metrics, the same frame as MotionEvent.getRawX used for the
     * edge zones.
     */
    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public void setTouchDown(boolean touchDown) {
        isTouchDown = touchDown;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Saves only the four fractions; the absolute range, cut limits and strip width must be
        // set again by the owner after restore.
        final Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", normalizedMinValue);
        bundle.putDouble("MAX", normalizedMaxValue);
        bundle.putDouble("MIN_TIME", normalizedMinValueTime);
        bundle.putDouble("MAX_TIME", normalizedMaxValueTime);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable parcel) {
        // Expects the Bundle built in onSaveInstanceState; no redraw is requested here.
        final Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        normalizedMinValue = bundle.getDouble("MIN");
        normalizedMaxValue = bundle.getDouble("MAX");
        normalizedMinValueTime = bundle.getDouble("MIN_TIME");
        normalizedMaxValueTime = bundle.getDouble("MAX_TIME");
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        this.listener = listener;
    }

    public void setScrokk(onresponseScrollListener Listener) {
        this.SListener = Listener;
    }

    /**
     * Which handle a touch holds; null in pressedThumb means none.
     */
    public enum Thumb {
        MIN, MAX
    }

    /**
     * action is 0 for DOWN, 2 for MOVE or resetMoveLeft, 1 for UP, -1 for setLimitTime and -2 for
     * resetLeft/resetRight.
     */
    public interface OnRangeSeekBarChangeListener {
        public void onRangeSeekBarValuesChanged(RangeSeekBar bar, long minValue, long maxValue, int action, boolean isMin, Thumb pressedThumb);
    }

    /**
     * Receives a raw screen x while a handle is dragged or auto-scrolled.
     */
    public interface onresponseScrollListener {
        public void onResponsePositionScroll(float x);
    }
}
