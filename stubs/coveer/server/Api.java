/*
 * Part of the stand-in for the app's REST server (the real one can't be had): one public method
 * per call of the app's RetrofitRequest interface, named as the call (CoveerServer finds it by the
 * path). Each reads what the app sends and answers from the Store in the shapes the app parses.
 */
package coveer.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Api {
    final Store store;
    final String baseUrl;

    Api(Store store, String baseUrl) {
        this.store = store;
        this.baseUrl = baseUrl;
    }

    String url(String mediaName) {
        return mediaName == null || mediaName.equals("") ? "" : baseUrl + "/media/" + mediaName;
    }

    static JsonObject result(boolean success, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("success", success);
        if (message != null) {
            o.addProperty("message", message);
        }
        return o;
    }

    static String date(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    // ---- shapes

    JsonObject userBean(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("UserId", String.valueOf(u.id));
        o.addProperty("Username", u.email);
        o.addProperty("UserTitles", "");
        o.addProperty("Nickname", u.nickname.equals("") ? String.valueOf(u.id) : u.nickname);
        o.addProperty("AvatarUrl", url(u.avatar));
        return o;
    }

    JsonObject loginUser(Store.User u) {
        JsonObject o = new JsonObject();
        o.addProperty("UserId", String.valueOf(u.id));
        o.addProperty("IMToken", u.imToken);
        o.addProperty("AvatarUrl", url(u.avatar));
        o.addProperty("Nickname", u.nickname);
        o.addProperty("InviteCode", u.inviteCode);
        o.addProperty("Phone", u.phone);
        o.addProperty("Rights", u.rights);
        o.addProperty("Balance", u.balance);
        o.addProperty("BalanceWithdrawNote", "");
        o.addProperty("Country", u.country);
        return o;
    }

    JsonObject story(Store.Story s, int viewerId) {
        JsonObject o = new JsonObject();
        o.addProperty("StoryId", String.valueOf(s.id));
        o.addProperty("Title", s.title);
        o.addProperty("Description", s.description);
        o.addProperty("Type", String.valueOf(s.type));
        o.addProperty("MediaType", String.valueOf(s.mediaType));
        o.addProperty("Privacy", String.valueOf(s.privacy));
        for (String size : new String[]{"", "MidThumb", "Thumb"}) {
            o.addProperty("Cover" + size + "Url", url(s.cover));
            o.addProperty("Cover" + size + "Width", "180");
            o.addProperty("Cover" + size + "Height", "320");
        }
        o.addProperty("MediaUrl", url(s.media));
        o.addProperty("MediaLength", String.valueOf(s.mediaLength));
        o.addProperty("MediaFileSize", String.valueOf(store.media.containsKey(s.media) ? store.media.get(s.media).length : 0));
        o.addProperty("ViewCount", String.valueOf(s.viewCount));
        o.addProperty("PlayCount", String.valueOf(s.playCount));
        o.addProperty("DownloadCount", String.valueOf(s.downloadCount));
        o.addProperty("SharedCount", String.valueOf(s.shareCount));
        int comments = 0;
        JsonArray commentList = new JsonArray();
        for (Store.Comment c : store.comments.values()) {
            if (c.storyId == s.id) {
                comments++;
                JsonObject co = new JsonObject();
                co.addProperty("CommentId", String.valueOf(c.id));
                co.addProperty("StoryId", String.valueOf(c.storyId));
                co.addProperty("Body", c.body);
                co.addProperty("ParentId", String.valueOf(c.parentId));
                co.addProperty("AncestorId", String.valueOf(c.ancestorId));
                co.addProperty("UserId", String.valueOf(c.userId));
                Store.User cu = store.users.get(c.userId);
                co.addProperty("Nickname", cu == null ? "" : userBean(cu).get("Nickname").getAsString());
                co.addProperty("UserTitles", "");
                commentList.add(co);
            }
        }
        o.add("Comments", commentList);
        o.addProperty("CommentCount", String.valueOf(comments));
        o.addProperty("LikeCount", String.valueOf(s.likes.size()));
        o.addProperty("IsLiked", s.likes.contains(viewerId) ? "1" : "0");
        o.addProperty("TipAmount", "0");
        o.addProperty("IsRecommended", String.valueOf(s.recommended));
        o.addProperty("StoryCount", String.valueOf(s.children.size()));
        o.addProperty("ImageNum", "0");
        o.addProperty("LiveStatus", "-1");
        o.addProperty("friendStatus", String.valueOf(friendStatus(viewerId, s.userId)));
        o.addProperty("Bought", s.buyers.contains(viewerId) ? "1" : "0");
        if (s.type == 30) {
            JsonObject model = new JsonObject();
            model.addProperty("Price", String.valueOf(s.price));
            o.add("Coveer", model);
        }
        o.addProperty("CreatedDate", date(s.created));
        o.addProperty("LastModifiedDate", date(s.created));
        o.addProperty("PublishDate", date(s.created));
        JsonObject category = new JsonObject();
        category.addProperty("CategoryId", String.valueOf(s.categoryId));
        category.addProperty("Title", "");
        o.add("Category", category);
        Store.User author = store.users.get(s.userId);
        if (author != null) {
            o.add("User", userBean(author));
        }
        return o;
    }

    /** 0 none, 1 the viewer asked (pending), 2 friends (both follow). */
    int friendStatus(int viewerId, int userId) {
        if (store.friends(viewerId, userId)) {
            return 2;
        }
        return store.following(viewerId).contains(userId) ? 1 : 0;
    }

    // ---- account, session, config

    /** The version check: the server's config for this app, and a note of the device asking. */
    public JsonObject getKingToken(Request r) {
        store.devices.add(r.str("deviceBrand") + " " + r.str("deviceModel") + " " + r.str("ver"));
        return store.config.deepCopy();
    }

    public JsonObject sign(Request r) {
        JsonObject body = r.json();
        String email = body.has("Email") ? body.get("Email").getAsString() : "";
        if (store.userByEmail(email) != null) {
            return result(false, "This email address has already been taken!");
        }
        int status = body.has("Status") ? body.get("Status").getAsInt() : 1;
        store.addUser(email, "", body.get("Password").getAsString(),
                body.has("Country") ? body.get("Country").getAsString() : "", status);
        return result(true, null);
    }

    public JsonObject login(Request r) {
        JsonObject body = r.json();
        Store.User u = store.userByEmail(body.has("Email") ? body.get("Email").getAsString() : "");
        if (u == null) {
            return result(false, "User is not found");
        }
        if (!u.password.equals(body.has("Password") ? body.get("Password").getAsString() : "")) {
            return result(false, "Invalid Email or Password");
        }
        u.sessionFlag = body.has("SessionFlag") ? body.get("SessionFlag").getAsString() : "";
        JsonObject o = result(true, null);
        o.add("user", loginUser(u));
        return o;
    }

    /** Registers the device token of the user who logged in. */
    public JsonObject uploadToken(Request r) {
        Store.User u = store.users.get(r.num("userId"));
        if (u == null) {
            return result(false, "User is not found");
        }
        u.deviceToken = r.str("deviceToken");
        return result(true, null);
    }

    /** code 3: this session was replaced by a login elsewhere. */
    public JsonObject getSessionStatus(Request r) {
        Store.User u = store.users.get(r.num("userId"));
        JsonObject o = new JsonObject();
        o.addProperty("code", u != null && !u.sessionFlag.equals(r.str("sessionFlag")) ? 3 : 0);
        return o;
    }

    /** The badge counts of the user's news. */
    public JsonObject statisticData(Request r) {
        JsonObject o = new JsonObject();
        o.addProperty("NewStoryNum", "0");
        o.addProperty("NewCommentNum", "0");
        o.addProperty("NewFriendRequestNum", "0");
        return o;
    }

    // ---- stories

    /** The type of an audio story that is a sound (menu 13 lists them); other audio stories are music (menu 12). */
    static final int SOUND = 13;

    /** A page (1-based) of the stories that the menu names, newest first. */
    public JsonArray getStories(Request r) {
        int menuId = r.num("menuId");
        int categoryId = r.num("categoryId");
        int viewer = r.num("userId");
        List<Store.Story> list = new ArrayList<>();
        for (Store.Story s : store.stories.values()) {
            if (s.type < 0 || (s.privacy != 0 && s.userId != viewer)) {
                continue;
            }
            if (categoryId != 0 && s.categoryId != categoryId) {
                continue;
            }
            boolean in;
            switch (menuId) {
                case 15:
                    in = s.recommended;
                    break;
                case 7:
                    in = s.userId == viewer || store.friends(viewer, s.userId);
                    break;
                case 12:
                    in = s.mediaType == 3 && s.type != SOUND;
                    break;
                case 13:
                    in = s.mediaType == 3 && s.type == SOUND;
                    break;
                case 11:
                    in = s.type == 30;
                    break;
                default:
                    in = s.mediaType != 3 && s.type != 30;
            }
            if (in) {
                list.add(s);
            }
        }
        list.sort((a, b) -> Long.compare(b.created, a.created));
        JsonArray out = new JsonArray();
        for (Store.Story s : page(list, r.num("page", 1), r.num("pageSize", 20))) {
            out.add(story(s, viewer));
        }
        return out;
    }

    /** The page (from 1) of a list, pages of size items. */
    static <T> List<T> page(List<T> list, int page, int size) {
        page = Math.max(page, 1);
        size = Math.max(size, 1);
        return list.subList(Math.min(list.size(), (page - 1) * size), Math.min(list.size(), page * size));
    }
}
