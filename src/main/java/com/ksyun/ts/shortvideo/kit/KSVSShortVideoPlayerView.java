/*
 * A FrameLayout that plays one short video at a time in a KSYTextureView, which it builds again
 * for every play, and reports progress, info and errors to an IKSVSShortVideoListener.
 * setDataSourceForStart stores the uid and MediaInfo, and parseUrl plays the cached URL when it is
 * still valid. parseUrl also asks KSVSPlayInfoRequest for play info, and if the cached URL was
 * expired or failed, the request's success handler plays the returned URL. After that, player
 * callbacks drive everything: prepare starts a one-second position timer, listed error codes
 * trigger a retry that seeks back, and completion stops the timer.
 */
package com.ksyun.ts.shortvideo.kit;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYTextureView;
import com.ksyun.ts.shortvideo.common.playinfo.KSVSPlayInfoRequest;
import com.ksyun.ts.shortvideo.common.model.MediaInfo;
import com.ksyun.ts.shortvideo.common.model.ResponseError;
import com.ksyun.ts.shortvideo.common.util.KLog;

import io.reactivex.disposables.Disposable;

import java.io.IOException;

public class KSVSShortVideoPlayerView extends FrameLayout {

    private static final String TAG = KSVSShortVideoPlayerView.class.getName();
    /**
     * retryPlayer compares mCurrentRetry against this, so with 1 a source gets a single retry; the
     * counter goes back to 0 in setDataSourceForStart or on MEDIA_INFO_VIDEO_RENDERING_START.
     */
    private static final int MAX_RETRY = 1; //播放失败重试的次数
    private Context mContext;
    /**
     * Bound to the main looper; sendInfo, sendError and the progress timer all post here, and it
     * is nulled on detach, after which those posts are skipped.
     */
    private Handler mHandler;
    private IKSVSShortVideoListener mListener;
    private KSVSPlayInfoRequest mRequestManager;
    private KSYTextureView mTextureView;
    private String mUid;
    private MediaInfo mInfo;
    private int mCurrentRetry = 0;
    private boolean mReloadUrl; //第一次设置地址是否过期，如果过期了，则重置成true,加载成功之后将播放器的地址进行更新
    private Disposable mRetryDisposable; //记录播放失败重试的任务
    private long mCurrentPosition = 0; //记录当前播放的毫秒数,1s记录一次
    /**
     * Set by onPause when the player was playing, or by onPrepared when preparation finishes in
     * the background; onResume consumes it.
     */
    private boolean isResume = false; //标记是否需要恢复播放
    private boolean isBack = false; //标记是否在切换活动中，如果当前播放器切换到后台，则不会自动播放

    public KSVSShortVideoPlayerView(Context context) {
        super(context);
        init();
    }

