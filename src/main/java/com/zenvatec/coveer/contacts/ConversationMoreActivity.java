/*
 * Shows the settings screen for one chat: a grid of members, the group title, the user's own
 * nickname in the group, and switches for do-not-disturb and group privacy. onCreate reads the
 * chat type, room id and title from the launching intent. A private chat gets a two-entry list
 * built locally plus an avatar lookup; a group chat loads its members from the server.
 * getGroupInfo runs for both kinds and fills the switches, title and nickname, and stores the
 * cover URL that changeTitle later sends. All server calls go through RetrofitUtils callbacks that
 * write back into the shared mList, mAdapter and view fields.
 */
package com.zenvatec.coveer.contacts;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.friendme.moded.MyDialog2;
import com.zenvatec.coveer.friendme.moded.UserStory;
import com.zenvatec.coveer.friendme.ui.otherPersonActivity;
import com.zenvatec.coveer.modetools.LogUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.CommandMessage;
import io.rong.message.InformationNotificationMessage;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ConversationMoreActivity extends BaseActivity implements View.OnClickListener {

    private ImageView mBack;
    private RecyclerView mListView;
    /**
     * Backing list of the member grid; after loading, its last entry is always a placeholder whose
     * user id is "-1", which onClick treats as the add-member tile.
     */
    private List<ChatMemberData.UsersBean> mList;
    private HorizontalUsersAdapter mAdapter;
    private ViewGroup mTitle;
    private TextView mTitle_text;
    private ViewGroup mChatNick;
    private TextView mChat_nick;
    private ViewGroup mMessage_notify;
    private Switch mSwitch_button;
    private Switch mSwitchPrivacy;
    /**
     * Holds the most recent do-not-disturb request so a later toggle can cancel it before sending
     * a new one.
     */
    private Call<ResponseBody> mSetNotification;
    /**
     * Local store for the logged-in user; the code reads "userId" (int, 0 when absent), "nickName"
     * and "avatar" from it.
     */
    private SharedPreferences mLogin;
    /**
     * Filled by getGroupInfo and read by changeTitle for the portraitUri field of the rename
     * message; it stays null until that response arrives.
     */
    private String mCoverThumbUrl;
    private MyDialog2 mMyChangeNicknameDialog;
    private MyDialog2 mMyChangeTitleDialog;
    /**
     * User ids of the real members only, without the "-1" placeholder; AddUser passes it to the
     * contacts screen for group chats.
     */
    private ArrayList<String> muidList;
    /**
     * Holds a Conversation.ConversationType value, or -1 when the intent has no "chatType" extra.
     */
    private int mChatType;
    private String mRoomId;
    private String mRoomTitle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_conversation_more);
        setStatusBar();
        mBack = (ImageView) findViewById(R.id.cv_more_back);
        mListView = (RecyclerView) findViewById(R.id.chat_memeber_list);
        mTitle = (ViewGroup) findViewById(R.id.click_change_title);
        mTitle_text = (TextView)findViewById(R.id.chat_title);
        mChatNick = (ViewGroup) findViewById(R.id.click_change_nick);
        mChat_nick = (TextView)findViewById(R.id.chat_nick);
        mMessage_notify = (ViewGroup) findViewById(R.id.message_notify);
        mSwitch_button = (Switch)findViewById(R.id.switch_button);
        mSwitchPrivacy = (Switch)findViewById(R.id.switch_privacy);
        mLogin = getSharedPreferences("CoveerUser", MODE_PRIVATE);
        TextView title = (TextView)findViewById(R.id.name_text);
        setListener();
        // setData must run before the branch below, because the private-chat path adds entries to
        // mList and notifies mAdapter, both created there.
        setData();
        Intent intent = getIntent();
        // A missing extra gives -1, which is not the PRIVATE value, so such a launch takes the
        // group branch and requests members for mRoomId.
        mChatType = intent.getIntExtra("chatType",-1);
        mRoomId = intent.getStringExtra("roomId");
        mRoomTitle = intent.getStringExtra("chatTitle");
        if (mChatType == Conversation.ConversationType.PRIVATE.getValue()) {//如果是单聊
            String userId = intent.getStringExtra("userId");
            LogUtils.e("tag","roomId"+mRoomId+"userId"+userId);
            String userName = intent.getStringExtra("userName");
            ChatMemberData.UsersBean yourData = new ChatMemberData.UsersBean();
            yourData.setNickname(userName);
            yourData.setUserId(userId);
            getUserInfoFromUid(userId);//需要请求用户头像
            // For a private chat the list becomes [other user, placeholder "-1"], so index 0 is
            // the other user, the entry getUserInfoFromUid later fills with an avatar.
            mList.add(yourData);
            ChatMemberData.UsersBean addAndRemove = new ChatMemberData.UsersBean();
            addAndRemove.setUserId("-1");
            mList.add(addAndRemove);
            mAdapter.notifyDataSetChanged();
            // Title, nickname and notification rows only apply to groups, so they are hidden in a
            // private chat.
            mTitle.setVisibility(View.GONE);
            mChatNick.setVisibility(View.GONE);
            mMessage_notify.setVisibility(View.GONE);
            title.setText(R.string.chat_more_private);
        } else {
            mTitle.setVisibility(View.VISIBLE);
            mChatNick.setVisibility(View.VISIBLE);
            mMessage_notify.setVisibility(View.VISIBLE);
            getMember(mRoomId);
            title.setText(R.string.chat_more);
        }
        // Runs for both chat types and always sends mRoomId as the group id, even in a private
        // chat.
        getGroupInfo();
    }
    private void setListener() {
        mBack.setOnClickListener(this);
        mTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupChangeTitleDialog();
            }
        });
        mChatNick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupChangeNicknameDialog();
            }
        });
        mSwitchPrivacy.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // setChecked calls made in getGroupInfo also fire this listener; the isPressed
                // check lets only a user's touch send a request, so loading state from the server
                // does not echo it back.
                if (!buttonView.isPressed()) {
                    return;
                }
                if (isChecked) {
                    LogUtils.e("tag","设为公开");
                    setPrivate(true);
                } else {
                    LogUtils.e("tag","设为私密");
                    setPrivate(false);
                }
            }
        });
        mSwitch_button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (!buttonView.isPressed()) {
                    return;
                }
                if (isChecked) {
                    LogUtils.e("tag","设置免打扰");
                    // Canceling the pending call keeps only the newest request live when the user
                    // toggles quickly, so an older answer cannot land after a newer one.
                    if (mSetNotification != null && !mSetNotification.isCanceled()) {
                        mSetNotification.cancel();
                    }
                    // Checked means do-not-disturb on and sends 0; unchecked sends 1. getGroupInfo
                    // uses the same mapping when it reads "Notification".
                    setNotification(0);
                } else {
                    LogUtils.e("tag","取消免打扰");
                    if (mSetNotification != null && !mSetNotification.isCanceled()) {
                        mSetNotification.cancel();
                    }
                    setNotification(1);
                }
            }
        });
    }
    /**
     * Sends the privacy choice for mRoomId as multipart fields; the response is only logged, and
     * on failure nothing happens, so the switch keeps the position the user gave it.
     */
    private void setPrivate(boolean isChecked) {
        Map<String,RequestBody> params = new ArrayMap<>();
        params.put("userId", RequestBody.create(null,
                String.valueOf(mLogin.getInt("userId", 0))));
        params.put("groupId", RequestBody.create(null,
                mRoomId));
        params.put("app", RequestBody.create(null, "coveer"));
        // Checked sends privacy "0" and unchecked sends "1", matching getGroupInfo, which checks
        // the switch when "Privacy" is 0.
        if (isChecked) {
            params.put("privacy", RequestBody.create(null,"0"));
        } else {
            params.put("privacy", RequestBody.create(null,"1"));
        }
        RetrofitUtils.setGroupPrivacy(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            LogUtils.e("tag",response.body().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
    /**
     * The int is sent as text: setNotification(0) puts "0" in the "notification" field. The
     * returned Call is stored so the switch listener can cancel it.
     */
    private void setNotification(int isChecked) {
        ArrayMap<String,RequestBody> params = new ArrayMap<>();
        params.put("userId", RequestBody.create(null,
                String.valueOf(mLogin.getInt("userId", 0))));
        params.put("groupId", RequestBody.create(null,
                mRoomId));
        params.put("app", RequestBody.create(null, "coveer"));
        params.put("notification", RequestBody.create(null, String.valueOf(isChecked)));
        mSetNotification = RetrofitUtils.setNotification(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        LogUtils.e("tag", response.body().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Opens a single-line editor prefilled with the current nickname; the confirm button calls
     * changeNickname only for a non-blank value that differs from the one shown.
     */
    private void popupChangeNicknameDialog() {
        MyDialog2.Builder builder = new MyDialog2.Builder(this);
        View diaView = View.inflate(this, R.layout.introduce_edit, null);
        final EditText input3 = diaView.findViewById(R.id.et_introduce_input);
        // Limits input to 20 characters. Because setText below passes through this filter, a
        // longer current nickname is cut to 20.
        input3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        input3.setHint(getResources().getString(R.string.change_nickname_toast2));
        input3.setText(mChat_nick.getText());
        // Guards the cursor move: for a 25-character nickname the field holds only 20 characters,
        // and a selection at 25 would be out of range, so the cursor is left where it is.
        if (mChat_nick.getText().length() <= 20) {
            input3.setSelection(mChat_nick.getText().length());
        }
        // Added after setText so that prefilling does not fire the watcher, which reads
        // mMyChangeNicknameDialog, a field that is only assigned a few lines below.
        input3.addTextChangedListener(watcher);
        builder.setTitle(getResources().getString(R.string.change_nickname_nick2));
        builder.setView(diaView);
        // The negative button slot serves as the confirm action here.
        builder.setNegativeButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String nickname = input3.getText().toString();
                // Example: with "Amy" shown, "Amy" or "   " does nothing and leaves the dialog
                // open, while "Amy2" sends the change and asks the dialog to close.
                if (!TextUtils.isEmpty(nickname.trim())
                        && !nickname.equals(mChat_nick.getText())) {
                    changeNickname(nickname);
                    if (mMyChangeNicknameDialog != null) {
                        mMyChangeNicknameDialog.dismiss();
                    }
                }
            }
        });
        mMyChangeNicknameDialog = builder.create();
        mMyChangeNicknameDialog.show();
        // Detaches the shared watcher on close so it is not left attached to this dialog's input
        // field.
        mMyChangeNicknameDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (watcher != null
                        && input3 != null) {
                    input3.removeTextChangedListener(watcher);
                }
            }
        });
        // Set after show so the soft keyboard comes up with the dialog.
        mMyChangeNicknameDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
    /**
     * Works like popupChangeNicknameDialog, but edits the group title, uses watcher1 and
     * mMyChangeTitleDialog, and confirms through changeTitle.
     */
    private void popupChangeTitleDialog() {
        MyDialog2.Builder builder = new MyDialog2.Builder(this);
        View diaView = View.inflate(this, R.layout.introduce_edit, null);
        final EditText input3 = diaView.findViewById(R.id.et_introduce_input);
        input3.setFilters(new InputFilter[]{new InputFilter.LengthFilter(20)});
        input3.setHint(getResources().getString(R.string.change_title_hint));
        input3.setText(mTitle_text.getText());
        if (mTitle_text.getText().length() <= 20) {
            input3.setSelection(mTitle_text.getText().length());
        }
        input3.addTextChangedListener(watcher1);
        builder.setTitle(getResources().getString(R.string.change_title_title));
        builder.setView(diaView);
        builder.setNegativeButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String title = input3.getText().toString();
                if (!TextUtils.isEmpty(title.trim())
                        && !title.equals(mTitle_text.getText())) {
                    changeTitle(title);
                    if (mMyChangeTitleDialog != null) {
                        mMyChangeTitleDialog.dismiss();
                    }
                }
            }
        });
        mMyChangeTitleDialog = builder.create();
        mMyChangeTitleDialog.show();
        mMyChangeTitleDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                if (watcher1 != null
                        && input3 != null) {
                    input3.removeTextChangedListener(watcher1);
                }
            }
        });
        mMyChangeTitleDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }
    /**
     * Recolors the dialog's confirm label on every edit to show whether confirming would have an
     * effect, using the same rule as the confirm handler.
     */
    public TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Looks the label up in the currently open nickname dialog, so it depends on
            // mMyChangeNicknameDialog already being assigned when the user types.
            TextView tv = (TextView) mMyChangeNicknameDialog.findViewById(R.id.button1_bg2);
            // Example: with "Amy" shown, typing "Amy2" gives the first color; "Amy", empty text or
            // only spaces give the grey.
            if (!TextUtils.isEmpty(s.toString().trim())) {
                if (!s.toString().equals(mChat_nick.getText())) {
                    tv.setTextColor(Color.rgb(239, 25, 23));
                } else {
                    tv.setTextColor(Color.rgb(136, 136, 136));
                }
            } else {
                tv.setTextColor(Color.rgb(136, 136, 136));
            }
            tv.invalidate();
        }
    };
    /**
     * Twin of watcher for the title dialog; it compares against mTitle_text and reads
     * mMyChangeTitleDialog.
     */
    TextWatcher watcher1 = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            TextView tv = (TextView) mMyChangeTitleDialog.findViewById(R.id.button1_bg2);
            if (!TextUtils.isEmpty(s.toString().trim())) {
                if (!s.toString().equals(mTitle_text.getText().toString())) {
                    tv.setTextColor(Color.rgb(239, 25, 23));
                } else {
                    tv.setTextColor(Color.rgb(136, 136, 136));
                }
            } else {
                tv.setTextColor(Color.rgb(136, 136, 136));
            }
            tv.invalidate();
        }
    };
    /**
     * On success this updates the shown title, returns it to the caller, broadcasts it, and sends
     * a group notification message. Its extra carries the group id, new name and the cover URL
     * stored by getGroupInfo.
     */
    private void changeTitle(final String groupTitle) {
        // Sends the current user, the group and the new name; the group id is the room id taken
        // from the intent.
        ArrayMap<String, RequestBody> params = new ArrayMap<>();
        params.put("userId", RequestBody.create(null,
                String.valueOf(mLogin.getInt("userId", 0))));
        params.put("groupId", RequestBody.create(null, mRoomId));
        params.put("groupName", RequestBody.create(null, groupTitle));
        params.put("app", RequestBody.create(null, "coveer"));
        RetrofitUtils.changeGroupName(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        LogUtils.e("tagchangename",result);
                        JSONObject json = new JSONObject(result);
                        // optString turns a JSON boolean true into "true", so a string or boolean
                        // success flag both pass; any other value leaves the screen unchanged.
                        String flag = json.optString("success", "");
                        if (flag.equals("true")) {
                            mTitle_text.setText(groupTitle);
                            mTitle_text.invalidate();
                            InformationNotificationMessage myMessage
                                    = InformationNotificationMessage.obtain(mChat_nick.getText().toString()+getResources().getString(R.string.message_change)+groupTitle);
                            myMessage.setExtra("{\"groupId\":\"" +
                                    mRoomId +
                                    "\",\"groupName\":\""
                                    + groupTitle +
                                    "\",\"portraitUri\":\"" +
                                    mCoverThumbUrl + "\"}");
                            Intent intent = new Intent();
                            intent.putExtra("title", groupTitle);
                            setResult(121, intent);
                            // Lets any receiver of this action update its group list entry with
                            // the roomId and title extras.
                            Intent intent1=new Intent();
                            intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent1.setAction("com.zenvatec.coveer.groupList");
                            intent1.putExtra("roomId",mRoomId);
                            intent1.putExtra("title",groupTitle);
                            sendBroadcast(intent1);
                            // Tells the other members through the group conversation, with the
                            // extra JSON built above.
                            RongIM.getInstance().sendMessage(Conversation.ConversationType.GROUP, mRoomId, myMessage);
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
    /**
     * 修改用户昵称
     *
     * @param nickname 新昵称
     */
    private void changeNickname(final String nickname) {
        ArrayMap<String, RequestBody> params = new ArrayMap<>();
        params.put("userId", RequestBody.create(null,
                String.valueOf(mLogin.getInt("userId", 0))));
        params.put("groupId", RequestBody.create(null, mRoomId));
        params.put("nickname", RequestBody.create(null, nickname));
        params.put("app", RequestBody.create(null, "coveer"));
        RetrofitUtils.changeGroupNickname(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        LogUtils.e("tagresult", result);
                        JSONObject json = new JSONObject(result);
                        // Only a "success" flag of true updates the label, the grid and the
                        // command payload; an unsuccessful answer changes nothing.
                        String flag = json.optString("success", "");
                        if (flag.equals("true")) {
                            mChat_nick.setText(nickname);
                            mChat_nick.invalidate();
                            // Finds the current user's entry by comparing ids as strings, for
                            // example 42 against "42", updates its member name and stops at the
                            // first match; if no entry matches, the list is left as it is.
                            int number = mList.size();
                            for (int i = 0; i < number; i++) {
                                ChatMemberData.UsersBean usersBean = mList.get(i);
                                if (usersBean.getUserId().equals(String.valueOf(mLogin.getInt("userId",0)))) {
                                    usersBean.setMemberName(nickname);
                                    mAdapter.notifyDataSetChanged();
                                    break;
                                }
                            }
                            // Payload naming the group, the editing user, the new name and the
                            // stored avatar URL, assembled by string concatenation.
                            String json1 = "{\"groupId\":\"" +
                                    mRoomId +
                                    "\",\"editNameUserId\":\"" +
                                    mLogin.getInt("userId", 0) +
                                    "\",\"name\":\"" +
                                    nickname +
                                    "\",\"portraitUri\":\"" +
                                    mLogin.getString("avatar", "") + "\"}";
                            LogUtils.e("tag",json1);
                            // The command name comes from the message_mark1 string resource and
                            // the payload is the JSON above.
                            CommandMessage myMessage
                                    = CommandMessage.obtain(getResources().getString(R.string.message_mark1), json1);
                            Message.obtain(mRoomId, Conversation.ConversationType.GROUP, myMessage);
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

    /**
     * Loads the group's state and drives most of the screen from it. Missing keys get defaults: an
     * empty title, an empty nickname, owner "0" and privacy "1".
     */
    private void getGroupInfo() {
        ArrayMap<String, RequestBody> params = new ArrayMap<>();
        params.put("userId", RequestBody.create(null,
                String.valueOf(mLogin.getInt("userId", 0))));
        params.put("groupId", RequestBody.create(null,
                mRoomId));
        params.put("app", RequestBody.create(null, "coveer"));
        RetrofitUtils.getGroupInfo(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        LogUtils.e("tag",result);
                        JSONObject json = new JSONObject(result);
                        String title = json.optString("Title", "");
                        String nick = json.optString("MemberName", "");
                        // Saved in a field rather than shown, for changeTitle's message extra.
                        mCoverThumbUrl = json.optString("CoverThumbUrl", "");
                        String notification = json.optString("Notification","");
                        String ownerId = json.optString("OwnerId","0");
                        String privacy = json.optString("Privacy","1");
                        // "1" unchecks and "0" checks do-not-disturb; any other value, including a
                        // missing key, leaves the switch as it was.
                        if (notification.equals("1")) {
                            mSwitch_button.setChecked(false);
                        } else if (notification.equals("0")) {
                            mSwitch_button.setChecked(true);
                        }
                        // The privacy row is shown only when the owner id equals the logged-in id;
                        // an owner id that is not a number leaves its visibility unchanged.
                        try {
                            int ownerID = Integer.parseInt(ownerId);
                            if (ownerID == mLogin.getInt("userId", 0)) {
                                findViewById(R.id.set_privacy).setVisibility(View.VISIBLE);
                            } else {
                                findViewById(R.id.set_privacy).setVisibility(View.GONE);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // Privacy 0 (public) checks the switch and any other number unchecks it; a
                        // value that is not a number leaves it as it was.
                        try {
                            int privacy_zhi = Integer.parseInt(privacy);
                            if (privacy_zhi == 0) {//设置为公开
                                mSwitchPrivacy.setChecked(true);
                            } else {
                                mSwitchPrivacy.setChecked(false);
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        mTitle_text.setText(title);
                        // Fallback order for the shown nickname: the group member name, then the
                        // stored "nickName", then the numeric user id, so the label is never
                        // blank.
                        if (nick.equals("")) {
                            nick = mLogin.getString("nickName", "");
                            if (nick.equals("")) {
                                nick = String.valueOf(mLogin.getInt("userId", 0));
                            }
                        }
                        mChat_nick.setText(nick);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.e("tag",t.toString());
            }
        });
    }

    /**
     * Handles the back button and taps on a member's image or name; the member views pass this
     * activity as their listener through the adapter.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cv_more_back:
                finish();
                break;
            case R.id.image_member:
            case R.id.name_string:
                // The view tag is expected to hold a user id string. A null or non-numeric tag
                // makes parseInt throw, and the catch below turns that into no action.
                String userId = (String) v.getTag();
                try {
                    int id = Integer.parseInt(userId);
                    // The "-1" placeholder opens the add-member flow; any other id opens that
                    // user's profile with stories hidden.
                    if (id != -1) {
                        Intent intent = new Intent(this, otherPersonActivity.class);
                        UserStory yourStories = new UserStory();
                        yourStories.setUserId(userId);
                        yourStories.setUsername(mList.get(0).getNickname());
                        intent.putExtra("yourStories", yourStories);
                        intent.putExtra("isShowStory",false);
                        startActivity(intent);
                    } else {//add
                        AddUser();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }
    private void setData() {
        // Five columns per row, laid out vertically.
        mListView.setLayoutManager(new GridLayoutManager(this, 5, RecyclerView.VERTICAL,false));
        mList = new ArrayList<>();
        muidList = new ArrayList<>();
        mAdapter = new HorizontalUsersAdapter(this, mList,this);
        mListView.setAdapter(mAdapter);
    }
    /**
     * Requests only page 1 with page size 20, so at most the first 20 members from that page are
     * shown and collected into muidList.
     */
    public void getMember(String groupId) {
        Map<String, RequestBody> params = new ArrayMap<>();
        params.put("groupId", RequestBody.create(null, groupId));
        params.put("page", RequestBody.create(null, "1"));
        params.put("pagesize", RequestBody.create(null, "20"));
        params.put("app", RequestBody.create(null, "coveer"));
        RetrofitUtils.getMember(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        LogUtils.e("tag",result);
                        ChatMemberData data = ChatMemberData.objectFromData(result);

                        List<ChatMemberData.UsersBean> users = data.getUsers();
                        mList.clear();
                        mList.addAll(users);
                        // Rebuilt before the placeholder is appended, so it never contains "-1".
                        muidList.clear();
                        for (int i = 0; i < mList.size(); i++)
                            muidList.add(mList.get(i).getUserId());
                        // Re-adds the add-member tile at the end after each reload, because
                        // mList.clear() above removed the previous one.
                        ChatMemberData.UsersBean addAndRemove = new ChatMemberData.UsersBean();
                        addAndRemove.setUserId("-1");
                        mList.add(addAndRemove);
                        mAdapter.notifyDataSetChanged();//refresh the list
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    LogUtils.e("moreActivityerror", "error");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
    /**
     * Opens the contacts screen with this chat's type, room and title. Only for a group does it
     * also pass the current member ids, for example ["12","34"].
     */
    private void AddUser() {
        Intent intent = new Intent(this, ContectsActivity.class);
        intent.putExtra("chatType",mChatType);
        intent.putExtra("roomId",mRoomId);
        intent.putExtra("chatTitle",mRoomTitle);
        if (mChatType == Conversation.ConversationType.GROUP.getValue()) {
            intent.putStringArrayListExtra("members", muidList);
        }
        startActivity(intent);
    }
    /**
     * Fetches the other user's avatar for a private chat and writes it into mList index 0, relying
     * on the two-entry list onCreate built before calling this.
     */
    public void getUserInfoFromUid(String uid) {
        // uid must be a decimal integer string; parseInt throws before any request is made
        // otherwise.
        RetrofitUtils.yourInfo(Integer.parseInt(uid), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        try {
                            String result = body.string();
                            JSONObject json = new JSONObject(result);
                            String userAvatar = json.optString("AvatarUrl");
                            // optString returns "" when "AvatarUrl" is absent, so the entry then
                            // gets an empty avatar URL rather than null.
                            mList.get(0).setAvatarUrl(userAvatar);
                            mAdapter.notifyDataSetChanged();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
}
