/*
 * Part of the stand-in for the app's REST server (the real one can't be had): the calls for
 * sign-in, profiles, invite codes, red packets, the wallet. One public method per call, named as the call.
 */
package coveer.server;

public class AccountApi {
    private final Api api;
    private final Store store;

    AccountApi(Api api) {
        this.api = api;
        this.store = api.store;
    }
}
