// Stand-in for ARCore's session configuration (the ARCore SDK is not served by any registry): keeps
// the focus and update modes the app reads and sets.
package com.google.ar.core;

public class Config {
    public enum FocusMode { FIXED, AUTO }

    public enum UpdateMode { BLOCKING, LATEST_CAMERA_IMAGE }

    private FocusMode focusMode = FocusMode.FIXED;
    private UpdateMode updateMode = UpdateMode.BLOCKING;

    public Config(Session session) {
    }

    public FocusMode getFocusMode() {
        return focusMode;
    }

    public Config setFocusMode(FocusMode focusMode) {
        this.focusMode = focusMode;
        return this;
    }

    public Config setUpdateMode(UpdateMode updateMode) {
        this.updateMode = updateMode;
        return this;
    }
}
