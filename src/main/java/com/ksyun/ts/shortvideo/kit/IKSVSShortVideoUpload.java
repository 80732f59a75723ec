package com.ksyun.ts.shortvideo.kit;

import android.graphics.Bitmap;

import com.ksyun.ts.shortvideo.common.model.MediaInfo;

/**
 * 短视频上传模块：视频信息与截图、保存到本地、上传视频与其他文件
 * <p>
 * 上传进度以进度类型 30（百分比）通知，上传完成状态为 30000，保存到本地完成为 30001
 * （描述为保存路径），保存失败为错误 -30001。
 */
public interface IKSVSShortVideoUpload {

    void setIKSVSShortVideoListener(IKSVSShortVideoListener listener);

    /**
     * 获取视频时长（毫秒）、宽高与旋转角度
     */
    void getVideoInfo(String path, IKSVSShortVideoInfoListener listener);

    /**
     * 获取视频某一时刻（毫秒）的截图
     */
    void getVideoThumbnail(String path, long time, IKSVSShortVideoInfoListener listener);

    /**
     * 保存到本地
     *
     * @param path 视频路径
     * @param name 保存的文件名，不含扩展名
     */
    void saveLocal(String path, String name);

    /**
     * 上传视频
     *
     * @param uid       用户ID
     * @param mediaInfo 视频，url为本地路径，name为标题
     * @param cover     封面，为null时不上传封面
     * @param tagIds    标签ID
     */
    void uploadVideo(String uid, MediaInfo mediaInfo, Bitmap cover, int[] tagIds);

    /**
     * 上传其他文件，完成时状态 30000 的描述为文件地址
     *
     * @param path 文件路径
     * @param type 文件类型：图片、视频或音频
     */
    void uploadOtherFile(String path, String type);

    void stopUpload();

    void release();

    /**
     * 视频信息回调，在主线程调用
     */
    interface IKSVSShortVideoInfoListener {
        void onVideoInfo(long duration, int width, int height, int rotation);

        void onVideoThumbnail(Bitmap bitmap);
    }
}
