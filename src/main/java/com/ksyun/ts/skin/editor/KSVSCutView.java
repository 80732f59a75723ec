/*
 * Editing panel shown in a popup with two tabs: a time-range chooser, where a two-handle seek bar
 * over a scrollable strip of video thumbnails picks the preview span, and a selector for crop mode
 * and aspect ratio. Each tab switch empties cutContainer, inflates that tab's layout and rebinds
 * the view fields, so the fields always point at the current tab's views. Range values and crop
 * and scale modes live on the class and survive tab switches, which is how a reopened tab restores
 * its state. setIKTSShortVideoEditor must be called before range changes reach the editor; crop
 * and scale picks go out only through CutListener.
 */
package com.ksyun.ts.skin.editor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoEditor;
import com.ksyun.ts.skin.R;
import com.ksyun.ts.skin.util.ContextUtil;
import com.ksyun.ts.skin.util.KSVSViewOnClick;
import com.zenvatec.coveer.video.recordclip.VideoThumbnailInfo;

import io.reactivex.functions.Consumer;

public class KSVSCutView extends RelativeLayout {

    private Context context;
    /**
     * Source of the preview duration and frames, and target of the chosen range; stays null until
     * setIKTSShortVideoEditor is called.
     */
    private IKSVSShortVideoEditor editor;

    //剪时间按钮、图片
    private TextView startTimerText;
    private TextView endTimerText;
    private HorizontalListView frameList;
    private VideoRangeSeekBar rangeSeekBar;
    private ImageView timerCut;
    private ImageView scaleCut;
    private ImageView timerCutTab;
    private ImageView scaleCutTab;
    private FrameLayout cutContainer;
    //剪裁界面按钮
    private TextView fillText;
    private TextView halfText;
    private TextView ratio916Text;
    private TextView ratio34Text;
    private TextView ratio11Text;
    /**
     * True while the time tab is shown; the tab click handlers use it to avoid re-inflating the
     * tab already visible.
     */
    private boolean timerTabSelected;
    //视频剪裁参数选择变量
    private int cropMode = 0;
    private int scaleMode = 0;
    /**
     * 300 * 1000 is five minutes; it caps both the selectable span and the thumbnail spacing.
     */
    private int maxDuration = 300 * 1000;//毫秒


    private PopupWindow popupWindow;


    //进度选择变量
    private FrameThumbAdapter frameAdapter;
    /**
     * Seconds the thumbnail strip has been scrolled; it is added to the seek bar's handle
     * positions, which are relative to the visible window, to give absolute times.
     */
    private float rangeOffset = 0;
    private float selectedEnd = 0;
    /**
     * Last handle positions in seconds, saved by setRangeTextView so applyRangeLimits can restore
     * them when the time tab is inflated again; a rangeEnd of 0 or less means not yet set.
     */
    private float rangeStart = 0;
    private float rangeEnd = 0;

    /**
     * Full preview length in ms, read once when the editor is attached.
     */
    private long previewDuration;

    //剪裁监听接口
    public interface CutListener{
        void onCutChanged(int cropMode, int scaleMode);
    }
    private CutListener cutListener;

    /**
     * Shared by all five mode texts: it highlights the tapped one, resets the others in its group,
     * fills in a default for the other group if that group has no choice yet, then reports both
     * modes. Example: a first tap on 3:4 sets scaleMode to 4, finds cropMode at 0, so sets it to
     * 2, highlights fill and reports (2, 4).
     */
    private KSVSViewOnClick modeClickListener = new KSVSViewOnClick(null, new Consumer<View>() {
        @Override
        public void accept(View cutTabView) {
            int viewId = cutTabView.getId();
            final TextView curSelect = (TextView) cutTabView;
            curSelect.setTextColor(getResources().getColor(R.color.kts_edit_text_select_color));
            if(viewId == R.id.tv_cut_fill) {
                cropMode = 2;
                halfText.setTextColor(getResources().getColor(R.color.kts_edit_text_color));
            } else if(viewId == R.id.tv_cut_half) {
                cropMode = 1;
                fillText.setTextColor(getResources().getColor(R.color.kts_edit_text_color));
            } else if(viewId == R.id.tv_cut_scale_9_16) {
                scaleMode = 3;
                ratio34Text.setTextColor(getResources().getColor(R.color.kts_edit_text_color));
                ratio11Text.setTextColor(getResources().getColor(R.color.kts_edit_text_color));
            } else if(viewId == R.id.tv_cut_scale_3_4) {
                scaleMode = 4;
                ratio916Text.setTextColor(getResources().getColor(R.color.kts_edit_text_color));
                ratio11Text.setTextColor(getResources().getColor(R.color.kts_edit_text_color));
            } else if(viewId == R.id.tv_cut_scale_1_1) {
                scaleMode = 5;
                ratio916Text.setTextColor(getResources().getColor(R.color.kts_edit_text_color));
                ratio34Text.setTextColor(getResources().getColor(R.color.kts_edit_text_color));
            }
            // After these two checks neither mode can be 0, so the listener never receives an
            // unset value.
            if (cropMode <= 0){
                cropMode = 2;
                fillText.setTextColor(getResources().getColor(R.color.kts_edit_text_select_color));
            }
            if (scaleMode <= 0){
                scaleMode = 3;
                ratio916Text.setTextColor(getResources().getColor(R.color.kts_edit_text_select_color));
            }
            if (cutListener != null)
                cutListener.onCutChanged(cropMode, scaleMode);
        }
    });

