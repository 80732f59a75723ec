/*
 * RecyclerView adapter that draws rows of audio waveform clips. Each row position maps to a list
 * of indices into mData, and each index becomes a WaveformLinear placed in the row's
 * RelativeLayout at a left margin taken from that clip's data. Clicking a clip makes it the
 * current selection (clickLinear and clickPosition), which the mark, split and clear methods then
 * act on. setMarkRight and addSplit dereference clickLinear, so a clip must be selected before
 * they are called. Choice events go to the WaveListener.
 */
package com.zenvatec.coveer.cut;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.coveer.R;
import com.zenvatec.coveer.audio.AudioData;
import com.zenvatec.coveer.audio.WaveformLinear;
import com.zenvatec.coveer.audio.WaveformView;
import com.zenvatec.coveer.modetools.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AudioItemAdapter extends RecyclerView.Adapter<AudioItemAdapter.AudioHolder> {

    private Context mContext;
    private List<AudioData> mData;
    /**
     * Holds 39 dp converted to pixels once, at construction.
     */
    private float MsToPx;
    /**
     * One inner list per row, holding indices into mData; getItemCount is the number of rows.
     */
    public ArrayList<ArrayList<Integer>> mAudioArray;
    /**
     * Starts at -1, becomes -3 after clearLast, -2 after clearStatus, and otherwise holds the
     * mData index of the clicked clip.
     */
    public int clickPosition=-1;
    private float mDensity;
    private WaveListener mWaveListener;
    /**
     * Last holder bound; setMarkLeft does nothing until at least one row has been bound.
     */
    private AudioHolder mHolder;
    public WaveformLinear clickLinear;
    private boolean mKeyDown;
    public AudioItemAdapter(Context context, List<AudioData> data,
                            ArrayList<ArrayList<Integer>> audioDataArray,
                            float density, WaveListener waveListener,
                            RecyclerView recyclerView) {
        this.mContext = context;
        this.mData = data;
        this.MsToPx  = DisplayUtil.dip2px(context,39);
        this.mAudioArray = audioDataArray;
        this.mDensity = density;
        this.mKeyDown = false;
        this.mWaveListener = waveListener;
    }
    @Override
    public AudioHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.video_editor,
                parent, false);
        return new AudioHolder(v);
    }

    @Override
    public void onBindViewHolder(AudioHolder holder, int position) {
        mHolder = holder;
        ArrayList<Integer> audioIndexs = mAudioArray.get(position);
        // Recycled holders still carry the previous row's clips; without clearing, old and new
        // waveforms would stack in the same layout.
        mHolder.mLinearLayout.removeAllViews();
        for (int j = 0; j < audioIndexs.size(); j++) {
            LogUtils.e("tag","j<><><>"+audioIndexs.size());

            addItem(audioIndexs.get(j), mHolder.mLinearLayout);

        }
    }

    @Override
    public int getItemCount() {
        return mAudioArray.size();
    }

    public class AudioHolder extends RecyclerView.ViewHolder{
        RelativeLayout mLinearLayout;
        public AudioHolder(View itemView) {
            super(itemView);
            mLinearLayout = (RelativeLayout)itemView.findViewById(R.id.linear_wave);
        }
    }


    public interface WaveListener {
        public void onMarkChangeLeft(float delay, int position);
        public void onMarkChangeRight(float delay, int position);
        public void onWaveChoose(int position);
        public void onWaveChange(float delta, int position);
    }

    /**
     * May return a negative sentinel (-1, -2 or -3) when nothing is selected.
     */
    public int getClickIndex() {
        LogUtils.e("tag","clickIndex"+(clickLinear==null)+"position:"+clickPosition);
        return clickPosition;
    }


    /**
     * Deselects only when the selected clip's end marker is visible. In that case it disables the
     * waveform, hides the markers and bars, and sets -3. Otherwise clickLinear is left as it was.
     */
    public void clearLast() {
        if (clickLinear!=null) {
            if (clickLinear.findViewById(R.id.endmarker).getVisibility() == View.VISIBLE) {
                WaveformView mWaveView =
                        (WaveformView) clickLinear.findViewById(R.id.waveform_1);
                mWaveView.setEnable(false);
                clickLinear.findViewById(R.id.endmarker).setVisibility(View.INVISIBLE);
                clickLinear.findViewById(R.id.startmarker).setVisibility(View.INVISIBLE);
                clickLinear.findViewById(R.id.viewtop).setVisibility(View.INVISIBLE);
                clickLinear.findViewById(R.id.viewBottom).setVisibility(View.INVISIBLE);

                clickPosition=-3;
                clickLinear= null;
            }
        }

    }


    /**
     * Same deselection as clearLast but records -2, letting getClickIndex callers tell the two
     * paths apart.
     */
    public void clearStatus() {
        if (clickLinear!=null) {
            if (clickLinear.findViewById(R.id.endmarker).getVisibility() == View.VISIBLE) {
                WaveformView mWaveView =
                        (WaveformView) clickLinear.findViewById(R.id.waveform_1);
                mWaveView.setEnable(false);
                clickLinear.findViewById(R.id.endmarker).setVisibility(View.INVISIBLE);
                clickLinear.findViewById(R.id.startmarker).setVisibility(View.INVISIBLE);
                clickLinear.findViewById(R.id.viewtop).setVisibility(View.INVISIBLE);
                clickLinear.findViewById(R.id.viewBottom).setVisibility(View.INVISIBLE);

                clickPosition=-2;
                clickLinear= null;
            }
        }
    }
    public void removeStatus() {

        }

    /**
     * clickIndex should be the mData index of clickLinear; the clip's data is updated first so
     * upadateDis redraws from the new start position and offset.
     */
    public void setMarkLeft(int audioTimeLeft, float audioTimeLastLeft, int clickIndex) {
        if (mHolder!=null) {
            mData.get(clickIndex).setStartPos(audioTimeLeft);
            mData.get(clickIndex).audioTimeLeft =audioTimeLastLeft;
            LogUtils.e("===========","--------921-----------------updateDisplay--------------------");
            clickLinear.upadateDis(mData.get(clickIndex));


        }

    }

    /**
     * Unlike setMarkLeft there is no holder check; clickLinear must be non-null.
     */
    public void setMarkRight(int audioTimeRight, int clickIndex) {
        mData.get(clickIndex).setEndPos(audioTimeRight);
        clickLinear.setMarkRight(mData.get(clickIndex));
    }

    public void moveWaveform(WaveformLinear leftlinear, float distance, int clickIndex) {
        LogUtils.e("tag",(mHolder==null)+"???"+distance);
        // Moves the given clip view rather than the current selection, using the clip data at
        // clickIndex.
        leftlinear.moveWave(distance,mData.get(clickIndex));
    }

    public void moveWaveform(float distance, int clickIndex) {
        LogUtils.e("tag",(mHolder==null)+"???189");
    }

    public void addItem(final int position, ViewGroup Childlayout ){
        WaveformLinear mLinear = new WaveformLinear(mContext,mWaveListener);
        mLinear.setDensity(mDensity);
        mLinear.setOperationAudio(mData.get(position));
        mLinear.shouWave(position);
            // The tag carries the mData index, which the click handler reads back as the selected
            // position.
            mLinear.setTag(position);
        LogUtils.e("tag","j<><><>:"+position);

        mLinear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the previous selection's markers before this clip becomes the new
                // selection.
                clearLast();
                int position = (int) v.getTag();
                mWaveListener.onWaveChoose(position);
                mLinear.beclicked();
                // Brings the clip in front of overlapping siblings in the RelativeLayout so the
                // selected clip draws on top.
                mLinear.bringToFront();
                clickPosition =  position;
                LogUtils.e("tagclick","click"+clickPosition);
                clickLinear = mLinear;

            }
        });

        Childlayout.addView(mLinear);
            // Layout params exist only after addView, which is why this step follows it. The
            // margin is (int) audioTimeLeft minus startPos; for example, 120.7 and 40 give 120 -
            // 40 = 80 px.
            RelativeLayout.LayoutParams pa = (RelativeLayout.LayoutParams) mLinear.getLayoutParams();
            pa.leftMargin = (int) mData.get(position).audioTimeLeft- mData.get(position).getStartPos() ;
            mLinear.setLayoutParams(pa);
    }

    /**
     * Adds another view for the same clip data into the selected clip's row; clickLinear must be
     * set.
     */
    public void addSplit(int clickIndex) {
        addItem(clickIndex, (ViewGroup) clickLinear.getParent());
    }


}
