package com.zenvatec.coveer.friendme.moded;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import com.zenvatec.coveer.PlayVideoActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.friendme.ui.otherPersonActivity;
import com.zenvatec.coveer.modetools.LogUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Handles portrait and message clicks in RongIM conversations. Returning true consumes the click;
 * false leaves it to the SDK's default handling.
 */
public class MyConversationBehaviorListener implements RongIM.ConversationClickListener{

    private final String TAG="MyConversationBehavior";
    private SharedPreferences mLogin;
    @Override
    public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
        String userId=userInfo.getUserId();
        mLogin = context.getSharedPreferences("CoveerUser", Context.MODE_PRIVATE);
        int acId = mLogin.getInt("userId", 0);
        // A stored id of 0 means no login, so the acId!=0 check keeps a user with id "0" from
        // being treated as the own account. A non-numeric userId makes parseInt throw.
        if (Integer.parseInt(userId)==acId&&acId!=0){ //跳转到我的故事
            Intent otherIntent=new Intent(context, otherPersonActivity.class);
            UserStory uS=new UserStory();
            // The own profile takes id, avatar and name from the stored login rather than from
            // userInfo.
            uS.setUserId(String.valueOf(mLogin.getInt("userId", 0)));
            uS.setAvatarUrl(mLogin.getString("avatar", ""));
            uS.setUsername(mLogin.getString("nickName",""));
            otherIntent.putExtra("yourStories",uS);
            otherIntent.putExtra("isShowStory",true);
            otherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(otherIntent);
        }else{ //跳转到那个user的首页
            Uri uri=userInfo.getPortraitUri();
            String name=userInfo.getName();
            Intent otherIntent=new Intent(context, otherPersonActivity.class);
            UserStory uS=new UserStory();
            uS.setUserId(userId);
            // Avatar and name are set only when present, so a missing portrait or name leaves the
            // UserStory defaults.
            if(uri!=null){
                String url=uri.toString();
                if(url!=null){
                    uS.setAvatarUrl(url);
                }
            }
            if(name!=null){
                uS.setUsername(name);
            }
            otherIntent.putExtra("yourStories",uS);
            otherIntent.putExtra("isShowStory",true);
            otherIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(otherIntent);
        }
        return true;
    }

    @Override
    public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String s) {
        // false leaves long presses to the SDK default.
        return false;
    }

    @Override
    public boolean onMessageClick(Context context, View view, Message message) {
        MessageContent content = message.getContent();

        //点击图片跳转
        if (content instanceof ImageMessage) {
            String extra = ((ImageMessage) content).getExtra();
            LogUtils.e("tag",extra+"extra");
            // A null or blank extra falls through to return false, so the SDK handles the image
            // click itself.
            if (extra!=null&&!extra.trim().equals("")){
                try {
                    JSONObject json=new JSONObject(extra);
                    // optInt gives 0 for a missing or non-numeric "type", which ends in the
                    // unknown-message toast.
                    int type=json.optInt("type"); 
                    String urlMsg=json.optString("url"); 
                    String id=json.optString("storyID");
                    if (type==1){ //字段1 跳转视频
                        Intent playIn=new Intent(context, PlayVideoActivity.class);
                        playIn.putExtra("url",urlMsg);
                        playIn.putExtra("type","video");
                        LogUtils.e("tag",extra);
                        playIn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(playIn);
                        return true;
                    }else if(type==2){
                        // Type 2 is consumed without any action for image messages.
                        return true;
                    }else{
                        Toast.makeText(context,context.getResources().getString(R.string.unknown_message_show),Toast.LENGTH_SHORT).show();
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Malformed JSON returns false so the SDK default applies.
                    return false;
                }
            }
        } else if (content instanceof RichContentMessage) {//单图文     
            String extra = ((RichContentMessage) content).getExtra();
            LogUtils.e("tagrich",extra);
            // Stored in the field because story_details reads mLogin later from its callback.
            mLogin = context.getSharedPreferences("CoveerUser", Context.MODE_PRIVATE);
            if (extra!=null&&!extra.trim().equals("")){
                try {
                    JSONObject json=new JSONObject(extra);
                    int type=json.optInt("type"); //字段1
                    String urlMsg=json.optString("url"); //字段2
                    String id=json.optString("storyID"); //字段3
                    if (type==2){ //字段1 跳转详情
                        // optString never returns null, giving "" for a missing key. "" and "0"
                        // skip the lookup, but the click is still consumed.
                        if (id!=null&&!id.equals("")&&!id.equals("0")){
                            story_details(Integer.parseInt(id),urlMsg,extra,context);
                        }
                        return true;
                    }else if(type==1){ //字段2 跳转视频
                        Intent playIn=new Intent(context, PlayVideoActivity.class);
                        playIn.putExtra("url",urlMsg);
                        playIn.putExtra("type","video");
                        LogUtils.e("tag",extra);
                        playIn.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(playIn);
                        return true;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        } else if (content instanceof InformationNotificationMessage) {
            return true;
        }
        return false;
    }

    /**
     * Looks up the story and toasts if it belongs to the logged-in user; for other users only live
     * status "1" goes on to getStream. mLogin must already be set by a click handler.
     */
    public void story_details(int StoryId, final String url, final String extra, final Context context) {

        RetrofitUtils.getAStory(mLogin.getInt("userId", 0), StoryId, 5, "Coveer", new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        // body().string() consumes the body, so it can be read only once.
                        String s = response.body().string();
                        LogUtils.e(TAG,"storyDetailsanc"+s);
                        DataAnalysis myStory = DataAnalysis.objectFromData(s);
                        final String isLive = myStory.getLiveStatus();
                        if(myStory.getUser().getUserId().equals(String.valueOf(mLogin.getInt("userId",-1)))){
                            Toast.makeText(context,context.getResources().getString(R.string.click_mine),Toast.LENGTH_SHORT).show();
                        }else {
                            if (isLive.equals("1")) {
                                getStream(String.valueOf(StoryId), context);
                            } else if (isLive.equals("-1")) {

                                return;
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Network failures are ignored without feedback.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    public void getStream(String id, Context context) {

    }

    @Override
    public boolean onMessageLongClick(Context context, View view, Message message) {
        return false;
    }

    @Override
    public boolean onMessageLinkClick(Context context, String s, Message message) {
        return false;
    }
}
