/*
 * A Sceneform node that builds two child nodes lazily when it is activated. One child shows a GLB
 * model loaded asynchronously from "discusoo.glb" at planetScale, and the other shows the
 * ViewRenderable cover passed to the constructor. The model child is attached before loading
 * finishes and receives its renderable in the completion callback. A load failure is only logged,
 * which leaves that child empty. The node registers itself as its own tap listener.
 */
package com.zenvatec.coveer.arcore.node;

import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.view.MotionEvent;

import com.google.ar.sceneform.HitTestResult;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.assets.RenderableSource;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.rendering.ViewRenderable;

public class VideoPlayerNode extends Node implements  Node.OnTapListener {
    private final Context context;
    private final float planetScale;
    private ModelRenderable duckRenderable;
    private Node model;
    private Node coverNode;
    private final ViewRenderable coverRenderable;


    private final String planetName;
    private final String meidaUrl;
    /**
     * planetScale is later applied as the RenderableSource scale, and a null coverRenderable means
     * no cover child is ever made.
     */
    public VideoPlayerNode(Context context, String planetName, float planetScale,  ViewRenderable coverRenderable,String meidaUrl) {
        super();
        this.context = context;
        this.planetName = planetName;
        this.planetScale = planetScale;
        this.coverRenderable = coverRenderable;
        this.meidaUrl=meidaUrl;
        // Registering itself routes taps on this node to onTap below.
        setOnTapListener(this);
    }

    @Override
    public void onActivate() {
        // Sceneform calls onActivate when the node becomes active in a scene; activation without a
        // scene is treated as an error.
        if (getScene() == null) {
            throw new IllegalStateException("Scene is null!");
        }
        // The null check means a later reactivation reuses the existing child instead of attaching
        // a second one.
        if (this.model ==null){
            this.model=new Node();
            this.model.setParent(this);

            this.model.setEnabled(true);
            // The registry id lets Sceneform reuse an already-loaded renderable under the same id
            // instead of loading it again.
            ModelRenderable.builder()
                    .setSource(
                            this.context,
                            RenderableSource.builder()
                                    .setSource(context, Uri.parse("discusoo.glb"), RenderableSource.SourceType.GLB)
                                    .setScale(planetScale)
                                    .setRecenterMode(RenderableSource.RecenterMode.CENTER)
                                    .build())
                    .setRegistryId("discusoo.glb")
                    .build()
                    .thenAccept(model -> {
                        // This can run after onActivate has returned, so the child is visible but
                        // has no renderable until then.
                        duckRenderable = model;
                        this.model.setRenderable(duckRenderable);
                    })
                    .exceptionally(
                            throwable -> {
                                Log.e(
                                        "tag", "Unable to load renderable " + throwable.getMessage() + throwable.toString() );
                                // Returning null completes the future normally, and the model
                                // child simply stays without a renderable.
                                return null;
                            });
        }

        // Both checks are needed: a null cover skips the child, and an existing coverNode prevents
        // duplicates on reactivation.
        if (this.coverRenderable !=null && coverNode == null){
            coverNode=new Node();
            coverNode.setParent(this);

            coverNode.setEnabled(true);
            coverNode.setRenderable(coverRenderable);
        }
    }

    @Override
    public void onTap(HitTestResult hitTestResult, MotionEvent motionEvent) {
        if (model==null){
            return;
        }
        if (getScene()==null){
            return;
        }
    }
}
