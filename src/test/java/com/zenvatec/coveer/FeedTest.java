package com.zenvatec.coveer;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.coveer.friendme.datadapter.DataSave;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.modetools.MyApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.litepal.crud.DataSupport;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import coveer.server.Store;
import in.srain.cube.views.ptr.PtrFrameLayout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The home feed: the square grid, its pages, refresh, cache and new posts. */
@RunWith(RobolectricTestRunner.class)
public class FeedTest {
    private final List<Integer> added = new ArrayList<>();

    /** A story by the user, posted at the time created (older than the seed's puts it below them). */
    private Store.Story story(int userId, String title, long created) throws IOException {
        Store store = AppHost.server().store;
        Store.Story s = new Store.Story();
        s.id = store.nextId.getAndIncrement();
        s.userId = userId;
        s.title = title;
        s.cover = "cover1.png";
        s.media = "clip.mp4";
        s.created = created;
        store.stories.put(s.id, s);
        added.add(s.id);
        return s;
    }

    @After
    public void removeStories() throws IOException {
        AppHost.server().store.stories.keySet().removeAll(added);
    }

    /** The feed's stories by title, in order, as its adapter shows them. */
    @SuppressWarnings("unchecked")
    static List<String> titles(RecyclerView feed) {
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = feed.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount() - 1; i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(feed, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(((TextView) holder.itemView.findViewById(R.id.title_stag)).getText().toString());
        }
        return out;
    }

    /**
     * A finger pulls the list down and lets go. The header's animations run at once: the host's
     * clock stands still while the looper runs.
     */
    static void pull(PtrFrameLayout layout) {
        layout.setDurationToClose(0);
        layout.setDurationToCloseHeader(0);
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 50}, {MotionEvent.ACTION_MOVE, 150},
                {MotionEvent.ACTION_MOVE, 350}, {MotionEvent.ACTION_MOVE, 550}, {MotionEvent.ACTION_UP, 550}}) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
    }

    @Test
    public void squareFeedPagesRefreshesCachesAndTakesNewPosts() throws Exception {
        for (int i = 0; i < 20; i++) {
            story(i % 2 == 0 ? 1001 : 1002, "Old story " + i, 1000 + i);
        }
        HomeActivity home = AppHost.startSignedIn("alice@example.com", "alice123");
        RecyclerView feed = home.findViewById(R.id.stag_recycler);
        // page 1 (20) and, as the grid is scrolled near its end, page 2 (4): the seed's four on top
        assertTrue(AppHost.waitFor(() -> feed.getAdapter().getItemCount() >= 20 + 1));
        assertTrue(AppHost.waitFor(() -> {
            feed.scrollBy(0, 1);
            return feed.getAdapter().getItemCount() == 24 + 1;
        }));
        assertEquals("Skate park", titles(feed).get(0));
        assertTrue(titles(feed).contains("Old story 0"));
        assertTrue(AppHost.texts(home).contains("Sunset over the bay"));
        // the first page's ten newest are kept on the device
        assertEquals(10, DataSupport.where("MenuId=?", "8").find(DataSave.class).size());

        // pull to refresh: a story posted meanwhile comes on top
        story(1002, "Fresh from Bob", System.currentTimeMillis());
        pull(home.findViewById(R.id.ptr_stag));
        assertTrue(AppHost.waitFor(() -> titles(feed).get(0).equals("Fresh from Bob")));
        assertEquals(25, titles(feed).size());

        // a post that the publish screen announces goes on top at once
        Store.Story posted = story(1001, "Just posted", System.currentTimeMillis());
        DataAnalysis media = new DataAnalysis();
        media.setStoryId(String.valueOf(posted.id));
        media.setTitle(posted.title);
        media.setType("20");
        media.setMediaType("4");
        media.setCoverMidThumbUrl(AppHost.server().baseUrl + "/media/cover1.png");
        media.setCoverMidThumbWidth("180");
        media.setCoverMidThumbHeight("320");
        DataAnalysis.UserBean user = new DataAnalysis.UserBean();
        user.setUserId("1001");
        user.setNickname("Alice");
        user.setAvatarUrl("");
        media.setUser(user);
        Intent broadcast = new Intent("com.zenvatec.coveer.reviewBroadcast");
        broadcast.putExtra("type", 0);
        broadcast.putExtra("id", posted.id);
        broadcast.putExtra("dataMedia", media);
        home.sendBroadcast(broadcast);
        assertTrue(AppHost.waitFor(() -> titles(feed).get(0).equals("Just posted")));

        // the next start of the app, with no server to reach, shows what the device kept
        AppHost.stopServer();
        ((MyApplication) home.getApplication()).setList(null);
        HomeActivity next = AppHost.start(new Intent(home, HomeActivity.class));
        List<String> kept = titles(next.findViewById(R.id.stag_recycler));
        assertEquals(10, kept.size());
        assertEquals(Arrays.asList("Skate park", "Morning coffee", "Street food tour", "Sunset over the bay"), kept.subList(0, 4));
    }
}
