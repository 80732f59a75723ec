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
        public String cover = "", alipayAccount = "", alipayRealname = "";
        /** The social accounts bound to this user: type ("2" WeChat, "3" QQ) to the account's id. */
        public final Map<String, String> socials = new LinkedHashMap<>();
        /** The red packets this user got, by type and story ("7/0"), so that each comes once. */
        public final Set<String> rewards = new LinkedHashSet<>();
    }

    /** A change of a user's balance: a red packet (amount above 0) or a withdrawal (below 0). */
    public static class Transaction {
        public int id, userId, type, inviteeId;
        public double amount, before, after;
        public String body = "";
        public long created = System.currentTimeMillis();
    }

    public static class Story {
        public int id, userId, type = 20, mediaType = 4, mediaLength = 0, categoryId = 0, privacy = 0;
        public String title = "", description = "", cover = "", media = "";
        public boolean recommended = false;
        /** The price: of a 3D model (type 30), or the diamonds a video's length past the free 15 s asks (VideoTimePayment). */
        public int price = 0;
        public int viewCount = 0, playCount = 0, shareCount = 0, downloadCount = 0;
        public long created = System.currentTimeMillis();
        /** The users who like it. */
        public final Set<Integer> likes = new LinkedHashSet<>();
        /** An album's (type 28) stories, in order. */
        public final List<Integer> children = new ArrayList<>();
        /** Where it was made ("" when unknown); who bought it. */
        public String lng = "", lat = "";
        public final Set<Integer> buyers = new LinkedHashSet<>();
        /** Who reported it, and why (the report's type). */
        public final Map<Integer, Integer> reports = new LinkedHashMap<>();
    }

    /** An AR map that Unity made, by the id that Unity gave it. */
    public static class ArMap {
        public String id, name = "", lng = "0", lat = "0";
        public int userId;
    }

    /** A story placed in an AR map (storyId as Unity names it), with its pose. */
    public static class ArItem {
        public int id, userId;
        public String mapId, name = "", storyId = "";
        public double[] position = new double[3], rotation = new double[4], scale = {1, 1, 1};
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

    /** A member of a chat group: the alias in the group and whether the group's messages notify. */
    public static class Member {
        public int userId;
        public String alias = "";
        public boolean notify = true;
    }

    /** A chat message that the app mirrors to the server: to a peer, or to a group (peer 0). */
    public static class ChatMessage {
        public int senderId, peerId, groupId;
        public String text = "", sentTime = "";
    }

    /** A channel (a topic): stories name it by categoryId. Top-level ones (parentId 0) made by
     *  the site (userId 0) are the channel tabs; the others are topics inside a tab or a user's. */
    public static class Channel {
        public int id, parentId, userId;
        public String title = "", description = "", image = "", logo = "";
        public boolean recommended = false;
        public final Set<Integer> subscribers = new LinkedHashSet<>();
    }

    public final JsonObject config = new JsonObject();
    public final Map<Integer, User> users = new LinkedHashMap<>();
    public final Map<Integer, Story> stories = new LinkedHashMap<>();
    public final Map<Integer, Comment> comments = new LinkedHashMap<>();
    public final Map<Integer, Notification> notifications = new LinkedHashMap<>();
    public final Map<Integer, Channel> channels = new LinkedHashMap<>();
    /** Who follows whom: a user's id to the ids that user follows; both ways makes friends. */
    public final Map<Integer, Set<Integer>> follows = new LinkedHashMap<>();
    /** Chat groups, as stories of type 27 (owner, title, cover, privacy) kept apart from the feed. */
    public final Map<Integer, Story> groups = new LinkedHashMap<>();
    /** Each group's members by user id, in the order they joined. */
    public final Map<Integer, Map<Integer, Member>> members = new LinkedHashMap<>();
    public final List<ChatMessage> messages = new ArrayList<>();
    /** Who is in each live room (a story of type 26) now. */
    public final Map<Integer, Set<Integer>> rooms = new LinkedHashMap<>();
    /** Files by the name under which /media/ serves them. */
    public final Map<String, byte[]> media = new LinkedHashMap<>();
    public final List<Transaction> transactions = new ArrayList<>();
    /** The last verification code sent to each phone number. */
    public final Map<String, String> smsCodes = new LinkedHashMap<>();
    public final Map<String, ArMap> arMaps = new LinkedHashMap<>();
    public final Map<Integer, ArItem> arItems = new LinkedHashMap<>();
    /** The categories of the 3D models placed in AR maps: id to title. */
    public final Map<Integer, String> arCategories = new LinkedHashMap<>();
    /** The shop's login token of each user who synced with the shop. */
    public final Map<Integer, String> shopTokens = new LinkedHashMap<>();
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
        if (root.has("arCategories")) {
            for (JsonElement el : root.getAsJsonArray("arCategories")) {
                JsonObject o = el.getAsJsonObject();
                arCategories.put(o.get("CategoryId").getAsInt(), o.get("Title").getAsString());
            }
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

    /** Files a notification for receiverId (the notices list of the app). */
    public synchronized Notification addNotification(int type, int receiverId, int senderId, int storyId, String body, int status) {
        Notification n = new Notification();
        n.id = nextId.getAndIncrement();
        n.type = type;
        n.receiverId = receiverId;
        n.senderId = senderId;
        n.storyId = storyId;
        n.body = body;
        n.status = status;
        notifications.put(n.id, n);
        return n;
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
