// Stand-in for Sceneform's Quaternion (Sceneform is not served by any registry): a real unit
// quaternion for rotations, with the constructors and operations the app uses. Angles are in
// degrees.
package com.google.ar.sceneform.math;

public class Quaternion {
    public float x;
    public float y;
    public float z;
    public float w;

    /**
     * The rotation (x, y, z, w), scaled to length 1. All zeros is not a rotation and gives the
     * identity (no rotation).
     */
    public Quaternion(float x, float y, float z, float w) {
        double length = Math.sqrt(x * x + y * y + z * z + w * w);
        if (length == 0.0) {
            this.w = 1f;
            return;
        }
        this.x = (float) (x / length);
        this.y = (float) (y / length);
        this.z = (float) (z / length);
        this.w = (float) (w / length);
    }

    /** A rotation by angleDegrees about the axis (right-handed); a zero axis gives no rotation. */
    public Quaternion(Vector3 axis, float angleDegrees) {
        Vector3 n = axis.normalized();
        if (n.length() == 0f) {
            this.w = 1f;
            return;
        }
        double half = Math.toRadians(angleDegrees) / 2.0;
        float s = (float) Math.sin(half);
        this.x = n.x * s;
        this.y = n.y * s;
        this.z = n.z * s;
        this.w = (float) Math.cos(half);
    }

    /** lhs * rhs: the rotation rhs followed by lhs. */
    public static Quaternion multiply(Quaternion lhs, Quaternion rhs) {
        return new Quaternion(
                lhs.w * rhs.x + lhs.x * rhs.w + lhs.y * rhs.z - lhs.z * rhs.y,
                lhs.w * rhs.y - lhs.x * rhs.z + lhs.y * rhs.w + lhs.z * rhs.x,
                lhs.w * rhs.z + lhs.x * rhs.y - lhs.y * rhs.x + lhs.z * rhs.w,
                lhs.w * rhs.w - lhs.x * rhs.x - lhs.y * rhs.y - lhs.z * rhs.z);
    }

    /**
     * The rotation that turns the +Z axis toward forwardInWorld and keeps +Y as close as possible
     * to desiredUpInWorld. A node with this rotation shows its front (+Z) side along that
     * direction, so forward = camera - node makes it face the camera.
     */
    public static Quaternion lookRotation(Vector3 forwardInWorld, Vector3 desiredUpInWorld) {
        Vector3 f = forwardInWorld.normalized();
        if (f.length() == 0f) {
            return new Quaternion(0f, 0f, 0f, 1f);
        }
        Vector3 r = Vector3.cross(desiredUpInWorld, f).normalized();
        if (r.length() == 0f) {
            // up is parallel to forward: any perpendicular right axis will do
            r = Vector3.cross(Math.abs(f.x) < 0.9f ? new Vector3(1f, 0f, 0f) : new Vector3(0f, 0f, 1f), f).normalized();
        }
        Vector3 u = Vector3.cross(f, r);
        // rotation matrix with columns r, u, f
        float m00 = r.x, m01 = u.x, m02 = f.x;
        float m10 = r.y, m11 = u.y, m12 = f.y;
        float m20 = r.z, m21 = u.z, m22 = f.z;
        float trace = m00 + m11 + m22;
        if (trace > 0f) {
            float s = (float) Math.sqrt(trace + 1f) * 2f;
            return new Quaternion((m21 - m12) / s, (m02 - m20) / s, (m10 - m01) / s, 0.25f * s);
        } else if (m00 > m11 && m00 > m22) {
            float s = (float) Math.sqrt(1f + m00 - m11 - m22) * 2f;
            return new Quaternion(0.25f * s, (m01 + m10) / s, (m02 + m20) / s, (m21 - m12) / s);
        } else if (m11 > m22) {
            float s = (float) Math.sqrt(1f + m11 - m00 - m22) * 2f;
            return new Quaternion((m01 + m10) / s, 0.25f * s, (m12 + m21) / s, (m02 - m20) / s);
        } else {
            float s = (float) Math.sqrt(1f + m22 - m00 - m11) * 2f;
            return new Quaternion((m02 + m20) / s, (m12 + m21) / s, 0.25f * s, (m10 - m01) / s);
        }
    }

    @Override
    public String toString() {
        return "[x=" + x + ", y=" + y + ", z=" + z + ", w=" + w + "]";
    }
}
