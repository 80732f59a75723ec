package com.zenvatec.coveer;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.coveer.SquarePage.MapFragment;
import com.zenvatec.coveer.SquarePage.UnityScene;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import coveer.server.Store;

import static com.zenvatec.coveer.ArCameraTest.lastMessage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** AR maps: the home screen's map tab and one map's scene. */
@RunWith(RobolectricTestRunner.class)
public class ArMapTest {
    static Store.ArMap map(Store store, String id, int userId, String lng) {
        Store.ArMap map = new Store.ArMap();
        map.id = id;
        map.name = "Park " + id;
        map.userId = userId;
        map.lng = lng;
        store.arMaps.put(id, map);
        return map;
    }

    @Test
    public void mapTabListsNearbyMapsAndEntersOne() throws Exception {
        Store store = AppHost.server().store;
        map(store, "easy-near", 1002, "0.001");
        map(store, "easy-far", 1002, "1");
        HomeActivity home = AppHost.startSignedIn("alice@example.com", "alice123");
        home.findViewById(R.id.home_tab_map).performClick();
        assertTrue(AppHost.waitFor(() -> UnityScene.armaps != null && UnityScene.armaps.size() >= 2));
        // nearer first, and Unity gets the whole list
        String sent = lastMessage("refreshPreviewView");
        assertTrue(sent, sent.startsWith("getMap.refreshPreviewView({\"status\":1,\"maps\":[{\"Map\":{"));
        assertTrue(sent.indexOf("\"ID\":\"easy-near\"") < sent.indexOf("\"ID\":\"easy-far\""));

        MapFragment maps = (MapFragment) home.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof MapFragment).findFirst().get();
        Fragment page = maps.getChildFragmentManager().getFragments().get(0);
        page.getView().findViewById(R.id.enter_scene).performClick();
        Intent scene = shadowOf(home).getNextStartedActivity();
        assertEquals(UnitySceneActivity.class.getName(), scene.getComponent().getClassName());
        assertEquals(0, scene.getIntExtra("mapPosition", -1));
        assertEquals("Canvas.OpenScene(testScene)", lastMessage("OpenScene"));
    }

    /** A 3D model (type 30) of bob's in a category, priced, with its file on the server. */
    static Store.Story model(Store store, String title, int price) {
        Store.Story s = new Store.Story();
        s.id = store.nextId.getAndIncrement();
        s.userId = 1002;
        s.type = 30;
        s.mediaType = 6;
        s.categoryId = 301;
        s.title = title;
        s.price = price;
        s.cover = "cover1.png";
        s.media = s.id + ".glb";
        store.media.put(s.media, "glTF".getBytes());
        store.stories.put(s.id, s);
        return s;
    }

    /** The grid row of a category in the scene's item panel. */
    static RecyclerView row(UnitySceneActivity scene, String categoryId) {
        ViewGroup rows = scene.findViewById(R.id.item_view);
        for (int i = 0; i < rows.getChildCount(); i++) {
            RecyclerView row = rows.getChildAt(i).findViewById(R.id.id_recycler_view);
            if (categoryId.equals(row.getTag())) {
                return row;
            }
        }
        return null;
    }

    static void confirm() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.button2_bg2).performClick();
    }

    @Test
    public void sceneShowsModelsAndBuysAndPlacesOne() throws Exception {
        Store store = AppHost.server().store;
        Store.Story car = model(store, "Red car", 5);
        AppHost.startSignedIn("alice@example.com", "alice123");
        double balance = store.users.get(1001).balance;
        UnitySceneActivity scene = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), UnitySceneActivity.class)
                .putExtra("mapPosition", 0));

        // Unity opens the item panel: the categories from the server, after the built-in ones
        scene.showItem("");
        RecyclerView titles = scene.findViewById(R.id.item_title);
        assertTrue(AppHost.waitFor(() -> titles.getAdapter() != null && titles.getAdapter().getItemCount() == 3));
        assertTrue(AppHost.texts(scene).containsAll(List.of("For you", "Shapes", "Vehicles")));
        titles.getChildAt(1).performClick();
        assertTrue(AppHost.waitFor(() -> row(scene, "301") != null && row(scene, "301").getChildCount() > 0));
        assertTrue(AppHost.texts(scene).contains("5"));

        // the priced model of another user: bought after the dialog, then placed in Unity
        View item = row(scene, "301").getChildAt(0).findViewById(R.id.image_member);
        item.performClick();
        assertTrue(AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null));
        confirm();
        assertTrue(AppHost.waitFor(() -> car.buyers.contains(1001)));
        assertEquals(balance - 5, store.users.get(1001).balance, 0.001);
        assertTrue(AppHost.waitFor(() -> "Purchase successful".equals(ShadowToast.getTextOfLatestToast())));
        item.performClick();
        assertTrue(AppHost.waitFor(() -> lastMessage("loadglb") != null && lastMessage("loadglb").contains("\"StoryId\":\"" + car.id + "\"")));
        assertEquals("You already own this model", ShadowToast.getTextOfLatestToast());

        // Unity places it in the map and lists the map's items
        map(store, "scene-1", 1001, "0");
        scene.saveARMapItems("scene-1", "Red car", String.valueOf(car.id),
                "{\"Name\":\"" + car.id + "\",\"Position\":[1,0,2],\"Rotation\":[0,0,0,1],\"Scale\":[1,1,1]}");
        assertTrue(AppHost.waitFor(() -> lastMessage("setItemId") != null && lastMessage("setItemId").contains("\"userId\":1001")));
        Store.ArItem placed = store.arItems.values().stream().filter(i -> i.mapId.equals("scene-1")).findFirst().get();
        assertEquals(String.valueOf(car.id), placed.storyId);
        assertEquals(2.0, placed.position[2], 0);
        scene.getARMapItems("scene-1", true);
        assertTrue(AppHost.waitFor(() -> lastMessage("setProps") != null && lastMessage("setProps").contains("\"ItemId\":\"" + placed.id + "\"")));
    }
}
