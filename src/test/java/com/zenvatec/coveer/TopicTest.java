package com.zenvatec.coveer;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.zenvatec.coveer.audio.MyuploadService;
import com.zenvatec.coveer.topic.ChooseTopicTextActivity;
import com.zenvatec.coveer.topic.TopicActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import coveer.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The publish screen's topic: topics by tab, a search, a new topic, and the result it returns. */
@RunWith(RobolectricTestRunner.class)
public class TopicTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void topicScreenSearchesCreatesAndReturnsATopic() throws Exception {
        Store store = AppHost.server().store;
        Store.Channel food = ChannelTest.channel(store, 0, 0, "Food");
        food.recommended = true;
        Store.Channel noodles = ChannelTest.channel(store, food.id, 0, "Noodles");
        ChannelTest.story(store, 1002, 20, noodles.id, "Noodle bar");
        AppHost.startSignedIn("alice@example.com", "alice123");

        // the publish screen, as PublishActivity opens it
        File clip = new File(RuntimeEnvironment.getApplication().getCacheDir(), "clip.mp4");
        java.nio.file.Files.copy(new File("stubs/coveer/server/seed/clip.mp4").toPath(), clip.toPath());
        // the system binds the upload service that the screen asks for
        MyuploadService service = Robolectric.buildService(MyuploadService.class).create().get();
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), MyuploadService.class), service.onBind(null));
        Intent publish = new Intent(RuntimeEnvironment.getApplication(), ChooseTopicTextActivity.class);
        publish.putExtra("coverPath", new File("stubs/coveer/server/seed/cover1.png").getAbsolutePath());
        publish.putExtra("localMediaPath", clip.getPath());
        ChooseTopicTextActivity chooser = AppHost.start(publish);
        chooser.findViewById(R.id.choose_topic).performClick();
        ShadowActivity.IntentForResult request = shadowOf(chooser).getNextStartedActivityForResult();
        TopicActivity topics = AppHost.start(request.intent);

        TabLayout tabs = topics.findViewById(R.id.topic_view_tablayout);
        assertTrue(AppHost.waitFor(() -> tabs.getTabCount() > 1));
        assertTrue(AppHost.waitFor(() -> AppHost.texts(topics).containsAll(java.util.Arrays.asList("No topic", "Noodles"))));

        EditText key = topics.findViewById(R.id.search_content_topic);
        key.setText("oodle");
        ListView found = topics.findViewById(R.id.show_seache_topic);
        assertTrue(AppHost.waitFor(() -> found.getAdapter().getCount() > 1));
        assertEquals("Noodles", ChannelTest.textsOf(found.getChildAt(0)).get(0));

        // no such topic: the footer offers to create it
        key.setText("Dumpling night");
        assertTrue(AppHost.waitFor(() -> AppHost.texts(topics).contains("No matching topic\nCreate topic: Dumpling night")));
        AppHost.show("topic-create", topics);
        found.getChildAt(found.getChildCount() - 1).performClick();
        assertTrue(AppHost.waitFor(topics::isFinishing));
        Store.Channel made = null;
        for (Store.Channel c : store.channels.values()) {
            if (c.title.equals("Dumpling night")) {
                made = c;
            }
        }
        assertEquals(1001, made.userId);
        Intent result = shadowOf(topics).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(topics).getResultCode());
        assertEquals(String.valueOf(made.id), result.getStringExtra("topicId"));

        shadowOf(chooser).receiveResult(request.intent, Activity.RESULT_OK, result);
        assertTrue(AppHost.texts(chooser).contains("Dumpling night"));
    }

    @Test
    public void aTabsTopicOrNoTopicIsReturned() throws Exception {
        Store store = AppHost.server().store;
        Store.Channel sport = ChannelTest.channel(store, 0, 0, "Sport");
        sport.recommended = true;
        Store.Channel surf = ChannelTest.channel(store, sport.id, 0, "Surfing");
        AppHost.startSignedIn("bob@example.com", "bob12345");
        for (String row : new String[]{"Surfing", "No topic"}) {
            TopicActivity topics = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), TopicActivity.class));
            TabLayout tabs = topics.findViewById(R.id.topic_view_tablayout);
            assertTrue(AppHost.waitFor(() -> AppHost.texts(topics).contains("No topic") && tabs.getTabCount() > 1));
            if (row.equals("Surfing")) {
                for (int i = 0; i < tabs.getTabCount(); i++) {
                    if ("Sport".equals(String.valueOf(tabs.getTabAt(i).getText()))) {
                        tabs.getTabAt(i).select();
                    }
                }
            }
            assertTrue(AppHost.waitFor(() -> AppHost.texts(topics).contains(row)));
            ViewPager pager = topics.findViewById(R.id.topic_view_pager);
            for (int p = 0; p < pager.getChildCount() && !topics.isFinishing(); p++) {
                ListView list = pager.getChildAt(p).findViewById(R.id.topic_list);
                for (int i = 0; i < list.getChildCount() && !topics.isFinishing(); i++) {
                    if (ChannelTest.textsOf(list.getChildAt(i)).contains(row)) {
                        list.performItemClick(list.getChildAt(i), i, i);
                    }
                }
            }
            assertTrue(topics.isFinishing());
            Intent result = shadowOf(topics).getResultIntent();
            if (row.equals("Surfing")) {
                assertEquals(0, result.getIntExtra("hasText", -2));
                assertEquals(String.valueOf(surf.id), result.getStringExtra("topicId"));
            } else {
                assertEquals(-1, result.getIntExtra("hasText", -2));
            }
        }
    }
}
