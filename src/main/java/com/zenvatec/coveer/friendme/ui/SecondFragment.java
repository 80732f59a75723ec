/*
 * Shows the signed-in user's friend list as a pinyin-sorted ListView with a letter side bar,
 * filled first from the local LitePal cache and then from the server. onCreateView builds the
 * views, loads cached SortModel rows into SourceDateList, attaches the SortAdapter and calls
 * friendMutual. friendMutual fetches the friends through RetrofitUtils.getFriends, updates the
 * title count and the friend-request badge, and converts the users with filledData, which also
 * rebuilds the side bar letters. It then rewrites the cache and refills SourceDateList in place.
 * Row, avatar and header taps open a profile, the request screen or the invite screen, and the
 * host activity is cast to FriendChatActivity to receive the request count.
 */
package com.zenvatec.coveer.friendme.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zenvatec.coveer.InviteCodeActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.friendme.datadapter.SortAdapter;
import com.zenvatec.coveer.friendme.moded.CharacterParser;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.friendme.moded.FriendAnalysis;
import com.zenvatec.coveer.friendme.moded.MySideBar;
import com.zenvatec.coveer.friendme.moded.PinyinComparator;
import com.zenvatec.coveer.friendme.moded.SortModel;
import com.zenvatec.coveer.friendme.moded.UserStory;
import com.zenvatec.coveer.modetools.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.ResponseBody;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Fragment for the friend list; it is also the click listener for the header entries and for the
 * avatar views the adapter is given this fragment for.
 */
public class SecondFragment extends Fragment implements View.OnClickListener {
    private final String TAG = "SecondFragment";

    private long lasttime;

    private SortAdapter adapter;

    private ListView sortListView;

    private MySideBar sideBar;
    private TextView dialog, mFriendNum;
    private TextView mNewNum;
    /**
     * 汉字转换成拼音的类
     */
    private CharacterParser characterParser;
    /**
     * Backing list for the adapter. It is only cleared and refilled, never reassigned, so the
     * instance passed to SortAdapter is the one that changes before each notifyDataSetChanged
     * call.
     */
    private List<SortModel> SourceDateList = new ArrayList<>();
    private int unReadCount = -1;
    /**
     * Last friend-request count parsed from the server, reset to 0 when the request screen is
     * opened.
     */
    private int requestCount = -1;
    private int messageConunt = 0;
    /**
     * 根据拼音来排列ListView里面的数据类
     */
    private PinyinComparator pinyinComparator;

    private boolean isLoad = false;

    int totalCount = 0;

    private SharedPreferences mLogin;

    /**
     * When true, the next onResume or onHiddenChanged reloads the list from the server and clears
     * the flag, so one request triggers one reload.
     */
    private boolean needrefresh = false;

