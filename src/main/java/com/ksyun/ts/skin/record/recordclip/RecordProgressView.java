package com.ksyun.ts.skin.record.recordclip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.ksyun.ts.skin.R;
import com.zenvatec.coveer.video.recordclip.RecordClipModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The recording progress bar: one segment per clip, its length a share of the longest recording,
 * with a gap after each finished clip. The last clip shows in the delete colour while it is
 * selected, and a mark shows the shortest recording until it is reached.
 */
public class RecordProgressView extends View {
    private final Paint clipPaint = new Paint();
    private final Paint selectedPaint = new Paint();
    private final Paint dividerPaint = new Paint();
    private final Paint minPaint = new Paint();
    private List<RecordClipModel> clips = new ArrayList<>();
    private int minTime;
    private int maxTime;
    private boolean lastSelected;
    private float dividerWidth;

    public RecordProgressView(Context context) {
        super(context);
        init();
    }

    public RecordProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        clipPaint.setColor(getResources().getColor(R.color.kts_record_progress_clip));
        selectedPaint.setColor(getResources().getColor(R.color.kts_record_progress_selected));
        dividerPaint.setColor(getResources().getColor(R.color.kts_record_progress_divider));
        minPaint.setColor(getResources().getColor(R.color.kts_record_progress_divider));
        dividerWidth = getResources().getDisplayMetrics().density * 2;
        setBackgroundColor(getResources().getColor(R.color.kts_record_progress_background));
    }

    /** Shortest and longest recording, in ms. */
    public void setTimes(int minTime, int maxTime) {
        this.minTime = minTime;
        this.maxTime = maxTime;
        invalidate();
    }

    /** The clips to draw; the list is read on every draw. */
    public void setClips(List<RecordClipModel> clips) {
        this.clips = clips;
        invalidate();
    }

    public void setLastSelected(boolean selected) {
        lastSelected = selected;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (maxTime <= 0) {
            return;
        }
        float width = getWidth();
        float height = getHeight();
        float x = 0;
        long total = 0;
        for (int i = 0; i < clips.size(); i++) {
            RecordClipModel clip = clips.get(i);
            total += clip.timeInterval;
            float end = Math.min(width, x + width * clip.timeInterval / maxTime);
            boolean selected = lastSelected && i == clips.size() - 1;
            canvas.drawRect(x, 0, end, height, selected ? selectedPaint : clipPaint);
            if (clip.state == 0) {
                canvas.drawRect(Math.max(x, end - dividerWidth), 0, end, height, dividerPaint);
            }
            x = end;
        }
        if (total < minTime) {
            float minX = width * minTime / maxTime;
            canvas.drawRect(minX - dividerWidth / 2, 0, minX + dividerWidth / 2, height, minPaint);
        }
    }
}
