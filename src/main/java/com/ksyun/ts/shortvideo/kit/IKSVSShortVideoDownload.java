package com.ksyun.ts.shortvideo.kit;

import com.ksyun.ts.shortvideo.common.model.MusicInfo;

import java.util.List;

/**
 * 短视频音乐缓存模块
 * 此模块处理音乐的下载、本地缓存资源等管理
 * <p>
 * 使用流程
 * 首先调用{@link #setIKSVSShortVideoDownloadListener(IKSVSShortVideoDownloadListener)}
 * 方法添加下载结果监听器
 * 使用完成之后调用{@link #release()}方法释放此类资源
 * 调用{@link #downloadMusic(MusicInfo mInfo)}下载音乐
 * 调用{@link #getLocalMusic(IKSVSShortVideoLocalFile)}获取本地缓存音乐列表
 * 调用{@link #deleteLocalMusic(MusicInfo localMusic)} 方法删除本地缓存的音乐
 */
public interface IKSVSShortVideoDownload {

    /**
     * Computed through a static interface method, which can only be called as
     * IKSVSShortVideoDownload.initTag(), not through implementing classes.
     */
    String TAG = initTag();

    static String initTag() {
        return IKSVSShortVideoDownload.class.getName();
    }

    /**
     * The listener is taken as a raw type, so its T is unchecked here; onDownloadComplete still
     * returns a MusicInfo whatever T is.
     */
    void setIKSVSShortVideoDownloadListener(IKSVSShortVideoDownloadListener listener);

    /**
     * 文件下载操作
     *
     * @param musicInfo 音乐对象
     */
    void downloadMusic(MusicInfo musicInfo);

    /**
     * 释放资源
     */
    void release();

    /**
     * 删除指定的本地缓存音乐
     *
     * @param localMusic 需要删除的音乐对象
     */
    void deleteLocalMusic(MusicInfo localMusic);

    /**
     * 获取本地已下载的音乐
     *
     * @param listener 本地缓存列表回调
     */
    void getLocalMusic(IKSVSShortVideoLocalFile listener);

    /**
     * 移除下载任务
     *
     * @param musicInfo 音乐对象
     */
    void removeDownloadMusic(MusicInfo musicInfo);

    /**
     * Members of an interface are implicitly public and static, so the explicit modifier changes
     * nothing.
     */
    public interface IKSVSShortVideoDownloadListener<T> {
        /**
         * 开始下载
         *
         * @param t 音乐文件
         */
        void onDownloadStart(T t);

        /**
         * 下载中
         *
         * @param t        音乐文件
         * @param progress 当前进度
         */
        void onDownloading(T t, float progress);

        /**
         * 下载成功
         *
         * @param t 音乐文件
         * @return 音乐对象
         */
        MusicInfo onDownloadComplete(T t);

        /**
         * 下载失败
         *
         * @param t         音乐文件
         * @param errorCode 错误码
         * @param message   错误描述
         */
        void onDownloadFailed(T t, int errorCode, String message);
    }

    /**
     * 获取当前的本地缓存文件
     *
     * @param <T> 缓存文件类型
     */
    interface IKSVSShortVideoLocalFile<T> {
        /**
         * 获取的当前已缓存的列表信息
         *
         * @param localFiles 已缓存的文件列表
         */
        void onLocalFile(List<T> localFiles);
    }
}
