// Stand-in for Sceneform's Renderable (Sceneform is not served by any registry): what a node shows,
// reduced to its material and collision shape; nothing is drawn in this build.
package com.google.ar.sceneform.rendering;

import com.google.ar.sceneform.collision.CollisionShape;

public abstract class Renderable {
    private final Material material;
    private final CollisionShape collisionShape;

    Renderable(Material material, CollisionShape collisionShape) {
        this.material = material;
        this.collisionShape = collisionShape;
    }

    public Material getMaterial() {
        return material;
    }

    public CollisionShape getCollisionShape() {
        return collisionShape;
    }
}
