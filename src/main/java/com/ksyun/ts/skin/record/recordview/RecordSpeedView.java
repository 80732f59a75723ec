/*
 * Offers five recording speeds as text views in a horizontal row, keeps the chosen value in speed
 * and marks the chosen view as activated. A shared click handler maps the clicked view to its
 * speed and moves the activation, and setRecordSpeedViewOnClick installs it on all five views,
 * wrapped with the caller's consumer in a KSVSViewOnClick. Until a click happens, speed is 1 and
 * the normal-speed view is activated.
 */
package com.ksyun.ts.skin.record.recordview;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ksyun.ts.skin.R;
import com.ksyun.ts.skin.util.KSVSViewOnClick;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * Description 录制倍速选择View
 */
public class RecordSpeedView extends LinearLayout {
    private TextView speedHalfView; //0.5倍速
    private TextView speedThreeQuarterView; //0.75倍速
    private TextView speedNormalView; //1倍速
    private TextView speedOneHalfView; //1.5倍速
    private TextView speedDoubleView; //2.0倍速

    private Consumer<View> speedClickListener;

    private float speed = 1;

    private TextView selectedSpeedView; //当前选中的倍速View
    /**
     * Compares by identity against the five views; any other view leaves speed unchanged. Clicking
     * the already selected view skips reselection.
     */
    private Function<View, View> clickHandler = new Function<View, View>() {
        @Override
        public View apply(View view) throws Exception {
            if (view == speedHalfView) {
                speed = 0.5f;
            } else if (view == speedThreeQuarterView) {
                speed = 0.75f;
            } else if (view == speedNormalView) {
                speed = 1;
            } else if (view == speedOneHalfView) {
                speed = 1.5f;
            } else if (view == speedDoubleView) {
                speed = 2;
            }

            if (!view.equals(selectedSpeedView)) {
                selectSpeedView(view);
            }
            return view;
        }
    };

    public RecordSpeedView(Context context) {
        super(context);
        init();
    }

    public RecordSpeedView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RecordSpeedView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        inflate(getContext(), R.layout.layout_record_speed_view, this);
        speedHalfView = (TextView) findViewById(R.id.tv_record_speed_1);
        speedThreeQuarterView = (TextView) findViewById(R.id.tv_record_speed_2);
        speedNormalView = (TextView) findViewById(R.id.tv_record_speed_3);
        speedOneHalfView = (TextView) findViewById(R.id.tv_record_speed_4);
        speedDoubleView = (TextView) findViewById(R.id.tv_record_speed_5);

        // Starts with the 1x view: selectSpeedView deactivates and then activates the same view,
        // leaving it activated.
        selectedSpeedView = speedNormalView;
        selectSpeedView(selectedSpeedView);
    }

    /**
     * Order matters: deactivating the old view first means that passing the current view leaves it
     * activated. The cast assumes a TextView, which holds for the five speed views.
     */
    private void selectSpeedView(View newSelectedSpeedView) {
        selectedSpeedView.setActivated(false);
        newSelectedSpeedView.setActivated(true);
        selectedSpeedView = (TextView) newSelectedSpeedView;
    }

    /**
     * 获取当前选中的倍速
     */
    public float getSpeed() {
        return speed;
    }

    /**
     * All five views share one KSVSViewOnClick instance; until this is called they have no click
     * listener and speed stays at its initial value.
     */
    public void setRecordSpeedViewOnClick(Consumer<View> speedClickListener) {
        this.speedClickListener = speedClickListener;
        KSVSViewOnClick onClick = new KSVSViewOnClick(clickHandler, speedClickListener);
        speedHalfView.setOnClickListener(onClick);
        speedThreeQuarterView.setOnClickListener(onClick);
        speedNormalView.setOnClickListener(onClick);
        speedOneHalfView.setOnClickListener(onClick);
        speedDoubleView.setOnClickListener(onClick);
    }
}
