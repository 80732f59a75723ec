/*
 * An AsyncTask that takes a media path as its first parameter and filters it on the background
 * thread. If the filter type is NOFILTER, it reports success at once. Otherwise it runs
 * ExtractDecodeEditEncodeMuxTest with the chosen filter and reports from that job's end callback.
 * UploadListener calls therefore happen off the UI thread. Cancellation is a flag checked before
 * starting and again when reporting: it decides whether onSuccess or onCanceled fires, and any
 * Throwable becomes onFailed.
 */
package com.zenvatec.coveer.audio;

import android.content.Context;
import android.os.AsyncTask;

import com.zenvatec.coveer.fliterandcut.ExtractDecodeEditEncodeMuxTest;
import com.zenvatec.coveer.fliterandcut.GPUImageFilterTools;
import com.zenvatec.coveer.modetools.LogUtils;

import java.io.File;

public class ComposeTask extends AsyncTask<String, Integer, Integer> {

    public static final int TYPE_SUCCESS = 0;

    public static final int TYPE_FAILED = 1;

    public static final int TYPE_PAUSED = 2;

    public static final int TYPE_CANCELED = 3;

    private UploadListener listener;

    /**
     * volatile because cancelupload sets it from another thread while doInBackground reads it.
     */
    private volatile boolean isCanceled = false;

    private boolean isPaused = false;

    private int lastProgress;

    private String userId;
    private Context mContext;
    private GPUImageFilterTools.FilterType currentFilterType;
    private String TAG = "MyIntentService" + "comp" + "osTask";

    /**
     * currentFilterType must be non-null, since doInBackground calls name() on it inside the try,
     * and a null would end in onFailed.
     */
    public ComposeTask(UploadListener listener, Context context, GPUImageFilterTools.FilterType currentFilterType) {
        this.listener = listener;
        this.mContext = context;
        this.currentFilterType = currentFilterType;
    }


    @Override
    protected Integer doInBackground(String... params) {
        // A cancel that arrives before the work starts skips all processing.
        if (isCanceled) {
            listener.onCanceled();
            return TYPE_CANCELED;
        }
        // params[0] is read outside the try, so execute() with no argument throws here instead of
        // reaching onFailed.
        String mUrl = params[0];
        try {
            ExtractDecodeEditEncodeMuxTest extractDecodeEditEncodeMuxTest = new ExtractDecodeEditEncodeMuxTest(mContext);

            File file = new File(mUrl);
            GPUImageFilterTools.FilterList filterList = GPUImageFilterTools.getList(mContext);
            // get(0) throws on an empty filter list; the catch below reports it as a failure.
            LogUtils.e(TAG, currentFilterType.name() + "====>" + filterList.filters.get(0).name());
            // With NOFILTER nothing is processed and the source is reported as the outcome.
            if (currentFilterType == GPUImageFilterTools.FilterType.NOFILTER) {
                LogUtils.e(TAG, mUrl);
                if (!isCanceled) {
                    listener.onSuccess();
                } else {
                    listener.onCanceled();
                }
            } else {
                LogUtils.e(TAG, mUrl + "---" + file.getAbsolutePath());
                extractDecodeEditEncodeMuxTest.setSource(file.getAbsolutePath());
                extractDecodeEditEncodeMuxTest.setFilterType(currentFilterType);
                // isCanceled is read again when end fires, so a cancel requested during processing
                // turns the success report into onCanceled.
                extractDecodeEditEncodeMuxTest.testExtractDecodeEditEncodeMuxAudioVideo(new ExtractDecodeEditEncodeMuxTest.endfinishListener() {

                    @Override
                    public void end(String mUrl1) {
                        LogUtils.e(TAG, mUrl1 + "====>" + mUrl);
                        if (!isCanceled) {
                            listener.onSuccess();
                        } else {
                            listener.onCanceled();
                        }
                    }
                });


            }
        } catch (Throwable t) {
            // Catching Throwable also covers errors such as OutOfMemoryError from the media
            // pipeline, and each one becomes onFailed.
            t.printStackTrace();
            listener.onFailed();
        }


        return TYPE_FAILED;
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
        int progress = values[0];
        // Only increases are kept: updates of 10, 30 and then 20 leave lastProgress at 30.
        if (progress > lastProgress) {
            lastProgress = progress;
        }

    }

    public int getLastProgress() {
        return lastProgress;
    }

    @Override
    protected void onPostExecute(Integer status) {


    }

    public void pauseDownload() {
        isPaused = true;
    }

    /**
     * Sets the flag only; any processing already running keeps going until its end callback checks
     * the flag.
     */
    public void cancelupload() {
        isCanceled = true;
    }
}
