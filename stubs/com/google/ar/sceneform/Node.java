// Stand-in for Sceneform's Node (Sceneform is not served by any registry): a node of the scene tree
// with a name, a renderable, a tap listener and a real local transform (position, rotation, scale)
// composed with its parent's into a world transform. A node becomes active (onActivate) when it is
// enabled and attached, through active parents, to a Scene. Nothing is drawn, and since there is
// no hit testing the tap listener is never called.
package com.google.ar.sceneform;

import android.view.MotionEvent;

import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Renderable;

import java.util.ArrayList;

public class Node extends NodeParent {
    public interface OnTapListener {
        void onTap(HitTestResult hitTestResult, MotionEvent motionEvent);
    }

    String name;
    private NodeParent parent;
    private boolean enabled = true;
    private boolean active;
    private Renderable renderable;
    private OnTapListener onTapListener;

    private Vector3 localPosition = new Vector3();
    private Quaternion localRotation = new Quaternion(0f, 0f, 0f, 1f);
    private Vector3 localScale = new Vector3(1f, 1f, 1f);

    public Node() {
    }

    public final void setName(String name) {
        this.name = name;
    }

    /**
     * Moves this node under the given Scene or Node (null detaches it). The local transform is
     * kept, so the world transform follows the new parent.
     */
    public void setParent(NodeParent newParent) {
        if (newParent == parent) {
            return;
        }
        if (parent != null) {
            parent.detach(this);
        }
        parent = newParent;
        if (newParent != null) {
            newParent.attach(this);
        }
        updateActive();
    }

    /** The parent node, or null when the parent is the Scene or there is none. */
    public final Node getParent() {
        return parent instanceof Node ? (Node) parent : null;
    }

    /** The Scene this node is in, or null. */
    public final Scene getScene() {
        NodeParent p = parent;
        while (p instanceof Node) {
            p = ((Node) p).parent;
        }
        return p instanceof Scene ? (Scene) p : null;
    }

    public final void setEnabled(boolean enabled) {
        this.enabled = enabled;
        updateActive();
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public void setRenderable(Renderable renderable) {
        this.renderable = renderable;
    }

    public Renderable getRenderable() {
        return renderable;
    }

    public void setOnTapListener(OnTapListener onTapListener) {
        this.onTapListener = onTapListener;
    }

    /** Called when the node becomes active: enabled and in a Scene. */
    public void onActivate() {
    }

    public Vector3 getLocalPosition() {
        return copy(localPosition);
    }

    public Quaternion getLocalRotation() {
        return copy(localRotation);
    }

    public void setLocalRotation(Quaternion rotation) {
        localRotation = copy(rotation);
    }

    public Vector3 getLocalScale() {
        return copy(localScale);
    }

    public void setLocalScale(Vector3 scale) {
        localScale = copy(scale);
    }

    public Vector3 getWorldPosition() {
        Node p = getParent();
        if (p == null) {
            return copy(localPosition);
        }
        return Vector3.add(p.getWorldPosition(),
                rotate(p.getWorldRotation(), multiply(p.getWorldScale(), localPosition)));
    }

    public void setWorldPosition(Vector3 position) {
        Node p = getParent();
        if (p == null) {
            localPosition = copy(position);
            return;
        }
        Vector3 inParent = rotate(inverse(p.getWorldRotation()), Vector3.subtract(position, p.getWorldPosition()));
        localPosition = divide(inParent, p.getWorldScale());
    }

    public Quaternion getWorldRotation() {
        Node p = getParent();
        if (p == null) {
            return copy(localRotation);
        }
        return Quaternion.multiply(p.getWorldRotation(), localRotation);
    }

    public void setWorldRotation(Quaternion rotation) {
        Node p = getParent();
        if (p == null) {
            localRotation = copy(rotation);
            return;
        }
        localRotation = Quaternion.multiply(inverse(p.getWorldRotation()), rotation);
    }

    public Vector3 getWorldScale() {
        Node p = getParent();
        if (p == null) {
            return copy(localScale);
        }
        return multiply(p.getWorldScale(), localScale);
    }

    private void updateActive() {
        Node parentNode = getParent();
        boolean shouldBeActive = enabled && getScene() != null && (parentNode == null || parentNode.active);
        if (shouldBeActive == active) {
            return;
        }
        active = shouldBeActive;
        if (shouldBeActive) {
            onActivate();
        }
        for (Node child : new ArrayList<>(getChildren())) {
            child.updateActive();
        }
    }

    // --- small transform helpers ---

    /** v rotated by the unit quaternion q. */
    static Vector3 rotate(Quaternion q, Vector3 v) {
        Vector3 u = new Vector3(q.x, q.y, q.z);
        Vector3 t = Vector3.cross(u, v);
        t = new Vector3(2f * t.x, 2f * t.y, 2f * t.z);
        Vector3 ut = Vector3.cross(u, t);
        return new Vector3(v.x + q.w * t.x + ut.x, v.y + q.w * t.y + ut.y, v.z + q.w * t.z + ut.z);
    }

    static Quaternion inverse(Quaternion q) {
        return new Quaternion(-q.x, -q.y, -q.z, q.w);
    }

    private static Vector3 multiply(Vector3 a, Vector3 b) {
        return new Vector3(a.x * b.x, a.y * b.y, a.z * b.z);
    }

    private static Vector3 divide(Vector3 a, Vector3 b) {
        return new Vector3(b.x == 0f ? 0f : a.x / b.x, b.y == 0f ? 0f : a.y / b.y, b.z == 0f ? 0f : a.z / b.z);
    }

    private static Vector3 copy(Vector3 v) {
        return new Vector3(v.x, v.y, v.z);
    }

    private static Quaternion copy(Quaternion q) {
        return new Quaternion(q.x, q.y, q.z, q.w);
    }
}
