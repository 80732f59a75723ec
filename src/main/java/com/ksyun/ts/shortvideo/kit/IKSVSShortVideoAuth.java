package com.ksyun.ts.shortvideo.kit;

/**
 * 短视频sdk授权模块
 * <p>
 * 使用流程：
 * 首先调用{@link #authorize(String, String)}方法获取授权
 * 再通过调用{@link #addKSVSShortVideoAuthListener(IKSVSShortVideoAuthListener listener)}
 * 方法添加授权结果监听
 * 如果不再需要监听授权结果，可通过
 * {@link #removeKSVSShortVideoAuthListener(IKSVSShortVideoAuthListener listener)}方法移除
 */
public interface IKSVSShortVideoAuth {

    /**
     * Interface fields are implicitly public static final, so every implementation shares this
     * tag, the fully qualified interface name.
     */
    String TAG = IKSVSShortVideoAuth.class.getName();

    /**
     * 授权
     *
     * @param accessKey 认证ak
     * @param secretKey 认证sk
     */
    void authorize(String accessKey, String secretKey);

    /**
     * @return 是否已授权
     */
    boolean isAuthorized();

    /**
     * 添加授权结果监听器
     *
     * @param listener 结果监听器
     */
    void addKSVSShortVideoAuthListener(IKSVSShortVideoAuthListener listener);

    /**
     * 移除授权结果监听器
     *
     * @param listener 结果监听器
     */
    void removeKSVSShortVideoAuthListener(IKSVSShortVideoAuthListener listener);

    void release();

    /**
     * 授权结果监听器
     */
    interface IKSVSShortVideoAuthListener {
        /**
         * 授权成功
         */
        void onSuccess();

        /**
         * 授权失败
         *
         * @param errorCode 错误码
         * @param message   提示message
         */
        void onFailed(int errorCode, String message);
    }
}
