package com.zenvatec.coveer.friendme.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.ArrayMap;
import android.util.Log;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.BonusDialog;
import com.zenvatec.coveer.InviteCodeActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.UnityPlayerActivity;
import com.zenvatec.coveer.contacts.GroupData;
import com.zenvatec.coveer.friendme.datadapter.FirstpagerAdapter;
import com.zenvatec.coveer.friendme.moded.MyBroastCastReceiver;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.MyApplication;
import com.zenvatec.coveer.search.SearchActivity;
import com.google.android.material.tabs.TabLayout;
import com.umeng.socialize.UMShareAPI;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationListFragment;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements View.OnClickListener itself so the four bottom-bar buttons registered in onCreate
 * share the single onClick switch below.
 */
public class FriendChatActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Supplies both the page fragments and the custom tab views; getItem(1) is the moments
     * fragment that onActivityResult forwards results to.
     */
    private FirstpagerAdapter mAdapter;
    private ViewPager mPager;
    private TabLayout mTabLayout;
    private ViewGroup mRelativeTitle;
    private Context mContext;
    /**
     * Listener set through onDealCountListener; it is handed requestCount once, at registration.
     */
    private setOnDealCount mCallBack;
    private SharedPreferences mLogin;
    /**
     * Last count passed to setRequestCount, starting at 0, and the value a newly registered
     * setOnDealCount listener receives.
     */
    private int requestCount = 0;
    private MyBroastCastReceiver mMyBroadCastReceiver;
    private ConversationListFragment mConversationListFragment = null;
    private Conversation.ConversationType[] mConversationsTypes = null;
    private int mSpotType = -1;
    /**
     * Reward type to replay in onResume; -1 means none, and onPause resets it to -1 so a pending
     * replay never outlives the screen going to the background.
     */
    private int mVideoType = -1;
    /**
     * Badge counts from the launching Intent or the setters; either one above 0 shows the same
     * single red dot on tab 1.
     */
    private int mNewStoryNum, mNewRequestNum;
    /**
     * Room id from the last reward broadcast, reused by onResume when it replays the reward
     * dialog.
     */
    private String mRoomId;
    private boolean isReward = false;
    /**
     * The single reward dialog in use; reward dismisses a showing one before replacing it, and the
     * reward2 and refreshDession callbacks only touch its views while it is showing.
     */
    private BonusDialog mDialog;
    /**
     * Lets network callbacks tell whether the screen is in the foreground; getGroupList drops its
     * results while this is false.
     */
    private boolean isActive = false;
    private int downY;
    private int downX;
    private int upY;
    private int upX;
    /**
     * Time in milliseconds of the last back press that showed the exit toast; 0 means no such
     * press yet.
     */
    private long firstDownTime = 0;
    int recordTimes = 0;
    private int lastSize = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_chat);
        setStatusBar();
        // This preferences file also supplies the userId, session flag, nickname and avatar that
        // the network methods below send or use.
        mLogin = getSharedPreferences("CoveerUser", Context.MODE_PRIVATE);


        Intent intent = getIntent();
        // Both badge counts default to 0 when the launcher passes none.
        mNewStoryNum = intent.getIntExtra("mNewStoryNum", 0);
        mNewRequestNum = intent.getIntExtra("mNewRequestNum", 0);
        LogUtils.e("tag", mNewStoryNum + "===mNewStoryNum" + mNewRequestNum);
        findViewById(R.id.linear_button).setVisibility(View.VISIBLE);
        mPager = (ViewPager) findViewById(R.id.communication_vp);
        mTabLayout = (TabLayout) findViewById(R.id.tl_main_tablay);
        mRelativeTitle = (ViewGroup) findViewById(R.id.rl_titkebar);
        // pageItem picks the starting page; the default -1 leaves the pager on its first page.
        int item2 = intent.getIntExtra("pageItem", -1);
        Log.e("tag", item2 + "pageItem");
        List<Fragment> pagerList = new ArrayList<>();
        List<String> titleList = new ArrayList<>();
        String token = mLogin.getString("IMToken", "");
        // Connects to IM with the saved token before the pages are built; getToken is the path
        // that saves a fresh one.
        connect(token);
        SecondFragment secondFragment = new SecondFragment();
        ThirdFragment thirdFragment = new ThirdFragment();
        // The add order fixes the page indexes: 0 is the friends page and 1 the moments page,
        // which the tab loop, setRequestCount, setNewStoryNum and the title-bar click all rely on.
        pagerList.add(secondFragment);
        pagerList.add(thirdFragment);
        titleList.add(getResources().getString(R.string.friend_item));
        titleList.add(getResources().getString(R.string.friend_circle));
        mAdapter = new FirstpagerAdapter(getSupportFragmentManager(), pagerList, titleList, FriendChatActivity.this);
        mPager.setAdapter(mAdapter);
        mTabLayout.setupWithViewPager(mPager);
        mTabLayout.setTabMode(TabLayout.MODE_FIXED);
        // Pager and tab strip are both moved here, before the page-change listener is attached
        // further down, so onPageSelected does not run for this starting page.
        if (item2 >= 0) {
            mPager.setCurrentItem(item2);
            mTabLayout.setScrollPosition(item2, 0f, false);
        }
        // Each tab gets a fresh custom view from the adapter; the current page's title turns red,
        // and tab 1 shows its dot when either count is above 0. Example: mNewRequestNum 0 and
        // mNewStoryNum 2 still shows the dot, as the two checks set the same view.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            View view = mAdapter.getTabView(i);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_tab_red_1);
            TextView title = (TextView) view.findViewById(R.id.tv_tab_title_1);
            if (mPager.getCurrentItem() == i) {
                title.setTextColor(Color.rgb(239, 25, 23));
            }
            if (i == 1 && mNewRequestNum > 0) {
                imageView.setVisibility(View.VISIBLE);
            }
            if (i == 1 && mNewStoryNum > 0) {
                imageView.setVisibility(View.VISIBLE);
            }
            // Tab views must be set here before setRequestCount or setNewStoryNum run, since both
            // look up the dot through getCustomView().
            mTabLayout.getTabAt(i).setCustomView(view);


        }
        findViewById(R.id.change_show_mode).setOnClickListener(this);
        findViewById(R.id.mall_vandr).setOnClickListener(this);
        findViewById(R.id.click_to_camera).setOnClickListener(this);
        findViewById(R.id.click_me).setOnClickListener(this);

        // The bottom bar holding the four buttons above; onBackPressed uses its visibility to
        // decide between restoring it and exiting.
        ViewGroup linearlayout = (ViewGroup) findViewById(R.id.linear_button);
        linearlayout.setBackgroundResource(R.color.color2);
        linearlayout.setVisibility(View.VISIBLE);
        // Setting an OnClickListener makes the bar clickable, so touches on its empty area stop at
        // the bar instead of reaching views beneath it.
        linearlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        LogUtils.e("tag", "friend" + getNavigationBarHeight(this));
        linearlayout.setPadding(0, 0, 0, 0);

        // Adjusts the pager's bottom padding whenever the user changes page after setup.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The friends page gets bottom padding of dip2px(this, 60) pixels; the moments
                // page gets none.
                if (position == 0) {
                    mPager.setPadding(0, 0, 0, dip2px(FriendChatActivity.this, 60));
                } else {
                    mPager.setPadding(0, 0, 0, 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        //设置TabLayout的Tab选中监听
        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The selected tab title takes main_color, while the unselected listener below
                // switches it to color_text_a3.
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title_1);
                textView.setTextColor(ContextCompat.getColor(FriendChatActivity.this, R.color.main_color));
                //获取切换Tab的位置
                int position = tab.getPosition();
                //ViewPager根据点击切换相应的Page
                mPager.setCurrentItem(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                TextView textView = (TextView) tab.getCustomView().findViewById(R.id.tv_tab_title_1);
                textView.setTextColor(ContextCompat.getColor(FriendChatActivity.this, R.color.color_text_a3));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FriendChatActivity.this, SearchActivity.class);
                // Opens the search screen with its showButtonFirst flag set to false.
                intent.putExtra("showButtonFirst", false);
                startActivity(intent);
            }
        });
        mRelativeTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the title bar only has an effect on the moments page, where it scrolls
                // that list back to the top.
                if (mPager.getCurrentItem() == 1) {
                    thirdFragment.smoothTop();
                }
            }
        });
        mMyBroadCastReceiver = new MyBroastCastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter below matches only these two actions, so getAction() is set when this
                // runs.
                if (intent.getAction().equals("com.zenvatec.coveer.getReward")) {
                    mRoomId = intent.getStringExtra("roomId");
                    int type = intent.getIntExtra("type", 0);
                    // Only type 1 with a room id opens the dialog; broadcasts of other types are
                    // ignored here.
                    if (type == 1 && mRoomId != null) {
                        reward(mRoomId, type);
                    }
                } else if (intent.getAction().equals("com.zenvatec.coveer.addFriend")) {
                    LogUtils.e("tag", "receive_friend_request");
                    // A friend-added broadcast reloads the friends page for the stored userId, or
                    // -1 when none is saved.
                    secondFragment.friendMutual(mLogin.getInt("userId", -1));
                }
            }
        };
        IntentFilter mFilter = new IntentFilter("com.zenvatec.coveer.getReward");
        mFilter.addAction("com.zenvatec.coveer.addFriend");
        // Registered as not exported, so other apps cannot deliver broadcasts to it; onDestroy
        // unregisters it.
        ContextCompat.registerReceiver(this, mMyBroadCastReceiver, mFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Stores the count and shows or hides the tab-1 dot depending on whether it is 0. The dot is
     * shared with the story count, so a count of 0 hides it even while mNewStoryNum is above 0,
     * and the setOnDealCount listener is not told of the change.
     */
    public void setRequestCount(int count) {
        requestCount = count;
        if (count == 0) {
            mNewRequestNum = 0;
            ImageView iv = (ImageView) mTabLayout.getTabAt(1).getCustomView().findViewById(R.id.iv_tab_red_1);
            iv.setVisibility(View.INVISIBLE);
        } else {
            mNewRequestNum = count;
            ImageView iv = (ImageView) mTabLayout.getTabAt(1).getCustomView().findViewById(R.id.iv_tab_red_1);
            iv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only 0 has an effect: it clears the story count and hides the shared dot; any other value
     * leaves mNewStoryNum and the dot as they were.
     */
    public void setNewStoryNum(int num) {
        if (num == 0) {
            mNewStoryNum = 0;
            ImageView iv = (ImageView) mTabLayout.getTabAt(1).getCustomView().findViewById(R.id.iv_tab_red_1);
            iv.setVisibility(View.INVISIBLE);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.e("tag", requestCode + "-->" + resultCode);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 312:
                    // Code 312 carries data back from video playback, handled by
                    // ThirdFragment.callbackFromVideoPlay.
                    ThirdFragment thirdFragment = (ThirdFragment) mAdapter.getItem(1);
                    thirdFragment.callbackFromVideoPlay(data);
                    break;
                case 325:
                    // the moments screen's pick of a local video, started through this activity
                    mAdapter.getItem(1).onActivityResult(requestCode, resultCode, data);
                    break;
            }
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Connects the RongIM client with a null callback, so connection success or failure is not
     * reported here; onCreate calls it with the saved token and getToken with a fresh one.
     */
    private void connect(String token) {
        RongIM.connect(token, null);
    }

    public void getTitleHeight() {
        mRelativeTitle.getHeight();
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e("tagFriengchatActivity", "onresume");
        // Marks the screen active and sets the application's show flag on every resume.
        isActive = true;
        ((MyApplication) getApplication()).show = true;
        if (mVideoType != -1) {
            // Replays the reward dialog only when a type is pending and no dialog is showing, so
            // an open dialog is never replaced mid-claim.
            if (mDialog == null || (mDialog != null && !mDialog.isShowing())) {
                reward(mRoomId, mVideoType);
                LogUtils.e("tag", "resumeresumemVideoType");

            }
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the pending type here is why a replay happens at most once per resume.
        mVideoType = -1;
        isActive = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        if (findViewById(R.id.linear_button).getVisibility() != View.VISIBLE) {
            findViewById(R.id.linear_button).setVisibility(View.VISIBLE);
        } else {
            // The first press stores its time and shows the toast; a second press within 2000 ms
            // exits through clearActivities. Example: press at 10000 ms, then at 11500 ms gives a
            // gap of 1500, so the app exits; a second press at 13000 ms instead shows the toast
            // again and restarts the window.
            if (firstDownTime != 0 && (firstDownTime <= 0 || System.currentTimeMillis() - firstDownTime <= 2000)) {
                clearActivities();
            } else {
                Toast.makeText(this, getResources().getString(R.string.more_one_exit), Toast.LENGTH_SHORT).show();
                firstDownTime = System.currentTimeMillis();

            }
        }
    }

    /**
     * Requests one page of up to 100 chat groups for the stored userId and stores each as a RongIM
     * Group (story id, title, cover thumbnail) in the IM group-info cache. The call is
     * asynchronous and the method returns null at once; the cache is filled later in the callback.
     */
    public Group getGroupList(int count) {
        ArrayMap<String, RequestBody> map = new ArrayMap<>();
        int userId = mLogin.getInt("userId", 0);
        map.put("userId", RequestBody.create(null, String.valueOf(userId)));
        map.put("page", RequestBody.create(null, String.valueOf(count)));
        map.put("pagesize", RequestBody.create(null, String.valueOf(100)));
        RetrofitUtils.getChatGroupList(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // Results that arrive while the screen is paused are dropped, and network failures
                // are ignored.
                if (isActive) {
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            String json = null;
                            try {
                                json = body.string();
                                LogUtils.e("taggroupLIst", json);
                                GroupData groupData = GroupData.objectFromData(json);
                                List<GroupData.GroupsBean> groupsBeanList = groupData.getGroups();
                                // A reply without a groups list leaves the cache unchanged.
                                if (groupsBeanList != null) {
                                    for (int i = 0; i < groupsBeanList.size(); i++) {
                                        GroupData.GroupsBean groupsBean = groupsBeanList.get(i);
                                        RongIM.getInstance().refreshGroupInfoCache(new Group(groupsBean.getStoryId(), groupsBean.getTitle(), Uri.parse(groupsBean.getCoverThumbUrl())));
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
        return null;
    }

    /**
     * Fetches one user's profile and refreshes RongIM's user cache with id, nickname and avatar;
     * it returns null at once, with the cache update happening later in the callback.
     */
    public UserInfo yourInfo(int id) {
        RetrofitUtils.yourInfo(id, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        String json = body.string();
                        LogUtils.e("tag", json);
                        JSONObject jsona = new JSONObject(json);
                        String userId = jsona.optString("UserId");
                        String nickName = jsona.optString("Nickname");
                        String avatar = jsona.optString("AvatarUrl");
                        // An empty nickname falls back to the user id: UserId "42" with Nickname
                        // "" yields the name "42".
                        if (nickName != null && nickName.equals("")) {
                            nickName = userId;
                        }
                        LogUtils.e("tagRefresh", userId + "---》" + nickName + "--->" + avatar);
                        UserInfo userInfo = null;
                        // No cache entry is written when the reply has no UserId.
                        if (!TextUtils.isEmpty(userId))
                            userInfo = new UserInfo(userId, nickName, Uri.parse(avatar));
                        if (userInfo != null) {
                            RongIM.getInstance().refreshUserInfoCache(userInfo);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Error e) {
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


    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) event.getX();
                downY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) event.getX();
                upY = (int) event.getY();

                break;
        }
        return super.dispatchTouchEvent(event);

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_show_mode:
                clickHome();
                break;
            case R.id.mall_vandr:
                clickMall();
                break;
            case R.id.click_me:
                gotoActivity();
                break;
            case R.id.click_to_camera:
                ((MyApplication) getApplication()).setStoryPrivate(false);
                UnityPlayerActivity.startActivity(FriendChatActivity.this, false);
                FriendChatActivity.this.overridePendingTransition(R.anim.salpha_in_fast, R.anim.salpha_out_fast);
                break;
        }

    }

    @Override
    protected void onRestart() {
        super.onRestart();
    }

    /**
     * Stores the listener and calls it at once with the current requestCount; a null argument
     * throws here, since the call has no null check.
     */
    public void onDealCountListener(setOnDealCount callBack) {
        this.mCallBack = callBack;
        mCallBack.onDealListener(requestCount);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate; the UMeng share SDK is released for this activity
        // as well.
        unregisterReceiver(mMyBroadCastReceiver);
        UMShareAPI.get(FriendChatActivity.this).release();
    }

    public interface setOnDealCount {
        void onDealListener(int count);
    }

    /**
     * Shows the reward dialog, dismissing any one already showing. Types 3 and 4 claim at once
     * without waiting for a tap, hiding the open, more and ad views; every other type shows the
     * open button and claims only when it is tapped.
     */
    public void reward(String roomId, int type) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        BonusDialog.Builder builder = new BonusDialog.Builder(this,R.style.dialog);
        // The open button starts the claim; the close button dismisses the dialog.
        builder.setName("Coveer").setOpenButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reward2(roomId, type);
            }
        }).setCloseButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mDialog.dismiss();
            }
        });
        // The more button leads to the invite-code screen.
        builder.setmoreButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                LogUtils.e("tag","rec ordItsetupSpot");
                startActivity(new Intent(FriendChatActivity.this, InviteCodeActivity.class));
            }
        });
        mDialog = builder.create();
        // Only the auto-claimed types 3 and 4 can be closed by tapping outside the dialog.
        if (type == 3 || type == 4) {
            mDialog.setCanceledOnTouchOutside(true);
        } else {
            mDialog.setCanceledOnTouchOutside(false);
        }
        Window dialogWindow = mDialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // The dialog takes 60% of the display height and 75% of its width; on a 1080 by 1920
        // display that gives 1152 by 810 pixels.
        p.height = (int) (d.getHeight() * 0.6);
        p.width = (int) (d.getWidth() * 0.75);
        dialogWindow.setAttributes(p);
        mDialog.show();
        if (type == 3 || type == 4) {
            mDialog.findViewById(R.id.open_rd).setVisibility(View.GONE);
            mDialog.findViewById(R.id.click_more).setVisibility(View.GONE);
            mDialog.findViewById(R.id.click_more).setClickable(false);
            mDialog.findViewById(R.id.text2_rd).setVisibility(View.VISIBLE);
            mDialog.findViewById(R.id.ad_rd).setVisibility(View.GONE);
            mDialog.findViewById(R.id.text3_rd).setVisibility(View.VISIBLE);
            // When the application flags a story-publish award, roomId "0" is sent, which reward2
            // turns into a claim tied to that story.
            if (((MyApplication) getApplication()).getStoryPulishAward()) {
                reward2("0", type);
            } else {
                reward2(roomId, type);
            }
        } else {
            mDialog.findViewById(R.id.open_rd).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Posts a reward claim and rewrites the dialog from the reply; roomId must not be null, since
     * equals is called on it.
     */
    public void reward2(String roomId, int type) {
        if (mDialog != null && mDialog.isShowing()) {
            // Open is disabled while the claim is in flight; each response path ends by
            // re-enabling it if the dialog is still showing.
            mDialog.findViewById(R.id.open_rd).setClickable(false);
        }
        androidx.collection.ArrayMap<String, RequestBody> map = new androidx.collection.ArrayMap<>();
        map.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        map.put("app", RequestBody.create(null, "Coveer"));
        map.put("type", RequestBody.create(null, String.valueOf(type)));
        map.put("language", RequestBody.create(null, getlanguage()));
        // Example: roomId "0" with type 3 sends the application's story id and chatPeerId "0";
        // roomId "77" with type 1 sends storyId "0" and chatPeerId "77". Types other than 11, 3
        // and 4 always use the second form.
        if (roomId.equals("0") && (type == 11 || type == 3 || type == 4)) {
            map.put("storyId", RequestBody.create(null, ((MyApplication) getApplication()).getStoryPulishId()));
            map.put("chatPeerId", RequestBody.create(null, "0"));
        } else {
            map.put("storyId", RequestBody.create(null, "0"));
            map.put("chatPeerId", RequestBody.create(null, roomId));
        }
        RetrofitUtils.reward(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        ResponseBody body = response.body();
                        String json = body.string();
                        LogUtils.e("taq", json);
                        JSONObject jsonObject = new JSONObject(json);
                        // Of the reply, only status, amount, note and term affect the dialog.
                        int status = jsonObject.optInt("status");
                        jsonObject.optInt("code");
                        jsonObject.optInt("type");
                        double amount = jsonObject.optDouble("amount");
                        String msg = jsonObject.optString("note");
                        String term = jsonObject.optString("term");
                        ((MyApplication) getApplication()).setStoryPulishAward(false, "0");
                        // All dialog updates, and the session check at their end, run only if the
                        // dialog is still showing when the reply arrives.
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.findViewById(R.id.open_rd).clearAnimation();
                            if (status == 1) {
                                // Status 1 shows the amount with term, or reward_0 when the amount
                                // is not above 0; the claim types and types 3 and 4 then differ
                                // only in which extra views they show.
                                if (type != 3 && type != 4) {
                                    if (amount > 0) {
                                        ((TextView) mDialog.findViewById(R.id.text2_rd)).setText(amountText(amount) + "  " + getResources().getString(R.string.yuan));
                                        mDialog.findViewById(R.id.announce_limit).setVisibility(View.VISIBLE);
                                        ((TextView) mDialog.findViewById(R.id.announce_limit)).setText(getResources().getText(R.string.announce_limit) + term);
                                    } else {
                                        ((TextView) mDialog.findViewById(R.id.text2_rd)).setText(getResources().getString(R.string.reward_0));
                                        mDialog.findViewById(R.id.announce_limit).setVisibility(View.GONE);
                                    }
                                    // Type 5 hides the more button and ad but keeps their space
                                    // (INVISIBLE); other tap-claimed types show both.
                                    if (type != 5) {
                                        mDialog.findViewById(R.id.click_more).setVisibility(View.VISIBLE);
                                        mDialog.findViewById(R.id.ad_rd).setVisibility(View.VISIBLE);
                                    } else {
                                        mDialog.findViewById(R.id.click_more).setVisibility(View.INVISIBLE);
                                        mDialog.findViewById(R.id.ad_rd).setVisibility(View.INVISIBLE);
                                    }
                                    mDialog.findViewById(R.id.open_rd).setVisibility(View.GONE);
                                    ((TextView) mDialog.findViewById(R.id.text1_rd)).setText("");
                                    ((TextView) mDialog.findViewById(R.id.text3_rd)).setText(msg);
                                } else {
                                    if (amount > 0) {
                                        ((TextView) mDialog.findViewById(R.id.text2_rd)).setText(amountText(amount) + "  " + getResources().getString(R.string.yuan));
                                        mDialog.findViewById(R.id.announce_limit).setVisibility(View.VISIBLE);
                                        ((TextView) mDialog.findViewById(R.id.announce_limit)).setText(getResources().getText(R.string.announce_limit) + term);
                                    } else {
                                        ((TextView) mDialog.findViewById(R.id.text2_rd)).setText(getResources().getString(R.string.reward_0));
                                        mDialog.findViewById(R.id.announce_limit).setVisibility(View.GONE);
                                    }
                                    ((TextView) mDialog.findViewById(R.id.text1_rd)).setText("");
                                    ((TextView) mDialog.findViewById(R.id.text3_rd)).setText(msg);
                                    // Types 3 and 4 keep more and ad removed and make the amount
                                    // and note visible, since reward hid the open button already.
                                    mDialog.findViewById(R.id.click_more).setVisibility(View.GONE);
                                    mDialog.findViewById(R.id.text2_rd).setVisibility(View.VISIBLE);
                                    mDialog.findViewById(R.id.ad_rd).setVisibility(View.GONE);
                                    mDialog.findViewById(R.id.text3_rd).setVisibility(View.VISIBLE);
                                }
                            } else {
                                ((TextView) mDialog.findViewById(R.id.text2_rd)).setText(getResources().getString(R.string.reward_0));
                                mDialog.findViewById(R.id.announce_limit).setVisibility(View.GONE);
                                mDialog.findViewById(R.id.open_rd).clearAnimation();
                                mDialog.findViewById(R.id.open_rd).setVisibility(View.GONE);
                                ((TextView) mDialog.findViewById(R.id.text1_rd)).setText("");
                                if (type == 6) {
                                    Toast.makeText(FriendChatActivity.this, getResources().getString(R.string.reward_6), Toast.LENGTH_SHORT).show();
                                }
                            }
                            // After each parsed reply shown in the dialog, the session is checked,
                            // which may close it.
                            refreshDession();
                        }
                    } catch (IOException e) {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.findViewById(R.id.open_rd).setClickable(true);
                        }
                        e.printStackTrace();
                    } catch (JSONException e) {
                        if (mDialog != null && mDialog.isShowing()) {
                            mDialog.findViewById(R.id.open_rd).setClickable(true);
                        }
                        e.printStackTrace();
                    }
                } else {
                    // An unsuccessful HTTP status shows reward_0 and removes the open button, like
                    // a non-1 status.
                    if (mDialog != null && mDialog.isShowing()) {
                        ((TextView) mDialog.findViewById(R.id.text2_rd)).setText(getResources().getString(R.string.reward_0));
                        mDialog.findViewById(R.id.announce_limit).setVisibility(View.GONE);
                        mDialog.findViewById(R.id.open_rd).clearAnimation();
                        mDialog.findViewById(R.id.open_rd).setVisibility(View.GONE);
                        ((TextView) mDialog.findViewById(R.id.text1_rd)).setText("");
                    }
                }
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.findViewById(R.id.open_rd).setClickable(true);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.e("taq", t.toString());
                // A network failure gets the same reward_0 display as an unsuccessful status.
                if (mDialog != null && mDialog.isShowing()) {
                    ((TextView) mDialog.findViewById(R.id.text2_rd)).setText(getResources().getString(R.string.reward_0));
                    mDialog.findViewById(R.id.announce_limit).setVisibility(View.GONE);
                    mDialog.findViewById(R.id.open_rd).clearAnimation();
                    mDialog.findViewById(R.id.open_rd).setVisibility(View.GONE);
                    ((TextView) mDialog.findViewById(R.id.text1_rd)).setText("");
                }
                if (mDialog != null && mDialog.isShowing()) {
                    mDialog.findViewById(R.id.open_rd).setClickable(true);
                }
            }
        });
    }

    @Override
    public void refreshDession() {
        ArrayMap<String, RequestBody> map = new ArrayMap<>();
        map.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        String sessionflag = mLogin.getString("usersaveses", "");
        map.put("sessionFlag", RequestBody.create(null, sessionflag));
        RetrofitUtils.getSessionStatus(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null) {
                        String content;
                        try {
                            content = body.string();
                            LogUtils.e("friendchat", content);
                            JSONObject jsonObject = new JSONObject(content);
                            int code = jsonObject.optInt("code");
                            // The open button is reset before dismissal so a later dialog does not
                            // inherit its stopped or disabled state.
                            if (code == 3) {
                                if (mDialog != null && mDialog.isShowing()) {
                                    mDialog.findViewById(R.id.open_rd).clearAnimation();
                                    mDialog.findViewById(R.id.open_rd).setClickable(true);
                                    mDialog.dismiss();
                                }
                                outofDialog();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // On an unsuccessful status the error body is read only to be logged.
                    ResponseBody body = response.errorBody();
                    if (body != null) {
                        try {
                            LogUtils.e("friendchat", body.string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.e("friendchat", t.toString());
            }
        });
    }

    /**
     * Requests a new IM token using the stored userId as both UserId and Username and the stored
     * avatar, or a fixed default image address when none is saved.
     */
    public void getToken() {
        androidx.collection.ArrayMap<String, RequestBody> map = new androidx.collection.ArrayMap<>();
        map.put("UserId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        map.put("Username", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        map.put("app", RequestBody.create(null, "Coveer"));
        String avatar = mLogin.getString("avatar", "");
        map.put("Avatar", RequestBody.create(null, avatar.equals("") ? "http://app.example/h5/client/img/default_avatar.small.png" : avatar));
        RetrofitUtils.getIMToken(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        String json = body.string();
                        JSONObject jsonObject = new JSONObject(json);
                        String token = jsonObject.optString("token");
                        // The token is saved before connecting, so a later onCreate connects with
                        // this one.
                        mLogin.edit().putString("IMToken", token).apply();
                        connect(token);
                        String nickName = mLogin.getString("nickName", "");
                        String avatar = mLogin.getString("avatar", "");
                        int userId = mLogin.getInt("userId", 0);
                        String avar = "http://app.example/h5/client/img/logo.png";
                        if (!avatar.equals("")) {
                            avar = avatar;
                        }
                        // Sets RongIM's current user from the stored userId and nickname, with a
                        // fixed logo image standing in when no avatar is saved.
                        RongIM.getInstance().setCurrentUserInfo(new UserInfo(userId + "", nickName, Uri.parse(avar)));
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

    @Override
    protected void onNewIntent(Intent intent) {
        mNewStoryNum = intent.getIntExtra("mNewStoryNum", 0);
        mNewRequestNum = intent.getIntExtra("mNewRequestNum", 0);
        int item2 = intent.getIntExtra("pageItem", -1);
        Log.e("tag", item2 + "pageItem");
        if (item2 >= 0) {
            mPager.setCurrentItem(item2);
        }
        // Rebuilds every tab view as onCreate does; the new views replace the old ones, so tab 1's
        // dot ends up visible only when a new count is above 0.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            View view = mAdapter.getTabView(i);
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_tab_red_1);
            TextView title = (TextView) view.findViewById(R.id.tv_tab_title_1);
            if (mPager.getCurrentItem() == i) {
                title.setTextColor(Color.rgb(239, 25, 23));
            }
            if (i == 1 && mNewRequestNum > 0) {
                imageView.setVisibility(View.VISIBLE);
            }
            if (i == 1 && mNewStoryNum > 0) {
                imageView.setVisibility(View.VISIBLE);
            }
            mTabLayout.getTabAt(i).setCustomView(view);
        }
        super.onNewIntent(intent);
    }
}
