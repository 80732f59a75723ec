/*
 * Shows the stories of one album in a two-column staggered grid. The grid loads page by page from
 * the server, with pull-to-refresh and load-more on scroll. Owners can long-press to drag-sort the
 * grid, and each new order is sent to the server. A bottom bar likes the album story and opens a
 * comment panel, where top-level comments and their replies are split by ancestor id.
 * mcollectionlist backs the grid. nowPage, isRequesting and completeOrError gate paging, and
 * isDrag pauses paging, refresh and the swipe-right-to-go-back gesture. The comment click handlers
 * set mParentId, mAncestorId and mAntinickname, and the publish button reads them. onBackPressed
 * returns needUpdate, the like state and both counts to the caller.
 */
package com.zenvatec.coveer.collect;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.depcomment.ComentUserAdapter;
import com.zenvatec.coveer.depcomment.User_comment;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.MyApplication;
import com.zenvatec.coveer.stagAdapter;
import com.zenvatec.coveer.videoScroll.VideoScrollActivity;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Serves as the click listener for the bottom bar, the edit toggle, grid cells and comment like
 * buttons. It is also handed to ComentUserAdapter as item click and long-click listener. In those
 * two callbacks the parent view's tag is read as an index into mDatasList, and the position as an
 * index into that comment's replies.
 */
public class CollectionDetailsActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener {

    private RecyclerView mcollectionRecycler;
    private List<DataAnalysis> mcollectionlist;
    /**
     * Page length sent as "pagesize". A response with a different number of stories marks the end
     * of the list through completeOrError.
     */
    private int pageSize = 15;
    /**
     * Raised by the scroll listener before each load-more request and lowered again if that
     * request fails. It is passed to VideoScrollActivity and replaced by a non-zero "localPage"
     * coming back from it.
     */
    public int nowPage = 1;
    private stagAdapter mcollectionAdapter;
    /**
     * Read from the intent as a string but parsed with Integer.parseInt for likes, comments,
     * details and drag-sort, so it has to hold digits.
     */
    private String mAlbumStoryId;
    /**
     * Request code for VideoScrollActivity. onActivityResult only acts on results carrying this
     * code.
     */
    public static final int choose_videoPlay = 235;
    private PtrClassicFrameLayout mcollectionPullPush;
    /**
     * True while a grid item is being dragged. Load-more, pull-to-refresh and the swipe-back
     * gesture all check it and stand down, so a drag is not mistaken for a scroll or swipe.
     */
    private boolean isDrag = false;
    private ViewGroup mcollectionLinear;
    private ViewGroup mCommentButtons;
    private ImageView mCommentBtn;
    private TextView mCommentCount;
    private ImageView mApproveButton;
    private TextView mApproveCount;

    private ListView mCommentList;
    private RelativeLayout mCommentListGroup;
    private ImageView mCloseCommentBtn;
    private ViewGroup mMCommentLinear;

    /**
     * Top-level comments only, those whose ancestor id is 0. Tags on comment rows and the parent
     * list's tag index into this list.
     */
    private ArrayList<User_comment.CommentsBean> mDatasList;
    private ComentUserAdapter mAdapter;
    private TextView mAllComment;
    private Button mCommentPublishButton;
    private EditText mComment_et;
    /**
     * Id of the comment a reply targets; 0 means a new top-level comment. It is sent as "ParentId"
     * together with mAncestorId.
     */
    private int mParentId;
    /**
     * When non-empty, the publish button prefixes the text with "@" plus this name and a colon.
     * Only a click on a reply sets it; the other entry points reset it to "".
     */
    private String mAntinickname = "";
    /**
     * Preferences file "CoveerUser". Its "userId" entry is 0 when nobody is logged in, and every
     * request reads the id from here at call time.
     */
    private SharedPreferences mLogin;
    /**
     * 1 when the album story is liked, 0 otherwise. Set from the intent, the details request and
     * like responses, and returned to the caller on back.
     */
    private int mStoryLike = 0;
    private boolean mPeopleSend = false;

