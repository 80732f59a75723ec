/*
 * A full-screen activity that shows a horizontal ViewPager with one or two pages. The first page
 * gets the launch intent's extras. Unless the "mark" extra is "person", a second page is added and
 * given the author of the story at the launch position, taken from a list in MyApplication that is
 * chosen and filtered by mark. Results from other screens are routed into the first page and also
 * passed to the Facebook callback manager and UMShareAPI. A rightward swipe on the first page,
 * tracked in dispatchTouchEvent, drags the content and may trigger onBackPressed, which slides the
 * container off screen before finishing.
 */
package com.zenvatec.coveer.videoScroll;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.friendme.moded.UserStory;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.MyApplication;
import com.zenvatec.coveer.notchutils.NotchUtils;
import com.umeng.facebook.CallbackManager;
import com.umeng.socialize.UMShareAPI;

import java.util.ArrayList;
import java.util.List;

/**
 * Gesture state, the adapter and the launch extras are shared between onCreate, the touch handler,
 * the back animation and the result callbacks.
 */
public class VideoScrollActivity extends BaseActivity {
    
    
    // 横向viewpager
    private ViewPager mHorizontorViewPager;
    
    /**
     * Index 0 always holds a HorizontalFirstFragment, and index 1 holds a HorizontalSecondFragment
     * only when mark is not "person"; other methods cast getItem results by these indexes.
     */
    private VideoFragmentPagerAdapter mMAdapter;
    
    /**
     * The parent of this view is what the swipe gesture scrolls and what the back animation
     * slides.
     */
    private ViewGroup mLinear;
    
    /**
     * onActivityResult uses it without a null check, so it must be created in onCreate before any
     * result arrives.
     */
    public CallbackManager callbackManager;
    
    private String mMark;
    
    private String mAlbumStoryId;
    
    private int motherUserId;
    
    private boolean isRequesting = false;
    
    private boolean isChangelist = false;
    
    private int recordPos;
    
    private int nowPos;
    
    private SharedPreferences mLogin;
    
    /**
     * onActivityResult compares against these: a REQUEST_OTHER result carries a friend status and
     * uid, and a REQUEST_1 result triggers a collection refresh.
     */
    private static int REQUEST_1 = 0x24;
    private static int REQUEST_OTHER = 0x137;
    
    private boolean mRequestFinish = false;
    
    private int mCatId;
    
