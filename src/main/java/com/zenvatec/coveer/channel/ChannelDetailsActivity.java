/*
 * Shows the stories of one category, whose id comes from the launching intent's "catId" extra, as
 * a two-column staggered grid with pull-to-refresh and scroll-triggered paging. onCreate wires the
 * refresh handler and the scroll listener to getVideoContent, which fetches a page of pageSize
 * stories and merges it into mStaglist, the list the adapter draws from; getCategoryDetail
 * separately feeds header JSON to the adapter. Taps come back through onClick, using view tags
 * that hold list positions, and open a collection, the video scroller or a user profile.
 * onActivityResult then patches counts, swaps in the list the scroller returns, or removes a
 * deleted story. nowPage, isRequesting and completeOrError are shared by the scroll listener and
 * the network callbacks to keep paging ordered.
 */
package com.zenvatec.coveer.channel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.collect.CollectionDetailsActivity;
import com.zenvatec.coveer.friendme.datadapter.DataSave;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.friendme.moded.UserStory;
import com.zenvatec.coveer.friendme.ui.otherPersonActivity;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.MyApplication;
import com.zenvatec.coveer.modetools.SecrtUtils;
import com.zenvatec.coveer.notchutils.NotchUtils;
import com.zenvatec.coveer.stagAdapter;
import com.zenvatec.coveer.videoScroll.VideoScrollActivity;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChannelDetailsActivity extends BaseActivity implements View.OnClickListener{
    private  RecyclerView mStagRecycler ;
    private  PtrClassicFrameLayout mStagPullPush ;
    /**
     * Backing list for the grid. The adapter renders it, the merge logic in getVideoContent
     * changes it, and it is handed to MyApplication before the video scroller opens.
     */
    private  List<DataAnalysis> mStaglist;
    /**
     * A page that returns exactly this many items counts as full. Any other count is treated as
     * the end of the category.
     */
    public static final int pageSize=20;
    /**
     * Once true, the scroll listener stops asking for more pages. A full page sets it back to
     * false, and so does a first load.
     */
    public  boolean completeOrError =false;
    /**
     * Page of the last load-more request. It is raised before the request is sent and lowered
     * again in the callbacks if the request fails or nothing is parsed.
     */
    public int nowPage=1 ;
    private  stagAdapter mStagAdapter;
    /**
     * Set only by the scroll listener and cleared in both network callbacks, so a second load-more
     * cannot start while one is still in flight.
     */
    boolean isRequesting=false;
    private  int mCatId;
    /**
     * A userId of 0 in these preferences means no user is logged in. That value is used both to
     * choose the request identity and to build the request secret.
     */
    private SharedPreferences mLogin;
    /**
     * Lets content draw behind the status and navigation bars and clears the navigation bar
     * colour. It is called only on API 21 and above, because setNavigationBarColor needs that
     * level.
     */
    public void translucentBar() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        View decorView = window.getDecorView();
        // 内容延伸到系统栏下方，导航栏背景透明
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotchUtils.shouldProcessNotch(this);
        if(Build.VERSION.SDK_INT>=21){
            translucentBar();
        }

        /*
         * 此组件暂时只支持竖屏
         * */
        getWindow().setFormat(PixelFormat.RGBX_8888);
        // Hides the status bar, on top of the layout flags set by translucentBar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_channel_detail);
        mStagRecycler = (RecyclerView) findViewById(R.id.stag_recycler);
        mStagPullPush = (PtrClassicFrameLayout) findViewById(R.id.ptr_stag);
        // 使用经典样式的下拉头
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        // The header is registered both as the header view and as a UI handler so that it receives
        // pull-state updates and can draw them.
        mStagPullPush.setHeaderView(header);
        mStagPullPush.addPtrUIHandler(header);
        // Stops horizontal drags from starting a refresh, so the right-swipe handled in
        // dispatchTouchEvent does not also pull the list.
        mStagPullPush.disableWhenHorizontalMove(true);
        mLogin = getSharedPreferences("CoveerUser", Context.MODE_PRIVATE);
        // The launching intent must carry extras. getInt returns 0 when "catId" is absent.
        mCatId=getIntent().getExtras().getInt("catId");

        findViewById(R.id.preview_video_back_acs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();

            }
        });
        mStagPullPush.setVisibility(View.VISIBLE);
        // 刷新监听器
        mStagPullPush.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh is allowed only when the content cannot scroll up any further, which
                // means the grid is at its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh asks for page 1 with loadMode 0, so new items are placed in front and
                // older copies of them are dropped. firstLoad is false, so the current list is
                // kept, and nowPage is left unchanged.
                getVideoContent(1,0,false,8,mStaglist,mCatId);
            }
        });


        StaggeredGridLayoutManager mLayoutManager = new StaggeredGridLayoutManager(2,StaggeredGridLayoutManager.VERTICAL);
        // With GAP_HANDLING_NONE the layout manager does not move items to close gaps by itself.
        // The invalidateSpanAssignments calls in the scroll listener do that work.
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);
        mStagRecycler.setLayoutManager(mLayoutManager);
        mStaglist= new ArrayList<>();
        // The activity is passed as the click listener, so item taps arrive in onClick with the
        // item position stored in the view tag.
        mStagAdapter=new stagAdapter(this,mStaglist,this,0,true);
        mStagAdapter.setHasStableIds(true);

        // Both requests are asynchronous, so their responses arrive after setAdapter below has
        // attached the adapter. firstLoad true clears the list and resets completeOrError.
        getCategoryDetail(mCatId);
        getVideoContent(1,0,true,8,mStaglist,mCatId);
        mStagRecycler.setAdapter(mStagAdapter);
        /*
         * 滚动加载
         * */
        mStagRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mStagRecycler.getLayoutManager();
                int[] positions = new int[2];
                layoutManager.findFirstCompletelyVisibleItemPositions(positions);
                // When scrolling stops and the first fully visible item in either column is
                // position 1, just below the header at 0, spans are reassigned to close any gap at
                // the top.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && (positions[0] == 1 || positions[1] == 1)) {
                    layoutManager.invalidateSpanAssignments();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mStagRecycler.getLayoutManager();
                int lastPositions[] = new int[layoutManager.getSpanCount()];
                lastPositions = layoutManager.findLastCompletelyVisibleItemPositions(lastPositions);
                // The span count is 2, so indices 0 and 1 always exist. The larger value is the
                // furthest item that is fully visible.
                int lastPosition = Math.max(lastPositions[0], lastPositions[1]);
                // Example: with 100 items and the last fully visible at 45, 55 remain, which is no
                // more than 60, so the next page is requested. A first page of 20 is always under
                // the threshold.
                int remian=layoutManager.getItemCount() - lastPosition;
                if (!completeOrError&&remian<=60&&!isRequesting) {
                    // The page is raised before the request is sent. The callbacks lower it again
                    // if the request fails or nothing is parsed.
                    nowPage++;
                    isRequesting=true;
                    getVideoContent(nowPage,1,false,8,mStaglist, mCatId);
                }


                layoutManager.invalidateSpanAssignments();
            }
        });

    }
    @Override
    protected void onStart() {
        // Runs on every start, including each return from the child activities opened in onClick.
        refreshNewsVisibility(findViewById(R.id.text_news));
        statistic();
        super.onStart();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    /**
     * These codes are matched in onActivityResult against the requests started in onClick.
     */
    private static final int REQUEST_CODE_COLLECT = 0x38;
    private static final int REQUEST_PLAY_VIDEO = 0xbf;
    private  final int choose_videoPlay=0x84;
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case REQUEST_CODE_COLLECT:
                if (resultCode==RESULT_OK){
                    // Only the first story with a matching storyId is updated. The int like state
                    // is stored as a string, and notifyItemChanged is given the list index.
                    if(data.getBooleanExtra("needUpdate",false)) {
                        int isLike = data.getIntExtra("isLike", 0);
                        String commentCount = data.getStringExtra("commentCount");
                        String likeCount = data.getStringExtra("likeCount");
                        String storyId = data.getStringExtra("storyId");
                        for (int i = 0; i < mStaglist.size(); i++) {
                            if (mStaglist.get(i).getStoryId().equals(storyId)) {
                                DataAnalysis temp = mStaglist.get(i);
                                temp.setIsLiked(String.valueOf(isLike));
                                temp.setLikeCount(likeCount);
                                temp.setCommentCount(commentCount);
                                mStaglist.set(i, temp);
                                mStagAdapter.notifyItemChanged(i);
                                break;
                            }
                        }
                    }
                }
                break;
            // Result from VideoScrollActivity. The "sign" extra must be present, because equals is
            // called on it directly.
            case choose_videoPlay:
                if (resultCode==RESULT_OK) {
                    int pos = data.getIntExtra("currentItem", 0);
                    String storyId=data.getStringExtra("storyId");
                    int localPage=data.getIntExtra("localPage",0);
                    String markSign=data.getStringExtra("sign");
                    boolean isChange=data.getBooleanExtra("isChange",false);
                    if (markSign.equals("videoPlay")){
                        int lastSize=mStaglist.size();
                        if (isChange||lastSize!=mStaglist.size()){
                            // Replaces the list with the one kept in MyApplication. onClick stored
                            // that list just before launching the scroller.
                            mStaglist =((MyApplication)getApplication()).getCategotyStagList();
                            LogUtils.e("tag",isChange+"isCHANGE"+"size"+lastSize+"-->"+mStaglist.size());
                            mStagAdapter.notifyDataSetChanged();
                        }
                        if (pos!=0&&storyId!=null){

                            // Searches from pos up to 2*pos or the list end for the returned
                            // story. Example: pos 10 with 50 items checks indices 10 to 19 and
                            // scrolls to the first match. If pos is past the end, the grid scrolls
                            // to the last item instead.
                            if (pos<=mStaglist.size()-1){
                                for (int i=pos;i<(mStaglist.size()>pos*2?pos*2:mStaglist.size());i++){
                                    if (mStaglist.get(i).getStoryId().equals(storyId)){
                                        mStagRecycler.scrollToPosition(i>mStaglist.size()-1?mStaglist.size()-1:i);
                                        break;
                                    }
                                }
                            }else {
                                mStagRecycler.scrollToPosition(mStaglist.size() - 1);
                            }

                        }else {
                            // When pos is 0 or no storyId came back, the grid returns to the top.
                            mStagRecycler.scrollToPosition(0);
                        }
                        if (localPage!=0){
                            // Continues paging from the page the video scroller reached, so the
                            // next load-more asks for localPage+1.
                            nowPage=localPage;
                        }


                    }

                }
                break;
            case REQUEST_PLAY_VIDEO:
                // A deleted story is removed first from the local DataSave table and then from the
                // grid. Ids that are null or blank skip the table delete.
                if(resultCode == RESULT_OK && data.getBooleanExtra("delete",false)){
                    //删除该视频
                    String storyId = data.getStringExtra("storyId");
                    if(storyId !=null && !storyId.trim().equals("")){
                        DataSupport.deleteAll(DataSave.class,"StoryId=?",storyId);
                    }

                    for(int i =0 ;i<mStaglist.size();i++){
                        if(mStaglist.get(i).getStoryId().equals(storyId)){
                            mStaglist.remove(i);
                            mStagAdapter.notifyItemRemoved(i);
                            break;
                        }
                    }

                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Requests one page and merges it into mlist. loadMode 0 (refresh) removes old copies and puts
     * new items in front; loadMode 1 (load more) drops new items already listed and appends the
     * rest. Only currentMenu 8 updates completeOrError, the adapter and the refresh header.
     */
    public void  getVideoContent(final int page, final int loadMode, final boolean firstLoad, final int currentMenu, final List<DataAnalysis> mlist, int category) {
        try {
            String user=null;
            String visitor=null;
            // A logged-in user is sent as visitor with no user field. Otherwise visitor is "0" and
            // the device token is sent as the user.
            if (mLogin.getInt("userId",0)==0) {
                visitor="0";
                user = MyApplication.getDevice_token();
            }else {
                visitor=String.valueOf(mLogin.getInt("userId",0));
                user=null;
            }
            String nonce=SecrtUtils.random();
            // The secret is built from the userId, which is 0 when logged out, and a fresh nonce.
            // Both are sent with the request.
            String secreat= SecrtUtils.secerat(""+mLogin.getInt("userId",0),nonce);
            final String finalVisitor = visitor;
            final String finalUser = user;
            final String finalNonce = nonce;
            final String finalSecreat = secreat;
            LogUtils.e("tag",nowPage+"nowpageYYYY"+page);
            RetrofitUtils.getStories(category, currentMenu, 0, page, pageSize,"coveer", finalVisitor, finalUser, finalSecreat, finalNonce,"", new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    LogUtils.e("tag",nowPage+"nowpageYYYY"+page);
                    boolean parsed = false;
                    if (response.isSuccessful()) {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) {
                            try {
                                String returncontext = responseBody.string();
                                LogUtils.e("tag", "nowpage" + returncontext);
                                // Only a non-empty body that starts with "[" is parsed. Anything
                                // else leaves parsed false, which triggers the page rollback
                                // below.
                                if (returncontext != null && !returncontext.equals("") && returncontext.startsWith("[")) {
                                    List<DataAnalysis> temp = DataAnalysis.arrayDataAnalysisFromData(returncontext);
                                    parsed = true;
                                    LogUtils.e("tag", "nowpage" + returncontext);
                                    if (currentMenu == 8) {
                                        // Example: 20 items keeps paging open, while 13 items
                                        // marks the end.
                                        if (temp.size() != pageSize) {
                                            completeOrError = true;

                                        } else {
                                            completeOrError = false;
                                        }

                                    }
                                    if (firstLoad) {
                                        // Runs after the size check, so a first load reopens
                                        // paging even when its page was short.
                                        completeOrError = false;
                                        mlist.clear();
                                        if (currentMenu == 8) {
                                            mStagAdapter.notifyDataSetChanged();
                                        }
                                    }
                                    for (int j = 0; j < temp.size(); j++) {
                                        for (int i = 0; i < mlist.size(); i++) {
                                            try {
                                                if (temp.get(j) != null && mlist.get(i) != null) {
                                                    LogUtils.e("tagunity", temp.get(j).getFriendStatus() + "friendStatus");

                                                    // Duplicates are found by comparing story ids as
                                                    // integers. An id that does not parse makes that
                                                    // pair count as different, because the exception is
                                                    // caught for that pair alone.
                                                    if (Integer.parseInt(temp.get(j).getStoryId()) == Integer.parseInt(mlist.get(i).getStoryId())) {
                                                        if (loadMode == 0) {
                                                            mlist.remove(mlist.get(i));
                                                        } else {
                                                            temp.remove(temp.get(j));
                                                            // Decrementing j makes the next item, which shifts
                                                            // into slot j, get checked instead of skipped.
                                                            j--;
                                                        }
                                                        break;
                                                    }
                                                }
                                            } catch (NumberFormatException e) {
                                                e.printStackTrace();
                                            }


                                        }

                                    }
                                    for (int i = 0; i < temp.size(); i++) {
                                        // Stories whose type is 26 are never shown. Decrementing i
                                        // avoids skipping the item that shifts into the removed
                                        // slot.
                                        if (Integer.parseInt(temp.get(i).getType()) == 26) {
                                            temp.remove(temp.get(i));
                                            i--;
                                        }
                                    }

                                    if (temp.size() > 0) {
                                        if (loadMode == 0) {
                                            mlist.addAll(0, temp);
                                        } else {
                                            mlist.addAll(temp);
                                        }

                                        if (mlist.size() > 0 && currentMenu == 8) {
                                            if (loadMode == 0) {
                                                // Refresh results are prepended and duplicates
                                                // removed, so the whole data set is reported.
                                                mStagAdapter.notifyDataSetChanged();
                                            } else {
                                                // Adapter positions include header rows, so the
                                                // insertion start is offset by headCount. Example:
                                                // 20 appended to make 40 with headCount 1 gives a
                                                // range starting at 21 with 20 items.
                                                mStagAdapter.notifyItemRangeInserted(mlist.size() - temp.size() + mStagAdapter.headCount, temp.size());
                                            }
                                            (mStagRecycler.getItemAnimator()).setChangeDuration(0);

                                            ((SimpleItemAnimator) mStagRecycler.getItemAnimator()).setSupportsChangeAnimations(false);

                                        }

                                    }

                                }
                            } catch (IOException e1) {
                                e1.printStackTrace();

                            } catch (IllegalStateException e2) {
                                e2.printStackTrace();
                            }
                        }
                    }

                    // A load-more response that could not be parsed (not successful, empty, or not
                    // an array) gives the page back, so the next scroll asks for the same page
                    // again.
                    if (currentMenu == 8 && !parsed && loadMode == 1 && nowPage > 1) {
                        nowPage--;
                    }

                    if (currentMenu == 8) {
                        // Ends the pull-to-refresh animation after any response, not only after a
                        // refresh.
                        mStagPullPush.refreshComplete();
                    }

                    // Cleared last, so a new load-more can start only after this response has been
                    // merged.
                    isRequesting=false;

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On failure a load-more gives its page back the same way an unparsed response
                    // does. The refresh header is closed in either case.
                    if (currentMenu == 8) {
                        if(loadMode==1&&nowPage>1){
                            nowPage--;
                        }
                        mStagPullPush.refreshComplete();
                    }
                    isRequesting=false;
                }
            });
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();

        }
    }
    /**
     * True between onResume and onPause. onClick opens the video scroller only while this is true.
     */
    private boolean IsActive = false;
    @Override
    public void onResume() {
        super.onResume();
        IsActive = true;
    }
    @Override
    public void onPause() {
        IsActive = false;
        super.onPause();
    }



    /**
     * Sends the category id and the userId (0 when logged out) as plain-text parts. The reply is
     * passed to the adapter only when adapter position 0 is visible, together with the first child
     * view; otherwise it is dropped.
     */
    public  void getCategoryDetail(int catId){
        Map<String, RequestBody> body = new ArrayMap<String,RequestBody>();
        body.put("categoryId", RequestBody.create(null,  catId+""));
        body.put("userId", RequestBody.create(null,  mLogin.getInt("userId",0)+""));
        RetrofitUtils.getChannelDetails(body, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if(response.isSuccessful()){
                        String head= response.body().string();
                        StaggeredGridLayoutManager staggeredGridLayoutManager= (StaggeredGridLayoutManager) mStagRecycler.getLayoutManager();
                        // Passing null lets the layout manager create an array sized to the span
                        // count. Index 0 is the first column.
                        int firstPos=staggeredGridLayoutManager.findFirstVisibleItemPositions(null)[0];
                        View header=null;
                        // This holds only when firstPos is 0 or below, meaning the header row is
                        // visible. The request's failure callback does nothing.
                        if(0-firstPos>=0){
                            header=mStagRecycler.getChildAt(0);
                            mStagAdapter.setHeadJson(head,header,0);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
    // 修改事件分发
    float downx;
    float downy;
    float upx;
    float upy;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(ev.getAction() == MotionEvent.ACTION_DOWN){//手指按下
            downx = ev.getX();
            downy=ev.getY();

        }else if(ev.getAction() == MotionEvent.ACTION_UP){//手指抬起
            upx = ev.getX();
            upy=ev.getY();
            if(downx<getScreenWidth()/3&&upx-downx>getScreenWidth()/3){
                if(upy-downy<upx-downx&&Math.abs(upy-downy)<getScreenHeight()/5){
                    finish();
                }
            }
        }
        // Every event is still passed on, so the grid scrolls and clicks work even when a swipe
        // finishes the activity.
        return super.dispatchTouchEvent(ev);
    }
    @Override
    public void onClick(View v) {

        // Item views carry their list position as an Integer tag. Positions at or beyond the list
        // size are ignored.
        switch (v.getId()) {
            case R.id.cover_stag:
                LogUtils.e("tagClick","click");


                int positionStag = (int) v.getTag();
                if (positionStag<mStaglist.size()) {
                    final DataAnalysis story = mStaglist.get(positionStag);
                    // Type 28 opens CollectionDetailsActivity, whose result is handled under
                    // REQUEST_CODE_COLLECT. Any other type opens the video scroller.
                    if (story.getType().equals(String.valueOf(28))){
                        Intent intent = new Intent(this, CollectionDetailsActivity.class);
                        intent.putExtra("albumStoryId", story.getStoryId());
                        intent.putExtra("albumName", story.getTitle());
                        intent.putExtra("editPermission",false);
                        intent.putExtra("isLike",story.getIsLiked());
                        intent.putExtra("userId",story.getUser().getUserId());
                        intent.putExtra("likeCount",story.getLikeCount());
                        intent.putExtra("commentCount",story.getCommentCount());
                        startActivityForResult(intent, REQUEST_CODE_COLLECT);
                    }else {
                        if(IsActive) {
                            Intent intent1 = new Intent(this, VideoScrollActivity.class);
                            ((MyApplication)this.getApplication()).setCategotyStagList(mStaglist);
                            intent1.putExtra("FromAR", true);
                            intent1.putExtra("IsiLnLiVE", false);
                            intent1.putExtra("position", positionStag);
                            intent1.putExtra("mark","category");
                            intent1.putExtra("page",nowPage);
                            intent1.putExtra("cat",mCatId);
                            startActivityForResult(intent1, choose_videoPlay);

                        }
                    }
                }
                break;
            case R.id.icon_stag:
            case R.id.name_stag:
                // Avatar and name taps open the author's profile with only a userId set. The blank
                // avatar URL and username are left for the profile screen to fill in.
                int positionPerson = (int) v.getTag();
                if (positionPerson<mStaglist.size()) {
                    DataAnalysis story = mStaglist.get(positionPerson);
                    String userId = story.getUser().getUserId();
                    Intent intent = new Intent(this, otherPersonActivity.class);
                    UserStory userNameAndC = new UserStory();
                    userNameAndC.setUserId(userId);
                    // 头像和用户名这里不显示
                    userNameAndC.setAvatarUrl("");
                    userNameAndC.setUsername("");
                    intent.putExtra("yourStories", userNameAndC);
                    intent.putExtra("isShowStory", false);
                    intent.putExtra("fromar", true);
                    startActivity(intent);
                }
                break;

        }

    }
}
