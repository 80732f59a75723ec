/*
 * Shows local media in a four-column grid once read-storage permission is held, and lets the user
 * pick items either by toggling a row's check box or by previewing an item in PlayVideoActivity
 * and coming back. Selection is kept in two places that must stay in step: the isSelect flag of
 * each MediaInfo in the adapter's list, and mSelectList. lastPositon remembers the latest pick so
 * single-choice mode can clear it. The next-step button validates the picks and returns their file
 * paths with result -1.
 */
package com.zenvatec.coveer.media;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.PlayVideoActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.modetools.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地视频和图片预览
 */
public class MediaImportActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {

    private MediaStorage mMediaStorage;
    private ThumbnailGenerator mThumbGenerator;

    private RecyclerView mGalleryView;
    private MediaGalleryAdapter mMediaGalleryAdapter;
    private ImageView mBack, mNextStep;
    private TextView mTitle;
    private ButtonObserver mObserver;
    private List<MediaInfo> mSelectList;
    /**
     * Read from the launching intent, true when absent; when false, a new pick clears the one at
     * lastPositon.
     */
    private boolean MultiChoose;
    /**
     * Matched against the request code in onRequestPermissionsResult.
     */
    private final int RWPermissionCode = 0XD3;
    private final static int RESULT_CODE=-1;
    /**
     * -1 means no pick is remembered.
     */
    public  int lastPositon =-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_import);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        MultiChoose = getIntent().getBooleanExtra("MultiChoose", true);
        mObserver = new ButtonObserver();
        mBack = findViewById(R.id.gallery_backBtn);
        mBack.setOnClickListener(mObserver);
        mTitle = findViewById(R.id.gallery_title);
        mNextStep = findViewById(R.id.btn_next_step);
        mNextStep.setOnClickListener(mObserver);

        mGalleryView = findViewById(R.id.gallery_media);

        mMediaStorage = new MediaStorage(this);
        mThumbGenerator = new ThumbnailGenerator(getApplicationContext());

        mSelectList = new ArrayList<>();

        // 0 is PERMISSION_GRANTED; when permission is missing, the gallery is built only after the
        // grant arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != 0) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, RWPermissionCode);
            }
        }else {
            initMediaGalleryView();
            mGalleryView.scrollToPosition(0);
        }



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The storage and thumbnail helpers are created before the permission check, so they exist
        // here even when the gallery was never built.
        mMediaStorage.cancelTask();
        mThumbGenerator.cancelAllTask();
        // The adapter is null if permission was never granted, since only initMediaGalleryView
        // creates it.
        if (mMediaGalleryAdapter!=null){
            mMediaGalleryAdapter.releaseBitmap();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // 110 is the code used to open PlayVideoActivity, and RESULT_CODE is the result code that
        // screen returns. pos is the gallery position sent back, or -1 when absent.
        if (requestCode == 110 && resultCode == PlayVideoActivity.RESULT_CODE) {
            Intent intent = new Intent();
            String filePaths = data.getStringExtra("filePath");
            int pos = data.getIntExtra("pos", -1);


            if (pos!=-1){
                // pos indexes the adapter's list directly, so it must be the same position that
                // was sent to the preview screen.
                MediaInfo mediaInfo = mMediaGalleryAdapter.getMediaList().get(pos);
                // contains uses MediaInfo.equals, which compares ids, so an item already picked is
                // not added twice.
                if (!mSelectList.contains(mediaInfo)) {
                    // Example in single-choice mode: item 2 is picked, then item 5 returns from
                    // preview; item 2's flag is cleared and it leaves mSelectList, item 5 is
                    // flagged and added, and lastPositon becomes 5.
                    if (!MultiChoose&&lastPositon!=-1){
                        mMediaGalleryAdapter.getMediaList().get(lastPositon).isSelect=false;
                        mSelectList.remove(mMediaGalleryAdapter.getMediaList().get(lastPositon));
                    }
                    mMediaGalleryAdapter.getMediaList().get(pos).isSelect=true;
                    mSelectList.add(mediaInfo);
                    lastPositon =pos;
                }
                // A full refresh, because up to two rows may have changed.
                mMediaGalleryAdapter.notifyDataSetChanged();
            }


        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initMediaGalleryView() {

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4,GridLayoutManager.VERTICAL,false);

        mGalleryView.setLayoutManager(gridLayoutManager);
        mMediaGalleryAdapter = new MediaGalleryAdapter(mMediaStorage, mThumbGenerator,this);
        mMediaGalleryAdapter.setOnItemClickListener(new MediaGalleryAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos, MediaInfo mediaInfo) {
                // The preview gets the path, duration and grid position; the position comes back
                // in onActivityResult so the item can be selected.
                Intent playVideoPath = new Intent(MediaImportActivity.this, PlayVideoActivity.class);
                playVideoPath.putExtra("url", mediaInfo.filePath);
                LogUtils.e("tag",mediaInfo.filePath);
                playVideoPath.putExtra("type","localvideo");
                playVideoPath.putExtra("pos",pos);
                playVideoPath.putExtra("duration",mediaInfo.duration);
                startActivityForResult(playVideoPath,110);
            }
        });

        mMediaStorage.setOnMediaDataUpdateListener(new MediaStorage.OnMediaDataUpdateListener() {
            @Override
            public void onDateUpdate(List<MediaInfo> infoList) {
                // The adapter's count already includes the new batch, so the inserted range starts
                // count items before the end: with 150 items and 50 new, rows 100 to 149 are
                // announced.
                int start = mMediaGalleryAdapter.getItemCount();
                int count = infoList.size();
                mMediaGalleryAdapter.notifyItemRangeInserted(start - count, count);
            }
        });

        mGalleryView.setAdapter(mMediaGalleryAdapter);
        mMediaStorage.startCaptureMedias(100);

    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only this screen's request code is handled; an empty grantResults counts as a denial.
        if (requestCode == RWPermissionCode) {
            if (grantResults.length > 0
                    && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                LogUtils.e("tag","record_video2222 ");
                initMediaGalleryView();
                mGalleryView.scrollToPosition(0);
            } else {
                // Permission Denied
                Toast.makeText(this, getResources().getString(R.string.permission_deny), Toast.LENGTH_SHORT)
                        .show();
            }
        }
    }

    private void onSelectedDataConfirmed() {
        // Paths are gathered in the order items were picked.
        ArrayList<String> filePaths=new ArrayList<>();
        for (int i = 0; i < mSelectList.size(); i++) {
            filePaths.add(mSelectList.get(i).filePath);
        }
        LogUtils.e("tag---->size", filePaths.size() + "");


        if (mSelectList.size() != 0) {

            boolean isPlay=true;
            for (int i = 0; i < mSelectList.size(); i++) {
                int duration = mSelectList.get(i).duration;
                LogUtils.w("duration",duration+"__");
                // A single item with a duration of 0 or less blocks confirmation, and the screen
                // stays open.
                if (duration<=0){

                    isPlay=false;
                    break;
                }

            }

            if (!isPlay){

                Toast.makeText(this, getString(R.string.select_file), Toast.LENGTH_SHORT).show();
                return;
            }

            Intent data = new Intent();
            // The first pick is also sent alone under filePath, and every path under Paths.
            data.putExtra("filePath", mSelectList.get(0).filePath);
            data.putStringArrayListExtra("Paths", filePaths);
            setResult(-1, data);
            finish();
        } else {
            Toast.makeText(this, getString(R.string.select_one), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The check box tag must hold an Integer position; a null or other type fails the cast.
        int pos = (int) buttonView.getTag();

        // 10*60*1000 is 600000 ms, ten minutes; a longer item is un-flagged and redrawn whether it
        // was checked or unchecked.
        if (mMediaGalleryAdapter.getMediaList().get(pos).duration > 10*60*1000) {
            Toast.makeText(this, getResources().getString(R.string.videotime_hint), Toast.LENGTH_SHORT).show();
            mMediaGalleryAdapter.getMediaList().get(pos).isSelect=false;

            mMediaGalleryAdapter.notifyItemChanged(pos);

        } else if (isChecked) {

            // In single-choice mode the earlier row's flag is cleared and that row redrawn so its
            // box unticks.
            if (!MultiChoose&&lastPositon!=-1){
                mMediaGalleryAdapter.getMediaList().get(lastPositon).isSelect=false;
                mMediaGalleryAdapter.notifyItemChanged(lastPositon);
            }

            MediaInfo mediaInfo = mMediaGalleryAdapter.getMediaList().get(pos);
            mMediaGalleryAdapter.getMediaList().get(pos).isSelect = true;
            mSelectList.add(mediaInfo);
            //赋予上次选中的位置
            lastPositon =pos;

        }
        else {
            // Unchecking forgets the remembered pick; removal from mSelectList matches by id.
            lastPositon = -1;
            mMediaGalleryAdapter.getMediaList().get(pos).isSelect = false;
            mSelectList.remove(mMediaGalleryAdapter.getMediaList().get(pos));
        }

    }

    private class ButtonObserver implements View.OnClickListener {

        @Override
        public void onClick(View view) {
            // One listener serves both buttons and branches on the clicked view's id.
            switch (view.getId()) {
                case R.id.btn_next_step:
                    onSelectedDataConfirmed();
                    break;
                case R.id.gallery_backBtn:
                    finish();
                    break;
            }
        }
    }

}
