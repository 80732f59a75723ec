/*
 * Part of the stand-in for the app's REST server (the real one can't be had): the calls for
 * friends, notifications, chat groups and messages. One public method per call, named as the call.
 */
package coveer.server;

public class SocialApi {
    private final Api api;
    private final Store store;

    SocialApi(Api api) {
        this.api = api;
        this.store = api.store;
    }
}
