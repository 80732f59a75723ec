/*
 * Serves as the entry point a host app uses for the short-video features. Static methods forward
 * authorization and auth listeners to the manager returned by KSVSShortVideoManager.getInstance,
 * open the recording and player screens, or build the recommend fragment. An instance instead
 * builds its own data object in the constructor and, on the first upload, an uploader; release()
 * destroys both.
 */
package com.ksyun.ts.skin;

import android.app.Activity;
import android.content.Context;
import androidx.fragment.app.Fragment;

import com.ksyun.ts.shortvideo.KSVSShortVideoManager;
import com.ksyun.ts.shortvideo.common.model.ColumnInfo;
import com.ksyun.ts.shortvideo.common.model.MediaInfo;
import com.ksyun.ts.shortvideo.common.model.VideoInfos;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoAuth;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoData;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoListener;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoUpload;

import java.io.Serializable;

/**
 * 短视频功能api入口.
 */
public class KSVSShortVideoKitManager {
    private IKSVSShortVideoData mShortVideoData;
    private Context mContext;
    /**
     * Static, so a value passed to the second constructor replaces the one seen by every instance.
     * Neither the first constructor nor release() resets it.
     */
    private static TimeoutConfig mKSVSData;
    /**
     * Created by uploadFile on its first call and reused by every later call on the same instance.
     */
    private IKSVSShortVideoUpload mUpload;

    public KSVSShortVideoKitManager(Context context) {
        mContext = context;
        // Each instance builds its own manager and data object here, while the static methods
        // below go through getInstance.
        mShortVideoData = new KSVSShortVideoManager(context).createKSVSData();
    }

    public KSVSShortVideoKitManager(Context context, TimeoutConfig kSVSData) {
        mContext = context;
        mKSVSData = kSVSData;
        mShortVideoData = new KSVSShortVideoManager(context).createKSVSData();
    }

    /**
     * 授权.
     *
     * @param context   上下文
     * @param appId     用户ID
     * @param appSecret 用户秘钥
     */
    public static void authorize(Context context, String appId, String appSecret) {
        KSVSShortVideoManager.getInstance(context).authorize(appId, appSecret);
    }

    /**
     * 反授权.
     *
     * @param context 上下文
     */
    public static void releaseAuthorize(Context context) {
        KSVSShortVideoManager.getInstance(context).release();
    }

    /**
     * 添加授权监听.
     *
     * @param listener 监听
     */
    public static void addAuthorizeListener(Context context, IKSVSShortVideoAuth.IKSVSShortVideoAuthListener listener) {
        KSVSShortVideoManager.getInstance(context).addKSVSShortVideoAuthListener(listener);
    }

    /**
     * 移除授权监听.
     *
     * @param listener 监听
     */
    public static void removeAuthorizeListener(Context context, IKSVSShortVideoAuth.IKSVSShortVideoAuthListener listener) {
        KSVSShortVideoManager.getInstance(context).removeKSVSShortVideoAuthListener(listener);
    }

    /**
     * The timeout settings passed here go straight to the recording screen; the static mKSVSData
     * field is not read or changed.
     */
    public static void startRecording(Context context, String columnId, TimeoutConfig kSVSData) {
        KSVSShortVideoRecordingActivity.start(context, columnId, kSVSData);
    }

    public static void startPlayer(Activity activity, MediaInfo mediaInfo, ColumnInfo columnInfo, String columnId) {
        KSVSShortVideoPlayerActivity.start(activity, mediaInfo, columnInfo, columnId);
    }


    /**
     * 生成推荐栏目.
     *
     * @param columnId 推荐栏目ID
     * @return Fragment
     */
    public static Fragment newRecommendFragment(String columnId) {
        return RecommendFragments.newInstance(columnId);
    }

    /**
     * 获取上传视频.
     *
     * @param accountId            请求视频和话题的账户ID
     * @param page                 页码
     * @param pageSize             每页的数据量
     * @param videoRequestListener 上传视频请求监听器
     */
    public void getUploadVideos(String accountId, int page, int pageSize, IKSVSShortVideoData.IKSVSShortVideoRequestListener<VideoInfos> videoRequestListener) {
        // Forwards to the data object built in the constructor. Results arrive through the
        // listener, not through a return value.
        mShortVideoData.getUploadVideo(accountId, page, pageSize, videoRequestListener);
    }


    /**
     * 删除上传视频.
     *
     * @param accountId            请求视频和话题的账户ID
     * @param videoId              视频ID
     * @param videoRequestListener 删除视频请求监听器
     */
    public void deleteUploadVideos(String accountId, int videoId, IKSVSShortVideoData.IKSVSShortVideoRequestListener<Boolean> videoRequestListener) {
        mShortVideoData.deleteUploadVideo(accountId, videoId, videoRequestListener);
    }


    /**
     * 文件上传.
     * @param filePath  文件路径
     * @param type      文件类型 图片 视频 音频类型
     * @param listener 监听
     */
    public void uploadFile(String filePath,String type,  IKSVSShortVideoListener listener) {
        if (mUpload == null) {
            mUpload = new KSVSShortVideoManager(mContext).createVideoUpload();
        }
        // The listener is set again on each call before the upload starts, so the uploader reports
        // to the listener passed most recently.
        mUpload.setIKSVSShortVideoListener(listener);
        mUpload.uploadOtherFile(filePath, type );
    }

    /**
     * 资源释放.
     */
    public void release() {
        // The null check lets release() run more than once: the data field is cleared below, so a
        // second call skips onDestroy.
        if (mShortVideoData != null) {
            mShortVideoData.onDestroy();
        }
        if (mUpload != null) {
            mUpload.release();
        }
        mShortVideoData = null;
    }
    /**
     * Implementing Serializable lets an instance be stored as an Intent or Bundle extra. The
     * defaults are 60 * 1000 = 60000 for connectTimeout and 5 * 1000 = 5000 for readTimeout. The
     * fields are package-private, so only code in this package can change them.
     */
    static class TimeoutConfig implements Serializable{
        int connectTimeout = 60 * 1000;
        int readTimeout = 5 * 1000;
    }
}
