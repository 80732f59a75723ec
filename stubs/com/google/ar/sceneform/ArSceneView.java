// Stand-in for Sceneform's ArSceneView (Sceneform is not served by any registry): a plain view that
// holds the Scene. It draws nothing, and its session stays null because ARCore is not in this build.
package com.google.ar.sceneform;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.google.ar.core.Session;

public class ArSceneView extends FrameLayout {
    private final Scene scene;
    private Session session;

    public ArSceneView(Context context) {
        this(context, null);
    }

    public ArSceneView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scene = new Scene(this);
    }

    public Scene getScene() {
        return scene;
    }

    public Session getSession() {
        return session;
    }

    public void setupSession(Session session) {
        this.session = session;
    }
}
