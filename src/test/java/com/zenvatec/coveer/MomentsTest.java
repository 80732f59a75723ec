package com.zenvatec.coveer;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.zenvatec.coveer.friendme.datadapter.DataSave;
import com.zenvatec.coveer.friendme.datadapter.NoticeAnalysis;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.friendme.ui.FriendChatActivity;
import com.zenvatec.coveer.friendme.ui.NotificationActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.LinkedHashMap;

import coveer.server.Store;

import static com.zenvatec.coveer.FriendsTest.ALICE;
import static com.zenvatec.coveer.FriendsTest.BOB;
import static com.zenvatec.coveer.FriendsTest.store;
import static com.zenvatec.coveer.FriendsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Moments (the friends' stories) and the notices screen. */
@RunWith(RobolectricTestRunner.class)
public class MomentsTest {
    static FriendChatActivity moments() throws IOException {
        FriendChatActivity hub = FriendsTest.hub();
        ((TabLayout) hub.findViewById(R.id.tl_main_tablay)).getTabAt(1).select();
        return hub;
    }

    /** The row of the item (found by the test), scrolled into view as a user would. */
    static View row(ListView list, java.util.function.Predicate<Object> item) {
        ListAdapter adapter = list.getAdapter();
        for (int p = 0; p < adapter.getCount(); p++) {
            if (adapter.getItem(p) != null && item.test(adapter.getItem(p))) {
                list.setSelection(p);
                list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
                list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
                return list.getChildAt(p - list.getFirstVisiblePosition());
            }
        }
        return null;
    }

    static View story(ListView list, String title) {
        return row(list, o -> o instanceof DataAnalysis && title.equals(((DataAnalysis) o).getTitle()));
    }

    @Test
    public void momentsShowFriendsStoriesToLikeCommentShareAndDeleteOwn() throws IOException {
        Store.Story mine = new Store.Story();
        mine.id = store().nextId.getAndIncrement();
        mine.userId = ALICE;
        mine.title = "Alice at the lake";
        mine.cover = "cover1.png";
        mine.media = "clip.mp4";
        store().stories.put(mine.id, mine);
        store().stories.get(5002).likes.remove(ALICE);

        FriendChatActivity hub = moments();
        ListView list = hub.findViewById(R.id.list_friends);
        assertTrue(AppHost.waitFor(() -> story(list, "Street food tour") != null && story(list, "Alice at the lake") != null));
        assertTrue(DataSupport.where("menuId=?", "3").count(DataSave.class) > 0);

        story(list, "Street food tour").findViewById(R.id.like_Linear).performClick();
        assertTrue(AppHost.waitFor(() -> store().stories.get(5002).likes.contains(ALICE)));

        story(list, "Street food tour").findViewById(R.id.comment_Linear).performClick();
        ((TextView) hub.findViewById(R.id.et_pv_comment)).setText("Looks tasty");
        hub.findViewById(R.id.btn_pv_publish).performClick();
        assertTrue(AppHost.waitFor(() -> store().comments.values().stream()
                .anyMatch(c -> c.storyId == 5002 && c.userId == ALICE && c.body.equals("Looks tasty"))));
        assertTrue(AppHost.waitFor(() -> FriendsTest.shows(hub, "Looks tasty")));

        story(list, "Street food tour").findViewById(R.id.share_Linear).performClick();
        hub.findViewById(R.id.share_more).performClick();
        Intent chooser = shadowOf(hub).getNextStartedActivity();
        assertTrue(chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class).getStringExtra(Intent.EXTRA_TEXT).contains("story.php?id=5002"));

        View own = story(list, "Alice at the lake");
        list.getOnItemLongClickListener().onItemLongClick(list, own, list.getPositionForView(own), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.button2_bg2).performClick();
        assertTrue(AppHost.waitFor(() -> store().stories.get(mine.id).type < 0));
        assertTrue(AppHost.waitFor(() -> story(list, "Alice at the lake") == null));
    }

    @Test
    public void aWebStoryWithAnUnclosedImageTagShowsItsTextBeforeTheTag() throws IOException {
        Store.Story web = new Store.Story();
        web.id = store().nextId.getAndIncrement();
        web.userId = BOB;
        web.mediaType = 5;
        web.title = "Bob's link";
        web.description = "Look <img src=x";
        store().stories.put(web.id, web);

        FriendChatActivity hub = moments();
        ListView list = hub.findViewById(R.id.list_friends);
        assertTrue(AppHost.waitFor(() -> story(list, "Bob's link") != null));
        TextView text = story(list, "Bob's link").findViewById(R.id.content_mStory_description);
        assertEquals("Bob's linkLook", text.getText().toString().trim());
    }

    @Test
    public void noticesAcceptAFriendAndAGroupMember() throws IOException {
        int erin = user("Erin"), frank = user("Frank");
        Store.Story group = new Store.Story();
        group.id = store().nextId.getAndIncrement();
        group.userId = ALICE;
        group.type = 27;
        group.title = "Lake walkers";
        store().groups.put(group.id, group);
        store().members.put(group.id, new LinkedHashMap<>());
        for (int id : new int[]{ALICE, BOB}) {
            Store.Member m = new Store.Member();
            m.userId = id;
            store().members.get(group.id).put(id, m);
        }
        notice(2, erin, 0, "Erin wants to be friends");
        store().following(erin).add(ALICE);
        notice(6, frank, group.id, "Frank asks to join");

        FriendChatActivity hub = moments();
        assertTrue(AppHost.waitFor(() -> hub.findViewById(R.id.linear_notice).getVisibility() == View.VISIBLE));
        hub.findViewById(R.id.linear_notice).performClick();
        NotificationActivity notices = AppHost.next(hub);
        ListView list = notices.findViewById(R.id.lv_notices);
        assertTrue(AppHost.waitFor(() -> FriendsTest.shows(notices, "Frank asks to join")));

        View ask = row(list, o -> ((NoticeAnalysis.NotificationsBean) o).getBody().equals("Erin wants to be friends"));
        list.performItemClick(ask, list.getPositionForView(ask), 0);
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> store().friends(ALICE, erin)));

        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        View join = row(list, o -> ((NoticeAnalysis.NotificationsBean) o).getBody().equals("Frank asks to join"));
        list.performItemClick(join, list.getPositionForView(join), 0);
        assertTrue(AppHost.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(AppHost.waitFor(() -> store().members.get(group.id).containsKey(frank)));

        notices.onBackPressed();
        assertTrue(AppHost.waitFor(() -> store().notifications.values().stream().noneMatch(n -> n.receiverId == ALICE && n.isNew)));
    }

    private static void notice(int type, int sender, int storyId, String body) {
        Store.Notification n = new Store.Notification();
        n.id = store().nextId.getAndIncrement();
        n.type = type;
        n.senderId = sender;
        n.receiverId = ALICE;
        n.storyId = storyId;
        n.body = body;
        store().notifications.put(n.id, n);
    }
}
