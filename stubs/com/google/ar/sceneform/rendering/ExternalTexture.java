// Stand-in for Sceneform's ExternalTexture (Sceneform is not served by any registry): a
// SurfaceTexture and its Surface that a MediaPlayer can draw into. Nothing samples the texture in
// this build.
package com.google.ar.sceneform.rendering;

import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.Surface;

public class ExternalTexture {
    private final SurfaceTexture surfaceTexture;
    private final Surface surface;

    public ExternalTexture() {
        // Without a GL context there is no texture to attach to: use detached mode where it exists.
        surfaceTexture = Build.VERSION.SDK_INT >= 26 ? new SurfaceTexture(false) : new SurfaceTexture(0);
        surface = new Surface(surfaceTexture);
    }

    public SurfaceTexture getSurfaceTexture() {
        return surfaceTexture;
    }

    public Surface getSurface() {
        return surface;
    }
}
