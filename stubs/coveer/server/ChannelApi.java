/*
 * Part of the stand-in for the app's REST server (the real one can't be had): the calls for
 * channels, topics, search and albums. One public method per call, named as the call.
 */
package coveer.server;

public class ChannelApi {
    private final Api api;
    private final Store store;

    ChannelApi(Api api) {
        this.api = api;
        this.store = api.store;
    }
}