    //遮罩上的触摸事件转发给帧列表
    VideoRangeSeekBar.OnVideoMaskScrollListener touchListener = new VideoRangeSeekBar.OnVideoMaskScrollListener() {
        @Override
        public void onVideoMaskScroll(VideoRangeSeekBar videoRangeSeekBar, MotionEvent motionEvent) {
            // Touches on the seek bar's mask are replayed on the frame list, so dragging over the
            // mask scrolls the thumbnails.
            frameList.dispatchTouchEvent(motionEvent);
        }
    };

    //时间选择改变监听
    VideoRangeSeekBar.OnRangeBarChangeListener rangeChangeListener = new VideoRangeSeekBar.OnRangeBarChangeListener() {
        @Override
        public void onRangeChangeFinished() {
            // The editor's preview range is updated only when a drag ends, not on every move.
            applyPreviewRange();
        }

        @Override
        public void onRangeChanged(VideoRangeSeekBar videoRangeSeekBar, float min, float max, int action, boolean isMin) {
            // Warns when the left handle moves while the absolute end is at or past the cap but
            // still inside the clip; for example, an offset of 200 s and an end of 100 s give
            // 300000 ms, which reaches the 300000 ms cap.
            if (isMin && ((rangeSeekBar.getRangeEnd() + rangeOffset) * 1000) >= maxDuration && maxDuration > 0 && (rangeSeekBar.getRangeEnd() + rangeOffset) * 1000 <= previewDuration) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "视频总长不能超过" + maxDuration / 1000 + "秒 T_T", Toast.LENGTH_LONG).show();
                    }
                });
            }
            // The time labels are refreshed from a posted runnable on the view's message queue
            // rather than inside the callback.
            post(new Runnable() {
                @Override
                public void run() {
                    setRangeTextView(rangeOffset);
                }
            });
        }
    };

    //选择框左右滚动监听
    HorizontalListView.OnScrollListener scrollListener = new HorizontalListView.OnScrollListener() {
        @Override
        public void onScroll(final int scrollX) {
            post(new Runnable() {
                @Override
                public void run() {
                    // Converts scroll pixels to seconds through the seek bar, then clamps so the
                    // window end cannot pass the clip end. With previewDuration 480500 ms and
                    // rangeEnd 300 s, the offset becomes 480 - 300 = 180, because previewDuration
                    // / 1000 is integer division.
                    rangeOffset = rangeSeekBar.getRange(scrollX);
                    if ((previewDuration > maxDuration)
                            && ((rangeSeekBar.getRangeEnd() + rangeOffset) * 1000 >= previewDuration)) {
                        rangeOffset = previewDuration / 1000 - rangeSeekBar.getRangeEnd();
                    }
                    setRangeTextView(rangeOffset);
                    // selectedEnd holds the absolute start time; this class only writes it.
                    if (selectedEnd != (rangeSeekBar.getRangeStart() + rangeOffset)) {
                        selectedEnd = rangeSeekBar.getRangeStart() + rangeOffset;
                    }
                }
            });
        }
    };

    public KSVSCutView(Context context) {
        super(context);
        init();
    }

    public KSVSCutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KSVSCutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Wraps this view in a popup as wide as ContextUtil.getWidth reports and of the given height,
     * shown directly below the parent view; the transparent background together with
     * outside-touchable lets a tap outside close it.
     */
    private PopupWindow createPopup(View parentFilterView, int height) {
        PopupWindow mPopupWindow = new PopupWindow(this, ContextUtil.getWidth(context), height);
        mPopupWindow.setAnimationStyle(R.style.kts_take_photo_anim);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.update();

        mPopupWindow.showAsDropDown(parentFilterView, 0,
                0);
        return mPopupWindow;
    }

    /**
     * Converts whole seconds to mm:ss, for example 125 gives 02:05; 100 minutes or more prints
     * three minute digits.
     */
    private String formatTime(int secduction) {
        int mimute = secduction / 60;
        int second = secduction % 60;
        String timeString = String.format("%02d:%02d", mimute, second);
        return timeString;
    }

    private void init(){
        // The time tab opens first; editor is still null here, so only the range views are bound,
        // and limits and thumbnails wait for setIKTSShortVideoEditor.
        inflate(getContext(), R.layout.layout_edit_cut_window, this);
        timerCutTab = findViewById(R.id.imgb_timer_cut_tab);
        timerCut = (ImageView) findViewById(R.id.imgb_timer_cut);
        scaleCutTab = findViewById(R.id.imgb_scale_cut_tab);
        scaleCut = (ImageView) findViewById(R.id.imgb_scale_cut);
        cutContainer = (FrameLayout) findViewById(R.id.fl_cut_main);
        context = getContext();
        timerTabSelected = true;
        showRangeChooser();

        timerCut.setOnClickListener(new KSVSViewOnClick(null, new Consumer<View>() {
            @Override
            public void accept(View v) {
                if(!timerTabSelected) {
                    showRangeChooser();
                    timerTabSelected = true;
                }
            }
        }));

        scaleCut.setOnClickListener(new KSVSViewOnClick(null, new Consumer<View>() {
            @Override
            public void accept(View v) {
                if(timerTabSelected) {
                    showModeSelector();
                    timerTabSelected = false;
                }
            }
        }));
    }

    private void showRangeChooser() {
        timerCutTab.setVisibility(VISIBLE);
        scaleCutTab.setVisibility(INVISIBLE);
        // Drops the previous tab's views before inflating this tab into the container, then
        // rebinds the fields to the new views.
        cutContainer.removeAllViews();
        inflate(getContext(), R.layout.layout_video_range_choose, cutContainer);
        bindRangeViews();
        if (editor != null) {
            applyRangeLimits();
            // Thumbnail loading is posted to the seek bar, so it runs on a later turn of the
            // message queue instead of during inflation.
            rangeSeekBar.post(new Runnable() {
                @Override
                public void run() {
                    loadFrameThumbnails();
                }
            });
        }
    }

    /**
     * The span is capped at the smaller of the clip length and the 300 s limit, and the minimum
     * span is 1 s. A 480000 ms clip gives max 300 and a default rangeEnd of 300, and a 90000 ms
     * clip gives 90 and 90. A saved rangeEnd above 0 is kept.
     */
    private void applyRangeLimits() {
        long clipDuration = editor.getEditPreviewDuration();
        float duration = ((float)clipDuration)*1.0f / 1000;
        if (clipDuration > maxDuration){
            rangeSeekBar.setMaxRange(((float)maxDuration)*1.0f/1000);
        }else {
            rangeSeekBar.setMaxRange(duration);
        }
        rangeSeekBar.setMinRange(1);
        if (rangeEnd <= 0) {
            if (duration > 5 * 60) {
                rangeEnd = 5 * 60;
            } else {
                rangeEnd = duration;
            }
        }
        rangeSeekBar.setRange(rangeStart, rangeEnd);
    }

    /**
     * Spreads thumbnail times evenly over the clip: 8 frames, or for clips longer than the cap
     * (int)(8 * clipDuration) / maxDuration, so that 8 frames cover one cap-length window. For
     * example, 480000 ms gives 3840000 / 300000 = 12 frames, 40 s apart. The width comes from the
     * seek bar, or 60 if it is null.
     */
    private void loadFrameThumbnails() {
        float ScreenWidth = rangeSeekBar == null ? 60 : rangeSeekBar.getFrameWidth();
        int frameCount = 8;
        long clipDuration = editor.getEditPreviewDuration();
        if (clipDuration > maxDuration) {
            frameCount = (int) (8 * clipDuration) / maxDuration;
        }
        VideoThumbnailInfo[] frameInfos = new VideoThumbnailInfo[frameCount];
        for (int i = 0; i < frameCount; i++) {
            frameInfos[i] = new VideoThumbnailInfo();
            frameInfos[i].mCurrentTime = (float) i * (clipDuration / 1000.0f) * (1 / (float) frameCount);
            frameInfos[i].mType = 2;
            frameInfos[i].mWidth = (int) ScreenWidth;
        }
        frameAdapter = new FrameThumbAdapter(getContext(), frameInfos, editor);
        frameList.setAdapter(frameAdapter);
    }

    private void showModeSelector() {
        timerCutTab.setVisibility(INVISIBLE);
        scaleCutTab.setVisibility(VISIBLE);
        cutContainer.removeAllViews();
        inflate(getContext(), R.layout.layout_edit_cut_model_select, cutContainer);
        // These are rebound because this tab's views were just inflated; the highlights then
        // follow the saved modes, and a mode of 0 highlights nothing.
        fillText = (TextView) findViewById(R.id.tv_cut_fill);
        halfText = (TextView) findViewById(R.id.tv_cut_half);
        ratio916Text = (TextView) findViewById(R.id.tv_cut_scale_9_16);
        ratio34Text = (TextView) findViewById(R.id.tv_cut_scale_3_4);
        ratio11Text = (TextView) findViewById(R.id.tv_cut_scale_1_1);
        switch(cropMode) {
            case 1:
                halfText.setTextColor(getResources().getColor(R.color.kts_edit_text_select_color));
                break;
            case 2:
                fillText.setTextColor(getResources().getColor(R.color.kts_edit_text_select_color));
                break;
        }

        switch (scaleMode){
            case 3:
                ratio916Text.setTextColor(getResources().getColor(R.color.kts_edit_text_select_color));
                break;
            case 4:
                ratio34Text.setTextColor(getResources().getColor(R.color.kts_edit_text_select_color));
                break;
            case 5:
                ratio11Text.setTextColor(getResources().getColor(R.color.kts_edit_text_select_color));
                break;
        }
        bindModeClicks();
    }

    private void bindModeClicks(){
        // Only fillText is checked, since all five texts come from the same layout.
        if (fillText != null) {
            fillText.setOnClickListener(modeClickListener);
            halfText.setOnClickListener(modeClickListener);
            ratio916Text.setOnClickListener(modeClickListener);
            ratio34Text.setOnClickListener(modeClickListener);
            ratio11Text.setOnClickListener(modeClickListener);
        }
    }

    private void bindRangeViews(){
        rangeSeekBar = (VideoRangeSeekBar) findViewById(R.id.seekbar);
        rangeSeekBar.setOnVideoMaskScrollListener(touchListener);
        rangeSeekBar.setOnRangeBarChangeListener(rangeChangeListener);
        frameList = (HorizontalListView) findViewById(R.id.hlistview);
        frameList.setOnScrollListener(scrollListener);
        startTimerText = (TextView) findViewById(R.id.tv_cut_start_timer);
        endTimerText = (TextView) findViewById(R.id.tv_cut_end_timer);
    }

    private void applyPreviewRange() {
        // Handle positions plus the scroll offset, converted from seconds to ms; for example, a
        // start of 10 s with an offset of 20 s gives 30000 ms.
        long startTime = (long) ((rangeSeekBar.getRangeStart() + rangeOffset) * 1000);
        long endTime = (long) ((rangeSeekBar.getRangeEnd() + rangeOffset) * 1000);
        editor.setEditPreviewRanges(startTime, endTime, true);
    }

    private void setRangeTextView(float rangeOffset) {
        // Saves the relative positions for later restore but shows absolute times, truncated to
        // whole seconds.
        rangeStart = rangeSeekBar.getRangeStart();
        rangeEnd = rangeSeekBar.getRangeEnd();
        startTimerText.setText(formatTime((int) (rangeStart + rangeOffset)));
        endTimerText.setText(formatTime((int) (rangeEnd + rangeOffset)));
    }

    /**
     * Dismisses the popup and forgets it; with no popup shown, only the reference is cleared.
     */
    public void hindWindow(){
        if(popupWindow != null)
            popupWindow.dismiss();
        popupWindow = null;
    }

    public void setCutListener(CutListener listener){
        cutListener = listener;
    }

    /**
     * editor must be non-null; its duration is cached, the limits are applied to the already bound
     * seek bar, and thumbnails load on a posted runnable.
     */
    public void setIKTSShortVideoEditor(IKSVSShortVideoEditor editor) {
        this.editor = editor;
        previewDuration = editor.getEditPreviewDuration();
        applyRangeLimits();
        if (rangeSeekBar != null) {
            rangeSeekBar.post(new Runnable() {
                @Override
                public void run() {
                    loadFrameThumbnails();
                }
            });
        }
    }

    /**
     * Each call creates and shows a new popup with its height from a dimension resource; the
     * dismiss listener is optional.
     */
    public void showWindow(View v, PopupWindow.OnDismissListener dismissListener){
        popupWindow = createPopup(v, (int) getResources().getDimension(R.dimen.kts_filter_popup_window_height));
        if(dismissListener != null)
            popupWindow.setOnDismissListener(dismissListener);
    }

}
