/*
 * Gives the map pager one SingleMapFragment per map in a list shared with MapFragment, so getCount
 * follows that list's size. It overrides instantiateItem, destroyItem and finishUpdate to run its
 * own transaction: items are added, or detached and removed, in mCurTransaction, which
 * finishUpdate commits at once and clears. setPrimaryItem tracks the visible fragment and switches
 * visibility hints. getItem returns that tracked fragment whatever index it is given, and mViews
 * maps positions to live fragments.
 */
package com.zenvatec.coveer.SquarePage;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.zenvatec.coveer.easyunity.ArMaps;
import com.zenvatec.coveer.modetools.LogUtils;

import java.util.List;

public class MapViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * The same instance as MapFragment.mList.
     */
    private List<ArMaps.MapsBean> urlList;
    /**
     * Null until the pager first calls setPrimaryItem.
     */
    private Fragment mCurrentPrimaryItem = null;
    private SparseArray<SingleMapFragment> mViews = new SparseArray<>();
    private final String  TAG= "MapViewPagerAdapter";

    /**
     * Opened on demand by instantiateItem or destroyItem and committed in finishUpdate, so each
     * pager update uses one transaction.
     */
    private FragmentTransaction mCurTransaction;
    private FragmentManager fragmentManager;
    public MapViewPagerAdapter(@NonNull FragmentManager fm, List<ArMaps.MapsBean> list) {
        super(fm);
        this.fragmentManager = fm;
        this.urlList = list;
    }

    /**
     * Replaces the list only when nextlocation is 0; the other arguments are not used.
     */
    public void setUrlList(List<ArMaps.MapsBean> list, int lastXPostion, int nextlocation) {
        if (nextlocation == 0) {
            this.urlList = list;
        }
    }

    @Override
    public Fragment getItem(int i) {
        // 返回当前显示的fragment
        return mCurrentPrimaryItem;
    }

    @Override
    public int getCount() {

        return urlList.size();
    }

    /**
     * 为指定位置创建新的SingleMapFragment并加入事务
     * @param container
     * @param position
     * @return
     */
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Reuses the transaction if this update already opened one.
        if (mCurTransaction == null) {
            mCurTransaction = fragmentManager.beginTransaction();
        }
        // A new fragment every time; no existing fragment is looked up by tag.
        Fragment fragment = new SingleMapFragment();

        Bundle bundle = new Bundle();
        // Arguments are set only when the list has maps. Without them, SingleMapFragment logs
        // "null" and loads no image.
        if (urlList != null && urlList.size() > 0) {
            bundle.putString("imageurl", urlList.get(position).getMap().getStory().getCoverMidThumbUrl());
            bundle.putSerializable("map", urlList.get(position));
            fragment.setArguments(bundle);
        }

        //添加fragment到事务,根据容器id和位置创建唯一的tag
        mCurTransaction.add(container.getId(),fragment,makeFragmentName(container.getId(),position));
        // Stays hidden until setPrimaryItem marks it visible.
        fragment.setUserVisibleHint(false);

        mViews.put(position,(SingleMapFragment)fragment);
        LogUtils.e("MapViewPagerAdapter","instantiateItem"+"mViews.put"+"+"+position);
        return fragment;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        return super.getItemPosition(object);
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = fragmentManager.beginTransaction();
        }
        // Detach and remove go into the same transaction and take effect in finishUpdate.
        mCurTransaction.detach((Fragment) object);
        mCurTransaction.remove((Fragment)object);
        mViews.remove(position);
        LogUtils.e("MapViewPagerAdapter","destroyItem"+"mViews.remove"+"+"+position);
    }

    /**
     * 判断view是否属于该fragment
     *
     * @param view
     * @param o
     * @return fragment的view与传入的view相同时返回true
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return ((Fragment) o).getView() == view;
    }

    /**
     * Example: viewId 5 and index 2 give "android:5switcher:2".
     */
    private String makeFragmentName(int viewId, int index) {
        //根据viewPager的id和position算出来的item fragment的具体id（用于标记添加进fragmentManager中的唯一性）
        return "android:" + viewId + "switcher:" + index;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // 设置当前显示的fragment
        Fragment fragment = (Fragment) object;
        // When the page changes, the new fragment gets menu visibility and the visible hint, and
        // the old one loses both.
        if (fragment != mCurrentPrimaryItem) {
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(@NonNull ViewGroup container) {

        if (mCurTransaction != null) {
            // Commits now and allows state loss, so it does not throw after state is saved.
            // Clearing the field lets the next update open a new transaction.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }
}
