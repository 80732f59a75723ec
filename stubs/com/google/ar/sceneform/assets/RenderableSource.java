// Stand-in for Sceneform's RenderableSource (the Sceneform assets module is not served by any
// registry): describes a glTF/GLB model to load (where, which format, scale, recentring). It only
// holds the description; ModelRenderable cannot load models in this build.
package com.google.ar.sceneform.assets;

import android.content.Context;
import android.net.Uri;

public class RenderableSource {
    public enum SourceType { GLB, GLTF2 }

    public enum RecenterMode { CENTER, ROOT }

    private final Uri uri;
    private final SourceType sourceType;
    private final float scale;
    private final RecenterMode recenterMode;

    private RenderableSource(Builder builder) {
        uri = builder.uri;
        sourceType = builder.sourceType;
        scale = builder.scale;
        recenterMode = builder.recenterMode;
    }

    public static Builder builder() {
        return new Builder();
    }

    @Override
    public String toString() {
        return "RenderableSource[" + uri + ", " + sourceType + ", scale " + scale + ", " + recenterMode + "]";
    }

    public static final class Builder {
        private Uri uri;
        private SourceType sourceType;
        private float scale = 1f;
        private RecenterMode recenterMode;

        private Builder() {
        }

        public Builder setSource(Context context, Uri uri, SourceType sourceType) {
            this.uri = uri;
            this.sourceType = sourceType;
            return this;
        }

        public Builder setScale(float scale) {
            this.scale = scale;
            return this;
        }

        public Builder setRecenterMode(RecenterMode recenterMode) {
            this.recenterMode = recenterMode;
            return this;
        }

        public RenderableSource build() {
            return new RenderableSource(this);
        }
    }
}
