/*
 * Drives the camera recording screen. Clicks from the top, right and bottom toolbars go into one
 * consumer that changes camera settings, starts or stops segment recording, deletes the last
 * segment, opens the music or local-video pickers and starts composition. The record view reports
 * back through a listener whose status codes switch the screen between recording and idle layouts
 * and keep the clip progress manager in step. A finished composition hands its file path to the
 * editor screen. Views are built in onCreate before any callback can use them, because every
 * handler reads the fields set there.
 */
package com.ksyun.ts.skin;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ksyun.ts.shortvideo.KSVSShortVideoManager;
import com.ksyun.ts.shortvideo.common.model.FilterInfo;
import com.ksyun.ts.shortvideo.common.model.MusicInfo;
import com.ksyun.ts.shortvideo.common.util.KLog;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoData;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoListener;
import com.ksyun.ts.shortvideo.kit.KSVSShortVideoRecordView;
import com.ksyun.ts.skin.common.KSVSDialodManager;
import com.ksyun.ts.skin.record.RecordBottomLayout;
import com.ksyun.ts.skin.record.RecordRightLayout;
import com.ksyun.ts.skin.record.RecordTopLayout;
import com.ksyun.ts.skin.record.recordclip.RecordClipManager;
import com.ksyun.ts.skin.record.recordclip.RecordProgressView;
import com.ksyun.ts.skin.record.recordview.KSVSFilterView;
import com.ksyun.ts.skin.record.recordview.KSVSVolumeSeekBar;
import com.ksyun.ts.skin.record.recordview.VerticalSeekBar;
import com.ksyun.ts.skin.util.ContextUtil;
import com.ksyun.ts.skin.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 视频录制页面
 */
public class KSVSShortVideoRecordingActivity extends KSVSBaseActivity {

