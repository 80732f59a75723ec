package com.zenvatec.coveer.download2;

import com.zenvatec.coveer.modetools.Dataschme;
import com.zenvatec.coveer.modetools.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Description：下载工具，把 url 的内容写到 savePath；回调在下载线程上
 */
public class RetrofitDownLoadUtils {

    private static RetrofitDownloadService sService;

    private static synchronized RetrofitDownloadService getService() {
        if (sService == null) {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(60, TimeUnit.SECONDS)
                    .readTimeout(60, TimeUnit.SECONDS)
                    .build();
            sService = new Retrofit.Builder()
                    .baseUrl(Dataschme.URL_BASE + "/")
                    .client(client)
                    .build()
                    .create(RetrofitDownloadService.class);
        }
        return sService;
    }

    /**
     * Streams url into savePath on a new thread. onProgress gets the percentage each time it
     * changes (only when the length is known), onFinish the path that was written.
     */
    public static void download(final String url, final String savePath, final RetrofitDownLoadListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onStart();
                File file = new File(savePath);
                int lastProgress = -1;
                try {
                    Response<ResponseBody> response = getService().retrofitDownload(url).execute();
                    ResponseBody body = response.body();
                    if (!response.isSuccessful() || body == null) {
                        if (response.errorBody() != null) {
                            response.errorBody().close();
                        }
                        listener.onFail("HTTP " + response.code());
                        return;
                    }
                    File dir = file.getParentFile();
                    if (dir != null && !dir.exists()) {
                        dir.mkdirs();
                    }
                    long total = body.contentLength();
                    long written = 0;
                    byte[] buffer = new byte[8192];
                    InputStream in = body.byteStream();
                    OutputStream out;
                    try {
                        out = new FileOutputStream(file);
                    } catch (IOException | RuntimeException e) {
                        body.close();
                        throw e;
                    }
                    try {
                        int read;
                        while ((read = in.read(buffer)) != -1) {
                            out.write(buffer, 0, read);
                            written += read;
                            if (total > 0) {
                                int progress = (int) (written * 100 / total);
                                if (progress != lastProgress) {
                                    lastProgress = progress;
                                    listener.onProgress(progress);
                                }
                            }
                        }
                        out.flush();
                    } finally {
                        out.close();
                        in.close();
                        body.close();
                    }
                } catch (IOException | RuntimeException e) {
                    LogUtils.e("RetrofitDownLoadUtils", url + " " + e);
                    if (file.exists()) {
                        file.delete();
                    }
                    listener.onFail(String.valueOf(e.getMessage()));
                    return;
                }
                if (lastProgress < 100) {
                    listener.onProgress(100);
                }
                listener.onFinish(savePath);
            }
        }).start();
    }
}
