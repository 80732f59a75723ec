/*
 * Previews a local video, lets the user apply a filter or trim it, then composes the result and
 * moves to the upload screen. start passes the path, and initViews checks that it points to a
 * file, wires the title bar, seek bar, menu buttons and popups, and starts the preview. Playback
 * time flows from timerListener into the seek bar and time labels unless the user is dragging. The
 * complete button shows a loading dialog and starts composing. editorListener updates the dialog's
 * percent, closes it on editor errors, and when composing ends it opens the upload page with the
 * composed MediaInfo.
 */
package com.ksyun.ts.skin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.ksyun.ts.shortvideo.KSVSShortVideoManager;
import com.ksyun.ts.shortvideo.common.model.FilterInfo;
import com.ksyun.ts.shortvideo.common.model.MediaInfo;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoData;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoEditor;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoListener;
import com.ksyun.ts.shortvideo.kit.KSVSShortVideoEditorView;
import com.ksyun.ts.skin.common.KSVSDialodManager;
import com.ksyun.ts.skin.common.TitleCommonView;
import com.ksyun.ts.skin.editor.KSVSCutView;
import com.ksyun.ts.skin.editor.KSVSEditorFilterView;
import com.ksyun.ts.skin.ui.LoadingDialog;
import com.ksyun.ts.skin.util.ContextUtil;
import com.ksyun.ts.skin.util.KSVSViewOnClick;
import com.ksyun.ts.skin.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 视频编辑Activity
 */

public class KSVSShortVideoEditorActivity extends KSVSBaseActivity {

    /**
     * 打开编辑页面
     *
     * @param localPath 待编辑视频路径
     */
    public static void start(Context context, String localPath) {
        Intent intent = new Intent(context, KSVSShortVideoEditorActivity.class);
        // initViews reads this extra back and finishes the activity if the path is not a file.
        intent.putExtra("LOCAL_PATH", localPath);
        context.startActivity(intent);
    }

    private TitleCommonView titleView; // 标题栏

    private KSVSShortVideoEditorView editorView; // 编辑控制类

    private String localPath;

    private SeekBar videoProgressBar; // 编辑进度条

    private TextView startTimeView; // 视频编辑起始时间
    private TextView endTimeView; // 视频编辑结束时间

    private FrameLayout surfaceLayout; // SurfaceView父布局

    /**
     * True while the user drags the progress bar; timerListener skips its updates then, so
     * playback ticks do not pull the thumb away.
     */
    private boolean seeking;
    private TextView filterButton; // 滤镜钮
    private TextView cutButton; // 剪切钮

    private IKSVSShortVideoData videoData; // 数据请求对象
    private Dialog loadingDialog; // 加载Dialog
    private List<FilterInfo> filters; // 滤镜资源列表
    private FilterInfo selectedFilter;// 当前选择的滤镜资源
    private KSVSEditorFilterView filterView;// 滤镜选择View
    private TextView filterNameView; // 滤镜名View
    private KSVSCutView cutView; // 视频剪切View

    private ImageView pauseIcon; // 暂停标志图标

    private LoadingDialog composeDialog; // 视频合成Diaog

