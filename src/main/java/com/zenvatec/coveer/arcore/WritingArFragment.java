/*
 * Places content nodes in a Sceneform AR scene in front of the camera and lets the user move,
 * push, rotate, scale and re-centre one selected node by touch. The content is text labels,
 * images, avatars, textured cubes, downloaded glTF/GLB models and video planes. onPeekTouch
 * records the node under the finger and feeds two gesture detectors, whose callbacks act on the
 * node held in selectN. loadAr parses a record JSON into items, works out a world position for
 * each (random offsets, or a layout from longitude/latitude relative to setLocation's point), and
 * dispatches by item and media type to the show methods. In the first showVideo variant, lastMedia
 * and lastNode track the enlarged, playing video so that starting another one pauses and shrinks
 * it. aList and distanceList are created in onCreateView, so loadAr can only run after the view
 * exists.
 */
package com.zenvatec.coveer.arcore;

import android.Manifest;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;

import com.zenvatec.coveer.R;
import com.zenvatec.coveer.UnityPlayerActivity;
import com.zenvatec.coveer.arcore.ArItems.ItemsBean;
import com.zenvatec.coveer.arcore.multitouch.MultiTouchGestureDetector;
import com.zenvatec.coveer.arcore.node.ANode;
import com.zenvatec.coveer.friendme.moded.CustomImagView;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.modetools.LogUtils;
import com.google.ar.core.Config;
import com.google.ar.core.Session;
import com.google.ar.core.exceptions.UnavailableApkTooOldException;
import com.google.ar.core.exceptions.UnavailableArcoreNotInstalledException;
import com.google.ar.core.exceptions.UnavailableDeviceNotCompatibleException;
import com.google.ar.core.exceptions.UnavailableException;
import com.google.ar.core.exceptions.UnavailableSdkTooOldException;
import com.google.ar.sceneform.Camera;
import com.google.ar.sceneform.FrameTime;
import com.google.ar.sceneform.HitTestResult;
import com.google.ar.sceneform.Node;
import com.google.ar.sceneform.assets.RenderableSource;
import com.google.ar.sceneform.collision.Box;
import com.google.ar.sceneform.collision.Ray;
import com.google.ar.sceneform.math.Quaternion;
import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.rendering.Color;
import com.google.ar.sceneform.rendering.ExternalTexture;
import com.google.ar.sceneform.rendering.MaterialFactory;
import com.google.ar.sceneform.rendering.ModelRenderable;
import com.google.ar.sceneform.rendering.ShapeFactory;
import com.google.ar.sceneform.rendering.Texture;
import com.google.ar.sceneform.rendering.ViewRenderable;
import com.google.ar.sceneform.ux.BaseArFragment;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

/**
 * Extends BaseArFragment and overrides its session, permission and touch hooks. Every public
 * placement or gesture method works on the scene of getArSceneView(), so the view must have been
 * created before any of them is called.
 */
public class WritingArFragment extends BaseArFragment {
    /**
     * Read only by the showModel failure toast. Models themselves are loaded from each item's
     * media URL.
     */
    private static final String GLTF_ASSET = "child.glb";
    /**
     * Height of a video plane in local scale units; the width is this value times the video's
     * aspect ratio. For example, a 1920x1080 video gives a scale of about (2.13, 1.2, 1).
     */
    private static final float VIDEO_HEIGHT_METERS = 1.2f;
    private static final com.google.ar.sceneform.rendering.Color CHROMA_KEY_COLOR = new com.google.ar.sceneform.rendering.Color(0.1843f, 1.0f, 0.098f);
    private static final com.google.ar.sceneform.rendering.Color CHROMA_KEY_COLOR2 = new Color(0.0f, 0.1f, 0.0f);
    /**
     * The node that every gesture acts on. It is set by setSelectN and selectNode, and also by
     * showVideo(String,int), showCube and showModel once their node exists. While it is null, the
     * gesture callbacks do nothing.
     */
    private ANode selectN;
    /**
     * Holds the most recently built text or avatar renderable; each build overwrites it.
     */
    private ViewRenderable testViewRenderable;

    /**
     * Holds the most recently built image or red packet renderable; each build overwrites it.
     */
    private ViewRenderable imageViewRender;

    private ModelRenderable andyRenderable;
    /**
     * Lets onResume reconfigure the session only once: on the first resume that finds a session.
     */
    boolean isFirstOne = true;
    /**
     * Returned from isArRequired and changed through setRequire.
     */
    boolean require = true;
    /**
     * Node under the latest touch. onPeekTouch writes it before the gesture detectors see the
     * event, so the double-tap callbacks read the node for the current touch. It is null when the
     * touch hit nothing.
     */
    private Node hitNode = null;
    private GestureDetector gestureDetector;
    String[] glbString =
            {"msccube.glb", "greencube.glb", "car_yellow.glb","car_1960.glb","discusoo.glb","child.glb","baby.glb","bicycle.glb","fantasy.glb","street.glb","viernes.glb"};
    /**
     * Used together with Markstoryid as parallel arrays: showCube finds the story id's index in
     * Markstoryid and textures the cube with the drawable at the same index, so both arrays must
     * keep the same length and order.
     */
    int[] amdraw = {R.drawable.blatt, R.drawable.eis, R.drawable.lava, R.drawable.wasser};
    String[] Markstoryid = {"1183861", "1183860", "1183863", "1183864"};
    /**
     * Video nodes in the first showVideo variant are multiplied by this in x and y when playback
     * starts and divided by it on pause. Each enlarge therefore has to be paired with one shrink
     * to return to the original size, for example 2.13 → 6.39 → 2.13.
     */
    private final float scaleFactor = 3.0f;
    private MultiTouchGestureDetector mMultiTouchGestureDetector;

    /**
     * Builds the base AR view, then creates the two gesture detectors that onPeekTouch feeds and
     * the two lists used by loadAr. Both detectors use the application context rather than the
     * activity.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
          setCanRequestDangerousPermissions(false);
            View view =   super.onCreateView(inflater, container, savedInstanceState);
            mMultiTouchGestureDetector = new MultiTouchGestureDetector(getActivity().getApplicationContext(), new MultiTouchGestureDetectorListener());
            // Handles double taps of one finger. For a video node under the finger it delegates to
            // that node; with nothing hit, it works on the selected video instead.
            gestureDetector = new GestureDetector(getActivity().getApplicationContext(), new GestureDetector.SimpleOnGestureListener(){
            // Android calls this for the down, move and up events of the second tap, after
            // onDoubleTap has already run for that down. So with no hit node and a selected video,
            // cNode runs first and centerDirction follows.
            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {

                // A hit node is handled entirely by onDoubleTap, so nothing is moved here.
                if(hitNode != null){
                    return true;
                }
                // Only the ACTION_DOWN part of the double tap moves the video, so one double tap
                // re-centres it once rather than on every move event.
                if (selectN != null && selectN.getTag().equals("video") && e.getAction() == MotionEvent.ACTION_DOWN)
                    centerDirction();
                return true;
            }

            // A hit video node whose type is not 1 gets its own doubleTap handling. Any other
            // double tap toggles the selected video between following the camera and standing in
            // the scene, through cNode.
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // The instanceof check also excludes nodes that are not ANode, such as plain scene
                // nodes, which fall through to the cNode branch.
                if(hitNode != null && hitNode instanceof ANode) {
                    ANode node = (ANode)hitNode;

                    if(node.getTag().equals("video") && node.getType() != 1){
                        node.doubleTap();
                    }else {
                        if (selectN != null && selectN.getTag().equals("video"))
                            cNode();
                    }
                }else {
                    if (selectN != null && selectN.getTag().equals("video"))
                        cNode();
                }

                return true;
            }
        });
        // Created here and nowhere else in this class, so loadAr and its placement math depend on
        // onCreateView having run.
        aList = new ArrayList<Vector3>();
        distanceList = new ArrayList<Integer>();
        return view;
    }

    /**
     * Answers the base class's question of whether AR is mandatory, using the value last given to
     * setRequire (true by default).
     */
    @Override
    public boolean isArRequired() {
        return require;
    }

    public void setRequire(boolean require) {
        this.require = require;
    }

    /**
     * Fragments need a public no-argument constructor so the framework can recreate them.
     */
    public WritingArFragment() {

    }


    /**
     * After the base class resumes, switches the session to auto focus and the latest-camera-image
     * update mode the first time a session exists and is not already on auto focus.
     */
    @Override
    public void onResume() {
        super.onResume();
        // With no scene view or no session yet, it returns before clearing isFirstOne, so a later
        // resume tries again.
        if (getArSceneView() == null || getArSceneView().getSession() == null) {
            return;
        }
        if (isFirstOne) {
            isFirstOne = false;
            Session session = getArSceneView().getSession();
            Config config = session.getConfig();
            // The focus check is the body of this null check. A null config skips reconfiguration,
            // but isFirstOne is already false, so no later resume retries it.
            if(config != null)
            if(config.getFocusMode() != Config.FocusMode.AUTO) {
                // Replaces the current config with a fresh default one from
                // getSessionConfiguration, so any other settings on the old config are dropped
                // before these two are set.
                config = getSessionConfiguration(session);

                config.setUpdateMode(Config.UpdateMode.LATEST_CAMERA_IMAGE);
                config.setFocusMode(Config.FocusMode.AUTO);
                session.configure(config);
                // Hands the reconfigured session back to the scene view after configure has
                // applied the new settings.
                getArSceneView().setupSession(session);
            }
        }
    }


    @Override
    public void onUpdate(FrameTime frameTime) {
        super.onUpdate(frameTime);
    }

