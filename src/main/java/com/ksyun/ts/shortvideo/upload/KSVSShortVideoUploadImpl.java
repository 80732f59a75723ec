package com.ksyun.ts.shortvideo.upload;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.google.gson.JsonElement;
import com.ksyun.ts.shortvideo.KSVSError;
import com.ksyun.ts.shortvideo.common.model.MediaInfo;
import com.ksyun.ts.shortvideo.common.model.UploadConfig;
import com.ksyun.ts.shortvideo.common.model.UploadSign;
import com.ksyun.ts.shortvideo.common.util.KLog;
import com.ksyun.ts.shortvideo.common.util.KSVSNotifier;
import com.ksyun.ts.shortvideo.common.util.KSVSServer;
import com.ksyun.ts.shortvideo.common.util.VideoProbe;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoListener;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoUpload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okio.BufferedSink;

import static com.ksyun.ts.shortvideo.common.util.DeviceUtil.savedVideoDir;
import static com.ksyun.ts.shortvideo.common.util.DeviceUtil.savedVideoFolder;
import static com.ksyun.ts.shortvideo.common.util.DeviceUtil.tempVideoDir;

/**
 * Video information and frames (MediaMetadataRetriever), saving to the device, and uploads to the
 * kit's server. An upload asks the server where to put the files (/UploadConfig), has each file
 * signed (/UploadSign), puts it into the bucket at the signed address and, for a video, registers
 * it with its title and tags (/UploadComplete). One upload at a time.
 */
public class KSVSShortVideoUploadImpl implements IKSVSShortVideoUpload {
    private static final String TAG = KSVSShortVideoUploadImpl.class.getName();
    private static final int PROGRESS_PERCENT = 30;
    private static final int INFO_UPLOADED = 30000;
    private static final int INFO_SAVED = 30001;
    private static final int ERROR_SAVE = -30001;
    private static final int THUMBNAIL_MAX_SIDE = 720;

    private final Context mContext;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final KSVSNotifier mNotifier = new KSVSNotifier(IKSVSShortVideoListener.KSVS_LISTENER_TYPE_UPLOAD);
    private final ExecutorService mInfoExecutor = Executors.newSingleThreadExecutor();
    private final ExecutorService mWorkExecutor = Executors.newSingleThreadExecutor();
    private final Object mThumbnailLock = new Object();
    private ThumbnailRequest mPendingThumbnail;
    private boolean mThumbnailRunning;
    private volatile boolean mReleased;
    private volatile int mUpload;
    private volatile Call mCall;

    private static class ThumbnailRequest {
        final String path;
        final long time;
        final IKSVSShortVideoInfoListener listener;

        ThumbnailRequest(String path, long time, IKSVSShortVideoInfoListener listener) {
            this.path = path;
            this.time = time;
            this.listener = listener;
        }
    }

    private KSVSShortVideoUploadImpl(Context context) {
        mContext = context;
    }

    public static KSVSShortVideoUploadImpl getInstance(Context context) {
        return new KSVSShortVideoUploadImpl(context);
    }

    @Override
    public void setIKSVSShortVideoListener(IKSVSShortVideoListener listener) {
        mNotifier.setListener(listener);
    }

