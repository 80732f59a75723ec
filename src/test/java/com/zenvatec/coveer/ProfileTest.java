package com.zenvatec.coveer;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.coveer.friendme.ui.MyStoryActivity;
import com.zenvatec.coveer.friendme.ui.otherPersonActivity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import coveer.server.CoveerServer;
import coveer.server.Store;

import static com.zenvatec.coveer.SignInTest.me;
import static com.zenvatec.coveer.SignInTest.newUser;
import static com.zenvatec.coveer.SignInTest.setting;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** "Me" and another user's profile. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    static Store.Story story(Store.User u, String title) throws Exception {
        Store store = AppHost.server().store;
        Store.Story s = new Store.Story();
        s.id = store.nextId.getAndIncrement();
        s.userId = u.id;
        s.title = title;
        s.cover = "cover1.png";
        s.media = "clip.mp4";
        store.stories.put(s.id, s);
        return s;
    }

    /** Picks a picture in the gallery that "Me" opens, as the gallery answers. */
    static byte[] pickPicture(MyStoryActivity me, int color) throws Exception {
        ShadowActivity.IntentForResult pick = shadowOf(me).getNextStartedActivityForResult();
        assertEquals("android.intent.action.GET_CONTENT", pick.intent.getAction());
        File file = new File(me.getCacheDir(), "pick" + color + ".png");
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(me).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        return Files.readAllBytes(file.toPath());
    }

    @Test
    public void meShowsAndChangesMyProfile() throws Exception {
        CoveerServer server = AppHost.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Store.User u = newUser();
        u.balance = 42.5;
        story(u, "My first story");
        MyStoryActivity me = me(u);
        boolean shown = AppHost.waitFor(() -> AppHost.texts(me).containsAll(java.util.Arrays.asList("My first story",
                "Coveer ID:" + u.id, me.getString(R.string.money_now) + 42 + me.getString(R.string.yuan))));
        assertTrue(AppHost.texts(me).toString(), shown);

        // rename
        me.findViewById(R.id.tv_personal_name).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_introduce_input)).setText("Carol");
        ShadowDialog.getLatestDialog().findViewById(R.id.button2_bg2).performClick();
        assertTrue(AppHost.waitFor(() -> "Carol".equals(((TextView) me.findViewById(R.id.tv_personal_name)).getText().toString())));
        assertEquals("Carol", u.nickname);

        // a new avatar and background from the gallery
        me.findViewById(R.id.iv_personal_icon).performClick();
        byte[] avatar = pickPicture(me, 0xff00ff00);
        assertTrue(AppHost.waitFor(() -> !u.avatar.equals("")));
        assertArrayEquals(avatar, server.store.media.get(u.avatar));
        me.findViewById(R.id.personal_back_default).performClick();
        byte[] cover = pickPicture(me, 0xff0000ff);
        assertTrue(AppHost.waitFor(() -> !u.cover.equals("")));
        assertArrayEquals(cover, server.store.media.get(u.cover));

        // bind a phone: the code that the server sends is typed in
        setting(me, R.id.set_phone_btn);
        Activity phone = AppHost.next(me);
        String number = String.valueOf(System.nanoTime());
        ((TextView) phone.findViewById(R.id.input_phone)).setText(number);
        phone.findViewById(R.id.btn_send).performClick();
        assertTrue(AppHost.waitFor(() -> server.store.smsCodes.containsKey(number)));
        long typed = System.currentTimeMillis() + 500;
        AppHost.waitFor(() -> System.currentTimeMillis() > typed);
        ((TextView) phone.findViewById(R.id.verify_code)).setText(server.store.smsCodes.get(number));
        phone.findViewById(R.id.btn_retry).performClick();
        assertTrue(AppHost.waitFor(phone::isFinishing));
        assertEquals(number, u.phone);

        // bind WeChat
        String wx = "wx" + System.nanoTime();
        SignInTest.platformApp(SHARE_MEDIA.WEIXIN, "com.tencent.mm", wx, "Carol W");
        setting(me, R.id.set_wechat);
        assertTrue(AppHost.waitFor(() -> ("union-" + wx).equals(u.socials.get("2"))));
        UMShareAPI.accounts.clear();

        // the other screens of "Me"
        Object[][] entries = {{R.id.set_collect, "AlbumActivity"}, {R.id.get_transaction, "TransactionActivity"},
                {R.id.invite_friend_btn, "InviteCodeActivity"}, {R.id.eual, "WebToActivity"}};
        for (Object[] entry : entries) {
            setting(me, (Integer) entry[0]);
            Intent next = shadowOf(me).getNextStartedActivity();
            assertTrue(next.getComponent().getClassName().endsWith("." + entry[1]));
        }
        me.findViewById(R.id.product).performClick();
        assertTrue(shadowOf(me).getNextStartedActivity().getComponent().getClassName().endsWith(".zxingActivity"));
        me.findViewById(R.id.task_guide).performClick();
        Activity guide = AppHost.next(me);
        assertTrue(AppHost.texts(guide).contains(guide.getString(R.string.guide_title_1)));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anotherUsersProfileFromTheFeed() throws Exception {
        CoveerServer server = AppHost.server();
        Store.User dave = newUser();
        dave.nickname = "Dave";
        Store.Story trip = story(dave, "Dave's trip");
        Store.User u = newUser();
        HomeActivity home = AppHost.startSignedIn(u.email, u.password);
        RecyclerView feed = home.findViewById(R.id.stag_recycler);
        assertTrue(AppHost.waitFor(() -> feed.getLayoutManager().findViewByPosition(0) != null));
        feed.getLayoutManager().findViewByPosition(0).findViewById(R.id.icon_stag).performClick();
        otherPersonActivity other = AppHost.next(home);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(other).containsAll(java.util.Arrays.asList("Dave's trip", "Dave", "ID: " + dave.id))));
        AppHost.show("profile", other);

        // ask to be friends
        other.findViewById(R.id.other_focus).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.button2_bg2).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.texts(other).contains(other.getString(R.string.friend_wait))));
        assertTrue(server.store.following(u.id).contains(dave.id));

        // like, comment, share
        other.findViewById(R.id.like_Linear).performClick();
        assertTrue(AppHost.waitFor(() -> "1".equals(((TextView) other.findViewById(R.id.like_white_text)).getText().toString())));
        assertTrue(trip.likes.contains(u.id));
        other.findViewById(R.id.comment_Linear).performClick();
        ((TextView) other.findViewById(R.id.et_pv_comment)).setText("Nice trip!");
        other.findViewById(R.id.btn_pv_publish).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.texts(other).toString().contains("Nice trip!")));
        assertTrue(server.store.comments.values().stream().anyMatch(c -> c.storyId == trip.id && c.userId == u.id));
        other.findViewById(R.id.share_Linear).performClick();
        other.findViewById(R.id.share_more).performClick();
        Intent chooser = shadowOf(other).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("story.php?id=" + trip.id + "&app=coveer"));

        // back to the feed with the friend request's state
        other.findViewById(R.id.iv_otherperson_back).performClick();
        assertEquals(1, shadowOf(other).getResultIntent().getIntExtra("AddFriendStatu", 0));
        assertEquals(dave.id, shadowOf(other).getResultIntent().getIntExtra("uid", 0));
    }
}
