/*
 * Lets the user name a recorded video, choose a cover frame and tags, then save the video locally
 * or upload it. onCreate reads the MediaInfo extra, and initViews creates the uploader, registers
 * its listeners and asks for a thumbnail at position 0. The cover and tag pages are both opened
 * with request code 1, and onActivityResult tells them apart by result code: 2 carries a cover
 * position and 3 carries the chosen tags. Upload progress and results arrive through
 * videoListener. A success only sets a flag, and openRecordingWhenDone opens the recording page
 * only while the activity is resumed, so a success that arrives while paused is acted on in
 * onResume.
 */
package com.ksyun.ts.skin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ksyun.ts.shortvideo.KSVSShortVideoManager;
import com.ksyun.ts.shortvideo.common.model.MediaInfo;
import com.ksyun.ts.shortvideo.common.model.TagsInfo;
import com.ksyun.ts.shortvideo.common.util.KLog;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoListener;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoUpload;
import com.ksyun.ts.skin.common.KSVSDialodManager;
import com.ksyun.ts.skin.common.TitleCommonView;
import com.ksyun.ts.skin.ui.LoadingDialog;
import com.ksyun.ts.skin.upload.TagsPreviewLayout;
import com.ksyun.ts.skin.util.KSVSViewOnClick;
import com.ksyun.ts.skin.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.io.ByteArrayOutputStream;
import java.util.List;

/**
 *上传视频页面
 */
public class KSVSShortVideoUploadActivity extends KSVSBaseActivity {

    private TitleCommonView titleView;

    /**
     * 视频预览
     */
    private ImageView coverView;

    /**
     * 保存到本地按钮
     */
    private ImageButton saveLocalButton;

    /**
     * 输入视频名称
     */
    private EditText nameEdit;

    /**
     * 加标签按钮
     */
    private ImageButton tagButton;

    /**
     * 选择的标签
     */
    private List<TagsInfo> selectedTags;

    /**
     *标签预览
     */
    private TagsPreviewLayout tagsPreview;

    /**
     * 发布按钮
     */
    private Button issueButton;

    /**
     * 加载动画
     */
    private LoadingDialog loadingDialog;

    /**
     * 上传视频管理类
     */
    private IKSVSShortVideoUpload uploader;

    /**
     * 音视频数据
     */
    private MediaInfo mediaInfo;


    /**
     * 视频封面
     */
    private Bitmap thumbnail;

    /**
     * 封面在视频中的位置
     */
    private long coverPosition;

    /**
     * 上传成功
     */
    private boolean uploadSucceeded = false;

    /**
     * 页面处于resumed状态
     */
    private boolean resumed = false;

    /**
     * MediaInfo travels as an intent extra, and onCreate reads it back under the same key.
     */
    public static void start(Context context, MediaInfo mediaInfo) {
        Intent intent = new Intent(context, KSVSShortVideoUploadActivity.class);
        intent.putExtra("UPLOAD_MEDIA_INFO", mediaInfo);
        context.startActivity(intent);
    }

    private void initViews() {
        titleView = findViewById(R.id.title_common_view);
        titleView.setBackView(R.drawable.kts_upload_back);
        titleView.setTitle(R.string.kts_upload_title, R.color.kts_upload_title_color);
        titleView.setBackClick(new Consumer<View>() {
            @Override
            public void accept(View v) {
                finish();
            }
        });
        coverView = findViewById(R.id.imgv_cover);
        saveLocalButton = findViewById(R.id.imgb_save_local);
        nameEdit = findViewById(R.id.edit_name);
        tagsPreview = findViewById(R.id.ll_tags);
        issueButton = findViewById(R.id.btn_issue);
        // The tag preview starts with no tags and no click handler until a tag result arrives.
        tagsPreview.setTagsInfos(null, null);
        uploader = new KSVSShortVideoManager(this).createVideoUpload();
        uploader.setIKSVSShortVideoListener(videoListener);
        // Position 0 gives the first frame as the initial cover; the result arrives in
        // infoListener.onVideoThumbnail.
        uploader.getVideoThumbnail(mediaInfo.getUrl(), 0, infoListener);
        coverView.setOnClickListener(mainClickListener);
        saveLocalButton.setOnClickListener(mainClickListener);
        tagButton = findViewById(R.id.imgb_tag);
        tagButton.setOnClickListener(mainClickListener);
        issueButton.setOnClickListener(mainClickListener);

    }

