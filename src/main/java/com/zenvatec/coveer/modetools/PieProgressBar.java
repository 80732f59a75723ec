/*
 * Draws a circular progress indicator: a translucent disc with an opaque wedge on top, starting at
 * 12 o'clock and sweeping clockwise in proportion to progress over maxProgress. Colors and the
 * maximum come from XML attributes when given, and setProgress clamps the value to that range and
 * redraws.
 */
package com.zenvatec.coveer.modetools;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenvatec.coveer.R;

/**
 * 进度饼状view
 */

public class PieProgressBar extends View {


    /**
     * Kept between 0 and maxProgress by setProgress.
     */
    private int progress = 0;

    private Paint paint = new Paint();
    private RectF rectF = new RectF();

    private int roundColor;

    private int pieColor;

    /**
     * Defaults to 100; setMaxProgress ignores zero and negative values.
     */
    private int maxProgress;

    public PieProgressBar(Context context) {
        this(context, null);
    }

    public PieProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PieProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes missing from the layout fall back to the defaults given below.
        TypedArray t = context.obtainStyledAttributes(
                attrs, R.styleable.PieProgressBar);
        roundColor = t.getColor(R.styleable.PieProgressBar_roundColor, Color.parseColor("#494949"));
        pieColor = t.getColor(R.styleable.PieProgressBar_pieColor, getResources().getColor(R.color.darkgray_01));
        maxProgress = t.getInt(R.styleable.PieProgressBar_maxProgress, 100);
        t.recycle();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Both centre coordinates come from the width alone, so the pie fills the top of a view
        // taller than it is wide.
        float center = getWidth() / 2;
        // The radius is five sixths of half the width: a 120 px wide view gives a centre of 60 and
        // a radius of 50.
        float ringRadius = center - center / 6f;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(roundColor);
        paint.setAntiAlias(true);
        // setAlpha must come after setColor, because setColor replaces the alpha too; 100 of 255
        // makes the disc translucent.
        paint.setAlpha(100);
        canvas.drawCircle(center, center, ringRadius, paint);

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(pieColor);
        paint.setAlpha(255);
        rectF.set(center - ringRadius, center - ringRadius, center + ringRadius, center + ringRadius);
        // Integer math sweeps 360 * progress / maxProgress degrees from -90, the top; progress 25
        // of 100 gives 90 degrees, and useCenter true closes the arc into a wedge.
        canvas.drawArc(rectF, -90, 360 * progress / maxProgress, true, paint);
    }

    public void setMaxProgress(int max) {
        if (max > 0) {
            maxProgress = max;
        }
    }

    public int getMaxProgress() {
        return maxProgress;
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped rather than rejected, and invalidate schedules onDraw.
        if(progress > maxProgress)
            progress = maxProgress;
        if(progress < 0)
            progress = 0;
        this.progress = progress;
        invalidate();
    }

    public int getProgress() {
        return progress;
    }
}
