/*
 * Hosts one shared UnityPlayer in a full-screen window and drives its scene by sending string
 * commands through UnitySendMessage. A bottom panel is inflated the first time it is needed and
 * shows category tabs above a horizontal pager. clickTransparent loads the categories into
 * mItemTitleList, and getVideoContent pages items into mTList, which mixes every category and is
 * filtered by category id wherever one category is needed. Responses are cached as LitePal
 * DataSave rows and read back when a request fails. An item tap goes through onClick or
 * downloadGLB, then a purchase check for priced items, then showItemModel, which sends JSON to the
 * scene or downloads media for setTransparentVideo.
 */
package com.zenvatec.coveer;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.coveer.SquarePage.UnityScene;
import com.zenvatec.coveer.download2.RetrofitDownLoadListener;
import com.zenvatec.coveer.download2.RetrofitDownLoadUtils;
import com.zenvatec.coveer.easyunity.ARItem;
import com.zenvatec.coveer.friendme.datadapter.DataDeal;
import com.zenvatec.coveer.friendme.datadapter.DataSave;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.friendme.moded.MyDialog2;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.MyApplication;
import com.zenvatec.coveer.modetools.SecrtUtils;
import com.zenvatec.coveer.modetools.mainHelper;
import com.zenvatec.coveer.notchutils.NotchUtils;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements Handler.Callback so the handler field, which is built with this activity as its
 * callback, delivers messages 1011, 200 and 199 to handleMessage. The field is set when the
 * activity object is constructed, so the Handler binds to the main thread's looper and every one
 * of these messages runs on the UI thread.
 */
public class UnitySceneActivity extends FromUActivity implements Handler.Callback {

    /**
     * Background view that covers the scene until getShowList hides it, 180 ms after that method
     * is called.
     */
    private View backg;

    /**
     * Set to null in onDestroy, which is why every send and remove in this class checks it for
     * null first. After that point no timed message can be re-posted.
     */
    private Handler handler = new Handler(this);

    /**
     * mIView, titleView and mItemsView are looked up only in transparentItemsLayoutInflate and
     * stay null until the panel is first inflated. Code that touches them therefore checks
     * mTransparentItemsLayout or the views themselves first.
     */
    private View mIView;
    private RecyclerView titleView;
    private RecyclerView mItemsView;
    /**
     * Category tabs, shared by reference with both BottomTitleAdapter and ViewAdapter. The list is
     * only cleared and refilled in place, never replaced, so a single notifyDataSetChanged on each
     * adapter picks up the new contents. Pager positions line up with indexes in this list.
     */
    private List<DataAnalysis.CategoryBean> mItemTitleList;
    /**
     * Holds the items of every category in one list. Each page or click handler rebuilds one
     * category's view by filtering on getCategory().getCategoryId(). The built-in entries from
     * defaultItemAdd all carry category id "0".
     */
    private List<DataAnalysis> mTList;
    private ViewAdapter mViewAdapter;
    private BottomTitleAdapter mAdapter1;

    /**
     * Taken from the application object, so it is shared with other screens. It holds the media
     * URLs whose download is in flight and is checked before a new download starts, so the same
     * URL is not fetched twice at once.
     */
    private List<String> downloadingList;

    /**
     * Index read from the launching intent, defaulting to 0. It is sent to the scene in onCreate
     * and used by getselectId to index UnityScene.armaps, so it must be a valid index there.
     */
    private int mapPosition;//传来的index

    public String selectMapId;

    private View mTransparentItemsLayout;

    private final int chose_video = 127;

