/*
 * Hosts one chat screen for a private or group conversation picked from the intent's data URI, and
 * points the embedded IM conversation fragment at that target. On creation it registers user and
 * group-member info providers that fill the IM library's caches from HTTP lookups, sets send and
 * receive listeners, and reconnects to the IM service as needed. The receive listener counts text
 * messages from the open target while the screen is visible and updates cached group names and
 * member aliases. A send listener counts outgoing messages. On destroy, both counts decide whether
 * a reward broadcast is sent.
 */
package com.zenvatec.coveer.friendme.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.contacts.ConversationMoreActivity;
import com.zenvatec.coveer.friendme.moded.MySendMessageListener;
import com.zenvatec.coveer.live.LiveKit;
import com.zenvatec.coveer.modetools.LogUtils;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.CommandMessage;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.io.IOException;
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
 * Implements Handler.Callback so the same handler can be registered with LiveKit and receive its
 * send and arrive events in handleMessage.
 */
public class ConversationActivity extends BaseActivity implements Handler.Callback {

    private TextView mTitle;
    private JSONObject mMJsonObject;
    private Conversation.ConversationType mConversationType;
    private String mTargetId;
    private ImageView mMore;
    private String mTitle1;
    /**
     * Title taken from the intent's "title" query parameter; it is also passed to the more screen
     * as the chat and user name.
     */
    private String mTitle2;
    private RelativeLayout mBack;
    /**
     * Preferences store "CoveerUser", read for userId, IMToken, avatar and nickName and written
     * with a fresh IMToken by getToken.
     */
    private SharedPreferences mLogin;

