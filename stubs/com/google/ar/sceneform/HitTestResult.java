// Stand-in for Sceneform's HitTestResult (Sceneform is not served by any registry): the node a touch
// hit. Without the renderer there is no hit testing, so getNode() is always null.
package com.google.ar.sceneform;

public class HitTestResult {
    private Node node;

    public HitTestResult() {
    }

    public Node getNode() {
        return node;
    }
}
