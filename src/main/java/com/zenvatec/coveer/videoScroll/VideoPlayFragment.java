package com.zenvatec.coveer.videoScroll;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.HomeActivity;
import com.zenvatec.coveer.LikeUserAdapter;
import com.zenvatec.coveer.MemeberAnalysis;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.collect.AlbumListAnalysis;
import com.zenvatec.coveer.collect.PurchaseAdapter;
import com.zenvatec.coveer.collect.SetCreateActivity;
import com.zenvatec.coveer.depcomment.ComentUserAdapter;
import com.zenvatec.coveer.depcomment.User_comment;
import com.zenvatec.coveer.download.DownLoadService;
import com.zenvatec.coveer.friendme.datadapter.DataSave;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.friendme.moded.MyDialog2;
import com.zenvatec.coveer.friendme.moded.UserStory;
import com.zenvatec.coveer.friendme.ui.otherPersonActivity;
import com.zenvatec.coveer.live.LiveKit;
import com.zenvatec.coveer.live.message.InputPanel;
import com.zenvatec.coveer.modetools.Dataschme;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.MyApplication;
import com.zenvatec.coveer.modetools.MyShareDialog;
import com.zenvatec.coveer.videoScroll.animation.AbstractPathAnimator;
import com.zenvatec.coveer.videoScroll.animation.HeartView;
import com.zenvatec.coveer.videoScroll.animation.PathAnimator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.rtmp.ITXVodPlayListener;
import com.tencent.rtmp.TXLiveConstants;
import com.tencent.rtmp.TXVodPlayer;
import com.tencent.rtmp.ui.TXCloudVideoView;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.umeng.facebook.CallbackManager;
import com.umeng.facebook.FacebookCallback;
import com.umeng.facebook.FacebookException;
import com.umeng.facebook.share.Sharer;
import com.umeng.facebook.share.model.ShareLinkContent;
import com.umeng.facebook.share.widget.ShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VideoPlayFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, Handler.Callback {
    private final String TAG = "VideoPlayFragment";
    private View mInflate;
    private TXCloudVideoView mVideoSurfaceView;
    private TXVodPlayer mMediaPlayer;
    /**
     * Cover thumbnail source: a value starting with "http" is loaded through ImageLoader, and any
     * other value is parsed as a drawable resource id.
     */
    private String mMediauRL;
    /**
     * "recommed" means the host activity is HomeActivity; any other value makes the casts go to
     * VideoScrollActivity, so the right host must match this argument.
     */
    private String mark;
    private ImageView mImage;
    private String mFileMineType;
    /**
     * Media URL handed to the player; story_details overwrites it, and it is also the url sent to
     * the download service.
     */
    private String mUrl;
    private String mUserId;
    private String mStoryId;
    private String mNickName;
    private String mAvatarUrl;
    private ViewGroup mVideoLayout;
    private GestureDetector mGestureDetector;
    private TextView mNameView;
    private ImageView mIcon_user;
    private EditText mInput;
    private ViewGroup mLinear;
    private ImageView mVideoManage;
    private ImageView mLeaveView;
    private ImageView mPreviewBack;
    /**
     * Cover thumbnail width and height kept as strings; startPlay parses both to floats to choose
     * the render mode, so they must be numeric when non-empty.
     */
    private String mVideoWidth;
    private String mVideoHieght;
    private PopupWindow mPopupWindow;
    private ViewGroup mMCommentLinear;
    /**
     * Reply target for the next send: 0 for parent and ancestor means a top-level comment; a tap
     * on a row fills them with comment ids.
     */
    private int mParentId;
    private int mAncestorId;
    private String mAntinickname = "";
    private LinearLayout mLinearLayout;
    private ListView mListView;
    /**
     * Albums shown in mListView through mCollectAdapter; the list is cleared and refilled in place
     * so the adapter keeps the same reference.
     */
    private List<DataAnalysis> mList;
    private PurchaseAdapter mCollectAdapter;
    private ShareDialog mShareDialog;
    private Button mCommentButton;
    private EditText mComment_et;
    private MyShareDialog mMyShareDialog;
    private ImageView mApproveBtn;
    private ViewGroup mLinearCLS;
    private String mFriendDetail;
    private TextView mShareCount;
    private TextView mApproveCount;
    private TextView mAdd;
    private ImageView mImgAdd;
    private MyDialog2 mMyDialog;
    private SharedPreferences mLogin;
    private TextView mCommentCount;
    private PopupWindow mManageVideoPop;
    private int mChoice;
    private MyDialog2 mReportDialog;
    /**
     * Set when a profile is opened from this page and true for the viewer's own profile; resume()
     * then re-reads nickname and avatar from preferences.
     */
    private boolean isMe = false;
    private boolean mFromAR = false;
    private boolean mIsInLive = false;
    private boolean mIsMe = false;
    public SHARE_MEDIA share_media;
    private int mMMposition;
    private ImageView mPauseAnimIcon;
    private ImageView mBtnInput;
    private boolean mPeopleSend = false;
    private boolean deleteVideo = false;
    /**
     * 1 when the viewer has liked the story, 0 otherwise; double tap only sends a like while this
     * is 0.
     */
    private int mStoryLike = 0;
    private String mStoryType;
    private DisplayImageOptions mOptions;
    /**
     * Parsed friend status of the story owner; sendMessage uses value 2 to choose the Privacy
     * field for other people's stories.
     */
    private int mFriendStatus;
    /**
     * resume() reloads story details when this is 1 and a user is logged in, and resets it to 0 in
     * both branches.
     */
    private int notLogin = 0;
    /**
     * Report reason labels in resource order; the radio listener sends index + 1 as the report
     * type, so this order defines the type numbers.
     */
    private String[] mReason;
    private InputPanel mInputPanel;
    private ViewGroup mLiveLayout;
    private ImageView mCloseCommentBtn;
    private ViewGroup mRlMember;
    private TextView mAllComment;
    private RelativeLayout mCommentListGroup;
    private ViewTreeObserver.OnGlobalLayoutListener mListener;
    /**
     * Request codes go to the activity's startActivityForResult, so results arrive in the host
     * activity's onActivityResult and not in this fragment's.
     */
    private static int REQUEST_1 = 0x24;
    private static int REQUEST_OTHER = 0x137;
    /**
     * Set in onServiceConnected; dload does nothing while it is null.
     */
    private DownLoadService.DownloadBinder downloadBinder;
    private ServiceConnection connection;
    /**
     * Null until the room stub is inflated; non-null marks that the room branch ran, which
     * onDestroy, chatGroupMembers and the manage popup check.
     */
    View cutLayout;
    private TextView mMStoryTitle;
    private ListView mCommentList;
    private ComentUserAdapter mAdapter;
    private int mSelfheight;
    /**
     * Replies of one top-level comment, rebuilt from all on every tap or long press inside a
     * nested reply list.
     */
    private List<User_comment.CommentsBean> mSecond;
    /**
     * Replies are comments whose ancestor id is not 0, top-level rows keep ancestor 0, and all
     * keeps every comment from the last load.
     */
    private ArrayList<User_comment.CommentsBean> mDepdatasList;
    private ArrayList<User_comment.CommentsBean> mDatasList;
    private ArrayList<User_comment.CommentsBean> all;
    /**
     * Time of the last member-list refresh triggered by room messages, used to throttle refreshes
     * to one per 3000 ms.
     */
    private long lastTime = 0;
    private LikeUserAdapter mLikeUserAdapter;
    public final int RESULT_CODE = 130;
    /**
     * Guards create() so views and listeners are wired once even if onCreateView runs again for
     * the same instance.
     */
    private boolean isfirst = true;
    private String joinId = "";

    /**
     * Inflates the page, loads preferences, report reasons and image options, shows the cover,
     * builds the player and calls create() on the first pass. Everything after the layout depends
     * on the arguments bundle; without one only the bare layout is returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtils.e("tag", "layout1");
        mInflate = inflater.inflate(R.layout.fragment_video_play, container, false);
        LogUtils.e("tag", "layout2");
        // User preferences file; across this class a stored userId of 0 is treated as no logged-in
        // user and routes actions to login.
        mLogin = getActivity().getSharedPreferences("CoveerUser", Context.MODE_PRIVATE);
        // Five localized reasons; the position of each string here becomes its report type number,
        // so reordering changes what the server receives.
        mReason = new String[]{getResources().getString(R.string.report_1), getResources().getString(R.string.report_2), getResources().getString(R.string.report_3), getResources().getString(R.string.report_4), getResources().getString(R.string.report_5)};

        // Cover images are cached in memory and on disk, scaled exactly, and decoded as RGB_565,
        // which uses 2 bytes per pixel instead of 4 for ARGB_8888.
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        mImage = mInflate.findViewById(R.id.show_ground);
        mPauseAnimIcon = mInflate.findViewById(R.id.pause_icon);
        Bundle arguments = getArguments();
        if (arguments != null) {
            mark = arguments.getString("mark");
            mVideoWidth = arguments.getString("videoWidth");
            mVideoHieght = arguments.getString("videoHieght");
            mMediauRL = arguments.getString("mediaUrl");
            mUrl = arguments.getString("url");
            LogUtils.e("tag", "309mStaglist" + mUrl);
            // A null or empty cover leaves the image view blank; a non-numeric, non-http value
            // throws NumberFormatException, which is caught and logged, leaving no image.
            if (mMediauRL != null&&!mMediauRL.equals("")) {
                LogUtils.e("rag","---"+mMediauRL);
                if (mMediauRL.startsWith("http")) {
                    ImageLoader.getInstance().displayImage(mMediauRL, mImage, mOptions);
                } else {
                    try {
                        mImage.setImageResource(Integer.parseInt(mMediauRL));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The cover stays visible until the player reports its first I-frame, which hides it
            // and so avoids a black frame while loading.
            mImage.setVisibility(View.VISIBLE);
            mVideoSurfaceView = mInflate.findViewById(R.id.video_preview);
            // The surface view must be found before this call because getMediaPlayer binds the new
            // player to mVideoSurfaceView.
            getMediaPlayer();
            if (isfirst) {
                isfirst = false;
                create();
            }
        }
        return mInflate;
    }

    /**
     * Builds the parts that do not depend on the story type: the manage popup shell, report
     * dialog, back buttons, gesture layer, collect list and its placement. It reads most arguments
     * into fields, so start() must run after it.
     */
    public void create() {

        mPreviewBack = mInflate.findViewById(R.id.preview_video_back);
        mVideoManage = mInflate.findViewById(R.id.video_more);
        // Only size and focus behaviour are set here; the content view is inflated afresh on each
        // tap of the more button.
        mManageVideoPop = new PopupWindow();
        mManageVideoPop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mManageVideoPop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mManageVideoPop.setFocusable(true);
        mManageVideoPop.setOutsideTouchable(true);

        View inflatereport = View.inflate(getActivity(), R.layout.report_view, null);
        RadioGroup rgReport = inflatereport.findViewById(R.id.rg_report);
        TextView tvCanelReport = inflatereport.findViewById(R.id.cancel_report);
        mReportDialog = new MyDialog2.Builder(getActivity()).
                setBackGround(R.drawable.back_edit).
                setTitle(getString(R.string.reason_report)).
                setView(inflatereport).create();
        // Maps the checked button's text back to its reason index and reports it; for example the
        // third reason sends type 3.
        rgReport.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                RadioButton rb = group.findViewById(checkedId);

                String pos = rb.getText().toString();
                LogUtils.e("rg", checkedId + "   pos" + pos + "   text");
                // Matching by displayed text means button labels must equal the strings in mReason
                // exactly, or no report is sent.
                for (int i = 0; i < mReason.length; i++) {
                    if (pos.equals(mReason[i])) {
                        reportComplaints(i + 1);
                        rb.setChecked(false);
                        break;
                    }
                }
            }
        });
        tvCanelReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mReportDialog.dismiss();
            }
        });
        mVideoLayout = mInflate.findViewById(R.id.video_layout);
        mLeaveView = mInflate.findViewById(R.id.video_leave);
        // Back from the story: HomeActivity gets onBackPressed, VideoScrollActivity gets
        // wannaBack, after closing the keyboard.
        mLeaveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideSoft();
                if (mark.equals("recommed")) {
                    ((HomeActivity) getActivity()).onBackPressed();
                } else {
                    ((VideoScrollActivity) getActivity()).wannaBack();
                }
            }
        });
        mLinear = mInflate.findViewById(R.id.video_scroll_layout);
        mListView = mInflate.findViewById(R.id.collect_list);
        mLinearLayout = mInflate.findViewById(R.id.collect_list_linear);
        // The header row offers album creation; the new-album screen is started from the activity,
        // so its result reaches the activity with REQUEST_1.
        View vHeadView = View.inflate(getActivity(), R.layout.collect_head_view, null);
        TextView tvHeadCreate = vHeadView.findViewById(R.id.head_create);
        vHeadView.setOnClickListener(null);
        tvHeadCreate.setOnClickListener(v -> {
            if (getActivity() != null) {
                getActivity().startActivityForResult(new Intent(getActivity(), SetCreateActivity.class), REQUEST_1);
            }
        });
        // Adding the header shifts item positions by one, which is why the item click below reads
        // position - 1.
        mListView.addHeaderView(vHeadView);
        // Two stateless gestor instances serve as gesture and double-tap listeners, so single-tap
        // pause and double-tap like both come from the same touch stream.
        mGestureDetector = new GestureDetector(getActivity(), new gestor());
        mGestureDetector.setOnDoubleTapListener(new gestor());
        // Returning true consumes every event, so the detector sees full down-up sequences it
        // needs to recognise taps and double taps.
        mLinear.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                mGestureDetector.onTouchEvent(event);
                return true;
            }
        });
        // Pins the collect list to the bottom and leaves it 40% of the screen tall, with a 40 dp
        // gap below.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout
                .LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        int screenHeight = getActivity().getWindowManager().getDefaultDisplay().getHeight();
        // Example: a 1920 px screen gives a top margin of 1152 px; at density 3.0 the bottom
        // margin is 120 px.
        layoutParams.setMargins(0, (int) (screenHeight * 0.6), 0, dip2px(getActivity(), 40));

        mLinearLayout.setLayoutParams(layoutParams);

        Bundle arguments = getArguments();

        if (arguments != null) {

            mFileMineType = arguments.getString("type");
            mUrl = arguments.getString("url");
            mStoryId = arguments.getString("storyId");
            mFromAR = arguments.getBoolean("FromAR", false);
            mIsInLive = arguments.getBoolean("IsiLnLiVE", false);
            mIsMe = arguments.getBoolean("isMe", false);
            mUserId = arguments.getString("userId");
            mNickName = arguments.getString("nickName");
            mAvatarUrl = arguments.getString("avatarUrl");
            mStoryType = arguments.getString("storyType");
            String storyTitle = arguments.getString("storyTitle");
            String commentCount = arguments.getString("commentCount");
            String likeCount = arguments.getString("likeCount");
            String sharedCount = arguments.getString("sharedCount");
            String isLike = arguments.getString("isLike");
            mFriendDetail = arguments.getString("friendDetail");
            mVideoWidth = arguments.getString("videoWidth");
            mVideoHieght = arguments.getString("videoHieght");
            mMediauRL = arguments.getString("mediaUrl");

            /**
             * 收藏的数据
             */
            mList = new ArrayList<>();
            // Passing mList ties the adapter to the list that getMySetList and the collect button
            // refill.
            mCollectAdapter = new PurchaseAdapter(mList, getActivity(), null);
            mListView.setAdapter(mCollectAdapter);
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Adds the current story to the tapped album: the current story is the child,
                    // the album's story id the parent, then the list closes.
                    String storyId = mList.get(position - 1).getStoryId();
                    StoryToSetList(Integer.parseInt(mStoryId), storyId);
                    mListView.setVisibility(View.GONE);
                    if (mark.equals("recommed")) {
                        ((HomeActivity) getActivity()).showLinear();
                    }
                }
            });
        }
        // In the recommend feed the page has no back buttons, since navigation belongs to
        // HomeActivity.
        if (mark.equals("recommed")) {
            mPreviewBack.setVisibility(View.GONE);
            mLeaveView.setVisibility(View.GONE);
        }
    }

    /**
     * Called once from onStart. Story type 26 builds the room layout, member strip and chat
     * handler and logs entry to the room; every other type plays the video and wires the header,
     * like, share and comment controls. mStoryType must parse as an integer.
     */
    public void start() {
        if(Integer.parseInt(mStoryType)==26) {
            cutlayoutInflate();
            mLiveLayout.setVisibility(View.VISIBLE);
            mVideoLayout.setVisibility(View.GONE);
            mLeaveView.setVisibility(View.VISIBLE);
            RecyclerView watcherList = mInflate.findViewById(R.id.recycler_live_member);
            // The adapter shares mLikeUserList, which chatGroupMembers refills in place before
            // calling notifyDataSetChanged.
            mLikeUserAdapter = new LikeUserAdapter(getActivity(), mLikeUserList, this);
            watcherList.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
            watcherList.setAdapter(mLikeUserAdapter);
            // Room messages are delivered to handleMessage through this handler; onDestroy removes
            // it again.
            LiveKit.addEventHandler(handler);
            TextView roomId = mInflate.findViewById(R.id.text_roomid);
            roomId.setText(getActivity().getResources().getString(R.string.live_id) + mStoryId);
            // Enters the room, and the enter callback then loads the member strip.
            getStream(mStoryId);

            ImageView inLive = mInflate.findViewById(R.id.live_watcher);
            inLive.setOnClickListener(this);
            if (mAvatarUrl != null) {
                ImageLoader.getInstance().displayImage(mAvatarUrl, inLive, mOptions);
            }
        }
        else{
                mVideoLayout.setVisibility(View.VISIBLE);
                mLeaveView.setVisibility(View.GONE);
                startPreview();

                mLinearCLS = mInflate.findViewById(R.id.linear_cls);
                // Lifts the counters above a navigation bar; with no bar the bottom padding falls
                // back to 10 px.
                int realNavigationHeight = BaseActivity.getNavigationBarHeight(getActivity());
                mLinearCLS.setPadding(20, 10, 20, realNavigationHeight > 0 ? realNavigationHeight : 10);
                mIcon_user = mInflate.findViewById(R.id.icon_you);
                mNameView = mInflate.findViewById(R.id.tv_name_you);
                mAdd = mInflate.findViewById(R.id.tv_add);
                mImgAdd = mInflate.findViewById(R.id.img_add);
                mMStoryTitle = mInflate.findViewById(R.id.tv_title_1);
                EditText commentEdit = mInflate.findViewById(R.id.edit_input);
                ImageView comment = mInflate.findViewById(R.id.iv_comment_1);
                mCommentCount = mInflate.findViewById(R.id.tv_comment_count);
                mApproveBtn = mInflate.findViewById(R.id.iv_approve_1);
                mApproveCount = mInflate.findViewById(R.id.tv_approve_count);
                ImageView mShareBtn = mInflate.findViewById(R.id.iv_share_1);
                mShareCount = mInflate.findViewById(R.id.tv_share_count);
                mCommentList = mInflate.findViewById(R.id.list_1);
                mCommentListGroup = mInflate.findViewById(R.id.comment_Linear1);
                mAllComment = mInflate.findViewById(R.id.all_comment);
                mCloseCommentBtn = mInflate.findViewById(R.id.close_comment);
                mMCommentLinear = mInflate.findViewById(R.id.ll_comment);
                // Keeps the comment input above the navigation bar, with 10 px extra.
                mMCommentLinear.setPadding(0, 0, 0, realNavigationHeight + 10);
                mComment_et = mInflate.findViewById(R.id.et_pv_comment);
                mCommentButton = mInflate.findViewById(R.id.btn_pv_publish);
                mMCommentLinear.setOnClickListener(null);
                mDatasList = new ArrayList<>();
                mDepdatasList = new ArrayList<>();
                all = new ArrayList<>();
                mSecond = new ArrayList<>();
                // This fragment is passed as click, item-click and long-click listener, so avatar,
                // name and like taps in rows arrive in onClick and taps in nested reply lists
                // arrive in onItemClick and onItemLongClick.
                mAdapter = new ComentUserAdapter(getActivity(), mDatasList, this, this, this, mDepdatasList);
                mCommentList.setAdapter(mAdapter);
                if (mFriendDetail != null && !mFriendDetail.equals("")) {
                    mFriendStatus = Integer.parseInt(mFriendDetail);
                }

                // Share controls show when the story comes with mFromAR set and mIsInLive clear,
                // or when the viewer owns it; otherwise both are hidden.
                if ((mFromAR && !mIsInLive) || mIsMe) {
                    mShareCount.setVisibility(View.VISIBLE);
                    mShareBtn.setVisibility(View.VISIBLE);
                } else {
                    mShareBtn.setVisibility(View.GONE);
                    mShareCount.setVisibility(View.GONE);

                }
                comment.setOnClickListener(this);
                mCommentCount.setOnClickListener(this);
                mApproveBtn.setOnClickListener(this);
                mApproveCount.setOnClickListener(this);
                mShareBtn.setOnClickListener(this);
                mShareCount.setOnClickListener(this);

                //监听评论编辑框显示对应布局
                commentEdit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    mMCommentLinear.setVisibility(View.VISIBLE);
                    if (mark.equals("recommed")) {
                        ((HomeActivity) getActivity()).hideLinear();
                    }

                    // Opening the input from the bottom bar always starts a top-level comment, so
                    // any previous reply target is cleared below.
                    mComment_et.setFocusable(true);
                    mComment_et.setFocusableInTouchMode(true);
                    mComment_et.requestFocus();
                    mParentId = 0;
                    mAntinickname = "";
                    mAncestorId = 0;
                    mComment_et.setHint("");

                    showSoft();

                }});
                // Closes both the list and the input and gives the bottom bar back to HomeActivity
                // in the recommend feed.
                mCloseCommentBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mCommentListGroup.setVisibility(View.GONE);
                        mMCommentLinear.setVisibility(View.GONE);
                        hideSoft();
                        if (mark.equals("recommed")) {
                            ((HomeActivity) getActivity()).showLinear();
                        }
                }});
                mCommentButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    // The hint shows whom the reply addresses, but only the typed text is read
                    // here.
                    String editEt = mComment_et.getText().toString();
                    // For a reply the name is prepended: mAntinickname "amy" and text "hi" send
                    // "@amy:hi".
                    if (!mAntinickname.equals("")) {
                        editEt = "@" + mAntinickname + ":" + editEt;
                    }
                    // The button stays disabled until sendMessage's callback re-enables it,
                    // preventing duplicate posts from repeated taps.
                    mCommentButton.setClickable(false);
                    sendMessage(mStoryId, editEt, mParentId, mAncestorId);


                }});
                mNameView.setOnClickListener(this);
                mIcon_user.setOnClickListener(this);
                mAdd.setOnClickListener(this);
                mImgAdd.setOnClickListener(this);
                // Long press on a top-level comment offers deletion, but only to the comment's
                // author or the story's owner; both ids must parse as integers.
                mCommentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                    @Override
                    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    User_comment.CommentsBean commentsBean = mDatasList.get(position);
                    String userId = commentsBean.getUser().getUserId();
                    final String clickcommentId = commentsBean.getCommentId();
                    // The row is shaded while the popup is open; the dismiss listener clears the
                    // shade again.
                    if (Integer.parseInt(userId) == mLogin.getInt("userId", 0) || Integer.parseInt(mUserId) == mLogin.getInt("userId", 0)) {
                        view.setBackgroundColor(Color.argb(50, 10, 10, 10));
                        mPopupWindow = new PopupWindow(getActivity());
                        mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                        View deleteBack = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_back, null);
                        mPopupWindow.setContentView(deleteBack);
                        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        mPopupWindow.setFocusable(true);
                        mPopupWindow.setOutsideTouchable(true);
                        int height = view.getHeight();
                        int width = view.getWidth();
                        LogUtils.e("tag ", view.getTop() + "--->" + height);

                        // 获取需要在其上方显示的控件的位置信息
                        int[] location = new int[2];
                        // 获取在整个屏幕内的绝对坐标
                        view.getLocationOnScreen(location);

                        LogUtils.e("tag ", view.getTop() + "--->" + height + "---》" + location[1]);

                        // With NO_GRAVITY the popup is placed at screen coordinates: one third of
                        // the row width across, 5 px below the row's top.
                        mPopupWindow.showAtLocation(view,
                                Gravity.NO_GRAVITY, width / 3, location[1] + 5);


                        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                view.setBackgroundColor(Color.argb(0, 0, 0, 0));
                            }
                        });
                        deleteBack.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                removeComment(mStoryId, clickcommentId);
                                if (mPopupWindow != null)
                                    mPopupWindow.dismiss();
                            }
                        });
                    }
                    return true;
                }});
                // A tap on a top-level comment makes it the reply target, with parent and ancestor
                // both equal to its id, then focuses the input.
                mCommentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    User_comment.CommentsBean commentsBean = mDatasList.get(position);

                    // The comment id must be numeric; both ids are sent in sendMessage.
                    mParentId = Integer.parseInt(commentsBean.getCommentId());
                    mAncestorId = mParentId;
                    mAntinickname = commentsBean.getUser().getNickname();
                    String userId = commentsBean.getUser().getUserId();
                    if (mAntinickname.length() == 0) {
                        mAntinickname = "" + userId;
                    }
                    // When the comment's nickname equals the viewer's id string, the prefix is
                    // dropped and the hint uses the replay string plus the name instead of
                    // "@name".
                    if (commentsBean.getUser().getNickname().equals("" + mLogin.getInt("userId", 0))) {
                        mAntinickname = "";
                        String s = "";
                        if (commentsBean.getUser().getNickname().equals("")) {
                            s = commentsBean.getUser().getUserId();
                        } else {
                            s = commentsBean.getUser().getNickname();
                        }
                        StringBuilder sb = new StringBuilder();
                        sb.append(getResources().getString(R.string.replay)).
                                append(s);
                        mComment_et.setHint(sb);
                    } else {
                        mComment_et.setHint("@" + mAntinickname);
                    }
                    mComment_et.setFocusable(true);
                    mComment_et.setEnabled(true);
                    mComment_et.requestFocus();
                    mCommentList.setSelection(position);
                    showSoft();
                }});

                // Any typing while logged out asks the host activity for login.
                mComment_et.addTextChangedListener(watcherLogin);
                mPreviewBack.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    hideSoft();
                    if (mark.equals("recommed")) {
                        ((HomeActivity) getActivity()).onBackPressed();
                    } else {
                        ((VideoScrollActivity) getActivity()).wannaBack();
                    }


                }});
                // Loads title, counters and like state; false keeps the already started video.
                if (mStoryId != null && !mStoryId.equals("")) {
                    story_details(Integer.parseInt(mStoryId), false);
                }
        }

    }
    private boolean isCrop = true;

    /**
     * Reloads the story's details with refreshVideo true, so a changed media URL restarts
     * playback.
     */
    public void updateUI(String id) {
        LogUtils.e("VideoPlayFragment", "notifyDataSetChangedindex" + id + "-->" + mUrl + "-->" + satertUrl);
        story_details(Integer.parseInt(id), true);

    }

    /**
     * A ViewStub can be inflated only once, so the first call inflates it and caches the views and
     * listeners, and later calls just show the inflated layout.
     */
    public void cutlayoutInflate() {
        if (cutLayout == null) {
            // The stub is looked up by id only on this first pass; after inflation it is replaced
            // in the hierarchy.
            ViewStub viewStub = mInflate.findViewById(R.id.live_layout_stub);
            cutLayout = viewStub.inflate();
            mLiveLayout = mInflate.findViewById(R.id.live_layout);
            mRlMember = mInflate.findViewById(R.id.rl_member);
            mBtnInput = mInflate.findViewById(R.id.btn_input2);
            mInputPanel = mInflate.findViewById(R.id.live_input_panel2);

            mBtnInput.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mInputPanel.setVisibility(View.VISIBLE);
                    mBtnInput.setVisibility(View.GONE);
                }
            });
            mInputPanel.setPanelListener(new InputPanel.InputPanelListener() {
                @Override
                public void onSendClick(String message) {
                    // Typed room text is wrapped as a text message and sent through LiveKit.
                    LiveKit.sendMessage(TextMessage.obtain(message));
                }
            });
        } else {
            cutLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Packs a story into the string and boolean keys that onCreateView and create() read back; key
     * names, including "videoHieght", must match on both sides. Counts and flags stay strings, and
     * the cover fields come from the mid-size thumbnail.
     */
    public static Fragment newInstance(DataAnalysis data, boolean fromAR, boolean IsiLnLiVE, boolean isMe) {
        Bundle args = new Bundle();
        args.putString("type", "video");
        args.putBoolean("FromAR", fromAR);
        args.putBoolean("IsiLnLiVE", IsiLnLiVE);
        args.putBoolean("isMe", isMe);
        args.putString("storyType", data.getType());
        args.putString("url", data.getMediaUrl());
        args.putString("storyId", data.getStoryId());
        args.putString("userId", data.getUser().getUserId());
        args.putString("nickName", data.getUser().getNickname());
        args.putString("avatarUrl", data.getUser().getAvatarUrl());
        args.putString("storyTitle", data.getTitle());
        args.putString("commentCount", data.getCommentCount());
        args.putString("likeCount", data.getLikeCount());
        args.putString("sharedCount", data.getSharedCount());
        args.putString("isLike", data.getIsLiked());
        args.putString("friendDetail", data.getFriendStatus());
        args.putString("videoWidth", data.getCoverMidThumbWidth());
        args.putString("videoHieght", data.getCoverMidThumbHeight());
        args.putString("mediaUrl", data.getCoverMidThumbUrl());
        VideoPlayFragment fragment = new VideoPlayFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Set on the first onStart so start() runs only once; later onStart calls do nothing here.
     */
    public boolean isStart = false;

    @Override
    public void onStart() {
        super.onStart();
        if (!isStart) {
            isStart = true;
            start();

        }
    }

    /**
     * Converts dp to px with rounding: at density 1.5, 15 dp gives 22.5 + 0.5 = 23 px.
     */
    public int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);

    }

    /**
     * Fills the header from server strings. Counts that are null, empty or "0" show as blank.
     * isLiked equal to "0" shows the white icon and sets mStoryLike 0; anything else, null
     * included, shows the filled icon and sets 1.
     */
    public void setData(String storyTitle, String commentCount, String sharedCount, String likeCount, String isLiked, String friendDetail) {
        mIcon_user.setVisibility(View.VISIBLE);
        mLinearCLS.setVisibility(View.VISIBLE);

        // Without a nickname the user id stands in as the display name.
        if (mNickName == null || mNickName.equals("")) {
            mNickName = mUserId;
        }
        // Avatar follows the same rule as the cover: http URL or numeric resource id.
        if (mAvatarUrl != null && !mAvatarUrl.equals("")) {
            if (mAvatarUrl.startsWith("http")) {
                ImageLoader.getInstance().displayImage(mAvatarUrl, mIcon_user, mOptions);
            } else {
                try {
                    mIcon_user.setImageResource(Integer.parseInt(mAvatarUrl));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }
        if (storyTitle != null) {
            mMStoryTitle.setText(storyTitle);
            mMStoryTitle.setVisibility(View.VISIBLE);
        }
        // Only non-empty, non-zero counts are shown, so "0" and "" both leave the label blank.
        if (commentCount != null && !commentCount.equals("") && !commentCount.equals("0")) {
            mCommentCount.setText(commentCount);
        } else {
            mCommentCount.setText("");
        }

        if (sharedCount != null && !sharedCount.equals("") && !sharedCount.equals("0")) {
            mShareCount.setText(sharedCount);
        } else {
            mShareCount.setText("");
        }

        if (likeCount != null && !likeCount.equals("") && !likeCount.equals("0")) {
            mApproveCount.setText(likeCount);
        } else {
            mApproveCount.setText("");
        }
        // The isLiked check needs a non-empty "0"; null or empty values fall to the liked branch.
        if (isLiked != null && !isLiked.equals("") && isLiked.equals("0")) {
            mApproveBtn.setImageResource(R.mipmap.like_white);
            mStoryLike = 0;
        } else {
            mApproveBtn.setImageResource(R.mipmap.like_redfill_union);
            mStoryLike = 1;
        }
        // Status 0 and -1 show the add icon with the friend_add_3 text, 1 shows friend_wait, 2 and
        // any other value hide the icon. An empty value leaves the old state.
        if (friendDetail != null && !friendDetail.equals("")) {
            mFriendStatus = Integer.parseInt(friendDetail);
            if (mFriendStatus == 0) {
                mImgAdd.setVisibility(View.VISIBLE);
                if (getActivity() != null) {
                    mAdd.setText(getActivity().getResources().getString(R.string.friend_add_3));
                }
            } else if (mFriendStatus == 1) {
                mImgAdd.setVisibility(View.VISIBLE);
                if (getActivity() != null) {
                    mAdd.setText(getResources().getString(R.string.friend_wait));
                }
            } else if (mFriendStatus == 2) {
                mImgAdd.setVisibility(View.INVISIBLE);

            } else if (mFriendStatus == -1) {
                mImgAdd.setVisibility(View.VISIBLE);
                if (getActivity() != null) {
                    mAdd.setText(getResources().getString(R.string.friend_add_3));
                }
            } else {
                mImgAdd.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Created with this class as callback, so it runs handleMessage on the looper of the thread
     * that constructs the fragment.
     */
    private Handler handler = new Handler(this);
    /**
     * Shared with mLikeUserAdapter; replace its contents in place rather than reassigning the
     * field.
     */
    private List<DataAnalysis.UserBean> mLikeUserList = new ArrayList<>();
    /**
     * Loads the first page of up to 20 room members for mStoryId and fills the strip. A count
     * above 0 shows the strip, 0 hides it; nothing changes if the room layout was never inflated.
     * The count must be numeric.
     */
    public void chatGroupMembers(int userId) {

        Map<String, RequestBody> map = new ArrayMap<>();
        map.put("groupId", RequestBody.create(null, mStoryId));
        map.put("page", RequestBody.create(null, "1"));
        // Page and size are fixed, so at most 20 members are ever listed.
        map.put("pagesize", RequestBody.create(null, "20"));
        map.put("app", RequestBody.create(null, "coveer"));
        RetrofitUtils.getMember(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                try {
                    MemeberAnalysis analysis = MemeberAnalysis.objectFromData(response.body().string());
                    int memberNum = Integer.parseInt(analysis.getCount());
                    // Guards against a reply arriving when no room layout exists.
                    if (cutLayout != null) {
                        if (memberNum > 0) {
                            mLikeUserList.clear();
                            List<DataAnalysis.UserBean> users = analysis.getUsers();
                            mLikeUserList.addAll(users);
                            mRlMember.setVisibility(View.VISIBLE);
                            mLikeUserAdapter.notifyDataSetChanged();
                        } else {
                            mRlMember.setVisibility(View.GONE);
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
     * Prompts login as soon as text appears while no user is stored.
     */
    TextWatcher watcherLogin = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Removed while handling and re-added after, so changes made during this call do not
            // re-enter the watcher.
            mComment_et.removeTextChangedListener(watcherLogin);

            if (s.toString().length() > 0) {

                if (mLogin.getInt("userId", 0) == 0) {

                    ((BaseActivity) getActivity()).loginInNext();
                }
            }
            mComment_et.addTextChangedListener(watcherLogin);
        }
    };
    /**
     * Mirrors the last friend status set here, 1 or 2; other statuses leave it unchanged.
     */
    public int isAddFriend = 0;
    private int shareType = 0;

    /**
     * Sets the add label and icon from a status reported back to this page; only 1 and 2 are
     * handled and any other value changes nothing.
     */
    public void updateFriendStatus(int friendStatus) {
        if (friendStatus == 1) {
            mAdd.setText(getResources().getString(R.string.friend_wait));
            isAddFriend = 1;
            mFriendStatus = 1;
            mImgAdd.setVisibility(View.VISIBLE);
        } else if (friendStatus == 2) {
            mAdd.setText(getResources().getString(R.string.friend_each_other));
            isAddFriend = 2;
            mFriendStatus = 2;
            mImgAdd.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fetches one story and always refreshes the header through setData. With refreshVideo it also
     * reloads the cover, recomputes mIsMe, restarts playback when the URL changed, and passes the
     * owner to VideoScrollActivity. A non-success HTTP response changes nothing.
     */
    public void story_details(int storyId, boolean refreshVideo) {

        RetrofitUtils.getAStory(mLogin.getInt("userId", 0), storyId, 0, "Coveer", new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String string = response.body().string();
                        LogUtils.e(TAG, "notifyDataSetChangedstoryDetailsanc" + string);
                        DataAnalysis dataAnalysis = DataAnalysis.objectFromData(string);
                        mNickName = dataAnalysis.getUser().getNickname();
                        mUserId = dataAnalysis.getUser().getUserId();
                        mAvatarUrl = dataAnalysis.getUser().getAvatarUrl();
                        mMediauRL = dataAnalysis.getCoverMidThumbUrl();
                        mFriendDetail = dataAnalysis.getFriendStatus();
                        mVideoWidth = dataAnalysis.getCoverMidThumbWidth();
                        mVideoHieght = dataAnalysis.getCoverMidThumbHeight();
                        mUrl = dataAnalysis.getMediaUrl();

                        setData(dataAnalysis.getTitle(), dataAnalysis.getCommentCount(), dataAnalysis.getSharedCount(), dataAnalysis.getLikeCount(), dataAnalysis.getIsLiked(), mFriendDetail);
                        // The true path runs only for refreshes after the page is built, not for
                        // the first load from start().
                        if (refreshVideo) {
                            if (mMediauRL.startsWith("http")) {
                                ImageLoader.getInstance().displayImage(mMediauRL, mImage, mOptions);
                            } else {
                                try {
                                    mImage.setImageResource(Integer.parseInt(mMediauRL));
                                } catch (NumberFormatException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Ownership is decided by comparing the story's user id with the
                            // stored viewer id as strings.
                            mIsMe = mUserId.equals(String.valueOf(mLogin.getInt("userId", 0)));
                            LogUtils.e(TAG, "storyDetailsanc" + mUserId + "-->" + mLogin.getInt("userId", 0));

                            mStoryId = dataAnalysis.getStoryId();
                            // satertUrl holds the last URL handed to the player, so an unchanged
                            // URL does not restart the video.
                            if (mMediaPlayer != null && !satertUrl.equals(mUrl)) {
                                startPlay(mUrl);
                            }
                            // The host pager is told the current owner, except in the recommend
                            // feed where the host is HomeActivity.
                            UserStory userStory = new UserStory();
                            userStory.setUserId(mUserId);
                            userStory.setAvatarUrl(mAvatarUrl);
                            userStory.setUsername(mNickName);
                            if (getActivity() != null) {
                                LogUtils.e(TAG, "刷新");
                                if (!mark.equals("recommed")) {
                                    ((VideoScrollActivity) getActivity()).setUserStory(userStory);
                                }
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (call.isCanceled()) {
                    Log.i(TAG, "request is canceled");
                } else {
                    Log.i(TAG, "error:" + t.getMessage());
                }
            }
        });
    }

    /**
     * Sends a report of the whole story; the dialog closes and a toast appears only on success
     * while attached to an activity.
     */
    public void reportComplaints(int type) {

        Map<String, RequestBody> requestBodyMap = new ArrayMap<>();
        requestBodyMap.put("type", RequestBody.create(null, type + ""));
        requestBodyMap.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        requestBodyMap.put("storyId", RequestBody.create(null, String.valueOf(mStoryId)));
        // A commentId of 0 marks the report as being about the story rather than a comment.
        requestBodyMap.put("commentId", RequestBody.create(null, String.valueOf(0)));
        requestBodyMap.put("app", RequestBody.create(null, "Coveer"));

        RetrofitUtils.reportStory(requestBodyMap, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody body = response.body();
                    if (body != null && getActivity() != null) {
                        try {
                            Log.d(TAG, body.string());
                            Toast.makeText(getActivity(), getResources().getString(R.string.report_success), Toast.LENGTH_SHORT).show();
                            mReportDialog.dismiss();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }

                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                if (getActivity() != null)
                    Toast.makeText(getActivity(), getResources().getString(R.string.report_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * 编辑框取消监听
     */
    public void thetouch(float x, float y, float x2, float y2) {

        // Called by the host with touch coordinates; only y is used. A touch at or above a visible
        // panel's top closes it. Example: list top 800, input top 1700, y = 500 hides the list
        // first, so the input check then compares with 1700 and hides the input too.
        if (mCommentListGroup != null && mCommentListGroup.getVisibility() != View.GONE) {
            if (y <= mCommentListGroup.getTop()) {
                mCommentListGroup.setVisibility(View.GONE);
            }
        }
        if (mListView != null && mListView.getVisibility() != View.GONE) {
            if (y <= mLinearLayout.getTop()) {
                mListView.setVisibility(View.GONE);
                if (mark.equals("recommed")) {
                    ((HomeActivity) getActivity()).showLinear();
                }
                hideSoft();
            }
        }
        if (mMCommentLinear != null && mMCommentLinear.getVisibility() != View.GONE) {

            // While the comment list is open, the input closes only for touches above the list;
            // otherwise the input's own top is the limit.
            boolean a = mCommentListGroup.getVisibility() == View.VISIBLE ? y <= mCommentListGroup.getTop() : y <= mMCommentLinear.getTop();
            if (a) {
                mMCommentLinear.setVisibility(View.GONE);
                if (mark.equals("recommed")) {
                    ((HomeActivity) getActivity()).showLinear();
                }
                hideSoft();
                // Tells onSingleTapConfirmed that this touch closed the input, so it does not also
                // toggle playback.
                responseCommentLinearGone = true;
            } else {
                responseCommentLinearGone = false;
            }
        } else {
            responseCommentLinearGone = false;
        }
        // The room input is made INVISIBLE and the input button shown again; a GONE panel is left
        // alone.
        if (cutLayout != null && mInputPanel != null && mInputPanel.getVisibility() != View.GONE) {
            boolean a = mInputPanel.getVisibility() == View.VISIBLE ? y <= mInputPanel.getTop() : y <= mInputPanel.getTop();
            if (a) {
                mInputPanel.setVisibility(View.INVISIBLE);
                mBtnInput.setVisibility(View.VISIBLE);
                hideSoft();
            }
        }
    }

    /**
     * Written by thetouch for every touch and read by the single-tap handler that follows.
     */
    public boolean responseCommentLinearGone = false;


    /**
     * Set when onStop halts playback; onResume then restarts from mUrl instead of resuming a
     * stopped player.
     */
    boolean isStop = false;

    /**
     * Stops the stream entirely while the page is not visible; a paused player would keep its
     * connection.
     */
    @Override
    public void onStop() {
        super.onStop();
        mMediaPlayer.stopPlay(false);
        isStop = true;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // result of the tweet composer started in sharePermission
        if (resultCode == Activity.RESULT_OK && requestCode == 1000) {
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
            // Share type 12 is the value recorded both here and in the Facebook dialog success
            // callback.
            saveshare_1(mStoryId, "0", String.valueOf(mLogin.getInt("userId", 0)), 12);
        }

    }

    /**
     * Single click dispatcher for header, counters, comment rows, watcher strip, and the manage
     * popup items; it must stay registered for every id listed here.
     */
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            case R.id.icon_you:
            case R.id.tv_name_you:
                // Profiles are not opened while mIsInLive is set. Other users' profiles start for
                // result with REQUEST_OTHER; the viewer's own profile is started plainly with
                // stored avatar and nickname.
                if (!mIsInLive) {
                    if (!mUserId.equals(String.valueOf(mLogin.getInt("userId", 0)))) {
                        isMe = false;
                        intent = new Intent(getActivity(), otherPersonActivity.class);
                        UserStory userStory = new UserStory();
                        userStory.setUserId(mUserId);
                        userStory.setUsername(mNickName);
                        intent.putExtra("yourStories", userStory);
                        intent.putExtra("isShowStory", false);
                        getActivity().startActivityForResult(intent, REQUEST_OTHER);
                    } else {
                        isMe = true;
                        intent = new Intent(getActivity(), otherPersonActivity.class);
                        UserStory userStory = new UserStory();
                        userStory.setUserId(mUserId);
                        userStory.setAvatarUrl(mLogin.getString("avatar", ""));
                        userStory.setUsername(mLogin.getString("nickName", ""));
                        intent.putExtra("yourStories", userStory);
                        intent.putExtra("isShowStory", true);
                        getActivity().startActivity(intent);
                    }
                }
                break;
            case R.id.comment_use_icon:
            case R.id.comment_user_name:
                // The row view's tag must hold an Integer index into mDatasList, or the cast
                // fails.
                int position = (int) v.getTag();
                String userid = mDatasList.get(position).getUser().getUserId();
                if (!mIsInLive) {
                    if (!userid.equals(String.valueOf(mLogin.getInt("userId", 0)))) {
                        isMe = false;
                        intent = new Intent(getActivity(), otherPersonActivity.class);
                        UserStory userStory = new UserStory();
                        userStory.setUserId(userid);
                        userStory.setUsername(mDatasList.get(position).getUser().getNickname());
                        intent.putExtra("yourStories", userStory);
                        intent.putExtra("isShowStory", false);
                        getActivity().startActivityForResult(intent, REQUEST_OTHER);
                    } else {
                        isMe = true;
                        intent = new Intent(getActivity(), otherPersonActivity.class);
                        UserStory userStory = new UserStory();
                        userStory.setUserId(userid);
                        userStory.setAvatarUrl(mLogin.getString("avatar", ""));
                        userStory.setUsername(mLogin.getString("nickName", ""));
                        intent.putExtra("yourStories", userStory);
                        intent.putExtra("isShowStory", false);
                        getActivity().startActivity(intent);
                    }
                }
                break;
            case R.id.img_add:
            case R.id.tv_add:
                if (mLogin.getInt("userId", 0) == 0) {
                    ((BaseActivity) getActivity()).loginInNext();
                } else {

                    addFriend();
                }
                break;
            case R.id.iv_approve_1:
            case R.id.tv_approve_count:
                // The like control is disabled until approve's callback enables it, so fast taps
                // cannot send overlapping toggles.
                v.setClickable(false);
                approve(Integer.parseInt(mStoryId), v);
                break;
            case R.id.iv_comment_1:
            case R.id.tv_comment_count:
                if (mark.equals("recommed")) {
                    ((HomeActivity) getActivity()).hideLinear();
                }
                // false means the parent fragment is not told about the reloaded comments.
                commentload(false);
                mCommentListGroup.setVisibility(View.VISIBLE);
                mMCommentLinear.setVisibility(View.VISIBLE);
                if (mark.equals("recommed")) {
                    ((HomeActivity) getActivity()).hideLinear();
                }
                mComment_et.setFocusable(true);
                mComment_et.setFocusableInTouchMode(true);
                mComment_et.requestFocus();
                mComment_et.setEnabled(true);
                mComment_et.setHint("");
                mParentId = 0;
                mAntinickname = "";
                mAncestorId = 0;
                showSoft();
                break;
            case R.id.live_watcher:
                intent = new Intent(getActivity(), otherPersonActivity.class);
                UserStory userStory1 = new UserStory();
                userStory1.setUserId(mUserId);
                userStory1.setAvatarUrl(mAvatarUrl);
                userStory1.setUsername(mNickName);
                intent.putExtra("yourStories", userStory1);
                intent.putExtra("isShowStory", true);
                intent.putExtra("fromar", mFromAR);
                getActivity().startActivity(intent);
                break;
            case R.id.iv_share_1:
            case R.id.tv_share_count:
                if (mStoryId != null)
                    clickShare();
                break;
            // Watcher avatars carry their index into mLikeUserList as the tag.
            case R.id.item_icon_e:
                position = (int) v.getTag();
                DataAnalysis.UserBean userBean = mLikeUserList.get(position);
                intent = new Intent(getActivity(), otherPersonActivity.class);
                UserStory userStory = new UserStory();
                userStory.setUserId(userBean.getUserId());
                userStory.setAvatarUrl(userBean.getAvatarUrl());
                userStory.setUsername(userBean.getNickname());
                intent.putExtra("yourStories", userStory);
                intent.putExtra("isShowStory", true);
                intent.putExtra("fromar", mFromAR);
                getActivity().startActivity(intent);
                break;
            case R.id.comment_like:
                v.setClickable(false);

                // The like control's tag is the row index in mDatasList; the control is re-enabled
                // in approveComment's callbacks.
                int position1 = (int) v.getTag();

                User_comment.CommentsBean mapData = mDatasList.get(position1);

                approveComment(Integer.parseInt(mapData.getCommentId()), v, mapData);

                break;
            // Toggles the room layout between shown and hidden and closes the manage popup first.
            case R.id.manage_hide:
                if (mManageVideoPop.isShowing()) {
                    mManageVideoPop.dismiss();
                }
                if (cutLayout != null) {
                    if (mLiveLayout.getVisibility() == View.VISIBLE) {
                        mLiveLayout.setVisibility(View.GONE);
                    } else {
                        mLiveLayout.setVisibility(View.VISIBLE);
                    }
                }
                break;
            case R.id.manage_delete:
                deleteClick();
                break;
            case R.id.manage_report:
                reportClick();
                break;
            // Rebuilds the manage popup on each tap. Report is always wired; delete appears only
            // when preferences grant delRight; for type 26 with the room layout inflated, delete
            // is hidden again and a hide/show toggle is added.
            case R.id.video_more:
                final View inflatereport = LayoutInflater.from(getActivity()).inflate(R.layout.pop_video_manage, null);
                TextView tvReport = inflatereport.findViewById(R.id.manage_report);

                // delRight comes from preferences; without it the delete entry keeps its layout
                // visibility.
                if (mLogin.getBoolean("delRight", false)) {
                    TextView deleteStory = inflatereport.findViewById(R.id.manage_delete);
                    deleteStory.setVisibility(View.VISIBLE);
                    deleteStory.setOnClickListener(this);
                }
                // The toggle text reflects the current room layout state: manage_hide while shown,
                // manage_show while hidden.
                if (Integer.parseInt(mStoryType) == 26 && cutLayout != null) {
                    inflatereport.findViewById(R.id.manage_delete).setVisibility(View.GONE);
                    TextView tvHide = inflatereport.findViewById(R.id.manage_hide);
                    if (mLiveLayout.getVisibility() == View.VISIBLE) {
                        tvHide.setText(getResources().getString(R.string.manage_hide));
                    } else {
                        tvHide.setText(getResources().getString(R.string.manage_show));
                    }
                    tvHide.setVisibility(View.VISIBLE);
                    tvHide.setOnClickListener(this);
                }
                tvReport.setOnClickListener(this);
                // Logged-out users are sent to login and the popup is not shown.
                if (mLogin.getInt("userId", 0) == 0) {
                    ((BaseActivity) getActivity()).loginInNext();
                } else {
                    mManageVideoPop.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 2, 2, 2)));
                    mManageVideoPop.setContentView(inflatereport);
                    // measure(0, 0) uses UNSPECIFIED specs to get the natural width; the x offset
                    // anchor width minus popup width right-aligns the popup, e.g. 48 - 300 = -252
                    // px.
                    mManageVideoPop.getContentView().measure(0, 0);
                    int measuredWidth = mManageVideoPop.getContentView().getMeasuredWidth();
                    int measuredWidth1 = mVideoManage.getMeasuredWidth();
                    mManageVideoPop.showAsDropDown(mVideoManage, measuredWidth1 - measuredWidth, 10, Gravity.CENTER);
                }

                break;
        }
    }

    /**
     * Builds and shows the share sheet: platform buttons, download, collect, delete, report and a
     * system share chooser, each wired to a method in this class. The dialog is sized to 75% of
     * screen width.
     */
    public void clickShare() {
        MyShareDialog.Builder builder = new MyShareDialog.Builder(getActivity(), R.style.dialog);

        // Twitter and Facebook buttons appear only when the share SDK finds the app installed.
        boolean sharetwitter = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.TWITTER);
        boolean sharefacebook = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.FACEBOOK);

        if (!sharetwitter) {
            builder.setShareTwitterVisible(false);
        } else {
            builder.setShareTwitterVisible(true);
        }
        if (!sharefacebook) {
            builder.setFacebookVisible(false);
        } else {
            builder.setFacebookVisible(true);
        }

        builder.setShareFriendVisible(false);
        // Type 26 stories hide download and collect.
        if (Integer.parseInt(mStoryType) == 26) {
            builder.setDownloadVisible(false);
            builder.setCollectVisible(false);
        } else {
            builder.setDownloadVisible(true);
            builder.setCollectVisible(true);
        }

        builder.setShowPublicText(false);
        builder.setShareMoreVisible(true);
        builder.setDeleteMoreVisible(true);
        builder.setReportVisible(true);
        builder.setTitle(getResources().getString(R.string.share_to));
        builder.setShareQQClicker(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // QQ and Qzone both require the QQ app; otherwise a toast says no share app is
                // present.
                boolean qq = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.QQ);
                if (qq) {
                    share(SHARE_MEDIA.QQ);

                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_share_app), Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setShareQzoneClicker(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean qq = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.QQ);
                if (qq) {
                    share(SHARE_MEDIA.QZONE);

                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_share_app), Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setSharewechatClicker(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean wechat = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN);
                if (wechat) {
                    share(SHARE_MEDIA.WEIXIN);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_share_app), Toast.LENGTH_SHORT).show();
                }
            }
        });
        builder.setSharewechatCircleClicker(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                boolean wechat = UMShareAPI.get(getActivity()).isInstall(getActivity(), SHARE_MEDIA.WEIXIN);
                if (wechat) {
                    share(SHARE_MEDIA.WEIXIN_CIRCLE);
                } else {
                    Toast.makeText(getActivity(), getResources().getString(R.string.no_share_app), Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Sina, Twitter and Facebook skip the install check here; Twitter and Facebook were
        // already hidden when not installed.
        builder.setSharesinaClicker(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                share(SHARE_MEDIA.SINA);
            }
        });
        builder.setShareTwitterClicker(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                share(SHARE_MEDIA.TWITTER);
            }
        });
        builder.setShareFacebookClicker(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                share(SHARE_MEDIA.FACEBOOK);

            }
        });
        // The first tap starts and binds the download service and downloads once it connects;
        // later taps reuse the connection and download directly.
        builder.setDownloadClicker(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (connection == null) {
                    if (getActivity() != null) {
                        connection = new ServiceConnection() {
                            @Override
                            public void onServiceConnected(ComponentName name, IBinder service) {
                                downloadBinder = (DownLoadService.DownloadBinder) service;
                                VideoPlayFragment.this.startDownLoad();
                            }

                            @Override
                            public void onServiceDisconnected(ComponentName name) {
                            }
                        };
                        // Starting as well as binding lets the service keep running after
                        // onDestroy unbinds this connection.
                        Intent intent = new Intent(getActivity(), DownLoadService.class);
                        getActivity().startService(intent);
                        getActivity().bindService(intent, connection, Context.BIND_AUTO_CREATE);
                    }
                } else {
                    startDownLoad();
                }
            }
        });
        // Logged-in users see their albums: a non-empty cached list in the application is shown at
        // once, otherwise getMySetList fetches it and shows it.
        builder.setCollectClicker(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (mLogin.getInt("userId", 0) != 0) {
                    // The cache lives in the application object, so it is shared by all story
                    // pages.
                    if (getActivity() != null && ((MyApplication) getActivity().getApplication()).getcollectionList().size() > 0) {
                        List<DataAnalysis> mLists = ((MyApplication) getActivity().getApplication()).getcollectionList();
                        mList.clear();
                        mList.addAll(mLists);
                        mListView.setVisibility(View.VISIBLE);
                        if (mark.equals("recommed")) {
                            ((HomeActivity) getActivity()).hideLinear();
                        }
                        mCollectAdapter.notifyDataSetChanged();
                        mMyShareDialog.dismiss();
                    } else {
                        getMySetList(Integer.parseInt(mStoryId), 1, 20, 0, 4);
                    }
                } else {
                    ((BaseActivity) getActivity()).loginInNext();
                }
            }
        });
        builder.setDeleteClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                deleteClick();

            }
        });
        builder.setReportClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                reportClick();

            }
        });
        // Offers the story URL as plain text through the system chooser; NEW_TASK allows the
        // chooser to start outside the current task.
        builder.setShareMoreClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setAction(Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra("android.intent.extra.TEXT", String.format(Locale.US, Dataschme.SHARE_story_URL, Integer.parseInt(mStoryId)));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getActivity().startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_to)));
            }
        });

        // The window exists after create(), so its attributes can be set before show().
        mMyShareDialog = builder.create();
        Window dialogWindow = mMyShareDialog.getWindow();

        Display d = getActivity().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高用
        WindowManager.LayoutParams p = dialogWindow.getAttributes(); // 获取对话框当前的参数值
        p.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        // Example: a 1080 px wide display gives an 810 px dialog.
        p.width = (int) (d.getWidth() * 0.75); // 宽度设置为屏幕的0.75
        dialogWindow.setAttributes(p);
        mMyShareDialog.show();

    }

    /**
     * Downloads at once when storage write permission is held; otherwise asks with request code
     * 132, and onRequestPermissionsResult continues.
     */
    public void startDownLoad() {
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) ==
                PackageManager.PERMISSION_GRANTED) {
            dload();
        } else {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 132);
        }
    }

    /**
     * Continues the download only for code 132 with the first permission granted; a denial does
     * nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 132 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            dload();
        }
    }

    /**
     * Needs a bound service and a non-empty mUrl, or does nothing. The job is a JSON string of the
     * media URL and the owner id; while another download runs it is queued in the application list
     * with a toast, otherwise it starts immediately.
     */
    public void dload() {
        String path = "";
        if (downloadBinder != null && mUrl != null && !mUrl.equals("")) {
            LogUtils.e("mUrl", mUrl);
            // Only one download runs at a time; extra jobs wait in the application's list.
            if (downloadBinder.isDownLoading()) {
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.add_download), Toast.LENGTH_SHORT).show();

                    // The JSON is built by concatenation, so the url and id are inserted as-is
                    // without escaping.
                    path = "{\"url\":\"" + mUrl + "\",\"id\":\"" + mUserId + "\"}";
                    ((MyApplication) getActivity().getApplication()).addDownloadList(path);
                }
            } else {
                path = "{\"url\":\"" + mUrl + "\",\"id\":\"" + mUserId + "\"}";
                downloadBinder.startDownload(path);
            }
        }

    }

    /**
     * Confirms, then asks the server to delete the story with the stored session flag. On success
     * the local DataSave rows for this story are deleted, deleteVideo is set and the parent
     * removes the page.
     */
    public void deleteClick() {
        if (mManageVideoPop.isShowing()) {
            mManageVideoPop.dismiss();
        }
        AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(getResources().getString(R.string.delete_story))
                .setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        Map<String, RequestBody> map = new ArrayMap<>();

                        map.put("SessionFlag", RequestBody.create(null, mLogin.getString("usersaveses", "")));
                        map.put("App", RequestBody.create(null, "Coveer"));
                        map.put("CurrentUser", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));

                        RetrofitUtils.removeStory(Integer.parseInt(mStoryId), map, new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response.isSuccessful()) {
                                    try {
                                        ResponseBody body = response.body();
                                        if (body != null) {

                                            String s = body.string();
                                            Log.e("tag", s);
                                            JSONObject jsonObject = new JSONObject(s);
                                            String success = jsonObject.optString("success");
                                            // success is read as a string, so only the text "true"
                                            // counts.
                                            if (success.equals("true")) {
                                                DataSupport.deleteAll(DataSave.class, "StoryId=?", mStoryId);
                                                deleteVideo = true;
                                                if (getActivity() != null) {
                                                    ((HorizontalFirstFragment) getParentFragment()).deleteList(mStoryId);
                                                }
                                            } else {
                                                // Response code 3 makes the host activity show its
                                                // outofDialog; other failure codes are ignored.
                                                int code =jsonObject.optInt("code");
                                                if(code==3){
                                                    ((BaseActivity) getActivity()).outofDialog();
                                                }
                                            }
                                        }
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                } else {
                                    try {
                                        LogUtils.d(TAG, response.errorBody().string());
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), getResources().getString(R.string.connect_netfail), Toast.LENGTH_SHORT).show();
                                }
                            }
                        });


                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Closes the manage popup if open and shows the report reasons.
     */
    public void reportClick() {
        if (mManageVideoPop.isShowing()) {
            mManageVideoPop.dismiss();
        }
        mReportDialog.show();
    }

    /**
     * Adds story storyid into the album clickStoryId; the server sees the current story as child
     * and the album as parent.
     */
    public void StoryToSetList(int storyid, String clickStoryId) {

        Map<String, RequestBody> map = new ArrayMap<>();
        map.put("childStoryId", RequestBody.create(null, String.valueOf(storyid)));
        map.put("parentStoryId", RequestBody.create(null, clickStoryId));
        map.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        map.put("app", RequestBody.create(null, "Coveer"));

        RetrofitUtils.storyToSet(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String string = response.body().string();
                        Log.e("tag1", string);

                        if (getActivity() != null)
                            Toast.makeText(getActivity(), getResources().getString(R.string.collect_success), Toast.LENGTH_SHORT).show();


                    } else {
                        String s = response.errorBody().string();
                        Log.e("tag2", s);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("tag3", t.toString());
            }
        });
    }

    /**
     * Loads the viewer's albums page and shows them in the collect list. Only userId, page and
     * pagesize are sent; type 28 would keep only albums with privacy "3", and both calls in this
     * class pass 0 so nothing is filtered.
     */
    public void getMySetList(int storyid, int page, int pagesize, int type, final int mCollect) {

        Map<String, RequestBody> map = new ArrayMap<>();
        map.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        map.put("page", RequestBody.create(null, String.valueOf(page)));
        map.put("pagesize", RequestBody.create(null, String.valueOf(pagesize)));

        RetrofitUtils.getMySet(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String string = response.body().string();
                        Log.e("tag1", string);
                        AlbumListAnalysis alibumlistanalysis = AlbumListAnalysis.objectFromData(string);
                        List<DataAnalysis> dataAnalyses = alibumlistanalysis.getAlbums();
                        // The filter runs before the list is cached, so a filtered list would also
                        // replace the cache.
                        if (type == 28) {
                            for (int i = 0; i < dataAnalyses.size(); i++) {
                                if (!dataAnalyses.get(i).getPrivacy().equals("3")) {
                                    // After remove(i) the next item shifts into index i, so i--
                                    // makes the loop check it; without it, [a, b] with both
                                    // removable would keep b.
                                    dataAnalyses.remove(i);
                                    i--;
                                }
                            }
                        }
                        mList.clear();
                        mList.addAll(dataAnalyses);
                        LogUtils.e("tagdataAnalyses", mList.size() + "请求");
                        if (getActivity() != null)
                            ((MyApplication) Objects.requireNonNull(getActivity()).getApplication()).savecollectionList(mList);
                        mCollectAdapter.notifyDataSetChanged();
                        mMyShareDialog.dismiss();
                        mListView.setVisibility(View.VISIBLE);
                        if (mark.equals("recommed")) {
                            ((HomeActivity) getActivity()).hideLinear();
                        }
                    } else {
                        String s = response.errorBody().string();
                        Log.e("tag2", s);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("tag3", t.toString());
            }
        });

    }

    /**
     * Logs the viewer into room mStoryId and loads the member strip on any response, successful or
     * not.
     */
    public void LogChatRoom() {

        Map<String, RequestBody> map = new ArrayMap<>();
        map.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        map.put("roomId", RequestBody.create(null, mStoryId));
        Log.e(TAG, mLogin.getInt("userId", 0) + mStoryId);
        RetrofitUtils.LogEnter(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Members are loaded after entering so the list includes the viewer.
                chatGroupMembers(1);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }

    /**
     * Logs the viewer out of room mStoryId; called from onDestroy only when the room layout
     * exists, and the result is ignored.
     */
    public void LogChatRoomExit() {

        Map<String, RequestBody> map = new ArrayMap<>();
        map.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        map.put("roomId", RequestBody.create(null, mStoryId));
        Log.e(TAG, mLogin.getInt("userId", 0) + mStoryId);
        RetrofitUtils.LogExit(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }

    /**
     * Toggles a comment like through the server. IsLike is always 1, and the reply's status
     * decides the result: "newLike" adds one and fills the icon, "like removed" subtracts one and
     * greys it. The bean keeps the new count and flag for rebinding.
     */
    public void approveComment(int commentId, View v, User_comment.CommentsBean mapData) {
        ArrayMap<String, RequestBody> map = new ArrayMap<>();
        map.put("CommentId", RequestBody.create(null, String.valueOf(commentId)));
        // The server flips the like state itself, so the same request serves both like and unlike.
        map.put("IsLike", RequestBody.create(null, String.valueOf(1)));
        map.put("App", RequestBody.create(null, " Coveer"));
        RetrofitUtils.commetLike(mLogin.getInt("userId", 0),map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                v.setClickable(true);
                if (response.isSuccessful()) {
                    try {
                        String mListComment = response.body().string();
                        LogUtils.e("taglike", mListComment);
                        JSONObject jsonObject = new JSONObject(mListComment);
                        String mbo = jsonObject.optString("success");
                        if (Boolean.parseBoolean(mbo)) {
                            // The clicked view must contain both the count text and the icon,
                            // since they are looked up inside it.
                            TextView tvlike = v.findViewById(R.id.comment_user_likenum);
                            ImageView ivlike = v.findViewById(R.id.comment_user_like);
                            int j = Integer.parseInt(mapData.getLikeCount());
                            JSONObject object = new JSONObject(mListComment);
                            String status = object.optString("status");
                            if (status.equals("newLike")) {
                                j++;
                                tvlike.setText(String.valueOf(j));
                                mapData.setLikeCount(String.valueOf(j));
                                mapData.setIsLiked("1");
                                tvlike.setVisibility(View.VISIBLE);
                                ivlike.setImageResource(R.mipmap.like_redfill_union);
                            } else if (status.equals("like removed")) {
                                j--;
                                // A count at or below zero is shown blank; the bean still stores
                                // the number, e.g. 1 - 1 stores "0".
                                if (j <= 0) {
                                    tvlike.setText("");
                                } else {
                                    tvlike.setText(String.valueOf(j));
                                }
                                mapData.setLikeCount(String.valueOf(j));
                                mapData.setIsLiked("0");
                                ivlike.setImageResource(R.mipmap.like_grayx2);
                            }

                        }

                    } catch (IOException e) {
                        v.setClickable(true);
                        e.printStackTrace();
                    } catch (JSONException e) {
                        v.setClickable(true);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                v.setClickable(true);
            }
        });
    }

    /**
     * Loads all comments for the story, updates the total label and counter, and splits replies
     * from top-level rows. With comment set the parent fragment gets the new total and list. The
     * AR flag is sent as 1 or 0.
     */
    public void commentload(final boolean comment) {
        int ar = mFromAR ? 1 : 0;
        RetrofitUtils.getCommentList(Integer.parseInt(mStoryId), mLogin.getInt("userId", 0), ar, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (getActivity() != null) {
                        try {
                            mPeopleSend = true;
                            String responses = response.body().string();
                            LogUtils.d("storyDetail", responses);

                            User_comment analysis = User_comment.objectFromData(responses);
                            List<User_comment.CommentsBean> comments = analysis.getComments();
                            int total = analysis.getTotal();
                            String commentNum1 = getResources().getString(R.string.all_comment_left);
                            String commentNum2 = getResources().getString(R.string.all_comment_right);
                            // Header text is the left string, the total, then the right string.
                            mAllComment.setText(commentNum1 + total + commentNum2);
                            if (total > 0) {
                                mCommentCount.setText(String.valueOf(total));
                            } else {
                                mCommentCount.setText("0");
                            }
                            all.clear();
                            all.addAll(comments);
                            if (comments.size() != 0) {

                                mDepdatasList.clear();
                                for (int i = 0; i < comments.size(); i++) {

                                    User_comment.CommentsBean commentsBean = comments.get(i);
                                    // Example: ids 5 (ancestor 0), 6 (ancestor 5), 7 (ancestor 0)
                                    // give mDatasList [5, 7], mDepdatasList [6] and all [5, 6, 7].
                                    int parentId = Integer.parseInt(commentsBean.getAncestorId());
                                    if (parentId != 0) {

                                        mDepdatasList.add(commentsBean);
                                    }

                                }
                                // The parent receives the list before replies are removed from it
                                // below.
                                if (comment && getActivity() != null) {
                                    ((HorizontalFirstFragment) getParentFragment()).updateComment(mStoryId, total, comments);
                                }

                                // removeAll relies on the beans' equality; the same objects are in
                                // both lists here.
                                comments.removeAll(mDepdatasList);
                                mDatasList.clear();
                                mDatasList.addAll(comments);
                                mAdapter.notifyDataSetChanged();

                            } else {
                                if (comment && getActivity() != null) {
                                    ((HorizontalFirstFragment) getParentFragment()).updateComment(mStoryId, total, comments);
                                }
                                mDepdatasList.clear();
                                mDatasList.clear();
                                mAdapter.notifyDataSetChanged();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.e("tag", t.toString());
            }
        });
    }

    private MyDialog2 mMyDialog2;


    /**
     * Asks for an optional message and sends a friend request to the story owner. A non-blank
     * message is prefixed with the check_message string; a blank one sends no message.
     */
    private void addFriend() {
        View inflate = View.inflate(getActivity(), R.layout.introduce_edit, null);
        mInput = inflate.findViewById(R.id.et_introduce_input);
        mInput.setHint(R.string.edit_addfriend);
        mInput.setMinHeight(120);
        MyDialog2.Builder builder = new MyDialog2.Builder(getActivity());
        builder.setTitle(getResources().getString(R.string.add_message));
        builder.setView(inflate);
        builder.setPositiveButton(getResources().getString(R.string.friend_add), R.drawable.dialog_sure_background, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String trim = mInput.getText().toString();
                LogUtils.e("tag", trim);
                // Blank means whitespace only; the untrimmed text is what gets sent.
                if (!trim.trim().equals("")) {
                    String gz = getResources().getString(R.string.check_message);
                    follow(Integer.parseInt(mUserId), gz + trim);
                    mMyDialog.dismiss();
                } else {
                    follow(Integer.parseInt(mUserId), "");
                    mMyDialog.dismiss();
                }
            }
        });
        mMyDialog = builder.create();
        mMyDialog.show();
        mInput.setFocusable(true);
        mInput.setFocusableInTouchMode(true);
        mInput.requestFocus();
        if (mMyDialog.getWindow() != null)
            mMyDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /**
     * Sends a friend request and updates the add label from the returned friendStatus: "0" shows
     * friend_add, "1" friend_wait, "2" friend_each_other with the icon hidden. Other values and
     * failed replies change nothing.
     */
    public void follow(final int userid, String message) {
        Map<String, RequestBody> map = new ArrayMap<>();
        map.put("ReceiverId", RequestBody.create(null, String.valueOf(userid)));
        // An empty message leaves the Message field out of the request.
        if (!message.equals("")) {
            map.put("Message", RequestBody.create(null, message));
        }
        map.put("App", RequestBody.create(null, "Coveer"));

        RetrofitUtils.addFriend(mLogin.getInt("userId", 0), map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String string = response.body().string();
                        LogUtils.e(TAG, "关注：" + string);
                        JSONObject jsonObject = new JSONObject(string);
                        String success = jsonObject.optString("success");
                        if (success.equals("true")) {
                            String friendStatus = jsonObject.optString("friendStatus");
                            if (getContext() != null) {
                                if (friendStatus.equals("0")) {
                                    mImgAdd.setVisibility(View.VISIBLE);
                                    mAdd.setText(getResources().getString(R.string.friend_add));
                                    mFriendStatus = 0;
                                } else if (friendStatus.equals("1")) {
                                    mImgAdd.setVisibility(View.VISIBLE);
                                    mAdd.setText(getResources().getString(R.string.friend_wait));
                                    isAddFriend = 1;
                                    mFriendStatus = 1;
                                } else if (friendStatus.equals("2")) {
                                    mImgAdd.setVisibility(View.INVISIBLE);
                                    mAdd.setText(getResources().getString(R.string.friend_each_other));
                                    isAddFriend = 2;
                                    mFriendStatus = 2;
                                }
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
                LogUtils.e("tag", t.toString());
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.connect_netfail), Toast.LENGTH_SHORT).show();
                }
            }
        });


    }


    /**
     * All share buttons funnel through here into sharePermission.
     */
    public void share(SHARE_MEDIA Share) {
        sharePermission(Share);
    }

    /**
     * Does nothing for story id "0". Builds a web link with title, description and a PNG thumbnail
     * from the stored avatar or a default image. Twitter uses the tweet composer with result code
     * 1000; Facebook first gets platform info, then shares; other platforms share directly.
     */
    public void sharePermission(final SHARE_MEDIA Share) {
        if (!mStoryId.equals("0")) {
            UMWeb web = new UMWeb(String.format(Locale.US, Dataschme.SHARE_story_URL, Integer.parseInt(mStoryId)));
            web.setTitle(getResources().getString(R.string.look_through_story));

            // An empty stored avatar uses the bundled default image as thumbnail.
            String avatar = mLogin.getString("avatar", "");
            UMImage image;
            LogUtils.e("tagumeng", avatar);
            if (avatar.equals("")) {
                image = new UMImage(getActivity(), R.mipmap.defaultimg);
            } else {
                image = new UMImage(getActivity(), avatar);
                LogUtils.e("tagumeng", avatar);
            }
            image.compressStyle = UMImage.CompressStyle.SCALE;
            image.compressFormat = Bitmap.CompressFormat.PNG;
            web.setThumb(image);
            web.setDescription(getResources().getString(R.string.share_description_video));

            LogUtils.e("tag", "um22");

            // The composer result returns to this fragment's onActivityResult, which records the
            // share.
            if (Share == SHARE_MEDIA.TWITTER) {
                final Intent intent = new TweetComposer.Builder(getActivity())
                        .text(getResources().getString(R.string.share_text) + web.toUrl()).createIntent();
                startActivityForResult(intent, 1000);
            } else if (Share == SHARE_MEDIA.FACEBOOK) {
                // A copy is needed because the inner class may only capture effectively final
                // locals, and image is assigned in two branches.
                UMImage finalImage = image;
                UMShareAPI.get(getActivity()).getPlatformInfo(getActivity(), Share, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        LogUtils.e("tag", "来了");

                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {

                        Toast.makeText(getActivity(), getResources().getString(R.string.auth_succeed), Toast.LENGTH_LONG).show();
                        LogUtils.e("tag", "成功了");
                        sharePLATFORM(share_media, web, finalImage);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable t) {
                        LogUtils.e("tag", "失败" + t.getMessage());
                        Toast.makeText(getActivity(), getResources().getString(R.string.auth_failure), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        Toast.makeText(getActivity(), getResources().getString(R.string.auth_cancel), Toast.LENGTH_LONG).show();
                        LogUtils.e("tag", "取消了");
                    }
                });
            } else {

                sharePLATFORM(Share, web, image);
            }
        }
    }

    /**
     * Facebook shares the link through a ShareDialog whose callback manager belongs to the host
     * activity; other platforms go through ShareAction, with Twitter getting the URL inside its
     * text. A successful share records its type and, on the ShareAction path, raises the visible
     * share count.
     */
    public void sharePLATFORM(SHARE_MEDIA Share, UMWeb web, UMImage image) {
        if (Share == SHARE_MEDIA.FACEBOOK) {
            ShareLinkContent content = new ShareLinkContent.Builder().
                    setContentUrl(Uri.parse(web.toUrl())).
                    build();
            mShareDialog = new ShareDialog(getActivity());
            CallbackManager callbackManager;

            // The host activity holds the callback manager, chosen by mark like the other host
            // casts.
            if (mark.equals("recommed")) {
                callbackManager = ((HomeActivity) getActivity()).callbackManager;
            } else {
                callbackManager = ((VideoScrollActivity) getActivity()).callbackManager;
            }
            mShareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                    LogUtils.e("taf", "sucsss");
                    saveshare_1(mStoryId, "0", String.valueOf(mLogin.getInt("userId", 0)), 12);
                }

                @Override
                public void onCancel() {
                    Toast.makeText(getActivity(), getResources().getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(FacebookException error) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.share_failure), Toast.LENGTH_SHORT).show();
                    LogUtils.e("taf", "errr");
                }
            });
            ShareDialog.show(getActivity(), content);
        } else {
            // Twitter gets text with the URL appended instead of a web media object.
            ShareAction mShareAction = new ShareAction(getActivity()).setPlatform(Share);
            if(Share!=SHARE_MEDIA.TWITTER){
                mShareAction.withMedia(web).withText(getResources().getString(R.string.share_text));
            }else{
                mShareAction.withText(getResources().getString(R.string.share_text)+web.toUrl());
            }

            mShareAction.setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    LogUtils.e(TAG, "start");
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {

                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                    LogUtils.e(TAG, "result");
                    // Maps the platform to the server's share type: Sina 1, WeChat 2, QQ 3, WeChat
                    // Circle 4, Qzone 5. A platform not listed keeps the previous shareType, 0 at
                    // first.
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
                    // The count is taken from the label, where blank means zero: "" becomes "1"
                    // and "4" becomes "5"; the parent fragment gets the same value.
                    String s = mShareCount.getText().toString();
                    if (s == null || s.equals("")) {
                        s = "0";
                    }
                    mShareCount.setText(String.valueOf(Integer.parseInt(s) + 1));
                    mShareCount.invalidate();
                    ((HorizontalFirstFragment) getParentFragment()).updateShareCount(mStoryId, String.valueOf(Integer.parseInt(s) + 1));
                    saveshare_1(mStoryId, "0", String.valueOf(mLogin.getInt("userId", 0)), shareType);
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    LogUtils.e(TAG, throwable.toString());
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();

                }


            }).share();
        }


    }


    /**
     * Toggles the story like. The request body is UTF-8 JSON with IsLike 1, and the reply's status
     * decides the new state; the parent fragment gets the story id, like flag and count text. The
     * view v stays disabled until a reply or failure arrives.
     */
    public void approve(int id, View v) {//点赞接口
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("StoryId", id);
            jsonObject.put("IsLike", 1);
            jsonObject.put("App", " Coveer");
            RetrofitUtils.like(mLogin.getInt("userId", 0), mLogin.getInt("userId", 0), "coveer", RequestBody.create(null, jsonObject.toString().getBytes("UTF-8")), new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    v.setClickable(true);
                    if (response.isSuccessful()) {
                        try {
                            String clickLike = response.body().string();
                            LogUtils.e("taglike", clickLike);
                            JSONObject json = new JSONObject(clickLike);
                            String mbo = json.optString("success");
                            String status = json.optString("status");
                            // success false with status "Liked already" only shows a toast; other
                            // failures are silent.
                            if (Boolean.parseBoolean(mbo)) {
                                if (status.equals("newLike")) {
                                    mApproveBtn.setImageResource(R.mipmap.like_redfill_union);
                                    mStoryLike = 1;
                                    // A blank label counts as zero, so the first like shows "1".
                                    if (mApproveCount.getText().toString() != null && !mApproveCount.getText().toString().equals("")) {
                                        int i = Integer.parseInt(mApproveCount.getText().toString());
                                        i++;
                                        mApproveCount.setText(String.valueOf(i));
                                    } else {
                                        mApproveCount.setText("1");
                                    }
                                } else if (status.equals("like removed")) {
                                    mApproveBtn.setImageResource(R.mipmap.like_white);
                                    mStoryLike = 0;
                                    if (mApproveCount.getText().toString() != null && !mApproveCount.getText().toString().equals("")) {
                                        int i = Integer.parseInt(mApproveCount.getText().toString());
                                        // Unliking at 1 leaves a blank label instead of "0".
                                        i--;
                                        if (i > 0) {
                                            mApproveCount.setText(String.valueOf(i));
                                        } else {
                                            mApproveCount.setText("");
                                        }
                                    }
                                }
                                // The parent receives the label text, so a blank label reaches it
                                // as an empty string.
                                if (getActivity() != null) {
                                    ((HorizontalFirstFragment) getParentFragment()).setApprove(id, mStoryLike, mApproveCount.getText().toString());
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
                    v.setClickable(true);
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            v.setClickable(true);
        } catch (JSONException e) {
            e.printStackTrace();
            v.setClickable(true);
        }

    }

    /**
     * Posts a comment or reply and, on success, closes the input unless the list is open, clears
     * the text, and reloads comments with the parent notified. The button is re-enabled on every
     * response and failure.
     */
    private void sendMessage(String storyid, String body, int id, int ancestorid) {//评论
        Map<String, RequestBody> map = new ArrayMap<>();
        map.put("MediaType", RequestBody.create(null,"1"));
        map.put("UserId", RequestBody.create(null, mLogin.getInt("userId", 0) + ""));
        map.put("ParentId", RequestBody.create(null, String.valueOf(id)));
        map.put("AncestorId", RequestBody.create(null, String.valueOf(ancestorid)));
        map.put("App", RequestBody.create(null, "coveer"));
        // Privacy: on the viewer's own story it is 0 when mFromAR is set and 1 otherwise; on
        // others' stories it is 1 only for friend status 2, else 0. mUserId must be numeric.
        map.put("Privacy", RequestBody.create(null, String.valueOf(Integer.parseInt(mUserId) == mLogin.getInt("userId", 0) ? mFromAR ? 0 : 1 : mFriendStatus == 2 ? 1 : 0)));
        map.put("Body", RequestBody.create(null, body));

        RetrofitUtils.commet(Integer.parseInt(storyid), map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Re-enabled before the success check, so a rejected post can be retried.
                mCommentButton.setClickable(true);
                mPeopleSend = true;
                if (response.isSuccessful()) {
                    try {
                        String loginmation = response.body().string();
                        LogUtils.e("tag", loginmation);
                        JSONObject jsonObject = new JSONObject(loginmation);
                        String success = jsonObject.optString("success");
                        if (success.equals("true")) {
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), getString(R.string.comment_succeed), Toast.LENGTH_SHORT).show();
                            LogUtils.d(TAG, "评论请求成功" + loginmation);
                            // With the list open the input stays so the viewer can keep
                            // commenting.
                            if (mCommentListGroup.getVisibility() != View.VISIBLE) {
                                mMCommentLinear.setVisibility(View.GONE);
                                if (mark.equals("recommed")) {
                                    ((HomeActivity) getActivity()).showLinear();
                                }
                            }

                            hideSoft();
                            mComment_et.setText("");
                            // true passes the new total and comments to the parent fragment.
                            commentload(true);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mCommentButton.setClickable(true);
                LogUtils.e("tag", t.toString());
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.connect_netfail), Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Records a share of type type for story storyid; commentId "0" marks a story share. The reply
     * is only logged.
     */
    public void saveshare_1(String storyid, String commentid, String userid, int type) {

        LogUtils.e("tag", storyid + "   " + commentid + "   " + userid + " " + type);
        Map<String, RequestBody> map = new ArrayMap<>();
        map.put("storyId", RequestBody.create(null, storyid));
        map.put("commentId", RequestBody.create(null, commentid));
        map.put("userId", RequestBody.create(null, userid));
        map.put("app", RequestBody.create(null, "Coveer"));
        map.put("type", RequestBody.create(null, String.valueOf(type)));
        RetrofitUtils.savaShare(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String string = response.body().string();
                        LogUtils.e("tag", "saveshare" + string);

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
     * Becoming visible while resumed resumes playback; becoming hidden runs onPause, which pauses
     * the player, closes mMyDialog2 and the keyboard.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        LogUtils.e("tagvideoPlayFragment", "isVisibleToUser" + isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            LogUtils.e("timeline", "setUserVisibleHint");
            resume();
        } else {
            if (!isVisibleToUser) {
                onPause();
            }
        }
    }

    /**
     * Restarts playback from mUrl only after onStop stopped it; normal pauses resume through
     * resume().
     */
    @Override
    public void onResume() {
        LogUtils.e("timeline", "videoPlayFragment_onResume");
        super.onResume();
        if (isStop) {
            mMediaPlayer.startPlay(mUrl);
            isStop = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Pause();
    }

    /**
     * Safe to call before the player exists; it also closes the keyboard.
     */
    public void Pause() {
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
        if (mMyDialog2 != null && mMyDialog2.isShowing()) {
            mMyDialog2.dismiss();
        }
        hideSoft();
    }

    /**
     * Shows the surface and resumes without any visibility check.
     */
    public void resumePlayer() {
        if (mMediaPlayer != null) {
            mVideoSurfaceView.setVisibility(View.VISIBLE);
            mMediaPlayer.resume();
        }
    }


    /**
     * Acts only while the page is user-visible. Resumes the player and fades out a visible pause
     * icon, hiding the cover when it ends. For the viewer's own profile it re-reads nickname and
     * avatar, and after a login it reloads story details once.
     */
    public void resume() {
        LogUtils.e("timeline", "resumePlay");

        if (getUserVisibleHint()) {
            if (mMediaPlayer != null) {
                mVideoSurfaceView.setVisibility(View.VISIBLE);
                mMediaPlayer.resume();
                // The icon fade runs only if playback was paused by a tap and the icon is still
                // shown.
                if (mPauseAnimIcon.getVisibility() == View.VISIBLE) {
                    ObjectAnimator animator11 = ObjectAnimator.ofFloat(mPauseAnimIcon, "scaleX", 1.0f, 0.3f);
                    ObjectAnimator animator12 = ObjectAnimator.ofFloat(mPauseAnimIcon, "scaleY", 1.0f, 0.3f);
                    ObjectAnimator animator13 = ObjectAnimator.ofFloat(mPauseAnimIcon, "alpha", 1f, 0f);
                    AnimatorSet set = new AnimatorSet();
                    set.play(animator11).with(animator12).with(animator13);
                    set.setDuration(200);
                    set.start();

                    set.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                            // Visibility is read again at the end because a tap may have hidden
                            // the icon during the fade.
                            if (mPauseAnimIcon.getVisibility() == View.VISIBLE) {
                                mImage.setVisibility(View.GONE);
                            }
                            mPauseAnimIcon.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {

                        }
                    });
                }
            }
            // A nickname falls back to the user id as text, matching setData's rule.
            if (isMe) {
                int userId = mLogin.getInt("userId", 0);
                String avatar = mLogin.getString("avatar", "");
                String nickName = mLogin.getString("nickName", "");
                if (nickName.equals("")) {
                    nickName = String.valueOf(userId);
                }
                // The name view is updated only when the stored name differs, avoiding needless
                // text changes.
                if (!nickName.equals("") && !mNickName.equals(nickName)) {

                    mNickName = nickName;
                    mNameView.setText(nickName);
                }
                if (mAvatarUrl != null && !avatar.equals("") && !mAvatarUrl.equals(avatar)) {
                    mAvatarUrl = avatar;
                    ImageLoader.getInstance().displayImage(mAvatarUrl, mIcon_user, mOptions);
                }
            }

            // The reload needs a logged-in user; notLogin is reset either way so it runs at most
            // once.
            if (mLogin != null && mLogin.getInt("userId", 0) != 0) {
                if (notLogin == 1) {
                    if (mStoryId != null && !mStoryId.equals(""))
                        story_details(Integer.parseInt(mStoryId), false);
                    notLogin = 0;
                }
            } else {
                if (notLogin == 1) {
                    notLogin = 0;
                }
            }
        }
    }

    /**
     * Starts playback of mUrl on the main thread; called from the main thread the Runnable runs
     * immediately, from another it is posted.
     */
    private void startPreview() {

        if (getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    LogUtils.d(TAG, "start compose file Preview:");
                    startPlay(mUrl);
                    LogUtils.e("tagmurl22222222", mUrl);

                }
            });
        }
    }


    /**
     * True when neither the collect list nor the comment input is showing, or when they have not
     * been built yet.
     */
    public boolean getFocusHere() {
        if (mListView == null || mMCommentLinear == null) {
            return true;
        }
        return !(mListView.getVisibility() == View.VISIBLE || mMCommentLinear.getVisibility() == View.VISIBLE);
    }

    /**
     * Reloads the album list from page 1, e.g. after a new album was created.
     */
    public void refrshroom() {
        getMySetList(Integer.parseInt(mStoryId), 1, 20, 0, 4);
    }

    /**
     * Lazily creates the player once and binds it to mVideoSurfaceView, which must already be set;
     * later calls return the same player.
     */
    public TXVodPlayer getMediaPlayer() {
        if (mMediaPlayer == null && getActivity() != null) {
            mMediaPlayer = new TXVodPlayer(getActivity());
            mMediaPlayer.setPlayerView(mVideoSurfaceView);
        }
        return mMediaPlayer;
    }

    /**
     * System display metrics, not the window's, so the values are the full display size.
     */
    public int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    public int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * Tells the server the viewer watched the story to the end; the reply is only logged.
     */
    public void viewStoryAll() {
        ArrayMap<String, RequestBody> map = new ArrayMap<>();
        map.put("storyId", RequestBody.create(null, mStoryId));
        map.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        map.put("app", RequestBody.create(null, "coveer"));
        LogUtils.e("tag", "viewStoryAll");
        RetrofitUtils.viewStoryAll(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        LogUtils.e("tag", response.body().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        LogUtils.e("tag", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.e("tag", t.toString());
            }
        });
    }

    /**
     * Last path counted by viewStoryAll, so a looping video counts one full view per path.
     */
    private String lastPath = "";
    /**
     * Configures autoplay and hardware decoding, picks a render mode from the aspect ratios, sets
     * the event listener, and starts path, storing it in satertUrl.
     */
    private void startPlay(final String path) {

        mMediaPlayer.setAutoPlay(true);
        mVideoSurfaceView.setVisibility(View.VISIBLE);
        mMediaPlayer.enableHardwareDecode(true);
        LogUtils.e("tag", "mStagliststartplay" + path);
        // Without both dimensions the render mode and cover scale are left unchanged; non-numeric
        // values throw NumberFormatException.
        if (!TextUtils.isEmpty(mVideoHieght) && !TextUtils.isEmpty(mVideoWidth)) {
            LogUtils.e("tag", "mVideoHieght" + mVideoHieght + "--->" + "mVideoWidth" + mVideoWidth);
            int sWidth = getScreenWidth();
            int sHeight = getScreenHeight();
            float vWidth = Float.parseFloat(mVideoWidth);
            float vHieght = Float.parseFloat(mVideoHieght);
            if (vWidth > 0 && vHieght > 0) {
                // Example: a 1080x1920 screen gives 0.5625; a 720x1280 video gives 0.5625,
                // difference 0, so fill mode; a 1920x1080 video gives about 1.78, difference 1.21,
                // so adjust-resolution mode with FIT_CENTER.
                float sscde = (sWidth * 1.0f) / (sHeight * 1.0f);
                float vscde = (vWidth * 1.0f) / (vHieght * 1.0f);
                LogUtils.e("tag", "sscale" + sscde + "--->vscale" + vscde);
                float a1 = sscde - vscde;
                // Ratios within 0.2 fill the screen and crop the cover to match; others keep the
                // whole frame.
                if (Math.abs(a1) <= 0.2) {

                    LogUtils.e("tag", "sale" + Math.abs(a1));

                    mMediaPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
                    mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
                } else {
                    LogUtils.e("tag", "e" + Math.abs(a1));
                    mMediaPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_ADJUST_RESOLUTION);
                    mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
                }
            } else {
                // A zero or negative dimension falls back to fill mode.
                LogUtils.e("tag", "sscale小于0--->vscale小于0");
                mMediaPlayer.setRenderMode(TXLiveConstants.RENDER_MODE_FULL_FILL_SCREEN);
                mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

        }
        mMediaPlayer.setVodListener(new ITXVodPlayListener() {
            @Override
            public void onPlayEvent(TXVodPlayer txVodPlayer, int event, Bundle bundle) {
                if (event == TXLiveConstants.PLAY_EVT_RCV_FIRST_I_FRAME) {   //视频播放开始
                    LogUtils.e("tag", txVodPlayer.getHeight() + "--->" + txVodPlayer.getWidth() + "--->");
                    // A page loaded while not user-visible stops at its first frame instead of
                    // playing in the background.
                    if (!getUserVisibleHint()) {
                        mMediaPlayer.pause();
                    }
                    mImage.setVisibility(View.GONE);
                }
                // on playback end: count a full view once per path, then loop from the start
                if (event == TXLiveConstants.PLAY_EVT_PLAY_END) {

                    int percent = bundle.getInt("EVT_PLAY_PROGRESS");
                    if (mMediaPlayer != null) {
                        LogUtils.d("tag", "mediaplayer onCompletion" + path + "\n" + lastPath + "\n" + percent + "--->" + mMediaPlayer.getDuration());
                        LogUtils.d("tag", "mediaplayer" + mMediaPlayer.getCurrentPlaybackTime() + "--" + mMediaPlayer.getPlayableDuration());
                        // A view is counted only when the player reports progress above zero and
                        // this path has not been counted yet.
                        if (path != null && !lastPath.equals(path) && mMediaPlayer.getCurrentPlaybackTime() > 0.000f) {
                            viewStoryAll();
                            lastPath = path;
                        }

                        mMediaPlayer.seek(0);
                        mMediaPlayer.pause();
                        mMediaPlayer.resume();
                    }


                }
            }


            @Override
            public void onNetStatus(TXVodPlayer txVodPlayer, Bundle bundle) {
            }
        });

        // Shown again here because the listener may be set on a player whose view was hidden.
        mVideoSurfaceView.setVisibility(View.VISIBLE);
        mMediaPlayer.startPlay(path);
        // story_details compares this with the fetched URL to avoid restarting the same video.
        satertUrl = path;
    }

    /**
     * Stops the player, clearing its last image, and detaches and destroys the video view.
     */
    private void releasePlay() {
        // 销毁播放器
        if (mMediaPlayer != null) {
            mMediaPlayer.stopPlay(true);
            if (mVideoSurfaceView != null) {
                mVideoSurfaceView.removeVideoView();
                mVideoSurfaceView.onDestroy();
            }
        }
    }

    /**
     * Empty until the first startPlay, so any fetched URL counts as new before that.
     */
    private String satertUrl = "";

    /**
     * Closes popups and dialogs, releases the player, leaves the room if it was entered, unbinds
     * the download service, detaches the message handler and the text watcher, and hides the
     * keyboard before the base teardown.
     */
    @Override
    public void onDestroy() {
        /**
         * 弹起popwindow销毁popwindow
         */

        if (mManageVideoPop != null && mManageVideoPop.isShowing()) {
            mManageVideoPop.dismiss();
        }
        if (mMyShareDialog != null && mMyShareDialog.isShowing()) {
            mMyShareDialog.dismiss();
        }

        LogUtils.e("tag", "videoFragment OonDestroy");
        releasePlay();
        if (cutLayout != null) {
            LogChatRoomExit();
        }
        // The connection exists only after a download tap, so unbinding is skipped otherwise.
        if (getActivity() != null && connection != null) {
            getActivity().unbindService(connection);
        }
        // Removing the handler from LiveKit before nulling it stops room messages reaching a
        // destroyed page.
        if (handler != null) {
            LiveKit.removeEventHandler(handler);
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (mReportDialog != null && mReportDialog.isShowing()) {
            mReportDialog.dismiss();
        }
        if (mComment_et != null) {
            mComment_et.removeTextChangedListener(watcherLogin);
        }
        hideSoft();
        super.onDestroy();
    }

    /**
     * Tap on a reply inside a nested list. The list's tag is the index of its top-level comment;
     * replies under it are collected from all in order and position picks one. The reply becomes
     * the parent and the top-level comment the ancestor, then the list scrolls and the keyboard
     * opens.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int id1 = (int) parent.getTag();
        int commentid = Integer.parseInt(mDatasList.get(id1).getCommentId());
        mSecond.clear();
        // Replies are matched by ancestor id, so mSecond must keep the same order as the nested
        // list for position to pick the right reply.
        for (int i = 0; i < all.size(); i++) {
            final User_comment.CommentsBean data = all.get(i);
            final int parentId = Integer.parseInt(data.getAncestorId());
            if (parentId != 0 && parentId == commentid) {
                mSecond.add(data);
            }
        }
        LogUtils.e("VideoPlayFragment", "" + mSecond.size());
        // Example: tapping reply 6 under comment 5 later sends ParentId 6 and AncestorId 5.
        User_comment.CommentsBean commentsBean = mSecond.get(position);
        mAntinickname = commentsBean.getUser().getNickname();
        String userId = commentsBean.getUser().getUserId();
        if (mAntinickname.length() == 0) {
            mAntinickname = "" + userId;
        }
        if (commentsBean.getUser().getNickname().equals("" + mLogin.getInt("userId", 0))) {
            mAntinickname = "";
            String s = "";
            if (commentsBean.getUser().getNickname().equals("")) {
                s = commentsBean.getUser().getUserId();
            } else {
                s = commentsBean.getUser().getNickname();
            }
            StringBuilder sb = new StringBuilder();
            sb.append(getResources().getString(R.string.replay)).
                    append(s);
            mComment_et.setHint(sb);
        } else {
            mComment_et.setHint("@" + mAntinickname);
        }
        // The reply's id must be numeric.
        mParentId = Integer.parseInt(commentsBean.getCommentId());
        mAncestorId = commentid;
        mComment_et.setFocusable(true);
        mComment_et.setEnabled(true);
        mComment_et.requestFocus();

        ListView listView = (ListView) parent;

        // getChildAt uses indexes among visible rows, so the first visible position is subtracted
        // from the comment index.
        View selectView = mCommentList.getChildAt(id1 - mCommentList.getFirstVisiblePosition());

        int selectHigh = selectView.getMeasuredHeight();
        int selectBotttom = selectView.getBottom();
        int selectTop = selectView.getTop();

        int[] selectLocation = new int[2];

        selectView.getLocationInWindow(selectLocation);

        // Bottom edge of the top-level row in window coordinates.
        int selectY = selectLocation[1] + selectHigh;


        int firstVisibleItemPosition = listView.getFirstVisiblePosition();
        int[] location2 = new int[2];
        // A negative index means the tapped reply row is scrolled off, and its height is then
        // taken as 0.
        int childIndex = position - firstVisibleItemPosition;


        int a = 0;
        int itemHigh;
        if (childIndex >= 0) {
            View view2 = listView.getChildAt(childIndex);
            itemHigh = view2.getMeasuredHeight();

            view2.getLocationInWindow(location2);
            a = location2[1] + itemHigh;
        } else {
            itemHigh = 0;
        }
        // Distance from the top-level row's bottom to the reply's bottom, plus the row height;
        // stored with the row index in mMMposition.
        mSelfheight = selectHigh - selectY + a;
        mMMposition = id1;

        // scroll the parent comment so the tapped reply sits below the header
        int position1 = location2[1] - selectLocation[1];

        // Example: reply at y 900, parent at y 600 and an 80 px header give an offset of -220,
        // putting the reply 80 px below the list top.
        mCommentList.setSelectionFromTop(id1, -(position1 - mAllComment.getMeasuredHeight()));
        LogUtils.e("tag", position1 + "---->" + (itemHigh * position));

        showSoft();

    }

    /**
     * Opens the keyboard for the comment input and asks for focus again 300 ms later so it lands
     * after the layout settles.
     */
    public void showSoft() {

        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(mComment_et, 0);
            // The delayed request runs only if the input is still attached when it fires.
            mComment_et.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mComment_et.requestFocus();
                }
            }, 300);
        }

    }

    /**
     * Needs both the input method service and the comment input; before the input exists this does
     * nothing.
     */
    public void hideSoft() {
        if (getActivity() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && mComment_et != null)
                imm.hideSoftInputFromWindow(mComment_et.getWindowToken(), 0);
        }

    }

    /**
     * Long press on a reply offers deletion to the reply's author, the top-level comment's author
     * or the story's owner. Replies are found as in onItemClick, so the same ordering rule
     * applies.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        int id1 = (int) parent.getTag();
        int commentid = Integer.parseInt(mDatasList.get(id1).getCommentId());
        mSecond.clear();
        for (int i = 0; i < all.size(); i++) {
            final User_comment.CommentsBean data = all.get(i);
            final int parentId = Integer.parseInt(data.getAncestorId());
            if (parentId != 0 && parentId == commentid) {
                mSecond.add(data);
            }
        }
        LogUtils.e("VideoPlayFragment", "" + mSecond.size());
        User_comment.CommentsBean commentsBean = mSecond.get(position);
        String userId = commentsBean.getUser().getUserId();
        final String clickcommentId = commentsBean.getCommentId();
        // All three id comparisons use the stored viewer id; 0 for a logged-out viewer matches
        // nothing.
        if (Integer.parseInt(userId) == mLogin.getInt("userId", 0) || mDatasList.get(id1).getUser().getUserId().equals(String.valueOf(mLogin.getInt("userId", 0))) || Integer.parseInt(mUserId) == mLogin.getInt("userId", 0)) {
            view.setBackgroundColor(Color.argb(50, 10, 10, 10));
            mPopupWindow = new PopupWindow(getActivity());
            mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            View deleteBack = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_back, null);
            mPopupWindow.setContentView(deleteBack);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOutsideTouchable(true);
            int height = view.getHeight();
            int width = view.getWidth();
            // 获取需要在其上方显示的控件的位置信息
            int[] location = new int[2];
            // 获取在整个屏幕内的绝对坐标
            view.getLocationOnScreen(location);


            // Placed half the row width across, 5 px below the row top on screen.
            mPopupWindow.showAtLocation(view, Gravity.NO_GRAVITY, width / 2, location[1] + 5);


            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {

                    view.setBackgroundColor(Color.argb(0, 0, 0, 0));
                }
            });
            deleteBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    removeComment(mStoryId, clickcommentId);
                    if (mPopupWindow != null)
                        mPopupWindow.dismiss();
                }
            });
        }
        return true;
    }

    /**
     * Deletes a comment as the stored user and reloads comments with the parent notified on
     * success; the comment id must be numeric.
     */
    public void removeComment(String storyid, String clickcommentId) {
        try {
            Map<String, RequestBody> map = new ArrayMap<>();

            map.put("currentUser", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
            map.put("App", RequestBody.create(null, "Coveer"));
            RetrofitUtils.removeComment(Integer.parseInt(clickcommentId), map, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            String string = response.body().string();
                            // Reloading rebuilds the top-level and reply lists from the server
                            // instead of removing the row locally.
                            commentload(true);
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
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }

    }

    /**
     * Handles room events. What 0 with a text message and every what 1 event refresh the member
     * strip, at most once per 3000 ms through lastTime. Example: events at 0, 1000 and 3500 ms
     * refresh at 0 and 3500. Returns false.
     */
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            case 0:

                MessageContent message = (MessageContent) msg.obj;
                Log.e("tag", LiveKit.getCid() + "--->" + mStoryId);
                if (message instanceof TextMessage) {
                    long currentTimeMillis = System.currentTimeMillis();
                    // Starting from lastTime 0, the first message always refreshes.
                    if (currentTimeMillis - lastTime > 3000) {
                        chatGroupMembers(1);
                        lastTime = currentTimeMillis;
                    }

                } else if (message instanceof InformationNotificationMessage) {
                    LogUtils.e(TAG, "join" + message);
                }
                break;
            // Shares lastTime with what 0, so both event kinds count toward the same throttle.
            case 1:
                MessageContent content = (MessageContent) msg.obj;
                long currentTimeMillis = System.currentTimeMillis();
                if (currentTimeMillis - lastTime > 3000) {
                    chatGroupMembers(1);
                    lastTime = currentTimeMillis;
                }
                break;
        }
        return false;

    }

    /**
     * Enters room mStoryId through LogChatRoom, which then loads members.
     */
    public void getStream(String storyId) {
        LogChatRoom();
    }

    /**
     * Touch handling for the video area: single confirmed taps toggle playback and double taps
     * play a heart and like; other callbacks only log and return false.
     */
    private class gestor implements GestureDetector.OnGestureListener, GestureDetector.OnDoubleTapListener {
        @Override
        public boolean onDown(MotionEvent e) {
            LogUtils.e("tag", "onDown");
            return false;
        }

        @Override
        public void onShowPress(MotionEvent e) {
            LogUtils.e("tag", "onShowPress");
        }

        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            LogUtils.e("tag", "onSingleTapUp");
            return false;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            LogUtils.e("tag", "onScroll");
            return false;

        }

        @Override
        public void onLongPress(MotionEvent e) {
            LogUtils.e("tag", "onLongPress");
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            LogUtils.e("tag", "onFling");
            return false;
        }

        /**
         * Confirmed single tap toggles pause and resume unless thetouch just closed the comment
         * input; confirmation waits out the double-tap window, so a double tap never pauses.
         */
        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            LogUtils.e("tag", "onSingleTapConfirmed");

            // responseCommentLinearGone is set by thetouch for the same touch, which is how the
            // closing tap is ignored.
            if (mMediaPlayer != null && !responseCommentLinearGone) {

                // Pausing shows the icon with a 100 ms shrink to full size; resuming fades it out
                // over 200 ms and then hides it.
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                    mPauseAnimIcon.setVisibility(View.VISIBLE);
                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(mPauseAnimIcon, "scaleX", 1.4f, 1.0f);
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(mPauseAnimIcon, "scaleY", 1.4f, 1.0f);
                    ObjectAnimator animator3 = ObjectAnimator.ofFloat(mPauseAnimIcon, "alpha", 0.3f, 0.5f);
                    AnimatorSet set = new AnimatorSet();
                    set.play(animator1).with(animator2).with(animator3);
                    set.setDuration(100);
                    set.start();
                } else {

                    mMediaPlayer.resume();

                    ObjectAnimator animator1 = ObjectAnimator.ofFloat(mPauseAnimIcon, "scaleX", 1.0f, 0.3f);
                    ObjectAnimator animator2 = ObjectAnimator.ofFloat(mPauseAnimIcon, "scaleY", 1.0f, 0.3f);
                    ObjectAnimator animator3 = ObjectAnimator.ofFloat(mPauseAnimIcon, "alpha", 1f, 0f);
                    AnimatorSet set = new AnimatorSet();
                    set.play(animator1).with(animator2).with(animator3);
                    set.setDuration(200);
                    set.start();
                    set.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            mPauseAnimIcon.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });

                }

            }

            return false;
        }

        /**
         * Double tap plays a red heart from the tap point and likes the story if not yet liked; an
         * already liked story is never unliked here. Returns true to consume the gesture.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // The heart starts 40 px up and left of the raw screen tap point.
            PathAnimator animator = new PathAnimator(AbstractPathAnimator.Config
                    .defaults((int) (e.getRawX() - 40), (int) (e.getRawY() - 40)));
            HeartView view = new HeartView(getContext());
            view.setColor(Color.RED);
            animator.start(view, mLinear);
            // mLinear is passed as the view so approve disables and re-enables it around the
            // request.
            if (mStoryLike == 0) {
                approve(Integer.parseInt(mStoryId), mLinear);
            }
            return true;
        }

        @Override
        public boolean onDoubleTapEvent(MotionEvent e) {
            LogUtils.e("tag", "onDown");
            return false;
        }
    }


}
