/*
 * Shows another user's profile as a list view: an inflated header with avatar, name, id, gender,
 * address and a friend button, then that user's stories loaded fifteen per page, with a text
 * footer that reports paging state. onCreate reads the UserStory extra and fixes mUserId, then
 * builds the views and fires two requests: yourInfo for the header images and name, and
 * loadUserStory for page 1, which also sets friend and subscription state. Story rows report taps
 * back through onClick, onItemClick and onItemLongClick using view tags that hold the story index.
 * Comment, share and like actions go to the server through RetrofitUtils and then refresh a single
 * row through story_details and updateView. The friend status reached is returned to the caller as
 * AddFriendStatu.
 */
package com.zenvatec.coveer.friendme.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.collection.ArrayMap;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.friendme.datadapter.DataSave;
import com.zenvatec.coveer.friendme.datadapter.YourStoryAdapter;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.friendme.moded.MyDialog2;
import com.zenvatec.coveer.friendme.moded.MyStory;
import com.zenvatec.coveer.friendme.moded.UserStory;
import com.zenvatec.coveer.live.EmojiManager;
import com.zenvatec.coveer.modetools.Dataschme;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.MyApplication;
import com.zenvatec.coveer.videoScroll.VideoScrollActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.rong.imlib.RongIMClient;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click, item-click and long-click listener for the adapter's inner views as well as
 * its own header and panels. For that reason onClick switches on view ids that belong to the story
 * rows, and the two item callbacks read the story index from the parent's tag.
 */