    /**
     * Maps each ARCore unavailability type to a message and only writes it to the log, with the
     * exception; nothing is shown to the user here.
     */
    @Override
    protected void handleSessionException(UnavailableException sessionException) {
        String message;
        if (sessionException instanceof UnavailableArcoreNotInstalledException) {
            message = "Please install ARCore";
        } else if (sessionException instanceof UnavailableApkTooOldException) {
            message = "Please update ARCore";
        } else if (sessionException instanceof UnavailableSdkTooOldException) {
            message = "Please update this app";
        } else if (sessionException instanceof UnavailableDeviceNotCompatibleException) {
            message = "This device does not support AR";
        } else {
            message = "Failed to create AR session";
        }
        Log.e("tag", "Error: " + message, sessionException);
    }

    /**
     * Returns a default Config. onResume also calls this, to start from defaults before setting
     * focus and update mode.
     */
    @Override
    protected Config getSessionConfiguration(Session session) {
        return new Config(session);
    }

    /**
     * Requests no extra session features.
     */
    @Override
    protected Set<Session.Feature> getSessionFeatures() {
        return Collections.emptySet();
    }

    /**
     * Adds no permissions beyond what the base class asks for.
     */
    @Override
    public String[] getAdditionalPermissions() {
        return new String[0];
    }

    /**
     * Uses requireActivity, so calling it while the fragment is not attached throws
     * IllegalStateException instead of returning false.
     */
    public boolean hasWritePermission() {
        int write =
                ActivityCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return write == PackageManager.PERMISSION_GRANTED;
    }

    public void launchPermissionSettings() {

    }

    /**
     * Runs for each touch on the scene. It stores the hit node first, then feeds the multi-touch
     * detector and the double-tap detector, in that order, so both see the same event and the
     * double-tap callbacks see the current hitNode.
     */
    @Override
    public void onPeekTouch(HitTestResult hitTestResult, MotionEvent motionEvent) {
          hitNode = hitTestResult.getNode();
        mMultiTouchGestureDetector.onTouchEvent(motionEvent);
          gestureDetector.onTouchEvent(motionEvent);

    }


    /**
     * Translates multi-touch gestures into edits of selectN. Each callback checks selectN first,
     * so gestures with no selection are ignored.
     */
    private final class MultiTouchGestureDetectorListener extends
            MultiTouchGestureDetector.SimpleOnMultiTouchGestureListener {

        /**
         * vector3 is the previous finger position on screen and vector32 the current one. The node
         * is dragged relative to the finger when any part of it is on screen, and snapped under
         * the finger when it is entirely off screen.
         */
        @Override
        public void onMove(MultiTouchGestureDetector multiTouchGestureDetector, Vector3 vector3, Vector3 vector32) {
            if (selectN != null) {
                com.google.ar.sceneform.rendering.Renderable renderable = selectN.getRenderable();
                if (renderable != null) {
                    selectN.pauseBoth(selectN);
                    // translateNode keeps the existing offset between finger and node, which would
                    // leave an off-screen node off screen. moveToCurPos puts the node's centre
                    // under the finger instead.
                    if (isVisible(renderable)) {
                        translateNode(vector3, vector32);
                    } else {
                        moveToCurPos(vector32);
                    }
                }
            }

        }

        /**
         * Passes the selected node's record JSON to the activity's copyItem. In this class only
         * showVideo(String,int), showCube and showModel set a record JSON on their nodes.
         */
        @Override
        public void onDoubleTapTwo(MultiTouchGestureDetector multiTouchGestureDetector) {
            if (selectN != null) {
                String json = selectN.getRecordJson();
                // The host activity must be a UnityPlayerActivity; the cast is unchecked and any
                // other host throws ClassCastException.
                if(getActivity() != null)
                ((UnityPlayerActivity) getActivity()).copyItem(json);
            }
        }

        /**
         * getPushZ's y component moves the node along the camera-to-node line, as computed in
         * setZNode(Vector3).
         */
        @Override
        public void onPush(MultiTouchGestureDetector multiTouchGestureDetector) {
            if (selectN != null) {
                Vector3 xyz = multiTouchGestureDetector.getPushZ();
                setZNode(xyz);
            }
        }

        /**
         * The detector's z rotation turns the node about its own up axis; see rotatezNode for the
         * scaling of the angle.
         */
        @Override
        public void onZRotate(MultiTouchGestureDetector multiTouchGestureDetector) {
            if (selectN != null) {
                float z = multiTouchGestureDetector.getzRotation();
                rotatezNode(z);
            }
        }

        /**
         * One callback applies both the rotation and the scale change, so a two-finger gesture can
         * turn and resize the node in the same step.
         */
        @Override
        public void onRotate(MultiTouchGestureDetector multiTouchGestureDetector) {
            if (selectN != null) {
                float rotation = multiTouchGestureDetector.getRotation();
                rotateNode(rotation);
                float scale = multiTouchGestureDetector.getScale();
                scaleNode(scale);
            }
        }
    }

    public ANode getSelectN() {
        return selectN;
    }

    public void setSelectN(ANode selectN) {
        this.selectN = selectN;
    }

    /**
     * Projects the four corners of the selected node's collision box face onto the screen. The
     * face is taken at the node's world z, sized by its world scale and ignoring its rotation. It
     * returns false only when all four corners lie more than 100 px past the same screen edge. The
     * renderable's collision shape must be a Box for the cast to succeed.
     */
    public boolean isVisible(com.google.ar.sceneform.rendering.Renderable renderable) {
        Box box = (Box) renderable.getCollisionShape();
        Vector3 size = box.getSize();

        // Uses selectN's world scale rather than anything from the renderable argument, so callers
        // pass selectN's own renderable.
        Vector3 wd = new Vector3(size.x * selectN.getWorldScale().x, size.y * selectN.getWorldScale().y, size.z * selectN.getWorldScale().z);
        Vector3 lt = selectN.getWorldPosition();
        Vector3 linePLt = new Vector3(lt.x - wd.x / 2, lt.y - wd.y / 2, lt.z);
        Vector3 linePRt = new Vector3(lt.x + wd.x / 2, lt.y - wd.y / 2, lt.z);
        Vector3 linePLb = new Vector3(lt.x - wd.x / 2, lt.y + wd.y / 2, lt.z);
        Vector3 linePRb = new Vector3(lt.x + wd.x / 2, lt.y + wd.y / 2, lt.z);



        Camera camera = getArSceneView().getScene().getCamera();
        Vector3 ltScreen = camera.worldToScreenPoint(linePLt);
        Vector3 rtScreen = camera.worldToScreenPoint(linePRt);
        Vector3 lbScreen = camera.worldToScreenPoint(linePLb);
        Vector3 rbScreen = camera.worldToScreenPoint(linePRb);

        // Screen size comes from the default display's metrics and is the bound that the 100 px
        // margin is added to.
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float width = dm.widthPixels;
        float height = dm.heightPixels;
        // width - (-100) is width + 100. For a 1080 px wide screen, the node counts as off screen
        // to the right only if every corner has x above 1180; a node straddling an edge is still
        // visible.
        if((ltScreen.x < -100 && lbScreen.x < -100 && rtScreen.x < -100 && rbScreen.x < -100)
                || (ltScreen.x > width - (-100) && lbScreen.x > width - (-100) && rtScreen.x > width - (-100) && rbScreen.x > width - (-100))
                || (ltScreen.y < -100 && lbScreen.y < -100 && rtScreen.y < -100 && rbScreen.y < -100)
                || (ltScreen.y > height - (-100) && lbScreen.y > height - (-100) && rtScreen.y > height - (-100) && rbScreen.y > height - (-100)))
        {
            return false;
        }else {
            LogUtils.e("tag", "lt=" + ltScreen + "--->rt" + rtScreen  + "--->lb" + lbScreen + "--->rb" + rbScreen);
            return true;
        }


    }

    /**
     * Right-multiplies the local rotation, so the turn is about the node's own up axis. The angle
     * is -distance / 5 degrees: for example, distance 50 turns the node -10 degrees. Disabled
     * nodes are left unchanged.
     */
    public void rotatezNode(float distance) {
        if (selectN != null && selectN.isEnabled()) {
            Vector3 axis = Vector3.up();
            LogUtils.e("tag","rotatedistance" + distance);
            Quaternion exm = new Quaternion(axis, -distance / 5);
            Quaternion qw = Quaternion.multiply(selectN.getLocalRotation(), exm);
            selectN.setLocalRotation(qw);
        }
    }

    /**
     * Rolls the node about its own forward axis by the detector's rotation in degrees. The sign is
     * flipped for every node whose tag is not "model", such as text, image and video nodes.
     */
    public void rotateNode(float distance) {
        if (selectN != null && selectN.isEnabled()) {
            Vector3 axis = Vector3.forward();
            if (!selectN.getTag().equals("model"))
                distance = -distance;

            Quaternion exm = new Quaternion(axis, distance);
            Quaternion qw = Quaternion.multiply(selectN.getLocalRotation(), exm);
            selectN.setLocalRotation(qw);
        }
    }

    /**
     * Keeps the node's distance from the camera and moves it onto the ray through the finger
     * point. For example, a node 2 units away ends up 2 units along that ray. Video nodes are then
     * turned to face the camera fully, tilt included, and the distance is reported to the activity
     * through setSelectZ.
     */
    public void moveToCurPos(Vector3 currentPosition) { //中心点移动到当前位置

        if (selectN != null && getActivity() != null) {
            Camera camera = getArSceneView().getScene().getCamera();
            Vector3 posWorld = selectN.getWorldPosition();

            // screenPointToRay gives the world-space ray under the screen point;
            // getPoint(distance) walks that far along it.
            Ray ray = camera.screenPointToRay(currentPosition.x, currentPosition.y);
            Vector3 camPos = camera.getWorldPosition();
            Vector3 v = Vector3.subtract(posWorld, camPos);
            float distance = v.length();
            Vector3 newPosition = ray.getPoint(distance);

            selectN.setWorldPosition(newPosition);
            if (selectN.getTag().equals("video")) {
                Vector3 diff = Vector3.subtract(getArSceneView().getScene().getCamera().getWorldPosition(), selectN.getWorldPosition());
                Quaternion rotationLookAt = Quaternion.lookRotation(diff, Vector3.up());
                selectN.setWorldRotation(new Quaternion(rotationLookAt.x, rotationLookAt.y, rotationLookAt.z, rotationLookAt.w));
            }
            ((UnityPlayerActivity) getActivity()).setSelectZ(distance);

        }

    }


