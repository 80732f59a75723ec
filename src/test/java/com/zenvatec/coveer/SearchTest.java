package com.zenvatec.coveer;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.zenvatec.coveer.collect.CollectionDetailsActivity;
import com.zenvatec.coveer.friendme.moded.UserStory;
import com.zenvatec.coveer.friendme.ui.SearchDirectionActivity;
import com.zenvatec.coveer.friendme.ui.otherPersonActivity;
import com.zenvatec.coveer.search.SearchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import coveer.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Search from the friends screen: users, "see all", stories, albums, maps, and joining a chat. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest {
    private static void tapRow(ListView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (ChannelTest.textsOf(list.getChildAt(i)).contains(text)) {
                list.performItemClick(list.getChildAt(i), list.getFirstVisiblePosition() + i, i);
                return;
            }
        }
        throw new AssertionError(text + " not in " + ChannelTest.textsOf(list));
    }

    @Test
    public void searchFindsUsersAndSeeAllOpensOne() throws Exception {
        Store store = AppHost.server().store;
        for (int i = 1; i <= 5; i++) {
            store.addUser("rover" + i + "@example.com", "", "rover123", "US", 1).nickname = "Rover " + i;
        }
        HomeActivity home = AppHost.startSignedIn("alice@example.com", "alice123");
        home.findViewById(R.id.friend_moment).performClick();
        Activity friends = AppHost.next(home);
        friends.findViewById(R.id.search_button).performClick();
        SearchActivity search = AppHost.next(friends);

        // an empty key is refused before any request
        search.findViewById(R.id.enter).performClick();
        assertTrue(AppHost.texts(search).contains("Please enter a keyword"));

        ((EditText) search.findViewById(R.id.search_content)).setText("Rover");
        search.findViewById(R.id.enter).performClick();
        ListView list = search.findViewById(R.id.list_search);
        assertTrue(AppHost.waitFor(() -> list.getChildCount() == 3));
        assertTrue(AppHost.texts(search).containsAll(java.util.Arrays.asList("Users", "Rover 3", "More")));
        list.getChildAt(2).findViewById(R.id.more_divide).performClick();
        SearchDirectionActivity all = AppHost.next(search);
        ListView allList = all.findViewById(R.id.list_search);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(all).contains("Rover 5")));
        tapRow(allList, "Rover 4");
        Intent profile = shadowOf(all).getNextStartedActivity();
        assertEquals(otherPersonActivity.class.getName(), profile.getComponent().getClassName());
        Store.User rover4 = store.userByEmail("rover4@example.com");
        assertEquals(String.valueOf(rover4.id), ((UserStory) profile.getSerializableExtra("yourStories")).getUserId());

    }

    @Test
    public void homeSearchOpensAStoryAnAlbumAMapAndAChatAndSeeAllListsOneMode() throws Exception {
        Store store = AppHost.server().store;
        Store.Story trip = ChannelTest.story(store, 1002, 20, 0, "Lagoon trip");
        Store.Story album = ChannelTest.story(store, 1002, 28, 0, "Lagoon album");
        ChannelTest.story(store, 1002, 33, 0, "Lagoon park");
        Store.Story club = ChannelTest.story(store, 1002, 27, 0, "Lagoon club");
        Store.Story hidden = ChannelTest.story(store, 1002, 20, 0, "Lagoon secret");
        hidden.privacy = 1;
        HomeActivity home = AppHost.startSignedIn("alice@example.com", "alice123");

        // the home screen's search looks through stories, albums, maps and chats
        home.findViewById(R.id.home_search).performClick();
        SearchActivity search = AppHost.next(home);
        ((EditText) search.findViewById(R.id.search_content)).setText("Lagoon");
        search.findViewById(R.id.enter).performClick();
        ListView list = search.findViewById(R.id.list_search);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(search).contains("Lagoon park")));
        assertFalse(AppHost.texts(search).contains("Lagoon secret"));
        tapRow(list, "Lagoon trip");
        Intent play = shadowOf(search).getNextStartedActivity();
        assertEquals(PlayVideoActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(String.valueOf(trip.id), play.getStringExtra("storyId"));
        assertTrue(play.getStringExtra("url").endsWith("/media/clip.mp4"));
        Thread.sleep(1100); // the list takes one tap a second
        tapRow(list, "Lagoon album");
        Intent albumIntent = shadowOf(search).getNextStartedActivity();
        assertEquals(CollectionDetailsActivity.class.getName(), albumIntent.getComponent().getClassName());
        assertEquals(String.valueOf(album.id), albumIntent.getStringExtra("albumStoryId"));
        Thread.sleep(1100);
        tapRow(list, "Lagoon park");
        Intent scene = shadowOf(search).getNextStartedActivity();
        assertEquals(UnitySceneActivity.class.getName(), scene.getComponent().getClassName());
        assertEquals(0, scene.getIntExtra("mapPosition", -1));
        // a chat's row asks its owner to let alice in
        Thread.sleep(1100);
        int before = store.notifications.size();
        tapRow(list, "Lagoon club");
        assertTrue(AppHost.waitFor(() -> store.notifications.size() == before + 1));
        Store.Notification notice = store.notifications.values().stream().reduce((a, b) -> b).get();
        assertEquals(6, notice.type);
        assertEquals(1001, notice.senderId);
        assertEquals(1002, notice.receiverId);
        assertEquals(club.id, notice.storyId);

        // "see all" of the stories, as its row sends it, lists that one mode
        Intent stories = new Intent(RuntimeEnvironment.getApplication(), SearchDirectionActivity.class);
        stories.putExtra("mode", 1);
        stories.putExtra("key", "Lagoon");
        SearchDirectionActivity found = AppHost.start(stories);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(found).contains("Lagoon album")));
        assertFalse(AppHost.texts(found).contains("Lagoon park"));
        assertFalse(AppHost.texts(found).contains("Lagoon secret"));
    }

}
