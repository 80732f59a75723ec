// Stand-in for Sceneform's MaterialFactory (Sceneform is not served by any registry): makes a plain
// Material that keeps the texture as its "texture" parameter.
package com.google.ar.sceneform.rendering;

import android.content.Context;

import java.util.concurrent.CompletableFuture;

public final class MaterialFactory {
    private MaterialFactory() {
    }

    public static CompletableFuture<Material> makeOpaqueWithTexture(Context context, Texture texture) {
        Material material = new Material();
        material.setParameter("texture", texture);
        return CompletableFuture.completedFuture(material);
    }
}