    @Override
    public void getVideoInfo(final String path, final IKSVSShortVideoInfoListener listener) {
        mInfoExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final VideoProbe.Info info = VideoProbe.read(path);
                if (info == null) {
                    KLog.e(TAG, "no video information in " + path);
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mReleased) {
                            listener.onVideoInfo(info.duration, info.width, info.height, info.rotation);
                        }
                    }
                });
            }
        });
    }

    /** Requests made while one is being read replace each other, so only the last one is read. */
    @Override
    public void getVideoThumbnail(String path, long time, IKSVSShortVideoInfoListener listener) {
        synchronized (mThumbnailLock) {
            mPendingThumbnail = new ThumbnailRequest(path, time, listener);
            if (mThumbnailRunning) {
                return;
            }
            mThumbnailRunning = true;
        }
        mInfoExecutor.execute(new Runnable() {
            @Override
            public void run() {
                while (true) {
                    final ThumbnailRequest request;
                    synchronized (mThumbnailLock) {
                        request = mPendingThumbnail;
                        mPendingThumbnail = null;
                        if (request == null) {
                            mThumbnailRunning = false;
                            return;
                        }
                    }
                    final Bitmap bitmap = thumbnail(request.path, request.time);
                    if (bitmap == null) {
                        continue;
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!mReleased) {
                                request.listener.onVideoThumbnail(bitmap);
                            }
                        }
                    });
                }
            }
        });
    }

    private static Bitmap thumbnail(String path, long time) {
        VideoProbe.Info info = VideoProbe.read(path);
        if (info == null) {
            return null;
        }
        int width = info.displayWidth();
        int height = info.displayHeight();
        if (Math.max(width, height) > THUMBNAIL_MAX_SIDE) {
            return width >= height ? VideoProbe.frameAt(path, time, THUMBNAIL_MAX_SIDE, 0)
                    : VideoProbe.frameAt(path, time, 0, THUMBNAIL_MAX_SIDE);
        }
        return VideoProbe.frameAt(path, time, 0, 0);
    }

    @Override
    public void saveLocal(final String path, final String name) {
        mWorkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                String extension = extension(path, "mp4");
                String fileName = name + "." + extension;
                String target;
                try {
                    if (Build.VERSION.SDK_INT >= 29) {
                        target = Environment.DIRECTORY_MOVIES + "/" + savedVideoFolder() + "/" + fileName;
                        saveToMediaStore(path, fileName, extension);
                    } else {
                        File dir = savedVideoDir();
                        File file = new File(dir, fileName);
                        target = file.getAbsolutePath();
                        if (!dir.isDirectory() && !dir.mkdirs()) {
                            throw new IOException("Cannot create " + dir);
                        }
                        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(file)) {
                            copy(in, out);
                        }
                        MediaScannerConnection.scanFile(mContext, new String[]{target}, null, null);
                    }
                } catch (IOException | RuntimeException e) {
                    KLog.e(TAG, "save " + path + " failed: " + e.getMessage());
                    mNotifier.error(ERROR_SAVE, fileTarget(fileName));
                    return;
                }
                mNotifier.info(INFO_SAVED, target);
            }
        });
    }

    private static String fileTarget(String fileName) {
        if (Build.VERSION.SDK_INT >= 29) {
            return Environment.DIRECTORY_MOVIES + "/" + savedVideoFolder() + "/" + fileName;
        }
        return new File(savedVideoDir(), fileName).getAbsolutePath();
    }

    private void saveToMediaStore(String path, String fileName, String extension) throws IOException {
        ContentResolver resolver = mContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        values.put(MediaStore.MediaColumns.MIME_TYPE, "video/" + extension);
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_MOVIES + "/" + savedVideoFolder());
        values.put(MediaStore.MediaColumns.IS_PENDING, 1);
        Uri uri = resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("MediaStore refused " + fileName);
        }
        try (InputStream in = new FileInputStream(path); OutputStream out = resolver.openOutputStream(uri)) {
            if (out == null) {
                throw new IOException("No stream for " + uri);
            }
            copy(in, out);
        } catch (IOException e) {
            resolver.delete(uri, null, null);
            throw e;
        }
        values.clear();
        values.put(MediaStore.MediaColumns.IS_PENDING, 0);
        resolver.update(uri, values, null, null);
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[64 * 1024];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }

    private static String extension(String path, String fallback) {
        int slash = path.lastIndexOf('/');
        int dot = path.lastIndexOf('.');
        return dot > slash && dot < path.length() - 1 ? path.substring(dot + 1).toLowerCase() : fallback;
    }

    @Override
    public void uploadVideo(final String uid, final MediaInfo mediaInfo, final Bitmap cover, final int[] tagIds) {
        final int upload = ++mUpload;
        mWorkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                File coverFile = null;
                try {
                    File video = new File(mediaInfo.getUrl());
                    if (!video.isFile()) {
                        throw new KSVSServer.Failure(KSVSServer.error("InvalidParameter", "No video at " + video));
                    }
                    if (cover != null) {
                        coverFile = writeCover(cover);
                    }
                    Map<String, Object> request = new HashMap<>();
                    request.put("Uid", uid);
                    request.put("Type", "video");
                    UploadConfig config = call(upload, KSVSServer.post("/UploadConfig", request, token()), UploadConfig.class);
                    String videoKey = config.getVideoDir() + config.getVideoName();
                    String coverKey = coverFile != null ? config.getCoverDir() + config.getCoverName() : null;
                    long total = video.length() + (coverFile != null ? coverFile.length() : 0);
                    mNotifier.progress(PROGRESS_PERCENT, 0);
                    putObject(upload, config, videoKey, video, "video/" + extension(video.getName(), "mp4"), 0, total);
                    if (coverFile != null) {
                        putObject(upload, config, coverKey, coverFile, "image/jpeg", video.length(), total);
                    }
                    VideoProbe.Info info = VideoProbe.read(video.getAbsolutePath());
                    Map<String, Object> complete = new HashMap<>();
                    complete.put("Uid", uid);
                    complete.put("Title", mediaInfo.getName());
                    complete.put("Tags", tagIds != null ? tagIds : new int[0]);
                    complete.put("VideoKey", videoKey);
                    complete.put("CoverKey", coverKey);
                    if (info != null) {
                        complete.put("Duration", info.duration);
                        complete.put("Width", info.displayWidth());
                        complete.put("Height", info.displayHeight());
                    }
                    MediaInfo uploaded = call(upload, KSVSServer.post("/UploadComplete", complete, token()), MediaInfo.class);
                    if (upload == mUpload) {
                        mNotifier.progress(PROGRESS_PERCENT, 100);
                        mNotifier.info(INFO_UPLOADED, uploaded != null ? uploaded.getUrl() : null);
                    }
                } catch (KSVSServer.Failure failure) {
                    reportFailure(upload, failure);
                } catch (IOException e) {
                    reportFailure(upload, new KSVSServer.Failure(KSVSServer.networkError(e)));
                } finally {
                    if (coverFile != null) {
                        coverFile.delete();
                    }
                }
            }
        });
    }

    @Override
    public void uploadOtherFile(final String path, final String type) {
        final int upload = ++mUpload;
        mWorkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    File file = new File(path);
                    if (!file.isFile()) {
                        throw new KSVSServer.Failure(KSVSServer.error("InvalidParameter", "No file at " + path));
                    }
                    Map<String, Object> request = new HashMap<>();
                    request.put("Type", type);
                    request.put("FileName", file.getName());
                    UploadConfig config = call(upload, KSVSServer.post("/UploadConfig", request, token()), UploadConfig.class);
                    String key = config.getCustomDir() + config.getCustomName();
                    String contentType = URLConnection.guessContentTypeFromName(file.getName());
                    mNotifier.progress(PROGRESS_PERCENT, 0);
                    putObject(upload, config, key, file, contentType != null ? contentType : "application/octet-stream",
                            0, file.length());
                    if (upload == mUpload) {
                        mNotifier.progress(PROGRESS_PERCENT, 100);
                        mNotifier.info(INFO_UPLOADED, config.getDomain() + "/" + key);
                    }
                } catch (KSVSServer.Failure failure) {
                    reportFailure(upload, failure);
                }
            }
        });
    }

    private String token() {
        return com.ksyun.ts.shortvideo.common.auth.KSVSShortVideoAuthImpl.getInstance(mContext).getToken();
    }

    private File writeCover(Bitmap cover) throws IOException {
        File dir = tempVideoDir(mContext);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        File file = new File(dir, "cover_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            cover.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** Runs one call of this upload; a stopped upload ends here. */
    private <T> T call(int upload, Request request, Class<T> type) throws KSVSServer.Failure {
        if (upload != mUpload) {
            throw new KSVSServer.Failure(KSVSServer.error("Cancelled", "Upload stopped"));
        }
        Call call = KSVSServer.client().newCall(request);
        mCall = call;
        try {
            return KSVSServer.execute(call, type);
        } finally {
            mCall = null;
        }
    }

    /** Has the object signed, then puts the file at the signed address, reporting progress. */
    private void putObject(int upload, UploadConfig config, String key, File file, String contentType,
                           long offset, long total) throws KSVSServer.Failure {
        Map<String, Object> request = new HashMap<>();
        request.put("Bucket", config.getBucket());
        request.put("ObjectKey", key);
        request.put("ContentType", contentType);
        request.put("Acl", config.getAcl());
        UploadSign sign = call(upload, KSVSServer.post("/UploadSign", request, token()), UploadSign.class);
        Request.Builder put = new Request.Builder()
                .url(sign.getEndpoint() + "/" + sign.getBucket() + "/" + sign.getObjecKey())
                .put(new ProgressBody(file, MediaType.parse(contentType), offset, total))
                .header("Date", sign.getDate())
                .header("Authorization", sign.getAuthorization());
        if (sign.getCustomheader() != null) {
            for (Map.Entry<String, String> header : sign.getCustomheader().entrySet()) {
                put.header(header.getKey(), header.getValue());
            }
        }
        call(upload, put.build(), JsonElement.class);
    }

    private void reportFailure(int upload, KSVSServer.Failure failure) {
        if (upload != mUpload) {
            return;
        }
        KLog.e(TAG, "upload failed: " + failure.error);
        int code = failure.error.getErrorCode();
        mNotifier.error(code != KSVSError.ERROR_UNKNOWN ? code : KSVSError.ERROR_SERVER, failure.error.getMessage());
    }

    /** A file as request body that reports how much of the whole upload has been sent. */
    private class ProgressBody extends RequestBody {
        private final File file;
        private final MediaType contentType;
        private final long offset;
        private final long total;

        ProgressBody(File file, MediaType contentType, long offset, long total) {
            this.file = file;
            this.contentType = contentType;
            this.offset = offset;
            this.total = total;
        }

        @Override
        public MediaType contentType() {
            return contentType;
        }

        @Override
        public long contentLength() {
            return file.length();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            byte[] buffer = new byte[32 * 1024];
            long sent = 0;
            int lastPercent = -1;
            try (InputStream in = new FileInputStream(file)) {
                int n;
                while ((n = in.read(buffer)) != -1) {
                    sink.write(buffer, 0, n);
                    sent += n;
                    int percent = total > 0 ? (int) ((offset + sent) * 99 / total) : 0;
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        mNotifier.progress(PROGRESS_PERCENT, percent);
                    }
                }
            }
        }
    }

    @Override
    public void stopUpload() {
        mUpload++;
        Call call = mCall;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public void release() {
        mReleased = true;
        stopUpload();
        mInfoExecutor.shutdownNow();
        mWorkExecutor.shutdown();
        mNotifier.setListener(null);
        mNotifier.clear();
    }
}
