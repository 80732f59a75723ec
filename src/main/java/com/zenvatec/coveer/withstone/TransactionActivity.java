/*
 * Shows three record pages (transaction, money-note and withdraw-note fragments) under a tab bar,
 * and offers a withdraw entry through a popup only when the stored "Money_Withdraw_Auto" flag is
 * true. onCreate builds the pages, links the TabLayout to the ViewPager, and moves a red underline
 * between the tabs' custom views as the selection changes. Picking the popup's item starts
 * WithdrawPageActivity with request code GOTO_WITHDRAW, and when that activity returns all three
 * pages are told to refresh. Both the back icon and the system back key report RESULT_OK to the
 * caller.
 */
package com.zenvatec.coveer.withstone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.friendme.datadapter.FirstpagerAdapter;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

public class TransactionActivity extends BaseActivity implements View.OnClickListener{
    private ViewPager mPager;
    private FirstpagerAdapter mAdapter;
    private PopupWindow morePopup;
    /**
     * Request code for WithdrawPageActivity; onActivityResult matches on it to know the withdraw
     * page has closed.
     */
    private static final int GOTO_WITHDRAW = 0x49;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_transaction);
        // The flag defaults to false, so without a stored value the "more" icon is hidden and the
        // withdraw popup cannot be opened.
        SharedPreferences preferences = getSharedPreferences("CoveerUser",MODE_PRIVATE);
       boolean withdrawAuto = preferences.getBoolean("Money_Withdraw_Auto",false);

        ImageView mBack = findViewById(R.id.tv_back_transaction);
        ImageView morePage = findViewById(R.id.tv_back_more);
        if (withdrawAuto){
            morePage.setVisibility(View.VISIBLE);
        }else {
            morePage.setVisibility(View.GONE);
        }

        // One popup instance is kept for the activity's life; its content view is inflated afresh
        // each time the "more" icon is tapped.
        morePopup = new PopupWindow();
        morePopup.setHeight(ViewGroup.LayoutParams.  WRAP_CONTENT);
        morePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable lets a tap outside the popup, or the back key, close it
        // instead of passing through to the pages.
        morePopup.setFocusable(true);
        morePopup.setOutsideTouchable(true);

        if (mBack!=null){
            mBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports RESULT_OK before closing, the same result onBackPressed gives, so
                    // the caller sees OK however the user leaves.
                    setResult(RESULT_OK);
                    finish();
                }
            });
        }

        morePage.setOnClickListener(this);

        TabLayout tabLayout = findViewById(R.id.transac_tablayout);
        mPager = findViewById(R.id.transac_viewPager);
        List<Fragment> Pagerlist = new ArrayList<>();
        List<String> titlelist = new ArrayList<>();
        TransactionFragment f1 = new TransactionFragment();
        MoneyNotesFragment f2 = new MoneyNotesFragment();
        WithdrawNotesFragment f3 = new WithdrawNotesFragment();
        Pagerlist.add(f1);
        Pagerlist.add(f2);
        Pagerlist.add(f3);

        titlelist.add(getResources().getString(R.string.transaction_record));
        titlelist.add(getResources().getString(R.string.money_note_tablayout));
        titlelist.add(getResources().getString(R.string.withdraw_note_tablayout));
        mAdapter  = new FirstpagerAdapter(getSupportFragmentManager(), Pagerlist, titlelist, this);
        mPager.setAdapter(mAdapter);
        tabLayout.setupWithViewPager(mPager);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
        // With three pages, a limit of 3 keeps every page's fragment alive however far the user
        // swipes, so none is torn down and rebuilt.
        mPager.setOffscreenPageLimit(3);

        // Gives each tab the adapter's custom view in red text; only tab 0 starts with its
        // underline shown, matching the pager's first page.
        for (int i = 0;i<tabLayout.getTabCount();i++){
            View view = mAdapter.getTabView(i);
            if (i == 0){
                view.findViewById(R.id.line_red_select).setVisibility(View.VISIBLE);
            }
            TextView textView = view.findViewById(R.id.tv_tab_title_1);
            textView.setTextColor(Color.rgb(239,25,23));
            tabLayout.getTabAt(i).setCustomView(view);
        }

        // Keeps the underline in step with the selection; INVISIBLE rather than GONE keeps the
        // line's space so the tab text does not shift.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                mPager.setCurrentItem(position);
                View selectView = tab.getCustomView();
                if (selectView != null) {
                    selectView.findViewById(R.id.line_red_select).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View selectView = tab.getCustomView();
                if (selectView != null) {
                    selectView.findViewById(R.id.line_red_select).setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code is checked, so the pages refresh whatever result code the withdraw
        // page returns, including a cancel.
        if (requestCode==GOTO_WITHDRAW){
            // The casts assume positions 0, 1 and 2 hold the fragments in the order they were
            // added to Pagerlist in onCreate.
            TransactionFragment f1 =(TransactionFragment)mAdapter.getItem(0);
            f1.refresh();
            MoneyNotesFragment f2 = (MoneyNotesFragment)mAdapter.getItem(1);
            f2.refresh();
            WithdrawNotesFragment f3 = (WithdrawNotesFragment)mAdapter.getItem(2);
            f3.refresh();
        }

    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_back_more:
                // The popup item's click is routed back to this same onClick, where the
                // withdraw_more case handles it.
                View morepopupView = LayoutInflater.from(this).inflate(R.layout.pop_more_within,null);
                TextView textView = morepopupView.findViewById(R.id.withdraw_more);
                textView.setOnClickListener(this);
                // Alpha 0 makes the popup's background fully transparent, so only the inflated
                // layout is visible.
                morePopup.setBackgroundDrawable(new ColorDrawable(Color.argb(0,2,2,2)));
                morePopup.setContentView(morepopupView);
                // Drops the popup 10 pixels below the "more" icon.
                morePopup.showAsDropDown(v,0,10, Gravity.CENTER);
                break;
            case R.id.withdraw_more:
                // Closes the popup first so it is not left open over this activity while the
                // withdraw page is shown.
                if (morePopup!=null&&morePopup.isShowing()){
                    morePopup.dismiss();
                }
                Intent intent = new Intent(this,WithdrawPageActivity.class);
                startActivityForResult(intent,GOTO_WITHDRAW);
                break;
        }
    }
}