    public KSVSShortVideoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KSVSShortVideoPlayerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * A main-looper Handler makes posted listener callbacks run on the UI thread, whatever thread
     * calls sendInfo or sendError.
     */
    private void init() {
        mContext = getContext();
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Picks the URL to play. Example: if urlExpire is now+5000, the cached URL plays and
     * mReloadUrl stays false; if it is now+500 or the URL is empty, nothing plays yet and
     * mReloadUrl becomes true, so the request's onSuccess plays the fresh URL.
     */
    private final void parseUrl(MediaInfo info) {

        //使用上一次的地址进行播放，如果无法播放，则在获取到新的地址后用新的地址进行播放
        if (info.getUrlExpire() - System.currentTimeMillis() >= 1000 && !TextUtils.isEmpty(info.getUrl())) {
            try {
                play(info.getUrl());
                mReloadUrl = false;
            } catch (IOException e) {
                mReloadUrl = true;
            }
        } else {
            mReloadUrl = true;
        }
        // The play-info request runs even when the cached URL played, so the listener still gets
        // the 50004 info with the fetched MediaInfo. The manager is created lazily and dropped on
        // detach.
        if (mRequestManager == null) mRequestManager = new KSVSPlayInfoRequest(mContext);
        mRequestManager.getPlayInfo(mUid, info.getId(), mRequestListener);
    }

    /**
     * setDataSource may throw IOException, and the exception goes to the caller, which decides
     * between a URL reload and an error report.
     */
    private final void play(String url) throws IOException {
        // The old player is stopped if it is playing and then released before a new one is made,
        // so two decoders never run in this view at once.
        if (mTextureView != null) {
            if (mTextureView.isPlaying()) {
                mTextureView.stop();
            }
            mTextureView.release();
        }
        mTextureView = null;
        removeAllViews();
        // The listeners are attached before setDataSource and prepareAsync so that preparation and
        // errors reach this view. Auto-play is turned off so onPrepared can decide whether to
        // start, based on isBack.
        mTextureView = new KSYTextureView(mContext);

        // 设置播放回调
        mTextureView.setOnPreparedListener(mOnPreparedListener);
        mTextureView.setOnErrorListener(mOnErrorListener);
        mTextureView.setOnInfoListener(mOnInfoListener);
        mTextureView.setOnCompletionListener(mOnCompletionListener);


        KLog.w(TAG, "当前播放器版本：" + mTextureView.getVersion());
        //设置播放音量
        mTextureView.setVolume(1.0f, 1.0f);
        mTextureView.setLooping(false);
        //添加到视图上
        addView(mTextureView);

        //设置数据源：
        mTextureView.setDataSource(url);
        //禁用自动播放
        mTextureView.shouldAutoPlay(false);
        //异步准备播放
        mTextureView.prepareAsync();
    }

    /**
     * Reschedules itself before doing any work, so it keeps firing every second until onError,
     * onCompletion or detach removes it from the handler.
     */
    private Runnable mTimerRunnable = new Runnable() {
        @Override
        public void run() {
            //每隔1000毫秒执行一次，记录最后一次播放的时间点，方便再次播放
            if (mHandler != null) {
                mHandler.postDelayed(mTimerRunnable, 1000);
            }
            recordCurrentPosition();
            if (mListener != null && mTextureView != null) {
                float allTime = mTextureView.getCurrentPosition() / 1000f;
                // Progress is reported only from one second on. Example: at 800 ms allTime is 0.8
                // and nothing is sent; at 1500 ms onProgress receives 1500.
                if (allTime >= 1)
                    mListener.onProgress(IKSVSShortVideoListener.KSVS_LISTENER_TYPE_PLAYER, 51, (int) mTextureView.getCurrentPosition()
                    );
            }
        }
    };

    /**
     * Only positive positions are stored, so a freshly created player reporting 0 cannot overwrite
     * the spot a retry should seek back to.
     */
    private void recordCurrentPosition() {
        if (mTextureView != null) {
            long position = mTextureView.getCurrentPosition();
            if (position > 0) {
                mCurrentPosition = position;
            }
        }
    }

    /**
     * 重新进行播放
     *
     * @param reloadingUrl 是否重新获取播放地址
     * @return 是否进行了重试
     */
    private boolean retryPlayer(boolean reloadingUrl) {
        // Once a retry has been used and no frame has rendered since, this returns false so that
        // onError forwards the error instead.
        if (mCurrentRetry >= MAX_RETRY) {
            return false;
        } else {
            KLog.w(TAG, "播放器遇到网络错误，重试进行中");
            Bundle bundle1 = new Bundle();
            // The listener is told a retry is starting before the player is rebuilt.
            bundle1.putInt("KSVS_LISTENER_BUNDLE_STATUS_INT", 50005);
            sendInfo(bundle1);
            mCurrentRetry++;
            // true fetches a new URL through parseUrl; false replays the URL cached in mInfo,
            // which onSuccess may already have refreshed.
            if (reloadingUrl) {
                parseUrl(mInfo);
            } else {
                try {
                    play(mInfo.getUrl());
                } catch (IOException e) {
                    e.printStackTrace();
                    Bundle bundle = new Bundle();
                    bundle.putString("KSVS_LISTENER_BUNDLE_MESSAGE_STRING", "播放失败");
                    sendError(-220002, bundle);
                }
            }
            return true;
        }
    }

    /**
     * Posted rather than called directly. If the handler is gone after detach, the error is
     * dropped, and the listener is read at run time, so a listener set later still receives it.
     */
    private void sendError(final int error, final Bundle bundle) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onError(IKSVSShortVideoListener.KSVS_LISTENER_TYPE_PLAYER, error, bundle);
                    }
                }
            });
        }
    }

    private void sendInfo(final Bundle bundle) {
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (mListener != null) {
                        mListener.onInfo(IKSVSShortVideoListener.KSVS_LISTENER_TYPE_PLAYER, bundle);
                    }
                }
            });
        }
    }

    /**
     * 获取视频总时长
     *
     * @return 毫秒数，没有播放器时为0
     */
    public long getDuration() {
        if (mTextureView != null) {
            return mTextureView.getDuration();
        }
        return 0;
    }

    /**
     * 获取视频播放的高度
     *
     * @return 没有播放器时为0
     */
    public int getVideoHeight() {
        if (mTextureView != null) {
            return mTextureView.getVideoHeight();
        }
        return 0;
    }

    /**
     * 获取视频播放的宽度
     *
     * @return 没有播放器时为0
     */
    public int getVideoWidth() {
        if (mTextureView != null) {
            return mTextureView.getVideoWidth();
        }
        return 0;
    }

    /**
     * Cancels the pending play-info request, releases the player and removes every posted
     * callback, including the timer and queued listener notifications. Nulling the handler turns
     * later sends and timer posts into no-ops.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        KLog.e(TAG, "销毁播放器");
        if (mRequestManager != null) {
            mRequestManager.cancelRequest();
            mRequestManager = null;
        }

        if (mTextureView != null) {
            mTextureView.release();
        }
        mTextureView = null;
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    /**
     * 暂停播放，适用于在活动暂停的时候，停止播放，切出界面的时候
     */
    public void onPause() {
        // isResume is recorded only if the player was playing; isBack is set regardless, so an
        // onPrepared that arrives while in the background marks the player to resume instead of
        // starting it.
        if (mTextureView == null) return;
        if (mTextureView.isPlaying()) {
            isResume = true;
            KLog.e(TAG, "暂停播放");
        }
        isBack = true;
        mTextureView.runInBackground(false);

        // A pending retry task is reported to the listener as error -1004 and disposed, rather
        // than left to run in the background.
        if (mRetryDisposable != null) {
            KLog.e(TAG, "取消重试，播放失败");
            sendError(-1004, new Bundle());
            mRetryDisposable.dispose();
            mRetryDisposable = null;
        }
    }

    /**
     * 恢复播放，后台返回的时候，如果之前是暂停状态的情况下，恢复播放器状态
     */
    public void onResume() {
        // Brings the player back to the foreground and restarts it only if onPause or onPrepared
        // marked it to resume.
        if (mTextureView == null) return;
        mTextureView.runInForeground();
        isBack = false;
        if (isResume) {
            KLog.e(TAG, "恢复播放");
            isResume = false;
            mTextureView.start();
        }
    }

    // 暂停播放
    public void pause() {
        if (mTextureView != null) {
            mTextureView.pause();
        }
    }

    /**
     * seekTo(long)的参数是相对于视频开头的offset时间(ms)
     *
     * @param pos 定位到的毫秒数
     */
    public void seekTo(long pos) {
        if (mTextureView != null) {
            // Unlike seekTo(long, boolean), this neither checks bounds nor updates
            // mCurrentPosition.
            mTextureView.seekTo(pos, false);
        }
    }

    /**
     * 跳转到指定的毫秒数
     *
     * @param pos     定位到的毫秒数
     * @param ismedia 传给播放器seekTo的第二个参数
     */
    public void seekTo(long pos, boolean ismedia) {
        if (mTextureView == null) return;
        long duration = mTextureView.getDuration();
        // Example: with duration 30000, pos 31000 or -5 is logged and ignored.
        if (pos > duration || pos < 0) {
            KLog.e(TAG, "SeekTO错误，因为设定的时间大于最长时间或者小于0");
            return;
        }
        // Saving the target means a retry after an error seeks back to where the user jumped, not
        // to the last timer sample.
        mCurrentPosition = pos;
        mTextureView.seekTo(pos, ismedia);
    }

    /**
     * 进行短视频播放：
     *
     * @param uid  用户id
     * @param info 要播放的视频信息
     */
    public void setDataSourceForStart(String uid, MediaInfo info) {
        // The retry counter and the saved position are cleared so that state from the previous
        // video cannot trigger a seek on this one.
        this.mCurrentRetry = 0;
        this.mCurrentPosition = 0;
        this.mUid = uid;
        this.mInfo = info;
        this.mReloadUrl = false;
        // A null info skips playback entirely and only posts error -220001.
        if (info != null)
            parseUrl(info);
        else {
            Bundle bundle = new Bundle();
            bundle.putString("KSVS_LISTENER_BUNDLE_MESSAGE_STRING", "播放时MediaInfo 为空");
            sendError(-220001, bundle);
        }
    }

    /**
     * Sets the interface to be called
     *
     * @param l 播放回调
     */
    public void setIKSVSShortVideoListener(IKSVSShortVideoListener l) {
        this.mListener = l;
    }

    /**
     * 开始播放
     */
    public void start() {
        if (mTextureView != null)
            mTextureView.start();
    }

    private KSVSPlayInfoRequest.Listener mRequestListener = new KSVSPlayInfoRequest.Listener<MediaInfo>() {

        @Override
        public void onFailed(ResponseError e) {
            Bundle bundle = new Bundle();
            bundle.putString("KSVS_LISTENER_BUNDLE_MESSAGE_STRING", e.getMessage());
            bundle.putInt("KSVS_LISTENER_BUNDLE_STATUS_INT", e.getErrorCode());
            // The request failure is passed on under code -220003, with the response message and
            // error code in the bundle.
            sendError(-220003, bundle);
        }

        @Override
        public void onSuccess(MediaInfo m) {
            try {
                // When the cached URL had expired or failed, the fresh URL is stored in mInfo so
                // that a later retry through play(mInfo.getUrl()) uses it too.
                if (mReloadUrl) {
                    mInfo.setUrl(m.getUrl()); //当之前的地址过期了，就要更改缓存的地址
                    play(m.getUrl());
                }
                Bundle bundle = new Bundle();
                bundle.putInt("KSVS_LISTENER_BUNDLE_STATUS_INT", 50004);
                bundle.putSerializable("PLAYER_GET_MEDIA_INFO", m);
                sendInfo(bundle);
            } catch (IOException e) {
                Bundle bundle = new Bundle();
                bundle.putString("KSVS_LISTENER_BUNDLE_MESSAGE_STRING", e.getMessage());
                sendError(-220002, bundle);
                e.printStackTrace();
            }
        }
    };

    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(IMediaPlayer player) {
            //通知上层播放器准备完成
            Bundle bundle = new Bundle();
            bundle.putInt("KSVS_LISTENER_BUNDLE_STATUS_INT", 50003);
            sendInfo(bundle);
            //开始播放进度的定时任务
            if (mHandler != null) {
                // Removing before posting keeps a single timer chain when a retried player
                // prepares again.
                mHandler.removeCallbacks(mTimerRunnable);
                mHandler.post(mTimerRunnable);
            }
            //开始播放，在后台时标记为待恢复
            if (!isBack && mTextureView != null){
                KLog.e(TAG,"调用了start 方法");
                mTextureView.start();}
            else isResume = true;
            //如果是重试机制播放的，而且上次的播放记录大于0的情况下，定位到上次的播放位置
            if (mCurrentRetry > 0 && mCurrentPosition > 0) {
                KLog.w(TAG, "重试播放错误的视频，发现上次播放时间大于0，进行Seek操作:" + mCurrentPosition);
                seekTo(mCurrentPosition, true);
            }
        }
    };

    private IMediaPlayer.OnErrorListener mOnErrorListener = new IMediaPlayer.OnErrorListener() {
        @Override
        public boolean onError(IMediaPlayer player, int what, int extra) {
            KLog.e(TAG, "播放器遇到错误，播放已退出，错误码:" + what + ",当前线程：" + Thread.currentThread().getName());
            //遇到这几类错误时，在有网络的情况下进行一次重试：
            boolean sendError = true;
            // Only these three codes are retried, and only when DeviceUtil.isNetworkAvailable(mContext) returns true.
            // Every other code goes straight to the listener.
            switch (what) {
                case -10011:
                case -1004:
                case 1: {
                    // The position is saved before retrying so the new player's onPrepared can
                    // seek back to it.
                    recordCurrentPosition();
                    if (com.ksyun.ts.shortvideo.common.util.DeviceUtil.isNetworkAvailable(mContext)) {
                        // Example: a first -1004 with network available raises mCurrentRetry from
                        // 0 to 1, rebuilds the player and sends no error; a second -1004 before
                        // rendering starts finds the count at 1, so the code -1004 goes to the
                        // listener with extra as its message.
                        if (retryPlayer(false)) {
                            sendError = false;
                        }
                    }
                }
                break;
            }

            if (sendError) {
                KLog.e(TAG, "告知上层播放错误了:" + what);
                Bundle bundle = new Bundle();
                bundle.putString("KSVS_LISTENER_BUNDLE_MESSAGE_STRING", String.valueOf(extra));
                sendError(what, bundle);
            }
            // The timer stops on every error; the retried player's onPrepared posts it again.
            if (mHandler != null) mHandler.removeCallbacks(mTimerRunnable);
            return false;
        }
    };

    private IMediaPlayer.OnInfoListener mOnInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer player, int what, int extra) {
            KLog.i(TAG, "播放器状态改变:" + what + ",当前线程：" + Thread.currentThread().getName());
            if (what == IMediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                // Once a frame has rendered, the retry budget is restored, so a later network
                // failure can be retried again.
                if (mCurrentRetry > 0) {
                    mCurrentRetry = 0;
                }
            }
            // Every info code is forwarded unchanged, with extra converted to a string.
            Bundle bundle = new Bundle();
            bundle.putInt("KSVS_LISTENER_BUNDLE_STATUS_INT", what);
            bundle.putString("KSVS_LISTENER_BUNDLE_MESSAGE_STRING", String.valueOf(extra));
            sendInfo(bundle);
            return false;
        }
    };

    private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(IMediaPlayer player) {
            if (mListener != null && mTextureView != null) {
                // The final progress is sent directly with the full duration, so the listener sees
                // the end even if the last timer tick came earlier.
                mListener.onProgress(IKSVSShortVideoListener.KSVS_LISTENER_TYPE_PLAYER, 51, (int) mTextureView.getDuration());
            }
            // Clearing the saved position means a later retry-driven prepare will not seek back
            // into a finished video.
            mCurrentPosition = 0;
            Bundle bundle = new Bundle();
            bundle.putInt("KSVS_LISTENER_BUNDLE_STATUS_INT", 50002);
            sendInfo(bundle);
            if (mHandler != null) {
                mHandler.removeCallbacks(mTimerRunnable);
            }
        }
    };
}
