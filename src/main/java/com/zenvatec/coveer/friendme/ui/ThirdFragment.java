/*
 * Shows a feed of stories in a pull-to-refresh ListView. It fills the feed first from rows cached
 * in LitePal under menu id "3", then from the server through getData, which puts new stories at
 * the top on refresh and appends them while the user scrolls. The fragment is passed to
 * YourStoryAdapter as a listener, so taps on a row's like, comment, share, avatar and comment-list
 * views come back here, carrying the row's mList index in a tag. Network results change mList in
 * place and redraw a single row through story_details and updateView. A comment bar above the
 * keyboard is placed by a global layout listener, using the row height and list offset recorded
 * when a comment starts.
 */
package com.zenvatec.coveer.friendme.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.UnityPlayerActivity;
import com.zenvatec.coveer.friendme.datadapter.Commentstable;
import com.zenvatec.coveer.friendme.datadapter.DataDeal;
import com.zenvatec.coveer.friendme.datadapter.DataSave;
import com.zenvatec.coveer.friendme.datadapter.NoticeAnalysis;
import com.zenvatec.coveer.friendme.datadapter.YourStoryAdapter;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.friendme.moded.MyDialog2;
import com.zenvatec.coveer.friendme.moded.UserStory;
import com.zenvatec.coveer.media.MediaImportActivity;
import com.zenvatec.coveer.modetools.Dataschme;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.MyApplication;
import com.zenvatec.coveer.modetools.SecrtUtils;
import com.zenvatec.coveer.video.EditActivity;
import com.zenvatec.coveer.video.FileUtils;
import com.zenvatec.coveer.videoScroll.VideoScrollActivity;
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

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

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
 * Besides the View click and touch listeners, it is the item click and long-click listener for
 * each row's nested comment list. Those two callbacks read the story's mList index from the
 * parent's tag and treat position as a comment index. The onClick cases for row buttons cast the
 * clicked view's tag to int, so those views must carry an Integer tag.
 */
