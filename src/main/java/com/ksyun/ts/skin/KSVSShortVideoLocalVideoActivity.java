/*
 * Lists the device's local videos in a four-column grid, lets the user select some, and merges the
 * selection into one video whose path is handed back to the calling activity. onCreate creates the
 * data and merge objects, requests the local videos and builds the views; the list callback fills
 * the adapter. The title bar's other button starts the merge behind a loading dialog, and progress
 * callbacks update that dialog. A merge info event with status 40002 returns the merged path as
 * result code 1 and finishes. The consumer given to the dialog manager stops and destroys the
 * merge and clears the dialog references.
 */
package com.ksyun.ts.skin;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.ksyun.ts.shortvideo.KSVSShortVideoManager;
import com.ksyun.ts.shortvideo.common.model.MediaInfo;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoData;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoListener;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoMerge;
import com.ksyun.ts.skin.common.KSVSDialodManager;
import com.ksyun.ts.skin.common.TitleCommonView;
import com.ksyun.ts.skin.record.adapter.LocalVideoAdapter;
import com.ksyun.ts.skin.ui.LoadingDialog;
import com.ksyun.ts.skin.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 本地视频.
 */
public class KSVSShortVideoLocalVideoActivity extends KSVSBaseActivity {
    private TitleCommonView titleView;
    private RecyclerView recyclerView;
    private List<MediaInfo> mediaInfos;
    private LocalVideoAdapter adapter;
    private IKSVSShortVideoData shortVideoData;
    private TextView numberText;
    private Dialog dialog;
    //拼接视频
    private IKSVSShortVideoMerge videoMerge;
    private KSVSShortVideoManager shortVideoManager;
    private LoadingDialog loadingDialog;

    /**
     * Passed to KSVSDialodManager.showLoadingDialog. Each time it is invoked, it stops and
     * destroys the merge and clears both dialog fields, so the next merge tap creates a new
     * loading dialog.
     */
    private Consumer<Dialog> dialogConsumer = new Consumer<Dialog>() {
        @Override
        public void accept(Dialog dialog) throws Exception {
            onDialogDismiss(dialog);

        }

        private void onDialogDismiss(Dialog dialog) {
            if (videoMerge != null) {
                videoMerge.stop();
                videoMerge.onDestroy();
            }
            dismissLoadingDialog();
            KSVSShortVideoLocalVideoActivity.this.dialog = null;

        }
    };

    private IKSVSShortVideoListener videoListener = new IKSVSShortVideoListener() {

        @Override
        public void onError(String s, int errorCode, Bundle bundle) {
            // Only merge errors are handled. Errors of any other listener type are ignored.
            if (s.equals(IKSVSShortVideoListener.KSVS_LISTENER_TYPE_MERGE)) {
                ToastUtils.showToast(KSVSShortVideoLocalVideoActivity.this, "视频合成失败");
                dismissLoadingDialog();
            }
        }

        @Override
        public void onInfo(String s, Bundle bundle) {
            if (s.equals(IKSVSShortVideoListener.KSVS_LISTENER_TYPE_MERGE)) {
                // Only status 40002 carries the merged path. Other merge info events are ignored.
                if (bundle.getInt("KSVS_LISTENER_BUNDLE_STATUS_INT") == 40002) {
                    String concatPath = bundle.getString("KSVS_LISTENER_BUNDLE_MESSAGE_STRING");
                    dismissLoadingDialog();
                    Intent intent = new Intent();
                    intent.putExtra("MERGE_VIDEO_PATH", concatPath);
                    // The caller reads result code 1 and the MERGE_VIDEO_PATH extra. The result is
                    // set before finish() so that it is delivered.
                    setResult(1, intent);
                    finish();

                }
            }
        }

        @Override
        public void onProgress(String s, int errorType, int errorCode) {
            // Only progress of type 30 is shown, and the third argument is used as a percentage.
            // For example, 45 becomes setProgress(45, "45%"). If there is no loading dialog, the
            // update is dropped.
            if (loadingDialog != null && errorType == 30) {
                loadingDialog.setProgress(errorCode, String.valueOf(errorCode) + "%");
            }

        }


    };

    /**
     * 取消加载框.
     */
    private void dismissLoadingDialog() {
        // Dismisses only a dialog that is showing. The reference is cleared in every case.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
    }

