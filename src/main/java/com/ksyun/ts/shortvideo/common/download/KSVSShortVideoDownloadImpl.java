package com.ksyun.ts.shortvideo.common.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.reflect.TypeToken;
import com.ksyun.ts.shortvideo.KSVSError;
import com.ksyun.ts.shortvideo.common.model.MusicInfo;
import com.ksyun.ts.shortvideo.common.util.KLog;
import com.ksyun.ts.shortvideo.common.util.KSVSServer;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoDownload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static com.ksyun.ts.shortvideo.common.util.DeviceUtil.musicDir;

import okhttp3.Call;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads music into the kit's music folder and keeps an index there (music_index.json) of what
 * was downloaded, so the local list keeps each entry's Id, name and addresses. Progress is 0-100.
 * Listener calls arrive on the main thread.
 */
public class KSVSShortVideoDownloadImpl implements IKSVSShortVideoDownload {
    private static final String INDEX_FILE = "music_index.json";
    private static final Object INDEX_LOCK = new Object();

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    private final Map<String, Call> mCalls = new HashMap<>();
    private volatile IKSVSShortVideoDownloadListener mListener;

    private KSVSShortVideoDownloadImpl(Context context) {
        mContext = context;
    }

    public static KSVSShortVideoDownloadImpl getInstance(Context context) {
        return new KSVSShortVideoDownloadImpl(context);
    }

    @Override
    public void setIKSVSShortVideoDownloadListener(IKSVSShortVideoDownloadListener listener) {
        mListener = listener;
    }

    private static String key(MusicInfo musicInfo) {
        return musicInfo.getId() + "|" + musicInfo.getDownload();
    }

