/*
 * Hosts a vertically swiped pager of video stories whose source list is chosen by the "mark"
 * string in the fragment arguments, and keeps that list growing through paged network requests.
 * onCreateView seeds mList from a list held by MyApplication, with locally saved rows and then
 * built-in sample stories as fallbacks for two marks. It filters some story types, builds the
 * adapter and issues the first request. Page selection and pull-to-refresh then call
 * getVideoContent, loadUserStory or getSetList, whose callbacks merge new stories into mList and
 * the matching application list and notify the adapter; localPage, isRequesting and mRequestFinish
 * are shared by these paths. The update and delete methods patch one story in mList and mirror it
 * into the application list, and resultIntent reports position, page and a change flag to the
 * caller.
 */
package com.zenvatec.coveer.videoScroll;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Process;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewpagerTest;

import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.collect.AlbumAnalysis;
import com.zenvatec.coveer.depcomment.User_comment;
import com.zenvatec.coveer.friendme.datadapter.DataDeal;
import com.zenvatec.coveer.friendme.datadapter.DataSave;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.friendme.moded.MyStory;
import com.zenvatec.coveer.friendme.moded.UserStory;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.MyApplication;
import com.zenvatec.coveer.modetools.SecrtUtils;
import com.zenvatec.coveer.modetools.mainHelper;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Needs a non-null arguments bundle holding a "mark" string, since onCreateView dereferences both
 * directly. The lifecycle methods and every loader callback branch on mMark against six values:
 * stag, friends, person, collect, category and recommed.
 */
public class HorizontalFirstFragment extends Fragment {
    /**
     * Its current item is the index into mList that every update, delete and result method uses to
     * find the visible story.
     */
    private VerticalViewPager mVideoViewPage; //上下滑的ViewPage
    private VerticalViewPagerAdapter mPagerAdapter;
    /**
     * onCreateView only assigns mList for the six known mark strings, and every later step reads
     * mList.
     */
    private String mMark; //判断是从哪个界面进入的
    /**
     * Set true by onPageSelected just before a paging request and cleared by every response or
     * failure callback of the three loaders, so page selection doesn't issue a second paging
     * request while one is pending.
     */
    private boolean isRequesting = false;
    /**
     * Set when a response brings back fewer than pageSize stories (plus the extra total checks in
     * getSetList and loadUserStory); while true, onPageSelected stops paging and shows the
     * all-stories toast on the last page.
     */
    private boolean mRequestFinish = false;
    /**
     * Handed to the adapter at construction and changed in place by the loaders and the update
     * methods, each time followed by notifyDataSetChanged when pages are added or removed.
     */
    private List<DataAnalysis> mList;
    /**
     * Preferences file "CoveerUser"; its "userId" entry, defaulting to 0, identifies the viewer
     * for requests and for hiding the viewer's own type-26 stories. Only set when an activity is
     * attached.
     */
    private SharedPreferences mLogin;
    /**
     * Returned as "isChange" by resultIntent; set whenever stories are merged, removed or have a
     * like, comment or friend field edited.
     */
    private boolean isChangelist = false; //用来判断返回时是否改变了原来界面的数据；
    /**
     * Read from the "catId" argument, default 0, and sent as the first argument of every
     * getStories request.
     */
    private int mCatId;
    /**
     * The "userId" argument, read only for mark person; it is the user whose stories loadUserStory
     * pages through.
     */
    private int motherUserId;
    /**
     * Tracks whether the last drag went on to settle on a page; a drag clears it and settling sets
     * it, so a false value at idle means the finger lifted without changing page.
     */
    private boolean mIsScrolled = false;
    /**
     * The "albumStoryId" argument, read only for mark collect and sent as a form part by
     * getSetList.
     */
    private String mAlbumStoryId;
    /**
     * Pull-to-refresh frame around the pager; each loader callback calls refreshComplete so the
     * header retracts whatever the outcome.
     */
    private PtrClassicFrameLayout mPullRefresh;

