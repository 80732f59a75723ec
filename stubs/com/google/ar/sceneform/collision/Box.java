// Stand-in for Sceneform's Box collision shape (Sceneform is not served by any registry): an
// axis-aligned box given by its size and centre in the renderable's own space.
package com.google.ar.sceneform.collision;

import com.google.ar.sceneform.math.Vector3;

public class Box extends CollisionShape {
    private final Vector3 size;
    private final Vector3 center;

    public Box(Vector3 size) {
        this(size, new Vector3());
    }

    public Box(Vector3 size, Vector3 center) {
        this.size = new Vector3(size.x, size.y, size.z);
        this.center = new Vector3(center.x, center.y, center.z);
    }

    public Vector3 getSize() {
        return new Vector3(size.x, size.y, size.z);
    }
}
