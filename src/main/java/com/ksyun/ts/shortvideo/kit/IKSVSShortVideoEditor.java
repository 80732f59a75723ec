package com.ksyun.ts.shortvideo.kit;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.opengl.GLSurfaceView;

import com.ksyun.ts.shortvideo.common.model.FilterInfo;

/**
 * 短视频编辑模块：预览、滤镜、时长裁剪、画面裁剪与合成
 * <p>
 * 使用流程：{@link #onInit()}，{@link #setDisplayPreview(GLSurfaceView)}，
 * {@link #startPreview(String)}，编辑后 {@link #startCompose()}，合成结果以状态 20000 通知，
 * Bundle 中 "EDITOR_INFO_COMPOSE" 为输出文件的 MediaInfo。不再使用时调用 {@link #onDestroy()}。
 * 时间单位均为毫秒。
 */
public interface IKSVSShortVideoEditor {

    void onInit();

    void onDestroy();

    void onPause();

    void onResume();

    void setDisplayPreview(GLSurfaceView surfaceView);

    void startPreview(String path);

    void stopPreview();

    void pausePreview();

    void resumePreview();

    void seekTo(long position);

    void setFilter(FilterInfo filter);

    void setIKSVSShortVideoListener(IKSVSShortVideoListener listener);

    void getVideoTimer(IKSVSShortVideoTimerListener listener);

    /**
     * 画面裁剪
     *
     * @param crop  1：裁剪画面，可拖动选择显示区域；2：填充黑边
     * @param scale 3：9:16（横屏16:9） 4：3:4（横屏4:3） 5：1:1
     */
    void setScaleCut(int crop, int scale);

    /**
     * @return 裁剪模式下画面超出显示区域的比例（竖屏按高，横屏按宽），不可拖动时为0
     */
    float getCropScale();

    boolean isLandscape();

    /**
     * @return 显示区域在画面中的位置，left/top 为超出部分中左/上方所占的比例
     */
    RectF getPreviewCropRect();

    void setPreviewCrop(float left, float top, float right, float bottom);

    /**
     * @return 待编辑视频的时长
     */
    long getEditPreviewDuration();

    /**
     * 设置预览与合成的时间区间
     *
     * @param start 开始时间
     * @param end   结束时间
     * @param seek  是否定位到开始时间
     */
    void setEditPreviewRanges(long start, long end, boolean seek);

    /**
     * 取待编辑视频中某一时刻的画面，会阻塞调用线程
     *
     * @return 宽高为0时保持原比例；取不到时为null
     */
    Bitmap getVideoThumbnailAtTime(long time, int width, int height);

    void startCompose();

    void stopCompose();

    /**
     * 预览进度回调
     */
    interface IKSVSShortVideoTimerListener {
        /**
         * @param duration 视频时长
         * @param position 当前位置
         */
        void onTimer(long duration, long position);
    }
}