    /**
     * Moves the node so it keeps its screen offset from the finger. With the node at screen (500,
     * 800) and the previous finger at (520, 780), the offset v2 is (-20, 20); a current finger at
     * (600, 780) gives the target (580, 800). The node is placed on that point's ray at its
     * current camera distance, and the distance is reported through setSelectZ.
     */
    public void translateNode(Vector3 oldPosition, Vector3 currentPosition) {

        if (selectN != null && getActivity() != null) {
            Camera camera = getArSceneView().getScene().getCamera();
            Vector3 posWorld = selectN.getWorldPosition();
            Vector3 posInScreen = camera.worldToScreenPoint(posWorld);

            // Uses the node's own screen depth so that v2 has a z of 0 and only the x and y
            // offsets carry over.
            Vector3 newPosInScreen = new Vector3(oldPosition.x, oldPosition.y, posInScreen.z);
            Vector3 v2 = Vector3.subtract(posInScreen, newPosInScreen);
            Vector3 cur = Vector3.add(currentPosition, v2);

            Ray ray = camera.screenPointToRay(cur.x, cur.y);
            Vector3 camPos = camera.getWorldPosition();
            Vector3 v = Vector3.subtract(posWorld, camPos);
            float distance = v.length();
            Vector3 newPosition = ray.getPoint(distance);
            selectN.setWorldPosition(newPosition);
            ((UnityPlayerActivity) getActivity()).setSelectZ(distance);
            LogUtils.e("tagMove", "localPOsition" + posWorld + "\nposinscreen" + posInScreen + "\nlast" + newPosInScreen + "\ncurrent" + currentPosition + "\nsubtract" + v2 + "\nadd" + cur + "\nlength" + distance + "\ndrawPoint" + newPosition);

        }

    }

    /**
     * Casts a ray through the node's own screen position, which runs from the camera through the
     * node, and shifts the node along it by -move.y / 100. For example, a node 2 units away with
     * move.y = 50 ends up at 1.5, and a negative y pushes it further away.
     */
    public void setZNode(Vector3 move) {
        if (selectN != null && getActivity() != null) {
            Camera camera = getArSceneView().getScene().getCamera();
            Vector3 posWorld = selectN.getWorldPosition();
            Vector3 posInScreen = camera.worldToScreenPoint(posWorld);

            Ray ray = camera.screenPointToRay(posInScreen.x, posInScreen.y);
            Vector3 camPos = camera.getWorldPosition();
            Vector3 v = Vector3.subtract(posWorld, camPos);
            float distance = v.length();
            distance = distance - move.y / 100;
            Vector3 newPosition = ray.getPoint(distance);
            selectN.setWorldPosition(newPosition);
            ((UnityPlayerActivity) getActivity()).setSelectZ(distance);
        }
    }

     /**
      * Keeps the node's screen position but puts it exactly distance units from the camera along
      * the ray through that point, then reports the distance through setSelectZ.
      */
     public void setZNode(float distance) {
        if (selectN != null && getActivity() != null) {
            Camera camera = getArSceneView().getScene().getCamera();
            Vector3 posWorld = selectN.getWorldPosition();
            Vector3 posInScreen = camera.worldToScreenPoint(posWorld);

            Ray ray = camera.screenPointToRay(posInScreen.x, posInScreen.y);
            Vector3 newPosition = ray.getPoint(distance);
            selectN.setWorldPosition(newPosition);
            ((UnityPlayerActivity) getActivity()).setSelectZ(distance);
        }
    }

    /**
     * scale is a relative change: the new size is the old size times (1 + scale) on all three
     * axes. For example, 0.1 grows the node by 10% and -0.2 shrinks it by 20%. Values at or below
     * -1 would give zero or negative size, so they are ignored.
     */
    public void scaleNode(float scale) {
        if (selectN != null && selectN.isEnabled()) {
            if (scale <= -1) {
                return;
            }
            Vector3 localScale = selectN.getLocalScale();
            Log.e("tag", scale + "???");
            selectN.setLocalScale(new Vector3(localScale.x * (1 + scale), localScale.y * (1 + scale), localScale.z * (1 + scale)));
        }
    }

    /**
     * Toggles the selected node between being a child of the camera, so it follows the view, and
     * being a child of the scene. It then refits the node so its box face fills the screen in the
     * tighter dimension. The refit runs after either direction of the toggle, and only x and y
     * scale change.
     */
    public void cNode() {
        if (getActivity() == null || selectN == null)
            return;

        Camera camera = getArSceneView().getScene().getCamera();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float width = dm.widthPixels;
        float height = dm.heightPixels;

        Vector3 worldWd;
        // A node already parented to the camera is detached into the scene and turned to face the
        // camera; any other node is attached to the camera.
        if (selectN.getParent() != null && selectN.getParent().equals(camera)) {
            LogUtils.e("tagdiftttttt", "\nWorldPosition:  " + selectN.getWorldPosition() + "\nLocalPosition:  " + selectN.getLocalPosition() + "\nWorldScale:  " + selectN.getWorldScale() + "\nLocalScale:  " + selectN.getLocalScale() + "\nWorldRotation:  " + selectN.getWorldRotation() + "\nLocalRotation:  " + selectN.getLocalRotation());
            camera.removeChild(selectN);

            LogUtils.e("tagdifffffffffffffff", "\nWorldPosition:  " + selectN.getWorldPosition() + "\nLocalPosition:  " + selectN.getLocalPosition() + "\nWorldScale:  " + selectN.getWorldScale() + "\nLocalScale:  " + selectN.getLocalScale() + "\nWorldRotation:  " + selectN.getWorldRotation() + "\nLocalRotation:  " + selectN.getLocalRotation());
            selectN.setParent(getArSceneView().getScene());

            // Despite its name, this holds the camera's world position.
            Vector3 camPosInScreen = getArSceneView().getScene().getCamera().getWorldPosition();
            Vector3 nodePos = selectN.getWorldPosition();
            // Replacing the camera's y with the node's y keeps the look direction level, so the
            // node turns only about the vertical axis and stays upright.
            Vector3 diff = Vector3.subtract(new Vector3(camPosInScreen.x, nodePos.y, camPosInScreen.z), nodePos);
            Quaternion rotationLookAt = Quaternion.lookRotation(diff, Vector3.up());
            selectN.setLocalRotation(rotationLookAt);

            worldWd = selectN.getWorldPosition();
        } else {
            LogUtils.e("tagdif", "\nWorldPosition:  " + selectN.getWorldPosition() + "\nLocalPosition:  " + selectN.getLocalPosition() + "\nWorldScale:  " + selectN.getWorldScale() + "\nLocalScale:  " + selectN.getLocalScale() + "\nWorldRotation:  " + selectN.getWorldRotation() + "\nLocalRotation:  " + selectN.getLocalRotation());
            camera.addChild(selectN);
            LogUtils.e("tagdif22222", "\nWorldPosition:  " + selectN.getWorldPosition() + "\nLocalPosition:  " + selectN.getLocalPosition() + "\nWorldScale:  " + selectN.getWorldScale() + "\nLocalScale:  " + selectN.getLocalScale() + "\nWorldRotation:  " + selectN.getWorldRotation() + "\nLocalRotation:  " + selectN.getLocalRotation());

            worldWd = selectN.getWorldPosition();
            selectN.setLocalRotation(new Quaternion(0, 0, 0, 0));

        }
        LogUtils.e("tag", worldWd.x + "==>" + worldWd.y + "==>" + worldWd.z);
        com.google.ar.sceneform.rendering.Renderable renderable = selectN.getRenderable();
        // With no renderable or no Box, the node keeps its new parent but is not rescaled.
        if (renderable == null)
            return;

        Box box = (Box) renderable.getCollisionShape();
        if (box == null)
            return;
        Vector3 size = box.getSize();

        // Uses local scale to size the face. The face is centred on the world position taken right
        // after reparenting.
        Vector3 wd = new Vector3(size.x * selectN.getLocalScale().x, size.y * selectN.getLocalScale().y, size.z * selectN.getLocalScale().z);
        Vector3 lt = new Vector3(worldWd.x - wd.x / 2, worldWd.y - wd.y / 2, worldWd.z);
        Vector3 rt = new Vector3(worldWd.x + wd.x / 2, worldWd.y - wd.y / 2, worldWd.z);
        Vector3 lb = new Vector3(worldWd.x - wd.x / 2, worldWd.y + wd.y / 2, worldWd.z);



        Camera scamera = getArSceneView().getScene().getCamera();
        Vector3 ltScreen = scamera.worldToScreenPoint(lt);
        Vector3 rtScreen = scamera.worldToScreenPoint(rt);
        Vector3 lbScreen = scamera.worldToScreenPoint(lb);

        Log.e("tag", "lt+" + ltScreen + "====" + rtScreen + "====" + lbScreen);
        // On-screen width and height of the node's face in pixels, taken from the projected
        // corners.
        float logicWidth = Math.abs(rtScreen.x - ltScreen.x);
        float logicheight = Math.abs(lbScreen.y - ltScreen.y);
        float ws = width / logicWidth;
        float hs = height / logicheight;
        // The smaller of the two screen/face ratios makes the face just fit. On a 1080x1920
        // screen, a face of 540x400 px gives ws = 2 and hs = 4.8, so x and y scale are doubled.
        float min = Math.min(ws, hs);

        Log.e("tag", "min" + min + "WIDTH" + width + "==>" + height + "--->length：" + logicWidth + "--->length：" + logicheight);
        selectN.setLocalScale(new Vector3(selectN.getLocalScale().x* min,selectN.getLocalScale().y* min,selectN.getLocalScale().z));
        LogUtils.e("tag", size.x * selectN.getLocalScale().x + "min=====" + size.y * selectN.getLocalScale().y + "====" + size.z * selectN.getLocalScale().z);

    }