public class ThirdFragment extends Fragment implements View.OnClickListener, View.OnTouchListener, AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
    private static final String TAG = "ThirdFragment";
    /**
     * Login preferences: userId (read with a default of 0 or -1, depending on the call), the
     * session string sent as SessionFlag, and the avatar and nickName used for sharing and profile
     * links.
     */
    private SharedPreferences mLogin;
    private PtrFrameLayout mPtrFrameLayout;
    private LinearLayout mLinearNoti;
    private ListView mMineList;
    private View mNotiView;
    private PopupWindow mPopCreate;
    private PopupWindow mPopupWindow;
    private YourStoryAdapter mFriensStoryAdapter;
    /**
     * Page most recently asked for by scroll paging. onScroll raises it before requesting and
     * lowers it again when a request is already pending. onFailure lowers it when a page or a
     * clearing load fails.
     */
    private int currentPage = 1;
    /**
     * Last page whose rows were appended. It becomes -1 when a response holds a different number
     * of stories than pageSize, which stops onScroll from paging. Once it is -1, getData leaves it
     * there, and only callbackFromVideoPlay assigns it a page number again.
     */
    private int mNowPage = 1;
    /**
     * Idle, touch-scroll and fling are every state AbsListView reports, so the first state change
     * sets this to true and it stays true. This keeps onScroll, which the list also calls while
     * laying out, from paging before the user has touched the list.
     */
    private boolean scroll_state = false;
    /**
     * Number of stories asked for per page; a response of any other length is taken as the last
     * page.
     */
    private int pageSize = 15;
    private DisplayImageOptions mOptions;
    private List<DataAnalysis> mList;
    private TextView mFootText;
    private View mFootView;
    private ImageView mLoadrotate;
    /**
     * mList index of the first visible row, computed in onScroll by subtracting the header count
     * from the list's first visible position. With the single header it is -1 while the header is
     * on screen, and the idle handler's firstone >= 0 checks skip that case.
     */
    private int firstone = 0;
    /**
     * Request code for MediaImportActivity; onActivityResult turns its filePath extra into a path
     * and opens EditActivity with it.
     */
    private final int chose_video = 325;
    /**
     * Request code used when opening VideoScrollActivity through the host activity;
     * onActivityResult passes a matching RESULT_OK result to callbackFromVideoPlay.
     */
    public final int RequestVideoPlayCode = 312;
    private EditText mEditComment;
    private ViewGroup mCommentLinear, mRelativeThird;
    private ViewGroup mShareContent;
    /**
     * Story picked in the share panel, recorded by share(int). The share link and saveshare_1 both
     * use it, and it is parsed with Integer.parseInt, so it must be numeric. sharePermission does
     * nothing while it is "0".
     */
    private String mShareStoryId;
    /**
     * Touch coordinates kept by onTouch: the down pair is set on ACTION_DOWN and the up pair on
     * ACTION_UP, and together they decide whether the share panel and the comment bar close.
     */
    float downx, downy, upx, upy;
    public SHARE_MEDIA share_media;
    /**
     * Value sent as type by saveshare_1. The result callback in sharePLATFORM sets 1 to 5 for
     * Sina, WeChat, QQ, WeChat circle and Qzone, and the tweet composer result sends 12 directly.
     */
    private int shareType = 0;
    /**
     * Target of the next comment. commentPosition is the story's mList index and commentStoryId
     * its id. commentParentId and commentAncestorId are 0 for a top-level comment and are filled
     * in by onItemClick when replying to an existing comment.
     */
    private int commentPosition = 0, commentStoryId = 0, commentParentId = 0, commentAncestorId = 0;
    private String commentAntinickname;
    /**
     * Measured height of the row being commented on, recorded by comment and onItemClick so the
     * layout listener can put the row's bottom just above the comment bar.
     */
    private int mMeasuredHeight;
    /**
     * Comment bar height seen at the last keyboard layout pass; a different height re-runs the row
     * placement even when the keyboard height has not changed.
     */
    private int mEditHeight;
    /**
     * The commented row's y on screen minus its top inside the list, which is how far down the
     * screen the list starts; the layout listener subtracts it from the display height.
     */
    private int mBarHeight;
    private ScrollView mScrollview;
    /**
     * Keyboard height from the previous layout pass, compared with the current one to tell whether
     * the keyboard has just opened, been resized or closed.
     */
    private int mOldHeight;
    int clearFlag = 0;
    private ImageView mIconNoti;
    private TextView mNumNoti;
    /**
     * Unread notification total from getNotification; passed to NotificationActivity as size and
     * reset to 0 when the notice header is tapped.
     */
    private int mTotal;
    private String mRecordStory;

    public ThirdFragment() {
        // Required empty public constructor
    }


    /**
     * Builds the screen in this order: image options, pull-to-refresh header, notice header and
     * loading footer, comment bar, create menu, share panel, adapter, cached stories, then
     * getData(1, 0, true) and the list and keyboard listeners. The adapter is bound to mList
     * before the cached stories are added, so one notifyDataSetChanged shows them all. The server
     * load then clears and replaces them on an array response.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        LogUtils.e(TAG, "onCreateView");
        View view = inflater.inflate(R.layout.fragment_third, container, false);
        mLogin = getActivity().getSharedPreferences("CoveerUser", Context.MODE_PRIVATE);
        // Used by getNotification for the sender avatar. Images are kept in memory only and
        // decoded as RGB_565, which takes two bytes per pixel instead of four.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.back_d3) //设置图片在下载期间显示的图片
                .showImageOnFail(R.mipmap.back_d3) //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(false)//设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .build();
        mMineList = (ListView) view.findViewById(R.id.list_friends);
        mPtrFrameLayout = (PtrFrameLayout) view.findViewById(R.id.ptr_update);
        // header
        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(getContext());
        // The classic header is both the drawn header view and a UI handler, so it is registered
        // twice to receive pull progress and refresh states. Horizontal moves are ignored, so
        // sideways swipes inside rows do not start a refresh.
        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);
        mPtrFrameLayout.disableWhenHorizontalMove(true);
        // Notice header, inflated without a parent so the list can own it. getNotification shows
        // it with the unread count and the sender avatar, or hides it.
        mNotiView = LayoutInflater.from(getContext()).inflate(R.layout.fragment_third_head, null);
        mLinearNoti = (LinearLayout) mNotiView.findViewById(R.id.linear_notice);
        mIconNoti = (ImageView) mNotiView.findViewById(R.id.notice_icon);
        mNumNoti = (TextView) mNotiView.findViewById(R.id.notice_num);
        mLinearNoti.setOnClickListener(this);
        // With this one header, list position p holds mList index p - 1. The feed listeners
        // subtract getHeaderViewsCount() before indexing mList, and scrolling code adds it back
        // before calling setSelection.
        mMineList.addHeaderView(mNotiView);//添加提示框
        LogUtils.e(TAG, "listView" + mMineList.toString());

        mScrollview = (ScrollView) view.findViewById(R.id.scrollView);
        // Loading footer: hidden until paging starts, then showing either a spinning image while a
        // page loads or the text view used for the end of the list or a missing network. The 80 dp
        // minimum height is converted to pixels with dip2px.
        mFootView = LayoutInflater.from(getContext()).inflate(R.layout.loadfoot, null);
        mLoadrotate = (ImageView) mFootView.findViewById(R.id.load_foot);
        mFootView.setMinimumHeight(BaseActivity.dip2px(getActivity(), 80));
        mFootText = (TextView) mFootView.findViewById(R.id.load_foot_the_end);
        mFootView.setVisibility(View.GONE);
        mMineList.addFooterView(mFootView);
        // Setting even a null listener marks the footer clickable, so taps on it are taken by the
        // footer itself.
        mFootView.setOnClickListener(null);

        mEditComment = (EditText) view.findViewById(R.id.et_pv_comment);
        mCommentLinear = (ViewGroup) view.findViewById(R.id.ll_comment);
        mRelativeThird = (ViewGroup) view.findViewById(R.id.rela_third);
        //设置编辑栏布局参数
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams
                .MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The bar is pinned to the bottom of the parent RelativeLayout with a 60 dp bottom margin,
        // converted with dip2px, so 60 dp stay free below it.
        layoutParams.setMargins(0, 0, 0, BaseActivity.dip2px(getActivity(), 60));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mCommentLinear.setLayoutParams(layoutParams);
        // As with the footer, a null listener still makes the bar clickable, so taps on it are not
        // passed to the views behind it.
        mCommentLinear.setOnClickListener(null);

        View menu = View.inflate(getActivity(), R.layout.private_menu, null);
        menu.findViewById(R.id.pop_record_video).setOnClickListener(this);
        menu.findViewById(R.id.pop_local_video).setOnClickListener(this);
        menu.findViewById(R.id.pop_live_video).setOnClickListener(this);
        menu.findViewById(R.id.pop_cancel).setOnClickListener(this);
        // The live entry is hidden, so only record, local video and cancel can be tapped in this
        // menu; onClick handles all of them.
        menu.findViewById(R.id.pop_live_video).setVisibility(View.GONE);
        mPopCreate = new PopupWindow();
        mPopCreate.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopCreate.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopCreate.setFocusable(true);
        mPopCreate.setOutsideTouchable(true);
        // A fully transparent background drawable gives the popup no visible frame; older Android
        // versions also need a background before outside taps dismiss a PopupWindow.
        mPopCreate.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 0, 0, 0)));
        mPopCreate.setContentView(menu);
        ImageView priView = (ImageView) view.findViewById(R.id.private_story);
        // A tap records at once. It sets the application's private-story flag, then starts
        // UnityPlayerActivity with videoCode 0, the same as the menu's record entry.
        priView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MyApplication) getActivity().getApplication()).setStoryPrivate(true);
                Intent intent = new Intent(getActivity(), UnityPlayerActivity.class);
                intent.putExtra("videoCode", 0);
                getActivity().startActivity(intent);
            }
        });
        // A long press on the same button opens the create menu (record, local video).
        priView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                mPopCreate.showAtLocation(v, Gravity.BOTTOM, 0, 0);
                return true;
            }
        });

        // Publish button; onClick checks the typed text and posts it through commentclick.
        Button send = (Button) view.findViewById(R.id.btn_pv_publish);//发表评论的按键
        send.setOnClickListener(this);

        // Share panel: the title is set, the hint edit box is hidden, and each platform container
        // found in the layout is wired to onClick. Containers missing from the layout are skipped
        // by the null checks.
        mShareContent = (ViewGroup) view.findViewById(R.id.share_content);
        ViewGroup shareLayoutQq = (ViewGroup) view.findViewById(R.id.share_qq);
        ViewGroup shareLayoutQzone = (ViewGroup) view.findViewById(R.id.share_qzone);
        ViewGroup shareLayoutWechat = (ViewGroup) view.findViewById(R.id.share_wechat);
        ViewGroup shareLayoutWxcircle = (ViewGroup) view.findViewById(R.id.share_wxcircle);
        ViewGroup shareLayoutSina = (ViewGroup) view.findViewById(R.id.share_sina);
        ViewGroup shareLayoutTwitter = (ViewGroup) view.findViewById(R.id.share_twitter);
        ViewGroup shareLayoutfacebook = (ViewGroup) view.findViewById(R.id.share_facebook);
        EditText editHint = (EditText) view.findViewById(R.id.edit_hint);
        ViewGroup shareLayoutOther = (ViewGroup) view.findViewById(R.id.share_more);
        TextView title = (TextView) view.findViewById(R.id.title_custom);
        title.setText(getResources().getString(R.string.share_to));
        mShareContent.setBackgroundResource(R.color.tag_color);
        if (null != editHint) {
            editHint.setVisibility(View.GONE);
        }

        // Twitter and Facebook entries are hidden when their apps are not installed. QQ and WeChat
        // are checked when tapped instead, and Sina is not checked.
        boolean installTwitter = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.TWITTER);
        boolean installFacebook = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.FACEBOOK);
        if (!installTwitter) {
            if (null != shareLayoutTwitter) {
                shareLayoutTwitter.setVisibility(View.GONE);
            }
        }
        if (!installFacebook) {
            if (null != shareLayoutfacebook) {
                shareLayoutfacebook.setVisibility(View.GONE);
            }
        }
        if (null != shareLayoutOther) {
            shareLayoutOther.setOnClickListener(this);
        }
        if (null != shareLayoutQq) {
            shareLayoutQq.setOnClickListener(this);
        }
        if (null != shareLayoutQzone) {
            shareLayoutQzone.setOnClickListener(this);
        }
        if (null != shareLayoutWechat) {
            shareLayoutWechat.setOnClickListener(this);
        }
        if (null != shareLayoutWxcircle) {
            shareLayoutWxcircle.setOnClickListener(this);
        }
        if (null != shareLayoutSina) {
            shareLayoutSina.setOnClickListener(this);
        }
        if (null != shareLayoutTwitter) {
            shareLayoutTwitter.setOnClickListener(this);
        }
        if (null != shareLayoutfacebook) {
            shareLayoutfacebook.setOnClickListener(this);
        }
        //设置触摸监听，决定是否隐藏编辑栏
        mRelativeThird.setOnTouchListener(this);
        // The feed list shares the touch listener with the root layout, so taps on rows can also
        // close the share panel and the comment bar. onTouch returns false, so scrolling and row
        // clicks still happen.
        mMineList.setOnTouchListener(this);
        mList = new ArrayList<>();
        // The adapter is handed this list object. Later code changes mList in place and then calls
        // notifyDataSetChanged.
        mFriensStoryAdapter = new YourStoryAdapter(getActivity(), mList, this, this, true, this, 3);
        mMineList.setAdapter(mFriensStoryAdapter);
        // Cached stories are the DataSave rows with MenuId "3", which getData writes through
        // DataDeal.writeit(..., 3). DataDeal.readit rebuilds each story, and its comments come
        // from the Commentstable rows that have its StoryId and mark "0". User and comment ids are
        // stored as ints and turned back into strings here.
        List<DataSave> all = DataSupport.where("MenuId=?", "3").find(DataSave.class);
        if (null != all) {
            for (int i = 0; i < all.size(); i++) {
                DataSave menu2 = all.get(i);
                DataAnalysis analysis1 = DataDeal.readit(menu2);
                List<Commentstable> sa = DataSupport.where("StoryId=? and mark=?", analysis1.getStoryId(), "0").
                        find(Commentstable.class);
                List<DataAnalysis.CommentsBean> commentsBeanList = new ArrayList<>();
                for (int j = 0; j < sa.size(); j++) {
                    Commentstable commentstable = sa.get(j);
                    DataAnalysis.CommentsBean commentsBean = new DataAnalysis.CommentsBean();
                    commentsBean.setUserId(commentstable.getUserId() + "");
                    commentsBean.setUserTitles(commentstable.getUserTitles());
                    commentsBean.setNickname(commentstable.getNickname());
                    commentsBean.setBody(commentstable.getBody());
                    commentsBean.setCommentId(commentstable.getCommentId() + "");
                    commentsBean.setStoryId(commentstable.getStoryId());
                    commentsBeanList.add(commentsBean);
                }
                analysis1.setComments(commentsBeanList);
                mList.add(analysis1);
            }
        }
        // Cached rows appear at once. getData(1, 0, true) then asks for page 1, and because
        // clearStatus is true, an array response empties mList before the server rows go in, so
        // the cached copies are replaced rather than merged.
        mFriensStoryAdapter.notifyDataSetChanged();
        getData(1, 0, true);

        // Tapping a feed row opens VideoScrollActivity. Type 26 stories open it unless their
        // liveStatus is "-1", and other stories open it only for media type "4". The whole mList
        // is stored in MyApplication through savePrivateList so the player can page through it,
        // and position and currentPage tell it where to start. Its result comes back under
        // RequestVideoPlayCode to callbackFromVideoPlay.
        mMineList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.e("tagpos", position + "--->" + mMineList.getHeaderViewsCount() + "---" + mList.size());
                if (position < mMineList.getHeaderViewsCount()) {
                } else {
                    // Example: with the one header, a tap at list position 3 opens mList index 2,
                    // while a tap on the header stops at the empty branch above.
                    position = position - mMineList.getHeaderViewsCount();
                    // The footer also passes the header test; its adjusted position equals
                    // mList.size(), so it is ignored here.
                    if (position < mList.size()) {
                        if (mList.size() > 0) {
                            final DataAnalysis details = mList.get(position);
                            if (Integer.parseInt(details.getType()) == 26) {
                                if (!details.getLiveStatus().equals("-1")) { //只是一般的直播视频
                                    Intent intent = new Intent(getActivity(), VideoScrollActivity.class);
                                    ((MyApplication) getActivity().getApplication()).savePrivateList(mList);
                                    intent.putExtra("FromAR", false);
                                    intent.putExtra("IsiLnLiVE", false);
                                    intent.putExtra("position", position);
                                    intent.putExtra("page", currentPage);
                                    intent.putExtra("mark", "friends");
                                    getActivity().startActivityForResult(intent, RequestVideoPlayCode);
                                }
                            } else {
                                if (Integer.parseInt(details.getMediaType()) == 4) {
                                    // Inline playback in the list is stopped before the
                                    // full-screen player takes over.
                                    mFriensStoryAdapter.stopAll();
                                    if (getActivity() != null) {
                                        mRecordStory = details.getStoryId();
                                        Intent intent = new Intent(getActivity(), VideoScrollActivity.class);
                                        ((MyApplication) getActivity().getApplication()).savePrivateList(mList);
                                        intent.putExtra("FromAR", false);
                                        intent.putExtra("IsiLnLiVE", false);
                                        intent.putExtra("position", position);
                                        intent.putExtra("page", currentPage);
                                        intent.putExtra("mark", "friends");
                                        getActivity().startActivityForResult(intent, RequestVideoPlayCode);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        });
        mMineList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Each of the three states sets the flag, so it turns true on the first state
                // change of any kind.
                scroll_state = scrollState == SCROLL_STATE_IDLE || scrollState == SCROLL_STATE_TOUCH_SCROLL || scrollState == SCROLL_STATE_FLING;
                // When scrolling stops, inline video starts by itself. If the first visible row is
                // media type "4" and its top is no more than 180 dp above the list top, it plays
                // with third argument 0. Otherwise the next row plays with third argument 1,
                // provided it is also a video. Example: a top at -100 dp plays firstone; a top at
                // -250 dp moves on to firstone + 1.
                if (scrollState == SCROLL_STATE_IDLE) {
                    if (firstone >= 0 && mList.size() > firstone &&
                            mList.get(firstone).getMediaType().equals(String.valueOf(4))) {
                        LogUtils.e("tag",
                                "--->" + view.getChildAt(0).getTop() + "--->");
                        if (view.getChildCount() > 0) {
                            if (view.getChildAt(0).getTop() >= -BaseActivity.dip2px(getActivity(), 180)) {
                                mFriensStoryAdapter.playVideo(view, firstone, 0);
                            } else {
                                // firstone is already an mList index, so the next row exists when
                                // mList is longer than firstone + 1.
                                if (mList.size() > (firstone + 1) &&
                                        mList.get(firstone + 1).getMediaType().equals(String.valueOf(4))) {
                                    mFriensStoryAdapter.playVideo(view, firstone + 1, 1);
                                }
                            }
                        }
                    } else {
                        // When the first visible row is not a video, any inline playback is
                        // stopped.
                        if (firstone >= 0 && mList.size() > firstone &&
                                !mList.get(firstone).getMediaType().equals(String.valueOf(4))) {
                            if (view.getChildCount() > 0) {
                                mFriensStoryAdapter.stopVideo();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstNowVisibleItem, int nowVisibleItemCount, int totalItemCount) {
                // Example: with the header scrolled away and list position 4 at the top, firstone
                // is 3.
                firstone = firstNowVisibleItem - mMineList.getHeaderViewsCount();
                // Paging runs only while more pages may exist (mNowPage is not -1), after the user
                // has scrolled, and once the list has rows.
                if (mNowPage != -1 && scroll_state && mList.size() > 0) {
                    // Shows the spinning footer once the last visible position is within two of
                    // the adapter count, which counts the header and footer too, and only when
                    // MyApplication reports a connection.
                    if ((firstNowVisibleItem + nowVisibleItemCount) >= (totalItemCount - 2)) {
                        if (MyApplication.isConnect()) {//有网状态
                            mLoadrotate.setVisibility(View.VISIBLE);
                            mFootView.setVisibility(View.VISIBLE);
                            mFootText.setText("");
                            mFootText.setVisibility(View.GONE);
                            Animation loadAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.load);
                            loadAnimation.setInterpolator(new LinearInterpolator());
                            mLoadrotate.startAnimation(loadAnimation);
                        }
                    }
                    // Asks for the next page once the visible end passes four rows before the end
                    // of mList. Example: 15 stories, first visible 8 and 8 visible gives 16 > 11.
                    // onScroll fires many times while a page loads, so currentPage is raised and
                    // kept only when it is exactly one past mNowPage. With mNowPage 1, the first
                    // call sends page 2; a second call computes 3 and steps back to 2. Once page 2
                    // is appended, mNowPage becomes 2 and page 3 can go.
                    if (firstNowVisibleItem + nowVisibleItemCount > mList.size() - 4) {
                        ConnectivityManager cm = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
                        NetworkInfo info = cm.getActiveNetworkInfo();
                        if (info != null) {
                            currentPage = currentPage + 1;
                            LogUtils.e("tag", currentPage + "-page->" + mNowPage);
                            // currentPage equals mNowPage at 1 only after a failed clearing load
                            // has dropped currentPage to 0. Page 1 is then loaded again with
                            // clearing, as at start-up.
                            if (currentPage == mNowPage && mNowPage == 1) {
                                getData(1, 0, true);
                            } else if (currentPage - mNowPage == 1) {
                                getData(currentPage, 1, false);
                            } else {
                                currentPage -= 1;
                            }
                        } else {
                            // Without an active network, the page counter is left alone and the
                            // footer shows the no-network text instead of the spinner.
                            mFootText.setVisibility(View.VISIBLE);
                            mLoadrotate.clearAnimation();
                            mLoadrotate.setVisibility(View.GONE);
                            mFootView.setVisibility(View.VISIBLE);
                            mFootText.setText(R.string.tip_noNet);
                        }
                    }
                }
            }
        });

        // Long-pressing a feed row offers deletion, but only for stories owned by the signed-in
        // user. Stories with a buyCount above 0 get an information dialog, type 26 stories with
        // liveStatus "1" get a toast, and the rest get a confirm dialog.
        mMineList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtils.e(TAG, "tag" + position);
                position = position - mMineList.getHeaderViewsCount();
                // Long-pressing the header gives a negative index, which is ignored.
                if (position >= 0) {
                    DataAnalysis details = mList.get(position);
                    // 判断是不是自己的story
                    String userIds = mLogin.getInt("userId", 0) + "";
                    // The string check keeps a signed-out user, whose stored id defaults to 0,
                    // from matching a story owned by id 0.
                    if (Integer.parseInt(details.getUser().getUserId()) == mLogin.getInt("userId", 0) && !userIds.equals("0")) {
                        if ((details.getBuyCount() != null) && Integer.parseInt(details.getBuyCount()) > 0) {
                            AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                                    .setMessage(getResources().getString(R.string.have_pay))
                                    .setNeutralButton(getResources().getString(R.string.sure), null)
                                    .create();
                            alertDialog.show();
                        } else if (Integer.parseInt(details.getType()) == 26 && details.getLiveStatus().equals("1")) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.living_without_delete), Toast.LENGTH_SHORT).show();
                        } else {
                            final int index = position;
                            MyDialog2 dialog = new MyDialog2.Builder(getActivity())
                                    .setTitle(getResources().getString(R.string.delete_story))
                                    .ifsetBackground(true)
                                    .setPositiveButton(getResources().getString(R.string.sure), new
                                            DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int which) {
                                                    // index was captured when the dialog was built; once
                                                    // the server confirms, the story is removed from mList
                                                    // by its id.
                                                    DataAnalysis analysis = mList.get(index);
                                                    int storyId = Integer.parseInt(analysis.getStoryId());
                                                    // The delete request carries the stored session
                                                    // string, the app name and the current user id as
                                                    // multipart fields.
                                                    Map<String, RequestBody> map = new ArrayMap<>();
                                                    map.put("SessionFlag", RequestBody.create(null,
                                                            mLogin.getString("usersaveses", "")));
                                                    map.put("App", RequestBody.create(null, "Coveer"));
                                                    map.put("CurrentUser", RequestBody.create(null,
                                                            String.valueOf(mLogin.getInt("userId", -1))));
                                                    RetrofitUtils.removeStory(storyId, map, new Callback<ResponseBody>() {
                                                        @Override
                                                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                            if (response.isSuccessful()) {
                                                                try {
                                                                    ResponseBody body = response.body();
                                                                    if (body != null) {
                                                                        String success = body.string();
                                                                        Log.e("tag", success);
                                                                        JSONObject jsonObject = new JSONObject(success);
                                                                        String success1 = jsonObject.optString("success");
                                                                        // The list is searched by story id again inside the
                                                                        // response, because rows may have been added or
                                                                        // removed while the request ran. If the story is no
                                                                        // longer there, nothing is removed and the adapter
                                                                        // is still notified.
                                                                        if (success1.equals("true")) {
                                                                            for (int k = 0; k < mList.size(); k++) {
                                                                                if (Integer.parseInt(mList.get(k).getStoryId()) == storyId) {
                                                                                    mList.remove(k);
                                                                                    break;
                                                                                }
                                                                            }
                                                                            mFriensStoryAdapter.notifyDataSetChanged();
                                                                        } else {
                                                                            int code = jsonObject.optInt("code");
                                                                            // code 3 makes the host BaseActivity show its
                                                                            // outofDialog; other failure codes are ignored.
                                                                            if (code == 3) {
                                                                                if (getActivity() != null) {
                                                                                    ((BaseActivity) getActivity()).outofDialog();
                                                                                }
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
                                                        }
                                                    });
                                                    // The dialog closes as soon as the request is sent;
                                                    // the list only changes later, when the response
                                                    // arrives.
                                                    dialog.dismiss();
                                                }
                                            }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                        }
                                    }).create();
                            dialog.show();
                        }
                    }
                }
                // Returning true marks the long press as handled, so the list does not also
                // deliver an item click for it.
                return true;
            }
        });

        // Pull-to-refresh asks for page 1 with state 0 and no clearing: new stories go to the top,
        // and older copies of the same stories are removed from mList. A pull can start only when
        // PtrDefaultHandler finds the list scrolled to its top.
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                getData(1, 0, false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });

        // Watches the window's layouts to follow the soft keyboard while the fragment is resumed.
        // Keyboard height is the root view height minus the bottom of the visible frame. Example:
        // a 2000 px root with the visible frame ending at 1200 px gives 800 px, and 0 means the
        // keyboard is closed. A newly opened or resized keyboard, or a changed bar height, moves
        // the commented row; a keyboard that has just closed hides the bar.
        ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                LogUtils.e(TAG, "EditText heightonGlobalLayout");
                Rect r = new Rect();
                getActivity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = getActivity().getWindow().getDecorView().getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
                int top = r.top;
                int bottom = r.bottom;
                LogUtils.d("Keyboard Size", "Size: " + keypadHeight + "-->" + top + "-->" + bottom);
                if (isInActivity) {
                    boolean isKeyboardShown = keypadHeight > 0;
                    // && binds tighter than ||, so this holds when the keyboard is open at a new
                    // height, or when the bar's height has changed, whatever the keyboard is
                    // doing.
                    if (isKeyboardShown && keypadHeight != mOldHeight || mEditHeight != (mCommentLinear.getBottom() - mCommentLinear.getTop())) {
                        // The bar height is read from the bar's current bounds and stored for the
                        // next pass to compare against.
                        int top2 = mCommentLinear.getTop();
                        int bottom2 = mCommentLinear.getBottom();
                        mEditHeight = bottom2 - top2;
                        LogUtils.e(TAG, "EditText height" + mEditHeight);
                        WindowManager manager = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
                        // Space left for the row above the bar: display height minus list offset,
                        // bar height and keyboard. Example: 1920 - 200 - 120 - 800 = 800 px, so a
                        // 300 px row gets a top of 500 px and its bottom meets the bar.
                        int ploayVedioHeight = manager.getDefaultDisplay().getHeight() - mBarHeight - mEditHeight - keypadHeight;
                        // Posted so the placement runs after the current layout pass.
                        // requestFocusFromTouch moves focus to the list, so focus is handed back
                        // to the edit box at the end.
                        mMineList.post(new Runnable() {
                            @Override
                            public void run() {
                                mMineList.requestFocusFromTouch();
                                LogUtils.e("tag", "commentPosition-->" + commentPosition + "==" + (commentPosition + mMineList.getHeaderViewsCount()) + "==" + (ploayVedioHeight - mMeasuredHeight));
                                int row = commentPosition + mMineList.getHeaderViewsCount();
                                // Only a row that currently lies between the first and last
                                // visible positions is moved.
                                if (row >= mMineList.getFirstVisiblePosition() && row <= mMineList.getLastVisiblePosition()) {
                                    mMineList.setSelectionFromTop(row, ploayVedioHeight - mMeasuredHeight);
                                }
                                mEditComment.requestFocus();
                            }
                        });
                    } else {
                        // The keyboard has just closed: the bar is hidden and the edit box loses
                        // focus.
                        if (keypadHeight == 0 && keypadHeight != mOldHeight) {
                            mCommentLinear.setVisibility(View.GONE);
                            LogUtils.e(TAG, "1号" + keypadHeight + "--->" + mOldHeight);
                            mEditComment.clearFocus();
                        } else {
                            if (keypadHeight == 0) {

                                mCommentLinear.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        Rect r1 = new Rect();
                                        if (getActivity() != null) {
                                            int screenHeight1 = getActivity().getWindow().getDecorView().getRootView().getHeight();
                                            int keypadHeight = screenHeight1 - r1.bottom;
                                            LogUtils.e(TAG, "6号2好被拦截");
                                            if (keypadHeight == 0) {
                                                LogUtils.e(TAG, "2号" + "--->" + mOldHeight);
                                            }
                                        }
                                    }
                                }, 200);
                            }
                        }
                    }
                    // Stored at the end of each pass while resumed, so the next pass can compare
                    // against it.
                    mOldHeight = keypadHeight;
                }
            }
        };
        // Registered on the edit box's ViewTreeObserver, which reports layouts anywhere in the
        // window the edit box is attached to.
        mEditComment.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        return view;
    }

    public void getStream(String jsonStr) {

    }

    /**
     * Takes a touch y and closes the create menu when that touch lies above a bottom band as tall
     * as mPopupWindow plus the navigation bar. It does nothing until onItemLongClick has created
     * mPopupWindow. Example: with a 1920 px screen, a 200 px popup and a 100 px navigation bar, a
     * y below 1620 closes the menu.
     */
    public void dispatch(int y) {
        LogUtils.e(TAG, "dispatch");
        if (mPopCreate != null && mPopCreate.isShowing()) {
            if (mPopupWindow != null && getActivity() != null) {
                int popheight = mPopupWindow.getHeight();
                if (y < (getScreenHeight() - popheight - BaseActivity.getNavigationBarHeight(getActivity()))) {
                    mPopCreate.dismiss();
                }
            }
        }
    }

    /**
     * 处理播放视频界面回调
     */
    public void callbackFromVideoPlay(Intent data) {
        // Applies the result of VideoScrollActivity when sign is "videoPlay". mList is taken back
        // from MyApplication, where the player may have added rows. The row with the returned
        // storyId is searched for from the returned index onward and selected 200 ms later. A
        // non-zero localPage becomes both currentPage and mNowPage, so scroll paging carries on
        // after the player's last page.
        LogUtils.e(TAG, "callnackcallbackFromVideoPlay");
        int myGalleryIndex = data.getIntExtra("currentItem", 0);
        int localPage = data.getIntExtra("localPage", 0);
        String sign = data.getStringExtra("sign");
        String storyId = data.getStringExtra("storyId");
        boolean isChange = data.getBooleanExtra("isChange", false);
        LogUtils.e("callback", myGalleryIndex + "--->" + localPage + "--->" + storyId + "--->" + sign);
        if (sign.equals("videoPlay")) {
            // mList now refers to the list object held by MyApplication, and the adapter is
            // notified only when isChange is true.
            mList = ((MyApplication) getActivity().getApplication()).getPrivateList();
            if (isChange) {
                mFriensStoryAdapter.notifyDataSetChanged();
            }
            if (!storyId.equals("0")) {
                //根据storyId找到位置
                if (myGalleryIndex != 0) {
                    // The start index is clamped to the last row. Example: currentItem 20 with 15
                    // rows starts the search at 14; if the id is not found from there, the clamped
                    // index is the one selected.
                    if (myGalleryIndex > mList.size() - 1) {
                        myGalleryIndex = mList.size() - 1;
                    }
                }
                for (int i = myGalleryIndex; i < mList.size(); i++) {
                    if (mList.get(i).getStoryId().equals(storyId)) {
                        myGalleryIndex = i;
                        break;
                    }
                }
                // The delay lets the list lay out any changed data before the header-adjusted
                // position is selected.
                final int pos = myGalleryIndex + mMineList.getHeaderViewsCount();
                mMineList.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mMineList.setSelection(pos);
                    }
                }, 200);
            }
            if (localPage != 0) {
                currentPage = localPage;
                mNowPage = localPage;
            }
        }
    }

    //获取通知显示
    public void getNotification() {
        // Asks loadNotification for the signed-in user's notifications, using -1 when no id is
        // stored. A total above 0 shows the count with the new_message text and a sender avatar;
        // otherwise the header is hidden. getData calls this after each array response.
        LogUtils.e(TAG, "getNotification");
        int userId = mLogin.getInt("userId", -1);
        //请求通知
        RetrofitUtils.loadNotification(userId, 1, 1, 1, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String s = response.body().string();
                        LogUtils.d(TAG, "个人主页的通知：" + s);
                        NoticeAnalysis objectFromData = NoticeAnalysis.objectFromData(s);
                        mTotal = Integer.parseInt(objectFromData.getTotal());
                        if (mTotal > 0 && getActivity() != null) {
                            List<NoticeAnalysis.NotificationsBean> notifications = objectFromData.getNotifications();
                            mNumNoti.setText(mTotal + (getActivity()).getResources().getString(R.string.new_message));
                            // Only the first notification in the response is read, and only for
                            // its avatar.
                            String avatarUrl = notifications.get(0).getSenderAvatarUrl();
                            ImageLoader.getInstance().displayImage(avatarUrl, mIconNoti, mOptions);
                            mLinearNoti.setVisibility(View.VISIBLE);
                        } else {
                            mLinearNoti.setVisibility(View.GONE);
                        }
                    }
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
     * Handles four request codes independently: the video player, the tweet composer (1000), the
     * local video picker, and 122 for a details screen that returns a storyId with either a
     * refresh flag or new like data.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.e(TAG, "onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.e("tag", requestCode + "-->" + resultCode);
        if (resultCode == Activity.RESULT_OK && requestCode == RequestVideoPlayCode) {
            callbackFromVideoPlay(data);
        }
        //回调分享
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            // The tweet composer is started from this fragment in sharePermission, so its result
            // arrives here, and the share is then recorded with type 12.
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
            saveshare_1(mShareStoryId, "0", mLogin.getInt("userId", 0) + "", 12);
        }
        //回调打开本地视频播放器
        if (resultCode == Activity.RESULT_OK && requestCode == chose_video) {
            if (data != null) {
                String stringExtra = data.getStringExtra("filePath");
                Uri uri = Uri.parse("file://" + stringExtra);
                Log.i(TAG, "Uri = " + uri.toString());
                String path = FileUtils.getPath(getActivity(), uri);
                EditActivity.startActivity(getActivity().getApplicationContext(), path);
            }
        }
        //视频详情界面回到当前页
        if (requestCode == 122 && resultCode == Activity.RESULT_OK) {
            String storyId = data.getStringExtra("storyId");
            boolean refresh = data.getBooleanExtra("refresh", false);
            //视频信息是否被改变
            if (refresh) {
                //重新获取storyId对应视频的信息
                if (storyId != null && !storyId.equals("")) {
                    story_details(Integer.parseInt(storyId));
                }
            } else {
                //单纯的点赞取消点赞，直接更新列表的一些信息
                int isLike = data.getIntExtra("isLike", 0);
                // isLike defaults to 0, and a missing likeCount extra stores "0". Only the first
                // story with that id is updated, and only its row is redrawn.
                String likeNumber = data.getStringExtra("likeCount");
                if (storyId != null && !storyId.equals("")) {
                    for (int i = 0; i < mList.size(); i++) {
                        DataAnalysis analysis = mList.get(i);
                        if (analysis.getStoryId().equals(storyId)) {
                            analysis.setIsLiked(String.valueOf(isLike));
                            if (likeNumber != null)
                                analysis.setLikeCount(likeNumber);
                            else
                                analysis.setLikeCount("0");
                            mList.set(i, analysis);
                            updateView(i);
                            break;
                        }
                    }
                }
            }
        }
    }

    public void refreshItem() {
        LogUtils.e(TAG, "refreshItem");
    }

    /**
     * Routes taps by view id: create-menu entries, row buttons (comment, like, share, avatar and
     * name), the publish button, the notice header and the share-panel platforms.
     */
    @Override
    public void onClick(View v) {
        LogUtils.e(TAG, "onClick");
        switch (v.getId()) {
            case R.id.pop_cancel:
                if (mPopCreate != null && mPopCreate.isShowing()) {
                    mPopCreate.dismiss();
                }
                break;
            case R.id.pop_record_video:
                if (getActivity() != null) {
                    ((MyApplication) getActivity().getApplication()).setStoryPrivate(true);
                    Intent intent = new Intent(getActivity(), UnityPlayerActivity.class);
                    intent.putExtra("videoCode", 0);
                    getActivity().startActivity(intent);
                }
                break;
            // The picker is started through the activity with chose_video, and its result is
            // handled in onActivityResult.
            case R.id.pop_local_video:
                if (getActivity() != null) {
                    ((MyApplication) getActivity().getApplication()).setStoryPrivate(true);
                    Intent intent2 = new Intent(getActivity(), MediaImportActivity.class);
                    getActivity().startActivityForResult(intent2, chose_video);
                }
                break;
            // Starts UnityPlayerActivity with videoCode 2; onCreateView hides this entry.
            case R.id.pop_live_video:
                if (getActivity() != null) {
                    ((MyApplication) getActivity().getApplication()).setStoryPrivate(true);
                    Intent intent = new Intent(getActivity(), UnityPlayerActivity.class);
                    intent.putExtra("videoCode", 2);
                    getActivity().startActivity(intent);
                }
                break;
            // Opens the comment bar. The edit box is made focusable before requestFocus, because a
            // view that cannot take focus ignores the request. comment() then records the target
            // story and scrolls to it.
            case R.id.comment_Linear:
                int position2 = (int) v.getTag();
                mCommentLinear.setVisibility(View.VISIBLE);
                mEditComment.setFocusable(true);
                mEditComment.setFocusableInTouchMode(true);
                mEditComment.requestFocus();
                mEditComment.findFocus();
                comment(position2);
                break;
            // The like view stays disabled until zang's callback enables it again, so repeated
            // taps cannot send overlapping like requests.
            case R.id.like_Linear:
                int position = (int) v.getTag();
                DataAnalysis dataAnalysis = mList.get(position);
                int story = Integer.parseInt(dataAnalysis.getStoryId());
                v.setClickable(false);
                LogUtils.e(TAG, position + "-->" + story);
                zang(story, position, v);
                break;
            // Shows the share panel and records the story; the platform button tapped next does
            // the sharing.
            case R.id.share_Linear:
                int position1 = (int) v.getTag();
                mShareContent.setVisibility(View.VISIBLE);
                share(position1);
                break;
            case R.id.btn_pv_publish:
                String comments = mEditComment.getText().toString();
                // Text that is empty or only whitespace is refused with a toast.
                if (TextUtils.isEmpty(comments.trim())) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.input_comment_first), Toast.LENGTH_SHORT).show();
                } else {
                    mCommentLinear.setVisibility(View.GONE);
                    DataAnalysis geted = mList.get(commentPosition);// 点击评论的时候记录下位置
                    int yourmediaid = Integer.parseInt(geted.getStoryId());
                    String userId = geted.getUser().getUserId();
                    // commentclick reads the text from the edit box itself and posts to
                    // commentStoryId, so that field must already hold the target set by comment()
                    // or onItemClick.
                    commentclick(yourmediaid);
                    //发表评论后关闭输入框
                    InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        // toggleSoftInput with HIDE_NOT_ALWAYS is used here to close the keyboard
                        // that was opened for the comment.
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                break;
            // Opens NotificationActivity with the user id and the unread total, then clears the
            // count and hides the header without fetching again.
            case R.id.linear_notice:
                if (getActivity() != null) {
                    Intent intent3 = new Intent(getActivity(), NotificationActivity.class);
                    intent3.putExtra("userId", mLogin.getInt("userId", 0));
                    intent3.putExtra("size", mTotal);
                    getActivity().startActivity(intent3);
                    mTotal = 0;
                    mLinearNoti.setVisibility(View.GONE);
                }
                break;
            // Avatar and name both open otherPersonActivity with a UserStory. For the signed-in
            // user's own story it is built from the stored id, avatar and nickName; otherwise it
            // comes from the story's user.
            case R.id.moment_icon:
            case R.id.moment_name:
                //icon的onclick还有name的onclick
                int tag = (int) v.getTag();
                DataAnalysis dataAnalysis1 = mList.get(tag);
                DataAnalysis.UserBean user = dataAnalysis1.getUser();
                //判断是不是自己的
                if (Integer.parseInt(user.getUserId()) == mLogin.getInt("userId", -1)) {
                    Intent intent = new Intent(getActivity(), otherPersonActivity.class);
                    UserStory yourstoryId = new UserStory();
                    yourstoryId.setUserId(String.valueOf(mLogin.getInt("userId", 0)));
                    yourstoryId.setAvatarUrl(mLogin.getString("avatar", ""));
                    yourstoryId.setUsername(mLogin.getString("nickName", ""));
                    intent.putExtra("yourStories", yourstoryId);
                    intent.putExtra("isShowStory", true);
                    getActivity().startActivity(intent);
                } else {
                    //不是自己的进入他的个人中心
                    Intent intent = new Intent(getActivity(), otherPersonActivity.class);
                    UserStory yourstoryId = new UserStory();
                    yourstoryId.setUserId(user.getUserId());
                    yourstoryId.setAvatarUrl(user.getAvatarUrl());
                    yourstoryId.setUsername(user.getNickname());
                    intent.putExtra("yourStories", yourstoryId);
                    intent.putExtra("isShowStory", true);
                    getActivity().startActivity(intent);
                }
                break;
            // QQ and Qzone both require the QQ app, and WeChat and WeChat circle both require the
            // WeChat app; a missing app gets the no_share_app toast.
            case R.id.share_qq:
                boolean installQQ = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.QQ);
                if (installQQ) {
                    share(SHARE_MEDIA.QQ);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_share_app), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share_qzone:
                boolean installQzone = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.QQ);
                if (installQzone) {
                    share(SHARE_MEDIA.QZONE);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_share_app), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.share_wechat:
                boolean installWeixin = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN);
                if (installWeixin) {
                    share(SHARE_MEDIA.WEIXIN);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_share_app), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.share_wxcircle:
                boolean installWeixins = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN);
                if (installWeixins) {
                    share(SHARE_MEDIA.WEIXIN_CIRCLE);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_share_app), Toast.LENGTH_SHORT).show();
                }
                break;
            // Sina, Twitter and Facebook go straight to sharing; the Twitter and Facebook entries
            // were hidden at creation if their apps were missing.
            case R.id.share_sina:
                share(SHARE_MEDIA.SINA);
                break;
            case R.id.share_twitter:
                share(SHARE_MEDIA.TWITTER);
                break;
            case R.id.share_facebook:
                share(SHARE_MEDIA.FACEBOOK);
                break;
            // Uses the system chooser, sending the story link as plain text with
            // FLAG_ACTIVITY_NEW_TASK set on the sent intent. The id is parsed as an int, so
            // mShareStoryId must be numeric.
            case R.id.share_more:
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, String.format(Dataschme.SHARE_story_URL, Integer.parseInt(mShareStoryId)));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_to)));
                break;
            default:
                break;
        }
    }

    /**
     * Only records which story is shared; nothing is sent until a platform is tapped.
     */
    private void share(int position) {
        LogUtils.e(TAG, "share");
        final DataAnalysis dataAnalysis = mList.get(position);
        mShareStoryId = (dataAnalysis.getStoryId());
    }

    //确认分享
    public void sharePermission(SHARE_MEDIA platform) {
        // Builds the share content and sends it according to the platform. The thumbnail is the
        // stored avatar URL, or the default image when none is stored, and the link is
        // SHARE_story_URL filled in with the story id. Twitter goes through the tweet composer
        // with request code 1000, Facebook asks for authorisation first and shares only once it
        // completes, and all other platforms share directly.
        LogUtils.e(TAG, "sharePermission");
        if (!mShareStoryId.equals("0")) {
            UMImage image = null;
            String avatar = mLogin.getString("avatar", "");
            if (avatar.equals("")) {
                image = new UMImage(getActivity(), R.mipmap.defaultimg);
            } else {
                image = new UMImage(getActivity(), avatar);
            }
            // Locale.US keeps the id's digits ASCII whatever the device locale is.
            final UMWeb mWeb = new UMWeb(String.format(Locale.US, Dataschme.SHARE_story_URL, Integer.parseInt(mShareStoryId)));
            mWeb.setTitle(getResources().getString(R.string.look_through_story));
            mWeb.setThumb(image);
            mWeb.setDescription(getResources().getString(R.string.share_description_video));
            if (platform == SHARE_MEDIA.TWITTER) {
                TweetComposer.Builder builder = new TweetComposer.Builder(getActivity())
                        .text(getResources().getString(R.string.share_text) + mWeb.toUrl());
                Intent intent4TWt = builder.createIntent();
                startActivityForResult(intent4TWt, 1000);
            } else if (platform == SHARE_MEDIA.FACEBOOK) {
                UMShareAPI.get(getContext()).getPlatformInfo(getActivity(), platform, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        LogUtils.e("tag", "来了");
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
                        // The Facebook share starts only here, after the platform info request
                        // completes; an error or a cancel only shows a toast.
                        Toast.makeText(getActivity(), getResources().getString(R.string.auth_succeed), Toast.LENGTH_LONG).show();
                        LogUtils.e("tag", "成功了");
                        sharePLATFORM(platform, mWeb);
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                        LogUtils.e("tag", "失败" + t.getMessage());
                        Toast.makeText(getActivity(), getResources().getString(R.string.auth_failure), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.auth_cancel), Toast.LENGTH_LONG).show();
                        LogUtils.e("tag", "取消了");
                    }
                });
            } else {
                sharePLATFORM(platform, mWeb);
            }
        }
    }

    /**
     * Sends through ShareAction. Twitter gets the link appended to share_text, while other
     * platforms get the web page as media together with share_text. A successful result shows a
     * toast, maps the platform to shareType and records the share with saveshare_1.
     */
    public void sharePLATFORM(SHARE_MEDIA platform, UMWeb mWeb) {
        ShareAction shareAction = new ShareAction(getActivity()).setPlatform(platform);
        if (platform != SHARE_MEDIA.TWITTER) {
            shareAction.withMedia(mWeb).withText(getResources().getString(R.string.share_text));
        } else {
            shareAction.withText(getResources().getString(R.string.share_text) + mWeb.toUrl());
        }
        shareAction.setCallback(new UMShareListener() {
            //分享开始的回调
            @Override
            public void onStart(SHARE_MEDIA platform) {
                LogUtils.e(TAG, "start");
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                LogUtils.e(TAG, "result");
                // Facebook and Twitter are not listed, so their results report whatever shareType
                // was last set, which is 0 before any listed platform has shared.
                switch (platform) {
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
                saveshare_1(mShareStoryId, "0", mLogin.getInt("userId", 0) + "", shareType);
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                LogUtils.e(TAG, t.toString());
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                LogUtils.e(TAG, "cancel");
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
            }
        }).share();
    }

    /**
     * Reports a finished share as multipart fields: storyId, commentId, userId, app and type. On
     * an HTTP success it reloads mShareStoryId through story_details so the row shows fresh
     * counts; the response body is only logged.
     */
    public void saveshare_1(final String storyId, final String commentId, final String userId, int shareType) {
        LogUtils.e(TAG, "saveshare_1");
        LogUtils.e(TAG, storyId + "   " + commentId + "   " + userId + " " + shareType);
        Map<String, RequestBody> map = new ArrayMap<>();
        map.put("storyId", RequestBody.create(null, storyId));
        map.put("commentId", RequestBody.create(null, commentId));
        map.put("userId", RequestBody.create(null, userId));
        map.put("app", RequestBody.create(null, "Coveer"));
        map.put("type", RequestBody.create(null, String.valueOf(shareType)));
        RetrofitUtils.savaShare(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String string = response.body().string();
                        LogUtils.e("tag", "saveshare" + string);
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

    public void share(SHARE_MEDIA share_media) {
        LogUtils.e(TAG, "share");
        sharePermission(share_media);
    }

    // 获取数据
    public void getData(final int page, final int state, final boolean clearStatus) {
        // Loads one page of stories. state 0 inserts the page at the top of mList, as at start-up
        // and on pull-to-refresh; any other state appends it, as in scroll paging. clearStatus
        // empties mList before the insert. Each array response also refreshes notifications,
        // checks for the last page and removes duplicates. It also drops type 26 stories while
        // MyApplication reports the review flag as false.
        LogUtils.e(TAG, "getData");
        int anInt = mLogin.getInt("userId", 0);
        String userId, device_token;
        // A signed-out user (stored id 0) is sent as user "0" with the device token; a signed-in
        // user sends the id and no token.
        if (anInt == 0) {
            device_token = MyApplication.getDevice_token();// 设备号
            userId = "0";
        } else {
            userId = anInt + "";
            device_token = null;
        }
        LogUtils.e(TAG, userId + device_token);
        // A fresh random value is signed together with the user id string by SecrtUtils, and both
        // are sent with the request.
        String random = SecrtUtils.random();
        String storyId = mLogin.getInt("userId", 0) + "";
        String secerat = SecrtUtils.secerat(storyId, random);
        LogUtils.e("tag", random + "===" + mLogin.getInt("userId", 0));
        RetrofitUtils.getStories(0, 7, 100, page, pageSize, "coveer", userId, device_token, secerat, random, "", new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody body = null;
                    try {
                        body = response.body();
                        if (body != null) {
                            String string = body.string();
                            if (string != null && !string.equals("")) {
                                // Only a JSON array body is read as stories. Any other non-empty
                                // body leaves mList unchanged, though the refresh header and
                                // spinner are still stopped below.
                                if (string.startsWith("[")) {
                                    List<DataAnalysis> list = DataAnalysis.arrayDataAnalysisFromData(string);
                                    if (state == 0) {
                                        if (page == 1) {
                                            // The cache is rewritten only for a page-1 top insert
                                            // while mList holds fewer than 20 stories. The old
                                            // menu-3 rows and the comments marked "0" are deleted,
                                            // then the first min(10, size) stories are written
                                            // along with their comments. Example: a 15-story page
                                            // stores 10.
                                            if (mList != null && mList.size() < 20) {
                                                DataSupport.deleteAll(DataSave.class, "menuId=?", "3");//每次下拉刷新完成后删除之前的保存
                                                if (DataSupport.where("mark=?", "0").count(Commentstable.class) > 0) {
                                                    DataSupport.deleteAll(Commentstable.class, "mark=?", "0");
                                                }
                                                if (null != list) {
                                                    for (int i = 0; i < ((list.size() > 10) ? 10 : list.size()); i++) {
                                                        DataDeal.writeit(list.get(i), 3);
                                                        List<DataAnalysis.CommentsBean> comments = list.get(i).getComments();
                                                        if (null != comments) {
                                                            for (int k = 0; k < comments.size(); k++) {
                                                                DataAnalysis.CommentsBean b = comments.get(k);
                                                                Commentstable commentstable = new Commentstable();
                                                                // A non-numeric comment or user id is logged and
                                                                // left at the field default; the rest of the comment
                                                                // is still saved.
                                                                try {
                                                                    commentstable.setCommentId(Integer.parseInt(b.getCommentId()));
                                                                    commentstable.setUserId(Integer.parseInt(b.getUserId()));
                                                                } catch (NumberFormatException e) {
                                                                    LogUtils.e("tag", "numberFormatforum");
                                                                }
                                                                commentstable.setStoryId(b.getStoryId());
                                                                commentstable.setBody(b.getBody());
                                                                commentstable.setNickname(b.getNickname());
                                                                commentstable.setUserTitles(b.getUserTitles());
                                                                commentstable.setMark("0");//用来删除的mark
                                                                commentstable.setAncestorId(b.getAncestorId());
                                                                commentstable.save();
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Notifications are refreshed after every array response,
                                    // whatever the page or state.
                                    getNotification();
                                    DataSupport.findAll(DataSave.class);
                                    LogUtils.e(TAG, list.size() + "cccc");
                                    // A non-empty first page tells the host FriendChatActivity to
                                    // reset its new-story count to 0.
                                    if (list != null && list.size() > 0) {
                                        if (page == 1) {
                                            if (getActivity() != null) {
                                                ((FriendChatActivity) getActivity()).setNewStoryNum(0);
                                            }
                                        }
                                    }
                                    // Any page whose length differs from pageSize ends paging, and
                                    // this applies to refreshes as well. Example: asking for 15
                                    // and getting 9 sets mNowPage to -1 and shows the footer text
                                    // instead of the spinner.
                                    if (list.size() != pageSize) {
                                        mNowPage = -1;
                                        mFootText.setVisibility(View.VISIBLE);
                                        mLoadrotate.setVisibility(View.GONE);
                                        mFootView.setVisibility(View.VISIBLE);
                                    }
                                    // Clearing happens after the cache and last-page checks but
                                    // before duplicates are removed, so a clearing load compares
                                    // the new page against an empty list.
                                    if (clearStatus) {
                                        mList.clear();
                                        mFriensStoryAdapter.notifyDataSetChanged();
                                    }
                                    // Removes duplicates by story id. A top insert removes the old
                                    // copy from mList so the fresh one appears at the top. An
                                    // append removes the new copy instead and steps i back, so the
                                    // entry that moves into its place is still checked. Example:
                                    // when page 2 repeats a story already shown because newer
                                    // stories pushed it down, that story stays where it was.
                                    for (int i = 0; i < list.size(); i++) {
                                        for (int j = 0; j < mList.size(); j++) {
                                            if (Integer.parseInt(list.get(i).getStoryId()) == Integer.parseInt(mList.get(j).getStoryId())) {
                                                if (state == 0) {
                                                    mList.remove(mList.get(j));//因为添加的时候添到了头部位置
                                                } else {
                                                    list.remove(list.get(i));
                                                    //因为有一种情况，刚开始为两页，你刷下一页的时候，会有从服务器获取了三页的数据
                                                    //所以这里要把已有的数据从添加列表的集合中剔除，然后再添加到原集合的尾部
                                                    i--;
                                                }
                                                break;
                                            }
                                        }
                                    }
                                    LogUtils.e("tag", "状态" + MyApplication.isHasRevieed());
                                    // While MyApplication reports the review flag as false, type
                                    // 26 stories are removed from the page; j steps back after
                                    // each removal so neighbouring entries are still checked.
                                    if (!MyApplication.isHasRevieed()) {
                                        for (int j = 0; j < list.size(); j++) {
                                            if (Integer.parseInt(list.get(j).getType()) == 26) {
                                                list.remove(list.get(j));
                                                j--;
                                            }
                                        }
                                    }
                                    if (list.size() > 0) {
                                        if (state == 0) {
                                            // A top insert places the page at index 0. An append
                                            // adds it at the end and records page as mNowPage,
                                            // unless the last page has already been reached.
                                            mList.addAll(0, list);
                                        } else {
                                            if (mNowPage != -1) {
                                                mNowPage = page;
                                            }
                                            mList.addAll(list);
                                        }
                                        mFriensStoryAdapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    }
                }
                // Runs for successful and unsuccessful HTTP responses alike, stopping the pull
                // header and the footer spinner.
                mPtrFrameLayout.refreshComplete();
                mLoadrotate.clearAnimation();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failed append or clearing load gives back the page that onScroll reserved; a
                // failed pull-to-refresh (state 0, no clearing) leaves currentPage alone. Example:
                // a failed start-up load drops currentPage from 1 to 0, which later lets onScroll
                // retry page 1.
                if (state != 0 || clearStatus) {
                    currentPage--;
                }
                mPtrFrameLayout.refreshComplete();
                mLoadrotate.clearAnimation();
                LogUtils.e(TAG, t.toString());
                if (getActivity() != null)
                    Toast.makeText(getActivity(), R.string.tip_noNet, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Closes the create menu and the keyboard once the fragment stops.
     */
    @Override
    public void onStop() {
        super.onStop();
        LogUtils.e(TAG, "onStop");
        if (mPopCreate != null && mPopCreate.isShowing()) {
            mPopCreate.dismiss();
        }
        hideSystemKeyboard(getActivity(), mEditComment);
    }

    //隐藏Android系统键盘
    public static void hideSystemKeyboard(Context context, View view) {
        LogUtils.e(TAG, "hideSystemKeyboard");
        // Hides the soft keyboard for the window that the given view is attached to.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    //展示系统键盘
    public static void showSystemKeyboard(Context context, View view) {
        LogUtils.e(TAG, "showSystemKeyboard");
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // showSoftInput serves the focused view, which is why callers request focus on the edit
        // box first.
        imm.showSoftInput(view, 0);
    }

    // 点赞的被点击
    public void zang(final int StoryId, final int i, final View view) {
        // Sends a like request with IsLike 1 and lets the server's status decide the result.
        // "newLike" adds one to the model's likeCount and to the row's count text and shows the
        // filled icon. "like removed" subtracts one, shows the white icon and a toast. An
        // unsuccessful "Liked already" shows a toast. The view passed in is the row's like
        // container, which is enabled again whether the request succeeds, fails or cannot be
        // built.
        LogUtils.e(TAG, "zang");
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("StoryId", StoryId);
            jsonObject.put("IsLike", 1);
            jsonObject.put("App", " Coveer");
            String Likejsontext = jsonObject.toString();
            RequestBody jsonBody = RequestBody.create(null, Likejsontext.getBytes("UTF-8"));
            RetrofitUtils.like(mLogin.getInt("userId", 0), mLogin.getInt("userId", 0), "coveer", jsonBody, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    view.setClickable(true);
                    if (response.isSuccessful()) {
                        try {
                            String string = response.body().string();
                            LogUtils.e("taglike", string);
                            JSONObject jsonObject1 = new JSONObject(string);
                            String success = jsonObject1.optString("success");
                            boolean success1 = Boolean.parseBoolean(success);
                            String status = jsonObject1.optString("status");
                            if (success1) {
                                DataAnalysis geted = mList.get(i);
                                // The model count and the row text are changed separately, without
                                // notifyDataSetChanged. Example: likeCount "4" with text "4"
                                // becomes "5" for a new like; an empty text becomes "1".
                                int likecount = Integer.parseInt(geted.getLikeCount());
                                if (status.equals("newLike")) {
                                    likecount += 1;
                                    geted.setLikeCount(likecount + "");
                                    geted.setIsLiked("1");
                                    TextView view1 = (TextView) view.findViewById(R.id.like_white_text);
                                    ((ImageView) view.findViewById(R.id.like_button)).setImageResource(R.mipmap.like_redfill_union);
                                    if ((view1.getText().toString() != null) && !(view1.getText().toString().equals(""))) {
                                        int i1 = Integer.parseInt(view1.getText().toString());
                                        i1 += 1;
                                        view1.setText(String.valueOf(i1));
                                    } else {
                                        view1.setText("1");
                                    }
                                } else if (status.equals("like removed")) {
                                    likecount -= 1;
                                    geted.setLikeCount(likecount + "");
                                    geted.setIsLiked("0");
                                    Toast.makeText(getActivity(), getResources().getString(R.string.cancel_approve), Toast.LENGTH_SHORT).show();
                                    TextView view1 = (TextView) view.findViewById(R.id.like_white_text);
                                    ((ImageView) view.findViewById(R.id.like_button)).setImageResource(R.mipmap.like_white);
                                    if ((view1.getText().toString() != null) && !(view1.getText().toString().equals(""))) {
                                        int i1 = Integer.parseInt(view1.getText().toString());
                                        i1 -= 1;
                                        view1.setText(String.valueOf(i1));
                                    }
                                }
                            } else {//已经点过赞
                                if (status.equals("Liked already")) {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.already_approve), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    view.setClickable(true);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            view.setClickable(true);
        } catch (JSONException e) {
            view.setClickable(true);
            e.printStackTrace();
        }
    }

    /**
     * 讨论的点击
     */
    private void comment(int position1) {
        // Prepares a top-level comment on a story. The reply fields go back to 0 and the story id
        // is recorded. The row is scrolled into the list, and its height and the list's screen
        // offset are stored for the keyboard listener. Then the keyboard opens.
        LogUtils.e(TAG, "comment");
        commentPosition = position1;
        commentAntinickname = "";
        commentParentId = 0;
        commentAncestorId = 0;
        DataAnalysis story = mList.get(position1);
        commentStoryId = Integer.parseInt(story.getStoryId());
        mEditComment.requestFocus();
        mEditComment.setHint(getResources().getString(R.string.edit_hint));
        int firstVisiblePosition = mMineList.getFirstVisiblePosition();
        if (firstVisiblePosition < position1 + 1) {//此时该视图处于不可见位置
            //先滚动到该视图的位置，再继续
            mMineList.setSelection(position1 + mMineList.getHeaderViewsCount());
            firstVisiblePosition = mMineList.getFirstVisiblePosition();
        }
        LogUtils.e(TAG, firstVisiblePosition + "--->" + commentPosition);
        // The child index is the mList index minus the first visible position plus the header
        // count. Example: index 5, first visible position 3 and one header give child 3. A row
        // above the top gives a negative index and is not measured.
        if ((commentPosition - firstVisiblePosition + mMineList.getHeaderViewsCount()) >= 0) {
            View childAt = mMineList.getChildAt(commentPosition - firstVisiblePosition + mMineList.getHeaderViewsCount());
            mMeasuredHeight = childAt.getMeasuredHeight();
            int top = childAt.getTop();
            int bottom = childAt.getBottom();
            int[] loc = new int[2];
            childAt.getLocationOnScreen(loc);
            int x = loc[0];
            int y = loc[1];
            LogUtils.e(TAG, "top和bottom-->" + top + "-->" + bottom + "--->" + mMeasuredHeight + "--->" + x + "-->" + y);
            // Screen y minus the top inside the list gives the list's own top on the screen, which
            // the keyboard listener subtracts.
            mBarHeight = y - top;
        }
        showSystemKeyboard(getActivity(), mEditComment);
    }


    /**
     * 发表评论
     */
    public void commentclick(final int yourStory) {
        // Posts the edit box text as a comment on commentStoryId, together with the stored parent
        // and ancestor ids. Top-level comments send the text as it is. Replies get "@name:" in
        // front, unless the name is empty or equals the user's own id. Example: replying to
        // nickname N with "hi" sends "@N:hi".
        LogUtils.e(TAG, "commentclick");
        String media = mEditComment.getText().toString();
        Map<String, RequestBody> map = new ArrayMap<>();
        map.put("MediaType", RequestBody.create(null, "1"));
        map.put("UserId", RequestBody.create(null, mLogin.getInt("userId", 0) + ""));
        map.put("ParentId", RequestBody.create(null, String.valueOf(commentParentId)));
        map.put("AncestorId", RequestBody.create(null, String.valueOf(commentAncestorId)));
        map.put("App", RequestBody.create(null, "coveer"));
        map.put("Privacy", RequestBody.create(null, "1"));
        if (commentAncestorId == 0) {
            LogUtils.e(TAG, media);
            map.put("Body", RequestBody.create(null, media + ""));
        } else {
            if (commentAntinickname.length() > 0) {
                LogUtils.e(TAG, commentAntinickname + media);
                LogUtils.e(TAG, commentAntinickname + "--->" + mLogin.getInt("userId", 0));
                if (commentAntinickname.equals(mLogin.getInt("userId", 0) + "")) {
                    map.put("Body", RequestBody.create(null, media + ""));
                } else {
                    map.put("Body", RequestBody.create(null, "@" + commentAntinickname + ":" + media));
                }
            } else {
                map.put("Body", RequestBody.create(null, media + ""));
            }
        }
        RetrofitUtils.commet(commentStoryId, map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String string = response.body().string();
                        LogUtils.d(TAG, "评论请求成功" + string);
                        // The story's comment count is raised as soon as an HTTP success arrives,
                        // before the success field is read. A success then clears the text, hides
                        // the bar and reloads the story from the returned StoryId so the new
                        // comment appears.
                        DataAnalysis geted = mList.get(commentPosition);
                        String commentcount = geted.getCommentCount();
                        int count = Integer.parseInt(commentcount);
                        count++;
                        geted.setCommentCount(String.valueOf(count));
                        int stor_id1 = Integer.parseInt(geted.getStoryId());
                        JSONObject jsonObject = new JSONObject(string);
                        String success = jsonObject.optString("success");
                        if (success.equals("true")) {
                            JSONObject jsonObject1 = jsonObject.optJSONObject("comment");
                            String storyId = jsonObject1.optString("StoryId");
                            String body = jsonObject1.optString("Body");
                            String CommentId = jsonObject1.optString("CommentId");
                            mEditComment.setText("");
                            mCommentLinear.setVisibility(View.GONE);
                            story_details(Integer.parseInt(storyId));
                        }
                        // The reply target is reset once a response body has been read and parsed,
                        // so the next comment is top-level unless onItemClick sets a target again.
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


    private void updateView(int story) {
        // Redraws one row without notifying the whole adapter. The mList index becomes a child
        // index by subtracting the first visible position and adding the header count. Example:
        // index 4, first visible position 3 and one header give child 2.
        LogUtils.e(TAG, "updateView");
        int firstVisiblePosition = mMineList.getFirstVisiblePosition();
        View view = null;
        LogUtils.e(TAG, "请求成功" + story + "-->" + firstVisiblePosition);
        if ((story - firstVisiblePosition + mMineList.getHeaderViewsCount()) >= 0) {
            view = mMineList.getChildAt(story - firstVisiblePosition + mMineList.getHeaderViewsCount());
            mFriensStoryAdapter.updateView(view, story);
        }
    }

    public void smoothTop() {
    }

    //获取最新的story
    public void story_details(final int storyId) {
        // Reloads one story from the server, swaps it into mList by id and redraws its row;
        // nothing changes when the id is no longer in the list. Used after comments, comment
        // removal, shares and details-screen results.
        LogUtils.e(TAG, "story_details");
        RetrofitUtils.getAStory(mLogin.getInt("userId", 0), storyId, 25, "Coveer", new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String string = response.body().string();
                        LogUtils.e(TAG, "storyDetailsanc" + string);
                        DataAnalysis analysis = DataAnalysis.objectFromData(string);
                        int i1 = 0;
                        for (i1 = 0; i1 < mList.size(); i1++) {
                            if (mList.get(i1).getStoryId().equals("" + storyId)) {
                                break;
                            }
                        }
                        LogUtils.e(TAG, i1 + "-->" + analysis.getIsLiked() + " " + analysis.getLikeCount());
                        if (i1 < mList.size()) {
                            mList.set(i1, analysis);
                            updateView(i1);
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
     * 屏幕触摸点的记录
     * 隐藏编辑栏
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // On release, hides the share panel unless both the press and the release fell inside its
        // bounds. It also hides the comment bar and the keyboard after a vertical drag of at least
        // a fifth of the screen, or when the commented row is two or more positions from the list
        // top. Example: on a 2000 px screen, a 400 px drag closes the bar. Returns false so the
        // touched view still handles the event.
        LogUtils.e(TAG, "onTouch");
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downx = event.getX();
                downy = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                upx = event.getX();
                upy = event.getY();
                if (mShareContent.getVisibility() != View.GONE) {
                    int left = mShareContent.getLeft();
                    int right = mShareContent.getRight();
                    int top = mShareContent.getTop();
                    int bottom = mShareContent.getBottom();
                    if (downx >= left && downx <= right) {
                        if (downy >= top && downy <= bottom) {
                            if (downy <= bottom && upx >= left && upx <= right) {
                                if (upy >= top && upy <= bottom) {
                                } else {
                                    mShareContent.setVisibility(View.GONE);
                                }
                            } else {
                                mShareContent.setVisibility(View.GONE);
                            }
                        } else {
                            mShareContent.setVisibility(View.GONE);
                        }
                    } else {
                        mShareContent.setVisibility(View.GONE);
                    }
                }
                if (mCommentLinear.getVisibility() == View.VISIBLE) {
                    double heightDPI = Math.abs(upy - downy);
                    double various = getScreenHeight();
                    if (heightDPI >= various * 0.2 || Math.abs(commentPosition - mMineList.getFirstVisiblePosition()) >= 2) {
                        hideSystemKeyboard(getActivity(), mCommentLinear);
                        mCommentLinear.setVisibility(View.GONE);
                    }
                }
                break;
        }
        return false;
    }

    /**
     * 获取屏幕的高度
     */
    public int getScreenHeight() {
        // Height of the whole display in pixels, taken from the system resources rather than from
        // this window.
        LogUtils.e(TAG, "getScreenHeight");
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * 评论的长按监听
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long press on a comment inside a row: the parent's tag is the story index and position
        // is the comment index. When the comment's author or the story's owner is the signed-in
        // user, a small popup appears above the pressed comment. It is offset by a quarter of the
        // comment's width and by its height plus 73 px. Tapping the popup deletes the comment.
        LogUtils.e(TAG, "onItemLongClick");
        int pos = (int) parent.getTag();
        DataAnalysis geted = mList.get(pos);
        final String storyId = geted.getStoryId();
        String userId1 = geted.getUser().getUserId();
        List<DataAnalysis.CommentsBean> comments = geted.getComments();
        if (null != comments) {
            if (comments.size() > 0) {
                DataAnalysis.CommentsBean commentsBean = comments.get(position);
                String userId = commentsBean.getUserId();
                final String commentId = commentsBean.getCommentId();
                if ((Integer.parseInt(userId) == mLogin.getInt("userId", 0)) || geted.getUser().getUserId().equals(mLogin.getInt("userId", 0) + "") || (Integer.parseInt(userId1) == mLogin.getInt("userId", 0))) {
                    if (getActivity() != null) {
                        mPopupWindow = new PopupWindow(getActivity());
                        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        View inflate2 = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_back, null);
                        mPopupWindow.setContentView(inflate2);
                        mPopupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
                        mPopupWindow.setFocusable(true);
                        mPopupWindow.setOutsideTouchable(true);
                        int heig = view.getHeight();
                        int wid = view.getWidth();
                        mPopupWindow.showAsDropDown(view, wid / 4, -(heig + 73), Gravity.CENTER);
                        inflate2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // pos, storyId and commentId are fixed when the popup is built.
                                removeComment(pos, storyId, commentId);
                                if (mPopupWindow != null) {
                                    mPopupWindow.dismiss();
                                }
                            }
                        });
                    }
                }
            }
        }
        return true;
    }

    public void removeComment(final int position, final String storyId, String commentId) {
        // Deletes a comment by id, sending the current user and the app as fields. On an HTTP
        // success the story is reloaded through story_details, so its comment list no longer shows
        // the comment.
        LogUtils.e(TAG, "removeComment");
        Map<String, RequestBody> map = new ArrayMap<>();
        map.put("currentUser", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        map.put("App", RequestBody.create(null, "Coveer"));
        RetrofitUtils.removeComment(Integer.parseInt(commentId), map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String s = response.body().string();
                        story_details(Integer.parseInt(storyId));
                        LogUtils.d(TAG, s);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.e(TAG, t.toString());
            }
        });
    }

    /**
     * 评论的监听
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A tap on a comment inside a row sets up a reply. The parent is the tapped comment, and
        // the ancestor is the comment's own ancestor, or the comment itself when that ancestor is
        // 0. The hint then shows who is being answered. The row is scrolled and measured as in
        // comment().
        LogUtils.e(TAG, "onItemClick");
        commentPosition = (int) parent.getTag();
        LogUtils.e(TAG, position + "---?" + commentPosition);
        DataAnalysis geted = mList.get(commentPosition);
        List<DataAnalysis.CommentsBean> comments1 = geted.getComments();
        if (null != comments1) {
            if (comments1.size() > 0) {
                DataAnalysis.CommentsBean commentsBean = comments1.get(position);
                String userId = commentsBean.getUserId();
                String commentId = commentsBean.getCommentId();
                String nickname = commentsBean.getNickname();
                commentParentId = Integer.parseInt(commentId);
                commentStoryId = Integer.parseInt(mList.get(commentPosition).getStoryId());
                String ancestorId = commentsBean.getAncestorId();
                LogUtils.e(TAG, "anciD" + ancestorId + "i" + position + "position" + commentPosition + "body" + commentsBean.getBody() + "sncestorId" + commentsBean.getAncestorId() + "commentId" + commentsBean.getCommentId());
                if (null != ancestorId) {
                    // Example: tapping top-level comment 50 with ancestor "0" gives parent 50 and
                    // ancestor 50, and tapping reply 61 under it with ancestor "50" gives parent
                    // 61 and ancestor 50. When ancestorId is null, the previous ancestor value is
                    // kept.
                    commentAncestorId = Integer.parseInt(ancestorId);
                    if (commentAncestorId == 0) {
                        commentAncestorId = Integer.parseInt(commentId);
                    }
                }
                LogUtils.e(TAG, "ancestorId" + commentAncestorId + "--->");
                commentAntinickname = "";
                // Both examples above take this branch and get an "@name" hint; the other hint is
                // used only when parent and ancestor are both 0. A blank nickname falls back to
                // the user id. Replying to oneself stores the user's own id, so commentclick
                // leaves the prefix out.
                if (commentParentId != commentAncestorId || (commentParentId == commentAncestorId && commentAncestorId != 0)) {
                    commentAntinickname = nickname.equals("") ? userId : nickname;
                    LogUtils.e(TAG, userId + "比较" + mLogin.getInt("userId", 0));
                    mEditComment.setHint("@" + commentAntinickname);
                    if (userId.equals(mLogin.getInt("userId", 0) + "")) {
                        commentAntinickname = userId;
                    }
                } else {
                    String str = nickname.equals("") ? userId : nickname;
                    mEditComment.setHint(getResources().getString(R.string.replay_comment) + str + ":");
                }
                mCommentLinear.setVisibility(View.VISIBLE);
                mEditComment.setFocusable(true);
                mEditComment.setFocusableInTouchMode(true);
                mEditComment.requestFocus();
                mEditComment.findFocus();
                showSystemKeyboard(getActivity(), mEditComment);
            }
        }
        int firstVisiblePosition = mMineList.getFirstVisiblePosition();
        // Unlike comment(), this test adds the header count to the row index before comparing.
        if (firstVisiblePosition < commentPosition + mMineList.getHeaderViewsCount()) {//此时该视图处于不可见位置
            //先滚动到该视图的位置，再继续
            mMineList.setSelection(commentPosition + mMineList.getHeaderViewsCount());
            firstVisiblePosition = mMineList.getFirstVisiblePosition();
        }
        if ((commentPosition - firstVisiblePosition + mMineList.getHeaderViewsCount()) >= 0) {
            View childAt = mMineList.getChildAt(commentPosition - firstVisiblePosition + mMineList.getHeaderViewsCount());
            mMeasuredHeight = childAt.getMeasuredHeight();
            int top = childAt.getTop();
            int bottom = childAt.getBottom();
            int[] loc = new int[2];
            childAt.getLocationOnScreen(loc);
            int y = loc[1];
            LogUtils.e(TAG, "top和bottom-->" + top + "-->" + bottom + "--->" + mMeasuredHeight + "-->" + y);
            mBarHeight = y - top;
        }
    }

    /**
     * 是否处于前台，决定是否处理键盘布局变化
     */
    private boolean isInActivity = false;

    /**
     * isInActivity is true between onResume and onPause, and the keyboard layout listener ignores
     * layouts while it is false.
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.e(TAG, "onResume");
        isInActivity = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtils.e(TAG, "onPause");
        isInActivity = false;
    }

    /**
     * Dialog showing a progress line in merge_record_files_layout. updateProgress posts each
     * change to the UI thread through the fragment's activity, so it can be called from a worker
     * thread. The back key opens a confirmation whose two buttons both only clear mConfimDialog.
     */
    private class MergeFilesAlertDialog extends AlertDialog {
        private AlertDialog mConfimDialog;
        private TextView mProgress;

        protected MergeFilesAlertDialog(Context context, int theme) {
            super(context, theme);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setContentView(R.layout.merge_record_files_layout);
            mProgress = (TextView) findViewById(R.id.progress_text);
        }

        public void updateProgress(final int progress, final int index) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    if (mProgress.getVisibility() != View.VISIBLE) {
                        mProgress.setVisibility(View.VISIBLE);
                    }
                    // Example: index 2 and progress 40 show "2:40%".
                    String str = "" + index + ":" + progress + "%";
                    mProgress.setText(String.valueOf(str));
                }
            });
        }

        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {
            if (KeyEvent.KEYCODE_BACK == keyCode) {
                mConfimDialog = new AlertDialog.Builder(getActivity()).
                        setCancelable(true).
                        setTitle(getResources().getString(R.string.stop_import)).
                        setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mConfimDialog = null;
                            }
                        }).
                        setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mConfimDialog = null;
                            }
                        }).show();
            }
            // Returning false reports the key as not handled by this method.
            return false;
        }

    }
}
