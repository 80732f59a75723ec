package com.ksyun.ts.shortvideo.common.data;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.gson.reflect.TypeToken;
import com.ksyun.ts.shortvideo.KSVSError;
import com.ksyun.ts.shortvideo.common.model.FilterInfo;
import com.ksyun.ts.shortvideo.common.model.GlobalConfig;
import com.ksyun.ts.shortvideo.common.model.MediaInfo;
import com.ksyun.ts.shortvideo.common.model.MusicInfo;
import com.ksyun.ts.shortvideo.common.model.ResponseError;
import com.ksyun.ts.shortvideo.common.model.TagsInfo;
import com.ksyun.ts.shortvideo.common.model.VideoInfos;
import com.ksyun.ts.shortvideo.common.util.KSVSServer;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoData;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

/**
 * The kit's data calls against its server (see KSVSServer for the envelope), and the device's
 * videos from MediaStore. Results arrive on the main thread; after onDestroy nothing arrives.
 */
public class KSVSShortVideoDataImpl implements IKSVSShortVideoData {
    private static final Type LIST_MEDIA = new TypeToken<List<MediaInfo>>() {
    }.getType();

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final List<Call> mCalls = new ArrayList<>();
    private volatile boolean mDestroyed;

    private KSVSShortVideoDataImpl(Context context) {
        mContext = context;
    }

    public static KSVSShortVideoDataImpl getInstance(Context context) {
        return new KSVSShortVideoDataImpl(context);
    }

    private String token() {
        return com.ksyun.ts.shortvideo.common.auth.KSVSShortVideoAuthImpl.getInstance(mContext).getToken();
    }

    /** Sends the request; the answer's Data (as type) goes to onData, a failure to the listener. */
    private <T> void send(Request request, Type type, final IKSVSShortVideoRequestListener<?> listener,
                          final DataHandler<T> onData) {
        if (mDestroyed) {
            return;
        }
        final Call[] holder = new Call[1];
        holder[0] = KSVSServer.enqueue(request, type, new KSVSServer.Callback<T>() {
            @Override
            public void onSuccess(T data) {
                finished(holder[0]);
                if (!mDestroyed) {
                    onData.handle(data);
                }
            }

            @Override
            public void onFailed(ResponseError error) {
                finished(holder[0]);
                if (!mDestroyed) {
                    listener.onRequestFailed(error.getErrorCode(), error.getMessage());
                }
            }
        });
        synchronized (mCalls) {
            mCalls.add(holder[0]);
        }
    }

    private void finished(Call call) {
        synchronized (mCalls) {
            mCalls.remove(call);
        }
    }

    private interface DataHandler<T> {
        void handle(T data);
    }

    private void getGlobalConfig(IKSVSShortVideoRequestListener<?> listener, DataHandler<GlobalConfig> onConfig) {
        send(KSVSServer.get("/GlobalConfig", null, token()), GlobalConfig.class, listener, onConfig);
    }

    private static <T> List<T> orEmpty(List<T> list) {
        return list != null ? list : new ArrayList<T>();
    }

    @Override
    public void getFilterInfo(final IKSVSShortVideoRequestListener<List<FilterInfo>> listener) {
        getGlobalConfig(listener, new DataHandler<GlobalConfig>() {
            @Override
            public void handle(GlobalConfig config) {
                listener.onRequestDate(orEmpty(config == null ? null : config.getFilters()));
            }
        });
    }

    @Override
    public void getTagsInfo(final IKSVSShortVideoRequestListener<List<TagsInfo>> listener) {
        getGlobalConfig(listener, new DataHandler<GlobalConfig>() {
            @Override
            public void handle(GlobalConfig config) {
                listener.onRequestDate(orEmpty(config == null ? null : config.getTags()));
            }
        });
    }

    @Override
    public void getMusicInfo(final IKSVSShortVideoRequestListener<List<MusicInfo>> listener) {
        getGlobalConfig(listener, new DataHandler<GlobalConfig>() {
            @Override
            public void handle(GlobalConfig config) {
                listener.onRequestDate(orEmpty(config == null ? null : config.getMusic()));
            }
        });
    }

