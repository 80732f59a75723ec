/*
 * Plays a video stream from the intent's "path" extra on a SurfaceView while showing and sending
 * messages in the chat room named by the "roomId" extra. onCreate registers the activity's Handler
 * with LiveKit, joins the room, builds the KSY player and starts an asynchronous prepare; the
 * prepared listener starts playback and the surface callbacks attach or detach the display. Chat
 * events reach handleMessage: text messages are appended to the chat list, and a host-left
 * notification raises a leave dialog, shown only while isShow is true between onResume and
 * onPause. onResume clears the list and rejoins the room, onStop quits it, and onDestroy releases
 * the player and unregisters the Handler.
 */
package com.zenvatec.coveer.friendme.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.appcompat.app.AppCompatActivity;
import android.view.Display;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.coveer.R;
import com.zenvatec.coveer.live.ChatListAdapter;
import com.zenvatec.coveer.live.LiveKit;
import com.zenvatec.coveer.live.message.ChatListView;
import com.zenvatec.coveer.live.message.InputPanel;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.friendme.moded.MyDialog2;
import com.ksyun.media.player.IMediaPlayer;
import com.ksyun.media.player.KSYMediaPlayer;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

public class LiveShow2Activity extends AppCompatActivity implements Handler.Callback {
    /**
     * Used as the log tag by the player and surface callbacks.
     */
    private final String TAG = "LiveShow2Activity";
    /**
     * Chat room id from the "roomId" extra; onResume and onStop skip the room calls when it is
     * null or "0".
     */
    private String mStoryId;
    private SurfaceView mVideoSurfaceView;
    /**
     * Latest host-left dialog, kept so it can be dismissed before being replaced and again in
     * onDestroy.
     */
    private MyDialog2 mMyDialog;
    /**
     * Built lazily by getMediaPlayer and set to null by releasePlay, which is why every player
     * callback checks it for null.
     */
    private KSYMediaPlayer mMediaPlayer;
    private SurfaceHolder mSurfaceHolder;
    private InputPanel mInputPanel;
    private ChatListView mChatListView;
    private ChatListAdapter mChatListAdapter;
    private ImageView mBtnInput;
    private String mHostOS;
    /**
     * Read only for "IMToken" when joining the chat room fails.
     */
    private SharedPreferences mLogin;
    /**
     * Built with this activity as its Callback, so messages LiveKit sends to it are handled by
     * handleMessage below.
     */
    private Handler handler = new Handler(this);
    /**
     * Set in onResume and cleared in onPause; handleMessage builds the leave dialog either way but
     * shows it only when this is true.
     */
    public boolean isShow = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_show2);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Pans the window when the soft keyboard opens so the focused input panel stays visible.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mLogin = getSharedPreferences("CoveerUser", MODE_PRIVATE);

        Intent intent = getIntent();
        String path = intent.getStringExtra("path");
        mStoryId = intent.getStringExtra("roomId");
        mHostOS = intent.getStringExtra("hostOS");

        LogUtils.e("tag", mStoryId);
        LiveKit.addEventHandler(handler);
        // On failure the callback reconnects with the stored token (empty string if none saved)
        // but does not retry the join itself.
        LiveKit.joinChatRoom(mStoryId, 2, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                LiveKit.sendMessage(InformationNotificationMessage.obtain(getResources().getString(R.string.join_tip)));
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LiveKit.connect(mLogin.getString("IMToken", ""), null);
            }
        });

        LogUtils.e("tagpath", path);
        mVideoSurfaceView = (SurfaceView) findViewById(R.id.live_show);
        mBtnInput = (ImageView) findViewById(R.id.btn_input2);
        mInputPanel = (InputPanel) findViewById(R.id.live_input_panel2);
        mChatListView = (ChatListView) findViewById(R.id.chat_listview2);

        ImageView backClick = (ImageView) findViewById(R.id.click_back);

        // The surface callback is added before the player exists; whichever comes first,
        // surfaceCreated and onPrepared both check the player, so the display and playback meet up
        // once both are ready.
        mSurfaceHolder = mVideoSurfaceView.getHolder();
        mSurfaceHolder.addCallback(mSurfaceCallback);
        // Must run before startPlay, which uses mMediaPlayer without a null check.
        getMediaPlayer();
        startPlay(path);

        mChatListAdapter = new ChatListAdapter(this, 2);
        mChatListView.setAdapter(mChatListAdapter);

        // A null hostOS takes the else branch; toLowerCase makes "iOS" and "IOS" match too.
        if (mHostOS != null && mHostOS.toLowerCase().equals("ios")) {
            // 0 is a fully transparent color.
            mChatListView.setBackgroundColor(0);
        } else {
            mChatListView.setBackgroundResource(R.drawable.background_live_show);
        }

        // Swaps the input button for the panel; dispatchTouchEvent brings the button back.
        mBtnInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInputPanel.setVisibility(View.VISIBLE);
                mBtnInput.setVisibility(View.GONE);
            }
        });

        mInputPanel.setPanelListener(new InputPanel.InputPanelListener() {

            @Override
            public void onSendClick(String text) {
                LiveKit.sendMessage(TextMessage.obtain(text));
            }
        });

        backClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Last touch-down and touch-up coordinates; only upy is read, to test whether a tap landed
     * above the input panel.
     */
    float downx;
    float downy;
    float upx;
    float upy;

    /**
     * 点击键盘外部，隐藏键盘
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {

        // Only ACTION_UP does any work, and the event is always passed on to super afterwards, so
        // taps still reach the views underneath.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downx = event.getX();
            downy = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upx = event.getX();
            upy = event.getY();

            // 判断手指点击的地方是否为键盘外
            if (mInputPanel.getVisibility() == View.VISIBLE && upy < mInputPanel.getTop()) {
                Display display = getWindowManager().getDefaultDisplay();
                int screenHeigth = display.getHeight();
                int windowheight = mInputPanel.getHeight();
                int inputPanelBottom = mInputPanel.getBottom();

                LogUtils.e("LiveShow2Activity", screenHeigth + " - " + inputPanelBottom + "  " + windowheight);

                // 输入框为空，或输入面板已在屏幕底部时，显示聊天输入按钮，然后隐藏键盘
                if (mInputPanel.textEditor.getText().toString().equals("") && screenHeigth - inputPanelBottom > windowheight) {
                    mBtnInput.setVisibility(View.VISIBLE);
                } else if (screenHeigth - inputPanelBottom <= windowheight) {
                    mBtnInput.setVisibility(View.VISIBLE);
                }
                hideKeyboard(mInputPanel);

            }
        }

        return super.dispatchTouchEvent(event);
    }

    // 隐藏键盘
    private void hideKeyboard(View v) {
        // Hiding uses the given view's window token, so the view must be attached to a window.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    // 接收聊天消息
    @Override
    public boolean handleMessage(Message msg) {
        MessageContent msgContent = null;
        switch (msg.what) {
            case 0:
                MyDialog2.Builder builder;
                try {
                    // A null obj is not an instance of either type and is skipped; the catch
                    // handles a notification whose getMessage() returns null, and the list is
                    // still refreshed below.
                    msgContent = (MessageContent) msg.obj;
                    if (msgContent instanceof TextMessage) {
                        mChatListAdapter.addMessage(msgContent);
                    } else if (msgContent instanceof InformationNotificationMessage) {
                        InformationNotificationMessage informationNotificationMessage = (InformationNotificationMessage) msgContent;
                        // Substring match on either the Chinese or the English host-left text, so
                        // any notification containing one of them triggers the dialog.
                        if (informationNotificationMessage.getMessage().contains("主播离开直播间") || informationNotificationMessage.getMessage().contains("anchor leave the Live broadcast")) {
                            builder = new MyDialog2.Builder(this);
                            builder.setTitle(getResources().getString(R.string.leave_message));
                            View v = View.inflate(this, R.layout.edit_withdraw, null);
                            TextView textView = (TextView) v.findViewById(R.id.text_money);
                            textView.setText(getResources().getString(R.string.leave_message));
                            textView.setTextColor(Color.rgb(239, 25, 23));

                            builder.setView(v);
                            builder.setPositiveButton(getResources().getString(R.string.leave), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    mMyDialog.dismiss();
                                    finish();
                                }
                            });
                            // Dismisses any dialog still showing before the reference is
                            // overwritten, so at most one leave dialog is tracked.
                            if (mMyDialog != null && mMyDialog.isShowing()) {
                                mMyDialog.dismiss();
                            }
                            mMyDialog = builder.create();
                            mMyDialog.setCanceledOnTouchOutside(true);
                            // A dialog built while paused is kept in mMyDialog but is not shown on
                            // a later resume.
                            if (isShow == true) {
                                if (!mMyDialog.isShowing()) {
                                    mMyDialog.show();
                                }
                            }
                        }
                    }

                    LogUtils.e("LiveShow2Activity", "join" + msgContent);
                } catch (NullPointerException e) {
                    LogUtils.e("LiveShow2Activity", "null");
                }
                mChatListAdapter.notifyDataSetChanged();
                break;
            case 1:
                // No try block here, and non-text content is dropped without being listed.
                msgContent = (MessageContent) msg.obj;
                if (msgContent instanceof TextMessage) {
                    mChatListAdapter.addMessage(msgContent);
                }
                mChatListAdapter.notifyDataSetChanged();

                break;
            default:
                break;
        }
        return false;
    }

    @Override
    protected void onResume() {
        // Runs on every resume, including the first one after onCreate, so the room is joined
        // again here (with 0 as the second argument) and the list starts empty; this pairs with
        // the quit in onStop.
        if (mStoryId != null && !mStoryId.equals("0") && mChatListAdapter != null) {
            mChatListAdapter.removeAll();
            RongIMClient.getInstance().joinChatRoom(mStoryId, 0, null);
        }
        isShow = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isShow = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        // Leaving the room on every stop means no messages arrive while the activity is hidden.
        if (mStoryId != null && !mStoryId.equals("0")) {
            RongIMClient.getInstance().quitChatRoom(mStoryId, null);
        }
        super.onStop();
    }

    /**
     * Uses the application context and returns the same instance until releasePlay clears it.
     */
    public KSYMediaPlayer getMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new KSYMediaPlayer.Builder(getApplicationContext()).build();
        }
        return mMediaPlayer;
    }

    // 播放前初始化
    private void startPlay(String path) {
        // Looping is on and auto-play is off, so playback starts only in onPrepared; a bad or null
        // path makes setDataSource throw, which is printed and leaves the player unprepared.
        mMediaPlayer.setLooping(true);
        mMediaPlayer.shouldAutoPlay(false);
        mMediaPlayer.setOnCompletionListener(mOnCompletionListener);
        mMediaPlayer.setOnPreparedListener(mOnPreparedListener);
        mMediaPlayer.setOnInfoListener(mOnMediaInfoListener);
        mMediaPlayer.setOnErrorListener(mOnMediaErrorListener);
        try {
            mMediaPlayer.setDataSource(this, Uri.parse(path));
            mMediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 停止播放
    private void stopPlay() {
        if (mMediaPlayer == null) {
            return;
        }
        // Listeners are cleared before stop so no further completion, info or error callbacks
        // reach this activity.
        mMediaPlayer.setOnCompletionListener(null);
        mMediaPlayer.setOnPreparedListener(null);
        mMediaPlayer.setOnInfoListener(null);
        mMediaPlayer.setOnErrorListener(null);
        mMediaPlayer.stop();
    }

    // 重置播放器
    private void resetPlay() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.reset();
        // Reattaches the current surface holder after reset so a later prepare renders to the same
        // surface.
        mMediaPlayer.setDisplay(mSurfaceHolder);
    }

    // 释放播放资源
    private void releasePlay() {
        if (mMediaPlayer == null) {
            return;
        }
        mMediaPlayer.release();
        // Clearing the field makes the callbacks' null checks skip the released player and lets
        // getMediaPlayer build a fresh one.
        mMediaPlayer = null;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A dialog still showing is dismissed before the activity's window goes away.
        if (mMyDialog != null) {
            if (mMyDialog.isShowing()) {
                mMyDialog.dismiss();
            }
        }
        releasePlay();
        // Unregistered last, so LiveKit stops delivering chat messages to this destroyed activity.
        LiveKit.removeEventHandler(handler);
    }

    private final SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            LogUtils.d(TAG, "mediaplayer surfaceChanged");
        }

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            LogUtils.d(TAG, "mediaplayer surfaceCreated");
            if (mMediaPlayer != null) {
                // The display can only be set once the surface exists; surfaceDestroyed clears it
                // again so the player stops drawing to a dead surface.
                mMediaPlayer.setDisplay(holder);
                mMediaPlayer.setScreenOnWhilePlaying(true);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            LogUtils.d(TAG, "mediaplayer surfaceDestroyed");
            if (mMediaPlayer != null) {
                mMediaPlayer.setDisplay(null);
            }
        }
    };

    private IMediaPlayer.OnCompletionListener mOnCompletionListener = new IMediaPlayer.OnCompletionListener() {
        public void onCompletion(IMediaPlayer mp) {
            // Only logs; with looping on, the player restarts the stream itself.
            LogUtils.d(TAG, "mediaplayer onCompletion");
        }
    };

    private IMediaPlayer.OnPreparedListener mOnPreparedListener = new IMediaPlayer.OnPreparedListener() {
        // 容器解析完成，媒体文件打开完毕，准备开始播放时调用
        @Override
        public void onPrepared(IMediaPlayer iMediaPlayer) {
            if (mMediaPlayer != null) {
                LogUtils.d(TAG, "mediaplayer onPrepared");
                // Sets the scaling mode before start so the first frames are already scaled to fit
                // the surface.
                mMediaPlayer.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
                mMediaPlayer.start();
            }
        }
    };

    private IMediaPlayer.OnErrorListener mOnMediaErrorListener = new IMediaPlayer.OnErrorListener() {
        public boolean onError(IMediaPlayer mp, int what, int extra) {
            // Only logs the error code; no retry or UI change follows.
            LogUtils.d(TAG, "mediaplayer error:" + what);
            return false;
        }
    };

    private IMediaPlayer.OnInfoListener mOnMediaInfoListener = new IMediaPlayer.OnInfoListener() {
        @Override
        public boolean onInfo(IMediaPlayer iMediaPlayer, int what, int i1) {
            // 第一帧视频已经被显示在屏幕上时调用
            if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                    }
                });
            }
            return false;
        }
    };
}
