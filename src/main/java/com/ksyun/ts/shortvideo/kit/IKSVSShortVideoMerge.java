package com.ksyun.ts.shortvideo.kit;

import com.ksyun.ts.shortvideo.common.model.MediaInfo;

import java.util.List;

/**
 * 本地视频拼接模块
 * <p>
 * 调用 {@link #onInit()} 后 {@link #start(List)}，进度以进度类型 30（百分比）通知，完成时状态为
 * 40002，Bundle 的 "KSVS_LISTENER_BUNDLE_MESSAGE_STRING" 为拼接后的文件路径。
 * {@link #onDestroy()} 之后可再次 {@link #onInit()}。
 */
public interface IKSVSShortVideoMerge {

    void onInit();

    void setIKSVSShortVideoListener(IKSVSShortVideoListener listener);

    void start(List<MediaInfo> mediaInfos);

    void stop();

    void onDestroy();
}
