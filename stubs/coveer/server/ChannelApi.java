/*
 * Part of the stand-in for the app's REST server (the real one can't be had): the calls for
 * channels, topics, search and albums. One public method per call, named as the call.
 */
package coveer.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ChannelApi {
    private final Api api;
    private final Store store;

    ChannelApi(Api api) {
        this.api = api;
        this.store = api.store;
    }

    // ---- shapes

    JsonObject channel(Store.Channel c, int viewerId) {
        JsonObject o = new JsonObject();
        o.addProperty("CategoryId", String.valueOf(c.id));
        o.addProperty("Title", c.title);
        o.addProperty("ImageUrl", api.url(c.image));
        o.addProperty("LogoUrl", api.url(c.logo));
        o.addProperty("IsSubscribed", c.subscribers.contains(viewerId) ? "1" : "0");
        o.addProperty("UserId", String.valueOf(c.userId));
        o.addProperty("Description", c.description);
        return o;
    }

    private JsonArray channels(List<Store.Channel> list, int viewerId) {
        JsonArray out = new JsonArray();
        for (Store.Channel c : list) {
            out.add(channel(c, viewerId));
        }
        return out;
    }

    private int storiesIn(Store.Channel c) {
        int n = 0;
        for (Store.Story s : store.stories.values()) {
            if (s.type >= 0 && s.categoryId == c.id) {
                n++;
            }
        }
        return n;
    }

    private static boolean matches(String text, String key) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT));
    }

    /** Whether the viewer may see the story: public, or the viewer's own. */
    private static boolean visible(Store.Story s, int viewerId) {
        return s.type >= 0 && (s.privacy == 0 || s.userId == viewerId);
    }

    // ---- channels and topics

    /** The channel screen's lists: the user's own, subscribed, recommended, and the tabs. */
    public JsonObject getChannel(Request r) {
        int userId = r.num("userId");
        JsonObject o = new JsonObject();
        String[] names = {"Mine", "Subscribe", "Recommend", "Categories"};
        for (String name : names) {
            o.add(name, new JsonArray());
        }
        for (Store.Channel c : store.channels.values()) {
            JsonObject json = channel(c, userId);
            if (userId != 0 && c.userId == userId) {
                o.getAsJsonArray("Mine").add(json);
            }
            if (c.subscribers.contains(userId)) {
                o.getAsJsonArray("Subscribe").add(json);
            }
            if (c.recommended) {
                o.getAsJsonArray("Recommend").add(json);
            }
            if (c.parentId == 0 && c.userId == 0) {
                o.getAsJsonArray("Categories").add(json);
            }
        }
        return o;
    }

    /** A page of the topics inside a channel; categoryId 0: every topic, the most used first. */
    public JsonObject getChannelMode2(Request r) {
        int parent = r.num("categoryId");
        List<Store.Channel> list = new ArrayList<>();
        for (Store.Channel c : store.channels.values()) {
            if (parent == 0 ? !(c.parentId == 0 && c.userId == 0) : c.parentId == parent) {
                list.add(c);
            }
        }
        if (parent == 0) {
            list.sort((a, b) -> Integer.compare(storiesIn(b), storiesIn(a)));
        }
        JsonObject o = new JsonObject();
        o.addProperty("ParentId", String.valueOf(parent));
        o.add("Categories", channels(Api.page(list, r.num("page", 1), r.num("pageSize", 20)), r.num("userId")));
        return o;
    }

    /** The channel's head: an array of one. */
    public JsonArray getChannelDetails(Request r) {
        JsonArray out = new JsonArray();
        Store.Channel c = store.channels.get(r.num("categoryId"));
        if (c != null) {
            out.add(channel(c, r.num("userId")));
        }
        return out;
    }

    /** A user's new topic. */
    public JsonObject addTopic(Request r) {
        if (r.str("title").equals("")) {
            return Api.result(false, "The title is empty");
        }
        Store.Channel c = new Store.Channel();
        c.id = store.nextId.getAndIncrement();
        c.userId = r.num("userId");
        c.title = r.str("title");
        c.description = r.str("description");
        store.channels.put(c.id, c);
        JsonObject o = Api.result(true, null);
        o.addProperty("categoryId", String.valueOf(c.id));
        return o;
    }

    /** Topics whose title holds the key. */
    public JsonObject searchTopic(Request r) {
        List<Store.Channel> list = new ArrayList<>();
        for (Store.Channel c : store.channels.values()) {
            if (matches(c.title, r.str("key"))) {
                list.add(c);
            }
        }
        JsonObject o = new JsonObject();
        o.add("categories", channels(Api.page(list, r.num("page", 1), r.num("pagesize", 10)), r.num("userId")));
        return o;
    }

    // ---- search

    /**
     * The key in users (nickname or id), stories (title or description), AR maps (type 33 stories,
     * by name), chats (type 25 and 27 stories) and channels; mode 0 all, 1 stories, 2 channels,
     * 3 users, 4 chats, 5 maps. Every list is sent, empty when the mode leaves it out.
     */
    public JsonObject search(Request r) {
        int viewer = r.num("userId");
        int mode = r.num("mode");
        String key = r.str("key");
        int page = r.num("page", 1);
        int size = r.num("pagesize", 10);
        List<Store.Story> stories = new ArrayList<>();
        List<Store.Story> maps = new ArrayList<>();
        List<Store.Story> chats = new ArrayList<>();
        for (Store.Story s : store.stories.values()) {
            if (!visible(s, viewer) || !(matches(s.title, key) || matches(s.description, key))) {
                continue;
            }
            if (s.type == 33) {
                maps.add(s);
            } else if (s.type == 25 || s.type == 27) {
                chats.add(s);
            } else {
                stories.add(s);
            }
        }
        List<Store.User> users = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (matches(u.nickname, key) || String.valueOf(u.id).equals(key)) {
                users.add(u);
            }
        }
        List<Store.Channel> channels = new ArrayList<>();
        for (Store.Channel c : store.channels.values()) {
            if (matches(c.title, key)) {
                channels.add(c);
            }
        }
        JsonObject o = new JsonObject();
        JsonArray out = new JsonArray();
        if (mode == 0 || mode == 1) {
            for (Store.Story s : Api.page(stories, page, size)) {
                out.add(api.story(s, viewer));
            }
        }
        o.add("stories", out);
        out = new JsonArray();
        if (mode == 0 || mode == 3) {
            for (Store.User u : Api.page(users, page, size)) {
                out.add(api.userBean(u));
            }
        }
        o.add("users", out);
        out = new JsonArray();
        if (mode == 0 || mode == 5) {
            for (Store.Story s : Api.page(maps, page, size)) {
                out.add(map(s));
            }
        }
        o.add("maps", out);
        out = new JsonArray();
        if (mode == 0 || mode == 4) {
            for (Store.Story s : Api.page(chats, page, size)) {
                out.add(api.story(s, viewer));
            }
        }
        o.add("chatGroups", out);
        o.add("categories", mode == 0 || mode == 2 ? channels(Api.page(channels, page, size), viewer) : new JsonArray());
        return o;
    }


    /** An AR map (a type 33 story) as ArMaps.MapsBean. */
    private JsonObject map(Store.Story s) {
        JsonObject m = new JsonObject();
        m.addProperty("ID", String.valueOf(s.id));
        m.addProperty("Name", s.title);
        m.addProperty("Lng", "0");
        m.addProperty("Lat", "0");
        m.addProperty("Dist", "0");
        JsonObject user = new JsonObject();
        user.addProperty("UserId", String.valueOf(s.userId));
        m.add("User", user);
        JsonObject story = new JsonObject();
        story.addProperty("StoryId", s.id);
        story.addProperty("CoverMidThumbUrl", api.url(s.cover));
        m.add("Story", story);
        JsonObject o = new JsonObject();
        o.add("Map", m);
        return o;
    }

    /** A request to join a chat group: a notice (type 6) to the group's owner. */
    public JsonObject joinChat(Request r) {
        Store.Story group = store.stories.get(r.num("groupId"));
        if (group == null || store.users.get(r.num("userId")) == null) {
            return Api.result(false, "No such chat");
        }
        store.addNotification(6, r.num("receiverId") != 0 ? r.num("receiverId") : group.userId, r.num("userId"), group.id,
                r.str("note"), 0);
        return Api.result(true, null);
    }

    // ---- albums (stories of type 28 whose children are the album's stories)

    /** A page of the user's albums, the newest first. */
    public JsonObject getMySet(Request r) {
        int userId = r.num("userId");
        List<Store.Story> list = new ArrayList<>();
        for (Store.Story s : store.stories.values()) {
            if (s.type == 28 && s.userId == userId) {
                list.add(s);
            }
        }
        list.sort((a, b) -> Long.compare(b.created, a.created));
        JsonArray albums = new JsonArray();
        for (Store.Story s : Api.page(list, r.num("page", 1), r.num("pagesize", 20))) {
            albums.add(api.story(s, userId));
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", String.valueOf(list.size()));
        o.add("albums", albums);
        return o;
    }

    /** A page of an album's stories, in the album's order (the call fetches, despite its name). */
    public JsonObject saveSet(Request r) {
        Store.Story album = store.stories.get(r.num("albumStoryId"));
        List<Store.Story> list = new ArrayList<>();
        if (album != null) {
            for (int id : album.children) {
                Store.Story s = store.stories.get(id);
                if (s != null && visible(s, album.userId)) {
                    list.add(s);
                }
            }
        }
        JsonArray stories = new JsonArray();
        for (Store.Story s : Api.page(list, r.num("page", 1), r.num("pagesize", 15))) {
            stories.add(api.story(s, 0));
        }
        JsonObject o = Api.result(album != null, null);
        o.addProperty("total", String.valueOf(list.size()));
        o.add("stories", stories);
        return o;
    }

    private Store.Story ownAlbum(Request r) {
        Store.Story album = store.stories.get(r.num("parentStoryId", r.num("storyId")));
        return album != null && album.userId == r.num("userId") ? album : null;
    }

    /** The owner takes a story out of an album. */
    public JsonObject removeStory(Request r) {
        Store.Story album = ownAlbum(r);
        return Api.result(album != null && album.children.remove((Integer) r.num("childStoryId")), null);
    }

    /** The owner moves an album's story by moveSteps places toward the top (negative: down). */
    public JsonObject dragSort(Request r) {
        Store.Story album = ownAlbum(r);
        Integer child = r.num("childStoryId");
        if (album == null || !album.children.contains(child)) {
            return Api.result(false, null);
        }
        int to = album.children.indexOf(child) - r.num("moveSteps");
        album.children.remove(child);
        album.children.add(Math.max(0, Math.min(album.children.size(), to)), child);
        return Api.result(true, null);
    }

    /** The owner sets an album's privacy (0 public, 2 private). */
    public JsonObject setPrivacy(Request r) {
        Store.Story album = ownAlbum(r);
        if (album != null) {
            album.privacy = r.num("privacy");
        }
        return Api.result(album != null, null);
    }
}