    /**
     * Looks the node up by name in the scene and makes it the selection. A name that is not found
     * clears the selection, so gestures then do nothing. A match that is not an ANode throws
     * ClassCastException at the cast.
     */
    public void selectNode(String id) {
        Log.e("tag", "id" + id);
        ANode queryNode = (ANode) getArSceneView().getScene().findByName(id);
        if (queryNode != null) {
            setSelectN(queryNode);
        }else {
            selectN = null;
        }
    }


    /**
     * Removes the ANode with this name from the scene; names that are not found, or that belong to
     * other node types, are ignored. Video nodes have their media stopped first, which runs the
     * stop listener registered in showVideo, before the node is detached and its renderable
     * cleared.
     */
    public void deleteNode(String nodeName) {
        Node queryNode = getArSceneView().getScene().findByName(nodeName);
        if (queryNode instanceof ANode) {
            ANode node = (ANode) queryNode;
            if (node.tag.equals("video")) {
                node.stopMedia();
            }
            getArSceneView().getScene().removeChild(node);
            node.setParent(null);
            node.setRenderable(null);
        }

    }

    /**
     * Walks the scene's direct children from last to first, because removeChild shrinks the live
     * child list and a forward walk would skip the node after each removal. Videos are stopped and
     * each ANode is disabled before removal. ANodes that cNode has parented to the camera are not
     * direct scene children and are not reached.
     */
    public void removeAllNode() {
        List<Node> list = getArSceneView().getScene().getChildren();
        if (list != null && list.size() > 0) {
            for (int i = list.size() - 1; i >= 0; i--) {
                Node n = list.get(i);
                if (n instanceof ANode) {
                    ANode aNode = (ANode) n;
                    if ("video".equals(aNode.getTag())) {
                        aNode.stopMedia();
                    }
                    aNode.setEnabled(false);
                    getArSceneView().getScene().removeChild(aNode);
                    aNode.setRenderable(null);
                }
            }
        }
    }

    /**
     * Calls pauseBoth on every ANode that is a direct child of the scene; nodes attached to the
     * camera are not visited.
     */
    public void pauseNodePlayer() {
        for (Node children : getArSceneView().getScene().getChildren()) {
            if (children instanceof ANode) {
                ANode node = (ANode) children;
                LogUtils.e("tag", "pauseBoth");
                node.pauseBoth(node);
            }
        }
    }

    /**
     * Calls startAll on every ANode that is a direct child of the scene; nodes attached to the
     * camera are not visited.
     */
    public void startNodePlayer() {
        for (Node children : getArSceneView().getScene().getChildren()) {
            if (children instanceof ANode) {
                ANode node = (ANode) children;
                node.startAll();
            }
        }
    }

    /**
     * Moves the selected node onto the ray through the screen centre at its current distance from
     * the camera. Its rotation is left unchanged.
     */
    public void centerDirction() {
        if (getActivity() == null || selectN == null)
            return;
        Camera camera = getArSceneView().getScene().getCamera();
        Vector3 camPos = camera.getWorldPosition();
        Vector3 posInWorld = selectN.getWorldPosition();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        float width = dm.widthPixels;
        float height = dm.heightPixels;
        Vector3 v = Vector3.subtract(posInWorld, camPos);
        float distance = v.length();
        // Half the display width and height in pixels mark the screen centre.
        Ray ray = camera.screenPointToRay(width / 2, height / 2);
        Vector3 newPosition = ray.getPoint(distance);
        selectN.setWorldPosition(newPosition);
    }

    /**
     * Builds a text label from R.layout.location asynchronously; the layout's root must be a
     * TextView for the cast. The node appears at v only when the build completes, turned about the
     * vertical axis to face the camera. Tapping it sends its media URL to the activity when that
     * URL starts with "http".
     */
    public void showText(Vector3 v, String text, String mediaUrl, float distance) {
        ViewRenderable.builder()
                .setView(getContext(), R.layout.location)
                .build()
                .thenAccept(
                        renderable -> {
                            testViewRenderable = renderable;
                            TextView imageView = (TextView) renderable.getView();
                            imageView.setText(text);
                            ANode node = new ANode();

                            // The node is created inside the completion callback, so code that
                            // runs right after showText returns does not find it in the scene yet.
                            node.setParent(getArSceneView().getScene());
                            node.setWorldPosition(v);
                            node.setRenderable(testViewRenderable);
                            // A null or empty mediaUrl is not stored, and the tap handler then
                            // finds nothing to open.
                            if (mediaUrl != null && !mediaUrl.equals("")) {
                                node.setMediaUrl(mediaUrl);
                            }

                            node.setTag("Text");
                            node.setOnTapListener(
                                    (hitTestResult, motionEvent) -> {

                                        if (node.getMediaUrl() != null && !node.getMediaUrl().equals("") && node.getMediaUrl().startsWith("http")) {
                                            if(getActivity() != null)
                                            ((UnityPlayerActivity) getActivity()).clickTextActivity(node.getMediaUrl());
                                        }

                                    });

                            lookAtCameray(node);

                        });
    }


    /**
     * Shows a remote image on a view renderable. ImageLoader fills the ImageView asynchronously,
     * so the picture can appear after the node is already placed. A tap sends mediaUrl to
     * clickImageActivity when it starts with "http".
     */
    public void showImage(Vector3 v, String url, String mediaUrl, float distance) {

        ImageView imageView = new ImageView(getActivity());

        ImageLoader.getInstance().displayImage(url, imageView);
        ViewRenderable.builder()
                .setView(getContext(), imageView)
                .build()
                .thenAccept(
                        renderable -> {
                            imageViewRender = renderable;
                            ANode node = new ANode();
                            node.setParent(getArSceneView().getScene());
                            node.setRenderable(imageViewRender);
                            node.setWorldPosition(v);
                            if (mediaUrl != null && !mediaUrl.equals("")) {
                                node.setMediaUrl(mediaUrl);
                            }
                            node.setTag("Image");
                            node.setOnTapListener(
                                    (hitTestResult, motionEvent) -> {

                                        if (node.getMediaUrl() != null && !node.getMediaUrl().equals("") && node.getMediaUrl().startsWith("http")) {
                                            if(getActivity() != null)
                                            ((UnityPlayerActivity) getActivity()).clickImageActivity(node.getMediaUrl());
                                        }

                                    });
                            lookAtCameray(node);

                        });

    }

    /**
     * Places the red packet drawable at v, facing the camera about the vertical axis. Tapping it
     * calls clickRedPacket and then removes the node, so each packet reacts once. Nothing is built
     * while the fragment is detached.
     */
    public void showImage(Vector3 v) {
        if (getActivity() != null) {
            ImageView imageView = new ImageView(getActivity());

            imageView.setImageResource(R.mipmap.redpacket23);
            ViewRenderable.builder()
                    .setView(getContext(), imageView)
                    .build()
                    .thenAccept(
                            renderable -> {
                                imageViewRender = renderable;
                                ANode node = new ANode();
                                node.setParent(getArSceneView().getScene());
                                node.setRenderable(imageViewRender);

                                node.setTag("RedPackage");
                                node.setOnTapListener(
                                        (hitTestResult, motionEvent) -> {
                                            if(getActivity() != null) {
                                                ((UnityPlayerActivity) getActivity()).clickRedPacket();
                                                getArSceneView().getScene().removeChild(node);
                                                node.setParent(null);
                                            }
                                        });
                                node.setWorldPosition(v);
                                lookAtCameray(node);

                            });
        }
    }

    /**
     * lastMedia is the player most recently started by the prepared or tap handlers of
     * showVideo(Vector3, ...), and lastNode is its node. Starting another video pauses and shrinks
     * this pair, and stopping lastMedia clears both.
     */
    private MediaPlayer lastMedia;
    private ANode lastNode;


