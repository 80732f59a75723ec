/*
 * Implements a horizontal two-thumb range selector. The selection is held as two fractions of an
 * absolute range, and paired helpers convert those fractions to absolute values, to screen x
 * positions and back. The measured width is the range length plus room for two thumbs, so when the
 * view is laid out at that width one absolute unit is one pixel of inner width, and touch deltas
 * in pixels can be added straight to absolute values. A thumb is chosen on ACTION_DOWN and dragged
 * on ACTION_MOVE while a minimum gap is kept between the thumbs. When the finger sits near a
 * screen edge, the left and right runnables step the thumb instead and report each step to the
 * scroll listener.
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
import android.graphics.RectF;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;

import com.zenvatec.coveer.R;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.MyApplication;

/**
 * Widget that lets users select a minimum and maximum value on a given
 * numerical range.
 */
public class LRseekbar  extends View {



    /**
     * Callback from the edge auto-scroll runnables. Each tick passes the new selected minimum
     * absolute value, a signed step distance, and a flag that the left runnable sets to true and
     * the right runnable sets to false.
     */
    public interface onresponseScrollListener{
        public void onResponsePositionScroll(float resetLeft,float distanceScroll,boolean isminpress);
    }
    /**
     * Draws only the thumb bitmaps; the selection strips are painted with rectPaint.
     */
    private final Paint mPaint = new Paint();
    private onresponseScrollListener autoScrollListener;
    /**
     * Bounds of the absolute range. Selected values are stored as fractions of it, so changing a
     * bound moves both selected absolute values while the fractions stay the same.
     */
    private float mAbsoluteMinValue;
    private float mAbsoluteMaxValue;

    /**
     * Selected positions as fractions of the range. The two percent setters keep 0 <= min <= max
     * <= 1, but onRestoreInstanceState writes these fields directly.
     */
    private double mPercentSelectedMinValue = 0;
    private double mPercentSelectedMaxValue = 1;

    /**
     * A single bitmap, scaled in the constructor, is drawn for both thumbs.
     */
    private Bitmap mThumbImage;
    /**
     * Minimum gap between the thumbs. setSelectedAbsoluteMin/MaxValue use it as plain absolute
     * units. Touch dragging and the runnables scale it by MsToPx / 1000, which equals MsToPx while
     * this holds the 1000 set in the constructor.
     */
    private float mBetweenAbsoluteValue;


    private RectF mProgressBarRect;
    private RectF mProgressBarSelRect;

    /**
     * Half of the scaled thumb size; the hit tests and the drawing offsets are built from these
     * values.
     */
    private float mThumbHalfWidth;
    private float mThumbHalfHeight;
    private float mProgressBarHeight;

    /**
     * Fractions that the restore methods reset the selection to: 0 and 1, which is the whole
     * range.
     */
    private float mStartMinPercent;
    private float mStartMaxPercent;
    /**
     * Horizontal inset used by the screen conversions. It stays 0, so percentToScreen reduces to
     * percent * getInnerWidth().
     */
    private float mWidthPadding;

    /**
     * Thumb chosen on ACTION_DOWN, which the move handler and both runnables act on. ACTION_CANCEL
     * clears it; after ACTION_UP it keeps its value until the next ACTION_DOWN.
     */
    private Thumb mPressedThumb = null;
    /**
     * Mirrors setEnabled. While it is false, onTouchEvent consumes every single-finger event and
     * does nothing with it.
     */
    private boolean mIsEnable = true;

    private final int MIN_WIDTH=200;
    private Paint rectPaint;

    private float MsToPx = MyApplication.dip2px(39);

    private ThumbListener mThumbListener;



    /**
     * Raw screen x of the last processed pointer position. ACTION_DOWN sets it, and within
     * ACTION_MOVE only the middle-zone branch refreshes it.
     */
    private float Downx;




    public LRseekbar(Context context) {
        this(context,null);
    }

    public LRseekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFocusable(true);
        setFocusableInTouchMode(true);

        mStartMinPercent = 0;
        mStartMaxPercent = 1;

        // The drawable is rescaled through a Matrix to dip2px(20) by dip2px(55) pixels, whatever
        // its own size. For example, a 30 by 55 source with targets of 60 and 165 gives scales of
        // 2 and 3.
        mThumbImage = BitmapFactory.decodeResource(getResources(), R.drawable.handle_left );
        int width = mThumbImage.getWidth();
        int height = mThumbImage.getHeight();
        int newWidth = MyApplication.dip2px(20);
        int newHeight = MyApplication.dip2px(55);
        float scaleWidth = ((float) newWidth * 1) / width;
        float scaleHeight = ((float) newHeight * 1) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        mThumbImage = Bitmap.createBitmap(mThumbImage, 0, 0, width, height,
                matrix, true);
        // Marks the scaled bitmap as having no alpha channel, so it is drawn opaque.
        mThumbImage.setHasAlpha(false);
        mBetweenAbsoluteValue=1000;

