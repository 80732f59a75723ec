/*
 * Shows the logged-in user a paged list of users fetched through RetrofitUtils.getFollower, and
 * lets them follow any of those users back. onCreate builds the list with a text footer and an
 * adapter over the shared mList, then requests page 1. getFriendRequest appends each page to mList
 * and sets the footer to either a "load more" prompt or a total count. Both the footer click and
 * the scroll listener read that text before asking for the next page. The isLoading flag and the
 * historyPage counter are shared by those paths. A row's follow control calls back into onClick,
 * which runs follow, and a left-edge swipe closes the screen.
 */
package com.zenvatec.coveer.friendme.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.friendme.datadapter.FriendRequestListAdapter;
import com.zenvatec.coveer.friendme.moded.FriendRequestAnalysis;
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
 * Passed to the adapter as its click listener, so per-row buttons are handled in onClick here.
 */
public class RequestFriendActivity extends BaseActivity implements View.OnClickListener {

    private ListView mFriendList;
    //布局控件用来改变分页数据
    private TextView mFootView;
    /**
     * Holds the stored "userId"; every request reads it with a default of 0.
     */
    private SharedPreferences mLogin;
    //每页请求的条数
    private int pageSize = 10;
    //点击或滑动存记录的分页数
    private int historyPage = 1;
    //本地存好友列表数据
    private List<FriendRequestAnalysis.UsersBean> mList;
    //关于listview的适配器
    private FriendRequestListAdapter mAdapter;
    private final String TAG = "RequestActivity";
    /**
     * True from the start of getFriendRequest until its callback runs; both paging triggers refuse
     * to fire while it is set, so pages are not requested twice.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request_friend);
        setStatusBar();
        mFriendList = this.findViewById(R.id.friendRequest_list);
        ImageView back=this.findViewById(R.id.back_request);
        //listview加载布局定义
        mFootView = new TextView(this);
        mFootView.setTextSize(15);
        mFootView.setGravity(Gravity.CENTER_HORIZONTAL);
        mFootView.setPadding(10, 20, 10, 20);
        //设置布局
        mFriendList.addFooterView(mFootView);
        //实例化数组集合
        mList = new ArrayList<>();
        //设置listview适配器
        mAdapter = new FriendRequestListAdapter(mList, this, this);
        if (mFriendList != null) {
            mFriendList.setAdapter(mAdapter);
        }
        // Mode 0 is MODE_PRIVATE; this must be set before getFriendRequest because that call reads
        // userId from it.
        mLogin = getSharedPreferences("CoveerUser", 0);
        // Page 1 matches the initial historyPage, so the first "load more" asks for page 2.
        getFriendRequest(1);
        setListener();

        if(back!=null){
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

    }
     
    private void setListener() {
        mFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //设置监听事件
                if (!isLoading && mFootView.getText().toString().equals(getResources().getString(R.string.loadmore))) {
                    // The footer shows the loadmore text only after a response that left mList
                    // shorter than the server total, so this cannot page past the end.
                    historyPage++;
                    getFriendRequest(historyPage);
                }
            }
        });

        mFriendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Users whose id is "0" get a toast instead of a profile screen.
                if (mList.get(position).getUserId().equals("0")) {
                    Toast.makeText(RequestFriendActivity.this, getResources().getString(R.string.user0), Toast.LENGTH_SHORT).show();
                } else {
                    Intent personal = new Intent(RequestFriendActivity.this, otherPersonActivity.class);
                    FriendRequestAnalysis.UsersBean usersBean = mList.get(position);
                    UserStory yourStories = new UserStory();
                    yourStories.setUserId(usersBean.getUserId());//接收方主页账号id
                    yourStories.setAvatarUrl(usersBean.getAvatarUrl());//接收方头像地址
                    // Falls back to the user id as the display name when the nickname is null or
                    // empty.
                    yourStories.setUsername(usersBean.getNickname() != null && !usersBean.getNickname().equals("") ?
                            usersBean.getNickname() : usersBean.getUserId());

                    // otherPersonActivity receives the user under "yourStories", with isShowStory
                    // false so it opens without stories.
                    personal.putExtra("yourStories", yourStories);
                    //是否加载故事
                    personal.putExtra("isShowStory", false);
                    startActivity(personal);
                }
            }
        });
        mFriendList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Counts only data rows, which is also the adapter position of the footer. For
                // example, 10 users with no header and one footer give getCount 11, so this is 10,
                // and loading starts once position 10 (the footer) is the last visible row.
                int itemsLastIndex = mFriendList.getCount() - mFriendList.getHeaderViewsCount() - mFriendList.getFooterViewsCount();
                int lastIndex = itemsLastIndex;
                // Zero before the first page arrives, which keeps scrolling from requesting more
                // while the list is empty.
                if (lastIndex > 0) {
                    if (mFriendList.getLastVisiblePosition() == (lastIndex) &&isLoading==false ) {
                        // Paging by scroll stops once the footer text contains the R.string.friend
                        // text; otherwise the next page is requested.
                        if(mFootView.getText().toString().contains(getResources().getString(R.string.friend))==false) {
                            historyPage++;
                            getFriendRequest(historyPage);
                        }
                    }
                }
            }
        });
    }



    /**
     * Touch coordinates kept between the down and up events of one gesture.
     */
    private int downX;
    private int downY;
    private int upX;
    private int upY;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        //获取手指触摸点的坐标
        switch (ev.getAction()) {

            //按下
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                downY = (int) ev.getY();
                break;

            //滑动
            case MotionEvent.ACTION_MOVE:
                break;
            //抬起
            case MotionEvent.ACTION_UP:
                // With a 1080x1920 screen, closing needs a press starting left of x=108, a
                // rightward travel of more than 360 px, and vertical drift under 384 px.
                upX = (int) ev.getX();
                upY = (int) ev.getY();
                //从左侧边缘向右滑动时关闭页面
                if (downX < getScreenWidth() / 10 && (upX-downX) >  getScreenWidth() / 3 && Math.abs(upY-downY) <  getScreenHeight() / 5 ) {

                    finish();
                }
                break;
        }
        // Every event still goes to super, so list scrolling and clicks keep working alongside the
        // swipe check.
        return super.dispatchTouchEvent(ev);
    }



    @Override
    protected void onDestroy() {
        LogUtils.e(TAG, "friendrefresh");
        super.onDestroy();
    }


    /**
     * 获取好友请求列表，使用Retrofit以callback方式获取
     *
     * @param du 请求的页码
     */

    public void getFriendRequest(int du) {
        // Set before the call and cleared in onResponse or onFailure, so the scroll listener waits
        // for this page to come back.
        isLoading = true;
        LogUtils.e("tag", mLogin.getInt("userId", 0) + "---》" + du + "===" + pageSize);
        // The stored user id is passed as both of the first two arguments, with page du, 10 items
        // per page and the app tag "coveer".
        RetrofitUtils.getFollower(mLogin.getInt("userId", 0),mLogin.getInt("userId", 0), du, pageSize,  "coveer",
                new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Cleared before the success check, so an unsuccessful HTTP status does
                        // not leave paging blocked.
                        isLoading = false;
                        if (response.isSuccessful()) {
                            try {
                                String str = response.body().string();
                                LogUtils.e(TAG, str);
                                FriendRequestAnalysis analysis = FriendRequestAnalysis.objectFromData(str);
                                String total = analysis.getTotal();
                                List<FriendRequestAnalysis.UsersBean> users = analysis.getUsers();
                                // An empty or missing users list leaves the list and footer
                                // untouched.
                                if (users != null && users.size() > 0) {
                                    mList.addAll(users);
                                    // Compares rows loaded so far with the server total. With
                                    // total "23", pages 1 and 2 leave 10 and then 20 rows, so the
                                    // footer stays a red load-more prompt. Page 3 brings 23 rows,
                                    // and the footer becomes gray "23" plus the friends text.
                                    if (mList.size() >= Integer.parseInt(total)) {
                                        StringBuilder builder = new StringBuilder();
                                        builder.append(total).append(getResources().getString(R.string.friends));

                                        mFootView.setText(builder);
                                        mFootView.setTextColor(Color.GRAY);
                                    } else {
                                        mFootView.setText(getResources().getString(R.string.loadmore));
                                        mFootView.setTextColor(Color.rgb(239, 25, 23));
                                    }
                                    // Refreshes the list only after mList has changed, which keeps
                                    // the adapter in step with the shared list.
                                    mAdapter.notifyDataSetChanged();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        isLoading = false;
                        // Rolls the page counter back so the next attempt retries the same page.
                        // Page 1 is left as is, since historyPage already equals 1 then.
                        if (du > 1) {
                            historyPage = du - 1;
                        }
                        LogUtils.e("tag", t.toString());
                    }
                });
    }


    /**
     * 关注好友
     *
     * @param follow 被关注用户的id
     * @param posit  该用户在列表中的位置
     */
    public void follow(int follow, final int posit) {
        //声明一个map的集合，用来传递参数
        Map<String, RequestBody> mapParam = new ArrayMap<>();
        LogUtils.d("RequestActivity", follow + "");
        //放参数
        mapParam.put("ReceiverId", RequestBody.create(null, follow + ""));
        mapParam.put("Message", RequestBody.create(null, getResources().getString(R.string.agree_you)));
        mapParam.put("App", RequestBody.create(null, "Coveer"));
        // The sender is the stored user id.
        RetrofitUtils.addFriend( mLogin.getInt("userId", 0),mapParam, new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String result = response.body().string();
                        LogUtils.e(TAG, "关注：" + result);
                        JSONObject josn = new JSONObject(result);
                        String success = josn.optString("success");
                        // Only the string "true" in the success field counts as success; anything
                        // else leaves the row unchanged.
                        if (success.equals("true")) {
                            // posit is the position captured at click time; the row is marked
                            // followed ("1") and the adapter redraws it.
                            FriendRequestAnalysis.UsersBean usersBean = mList.get(posit);
                            usersBean.setFollowed("1");
                            mAdapter.notifyDataSetChanged();
                            Intent intent = new Intent();
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // Broadcasts the com.zenvatec.coveer.addFriend action to any
                            // registered receiver after a successful follow.
                            intent.setAction("com.zenvatec.coveer.addFriend");
                            sendBroadcast(intent);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }

            // Failures are ignored, so the row keeps its unfollowed state and the user can tap
            // again.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                //获取失败的回调
            }
        });


    }


    @Override
    public void onClick(View v) {
        // The adapter tags each follow control with its row position, which indexes mList.
        if (v.getId() == R.id.choice_forfriend) {
            //关注好友的监听
            int position = (Integer) v.getTag();
            String followId = mList.get(position).getUserId();
            // The user id is stored as a string and parsed to int for the request.
            follow(Integer.parseInt(followId), position);
        }
    }
}
