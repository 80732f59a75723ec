/*
 * Wraps the endpoints declared in RetrofitRequest in static helpers: each one gets a request
 * proxy, starts the call at once with Call.enqueue, and delivers the outcome to the caller's
 * Callback. Most helpers forward a map of multipart RequestBody parts unchanged, while some take
 * plain ints and Strings or a single RequestBody, and several add fixed literal arguments the
 * caller cannot change. Every helper except withdrawAli and withdrawWX gets its proxy from
 * RetrofitManager.getInstance(); those two build their own Retrofit against
 * Dataschme.API_EXT_PATH. Helpers that return the Call let the caller cancel it, while the void
 * ones leave no handle to the request once it is sent.
 */
package com.zenvatec.coveer;

import android.util.ArrayMap;

import com.zenvatec.coveer.modetools.Dataschme;
import com.zenvatec.coveer.modetools.RetrofitManager;
import com.zenvatec.coveer.modetools.RetrofitRequest;
import com.zenvatec.coveer.topic.ChannelFirstAnalysis;

import java.io.File;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Has no fields, so the helpers share no data and calls from different threads do not interact
 * inside this class.
 */
public class RetrofitUtils {
    /**
     * Delegates to saveARApp, not to a method named like this helper. The same Call that was just
     * enqueued is returned, so the caller can cancel it or check isCanceled(). Because a Retrofit
     * Call runs only once, sending the request again needs clone(), not a second enqueue().
     */
    public static Call<ResponseBody> saveARmap(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        // A proxy is requested from the manager on every invocation, and this class caches nothing
        // between calls.
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        Call<ResponseBody> call = retrofitRequest.saveARApp(map);
        // enqueue returns at once and the request runs asynchronously, so the returned Call is
        // usually still in flight when the caller receives it.
        call.enqueue(callback);
        return call;
    }

    /**
     * Follows the same enqueue-then-return pattern as saveARmap, passing the map unchanged to
     * saveARItems.
     */
    public static Call<ResponseBody> saveARItems(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        Call<ResponseBody> call = retrofitRequest.saveARItems(map);
        call.enqueue(callback);
        return call;
    }

    /**
     * Returns the enqueued Call, so a caller that leaves a screen can cancel the pending read of
     * the map.
     */
    public static Call<ResponseBody> getARmap(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        Call<ResponseBody> call = retrofitRequest.getARmap(map);
        call.enqueue(callback);
        return call;
    }

    /**
     * Forwards the map to getARMapItems and returns the running Call for cancellation.
     */
    public static Call<ResponseBody> getARMapItems(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        Call<ResponseBody> call = retrofitRequest.getARMapItems(map);
        call.enqueue(callback);
        return call;
    }

    /**
     * Forwards to delARMapItems. The Call is returned, but cancelling it only stops the client
     * from waiting for the reply and does not undo a delete the server has already received.
     */
    public static Call<ResponseBody> delARMapItems(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        Call<ResponseBody> call = retrofitRequest.delARMapItems(map);
        call.enqueue(callback);
        return call;
    }

    /**
     * Forwards to updateARMapItem and returns the Call, like the other AR helpers.
     */
    public static Call<ResponseBody> updateARMapItem(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        Call<ResponseBody> call = retrofitRequest.updateARMapItem(map);
        call.enqueue(callback);
        return call;
    }

    /**
     * Forwards to getInvitees despite this helper's name. The Call is discarded after enqueue, so
     * callers cannot cancel it.
     */
    public static void requestInviteSuccess(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.getInvitees(map).enqueue(callback);
    }

    /**
     * Passes userId as its own argument ahead of the part map, and the request goes through
     * uploadCover.
     */
    public static void uploadBackgroundImage(int userId, Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.uploadCover(userId, map).enqueue(callback);
    }


    /**
     * Same shape as uploadBackgroundImage but routed to uploadAvatar, with userId separate from
     * the parts.
     */
    public static void uploadIcon(int userId, Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.uploadAvatar(userId, map).enqueue(callback);
    }


    /**
     * Forwards the map to saveInviterInfo.
     */
    public static void saveInvitor(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.saveInviterInfo(map).enqueue(callback);
    }


