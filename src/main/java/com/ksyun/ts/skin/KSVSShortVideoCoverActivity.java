/*
 * Lets the user pick the video frame to use as the upload cover and returns the chosen time to the
 * caller. start launches the page for a result with the video path and the current cover time, and
 * onCreate finishes at once if the path is empty. initViews asks the upload helper for video info;
 * that callback sizes the seek bar and requests the thumbnail at the current time. Moving the seek
 * bar requests new thumbnails through the same listener. Back returns the original time and
 * confirm returns the last released seek position, both with result code 2.
 */
package com.ksyun.ts.skin;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.ksyun.ts.shortvideo.KSVSShortVideoManager;
import com.ksyun.ts.shortvideo.common.util.KLog;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoUpload;
import com.ksyun.ts.skin.common.TitleCommonView;
import com.ksyun.ts.skin.util.ContextUtil;

import io.reactivex.functions.Consumer;

/**
 * 修改截图的页面
 */

public class KSVSShortVideoCoverActivity extends KSVSBaseActivity {

    /**
     * 打开修改截图页面
     */
    public static void start(Activity context, int requestCode, String uploadPath, long currentCoverTime) {
        // The caller gets the picked time back in onActivityResult under this request code; these
        // extra keys must match the ones read in onCreate.
        Intent intent = new Intent(context, KSVSShortVideoCoverActivity.class);
        intent.putExtra("UPLOAD_PATH", uploadPath);
        intent.putExtra("UPLOAD_CURRENT_COVER_TIME", currentCoverTime);
        context.startActivityForResult(intent, requestCode);
    }

    private TitleCommonView titleView; // 头部标题栏

    private IKSVSShortVideoUpload videoUpload; // 文件信息获取调用类

    private ImageView coverImage; // 截图显示框

    private SeekBar seekBar; // 进度条

    private String videoPath; // 上传文件地址

    private long currentCoverTime; // 当前截图时间
    private long selectedCoverTime; // 新选择的截图时间


    /**
     * 初始化View
     */
    private void initViews() {
        titleView = (TitleCommonView) findViewById(R.id.title_common_view);
        coverImage = (ImageView) findViewById(R.id.imgv_cover);
        seekBar = (SeekBar) findViewById(R.id.seek_bar_upload_cover);
        titleView.setBackView(R.drawable.kts_upload_back);
        titleView.setOtherView(R.drawable.kts_cover_ok);
        titleView.setBackClick(new Consumer<View>() {
            @Override
            public void accept(View view) throws Exception {
                // 点击返回直接将当前进度返回上个页面
                Intent intent = new Intent();
                // The time is sent as a long under UPLOAD_VIDEO_COVER_PATH, so the caller must
                // read it as a long; the confirm path uses the same key and result code 2.
                intent.putExtra("UPLOAD_VIDEO_COVER_PATH", currentCoverTime);
                setResult(2, intent);
                finish();
            }
        });
        titleView.setOtherClick(new Consumer<View>() {
            @Override
            public void accept(View view) throws Exception {
                // 点击确定,将新选择的进度返回上个页面
                Intent intent = new Intent();
                // selectedCoverTime starts as the incoming time and changes only in
                // onStopTrackingTouch.
                intent.putExtra("UPLOAD_VIDEO_COVER_PATH", selectedCoverTime);
                setResult(2, intent);
                finish();
            }
        });
        int w = ContextUtil.getWidth(this);
        // 根据屏幕宽度调整截图宽高
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, w);
        coverImage.setLayoutParams(params);

        videoUpload = new KSVSShortVideoManager(this).createVideoUpload();
        // Results arrive in infoListener, which then makes the first thumbnail request; onCreate
        // has already checked that videoPath is not empty.
        videoUpload.getVideoInfo(videoPath, infoListener);

        seekBar.setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * One listener serves both the info request and every thumbnail request, so each thumbnail
     * result replaces the bitmap on screen.
     */
    private IKSVSShortVideoUpload.IKSVSShortVideoInfoListener infoListener = new IKSVSShortVideoUpload.IKSVSShortVideoInfoListener() {
        @Override
        public void onVideoThumbnail(Bitmap bitmap) {
            if (coverImage != null) {
                coverImage.setImageBitmap(bitmap);
            }
        }

        @Override
        public void onVideoInfo(long duration, int width, int height, int rotation) {
            if (seekBar != null) {
                // The max is the duration in milliseconds minus 500, e.g. a 10000 ms video gives
                // 9500.
                seekBar.setMax((int) duration - 500);// 设置为文件时长减 500 毫秒
                seekBar.setProgress((int) currentCoverTime);
            }
            // 获取当前截图时间的截图
            videoUpload.getVideoThumbnail(videoPath, currentCoverTime, infoListener);
        }
    };

    private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // Only user drags fetch frames, so the setProgress call in onVideoInfo does not send a
            // second request.
            if (fromUser && videoUpload != null) {
                videoUpload.getVideoThumbnail(videoPath, progress, infoListener);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The confirmed time is the position where the touch ends, and one last thumbnail is
            // fetched for it.
            selectedCoverTime = seekBar.getProgress();
            if (videoUpload != null) {
                videoUpload.getVideoThumbnail(videoPath, selectedCoverTime, infoListener);
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_cover);
        videoPath = getIntent().getStringExtra("UPLOAD_PATH");
        currentCoverTime = getIntent().getLongExtra("UPLOAD_CURRENT_COVER_TIME", 0);
        selectedCoverTime = currentCoverTime;
        if (TextUtils.isEmpty(videoPath)) {
            KLog.e(TAG, "上传视频地址为空");
            finish();
            return;
        }
        initViews();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreate finished early and initViews never ran.
        if (videoUpload != null) {
            videoUpload.release();
        }
        videoUpload = null;
    }
}
