package com.zenvatec.coveer;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenvatec.coveer.channel.ChannelActivity;
import com.zenvatec.coveer.channel.ChannelDetailsActivity;
import com.zenvatec.coveer.collect.CollectionDetailsActivity;
import com.zenvatec.coveer.topic.RecommandChannel;
import com.zenvatec.coveer.videoScroll.VideoScrollActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import coveer.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The channel tab: channel tabs, a channel's topics, a channel's stories and albums. */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {
    static Store.Channel channel(Store store, int parentId, int userId, String title) {
        Store.Channel c = new Store.Channel();
        c.id = store.nextId.getAndIncrement();
        c.parentId = parentId;
        c.userId = userId;
        c.title = title;
        c.logo = "cover1.png";
        c.image = "cover2.png";
        synchronized (store) {
            store.channels.put(c.id, c);
        }
        return c;
    }

    static Store.Story story(Store store, int userId, int type, int categoryId, String title) {
        Store.Story s = new Store.Story();
        s.id = store.nextId.getAndIncrement();
        s.userId = userId;
        s.type = type;
        s.categoryId = categoryId;
        s.title = title;
        s.cover = "cover3.png";
        s.media = "clip.mp4";
        synchronized (store) {
            store.stories.put(s.id, s);
        }
        return s;
    }

    /** The texts under a view. */
    static List<String> textsOf(View view) {
        List<String> out = new ArrayList<>();
        if (view instanceof TextView) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out;
    }

    /** The child of a list that shows the text. */
    static View item(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (textsOf(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError(text + " not in " + textsOf(list));
    }

    @Test
    public void channelTabsLeadToAChannelsStoriesAndAlbums() throws Exception {
        Store store = AppHost.server().store;
        Store.Channel travel = channel(store, 0, 0, "Travel");
        Store.Channel beaches = channel(store, travel.id, 0, "Beaches");
        beaches.description = "Sand and sea";
        beaches.recommended = true;
        beaches.subscribers.add(1001);
        channel(store, travel.id, 0, "Mountains");
        Store.Story walk = story(store, 1002, 20, beaches.id, "Beach walk");
        Store.Story album = story(store, 1001, 28, beaches.id, "Beach album");
        album.children.add(walk.id);

        HomeActivity home = AppHost.startSignedIn("alice@example.com", "alice123");
        home.findViewById(R.id.mall_vandr).performClick();
        ChannelActivity channels = AppHost.next(home);
        TabLayout tabs = channels.findViewById(R.id.channel_tab);
        assertTrue(AppHost.waitFor(() -> tabs.getTabCount() > 1));
        assertEquals("Hot", tabs.getTabAt(0).getText().toString());
        // the first tab holds the recommended channels, the others the site's channel tabs
        assertTrue(AppHost.waitFor(() -> AppHost.texts(channels).contains("Beaches")));
        // kept for the next start, with this user's subscription
        RecommandChannel kept = DataSupport.where("menu=? and title=?", "1", "Beaches").find(RecommandChannel.class).get(0);
        assertEquals("1", kept.getIsSubscribed());
        int travelTab = -1;
        for (int i = 0; i < tabs.getTabCount(); i++) {
            if (tabs.getTabAt(i).getText().toString().equals("Travel")) {
                travelTab = i;
            }
        }
        tabs.getTabAt(travelTab).select();
        ViewPager pager = channels.findViewById(R.id.channel_vp);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(channels).contains("Mountains")));
        assertEquals(travelTab, pager.getCurrentItem());

        View page = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (textsOf(pager.getChildAt(i)).contains("Mountains")) {
                page = pager.getChildAt(i);
            }
        }
        item(page.findViewById(R.id.lv_channel), "Beaches").performClick();
        ChannelDetailsActivity details = AppHost.next(channels);
        RecyclerView stories = details.findViewById(R.id.stag_recycler);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(details).containsAll(
                java.util.Arrays.asList("Beach album", "Beach walk", "Sand and sea"))));

        item(stories, "Beach walk").findViewById(R.id.cover_stag).performClick();
        Intent play = shadowOf(details).getNextStartedActivity();
        assertEquals(VideoScrollActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("category", play.getStringExtra("mark"));
        assertEquals(beaches.id, play.getIntExtra("cat", 0));
        Activity player = AppHost.start(play);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(player).contains("Beach walk")));

        item(stories, "Beach album").findViewById(R.id.cover_stag).performClick();
        Activity albumScreen = AppHost.next(details);
        assertTrue(albumScreen instanceof CollectionDetailsActivity);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(albumScreen).contains("Beach walk")));
    }

    /** The channel tab left before the server answers: the answer finds no screen, and nothing breaks. */
    @Test
    public void channelTabsAnsweredAfterTheScreenClosed() throws Exception {
        Store store = AppHost.server().store;
        HomeActivity home = AppHost.startSignedIn("alice@example.com", "alice123");
        home.findViewById(R.id.mall_vandr).performClick();
        Intent toChannels = shadowOf(home).getNextStartedActivity();
        // the server holds its answer until the screen is gone
        synchronized (store) {
            Robolectric.buildActivity(ChannelActivity.class, toChannels).setup().pause().stop().destroy();
        }
        assertTrue(AppHost.awaitCalls());
        shadowOf(Looper.getMainLooper()).idle();
    }
}