    /**
     * Created in onCreate before getIntentData runs, because getIntentData registers it with
     * LiveKit.
     */
    private Handler handler;
    private final String TAG = "ConversationActivity";
    /**
     * True only between onResume and onPause; arrivals are counted only while it is set.
     */
    private boolean isShowing = false;
    /**
     * Incremented by the receive listener and compared with the send listener's count in
     * onDestroy.
     */
    private int totalArrive = 0;
    /**
     * Incremented only in handleMessage for sent TextMessage content; the reward check in
     * onDestroy reads the send listener's count instead.
     */
    private int totalSend = 0;
    /**
     * Owns the sent-message count used for the reward check; it is reset to 0 when registered and
     * again after a reward broadcast.
     */
    private MySendMessageListener mSendListenr;
    final int pageSize = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation);
        if(getSupportActionBar()!=null){
            getSupportActionBar().hide();
        }
        setStatusBar();
        handler = new Handler(this);

        mTitle = (TextView) findViewById(R.id.name_text);
        mMore = (ImageView) findViewById(R.id.conversation_more);
        mLogin = getSharedPreferences("CoveerUser", MODE_PRIVATE);
        getIntentData(getIntent());
        // The provider returns null at once and starts an async profile fetch; the result reaches
        // the IM library later through refreshUserInfoCache. The id must be numeric, or
        // Integer.parseInt throws.
        RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
            @Override
            public UserInfo getUserInfo(String s) {
                LogUtils.e("tagRefresh",s);
                yourInfo(Integer.parseInt(s));
                return null;
            }
        }, true);

        // Same pattern for group members: return null now and let getMemberInfo refresh the
        // group-member cache when the server answers.
        RongIM.setGroupUserInfoProvider(new RongIM.GroupUserInfoProvider() {

            @Override
            public GroupUserInfo getGroupUserInfo(String s, String s1) {
                getMemberInfo(s,s1);
                return null;
            }
        },true);

        // Listeners are set before enterChat so messages delivered right after reconnecting are
        // seen.
        setListener();
        enterChat();
    }

    /**
     * Looks up a user's profile over HTTP and pushes it into the IM user cache. The return value
     * is always null; the real result arrives asynchronously.
     */
    public UserInfo yourInfo(int id) {
        RetrofitUtils.yourInfo(id, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String jsonStr = response.body().string();
                        LogUtils.e("tagssssssss", jsonStr);
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        String mUserId = jsonObject.optString("UserId");
                        String mNickameStr = jsonObject.optString("Nickname");
                        String mAvatarUrl = jsonObject.optString("AvatarUrl");
                        // A response without UserId is ignored. An empty Nickname falls back to
                        // the id; for example, UserId "42" with an empty nickname shows as "42".
                        if (!TextUtils.isEmpty(mUserId)) {
                            if(mNickameStr.equals("")){
                                mNickameStr = mUserId;
                            }
                            LogUtils.e("tagRefresh000", mUserId+"---\u300b"+mNickameStr+"--->"+mAvatarUrl);
                            UserInfo userInfo = new UserInfo(mUserId, mNickameStr, Uri.parse(mAvatarUrl));
                            RongIM.getInstance().refreshUserInfoCache(userInfo);

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (java.lang.Error e) {
                    System.gc();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
        return null;
    }

    /**
     * Fetches a member's in-group display name for the given group and member ids, sending the
     * logged-in user id and app name as multipart fields.
     */
    public void getMemberInfo(String group,String userId){
        Map<String,RequestBody> params = new ArrayMap<>();
       params.put("groupId",RequestBody.create(null,group));
       // A missing userId preference is sent as "0".
       params.put("userId",RequestBody.create(null,String.valueOf(mLogin.getInt("userId",0))));
       params.put("memberUserId",RequestBody.create(null,userId));
       params.put("app",RequestBody.create(null,"coveer"));
        RetrofitUtils.getGroupMemberInfo(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    try {
                        String result  = response.body().string();
                        LogUtils.e("tagresult22222",result);
                        JSONObject jsonObject = new JSONObject(result);
                        String MemberName = jsonObject.optString("MemberName");
                        // Only a non-empty MemberName replaces the cached group-member info;
                        // otherwise the cache is left untouched.
                        if(MemberName!=null&&!MemberName.equals("")){
                            RongIM.getInstance().refreshGroupUserInfoCache(new GroupUserInfo(group,userId,MemberName));
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent must come first, because getIntentData reads the title and extras through
        // getIntent() rather than its argument.
        setIntent(intent);
        getIntentData(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isShowing = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isShowing = false;
    }


    /**
     * Registers the send counter, the app-wide receive listener and the more-button click. The IM
     * listeners are set only when an IM instance exists.
     */
    private void setListener() {
        if (RongIM.getInstance() != null) {
            mSendListenr = new MySendMessageListener(this);
            RongIM.getInstance().setSendMessageListener(mSendListenr);
            // Starts the send count at zero for this screen.
            mSendListenr.setTotalSend(0);
            RongIM.setOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
                @Override
                public boolean onReceived(Message message, int i) {
                    // The listener returns true after handing every message to LiveKit, whether or
                    // not it was counted.
                    MessageContent content = message.getContent();
                    String arriveId = message.getTargetId();
                    LogUtils.e("tag","arrive"+arriveId+"==="+mTargetId+content);
                    Conversation.ConversationType conversationType = message.getConversationType();
                    // Counts only text messages from the open target while the screen is visible.
                    if(arriveId.equals(mTargetId)&&isShowing&&content instanceof TextMessage){
                        totalArrive++;
                        LogUtils.e("tag", "arrive"+totalArrive+"\u589e\u52a0\u4e2d");
                    }
                    if(conversationType == Conversation.ConversationType.GROUP){
                        if(content instanceof InformationNotificationMessage){
                          InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage)content;
                            String text1 = informationNotificationMessage.getMessage();
                            // group renamed notification
                            if(text1.contains("\u5c06\u7fa4\u540d\u4fee\u6539\u4e3a")||text1.contains("changed group Name to")){
                                String mExtra = informationNotificationMessage.getExtra();
                                // A rename notice with JSON extra is applied directly. Without an
                                // extra, the group info is fetched again from the server.
                                if(mExtra!=null&&!mExtra.equals("")){
                                   try{
                                       JSONObject jsonObject = new JSONObject(mExtra);
                                       String title = jsonObject.optString("groupName");
                                       String groupId = jsonObject.optString("groupId");
                                       if(!title.equals("")){
                                           String groupPortrait = jsonObject.optString("portraitUri","");
                                           // A missing portraitUri falls back to an empty string
                                           // before parsing, so the cached group gets an empty
                                           // portrait URI rather than failing.
                                           RongIM.getInstance().refreshGroupInfoCache(new Group(groupId,title, Uri.parse(groupPortrait)));
                                           if(groupId.equals(mTargetId)){
                                               // The title view is changed on the UI thread, since
                                               // views may only be touched there.
                                               runOnUiThread(new Runnable() {
                                                   @Override
                                                   public void run() {
                                                       mTitle.setText(title);
                                                   }
                                               });

                                           }
                                       }
                                       // Broadcasts the rename so group lists can update. It is
                                       // sent even when groupName is empty.
                                       Intent intent1 = new Intent();
                                       intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                       intent1.setAction("com.zenvatec.coveer.groupList");
                                       intent1.putExtra("roomId",groupId);
                                       intent1.putExtra("title",title);
                                       sendBroadcast(intent1);
                                   }catch (JSONException e){
                                       e.printStackTrace();
                                   }
                                }else{
                                 // For a group message the target id is the group id, so this
                                 // refetches that group's title and cover.
                                 getGroupInfo(arriveId);
                                }

                            }
                        }else if(content instanceof CommandMessage){
                           CommandMessage commandMessage = (CommandMessage)content;
                            String name = commandMessage.getName();
                            // member alias changed command
                            if(name.equals("\u7fa4\u6210\u5458\u4fee\u6539\u4e86\u672c\u7fa4\u4e2d\u6635\u79f0")||name.equals("Group member changed his/her alias in the group.")){
                                // The command data is JSON with groupId, editNameUserId and name;
                                // those three values directly replace the cached member alias.
                                String mData = commandMessage.getData();
                                try{
                                    JSONObject jsonObject = new JSONObject(mData);
                                    String groupId = jsonObject.optString("groupId");
                                    String editNameUserId = jsonObject.optString("editNameUserId");
                                    String mName = jsonObject.optString("name");
                                    RongIM.getInstance().refreshGroupUserInfoCache(new GroupUserInfo(groupId,editNameUserId,mName));
                                }catch (JSONException e){
                                    e.printStackTrace();
                                }
                            }

                        }
                    }

                    // Every received message, counted or not, is passed on to LiveKit.
                    LiveKit.receive(message);
                    return true;
                }
            });
        }

        mMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the more screen with the chat type value, room id and title. Private chats
                // also get the target as userId and userName.
                Intent intent = new Intent(ConversationActivity.this, ConversationMoreActivity.class);
                intent.putExtra("chatType", mConversationType.getValue());
                intent.putExtra("roomId", mTargetId);
                intent.putExtra("chatTitle", mTitle2);
                if (mConversationType == Conversation.ConversationType.PRIVATE) {
                    intent.putExtra("userId", mTargetId);
                    intent.putExtra("userName", mTitle2);
                }
                // Request code 111 is matched in onActivityResult to take back a changed title.
                startActivityForResult(intent, 111);
            }
        });
    }

    /**
     * Fetches a group's title and cover thumbnail, refreshes the IM group cache, and updates the
     * header only when that group is the open conversation.
     */
    private void getGroupInfo(final String groupId) {
        ArrayMap<String, RequestBody> params = new ArrayMap<>();
        params.put("userId",RequestBody.create(null,String.valueOf(mLogin.getInt("userId",0))));
        params.put("groupId", RequestBody.create(null, groupId));
        params.put("app", RequestBody.create(null, "coveer"));
        RetrofitUtils.getGroupInfo(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String jsonStr = response.body().string();
                        LogUtils.e("tag", jsonStr);
                        JSONObject jsonObject = new JSONObject(jsonStr);
                        // Missing Title or CoverThumbUrl become empty strings, so the cache is
                        // refreshed with empty values instead of being skipped.
                        String title = jsonObject.optString("Title", "");
                        String coverUrl = jsonObject.optString("CoverThumbUrl", "");
                        RongIM.getInstance().refreshGroupInfoCache(new Group(groupId, title, Uri.parse(coverUrl)));
                        if(groupId.equals(mTargetId)){
                                                       mTitle.setText(title);
                            }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            LiveKit.removeEventHandler(handler);
        }
        RongIM.setOnReceiveMessageListener(null);
        if (RongIM.getInstance() != null) {
            RongIM.getInstance().setSendMessageListener(null);
        }
        LogUtils.e("tagtotalArrive", totalArrive + "-->" + mSendListenr.getTotalSend());
        // enough messages exchanged in this chat: ask for the reward
        if (totalArrive >= 10 && mSendListenr.getTotalSend() >= 10) {
            Intent intent = new Intent();
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("com.zenvatec.coveer.getReward");
            intent.putExtra("roomId", mTargetId);
            intent.putExtra("type", 1);
            sendBroadcast(intent);

            // Counts are zeroed after broadcasting so the same totals cannot trigger a second
            // reward.
            totalArrive = 0;
            mSendListenr.setTotalSend(0);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == 121) {
            if (requestCode == 111) {
                // This local name hides the field, so the header view is reached through
                // this.mTitle.
                String mTitle = data.getStringExtra("title");
                if (mTitle != null) {
                    this.mTitle.setText(mTitle);
                }
            }
        }
    }

    /**
     * Reacts to the current IM connection status value. -1 and 5 show the no-network toast and
     * reconnect with the stored token, 2 reconnects silently, 4 requests a new token, and any
     * other value changes nothing.
     */
    public void enterChat() {
        if (RongIM.getInstance() != null) {
            int status = RongIM.getInstance().getCurrentConnectionStatus().getValue();
            switch (status) {
                case -1:
                case 5:
                    Toast.makeText(this, R.string.tip_noNet, Toast.LENGTH_SHORT).show();
                    // A missing stored token is passed as an empty string.
                    String token2 = mLogin.getString("IMToken", "");
                    connect(token2);
                    break;
                case 2:
                    String token1 = mLogin.getString("IMToken", "");
                    connect(token1);
                    break;
                case 4:
                    // token rejected, request a new one
                    getToken();
                    break;
            }
        }

    }

    /**
     * Connects with the given token. A rejected token triggers getToken, which reconnects with the
     * new token it receives. Success and other errors are only logged.
     */
    private void connect(String token) {
        RongIM.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                getToken();
                LogUtils.d(TAG, "--onTokenIncorrect");
            }

            @Override
            public void onSuccess(String userId) {
                LogUtils.d(TAG, "--onSuccess" + userId);
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LogUtils.d(TAG, "--onError" + errorCode);
            }
        });

    }


    /**
     * Reads the target conversation from the intent data and opens it.
     */
    private void getIntentData(Intent intent) {
        // Without a data URI nothing changes, so the fragment keeps its current conversation.
        if (intent == null || intent.getData() == null) {
            return;
        }
        // The URI must carry targetId; a missing one gives null here, and equals then throws.
        String newId = intent.getData().getQueryParameter("targetId");
        // When switching to another target, messages already shown in the fragment are cleared so
        // the old chat does not stay on screen.
        if (!newId.equals(mTargetId)) {
            LogUtils.e("tag", mTargetId + "-->" + newId);
            ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
            if (fragment != null && fragment.getMessageAdapter() != null) {
                fragment.getMessageAdapter().clear();
                fragment.getMessageAdapter().notifyDataSetChanged();
            }
        }
        mTargetId = newId;
        // An empty or missing title shows the target id in the header instead.
        mTitle2 = getIntent().getData().getQueryParameter("title");
        // Tells LiveKit the current conversation id and registers this screen's handler for its
        // send and arrive events.
        LiveKit.setCid(mTargetId);
        LiveKit.addEventHandler(handler);
        if (TextUtils.isEmpty(mTitle2)) {
            mTitle.setText(mTargetId);
        } else {
            mTitle.setText(mTitle2);
        }
        LogUtils.e("tag", mTargetId + "-->" + mTitle2);
        // The type is the last path segment in upper case. For example,
        // ".../conversation/private?targetId=42" yields PRIVATE. An unknown segment makes valueOf
        // throw.
        mConversationType = Conversation.ConversationType.valueOf(intent.getData()
                .getLastPathSegment().toUpperCase(Locale.getDefault()));
        enterFragment(mConversationType, mTargetId);
        Bundle bundle = getIntent().getExtras();
        // forward a shared message passed in the extras
        if (bundle != null) {
            // A message handed over under the "Image" key is sent into the newly opened
            // conversation. The extra is then removed so the same intent does not send it again.
            MessageContent messageContent = bundle.getParcelable("Image");
            if (messageContent != null) {
                getIntent().removeExtra("Image");
                if (messageContent instanceof ImageMessage) {
                    LiveKit.sendMessage(messageContent);
                    // Image messages are sent through the IM client's image path, so upload
                    // progress and callbacks apply.
                    RongIM.getInstance().sendImageMessage(mConversationType, mTargetId, messageContent, "", "", new RongIMClient.SendImageMessageCallback() {
                        @Override
                        public void onAttached(Message message) {
                            MessageContent messageContent = message.getContent();
                            if (messageContent instanceof ImageMessage) {
                                ImageMessage imageMessage = (ImageMessage) messageContent;
                                Uri moren = imageMessage.getLocalUri();
                                Uri temp = imageMessage.getThumUri();
                                imageMessage.setThumUri(moren);
                                LogUtils.e("tagbb", moren + "\n" + temp + "\n" + imageMessage.getRemoteUri() + "\n" +
                                        imageMessage.getLocalPath() + imageMessage.getBase64());
                            }
                        }

                        @Override
                        public void onSuccess(Message message) {
                            MessageContent messageContent = message.getContent();
                            if (messageContent instanceof ImageMessage) {
                                ImageMessage imageMessage = (ImageMessage) messageContent;
                                Uri moren = imageMessage.getLocalUri();
                                Uri temp = imageMessage.getThumUri();
                                imageMessage.setThumUri(moren);
                                LogUtils.e("tagbb", moren + "\n" + temp + "\n" + imageMessage.getRemoteUri() + "\n" +
                                        imageMessage.getLocalPath() + imageMessage.getBase64());
                            }
                        }

                        @Override
                        public void onError(Message message, RongIMClient.ErrorCode errorCode) {

                        }

                        @Override
                        public void onProgress(Message message, int i) {

                        }
                    });
                } else {
                    // Any other content goes through LiveKit with the explicit conversation type
                    // and target.
                    LiveKit.sendMessage(messageContent, mConversationType, mTargetId);
                }
            }
        }

    }

    /**
     * Points the conversation fragment at the given conversation.
     *
     * @param mConversationType type
     * @param mTargetId         id
     */
    private void enterFragment(Conversation.ConversationType mConversationType, String mTargetId) {
        ConversationFragment fragment = (ConversationFragment) getSupportFragmentManager().findFragmentById(R.id.conversation);
        LogUtils.e("tag", getApplicationInfo().packageName);
        Uri uri = Uri.parse("rong://" + getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(mConversationType.getName().toLowerCase())
                .appendQueryParameter("targetId", mTargetId).build();
        // If the layout has no fragment with this id, the URI is built but not applied.
        if (fragment != null) {
            fragment.setUri(uri);
        }
    }


    public void conversationClick(View view) {
        // Only the back view closes the screen; clicks from other views are ignored.
        if (view.getId() == R.id.conversation_back) {
            finish();
        }
    }

    /**
     * Requests a new IM token and reconnects with it.
     */
    public void getToken() {

        // Asks the server for a new IM token, sending the numeric user id as both UserId and
        // Username.
        androidx.collection.ArrayMap<String, RequestBody> params = new androidx.collection.ArrayMap<>();
        params.put("UserId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        params.put("Username", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        params.put("app", RequestBody.create(null, "Coveer"));

        String avatar = mLogin.getString("avatar", "");
        // An empty stored avatar is replaced by a fixed default image address.
        params.put("Avatar", RequestBody.create(null, avatar.equals("") ?
                "http://assets.example/h5/client/img/default_avatar.small.png" : avatar));
        RetrofitUtils.getIMToken(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String result = response.body().string();
                        LogUtils.d("ConversationActivity", "--getToken response received");
                        JSONObject jsonObject = new JSONObject(result);
                        String token = jsonObject.optString("token");
                        // The new token is saved before connecting, so later enterChat calls reuse
                        // it.
                        mLogin.edit().putString("IMToken", token).apply();
                        connect(token);
                        String nickName = mLogin.getString("nickName", "");
                        String avatar = mLogin.getString("avatar", "");
                        int id = mLogin.getInt("userId", 0);
                        String url = (avatar.equals("") ?
                                "http://assets.example/h5/client/img/logo.png" : avatar);
                        // Publishes the logged-in user's id, nickname and avatar to the IM
                        // library. An empty avatar falls back to a fixed logo image address.
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(id + "", nickName, Uri.parse(url)));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }


    /**
     * Logs each connection status change under the screen's tag. Statuses not listed fall through
     * to the default case and are not logged.
     */
    private class MyConnectionListener implements RongIMClient.ConnectionStatusListener {
        @Override
        public void onChanged(RongIMClient.ConnectionStatusListener.ConnectionStatus connectionStatus) {
            switch (connectionStatus) {

                case CONNECTED:
                    LogUtils.e(TAG, "\u8fde\u63a5\u6210\u529f");
                    break;
                case DISCONNECTED:
                    LogUtils.e(TAG, "\u65ad\u5f00\u8fde\u63a5");
                    break;
                case CONNECTING:
                    LogUtils.e(TAG, "\u8fde\u63a5\u4e2d");
                    break;
                case NETWORK_UNAVAILABLE:
                    LogUtils.e(TAG, "\u7f51\u7edc\u4e0d\u53ef\u7528");
                    break;
                case KICKED_OFFLINE_BY_OTHER_CLIENT:
                    LogUtils.e(TAG, "\u7528\u6237\u8d26\u6237\u5728\u5176\u4ed6\u8bbe\u5907\u767b\u5f55\uff0c\u672c\u673a\u4f1a\u88ab\u8e22\u6389\u7ebf");
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public boolean handleMessage(android.os.Message msg) {
        // Event codes: 0 is an arriving message and 1 a sent message. Arrivals are counted in the
        // receive listener; only sent TextMessage content is counted here.
        LogUtils.e("tag", "message.what+message.what");
        switch (msg.what) {
            case 0:
                //arrive
                try {
                    // Arriving messages are already counted in the receive listener.
                    MessageContent messageContent = (MessageContent) msg.obj;
                    LogUtils.e("tag", "arrive");
                } catch (NullPointerException e) {
                }
                break;
            case 1:
                //send
                MessageContent content = (MessageContent) msg.obj;
                if (content instanceof TextMessage) {
                    totalSend++;
                }
                LogUtils.e("tag", "send");
                break;
        }
        // Returning false reports the message as not handled by this callback.
        return false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
