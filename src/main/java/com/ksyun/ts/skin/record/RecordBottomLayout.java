/*
 * Builds the bottom control bar of the recording screen from an inflated layout and keeps its four
 * buttons and speed selector in step with the recording state. Callers push state in through
 * setRecordStatus, passRecordTimeMax and passRecordTimeMin, read the chosen rate through getSpeed,
 * and register one click consumer with setViewOnClick. The listener for every button is built from
 * clickHandler, which swaps the import button for the delete button on a start click;
 * showLocalView swaps them back. Each button carries one of the public click constants as its tag,
 * so code holding the clicked View can tell the buttons apart with getTag().
 */
package com.ksyun.ts.skin.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ksyun.ts.skin.R;
import com.ksyun.ts.skin.record.recordview.RecordSpeedView;
import com.ksyun.ts.skin.util.KSVSViewOnClick;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 录制页面，底部布局
 */
public class RecordBottomLayout extends RelativeLayout {

    /**
     * Tag values set on the buttons in initViews. They differ from the top bar's 1–4 and the right
     * column's 17–20, so one tag check can serve all three layouts.
     */
    public static final int START_VIEW_CLICK = 33;
    public static final int LOCAL_VIEW_CLICK = 34;
    public static final int DELETE_VIEW_CLICK = 35;
    public static final int COMPOSE_VIEW_CLICK = 36;
    private ImageButton startButton;
    private ImageButton localImportButton;
    private ImageButton deleteButton;
    private ImageButton composeButton;
    private RecordSpeedView speedView;

    public RecordBottomLayout(Context context) {
        super(context);
        initViews();
    }

    public RecordBottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RecordBottomLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Inflating with this as root makes the layout's views children of this one, so the
     * findViewById calls below only work after inflate. The start button starts not activated;
     * setRecordStatus changes that flag later.
     */
    private void initViews() {
        inflate(getContext(), R.layout.layout_record_bottom_view, this);
        startButton = findViewById(R.id.imgb_start_record);
        startButton.setTag(START_VIEW_CLICK);
        localImportButton = findViewById(R.id.imgb_local_import);
        localImportButton.setTag(LOCAL_VIEW_CLICK);
        deleteButton = findViewById(R.id.imgb_delete_video);
        deleteButton.setTag(DELETE_VIEW_CLICK);
        composeButton = findViewById(R.id.imgb_compose_video);
        composeButton.setTag(COMPOSE_VIEW_CLICK);
        speedView = findViewById(R.id.v_record_speed_up);
        startButton.setActivated(false);
    }

    /**
     * 获取当前速率
     *
     * @return 速率
     */
    public float getSpeed() {
        return speedView.getSpeed();
    }

    /**
     * max 最大值回调
     */
    public void passRecordTimeMax(boolean max) {
        // A true argument makes the start button neither clickable nor enabled; false restores
        // both.
        startButton.setClickable(!max);
        startButton.setEnabled(!max);
    }

    /**
     * min  最小值回调
     */
    public void passRecordTimeMin(boolean min) {
        // Shown while min is true, otherwise GONE, so the hidden button takes no space in the
        // layout.
        composeButton.setVisibility(min ? VISIBLE : GONE);
    }

    /**
     * 变速点击事件
     *
     * @param onClick view 事件
     */
    public void setOnSpeedClick(Consumer<View> onClick) {
        speedView.setRecordSpeedViewOnClick(onClick);
    }

    /**
     * 设置录制状态，
     *
     * @param pause true-录制状态，false-暂停状态
     */
    public void setRecordStatus(boolean pause) {
        // The activated flag always mirrors the argument, and the delete button's selected state
        // is cleared on every call.
        startButton.setActivated(pause);
        deleteButton.setSelected(false);
        // True gives the stop icon and hides the import, speed and delete controls. False gives
        // the start icon and shows speed and delete, but leaves the import button's visibility as
        // it was, so it stays hidden until showLocalView runs.
        if (pause) {
            localImportButton.setVisibility(GONE);
            speedView.setVisibility(GONE);
            deleteButton.setVisibility(GONE);
            startButton.setImageResource(R.drawable.kts_record_stop);
        } else {
            speedView.setVisibility(VISIBLE);
            deleteButton.setVisibility(VISIBLE);
            startButton.setImageResource(R.drawable.kts_record_start);
        }
    }

    /**
     * 设置点击事件回调
     *
     * @param onClick view 事件
     */
    public void setViewOnClick(Consumer<View> onClick) {

        // One listener instance is shared by all four buttons. clickHandler is a field
        // initializer, so it is already set before any constructor's initViews runs and is never
        // null here.
        KSVSViewOnClick onClick1 = new KSVSViewOnClick(clickHandler, onClick);
        deleteButton.setOnClickListener(onClick1);
        composeButton.setOnClickListener(onClick1);
        localImportButton.setOnClickListener(onClick1);
        startButton.setOnClickListener(onClick1);
    }

    /**
     * 事件处理
     */
    private Function<View, View> clickHandler = new Function<View, View>() {
        @Override
        public View apply(View view) {
            // Only the start button changes the layout here: it hides import and shows delete.
            // Every view, whatever branch ran, is returned unchanged.
            if (view.equals(startButton)) {
                localImportButton.setVisibility(GONE);
                deleteButton.setVisibility(VISIBLE);
            }
            return view;
        }
    };

    /**
     * 显示引入按钮
     */
    public void showLocalView() {
        // Reverses the start-button branch of clickHandler: import comes back and delete is
        // removed.
        localImportButton.setVisibility(VISIBLE);
        deleteButton.setVisibility(GONE);
    }
}