    public HorizontalFirstFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * Order matters: the refresh handler is installed, arguments are read, mList is seeded and
     * filtered (which can shift the start position), the adapter is built and the start page set,
     * pager thresholds are tuned, the first load is sent, and only then is the page listener
     * attached.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_horizontal_first, container, false);
        mVideoViewPage = view.findViewById(R.id.video_view_page);
        mPullRefresh = view.findViewById(R.id.stag_viewpager);
        //刷新加载区
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
        // The header is used both as the view and as a UI handler, so it receives the pull
        // progress and refresh-state callbacks it draws.
        mPullRefresh.setHeaderView(header);
        mPullRefresh.addPtrUIHandler(header);
        // With this set, a mostly horizontal move does not start a pull, so sideways gestures
        // reach other views instead of the refresh header.
        mPullRefresh.disableWhenHorizontalMove(true);
        // Refresh always requests page 1 with state 0, so any new stories are put in front of
        // mList rather than appended.
        mPullRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Maps the mark to a loader: stag and category ask getVideoContent for menu 8,
                // friends for menu 7, recommed for menu 15, person uses loadUserStory and collect
                // uses getSetList. Neither localPage nor isRequesting changes here.
                if (mMark.equals("stag")) {
                    getVideoContent(1, 0, false, 8);
                } else if (mMark.equals("friends")) {
                    getVideoContent(1, 0, false, 7);
                } else if (mMark.equals("person")) {
                    loadUserStory(1, 0, false);
                } else if (mMark.equals("collect")) {
                    //收藏
                    getSetList(1, 0, false);
                } else if (mMark.equals("category")) {
                    //标签
                    getVideoContent(1, 0, false, 8);
                } else if (mMark.equals("recommed")) {
                    //推荐
                    LogUtils.e("tag","115");
                    getVideoContent(1, 0, false, 15);
                }
            }

            // A pull is allowed only on the first page and only when that page's VideoPlayFragment
            // reports getFocusHere; the library check then decides whether the content is scrolled
            // to its top.
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                if (mVideoViewPage.getCurrentItem() == 0 && mVideoViewPage != null && mPagerAdapter != null) {
                    // The cast assumes every adapter item is a VideoPlayFragment; any other item
                    // type would throw ClassCastException here.
                    VideoPlayFragment videoPlayFragment = (VideoPlayFragment) mPagerAdapter.getItem(mVideoViewPage.getCurrentItem());
                    if (videoPlayFragment != null) {
                        if (videoPlayFragment.getFocusHere()) {
                            return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
                        }
                    }
                }
                // Any other page or state refuses the pull, so the vertical swipe stays with the
                // pager.
                return false;
            }
        });
        // Arguments read here: FromAR, IsiLnLiVE, isMe, position, catId, page, mark, and per mark
        // userId or albumStoryId.
        Bundle bundle = getArguments();
        // These three flags are only passed on to the adapter through setARandLive.
        boolean fromAR = bundle.getBoolean("FromAR", false);
        boolean isiLice = bundle.getBoolean("IsiLnLiVE", false);
        boolean isMe = bundle.getBoolean("isMe", false);
        // Index of the story to open; the type filters below lower it for every removed story that
        // sat before it.
        int position = bundle.getInt("position", 0);
        mCatId = bundle.getInt("catId", 0);
        // onPageSelected adds one before each paging request, so with "page" 2 the first paging
        // request asks for page 3; the default 0 makes it ask for page 1.
        localPage = bundle.getInt("page", 0);
        LogUtils.e("TAG", position + "--》");
        mMark = bundle.getString("mark");
        LogUtils.e("TAG", mMark);
        if (getActivity() != null) {
            // Only assigned with an attached activity; getVideoContent and loadUserStory read
            // mLogin directly.
            mLogin = getActivity().getSharedPreferences("CoveerUser", Context.MODE_PRIVATE);
        }
        // Copies the application's stag list into a fresh ArrayList, so removals below change only
        // this fragment's list and not the shared one.
        if (mMark.equals("stag")) {
            mList = new ArrayList<>();
            if (getActivity() != null) {
                mList.addAll(((MyApplication) getActivity().getApplication()).getStagList());
            }
            // When the application has no stag stories, falls back to rows saved under MenuId 8,
            // which getVideoContent writes after each menu-8 response.
            if(mList == null || mList.size() == 0){
                // LitePal query over the DataSave table; each matching row is turned back into a
                // DataAnalysis by DataDeal.readit.
                List<DataSave> dataSaves = DataSupport.where("MenuId=?","8").find(DataSave.class);
                LogUtils.e("tag", "abv" + dataSaves.size());
                if(dataSaves != null){
                    for(int i = 0;i < dataSaves.size();i++){
                        DataAnalysis dataAnalysis = DataDeal.readit(dataSaves.get(i));
                        mList.add(dataAnalysis);
                        LogUtils.e("tag", "abv" + mList.size());
                    }
                }

                // With neither application nor saved data, two built-in sample stories are added
                // so the pager has pages to show before the first response arrives.
                if(mList.size() == 0){
                    DataAnalysis dataAnalysis = mainHelper.createlocalData("1017221","示例用户甲", R.mipmap.twoavatar,"静静的沉思","384","672","http://media.example/api/static/media/2019/06/18/MjAxOTA2MTgwNjUyMDE1ZDA4YzI1MTY0MWMy.mp4","181907",
                            R.mipmap.twocoveer);
                    mList.add(dataAnalysis);
                    DataAnalysis dataAnalysis1 = mainHelper.createlocalData("1018186","示例用户乙", R.mipmap.sixavatar,"","720","1280","http://media.example/api/static/media/2019/01/23/MjAxOTAxMjMxMDQ3NDU1YzQ4N2U5MTBmZmQz.mp4","175216",
                            R.mipmap.sixcoveer);
                    mList.add(dataAnalysis1);
                }
            }
            // Drops stories whose type parses to 28. After a removal i steps back so the element
            // that moved into slot i is still checked, and a non-numeric type makes parseInt
            // throw.
            for (int i = 0; i < mList.size(); i++) {
                if (Integer.parseInt(mList.get(i).getType()) == 28) {
                    mList.remove(i);
                    // Only removals before the opened story shift it. Example: position 5 with
                    // type-28 stories at indices 1 and 3 ends at position 3; removing index 5
                    // itself leaves position 5, which now shows the following story.
                    if (i < position) {
                        position--;
                    }
                    i--;
                }
            }
        }else if (mMark.equals("recommed")) {
            mList = new ArrayList<>();
            if (getActivity() != null) {
                mList.addAll(((MyApplication) getActivity().getApplication()).getRecommandList());
            }
            if(mList == null || mList.size() == 0){
                List<DataSave> dataSaves = DataSupport.where("MenuId=?","15").find(DataSave.class);
                LogUtils.e("tag", "abv" + dataSaves.size());
                if(dataSaves != null){
                    for(int i = 0;i < dataSaves.size();i++){
                        DataAnalysis dataAnalysis = DataDeal.readit(dataSaves.get(i));
                        mList.add(dataAnalysis);
                        LogUtils.e("tag", "abv" + mList.size());
                    }
                }
                if(mList.size() == 0){
                    DataAnalysis dataAnalysis1 = mainHelper.createlocalData("1018186","示例用户乙", R.mipmap.sixavatar,"","720","1280","http://media.example/api/static/media/2019/01/23/MjAxOTAxMjMxMDQ3NDU1YzQ4N2U5MTBmZmQz.mp4","175216",
                            R.mipmap.sixcoveer);
                    mList.add(dataAnalysis1);
                }
            }
            for (int i = 0; i < mList.size(); i++) {
                if (Integer.parseInt(mList.get(i).getType()) == 28) {
                    mList.remove(i);
                    if (i < position) {
                        position--;
                    }
                    i--;
                }
            }
        }else if (mMark.equals("friends")) {
            mList = new ArrayList<>();
            if (getActivity() != null) {
                mList.addAll(((MyApplication) getActivity().getApplication()).getPrivateList());
            }

            // Hides type-26 stories whose author id string equals the stored viewer id, keeping
            // position on the same story as in the stag filter. Without preferences nothing is
            // removed.
            for (int i = 0; i < mList.size(); i++) {
                if (Integer.parseInt(mList.get(i).getType()) == 26) {
                    if (mLogin != null) {
                        if (mList.get(i).getUser().getUserId().equals(String.valueOf(mLogin.getInt("userId", 0)))) {
                            mList.remove(i);
                            if (i < position) {
                                position--;
                            }
                            i--;
                        }
                    }
                }
            }
        } else if (mMark.equals("person")) {
            mList = new ArrayList<>();
            if (getActivity() != null) {
                mList.addAll(((MyApplication) getActivity().getApplication()).getPersonList());
            }
            motherUserId = bundle.getInt("userId", 0);
            for (int i = 0; i < mList.size(); i++) {
                if (Integer.parseInt(mList.get(i).getType()) == 26) {
                    if (mLogin != null) {
                        if (mList.get(i).getUser().getUserId().equals(String.valueOf(mLogin.getInt("userId", 0)))) {
                            mList.remove(i);
                            if (i < position) {
                                position--;
                            }
                            i--;
                        }
                    }
                }
            }
        } else if (mMark.equals("collect")) {
            //上个界面传过来的albumStoryId

            mAlbumStoryId = bundle.getString("albumStoryId");
            // Collect seeds from the same application stag list that stag uses, and applies no
            // type filter.
            mList = new ArrayList<>();
            if (getActivity() != null) {
                mList.addAll(((MyApplication) getActivity().getApplication()).getStagList());
            }
        } else if (mMark.equals("category")) {
            // Category seeds from the application's category list and drops type-28 stories like
            // stag does.
            mList = new ArrayList<>();
            if (getActivity() != null) {
                mList.addAll(((MyApplication) getActivity().getApplication()).getCategotyStagList());
            }

            for (int i = 0; i < mList.size(); i++) {
                if (Integer.parseInt(mList.get(i).getType()) == 28) {
                    mList.remove(i);
                    if (i < position) {
                        position--;
                    }
                    i--;
                }
            }
        }
        LogUtils.e("tag","309mStaglist"+mList.size());
        // Built only after filtering, so adapter positions and the adjusted start position refer
        // to the same list.
        mPagerAdapter = new VerticalViewPagerAdapter(getChildFragmentManager(), mList, mMark);
        mPagerAdapter.setARandLive(fromAR, isiLice, isMe);
        mVideoViewPage.setAdapter(mPagerAdapter);
        // Set after the adapter, so the pager opens on the filtered index computed above.
        mVideoViewPage.setCurrentItem(position);
        mVideoViewPage.setOffscreenPageLimit(0);
        // Writes three private fields declared on ViewpagerTest into this pager by reflection:
        // touch slop 100, fling distance 8 and minimum velocity 2. A larger slop needs a longer
        // move before a drag begins; the other two let a shorter, slower fling change page.
        try {
            // getDeclaredField looks only at ViewpagerTest itself, and setting the value requires
            // mVideoViewPage to be an instance of it.
            Field mFieldTouch = ViewpagerTest.class.getDeclaredField("mTouchSlop");
            mFieldTouch.setAccessible(true);
            mFieldTouch.setInt(mVideoViewPage, 100);
            Field mFieldFlingDistance = ViewpagerTest.class.getDeclaredField("mFlingDistance");
            mFieldFlingDistance.setAccessible(true);
            mFieldFlingDistance.set(mVideoViewPage, 8);
            Field mFieldMinVelocity = ViewpagerTest.class.getDeclaredField("mMinimumVelocity");
            mFieldMinVelocity.setAccessible(true);
            mFieldMinVelocity.set(mVideoViewPage, 2);
        } catch (Exception e) {
            // Any lookup or access failure is only printed, and the pager keeps its default
            // thresholds.
            e.printStackTrace();
        }
        // Initial load uses the same mark-to-loader mapping as refresh with page 1, but recommed
        // passes state 1 so its first page is appended, while every other mark prepends with state
        // 0.
        if (mMark.equals("stag")) {
            getVideoContent(1, 0, false, 8);
        } else if (mMark.equals("friends")) {
            getVideoContent(1, 0, false, 7);
        } else if (mMark.equals("person")) {
            loadUserStory(1, 0, false);
        } else if (mMark.equals("collect")) {
            //收藏
            getSetList(1, 0, false);
        } else if (mMark.equals("category")) {
            //标签
            getVideoContent(1, 0, false, 8);
        }  else if (mMark.equals("recommed")) {
            LogUtils.e("tag","115");
            getVideoContent(1, 1, false, 15);
        }
        mVideoViewPage.addOnPageChangeListener(new ViewpagerTest.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float v, int i1) {
            }

            // Resumes playback on the newly selected page, prefetches the next page when the end
            // is near, reports the end of data, and passes the current story's author to the
            // hosting activity.
            @Override
            public void onPageSelected(int position) {
                LogUtils.e("timeline", "horifirst pageselect");
                // Returns at once when detached, since every step below needs the activity or its
                // resources.
                if (getActivity() == null) {
                    return;
                }
                if (mPagerAdapter != null) {
                    if (mPagerAdapter.getItem(position) != null) {
                        // Only a visible fragment starts playback, so a page changed while hidden
                        // stays quiet.
                        if (getUserVisibleHint()) {
                            VideoPlayFragment videoPlayFragment =  (VideoPlayFragment) mPagerAdapter.getItem(position);
                            videoPlayFragment.resumePlayer();
                        }
                    }
                }
                // Prefetches when fewer than 20 stories remain from the selected index. Example:
                // 30 stories at position 11 gives 19, so the next page is requested; at position
                // 10 it gives 20 and nothing is sent.
                if (mList != null && (mList.size() - position < 20) && !mRequestFinish) {
                    if (!isRequesting) {
                        // Increments before the request; each loader's failure callback lowers it
                        // again when it is above 1, so a retry asks for the same page.
                        localPage = localPage+1;
                        LogUtils.e("tagvideoScrollActivity", "请求页" + localPage);
                        // Set before dispatch and cleared in the callbacks, which keeps later
                        // selections from sending the same page again.
                        isRequesting = true;
                        //这里写判断，去请求哪种数据
                        if (mMark.equals("stag")) {
                            getVideoContent(localPage, 1, false, 8);
                        }if (mMark.equals("recommed")) {
                            getVideoContent(localPage, 1, false, 15);
                        } else if (mMark.equals("friends")) {
                            getVideoContent(localPage, 1, false, 7);
                        } else if (mMark.equals("person")) {
                            loadUserStory(localPage, 1, false);
                        } else if (mMark.equals("collect")) {
                            //收藏
                            getSetList(localPage, 1, false);
                        } else if (mMark.equals("category")) {
                            //标签
                            getVideoContent(localPage, 1, false, 8);
                        }
                    }
                } else if ( mList != null && (position == mList.size() - 1) && mRequestFinish){
                    Toast.makeText(getActivity(), getResources().getString(R.string.all_story), Toast.LENGTH_SHORT).show();
                }
                if (mList != null) {
                    // For every mark except recommed, the current story's author id, avatar and
                    // nickname are wrapped in a UserStory and handed to VideoScrollActivity, so
                    // the host must be that activity or the cast throws.
                    if (!mMark.equals("recommed")){
                        // Reads getCurrentItem rather than the position argument, which is the
                        // same page once selection has been reported.
                        DataAnalysis.UserBean user = mList.get(mVideoViewPage.getCurrentItem()).getUser();
                        UserStory userStory = new UserStory();
                        userStory.setUserId(user.getUserId());
                        userStory.setAvatarUrl(user.getAvatarUrl());
                        userStory.setUsername(user.getNickname());
                        LogUtils.e("tagHorizontalFirstment",user.getUserId()+"--->"+user.getNickname());
                        ((VideoScrollActivity) getActivity()).setUserStory(userStory);
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // Drag clears the flag and settling sets it; on idle a still-false flag means the
                // drag ended on the same page, which is how a swipe past the last story is
                // detected.
                if (state == ViewpagerTest.SCROLL_STATE_DRAGGING) {
                    mIsScrolled = false;
                } else if (state == ViewpagerTest.SCROLL_STATE_SETTLING) {
                    mIsScrolled = true;
                } else if (state == ViewpagerTest.SCROLL_STATE_IDLE) {
                    // dragged without settling on the last page: nothing more to load
                    if (!mIsScrolled) {
                        // Shows the toast only on the last story and only after paging has
                        // finished, so swiping past the end of a list that can still grow shows
                        // nothing.
                        if (mList != null && mVideoViewPage.getCurrentItem() == mList.size() - 1 && mRequestFinish) {
                            if (getActivity() != null) {
                                Toast.makeText(getActivity(), getResources().getString(R.string.all_story), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    // Set after each idle so a later idle with no new drag does not show the toast
                    // again.
                    mIsScrolled = true;
                }
            }
        });

        return view;
    }

    /**
     * Forwards touch coordinates and movement to the current page's VideoPlayFragment; before
     * onCreateView has run both fields are null and the call does nothing.
     */
    public void diapatchTouchEvent(float dispatchTouchx, float dispatchTouchy, float moveX, float moveY) {
        if (mVideoViewPage != null && mPagerAdapter != null) {
            VideoPlayFragment videoPlayFragment = (VideoPlayFragment) mPagerAdapter.getItem(mVideoViewPage.getCurrentItem());
            if (videoPlayFragment != null) {
                videoPlayFragment.thetouch(dispatchTouchx, dispatchTouchy, moveX, moveY);
            }
        }
    }

    /**
     * Visible and resumed starts playback; visible but not yet resumed leaves it to onResume;
     * hidden pauses the current page.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            resume();
        } else if (!isVisibleToUser) {
            pause();
        }
        LogUtils.e("taghorizongtalFirstFragment", "isVisibleToUser" + isVisibleToUser);
    }

    /**
     * Pauses the current page whenever the fragment pauses, whatever its visibility.
     */
    @Override
    public void onPause() {
        super.onPause();
        LogUtils.e("taghorizongtalFirstFragment", "onpause");
        pause();

    }

    /**
     * mPagerAdapter is assigned after mVideoViewPage in onCreateView, so a non-null adapter means
     * the pager exists too. The instanceof check skips items that are not VideoPlayFragments.
     */
    public void pause() {
        if (mPagerAdapter != null) {
            Fragment currentFragment = mPagerAdapter.getItem(mVideoViewPage.getCurrentItem());
            if (currentFragment != null && currentFragment instanceof VideoPlayFragment) {
                ((VideoPlayFragment) currentFragment).Pause();
            }
        }
    }

    @Override
    public void onStop() {
        LogUtils.e("taghorizongtalFirstFragment", "ONsTOP");
        super.onStop();
    }


    @Override
    public void onDestroy() {
        LogUtils.e("taghorizongtalFirstFragment", "ONsTOP");
        super.onDestroy();
    }

    /**
     * Delegates to resume, which checks the visibility hint, so a resumed but hidden fragment does
     * not start playback.
     */
    @Override
    public void onResume() {
        LogUtils.e("tagTimeline", "onResume ");
        super.onResume();
        resume();

    }

    /**
     * Calls resume on the current page's VideoPlayFragment only when the fragment is visible;
     * unlike pause, the item is cast without an instanceof check.
     */
    public void resume() {
        LogUtils.e("timeline", "horifirst resume");
        if (mPagerAdapter != null) {
            if (mPagerAdapter.getItem(mVideoViewPage.getCurrentItem()) != null) {
                if (getUserVisibleHint()) {
                    ((VideoPlayFragment) mPagerAdapter.getItem(mVideoViewPage.getCurrentItem())).resume();
                }
            }
        }
        LogUtils.e("tagTimeline", "onResume 结束。");
    }

    /**
     * Requests one page of stories for menuId. state 0 puts new stories in front and moves to the
     * last of them; any other value appends. The callback dedupes, filters by mark, updates the
     * shared lists and the local cache, and resets the request flags.
     */
    public void getVideoContent(final int refreshPage, final int state, boolean isAllRefresh, int menuId) {
        String userId = null;
        String device_token = null;
        // A stored user id of 0 sends user id "0" together with the device token; a logged-in user
        // sends their id and a null token.
        int userId1 = mLogin.getInt("userId", 0);
        if (userId1 == 0) {
            device_token = MyApplication.getDevice_token();
            userId = "0";
        } else {
            userId = userId1 + "";
        }
        // A fresh random nonce is signed together with the stored user id by SecrtUtils, and both
        // travel with the request.
        String nonce = SecrtUtils.random();
        String sign = SecrtUtils.secerat(String.valueOf(mLogin.getInt("userId", 0)), nonce);
        // Arguments in order: category id, menu id, 0, page number, page size 15, app name
        // "coveer", user id, device token, signature, nonce and an empty string.
        RetrofitUtils.getStories(mCatId, menuId, 0, refreshPage, pageSize, "coveer", userId, device_token, sign, nonce, "", new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LogUtils.e("tag",refreshPage+"page");
                // Returns early when detached, before any view or application access.
                if (getActivity() == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    try {
                        ResponseBody body = response.body();
                        if(body != null){
                            String string = body.string();
                            // Only a non-empty body starting with "[" is parsed as a JSON array;
                            // any other body merges nothing, though the flags below are still
                            // reset.
                            if (string != null && !string.equals("") && string.startsWith("[")) {
                                List<DataAnalysis> dataAnalyses = DataAnalysis.arrayDataAnalysisFromData(string);
                                // A short page marks the end of data. Example: with pageSize 15, 9
                                // stories set mRequestFinish and 15 clear it.
                                if(dataAnalyses.size() < pageSize){
                                    mRequestFinish = true;
                                }else{
                                    mRequestFinish = false;
                                }
                                // Removes each incoming story whose numeric id matches any story
                                // already in mList, then steps i back and stops the inner loop.
                                // Ids compare as integers, so "07" and "7" count as the same
                                // story.
                                for (int i = 0; i < dataAnalyses.size(); i++) {
                                    for (int j = 0; j < mList.size(); j++) {
                                        if (Integer.parseInt(dataAnalyses.get(i).getStoryId()) == Integer.parseInt(mList.get(j).getStoryId())) {
                                            if (state == 0) {
                                                dataAnalyses.remove(dataAnalyses.get(i));
                                            } else {
                                                dataAnalyses.remove(dataAnalyses.get(i));
                                            }
                                            i--;
                                            break;
                                        }
                                    }
                                }
                                // For stag, type-28 stories are dropped first, then the local
                                // cache and lists are updated only when something new remains.
                                if (mMark.equals("stag")) {
                                    if (dataAnalyses.size() > 0) {
                                        for (int i = 0; i < dataAnalyses.size(); i++) {
                                            if (Integer.parseInt(dataAnalyses.get(i).getType()) == 28) {
                                                dataAnalyses.remove(i);
                                                i--;
                                            }
                                        }
                                        LogUtils.e("VideoScrollActivity", "此次新增数据" + dataAnalyses.size());
                                        //在这里写实时缓存
                                        DataSupport.deleteAll(DataSave.class, "menuId=?", String.valueOf(menuId));
                                        int saveSize = Math.min(dataAnalyses.size(), 10);
                                        LogUtils.e("tag","saveSize" + saveSize + "menuId" + menuId);
                                        for(int i = 0;i < saveSize;i++){
                                            DataDeal.writeit(dataAnalyses.get(i),menuId);
                                        }
                                        // Prepends to mList and to the application stag list with
                                        // flag 0, then smoothly moves to the last inserted story.
                                        // Example: 4 new stories select index 3, just before the
                                        // story that was at index 0.
                                        if (state == 0) {
                                            mList.addAll(0, dataAnalyses);
                                            ((MyApplication) getActivity().getApplication()).StagListAdd(dataAnalyses, 0);
                                            Log.d("stl", "hOTIZONTALfIRSTFARMETN 555" + Process.myPid() + "\n Thread: " + Process.myTid() + "\n name " + Thread.currentThread().getName() + "\n" + mVideoViewPage.getId());
                                            mPagerAdapter.notifyDataSetChanged();
                                            int currentHold = dataAnalyses.size();
                                            mVideoViewPage.setCurrentItem(currentHold - 1, true);
                                        } else {
                                            mList.addAll(dataAnalyses);
                                            ((MyApplication) getActivity().getApplication()).StagListAdd(dataAnalyses, 1);
                                            Log.d("stl", "hOTIZONTALfIRSTFARMETN 666" + Process.myPid() + "\n Thread: " + Process.myTid() + "\n name " + Thread.currentThread().getName() + "\n" + mVideoViewPage.getId());
                                            mPagerAdapter.notifyDataSetChanged();
                                        }
                                        isChangelist = true;
                                    }
                                } else  if (mMark.equals("recommed")) {
                                    if (dataAnalyses.size() > 0) {
                                        for (int i = 0; i < dataAnalyses.size(); i++) {
                                            if (Integer.parseInt(dataAnalyses.get(i).getType()) == 28) {
                                                dataAnalyses.remove(i);
                                                i--;
                                            }
                                        }
                                        LogUtils.e("Vi ", "此次新增数据" + string);
                                        LogUtils.e("recommand", "此次新增数据" + dataAnalyses.size());
                                        //在这里写实时缓存
                                        DataSupport.deleteAll(DataSave.class, "menuId=?", String.valueOf(menuId));
                                        int saveSize = Math.min(dataAnalyses.size(), 10);
                                        LogUtils.e("tag","saveSize" + saveSize + "menuId" + menuId);
                                        for(int i = 0;i < saveSize;i++){
                                            DataDeal.writeit(dataAnalyses.get(i),menuId);
                                        }
                                        if (state == 0) {
                                            mList.addAll(0, dataAnalyses);
                                            ((MyApplication) getActivity().getApplication()).RecommandListAdd(dataAnalyses, 0);
                                            Log.d("stl", "hOTIZONTALfIRSTFARMETN 555" + Process.myPid() + "\n Thread: " + Process.myTid() + "\n name " + Thread.currentThread().getName() + "\n" + mVideoViewPage.getId());
                                            mPagerAdapter.notifyDataSetChanged();
                                            int currentHold = dataAnalyses.size();
                                            mVideoViewPage.setCurrentItem(currentHold - 1, true);
                                        } else {
                                            mList.addAll(dataAnalyses);
                                            ((MyApplication) getActivity().getApplication()).RecommandListAdd(dataAnalyses, 1);
                                            Log.d("stl", "hOTIZONTALfIRSTFARMETN 666" + Process.myPid() + "\n Thread: " + Process.myTid() + "\n name " + Thread.currentThread().getName() + "\n" + mVideoViewPage.getId());
                                            mPagerAdapter.notifyDataSetChanged();
                                        }
                                        isChangelist = true;
                                    }
                                }else if (mMark.equals("friends")) {
                                    if (dataAnalyses.size() > 0) {
                                        if (state == 0) {
                                            ((MyApplication) getActivity().getApplication()).PrivateListAdd(dataAnalyses, 0);
                                        } else {
                                            ((MyApplication) getActivity().getApplication()).PrivateListAdd(dataAnalyses, 1);
                                        }
                                        isChangelist = true;
                                    }
                                    // Drops the viewer's own type-26 stories, the same rule
                                    // applied in onCreateView, before they reach mList.
                                    for (int i = 0; i < dataAnalyses.size(); i++) {
                                        if (Integer.parseInt(dataAnalyses.get(i).getType()) == 26) {
                                            if (mLogin != null) {
                                                if (dataAnalyses.get(i).getUser().getUserId().equals(String.valueOf(mLogin.getInt("userId", 0)))) {
                                                    dataAnalyses.remove(dataAnalyses.get(i));
                                                    i--;
                                                }
                                            }
                                        }
                                    }
                                    if (dataAnalyses.size() > 0) {
                                        LogUtils.e("VideoScrollActivity", "此次新增数据" + dataAnalyses.size());
                                        if (state == 0) {
                                            mList.addAll(0, dataAnalyses);
                                            Log.d("stl", "hOTIZONTALfIRSTFARMETN 777" + Process.myPid() + "\n Thread: " + Process.myTid() + "\n name " + Thread.currentThread().getName() + "\n" + mVideoViewPage.getId());
                                            mPagerAdapter.notifyDataSetChanged();
                                            int currentHold = dataAnalyses.size();
                                            // A prepend here jumps to the last new story without
                                            // animation, unlike the smooth jump used for stag,
                                            // recommed and category.
                                            mVideoViewPage.setCurrentItem(currentHold - 1, false);
                                        } else {
                                            mList.addAll(dataAnalyses);
                                            Log.d("stl", "hOTIZONTALfIRSTFARMETN 888" + Process.myPid() + "\n Thread: " + Process.myTid() + "\n name " + Thread.currentThread().getName() + "\n" + mVideoViewPage.getId());
                                            mPagerAdapter.notifyDataSetChanged();
                                        }
                                    }
                                } else if (mMark.equals("category")) {
                                    if (dataAnalyses.size() > 0) {
                                        for (int i = 0; i < dataAnalyses.size(); i++) {
                                            if (Integer.parseInt(dataAnalyses.get(i).getType()) == 28) {
                                                dataAnalyses.remove(i);
                                                i--;
                                            }
                                        }
                                        if (state == 0) {
                                            mList.addAll(0, dataAnalyses);
                                            ((MyApplication) getActivity().getApplication()).CategotyListAdd(dataAnalyses, 0);
                                            mPagerAdapter.notifyDataSetChanged();
                                            int currentHold = dataAnalyses.size();
                                            mVideoViewPage.setCurrentItem(currentHold - 1, true);
                                        } else {
                                            mList.addAll(dataAnalyses);
                                            ((MyApplication) getActivity().getApplication()).CategotyListAdd(dataAnalyses, 1);
                                            mPagerAdapter.notifyDataSetChanged();
                                        }
                                        isChangelist = true;
                                    }
                                }
                            }
                        }

                    } catch (IOException e) {
                        // An IOException from reading the body is only printed; the flag resets
                        // below still run.
                        e.printStackTrace();
                    }
                }
                // Retracts the refresh header and frees the next paging request whether or not
                // stories were merged.
                mPullRefresh.refreshComplete();
                isRunning = false;
                isRequesting = false;
            }

            // Undoes the page increment from onPageSelected when localPage is above 1. Example: a
            // request for page 4 fails and localPage returns to 3, so the next selection asks for
            // 4 again.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (localPage > 1)
                {
                    localPage--;
                }
                // The toast and header reset need an attached activity; the flags are cleared in
                // any case.
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.connect_netfail), Toast.LENGTH_SHORT).show();
                    mPullRefresh.refreshComplete();
                }
                isRunning = false;
                isRequesting = false;

            }
        });

    }


    /**
     * Asks the current page's VideoPlayFragment to refresh through refrshroom; it does nothing
     * when the activity is gone.
     */
    public void refreshCollection() {
        if (getActivity() != null) {
            VideoPlayFragment videoPlayFragment = (VideoPlayFragment) mPagerAdapter.getItem(mVideoViewPage.getCurrentItem());
            if (videoPlayFragment != null) {
                videoPlayFragment.refrshroom();
            }
        }
    }

    /**
     * Stores the new friend status on the first story by the given user and mirrors it into the
     * application list for this mark. The current story is checked first, then the window
     * described below.
     */
    public void refreshFriendStatus(int ifFriend, int userId) {
        if (mVideoViewPage != null) {
            int currentPosition = mVideoViewPage.getCurrentItem();
            if (getActivity() != null) {
                // User ids are strings in the data, so the int argument is converted before
                // comparing.
                if (!mList.get(currentPosition).getUser().getUserId().equals(String.valueOf(userId))) {
                    // Only a window around the current page is searched: from five before to five
                    // after, clamped to the list, with the end index excluded. At position 2 in a
                    // list of 6 that covers indices 0 to 5. Only the first matching story is
                    // updated.
                    int startPosition = currentPosition - 5;
                    if (startPosition <= 0) {
                        startPosition = 0;
                    }
                    int endPoint = currentPosition + 5;
                    if (endPoint >= mList.size()) {
                        endPoint = mList.size();
                    }
                    for (int i = startPosition; i < endPoint; i++) {
                        if (mList.get(i).getUser().getUserId().equals(String.valueOf(userId))) {
                            // The status is stored as a string; the page is told about it only
                            // when it is 1 or 2.
                            mList.get(i).setFriendStatus(String.valueOf(ifFriend));
                            VideoPlayFragment videoPlayFragment = (VideoPlayFragment) mPagerAdapter.getItem(i);
                            if (videoPlayFragment != null) {
                                if (ifFriend == 1) {
                                    videoPlayFragment.updateFriendStatus(1);
                                } else if (ifFriend == 2) {
                                    videoPlayFragment.updateFriendStatus(2);
                                }
                            }
                            // Collect mirrors into the stag list because collect seeded mList from
                            // that list in onCreateView.
                            if (mMark.equals("friends")) {
                                ((MyApplication) (getActivity().getApplication())).PrivateListUpdate(i, mList.get(i).getStoryId(), mList.get(i));
                            } else if (mMark.equals("person")) {
                                ((MyApplication) (getActivity().getApplication())).PersonListUpdate(i, mList.get(i).getStoryId(), mList.get(i));
                            } else if (mMark.equals("stag")) {
                                ((MyApplication) (getActivity().getApplication())).StagListUpdate(i, mList.get(i).getStoryId(), mList.get(i));
                            } else if (mMark.equals("recommed")) {
                                ((MyApplication) (getActivity().getApplication())).RecommandListUpdate(i, mList.get(i).getStoryId(), mList.get(i));
                            } else if (mMark.equals("collect")) {
                                ((MyApplication) (getActivity().getApplication())).StagListUpdate(i, mList.get(i).getStoryId(), mList.get(i));
                            } else if (mMark.equals("category")) {
                                ((MyApplication) (getActivity().getApplication())).CategotyListUpdate(i, mList.get(i).getStoryId(), mList.get(i));
                            }
                            // Stops at the first story by that user, so other stories by the same
                            // author in the window keep their old status.
                            break;
                        }
                    }
                } else {
                    // When the current story belongs to the user, only it is updated and no window
                    // search is done.
                    mList.get(currentPosition).setFriendStatus(String.valueOf(ifFriend));
                    VideoPlayFragment videoPlayFragment = (VideoPlayFragment) mPagerAdapter.getItem(mVideoViewPage.getCurrentItem());
                    if (videoPlayFragment != null) {
                        if (ifFriend == 1) {
                            videoPlayFragment.updateFriendStatus(1);
                        } else if (ifFriend == 2) {
                            videoPlayFragment.updateFriendStatus(2);
                        }
                    }
                    if (mMark.equals("friends")) {
                        ((MyApplication) (getActivity().getApplication())).PrivateListUpdate(currentPosition, mList.get(currentPosition).getStoryId(), mList.get(currentPosition));
                    } else if (mMark.equals("person")) {
                        ((MyApplication) (getActivity().getApplication())).PersonListUpdate(currentPosition, mList.get(currentPosition).getStoryId(), mList.get(currentPosition));
                    } else if (mMark.equals("stag")) {
                        ((MyApplication) (getActivity().getApplication())).StagListUpdate(currentPosition, mList.get(currentPosition).getStoryId(), mList.get(currentPosition));
                    } else if (mMark.equals("recommed")) {
                        ((MyApplication) (getActivity().getApplication())).RecommandListUpdate(currentPosition, mList.get(currentPosition).getStoryId(), mList.get(currentPosition));
                    } else if (mMark.equals("collect")) {
                        ((MyApplication) (getActivity().getApplication())).StagListUpdate(currentPosition, mList.get(currentPosition).getStoryId(), mList.get(currentPosition));
                    } else if (mMark.equals("category")) {
                        ((MyApplication) (getActivity().getApplication())).CategotyListUpdate(currentPosition, mList.get(currentPosition).getStoryId(), mList.get(currentPosition));
                    }
                }
            }
        }
    }

    /**
     * Pages through the stories of motherUserId for the viewer. state 0 prepends and anything else
     * appends; the callback dedupes, mirrors into the person list, hides the viewer's own type-26
     * stories and counts what was added.
     */
    public void loadUserStory(final int refreshPage, final int state, boolean isAllRefresh) {
        LogUtils.e("tag", mLogin.getInt("userId", 0) + "");
        // Arguments in order: viewed user id, viewer id, page number, page size, app name "Coveer"
        // and 10.
        RetrofitUtils.getOtherInfo(motherUserId, mLogin.getInt("userId", 0), refreshPage, pageSize, "Coveer", 10, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A failed response or a detached fragment skips the parsing and goes straight to
                // the flag resets.
                if (response.isSuccessful() && getActivity() != null) {
                    try {
                        String string = response.body().string();
                        LogUtils.d("VideoScrollActivity", string);
                        MyStory storyDatas = MyStory.objectFromData(string);
                        // getTotal must hold an integer string; with a total of 0 nothing is
                        // merged and paging state stays as it was.
                        int total = Integer.parseInt(storyDatas.getTotal());
                        if (total > 0) {
                            List<DataAnalysis> dataAnalyses = storyDatas.getStories();
                            // A page shorter than pageSize marks the end of data, as in
                            // getVideoContent.
                            if(dataAnalyses.size() < pageSize){
                                mRequestFinish = true;
                            }else{
                                mRequestFinish = false;
                            }
                            // Removes incoming stories whose numeric id is already in mList, so a
                            // refreshed page does not repeat stories.
                            for (int i = 0; i < dataAnalyses.size(); i++) {
                                for (int j = 0; j < mList.size(); j++) {
                                    if (Integer.parseInt(dataAnalyses.get(i).getStoryId()) == Integer.parseInt(mList.get(j).getStoryId())) {
                                        if (state == 0) {
                                            dataAnalyses.remove(dataAnalyses.get(i));
                                        } else {
                                            dataAnalyses.remove(dataAnalyses.get(i));
                                        }
                                        i--;
                                        break;
                                    }
                                }
                            }

                            // Stories are merged only when the mark is person.
                            if (mMark.equals("person")) {
                                if (dataAnalyses.size() > 0) {
                                    // The application person list receives the stories before the
                                    // own-story filter, while mList gets the filtered ones.
                                    if (state == 0) {
                                        ((MyApplication) getActivity().getApplication()).PersonListAdd(dataAnalyses, 0);
                                    } else {
                                        ((MyApplication) getActivity().getApplication()).PersonListAdd(dataAnalyses, 1);
                                    }
                                    isChangelist = true;
                                }
                                for (int i = 0; i < dataAnalyses.size(); i++) {
                                    if (Integer.parseInt(dataAnalyses.get(i).getType()) == 26) {
                                        if (mLogin != null) {
                                            if (dataAnalyses.get(i).getUser().getUserId().equals(String.valueOf(mLogin.getInt("userId", 0)))) {
                                                dataAnalyses.remove(dataAnalyses.get(i));
                                                i--;
                                            }
                                        }
                                    }
                                }
                                if (dataAnalyses.size() > 0) {
                                    LogUtils.e("VideoScrollActivity", "此次新增数据" + dataAnalyses.size());
                                    // A prepend here does not move the current page, unlike the
                                    // prepends in the other two loaders.
                                    if (state == 0) {
                                        mList.addAll(0, dataAnalyses);
                                        Log.d("stl", "hOTIZONTALfIRSTFARMETN 999" + Process.myPid() + "\n Thread: " + Process.myTid() + "\n name " + Thread.currentThread().getName() + "\n" + mVideoViewPage.getId());
                                        mPagerAdapter.notifyDataSetChanged();
                                    } else {
                                        mList.addAll(dataAnalyses);
                                        Log.d("stl", "hOTIZONTALfIRSTFARMETN 101001" + Process.myPid() + "\n Thread: " + Process.myTid() + "\n name " + Thread.currentThread().getName() + "\n" + mVideoViewPage.getId());
                                        mPagerAdapter.notifyDataSetChanged();
                                    }
                                    // mSize counts only stories this loader has added to mList,
                                    // after dedupe and filtering; the stories seeded in
                                    // onCreateView are not included.
                                    mSize = mSize + dataAnalyses.size();
                                }
                            }
                            // Paging also ends once the added count reaches the server total.
                            // Example: total 20, a first page adds 15 and a second adds 5, so
                            // mSize is 20 and paging stops.
                            if (mSize == total) {
                                mRequestFinish = true;
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                mPullRefresh.refreshComplete();
                isRunning = false;
                isRequesting = false;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.e("tag", t.toString());
                if (localPage > 1)
                {
                    localPage--;
                }
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.connect_netfail), Toast.LENGTH_SHORT).show();
                    mPullRefresh.refreshComplete();
                }
                isRunning = false;
                isRequesting = false;
            }
        });
    }

    boolean isRunning = false;
    /**
     * Overwritten in onCreateView by the "page" argument, which defaults to 0.
     */
    int localPage = 1;
    /**
     * Stories asked for per request; a response shorter than this ends paging.
     */
    int pageSize = 15;//设置页数请求页数
    int mSize = 0;
    /**
     * Loads one page of the album chosen by mAlbumStoryId as form parts; state 0 prepends and
     * jumps to the new stories, anything else appends. Needs mAlbumStoryId, which onCreateView
     * reads only for mark collect.
     */
    public void getSetList(final int page, final int state, boolean isAllRefresh) {
        // The values are parts with no media type: album id, page, page size and app name
        // "coveer".
        Map<String, RequestBody> map = new ArrayMap<>();
        map.put("albumStoryId", RequestBody.create(null, mAlbumStoryId));
        map.put("page", RequestBody.create(null, String.valueOf(page)));
        map.put("pagesize", RequestBody.create(null, String.valueOf(pageSize)));
        map.put("app", RequestBody.create(null, "coveer"));
        RetrofitUtils.saveSet(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Returns at once when detached, before reading the response.
                if (getActivity() == null) {
                    return;
                }
                try {
                    if (response.isSuccessful()) {
                        String string = response.body().string();
                        Log.e("tag1setList", string);
                        // The body is parsed as an AlbumAnalysis whose stories and total drive
                        // paging.
                        AlbumAnalysis albumAnalysis1 = AlbumAnalysis.objectFromData(string);
                        List<DataAnalysis> dataAnalyses = albumAnalysis1.getStories();
                        if(dataAnalyses.size() < pageSize){
                            mRequestFinish = true;
                        }else{
                            mRequestFinish = false;
                        }
                        // This keeps the page-size check just above. Paging is also marked finished
                        // whenever the reported total is at most the size of mList, measured
                        // before the new stories are merged.
                        if (dataAnalyses.size() < pageSize || Integer.parseInt(albumAnalysis1.getTotal()) <= mList.size()) {
                            // Example: total 40 with 30 stories in mList and 15 returned keeps
                            // paging; total 30 with the same 30 stories ends paging even on a full
                            // page.
                            mRequestFinish = true;
                        } else {
                            mRequestFinish = false;
                        }
                        // Drops incoming stories whose numeric id already appears in mList.
                        for (int i = 0; i < dataAnalyses.size(); i++) {
                            for (int j = 0; j < mList.size(); j++) {
                                if (Integer.parseInt(dataAnalyses.get(i).getStoryId()) == Integer.parseInt(mList.get(j).getStoryId())) {
                                    dataAnalyses.remove(dataAnalyses.get(i));
                                    i--;
                                    break;
                                }
                            }
                        }
                        if (dataAnalyses.size() > 0) {
                            LogUtils.e("VideoScrollActivity", "此次新增数据" + dataAnalyses.size());
                            // Prepends to mList and to the application stag list, the list collect
                            // was seeded from, then moves without animation to the last new story.
                            if (state == 0) {
                                mList.addAll(0, dataAnalyses);
                                ((MyApplication) getActivity().getApplication()).StagListAdd(dataAnalyses, 0);
                                Log.d("stl", "hOTIZONTALfIRSTFARMETN " + Process.myPid() + "\n Thread: " + Process.myTid() + "\n name " + Thread.currentThread().getName() + "\n" + mVideoViewPage.getId());
                                mPagerAdapter.notifyDataSetChanged();
                                int currentHold = dataAnalyses.size();
                                mVideoViewPage.setCurrentItem(currentHold - 1, false);
                            } else {
                                // Appends to both lists and leaves the current page unchanged.
                                mList.addAll(dataAnalyses);
                                ((MyApplication) getActivity().getApplication()).StagListAdd(dataAnalyses, 1);
                                Log.d("stl", "hOTIZONTALfIRSTFARMETN222 " + Process.myPid() + "\n Thread: " + Process.myTid() + "\n name " + Thread.currentThread().getName() + "\n" + mVideoViewPage.getId());
                                mPagerAdapter.notifyDataSetChanged();
                            }
                            isChangelist = true;
                        }
                    } else {
                        // A non-success response only logs the error body; the header and flags
                        // are still reset below.
                        Log.e("tag2", response.errorBody().string());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                mPullRefresh.refreshComplete();
                isRunning = false;
                isRequesting = false;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // As in the other loaders, a failed page request gives back the page increment
                // when localPage is above 1.
                if (localPage > 1)
                {
                    localPage--;
                }
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.connect_netfail), Toast.LENGTH_SHORT).show();
                    mPullRefresh.refreshComplete();
                }
                isRunning = false;
                isRequesting = false;
            }
        });
    }



    /**
     * Acts only when the story on the current page has the given id, compared after parsing the
     * stored id as an integer. With an activity attached, the new like state and count are
     * mirrored into the application list for this mark.
     */
    public void setApprove(final int storyId, int isLiked, String count) {
        int currentPosition = mVideoViewPage.getCurrentItem();
        // A non-numeric story id on the current page makes parseInt throw here.
        if (Integer.parseInt(mList.get(currentPosition).getStoryId()) == storyId) {
            mList.get(currentPosition).setIsLiked(String.valueOf(isLiked));
            mList.get(currentPosition).setLikeCount(count);
            isChangelist = true;
            if (getActivity() == null) {
                isChangelist = true;
                int startPosition = currentPosition - 5;
                if (startPosition <= 0) {
                    startPosition = 0;
                }
                int endPoint = currentPosition + 5;
                if (endPoint >= mList.size()) {
                    endPoint = mList.size() - 1;
                }
                for (int i = startPosition; i < endPoint; i++) {
                    if (Integer.parseInt(mList.get(i).getStoryId()) == storyId) {
                        mList.get(i).setIsLiked(String.valueOf(isLiked));
                        mList.get(i).setLikeCount(count);
                        if (mMark.equals("friends")) {
                            ((MyApplication) (getActivity().getApplication())).PrivateListUpdate(i, mList.get(i).getStoryId(), mList.get(i));
                        } else if (mMark.equals("person")) {
                            ((MyApplication) (getActivity().getApplication())).PersonListUpdate(i, mList.get(i).getStoryId(), mList.get(i));
                        } else if (mMark.equals("stag")) {
                            ((MyApplication) (getActivity().getApplication())).StagListUpdate(i, mList.get(i).getStoryId(), mList.get(i));
                        } else if (mMark.equals("recommed")) {
                            ((MyApplication) (getActivity().getApplication())).RecommandListUpdate(i, mList.get(i).getStoryId(), mList.get(i));
                        } else if (mMark.equals("collect")) {
                            ((MyApplication) (getActivity().getApplication())).StagListUpdate(i, mList.get(i).getStoryId(), mList.get(i));
                        } else if (mMark.equals("category")) {
                            ((MyApplication) (getActivity().getApplication())).CategotyListUpdate(i, mList.get(i).getStoryId(), mList.get(i));
                        }
                        break;
                    }
                }
            } else {
                // Mirrors the updated current story into the application list matching mMark, with
                // collect using the stag list.
                if (mMark.equals("friends")) {
                    ((MyApplication) (getActivity().getApplication())).PrivateListUpdate(currentPosition, mList.get(currentPosition).getStoryId(), mList.get(currentPosition));
                } else if (mMark.equals("person")) {
                    ((MyApplication) (getActivity().getApplication())).PersonListUpdate(currentPosition, mList.get(currentPosition).getStoryId(), mList.get(currentPosition));
                } else if (mMark.equals("stag")) {
                    ((MyApplication) (getActivity().getApplication())).StagListUpdate(currentPosition, mList.get(currentPosition).getStoryId(), mList.get(currentPosition));
                } else if (mMark.equals("recommed")) {
                    ((MyApplication) (getActivity().getApplication())).RecommandListUpdate(currentPosition, mList.get(currentPosition).getStoryId(), mList.get(currentPosition));
                } else if (mMark.equals("collect")) {
                    ((MyApplication) (getActivity().getApplication())).StagListUpdate(currentPosition, mList.get(currentPosition).getStoryId(), mList.get(currentPosition));
                } else if (mMark.equals("category")) {
                    ((MyApplication) (getActivity().getApplication())).CategotyListUpdate(currentPosition, mList.get(currentPosition).getStoryId(), mList.get(currentPosition));
                }
            }
        }
    }

    /**
     * Replaces the comment count and comment list of the story with the given id, checking the
     * current story first and then a window of up to five stories on either side. Returns at once
     * when detached.
     */
    public void updateComment(String storyId, int count, List<User_comment.CommentsBean> commentListss) {
        int currentPosition = mVideoViewPage.getCurrentItem();
        if (getActivity() == null) {
            return;
        }
        // Story ids are compared as strings here, unlike the integer comparison in setApprove.
        if (mList.get(currentPosition).getStoryId().equals(storyId)) {
            mList.get(currentPosition).setCommentCount(String.valueOf(count));
            isChangelist = true;
            // The story's existing comment list is cleared and refilled with converted copies of
            // the given comments.
            List<DataAnalysis.CommentsBean> comments = mList.get(currentPosition).getComments();
            if(comments != null){
                comments.clear();
            }else{
                comments = new ArrayList<>();
            }
            // Each copy takes the comment id, body, parent and ancestor ids and the author's id,
            // nickname and titles; its story id comes from the argument.
            for (int i = 0; i < commentListss.size(); i++) {
                User_comment.CommentsBean commentsBean = commentListss.get(i);
                DataAnalysis.CommentsBean commentsBean1 = new DataAnalysis.CommentsBean();
                commentsBean1.setCommentId(commentsBean.getCommentId());
                commentsBean1.setStoryId(storyId);
                commentsBean1.setBody(commentsBean.getBody());
                commentsBean1.setParentId(commentsBean.getParentId());
                commentsBean1.setAncestorId(commentsBean.getAncestorId());
                commentsBean1.setUserId((commentsBean.getUser().getUserId()));
                commentsBean1.setNickname(commentsBean.getUser().getNickname());
                commentsBean1.setUserTitles(commentsBean.getUser().getUserTitles());
                comments.add(commentsBean1);
            }
            // Mirrors the updated story into the application list for this mark.
            if (mMark.equals("friends")) {
                ((MyApplication) (getActivity().getApplication())).PrivateListUpdate(currentPosition, mList.get(currentPosition).getStoryId(), mList.get(currentPosition));
            } else if (mMark.equals("person")) {
                ((MyApplication) (getActivity().getApplication())).PersonListUpdate(currentPosition, mList.get(currentPosition).getStoryId(), mList.get(currentPosition));
            } else if (mMark.equals("stag")) {
                ((MyApplication) (getActivity().getApplication())).StagListUpdate(currentPosition, mList.get(currentPosition).getStoryId(), mList.get(currentPosition));
            } else if (mMark.equals("recommed")) {
                ((MyApplication) (getActivity().getApplication())).RecommandListUpdate(currentPosition, mList.get(currentPosition).getStoryId(), mList.get(currentPosition));
            } else if (mMark.equals("collect")) {
                ((MyApplication) (getActivity().getApplication())).StagListUpdate(currentPosition, mList.get(currentPosition).getStoryId(), mList.get(currentPosition));
            } else if (mMark.equals("category")) {
                ((MyApplication) (getActivity().getApplication())).CategotyListUpdate(currentPosition, mList.get(currentPosition).getStoryId(), mList.get(currentPosition));
            }
        } else {
            // The change flag is set before the search, so it is true even if no story in the
            // window matches.
            isChangelist = true;
            // Window from five before to five after the current page, clamped to the list with the
            // end excluded. Example: page 8 in a list of 10 searches indices 3 to 9.
            int startPosition = currentPosition - 5;
            if (startPosition <= 0) {
                startPosition = 0;
            }
            int endPoint = currentPosition + 5;
            if (endPoint >= mList.size()) {
                endPoint = mList.size();
            }
            for (int i = startPosition; i < endPoint; i++) {
                if (mList.get(i).getStoryId().equals(storyId)) {
                    mList.get(i).setCommentCount(String.valueOf(count));
                    List<DataAnalysis.CommentsBean> comments = mList.get(i).getComments();
                    if(comments != null){
                        comments.clear();
                    }else{
                        comments = new ArrayList<>();
                    }
                    for (int n = 0; n < commentListss.size(); n++) {
                        User_comment.CommentsBean commentsBeans = commentListss.get(n);
                        DataAnalysis.CommentsBean commentsBean1 = new DataAnalysis.CommentsBean();
                        commentsBean1.setCommentId(commentsBeans.getCommentId());
                        commentsBean1.setStoryId(storyId);
                        commentsBean1.setBody(commentsBeans.getBody());
                        commentsBean1.setParentId(commentsBeans.getParentId());
                        commentsBean1.setAncestorId(commentsBeans.getAncestorId());
                        commentsBean1.setUserId((commentsBeans.getUser().getUserId()));
                        commentsBean1.setNickname(commentsBeans.getUser().getNickname());
                        commentsBean1.setUserTitles(commentsBeans.getUser().getUserTitles());
                        comments.add(commentsBean1);
                    }
                    if (mMark.equals("friends")) {
                        ((MyApplication) (getActivity().getApplication())).PrivateListUpdate(i, mList.get(i).getStoryId(), mList.get(i));
                    } else if (mMark.equals("person")) {
                        ((MyApplication) (getActivity().getApplication())).PersonListUpdate(i, mList.get(i).getStoryId(), mList.get(i));
                    } else if (mMark.equals("stag")) {
                        ((MyApplication) (getActivity().getApplication())).StagListUpdate(i, mList.get(i).getStoryId(), mList.get(i));
                    } else if (mMark.equals("recommed")) {
                        ((MyApplication) (getActivity().getApplication())).RecommandListUpdate(i, mList.get(i).getStoryId(), mList.get(i));
                    } else if (mMark.equals("collect")) {
                        ((MyApplication) (getActivity().getApplication())).StagListUpdate(i, mList.get(i).getStoryId(), mList.get(i));
                    } else if (mMark.equals("category")) {
                        ((MyApplication) (getActivity().getApplication())).CategotyListUpdate(i, mList.get(i).getStoryId(), mList.get(i));
                    }
                    // Only the first matching story in the window is updated.
                    break;
                }
            }
        }
    }


    /**
     * Stores a new share count on the story with the given id, current page first and then the
     * window of five either side, and mirrors it into the application list.
     */
    public void updateShareCount(String sorySign, String count) {
        int currentPosition = mVideoViewPage.getCurrentItem();
        if (getActivity() != null) {
            if (!mList.get(currentPosition).getStoryId().equals(sorySign)) {
                int startPosition = currentPosition - 5;
                if (startPosition <= 0) {
                    startPosition = 0;
                }
                int endPoint = currentPosition + 5;
                if (endPoint >= mList.size()) {
                    endPoint = mList.size();
                }
                for (int i = startPosition; i < endPoint; i++) {
                    if (mList.get(i).getStoryId().equals(sorySign)) {
                        mList.get(i).setSharedCount(count);
                        if (mMark.equals("friends")) {
                            ((MyApplication) (getActivity().getApplication())).PrivateListUpdate(i, mList.get(i).getStoryId(), mList.get(i));
                        } else if (mMark.equals("person")) {
                            // Only mark person sets the change flag when a share count changes.
                            isChangelist = true;
                            ((MyApplication) (getActivity().getApplication())).PersonListUpdate(i, mList.get(i).getStoryId(), mList.get(i));
                        } else if (mMark.equals("stag")) {
                            ((MyApplication) (getActivity().getApplication())).StagListUpdate(i, mList.get(i).getStoryId(), mList.get(i));
                        } else if (mMark.equals("recommed")) {
                            ((MyApplication) (getActivity().getApplication())).RecommandListUpdate(i, mList.get(i).getStoryId(), mList.get(i));
                        } else if (mMark.equals("collect")) {
                            ((MyApplication) (getActivity().getApplication())).StagListUpdate(i, mList.get(i).getStoryId(), mList.get(i));
                        } else if (mMark.equals("category")) {
                            ((MyApplication) (getActivity().getApplication())).CategotyListUpdate(i, mList.get(i).getStoryId(), mList.get(i));
                        }
                        break;
                    }
                }
            } else {
                // When the current story matches, only it is updated.
                mList.get(currentPosition).setSharedCount(count);
                if (mMark.equals("friends")) {
                    ((MyApplication) (getActivity().getApplication())).PrivateListUpdate(currentPosition, mList.get(currentPosition).getStoryId(), mList.get(currentPosition));
                } else if (mMark.equals("person")) {
                    isChangelist = true;
                    ((MyApplication) (getActivity().getApplication())).PersonListUpdate(currentPosition, mList.get(currentPosition).getStoryId(), mList.get(currentPosition));
                } else if (mMark.equals("stag")) {
                    ((MyApplication) (getActivity().getApplication())).StagListUpdate(currentPosition, mList.get(currentPosition).getStoryId(), mList.get(currentPosition));
                } else if (mMark.equals("recommed")) {
                    ((MyApplication) (getActivity().getApplication())).RecommandListUpdate(currentPosition, mList.get(currentPosition).getStoryId(), mList.get(currentPosition));
                } else if (mMark.equals("collect")) {
                    ((MyApplication) (getActivity().getApplication())).StagListUpdate(currentPosition, mList.get(currentPosition).getStoryId(), mList.get(currentPosition));
                } else if (mMark.equals("category")) {
                    ((MyApplication) (getActivity().getApplication())).CategotyListUpdate(currentPosition, mList.get(currentPosition).getStoryId(), mList.get(currentPosition));
                }
            }
        }
    }

    /**
     * Removes the story with the given id from mList and from the application list for this mark,
     * then refreshes the pager and leaves the screen.
     */
    public void deleteList(String storyId) {
        int currentPosition = mVideoViewPage.getCurrentItem();
        if (getActivity() != null) {
            if (!mList.get(currentPosition).getStoryId().equals(storyId)) {
                // Same window as the other update methods: five before to five after the current
                // page, end excluded.
                int startPosition = currentPosition - 5;
                if (startPosition <= 0) {
                    startPosition = 0;
                }
                int endPoint = currentPosition + 5;
                if (endPoint >= mList.size()) {
                    endPoint = mList.size();
                }
                for (int i = startPosition; i < endPoint; i++) {
                    if (mList.get(i).getStoryId().equals(storyId)) {
                        // remove(Object) drops the first element equal to this one, and every
                        // later story shifts down one index.
                        mList.remove(mList.get(i));
                        isChangelist = true;
                        if (mMark.equals("friends")) {
                            ((MyApplication) (getActivity().getApplication())).PrivateListRemove(i, storyId);
                        } else if (mMark.equals("person")) {
                            ((MyApplication) (getActivity().getApplication())).PersonListRemove(i, storyId);
                        } else if (mMark.equals("stag")) {
                            ((MyApplication) (getActivity().getApplication())).StagListRemove(i, storyId);
                        } else if (mMark.equals("recommed")) {
                            ((MyApplication) (getActivity().getApplication())).RecommandListRemove(i, storyId);
                        } else if (mMark.equals("collect")) {
                            ((MyApplication) (getActivity().getApplication())).StagListRemove(i, storyId);
                        } else if (mMark.equals("category")) {
                            ((MyApplication) (getActivity().getApplication())).CategotyListRemove(currentPosition, storyId);
                        }
                        break;
                    }
                }
            } else {
                // Removing the current story lets the next one take its index.
                mList.remove(mList.get(currentPosition));
                isChangelist = true;
                if (mMark.equals("friends")) {
                    ((MyApplication) (getActivity().getApplication())).PrivateListRemove(currentPosition, storyId);
                } else if (mMark.equals("person")) {
                    ((MyApplication) (getActivity().getApplication())).PersonListRemove(currentPosition, storyId);
                } else if (mMark.equals("stag")) {
                    ((MyApplication) (getActivity().getApplication())).StagListRemove(currentPosition, storyId);
                } else if (mMark.equals("recommed")) {
                    ((MyApplication) (getActivity().getApplication())).RecommandListRemove(currentPosition, storyId);
                } else if (mMark.equals("collect")) {
                    ((MyApplication) (getActivity().getApplication())).StagListRemove(currentPosition, storyId);
                } else if (mMark.equals("category")) {
                    ((MyApplication) (getActivity().getApplication())).CategotyListRemove(currentPosition, storyId);
                }
            }
            // notifyDataSetChanged and onBackPressed run on the UI thread, so this works even when
            // called from a background thread; the adapter is updated before the screen closes.
            if(getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mPagerAdapter.notifyDataSetChanged();
                        getActivity().onBackPressed();
                    }
                });
            }
        }
    }

    /**
     * Builds the result for the calling screen: clamped current index, its story id, localPage,
     * the fixed "sign" "videoPlay" and the change flag.
     */
    public Intent resultIntent() {
        Intent intent = new Intent();
        LogUtils.e("tag","this???");
        if (mVideoViewPage != null) {
            LogUtils.e("tag","this");
            if (mList != null && mList.size() > 0) {
                int currentPosition;
                // Clamps an index past the end after deletions. Example: 5 stories with current
                // item 7 reports index 4.
                if (mVideoViewPage.getCurrentItem() > mList.size() - 1) {
                    currentPosition = mList.size() - 1;
                } else {
                    currentPosition = mVideoViewPage.getCurrentItem();
                }
                intent.putExtra("currentItem", currentPosition);
                intent.putExtra("storyId", mList.get(currentPosition).getStoryId());
            } else {
                // An empty list reports index 0 and story id "0".
                intent.putExtra("currentItem", 0);
                intent.putExtra("storyId", "0");
            }
            // Lets the caller continue paging from the last page this fragment requested.
            intent.putExtra("localPage",localPage);

        }
        // Without a pager, only "sign" and "isChange" are set.
        intent.putExtra("sign","videoPlay");

        intent.putExtra("isChange",isChangelist);

        return intent;

    }
}
