/*
 * Shows another user's profile as one scrolling list: a header with avatar, name, id, gender,
 * address and a friend button, then that user's stories loaded from the server fifteen per page,
 * with a comment bar and a share panel below the list. Nothing is set up in onCreateView. The
 * first setUserVisibleHint call made while the fragment is visible and resumed reads the profile
 * from the arguments and the login preferences, then runs initView, intData, setData and
 * setListener in that order, because each step uses fields the one before it fills. The fragment
 * passes itself to YourStoryAdapter as its listeners, so taps inside rows come back to onClick,
 * onItemClick and onItemLongClick, which like, comment, reply, delete comments and share. Server
 * replies are merged into mStories and redrawn, either for the whole list or for one row through
 * story_details and updateView.
 */
package com.zenvatec.coveer.videoScroll;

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
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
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

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.friendme.datadapter.YourStoryAdapter;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.friendme.moded.MyDialog2;
import com.zenvatec.coveer.friendme.moded.MyStory;
import com.zenvatec.coveer.friendme.moded.UserStory;
import com.zenvatec.coveer.live.EmojiManager;
import com.zenvatec.coveer.modetools.Dataschme;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.IOException;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The class implements the click, item-click and long-click listener interfaces and hands itself
 * to YourStoryAdapter in intData. As a result, the single onClick switch receives taps on the
 * fragment's own header and share buttons and also on controls inside story rows, whose tags carry
 * the data position. The item listeners receive taps on the comment lists inside rows, whose tags
 * carry the story index.
 */
public class HorizontalSecondFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {
    private final int REQUEST_VIDEO_CODE = 210;
    private final int PERMISSION_READ_EXTfERNEL = 211;
    /**
     * Used with the activity's startActivityForResult when a story opens VideoScrollActivity, so
     * the result is delivered to the activity's onActivityResult rather than to this fragment.
     */
    private final int RequestVideoPlayCode = 212;
    /**
     * Id of the profile being shown. It stays 0 until the arguments or the activity's user story
     * supply a parsable id. It is sent as the profile id in getOtherInfo and as ReceiverId in
     * follow, and comparing it with the logged-in id hides the friend button on one's own profile.
     */
    private int mUserId = 0;
    /**
     * Last page requested, starting at 1. It is raised before a further page is fetched and
     * lowered again on every failed or unreadable response, so the next attempt asks for the same
     * page. A refreshing load (flag true) resets it to 1 once the reply arrives.
     */
    int loadPage = 1;
    private TextView mFootView;
    private DisplayImageOptions mOptions;
    /**
     * Running count of stories appended since the last refresh, compared with the server's total
     * to choose the footer text.
     */
    int mSize = 0;
    private ListView mStoryContent;
    private YourStoryAdapter mYourStoryAdapter;
    private SharedPreferences mLogin;
    /**
     * Created in intData and shared by reference with the adapter, so the adapter sees every
     * change once notified. Indices into this list are data positions: the ListView position minus
     * the single header.
     */
    private List<DataAnalysis> mStories;
    private int mode = 0;
    private final String TAG = "otherPersonActivity";
    /**
     * Starts true so neither a footer tap nor reaching the list bottom can request a page before
     * the first load has answered. Every completion path of loadUserStory clears it again.
     */
    private boolean isLoading = true;
    private TextView mName;
    private TextView mFocus;
    private TextView mId;
    private Button mBtnPublish;
    private ViewGroup mCommentLinear;
    private EditText mEditComment;
    private boolean another = false;
    private UserStory mStory;
    private boolean mIsShaowStory;
    public boolean isFromAR = false;
    public boolean isInLive = false;
    /**
     * True only while the fragment is resumed and has been shown through setUserVisibleHint. The
     * keyboard layout listener does nothing while it is false, so a hidden page never scrolls its
     * list in response to the keyboard.
     */
    public boolean isFront = false;
    /**
     * One-time guard for the deferred setup in setUserVisibleHint. It is cleared after the views,
     * adapter and listeners exist, so later calls only refresh.
     */
    public boolean isFirstONe = true;
    /**
     * Set by updataUI and consumed by the next visible setUserVisibleHint call, which then runs
     * update().
     */
    public boolean shouldUpdate = false;

    /**
     * Only inflates the layout and keeps it in mInflate. Every view lookup happens later in
     * initView, called from setUserVisibleHint, so view fields stay null until the page has first
     * been shown while resumed.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mInflate = inflater.inflate(R.layout.activity_other_person, container, false);
        return mInflate;
    }

    /**
     * Fills the header from mStory once, right after intData. With no mStory, only the name is set
     * (to the numeric id) and nothing is fetched. Otherwise the id line is filled, yourInfo
     * fetches avatar, background and nickname, and page 1 is appended without clearing.
     */
    private void setData() {
        // A profile whose user id string equals "10" gets no friend button.
        if (mStory != null && mStory.getUserId().equals("10")) {
            mFocus.setVisibility(View.GONE);
        }
        if (mStory != null && !TextUtils.isEmpty(mStory.getUsername())) {
            mName.setText(mStory.getUsername());
        } else {
            mName.setText("" + mUserId);
        }

        if (mStory != null) {
            mId.setText(getResources().getString(R.string.zenvatec_id3) + mUserId);
            LogUtils.e("setTextUserId", "" + mUserId);
            yourInfo();
            loadUserStory(1, false);
        }
    }

    private ViewGroup mShareContent;
    private String mShareStoryId;