    @Override
    public void getLocalVideo(Context context, final IKSVSShortVideoRequestListener<List<MediaInfo>> listener) {
        final Context appContext = context.getApplicationContext();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<MediaInfo> videos = new ArrayList<>();
                String error = null;
                try {
                    queryLocalVideos(appContext, videos);
                } catch (RuntimeException e) {
                    error = String.valueOf(e.getMessage());
                }
                final String failure = error;
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (mDestroyed) {
                            return;
                        }
                        if (failure != null) {
                            listener.onRequestFailed(KSVSError.ERROR_UNKNOWN, failure);
                        } else {
                            listener.onRequestDate(videos);
                        }
                    }
                });
            }
        }, "KSVSLocalVideo").start();
    }

    private static void queryLocalVideos(Context context, List<MediaInfo> out) {
        String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.WIDTH,
                MediaStore.Video.Media.HEIGHT,
                MediaStore.Video.Media.DATE_ADDED
        };
        Cursor cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
        if (cursor == null) {
            return;
        }
        try {
            while (cursor.moveToNext()) {
                String path = cursor.getString(1);
                if (path == null) {
                    continue;
                }
                MediaInfo info = new MediaInfo();
                info.setId(cursor.getInt(0));
                info.setUrl(path);
                info.setName(cursor.getString(2));
                info.setDuration(cursor.getLong(3));
                info.setWidth(cursor.getInt(4));
                info.setHeight(cursor.getInt(5));
                info.setTime(cursor.getLong(6) * 1000);
                int dot = path.lastIndexOf('.');
                info.setExt(dot >= 0 ? path.substring(dot + 1) : "");
                out.add(info);
            }
        } finally {
            cursor.close();
        }
    }

    @Override
    public void getRelatedVideo(String uid, int videoId, int columnId, final IKSVSShortVideoRequestListener<List<MediaInfo>> listener) {
        Map<String, Object> query = new HashMap<>();
        query.put("Uid", uid);
        query.put("VideoId", videoId);
        query.put("ColumnId", columnId);
        send(KSVSServer.get("/Related", query, token()), LIST_MEDIA, listener, new DataHandler<List<MediaInfo>>() {
            @Override
            public void handle(List<MediaInfo> data) {
                listener.onRequestDate(orEmpty(data));
            }
        });
    }

    @Override
    public void getRecommendVideo(String columnId, int page, int pageSize, final IKSVSShortVideoRequestListener<VideoInfos> listener) {
        Map<String, Object> query = new HashMap<>();
        query.put("ColumnId", columnId);
        query.put("Page", page);
        query.put("Size", pageSize);
        send(KSVSServer.get("/Recommend", query, token()), VideoInfos.class, listener, new DataHandler<VideoInfos>() {
            @Override
            public void handle(VideoInfos data) {
                listener.onRequestDate(data);
            }
        });
    }

    @Override
    public void setVideoLike(String uid, int videoId, int columnId, final IKSVSShortVideoRequestListener<Boolean> listener) {
        Map<String, Object> body = new HashMap<>();
        body.put("Uid", uid);
        body.put("VideoId", videoId);
        body.put("ColumnId", columnId);
        send(KSVSServer.post("/Like", body, token()), Boolean.class, listener, new DataHandler<Boolean>() {
            @Override
            public void handle(Boolean data) {
                listener.onRequestDate(Boolean.TRUE.equals(data));
            }
        });
    }

    @Override
    public void getUploadVideo(String accountId, int page, int pageSize, final IKSVSShortVideoRequestListener<VideoInfos> listener) {
        Map<String, Object> query = new HashMap<>();
        query.put("Account", accountId);
        query.put("Page", page);
        query.put("Size", pageSize);
        send(KSVSServer.get("/UploadVideos", query, token()), VideoInfos.class, listener, new DataHandler<VideoInfos>() {
            @Override
            public void handle(VideoInfos data) {
                listener.onRequestDate(data);
            }
        });
    }

    @Override
    public void deleteUploadVideo(String accountId, int videoId, final IKSVSShortVideoRequestListener<Boolean> listener) {
        Map<String, Object> body = new HashMap<>();
        body.put("Account", accountId);
        body.put("VideoId", videoId);
        send(KSVSServer.post("/DeleteVideo", body, token()), Boolean.class, listener, new DataHandler<Boolean>() {
            @Override
            public void handle(Boolean data) {
                listener.onRequestDate(Boolean.TRUE.equals(data));
            }
        });
    }

    @Override
    public void onDestroy() {
        mDestroyed = true;
        synchronized (mCalls) {
            for (Call call : mCalls) {
                call.cancel();
            }
            mCalls.clear();
        }
        mHandler.removeCallbacksAndMessages(null);
    }
}