    /**
     * Tracks visibility so a failed request only shows the no-network toast while the fragment is
     * shown.
     */
    private boolean isHidden = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_second, container, false);

        initViews(view);

        mLogin = getActivity().getSharedPreferences("CoveerUser", Context.MODE_PRIVATE);
        int meId = mLogin.getInt("userId", -1);

        // The cache is read only when the in-memory list is empty, so a recreated view on a
        // retained fragment instance reuses the entries it already holds instead of adding the
        // cache rows a second time.
        if (SourceDateList.size() == 0){
            List<SortModel> sortModelList = DataSupport.findAll(SortModel.class);
            if (sortModelList != null){
                SourceDateList.addAll(sortModelList);
                // pinyinComparator exists here because initViews created it above; calling
                // initViews later would sort with a null comparator.
                Collections.sort(SourceDateList, pinyinComparator);
            }
        }
        adapter = new SortAdapter(SourceDateList, getContext().getApplicationContext(), this);
        sortListView.setAdapter(adapter);
        // An empty 80dp footer adds space below the last friend; its click listener is set to
        // null.
        TextView textView = new TextView(getActivity());
        textView.setHeight(dip2px(getActivity(), 80.0f));
        textView.setOnClickListener(null);
        sortListView.addFooterView(textView);


        // The server reload runs after the cached list is shown, so the cached entries stay
        // visible until the response replaces them.
        friendMutual(meId);
        setListener();


        return view;
    }

    /**
     * Converts dp to pixels by multiplying by the screen density and adding 0.5 before truncation,
     * which rounds to the nearest pixel: 80dp at density 1.5 gives 80*1.5+0.5 = 120.5, truncated
     * to 120.
     */
    public static int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5F);
    }

    public void message() {
        messageConunt = 0;
    }

    private void setListener() {


//设置右侧触摸监听
        sideBar.setOnTouchingLetterChangedListener(new MySideBar.OnTouchingLetterChangedListener() {

            @Override
            public void onTouchingLetterChanged(String s) {

                // The adapter maps the touched letter to the first row in that section; -1 means
                // no friend is filed under it, and the list then stays where it is.
                int position = adapter.getPositionForSection(s.charAt(0));
                if (position != -1) {
                    sortListView.setSelection(position);
                }
            }
        });


        sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // Adapter position 0 is the header view, and the footer lands at
                // SourceDateList.size() after the shift below, which the bounds check rejects.
                if (position > 0) {

                    // skip the header view
                    position = position - 1;

                    if (position < SourceDateList.size()) {
                        SortModel SortModel = SourceDateList.get(position);
                        if (SortModel != null) {

                            String uid = SortModel.getUid();
                            // A uid of "0" shows the user0 message instead of opening a profile.
                            if (uid.equals("0")) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.user0), Toast.LENGTH_SHORT).show();
                            } else {
                                // The profile screen receives the friend's id, avatar and name
                                // packed in a UserStory under "yourStories", with isShowStory set
                                // to true.
                                Intent intent = new Intent(getContext(), otherPersonActivity.class);
                                UserStory loginMessage = new UserStory();
                                loginMessage.setUserId(uid);
                                loginMessage.setAvatarUrl(SortModel.getIcon());
                                loginMessage.setUsername(SortModel.getName());
                                intent.putExtra("yourStories", loginMessage);
                                intent.putExtra("isShowStory", true);
                                if (getActivity() != null) {
                                    getActivity().startActivity(intent);
                                }
                            }
                        }
                    }
                }
            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        if (needrefresh) {
            needrefresh = false;
            int meId = mLogin.getInt("userId", -1);
            friendMutual(meId);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);

        // The pending refresh is checked before isHidden is updated, so it runs on both hiding and
        // showing.
        if (needrefresh) {
            needrefresh = false;
            int meId = mLogin.getInt("userId", -1);
            friendMutual(meId);
        }

        isHidden = hidden;

    }


    private void initViews(View view) {
        //实例化汉字转拼音类
        characterParser = CharacterParser.getInstance();

        pinyinComparator = new PinyinComparator();

        // The side bar is given the dialog TextView so it can display the letter being touched.
        sideBar = (MySideBar) view.findViewById(R.id.friend_sideBar);
        dialog = (TextView) view.findViewById(R.id.friend_dialog1);
        mFriendNum = (TextView)view.findViewById(R.id.ll_second_bar);
        sideBar.setTextView(dialog);

        sortListView = (ListView) view.findViewById(R.id.friends);

        View headView = LayoutInflater.from(getActivity()).inflate(R.layout.friend_head, null);

        // The header is added here, before onCreateView sets the adapter, which older ListView
        // versions require.
        sortListView.addHeaderView(headView);

        mNewNum = (TextView)headView.findViewById(R.id.num_newfriend);
        ViewGroup requestFriend = (ViewGroup)headView.findViewById(R.id.friend_request);
        final ViewGroup invite_friends = (ViewGroup)headView.findViewById(R.id.invite_friends);

        requestFriend.setOnClickListener(this);
        invite_friends.setOnClickListener(this);

    }

    /**
     * Turns server users into SortModel rows in input order and, as a side effect, replaces the
     * side bar letters. The display name falls back to the user id when the nickname is null or
     * empty.
     */
    private List<SortModel> filledData(List<DataAnalysis.UserBean> date) {
        List<SortModel> mSortList = new ArrayList<>();
        ArrayList<String> indexString = new ArrayList<>();
        for (int index = 0; index < date.size(); index++) {
            SortModel sortModel = new SortModel();
            DataAnalysis.UserBean currentModel = date.get(index);
            String nickname = currentModel.getNickname();
            String indexStr;
            if (nickname == null) {
                indexStr = currentModel.getUserId();
            } else if (nickname.equals("")) {
                indexStr = currentModel.getUserId();
            } else {
                indexStr = currentModel.getNickname();
            }
            sortModel.setName(indexStr);
            // The section letter is the upper-cased first character of the pinyin form of the
            // name; anything other than A–Z is filed under "#".
            String sortString = characterParser.getSelling(indexStr).substring(0, 1).toUpperCase();
            if (sortString.matches("[A-Z]")) {
                sortModel.setSortLetters(sortString.toUpperCase());
                if (!indexString.contains(sortString)) {
                    indexString.add(sortString);
                }
            } else {
                sortModel.setSortLetters("#");
                if (!indexString.contains("#")) {
                    indexString.add("#");
                }
            }
            String avatarUrl = currentModel.getAvatarUrl();

            if (avatarUrl != null && !(avatarUrl.equals("")))
                sortModel.setIcon(avatarUrl);

            sortModel.setUid(currentModel.getUserId());

            mSortList.add(sortModel);
        }
        // Letters are sorted and "#" is moved to the end, because "#" sorts before letters:
        // nicknames "zoe", "Amy" and "7up" give Z, A and # in that order, sort to #, A, Z, and end
        // as A, Z, #.
        Collections.sort(indexString);
        if (indexString.contains("#")) {
            indexString.remove("#");
            indexString.add("#");
        }
        String[] b = new String[indexString.size()];
        indexString.toArray(b);
        sideBar.setB(b);
        return mSortList;
    }


    public void friendMutual(int id) {

        // The stored userId, defaulting to 0, is passed as both arguments; the id parameter is not
        // read.
        RetrofitUtils.getFriends(mLogin.getInt("userId", 0), mLogin.getInt("userId", 0), new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String friendJson = null;
                    try {
                        friendJson = response.body().string();
                        LogUtils.e(TAG, friendJson);

                        FriendAnalysis friendAnalysis = FriendAnalysis.objectFromData(friendJson);
                        String total = friendAnalysis.getTotal();
                        int totalInt = 0;
                        // A missing or empty total leaves totalInt at 0, and the branch below also
                        // tests the raw string so this case is told apart from a real total of 0.
                        if (total != null && !total.equals(""))

                            totalInt = Integer.parseInt(total);

                        StringBuilder builder = new StringBuilder();

                        // The title is only updated while the fragment is attached, since
                        // getResources needs an attached fragment; it reads like friend_list +
                        // "（12" + measure_3 + "）" for 12 friends.
                        if (getActivity() != null && isAdded()){
                            builder.append(getResources().getString(R.string.friend_list)).append("（").append(totalInt).append(getResources().getString(R.string.measure_3)).append("）");
                            mFriendNum.setText(builder);
                        }


                        String requestUnReadCount = friendAnalysis.getFriendRequestCount();

                        int requestCount = 0;

                        // A null request count is treated as 0, which hides the badge.
                        if (null != requestUnReadCount) {

                            requestCount = Integer.parseInt(requestUnReadCount);
                        }

                        if (SecondFragment.this.requestCount != requestCount) {
                            SecondFragment.this.requestCount = requestCount;
                        }
                        // Positive counts are shown on the header badge and also pushed to the
                        // host activity, which is cast to FriendChatActivity.
                        if (requestCount > 0) {
                            mNewNum.setText(String.valueOf(requestCount));
                            if (getActivity() != null){
                                ((FriendChatActivity)getActivity()).setRequestCount(requestCount);
                            }

                            mNewNum.setVisibility(View.VISIBLE);
                        } else {
                            mNewNum.setVisibility(View.GONE);
                        }
                        // When the total is missing, the list, the cache and the side bar all
                        // keep their previous contents. A total of 0 empties them.
                        if (totalInt > 0) {

                            // Read only when the total is positive; the loop below walks date,
                            // which has the same length as sourceDateList because filledData makes
                            // one row per user.
                            List<DataAnalysis.UserBean> date = friendAnalysis.getUsers();

                            List<SortModel> sourceDateList = filledData(date);

                            try {


                                List<SortModel> sortModels = DataSupport.findAll(SortModel.class);


                                    int size1 = -1;
                                    if (sortModels != null)
                                        size1 = sortModels.size();


                                int size2 = -1;
                                if (sourceDateList != null)
                                    size2 = sourceDateList.size();

                                // rewrite the local cache with the latest server list
                                if (sortModels != null && sourceDateList != null) {

                                    // Old rows are deleted only when the cache holds some, and
                                    // then every converted row is saved, so the cache ends up
                                    // matching the server list.
                                    if (size1 != 0) {

                                        DataSupport.deleteAll(SortModel.class);
                                    }

                                    for (int j = 0; j < date.size(); j++) {
                                        SortModel sortModel = sourceDateList.get(j);
                                        if (sortModel != null)
                                            sortModel.save();
                                    }

                                }


                            }catch (NullPointerException e){

                                // A NullPointerException while rewriting the cache is only logged;
                                // the in-memory list below is still refreshed.
                                LogUtils.e("tag","nullPointerException");
                            }


                            // 根据a-z进行排序源数据
                            SourceDateList.clear();
                            // The new rows replace the old contents and are sorted by pinyin
                            // before the adapter is notified, so the ListView redraws from the
                            // updated list.
                            SourceDateList.addAll(sourceDateList);
                            Collections.sort(SourceDateList, pinyinComparator);


                            adapter.notifyDataSetChanged();


                            // Resets the message counter through message() after each successful
                            // list refresh.
                            message();

                        } else if (total != null && !total.equals("")) {
                            // Reached when the total parses to zero or below; the list, the cached
                            // rows and the side bar letters are all cleared.
                            SourceDateList.clear();
                            DataSupport.deleteAll(SortModel.class);
                            sideBar.setB(new String[0]);
                            adapter.notifyDataSetChanged();
                        }

                    } catch (IOException e) {
                        // A failure to read the body leaves the list, the cache and the badge
                        // unchanged apart from any updates already made above.
                        e.printStackTrace();
                    }

                }


            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                LogUtils.d(TAG, t.toString());

                // The toast is skipped while hidden or detached, so background reloads fail
                // silently.
                if (!isHidden && getActivity() != null){

                    Toast.makeText(getActivity(), getResources().getString(R.string.tip_noNet), Toast.LENGTH_SHORT).show();
                }

            }
        }

        );

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.friend_icon:
                // The tag is read as an index straight into SourceDateList, with no header offset,
                // unlike the row click positions.
                int position = (int) v.getTag();

                SortModel SortModel = SourceDateList.get(position);
                String uid = SortModel.getUid();
                if (uid.equals("0")) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.user0), Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getContext(), otherPersonActivity.class);
                    UserStory loginMessage = new UserStory();
                    loginMessage.setUserId(uid);
                    loginMessage.setAvatarUrl(SortModel.getIcon());
                    loginMessage.setUsername(SortModel.getName());
                    intent.putExtra("yourStories", loginMessage);
                    intent.putExtra("isShowStory", true);
                    if (getActivity() != null) {
                        getActivity().startActivity(intent);
                    }
                }
                break;
            case R.id.friend_request:
                // Opening the request screen hides the badge and zeroes both the activity's count
                // and the field, so the badge stays gone until a later response reports new
                // requests.
                mNewNum.setVisibility(View.GONE);
                ((FriendChatActivity)getActivity()).setRequestCount(0);

                requestCount= 0;
                getActivity().startActivity(new Intent(getActivity(), RequestFriendActivity.class));
                break;

            case R.id.invite_friends:
                if (getActivity() != null) {
                    getActivity().startActivity(new Intent(getActivity(), InviteCodeActivity.class));
                }
                break;
        }
    }


    @Override
    public void onDestroy() {


        super.onDestroy();
    }


}
