package com.zenvatec.coveer;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.zenvatec.coveer.friendme.moded.SortModel;
import com.zenvatec.coveer.friendme.ui.FriendChatActivity;
import com.zenvatec.coveer.friendme.ui.RequestFriendActivity;
import com.zenvatec.coveer.friendme.ui.otherPersonActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;

import coveer.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The friends hub (its tabs, its red packet, a sign-in elsewhere) and the friends list. */
@RunWith(RobolectricTestRunner.class)
public class FriendsTest {
    static final int ALICE = 1001, BOB = 1002;

    static Store store() {
        try {
            return AppHost.server().store;
        } catch (IOException e) {
            throw new java.io.UncheckedIOException(e);
        }
    }

    /** A user that the server holds, made the first time. */
    static int user(String nickname) throws IOException {
        Store store = store();
        Store.User u = store.userByEmail(nickname + "@example.com");
        if (u == null) {
            u = store.addUser(nickname + "@example.com", "", nickname + "123", "US", 1);
            u.nickname = nickname;
        }
        return u.id;
    }

    static void befriend(int a, int b) throws IOException {
        store().following(a).add(b);
        store().following(b).add(a);
    }

    /** From the start, signed in as alice, to the friends hub of the bottom bar. */
    static FriendChatActivity hub() throws IOException {
        befriend(ALICE, BOB);
        HomeActivity home = AppHost.startSignedIn("alice@example.com", "alice123");
        home.findViewById(R.id.friend_moment).performClick();
        return AppHost.next(home);
    }

    static boolean shows(Activity activity, String text) {
        return AppHost.texts(activity).stream().anyMatch(t -> t.contains(text));
    }

    @Test
    public void hubShowsTwoTabsAndItsRedPacketReceiverGrantsTheReward() throws IOException {
        FriendChatActivity hub = hub();
        TabLayout tabs = hub.findViewById(R.id.tl_main_tablay);
        assertEquals(2, tabs.getTabCount());
        tabs.getTabAt(1).select();
        assertEquals(1, ((androidx.viewpager.widget.ViewPager) hub.findViewById(R.id.communication_vp)).getCurrentItem());

        // ConversationActivity's broadcast after a long chat with bob
        double balance = store().users.get(ALICE).balance;
        Intent reward = new Intent("com.zenvatec.coveer.getReward").putExtra("roomId", String.valueOf(BOB)).putExtra("type", 1);
        hub.sendBroadcast(reward);
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.open_rd).performClick();
        assertTrue(AppHost.waitFor(() -> ((TextView) dialog.findViewById(R.id.text2_rd)).getText().toString().startsWith("1 ")));
        assertEquals(balance + 1, store().users.get(ALICE).balance, 0.001);

        // the same packet again is refused by the server
        hub.reward(String.valueOf(BOB), 1);
        Dialog second = ShadowDialog.getLatestDialog();
        second.findViewById(R.id.open_rd).performClick();
        assertTrue(AppHost.waitFor(() -> ((TextView) second.findViewById(R.id.text2_rd)).getText().toString()
                .equals(hub.getString(R.string.reward_0))));
        assertEquals(balance + 1, store().users.get(ALICE).balance, 0.001);
    }
    @Test
    public void aRedPacketAfterASignInElsewhereEndsTheSession() throws IOException {
        FriendChatActivity hub = hub();
        store().users.get(ALICE).sessionFlag = "a session on another phone";
        hub.sendBroadcast(new Intent("com.zenvatec.coveer.getReward").putExtra("roomId", String.valueOf(BOB)).putExtra("type", 1));
        AppHost.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().findViewById(R.id.open_rd).performClick();
        // the session check after the packet (getSessionStatus, code 3): signed out, on to the camera screen
        assertTrue(AppHost.waitFor(() -> hub.getSharedPreferences("CoveerUser", 0).getInt("userId", 0) == 0));
        Intent next = shadowOf(hub).getNextStartedActivity();
        while (next != null && !next.getComponent().getClassName().endsWith(".UnityPlayerActivity")) {
            next = shadowOf(hub).getNextStartedActivity();
        }
        assertTrue(next != null);
    }


    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void friendsListAcceptsARequestAndOpensAFriend() throws IOException {
        int carol = user("Carol");
        store().following(carol).remove(ALICE);
        store().following(ALICE).remove(carol);
        // carol asks alice through the server, as her app would
        Store.Notification ask = new Store.Notification();
        ask.id = store().nextId.getAndIncrement();
        ask.type = 2;
        ask.senderId = carol;
        ask.receiverId = ALICE;
        ask.body = "Hi, it is Carol";
        store().notifications.put(ask.id, ask);
        store().following(carol).add(ALICE);

        FriendChatActivity hub = hub();
        ListView friends = hub.findViewById(R.id.friends);
        assertTrue(AppHost.waitFor(() -> shows(hub, "Bob")));
        assertEquals("1", ((TextView) hub.findViewById(R.id.num_newfriend)).getText().toString());
        assertTrue(DataSupport.findAll(SortModel.class).stream().anyMatch(m -> m.getName().equals("Bob")));

        hub.findViewById(R.id.friend_request).performClick();
        RequestFriendActivity requests = AppHost.next(hub);
        assertTrue(AppHost.waitFor(() -> shows(requests, "Hi, it is Carol")));
        ListView list = requests.findViewById(R.id.friendRequest_list);
        list.getChildAt(0).findViewById(R.id.choice_forfriend).performClick();
        assertTrue(AppHost.waitFor(() -> store().friends(ALICE, carol)));
        // the addFriend broadcast makes the hub reload its list
        assertTrue(AppHost.waitFor(() -> shows(hub, "Carol") && shows(hub, "Friend list（2 people）")));
        AppHost.show("friends", hub);
        // the A-Z bar: a touch at its top picks B
        hub.findViewById(R.id.friend_sideBar).dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, 0, 1, 1, 0));
        assertEquals("B", ((TextView) hub.findViewById(R.id.friend_dialog1)).getText().toString());

        hub.findViewById(R.id.invite_friends).performClick();
        assertEquals(InviteCodeActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
        friends.performItemClick(friends.getChildAt(1), 1, 1);
        Intent profile = shadowOf(hub).getNextStartedActivity();
        assertEquals(otherPersonActivity.class.getName(), profile.getComponent().getClassName());
    }
}
