package com.zenvatec.coveer.media;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.LruCache;
import android.util.Size;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Makes video thumbnails for the gallery off the main thread and keeps recent ones in memory. A
 * recycled ImageView only gets the thumbnail it was last asked for.
 */
public class ThumbnailGenerator {
    private static final int THUMB_SIZE = 320;

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private ExecutorService mExecutor = Executors.newFixedThreadPool(2);
    private final LruCache<Integer, Bitmap> mCache = new LruCache<Integer, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(Integer key, Bitmap value) {
            return value.getByteCount();
        }
    };

    public ThumbnailGenerator(Context context) {
        mContext = context.getApplicationContext();
    }

    public void generate(final MediaInfo info, final ImageView imageView) {
        imageView.setTag(info.id);
        Bitmap cached = mCache.get(info.id);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageDrawable(null);
        if (mExecutor.isShutdown()) {
            return;
        }
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = loadThumbnail(info);
                if (bitmap == null) {
                    return;
                }
                mCache.put(info.id, bitmap);
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Integer.valueOf(info.id).equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    private Bitmap loadThumbnail(MediaInfo info) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                return mContext.getContentResolver().loadThumbnail(
                        ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, info.id),
                        new Size(THUMB_SIZE, THUMB_SIZE), null);
            }
            Bitmap bitmap = MediaStore.Video.Thumbnails.getThumbnail(mContext.getContentResolver(), info.id,
                    MediaStore.Video.Thumbnails.MINI_KIND, null);
            if (bitmap == null && info.filePath != null) {
                bitmap = ThumbnailUtils.createVideoThumbnail(info.filePath, MediaStore.Video.Thumbnails.MINI_KIND);
            }
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    public void clearCache() {
        mCache.evictAll();
    }

    public void cancelAllTask() {
        mExecutor.shutdownNow();
    }
}
