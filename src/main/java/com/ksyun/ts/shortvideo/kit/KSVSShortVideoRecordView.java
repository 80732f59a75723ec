/*
 * Embeds a camera preview and short-video recorder in a FrameLayout. Construction adds a full-size
 * GLSurfaceView, creates and initialises the recorder, attaches a CameraTouchHelper as the touch
 * listener and checks camera and audio permissions. The host must forward
 * onRequestPermissionsResult and call pausePreview and resumePreview with its lifecycle.
 * pausePreview stops an active recording and sets isResume, so the next successful preview start
 * restarts recording. Single-finger vertical swipes change exposure, other touches reach the
 * helper, which may call startFocus to show a marker; detaching releases the recorder and any
 * countdown.
 */
package com.ksyun.ts.shortvideo.kit;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ksyun.media.streamer.capture.camera.CameraTouchHelper;
import com.ksyun.media.streamer.capture.camera.ICameraHintView;
import com.ksyun.ts.shortvideo.KSVSShortVideoManager;
import com.ksyun.ts.shortvideo.common.model.MusicInfo;
import com.ksyun.ts.shortvideo.common.util.KLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class KSVSShortVideoRecordView extends FrameLayout implements ICameraHintView {
    private static final String TAG = KSVSShortVideoRecordView.class.getName();

    /**
     * One request code is shared by both permission requests, so onRequestPermissionsResult
     * handles either of them in the same case.
     */
    private static final int PERMISSION_REQUEST_CAMERA_AUDIOREC = 1;
    private ImageView mFouceView;

    private GLSurfaceView mGlSurfaceView;
    private Context mContext;
    private Handler mHandler;
    /**
     * Set by pausePreview when a recording was cut off; consumed and cleared by whichever path
     * next starts the camera preview, which then restarts recording.
     */
    private boolean isResume;
    /**
     * Counts denied permission results and is reset to 0 on a grant; once it reaches 3,
     * startCameraPreviewWithPermCheck stops asking and goes straight to its else branch.
     */
    private int mCameraAuthorizeNum;
    private IKSVSShortVideoRecording mVideoRecording;
    private IKSVSShortVideoListener mListener;
    private FrameLayout.LayoutParams mFouceParams;
    private MusicInfo mBackMusicInfo;
    private boolean isTouchGesture = true; //是否开启触摸手势
    /**
     * Countdown length in seconds; start waits this many one-second ticks before recording, and
     * zero or less records at once.
     */
    private int mTimerRecord = 0; //自动开启录制时长
    private Disposable mTimerDisposable;
    private CameraTouchHelper mCameraTouchHelper;

    public KSVSShortVideoRecordView(@NonNull Context context) {
        super(context);
        initView();
    }

    public KSVSShortVideoRecordView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public KSVSShortVideoRecordView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public GLSurfaceView getGlSurfaceView() {
        return mGlSurfaceView;
    }

    public IKSVSShortVideoRecording getVideoRecording() {
        return mVideoRecording;
    }

    private void initView() {
        mContext = getContext();
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mGlSurfaceView = new GLSurfaceView(getContext().getApplicationContext());
        addView(mGlSurfaceView, layoutParams);
        mHandler = new Handler(Looper.getMainLooper());
        // Recording setup runs inside every constructor, so the view owns a live recorder as soon
        // as it exists.
        openRecord();
    }

    /**
     * The recorder is initialised before it gets the preview surface and before its camera capture
     * is handed to the touch helper; the helper is kept in a field so setTouchGesture can detach
     * and reattach it.
     */
    private final void openRecord() {
        mVideoRecording = new KSVSShortVideoManager(mContext).createVideoRecording();
        mVideoRecording.onInit();
        mVideoRecording.setDisplayPreview(mGlSurfaceView);
        CameraTouchHelper cameraTouchHelper = new CameraTouchHelper();
        cameraTouchHelper.setCameraCapture(mVideoRecording.getCameraCapture());
        setOnTouchListener(cameraTouchHelper);
        cameraTouchHelper.setCameraHintView(this);
        mCameraTouchHelper = cameraTouchHelper;

        mCameraAuthorizeNum = 0;
        startAllWithPermCheck();
    }

    /**
     * Releases the recorder and cancels a pending countdown; mVideoRecording is left null, so this
     * instance cannot record again after being detached.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeAllViews();
        mGlSurfaceView = null;
        if (mVideoRecording != null) {
            mVideoRecording.onDestroy();
            mVideoRecording = null;
        }
        if (mTimerDisposable != null) {
            mTimerDisposable.dispose();
            mTimerDisposable = null;
        }
    }

    private void sendError(int err, String msg) {
        // called from the constructor, before any listener can be set
        if (mListener == null) {
            return;
        }
        Bundle argBundle = new Bundle();
        argBundle.putString("KSVS_LISTENER_BUNDLE_MESSAGE_STRING", msg);
        mListener.onError(IKSVSShortVideoListener.KSVS_LISTENER_TYPE_RECORD, err, argBundle);
    }

    private void sendStatus(int status, String msg) {
        Bundle argBundle = new Bundle();
        argBundle.putInt("KSVS_LISTENER_BUNDLE_STATUS_INT", status);
        argBundle.putString("KSVS_LISTENER_BUNDLE_MESSAGE_STRING", msg);
        mListener.onInfo(IKSVSShortVideoListener.KSVS_LISTENER_TYPE_RECORD, argBundle);
    }

    /**
     * Only requests permissions when one is missing; when both are already granted nothing happens
     * here, and the preview is started later by resumePreview.
     */
    private void startAllWithPermCheck() {
        int camperm = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
        int recperm = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.RECORD_AUDIO);

        if (camperm != PackageManager.PERMISSION_GRANTED
                || recperm != PackageManager.PERMISSION_GRANTED) {
            // Below API 23 permissions cannot be requested at runtime, so a missing one can only
            // be reported as error -10000.
            if (Build.VERSION.SDK_INT < 23) {
                sendError(-10000, "No CAMERA or AudioRecord permission");
                KLog.e(TAG, "No AudioRecord permission,check permission");
            } else {
                // request CAMERA, AudioRecord and external storage permission
                String[] permissions = new String[]{Manifest.permission.CAMERA,
                        Manifest.permission.RECORD_AUDIO,
                        Manifest.permission.READ_EXTERNAL_STORAGE};
                // Requires the view's context to be an Activity, otherwise the cast throws.
                ActivityCompat.requestPermissions((Activity) mContext, permissions,
                        PERMISSION_REQUEST_CAMERA_AUDIOREC);
            }
        }
    }

    /**
     * Only grantResults[0] is checked, which is the camera result for both requests made by this
     * view.
     */
    public void onRequestPermissionsResult(int requestCode, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSION_REQUEST_CAMERA_AUDIOREC: {
                boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (granted) {
                    mCameraAuthorizeNum = 0;
                    // After a grant the preview starts here directly, because the path that would
                    // normally start it may already have run while permission was missing.
                    mVideoRecording.startCameraPreview();
                    //授权后重新启动录制
                    if (isResume) {
                        isResume = false;
                        mVideoRecording.start();
                    }
                } else {
                    mCameraAuthorizeNum++;
                    KLog.e(TAG, "No CAMERA or AudioRecord permission");
                }
                return;
            }
            default:
                break;
        }
    }

    private void startCameraPreviewWithPermCheck() {
        int camperm = ActivityCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA);
        // The request is skipped after three denials; in that case, and when permission is
        // granted, the else branch starts the preview.
        if (camperm != PackageManager.PERMISSION_GRANTED && mCameraAuthorizeNum < 3) {
            if (Build.VERSION.SDK_INT < 23) {
                sendError(-10000, "No CAMERA permission");
                KLog.e(TAG, "No CAMERA permission,check permission");
            } else {
                // request camera permission
                String[] permissions = new String[]{Manifest.permission.CAMERA};
                ActivityCompat.requestPermissions((Activity) mContext, permissions,
                        PERMISSION_REQUEST_CAMERA_AUDIOREC);
            }
        } else {
            mVideoRecording.startCameraPreview();
            //授权后重新启动录制
            if (isResume) {
                isResume = false;
                mVideoRecording.start();
            }
        }
    }

    @Override
    public void startFocus(Rect focusRect) {
        if (mFouceView == null || mFouceParams == null) {
            return;
        }
        // Cancelling the pending hide first stops an earlier tap's 2000 ms timer from hiding this
        // newly placed marker too soon.
        mHandler.removeCallbacks(mHideFocus);
        // The marker's top-left corner is placed at the focus rectangle's top-left corner; it does
        // nothing until setFocusingBitmap has created the marker.
        mFouceParams.leftMargin = focusRect.left;
        mFouceParams.topMargin = focusRect.top;
        mFouceView.setLayoutParams(mFouceParams);
        mFouceView.setVisibility(VISIBLE);

        mHandler.postDelayed(mHideFocus, 2000);
    }

    @Override
    public void setFocused(boolean focused) {

    }

    @Override
    public void updateZoomRatio(float zoom) {

    }

    private int mCurrentLocal;
    private int mCurrentExposure;
    /**
     * 首次点击X
     */
    private float mFirstX;
    /**
     * 首次点击Y
     */
    private float mFirstY;
    private boolean isTouchMove = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // 多点触摸不处理
        if (event.getPointerCount() > 1 || mVideoRecording == null || !isTouchGesture) {
            return super.dispatchTouchEvent(event);
        } else {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    mFirstX = event.getX();
                    mFirstY = event.getY();
                    isTouchMove = false;
                    // The exposure at touch-down is the baseline, so each move sets exposure from
                    // the total drag distance rather than adding steps together.
                    mCurrentExposure = mVideoRecording.getExposureCompensation();
                    mCurrentLocal = getMapLocal(mFirstY);
                    break;

                case MotionEvent.ACTION_MOVE:
                    double moveY = event.getY() - mFirstY;
                    double moveX = event.getX() - mFirstX;
                    // The drag counts as an exposure swipe only when vertical travel exceeds
                    // horizontal travel by more than 30 px, which keeps taps and sideways moves
                    // for the touch helper.
                    if (Math.abs(moveY) > Math.abs(moveX) + 30) {
                        isTouchMove = true;
                        // Example: with a 1000 px view, dragging 250 px down gives 25, so a
                        // baseline of 50 becomes 25; dragging up raises it. The result is clamped
                        // to 0–100.
                        int value = getMapLocal(moveY);
                        int local = mCurrentExposure - value;
                        if (local < 0) {
                            local = 0;
                        }
                        if (local > 100) {
                            local = 100;
                        }
                        mVideoRecording.setExposureCompensation(local);
                        if (mListener != null) {
                            // Progress type 1 reports the new exposure value to the listener.
                            mListener.onProgress(IKSVSShortVideoListener.KSVS_LISTENER_TYPE_RECORD, 1, local);
                        }
                    }
                    break;

                case MotionEvent.ACTION_UP:
                    if (isTouchMove) {
                        // After an exposure swipe the release is consumed without calling super,
                        // so the touch listener never receives it.
                        return true;
                    }
                    return super.dispatchTouchEvent(event);

                default:
                    break;
            }
            return super.dispatchTouchEvent(event);
        }
    }

    /**
     * 获取映射后的位置
     */
    private int getMapLocal(double originValue) {
        double h = getSlideHeight();
        // Converts a pixel distance into a percentage of the view height, truncated toward zero;
        // for example, 300 px of 1200 px gives 25.
        return (int) (originValue / h * 100.00);
    }

    /**
     * 获取展示View的高
     */
    private int getSlideHeight() {
        int h = getHeight();
        // Before layout the height is 0, so the display height is used instead to avoid dividing
        // by zero.
        if (h <= 0) {
            h = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
        }
        return h;
    }

    private Runnable mHideFocus = new Runnable() {
        @Override
        public void run() {
            if (mFouceView != null) {
                mFouceView.setVisibility(GONE);
            }
        }
    };

    public void start() {
        // Any earlier countdown is disposed first, so repeated calls restart the count instead of
        // running two timers.
        if (mTimerRecord > 0) {
            if (mTimerDisposable != null) {
                mTimerDisposable.dispose();
            }
            mTimerDisposable = Observable.interval(1, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Consumer<Long>() {
                        // The consumer keeps its own copy of the countdown. Example: with 3 the
                        // ticks report 2, 1, 0 as progress type 2, and at 0 recording starts and
                        // the timer is disposed.
                        int timer = mTimerRecord;
                        @Override
                        public void accept(Long value) {
                            timer--;
                            if (mListener != null) {
                                mListener.onProgress(IKSVSShortVideoListener.KSVS_LISTENER_TYPE_RECORD, 2, timer);
                            }
                            if (timer <= 0) {
                                mVideoRecording.start();
                                mTimerDisposable.dispose();
                                mTimerDisposable = null;
                            }
                        }
                    });
        } else {
            mVideoRecording.start();
        }
    }

    public void stop() {
        // Stopping cancels a countdown that has not fired yet, so a pending start cannot begin
        // recording afterwards.
        if (mTimerDisposable != null) {
            mTimerDisposable.dispose();
            mTimerDisposable = null;
        }
        if (mVideoRecording.isRecording()) {
            mVideoRecording.stop(false);
        }
    }

    public void compose() {
        // Passes true, whereas stop, pausePreview and deleteLastRecordFile all pass false.
        mVideoRecording.stop(true);
    }

    public void deleteLastRecordFile() {
        // An active recording is stopped before the recorder is told to delete its last file.
        if (mVideoRecording.isRecording()) {
            mVideoRecording.stop(false);
        }
        mVideoRecording.deleteLastRecordFile();
    }

    public void pausePreview() {
        // Music is cleared while paused; resumePreview restores it from mBackMusicInfo, which is
        // why setBackgroudMusic stores the value.
        mVideoRecording.setBackgroudMusic(null);
        //如果正在录制，则停止录制
        if (mVideoRecording.isRecording()) {
            isResume = true;
            mVideoRecording.stop(false);
        }
        mVideoRecording.onPause();
    }

    public void resumePreview() {
        mVideoRecording.setBackgroudMusic(mBackMusicInfo);
        mVideoRecording.onResume();
        // The preview restarts through the permission check, which also restarts recording when
        // pausePreview had interrupted one.
        startCameraPreviewWithPermCheck();
    }

    public void setBackgroudMusic(MusicInfo info) {
        mBackMusicInfo = info;
        mVideoRecording.setBackgroudMusic(mBackMusicInfo);
    }

    /**
     * 设置对焦图
     *
     * @param bitmap 对焦图
     */
    public void setFocusingBitmap(Bitmap bitmap) {
        // Any previous marker is removed so repeated calls leave only one focus image, hidden
        // until startFocus shows it.
        if (mFouceView != null) {
            removeView(mFouceView);
        }
        mFouceParams = new LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);
        mFouceView = new ImageView(getContext());
        mFouceView.setImageBitmap(bitmap);
        mFouceView.setBackgroundColor(Color.TRANSPARENT);
        mFouceView.setVisibility(GONE);
        this.addView(mFouceView, mFouceParams);
    }

    /**
     * 设置录制监听
     */
    public void setIKSVSShortVideoListener(IKSVSShortVideoListener listener) {
        mListener = listener;
        // The listener is also handed to the recorder, while this view uses its own copy for
        // errors, exposure progress and countdown progress.
        mVideoRecording.setIKSVSShortVideoListener(mListener);
    }

    public void setTimingRecord(int timer) {
        mTimerRecord = timer;
    }

    public void setTouchGesture(boolean isTouchGesture) {
        this.isTouchGesture = isTouchGesture;
        // Disabling gestures removes the touch helper and also turns off swipe exposure in
        // dispatchTouchEvent; enabling reattaches the same helper.
        setOnTouchListener(isTouchGesture ? mCameraTouchHelper : null);
    }
}
