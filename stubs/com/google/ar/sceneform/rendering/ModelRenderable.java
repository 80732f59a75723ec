// Stand-in for Sceneform's ModelRenderable (Sceneform is not served by any registry). No model is
// read or drawn in this build: build() gives a plain renderable for any source (.sfb/.glb/.gltf),
// with a fresh material and a 1 m collision box on its origin. Shapes from ShapeFactory are plain
// renderables too (material and collision box).
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.net.Uri;

import com.google.ar.sceneform.assets.RenderableSource;
import com.google.ar.sceneform.collision.Box;
import com.google.ar.sceneform.collision.CollisionShape;
import com.google.ar.sceneform.math.Vector3;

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
            return CompletableFuture.completedFuture(
                    new ModelRenderable(new Material(), new Box(new Vector3(1f, 1f, 1f))));
        }
    }
}
