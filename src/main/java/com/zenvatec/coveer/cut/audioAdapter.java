/*
 * Shows one trimmable waveform row per AudioData in a RecyclerView, with start and end marker
 * views that appear only on the selected row. Binding draws a row from one of three sources, tried
 * in order: a SoundFile already decoded in memory, a cached JSON file of heights named after the
 * path's hashCode, or a background decode through SoundFile.create that writes a percentage into
 * the row's label. The selection lives in clickIndex, clickPosition, clickLinear, operationtag and
 * operationAudio. Marker and waveform touch callbacks edit operationAudio's start, end and
 * audioTimeLeft in pixels, redraw through updateDisplay and report through WaveListener. mHolder
 * is shared state that binding, clicks and lookups all reassign, so mHolder-based drawing acts on
 * whichever holder was set last.
 */
package com.zenvatec.coveer.cut;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.coveer.R;
import com.zenvatec.coveer.audio.AudioData;
import com.zenvatec.coveer.audio.MarkerView;
import com.zenvatec.coveer.audio.WaveformView;
import com.zenvatec.coveer.audio.soundfile.SoundFile;
import com.zenvatec.coveer.fliterandcut.FliterAndCutActivity_exo;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.MyApplication;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class audioAdapter  extends RecyclerView.Adapter<audioAdapter.audioHolder> implements MarkerView.MarkerListener, WaveformView.WaveformListener{


    /**
     * Position whose markers onBindViewHolder leaves visible when it rebinds the row; -1 means
     * none. Waveform clicks and setClickIndex set it, and clearLast, clearStatus and removeStatus
     * reset it.
     */
    private  int clickIndex=-1;
    /**
     * Gates waveform clicks. The background decode clears it, and finish and
     * finishOpeningSoundFile set it back to true.
     */
    public boolean waveclickable=true;
    /**
     * Adapter position of the selected row, or -1; getClickIndex reports this field.
     */
    public int clickPosition=-1;

    /**
     * Returns clickPosition, not clickIndex; the two match after a click, but setClickIndex
     * changes only clickIndex.
     */
    public int getClickIndex() {
        return clickPosition;
    }



    /**
     * Affects only which position onBindViewHolder leaves with visible markers; clickPosition and
     * clickLinear keep their values.
     */
    public void setClickIndex(int clickIndex) {
        this.clickIndex = clickIndex;

    }
    /**
     * Hides the previously selected row's markers and guide views, disables its waveform and
     * resets both indices. It does nothing unless a selection exists and clickLinear is set, and
     * it keeps clickLinear pointing at the old row view.
     */
    public void clearLast(){
        if(clickPosition!=-1)
        if(clickLinear!=null) {
            ((WaveformView) clickLinear.findViewById(R.id.waveform_1)).setEnable(false);
            clickLinear.findViewById(R.id.endmarker).setVisibility(View.INVISIBLE);
            clickLinear.findViewById(R.id.startmarker).setVisibility(View.INVISIBLE);
            clickLinear.findViewById(R.id.viewtop).setVisibility(View.INVISIBLE);
            clickLinear.findViewById(R.id.viewBottom).setVisibility(View.INVISIBLE);
            clickIndex=-1;
            clickPosition=-1;
        }
    }
    /**
     * Drops the selection without touching any view and also nulls clickLinear, so later marker
     * and waveform callbacks that check clickLinear do nothing until another click. It needs both
     * a selection and a non-null clickLinear.
     */
    public void removeStatus(){
            if ((clickPosition != -1) && (clickLinear != null)) {
                clickIndex=-1;
                clickPosition=-1;
                clickLinear=null;
            }
    }
    /**
     * Has the same effect as clearLast; the decode thread posts it to the UI thread once a file
     * has finished loading.
     */
    public void clearStatus(){
        if(clickPosition!=-1)
            if(clickLinear!=null) {
                ((WaveformView) clickLinear.findViewById(R.id.waveform_1)).setEnable(false);
                clickLinear.findViewById(R.id.endmarker).setVisibility(View.INVISIBLE);
                clickLinear.findViewById(R.id.startmarker).setVisibility(View.INVISIBLE);
                clickLinear.findViewById(R.id.viewtop).setVisibility(View.INVISIBLE);
                clickLinear.findViewById(R.id.viewBottom).setVisibility(View.INVISIBLE);
                clickIndex=-1;
                clickPosition=-1;
            }
    }

private Context mContext;
private List<AudioData> mData;
private float MsToPx;

    //定时器
    private Handler mHandler;
    private float mDensity;
    private boolean mTouchDragging;
    private float mTouchStart;
    private int mTouchInitialOffset;
    /**
     * Only ever assigned 0 in this class, so the offset subtracted in updateDisplay is 0 and
     * marker X values follow the raw positions.
     */
    private int mOffset;
    /**
     * Target offset set by setOffsetGoalNoUpdate; waveformDraw keeps redrawing while it differs
     * from mOffset, and updateDisplay sets it back to mOffset.
     */
    private int mOffsetGoal;
    private int mFlingVelocity;
    private long mWaveformTouchStartMsec;
    /**
     * Measured width of the selected row's waveform, captured in waveformDraw; until that first
     * draw it is 0, and then the offset goals reduce to the raw start or end.
     */
    private int mWidth;
    private boolean mKeyDown;
    private boolean mIsPlaying;

    /**
     * Never assigned here, so both insets are 0 in the marker X formulas.
     */
    private int mMarkerLeftInset;
    private int mMarkerRightInset;
    private int mMarkerTopOffset;
    private int mMarkerBottomOffset;
    /**
     * Holder that updateDisplay(AudioData), loadGui, finish, ReadWaveFormFile and formatTime draw
     * into; binding, clicks, setMarkLeft, setMarkRight, moveWaveform and the decode thread
     * reassign it.
     */
    private audioHolder mHolder;
    private int operationtag;//操作的序号
    /**
     * Item layout of the selected row. A non-null value is what enables the marker and waveform
     * touch callbacks, and the start marker found inside it decides whether a marker event moves
     * the start or the end.
     */
    public View clickLinear;
    public boolean  moveSet=false;
    /**
     * The audio that marker callbacks, the repeating runnables and the offset clamps read and
     * edit; binding and loading may point it at other rows for a while.
     */
    private AudioData operationAudio;
    public float mtouchStartScroll;
    private RecyclerView rview;

    /**
     * Each run moves the start 10 px left, caps it at end minus MsToPx/10 and floors it at 0, then
     * reposts itself after 20 ms and redraws. It keeps running until markerTouchEnd removes it.
     * Example with MsToPx 117: start 30 and end 200 give 20 after one run.
     */
    Runnable l = new Runnable() {
        @Override
        public void run() {
            LogUtils.e("tag","5675");
            operationAudio.setStartPos(operationAudio.getStartPos() - 10);
            if (operationAudio.getStartPos() > (operationAudio.getEndPos() - MsToPx / 10)) {
                operationAudio.setStartPos((int) (operationAudio.getEndPos() - MsToPx / 10));
            }
            if (operationAudio.getStartPos() < 0) {
                operationAudio.setStartPos(0);
            }
            mHandler.postDelayed(l, 20);
            LogUtils.e("===========", "--------691-----------------updateDisplay--------------------");
            updateDisplay(operationAudio);
        }
    };


    /**
     * Each run moves the end 10 px left but not below start plus MsToPx/10, then reposts itself
     * after 20 ms; there is no floor at 0 and no cap at maxPos here.
     */
    Runnable r = new Runnable() {
        @Override
        public void run() {
            LogUtils.e("tag","5692");
            operationAudio.setEndPos(operationAudio.getEndPos() - 10);

            if (operationAudio.getEndPos() < (operationAudio.getStartPos() + MsToPx / 10)) {
                operationAudio.setEndPos((int) (operationAudio.getStartPos() + MsToPx / 10));
            }//不能小于起始位置
            mHandler.postDelayed(r, 20);
            LogUtils.e("===========", "--------707-----------------updateDisplay--------------------");
            updateDisplay(operationAudio);
        }
    };

    /**
     * Each run moves the start 10 px right, capped at end minus MsToPx/10 so the minimum gap
     * holds, and reposts itself every 20 ms.
     */
    Runnable ladd = new Runnable() {
        @Override
        public void run() {
            LogUtils.e("tag","5705");
            operationAudio.setStartPos(operationAudio.getStartPos() + 10);

            if (operationAudio.getStartPos() > (operationAudio.getEndPos() - MsToPx / 10)) {
                operationAudio.setStartPos((int) (operationAudio.getEndPos() - MsToPx / 10));
            }
            mHandler.postDelayed(ladd, 20);
            LogUtils.e("===========", "--------723-----------------updateDisplay--------------------");
            updateDisplay(operationAudio);
        }
    };

    /**
     * Each run moves the end 10 px right, raises it to at least start plus the gap, and then caps
     * it at maxPos. Because the cap is checked last, maxPos wins when the two limits conflict.
     */
    Runnable radd = new Runnable() {
        @Override
        public void run() {
            LogUtils.e("tag","5720");
            operationAudio.setEndPos(operationAudio.getEndPos() + 10);
            if (operationAudio.getEndPos() < (operationAudio.getStartPos() + MsToPx / 10)) {
                operationAudio.setEndPos((int) (operationAudio.getStartPos() + MsToPx / 10));
            }//不能小于起始位置
            if (operationAudio.getEndPos() > operationAudio.getMaxPos()) {
                operationAudio.setEndPos(operationAudio.getMaxPos());
            }
            mHandler.postDelayed(radd, 20);
            LogUtils.e("===========", "--------741-----------------updateDisplay--------------------");
            updateDisplay(operationAudio);
        }
    };

    private boolean mStartVisible;//左右标志点是否显示
    private boolean mEndVisible;

    private int mLastDisplayedStartPos;
    private int mLastDisplayedEndPos;

    /**
     * Holds the most recently started decode thread; each loadFromFile replaces the reference
     * without stopping an earlier thread.
     */
    private Thread mLoadSoundFileThread;//加载声音的线程
    private long mLoadingLastUpdateTime;
    /**
     * Returned to SoundFile as the keep-going answer and checked before the finishing step; in
     * this class it is only ever set to true.
     */
    private boolean mLoadingKeepGoing;
    private WaveListener mWaveListener;


    /**
     * The context must be an Activity, because the loader posts through runOnUiThread, and for
     * finishing loads it must be a FliterAndCutActivity_exo. recy must be the RecyclerView that
     * shows this adapter, since holders are found through it by position. mdensity scales the
     * marker offsets and the height recomputation.
     */
    public audioAdapter(Context context, List<AudioData> data,float mdensity,WaveListener mWaveListerner,RecyclerView recy
    ) {
        mContext = context;
        mData =data;
        // MsToPx is passed to SoundFile.create and sets the minimum start-end gap, MsToPx / 10.
        MsToPx=DisplayUtil.dip2px(context,39);
        mHandler=new Handler();
        mDensity=mdensity;
        mKeyDown=false;
        mWaveListener=mWaveListerner;
        rview=recy;
    }

    @Override
    public audioHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View linearlayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_editor, parent, false);
        audioHolder holder = new audioHolder(linearlayout);
        LogUtils.e("tagaudioAdapter","int--"+"clearStatus92"+"---"+viewType+"<<"+"create"+">>"+holder);
        return holder;
    }

    /**
     * Sets mHolder to this holder first, because loadGui, the three waveform sources and
     * updateDisplay all draw through mHolder. Markers are hidden for any position other than
     * clickIndex, and nothing here makes them visible, so a recycled holder keeps whatever
     * visibility it had for clickIndex.
     */
    @Override
    public void onBindViewHolder(@NonNull audioHolder holder, int position) {
        LogUtils.e("tagaudioAdapter","int--"+"clearStatus92"+"---"+position+"<<"+">>"+holder);
        mHolder=holder;
        holder.startMarker.setListener(this);
        holder.endmarker.setListener(this);

        //设置标志点不可见
        if(position!=clickIndex){
            holder.startMarker.setVisibility(View.INVISIBLE);
            holder.endmarker.setVisibility(View.INVISIBLE);
            holder.top.setVisibility(View.INVISIBLE);
            holder.bottom.setVisibility(View.INVISIBLE);
        }
        LogUtils.e("tagaudioAdapter","int--"+"onBindViewHolder");
        // Reads the position from the view tag instead of capturing it, so a recycled holder
        // reports its current row. It clears any other selection, looks up the holder for that
        // position, shows its markers, enables its waveform, tells the listener, and then records
        // the position and item layout as the selection.
        mHolder.mWaveformView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (waveclickable) {
                    int tag = (int) v.getTag();
                    LogUtils.e("tagaudioAdapter", "int--" + tag);
                    LogUtils.e("tagaudioAdapter", "int--" + (mHolder == null));
                    LogUtils.e("tagaudioAdapter", "int--" + "clearStatus105");
                    // Tapping the already selected row keeps its state; only a different row
                    // clears the previous one.
                    if (clickPosition != tag) {
                        clearLast();
                    }
                    clickIndex = tag;
                    LogUtils.e("tagaudioAdapter", "int--" + "clickIndex" + clickIndex);
                    mHolder = ((audioHolder) rview.findViewHolderForAdapterPosition(tag));

                    operationtag = tag;
                    operationAudio = mData.get(tag);
                    mHolder.startMarker.setVisibility(View.VISIBLE);
                    mHolder.endmarker.setVisibility(View.VISIBLE);
                    mHolder.top.setVisibility(View.VISIBLE);
                    mHolder.bottom.setVisibility(View.VISIBLE);

                    LogUtils.e("tagvisisble" + "audioAdapter", (mHolder == null) + "visible");
                    //显示视图
                    mHolder.mWaveformView.setEnable(true);
                    mWaveListener.onWaveChoose(tag);
                    clickPosition = tag;
                    clickLinear = mHolder.mItemLayout;
                }
            }
        });
        // The waveform gets an Integer tag that the click handler casts back, and the label gets
        // "i" plus the position, which the progress listener finds with findViewWithTag.
        mHolder.mWaveformView.setTag(position);
        holder.pro_item.setTag("i"+position);
        loadGui(mData.get(position));
        // The waveform stays hidden until finishOpeningSoundFile or finish, reached through
        // ReadWaveFormFile, makes it visible.
        mHolder.mWaveformView.setVisibility(View.INVISIBLE);
        // The cache file is named with the decimal hashCode of the mp3 path inside the cache
        // directory, which is the same name DisplayWaveForm builds; a path hashing to -123 uses
        // the file "-123".
        File file = new File(MyApplication.getContext().getCacheDir(), mData.get(position).getMp3path().hashCode() + "");
        if (mData.get(position).mSoundFile != null) {
            LogUtils.e("tagaudioAdapter","finishOpeningSoundFile");
            finishOpeningSoundFile(mData.get(position),false);
        }else if(file.exists()){
            LogUtils.e("tagaudioAdapter","DisplayWaveForm");
            // finish reads and writes operationAudio's maxPos and end, so it is pointed at this
            // row while the cached heights load. It is restored afterwards only if a selection
            // existed; otherwise it stays on this row.
            AudioData selectedAudio=operationAudio;
            operationAudio=mData.get(position);
            DisplayWaveForm(mData.get(position).getMp3path().hashCode());
            if (selectedAudio != null) {
                operationAudio=selectedAudio;
            }
        } else {
            LogUtils.e("tagaudioAdapter","loadFromFile");
            loadFromFile(position);
        }
        // The left margin is audioTimeLeft minus start, which pushes the trimmed-off head to the
        // left so the visible start sits at audioTimeLeft. Example: audioTimeLeft 200 and start 50
        // give a margin of 150.
        RecyclerView.LayoutParams  linearParams=  (RecyclerView.LayoutParams ) mHolder.mLinearLayout.getLayoutParams();// 取控件当前的布局参数
        LogUtils.e("tag", "----- startpos:-----" + " linearMargin:" + (int)(mData.get(position).audioTimeLeft-mData.get(position).getStartPos()));
        linearParams.setMargins((int)mData.get(position).audioTimeLeft-mData.get(position).getStartPos(),0,0,0);
        mHolder.mLinearLayout.setLayoutParams(linearParams);

    }

    /**
     * Routes this waveform's touch and draw callbacks to the adapter and zeroes maxPos, so the
     * waveform source chosen afterwards must set the real maxPos before trap and the offset clamps
     * use it.
     */
    private void loadGui(AudioData audio) {
        mMarkerTopOffset = (int) (10 * mDensity);
        mMarkerBottomOffset = (int) (10 * mDensity);

        mHolder.mWaveformView.setListener(this);

        audio.setMaxPos(0);
        mLastDisplayedStartPos = -1;
        mLastDisplayedEndPos = -1;
        LogUtils.e("===========", "--------221-----------------updateDisplay--------------------");
        updateDisplay(audio);

    }
    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * 异步加载音频文件
     */
    private void loadFromFile(int position) {
        // Points operationAudio at this row so its path is decoded; the thread later points it at
        // the row the SoundFile reports.
        operationAudio=mData.get(position);
        mLoadingLastUpdateTime = getCurrentTime();
        mLoadingKeepGoing = true;


        // reportProgress runs on the decoding thread, so every label change is posted through
        // runOnUiThread and the label reference is kept between calls.
        final SoundFile.ProgressListener listener = new SoundFile.ProgressListener() {
            boolean isLoading;
            private TextView pro;
            // Digits before "%" in the label's current text. They let the label only move forward,
            // never back.
            String substring = "";

            @Override
            public boolean reportProgress(double fractionComplete, int tag) {
                long now = getCurrentTime();

                if (rview != null) {
                    if (pro!= null) {
                        LogUtils.e("tah","tah…"+tag+"---"+pro.getTag());
                    }
                    // On the first call the label is looked up by tag and posted as a visible
                    // "0%".
                    if (pro == null) {
                        pro = (TextView) rview.findViewWithTag("i"+ tag);
                        Activity activity1 = (Activity) mContext;
                        activity1.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (pro != null) {

                                    pro.setText("0%");
                                    pro.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    } else {
                        // Rows are recycled, so if the cached label no longer carries "i" plus
                        // this tag it is looked up again and may come back null.
                        if (!pro.getTag().equals("i"+ tag)){
                            pro = (TextView) rview.findViewWithTag("i"+ tag);
                        }
                    }
                    if (pro != null) {
                        LogUtils.e("tah","tahpro…"+tag+"---"+pro.getTag()+"=="+pro.getText());

                    }
                    if (pro != null) {

                        // Example: with the label at "45%" the substring is "45"; a report of 0.40
                        // gives 40, which is not above 45, so the text stays, while 0.50 writes
                        // "50%".
                        if (pro.getText() != null && pro.getText().toString().contains("%")) {
                            String add = (String) pro.getText();
                            substring = add.substring(0, add.indexOf("%"));
                        }
                        Activity activity = (Activity) mContext;
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                if (pro != null) {
                                    if (substring.equals("")) {
                                        pro.setText((int) (fractionComplete * 100) + "%");
                                    } else if (fractionComplete * 100 > Integer.valueOf(substring)) {
                                        pro.setText((int) (fractionComplete * 100) + "%");
                                    }
                                    // The label hides only when the fraction is exactly 1.0 and is
                                    // shown for every other value.
                                    if (fractionComplete == 1.0) {
                                         pro.setVisibility(View.GONE);
                                    }else {
                                        pro.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        };
                        activity.runOnUiThread(r);
                        // The 100 ms throttle only limits the timestamp update and the log; UI
                        // updates are posted on every call.
                        if (now - mLoadingLastUpdateTime > 100) {
                            LogUtils.e("tagaudio","1125");
                            mLoadingLastUpdateTime = now;
                        LogUtils.e("tag", (int) (fractionComplete * 100) + "%");
                    }

                }
            }

                return mLoadingKeepGoing;
            }
        };

        LogUtils.e("tagaudio",operationAudio.getMp3path());
        final File mFile=new File(operationAudio.getMp3path());
        // Load the sound file in a background thread
        mLoadSoundFileThread = new Thread() {

            @Override
            public void run() {
                try {
                    Log.e("tah","tah…"+"time440");
                    // Decodes off the UI thread; position travels with the SoundFile as its tag so
                    // the result can be stored on the right row.
                    SoundFile soundFile = SoundFile.create(mFile.getAbsolutePath(), listener, MsToPx, position);
                    Log.e("tah","tah…"+"time442");
                    // A null result ends the load: nothing is stored, no finishing step runs and
                    // the waveform stays hidden.
                    if (soundFile == null) {
                        return;
                    }
                    int tag = soundFile.getTag();
                    // The decoded file is cached on the AudioData, so the next bind of this row
                    // takes the in-memory path instead of decoding again.
                    mData.get(tag).mSoundFile = soundFile;
            operationAudio=mData.get(tag);

            LogUtils.e("tagaudio","ifnull==="+(operationAudio.mSoundFile == null));
            if (operationAudio.mSoundFile == null) {
                return;
            }
            if (mHolder != null) {
                LogUtils.e("tagaudioAdapter","load audio File SUCCESS"+mHolder.mWaveformView.getTag());
                ((Activity) mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clears the previous selection's views on the UI thread, since views may
                        // only be touched there.
                        clearStatus();
                    }
                });
                LogUtils.e("tagaudioAdapter","load audio File SUCCESS");

            }
                    Activity activity = (Activity) mContext;
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            LogUtils.e("tagvisisble",418+"");
                            scrollInsert(tag);
                        }
                    });

                    // After 500 ms, which gives scrollInsert time to lay out the row, the holder
                    // for this position replaces mHolder. Clicks stay blocked until
                    // finishOpeningSoundFile sets waveclickable back to true.
                    Runnable hold = new Runnable() {
                        @Override
                        public void run() {
                            mHolder = ((audioHolder) rview.findViewHolderForAdapterPosition(tag));
                        }
                    };
                    waveclickable=false;
                    mHandler.postDelayed(hold, 500);
        } catch (final Exception e) {
            e.printStackTrace();
            return;
        }

        if (mLoadingKeepGoing) {


            // Posted after hold with the same 500 ms delay, so it runs once mHolder points at the
            // decoded row. With load set to true, the end is reset from maxPos.
            Runnable finishRunnable=new Runnable() {
                public void run() {

                    finishOpeningSoundFile(mData.get(position),true);

                    ((FliterAndCutActivity_exo)mContext).clickableWithdraw();
                }
            };
            mHandler.postDelayed(finishRunnable,500);
        }
    }
        };
        mLoadSoundFileThread.start();
    }
    /**
     * tag is the path's hashCode, which makes this the cache file that onBindViewHolder checked
     * for.
     */
    public void DisplayWaveForm(int tag) {
        File descFile = new File(MyApplication.getContext().getCacheDir(), tag + "");
        LogUtils.e("tagpath",descFile.getAbsolutePath());
        ReadWaveFormFile(descFile, 1f);

    }

    /**
     * The file must hold a JSON array of numbers. If the file is absent, nothing happens and the
     * waveform stays hidden.
     */
    public final void ReadWaveFormFile(File wavedesc, Float videolen) {
        if (wavedesc.exists()) {
            FileInputStream is = null;
            try {
                is = new FileInputStream(wavedesc.getAbsolutePath());
                // The lines are joined without their line breaks before the text is parsed as a
                // JSON array.
                StringBuffer result = new StringBuffer("");
                BufferedReader br = new BufferedReader(new InputStreamReader(is));
                String str;
                while ((str = br.readLine()) != null) {
                    result.append(str);
                }
                br.close();
                is.close();
                JSONArray array = new JSONArray(result.toString());
                LogUtils.e("tagarray",array.length()+"length"+"---");
                // Replaces the heights of mHolder's waveform wholesale; setSound and then finish
                // recompute heights, maxPos and end from them.
                mHolder.mWaveformView.mHeights = new double[array.length()];
                for (int i1 = 0; i1 < array.length(); i1++) {
                    mHolder.mWaveformView.mHeights[i1] = array.getDouble(i1);

                }
                mHolder.mWaveformView.setSound();
                finish();
                mHolder.mWaveformView.invalidate();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Scrolls only when the row lies outside the visible range. With no visible items both lookups
     * return -1, and any position of 0 or more scrolls. The layout manager must be a
     * LinearLayoutManager.
     */
    public void scrollInsert(int tag) {
        LinearLayoutManager layoutManager = ((LinearLayoutManager) rview.getLayoutManager());
        if (layoutManager != null) {
            int firstpos=layoutManager.findFirstVisibleItemPosition();
            int lastpos=layoutManager.findLastVisibleItemPosition();
            LogUtils.e("tagvisisble","scroll");
            if(tag < firstpos||tag > lastpos){
                rview.scrollToPosition(tag);
            }
        }
    }

    /**
     * Monotonic milliseconds taken from nanoTime; 2,500,000,000 ns gives 2500.
     */
    private long getCurrentTime() {
        return System.nanoTime() / 1000000;
    }

    /**
     * Finishes the cached-heights path: it shows the waveform, sets operationAudio's maxPos from
     * the heights, and sets the end to maxPos when it is 0 or beyond maxPos. Unlike
     * finishOpeningSoundFile, it leaves the waveform width as it is.
     */
    private void finish() {
        mHolder.mWaveformView.setVisibility(View.VISIBLE);
        mHolder.mWaveformView.recomputeHeights(mDensity);
        operationAudio.setMaxPos(mHolder.mWaveformView.maxPos());
        LogUtils.e("tag",operationAudio.getMaxPos()+"----:"+mHolder.mWaveformView.maxPos()+"---:"+mHolder.mWaveformView.mHeights.length);
        mLastDisplayedStartPos = -1;
        mLastDisplayedEndPos = -1;

        mTouchDragging = false;

        mOffset = 0;
        mOffsetGoal = 0;
        mFlingVelocity = 0;
        if (operationAudio.getEndPos() == 0 || operationAudio.getEndPos() > operationAudio.getMaxPos()) {
            LogUtils.e("finishsetEndPos",operationAudio.getEndPos() + "---<>"+operationAudio.getMaxPos());

            operationAudio.setEndPos(operationAudio.getMaxPos());
        }
        updateDisplay(operationAudio);
        waveclickable=true;
    }

    /**
     * Does nothing when mHolder is null. With load true, meaning a fresh decode, resetPositions
     * derives the end and width from maxPos; otherwise the saved start and end are kept and the
     * width becomes end minus start.
     */
    private void finishOpeningSoundFile(AudioData audio,boolean load) {
        if(mHolder!=null) {
            mHolder.mWaveformView.setSoundFile(audio.mSoundFile);
            mHolder.mWaveformView.setVisibility(View.VISIBLE);

            mHolder.pro_item.setVisibility(View.GONE);

            mHolder.mWaveformView.recomputeHeights(mDensity);

            audio.setMaxPos(mHolder.mWaveformView.maxPos());

            mLastDisplayedStartPos = -1;
            mLastDisplayedEndPos = -1;
            mTouchDragging = false;
            mOffset = 0;
            mOffsetGoal = 0;
            mFlingVelocity = 0;
            // Clamping before the width is computed keeps the waveform from being wider than
            // maxPos allows.
            if (audio.getEndPos() > audio.getMaxPos())
                audio.setEndPos(audio.getMaxPos());
            if (load) {
                resetPositions(audio);
            } else {
                if (audio.getEndPos() == 0) {
                    audio.setEndPos(audio.getMaxPos());
                }
                audio.setStartPos(audio.getStartPos());
                audio.setEndPos(audio.getEndPos());
                ViewGroup.LayoutParams params = mHolder.mWaveformView.getLayoutParams();
                // E.g. end 40 and start 10 give a width of 30.
                params.width = (audio.getEndPos() - audio.getStartPos());
                LogUtils.e("tag", "----- startpos:-----" + " linearMargin488:" + (audio.getEndPos() - audio.getStartPos()));
                mHolder.mWaveformView.setLayoutParams(params);
            }
            // Applies the clamp again to the end that resetPositions just recomputed.
            if (audio.getEndPos() > audio.getMaxPos())
                audio.setEndPos(audio.getMaxPos());
            LogUtils.e("===========", "--------514-----------------updateDisplay--------------------");
            updateDisplay(audio);
            waveclickable=true;
        }
    }
    /**
     * Sets the end to secondsToPixels of maxPos and sizes the waveform to end minus start; for
     * example, end 600 and start 0 give a width of 600.
     */
    private void resetPositions(AudioData audio) {
        audio.setEndPos(mHolder.mWaveformView.secondsToPixels(audio.getMaxPos()));
        ViewGroup.LayoutParams params = mHolder.mWaveformView.getLayoutParams();
        params.width =(audio.getEndPos()-audio.getStartPos());
        mHolder.mWaveformView.setLayoutParams(params);

    }
    /**
     * Synchronized on the adapter. It pushes the positions to mHolder's waveform and then places
     * both markers by left margin. startX is start minus offset and inset; with both at 0, start
     * 100 gives a margin of 100 plus 17 dp in pixels. A marker that would end left of 0 is hidden
     * and placed at X 0.
     */
    private synchronized void updateDisplay(AudioData audio) {
        LogUtils.e("===========","-------------------------updateDisplay--------------------");
        if(mData.size()>0) {
            LogUtils.e("tag", "mAudioList.---------x：---" + audio.getStartPos() + "--" + audio.getEndPos() + "--" + mOffset);
        }
        mHolder.mWaveformView.setParameters(audio.getStartPos(), audio.getEndPos(),audio.audioTimeLeft, mOffset,audio.getaudioName());
        mHolder.mWaveformView.invalidate();
        mHolder.mWaveformView.requestLayout();
        mHolder.startMarker.setContentDescription(
                mContext.getResources().getText(R.string.start_marker) + " " + formatTime(audio.getStartPos()));
        mHolder.endmarker.setContentDescription(
                mContext.getResources().getText(R.string.end_marker) + " " + formatTime(audio.getEndPos()));
        int startX = audio.getStartPos() - mOffset - mMarkerLeftInset;
        if (startX + mHolder.startMarker.getWidth() >= 0) {
            // Alpha is restored in a posted runnable, and the flag flips there too, so calls made
            // before it runs each post one more.
            if (!mStartVisible) {
                // Delay this
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        mStartVisible = true;
                        mHolder.startMarker.setAlpha(1f);
                    }
                }, 0);
            }
        } else {
            if (mStartVisible) {
                mHolder.startMarker.setAlpha(0f);
                mStartVisible = false;
            }
            startX = 0;
        }

        // Puts the end marker's right edge at the end position; its left margin then adds 53 dp in
        // pixels.
        int endX = audio.getEndPos() - mOffset - mHolder.endmarker.getWidth() + mMarkerRightInset;

        if (endX + mHolder.endmarker.getWidth() >= 0) {
            if (!mEndVisible) {
                // Delay this
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        mEndVisible = true;
                        mHolder.endmarker.setAlpha(1f);
                    }
                }, 0);
            }
        } else {
            if (mEndVisible) {
                mHolder.endmarker.setAlpha(0f);
                mEndVisible = false;
            }
            endX = 0;
        }

        RelativeLayout.LayoutParams paramsStart =
                new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext,18),DisplayUtil.dip2px(mContext,30));
        LogUtils.e("tag","startX"+startX+"--》"+getDimensionInPixel(mContext,42)+"--"+(startX-getDimensionInPixel(mContext,42)));

        paramsStart.setMargins(startX+ DisplayUtil.dip2px(mContext,17), 0, 0,0);

        mHolder.startMarker.setLayoutParams(paramsStart);

        RelativeLayout.LayoutParams paramsEnd =
                new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext,18), DisplayUtil.dip2px(mContext,30));

        paramsEnd.setMargins(endX+ DisplayUtil.dip2px(mContext,53), 0,  0, 0);


        mHolder.endmarker.setLayoutParams(paramsEnd);

        // Catching the goal up to the offset stops waveformDraw from redrawing again.
        mOffsetGoal = mOffset;



    }

    /**
     * Performs the same placement on the views found inside the given row layout, so marker
     * callbacks redraw the selected row even when mHolder points elsewhere. It shares
     * mStartVisible and mEndVisible with the other overload, so one pair of flags serves all rows.
     */
    private synchronized void updateDisplay(AudioData audio, View linearLayout) {
        LogUtils.e("===========","-------------------------updateDisplay--------------------");
        if(mData.size()>0) {
            LogUtils.e("tagview", "mAudioList.---------x：---" + audio.getStartPos() + "--" + audio.getEndPos() + "--" + mOffset);
        }
        WaveformView mWave=(WaveformView)linearLayout.findViewById(R.id.waveform_1);
        MarkerView mstartmarker=(MarkerView) linearLayout.findViewById(R.id.startmarker);
        MarkerView mendmarker=(MarkerView)linearLayout.findViewById(R.id.endmarker);
        mWave.setParameters(audio.getStartPos(), audio.getEndPos(),audio.audioTimeLeft, mOffset,audio.getaudioName());
        mWave.invalidate();
        mWave.requestLayout();
        mstartmarker.setContentDescription(
                mContext.getResources().getText(R.string.start_marker) + " " + formatTime(audio.getStartPos()));
        mendmarker.setContentDescription(
                mContext.getResources().getText(R.string.end_marker) + " " + formatTime(audio.getEndPos()));
        int startX = audio.getStartPos() - mOffset - mMarkerLeftInset;
        if (startX + mstartmarker.getWidth() >= 0) {
            if (!mStartVisible) {
                // Delay this
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        mStartVisible = true;
                        mstartmarker.setAlpha(1f);
                    }
                }, 0);
            }
        } else {
            if (mStartVisible) {
                mstartmarker.setAlpha(0f);
                mStartVisible = false;
            }
            startX = 0;
        }

        int endX = audio.getEndPos() - mOffset - mendmarker.getWidth() + mMarkerRightInset;

        if (endX + mendmarker.getWidth() >= 0) {
            if (!mEndVisible) {
                // Delay this
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        mEndVisible = true;
                        mendmarker.setAlpha(1f);
                    }
                }, 0);
            }
        } else {
            if (mEndVisible) {
                mendmarker.setAlpha(0f);
                mEndVisible = false;
            }
            endX = 0;
        }

        RelativeLayout.LayoutParams paramsStart =
                new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext,18),DisplayUtil.dip2px(mContext,30));
        LogUtils.e("tag","startX"+startX+"--》"+getDimensionInPixel(mContext,42)+"--"+(startX-getDimensionInPixel(mContext,42)));

        paramsStart.setMargins(startX+ DisplayUtil.dip2px(mContext,17), 0, 0,0);

        mstartmarker.setLayoutParams(paramsStart);

        RelativeLayout.LayoutParams paramsEnd =
                new RelativeLayout.LayoutParams(DisplayUtil.dip2px(mContext,18), DisplayUtil.dip2px(mContext,30));

        paramsEnd.setMargins(endX+ DisplayUtil.dip2px(mContext,53), 0,  0, 0);


        mendmarker.setLayoutParams(paramsEnd);

        mOffsetGoal = mOffset;



    }










    /**
     * Converts through mHolder's waveform even when another row is being drawn, and returns an
     * empty string until that waveform is initialized.
     */
    private String formatTime(int pixels) {
        if (mHolder.mWaveformView != null && mHolder.mWaveformView.isInitialized()) {
            return formatDecimal(mHolder.mWaveformView.pixelsToSeconds(pixels));
        } else {
            return "";
        }
    }
    /**
     * COMPLEX_UNIT_PX returns the value unchanged, so 42 gives 42; it is only used in logs.
     */
    public static int getDimensionInPixel(Context context, int paramInt) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, paramInt, context.getResources().getDisplayMetrics());
    }
    /**
     * Rounds half up to two decimals. 3.456 gives whole 3 and frac 46, so "3.46"; 2.04 gives frac
     * 4, so "2.04"; 1.996 rounds frac to 100, which carries into "2.00".
     */
    private String formatDecimal(double x) {
        int xWhole = (int) x;
        int xFrac = (int) (100 * (x - xWhole) + 0.5);

        if (xFrac >= 100) {
            xWhole++; // Round up
            xFrac -= 100; // Now we need the remainder after the round up
            if (xFrac < 10) {
                xFrac *= 10; // e.g. 8 -> 80
            }
        }
        if (xFrac < 10) {
            return xWhole + ".0" + xFrac;
        } else {
            return xWhole + "." + xFrac;
        }
    }


    /**
     * Positions snapshotted at touch start; drags add the finger delta to these, not to the live
     * values.
     */
    private int mTouchInitialStartPos;
    private int mTouchInitialEndPos;

    @Override
    public void markerTouchStart(MarkerView marker, float deltaX) {
        mTouchDragging = true;
        mTouchStart = deltaX;
        mTouchInitialStartPos = operationAudio.getStartPos();
        mTouchInitialEndPos = operationAudio.getEndPos();
    }

    @Override
    public void markerTouchMove(MarkerView marker, float deltaX) {
        float delta = deltaX - mTouchStart;


        if ((clickLinear != null) && (marker == (clickLinear.findViewById(R.id.startmarker)))) {
            LogUtils.e("tagMoveMark","==end=="+ operationAudio.getEndPos()+"==start=="+operationAudio.getStartPos()+"==MsToPx=="+MsToPx/10);
             int marks = trap((int) (mTouchInitialStartPos + delta));
            // The start is capped at end minus MsToPx/10; with MsToPx 117 and end 300, it can go
            // no higher than 288.
            if (marks > (operationAudio.getEndPos() - MsToPx / 10)) {
                marks=(int) (operationAudio.getEndPos() - MsToPx / 10);

            }

            // Keeps the row's shifted left edge at 0 or more. Example: audioTimeLeft 20, initial
            // start 50 and a drag of -40 give marks 10; 20 + 10 - 50 is below 0, so the start
            // becomes 50 - 20 = 30.
            if(operationAudio.audioTimeLeft+marks-mTouchInitialStartPos<0){

                LogUtils.e("tagMoveMark111111111",operationAudio.getStartPos()+"tag"+"f>>"+(operationAudio.audioTimeLeft+marks-mTouchInitialStartPos));

                operationAudio.setStartPos((int)-(operationAudio.audioTimeLeft-mTouchInitialStartPos));
            }else {
                LogUtils.e("tagMoveMark999999",operationAudio.getStartPos()+"tag"+"f>>"+(operationAudio.audioTimeLeft+marks-mTouchInitialStartPos));

                operationAudio.setStartPos(marks);
            }
            LogUtils.e("tagMoveMark",operationAudio.getStartPos()+"tag"+"f>>"+(operationAudio.audioTimeLeft+marks-mTouchInitialStartPos));

        } else {
            operationAudio.setEndPos(trap((int) (mTouchInitialEndPos + delta)));
            LogUtils.e("tagMoveMark","==end=="+ operationAudio.getEndPos()+"==start=="+operationAudio.getStartPos()+"==MsToPx=="+MsToPx/10);
            // The end is raised to at least start plus the gap, after trap, so it can exceed
            // maxPos when the start is near maxPos.
            if (operationAudio.getEndPos() < (operationAudio.getStartPos() + MsToPx / 10)) {
                operationAudio.setEndPos((int) (operationAudio.getStartPos() + MsToPx / 10));
                LogUtils.e("tagMoveMark","==end=="+ operationAudio.getEndPos());

            }
        }

        LogUtils.e("===========", "--------818-----------------updateDisplay--------------------");

        if(clickLinear!=null){
        updateDisplay(operationAudio,clickLinear);}

    }

    @Override
    public void markerTouchEnd(MarkerView marker) {
        mHandler.removeCallbacks(l);
        mHandler.removeCallbacks(r);
        mHandler.removeCallbacks(ladd);
        mHandler.removeCallbacks(radd);

        mTouchDragging = false;
        if (clickLinear != null) {
            if (marker == (clickLinear.findViewById(R.id.startmarker))) {
                LogUtils.e("tagLeft","----"+(operationAudio.getStartPos()-mTouchInitialStartPos));
                operationAudio.audioTimeLeft += operationAudio.getStartPos() - mTouchInitialStartPos;
                mWaveListener.onMarkChangeLeft(operationtag,mTouchInitialStartPos);//单点移动左黄线但不移动波形图start变化地方
                setOffsetGoalStart();
                LogUtils.e("tag836", "mAudioList.left:" + (int) mData.get(0).audioTimeLeft+"start:" + mData.get(0).getStartPos()+"margin:" + ((int) mData.get(0).audioTimeLeft-mData.get(0).getStartPos())+"end:"+mData.get(0).getEndPos() );
            } else {
                mWaveListener.onMarkChangeRight(operationtag,mTouchInitialEndPos);//单点移动右黄线end变化地方
                setOffsetGoalEnd();
            }
        }
    }

    @Override
    public void markerLeft(MarkerView marker, int velocity) {
        mKeyDown = true;
        if (clickLinear != null) {
            if (marker == (clickLinear.findViewById(R.id.startmarker))) {
                operationAudio.setStartPos(trap(operationAudio.getStartPos() - velocity));
                setOffsetGoalStart();
            }
            if (marker == (clickLinear.findViewById(R.id.endmarker))) {
                if (operationAudio.getEndPos() == operationAudio.getStartPos()) {
                    operationAudio.setStartPos(trap(operationAudio.getStartPos() - velocity));
                    operationAudio.setEndPos(operationAudio.getStartPos());
                } else {
                    operationAudio.setEndPos(trap(operationAudio.getEndPos() - velocity));
                }
                setOffsetGoalEnd();
            }
            LogUtils.e("tag866", "mAudioList.left:" + (int) mData.get(0).audioTimeLeft+"start:" + mData.get(0).getStartPos()+"margin:" + ((int) mData.get(0).audioTimeLeft-mData.get(0).getStartPos())+"end:"+mData.get(0).getEndPos() );
            LogUtils.e("===========", "--------873-----------------updateDisplay--------------------");
            updateDisplay(operationAudio,clickLinear);
        }
    }

    @Override
    public void markerRight(MarkerView marker, int velocity) {
        mKeyDown = true;
        if (clickLinear != null) {
            if (marker == (clickLinear.findViewById(R.id.startmarker))) {
                operationAudio.setStartPos(operationAudio.getStartPos() + velocity);
                if (operationAudio.getStartPos() > operationAudio.getMaxPos()) {
                    operationAudio.setStartPos(operationAudio.getMaxPos());
                }
                setOffsetGoalStart();
            }
            if (marker == (clickLinear.findViewById(R.id.endmarker))) {
                operationAudio.setEndPos(operationAudio.getEndPos() + velocity);
                if (operationAudio.getEndPos() > operationAudio.getMaxPos()) {
                    operationAudio.setEndPos(operationAudio.getMaxPos());
                }
                setOffsetGoalEnd();
            }
            LogUtils.e("===========", "--------899-----------------updateDisplay--------------------");
            updateDisplay(operationAudio,clickLinear);
        }
    }

    @Override
    public void markerKeyUp() {
        mKeyDown = false;
        LogUtils.e("===========", "--------909-----------------updateDisplay--------------------");
        if (clickLinear != null) {
            updateDisplay(operationAudio,clickLinear);
        }
    }

    /**
     * External update of a row's start and left position. It does nothing, including to the data,
     * when the row has no holder on screen. The offset goal is then computed from operationAudio's
     * end, whichever audio that currently is.
     */
    public void setMarkLeft(int startPos, float audioTimeLeft, int position) {
        mHolder = ((audioHolder) rview.findViewHolderForAdapterPosition(position));
        LogUtils.e("tag", "----- startpos:" + position + "----- linearMargin:" + position + "--delay：" + startPos);
        if (mHolder != null) {
            mData.get(position).setStartPos(startPos);
            mData.get(position).audioTimeLeft = audioTimeLeft;
            setOffsetGoalEnd();
            LogUtils.e("===========", "--------921-----------------updateDisplay--------------------");
            updateDisplay(mData.get(position));
        }
    }

    /**
     * Like setMarkLeft but for the end: it does nothing off screen, and the offset goal uses
     * operationAudio's start.
     */
    public void setMarkRight(int endPos, int position) {
        mHolder = ((audioHolder) rview.findViewHolderForAdapterPosition(position));
        if (mHolder != null) {
            mData.get(position).setEndPos(endPos);
            setOffsetGoalStart();
            LogUtils.e("===========", "--------932-----------------updateDisplay--------------------");
            updateDisplay(mData.get(position));
        }
    }

    /**
     * Shifts the row's item layout by distance and recomputes audioTimeLeft as margin plus start,
     * matching the formula used at bind time. Example: margin 150, distance 30 and start 50 give
     * 230. operationAudio is repointed even when the holder is missing.
     */
    public void moveWaveform(float distance, int position) {
        operationAudio = mData.get(position);
        mHolder = ((audioHolder) rview.findViewHolderForAdapterPosition(position));
        LogUtils.e("tag", (mHolder == null) + "???");
        if (mHolder != null) {
            RelativeLayout.LayoutParams itemParams = (RelativeLayout.LayoutParams) mHolder.mItemLayout.getLayoutParams();
            itemParams.leftMargin = (int) (itemParams.leftMargin + distance);
            mHolder.mItemLayout.setLayoutParams(itemParams);
            mData.get(position).audioTimeLeft = itemParams.leftMargin + mData.get(position).getStartPos();
        }
    }

    @Override
    public void markerFocus(MarkerView marker) {
        mKeyDown = false;
        if (marker == mHolder.startMarker) {
            setOffsetGoalStartNoUpdate();
        } else {
            setOffsetGoalEndNoUpdate();
        }

        // Delay updating the display
        mHandler.postDelayed(new Runnable() {
            public void run() {
                LogUtils.e("===========", "--------979-----------------updateDisplay--------------------");
                updateDisplay(operationAudio);
            }
        }, 100);
    }

    /**
     * Clamps to 0..operationAudio's maxPos; with maxPos 600, -5 gives 0 and 700 gives 600. While
     * maxPos is 0, every position becomes 0.
     */
    private int trap(int pos) {
        if (pos < 0){
            return 0;
}
        if (pos > operationAudio.getMaxPos())
            return operationAudio.getMaxPos();
        return pos;
    }
    private void setOffsetGoalEndNoUpdate() {

        setOffsetGoalNoUpdate(operationAudio.getEndPos()- mWidth /2);

    }

    private void setOffsetGoalStartNoUpdate() {
        setOffsetGoalNoUpdate(operationAudio.getStartPos() - mWidth / 2);
    }

    private void setOffsetGoalEnd() {
        setOffsetGoal(operationAudio.getEndPos()- mWidth /2);
    }

    private void setOffsetGoalStart() {
        setOffsetGoal(operationAudio.getStartPos() - mWidth / 2);
    }

    /**
     * Sets the goal and then redraws operationAudio through mHolder.
     */
    private void setOffsetGoal(int i) {
        setOffsetGoalNoUpdate(i);
        LogUtils.e("===========", "--------1001-----------------updateDisplay--------------------");
        updateDisplay(operationAudio);
    }

    /**
     * Ignored while a drag is in progress. Otherwise the goal is capped so that goal plus half the
     * width stays within maxPos, then floored at 0. Example: maxPos 600, width 400 and 500 give
     * 400; with maxPos 100 the result is -100, which becomes 0.
     */
    private void setOffsetGoalNoUpdate(int offset) {
        if (mTouchDragging) {
            return;
        }

        mOffsetGoal = offset;
        if (mOffsetGoal + mWidth / 2 > operationAudio.getMaxPos()) {
            mOffsetGoal = operationAudio.getMaxPos()- mWidth / 2;
        }
        if (mOffsetGoal < 0) mOffsetGoal = 0;
        LogUtils.e("tag","changemoffSETGOAL");
    }


    @Override
    public void markerDraw() {
    }

    @Override
    public void markerEnter(MarkerView marker) {
    }
    /*
     * WaveformListener
     */

    @Override
    public void waveformTouchStart(float x) {
        if((clickLinear != null)){

        mTouchDragging = true;
        mTouchStart = x;
        mTouchStart = x;
        RelativeLayout.LayoutParams linearParams =  (RelativeLayout.LayoutParams)(clickLinear.getLayoutParams());
        mTouchInitialOffset = linearParams.leftMargin;//得到linearLayout的左边距
        mFlingVelocity = 0;
        mWaveformTouchStartMsec = getCurrentTime();
        LogUtils.e("tag=====waveformTouchStart",mTouchStart+"---》"+x+"--->"+(mTouchStart-x));
    }
    }

    @Override
    public void waveformTouchMove(float x) {
        if((clickLinear != null)){
        LogUtils.e("tag=====waveformTouchMove",mTouchStart+"---》"+x+"--->"+(mTouchStart-x));
        RelativeLayout.LayoutParams linearParams =  (RelativeLayout.LayoutParams)(clickLinear.getLayoutParams());
        float temp=x-mTouchStart;
        LogUtils.e("tag=====wave",temp+"==="+linearParams.leftMargin);
        if((int) (mTouchInitialOffset + temp)+operationAudio.getStartPos()<0){
            linearParams.setMargins(-operationAudio.getStartPos(),0,0,0);
        }else{
            linearParams.setMargins((int) (mTouchInitialOffset + temp),0,0,0);
        }

        clickLinear.setLayoutParams(linearParams);
        }
    }

    @Override
    public void waveformTouchEnd() {
        if (clickLinear != null) {
            mTouchDragging = false;
            mOffsetGoal = mOffset;
            mFlingVelocity = 0;
            RelativeLayout.LayoutParams  linearParams =(RelativeLayout.LayoutParams )(clickLinear.getLayoutParams());
            float init_audio=operationAudio.audioTimeLeft;
            operationAudio.audioTimeLeft=linearParams.leftMargin+operationAudio.getStartPos();
            mWaveListener.onWaveChange(operationtag,init_audio);//移动某波形

        }
    }

    @Override
    public void waveformDraw() {
        if(clickLinear!=null){
        mWidth = clickLinear.findViewById(R.id.waveform_1).getMeasuredWidth();}
        if (mOffsetGoal != mOffset && !mKeyDown){
            LogUtils.e("tag","mod"+mOffsetGoal+"--off>"+mOffset+"--down>"+mKeyDown);
            LogUtils.e("===========", "--------09-----------------updateDisplay--------------------");

            updateDisplay(operationAudio);}
        else if (mIsPlaying) {
            LogUtils.e("===========", "---------------15----------updateDisplay--------------------");
            updateDisplay(operationAudio);
        } else if (mFlingVelocity != 0 && !mTouchDragging) {
            LogUtils.e("===========", "-----------------------20--updateDisplay--------------------");
            updateDisplay(operationAudio);

        }
    }

    @Override
    public void waveformScroll(float x) {
    }


    /**
     * Looks up a row's views once; mItemLayout becomes clickLinear when the row is tapped, and
     * mLinearLayout's RecyclerView margin holds the audioTimeLeft minus start offset.
     */
    public class audioHolder extends RecyclerView.ViewHolder {
        WaveformView mWaveformView;
        MarkerView endmarker;
        MarkerView startMarker;
        View top;
        View bottom;
        RelativeLayout mItemLayout;
        RelativeLayout mLinearLayout;
        TextView name;
        TextView pro_item;



        public audioHolder(@NonNull View itemView) {
            super(itemView);
            mWaveformView = itemView.findViewById(R.id.waveform_1);
            endmarker = itemView.findViewById(R.id.endmarker);
            startMarker = itemView.findViewById(R.id.startmarker);
            top = itemView.findViewById(R.id.viewtop);
            bottom = itemView.findViewById(R.id.viewBottom);
       mLinearLayout=itemView.findViewById(R.id.linear_wave);
            mItemLayout=itemView.findViewById(R.id.wave_mark_item);
            pro_item = itemView.findViewById(R.id.pro_item_textq);
        }


    }



    //布局回调（选中波形，波形滑动，左/右黄线变化）
    public interface WaveListener {

        /**
         * Receives the adapter position of the tapped waveform.
         */
        public void onWaveChoose(int tag);

        /**
         * Receives the row position and its audioTimeLeft from before the drag; the new value is
         * already stored on the AudioData.
         */
        public void onWaveChange(int tag,float time);

        /**
         * Receives the row position and the start from before the drag; the new start and the
         * shifted audioTimeLeft are already stored.
         */
        public void onMarkChangeLeft(int tag,float time);

        /**
         * Receives the row position and the end from before the drag; the new end is already
         * stored.
         */
        public void onMarkChangeRight(int tag,float time);


    }
}
