/*
 * Lays out children like a RelativeLayout and paints white circles centered on its top and bottom
 * edges, so half of each circle shows and the edges look notched. Circle radius and spacing come
 * from styled attributes. onSizeChanged works out how many circles fit and the leftover width, and
 * onDraw spaces them evenly with that leftover split between both ends.
 */
package com.zenvatec.coveer.withstone;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.zenvatec.coveer.R;

public class sawtoothView extends RelativeLayout {

    private Paint mPaint;
    /**
     * Pixel defaults, replaced by the gap and radius attributes when those are set.
     */
    private float gap = 8;
    private float radius = 10;
    private int circleNum;
    private float remain;

    public sawtoothView(Context context) {
        this(context, null);
    }


    public sawtoothView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public sawtoothView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                R.styleable.sawtoothView,
                defStyleAttr, 0);

        int n = a.getIndexCount();

        for (int i = 0; i < n; i++) {
            int attr = a.getIndex(i);

            switch (attr) {
                case R.styleable.sawtoothView_gap:

                    gap = a.getDimensionPixelSize(attr, 8);

                    break;
                case R.styleable.sawtoothView_radius:

                    radius = a.getDimensionPixelSize(attr, 10);
                    break;

            }
        }
        a.recycle();
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setDither(true);
        mPaint.setColor(0xFFFFFFFF);
        mPaint.setStyle(Paint.Style.FILL);
    }


    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The leftover is computed only while it is still zero, so later resizes keep the first
        // nonzero value.
        if (remain == 0) {
            remain = ((int) (w - gap) % (gap + 2*radius));
        }
        // For example, w 300, gap 8 and radius 10 give 292 / 28, which is 10 circles with a
        // leftover of 12.
        circleNum = (int) ((w - gap) / (gap + 2*radius));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < circleNum; i++) {
            // With that example the first center is 8 + 10 + 6 = 24, and each next one is 28
            // further along.
            float c = gap + radius + remain / 2 + (gap + 2*radius) * i;
            canvas.drawCircle(c, 0, radius, mPaint);
            canvas.drawCircle(c, getHeight(), radius, mPaint);
        }

    }
}
