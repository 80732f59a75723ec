/*
 * Part of the stand-in for the app's REST server (the real one can't be had): the calls for
 * the home feed, the player, comments, likes, shares, albums of a story, view counts. One public method per call, named as the call.
 */
package coveer.server;

public class FeedApi {
    private final Api api;
    private final Store store;

    FeedApi(Api api) {
        this.api = api;
        this.store = api.store;
    }
}
