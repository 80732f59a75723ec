package com.zenvatec.coveer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.zenvatec.coveer.arcore.WritingArFragment;
import com.zenvatec.coveer.arcore.node.ANode;
import com.zenvatec.coveer.zxing.client.android.CaptureActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

import coveer.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The AR camera: the Unity view, the floating menu and screen streaming. */
@RunWith(RobolectricTestRunner.class)
public class ArCameraTest {
    /** A device that Unity and the AR menu support: an ARM processor, a gyroscope, a back camera. */
    @Before
    public void arDevice() {
        ReflectionHelpers.setStaticField(Build.class, "SUPPORTED_ABIS", new String[]{"arm64-v8a"});
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    static void touch(View view, int action) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 300, 800, 0));
    }

    /** Taps the camera view where the floating menu opens; returns the texts of its items. */
    static List<String> openMenu(Activity camera) {
        View layout = camera.findViewById(R.id.rlLayout);
        touch(layout, MotionEvent.ACTION_DOWN);
        touch(layout, MotionEvent.ACTION_UP);
        AppHost.waitFor(() -> AppHost.texts(camera).contains("Switch camera"));
        return AppHost.texts(camera);
    }

    /** Touches the menu item that shows the text. */
    static void item(Activity camera, String text) {
        touch(find(camera.getWindow().getDecorView(), text), MotionEvent.ACTION_DOWN);
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (View) view.getParent();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static String lastMessage(String method) {
        String found = null;
        for (String[] m : UnityPlayer.getSentMessages()) {
            if (m[1].equals(method)) {
                found = m[0] + "." + m[1] + "(" + m[2] + ")";
            }
        }
        return found;
    }

    @Test
    public void cameraButtonOpensTheCameraAndItsMenu() throws Exception {
        HomeActivity home = AppHost.startSignedIn("alice@example.com", "alice123");
        home.findViewById(R.id.friend_moment).performClick();
        Activity friends = AppHost.next(home);
        friends.findViewById(R.id.click_to_camera).performClick();
        UnityPlayerActivity camera = AppHost.next(friends);
        ViewGroup unity = camera.findViewById(R.id.unity_player_add);
        assertTrue(unity.getChildAt(0) instanceof UnityPlayer);
        assertEquals("Canvas.OpenScene(SpatialMap_SparseSpatialMap)", lastMessage("OpenScene"));

        List<String> menu = openMenu(camera);
        assertTrue(menu.toString(), menu.containsAll(List.of("Beauty", "Sound effects", "Switch camera", "Scan QR code")));
        item(camera, "Switch camera");
        assertEquals("Canvas.switchCamera(front)", lastMessage("switchCamera"));
        assertTrue(AppHost.waitFor(() -> !AppHost.texts(camera).contains("Scan QR code")));

        openMenu(camera);
        item(camera, "Scan QR code");
        assertTrue(AppHost.next(camera) instanceof CaptureActivity);
    }

    /** Unity lists a map's items in the camera: they are fetched again every 10 s, until the camera closes. */
    @Test
    public void closingTheCameraEndsTheMapItemsRefresh() throws Exception {
        HomeActivity home = AppHost.startSignedIn("alice@example.com", "alice123");
        home.findViewById(R.id.click_to_camera).performClick();
        ActivityController<UnityPlayerActivity> camera = Robolectric.buildActivity(UnityPlayerActivity.class,
                shadowOf(home).getNextStartedActivity()).setup();
        // Unity's map scene, outside the EasyAR map, lists the map's items
        camera.get().isinEasyARMap = false;
        camera.get().getARMapItems("park-1", true);
        assertTrue(AppHost.waitFor(() -> messages("setProps") == 1));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(AppHost.waitFor(() -> messages("setProps") == 2));

        camera.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertTrue(AppHost.awaitCalls());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, messages("setProps"));
    }

    static long messages(String method) {
        return UnityPlayer.getSentMessages().stream().filter(m -> m[1].equals(method)).count();
    }

    /** A session check answering code 3 (logged in elsewhere): the camera opens with the notice. */
    @Test
    public void loggedOutElsewhereTheCameraShowsTheNotice() throws Exception {
        HomeActivity home = AppHost.startSignedIn("alice@example.com", "alice123");
        home.outofDialog();
        UnityPlayerActivity camera = AppHost.next(home);
        assertEquals(0, camera.mLogin.getInt("userId", 0));
        ArMapTest.confirm();
        assertTrue(AppHost.next(camera) instanceof com.zenvatec.coveer.loginIdentity.LoginIdentity);
    }

    /** The moments page's "live" entry, signed in, with the Live button tapped. */
    static ActivityController<UnityPlayerActivity> live() throws Exception {
        AppHost.startSignedIn("alice@example.com", "alice123");
        Intent live = new Intent(RuntimeEnvironment.getApplication(), UnityPlayerActivity.class).putExtra("videoCode", 2);
        ActivityController<UnityPlayerActivity> controller = Robolectric.buildActivity(UnityPlayerActivity.class, live).setup();
        View liveButton = controller.get().findViewById(R.id.toggleRecording_button);
        assertEquals(View.VISIBLE, liveButton.getVisibility());
        liveButton.performClick();
        assertTrue(AppHost.waitFor(() -> liveButton.isPressed()
                && controller.get().findViewById(R.id.unity_player_red_point).getVisibility() == View.VISIBLE));
        return controller;
    }

    /** Back to the camera from a bottom bar while streaming (the camera is single-task). */
    static void cameraButton(ActivityController<UnityPlayerActivity> controller) {
        controller.pause();
        controller.newIntent(new Intent(controller.get(), UnityPlayerActivity.class).putExtra("loginOut", false));
        controller.resume();
    }

    @Test
    public void liveStreamsTheScreenUntilTheMenuEndsIt() throws Exception {
        ActivityController<UnityPlayerActivity> controller = live();
        UnityPlayerActivity camera = controller.get();
        List<String> menu = openMenu(camera);
        assertTrue(menu.toString(), menu.containsAll(List.of("Invite friends", "Draw", "Switch camera", "Scan QR code")));
        item(camera, "Invite friends");
        assertTrue(AppHost.waitFor(() -> !AppHost.texts(camera).contains("Invite friends")));
        openMenu(camera);
        item(camera, "Draw");
        assertEquals(View.VISIBLE, camera.findViewById(R.id.touch_a).getVisibility());

        // the streaming goes on when the camera comes back; its menu now ends it
        cameraButton(controller);
        View redPoint = camera.findViewById(R.id.unity_player_red_point);
        assertTrue(AppHost.waitFor(() -> redPoint.getVisibility() == View.VISIBLE));
        menu = openMenu(camera);
        assertTrue(menu.toString(), menu.containsAll(List.of("AR", "End live")));
        item(camera, "End live");
        assertEquals(View.GONE, redPoint.getVisibility());
        assertTrue(AppHost.waitFor(() -> !camera.findViewById(R.id.toggleRecording_button).isPressed()));
    }

    @Test
    public void arPlacesTheStoriesAndFriendsAround() throws Exception {
        Store store = AppHost.server().store;
        store.following(1001).add(1002);
        store.following(1002).add(1001);
        Store.Story note = new Store.Story();
        note.id = store.nextId.getAndIncrement();
        note.userId = 1002;
        note.mediaType = 1;
        note.title = "Meet at the fountain";
        note.lng = "0.0002";
        note.lat = "0.0001";
        store.stories.put(note.id, note);
        // the host plays any media: two seconds each
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ActivityController<UnityPlayerActivity> controller = live();
        UnityPlayerActivity camera = controller.get();
        cameraButton(controller);
        openMenu(camera);
        item(camera, "AR");
        WritingArFragment ar = (WritingArFragment) camera.getSupportFragmentManager().findFragmentById(R.id.unity_player_ar);
        assertTrue(AppHost.waitFor(() -> tags(ar).containsAll(List.of("Text", "Image", "video", "avatar"))));

        // copies that the two-finger double tap asks for: a built-in cube and a .glb model
        camera.copyItem("{\"StoryId\":\"1183861\",\"MediaUrl\":\"\",\"Coveer\":{\"distanceZ\":\"2.0\"}}");
        camera.copyItem("{\"StoryId\":\"5005\",\"MediaUrl\":\"http://m/car.glb\",\"Coveer\":{\"distanceZ\":\"2.0\"}}");
        assertTrue(AppHost.waitFor(() -> tags(ar).stream().filter("model"::equals).count() == 2));
    }

    static List<String> tags(WritingArFragment ar) {
        List<String> tags = new java.util.ArrayList<>();
        for (com.google.ar.sceneform.Node n : ar.getArSceneView().getScene().getChildren()) {
            if (n instanceof ANode) {
                tags.add(((ANode) n).getTag());
            }
        }
        return tags;
    }
}
