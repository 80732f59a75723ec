// Stand-in for Sceneform's Texture (Sceneform is not served by any registry). A texture lives on the
// GPU through Sceneform's renderer, which is not in this build, so build() gives a future that
// fails with UnsupportedOperationException.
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
            CompletableFuture<Texture> result = new CompletableFuture<>();
            result.completeExceptionally(new UnsupportedOperationException(
                    "Sceneform's renderer is not in this build; cannot load texture resource 0x"
                            + Integer.toHexString(resourceId)));
            return result;
        }
    }
}
