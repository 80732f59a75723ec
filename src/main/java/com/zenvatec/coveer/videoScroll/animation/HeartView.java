package com.zenvatec.coveer.videoScroll.animation;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A heart filled with one colour and edged in white, drawn to fill the view.
 */
public class HeartView extends View {

    private final Paint mFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();

    public HeartView(Context context) {
        this(context, null);
    }

    public HeartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFillPaint.setStyle(Paint.Style.FILL);
        mFillPaint.setColor(Color.RED);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        mFillPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float inset = mBorderPaint.getStrokeWidth();
        float width = w - inset * 2;
        float height = h - inset * 2;
        mPath.reset();
        mPath.moveTo(inset + width / 2, inset + height * 0.3f);
        mPath.cubicTo(inset + width * 0.5f, inset,
                inset, inset,
                inset, inset + height * 0.3f);
        mPath.cubicTo(inset, inset + height * 0.6f,
                inset + width * 0.5f, inset + height * 0.8f,
                inset + width / 2, inset + height);
        mPath.cubicTo(inset + width * 0.5f, inset + height * 0.8f,
                inset + width, inset + height * 0.6f,
                inset + width, inset + height * 0.3f);
        mPath.cubicTo(inset + width, inset,
                inset + width * 0.5f, inset,
                inset + width / 2, inset + height * 0.3f);
        mPath.close();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(mPath, mFillPaint);
        canvas.drawPath(mPath, mBorderPaint);
    }
}