    /**
     * Attaches the footer, scroll, row-click, typing and layout listeners. It must run after
     * initView and intData, which create mFootView, mStoryContent and the adapter, and after
     * watcherLogin has been built in setUserVisibleHint.
     */
    private void setListener() {
        mFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The footer's text doubles as paging state: loadmore, loading, show_all or
                // no_story. A tap fetches the next page only when idle and the text is exactly
                // loadmore.
                if (!isLoading && mFootView.getText().toString().equals(getResources().getString(R.string.loadmore))) {
                    loadPage++;
                    loadUserStory(loadPage, false);
                }
            }
        });
        mStoryContent.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Autoplay runs only when scrolling settles. It looks at the first story row
                // (firstone) and its media type string.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (firstone >= 0 && mStories.size() > firstone && mStories.get(firstone).getMediaType().equals(String.valueOf(4))) {
                        LogUtils.e("tag", "--->" + view.getChildAt(0).getTop() + "--->" + firstone + "last:" + mStories.size());
                        if (view.getChildCount() > 0 && getActivity() != null) {
                            // The threshold is 150 dp converted to pixels. At density 3.0 that is
                            // 450 px: if the top row has scrolled to -500, playback moves to the
                            // next story (mode argument 1), but only when that story also has
                            // media type "4". At -200 the top row itself plays (mode argument 0).
                            if (view.getChildAt(0).getTop() < -dip2px(getActivity(), 150)) {

                                if (mStories.size() > firstone + 1 && mStories.get(firstone + 1).getMediaType().equals(String.valueOf(4))) {
                                    mYourStoryAdapter.playVideo(view, firstone + 1, 1);
                                }
                            } else {
                                mYourStoryAdapter.playVideo(view, firstone, 0);
                            }
                        }
                    } else if (firstone >= 0 && mStories.size() > firstone && !mStories.get(firstone).getMediaType().equals(String.valueOf(4)) && view.getChildCount() > 0) {
                        mYourStoryAdapter.stopVideo();
                    }

                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Subtracts the header, so firstone is the data index of the topmost row. It is -1
                // while the header is topmost, a value the idle handler's ">= 0" tests skip.
                firstone = (firstVisibleItem - 1);
                // Number of story rows. With one header, 15 stories and the footer, getCount is 17
                // and this is 15. Story rows occupy ListView positions 1 to 15, so a last visible
                // position of 15 means the final story is on screen.
                int itemsLastIndex = mStoryContent.getCount() - mStoryContent.getHeaderViewsCount() - mStoryContent.getFooterViewsCount();
                if (itemsLastIndex > 0) {
                    int lastIndex = mStoryContent.getLastVisiblePosition();
                    if (lastIndex == itemsLastIndex) {
                        // A further page is requested only when idle and the footer does not begin
                        // with the show_all text. The footer then shows the loading text until the
                        // reply rewrites it.
                        if (!isLoading && !mFootView.getText().toString().startsWith(getResources().getString(R.string.show_all))) {
                            loadPage++;
                            LogUtils.e("tagotherStoryActivity", "请求页" + loadPage);
                            loadUserStory(loadPage, false);
                            mFootView.setText(getResources().getString(R.string.loading));
                        }
                    }

                }
            }
        });

        mStoryContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Header and footer taps fall outside these bounds and are ignored, as are taps on
                // an emptied list.
                if (position >= mStoryContent.getHeaderViewsCount() && mStories.size() > 0 && position - mStoryContent.getHeaderViewsCount() < mStories.size()) {
                    DataAnalysis dataAnalysis = mStories.get(position - mStoryContent.getHeaderViewsCount());
                    // For stories whose type parses to 26, a live status of "-1" ignores the tap.
                    // Otherwise, the whole list is stored with MyApplication.savePersonList, and
                    // the intent carries the data position, the current page, the profile id and
                    // the mark "person".
                    if (Integer.parseInt(dataAnalysis.getType()) == 26) {
                        if (dataAnalysis.getLiveStatus().equals("-1") || getActivity() == null) {
                            return;
                        }
                        Intent intent = new Intent(getActivity(), VideoScrollActivity.class);
                        ((MyApplication) getActivity().getApplication()).savePersonList(mStories);
                        intent.putExtra("FromAR", isFromAR);
                        intent.putExtra("IsiLnLiVE", isInLive);
                        intent.putExtra("position", position - mStoryContent.getHeaderViewsCount());
                        intent.putExtra("page", loadPage);
                        intent.putExtra("mark", "person");
                        intent.putExtra("userId", mUserId);
                        getActivity().startActivityForResult(intent, RequestVideoPlayCode);
                    } else if (Integer.parseInt(dataAnalysis.getMediaType()) == 4) {
                        mYourStoryAdapter.stopAll();
                        mMRecordStory = dataAnalysis.getStoryId();
                        if (getActivity() != null) {
                            Intent intent = new Intent(getActivity(), VideoScrollActivity.class);
                            ((MyApplication) getActivity().getApplication()).savePersonList(mStories);
                            intent.putExtra("FromAR", isFromAR);
                            intent.putExtra("IsiLnLiVE", isInLive);
                            intent.putExtra("position", position - mStoryContent.getHeaderViewsCount());
                            intent.putExtra("page", loadPage);
                            intent.putExtra("userId", mUserId);
                            intent.putExtra("mark", "person");
                            getActivity().startActivityForResult(intent, RequestVideoPlayCode);
                        }
                    }
                }

            }
        });
        // Typing into the comment field while logged out raises the login screen. See watcherLogin
        // in setUserVisibleHint.
        mEditComment.addTextChangedListener(watcherLogin);
        // Keeps the commented story just above the comment bar while the soft keyboard is open and
        // hides the bar when the keyboard closes. It relies on commentPosition, mBarHeight and
        // mMeasuredHeight having been recorded by comment() or onItemClick.
        mEditComment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LogUtils.e(TAG, "EditText heightonGlobalLayout" + isFront + getUserVisibleHint());
                if (isFront && getUserVisibleHint() && getActivity() != null) {
                    LogUtils.e(TAG, "EditText height" + isFront);
                    Rect r = new Rect();
                    //获取屏幕的高
                    getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    int screenHeight = getActivity().getWindow().getDecorView()
                            .getRootView().getHeight();
                    // Keyboard height: the root view's height minus the bottom of the visible
                    // window frame. It is 0 when no keyboard covers the window.
                    int heightDifference = screenHeight - r.bottom;
                    // Repositioning happens when the keyboard height is positive and differs from
                    // the previous layout, or when the comment bar's own height has changed, for
                    // example when typing makes it wrap.
                    if ((heightDifference > 0 && heightDifference != mOldHeight) || mEditHeight != (mCommentLinear.getBottom() - mCommentLinear.getTop())) {
                        LogUtils.e(TAG, "EditText height" + "111");
                        another = false;
                        //底部编辑框的高
                        int top = mCommentLinear.getTop();
                        int bottom = mCommentLinear.getBottom();
                        mEditHeight = bottom - top;
                        LogUtils.e(TAG, "EditText height" + mEditHeight);
                        //总高度-标题栏高度-输入框高度-软键盘弹出高度
                        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                        int i = wm.getDefaultDisplay().getHeight();
                        // Space left for the list. For example, with a display 1920 high,
                        // mBarHeight 200, a bar of 120 and a keyboard of 800, this gives 800. With
                        // a story row 300 high, setSelectionFromTop below then places the row's
                        // top at 500, so its bottom meets the bar.
                        int height = i - mBarHeight - mEditHeight - heightDifference;
                        LogUtils.e("tag", "post(new Runnable()");
                        if (isFront) {
                            mStoryContent.requestFocusFromTouch();
                            LogUtils.e("tag", "commentPosition-->" + commentPosition + "==" + (commentPosition + mStoryContent.getHeaderViewsCount()) + "==" + (height - mMeasuredHeight));
                            mStoryContent.setSelectionFromTop(commentPosition + mStoryContent.getHeaderViewsCount(), height - mMeasuredHeight);
                            mEditComment.requestFocus();
                        }

                    } else if (heightDifference == 0 && heightDifference != mOldHeight) {
                        LogUtils.e(TAG, "EditText height" + "222");
                        mCommentLinear.setVisibility(View.GONE);
                        LogUtils.e(TAG, "1号" + heightDifference + "--->" + mOldHeight);
                        mEditComment.clearFocus();
                    } else {
                        LogUtils.e(TAG, "EditText height" + "333");
                    }
                    // Remembered so the next layout pass can tell a keyboard change from an
                    // unrelated relayout.
                    mOldHeight = heightDifference;
                }
                LogUtils.e(TAG, "EditText heightonGlobalLayout");
            }
        });
    }

    public void setfromAr(boolean isFromAR) {
        this.isFromAR = isFromAR;
    }

    public void setIsInLive(boolean isInLive) {
        this.isInLive = isInLive;
    }

    /**
     * Converts dp to whole pixels, rounding to nearest. For example, 150 dp at density 2.0 gives
     * 300.5, truncated to 300.
     */
    private int dip2px(Context context, int dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Builds image options with memory caching only, RGB_565 bitmaps, and back_d3 as both the
     * loading and the failure image. It then creates mStories and the adapter and shows the avatar
     * from mStory or the placeholder. setAdapter runs after initView has added the header and
     * footer.
     */
    private void intData() {
        if (getActivity() != null) {
            mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.mipmap.back_d3) // resource or
                    // drawable
                    .showImageOnFail(R.mipmap.back_d3) // resource or
                    // drawable
                    .cacheInMemory(true).cacheOnDisk(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();


            int screenWidth = getActivity().getWindowManager().getDefaultDisplay().getWidth();
            mStories = new ArrayList<>();

            mYourStoryAdapter = new YourStoryAdapter(getActivity(), mStories, this, this, false, this, 2);
            if (mStory == null || TextUtils.isEmpty(mStory.getAvatarUrl())) {
                mAvatar.setImageResource(R.mipmap.back_d3);
            } else {
                ImageLoader.getInstance().displayImage(mStory.getAvatarUrl(), mAvatar, mOptions);

            }
            mStoryContent.setAdapter(mYourStoryAdapter);
        }
    }

    /**
     * Requests one page of the profile's stories: the profile id, the viewer id (0 when logged
     * out), the page, 15 per page and the app name. With flag false the page is appended. With
     * flag true the list, mSize and loadPage are reset when the reply arrives, so old rows stay
     * visible until then.
     */
    public void loadUserStory(final int page, final boolean flag) {

        isLoading = true;
        LogUtils.e("tagloadUserStory", mUserId + "" + mLogin.getInt("userId", 0));
        RetrofitUtils.getOtherInfo(mUserId, mLogin.getInt("userId", 0), page, 15, "Coveer", 100, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        String body = response.body().string();
                        LogUtils.d(TAG, body);

                        // The friend status drives the header button label: 0 or any unknown value
                        // shows the add label, 1 shows the waiting label and 2 shows the
                        // send-message label. The title row is hidden for every status but 2, and
                        // mFriendStatus is kept for onClick and the comment privacy flag.
                        mMyStory = MyStory.objectFromData(body);
                        mFriendStatus = mMyStory.getFriendStatus();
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

                        // Gender "1" shows the boy image and "2" the girl image. Any other value
                        // hides the icon. An empty or null address hides both the text and its
                        // icon.
                        if (gender.equals("1")) {
                            mGenderImage.setImageResource(R.mipmap.boy);
                            mGenderImage.setVisibility(View.VISIBLE);
                        } else if (gender.equals("2")) {
                            mGenderImage.setImageResource(R.mipmap.girl);
                            mGenderImage.setVisibility(View.VISIBLE);
                        } else {
                            mGenderImage.setVisibility(View.GONE);
                        }
                        if (address == null || address.equals("")) {
                            mAddress.setVisibility(View.GONE);
                            mAddressImg.setVisibility(View.GONE);
                        } else {
                            mAddress.setText(address);
                            mAddress.setVisibility(View.VISIBLE);
                            mAddressImg.setVisibility(View.VISIBLE);
                        }

                        // The server's total decides between a page of stories and the no_story
                        // footer. When the total is 0 the list is left untouched.
                        int total = Integer.parseInt(mMyStory.getTotal());
                        if (total > 0) {
                            List<DataAnalysis> stories = mMyStory.getStories();

                            // A page shorter than 15 is taken as the last one. For example, a
                            // total of 40 fetched as 15, 15 and 10: the third page sets more, and
                            // the footer shows show_all.
                            boolean more = stories.size() < 15;
                            // Before review is recorded, stories of type 26 are dropped from the
                            // page before it is added. The i-- compensates for the shift after
                            // each removal. For example, for [A(26), B(26), C], A is removed and i
                            // returns to 0, so B is then checked at index 0 and removed, then C.
                            if (!MyApplication.isHasRevieed()) {
                                for (int i = 0; i < stories.size(); i++) {
                                    if (Integer.parseInt(stories.get(i).getType()) == 26) {
                                        stories.remove(stories.get(i));
                                        i--;
                                    }
                                }
                            }
                            // Refreshing loads clear the list here, inside the callback, so the
                            // reset and the new rows reach the adapter in the same
                            // notifyDataSetChanged.
                            if (flag) {
                                mStories.clear();
                                mSize = 0;
                                loadPage = 1;
                            }

                            // mSize counts the page after the first filter, so filtered stories do
                            // not count toward matching total.
                            mStories.addAll(stories);
                            mSize += stories.size();

                            // A count equal to total shows show_all in gray, otherwise loadmore in
                            // blue. The short-page check that follows can still override this with
                            // show_all.
                            if (mSize == total) {
                                mFootView.setText(getResources().getString(R.string.show_all));
                                mFootView.setTextColor(Color.GRAY);
                            } else {
                                mFootView.setText(getResources().getString(R.string.loadmore));
                                mFootView.setTextColor(Color.rgb(0, 154, 215));
                            }
                            if (more) {
                                mFootView.setText(getResources().getString(R.string.show_all));
                                mFootView.setTextColor(Color.GRAY);
                            }
                            // A second pass over the page removes matching objects from mStories
                            // itself. Once review is recorded, type-26 stories stay only while
                            // their live status is "1".
                            if (!MyApplication.isHasRevieed()) {
                                for (int i = 0; i < stories.size(); i++) {
                                    if (Integer.parseInt(stories.get(i).getType()) == 26) {
                                        mStories.remove(stories.get(i));
                                    }
                                }
                            } else {
                                for (int i = 0; i < stories.size(); i++) {
                                    String type = stories.get(i).getType();
                                    String liveStatus = stories.get(i).getLiveStatus();
                                    if (Integer.parseInt(type) == 26 && !liveStatus.equals("1")) {
                                        mStories.remove(stories.get(i));
                                    }
                                }
                            }


                            LogUtils.d(TAG, mStories.size() + "///");
                            mYourStoryAdapter.notifyDataSetChanged();
                        } else {
                            mFootView.setText(getResources().getString(R.string.no_story));
                        }
                        isLoading = false;

                    } catch (IOException e) {
                        e.printStackTrace();
                        isLoading = false;
                        loadPage--;
                    }
                } else {
                    isLoading = false;
                    loadPage--;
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

    private TextView mAddress;
    private ImageView mAddressImg;
    private ImageView mGenderImage;
    private EditText mInput;
    private MyDialog2 mMyDialog;
    private MyStory mMyStory;
    private String commentAntinickname;
    private int firstone = 0;
    private ViewGroup mTitleLinear;
    private boolean mFromAr;
    private String mMRecordStory;
    private View mInflate;
    private int mBarHeight;
    private int mMeasuredHeight;


    /**
     * Looks up the header, comment bar and share panel views and wires their clicks to this
     * fragment. It needs mLogin already loaded, because the friend button is hidden when the shown
     * profile is the logged-in user.
     */
    private void initView(View rootview) {
        mStoryContent = (ListView) rootview.findViewById(R.id.lv_yourstory_list);
        View back = rootview.findViewById(R.id.iv_otherperson_back);
        back.setVisibility(View.GONE);
        //listView底部布局
        mFootView = new TextView(rootview.getContext());
        mFootView.setTextSize(15);
        mFootView.setGravity(Gravity.CENTER_HORIZONTAL);
        mFootView.setPadding(10, 20, 10, 20);
        View inflate1 = LayoutInflater.from(getActivity()).inflate(R.layout.other_head, null);
        mBackground = (ImageView) inflate1.findViewById(R.id.other_back_default);
        mAvatar = (ImageView) inflate1.findViewById(R.id.iv_other_icon);
        mName = (TextView) inflate1.findViewById(R.id.tv_other_name);
        mId = (TextView) inflate1.findViewById(R.id.tv_other_id);
        mFocus = (TextView) inflate1.findViewById(R.id.other_focus);
        mAddress = (TextView) inflate1.findViewById(R.id.other_address);
        mAddressImg = (ImageView) inflate1.findViewById(R.id.other_img_address);
        mGenderImage = (ImageView) inflate1.findViewById(R.id.other_gender);


        mTitleLinear = (ViewGroup) inflate1.findViewById(R.id.ll_title);
        //--------评论加入区域View--------------

        mCommentLinear = (ViewGroup) rootview.findViewById(R.id.ll_comment);
        mEditComment = (EditText) rootview.findViewById(R.id.et_pv_comment);
        mBtnPublish = (Button) rootview.findViewById(R.id.btn_pv_publish);
        mBtnPublish.setOnClickListener(this);
        mShareContent = (ViewGroup) rootview.findViewById(R.id.share_content);
        ViewGroup share_qq = (ViewGroup) rootview.findViewById(R.id.share_qq);
        ViewGroup share_qzone = (ViewGroup) rootview.findViewById(R.id.share_qzone);
        ViewGroup share_wechat = (ViewGroup) rootview.findViewById(R.id.share_wechat);
        ViewGroup share_wxcircle = (ViewGroup) rootview.findViewById(R.id.share_wxcircle);
        ViewGroup share_sina = (ViewGroup) rootview.findViewById(R.id.share_sina);
        ViewGroup share_twitter = (ViewGroup) rootview.findViewById(R.id.share_twitter);
        ViewGroup share_facebook = (ViewGroup) rootview.findViewById(R.id.share_facebook);
        EditText edit_hint = (EditText) rootview.findViewById(R.id.edit_hint);
        ViewGroup share_more = (ViewGroup) rootview.findViewById(R.id.share_more);
        TextView title_custom = (TextView) rootview.findViewById(R.id.title_custom);
        title_custom.setText(getResources().getString(R.string.share_to));
        mShareContent.setBackgroundResource(R.color.tag_color);


        if (edit_hint != null) {
            edit_hint.setVisibility(View.GONE);
        }
        // The Twitter and Facebook buttons are hidden when the app is not installed. Their onClick
        // cases do not check installation themselves.
        boolean isInstallTwitter = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.TWITTER);
        boolean isInstallFacebook = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.FACEBOOK);
        if (!isInstallTwitter && share_twitter != null) {
            share_twitter.setVisibility(View.GONE);
        }
        if (!isInstallFacebook && share_facebook != null) {
            share_facebook.setVisibility(View.GONE);
        }

        if (share_more != null) {
            share_more.setOnClickListener(this);
        }
        if (share_qq != null) {
            share_qq.setOnClickListener(this);
        }
        if (share_qzone != null) {
            share_qzone.setOnClickListener(this);
        }
        if (share_wechat != null) {
            share_wechat.setOnClickListener(this);
        }
        if (share_wxcircle != null) {
            share_wxcircle.setOnClickListener(this);
        }
        if (share_sina != null) {
            share_sina.setOnClickListener(this);
        }
        if (share_twitter != null) {
            share_twitter.setOnClickListener(this);
        }
        if (share_facebook != null) {
            share_facebook.setOnClickListener(this);
        }
        // Setting a null listener still marks the view clickable, so taps on the comment bar and
        // the header are consumed there instead of reaching the list beneath.
        mCommentLinear.setOnClickListener(null);

        mFocus.setOnClickListener(this);
        inflate1.setOnClickListener(null);
        if (mUserId == mLogin.getInt("userId", 0)) {
            mFocus.setVisibility(View.GONE);

        }
        // Exactly one header and one footer are added. This fixed header is why story data
        // positions are ListView positions minus one throughout the class.
        mStoryContent.addHeaderView(inflate1);
        mStoryContent.addFooterView(mFootView);

        LogUtils.e(TAG, "listView" + mStoryContent.toString());
        show = new ProgressDialog(rootview.getContext());
        show.setCancelable(true);
        show.setCanceledOnTouchOutside(true);

    }

    public SHARE_MEDIA share_media;
    /**
     * Code recorded with a successful share. It keeps whatever value it last held for platforms
     * outside the mapping in sharePLATFORM, 0 at first.
     */
    private int shareType;

    /**
     * Builds the link for the story chosen by share(int) and shares it. The story id "0" does
     * nothing. The thumbnail is the saved avatar or a default image. Twitter opens a tweet
     * composer, Facebook authorizes first and shares only in onComplete, and every other platform
     * shares at once.
     */
    public void sharePermission(final SHARE_MEDIA share_media) {
        if (!mShareStoryId.equals("0")) {
            String string = mLogin.getString("avatar", "");
            UMImage umImage = null;
            if (string.equals("")) {
                umImage = new UMImage(getActivity(), R.mipmap.defaultimg);

            } else {
                umImage = new UMImage(getActivity(), string);
            }

            // Formatting with Locale.US keeps the story id in ASCII digits whatever the device
            // language.
            UMWeb web = new UMWeb(String.format(Locale.US, Dataschme.SHARE_story_URL, Integer.parseInt(mShareStoryId)));
            web.setTitle(getResources().getString(R.string.look_through_story));//标题
            web.setThumb(umImage);  //缩略图
            web.setDescription(getResources().getString(R.string.share_description_video));//描述
            // The Twitter path only launches the composer with request code 1000. No share record
            // is saved on this path.
            if (share_media == SHARE_MEDIA.TWITTER) {
                Intent builderIntent = new TweetComposer.Builder(getActivity())
                        .text(getResources().getString(R.string.share_text) + web.toUrl()).createIntent();

                startActivityForResult(builderIntent, 1000);
            } else if (share_media == SHARE_MEDIA.FACEBOOK) {
                UMShareAPI.get(getContext()).getPlatformInfo(getActivity(), share_media, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        LogUtils.e("tag", "来了");
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.auth_succeed), Toast.LENGTH_LONG).show();
                        LogUtils.e("tag", "成功了");
                        sharePLATFORM(share_media, web);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        LogUtils.e("tag", "失败" + throwable.getMessage());
                        Toast.makeText(getActivity(), getResources().getString(R.string.auth_failure), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.auth_cancel), Toast.LENGTH_LONG).show();
                        LogUtils.e("tag", "取消了");

                    }
                });
            } else {
                sharePLATFORM(share_media, web);
            }
        }
    }

    /**
     * Sends the link through ShareAction. Twitter gets the link appended to plain text, and every
     * other platform gets it as web media plus text. A successful share is recorded with
     * saveshare_1, and the toasts are skipped once the fragment is detached.
     */
    public void sharePLATFORM(SHARE_MEDIA share_media, UMWeb web) {


        ShareAction shareAction = new ShareAction(getActivity())
                .setPlatform(share_media);//传入平台
        if (share_media != SHARE_MEDIA.TWITTER) {
            shareAction
                    .withMedia(web)
                    .withText(getResources().getString(R.string.share_text));

        } else {
            shareAction
                    .withText(getResources().getString(R.string.share_text) + web.toUrl());
        }
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                LogUtils.e(TAG, "start");
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {

                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                }
                LogUtils.e(TAG, "result");
//        保存入库
                switch (share_media) {
                    case SINA:
                        shareType = 1;
                        break;
                    case WEIXIN:
                        shareType = 2;
                        break;
                    case QQ:
                        shareType = 3;
                        break;
                    case WEIXIN_CIRCLE:
                        shareType = 4;
                        break;
                    case QZONE:
                        shareType = 5;
                        break;
                }
                // Records the share against mShareStoryId with comment id "0" and the logged-in
                // user id.
                saveshare_1(mShareStoryId, "0", String.valueOf(mLogin.getInt("userId", 0)), shareType);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                LogUtils.e(TAG, throwable.toString());
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                LogUtils.e(TAG, "cancel");
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
                }
            }
        }).share();


    }

    /**
     * Posts a share record as multipart parts without a media type. On a successful reply, the
     * story in mShareStoryId is fetched again with story_details, so its row shows the server's
     * current data.
     */
    public void saveshare_1(String storyId, String commentId, String userId, int type) {
        LogUtils.e("tag", storyId + "   " + commentId + "   " + userId + " " + type);
        Map<String, RequestBody> map = new ArrayMap<>();
        map.put("storyId", RequestBody.create(null, storyId));
        map.put("commentId", RequestBody.create(null, commentId));
        map.put("userId", RequestBody.create(null, userId));
        map.put("app", RequestBody.create(null, "Coveer"));
        map.put("type", RequestBody.create(null, String.valueOf(type)));
        RetrofitUtils.savaShare(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (getActivity() == null) {
                        return;
                    }
                    try {
                        String string = response.body().string();
                        LogUtils.e(TAG, "saveshare" + string);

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

    /**
     * Shares the story chosen earlier through share(int). The two overloads differ only by
     * argument type: this one takes the platform and shares, while the int one only selects the
     * story.
     */
    public void share(SHARE_MEDIA share) {
        sharePermission(share);
    }

    /**
     * Set to 1 when an action raised the login screen. The next visible setUserVisibleHint clears
     * it and, if a user id is now saved, reloads page 1 with a refresh.
     */
    private int notLogin = 0;

    /**
     * One switch handles the header's friend button, the share panel, the comment send button, and
     * the like, share and comment controls inside rows. Row controls carry their story's data
     * position as an Integer tag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_otherperson_back:

                if (getActivity() != null) {
                    getActivity().finish();
                }
                break;
            case R.id.other_focus:
                // A logged-out tap only raises the login screen through BaseActivity, so the host
                // must be a BaseActivity.
                if (mLogin.getInt("userId", 0) == 0) {
                    notLogin = 1;
                    if (getActivity() != null) {
                        ((BaseActivity) getActivity()).loginInNext();
                    }

                } else {
                    // Status 0 opens a dialog whose input is capped by mWatcher. A non-blank
                    // message is sent after the check_message prefix, and a blank one sends no
                    // message part at all.
                    if (mFriendStatus == 0) {
                        LogUtils.e(TAG, "加为好友");
                        View inflate = View.inflate(getActivity(), R.layout.introduce_edit, null);
                        mInput = (EditText) inflate.findViewById(R.id.et_introduce_input);
                        mInput.setHint(R.string.edit_addfriend);
                        mInput.addTextChangedListener(mWatcher);
                        mInput.setMinHeight(120);

                        MyDialog2.Builder builder = new MyDialog2.Builder(getContext());
                        builder.setTitle(getResources().getString(R.string.add_message));
                        builder.setView(inflate);
                        builder.setPositiveButton(getResources().getString(R.string.friend_add), R.drawable.dialog_sure_background, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                String msge = mInput.getText().toString();
                                LogUtils.e("tag", msge);
                                if (!msge.trim().equals("")) {
                                    String str = getResources().getString(R.string.check_message);
                                    follow(mLogin.getInt("userId", -1), str + msge);
                                    mMyDialog.dismiss();
                                } else {
                                    follow(mLogin.getInt("userId", -1), "");
                                    mMyDialog.dismiss();
                                }
                            }
                        });
                        mMyDialog = builder.create();
                        mMyDialog.show();
                        // The input is focused after show() and the window asks for an
                        // always-visible keyboard so the user can type at once.
                        mInput.setFocusable(true);
                        mInput.setFocusableInTouchMode(true);
                        mInput.requestFocus();
                        if (mMyDialog.getWindow() != null)
                            mMyDialog.getWindow().setSoftInputMode(
                                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);

                    } else if (mFriendStatus == 1) {
                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.waiting_message), Toast.LENGTH_SHORT).show();
                        }
                    } else if (mFriendStatus == -1) {
                        follow(mLogin.getInt("userId", -1), getResources().getString(R.string.agree_you));
                    }
                }

                break;
            case R.id.share_more:
                // Sends the story link as plain text through the system chooser, for apps the
                // share panel does not list.
                Intent anotherIntent = new Intent(Intent.ACTION_SEND);
                anotherIntent.setAction(Intent.ACTION_SEND);
                anotherIntent.setType("text/plain");
                anotherIntent.putExtra(Intent.EXTRA_TEXT, String.format(Dataschme.SHARE_story_URL, Integer.parseInt(mShareStoryId)));
                anotherIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(Intent.createChooser(anotherIntent, getResources().getString(R.string.share_to)));
                break;
            case R.id.share_qq:
                if (getActivity() != null) {

                    boolean isInstall = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.QQ);
                    if (isInstall) {
                        share(SHARE_MEDIA.QQ);
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_share_app), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.share_qzone:
                if (getActivity() != null) {

                    // Qzone is offered when the QQ app is installed, and below, moments when the
                    // WeChat app is installed, since each shares through that app.
                    boolean isInstall2 = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.QQ);
                    if (isInstall2) {

                        share(SHARE_MEDIA.QZONE);
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_share_app), Toast.LENGTH_SHORT).show();
                    }
                }

                break;
            case R.id.share_wechat:
                if (getActivity() != null) {

                    boolean isInstall3 = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN);
                    if (isInstall3) {
                        share(SHARE_MEDIA.WEIXIN);
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_share_app), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.share_wxcircle:
                if (getActivity() != null) {

                    boolean isInstall = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN);
                    if (isInstall) {
                        share(SHARE_MEDIA.WEIXIN_CIRCLE);
                    } else {
                        Toast.makeText(getActivity(), getResources().getString(R.string.no_share_app), Toast.LENGTH_SHORT).show();
                    }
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
            // Sends the comment field's text for the story chosen by comment() or onItemClick.
            // Blank text only shows a toast. The bar is hidden before the request and the keyboard
            // toggled closed.
            case R.id.btn_pv_publish:
                String trim = mEditComment.getText().toString();
                if (getActivity() != null) {
                    if (TextUtils.isEmpty(trim.trim())) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.input_comment_first), Toast.LENGTH_SHORT).show();
                    } else {
                        mCommentLinear.setVisibility(View.GONE);
                        commentclick(Integer.parseInt(mStories.get(commentPosition).getStoryId()));

                        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                        if (imm != null) {
                            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                        }
                    }
                }


                break;
            // Only opens the share panel and records the story id. The actual share waits for a
            // platform button.
            case R.id.share_Linear:
                int position2 = (int) v.getTag();
                if (mStories != null && mStories.size() > 0 && position2 >= 0 && position2 < mStories.size()) {
                    mShareContent.setVisibility(View.VISIBLE);
                    share(position2);
                }
                break;
            // The like control is disabled until zang's reply or failure enables it again, so
            // repeated taps cannot send overlapping like requests.
            case R.id.like_Linear:
                int position1 = (int) v.getTag();

                if (mStories != null && mStories.size() > 0 && position1 >= 0 && position1 < mStories.size()) {
                    int storyId = Integer.parseInt(mStories.get(position1).getStoryId());
                    v.setClickable(false);
                    LogUtils.e(TAG, position1 + "-->" + storyId);
                    zang(storyId, position1, v);
                }
                break;
            case R.id.ll_text:
                int position = (int) v.getTag();
                DataAnalysis dataAnalysis = mStories.get(position);
                break;
            // Shows the comment bar and, for a valid position, prepares a top-level comment on
            // that story.
            case R.id.comment_Linear:
                int positioncomment = (int) v.getTag();
                mCommentLinear.setVisibility(View.VISIBLE);
                if (mStories != null && mStories.size() > 0 && positioncomment >= 0 && positioncomment < mStories.size()) {
                    comment(positioncomment);

                }
                break;
            default:
                break;
        }
    }


    /**
     * Drives the fragment's life in its pager. The first visible call while resumed builds both
     * text watchers, reads the arguments and the CoveerUser preferences, then runs the deferred
     * setup. Every visible call then applies a pending update, handles a return from login and
     * takes the activity's current user story. Becoming hidden empties the list.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed() && getActivity() != null) {


            if (isFirstONe) {
                // Limits the friend-request message to 40 by calculateLength and turns emoji codes
                // into spans.
                mWatcher = new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {

                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void afterTextChanged(final Editable edit) {
                        // The watcher removes itself while it rewrites the text, because the
                        // setText calls below would otherwise call it again.
                        mInput.removeTextChangedListener(mWatcher);
                        if (mInput.hasFocus()) {
                            int selectionStart = mInput.getSelectionStart();
                            int selectionEnd = mInput.getSelectionEnd();

                            //避免插入emoji表情和完成回车的时候异常输出字符串
                            if (!TextUtils.isEmpty(mInput.getText())) {
                                // Characters before the cursor are deleted one at a time until the
                                // weighted length is 40 or less. For example, 21 non-ASCII
                                // characters weigh 42, so one character before the cursor is
                                // removed, giving 40.
                                while (calculateLength(edit.toString()) > 40) {
                                    edit.delete(selectionStart - 1, selectionEnd);
                                    selectionStart--;
                                    selectionEnd--;
                                    LogUtils.e(TAG, selectionStart + "-->" + selectionEnd + "-0->" + edit);
                                }
                            }
                            // The text is set again and the cursor restored, then
                            // EmojiManager.parse replaces the text with a spannable version at the
                            // input's text size.
                            mInput.setText(edit);
                            mInput.setSelection(selectionStart);
                            //emoji表情的输出
                            CharSequence parse = EmojiManager.parse(edit.toString(), mInput.getTextSize());
                            mInput.setText(parse, TextView.BufferType.SPANNABLE);
                            mInput.setSelection(selectionStart, selectionEnd);
                        }
                        mInput.addTextChangedListener(mWatcher);
                    }
                };
                watcherLogin = new TextWatcher() {


                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // Any typing in the comment field while logged out raises the login screen
                        // and sets notLogin. The listener is removed during this and added back at
                        // the end.
                        mEditComment.removeTextChangedListener(watcherLogin);
                        if (mLogin.getInt("userId", 0) == 0) {
                            notLogin = 1;
                            if (getActivity() != null) {
                                ((BaseActivity) getActivity()).loginInNext();
                            }

                        }
                        mEditComment.addTextChangedListener(watcherLogin);
                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                };
                // The arguments may carry a serialized UserStory under "yourStories". An
                // unparsable user id leaves mUserId at its previous value.
                if (getArguments() != null) {
                    Serializable yourStories = getArguments().getSerializable("yourStories");
                    if (yourStories != null) {
                        mStory = (UserStory) yourStories;
                        LogUtils.e("yourStories", "notnull");
                        try {
                            if (mStory != null && mStory.getUserId() != null) {
                                mUserId = Integer.parseInt(mStory.getUserId());
                                LogUtils.e("mUserId 444", mUserId + "ppp");
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                    mFromAr = getArguments().getBoolean("fromar", false);

                }
                if (getActivity() != null) {
                    // The login preferences must be loaded before initView, which compares the
                    // saved user id with mUserId.
                    mLogin = getActivity().getSharedPreferences("CoveerUser", Context.MODE_PRIVATE);
                }
                initView(mInflate);

                intData();
                setData();
                setListener();

                isFirstONe = false;
            }
            if (shouldUpdate) {
                shouldUpdate = false;
                update();
            }
            // Back from a login prompt: a saved id now means the list is reloaded from page 1 with
            // a reset, and either way the flag is cleared.
            if (mLogin.getInt("userId", 0) != 0 && notLogin == 1) {
                loadUserStory(1, true);
                notLogin = 0;
            } else if (notLogin == 1) {
                notLogin = 0;
            }

            // The host is cast to VideoScrollActivity. Its current user story, when present,
            // replaces mStory and mUserId every time the page is shown, but nothing is reloaded
            // here. Reloading is left to update().
            UserStory userStory = ((VideoScrollActivity) getActivity()).getUserStory();
            if (userStory != null) {
                mStory = userStory;
                try {
                    if (mStory != null && mStory.getUserId() != null) {
                        mUserId = Integer.parseInt(mStory.getUserId());
                        LogUtils.e("mUsetIdSecond3w33", mUserId + "llll");
                    }
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }

            isFront = true;
        } else {

            // Going out of view empties the list and notifies the adapter, so the rows disappear.
            // Stories return only through a later loadUserStory, such as the one update() runs.
            isFront = false;
            if (!isVisibleToUser && mStories != null) {

                mStories.clear();
                mYourStoryAdapter.notifyDataSetChanged();

            }

        }
    }

    /**
     * Only marks the page stale. The refresh itself runs in setUserVisibleHint the next time the
     * page is shown while resumed.
     */
    public void updataUI() {

        shouldUpdate = true;
    }

    /**
     * Switches the page to the user story currently held by VideoScrollActivity. It re-parses the
     * id, redraws the header, fetches the profile info and page 1 with a reset, and scrolls back
     * to the top. A null story leaves the header name as the old numeric id and loads nothing.
     */
    public void update() {
        if (getActivity() == null) {
            return;
        }
        UserStory userStory = ((VideoScrollActivity) getActivity()).getUserStory();
        mStory = userStory;
        try {
            if (mStory != null && mStory.getUserId() != null) {
                mUserId = Integer.parseInt(mStory.getUserId());
                LogUtils.e("mUsetIdSecond", mUserId + "llll");
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (mStory != null && mStory.getUserId().equals("10")) {
            mFocus.setVisibility(View.GONE);
        }
        if (mStory != null && !TextUtils.isEmpty(mStory.getUsername())) {
            mName.setText(mStory.getUsername());
        } else {
            mName.setText("" + mUserId);
        }

        if (mStory != null) {
            yourInfo();
            loadUserStory(1, true);

            mId.setText(getResources().getString(R.string.zenvatec_id3) + mUserId);
            LogUtils.d(TAG, mUserId + "");
            mStoryContent.smoothScrollToPosition(0);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        isFront = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isFront = true;
    }

    /**
     * State of the comment being written. It holds the data position and id of the story, plus the
     * parent and ancestor comment ids, both 0 for a top-level comment. comment() and onItemClick
     * set this state, and commentclick reads and clears it.
     */
    private int commentPosition = 0;
    private int commentStoryId = 0;
    private int commentParentId = 0;
    private int commentAncestorId = 0;

    /**
     * Selects the story for the next share by storing its id. sharePermission and saveshare_1 read
     * mShareStoryId later.
     */
    private void share(int position) {
        mShareStoryId = mStories.get(position).getStoryId();
    }

    TextWatcher watcherLogin;

    /**
     * Weighted length used for the 40 limit: each char at or above 0x80 counts 2 and every other
     * char counts 1. For example, "héllo" weighs 6 because é counts twice.
     */
    private int calculateLength(String c) {
        char[] tempc = c.toCharArray();
        int count = 0;
        for (int i = 0; i < tempc.length; i++) {
            if ((tempc[i] >= 0x2E80 && tempc[i] <= 0xFE4F) ||
                    (tempc[i] >= 0xA13F && tempc[i] <= 0xAA40) || tempc[i] >= 0x80) {
                count += 2;
            } else {
                count += 1;
            }
        }
        return count;
    }

    private TextWatcher mWatcher;

    /**
     * Sends a friend request or acceptance from userId to the shown profile (ReceiverId =
     * mUserId). The Message part is left out when msg is empty. On success the returned
     * friendStatus string ("0", "1" or "2") updates the button and mFriendStatus, and
     * VideoScrollActivity.refrshOne is told about the new status.
     */
    public void follow(int userId, String msg) {

        Map<String, RequestBody> map = new ArrayMap<>();
        LogUtils.d(TAG, mStory + "--->" + mUserId);
        map.put("ReceiverId", RequestBody.create(null, String.valueOf(mUserId)));
        if (!msg.equals("")) {
            map.put("Message", RequestBody.create(null, msg));
        }
        map.put("App", RequestBody.create(null, "Coveer"));
        RetrofitUtils.addFriend(userId, map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        if (getActivity() == null) {
                            return;
                        }
                        String string = response.body().string();
                        LogUtils.e(TAG, "关注：" + string);
                        JSONObject jsonObject = null;

                        jsonObject = new JSONObject(string);
                        boolean success = jsonObject.optString("success").equals("true");
                        if (success) {
                            String status = jsonObject.optString("friendStatus");
                            if ((status.equals("0"))) {
                                mFocus.setText(getResources().getString(R.string.friend_add));
                                mFriendStatus = 0;
                            } else if ((status.equals("1"))) {
                                mFocus.setText(getResources().getString(R.string.friend_wait));
                                mFriendStatus = 1;
                                mAddStatu = 1;
                            } else if (status.equals("2")) {
                                mFocus.setText(getResources().getString(R.string.friends_sendMsg));
                                mFriendStatus = 2;
                                mAddStatu = 2;
                            }
                            ((VideoScrollActivity) getActivity()).refrshOne(mFriendStatus, mUserId);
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
     * Prepares a top-level comment on the story at this data position. It stores the position and
     * story id, resets the reply state, focuses the field and shows the keyboard. It then scrolls
     * and measures the row so the layout listener can keep the row above the comment bar.
     */
    private void comment(int position) {
        commentPosition = position;
        commentStoryId = Integer.parseInt(mStories.get(position).getStoryId());
        commentAntinickname = "";
        commentParentId = 0;
        commentAncestorId = 0;

        //设置编辑框获取焦点
        mEditComment.requestFocus();
        mEditComment.setHint(getResources().getString(R.string.edit_hint));


        if (getActivity() != null) {
            showSystemKeyboard(getActivity(), mEditComment);
        }

        // A story at or below the top of the list is scrolled to the top. For example, for
        // position 3 the list selects ListView position 4, after which getFirstVisiblePosition
        // returns 4.
        int firstVisiblePosition = mStoryContent.getFirstVisiblePosition();
        if (firstVisiblePosition < (position + 1)) {
            mStoryContent.setSelection(position + mStoryContent.getHeaderViewsCount());
            firstVisiblePosition = mStoryContent.getFirstVisiblePosition();
        }

        LogUtils.e(TAG, firstVisiblePosition + "--->" + commentPosition);
        // Index among the on-screen children. Continuing the example: 3 - 4 + 1 = 0, the first
        // child.
        if ((commentPosition - (firstVisiblePosition) + mStoryContent.getHeaderViewsCount()) >= 0) {
            View item = mStoryContent.getChildAt(commentPosition - (firstVisiblePosition) + mStoryContent.getHeaderViewsCount());

            int measuredHeight = item.getMeasuredHeight();
            mMeasuredHeight = measuredHeight;


            int top = (item.getTop());
            int bottom = (item.getBottom());
            int[] fanwei = new int[2];
            item.getLocationOnScreen(fanwei);
            int x = fanwei[0];
            int y = fanwei[1];
            LogUtils.e(TAG, "top和bottom-->" + top + "-->" + bottom + "--->" + measuredHeight + "--->" + x + "-->" + y);
            // The row's screen y minus its top inside the list gives the list's distance from the
            // top of the screen. The layout listener subtracts it as the bar height.
            mBarHeight = y - top;

        }

    }

    /**
     * Hides the keyboard when the fragment stops, so it does not remain over the next screen.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mEditComment != null) {
            hideSystemKeyboard(getContext(), mEditComment);
        }
    }

    ProgressDialog show;

    //隐藏系统键盘
    public static void hideSystemKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //显示系统键盘
    public static void showSystemKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    public void commentclick(int storyiId) {
        String msg2 = mEditComment.getText().toString();
        Map<String, RequestBody> map = new ArrayMap<>();
        map.put("MediaType", RequestBody.create(null, "1"));
        map.put("UserId", RequestBody.create(null, "" + (mLogin.getInt("userId", 0))));
        map.put("ParentId", RequestBody.create(null, String.valueOf(commentParentId)));
        map.put("AncestorId", RequestBody.create(null, String.valueOf(commentAncestorId)));
        map.put("App", RequestBody.create(null, "coveer"));
        // Privacy is 1 when commenting on one's own profile or on a friend's (status 2), otherwise
        // 0.
        map.put("Privacy", RequestBody.create(null, String.valueOf((mUserId == mLogin.getInt("userId", 0) || mFriendStatus == 2) ? 1 : 0)));

        // A top-level comment (ancestor 0) is sent as typed. For a reply, commentAntinickname
        // equal to the viewer's own id means replying to oneself, which onItemClick marks that
        // way, so no prefix is added.
        if (commentAncestorId == 0) {
            LogUtils.e(TAG, msg2);
            map.put("Body", RequestBody.create(null, "" + msg2));
        } else {
            if (commentAntinickname.length() > 0) {
                LogUtils.e(TAG, commentAntinickname + msg2);
                LogUtils.e(TAG, commentAntinickname + "--->" + mLogin.getInt("userId", 0));
                if (commentAntinickname.equals("" + mLogin.getInt("userId", 0))) {
                    map.put("Body", RequestBody.create(null, "" + msg2));
                } else {
                    map.put("Body", RequestBody.create(null, "@" + commentAntinickname + ":" + msg2));
                }
            } else {
                map.put("Body", RequestBody.create(null, "" + msg2));
            }
        }
        RetrofitUtils.commet(commentStoryId, map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String string = response.body().string();

                        LogUtils.d(TAG, "评论请求成功" + string);
                        // The story's comment count is raised locally for any 2xx reply, before
                        // the success flag is read.
                        DataAnalysis dataAnalysis = mStories.get(commentPosition);
                        dataAnalysis.setCommentCount(String.valueOf(Integer.parseInt(dataAnalysis.getCommentCount()) + 1));
                        int position = Integer.parseInt(dataAnalysis.getStoryId());

                        JSONObject jsonObject = null;

                        jsonObject = new JSONObject(string);
                        boolean success = jsonObject.optString("success").equals("true");
                        if (success) {
                            JSONObject comment = jsonObject.optJSONObject("comment");
                            String storyId = comment.optString("StoryId");
                            String body = comment.optString("Body");
                            String commentId = comment.optString("CommentId");

                            mEditComment.setText("");
                            mCommentLinear.setVisibility(View.GONE);
                            // The story named in the reply is fetched again so the row shows the
                            // new comment from the server.
                            story_details(Integer.parseInt(storyId));


                        }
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
     * Redraws a single story row in place. The child index is the data position minus the first
     * visible ListView position plus the header count, and a row above the screen gives a negative
     * index and is skipped.
     */
    private void updateView(int position) {
        int firstVisiblePosition = mStoryContent.getFirstVisiblePosition();
        LogUtils.e(TAG, "请求成功" + position + "-->" + firstVisiblePosition);
        if ((position - firstVisiblePosition + mStoryContent.getHeaderViewsCount()) >= 0) {

            View child = mStoryContent.getChildAt(position - firstVisiblePosition + mStoryContent.getHeaderViewsCount());
            mYourStoryAdapter.updateView(child, position);
        }

    }

    /**
     * Fetches one story for the logged-in viewer and swaps it into mStories. The list is searched
     * by story id, not by a remembered position, because rows may have shifted since the request.
     * Only that row is redrawn.
     */
    public void story_details(final int storyId) {
        RetrofitUtils.getAStory(mLogin.getInt("userId", 0), storyId, 25, "Coveer", new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    String string;
                    try {
                        string = response.body().string();
                        LogUtils.e(TAG, "storyDetailsanc" + string);
                        DataAnalysis analysis = DataAnalysis.objectFromData(string);
                        // position starts at size() as a not-found marker. It changes only when a
                        // story id matches.
                        int position = mStories.size();
                        for (int i = 0; i < mStories.size(); i++) {
                            if (!mStories.get(i).getStoryId().equals(storyId + "")) {
                                continue;
                            } else {
                                position = i;
                                break;
                            }
                        }

                        LogUtils.e(TAG, position + "-->" + analysis.getIsLiked() + " " + analysis.getLikeCount());
                        // the story may be gone from the list by the time the response arrives
                        if (position < mStories.size()) {
                            mStories.set(position, analysis);

                            updateView(position);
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

    /**
     * 赞功能
     */
    public void zang(int storyId, final int position, final View view) {
        // Sends a like for the story as a UTF-8 JSON body. The row's control stays disabled until
        // the reply or failure. The server status decides the outcome: "newLike" adds one and
        // fills the heart, "like removed" subtracts one and shows a toast. A failed reply
        // reporting "Liked already" only toasts.
        JSONObject jsonArray = new JSONObject();
        try {
            jsonArray.put("StoryId", storyId);//设置属性
            jsonArray.put("IsLike", 1);//设置属性（同上可传各种类型）
            jsonArray.put("App", " Coveer");
            RetrofitUtils.like(mLogin.getInt("userId", 0), mLogin.getInt("userId", 0), "coveer", RequestBody.create(null, jsonArray.toString().getBytes("UTF-8")), new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    view.setClickable(true);
                    if (response.isSuccessful()) {
                        try {
                            String body = response.body().string();
                            LogUtils.e("taglike", body);

                            JSONObject jsonObject = new JSONObject(body);
                            boolean success = Boolean.parseBoolean(jsonObject.optString("success"));
                            String status = jsonObject.optString("status");
                            if (success) {

                                DataAnalysis dataAnalysis = mStories.get(position);
                                int count = Integer.parseInt(dataAnalysis.getLikeCount());
                                // Both the stored story and the visible counter text are adjusted,
                                // so the row changes without reloading. An empty counter on a new
                                // like becomes "1".
                                if (status.equals("newLike")) {
                                    dataAnalysis.setLikeCount(count + 1 + "");
                                    dataAnalysis.setIsLiked("1");
                                    TextView textView = (TextView) view.findViewById(R.id.like_white_text);
                                    ImageView like_image = (ImageView) view.findViewById(R.id.like_button);
                                    like_image.setImageResource(R.mipmap.like_redfill_union);
                                    if (textView != null && !textView.getText().toString().equals("")) {
                                        textView.setText(String.valueOf(Integer.parseInt(textView.getText().toString()) + 1));
                                    } else {
                                        textView.setText("1");
                                    }

                                } else if (status.equals("like removed")) {
                                    dataAnalysis.setLikeCount(count - 1 + "");
                                    dataAnalysis.setIsLiked("0");
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.cancel_approve), Toast.LENGTH_SHORT).show();
                                    }
                                    TextView textView = (TextView) view.findViewById(R.id.like_white_text);
                                    ImageView like_image = (ImageView) view.findViewById(R.id.like_button);
                                    like_image.setImageResource(R.mipmap.like_white);

                                    if (textView != null && !textView.getText().toString().equals("")) {
                                        textView.setText(String.valueOf(Integer.parseInt(textView.getText().toString()) - 1));
                                    }
                                }
                            } else {
                                if (status.equals("Liked already")) {
                                    if (getActivity() != null) {
                                        Toast.makeText(getActivity(), getResources().getString(R.string.already_approve), Toast.LENGTH_SHORT).show();
                                    }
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
                    view.setClickable(true);

                }
            });
        } catch (UnsupportedEncodingException e) {
            view.setClickable(true);
            e.printStackTrace();
        } catch (JSONException e) {
            view.setClickable(true);
            e.printStackTrace();
        }
    }


    /**
     * Fetches the profile's avatar, nickname and background and applies them to the header, the
     * nickname replacing whatever name setData showed. A background that is empty or does not
     * start with "http" falls back to the personal_cover image. mStory must be non-null with a
     * numeric user id.
     */
    public void yourInfo() {
        RetrofitUtils.yourInfo(Integer.parseInt(mStory.getUserId()), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        if (getActivity() == null) {
                            return;
                        }

                        String string = response.body().string();
                        LogUtils.e(TAG, "yourInfo" + string);
                        JSONObject jsonObject = new JSONObject(string);
                        String backgroundUrl = jsonObject.optString("ProfileBackgroundUrl");
                        String avatarUrl = jsonObject.optString("AvatarUrl");
                        ImageLoader.getInstance().displayImage(avatarUrl, mAvatar, mOptions);
                        String Nickname = jsonObject.optString("Nickname");
                        mName.setText(Nickname);

                        if (!backgroundUrl.equals("") && backgroundUrl.startsWith("http")) {
                            ImageLoader.getInstance().displayImage(backgroundUrl, mBackground, mOptions);
                        } else {
                            mBackground.setImageResource(R.mipmap.personal_cover);

                        }


                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Error error) {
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

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called for a tap on a comment inside a story row. The parent list's tag must hold the
     * story's data position, and the tapped position indexes that story's comments. It sets up a
     * reply to that comment, then scrolls and measures the row like comment().
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        commentPosition = (int) parent.getTag();
        LogUtils.e(TAG, position + "---?" + commentPosition);
        DataAnalysis dataAnalysis = mStories.get(commentPosition);
        List<DataAnalysis.CommentsBean> comments = dataAnalysis.getComments();
        String antinickname = "";
        if (comments != null && comments.size() > 0) {
            DataAnalysis.CommentsBean commentsBean = comments.get(position);
            String userId = commentsBean.getUserId();
            String commentId = commentsBean.getCommentId();
            String nickname2 = commentsBean.getNickname();
            commentParentId = Integer.parseInt(commentId);
            commentStoryId = Integer.parseInt(mStories.get(commentPosition).getStoryId());
            String ancestorId = commentsBean.getAncestorId();
            LogUtils.e(TAG, "anciD" + ancestorId + "i" + position + "position" + commentPosition + "body" + commentsBean.getBody() + "sncestorI" +
                    "d" + commentsBean.getAncestorId() + "commentId" + commentsBean.getCommentId());


            // The reply's ancestor is the tapped comment's ancestor. An ancestor of "0" marks a
            // top-level comment, which then becomes the ancestor itself. A null ancestor leaves
            // commentAncestorId as it was.
            if (ancestorId != null) {
                commentAncestorId = Integer.parseInt(ancestorId);
                if (commentAncestorId == 0) {
                    commentAncestorId = Integer.parseInt(commentId);
                }
            }
            LogUtils.e(TAG, "ancestorId" + commentAncestorId + "--->");

            commentAntinickname = "";
            // The hint names the author by nickname, falling back to the user id. In the reply
            // branch the name is also stored for the "@name:" prefix commentclick adds.
            if (commentParentId == commentAncestorId && commentAncestorId == 0) {
                antinickname = userId;
                if (!nickname2.equals("")) {
                    antinickname = nickname2;
                }

                mEditComment.setHint(getResources().getString(R.string.replay_comment) + antinickname + ":");
            } else {
                antinickname = userId;
                if (!nickname2.equals("")) {
                    antinickname = nickname2;
                }
                commentAntinickname = antinickname;


                LogUtils.e(TAG, userId + "比较" + mLogin.getInt("userId", 0));
                mEditComment.setHint("@" + antinickname);

                // Replying to one's own comment stores the viewer's own id, which commentclick
                // recognizes and sends without a prefix.
                if (userId.equals("" + mLogin.getInt("userId", 0))) {
                    commentAntinickname = userId;
                }
            }

            mCommentLinear.setVisibility(View.VISIBLE);
            //获取焦点
            mEditComment.requestFocus();
            //显示键盘
            if (getActivity() != null) {
                showSystemKeyboard(getActivity(), mEditComment);
            }
        }

        int firstVisiblePosition = mStoryContent.getFirstVisiblePosition();
        if (firstVisiblePosition < (commentPosition + 1)) {
            // Adding one skips the header, so the story row becomes the first visible row.
            mStoryContent.setSelection(commentPosition + 1);
            firstVisiblePosition = mStoryContent.getFirstVisiblePosition();
        }

        LogUtils.e(TAG, firstVisiblePosition + "--->" + commentPosition);
        if ((commentPosition - (firstVisiblePosition) + mStoryContent.getHeaderViewsCount()) >= 0) {
            View item = mStoryContent.getChildAt(commentPosition - (firstVisiblePosition) + mStoryContent.getHeaderViewsCount());
            int measuredHeight = item.getMeasuredHeight();
            mMeasuredHeight = measuredHeight;


            int top = (item.getTop());
            int bottom = (item.getBottom());
            int[] fanwei = new int[2];
            item.getLocationOnScreen(fanwei);
            int y = fanwei[1];
            LogUtils.e(TAG, "top和bottom-->" + top + "-->" + bottom + "--->" + measuredHeight + "-->" + y);
            mBarHeight = y - top;

        }
    }

    /**
     * A long press on a comment offers deletion only to the comment's author or the story's owner.
     * The popup appears over the comment, shifted right by a quarter of its width and up by its
     * height plus 73 px, and tapping it deletes the comment. Returning true consumes the press, so
     * no ordinary item click follows.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        final int pos = (int) parent.getTag();
        DataAnalysis dataAnalysis = mStories.get(pos);
        final String storyId = dataAnalysis.getStoryId();
        List<DataAnalysis.CommentsBean> comments = dataAnalysis.getComments();
        if (comments != null && comments.size() > 0) {
            DataAnalysis.CommentsBean commentsBean = comments.get(position);
            String userId = commentsBean.getUserId();
            final String commentId = commentsBean.getCommentId();
            if (Integer.parseInt(userId) == mLogin.getInt("userId", 0) || dataAnalysis.getUser().getUserId().equals(String.valueOf(mLogin.getInt("userId", 0)))) {
                mPopupWindow = new PopupWindow(getContext());
                mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

                View inflate = LayoutInflater.from(getContext()).inflate(R.layout.dialog_back, null);
                mPopupWindow.setContentView(inflate);
                mPopupWindow.setBackgroundDrawable(new ColorDrawable(0));
                mPopupWindow.setFocusable(true);
                mPopupWindow.setOutsideTouchable(true);

                int measuredHeight = view.getHeight();
                int vwidth = view.getWidth();
                mPopupWindow.showAsDropDown(view, vwidth / 4, -(measuredHeight + 73), Gravity.CENTER);
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        removeComment(pos, storyId, commentId);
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
     * Deletes a comment as the logged-in user. On a successful reply the story is fetched again by
     * id, so the row's comment list and count come from the server.
     */
    public void removeComment(final int position, final String storyId, String commentId) {
        Map<String, RequestBody> map = new ArrayMap<>();
        map.put("currentUser", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        map.put("App", RequestBody.create(null, "Coveer"));
        RetrofitUtils.removeComment(Integer.parseInt(commentId), map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String string = response.body().string();
                        story_details(Integer.parseInt(storyId));
                        LogUtils.d(TAG, string);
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
     * Keyboard height seen on the previous layout pass, used to detect the keyboard opening or
     * closing.
     */
    private int mOldHeight;
    /**
     * Friend status from the last profile load or follow reply. Statuses 0, 1 and -1 have cases in
     * onClick, and 2 marks friends for the comment privacy flag.
     */
    private int mFriendStatus;
    private ImageView mAvatar;
    private ImageView mBackground;
    private int mAddStatu = 0;
    private PopupWindow mPopupWindow;
    /**
     * Comment bar height at the last repositioning. A change in it also triggers a repositioning
     * in the layout listener.
     */
    private int mEditHeight;

    public void getStream(String urlpath) {
    }

}
