/*
 * Part of the stand-in for the app's REST server (the real one can't be had): the calls for
 * AR maps and their items, the AR items around the user, 3D models (upload, buy) and the shop sync.
 * One public method per call, named as the call.
 */
package coveer.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

public class ArApi {
    private final Api api;
    private final Store store;

    ArApi(Api api) {
        this.api = api;
        this.store = api.store;
    }

    private static double dbl(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Metres between two points given as text; -1 when either is unknown. */
    private static double distance(String lng1, String lat1, String lng2, String lat2) {
        if (lng1.equals("") || lat1.equals("") || lng2.equals("") || lat2.equals("")) {
            return -1;
        }
        double la1 = Math.toRadians(dbl(lat1)), la2 = Math.toRadians(dbl(lat2));
        double dLng = Math.toRadians(dbl(lng2) - dbl(lng1));
        double a = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2) * Math.pow(Math.sin(dLng / 2), 2);
        return 6378137.0 * 2 * Math.asin(Math.sqrt(a));
    }

    private static JsonArray numbers(double[] values) {
        JsonArray a = new JsonArray();
        for (double v : values) {
            a.add(v);
        }
        return a;
    }

    private void pose(Store.ArItem item, Request r) {
        String[] axes = {"X", "Y", "Z", "A"};
        for (int i = 0; i < 4; i++) {
            if (i < 3) {
                item.position[i] = dbl(r.str("position" + axes[i], "0"));
                item.scale[i] = dbl(r.str("scale" + axes[i], "1"));
            }
            item.rotation[i] = dbl(r.str("rotation" + axes[i], "0"));
        }
    }

