/*
 * Shows a user's notifications in a paged list and turns a tap on a row into the matching action.
 * onCreate reads the target user id and a count of new notices from the intent, builds the list
 * with a tappable footer, and starts the first page request. Scrolling to the footer or tapping it
 * requests the next page. Loading walks pages of new notices while the remaining count stays above
 * zero, then switches to pages of older notices until the counted items reach the server's total.
 * Row taps branch on activity type, type, live status and media type to open a player, a
 * collection, a profile, a friend-request dialog or a group-join dialog, each backed by a
 * RetrofitUtils call, and leaving by back sends an update request first.
 */
package com.zenvatec.coveer.friendme.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.PlayVideoActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.collect.CollectionDetailsActivity;
import com.zenvatec.coveer.friendme.datadapter.NoticeAdapter;
import com.zenvatec.coveer.friendme.datadapter.NoticeAnalysis;
import com.zenvatec.coveer.friendme.datadapter.NoticeAnalysis.NotificationsBean;
import com.zenvatec.coveer.friendme.moded.MyStory;
import com.zenvatec.coveer.friendme.moded.UserStory;
import com.zenvatec.coveer.modetools.LogUtils;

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

/**
 * Implements View.OnClickListener so one handler serves both the back icon and the avatar views
 * that the adapter wires to this activity.
 */
public class NotificationActivity extends BaseActivity implements View.OnClickListener {


