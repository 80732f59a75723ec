// Stand-in for Sceneform's CollisionShape (Sceneform is not served by any registry): the base type
// of a renderable's collision shape.
package com.google.ar.sceneform.collision;

public abstract class CollisionShape {
    CollisionShape() {
    }
}
