package com.zenvatec.coveer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.coveer.friendme.ui.MyStoryActivity;
import com.zenvatec.coveer.loginIdentity.LoginIdentity;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import coveer.server.CoveerServer;
import coveer.server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-up and sign-in on the login screen that the first start opens, sign-out and the session. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    static SharedPreferences user() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("CoveerUser", Context.MODE_PRIVATE);
    }

    /** The login screen that the home screen opens when nobody is signed in (the start after the splash). */
    static LoginIdentity loginScreen() throws IOException {
        AppHost.server();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return AppHost.next(AppHost.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class)));
    }

    static void tapItem(LoginIdentity login, int position) {
        RecyclerView items = login.findViewById(R.id.recycler_login_identity);
        items.getLayoutManager().findViewByPosition(position).findViewById(R.id.share_item).performClick();
    }

    /** Types the account and password and taps the button; waits for the toast that the answer gives. */
    static String submit(LoginIdentity login, String account, String password, int button) {
        ShadowToast.reset();
        ((TextView) login.findViewById(R.id.edit_Number)).setText(account);
        ((TextView) login.findViewById(R.id.edit_Psw)).setText(password);
        login.findViewById(button).performClick();
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void signUpAndSignInByEmailAndByPhone() throws Exception {
        CoveerServer server = AppHost.server();
        LoginIdentity login = loginScreen();
        tapItem(login, 2);
        assertEquals(login.getString(R.string.account_exist_hint), submit(login, "alice@example.com", "secret1", R.id.sign_in));
        assertEquals(login.getString(R.string.account_not_exist_hint3), submit(login, "nobody@example.com", "secret1", R.id.login_in));
        assertEquals(login.getString(R.string.account_fail), submit(login, "alice@example.com", "wrong-pw", R.id.login_in));
        String email = "e" + System.nanoTime() + "@example.com";
        submit(login, email, "secret1", R.id.sign_in);
        assertTrue(AppHost.waitFor(login::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        assertEquals(server.store.userByEmail(email).id, user().getInt("userId", 0));

        // the next start, signed out: by phone
        user().edit().clear().commit();
        login = loginScreen();
        tapItem(login, 3);
        String phone = String.valueOf(System.nanoTime());
        submit(login, phone, "secret2", R.id.sign_in);
        assertTrue(AppHost.waitFor(login::isFinishing));
        Store.User u = server.store.users.get(user().getInt("userId", 0));
        assertEquals(phone, u.phone);
        assertTrue(user().getBoolean("bindPhone", false));
        user().edit().clear().commit();
        LoginIdentity again = loginScreen();
        tapItem(again, 3);
        assertEquals(again.getString(R.string.account_exist_hint), submit(again, phone, "secret2", R.id.sign_in));
        assertEquals(again.getString(R.string.account_fail), submit(again, phone, "wrong-pw", R.id.login_in));
    }

    static void installApp(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** The device has the platform's app, signed in with this account. */
    public static void platformApp(SHARE_MEDIA platform, String packageName, String id, String name) {
        installApp(packageName);
        Map<String, String> account = new HashMap<>();
        account.put("uid", id);
        account.put("openid", "open-" + id);
        account.put("unionid", "union-" + id);
        account.put("name", name);
        UMShareAPI.accounts.put(platform, account);
    }

    @Test
    public void guestAndWeChatSignInKeepTheImToken() throws Exception {
        CoveerServer server = AppHost.server();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        LoginIdentity login = loginScreen();
        tapItem(login, 1);
        assertEquals(login.getString(R.string.wx_not_install), ShadowToast.getTextOfLatestToast());

        String id = "wx" + System.nanoTime();
        platformApp(SHARE_MEDIA.WEIXIN, "com.tencent.mm", id, "Wei");
        tapItem(login, 1);
        assertTrue(AppHost.waitFor(login::isFinishing));
        assertEquals(Activity.RESULT_OK, shadowOf(login).getResultCode());
        Store.User u = server.store.users.get(user().getInt("userId", 0));
        assertEquals("union-" + id, u.socials.get("2"));
        assertEquals("Wei", user().getString("nickName", ""));
        assertEquals(u.imToken, user().getString("IMToken", ""));

        // signed out, the same WeChat account signs in as the same user; then a guest signs up
        user().edit().clear().commit();
        login = loginScreen();
        tapItem(login, 1);
        assertTrue(AppHost.waitFor(() -> user().getInt("userId", 0) == u.id));
        user().edit().clear().commit();
        login = loginScreen();
        tapItem(login, 4);
        assertTrue(AppHost.waitFor(() -> user().getInt("userId", 0) != 0));
        Store.User guest = server.store.users.get(user().getInt("userId", 0));
        assertEquals(4, guest.status);
        assertEquals(guest.imToken, user().getString("IMToken", ""));
        UMShareAPI.accounts.clear();
    }

    /** Signs the user in on the login screen of a start with nobody signed in; returns the home screen. */
    public static HomeActivity signedIn(Store.User u) throws IOException {
        user().edit().clear().commit();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        HomeActivity home = AppHost.start(new Intent(RuntimeEnvironment.getApplication(), HomeActivity.class));
        LoginIdentity login = AppHost.next(home);
        tapItem(login, 2);
        submit(login, u.email, u.password, R.id.login_in);
        assertTrue(AppHost.waitFor(login::isFinishing));
        return home;
    }

    /** The "Me" screen of the user, signed in, from the home screen's bottom bar. */
    public static MyStoryActivity me(Store.User u) throws IOException {
        HomeActivity home = signedIn(u);
        home.findViewById(R.id.click_me).performClick();
        return AppHost.next(home);
    }

    static Store.User newUser() throws IOException {
        return AppHost.server().store.addUser("u" + System.nanoTime() + "@example.com", "", "secret1", "US", 1);
    }

    /** Opens the settings list of "Me" and taps one of its entries. */
    static void setting(MyStoryActivity me, int id) {
        me.findViewById(R.id.set_phone).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id).performClick();
    }

    @Test
    public void signOutCancelAccountAndSignedInElsewhere() throws Exception {
        CoveerServer server = AppHost.server();
        Store.User u = newUser();
        MyStoryActivity me = me(u);
        setting(me, R.id.login_out);
        ShadowActivity.IntentForResult out = shadowOf(me).getNextStartedActivityForResult();
        Activity box = AppHost.start(out.intent);
        box.findViewById(R.id.sure_login_out).performClick();
        assertTrue(box.isFinishing());
        assertEquals(0, user().getInt("userId", -1));
        shadowOf(me).receiveResult(out.intent, shadowOf(box).getResultCode(), null);
        assertTrue(me.isFinishing());

        // cancel the account
        me = me(u);
        setting(me, R.id.cancel_account);
        ShadowDialog.getLatestDialog().findViewById(R.id.button2_bg2).performClick();
        assertTrue(AppHost.waitFor(me::isFinishing));
        assertEquals(0, user().getInt("userId", 0));
        assertFalse(server.store.users.containsKey(u.id));

        // signed in on another device: the next call that needs the session signs this one out
        Store.User v = newUser();
        v.rights = "USER_SetInviter";
        me = me(v);
        v.sessionFlag = "another device";
        setting(me, R.id.set_invite_type8);
        View invite = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ((TextView) invite.findViewById(R.id.edit_code)).setText("ALICE1");
        invite.findViewById(R.id.open_button).performClick();
        assertTrue(AppHost.waitFor(() -> user().getInt("userId", -1) == 0));
        assertEquals(0, v.refUserId);
        assertTrue(shadowOf(me).getNextStartedActivity().getComponent().getClassName().endsWith("UnityPlayerActivity"));
    }
}
