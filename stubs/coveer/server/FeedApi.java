/*
 * Part of the stand-in for the app's REST server (the real one can't be had): the calls for
 * the home feed, the player, comments, likes, shares, albums of a story, view counts. One public method per call, named as the call.
 */
package coveer.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

public class FeedApi {
    private final Api api;
    private final Store store;

    FeedApi(Api api) {
        this.api = api;
        this.store = api.store;
    }

    private Store.Story live(int storyId) {
        Store.Story s = store.stories.get(storyId);
        return s == null || s.type < 0 ? null : s;
    }

    /** One story as the viewer (userId) sees it; an error (HTTP 500) when there is none. */
    public JsonObject getAStory(Request r) {
        Store.Story s = live(r.num("storyId"));
        if (s == null) {
            throw new IllegalArgumentException("no such story: " + r.num("storyId"));
        }
        return api.story(s, r.num("userId"));
    }

    // ---- comments

    JsonObject comment(Store.Comment c, int viewerId) {
        JsonObject o = new JsonObject();
        o.addProperty("CommentId", String.valueOf(c.id));
        o.addProperty("StoryId", String.valueOf(c.storyId));
        o.addProperty("Body", c.body);
        o.addProperty("ParentId", String.valueOf(c.parentId));
        o.addProperty("AncestorId", String.valueOf(c.ancestorId));
        o.addProperty("MediaExtId", "");
        o.addProperty("MediaUrl", "");
        o.addProperty("IsLiked", c.likes.contains(viewerId) ? "1" : "0");
        o.addProperty("LikeCount", String.valueOf(c.likes.size()));
        o.addProperty("TipAmount", "0");
        o.addProperty("SharedCount", "0");
        int children = 0;
        for (Store.Comment other : store.comments.values()) {
            if (other.ancestorId == c.id) {
                children++;
            }
        }
        o.addProperty("ChildCommentCount", String.valueOf(children));
        o.addProperty("CreatedDate", Api.date(c.created));
        Store.User u = store.users.get(c.userId);
        if (u != null) {
            o.add("User", api.userBean(u));
        }
        o.add("Images", new JsonArray());
        return o;
    }

