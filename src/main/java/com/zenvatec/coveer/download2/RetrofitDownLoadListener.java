/*
 * Receives the events of one download: its start, integer progress, success with a path string, or
 * failure with error text.
 */
package com.zenvatec.coveer.download2;

/**
 * Description：下载监听
 */
public interface RetrofitDownLoadListener {

    /**
     * 下载成功
     */
    void onFinish(String path);

    /**
     * 下载进度
     */
    void onProgress(int progress);

    /**
     * 下载失败
     */
    void onFail(String errorInfo);

    void onStart();
}