    /**
     * Sends the caller's map unchanged to search, with no extra parts added here.
     */
    public static void search(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.search(map).enqueue(callback);
    }


    public static void reward(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.reward(map).enqueue(callback);
    }

    /**
     * Forwards to getMember with the caller's map.
     */
    public static void getMember(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.getMember(map).enqueue(callback);
    }


    /**
     * Takes two ints instead of a map and adds a hard-coded lowercase string literal as the third
     * argument to getfriendsmutual2.
     */
    public static void getFriends(int userId, int follow, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.getfriendsmutual2(userId, follow, "coveer").enqueue(callback);
    }

    /**
     * Forwards the map to getNCfriends.
     */
    public static void getNCFriends(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.getNCfriends(map).enqueue(callback);
    }


    /**
     * The caller supplies only the id. The request body is built here, so callers cannot add
     * further parts.
     */
    public static void updateNotification(int id, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        // A fresh ArrayMap per call keeps concurrent invocations from sharing or overwriting each
        // other's parts.
        ArrayMap<String, RequestBody> map = new ArrayMap<>();
        // With a null media type, OkHttp encodes the string as UTF-8 and the part carries no
        // Content-Type of its own.
        RequestBody body = RequestBody.create(null, "coveer");
        // The key becomes the multipart part name, and this map holds only this one entry.
        map.put("app", body);
        retrofitRequest.updateNotification(id, map).enqueue(callback);
    }

    /**
     * The four ints are forwarded in the order given, followed by a fixed lowercase string literal
     * that callers cannot replace.
     */
    public static void loadNotification(int userId, int page, int limit, int filter, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.loadNotification(userId, page, limit, filter, "coveer").enqueue(callback);
    }


    /**
     * Forwards to addMembers with the caller's map.
     */
    public static void addChatMembers(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.addMembers(map).enqueue(callback);
    }



    /**
     * Sends the map to setUserInfo as is. Any field the caller leaves out is simply absent from
     * the request.
     */
    public static void setUserInfo(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.setUserInfo(map).enqueue(callback);
    }


    public static void saveMessage(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.saveMessage(map).enqueue(callback);
    }


    /**
     * Forwards to sendMsm.
     */
    public static void sendMsm(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.sendMsm(map).enqueue(callback);
    }


    /**
     * The token in the reply reaches the caller only through the callback; nothing is stored here.
     */
    public static void getIMToken(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.getIMToken(map).enqueue(callback);
    }


    /**
     * Forwards to LogEnter. The void return means the caller cannot cancel it.
     */
    public static void LogEnter(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.LogEnter(map).enqueue(callback);
    }


    /**
     * Counterpart of LogEnter, forwarding the map to LogExit.
     */
    public static void LogExit(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.LogExit(map).enqueue(callback);
    }


    /**
     * Forwards the map to getChatGroupList.
     */
    public static void getChatGroupList(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.getChatGroupList(map).enqueue(callback);
    }

    /**
     * Routes to follow2, with userId passed separately from the part map.
     */
    public static void addFriend(int userId, Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.follow2(userId, map).enqueue(callback);
    }


    /**
     * The image travels as a ready-made MultipartBody.Part next to the map. The caller builds the
     * part, including its name and content type.
     */
    public static void imageSearch(MultipartBody.Part img, Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.imageSearch(img, map).enqueue(callback);
    }


    /**
     * Forwards the map to uploadToken.
     */
    public static void uploadToken(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.uploadToken(map).enqueue(callback);
    }


    /**
     * Forwards the map to statisticData. The void return leaves no way to cancel it.
     */
    public static void statisticData(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.statisticData(map).enqueue(callback);
    }

    /**
     * One of the few helpers that returns its Call: getARItem is enqueued and then handed back for
     * cancellation.
     */
    public static Call<ResponseBody> getARItem(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        Call<ResponseBody> call = retrofitRequest.getARItem(map);
        call.enqueue(callback);
        return call;
    }

    /**
     * Adds a fixed string literal after userId and sends it to getUserInfo. That literal starts
     * with a capital letter, unlike the lowercase literal the other helpers pass.
     */
    public static void yourInfo(int userId, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.getUserInfo(userId,"Coveer").enqueue(callback);
    }


    /**
     * Forwards the map to getKingToken.
     */
    public static void getKingToken(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.getKingToken(map).enqueue(callback);
    }


