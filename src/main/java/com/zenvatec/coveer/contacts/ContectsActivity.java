/*
 * Drives the contacts picker screen. onCreate reads the intent extras, builds the adapters for the
 * chosen mode and starts loading. That is either the phone book on a worker thread followed by a
 * server lookup of its numbers, or the user's friend list from the server. Each loader refills one
 * of three final lists in place and then calls search, which rebuilds the adapters with the
 * current search text, so every data change and every keystroke passes through search. Ticks live
 * on the row objects, so the confirm button reads them back from the full lists, and add-friend
 * replies refresh a single row through updateView.
 */
package com.zenvatec.coveer.contacts;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.ArrayMap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.contacts.localSearch.LocalSearch;
import com.zenvatec.coveer.friendme.moded.CharacterParser;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.friendme.moded.FriendAnalysis;
import com.zenvatec.coveer.friendme.moded.MySideBar;
import com.zenvatec.coveer.live.LiveKit;
import com.zenvatec.coveer.modetools.Dataschme;
import com.zenvatec.coveer.modetools.LogUtils;

import io.rong.imlib.model.Conversation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Contacts picker. With "setShowType" 2 it shows the phone book: contacts who use Coveer can be
 * added as friends, the others can be picked and invited by SMS. Otherwise it picks friends for a
 * chat: "chatType" -2 makes a new group, a private chat ("roomId" is the peer) becomes a new group
 * with the peer, and a group chat ("roomId", "chatTitle", "members") gets new members.
 */
public class ContectsActivity extends BaseActivity implements View.OnClickListener {

    private final String TAG = "ContectsActivity";
    /**
     * Matched in onRequestPermissionsResult to tell this request apart from others.
     */
    private static final int REQUEST_READ_CONTACTS = 1;

    /**
     * userId (0 when absent) is read from here for each server call, and inviteCode for the SMS
     * link.
     */
    private SharedPreferences mLogin;
    /**
     * A value of 2 selects the phone book; any other value, including the default 0, selects the
     * friend picker.
     */
    private int mShowType;
    private int mChatType;
    /**
     * The peer id for a private chat or the group id for a group chat. mMembers, possibly null,
     * holds the ids already in the group.
     */
    private String mRoomId;
    private String mChatTitle;
    private ArrayList<String> mMembers;

    private EditText mSearch;
    private ListView mUserListView;
    private ListView mListView;
    private MySideBar mSideBar;

