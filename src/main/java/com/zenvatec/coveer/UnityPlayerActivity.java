package com.zenvatec.coveer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.zenvatec.coveer.SquarePage.UnityScene;
import com.zenvatec.coveer.arcore.WritingArFragment;
import com.zenvatec.coveer.arcore.node.ANode;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.friendme.ui.FriendChatActivity;
import com.zenvatec.coveer.live.plain.EncodingConfig;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.notchutils.NotchUtils;
import com.google.gson.Gson;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The AR camera screen. Unity draws the camera scene; LiveFragment lies over it with the floating
 * menu, the drawing layer and screen streaming; WritingArFragment shows AR items when AR is on.
 * Extras: loginOut (the session ended elsewhere), videoCode (2 opens it for going live), goto
 * ("next" goes on to the friends page), dataMedia (a story just published, placed in the scene)
 * and showLinear (shows the bottom bar).
 */
public class UnityPlayerActivity extends FromUActivity {
    private static final String TAG = "UnityPlayerActivity";
    /**
     * Red packet type sent to the reward request for a red packet picked up in AR.
     */
    private static final int AR_RED_PACKET = 6;

    /**
     * False on devices whose processor Unity has no build for.
     */
    public boolean IsUnitySupport = true;
    /**
     * How many items the user has placed in AR and still wants. Loads that finish after it fell
     * to 0 are dropped by WritingArFragment.
     */
    public int transparentCount = 0;

    private LiveFragment mLiveFragment;
    private WritingArFragment mArFragment;
    private boolean isAR = false;
    private boolean isFrontCamera = false;
    private int mVideoCode = -1;
    /**
     * Distance from the camera of the AR item selected last.
     */
    private float mSelectZ = 0;
    private float mPinchSpacing = 0;
    /**
     * What to do once the user comes back logged in, or null.
     */
    private String mAfterLogin;
    /**
     * True while the current gesture also goes to the floating menu from dispatchTouchEvent.
     */
    private boolean mMenuGesture = false;
    private Call<ResponseBody> mArItemCall;

