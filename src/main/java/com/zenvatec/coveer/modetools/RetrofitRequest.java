package com.zenvatec.coveer.modetools;

import com.zenvatec.coveer.SearchData;
import com.zenvatec.coveer.topic.ChannelFirstAnalysis;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * The app's server interface, one method for each call that RetrofitUtils makes. Each path is the
 * method's own name under the base URL (…/api/, or …/apiext/ for the withdraw calls). Part maps go
 * as multipart forms, single RequestBody arguments as the raw request body, and scalars as query
 * parameters named by what the callers pass.
 */
public interface RetrofitRequest {
    // ---- account, session, config
    @POST("sign")
    Call<ResponseBody> sign(@Body RequestBody body);

    @POST("signPhone")
    Call<ResponseBody> signPhone(@Body RequestBody body);

    @POST("login")
    Call<ResponseBody> login(@Body RequestBody body);

    @POST("loginPhone")
    Call<ResponseBody> loginPhone(@Body RequestBody body);

    @POST("loginSocial")
    Call<ResponseBody> loginSocial(@Body RequestBody body);

    @POST("bindSocial")
    Call<ResponseBody> bindSocial(@Body RequestBody body);

    @Multipart
    @POST("getSessionStatus")
    Call<ResponseBody> getSessionStatus(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("getKingToken")
    Call<ResponseBody> getKingToken(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("getIMToken")
    Call<ResponseBody> getIMToken(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("sendMsm")
    Call<ResponseBody> sendMsm(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("setUserInfo")
    Call<ResponseBody> setUserInfo(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("delUser")
    Call<ResponseBody> delUser(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("statisticData")
    Call<ResponseBody> statisticData(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("getMallUrl")
    Call<ResponseBody> getMallUrl(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("uploadToken")
    Call<ResponseBody> uploadToken(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("getAnnouncements")
    Call<ResponseBody> getAnnouncements(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("getTaskList")
    Call<ResponseBody> getTaskList(@PartMap Map<String, RequestBody> map);

    // ---- users, invites, rewards
    @GET("getUserInfo")
    Call<ResponseBody> getUserInfo(@Query("userId") int userId, @Query("app") String app);

    @Multipart
    @POST("uploadAvatar")
    Call<ResponseBody> uploadAvatar(@Query("userId") int userId, @PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("uploadCover")
    Call<ResponseBody> uploadCover(@Query("userId") int userId, @PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("changeName")
    Call<ResponseBody> changeName(@Query("userId") int userId, @Query("targetId") int targetId,
                                  @Query("app") String app, @PartMap Map<String, RequestBody> map);

    @GET("getOtherInfo")
    Call<ResponseBody> getOtherInfo(@Query("targetId") int targetId, @Query("userId") int userId,
                                    @Query("page") int page, @Query("pageSize") int pageSize,
                                    @Query("app") String app, @Query("status") int status);

    @Multipart
    @POST("setInviteCode")
    Call<ResponseBody> setInviteCode(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("saveInviterInfo")
    Call<ResponseBody> saveInviterInfo(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("getInvitees")
    Call<ResponseBody> getInvitees(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("reward")
    Call<ResponseBody> reward(@PartMap Map<String, RequestBody> map);

    // ---- friends, notifications
    @GET("getfriendsmutual2")
    Call<ResponseBody> getfriendsmutual2(@Query("userId") int userId, @Query("follow") int follow, @Query("app") String app);

    @Multipart
    @POST("getNCfriends")
    Call<ResponseBody> getNCfriends(@PartMap Map<String, RequestBody> map);

    @GET("follow")
    Call<ResponseBody> follow(@Query("userId") int userId, @Query("targetId") int targetId,
                              @Query("page") int page, @Query("pageSize") int pageSize, @Query("app") String app);

    @Multipart
    @POST("follow2")
    Call<ResponseBody> follow2(@Query("userId") int userId, @PartMap Map<String, RequestBody> map);

    @GET("loadNotification")
    Call<ResponseBody> loadNotification(@Query("userId") int userId, @Query("isNew") int isNew,
                                        @Query("page") int page, @Query("pageSize") int pageSize, @Query("app") String app);

    @Multipart
    @POST("updateNotification")
    Call<ResponseBody> updateNotification(@Query("id") int id, @PartMap Map<String, RequestBody> map);

    // ---- chat and groups
    @Multipart
    @POST("getChatGroupList")
    Call<ResponseBody> getChatGroupList(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("getGroupInfo")
    Call<ResponseBody> getGroupInfo(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("getGroupMemberInfo")
    Call<ResponseBody> getGroupMemberInfo(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("getMember")
    Call<ResponseBody> getMember(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("addMembers")
    Call<ResponseBody> addMembers(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("changeGroupName")
    Call<ResponseBody> changeGroupName(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("changeGroupNickname")
    Call<ResponseBody> changeGroupNickname(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("setNotification")
    Call<ResponseBody> setNotification(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("setgroupSetPrivacy")
    Call<ResponseBody> setgroupSetPrivacy(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("groupProcessJoinRequest")
    Call<ResponseBody> groupProcessJoinRequest(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("joinChat")
    Call<ResponseBody> joinChat(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("saveMessage")
    Call<ResponseBody> saveMessage(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("LogEnter")
    Call<ResponseBody> LogEnter(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("LogExit")
    Call<ResponseBody> LogExit(@PartMap Map<String, RequestBody> map);

    // ---- stories
    @GET("getStories")
    Call<ResponseBody> getStories(@Query("categoryId") int categoryId, @Query("menuId") int menuId,
                                  @Query("sort") int sort, @Query("page") int page, @Query("pageSize") int pageSize,
                                  @Query("app") String app, @Query("os") String os, @Query("userId") String userId,
                                  @Query("deviceToken") String deviceToken, @Query("primaryToken") String primaryToken,
                                  @Query("randomStr") String randomStr, @Query("extra") String extra);

    @GET("getAStory")
    Call<ResponseBody> getAStory(@Query("userId") int userId, @Query("storyId") int storyId,
                                 @Query("from") int from, @Query("app") String app);

    @Multipart
    @POST("uploadStory")
    Call<ResponseBody> uploadStory(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("deleteStory")
    Call<ResponseBody> deleteStory(@Query("storyId") int storyId, @PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("reportStory")
    Call<ResponseBody> reportStory(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("savaShare")
    Call<ResponseBody> savaShare(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("viewStoryAll")
    Call<ResponseBody> viewStoryAll(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("buyAStory")
    Call<ResponseBody> buyAStory(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("search")
    Call<ResponseBody> search(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("searchStory")
    Call<SearchData> searchStory(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("imageSearch")
    Call<ResponseBody> imageSearch(@Part MultipartBody.Part img, @PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("sendReview")
    Call<ResponseBody> sendReview(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("ReviewProcess")
    Call<ResponseBody> ReviewProcess(@PartMap Map<String, RequestBody> map);

    // ---- comments and likes
    @GET("getCommentList")
    Call<ResponseBody> getCommentList(@Query("storyId") int storyId, @Query("userId") int userId,
                                      @Query("page") int page, @Query("pageSize") int pageSize,
                                      @Query("type") int type, @Query("app") String app);

    @Multipart
    @POST("commet")
    Call<ResponseBody> commet(@Query("storyId") int storyId, @PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("commetLike")
    Call<ResponseBody> commetLike(@Query("userId") int userId, @PartMap Map<String, RequestBody> map);

    @POST("like")
    Call<ResponseBody> like(@Query("userId") int userId, @Query("ownerId") int ownerId,
                            @Query("app") String app, @Body RequestBody body);

    @Multipart
    @POST("removeComment")
    Call<ResponseBody> removeComment(@Query("commentId") int commentId, @PartMap Map<String, RequestBody> map);

    // ---- albums
    @Multipart
    @POST("getMySet")
    Call<ResponseBody> getMySet(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("saveSet")
    Call<ResponseBody> saveSet(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("storyToSet")
    Call<ResponseBody> storyToSet(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("removeStory")
    Call<ResponseBody> removeStory(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("dragSort")
    Call<ResponseBody> dragSort(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("setPrivacy")
    Call<ResponseBody> setPrivacy(@PartMap Map<String, RequestBody> map);

    // ---- channels and topics
    @GET("getChannel")
    Call<ResponseBody> getChannel(@Query("userId") String userId, @Query("mode") String mode,
                                  @Query("language") String language, @Query("app") String app);

    @GET("getChannelMode2")
    Call<ChannelFirstAnalysis> getChannelMode2(@Query("page") int page, @Query("pageSize") int pageSize,
                                               @Query("userId") String userId, @Query("mode") String mode,
                                               @Query("categoryId") String categoryId, @Query("language") String language,
                                               @Query("app") String app);

    @Multipart
    @POST("addTopic")
    Call<ResponseBody> addTopic(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("getChannelDetails")
    Call<ResponseBody> getChannelDetails(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("searchTopic")
    Call<ResponseBody> searchTopic(@Query("userId") String userId, @PartMap Map<String, RequestBody> map);

    // ---- wallet and shop
    @Multipart
    @POST("getBalanceInfo")
    Call<ResponseBody> getBalanceInfo(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("setAccount")
    Call<ResponseBody> setAccount(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("withdrawAli")
    Call<ResponseBody> withdrawAli(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("withdrawWx")
    Call<ResponseBody> withdrawWx(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("getTransaction")
    Call<ResponseBody> getTransaction(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("getMoneyNotes")
    Call<ResponseBody> getMoneyNotes(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("getWithdrawNotesNotes")
    Call<ResponseBody> getWithdrawNotesNotes(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("syscInfo")
    Call<ResponseBody> syscInfo(@PartMap Map<String, RequestBody> map);

    // ---- AR maps
    @Multipart
    @POST("saveARApp")
    Call<ResponseBody> saveARApp(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("saveARItems")
    Call<ResponseBody> saveARItems(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("getARmap")
    Call<ResponseBody> getARmap(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("getARMapItems")
    Call<ResponseBody> getARMapItems(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("delARMapItems")
    Call<ResponseBody> delARMapItems(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("updateARMapItem")
    Call<ResponseBody> updateARMapItem(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("getARObjCats")
    Call<ResponseBody> getARObjCats(@PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("getARItem")
    Call<ResponseBody> getARItem(@PartMap Map<String, RequestBody> map);
}
