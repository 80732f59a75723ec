/*
 * Shows a paged list of members fetched from the server, with a footer line that either offers to
 * load more or shows the final count. onCreate loads the login preferences, builds the list view
 * and its footer in initData, and then asks for page 1 through invitedMember. Each response
 * appends users to the list shared with the adapter and adds to the running total mSize. It also
 * records the page in historyPage and resets the footer. The footer text doubles as paging state:
 * a tap asks for historyPage + 1 only while the text equals the load more string.
 */
package com.zenvatec.coveer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.modetools.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GroupMemberActivity extends BaseActivity {

    /**
     * Holds the stored userId sent with every request, so it must be loaded before the first
     * invitedMember call.
     */
    private SharedPreferences mLogin;
    /**
     * Backing list shared with mAdapter; responses only append to it, so rows accumulate across
     * pages.
     */
    private List<DataAnalysis.UserBean> mMemberList;
    private friendAdapter mAdapter;
    /**
     * Footer label whose current text also decides whether a tap fetches another page.
     */
    private TextView mFootView;
    /**
     * Sent as pagesize with every request.
     */
    final int pageSize = 15;
    private int mLive;
    /**
     * Running count of users received over all pages, compared against the server count to end
     * paging.
     */
    private int mSize=0;
    /**
     * The last page loaded successfully. It starts at 1 to match the first request made from onCreate.
     */
    private int historyPage = 1;
    private int mMark = 0;
    private final String TAG="GroupMemberActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_member);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setStatusBar();
        Intent intent = getIntent();
        String flag = intent.getStringExtra("flag");
        mLive = intent.getIntExtra("live",0);
        // Must come before invitedMember(1), which reads userId from these preferences.
        mLogin = getSharedPreferences("CoveerUser",MODE_PRIVATE);
        initData();
        // historyPage already starts at 1, so this first response passes the duplicate check and
        // sets up the footer.
        invitedMember(1);
    }

    private void initData() {
        // mMemberList and mAdapter are created only inside the null check below, and responses use
        // both.
        ListView listView = findViewById(R.id.chatgroup_member);
        mFootView = new TextView(this);
        mFootView.setTextSize(15);
        mFootView.setGravity(Gravity.CENTER_HORIZONTAL);
        mFootView.setPadding(10, 20, 10, 20);
        if (listView != null) {
            // Added before setAdapter, which older ListView versions require for footers.
            listView.addFooterView(mFootView);

            mMemberList = new ArrayList<>();
            mAdapter = new friendAdapter(mMemberList);
            listView.setAdapter(mAdapter);

            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                }
            });
            mFootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The footer is empty before the first response and gray with the count after
                    // the last page, so a tap does nothing in both cases.
                    String footView = mFootView.getText().toString();
                    if (footView.equals(getResources().getString(R.string.loadmore))) {
                        invitedMember(historyPage + 1);
                    }
                }
            });
        }
    }

    public void invitedMember(final int page) {
        Map<String, RequestBody> map = new ArrayMap<>();
        // Falls back to 0 when no userId is stored; every field is sent as a text part with no
        // media type.
        String userId = String.valueOf(mLogin.getInt("userId", 0));
        map.put("userId", RequestBody.create(null, userId));
        map.put("page", RequestBody.create(null, String.valueOf(page)));
        map.put("pagesize", RequestBody.create(null, String.valueOf(pageSize)));
        RetrofitUtils.requestInviteSuccess(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        ResponseBody body = response.body();
                        if (body != null) {
                            MemeberAnalysis memeberAnalysis = MemeberAnalysis.objectFromData(body.string());
                            String memebers = memeberAnalysis.getCount();
                            // The total arrives as a string and is parsed before the page check so
                            // the running total can be compared with it.
                            int size = Integer.parseInt(memebers);
                            final List<DataAnalysis.UserBean> users = memeberAnalysis.getUsers();
                            if (page > 1 && page <= historyPage) {
                                // A second tap asked for a page that has arrived already.
                                return;
                            }
                            historyPage = page;
                            mSize = mSize + users.size();
                            LogUtils.e(TAG,mSize+"---"+size);
                            // Paging ends once the running total reaches or passes the count.
                            // Example: count 40 with pagesize 15. After two pages mSize is 30, so
                            // the footer stays as load more. A third page of 10 brings it to 40,
                            // and the footer turns gray with the count.
                            if (mSize >= size) {
                                StringBuilder nums = new StringBuilder().append(size).append(getResources().getString(R.string.members));
                                mFootView.setText(nums);
                                mFootView.setTextColor(Color.GRAY);
                            } else {
                                mFootView.setText(getResources().getString(R.string.loadmore));
                                mFootView.setTextColor(Color.rgb(0, 154, 215));
                            }
                            // Tests the server count rather than the page size, so an empty total
                            // adds no rows.
                            if (size > 0) {
                                mMemberList.addAll(users);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        ResponseBody body = response.errorBody();
                        if (body != null) {
                            LogUtils.e(TAG, "ERROR" + body.string());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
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
     * Only the back view reacts by finishing the activity; any other id is ignored.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back_chat:
                GroupMemberActivity.this.finish();
                break;
        }
    }
}
