/*
 * Lets the user pick background music from two tabs, each shown as a fragment in fl_main_page, and
 * returns the chosen MusicInfo to the activity that started it. The starting MusicInfo arrives as
 * the BACK_LOCAL_MUSIC_INFO extra and is kept in the public musicInfo field. The confirm button
 * returns that field with result code 1, and the back button returns result code 2. A tab click
 * restyles both tab labels but swaps fragments only when the tab changes. Storage read and write
 * permissions are requested when the screen is created.
 */
package com.ksyun.ts.skin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.ksyun.ts.shortvideo.common.model.MusicInfo;
import com.ksyun.ts.skin.music.MoreDownloadFragment;
import com.ksyun.ts.skin.music.WellDownloadFragment;
import com.ksyun.ts.skin.common.TitleCommonView;
import com.ksyun.ts.skin.util.KSVSViewOnClick;
import com.ksyun.ts.skin.util.ToastUtils;

import io.reactivex.functions.Consumer;

public class KSVSShortVideoMusicActivity extends KSVSBaseActivity {
    private TitleCommonView titleView;
    private Fragment[] fragments;
    /**
     * Public, so code outside this class can replace it. The confirm button returns whatever it
     * holds at click time, which is null if the starting intent had no extra.
     */
    public MusicInfo musicInfo;
    /**
     * Indexes fragments: 0 is the first tab and 1 the second.
     */
    private int currentTab = 0;
    private TextView wellDownloadText;
    private TextView moreDownloadText;

    /**
     * 本地音乐下载.
     *
     * @param activity    activity
     * @param requestCode 请求码
     * @param musciInfo 音乐的数据
     */
    public static void startMusicActivity(Context activity, int requestCode, MusicInfo musciInfo) {
        // The context must be an Activity because of the cast below. The MusicInfo is stored as a
        // Serializable extra under the same key the result uses.
        Intent intent = new Intent(activity, KSVSShortVideoMusicActivity.class);
        intent.putExtra("BACK_LOCAL_MUSIC_INFO", musciInfo);
        ((Activity) activity).startActivityForResult(intent, requestCode);
    }

    /**
     * 切换Fragment.
     *
     * @param fragment 替换原有的布局Fragment
     */
    private void switchFragment(final Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // replace removes whatever fragment is in fl_main_page before adding this one. The
        // instances come from the fragments array and are reused across switches.
        transaction.replace(R.id.fl_main_page, fragment);
        transaction.commit();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_music_download);
        titleView = (TitleCommonView) findViewById(R.id.title_common_view);
        titleView.setTitle(R.string.kts_back_music_title_name, R.color.kts_back_music_title_color);
        titleView.setBackView(R.drawable.kts_white_back);
        titleView.setOtherView(R.string.kts_back_music_other_name, R.color.kts_back_music_other_color);
        titleView.setBackClick(new Consumer<View>() {
            @Override
            public void accept(View view) throws Exception {
                onBackClick(view);
            }

            private void onBackClick(View view) {
                Intent intent = new Intent();
                // Back always returns result code 2 with an intent that has no extras, unlike
                // confirm's code 1.
                setResult(2, intent);
                finish();

            }
        });
        titleView.setOtherClick(new Consumer<View>() {
            @Override
            public void accept(View view) throws Exception {
                onOtherClick(view);
            }

            private void onOtherClick(View view) {
                //状态3表示已下载完成
                if (musicInfo != null && musicInfo.getStatus() != 3) {
                    ToastUtils.showToast(KSVSShortVideoMusicActivity.this, getResources().getString(R.string.kts_back_music_no_download));
                } else {
                    // This branch also runs when musicInfo is null, so confirming then returns
                    // code 1 with a null extra. Both a status of 3 and a missing musicInfo lead
                    // here.
                    Intent intent = new Intent();
                    intent.putExtra("BACK_LOCAL_MUSIC_INFO", musicInfo);
                    setResult(1, intent);
                    finish();

                }
            }

        });
        musicInfo = (MusicInfo) getIntent().getSerializableExtra("BACK_LOCAL_MUSIC_INFO");
        wellDownloadText = (TextView) findViewById(R.id.tv_well_download);
        moreDownloadText = (TextView) findViewById(R.id.tv_more_download);
        // Both fragments are created once here, and switchFragment reuses the same two objects on
        // every tab change.
        fragments = new Fragment[]{new WellDownloadFragment(), new MoreDownloadFragment()};
        // The first tab is shown at start. Tab clicks compare against currentTab, so tapping the
        // tab already shown only restyles the labels.
        currentTab = 0;
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fl_main_page, fragments[currentTab]);
        transaction.commit();
        moreDownloadText.setOnClickListener(new KSVSViewOnClick(null, new Consumer<View>() {
            @Override
            public void accept(View view) throws Exception {
                onMoreTabClick(view);
            }

            private void onMoreTabClick(View v) {
                // The selected tab gets the select color and the kts_music_tab drawable below its
                // text; the other tab gets the default color and no drawable.
                moreDownloadText.setTextColor(getResources().getColor(R.color.kts_back_music_tab_select_text_color));
                wellDownloadText.setTextColor(getResources().getColor(R.color.kts_back_music_tab_defult_text_color));
                moreDownloadText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.kts_music_tab));
                wellDownloadText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                // The guard skips a replace transaction when the tapped tab is already current.
                if (currentTab != 1) {
                    currentTab = 1;
                    switchFragment(fragments[currentTab]);
                }
            }
        }));
        wellDownloadText.setOnClickListener(new KSVSViewOnClick(null, new Consumer<View>() {
            @Override
            public void accept(View view) throws Exception {
                onWellTabClick(view);
            }

            private void onWellTabClick(View v) {
                wellDownloadText.setTextColor(getResources().getColor(R.color.kts_back_music_tab_select_text_color));
                moreDownloadText.setTextColor(getResources().getColor(R.color.kts_back_music_tab_defult_text_color));
                wellDownloadText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, getResources().getDrawable(R.drawable.kts_music_tab));
                moreDownloadText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
                if (currentTab != 0) {
                    currentTab = 0;
                    switchFragment(fragments[currentTab]);
                }
            }
        }));
        requestStoragePermissions();
    }


    /**
     * 申请存储读写权限.
     */
    private void requestStoragePermissions() {
        //检测是否有读写权限，没有就去申请
        int permission = ActivityCompat.checkSelfPermission(this,
                "android.permission.WRITE_EXTERNAL_STORAGE");
        int permission1 = ActivityCompat.checkSelfPermission(this,
                "android.permission.READ_EXTERNAL_STORAGE");
        // A single missing permission is enough to request both, with request code 1. Below API 23
        // nothing is requested, since runtime permission requests start at API 23.
        if ((permission != PackageManager.PERMISSION_GRANTED
                || permission1 != PackageManager.PERMISSION_GRANTED)
                && Build.VERSION.SDK_INT >= 23) {
            //去申请权限，会弹出对话框
            ActivityCompat.requestPermissions(
                    this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE",
                            "android.permission.READ_EXTERNAL_STORAGE"}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    }
}