    private IKSVSShortVideoData.IKSVSShortVideoRequestListener<List<MediaInfo>> videoRequestListener = new IKSVSShortVideoData.IKSVSShortVideoRequestListener<List<MediaInfo>>() {


        @Override
        public void onRequestDate(List<MediaInfo> mediaInfos) {
            // The adapter's data is replaced and the whole grid is refreshed. The count label uses
            // the same list: for 12 videos, the string resource is formatted with 12.
            adapter.setData(mediaInfos);
            adapter.notifyDataSetChanged();
            numberText.setText(String.format(getResources().getString(R.string.kts_local_video_number_video), mediaInfos.size()));
        }

        @Override
        public void onRequestFailed(int errorCode, String msg) {

        }

    };

    /**
     * 启动本地视频界面.
     *
     * @param activity    入口
     * @param requestCode 请求码
     */
    public static void startLocalVideo(Context activity, int requestCode) {
        // The context must be an Activity because of the cast below. The merged path comes back
        // through onActivityResult under requestCode.
        Intent intent = new Intent(activity, KSVSShortVideoLocalVideoActivity.class);
        ((Activity) activity).startActivityForResult(intent, requestCode);
    }

    private void initViews() {
        titleView = (TitleCommonView) findViewById(R.id.title_common_view);
        titleView.setTitle(R.string.kts_local_video_title_name, R.color.kts_local_video_title_color);
        titleView.setBackView(R.drawable.kts_black_back);
        titleView.setOtherView(R.string.kts_local_video_other_name, R.color.kts_local_video_other_color);
        recyclerView = (RecyclerView) findViewById(R.id.recycle_gallery_media);
        //每行4列的纵向网格
        recyclerView.setLayoutManager(new GridLayoutManager(this, 4, GridLayoutManager.VERTICAL, false));
        mediaInfos = new ArrayList<>();
        // The adapter starts with an empty list and receives the real data later in onRequestDate.
        // It is also given the data object.
        adapter = new LocalVideoAdapter(mediaInfos, this, shortVideoData);
        recyclerView.setAdapter(adapter);
        numberText = (TextView) findViewById(R.id.tv_local_video_number);
        titleView.setBackClick(new Consumer<View>() {
            @Override
            public void accept(View view) throws Exception {
                onBackClick(view);
            }

            // Finishing without setResult means the caller receives Activity.RESULT_CANCELED.
            private void onBackClick(View view) {
                //点击返回的时候当前界面不能显示了
                finish();
            }
        });
        titleView.setOtherClick(new Consumer<View>() {
            @Override
            public void accept(View view) throws Exception {
                onOtherClick(view);
            }

            private void onOtherClick(View view) {
                // With nothing selected, only a toast is shown and no merge starts.
                if (adapter.getSelectedItems().size() <= 0) {
                    ToastUtils.showToast(KSVSShortVideoLocalVideoActivity.this, getResources().getString(R.string.kts_local_video_select_zero));
                } else {
                    // A loading dialog that is still referenced is reused, so repeated taps do not
                    // stack dialogs.
                    if (loadingDialog == null) {
                        loadingDialog = KSVSDialodManager.showLoadingDialog(KSVSShortVideoLocalVideoActivity.this, R.string.kts_local_video_merge_hint, dialogConsumer);
                    }
                    // The dialog consumer calls onDestroy on this same merge object. Each tap
                    // therefore calls onInit first, then sets the listener, then starts the merge
                    // with the adapter's selected items.
                    videoMerge.onInit();
                    videoMerge.setIKSVSShortVideoListener(videoListener);
                    videoMerge.start(adapter.getSelectedItems());

                }

            }
        });

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_local_video);
        shortVideoManager = new KSVSShortVideoManager(this);
        shortVideoData = shortVideoManager.createKSVSData();
        videoMerge = shortVideoManager.createVideoMerge();
        // The local videos are requested before initViews builds the adapter. The result is
        // applied in videoRequestListener.
        shortVideoData.getLocalVideo(
                KSVSShortVideoLocalVideoActivity.this, videoRequestListener);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the data and merge objects created in onCreate and closes any loading dialog
        // that is still showing.
        shortVideoData.onDestroy();
        videoMerge.onDestroy();
        dismissLoadingDialog();
    }


}
