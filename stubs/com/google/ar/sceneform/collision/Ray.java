// Stand-in for Sceneform's Ray (Sceneform is not served by any registry): an origin and a unit
// direction, with the point at a distance along it.
package com.google.ar.sceneform.collision;

import com.google.ar.sceneform.math.Vector3;

public class Ray {
    private final Vector3 origin;
    private final Vector3 direction;

    public Ray(Vector3 origin, Vector3 direction) {
        this.origin = new Vector3(origin.x, origin.y, origin.z);
        this.direction = direction.normalized();
    }

    public Vector3 getPoint(float distance) {
        return new Vector3(origin.x + direction.x * distance,
                origin.y + direction.y * distance,
                origin.z + direction.z * distance);
    }
}