    /**
     * Forwards the map to getTaskList.
     */
    public static void getTaskList(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.getTaskList(map).enqueue(callback);
    }


    /**
     * Forwards to changeGroupName; the new name must already be a part in the map.
     */
    public static void changeGroupName(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.changeGroupName(map).enqueue(callback);
    }


    /**
     * Forwards to changeGroupNickname.
     */
    public static void changeGroupNickname(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.changeGroupNickname(map).enqueue(callback);
    }


    /**
     * The local variable holds the Call from setNotification despite its name. It is enqueued and
     * then returned so the caller can cancel it.
     */
    public static Call<ResponseBody> setNotification(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        Call<ResponseBody> changeUserNickname = retrofitRequest.setNotification(map);
        changeUserNickname.enqueue(callback);
        return changeUserNickname;
    }



    /**
     * Routes to setgroupSetPrivacy.
     */
    public static void setGroupPrivacy(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.setgroupSetPrivacy(map).enqueue(callback);
    }



    /**
     * Forwards the map to getGroupInfo.
     */
    public static void getGroupInfo(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.getGroupInfo(map).enqueue(callback);
    }



    /**
     * Forwards to groupProcessJoinRequest. Whether the request is accepted or declined must be
     * encoded in the map by the caller.
     */
    public static void groupProcessJoinRequest(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.groupProcessJoinRequest(map).enqueue(callback);
    }


    /**
     * Forwards the map to getGroupMemberInfo.
     */
    public static void getGroupMemberInfo(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.getGroupMemberInfo(map).enqueue(callback);
    }

    /**
     * Fixed values 1 and 100 go in the two positions after userId, and a lowercase string literal
     * goes last. Callers choose only storyId, userId and type.
     */
    public static void getCommentList(int storyId, int userId, int type, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.getCommentList(storyId, userId, 1, 100, type, "coveer").enqueue(callback);
    }


    /**
     * Takes one whole RequestBody instead of a part map, so the caller must build the complete
     * body and its content type. Routed to sign.
     */
    public static void signEmail(RequestBody map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.sign(map).enqueue(callback);
    }

    /**
     * Same single-body form as signEmail, routed to signPhone.
     */
    public static void signPhone(RequestBody map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.signPhone(map).enqueue(callback);
    }

    /**
     * Sends one caller-built RequestBody to login.
     */
    public static void loginEmail(RequestBody map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.login(map).enqueue(callback);
    }

    /**
     * Forwards the map to delUser. The void return means it cannot be cancelled once sent.
     */
    public static void delUser(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.delUser(map).enqueue(callback);
    }

    /**
     * Forwards the map to sendReview.
     */
    public static void sendReview(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.sendReview(map).enqueue(callback);
    }

    /**
     * Forwards the map to ReviewProcess.
     */
    public static void ReviewProcess(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.ReviewProcess(map).enqueue(callback);
    }

    /**
     * Takes a single RequestBody, like the other login and sign helpers.
     */
    public static void loginPhone(RequestBody map, Callback<ResponseBody> callback) {//phone login
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.loginPhone(map).enqueue(callback);
    }

    /**
     * Sends one caller-built RequestBody to loginSocial.
     */
    public static void loginSocial(RequestBody map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.loginSocial(map).enqueue(callback);
    }

    /**
     * Sends one caller-built RequestBody to bindSocial.
     */
    public static void bindSocial(RequestBody map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.bindSocial(map).enqueue(callback);
    }

    /**
     * Returns the enqueued Call, so an upload can be cancelled while it is still in progress.
     */
    public static Call<ResponseBody> uploadStory(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        Call<ResponseBody> call = retrofitRequest.uploadStory(map);
        call.enqueue(callback);
        return call;
    }

    /**
     * Forwards the map to reportStory.
     */
    public static void reportStory(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.reportStory(map).enqueue(callback);
    }

    /**
     * Forwards to getAnnouncements (plural), not to a method with this helper's exact name.
     */
    public static void getAnnouncement(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.getAnnouncements(map).enqueue(callback);
    }

