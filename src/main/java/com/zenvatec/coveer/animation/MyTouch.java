package com.zenvatec.coveer.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A layer the finger draws on. It also reports the last touch: whether the finger moved, how far
 * it moved in total, and whether it has been lifted.
 */
public class MyTouch extends View {
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private float mLastX;
    private float mLastY;
    private boolean isMove = false;
    private float mMoveLenth = 0;
    private boolean flag_up = true;

    public MyTouch(Context context) {
        this(context, null);
    }

    public MyTouch(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyTouch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint.setColor(Color.RED);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                flag_up = false;
                isMove = false;
                mMoveLenth = 0;
                mPath.moveTo(x, y);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mLastX;
                float dy = y - mLastY;
                mMoveLenth += (float) Math.sqrt(dx * dx + dy * dy);
                isMove = true;
                // A quadratic curve through the midpoint keeps the stroke smooth.
                mPath.quadTo(mLastX, mLastY, (x + mLastX) / 2, (y + mLastY) / 2);
                mLastX = x;
                mLastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mPath.lineTo(x, y);
                flag_up = true;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mPaint);
    }

    /**
     * Removes everything drawn so far.
     */
    public void clear() {
        mPath.reset();
        invalidate();
    }

    public boolean isMove() {
        return isMove;
    }

    /**
     * Total distance in pixels the finger travelled since it last went down.
     */
    public float getMoveLenth() {
        return mMoveLenth;
    }

    /**
     * True when no finger is down on this view.
     */
    public boolean isFlag_up() {
        return flag_up;
    }
}
