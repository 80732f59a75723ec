package com.ksyun.ts.shortvideo.kit;

import android.content.Context;

import com.ksyun.ts.shortvideo.common.model.FilterInfo;
import com.ksyun.ts.shortvideo.common.model.MediaInfo;
import com.ksyun.ts.shortvideo.common.model.MusicInfo;
import com.ksyun.ts.shortvideo.common.model.TagsInfo;
import com.ksyun.ts.shortvideo.common.model.VideoInfos;

import java.util.List;

/**
 * 短视频数据模块：滤镜、音乐、标签、本地视频、相关视频、点赞与上传视频的管理
 * <p>
 * 结果通过 {@link IKSVSShortVideoRequestListener} 在主线程返回；调用 {@link #onDestroy()}
 * 之后未完成的请求被取消，不再回调。
 */
public interface IKSVSShortVideoData {

    /**
     * 获取滤镜列表
     */
    void getFilterInfo(IKSVSShortVideoRequestListener<List<FilterInfo>> listener);

    /**
     * 获取标签列表
     */
    void getTagsInfo(IKSVSShortVideoRequestListener<List<TagsInfo>> listener);

    /**
     * 获取可下载的音乐列表
     */
    void getMusicInfo(IKSVSShortVideoRequestListener<List<MusicInfo>> listener);

    /**
     * 获取本机视频，新拍的在前
     */
    void getLocalVideo(Context context, IKSVSShortVideoRequestListener<List<MediaInfo>> listener);

    /**
     * 获取相关视频
     *
     * @param uid      用户ID
     * @param videoId  当前视频ID
     * @param columnId 栏目ID
     */
    void getRelatedVideo(String uid, int videoId, int columnId, IKSVSShortVideoRequestListener<List<MediaInfo>> listener);

    /**
     * 获取栏目的推荐视频
     *
     * @param columnId 栏目ID
     * @param page     页码，从1开始
     * @param pageSize 每页的数据量
     */
    void getRecommendVideo(String columnId, int page, int pageSize, IKSVSShortVideoRequestListener<VideoInfos> listener);

    /**
     * 点赞
     */
    void setVideoLike(String uid, int videoId, int columnId, IKSVSShortVideoRequestListener<Boolean> listener);

    /**
     * 获取账户上传的视频
     */
    void getUploadVideo(String accountId, int page, int pageSize, IKSVSShortVideoRequestListener<VideoInfos> listener);

    /**
     * 删除账户上传的视频
     */
    void deleteUploadVideo(String accountId, int videoId, IKSVSShortVideoRequestListener<Boolean> listener);

    /**
     * 释放资源，取消未完成的请求
     */
    void onDestroy();

    /**
     * 请求结果回调
     *
     * @param <T> 结果类型
     */
    interface IKSVSShortVideoRequestListener<T> {
        void onRequestDate(T t);

        void onRequestFailed(int errorCode, String message);
    }
}
