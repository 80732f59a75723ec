/*
 * Runs the live screen, which pushes screen capture to a stream through ScreenStreamingManager and
 * lays a pop-up radial action menu over the spot the user touches. Touch events reach touchScreen,
 * which on a finger-down either removes the current floating button or builds a new one through
 * buildIt. The Handler mHandlerw then finishes each gesture with delayed messages that open,
 * auto-close or remove the menu, and these share the fields mark, remain, x and y with touchScreen
 * and buildIt. buildIt picks the menu's arc from how near the touch is to the screen edges, and
 * picks its items from a mode the host UnityPlayerActivity reports. Streaming goes from
 * onNewResult (stream JSON into the profile) to initIt (create and prepare the manager once) to
 * startStreaming and stopStreaming. Pause and Resume use pausestatus to keep isStarted set across
 * a temporary stop.
 */
package com.zenvatec.coveer;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.core.view.MotionEventCompat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvatec.coveer.animation.FloatingActionButton;
import com.zenvatec.coveer.animation.FloatingActionMenu;
import com.zenvatec.coveer.animation.MyTouch;
import com.zenvatec.coveer.animation.SubActionButton;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.zxing.client.android.CaptureActivity;
import com.qiniu.pili.droid.streaming.ScreenSetting;
import com.qiniu.pili.droid.streaming.ScreenStreamingManager;
import com.qiniu.pili.droid.streaming.StreamingProfile;
import com.qiniu.pili.droid.streaming.StreamingState;

import java.util.List;

import org.json.JSONObject;

/**
 * 录制界面
 *
 */
public class LiveFragment extends StreamingFragment {

    /**
     * Root view inflated in onCreateView. initView finds every child view through it, so it must
     * be set before initView runs.
     */
    private View mInflate;
    private static final String TAG = "LiveFragment";

    /**
     * Container whose touch listener, installed in initView, passes every gesture on to the host
     * activity.
     */
    private RelativeLayout mLayout;
    /**
     * Runs the timed steps of the menu gesture on the looper of the thread that builds the
     * fragment. Message 1 closes and removes the menu after the 550 ms wait set in touchScreen.
     * Message 3 is posted 100 ms after every finger-down to open the menu. Message 4 is the
     * auto-close posted 2 s after the menu opens. Message 5 polls every 100 ms until the finger
     * lifts, to decide whether a hidden button was tapped.
     */
    private Handler mHandlerw = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    mMLeftCenterMenu.close(true);
                    mLeftCenterButton.detach();
                    // Clearing remain lets the next finger-down in touchScreen build a fresh
                    // button instead of skipping the build.
                    remain = 0;
                    break;
                case 3:
                    LogUtils.e(TAG, mark + "333=====");
                    // Does nothing if the button was already torn down during the 100 ms wait,
                    // which leaves mark false.
                    if (mark) {
                        try {
                            // arg1 carries touchScreen's flag. -1 means the button was built
                            // invisible, so instead of opening now this hands over to the
                            // message-5 poll, which opens the menu only if the finger lifts
                            // without dragging.
                            if (msg.arg1 == -1) {
                                mHandlerw.sendEmptyMessage(5);
                            } else {
                                mLeftCenterButton.performClick();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 4:
                    // Auto-close after the menu has been open for 2 s. Clearing mark means the
                    // next finger-down builds a new button rather than treating this one as live.
                    // The null checks cover a menu or button that was never built.
                    mark = false;
                    if (mMLeftCenterMenu != null && mMLeftCenterMenu.isOpen()) {
                        mMLeftCenterMenu.close(true);
                    }
                    if (mLeftCenterButton != null) {
                        mLeftCenterButton.detach();
                    }
                    break;
                case 5:
                    boolean clickbool = false;
                    // Counts as a tap when MyTouch reports no movement, or a move length below 5.
                    if (!mTouchIt.isMove()
                            || (mTouchIt.isMove() && mTouchIt.getMoveLenth() < 5)) {
                        clickbool = true;
                    }
                    if (clickbool && mTouchIt.isFlag_up()) {
                        // 0 is View.VISIBLE, so this acts only while the button is still hidden.
                        // If touchScreen's ACTION_UP path has already shown and clicked the
                        // button, it is not clicked a second time here.
                        if (mLeftCenterButton.getVisibility() != 0) {
                            mLeftCenterButton.setVisibility(View.VISIBLE);
                            mLeftCenterButton.performClick();
                        }
                    } else if (!mTouchIt.isFlag_up()) {
                        mHandlerw.sendEmptyMessageDelayed(5, 100);
                    } else {
                        // Finger lifted after a drag: any queued poll is dropped and the hidden
                        // button stays closed.
                        mHandlerw.removeMessages(5);
                    }
                    break;
                default:
                    break;
            }
        }
    };
    /**
     * Drawing surface shown and hidden by the edit menu item. Its move-length and finger-up state
     * also decide whether a gesture counts as a tap.
     */
    private MyTouch mTouchIt;
    /**
     * Clear button shown together with the drawing surface. Tapping it calls mTouchIt.clear().
     */
    private ImageView mEdit_btn;

    private GestureDetector mGestureDetector;

    /**
     * Inflates the layout and wires it first, because initView reads everything through mInflate.
     * The superclass onCreateView runs only on API 21 and above, and its return value is dropped,
     * so this fragment's own layout is the view returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // 加载布局
        mInflate = inflater.inflate(R.layout.fragment_live, container, false);
        initView();
        if (Build.VERSION.SDK_INT >= 21) {
            super.onCreateView(inflater, container, savedInstanceState);
        }
        return mInflate;
    }

    /**
     * Pixel sizes read once from dimension resources in initView. buildIt uses them for the
     * button's size and margins. It also uses mRedActionMenuRadius and blueSubActionButtonSize in
     * the edge tests that choose the menu's arc.
     */
    private int mRedActionMenuRadius;
    private int redActionButtonSize;
    private int redActionButtonMargin;
    private int redActionButtonContentSize;
    private int redActionButtonContentMargin;
    private int blueSubActionButtonSize;
    private int blueSubActionButtonContentMargin;
    /**
     * Current floating button and its menu. buildIt replaces both, and detach() removes the button
     * from the screen.
     */
    private FloatingActionButton mLeftCenterButton;
    private FloatingActionMenu mMLeftCenterMenu;

