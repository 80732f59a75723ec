package com.zenvatec.coveer;

import android.content.Intent;

import com.unity3d.player.UnityPlayer;
import com.zenvatec.coveer.friendme.moded.UserStory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import coveer.server.CoveerServer;
import coveer.server.Store;

import static com.zenvatec.coveer.ArCameraTest.lastMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Unity's calls into Java: the public methods of FromUActivity, called on UnityPlayer.currentActivity. */
@RunWith(RobolectricTestRunner.class)
public class ArBridgeTest {
    @Test
    public void unityCallsOpenScreensAndKeepTheMapsItems() throws Exception {
        CoveerServer server = AppHost.server();
        Store store = server.store;
        HomeActivity home = AppHost.startSignedIn("alice@example.com", "alice123");
        home.findViewById(R.id.click_to_camera).performClick();
        AppHost.next(home);
        FromUActivity unity = (FromUActivity) UnityPlayer.currentActivity;

        unity.clickVideo("http://v/clip.mp4", "5001");
        Intent next = shadowOf(unity).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("video", next.getStringExtra("type"));
        assertEquals("5001", next.getStringExtra("storyId"));
        assertTrue(next.getBooleanExtra("FromAR", false));
        unity.clickImage("http://v/cover.png");
        assertEquals("image", shadowOf(unity).getNextStartedActivity().getStringExtra("type"));
        unity.clickTextActivity("http://v/page.html");
        next = shadowOf(unity).getNextStartedActivity();
        assertEquals(WebToActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("http://v/page.html", next.getStringExtra("web_url"));
        unity.clickUsers("1002");
        next = shadowOf(unity).getNextStartedActivity();
        assertEquals(otherPupActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", ((UserStory) next.getSerializableExtra("yourStories")).getUserId());

        // an item of alice's in her map: moved, then deleted after the warning; the map saved
        ArMapTest.map(store, "bridge-1", 1001, "0");
        Store.ArItem item = new Store.ArItem();
        item.id = store.nextId.getAndIncrement();
        item.userId = 1001;
        item.mapId = "bridge-1";
        store.arItems.put(item.id, item);
        unity.upARMapItems("bridge-1", "5001", "{\"Name\":\"5001\",\"ItemId\":\"" + item.id
                + "\",\"Position\":[3,1,4],\"Rotation\":[0,1,0,0],\"Scale\":[2,2,2]}");
        assertTrue(AppHost.waitFor(() -> item.position[0] == 3 && item.scale[1] == 2));
        unity.deleteWarning("bridge-1", String.valueOf(item.id));
        ArMapTest.confirm();
        assertEquals("Canvas.removeObject(" + item.id + ")", lastMessage("removeObject"));
        assertTrue(AppHost.waitFor(() -> !store.arItems.containsKey(item.id)));
        unity.saveARMap("{\"ID\":\"bridge-1\",\"Name\":\"Garden\"}");
        assertTrue(AppHost.waitFor(() -> "Map saved".equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("Garden", store.arMaps.get("bridge-1").name);
        assertEquals("Canvas.setCreateId(1001)", lastMessage("setCreateId"));

        // a zipped model: downloaded, unzipped, and its .glb handed to Unity
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("tree/tree.glb"));
            out.write("glTF".getBytes());
        }
        store.media.put("tree.zip", zip.toByteArray());
        unity.unzipunitycreate("{\"Name\":\"tree\",\"ItemId\":\"7\",\"Story\":{\"StoryId\":\"5003\",\"MediaUrl\":\""
                + server.baseUrl + "/media/tree.zip\"},\"Position\":[0,0,1],\"Rotation\":[0,0,0,1],\"Scale\":[1,1,1]}",
                server.baseUrl + "/media/tree.zip", "bridge-1");
        assertTrue(AppHost.waitFor(() -> lastMessage("setItem") != null && lastMessage("setItem").contains("tree.glb")));
        String sent = lastMessage("setItem");
        assertTrue(sent, sent.startsWith("testShowItem.setItem({\"mapId\":\"bridge-1\""));
        assertFalse(sent.contains("/media/tree.zip"));
    }
}