    /**
     * One shared listener for all four buttons, dispatching on the view id.
     */
    private KSVSViewOnClick mainClickListener = new KSVSViewOnClick(null, new Consumer<View>() {
        @Override
        public void accept(View view) {
            int id = view.getId();
            if (id == R.id.imgv_cover) {
                //封面选择
                KSVSShortVideoCoverActivity.start(KSVSShortVideoUploadActivity.this, 1, mediaInfo.getUrl(), coverPosition);

            } else if (id == R.id.imgb_save_local) {
                //保存到本地
                if (uploader != null) {
                    mediaInfo.setName(nameEdit.getText().toString().trim());
                    // Only a non-empty name of at most 20 characters is used as the file name;
                    // otherwise the current time in milliseconds is used, for example
                    // "1700000000000".
                    if (!TextUtils.isEmpty(mediaInfo.getName()) && mediaInfo.getName().length() <= 20) {
                        uploader.saveLocal(mediaInfo.getUrl(), mediaInfo.getName());
                    } else {
                        uploader.saveLocal(mediaInfo.getUrl(), String.valueOf(System.currentTimeMillis()));
                    }
                }
            } else if (id == R.id.imgb_tag) {
                //添加选择标签
                KSVSShortVideoTagActivity.start(KSVSShortVideoUploadActivity.this, 1, selectedTags);

            } else if (id == R.id.btn_issue) {
                // Publishing requires a name; an empty or all-space name shows a hint and stops
                // before any upload starts.
                mediaInfo.setName(nameEdit.getText().toString().trim());
                if (TextUtils.isEmpty(mediaInfo.getName())) {
                    ToastUtils.showHintToast(KSVSShortVideoUploadActivity.this, R.drawable.kts_upload_hint, R.string.kts_upload_not_title);
                    return;
                }
                // Stays an empty array when no tags have been chosen, so the upload always gets a
                // non-null id array.
                int[] typeIds = new int[]{};
                if (selectedTags != null) {
                    typeIds = new int[selectedTags.size()];
                    for (int i = 0; i < typeIds.length; i++) {
                        typeIds[i] = selectedTags.get(i).getId();
                    }
                }
                // The dialog is created only if none is showing; cancelling it stops the upload
                // and clears the field so the next publish creates a new one.
                if (loadingDialog == null) {
                    loadingDialog = KSVSDialodManager.showLoadingDialog(KSVSShortVideoUploadActivity.this, R.string.kts_upload_video, new Consumer<Dialog>() {
                        @Override
                        public void accept(Dialog dialog) {
                            if (uploader != null) {
                                uploader.stopUpload();
                            }
                            loadingDialog = null;
                        }
                    });
                }
                if(uploader != null) {
                    uploader.uploadVideo(sStaticText, mediaInfo, thumbnail, typeIds);
                }
            }
        }
    });

    /**
     * Tapping a tag in the preview removes it from the selection and redraws the preview, then the
     * tag button's click listener is set again.
     */
    private KSVSViewOnClick tagClickListener = new KSVSViewOnClick(null, new Consumer<View>() {
        @Override
        public void accept(View view) {
            TagsInfo tagsInfo = (TagsInfo) view.getTag();
            selectedTags.remove(tagsInfo);
            tagsPreview.setTagsInfos(selectedTags, tagClickListener);
            tagButton = findViewById(R.id.imgb_tag);
            tagButton.setOnClickListener(mainClickListener);
        }
    });

