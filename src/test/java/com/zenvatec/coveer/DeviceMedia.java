package com.zenvatec.coveer;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.media.MediaFormat;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device's media for the publishing tests: video files in its Movies folder that MediaStore
 * lists, and the platform's media decoders (Robolectric's), told what ffprobe and ffmpeg read from
 * the same files: sizes, durations, frames and audio samples.
 */
public class DeviceMedia {
    private static final List<Object[]> videos = new ArrayList<>();

    /** Copies a test resource (media/name) into the Movies folder and lists it in MediaStore. */
    public static File addVideo(String name) throws Exception {
        File file = copy(name, Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES));
        add(file);
        return file;
    }

    /** A video that ffmpeg makes: black, 16x16, one frame a second. */
    public static File makeVideo(String name, int seconds) throws Exception {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), name);
        file.getParentFile().mkdirs();
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=black:s=16x16:r=1", "-t", String.valueOf(seconds),
                "-c:v", "libx264", "-pix_fmt", "yuv420p", file.getPath());
        add(file);
        return file;
    }

    /** A test resource (media/name) copied into dir. */
    public static File copy(String name, File dir) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (InputStream in = DeviceMedia.class.getResourceAsStream("/media/" + name)) {
            Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }

    private static void add(File file) throws Exception {
        videos.add(new Object[]{videos.size() + 1, file.getPath(), file.getName(), probe(file.getPath())[0], "video/mp4"});
    }

    /**
     * Tells the decoders a video's length (ms), size, rotation and, under a minute, a frame for
     * every millisecond (the one ffmpeg gives for its tenth of a second); returns {duration, width, height}.
     */
    public static int[] probe(String path) throws Exception {
        String[] probe = new String(run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height:stream_tags=rotate:format=duration", "-of", "default=nw=1:nk=1", path)).trim().split("\\s+");
        int width = Integer.parseInt(probe[0]);
        int height = Integer.parseInt(probe[1]);
        String rotation = probe.length > 3 ? probe[2] : "0";
        int duration = Math.round(Float.parseFloat(probe[probe.length - 1]) * 1000);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(duration));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(width));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(height));
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, rotation);
        if (duration < 60000) {
            // a frame every 100 ms, the one closest before a time standing for it
            byte[] rgba = run("ffmpeg", "-v", "error", "-i", path, "-vf", "fps=10", "-f", "rawvideo", "-pix_fmt", "rgba", "-");
            int size = width * height * 4;
            List<Bitmap> frames = new ArrayList<>();
            for (int i = 0; (i + 1) * size <= rgba.length; i++) {
                Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                frame.copyPixelsFromBuffer(ByteBuffer.wrap(rgba, i * size, size));
                frames.add(frame);
            }
            for (int ms = 0; ms <= duration; ms++) {
                ShadowMediaMetadataRetriever.addFrame(path, ms * 1000L, frames.get(Math.min(ms / 100, frames.size() - 1)));
            }
        }
        return new int[]{duration, width, height};
    }

    /** Tells the audio decoder the samples of an audio file that will be at path. */
    public static void addAudio(String path, File source) throws Exception {
        byte[] pcm = run("ffmpeg", "-v", "error", "-i", source.getPath(), "-f", "s16le", "-ac", "2", "-ar", "44100", "-");
        MediaFormat format = MediaFormat.createAudioFormat("audio/raw", 44100, 2);
        format.setLong(MediaFormat.KEY_DURATION, pcm.length / 4 * 1000000L / 44100);
        ShadowMediaExtractor.addTrack(DataSource.toDataSource(path), format, pcm);
    }

    /** A file's length in seconds, as ffprobe reads it. */
    public static float duration(String path) throws Exception {
        return Float.parseFloat(new String(run("ffprobe", "-v", "error", "-show_entries", "format=duration", "-of", "default=nw=1:nk=1", path)).trim());
    }

    /** What ffprobe says of a file's streams, e.g. "video\naudio". */
    public static String streams(String path) throws Exception {
        return new String(run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "default=nw=1:nk=1", path)).trim();
    }

    /** A program's output; it must succeed. */
    public static byte[] run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = p.getInputStream()) {
            byte[] buffer = new byte[65536];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
        if (p.waitFor() != 0) {
            throw new IOException(String.join(" ", command) + ": " + new String(p.getErrorStream().readAllBytes()));
        }
        return out.toByteArray();
    }

    /** MediaStore's videos: the files added above. */
    public static class Provider extends ContentProvider {
        public static void register() {
            videos.clear();
            Robolectric.setupContentProvider(Provider.class, "media");
            // the media player plays whatever it is given
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            String[] columns = {"_id", "_data", "title", "duration", "mime_type"};
            MatrixCursor cursor = new MatrixCursor(projection);
            for (Object[] video : videos) {
                if (args != null && !video[1].equals(args[0])) {
                    continue;
                }
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = video[Arrays.asList(columns).indexOf(projection[i])];
                }
                cursor.addRow(row);
            }
            return cursor;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }
}
