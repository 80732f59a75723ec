package com.zenvatec.coveer;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import coveer.server.CoveerServer;
import coveer.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The single-item player, opened the way its callers open it. */
@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {

    @Test
    public void playsAVideoShowsAnImageAndPicksALocalVideo() throws Exception {
        CoveerServer server = AppHost.server();
        Store.Story story = server.store.stories.get(5002);
        story.likes.add(1002);
        HomeActivity home = AppHost.startSignedIn("alice@example.com", "alice123");

        // a video story, as a notice about it opens it (NotificationActivity)
        Intent notice = new Intent(home, PlayVideoActivity.class);
        notice.putExtra("url", server.baseUrl + "/media/clip.mp4");
        notice.putExtra("type", "video");
        notice.putExtra("storyId", "5002");
        notice.putExtra("storyTitle", "A story");
        PlayVideoActivity video = AppHost.start(notice);
        ShadowVideoView player = shadowOf((VideoView) ((ViewGroup) video.findViewById(R.id.play_video_frame)).getChildAt(0));
        assertEquals(server.baseUrl + "/media/clip.mp4", player.getVideoURIString());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
        TextView title = video.findViewById(R.id.play_title);
        TextView likes = video.findViewById(R.id.play_like_count);
        assertTrue(AppHost.waitFor(() -> title.getText().toString().equals("Street food tour") && likes.getText().toString().equals("1")));
        video.findViewById(R.id.play_like).performClick();
        assertTrue(AppHost.waitFor(() -> likes.getText().toString().equals("2")));
        assertTrue(story.likes.contains(1001));
        story.likes.clear();

        // a picture, as the AR scene opens it (FromUActivity.clickImage)
        Intent picture = new Intent(home, PlayVideoActivity.class);
        picture.putExtra("url", server.baseUrl + "/media/cover3.png");
        picture.putExtra("type", "image");
        PlayVideoActivity image = AppHost.start(picture);
        assertEquals(View.VISIBLE, image.findViewById(R.id.play_image).getVisibility());
        assertEquals(View.GONE, image.findViewById(R.id.play_like_layout).getVisibility());

        // a video of the device's gallery, picked for a new post (MediaImportActivity)
        File clip = new File(home.getFilesDir(), "mine.mp4");
        new FileOutputStream(clip).close();
        Intent gallery = new Intent(home, PlayVideoActivity.class);
        gallery.putExtra("url", clip.getPath());
        gallery.putExtra("type", "localvideo");
        gallery.putExtra("pos", 3);
        gallery.putExtra("duration", 5000);
        PlayVideoActivity local = AppHost.start(gallery);
        local.findViewById(R.id.play_choose).performClick();
        assertTrue(local.isFinishing());
        assertEquals(PlayVideoActivity.RESULT_CODE, shadowOf(local).getResultCode());
        assertEquals(3, shadowOf(local).getResultIntent().getIntExtra("pos", -1));
    }

    @Test
    public void viewsAndLiveRoomVisitsReachTheServer() throws Exception {
        CoveerServer server = AppHost.server();
        // the host's media framework knows the clip: two seconds long
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(server.baseUrl + "/media/clip.mp4"),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        Store.Story live = new Store.Story();
        live.id = server.store.nextId.getAndIncrement();
        live.userId = 1002;
        live.type = 26;
        live.title = "Bob live";
        live.cover = "cover2.png";
        live.recommended = true;
        server.store.stories.put(live.id, live);
        Store.Story watched = server.store.stories.get(5002);
        HomeActivity home = AppHost.startSignedIn("alice@example.com", "alice123");
        home.findViewById(R.id.home_tab_recommend).performClick();
        assertTrue(AppHost.waitFor(() -> home.findViewById(R.id.video_view_page) != null
                && ((ViewPager) home.findViewById(R.id.video_view_page)).getAdapter().getCount() == 4));
        ViewPager pager = home.findViewById(R.id.video_view_page);

        // the live room's page, next to the first, enters the room
        PlayerTest.drag(pager, 100, pager.getHeight() * 0.8f, 100, pager.getHeight() * 0.2f);
        assertTrue(AppHost.waitFor(() -> server.store.rooms.get(live.id).contains(1001)));
        // and shows who is in it now, as the server answers
        RecyclerView members = PlayerTest.page(home).getView().findViewById(R.id.recycler_live_member);
        assertTrue(AppHost.waitFor(() -> members.getAdapter().getItemCount() == 1));
        // the story after it is watched to its end: one full view
        PlayerTest.drag(pager, 100, pager.getHeight() * 0.8f, 100, pager.getHeight() * 0.2f);
        assertEquals(0, watched.viewCount);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertTrue(AppHost.waitFor(() -> watched.viewCount == 1));
        // two pages on, the live room's page is let go: the visit ends
        PlayerTest.drag(pager, 100, pager.getHeight() * 0.8f, 100, pager.getHeight() * 0.2f);
        assertTrue(AppHost.waitFor(() -> server.store.rooms.get(live.id).isEmpty()));
        server.store.stories.remove(live.id);
        watched.viewCount = 0;
    }
}
