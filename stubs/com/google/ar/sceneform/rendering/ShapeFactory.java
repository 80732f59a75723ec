// Stand-in for Sceneform's ShapeFactory (Sceneform is not served by any registry): a cube is a plain
// ModelRenderable with the given material and a collision box of the cube's size and centre.
package com.google.ar.sceneform.rendering;

import com.google.ar.sceneform.collision.Box;
import com.google.ar.sceneform.math.Vector3;

public final class ShapeFactory {
    private ShapeFactory() {
    }

    public static ModelRenderable makeCube(Vector3 size, Vector3 center, Material material) {
        return new ModelRenderable(material, new Box(size, center));
    }
}
