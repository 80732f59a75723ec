/*
 * Shows AR maps in a vertical pager, one page per map, and loads them from the server in pages
 * through RetrofitUtils.getARmap. onCreateView sets up pull-to-refresh, the pager and a page
 * listener that asks for the next page when the user nears the end of the list. The response
 * callback adds new maps to mList, skipping IDs already present, copies the result to the
 * UnityScene statics, sends it to Unity, then notifies the adapter. mList is the same list
 * instance the adapter reads, so every change to it must be followed by notifyDataSetChanged. The
 * flags isRequesting and mRequestFinish control paging, and only the scroll path checks them;
 * refresh and tap always request page 1.
 */
package com.zenvatec.coveer.SquarePage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewpagerTest;

import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.UnitySceneActivity;
import com.zenvatec.coveer.easyunity.ArMaps;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.videoScroll.VerticalViewPager;
import com.unity3d.player.UnityPlayer;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 获取广场AR地图
 */
public class MapFragment extends Fragment {
    //使用PtrFrameLayout作为下拉刷新控件
    private PtrClassicFrameLayout mPullRefresh;
    /**
     * Vertical pager whose pages are SingleMapFragment instances created by MapViewPagerAdapter.
     */
    private VerticalViewPager mVideoViewPage;
    /**
     * Maps loaded so far, in the order they arrived. The adapter reads this same instance, and
     * UnityScene.armaps is pointed at it after each load.
     */
    private ArrayList<ArMaps.MapsBean> mList;
    private MapViewPagerAdapter mPagerAdapter;
    /**
     * True while a page request started by scrolling is in flight; both callbacks clear it.
     */
    private boolean isRequesting = false;
    /**
     * Set once a response holds fewer than pageSize maps; nothing here resets it, so a later
     * refresh does not restart paging.
     */
    private boolean mRequestFinish = false;
    /**
     * Preferences that supply longitude, latitude and userId for every map request.
     */
    private SharedPreferences mLogin;
    /**
     * Stays false between the start of a drag and idle if the pager never settles, which is how a
     * swipe past the last map is detected.
     */
    private boolean mIsScrolled = false;
    boolean isRunning = false;
    private final String TAG = "MapFragment";
    /**
     * Raw body of the last successful response.
     */
    private String mMAPString = "";

    //记录向上分页的页码
    int localPage = 1;
    /**
     * Sent as "pagesize". A response shorter than this marks the end, and the next page is
     * requested when fewer than pageSize / 2 = 5 maps remain after the selected one.
     */
    int pageSize = 10;//设置分页大小


    public MapFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e(TAG, "onCreateView");

        View view = inflater.inflate(R.layout.fragment_map, container, false);

