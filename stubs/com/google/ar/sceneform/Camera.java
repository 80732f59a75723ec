// Stand-in for Sceneform's Camera (Sceneform is not served by any registry): the scene's camera
// node, a plain pinhole camera with a 60-degree vertical field of view over the ArSceneView's size
// (the display's size before layout). With no AR session it stays at the origin looking down -Z.
// Screen points are in pixels from the top-left corner.
package com.google.ar.sceneform;

import android.util.DisplayMetrics;

import com.google.ar.sceneform.collision.Ray;
import com.google.ar.sceneform.math.Vector3;

public class Camera extends Node {
    private static final float VERTICAL_FOV_DEGREES = 60f;

    private final Scene scene;

    Camera(Scene scene) {
        this.scene = scene;
    }

    /**
     * Projects a world point onto the screen: x and y in pixels, z the point's depth in front of
     * the camera (negative behind it).
     */
    public Vector3 worldToScreenPoint(Vector3 point) {
        Vector3 local = rotate(inverse(getWorldRotation()), Vector3.subtract(point, getWorldPosition()));
        float[] size = viewportSize();
        float focal = focalLength(size[1]);
        float depth = -local.z;
        float divisor = Math.abs(depth) < 1e-6f ? 1e-6f : depth;
        return new Vector3(size[0] / 2f + focal * local.x / divisor,
                size[1] / 2f - focal * local.y / divisor,
                depth);
    }

    /** The ray from the camera through the screen point (x, y in pixels). */
    public Ray screenPointToRay(float x, float y) {
        float[] size = viewportSize();
        float focal = focalLength(size[1]);
        Vector3 local = new Vector3((x - size[0] / 2f) / focal, -(y - size[1] / 2f) / focal, -1f);
        return new Ray(getWorldPosition(), rotate(getWorldRotation(), local));
    }

    private static float focalLength(float height) {
        return (float) (height / 2.0 / Math.tan(Math.toRadians(VERTICAL_FOV_DEGREES) / 2.0));
    }

    private float[] viewportSize() {
        ArSceneView view = scene.getView();
        float width = view.getWidth();
        float height = view.getHeight();
        if (width <= 0 || height <= 0) {
            DisplayMetrics dm = view.getResources().getDisplayMetrics();
            width = dm.widthPixels;
            height = dm.heightPixels;
        }
        return new float[]{Math.max(width, 1f), Math.max(height, 1f)};
    }
}
