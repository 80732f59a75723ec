/*
 * Stand-in for the short-video kit's server (com.ksyun.ts): what the server keeps in memory. It
 * starts from the seed (seed/seed.json and the media files beside it) and then holds what it is
 * sent: tokens handed out, likes, uploaded objects and the videos registered from them.
 */
package ksvs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {
    /** AppId to AppSecret. */
    public final Map<String, String> apps = new HashMap<>();
    /** Token to what it authorizes. */
    public final Map<String, Token> tokens = new HashMap<>();
    /** Seed files by name, served under /media/. */
    public final Map<String, byte[]> media = new HashMap<>();
    public final List<JsonObject> filters = new ArrayList<>();
    public final List<JsonObject> music = new ArrayList<>();
    public final JsonArray tags = new JsonArray();
    public final List<Video> videos = new ArrayList<>();
    /** "uid|videoId|columnId" of every like. */
    public final Set<String> likes = new HashSet<>();
    /** Uploaded objects by "bucket/key". */
    public final Map<String, StoredObject> objects = new LinkedHashMap<>();
    /** The Authorization handed out for each "bucket/key" that may be put. */
    public final Map<String, String> signatures = new HashMap<>();
    public String bucket = "ksvs-bucket";
    public int nextVideoId = 1000;
    public int nextUpload = 1;

    public static class Token {
        public final String appId;
        public final long expireAt;

        Token(String appId, long expireAt) {
            this.appId = appId;
            this.expireAt = expireAt;
        }
    }

    public static class StoredObject {
        public final byte[] data;
        public final String contentType;

        StoredObject(byte[] data, String contentType) {
            this.data = data;
            this.contentType = contentType;
        }
    }

    /**
     * A video. A seed video's file, cover and author picture are media names; an uploaded one's
     * are object keys in the bucket (cover may be null).
     */
    public static class Video {
        public int id;
        public String title;
        public int columnId;
        public boolean uploaded;
        public String uid;
        public String file;
        public String cover;
        public String author;
        public String authorCover;
        public long time;
        public int width;
        public int height;
        public long duration;
        public int likeAmount;
        public int[] tags = new int[0];
    }

    public void load(File seedDir) throws IOException {
        JsonObject seed = JsonParser.parseString(new String(
                Files.readAllBytes(new File(seedDir, "seed.json").toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        File[] files = seedDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile() && !file.getName().equals("seed.json")) {
                    media.put(file.getName(), Files.readAllBytes(file.toPath()));
                }
            }
        }
        for (JsonElement app : seed.getAsJsonArray("apps")) {
            JsonObject o = app.getAsJsonObject();
            apps.put(o.get("AppId").getAsString(), o.get("AppSecret").getAsString());
        }
        if (seed.has("bucket")) {
            bucket = seed.get("bucket").getAsString();
        }
        for (JsonElement filter : seed.getAsJsonArray("filters")) {
            filters.add(filter.getAsJsonObject());
        }
        for (JsonElement entry : seed.getAsJsonArray("music")) {
            music.add(entry.getAsJsonObject());
        }
        tags.addAll(seed.getAsJsonArray("tags"));
        for (JsonElement element : seed.getAsJsonArray("videos")) {
            JsonObject o = element.getAsJsonObject();
            Video video = new Video();
            video.id = o.get("Id").getAsInt();
            video.title = o.get("Title").getAsString();
            video.columnId = o.get("ColumnId").getAsInt();
            video.file = o.get("File").getAsString();
            video.cover = o.get("Cover").getAsString();
            video.author = o.get("Author").getAsString();
            video.authorCover = o.get("AuthorCover").getAsString();
            video.time = o.get("Time").getAsLong();
            video.width = o.get("Width").getAsInt();
            video.height = o.get("Height").getAsInt();
            video.duration = o.get("Duration").getAsLong();
            video.likeAmount = o.get("LikeAmount").getAsInt();
            videos.add(video);
            nextVideoId = Math.max(nextVideoId, video.id + 1);
        }
    }

    public Video video(int id) {
        for (Video video : videos) {
            if (video.id == id) {
                return video;
            }
        }
        return null;
    }

    /** Whether uid liked the video, in any column. */
    public boolean liked(String uid, int videoId) {
        String prefix = uid + "|" + videoId + "|";
        for (String like : likes) {
            if (like.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    /** The bytes of a video's file, wherever it is kept. */
    public byte[] videoData(Video video) {
        if (video.uploaded) {
            StoredObject object = objects.get(bucket + "/" + video.file);
            return object == null ? null : object.data;
        }
        return media.get(video.file);
    }
}
