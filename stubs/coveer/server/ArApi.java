/*
 * Part of the stand-in for the app's REST server (the real one can't be had): the calls for
 * AR maps and their items, the shop sync. One public method per call, named as the call.
 */
package coveer.server;

public class ArApi {
    private final Api api;
    private final Store store;

    ArApi(Api api) {
        this.api = api;
        this.store = api.store;
    }
}