	private static final String TAG2 = KSVSShortVideoRecordingActivity.class.getName();
	private KSVSShortVideoRecordView recordView;
	private RecordBottomLayout bottomLayout;
	private RecordRightLayout rightLayout;
	private RelativeLayout timerLayout;
	private ImageView timerImage;
	private RecordTopLayout topLayout;
	private boolean timingEnabled = false;
	/**
	 * One click handler shared by all three toolbars. Each button carries an int tag that selects
	 * the branch, and an unmatched tag does nothing. The cast expects every clicked view to have
	 * an Integer tag.
	 */
	private Consumer<View> toolbarClickConsumer = new Consumer<View>() {
		@Override
		public void accept(View view) {
			int tag = (int) view.getTag();
			switch (tag) {
			case 1:// 返回
				showExitDialog();
				break;
			case 17:// 美颜
				recordView.getVideoRecording().enableBeauty(rightLayout.isBeautyEnable());
				break;
			case 2:// 定时
				// The timer button's activated state is read on click. Activated arms a countdown
				// starting at 3, which onProgress then shows as images 3, 2 and 1. Otherwise 0
				// turns the delay off.
				if (view.isActivated()) {
					timingEnabled = true;
					recordView.setTimingRecord(3);
				} else {
					timingEnabled = false;
					recordView.setTimingRecord(0);
				}
				break;
			case 20:// 调节麦克风和配乐音量
				// The bottom bar is hidden while the volume popup is open and shown again by the
				// dismiss listener, so these two toggle calls must stay paired. The sliders are
				// set from the recorder's current levels so they open at the real values.
				toggleBottomLayout();
				volumeSeekBar.setBackVolume(recordView.getVideoRecording().getMuiscVolume());
				volumeSeekBar.setVoiceVolume(recordView.getVideoRecording().getVoiceVolume());
				volumeSeekBar.showWindow(findViewById(R.id.v_drop_view), new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						toggleBottomLayout();
					}
				});
				break;
			case 33:// 录制
				recordClipManager.clearSelection();
				// The record button is activated while recording, so a click then stops. Otherwise
				// it starts, first showing the countdown overlay at 3 when the timer is armed. The
				// overlay is hidden again once the start status arrives.
				if (view.isActivated()) {
					recordView.stop();
				} else {
					if (timingEnabled) {
						timerLayout.setVisibility(View.VISIBLE);
						timerImage.setImageResource(R.drawable.kts_record_time_3);
					}
					recordView.start();
				}
				break;
			case 3:// 后置闪光灯开关
				recordView.getVideoRecording().setFlash(topLayout.isFlashOpen());
				break;
			case 4:// 前后置摄像头切换
				// switchCamera returns whether the front camera is now active, and the top bar
				// updates its state from that value.
				boolean isFront = recordView.getVideoRecording().switchCamera();
				topLayout.isFrontCamera(isFront);
				break;
			case 34:// 打开本地视频选择页面
				KSVSShortVideoLocalVideoActivity.startLocalVideo(KSVSShortVideoRecordingActivity.this, 0);
				break;
			case 35:// 录制时回删操作
				// Deleting takes two clicks. The first marks the last clip in the progress bar,
				// and the second removes both the recorded file and its progress segment.
				// Afterwards the max-time flag is cleared, the local-video entry comes back when
				// no files remain, and the min-time state is recomputed from the remaining clips.
				if (!view.isSelected()) {
					view.setSelected(true);// 改变删除的状态
					recordClipManager.selectLastClip();// 标记待删除的片段
				} else {
					recordView.deleteLastRecordFile();// 删除本地文件
					view.setSelected(false);// 改变删除的状态
					recordClipManager.deleteLastClip();// 删除进度视图
					bottomLayout.passRecordTimeMax(false);
					if (recordView.getVideoRecording().getRecordedFilesCount() <= 0) {
						bottomLayout.showLocalView();
					}
					bottomLayout.passRecordTimeMin(recordClipManager.isRecordTimeMinPassed());
				}
				break;
			case 19:// 选择配乐页面
				KSVSShortVideoMusicActivity.startMusicActivity(KSVSShortVideoRecordingActivity.this, 2, musicInfo);
				break;
			case 36:// 开始合成
				recordView.compose();
				break;
			case 18:// 滤镜
				showFilters();
				break;
				default:
				break;
			}
		}
	};
	/**
	 * 录制的回调
	 */
	private IKSVSShortVideoListener videoListener = new IKSVSShortVideoListener() {

		@Override
		public void onInfo(String type, Bundle b) {
			// Only record-type events are handled, driven by the status int in the bundle. The
			// start and stop statuses open and close the clip manager's current segment, so the
			// progress bar grows only while recording.
			if (IKSVSShortVideoListener.KSVS_LISTENER_TYPE_RECORD.equals(type)) {
				switch (b.getInt("KSVS_LISTENER_BUNDLE_STATUS_INT")) {
				case 10000:// 开始录制
					showRecordingState();
					bottomLayout.setRecordStatus(true);
					recordClipManager.startClip();
					break;
				case 10001:// 停止录制
					showIdleState();
					bottomLayout.setRecordStatus(false);
					recordClipManager.stopClip();
					break;
				case 10002:// 合成完成
					String recordVideoPath = b.getString("record_info_record_video_path");
					// If composition reports completion but no file exists at the path, an error
					// is shown and the screen stays as it is. The clips are left in place so the
					// user can compose again.
					if (!ContextUtil.isFile(recordVideoPath)) {
						KLog.e(TAG2, "文件合成失败了，需要重新合成");
						ToastUtils.showToast(KSVSShortVideoRecordingActivity.this, R.string.kts_edit_compose_error);
						return;
					}
					// On success the screen returns to idle and the open clip is closed before the
					// editor screen is launched with the composed file.
					recordClipManager.clearSelection();
					showIdleState();
					if (recordClipManager != null)
						recordClipManager.stopClip();
					KSVSShortVideoEditorActivity.start(KSVSShortVideoRecordingActivity.this, recordVideoPath);
					break;

				default:
					break;
				}

			}
		}

		@Override
		public void onProgress(String type, int progressType, int progress) {
			if (type.equals(IKSVSShortVideoListener.KSVS_LISTENER_TYPE_RECORD)) {
				// progressType 1 is an exposure change: the vertical slider is shown and its 3000
				// ms auto-hide is restarted on each update, so it stays visible while updates keep
				// arriving. progressType 2 is the countdown, where progress 3, 2 or 1 selects the
				// matching image and any other value leaves the image unchanged.
				if (progressType == 1) {
					// 曝光度调整
					if (exposureLayout.getVisibility() == View.GONE) {
						exposureLayout.setVisibility(View.VISIBLE);
					}
					handler.removeCallbacks(hideExposureRunnable);
					handler.postDelayed(hideExposureRunnable, 3000);
					// 设置progress
					exposureSeekBar.setProgress(progress);
				} else if (progressType == 2) {
					// 定时拍摄，progress是时间
					switch (progress) {
					case 1:
						timerImage.setImageResource(R.drawable.kts_record_time_1);
						break;
					case 2:
						timerImage.setImageResource(R.drawable.kts_record_time_2);
						break;
					case 3:
						timerImage.setImageResource(R.drawable.kts_record_time_3);
						break;
					default:
						break;
					}
				}
			}
		}

		@Override
		public void onError(String type, int error, Bundle b) {
			if (type.equals(IKSVSShortVideoListener.KSVS_LISTENER_TYPE_RECORD)) {
				// Each record error shows a message. Codes not listed fall to a generic message
				// formatted with the code itself.
				switch (error) {
				case -5001:
					ToastUtils.showToast(KSVSShortVideoRecordingActivity.this, getResources().getString(R.string.kts_record_compose_error));
					break;
				case -230003:
					ToastUtils.showToast(KSVSShortVideoRecordingActivity.this, getResources().getString(R.string.kts_record_camera_error));
					ToastUtils.showToast(KSVSShortVideoRecordingActivity.this, getResources().getString(R.string.kts_record_start_error_no_stop));
					break;
				case -230004:
					ToastUtils.showToast(KSVSShortVideoRecordingActivity.this, getResources().getString(R.string.kts_record_start_error_no_stop));
					break;
				case -230005:
					ToastUtils.showToast(KSVSShortVideoRecordingActivity.this, getResources().getString(R.string.kts_record_start_other_error));
					break;
				default:
					ToastUtils.showToast(KSVSShortVideoRecordingActivity.this, String.format(getResources().getString(R.string.kts_record_error), error));
					break;
				}
				// Whatever the error, the screen returns to idle and the countdown overlay is
				// hidden. The progress bar is then trimmed to the recorder's real file count, and
				// the local-video entry comes back when no clips are left.
				bottomLayout.setRecordStatus(false);
				timerLayout.setVisibility(View.GONE);
				showIdleState();
				syncRecordProgress();
				if (recordClipManager.getClipCount() <= 0) {
					bottomLayout.showLocalView();
				}
			}
		}
	};
	private MusicInfo musicInfo;
	/**
	 * runOnUiThread makes the max-time work run on the main thread whatever thread the clip
	 * manager calls from. Reaching the maximum composes the clips at once. The min-time callback
	 * only passes its flag on to the bottom bar.
	 */
	private RecordClipManager.RecordClipListener recordClipListener = new RecordClipManager.RecordClipListener() {
		@Override
		public void onRecordTimeMax() {
			// 最长录制时间处理
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					recordView.compose();// 开始合成
					bottomLayout.passRecordTimeMax(true);
					ToastUtils.showToast(KSVSShortVideoRecordingActivity.this, R.string.kts_reocrd_max_timer);
				}
			});
		}

		@Override
		public void onRecordTimeMinChanged(boolean is) {
			// 最短录制时间处理
			bottomLayout.passRecordTimeMin(is);
		}
	};
	private TextView recordTimeText;
	private KSVSVolumeSeekBar volumeSeekBar;
	/**
	 * Only user drags reach the recorder, so setting the sliders in code before showing the popup
	 * does not write the volumes back. Type 1 is the voice volume and type 2 the music volume.
	 */
	private KSVSVolumeSeekBar.VolumeChangeListener volumeListener = new KSVSVolumeSeekBar.VolumeChangeListener() {
		@Override
		public void onVolumeChanged(int type, boolean fromByUser, float progress) {
			if (!fromByUser)
				return;
			if (type == 1) {
				recordView.getVideoRecording().setVoiceVolume(progress);
			} else if (type == 2) {
				recordView.getVideoRecording().setMuiscVolume(progress);
			}
		}
	};
	private KSVSFilterView filterView;
	/**
	 * Each filter item carries its FilterInfo as the view tag, and a click applies it to the
	 * recorder at once.
	 */
	private Consumer<View> filterClickConsumer = new Consumer<View>() {
		@Override
		public void accept(View view) {
			FilterInfo filter = (FilterInfo) view.getTag();
			recordView.getVideoRecording().setFilter(filter);
		}
	};
	private RecordClipManager recordClipManager;
	private LinearLayout exposureLayout;
	private Handler handler;
	/**
	 * Hides the exposure slider. It is posted with a 3000 ms delay and cancelled whenever the
	 * slider is touched or a new exposure value is reported.
	 */
	private Runnable hideExposureRunnable = new Runnable() {
		@Override
		public void run() {
			exposureLayout.setVisibility(View.GONE);
		}
	};
	/** 曝光调节seekBar */
	private VerticalSeekBar exposureSeekBar;
	/**
	 * Holding the slider cancels the pending auto-hide, and releasing it restarts the 3000 ms
	 * delay, so the slider does not disappear under the finger. Only changes made by the user set
	 * exposure compensation, which keeps setProgress calls from feeding back into the recorder.
	 */
	private VerticalSeekBar.ExposureSeekBarListener exposureListener = new VerticalSeekBar.ExposureSeekBarListener() {
		@Override
		public void onStartTrackingTouch(VerticalSeekBar seekBar) {
			handler.removeCallbacks(hideExposureRunnable);
		}

		@Override
		public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser) {
			if (!fromUser)
				return;
			recordView.getVideoRecording().setExposureCompensation(progress);
		}

		@Override
		public void onStopTrackingTouch(VerticalSeekBar seekBar) {
			handler.postDelayed(hideExposureRunnable, 3000);
		}

		@Override
		public void onEnabledChanged(boolean enabled) {
		}

	};
	/** 网络加载的dialog */
	private Dialog loadingDialog;
	/** 使用接口返回的数据来构建滤镜列表 */
	private IKSVSShortVideoData shortVideoData;
	/** 录制时间配置 */
	private KSVSShortVideoKitManager.TimeoutConfig kitParams;

	/**
	 * 打开短视频拍摄入口
	 */
	public static final void start(Context context, String staticText, KSVSShortVideoKitManager.TimeoutConfig kitParams) {
		// The text and the timeout config travel as intent extras. A missing config is replaced
		// with a default in onCreate.
		Intent intent = new Intent(context, KSVSShortVideoRecordingActivity.class);
		intent.putExtra("UID_PARAMS", staticText);
		intent.putExtra("KTS_DATA_PARAMS", kitParams);
		context.startActivity(intent);
	}

	/**
	 * 初始化界面视图
	 */
	private void initViews() {
		recordView = ((KSVSShortVideoRecordView) findViewById(R.id.kts_camera_layout));
		bottomLayout = ((RecordBottomLayout) findViewById(R.id.record_bottom));
		rightLayout = ((RecordRightLayout) findViewById(R.id.v_record_right));
		timerLayout = ((RelativeLayout) findViewById(R.id.rl_timer));
		timerImage = (ImageView) findViewById(R.id.imgb_timer_take);
		topLayout = ((RecordTopLayout) findViewById(R.id.v_record_top));
		// 曝光度调节
		exposureSeekBar = (VerticalSeekBar) findViewById(R.id.exposure_seekBar);
		exposureLayout = (LinearLayout) findViewById(R.id.ll_exposure_layout);
		exposureSeekBar.setOnSeekBarChangeListener(exposureListener);
		exposureSeekBar.setProgress(50);// 中间为曝光点
		exposureSeekBar.setSecondaryProgress(50);// 中间为曝光点
		// The handler is bound to the main looper, so the delayed hide changes views on the UI
		// thread.
		handler = new Handler(Looper.getMainLooper());

		// 录制进度条
		recordTimeText = (TextView) findViewById(R.id.tv_record_time);
		// The clip manager owns the progress bar and the time text and receives two values from
		// the timeout config. Its listener is attached before init().
		recordClipManager = new RecordClipManager((RecordProgressView) findViewById(R.id.record_progress), recordTimeText, kitParams.readTimeout, kitParams.connectTimeout);
		recordClipManager.setRecordClipListener(recordClipListener);
		recordClipManager.init();

		recordView.setFocusingBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.kts_record_focusing));
		// 录制界面设置事件监听器
		recordView.setIKSVSShortVideoListener(videoListener);

		// 下面为布局添加事件监听
		bottomLayout.setViewOnClick(toolbarClickConsumer);
		rightLayout.setViewOnClick(toolbarClickConsumer);
		topLayout.setViewOnClick(toolbarClickConsumer);
		// 拦截定时拍摄布局中的触摸事件，避免穿透误点击其他控件
		timerLayout.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		// 滤镜设置
		filterView = new KSVSFilterView(this);
		filterView.setOnClick(filterClickConsumer);
		// 初始化音量调节popupWindow
		volumeSeekBar = new KSVSVolumeSeekBar(this);
		volumeSeekBar.setBackgroundResource(R.color.kts_poput_backgroud);
		volumeSeekBar.setSeekBarListener(volumeListener);
		// A speed change goes straight to the recorder, using the speed the bottom bar currently
		// holds.
		bottomLayout.setOnSpeedClick(new Consumer<View>() {
			@Override
			public void accept(View view) {
				recordView.getVideoRecording().onSpeedClick(bottomLayout.getSpeed());
			}
		});
	}

	/**
	 * 同步录制进度，删除多于实际录制文件数的进度片段
	 */
	private void syncRecordProgress() {
		// Trims only from the end, treating extra segments as the newest ones. For example, 4
		// segments against 3 files deletes one. It never adds segments when there are more files
		// than segments. The final stopClip closes any segment left open.
		int originRecordCount = recordClipManager.getClipCount();
		int actualRecordCount = recordView.getVideoRecording().getRecordedFilesCount();
		if (actualRecordCount <= 0) {
			if (bottomLayout != null)
				bottomLayout.showLocalView();
		}

		if (originRecordCount > actualRecordCount) {
			int count = originRecordCount - actualRecordCount;
			for (int i = 0; i < count; i++) {
				recordClipManager.deleteLastClip();
			}
		}
		recordClipManager.stopClip();
	}

	/**
	 * 控制底部控制布局的显示和隐藏
	 */
	private void toggleBottomLayout() {
		int anim;
		// Any state other than GONE, INVISIBLE included, counts as shown, so the call hides the
		// bar. The exit or enter animation then plays to match.
		if (bottomLayout.getVisibility() != View.GONE) {
			bottomLayout.setVisibility(View.GONE);
			anim = R.anim.kts_pop_exit_anim;
		} else {
			bottomLayout.setVisibility(View.VISIBLE);
			anim = R.anim.kts_pop_enter_anim;
		}
		bottomLayout.startAnimation(AnimationUtils.loadAnimation(this, anim));
	}

	/**
	 * 点击退出的按钮
	 */
	private void showExitDialog() {
		// Only the confirm button finishes the activity. The cancel button is given no action.
		KSVSDialodManager.showMessageDialog(this, R.string.kts_record_exit_message, R.string.kts_record_exit_yes, new Consumer<Dialog>() {
			@Override
			public void accept(Dialog dialog) {
				KSVSShortVideoRecordingActivity.this.finish();
			}
		}, R.string.kts_record_exit_no, null);
	}

	/**
	 * 接收其他界面返回的回调数据，并做相对应的处理
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Request 0 is the local-video picker opened by tag 34. Result 1 carries a merged video
		// path, which goes straight to the editor when it names an existing file.
		if (requestCode == 0 && resultCode == 1) {
			String videoPath = data.getStringExtra("MERGE_VIDEO_PATH");
			if (!ContextUtil.isFile(videoPath)) {
				KLog.e(TAG2, "选择的地址不是文件，直接返回");
				return;
			}
			KSVSShortVideoEditorActivity.start(KSVSShortVideoRecordingActivity.this, videoPath);
		} else if (requestCode == 2) {
			if (resultCode == 1) {
				musicInfo = (MusicInfo) data.getSerializableExtra("BACK_LOCAL_MUSIC_INFO");
			}
			recordView.setBackgroudMusic(musicInfo);
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_short_video_recording);
		if (getIntent().getBooleanExtra("FINASH_ACTIVITY", false)) {
			finish();
		}
		sStaticText = getIntent().getStringExtra("UID_PARAMS");
		// A missing config falls back to a default TimeoutConfig so that initViews can always read
		// its values.
		kitParams = (KSVSShortVideoKitManager.TimeoutConfig) getIntent().getSerializableExtra("KTS_DATA_PARAMS");
		if (kitParams == null) {
			kitParams = new KSVSShortVideoKitManager.TimeoutConfig();
		}
		initViews();
		// The data source is created after the views and is used only when the filter list is
		// requested.
		shortVideoData = new KSVSShortVideoManager(this).createKSVSData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// 删除录制片段
		if (recordClipManager != null) {
			// The clip manager is cancelled and its listener removed before release, so no later
			// max-time callback reaches this screen. All pending exposure hides are dropped.
			recordClipManager.cancel();
			recordClipManager.setRecordClipListener(null);
			recordClipManager.release();
		}
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The back key goes through the same confirmation dialog as the toolbar back button
		// instead of closing directly.
		case KeyEvent.KEYCODE_BACK:
			showExitDialog();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The camera preview follows the activity lifecycle: it is paused here and resumed in
		// onResume.
		recordView.pausePreview();
	}

	/**
	 * 权限请求结果回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
	                                       @NonNull int[] grantResults) {
		// 通知录制界面权限请求结果
		recordView.onRequestPermissionsResult(requestCode, grantResults);
	}

	@Override
	protected void onResume() {
		super.onResume();
		recordView.resumePreview();
	}

	/**
	 * 显示拍摄状态
	 */
	private void showRecordingState() {
		// While recording, the side and top controls become INVISIBLE rather than GONE, so the
		// layout keeps their space, and the elapsed-time text is shown.
		timerLayout.setVisibility(View.GONE);
		rightLayout.setVisibility(View.INVISIBLE);
		topLayout.setVisibility(View.INVISIBLE);
		recordTimeText.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示非录制状态
	 */
	private void showIdleState() {
		// Reverses the recording state but leaves the countdown overlay alone; callers hide it
		// where needed.
		recordTimeText.setVisibility(View.GONE);
		rightLayout.setVisibility(View.VISIBLE);
		topLayout.setVisibility(View.VISIBLE);
	}

	/**
	 * 展示滤镜视图，并初始化滤镜数据，在取数据期间开启dialog以显示用户动作受理中
	 */
	private void showFilters() {
		// The filter list is requested each time the popup opens, with a loading dialog shown
		// during the wait. The dialog is dismissed on both success and failure. On success the
		// bottom bar hides and the filter popup opens, and its dismiss listener shows the bar
		// again.
		loadingDialog = KSVSDialodManager.showLoadingDialog(this, null);
		shortVideoData.getFilterInfo(new IKSVSShortVideoData.IKSVSShortVideoRequestListener<List<FilterInfo>>() {
			@Override
			public void onRequestDate(List<FilterInfo> filters) {
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}

				toggleBottomLayout();
				filterView.setData(filters);
				filterView.showWindow(findViewById(R.id.v_drop_view), new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						toggleBottomLayout();
					}
				});
			}

			@Override
			public void onRequestFailed(int errorCode, String errorMessage) {
				// On failure nothing else changes: the bottom bar stays visible and no popup
				// opens.
				KLog.e(TAG2, "滤镜数据加载失败,error:" + errorCode + ",message:" + errorMessage);
				ToastUtils.showToast(KSVSShortVideoRecordingActivity.this, R.string.kts_filter_request_error);
				if (loadingDialog != null) {
					loadingDialog.dismiss();
					loadingDialog = null;
				}
			}
		});
	}
}
