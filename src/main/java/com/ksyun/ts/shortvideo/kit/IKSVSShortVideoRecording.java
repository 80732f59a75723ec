package com.ksyun.ts.shortvideo.kit;

import android.opengl.GLSurfaceView;

import com.ksyun.media.streamer.capture.CameraCapture;
import com.ksyun.ts.shortvideo.common.model.FilterInfo;
import com.ksyun.ts.shortvideo.common.model.MusicInfo;

/**
 * 短视频分段录制模块
 * <p>
 * 使用流程：{@link #onInit()}，{@link #setDisplayPreview(GLSurfaceView)}，
 * {@link #startCameraPreview()}，{@link #start()} / {@link #stop(boolean)} 录制片段，
 * stop(true) 将片段合成为一个文件，以状态 10002 通知，Bundle 中
 * "record_info_record_video_path" 为文件路径。
 */
public interface IKSVSShortVideoRecording {

    void onInit();

    void onDestroy();

    void onPause();

    void onResume();

    void setDisplayPreview(GLSurfaceView surfaceView);

    CameraCapture getCameraCapture();

    void startCameraPreview();

    void start();

    /**
     * 结束当前片段
     *
     * @param compose 是否将已录制的片段合成
     */
    void stop(boolean compose);

    boolean isRecording();

    void deleteLastRecordFile();

    int getRecordedFilesCount();

    void setBackgroudMusic(MusicInfo musicInfo);

    void enableBeauty(boolean enable);

    void setFilter(FilterInfo filter);

    void setFlash(boolean open);

    /**
     * @return 切换后是否为前置摄像头
     */
    boolean switchCamera();

    /**
     * @return 曝光度 0~100，50为默认
     */
    int getExposureCompensation();

    void setExposureCompensation(int value);

    /**
     * @return 麦克风音量 0~1
     */
    float getVoiceVolume();

    void setVoiceVolume(float volume);

    /**
     * @return 背景音乐音量 0~1
     */
    float getMuiscVolume();

    void setMuiscVolume(float volume);

    /**
     * 之后录制的片段使用的速率
     */
    void onSpeedClick(float speed);

    void setIKSVSShortVideoListener(IKSVSShortVideoListener listener);
}
