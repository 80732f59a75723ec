/*
 * Part of the stand-in for the app's REST server (the real one can't be had): the calls for
 * uploading and publishing stories, music. One public method per call, named as the call.
 */
package coveer.server;

public class PublishApi {
    private final Api api;
    private final Store store;

    PublishApi(Api api) {
        this.api = api;
        this.store = api.store;
    }
}
