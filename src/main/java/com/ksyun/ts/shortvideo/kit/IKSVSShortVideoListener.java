package com.ksyun.ts.shortvideo.kit;

import android.os.Bundle;

/**
 * 短视频各模块的事件回调，在主线程调用
 * <p>
 * type 为下面的 KSVS_LISTENER_TYPE_* 之一，表示事件来自哪个模块。Bundle 中的状态码放在
 * "KSVS_LISTENER_BUNDLE_STATUS_INT"，描述放在 "KSVS_LISTENER_BUNDLE_MESSAGE_STRING"。
 */
public interface IKSVSShortVideoListener {
    String KSVS_LISTENER_TYPE_RECORD = "KSVS_LISTENER_TYPE_RECORD";
    String KSVS_LISTENER_TYPE_PLAYER = "KSVS_LISTENER_TYPE_PLAYER";
    String KSVS_LISTENER_TYPE_EDITOR = "KSVS_LISTENER_TYPE_EDITOR";
    String KSVS_LISTENER_TYPE_UPLOAD = "KSVS_LISTENER_TYPE_UPLOAD";
    String KSVS_LISTENER_TYPE_MERGE = "KSVS_LISTENER_TYPE_MERGE";

    /**
     * 状态通知
     *
     * @param type   模块类型
     * @param bundle 状态码与描述
     */
    void onInfo(String type, Bundle bundle);

    /**
     * 进度通知
     *
     * @param type  模块类型
     * @param code  进度类型
     * @param value 进度值
     */
    void onProgress(String type, int code, int value);

    /**
     * 错误通知
     *
     * @param type   模块类型
     * @param error  错误码
     * @param bundle 错误描述
     */
    void onError(String type, int error, Bundle bundle);
}