    private boolean mIsScrolled = false;
    

    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        
       LogUtils.e("tagTimeline","onCret");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_scroll);
        NotchUtils.shouldProcessNotch(this);

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            translucentBar();
        }
        
        // On API 26 alone the orientation is left unspecified; on every other level it is locked
        // to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Window window = getWindow();
        // Clearing and then adding the same flag leaves translucent navigation set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        LogUtils.e("wh", lp.height + "width-->height" + lp.width+"--->");
        // Pan mode is set both through the attributes and again through setSoftInputMode below.
        lp.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setDimAmount(0f);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        
        fullScreen(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        
        // The logged-in "userId" stored here is read by the friends filter in cretae.
        mLogin = getSharedPreferences("CoveerUser", 0);
        mLinear = findViewById(R.id.scroll_video);
        callbackManager = CallbackManager.Factory.create();
        // Builds the pager; setContentView must already have run because it looks up views.
        cretae();
        LogUtils.e("tagTimeline","onCret 结束。");
    }
    
    private int index;
    
    /**
     * Copies the launch extras into the first page's arguments and, when mark is not "person",
     * builds the second page from the story at the launch position.
     */
    public void cretae() {
        
        mHorizontorViewPager = (ViewPager) findViewById(R.id.horizontal_view_pager);
        
        List<Fragment> mFragmentList = new ArrayList<Fragment>();
        
        HorizontalFirstFragment mHorizontalFirstFragment = new HorizontalFirstFragment();
        
        HorizontalSecondFragment mHorizontalSecondFragment = new HorizontalSecondFragment();
        
        Intent i = getIntent();
        
        boolean addStoryStatus = i.getBooleanExtra("FromAR", false);
        boolean addLive = i.getBooleanExtra("IsiLnLiVE", false);
        boolean isMe = i.getBooleanExtra("isMe", false);
        int position = i.getIntExtra("position", 0);
        // Overwrites the field's initial 1; a missing "page" extra gives 0.
        localPage = i.getIntExtra("page", 0);
        mMark = i.getStringExtra("mark");
        mAlbumStoryId = i.getStringExtra("albumStoryId");
        motherUserId = i.getIntExtra("userId", 0);
        mCatId = i.getIntExtra("cat", 0);
        Bundle bundle = new Bundle();
        bundle.putBoolean("FromAR", addStoryStatus);
        bundle.putBoolean("IsiLnLiVE", addLive);
        bundle.putInt("position", position);
        bundle.putInt("page", localPage);
        bundle.putBoolean("isMe", isMe);
        bundle.putString("mark", mMark);
        bundle.putString("albumStoryId", mAlbumStoryId);
        bundle.putInt("userId", motherUserId);
        bundle.putInt("catId", mCatId);
        LogUtils.e("tag",mMark);
        mHorizontalFirstFragment.setArguments(bundle);
        mFragmentList.add(mHorizontalFirstFragment);
        // mark is dereferenced here, so the launching intent must supply it; "person" gets a
        // single-page pager.
        if (!mMark.equals("person")) {
            List<DataAnalysis> list = new ArrayList<>();
            // Parses every entry's type with Integer.parseInt, so a non-numeric type throws a
            // NumberFormatException.
            if (mMark.equals("stag")) {
                list.addAll(((MyApplication) getApplication()).getStagList());
                // Removes type-28 entries while keeping position on the same story. Each removal
                // before position decrements it, and j-- rechecks the slot that shifted down.
                // Example: types [28,5,28,7] with position 3 go through j=0 (removed, position 2)
                // and j=1 (removed, position 1), leaving [5,7] where index 1 is still the type-7
                // entry. A removal exactly at position leaves it pointing at the following entry.
                for (int j = 0; j < list.size(); j++) {
                    if (Integer.parseInt(list.get(j).getType()) == 28) {
                        list.remove(j);
                        if (j < position) {
                            position--;
                        }
                        j--;
                    }
                }
            } else if (mMark.equals("friends")) {
                // Drops type-26 entries posted by the logged-in user. The stored int id is turned
                // into a string with +"", so a missing id compares as "0".
                list.addAll(((MyApplication) getApplication()).getPrivateList());
                for (int j = 0; j < list.size(); j++) {
                    if (Integer.parseInt(list.get(j).getType()) == 26
                            && list.get(j).getUser().getUserId()
                            .equals(mLogin.getInt("userId", 0) + "")) {
                        list.remove(j);
                        if (j < position) {
                            position--;
                        }
                        j--;
                    }
                }
            } else if (mMark.equals("person")) {
                list.addAll(((MyApplication) getApplication()).getPersonList());
                for (int j = 0; j < list.size(); j++) {
                    if (Integer.parseInt(list.get(j).getType()) == 26
                            && list.get(j).getUser().getUserId()
                            .equals(mLogin.getInt("userId", 0) + "")) {
                        list.remove(j);
                        if (j < position) {
                            position--;
                        }
                        j--;
                    }
                }
            } else if (mMark.equals("collect")) {
                // The "collect" mark reuses the stag list without filtering.
                list.addAll(((MyApplication) getApplication()).getStagList());
            } else if (mMark.equals("category")) {
                // The category list is filtered the same way as stag, dropping type 28.
                list.addAll(((MyApplication) getApplication()).getCategotyStagList());
                for (int j = 0; j < list.size(); j++) {
                    if (Integer.parseInt(list.get(j).getType()) == 28) {
                        list.remove(j);
                        if (j < position) {
                            position--;
                        }
                        j--;
                    }
                }
            }

            Bundle bundle2 = new Bundle();
            
            UserStory mUser = new UserStory();
            // If position is out of range, for example with an empty list, the second page still
            // gets added but without arguments.
            if (position < list.size()) {
                mUser.setUserId(list.get(position).getUser().getUserId());
                mUser.setAvatarUrl(list.get(position).getUser().getAvatarUrl());
                mUser.setUsername(list.get(position).getUser().getNickname());
                bundle2.putSerializable("yourStories", mUser);
                bundle2.putBoolean("isShowStory", true);
                bundle2.putBoolean("fromar", addStoryStatus);
                mHorizontalSecondFragment.setArguments(bundle2);
                
                LogUtils.e("tag",position +"==>"+list.get(position).getUser().getUserId());
            }
            mFragmentList.add(mHorizontalSecondFragment);
        }
        
        mMAdapter = new VideoFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mHorizontorViewPager.setAdapter(mMAdapter);
        
        // ViewPager treats limits below 1 as 1, so the neighbouring page is still kept alive.
        mHorizontorViewPager.setOffscreenPageLimit(0);
        
        mHorizontorViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageSelected(int position) {
            
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            
            }
            
            @Override
            public void onPageScrollStateChanged(int state) {
            
                // Runs on every scroll state change, including the return to idle, so the keyboard
                // is closed whenever the user pages.
                hideSystemKeyboard(getApplicationContext(), mHorizontorViewPager);
                
            }
        });
        
    }
    
    
    /**
     * Hides the soft keyboard for the window that the given view is attached to.
     */
    public static void hideSystemKeyboard(Context context, View view) {
    
        InputMethodManager imm = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
    
    public UserStory user;
    
    /**
     * Stores the story and asks the second page to redraw. The count check covers the single-page
     * "person" case, where getItem(1) would not exist.
     */
    public void setUserStory(UserStory story) {
        this.user = story;
        if (mMAdapter.getCount() > 1) {
            HorizontalSecondFragment mHorizontalSecondFragment =
                    (HorizontalSecondFragment) mMAdapter.getItem(1);
            mHorizontalSecondFragment.updataUI();
        }
    }
    
    /**
     * Returns null until setUserStory has been called.
     */
    public UserStory getUserStory() {
    
        return user;
    }
    
    /**
     * Forwards a friend-status change for the given pos and uid to the first page.
     */
    public void refrshOne(int pos, int uid) {
        
        HorizontalFirstFragment mHorizontalFirstFragment =
                (HorizontalFirstFragment) mMAdapter.getItem(0);
        mHorizontalFirstFragment.refreshFriendStatus(pos, uid);
    }
    
    /**
     * Lets content draw under a transparent navigation bar; onCreate calls it only on API 21 and
     * later, where setNavigationBarColor exists.
     */
    public void translucentBar() {
    
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        //防止蒙层，保持沉浸
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }
    /**
     * Lets fragments trigger the same animated exit as the system back key.
     */
    public void wannaBack() {
        onBackPressed();
    }
    
    /**
     * Sets the first page's result intent before animating, so the caller receives it whenever the
     * activity finishes. The translation is the screen width minus the container's x, which ends
     * the slide with its left edge at the screen's right edge: width 1080 and x 0 give 1080. The
     * real back action runs only from the end or cancel callback, after 300 ms.
     */
    @Override
    public void onBackPressed() {
        HorizontalFirstFragment mHorizontalFirstFragment =
                (HorizontalFirstFragment) mMAdapter.getItem(0);
        setResult(RESULT_OK, mHorizontalFirstFragment.resultIntent());
        ViewGroup viewGroup = (ViewGroup) mLinear.getParent();
        ObjectAnimator oa = ObjectAnimator.ofFloat(viewGroup, "translationX", getScreenWidth()-viewGroup.getX());
        oa.setDuration(300);
        oa.start();
        oa.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
                try {
                    LogUtils.e("tag","ssuper.onBackPressed()");
                    VideoScrollActivity.super.onBackPressed();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                try {
                    LogUtils.e("tag","ssuper.onBackPressed()");
                    if (getFragmentManager() != null)
                        VideoScrollActivity.super.onBackPressed();
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {

        super.onDestroy();
    }
    
    /**
     * data is read only when resultCode is RESULT_OK.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    
        LogUtils.e("tag","requestCode"+requestCode+"==="+">"+resultCode);
        if (requestCode == REQUEST_OTHER && resultCode == RESULT_OK) {
            
            int result = data.getIntExtra("AddFriendStatu", 0);
            int uid = data.getIntExtra("uid", 0);
            
            HorizontalFirstFragment mHorizontalFirstFragment =
                    (HorizontalFirstFragment) mMAdapter.getItem(0);
            mHorizontalFirstFragment.refreshFriendStatus(result, uid);
        } else if (requestCode == REQUEST_1 && resultCode == RESULT_OK) {
            
            HorizontalFirstFragment mHorizontalFirstFragment =
                    (HorizontalFirstFragment) mMAdapter.getItem(0);
            mHorizontalFirstFragment.refreshCollection();
        }
        
        // Every result, whatever its code, is also forwarded to super, the Facebook callback
        // manager and UMShareAPI.
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    /**
     * leftScroll is set once a drag is classified as rightward horizontal, and updownScroll once
     * it is classified as vertical. Both reset on ACTION_UP, and temp holds the x of the previous
     * move event.
     */
    boolean leftScroll = false;
    boolean updownScroll = false;
    float downx ;
    float downy ;
    float upx ;
    float upy ;
    float temp ;
    float tempy ;
    // Swiping right on the first page drags the content and closes the screen past a quarter width
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN ) {
            downx = event.getX();
            downy =  event.getY();
            // The first page receives the new down point together with the previous gesture's up
            // point, which is 0 before the first release.
            if (mHorizontorViewPager.getCurrentItem() == 0 && mMAdapter!= null ){
                HorizontalFirstFragment mHorizontalFirstFragment = (HorizontalFirstFragment) mMAdapter.getItem(0);
                if (mHorizontalFirstFragment!=null){
                    mHorizontalFirstFragment.diapatchTouchEvent(downx,downy,upx,upy);
                }
            }

        }else if (event.getAction() == MotionEvent.ACTION_UP){
            upx = event.getX();
            upy = event.getY();
            LogUtils.e("timeline","videoScroll ACTION_UP");
            // On release, a drag longer than a quarter of the screen width exits (width 1080 gives
            // a threshold of 270); a shorter one snaps the content back to 0.
            if (leftScroll && mHorizontorViewPager.getCurrentItem() == 0){
                LogUtils.e("tag","screen"+(getScreenWidth())+"--->"+getScreenWidth()/4f);
                if (upx - downx > (getScreenWidth()/4f)){
                    onBackPressed();
                }else {

                    ViewGroup viewGroup = (ViewGroup) mLinear.getParent();
                    viewGroup.scrollTo(0,0);
                }

                leftScroll = false;
            }
            if (updownScroll){
                updownScroll = false;
            }
        }
        else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float tx = event.getX();
            float ty = event.getY();
            // dx is the previous x minus the current one, so a rightward move makes it negative,
            // and scrollBy then shifts the content right.
            float dx = temp - tx;
            temp = tx;
            tempy = ty;
            if (mHorizontorViewPager.getCurrentItem() == 0) {
                // Classification happens once per gesture. Horizontal means at least twice the
                // vertical travel: 30 px right and 10 px down gives 30 >= 20. A leftward
                // horizontal drag sets neither flag, so classification is retried on the next
                // move.
                if (!leftScroll && !updownScroll) {
                    if (Math.abs(tx - downx) >= Math.abs(ty - downy) * 2) {
                        if ((tx - downx) > 0) {
                            updownScroll = false;
                            leftScroll = true;
                            LogUtils.e("tag","leftScroll" + leftScroll + "updownScroll" + updownScroll);
                        }

                    } else if (Math.abs(tx - downx) < Math.abs(ty - downy) * 2) {
                        updownScroll = true;
                        leftScroll = false;
                        LogUtils.e("tag","leftScroll" + leftScroll + "updownScroll" + updownScroll);
                    }
                } else if (!updownScroll && leftScroll ) {
                    // The content follows the finger only after the drag passes an eighth of the
                    // screen width, 135 px on a 1080 px screen.
                    if ( (tx - downx )> (getScreenWidth()/8)){
                        ViewGroup viewGroup = (ViewGroup) mLinear.getParent();
                        viewGroup.scrollBy((int) dx, 0);
                    }

                }
            }
        }
        // Every event still goes through normal dispatch, so the pager and fragments keep
        // receiving touches.
        return super.dispatchTouchEvent(event);
    }

    /**
     * cretae replaces this with the "page" extra, which it also passes on to the first page.
     */
    int localPage = 1;
}