        mVideoViewPage = view.findViewById(R.id.map_vp);
        mPullRefresh = view.findViewById(R.id.map_pcf);
        // The header is both the view and a UI handler, so it can draw the progress of the pull.
        PtrClassicDefaultHeader mPtrClassicHeader = new PtrClassicDefaultHeader(this.getContext());
        mPullRefresh.setHeaderView(mPtrClassicHeader);
        mPullRefresh.addPtrUIHandler(mPtrClassicHeader);
        // Horizontal finger movement does not start a pull.
        mPullRefresh.disableWhenHorizontalMove(true);
        //设置刷新回调
        mPullRefresh.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh asks for page 1 again; the results are merged, not replaced, so loaded
                // maps stay and localPage keeps its value.
                getARMap(1);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is allowed only on the first map and only when the adapter is
                // reporting a current fragment.
                if (mVideoViewPage.getCurrentItem() != 0||mVideoViewPage==null||mPagerAdapter==null||(SingleMapFragment )mPagerAdapter.getItem(mVideoViewPage.getCurrentItem())==null) {
                    return false;
                }
                // Otherwise the library's default test decides, based on whether the content can
                // still scroll up.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        mPullRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the refresh area while nothing is loaded retries the first page, for
                // example after the first request failed.
                if (mList.size() == 0) {
                    getARMap(1);
                }
            }
        });
        if (getActivity() != null)
            mLogin = getActivity().getSharedPreferences("CoveerUser", Context.MODE_PRIVATE);
        mList = new ArrayList<>();
        // The adapter uses the child fragment manager and shares the mList instance.
        mPagerAdapter = new MapViewPagerAdapter(getChildFragmentManager(), mList);
        mVideoViewPage.setAdapter(mPagerAdapter);
        mVideoViewPage.setOffscreenPageLimit(0);


        // Reflection sets private ViewpagerTest fields on this pager: the touch slop goes up to
        // 100, and the fling distance and minimum velocity go down to 8 and 2, so a short, slow
        // fling still turns the page. Any failure is caught and printed, and the pager keeps its
        // own values.
        try {
            Field mscroll = ViewpagerTest.class.getDeclaredField("mTouchSlop");
            mscroll.setAccessible(true);
            mscroll.setInt(mVideoViewPage, 100);

            Field mf = ViewpagerTest.class.getDeclaredField("mFlingDistance");
            mf.setAccessible(true);
            mf.set(mVideoViewPage, 8);
            Field mv = ViewpagerTest.class.getDeclaredField("mMinimumVelocity");
            mv.setAccessible(true);
            mv.set(mVideoViewPage, 2);


        } catch (Exception e) {

            e.printStackTrace();
        }

        mVideoViewPage.addOnPageChangeListener(new ViewpagerTest.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                LogUtils.e("timeline", "horifirst pageselect");
                if (getActivity() == null)
                    return;
                // 接近列表末尾时请求下一页
                if ((mList != null && (mList.size() - position) < (pageSize / 2)) && !mRequestFinish) {
                    if (!isRequesting) {
                        localPage++;
                        LogUtils.e("tagvideoScrollActivity", "请求页" + localPage);
                        isRequesting = true;
                        getARMap(localPage);
                    }
                } else if (mList != null && position == (mList.size() - 1) && mRequestFinish) {
                    Toast.makeText(MapFragment.this.getActivity(), getResources().getString(R.string.all_story), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                switch (state) {
                    // A drag (1) followed directly by idle (0), with no settling (2) in between,
                    // means the pager did not move.
                    case 0:
                        // 当前没有滑动
                        if (!mIsScrolled) {
                            // 未发生滑动且停在最后一页、数据已全部加载时弹出toast
                            if (mList != null && mVideoViewPage.getCurrentItem() == (mList.size() - 1)) {
                                if (mRequestFinish && getActivity() != null) {
                                    Toast.makeText(MapFragment.this.getActivity(), getResources().getString(R.string.all_story), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                        // Setting this after idle prevents a second toast on a later idle that no
                        // drag preceded.
                        mIsScrolled = true;
                        break;
                    case 1:
                        // 当前 ”开始拖动“
                        mIsScrolled = false;
                        break;
                    case 2:
                        //当前 ”滑向最终落点“ 的状态。
                        mIsScrolled = true;
                        break;
                }
            }

        });


        // First load when the view is created.
        getARMap(1);
        return view;
    }

    /**
     * Appends every map parsed from json without the duplicate-ID check or paging flags that
     * getARMap applies.
     */
    public void setList(String json) {
        List<ArMaps.MapsBean> maps = ArMaps.objectFromData(json).getMaps();
        mList.addAll(maps);
        mPagerAdapter.notifyDataSetChanged();
        android.util.Log.e(TAG, "getARMape" + json);
    }


    /**
     * Returns "" only before onCreateView, while mList is still null; after that it returns the ID
     * of the map at the current pager item.
     */
    public  String getMapSelectId(){
        if( mList!=null)
            return mList.get(mVideoViewPage.getCurrentItem()).getMap().getID();
        return "";
    }


    /**
     * Tells the Unity object "Canvas" to unload the sparse spatial map scene and open "testScene".
     * It then starts UnitySceneActivity with the current pager position as "mapPosition".
     */
    public void enterScene() {
        if (getActivity() != null) {
            UnityPlayer.UnitySendMessage("Canvas", "unload", "SpatialMap_SparseSpatialMap");
            UnityPlayer.UnitySendMessage("Canvas", "OpenScene", "testScene");
            Intent intent = new Intent(this.getActivity(), com.zenvatec.coveer.UnitySceneActivity.class);
            intent.putExtra("mapPosition", mVideoViewPage.getCurrentItem());
            getActivity().startActivity(intent);
        }
    }


    //在这里处理isVisibileToUser 为false的情况，并没有回调 ，要重写对应的方法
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

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.e("taghorizongtalFirstFragment", "onpause");
        pause();
    }

    public void pause() {
        if (mPagerAdapter != null) {
            Fragment f = mPagerAdapter.getItem(mVideoViewPage.getCurrentItem());
        }
    }

    @Override
    public void onStop() {
        LogUtils.e("MapFragment", "ONsTOP");
        super.onStop();
    }

    @Override
    public void onDestroy() {
        LogUtils.e("MapFragment", "ONsTOP");
        super.onDestroy();
    }



    @Override
    public void onResume() {
        LogUtils.e(TAG, "onResume ");
        super.onResume();
        resume();
    }

    public void resume() {
        LogUtils.e(TAG, "horifirst resume");

        LogUtils.e(TAG, "onResume 结束。");
    }

    /**
     * Sends location and userId from the preferences (both default to "0"), type 1, pagesize and
     * page as parts with no media type. It returns "" at once, and the result arrives later in the
     * callback.
     */
    public String getARMap(final int page) {
        LogUtils.e("tag", "requestGetARMAP" + page);
        ArrayMap<String, RequestBody> requestBodyMap = new ArrayMap();
        requestBodyMap.put("lng", RequestBody.create(null, mLogin.getString("longitude", "0")));
        requestBodyMap.put("lat", RequestBody.create(null, mLogin.getString("latitude", "0")));
        requestBodyMap.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        requestBodyMap.put("type", RequestBody.create(null, String.valueOf(1)));
        requestBodyMap.put("pagesize", RequestBody.create(null, String.valueOf(pageSize)));
        requestBodyMap.put("page", RequestBody.create(null, String.valueOf(page)));
        RetrofitUtils.getARmap(requestBodyMap, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Called first, so the pull header closes on every response, including HTTP
                // errors.
                MapFragment.this.mPullRefresh.refreshComplete();
                try {
                    if (response.isSuccessful()) {
                        mMAPString = response.body().string();

                        List<ArMaps.MapsBean> xptag = ArMaps.objectFromData(mMAPString).getMaps();
                        // Example: 7 maps with pageSize 10 sets mRequestFinish, so scrolling stops
                        // requesting pages.
                        if (xptag.size() < pageSize) {
                            mRequestFinish = true;
                        }
                        // Compares each new map with every loaded one by ID through
                        // Objects.equals, so two null IDs also count as duplicates.
                        boolean xm = false;
                        // 只添加列表中尚未存在的地图
                        for (int k = 0; k < xptag.size(); k++) {
                            ArMaps.MapsBean vs = xptag.get(k);
                            xm = false;
                            for (int j = 0; j < mList.size(); j++) {
                                if (Objects.equals(mList.get(j).getMap().getID(), vs.getMap().getID())) {
                                    xm = true;
                                    break;
                                }
                            }
                            if (xm == false) {
                                mList.add(vs);
                            }
                        }
                        // Unity gets the same list reference and a string built from
                        // mList.toString() inside a status-1 envelope. The string's form therefore
                        // depends on the elements' toString.
                        UnityScene.armaps=mList;
                        UnityScene.MAPString="{\"status\":1,\"maps\":"+mList.toString()+"}";
                        UnityPlayer.UnitySendMessage("getMap", "refreshPreviewView",  UnityScene.MAPString);

                        // Notify only after merging, so the pager's count matches mList.
                        mPagerAdapter.notifyDataSetChanged();
                        android.util.Log.e(TAG, "getARMape" + mList.size()+"---"+UnityScene.armaps.size());
                        android.util.Log.e(TAG, "getARMape" + mMAPString);
                        android.util.Log.e(TAG, "getARMape" + "{\"status\":1,\"maps\":"+mList.toString()+"}");

                    } else {
                        android.util.Log.e(TAG, "getARMape" + response.errorBody().string());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // Runs after a success, an HTTP error or a caught IOException while reading the
                // body.
                isRequesting = false;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                android.util.Log.e(TAG, "getARMapt" + t.toString());
                MapFragment.this.mPullRefresh.refreshComplete();
                // Rolls back only if this call was the newest scroll page, so the next scroll
                // retries the same page; localPage never drops below 1.
                if (page == localPage && localPage > 1) {
                    localPage--;
                }
                if (getActivity() != null) {
                    Toast.makeText(MapFragment.this.getActivity(), getResources().getString(R.string.connect_netfail), Toast.LENGTH_SHORT).show();
                    MapFragment.this.mPullRefresh.refreshComplete();
                }
                isRunning = false;
                isRequesting = false;
            }
        });
        return "";
    }
}
