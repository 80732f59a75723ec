/*
 * Shows a two-column staggered feed of stories and pages more of them in from the server through
 * getVideoContent. The first rows come from the application's saved list, from local rows stored
 * under menu id 8, or from built-in samples. Pulling down asks for page 1 with loadMore 0, which
 * drops old copies of incoming stories and puts the new batch in front. Scrolling near the end
 * asks for nowPage + 1 with loadMore 1, which appends only stories not yet shown. The scroll
 * listener and both callbacks share isRequesting and completeOrError to keep paging in step, and
 * onPause saves the list and scroll position into the application for the next onCreateView.
 */
package com.zenvatec.coveer.SquarePage;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.collect.CollectionDetailsActivity;
import com.zenvatec.coveer.friendme.datadapter.DataDeal;
import com.zenvatec.coveer.friendme.datadapter.DataSave;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.friendme.moded.MyBroastCastReceiver;
import com.zenvatec.coveer.friendme.moded.UserStory;
import com.zenvatec.coveer.friendme.ui.otherPersonActivity;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.MyApplication;
import com.zenvatec.coveer.modetools.SecrtUtils;
import com.zenvatec.coveer.modetools.mainHelper;
import com.zenvatec.coveer.stagAdapter;
import com.zenvatec.coveer.videoScroll.VideoScrollActivity;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ImgRecyclerFragment extends Fragment implements View.OnClickListener {

    /**
     * Number of stories requested per page; a type-8 response holding any other count marks the
     * feed as finished.
     */
    public static final int pageSize = 20;

    /**
     * Request code whose OK result may carry a delete flag and a storyId, which removes that story
     * from the local cache and from the list.
     */
    private static final int REQUEST_PLAY_VIDEO = 191;

    /**
     * Request code for the album screen, whose result carries updated like state and counts for
     * one story.
     */
    private static final int REQUEST_CODE_COLLECT = 56;
    /**
     * Set when the last type-8 page held a count other than pageSize; while true, scrolling
     * requests no further pages. A response with isShow set clears it again.
     */
    public boolean completeOrError = false;

    private TextView mAnnounceTextView;

    private SharedPreferences mLogin;

    private RecyclerView mStagRecycler;

    private stagAdapter mStagAdapter;

    private PtrClassicFrameLayout mStagPullPush;

    /**
     * Items bound to the adapter; every call to getVideoContent in this class passes this list,
     * and onPause stores it in the application.
     */
    private List<DataAnalysis> mStaglist;

    /**
     * Last page asked for: raised before each load-more, lowered again when that load fails, and
     * recomputed from the list size when a saved list is restored.
     */
    public int nowPage = 1;

    /**
     * True while a request is in flight. Only the scroll listener checks it, so a pull-to-refresh
     * can start a request even while a load-more is running.
     */
    boolean isRequesting = false;

    private BroadcastReceiver mBroadcastReceiver;
    private IntentFilter mIntentFilter;


    private List<String> downloadingList;


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup viewGroup, Bundle bundle) {
        final View view = inflater.inflate(R.layout.fragment_square, viewGroup, false);

        mStagRecycler = (RecyclerView) view.findViewById(R.id.stag_recycler);
        mStagPullPush = (PtrClassicFrameLayout) view.findViewById(R.id.ptr_stag);

        // The classic header serves both as the header view and as a UI handler, so it follows the
        // pull and refresh states itself.
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getActivity());
        mStagPullPush.setHeaderView(header);
        mStagPullPush.addPtrUIHandler(header);
        mStagPullPush.disableWhenHorizontalMove(true);
        mLogin = getActivity().getSharedPreferences("CoveerUser", Context.MODE_PRIVATE);

        registerMYBroadcastReceiver();

        mStagPullPush.setVisibility(View.VISIBLE);
        // A pull asks for page 1 with loadMore 0 and isShow false, so the new stories are merged
        // in front of the current ones instead of replacing them.
        mStagPullPush.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getVideoContent(1, 0, false, 8, mStaglist, 0);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull can start only while the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });


        // Two vertical columns. With GAP_HANDLING_NONE the manager never moves items between spans
        // on its own, so the scroll listener below calls invalidateSpanAssignments near the top.
        StaggeredGridLayoutManager desginLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        desginLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        mStagRecycler.setLayoutManager(desginLayoutManager);
        mStaglist = new ArrayList<>();

        mStagAdapter = new stagAdapter(getActivity(), mStaglist, this, 0, false);
        // Stable ids let items keep their identity across the notifyDataSetChanged calls made on
        // refresh.
        mStagAdapter.setHasStableIds(true);
        // List saved by onPause the last time this fragment was shown.
        List<DataAnalysis> list = ((MyApplication) getActivity().getApplication()).getList();
        if (list != null && list.size() > 0) {
            LogUtils.e("tag", "fff" + list.size());
            mStaglist.addAll(list);
            // Page guess from the restored size, using integer division: 45 items give page 2, so
            // the next load-more asks for page 3; 19 items give 0, so it asks for page 1.
            nowPage = mStaglist.size() / pageSize;

            // Position saved by onPause, so the feed reopens where it was left.
            int pos = ((MyApplication) getActivity().getApplication()).getPos();
            mStagRecycler.scrollToPosition(pos);
            LogUtils.e("tag", "142mStaglist" + mStaglist.size());


        } else {
            // Rows for menu id 8, which getVideoContent writes from the first page it receives (at
            // most 10 of them).
            List<DataSave> dataSaves = DataSupport.where("MenuId=?", "8").find(DataSave.class);
            LogUtils.e("tag", "abv" + dataSaves.size());
            if (dataSaves != null) {
                for (int i = 0; i < dataSaves.size(); i++) {
                    DataAnalysis dataAnalysis = DataDeal.readit(dataSaves.get(i));
                    mStaglist.add(dataAnalysis);
                    LogUtils.e("tag", "abv" + mStaglist.size());
                }
            }

            // Built-in sample entries shown when nothing is cached yet
            if (mStaglist.size() == 0) {
                // Each sample story is built by mainHelper.createlocalData from fixed values and
                // local avatar and cover resources.
                DataAnalysis dataAnalysis = mainHelper.createlocalData("1017221", "示例用户一",
                        R.mipmap.twoavatar, "静静的沉思", "384", "672",
                        "http://media.sample.example/api/static/media/2019/06/18/MjAxOTA2MTgwNjUyMDE1ZDA4YzI1MTY0MWMy.mp4",
                        "181907", 	    R.mipmap.twocoveer);
                mStaglist.add(dataAnalysis);

                dataAnalysis = mainHelper.createlocalData("1018186", "示例用户二",
                        R.mipmap.sixavatar, "", "720", "1280",
                        "http://media.sample.example/api/static/media/2019/01/23/MjAxOTAxMjMxMDQ3NDU1YzQ4N2U5MTBmZmQz.mp4",
                        "175216", R.mipmap.sixcoveer);
                mStaglist.add(dataAnalysis);

                dataAnalysis = mainHelper.createlocalData("1017934", "示例用户三",
                        R.mipmap.oneavatar, "", "720", "1280",
                        "http://media.sample.example/api/static/media/2018/11/19/MjAxODExMTkwNzI3Mzg1YmYyOWUyYTBiYWVi.mp4",
                        "172485", R.mipmap.onecoveer);
                mStaglist.add(dataAnalysis);

                dataAnalysis = mainHelper.createlocalData("1015115", "示例用户四",
                        R.mipmap.fiveavatar, "魔都", "720", "1280",
                        "http://media.sample.example/api/static/media/2018/10/23/MjAxODEwMjMwOTAxMDQ1YmNmMWI5MDU4NDRh.mp4",
                        "171343", R.mipmap.fivecoveer);
                mStaglist.add(dataAnalysis);

                dataAnalysis = mainHelper.createlocalData("1017932", "示例用户五",
                        R.mipmap.fouravatar, "红毛浮绿水", "720", "1280",
                        "http://media.sample.example/api/static/media/2018/10/20/MjAxODEwMjAwOTEwMTQ1YmNiMjkzNmE0Zjdm.mp4",
                        "171196", R.mipmap.fourcoveer);
                mStaglist.add(dataAnalysis);

                dataAnalysis = mainHelper.createlocalData("1019157", "示例用户六",
                        R.mipmap.threeavatar, "阳光，微风，花香", "384", "672",
                        "http://media.sample.example/api/static/media/2019/06/03/MjAxOTA2MDMwNTQxNTM1Y2Y0ZWI2MThjMWRk.mp4",
                        "181411", R.mipmap.threecoveer);
                mStaglist.add(dataAnalysis);
            }

            // With isShow set, the cached or sample items stay on screen only until the first page
            // arrives, and then they are replaced. Because the list holds fewer than 20 items,
            // that page also rewrites the local cache. While it is on its way, scrolling asks for no
            // other page.
            isRequesting = true;
            getVideoContent(1, 0, true, 8, mStaglist, 0);
        }

        mStagRecycler.setAdapter(mStagAdapter);
        mStagRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) mStagRecycler.getLayoutManager();
                int[] firstPositions = new int[2];
                manager.findFirstCompletelyVisibleItemPositions(firstPositions);

                // Once scrolling stops with position 1 the first fully visible item in either
                // column, spans are reassigned so the columns line up again near the top.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (firstPositions[0] == 1 || firstPositions[1] == 1)) {

                    manager.invalidateSpanAssignments();
                }

            }


            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                StaggeredGridLayoutManager manager = (StaggeredGridLayoutManager) mStagRecycler.getLayoutManager();
                // The array is sized by the span count (2 here), and the larger of the two column
                // values is the last fully visible index overall.
                int[] positions = new int[manager.getSpanCount()];
                positions = manager.findLastCompletelyVisibleItemPositions(positions);
                int lastVisibleItem = Math.max(positions[0], positions[1]);

                // Prefetch window of 60 items: with 100 items and the last visible at 45, 100 - 45
                // = 55 ≤ 60, so the next page is requested. With fewer than 60 items, any scroll
                // qualifies.
                if (!completeOrError && manager.getItemCount() - lastVisibleItem <= 60) {
                    if (!isRequesting) {
                        // The page is raised before the request goes out; onFailure lowers it
                        // again so the same page is tried again later.
                        nowPage++;
                        isRequesting = true;
                        getVideoContent(nowPage, 1, false, 8, mStaglist, 0);
                    }
                }
            }

        });

        downloadingList = ((MyApplication) getActivity().getApplication()).getDownloadingList();

        return view;
    }

    public void addItem(int type, DataAnalysis story) {
        LogUtils.e("tagAddItem", "addItem");
    }

    /**
     * Listens for the review broadcast and puts the story it carries at the top of the feed. It is
     * registered as not exported, so only broadcasts from this app arrive, and onDestroyView
     * unregisters it.
     */
    public void registerMYBroadcastReceiver() {
        mBroadcastReceiver = new MyBroastCastReceiver() {
            @Override
            public void onReceive(final Context context, final Intent intent) {

                String action = intent.getAction();

                if (action.equals("com.zenvatec.coveer.reviewBroadcast")) {
                    // The position comes from the "type" extra; without it the value is -1, and
                    // the intent is ignored.
                    int position = intent.getIntExtra("type", -1);
                    int id = intent.getIntExtra("id", 0);
                    if (position == 0 || position == 10) {
                        LogUtils.e("homeActivity", id + "===type" + position);
                        Serializable dataMedia = intent.getSerializableExtra("dataMedia");
                        if (dataMedia != null) {
                            DataAnalysis item = (DataAnalysis) dataMedia;
                            // Inserting at index 0 shifts every position, so the whole adapter is
                            // refreshed rather than one item.
                            mStaglist.add(0, item);
                            mStagAdapter.notifyDataSetChanged();

                        }
                    }
                }
            }
        };
        mIntentFilter = new IntentFilter("com.zenvatec.coveer.reviewBroadcast");
        ContextCompat.registerReceiver(getActivity(), mBroadcastReceiver, mIntentFilter,
                ContextCompat.RECEIVER_NOT_EXPORTED);


    }


    /**
     * loadMore 0 means refresh (prepend, old duplicates removed); any other value means append
     * (new duplicates dropped). isShow clears the list before merging, type picks the menu and is
     * the only value that drives adapter updates (8), and returnType is passed through to
     * getStories.
     */
    public void getVideoContent(final int page, final int loadMore, final boolean isShow, final int type, final List<DataAnalysis> list, final int returnType) {
        try {

            // Anonymous users (id 0) send "0" plus the device token; logged-in users send their id
            // and a null device id.
            int userId = mLogin.getInt("userId", 0);
            String userIds;
            String deviceId = null;
            if (userId == 0) {
                userIds = "0";
                deviceId = MyApplication.getDevice_token();
            } else {
                userIds = userId + "";
            }
            // Each request gets a new nonce, and SecrtUtils derives the secret from the user id
            // and that nonce; both are sent together.
            String nonce = SecrtUtils.random();
            String secret = SecrtUtils.secerat(String.valueOf(mLogin.getInt("userId", 0)), nonce);
            LogUtils.e("tag", nowPage + "nowpageYYYY" + page);

            // The callback runs later, so nowPage, mStaglist and the flags it reads reflect their
            // state when the response arrives, not when the request was made.
            RetrofitUtils.getStories(returnType, type,  0, page, pageSize, "coveer", userIds, deviceId, secret, nonce,"", new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                    LogUtils.e("tag", nowPage + "nowpageYYYY" + page);
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            try {
                                String jsonData = body.string();
                                LogUtils.e("tag", "nowpage" + jsonData);
                                // Only bodies that start with "[" are merged; any other body still
                                // reaches refreshComplete and clears isRequesting below.
                                if (jsonData != null && !jsonData.equals("") && jsonData.startsWith("[")) {

                                    List<DataAnalysis> backlist = DataAnalysis.arrayDataAnalysisFromData(jsonData);
                                    LogUtils.e("tag", "nowpage" + jsonData);

                                    // Cache up to 10 items of the first page locally
                                    if (loadMore == 0 && page == 1 && list != null && list.size() < 20) {

                                        // Rows for this menu are deleted before writing, even when
                                        // parsing returned null. A 20-item page stores its first
                                        // 10; a 7-item page stores all 7.
                                        DataSupport.deleteAll(DataSave.class, "menuId=?", String.valueOf(type));
                                        if (backlist != null) {
                                            int saveSize;
                                            if (backlist.size() > 10) {
                                                saveSize = 10;
                                            } else {
                                                saveSize = backlist.size();
                                            }

                                            LogUtils.e("tag", "saveSize" + saveSize);
                                            for (int i = 0; i < saveSize; i++) {
                                                DataDeal.writeit(backlist.get(i), type);
                                                LogUtils.e("tag", "nowpage" + backlist.get(i).toString());
                                            }
                                        }
                                    }

                                    // Any count other than 20 ends paging: a page 4 of 13 items
                                    // sets completeOrError, so further scrolling asks for nothing.
                                    if (type == 8) {
                                        if (backlist.size() != pageSize) {
                                            completeOrError = true;
                                        } else {
                                            completeOrError = false;
                                        }
                                    }

                                    if (isShow) {
                                        // isShow overrides the count check above and empties the
                                        // list, notifying the adapter before the merge so it holds
                                        // no stale positions.
                                        completeOrError = false;
                                        list.clear();
                                        if (type == 8) {
                                            mStagAdapter.notifyDataSetChanged();
                                        }

                                    }
                                    // Drop duplicates: on refresh the old copy goes, on load-more the new one
                                    for (int index = 0; index < backlist.size(); index++) {
                                        for (int indexs = 0; indexs < list.size(); indexs++) {
                                            try {
                                                if (backlist.get(index) != null && list.get(indexs) != null) {
                                                    LogUtils.e("tagunity", backlist.get(index).getFriendStatus() + "friendStatus");
                                                    // Story ids are compared as integers; a non-numeric
                                                    // id throws NumberFormatException, which skips only
                                                    // that pair. Example: list holds 5 and 9, incoming
                                                    // is [9, 11]. A refresh removes the old 9 and later
                                                    // prepends [9, 11]; a load-more drops the incoming 9
                                                    // and appends only 11.
                                                    if (Integer.parseInt(backlist.get(index).getStoryId()) == Integer.parseInt(list.get(indexs).getStoryId())) {
                                                        if (loadMore == 0) {
                                                            list.remove(list.get(indexs));
                                                        } else {
                                                            backlist.remove(backlist.get(index));
                                                            // Stepping the index back re-checks the slot the
                                                            // removal just shifted into.
                                                            index--;
                                                        }

                                                        // Only the first match in the list is handled for
                                                        // each incoming story.
                                                        break;
                                                    }

                                                }
                                            } catch (NumberFormatException ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    }
                                    // Incoming stories of type 26 are left out of the feed; the
                                    // index steps back after each removal so the next item is not
                                    // skipped.
                                    for (int indexs = 0; indexs < backlist.size(); indexs++) {
                                        if (Integer.parseInt(backlist.get(indexs).getType()) == 26) {
                                            backlist.remove(backlist.get(indexs));
                                            indexs--;
                                        }
                                    }

                                    if (backlist.size() > 0) {
                                        if (loadMore == 0) {
                                            list.addAll(0, backlist);
                                        } else {
                                            list.addAll(backlist);
                                        }

                                        if (list.size() > 0) {
                                            if (type == 8) {

                                                if (loadMore == 0) {
                                                    mStagAdapter.notifyDataSetChanged();
                                                } else {
                                                    // Load-more notifies only the appended range: a list
                                                    // of 40 plus 12 new stories becomes 52, so 12
                                                    // inserts are reported from index 40.
                                                    mStagAdapter.notifyItemRangeInserted(list.size() - backlist.size(), backlist.size());
                                                }
                                                // Change animations are turned off, so later
                                                // notifyItemChanged calls redraw in place without a
                                                // cross-fade.
                                                mStagRecycler.getItemAnimator().setChangeDuration(0);
                                                ((SimpleItemAnimator) mStagRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
                                            }

                                        }
                                    }

                                    LogUtils.e("tag", "492mStaglist" + mStaglist.size());
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }


                        }
                    }
                    // The pull indicator stops after every response, including unsuccessful and
                    // unparsed ones, and clearing isRequesting lets scrolling request again.
                    if (type == 8) {
                        mStagPullPush.refreshComplete();
                    }
                    isRequesting = false;
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    if (type == 8) {
                        // Only a failed load-more lowers nowPage; a failed refresh leaves it as it
                        // was.
                        if (loadMore != 0 && nowPage > 1) {
                            nowPage--;
                        }
                        mStagPullPush.refreshComplete();
                    }

                    LogUtils.e("tag", t.toString());
                    isRequesting = false;

                    LogUtils.e("tag", "520mStaglist" + mStaglist.size());
                }
            });
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    /**
     * True between onResume and onPause; onClick opens the player only while it is set.
     */
    private boolean IsActive = false;

    @Override
    public void onResume() {
        super.onResume();
        IsActive = true;
    }

    @Override
    public void onDestroyView() {
        if (mBroadcastReceiver != null) {
            // Matches the registration made in onCreateView; clearing the field means a second
            // call does not unregister again.
            getActivity().unregisterReceiver(mBroadcastReceiver);
            mBroadcastReceiver = null;
        }
        super.onDestroyView();
    }


    @Override
    public void onPause() {
        IsActive = false;

        ((MyApplication) getActivity().getApplication()).setList(mStaglist);
        if (mStagRecycler != null) {
            StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mStagRecycler.getLayoutManager();
            // Passing null makes the manager allocate an array sized to the span count; index 0 is
            // the first column.
            int pos = layoutManager.findFirstVisibleItemPositions(null)[0];
            LogUtils.e("tag", "fff" + pos);
            ((MyApplication) getActivity().getApplication()).setPos(pos);
        }
        super.onPause();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("tagResult", "FragmentResult" + requestCode);
        switch (requestCode) {
            case REQUEST_PLAY_VIDEO: {
                if(resultCode == Activity.RESULT_OK){
                   // A deletion removes the story's cached rows and then its first matching item,
                   // animating just that one removal.
                   boolean delete = data.getBooleanExtra("delete", false);
                    if (delete) {
                        String storyId = data.getStringExtra("storyId");
                        // A null or blank storyId skips the database delete.
                        if (storyId != null && !storyId.trim().equals("")) {
                            DataSupport.deleteAll(DataSave.class, "StoryId=?", storyId);
                        }
                        for (int i = 0; i < mStaglist.size(); i++) {
                            if (mStaglist.get(i).getStoryId().equals(storyId)) {
                                mStaglist.remove(i);
                                mStagAdapter.notifyItemRemoved(i);
                                break;
                            }
                        }

                    }
                }
                break;
            }

            case REQUEST_CODE_COLLECT: {
                if (resultCode == Activity.RESULT_OK) {
                    boolean needUpdate = data.getBooleanExtra("needUpdate", false);
                    if (needUpdate) {
                        // The like flag arrives as an int and is stored as a string; counts are
                        // copied as given and only that item is redrawn.
                        int isLiked = data.getIntExtra("isLike", 0);
                        String commentCount = data.getStringExtra("commentCount");
                        String likeCount = data.getStringExtra("likeCount");
                        String storyId = data.getStringExtra("storyId");

                        for (int i = 0; i < mStaglist.size(); i++) {
                            if (mStaglist.get(i).getStoryId().equals(storyId)) {
                                DataAnalysis dataAnalysis = mStaglist.get(i);

                                dataAnalysis.setIsLiked(isLiked + "");
                                dataAnalysis.setLikeCount(likeCount);
                                dataAnalysis.setCommentCount(commentCount);

                                mStaglist.set(i, dataAnalysis);
                                mStagAdapter.notifyItemChanged(i);
                                break;

                            }
                        }
                    }
                }

                break;
            }



            // Result of VideoScrollActivity, carrying the index and storyId it ended on and the
            // page it reached.
            case choose_videoPlay: {
                LogUtils.e("tagResult", "ActivityResult");
                if (resultCode == Activity.RESULT_OK) {
                    int currentItem = data.getIntExtra("currentItem", 0);
                    String storyId = data.getStringExtra("storyId");
                    int localPage = data.getIntExtra("localPage", 0);
                    String sign = data.getStringExtra("sign");
                    boolean isChange = data.getBooleanExtra("isChange", false);

                    if (sign.equals("videoPlay")) {
                        int size = mStaglist.size();
                        if (isChange || size != mStaglist.size()) {
                            // When the player reports changes, the list is taken from the
                            // application's stored stag list and the adapter is fully refreshed.
                            mStaglist = ((MyApplication) getActivity().getApplication()).getStagList();
                            LogUtils.e("tag", isChange + "isCHANGEsize" + size + "-->" + mStaglist.size());
                            mStagAdapter.notifyDataSetChanged();
                        }
                        if (currentItem != 0 && storyId != null) {
                            if (currentItem <= mStaglist.size() - 1) {
                                // The story is searched from currentItem up to the smaller of
                                // twice that index and the list size: currentItem 15 with 40 items
                                // checks 15 to 29; with 22 items, 15 to 21. If it is not found
                                // there, the feed does not scroll.
                                for (int i = currentItem; i < ((mStaglist.size() > currentItem * 2) ? currentItem * 2 : mStaglist.size()); i++) {

                                    DataAnalysis Data = mStaglist.get(i);
                                    if (Data.getStoryId().equals(storyId)) {
                                        if (i > mStaglist.size() - 1) {
                                            i = mStaglist.size() - 1;
                                        }
                                        mStagRecycler.scrollToPosition(i);
                                        break;
                                    }
                                }
                            } else {
                                // An index past the end of the list scrolls to the last item.
                                mStagRecycler.scrollToPosition(mStaglist.size() - 1);
                            }
                        } else {
                            // With index 0 or no storyId, the feed returns to the top.
                            mStagRecycler.scrollToPosition(0);
                        }
                        if (localPage != 0) {
                            // Takes the player's page, so later load-mores continue after the
                            // pages already fetched there.
                            nowPage = localPage;
                        }
                    }

                }
            }

        }
    }

    /**
     * Request code used to open VideoScrollActivity and to match its result in onActivityResult.
     */
    private final int choose_videoPlay = 132;


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.cover_stag:
                LogUtils.e("tagClick", "click");
                // Each clickable view carries its adapter position as an Integer tag; positions
                // past the list end are ignored.
                int tag = (Integer) v.getTag();
                if (tag < mStaglist.size()) {
                    final DataAnalysis story = mStaglist.get(tag);

                    // Type 28 is an album
                    if (story.getType().equals(String.valueOf(28))) {
                        // Albums open the detail screen, whose result is handled under
                        // REQUEST_CODE_COLLECT.
                        Intent intent1 = new Intent(getActivity(), CollectionDetailsActivity.class);
                        intent1.putExtra("albumStoryId", story.getStoryId());
                        intent1.putExtra("albumName", story.getTitle());
                        intent1.putExtra("editPermission", false);
                        intent1.putExtra("isLike", story.getIsLiked());
                        intent1.putExtra("userId", story.getUser().getUserId());
                        intent1.putExtra("likeCount", story.getLikeCount());
                        intent1.putExtra("commentCount", story.getCommentCount());
                        startActivityForResult(intent1, REQUEST_CODE_COLLECT);
                    } else {

                        if (IsActive) {
                            Intent intent = new Intent(getActivity(), VideoScrollActivity.class);

                            ((MyApplication) getActivity().getApplication()).saveStagList(mStaglist);
                            intent.putExtra("FromAR", true);
                            intent.putExtra("IsiLnLiVE", false);
                            intent.putExtra("position", tag);
                            intent.putExtra("mark", "stag");
                            intent.putExtra("page", nowPage);
                            startActivityForResult(intent, choose_videoPlay);
                            // Both transition animations use R.anim.no_anim.
                            getActivity().overridePendingTransition(R.anim.no_anim, R.anim.no_anim);
                        }

                    }


                }
                break;
            case R.id.icon_stag:
            case R.id.name_stag:
                // The avatar and the name both open the author's profile, passing only the user
                // id, with an empty avatar URL and username.
                int locate = (Integer) v.getTag();
                if (locate < mStaglist.size()) {
                    String userId = mStaglist.get(locate).getUser().getUserId();

                    Intent intent = new Intent(getActivity(), otherPersonActivity.class);
                    UserStory performer = new UserStory();
                    performer.setUserId(userId);
                    performer.setAvatarUrl("");
                    performer.setUsername("");
                    intent.putExtra("yourStories", performer);
                    intent.putExtra("isShowStory", false);
                    intent.putExtra("fromar", true);
                    ImgRecyclerFragment.this.startActivity(intent);
                }
                break;

            default:
                break;
        }
    }
}
