/*
 * Part of the stand-in for the app's REST server (the real one can't be had): what the server
 * keeps, in memory: users, stories and the files sent to it, first filled from seed/seed.json.
 */
package coveer.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

public class Store {
    public static class User {
        public int id;
        public String email = "", phone = "", password = "", nickname = "", avatar = "", country = "";
        public String inviteCode = "", rights = "", imToken = "", sessionFlag = "", deviceToken = "";
        public int status = 1;
        public int refUserId = 0;
        public double balance = 0;
    }

    public static class Story {
        public int id, userId, type = 20, mediaType = 4, mediaLength = 0, categoryId = 0, privacy = 0;
        public String title = "", description = "", cover = "", media = "";
        public boolean recommended = false;
        public int viewCount = 0, playCount = 0, shareCount = 0, downloadCount = 0;
        public long created = System.currentTimeMillis();
        /** The users who like it. */
        public final Set<Integer> likes = new LinkedHashSet<>();
        /** An album's (type 28) stories, in order. */
        public final List<Integer> children = new ArrayList<>();
        /** Who reported it, and why (the report's type). */
        public final Map<Integer, Integer> reports = new LinkedHashMap<>();
    }

    public static class Comment {
        public int id, storyId, userId, parentId, ancestorId;
        public String body = "";
        public long created = System.currentTimeMillis();
        public final Set<Integer> likes = new LinkedHashSet<>();
    }

    /** What the app shows as a notice (ActivityType as Dataschme's ACTIVITYTYPE_* and activityType_*). */
    public static class Notification {
        public int id, type, receiverId, senderId, storyId, status;
        public String body = "";
        public boolean isNew = true;
        public long created = System.currentTimeMillis();
    }

    public final JsonObject config = new JsonObject();
    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<Integer, Story> stories = new LinkedHashMap<>();
    public final Map<Integer, Comment> comments = new LinkedHashMap<>();
    public final Map<Integer, Notification> notifications = new LinkedHashMap<>();
    /** Who follows whom: a user's id to the ids that user follows; both ways makes friends. */
    public final Map<Integer, Set<Integer>> follows = new LinkedHashMap<>();
    /** Who is in each live room (a story of type 26) now. */
    public final Map<Integer, Set<Integer>> rooms = new LinkedHashMap<>();
    /** Files by the name under which /media/ serves them. */
    public final Map<String, byte[]> media = new LinkedHashMap<>();
    /** Each device that asked for the app's config: brand, model and app version. */
    public final List<String> devices = new ArrayList<>();
    final AtomicInteger nextUserId = new AtomicInteger(2001);
    final AtomicInteger nextStoryId = new AtomicInteger(6001);
    public final AtomicInteger nextId = new AtomicInteger(90001);

    /** Loads seed.json and the files beside it. */
    public void load(File seedDir) throws IOException {
        File seed = new File(seedDir, "seed.json");
        JsonObject root = JsonParser.parseString(new String(Files.readAllBytes(seed.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : root.getAsJsonObject("config").entrySet()) {
            config.add(e.getKey(), e.getValue());
        }
        for (JsonElement el : root.getAsJsonArray("users")) {
            JsonObject o = el.getAsJsonObject();
            User u = new User();
            u.id = o.get("UserId").getAsInt();
            u.email = o.get("Email").getAsString();
            u.password = o.get("Password").getAsString();
            u.nickname = o.get("Nickname").getAsString();
            u.avatar = o.get("Avatar").getAsString();
            u.country = o.get("Country").getAsString();
            u.inviteCode = o.get("InviteCode").getAsString();
            u.balance = o.get("Balance").getAsDouble();
            u.imToken = String.valueOf(u.id);
            users.put(u.id, u);
        }
        for (JsonElement el : root.getAsJsonArray("stories")) {
            JsonObject o = el.getAsJsonObject();
            Story s = new Story();
            s.id = o.get("StoryId").getAsInt();
            s.userId = o.get("UserId").getAsInt();
            s.title = o.get("Title").getAsString();
            s.description = o.get("Description").getAsString();
            s.type = o.get("Type").getAsInt();
            s.mediaType = o.get("MediaType").getAsInt();
            s.cover = o.get("Cover").getAsString();
            s.media = o.get("Media").getAsString();
            s.mediaLength = o.get("MediaLength").getAsInt();
            s.recommended = o.has("Recommended") && o.get("Recommended").getAsBoolean();
            s.created = System.currentTimeMillis() - (10000L - s.id);
            stories.put(s.id, s);
        }
        File[] files = seedDir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (!f.getName().endsWith(".json")) {
                    media.put(f.getName(), Files.readAllBytes(f.toPath()));
                }
            }
        }
    }

    public synchronized User userByEmail(String email) {
        for (User u : users.values()) {
            if (u.email.equalsIgnoreCase(email)) {
                return u;
            }
        }
        return null;
    }

    public Set<Integer> following(int userId) {
        return follows.computeIfAbsent(userId, k -> new LinkedHashSet<>());
    }

    public boolean friends(int a, int b) {
        return following(a).contains(b) && following(b).contains(a);
    }

    public synchronized User addUser(String email, String phone, String password, String country, int status) {
        User u = new User();
        u.id = nextUserId.getAndIncrement();
        u.email = email;
        u.phone = phone;
        u.password = password;
        u.country = country;
        u.status = status;
        u.imToken = String.valueOf(u.id);
        u.inviteCode = "C" + u.id;
        users.put(u.id, u);
        return u;
    }
}