    /**
     * The three source lists are final and only refilled in place, so adapters and mShownUsers
     * that point at them keep seeing current data.
     */
    private final ArrayList<Contact> mContactList = new ArrayList<>();
    private final ArrayList<UserPhoneData.CoveerUsersBean> mCoveerUsers = new ArrayList<>();
    private final ArrayList<DataAnalysis.UserBean> mFriendList = new ArrayList<>();
    /**
     * Either mCoveerUsers itself or a filtered copy. Add-friend clicks index into it with the row
     * position, so it must always change together with mUserAdapter.
     */
    private List<UserPhoneData.CoveerUsersBean> mShownUsers = mCoveerUsers;
    /**
     * Both adapters are replaced on every search, so code must read these fields again rather than
     * keep an old reference.
     */
    private ContactsCheckAdapter mAdapter;
    private ContactsCheckAdapter mUserAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contects);
        setStatusBar();
        mLogin = getSharedPreferences("CoveerUser", MODE_PRIVATE);

        Intent intent = getIntent();
        mShowType = intent.getIntExtra("setShowType", 0);
        mChatType = intent.getIntExtra("chatType", 0);
        mRoomId = intent.getStringExtra("roomId");
        mChatTitle = intent.getStringExtra("chatTitle");
        mMembers = intent.getStringArrayListExtra("members");

        TextView title = (TextView) findViewById(R.id.contacts_title);
        TextView sure = (TextView) findViewById(R.id.contacts_sure);
        mSearch = (EditText) findViewById(R.id.contacts_search);
        mUserListView = (ListView) findViewById(R.id.contacts_users);
        mListView = (ListView) findViewById(R.id.contacts_list);
        mSideBar = (MySideBar) findViewById(R.id.contacts_sidebar);
        mSideBar.setTextView((TextView) findViewById(R.id.contacts_letter_dialog));
        findViewById(R.id.contacts_back).setOnClickListener(this);
        sure.setOnClickListener(this);

        // Contacts use type 0 so the letter sections work. Lookup users use isFriend true so their
        // rows show an add-friend button routed to this activity's onClick.
        if (mShowType == 2) {
            title.setText(R.string.phone_contacts);
            sure.setText(R.string.invite_sms);
            mAdapter = new ContactsCheckAdapter(this, mContactList, 0);
            mUserAdapter = new ContactsCheckAdapter(this, mCoveerUsers, true, this);
            mUserListView.setAdapter(mUserAdapter);
            mSideBar.setVisibility(View.VISIBLE);
            mSideBar.setOnTouchingLetterChangedListener(new MySideBar.OnTouchingLetterChangedListener() {
                @Override
                public void onTouchingLetterChanged(String s) {
                    // mAdapter is read at touch time, so after a search the jump lands in the
                    // filtered list. The char widens to its code, which matches the adapter's
                    // section ids: "C" finds the first row lettered C.
                    int position = mAdapter.getPositionForSection(s.charAt(0));
                    if (position != -1) {
                        mListView.setSelection(position);
                    }
                }
            });
            // Without the permission, loading waits for onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
            }
        } else {
            // Only a group chat that has a title shows that title; every other case shows
            // new_group.
            if (mChatType == Conversation.ConversationType.GROUP.getValue() && !TextUtils.isEmpty(mChatTitle)) {
                title.setText(mChatTitle);
            } else {
                title.setText(R.string.new_group);
            }
            sure.setText(R.string.sure);
            // Type 1 leaves sections off, so friend rows never show letter headers, and the
            // sidebar is hidden to match.
            mAdapter = new ContactsCheckAdapter(this, mFriendList, 1);
            mSideBar.setVisibility(View.GONE);
            getFriends();
        }
        // In phone-book mode this adapter starts on the still-empty contact list and is replaced
        // once loading finishes.
        mListView.setAdapter(mAdapter);

        mSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Trimming makes a blank or space-only search show every row.
                search(s.toString().trim());
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_CONTACTS) {
            // An empty grantResults, as when the request is cancelled, counts as a denial.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadContacts();
            } else {
                Toast.makeText(this, getString(R.string.contacts_permission), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contacts_back:
                finish();
                break;
            case R.id.contacts_sure:
                if (mShowType == 2) {
                    inviteBySms();
                } else {
                    addMembers();
                }
                break;
            case R.id.add_friend:
                // the tag is the row of the Coveer users list as shown
                int position = (int) v.getTag();
                UserPhoneData.CoveerUsersBean bean = mShownUsers.get(position);
                // Rows with relation 1 or 2 already show the wait or mutual text, so only the
                // friend_add state sends a request.
                if (bean.getRelation() != 1 && bean.getRelation() != 2) {
                    addFriend(bean, position);
                }
                break;
        }
    }

    /**
     * Reads the phone book off the main thread, then asks which numbers belong to Coveer users.
     */
    private void loadContacts() {
        // The content query runs on a plain thread. The lists the adapters hold are only touched
        // inside the runOnUiThread block below, so no adapter sees them change mid-layout.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Contact> contacts = new ArrayList<>();
                CharacterParser parser = CharacterParser.getInstance();
                // The projection fixes the column order: index 0 is the display name and index 1
                // the number. A contact with several numbers yields one row per number.
                Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                        null, null, null);
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String name = cursor.getString(0);
                        String number = cursor.getString(1);
                        if (TextUtils.isEmpty(number)) {
                            continue;
                        }
                        // Spaces and dashes are removed, so "555 01-00" becomes "5550100", and a
                        // nameless contact is listed under its number.
                        number = number.replace(" ", "").replace("-", "");
                        if (TextUtils.isEmpty(name)) {
                            name = number;
                        }
                        // The section letter is the first character of CharacterParser.getSelling
                        // for the name, upper-cased. Anything outside A to Z, such as a digit,
                        // goes to "#".
                        String letter = parser.getSelling(name).substring(0, 1).toUpperCase();
                        if (!letter.matches("[A-Z]")) {
                            letter = "#";
                        }
                        contacts.add(new Contact(name, number, letter));
                    }
                    cursor.close();
                }
                // A to Z, then "#"
                Collections.sort(contacts, new Comparator<Contact>() {
                    @Override
                    public int compare(Contact o1, Contact o2) {
                        // Only the letters are compared. Collections.sort is stable, so contacts
                        // sharing a letter keep the order the query returned.
                        if (o1.getFirstA().equals(o2.getFirstA())) {
                            return 0;
                        } else if (o1.getFirstA().equals("#")) {
                            return 1;
                        } else if (o2.getFirstA().equals("#")) {
                            return -1;
                        }
                        return o1.getFirstA().compareTo(o2.getFirstA());
                    }
                });
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mContactList.clear();
                        mContactList.addAll(contacts);
                        // Because the list is already sorted, first occurrences come out in
                        // sidebar order. Contacts starting with A, C and a digit give A, C, #.
                        ArrayList<String> letters = new ArrayList<>();
                        for (Contact contact : contacts) {
                            if (!letters.contains(contact.getFirstA())) {
                                letters.add(contact.getFirstA());
                            }
                        }
                        mSideBar.setB(letters.toArray(new String[0]));
                        search(mSearch.getText().toString().trim());
                        // Called only after the list is filled, because getCoveerUsers returns
                        // early on an empty list.
                        getCoveerUsers();
                    }
                });
            }
        }).start();
    }

    /**
     * getNCFriends: the phone numbers of the phone book, comma separated.
     */
    private void getCoveerUsers() {
        // An empty phone book sends no request, and mCoveerUsers keeps whatever it held.
        if (mContactList.size() == 0) {
            return;
        }
        StringBuilder phones = new StringBuilder();
        // Numbers are joined with commas, so 5550100 and 5550101 give "5550100,5550101".
        for (int i = 0; i < mContactList.size(); i++) {
            if (i > 0) {
                phones.append(",");
            }
            phones.append(mContactList.get(i).getPhonenumber());
        }
        // Each part is a RequestBody with no media type.
        Map<String, RequestBody> params = new ArrayMap<>();
        params.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        params.put("phones", RequestBody.create(null, phones.toString()));
        params.put("app", RequestBody.create(null, "coveer"));
        RetrofitUtils.getNCFriends(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        LogUtils.e(TAG, result);
                        UserPhoneData data = UserPhoneData.objectFromData(result);
                        // A null result or a missing list leaves the old users on screen.
                        // Otherwise the list is refilled in place and search rebuilds the user
                        // adapter around it.
                        if (data != null && data.getCoveerUsers() != null) {
                            mCoveerUsers.clear();
                            mCoveerUsers.addAll(data.getCoveerUsers());
                            search(mSearch.getText().toString().trim());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(ContectsActivity.this, getString(R.string.connect_netfail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Friends to pick from; those already in the chat are shown ticked and locked.
     */
    private void getFriends() {
        final int userId = mLogin.getInt("userId", 0);
        RetrofitUtils.getFriends(userId, userId, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        LogUtils.e(TAG, result);
                        List<DataAnalysis.UserBean> users = FriendAnalysis.objectFromData(result).getUsers();
                        if (users != null) {
                            for (DataAnalysis.UserBean user : users) {
                                boolean inChat;
                                // In a private chat only the peer counts as already in the chat.
                                // For any other chat type the members extra decides, and a null
                                // list means nobody.
                                if (mChatType == Conversation.ConversationType.PRIVATE.getValue()) {
                                    inChat = user.getUserId().equals(mRoomId);
                                } else {
                                    inChat = mMembers != null && mMembers.contains(user.getUserId());
                                }
                                // select locks the row in the adapter and makes addMembers skip
                                // it, while check shows it ticked.
                                user.setSelect(inChat);
                                user.setCheck(inChat);
                            }
                            // The list is refilled only after the flags are set, so the rebuilt
                            // rows show the locks at once.
                            mFriendList.clear();
                            mFriendList.addAll(users);
                            search(mSearch.getText().toString().trim());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(ContectsActivity.this, getString(R.string.connect_netfail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Shows the rows matching the key word, or all rows for an empty key word. The rows are the
     * same objects, so ticks made in a filtered list are kept.
     */
    private void search(String keyWord) {
        if (mShowType == 2) {
            List<Contact> contacts = mContactList;
            // mShownUsers is reset first, so an empty key word restores the full lookup list.
            mShownUsers = mCoveerUsers;
            if (!keyWord.equals("")) {
                contacts = filter(keyWord, mContactList);
                mShownUsers = filter(keyWord, mCoveerUsers);
            }
            // New adapters are built instead of calling notifyDataSetChanged, so the type-0
            // adapter's sections index exactly the filtered contacts it shows.
            mAdapter = new ContactsCheckAdapter(this, contacts, 0);
            mListView.setAdapter(mAdapter);
            mUserAdapter = new ContactsCheckAdapter(this, mShownUsers, true, this);
            mUserListView.setAdapter(mUserAdapter);
            // The lookup list is hidden entirely when no user matches.
            mUserListView.setVisibility(mShownUsers.size() > 0 ? View.VISIBLE : View.GONE);
        } else {
            List<DataAnalysis.UserBean> friends = mFriendList;
            if (!keyWord.equals("")) {
                friends = filter(keyWord, mFriendList);
            }
            mAdapter = new ContactsCheckAdapter(this, friends, 1);
            mListView.setAdapter(mAdapter);
        }
    }

    @SuppressWarnings("unchecked")
    private <T> List<T> filter(String keyWord, ArrayList<T> list) {
        ArrayList<?> result = LocalSearch.searchGroup(keyWord, list);
        // A null result becomes an empty list, so callers never get null; the cast is unchecked.
        return result == null ? new ArrayList<T>() : (List<T>) result;
    }

    private void addFriend(final UserPhoneData.CoveerUsersBean bean, final int position) {
        Map<String, RequestBody> params = new ArrayMap<>();
        // The receiver is the lookup user's uid; the sender's id travels as the first argument of
        // addFriend.
        params.put("ReceiverId", RequestBody.create(null, bean.getUid()));
        params.put("App", RequestBody.create(null, "Coveer"));
        RetrofitUtils.addFriend(mLogin.getInt("userId", 0), params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        LogUtils.e(TAG, result);
                        JSONObject jsonObject = new JSONObject(result);
                        // success is compared as a string, so both JSON true and "true" pass.
                        // friendStatus becomes the new relation, or 0 when it is absent.
                        if (jsonObject.optString("success").equals("true")) {
                            bean.setRelation(jsonObject.optInt("friendStatus"));
                            // A search during the request may have rebuilt mShownUsers, so the row
                            // is refreshed only if that position still holds this same bean.
                            if (position < mShownUsers.size() && mShownUsers.get(position) == bean) {
                                // With the first visible row at 5 and position 7, this is child 2.
                                // A row scrolled off gives null, so updateView does nothing, but
                                // the bean already holds the new relation.
                                View row = mUserListView.getChildAt(position - mUserListView.getFirstVisiblePosition());
                                mUserAdapter.updateView(row, position);
                            }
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
                Toast.makeText(ContectsActivity.this, getString(R.string.connect_netfail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Opens the SMS app for the ticked contacts with the invite link of the user's code.
     */
    private void inviteBySms() {
        StringBuilder numbers = new StringBuilder();
        // Reads the full contact list rather than the filtered one, so ticks made under any search
        // all count.
        for (Contact contact : mContactList) {
            if (contact.isCheck()) {
                if (numbers.length() > 0) {
                    numbers.append(";");
                }
                // The numbers form one smsto URI separated by ";", for example
                // "smsto:5550100;5550101".
                numbers.append(contact.getPhonenumber());
            }
        }
        if (numbers.length() == 0) {
            Toast.makeText(this, getString(R.string.choose_none), Toast.LENGTH_SHORT).show();
            return;
        }
        // The stored invite code, or an empty string when none is stored, fills the format
        // placeholder of the invite URL.
        String url = String.format(Dataschme.URL_BASE_Invite_User, mLogin.getString("inviteCode", ""));
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + numbers));
        intent.putExtra("sms_body", getString(R.string.invite_tip2) + " " + url);
        startActivity(intent);
    }

    /**
     * addChatMembers with the ticked friends. A group chat gets them as members; otherwise a new
     * group is made (with the private chat's peer) and opened.
     */
    private void addMembers() {
        final boolean isGroup = mChatType == Conversation.ConversationType.GROUP.getValue();
        StringBuilder members = new StringBuilder();
        StringBuilder names = new StringBuilder();
        // A private chat puts its peer first, named by the chat title or by its id when there is
        // no title. count ignores the peer, so at least one newly ticked friend is still required.
        if (mChatType == Conversation.ConversationType.PRIVATE.getValue() && mRoomId != null) {
            members.append(mRoomId);
            names.append(TextUtils.isEmpty(mChatTitle) ? mRoomId : mChatTitle);
        }
        int count = 0;
        for (DataAnalysis.UserBean user : mFriendList) {
            // Friends already in the chat carry select, so only newly ticked friends are sent.
            if (user.isCheck() && !user.isSelect()) {
                if (members.length() > 0) {
                    members.append(",");
                    names.append(",");
                }
                // A peer 7 with no title plus ticked friend 9 without a nickname gives members
                // "7,9" and names "7,9".
                members.append(user.getUserId());
                String name = user.getNickname();
                names.append(TextUtils.isEmpty(name) ? user.getUserId() : name);
                count++;
            }
        }
        if (count == 0) {
            Toast.makeText(this, getString(R.string.choose_none), Toast.LENGTH_SHORT).show();
            return;
        }
        // An existing group keeps its title, while a new group is named after the joined member
        // names.
        final String groupName = isGroup ? mChatTitle : names.toString();
        Map<String, RequestBody> params = new ArrayMap<>();
        params.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        // "0" as groupId goes with a new group, whose id is then read back from the reply.
        params.put("groupId", RequestBody.create(null, isGroup ? mRoomId : "0"));
        params.put("members", RequestBody.create(null, members.toString()));
        params.put("groupName", RequestBody.create(null, groupName == null ? "" : groupName));
        params.put("app", RequestBody.create(null, "coveer"));
        RetrofitUtils.addChatMembers(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        LogUtils.e(TAG, result);
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.optString("success").equals("true")) {
                            // Only a newly made group is opened; for an existing group the screen
                            // just closes.
                            if (!isGroup) {
                                String groupId = jsonObject.optString("groupId");
                                LiveKit.startGroupChat(ContectsActivity.this, groupId, groupName, null);
                            }
                            finish();
                        } else {
                            Toast.makeText(ContectsActivity.this, getString(R.string.add_members_fail), Toast.LENGTH_SHORT).show();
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
                Toast.makeText(ContectsActivity.this, getString(R.string.connect_netfail), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