public class otherPersonActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private ImageView mBackground;
    private ListView mStoryContent;
    /**
     * Holds the stories shown, indexed without the header row, so list position = index +
     * getHeaderViewsCount(). The adapter is built on this same list object, so the list is only
     * ever cleared and refilled in place and never reassigned; after each change
     * notifyDataSetChanged or updateView redraws it.
     */
    private List<DataAnalysis> mStories;
    private ImageView mAvatar, mGenderImage;
    private ImageView mAddressImg;
    private TextView mName, mId, mFocus, mAddress;
    private TextView mFootView;//listview foot
    private Button mBtnPublish;
    float upy;
    private ViewGroup mCommentLinear, mShareContent, mTitleLinear;
    /**
     * Measured height of the story row being commented on, captured in comment() or onItemClick
     * and used by the layout listener to put that row's bottom edge just above the comment bar.
     */
    private int mMeasuredHeight;//commen measured hieght;
    private SharedPreferences mLogin;
    private EditText mEditComment;
    private UserStory mStory;
    public SHARE_MEDIA share_media;
    private String mMRecordStory;
    private String mShareStoryId;
    private EditText mInput;
    private MyDialog2 mMyDialog;
    private DisplayImageOptions mOptions;
    private YourStoryAdapter mYourStoryAdapter;
    /**
     * Height of the comment bar when it was last measured; if this differs from the current
     * height, the layout listener runs the scroll again even when the keyboard height has not
     * changed.
     */
    private int mEditHeight;//EditText hight;
    /**
     * Keyboard height from the previous layout pass; comparing against it is how the listener
     * tells that the keyboard has just opened, changed size or closed.
     */
    private int mOldHeight;
    ProgressDialog show;
    private String commentAntinickname;
    float downx, upx;
    private final int REQUEST_VIDEO_CODE = 210;
    private final int PERMISSION_READ_EXTfERNEL = 211;
    private final int RequestVideoPlayCode = 212;
    /**
     * Parsed from the UserStory extra in onCreate; it stays 0 if the id is missing or not numeric,
     * and every profile, paging and privacy request is built around it.
     */
    private int mUserId = 0;//the userId;
    /**
     * The last page requested. It is incremented before each "load more" request, decremented
     * again by the failure paths, and can be overwritten by the page count that the video viewer
     * returns.
     */
    int loadPage = 1;//review data a page
    /**
     * Running count of stories received across pages, before live items are filtered out of
     * mStories; it is compared with the server's total to decide whether the footer reads "show
     * all" or "load more".
     */
    int mSize = 0;
    /**
     * Delete popup shown by onItemLongClick; the field is kept so that its click handler can
     * dismiss it.
     */
    private PopupWindow mPopupWindow;
    private int mode = 0;//1 when subscribed, -1 otherwise
    private MyStory mMyStory;
    /**
     * The onClick handler also treats -1 as a case of its own and answers it with follow using the
     * agree_you text.
     */
    private int mFriendStatus;//0 is not friend, 1 is wating 2 is friend
    private final String TAG = "otherPersonActivity";
    float downy;
    /**
     * Starts true so that onScroll cannot ask for more pages before the first response arrives;
     * loadUserStory sets it on each request and clears it on each way out.
     */
    private boolean isLoading = true;
    /**
     * Receives connection results from MyConnectionStatusListener and turns them into UI work on
     * the main thread. 111 dismisses the progress dialog with a success toast, 222 calls connect
     * again with the stored IMToken, and 444 and 555 show a failure toast and dismiss. 333 matches
     * no case, so a "connecting" status changes nothing on screen.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    show.dismiss();
                    Toast.makeText(otherPersonActivity.this, getResources().getString(R.string.connect_success), Toast.LENGTH_LONG).show();
                    break;
                case 222:
                    connect(mLogin.getString("IMToken", ""));
                    break;
                case 444:
                    Toast.makeText(otherPersonActivity.this, getResources().getString(R.string.connect_netfail), Toast.LENGTH_SHORT).show();
                    show.dismiss();
                    break;
                case 555:
                    Toast.makeText(otherPersonActivity.this, getResources().getString(R.string.connect_userfail), Toast.LENGTH_SHORT).show();
                    show.dismiss();
                    break;
            }
            return false;
        }
    });
    private boolean mFromAr;
    private int shareType;
    /**
     * Limits the add-friend message in the dialog to 40 length units, as measured by
     * calculateLength, and renders emoji codes as spans.
     */
    private TextWatcher mWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // The listener is removed for the duration of this method because setText below would
            // otherwise call afterTextChanged again and repeat the work; it is added back at the
            // end.
            mInput.removeTextChangedListener(mWatcher);
            if (mInput.hasFocus()) {
                int selectionStart = mInput.getSelectionStart();
                int selectionEnd = mInput.getSelectionEnd();
                if (!TextUtils.isEmpty(mInput.getText())) {
                    // Deletes the character just before the cursor until the text fits. For
                    // example, with 39 units already typed, adding one CJK character makes 41; one
                    // pass removes that character and brings the text back to 39 units. The cursor
                    // indices move back by one each time, so a long paste is trimmed from its end
                    // backwards.
                    while (calculateLength(s.toString()) > 40) {
                        s.delete(selectionStart - 1, selectionEnd);
                        selectionStart--;
                        selectionEnd--;
                        LogUtils.e(TAG, selectionStart + "-->" + selectionEnd + "-0->" + s);
                    }
                }
                // The trimmed text is set once to restore the cursor, then set again as a
                // spannable after EmojiManager.parse so that emoji codes appear as images at the
                // input's text size; the original selection is restored after that.
                mInput.setText(s);
                mInput.setSelection(selectionStart);
                CharSequence smiledText = EmojiManager.parse(s.toString(), mInput.getTextSize());
                mInput.setText(smiledText, TextView.BufferType.SPANNABLE);
                mInput.setSelection(selectionStart, selectionEnd);
            }
            mInput.addTextChangedListener(mWatcher);
        }
    };
    private boolean another = false;//monitor the another keyboard
    private int mAddStatu = 0;//values the addfriend statu;
    /**
     * Starts the login flow as soon as a guest types into the comment box. notLogin = 1 tells
     * onResume to reload the page once the user comes back logged in. The listener is detached and
     * reattached so that nothing done during login can set off this handler again.
     */
    TextWatcher watcherLogin = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            mEditComment.removeTextChangedListener(watcherLogin);
            if (mLogin.getInt("userId", 0) == 0) {
                notLogin = 1;
                loginInNext();
            }
            mEditComment.addTextChangedListener(watcherLogin);


        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
    /**
     * Data index of the first visible story, computed in onScroll as firstVisibleItem - 1 because
     * the header occupies position 0; it is -1 while the header is the top row, which the
     * idle-scroll check rejects.
     */
    private int firstone = 0;
    /**
     * Distance between the list's top and the screen's top, computed as the row's screen y minus
     * its top inside the list; the layout listener subtracts it when it works out where the row
     * should sit.
     */
    private int mBarHeight;
    public boolean isFromAR = false;
    public boolean isInLive = false;
    /**
     * Set in onResume and cleared in onPause, so the keyboard layout listener only repositions the
     * list while this screen is in the foreground.
     */
    public boolean isFront = false;
    private boolean mIsShaowStory;
    /**
     * 1 while a login started from this screen is pending; onResume reads it and clears it.
     */
    private int notLogin = 0;
    /**
     * Target of the comment being written: the story index plus the parent and ancestor comment
     * ids. All zeros mean a top-level comment on the story, and commentclick resets them after
     * each parsed response.
     */
    private int commentPosition = 0;
    private int commentStoryId = 0;
    private int commentParentId = 0;
    private int commentAncestorId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_other_person);
        fullScreen(this);
        Intent intent = getIntent();
        mStory = (UserStory) intent.getSerializableExtra("yourStories");
        if (mStory != null) {
            try {
                if (mStory.getUserId() != null) {
                    // The id comes in as a string. A non-numeric value is caught and leaves
                    // mUserId at 0 instead of stopping the screen.
                    mUserId = Integer.parseInt(mStory.getUserId());
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        mFromAr = intent.getBooleanExtra("fromar", false);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        mLogin = getSharedPreferences("CoveerUser", MODE_PRIVATE);
        initView();
        intData();
        setData();
        setListener();
    }

    private void setData() {
        mStoryContent.setAdapter(mYourStoryAdapter);
    }

    private void setListener() {
        // The footer text doubles as a state flag: only when it reads the loadmore string does a
        // tap request the next page, so taps during "loading", "show all" or "no story" do
        // nothing.
        mFootView.setOnClickListener(new View.OnClickListener() {//listview'footview review the data;
            @Override
            public void onClick(View v) {
                if (mFootView.getText().toString().equals(getResources().getString(R.string.loadmore))) {
                    loadPage = loadPage + 1;
                    loadUserStory(loadPage, false);
                }
            }
        });
        mStoryContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Runs when scrolling stops, and only if the top visible story exists. If that
                // story is a video (mediaType "4"), it is played when its row top is no more than
                // 150dp above the list top; otherwise the following story is played if it is a
                // video. Any other top story stops playback. With a density of 3.0 the threshold
                // is -450 px.
                if (scrollState == SCROLL_STATE_IDLE && firstone >= 0 && mStories.size() > firstone) {
                    if (mStories.get(firstone).getMediaType().equals(String.valueOf(4))) {
                        LogUtils.e("tag", "--->" + view.getChildAt(0).getTop() + "--->" + firstone + "last:" + mStories.size());
                        if (view.getChildCount() > 0) {
                            if (view.getChildAt(0).getTop() >= -dip2px(otherPersonActivity.this, 150)) {
                                mYourStoryAdapter.playVideo(view, firstone, 0);
                            } else if (mStories.size() > firstone + 1) {
                                if (mStories.get(firstone + 1).getMediaType().equals(String.valueOf(4))) {
                                    mYourStoryAdapter.playVideo(view, firstone + 1, 1);
                                }
                            }
                        }
                    } else {
                        if (scrollState == SCROLL_STATE_IDLE && firstone >= 0 && mStories.size() > firstone) {
                            if (!mStories.get(firstone).getMediaType().equals(String.valueOf(4)) && view.getChildCount() > 0) {
                                mYourStoryAdapter.stopVideo();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The single header row is at position 0, so subtracting 1 turns a list position
                // into a story index.
                firstone = firstVisibleItem - 1;//playvideo index
                // Story count without the header and footer; position dataCont is the last story
                // row. For example, with 15 stories the count is 17 and dataCont is 15, so the
                // next page is asked for once row 15 becomes the bottom-most visible row and no
                // load is running.
                int dataCont = mStoryContent.getCount() - mStoryContent.getHeaderViewsCount() - mStoryContent.getFooterViewsCount();
                if (dataCont > 0 && mStoryContent.getLastVisiblePosition() == dataCont && !isLoading) {
                    // Once the footer reads show_all, the last page has already arrived and
                    // nothing more is requested.
                    if (!mFootView.getText().toString().startsWith(getResources().getString(R.string.show_all))) {
                        loadPage = loadPage + 1;
                        LogUtils.e("tagotherStoryActivity", "请求页" + loadPage);
                        loadUserStory(loadPage, false);
                        mFootView.setText(getResources().getString(R.string.loading));
                    }
                }
            }
        });
        mStoryContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bounds check skips taps on the header and the footer. Type 26 (live) stories
                // open the video viewer unless liveStatus is "-1"; other stories open it only when
                // their mediaType is 4. The list is passed through MyApplication.savePersonList,
                // and the position and page travel as extras, so the viewer can page on from the
                // same place.
                if (position >= mStoryContent.getHeaderViewsCount() && mStories.size() > 0 && position - mStoryContent.getHeaderViewsCount() < mStories.size()) {
                    DataAnalysis story = mStories.get(position - mStoryContent.getHeaderViewsCount());
                    if (Integer.parseInt(story.getType()) == 26) {//to do show the live theme
                        if (!story.getLiveStatus().equals("-1")) {
                            Intent into = new Intent(otherPersonActivity.this, VideoScrollActivity.class);
                            LogUtils.e("listsize", ":  " + mStories.size());
                            ((MyApplication) getApplication()).savePersonList(mStories);
                            into.putExtra("FromAR", isFromAR);
                            into.putExtra("IsiLnLiVE", isInLive);
                            into.putExtra("position", position - mStoryContent.getHeaderViewsCount());
                            into.putExtra("page", loadPage);
                            into.putExtra("mark", "person");
                            into.putExtra("userId", mUserId);
                            startActivityForResult(into, RequestVideoPlayCode);
                        }
                    } else {
                        if (Integer.parseInt(story.getMediaType()) == 4) {//Video may be more down sliding;
                            mYourStoryAdapter.stopAll();
                            mMRecordStory = story.getStoryId();
                            Intent into = new Intent(otherPersonActivity.this, VideoScrollActivity.class);
                            ((MyApplication) getApplication()).savePersonList(mStories);
                            into.putExtra("FromAR", isFromAR);
                            into.putExtra("IsiLnLiVE", isInLive);
                            into.putExtra("position", position - mStoryContent.getHeaderViewsCount());
                            into.putExtra("page", loadPage);
                            into.putExtra("mark", "person");
                            into.putExtra("userId", mUserId);
                            startActivityForResult(into, RequestVideoPlayCode);
                        }
                    }

                }
            }
        });
        mEditComment.addTextChangedListener(watcherLogin);
        // Watches the window layout to notice the soft keyboard, whose height is worked out as
        // root height minus the visible frame bottom minus the navigation bar height.
        mEditComment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isFront) {
                    Rect r = new Rect();
                    getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    int screenHeight = (getWindow().getDecorView().getRootView()).getHeight();
                    int keyboardHeight = screenHeight - r.bottom - getNavigationBarHeight(otherPersonActivity.this);
                    // && binds tighter than ||, so this branch runs when the keyboard has a new
                    // non-zero height or when the comment bar has changed height. pyHeight is the
                    // screen y just above the comment bar. For example, a 1920 display, a 72 bar
                    // offset, a 150 bar and an 800 keyboard give 898; a 400 px row is then placed
                    // at 498 so that its bottom meets the bar.
                    if (keyboardHeight > 0 && keyboardHeight != mOldHeight || mEditHeight != mCommentLinear.getBottom() - mCommentLinear.getTop()) {
                        another = false;
                        int top = mCommentLinear.getTop();
                        int bottom = mCommentLinear.getBottom();
                        mEditHeight = bottom - top;
                        LogUtils.e(TAG, "EditText height" + mEditHeight);
                        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        int heightm = wm.getDefaultDisplay().getHeight();
                        int pyHeight = heightm - mBarHeight - mEditHeight - keyboardHeight;
                        // Posted so that the selection is applied after the layout pass that is
                        // running now; focus is moved back to the comment box because
                        // requestFocusFromTouch takes it away.
                        mStoryContent.post(new Runnable() {
                            @Override
                            public void run() {
                                mStoryContent.requestFocusFromTouch();
                                LogUtils.e("tag", "commentPosition-->" + commentPosition + "==" + (commentPosition + mStoryContent.getHeaderViewsCount()) + "==" + (pyHeight - mMeasuredHeight));
                                mStoryContent.setSelectionFromTop(commentPosition + mStoryContent.getHeaderViewsCount(), pyHeight - mMeasuredHeight);
                                mEditComment.requestFocus();
                            }
                        });
                    } else if (keyboardHeight == 0 && keyboardHeight != mOldHeight) {
                        mCommentLinear.setVisibility(View.GONE);
                        LogUtils.e(TAG, "1号" + keyboardHeight + "--->" + mOldHeight);
                        mEditComment.clearFocus();
                    } else if (keyboardHeight == 0) {
                        mCommentLinear.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Rect r = new Rect();
                                int keyboardHeight = (getWindow().getDecorView()).getRootView().getHeight() - r.bottom;
                                LogUtils.e(TAG, "6号2好被拦截");
                                if (keyboardHeight == 0) {
                                    LogUtils.e(TAG, "2号" + "--->" + mOldHeight);
                                }
                            }
                        }, 200);
                    }
                    // Saved on every foreground pass so that the next pass can tell an open, a
                    // resize and a close apart.
                    mOldHeight = keyboardHeight;
                }
            }
        });

    }

    public void setfromAr(boolean b) {
        isFromAR = b;
    }

    public void setIsInLive(boolean b) {
        isInLive = b;
    }

    /**
     * Converts dp to pixels and rounds to the nearest pixel: 150dp at density 3.0 gives 450.5,
     * which is cast to 450.
     */
    private int dip2px(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    private void intData() {
        // Avatar and background images are cached in memory only, sampled down and decoded as
        // RGB_565, which uses half the memory of ARGB_8888; the back_d3 image is shown while
        // loading and on failure.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.back_d3)
                .showImageOnFail(R.mipmap.back_d3)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        getWindowManager().getDefaultDisplay().getWidth();
        mStories = new ArrayList<>();
        mYourStoryAdapter = new YourStoryAdapter(this, mStories, this, this, false, this, 2);
        if (mStory != null && !TextUtils.isEmpty(mStory.getAvatarUrl())) {
            ImageLoader.getInstance().displayImage(mStory.getAvatarUrl(), mAvatar, mOptions);
        } else {
            mAvatar.setImageResource(R.mipmap.back_d3);
        }
        // Falls back to the numeric id as the display name until yourInfo returns the nickname.
        if (!TextUtils.isEmpty(mStory.getUsername())) {
            mName.setText(mStory.getUsername());
        } else {
            mName.setText(mUserId + "");
        }
        StringBuilder id = new StringBuilder();
        id.append(getResources().getString(R.string.zenvatec_id3)).append(mUserId);
        mId.setText(id);
        LogUtils.d(TAG, mUserId + "");
        yourInfo();
        loadUserStory(1, false);
    }

    /**
     * Requests one page of up to 15 stories. With isAddFriend true, the result replaces the list
     * and resets loadPage and mSize, which is how a page-1 refresh after a friend change or a
     * login rebuilds the screen; with false, the page is appended.
     */
    public void loadUserStory(final int page, final boolean isAddFriend) {
        if (isAddFriend) {
            loadPage = page;
        }
        isLoading = true;
        LogUtils.e("tag", mLogin.getInt("userId", 0) + "");
        RetrofitUtils.getOtherInfo(mUserId, mLogin.getInt("userId", 0), page, 15, "Coveer", 100, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String responseData = response.body().string();
                        LogUtils.d(TAG, responseData);
                        mMyStory = MyStory.objectFromData(responseData);
                        mFriendStatus = mMyStory.getFriendStatus();
                        // Sets the friend button label from friendStatus. The ll_title header
                        // section is hidden for every status except 2 (friends); nothing here
                        // makes it visible again.
                        if (mFriendStatus == 0) {
                            mFocus.setText(getResources().getString(R.string.friend_add));
                            mTitleLinear.setVisibility(View.GONE);
                        } else if (mFriendStatus == 1) {
                            mFocus.setText(getResources().getString(R.string.friend_wait));
                            mTitleLinear.setVisibility(View.GONE);
                        } else if (mFriendStatus == 2) {
                            mFocus.setText(getResources().getString(R.string.friends_sendMsg));
                        } else {
                            mFocus.setText(getResources().getString(R.string.friend_add));
                            mTitleLinear.setVisibility(View.GONE);
                        }
                        String gender = mMyStory.getGender();
                        String address = mMyStory.getAddress();
                        if (gender.equals("1")) {
                            mGenderImage.setImageResource(R.mipmap.boy);
                            mGenderImage.setVisibility(View.VISIBLE);
                        } else if (gender.equals("2")) {
                            mGenderImage.setImageResource(R.mipmap.girl);
                            mGenderImage.setVisibility(View.VISIBLE);
                        } else {
                            mGenderImage.setVisibility(View.GONE);
                        }
                        if (address != null && !address.equals("")) {
                            mAddress.setText(address);
                            mAddress.setVisibility(View.VISIBLE);
                            mAddressImg.setVisibility(View.VISIBLE);
                        } else {
                            mAddress.setVisibility(View.GONE);
                            mAddressImg.setVisibility(View.GONE);
                        }
                        // mode records whether the current user is subscribed to this profile: 1
                        // for "1", -1 for any other value.
                        if (mMyStory.getIsSubscribed().equals("1")) {
                            mode = 1;
                        } else {
                            mode = -1;
                        }
                        int total = Integer.parseInt(mMyStory.getTotal());
                        if (total > 0) {
                            List<DataAnalysis> stories = mMyStory.getStories();
                            boolean pageNot = false;
                            // A page shorter than 15 means it is the last one; this overrides the
                            // total comparison below so the footer shows show_all even when the
                            // counts do not match.
                            if (stories.size() < 15) {
                                pageNot = true;
                            }
                            // Before review has been completed (MyApplication.isHasRevieed false),
                            // type 26 live stories are removed from the page itself; i is
                            // decremented so that the item moved into the removed slot is not
                            // skipped.
                            if (!MyApplication.isHasRevieed()) {
                                for (int i = 0; i < stories.size(); i++) {
                                    if (Integer.parseInt(stories.get(i).getType()) == 26) {
                                        stories.remove(stories.get(i));
                                        i--;
                                    }
                                }
                            }
                            if (isAddFriend) {
                                mStories.clear();
                                mSize = 0;
                            }
                            mStories.addAll(stories);
                            mSize = mSize + stories.size();
                            // mSize counts stories received so far. With a total of 32, pages of
                            // 15 bring it to 15 and then 30 ("load more"), and a third page of 2
                            // brings it to 32, so the footer turns grey with show_all.
                            if (mSize == total) {//all page;
                                StringBuilder footBuild = new StringBuilder();
                                footBuild.append(getResources().getString(R.string.show_all));
                                mFootView.setText(footBuild);
                                mFootView.setTextColor(Color.GRAY);
                            } else {
                                mFootView.setText(getResources().getString(R.string.loadmore));
                                mFootView.setTextColor(Color.rgb(0, 154, 215));
                            }
                            if (pageNot) {
                                StringBuilder footBuild = new StringBuilder();
                                footBuild.append(getResources().getString(R.string.show_all));
                                mFootView.setText(footBuild);
                                mFootView.setTextColor(Color.GRAY);
                            }
                            // Filters the shared list after the append. Without review, live
                            // stories are removed; with review, only type 26 stories whose
                            // liveStatus is "1" are kept, so ended broadcasts do not appear. mSize
                            // is not changed by this filtering.
                            if (!MyApplication.isHasRevieed()) {
                                for (int i = 0; i < stories.size(); i++) {
                                    if (Integer.parseInt(stories.get(i).getType()) == 26) {//直播
                                        mStories.remove(stories.get(i));
                                    }
                                }
                            } else {
                                for (int i = 0; i < stories.size(); i++) {
                                    String type = stories.get(i).getType();
                                    String liveStatus = stories.get(i).getLiveStatus();
                                    if (Integer.parseInt(type) == 26 && !liveStatus.equals("1")) {//非直播
                                        mStories.remove(stories.get(i));
                                    }
                                }
                            }
                            LogUtils.d(TAG, mStories.size() + "///");
                            mYourStoryAdapter.notifyDataSetChanged();
                        } else {
                            mFootView.setText(getResources().getString(R.string.no_story));
                        }
                        // isLoading is cleared after a parsed response. An error status and
                        // onFailure also clear it and roll loadPage back, so the same page is
                        // asked for again on the next scroll.
                        isLoading = false;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    isLoading = false;
                    loadPage--;
                    try {
                        if (response.errorBody() != null) {
                            LogUtils.d("otherPersonActivity914", response.errorBody().string());
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.e("tag", t.toString());
                isLoading = false;
                loadPage--;
            }
        });
    }

    /**
     * The footer TextView is created in code rather than from a layout; the header and footer must
     * be added before the adapter is set, which onCreate ensures by calling setData afterwards.
     */
    private void initView() {
        mStoryContent = findViewById(R.id.lv_yourstory_list);
        mFootView = new TextView(this);
        mFootView.setTextSize(15);
        mFootView.setGravity(Gravity.CENTER_HORIZONTAL);
        mFootView.setPadding(10, 20, 10, 20);
        TextView textView = mFootView;
        View head = LayoutInflater.from(this).inflate(R.layout.other_head, null);
        mBackground = head.findViewById(R.id.other_back_default);
        mAvatar = head.findViewById(R.id.iv_other_icon);
        mName = head.findViewById(R.id.tv_other_name);
        mId = head.findViewById(R.id.tv_other_id);
        mFocus = head.findViewById(R.id.other_focus);
        mAddress = head.findViewById(R.id.other_address);
        mAddressImg = head.findViewById(R.id.other_img_address);
        mGenderImage = head.findViewById(R.id.other_gender);
        mTitleLinear = head.findViewById(R.id.ll_title);
        mCommentLinear = findViewById(R.id.ll_comment);
        mEditComment = findViewById(R.id.et_pv_comment);
        mBtnPublish = findViewById(R.id.btn_pv_publish);
        mBtnPublish.setOnClickListener(this);
        mShareContent = findViewById(R.id.share_content);
        ViewGroup mShareQQ = findViewById(R.id.share_qq);
        ViewGroup mShareQzon = findViewById(R.id.share_qzone);
        ViewGroup mShareWechat = findViewById(R.id.share_wechat);
        ViewGroup mShareCircle = findViewById(R.id.share_wxcircle);
        ViewGroup mShareSina = findViewById(R.id.share_sina);
        ViewGroup mShareTwitter = findViewById(R.id.share_twitter);
        ViewGroup mShareFace = findViewById(R.id.share_facebook);
        EditText mHinte = findViewById(R.id.edit_hint);
        ViewGroup mShareAll = findViewById(R.id.share_more);
        TextView title = findViewById(R.id.title_custom);
        title.setText(getResources().getString(R.string.share_to));
        mShareContent.setBackgroundResource(R.color.tag_color);
        if (mHinte != null) {
            mHinte.setVisibility(View.GONE);
        }
        // Twitter and Facebook entries are hidden when those apps are not installed; the other
        // platforms are checked only when tapped, in onClick.
        boolean isInstallTwitter = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.TWITTER);
        boolean isInstallFb = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.FACEBOOK);
        if (!isInstallTwitter && mShareTwitter != null) {
            mShareTwitter.setVisibility(View.GONE);
        }
        if (!isInstallFb && mShareFace != null) {
            mShareFace.setVisibility(View.GONE);
        }
        if (mShareAll != null) {
            mShareAll.setOnClickListener(this);
        }
        if (mShareQQ != null) {
            mShareQQ.setOnClickListener(this);
        }
        if (mShareQzon != null) {
            mShareQzon.setOnClickListener(this);
        }
        if (mShareWechat != null) {
            mShareWechat.setOnClickListener(this);
        }
        if (mShareCircle != null) {
            mShareCircle.setOnClickListener(this);
        }
        if (mShareSina != null) {
            mShareSina.setOnClickListener(this);
        }
        if (mShareTwitter != null) {
            mShareTwitter.setOnClickListener(this);
        }
        if (mShareFace != null) {
            mShareFace.setOnClickListener(this);
        }
        // The null listeners take no action but make the comment bar and the header clickable, so
        // taps on them are consumed there.
        mCommentLinear.setOnClickListener(null);
        mFocus.setOnClickListener(this);
        head.setOnClickListener(null);
        if (mStory != null) {
            // The friend button is hidden for user id "10" and for the logged-in user's own
            // profile.
            if (mStory.getUserId().equals(10 + "")) {
                mFocus.setVisibility(View.GONE);
            }
        }
        if (mUserId == mLogin.getInt("userId", 0)) {
            mFocus.setVisibility(View.GONE);
        }
        mStoryContent.addHeaderView(head);
        mStoryContent.addFooterView(textView);
        // The cancelable progress dialog is dismissed by the handler messages that report
        // connection results.
        show = new ProgressDialog(this);
        show.setCancelable(true);
        show.setCanceledOnTouchOutside(true);
    }

    /**
     * Watches every touch before the views receive it, for three purposes: a swipe-back gesture,
     * closing the share panel on a touch outside it, and hiding the keyboard after a large scroll.
     * The event is always passed on to super afterwards.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downx = ev.getX();
            downy = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            upx = ev.getX();
            upy = ev.getY();
            // Swipe-back: the touch must start in the left tenth of the screen, move right by more
            // than a third of the width, and drift vertically by less than a fifth of the height.
            // On a 1080-wide screen that is downx < 108 and a rightward move of more than 360.
            if (downx < (getScreenWidth() / 10) && (upx - downx > (getScreenWidth() / 3)) && Math.abs(upy - downy) < (getScreenHeight() / 5)) {
                finish();
            }

            // The share panel is closed if either the down point or the up point lies outside its
            // bounds, so only a tap fully inside the panel leaves it open.
            if (mShareContent.getVisibility() != View.GONE) {
                int left = mShareContent.getLeft();
                int rightx = mShareContent.getRight();
                int top = mShareContent.getTop();
                int bottom = mShareContent.getBottom();
                if (downx < left || downx > rightx) {
                    mShareContent.setVisibility(View.GONE);
                } else {
                    if (downy < top || downy > bottom) {
                        mShareContent.setVisibility(View.GONE);
                    } else {
                        if (upx < left || upx > rightx) {
                            mShareContent.setVisibility(View.GONE);
                        } else {
                            if (upy < top || upy > bottom) {
                                mShareContent.setVisibility(View.GONE);
                            }
                        }
                    }
                }

            }
            if (mCommentLinear.getVisibility() == View.VISIBLE) {
                // The keyboard is hidden after a vertical drag of at least half the screen, or
                // when the first visible position is two or more rows away from the story being
                // commented on; the layout listener then sees the keyboard close and hides the
                // bar.
                if (Math.abs(upy - downy) >= getScreenHeight() * 0.5 || Math.abs(commentPosition - mStoryContent.getFirstVisiblePosition()) >= 2) {
                    hideSystemKeyboard(this, mCommentLinear);
                }
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // REQUEST_VIDEO_CODE results carry the friend state, like state and deletions from the
        // viewer. Status 2 reloads page 1 with a reset, because becoming friends can change what
        // the server returns.
        if (requestCode == REQUEST_VIDEO_CODE && resultCode == RESULT_OK) {
            LogUtils.d(TAG, "111onActivityResult");
            String storyId = data.getStringExtra("storyId");
            int isAddFriend = data.getIntExtra("isAddFriend", 0);//1: request pending, 2: already friends
            boolean isRefresh = data.getBooleanExtra("refresh", false);
            if (isAddFriend == 2) {
                mFocus.setText(getResources().getString(R.string.friends_sendMsg));
                mFriendStatus = 2;
                loadUserStory(1, true);
            } else {
                if (isAddFriend == 1) {
                    mFocus.setText(getResources().getString(R.string.friend_wait));
                    mFriendStatus = 1;
                } else {
                    mFocus.setText(getResources().getString(R.string.friend_add));
                    mFriendStatus = 0;
                }
                // refresh asks for the whole story to be fetched again through story_details;
                // otherwise only the like flag and count sent back are copied into the matching
                // story, and a null count becomes "0".
                if (isRefresh) {
                    if (storyId != null && !storyId.equals("")) {
                        story_details(Integer.parseInt(storyId));
                    }
                } else {
                    int status = data.getIntExtra("isLike", 0);
                    String likeCount = data.getStringExtra("likeCount");
                    if (storyId != null && !storyId.equals("")) {
                        for (int i = 0; i < mStories.size(); i++) {
                            DataAnalysis s = mStories.get(i);
                            if (s != null && s.getStoryId() != null) {
                                if (s.getStoryId().equals(storyId)) {
                                    s.setIsLiked(status + "");
                                    if (likeCount != null) {
                                        s.setLikeCount(likeCount);
                                    } else {
                                        s.setLikeCount("0");
                                    }
                                    mStories.set(i, s);
                                    updateView(i);
                                    break;
                                }
                            }
                        }
                    }
                }
            }
            // A deleted story is removed from the local DataSave table (rows matching its StoryId)
            // and from the list; playback is stopped first so that no removed row keeps playing.
            boolean isdelete = data.getBooleanExtra("delete", false);
            if (isdelete) {
                if (storyId != null && !storyId.trim().equals("")) {
                    DataSupport.deleteAll(DataSave.class, "StoryId=?", storyId);
                }
                mYourStoryAdapter.stopAll();
                for (int i = 0; i < mStories.size(); i++) {
                    if (mStories.get(i).getStoryId().equals(storyId)) {
                        mStories.remove(mStories.get(i));
                        mYourStoryAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }

        } else if (resultCode == RESULT_OK && requestCode == RequestVideoPlayCode) {
            int currentItem = data.getIntExtra("currentItem", 0);
            int localPage = data.getIntExtra("localPage", 0);
            String mark = data.getStringExtra("sign");
            String storyId = data.getStringExtra("storyId");
            boolean statusChange = data.getBooleanExtra("isChange", false);
            if (mark != null && mark.equals("videoPlay")) {
                if (statusChange) {
                    ((MyApplication) getApplication()).getPersonList();
                    LogUtils.e("listsize49", ":  " + mStories.size());
                    mYourStoryAdapter.notifyDataSetChanged();
                    LogUtils.e("listsize53", ":  " + mStories.size());

                }
                if (storyId != null && !storyId.equals("0")) {
                    if (mStories != null && mStories.size() > 0) {
                        int position = 0;
                        if (currentItem > 0) {
                            if (currentItem > mStories.size() - 1) {
                                position = mStories.size() - 1;
                            } else {
                                position = currentItem;
                            }
                        }
                        for (int i = position; i < mStories.size(); i++) {
                            if (mStories.get(i).getStoryId().equals(storyId)) {
                                position = i;
                                break;
                            }
                        }
                        mStoryContent.setSelection(position + mStoryContent.getHeaderViewsCount());
                    }

                }
                if (localPage != 0) {
                    loadPage = localPage;
                }
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to the share SDK so that its platform callbacks, which the SDK delivers
        // through this result, reach the UMShareListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onRestart() {
        super.onRestart();

    }


    /**
     * Needs mShareStoryId, which is set by share(int) when a story's share button is tapped, so a
     * platform click is only meaningful after that. A story id of "0" shares nothing. The
     * thumbnail is the logged-in user's avatar, or the defaultimg resource when no avatar is
     * stored.
     */
    public void sharePermission(final SHARE_MEDIA type) {
        if (!mShareStoryId.equals("0")) {
            String avatar_u = mLogin.getString("avatar", "");
            UMImage thumb;
            UMWeb web;
            if (avatar_u.equals("")) {
                thumb = new UMImage(this, R.mipmap.defaultimg);
            } else {
                thumb = new UMImage(this, avatar_u);
            }
            // Locale.US keeps the formatted id in ASCII digits whatever the device locale is.
            web = new UMWeb(String.format(Locale.US, Dataschme.SHARE_story_URL, Integer.parseInt(mShareStoryId)));
            web.setTitle(getResources().getString(R.string.look_through_story));//标题
            web.setThumb(thumb);
            web.setDescription(getResources().getString(R.string.share_description_video));//描述
            new ShareAction(this).setPlatform(type).withText(getResources().getString(R.string.share_text)).withMedia(web).setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    LogUtils.e(TAG, "start");
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    Toast.makeText(otherPersonActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                    LogUtils.e(TAG, "result");
                    // Maps the platform to the numeric type that saveshare_1 reports. Twitter,
                    // Facebook and any other platform leave shareType at its previous value, which
                    // is 0 until a mapped share has happened.
                    switch (share_media) {
                        case WEIXIN:
                            shareType = 2;
                            break;
                        case WEIXIN_CIRCLE:
                            shareType = 4;
                            break;
                        case QZONE:
                            shareType = 5;
                            break;
                        case QQ:
                            shareType = 3;
                            break;
                        case SINA:
                            shareType = 1;
                            break;
                        default:
                            break;
                    }
                    saveshare_1(mShareStoryId, 0 + "", mLogin.getInt("userId", 0) + "", shareType);

                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    LogUtils.e(TAG, throwable.toString());
                    Toast.makeText(otherPersonActivity.this, getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    LogUtils.e(TAG, "cancel");
                    Toast.makeText(otherPersonActivity.this, getResources().getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
                }
            }).share();
        }
    }

    /**
     * Sends the share record as plain multipart parts. After a successful response the shared
     * story is fetched again through story_details so its row shows the server's updated data.
     */
    public void saveshare_1(String mShare, String commentId, String userId, int type) {
        LogUtils.e("tag", mShare + "   " + commentId + "   " + userId + " " + type);
        Map<String, RequestBody> map = new ArrayMap<>();
        map.put("storyId", RequestBody.create(null, mShare));
        map.put("commentId", RequestBody.create(null, commentId));
        map.put("userId", RequestBody.create(null, userId));
        map.put("app", RequestBody.create(null, "Coveer"));
        map.put("type", RequestBody.create(null, String.valueOf(type)));
        RetrofitUtils.savaShare(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String body = response.body().string();
                        LogUtils.e("tag", "saveshare" + body);
                        story_details(Integer.parseInt(mShareStoryId));
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }

    public void share(SHARE_MEDIA type) {
        sharePermission(type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.other_focus:
                // A guest is sent to login with notLogin = 1 so that onResume reloads the page.
                // For status 0 a dialog collects an optional message; the positive button sends it
                // with the check_message prefix, and an empty message is sent as "" so that follow
                // leaves out the Message part.
                if (mLogin.getInt("userId", 0) == 0) {
                    notLogin = 1;
                    loginInNext();
                } else {
                    if (mFriendStatus == 0) {//add it
                        LogUtils.e(TAG, "加为好友");
                        View dialogView = View.inflate(this, R.layout.introduce_edit, null);
                        mInput = dialogView.findViewById(R.id.et_introduce_input);
                        mInput.setHint(R.string.edit_addfriend);
                        mInput.addTextChangedListener(mWatcher);
                        mInput.setMinHeight(120);
                        MyDialog2.Builder myDialog2 = new MyDialog2.Builder(this);
                        myDialog2.setTitle(getResources().getString(R.string.add_message));
                        myDialog2.setView(dialogView);
                        myDialog2.setPositiveButton(getResources().getString(R.string.friend_add), R.drawable.dialog_sure_background, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String data = mInput.getText().toString();
                                LogUtils.e("tag", data);
                                if (!data.trim().equals("")) {
                                    String check_message = getResources().getString(R.string.check_message);
                                    follow(mLogin.getInt("userId", -1), check_message + data);
                                    mMyDialog.dismiss();
                                } else {
                                    follow(mLogin.getInt("userId", -1), "");
                                    mMyDialog.dismiss();
                                }
                            }
                        });
                        mMyDialog = myDialog2.create();
                        mMyDialog.show();
                        // Focus and SOFT_INPUT_STATE_ALWAYS_VISIBLE are set after show() so that
                        // the keyboard opens over the dialog's input at once.
                        mInput.setFocusable(true);
                        mInput.setFocusableInTouchMode(true);
                        mInput.requestFocus();
                        if (mMyDialog.getWindow() != null) {
                            mMyDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                        }
                    } else if (mFriendStatus == 1) {
                        Toast.makeText(this, getResources().getString(R.string.waiting_message), Toast.LENGTH_SHORT).show();
                    } else if (mFriendStatus == 2) {
                        // already friends: nothing to do
                    } else if (mFriendStatus == -1) {
                        follow(mLogin.getInt("userId", -1), getResources().getString(R.string.agree_you));
                    }
                }
                break;
            case R.id.btn_pv_publish:
                // Sending is refused for blank text; otherwise the bar is hidden and the comment
                // goes to the story at commentPosition. toggleSoftInput with HIDE_NOT_ALWAYS
                // closes a keyboard that was opened implicitly.
                String comment = mEditComment.getText().toString().trim();
                if (TextUtils.isEmpty(comment)) {
                    Toast.makeText(this, getResources().getString(R.string.input_comment_first), Toast.LENGTH_SHORT).show();
                } else {
                    mCommentLinear.setVisibility(View.GONE);
                    if (mStories != null && commentPosition >= 0 && commentPosition < mStories.size()) {
                        commentclick(Integer.parseInt(mStories.get(commentPosition).getStoryId()));
                    }
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                break;
            case R.id.comment_Linear:
                // The row's comment button carries its story index as an Integer tag; comment()
                // then aims the bar at that story as a top-level comment.
                int position = (Integer) v.getTag();
                mCommentLinear.setVisibility(View.VISIBLE);
                if (mStories != null && mStories.size() > 0 && position >= 0 && position < mStories.size()) {
                    comment(position);
                }
                break;
            case R.id.share_Linear:
                // Opens the share panel and remembers which story the platform buttons will share.
                int share_position = (Integer) v.getTag();
                if (mStories != null && mStories.size() > 0 && share_position >= 0 && share_position < mStories.size()) {
                    mShareContent.setVisibility(View.VISIBLE);
                    share(share_position);
                }
                break;
            case R.id.share_qq:
                boolean installQQ = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ);
                if (installQQ) {
                    share(SHARE_MEDIA.QQ);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.no_share_app), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share_qzone:
                // Qzone sharing goes through the QQ app, so the QQ install is what is checked;
                // WeChat Moments likewise checks WeChat.
                boolean installQ = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ);
                if (installQ) {
                    share(SHARE_MEDIA.QZONE);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.no_share_app), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.share_wechat:
                boolean installWX = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN);
                if (installWX) {
                    share(SHARE_MEDIA.WEIXIN);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.no_share_app), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share_wxcircle:
                boolean installWXC = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN);
                if (installWXC) {
                    share(SHARE_MEDIA.WEIXIN_CIRCLE);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.no_share_app), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share_sina:
                share(SHARE_MEDIA.SINA);
                break;
            case R.id.share_twitter:
                share(SHARE_MEDIA.TWITTER);
                break;
            case R.id.share_facebook:
                share(SHARE_MEDIA.FACEBOOK);
                break;
            case R.id.share_more:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                // The system share sheet gets only the formatted story link as plain text;
                // FLAG_ACTIVITY_NEW_TASK is set on the share intent.
                intent.putExtra(Intent.EXTRA_TEXT, String.format(Dataschme.SHARE_story_URL, Integer.parseInt(mShareStoryId)));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_to)));
                break;
            case R.id.iv_otherperson_back:
                 Intent intent_back = new Intent();
                 // The back button returns both the friend status reached here and the profile's
                 // user id, so the caller can update its entry for this user.
                 intent_back.putExtra("AddFriendStatu",mAddStatu);
                 intent_back.putExtra("uid",mUserId);
                 setResult(RESULT_OK,intent_back);
                 finish();
                 break;
            case R.id.like_Linear://点赞
                int mPosition = (Integer) v.getTag();
                if (mStories != null && mStories.size() > 0 && mPosition >= 0 && mPosition < mStories.size()) {
                    int id = Integer.parseInt(mStories.get(mPosition).getStoryId());
                    // The like button stays disabled until zang gets a response or fails, so a
                    // second tap cannot send another request before the first returns.
                    v.setClickable(false);
                    LogUtils.e(TAG, mPosition + "-->" + id);
                    zang(id, mPosition, v);
                }
                break;
            case R.id.ll_text:
                int dPosition = (Integer) v.getTag();
                DataAnalysis dataAnalysis = mStories.get(dPosition);
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        isFront = false;

    }

    @Override
    protected void onResume() {
        super.onResume();
        isFront = true;
        // Coming back from a login started here: if a user id is now stored, page 1 is reloaded
        // with a reset so that friend state and privacy reflect the new user; in any case the flag
        // is cleared.
        if (mLogin.getInt("userId", 0) != 0 && notLogin == 1) {
            loadUserStory(1, true);
            notLogin = 0;
        } else if (notLogin == 1) {
            notLogin = 0;
        }
        LogUtils.e("listsize", ":  " + mStories.size());
    }

    /**
     * Public entry for reloading page 1 from outside; it is skipped once the activity is
     * destroyed, because the response writes into its views.
     */
    public void refreshStatu() {
        if (!this.isDestroyed()) {
            loadUserStory(1, true);
            notLogin = 0;
        }
    }

    @Override
    public void onBackPressed() {
        // Unlike the header back button, the system back returns only AddFriendStatu, without the
        // uid extra.
        Intent intent = new Intent();
        intent.putExtra("AddFriendStatu",mAddStatu);
        setResult(RESULT_OK,intent);
        super.onBackPressed();
    }

    private void share(int position) {
        mShareStoryId = mStories.get(position).getStoryId();

    }

    /**
     * Counts every char at or above 0x0080 as 2 units and ASCII as 1; the ranges tested first all
     * lie above 0x0080, so that last test alone decides. "ab" counts 2, and "a" followed by one
     * CJK character counts 3, so 40 units allow 40 ASCII letters or 20 CJK characters.
     */
    private int calculateLength(CharSequence input) {
        int valueLength = 0;
        char[] temp = input.toString().toCharArray();
        for (int i = 0; i < temp.length; i++) {
            if ((temp[i] >= 0x2E80 && temp[i] <= 0xFE4F) || (temp[i] >= 0xA13F && temp[i] <= 0xAA40) || temp[i] >= 0x0080) {
                valueLength += 2;
            } else {
                valueLength += 1;
            }
        }
        return valueLength;
    }

    /**
     * Sends a friend request from the given user to the profile owner. The reply's friendStatus
     * updates the button, and mAddStatu records 1 or 2 for the result returned on exit; a "0"
     * reply sets the button back to "add" without changing mAddStatu.
     */
    public void follow(int from, String message) {//关注、互相关注关注
        Map<String, RequestBody> params = new ArrayMap<>();
        LogUtils.d(TAG, mStory.getUserId() + "--->" + from);
        params.put("ReceiverId", RequestBody.create(null, mStory.getUserId()));
        if (!message.equals("")) {
            params.put("Message", RequestBody.create(null, message));
        }
        params.put("App", RequestBody.create(null, "Coveer"));
        RetrofitUtils.addFriend(from, params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String body = response.body().string();
                        LogUtils.e(TAG, "关注：" + body);
                        JSONObject jsonObject = new JSONObject(body);
                        String result = jsonObject.optString("success");
                        if (result.equals("true")) {
                            String friendStatus = jsonObject.optString("friendStatus");
                            if (friendStatus.equals("0")) {//添加失败
                                mFocus.setText(getResources().getString(R.string.friend_add));
                                mFriendStatus = 0;
                            } else if (friendStatus.equals("1")) {//等待对方同意中
                                mFocus.setText(getResources().getString(R.string.friend_wait));
                                mFriendStatus = 1;
                                mAddStatu = 1;
                            } else if (friendStatus.equals("2")) {//已经是好友了下一步，聊天
                                mFocus.setText(getResources().getString(R.string.friends_sendMsg));
                                mFriendStatus = 2;
                                mAddStatu = 2;
                            }

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }

    /**
     * Aims the comment bar at the story itself by clearing the parent, ancestor and reply name. It
     * scrolls the row to the top when it lies below the first visible position, then measures that
     * row. The child index is the data index minus the first visible position plus the header
     * count, and mMeasuredHeight and mBarHeight feed the keyboard layout listener.
     */
    private void comment(int position) {
        commentPosition = position;
        commentStoryId = Integer.parseInt(mStories.get(position).getStoryId());
        commentAntinickname = "";
        commentParentId = 0;
        commentAncestorId = 0;
        mEditComment.requestFocus();
        mEditComment.setHint(getResources().getString(R.string.edit_hint));
        showSystemKeyboard(this, mEditComment);
        int first = mStoryContent.getFirstVisiblePosition();
        if (first < position + 1) {
            mStoryContent.setSelection(position + mStoryContent.getHeaderViewsCount());
            first = mStoryContent.getFirstVisiblePosition();
        }
        LogUtils.e(TAG, first + "--->" + commentPosition);
        int headerViewsCount = mStoryContent.getHeaderViewsCount();
        if (commentPosition - first + headerViewsCount >= 0) {
            View view = mStoryContent.getChildAt(commentPosition - first + headerViewsCount);
            mMeasuredHeight = view.getMeasuredHeight();
            int top = view.getTop();
            int bottom = view.getBottom();
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int x = location[0];
            int y = location[1];
            LogUtils.e(TAG, "top和bottom-->" + top + "-->" + bottom + "--->" + mMeasuredHeight + "--->" + x + "-->" + y);
            mBarHeight = y - top;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The keyboard is closed when the screen leaves, so it does not stay on top of the next
        // activity.
        hideSystemKeyboard(this, mEditComment);
    }

    public static void hideSystemKeyboard(Context context, View editView) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editView.getWindowToken(), 0);
    }

    public static void showSystemKeyboard(Context context, View editView) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editView, 0);
    }

    /**
     * Posts a comment on commentStoryId using the reply target set by comment() or onItemClick.
     * Privacy is 0 when the profile belongs to someone else who is not a friend, and 1 when it is
     * the viewer's own profile or a friend's.
     */
    public void commentclick(int storyId) {
        String content = mEditComment.getText().toString();
        Map<String, RequestBody> map = new ArrayMap<>();
        map.put("MediaType", RequestBody.create(null, "1"));
        map.put("UserId", RequestBody.create(null, mLogin.getInt("userId", 0) + ""));
        map.put("ParentId", RequestBody.create(null, String.valueOf(commentParentId)));
        map.put("AncestorId", RequestBody.create(null, String.valueOf((commentAncestorId))));
        map.put("App", RequestBody.create(null, "coveer"));
        map.put("Privacy", RequestBody.create(null, String.valueOf((mUserId != mLogin.getInt("userId", 0) && mFriendStatus != 2) ? 0 : 1)));
        // A top-level comment (ancestor 0) is sent as typed. A reply inside a thread is prefixed
        // with "@name:" unless the target is the current user, in which case onItemClick stored
        // the user's own id as the name, so the equality check drops the prefix.
        if (commentAncestorId == 0) {
            LogUtils.e(TAG, content);
            map.put("Body", RequestBody.create(null, "" + content));
        } else if (commentAntinickname.length() > 0) {
            LogUtils.e(TAG, commentAntinickname + content);
            LogUtils.e(TAG, commentAntinickname + "--->" + mLogin.getInt("userId", 0));
            if (commentAntinickname.equals(mLogin.getInt("userId", 0) + "")) {
                map.put("Body", RequestBody.create(null, "" + content));
            } else {
                map.put("Body", RequestBody.create(null, "@" + commentAntinickname + ":" + content));
            }
        } else {
            map.put("Body", RequestBody.create(null, "" + content));
        }
        RetrofitUtils.commet(commentStoryId, map, new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String body = response.body().string();
                        LogUtils.d(TAG, "评论请求成功" + body);
                        // On success the local comment count is increased by one at once; the full
                        // story is then fetched again through story_details so that the new
                        // comment appears in the row.
                        DataAnalysis s = mStories.get(commentPosition);
                        int commentCount = Integer.parseInt(s.getCommentCount());
                        s.setCommentCount(String.valueOf(commentCount + 1));
                        Integer.parseInt(s.getStoryId());
                        JSONObject jsonObject = new JSONObject(body);
                        String success = jsonObject.optString("success");
                        if (success.equals("true")) {
                            JSONObject comment = jsonObject.optJSONObject("comment");
                            String storys = comment.optString("StoryId");
                            comment.optString("Body");
                            comment.optString("CommentId");
                            mEditComment.setText("");
                            mCommentLinear.setVisibility(View.GONE);
                            story_details(Integer.parseInt(storys));
                        }
                        // The reply target is reset after any parsed response, so the next comment
                        // defaults to a top-level one.
                        commentAntinickname = "";
                        commentParentId = 0;
                        commentAncestorId = 0;
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Redraws a single row without rebuilding the list. For example, with one header and first
     * visible position 3, story index 4 is list position 5, which is child 2 (4 - 3 + 1).
     */
    private void updateView(int position) {
        int first = mStoryContent.getFirstVisiblePosition();
        LogUtils.e(TAG, "请求成功" + position + "-->" + first);
        if (position - first + mStoryContent.getHeaderViewsCount() >= 0) {
            View view = mStoryContent.getChildAt(position - first + mStoryContent.getHeaderViewsCount());
            mYourStoryAdapter.updateView(view, position);
        }
    }

    /**
     * Fetches one story with the current user's view of it and replaces the list entry that has
     * the same id, then redraws that row; if the story is no longer in the list, the loop ends at
     * size and nothing is replaced.
     */
    public void story_details(final int StoryId) {
        RetrofitUtils.getAStory(mLogin.getInt("userId", 0), StoryId, 25, "Coveer", new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String body = response.body().string();
                        LogUtils.e(TAG, "storyDetailsanc" + body);
                        DataAnalysis s = DataAnalysis.objectFromData(body);
                        int postion;
                        // The loop leaves postion at the first match, or at mStories.size() when
                        // there is none.
                        for (postion = 0; postion < mStories.size(); postion++) {
                            if (mStories.get(postion).getStoryId().equals(StoryId + "")) {
                                break;
                            }
                        }
                        LogUtils.e(TAG, postion + "-->" + s.getIsLiked() + " " + s.getLikeCount());
                        if (postion < mStories.size()) {
                            mStories.set(postion, s);
                            updateView(postion);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    public void getStream(String streamName) {//流地址

    }

    /**
     * Sends a like request with a JSON body; the server decides between liking and unliking.
     * "newLike" and "like removed" update both the stored story and the tapped row's icon and
     * count text directly, so no refetch is needed; "Liked already" only shows a toast.
     */
    public void zang(final int id, final int mPosition, final View v) {
        JSONObject object = new JSONObject();
        try {
            object.put("StoryId", id);
            object.put("IsLike", 1);
            object.put("App", " Coveer");
            RetrofitUtils.like(mLogin.getInt("userId", 0), mLogin.getInt("userId", 0), "coveer", RequestBody.create(null, object.toString().getBytes("UTF-8")), new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    v.setClickable(true);
                    if (response.isSuccessful()) {
                        try {
                            String post = response.body().string();
                            LogUtils.e("taglike", post);
                            JSONObject object = new JSONObject(post);
                            boolean isSuccess = Boolean.parseBoolean(object.optString("success"));
                            String status = object.optString("status");
                            if (isSuccess) {
                                DataAnalysis s = mStories.get(mPosition);
                                int oldLikeCount = Integer.parseInt(s.getLikeCount());
                                if (status.equals("newLike")) {//点赞成功
                                    s.setLikeCount("" + (oldLikeCount + 1));
                                    s.setIsLiked("1");
                                    TextView textView = v.findViewById(R.id.like_white_text);
                                    ImageView imageView = v.findViewById(R.id.like_button);
                                    imageView.setImageResource(R.mipmap.like_redfill_union);
                                    if (textView.getText().toString() != null && !textView.getText().toString().equals("")) {
                                        // The displayed count is taken from the text view rather
                                        // than the model; an empty text becomes 1 after a new
                                        // like.
                                        textView.setText(String.valueOf(Integer.parseInt(textView.getText().toString()) + 1));
                                    } else {
                                        textView.setText(String.valueOf(1));
                                    }

                                } else if (status.equals("like removed")) {
                                    s.setLikeCount("" + (oldLikeCount - 1));
                                    s.setIsLiked("0");
                                    Toast.makeText(otherPersonActivity.this, getResources().getString(R.string.cancel_approve), Toast.LENGTH_SHORT).show();
                                    TextView textView_y = v.findViewById(R.id.like_white_text);
                                    ImageView imageView_y = v.findViewById(R.id.like_button);
                                    imageView_y.setImageResource(R.mipmap.like_white);
                                    if (textView_y.getText().toString() != null && !textView_y.getText().toString().equals("")) {
                                        textView_y.setText(String.valueOf((Integer.parseInt(textView_y.getText().toString()) - 1)));
                                    }

                                }
                            } else {
                                if (status.equals("Liked already")) {
                                    Toast.makeText(otherPersonActivity.this, getResources().getString(R.string.already_approve), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    v.setClickable(true);
                }
            });

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            v.setClickable(true);
        } catch (JSONException e) {
            v.setClickable(true);
            e.printStackTrace();
        }
    }

    /**
     * Loads the profile's avatar, nickname and cover image; the cover is used only when the URL
     * starts with "http", otherwise the personal_cover resource is shown.
     */
    public void yourInfo() {
        RetrofitUtils.yourInfo(Integer.parseInt(mStory.getUserId()), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String data = response.body().string();
                        LogUtils.e(TAG, data);
                        JSONObject jsonObject = new JSONObject(data);
                        String url = jsonObject.optString("ProfileBackgroundUrl");
                        String headUrl = jsonObject.optString("AvatarUrl");
                        ImageLoader.getInstance().displayImage(headUrl, mAvatar, mOptions);
                        String name = jsonObject.optString("Nickname");
                        mName.setText(name);
                        if (!url.equals("") && url.startsWith("http")) {
                            ImageLoader.getInstance().displayImage(url, mBackground, mOptions);
                        } else {
                            mBackground.setImageResource(R.mipmap.personal_cover);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Error e) {
                    System.gc();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    private void connect(String token) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending handler messages are dropped before the handler is released, so no queued toast
        // or dialog call runs against a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;

    }

    /**
     * Fired by a story's inner comment list: the parent's tag holds the story index and i is the
     * tapped comment. The reply target becomes that comment as parent and its thread root as
     * ancestor, where an ancestor of 0 means the tapped comment is itself the root.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int i, long l) {
        commentPosition = (Integer) parent.getTag();
        LogUtils.e(TAG, i + "---?" + commentPosition);
        List<DataAnalysis.CommentsBean> comment = mStories.get(commentPosition).getComments();
        if (comment != null && comment.size() > 0) {
            DataAnalysis.CommentsBean commentsBean = comment.get(i);
            String receiverId = commentsBean.getUserId();
            String commentID = commentsBean.getCommentId();
            String antiName = commentsBean.getNickname();
            commentParentId = Integer.parseInt(commentID);
            commentStoryId = Integer.parseInt(mStories.get(commentPosition).getStoryId());
            String ancestorID = commentsBean.getAncestorId();
            LogUtils.e(TAG, "anciD" + ancestorID + "i" + i + "position" + commentPosition + "body" + commentsBean.getBody() + "sncestorId" + commentsBean.getAncestorId() + "commentId" + commentsBean.getCommentId());
            if (ancestorID != null) {
                commentAncestorId = Integer.parseInt(ancestorID);
                if (commentAncestorId == 0) {
                    commentAncestorId = Integer.parseInt(commentID);
                }
            }
            LogUtils.e(TAG, "ancestorId" + commentAncestorId + "--->");
            commentAntinickname = "";
            if (commentParentId == commentAncestorId && (commentParentId != commentAncestorId || commentAncestorId == 0)) {
                if (antiName.equals("")) {
                    antiName = receiverId;
                }
                StringBuilder hint = new StringBuilder();
                hint.append(getResources().getString(R.string.replay_comment)).append(antiName).append(":");
                mEditComment.setHint(hint);
            } else {
                if (antiName.equals("")) {
                    antiName = receiverId;
                }
                commentAntinickname = antiName;
                LogUtils.e(TAG, receiverId + "比较" + mLogin.getInt("userId", 0));
                mEditComment.setHint("@" + antiName);
                if (receiverId.equals(mLogin.getInt("userId", 0) + "")) {
                    commentAntinickname = receiverId;
                }
            }
            // The bar and keyboard are shown here directly, and the row is then measured in the
            // same way as in comment(); the layout listener scrolls it above the bar once the
            // keyboard appears.
            mCommentLinear.setVisibility(View.VISIBLE);
            mEditComment.requestFocus();
            showSystemKeyboard(this, mEditComment);

        }
        int first = mStoryContent.getFirstVisiblePosition();
        if (first < commentPosition + 1) {
            mStoryContent.setSelection(commentPosition + 1);
            first = mStoryContent.getFirstVisiblePosition();
        }
        LogUtils.e(TAG, first + "--->" + commentPosition);
        int headerViewsCount = mStoryContent.getHeaderViewsCount();
        if (commentPosition - first + headerViewsCount >= 0) {
            View view_mess = mStoryContent.getChildAt(commentPosition - first + headerViewsCount);
            mMeasuredHeight = view_mess.getMeasuredHeight();
            int top = view_mess.getTop();
            int bottom = view_mess.getBottom();
            int[] location = new int[2];
            view_mess.getLocationOnScreen(location);
            int y = location[1];
            LogUtils.e(TAG, "top和bottom-->" + top + "-->" + bottom + "--->" + mMeasuredHeight + "-->" + y);
            mBarHeight = y - top;
        }
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int i, long id) {
        // The delete popup is offered only when the current user wrote the comment or owns the
        // story. It is placed a quarter of the row width to the right and the row height plus 73
        // px above the row's bottom, so it appears over the pressed comment. Returning true
        // consumes the press, so no item click follows.
        int pos = (Integer) parent.getTag();
        final DataAnalysis dataAnalysis = mStories.get(pos);
        final String stId = dataAnalysis.getStoryId();
        List<DataAnalysis.CommentsBean> comment = dataAnalysis.getComments();
        if (comment != null && comment.size() > 0) {
            DataAnalysis.CommentsBean commentsBean = comment.get(i);
            String receiverId = commentsBean.getUserId();
            final String commentID = commentsBean.getCommentId();
            if (Integer.parseInt(receiverId) == mLogin.getInt("userId", 0) || dataAnalysis.getUser().getUserId().equals(String.valueOf(mLogin.getInt("userId", 0)))) {
                mPopupWindow = new PopupWindow(this);
                mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                View popWindow = LayoutInflater.from(this).inflate(R.layout.dialog_back, null);
                mPopupWindow.setContentView(popWindow);
                mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mPopupWindow.setFocusable(true);
                mPopupWindow.setOutsideTouchable(true);
                int height = view.getHeight();
                int width = view.getWidth();
                mPopupWindow.showAsDropDown(view, width / 4, -(height + 73), Gravity.CENTER);
                popWindow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeComment(pos, stId, commentID);
                        if (mPopupWindow != null) {
                            mPopupWindow.dismiss();
                        }
                    }
                });
            }
        }
        return true;
    }

    /**
     * Deletes a comment as the current user, then fetches its story again so that the row drops
     * the comment and shows the new count.
     */
    public void removeComment(int position, final String stId, String commentId) {
        Map<String, RequestBody> map = new ArrayMap<>();
        map.put("currentUser", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        map.put("App", RequestBody.create(null, "Coveer"));
        RetrofitUtils.removeComment(Integer.parseInt(commentId), map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String body = response.body().string();
                        story_details(Integer.parseInt(stId));
                        LogUtils.d(TAG, body);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Turns connection state changes from RongIMClient into the numeric messages that mHandler
     * handles on the main thread: 111 connected, 222 disconnected, 333 connecting, 444 no network,
     * 555 signed in on another device.
     */
    private class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {
        @Override
        public void onChanged(ConnectionStatus connectionStatus) {
            switch (connectionStatus) {

                case CONNECTED://连接成功。
                    LogUtils.e(TAG, getResources().getString(R.string.connect_success));
                    mHandler.sendEmptyMessage(111);
                    break;
                case DISCONNECTED://断开连接。
                    LogUtils.e(TAG, getResources().getString(R.string.connect_diaconnect));
                    mHandler.sendEmptyMessage(222);
                    break;
                case CONNECTING://连接中。
                    LogUtils.e(TAG, getResources().getString(R.string.connect_ing));
                    mHandler.sendEmptyMessage(333);
                    break;
                case NETWORK_UNAVAILABLE://网络不可用。
                    mHandler.sendEmptyMessage(444);
                    LogUtils.e(TAG, getResources().getString(R.string.connect_nonet));
                    break;
                case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                    mHandler.sendEmptyMessage(555);
                    LogUtils.e(TAG, getResources().getString(R.string.connect_userfail));
                    break;
            }

        }
    }
}