    /**
     * Builds a muted, looping video plane for a loadAr item. The player and texture are set up
     * first, and the cover view and chroma-key video model load in parallel. The node first shows
     * the cover. The first tap swaps in the video model, matches its size to the cover and
     * prepares the player asynchronously; the prepared handler starts playback and enlarges the
     * node. Later taps toggle pause and resume with the matching shrink and enlarge.
     */
    public void showVideo(Vector3 v, ArItems.ItemsBean bean, float distance, int type) {
        if (getActivity() == null || getContext() == null)
            return;

        String cover = bean.getImage();
        String url = bean.getMedia();

        ExternalTexture externalTexture = new ExternalTexture();


        LogUtils.e("tagmediaurl", url);

        MediaPlayer mediaPlayer = new MediaPlayer();
        try {
            // A failed setDataSource is only printed; the player then stays idle, and the later
            // prepareAsync throws IllegalStateException, which the tap handler catches.
            mediaPlayer.setDataSource(getContext(), Uri.parse(url));
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.setVolume(0f, 0f);
        // Frames are decoded into the ExternalTexture's surface, which the video material samples
        // as "videoTexture".
        mediaPlayer.setSurface(externalTexture.getSurface());
        mediaPlayer.setLooping(true);

        CompletableFuture<ViewRenderable> coverStage =
                ViewRenderable.builder().setView(getContext(), R.layout.video_cover_btn).build();
        CompletableFuture<ModelRenderable> videoStage =
                ModelRenderable.builder()
                        .setSource(getContext(), Uri.parse("chroma_key_video.sfb"))
                        .build();

        // Runs once both the video model and the cover view are ready; the get calls inside return
        // at once because both futures have already completed.
        videoStage.thenAcceptBoth(coverStage, (videoRenderable, coverRenderable) -> {

            try {
                ViewRenderable viewRenderable = coverStage.get();
                View view = viewRenderable.getView();
                ImageView coverPlay = view.findViewById(R.id.cover_video);
                ImageView videoPlay = view.findViewById(R.id.btn_video);
                ImageLoader.getInstance().displayImage(cover, coverPlay);
                ModelRenderable renderable = videoStage.get();

                ANode videoNode = new ANode();
                videoNode.setParent(getArSceneView().getScene());
                videoNode.setWorldPosition(v);
                videoNode.setType(type);


                // Width and height come from the item as strings. A non-numeric value throws
                // NumberFormatException, which the catch clauses below do not cover, so it fails
                // the stage and reaches the exceptionally handler after the node is already in the
                // scene.
                float videoWidth = Float.parseFloat(bean.getWidth());
                float videoHeight = Float.parseFloat(bean.getHeight());
                renderable.getMaterial().setExternalTexture("videoTexture", externalTexture);

                // This variant shows the video as it is, with chroma keying turned off.
                renderable.getMaterial().setBoolean("disableChromaKey", true);

                if (videoWidth != 0 && videoHeight != 0) {
                    float ratio = videoWidth / videoHeight;
                    videoNode.setLocalScale(new Vector3(VIDEO_HEIGHT_METERS * ratio, VIDEO_HEIGHT_METERS, 1.0f));
                }


                // Fires after the tap handler's prepareAsync. On a fresh start it begins playback,
                // enlarges the node by scaleFactor and shows the video model, then pauses and
                // shrinks any other video recorded in lastMedia before recording this one.
                mediaPlayer.setOnPreparedListener((mp) -> {

                    if (!mediaPlayer.isPlaying()) {
                        mediaPlayer.start();

                        videoNode.setLocalScale(
                                new Vector3(
                                        videoNode.getLocalScale().x * scaleFactor,
                                        videoNode.getLocalScale().y * scaleFactor,
                                        videoNode.getLocalScale().z));
                        videoNode.setRenderable(renderable);

                    } else {
                        videoNode.setRenderable(renderable);
                    }
                    // Only one video plays at a time: pause and shrink the previous one.
                    if (lastMedia != null && lastMedia != mediaPlayer && lastMedia.isPlaying()) {
                        lastMedia.pause();
                        lastNode.setLocalScale(
                                new Vector3(
                                        lastNode.getLocalScale().x / scaleFactor, lastNode.getLocalScale().y / scaleFactor, lastNode.getLocalScale().z));
                    }
                    lastMedia = mediaPlayer;
                    lastNode = videoNode;

                });
                videoNode.setOnTapListener(
                        (hitTestResult, motionEvent) -> {

                            if (!mediaPlayer.isPlaying()) {

                                // A position above 0 means this player has played before, so it
                                // resumes rather than preparing again, and takes over from
                                // lastMedia.
                                if(mediaPlayer.getCurrentPosition() > 0){
                                    mediaPlayer.start();

                                videoNode.setLocalScale(
                                        new Vector3(
                                                videoNode.getLocalScale().x * scaleFactor, videoNode.getLocalScale().y * scaleFactor, videoNode.getLocalScale().z));
                                    if(lastMedia != null && lastMedia != mediaPlayer && lastMedia.isPlaying()){
                                        lastMedia.pause();
                                        lastNode.setLocalScale(
                                                new Vector3(
                                                        lastNode.getLocalScale().x / scaleFactor,
                                                        lastNode.getLocalScale().y / scaleFactor,
                                                        lastNode.getLocalScale().z));
                                    }
                                    lastMedia = mediaPlayer;
                                    lastNode = videoNode;
                                }else {
                                    // Only the first tap, while the cover is still shown, swaps
                                    // renderables and prepares. A later tap before preparation
                                    // finishes finds the video model and does nothing.
                                    if (videoNode.getRenderable() == coverRenderable) {
                                        videoNode.setRenderable(videoRenderable);
                                        Box box = (Box) videoRenderable.getCollisionShape();
                                        Box box1 = (Box) coverRenderable.getCollisionShape();
                                        if (box != null && box1 != null) {
                                            float lWidth = box.getSize().x;
                                            float lHeight = box.getSize().y;
                                            float rWidth = box1.getSize().x;
                                            float rHeight = box1.getSize().y;

                                            LogUtils.e("tag", lWidth + "--" + lHeight + "-->v" + rWidth + "---->" + rHeight);

                                            // Scales the node by the cover box's size over the
                                            // video box's size, so the video occupies the cover's
                                            // area. A cover 0.5 wide against a video 1.0 wide
                                            // halves x.
                                            float x = rWidth / lWidth;
                                            float y = rHeight / lHeight;
                                            videoNode.setLocalScale(new Vector3(videoNode.getLocalScale().x * x, videoNode.getLocalScale().y * y, videoNode.getLocalScale().z));
                                        }


                                        try {
                                            // prepareAsync is valid only in certain player states;
                                            // the IllegalStateException it throws in others is
                                            // caught and printed.
                                            mediaPlayer.prepareAsync();
                                        } catch (IllegalStateException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }

                            } else {
                                // Pausing a playing video shrinks it by scaleFactor, undoing the
                                // enlarge made when it started.
                                mediaPlayer.pause();
                                videoNode.setLocalScale(
                                        new Vector3(
                                                videoNode.getLocalScale().x / scaleFactor, videoNode.getLocalScale().y / scaleFactor, videoNode.getLocalScale().z));
                            }

                        });

                // Pauses and shrinks only when the player is playing, so repeated pause requests
                // do not shrink the node again.
                videoNode.setOnpauseListener(laVideoNode -> {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        videoNode.setLocalScale(
                                new Vector3(
                                        videoNode.getLocalScale().x / scaleFactor,
                                        videoNode.getLocalScale().y / scaleFactor,
                                        videoNode.getLocalScale().z));
                    }

                });

                // Stops, resets and releases the player, after which it cannot be used again. If
                // it was lastMedia, the pair is cleared so a later video does not try to pause a
                // released player.
                videoNode.setOnstopMediaListener(laVideoNode -> {
                    if (mediaPlayer != null) {
                        mediaPlayer.stop();
                        mediaPlayer.reset();
                        mediaPlayer.release();
                        if (lastMedia == mediaPlayer) {
                            lastMedia = null;
                            lastNode = null;
                        }
                    }
                });
                // Pauses and shrinks the video if it is playing, then passes the item's media URL
                // and story id to the activity's clickVideo.
                videoNode.setOndoubleTapListener(laVideoNode -> {
                    if (mediaPlayer.isPlaying()) {
                        mediaPlayer.pause();
                        videoNode.setLocalScale(
                                new Vector3(
                                        videoNode.getLocalScale().x / scaleFactor,
                                        videoNode.getLocalScale().y / scaleFactor,
                                        videoNode.getLocalScale().z));
                    }
                    String murl = bean.getMedia();

                    if(getActivity() != null)
                    ((UnityPlayerActivity) getActivity()).clickVideo(murl, bean.getStoryId());
                });


                // A new player has not been prepared here, so the node normally starts with the
                // cover; the video model is shown only if the player is already running.
                if (!mediaPlayer.isPlaying()) {
                    videoNode.setRenderable(coverRenderable);
                } else {
                    videoNode.setRenderable(videoRenderable);
                }
                // The "video" tag is what the double-tap callbacks, moveToCurPos and the delete
                // and remove methods check for.
                videoNode.setTag("video");

                lookAtCameray(videoNode);
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }

        }).exceptionally(
                (throwable) -> {
                    mediaPlayer.release();
                    Toast toast =
                            Toast.makeText(getContext(), "Unable to load video renderable", Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                    return null;
                });


    }


    /**
     * Builds a video node from a record JSON, but only while the activity's transparentCount is
     * positive; this is checked before loading and again once the model is ready. The node is
     * placed on the screen-centre ray at the stored distance, and the player starts at once with
     * sound. Type "29" turns on chroma keying with colour, threshold and slope from the record.
     * The new node becomes the selection.
     */
    public void showVideo(String json, int type) {
        if (getActivity() == null || getContext() == null)
            return;
        if(((UnityPlayerActivity)getActivity()).transparentCount <= 0)
            return;
        LogUtils.e("data", json);
        DataAnalysis dataAnalysis = DataAnalysis.objectFromData(json);
        String url = dataAnalysis.getMediaUrl();
        // A missing coveer or a null or empty distanceZ uses 0, which getPostion turns into the
        // origin of the screen-centre ray.
        Vector3 v = getPostion(dataAnalysis.getCoveer() == null || dataAnalysis.getCoveer().getDistanceZ() == null || dataAnalysis.getCoveer().getDistanceZ().equals("")
                ? 0.0f : Float.parseFloat(dataAnalysis.getCoveer().getDistanceZ()));


        ExternalTexture externalTexture = new ExternalTexture();


        // MediaPlayer.create returns an already prepared player, or null when the source cannot be
        // opened, in which case nothing is built.
        MediaPlayer mediaPlayer = MediaPlayer.create(getContext(), Uri.parse(url));
        if (mediaPlayer == null)
            return;
        mediaPlayer.setSurface(externalTexture.getSurface());
        mediaPlayer.setLooping(true);
        DataAnalysis.CoveerBean coveer = dataAnalysis.getCoveer();

        LogUtils.e("data", "1469");
        if (coveer != null)
            coveer.getKeyColor();
        String threshold2 = coveer == null ? null : coveer.getThreshold();
        String slope = coveer == null ? null : coveer.getSlope();


        LogUtils.e("data", "1473");
        CompletableFuture<ModelRenderable> videoStage =
                ModelRenderable.builder()
                        .setSource(getContext(), Uri.parse("chroma_key_video.sfb"))
                        .build();

                // If transparentCount has dropped to zero while the model loaded, the player is
                // released and no node is made.
                videoStage.thenAccept((videoRenderable) -> {

                    LogUtils.e("data", "1489");

                   if(getActivity() ==null || ((UnityPlayerActivity)getActivity()).transparentCount <= 0) {
                      mediaPlayer.release();
                      return;
                   }




                  // Node creation is posted to the UI thread with runOnUiThread.
                  getActivity().runOnUiThread(new Runnable() {
                       @Override
                       public void run() {
                           // Also stored in a field. That field
                           // holds whichever renderable was stored last.
                           WritingArFragment.this.videoRenderable = videoRenderable;
                           videoRenderable.getMaterial().setExternalTexture("videoTexture", externalTexture);
                           // Only type "29" gets a key colour. chromaKeyType "1" keys out blue and
                           // "0" green; any other value, including the "" used when coveer is
                           // missing, leaves the material's key colour as it is.
                           if (dataAnalysis.getType().equals("29")) {

                               String type = coveer == null ? "" : coveer.getChromaKeyType();

                               if (type.equals("1")) {
                                   videoRenderable.getMaterial().setFloat4("keyColor", new Color(0, 0, 1, 1));
                               } else if (type.equals("0")) {
                                   videoRenderable.getMaterial().setFloat4("keyColor", new Color(0, 1, 0, 1));
                               }

                               LogUtils.e("data", "1508");

                               // A null or empty threshold or slope becomes 0; any other text must
                               // parse as a float.
                               float threshold = threshold2 == null || threshold2.equals("") ? 0.0f : Float.parseFloat(threshold2);
                               videoRenderable.getMaterial().setFloat("threshold", threshold);
                               float sl = slope == null || slope.equals("") ? 0.0f : Float.parseFloat(slope);
                               videoRenderable.getMaterial().setFloat("slope", sl);
                               LogUtils.e("data", "1519");
                           } else {
                               videoRenderable.getMaterial().setBoolean("disableChromaKey", true);
                           }


                           ANode videoNode = new ANode(dataAnalysis.getMediaExtId());


                           videoNode.setParent(getArSceneView().getScene());
                           videoNode.setWorldPosition(v);
                           videoNode.setType(type);
                           videoNode.setRecordJson(json);

                           // Because the player is already prepared, the video size is known here.
                           // It is 0 when there is no video track, and then the node keeps its
                           // default scale; for example, 1280x720 gives (2.13, 1.2, 1).
                           float videoWidth = mediaPlayer.getVideoWidth();
                           float videoHeight = mediaPlayer.getVideoHeight();
                           LogUtils.e("tag", "-->" + videoWidth + "--->" + videoHeight);

                           if (videoWidth != 0 && videoHeight != 0) {
                               float ratio = videoWidth / videoHeight;
                               videoNode.setLocalScale(new Vector3(VIDEO_HEIGHT_METERS * ratio, VIDEO_HEIGHT_METERS, 1.0f));
                           }
                           // Unlike the loadAr variant, this player starts straight away and the
                           // node is not resized by scaleFactor.
                           if (!mediaPlayer.isPlaying()) {
                               mediaPlayer.start();
                               // Attach the renderable once the first video frame is available.
                               externalTexture.getSurfaceTexture().setOnFrameAvailableListener(
                                       (surfaceTexture) -> {

                                           videoNode.setRenderable(videoRenderable);
                                           // Removing the listener after the first frame means the
                                           // renderable is attached once, not on every frame.
                                           externalTexture.getSurfaceTexture().setOnFrameAvailableListener(null);

                                       });
                           } else {
                               videoNode.setRenderable(videoRenderable);
                           }

                           // A tap only toggles play and pause here; the node's size stays the
                           // same.
                           videoNode.setOnTapListener(
                                   (hitTestResult, motionEvent) -> {

                                       if (!mediaPlayer.isPlaying()) {
                                           mediaPlayer.start();
                                       } else {
                                           mediaPlayer.pause();
                                       }
                                   });

                           videoNode.setOnpauseListener(laVideoNode -> {
                               if (mediaPlayer.isPlaying()) {
                                   mediaPlayer.pause();
                               }
                           });

                           // Releases this node's player when its media is stopped. This variant
                           // never records itself in lastMedia, so there is nothing to clear.
                           videoNode.setOnstopMediaListener(
                                   laVideoNode -> {
                                       if (mediaPlayer != null) {
                                           mediaPlayer.stop();
                                           mediaPlayer.reset();
                                           mediaPlayer.release();
                                       }
                                   });

                           // Resumes playback when the node is asked to start and the player is
                           // not already playing.
                           videoNode.setOnStartListener(laVideoNode -> {
                               if (!mediaPlayer.isPlaying()) {
                                   mediaPlayer.start();
                               }
                           });
                           videoNode.setTag("video");

                           // Faces the camera fully, pitch included, unlike the other content,
                           // which uses lookAtCameray.
                           lookAtCamera(videoNode);
                           setSelectN(videoNode);
                       }
                   });

                }).exceptionally(
                        throwable -> {
                            mediaPlayer.release();
                            Toast toast =
                                    Toast.makeText(getContext(), "Unable to load video renderable", Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return null;
                        });

    }

    /**
     * Most recent model from showVideo(String,int); each new video overwrites it.
     */
    ModelRenderable videoRenderable;

    /**
     * Prepends "#" and parses the string as an Android colour string, so it must be RRGGBB or
     * AARRGGBB or parseColor throws IllegalArgumentException. Alpha is dropped; "FF0000" gives (1,
     * 0, 0).
     */
    public static Color hex2Rgb(String colorStr) {

        return int2Rgb(hex2Int("#" + colorStr));
    }

    public static int hex2Int(String colorStr) {
        return android.graphics.Color.parseColor(colorStr);
    }

    /**
     * Divides each 0 to 255 channel by 255 to get Sceneform's 0 to 1 range; 128 becomes about
     * 0.502.
     */
    public static Color int2Rgb(int color) {
        // 获取RGB值
        int red = android.graphics.Color.red(color);
        int green = android.graphics.Color.green(color);
        int blue = android.graphics.Color.blue(color);
        return new Color(red / 255f, green / 255f, blue / 255f);

    }



    /**
     * Shows an avatar picture and nickname from R.layout.avatar, facing the camera about the
     * vertical axis. The picture loads asynchronously through ImageLoader. Tapping sends the user
     * id to the activity's clickUsers.
     */
    public void showAvatar(Vector3 v, String avatar, String userId, String nickname, float distance) {

        ViewRenderable.builder()
                .setView(getContext(), R.layout.avatar)
                .build()
                .thenAccept(
                        renderable -> {
                            testViewRenderable = renderable;
                            View avatarView = renderable.getView();
                            CustomImagView imageView = avatarView.findViewById(R.id.image_avatar);
                            TextView textView = avatarView.findViewById(R.id.txt_avatar);
                            ImageLoader.getInstance().displayImage(avatar, imageView);
                            textView.setText(nickname);
                            ANode node = new ANode();
                            node.setParent(getArSceneView().getScene());
                            node.setWorldPosition(v);
                            node.setRenderable(testViewRenderable);

                            node.setTag("avatar");

                            node.setOnTapListener(
                                    (hitTestResult, motionEvent) -> {


                                        // The condition holds for every userId except "0", an
                                        // empty id included; a null userId would throw here.
                                        if ((userId.equals("") || !userId.equals("0")) && getActivity() != null) {

                                            ((UnityPlayerActivity) getActivity()).clickUsers(userId);

                                        }


                                    });


                            lookAtCameray(node);
                        });

    }


    /**
     * Adds a 1-unit textured cube for a record JSON whose story id appears in Markstoryid.
     * Texture, material and cube are built in a chain of futures. The node is placed at distanceZ
     * along the screen-centre ray, selected and tagged "model". Any other story id returns without
     * creating anything.
     */
    public void showCube(String json, int type) {
        LogUtils.e("tag", "showcube");
        if (getActivity() == null || getContext() == null)
            return;

        DataAnalysis dataAnalysis = DataAnalysis.objectFromData(json);

        // -1 marks "not found"; Android resource ids are positive, so it cannot match a real
        // drawable.
        int mm = -1;
        for (int j = 0; j < Markstoryid.length; j++) {
            if (Markstoryid[j].equals(dataAnalysis.getStoryId())) {
                mm = amdraw[j];
                break;
            }
        }
        if (mm == -1)
            return;

        // Unlike showVideo(String,int), this has no fallback: coveer must exist and distanceZ must
        // parse as a float.
        float distance = Float.parseFloat(dataAnalysis.getCoveer().getDistanceZ());
        Vector3 v = getPostion(distance);

        Texture.builder()
                .setSource(getContext(), mm)
                .build()
                .thenAccept(
                        texture ->
                                MaterialFactory.makeOpaqueWithTexture(getContext(), texture)
                                        .thenAccept(
                                                material -> {
                                                    // The cube is 1x1x1, centred on the node's origin.
                                                    ModelRenderable box = ShapeFactory.makeCube(new Vector3(1f, 1f, 1f),
                                                            new Vector3(0.0f, 0.0f, 0.0f), material);
                                                    ANode node = new ANode(dataAnalysis.getMediaExtId());
                                                    node.setParent(getArSceneView().getScene());
                                                    node.setWorldPosition(v);
                                                    node.setRenderable(box);
                                                    node.setType(type);
                                                    node.setRecordJson(json);
                                                    setSelectN(node);
                                                    node.setTag("model");
                                                    LogUtils.e("tag8114", "loadcube" + v + "--" + distance);
                                                }));


    }

    /**
     * Last model loaded by showModel; each load overwrites it.
     */
    ModelRenderable duckRenderable;

    /**
     * Loads a remote glTF or GLB model, scaled by 0.1 at load and recentred on its root, then
     * resizes it so its largest side is 2 units. The node is placed on the screen-centre ray at
     * distanceZ and becomes the selection. Loading needs the fragment attached and
     * transparentCount above zero, and transparentCount is checked again when the model arrives.
     */
    public void showModel(String json, int type) {
        LogUtils.e("unity", "loa:" + 1687);
        DataAnalysis dataAnalysis = DataAnalysis.objectFromData(json);
        String url = dataAnalysis.getMediaUrl();
        LogUtils.e("unity", "loa:" + 1690);
        // The URL's extension is checked case-insensitively: "model.GLB" loads as GLB, and every
        // other URL is treated as glTF 2.
        RenderableSource.SourceType sourceType = url.toLowerCase().endsWith(".glb") ? RenderableSource.SourceType.GLB : RenderableSource.SourceType.GLTF2;
        LogUtils.e("unity", "loa:" + 1672);

        if(getActivity() == null || getContext() == null)
            return;
       if(((UnityPlayerActivity)getActivity()).transparentCount <= 0)
           return;
        // The registry id is the URL, so Sceneform can reuse an already built renderable for a URL
        // it has seen.
        CompletableFuture<ModelRenderable> modelStage =
                ModelRenderable.builder().setSource(getContext(), RenderableSource.builder().setSource(
                        getContext(),
                        Uri.parse(url), sourceType)
                        .setScale(0.1f)
                        .setRecenterMode(RenderableSource.RecenterMode.ROOT)
                        .build()).setRegistryId(url).build();

        // Wraps the already parsed data in a future so it can be joined with the model future
        // through thenAcceptBoth.
        CompletableFuture<DataAnalysis> futureData = CompletableFuture.supplyAsync(() -> {
            return dataAnalysis;
        });


        modelStage.thenAcceptBoth(futureData, (renderable, data) -> {

           if(getActivity() == null || ((UnityPlayerActivity)getActivity()).transparentCount <= 0)
               return;

                getActivity().runOnUiThread(new Runnable() {
                                     @Override
                                     public void run() {

                                         try {
                                             // Both futures have completed by now, so these get
                                             // calls return immediately.
                                             duckRenderable = modelStage.get();
                                             DataAnalysis dataAnalysisr = futureData.get();

                                             float distance = Float.parseFloat(dataAnalysisr.getCoveer().getDistanceZ());
                                             Vector3 v = getPostion(distance);
                                             Box box = (Box) duckRenderable.getCollisionShape();
                                             // Without a Box collision shape no node is created.
                                             if (box == null)
                                                 return;
                                             Vector3 size = box.getSize();

                                             Vector3 basic = new Vector3(1f, 1f, 1f);
                                             Vector3 wd = new Vector3(size.x * basic.x, size.y * basic.y, size.z * basic.z);


                                             ANode node = new ANode(dataAnalysisr.getMediaExtId());
                                             Log.e("arFragment", dataAnalysisr.getMediaExtId() + "?");

                                             node.setParent(getArSceneView().getScene());
                                             node.setWorldPosition(v);
                                             node.setRenderable(duckRenderable);
                                             node.setType(type);
                                             node.setRecordJson(json);
                                             float maxs = Math.max(wd.x, wd.y);
                                             maxs = Math.max(maxs, wd.z);

                                             // Scale so the largest side becomes 2 units long.
                                             float sma = maxs / 2;

                                             // For a box of 0.5x0.2x0.1, maxs is 0.5 and sma 0.25,
                                             // so the scale becomes 4 and the model measures
                                             // 2x0.8x0.4.
                                             node.setLocalScale(new Vector3(basic.x / sma, basic.y / sma, basic.z / sma));
                                             Vector3 nwd = new Vector3(size.x * node.getWorldScale().x, size.y * node.getWorldScale().y, size.z * node.getWorldScale().z);
                                             Log.e("tag", nwd.x + "--->" + nwd.y + "--->" + nwd.z);
                                             setSelectN(node);
                                             node.setTag("model");

                                         } catch (InterruptedException e) {
                                             e.printStackTrace();
                                         } catch (ExecutionException e) {
                                             e.printStackTrace();
                                         }


                                     }
                                 });
            })
                .exceptionally(
                        throwable -> {
                            // Catches a failed load or an exception in the join callback, logs it
                            // and shows a centred toast; no node is created.
                            Log.e("tag", "Unable to load renderable " + throwable.getMessage() + throwable.toString());

                            Toast toast =
                                    Toast.makeText(getContext(), "Unable to load renderable " + GLTF_ASSET, Toast.LENGTH_LONG);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                            return null;
                        });

    }

    /**
     * Turns the node so its forward direction points at the camera, tilting it up or down when the
     * camera is above or below.
     */
    public void lookAtCamera(ANode node) {
        Vector3 cPos = getArSceneView().getScene().getCamera().getWorldPosition();
        Quaternion exm = Quaternion.lookRotation(Vector3.subtract(cPos, node.getWorldPosition()), Vector3.up());
        node.setWorldRotation(new Quaternion(exm.x, exm.y, exm.z, exm.w));
    }

    /**
     * Turns the node to the camera only about the vertical axis. With the camera at (0, 1.6, 0)
     * and the node at (2, 0, 0), the direction used is (-2, 0, 0), so the node stays upright.
     */
    public void lookAtCameray(ANode node) {
        Vector3 cPos = getArSceneView().getScene().getCamera().getWorldPosition();
        Vector3 nodePos = node.getWorldPosition();
        Vector3 diff = Vector3.subtract(new Vector3(cPos.x, nodePos.y, cPos.z), nodePos);

        Quaternion exm = Quaternion.lookRotation(diff, Vector3.up());
        node.setWorldRotation(new Quaternion(exm.x, exm.y, exm.z, exm.w));
    }

    /**
     * Last JSON given to loadAr(String); loadAr() replays it.
     */
    String recordJsonStr;
    /**
     * Positions produced by loadAr's coordinate branch. Nothing in this class clears it, so
     * positions from earlier loads still shift new items that land on the same x and z.
     */
    private List<Vector3> aList;

    /**
     * Rebuilds the last loaded record; does nothing if no record has been loaded.
     */
    public void loadAr() {
        if (recordJsonStr != null && !recordJsonStr.equals(""))
            loadAr(recordJsonStr);
    }

    /**
     * Runs in two passes. The first collects the items' distinct nonzero distance values, sorted
     * ascending, so each value's index is its ring. The second computes each item's position and
     * hands it to the matching show method. Builds are asynchronous, so nodes appear after this
     * returns.
     */
    public void loadAr(String recordJson) {
        ArItems arItems = ArItems.objectFromData(recordJson);
        List<ItemsBean> items = arItems.getItems();
        recordJsonStr = recordJson;
        int count = items.size();

        // Cleared each call so the ring indexes reflect only this record's items.
        distanceList.clear();
        for (int i = 0; i < count; i++) {
            ItemsBean bean = items.get(i);
            int type = bean.getDistance();
            if (type != 0) {
                if (!distanceList.contains(type)) {
                    distanceList.add(type);
                }
            }
        }
        // Ascending order: index 0 is the smallest distance value.
        Collections.sort(distanceList, new Comparator<Integer>() {
            @Override
            public int compare(Integer lhs, Integer rhs) {
                return lhs.compareTo(rhs);
            }
        });


        for (int i = 0; i < count; i++) {
            int direction = 0;

            ItemsBean bean = items.get(i);
            int randomType = bean.getType();
            // The random position is kept as is for items without coordinates, and is the fallback
            // for coordinates that map to the origin.
            Vector3 v = RandomXYZ(i, randomType);
            if (v == null)
                return;

            int mediatype = bean.getMediaType();
            String text = bean.getTitle();
            String avatar = bean.getImage();
            String mediaurl = bean.getUrl();
            String url = bean.getMedia();


            String longitude = bean.getLongitude();
            String latitude = bean.getLatitude();
            float distance = 0.5f;
            // Without coordinates, the value passed on as distance falls between 0.4 and 0.6. With
            // 4 rings, an item at index 1 gets 0.2 / 4 * 2 + 0.4 = 0.5. The position itself stays
            // random.
            if (longitude == null || latitude == null || longitude.equals("") || latitude.equals("")) {

                int count2 = distanceList.size();
                if (distanceList != null && distanceList.contains(bean.getDistance())) {
                    int index = distanceList.indexOf(bean.getDistance());
                    distance = (float) (0.2f / (count2 * 1.0) * (index + 1)) + 0.4f;
                }
            } else {
                // The pair "1000","1000" places the item 1 unit along the screen-centre ray.
                if (longitude.equals("1000") && latitude.equals("1000")) {
                    v = getPostion(1.0f);
                    distance = 1.0f;
                } else {
                    double xDistance = 5;

                    int count2 = distanceList.size();
                    if (distanceList != null && distanceList.contains(bean.getDistance())) {
                        direction = distanceList.indexOf(bean.getDistance());
                        // Each ring adds 0.5: index 0 gives 0.9 and index 1 gives 1.4.
                        distance = 0.4f + ((direction + 1) * 0.5f);
                        // The ring's layout radius scale: with 2 rings, index 0 gives 5.5 and
                        // index 1 gives 10.5; with no ring it stays 5.
                        xDistance = 10 / (count2 * 1.0) * (direction + 1) + 0.5;
                    }

                    // Signed east-west and north-south distances in whole metres from the point
                    // set by setLocation.
                    double maxDistance = testX(Double.parseDouble(longitude));
                    double maxDistanceY = testY(Double.parseDouble(latitude));
                    double mR = Math.sqrt(maxDistance * maxDistance + maxDistanceY * maxDistanceY);
                    // This equals √2 times mR, so after the division below the point lies on a
                    // circle of radius xDistance / √2 in the x-z plane, pointing toward the
                    // target. For example, dx = 300 and dy = 400 give mR = 500; with xDistance 5
                    // that yields x ≈ 2.12 and z ≈ 2.83.
                    double maxDistanceX = Math.sqrt(maxDistance * maxDistance + mR * mR + maxDistanceY * maxDistanceY);

                    maxDistanceX = maxDistanceX / (xDistance * 1.0f);
                    // Coordinates equal to the local point give mR = 0; using 100 instead keeps
                    // the division finite and puts x and z at 0.
                    if (maxDistanceX <= 0.0) {
                        maxDistanceX = 100.0;
                    }
                    float x = (float) (maxDistance / maxDistanceX);
                    // Without rings, y is the random one. For text items it is -0.5 + (ring + 1) *
                    // 2 / rings, and for others -1.5 + (ring + 1) * 4 / rings. With 2 rings, ring
                    // 0 gives 0.5 for text and 0.5 for others as well.
                    float y = count2 == 0 ? v.y : (mediatype == 1 ? -0.5f + (float) ((direction + 1) * (2 / (count2 * 1.0))) : -1.5f + (float) ((direction + 1) * (4 / (count2 * 1.0))));
                    float z = (float) (maxDistanceY / maxDistanceX);

                    if (x == 0.0f && y == 0.0f && z == 0.0f) {

                        x = v.x;
                        y = v.y;
                        z = v.z;
                    }
                    // One tenth of the ring scale; for example, 5.5 gives 0.55.
                    float accuracy = (float) (xDistance / 10);

                    // For z from 0 up to 100, positive z moves out by 1 + accuracy on x and z, and
                    // z of exactly 0 moves the other way. For negative z the square root is NaN
                    // and the comparison fails, so those points are not shifted.
                    double abs = Math.sqrt(z);
                    if (abs <= 10) {
                        if (z > 0) {
                            x = x+ 1.0f + accuracy;
                            z = z + 1.0f + accuracy;
                        } else {
                            x = x - 1.0f - accuracy;
                            z = z - 1.0f - accuracy;
                        }
                    }

                    // Items placed at the same spot are shifted further along z.
                    for (int k = 0; k < aList.size(); k++) {
                        Vector3 curV = aList.get(k);
                        // Matches only exactly equal floats. The last matching entry wins, and its
                        // y replaces the computed height.
                        if ((curV.x == x) && (curV.z == z)) {
                            y = curV.y;
                            z = curV.z + 0.5f;

                        }
                    }

                    Random random = new Random();
                    if (url != null && !url.equals("")) {
                        // Only items with a media URL that land within 0.5 of the origin on all
                        // three axes are pushed out. x and y share the factor r, and z uses r2,
                        // each 1 or 2; x = 0.3 with r = 2 becomes 0.3 + 1.1 * 2 = 2.5.
                        if (Math.abs(x) < 0.5 && Math.abs(y) < 0.5 && Math.abs(z) < 0.5) {
                            float r = (random.nextInt(2) + 1);
                            float r2 = (random.nextInt(2) + 1);
                            x = x + (1 + x / 3) * r;
                            y = y + (1 + y / 3) * r;
                            z = z + (1 + z / 3) * r2;
                        }

                    }
                    v = new Vector3(x, y, z);
                    // Recorded so that later items at the same x and z are shifted along z.
                    aList.add(v);
                }
            }

            LogUtils.e("tag7", "scale" + distance);
            // Type 1 is a red packet. Types 2 to 4 choose by media type: 1 text, 2 image, 4 video,
            // and 3 adds nothing. Type 5 is an avatar, and any other type adds nothing.
            if (randomType == 1) {
                showImage(v);
            } else {
                if (randomType == 2) {
                    if (mediatype == 1) {
                        showText(v, text, mediaurl,  distance);
                    } else if (mediatype == 2) {
                        // Type 2 images get an empty media URL, so tapping them opens nothing.
                        showImage(v, avatar, "", distance);
                    } else if (mediatype == 3) {

                    } else if (mediatype == 4) {
                        showVideo(v, bean, distance,2);
                    }
                } else if (randomType == 3) {

                    if (mediatype == 1) {
                        showText(v, text, mediaurl,  distance);
                    } else if (mediatype == 2) {
                        showImage(v, avatar, mediaurl,  distance);
                    } else if (mediatype == 3) {

                    } else if (mediatype == 4) {
                        showVideo(v, bean, distance, 2);
                    }
                } else if (randomType == 4) {

                    if (mediatype == 1) {
                        showText(v, text, mediaurl,  distance);
                    } else if (mediatype == 2) {
                        showImage(v, avatar, mediaurl,  distance);
                    } else if (mediatype == 3) {

                    } else if (mediatype == 4) {
                        showVideo(v, bean, distance, 2);
                    }
                } else if (randomType == 5) {
                    // Falls back to the user id when the nickname is null or empty.
                    String name = bean.getNickname();
                    if (name == null || name.equals(""))
                        name = bean.getUserId();
                    showAvatar(v, bean.getAvatarUrl(), bean.getUserId(), name,  distance);
                }
            }
        }


    }


    /**
     * Sorted distinct nonzero distance values from the most recent loadAr; an item's index in it
     * is its ring.
     */
    private List<Integer> distanceList;

    /**
     * Returns a random point made of a base (yx, yy, 2) plus signed offsets. yx is 0.5, 1.5 or
     * 2.5, yy is 0.5 or 1.5, and x and z are 0.5 to 4.5 in whole steps. y is -1 or 0 for type 1
     * and -5 to 4 otherwise. index % 11 picks the sign pattern, so index 1 gives (yx - x, yy - y,
     * 2 - z).
     */
    public Vector3 RandomXYZ(int index, int type) {

        Random random = new Random();

        float x = random.nextInt(5) + 0.5f;
        float y;
        if (type == 1) {
            y = random.nextInt(2) + (-1.0f);
        } else {
            // nextInt(10) yields 0 to 9, so y runs from -5 to 4.
            y = random.nextInt((5) - (-5)) + -5;
        }
        float z = random.nextInt(5) + 0.5f;
        float yx = random.nextInt((3) - 0) + 0.5f;
        float yy = random.nextInt((2) - 0) + 0.5f;
        Vector3 v = new Vector3(yx, yy, 2.0f);


        int k = index % 11;

        Vector3 rVector;
        if (k < 1) {
            rVector = new Vector3(v.x + x, v.y + y, v.z + z);
        } else if (k < 2) {
            rVector = new Vector3(v.x - x, v.y - y, v.z - z);
        } else if (k < 3) {
            rVector = new Vector3(v.x + x, v.y - y, v.z + z);
        } else if (k < 4) {
            rVector = new Vector3(v.x - x, v.y + y, v.z - z);
        } else if (k < 5) {
            rVector = new Vector3(v.x + x, v.y - y, v.z - z);
        } else if (k < 6) {
            rVector = new Vector3(v.x - x, v.y + y, v.z + z);
        } else if (k < 7) {
            rVector = new Vector3(v.x + x, v.y + y, v.z - z);
        } else if (k < 8) {
            rVector = new Vector3(v.x - x, v.y - y, v.z + z);
        } else if (k < 9) {
            rVector = new Vector3(v.x + x, v.y + y, v.z - z);
        } else if (k < 10) {
            rVector = new Vector3(v.x - x, v.y + y, v.z - z);
        } else {
            rVector = new Vector3(v.x + x, v.y + y, v.z + z);
        }
        return rVector;

    }

    /**
     * Reference point, in degrees, for testX and testY; it is 0,0 until setLocation is called.
     */
    double localLon = 0, localLat = 0;

    public void setLocation(double lon, double lat) {
        localLon = lon;
        localLat = lat;
    }

    /**
     * Distance in whole metres between the two longitudes at the reference latitude, negative when
     * lon is not east of the reference.
     */
    public int testX(double lon) {
        double istance = getDistance(localLon, localLat, lon, localLat);

        if (lon - localLon > 0)
            return ((int) istance);
        else
            return ((int) (0 - istance));
    }

    /**
     * Distance in whole metres between the two latitudes at the reference longitude, negative when
     * lat is not north of the reference.
     */
    public int testY(double lat) {
        double istance = getDistance(localLon, localLat, localLon, lat);
        if (lat - localLat > 0)
            return ((int) istance);
        else
            return ((int) (0 - istance));
    }


    /**
     * Haversine great-circle distance in metres on a sphere of radius EARTH_RADIUS. The cast to
     * int drops the fraction; 0.001 degrees of latitude gives about 111.3, returned as 111.
     */
    public int getDistance(double lon1, double lat1, double lon2, double lat2) {
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(lon1) - rad(lon2);
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) + Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        s = Math.round(s * 10000) / 10000.0f;
        return (int) s;
    }

    /**
     * Equatorial Earth radius in metres, as in WGS 84.
     */
    public double EARTH_RADIUS = 6378137.0;

    private double rad(double d) {
        return d * Math.PI / 180.0;
    }

    /**
     * Returns the point distance units along the ray through the screen centre; distance 0 gives
     * the ray's origin. While the fragment is detached it returns (1, 1, 1) instead.
     */
    public Vector3 getPostion(float distance) {

        if (getActivity() != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            float width = dm.widthPixels;
            float height = dm.heightPixels;


            Camera camera = getArSceneView().getScene().getCamera();
            Ray ray = camera.screenPointToRay(width / 2, height / 2);
            Vector3 newPosition = ray.getPoint(distance);
            return newPosition;
        } else {
            return new Vector3(1f, 1f, 1f);
        }
    }


}
