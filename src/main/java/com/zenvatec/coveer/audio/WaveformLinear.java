/*
 * A RelativeLayout row that shows one audio clip's waveform with a start and an end marker, and
 * that lets the whole clip slide sideways by changing its left margin. shouWave picks the waveform
 * source: a SoundFile already decoded on the AudioData, a JSON array of heights cached in the app
 * cache dir under the path's hashCode, or a decode on a background thread whose result is applied
 * on the UI thread. The AudioData being edited is shared state. Marker drags, key nudges and wave
 * drags write its start and end positions and audioTimeLeft, and updateDisplay then places the
 * markers. Touch-end callbacks report the old values to the adapter's WaveListener together with
 * this view's Integer tag. mDensity starts at 0, so loadGui computes zero marker offsets unless
 * setDensity runs before setOperationAudio.
 */
package com.zenvatec.coveer.audio;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenvatec.coveer.R;
import com.zenvatec.coveer.audio.soundfile.SoundFile;
import com.zenvatec.coveer.cut.AudioItemAdapter;
import com.zenvatec.coveer.cut.DisplayUtil;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Registers itself as the listener of both markers in the constructor and of the waveform in
 * loadGui, so every marker and waveform gesture comes back to this class.
 */
public class WaveformLinear extends RelativeLayout implements MarkerView.MarkerListener, WaveformView.WaveformListener {

    WaveformView mWaveformView;

    /**
     * Equals 39 dp converted to pixels. It is passed to SoundFile.create, and one tenth of it is
     * the smallest gap markerTouchMove keeps between the start and end positions.
     */
    public float MsToPx;
    private boolean mEndVisible;
    private boolean mStartVisible;
    private int mMarkerTopOffset;
    private int mMarkerBottomOffset;
    private int mMarkerLeftInset;
    private int mMarkerRightInset;
    private boolean mIsPlaying;
    private int mWidth;
    /**
     * Subtracted from both marker positions in updateDisplay and passed to the waveform. Each
     * finished load resets it to zero.
     */
    private int mOffset;
    /**
     * Target scroll offset, clamped in setOffsetGoalNoUpdate. updateDisplay copies mOffset into
     * it, so waveformDraw only redraws for a goal set after the last display.
     */
    private int mOffsetGoal;
    private int mFlingVelocity;
    View top;
    View bottom;
    RelativeLayout mItemLayout;
    TextView pro_item;
    /**
     * True during a marker drag or a wave drag. While it is set, setOffsetGoalNoUpdate ignores new
     * goals and waveformDraw skips its fling branch.
     */
    private boolean mTouchDragging;
    private float mTouchStart;
    /**
     * leftMargin captured at wave touch start. Each move computes the margin from this base plus
     * the total finger delta, so no rounding builds up.
     */
    private int mTouchInitialOffset;
    public float mtouchStartScroll;
    private int mLastDisplayedStartPos;
    private int mLastDisplayedEndPos;
    private boolean mKeyDown;
    MarkerView endmarker;
    MarkerView startMarker;
    TextView name;
    /**
     * Start and end positions captured at marker touch start. Moves add the finger delta to them,
     * and markerTouchEnd reports them to the listener as the previous values.
     */
    private int mTouchInitialStartPos;
    private int mTouchInitialEndPos;
    private long mWaveformTouchStartMsec;

    private Thread mLoadSoundFileThread;

    private boolean mLoadingKeepGoing;
    private long mLoadingLastUpdateTime;

    public AudioItemAdapter.WaveListener waveListener;
    /**
     * 操作的是哪一个音频
     */
    private AudioData operationAudio;

    /**
     * Set to false on the decode thread once a SoundFile exists, and set back to true when
     * finishOpeningSoundFile or finish completes.
     */
    public boolean waveclickable = true;//是否允许重新打开

    //当仅仅在左右移动wave而不是移动mark时
    public boolean moveSet = false;


