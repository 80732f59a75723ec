// Stand-in for ARCore's session (the ARCore SDK is not served by any registry). ARCore is not in
// this build, so no session is ever made: ArSceneView.getSession() stays null. The type exists for
// the code that configures a session when there is one.
package com.google.ar.core;

public class Session {
    /** Optional session features; none is available without ARCore. */
    public enum Feature { }

    private Config config;

    private Session() {
    }

    public Config getConfig() {
        return config;
    }

    public void configure(Config config) {
        this.config = config;
    }
}