    /**
     * Handles one touch event for the pop-up menu. Flag -1 builds the button invisible, so only a
     * quick, still tap opens it; any other flag shows it at once. A finger-down while a button
     * exists (mark true) removes it; otherwise it builds a new one at the touch point. Every
     * finger-down then posts message 3 with the flag after 100 ms.
     */
    public void touchScreen(MotionEvent event, int flag) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // 点击
            x = event.getX();
            y = event.getY();
            LogUtils.e(TAG, x + "==DOWN=" + y);
            if (mark) {
                if (mMLeftCenterMenu.isOpen()) {
                    // 已打开
                    LogUtils.e(TAG, "isOpentrue");
                    // A menu still animating is torn down at once. A settled open menu is closed
                    // later by message 1, after 550 ms, and remain stays 550 until then. Any
                    // finger-down in that window skips the build.
                    if (mMLeftCenterMenu.isAnimated(true)) {
                        // 还在动画
                        mMLeftCenterMenu.close(true);
                        mLeftCenterButton.detach();
                        mark = false;
                    } else {
                        // 移除
                        mark = false;
                        remain = 550;
                        mHandlerw.sendEmptyMessageDelayed(1, remain);
                    }
                } else {
                    // Button exists but its menu is closed: it is simply removed.
                    LogUtils.e(TAG, "11111111111111");
                    mLeftCenterButton.detach();
                    mark = false;
                }
            } else {
                // 构建
                LogUtils.e(TAG, "build");
                // Still inside the 550 ms close window, so no new button is built on this
                // finger-down.
                if (remain != 0) {
                    mHandlerw.sendEmptyMessageDelayed(2, remain);
                } else {
                    mark = true;
                    buildIt();
                    // Invisible build: the down time is kept so that ACTION_UP can require a press
                    // of at most 1000 ms for a tap.
                    if (flag == -1) {
                        mLeftCenterButton.setVisibility(View.INVISIBLE);
                        downTime = System.currentTimeMillis();
                    } else {
                        mLeftCenterButton.setVisibility(View.VISIBLE);
                    }
                }
            }
            // Posted on every finger-down, including ones that just tore the button down. Message
            // 3 checks mark, so those have no effect.
            Message msg = Message.obtain();
            msg.what = 3;
            msg.arg1 = flag;
            mHandlerw.sendMessageDelayed(msg, 100);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upx = event.getX();
            upy = event.getY();
            LogUtils.e(TAG, mark + "<=====");
            if (mark) {
                try {
                    // Tap test for the hidden button. Example: down at 1000 ms and up at 1800 ms
                    // with a move length of 3 passes (800 ≤ 1000 and 3 < 5), so the button is
                    // shown and clicked. A 1200 ms hold, or a drag of 5 or more, leaves it hidden.
                    if (flag == -1) {
                        upTime = System.currentTimeMillis();
                        if (upTime - downTime <= 1000
                                && mLeftCenterButton.getVisibility() != View.VISIBLE
                                && (!mTouchIt.isMove() || mTouchIt.isMove() && mTouchIt.getMoveLenth() < 5)) {
                            LogUtils.e(TAG, "CLICK=====");
                            mLeftCenterButton.setVisibility(View.VISIBLE);
                            mLeftCenterButton.performClick();
                        }

                    } else {
                        mLeftCenterButton.performClick();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Hides the drawing surface and its clear button but leaves isEdit as it is. The edit item's
     * icon and its next toggle still follow isEdit.
     */
    public void removePaint() {
        mTouchIt.setVisibility(View.GONE);
        mEdit_btn.setVisibility(View.GONE);
    }

    /**
     * 手指初始坐标
     */
    float x = 0;
    /**
     * Together with x, holds the finger-down point from touchScreen. buildIt rewrites both in
     * place to the button's top-left margins, so after a build they no longer hold the raw touch.
     */
    float y = 0;
    /**
     * 手指离开时的坐标
     */
    float upx = 0;
    float upy = 0;
    private long mOldl;
    /**
     * Down and up times of an invisible-button gesture, in milliseconds from
     * System.currentTimeMillis.
     */
    private long downTime;
    private long upTime;

    /**
     * True from the moment touchScreen builds a button until a menu item, message 4 or the next
     * finger-down tears it down. It decides whether the next finger-down builds or removes.
     */
    public boolean mark = false;

    /**
     * Builds a fresh floating button at the last finger-down and attaches a radial menu to it. The
     * button is centred horizontally on the finger, with its bottom edge at the finger. The arc
     * and the item list are chosen from the shifted position and the host's show mode. Any
     * previous menu is closed before the new one replaces mMLeftCenterMenu.
     */
    public void buildIt() {
        // Image Resource for center FloatingActionButton
        {
            mFabIconStar = new ImageView(getActivity());
            mFabIconStar.setImageDrawable(getResources().getDrawable(R.mipmap.menu));
            FrameLayout.LayoutParams startParams = new FrameLayout.LayoutParams(redActionButtonSize, redActionButtonSize);

            // Example: with a 56 px button and a touch at (300, 800), x becomes 272 and y becomes
            // 744, and these are used as the left and top margins below.
            x = x - redActionButtonSize / 2;
            LogUtils.e("tag", "navigation" + getNavigationBarHeight(getActivity()));
            y = y - redActionButtonSize;
            LogUtils.e(TAG, redActionButtonSize + "-margin------" + redActionButtonMargin + "----" + x + "-----" + y);
            startParams.setMargins((int) x, (int) y, redActionButtonMargin, redActionButtonMargin);
            mFabIconStar.setLayoutParams(startParams);

            FrameLayout.LayoutParams fabIconStarParams = new FrameLayout.LayoutParams(redActionButtonContentSize, redActionButtonContentSize);
            fabIconStarParams.setMargins(redActionButtonContentMargin, redActionButtonContentMargin, redActionButtonContentMargin, redActionButtonContentMargin);
            mLeftCenterButton = new FloatingActionButton.Builder(getActivity())
                    .setContentView(mFabIconStar, fabIconStarParams)
                    .setBackgroundDrawable(R.mipmap.translat)
                    .setPosition(FloatingActionButton.POSITION_BOTTOM_CENTER)
                    .setLayoutParams(startParams).build();
        }
        // 按钮
        SubActionButton.Builder lCSubBuilder = new SubActionButton.Builder(getActivity());

        // One builder is reused for every item, so each build() call takes the content view set
        // just before it.
        lCSubBuilder.setBackgroundDrawable(getResources().getDrawable(R.mipmap.translat));
        FrameLayout.LayoutParams blueContentParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        blueContentParams.setMargins(blueSubActionButtonContentMargin, blueSubActionButtonContentMargin, blueSubActionButtonContentMargin,
                blueSubActionButtonContentMargin);
        lCSubBuilder.setLayoutParams(blueContentParams);
        FrameLayout.LayoutParams blueParams = new FrameLayout.LayoutParams(
                blueSubActionButtonSize,
                blueSubActionButtonSize);
        lCSubBuilder.setLayoutParams(blueParams);

        // Nine item views from the same layout, rebuilt on every call. mLcIcon3 is kept as a
        // field; the others are local.
        View lcIcon1 = View.inflate(getActivity(), R.layout.icon_item, null);
        View lcIcon2 = View.inflate(getActivity(), R.layout.icon_item, null);
        mLcIcon3 = View.inflate(getActivity(), R.layout.icon_item, null);
        View lcIcon4 = View.inflate(getActivity(), R.layout.icon_item, null);
        View lcIcon5 = View.inflate(getActivity(), R.layout.icon_item, null);
        View lcIcon6 = View.inflate(getActivity(), R.layout.icon_item, null);
        View lcIcon7 = View.inflate(getActivity(), R.layout.icon_item, null);
        View lcIcon8 = View.inflate(getActivity(), R.layout.icon_item, null);
        View lcIcon9 = View.inflate(getActivity(), R.layout.icon_item, null);

        ImageView icon11 = (ImageView) lcIcon1.findViewById(R.id.ic_image);
        TextView text11 = (TextView) lcIcon1.findViewById(R.id.ic_text);
        ImageView icon12 = (ImageView) lcIcon2.findViewById(R.id.ic_image);
        TextView text12 = (TextView) lcIcon2.findViewById(R.id.ic_text);
        ImageView icon13 = (ImageView) mLcIcon3.findViewById(R.id.ic_image);
        TextView text13 = (TextView) mLcIcon3.findViewById(R.id.ic_text);

        ImageView icon14 = (ImageView) lcIcon4.findViewById(R.id.ic_image);
        TextView text14 = (TextView) lcIcon4.findViewById(R.id.ic_text);
        ImageView icon15 = (ImageView) lcIcon5.findViewById(R.id.ic_image);
        TextView text15 = (TextView) lcIcon5.findViewById(R.id.ic_text);
        ImageView icon16 = (ImageView) lcIcon6.findViewById(R.id.ic_image);
        TextView text16 = (TextView) lcIcon6.findViewById(R.id.ic_text);
        ImageView icon17 = (ImageView) lcIcon7.findViewById(R.id.ic_image);
        TextView text17 = (TextView) lcIcon7.findViewById(R.id.ic_text);
        ImageView icon18 = (ImageView) lcIcon8.findViewById(R.id.ic_image);
        TextView text18 = (TextView) lcIcon8.findViewById(R.id.ic_text);
        ImageView icon19 = (ImageView) lcIcon9.findViewById(R.id.ic_image);
        TextView text19 = (TextView) lcIcon9.findViewById(R.id.ic_text);
        icon11.setImageDrawable(getResources().getDrawable(R.mipmap.invitefriends));
        // The edit item's icon is taken from isEdit when the menu is built, so it changes only on
        // the next build.
        if (isEdit) {
            icon12.setImageDrawable(getResources().getDrawable(R.mipmap.exitedit));
        } else {
            icon12.setImageDrawable(getResources().getDrawable(R.drawable.edit));
        }
        // Likewise, the AR item's icon follows the host activity's AR state at build time.
        if (getActivity() != null && ((UnityPlayerActivity) getActivity()).getARStatus()) {
            icon18.setImageDrawable(getResources().getDrawable(R.mipmap.exitar));
        } else {
            icon18.setImageDrawable(getResources().getDrawable(R.mipmap.ar));
        }
        icon13.setImageDrawable(getResources().getDrawable(R.mipmap.cameraswitch));
        icon14.setImageDrawable(getResources().getDrawable(R.mipmap.delete));
        icon15.setImageDrawable(getResources().getDrawable(R.drawable.beauty));
        icon16.setImageDrawable(getResources().getDrawable(R.drawable.sound_effect));
        icon17.setImageDrawable(getResources().getDrawable(R.mipmap.me));
        icon19.setImageDrawable(getResources().getDrawable(R.mipmap.scanmenu));
        text11.setText(getActivity().getResources().getString(R.string.invite));
        text12.setText(getActivity().getResources().getString(R.string.touch_paint));
        text13.setText(getActivity().getResources().getString(R.string.touch_switch));
        text14.setText(getActivity().getResources().getString(R.string.touch_end));
        text15.setText(getActivity().getResources().getString(R.string.touch_beauty));
        text16.setText(getActivity().getResources().getString(R.string.touch_sound));
        text17.setText(getActivity().getResources().getString(R.string.me));

        text18.setText("AR");
        text19.setText(getActivity().getResources().getString(R.string.scan_qr));

        // Item listeners run for every touch event the item receives, not only a completed tap.
        // They return false so the event is not consumed.
        lcIcon1.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtils.e(TAG, "touchshow");
                mMLeftCenterMenu.close(true);
                mLeftCenterButton.detach();
                mark = false;
                return false;
            }
        });
        lcIcon2.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Toggles drawing mode: shows or hides the drawing surface and its clear button,
                // flips isEdit, and dismisses the menu either way.
                if (isEdit) {
                    mTouchIt.setVisibility(View.GONE);
                    mEdit_btn.setVisibility(View.GONE);
                    mMLeftCenterMenu.close(true);
                    mLeftCenterButton.detach();
                    mark = false;
                    isEdit = false;
                } else {
                    mTouchIt.setVisibility(View.VISIBLE);
                    mEdit_btn.setVisibility(View.VISIBLE);
                    mMLeftCenterMenu.close(true);
                    mLeftCenterButton.detach();
                    mark = false;
                    isEdit = true;
                }
                return false;
            }
        });

        // Asks the host activity to switch the camera view, then dismisses the menu.
        mLcIcon3.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((UnityPlayerActivity) (getActivity()))
                        .chageCameraShow();
                mMLeftCenterMenu.close(true);
                mLeftCenterButton.detach();
                mark = false;
                return false;
            }
        });
        lcIcon7.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (getActivity() != null) {
                    // A stored userId of 0, which is also the default when none is stored, counts
                    // as logged out, so the host is asked to log in first. Otherwise the host
                    // opens its next screen.
                    if (mLogin.getInt("userId", 0) == 0) {
                        // 未登录
                        ((UnityPlayerActivity) (getActivity()))
                                .readyLogin("icon7");
                    } else {
                        ((UnityPlayerActivity) (getActivity()))
                                .gotoActivity();
                    }
                } else {
                    Toast.makeText(getActivity(),
                            getActivity().getResources().getString(R.string.request_fail),
                            Toast.LENGTH_SHORT).show();
                }
                return false;
            }
        });
        // The AR item only calls the host's choseAR and leaves the menu open.
        lcIcon8.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((UnityPlayerActivity) (getActivity())).choseAR();
                return false;
            }
        });

        // The scan item starts CaptureActivity and, like the AR item, does not close the menu
        // itself.
        lcIcon9.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                startActivity(new Intent(getActivity(), CaptureActivity.class));
                return false;
            }
        });
        // The end item calls the host's finishResponse with -1 before dismissing the menu.
        lcIcon4.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ((UnityPlayerActivity) (getActivity())).finishResponse(-1);
                mMLeftCenterMenu.close(true);
                mLeftCenterButton.detach();
                mark = false;
                return false;

            }
        });
        // 布射角及角度的初始计算
        int mScreenWidth = getActivity().getWindowManager()
                .getDefaultDisplay().getWidth();
        // Screen size from the deprecated Display getters, used by the edge tests below.
        int mScreenHeight = getActivity().getWindowManager()
                .getDefaultDisplay().getHeight();
        // The default arc of 90 to -90 stays whenever no edge branch below changes it. For
        // example, a touch near the left edge but away from the top and bottom keeps it.
        int startAngle = 90;
        int endAngle = -90;
        int startdegree = 0;
        int enddegree = 0;
        // The edge tests use the shifted x and y (the button's top-left corner), not the raw
        // touch.
        if (x < mRedActionMenuRadius) {
            // 紧贴左边
            if (y < mRedActionMenuRadius) {
                // 紧贴上边
                startdegree = moredegree(x, mRedActionMenuRadius);
                enddegree = moredegree(y, mRedActionMenuRadius);

                // moredegree gives the angle whose tangent is distance / radius, and it is capped
                // here at 10. Example: x 20 with radius 200 gives atan(0.1) ≈ 5.7, so 5, and
                // startAngle becomes 95. Any x of 36 or more hits the cap.
                startAngle = 90 + Math.min(startdegree, 10);
                endAngle = 0 - Math.min(enddegree, 10);
                LogUtils.e(TAG, startdegree + "==affff=" + enddegree);
            } else {
                // 紧贴下边
                if (y > mScreenHeight - mRedActionMenuRadius
                        - blueSubActionButtonSize) {
                    startdegree = moredegree(x, mRedActionMenuRadius);
                    enddegree = moredegree(mScreenHeight - y - blueSubActionButtonSize,
                            mRedActionMenuRadius);

                    // Near the bottom-left, the bottom distance also subtracts
                    // blueSubActionButtonSize before it is turned into an angle, and the arc runs
                    // from -90 minus the offset to 0 plus the offset.
                    startAngle = -90 - Math.min(startdegree, 10);
                    endAngle = 0 + Math.min(enddegree, 10);

                }
            }
        } else {
            // The right-edge tests use the wider margin mRedActionMenuRadius +
            // blueSubActionButtonSize + redActionButtonSize / 2. Example: 200 + 40 + 28 = 268, so
            // on a 1080 px wide screen any x above 812 counts as near the right.
            if (x > mScreenWidth
                    - (mRedActionMenuRadius + blueSubActionButtonSize + redActionButtonSize / 2)) {
                // 紧贴右边
                if (y < mRedActionMenuRadius + blueSubActionButtonSize
                        + redActionButtonSize / 2) {
                    // 紧贴上边
                    startdegree = moredegree(mScreenWidth - x, mRedActionMenuRadius
                            + blueSubActionButtonSize + redActionButtonSize / 2);
                    enddegree = moredegree(y, mRedActionMenuRadius
                            + blueSubActionButtonSize + redActionButtonSize / 2);
                    // Here the vertical distance adjusts startAngle and the horizontal distance
                    // adjusts endAngle, the reverse of the top-left case.
                    startAngle = 180 + Math.min(enddegree, 10);
                    endAngle = 90 - Math.min(startdegree, 10);
                } else {
                    // 紧贴下边
                    if (y > mScreenHeight
                            - (mRedActionMenuRadius + blueSubActionButtonSize + redActionButtonSize / 2)) {
                        startdegree = moredegree(mScreenWidth - x, mRedActionMenuRadius
                                + blueSubActionButtonSize + redActionButtonSize / 2);
                        enddegree = moredegree(mScreenHeight - y, mRedActionMenuRadius
                                + blueSubActionButtonSize + redActionButtonSize / 2);
                        startAngle = 190 - Math.min(enddegree, 10);
                        endAngle = 260 + Math.min(startdegree, 10);
                    } else {
                        // Right edge, away from the top and bottom: a fixed arc of 260 to 100.
                        startAngle = 260;
                        endAngle = 100;
                    }
                }
            } else {
                // Away from both side edges: start at 180, and end at 0 when y is within the
                // radius of the top, otherwise at 360.
                startAngle = 180;
                if (y < mRedActionMenuRadius) {
                    endAngle = 0;
                } else {
                    endAngle = 360;
                }
            }

        }
        LogUtils.e(TAG, startAngle + "=======" + endAngle);
        // The previous menu is closed before its reference is overwritten below.
        if (mMLeftCenterMenu != null) {
            mMLeftCenterMenu.close(true);
        }
        FloatingActionMenu.Builder b = new FloatingActionMenu.Builder(getActivity());
        // The mode comes from the host activity. A negative value becomes 2 while streaming
        // (isStarted), or 1 otherwise.
        mShowMode = ((UnityPlayerActivity) getActivity()).judgeShow();
        LogUtils.e("tag", "showMode" + mShowMode);
        if (mShowMode < 0) {
            if (isStarted) {
                mShowMode = 2;
            } else {
                mShowMode = 1;
            }
        }
        /**
         * 魔法换肤效果
         */
        if (mShowMode == 1 || mShowMode == 2 || mShowMode == 3) {
            // Modes 1 to 3 are adjusted next. If camera info, Unity support or gyroscope support
            // is missing, the mode is negated (2 becomes -2). If all three are present but AR is
            // off, 10 is added (2 becomes 12). With AR on, the mode stays as it is.
            boolean isUnitySupport = ((UnityPlayerActivity) getActivity()).IsUnitySupport;
            boolean supporGryo = ((UnityPlayerActivity) getActivity()).supportGyro();
            boolean supporOrien = (((UnityPlayerActivity) getActivity()).getCameraInfo());
            if (!supporOrien || !isUnitySupport || !supporGryo) {// 没有重图像或陀螺仪支持 均不支持换肤
                mShowMode = 0 - mShowMode;
            } else {
                if (!((UnityPlayerActivity) getActivity()).getARStatus()) {
                    mShowMode += 10;
                }
            }
        }
        FloatingActionMenu build = null;
        // Each mode adds its own items in the order shown. A value with no case adds no items.
        switch (mShowMode) {
            case 5:
                b.addSubActionView(lCSubBuilder.setContentView(lcIcon5, blueContentParams)
                        .build())
                        .addSubActionView(lCSubBuilder.setContentView(lcIcon6, blueContentParams)
                                .build())
                        .addSubActionView(lCSubBuilder.setContentView(mLcIcon3, blueContentParams)
                                .build())
                        .addSubActionView(lCSubBuilder.setContentView(lcIcon9, blueContentParams)
                                .build());
                break;
            case 6:
                b.addSubActionView(lCSubBuilder.setContentView(mLcIcon3, blueContentParams)
                        .build())
                        .addSubActionView(lCSubBuilder.setContentView(lcIcon5, blueContentParams)
                                .build())
                        .addSubActionView(lCSubBuilder.setContentView(lcIcon6, blueContentParams)
                                .build());
                break;
            case 7:
                b.addSubActionView(lCSubBuilder.setContentView(mLcIcon3, blueContentParams)
                        .build())
                        .addSubActionView(lCSubBuilder.setContentView(lcIcon5, blueContentParams)
                                .build())
                        .addSubActionView(lCSubBuilder.setContentView(lcIcon6, blueContentParams)
                                .build());
                break;
            case -2:
                b.addSubActionView(lCSubBuilder.setContentView(lcIcon5, blueContentParams)
                        .build())
                        .addSubActionView(lCSubBuilder.setContentView(lcIcon2, blueContentParams)
                                .build())
                        .addSubActionView(lCSubBuilder.setContentView(mLcIcon3, blueContentParams)
                                .build())
                        .addSubActionView(lCSubBuilder.setContentView(lcIcon4, blueContentParams)
                                .build());
                break;
            case -3:
                b.addSubActionView(lCSubBuilder.setContentView(lcIcon1, blueContentParams)
                        .build())
                        .addSubActionView(lCSubBuilder.setContentView(lcIcon2, blueContentParams)
                                .build())
                        .addSubActionView(lCSubBuilder.setContentView(mLcIcon3, blueContentParams)
                                .build())
                        .addSubActionView(lCSubBuilder.setContentView(lcIcon9, blueContentParams)
                                .build());
                break;
            // Mode 2 adds drawing, camera switch, AR and end. Only modes 2 and 12 include the AR
            // item.
            case 2:
                b.addSubActionView(lCSubBuilder.setContentView(lcIcon2, blueContentParams)
                        .build())
                        .addSubActionView(lCSubBuilder.setContentView(mLcIcon3, blueContentParams)
                                .build())
                        .addSubActionView(lCSubBuilder.setContentView(lcIcon8, blueContentParams)
                                .build())
                        .addSubActionView(lCSubBuilder.setContentView(lcIcon4, blueContentParams)
                                .build());
                break;
            case -1:
                b.addSubActionView(
                        lCSubBuilder.setContentView(lcIcon5, blueContentParams)
                                .build())
                        .addSubActionView(
                                lCSubBuilder.setContentView(lcIcon6,
                                        blueContentParams).build())
                        .addSubActionView(
                                lCSubBuilder.setContentView(mLcIcon3,
                                        blueContentParams).build())
                        .addSubActionView(
                                lCSubBuilder.setContentView(lcIcon9,
                                        blueContentParams).build());
                break;
            case 1:
                b.addSubActionView(
                        lCSubBuilder.setContentView(lcIcon5, blueContentParams)
                                .build())
                        .addSubActionView(
                                lCSubBuilder.setContentView(mLcIcon3,
                                        blueContentParams).build())
                        .addSubActionView(
                                lCSubBuilder.setContentView(lcIcon9,
                                        blueContentParams).build());
                break;
            case 3:
                b.addSubActionView(
                        lCSubBuilder
                                .setContentView(lcIcon1, blueContentParams)
                                .build())
                        .addSubActionView(
                                lCSubBuilder.setContentView(mLcIcon3,
                                        blueContentParams).build())
                        .addSubActionView(
                                lCSubBuilder.setContentView(lcIcon9,
                                        blueContentParams).build());
                break;
            case 11:
                b.addSubActionView(
                        lCSubBuilder.setContentView(lcIcon5, blueContentParams)
                                .build())
                        .addSubActionView(
                                lCSubBuilder.setContentView(lcIcon6,
                                        blueContentParams).build())
                        .addSubActionView(
                                lCSubBuilder.setContentView(mLcIcon3,
                                        blueContentParams).build())
                        .addSubActionView(
                                lCSubBuilder.setContentView(lcIcon9,
                                        blueContentParams).build());
                break;
            // Mode 12 is the only menu with five items: beauty, drawing, camera switch, AR and
            // end.
            case 12:
                b.addSubActionView(
                        lCSubBuilder.setContentView(lcIcon5, blueContentParams)
                                .build())
                        .addSubActionView(
                                lCSubBuilder.setContentView(lcIcon2,
                                        blueContentParams).build())
                        .addSubActionView(
                                lCSubBuilder.setContentView(mLcIcon3,
                                        blueContentParams).build())
                        .addSubActionView(
                                lCSubBuilder.setContentView(lcIcon8,
                                        blueContentParams).build())
                        .addSubActionView(
                                lCSubBuilder.setContentView(lcIcon4,
                                        blueContentParams).build());
                break;
            case 13:
                b.addSubActionView(
                        lCSubBuilder.setContentView(lcIcon1, blueContentParams)
                                .build())
                        .addSubActionView(
                                lCSubBuilder.setContentView(lcIcon2,
                                        blueContentParams).build())
                        .addSubActionView(
                                lCSubBuilder.setContentView(mLcIcon3,
                                        blueContentParams).build())
                        .addSubActionView(
                                lCSubBuilder.setContentView(lcIcon9,
                                        blueContentParams).build());

                break;
            default:
                break;
        }
        // The menu closes itself: opening it posts message 4 for 2 s later, and any close cancels
        // that message, so it cannot tear down a button built after this close.
        build = b
                .setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {

                    @Override
                    public void onMenuOpened(FloatingActionMenu menu) {
                        LogUtils.e(TAG, "open");
                        mHandlerw.sendEmptyMessageDelayed(4, 2000);
                    }

                    @Override
                    public void onMenuClosed(FloatingActionMenu menu) {
                        mHandlerw.removeMessages(4);
                    }
                }).setRadius(mRedActionMenuRadius)
                .setNavagationBarHeight(getNavigationBarHeight(getActivity()))
                .setStartAngle(startAngle).setEndAngle(endAngle)
                .attachTo(mLeftCenterButton).build();
        mMLeftCenterMenu = build;

        if (getActivity() != null) {
            ((UnityPlayerActivity) getActivity()).dismissmenu();
        }
    }

    /**
     * 获取角度值（根据三角函数）
     *
     * @param x
     * @param width
     * @return
     */
    public int moredegree(float x, int width) {
        // Returns the arctangent of x / width in whole degrees, truncated toward zero, or 0 when x
        // is 0 or negative. Example: x 100 and width 200 give atan(0.5) ≈ 26.57, so 26. A positive
        // x with width 0 divides to infinity, which gives 90.
        float f = 0;
        int a = 0;
        if (x > 0) {
            f = x / width;
            a = (int) Math.toDegrees(Math.atan(f));
            LogUtils.e(TAG, f + "--avvvv-" + a);
        }
        return a;
    }

    /**
     * Releases the streaming manager and drops every pending delayed message, so queued menu
     * messages 1, 3, 4 and 5 do not run after the fragment is destroyed. The handler is then set
     * to null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mScreenStreamingManager != null)
            mScreenStreamingManager.destroy();
        if (mHandlerw != null) {
            mHandlerw.removeCallbacksAndMessages(null);
            mHandlerw = null;
        }
    }

    private ImageView mFabIconStar;
    /**
     * CoveerUser preferences opened in initView. The me item reads userId from them.
     */
    private SharedPreferences mLogin;
    private Button mMButton;
    /**
     * Drawing-mode flag flipped by the edit item. It picks that item's icon on the next build.
     */
    private boolean isEdit = false;
    private int mCurrentCamFacingIndex;
    /**
     * Created once by initIt, null until then, and destroyed in onDestroy.
     */
    private ScreenStreamingManager mScreenStreamingManager;
    /**
     * Built by initStreamingManager. initIt prepares the manager only when this is set.
     */
    private ScreenSetting mScreenSetting;
    /**
     * Set after a successful startStreaming, and cleared by stopStreaming unless the stop came
     * from Pause(-1). buildIt also uses it to choose show mode 2 over 1.
     */
    private boolean isStarted;
    /**
     * Static copy of isStarted, updated at the same points, readable without an instance.
     */
    public static boolean isStart = false;
    int mode;
    /**
     * Distance between the first two pointers at the last multi-finger down.
     */
    private double mSqrt;
    private int mCurrentZoom = 0;
    private int mMaxZoom = 0;
    private int clickmode = 0;
    float dis = 1;
    /**
     * Milliseconds of the pending close delay: 550 while message 1 is queued, 0 otherwise. A
     * non-zero value stops touchScreen from building a new button.
     */
    public int remain = 0;
    private View mLcIcon3;
    private int mShowMode;
    /**
     * Set by Pause. The value -1 makes the next stopStreaming keep isStarted so Resume restarts
     * the stream, and that stop resets it to 0.
     */
    private int pausestatus = 0;

    /**
     * Must run after mInflate is set. It finds the views, hooks up the clear button, reads the
     * dimension resources buildIt depends on, and installs the container's touch listener. Returns
     * the same inflated root.
     */
    @Override
    protected View initView() {
        // Mode 0 is Context.MODE_PRIVATE.
        mLogin = (getActivity()).getSharedPreferences("CoveerUser", 0);
        mCurrentCamFacingIndex = 0;
        mLayout = (RelativeLayout) mInflate.findViewById(R.id.rlLayout);
        mShutterButton = (Button) mInflate.findViewById(R.id.toggleRecording_button);
        mEdit_btn = (ImageView) mInflate.findViewById(R.id.btn_edit);
        mTouchIt = (MyTouch) mInflate.findViewById(R.id.touch_a);
        mEdit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mTouchIt.clear();
            }
        });

        redActionButtonSize = getResources().getDimensionPixelSize(R.dimen.red_action_button_size);
        redActionButtonMargin = getResources().getDimensionPixelOffset(R.dimen.action_button_margin);
        redActionButtonContentSize = getResources().getDimensionPixelSize(R.dimen.red_action_button_content_size);
        redActionButtonContentMargin = getResources().getDimensionPixelSize(R.dimen.red_action_button_content_margin);
        mRedActionMenuRadius = getResources().getDimensionPixelSize(R.dimen.red_action_menu_radius);
        blueSubActionButtonSize = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_size);
        blueSubActionButtonContentMargin = getResources().getDimensionPixelSize(R.dimen.blue_sub_action_button_content_margin);

        mLayout.setLongClickable(true);
        // Every event goes first to the host's changeDistance and then to the activity's
        // onTouchEvent. Returning true keeps the container receiving the rest of each gesture
        // after the down.
        mLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                clickmode = 0;
                ((UnityPlayerActivity) getActivity()).changeDistance(dis, event);
                // Masking with ACTION_MASK strips the pointer index, so ACTION_POINTER_DOWN from a
                // second finger is recognised.
                switch (event.getAction() & MotionEvent.ACTION_MASK) {
                    case MotionEvent.ACTION_DOWN:
                    case MotionEvent.ACTION_POINTER_DOWN:
                        // With two or more fingers, stores the distance between pointers 0 and 1.
                        // Example: (0, 0) and (30, 40) give 50.
                        if (MotionEventCompat.getPointerCount(event) > 1) {
                            float x1 = event.getX(0);
                            float y1 = event.getY(0);
                            float x2 = event.getX(1);
                            float y2 = event.getY(1);
                            // 两指间距
                            mSqrt = Math.sqrt((x1 - x2) * (x1 - x2)
                                    + (y1 - y2) * (y1 - y2));

                            LogUtils.e("tag1234ert", x1 + "-->" + y1
                                    + "  " + x2 + "   " + y2);
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        mode = 0;
                        break;
                }
                getActivity().onTouchEvent(event);
                return true;
            }

        });


        return mInflate;
    }

    /**
     * 接收服务器返回Json 用于创建一个直播流
     *
     * @param s
     * @param statusCode
     */
    public void onNewResult(String s, int statusCode) {
        // Builds the stream from the server JSON into mProfile. A parse failure is only printed
        // and leaves mProfile unchanged. A positive statusCode then creates and prepares the
        // manager through initIt. If the manager already exists, it is given the updated profile
        // instead, and initIt does nothing. A statusCode of 0 or less stops after the parse.
        try {
            JSONObject jsonObject = new JSONObject(s);
            StreamingProfile.Stream stream = new StreamingProfile.Stream(jsonObject);
            mProfile.setStream(stream);
            LogUtils.e("tag1", s);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (statusCode > 0) {//返回成功数值
            if (mScreenStreamingManager != null) {
                mScreenStreamingManager.setStreamingProfile(mProfile);
                initIt();
            } else {
                initIt();
            }
        }
    }

    /**
     * Sets the capture size from the encoding config with a dpi of 1. When picture streaming is
     * on, it also sets the picture to use: the bundled pause_publish drawable if no file path is
     * configured, otherwise that file.
     */
    @Override
    protected void initStreamingManager() {
        mScreenSetting = new ScreenSetting();

        mScreenSetting.setSize(mEncodingConfig.mVideoSizeCustomWidth, mEncodingConfig.mVideoSizeCustomHeight);
        mScreenSetting.setDpi(1);
        if (mEncodingConfig.mIsPictureStreamingEnabled) {
            if (mEncodingConfig.mPictureStreamingFilePath == null) {
                mProfile.setPictureStreamingResourceId(R.drawable.pause_publish);
            } else {
                mProfile.setPictureStreamingFilePath(mEncodingConfig.mPictureStreamingFilePath);
            }
        }
    }

    /**
     * 判断虚拟键有无出现
     *
     * @param context
     * @return
     */
    private static boolean hasSoftKeys(Activity context) {
        // Compares the full display size with the size available to apps; a difference in either
        // width or height reports soft keys. getRealMetrics needs API 17.
        Display d = context.getWindowManager().getDefaultDisplay();

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        d.getRealMetrics(realDisplayMetrics);

        int realHeight = realDisplayMetrics.heightPixels;
        int realWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);

        int displayHeight = displayMetrics.heightPixels;
        int displayWidth = displayMetrics.widthPixels;
        return (realWidth - displayWidth) > 0 || (realHeight - displayHeight) > 0;
    }

    /**
     * 判断虚拟键是否存在
     *
     * @param ctx
     * @return
     */
    public static boolean isNavigationBarShow(Activity ctx) {
        // From API 17, compares only the real and usable heights.
        if (Build.VERSION.SDK_INT >= 17) {
            Display display = ctx.getWindowManager().getDefaultDisplay();
            Point size = new Point();
            Point realSize = new Point();
            display.getSize(size);
            display.getRealSize(realSize);
            return realSize.y != size.y;
        } else {
            // Below API 17, assumes an on-screen bar when the device has neither a permanent menu
            // key nor a back key.
            boolean menu = ViewConfiguration.get(ctx).hasPermanentMenuKey();
            boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !(menu || back);
        }
    }

    /**
     * 获取虚拟键高度
     *
     * @param ctx
     * @return
     */
    public static int getNavigationBarHeight(Activity ctx) {
        // Returns 0 when no bar is detected. Otherwise returns the platform's
        // navigation_bar_height dimension in pixels, looked up by name in the android package.
        if (!isNavigationBarShow(ctx)) {
            return 0;
        }
        hasSoftKeys(ctx);
        Resources resources = ctx.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        int result = resources.getDimensionPixelSize(resourceId);
        return result;
    }

    /**
     * 判断是否生成录制类
     *
     * @return
     */
    public boolean isNull() {
        // True until initIt has created the manager.
        return mScreenStreamingManager == null;
    }

    /**
     * 生成ScreenStreamingManager类
     */
    public void initIt() {
        // Creates the manager only on the first call and registers this fragment as its session,
        // state and status listener. Later calls change nothing.
        if (mScreenStreamingManager == null) {
            mScreenStreamingManager = new ScreenStreamingManager();
            mScreenStreamingManager.setStreamingSessionListener(this);
            mScreenStreamingManager.setStreamingStateListener(this);
            mScreenStreamingManager.setStreamStatusCallback(this);
            mScreenStreamingManager.setNativeLoggingEnabled(false);
            // prepare runs only if initStreamingManager has already built mScreenSetting. The
            // manager is non-null after this, so later initIt calls skip this whole block.
            if (mScreenSetting != null) {
                mScreenStreamingManager.prepare(getActivity(), mScreenSetting, null, mProfile);
            }
        }
    }

    /**
     * Returns false whenever no manager exists, even if isStarted is still set.
     */
    public boolean streamingStatus() {
        if (mScreenStreamingManager != null) {
            return isStarted;
        }
        return false;
    }

    /**
     * 开始直播流
     */
    @Override
    public boolean startStreaming() {
        // Returns the manager's result at once, while isStarted, isStart and the red point are set
        // later in a UI-thread runnable, and only when an activity is attached. The shutter button
        // is shown whether or not the start worked. A missing manager or an IllegalStateException
        // both give false.
        try {
            if (mScreenStreamingManager != null) {
                final boolean started = mScreenStreamingManager.startStreaming();
                if (getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mShutterButton.setVisibility(View.VISIBLE);
                            if (started) {
                                isStarted = true;
                                isStart = true;
                                ((UnityPlayerActivity) getActivity())
                                        .redPoint(1);
                            }
                        }
                    });
                }
                return started;
            }
        } catch (IllegalStateException e) {

        }
        return false;
    }

    /**
     * 关闭照直播流
     */
    @Override
    public boolean stopStreaming() {
        // A stop that follows Pause(-1) keeps isStarted and isStart true and resets pausestatus,
        // so Resume restarts the stream. Any other stop clears both flags. Either way the manager
        // is stopped and its result returned.
        if (mScreenStreamingManager != null) {
            boolean ret;
            if (pausestatus == -1) {
                pausestatus = 0;
            } else {
                isStarted = false;
                isStart = false;
            }
            ret = mScreenStreamingManager.stopStreaming();
            return ret;
        }
        return false;
    }

    /**
     * 监听直播流状态
     *
     * @param state
     * @param extra
     */
    @Override
    public void onStateChanged(final StreamingState state, Object extra) {
        // The superclass handles the state first; this only adds a long toast when the request for
        // screen capture fails.
        super.onStateChanged(state, extra);
        switch (state) {
            case REQUEST_SCREEN_CAPTURING_FAIL:
                Toast.makeText(getActivity(),
                        "Request screen capturing fail",
                        Toast.LENGTH_LONG).show();
                break;
        }
    }

    /**
     * Returns 0 whatever list of ranges is offered.
     */
    @Override
    public int onPreviewFpsSelected(List<int[]> list) {
        return 0;
    }

    /**
     * Acts only while streaming. Example: Pause(-1) stops the stream but leaves isStarted true, so
     * a later Resume calls startStreaming. Pause(0), or any other value, clears isStarted on stop,
     * so Resume then does nothing.
     */
    public void Pause(int Action) {
        if (mScreenStreamingManager != null && isStarted) {
            pausestatus = Action;
            stopStreaming();
        }
    }

    /**
     * Restarts the stream only when a manager exists and isStarted is still true, which after a
     * pause happens only if Pause was called with -1.
     */
    public void Resume() {
        if (mScreenStreamingManager != null) {
            if (isStarted) {
                LogUtils.e("tag", "f(mode==0){ startStreaming();");
                startStreaming();
            }
        }
    }
}
