/*
 * A view that draws a horizontal time ruler. Its width is averageMsPx_time pixels per second times
 * totalTime, plus 70dp, and its height is fixed at 30dp. onDraw fills the background first. Once a
 * nonzero scale is set, it draws one colored rectangle per TimePart, then labels every timeScale
 * seconds and dots at the other whole seconds, starting 35dp from the left edge. setmstopx should
 * be called before measuring, and totalTime can only grow.
 */
package com.zenvatec.coveer.audio;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.MyApplication;

import java.util.ArrayList;
import java.util.List;

public class TimeScaleView extends View {
    private float averageMsPx_time;
    private List<TimePart> data;
    private int viewHeight, viewWidth;
    private Paint linePaint = new Paint();
    private Paint circlePaint = new Paint();
    private Paint midPaint = new Paint();
    private Paint textPaint = new Paint();
    private Paint timePaint = new Paint();
    private Paint bgPaint = new Paint();
    /**
     * With timeScale 2, a label is drawn every 2 seconds; totalTime starts at 60 seconds.
     */
    private int timeScale = 2, totalTime = 60;
    float lastX = 0;
    private String timePartColor = "#02A7DD";
    private String bgColor = "#00000000";
    private Rect rect;
    int mWidth = 888, mHeight = 400;

    public TimeScaleView(Context context) {
        super(context);
        init();
    }

    /**
     * Every constructor sets up the paints and creates the list and rect through init().
     */
    public TimeScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        linePaint.setAntiAlias(true);
        linePaint.setColor(Color.WHITE);
        linePaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setTextSize(25);

        circlePaint.setAntiAlias(true);
        circlePaint.setColor(Color.WHITE);
        circlePaint.setStrokeWidth(3);
        circlePaint.setStyle(Paint.Style.FILL);

        timePaint.setAntiAlias(true);
        timePaint.setColor(Color.parseColor(timePartColor));

        midPaint.setAntiAlias(true);
        midPaint.setStrokeWidth(3);
        midPaint.setColor(Color.RED);

        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLUE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(28);

        bgPaint.setAntiAlias(true);
        bgPaint.setColor(Color.parseColor(bgColor));

