package com.ksyun.ts.shortvideo.common.playinfo;

import android.content.Context;

import com.ksyun.ts.shortvideo.common.model.MediaInfo;
import com.ksyun.ts.shortvideo.common.model.ResponseError;
import com.ksyun.ts.shortvideo.common.util.KSVSServer;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Asks the kit's server for a video's play information: a fresh play address (Url) with its
 * expiry (UrlExpire, ms), the author and the like state of the user. One request at a time; a new
 * one cancels the last, and a cancelled request reports nothing.
 */
public class KSVSPlayInfoRequest {
    private final Context mContext;
    private Call mCall;
    private volatile int mRequest;

    /** The answer to a request, on the main thread. */
    public interface Listener<T> {
        void onFailed(ResponseError e);

        void onSuccess(T t);
    }

    public KSVSPlayInfoRequest(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * 获取播放信息
     *
     * @param uid     用户ID
     * @param videoId 视频ID
     */
    public synchronized void getPlayInfo(String uid, int videoId, final Listener<MediaInfo> listener) {
        cancelRequest();
        final int request = mRequest;
        Map<String, Object> query = new HashMap<>();
        query.put("Uid", uid);
        query.put("VideoId", videoId);
        String token = com.ksyun.ts.shortvideo.common.auth.KSVSShortVideoAuthImpl.getInstance(mContext).getToken();
        mCall = KSVSServer.enqueue(KSVSServer.get("/PlayInfo", query, token), MediaInfo.class,
                new KSVSServer.Callback<MediaInfo>() {
                    @Override
                    public void onSuccess(MediaInfo data) {
                        if (request != mRequest) {
                            return;
                        }
                        if (data == null) {
                            onFailed(KSVSServer.error("NotFound", "No play information"));
                        } else {
                            listener.onSuccess(data);
                        }
                    }

                    @Override
                    public void onFailed(ResponseError error) {
                        if (request == mRequest) {
                            listener.onFailed(error);
                        }
                    }
                });
    }

    /** 取消请求 */
    public synchronized void cancelRequest() {
        mRequest++;
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
    }
}
