/*
 * Serves a ready-made list of fragments to a ViewPager: getItem returns the fragment at the
 * position and getCount the list size, so the list must hold exactly one fragment per page. The
 * two-argument constructor leaves the context and data list null, and neither is read here.
 */
package com.zenvatec.coveer.videoScroll;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.zenvatec.coveer.friendme.moded.DataAnalysis;

import java.util.List;

public class VideoFragmentPagerAdapter extends FragmentStatePagerAdapter {

   
    private List<Fragment> mFragments;
    private List<DataAnalysis> mList;
    private Context mCotextefca;

   

    public VideoFragmentPagerAdapter(FragmentManager fm, List<Fragment> mFragments, Context context, List<DataAnalysis> mList) {
        super(fm);
        this.mFragments = mFragments;
        this.mCotextefca = context.getApplicationContext();
        this.mList = mList;
    }

    public VideoFragmentPagerAdapter(FragmentManager fm, List<Fragment> mFragments) {
        super(fm);
        this.mFragments = mFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }
    @Override
    public int getCount() {
        return mFragments.size();
    }



}
