/*
 * Turns a stream of amplitude values into a row of green vertical bars centred in a band xsh
 * pixels tall. addAmplitude accepts at most one sample per 80 ms and keeps only as many samples as
 * bars fit across the screen width. It then rebuilds one RectF per sample and invalidates the
 * view. draw paints those rectangles, and clear empties both lists.
 */
package com.zenvatec.coveer.fliterandcut.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zenvatec.coveer.cut.DisplayUtil;
import com.zenvatec.coveer.modetools.LogUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class WaveView extends View {

    Paint paint = new Paint();
    List<RectF> spikes = new ArrayList<RectF>();
    List<RectF> spikesCopy = new ArrayList<RectF>();
    List<Float> amps = new ArrayList<Float>();
    float r = 0.0f;  //波形图的圆角半径

    float xw = 5.52f;  //波形宽度

    float sxw = 0.0f;

    float xsh = DisplayUtil.dip2px(getContext(),40);//波形最大值

    /**
     * Gap between bars in pixels; each bar takes xw + xd = 10.42 px of horizontal space.
     */
    float xd = 4.9f;

    int maxSpikes = 0;

    public long lasttime=0L;

    boolean isDrawing = false;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.rgb(0, 225, 0));  //设置波形颜色
        sxw = getResources().getDisplayMetrics().widthPixels;
        // Example: a 1080 px wide screen gives 1080 / 10.42 = 103.6, truncated to 103 bars.
        maxSpikes = (int) (sxw / (xw + xd));
    }

    public void addAmplitude(Float amplitude) {
        long timeMillis = System.currentTimeMillis();
        // A sample arriving within 80 ms of the last accepted one is dropped, and lasttime moves
        // only when a sample is accepted.
        if (timeMillis - lasttime > 80) {
            // intValue drops the fraction, the square root compresses the range, and the result is
            // capped at xsh; e.g. an amplitude of 400 gives a 20 px bar.
            float max = (float) Math.min(Math.sqrt(amplitude.intValue()), xsh);
            float normalizedAmp = max;
            if (max < 0.2) {
                normalizedAmp = (float) 0.2;
            }
            amps.add(normalizedAmp);
            // Only one sample is added per call, so removing the oldest one holds the size at
            // maxSpikes and makes the bars scroll left.
            if (maxSpikes < amps.size()) {
                amps.remove(0);
            }
            LogUtils.e("tag", "spike" + isDrawing);
            if (!isDrawing) {
                Iterator<RectF> iterator = spikes.iterator();
                while (iterator.hasNext()) {
                    iterator.next();
                    iterator.remove();
                }

                for (int i = 0; i < amps.size(); i++) {
                    RectF rect = new RectF();
                    rect.left = i * (xw + xd);
                    rect.right = rect.left + xw;
                    // Bars are centred in the band: a 20 px bar gets top = xsh / 2 - 10 and bottom
                    // = top + 20.
                    rect.top = xsh / 2 - amps.get(i) / 2;
                    rect.bottom = rect.top + amps.get(i);
                    spikes.add(rect);
                    LogUtils.e("tag", "spike" + isDrawing);
                }


                if (!isDrawing) {
                    invalidate();
                }
            }
            lasttime = timeMillis;
        }

    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        if (!isDrawing) {
            isDrawing = true;
            // The loop iterates a copy, so changes to spikes during the loop do not disturb the
            // iteration.
            for (RectF spike : new ArrayList<RectF>(spikes)) {
                if (spike != null) {
                    canvas.drawRect(spike, paint);
                }

            }
            isDrawing = false;
        }

    }

    /**
     * lasttime is not reset, so the next sample still needs the 80 ms gap.
     */
    public void clear() {
        amps.clear();
        spikes.clear();
        invalidate();
    }
}