    /**
     * Does not use RetrofitManager: a separate Retrofit instance is built on every invocation.
     */
    public static void withdrawAli(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        // Retrofit requires a base URL whose path ends in a slash, and on Android File.separator
        // is "/". A Gson converter is installed, and because no client is set, Retrofit creates a
        // default OkHttpClient for this instance.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Dataschme.API_EXT_PATH + File.separator)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The proxy comes from the local instance, so the request goes to the API_EXT_PATH base
        // URL.
        RetrofitRequest retrofitRequest = retrofit.create(RetrofitRequest.class);
        retrofitRequest.withdrawAli(map).enqueue(callback);
    }

    /**
     * Builds its own Retrofit in the same way as withdrawAli, then calls withdrawWx.
     */
    public static void withdrawWX(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Dataschme.API_EXT_PATH + File.separator)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // The proxy comes from the local instance built above, not from RetrofitManager.
        RetrofitRequest retrofitRequest = retrofit.create(RetrofitRequest.class);
        retrofitRequest.withdrawWx(map).enqueue(callback);
    }

    /**
     * Forwards the map to dragSort; the caller's map must already carry the new ordering.
     */
    public static void dragSort(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.dragSort(map).enqueue(callback);
    }

    /**
     * Calls the interface's removeStory. The helper named removeStory in this class calls
     * deleteStory instead, so the two are not interchangeable.
     */
    public static void removeChannelStory(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.removeStory(map).enqueue(callback);
    }

    /**
     * Forwards the map to saveSet.
     */
    public static void saveSet(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.saveSet(map).enqueue(callback);
    }

    /**
     * Forwards the map to setPrivacy. The group variant of this call is setGroupPrivacy.
     */
    public static void setPrivacy(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.setPrivacy(map).enqueue(callback);
    }

    /**
     * Forwards the map to storyToSet.
     */
    public static void storyToSet(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.storyToSet(map).enqueue(callback);
    }

    /**
     * Forwards the map to getMySet.
     */
    public static void getMySet(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.getMySet(map).enqueue(callback);
    }

    /**
     * All String arguments, tokens included, are forwarded without null checks or trimming.
     */
    public static void getStories(int categoryId, int menuId, int sort, int page, int pageSize, String app, String userId, String deviceToken, String primaryToken, String randomStr, String extra, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        // "ANDROID" is always inserted between app and userId. Callers pass every other
        // argument in the order of this method's parameters, which differs from the interface call
        // only by that added literal.
        retrofitRequest.getStories(categoryId, menuId, sort, page, pageSize, app, "ANDROID", userId, deviceToken, primaryToken, randomStr, extra).enqueue(callback);
    }

    /**
     * Forwards the map to setInviteCode.
     */
    public static void setInviteCode(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.setInviteCode(map).enqueue(callback);
    }

    /**
     * Sends id separately from the map and goes through deleteStory.
     */
    public static void removeStory(int id, Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.deleteStory(id, map).enqueue(callback);
    }

    /**
     * app is passed through as given.
     */
    public static void getAStory(int userId, int storyId, int from, String app, Callback<ResponseBody> callback) {
        // A new proxy is created for each fetch, as in the other helpers.
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.getAStory(userId, storyId, from, app).enqueue(callback);
    }

    /**
     * Forwards the map to buyAStory. The void return means a purchase request cannot be cancelled
     * from here.
     */
    public static void buyAStory(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.buyAStory(map).enqueue(callback);
    }

    /**
     * Forwards the map to syscInfo.
     */
    public static void syscInfo(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.syscInfo(map).enqueue(callback);
    }

    /**
     * Passes id separately from the map to removeComment.
     */
    public static void removeComment(int id, Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.removeComment(id, map).enqueue(callback);
    }

    /**
     * Routes to follow with all five values in the order given; keyword is passed as is, even when
     * null or empty.
     */
    public static void getFollower(int userId, int mode, int method, int index, String keyword, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.follow(userId, mode, method, index, keyword).enqueue(callback);
    }


    /**
     * Forwards id and map to commetLike.
     */
    public static void commetLike(int id, Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.commetLike(id, map).enqueue(callback);
    }


    /**
     * Takes a single RequestBody instead of a map, with id, user_id and vendor as separate
     * arguments.
     */
    public static void like(int id, int user_id, String vendor, RequestBody map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.like(id, user_id, vendor, map).enqueue(callback);
    }


    /**
     * Forwards id and map to commet.
     */
    public static void commet(int id, Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.commet(id, map).enqueue(callback);
    }


    /**
     * Forwards the map to savaShare.
     */
    public static void savaShare(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.savaShare(map).enqueue(callback);
    }


    /**
     * Forwards the map to viewStoryAll.
     */
    public static void viewStoryAll(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.viewStoryAll(map).enqueue(callback);
    }

    /**
     * Passes both ids and the comment string separately from the part map to changeName.
     */
    public static void changeName(int user_id, int follower_id, String comment, Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.changeName(user_id, follower_id, comment, map).enqueue(callback);
    }


    /**
     * acc_token and status are forwarded as separate arguments together with the paging values
     * pager and limit.
     */
    public static void getOtherInfo(int userID, int owner_id, int pager, int limit, String acc_token, int status, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.getOtherInfo(userID, owner_id, pager, limit, acc_token, status).enqueue(callback);
    }


    /**
     * Unlike most helpers, the callback is typed as SearchData, so the proxy's converter parses
     * the reply before the callback receives it.
     */
    public static void searchStory(Map<String, RequestBody> map, Callback<SearchData> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.searchStory(map).enqueue(callback);
    }


    /**
     * Forwards the map to joinChat.
     */
    public static void joinChat(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.joinChat(map).enqueue(callback);
    }


    /**
     * Adds a lowercase string literal after the three caller Strings and calls getChannel.
     */
    public static void getMainTopic(String userId, String mode, String language, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.getChannel(userId, mode, language, "coveer").enqueue(callback);
    }

    /**
     * The callback is typed as ChannelFirstAnalysis, so the reply reaches the caller already
     * converted rather than as a ResponseBody.
     */
    public static void getTopicItem(int page, int pageSize, String userId, String categoryId, String language, Callback<ChannelFirstAnalysis> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        // Concatenating with "" does not change a String, but a null userId becomes the
        // four-character text "null" instead of being left out. The "2" and "coveer" values are
        // fixed and callers cannot override them.
        retrofitRequest.getChannelMode2(page, pageSize, "" + userId, "2", categoryId, language, "coveer").enqueue(callback);
    }


    /**
     * Routes to addTopic.
     */
    public static void createTopic(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.addTopic(map).enqueue(callback);
    }


    /**
     * Forwards the map to getChannelDetails.
     */
    public static void getChannelDetails(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.getChannelDetails(map).enqueue(callback);
    }


    /**
     * Sends userId as a separate String argument next to the part map to searchTopic.
     */
    public static void searchTopic(String userId, Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.searchTopic(userId, map).enqueue(callback);
    }


    /**
     * Forwards the map to getTransaction.
     */
    public static void getTransaction(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.getTransaction(map).enqueue(callback);
    }

    /**
     * Forwards the map to getMoneyNotes.
     */
    public static void getMoneyNotes(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.getMoneyNotes(map).enqueue(callback);
    }


    /**
     * Forwards the map to getWithdrawNotesNotes.
     */
    public static void getWithdrawNotesNotes(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.getWithdrawNotesNotes(map).enqueue(callback);
    }


    /**
     * Forwards the map to setAccount. Unlike the withdraw helpers, it uses the RetrofitManager
     * proxy.
     */
    public static void setAccount(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.setAccount(map).enqueue(callback);
    }

    /**
     * Forwards the map to getBalanceInfo.
     */
    public static void getBalanceInfo(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.getBalanceInfo(map).enqueue(callback);
    }

    /**
     * Forwards the map to getSessionStatus.
     */
    public static void getSessionStatus(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.getSessionStatus(map).enqueue(callback);
    }

    /**
     * Forwards the map to getARObjCats.
     */
    public static void getARObjCats(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.getARObjCats(map).enqueue(callback);
    }

    /**
     * Forwards the map to getMallUrl; the URL in the reply reaches the caller only through the
     * callback.
     */
    public static void getMallUrl(Map<String, RequestBody> map, Callback<ResponseBody> callback) {
        RetrofitRequest retrofitRequest = RetrofitManager.getInstance().create(RetrofitRequest.class);
        retrofitRequest.getMallUrl(map).enqueue(callback);
    }
}
