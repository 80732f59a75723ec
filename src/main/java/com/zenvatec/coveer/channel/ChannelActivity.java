package com.zenvatec.coveer.channel;

import android.os.Bundle;
import android.view.View;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.UnityPlayerActivity;
import com.zenvatec.coveer.modetools.MyApplication;

/**
 * The channel tab: hosts ChannelFragment (whose pages are IdWantFragments) above the same bottom
 * bar as the other main screens.
 */
public class ChannelActivity extends BaseActivity implements View.OnClickListener {
    private ChannelFragment mChannelFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel);
        mChannelFragment = (ChannelFragment) getSupportFragmentManager().findFragmentById(R.id.channel_fragments);
        if (mChannelFragment == null) {
            mChannelFragment = new ChannelFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.channel_fragments, mChannelFragment)
                    .commit();
        }
        findViewById(R.id.change_show_mode).setOnClickListener(this);
        findViewById(R.id.friend_moment).setOnClickListener(this);
        findViewById(R.id.click_to_camera).setOnClickListener(this);
        findViewById(R.id.mall_vandr).setOnClickListener(this);
        findViewById(R.id.click_me).setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshNewsVisibility(findViewById(R.id.text_news));
        if (getSharedPreferences("CoveerUser", MODE_PRIVATE).getInt("userId", 0) != 0) {
            statistic();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_show_mode:
                clickHome();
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
                // already on the channel tab
                break;
            case R.id.click_me:
                gotoActivity();
                break;
        }
    }
}
