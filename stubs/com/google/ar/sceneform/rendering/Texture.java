// Stand-in for Sceneform's Texture (Sceneform is not served by any registry). A texture lives on the
// GPU through Sceneform's renderer, which is not in this build: build() gives a plain texture, and
// nothing is uploaded.
package com.google.ar.sceneform.rendering;

import android.content.Context;

import java.util.concurrent.CompletableFuture;

public class Texture {
    private Texture() {
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private int resourceId;

        private Builder() {
        }

        public Builder setSource(Context context, int resourceId) {
            this.resourceId = resourceId;
            return this;
        }

        public CompletableFuture<Texture> build() {
            return CompletableFuture.completedFuture(new Texture());
        }
    }
}
