/*
 * Feeds a ViewPager from a list of fragments and a parallel list of tab titles, and can inflate a
 * custom tab view that shows one title; index i in both lists describes the same page.
 */
package com.zenvatec.coveer.friendme.datadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.zenvatec.coveer.R;

import java.util.List;

public class FirstpagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;
    private List<String> mTitles;
    private Context mContext;

    public FirstpagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> strings, Context context) {
        super(fm);
        mFragments = fragmentList;
        mTitles = strings;
        mContext = context.getApplicationContext();
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes only from the fragment list, so the title list needs at least as
        // many entries, or getPageTitle and getTabView throw for the extra positions.
        return mFragments.size();
    }

    /**
     * TabLayout 通过这个方法得到对应位置的标题，用来显示到上面的 topbar
     */
    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    /**
     * 创建显示对应标题的自定义标签视图
     */
    public View getTabView(int position) {
        // With a null root, the inflater ignores the layout_ attributes on the tab layout's root
        // view.
        View viewnew = LayoutInflater.from(mContext).inflate(R.layout.custom_tablayout, null);
        TextView textView = viewnew.findViewById(R.id.tv_tab_title_1);
        textView.setText(mTitles.get(position));
        return viewnew;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as no longer present makes the pager drop and re-add all pages on
        // notifyDataSetChanged instead of keeping them in place.
        return POSITION_NONE;

    }
}
