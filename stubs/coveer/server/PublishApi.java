/*
 * Part of the stand-in for the app's REST server (the real one can't be had): the calls for
 * uploading and publishing stories, music. One public method per call, named as the call.
 */
package coveer.server;

import com.google.gson.JsonObject;

public class PublishApi {
    private final Api api;
    private final Store store;

    PublishApi(Api api) {
        this.api = api;
        this.store = api.store;
    }

    /**
     * Without a StoryId, a new story of the user with the file part "cover" as its media; with
     * one, an edit of the user's story, where the file sent with EditMedia "1" becomes its cover.
     * An album's (type 28) only picture is its cover. The fields sent replace the story's.
     * Answers the story.
     */
    public JsonObject uploadStory(Request r) {
        Store.Story s = store.stories.get(r.num("StoryId"));
        boolean editMedia = r.str("EditMedia").equals("1");
        if (s == null) {
            Store.User user = store.users.get(r.num("UserId"));
            if (user == null) {
                return Api.result(false, "User is not found");
            }
            s = new Store.Story();
            s.id = store.nextStoryId.getAndIncrement();
            s.userId = user.id;
            store.stories.put(s.id, s);
        } else if (s.userId != r.num("UserId")) {
            return Api.result(false, "Story is not found");
        }
        s.title = r.str("Title", s.title);
        s.description = r.str("Description", s.description);
        s.type = r.num("Type", s.type);
        s.categoryId = r.num("CategoryId", s.categoryId);
        s.privacy = r.num("Privacy", s.privacy);
        s.mediaLength = r.num("MediaLength", s.mediaLength);
        s.price = r.num("VideoTimePayment", s.price);
        s.lng = r.str("Longitude", s.lng);
        s.lat = r.str("Latitude", s.lat);
        if (!editMedia) {
            s.mediaType = r.num("MediaType", s.mediaType);
        }
        byte[] file = r.files.get("cover");
        if (file != null) {
            String name = "story" + s.id + "_" + store.nextId.getAndIncrement() + "_" + r.fileNames.get("cover");
            store.media.put(name, file);
            if (editMedia || s.type == 28) {
                s.cover = name;
            } else {
                s.media = name;
            }
        }
        JsonObject o = Api.result(true, null);
        o.add("story", api.story(s, s.userId));
        return o;
    }
}