    /**
     * 初始化页面内容
     */
    private void initViews() {
        localPath = getIntent().getStringExtra("LOCAL_PATH");
        // If the check fails, the activity finishes before any view is bound.
        if(!ContextUtil.isFile(localPath)) {
            // 待编辑文件不存在
            ToastUtils.showToast(KSVSShortVideoEditorActivity.this, R.string.kts_edit_video_not_exists);
            finish();
            return;
        }
        titleView = (TitleCommonView) findViewById(R.id.title_common_view);
        surfaceLayout = (FrameLayout) findViewById(R.id.f_surface_layout);
        // Full width with a height equal to the screen width gives a square preview below the
        // title bar.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                ContextUtil.getWidth(KSVSShortVideoEditorActivity.this));
        params.addRule(RelativeLayout.BELOW, R.id.title_common_view);
        surfaceLayout.setLayoutParams(params);

        editorView = (KSVSShortVideoEditorView) findViewById(R.id.editor_view);
        titleView.setBackView(R.drawable.kts_white_back);// 后退KEY
        titleView.setOtherView(R.drawable.kts_editor_complete);// 完成KEY
        titleView.setBackClick(new Consumer<View>() {
            @Override
            public void accept(View view) throws Exception {
                finish();
            }
        });
        titleView.setOtherClick(new Consumer<View>() {
            @Override
            public void accept(View view) throws Exception {
                // The consumer given to the dialog helper calls stopCompose; editorListener
                // updates the dialog's progress and dismisses it.
                composeDialog = KSVSDialodManager.showLoadingDialog(KSVSShortVideoEditorActivity.this, R.string.kts_edit_compose, new Consumer<Dialog>() {
                    @Override
                    public void accept(Dialog dialog) throws Exception {
                        editorView.stopCompose(); // 中断合成
                    }
                });
                editorView.startCompose(); // 开始合成
            }
        });

        pauseIcon = (ImageView) findViewById(R.id.imgv_editor_pause);
        videoProgressBar = (SeekBar) findViewById(R.id.seek_bar_video_progress);
        startTimeView = (TextView) findViewById(R.id.tv_start_time);
        endTimeView = (TextView) findViewById(R.id.tv_end_time);
        videoProgressBar.setOnSeekBarChangeListener(progressListener);

        filterButton = (TextView) findViewById(R.id.tv_edit_filter);
        cutButton = (TextView) findViewById(R.id.tv_edit_cut);
        filterNameView = (TextView) findViewById(R.id.tv_filter_name);
        // Both buttons share menuClickListener, which branches on the view id.
        filterButton.setOnClickListener(new KSVSViewOnClick(null, menuClickListener));
        cutButton.setOnClickListener(new KSVSViewOnClick(null, menuClickListener));

        cutView = new KSVSCutView(KSVSShortVideoEditorActivity.this);
        filterView = new KSVSEditorFilterView(KSVSShortVideoEditorActivity.this);
        editorView.setVideoTimerListener(timerListener);
        editorView.getEditor().setIKSVSShortVideoListener(editorListener);
        editorView.setEditorUrl(localPath);
        // The preview starts out playing, so the view is marked activated and the pause icon is
        // hidden; the click handler toggles this activated flag as the play state.
        editorView.startPreview();
        editorView.setActivated(true);
        pauseIcon.setVisibility(View.GONE);
        editorView.setOnClickListener(new KSVSViewOnClick(null, new Consumer<View>() {
            @Override
            public void accept(View view) throws Exception {
                // Activated means playing, so one tap pauses and shows the icon and the next tap
                // resumes and hides it.
                if (view.isActivated()) {
                    pauseIcon.setVisibility(View.VISIBLE);
                    editorView.getEditor().pausePreview();
                    editorView.setActivated(false);
                } else {
                    pauseIcon.setVisibility(View.GONE);
                    editorView.getEditor().resumePreview();
                    editorView.setActivated(true);
                }
            }
        }));
    }


