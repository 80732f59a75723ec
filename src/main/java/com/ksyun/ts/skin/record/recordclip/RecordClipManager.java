package com.ksyun.ts.skin.record.recordclip;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.ksyun.ts.skin.util.ContextUtil;
import com.zenvatec.coveer.video.recordclip.RecordClipModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the recorded clips (RecordClipModel: state 1 while recording, 0 when stopped, and its
 * length in ms) and their progress bar and time text. While a clip records it is timed on the
 * main thread; the listener hears, on the main thread, when the total passes the shortest time
 * either way and when it reaches the longest.
 */
public class RecordClipManager {
    private static final int TICK = 50;

    private final RecordProgressView progressView;
    private final TextView timeText;
    private final int minTime;
    private final int maxTime;
    private final List<RecordClipModel> clips = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private RecordClipListener listener;
    private long clipStart;
    private boolean minPassed;
    private boolean maxReached;

    public interface RecordClipListener {
        /** The recording reached the longest time. */
        void onRecordTimeMax();

        /** The recording passed (true) or fell back under (false) the shortest time. */
        void onRecordTimeMinChanged(boolean passed);
    }

    /**
     * @param minTime 最短录制时长（毫秒）
     * @param maxTime 最长录制时长（毫秒）
     */
    public RecordClipManager(RecordProgressView progressView, TextView timeText, int minTime, int maxTime) {
        this.progressView = progressView;
        this.timeText = timeText;
        this.minTime = minTime;
        this.maxTime = maxTime;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            RecordClipModel clip = recordingClip();
            if (clip == null) {
                return;
            }
            clip.timeInterval = SystemClock.elapsedRealtime() - clipStart;
            update();
            if (getTotalTime() >= maxTime && !maxReached) {
                maxReached = true;
                if (listener != null) {
                    listener.onRecordTimeMax();
                }
                return;
            }
            handler.postDelayed(this, TICK);
        }
    };

    public void init() {
        progressView.setTimes(minTime, maxTime);
        progressView.setClips(clips);
        update();
    }

    public void setRecordClipListener(RecordClipListener listener) {
        this.listener = listener;
    }

    private RecordClipModel recordingClip() {
        if (clips.isEmpty()) {
            return null;
        }
        RecordClipModel last = clips.get(clips.size() - 1);
        return last.state == 1 ? last : null;
    }

    private long getTotalTime() {
        long total = 0;
        for (RecordClipModel clip : clips) {
            total += clip.timeInterval;
        }
        return total;
    }

    public void startClip() {
        if (recordingClip() != null) {
            return;
        }
        RecordClipModel clip = new RecordClipModel();
        clip.state = 1;
        clips.add(clip);
        clipStart = SystemClock.elapsedRealtime();
        progressView.setLastSelected(false);
        handler.post(tick);
    }

    public void stopClip() {
        handler.removeCallbacks(tick);
        RecordClipModel clip = recordingClip();
        if (clip != null) {
            clip.timeInterval = SystemClock.elapsedRealtime() - clipStart;
            clip.state = 0;
        }
        update();
    }

    /** Marks the last clip for deletion. */
    public void selectLastClip() {
        if (!clips.isEmpty()) {
            progressView.setLastSelected(true);
        }
    }

    public void deleteLastClip() {
        if (!clips.isEmpty()) {
            if (recordingClip() != null) {
                handler.removeCallbacks(tick);
            }
            clips.remove(clips.size() - 1);
        }
        progressView.setLastSelected(false);
        maxReached = getTotalTime() >= maxTime;
        update();
    }

    public void clearSelection() {
        progressView.setLastSelected(false);
    }

    public int getClipCount() {
        return clips.size();
    }

    public boolean isRecordTimeMinPassed() {
        return getTotalTime() >= minTime;
    }

    /** Drops every clip. */
    public void cancel() {
        handler.removeCallbacks(tick);
        clips.clear();
        maxReached = false;
        progressView.setLastSelected(false);
        update();
    }

    public void release() {
        handler.removeCallbacksAndMessages(null);
        listener = null;
    }

    private void update() {
        progressView.invalidate();
        timeText.setText(ContextUtil.formatTime((int) (getTotalTime() / 1000)));
        boolean passed = isRecordTimeMinPassed();
        if (passed != minPassed) {
            minPassed = passed;
            if (listener != null) {
                listener.onRecordTimeMinChanged(passed);
            }
        }
    }
}