    public static void startActivity(Context context, boolean loginOut) {
        Intent intent = new Intent(context, UnityPlayerActivity.class);
        intent.putExtra("loginOut", loginOut);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startActivity(boolean loginOut, Context context) {
        startActivity(context, loginOut);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NotchUtils.shouldProcessNotch(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            translucentBar();
        }
        getWindow().setFormat(PixelFormat.RGBX_8888);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_unity_player);

        List<String> abis = Arrays.asList(Build.SUPPORTED_ABIS);
        IsUnitySupport = abis.contains("arm64-v8a") || abis.contains("armeabi-v7a");

        if (UnityScene.mUnityPlayer == null) {
            UnityScene.mUnityPlayer = new UnityPlayer(getApplicationContext());
        }
        attachUnityView();
        UnityPlayer.UnitySendMessage("Canvas", "OpenScene", "SpatialMap_SparseSpatialMap");

        findViewById(R.id.change_show_mode).setOnClickListener(this);
        findViewById(R.id.friend_moment).setOnClickListener(this);
        findViewById(R.id.click_to_camera).setOnClickListener(this);
        findViewById(R.id.mall_vandr).setOnClickListener(this);
        findViewById(R.id.click_me).setOnClickListener(this);

        // StreamingFragment reads its encoding settings from this activity's intent.
        if (getIntent().getSerializableExtra("EncodingConfig") == null) {
            getIntent().putExtra("EncodingConfig", screenEncodingConfig());
        }
        // A recreated screen gets its fragments back from the fragment manager.
        mLiveFragment = (LiveFragment) getSupportFragmentManager().findFragmentById(R.id.unity_player_live);
        if (mLiveFragment == null) {
            mLiveFragment = new LiveFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.unity_player_live, mLiveFragment).commitNow();
        }
        mArFragment = (WritingArFragment) getSupportFragmentManager().findFragmentById(R.id.unity_player_ar);
    }

    /**
     * The fragments' views exist from here on, which going live needs.
     */
    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        Intent intent = getIntent();
        if (savedInstanceState != null) {
            // A recreated screen keeps its bar and live state but does not repeat one-time actions.
            intent = new Intent(intent);
            intent.removeExtra("loginOut");
            intent.removeExtra("dataMedia");
            intent.removeExtra("goto");
        }
        handleIntent(intent);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        if (intent.getBooleanExtra("showLinear", false)) {
            showLinear();
        } else {
            hideLinear();
        }
        mVideoCode = intent.getIntExtra("videoCode", -1);
        if (mVideoCode == 2 && mLiveFragment.getView() != null) {
            // Going live: the streaming manager is prepared and its start button shown.
            mLiveFragment.initIt();
            mLiveFragment.getView().findViewById(R.id.toggleRecording_button).setVisibility(View.VISIBLE);
        }
        DataAnalysis data = (DataAnalysis) intent.getSerializableExtra("dataMedia");
        if (data != null) {
            String path = data.getMediaExtUrl();
            if (path == null || !new File(path).exists()) {
                path = data.getMediaUrl();
            }
            if (path != null && !path.equals("")) {
                setTransparentVideo(data, path);
            }
        }
        if (intent.getBooleanExtra("loginOut", false)) {
            showTwotigerDialog();
        }
        if ("next".equals(intent.getStringExtra("goto"))) {
            // A private story goes to friends, so their page comes next.
            Intent next = new Intent(this, FriendChatActivity.class);
            next.putExtra("pageItem", 1);
            startActivity(next);
        }
    }

    /**
     * Streams the whole screen at its own size, portrait.
     */
    private EncodingConfig screenEncodingConfig() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        EncodingConfig config = new EncodingConfig();
        config.mIsAudioOnly = false;
        config.mIsVideoQualityPreset = false;
        config.mVideoQualityCustomFPS = 20;
        config.mVideoQualityCustomBitrate = 1000;
        config.mVideoQualityCustomMaxKeyFrameInterval = 60;
        config.mIsVideoSizePreset = false;
        config.mVideoSizeCustomWidth = dm.widthPixels;
        config.mVideoSizeCustomHeight = dm.heightPixels;
        config.mVideoOrientationPortrait = true;
        config.mVideoRateControlQuality = true;
        config.mBitrateAdjustMode = StreamingProfile.BitrateAdjustMode.Auto;
        config.mVideoFPSControl = true;
        config.mIsPictureStreamingEnabled = true;
        config.mPictureStreamingFilePath = null;
        config.mIsAudioQualityPreset = false;
        config.mAudioQualityCustomSampleRate = 44100;
        config.mAudioQualityCustomBitrate = 96;
        return config;
    }

    /**
     * The Unity view is shared with the other Unity screens, so it is taken back into this screen
     * whenever another one has it.
     */
    private void attachUnityView() {
        UnityPlayer.currentActivity = this;
        View unityView = UnityScene.mUnityPlayer.getView();
        ViewGroup container = findViewById(R.id.unity_player_add);
        if (unityView.getParent() != container) {
            if (unityView.getParent() != null) {
                ((ViewGroup) unityView.getParent()).removeView(unityView);
            }
            container.addView(unityView);
        }
    }

    public void showLinear() {
        findViewById(R.id.linear_button).setVisibility(View.VISIBLE);
    }

    public void hideLinear() {
        findViewById(R.id.linear_button).setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.change_show_mode:
                clickHome();
                break;
            case R.id.friend_moment:
                clickFriend();
                break;
            case R.id.click_to_camera:
                hideLinear();
                break;
            case R.id.mall_vandr:
                clickMall();
                break;
            case R.id.click_me:
                gotoActivity();
                break;
        }
    }

    public boolean getARStatus() {
        return isAR;
    }

    /**
     * Turns AR on or off. With AR on, the AR items around the user are loaded and Unity is paused,
     * since only one of them can use the camera.
     */
    public void choseAR() {
        View arLayout = findViewById(R.id.unity_player_ar);
        if (isAR) {
            isAR = false;
            if (mArItemCall != null) {
                mArItemCall.cancel();
            }
            transparentCount = 0;
            if (mArFragment != null && mArFragment.getView() != null) {
                mArFragment.pauseNodePlayer();
                mArFragment.removeAllNode();
            }
            arLayout.setVisibility(View.GONE);
            UnityScene.mUnityPlayer.resume();
        } else {
            isAR = true;
            arLayout.setVisibility(View.VISIBLE);
            if (mArFragment == null) {
                mArFragment = new WritingArFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.unity_player_ar, mArFragment).commitNow();
            }
            UnityScene.mUnityPlayer.pause();
            loadArItems();
        }
    }

    private void loadArItems() {
        String lng = mLogin.getString("longitude", "0");
        String lat = mLogin.getString("latitude", "0");
        try {
            mArFragment.setLocation(Double.parseDouble(lng), Double.parseDouble(lat));
        } catch (NumberFormatException e) {
            mArFragment.setLocation(0, 0);
        }
        ArrayMap<String, RequestBody> params = new ArrayMap<>();
        params.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        params.put("lng", RequestBody.create(null, lng));
        params.put("lat", RequestBody.create(null, lat));
        mArItemCall = RetrofitUtils.getARItem(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        LogUtils.e(TAG, "getARItem" + json);
                        if (isAR && mArFragment != null && mArFragment.getView() != null) {
                            mArFragment.loadAr(json);
                        }
                    } else {
                        LogUtils.e(TAG, "getARItem" + response.errorBody().string());
                    }
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.e(TAG, "getARItem" + t.toString());
            }
        });
    }

    /**
     * Switches between the front and back camera. The front camera cannot track the world, so AR
     * is turned off first.
     */
    public void chageCameraShow() {
        if (isAR) {
            choseAR();
        }
        isFrontCamera = !isFrontCamera;
        UnityPlayer.UnitySendMessage("Canvas", "switchCamera", isFrontCamera ? "front" : "back");
    }

    /**
     * Sends a guest to the login screen; from names what to carry on with once logged in.
     */
    public void readyLogin(String from) {
        mAfterLogin = from;
        loginInNext();
    }

    /**
     * Which menu LiveFragment shows: 3 while going live (invite, camera, scan). -1 leaves the
     * choice to LiveFragment, by whether it is streaming.
     */
    public int judgeShow() {
        if (mVideoCode == 2) {
            return 3;
        }
        return -1;
    }

    public boolean supportGyro() {
        SensorManager sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        return sensorManager != null && sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE) != null;
    }

    /**
     * True when the device has a back camera, which the AR scenes need.
     */
    public boolean getCameraInfo() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                return true;
            }
        }
        return false;
    }

    /**
     * The floating menu is opening, so the bottom bar makes way for it.
     */
    public void dismissmenu() {
        hideLinear();
    }

    /**
     * Two-finger pinch on the camera view: spreading the fingers brings the transparent videos and
     * models placed in Unity from now on closer, pinching pushes them away. dis scales the effect.
     */
    public void changeDistance(float dis, MotionEvent event) {
        if (isAR || event.getPointerCount() < 2) {
            mPinchSpacing = 0;
            return;
        }
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        float spacing = (float) Math.sqrt(x * x + y * y);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_POINTER_DOWN:
                mPinchSpacing = spacing;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mPinchSpacing > 0 && spacing > 0) {
                    float value = orignalValue * (float) Math.pow(mPinchSpacing / spacing, dis);
                    orignalValue = Math.max(1, Math.min(100, value));
                }
                mPinchSpacing = spacing;
                break;
            case MotionEvent.ACTION_POINTER_UP:
                mPinchSpacing = 0;
                break;
            default:
                break;
        }
    }

    /**
     * 1 shows the red dot that marks the screen as streaming, anything else hides it.
     */
    public void redPoint(int show) {
        findViewById(R.id.unity_player_red_point).setVisibility(show == 1 ? View.VISIBLE : View.GONE);
    }

    /**
     * Ends the screen streaming; -1 comes from the menu's end item.
     */
    public void finishResponse(int code) {
        LogUtils.e(TAG, "finishResponse" + code);
        if (mLiveFragment != null) {
            mLiveFragment.stopStreaming();
        }
        redPoint(0);
    }

    public void clickRedPacket() {
        if (mLogin.getInt("userId", 0) == 0) {
            readyLogin("redpacket");
        } else {
            rewardthis(AR_RED_PACKET);
        }
    }

    /**
     * Places a copy of an AR item, given by the item's JSON, at the distance of the selected item.
     */
    public void copyItem(String json) {
        if (json == null || json.equals("") || mArFragment == null || !isAR) {
            return;
        }
        DataAnalysis data = DataAnalysis.objectFromData(json);
        data.setMediaExtId(data.getStoryId() + "_" + System.currentTimeMillis());
        if (data.getCoveer() != null && mSelectZ > 0) {
            data.getCoveer().setDistanceZ(String.valueOf(mSelectZ));
        }
        String copy = new Gson().toJson(data);
        String url = data.getMediaUrl() == null ? "" : data.getMediaUrl().toLowerCase();
        transparentCount++;
        if (url.endsWith(".glb") || url.endsWith(".gltf")) {
            mArFragment.showModel(copy, ANode.Type_PushNode);
        } else if (url.equals("")) {
            mArFragment.showCube(copy, ANode.Type_PushNode);
        } else {
            mArFragment.showVideo(copy, ANode.Type_PushNode);
        }
    }

    public void setSelectZ(float distance) {
        mSelectZ = distance;
    }

    /**
     * While drawing, every touch also goes to the floating menu, which opens only on a short still
     * tap so strokes are not taken for taps. Touches that start on the clear button do not.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        View liveView = mLiveFragment == null ? null : mLiveFragment.getView();
        if (liveView != null) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                View touch = liveView.findViewById(R.id.touch_a);
                View clear = liveView.findViewById(R.id.btn_edit);
                Rect clearRect = new Rect();
                clear.getGlobalVisibleRect(clearRect);
                mMenuGesture = touch.getVisibility() == View.VISIBLE
                        && !(clear.getVisibility() == View.VISIBLE && clearRect.contains((int) ev.getRawX(), (int) ev.getRawY()))
                        && !(findViewById(R.id.linear_button).getVisibility() == View.VISIBLE && ev.getY() > findViewById(R.id.linear_button).getTop());
            }
            if (mMenuGesture) {
                mLiveFragment.touchScreen(ev, -1);
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * LiveFragment passes every touch on the camera view here: it goes to the floating menu and
     * then to AR or Unity. With AR on, the menu opens only on a short tap, so AR items can be
     * dragged.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mLiveFragment != null && mLiveFragment.getView() != null && !mMenuGesture) {
            mLiveFragment.touchScreen(event, isAR ? -1 : 0);
        }
        if (isAR && mArFragment != null && mArFragment.getArSceneView() != null) {
            return mArFragment.getArSceneView().dispatchTouchEvent(event);
        }
        return UnityScene.mUnityPlayer.injectEvent(event);
    }

    @Override
    public void onResume() {
        super.onResume();
        attachUnityView();
        if (!isAR) {
            UnityScene.mUnityPlayer.resume();
        }
        if (mLiveFragment != null) {
            mLiveFragment.Resume();
        }
        if (mAfterLogin != null) {
            String after = mAfterLogin;
            mAfterLogin = null;
            if (mLogin.getInt("userId", 0) != 0) {
                if (after.equals("icon7")) {
                    gotoActivity();
                } else if (after.equals("redpacket")) {
                    rewardthis(AR_RED_PACKET);
                }
            }
        }
    }

    @Override
    public void onPause() {
        if (mLiveFragment != null) {
            mLiveFragment.Pause(-1);
        }
        UnityScene.mUnityPlayer.pause();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        if (mArItemCall != null) {
            mArItemCall.cancel();
        }
        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UnityScene.mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        UnityScene.mUnityPlayer.windowFocusChanged(hasFocus);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE) {
            return UnityScene.mUnityPlayer.injectEvent(event);
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return super.onKeyUp(keyCode, event);
        }
        return UnityScene.mUnityPlayer.injectEvent(event);
    }

    @Override
    public boolean onGenericMotionEvent(MotionEvent event) {
        return UnityScene.mUnityPlayer.injectEvent(event);
    }
}
