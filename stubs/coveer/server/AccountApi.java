/*
 * Part of the stand-in for the app's REST server (the real one can't be had): the calls for
 * sign-in, profiles, invite codes, red packets, the wallet. One public method per call, named as the call.
 */
package coveer.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import javax.imageio.ImageIO;

public class AccountApi {
    /** The red packet of an invite (type 7 from BaseActivity, 8 from "Me") and of any other kind. */
    static final double INVITE_RED_PACKET = 5, RED_PACKET = 1;

    private final Api api;
    private final Store store;
    private final Random random = new Random();

    AccountApi(Api api) {
        this.api = api;
        this.store = api.store;
    }

    private static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    private Store.User userByPhone(String phone) {
        for (Store.User u : store.users.values()) {
            if (!phone.equals("") && u.phone.equals(phone)) {
                return u;
            }
        }
        return null;
    }

    /** The user of the request's userId when the session flag it sends is that user's, else null. */
    private Store.User sessionUser(Request r) {
        Store.User u = store.users.get(r.num("userId"));
        return u != null && u.sessionFlag.equals(r.str("sessionFlag")) ? u : null;
    }

    private static JsonObject code(String code, String msg) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        return o;
    }

    private JsonObject loggedIn(Store.User u, String sessionFlag, String key) {
        u.sessionFlag = sessionFlag;
        JsonObject o = Api.result(true, null);
        o.add(key, api.loginUser(u));
        return o;
    }

    // ---- sign-in by phone and by a social account

    public JsonObject signPhone(Request r) {
        JsonObject body = r.json();
        String phone = str(body, "Phone");
        if (userByPhone(phone) != null) {
            return Api.result(false, "This phone number has been registered already");
        }
        store.addUser("", phone, str(body, "Password"), str(body, "Country"), 1);
        return Api.result(true, null);
    }

    public JsonObject loginPhone(Request r) {
        JsonObject body = r.json();
        Store.User u = userByPhone(str(body, "Phone"));
        if (u == null) {
            return Api.result(false, "User is not found");
        }
        if (!u.password.equals(str(body, "Password"))) {
            return Api.result(false, "Invalid Phone or Password");
        }
        return loggedIn(u, str(body, "SessionFlag"), "user");
    }

    /** The id that a platform gives one account: its union id, else its open id, else its uid. */
    private static String socialKey(JsonObject body) {
        for (String key : new String[]{"UnionId", "OpenId", "SocialId"}) {
            if (!str(body, key).equals("")) {
                return str(body, key);
            }
        }
        return "";
    }

    private Store.User userBySocial(String type, String key) {
        for (Store.User u : store.users.values()) {
            if (!key.equals("") && key.equals(u.socials.get(type))) {
                return u;
            }
        }
        return null;
    }

    /** Signs in with a platform account, signing it up first the first time (IsNewUser 1). */
    public JsonObject loginSocial(Request r) {
        JsonObject body = r.json();
        String type = str(body, "Type");
        Store.User u = userBySocial(type, socialKey(body));
        int isNew = 0;
        if (u == null) {
            u = store.addUser("", "", "", str(body, "Country"), 1);
            u.nickname = str(body, "DisplayName");
            u.socials.put(type, socialKey(body));
            isNew = 1;
        }
        JsonObject o = loggedIn(u, str(body, "SessionFlag"), "User");
        o.addProperty("IsNewUser", isNew);
        return o;
    }

    public JsonObject bindSocial(Request r) {
        JsonObject body = r.json();
        Store.User u = store.users.get(body.has("UserId") ? body.get("UserId").getAsInt() : 0);
        String type = str(body, "Type");
        Store.User owner = userBySocial(type, socialKey(body));
        if (u == null || socialKey(body).equals("") || (owner != null && owner != u)) {
            return Api.result(false, "Add social info failed");
        }
        u.socials.put(type, socialKey(body));
        if (u.status == 4) {
            u.status = 1;
        }
        JsonObject o = Api.result(true, null);
        o.addProperty("userStatus", u.status);
        return o;
    }

    // ---- phone binding, account removal

    /** Sends a verification code to the phone: here the code is kept and returned, as the app expects. */
    public JsonObject sendMsm(Request r) {
        String phone = r.str("Phone");
        if (phone.equals("")) {
            return Api.result(false, "Phone is empty");
        }
        String code = String.format(Locale.US, "%06d", random.nextInt(1000000));
        store.smsCodes.put(phone, code);
        JsonObject o = Api.result(true, null);
        o.addProperty("verifyCode", code);
        return o;
    }

    public JsonObject setUserInfo(Request r) {
        Store.User u = store.users.get(r.num("userId"));
        String phone = r.str("phone");
        Store.User owner = userByPhone(phone);
        JsonObject o = Api.result(false, null);
        if (u == null || !store.smsCodes.containsKey(phone)) {
            o.addProperty("error", "No verification code was sent to this phone number.");
        } else if (owner != null && owner != u) {
            o.addProperty("error", "The phone number has been bound to another user already.");
        } else {
            u.phone = phone;
            o = Api.result(true, null);
        }
        return o;
    }

    /** Cancels the account: the user goes, and the stories become deleted ones. */
    public JsonObject delUser(Request r) {
        Store.User u = sessionUser(r);
        JsonObject o = Api.result(u != null, null);
        if (u == null) {
            o.addProperty("code", 3);
            return o;
        }
        store.users.remove(u.id);
        for (Store.Story s : store.stories.values()) {
            if (s.userId == u.id) {
                s.type = -Math.abs(s.type);
            }
        }
        o.addProperty("userStatus", u.status);
        return o;
    }

    // ---- profiles

    public JsonObject getUserInfo(Request r) {
        Store.User u = store.users.get(r.num("userId"));
        if (u == null) {
            return Api.result(false, "User is not found");
        }
        JsonObject o = api.userBean(u);
        o.addProperty("ProfileBackgroundUrl", api.url(u.cover));
        o.addProperty("Balance", u.balance);
        o.addProperty("BalanceWithdrawReadyAmount", String.valueOf(u.balance));
        o.addProperty("AlipayAccount", u.alipayAccount);
        o.addProperty("AlipayRealname", u.alipayRealname);
        o.addProperty("Rights", u.rights);
        o.addProperty("Phone", u.phone);
        o.addProperty("Status", u.status);
        o.addProperty("RefUserId", String.valueOf(u.refUserId));
        o.addProperty("InviteCode", u.inviteCode);
        JsonArray binds = new JsonArray();
        for (String type : u.socials.keySet()) {
            JsonObject b = new JsonObject();
            b.addProperty("Type", type);
            binds.add(b);
        }
        o.add("SocialBinds", binds);
        return o;
    }

    /** A page of a user's stories as the viewer (userId) may see them, and how the two stand. */
    public JsonObject getOtherInfo(Request r) {
        int target = r.num("targetId");
        int viewer = r.num("userId");
        List<Store.Story> list = new ArrayList<>();
        for (Store.Story s : store.stories.values()) {
            if (s.userId == target && s.type >= 0 && (s.privacy != 1 || viewer == target || store.friends(viewer, target))) {
                list.add(s);
            }
        }
        list.sort((a, b) -> Long.compare(b.created, a.created));
        JsonArray stories = new JsonArray();
        for (Store.Story s : Api.page(list, r.num("page", 1), r.num("pageSize", 15))) {
            stories.add(api.story(s, viewer));
        }
        JsonObject o = new JsonObject();
        o.addProperty("total", String.valueOf(list.size()));
        o.addProperty("totalIncomeHigh", "0");
        o.addProperty("totalIncomeLow", "0");
        o.addProperty("isSubscribed", store.following(viewer).contains(target) ? "1" : "0");
        o.addProperty("gender", "0");
        o.addProperty("loveStatus", "0");
        o.addProperty("address", "");
        o.addProperty("introduce", "");
        o.addProperty("friendStatus", api.friendStatus(viewer, target));
        o.add("stories", stories);
        return o;
    }

    public JsonObject changeName(Request r) {
        Store.User u = store.users.get(r.num("targetId"));
        if (u == null || r.num("userId") != u.id || r.str("nickname").equals("")) {
            return Api.result(false, "The name was not changed");
        }
        u.nickname = r.str("nickname");
        return Api.result(true, null);
    }

    /** Keeps the picture sent in the part named field ("avatar" or "cover") as the user's; answers its url. */
    private JsonObject keepPicture(Request r, String field) {
        Store.User u = store.users.get(r.num("userId"));
        byte[] data = r.files.get(field);
        if (u == null || data == null || data.length == 0) {
            return Api.result(false, "No picture");
        }
        String name = field + "-" + u.id + "-" + store.nextId.getAndIncrement() + ".jpg";
        store.media.put(name, data);
        if (field.equals("avatar")) {
            u.avatar = name;
        } else {
            u.cover = name;
        }
        JsonObject o = Api.result(true, null);
        o.addProperty("url", api.url(name));
        return o;
    }

    public JsonObject uploadAvatar(Request r) {
        return keepPicture(r, "avatar");
    }

    public JsonObject uploadCover(Request r) {
        return keepPicture(r, "cover");
    }

    // ---- invite codes and red packets

    public JsonObject setInviteCode(Request r) {
        Store.User u = store.users.get(r.num("userId"));
        String code = r.str("inviteCode");
        JsonObject o = Api.result(false, null);
        if (u == null || code.equals("")) {
            o.addProperty("error", "User is not found");
            return o;
        }
        for (Store.User other : store.users.values()) {
            if (other != u && other.inviteCode.equalsIgnoreCase(code)) {
                o.addProperty("error", "This invite code is used by another user already.");
                return o;
            }
        }
        u.inviteCode = code;
        o = Api.result(true, null);
        o.addProperty("inviteCode", code);
        return o;
    }

    /** The user names the one who invited them, once; the inviter gets a red packet for it. */
    public JsonObject saveInviterInfo(Request r) {
        Store.User u = sessionUser(r);
        JsonObject o = Api.result(false, null);
        if (u == null) {
            o.addProperty("code", 3);
            return o;
        }
        Store.User inviter = null;
        for (Store.User other : store.users.values()) {
            if (other != u && other.inviteCode.equalsIgnoreCase(r.str("inviteCode"))) {
                inviter = other;
            }
        }
        if (inviter == null || u.refUserId != 0) {
            o.addProperty("code", 1);
            o.addProperty("error", inviter == null ? "No user has this invite code." : "The inviter is set already.");
            return o;
        }
        u.refUserId = inviter.id;
        pay(inviter, INVITE_RED_PACKET, 19, "Invited " + u.id).inviteeId = u.id;
        return Api.result(true, null);
    }

    public JsonObject getInvitees(Request r) {
        int userId = r.num("userId");
        List<Store.User> list = new ArrayList<>();
        for (Store.User u : store.users.values()) {
            if (u.refUserId == userId) {
                list.add(u);
            }
        }
        JsonArray users = new JsonArray();
        for (Store.User u : Api.page(list, r.num("page", 1), r.num("pagesize", 15))) {
            users.add(api.userBean(u));
        }
        JsonObject o = new JsonObject();
        o.addProperty("count", String.valueOf(list.size()));
        o.add("users", users);
        return o;
    }

    Store.Transaction pay(Store.User u, double amount, int type, String body) {
        Store.Transaction t = new Store.Transaction();
        t.id = store.nextId.getAndIncrement();
        t.userId = u.id;
        t.type = type;
        t.amount = amount;
        t.before = u.balance;
        u.balance += amount;
        t.after = u.balance;
        t.body = body;
        store.transactions.add(t);
        return t;
    }

    /** A red packet: once per user, type and story; an invite's (7, 8) only to a user who was invited. */
    public JsonObject reward(Request r) {
        Store.User u = store.users.get(r.num("userId"));
        int type = r.num("type");
        boolean invite = type == 7 || type == 8;
        String key = (invite ? "invite" : type + "/" + r.num("storyId") + "/" + r.str("chatPeerId"));
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        if (u == null || (invite && u.refUserId == 0) || u.rewards.contains(key)) {
            o.addProperty("status", 0);
            o.addProperty("amount", 0);
            return o;
        }
        u.rewards.add(key);
        double amount = invite ? INVITE_RED_PACKET : RED_PACKET;
        Store.Transaction t = pay(u, amount, 10, invite ? "Invite red packet" : "Red packet");
        o.addProperty("status", 1);
        o.addProperty("code", 0);
        o.addProperty("amount", amount);
        o.addProperty("note", t.body);
        o.addProperty("term", Api.date(t.created + EXPIRY));
        return o;
    }

    // ---- wallet

    /** How long a red packet stays in the money notes as available. */
    static final long EXPIRY = 30L * 24 * 3600 * 1000;

    public JsonObject getBalanceInfo(Request r) {
        Store.User u = store.users.get(r.num("userId"));
        double balance = u == null ? 0 : u.balance;
        JsonObject o = new JsonObject();
        o.addProperty("withdrawableAmount", String.valueOf(Math.round(balance * 100)));
        o.addProperty("WithdrawTicketAmount", String.valueOf(balance));
        o.addProperty("DiamondTicketAmount", String.valueOf(balance));
        return o;
    }

    public JsonObject setAccount(Request r) {
        Store.User u = sessionUser(r);
        if (u == null) {
            JsonObject o = Api.result(false, "Please log in again");
            o.addProperty("code", 3);
            return o;
        }
        if (r.str("account").equals("") || r.str("realname").equals("")) {
            return Api.result(false, "Account and name are needed");
        }
        u.alipayAccount = r.str("account");
        u.alipayRealname = r.str("realname");
        return Api.result(true, null);
    }

    /** Lowers the balance by the amount asked; code "0" when done, else "3" (session) or "4004". */
    private JsonObject withdraw(Request r, String to) {
        Store.User u = sessionUser(r);
        if (u == null) {
            return code("3", "Please log in again");
        }
        double money;
        try {
            money = Double.parseDouble(r.str("money"));
        } catch (NumberFormatException e) {
            return code("4004", "The amount is not a number");
        }
        if (money <= 0 || money > u.balance) {
            return code("4004", "The balance is not enough");
        }
        pay(u, -money, 24, "Withdrawal to " + to);
        return code("0", "ok");
    }

    public JsonObject withdrawAli(Request r) {
        Store.User u = store.users.get(r.num("userId"));
        if (u != null && (u.alipayAccount.equals("") || !u.alipayAccount.equals(r.str("account")))) {
            return code("4004", "The Alipay account is not set");
        }
        return withdraw(r, "Alipay " + r.str("account"));
    }

    /** The money goes out as a WeChat QR code that the user scans; data is that picture. */
    public JsonObject withdrawWx(Request r) throws WriterException, IOException {
        JsonObject o = withdraw(r, "WeChat");
        if (o.get("code").getAsString().equals("0")) {
            Store.Transaction t = store.transactions.get(store.transactions.size() - 1);
            BitMatrix matrix = new QRCodeWriter().encode("wxp://withdraw/" + t.id + "?amount=" + (-t.amount),
                    BarcodeFormat.QR_CODE, 256, 256);
            BufferedImage image = new BufferedImage(256, 256, BufferedImage.TYPE_INT_RGB);
            for (int y = 0; y < 256; y++) {
                for (int x = 0; x < 256; x++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0 : 0xffffff);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            String name = "withdraw-" + t.id + ".png";
            store.media.put(name, png.toByteArray());
            o.addProperty("data", api.url(name));
        }
        return o;
    }

    private List<Store.Transaction> transactions(int userId, int sign) {
        List<Store.Transaction> list = new ArrayList<>();
        for (Store.Transaction t : store.transactions) {
            if (t.userId == userId && (sign == 0 || Math.signum(t.amount) == sign)) {
                list.add(0, t);
            }
        }
        return list;
    }

    private static String amount(double a) {
        return String.format(Locale.US, "%.2f", Math.abs(a));
    }

    public JsonObject getTransaction(Request r) {
        List<Store.Transaction> list = transactions(r.num("userId"), 0);
        JsonArray out = new JsonArray();
        for (Store.Transaction t : Api.page(list, r.num("page", 1), r.num("pagesize", 10))) {
            Store.User u = store.users.get(t.userId);
            Store.User invitee = store.users.get(t.inviteeId);
            JsonObject o = new JsonObject();
            o.addProperty("TransactionId", String.valueOf(t.id));
            o.addProperty("GiverUserId", "0");
            o.addProperty("GiverUserNickname", "Coveer");
            o.addProperty("ReceiverUserId", String.valueOf(t.amount > 0 ? t.userId : 0));
            o.addProperty("ReceiverUserNickname", t.amount > 0 && u != null ? u.nickname : "");
            o.addProperty("Amount", amount(t.amount));
            o.addProperty("Subject", t.body);
            o.addProperty("Body", t.body);
            o.addProperty("Type", String.valueOf(t.type));
            o.addProperty("BeforeBalance", amount(t.before));
            o.addProperty("AfterBalance", amount(t.after));
            o.addProperty("ParentId", "0");
            o.addProperty("StoryId", "0");
            o.addProperty("StoryTitle", "");
            o.addProperty("InviteeUserId", String.valueOf(t.inviteeId));
            o.addProperty("InviteeNickname", invitee == null ? "" : invitee.nickname);
            o.addProperty("CommentId", "0");
            o.addProperty("CommentBody", "");
            o.addProperty("CreatedDate", Api.date(t.created));
            o.addProperty("TicketType", "0");
            o.addProperty("TicketStatus", "0");
            o.addProperty("TicketExpireDate", "");
            o.addProperty("Status", "1");
            o.addProperty("StatusNote", "");
            out.add(o);
        }
        JsonObject o = new JsonObject();
        o.addProperty("success", 1);
        o.addProperty("total", String.valueOf(list.size()));
        o.add("transactions", out);
        return o;
    }

    /** The red packets (sign 1) or the withdrawals (sign -1) of a user, as the wallet's notes. */
    private JsonObject notes(Request r, int sign) {
        List<Store.Transaction> list = transactions(r.num("userId"), sign);
        JsonArray tickets = new JsonArray();
        for (Store.Transaction t : Api.page(list, r.num("page", 1), r.num("pageSize", 10))) {
            JsonObject o = new JsonObject();
            o.addProperty("Id", String.valueOf(t.id));
            o.addProperty("UserId", String.valueOf(t.userId));
            o.addProperty("TotalAmount", amount(t.amount));
            o.addProperty("AvailableAmount", sign > 0 ? amount(t.amount) : "0.00");
            o.addProperty("Body", t.body);
            o.addProperty("Subject", t.body);
            boolean expired = System.currentTimeMillis() > t.created + EXPIRY;
            o.addProperty("Status", sign > 0 && !expired ? "1" : "3");
            o.addProperty("ExpireTime", Api.date(t.created + EXPIRY));
            tickets.add(o);
        }
        JsonObject data = new JsonObject();
        data.addProperty("TotalCount", String.valueOf(list.size()));
        data.add("DiamondTicket", tickets);
        JsonObject o = code("0", "ok");
        o.add("data", data);
        return o;
    }

    public JsonObject getMoneyNotes(Request r) {
        return notes(r, 1);
    }

    public JsonObject getWithdrawNotesNotes(Request r) {
        return notes(r, -1);
    }

    /** The credits mall: a page for this user with the credits (whole yuan of the balance) to spend. */
    public JsonObject getMallUrl(Request r) {
        Store.User u = store.users.get(r.num("uid"));
        if (u == null) {
            return Api.result(false, "User is not found");
        }
        String page = "<html><body><h1>Coveer credits mall</h1><p>" + u.nickname + ": "
                + (int) u.balance + " credits</p></body></html>";
        String name = "mall-" + u.id + ".html";
        store.media.put(name, page.getBytes(StandardCharsets.UTF_8));
        JsonObject o = Api.result(true, null);
        o.addProperty("url", api.url(name));
        return o;
    }
}
