package com.zenvatec.coveer;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zenvatec.coveer.friendme.ui.MyStoryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import coveer.server.CoveerServer;
import coveer.server.Store;

import static com.zenvatec.coveer.SignInTest.me;
import static com.zenvatec.coveer.SignInTest.newUser;
import static com.zenvatec.coveer.SignInTest.setting;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Invite codes and their red packets; the wallet. */
@RunWith(RobolectricTestRunner.class)
public class InviteWalletTest {
    static View latestPopup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void inviteCodeRedPacketAndInvitees() throws Exception {
        CoveerServer server = AppHost.server();
        Store.User ivy = newUser();
        Store.User v = newUser();
        v.nickname = "Vic";
        v.rights = "USER_SetInviter";

        // Vic enters Ivy's code in "Me" and opens the red packet
        MyStoryActivity me = me(v);
        setting(me, R.id.set_invite_type8);
        ((TextView) latestPopup().findViewById(R.id.edit_code)).setText(ivy.inviteCode);
        latestPopup().findViewById(R.id.open_button).performClick();
        TextView amount = latestPopup().findViewById(R.id.amount_text);
        assertTrue(AppHost.waitFor(() -> amount.getVisibility() == View.VISIBLE));
        assertEquals(me.getString(R.string.get) + " 5 " + me.getString(R.string.yuan), amount.getText().toString());
        assertEquals(ivy.id, v.refUserId);
        assertEquals(5.0, v.balance, 0);
        assertEquals(5.0, ivy.balance, 0);

        // Ivy's invite screen: the code, the note lines, a new code, the link, the invitees
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        me = me(ivy);
        setting(me, R.id.invite_friend_btn);
        InviteCodeActivity invite = AppHost.next(me);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(invite).containsAll(java.util.Arrays.asList("Invite a friend with your code", ivy.inviteCode))));
        invite.findViewById(R.id.change_invitecode).performClick();
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_introduce_input)).setText("ALICE1");
        ShadowDialog.getLatestDialog().findViewById(R.id.button2_bg2).performClick();
        assertTrue(AppHost.waitFor(() -> "This invite code is used by another user already.".equals(ShadowToast.getTextOfLatestToast())));
        String code = "IVY" + ivy.id;
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_introduce_input)).setText(code);
        ShadowDialog.getLatestDialog().findViewById(R.id.button2_bg2).performClick();
        assertTrue(AppHost.waitFor(() -> AppHost.texts(invite).contains(code)));
        assertEquals(code, ivy.inviteCode);

        SignInTest.installApp("com.twitter.android");
        invite.findViewById(R.id.share_twitter).performClick();
        Intent tweet = shadowOf(invite).getNextStartedActivity();
        assertTrue(tweet.getData().toString(), tweet.getData().getQueryParameter("text").endsWith("inviteCode=" + code + "&app=coveer"));
        // the tip reads as a sentence before its link
        assertTrue(tweet.getData().getQueryParameter("text").startsWith(invite.getString(R.string.invite_tip2).trim() + " http"));
        AppHost.show("invite", invite);

        invite.findViewById(R.id.iv_share_moreit).performClick();
        ListView menu = (ListView) latestPopup();
        menu.performItemClick(null, 0, 0);
        Activity invitees = AppHost.next(invite);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(invitees).contains("Vic")));
    }

    static String toast(Runnable tap) {
        ShadowToast.reset();
        tap.run();
        AppHost.waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void walletTabsAccountAndWithdrawals() throws Exception {
        CoveerServer server = AppHost.server();
        Store.User u = newUser();
        u.rights = "Money_Withdraw_Auto";
        Store.Transaction packet = new Store.Transaction();
        packet.id = server.store.nextId.getAndIncrement();
        packet.userId = u.id;
        packet.type = 10;
        packet.amount = 20;
        packet.after = 20;
        packet.body = "Red packet from a chat";
        server.store.transactions.add(packet);
        u.balance = 20;

        MyStoryActivity me = me(u);
        AppHost.waitFor(() -> me.getSharedPreferences("CoveerUser", 0).getBoolean("Money_Withdraw_Auto", false));
        assertTrue(AppHost.waitFor(() -> AppHost.texts(me).contains("Balance: 20 yuan")));
        AppHost.show("me", me);
        setting(me, R.id.get_transaction);
        Activity wallet = AppHost.next(me);
        String withdrawNotes = wallet.getString(R.string.total_withdraw_notes);
        // the transactions and the money notes each show the red packet; no withdrawals yet
        assertTrue(AppHost.waitFor(() -> AppHost.texts(wallet).contains("0" + withdrawNotes) && AppHost.texts(wallet).contains("+20")
                && AppHost.texts(wallet).stream().filter("Red packet from a chat"::equals).count() == 2));

        wallet.findViewById(R.id.tv_back_more).performClick();
        latestPopup().findViewById(R.id.withdraw_more).performClick();
        ShadowActivity.IntentForResult withdraw = shadowOf(wallet).getNextStartedActivityForResult();
        Activity page = AppHost.start(withdraw.intent);
        assertTrue(AppHost.waitFor(() -> AppHost.texts(page).toString().contains(page.getString(R.string.withdraw_money_sum) + 20)));
        // no account yet: the withdraw button opens the account page, which wants both fields
        page.findViewById(R.id.withdraw_btn).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.bind_account_page).getVisibility());
        assertEquals(page.getString(R.string.withdraw_account_toast), toast(() -> page.findViewById(R.id.upload_set_account).performClick()));
        ((TextView) page.findViewById(R.id.input_account)).setText("ali@example.com");
        ((TextView) page.findViewById(R.id.input_realname)).setText("Ann Lee");
        assertEquals(page.getString(R.string.set_account_success), toast(() -> page.findViewById(R.id.upload_set_account).performClick()));
        assertEquals("ali@example.com", u.alipayAccount);

        // an empty amount is refused; then 5 to Alipay and 3 to WeChat
        assertEquals(page.getString(R.string.withdraw_money_toast), toast(() -> page.findViewById(R.id.withdraw_btn).performClick()));
        ((TextView) page.findViewById(R.id.edit_pageW)).setText("5");
        assertEquals(page.getString(R.string.withdraw_sd), toast(() -> page.findViewById(R.id.withdraw_btn).performClick()));
        assertEquals(15.0, u.balance, 0);
        page.findViewById(R.id.select_wx).performClick();
        ((TextView) page.findViewById(R.id.edit_pageW)).setText("3");
        page.findViewById(R.id.withdraw_btn).performClick();
        assertTrue(AppHost.waitFor(() -> page.findViewById(R.id.weixin_qrcode_page).getVisibility() == View.VISIBLE));
        assertEquals(12.0, u.balance, 0);
        assertTrue(server.store.media.containsKey("withdraw-" + server.store.transactions.get(server.store.transactions.size() - 1).id + ".png"));

        // back in the wallet, the tabs show the withdrawals
        page.finish();
        shadowOf(wallet).receiveResult(withdraw.intent, Activity.RESULT_CANCELED, null);
        boolean shown = AppHost.waitFor(() -> AppHost.texts(wallet).containsAll(java.util.Arrays.asList("2" + withdrawNotes, "-5")));
        assertTrue(AppHost.texts(wallet).toString(), shown);
        AppHost.show("wallet", wallet);
    }
}