    private Store.Story storyOf(String id) {
        try {
            return store.stories.get(Integer.parseInt(id.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ---- AR maps

    /** Saves a map that Unity made (or renames the user's own). */
    public JsonObject saveARApp(Request r) {
        String id = r.str("mapId");
        Store.ArMap map = store.arMaps.get(id);
        if (map != null && map.userId != r.num("userId")) {
            return Api.result(false, "The map belongs to another user");
        }
        if (map == null) {
            map = new Store.ArMap();
            map.id = id;
            map.userId = r.num("userId");
            store.arMaps.put(id, map);
        }
        map.name = r.str("mapName");
        map.lng = r.str("lng", "0");
        map.lat = r.str("lat", "0");
        JsonObject o = Api.result(true, null);
        o.addProperty("mapId", id);
        return o;
    }

    /** A page of the maps, nearest first; a map's cover is that of the first story placed in it. */
    public JsonObject getARmap(Request r) {
        String lng = r.str("lng", "0"), lat = r.str("lat", "0");
        List<Store.ArMap> maps = new ArrayList<>(store.arMaps.values());
        maps.sort((a, b) -> Double.compare(distance(lng, lat, a.lng, a.lat), distance(lng, lat, b.lng, b.lat)));
        int size = Math.max(r.num("pagesize", 10), 1);
        int page = Math.max(r.num("page", 1), 1);
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * size; i < Math.min(maps.size(), page * size); i++) {
            Store.ArMap m = maps.get(i);
            JsonObject map = new JsonObject();
            map.addProperty("ID", m.id);
            map.addProperty("Name", m.name);
            map.addProperty("Lng", m.lng);
            map.addProperty("Lat", m.lat);
            map.addProperty("Dist", String.valueOf(Math.round(Math.max(distance(lng, lat, m.lng, m.lat), 0))));
            JsonObject user = new JsonObject();
            user.addProperty("UserId", String.valueOf(m.userId));
            map.add("User", user);
            JsonObject cover = new JsonObject();
            cover.addProperty("StoryId", 0);
            cover.addProperty("CoverMidThumbUrl", "");
            for (Store.ArItem item : store.arItems.values()) {
                Store.Story s = storyOf(item.storyId);
                if (item.mapId.equals(m.id) && s != null) {
                    cover.addProperty("StoryId", s.id);
                    cover.addProperty("CoverMidThumbUrl", api.url(s.cover));
                    break;
                }
            }
            map.add("Story", cover);
            JsonObject entry = new JsonObject();
            entry.add("Map", map);
            out.add(entry);
        }
        JsonObject o = new JsonObject();
        o.addProperty("status", 1);
        o.add("maps", out);
        return o;
    }

    // ---- the items of a map

    public JsonObject saveARItems(Request r) {
        Store.ArItem item = new Store.ArItem();
        item.id = store.nextId.getAndIncrement();
        item.userId = r.num("userId");
        item.mapId = r.str("mapId");
        item.name = r.str("itemName");
        item.storyId = r.str("storyId");
        pose(item, r);
        store.arItems.put(item.id, item);
        JsonObject o = Api.result(true, null);
        o.addProperty("itemId", item.id);
        return o;
    }

    /** The one who placed an item, or the map's owner, may move or remove it. */
    private Store.ArItem own(Request r) {
        Store.ArItem item = store.arItems.get(r.num("itemId"));
        if (item == null || !item.mapId.equals(r.str("mapId"))) {
            return null;
        }
        Store.ArMap map = store.arMaps.get(item.mapId);
        int user = r.num("userId");
        return item.userId == user || (map != null && map.userId == user) ? item : null;
    }

    public JsonObject updateARMapItem(Request r) {
        Store.ArItem item = own(r);
        JsonObject o = new JsonObject();
        o.addProperty("status", item == null ? 0 : 1);
        if (item != null) {
            item.name = r.str("itemName", item.name);
            pose(item, r);
        }
        return o;
    }

    public JsonObject delARMapItems(Request r) {
        Store.ArItem item = own(r);
        if (item != null) {
            store.arItems.remove(item.id);
        }
        return Api.result(item != null, item == null ? "No such item of yours" : null);
    }

    /** The map and its items, as Unity's setProps takes them. */
    public JsonObject getARMapItems(Request r) {
        Store.ArMap m = store.arMaps.get(r.str("mapId"));
        JsonObject map = new JsonObject();
        map.addProperty("ID", r.str("mapId"));
        map.addProperty("Name", m == null ? "" : m.name);
        JsonArray props = new JsonArray();
        for (Store.ArItem item : store.arItems.values()) {
            if (!item.mapId.equals(r.str("mapId"))) {
                continue;
            }
            JsonObject p = new JsonObject();
            p.addProperty("Name", item.name);
            p.addProperty("ItemId", String.valueOf(item.id));
            JsonObject story = new JsonObject();
            story.addProperty("StoryId", item.storyId);
            Store.Story s = storyOf(item.storyId);
            if (s != null) {
                story.addProperty("Type", String.valueOf(s.type));
                story.addProperty("MediaType", String.valueOf(s.mediaType));
                story.addProperty("Title", s.title);
                story.addProperty("MediaUrl", api.url(s.media));
                story.addProperty("MidThumbUrl", api.url(s.cover));
                story.addProperty("MidThumbWidth", "180");
                story.addProperty("MidThumbHeight", "320");
            }
            p.add("Story", story);
            Store.User u = store.users.get(item.userId);
            JsonObject user = new JsonObject();
            user.addProperty("UserId", String.valueOf(item.userId));
            user.addProperty("Nickname", u == null ? "" : u.nickname);
            user.addProperty("AvatarUrl", u == null ? "" : api.url(u.avatar));
            p.add("User", user);
            p.add("Position", numbers(item.position));
            p.add("Rotation", numbers(item.rotation));
            p.add("Scale", numbers(item.scale));
            props.add(p);
        }
        JsonObject o = new JsonObject();
        o.add("Map", map);
        o.add("Props", props);
        return o;
    }

    public JsonObject getARObjCats(Request r) {
        JsonArray cats = new JsonArray();
        store.arCategories.forEach((id, title) -> {
            JsonObject c = new JsonObject();
            c.addProperty("CategoryId", String.valueOf(id));
            c.addProperty("Title", title);
            cats.add(c);
        });
        JsonObject o = new JsonObject();
        o.add("Categories", cats);
        return o;
    }

    /**
     * What the AR camera places around the user: the newest public stories (type 3; media type 1
     * text, 2 picture, 4 video), where they were made when known, and the user's friends (type 5).
     */
    public JsonObject getARItem(Request r) {
        int viewer = r.num("userId");
        String lng = r.str("lng", "0"), lat = r.str("lat", "0");
        List<Store.Story> list = new ArrayList<>();
        for (Store.Story s : store.stories.values()) {
            if (s.type >= 0 && s.type != 28 && s.type != 30 && s.privacy == 0) {
                list.add(s);
            }
        }
        list.sort((a, b) -> Long.compare(b.created, a.created));
        JsonArray items = new JsonArray();
        for (Store.Story s : list.subList(0, Math.min(list.size(), 20))) {
            JsonObject i = new JsonObject();
            double metres = distance(lng, lat, s.lng, s.lat);
            i.addProperty("Distance", metres < 0 ? 0 : Math.round(metres));
            i.addProperty("Type", 3);
            i.addProperty("MediaType", s.mediaType == 1 || s.mediaType == 4 ? s.mediaType : 2);
            i.addProperty("Title", s.title);
            i.addProperty("Image", api.url(s.cover));
            i.addProperty("Url", api.baseUrl + "/h5/client/story.php?id=" + s.id + "&app=coveer");
            i.addProperty("Media", api.url(s.media));
            i.addProperty("Longitude", metres < 0 ? "" : s.lng);
            i.addProperty("Latitude", metres < 0 ? "" : s.lat);
            i.addProperty("StoryId", String.valueOf(s.id));
            i.addProperty("UserId", String.valueOf(s.userId));
            i.addProperty("Width", "180");
            i.addProperty("Height", "320");
            items.add(i);
        }
        for (Store.User u : store.users.values()) {
            if (u.id != viewer && store.friends(viewer, u.id)) {
                JsonObject i = new JsonObject();
                i.addProperty("Distance", 0);
                i.addProperty("Type", 5);
                i.addProperty("MediaType", 3);
                i.addProperty("UserId", String.valueOf(u.id));
                i.addProperty("Nickname", u.nickname);
                i.addProperty("AvatarUrl", api.url(u.avatar));
                items.add(i);
            }
        }
        JsonObject o = new JsonObject();
        o.add("items", items);
        return o;
    }

    // ---- 3D models

    /** Buys a priced story from the user's balance; the author gets the price. */
    public JsonObject buyAStory(Request r) {
        Store.User buyer = store.users.get(r.num("userId"));
        Store.Story s = store.stories.get(r.num("storyId"));
        JsonObject o = new JsonObject();
        if (buyer == null || s == null || s.userId == buyer.id
                || (!s.buyers.contains(buyer.id) && buyer.balance < s.price)) {
            o.addProperty("success", "0");
            return o;
        }
        if (s.buyers.add(buyer.id)) {
            buyer.balance -= s.price;
            Store.User author = store.users.get(s.userId);
            if (author != null) {
                author.balance += s.price;
            }
        }
        o.addProperty("success", "1");
        return o;
    }

    // ---- shop

    /** Signs the user in to the shop: code 3 when this session was replaced by a login elsewhere. */
    public JsonObject syscInfo(Request r) {
        Store.User u = store.users.get(r.num("userId"));
        JsonObject o = new JsonObject();
        if (u == null) {
            o.addProperty("code", 1);
            return o;
        }
        if (!u.sessionFlag.equals(r.str("sessionFlag"))) {
            o.addProperty("code", 3);
            return o;
        }
        String token = store.shopTokens.computeIfAbsent(u.id, k -> "yz" + k + "-" + store.nextId.getAndIncrement());
        JsonObject data = new JsonObject();
        data.addProperty("access_token", token);
        data.addProperty("cookie_key", "open_cookie_" + u.id);
        data.addProperty("cookie_value", token);
        JsonObject result = new JsonObject();
        result.add("data", data);
        o.addProperty("code", 0);
        o.add("result", result);
        return o;
    }
}