    private ImageView mBack;
    private ListView mNoticesView;
    /**
     * Backing list shared with mNoticeAdapter: pages are appended here, and positions from the
     * list view and from row tags index into it. It is only ever added to, so a position stays
     * valid once handed out.
     */
    private List<NotificationsBean> mNotificationsBeen;
    private NoticeAdapter mNoticeAdapter;
    private SharedPreferences mLogin;
    /**
     * Id whose notifications are loaded and updated, taken from the "userId" extra (-1 if
     * missing). The signed-in id used for friend and group calls is read from mLogin instead.
     */
    private int mUserId;
    /**
     * Remaining count of new notices, from the "size" extra. While it is above zero, pages are
     * requested as new (isNew 1), and each successful page subtracts 10. Example: size 23 loads
     * new pages 1, 2 and 3 (23→13→3→-7), and the next load switches to older page 1.
     */
    private int mSize = 0;
    /**
     * Next page to request for older notices (isNew -1); mNewPage does the same for new notices.
     * Each is bumped only in onResponse for its own kind, so a failed request is retried with the
     * same page.
     */
    private int mNoticePage = 1;
    private int mNewPage = 1;
    /**
     * Running count of older notices received, compared with the server total to decide when the
     * footer shows load_finish. New-notice pages are not counted.
     */
    private int mNum = 0;
    private TextView mFootView;
    private final String TAG = "NotificationActivity";
    /**
     * True while a page request is in flight. It starts true so that scroll events before the
     * first response cannot start a second load.
     */
    private boolean isLoading = true;
    /**
     * Story id of the last tapped row, or 0 when the row has none. For activity type 6 it is
     * passed on as the group id.
     */
    private int mStoryId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_activity_notification);
        //设置页面内容
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.hide();
        }
        Intent intent = getIntent();
        mUserId = intent.getIntExtra("userId", -1);
        mSize = intent.getIntExtra("size", -1);
        mLogin = getSharedPreferences("CoveerUser", MODE_PRIVATE);

        // Order matters. initView creates the list and footer, and initData builds the adapter and
        // starts the first request. setData then attaches the adapter after the footer was added,
        // and setListener wires input last.
        initView();
        initData();
        setData();
        setListener();
    }

    private void setData() {
        mNoticesView.setAdapter(mNoticeAdapter);
    }

    private void setListener() {
        mBack.setOnClickListener(this);
        //列表项点击事件
        mNoticesView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                //根据消息类型做出相应处理
                final NotificationsBean notificationsBean = mNotificationsBeen.get(position);
                NoticeAnalysis.NotificationsBean.UserBean user = notificationsBean.getUser();

                // Sender id, activity type and activity status must be numeric strings;
                // Integer.parseInt throws NumberFormatException otherwise.
                int senderUserId = Integer.parseInt(notificationsBean.getSenderUserId());
                int ActivityType = Integer.parseInt(notificationsBean.getActivityType());
                int ActivityStatus = Integer.parseInt(notificationsBean.getActivityStatus());
                // Reset on every tap so a row without a story id does not reuse the previous row's
                // id.
                mStoryId = 0;
                String storyId = notificationsBean.getStoryId();
                if(storyId!=null){
                    mStoryId = Integer.parseInt(storyId);
                }
                final String title = notificationsBean.getTitle();
                // Dispatch order is activity types 6, 2 and 7 first, then a negative type, then
                // type 26, type 28 and finally media type 4. A row matching none of these does
                // nothing.
                if(ActivityType == 6){
                    // Only a pending join request (status 0) asks the server about the member. Any
                    // other status is reported as already handled.
                    if(ActivityStatus == 0){
                        int userId = Integer.parseInt(user.getUserId());
                        getMemberInfo(mStoryId,senderUserId,title,position);
                    }else{
                        Toast.makeText(NotificationActivity.this,getResources().getString(R.string.deal_already),Toast.LENGTH_SHORT).show();
                    }
                }else if (ActivityType == 2) {
                   // Friend request from the sender: loadUserStory checks the current friend
                   // status before offering an accept dialog.
                   loadUserStory(ActivityStatus,senderUserId);
                } else if (ActivityType == 7) {
                    //点击事件无响应
                } else if (notificationsBean.getType() != null &&  Integer.parseInt(notificationsBean.getType())< 0) {
                  Toast.makeText(NotificationActivity.this,getResources().getString(R.string.story_deleted),Toast.LENGTH_SHORT).show();
                } else{
                    int type = Integer.parseInt(notificationsBean.getType());
                    // Type 26 is a live stream. A liveStatus of "-1" plays the stored playback
                    // URL; otherwise the stream is fetched, unless the current user owns it.
                    if(type == 26){
                        String liveStatus = notificationsBean.getLiveStatus();
                        if(liveStatus.equals("-1")){
                            String streamPlaybackUrl = notificationsBean.getStreamPlaybackUrl();
                            Intent intent1 = new Intent(NotificationActivity.this, PlayVideoActivity.class);
                            intent1.putExtra("url",streamPlaybackUrl);
                            intent1.putExtra("type","video");
                            intent1.putExtra("storyId",notificationsBean.getStoryId());
                            intent1.putExtra("storyTitle",notificationsBean.getTitle());
                            startActivity(intent1);
                        }else{
                            // Compares the signed-in id (0 when none is stored) with the owner's
                            // id. A match shows cannotplay instead of starting playback.
                            int userId = mLogin.getInt("userId", 0);
                            int ownerId = Integer.parseInt(notificationsBean.getUser().getUserId());
                            if(ownerId == userId){
                                Toast.makeText(NotificationActivity.this, getResources().getString(R.string.cannotplay), Toast.LENGTH_SHORT).show();
                            }else{
                                String storyId1 = notificationsBean.getStoryId();
                                getStream(storyId1);
                            }
                        }
                    }else if(type  == 28){
                        // Type 28 opens the collection read-only (editPermission false) for the
                        // notice owner's user id.
                        Intent intent1 = new Intent(NotificationActivity.this, CollectionDetailsActivity.class);
                        intent1.putExtra("albumStoryId", notificationsBean.getStoryId());
                        intent1.putExtra("albumName", notificationsBean.getTitle());
                        intent1.putExtra("editPermission", false);
                        intent1.putExtra("userId", notificationsBean.getUser().getUserId());
                        startActivity(intent1);
                    }else if(Integer.parseInt(notificationsBean.getMediaType()) == 4){
                        // Media type 4 opens PlayVideoActivity as a video using the notice's media
                        // URL. Other media types do nothing.
                        Intent intent1 = new Intent(NotificationActivity.this, PlayVideoActivity.class);
                        intent1.putExtra("url",notificationsBean.getMediaUrl());
                        intent1.putExtra("type","video");
                        intent1.putExtra("storyId",notificationsBean.getStoryId());
                        intent1.putExtra("storyTitle",notificationsBean.getTitle());
                        startActivity(intent1);
                    }

                }
            }
        });
        //列表监听记载相应页面的数据
        mNoticesView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int i) {
            }

            @Override
            public void onScroll(AbsListView absListView, int i, int i1, int i2) {
                // Counts adapter items without header or footer. With no headers the footer sits
                // at position size, so the check below fires once the footer scrolls into view.
                int size = mNoticesView.getCount() - mNoticesView.getHeaderViewsCount() - mNoticesView.getFooterViewsCount();
                // Skips when the list is empty, a load is running, or the footer already reads
                // load_finish. onScroll fires repeatedly, so isLoading is what prevents duplicate
                // requests for the same page.
                if (size > 0 && mNoticesView.getLastVisiblePosition() == size && !isLoading && !mFootView.getText().toString().equals(getResources().getString(R.string.load_finish))) {
                    //加载下页
                    if (mSize > 0) {
                        loadNotification(1, mNewPage, 10);
                    } else {
                        loadNotification(-1, mNoticePage, 10);
                    }
                }
            }
        });

        mFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loads only while the footer still reads loadmore. This is the only way to load
                // more when the list is empty, since onScroll requires size > 0.
                if (!isLoading && mFootView.getText().toString().equals(getResources().getString(R.string.loadmore))) {
                    //加载下页
                    if (mSize > 0) {
                        loadNotification(1, mNewPage, 10);
                    } else {
                        loadNotification(-1, mNoticePage, 10);
                    }
                }
            }
        });
    }

    /**
     * 装载新用户并判断是否请求
     * @param ActivityStatus
     * @param senderUserId
     */
    public void loadUserStory(final int ActivityStatus, final int senderUserId){
        // Signed-in id, or 0 when none is stored.
        final int myId = mLogin.getInt("userId",0);
        LogUtils.e("tag",myId+"");
        // Fetches the sender's profile as seen by the signed-in user, so the current friend status
        // can be read before acting.
        RetrofitUtils.getOtherInfo(senderUserId, myId, 1, 1, "Coveer", 0, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response.isSuccessful()){
                    try {
                        String body = response.body().string();
                        LogUtils.d("NotificationActivity",body);
                        MyStory myStory = MyStory.objectFromData(body);
                        // Friend status 2 shows friend_already. Otherwise only a request still at
                        // status 0 gets the accept dialog, and a handled request does nothing.
                        if(myStory.getFriendStatus() ==2){
                            Toast.makeText(NotificationActivity.this,getResources().getString(R.string.friend_already),Toast.LENGTH_SHORT).show();
                        }else{
                            if(ActivityStatus == 0){
                                AlertDialog.Builder dialog = new AlertDialog.Builder(NotificationActivity.this).setMessage(getResources().getString(R.string.agree_request)).setPositiveButton(getResources().getString(R.string.agree), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                            // Accepting sends a friend request back to the sender,
                                            // with the agree_you text as its message.
                                            follow(senderUserId, getResources().getString(R.string.agree_you));
                                    }
                                });
                                dialog.create().show();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.e("tag",t.toString());
                Toast.makeText(NotificationActivity.this, "request_fail", Toast.LENGTH_SHORT).show();
            }
        });
    }


    private void initView() {
        mBack = (ImageView) findViewById(R.id.notification_back);
        mNoticesView = (ListView) findViewById(R.id.lv_notices);
        // Footer built in code and added before setAdapter, as older ListView versions require.
        // Its text doubles as state: loadmore or load_finish.
        mFootView = new TextView(this);
        mFootView.setTextSize(15);
        // 1 is Gravity.CENTER_HORIZONTAL.
        mFootView.setGravity(1);
        mFootView.setPadding(10, 20, 10, 20);
        mFootView.setText(getResources().getString(R.string.loadmore));
        mFootView.setTextColor(ContextCompat.getColor(this, R.color.main_color));
        mNoticesView.addFooterView(mFootView);
    }

    private void initData() {
        mNotificationsBeen = new ArrayList<>();
        // The activity is passed as the click listener the adapter can attach to row views, which
        // is why onClick handles notice_image_icon.
        mNoticeAdapter = new NoticeAdapter(this, mNotificationsBeen, this);
        // The kind of the first page follows mSize: new notices when the intent reported some,
        // older ones otherwise.
        if (mSize > 0) {
            loadNotification(1, 1, 10);//从第一页请求
        } else {
            loadNotification(-1, 1, 10);//从第一页请求
        }

    }

    /**
     * 用户加群通知操作成功与失败
     *

     * @param approveOrNot  处理结果
     */
    public void chatGroupProcessJoinRequest(final int userId, final int receiverId, int groupId, final String groupName, final int approveOrNot, final int position) {
        LogUtils.e("tag",position+"??");
        // Each field goes as a multipart part with no media type. approveOrNot is 1 from the
        // dialog's agree button and 2 from refuse.
        Map<String, RequestBody> map = new ArrayMap<String, RequestBody>();
        map.put("userId", RequestBody.create(null, "" + userId));
        map.put("receiverId", RequestBody.create(null, "" + receiverId));
        map.put("groupId", RequestBody.create(null, "" + groupId));
        map.put("groupName", RequestBody.create(null, groupName));
        map.put("approveOrNot", RequestBody.create(null, "" + approveOrNot));
        map.put("app", RequestBody.create(null, "Coveer"));
        Log.e(TAG,userId+"--->"+receiverId);

        RetrofitUtils.groupProcessJoinRequest(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Non-2xx replies are dropped silently, leaving the notice's status unchanged so
                // it can be tapped again.
                if (!response.isSuccessful()) {
                    return;
                }
                try {
                    String string = response.body().string();
                    Log.d(TAG, "处理成功" + string);
                    JSONObject result = new JSONObject(string);

                    // Only a success of "true" sets the row's activityStatus to "1", so a later
                    // tap takes the deal_already branch. The bounds check keeps a negative or
                    // stale position from throwing.
                    if(result.optString("success").equals("true")){
                        Toast.makeText(NotificationActivity.this,getResources().getString(R.string.deal_success),Toast.LENGTH_SHORT).show();
                        if(position>= 0 && position < mNotificationsBeen.size()){
                            NotificationsBean notificationsBean = mNotificationsBeen.get(position);
                            notificationsBean.setActivityStatus("1");
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(NotificationActivity.this, getResources().getString(R.string.tip_noNet), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * 查询当前通知信息
     *
     * @param isNew
     * @param page
     * @param count
     */
    public void loadNotification(final int isNew, final int page, int count) {
        // Set before the call so the scroll and footer handlers ignore further requests until
        // onResponse or onFailure clears it.
        isLoading = true;
        RetrofitUtils.loadNotification(mUserId, isNew, page, count, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any HTTP response clears the loading flag, whatever its status.
                isLoading = false;
                try {
                    if (response.isSuccessful()) {
                        String string = response.body().string();
                        Log.e(TAG, "解析数据" + string);
                        // mSize and the page counter advance on every successful response, even
                        // one whose total turns out to be 0.
                        if (mSize > 0) {
                            mSize = mSize - 10;
                        }

                        if (isNew == 1) {
                            mNewPage++;
                        } else {
                            mNoticePage++;
                        }
                        NoticeAnalysis notice = NoticeAnalysis.objectFromData(string);
                        // The total must be a numeric string. With total 0 nothing is added and
                        // the footer keeps loadmore.
                        int total = Integer.parseInt(notice.getTotal());
                        if (total > 0) {
                            List<NoticeAnalysis.NotificationsBean> notifications = notice.getNotifications();
                            // Only older-notice pages count toward mNum. Example: total 25 with
                            // pages of 10, 10 and 5 reaches 25 on the third page. The footer then
                            // turns gray with load_finish, which stops further scroll loads.
                            if (isNew == -1) {
                                mNum = mNum + notifications.size();
                                if (mNum == total) {
                                    mFootView.setText(getResources().getString(R.string.load_finish));
                                    mFootView.setTextColor(Color.GRAY);
                                }
                            }

                            for (int i = 0; i < notifications.size(); i++) {
                                int activityType = Integer.parseInt(notifications.get(i).getActivityType());
                                // Only activity types 1, 2, 3, 6, 8 and 9 reach the list. Other
                                // types are dropped even though they were counted above.
                                if(activityType ==1||activityType ==2||activityType ==3||activityType==8||activityType == 9||activityType == 6){

                                    mNotificationsBeen.add(notifications.get(i));
                                }

                            }
                            // The adapter is refreshed once per page, after all kept rows are
                            // appended.
                            mNoticeAdapter.notifyDataSetChanged();
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Clearing the flag lets the next scroll or footer tap retry the same page, since
                // the page counters only advance in onResponse.
                isLoading = false;
            }
        });
    }

    @Override
    public void onBackPressed() {

        // update() is only dispatched; finish() runs without waiting for its reply.
        update();
        finish();
    }

    public void follow(int userId, String str) {

        // The friend request uses capitalized keys, unlike the group calls. An empty message
        // string leaves the Message part out.
        Map<String, RequestBody> param = new ArrayMap<>();
        param.put("ReceiverId", RequestBody.create(null, String.valueOf(userId)));
        if (!str.equals("")) {
            param.put("Message", RequestBody.create(null, str));
        }
        param.put("App", RequestBody.create(null, "Coveer"));
        // The request is sent from the signed-in id in mLogin, or 0 when none is stored.
        RetrofitUtils.addFriend(mLogin.getInt("userId", 0), param, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String body = response.body().string();
                        LogUtils.e(TAG, "关注：" + body);
                        JSONObject jo = new JSONObject(body);
                        if (jo.optString("success").equals("true")) {
                            jo.optString("friendStatus");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(NotificationActivity.this, getResources().getString(R.string.tip_noNet), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void update() {
        // Sends the update for mUserId. Both callbacks are empty, so neither the reply nor a
        // failure changes the screen.
        RetrofitUtils.updateNotification(mUserId, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.notification_back:
                update();
                finish();
                break;
            case R.id.notice_image_icon:

                // The avatar view's tag must hold the row position as an Integer; the cast unboxes
                // it and throws if the tag is missing.
                int pos = (int) v.getTag();
                NotificationsBean notificationsBean = mNotificationsBeen.get(pos);
                //点击头像后跳转到用户页面
                String senderUserId = notificationsBean.getSenderUserId();
                Log.d(TAG, "点击的用户为：" + senderUserId);
                // Sender id "0" gets the user0 message instead of a profile. Tapping one's own
                // avatar does nothing.
                if (senderUserId.equals("0")) {
                    Toast.makeText(this, getResources().getString(R.string.user0), Toast.LENGTH_SHORT).show();
                } else {
                    if (Integer.parseInt(senderUserId) != mLogin.getInt("userId", 0)) {
                        Intent intent = new Intent(this, otherPersonActivity.class);
                        // The profile screen receives a UserStory filled with just the sender's
                        // id, avatar URL and nickname, plus isShowStory false.
                        UserStory userStory = new UserStory();
                        userStory.setUserId(senderUserId);
                        userStory.setAvatarUrl(notificationsBean.getSenderAvatarUrl());
                        userStory.setUsername(notificationsBean.getSenderNickname());
                        intent.putExtra("yourStories", userStory);
                        intent.putExtra("isShowStory", false);
                        startActivity(intent);
                    }
                }

                break;
        }
    }

    /**
     * @param groupId
     * @param memberUserId
     */
    public void getMemberInfo(final int groupId,final int memberUserId,final String groupName,final int position) {
        // Looks up memberUserId in groupId on behalf of the signed-in user. The app part is
        // lowercase "coveer" here, unlike the other calls.
        Map<String, RequestBody> map = new android.util.ArrayMap<String, RequestBody>();
        map.put("groupId", RequestBody.create(null, String.valueOf(groupId)));
        map.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        map.put("memberUserId", RequestBody.create(null, String.valueOf(memberUserId)));
        map.put("app", RequestBody.create(null, "coveer"));
        RetrofitUtils.getGroupMemberInfo(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if(response.isSuccessful()){

                        try {
                            String string = response.body().string();
                            LogUtils.e(TAG,string);
                            JSONObject json = new JSONObject(string);
                            String success = json.optString("success");
                            // Only a success of "false" opens the approve/refuse dialog. Any other
                            // value, or a missing field, shows deal_already.
                            if(success.equals("false")){
                                AlertDialog.Builder dialog = new AlertDialog.Builder(NotificationActivity.this).setMessage(getResources().getString(R.string.agree_join)).setPositiveButton(getResources().getString(R.string.agree), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {

                                        // groupId is the group of the notice that opened this dialog.
                                        chatGroupProcessJoinRequest(mUserId, memberUserId, groupId,groupName, 1,position);
                                    }
                                }).setNegativeButton(getResources().getString(R.string.refuse), new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        // Refusing sends approveOrNot 2 with the same group,
                                        // member, group name and row position.
                                        chatGroupProcessJoinRequest(mUserId, memberUserId, groupId,groupName ,2,position);
                                    }
                                });

                                dialog.create().show();
                            }else{
                                Toast.makeText(NotificationActivity.this,getResources().getString(R.string.deal_already),Toast.LENGTH_SHORT).show();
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

    public void getStream(String storyId) {
    }
}
