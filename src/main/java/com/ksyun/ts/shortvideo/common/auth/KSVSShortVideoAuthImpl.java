package com.ksyun.ts.shortvideo.common.auth;

import android.content.Context;

import com.google.gson.JsonObject;
import com.ksyun.ts.shortvideo.common.model.ResponseError;
import com.ksyun.ts.shortvideo.common.util.KLog;
import com.ksyun.ts.shortvideo.common.util.KSVSServer;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoAuth;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Call;

/**
 * The kit's authorization, one per process: the server checks the app id and secret and hands
 * out a token that the other modules send with their calls. Results reach every added listener
 * on the main thread.
 */
public class KSVSShortVideoAuthImpl implements IKSVSShortVideoAuth {
    private static KSVSShortVideoAuthImpl sInstance;

    private final List<IKSVSShortVideoAuthListener> mListeners = new CopyOnWriteArrayList<>();
    private volatile String mToken;
    private volatile long mExpireAt;
    private Call mCall;

    private KSVSShortVideoAuthImpl() {
    }

    public static synchronized KSVSShortVideoAuthImpl getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new KSVSShortVideoAuthImpl();
        }
        return sInstance;
    }

    @Override
    public synchronized void authorize(String accessKey, String secretKey) {
        if (mCall != null) {
            mCall.cancel();
        }
        Map<String, String> body = new HashMap<>();
        body.put("AppId", accessKey);
        body.put("AppSecret", secretKey);
        mCall = KSVSServer.enqueue(KSVSServer.post("/Auth", body, null), JsonObject.class,
                new KSVSServer.Callback<JsonObject>() {
                    @Override
                    public void onSuccess(JsonObject data) {
                        if (data == null || !data.has("Token")) {
                            onFailed(KSVSServer.error("InternalError", "No token in the answer"));
                            return;
                        }
                        mToken = data.get("Token").getAsString();
                        mExpireAt = data.has("Expire") ? data.get("Expire").getAsLong() * 1000 : Long.MAX_VALUE;
                        for (IKSVSShortVideoAuthListener listener : mListeners) {
                            listener.onSuccess();
                        }
                    }

                    @Override
                    public void onFailed(ResponseError error) {
                        KLog.e(TAG, "authorize failed: " + error);
                        mToken = null;
                        for (IKSVSShortVideoAuthListener listener : mListeners) {
                            listener.onFailed(error.getErrorCode(), error.getMessage());
                        }
                    }
                });
    }

    @Override
    public boolean isAuthorized() {
        return mToken != null && System.currentTimeMillis() < mExpireAt;
    }

    /** The token for the other modules' calls; null until authorized. */
    public String getToken() {
        return mToken;
    }

    @Override
    public void addKSVSShortVideoAuthListener(IKSVSShortVideoAuthListener listener) {
        if (listener != null && !mListeners.contains(listener)) {
            mListeners.add(listener);
        }
    }

    @Override
    public void removeKSVSShortVideoAuthListener(IKSVSShortVideoAuthListener listener) {
        mListeners.remove(listener);
    }

    /** Gives up the authorization: a pending authorize is cancelled and the token dropped. */
    @Override
    public synchronized void release() {
        if (mCall != null) {
            mCall.cancel();
            mCall = null;
        }
        mToken = null;
        mExpireAt = 0;
    }
}