        mThumbHalfWidth = 0.5f * newWidth;
        mThumbHalfHeight = 0.5f * newHeight;
        // Bar height is 30% of half the thumb height. A 165 px tall thumb gives 82.5 * 0.3 = 24.75
        // px.
        mProgressBarHeight = mThumbHalfHeight * 0.3f;

        mWidthPadding = 0;

        mPaint.getFontMetrics();

        rectPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        rectPaint.setStyle(Paint.Style.FILL);
        //画笔颜色为白色
        rectPaint.setColor(Color.parseColor("#ffffff"));
    }

    /**
     * Constructor for views built in code. It sets the range, then resets the selection to the
     * whole range through the restore methods.
     */
    public LRseekbar(Context context, long absoluteMinValue, long absoluteMaxValue) {
        this(context, (AttributeSet) null);

        mAbsoluteMinValue = absoluteMinValue;
        mAbsoluteMaxValue = absoluteMaxValue;

        restorePercentSelectedMinValue();
        restorePercentSelectedMaxValue();

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The bar is centred vertically and spans the full width, because the padding is 0. With h
        // = 200 and a bar height of 24 it covers y 88 to 112.
        mProgressBarRect = new RectF(mWidthPadding, (h  - mProgressBarHeight) * 0.5f,
                w - mWidthPadding, (h + mProgressBarHeight) * 0.5f);
        mProgressBarSelRect = new RectF(mProgressBarRect);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mIsEnable = enabled;
    }

    /**
     * Only the upper bound changes. The fractions stay, so the selected absolute values rescale.
     * The width that onMeasure derives from the range follows on the next measure pass; nothing
     * here requests one.
     */
    public void setAbsoluteMaxValue(double maxValue) {
        mAbsoluteMaxValue = new Float(maxValue);
    }

    /**
     * Returns the currently selected min value.
     *
     * @return The currently selected min value.
     */
    public float getSelectedAbsoluteMinValue() {
        return percentToAbsoluteValue(mPercentSelectedMinValue);
    }

    /**
     * Sets the currently selected minimum value. The widget will be invalidated and redrawn.
     *
     * @param value The Number value to set the minimum value to. Will be clamped to given absolute
     *              minimum/maximum range.
     * @return true if the value was set, false if it was clamped to another maxValue.
     */
    public boolean setSelectedAbsoluteMinValue(final float value) {
        boolean wasChanged = true;
        float newMaxValue = value;
        // For a zero-width range the minimum is pinned to fraction 0 and the call returns true.
        if (0 == (mAbsoluteMaxValue - mAbsoluteMinValue)) {
            setPercentSelectedMinValue(0);
        } else {
            // A value closer than the unscaled gap to the current maximum is pulled back to max -
            // gap, and the call returns false. Example: range 0..5000, max at 4000, value 3500;
            // 4000 - 3500 = 500 <= 1000, so min becomes 3000, fraction 0.6.
            float absoluteValue = percentToAbsoluteValue(mPercentSelectedMaxValue);
            if (mBetweenAbsoluteValue>0&&absoluteValue - value <= mBetweenAbsoluteValue) {
                wasChanged = false;
                newMaxValue = new Float(absoluteValue - mBetweenAbsoluteValue);
            }
            // If the candidate is not below the maximum, the minimum is set to the maximum itself.
            // With a positive gap the step above already keeps it below, so this branch is reached
            // only when the gap is 0 or less.
            if(absoluteValue - newMaxValue <= 0){
                wasChanged = false;
            }else{
                absoluteValue = newMaxValue;
            }
            setPercentSelectedMinValue(absoluteValueToPercent(absoluteValue));
        }
        return wasChanged;
    }

    /**
     * Returns the absolute maximum value of the range that has been set at construction time.
     *
     * @return The absolute maximum value of the range.
     */
    public float getAbsoluteMaxValue() {
        return mAbsoluteMaxValue;
    }

    /**
     * Returns the absolute minimum value of the range that has been set at construction time.
     *
     * @return The absolute minimum value of the range.
     */
    public float getAbsoluteMinValue() {
        return mAbsoluteMinValue;
    }

    /**
     * Returns the currently selected max value.
     *
     * @return The currently selected max value.
     */
    public float getSelectedAbsoluteMaxValue() {
        return percentToAbsoluteValue(mPercentSelectedMaxValue);
    }

    /**
     * Sets the currently selected maximum value. The widget will be invalidated and redrawn.
     *
     * @param value The Number value to set the maximum value to. Will be clamped to given absolute
     *              minimum/maximum range.
     * @return true if the value was set, false if it was clamped to another maxValue.
     */
    public boolean setSelectedAbsoluteMaxValue(final float value) {
        float newMaxValue = value;
        boolean wasChanged = true;
        if (0 == (mAbsoluteMaxValue - mAbsoluteMinValue)) {
            setPercentSelectedMaxValue(1);
        } else {
            // Mirrors the minimum setter, checked against the current minimum. With min at 1000
            // and value 1500 the gap of 500 is <= 1000, so max becomes 2000 and the call returns
            // false.
            float absoluteValue = percentToAbsoluteValue(mPercentSelectedMinValue);

            if (mBetweenAbsoluteValue>0&&newMaxValue - absoluteValue <= mBetweenAbsoluteValue) {
                wasChanged = false;
                newMaxValue = new Float(absoluteValue + mBetweenAbsoluteValue);
            }

            if (newMaxValue - absoluteValue <= 0) {
                wasChanged =false;
            }else{
                absoluteValue = newMaxValue;
            }

            setPercentSelectedMaxValue(absoluteValueToPercent(absoluteValue));
        }
        return wasChanged;
    }

    public void setScroll(onresponseScrollListener autoScrollListener){
        this.autoScrollListener=autoScrollListener;
    }
    public int getScreenWidth(){
        // Returns the width of the whole display, taken from the system resources rather than from
        // this view. It is compared with raw screen x to detect the edge zones.
        Resources resources = Resources.getSystem();
        DisplayMetrics dm = resources.getDisplayMetrics();
        int mScreenWidth = dm.widthPixels;
        return mScreenWidth;
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Gestures with more than one finger go to the default View handling, so only
        // single-finger drags move the thumbs.
        if (event.getPointerCount() > 1) {
            return super.onTouchEvent(event);
        }
        if (!mIsEnable) {
            return true;
        }

        final int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Remember where the motion event started
                Downx=event.getRawX();
                LogUtils.e("tag","Down");

                // The hit test uses view-local x, while Downx keeps the raw screen x. Drag deltas
                // are measured in raw coordinates.
                mPressedThumb = evalPressedThumb(event.getX());
                // Only handle thumb presses.
                if (mPressedThumb == null) {
                    return super.onTouchEvent(event);
                }
                // The listener receives the maximum first, then the minimum.
                if(Thumb.MIN.equals(mPressedThumb)&&mThumbListener!=null){
                    mThumbListener.onClickMinThumb(getSelectedAbsoluteMaxValue(),getSelectedAbsoluteMinValue());
                }
                if(Thumb.MAX.equals(mPressedThumb)&&mThumbListener!=null){
                    mThumbListener.onClickMaxThumb();
                }



                invalidate();
                if (getParent() != null) {
                    // Reached only when a thumb was hit. It keeps ancestors, such as scrolling
                    // containers, from intercepting the rest of the gesture.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_MOVE:
                LogUtils.e("tag","move");

                if (mPressedThumb != null) {

                    // Snapshots of the selection in absolute units, taken before any change. The
                    // edge-zone tests and the drag below both use them.
                    float maxValue= percentToAbsoluteValue(mPercentSelectedMaxValue);
                    float minValue= percentToAbsoluteValue(mPercentSelectedMinValue);
                    float nowX=event.getRawX();
                    // finger near the left screen edge: keep moving the thumb leftwards automatically
                    if(nowX<MyApplication.dip2px(70)){
                        // Edge auto-scroll uses Handler.hasCallbacks, which exists only from API
                        // 29. Below that level, a finger in an edge zone neither drags nor
                        // auto-scrolls.
                        if(Build.VERSION.SDK_INT>=29) {
                            // Left scrolling starts only while the pressed thumb has room: the
                            // minimum above 0, or the maximum more than the scaled gap above the
                            // minimum. Otherwise a running left runnable is removed. The
                            // hasCallbacks check keeps at most one copy queued.
                            if ((Thumb.MIN.equals(mPressedThumb) && minValue > 0) || (Thumb.MAX.equals(mPressedThumb) && maxValue > minValue + mBetweenAbsoluteValue * MsToPx / 1000)) {
                                if (!handler.hasCallbacks(left)) {
                                    handler.post(left);
                                }
                            } else {
                                handler.removeCallbacks(left);
                            }
                        }
                    }
                    // finger near the right screen edge: keep moving the thumb rightwards automatically
                    else if(nowX>getScreenWidth()-MyApplication.dip2px(70)){
                        if(Build.VERSION.SDK_INT>=29) {
                            LogUtils.e("tag", "removeright::421::"+minValue+"--"+(maxValue - mBetweenAbsoluteValue * MsToPx / 1000));
                            LogUtils.e("tag", ((Thumb.MIN.equals(mPressedThumb) && minValue > maxValue - mBetweenAbsoluteValue * MsToPx / 1000)+"__"+(Thumb.MAX.equals(mPressedThumb) && maxValue < mAbsoluteMaxValue)+""));
                            // Right-edge counterpart. The minimum must be below max minus the
                            // scaled gap, or the maximum below the absolute maximum.
                            if (( Thumb.MIN.equals(mPressedThumb) && minValue < maxValue - mBetweenAbsoluteValue * MsToPx / 1000)  ||( Thumb.MAX.equals(mPressedThumb) && maxValue < mAbsoluteMaxValue)) {
                                LogUtils.e("tag", "removeright::::" + maxValue + "--" + mAbsoluteMaxValue);
                                if (!handler.hasCallbacks(right)) {
                                    handler.post(right);
                                }
                            } else {
                                LogUtils.e("tag", "removeright" + maxValue + "--" + mAbsoluteMaxValue);
                                handler.removeCallbacks(right);
                            }
                        }
                    }
                    else {
                        // Leaving the edge zones stops both runnables before the ordinary drag
                        // resumes.
                        handler.removeCallbacks(left);
                        handler.removeCallbacks(right);
                        // drag the pressed thumb by the finger's horizontal movement
                        float changex=nowX-Downx;

                        if (Thumb.MIN.equals(mPressedThumb)) {
                            LogUtils.e("tag","between"+mBetweenAbsoluteValue+"---"+(maxValue - minValue)*1000/MsToPx);
                            // The base is the current minimum, or max minus the scaled gap when
                            // the gap has already shrunk to or below it; the delta is then added.
                            // Example: MsToPx 117, max 900, min 800 gives (100) * 1000 / 117 ≈ 855
                            // <= 1000, so the base is 783 and a +5 px move gives 788. The setter
                            // then clamps it to the max fraction.
                            setPercentSelectedMinValue(absoluteValueToPercent(((mBetweenAbsoluteValue>0&&(maxValue - minValue)*1000/MsToPx <= mBetweenAbsoluteValue)? new Float(maxValue - (mBetweenAbsoluteValue/1000)*MsToPx):minValue)+changex));
                            if(mThumbListener!=null) mThumbListener.onMinMove(getSelectedAbsoluteMaxValue(),getSelectedAbsoluteMinValue());

                        } else if ( Thumb.MAX.equals(mPressedThumb)) {

                            // The candidate maximum is the current one plus the delta. If that
                            // leaves less than the scaled gap above the minimum, it snaps to min +
                            // gap. Example: min 500, MsToPx 117, max 620, delta -10 gives f1 =
                            // 610; 110 * 1000 / 117 ≈ 940 <= 1000, so f1 becomes 617.
                            float f1 = new Float(maxValue)+changex;
                            LogUtils.e("tag","between"+mBetweenAbsoluteValue+"---"+f1+"--"+minValue);
                            if(mBetweenAbsoluteValue>0
                                    &&(f1 - minValue)*1000/MsToPx <= mBetweenAbsoluteValue) {
                                f1 =  new Float(minValue + (mBetweenAbsoluteValue/1000)*MsToPx);

                                LogUtils.e("tag","movem maxValue--"+f1);
                            }
                            LogUtils.e("tag","movemPressedThumb"+f1);
                            setPercentSelectedMaxValue(absoluteValueToPercent(f1));
                            if(mThumbListener!=null) mThumbListener.onMaxMove(getSelectedAbsoluteMaxValue(),getSelectedAbsoluteMinValue());
                        }
                        Downx=nowX;
                    }
                }

                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }

                break;
            case MotionEvent.ACTION_UP:
                // Stops auto-scroll and reports the release with the final absolute values,
                // maximum first.
                handler.removeCallbacks(left);
                handler.removeCallbacks(right);
                if(Thumb.MIN.equals(mPressedThumb)&&mThumbListener!=null){

                    mThumbListener.onUpMinThumb(this,getSelectedAbsoluteMaxValue(),getSelectedAbsoluteMinValue());
                }
                if(Thumb.MAX.equals(mPressedThumb)&&mThumbListener!=null){
                    mThumbListener.onUpMaxThumb(this,getSelectedAbsoluteMaxValue(),getSelectedAbsoluteMinValue());
                }
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                // Same as a release, but it also clears the pressed thumb. It then falls through
                // into the ACTION_POINTER_UP case, which only breaks.
                handler.removeCallbacks(left);
                handler.removeCallbacks(right);
                if (Thumb.MIN.equals(mPressedThumb)&&mThumbListener!=null) {
                    mThumbListener.onUpMinThumb(this,getSelectedAbsoluteMaxValue(),getSelectedAbsoluteMinValue());
                }
                if (Thumb.MAX.equals(mPressedThumb)&&mThumbListener!=null) {
                    mThumbListener.onUpMaxThumb(this,getSelectedAbsoluteMaxValue(),getSelectedAbsoluteMinValue());
                }
                mPressedThumb = null;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
            case MotionEvent.ACTION_POINTER_UP:

                break;

            default:
                break;
        }
        // Every event not handed to super above is consumed, including all events received while
        // disabled.
        return true;
    }

    public void resetLeft(long leftValue) {
        // Moves the minimum to an absolute value and reports it as a move. The setter clamps it to
        // [0, current max fraction]. For example, range 0..2000 and leftValue 500 give fraction
        // 0.25.
        setPercentSelectedMinValue(absoluteValueToPercent(leftValue));
        if (mThumbListener != null) {
            mThumbListener.onMinMove(getSelectedAbsoluteMaxValue(), getSelectedAbsoluteMinValue());
        }
    }

    public void resetRight(long rightValue) {
        LogUtils.e("rtaag", "resetRigjy" + "ifnall" + rightValue + "---" + absoluteValueToPercent(rightValue));
        // Same as resetLeft for the maximum, clamped to [current min fraction, 1], reported
        // through onMaxMove.
        setPercentSelectedMaxValue(absoluteValueToPercent(rightValue));
        LogUtils.e("rtaag", (mThumbListener == null) + "ifnall" + getSelectedAbsoluteMaxValue());
        if (mThumbListener != null) {
            mThumbListener.onMaxMove(getSelectedAbsoluteMaxValue(), getSelectedAbsoluteMinValue());
        }
    }


    private int getInnerWidth() {
        // Width left for positions after reserving dip2px(40): room for the two thumbs, each
        // dip2px(20) wide, drawn beside the selected positions.
        return getWidth() - MyApplication.dip2px(40);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width follows the range, not widthMeasureSpec. Range 0..3000 measures 3000 + dip2px(40)
        // px, so at that width the inner width equals the range. The touch code relies on this
        // when it adds pixel deltas to absolute values.
        final int desiredWidth = (int) (getAbsoluteMaxValue() - getAbsoluteMinValue())+MyApplication.dip2px(40);
        LogUtils.e("tag","=="+desiredWidth);
        final int desiredHeight = mThumbImage.getHeight();

        int height;

        // width always follows the range, height is limited by the parent unless unspecified
        final int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (heightMode != MeasureSpec.UNSPECIFIED) {
            height = Math.min(desiredHeight, MeasureSpec.getSize(heightMeasureSpec));
        } else {
            height = desiredHeight;
        }

        setMeasuredDimension(desiredWidth, height);

    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // paint selected range
        canvas.drawRect(percentToScreen(mPercentSelectedMinValue), 0,
                percentToScreen(mPercentSelectedMaxValue)+2*mThumbHalfWidth, MyApplication.dip2px(2), rectPaint);
        // Two strips dip2px(2) tall, one along the top edge and this one along the bottom. Each
        // runs from the minimum thumb's left edge to percentToScreen(max) + thumb width, which is
        // within dip2px(1) of where the maximum thumb starts.
        canvas.drawRect(percentToScreen(mPercentSelectedMinValue), getHeight()-MyApplication.dip2px(2),
                percentToScreen(mPercentSelectedMaxValue)+2*mThumbHalfWidth, getHeight(), rectPaint);

        // draw minimum thumb//找准未滑动点的位置
        LogUtils.e("minnnnnn", mPercentSelectedMinValue+"----"+percentToScreen(mPercentSelectedMinValue));
        // The minimum thumb's left edge sits at its position, so it covers [x, x + thumb width].
        drawThumb(percentToScreen(mPercentSelectedMinValue), Thumb.MIN.equals(mPressedThumb), canvas);

        // draw maximum thumb//先拿到原先的位置点然后加上图片宽度
        LogUtils.e("max", mPercentSelectedMaxValue+"----"+percentToScreen(mPercentSelectedMaxValue));
        // The maximum thumb is shifted right by one thumb width minus dip2px(1). At equal
        // fractions the two thumbs therefore sit side by side, overlapping by dip2px(1).
        drawThumb(percentToScreen(mPercentSelectedMaxValue)+2*mThumbHalfWidth-MyApplication.dip2px(1), Thumb.MAX.equals(mPressedThumb), canvas);
        LogUtils.e("tagmaxMove","thumbright"+percentToScreen(mPercentSelectedMaxValue));
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // Saves only the two fractions next to the superclass state; the range and the listeners
        // are not part of it.
        final Bundle bundle = new Bundle();
        bundle.putParcelable("SUPER", super.onSaveInstanceState());
        bundle.putDouble("MIN", mPercentSelectedMinValue);
        bundle.putDouble("MAX", mPercentSelectedMaxValue);
        return bundle;
    }

    @Override
    protected void onRestoreInstanceState(final Parcelable parcel) {
        // Casts the parcel to a Bundle, so it must be the one built by onSaveInstanceState. The
        // fractions are assigned without clamping and without invalidate.
        final Bundle bundle = (Bundle) parcel;
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"));
        mPercentSelectedMinValue = bundle.getDouble("MIN");
        mPercentSelectedMaxValue = bundle.getDouble("MAX");
    }

    private void drawThumb(float screenCoord, boolean pressed, Canvas canvas) {
        // Draws the bitmap with its left edge at screenCoord, centred vertically in the view.
        canvas.drawBitmap(mThumbImage, screenCoord, (getHeight() * 0.5f - mThumbHalfHeight), mPaint);

    }

    //条件判断得出是min还是max
    private Thumb evalPressedThumb(float touchX) {
        Thumb result = null;
        // Each thumb is tested on its own. A miss on both returns null, which ACTION_DOWN passes
        // on to the default handling.
        boolean minThumbPressed = isInThumbRange(touchX, mPercentSelectedMinValue,0);
        LogUtils.e("tag","minthumbpress"+minThumbPressed);
        boolean maxThumbPressed = isInThumbRange(touchX, mPercentSelectedMaxValue,1);
        if (minThumbPressed && maxThumbPressed) {

            // if both thumbs are pressed (they lie on top of each other), choose the one with more room to drag. this avoids "stalling" the thumbs in a corner, not being able to drag them apart anymore.
            result = touchX/getWidth() > 0.5f ? Thumb.MIN : Thumb.MAX;
        } else if (minThumbPressed) {
            result = Thumb.MIN;
        } else if (maxThumbPressed) {
            result = Thumb.MAX;
        }
        return result;
    }

    /**
     * Decides if given screen coordinate is in given thumb's range.
     *
     * @param screenCoord The screen coordinate.
     * @param normalizedThumbValue The normalized thumb value.
     * @param minOrMax 0代表min 1代表max
     * @return true if given screen coordinate is in given thumb's range, false otherwise.
     */
    private boolean isInThumbRange(float screenCoord, double normalizedThumbValue,int minOrMax) {
        LogUtils.e("tahhhh", screenCoord+"---"+normalizedThumbValue+"---"+percentToScreen(normalizedThumbValue)+"---"+mThumbHalfWidth);

        boolean result = false;
        boolean isMin=minOrMax==0;
        if(isMin){
            LogUtils.e("tahhhh","ismin"+(Math.abs(screenCoord - mThumbHalfWidth - percentToScreen(normalizedThumbValue)) <= mThumbHalfWidth));
            // The minimum thumb's centre is its position plus half a thumb width, so a hit lies
            // anywhere across the drawn bitmap. With half width 30 and position 100, x from 100 to
            // 160 hits.
            return (Math.abs(screenCoord - mThumbHalfWidth - percentToScreen(normalizedThumbValue)) <= mThumbHalfWidth);
        }
        boolean ismax=minOrMax==1;
        if (ismax) {
            // The maximum thumb's centre is taken as position plus three half widths, which
            // matches onDraw apart from the dip2px(1) shift. A minOrMax other than 0 or 1 returns
            // false.
            result = (Math.abs(screenCoord - 3*mThumbHalfWidth- percentToScreen(normalizedThumbValue)) <= mThumbHalfWidth);
        }
        return result;
    }



    /**
     * Sets normalized min value to value so that 0 <= value <= normalized max value <= 1. The View will get invalidated when calling this method.
     *
     * @param value The new normalized min value to set.
     */
    public void setPercentSelectedMinValue(double value) {
        LogUtils.e("tagpmin",value+"--->");
        // With max at 0.6, value 0.8 gives 0.6 and -0.2 gives 0. invalidate schedules a redraw.
        mPercentSelectedMinValue = Math.max(0,  Math.min(1, Math.min(value, mPercentSelectedMaxValue)));
        LogUtils.e("tagpmin",mPercentSelectedMinValue+"--->");
        invalidate();
    }

    /**
     * Sets normalized max value to value so that 0 <= normalized min value <= value <= 1. The View will get invalidated when calling this method.
     *
     * @param value The new normalized max value to set.
     */
    public void setPercentSelectedMaxValue(double value) {
        LogUtils.e("tag489:",value+"value");
        // With min at 0.3, value 0.1 gives 0.3 and 1.4 gives 1.
        mPercentSelectedMaxValue =   Math.max(0,  Math.min(1, Math.max(value, mPercentSelectedMinValue)));
        LogUtils.e("tag491:",mPercentSelectedMaxValue+"mPercentSelectedMaxValue");

        invalidate();
    }

    //通过百分比找出绝对值
    private float percentToAbsoluteValue(double percent) {
        LogUtils.e("tagm",percent+"normalized");
        // Linear map: range 0..5000 and fraction 0.25 give 1250.
        return new Float(mAbsoluteMinValue + percent * (mAbsoluteMaxValue - mAbsoluteMinValue));
    }

    //绝对值转百分比
    private double absoluteValueToPercent(float absoluteValue) {
        if (0 == (mAbsoluteMaxValue - mAbsoluteMinValue)) {
            // prevent division by zero, simply return 0.
            return 0d;
        }

        LogUtils.e("tag",absoluteValue+"---"+mAbsoluteMinValue+"---"+mAbsoluteMaxValue);
        // Not clamped: 6000 in 0..5000 gives 1.2, which the percent setters then clamp to 1.
        return (absoluteValue - mAbsoluteMinValue) / (mAbsoluteMaxValue - mAbsoluteMinValue);
    }

    /**
     * Converts a normalized value into screen space.
     *
     * @param percent The normalized value to convert.
     * @return The converted value in screen space.
     */
    private float percentToScreen(double percent) {
        // With zero padding this is percent * inner width; for example, 0.5 of 3000 px gives 1500.
        return (float) (mWidthPadding + percent * (getInnerWidth()-2*mWidthPadding));
    }

    /**
     * Converts screen space x-coordinates into normalized values.
     *
     * @param screenX The x-coordinate in screen space to convert.
     * @return The normalized value.
     */
    private double screenToPercent(float screenX) {
        int nWidth = getInnerWidth();
        // Returns 0 for a zero or negative usable width; any other result is clamped to [0, 1].
        if (nWidth <= 2 * mWidthPadding) {
            // prevent division by zero, simply return 0.
            return 0d;
        } else {
            double result = (screenX - mWidthPadding) / ((float) nWidth - 2 * mWidthPadding);
            return Math.min(1d, Math.max(0d, result));
        }
    }

    /**
     * Thumb interaction callbacks. The move callbacks fire on drags and on resetLeft/resetRight.
     * The up callbacks fire on release or cancel and receive this view.
     */
    public interface ThumbListener {
        void onClickMinThumb(Number maxValue,Number minValue);
        void onClickMaxThumb();
        void onMinMove(Number maxValue,Number minValue);
        void onMaxMove(Number maxValue,Number minValue);
        void onUpMinThumb(LRseekbar seekBar_h,float maxValue,float minValue);
        void onUpMaxThumb(LRseekbar seekBar_h,float maxValue,float minValue);
    }
    public void setThumbListener(ThumbListener thumbListener){
        mThumbListener = thumbListener;
    }


    /**
     * Enumeration that determines which thumb is currently being dragged by the user.
     */
    private enum Thumb {
        MIN, MAX
    }




    /**
     * Reset the range view to it's original values.
     */
    public void restorePercentSelectedMinValue() {
        // Resets the minimum to mStartMinPercent (0) and redraws; the method below does the same
        // for the maximum with 1.
        setPercentSelectedMinValue(mStartMinPercent);
    }

    public void restorePercentSelectedMaxValue() {
        setPercentSelectedMaxValue(mStartMaxPercent);
    }
    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that creates
     * the view. Both runnables run there and re-post themselves through it.
     */
    public Handler handler=new Handler();
    /**
     * Left-edge tick: moves the pressed thumb up to 10 units left and reports the step to
     * autoScrollListener. setScroll must have been called first, since there is no null check. It
     * then re-posts itself with a delay in ms equal to the step.
     */
    Runnable left=new Runnable() {
        @Override
        public void run() {
            float maxValue= percentToAbsoluteValue(mPercentSelectedMaxValue);
            float minValue= percentToAbsoluteValue(mPercentSelectedMinValue);
            LogUtils.e("tagMinthumbleft","--280-------------:"+minValue);
            int position=10;
            if (Thumb.MIN.equals(mPressedThumb)) {
                // A minimum of exactly 0 ends the loop without re-posting.
                if(minValue==0)
                    return;
                float v = 0f;
                v = minValue -10;
                // Near the lower end the step shrinks to what is left. Min 4 gives v = 0 and a
                // step of 4, so the next run, 4 ms later, sees 0 and stops.
                if(v<0){
                    v=0;

                    position= (int) minValue;
                }else{
                    LogUtils.e("tagMinthumbleft","---290------------:"+minValue);
                    LogUtils.e("tagMinthumbleft","----292-----------:"+v);
                }
                LogUtils.e("tagMinthumbleft","---------------:"+v);
                setPercentSelectedMinValue(absoluteValueToPercent(v));
                autoScrollListener.onResponsePositionScroll(getSelectedAbsoluteMinValue(),-1*position,true);
            } else if ( Thumb.MAX.equals(mPressedThumb)) {
                LogUtils.e("tag",maxValue+"---------------"+minValue);
                float f1;
                // If a 10-unit step would leave less than the scaled gap, the maximum goes to min
                // + gap and the step becomes the remaining distance. Once the gap is reached that
                // distance is 0. The runnable then re-posts with no delay, reporting 0, until a
                // move out of the zone, ACTION_UP or ACTION_CANCEL removes it.
                if(mBetweenAbsoluteValue>0&&(maxValue - minValue-10)*1000/MsToPx <= mBetweenAbsoluteValue) {
                    f1 =  minValue + mBetweenAbsoluteValue*MsToPx/1000;
                    position= (int) (maxValue-f1);
                }else{
                    f1=maxValue - 10;
                }
                setPercentSelectedMaxValue(absoluteValueToPercent(f1));
                autoScrollListener.onResponsePositionScroll(getSelectedAbsoluteMinValue(),position,true);
            }
            handler.postDelayed(left,position);
        }
    };

    /**
     * Right-edge tick: steps the pressed thumb 10 units right, repeating every 20 ms until it
     * reaches its limit.
     */
    Runnable right=new Runnable() {
        @Override
        public void run() {
            float maxValue= percentToAbsoluteValue(mPercentSelectedMaxValue);
            float minValue= percentToAbsoluteValue(mPercentSelectedMinValue);
            int position=10;
            if (Thumb.MIN.equals(mPressedThumb)) {

                float f1;
                LogUtils.e("tag","320");
                // The minimum's limit is max minus the scaled gap; a step that would pass it lands
                // on it with a shorter step. Example: max 1000, MsToPx 117, min 878 gives 888 >
                // 883, so min becomes 883 and the step is 5.
                if(mBetweenAbsoluteValue>0&&minValue+10>(maxValue - mBetweenAbsoluteValue*MsToPx/1000 )) {
                    f1 =  (maxValue - mBetweenAbsoluteValue*MsToPx/1000);
                    position= (int) (f1-minValue);
                }else{
                    LogUtils.e("tag","326");
                    f1=minValue + 10;
                }
                setPercentSelectedMinValue(absoluteValueToPercent(f1));
                autoScrollListener.onResponsePositionScroll(getSelectedAbsoluteMinValue(),position,false);
                // An exact float comparison with the limit decides whether to continue; landing on
                // it ends the loop.
                if(f1!=(maxValue - mBetweenAbsoluteValue*MsToPx/1000 )){
                    handler.postDelayed(right, 20);
                 }

            } else if ( Thumb.MAX.equals(mPressedThumb)) {


                float f1 = maxValue + 10;
                // The maximum is capped at the absolute maximum and the step shrinks to the
                // remaining distance. The reported distance is negated, so a full step reports
                // -10.
                if(f1>mAbsoluteMaxValue){
                    position= (int) (mAbsoluteMaxValue-maxValue);
                    f1=mAbsoluteMaxValue;
                    LogUtils.e("tag","341"+f1+"---"+position);
                }
                LogUtils.e("tag","341"+position);
                setPercentSelectedMaxValue(absoluteValueToPercent(f1));
                autoScrollListener.onResponsePositionScroll(getSelectedAbsoluteMinValue(),-1*position,false);
                if(f1!=mAbsoluteMaxValue){
                    handler.postDelayed(right, 20);
                }
            }
        }
    };
}
