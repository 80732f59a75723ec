/*
 * Supplies one VideoPlayFragment per DataAnalysis item to a ViewPager and runs the fragment
 * transactions itself instead of through the parent's getItem path. instantiateItem builds a
 * fragment from the item's fields, adds it under a tag ending in its position and records it in
 * mViews, while destroyItem removes it. Both calls feed one shared transaction that finishUpdate
 * commits. notifyDataSetChanged refreshes the live fragments before the pager re-queries
 * getItemPosition, and setPrimaryItem marks only the current page visible.
 */
package com.zenvatec.coveer.videoScroll;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.modetools.LogUtils;

import java.util.List;

public class VerticalViewPagerAdapter extends FragmentStatePagerAdapter {

    private FragmentManager fragmentManager;
    private List<DataAnalysis> urlList;

    /**
     * Replaces the list only when end is 0; any other end keeps the old list, and from is not
     * read.
     */
    public void setUrlList(List<DataAnalysis> list, int from, int end) {
        if (end == 0) {
            urlList = list;
        }
    }

    /**
     * 当前的Fragment
     */
    private Fragment mCurrentPrimaryItem = null;
    private final String TAG = "VerticalViewPagerAdapterTAG";
    private String tagmark = "";
    /**
     * Live fragments keyed by adapter position: filled in instantiateItem, cleared in destroyItem,
     * and read by getItemPosition and notifyDataSetChanged.
     */
    private SparseArray<VideoPlayFragment> mViews = new SparseArray<VideoPlayFragment>();
    private boolean isInLive,fromAR,isMe;

    public VerticalViewPagerAdapter(FragmentManager fm, List<DataAnalysis> mFragments, String tagmark) {
        super(fm);
        this.fragmentManager = fm;
        this.urlList = mFragments;
        this.tagmark = tagmark;

    }

    public void setARandLive(boolean fromAR,boolean IsInLive,boolean isMe) {
        this.isInLive = IsInLive;
        this.fromAR = fromAR;
        this.isMe = isMe;
    }

    /**
     * Opened lazily by instantiateItem or destroyItem and committed once in finishUpdate, so a
     * batch of adds and removals lands together.
     */
    private FragmentTransaction mCurTransaction = null;

    @Override
    public Fragment getItem(int position) {
        // Returns the current primary fragment whatever the position; the overridden
        // instantiateItem does not call this.
        return mCurrentPrimaryItem;
    }

    @Override
    public int getCount() {
        return urlList.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = fragmentManager.beginTransaction();
        }
        LogUtils.e("tag","79mStaglist"+urlList.size());
        VideoPlayFragment fragment = new VideoPlayFragment();

        
        Bundle args = new Bundle();
        // A null or empty list leaves the fragment without arguments, while a position past the
        // end still attaches an empty Bundle: with 3 items, position 3 gets no keys.
        if (urlList != null && urlList.size() > 0) {
            if (position < urlList.size()) {
                DataAnalysis mStag = urlList.get(position);
                args.putString("type", "video");
                args.putBoolean("FromAR", fromAR);
                args.putBoolean("IsiLnLiVE", isInLive);
                args.putBoolean("isMe", isMe);
                args.putString("storyType", mStag.getType());
                args.putString("url", mStag.getMediaUrl());
                args.putString("storyId", mStag.getStoryId());
                args.putString("mark", tagmark);
                args.putString("userId", mStag.getUser().getUserId());
                args.putString("nickName", mStag.getUser().getNickname());
                args.putString("avatarUrl", mStag.getUser().getAvatarUrl());
                args.putString("storyTitle", mStag.getTitle());
                args.putString("commentCount", mStag.getCommentCount());
                args.putString("likeCount", mStag.getLikeCount());
                args.putString("sharedCount", mStag.getSharedCount());
                args.putString("isLike", mStag.getIsLiked());
                args.putString("friendDetail", mStag.getFriendStatus());
                args.putString("videoWidth", mStag.getCoverMidThumbWidth());
                args.putString("videoHieght", mStag.getCoverMidThumbHeight());
                args.putString("mediaUrl", mStag.getCoverMidThumbUrl());
                LogUtils.e("tag","129mStaglist"+ mStag.getMediaUrl());
            }
            fragment.setArguments(args);
        }

        // The tag ends in the position after the last colon. With container id 7 and position 2 it
        // is "android:7switcher:2", which getItemPosition and notifyDataSetChanged parse back to
        // 2.
        mCurTransaction.add(container.getId(), fragment,
                makeFragmentName(container.getId(), position));

        // The fragment is only made visible later through setPrimaryItem().
        fragment.setUserVisibleHint(false);
        // Replaces any earlier fragment stored at the same position.
        mViews.put(position, fragment);
        LogUtils.e(TAG,"instantiateItem" + "mViews.put+" + position);
        return fragment;

    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // -1 means destroyItem has already dropped this fragment from mViews.
        int index = mViews != null ? mViews.indexOfValue((VideoPlayFragment) object) : -1;
        String tag = ((Fragment) object).getTag();
        String keySuffix = tag.substring(tag.lastIndexOf(":") + 1);
        try {
            int position = Integer.parseInt(keySuffix);
            LogUtils.e(TAG,"getItemPosition" + "+" + index + "==" + position + "=?>" + ((Fragment) object).getTag() + "--->" + mViews.size());
            // A tracked fragment keeps the position in its tag; an untracked one returns
            // POSITION_NONE so the pager destroys it, and an unparsable tag falls back to the
            // parent's answer.
            return index == -1 ? POSITION_NONE : position;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return super.getItemPosition(object);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        int key;
        int count = mViews.size();
        for (int i = 0; i < count; i++) {
            VideoPlayFragment fragment = mViews.valueAt(i);
            if (fragment != null) {
                String tag = (fragment).getTag();
                String ks = tag.substring(tag.lastIndexOf(":") + 1);
                try {
                    key = Integer.parseInt(ks);
                    // Positions outside the current list are skipped, so after the list shrinks
                    // those fragments are not refreshed.
                    if (key>=0 &&key< urlList.size()){
                        fragment.updateUI(urlList.get(key).getStoryId());
                    }

                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        // Called last, so fragments already hold their new story ids when the pager asks
        // getItemPosition.
        super.notifyDataSetChanged();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = fragmentManager.beginTransaction();
        }
        mCurTransaction.detach((Fragment) object);
        // Both steps go into the pending transaction and take effect in finishUpdate.
        mCurTransaction.remove((Fragment) object);
        mViews.remove(position);
        LogUtils.e(TAG,"destroyItem" + "mViews.remove+" + position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // A page's view belongs to a fragment only when it is that fragment's root view.
        return ((Fragment) object).getView() == view;
    }


    private String makeFragmentName(int viewId, int position) {
        return "android:" + viewId + "switcher:" + position;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = ((Fragment) object);
        // Hints change only when the primary page changes. The new fragment becomes visible and
        // the old one hidden, and the new one is what getItem returns.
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
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Commits synchronously and tolerates saved state, so pages can change after state
            // saving at the cost of losing that state. Clearing the field lets the next add or
            // remove start a fresh transaction.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }
}
