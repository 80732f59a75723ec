package com.zenvatec.coveer;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

/**
 * The device under the kit: its MediaStore (the videos in its Movies folder, and the ones saved
 * there), and its media decoders (Robolectric's), told what ffprobe and ffmpeg read from a file.
 */
public class KitDevice extends ContentProvider {
    private static final List<ContentValues> videos = new ArrayList<>();

    public static void register() {
        videos.clear();
        Robolectric.setupContentProvider(KitDevice.class, "media");
    }

    /** A seed clip of the kit's server, copied into the device's Movies folder and listed. */
    public static File addVideo(String seedName, String name) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
        dir.mkdirs();
        File file = new File(dir, name);
        Files.copy(new File("stubs/ksvs/server/seed", seedName).toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        int[] info = DeviceMedia.probe(file.getPath());
        ContentValues row = new ContentValues();
        row.put(MediaStore.Video.Media.DATA, file.getPath());
        row.put(MediaStore.Video.Media.TITLE, name);
        row.put(MediaStore.Video.Media.DURATION, info[0]);
        row.put(MediaStore.Video.Media.WIDTH, info[1]);
        row.put(MediaStore.Video.Media.HEIGHT, info[2]);
        row.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        add(row);
        return file;
    }

    /** The saved and listed videos. */
    public static List<ContentValues> videos() {
        return videos;
    }

    private static Uri add(ContentValues row) {
        row.put(MediaStore.Video.Media._ID, videos.size() + 1);
        videos.add(row);
        return ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videos.size());
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues video : videos) {
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                row[i] = video.get(projection[i]);
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    /** A saved video: a file in the folder its RELATIVE_PATH names. */
    @Override
    public Uri insert(Uri uri, ContentValues given) {
        ContentValues values = new ContentValues(given);
        File dir = new File(Environment.getExternalStorageDirectory(), values.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        dir.mkdirs();
        values.put(MediaStore.Video.Media.DATA, new File(dir, values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getPath());
        return add(values);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        File file = new File(videos.get((int) ContentUris.parseId(uri) - 1).getAsString(MediaStore.Video.Media.DATA));
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        videos.get((int) ContentUris.parseId(uri) - 1).putAll(values);
        return 1;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "video/mp4";
    }
}
