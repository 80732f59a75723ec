package com.zenvatec.coveer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.zenvatec.coveer.SquarePage.ImgRecyclerFragment;
import com.zenvatec.coveer.SquarePage.MapFragment;
import com.zenvatec.coveer.modetools.MyApplication;
import com.zenvatec.coveer.search.SearchActivity;
import com.zenvatec.coveer.videoScroll.HorizontalFirstFragment;
import com.umeng.facebook.CallbackManager;
import com.umeng.socialize.UMShareAPI;

/**
 * The home screen that MainActivity opens: the recommended feed, the square and the AR maps as
 * tabs over one container, and the bottom bar that leads to the other main screens.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    private static final int REQUEST_OTHER = 0x137;
    private static final int REQUEST_1 = 0x24;

    public CallbackManager callbackManager;
    private SharedPreferences mLogin;
    private HorizontalFirstFragment mRecommendFragment;
    private ImgRecyclerFragment mSquareFragment;
    private MapFragment mMapFragment;
    private Fragment mCurrent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        callbackManager = CallbackManager.Factory.create();
        mLogin = getSharedPreferences("CoveerUser", MODE_PRIVATE);

        findViewById(R.id.home_tab_recommend).setOnClickListener(this);
        findViewById(R.id.home_tab_square).setOnClickListener(this);
        findViewById(R.id.home_tab_map).setOnClickListener(this);
        findViewById(R.id.home_search).setOnClickListener(this);
        findViewById(R.id.change_show_mode).setOnClickListener(this);
        findViewById(R.id.friend_moment).setOnClickListener(this);
        findViewById(R.id.click_to_camera).setOnClickListener(this);
        findViewById(R.id.mall_vandr).setOnClickListener(this);
        findViewById(R.id.click_me).setOnClickListener(this);

        showSquare();

        if (mLogin.getInt("userId", 0) == 0) {
            // A guest that this device signed up before logs in again; on the first start the
            // login screen offers the guest sign-up.
            String guestId = getUserInfo();
            if (guestId != null && !guestId.equals("")) {
                produceId(guestId);
            } else {
                loginInNext();
            }
        }

        Intent intent = getIntent();
        Class<?> gotoclass = (Class<?>) intent.getSerializableExtra("gotoclass");
        if (gotoclass != null) {
            Intent next = new Intent(this, gotoclass);
            Bundle bundle = intent.getBundleExtra("bundle");
            if (bundle != null) {
                next.putExtras(bundle);
            }
            startActivity(next);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mLogin.getInt("userId", 0) != 0) {
            statistic();
        }
    }

    private void show(Fragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (mCurrent != null) {
            transaction.hide(mCurrent);
        }
        if (fragment.isAdded()) {
            transaction.show(fragment);
        } else {
            transaction.add(R.id.home_fragments, fragment);
        }
        transaction.commitAllowingStateLoss();
        mCurrent = fragment;
        showLinear();
    }

    private void showSquare() {
        if (mSquareFragment == null) {
            mSquareFragment = new ImgRecyclerFragment();
        }
        show(mSquareFragment);
    }

    private void showRecommend() {
        if (mRecommendFragment == null) {
            mRecommendFragment = new HorizontalFirstFragment();
            Bundle bundle = new Bundle();
            bundle.putString("mark", "recommed");
            bundle.putBoolean("FromAR", false);
            bundle.putBoolean("IsiLnLiVE", false);
            bundle.putBoolean("isMe", false);
            bundle.putInt("position", 0);
            bundle.putInt("page", 0);
            bundle.putInt("catId", 0);
            mRecommendFragment.setArguments(bundle);
        }
        show(mRecommendFragment);
    }

    private void showMap() {
        if (mMapFragment == null) {
            mMapFragment = new MapFragment();
        }
        show(mMapFragment);
    }

    public void showLinear() {
        findViewById(R.id.linear_button).setVisibility(View.VISIBLE);
    }

    public void hideLinear() {
        findViewById(R.id.linear_button).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_tab_recommend:
                showRecommend();
                break;
            case R.id.home_tab_square:
            case R.id.change_show_mode:
                showSquare();
                break;
            case R.id.home_tab_map:
                showMap();
                break;
            case R.id.home_search:
                // the search over everything: stories, users, maps (the friends screen's searches users)
                Intent search = new Intent(this, SearchActivity.class);
                search.putExtra("showButtonFirst", true);
                startActivity(search);
                break;
            case R.id.friend_moment:
                clickFriend();
                break;
            case R.id.click_to_camera:
                ((MyApplication) getApplication()).setStoryPrivate(false);
                UnityPlayerActivity.startActivity(this, false);
                overridePendingTransition(R.anim.salpha_in_fast, R.anim.salpha_out_fast);
                break;
            case R.id.mall_vandr:
                clickMall();
                break;
            case R.id.click_me:
                gotoActivity();
                break;
        }
    }

    /** From another tab, back returns to the square; from the square it leaves. */
    @Override
    public void onBackPressed() {
        if (mCurrent != mSquareFragment) {
            showSquare();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_OTHER && resultCode == RESULT_OK && mRecommendFragment != null) {
            mRecommendFragment.refreshFriendStatus(data.getIntExtra("AddFriendStatu", 0), data.getIntExtra("uid", 0));
        } else if (requestCode == REQUEST_1 && resultCode == RESULT_OK && mRecommendFragment != null) {
            mRecommendFragment.refreshCollection();
        }
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
