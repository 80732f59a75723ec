/*
 * Holds two seek bars, one for the noise-collector volume and one for background music, inside a
 * popup dropped below an anchor view. setVoiceVolume and setBackVolume scale a float volume by 100
 * into seek bar progress, and setSeekBarListener divides progress by 100 back into a float for a
 * single VolumeChangeListener, tagged with KTS_NOISE_SEEKBAR or KTS_BACKGROUD_MUSIC_SEEKBAR.
 * showWindow and hindWindow open and close the popup.
 */
package com.ksyun.ts.skin.record.recordview;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.ksyun.ts.skin.R;
import com.ksyun.ts.skin.util.ContextUtil;

public class KSVSVolumeSeekBar extends RelativeLayout {


    /**
     * 音量调节声音类型：噪音收集器音量
     */
    public static final int KTS_NOISE_SEEKBAR = 1;
    /**
     * 音量调节声音类型：背景声音
     */
    public static final int KTS_BACKGROUD_MUSIC_SEEKBAR = 2;

    private PopupWindow popupWindow;

    private Context context;

    private SeekBar noiseSeekBar;
    private SeekBar backMusicSeekBar;

    public KSVSVolumeSeekBar(Context context) {
        super(context);
        init();
    }

    public KSVSVolumeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KSVSVolumeSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Same popup setup as the filter list: width from ContextUtil.getWidth, the given height, a
     * transparent background so outside touches and the back key close it, shown directly under
     * parentView.
     */
    private PopupWindow createPopupWindow(View parentView, int contentHeight) {

        PopupWindow window = new PopupWindow(this, ContextUtil.getWidth(context), contentHeight);
        window.setAnimationStyle(R.style.kts_take_photo_anim);
        window.setBackgroundDrawable(new ColorDrawable(0));
        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);
        window.update();
        window.showAsDropDown(parentView, 0, 0);
        return window;

    }

    protected void init() {
        inflate(getContext(), R.layout.layout_volume_adjust_view, this);
        context = getContext();
        noiseSeekBar = (SeekBar) findViewById(R.id.kts_noise_seekBar);
        backMusicSeekBar = (SeekBar) findViewById(R.id.sb_volume_back_music_seek);
    }

    /**
     * Dismisses an open popup and clears the reference; with no popup it only clears the field.
     */
    public void hindWindow() {
        if (popupWindow != null) {
            popupWindow.dismiss();
        }
        popupWindow = null;
    }

    /**
     * 设置背景声音音量
     */
    public void setBackVolume(float volume) {
        // The cast truncates toward zero, so 0.755 gives progress 75; SeekBar clamps values
        // outside its range.
        backMusicSeekBar.setProgress((int) (volume * 100));
    }

    /**
     * 音量调节监听
     */
    public void setSeekBarListener(final VolumeChangeListener listener) {
        // Both bars report to the same listener, which tells them apart by the type constant;
        // progress 37 arrives as 0.37. With a null listener the callbacks are still installed but
        // report nothing. Progress changes made by setVoiceVolume or setBackVolume after this also
        // reach the listener, with fromUser false.
        noiseSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onVolumeChanged(KTS_NOISE_SEEKBAR, fromUser, progress / 100.0f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        backMusicSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    listener.onVolumeChanged(KTS_BACKGROUD_MUSIC_SEEKBAR, fromUser, progress / 100.0f);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
    }

    /**
     * 设置声音音量
     */

    public void setVoiceVolume(float volume) {
        // Same scaling as setBackVolume, applied to the noise bar.
        noiseSeekBar.setProgress((int) (volume * 100));
    }


    /**
     * 显示popupWindow
     *
     * @param parentView        PupopWindow可见的父view
     * @param onDismissListener pupopWindow消失的监听事件
     */
    public void showWindow(View parentView, PopupWindow.OnDismissListener onDismissListener) {
        // Height comes from kts_volume_popup_window_height, cast to whole pixels.
        popupWindow = createPopupWindow(parentView, (int) getResources().getDimension(R.dimen.kts_volume_popup_window_height));

        if (onDismissListener != null) {
            popupWindow.setOnDismissListener(onDismissListener);
        }
    }


    public interface VolumeChangeListener {
        /**
         * 音量调节监听函数
         *
         * @param type     调节的声音类型
         * @param isChange 是否由用户拖动触发
         * @param volume   音量大小 取值0~1.0f
         */
        void onVolumeChanged(int type, boolean isChange, float volume);

    }
}
