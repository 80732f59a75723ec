/*
 * Builds the top bar of the recording screen, with close, timer, flash and camera-switch buttons,
 * and holds the flash and timer toggle states. The flash button starts hidden and becomes visible
 * only when isFrontCamera(false) is called. isFrontCamera(true) hides it and forces the flash off.
 * Clicks go through listeners built in setViewOnClick from clickHandler and the caller's consumer.
 * Timer and flash clicks flip their state and icon there, and isFlashOpen exposes the flash flag.
 */
package com.ksyun.ts.skin.record;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.ksyun.ts.skin.R;
import com.ksyun.ts.skin.util.KSVSViewOnClick;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 录制页面顶部布局
 */
public class RecordTopLayout extends RelativeLayout {

    /**
     * Tags 1–4 let a clicked View be matched with getTag(). The close button uses the BACK value.
     */
    public static final int RECORD_TOP_BACK_CLICK = 1;
    public static final int RECORD_TOP_TIMER_CLICK = 2;
    public static final int RECORD_TOP_FLASH_CLICK = 3;
    public static final int RECORD_TOP_SWITCH_CAMERA_CLICK = 4;
    private ImageButton timerButton;
    private ImageButton closeButton;
    /**
     * Flipped by flash clicks and reset to false by isFrontCamera(true). The timer's state, by
     * contrast, lives in the button's activated flag.
     */
    private boolean flashOpen = false;
    private ImageButton flashButton;
    private ImageButton switchCameraButton;

    public RecordTopLayout(Context context) {
        super(context);
        initViews();
    }

    public RecordTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RecordTopLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    protected void initViews() {
        inflate(getContext(), R.layout.layout_record_top_view, this);

        closeButton = findViewById(R.id.imgb_record_close);
        timerButton = findViewById(R.id.imgb_record_timer_take);
        flashButton = findViewById(R.id.imgb_record_flash);
        switchCameraButton = findViewById(R.id.imgb_record_switch_camera);

        closeButton.setTag(RECORD_TOP_BACK_CLICK);
        timerButton.setTag(RECORD_TOP_TIMER_CLICK);
        flashButton.setTag(RECORD_TOP_FLASH_CLICK);
        // Hidden until isFrontCamera(false) is called. INVISIBLE keeps its space, so the
        // neighbouring buttons don't shift when it appears.
        flashButton.setVisibility(INVISIBLE);
        switchCameraButton.setTag(RECORD_TOP_SWITCH_CAMERA_CLICK);

        // The closed icon matches the default activated=false that clickHandler reads for the
        // timer.
        timerButton.setImageResource(R.drawable.kts_record_timer_take_close);
    }

    /**
     * 判断闪光灯是否开启
     *
     * @return 打开-true false-关闭
     */
    public boolean isFlashOpen() {
        return flashOpen;
    }

    /**
     * 设置是否为前置摄像头，前置时关闭并隐藏闪光灯
     *
     * @param folderSelectView 是否前置摄像头
     */
    public void isFrontCamera(boolean folderSelectView) {
        // True resets the flash state and icon before hiding the button, so it reappears showing
        // off. False only makes the button visible and keeps the current state and icon.
        if (folderSelectView) {
            flashOpen = false;
            flashButton.setImageResource(R.drawable.kts_record_flash_close);
            flashButton.setVisibility(INVISIBLE);
        } else {
            flashButton.setVisibility(VISIBLE);
        }
    }

    /**
     * 事件处理
     */
    private Function<View, View> clickHandler = new Function<View, View>() {
        @Override
        public View apply(View view) {
            if (view.equals(timerButton)) {
                // Example: the first click reads activated as false, stores true and shows the
                // open icon; the next click reverses this.
                boolean t = !view.isActivated();
                view.setActivated(t);
                if (t) {
                    timerButton.setImageResource(R.drawable.kts_record_timer_take_open);
                } else {
                    timerButton.setImageResource(R.drawable.kts_record_timer_take_close);
                }
            } else if (view.equals(flashButton)) {
                // Flipping before choosing the icon keeps the icon in line with the new flashOpen
                // value.
                flashOpen = !flashOpen;
                if (flashOpen) {
                    flashButton.setImageResource(R.drawable.kts_record_flash_open);
                } else {
                    flashButton.setImageResource(R.drawable.kts_record_flash_close);
                }
            } else if (view.equals(switchCameraButton)) {

            }
            // Close and switch-camera clicks change nothing here. Every view is returned as it was
            // received.
            return view;
        }
    };

    /**
     * 设置点击事件回调
     *
     * @param onClick 点击事件
     */
    public void setViewOnClick(Consumer<View> onClick) {
        // Listeners are attached only here, so flash and timer clicks made before this call toggle
        // no state.
        flashButton.setOnClickListener(new KSVSViewOnClick(clickHandler, onClick));
        closeButton.setOnClickListener(new KSVSViewOnClick(clickHandler, onClick));
        timerButton.setOnClickListener(new KSVSViewOnClick(clickHandler, onClick));
        switchCameraButton.setOnClickListener(new KSVSViewOnClick(clickHandler, onClick));
    }
}
