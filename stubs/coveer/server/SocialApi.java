/*
 * Part of the stand-in for the app's REST server (the real one can't be had): the calls for
 * friends, notifications, chat groups and messages. One public method per call, named as the call.
 */
package coveer.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Map;

public class SocialApi {
    private final Api api;
    private final Store store;

    SocialApi(Api api) {
        this.api = api;
        this.store = api.store;
    }

    private static JsonArray page(List<JsonObject> all, int page, int size) {
        JsonArray out = new JsonArray();
        for (JsonObject o : Api.page(all, page, size)) {
            out.add(o);
        }
        return out;
    }

    // ---- the IM token

    /** The chat token of the user, which the chat client connects with. */
    public JsonObject getIMToken(Request r) {
        Store.User u = store.users.get(r.num("UserId"));
        JsonObject o = Api.result(u != null, u == null ? "User is not found" : null);
        o.addProperty("token", u == null ? "" : u.imToken);
        return o;
    }

    // ---- friends

    /** My friends (both follow each other) and how many follow me unanswered. */
    public JsonObject getfriendsmutual2(Request r) {
        int me = r.num("userId");
        JsonArray users = new JsonArray();
        for (int other : store.following(me)) {
            if (store.friends(me, other) && store.users.containsKey(other)) {
                users.add(api.userBean(store.users.get(other)));
            }
        }
        int requests = 0;
        for (Map.Entry<Integer, java.util.Set<Integer>> e : store.follows.entrySet()) {
            if (e.getValue().contains(me) && !store.following(me).contains(e.getKey())) {
                requests++;
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", String.valueOf(users.size()));
        o.addProperty("friendRequestCount", String.valueOf(requests));
        o.add("users", users);
        return o;
    }

    /** The users who asked to be my friends, newest first, with their note and my answer. */
    public JsonObject follow(Request r) {
        int me = r.num("userId");
        Map<Integer, Store.Notification> latest = new LinkedHashMap<>();
        for (Store.Notification n : store.notifications.values()) {
            if (n.type == 2 && n.receiverId == me && store.following(n.senderId).contains(me)) {
                latest.remove(n.senderId);
                latest.put(n.senderId, n);
            }
        }
        List<JsonObject> list = new ArrayList<>();
        for (Store.Notification n : latest.values()) {
            Store.User u = store.users.get(n.senderId);
            if (u == null) {
                continue;
            }
            JsonObject o = api.userBean(u);
            o.addProperty("Message", n.body);
            o.addProperty("CreatedDate", Api.date(n.created));
            o.addProperty("Followed", store.following(me).contains(n.senderId) ? "1" : "0");
            list.add(0, o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", String.valueOf(list.size()));
        o.add("users", page(list, r.num("page", 1), r.num("pageSize", 10)));
        return o;
    }

    /**
     * userId asks ReceiverId to be friends, or accepts ReceiverId's request: the receiver gets a
     * notice (type 2), which is already answered (status 1) when the two are friends by it.
     */
    public JsonObject follow2(Request r) {
        int me = r.num("userId");
        int other = r.num("ReceiverId");
        if (!store.users.containsKey(me) || !store.users.containsKey(other) || me == other) {
            return Api.result(false, "User is not found");
        }
        if (store.following(me).add(other)) {
            boolean friends = store.friends(me, other);
            if (friends) {
                for (Store.Notification n : store.notifications.values()) {
                    if (n.type == 2 && n.receiverId == me && n.senderId == other) {
                        n.status = 1;
                    }
                }
            }
            store.addNotification(2, other, me, 0, r.str("Message"), friends ? 1 : 0);
        }
        JsonObject o = Api.result(true, null);
        o.addProperty("friendStatus", String.valueOf(api.friendStatus(me, other)));
        return o;
    }

    // ---- notifications

    private JsonObject noticeJson(Store.Notification n, int viewer) {
        Store.Story s = store.stories.containsKey(n.storyId) ? store.stories.get(n.storyId) : store.groups.get(n.storyId);
        JsonObject o = s == null ? new JsonObject() : api.story(s, viewer);
        o.remove("Comments");
        o.addProperty("ActivityId", String.valueOf(n.id));
        o.addProperty("ActivityType", String.valueOf(n.type));
        o.addProperty("ActivityStatus", String.valueOf(n.status));
        o.addProperty("Body", n.body);
        o.addProperty("StoryId", String.valueOf(n.storyId));
        Store.User sender = store.users.get(n.senderId);
        if (sender != null) {
            JsonObject b = api.userBean(sender);
            o.addProperty("SenderUserId", b.get("UserId").getAsString());
            o.addProperty("SenderNickname", b.get("Nickname").getAsString());
            o.addProperty("SenderAvatarUrl", b.get("AvatarUrl").getAsString());
            o.addProperty("SenderUserTitles", "");
        }
        o.addProperty("CreatedDate", Api.date(n.created));
        return o;
    }

    /** My notices, newest first: isNew 1 the unread ones, otherwise the read ones. */
    public JsonObject loadNotification(Request r) {
        int me = r.num("userId");
        boolean unread = r.num("isNew") == 1;
        List<JsonObject> list = new ArrayList<>();
        for (Store.Notification n : store.notifications.values()) {
            if (n.receiverId == me && n.isNew == unread) {
                list.add(0, noticeJson(n, me));
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", String.valueOf(list.size()));
        o.add("notifications", page(list, r.num("page", 1), r.num("pageSize", 10)));
        return o;
    }

    /** Marks all of the user's notices (id is the user) as read. */
    public JsonObject updateNotification(Request r) {
        for (Store.Notification n : store.notifications.values()) {
            if (n.receiverId == r.num("id")) {
                n.isNew = false;
            }
        }
        return Api.result(true, null);
    }

    // ---- chat groups

    private Map<Integer, Store.Member> members(int groupId) {
        return store.members.computeIfAbsent(groupId, k -> new LinkedHashMap<>());
    }

    private Store.Member join(int groupId, int userId) {
        Store.Member m = members(groupId).get(userId);
        if (m == null) {
            m = new Store.Member();
            m.userId = userId;
            members(groupId).put(userId, m);
        }
        return m;
    }

    /** The group, if the user is one of its members. */
    private Store.Story memberGroup(Request r) {
        Store.Story g = store.groups.get(r.num("groupId"));
        return g != null && members(g.id).containsKey(r.num("userId")) ? g : null;
    }

    public JsonObject getChatGroupList(Request r) {
        int me = r.num("userId");
        List<JsonObject> list = new ArrayList<>();
        for (Store.Story g : store.groups.values()) {
            if (members(g.id).containsKey(me)) {
                JsonObject o = new JsonObject();
                o.addProperty("StoryId", String.valueOf(g.id));
                o.addProperty("Title", g.title);
                o.addProperty("CoverThumbUrl", api.url(g.cover));
                list.add(0, o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", String.valueOf(list.size()));
        o.add("groups", page(list, r.num("page", 1), r.num("pagesize", 10)));
        return o;
    }

    public JsonObject getGroupInfo(Request r) {
        Store.Story g = store.groups.get(r.num("groupId"));
        if (g == null) {
            return Api.result(false, "Group is not found");
        }
        Store.Member m = members(g.id).get(r.num("userId"));
        JsonObject o = Api.result(true, null);
        o.addProperty("Title", g.title);
        o.addProperty("MemberName", m == null ? "" : m.alias);
        o.addProperty("CoverThumbUrl", api.url(g.cover));
        o.addProperty("Notification", m == null || m.notify ? "1" : "0");
        o.addProperty("OwnerId", String.valueOf(g.userId));
        o.addProperty("Privacy", String.valueOf(g.privacy));
        return o;
    }

    /** success "false": memberUserId is not (yet) in the group. */
    public JsonObject getGroupMemberInfo(Request r) {
        Store.Member m = members(r.num("groupId")).get(r.num("memberUserId"));
        JsonObject o = Api.result(m != null, null);
        o.addProperty("MemberName", m == null ? "" : m.alias);
        return o;
    }

    /** The members of a chat group, or the people in a live room (a type-26 story's id). */
    public JsonObject getMember(Request r) {
        List<JsonObject> list = new ArrayList<>();
        Set<Integer> room = store.rooms.get(r.num("groupId"));
        if (room != null) {
            for (int id : room) {
                Store.User u = store.users.get(id);
                if (u != null) {
                    JsonObject o = api.userBean(u);
                    o.addProperty("Status", String.valueOf(u.status));
                    o.addProperty("MemberName", o.get("Nickname").getAsString());
                    list.add(o);
                }
            }
        }
        for (Store.Member m : members(r.num("groupId")).values()) {
            Store.User u = store.users.get(m.userId);
            if (u != null) {
                JsonObject o = api.userBean(u);
                o.addProperty("Status", "1");
                o.addProperty("MemberName", m.alias);
                list.add(o);
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", String.valueOf(list.size()));
        o.add("users", page(list, r.num("page", 1), r.num("pagesize", 20)));
        return o;
    }

    /** groupId 0 makes a new group of userId and the members; otherwise a member adds them. */
    public JsonObject addMembers(Request r) {
        int me = r.num("userId");
        Store.User owner = store.users.get(me);
        Store.Story g = store.groups.get(r.num("groupId"));
        if (owner == null || (g == null && r.num("groupId") != 0) || (g != null && memberGroup(r) == null)) {
            return Api.result(false, "Group is not found");
        }
        if (g == null) {
            g = new Store.Story();
            g.id = store.nextStoryId.getAndIncrement();
            g.userId = me;
            g.type = 27;
            g.mediaType = 1;
            g.privacy = 1;
            g.title = r.str("groupName");
            g.cover = owner.avatar;
            store.groups.put(g.id, g);
            join(g.id, me);
        }
        for (String id : r.str("members").split(",")) {
            if (!id.trim().isEmpty() && store.users.containsKey(Integer.parseInt(id.trim()))) {
                join(g.id, Integer.parseInt(id.trim()));
            }
        }
        JsonObject o = Api.result(true, null);
        o.addProperty("groupId", String.valueOf(g.id));
        return o;
    }

    public JsonObject changeGroupName(Request r) {
        Store.Story g = memberGroup(r);
        if (g == null || r.str("groupName").isEmpty()) {
            return Api.result(false, "Group is not found");
        }
        g.title = r.str("groupName");
        return Api.result(true, null);
    }

    public JsonObject changeGroupNickname(Request r) {
        Store.Story g = memberGroup(r);
        if (g == null) {
            return Api.result(false, "Group is not found");
        }
        members(g.id).get(r.num("userId")).alias = r.str("nickname");
        return Api.result(true, null);
    }

    /** notification "1": the group's messages notify me; "0": do not disturb. */
    public JsonObject setNotification(Request r) {
        Store.Story g = memberGroup(r);
        if (g == null) {
            return Api.result(false, "Group is not found");
        }
        members(g.id).get(r.num("userId")).notify = r.str("notification").equals("1");
        return Api.result(true, null);
    }

    /** The owner makes the group public (0) or private (1). */
    public JsonObject setgroupSetPrivacy(Request r) {
        Store.Story g = memberGroup(r);
        if (g == null || g.userId != r.num("userId")) {
            return Api.result(false, "Only the owner sets the privacy");
        }
        g.privacy = r.num("privacy", 1);
        return Api.result(true, null);
    }

    /**
     * The owner (userId) answers receiverId's request to join: approveOrNot 1 lets them in. The
     * request's notice is answered (1 approved, 2 refused) and the asker gets the result (type 7).
     */
    public JsonObject groupProcessJoinRequest(Request r) {
        Store.Story g = store.groups.get(r.num("groupId"));
        int asker = r.num("receiverId");
        if (g == null || g.userId != r.num("userId") || !store.users.containsKey(asker)) {
            return Api.result(false, "Group is not found");
        }
        boolean approve = r.num("approveOrNot") == 1;
        if (approve) {
            join(g.id, asker);
        }
        for (Store.Notification n : store.notifications.values()) {
            if (n.type == 6 && n.storyId == g.id && n.senderId == asker && n.status == 0) {
                n.status = approve ? 1 : 2;
            }
        }
        store.addNotification(7, asker, g.userId, g.id, approve ? "1" : "2", 1);
        return Api.result(true, null);
    }

    /** The app's copy of a sent chat message. */
    public JsonObject saveMessage(Request r) {
        Store.ChatMessage m = new Store.ChatMessage();
        m.senderId = r.num("userId");
        m.peerId = r.num("peerUid");
        m.groupId = r.num("groupId");
        m.text = r.str("msg");
        m.sentTime = r.str("sentTime");
        store.messages.add(m);
        return Api.result(true, null);
    }
}
