/*
 * One page of the channel pager: a three-column grid of channels with pull-to-refresh and
 * load-more. Its arguments choose the mode: a "data" list is shown as it is, while an "id" makes
 * refreshCatrgory fetch pages of pageSize items from the server, replacing the list on mode 0 or
 * appending on mode 1. Subscription states are copied from MyApplication.getSaveChannel when the
 * parent's update flag for this position is set on becoming visible, or when the "changeChannel"
 * preference is set on resume. Tapping a cell opens ChannelDetailsActivity for that channel.
 */
package com.zenvatec.coveer.channel;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.modetools.MyApplication;
import com.zenvatec.coveer.topic.ChannelFirstAnalysis;
import com.zenvatec.coveer.topic.RecommandChannel;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class IdWantFragment extends Fragment implements View.OnClickListener {
    private RecyclerView mChannelView;
    private List<RecommandChannel> mData = new ArrayList<>();
    private ChannelItemAdapter mAdapter;
    private PtrFrameLayout mRefreshAll;
    private Bundle mArguments;
    private int mWidth;//屏幕宽度
    private GridLayoutManager mLayout;
    private int cat;// 1：表示推荐，2：其它
    /**
     * Stays null on a page given a "data" list, which makes pull-to-refresh finish without a
     * request.
     */
    private String mCategoryId;
    private TextView mPlaceHolder;
    private SharedPreferences mLogin;
    private int mUserId;
    private final String TAG = "IdWantFragment";
    /**
     * 21 items fill seven rows of the three-column grid.
     */
    private int pageSize = 21;
    /**
     * hPage is the last page requested by load-more; pull-to-refresh always asks for page 1 and
     * resets it to 1.
     */
    private int hPage = 1;
    /**
     * Stays -1 until the page is first made visible, which keeps load-more off until then.
     */
    private int mPage = -1;//当前fragment所处的viewpager的位置
    /**
     * True while a request is in flight, so load-more does not send a second one.
     */
    private boolean isLoad;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mLogin = getActivity().getSharedPreferences("CoveerUser", Context.MODE_PRIVATE);
        mUserId = mLogin.getInt("userId", 0);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_id_want, container, false);
        mChannelView = ((RecyclerView) view.findViewById(R.id.lv_channel));
        mRefreshAll = ((PtrFrameLayout) view.findViewById(R.id.channel_ptr_frame));

        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
        mRefreshAll.setHeaderView(header);
        mRefreshAll.addPtrUIHandler(header);
        mRefreshAll.disableWhenHorizontalMove(true);
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        // Width in pixels, passed to the adapter for sizing the icons.
        mWidth = display.getWidth();
        mArguments = getArguments();
        // 每行显示三列
        mLayout = new GridLayoutManager(getActivity(), 3, GridLayoutManager.VERTICAL, false);
        mChannelView.setLayoutManager(mLayout);
        mAdapter = new ChannelItemAdapter(getActivity(), mData, this, mWidth);
        mChannelView.setAdapter(mAdapter);

        // A "data" list takes priority; only when it is missing is the "id" used to load page 1 in
        // replace mode.
        if (mArguments != null) {
            List<RecommandChannel> serializable = (List<RecommandChannel>) mArguments.getSerializable
                    ("data");
            Log.e("tag", mArguments.getSerializable("data") + "sizeDATA");
            if (serializable != null) {
                Log.e("tag", "mData是否为空===>" + (mData != null));
                if (mData != null) {
                    mData.clear();
                    mData.addAll(serializable);
                    Log.e("tag", serializable.size() + "size");
                }
                cat = 1;
                mAdapter.notifyDataSetChanged();
            } else {
                String id = mArguments.getString("id");
                refreshCatrgory(id, 1, 0);
                mCategoryId = id;
                cat = 2;
            }
        }
        setListener();
        return view;
    }


    /**
     * 话题关注状态改变后，同步列表中的订阅状态
     */
    @Override
    public void onResume() {
        super.onResume();
        // Only the visible page acts, and it clears the flag first, so one change is applied once.
        if (getUserVisibleHint() && mLogin.getBoolean("changeChannel", false)) {
            mLogin.edit().putBoolean("changeChannel", false).apply();
            // Assumes the parent is a ChannelFragment and uses its current pager position as this
            // page's position.
            ChannelFragment parentFragment = (ChannelFragment) getParentFragment();
            int currentItem = parentFragment.mChannelVp.getCurrentItem();
            List<RecommandChannel> list = mData;
            List<RecommandChannel> saveChannel = MyApplication.getSaveChannel();
            int matchCount = 0;
            for (RecommandChannel recommandChannel : list) {
                String id = recommandChannel.getCategoryId();
                for (RecommandChannel channel : saveChannel) {
                    // Matched by category id and stopped at the first hit; the count only decides
                    // whether the grid needs redrawing.
                    if (id.equals(channel.getCategoryId())) {
                        recommandChannel.setIsSubscribed(channel.getIsSubscribed());
                        matchCount++;
                        break;
                    }
                }
            }
            if (matchCount > 0) {
                mAdapter.notifyDataSetChanged();
            }
            parentFragment.update.set(currentItem, false);
        }
    }

    /*
     * 设置下拉刷新的回调函数
     */
    public void setListener() {
        mRefreshAll.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // A pull starts a refresh only when the grid is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Pull-to-refresh always reloads page 1 in replace mode and resets the load-more
                // counter to 1.
                if (mCategoryId != null) {
                    hPage = 1;
                    refreshCatrgory(mCategoryId, 1, 0);
                } else {
                    mRefreshAll.refreshComplete();
                }
                // The parent is also asked to reload, which it does only while its category tabs
                // are missing.
                if (getParentFragment() != null) {
                    ((ChannelFragment) getParentFragment()).refresh();
                }
            }
        });
        mChannelView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                //只有位置大于2的话题页才进行上拉加载
                if (mPage > 2) {
                    int lastVisibleItemPosition = mLayout.findLastVisibleItemPosition();
                    // Loads the next page when scrolling stops, the list holds at least one full
                    // page, no request is running, the last visible cell is within the last three,
                    // and hPage is no more than two pages ahead of the data. Example: 42 items
                    // with hPage 2 gives 2 - 2 = 0, so page 3 is requested; with hPage 5 the gap
                    // is 3 and loading stops.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && mData.size() >= pageSize &&
                            !isLoad && (hPage - mData.size() / pageSize <= 2) &&
                            lastVisibleItemPosition >= (mLayout.getItemCount() - 3)) {
                        // Raised before the request; a failed request lowers it again.
                        hPage++;
                        refreshCatrgory(mCategoryId, hPage, 1);
                    }
                }

            }
        });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            try {
                ChannelFragment parentFragment = (ChannelFragment) getParentFragment();
                // The page takes the parent's current item as its own position. A
                // NullPointerException, for example when there is no parent or pager yet, is
                // caught below and logged.
                int currentItem = parentFragment.mChannelVp.getCurrentItem();
                mPage = currentItem;
                Boolean aBoolean = parentFragment.update.get(currentItem);
                Log.e("tag", "currentItem" + currentItem + "--->" + aBoolean);
                if (aBoolean) {
                    List<RecommandChannel> list = mData;
                    List<RecommandChannel> saveChannel = MyApplication.getSaveChannel();
                    int matchCount = 0;
                    for (RecommandChannel recommandChannel : list) {
                        String id = recommandChannel.getCategoryId();
                        for (RecommandChannel channel : saveChannel) {
                            if (id.equals(channel.getCategoryId())) {
                                recommandChannel.setIsSubscribed(channel.getIsSubscribed());
                                matchCount++;
                                break;
                            }
                        }
                    }
                    if (matchCount > 0) {
                        mAdapter.notifyDataSetChanged();
                    }
                    parentFragment.update.set(currentItem, false);
                }
            } catch (NullPointerException e) {
                Log.e("tagIdWantFragment", "null");
            }
        }

    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    public void refreshCatrgory(String categoryId, int page, final int mode) {
        // Set before sending. It is cleared on failure and on an error reply, and on a successful
        // response only while the fragment still has an activity.
        isLoad = true;
        // The user id is read again from preferences for each request, so a change of user shows
        // up on the next load; an activity must be attached.
        mUserId = getActivity().getSharedPreferences("CoveerUser", Context.MODE_PRIVATE).getInt("userId", 0);
        Log.e("tag", page + "--->" + hPage);
        RetrofitUtils.getTopicItem(page, pageSize, String
                        .valueOf(mUserId), categoryId, ((BaseActivity) getActivity()).getlanguage(),
                new Callback<ChannelFirstAnalysis>() {
                    @Override
                    public void onResponse(Call<ChannelFirstAnalysis> call,
                                           Response<ChannelFirstAnalysis> response) {
                        if (response.isSuccessful()) {
                            if (getActivity() != null) {
                                if (mRefreshAll != null) {
                                    mRefreshAll.refreshComplete();
                                }
                                List<RecommandChannel> categories = response.body().getCategories();
                                // Mode 0 replaces the list and mode 1 appends to it; a null
                                // category list from the server adds nothing.
                                if (mode == 0 && mData != null) {
                                    mData.clear();
                                }
                                if (categories != null) {
                                    mData.addAll(categories);
                                }
                                mAdapter.notifyDataSetChanged();
                                isLoad = false;
                            }
                        } else {
                            isLoad = false;
                            // Steps back only if no later load-more has raised hPage since; a
                            // failed page 3 returns hPage to 2, so the next scroll asks for page 3
                            // again.
                            if (mode == 1 && hPage == page) {
                                hPage--;
                            }
                            if (mRefreshAll != null) {
                                mRefreshAll.refreshComplete();
                            }
                        }

                    }

                    @Override
                    public void onFailure(Call<ChannelFirstAnalysis> call, Throwable t) {
                        isLoad = false;
                        if (mode == 1 && hPage == page) {
                            hPage--;
                        }
                        if (mRefreshAll != null) {
                            mRefreshAll.refreshComplete();
                        }
                    }
                });
    }

    /**
     * 点击item监听
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.channel_item_one:
                Bundle tag = (Bundle) v.getTag();
                // The position comes from the Bundle tag set in
                // ChannelItemAdapter.onBindViewHolder.
                int position = tag.getInt("position");
                if (mData != null) {
                    String categoryId = mData.get(position).getCategoryId();
                    Intent intent1 = new Intent(getActivity(), ChannelDetailsActivity.class);
                    intent1.putExtra("showway", 1);
                    // The category id is sent as an int under "catId", together with "showway" 1.
                    intent1.putExtra("catId", Integer.parseInt(categoryId));
                    intent1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent1);
                }
                break;
        }
    }
}
