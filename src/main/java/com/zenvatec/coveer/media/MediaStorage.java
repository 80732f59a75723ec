package com.zenvatec.coveer.media;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the device's videos from MediaStore, newest first, on a background thread. They are
 * handed over in batches: each batch is appended to the media list on the main thread, then
 * reported to the listener, so the list already holds it when the listener runs.
 */
public class MediaStorage {

    public interface OnMediaDataUpdateListener {
        void onDateUpdate(List<MediaInfo> infoList);
    }

    private final Context mContext;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private final List<MediaInfo> mMediaList = new ArrayList<>();
    private OnMediaDataUpdateListener mListener;
    private volatile boolean mCanceled = false;
    private Thread mTask;

    public MediaStorage(Context context) {
        mContext = context.getApplicationContext();
    }

    public void setOnMediaDataUpdateListener(OnMediaDataUpdateListener listener) {
        mListener = listener;
    }

    public List<MediaInfo> getMediaList() {
        return mMediaList;
    }

    public void startCaptureMedias(final int batchSize) {
        cancelTask();
        mCanceled = false;
        mTask = new Thread(new Runnable() {
            @Override
            public void run() {
                captureMedias(batchSize);
            }
        }, "MediaStorage");
        mTask.start();
    }

    public void cancelTask() {
        mCanceled = true;
        if (mTask != null) {
            mTask.interrupt();
            mTask = null;
        }
    }

    private void captureMedias(int batchSize) {
        String[] projection = {
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.TITLE,
                MediaStore.Video.Media.DURATION,
                MediaStore.Video.Media.MIME_TYPE
        };
        Cursor cursor = null;
        try {
            cursor = mContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    projection, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            if (cursor == null) {
                return;
            }
            List<MediaInfo> batch = new ArrayList<>();
            while (!mCanceled && cursor.moveToNext()) {
                MediaInfo info = new MediaInfo();
                info.id = cursor.getInt(0);
                info.filePath = cursor.getString(1);
                info.title = cursor.getString(2);
                info.duration = cursor.getInt(3);
                info.mimeType = cursor.getString(4);
                info.type = MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO;
                batch.add(info);
                if (batch.size() == batchSize) {
                    deliver(batch);
                    batch = new ArrayList<>();
                }
            }
            if (!batch.isEmpty()) {
                deliver(batch);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private void deliver(final List<MediaInfo> batch) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mCanceled) {
                    return;
                }
                mMediaList.addAll(batch);
                if (mListener != null) {
                    mListener.onDateUpdate(batch);
                }
            }
        });
    }
}
