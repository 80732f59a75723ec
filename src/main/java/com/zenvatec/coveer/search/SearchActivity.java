/*
 * Searches users, stories, AR maps and chat groups for one keyword and shows at most three rows of
 * each group in a single list. A search starts from the enter button or the Enter key and goes
 * through RetrofitUtils.search. Its callback stores the four raw lists, rebuilds mSearchList in
 * place for SearchFirstAdapter and pushes the maps to Unity through the static UnityScene fields.
 * A row click maps its position back to the raw lists with the same three-per-group cut-off, then
 * opens a profile, an album, a video or a Unity scene, or sends a join request. The UnityScene
 * fields are saved in onCreate and put back in onDestroy, so the scene data set before this screen
 * returns when it closes.
 */
package com.zenvatec.coveer.search;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.PlayVideoActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.SquarePage.UnityScene;
import com.zenvatec.coveer.UnitySceneActivity;
import com.zenvatec.coveer.collect.CollectionDetailsActivity;
import com.zenvatec.coveer.contacts.ContectsActivity;
import com.zenvatec.coveer.easyunity.ArMaps;
import com.zenvatec.coveer.friendme.datadapter.SearchFirstAdapter;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.friendme.moded.MyDialog2;
import com.zenvatec.coveer.friendme.moded.SearchAnalysis;
import com.zenvatec.coveer.friendme.moded.SearchShow;
import com.zenvatec.coveer.friendme.moded.UserStory;
import com.zenvatec.coveer.friendme.ui.SearchDirectionActivity;
import com.zenvatec.coveer.friendme.ui.otherPersonActivity;
import com.zenvatec.coveer.live.EmojiManager;
import com.zenvatec.coveer.live.LiveKit;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.MyApplication;
import com.zenvatec.coveer.zxing.client.android.CaptureActivity;
import com.zenvatec.coveer.zxingActivity;
import com.unity3d.player.UnityPlayer;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchActivity extends BaseActivity implements View.OnClickListener {
    int historypage = 1;
    /**
     * Page length sent with every search. Rows show at most three per group, so a group that comes
     * back with exactly four entries marks its third row with setShowBottom.
     */
    final int pagesize = 4;
    /**
     * choseCat and choseId record the category ("user", "story" or "map") and the id of the last
     * row the click handler accepted.
     */
    private String choseCat;
    private String choseId;
    private MyDialog2 mMyDialog2;
    private EditText mSearch_content;
    private ListView mResultListView;
    private ImageView mDelete;
    private TextView mTipText;
    /**
     * The adapter holds this same list object, so each response clears and refills it in place and
     * then calls notifyDataSetChanged. A new list must not be assigned here.
     */
    private List<SearchShow> mSearchList = new ArrayList<>();
    private String mContent;
    private BaseAdapter mAdapter;
    /**
     * Raw groups from the last response; these stay null until a response arrives. The click
     * handler indexes them with the same limits used to build the rows.
     */
    private List<SearchAnalysis.UsersBean> mUsers;
    private List<SearchAnalysis.StoriesBean> mStories;
    private List<ArMaps.MapsBean> mMaps;
    /**
     * Chat groups can be null even when the other three lists are present, so every use checks for
     * null first.
     */
    private List<SearchAnalysis.StoriesBean> mChats;
    private String mType;
    private SharedPreferences mLogin;
    private int mMode = 0;
    /**
     * A result code of 100 from Request_channel or REQUEST_CODE_SHOW closes this screen as well.
     * REQUEST_CODE_COLLECT brings back updated like and comment counts for an album.
     */
    private final int Request_channel = 111;
    private final int REQUEST_CODE_SHOW = 120;
    private final int REQUEST_CODE_COLLECT = 56;
    /**
     * Cancelable with the back key or a touch outside it. The handler dismisses it on connection
     * codes 111, 444 and 555.
     */
    private ProgressDialog show;
    /**
     * Turns connection codes sent by MyConnectionStatusListener into UI work on the thread that
     * created the activity: 111 reports success, 222 reconnects with the saved IMToken, 233
     * redraws the list, 333 does nothing, 444 and 555 report failures. onDestroy sets this field
     * to null, and the network callbacks read that as a sign the screen is gone.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 111:
                    show.dismiss();
                    Toast.makeText(SearchActivity.this, getResources().getString(R.string.connect_success), Toast.LENGTH_LONG).show();
                    break;
                case 222:
                    // When no IMToken is saved, connect receives an empty string.
                    connect(mLogin.getString("IMToken", ""));
                    break;
                case 233:
                    mAdapter.notifyDataSetChanged();
                    break;
                case 333:
                    break;
                case 444:
                    Toast.makeText(SearchActivity.this, getResources().getString(R.string.connect_netfail), Toast.LENGTH_SHORT).show();
                    show.dismiss();
                    break;
                case 555:
                    Toast.makeText(SearchActivity.this, getResources().getString(R.string.connect_userfail), Toast.LENGTH_SHORT).show();
                    show.dismiss();
                    break;

            }
            // Returning false lets the Handler's own handleMessage run after this callback. That
            // method is not overridden, so nothing more happens.
            return false;
        }
    });
    private final String TAG = "SearchActivity";
    /**
     * References to the UnityScene list and JSON taken before this screen changes them, so
     * restoreUnitySceneData can put the earlier scene back.
     */
    private List<ArMaps.MapsBean> mUnitySceneARMaps_Backup;
    private String mMAPString_Backup;
    private boolean showButtonFirst = false;
    private ViewGroup modeLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        // Loaded before initView runs, because initView reads userId from it for the id label.
        mLogin = getSharedPreferences("CoveerUser", MODE_PRIVATE);
        showButtonFirst = getIntent().getBooleanExtra("showButtonFirst", false);
        initView();
        initData();
        // The backup must come before any search response, since setUnitySceneData overwrites the
        // same static fields.
        backupUnitySceneData();
        setListener();
    }

    /**
     * Copies only the references. It works because setUnitySceneData assigns a new list and a new
     * string rather than changing the saved ones.
     */
    public void backupUnitySceneData(){
        mUnitySceneARMaps_Backup = UnityScene.armaps;
        mMAPString_Backup = UnityScene.MAPString;
    }
    /**
     * Called from onDestroy, after mHandler is set to null, so a late search response cannot write
     * the statics again after this restore.
     */
    public void restoreUnitySceneData(){
        UnityScene.armaps = mUnitySceneARMaps_Backup ;
        UnityScene.MAPString = mMAPString_Backup;
    }
    /**
     * Wraps the list's toString text in a status/maps JSON object, stores both the list and that
     * JSON in UnityScene, then sends the JSON to refreshPreviewView on Unity's getMap object. For
     * example, if the list prints as [m1, m2], Unity receives {"status":1,"maps":[m1, m2]}.
     */
    public void setUnitySceneData(List<ArMaps.MapsBean> bean ,String mMAPString){
        String mMAPString2="{\"status\":1,\"maps\":"+bean.toString()+"}";
        UnityScene.armaps = bean ;
        UnityScene.MAPString = mMAPString2;
        //给unity传数据
        UnityPlayer.UnitySendMessage("getMap","refreshPreviewView",mMAPString2);
    }
    /**
     * Time of the last accepted row click in milliseconds. Together with OVERTIME this limits the
     * list to one accepted click per second.
     */
    private long lasttime = 0;
    private int OVERTIME = 1000;
    private void setListener() {

        mResultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A click counts only if it is the first one or comes more than 1000 ms after the
                // last accepted click. lasttime moves only on accepted clicks: with clicks at
                // 5000, 5800 and 6100, the one at 5800 is dropped and the one at 6100 passes,
                // because 1100 > 1000.
                long currenttime = System.currentTimeMillis();
                if (lasttime == 0 || currenttime - lasttime > OVERTIME) {
                    lasttime = currenttime;
                    //点击的是用户还是列表还是360
                    int userLast = mUsers.size() < 3 ? mUsers.size() : 3;
                    int storyLast = userLast + (mStories.size() < 3 ? mStories.size() : 3);
                    int mapsLast = storyLast + (mMaps.size() < 3 ? mMaps.size() : 3);
                    LogUtils.e("tag", userLast + "---<>" + (storyLast - userLast) + "---<>" + position);
                    if (position < userLast) {
                        SearchAnalysis.UsersBean usersBean = mUsers.get(position);
                        String userId = usersBean.getUserId();
                        choseCat = "user";
                        choseId = userId;
                        LogUtils.e("tag", "user" + userId);
                        clickUsers(usersBean);
                    } else if (position < storyLast) {
                        // The story index is the position minus the user rows ahead of it. This
                        // lines up with the rows because the row builder removes hidden type 26
                        // stories from mStories itself.
                        SearchAnalysis.StoriesBean storiesBean = mStories.get(position - userLast);
                        String storyId = storiesBean.getStoryId();
                        choseCat = "story";
                        choseId = storyId;
                        //28是专辑，进入专辑详情
                        if (Integer.parseInt(storiesBean.getType()) == 28) {
                            Intent intent = new Intent(SearchActivity.this, CollectionDetailsActivity.class);
                            intent.putExtra("albumStoryId", storiesBean.getStoryId());
                            intent.putExtra("albumName", storiesBean.getTitle());
                            intent.putExtra("editPermission", false);//是否有编辑权限
                            intent.putExtra("isLike", storiesBean.getIsLiked());
                            intent.putExtra("userId", storiesBean.getUser().getUserId());
                            intent.putExtra("likeCount", storiesBean.getLikeCount());
                            intent.putExtra("commentCount", storiesBean.getCommentCount());
                            // Started for a result, so onActivityResult can copy back the album's
                            // like state and counts.
                            startActivityForResult(intent, REQUEST_CODE_COLLECT);
                        } else {
                            clickStory(storiesBean);
                        }
                        LogUtils.e("tag", "stroy" + storyId);
                    } else if (position < mapsLast) {
                        // The map index is taken relative to the first map row. clickMap passes
                        // that index on to UnitySceneActivity.
                        ArMaps.MapsBean mapsBean = mMaps.get(position - storyLast);
                        String mapId = mapsBean.getMap().getID();
                        choseCat = "map";
                        choseId = mapId;
                        clickMap(mapsBean, position - storyLast);
                    } else if (mChats != null && position < mapsLast + Math.min(mChats.size(), 3)) {
                        // A chat group row asks its owner to let this user in.
                        SearchAnalysis.StoriesBean chat = mChats.get(position - mapsLast);
                        // Both the owner's user id and the group's storyId must hold numeric text
                        // for parseInt. The note is the saved nickname, or empty if none is saved.
                        requestJoin(Integer.parseInt(chat.getUser().getUserId()), Integer.parseInt(chat.getStoryId()), mLogin.getString("nickName", ""));
                    }
                }
            }
        });
        // Typing only switches between the idle panel and the result list. It never starts a
        // search; only the enter button and the Enter key do.
        mSearch_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear icon appears on any change. afterTextChanged hides it again when the
                // text ends up empty.
                mDelete.setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                //当内容发生了变化，会在这个方法中执行，在这个方法中把Spanable展示出来
                // 记住光标原来的位置
                int selectionStart = mSearch_content.getSelectionStart();
                int selectionEnd = mSearch_content.getSelectionEnd();

                // 移除监听器
                mSearch_content.removeTextChangedListener(this);
                // The watcher is removed first because setText below fires it again, and without
                // that afterTextChanged would call itself on every edit. It is added back as the
                // last step.
                CharSequence emotionContent = EmojiManager.parse(s.toString(), mSearch_content.getTextSize());
                mSearch_content.setText(emotionContent, TextView.BufferType.SPANNABLE);

                // 设置光标到原来的位置
                mSearch_content.setSelection(selectionStart, selectionEnd);

                //当内容为空时
                if (mSearch_content.getText().toString().equals("")) {
                    // An empty field returns to the idle screen: it hides the tip and the list,
                    // clears the rows and resets hastop so the next build starts a fresh top flag.
                    mDelete.setVisibility(View.INVISIBLE);
                    mTipText.setVisibility(View.GONE);
                    mResultListView.setVisibility(View.GONE);
                    mSearchList.clear();
                    hastop = false;
                    if(showButtonFirst){
                        modeLinear.setVisibility(View.VISIBLE);
                    }else {
                        findViewById(R.id.linear_qrcode).setVisibility(View.VISIBLE);
                    }

                } else {
                    // Non-empty text shows the list area and hides whichever idle panel
                    // showButtonFirst selected.
                    mResultListView.setVisibility(View.VISIBLE);
                    if(showButtonFirst){
                        modeLinear.setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.linear_qrcode).setVisibility(View.INVISIBLE);
                    }
                }
                mSearch_content.addTextChangedListener(this);
            }
        });
        // Built once over mSearchList. The activity is passed as well, as both context and click
        // listener.
        mAdapter = new SearchFirstAdapter(mSearchList, this, this);
        mResultListView.setAdapter(mAdapter);
    }

    /**
     * Looks up the views and wires their clicks. The mode buttons and the back arrow are wired
     * only when the layout contains them, while the id, QR, scan and contact views are used
     * without a null check.
     */
    private void initView() {
        mSearch_content = findViewById(R.id.search_content);
        mResultListView = findViewById(R.id.list_search);
        mTipText = findViewById(R.id.tip_search);
        mDelete = findViewById(R.id.delete_content);
        modeLinear = findViewById(R.id.ll_choose_mode);
        ViewGroup mode_story = findViewById(R.id.mode_story);
        ViewGroup mode_user = findViewById(R.id.mode_user);
        ViewGroup mode_square = findViewById(R.id.mode_square);
        ImageView imageView = findViewById(R.id.back_search);
        mResultListView.setVisibility(View.GONE);
        if(mode_story != null) {
            mode_story.setOnClickListener(this);
        }
        if(mode_user != null) {
            mode_user.setOnClickListener(this);
        }
        if(mode_square != null) {
            mode_square.setOnClickListener(this);
        }
        //返回箭头
        if(imageView != null) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hideSoft();
                    finish();
                }
            });
        }
        TextView coveer_Id = findViewById(R.id.id_text);
        // Shows the saved user id after the label text, or 0 when none is saved.
        coveer_Id.setText(getResources().getString(R.string.coveerid_zxing) + mLogin.getInt("userId", 0));
        findViewById(R.id.qr_code).setOnClickListener(this);
        findViewById(R.id.id_text).setOnClickListener(this);
        findViewById(R.id.click_scan).setOnClickListener(this);
        findViewById(R.id.scan_text_1).setOnClickListener(this);
        findViewById(R.id.scan_text_2).setOnClickListener(this);
        findViewById(R.id.click_contact).setOnClickListener(this);
        findViewById(R.id.contact_text_1).setOnClickListener(this);
        findViewById(R.id.contact_text_2).setOnClickListener(this);
        //按返回键和点击屏幕都进行取消
        show = new ProgressDialog(this);
        // The dialog is set up here; the handler messages dismiss it.
        show.setCancelable(true);
        show.setCanceledOnTouchOutside(true);
        if(showButtonFirst){
            modeLinear.setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.linear_qrcode).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Whether the current group has already flagged its first row as top. Story and map rows use
     * it, and it is reset between those groups and for each new response.
     */
    private boolean hastop = false;

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.e("tag", "" + mContent + "onRestart");
        //更新已购买的story状态
        String story_id = mLogin.getString("searchRefresh", "");
        // Applies a purchase recorded under searchRefresh while another screen was open. The flag
        // is set on the matching raw story, not on the built row.
        if (!story_id.equals("") && mStories != null && mStories.size() > 0) {
            //查找对应story全局中的id的item
            for (int i = 0; i < mStories.size(); i++) {
                if (mStories.get(i).getStoryId().equals(story_id)) {
                    mStories.get(i).setBought("1");//直接设置成购买状态
                    // The key is cleared only when a story matches, so an id for a story that is
                    // not in the current results stays saved.
                    mLogin.edit().putString("searchRefresh", "").apply();
                    break;
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 100 from either screen closes this screen as well, returning the user
        // past the search.
        if (requestCode == Request_channel && resultCode == 100) {
            finish();
        } else if (requestCode == REQUEST_CODE_SHOW && resultCode == 100) {
            finish();
        } else if (requestCode == REQUEST_CODE_COLLECT && resultCode == RESULT_OK) {
            // With RESULT_OK this assumes data is non-null. When needUpdate is false, nothing
            // changes.
            boolean needUpdate = data.getBooleanExtra("needUpdate", false);
            if (needUpdate) {
                int isLike = data.getIntExtra("isLike", 0);
                String commentCount = data.getStringExtra("commentCount");
                String likeCount = data.getStringExtra("likeCount");
                String storyId = data.getStringExtra("storyId");
                for (int i = 0; i < mStories.size(); i++) {
                    SearchAnalysis.StoriesBean storiesBean = mStories.get(i);
                    if (storiesBean.getStoryId().equals(storyId)) {
                        storiesBean.setIsLiked(String.valueOf(isLike));
                        storiesBean.setLikeCount(likeCount);
                        storiesBean.setCommentCount(commentCount);
                        mStories.set(i, storiesBean);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Records the type in mType, then opens a video only when the type is not 26 and mediaType is
     * "4". Any other story does nothing here.
     */
    public void clickStory(SearchAnalysis.StoriesBean storiesBean) {
        //类型26不处理，mediaType为4时播放视频
        mType = storiesBean.getType();
        if (Integer.parseInt(mType) != 26 && storiesBean.getMediaType().equals("4")) {
            Intent intent = new Intent(this, PlayVideoActivity.class);
            intent.putExtra("url", storiesBean.getMediaUrl());
            intent.putExtra("type", "video");
            intent.putExtra("storyId", storiesBean.getStoryId());
            intent.putExtra("FromAR", false);
            intent.putExtra("IsiLnLiVE", false);//不在直播中
            startActivity(intent);
        }
    }

    public void clickMap(ArMaps.MapsBean mapsBean,int mapPosition) {
        // Unity is first told to unload the sparse map scene and open testScene, then the Unity
        // screen is started.
        UnityPlayer.UnitySendMessage("Canvas", "unload", "SpatialMap_SparseSpatialMap");
        UnityPlayer.UnitySendMessage("Canvas", "OpenScene", "testScene");

        Intent intent = new Intent(this, UnitySceneActivity.class);
        // mapPosition is the index in the maps list that setUnitySceneData handed to UnityScene.
        intent.putExtra("mapPosition",mapPosition);
        startActivity(intent);
    }

    /**
     * Opens the profile of the tapped user, passing the id, avatar and nickname inside a
     * UserStory. A user id of "0" shows a toast instead.
     */
    public void clickUsers(SearchAnalysis.UsersBean usersBeanItem) {
        //点进去的是主页，所以传userId，icon_url,username
        String user = usersBeanItem.getUserId();
        String username = usersBeanItem.getNickname();
        String imgUrl = usersBeanItem.getAvatarUrl();
        mLogin.getInt("userId", -1);
        if (!user.equals("0")) {//直接进入每个用户的主页
            Intent intent = new Intent(SearchActivity.this, otherPersonActivity.class);
            UserStory currentUser = new UserStory();
            currentUser.setUserId(user);
            currentUser.setAvatarUrl(imgUrl);
            currentUser.setUsername(username);
            intent.putExtra("yourStories", currentUser);
            intent.putExtra("isShowStory", false);
            startActivity(intent);
        } else {
            Toast.makeText(SearchActivity.this, getResources().getString(R.string.user0), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 默认搜索请求。
     *
     * @param page    页码
     * @param content 搜索词
     */
    public void search(final int page, String content) {
        // Sends the request as multipart-style parts with no media type. Every caller in this
        // class asks for page 1.
        Map<String, RequestBody> map = new ArrayMap<>();
        map.put("userId", RequestBody.create(null, mLogin.getInt("userId", 0) + ""));
        map.put("key", RequestBody.create(null, content));//搜索词
        // Mode 0 is sent when the screen opened with the mode buttons, and mode 3 otherwise.
        if(showButtonFirst){
            map.put("mode", RequestBody.create(null, String.valueOf(0)));
        } else {
            map.put("mode", RequestBody.create(null, String.valueOf(3)));
        }
        map.put("page", RequestBody.create(null, "" + page));
        map.put("pagesize", RequestBody.create(null, "" + pagesize));//页长
        map.put("app", RequestBody.create(null, "Coveer"));
        RetrofitUtils.search(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // mHandler is null after onDestroy, which has already put back the scene data.
                if (mHandler == null) {
                    return;
                }
                LogUtils.e(TAG, page + "--" + response);
                if (response.isSuccessful()) {
                    try {
                        // The body text is read once and used for both parsing and logging. A
                        // failed read falls through to the IOException handler.
                        String news = response.body().string();
                        SearchAnalysis searchAnalysis = SearchAnalysis.objectFromData(news);
                        Log.e(TAG, page + "--" + news);
                        // The rows are cleared before the parse result is checked, so a response
                        // that cannot be parsed still empties the list.
                        mSearchList.clear();
                        hastop = false;
                        if (searchAnalysis != null) {
                            mUsers = searchAnalysis.getUsers();
                            mStories = searchAnalysis.getStories();
                            mMaps = searchAnalysis.getMaps();
                            mChats = searchAnalysis.getChatGroups();
                            // Rows are built only when all three lists are present. If they and the
                            // chat groups are all empty, the no-result tip is shown.
                            if (mUsers != null && mStories != null && mMaps != null) {
                                // Chat groups count toward the total only when present. For
                                // example, 0 users, 0 stories, 0 maps and null chats show the
                                // no-result tip, while the same with 2 chat groups hides it.
                                if ((mStories.size() + mUsers.size() + mMaps.size() + (mChats == null ? 0 : mChats.size())) == 0) {
                                    mTipText.setVisibility(View.VISIBLE);
                                    mTipText.setText(getResources().getString(R.string.search_noresult));
                                } else {
                                    mTipText.setVisibility(View.GONE);
                                }
                                //只显示3个
                                for (int i = 0; i < (mUsers.size() < 3 ? mUsers.size() : 3); i++) {
                                    // User rows use mode 3 and need a numeric userId for parseInt.
                                    // Only the first user row is flagged top.
                                    SearchAnalysis.UsersBean usersBean = mUsers.get(i);
                                    String icon_url = usersBean.getAvatarUrl();
                                    String username = usersBean.getNickname();
                                    String user = usersBean.getUserId();
                                    // An empty or null nickname falls back to the id, so a user
                                    // "42" with nickname "" is listed as "42".
                                    username = username != null && !username.equals("") ? username : user;
                                    SearchShow searchShow = new SearchShow(
                                            Integer.parseInt(user),
                                            3,
                                            icon_url,
                                            username,
                                            "",
                                            null,
                                            null);
                                    if (i == 0) {
                                        searchShow.setShowTop(true);
                                    } else {
                                        searchShow.setShowTop(false);
                                    }
                                    // The bottom flag goes on the third row only when exactly four
                                    // users came back, which is a full page of pagesize.
                                    if (mUsers.size() == 4 && i == 2) {
                                        searchShow.setShowBottom(true);
                                    }
                                    mSearchList.add(searchShow);
                                }
                                //同样只显示3个
                                for (int i = 0; i < (mStories.size() < 3 ? mStories.size() : 3); i++) {
                                    // Story rows use mode 1 and need a numeric storyId. The bound
                                    // is read again on every pass, so it tracks removals made
                                    // inside the loop.
                                    SearchAnalysis.StoriesBean oneitem = mStories.get(i);
                                    String title = oneitem.getTitle();
                                    String imgUrl = oneitem.getCoverThumbUrl();
                                    String sub = oneitem.getDescription();
                                    String story_id = oneitem.getStoryId();
                                    String iNum = oneitem.getImageNum();
                                    String type = oneitem.getType();
                                    String mediaType = oneitem.getMediaType();
                                    SearchShow searchShow = new SearchShow(
                                            Integer.parseInt(story_id),
                                            1,
                                            imgUrl,
                                            title,
                                            sub,
                                            type,
                                            mediaType
                                    );
                                    LogUtils.e("tag", MyApplication.isHasRevieed() + "--->" + type + "-->" + searchShow.isShowTop());
                                    // When MyApplication.isHasRevieed() is true, every story is
                                    // kept and the first one added is flagged top. When it is
                                    // false, type 26 stories get no row.
                                    if (MyApplication.isHasRevieed()) {
                                        if (!hastop) {
                                            searchShow.setShowTop(true);
                                            hastop = true;
                                        } else {
                                            searchShow.setShowTop(false);
                                        }
                                    } else {
                                        // The hidden story is removed from mStories and i is
                                        // stepped back, so the story that slides into this index
                                        // is read on the next pass. Removing it also keeps the
                                        // click handler's story indexes aligned with the rows that
                                        // are shown.
                                        if (type.equals("26")) {
                                            searchShow.setShowTop(false);
                                            //直接移除即可
                                            mStories.remove(oneitem);
                                            --i;
                                        } else {
                                            if (!hastop) {
                                                searchShow.setShowTop(true);
                                                hastop = true;
                                            } else {
                                                searchShow.setShowTop(false);
                                            }
                                        }
                                    }

                                    if (mStories.size() == 4 && i == 2) {
                                        searchShow.setShowBottom(true);
                                    }
                                    // imageNum of 2 or more marks the row as multi-picture: "3"
                                    // gives true, while "1", "" or null give false. Non-numeric
                                    // text would make parseInt throw.
                                    if (iNum != null && !iNum.equals("")) {
                                        int num = Integer.parseInt(iNum);
                                        if (num >= 2) {
                                            searchShow.setMultiPic(true);
                                        } else {
                                            searchShow.setMultiPic(false);
                                        }
                                    } else {
                                        searchShow.setMultiPic(false);
                                    }

                                    //未审核时不显示类型26
                                    if (MyApplication.isHasRevieed()) {
                                        // The type 26 check runs again here, because the earlier
                                        // branch only removed the story and did not leave the
                                        // loop.
                                        mSearchList.add(searchShow);
                                    } else {
                                        if (type.equals("26")) {
                                            continue;
                                        } else {
                                            mSearchList.add(searchShow);
                                        }
                                    }

                                }

                                // Reset so the map group flags its own first row as top.
                                hastop = false;
                                // Map rows use mode 5, with fixed type "33" and mediaType "2".
                                // Both title and subtitle are the map name, and the cover comes
                                // from the map's story, so every map must carry a story.
                                for (int i = 0; i <Math.min(mMaps.size(), 3); i++) {
                                    ArMaps.MapsBean mapsBean = mMaps.get(i);
                                    ArMaps.MapsBean.MapBean map = mapsBean.getMap();
                                    String title = map.getName();
                                    String map_id = map.getID();
                                    String imgUrl = map.getStory().getCoverMidThumbUrl();
                                    String sub = map.getName();
                                    int story_id = map.getStory().getStoryId();
                                    String type = "33";
                                    String mediaType = "2";
                                    // The row id is the story id of the map's story, not the map
                                    // ID that the click handler records.
                                    SearchShow searchShow = new SearchShow(
                                            story_id,
                                            5,
                                            imgUrl,
                                            title,
                                            sub,
                                            type,
                                            mediaType
                                    );
                                    LogUtils.e("tag", MyApplication.isHasRevieed() + "--->" + type + "-->" + searchShow.isShowTop());
                                    if (MyApplication.isHasRevieed()) {
                                        if (!hastop) {
                                            searchShow.setShowTop(true);
                                            hastop = true;
                                        } else {
                                            searchShow.setShowTop(false);
                                        }
                                    } else {
                                        if (!hastop) {
                                            searchShow.setShowTop(true);
                                            hastop = true;
                                        } else {
                                            searchShow.setShowTop(false);
                                        }
                                    }

                                    if (mMaps.size() == 4 && i == 2) {
                                        searchShow.setShowBottom(true);
                                    }
                                    if (Integer.parseInt("1") >= 2) {
                                        searchShow.setMultiPic(true);
                                    } else {
                                        searchShow.setMultiPic(false);
                                    }

                                    //这个地方默认显示360的地图信息
                                    if (MyApplication.isHasRevieed()) {
                                        mSearchList.add(searchShow);
                                    } else {
                                        mSearchList.add(searchShow);
                                    }
                                }

                                // The chat groups follow the maps, three at most, as mode 4 rows.
                                for (int i = 0; mChats != null && i < Math.min(mChats.size(), 3); i++) {
                                    SearchAnalysis.StoriesBean chat = mChats.get(i);
                                    // Chat rows use mode 4 and take id, cover, title and
                                    // description from the group, which is read as a story bean.
                                    // storyId must be numeric.
                                    SearchShow searchShow = new SearchShow(Integer.parseInt(chat.getStoryId()), 4,
                                            chat.getCoverThumbUrl(), chat.getTitle(), chat.getDescription(), chat.getType(), chat.getMediaType());
                                    // The first chat row is flagged top. The third is flagged
                                    // bottom only when exactly four groups came back.
                                    searchShow.setShowTop(i == 0);
                                    searchShow.setShowBottom(mChats.size() == 4 && i == 2);
                                    mSearchList.add(searchShow);
                                }

                                // Sends the full maps list to Unity, not just the three rows
                                // shown. This keeps clickMap's index valid for UnityScene.armaps.
                                setUnitySceneData(mMaps,news);
                                mAdapter.notifyDataSetChanged();
                            }
                        }
                        // Shows the no-result tip whenever the parse failed or any of the three
                        // main lists is missing. The rows were already cleared, so the notify
                        // empties the list.
                        if (searchAnalysis == null || mUsers == null || mStories == null || mMaps == null) {
                            mTipText.setVisibility(View.VISIBLE);
                            mTipText.setText(getResources().getString(R.string.search_noresult));
                            mAdapter.notifyDataSetChanged();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        mTipText.setText(getResources().getString(R.string.request_fail));
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A failure after onDestroy is ignored, the same as a late response.
                if (mHandler == null) {
                    return;
                }
                mTipText.setText(getResources().getString(R.string.request_fail));
            }
        });

    }


    /**
     * Handles the clear, cancel and enter views by id. Views with other ids do nothing.
     */
    public void ClickSearch(View view) {
        switch (view.getId()) {
            // Clearing the text also runs the watcher, which returns the screen to its idle state.
            case R.id.delete_content:
                mSearch_content.setText("");
                mDelete.setVisibility(View.INVISIBLE);
                break;
            case R.id.cancel_search:
                hideSoft();
                finish();
                break;
            // The searching tip and the list appear before the request is sent, and the callback
            // replaces the tip text.
            case R.id.enter:
                //首先是先显示正在获取资源
                mTipText.setVisibility(View.VISIBLE);
                mTipText.setText(getResources().getString(R.string.searching));
                mResultListView.setVisibility(View.VISIBLE);
                if(showButtonFirst){
                    modeLinear.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.linear_qrcode).setVisibility(View.INVISIBLE);
                }
                mContent = mSearch_content.getText().toString();
                //进行搜索网络请求回调里处理
                if (!mContent.equals("")) {
                    // The keyboard is hidden only when a search is actually sent. An empty query
                    // leaves it open with the input prompt.
                    search(1, mContent);
                    //键盘隐藏的问题
                    InputMethodManager imm = (InputMethodManager) SearchActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                    View view2 = getCurrentFocus();
                    if (imm.isActive() && view2 != null)
                        imm.hideSoftInputFromWindow((view2.getWindowToken()), 0);
                } else {
                    mTipText.setText(getResources().getString(R.string.input_key));
                }

                break;
        }
    }


    //判断是否回车键
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Enter is consumed on both key down and key up, so the EditText never receives it. Only
        // key up runs the search, so one press sends one request.
        if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
            if (event.getAction() == KeyEvent.ACTION_UP) {//确认按键回调
                mTipText.setVisibility(View.VISIBLE);
                mTipText.setText(getResources().getString(R.string.searching));
                if(showButtonFirst){
                    modeLinear.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.linear_qrcode).setVisibility(View.INVISIBLE);
                }
                mResultListView.setVisibility(View.VISIBLE);
                mContent = mSearch_content.getText().toString();
                if (!mContent.equals("")) {
                    search(1, mContent);
                } else {
                    mTipText.setText(getResources().getString(R.string.input_key));
                }
                // Unlike the enter button, this path hides the keyboard even when the query is
                // empty.
                InputMethodManager imm = (InputMethodManager) SearchActivity.this.getSystemService(INPUT_METHOD_SERVICE);
                View view = getCurrentFocus();
                if (imm.isActive() && view != null)
                    imm.hideSoftInputFromWindow((view.getWindowToken()), 0);
            }
            // Returning true stops dispatch here for both actions of the Enter key.
            return true;
        }
        return super.dispatchKeyEvent(event);
    }


    @Override
    protected void onDestroy() {
        // Order matters here: pending messages are dropped, mHandler is set to null so late
        // network and connection callbacks return early, and only then are the Unity statics
        // restored.
        super.onDestroy();
        // Removes every pending message for this handler, since null matches all tokens.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
        restoreUnitySceneData();
    }


    @Override
    public void hideSoft() {
        // Hides the keyboard only when some view holds focus, because its window token is needed.
        Log.e(TAG, "hide");
        InputMethodManager imm = (InputMethodManager) SearchActivity.this.getSystemService(INPUT_METHOD_SERVICE);
        View view = getCurrentFocus();
        if (imm.isActive() && view != null)
            imm.hideSoftInputFromWindow((view.getWindowToken()), 0);
    }

    /**
     * Opens the barcode scanner screen with no extras and no result expected.
     */
    public void gotoCapture() {
        startActivity(new Intent(this, CaptureActivity.class));
    }

    @Override
    public void onClick(View v) {
        // Handles the idle panel, the mode buttons and a row's "more" view. Ids not listed here
        // are ignored.
        switch (v.getId()) {
            case R.id.click_contact:
            case R.id.contact_text_1:
            case R.id.contact_text_2: {
                Intent intent = new Intent(this, ContectsActivity.class);
                intent.putExtra("setShowType", 2);
                startActivity(intent);
                break;
            }
            case R.id.click_scan:
            case R.id.scan_text_1:
            case R.id.scan_text_2:
                if (Build.VERSION.SDK_INT < 23) {
                    gotoCapture();
                    break;
                }
                gotoCapture();
                break;
            case R.id.id_text:
            case R.id.qr_code:
                // Both the QR image and the id label open the screen that shows this user's code.
                startActivity(new Intent(this, zxingActivity.class));
                break;
            // Each mode button opens the directed search with an empty key. Modes 5, 1 and 3 are
            // the same mode numbers given to map, story and user rows.
            case R.id.mode_square: {
                Intent intent = new Intent(this, SearchDirectionActivity.class);
                intent.putExtra("mode", 5);
                intent.putExtra("key", "");
                startActivity(intent);
                break;
            }
            case R.id.mode_story: {
                Intent intent = new Intent(this, SearchDirectionActivity.class);
                intent.putExtra("mode", 1);
                intent.putExtra("key", "");
                startActivity(intent);
                break;
            }
            case R.id.mode_user: {
                Intent intent = new Intent(this, SearchDirectionActivity.class);
                intent.putExtra("mode", 3);
                intent.putExtra("key", "");
                startActivity(intent);
                break;
            }
            // The tag must hold an Integer, or the cast and unboxing throw. The key sent is
            // mContent, the text of the last search started.
            case R.id.more_divide: {
                //更多，tag中存放搜索模式
                int mode = (Integer) v.getTag();
                Intent intent = new Intent(this, SearchDirectionActivity.class);
                LogUtils.e("tag", "mode" + mode);
                intent.putExtra("mode", mode);
                intent.putExtra("key", mContent);
                hideSoft();
                startActivity(intent);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Sends a join request from the saved user to the group owner. A successful response is only
     * logged, and a network failure shows a toast.
     */
    public void requestJoin(int receiverId, int groupId, String note) {
        Map<String, RequestBody> map = new ArrayMap<>();
        map.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        map.put("receiverId", RequestBody.create(null, String.valueOf(receiverId)));
        map.put("groupId", RequestBody.create(null, String.valueOf(groupId)));
        map.put("note", RequestBody.create(null, note));
        map.put("app", RequestBody.create(null, "Coveer"));
        RetrofitUtils.joinChat(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // An unsuccessful HTTP status is ignored without any message to the user.
                if (response.isSuccessful()) {
                    try {
                        LogUtils.d(TAG, "请求成功" + response.body().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(SearchActivity.this, getResources().getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }


    /**
     * Maps RongIMClient connection states to handler codes: 111 connected, 222 disconnected, 333
     * connecting, 444 no network, 555 signed in on another device. Other states send nothing.
     */
    private class MyConnectionStatusListener implements RongIMClient.ConnectionStatusListener {
        @Override
        public void onChanged(ConnectionStatus connectionStatus) {
            // Once onDestroy has set mHandler to null, status changes are ignored.
            if (mHandler != null) {
                switch (connectionStatus) {
                    case CONNECTED://连接成功
                        Log.e(TAG, getResources().getString(R.string.connect_success));
                        mHandler.sendEmptyMessage(111);
                        break;
                    case DISCONNECTED://断开连接
                        Log.e(TAG, getResources().getString(R.string.connect_diaconnect));
                        mHandler.sendEmptyMessage(222);
                        break;
                    case CONNECTING://连接中
                        Log.e(TAG, getResources().getString(R.string.connect_ing));
                        mHandler.sendEmptyMessage(333);
                        break;
                    case NETWORK_UNAVAILABLE://网络不可用
                        mHandler.sendEmptyMessage(444);
                        Log.e(TAG, getResources().getString(R.string.connect_nonet));
                        break;
                    case KICKED_OFFLINE_BY_OTHER_CLIENT://用户账户在其他设备登录，本机会被踢掉线
                        mHandler.sendEmptyMessage(555);
                        Log.e(TAG, getResources().getString(R.string.connect_userfail));
                        break;
                }
            }
        }
    }

    /**
     * Sets LiveKit's current user from the saved nickname, avatar and id, then reads the story's
     * live status and owner details.
     */
    private void choice(SearchAnalysis.StoriesBean storiesBean, int position) {
        String username = mLogin.getString("nickName", "");
        String icon = mLogin.getString("avatar", "");
        int liveuserId = mLogin.getInt("userId", 0);
        // With no saved avatar, a fixed logo address is used so Uri.parse always gets a non-empty
        // value.
        if (icon.equals("")) {
            icon = "http://app.example/h5/client/img/logo.png";
        }
        LiveKit.setCurrentUser(new UserInfo(liveuserId + "", username, Uri.parse(icon)));
        // getLiveStatus must hold numeric text, or parseInt throws.
        int liveStatus = Integer.parseInt(storiesBean.getLiveStatus());
        DataAnalysis.UserBean userBean = storiesBean.getUser();

        String title = storiesBean.getTitle();
        String sub = storiesBean.getDescription();

        String nickname = userBean.getNickname();
        String user_id = userBean.getUserId();
        String imgUrl = userBean.getAvatarUrl();
    }


    private void connect(String token) {
    }

    private void connectstatus(SearchAnalysis.StoriesBean storiesBean) {
    }

    private void initData() {
    }



}