    TextWatcher watcherLogin = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

        }
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        /*Asks the user to log in as soon as text is typed while not logged in*/
        @Override
        public void afterTextChanged(Editable editable) {
            // The watcher detaches itself while it runs and reattaches at the end. Any text change
            // made while it handles the edit therefore cannot fire it again recursively.
            mComment_et.removeTextChangedListener(watcherLogin);
            if (editable.toString().length() > 0) {
                // A user id of 0 counts as logged out, so typing any character while logged out
                // triggers the login prompt.
                if (mLogin.getInt("userId", 0) == 0) {
                    loginInNext();
                }
            }
            mComment_et.addTextChangedListener(watcherLogin);
        }
    };
    /**
     * Holds only the most recent delete popup. Each long press that passes the permission check
     * creates a new one and overwrites this field.
     */
    private PopupWindow mPopupWindow;
    private String mUserId;
    /**
     * Set after a successful comment, like or comment deletion, and returned as "needUpdate" when
     * leaving the screen.
     */
    boolean needUpdate = false;

    /**
     * Makes the navigation bar transparent and lets content lay out behind the system bars.
     * setNavigationBarColor needs API 21, so onCreate only calls this on 21 and above.
     */
    public void translucentBar() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection_details);
        if (Build.VERSION.SDK_INT >= 21) {
            translucentBar();
        }
        // Orientation is left unspecified on API 26 only; every other level is locked to portrait.
        if (Build.VERSION.SDK_INT == 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Runs full screen. The decor visibility is then reset to 0, which clears the layout flags
        // translucentBar had just set while keeping translucent navigation.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(0);
        getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        LogUtils.e("wh", layoutParams.height + "width-->height" + layoutParams.width + "--->");
        // Pan mode shifts the window when the keyboard opens instead of resizing it, so the
        // comment input stays visible above the keyboard.
        layoutParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN;
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.CENTER);
        getWindow().setDimAmount(0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        fullScreen(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // albumStoryId identifies the album and userId its owner. The owner id grants delete
        // rights on every comment in the long-click handlers.
        mAlbumStoryId = getIntent().getStringExtra("albumStoryId");
        String albumName = getIntent().getStringExtra("albumName");
        mUserId = getIntent().getStringExtra("userId");
        mcollectionRecycler = findViewById(R.id.collection_recycler);
        mcollectionPullPush = findViewById(R.id.ptr_collection);
        mCommentButtons = findViewById(R.id.comment_buttons);
        View linearCls = mCommentButtons.findViewById(R.id.linear_cls);
        int navigationBarHeight = getNavigationBarHeight(this);
        // The bottom padding uses the navigation bar height when it is known, else 10dp. This
        // keeps the bar above the transparent navigation bar, which content is laid out behind.
        linearCls.setPadding(dip2px(this, 20), dip2px(this, 10), dip2px(this, 20), navigationBarHeight > 0 ? navigationBarHeight : dip2px(this, 10));
        EditText edit_input = mCommentButtons.findViewById(R.id.edit_input);
        mCommentBtn = mCommentButtons.findViewById(R.id.iv_comment_1);
        mCommentCount = mCommentButtons.findViewById(R.id.tv_comment_count);
        mApproveButton = mCommentButtons.findViewById(R.id.iv_approve_1);
        mApproveCount = mCommentButtons.findViewById(R.id.tv_approve_count);
        ImageView iv_share = mCommentButtons.findViewById(R.id.iv_share_1);
        TextView tv_share_count = mCommentButtons.findViewById(R.id.tv_share_count);
        iv_share.setVisibility(View.GONE);
        tv_share_count.setVisibility(View.GONE);
        mCommentBtn.setOnClickListener(this);
        mCommentCount.setOnClickListener(this);
        mApproveButton.setOnClickListener(this);
        mApproveCount.setOnClickListener(this);
        mLogin = getSharedPreferences("CoveerUser", MODE_PRIVATE);
        PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        mcollectionPullPush.setHeaderView(header);
        mcollectionPullPush.addPtrUIHandler(header);
        // Stops horizontal moves from starting a refresh, so the swipe-back gesture and sideways
        // drags don't pull the header down.
        mcollectionPullPush.disableWhenHorizontalMove(true);
        TextView click_edit = findViewById(R.id.click_edit);
        click_edit.setOnClickListener(this);
        TextView c_name = (TextView) findViewById(R.id.c_name);
        c_name.setText(albumName);
        findViewById(R.id.cv_collction_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // Two spans. The load-more check below reads the first two entries of the last-visible
        // array, which matches this span count.
        StaggeredGridLayoutManager gridLayoutManager = new StaggeredGridLayoutManager(2,
                StaggeredGridLayoutManager.VERTICAL);
        mcollectionRecycler.setLayoutManager(gridLayoutManager);
        // Drag-sort and the edit/remove toggle only exist when the caller grants "editPermission".
        // Without it the edit label is hidden and no touch helper is attached.
        if (getIntent().getBooleanExtra("editPermission", false)) {
            ItemTouchHelper gallerySortHelper = new ItemTouchHelper(new ItemTouchHelper.Callback() {
                @Override
                public boolean isLongPressDragEnabled() {
                    return true;
                }

                @Override
                public boolean isItemViewSwipeEnabled() {
                    return false;
                }

                @Override
                public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    //Get the long press event will prohibit the list from scrolling
                    isDrag = true;
                    // All four directions are allowed because in a two-column grid an item can
                    // move sideways as well as up and down. Swipe is 0, so items can't be swiped
                    // away.
                    int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
                    int swipeFlags = 0;
                    return makeMovementFlags(dragFlags, swipeFlags);
                }

                @Override
                public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
                    isDrag = true;
                    // Worked example: dragging from 1 to 4 swaps (1,2), (2,3), (3,4). The dragged
                    // story ends at 4 and stories 2 to 4 each shift up one. The target index is
                    // clamped to the last valid index first.
                    int fromPosition = viewHolder.getAdapterPosition();
                    int toPosition = target.getAdapterPosition();
                    if (toPosition >= mcollectionlist.size()) {
                        toPosition = mcollectionlist.size() - 1;
                    }
                    //这里交换位置，并移动item
                    LogUtils.e("tagposition", fromPosition + "" + "+" + toPosition);
                    if (fromPosition > toPosition) {
                        for (int i = fromPosition; i > toPosition; i--) {
                            Collections.swap(mcollectionlist, i, i - 1);
                            LogUtils.e("tagposition", i + "re" + "+fresh" + (i - 1));
                        }
                    } else {
                        for (int i = fromPosition; i < toPosition; i++) {
                            Collections.swap(mcollectionlist, i, i + 1);
                            LogUtils.e("tagposition", i + "re" + "+fresh" + (i + 1));
                        }
                    }
                    mcollectionAdapter.notifyItemMoved(fromPosition, toPosition);
                    // Rebinds every cell between the two positions, for example from 4 to 1 gives
                    // start 1 and count 4, so positions shown in the cells stay current after the
                    // swaps.
                    mcollectionAdapter.notifyItemRangeChanged(Math.min(fromPosition, toPosition), Math.abs(toPosition - fromPosition) + 1);
                    LogUtils.e("tag", "onMove");
                    return true;
                }

                @Override
                public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

                }

                @Override
                public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
                    // The check matters because ItemTouchHelper passes a null holder when the
                    // state returns to idle. The end position starts equal to the start, so a drag
                    // with no move reports zero steps.
                    if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
                        //开始拖动后修改背景色
                        viewHolder.itemView.setBackgroundColor(Color.GRAY);
                        dragFromPos = viewHolder.getAdapterPosition();
                        dragToPos = dragFromPos;
                    }
                }

                @Override
                public void onMoved(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder, int fromPos, @NonNull RecyclerView.ViewHolder target, int toPos, int x, int y) {
                    super.onMoved(recyclerView, viewHolder, fromPos, target, toPos, x, y);
                    LogUtils.e("tag", "onMovedddddddddddd");
                    // Keeps the latest target position; clearView uses it as the drop position.
                    dragToPos = toPos;
                }

                @Override
                public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
                    //拖动结束后，恢复背景色
                    isDrag = false;
                    LogUtils.e("tag", dragFromPos + "===?" + dragToPos);
                    if (dragToPos >= mcollectionlist.size()) {
                        dragToPos = mcollectionlist.size() - 1;
                    }
                    LogUtils.e("tag2", dragFromPos + "===?" + dragToPos);
                    // Runs on every drag end, including drops in place (zero steps). After the
                    // swaps in onMove, the story at the drop index is the dragged one, and its id
                    // is sent with start and end positions.
                    dragSort(mcollectionlist.get(dragToPos).getStoryId(), Integer.parseInt(mAlbumStoryId), dragFromPos, dragToPos);
                    viewHolder.itemView.setBackgroundColor(0);
                }
            });
            gallerySortHelper.attachToRecyclerView(mcollectionRecycler);
            click_edit.setVisibility(View.VISIBLE);
        } else {
            click_edit.setVisibility(View.INVISIBLE);
        }
        mcollectionlist = new ArrayList<>();
        // The adapter reads mcollectionlist directly, so every later add, remove or swap on that
        // list must be followed by a notify call.
        mcollectionAdapter = new stagAdapter(this, mcollectionlist, this, 1,
                false);
        mcollectionRecycler.setAdapter(mcollectionAdapter);
        mcollectionLinear = findViewById(R.id.linear_collection);
        // First load: page 1 with flag 0, which places results at the front and does not clear
        // existing items.
        getSetList(1, 0, false);

        mcollectionRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                StaggeredGridLayoutManager layoutManager = (StaggeredGridLayoutManager) mcollectionRecycler.getLayoutManager();
                // In a staggered grid each span has its own last fully visible position. The
                // larger of the two is taken as the bottom of the content.
                int[] isfind = layoutManager.findLastCompletelyVisibleItemPositions(new int[layoutManager.getSpanCount()]);
                if (!isDrag) {
                    final int lastVisibleItemPosition = Math.max(isfind[0], isfind[1]);
                    // Loads the next page when 4 or fewer items remain below the last fully
                    // visible one. For example, 30 items with the last visible at 26 gives 30 - 26
                    // = 4, so a request starts. completeOrError stops this after a short page, and
                    // isRequesting stops duplicates.
                    if (!completeOrError && layoutManager.getItemCount() - lastVisibleItemPosition <=
                            4 && !isRequesting) {
                        // The page is advanced before the request. onFailure lowers it again for
                        // load-more calls, so the same page is asked for next time.
                        nowPage++;
                        isRequesting = true;
                        getSetList(nowPage, 1, false);
                    }
                }
            }
        });
        mcollectionPullPush.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh asks for page 1 again with flag 0. New stories are merged at the front
                // and older copies of them are dropped.
                getSetList(1, 0, false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Pull-down is refused during a drag so that moving an item toward the top can't
                // start a refresh.
                if (isDrag) {
                    return false;
                }
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
        mCommentList = findViewById(R.id.list_1);
        mCommentListGroup = findViewById(R.id.comment_Linear1);
        mAllComment = findViewById(R.id.all_comment);
        mCloseCommentBtn = findViewById(R.id.close_comment);
        mMCommentLinear = findViewById(R.id.ll_comment);
        // Same padding rule as the bottom bar, so the input panel also sits above the navigation
        // bar.
        mMCommentLinear.setPadding(dip2px(this, 20), dip2px(this, 10), dip2px(this, 20), navigationBarHeight > 0 ? navigationBarHeight : dip2px(this, 10));
        mComment_et = findViewById(R.id.et_pv_comment);
        mCommentPublishButton = findViewById(R.id.btn_pv_publish);
        // Setting any listener, even null, makes the view clickable. Taps on the input panel are
        // consumed there instead of reaching the grid behind it.
        mMCommentLinear.setOnClickListener(null);
        mDatasList = new ArrayList<>();
        mDepdatasList = new ArrayList<>();
        all = new ArrayList<>();
        mSecond = new ArrayList<>();
        // The adapter receives both the top-level list and the reply list, and this activity as
        // its listeners. Reply rows report clicks through onItemClick and onItemLongClick below.
        mAdapter = new ComentUserAdapter(this, mDatasList, this, this, this, mDepdatasList);
        mCommentList.setAdapter(mAdapter);
        //Click the EditText monitoring at the bottom of the video
        edit_input.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Make mMCommentLinear appear
                mMCommentLinear.setVisibility(View.VISIBLE);
                mComment_et.setFocusable(true);
                mComment_et.setFocusableInTouchMode(true);
                mComment_et.requestFocus();
                // Resets the reply target, so text typed from the bottom bar is posted as a new
                // top-level comment.
                mParentId = 0;
                mAntinickname = "";
                mAncestorId = 0;
                mComment_et.setHint("");
                showSoft();
            }
        });
        mCloseCommentBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides both the comment list and the input panel, then the keyboard, so nothing
                // is left over the grid.
                mCommentListGroup.setVisibility(View.GONE);
                mMCommentLinear.setVisibility(View.GONE);
                hideSoft();
            }
        });
        mCommentPublishButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a reply target named "nick" and the text "hi", the body sent is "@nick:hi".
                // With no target the text is sent as typed.
                String editStr = mAntinickname.equals("") ? mComment_et.getText().toString() :
                        "@" + mAntinickname + ":" + mComment_et.getText().toString();
                // The button stays unclickable until either sendMessage callback re-enables it,
                // which blocks double posting.
                mCommentPublishButton.setClickable(false);
                sendMessage(mAlbumStoryId, editStr, mParentId, mAncestorId);
            }
        });
        mCommentList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                final User_comment.CommentsBean commentsBean = mDatasList.get(position);
                String userId = commentsBean.getUser().getUserId();
                final String clickcommentId = commentsBean.getCommentId();
                // Only the comment's author or the album owner (mUserId) gets the delete popup.
                // Both ids must parse as integers. For anyone else the long press is still
                // consumed by returning true.
                if (Integer.parseInt(userId) == mLogin.getInt("userId", 0) || Integer.parseInt(mUserId) == mLogin.getInt("userId",
                        0)) {
                    // Shades the pressed row; the dismiss listener clears the shade whether the
                    // popup closes by a tap outside or after a delete.
                    view.setBackgroundColor(Color.argb(50, 10, 10, 10));
                    mPopupWindow = new PopupWindow(CollectionDetailsActivity.this);
                    mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                    mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                    View popupView;
                    popupView = LayoutInflater.from(CollectionDetailsActivity.this).inflate(R.layout.dialog_back,
                            null);
                    mPopupWindow.setContentView(popupView);
                    mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//只需要设置一个 Drawable,点击其他地方才能取消释放activity
                    mPopupWindow.setFocusable(true);//使得popupwindow 内部的点击事件能够有效
                    mPopupWindow.setOutsideTouchable(true);//使用产生焦点 产生的焦点事件能够被接受消费
                    int viewLocation = view.getHeight();
                    int width1 = view.getWidth();
                    // Shows the popup a quarter of the row's width in from the left and moved up
                    // by the row height plus a fixed offset, so it floats over the pressed row.
                    mPopupWindow.showAsDropDown(view, width1 / 4, -(viewLocation + 73), Gravity.CENTER);
                    mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            view.setBackgroundColor(Color.argb(0, 0, 0, 0));
                        }
                    });
                    popupView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A tap anywhere on the popup deletes the comment; removeComment
                            // reloads the list after the server confirms.
                            removeComment(mAlbumStoryId, clickcommentId);
                            if (mPopupWindow != null) {
                                mPopupWindow.dismiss();
                            }
                        }
                    });
                }
                return true;
            }
        });
        mCommentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                User_comment.CommentsBean commentsBean = mDatasList.get(position);
                // Replying to a top-level comment sets both parent and ancestor to its id. An
                // empty nickname falls back to the user id in the hint.
                mParentId = Integer.parseInt(commentsBean.getCommentId());
                mAncestorId = mParentId;
                mAntinickname = "";
                mComment_et.setFocusable(true);
                boolean isNicknameNull = commentsBean.getUser().getNickname().equals("");
                User_comment.CommentsBean.UserBean userBean = commentsBean.getUser();
                String nickname = isNicknameNull ? userBean.getUserId() : userBean.getNickname();
                mComment_et.setHint(getResources().getString(R.string.replay) + nickname);
                mComment_et.setEnabled(true);
                mComment_et.requestFocus();
                // Scrolls the list so the chosen comment is at the top while the keyboard opens.
                mCommentList.setSelection(position);
                showSoft();
            }
        });
        // Attached only after the views are wired, so no text set during setup prompts for login.
        mComment_et.addTextChangedListener(watcherLogin);
        String isLike = getIntent().getStringExtra("isLike");
        String likeCount = getIntent().getStringExtra("likeCount");
        String commentCount = getIntent().getStringExtra("commentCount");
        // Empty, missing or "0" counts leave the label's default text instead of showing zero.
        if (commentCount != null && !commentCount.equals("") &&
                !commentCount.equals("0")) {
            mCommentCount.setText(commentCount);
        }
        if (likeCount != null && !likeCount.equals("") &&
                !likeCount.equals("0")) {
            mApproveCount.setText(likeCount);
        }
        // Only the exact value "0" shows the story as not liked. Any other value, including a
        // missing extra, shows it as liked.
        if (isLike != null && isLike.equals("0")) {
            mApproveButton.setImageResource(R.mipmap.like_white);
            mStoryLike = 0;
        } else {
            mApproveButton.setImageResource(R.mipmap.like_redfill_union);
            mStoryLike = 1;
        }
        if (mAlbumStoryId != null && !mAlbumStoryId.equals("")) {
            // Fetches current counts and like state so values passed in the intent are replaced by
            // fresh ones. Skipped when no id was passed.
            story_details(Integer.parseInt(mAlbumStoryId));
        }
    }

    /**
     * Edit mode flag toggled by the edit label and passed to the adapter through showRemove.
     */
    public boolean isShowRemove = false;
    /**
     * Every comment from the last load, replies included. The reply click handlers search it for
     * replies whose ancestor id matches a top-level comment.
     */
    private ArrayList<User_comment.CommentsBean> all;

    /**
     * Asks for the story with the current user id and applies the same rules as the intent values.
     * Counts that are missing, empty or "0" leave the labels unchanged, and anything but "0" means
     * liked. Failures are only logged.
     */
    public void story_details(int albumStoryId) {
        RetrofitUtils.getAStory(mLogin.getInt("userId", 0), albumStoryId, 0,
                "Coveer", new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response.isSuccessful()) {
                            try {
                                String storyDetail = response.body().string();
                                LogUtils.e("TAG", "storyDetailsanc" + storyDetail);
                                DataAnalysis instance = DataAnalysis.objectFromData(storyDetail);
                                String isliked_story = instance.getIsLiked();
                                String likeCount = instance.getLikeCount();
                                String commentCount = instance.getCommentCount();
                                if (commentCount != null && !commentCount.equals("") &&
                                        !commentCount.equals("0")) {
                                    mCommentCount.setText(commentCount);
                                }
                                if (likeCount != null && !likeCount.equals("") &&
                                        !likeCount.equals("0")) {
                                    mApproveCount.setText(likeCount);
                                }
                                if (isliked_story != null && isliked_story.equals("0")) {
                                    mApproveButton.setImageResource(R.mipmap.like_white);
                                    mStoryLike = 0;
                                } else {
                                    mApproveButton.setImageResource(R.mipmap.like_redfill_union);
                                    mStoryLike = 1;
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (call.isCanceled()) {
                            Log.i("tag", "request is canceled");
                        } else {
                            Log.i("tag", "error:" + t.getMessage());
                        }
                    }
                });
    }

    /**
     * Id of the top-level comment a reply belongs to; 0 when posting a new top-level comment.
     */
    private int mAncestorId;

    //send comment
    private void sendMessage(String storyId, String comment, int parentId, int ancestorId) {
        Map<String, RequestBody> hashMap = new ArrayMap<>();
        hashMap.put("MediaType", RequestBody.create(null, "1"));
        hashMap.put("UserId", RequestBody.create(null, mLogin.getInt("userId", 0) + ""));
        hashMap.put("ParentId", RequestBody.create(null, String.valueOf(parentId)));
        hashMap.put("AncestorId", RequestBody.create(null, String.valueOf(ancestorId)));
        hashMap.put("App", RequestBody.create(null, "coveer"));
        hashMap.put("Privacy", RequestBody.create(null, String.valueOf(0)));
        hashMap.put("Body", RequestBody.create(null, comment));
        RetrofitUtils.commet(Integer.parseInt(storyId), hashMap, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                mCommentPublishButton.setClickable(true);
                mPeopleSend = true;
                if (response.isSuccessful()) {
                    try {
                        String string = response.body().string();
                        LogUtils.e("tag", string);
                        JSONObject jsonObject = new JSONObject(string);
                        String success = jsonObject.optString("success");
                        if (success.equals("true")) {
                            needUpdate = true;
                            Toast.makeText(CollectionDetailsActivity.this,
                                    getString(R.string.comment_succeed), Toast.LENGTH_SHORT).show();
                            LogUtils.d("tag", "评论请求成功" + string);

                            // If the full comment list is open, the input stays visible so the
                            // user can keep replying. Otherwise the lone input panel closes.
                            if (mCommentListGroup.getVisibility() != View.VISIBLE) {
                                mMCommentLinear.setVisibility(View.GONE);
                            }
                            hideSoft();
                            mComment_et.setText("");
                            // Reloads the comment list so the new comment and the updated total
                            // appear.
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
                mCommentPublishButton.setClickable(true);
                LogUtils.e("tag", t.toString());
                Toast.makeText(CollectionDetailsActivity.this,
                        getResources().getString(R.string.connect_netfail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Replies under one top-level comment, rebuilt on each reply click or long-click. Its order
     * follows all, which matches the order in which reply rows are indexed.
     */
    private List<User_comment.CommentsBean> mSecond;
    /**
     * Replies only, comments with a non-zero ancestor id. It is handed to ComentUserAdapter to
     * show under their top-level comments.
     */
    private ArrayList<User_comment.CommentsBean> mDepdatasList;

    /**
     * Set only by the scroll listener before load-more. It is cleared at the end of every
     * getSetList callback, success or failure.
     */
    boolean isRequesting = false;
    /**
     * True once a page comes back shorter than pageSize. It stops the scroll listener from asking
     * for more; a full page or a clearing reload sets it back to false.
     */
    public boolean completeOrError = false;

    /**
     * flag 0 merges a page at the front of the grid, dropping older copies of its stories; flag 1
     * appends it, dropping incoming stories already shown. When b is true the grid is cleared
     * first. Example: grid [5,7], page [7,9]. flag 1 gives [5,7,9]; flag 0 gives [7,9,5].
     */
    public void getSetList(final int currentPage, final int flag, final boolean b) {
        Map<String, RequestBody> hashMap = new ArrayMap<>();
        hashMap.put("albumStoryId", RequestBody.create(null, mAlbumStoryId));
        hashMap.put("page", RequestBody.create(null, String.valueOf(currentPage)));
        hashMap.put("pagesize", RequestBody.create(null, String.valueOf(pageSize)));
        hashMap.put("app", RequestBody.create(null, "coveer"));
        RetrofitUtils.saveSet(hashMap, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String setlist = response.body().string();
                        Log.e("tag1setList", setlist);
                        AlbumAnalysis albumAnalysis = AlbumAnalysis.objectFromData(setlist);
                        List<DataAnalysis> itlist = albumAnalysis.getStories();
                        Integer.parseInt(albumAnalysis.getTotal());
                        // The length check uses the page as received, before duplicates and
                        // type-26 entries are removed. A full page of 15 keeps paging open even if
                        // all 15 are filtered out.
                        if (itlist.size() != pageSize) {
                            //A page shorter than pageSize means there is no more data
                            completeOrError = true;
                        } else {
                            completeOrError = false;
                        }
                        if (b) {
                            // A clearing reload starts over, so paging is opened again regardless
                            // of the page length.
                            completeOrError = false;
                            mcollectionlist.clear();
                            mcollectionAdapter.notifyDataSetChanged();
                        }
                        //Filter out the same data
                        for (int i = 0; i < itlist.size(); i++) {
                            for (int j = 0; j < mcollectionlist.size(); j++) {
                                try {
                                    if (itlist.get(i) == null || mcollectionlist.get(j) == null) {
                                        continue;
                                    }
                                    String friendStatus = itlist.get(i).getFriendStatus();
                                    LogUtils.e("tagunity", friendStatus + "friendStatus");
                                    if (Integer.parseInt(itlist.get(i).getStoryId()) == Integer.parseInt(mcollectionlist.get(j).getStoryId())) {
                                        if (flag == 0) {
                                            mcollectionlist.remove(mcollectionlist.get(j));
                                        } else {
                                            itlist.remove(itlist.get(i));
                                            --i;
                                        }
                                        break;
                                    }
                                } catch (NumberFormatException e) {
                                    // A non-numeric story id on either side skips only that pair;
                                    // the rest of the page is still compared.
                                    e.printStackTrace();
                                }
                            }
                        }
                        //Drop entries of type 26
                        for (int i = 0; i < itlist.size(); i++) {
                            String type = itlist.get(i).getType();
                            if (Integer.parseInt(type) == 26) {
                                itlist.remove(itlist.get(i));
                                // Stepping back keeps the next entry, now at index i, from being
                                // skipped.
                                --i;
                            }
                        }

                        if (itlist.size() > 0) {
                            if (flag == 0) {
                                // Flag 0 inserts at index 0, so a refresh brings newer stories to
                                // the top of the grid.
                                mcollectionlist.addAll(0, itlist);
                            } else {
                                mcollectionlist.addAll(itlist);
                            }
                            if (mcollectionlist.size() > 0) {
                                //have data
                                if (flag == 0) {
                                    mcollectionAdapter.notifyItemRangeChanged(0, itlist.size());
                                } else {
                                    mcollectionAdapter.notifyItemRangeChanged(mcollectionlist.size() - itlist.size(),
                                            mcollectionlist.size());
                                }
                                //Get rid of the animation to release the change
                                mcollectionRecycler.getItemAnimator().setChangeDuration(0);
                                ((SimpleItemAnimator) mcollectionRecycler.getItemAnimator()).setSupportsChangeAnimations(false);
                            }
                        }
                        mcollectionAdapter.notifyDataSetChanged();
                    } else {
                        String string = response.errorBody().string();
                        Log.e("tag2", string);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                //Stop pull-down refresh or pull-up load
                mcollectionPullPush.refreshComplete();
                isRequesting = false;
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("tag3", t.toString());
                // Rolls back only a failed load-more. Example: nowPage went from 2 to 3 and the
                // request failed, so it returns to 2 and the next scroll asks for page 3 again.
                if (flag == 1 && nowPage > 1) {
                    --nowPage;
                }
                mcollectionPullPush.refreshComplete();
                isRequesting = false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Toggles edit mode. The label switches between its two strings and the adapter
            // redraws every cell with or without remove buttons.
            case R.id.click_edit:
                TextView editView = findViewById(R.id.click_edit);
                editView.setClickable(false);
                if (isShowRemove) {
                    isShowRemove = false;
                    editView.setText(getResources().getString(R.string.edit_remove));
                } else {
                    isShowRemove = true;
                    editView.setText(getResources().getString(R.string.edit_success));
                }
                mcollectionAdapter.showRemove(isShowRemove);
                mcollectionAdapter.notifyDataSetChanged();
                editView.setClickable(true);
                break;
            case R.id.collection_remove:
                // The remove button's tag holds the cell's adapter position. The button hides at
                // once, but removeStory takes the story out of the grid only after the server
                // accepts.
                int position = (int) v.getTag();
                String childStoryId = mcollectionlist.get(position).getStoryId();
                removeStory(position, childStoryId, mAlbumStoryId);
                v.setVisibility(View.GONE);
                break;
            case R.id.cover_stag: //跳转播放视频页面
                int adapterPosition = (int) v.getTag();
                // A stale tag past the end of the list is ignored.
                if (adapterPosition >= mcollectionlist.size()) {
                    return;
                }
                DataAnalysis dataBean = mcollectionlist.get(adapterPosition);
                Intent intent = new Intent(this, VideoScrollActivity.class);
                MyApplication vodListApplication = (MyApplication) getApplication();
                // The whole list is stored in MyApplication, and the position, page and album id
                // travel as extras. onActivityResult can pick up the list again from the same
                // store.
                vodListApplication.saveStagList(mcollectionlist);
                intent.putExtra("FromAR", true);
                intent.putExtra("IsiLnLiVE", false);
                intent.putExtra("position", adapterPosition);
                intent.putExtra("mark", "collect");
                intent.putExtra("albumStoryId", mAlbumStoryId);
                intent.putExtra("page", nowPage);
                startActivityForResult(intent, choose_videoPlay);
                break;
            //The following is the bottom function bar
            case R.id.iv_comment_1:
            case R.id.tv_comment_count:
                // Loads the comments fresh each time the panel opens. The reply target is reset,
                // so typing posts a top-level comment.
                commentload(false);
                mCommentListGroup.setVisibility(View.VISIBLE);
                mMCommentLinear.setVisibility(View.VISIBLE);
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
            case R.id.iv_approve_1:
            case R.id.tv_approve_count:
                // The like control stays disabled until the request ends; both callbacks and the
                // catch blocks in approve turn it back on.
                v.setClickable(false);
                int storyId = Integer.parseInt(mAlbumStoryId);
                approve(storyId, v);
                break;
            //The following is the comment item function bar
            case R.id.comment_like:
                v.setClickable(false);
                // The like button's tag is the comment's index in mDatasList, so only top-level
                // comments are liked through this path.
                int tag = (int) v.getTag();
                User_comment.CommentsBean commentsBean = mDatasList.get(tag);
                approveComment(Integer.parseInt(commentsBean.getCommentId()), v, commentsBean);
                break;
        }
    }

    public void showSoft() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.showSoftInput(mComment_et, 0);
    }

    /**
     * Overrides the base activity's version. It returns quietly when the input service or the
     * EditText is missing, so onDestroy can call it even if onCreate did not finish.
     */
    @Override
    public void hideSoft() {
        InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager == null) {
            return;
        }
        if (mComment_et == null) {
            return;
        }
        manager.hideSoftInputFromWindow(mComment_et.getWindowToken(), 0);
    }

    //Comment like function
    public void approveComment(int commentId, final View view,
                               final User_comment.CommentsBean commentsBean) {
        ArrayMap<String, RequestBody> hashMap = new ArrayMap<>();
        hashMap.put("CommentId", RequestBody.create(null, String.valueOf(commentId)));
        hashMap.put("IsLike", RequestBody.create(null, String.valueOf(1)));
        hashMap.put("App", RequestBody.create(null, " Coveer"));
        RetrofitUtils.commetLike(mLogin.getInt("userId", 0), hashMap, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                view.setClickable(true);
                if (response.isSuccessful()) {
                    try {
                        String string = response.body().string();
                        LogUtils.e("taglike", string);
                        JSONObject jsonObject = new JSONObject(string);
                        boolean success = Boolean.parseBoolean(jsonObject.optString("success"));
                        if (success) {
                            // The count label and heart icon are looked up inside the clicked
                            // view, so the like control has to contain both ids.
                            TextView commentLike = view.findViewById(R.id.comment_user_likenum);
                            ImageView comment_user_like = view.findViewById(R.id.comment_user_like);
                            int likeCount = Integer.parseInt(commentsBean.getLikeCount());
                            //成功以后修改状态和值
                            String status = new JSONObject(string).optString("status");
                            if (status.equals("newLike")) {
                                likeCount = likeCount + 1;
                                commentLike.setText(String.valueOf(likeCount));
                                commentsBean.setLikeCount(String.valueOf(likeCount));
                                commentsBean.setIsLiked("1");
                                commentLike.setVisibility(View.VISIBLE);
                                comment_user_like.setImageResource(R.mipmap.like_redfill_union);
                            } else if (status.equals("like removed")) {
                                likeCount = likeCount - 1;
                                if (likeCount <= 0) {
                                    commentLike.setText("");
                                } else {
                                    commentLike.setText(String.valueOf(likeCount));
                                }
                                commentsBean.setLikeCount(String.valueOf(likeCount));
                                commentsBean.setIsLiked("0");
                                comment_user_like.setImageResource(R.mipmap.like_grayx2);
                            }
                        }
                    } catch (IOException e) {
                        view.setClickable(true);
                        e.printStackTrace();
                    } catch (JSONException e) {
                        view.setClickable(true);
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                view.setClickable(true);
            }
        });
    }

    //Click the like on the function bar at the bottom of the video
    public void approve(int storyid, final View v) {
        JSONObject postDataParams = new JSONObject();

        try {
            postDataParams.put("StoryId", storyid);
            postDataParams.put("IsLike", 1);
            postDataParams.put("App", " Coveer");
            LogUtils.e("taglike", "approveUserId" + mLogin.getInt("userId", 0));
            RetrofitUtils.like(mLogin.getInt("userId", 0), mLogin.getInt("userId", 0), "coveer",
                    RequestBody.create(null, postDataParams.toString().getBytes("UTF-8")), new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            v.setClickable(true);
                            if (response.isSuccessful()) {
                                try {
                                    String string = response.body().string();
                                    LogUtils.e("taglike", string);
                                    JSONObject OnlyThisObject = new JSONObject(string);
                                    boolean success = Boolean.parseBoolean(OnlyThisObject.optString("success"));
                                    String likeStatus = OnlyThisObject.optString("status");
                                    // On success the caller has to refresh its data
                                    if (success) {
                                        needUpdate = true;
                                        if (likeStatus.equals("newLike")) {
                                            mApproveButton.setImageResource(R.mipmap.like_redfill_union);
                                            mStoryLike = 1;
                                            // Example: an empty label with "newLike" becomes "1".
                                            // A label of "5" becomes "6" on a new like and "4" on
                                            // removal. A label of "1" removed is blanked instead
                                            // of showing 0.
                                            if (mApproveCount.getText().toString() != null && !mApproveCount.getText().toString().equals("")) {
                                                int likeCount = Integer.parseInt(mApproveCount.getText().toString());
                                                likeCount = likeCount + 1;
                                                mApproveCount.setText(String.valueOf(likeCount));
                                            } else {
                                                mApproveCount.setText("1");
                                            }
                                        } else if (likeStatus.equals("like removed")) {
                                            mApproveButton.setImageResource(R.mipmap.like_white);
                                            mStoryLike = 0;
                                            if (mApproveCount.getText().toString() != null && !mApproveCount.getText().toString().equals("")) {
                                                int likeCount = Integer.parseInt(mApproveCount.getText().toString());
                                                likeCount = likeCount - 1;
                                                if (likeCount > 0) {
                                                    mApproveCount.setText(String.valueOf(likeCount));
                                                } else {
                                                    mApproveCount.setText("");
                                                }
                                            }
                                        }
                                    } else if (likeStatus.equals("Liked already")) {
                                        Toast.makeText(CollectionDetailsActivity.this,
                                                getResources().getString(R.string.already_approve), Toast.LENGTH_SHORT).show();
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

    //Reload comment list
    public void commentload(final boolean isreload) {
        RetrofitUtils.getCommentList(Integer.parseInt(mAlbumStoryId),
                mLogin.getInt("userId", 0), 0, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        mPeopleSend = true;
                        String returnComment = response.body().string();
                        LogUtils.d("storyDetail", returnComment);
                        User_comment userComment = User_comment.objectFromData(returnComment);
                        List<User_comment.CommentsBean> comments = userComment.getComments();
                        int total = userComment.getTotal();
                        String allcomment_left = getResources().getString(R.string.all_comment_left);
                        String allcomment_right = getResources().getString(R.string.all_comment_right);
                        mAllComment.setText(allcomment_left + total + allcomment_right);
                        if (total > 0) {
                            mCommentCount.setText(String.valueOf(total));
                        } else {
                            mCommentCount.setText("0");
                        }
                        // all keeps the unsplit list, because the reply handlers look for replies
                        // in it after mDatasList has lost them.
                        all.clear();
                        all.addAll(comments);
                        if (comments.size() != 0) {
                            mDepdatasList.clear();
                            for (int i = 0; i < comments.size(); i++) {
                                User_comment.CommentsBean data = comments.get(i);
                                if (Integer.parseInt(data.getAncestorId()) != 0) {
                                    mDepdatasList.add(data);
                                }
                            }
                            // Leaves only top-level comments in the server list before copying it
                            // into mDatasList.
                            comments.removeAll(mDepdatasList);
                            mDatasList.clear();
                            mDatasList.addAll(comments);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            mDepdatasList.clear();
                            mDatasList.clear();
                            mAdapter.notifyDataSetChanged();
                        }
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

    @Override
    public void finish() {
        super.finish();
        // Replaces the default exit with a slide out to the right.
        overridePendingTransition(0, R.anim.slide_right_out);
    }

    /**
     * Reached from the back arrow, the system back key and a long enough right swipe. The result
     * is set before leaving, so the caller always gets the latest like state, both counts and
     * needUpdate.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent();
        intent.putExtra("needUpdate", needUpdate);
        intent.putExtra("isLike", mStoryLike);
        if (mCommentCount != null) {
            intent.putExtra("commentCount", mCommentCount.getText().toString());
        }
        if (mApproveCount != null) {
            intent.putExtra("likeCount", mApproveCount.getText().toString());
        }
        intent.putExtra("storyId", mAlbumStoryId);
        LogUtils.e("tag", needUpdate + "needUpdate" + mAlbumStoryId + "===>" + mStoryLike +
                "===>" + mCommentCount.getText().toString() + "===？" + mApproveCount.getText().toString());
        setResult(RESULT_OK, intent);
        ViewGroup parent = (ViewGroup) mcollectionLinear.getParent();
        // Slides the content's parent off screen to the right. For example, a 1080px screen with
        // the parent at x 0 moves it 1080px over 300ms while the activity finishes.
        float width = getScreenWidth() - parent.getX();
        ObjectAnimator animator = ObjectAnimator.ofFloat(parent, "translationX", width);
        animator.setDuration(300);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                super.onAnimationCancel(animation);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
            }
        });
        super.onBackPressed();
    }

    /**
     * Touch positions kept between events. downx and downy come from the press, upx and upy from
     * the release, and temp from the previous move, for the scroll delta.
     */
    float downx;
    float upx;
    float downy;
    float upy;
    float temp;
    float tempy;

    /**
     * Sees every touch before any child does. It always passes the event on through super, so
     * lists and buttons still get their touches after this bookkeeping.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downx = event.getX();
            downy = event.getY();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            upx = event.getX();
            upy = event.getY();
            // A tap whose press and release are both above the open comment list closes it.
            // Example: list top 900, press at y 400 and release at y 420 closes it; press at 400
            // and release at 950 does not.
            if (mCommentListGroup != null && mCommentListGroup.getVisibility() != View.GONE) {
                int top = mCommentListGroup.getTop();
                if (downy <= top && upy <= top) {
                    mCommentListGroup.setVisibility(View.GONE);
                }
            }
            if (mMCommentLinear != null && mMCommentLinear.getVisibility() != View.GONE) {
                int top = 0;
                // The input panel measures against the comment list's top when the list is open,
                // else against its own top. A tap above the visible panels closes the input and
                // the keyboard.
                if (mCommentListGroup.getVisibility() == View.VISIBLE) {
                    top = mCommentListGroup.getTop();
                } else {
                    top = mMCommentLinear.getTop();
                }
                if (downy <= top && upy <= top) {
                    mMCommentLinear.setVisibility(View.GONE);
                    hideSoft();
                }
            }
            if (leftScroll && !isDrag) {
                LogUtils.e("tag", "screen" + getScreenWidth() + "--->" + getScreenWidth() / 4f);
                // The swipe counts as a back gesture once the finger has moved right more than a
                // quarter of the screen. On a 1080px screen that is 270px: a 300px swipe leaves, a
                // 200px one snaps the content back to 0.
                if ((upx - downx) > getScreenWidth() / 4f) {
                    onBackPressed();
                } else {
                    ((ViewGroup) mcollectionLinear.getParent()).scrollTo(0, 0);
                }
                leftScroll = false;
            }
        } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float x = event.getX();
            float y = event.getY();
            // Distance since the previous move event, negated: moving right gives a negative
            // value, so scrollBy shifts the content right with the finger.
            float tempx = temp - x;
            temp = x;
            tempy = y;
            if (!isDrag) {
                if ((!leftScroll && !updownScroll)) {
                    // A gesture counts as horizontal when the sideways distance is at least twice
                    // the vertical one. Example: 100px across and 40px down qualifies, 100 and 60
                    // does not. Only a rightward move arms the swipe-back.
                    if (Math.abs(x - downx) >= Math.abs(y - downy) * 2) {
                        if (x - downx > 0) {
                            leftScroll = true;
                            LogUtils.e("tag", "leftScroll" + leftScroll + "updownScroll" + updownScroll);
                        }
                    } else if (Math.abs(x - downx) < Math.abs(y - downy) * 2) {
                        leftScroll = false;
                        LogUtils.e("tag", "leftScroll" + leftScroll + "updownScroll" + updownScroll);
                    }
                } else {
                    if (leftScroll) {
                        LogUtils.e("tag", "leftScrollx" + Math.abs(x - downx) + "y" + Math.abs(y - downy));
                        // The content follows the finger only after it has moved more than an
                        // eighth of the screen width to the right. Small wobbles don't shift the
                        // page.
                        if (x - downx > getScreenWidth() / 8) {
                            ((ViewGroup) mcollectionLinear.getParent()).scrollBy((int) tempx, 0);
                        }
                    }
                }
            }
        }
        return super.dispatchTouchEvent(event);
    }

    /**
     * Armed by a rightward horizontal move and cleared on release. While set, releasing decides
     * between going back and snapping back.
     */
    boolean leftScroll = false;
    boolean updownScroll = false;

    /**
     * Asks the server to take the child story out of the album. On success the story is found
     * again by id rather than by the position argument, so a list that has shifted since the tap
     * still loses the right entry.
     */
    public void removeStory(final int position, String childStoryId, String storyid) {
        int userId = mLogin.getInt("userId", 0);
        Map<String, RequestBody> hashMap = new ArrayMap<>();
        hashMap.put("childStoryId", RequestBody.create(null, childStoryId));
        hashMap.put("parentStoryId", RequestBody.create(null, storyid));
        hashMap.put("userId", RequestBody.create(null, String.valueOf(userId)));
        RetrofitUtils.removeChannelStory(hashMap, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String string = response.body().string();
                        Log.e("tag", string);
                        for (int i = 0; i < mcollectionlist.size(); i++) {
                            if (childStoryId.equals(mcollectionlist.get(i).getStoryId())) {
                                mcollectionlist.remove(i);
                                break;
                            }
                        }
                        mcollectionAdapter.notifyDataSetChanged();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Log.e("tag", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("tag", t.toString());
            }
        });
    }

    /**
     * Start and latest target positions of the drag in progress, set by the touch helper callbacks
     * and sent by dragSort.
     */
    private int dragFromPos;
    private int dragToPos;

    public void dragSort(String childStoryId, int parentStoryId, int moveStatus, int endStatus) {
        int userId = mLogin.getInt("userId", 0);
        Map<String, RequestBody> hashMap = new ArrayMap<>();
        hashMap.put("childStoryId", RequestBody.create(null, String.valueOf(childStoryId)));
        hashMap.put("parentStoryId", RequestBody.create(null, String.valueOf(parentStoryId)));
        hashMap.put("userId", RequestBody.create(null, String.valueOf(userId)));
        // moveSteps is start minus end: dragging from 5 to 2 sends 3, from 1 to 4 sends -3, and a
        // drop in place sends 0.
        int step = moveStatus - endStatus;
        hashMap.put("moveSteps", RequestBody.create(null, String.valueOf(step)));
        LogUtils.e("tag", "step=" + step);
        RetrofitUtils.dragSort(hashMap, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String string = response.body().string();
                        Log.e("tag", string);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failed request undoes the local move: the story at the end position is removed
                // and reinserted at the start. Example: moved from 1 to 4, the story at 4 goes
                // back to 1 and the others shift back down.
                DataAnalysis dataAnalysis = mcollectionlist.get(endStatus);
                mcollectionlist.remove(endStatus);
                mcollectionlist.add(moveStatus, dataAnalysis);
                mcollectionAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

        // Only results from the player launched with choose_videoPlay and RESULT_OK are handled.
        // That result must carry an intent with a "sign" extra, since it is read without null
        // checks.
        if (requestCode == choose_videoPlay && resultCode == RESULT_OK) {
            //Get the newly set list and determine whether the data is updated after playing
            int currentitem = data.getIntExtra("currentItem", 0);
            int localPage = data.getIntExtra("localPage", 0);
            String sign = data.getStringExtra("sign");
            boolean isChange = data.getBooleanExtra("isChange", false);
            if (sign.equals("videoPlay")) {
                int size = mcollectionlist.size();
                // When the player reports a change, the list kept in MyApplication replaces the
                // local field and the adapter is told to redraw.
                if (isChange || size != mcollectionlist.size()) {
                    MyApplication videoPlayApplication = (MyApplication) getApplication();
                    mcollectionlist = videoPlayApplication.getStagList();
                    LogUtils.e("tag", isChange + "isCHANGE" + "size" + size + "-->" + mcollectionlist.size());
                    mcollectionAdapter.notifyDataSetChanged();
                }
                if (currentitem != 0) {
                    // The returned item is clamped to the last index. Example: item 20 with 12
                    // stories scrolls to 11, and 0 scrolls to the top.
                    int item = currentitem > mcollectionlist.size() - 1 ? mcollectionlist.size() - 1 : currentitem;
                    mcollectionRecycler.scrollToPosition(item);
                } else {
                    mcollectionRecycler.scrollToPosition(0);
                }
                // A page number coming back from the player replaces nowPage, so the next
                // load-more continues after the pages the player already fetched.
                if (localPage != 0) {
                    nowPage = localPage;
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    //Click on a reply: reply to it and scroll the list so it stays visible
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The parent list's tag is the index of the top-level comment in mDatasList. Its replies
        // are collected from all in order, and position picks one of them.
        int itemId = (int) parent.getTag();
        int anc = Integer.parseInt(mDatasList.get(itemId).getCommentId());
        mSecond.clear();
        int itemHeight = 0;
        for (int i = 0; i < all.size(); i++) {
            User_comment.CommentsBean elements = all.get(i);
            int index = Integer.parseInt(elements.getAncestorId());
            if (index != 0) {
                if (index == anc) {
                    mSecond.add(elements);
                }
            }
        }
        LogUtils.e("colleag", mSecond.size() + "");
        User_comment.CommentsBean element = mSecond.get(position);
        mAntinickname = element.getUser().getNickname();
        String userId = element.getUser().getUserId();
        // A reply author with an empty nickname is addressed by user id instead.
        if (mAntinickname.length() == 0) {
            mAntinickname += userId;
        }
        mComment_et.setHint("@" + mAntinickname);
        // Replying to a reply keeps the thread flat: the parent is the tapped reply and the
        // ancestor is its top-level comment.
        mParentId = Integer.parseInt(element.getCommentId());
        mAncestorId = anc;
        mComment_et.setFocusable(true);
        mComment_et.setEnabled(true);
        mComment_et.requestFocus();
        ListView lv = (ListView) parent;
        // The top-level row is fetched from the visible children of mCommentList, so its index is
        // offset by the first visible position.
        View vChild = mCommentList.getChildAt(itemId - mCommentList.getFirstVisiblePosition());
        int height1 = vChild.getMeasuredHeight();
        int bottom = vChild.getBottom();
        int top = vChild.getTop();
        //Window position of the top-level comment item
        int[] location1 = new int[2];
        vChild.getLocationInWindow(location1);
        int location1y = location1[1];

        int firstVisiblePosition = lv.getFirstVisiblePosition();
        int[] location2 = new int[2];
        int offset = 0;
        //Window position of the clicked reply, if it is visible
        if (position - firstVisiblePosition >= 0) {
            View childAt = lv.getChildAt(position - firstVisiblePosition);
            itemHeight = childAt.getMeasuredHeight();
            childAt.getLocationInWindow(location2);
            offset = location2[1];
        }

        // Vertical distance in window pixels from the top-level row to the tapped reply. It stays
        // 0 when the reply index comes before the nested list's first visible row.
        int actual_move = offset - location1[1];
        // Puts the top-level row above the list top so the tapped reply lands just under a strip
        // the height of the header. Example: top-level at y 300, reply at y 500 and a 60px header
        // give an offset of -140, placing the reply about 60px from the list top.
        mCommentList.setSelectionFromTop(itemId, -(actual_move - mAllComment.getMeasuredHeight()));
        LogUtils.e("tag", actual_move + "---->" + position * itemHeight);
        showSoft();
    }

    /**
     * Finds the pressed reply the same way onItemClick does. Deletion is offered to the reply's
     * author, the author of its top-level comment, or the album owner, and the press is consumed
     * either way.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, final View view, int position, long id) {
        int itemId = (int) parent.getTag();
        int anc = Integer.parseInt(mDatasList.get(itemId).getCommentId());
        mSecond.clear();
        for (int i = 0; i < all.size(); i++) {
            User_comment.CommentsBean elements = all.get(i);
            int index = Integer.parseInt(elements.getAncestorId());
            if (index != 0) {
                if (index == anc) {
                    mSecond.add(elements);
                }
            }
        }
        LogUtils.e("tag", mSecond.size() + "");
        User_comment.CommentsBean element = mSecond.get(position);
        String userId = element.getUser().getUserId();
        final String clickcommentId = element.getCommentId();
        if (Integer.parseInt(userId) == mLogin.getInt("userId", 0) ||
                mDatasList.get(itemId).getUser().getUserId().equals(String.valueOf(mLogin.getInt("userId", 0))) || Integer.parseInt(mUserId) == mLogin.getInt("userId",
                0)) {
            view.setBackgroundColor(Color.argb(50, 10, 10, 10));
            mPopupWindow = new PopupWindow(this);
            mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            View popupView;
            popupView = LayoutInflater.from(this).inflate(R.layout.dialog_back,
                    null);
            mPopupWindow.setContentView(popupView);
            mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//只需要设置一个 Drawable,点击其他地方才能取消释放activity
            mPopupWindow.setFocusable(true);//使得popupwindow 内部的点击事件能够有效
            mPopupWindow.setOutsideTouchable(true);//使用产生焦点 产生的焦点事件能够被接受消费
            int viewLocation = view.getHeight();
            int width1 = view.getWidth();
            // Same placement as the top-level popup: a quarter of the row width in and raised
            // above the pressed reply.
            mPopupWindow.showAsDropDown(view, width1 / 4, -(viewLocation + 73), Gravity.CENTER);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    view.setBackgroundColor(Color.argb(0, 0, 0, 0));
                }
            });
            popupView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    removeComment(mAlbumStoryId, clickcommentId);
                    if (mPopupWindow != null) {
                        mPopupWindow.dismiss();
                    }
                }
            });
        }
        return true;
    }

    //Delete comment
    public void removeComment(String storyIds, String commentId) {
        try {
            Map<String, RequestBody> hashMap = new ArrayMap<>();
            hashMap.put("currentUser", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
            hashMap.put("App", RequestBody.create(null, "Coveer"));
            RetrofitUtils.removeComment(Integer.parseInt(commentId), hashMap, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            needUpdate = true;
                            String string = response.body().string();
                            commentload(true);
                            LogUtils.d("tag", string);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the login watcher so it no longer fires for this EditText, then hides the
        // keyboard before the window goes away.
        if (mComment_et != null) {
            mComment_et.removeTextChangedListener(watcherLogin);
        }
        hideSoft();
    }

}