    /**
     * Acts only when both flags are true; a success that arrives while paused waits here until
     * onResume calls again.
     */
    private void openRecordingWhenDone() {
        if (resumed && uploadSucceeded) {
            ToastUtils.showToast(KSVSShortVideoUploadActivity.this, "视频上传成功");
            Intent recordingIntent = new Intent(this, KSVSShortVideoRecordingActivity.class);
            // CLEAR_TOP brings back an existing recording activity and removes the pages above it,
            // this one included.
            recordingIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            recordingIntent.putExtra("FINASH_ACTIVITY", true);
            // Cleared before navigating, so a later onResume does not open the recording page a
            // second time.
            uploadSucceeded = false;
            startActivity(recordingIntent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == 2) {
            //封面返回
            coverPosition = data.getLongExtra("UPLOAD_VIDEO_COVER_PATH", 0);
            if (uploader != null) {
                uploader.getVideoThumbnail(mediaInfo.getUrl(), coverPosition, infoListener);
            }
        } else if (requestCode == 1 && resultCode == 3) {
            //标签返回
            selectedTags = (List<TagsInfo>) data.getSerializableExtra("UPLOAD_VIDEO_TAGS");
            tagsPreview.setTagsInfos(selectedTags, tagClickListener);
            tagButton = findViewById(R.id.imgb_tag);
            tagButton.setOnClickListener(mainClickListener);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_short_video_upload);
        mediaInfo = (MediaInfo) getIntent().getSerializableExtra("UPLOAD_MEDIA_INFO");
        if (mediaInfo == null) {
            KLog.e(TAG, "上传视频为空");
            finish();
        }
        // Reset so that onResume, which runs right after onCreate, does not navigate.
        uploadSucceeded = false;
        initViews();
        // From Lollipop on, the title is pushed down by a top margin, which pairs with the
        // translucent status bar set earlier.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(0, getResources().getDimensionPixelOffset(R.dimen.kts_status_margin_top), 0, 0);
            titleView.setLayoutParams(params);
        }
    }

    private IKSVSShortVideoUpload.IKSVSShortVideoInfoListener infoListener = new IKSVSShortVideoUpload.IKSVSShortVideoInfoListener() {
        @Override
        public void onVideoInfo(long duration, int width, int height, int rotationDegrees) {

        }

        @Override
        public void onVideoThumbnail(Bitmap bitmap) {
            // The latest frame is kept as the cover that publishing passes to uploadVideo.
            thumbnail = bitmap;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
            if (coverView != null) {
                coverView.setImageBitmap(bitmap);
            }
        }
    };

    private IKSVSShortVideoListener videoListener = new IKSVSShortVideoListener() {
        @Override
        public void onError(String name, int errorCode, Bundle params) {
            // Only upload-type events are handled; other event names are ignored.
            if (name.equals(KSVS_LISTENER_TYPE_UPLOAD)) {
                //视频上传相关
                if (errorCode == -30001) {
                    String savePath = params.getString("KSVS_LISTENER_BUNDLE_MESSAGE_STRING");
                    KLog.e(TAG, "本地视频保存失败，想要保存的路径是：" + savePath);
                    ToastUtils.showToast(KSVSShortVideoUploadActivity.this, R.string.kts_upload_save_local_error_hint);
                } else {
                    // Any other upload error closes the progress dialog and shows the error code.
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                        loadingDialog = null;
                    }
                    ToastUtils.showToast(KSVSShortVideoUploadActivity.this, "视频上传失败，错误：" + errorCode);
                }
            }
        }

        @Override
        public void onInfo(String name, Bundle params) {
            //视频上传相关
            if (name.equals(KSVS_LISTENER_TYPE_UPLOAD)) {
                int state = params.getInt("KSVS_LISTENER_BUNDLE_STATUS_INT");
                switch (state) {
                    // Status 30001 is handled as a finished local save, and 30000 as a finished
                    // upload.
                    case 30001:
                        String savePath = params.getString("KSVS_LISTENER_BUNDLE_MESSAGE_STRING");
                        KLog.d(TAG, "本地视频保存成功，保存路径是：" + savePath);
                        ToastUtils.showCompleteToast(KSVSShortVideoUploadActivity.this, R.string.kts_upload_save_local_hint);
                        break;
                    case 30000:
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                            loadingDialog = null;
                        }
                        uploadSucceeded = true;
                        openRecordingWhenDone();
                        break;
                }
            }
        }

        @Override
        public void onProgress(String name, int eventCode, int progress) {
            // Only event code 30 is treated as upload progress; it updates the dialog with the
            // value, for example 45 shown as "45%".
            if (eventCode == 30) {
                if (loadingDialog != null) {
                    loadingDialog.updateProgress(progress, String.valueOf(progress) + "%");
                }
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the uploader and sets it to null, so the null checks in the listeners skip any
        // late callbacks.
        uploader.release();
        uploader = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A success arriving after this point only sets uploadSucceeded, and navigation waits
        // until the next resume.
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // Picks up an upload success that arrived while the page was paused.
        openRecordingWhenDone();
    }
}
