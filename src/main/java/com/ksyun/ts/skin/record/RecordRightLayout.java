/*
 * Builds the vertical column of effect buttons on the recording screen (beauty, filter, music,
 * volume) and tracks whether beauty is on. Each button gets a tag from the public click constants.
 * In setViewOnClick each button also gets its own KSVSViewOnClick, built from clickHandler and the
 * caller's consumer. Of the four buttons, only a beauty click changes state in clickHandler: it
 * toggles beautyEnabled and swaps the icon and label colour. isBeautyEnable reports that flag.
 */
package com.ksyun.ts.skin.record;

import android.content.Context;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ksyun.ts.skin.R;
import com.ksyun.ts.skin.util.KSVSViewOnClick;

import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

/**
 * 录制页面, 右侧功能布局
 */
public class RecordRightLayout extends LinearLayout {

    /**
     * Tags for the four buttons. They differ from the top bar's 1–4 and the bottom bar's 33–36.
     */
    public static final int BEAUTY_VIEW_CLICK = 17;
    public static final int FILTER_VIEW_CLICK = 18;
    public static final int MUSIC_VIEW_CLICK = 19;
    public static final int VOLUME_VIEW_CLICK = 20;
    private ImageView beautyButton;
    private ImageView filterButton;
    private ImageView musicButton;
    private ImageView volumeButton;
    private TextView beautyText;

    /**
     * Starts true. Only a beauty-button click in clickHandler flips it; no setter exists.
     */
    private boolean beautyEnabled = true;

    public RecordRightLayout(Context context) {
        super(context);
        initViews();
    }

    public RecordRightLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public RecordRightLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Orientation and the transparent background are set in code, so they apply even when the view
     * is declared without those attributes. inflate attaches the layout's views to this one, so
     * the lookups below must follow it.
     */
    protected void initViews() {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.kts_transparent));
        inflate(getContext(), R.layout.layout_record_right_view, this);

        beautyButton = findViewById(R.id.imgv_record_beauty);
        beautyButton.setTag(BEAUTY_VIEW_CLICK);
        filterButton = findViewById(R.id.imgv_record_filter);
        filterButton.setTag(FILTER_VIEW_CLICK);
        musicButton = findViewById(R.id.imgv_record_music);
        musicButton.setTag(MUSIC_VIEW_CLICK);
        volumeButton = findViewById(R.id.imgv_record_volume);
        volumeButton.setTag(VOLUME_VIEW_CLICK);

        beautyText = findViewById(R.id.tv_record_beauty);
    }

    /**
     * 判断美颜是否开启
     *
     * @return 开启true 关闭false
     */
    public boolean isBeautyEnable() {
        return beautyEnabled;
    }

    /**
     * 事件处理
     */
    private Function<View, View> clickHandler = new Function<View, View>() {
        @Override
        public View apply(View view) {
            if (beautyButton.equals(view)) {
                // The flag is flipped before the icon is chosen. Example: the first click turns
                // true into false and shows the closed icon with the default text colour; a second
                // click brings back the open icon and the selected colour.
                beautyEnabled = !beautyEnabled;
                if (beautyEnabled) {
                    beautyButton.setImageResource(R.drawable.kts_record_beauty_open);
                    beautyText.setTextColor(getResources().getColor(R.color.kts_record_right_button_select_text_color));
                } else {
                    beautyButton.setImageResource(R.drawable.kts_record_beauty_close);
                    beautyText.setTextColor(getResources().getColor(R.color.kts_record_right_button_def_text_color));
                }
            } else if (filterButton.equals(view)) {

            } else if (musicButton.equals(view)) {

            }
            // The clicked view is returned unchanged whatever branch ran, including volume, which
            // no branch tests.
            return view;
        }
    };

    /**
     * 设置点击事件回调
     *
     * @param onClick 点击事件回调
     */
    public void setViewOnClick(Consumer<View> onClick) {

        // Each button gets a separate wrapper, but all wrappers share the one clickHandler, so
        // every button reads and writes the same beautyEnabled.
        beautyButton.setOnClickListener(new KSVSViewOnClick(clickHandler, onClick));
        filterButton.setOnClickListener(new KSVSViewOnClick(clickHandler, onClick));
        musicButton.setOnClickListener(new KSVSViewOnClick(clickHandler, onClick));
        volumeButton.setOnClickListener(new KSVSViewOnClick(clickHandler, onClick));
    }


}