    /**
     * The context must be an Activity, because loadFromFile casts it to post the decoded result to
     * the UI thread.
     */
    public WaveformLinear(Context context, AudioItemAdapter.WaveListener waveListener) {
        super(context);

        addView(LayoutInflater.from(context).inflate(R.layout.wave_item, null));
        mWaveformView = (WaveformView) findViewById(R.id.waveform_1);

        endmarker = (MarkerView) findViewById(R.id.endmarker);
        startMarker = (MarkerView) findViewById(R.id.startmarker);

        MsToPx = DisplayUtil.dip2px(context, 39);

        mKeyDown = false;
        top = findViewById(R.id.viewtop);
        bottom = findViewById(R.id.viewBottom);
        mItemLayout = (RelativeLayout) findViewById(R.id.wave_mark_item);
        pro_item = (TextView) findViewById(R.id.pro_item_textq);
        this.waveListener = waveListener;
        startMarker.setListener(this);
        endmarker.setListener(this);
    }

    public AudioData getOperationAudio() {
        return operationAudio;
    }

    /**
     * Lays the clip out at once through loadGui. The waveform itself is only loaded later by
     * shouWave.
     */
    public void setOperationAudio(AudioData operationAudio) {
        this.operationAudio = operationAudio;
        loadGui(operationAudio);
    }

    public float getDensity() {
        return mDensity;
    }

    public void setDensity(float density) {

        this.mDensity = density;
    }

    private float mDensity;


    /**
     * Sets maxPos to 0, so until a load sets the real maximum, trap clamps every nudged marker
     * position to 0.
     */
    private void loadGui(AudioData audio) {
        mMarkerTopOffset = (int) (10 * mDensity);
        mMarkerBottomOffset = (int) (10 * mDensity);

        mWaveformView.setListener(this);

        audio.setMaxPos(0);
        mLastDisplayedStartPos = -1;
        mLastDisplayedEndPos = -1;
        updateDisplay(audio);


    }

    /**
     * Reverse of clearStatus: shows both markers and both guide views and enables the waveform.
     */
    public void beclicked() {
        startMarker.setVisibility(VISIBLE);
        endmarker.setVisibility(VISIBLE);
        top.setVisibility(VISIBLE);
        bottom.setVisibility(VISIBLE);
        mWaveformView.setEnable(true);
    }

    /**
     * Aims the offset goal at the end position minus half the measured width, then redraws.
     */
    public void upadateDis(AudioData audio) {
        this.operationAudio = audio;
        setOffsetGoalEnd();
        updateDisplay(audio);
    }

    public void setMarkRight(AudioData audio) {
        this.operationAudio = audio;
        setOffsetGoalStart();
        updateDisplay(audio);

    }

    /**
     * Shifts the row by i pixels through its left margin and sets audioTimeLeft = leftMargin +
     * startPos. Example: margin 100, i 20 gives margin 120; with start 50, audioTimeLeft becomes
     * 170.
     */
    public void moveWave(float i, final AudioData audio) {
        this.operationAudio = audio;
        RelativeLayout.LayoutParams audioParams = (RelativeLayout.LayoutParams) getLayoutParams();
        audioParams.leftMargin = (int) (audioParams.leftMargin + i);
        setLayoutParams(audioParams);
        audio.audioTimeLeft = audioParams.leftMargin + audio.getStartPos();
        LogUtils.e("tag", audio.audioTimeLeft + "???" + audioParams.leftMargin);

        updateDisplay(audio);
    }

