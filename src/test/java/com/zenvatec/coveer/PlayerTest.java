package com.zenvatec.coveer;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.zenvatec.coveer.download.DownLoadService;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.videoScroll.HorizontalFirstFragment;
import com.zenvatec.coveer.videoScroll.HorizontalSecondFragment;
import com.zenvatec.coveer.videoScroll.VideoPlayFragment;
import com.zenvatec.coveer.videoScroll.VideoScrollActivity;
import com.zenvatec.coveer.videoScroll.animation.HeartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import coveer.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The player: the recommended feed, a story opened from the square, its author's page. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /**
     * A finger drags across the view, from one point to another, and lets go; then the time of
     * the settling scroll passes and the next frame is drawn (which ends a pager's scroll).
     */
    static void drag(View view, float fromX, float fromY, float toX, float toY) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
                    fromX + (toX - fromX) * i / 5, fromY + (toY - fromY) * i / 5, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, toX, toY, 0));
        for (int frame = 0; frame < 3; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
            view.computeScroll();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The story page that the activity's vertical pager shows. */
    static VideoPlayFragment page(FragmentActivity activity) {
        for (Fragment host : activity.getSupportFragmentManager().getFragments()) {
            if (host instanceof HorizontalFirstFragment) {
                for (Fragment f : host.getChildFragmentManager().getFragments()) {
                    if (f instanceof VideoPlayFragment && f.getUserVisibleHint()) {
                        return (VideoPlayFragment) f;
                    }
                }
            }
        }
        return null;
    }

    static String text(Fragment f, int id) {
        return ((TextView) f.getView().findViewById(id)).getText().toString();
    }

    @Test
    public void recommendedFeedPagesThroughStories() throws Exception {
        HomeActivity home = AppHost.startSignedIn("alice@example.com", "alice123");
        home.findViewById(R.id.home_tab_recommend).performClick();
        // the built-in sample, then the server's recommended stories (menu 15), newest first
        assertTrue(AppHost.waitFor(() -> home.findViewById(R.id.video_view_page) != null
                && ((ViewPager) home.findViewById(R.id.video_view_page)).getAdapter().getCount() == 3));
        ViewPager pager = home.findViewById(R.id.video_view_page);
        drag(pager, 100, pager.getHeight() * 0.8f, 100, pager.getHeight() * 0.2f);
        assertEquals(1, pager.getCurrentItem());
        VideoPlayFragment page = page(home);
        assertTrue(AppHost.waitFor(() -> text(page, R.id.tv_title_1).equals("Street food tour")));
    }

    /** The author's page of the player. */
    static HorizontalSecondFragment author(FragmentActivity player) {
        for (Fragment f : player.getSupportFragmentManager().getFragments()) {
            if (f instanceof HorizontalSecondFragment) {
                return (HorizontalSecondFragment) f;
            }
        }
        return null;
    }

    /** In the square feed, the cover of the story with this title, once it is laid out. */
    static View cover(HomeActivity home, String title) {
        RecyclerView feed = home.findViewById(R.id.stag_recycler);
        View[] cover = new View[1];
        AppHost.waitFor(() -> {
            for (int i = 0; i < feed.getChildCount(); i++) {
                TextView text = feed.getChildAt(i).findViewById(R.id.title_stag);
                if (text != null && text.getText().toString().equals(title)) {
                    cover[0] = feed.getChildAt(i).findViewById(R.id.cover_stag);
                }
            }
            return cover[0] != null;
        });
        return cover[0];
    }

    /** Signed in as Alice, the story with this title opened from the square feed and shown. */
    static VideoScrollActivity open(String title) throws Exception {
        HomeActivity home = AppHost.startSignedIn("alice@example.com", "alice123");
        cover(home, title).performClick();
        VideoScrollActivity player = AppHost.next(home);
        assertTrue(AppHost.waitFor(() -> page(player) != null && text(page(player), R.id.tv_title_1).equals(title)));
        return player;
    }

    @Test
    public void storyOpensFromTheFeedAndSwipesToItsAuthor() throws Exception {
        HomeActivity home = AppHost.startSignedIn("alice@example.com", "alice123");
        cover(home, "Street food tour").performClick();
        Intent request = shadowOf(home).peekNextStartedActivity();
        assertEquals("stag", request.getStringExtra("mark"));
        VideoScrollActivity player = AppHost.next(home);
        assertTrue(AppHost.waitFor(() -> page(player) != null && text(page(player), R.id.tv_title_1).equals("Street food tour")));

        // a swipe to the left shows the author's page: Bob's profile and his stories (his sound too)
        ViewPager pager = player.findViewById(R.id.horizontal_view_pager);
        drag(pager, pager.getWidth() * 0.9f, 200, pager.getWidth() * 0.1f, 200);
        assertEquals(1, pager.getCurrentItem());
        ListView stories = player.findViewById(R.id.lv_yourstory_list);
        assertTrue(AppHost.waitFor(() -> stories.getCount() == 5));
        assertEquals("Bell", ((DataAnalysis) stories.getItemAtPosition(1)).getTitle());
        assertEquals("Skate park", ((DataAnalysis) stories.getItemAtPosition(2)).getTitle());
        assertEquals("Street food tour", ((DataAnalysis) stories.getItemAtPosition(3)).getTitle());
        assertTrue(AppHost.waitFor(() -> AppHost.texts(player).contains("Bob")));

        // back on the story, back again closes the player and tells the feed where it was
        drag(pager, pager.getWidth() * 0.1f, 200, pager.getWidth() * 0.9f, 200);
        player.onBackPressed();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(player.isFinishing());
        Intent result = shadowOf(player).getResultIntent();
        assertEquals("videoPlay", result.getStringExtra("sign"));
        assertEquals("5002", result.getStringExtra("storyId"));
        assertEquals(2, result.getIntExtra("currentItem", -1));
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, result);
    }

    /** Two quick taps at one point of the view. */
    static void doubleTap(View view) {
        long t = SystemClock.uptimeMillis();
        long[][] events = {{MotionEvent.ACTION_DOWN, t, t}, {MotionEvent.ACTION_UP, t, t + 50},
                {MotionEvent.ACTION_DOWN, t + 150, t + 150}, {MotionEvent.ACTION_UP, t + 150, t + 200}};
        for (long[] e : events) {
            view.dispatchTouchEvent(MotionEvent.obtain(e[1], e[2], (int) e[0], 150, 200, 0));
        }
    }

    @Test
    public void likeByTapAndDoubleTapAndUnlike() throws Exception {
        Store.Story story = AppHost.server().store.stories.get(5002);
        VideoScrollActivity player = open("Street food tour");
        VideoPlayFragment page = page(player);
        View heart = page.getView().findViewById(R.id.iv_approve_1);

        heart.performClick();
        assertTrue(AppHost.waitFor(() -> text(page, R.id.tv_approve_count).equals("1")));
        assertTrue(story.likes.contains(1001));
        heart.performClick();
        assertTrue(AppHost.waitFor(() -> text(page, R.id.tv_approve_count).equals("")));
        assertFalse(story.likes.contains(1001));

        // a double tap on the video floats a heart up and likes the story; another only the heart
        ViewGroup video = page.getView().findViewById(R.id.video_scroll_layout);
        int children = video.getChildCount();
        doubleTap(video);
        assertEquals(children + 1, video.getChildCount());
        assertTrue(video.getChildAt(children) instanceof HeartView);
        assertTrue(AppHost.waitFor(() -> text(page, R.id.tv_approve_count).equals("1")));
        assertTrue(story.likes.contains(1001));
        doubleTap(video);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("1", text(page, R.id.tv_approve_count));
        assertEquals(1, story.likes.size());
        // the hearts are gone once they have floated up
        assertEquals(children, video.getChildCount());
        story.likes.clear();
    }

    /** The story's comments that the server keeps, as author id and body. */
    static List<String> comments(int storyId) throws IOException {
        List<String> out = new ArrayList<>();
        for (Store.Comment c : AppHost.server().store.comments.values()) {
            if (c.storyId == storyId) {
                out.add(c.userId + " " + c.body);
            }
        }
        return out;
    }

    @Test
    public void commentsListWriteReplyLikeDelete() throws Exception {
        Store store = AppHost.server().store;
        Store.Comment bobs = new Store.Comment();
        bobs.id = store.nextId.getAndIncrement();
        bobs.storyId = 5002;
        bobs.userId = 1002;
        bobs.body = "Come and try it";
        store.comments.put(bobs.id, bobs);
        VideoScrollActivity player = open("Street food tour");
        VideoPlayFragment page = page(player);
        View root = page.getView();
        ListView list = root.findViewById(R.id.list_1);
        TextView input = root.findViewById(R.id.et_pv_comment);

        root.findViewById(R.id.iv_comment_1).performClick();
        assertTrue(AppHost.waitFor(() -> list.getCount() == 1 && list.getChildCount() == 1));
        assertEquals("1", text(page, R.id.tv_comment_count));

        // a reply to Bob's comment
        list.performItemClick(list.getChildAt(0), 0, 0);
        assertEquals("@Bob", input.getHint().toString());
        input.setText("On my way");
        root.findViewById(R.id.btn_pv_publish).performClick();
        assertTrue(AppHost.waitFor(() -> text(page, R.id.tv_comment_count).equals("2")));
        Store.Comment reply = store.comments.get(Collections.max(store.comments.keySet()));
        assertEquals("@Bob:On my way", reply.body);
        assertEquals(bobs.id, reply.parentId);
        assertEquals(bobs.id, reply.ancestorId);

        // a comment of her own, then she likes Bob's
        root.findViewById(R.id.edit_input).performClick();
        input.setText("Looks tasty");
        root.findViewById(R.id.btn_pv_publish).performClick();
        assertTrue(AppHost.waitFor(() -> list.getCount() == 2 && list.getChildCount() == 2));
        assertEquals(Arrays.asList("1002 Come and try it", "1001 @Bob:On my way", "1001 Looks tasty"), comments(5002));
        list.getChildAt(0).findViewById(R.id.comment_like).performClick();
        assertTrue(AppHost.waitFor(() -> ((TextView) list.getChildAt(0).findViewById(R.id.comment_user_likenum)).getText().toString().equals("1")));
        assertTrue(bobs.likes.contains(1001));

        // a long press on her comment offers to delete it
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
        shadowOf(player.getApplication()).getLatestPopupWindow().getContentView().performClick();
        assertTrue(AppHost.waitFor(() -> list.getCount() == 1));
        assertEquals(Arrays.asList("1002 Come and try it", "1001 @Bob:On my way"), comments(5002));

        // on the author's page a comment needs some text
        ViewPager pager = player.findViewById(R.id.horizontal_view_pager);
        drag(pager, pager.getWidth() * 0.9f, 200, pager.getWidth() * 0.1f, 200);
        ListView stories = player.findViewById(R.id.lv_yourstory_list);
        assertTrue(AppHost.waitFor(() -> stories.getChildCount() > 1
                && stories.getChildAt(1).findViewById(R.id.comment_Linear) != null));
        stories.getChildAt(1).findViewById(R.id.comment_Linear).performClick();
        View author = ((Fragment) author(player)).getView();
        assertEquals(View.VISIBLE, author.findViewById(R.id.ll_comment).getVisibility());
        author.findViewById(R.id.btn_pv_publish).performClick();
        assertEquals(player.getString(R.string.input_comment_first), ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(2, comments(5002).size());
        assertTrue(comments(5004).isEmpty());
        store.comments.values().removeIf(c -> c.storyId == 5002);
    }

    /** Taps the view under root that shows this text. */
    static void tap(View root, String text) {
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            root.performClick();
            return;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                tap(((ViewGroup) root).getChildAt(i), text);
            }
        }
    }

    static View dialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void shareReportFollowCollectDownload() throws Exception {
        Store store = AppHost.server().store;
        Store.Story story = store.stories.get(5002);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        VideoScrollActivity player = open("Street food tour");
        // her album, made after the feed was shown (albums are in the feed too)
        Store.Story album = new Store.Story();
        album.id = store.nextId.getAndIncrement();
        album.userId = 1001;
        album.type = 28;
        album.title = "Food I liked";
        store.stories.put(album.id, album);
        VideoPlayFragment page = page(player);
        View root = page.getView();

        // shared to Weibo from the share sheet: the count goes up here and on the server
        root.findViewById(R.id.iv_share_1).performClick();
        tap(dialog(), player.getString(R.string.sina));
        assertEquals(player.getString(R.string.share_success), ShadowToast.getTextOfLatestToast());
        assertEquals("1", text(page, R.id.tv_share_count));
        assertTrue(AppHost.waitFor(() -> story.shareCount == 1));

        // reported, with the first reason
        tap(dialog(), player.getString(R.string.manage_report));
        ((RadioButton) dialog().findViewById(R.id.report_1)).setChecked(true);
        assertTrue(AppHost.waitFor(() -> player.getString(R.string.report_success).equals(ShadowToast.getTextOfLatestToast())));
        assertEquals(Integer.valueOf(1), story.reports.get(1001));

        // Alice follows Bob, with a message
        root.findViewById(R.id.tv_add).performClick();
        ((TextView) dialog().findViewById(R.id.et_introduce_input)).setText("Hi Bob");
        dialog().findViewById(R.id.button2_bg2).performClick();
        assertTrue(AppHost.waitFor(() -> text(page, R.id.tv_add).equals(player.getString(R.string.friend_wait))));
        assertTrue(store.following(1001).contains(1002));

        // put into her album
        root.findViewById(R.id.iv_share_1).performClick();
        tap(dialog(), player.getString(R.string.collect));
        ListView albums = root.findViewById(R.id.collect_list);
        assertTrue(AppHost.waitFor(() -> albums.getVisibility() == View.VISIBLE && albums.getCount() == 2));
        albums.performItemClick(albums.getChildAt(1), 1, 1);
        assertTrue(AppHost.waitFor(() -> album.children.contains(5002)));

        // downloaded to the device's album (the system binds the download service)
        shadowOf(player.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(player, DownLoadService.class), Robolectric.setupService(DownLoadService.class).onBind(null));
        root.findViewById(R.id.iv_share_1).performClick();
        tap(dialog(), player.getString(R.string.download));
        assertTrue(AppHost.waitFor(() -> player.getString(R.string.file_album).equals(ShadowToast.getTextOfLatestToast())));
        ContentValues saved = shadowOf(player.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertEquals("coveer_1002_clip.mp4", saved.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        store.stories.remove(album.id);
        story.reports.clear();
        story.shareCount = 0;
        store.following(1001).clear();
    }

    @Test
    public void deleteOwnStory() throws Exception {
        Store store = AppHost.server().store;
        Store.Story bike = new Store.Story();
        bike.id = store.nextId.getAndIncrement();
        bike.userId = 1001;
        bike.title = "Old bike for sale";
        bike.cover = "cover1.png";
        bike.media = "clip.mp4";
        store.stories.put(bike.id, bike);
        HomeActivity home = AppHost.startSignedIn("alice@example.com", "alice123");
        cover(home, "Old bike for sale").performClick();
        Intent request = shadowOf(home).peekNextStartedActivity();
        VideoScrollActivity player = AppHost.next(home);
        assertTrue(AppHost.waitFor(() -> page(player) != null && text(page(player), R.id.tv_title_1).equals("Old bike for sale")));

        page(player).getView().findViewById(R.id.iv_share_1).performClick();
        tap(dialog(), player.getString(R.string.manage_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> bike.type < 0));
        // the player closes (once the answer is back) and the feed drops the story
        assertTrue(AppHost.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return player.isFinishing();
        }));
        shadowOf(home).receiveResult(request, Activity.RESULT_OK, shadowOf(player).getResultIntent());
        RecyclerView feed = home.findViewById(R.id.stag_recycler);
        assertFalse(FeedTest.titles(feed).contains("Old bike for sale"));
        assertEquals("Skate park", FeedTest.titles(feed).get(0));
        store.stories.remove(bike.id);
    }

    @Test
    public void deletingAfterSigningInElsewhereEndsTheSession() throws Exception {
        Store store = AppHost.server().store;
        VideoScrollActivity own = open("Sunset over the bay");
        store.users.get(1001).sessionFlag = "another phone";
        page(own).getView().findViewById(R.id.iv_share_1).performClick();
        tap(dialog(), own.getString(R.string.manage_delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // code 3: this device's session is over, and the story stays
        assertTrue(AppHost.waitFor(() -> own.getSharedPreferences("CoveerUser", 0).getInt("userId", -1) == 0));
        assertTrue(shadowOf(own).getNextStartedActivity().getComponent().getClassName().endsWith("UnityPlayerActivity"));
        assertEquals(20, store.stories.get(5001).type);
    }
}
