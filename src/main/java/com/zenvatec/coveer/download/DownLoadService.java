package com.zenvatec.coveer.download;

import android.app.Service;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.zenvatec.coveer.R;
import com.zenvatec.coveer.download2.RetrofitDownLoadListener;
import com.zenvatec.coveer.download2.RetrofitDownLoadUtils;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.MyApplication;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.Locale;

/**
 * Downloads stories' media into the album (DCIM/Camera), one at a time. A request is the text
 * {"url":"...","id":"<owner user id>"}; requests made while one runs wait in the application's
 * download list and start in turn.
 */
public class DownLoadService extends Service {

    private static final String TAG = "DownLoadService";

    private final DownloadBinder mBinder = new DownloadBinder();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDownLoading = false;

    public class DownloadBinder extends Binder {

        public boolean isDownLoading() {
            return mDownLoading;
        }

        public void startDownload(String json) {
            DownLoadService.this.startDownload(json);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    private void startDownload(String json) {
        String url;
        String id;
        try {
            JSONObject object = new JSONObject(json);
            url = object.optString("url");
            id = object.optString("id");
        } catch (JSONException e) {
            e.printStackTrace();
            next();
            return;
        }
        if (url.equals("")) {
            next();
            return;
        }
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (name.contains("?")) {
            name = name.substring(0, name.indexOf('?'));
        }
        // The file is fetched into the app's own folder and then copied into the album.
        final File file = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), "coveer_" + id + "_" + name);
        mDownLoading = true;
        final MyApplication application = (MyApplication) getApplication();
        final String title = getString(R.string.download);
        RetrofitDownLoadUtils.download(url, file.getPath() + ".tmp", new RetrofitDownLoadListener() {
            @Override
            public void onStart() {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        application.showdialog(title, 0);
                    }
                });
            }

            @Override
            public void onProgress(final int progress) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        application.showdialog(title, progress);
                    }
                });
            }

            @Override
            public void onFinish(String path) {
                boolean saved = new File(path).renameTo(file) && addToAlbum(file);
                file.delete();
                finished(saved ? R.string.file_album : R.string.download_fail);
            }

            @Override
            public void onFail(String errorInfo) {
                LogUtils.e(TAG, "onFail " + errorInfo);
                finished(R.string.download_fail);
            }
        });
    }

    private void finished(final int message) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                ((MyApplication) getApplication()).dismissdialog();
                Toast.makeText(DownLoadService.this, getString(message), Toast.LENGTH_SHORT).show();
                mDownLoading = false;
                next();
            }
        });
    }

    /**
     * Copies the file into DCIM/Camera: through the media store from Android 10 on, as a plain
     * file followed by a media scan before.
     */
    private boolean addToAlbum(File file) {
        String name = file.getName();
        String extension = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.ROOT) : "";
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        if (mimeType == null) {
            mimeType = "video/mp4";
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
                values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
                values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/Camera");
                Uri collection = mimeType.startsWith("image/") ? MediaStore.Images.Media.EXTERNAL_CONTENT_URI
                        : MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                Uri uri = getContentResolver().insert(collection, values);
                if (uri == null) {
                    return false;
                }
                copy(file, getContentResolver().openOutputStream(uri));
            } else {
                File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera");
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                File target = new File(dir, name);
                copy(file, new FileOutputStream(target));
                Intent scannerIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                scannerIntent.setData(Uri.fromFile(target));
                sendBroadcast(scannerIntent);
            }
            return true;
        } catch (IOException | RuntimeException e) {
            LogUtils.e(TAG, "addToAlbum " + e);
            return false;
        }
    }

    private static void copy(File file, OutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
    }

    /**
     * Starts the next waiting request, or stops the service when none is left.
     */
    private void next() {
        List<String> waiting = ((MyApplication) getApplication()).getDownloadingList();
        if (!waiting.isEmpty()) {
            startDownload(waiting.remove(0));
        } else {
            stopSelf();
        }
    }
}