    /**
     * Passes the positions to WaveformView, then gives each marker fresh 18x30 dp layout params. A
     * marker whose computed x plus its width falls below zero is hidden through alpha 0 and pinned
     * to x 0. Synchronized on this view.
     */
    private synchronized void updateDisplay(AudioData audio) {
        LogUtils.e("===========", "-------------------------updateDisplay--------------------");
        LogUtils.e("===========", "- -------------------" + audio.getStartPos() + "-----" + audio.getEndPos());

        mWaveformView.setParameters(audio.getStartPos(), audio.getEndPos(), audio.audioTimeLeft, mOffset, audio.getaudioName());
        mWaveformView.invalidate();
        mWaveformView.requestLayout();

        int startX = audio.getStartPos() - mOffset - mMarkerLeftInset;
        // Example: start 10, offset 0, inset 0, marker width 36 gives 46 >= 0, so the marker is
        // shown at margin 10 + 17 dp.
        if (startX + startMarker.getWidth() >= 0) {
            if (!mStartVisible) {
                startMarker.setAlpha(1.0f);
                mStartVisible = true;
            }
        } else {
            if (mStartVisible) {
                startMarker.setAlpha(0.0f);
                mStartVisible = false;
            }
            startX = 0;
        }

        // The end marker's width is subtracted here and added back in its margin, so a visible end
        // marker sits at endPos - mOffset + mMarkerRightInset + 35 dp.
        int endX = audio.getEndPos() - mOffset - endmarker.getWidth() + mMarkerRightInset;
        if (endX + endmarker.getWidth() >= 0) {
            if (!mEndVisible) {
                endmarker.setAlpha(1.0f);
                mEndVisible = true;
            }
        } else {
            if (mEndVisible) {
                endmarker.setAlpha(0.0f);
                mEndVisible = false;
            }
            endX = 0;
        }

        RelativeLayout.LayoutParams paramss = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 18), DisplayUtil.dip2px(getContext(), 30));
        //定位规则修改宽，高
        paramss.setMargins(startX + DisplayUtil.dip2px(getContext(), 17), 0, 0, 0);
        //为按钮设置位置
        startMarker.setLayoutParams(paramss);

        LogUtils.e("===========", "----- ---updateDisplay- -endmarker.setLayoutParams");
        RelativeLayout.LayoutParams paramss1 = new RelativeLayout.LayoutParams(DisplayUtil.dip2px(getContext(), 18), DisplayUtil.dip2px(getContext(), 30));
        //定位规则修改宽，高
        paramss1.setMargins(endX + endmarker.getWidth() + DisplayUtil.dip2px(getContext(), 35), 0, 0, 0);
        //为按钮设置位置
        endmarker.setLayoutParams(paramss1);

        // Marks the goal as reached, so waveformDraw's first branch stays idle until a new goal is
        // set.
        mOffsetGoal = mOffset;
    }

    /**
     * Milliseconds taken from the monotonic nanoTime clock.
     */
    private long getCurrentTime() {
        return System.nanoTime() / 1000000;
    }


    /**
     * Decodes the clip's file on a new thread. On success it stores the SoundFile on the AudioData
     * and posts finishOpeningSoundFile with reset on. A null result, an IOException or an
     * InvalidInputException is only printed, and the progress text stays visible because only
     * finishOpeningSoundFile hides it.
     */
    private void loadFromFile(final int limit) {
        mLoadingLastUpdateTime = getCurrentTime();
        mLoadingKeepGoing = true;
        LogUtils.e("tagaudio", operationAudio.getMp3path());
        final File mFile = new File(operationAudio.getMp3path());
        mLoadSoundFileThread = new Thread() {
            public void run() {
                try {
                    Log.e("tah", "tah…time440");
                    SoundFile soundfile = SoundFile.create(mFile.getAbsolutePath(), null, MsToPx, limit);
                    Log.e("tah", "tah…time442");
                    if (soundfile == null) {
                        return;
                    }
                    soundfile.getTag();
                    operationAudio.mSoundFile = soundfile;
                    LogUtils.e("tagaudio", "ifnull===" + (operationAudio.mSoundFile == null));
                    if (operationAudio.mSoundFile == null) {
                        return;
                    }
                    waveclickable = false;
                    // Requires an Activity context; any other Context fails this cast on the
                    // worker thread.
                    Activity activity = (Activity) getContext();
                    activity.runOnUiThread(new Runnable() {
                        public void run() {
                            finishOpeningSoundFile(operationAudio, true);
                        }
                    });
                } catch (final IOException e) {
                    e.printStackTrace();
                } catch (final SoundFile.InvalidInputException e) {
                    e.printStackTrace();
                }
            }
        };
        mLoadSoundFileThread.start();
    }

    /**
     * Looks the same views up by id rather than through the fields, hides markers and guides, and
     * disables the waveform.
     */
    public void clearStatus() {
        ((WaveformView) findViewById(R.id.waveform_1)).setEnable(false);
        findViewById(R.id.endmarker).setVisibility(INVISIBLE);
        findViewById(R.id.startmarker).setVisibility(INVISIBLE);
        findViewById(R.id.viewtop).setVisibility(INVISIBLE);
        findViewById(R.id.viewBottom).setVisibility(INVISIBLE);
    }


    /**
     * Hands the SoundFile to the view, hides the progress text, resets scroll and fling state, and
     * clamps end to maxPos. With isReset, end comes from secondsToPixels(maxPos). Otherwise an end
     * of 0 means the whole clip. In both cases the waveform width becomes end - start, for example
     * start 100 and end 600 give a width of 500.
     */
    private void finishOpeningSoundFile(AudioData audio, boolean isReset) {
        mWaveformView.setSoundFile(audio.mSoundFile);
        mWaveformView.setVisibility(VISIBLE);
        pro_item.setVisibility(GONE);
        mWaveformView.recomputeHeights(mDensity);
        audio.setMaxPos(mWaveformView.maxPos());
        mLastDisplayedStartPos = -1;
        mLastDisplayedEndPos = -1;
        mTouchDragging = false;
        mOffset = 0;
        mOffsetGoal = 0;
        mFlingVelocity = 0;
        //wave最大位置
        if (audio.getEndPos() > audio.getMaxPos()) {
            audio.setEndPos(audio.getMaxPos());
        }
        if (isReset) {
            resetPositions(audio);
        } else {
            if (audio.getEndPos() == 0) {
                audio.setEndPos(audio.getMaxPos());
            }
            audio.setStartPos(audio.getStartPos());
            audio.setEndPos(audio.getEndPos());
            ViewGroup.LayoutParams params = mWaveformView.getLayoutParams();
            params.width = audio.getEndPos() - audio.getStartPos();
            LogUtils.e("tag", "----- startpos:----- linearMargin488:" + (audio.getEndPos() - audio.getStartPos()));
            mWaveformView.setLayoutParams(params);
        }
        // Clamps again, because resetPositions may have set end beyond maxPos.
        if (audio.getEndPos() > audio.getMaxPos()) {
            audio.setEndPos(audio.getMaxPos());
        }
        LogUtils.e("===========", "--------514-----------------updateDisplay--------------------");
        updateDisplay(audio);
        waveclickable = true;
    }

    private void resetPositions(AudioData audio) {
        audio.setEndPos(mWaveformView.secondsToPixels(audio.getMaxPos()));
        ViewGroup.LayoutParams params = mWaveformView.getLayoutParams();
        params.width = audio.getEndPos() - audio.getStartPos();
        mWaveformView.setLayoutParams(params);
    }

    /**
     * Same state reset as finishOpeningSoundFile but without a SoundFile, used after cached
     * heights are read. It leaves the waveform width alone, and an end of 0 or beyond max becomes
     * maxPos.
     */
    private void finish() {
        mWaveformView.setVisibility(VISIBLE);
        mWaveformView.recomputeHeights(mDensity);
        operationAudio.setMaxPos(mWaveformView.maxPos());
        mLastDisplayedStartPos = -1;
        mLastDisplayedEndPos = -1;
        mTouchDragging = false;
        mOffset = 0;
        mOffsetGoal = 0;
        mFlingVelocity = 0;
        if (operationAudio.getEndPos() == 0 || operationAudio.getEndPos() > operationAudio.getMaxPos()) {
            operationAudio.setEndPos(operationAudio.getMaxPos());
        }
        updateDisplay(operationAudio);
        waveclickable = true;
    }

    /**
     * The cache file name is the decimal hashCode of the mp3 path, the same name DisplayWaveForm
     * reads back.
     */
    public void shouWave(int limit) {
        if (operationAudio.mSoundFile != null) {
            LogUtils.e("tagaudioAdapter", "finishOpeningSoundFile");
            finishOpeningSoundFile(operationAudio, false);
        } else {
            File position = new File(MyApplication.getContext().getCacheDir(), operationAudio.getMp3path().hashCode() + "");
            if (position.exists()) {
                LogUtils.e("tagaudioAdapter", "DisplayWaveForm");
                DisplayWaveForm(operationAudio.getMp3path().hashCode());
            } else {
                LogUtils.e("tagaudioAdapter", "loadFromFile");
                loadFromFile(limit);
            }
        }
    }

    public void DisplayWaveForm(int hashCode) {
        File file = new File(MyApplication.getContext().getCacheDir(), hashCode + "");
        LogUtils.e("tagpath", file.getAbsolutePath());
        ReadWaveFormFile(file, 1f);
    }


    /**
     * Joins all lines without separators, because readLine strips line breaks, parses the result
     * as one JSON array of numbers into mHeights, then runs setSound and finish. A missing file
     * does nothing; IO and JSON errors are printed and skip finish.
     */
    public final void ReadWaveFormFile(File file, Float tmezoom1) {
        if (file.exists()) {
            try {
                FileInputStream stream = new FileInputStream(file.getAbsolutePath());
                StringBuffer fileContent = new StringBuffer("");
                BufferedReader rd = new BufferedReader(new InputStreamReader(stream));
                String line;
                while ((line = rd.readLine()) != null) {
                    fileContent.append(line);
                }
                rd.close();
                stream.close();

                JSONArray array = new JSONArray(fileContent.toString());
                LogUtils.e("tagarray", array.length() + "length---");
                mWaveformView.mHeights = new double[array.length()];
                for (int j = 0; j < array.length(); j++) {
                    mWaveformView.mHeights[j] = array.getDouble(j);
                }
                mWaveformView.setSound();
                finish();
                mWaveformView.invalidate();
            } catch (FileNotFoundException excpt) {
                excpt.printStackTrace();
            } catch (IOException excpt) {
                excpt.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @Override
    public void markerDraw() {

    }

    @Override
    public void markerEnter(MarkerView marker) {

    }

    /**
     * Aims the goal at the focused marker without redrawing, then redraws 100 ms later through the
     * start marker's message queue.
     */
    @Override
    public void markerFocus(MarkerView marker) {
        mKeyDown = false;
        if (marker == startMarker) {
            setOffsetGoalStartNoUpdate();
        } else {
            setOffsetGoalEndNoUpdate();
        }

        startMarker.postDelayed(new Runnable() {
            public void run() {
                LogUtils.e("===========", "--------979-----------------updateDisplay--------------------");
                updateDisplay(operationAudio);

            }
        }, 100);
    }

    /**
     * Clamps into [0, maxPos]. With maxPos 800, -5 becomes 0 and 900 becomes 800.
     */
    private int trap(int pos) {
        if (pos < 0)
            return 0;
        if (pos > operationAudio.getMaxPos())
            return operationAudio.getMaxPos();
        return pos;
    }

    /**
     * Subtracting half the measured width aims the offset so the marker would sit mid-view. The
     * NoUpdate variants skip the redraw.
     */
    private void setOffsetGoalEndNoUpdate() {
        setOffsetGoalNoUpdate(operationAudio.getEndPos() - mWidth / 2);
    }

    private void setOffsetGoalStartNoUpdate() {
        setOffsetGoalNoUpdate(operationAudio.getStartPos() - mWidth / 2);
    }

    private void setOffsetGoalEnd() {

        setOffsetGoal(operationAudio.getEndPos() - mWidth / 2);
    }

    private void setOffsetGoalStart() {
        setOffsetGoal(operationAudio.getStartPos() - mWidth / 2);
    }

    private void setOffsetGoal(int offset) {
        setOffsetGoalNoUpdate(offset);
        LogUtils.e("===========", "--------1001-----------------updateDisplay--------------------");
        updateDisplay(operationAudio);
    }

    /**
     * Caps the goal so goal + width/2 <= maxPos, then raises it to at least 0, and the floor wins.
     * Example: maxPos 300 and width 800 cap the goal at -100, which then becomes 0.
     */
    private void setOffsetGoalNoUpdate(int offset) {
        if (mTouchDragging) {
            return;
        }

        mOffsetGoal = offset;
        if (mOffsetGoal + mWidth / 2 > operationAudio.getMaxPos())
            mOffsetGoal = operationAudio.getMaxPos() - mWidth / 2;//最大能滑得
        if (mOffsetGoal < 0)
            mOffsetGoal = 0;
        LogUtils.e("tag", "changemoffSETGOAL");

    }


    @Override
    public void markerTouchStart(MarkerView marker, float x) {
        mTouchDragging = true;
        mTouchStart = x;
        mTouchInitialStartPos = operationAudio.getStartPos();
        mTouchInitialEndPos = operationAudio.getEndPos();

    }

    /**
     * The delta is measured from the touch start and applied to the positions captured then, not
     * added step by step. The start marker is trapped, then held at least MsToPx/10 left of the
     * end.
     */
    @Override
    public void markerTouchMove(MarkerView marker, float x) {
        float delta = x - mTouchStart;

        if (marker == findViewById(R.id.startmarker)) {
            LogUtils.e("tagMoveMark", "==end==" + operationAudio.getEndPos() + "==start==" + operationAudio.getStartPos() + "==MsToPx==" + (MsToPx / 10));
            int position = trap((int) (mTouchInitialStartPos + delta));
            if (position > operationAudio.getEndPos() - MsToPx / 10) {
                position = (int) (operationAudio.getEndPos() - MsToPx / 10);
            }

            //如果将最左侧的mark左移 到底
            float leftposition = operationAudio.audioTimeLeft - mTouchInitialStartPos;
            // audioTimeLeft - initial start plus a new start gives where that start would sit in
            // the parent. Example: audioTimeLeft 40 and initial start 100 give -60; position 50
            // would land at -10, so start becomes 60, which lands at 0.
            if (operationAudio.audioTimeLeft + position - mTouchInitialStartPos < 0) {
                LogUtils.e("tagMoveMark111111111", operationAudio.getStartPos() + "tagf>>" + (operationAudio.audioTimeLeft + position - mTouchInitialStartPos));
                operationAudio.setStartPos((int) leftposition * -1);
            } else {
                LogUtils.e("tagMoveMark999999", operationAudio.getStartPos() + "tagf>>" + (operationAudio.audioTimeLeft + position - mTouchInitialStartPos));
                operationAudio.setStartPos(position);
            }
            //如果超出deleteview
            if (operationAudio.leftLimmit != -1 && leftposition + position < operationAudio.leftLimmit) {
                operationAudio.setStartPos((int) (operationAudio.leftLimmit - leftposition));
            }
            LogUtils.e("tagMoveMark", operationAudio.getStartPos() + "tagf>>" + (operationAudio.audioTimeLeft + position - mTouchInitialStartPos));

        } else {
            // End is trapped, then kept at least MsToPx/10 past start. Only when that gap holds is
            // end + leftposition capped at rightlimmit, so the gap rule wins over the limit.
            operationAudio.setEndPos(trap((int) (mTouchInitialEndPos + delta)));
            LogUtils.e("tagMoveMark", "==end==" + operationAudio.getEndPos() + "==start==" + operationAudio.getStartPos() + "==MsToPx==" + (MsToPx / 10));
            float leftposition = operationAudio.audioTimeLeft - mTouchInitialStartPos;
            if (operationAudio.getEndPos() < operationAudio.getStartPos() + MsToPx / 10) {
                operationAudio.setEndPos((int) (operationAudio.getStartPos() + MsToPx / 10));
                LogUtils.e("tagMoveMark", "==end==" + operationAudio.getEndPos());
            } else if (operationAudio.rightlimmit != -1 && operationAudio.getEndPos() + leftposition > operationAudio.rightlimmit) {
                operationAudio.setEndPos((int) (operationAudio.rightlimmit - leftposition));
                LogUtils.e("tagMoveMark", "==end==" + operationAudio.getEndPos());
            }
        }
        LogUtils.e("===========", "--------818-----------------updateDisplay--------------------");
        updateDisplay(operationAudio);
    }

    /**
     * Only a start-marker drag shifts audioTimeLeft, by the distance start moved, because
     * audioTimeLeft is tied to the start position. getTag must hold an Integer, or the cast
     * throws.
     */
    @Override
    public void markerTouchEnd(MarkerView marker) {
        mTouchDragging = false;
        if (marker == findViewById(R.id.startmarker)) {
            //移动左边标志
            LogUtils.e("tagLeft", "----" + (operationAudio.getStartPos() - mTouchInitialStartPos));
            // Example: audioTimeLeft 150 with start moved from 100 to 130 gives 180.
            operationAudio.audioTimeLeft = operationAudio.audioTimeLeft + (operationAudio.getStartPos() - mTouchInitialStartPos);
            waveListener.onMarkChangeLeft(mTouchInitialStartPos, (Integer) getTag());
            setOffsetGoalStart();
        } else {
            waveListener.onMarkChangeRight(mTouchInitialEndPos, (Integer) getTag());
            setOffsetGoalEnd();
        }
    }

    /**
     * Key nudge by velocity pixels, trapped to [0, maxPos]. If the end marker sits on the start,
     * both move left together.
     */
    @Override
    public void markerLeft(MarkerView marker, int velocity) {
        mKeyDown = true;
        if (marker == findViewById(R.id.startmarker)) {
            int saveStart = operationAudio.getStartPos();
            operationAudio.setStartPos(trap(operationAudio.getStartPos() - velocity));
            setOffsetGoalStart();
        }
        if (marker == findViewById(R.id.endmarker)) {
            if (operationAudio.getEndPos() == operationAudio.getStartPos()) {
                operationAudio.setStartPos(trap(operationAudio.getStartPos() - velocity));
                operationAudio.setEndPos(operationAudio.getStartPos());
            } else {
                operationAudio.setEndPos(trap(operationAudio.getEndPos() - velocity));
            }
            setOffsetGoalEnd();
        }
        LogUtils.e("===========", "--------873-----------------updateDisplay--------------------");
        updateDisplay(operationAudio);
    }

    /**
     * Nudges right and clamps only at maxPos.
     */
    @Override
    public void markerRight(MarkerView marker, int velocity) {
        mKeyDown = true;
        if (marker == findViewById(R.id.startmarker)) {
            int saveStart = operationAudio.getStartPos();
            operationAudio.setStartPos(operationAudio.getStartPos() + velocity);
            if (operationAudio.getStartPos() > operationAudio.getMaxPos()) {
                operationAudio.setStartPos(operationAudio.getMaxPos());
            }
            setOffsetGoalStart();
        }
        if (marker == findViewById(R.id.endmarker)) {
            operationAudio.setEndPos(operationAudio.getEndPos() + velocity);
            if (operationAudio.getEndPos() > operationAudio.getMaxPos()) {
                operationAudio.setEndPos(operationAudio.getMaxPos());
            }
            setOffsetGoalEnd();
        }
        LogUtils.e("===========", "--------899-----------------updateDisplay--------------------");
        updateDisplay(operationAudio);
    }

    /**
     * Clearing mKeyDown lets waveformDraw redraw for a pending offset goal again.
     */
    @Override
    public void markerKeyUp() {
        mKeyDown = false;
        LogUtils.e("===========", "--------909-----------------updateDisplay--------------------");
        updateDisplay(operationAudio);
    }


    /**
     * Refreshes mWidth from the waveform's measured width on each draw; the offset goal helpers
     * use it. A redraw happens when a goal is pending and no key is held, while playing, or during
     * a fling that isn't a drag.
     */
    public void waveformDraw() {
        mWidth = findViewById(R.id.waveform_1).getMeasuredWidth();
        if (mOffsetGoal != mOffset && !mKeyDown) {
            LogUtils.e("tag", "mod" + mOffsetGoal + "--off>" + mOffset + "--down>" + mKeyDown);
            LogUtils.e("===========", "--------09-----------------updateDisplay--------------------");
            updateDisplay(operationAudio);

        } else if (mIsPlaying) {

            LogUtils.e("===========", "---------------15----------updateDisplay--------------------");
            updateDisplay(operationAudio);

        } else if (mFlingVelocity != 0 && !mTouchDragging) {
            LogUtils.e("===========", "-----------------------20--updateDisplay--------------------");
            updateDisplay(operationAudio);
        }


    }

    /**
     * Captures the starting left margin and the time and stops any fling; moves are computed from
     * these.
     */
    public void waveformTouchStart(float x) {
        mTouchDragging = true;
        mTouchStart = x;
        mTouchStart = x;
        //视图上下左右距离父控件的边距
        mTouchInitialOffset = ((RelativeLayout.LayoutParams) getLayoutParams()).leftMargin;
        mFlingVelocity = 0;
        mWaveformTouchStartMsec = getCurrentTime();
        LogUtils.e("tag=====waveformTouchStart", mTouchStart + "---》" + x + "--->" + (mTouchStart - x));
    }

    /**
     * The new margin is the initial margin plus the finger delta. With no limits, the margin is
     * kept so margin + start >= 0. Otherwise start is kept at least leftLimmit or end at most
     * rightlimmit; the left limit is checked first, so one clamp applies per move. Example: margin
     * 0, start 40 and dd -60 give -20, so the margin becomes -40.
     */
    public void waveformTouchMove(float x) {
        LogUtils.e("tag=====waveformTouchMove", mTouchStart + "---》" + x + "--->" + (mTouchStart - x));
        RelativeLayout.LayoutParams audioParams = (RelativeLayout.LayoutParams) getLayoutParams();
        float dd = x - mTouchStart;
        LogUtils.e("tag=====wave", dd + "===" + audioParams.leftMargin);
        if (operationAudio.leftLimmit == -1 && operationAudio.rightlimmit == -1) {
            if ((int) (mTouchInitialOffset + dd) + operationAudio.getStartPos() < 0) {
                audioParams.leftMargin = -operationAudio.getStartPos();
            } else {
                audioParams.leftMargin = (int) (mTouchInitialOffset + dd);
            }
        } else if (operationAudio.leftLimmit != -1 && (mTouchInitialOffset + dd + operationAudio.getStartPos() < operationAudio.leftLimmit)) {
            //超过左边
            LogUtils.e("tag===== limmit", "left---<x>" + x + "---<leftlimmit>" + operationAudio.leftLimmit + "---<mTouchInitialOffset>" + mTouchInitialOffset + "" +
                    "---<mTouchStart>" + mTouchStart + "---<  audioParams.leftMargin>" + (int) (mTouchInitialOffset + (operationAudio.leftLimmit - mTouchStart)) + "---<  audioParams.start>" + operationAudio.getStartPos() + "---<  audioParams.end>" + operationAudio.getEndPos());
            audioParams.leftMargin = (int) (operationAudio.leftLimmit - operationAudio.getStartPos());
        } else if (operationAudio.rightlimmit != -1 && (mTouchInitialOffset + dd + operationAudio.getEndPos() > operationAudio.rightlimmit)) {
            LogUtils.e("tag===== limmit", "rightlimmit---<x>" + x + "---<leftlimmit>" + operationAudio.rightlimmit + "---<mTouchInitialOffset>" + mTouchInitialOffset + "" +
                    "---<mTouchStart>" + mTouchStart + "---<  audioParams.leftMargin>" + (int) (operationAudio.rightlimmit - operationAudio.getEndPos()) + "---<  audioParams.start>" + operationAudio.getStartPos() + "---<  audioParams.end>" + operationAudio.getEndPos()
                    + "---<  audioParams.length>" + (operationAudio.getEndPos() - operationAudio.getStartPos()));
            audioParams.leftMargin = (int) (operationAudio.rightlimmit - operationAudio.getEndPos());
        } else if ((int) (mTouchInitialOffset + dd) + operationAudio.getStartPos() < 0) {
            audioParams.leftMargin = -operationAudio.getStartPos();
        } else {
            LogUtils.e("tag===== limmit", "lastelse");
            audioParams.leftMargin = (int) (mTouchInitialOffset + dd);
        }


        setLayoutParams(audioParams);
    }


    /**
     * Recomputes audioTimeLeft as leftMargin + start, the same formula as moveWave, and reports
     * the previous value with this view's Integer tag.
     */
    public void waveformTouchEnd() {
        mTouchDragging = false;
        mOffsetGoal = mOffset;
        mFlingVelocity = 0;
        float preAudioTime = operationAudio.audioTimeLeft;
        float currentaudioTime = ((RelativeLayout.LayoutParams) getLayoutParams()).leftMargin;
        operationAudio.audioTimeLeft = currentaudioTime + operationAudio.getStartPos();
        waveListener.onWaveChange(preAudioTime, (Integer) getTag());
    }

    public void waveformScroll(float amount) {
    }

    /**
     * An ACTION_DOWN outside the clip area returns false so the touch goes elsewhere. Every other
     * action, and a down inside, goes to RelativeLayout.
     */
    public boolean onTouchEvent(MotionEvent event) {
        if (isTouchPointInView(event.getX(), event.getY()) || event.getAction() != MotionEvent.ACTION_DOWN)
            return super.onTouchEvent(event);
        else return false;
    }

    /**
     * Accepts points inside the view whose x lies strictly between start + 35 dp and end + 35 dp,
     * the same 35 dp shift used for the end marker's margin. If 35 dp were 70 px, start 100 and
     * end 400 would accept x from 171 to 469.
     */
    protected boolean isTouchPointInView(float x, float y) {
        int xint = (int) x;
        int yint = (int) y;
        if (xint < 0 || xint >= this.getWidth() || yint < 0 || yint >= this.getHeight()) {
            return false;
        }
        LogUtils.e("===========", xint + "<" + ((RelativeLayout.LayoutParams) getLayoutParams()).leftMargin + "<" + operationAudio.getStartPos());
        if (xint > operationAudio.getStartPos() + DisplayUtil.dip2px(getContext(), 35) && xint < operationAudio.getEndPos() + DisplayUtil.dip2px(getContext(), 35)) {
            return true;
        }
        return false;
    }

}
