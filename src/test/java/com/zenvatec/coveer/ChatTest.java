package com.zenvatec.coveer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.zenvatec.coveer.contacts.ContectsActivity;
import com.zenvatec.coveer.contacts.ConversationMoreActivity;
import com.zenvatec.coveer.contacts.GroupListActivity;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.friendme.ui.ConversationActivity;
import com.zenvatec.coveer.friendme.ui.FriendChatActivity;
import com.zenvatec.coveer.friendme.ui.LiveShow2Activity;
import com.zenvatec.coveer.live.LiveKit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.List;

import coveer.server.Store;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import static com.zenvatec.coveer.FriendsTest.ALICE;
import static com.zenvatec.coveer.FriendsTest.BOB;
import static com.zenvatec.coveer.FriendsTest.shows;
import static com.zenvatec.coveer.FriendsTest.store;
import static com.zenvatec.coveer.FriendsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Chat, groups, sharing to a chat and the live room. */
@RunWith(RobolectricTestRunner.class)
public class ChatTest {
    @SuppressWarnings("unchecked")
    static <T extends View> T first(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = first(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types into the chat screen's box and taps send. */
    static void say(Activity chat, String text) {
        View fragment = chat.findViewById(R.id.conversation);
        first(fragment, EditText.class).setText(text);
        first(fragment, Button.class).performClick();
    }

    static List<Message> history(Conversation.ConversationType type, String target) {
        return RongIMClient.getInstance().getHistoryMessages(type, target);
    }

    /** A group of alice (its owner), bob and carol on the server. */
    static int trio(String title) throws IOException {
        Store.Story group = new Store.Story();
        group.id = store().nextId.getAndIncrement();
        group.userId = ALICE;
        group.type = 27;
        group.title = title;
        group.privacy = 1;
        store().groups.put(group.id, group);
        store().members.put(group.id, new LinkedHashMap<>());
        for (int id : new int[]{ALICE, BOB, user("Carol")}) {
            Store.Member m = new Store.Member();
            m.userId = id;
            store().members.get(group.id).put(id, m);
        }
        return group.id;
    }

    static String picture(Activity activity, String name) throws IOException {
        File file = new File(activity.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(600, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file.getPath();
    }

    static boolean saved(int sender, int peer, int group, String text) {
        return store().messages.stream().anyMatch(m -> m.senderId == sender && m.peerId == peer && m.groupId == group && m.text.equals(text));
    }

    @Test
    public void privateChatSendsTextAndImageAndGetsTheReply() throws IOException {
        FriendChatActivity hub = FriendsTest.hub();
        String path = picture(hub, "snap.png");
        int before = history(Conversation.ConversationType.PRIVATE, "1002").size();
        LiveKit.startPrivateChat(hub, "1002", "Bob", ImageMessage.obtain(Uri.fromFile(new File(path)), Uri.fromFile(new File(path)), true));
        ConversationActivity chat = AppHost.next(hub);
        assertEquals("Bob", ((TextView) chat.findViewById(R.id.name_text)).getText().toString());
        say(chat, "Hello Bob");

        List<Message> sent = history(Conversation.ConversationType.PRIVATE, "1002");
        assertEquals(before + 2, sent.size());
        assertTrue(sent.get(before).getContent() instanceof ImageMessage);
        assertEquals("1001", sent.get(before + 1).getSenderUserId());
        // the screen's send listener logs the text on the server; the picture went out before the
        // screen set its listener (getIntentData runs before setListener), so only an earlier
        // screen's listener would log it
        assertTrue(AppHost.waitFor(() -> saved(ALICE, BOB, 0, "Hello Bob")));

        RongIMClient.receive(Conversation.ConversationType.PRIVATE, "1002", "1002", TextMessage.obtain("Hi Alice"));
        assertTrue(AppHost.waitFor(() -> shows(chat, "Bob: Hi Alice")));
        assertTrue(shows(chat, "Hello Bob"));
    }

    @Test
    public void withoutATokenTheChatAsksTheServerForOne() throws IOException {
        HomeActivity home = AppHost.startSignedIn("alice@example.com", "alice123");
        android.content.SharedPreferences prefs = home.getSharedPreferences("CoveerUser", 0);
        prefs.edit().putString("IMToken", "").commit();
        home.findViewById(R.id.friend_moment).performClick();
        FriendChatActivity hub = AppHost.next(home);
        assertEquals(RongIMClient.ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT,
                RongIMClient.getInstance().getCurrentConnectionStatus());
        LiveKit.startPrivateChat(hub, "1002", "Bob", null);
        ConversationActivity chat = AppHost.next(hub);
        assertTrue(AppHost.waitFor(() -> prefs.getString("IMToken", "").equals(store().users.get(ALICE).imToken)));
        assertEquals("1001", RongIMClient.getInstance().getCurrentUserId());
        say(chat, "Back online");
        assertTrue(AppHost.waitFor(() -> saved(ALICE, BOB, 0, "Back online")));
    }

    @Test
    public void groupChatAndItsSettings() throws IOException {
        int dave = user("Dave");
        FriendsTest.befriend(ALICE, dave);
        int group = trio("Trio");
        String gid = String.valueOf(group);
        FriendChatActivity hub = FriendsTest.hub();
        LiveKit.startGroupChat(hub, gid, "Trio", null);
        ConversationActivity chat = AppHost.next(hub);
        say(chat, "Hello all");
        assertTrue(AppHost.waitFor(() -> saved(ALICE, 0, group, "Hello all")));
        RongIMClient.receive(Conversation.ConversationType.GROUP, gid, "1002", TextMessage.obtain("Hi from Bob"));
        assertTrue(AppHost.waitFor(() -> shows(chat, "Bob: Hi from Bob")));

        chat.findViewById(R.id.conversation_more).performClick();
        ConversationMoreActivity more = AppHost.next(chat);
        RecyclerView members = more.findViewById(R.id.chat_memeber_list);
        assertTrue(AppHost.waitFor(() -> members.getAdapter().getItemCount() == 4 && shows(more, "Trio")));

        // the chat client keeps its history for the whole process, and the ids of the groups that
        // earlier tests made come again
        long notices = history(Conversation.ConversationType.GROUP, gid).stream()
                .filter(m -> m.getContent() instanceof InformationNotificationMessage).count();
        more.findViewById(R.id.click_change_title).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_introduce_input)).setText("Walkers");
        ShadowDialog.getLatestDialog().findViewById(R.id.button1_bg2).performClick();
        assertTrue(AppHost.waitFor(() -> store().groups.get(group).title.equals("Walkers")
                && history(Conversation.ConversationType.GROUP, gid).stream()
                .filter(m -> m.getContent() instanceof InformationNotificationMessage).count() > notices));
        Message notice = history(Conversation.ConversationType.GROUP, gid).stream()
                .filter(m -> m.getContent() instanceof InformationNotificationMessage).reduce((a, b) -> b).get();
        assertTrue(((InformationNotificationMessage) notice.getContent()).getExtra().contains("\"groupName\":\"Walkers\""));
        shadowOf(chat).receiveResult(shadowOf(chat).getNextStartedActivityForResult().intent,
                shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        assertEquals("Walkers", ((TextView) chat.findViewById(R.id.name_text)).getText().toString());

        more.findViewById(R.id.click_change_nick).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_introduce_input)).setText("Ally");
        ShadowDialog.getLatestDialog().findViewById(R.id.button1_bg2).performClick();
        assertTrue(AppHost.waitFor(() -> store().members.get(group).get(ALICE).alias.equals("Ally")));

        Switch quiet = more.findViewById(R.id.switch_button);
        quiet.setPressed(true);
        quiet.performClick();
        assertTrue(AppHost.waitFor(() -> !store().members.get(group).get(ALICE).notify));
        assertEquals(View.VISIBLE, more.findViewById(R.id.set_privacy).getVisibility());
        Switch open = more.findViewById(R.id.switch_privacy);
        open.setPressed(true);
        open.performClick();
        assertTrue(AppHost.waitFor(() -> store().groups.get(group).privacy == 0));

        // the add tile, last in the strip, picks friends who are not in the group yet
        members.scrollToPosition(3);
        members.getLayoutManager().findViewByPosition(3).findViewById(R.id.image_member).performClick();
        ContectsActivity contacts = AppHost.next(more);
        ListView friends = contacts.findViewById(R.id.contacts_list);
        assertTrue(AppHost.waitFor(() -> MomentsTest.row(friends, o -> ((DataAnalysis.UserBean) o).getNickname().equals("Dave")) != null));
        first(MomentsTest.row(friends, o -> ((DataAnalysis.UserBean) o).getNickname().equals("Dave")), CheckBox.class).setChecked(true);
        contacts.findViewById(R.id.contacts_sure).performClick();
        assertTrue(AppHost.waitFor(() -> store().members.get(group).containsKey(dave)));
        assertEquals(4, store().members.get(group).size());
    }

    @Test
    public void groupListOpensAGroupAndMakesANewOne() throws IOException {
        int carol = user("Carol");
        FriendsTest.befriend(ALICE, BOB);
        FriendsTest.befriend(ALICE, carol);
        int group = trio("Picnic");
        HomeActivity home = AppHost.startSignedIn("alice@example.com", "alice123");
        GroupListActivity groups = AppHost.start(new Intent(home, GroupListActivity.class));
        ListView list = groups.findViewById(R.id.list_group);
        assertTrue(AppHost.waitFor(() -> shows(groups, "Picnic")));
        View picnic = MomentsTest.row(list, o -> o.toString().contains("Picnic") || String.valueOf(group).equals(storyId(o)));
        list.performItemClick(picnic, list.getPositionForView(picnic), 0);
        ConversationActivity chat = AppHost.next(groups);
        assertEquals("Picnic", ((TextView) chat.findViewById(R.id.name_text)).getText().toString());

        groups.findViewById(R.id.handup_chat_2).performClick();
        ContectsActivity contacts = AppHost.next(groups);
        ListView friends = contacts.findViewById(R.id.contacts_list);
        for (String name : new String[]{"Bob", "Carol"}) {
            assertTrue(AppHost.waitFor(() -> MomentsTest.row(friends, o -> ((DataAnalysis.UserBean) o).getNickname().equals(name)) != null));
            first(MomentsTest.row(friends, o -> ((DataAnalysis.UserBean) o).getNickname().equals(name)), CheckBox.class).setChecked(true);
        }
        int made = store().groups.size();
        contacts.findViewById(R.id.contacts_sure).performClick();
        assertTrue(AppHost.waitFor(contacts::isFinishing));
        Store.Story created = store().groups.values().stream().reduce((a, b) -> b).get();
        assertEquals(3, store().members.get(created.id).size());
        ConversationActivity newChat = AppHost.next(contacts);
        assertEquals(created.title, ((TextView) newChat.findViewById(R.id.name_text)).getText().toString());

        InstrumentationRegistry.getInstrumentation().callActivityOnRestart(groups);
        assertTrue(AppHost.waitFor(() -> shows(groups, created.title)));
    }

    private static String storyId(Object row) {
        return ((com.zenvatec.coveer.contacts.GroupData.GroupsBean) row).getStoryId();
    }

    @Test
    public void shareSendsTheStoryToAFriendAndToAGroup() throws IOException {
        int group = trio("Sharers");
        FriendsTest.befriend(ALICE, BOB);
        HomeActivity hub = AppHost.startSignedIn("alice@example.com", "alice123");
        RongIMClient.getInstance().disconnect();
        Intent intent = new Intent(hub, shareFriendActivity.class).putExtra("coverURL", picture(hub, "cover.png"))
                .putExtra("type", 1).putExtra("MediaUrl", AppHost.server().baseUrl + "/media/clip.mp4").putExtra("storyId", "5002");
        shareFriendActivity share = AppHost.start(intent);
        ListView friends = share.findViewById(R.id.list_chose_friend);
        assertTrue(AppHost.waitFor(() -> shows(share, "Bob")));
        View bob = MomentsTest.row(friends, o -> ((DataAnalysis.UserBean) o).getNickname().equals("Bob"));
        int before = history(Conversation.ConversationType.PRIVATE, "1002").size();
        friends.performItemClick(bob, friends.getPositionForView(bob), 0);
        assertNotNull(AppHost.next(share));
        List<Message> toBob = history(Conversation.ConversationType.PRIVATE, "1002");
        assertEquals(before + 1, toBob.size());
        assertTrue(((ImageMessage) toBob.get(before).getContent()).getExtra().contains("\"storyID\":\"5002\""));

        // the chat client keeps its history for the whole process
        int beforeGroup = history(Conversation.ConversationType.GROUP, String.valueOf(group)).size();
        share.findViewById(R.id.share_chat_group).performClick();
        GroupListActivity groups = AppHost.next(share);
        assertTrue(AppHost.waitFor(() -> shows(groups, "Sharers")));
        View row = MomentsTest.row(groups.findViewById(R.id.list_group), o -> String.valueOf(group).equals(storyId(o)));
        ((ListView) groups.findViewById(R.id.list_group)).performItemClick(row, ((ListView) groups.findViewById(R.id.list_group)).getPositionForView(row), 0);
        assertNotNull(AppHost.next(groups));
        List<Message> toGroup = history(Conversation.ConversationType.GROUP, String.valueOf(group));
        assertEquals(beforeGroup + 1, toGroup.size());
        assertTrue(((ImageMessage) toGroup.get(beforeGroup).getContent()).getExtra().contains("\"storyID\":\"5002\""));
        assertTrue(AppHost.waitFor(() -> saved(ALICE, 0, group, "发送了一张图片")));
    }

    @Test
    public void liveRoomPlaysTheStreamAndChats() throws IOException {
        FriendChatActivity hub = FriendsTest.hub();
        String stream = AppHost.server().baseUrl + "/media/clip.mp4";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(hub.getApplicationContext(), Uri.parse(stream)),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        LiveShow2Activity live = AppHost.start(new Intent(hub, LiveShow2Activity.class)
                .putExtra("path", stream).putExtra("roomId", "5004").putExtra("hostOS", "android"));
        assertTrue(AppHost.waitFor(() -> live.getMediaPlayer().isPlaying()));

        live.findViewById(R.id.btn_input2).performClick();
        View panel = live.findViewById(R.id.live_input_panel2);
        assertEquals(View.VISIBLE, panel.getVisibility());
        ((EditText) panel.findViewById(R.id.input_editor)).setText("Nice trick");
        panel.findViewById(R.id.input_send).performClick();
        assertTrue(AppHost.waitFor(() -> shows(live, "Nice trick")));
        assertTrue(history(Conversation.ConversationType.CHATROOM, "5004").stream()
                .anyMatch(m -> m.getContent() instanceof TextMessage && ((TextMessage) m.getContent()).getContent().equals("Nice trick")));

        TextMessage thanks = TextMessage.obtain("Thanks for watching");
        thanks.setUserInfo(new UserInfo("1002", "Bob", null));
        RongIMClient.receive(Conversation.ConversationType.CHATROOM, "5004", "1002", thanks);
        assertTrue(AppHost.waitFor(() -> shows(live, "Thanks for watching")));
    }
}
