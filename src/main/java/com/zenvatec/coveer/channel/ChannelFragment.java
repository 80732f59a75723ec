/*
 * Shows a tab bar and a ViewPager of IdWantFragment pages: a hot-topic page first, then one page
 * per category. onCreateView seeds the hot-topic page from locally stored channels whose menu is
 * "1" so it has content at once, then calls refreshCatrgory. When the server answers,
 * refreshCatrgory removes every child fragment, rebuilds the pages from the reply and replaces the
 * stored menu "1" rows with up to ten recommended channels. mFragments, mTitles and update hold
 * one entry per page, indexed by pager position, and IdWantFragment reads update and mChannelVp
 * directly. onCreateView must run first, as it sets mLogin and the lists that the other methods
 * use.
 */
package com.zenvatec.coveer.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.friendme.datadapter.FirstpagerAdapter;
import com.zenvatec.coveer.topic.CategoryManageAnalysis;
import com.zenvatec.coveer.topic.RecommandChannel;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChannelFragment extends Fragment {
    /**
     * Read by the child pages in this package to learn which pager position is current.
     */
    protected ViewPager mChannelVp;
    private List<Fragment> mFragments;
    private List<String> mTitles;
    private TabLayout mChannelTab;
    private FirstpagerAdapter mAdapter;
    /**
     * One flag per page, in pager position order. This class only adds false entries.
     * IdWantFragment reads the flag at its position when it becomes visible and sets it back to
     * false.
     */
    public List<Boolean> update = new ArrayList<>();
    private SharedPreferences mLogin;
    /**
     * User id seen at the last load, compared with the stored one when the fragment is shown again
     * so that a change of user reloads the tabs.
     */
    private int mUserId;

    public ChannelFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {

            Log.e("tag", mUserId + "--->" + mLogin.getInt("userId", 0));
            //不是同一个用户
            if (mUserId != mLogin.getInt("userId", 0)) {
                refreshCatrgory();
            } else {
                // For the same user the tabs are only reloaded while there are three pages or
                // fewer, for example just the hot-topic page left by a failed request. A null list
                // means onCreateView has not run yet, so nothing can be rebuilt.
                if (mFragments == null || mFragments.size() > 3) {
                    return;
                } else {
                    refreshCatrgory();
                }
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_channel, container, false);
        mChannelVp = ((ViewPager) view.findViewById(R.id.channel_vp));
        mChannelTab = ((TabLayout) view.findViewById(R.id.channel_tab));

        mFragments = new ArrayList<Fragment>();
        mTitles = new ArrayList<String>();

        // The same preferences file is read by IdWantFragment and ChannelItemAdapter; userId
        // defaults to 0 when nobody is stored.
        mLogin = getActivity().getSharedPreferences("CoveerUser", Context.MODE_PRIVATE);
        mUserId = mLogin.getInt("userId", 0);


        // Rows saved by the last successful refreshCatrgory; the cast lets the list go into the
        // Bundle under "data", which makes the child page show it without a request.
        List<RecommandChannel> savedChannels = DataSupport.where("menu=?", "1").find(RecommandChannel.class);
        IdWantFragment savedIdWantFragment = new IdWantFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("data", (Serializable) savedChannels);
        Log.e("tag", "推荐" + savedChannels.size());
        savedIdWantFragment.setArguments(bundle);
        mFragments.add(savedIdWantFragment);
        mTitles.add(getActivity().getString(R.string.hot_topic));
        // Keeps update the same length as mFragments, so position lookups from child pages stay in
        // range.
        update.add(false);
        mAdapter = new FirstpagerAdapter(getChildFragmentManager(), mFragments, mTitles,
                getActivity());
        mChannelVp.setAdapter(mAdapter);
        mChannelTab.setupWithViewPager(mChannelVp);
        // Starts the server reload at once; until it answers, only the stored hot-topic page is
        // shown.
        refreshCatrgory();
        mChannelVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
                // Keeps every page alive once scrolling starts, so their loaded lists survive
                // swipes; with 8 titles the limit becomes 8.
                mChannelVp.setOffscreenPageLimit(mTitles.size());
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }

        });


        mChannelTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                mChannelVp.setCurrentItem(pos);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        return view;
    }

    /**
     * Called from a child page's pull-to-refresh. It only reloads while at most one title exists,
     * that is, when the category pages never arrived.
     */
    public void refresh() {
        if (mTitles.size() <= 1) {
            refreshCatrgory();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void refreshCatrgory() {
        // Recorded before the request so onHiddenChanged compares against the user this load was
        // made for.
        mUserId = mLogin.getInt("userId", 0);

        // The user id, "1" and the activity's language go into the request; the activity has to be
        // a BaseActivity for the cast to work.
        RetrofitUtils.getMainTopic(String.valueOf(mLogin.getInt("userId", 0)), "1",
                ((BaseActivity) getActivity()).getlanguage(),
                new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            // A reply that comes after the fragment has left its activity is
                            // dropped, as there is no child fragment manager to rebuild the pages.
                            if (response.isSuccessful() && getActivity() != null) {
                                Log.e("channelFragment", "refresh");
                                // All three lists are cleared together so they stay index-aligned
                                // while they are rebuilt.
                                mFragments.clear();
                                mTitles.clear();
                                update.clear();
                                // Removes every old child fragment with commitNow, so the removal
                                // is finished before the adapter is notified. Allowing state loss
                                // lets this run even after the activity has saved its state.
                                if (mChannelVp.getAdapter() != null) {
                                    FragmentManager fragmentManager = getChildFragmentManager();
                                    FragmentTransaction transaction = fragmentManager.beginTransaction();
                                    List<Fragment> fragments = fragmentManager.getFragments();
                                    if (fragments != null && fragments.size() > 0) {
                                        for (int i = 0; i < fragments.size(); i++) {
                                            Fragment value = fragments.get(i);
                                            transaction.remove(value);
                                        }
                                    }
                                    transaction.commitNowAllowingStateLoss();
                                }

                                // The body is read once as a string; an IOException here is caught
                                // below, leaving the lists already cleared.
                                CategoryManageAnalysis categoryManageAnalysis = CategoryManageAnalysis.objectFromData
                                        (response.body().string());
                                List<RecommandChannel> recommend = categoryManageAnalysis.getRecommend();
                                List<RecommandChannel> subscribe = categoryManageAnalysis.getSubscribe();
                                List<RecommandChannel> categories = categoryManageAnalysis.getCategories();
                                List<RecommandChannel> mine = categoryManageAnalysis.getMine();
                                Log.e("tag", recommend.size() + "-->" + subscribe.size() + "--->" + mine.size());
                                IdWantFragment savedIdWantFragment = new IdWantFragment();
                                Bundle bundle = new Bundle();
                                // Only the first page gets a ready list; the category pages get
                                // just an "id", which makes IdWantFragment fetch its items itself.
                                bundle.putSerializable("data", (Serializable) recommend);
                                Log.e("tag", recommend.size() + "recommend1.size");
                                savedIdWantFragment.setArguments(bundle);
                                mFragments.add(savedIdWantFragment);
                                mTitles.add(getResources().getString(R.string.hot_topic));
                                update.add(false);
                                for (RecommandChannel recommandChannel : categories) {
                                    String title = recommandChannel.getTitle();
                                    IdWantFragment idWantFragment = new IdWantFragment();
                                    Bundle bundle1 = new Bundle();
                                    bundle1.putString("id", recommandChannel.getCategoryId());
                                    idWantFragment.setArguments(bundle1);
                                    mFragments.add(idWantFragment);
                                    mTitles.add(title);
                                    update.add(false);
                                }
                                // Scrollable mode, as the number of category tabs can be more than
                                // fit across the screen.
                                mChannelTab.setTabMode(TabLayout.MODE_SCROLLABLE);
                                Log.e("tag2", mFragments.size() + " 000 " + mTitles.size());
                                Log.e("tag", isHidden() + "hide");
                                try {
                                    // The adapter is notified even while this fragment is hidden,
                                    // as onHiddenChanged does not reload once there are more than
                                    // three tabs.
                                    mAdapter.notifyDataSetChanged();
                                } catch (NullPointerException e) {
                                    Log.e("tag", "nullPointer");
                                }
                                Log.e("tag", mFragments.size() + " 000 " + mTitles.size());
                                // 清空数据表recomand的数据并添加新得的数据
                                List<RecommandChannel> savedChannels = DataSupport.where("menu=?",
                                        "1").find(RecommandChannel.class);
                                // Old menu "1" rows are deleted before the new ones are saved, so
                                // the next onCreateView never sees a mix of the two.
                                if (savedChannels.size() > 0) {
                                    String[] args = new String[]{"menu=?", "1"};
                                    DataSupport.deleteAll(RecommandChannel.class, args);
                                }
                                // At most ten channels are cached; 25 recommendations store 10, 4
                                // store all 4.
                                int size = recommend.size() < 10 ? recommend.size() : 10;
                                for (int i = 0; i < size; i++) {
                                    RecommandChannel recommandChannel = recommend.get(i);
                                    // Tagging each row with menu "1" is what lets the query in
                                    // onCreateView find it again.
                                    recommandChannel.setMenu("1");
                                    recommandChannel.save();
                                }

                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // On failure the pages already shown are left as they are.
                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                    }
                });

    }
}