    @Override
    public void downloadMusic(final MusicInfo musicInfo) {
        final String key = key(musicInfo);
        synchronized (mCalls) {
            if (mCalls.containsKey(key) || mExecutor.isShutdown()) {
                return;
            }
            Request request = new Request.Builder().url(musicInfo.getDownload()).build();
            mCalls.put(key, KSVSServer.client().newCall(request));
        }
        musicInfo.setStatus(MusicInfo.STATUS_PREPARE);
        musicInfo.setProgress(0);
        post(new Runnable() {
            @Override
            public void run() {
                IKSVSShortVideoDownloadListener listener = mListener;
                if (listener != null) {
                    listener.onDownloadStart(musicInfo);
                }
            }
        });
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                download(key, musicInfo);
            }
        });
    }

    private void download(String key, final MusicInfo musicInfo) {
        Call call;
        synchronized (mCalls) {
            call = mCalls.get(key);
        }
        if (call == null) {
            return;
        }
        File dir = musicDir(mContext);
        File target = new File(dir, fileName(musicInfo));
        File part = new File(dir, target.getName() + "." + Integer.toHexString(System.identityHashCode(call)) + ".part");
        try {
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("Cannot create " + dir);
            }
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    throw new IOException("HTTP " + response.code());
                }
                long total = body.contentLength();
                long done = 0;
                int lastPercent = -1;
                musicInfo.setStatus(MusicInfo.STATUS_PROGRESS);
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(part)) {
                    byte[] buffer = new byte[16 * 1024];
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                        done += n;
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            reportProgress(musicInfo, percent);
                        }
                    }
                }
            }
            if (target.exists() && !target.delete() || !part.renameTo(target)) {
                throw new IOException("Cannot write " + target);
            }
            musicInfo.setPath(target.getAbsolutePath());
            musicInfo.setProgress(100);
            musicInfo.setStatus(MusicInfo.STATUS_DOWN);
            addToIndex(musicInfo);
            post(new Runnable() {
                @Override
                public void run() {
                    IKSVSShortVideoDownloadListener listener = mListener;
                    if (listener != null) {
                        listener.onDownloadComplete(musicInfo);
                    }
                }
            });
        } catch (final IOException e) {
            part.delete();
            final boolean canceled = call.isCanceled();
            musicInfo.setStatus(MusicInfo.STATUS_NORMAL);
            musicInfo.setProgress(0);
            KLog.e(TAG, "download " + musicInfo.getDownload() + " failed: " + e.getMessage());
            if (!canceled) {
                post(new Runnable() {
                    @Override
                    public void run() {
                        IKSVSShortVideoDownloadListener listener = mListener;
                        if (listener != null) {
                            listener.onDownloadFailed(musicInfo, KSVSError.ERROR_NETWORK, e.getMessage());
                        }
                    }
                });
            }
        } finally {
            synchronized (mCalls) {
                if (mCalls.get(key) == call) {
                    mCalls.remove(key);
                }
            }
        }
    }

    private void reportProgress(final MusicInfo musicInfo, final int percent) {
        musicInfo.setProgress(percent);
        post(new Runnable() {
            @Override
            public void run() {
                IKSVSShortVideoDownloadListener listener = mListener;
                if (listener != null) {
                    listener.onDownloading(musicInfo, percent);
                }
            }
        });
    }

    /** Id and the name of the address, so two entries never share a file. */
    private static String fileName(MusicInfo musicInfo) {
        String url = musicInfo.getDownload();
        int query = url.indexOf('?');
        if (query >= 0) {
            url = url.substring(0, query);
        }
        String name = url.substring(url.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        return musicInfo.getId() + "_" + (name.isEmpty() ? "music" : name);
    }

    @Override
    public void release() {
        mListener = null;
        synchronized (mCalls) {
            for (Call call : mCalls.values()) {
                call.cancel();
            }
            mCalls.clear();
        }
        mExecutor.shutdown();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void deleteLocalMusic(final MusicInfo localMusic) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (INDEX_LOCK) {
                    List<MusicInfo> index = readIndex();
                    Iterator<MusicInfo> iterator = index.iterator();
                    while (iterator.hasNext()) {
                        MusicInfo info = iterator.next();
                        if (info.getId() == localMusic.getId() && String.valueOf(info.getDownload()).equals(localMusic.getDownload())) {
                            if (info.getPath() != null) {
                                new File(info.getPath()).delete();
                            }
                            iterator.remove();
                        }
                    }
                    writeIndex(index);
                }
            }
        });
        localMusic.setStatus(MusicInfo.STATUS_NORMAL);
        localMusic.setProgress(0);
        localMusic.setPath(null);
    }

    @Override
    public void getLocalMusic(final IKSVSShortVideoLocalFile listener) {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final List<MusicInfo> local = new ArrayList<>();
                synchronized (INDEX_LOCK) {
                    for (MusicInfo info : readIndex()) {
                        if (info.getPath() != null && new File(info.getPath()).isFile()) {
                            info.setStatus(MusicInfo.STATUS_DOWN);
                            info.setProgress(100);
                            local.add(info);
                        }
                    }
                }
                post(new Runnable() {
                    @Override
                    @SuppressWarnings("unchecked")
                    public void run() {
                        listener.onLocalFile(local);
                    }
                });
            }
        });
    }

    @Override
    public void removeDownloadMusic(MusicInfo musicInfo) {
        Call call;
        synchronized (mCalls) {
            call = mCalls.remove(key(musicInfo));
        }
        if (call != null) {
            call.cancel();
        }
        musicInfo.setStatus(MusicInfo.STATUS_NORMAL);
        musicInfo.setProgress(0);
    }

    private void post(Runnable runnable) {
        mHandler.post(runnable);
    }

    private void addToIndex(MusicInfo musicInfo) {
        synchronized (INDEX_LOCK) {
            List<MusicInfo> index = readIndex();
            Iterator<MusicInfo> iterator = index.iterator();
            while (iterator.hasNext()) {
                MusicInfo info = iterator.next();
                if (info.getId() == musicInfo.getId() && String.valueOf(info.getDownload()).equals(musicInfo.getDownload())) {
                    iterator.remove();
                }
            }
            index.add(musicInfo);
            writeIndex(index);
        }
    }

    private List<MusicInfo> readIndex() {
        File file = new File(musicDir(mContext), INDEX_FILE);
        if (!file.isFile()) {
            return new ArrayList<>();
        }
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            List<MusicInfo> list = KSVSServer.gson().fromJson(reader, new TypeToken<List<MusicInfo>>() {
            }.getType());
            return list != null ? list : new ArrayList<MusicInfo>();
        } catch (IOException | RuntimeException e) {
            KLog.e(TAG, "music index unreadable: " + e.getMessage());
            return new ArrayList<>();
        }
    }

    private void writeIndex(List<MusicInfo> index) {
        File dir = musicDir(mContext);
        dir.mkdirs();
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, INDEX_FILE)), StandardCharsets.UTF_8)) {
            KSVSServer.gson().toJson(index, writer);
        } catch (IOException e) {
            KLog.e(TAG, "music index not written: " + e.getMessage());
        }
    }
}
