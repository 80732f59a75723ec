// Stand-in for Sceneform's Vector3 (Sceneform is not served by any registry): a real 3D vector with
// the operations the app computes with. Angles are in degrees.
package com.google.ar.sceneform.math;

public class Vector3 {
    public float x;
    public float y;
    public float z;

    public Vector3() {
    }

    public Vector3(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    /** This vector scaled to length 1; the zero vector stays zero. */
    public Vector3 normalized() {
        float length = length();
        if (length == 0f) {
            return new Vector3();
        }
        return new Vector3(x / length, y / length, z / length);
    }

    public static Vector3 add(Vector3 a, Vector3 b) {
        return new Vector3(a.x + b.x, a.y + b.y, a.z + b.z);
    }

    public static Vector3 subtract(Vector3 a, Vector3 b) {
        return new Vector3(a.x - b.x, a.y - b.y, a.z - b.z);
    }

    public static float dot(Vector3 a, Vector3 b) {
        return a.x * b.x + a.y * b.y + a.z * b.z;
    }

    public static Vector3 cross(Vector3 a, Vector3 b) {
        return new Vector3(a.y * b.z - a.z * b.y, a.z * b.x - a.x * b.z, a.x * b.y - a.y * b.x);
    }

    /** The angle between the two vectors in degrees (0 to 180); 0 if either is the zero vector. */
    public static float angleBetweenVectors(Vector3 a, Vector3 b) {
        float lengths = a.length() * b.length();
        if (lengths == 0f) {
            return 0f;
        }
        double cos = Math.max(-1.0, Math.min(1.0, dot(a, b) / lengths));
        return (float) Math.toDegrees(Math.acos(cos));
    }

    /** (0, 1, 0) */
    public static Vector3 up() {
        return new Vector3(0f, 1f, 0f);
    }

    /** (-1, 0, 0) */
    public static Vector3 left() {
        return new Vector3(-1f, 0f, 0f);
    }

    /** (0, 0, -1): a camera or node with no rotation looks this way. */
    public static Vector3 forward() {
        return new Vector3(0f, 0f, -1f);
    }

    @Override
    public String toString() {
        return "[x=" + x + ", y=" + y + ", z=" + z + "]";
    }
}
