// Stand-in for Sceneform's ModelRenderable (Sceneform is not served by any registry). Loading a
// model (.sfb/.glb/.gltf) needs Sceneform's renderer, which is not in this build, so build() gives a
// future that fails with UnsupportedOperationException. Shapes from ShapeFactory are plain
// renderables (material and collision box).
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.net.Uri;

import com.google.ar.sceneform.assets.RenderableSource;
import com.google.ar.sceneform.collision.CollisionShape;

import java.util.concurrent.CompletableFuture;

public class ModelRenderable extends Renderable {

    ModelRenderable(Material material, CollisionShape collisionShape) {
        super(material, collisionShape);
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Object source;
        private Object registryId;

        private Builder() {
        }

        public Builder setSource(Context context, Uri sourceUri) {
            source = sourceUri;
            return this;
        }

        public Builder setSource(Context context, RenderableSource renderableSource) {
            source = renderableSource;
            return this;
        }

        public Builder setRegistryId(Object registryId) {
            this.registryId = registryId;
            return this;
        }

        public CompletableFuture<ModelRenderable> build() {
            CompletableFuture<ModelRenderable> result = new CompletableFuture<>();
            result.completeExceptionally(new UnsupportedOperationException(
                    "Sceneform's renderer is not in this build; cannot load model " + source));
            return result;
        }
    }
}
