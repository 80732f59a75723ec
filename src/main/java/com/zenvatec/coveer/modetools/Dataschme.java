/*
 * Holds shared constants: numeric codes for activity, media, search and content types, plus server
 * URLs and URL templates. As interface fields, all of them are implicitly public static final. The
 * API, extension and h5 paths are built from URL_BASE, which comes from MyApplication.serverUrl.
 * Templates containing %d or %s are filled with String.format, while SHARE_URL expects the id to
 * be appended.
 */
package com.zenvatec.coveer.modetools;

import java.io.File;

public interface Dataschme {
    String API_USER = "http://appserver.example/h5/client/userInfo.php?u=%d&app=coveer";

    /**
     * The ACTIVITYTYPE codes use each value from 1 to 18 exactly once, so any received code maps
     * to at most one of these names.
     */
    int ACTIVITYTYPE_COMMENT = 3;
    int ACTIVITYTYPE_DEPCOMMENT = 8;
    int ACTIVITYTYPE_FOLLOW = 2;
    int ACTIVITYTYPE_LIKE = 1;
    int ACTIVITYTYPE_LIKECOMMENT = 9;
    int ACTIVITYTYPE_PAYCOMMENT = 11;
    int ACTIVITYTYPE_PAYChannel = 12;
    int ACTIVITYTYPE_PAYOWNER = 13;
    int ACTIVITYTYPE_PAYSTORY = 10;
    int ACTIVITYTYPE_REPORT = 5;
    int ACTIVITYTYPE_REQUESTJOIN = 6;
    int ACTIVITYTYPE_RESULTOFREQUEST = 7;
    int ACTIVITYTYPE_SHARE = 4;
    int ACTIVITYTYPE_PURCHASESTORY = 14;
    int ACTIVITYTYPE_PURCHASECHANNEL = 15;
    int ACTIVITYTYPE_PURCHASEOWNER = 16;
    int ACTIVITYTYPE_deleteStory = 17;
    int ACTIVITYTYPE_deleteComment = 18;

    int MediaType_Text = 1;
    int MediaType_Audio = 3;
    int MediaType_Video = 4;
    int MediaType_web = 5;
    int SEARCH_ALL = 0;
    int SEARCH_CHANNEL = 2;
    int SEARCH_CHAT = 4;
    int SEARCH_STORY = 1;
    int SEARCH_USER = 3;
    int SEARCH_Square = 5;
    int TYPE_CHATROOM = 25;
    int TYPE_GROUPCHAT = 27;
    int TYPE_LIVE = 26;
    int TYPE_REPORT = 6;
    int TYPE_SET = 28;
    int TYPE_STORY = 20;
    int TYPE_SQUARE = 33;
    String URL_BASE = MyApplication.serverUrl;

    /**
     * Joined with File.separator, the platform path separator, rather than with a literal slash.
     */
    String API_PATH = URL_BASE + File.separator + "api";
    String API_EXT_PATH = URL_BASE + File.separator + "apiext";
    String API_H5_PATH = URL_BASE + File.separator + "h5";
    String URL_BASE_CN = "http://v228.appserver.example";
    String URL_BASE_OTHE = "";
    String privacy_eula_zh = "https://appserver.example/h5/eula/privacy_zh.html";
    String agreement_eula_zh = "https://appserver.example/h5/eula/agreement_zh.html";
    String URL_eula_zh = "https://appserver.example/h5/eula/coveer_zh.html?colorMode=%d";
    String URL_eula_en = "https://appserver.example/h5/eula/coveer_en.html?colorMode=%d";

    String URL_BASE_withdraw = "http://www.appserver.example/apiext";
    /**
     * The %d placeholder takes a numeric story id through String.format; a non-integer argument
     * makes format throw IllegalFormatConversionException.
     */
    String SHARE_story_URL = URL_BASE + File.separator + "h5/client/story.php?id=%d&app=coveer";
    String SHARE_URL = API_H5_PATH + "/client/livechat/chat/chat.php?id=";
    String URL_BASE_Invite_User = API_H5_PATH + "/invite/index.php?inviteCode=%s&app=coveer";
    /**
     * These lowercase activityType codes reuse the values 1, 2, 3 and 8 from the ACTIVITYTYPE
     * group, so the two groups cannot be told apart by number alone.
     */
    int activityType_Private_Chat = 20;
    int activityType_friendApprove = 1;
    int activityType_friendComment = 3;
    int activityType_friendRequest = 2;
    int activityType_friend_Live = 21;
    int activityType_frienddepComment = 8;
}