        data = new ArrayList<>();
        rect = new Rect();
    }

    /**
     * Smaller values are ignored: after setTotalTime(90), a call to setTotalTime(30) leaves 90.
     * Only invalidate is called, so the measured width changes at the next layout pass.
     */
    public void setTotalTime(int time) {
        if (this.totalTime < time) {
            this.totalTime = time;
            invalidate();
        }
    }

    /**
     * No redraw or relayout is triggered here. onMeasure reads this value, and while it is 0,
     * onDraw paints only the background.
     */
    public void setmstopx(float averageMsPx_time) {
        this.averageMsPx_time = averageMsPx_time;
    }

    public TimeScaleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void drawBg(Canvas canvas) {
        // Covers the whole measured width, from x = -1 to the ruler length plus 70dp.
        rect.set(-1, 0, (int) (averageMsPx_time * totalTime) + MyApplication.dip2px(getContext(), 70), viewHeight);
        canvas.drawRect(rect, bgPaint);
    }

    public void drawLines(Canvas canvas) {
        int margin = MyApplication.dip2px(getContext(), 35);
        int startX = margin;

        // Steps one pixel at a time. With averageMsPx_time 10, offsets 0, 20 and 40 get the labels
        // "00:00", "00:02" and "00:04", offsets 10 and 30 get dots, and the loop stops after
        // offset 600, which is second 60.
        for (int i = startX; (i - startX) / averageMsPx_time <= totalTime; i++) {
            if ((i - startX) % (int) (timeScale * averageMsPx_time) == 0) {
                LogUtils.e("tagtime", "--" + (i - startX) + "--->" + (i - startX) / averageMsPx_time);
                String s = TimeTostr((float) (i - startX) / averageMsPx_time);
                //大标尺
                canvas.drawText(s, i, (float) (viewHeight * 0.5), linePaint);
                // The vertical tick is drawn only at the origin.
                if ((i - startX) == 0) {
                    canvas.drawLine(i, 0, i, (float) (viewHeight * 0.2), linePaint);
                }

            } else if ((i - startX) % (int) (averageMsPx_time) == 0) {
                // Offset 0 already holds a label, so no dot is drawn there.
                if ((i - startX) != 0)
                    canvas.drawCircle(i, (float) (viewHeight * 0.4), (float) (viewHeight * 0.02), circlePaint);//画小圆点
            }
        }
    }

    /**
     * Formats seconds as mm:ss and truncates fractions: 75.5 gives min 1 and second 15.5, which
     * becomes "01:15". Minutes of 100 or more print with three digits.
     */
    public String TimeTostr(float i) {
        int min = (int) (i / 60);
        float second = (i % 60);
        String secondstr = (int) second + "";
        if (second < 10) {
            secondstr = "0" + (int) second;
        }

        String s = min + "";

        if (min < 10) {
            s = "0" + min;
        }
        s = s + ":" + secondstr;
        LogUtils.e("tagtime", "-to-" + s);
        return s;
    }

    public void drawTimeRect(Canvas canvas) {
        int sTime, eTime;
        int start, end;
        for (TimePart part : data) {
            // Clock times are converted to whole seconds before scaling.
            sTime = part.sHour * 3600 + part.sMinute * 60 + part.sSeconds;
            eTime = part.eHour * 3600 + part.eMinute * 60 + part.eSeconds;
            // Integer math: with timeScale 2, a part from 1:00:00 to 2:00:00 becomes 3600 and 7200
            // seconds, which map to x = 2 and x = 4.
            start = sTime * timeScale / 3600;
            end = eTime * timeScale / 3600;
            rect.set(start, 0, end, (int) (viewHeight * 0.9));
            canvas.drawRect(rect, timePaint);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The draw methods read these cached sizes, so nothing is drawn correctly before the first
        // layout.
        viewWidth = getWidth();
        viewHeight = getHeight();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The parent's specs are ignored: the width is the ruler length plus a 35dp margin on each
        // side, and the height is 30dp.
        setMeasuredDimension((int) (averageMsPx_time * totalTime) + MyApplication.dip2px(getContext(), 70), MyApplication.dip2px(getContext(), 30));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawBg(canvas);
        // Without a scale the loops have no meaningful spacing, so only the background is shown.
        if (averageMsPx_time==0){
            return;
        }
        drawTimeRect(canvas);
        drawLines(canvas);
        mWidth = getWidth();
        mHeight = getHeight();
    }

    /**
     * Appends rather than replaces; use clearData first to reset. postInvalidate allows calls from
     * any thread, and a null list is ignored.
     */
    public void addTimePart(List<TimePart> timeList) {
        if (timeList != null) {
            data.addAll(timeList);
            postInvalidate();
        }
    }

    public void clearData() {
        data.clear();
        postInvalidate();
    }

    /**
     * Start and end times of a span, given as hours, minutes and seconds.
     */
    public static class TimePart {
        public int sHour, sMinute, sSeconds;
        public int eHour, eMinute, eSeconds;

        public TimePart(int sHour, int sMinute, int sSeconds, int eHour, int eMinute, int eSeconds) {
            this.sHour = sHour;
            this.sMinute = sMinute;
            this.sSeconds = sSeconds;
            this.eHour = eHour;
            this.eMinute = eMinute;
            this.eSeconds = eSeconds;
        }
    }

    public String getTimePartColor() {
        return timePartColor;
    }

    /**
     * Color.parseColor throws IllegalArgumentException on an unknown color string, after the field
     * has already been updated.
     */
    public void setTimePartColor(String timePartColor) {
        this.timePartColor = timePartColor;
        timePaint.setColor(Color.parseColor(timePartColor));
        postInvalidate();
    }
}