    /**
     * Kept as a field so buyStory can dismiss the purchase dialog from its network callback.
     */
    private MyDialog2 dialog2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // translucentBar runs only on Lollipop and newer. The notch handling, the RGBX_8888 pixel
        // format and the full-screen flag are all applied before the layout is set.
        NotchUtils.shouldProcessNotch(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            translucentBar();
        }
        getWindow().setFormat(PixelFormat.RGBX_8888);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_unity_scene);

        backg = findViewById(R.id.view_back);
        // UnityScene.mUnityPlayer is static and outlives this activity. It is created only once,
        // with the application context rather than this activity, and later visits reuse the same
        // player along with whatever it has loaded.
        if (UnityScene.mUnityPlayer == null) {
            UnityScene.mUnityPlayer = new UnityPlayer(getApplicationContext());
        }

        // currentActivity is pointed at this activity before any UnitySendMessage below, so the
        // player refers to the screen that now hosts its view.
        UnityPlayer.currentActivity = UnitySceneActivity.this;
        View unityView = UnityScene.mUnityPlayer.getView();
        // A View can have only one parent, and the shared player view may still be attached to the
        // layout of the screen that used it last. Detaching it first keeps addView from throwing
        // IllegalStateException.
        if (unityView.getParent() != null) {
            ((ViewGroup) unityView.getParent()).removeView(unityView);
        }
        ((ViewGroup) findViewById(R.id.scene_add)).addView(unityView);
        downloadingList = ((MyApplication) getApplication()).getDownloadingList();


        // The commands go out in this order: unload the sparse spatial map scene, open testScene,
        // then send the selected item index.
        UnityPlayer.UnitySendMessage("Canvas", "unload", "SpatialMap_SparseSpatialMap");
        UnityPlayer.UnitySendMessage("Canvas", "OpenScene", "testScene");

        // A missing extra yields 0. The index is sent to the scene as decimal text, so 3 becomes
        // "3".
        mapPosition = getIntent().getIntExtra("mapPosition", 0);
        UnityPlayer.UnitySendMessage("testShowItem", "showIndexSelected", String.valueOf(mapPosition));
    }


    /**
     * The isshow argument is ignored; the scene is always told "false".
     */
    @Override
    public void ifshowDelete(boolean isshow) {
        UnityPlayer.UnitySendMessage("Canvas", "showDelete", "false");
    }

    /**
     * Schedules finish on the UI thread and returns "" at once, so the caller gets its answer
     * before the activity has actually finished. exitScene below does the same without returning a
     * value.
     */
    public String backToAR(String name) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
        return "";
    }

    public void exitScene() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        });
    }

    /**
     * Returns false immediately and posts the panel work to the UI thread. Whichever views exist,
     * clickTransparent runs unless the panel is GONE with diaptchGone set, and the flag is reset
     * either way. Example: a tap above the open panel hides it and sets diaptchGone in
     * dispatchTouchEvent. A showItem that arrives next finds the panel GONE with the flag true and
     * leaves it closed; the call after that reopens it normally.
     */
    public boolean showItem(String selectModelName) {
        LogUtils.e("tagunity", "showItem" + selectModelName);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mTransparentItemsLayout == null || mItemsView == null || titleView == null) {
                    LogUtils.e("tagunity", "else"+diaptchGone);
                    if (mIView == null || mIView.getVisibility() != View.GONE || !diaptchGone) {
                        clickTransparent();
                    }
                    diaptchGone = false;
                } else {
                    if (mIView == null || mIView.getVisibility() != View.GONE || !diaptchGone) {
                        clickTransparent();
                    }
                    LogUtils.e("tagunity", "if1"+diaptchGone);
                    diaptchGone = false;
                }
            }
        });

        return false;
    }

    /**
     * Coordinates of the last ACTION_DOWN and ACTION_UP seen by dispatchTouchEvent. The pager's
     * scroll listener compares upx with downx to tell a rightward swipe (upx is greater) from a
     * leftward one.
     */
    float downx;
    float downy;
    /**
     * True only right after a tap above the open panel has hidden it. showItem reads and clears
     * it, and any other ACTION_UP clears it too.
     */
    boolean diaptchGone = false;
    float upx;
    float upy;

    /***
     * 触摸事件的拦截，返回true为拦截后面再也获取不到该触摸事件
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only DOWN and UP are recorded; MOVE and all other actions just pass through to the
        // superclass at the end.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downx = ev.getX();
            downy = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            upx = ev.getX();
            upy = ev.getY();
            // While localsizeitem is set, each finger lift sends updateItem to PropDragger and
            // restarts the 1011 timer. Removing any pending 1011 first keeps a single refresh
            // scheduled, 10 s after the latest lift, even though handleMessage re-posts 1011
            // itself.
            if (localsizeitem) {
                if (handler != null) {
                    handler.removeMessages(1011);
                }
                LogUtils.e("tag", "9671");
                UnityPlayer.UnitySendMessage("PropDragger", "updateItem", "");
                if (handler != null)
                    handler.sendEmptyMessageDelayed(1011, 10000);
            }
            // The panel is hidden only when it is visible and both the press and the release lie
            // above its top edge. Example: with the panel top at 1200, a tap pressed and lifted at
            // y 500 hides it. A drag that starts at y 1300 inside the panel and ends at y 500
            // leaves it open.
            if (mTransparentItemsLayout != null && mIView != null && mItemsView != null
                    && titleView != null && mIView.getVisibility() == View.VISIBLE
                    && downy < mIView.getTop() && upy < mIView.getTop()) {//可见点击之外的地方消失

                if (mIView != null && mIView.getVisibility() == View.VISIBLE) {
                    diaptchGone = true;
                } else {
                    diaptchGone = false;
                }
                // Clearing completeOrErrorT9 lets scroll paging resume the next time the panel is
                // shown. The scene then receives showfourAndTwoNoopen.
                completeOrErrorT9 = false;
                mIView.setVisibility(View.GONE);
                UnityPlayer.UnitySendMessage("Canvas", "showfourAndTwoNoopen", "");
            } else {
                diaptchGone = false;
            }
        }
        // The event is always passed on and never consumed here, so the Unity view and the panel
        // still receive every touch.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * nowPage is only logged. aPage is the page that scroll paging requests; clickTransparent
     * resets it to 1.
     */
    public int nowPage = 1;
    public int aPage = 1;
    /**
     * Matches the page size of 20 passed to getStories, which the paging arithmetic in the scroll
     * listener relies on.
     */
    public final static int pageSize = 20;
    public boolean completeOrError = false;
    /**
     * Set by getVideoContent for menu 11 when a response does not hold exactly 20 items. While it
     * is set, scroll paging stops asking for more. It is cleared when the panel is hidden by a tap
     * or an item is loaded into the scene.
     */
    public boolean completeOrErrorT9 = false;//服务器t9无请求到20条数据

    //点击分类
    public void clickTransparent() {
        // Resets paging, then inflates or shows the panel, then asks the server for categories.
        // The request carries the platform, the user id (0 when logged out) and the language as
        // multipart parts created with no media type. On success the tab list is rebuilt and
        // cached under menu 1001. On an unsuccessful response or a network failure it is rebuilt
        // from that cache instead.
        aPage = 1;
        transparentItemsLayoutInflate();

        Map<String, RequestBody> map = new ArrayMap<>();
        map.put("os", RequestBody.create(null, "android"));
        map.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        map.put("language", RequestBody.create(null, getlanguage()));
        RetrofitUtils.getARObjCats(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Responses are applied only while the panel exists, since the adapters and views
                // used below are created together with it.
                if (mTransparentItemsLayout != null) {
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        try {
                            String string = body.string();
                            LogUtils.e("tag", string);
                            JSONObject jsonObject = new JSONObject(string);
                            JSONArray categories = jsonObject.optJSONArray("Categories");
                            List<DataAnalysis.CategoryBean> categoryBeans = DataAnalysis.CategoryBean.arrayCategoryBeanFromData(categories.toString());
                            mItemTitleList.clear();
                            // When either isinEasyARMap or isArFirst is set, a local recommend tab
                            // with category id "0" is placed first, ahead of the server
                            // categories.
                            if (isinEasyARMap || isArFirst) {
                                DataAnalysis.CategoryBean status = new DataAnalysis.CategoryBean();
                                status.setCategoryId("0");
                                status.setTitle(getResources().getString(R.string.recommend));
                                mItemTitleList.add(status);

                            }
                            mItemTitleList.addAll(categoryBeans);
                            if (categoryBeans != null) {
                                // Old cached category rows for menu 1001 are deleted before the
                                // fresh ones are written. The cache therefore holds exactly the
                                // latest list, which a later failed request reads back.
                                DataSupport.deleteAll(DataSave.class, "menuId=?", String.valueOf(1001));
                                for (int l = 0; l < categoryBeans.size(); l++) {//存数据
                                    CategoryItemsDeal.writeit(categoryBeans.get(l), 1001);
                                }
                            }

                            mAdapter1.notifyDataSetChanged();


                            mViewAdapter.notifyDataSetChanged();

                            // The delay gives the tab strip time to lay out its first child. Only
                            // when no tab is selected yet (getPreIndex() is -1) is the first tab
                            // activated and page 1 of its category loaded with status 0. A tab id
                            // such as "0" is parsed to category 0.
                            titleView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    View itemView = titleView.getChildAt(0);
                                    if (itemView != null && mAdapter1.getPreIndex() == -1) {

                                        BottomTitleAdapter.MyViewHolder holder = (BottomTitleAdapter.MyViewHolder) titleView.getChildViewHolder(itemView);
                                        holder.setActivated(true);
                                        holder.autoClick(0, holder);
                                        String catId = mItemTitleList.get(0).getCategoryId();
                                        getVideoContent(1, 0, false, 11, mTList, Integer.parseInt(catId));
                                    }
                                }
                            }, 200);

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        // Fallback on an unsuccessful response: the cached menu 1001 rows are read
                        // back, skipping any stored id "0" entry when isinEasyARMap is set. When
                        // either flag is set, the recommend tab is appended after them. The first
                        // tab is then auto-selected, as on success.
                        List<DataSave> dataSaves = DataSupport.where("MenuId=?", String.valueOf(1001)).find(DataSave.class);
                        if (dataSaves != null) {
                            mItemTitleList.clear();
                            for (int l = 0; l < dataSaves.size(); l++) {
                                DataAnalysis.CategoryBean data = CategoryItemsDeal.readit(dataSaves.get(l));
                                if (!isinEasyARMap||!data.getCategoryId().equals("0"))
                                mItemTitleList.add(data);
                            }
                            if (isinEasyARMap || isArFirst) {
                                DataAnalysis.CategoryBean status = new DataAnalysis.CategoryBean();
                                status.setCategoryId("0");
                                status.setTitle(getResources().getString(R.string.recommend));
                                mItemTitleList.add(status);

                            }
                            mAdapter1.notifyDataSetChanged();


                            mViewAdapter.notifyDataSetChanged();

                            titleView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    View itemView = titleView.getChildAt(0);
                                    if (itemView != null && mAdapter1.getPreIndex() == -1) {

                                        BottomTitleAdapter.MyViewHolder holder = (BottomTitleAdapter.MyViewHolder) titleView.getChildViewHolder(itemView);
                                        holder.setActivated(true);
                                        holder.autoClick(0, holder);
                                        String catId = mItemTitleList.get(0).getCategoryId();
                                        getVideoContent(1, 0, false, 11, mTList, Integer.parseInt(catId));
                                    }
                                }
                            }, 200);
                        }

                        // The error body is logged only after the cached tabs are shown.
                        try {
                            LogUtils.e("tag", response.errorBody().string());
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure uses the same cache, but here the recommend tab is inserted at
                // index 0, and no tab is auto-selected or loaded.
                List<DataSave> dataSaves = DataSupport.where("MenuId=?", String.valueOf(1001)).find(DataSave.class);
                if (dataSaves != null && mTransparentItemsLayout != null) {
                    mItemTitleList.clear();
                    for (int l = 0; l < dataSaves.size(); l++) {
                        DataAnalysis.CategoryBean data = CategoryItemsDeal.readit(dataSaves.get(l));
                        if (!isinEasyARMap||!data.getCategoryId().equals("0"))
                        mItemTitleList.add(data);
                    }
                    if (isinEasyARMap || isArFirst) {
                        DataAnalysis.CategoryBean status = new DataAnalysis.CategoryBean();
                        status.setCategoryId("0");
                        status.setTitle(getResources().getString(R.string.recommend));
                        mItemTitleList.add(0, status);

                    }
                    mAdapter1.notifyDataSetChanged();


                    mViewAdapter.notifyDataSetChanged();

                }
                LogUtils.e("tag", t.toString());
            }
        });
    }

    /**
     * Cleared on every pager scroll-state change.
     */
    public boolean isTitleClick = false;

    /**
     * The first call inflates the ViewStub and wires both lists. A ViewStub can be inflated only
     * once and is then replaced in the hierarchy, which is why the null check on
     * mTransparentItemsLayout guards this step. Later calls re-show the panel and, when either
     * flag is set, rebuild the category "0" items. In every case the scene then receives
     * hidefourAndTwo.
     */
    public void transparentItemsLayoutInflate() {
        LogUtils.e("tag", "transparentItemsLayoutInflate");
        if (mTransparentItemsLayout == null) {
            LogUtils.e("tag", "mTransparentItemsLayout");
            mTransparentItemsLayout = ((ViewStub) findViewById(R.id.ar_items)).inflate();
            mIView = findViewById(R.id.items_layout);
            titleView = (RecyclerView) findViewById(R.id.item_title);
            mItemsView = (RecyclerView) findViewById(R.id.item_view);
            titleView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
            mItemTitleList = new ArrayList<>();
            // && binds tighter than ||, so the recommend tab is added here only when exactly one
            // of isinEasyARMap and isArFirst is true. With both true none is added at this point,
            // and clickTransparent adds it once the categories arrive.
            if (!isinEasyARMap && isArFirst || isinEasyARMap && !isArFirst) {
                DataAnalysis.CategoryBean status = new DataAnalysis.CategoryBean();
                status.setCategoryId("0");
                status.setTitle(getResources().getString(R.string.recommend));
                mItemTitleList.add(status);
            }
            mAdapter1 = new BottomTitleAdapter(UnitySceneActivity.this, mItemTitleList);
            titleView.setAdapter(mAdapter1);

            // The pager height is a third of the screen height plus 50 px. On a 1920 px tall
            // screen that is 640 + 50 = 690 px.
            mItemsView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) (getScreenHeight() / 3.0f) + 50);
            mItemsView.setLayoutParams(layoutParams);
            mTList = new ArrayList<>();
            defaultItemAdd();
            // This listener is handed to ViewAdapter rather than added to mItemsView. It casts the
            // layout manager to GridLayoutManager and parses the view's String tag as a category
            // id, so it works only on inner lists that have a grid manager and a numeric category
            // tag. It fires when three or fewer items remain after the last fully visible one:
            // with 20 items and the last visible at index 17, 20 - 17 = 3 triggers a load.
            RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                    int lastCompletelyVisibleItemPosition = gridLayoutManager.findLastCompletelyVisibleItemPosition();
                    if (gridLayoutManager.getItemCount() - lastCompletelyVisibleItemPosition <= 3) {
                        if (!isRequesting) {
                            String tag = (String) recyclerView.getTag();
                            int childCount = gridLayoutManager.getItemCount();
                            // The next page is derived from how many items the grid holds, at
                            // 20 per page. 40 items give 40/20+1 = 3 and 25 give 25/20+1 = 2.
                            // isRequesting is raised before the call and cleared only by the
                            // request callbacks, so scroll events in between start no second
                            // request.
                            aPage = childCount / pageSize;
                            aPage++;
                            isRequesting = true;
                            if (!completeOrErrorT9)//判断服务器是否已完成最后一页数据的加载
                                getVideoContent(aPage, 1, false, 11, mTList, Integer.parseInt(tag));

                        }
                    }
                }
            };
            mViewAdapter = new ViewAdapter(this, mItemTitleList, mTList, this, onScrollListener);
            mItemsView.setAdapter(mViewAdapter);
            // A tab tap loads page 1 of that category with status 0 and moves the pager to the
            // same index. This relies on pager pages and tabs sharing mItemTitleList positions.
            mAdapter1.setOnItemClickListener(new BottomTitleAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position, int index) {

                    String catId = mItemTitleList.get(position).getCategoryId();
                    getVideoContent(1, 0, false, 11, mTList, Integer.parseInt(catId));
                    mItemsView.scrollToPosition(position);

                }
            });
            // Keeps the tab strip in step with the pager. When scrolling stops, it picks a page,
            // selects that page's tab and loads its items. While a fling settles, it steers the
            // pager according to the swipe direction.
            mItemsView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);

                }

                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    isTitleClick = false;
                    if (RecyclerView.SCROLL_STATE_IDLE == newState) {
                        // Nothing is synced while the panel is missing or not VISIBLE, for example
                        // right after a tap has hidden it.
                        if (mTransparentItemsLayout == null || mItemsView == null || titleView == null || mIView.getVisibility() != View.VISIBLE) {
                            return;
                        }
                        LinearLayoutManager layoutManager = (LinearLayoutManager) mItemsView.getLayoutManager();
                        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();
                        LogUtils.e("tag", firstVisibleItemPosition + "??+" + lastVisibleItemPosition + "--->");
                        //停止滚动
                        //获取第一个可见view的位置
                        if (firstVisibleItemPosition >= 0 && lastVisibleItemPosition >= 0) {
                            // If the pager has no second child, only one page is laid out, so the
                            // category at the last visible position is loaded. The size check
                            // keeps that index inside mItemTitleList.
                            View nextcatView = mItemsView.getChildAt(1);
                            if (nextcatView == null && mItemTitleList.size() > lastVisibleItemPosition) {
                                String categoryId = mItemTitleList.get(lastVisibleItemPosition).getCategoryId();
                                getVideoContent(1, 0, false, 11, mTList, Integer.parseInt(categoryId));

                            }
                            View itemView = mItemsView.getChildAt(0);

                            if (itemView == null) {
                                String categoryId = mItemTitleList.get(firstVisibleItemPosition).getCategoryId();
                                getVideoContent(1, 0, false, 11, mTList, Integer.parseInt(categoryId));

                            }
                            // The page to select comes from the first child's right edge and the
                            // swipe direction. On a 1080 px wide screen, a rightward swipe keeps
                            // the first visible page when its right edge is past 270 px, and a
                            // leftward swipe keeps it when the edge is past 810 px. Otherwise the
                            // last visible page is chosen.
                            if (itemView != null) {
                                int right = itemView.getRight();
                                int stoppos = lastVisibleItemPosition;
                                if (upx > downx) {
                                    if (right > getScreenWidth() * 1.0f / 4) {
                                        stoppos = firstVisibleItemPosition;
                                    }
                                } else {
                                    if (right > getScreenWidth() * 3.0f / 4) {
                                        stoppos = firstVisibleItemPosition;
                                    }
                                }
                                LogUtils.e("tag", "??+" + firstVisibleItemPosition + "--->" + right);
                                // The tab is looked up 50 ms after the strip is scrolled, giving
                                // it time to lay out. RecyclerView children hold only laid-out
                                // items, so the child index is the tab position minus the first
                                // visible position: tab 5, with tab 3 first visible, is child 2.
                                titleView.scrollToPosition(stoppos);
                                int finalStoppos = stoppos;
                                titleView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        LinearLayoutManager layoutManager1 = (LinearLayoutManager) titleView.getLayoutManager();
                                        int firstVisibileItemPosition = layoutManager1.findFirstVisibleItemPosition();
                                        View nowclickView = titleView.getChildAt(finalStoppos - firstVisibileItemPosition);
                                        BottomTitleAdapter.MyViewHolder holder = (BottomTitleAdapter.MyViewHolder) titleView.getChildViewHolder(nowclickView);
                                        holder.setActivated(true);
                                        holder.autoClick(finalStoppos, holder);//选中
                                        String catId = mItemTitleList.get(finalStoppos).getCategoryId();
                                        getVideoContent(1, 0, false, 11, mTList, Integer.parseInt(catId));

                                        mItemsView.scrollToPosition(finalStoppos);
                                    }
                                }, 50);

                            } else if (itemView != null) {
                                LogUtils.e("tag", "??+上下滑动");
                                int preIndex = mAdapter1.getPreIndex();


                            }
                        }

                    } else if (RecyclerView.SCROLL_STATE_SETTLING == newState) {
                        // While a fling settles, a rightward swipe with a selected tab past the
                        // first one smooth-scrolls to the first visible page. A leftward swipe
                        // with a valid selection smooth-scrolls to the last visible page.
                        if (mTransparentItemsLayout != null && mItemTitleList != null && mItemTitleList.size() > 0) {
                            LinearLayoutManager layoutManager = (LinearLayoutManager) mItemsView.getLayoutManager();
                            int first = layoutManager.findFirstVisibleItemPosition();
                            int end = layoutManager.findLastVisibleItemPosition();
                            int preIndex = mAdapter1.getPreIndex();

                            if (upx > downx) {
                                if (preIndex >= 1)
                                    mItemsView.smoothScrollToPosition(first);
                            } else if (upx < downx && preIndex < mAdapter1.getItemCount() && preIndex >= 0) {
                                mItemsView.smoothScrollToPosition(end);
                            }
                        }
                    }
                }
            });
        } else {

            // When either flag is set, later calls drop every category "0" item before re-adding
            // the defaults, so repeated openings do not duplicate them. Stepping i back after each
            // remove rechecks the element that shifted into that slot: for ids [0, 0, 5] both
            // zeros are removed and 5 stays.
            if (isinEasyARMap || isArFirst) {
                for (int i = 0; i < mTList.size(); i++) {
                    if (mTList.get(i).getCategory().getCategoryId().equals("0")) {
                        mTList.remove(mTList.get(i));
                        i--;
                    }

                }

            }
            mTransparentItemsLayout.setVisibility(View.VISIBLE);
            if (isinEasyARMap || isArFirst)
                defaultItemAdd();
        }
        UnityPlayer.UnitySendMessage("Canvas", "hidefourAndTwo", "");
    }


    /**
     * Appends four built-in entries parsed from embedded JSON, all in category "0", followed by
     * any cached menu 11 rows of category "0". It only appends and never removes;
     * transparentItemsLayoutInflate removes the earlier category "0" entries before calling it
     * again.
     */
    public void defaultItemAdd() {

        mTList.add(DataAnalysis.objectFromData(" {\"Bought\":\"0\",\"Category\":{\"CategoryId\":\"0\",\"Title\":\"推荐\"},\"CommentCount\":\"0\",\"Comments\":[],\"Coveer\":{\"ChromaKeyType\":\"0\",\"CoveerId\":\"1403\",\"EndDatetime\":\"\",\"GreenSuppress\":\"0.0\",\"KeyColor\":\"\",\"MaxBlue\":\"0\",\"MaxGreen\":\"0\",\"MaxRed\":\"0\",\"MinBlue\":\"0\",\"MinGreen\":\"0\",\"MinRed\":\"0\",\"Price\":\"0\",\"Slope\":\"0.0\",\"StartDatetime\":\"\",\"Threshold\":\"0.0\",\"Type\":\"10\",\"distanceZ\":\"2.0\"},\"CoverHeight\":\"800\",\"CoverMidThumbHeight\":\"320\",\"CoverMidThumbUrl\":\"http://media.example/api/static/media/2019/10/16/MjAxOTEwMTYwNzEyNDc1ZGE2ZmIyZjZmNzdj_w320.png\",\"CoverMidThumbWidth\":\"320\",\"CoverThumbHeight\":\"180\",\"CoverThumbUrl\":\"http://media.example/api/static/media/2019/10/16/MjAxOTEwMTYwNzEyNDc1ZGE2ZmIyZjZmNzdj_180x180.png\",\"CoverThumbWidth\":\"180\",\"CoverUrl\":\"http://media.example/api/static/media/2019/10/16/MjAxOTEwMTYwNzEyNDc1ZGE2ZmIyZjZmNzdj.png\",\"CoverWidth\":\"800\",\"CreatedDate\":\"2019-10-16 19:12:26\",\"Description\":\"\",\"DownloadCount\":\"0\",\"ImageNum\":\"1\",\"Images\":[],\"IsLiked\":\"0\",\"IsMember\":\"0\",\"IsRecommended\":\"0\",\"LastModifiedDate\":\"2019-10-17 05:01:01\",\"LikeCount\":\"39\",\"LiveStatus\":\"0\",\"MediaExtId\":\"1183875_1585881670909\",\"MediaExtSrc\":\"\",\"MediaExtUrl\":\"\",\"MediaFileSize\":\"0\",\"MediaLength\":\"0\",\"MediaType\":\"6\",\"MediaUrl\":\"\",\"MemberName\":\"\",\"OpenAction\":\"0\",\"PlayCount\":\"0\",\"PublishDate\":\"2019-10-16 19:12:26\",\"SharedCount\":\"0\",\"Size\":\"0\",\"StoryId\":\"1183864\",\"TipAmount\":\"0\",\"Title\":\"海蓝色方块\",\"Type\":\"30\",\"User\":{\"AvatarUrl\":\"http://media.example/api/static/avatar/1015115/MjAxOTExMTIwMTI3MzE1ZGNhNDJjMzhkZWI0.jpg\",\"Nickname\":\"示例用户\",\"UserId\":\"1015115\",\"UserTitles\":\"管理员\",\"Username\":\"00000000000000000000000000000000\",\"isCheck\":false,\"isSelect\":false,\"localAvatarUrl\":0},\"ViewCount\":\"0\",\"WebpageSrcUrl\":\"\",\"isDownloaded\":true,\"isPlayAudio\":false,\"localCover\":0,\"streamPlaybackUrl\":\"\",\"unReadCount\":0}"));
        mTList.add(DataAnalysis.objectFromData(" {\"Bought\":\"0\",\"Category\":{\"CategoryId\":\"0\",\"Title\":\"推荐\"},\"CommentCount\":\"0\",\"Comments\":[],\"Coveer\":{\"ChromaKeyType\":\"0\",\"CoveerId\":\"1398\",\"EndDatetime\":\"\",\"GreenSuppress\":\"0.0\",\"KeyColor\":\"\",\"MaxBlue\":\"0\",\"MaxGreen\":\"0\",\"MaxRed\":\"0\",\"MinBlue\":\"0\",\"MinGreen\":\"0\",\"MinRed\":\"0\",\"Price\":\"0\",\"Slope\":\"0.0\",\"StartDatetime\":\"\",\"Threshold\":\"0.0\",\"Type\":\"10\",\"distanceZ\":\"2.5\"},\"CoverHeight\":\"800\",\"CoverMidThumbHeight\":\"320\",\"CoverMidThumbUrl\":\"http://media.example/api/static/media/2019/10/15/MjAxOTEwMTUwNzU1NTk1ZGE1YjNjZmI5NDMw_w320.png\",\"CoverMidThumbWidth\":\"320\",\"CoverThumbHeight\":\"180\",\"CoverThumbUrl\":\"http://media.example/api/static/media/2019/10/15/MjAxOTEwMTUwNzU1NTk1ZGE1YjNjZmI5NDMw_180x180.png\",\"CoverThumbWidth\":\"180\",\"CoverUrl\":\"http://media.example/api/static/media/2019/10/15/MjAxOTEwMTUwNzU1NTk1ZGE1YjNjZmI5NDMw.png\",\"CoverWidth\":\"800\",\"CreatedDate\":\"2019-10-15 19:55:13\",\"Description\":\"\",\"DownloadCount\":\"0\",\"ImageNum\":\"1\",\"Images\":[],\"IsLiked\":\"0\",\"IsMember\":\"0\",\"IsRecommended\":\"0\",\"LastModifiedDate\":\"2019-10-16 05:46:01\",\"LikeCount\":\"35\",\"LiveStatus\":\"0\",\"MediaExtId\":\"1183866_1585881667109\",\"MediaExtSrc\":\"\",\"MediaExtUrl\":\"\",\"MediaFileSize\":\"0\",\"MediaLength\":\"0\",\"MediaType\":\"6\",\"MediaUrl\":\"\",\"MemberName\":\"\",\"OpenAction\":\"0\",\"PlayCount\":\"0\",\"PublishDate\":\"2019-10-15 19:55:13\",\"SharedCount\":\"0\",\"Size\":\"0\",\"StoryId\":\"1183861\",\"TipAmount\":\"0\",\"Title\":\"绿方块\",\"Type\":\"30\",\"User\":{\"AvatarUrl\":\"http://media.example/api/static/avatar/1015115/MjAxOTExMTIwMTI3MzE1ZGNhNDJjMzhkZWI0.jpg\",\"Nickname\":\"示例用户\",\"UserId\":\"1015115\",\"UserTitles\":\"管理员\",\"Username\":\"00000000000000000000000000000000\",\"isCheck\":false,\"isSelect\":false,\"localAvatarUrl\":0},\"ViewCount\":\"0\",\"WebpageSrcUrl\":\"\",\"isDownloaded\":true,\"isPlayAudio\":false,\"localCover\":0,\"streamPlaybackUrl\":\"\",\"unReadCount\":0}"));
        mTList.add(DataAnalysis.objectFromData("{\"Bought\":\"0\",\"Category\":{\"CategoryId\":\"0\",\"Title\":\"推荐\"},\"CommentCount\":\"0\",\"Comments\":[],\"Coveer\":{\"ChromaKeyType\":\"0\",\"CoveerId\":\"1399\",\"EndDatetime\":\"\",\"GreenSuppress\":\"0.0\",\"KeyColor\":\"\",\"MaxBlue\":\"0\",\"MaxGreen\":\"0\",\"MaxRed\":\"0\",\"MinBlue\":\"0\",\"MinGreen\":\"0\",\"MinRed\":\"0\",\"Price\":\"0\",\"Slope\":\"0.0\",\"StartDatetime\":\"\",\"Threshold\":\"0.0\",\"Type\":\"10\",\"distanceZ\":\"3.5\"},\"CoverHeight\":\"800\",\"CoverMidThumbHeight\":\"320\",\"CoverMidThumbUrl\":\"http://media.example/api/static/media/2019/10/15/MjAxOTEwMTUwNzU2NTQ1ZGE1YjQwNjE4N2Vi_w320.png\",\"CoverMidThumbWidth\":\"320\",\"CoverThumbHeight\":\"180\",\"CoverThumbUrl\":\"http://media.example/api/static/media/2019/10/15/MjAxOTEwMTUwNzU2NTQ1ZGE1YjQwNjE4N2Vi_180x180.png\",\"CoverThumbWidth\":\"180\",\"CoverUrl\":\"http://media.example/api/static/media/2019/10/15/MjAxOTEwMTUwNzU2NTQ1ZGE1YjQwNjE4N2Vi.png\",\"CoverWidth\":\"800\",\"CreatedDate\":\"2019-10-15 19:56:21\",\"Description\":\"\",\"DownloadCount\":\"0\",\"ImageNum\":\"1\",\"Images\":[],\"IsLiked\":\"0\",\"IsMember\":\"0\",\"IsRecommended\":\"0\",\"LastModifiedDate\":\"2019-10-16 05:46:01\",\"LikeCount\":\"40\",\"LiveStatus\":\"0\",\"MediaExtId\":\"1183867_1585881502974\",\"MediaExtSrc\":\"\",\"MediaExtUrl\":\"\",\"MediaFileSize\":\"0\",\"MediaLength\":\"0\",\"MediaType\":\"6\",\"MediaUrl\":\"\",\"MemberName\":\"\",\"OpenAction\":\"0\",\"PlayCount\":\"0\",\"PublishDate\":\"2019-10-15 19:56:21\",\"SharedCount\":\"0\",\"Size\":\"0\",\"StoryId\":\"1183860\",\"TipAmount\":\"0\",\"Title\":\"冰方块\",\"Type\":\"30\",\"User\":{\"AvatarUrl\":\"http://media.example/api/static/avatar/1015115/MjAxOTExMTIwMTI3MzE1ZGNhNDJjMzhkZWI0.jpg\",\"Nickname\":\"示例用户\",\"UserId\":\"1015115\",\"UserTitles\":\"管理员\",\"Username\":\"00000000000000000000000000000000\",\"isCheck\":false,\"isSelect\":false,\"localAvatarUrl\":0},\"ViewCount\":\"0\",\"WebpageSrcUrl\":\"\",\"isDownloaded\":true,\"isPlayAudio\":false,\"localCover\":0,\"streamPlaybackUrl\":\"\",\"unReadCount\":0}"));
        mTList.add(DataAnalysis.objectFromData("{\"Bought\":\"0\",\"Category\":{\"CategoryId\":\"0\",\"Title\":\"推荐\"},\"CommentCount\":\"0\",\"Comments\":[],\"Coveer\":{\"ChromaKeyType\":\"0\",\"CoveerId\":\"1401\",\"EndDatetime\":\"\",\"GreenSuppress\":\"0.0\",\"KeyColor\":\"\",\"MaxBlue\":\"0\",\"MaxGreen\":\"0\",\"MaxRed\":\"0\",\"MinBlue\":\"0\",\"MinGreen\":\"0\",\"MinRed\":\"0\",\"Price\":\"0\",\"Slope\":\"0.0\",\"StartDatetime\":\"\",\"Threshold\":\"0.0\",\"Type\":\"10\",\"distanceZ\":\"3.0\"},\"CoverHeight\":\"800\",\"CoverMidThumbHeight\":\"320\",\"CoverMidThumbUrl\":\"http://media.example/api/static/media/2019/10/16/MjAxOTEwMTYwNzEwNTg1ZGE2ZmFjMjliZWNk_w320.png\",\"CoverMidThumbWidth\":\"320\",\"CoverThumbHeight\":\"180\",\"CoverThumbUrl\":\"http://media.example/api/static/media/2019/10/16/MjAxOTEwMTYwNzEwNTg1ZGE2ZmFjMjliZWNk_180x180.png\",\"CoverThumbWidth\":\"180\",\"CoverUrl\":\"http://media.example/api/static/media/2019/10/16/MjAxOTEwMTYwNzEwNTg1ZGE2ZmFjMjliZWNk.png\",\"CoverWidth\":\"800\",\"CreatedDate\":\"2019-10-16 19:10:34\",\"Description\":\"\",\"DownloadCount\":\"0\",\"ImageNum\":\"1\",\"Images\":[],\"IsLiked\":\"0\",\"IsMember\":\"0\",\"IsRecommended\":\"0\",\"LastModifiedDate\":\"2019-10-17 05:01:01\",\"LikeCount\":\"38\",\"LiveStatus\":\"0\",\"MediaExtId\":\"1183873_1585881661796\",\"MediaExtSrc\":\"\",\"MediaExtUrl\":\"\",\"MediaFileSize\":\"0\",\"MediaLength\":\"0\",\"MediaType\":\"6\",\"MediaUrl\":\"\",\"MemberName\":\"\",\"OpenAction\":\"0\",\"PlayCount\":\"0\",\"PublishDate\":\"2019-10-16 19:10:34\",\"SharedCount\":\"0\",\"Size\":\"0\",\"StoryId\":\"1183863\",\"TipAmount\":\"0\",\"Title\":\"岩浆方块\",\"Type\":\"30\",\"User\":{\"AvatarUrl\":\"http://media.example/api/static/avatar/1015115/MjAxOTExMTIwMTI3MzE1ZGNhNDJjMzhkZWI0.jpg\",\"Nickname\":\"示例用户\",\"UserId\":\"1015115\",\"UserTitles\":\"管理员\",\"Username\":\"00000000000000000000000000000000\",\"isCheck\":false,\"isSelect\":false,\"localAvatarUrl\":0},\"ViewCount\":\"0\",\"WebpageSrcUrl\":\"\",\"isDownloaded\":true,\"isPlayAudio\":false,\"localCover\":0,\"streamPlaybackUrl\":\"\",\"unReadCount\":0} "));

        List<DataSave> dataSavess = DataSupport.where("MenuId=?  and categoryId = ?", String.valueOf(11), "0").find(DataSave.class);
        LogUtils.e("tagid", "dataSavessize=" + dataSavess.size());
        if (dataSavess != null) {
            for (int l = 0; l < dataSavess.size(); l++) {
                DataAnalysis data = DataDeal.readit(dataSavess.get(l));
                LogUtils.e("tagid", data.getStoryId() + "?");

                mTList.add(data);
            }
        }
    }


    boolean isRequesting = false;

    /**
     * Fetches one page of 20 stories for a category; page is 1-based. With status 0, results go to
     * the front of mList and replace older copies; any other status appends them and drops
     * duplicates. dataloading clears mList first. Menu 11 responses also update the item cache,
     * completeOrErrorT9 and the panel adapter. isRequesting is cleared when either callback
     * finishes.
     */
    public void getVideoContent(int page, int status, boolean dataloading, int menuId, List<DataAnalysis> mList, int categoryId) {
        int userId = 0;
        try {
            userId = mLogin.getInt("userId", 0);
            String deviceToken = null;
            String user_id = null;
            // Logged-out users are sent as "0" together with the device token; logged-in users are
            // sent by id with a null token.
            if (userId == 0) {
                user_id = "0";
                deviceToken = MyApplication.getDevice_token();

            } else {
                user_id = userId + "";
            }
            // A fresh value from SecrtUtils.random() and the value SecrtUtils.secerat derives from
            // it and the stored user id (0 when logged out) both travel with the request.
            String random = SecrtUtils.random();

            String signmessage = SecrtUtils.secerat(String.valueOf(mLogin.getInt("userId", 0)), random);
            LogUtils.e("TAG", menuId + "\n" + user_id + "\n" + random + "\n" + signmessage);
            RetrofitUtils.getStories(categoryId, menuId, 0, page, 20, "coveer", user_id, deviceToken, signmessage, random, "", new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    LogUtils.e("tag", nowPage + "nowpageYYYY" + page);

                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        if (body != null) {
                            try {
                                String string = body.string();

                                LogUtils.e("tag", "nowpage" + string);
                                // Only a non-empty body that starts with "[" is treated as a JSON
                                // array of stories. Anything else leaves the lists untouched,
                                // though isRequesting is still cleared below.
                                if (string != null && !string.equals("") && string.startsWith("[")) {
                                    List<DataAnalysis> dataAnalyses = DataAnalysis.arrayDataAnalysisFromData(string);
                                    LogUtils.e("tag", "nowpage" + string);
                                    if (menuId == 11) {
                                        // For menu 11 the cache is refreshed only by a first-page
                                        // refresh (status 0, page 1). That category's old rows are
                                        // deleted, except for category 0, whose rows are kept, and
                                        // at most the first 10 stories are saved. Example: 14
                                        // returned saves 10; 6 returned saves 6.
                                        if (status == 0 && page == 1) {
                                            if (categoryId != 0)
                                                DataSupport.deleteAll(DataSave.class, "menuId = ? and categoryId = ?    ", String.valueOf(menuId), String.valueOf(categoryId));

                                            if (dataAnalyses != null) {//存数据
                                                int size = 10;
                                                if (dataAnalyses.size() <= 10) {
                                                    size = dataAnalyses.size();
                                                }
                                                LogUtils.e("tag", "saveSize" + size);
                                                for (int l = 0; l < size; l++) {//存数据
                                                    DataDeal.writeit(dataAnalyses.get(l), menuId);
                                                    LogUtils.e("tag", "nowpage" + dataAnalyses.get(l).toString());
                                                }
                                            }
                                        }
                                    } else if (status == 0 && page == 1 && mList != null && mList.size() < 20) {

                                        // Other menus refresh their cache only on a first-page
                                        // refresh while mList holds fewer than 20 items, deleting
                                        // every row of that menu first.
                                        DataSupport.deleteAll(DataSave.class, "menuId=?", String.valueOf(menuId));

                                        if (dataAnalyses != null) {//存数据
                                            int size = 10;

                                            if (dataAnalyses.size() <= 10) {
                                                size = dataAnalyses.size();
                                            }
                                            LogUtils.e("tag", "saveSize" + size);
                                            for (int l = 0; l < size; l++) {//存数据
                                                DataDeal.writeit(dataAnalyses.get(l), menuId);
                                                LogUtils.e("tag", "nowpage" + dataAnalyses.get(l).toString());
                                            }
                                        }

                                    }
                                    // Any count other than exactly 20 marks the last page. A page
                                    // of 20 keeps paging open; a page of 13 closes it until the
                                    // flag is reset.
                                    if (menuId == 11) {
                                        if (dataAnalyses.size() != 20) {
                                            completeOrErrorT9 = true;
                                        } else {
                                            completeOrErrorT9 = false;
                                        }
                                    }
                                    // A reload clears mList before merging. For menu 11 with the
                                    // panel present, the emptied list is redrawn at once.
                                    if (dataloading) {
                                        completeOrError = false;

                                        mList.clear();
                                        if (menuId == 11) {
                                            if (mTransparentItemsLayout != null) {
                                                mViewAdapter.notifyDataSetChanged();
                                                mViewAdapter.refreshList();
                                            }

                                        }
                                    }
                                    // Merges by numeric story id. With status 0 the older copy in
                                    // mList is removed so the fresh one can be inserted at the
                                    // front. Otherwise the incoming duplicate is dropped, and l
                                    // steps back so the item that slides into its slot is still
                                    // checked. Ids that fail to parse are skipped for that pair.
                                    for (int l = 0; l < dataAnalyses.size(); l++) {
                                        for (int i = 0; i < mList.size(); i++) {
                                            if (dataAnalyses.get(l) != null && mList.get(i) != null) {
                                                try {
                                                    LogUtils.e("tagunity", dataAnalyses.get(l).getFriendStatus() + "friendStatus");

                                                    if (Integer.parseInt(dataAnalyses.get(l).getStoryId()) == Integer.parseInt(mList.get(i).getStoryId())) {
                                                        if (status == 0) {
                                                            mList.remove(mList.get(i));
                                                        } else {
                                                            dataAnalyses.remove(dataAnalyses.get(l));
                                                            l--;
                                                        }

                                                        break;
                                                    }

                                                } catch (NumberFormatException e) {
                                                    e.printStackTrace();
                                                }
                                            }
                                        }
                                    }
                                    // Until MyApplication.isHasRevieed() returns true, stories of
                                    // type 26 are removed. The l-- again rechecks the element that
                                    // shifted into the slot.
                                    if (!MyApplication.isHasRevieed()) {
                                        for (int l = 0; l < dataAnalyses.size(); l++) {
                                            if (Integer.parseInt(dataAnalyses.get(l).getType()) == 26) {
                                                dataAnalyses.remove(dataAnalyses.get(l));
                                                l--;
                                            }
                                        }
                                    }

                                    // Status 0 inserts the page at index 0 of mList; other
                                    // statuses append it, which is how scroll paging extends a
                                    // list. The panel adapter is refreshed only for menu 11.
                                    if (dataAnalyses.size() > 0) {
                                        if (status == 0)
                                            mList.addAll(0, dataAnalyses);
                                        else
                                            mList.addAll(dataAnalyses);
                                        if (mList.size() > 0 && menuId == 11 && mTransparentItemsLayout != null) {
                                            mViewAdapter.notifyDataSetChanged();
                                            mViewAdapter.refreshList();
                                        }
                                    }
                                }

                            } catch (IOException e) {
                                e.printStackTrace();
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                        }


                    }
                    // Reset on every response, successful or not, so the scroll listener can
                    // request again.
                    isRequesting = false;
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // On failure, menu 11 falls back to the cached rows for the category, but only
                    // if mTList holds no item of that category yet, so a list already on screen is
                    // not doubled. The loop reads mTList rather than mList.
                    if (menuId == 11 && mTransparentItemsLayout != null) {
                        List<DataSave> dataSaves = DataSupport.where("MenuId=? and categoryId = ?", String.valueOf(menuId), String.valueOf(categoryId)).find(DataSave.class);
                        List<DataAnalysis> dataAnalyses1 = new ArrayList<>();
                        for (int l = 0; l < mTList.size(); l++) {
                            if (mTList.get(l).getCategory().getCategoryId().equals(String.valueOf(categoryId))) {
                                dataAnalyses1.add(mTList.get(l));

                            }
                        }
                        LogUtils.e("TAG", "menuId == 11" + dataSaves.size() + "---" + dataAnalyses1.size());
                        if (dataSaves != null && dataSaves.size() > 0 && dataAnalyses1.size() <= 0) {
                            for (int l = 0; l < dataSaves.size(); l++) {
                                DataAnalysis data = DataDeal.readit(dataSaves.get(l));
                                mTList.add(data);
                            }
                            LogUtils.e("TAG", "menuId == 11" + mTList.size());
                            if (dataSaves.size() > 0) {
                                mViewAdapter.notifyDataSetChanged();
                                mViewAdapter.refreshList();
                            }
                        }
                    }
                    // Reset here as well, so a failed request does not block later paging.
                    isRequesting = false;
                    LogUtils.e("TAG", t.toString());
                }
            });
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts to the UI thread, hides the background 180 ms later and returns false without waiting.
     * The visibility logged right after is the value from before the delayed hide runs.
     */
    public boolean getShowList() {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.e("first", "Awake");
                backg.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        backg.setVisibility(View.GONE);
                    }
                }, 180);

                LogUtils.e("first", "Awake" + backg.getVisibility());
            }
        });
        return false;
    }

    /**
     * Shows the rotation hint at most three times, counted in the mLogin preferences. With no key
     * it stores 1 and shows the hint; at 1 and 2 it shows the hint and stores 2 and 3; at 3 it
     * shows nothing.
     */
    public void hintOpen() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mLogin.contains("hintOpen")) {
                    int i = mLogin.getInt("hintOpen", 0);
                    if (i < 3) {
                        Toast.makeText(UnitySceneActivity.this, getString(R.string.open_rotate), Toast.LENGTH_SHORT).show();
                        mLogin.edit().putInt("hintOpen", ++i).apply();
                    }
                } else {
                    mLogin.edit().putInt("hintOpen", 1).apply();

                    Toast.makeText(UnitySceneActivity.this, getString(R.string.open_rotate), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Returns "0" when no user is logged in, since the stored id defaults to 0.
     */
    public String getId() {
        return String.valueOf(mLogin.getInt("userId", 0));
    }

    /**
     * Sends one placed prop to the server and returns "" straight away. strjson must hold a
     * position of three values, a rotation of four (sent as X, Y, Z and A) and a scale of three.
     * An empty storyId is replaced by the prop's name. On success the returned itemId is handed
     * back to the scene through setItemId, together with the current user id.
     */
    @Override
    public String saveARMapItems(String mapid, String name, String storyId, String strjson) {
        Log.e("tag", "saveARMapItems" + storyId + name + strjson);
        ARItem.PropsBean propsBean = ARItem.PropsBean.objectFromData(strjson);
        String story;
        if (storyId.equals("")) {
            story = propsBean.getName();
        } else {
            story = storyId;
        }
        android.util.ArrayMap<String, RequestBody> map = new android.util.ArrayMap<>();
        map.put("itemName", RequestBody.create(null, name));
        map.put("mapId", RequestBody.create(null, mapid));
        map.put("storyId", RequestBody.create(null, story));
        map.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        map.put("positionX", RequestBody.create(null, String.valueOf(propsBean.getPosition().get(0))));
        map.put("positionY", RequestBody.create(null, String.valueOf(propsBean.getPosition().get(1))));
        map.put("positionZ", RequestBody.create(null, String.valueOf(propsBean.getPosition().get(2))));
        map.put("rotationX", RequestBody.create(null, String.valueOf(propsBean.getRotation().get(0))));
        map.put("rotationY", RequestBody.create(null, String.valueOf(propsBean.getRotation().get(1))));
        map.put("rotationZ", RequestBody.create(null, String.valueOf(propsBean.getRotation().get(2))));
        map.put("rotationA", RequestBody.create(null, String.valueOf(propsBean.getRotation().get(3))));
        map.put("scaleX", RequestBody.create(null, String.valueOf(propsBean.getScale().get(0))));
        map.put("scaleY", RequestBody.create(null, String.valueOf(propsBean.getScale().get(1))));
        map.put("scaleZ", RequestBody.create(null, String.valueOf(propsBean.getScale().get(2))));
        RetrofitUtils.saveARItems(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String string = response.body().string();
                        Log.e("tag", "saveARMapItems" + string);
                        JSONObject jsonObject = new JSONObject(string);
                        String id = jsonObject.optString("itemId");

                        // The JSON text is built by concatenation, and the id goes in without
                        // quotes. For example, itemId 42 and user 7 produce
                        // {"itemId":42,"userId":7}.
                        UnityPlayer.UnitySendMessage("Canvas", "setItemId", "{\"itemId\":" + id + ",\"userId\":" + mLogin.getInt("userId", 0) + "}");
                    } else {
                        Log.e("tag", "saveARMapItems" + response.errorBody().string());
                    }
                } catch (IOException e) {

                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("tag", "saveARMapItems" + t.toString());
            }
        });
        return "";
    }

    /**
     * Clearing every callback and message stops the 1011, 200 and 199 chains. Nulling the handler
     * then turns all later sends and removes in this class into no-ops through their null checks.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }

    }

    // onPause()/onResume() must be sent to UnityPlayer to enable pause and resume of video shown by unity
    @Override
    public void onResume() {
        super.onResume();
        // Marks the activity active for getHAActive and sets the shared UnityScene.isMapList flag
        // before resuming the shared player.
        UnityScene.isMapList = true;
        IsActive = true;
        UnityScene.mUnityPlayer.resume();
    }


    @Override
    public void onPause() {
        // IsActive is cleared and the player paused before super.onPause, the reverse of the order
        // used in onResume.
        IsActive = false;
        UnityScene.mUnityPlayer.pause();
        super.onPause();
    }

    // This ensures the layout will be correct.
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UnityScene.mUnityPlayer.configurationChanged(newConfig);
    }

    // Notify Unity of the focus change.
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        UnityScene.mUnityPlayer.windowFocusChanged(hasFocus);
    }

    // Force event injection of multiple key events by overriding dispatchKeyEvent().
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return UnityScene.mUnityPlayer.injectEvent(event);
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

    // Pass any events not handled by (unfocused) views straight to UnityPlayer
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return UnityScene.mUnityPlayer.injectEvent(event);
    }

    /**
     * Touches that no view consumed reach the activity here and are handed to the player.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return UnityScene.mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return UnityScene.mUnityPlayer.injectEvent(event);
    }

    /**
     * Always reports true; mapId is ignored.
     */
    @Override
    public boolean getArLoad(String mapId) {
        LogUtils.e("tag", "getArLoad");
        return true;
    }

    /**
     * Reads the map id at mapPosition in the shared UnityScene.armaps list; an index outside that
     * list throws.
     */
    public String getselectId() {
        return UnityScene.armaps.get(mapPosition).getMap().getID();
    }

    /**
     * Always returns UnityScene.MAPString. Only when isArFirst is set is it also pushed to the
     * scene: to the getMap object when isinEasyARMap is set, and to Canvas otherwise.
     */
    public String getARMap() {
        if (isArFirst) {
            if (isinEasyARMap) {
                UnityPlayer.UnitySendMessage("getMap", "refreshPreviewView", UnityScene.MAPString);
            } else
                UnityPlayer.UnitySendMessage("Canvas", "refreshPreviewView", UnityScene.MAPString);
        }
        return UnityScene.MAPString;
    }

    @Override
    public String getARMapItems(String mapId, boolean itemupdate) {
      return super.getARMapItems(mapId,itemupdate);
    }

    /**
     * True only when the stored user id equals one fixed id; a logged-out user (id 0) always gets
     * false.
     */
    public boolean getIfManager() {
        return mLogin.getInt("userId", 0) == 1015115 ? true : false;
    }

    /**
     * True between onResume and onPause. getHAActive returns it whatever mapId is passed.
     */
    private boolean IsActive = false;

    public boolean getHAActive(String mapId) {
        return IsActive;
    }

    /**
     * Dispatches panel and menu taps. For an item tap the view carries three tags: its position
     * within its category, the category id and its list holder. The category's items are regrouped
     * from mTList in their existing order, so position counts only items of that category. An item
     * goes to the purchase check when it has a non-empty price other than "0", belongs to another
     * user and its category is not "-20"; otherwise it is shown at once.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.click_me:
                gotoActivity();
                break;
            // The private-story flag is cleared before UnityPlayerActivity starts, and a fast fade
            // transition is applied.
            case R.id.click_to_camera:
                ((MyApplication) getApplication()).setStoryPrivate(false);
                UnityPlayerActivity.startActivity(this, false);
                overridePendingTransition(R.anim.salpha_in_fast, R.anim.salpha_out_fast);
                break;
            case R.id.friend_moment:
                clickFriend();
                break;
            case R.id.mall_vandr:
                clickMall();
                break;
            case R.id.image_member:
            case R.id.name_string:
                LogUtils.e("tag", "name_string");
                if (mLogin.getInt("userId", 0) == 0) {
                    loginInNext();
                } else {

                    if (mTransparentItemsLayout != null) {

                        // The view is disabled while the tap is handled and re-enabled right
                        // after. On the purchase path that happens before the network reply
                        // arrives; showifbuyModel re-enables the view again for an item already
                        // bought.
                        v.setClickable(false);

                        int position = (Integer) v.getTag(R.id.tag_pos);
                        String catId = (String) v.getTag(R.id.tag_cat);
                        TransparentAdapter.ViewHolder viewHolder = (TransparentAdapter.ViewHolder) v.getTag(R.id.tag_holder);

                        ArrayList<DataAnalysis> list = new ArrayList<>();
                        for (int i = 0; i < mTList.size(); i++) {
                            if (mTList.get(i).getCategory().getCategoryId().equals(catId)) {
                                list.add(mTList.get(i));
                            }
                        }
                        LogUtils.e("tag", "cat" + catId + "unity" + position);
                        DataAnalysis data2 = list.get(position);//点击模型
                        if (data2.getCoveer() != null && !data2.getCoveer().getPrice().equals("") && !data2.getCoveer().getPrice().equals("0") && !data2.getUser().getUserId().equals("" + mLogin.getInt("userId", -1)) && !data2.getCategory().getCategoryId().equals("-20")) {
                            showifbuyModel(data2.getStoryId(), position, viewHolder, list, v);
                        } else {
                            showItemModel(position, viewHolder, list);
                        }
                        v.setClickable(true);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Handles an item tap the same way as showItemModel. It reads the position, category id and
     * holder from the tapped view's tags, as onClick does, and skips the purchase check.
     */
    public void downloadGLB(View v) {
        if (mTransparentItemsLayout != null) {
            v.setClickable(false);

            int position = (Integer) v.getTag(R.id.tag_pos);
            String catId = (String) v.getTag(R.id.tag_cat);
            TransparentAdapter.ViewHolder viewHolder = (TransparentAdapter.ViewHolder) v.getTag(R.id.tag_holder);

            ArrayList<DataAnalysis> list = new ArrayList<>();
            for (int i = 0; i < mTList.size(); i++) {
                if (mTList.get(i).getCategory().getCategoryId().equals(catId)) {
                    list.add(mTList.get(i));
                }
            }
            LogUtils.e("tag", "cat" + catId + "unity" + position);
            DataAnalysis data = list.get(position);//点击模型
            if (isArFirst) {
                // With isArFirst set, category "0" items of type "0" and media type "6" are only
                // logged.
                if (data.getCategory().getCategoryId().equals("0") && data.getType().equals("0") && data.getMediaType().equals("6")) {
                    LogUtils.e("tag", "unitySTORYI" + data.getStoryId());

                } else if (data.getCategory().getCategoryId().equals("0") && data.getType().equals("30") && data.getMediaType().equals("6")) {
                    // Category "0" items of type "30" and media type "6": for a private story the
                    // raw media URL goes to setTransparentVideo. Otherwise the item is serialized
                    // with Gson, passed to judeUser and sent to the scene with loadglb; the panel
                    // is then hidden and completeOrErrorT9 cleared.
                    LogUtils.e("tag", "cat7936");

                    Gson gson = new Gson();
                    String strjson = gson.toJson(data);
                    if (((MyApplication) getApplication()).getStoryPrivate()) {

                        setTransparentVideo(data, data.getMediaUrl());

                    } else {
                        if (isinEasyARMap || isArFirst) {
                            LogUtils.e("unity8114", "loadglb" + strjson);
                            judeUser(data);
                            UnityPlayer.UnitySendMessage("Canvas", "loadglb", strjson);
                            LogUtils.e("unity8117", "UnitySendMessage");
                            if (mTransparentItemsLayout != null) {
                                mIView.setVisibility(View.GONE);
                                UnityPlayer.UnitySendMessage("Canvas", "showfourAndTwoNoopen", "");
                            }
                            completeOrErrorT9 = false;
                        }
                    }

                } else {
                    // Any other item is treated as a media file. An http URL maps to the app's
                    // external Downloads directory under transparentVideo plus the URL's last
                    // segment, slash included: a URL ending in /a/model.zip becomes
                    // <downloads>/transparentVideo/model.zip. Any other URL is used as a local
                    // path as it stands.
                    String url = data.getMediaUrl();
                    LogUtils.e("tag", "cat" + url);
                    LogUtils.e("tag", data.getCategory().getCategoryId() + "cat7954" + data.getMediaType());
                    String file;
                    if (url.startsWith("http")) {
                        String fileName = url.substring(url.lastIndexOf("/"));
                        file = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/transparentVideo" + fileName;
                    } else {
                        file = url;
                    }

                    File f = new File(file);
                    // Downloads only when the URL is not in flight and the final file is absent.
                    // The data is written to the path plus ".tmp" and renamed when it finishes, so
                    // the final file appears only after a complete download.
                    if (!downloadingList.contains(url) && (!f.exists())) {

                        RetrofitDownLoadUtils.download(url, file + ".tmp", new RetrofitDownLoadListener() {
                            @Override
                            public void onProgress(int progress) {
                                // Progress, completion and failure are all applied through
                                // runOnUiThread before the holder or the list is touched.
                                LogUtils.e("tagu", url + "progress===" + progress);
                                UnitySceneActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!data.getMediaUrl().equals(url)) {
                                            for (int i = 0; i < list.size(); i++) {
                                                if (list.get(i).getMediaUrl().equals(url)) {
                                                    viewHolder.setProgress(progress, url);
                                                    break;
                                                }
                                            }
                                        } else
                                            viewHolder.setProgress(progress, url);
                                    }
                                });
                            }

                            @Override
                            public void onFinish(String path) {
                                LogUtils.e("tag", "onFinish===" + path);

                                // The URL leaves the shared in-flight list before the rename. The
                                // final path is rebuilt from the URL the same way as above.
                                downloadingList.remove(url);
                                LogUtils.e("tag", "progress" + downloadingList.size());


                                File file = new File(path);
                                String substring = url.substring(url.lastIndexOf("/"));
                                String finalfile = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/transparentVideo" + substring;

                                file.renameTo(new File(finalfile));
                                UnitySceneActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!data.getMediaUrl().equals(url)) {
                                            for (int i = 0; i < list.size(); i++) {
                                                if (list.get(i).getMediaUrl().equals(url)) {
                                                    LogUtils.e("tag", "onFinish===" + i);
                                                    if (list != null && list.size() > 0) {
                                                        DataAnalysis data = list.get(i);
                                                        // list holds the same DataAnalysis objects as
                                                        // mTList, so marking one downloaded here is also
                                                        // visible through mTList. The final path is then
                                                        // passed to setTransparentVideo.
                                                        data.setDownloaded(true);
                                                        list.set(i, data);
                                                    }
                                                    break;
                                                }
                                            }
                                        } else {
                                            LogUtils.e("tag", "onFinish===" + position);
                                            if (list != null && list.size() > 0) {
                                                DataAnalysis data = list.get(position);
                                                data.setDownloaded(true);
                                                list.set(position, data);
                                            }
                                        }
                                        setTransparentVideo(data, finalfile);
                                    }
                                });


                            }

                            @Override
                            public void onFail(String errorInfo) {
                                LogUtils.e("tag", "onFail===" + errorInfo);
                                // On failure any file at the final path is removed, the holder
                                // shows the failure and a toast appears. The URL then leaves the
                                // in-flight list so a later tap can retry.
                                File file = new File(f.getPath());
                                if (file.exists())
                                    file.delete();

                                UnitySceneActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (!data.getMediaUrl().equals(url)) {
                                            for (int i = 0; i < list.size(); i++) {
                                                if (list.get(i).getMediaUrl().equals(url)) {
                                                    viewHolder.onFailProgress(url);
                                                    break;
                                                }
                                            }
                                        } else
                                            viewHolder.onFailProgress(url);
                                        Toast.makeText(UnitySceneActivity.this, getResources().getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
                                    }
                                });
                                downloadingList.remove(url);
                            }

                            @Override
                            public void onStart() {
                                LogUtils.e("tag", "onStart===");
                                // The URL joins the in-flight list when the download reports its
                                // start.
                                downloadingList.add(url);
                            }
                        });
                    } else if (f.exists() && !downloadingList.contains(url)) {
                        // For a file already on disk, a .zip is expected to have an extracted
                        // folder named after the path minus its extension;
                        // transparentVideo/model.zip looks in transparentVideo/model. The first
                        // .glb or .gltf file listed there is used. If none is found, or the URL is
                        // not a zip, the file itself is used.
                        boolean use = false;
                        if (url.endsWith(".zip")) {
                            String uPath = file;
                            File unDir = new File(uPath.substring(0, uPath.lastIndexOf(".")));
                            if (unDir.exists()) {
                                List<String> sfilelist = new ArrayList<>();
                                mainHelper.getAllFileName(unDir, sfilelist);
                                LogUtils.e("TAG", "sfilelength=" + sfilelist.size());
                                if (sfilelist.size() > 0) {
                                    for (int i = 0; i < sfilelist.size(); i++) {
                                        LogUtils.e("TAG", "filepath=" + sfilelist.get(i));
                                        if (sfilelist.get(i).endsWith(".glb") || sfilelist.get(i).endsWith(".gltf")) {
                                            setTransparentVideo(data, sfilelist.get(i));
                                            use = true;
                                            break;
                                        }
                                    }
                                }
                            }
                        }
                        if (!use) {
                            setTransparentVideo(data, file);
                        }
                    }
                }

            }
            // Re-enabled as soon as the download has been started or the item shown, not when a
            // download ends.
            v.setClickable(true);

        }
    }

    /**
     * Message 1011 reloads the current map's items every 10 s while isinEasyARMap is false; once
     * it is true, the chain stops. Messages 200 and 199 drain mStringList one entry per tick, 3 s
     * and 1 s apart. Each entry goes to testShowItem when both isArFirst and isinEasyARMap hold,
     * and to Edit otherwise. Returning false lets the Handler's own handleMessage run as well.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1011:
                if (!isinEasyARMap) {
                    Log.e("tagsamplemearitems","1011");
                    getARMapItems(currentMapType, true);
                    if (handler != null)
                        handler.sendEmptyMessageDelayed(1011, 10000);
                }
                break;
            case 200:
                // isLoading stays true while entries remain and drops to false when a tick finds
                // the list empty, which ends the chain. Example with two entries: the first is
                // sent at once, the second 3 s later, and the tick 3 s after that clears
                // isLoading.
                isLoading = false;
                if (mStringList.size() > 0) {
                    LogUtils.e("unity", "297255" + isArFirst + isinEasyARMap);
                    if (isArFirst && isinEasyARMap) {
                        UnityPlayer.UnitySendMessage("testShowItem", "setItem", mStringList.get(0));
                    } else
                        UnityPlayer.UnitySendMessage("Edit", "setItem", mStringList.get(0));
                    mStringList.remove(0);
                    isLoading = true;
                    if (handler != null)
                        handler.sendEmptyMessageDelayed(200, 3000);

                }
                break;
            case 199:
                LogUtils.e("timeunity", "199");
                isLoading = false;
                if (mStringList.size() > 0) {
                    isLoading = true;
                    if (isArFirst && isinEasyARMap) {
                        UnityPlayer.UnitySendMessage("testShowItem", "setItem", mStringList.get(0));
                    } else {
                        UnityPlayer.UnitySendMessage("Edit", "setItem", mStringList.get(0));
                    }
                    mStringList.remove(0);
                    if (handler != null)
                        handler.sendEmptyMessageDelayed(199, 1000);
                }


                break;
        }
        return false;
    }

    /**
     * Asks the server whether the current user has bought the story. Bought "0" opens a dialog
     * showing the item's price, whose confirm button calls buyStory. Bought "1" shows a toast,
     * displays the item and re-enables the view. Other values and network failures do nothing.
     */
    public void showifbuyModel(String storyId, int position, TransparentAdapter.ViewHolder viewHolder, ArrayList<DataAnalysis> list, View v) {
        RetrofitUtils.getAStory(mLogin.getInt("userId", 0), Integer.parseInt(storyId), 0, "Coveer", new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                if (response.isSuccessful()) {
                    try {
                        String string = response.body().string();
                        LogUtils.e(TAG, "storyDetailsanc" + string);
                        DataAnalysis dataAnalysis = DataAnalysis.objectFromData(string);
                        String bought = dataAnalysis.getBought();
                        if (bought.equals("0")) {
                            dialog2 = new MyDialog2.Builder(UnitySceneActivity.this)
                                    .setTitle(getString(R.string.buy_model))
                                    .setMessage(getString(R.string.buy_model_hint_1) + list.get(position).getCoveer().getPrice() + getString(R.string.buy_model_hint_2))
                                    .setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            buyStory(storyId);
                                        }
                                    })
                                    .setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    })
                                    .create();
                            dialog2.show();
                        } else if (bought.equals("1")) {
                            Toast.makeText(UnitySceneActivity.this, getString(R.string.buy_already), Toast.LENGTH_SHORT).show();
                            showItemModel(position, viewHolder, list);
                            v.setClickable(true);
                        }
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
     * Submits the purchase. Only a success value of "0" shows the failure toast; any other value
     * shows the success toast. The dialog is dismissed in both cases, while a failed request stays
     * silent. The item is not shown after buying; a further tap passes the bought check and shows
     * it.
     */
    public void buyStory(String storyId) {
        ArrayMap<String, RequestBody> map = new ArrayMap<>();
        map.put("userId", RequestBody.create(null, mLogin.getInt("userId", 0) + ""));
        map.put("storyId", RequestBody.create(null, storyId));
        RetrofitUtils.buyAStory(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String string = response.body().string();
                        LogUtils.e(TAG, "buyaStory" + string);
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            String success = jsonObject.optString("success");
                            if (success.equals("0")) {

                                Toast.makeText(UnitySceneActivity.this, getString(R.string.buy_fail), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(UnitySceneActivity.this, getString(R.string.buy_sucess), Toast.LENGTH_SHORT).show();

                            }

                            if (dialog2 != null) {
                                dialog2.dismiss();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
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
     * The argument is ignored; the same add-model hint is always shown, posted to the UI thread.
     */
    public void toast_unity(String arg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Toast.makeText(UnitySceneActivity.this, getString(R.string.add_model_hint), Toast.LENGTH_SHORT).show();

            }
        });

    }

    /**
     * Shows the item at position in a category list, so position must be valid for that list.
     * Scene items are sent as JSON through loadglb. Media items are downloaded once into the
     * transparentVideo folder or taken from disk, then passed to setTransparentVideo.
     */
    public void showItemModel(int position, TransparentAdapter.ViewHolder viewHolder, ArrayList<DataAnalysis> list) {

        //点击
        DataAnalysis data = list.get(position);
        if (isArFirst) {
            if (data.getCategory().getCategoryId().equals("0") && data.getType().equals("0") && data.getMediaType().equals("6")) {
                LogUtils.e("tag", "unitySTORYI" + data.getStoryId());

            } else if (data.getCategory().getCategoryId().equals("0") && data.getType().equals("30") && data.getMediaType().equals("6")) {
                LogUtils.e("tag", "cat7936");

                Gson gson = new Gson();
                String strjson = gson.toJson(data);
                if (((MyApplication) getApplication()).getStoryPrivate()) {

                    setTransparentVideo(data, data.getMediaUrl());

                } else {
                    if (isinEasyARMap || isArFirst) {
                        LogUtils.e("unity8114", "loadglb" + strjson);
                        judeUser(data);
                        UnityPlayer.UnitySendMessage("Canvas", "loadglb", strjson);
                        LogUtils.e("unity8117", "UnitySendMessage");
                        if (mTransparentItemsLayout != null) {
                            mIView.setVisibility(View.GONE);
                            UnityPlayer.UnitySendMessage("Canvas", "showfourAndTwoNoopen", "");
                        }
                        completeOrErrorT9 = false;
                    }

                }
            } else {
                String url = data.getMediaUrl();
                LogUtils.e("tag", "cat" + url);
                LogUtils.e("tag", data.getCategory().getCategoryId() + "cat7954" + data.getMediaType());
                String file;
                if (url.startsWith("http")) {
                    String fileName = url.substring(url.lastIndexOf("/"));
                    file = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/transparentVideo" + fileName;
                } else {
                    file = url;
                }

                File f = new File(file);
                // Same in-flight and existence checks as downloadGLB. While a download for this
                // URL is running, another tap on it does nothing.
                if (!downloadingList.contains(url) && (!f.exists())) {

                    RetrofitDownLoadUtils.download(url, file + ".tmp", new RetrofitDownLoadListener() {
                        @Override
                        public void onProgress(int progress) {
                            LogUtils.e("tagu", url + "progress===" + progress);
                            UnitySceneActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!data.getMediaUrl().equals(url)) {
                                        for (int i = 0; i < list.size(); i++) {
                                            if (list.get(i).getMediaUrl().equals(url)) {
                                                viewHolder.setProgress(progress, url);
                                                break;
                                            }
                                        }
                                    } else
                                        viewHolder.setProgress(progress, url);
                                }
                            });
                        }

                        @Override
                        public void onFinish(String path) {
                            LogUtils.e("tag", "onFinish===" + path);

                            downloadingList.remove(url);
                            LogUtils.e("tag", "progress" + downloadingList.size());


                            File file = new File(path);
                            String substring = url.substring(url.lastIndexOf("/"));
                            String finalfile = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/transparentVideo" + substring;

                            // The .tmp file is renamed onto the final path that the existence
                            // check above looks for.
                            file.renameTo(new File(finalfile));
                            UnitySceneActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!data.getMediaUrl().equals(url)) {
                                        for (int i = 0; i < list.size(); i++) {
                                            if (list.get(i).getMediaUrl().equals(url)) {
                                                LogUtils.e("tag", "onFinish===" + i);
                                                if (list != null && list.size() > 0) {
                                                    DataAnalysis data = list.get(i);
                                                    data.setDownloaded(true);
                                                    list.set(i, data);
                                                }
                                                break;
                                            }
                                        }
                                    } else {
                                        LogUtils.e("tag", "onFinish===" + position);
                                        if (list != null && list.size() > 0) {
                                            DataAnalysis data = list.get(position);
                                            data.setDownloaded(true);
                                            list.set(position, data);
                                        }
                                    }
                                    // The outer data, captured when the tap happened, is what
                                    // reaches setTransparentVideo, together with the final path.
                                    setTransparentVideo(data, finalfile);
                                }
                            });


                        }

                        @Override
                        public void onFail(String errorInfo) {
                            LogUtils.e("tag", "onFail===" + errorInfo);
                            File file = new File(f.getPath());
                            if (file.exists())
                                file.delete();

                            UnitySceneActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!data.getMediaUrl().equals(url)) {
                                        for (int i = 0; i < list.size(); i++) {
                                            if (list.get(i).getMediaUrl().equals(url)) {
                                                viewHolder.onFailProgress(url);
                                                break;
                                            }
                                        }
                                    } else
                                        viewHolder.onFailProgress(url);
                                    Toast.makeText(UnitySceneActivity.this, getResources().getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
                                }
                            });
                            downloadingList.remove(url);
                        }

                        @Override
                        public void onStart() {
                            LogUtils.e("tag", "onStart===");
                            downloadingList.add(url);
                        }
                    });
                } else if (f.exists() && !downloadingList.contains(url)) {
                    boolean use = false;
                    // Zip items prefer the first .glb or .gltf file found in the extracted folder
                    // beside the archive, and fall back to the archive path itself.
                    if (url.endsWith(".zip")) {
                        String uPath = file;
                        File unDir = new File(uPath.substring(0, uPath.lastIndexOf(".")));
                        if (unDir.exists()) {
                            List<String> sfilelist = new ArrayList<>();
                            mainHelper.getAllFileName(unDir, sfilelist);
                            LogUtils.e("TAG", "sfilelength=" + sfilelist.size());
                            if (sfilelist.size() > 0) {
                                for (int i = 0; i < sfilelist.size(); i++) {
                                    LogUtils.e("TAG", "filepath=" + sfilelist.get(i));
                                    if (sfilelist.get(i).endsWith(".glb") || sfilelist.get(i).endsWith(".gltf")) {
                                        setTransparentVideo(data, sfilelist.get(i));
                                        use = true;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                    if (!use) {
                        setTransparentVideo(data, file);
                    }
                }
            }

        }
    }
}
