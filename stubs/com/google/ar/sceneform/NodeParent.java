// Stand-in for Sceneform's NodeParent (Sceneform is not served by any registry): what holds child
// nodes, i.e. the Scene and every Node.
package com.google.ar.sceneform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class NodeParent {
    private final List<Node> children = new ArrayList<>();

    NodeParent() {
    }

    /** The direct children, in the order they were added (a read-only view that follows changes). */
    public final List<Node> getChildren() {
        return Collections.unmodifiableList(children);
    }

    public final void addChild(Node child) {
        child.setParent(this);
    }

    public final void removeChild(Node child) {
        if (children.contains(child)) {
            child.setParent(null);
        }
    }

    /** The first node with this name among all descendants (depth first), or null. */
    public Node findByName(String name) {
        for (Node child : children) {
            if (name != null && name.equals(child.name)) {
                return child;
            }
            Node found = child.findByName(name);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    void attach(Node child) {
        children.add(child);
    }

    void detach(Node child) {
        children.remove(child);
    }
}
