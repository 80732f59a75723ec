// Stand-in for Sceneform's Scene (Sceneform is not served by any registry): the root of the node
// tree shown by an ArSceneView, with its camera as a child.
package com.google.ar.sceneform;

public class Scene extends NodeParent {
    private final ArSceneView view;
    private final Camera camera;

    Scene(ArSceneView view) {
        this.view = view;
        this.camera = new Camera(this);
        camera.setParent(this);
    }

    public Camera getCamera() {
        return camera;
    }

    ArSceneView getView() {
        return view;
    }
}