    /** A story's comments, replies included (AncestorId != 0), oldest first. */
    public JsonObject getCommentList(Request r) {
        int storyId = r.num("storyId");
        List<Store.Comment> list = new ArrayList<>();
        for (Store.Comment c : store.comments.values()) {
            if (c.storyId == storyId) {
                list.add(c);
            }
        }
        JsonArray comments = new JsonArray();
        for (Store.Comment c : Api.page(list, r.num("page", 1), r.num("pageSize", 100))) {
            comments.add(comment(c, r.num("userId")));
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", list.size());
        o.add("comments", comments);
        return o;
    }

    /** Adds a comment (or a reply: ParentId, AncestorId) to the story; an empty body is refused. */
    public JsonObject commet(Request r) {
        Store.Story s = live(r.num("storyId"));
        Store.User u = store.users.get(r.num("UserId"));
        if (s == null || u == null) {
            return Api.result(false, "Story or user is not found");
        }
        if (r.str("Body").equals("")) {
            return Api.result(false, "The comment is empty");
        }
        Store.Comment c = new Store.Comment();
        c.id = store.nextId.getAndIncrement();
        c.storyId = s.id;
        c.userId = u.id;
        c.parentId = r.num("ParentId");
        c.ancestorId = r.num("AncestorId");
        c.body = r.str("Body");
        store.comments.put(c.id, c);
        JsonObject o = Api.result(true, null);
        JsonObject comment = new JsonObject();
        comment.addProperty("StoryId", String.valueOf(s.id));
        comment.addProperty("Body", c.body);
        comment.addProperty("CommentId", String.valueOf(c.id));
        o.add("comment", comment);
        return o;
    }

    /** Likes the comment, or takes the like back when the user liked it already. */
    public JsonObject commetLike(Request r) {
        Store.Comment c = store.comments.get(r.num("CommentId"));
        int userId = r.num("userId");
        if (c == null || !store.users.containsKey(userId)) {
            return Api.result(false, "Comment or user is not found");
        }
        JsonObject o = Api.result(true, null);
        if (c.likes.remove(userId)) {
            o.addProperty("status", "like removed");
        } else {
            c.likes.add(userId);
            o.addProperty("status", "newLike");
        }
        return o;
    }

    /** The comment's author or the story's owner removes it, with its replies. */
    public JsonObject removeComment(Request r) {
        Store.Comment c = store.comments.get(r.num("commentId"));
        int userId = r.num("currentUser");
        Store.Story s = c == null ? null : store.stories.get(c.storyId);
        if (c == null || (c.userId != userId && (s == null || s.userId != userId))) {
            return Api.result(false, "Not allowed");
        }
        store.comments.values().removeIf(other -> other.id == c.id || other.ancestorId == c.id);
        return Api.result(true, null);
    }

    /** Likes the story (JSON body {StoryId}), or takes the like back when the user liked it already. */
    public JsonObject like(Request r) {
        JsonObject body = r.json();
        Store.Story s = live(body.has("StoryId") ? body.get("StoryId").getAsInt() : 0);
        int userId = r.num("userId");
        if (s == null || !store.users.containsKey(userId)) {
            return Api.result(false, "Story or user is not found");
        }
        JsonObject o = Api.result(true, null);
        if (s.likes.remove(userId)) {
            o.addProperty("status", "like removed");
        } else {
            s.likes.add(userId);
            o.addProperty("status", "newLike");
        }
        return o;
    }

    // ---- shares, reports, views, deletion

    /** Counts a share of the story (type: where it was shared). */
    public JsonObject savaShare(Request r) {
        Store.Story s = live(r.num("storyId"));
        if (s == null) {
            return Api.result(false, "Story is not found");
        }
        s.shareCount++;
        return Api.result(true, null);
    }

    /** Keeps a user's report of a story, with its reason (type). */
    public JsonObject reportStory(Request r) {
        Store.Story s = live(r.num("storyId"));
        if (s == null) {
            return Api.result(false, "Story is not found");
        }
        s.reports.put(r.num("userId"), r.num("type"));
        return Api.result(true, null);
    }

    /** A story watched to its end. */
    public JsonObject viewStoryAll(Request r) {
        Store.Story s = live(r.num("storyId"));
        if (s == null) {
            return Api.result(false, "Story is not found");
        }
        s.viewCount++;
        return Api.result(true, null);
    }

    /** The owner deletes the story (its Type turns negative); code 3 when the session was replaced. */
    public JsonObject deleteStory(Request r) {
        Store.Story s = live(r.num("storyId"));
        Store.User u = store.users.get(r.num("CurrentUser"));
        if (u != null && !u.sessionFlag.equals(r.str("SessionFlag"))) {
            JsonObject o = Api.result(false, "Logged in elsewhere");
            o.addProperty("code", 3);
            return o;
        }
        if (s == null || u == null || s.userId != u.id) {
            return Api.result(false, "Not allowed");
        }
        s.type = -s.type;
        return Api.result(true, null);
    }

    // ---- albums

    /** Puts a story into one of the user's albums. */
    public JsonObject storyToSet(Request r) {
        Store.Story album = live(r.num("parentStoryId"));
        Store.Story child = live(r.num("childStoryId"));
        if (album == null || child == null || album.type != 28 || album.userId != r.num("userId")) {
            return Api.result(false, "Not allowed");
        }
        if (!album.children.contains(child.id)) {
            album.children.add(child.id);
        }
        return Api.result(true, null);
    }

    // ---- live rooms (stories of type 26)

    public JsonObject LogEnter(Request r) {
        store.rooms.computeIfAbsent(r.num("roomId"), k -> new LinkedHashSet<>()).add(r.num("userId"));
        return Api.result(true, null);
    }

    public JsonObject LogExit(Request r) {
        store.rooms.computeIfAbsent(r.num("roomId"), k -> new LinkedHashSet<>()).remove(r.num("userId"));
        return Api.result(true, null);
    }

}
