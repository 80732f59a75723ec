package com.zenvatec.coveer.friendme.moded;

import android.content.Context;
import android.net.Uri;

import androidx.collection.ArrayMap;

import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.live.LiveKit;
import com.zenvatec.coveer.modetools.LogUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * A listener when message send
 */

public class MySendMessageListener implements RongIM.OnSendMessageListener {
    Context mContext;
    private final String TAG="MySendMessageListener";
    /**
     * Counts text messages sent to LiveKit.getCid(); callers reset it through setTotalSend.
     */
    private int totalSend=0;
    private String nickname="";
    private String id;
    public MySendMessageListener(){

    }

    public MySendMessageListener(Context context){
        mContext=context;
    }

    /**
     * Returns the group name last recorded by onSent for targetId, or "" for any other target.
     * Requires that a rename notification has been sent first, since id is null until then.
     */
    public String getName(String targetId){
        if(id.equals(targetId)){
            return nickname;
        }else{
            return "";
        }
    }
    @Override
    public Message onSend(Message message) {
        return message;
    }

    @Override
    public boolean onSent(Message message, RongIM.SentMessageErrorCode sentMessageErrorCode) {
        // Only SENT messages are summarised and pushed; failed ones are only logged.
        if (message.getSentStatus() == Message.SentStatus.FAILED) {
              LogUtils.d(TAG,"发送失败但是回调成功");
        }else if(message.getSentStatus() == Message.SentStatus.SENT){
            //消息已发送成功
            MessageContent ss=message.getContent();
            LogUtils.e(TAG,"content"+ss.toString());
            MessageContent messageContent = message.getContent();
            // Summary for content types not listed below; text messages send their own text
            // instead.
            String tt="发送了其他消息";
            if (messageContent instanceof TextMessage) {//文本消息
                TextMessage textMessage = (TextMessage) messageContent;
                tt = textMessage.getContent();
                if(message.getTargetId().equals(LiveKit.getCid())){
                    totalSend++;
                    LogUtils.e("tag","send"+totalSend+"增加中");
                }
            } else if (messageContent instanceof ImageMessage) {//图片消息
                ImageMessage imageMessage=(ImageMessage) messageContent;
                Uri localPath=imageMessage.getLocalUri();
                Uri remotePath=imageMessage.getThumUri();
                Uri remoteUri=imageMessage.getRemoteUri();
                String localFilePath=imageMessage.getLocalPath();
                LogUtils.e("tag",localPath+"\n"+remotePath+"\n"+remoteUri+"\n"+localFilePath);
                tt = "发送了一张图片";
            } else if (messageContent instanceof VoiceMessage) {//语音消息
                tt = "发送了一个音频";
            } else if (messageContent instanceof RichContentMessage) {//图文消息
                tt = "发送了一个图文消息";
             } else if (messageContent instanceof InformationNotificationMessage) {
                InformationNotificationMessage message1=(InformationNotificationMessage)messageContent;
                String dd=message1.getMessage();
                Conversation.ConversationType type= message.getConversationType();
                if (type== Conversation.ConversationType.GROUP){
                    // Either language form in the notification text has its extra parsed for
                    // groupName.
                    if (dd.contains("将群名修改为：")||dd.contains("changed group Name to")){
                        String extra=message1.getExtra();
                        if (extra!=null&&!extra.equals("")){
                            try {
                                JSONObject jj=new JSONObject(extra);
                                String dd1=jj.optString("groupName");
                                nickname=dd1;
                                // Records the group and its new name for getName.
                                id=message.getTargetId();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
            LogUtils.d(TAG, "onSent-TextMessage:" + tt);
            Conversation.ConversationType conversationType=message.getConversationType();
            LogUtils.e(TAG, "ConversationType"+conversationType.toString());
            /**传递消息并上传 Friend Me推送*/
            long time = message.getSentTime();
            // The sent time is formatted in the device's default time zone with the zone name
            // appended.
            SimpleDateFormat sdf=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss z", Locale.getDefault());
            String format=sdf.format(new Date(time));
            // Target and sender ids must be numeric strings; parseInt throws otherwise and nothing
            // is pushed.
            int targetId=Integer.parseInt(message.getTargetId());
            // This local id shadows the field, so the group id recorded above is left unchanged.
            String id=message.getUId();
            int senderUserId=Integer.parseInt(message.getSenderUserId());
            LogUtils.e(TAG, "sentTime"+time+"format"+format+"targetId"+targetId+"uId"+id+"senderUserId"+senderUserId+"发送成功并且回调成功");
            // Group and chat room messages push the target as groupId with peerUid 0; private
            // chats push peerUid with groupId 0; other types are not pushed.
            if (conversationType== Conversation.ConversationType.GROUP||conversationType== Conversation.ConversationType.CHATROOM){
                LogUtils.e(TAG, "senderId"+ senderUserId+"targetId"+targetId+"msg"+tt+"sentTime"+time);
                pushmsg(senderUserId,0,targetId, tt,format);
            }else  if(conversationType==Conversation.ConversationType.PRIVATE){
                pushmsg(senderUserId,targetId,0,tt,format);
            }
        }
        return false;
    }

    public int getTotalSend(){
        return totalSend;
    }
    public void setTotalSend(int total){
        totalSend=total;
    }

    /**
     * Uploads the message as multipart fields: "msg" carries the summary text, "sentTime" the
     * formatted time, and a 0 id marks the field that does not apply. The response is only logged.
     */
    public void pushmsg(int senderId,int targetId,int tid, String msg,String format){
        Map<String,RequestBody> requestBodyMap=new ArrayMap<>();
        RequestBody userId=RequestBody.create(null,""+senderId);
        RequestBody peerUid=RequestBody.create(null,""+targetId);
        RequestBody groupId=RequestBody.create(null,""+tid);
        RequestBody sentTime=RequestBody.create(null,msg);
        RequestBody msg1=RequestBody.create(null,format);
        RequestBody app=RequestBody.create(null,"Coveer");
        requestBodyMap.put("userId",userId);
        requestBodyMap.put("peerUid",peerUid);
        requestBodyMap.put("groupId",groupId);
        requestBodyMap.put("msg",sentTime);
        requestBodyMap.put("sentTime",msg1);
        requestBodyMap.put("app",app);
        RetrofitUtils.saveMessage(requestBodyMap, new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()){
                    try {
                        String s =response.body().string();
                        LogUtils.e(TAG,"logmsg"+s);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //网络请求失败的回调
                LogUtils.e(TAG,"logmsg"+t.toString());
            }
        });
    }


}