    private Consumer<View> menuClickListener = new Consumer<View>() {
        @Override
        public void accept(View view) throws Exception {
            int id = view.getId();
            if (id == R.id.tv_edit_filter) {
                showFilterWindow();
            } else if (id == R.id.tv_edit_cut) {
                // The listener and the editor are set before each showing, so trim changes always
                // reach editorView.setCutView.
                cutView.setCutListener(cutListener);
                cutView.setIKTSShortVideoEditor(editorView.getEditor());
                // The menu buttons stay hidden while a popup is open and reappear in its dismiss
                // listener.
                filterButton.setVisibility(View.INVISIBLE);
                cutButton.setVisibility(View.INVISIBLE);
                cutView.showWindow(findViewById(R.id.v_drop_view), new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        filterButton.setVisibility(View.VISIBLE);
                        cutButton.setVisibility(View.VISIBLE);
                    }
                });
            }
        }
    };

    private KSVSCutView.CutListener cutListener = new KSVSCutView.CutListener() {
        @Override
        public void onCutChanged(int start, int end) {
            // Passes the trimmed start and end from the cut popup to the editor view.
            editorView.setCutView(start, end);
        }
    };


    /**
     * 滤镜效果选择
     */
    private void showFilterWindow() {
        // The loading dialog covers the filter list request and is dismissed whether the request
        // succeeds or fails.
        loadingDialog = KSVSDialodManager.showLoadingDialog(KSVSShortVideoEditorActivity.this, null);
        videoData.getFilterInfo(new IKSVSShortVideoData.IKSVSShortVideoRequestListener() {
            @Override
            public void onRequestFailed(int status, String msg) {
                ToastUtils.showToast(KSVSShortVideoEditorActivity.this, R.string.kts_filter_request_error);
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            }

            @Override
            public void onRequestDate(Object result) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
                filters = (List<FilterInfo>) result;
                // On the first load the first entry is selected and applied at once; later loads
                // keep the choice the user made before.
                if (selectedFilter == null) {
                    selectedFilter = filters.get(0);
                    editorView.getEditor().setFilter(selectedFilter);
                }
                filterView.getFilterView().setOnClick(filterClickListener);
                filterView.getFilterView().setData(filters);
                filterButton.setVisibility(View.INVISIBLE);
                cutButton.setVisibility(View.INVISIBLE);
                filterView.showWindow(findViewById(R.id.v_drop_view), new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        filterButton.setVisibility(View.VISIBLE);
                        cutButton.setVisibility(View.VISIBLE);
                        // The filter name label is shown only while the filter popup is open.
                        filterNameView.setVisibility(View.GONE);
                    }
                });
                // Posted to run on the UI thread after the current work, so the label shows the
                // name of the selected filter.
                filterView.post(new Runnable() {
                    @Override
                    public void run() {
                        filterNameView.setText(selectedFilter.getName());
                        filterNameView.setVisibility(View.VISIBLE);
                    }
                });
            }
        });
    }

    private Consumer<View> filterClickListener = new Consumer<View>() {
        @Override
        public void accept(View view) throws Exception {
            // Each filter item carries its FilterInfo as the view tag; items without a tag are
            // ignored.
            FilterInfo filterInfo = (FilterInfo) view.getTag();
            if (filterInfo != null) {
                filterNameView.setText(filterInfo.getName());
                filterNameView.setVisibility(View.VISIBLE);
                selectedFilter = filterInfo;
                editorView.getEditor().setFilter(selectedFilter);
            }
        }
    };


    private SeekBar.OnSeekBarChangeListener progressListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // User drags set this to true, and programmatic progress updates reset it to false.
            seeking = fromUser;
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // The bar counts in units of 1000 editor time units, because timerListener divides by
            // 1000; e.g. progress 12 seeks to 12000.
            seeking = false;
            if (editorView.getEditor() != null) {
                startTimeView.setText(ContextUtil.formatTime(seekBar.getProgress()));
                editorView.getEditor().seekTo(seekBar.getProgress() * 1000);
            }
        }
    };


    private IKSVSShortVideoEditor.IKSVSShortVideoTimerListener timerListener = new IKSVSShortVideoEditor.IKSVSShortVideoTimerListener() {
        @Override
        public void onTimer(long duration, long position) {
            // Dividing by 1000 truncates, e.g. a position of 12999 shows as 12 and a duration of
            // 30500 as 30.
            if (seeking) return;
            videoProgressBar.setMax((int) (duration / 1000));
            videoProgressBar.setProgress((int) (position / 1000));
            startTimeView.setText(ContextUtil.formatTime((int) (position / 1000)));
            endTimeView.setText(ContextUtil.formatTime((int) (duration / 1000)));
        }
    };

    private IKSVSShortVideoListener editorListener = new IKSVSShortVideoListener() {
        @Override
        public void onError(String type, int errorCode, Bundle bundle) {
            // Only editor errors close the compose dialog, and the user stays on this page.
            if (type.equals(KSVS_LISTENER_TYPE_EDITOR)) {
                if (composeDialog != null) {
                    composeDialog.dismiss();
                    composeDialog = null;
                }
            }
        }

        @Override
        public void onInfo(String type, Bundle bundle) {
            if (type.equals(KSVS_LISTENER_TYPE_EDITOR)) {
                // The status codes are the ones the editor reports: one restores the playing state
                // and hides the pause icon, the other delivers the composed file.
                switch (bundle.getInt("KSVS_LISTENER_BUNDLE_STATUS_INT")) {
                    case 20001:
                        pauseIcon.setVisibility(View.GONE);
                        editorView.setActivated(true);
                        break;
                    case 20000:
                        // 返回合成文件信息
                        MediaInfo mediaInfo = (MediaInfo) bundle.getSerializable("EDITOR_INFO_COMPOSE");
                        // The dialog is dismissed before navigating; this activity is not
                        // finished, so returning from the upload page comes back here.
                        if (composeDialog != null) {
                            composeDialog.dismiss();
                        }
                        composeDialog = null;
                        // 直接跳转至上传页面
                        KSVSShortVideoUploadActivity.start(KSVSShortVideoEditorActivity.this, mediaInfo);
                        break;
                }
            }
        }

        @Override
        public void onProgress(String type, int progress, int percent) {
            if (type.equals(KSVS_LISTENER_TYPE_EDITOR)) {
                if (composeDialog != null) {
                    // The bar value and the label both use percent, e.g. 42 shows as 42%.
                    composeDialog.updateProgress(percent, percent +"%");
                }
            }
        }
    };


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_short_video_editor);
        initViews();
        // Created after initViews; showFilterWindow uses it only on a later button click, so it is
        // set by then.
        videoData = new KSVSShortVideoManager(KSVSShortVideoEditorActivity.this).createKSVSData();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The editor pauses and resumes along with the activity lifecycle.
        editorView.pauseEdit();
    }

    @Override
    protected void onResume() {
        super.onResume();
        editorView.resumeEdit();
    }
}
