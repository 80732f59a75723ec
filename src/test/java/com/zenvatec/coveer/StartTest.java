package com.zenvatec.coveer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.coveer.loginIdentity.LoginIdentity;
import com.zenvatec.coveer.modetools.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;


import coveer.server.CoveerServer;
import coveer.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The start: splash, version check, home feed, guest sign-up and the next start's login. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static SharedPreferences user() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("CoveerUser", Context.MODE_PRIVATE);
    }

    @Test
    public void startSignsUpAGuestAndShowsTheFeed() throws Exception {
        CoveerServer server = AppHost.server();
        int devicesBefore = server.store.devices.size();
        MyApplication.setHasRevieed(false);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        Activity splash = AppHost.start(AppHost.launchIntent());
        assertTrue(splash instanceof MainActivity);
        // the version check reaches the server, and its answer (showDetail "1") is applied
        assertTrue(AppHost.waitFor(MyApplication::isHasRevieed));
        assertEquals(devicesBefore + 1, server.store.devices.size());

        splash.findViewById(R.id.enter_ofrm).performClick();
        HomeActivity home = AppHost.next(splash);
        RecyclerView feed = home.findViewById(R.id.stag_recycler);
        // the built-in sample rows show until the server's page replaces them
        boolean shown = AppHost.waitFor(() -> feed.getAdapter().getItemCount() >= 4 && AppHost.texts(home).contains("Sunset over the bay"));
        assertTrue(AppHost.texts(home).toString(), shown);

        home.findViewById(R.id.home_tab_recommend).performClick();
        assertEquals(View.VISIBLE, home.findViewById(R.id.linear_button).getVisibility());
        home.hideLinear();
        assertEquals(View.GONE, home.findViewById(R.id.linear_button).getVisibility());
        home.showLinear();

        // First start: no user yet, so the login screen opens; its guest entry signs the device up.
        LoginIdentity login = AppHost.next(home);
        assertNotNull(login);
        RecyclerView items = login.findViewById(R.id.recycler_login_identity);
        items.getLayoutManager().findViewByPosition(items.getAdapter().getItemCount() - 1)
                .findViewById(R.id.share_item).performClick();
        assertTrue(AppHost.waitFor(() -> user().getInt("userId", 0) != 0));
        int userId = user().getInt("userId", 0);
        Store.User guest = server.store.users.get(userId);
        assertEquals(4, guest.status);
        // the device token goes up after the login has stored the user
        assertTrue(AppHost.waitFor(() -> MyApplication.getDevice_token().equals(guest.deviceToken)));

        // the bottom bar leads to the other main screens
        Object[][] bar = {{R.id.friend_moment, "FriendChatActivity"}, {R.id.mall_vandr, "ChannelActivity"},
                {R.id.click_me, "MyStoryActivity"}, {R.id.click_to_camera, "UnityPlayerActivity"}};
        for (Object[] button : bar) {
            home.findViewById((Integer) button[0]).performClick();
            assertTrue(shadowOf(home).getNextStartedActivity().getComponent().getClassName().endsWith("." + button[1]));
        }

        // The next start, with the session gone, logs in as the same guest.
        user().edit().clear().commit();
        AppHost.start(new android.content.Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        assertTrue(AppHost.waitFor(() -> user().getInt("userId", 0) == userId));
    }

    @Test
    public void withoutTheServerTheStartGoesOn() {
        AppHost.stopServer();
        Activity splash = AppHost.start(AppHost.launchIntent());
        // the version check takes its failure path
        assertTrue(AppHost.waitFor(() -> ShadowLog.getLogsForTag("MainActivity").stream()
                .anyMatch(log -> log.msg.startsWith("token"))));
        splash.findViewById(R.id.enter_ofrm).performClick();
        HomeActivity home = AppHost.next(splash);
        assertNotNull(home);
        assertFalse(home.isFinishing());
    }
}
