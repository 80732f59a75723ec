package com.zenvatec.coveer;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.coveer.collect.AlbumActivity;
import com.zenvatec.coveer.collect.CollectionDetailsActivity;
import com.zenvatec.coveer.collect.SetCreateActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import coveer.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "Me" → albums: the list, privacy, delete, a new album with a cover; an album's stories. */
@RunWith(RobolectricTestRunner.class)
public class AlbumTest {
    private static int row(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ChannelTest.textsOf(list.getChildAt(i)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void albumsSwitchPrivacyDeleteAndCreate() throws Exception {
        Store store = AppHost.server().store;
        Store.Story holiday = ChannelTest.story(store, 1001, 28, 0, "Holiday");
        Store.Story old = ChannelTest.story(store, 1001, 28, 0, "Old album");
        ChannelTest.story(store, 1002, 28, 0, "Bob's album");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        HomeActivity home = AppHost.startSignedIn("alice@example.com", "alice123");
        home.findViewById(R.id.click_me).performClick();
        Activity me = AppHost.next(home);
        me.findViewById(R.id.set_phone).performClick();
        PopupWindow settings = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        settings.getContentView().findViewById(R.id.set_collect).performClick();
        AlbumActivity albums = AppHost.next(me);
        ListView list = albums.findViewById(R.id.album_list);
        assertTrue(AppHost.waitFor(() -> row(list, "Old album") >= 0));
        assertTrue(row(list, "Holiday") >= 0);
        assertEquals(-1, row(list, "Bob's album"));

        // private on, then the long press deletes the old album
        list.getChildAt(row(list, "Holiday")).findViewById(R.id.checkPrivate).performClick();
        assertTrue(AppHost.waitFor(() -> holiday.privacy == 2));
        int oldRow = row(list, "Old album");
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(oldRow), oldRow, oldRow);
        Dialog sure = ShadowDialog.getLatestDialog();
        sure.findViewById(R.id.button2_bg2).performClick();
        assertTrue(AppHost.waitFor(() -> old.type < 0 && row(list, "Old album") == -1));

        // a new album: its cover goes up first, then its title
        albums.findViewById(R.id.album_create).performClick();
        ShadowActivity.IntentForResult create = shadowOf(albums).getNextStartedActivityForResult();
        SetCreateActivity creator = AppHost.start(create.intent);
        creator.findViewById(R.id.rl_cover_set).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(creator).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "beach.png");
        Files.copy(new File("stubs/coveer/server/seed/cover2.png").toPath(), picture.toPath());
        java.util.Set<Integer> before = new java.util.HashSet<>(store.stories.keySet());
        java.util.function.Supplier<Store.Story> made = () -> {
            synchronized (store) {
                return store.stories.values().stream()
                        .filter(s -> !before.contains(s.id) && s.type == 28 && s.userId == 1001).findFirst().orElse(null);
            }
        };
        shadowOf(creator).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertTrue(AppHost.waitFor(() -> made.get() != null));
        Store.Story album = made.get();
        assertTrue(store.media.containsKey(album.cover));
        ((EditText) creator.findViewById(R.id.set_title)).setText("Summer 2024");
        // while the cover is still on its way the screen refuses (a toast); the user taps again
        assertTrue(AppHost.waitFor(() -> {
            creator.findViewById(R.id.create_groupchat_finish).performClick();
            return creator.isFinishing();
        }));
        assertEquals("Summer 2024", album.title);
        assertEquals(2, album.mediaType);
        shadowOf(albums).receiveResult(create.intent, shadowOf(creator).getResultCode(), null);
        assertTrue(AppHost.waitFor(() -> row(list, "Summer 2024") >= 0));
    }

    /** A touch on the view at the middle of another (less dx), after which time goes on. */
    private static void touch(View view, int action, long downTime, View at, int dx) {
        int[] where = new int[2];
        at.getLocationInWindow(where);
        int[] origin = new int[2];
        view.getLocationInWindow(origin);
        MotionEvent event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action,
                where[0] - origin[0] + at.getWidth() / 2f - dx, where[1] - origin[1] + at.getHeight() / 2f, 0);
        view.dispatchTouchEvent(event);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(action == MotionEvent.ACTION_DOWN ? 1000 : 100));
    }

    @Test
    public void albumShowsItsStoriesTakesLikesAndCommentsAndItsOwnerSortsAndRemoves() throws Exception {
        Store store = AppHost.server().store;
        Store.Story album = ChannelTest.story(store, 1001, 28, 0, "Harbour days");
        Store.Story boat = ChannelTest.story(store, 1002, 20, 0, "Harbour boat");
        Store.Story fish = ChannelTest.story(store, 1001, 20, 0, "Harbour fish");
        Store.Story gulls = ChannelTest.story(store, 1001, 20, 0, "Harbour gulls");
        album.children.addAll(java.util.Arrays.asList(boat.id, fish.id, gulls.id));
        AppHost.startSignedIn("alice@example.com", "alice123");

        // as AlbumActivity opens an album of the user's
        Intent open = new Intent(RuntimeEnvironment.getApplication(), CollectionDetailsActivity.class);
        open.putExtra("albumStoryId", String.valueOf(album.id));
        open.putExtra("albumName", album.title);
        open.putExtra("editPermission", true);
        open.putExtra("isLike", "0");
        open.putExtra("userId", "1001");
        open.putExtra("likeCount", "0");
        open.putExtra("commentCount", "0");
        CollectionDetailsActivity details = AppHost.start(open);
        RecyclerView grid = details.findViewById(R.id.collection_recycler);
        // three stories and the grid's footer
        assertTrue(AppHost.waitFor(() -> grid.getAdapter().getItemCount() == 4 && AppHost.texts(details).contains("Harbour fish")));

        details.findViewById(R.id.iv_approve_1).performClick();
        assertTrue(AppHost.waitFor(() -> album.likes.contains(1001)));
        TextView likes = details.findViewById(R.id.tv_approve_count);
        assertTrue(AppHost.waitFor(() -> likes.getText().toString().equals("1")));

        details.findViewById(R.id.iv_comment_1).performClick();
        ((EditText) details.findViewById(R.id.et_pv_comment)).setText("Lovely harbour");
        details.findViewById(R.id.btn_pv_publish).performClick();
        assertTrue(AppHost.waitFor(() -> ChannelTest.textsOf(details.findViewById(R.id.list_1)).contains("Lovely harbour")));
        Store.Comment comment = store.comments.values().stream().reduce((a, b) -> b).get();
        assertEquals(1001, comment.userId);
        assertEquals(album.id, comment.storyId);
        details.findViewById(R.id.close_comment).performClick();

        // the owner removes a story
        details.findViewById(R.id.click_edit).performClick();
        ChannelTest.item(grid, "Harbour fish").findViewById(R.id.collection_remove).performClick();
        assertTrue(AppHost.waitFor(() -> !album.children.contains(fish.id) && !AppHost.texts(details).contains("Harbour fish")));

        // and drags the last story before the first
        View from = ChannelTest.item(grid, "Harbour gulls");
        View to = ChannelTest.item(grid, "Harbour boat");
        long down = SystemClock.uptimeMillis();
        touch(grid, MotionEvent.ACTION_DOWN, down, from, 0);
        touch(grid, MotionEvent.ACTION_MOVE, down, from, 20);
        touch(grid, MotionEvent.ACTION_MOVE, down, to, 10);
        touch(grid, MotionEvent.ACTION_UP, down, to, 10);
        assertTrue(AppHost.waitFor(() -> album.children.equals(java.util.Arrays.asList(gulls.id, boat.id))));
    }
}
