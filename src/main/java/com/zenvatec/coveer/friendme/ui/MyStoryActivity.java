/*
 * Runs the signed-in user's own profile screen: a header with cover, avatar, name, ID and balance,
 * a paged ListView of that user's stories, a comment input bar, and a settings popup for account
 * binding, invite codes, logout and account deletion. onCreate builds the views, shows
 * LitePal-cached rows, then loadUserStory(1) and yourInfo() refresh list and header through
 * RetrofitUtils, whose callbacks write into mListContent, the adapter and the mLogin preferences.
 * Fields carry state between ordered calls: comment() or onItemClick fill the reply fields before
 * commentclick sends, share(int) sets mShareStoryId before the share handlers read it, and
 * openAlbum sets mark before a picked image is routed.
 */
package com.zenvatec.coveer.friendme.ui;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.DailogOutActivity;
import com.zenvatec.coveer.InviteCodeActivity;
import com.zenvatec.coveer.PhoneActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.UnityPlayerActivity;
import com.zenvatec.coveer.WebToActivity;
import com.zenvatec.coveer.collect.AlbumActivity;
import com.zenvatec.coveer.expandListView.GuideActivity;
import com.zenvatec.coveer.friendme.datadapter.Commentstable;
import com.zenvatec.coveer.friendme.datadapter.DataDeal;
import com.zenvatec.coveer.friendme.datadapter.DataSave;
import com.zenvatec.coveer.friendme.datadapter.YourStoryAdapter;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.friendme.moded.MyDialog2;
import com.zenvatec.coveer.friendme.moded.MyStory;
import com.zenvatec.coveer.modetools.Dataschme;
import com.zenvatec.coveer.modetools.FileTools;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.MyApplication;
import com.zenvatec.coveer.modetools.MyShareDialog;
import com.zenvatec.coveer.modetools.SecrtUtils;
import com.zenvatec.coveer.videoScroll.VideoScrollActivity;
import com.zenvatec.coveer.withstone.TransactionActivity;
import com.zenvatec.coveer.zxingActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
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
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyStoryActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener {

    private static String FORMAT = "png";
    private static int HEIGHT = 300;
    private static int WIDTH = 300;

    /**
     * Adapter over mListContent; the activity is passed to it as context and listener, and row
     * buttons that reach onClick carry the story's index in mListContent as their tag.
     */
    private YourStoryAdapter mStoryDataAdapter;

    /**
     * The story list: one header (personalhead) at position 0, story rows after it, and mFootView
     * last, so list positions are story indices plus getHeaderViewsCount().
     */
    private ListView mDateDivide;
    /**
     * Backing list for the adapter; story k is shown at ListView position k + 1 because of the
     * single header. The RequestVideo_Code result replaces this reference with the list kept in
     * MyApplication.
     */
    private List<DataAnalysis> mListContent;
    private ArrayList<String> mItems;

    private ImageView mCover, mIcon, mSetPhone;

    private DisplayImageOptions mOptions;
    /**
     * Read once in onCreate from the "userId" preference, 0 when absent; several requests reread
     * the preference instead of using this copy.
     */
    private int mUserId;
    private SharedPreferences mLogin;
    private PopupWindow mPopupWindow;
    /**
     * The footer's text doubles as paging state: loadmore, loading, load_nomore, no_story or
     * tip_noNet. The footer click and the scroll handler compare against these strings to decide
     * whether to request another page.
     */
    private TextView mName, mIncome, mMId, mFootView;
    /**
     * Invite-code popup built once by showInviteCodeWindows; shown from the settings entry
     * set_invite_type8 or by saveInvitor's reward result.
     */
    private PopupWindow mInvitePopupWindow;

    private ViewGroup mCommentLinear;
    private int mEditHeight;//输入框的高度
    private Button mBtnPublish;
    //输入框返回高度
    private int mOldHeight;
    /**
     * Screen Y of the commented row minus its top inside the list, which is the list's offset from
     * the top of the screen; comment() and onItemClick set it and the keyboard layout listener
     * subtracts it. E.g. a row at screen Y 350 with top 150 gives 200.
     */
    private int mBarHeight;

    /**
     * Measured height of the row being commented on; the keyboard listener subtracts it so the
     * row's bottom, not its top, lands just above the input bar.
     */
    private int mMeasuredHeight;
    private EditText mEditComment;
    /**
     * Running total of stories the server has returned over all pages, counted before filtering,
     * and compared with the server's total to decide whether the footer shows load_nomore.
     */
    private int mSize = 0;
    /**
     * Last page requested through loadUserStory. Callers raise it before requesting and
     * loadUserStory steps it back by one on failure, never below 1; a return from the video screen
     * can overwrite it with localPage.
     */
    private int historypage = 1;

    private UMShareAPI mUmShareAPI;
    private PopupWindow mSetPopup;
    private final String TAG = "MyStoryActivity";
    /**
     * True while a loadUserStory request is in flight; both paging triggers check it before asking
     * for another page. It starts true, so nothing pages before the first response has arrived.
     */
    private boolean isLoading = true;
    private String commentAntinickname;
    private int commentParentId = 0;
    private int commentAncestorId = 0;
    /**
     * Request codes for startActivityForResult; onActivityResult switches on these together with
     * the literals 1000 (tweet composer) and 1001 (logout dialog).
     */
    private final int REQUEST_PLAY_CODE = 201;
    private final int REQUEST_REAL_GOOD_CODE = 324;
    private final int REQUEST_VIRTUAL_GOOD_CODE = 326;
    private final int RequestVideo_Code = 411;
    private final int Request_Transaction = 179;
    private UMAuthListener mUmAuthListener;
    CallbackManager callbackManager;
    private EditText mEditCode;
    private Button mOpenCodeBonus;
    /**
     * Codes for the storage-permission requests made in lickIt: 101 for the cover, 102 for the
     * avatar; onRequestPermissionsResult matches the same literal values.
     */
    private final int permission_caover = 101;
    private final int permission_avatar = 102;
    /**
     * Binding state per platform: 0 before yourInfo has answered, 1 when bound, -1 when yourInfo
     * found no binding. The settings popup offers a binding entry only for -1, and a successful
     * bindSocial sets 1.
     */
    public int isQQBind = 0;
    public int isWeChatBind = 0;
    /**
     * Turns true once yourInfo gets a successful HTTP response and false on a network failure;
     * while false the scroll paging also refreshes the balance.
     */
    private boolean loadInfo = false;
    /**
     * Index in mListContent of the first visible story, computed as firstVisibleItem - 1 for the
     * header; it is -1 while the header is the first visible item, which the scroll handler's
     * firstone >= 0 checks exclude.
     */
    private int firstone = 0;
    private String mUrl123;
    private String mField;
    private File mFile;
    private MyDialog2 mMyDialog;
    private MyDialog2 mMyDialog2;
    private MyShareDialog mMyShareDialog;
    private ShareDialog mShareDialog;
    /**
     * Story id chosen by share(int); the share dialog handlers, sharePermission and the
     * share-record calls all read it. sharePermission does nothing while it is "0".
     */
    private String mShareStoryId;
    public SHARE_MEDIA share_media;
    /**
     * Share type sent to saveshare_1: 1 to 5 for the platforms mapped in sharePLATFORM's result
     * callback; the Twitter and Facebook paths pass 12 directly instead.
     */
    private int shareType = 0;
    /**
     * Index in mListContent of the story being commented on; set by comment() or by onItemClick
     * from the comment list's tag, and read when publishing and when placing the row above the
     * keyboard.
     */
    private int commentPosition = 0;
    private final int chose_photo = 23;

    /**
     * Target of the next picked image, "cover" or "avatar", set by openAlbum; displayImage shows
     * and uploads nothing when it holds any other value.
     */
    String mark = "";
    private TextView mMoneyLimit;
    private TextView mAmountText;

    /**
     * Order matters here: initView creates the header views and the comment bar, initData creates
     * the list and adapter, setData attaches the adapter and fills it from the cache, and
     * setListener needs the footer, list and EditText made by the earlier steps.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_story);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        fullScreen(this);
        // Opens the login preferences; the userId stored there, 0 if none, identifies the account
        // in every request made from this screen.
        mLogin = getSharedPreferences("CoveerUser", MODE_PRIVATE);
        mUserId = mLogin.getInt("userId", 0);
        //获取umeng授权
        mUmShareAPI = UMShareAPI.get(getApplicationContext());
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        mUmShareAPI.setShareConfig(config);
        // Listener for the set_QQ and set_wechat entries. onComplete turns the platform's
        // user-info map into bindSocial's arguments, reading each key only when present so a
        // missing key becomes an empty string.
        mUmAuthListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    LogUtils.d("tag","key= " + entry.getKey() + " and value= " + entry.getValue());
                }
                // Platform code sent as Type: 2 for SHARE_MEDIA.WEIXIN, 3 for SHARE_MEDIA.QQ, 0
                // for anything else; yourInfo reads the same codes back from SocialBinds.
                int type = 0;
                if (share_media == SHARE_MEDIA.WEIXIN) {//微信
                    type = 2;
                } else if (share_media == SHARE_MEDIA.QQ) {//QQ
                    type = 3;
                }

                String nickName = "";
                if (map.containsKey("name")) {
                    nickName = map.get("name");
                }

                String openid = "";
                if (map.containsKey("openid")) {
                    openid = map.get("openid");
                }

                String unionid = "";
                if (map.containsKey("unionid")) {
                    unionid = map.get("unionid");
                }

                String socialId = "";
                if (map.containsKey("uid")) {
                    socialId = map.get("uid");
                }

                String userImg = "";
                if (map.containsKey("iconurl")) {
                    userImg = map.get("iconurl");
                }

                // The profile_image_url value is what bindSocial sends as ProfileURL, while
                // iconurl becomes PhotoURL and uid becomes SocialId.
                String userSiteId = "";
                if (map.containsKey("profile_image_url")) {
                    userSiteId = map.get("profile_image_url");
                }

                bindSocial(type,nickName,openid,userImg,userSiteId,unionid,socialId);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {

            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
            }
        };
        initView();
        initData();
        setData();
        setListener();
        // historypage still holds its initial 1 here, so the first page and the header info are
        // always requested at creation; later pages come from the footer and scroll handlers.
        if (historypage == 1) {
            loadUserStory(1);
            yourInfo();
        }
        // onActivityResult forwards every result to this manager, which is how the Facebook
        // ShareDialog callback registered in sharePLATFORM gets its outcome.
        callbackManager = CallbackManager.Factory.create();
    }

    //透明导航栏，内容延伸到系统栏下方
    public void translucentBar() {
        // Lays content under the status and navigation bars (LAYOUT_FULLSCREEN with LAYOUT_STABLE)
        // and makes the navigation bar transparent; onCreate applies a different, visible flag set
        // instead.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        View decorView = window.getDecorView();
        decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void onStart() {
        // Refreshes the inherited news badge and statistics each time the screen becomes visible,
        // before the framework's onStart runs.
        refreshNewsVisibility(findViewById(R.id.text_news));
        statistic();
        super.onStart();
    }

    /**
     * 增加绑定账号信息
     */
    public void bindSocial(final int type, String nickName, String openid, String userImg, String userSiteId, String unionid, String socialId) {
        // Posts one binding record as a JSON body built from the platform fields. On success it
        // marks the matching flag bound, upgrades a guest account and shows a toast; a failure
        // body picks one of two toasts, and network failures are silent.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("UserId",mUserId);
            jsonObject.put("SocialId",socialId);
            jsonObject.put("OpenId",openid);
            jsonObject.put("UnionId",unionid);
            jsonObject.put("Type",type + "");
            jsonObject.put("DisplayName",nickName);
            jsonObject.put("PhotoURL",userImg);
            jsonObject.put("ProfileURL",userSiteId);
            jsonObject.put("App","Coveer");

            // A RequestBody with a null media type carries the UTF-8 bytes of the JSON text
            // unchanged.
            RequestBody body = RequestBody.create(null, jsonObject.toString().getBytes("UTF-8"));
            RetrofitUtils.bindSocial(body, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            String string = response.body().string();
                            LogUtils.e("tag",string);
                            JSONObject jsonObject = new JSONObject(string);
                            String success = jsonObject.optString("success");
                            if (success.equals("true")) {
                                if (type == 2) {
                                    isWeChatBind = 1;
                                } else if (type == 3) {
                                    isQQBind = 1;
                                }
                                // A guest (userStatus 4) that binds successfully becomes status 0
                                // locally, the name label switches from the guest name to the
                                // numeric ID, and ksy_data.txt in external storage is removed;
                                // cancelaccount removes the same file for non-guests.
                                if (mLogin.getInt("userStatus", 0) == 4) {//游客
                                    mLogin.edit().putInt("userStatus",0).apply();
                                    mName.setText(String.valueOf(mUserId));
                                    String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ksy_data.txt";
                                    File ksyFile = new File(absolutePath);
                                    if (ksyFile.exists()) {
                                        ksyFile.delete();
                                    }
                                }
                                Toast.makeText(MyStoryActivity.this, getResources().getString(R.string.bind_success_toast),Toast.LENGTH_SHORT).show();
                            } else {
                                String message = jsonObject.optString("message");
                                // A server message containing "Add social info failed" gets the
                                // bind_fail_hint text; any other unsuccessful answer gets the
                                // generic bind_fail_toast.
                                if (message.contains("Add social info failed")) {
                                    Toast.makeText(MyStoryActivity.this, getResources().getString(R.string.bind_fail_hint),Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(MyStoryActivity.this, getResources().getString(R.string.bind_fail_toast),Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    } else {
                        try {
                            String s = response.errorBody().string();
                            LogUtils.e("tag",s);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }

    /**
     * initView
     */
    public void initView() {
        // The header and footer are added here and the adapter only later in setData; before
        // KitKat, ListView accepted header and footer views only before setAdapter.
        mDateDivide = findViewById(R.id.lv_accord_date);
        View headView = View.inflate(this, R.layout.personalhead, null);
        mFootView = new TextView(this);
        mFootView.setTextSize(15);
        // A plain TextView footer 80 dp high whose text drives paging, see setListener and
        // loadUserStory.
        mFootView.setHeight(dip2px(this, 80));
        mFootView.setGravity(Gravity.CENTER_HORIZONTAL);
        mFootView.setPadding(10, 20, 10, 20);
        mDateDivide.addHeaderView(headView);
        mDateDivide.addFooterView(mFootView);
        mCover = headView.findViewById(R.id.personal_back_default);
        mIcon = headView.findViewById(R.id.iv_personal_icon);
        mName = headView.findViewById(R.id.tv_personal_name);
        ImageView movieEdit = headView.findViewById(R.id.editchange_name);
        mMId = headView.findViewById(R.id.text_id);
        mIncome = headView.findViewById(R.id.tv_personal_income);
        TextView inviteText = headView.findViewById(R.id.invite_3);
        ImageView guide = headView.findViewById(R.id.task_guide);
        mSetPhone = findViewById(R.id.set_phone);
        mCommentLinear = findViewById(R.id.ll_comment);
        // The comment bar sits at the bottom of the RelativeLayout with a bottom margin equal to
        // the navigation bar height, so it stays above the translucent navigation bar.
        RelativeLayout.LayoutParams commentLayout = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        commentLayout.setMargins(0,0,0,getNavigationBarHeight(this));
        commentLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        mCommentLinear.setLayoutParams(commentLayout);
        //屏蔽下方的touch事件
        mCommentLinear.setOnClickListener(null);
        mEditComment = findViewById(R.id.et_pv_comment);
        mBtnPublish = findViewById(R.id.btn_pv_publish);
        ImageView product = findViewById(R.id.product);
        product.setOnClickListener(this);
        mBtnPublish.setOnClickListener(this);
        mSetPhone.setOnClickListener(this);
        mMId.setOnClickListener(this);
        // One settings popup reused for the whole screen; its content view is rebuilt each time
        // set_phone is tapped. Focusable plus outside-touchable lets a tap outside or the back key
        // close it.
        mSetPopup = new PopupWindow();
        //设置popupwindow的长宽，否则显示不出来
        mSetPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mSetPopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        mSetPopup.setFocusable(true);
        mSetPopup.setOutsideTouchable(true);

        //底部按钮栏
        View linearButton = findViewById(R.id.linear_button);
        linearButton.setVisibility(View.VISIBLE);
        //点击空白部分不会有反应
        linearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        int navigationBarHeight = getNavigationBarHeight(this);
        LogUtils.e("tag","mystory" + navigationBarHeight);
        // Padding of the navigation bar height keeps the buttons above the translucent navigation
        // bar; the empty click listener makes the bar consume its own taps so they do not reach
        // the list underneath.
        linearButton.setPadding(0, 0, 0, navigationBarHeight);
        findViewById(R.id.change_show_mode).setOnClickListener(this);
        findViewById(R.id.mall_vandr).setOnClickListener(this);
        findViewById(R.id.friend_moment).setOnClickListener(this);
        findViewById(R.id.click_to_camera).setOnClickListener(this);
        // Builds the invite-code popup now so mInvitePopupWindow and its views exist before
        // saveInvitor or the settings entry try to show it.
        showInviteCodeWindows();
        // Shows the last cached balance at once; getBalance later overwrites it. The cast
        // truncates, so "12.8" shows 12, and a non-numeric value leaves the label unset.
        if (mLogin.contains("amount")) {
            String balance = mLogin.getString("amount","");
            try {
                int ticketMoney = (int)Double.parseDouble(balance);
                setIncomeText(ticketMoney);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        inviteText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyStoryActivity.this,InviteCodeActivity.class));
            }
        });
        guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MyStoryActivity.this, GuideActivity.class));
            }
        });
        mName.setOnClickListener(this);
        movieEdit.setOnClickListener(this);
    }

    @Override
    public void showInviteCodeWindows() {
        // Inflates the invite-code card once and keeps its views in fields, because saveInvitor's
        // reward callback later swaps the input for the granted amount and term.
        View inflate = LayoutInflater.from(this).inflate(R.layout.input_invitecode, null);
        mEditCode = inflate.findViewById(R.id.edit_code);
        mOpenCodeBonus = inflate.findViewById(R.id.open_button);
        mAmountText = inflate.findViewById(R.id.amount_text);
        mMoneyLimit = inflate.findViewById(R.id.money_limit);
        ImageView close = inflate.findViewById(R.id.close_bonus);

        mInvitePopupWindow = new PopupWindow(inflate);
        mInvitePopupWindow.setFocusable(true);
        Display defaultDisplay = getWindowManager().getDefaultDisplay();
        int height = defaultDisplay.getHeight();
        int width = defaultDisplay.getWidth();
        // Sized from the display, e.g. 1080 x 1920 pixels gives an 810 x 1152 popup. Outside
        // touches do not dismiss it, so the close icon is the way out.
        mInvitePopupWindow.setWidth((int) (width * 0.75));
        mInvitePopupWindow.setHeight((int) (height * 0.6));
        mInvitePopupWindow.setOutsideTouchable(false);

        mOpenCodeBonus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String input = mEditCode.getText().toString();
                // Only a completely empty field is rejected here; any other text, spaces included,
                // goes to saveInvitor.
                if (input.equals("")) {
                    Toast.makeText(MyStoryActivity.this, getResources().getString(R.string.input_check_code), Toast.LENGTH_SHORT).show();
                } else {
                    saveInvitor(input);
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mInvitePopupWindow.dismiss();
            }
        });
    }

    /**
     * 输入邀请码
     */
    @Override
    public void saveInvitor(final String invitecode) {
        // Disables the open button while the request runs. The first callback re-enables it at its
        // end, but the reward callback runs later and, when a reward is granted, disables and
        // hides it again.
        mOpenCodeBonus.setClickable(false);
        ArrayMap<String, RequestBody> map = new ArrayMap<>();
        map.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId",0))));
        map.put("inviteCode", RequestBody.create(null, invitecode));
        map.put("app", RequestBody.create(null, "coveer"));
        map.put("sessionFlag", RequestBody.create(null, mLogin.getString("usersaveses","")));
        try {
            RetrofitUtils.saveInvitor(map, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            String string = response.body().string();
                            JSONObject jsonObject = new JSONObject(string);
                            String success = jsonObject.optString("success");
                            LogUtils.e("tagsaveInvitor",string);
                            // An accepted code triggers a second request, reward, with storyId 0,
                            // chatPeerId 0, type 8 and the UI language; the status in that
                            // response decides what the popup shows.
                            if (success.equals("true")) {
                                android.util.ArrayMap<String, RequestBody> map = new android.util.ArrayMap<>();
                                map.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId",0))));
                                map.put("storyId", RequestBody.create(null,String.valueOf(0)));
                                map.put("app", RequestBody.create(null, "Coveer"));
                                map.put("chatPeerId", RequestBody.create(null,"0"));
                                map.put("type", RequestBody.create(null,String.valueOf(8)));
                                map.put("language", RequestBody.create(null,getlanguage()));

                                RetrofitUtils.reward(map, new Callback<ResponseBody>() {
                                    @Override
                                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                        if (response.isSuccessful()) {
                                            try {
                                                String string = response.body().string();
                                                LogUtils.e("taqreward",string);
                                                JSONObject jsonObject1 = new JSONObject(string);
                                                int status = jsonObject1.optInt("status");
                                                int type = jsonObject1.optInt("type");
                                                double amount = jsonObject1.optDouble("amount");
                                                String date = jsonObject1.optString("note");
                                                String term = jsonObject1.optString("term");

                                                // Status 1 turns the popup into a result card: input
                                                // and button hidden, the amount formatted by
                                                // amountText, the term appended to announce_limit,
                                                // and the balance refreshed. The popup is shown
                                                // first if it had been closed.
                                                if (status == 1) {//领取发现成功
                                                    if (mInvitePopupWindow != null && !mInvitePopupWindow.isShowing()) {
                                                        mInvitePopupWindow.showAtLocation(mCover, Gravity.CENTER,0,0);
                                                        mEditCode.requestFocus();
                                                    }
                                                    mEditCode.setVisibility(View.GONE);
                                                    mOpenCodeBonus.setVisibility(View.INVISIBLE);
                                                    mOpenCodeBonus.setClickable(false);
                                                    mAmountText.setText(getResources().getString(R.string.get) + " " + amountText(amount) + " " + getResources().getString(R.string.yuan));
                                                    mAmountText.setVisibility(View.VISIBLE);
                                                    mMoneyLimit.setVisibility(View.VISIBLE);
                                                    String limitText = getResources().getText(R.string.announce_limit) + term;
                                                    mMoneyLimit.setText(limitText);
                                                    getBalance();
                                                }
                                                // Whatever the status, the settings popup closes,
                                                // showSetInvite is cleared so the invite entry
                                                // disappears from later settings popups, and the
                                                // session is rechecked through refreshDession.
                                                if (mSetPopup != null && mSetPopup.isShowing()) {
                                                    mSetPopup.dismiss();
                                                }
                                                mLogin.edit().putBoolean("showSetInvite",false).apply();
                                                refreshDession();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        } else {
                                            try {
                                                String string = response.errorBody().string();
                                                LogUtils.e("taqsaveInvitor",string);
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }

                                    @Override
                                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                                        LogUtils.e("tagreward", t.toString());
                                    }
                                });
                            } else {
                                // Code 3 closes the invite popup and calls outofDialog(); any
                                // other rejection shows right_code, reopens the popup if needed
                                // and clears the field for another try.
                                int errCode = jsonObject.optInt("code");
                                if (errCode == 3) {//需要重新登陆
                                    if (mInvitePopupWindow != null && mInvitePopupWindow.isShowing()) {
                                        mInvitePopupWindow.dismiss();
                                    }
                                    outofDialog();
                                } else {
                                    Toast.makeText(MyStoryActivity.this, getResources().getString(R.string.right_code),Toast.LENGTH_SHORT).show();
                                    if (mInvitePopupWindow != null && !mInvitePopupWindow.isShowing()) {
                                        mInvitePopupWindow.showAtLocation(mCover, Gravity.CENTER, 0, 0);
                                        mEditCode.requestFocus();
                                    }
                                    mEditCode.setText("");
                                }
                            }

                        } catch (IOException e) {
                            mOpenCodeBonus.setClickable(true);
                            e.printStackTrace();
                        } catch (JSONException e) {
                            mOpenCodeBonus.setClickable(true);
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            String string = response.errorBody().string();
                            LogUtils.e("tagsaveInvitor", "error" + string);

                        } catch (IOException e) {
                            mOpenCodeBonus.setClickable(true);
                            e.printStackTrace();
                        }
                    }
                    // Re-enables the button after the first response whatever its outcome; the
                    // reward callback, which arrives after this line has run, can still disable
                    // it.
                    mOpenCodeBonus.setClickable(true);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    LogUtils.e("tagsaveInvitor",t.toString());
                    mOpenCodeBonus.setClickable(true);
                }
            });
        } catch (ArrayIndexOutOfBoundsException e) {
            mOpenCodeBonus.setClickable(true);
            e.printStackTrace();
        }
    }

    /**
     * 刷新session
     */
    @Override
    public void refreshDession() {
        // Sends the user ID and stored session flag to check the session; only code 3 in a
        // successful response acts, by closing the invite popup and calling outofDialog().
        android.util.ArrayMap<String, RequestBody> map = new android.util.ArrayMap<>();
        map.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId",0))));
        String usersaveses = mLogin.getString("usersaveses", "");
        LogUtils.e("tagusersaveses",usersaveses);
        map.put("sessionFlag", RequestBody.create(null, usersaveses));

        RetrofitUtils.getSessionStatus(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    ResponseBody friendchat = response.body();
                    if (friendchat != null) {
                        try {
                            String string = friendchat.string();
                            LogUtils.e("friendchat", string);
                            JSONObject jsonObject = new JSONObject(string);
                            String errMsg = jsonObject.optInt("code") + "";
                            if (errMsg.equals("3")) {//需要重新登陆
                                if (mInvitePopupWindow != null && mInvitePopupWindow.isShowing()) {
                                    mInvitePopupWindow.dismiss();
                                }
                                outofDialog();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    ResponseBody errorBody = response.errorBody();
                    if (errorBody != null) {
                        try {
                            String string = errorBody.string();
                            LogUtils.e("friendchat",string);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.e("friendchat", t.toString());
            }
        });
    }


    /*
    * bitmap 图片
            QrBitmap 带时间的图片
            timeHeight 图片上方白色区域的高度
    * */

    public Bitmap creatBitmap(String url) {
        // Downloads the image at url and returns a copy with a white margin of 3 dp at the sides
        // and an 18 dp white strip on top holding the current time as yyyy-MM-dd HH:mm. Returns
        // null for an empty url or an IO failure. The stream is opened on the calling thread, and
        // Android refuses network access on the main thread.
        Bitmap QrBitmap = null;
        try {
            if (!TextUtils.isEmpty(url)) {
                Bitmap bitmap = BitmapFactory.decodeStream(new URL(url).openStream());
                //获取图片的宽高
                int Height = bitmap.getHeight();
                int Width = bitmap.getWidth();
                //空白区域的像素
                int timeHeight = 18;
                // With density 3 the new bitmap is dip2px(6) = 18 px wider and dip2px(18) = 54 px
                // taller than the source, which is drawn at (9, 45), leaving 9 px of white below
                // it.
                int space = 3;
                //待时间戳的图片
                QrBitmap = Bitmap.createBitmap(bitmap.getWidth() + dip2px(this, 2 * space), bitmap.getHeight() + dip2px(this, timeHeight), Bitmap.Config.ARGB_8888);
                //画布
                Canvas canvas = new Canvas(QrBitmap);
                //background color指定为白色
                canvas.drawColor(Color.WHITE);
                //原图画笔
                Paint bitmapPaint = new Paint();
                //时间画笔
                Paint textPaint = new Paint();
                //绘制原图
                canvas.drawBitmap(bitmap, dip2px(this, (float) space), dip2px(this, (float) (timeHeight - 3)), bitmapPaint);
                textPaint.setColor(Color.BLACK);
                textPaint.setTextSize(25);
                textPaint.setAntiAlias(true);

                //获取当前系统的时间
                Long date = System.currentTimeMillis();
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date(date));
                //获取时间的宽高
                Rect textbounds = new Rect();
                textPaint.getTextBounds(time, 0, time.length(), textbounds);
                LogUtils.e("tag", time);
                // Centres the timestamp over the source image, shifted right by dip2px(5), 15 px
                // at density 3, with its baseline at the text height plus dip2px(3) from the top,
                // inside the white strip.
                canvas.drawText(time, bitmap.getWidth() / 2 - (textbounds.width() / 2) + dip2px(this, (float) (space + 2)), textbounds.height() + dip2px(this, (float) 3), textPaint);
                canvas.save();
                canvas.restore();
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return QrBitmap;
    }

    public void initData() {
        mListContent = new ArrayList<>();
        // The adapter keeps a reference to mListContent, so adds and removes appear after
        // notifyDataSetChanged. The header image options show personal_cover while loading and on
        // failure and cache in memory only, in RGB_565.
        mStoryDataAdapter = new YourStoryAdapter(this, mListContent, this, this, false, this,1);
        //设置图片的加载设置
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.personal_cover)
                .showImageOnFail(R.mipmap.personal_cover)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

    }

    @Override
    protected void onResume() {
        // Refreshes the balance on every resume, which covers returning from the transaction
        // screen and any other screen.
        super.onResume();
        getBalance();
    }

    /**
     * 获取钻石余额
     */
    public void getBalance() {
        // Requests the balance summary and shows DiamondTicketAmount, not the other amounts, as
        // header income. The value is also stored as "amount" so initView can show it before the
        // next response.
        Map<String, RequestBody> map = new ArrayMap<>();
        map.put("app", RequestBody.create(null, "coveer"));
        map.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId",0))));
        RetrofitUtils.getBalanceInfo(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            String string = response.body().string();
                            LogUtils.e("wpa", string);
                            JSONObject jsonObject = new JSONObject(string);
                            String moneyAvailable = jsonObject.optString("withdrawableAmount");
                            String ticketAmount = jsonObject.optString("WithdrawTicketAmount");
                            String diamondTicketAmount = jsonObject.optString("DiamondTicketAmount");
                            mLogin.edit().putString("amount",diamondTicketAmount).apply();
                            // When the field is missing, optString gives an empty string and
                            // parseDouble throws NumberFormatException, which is caught; the label
                            // keeps its previous value while "amount" already holds the empty
                            // string.
                            setIncomeText((int) Double.parseDouble(diamondTicketAmount));
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    } else {
                        LogUtils.e("wpa", "null");
                    }
                } else  {
                    try {
                        String string = response.errorBody().string();
                        LogUtils.e("wpa", string);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.e("wpa", t.toString());
            }
        });
    }

    /*
     * 加载头部信息
     */
    public void yourInfo() {
        // Loads the profile and turns it into header text, binding flags and permission booleans
        // saved to mLogin. This screen later reads bindPhone, showSetInvite and userStatus from
        // those preferences, so they reflect the last completed call.
        try {
            RetrofitUtils.yourInfo(mLogin.getInt("userId",0), new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        String string;
                        if (response.isSuccessful()) {
                            string = response.body().string();
                            // loadInfo turns true as soon as the server answers successfully,
                            // before parsing; while it stays false the scroll handler also
                            // refreshes the balance when paging.
                            loadInfo = true;
                            LogUtils.e(TAG, string);
                            JSONObject jsonObject = new JSONObject(string);
                            String backImage = jsonObject.optString("ProfileBackgroundUrl");
                            String icon = jsonObject.optString("AvatarUrl");
                            String nickName = jsonObject.optString("Nickname");
                            String userId = jsonObject.optString("UserId");
                            double incomeMount = jsonObject.optDouble("Balance");
                            String canWithdraw = jsonObject.optString("BalanceWithdrawReadyAmount");
                            String accountName = jsonObject.optString("AlipayAccount");
                            String alipayRealname = jsonObject.optString("AlipayRealname");
                            String rights = jsonObject.optString("Rights");
                            String phone = jsonObject.optString("Phone");
                            int userStatus = jsonObject.optInt("Status");
                            // Each SocialBinds entry with Type "2" or "3" marks that platform
                            // bound and other types are ignored. Afterwards any flag not at 1
                            // becomes -1, so after this call each flag is 1 or -1.
                            JSONArray socialBinds = jsonObject.optJSONArray("SocialBinds");
                            if (socialBinds != null && socialBinds.length() > 0) {
                                for (int i = 0; i < socialBinds.length(); i++) {
                                    JSONObject jsonObject1 = (JSONObject) socialBinds.get(i);
                                    String type = jsonObject1.optString("Type");
                                    if (type.equals("2")) {
                                        isWeChatBind = 1;
                                    } else if (type.equals("3")) {
                                        isQQBind = 1;
                                    }
                                }
                            }
                            if (isQQBind != 1) {
                                isQQBind = -1;
                            }
                            if (isWeChatBind != 1) {
                                isWeChatBind = -1;
                            }
                            // Rights is one string tested by substring, so e.g.
                            // "AR_Add,AR_Del,Money_Withdraw_Auto" sets publicRight, delRight and
                            // autoWithdraw and leaves the other flags false.
                            boolean publicRight = false;
                            boolean delRight = false;
                            if (rights.contains("AR_Add")) {
                                publicRight = true;
                            } else {
                                if(rights!=null) rights.equals("");
                            }
                            boolean videoExtend = false;
                            if (rights.contains("Video_Extend_Time")) {
                                videoExtend = true;
                            } else {
                                if(rights!=null) rights.equals("");
                            }

                            if (rights.contains("AR_Del")) {
                                delRight = true;
                            } else {
                                if(rights!=null) rights.equals("");
                            }
                            boolean modelUpload = false;
                            if (rights.contains("3DModel_Upload")) {
                                modelUpload = true;
                            } else {
                                if(rights!=null) rights.equals("");
                            }
                            boolean modelRewive = false;
                            if (rights.contains("3DModel_Review")) {
                                modelRewive = true;
                            } else {
                                if(rights!=null) rights.equals("");
                            }
                            boolean hasPhone = false;
                            if (phone != null && !phone.equals("")) {
                                hasPhone = true;
                            }

                            boolean autoWithdraw = false;
                            if (rights.contains("Money_Withdraw_Auto")) {
                                autoWithdraw = true;
                            }

                            String refUserId = jsonObject.optString("RefUserId");

                            boolean showInvite = false;
                            // The invite-code entry is offered only when no referrer is recorded
                            // (RefUserId empty or "0") and Rights also includes USER_SetInviter.
                            // All the flags are then written to mLogin in one apply().
                            if (refUserId.equals("") || refUserId.equals("0")) {//未输入过邀请码
                                if (rights.contains("USER_SetInviter")) {//有权限才显示
                                    showInvite = true;
                                }
                            }

                            //保存登陆信息，发布文章权限
                            mLogin.edit().putBoolean("publicRight",publicRight)
                                    .putBoolean("delRight",delRight)
                                    .putBoolean("Model_UploadRight",modelUpload)
                                    .putBoolean("Model_Review",modelRewive)
                                    .putBoolean("bindPhone",hasPhone)
                                    .putBoolean("videoExtend",videoExtend)
                                    .putBoolean("showSetInvite",showInvite)
                                    .putString("AlipayAccount",accountName)
                                    .putString("AlipayRealname",alipayRealname)
                                    .putBoolean("Money_Withdraw_Auto",autoWithdraw)
                                    .putInt("userStatus",userStatus)
                                    .apply();
                            //显示收入
                            setIncomeText((int) incomeMount);
                            // Balance appears truncated to whole units through setIncomeText;
                            // cover and avatar load only for values starting with "http", so an
                            // empty or relative value keeps the current image.
                            if (!backImage.equals("") && backImage.startsWith("http")) {
                                ImageLoader.getInstance().displayImage(backImage, mCover, mOptions);
                            }
                            if (!icon.equals("") && icon.startsWith("http")) {
                                // The avatar is reset to the placeholder first so an older picture
                                // is not visible while the new one loads.
                                mIcon.setImageDrawable(getResources().getDrawable(R.mipmap.personal_cover));
                                ImageLoader.getInstance().displayImage(icon, mIcon, mOptions);
                            }
                            // Status 4 shows the tourists_name label; otherwise the nickname, or
                            // the user ID when the nickname is empty.
                            if (userStatus == 4) {
                                mName.setText(R.string.tourists_name);
                            } else {
                                if (mName != null) {
                                    if (!nickName.equals("")) {
                                        mName.setText(nickName);
                                    } else {
                                        mName.setText(String.valueOf(userId));
                                    }
                                }
                            }
                            if (mMId != null) {
                                mMId.setText("Coveer ID:" + userId);
                            }
                        } else {
                            string = response.errorBody().string();
                            LogUtils.e("tag", string);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }catch (Error e){
                        System.gc();
                    }catch (IOException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    loadInfo = false;
                    LogUtils.e("tag", t.toString());
                }
            });
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    public void setIncomeText(int incomeCount) {
        // Builds money_now + amount + yuan and colours only the amount with main_color. E.g. if
        // money_now has 8 characters and the amount is 125, the span covers indices 8 to 11 and
        // the yuan suffix stays uncoloured.
        StringBuilder builderText = new StringBuilder();
        builderText.append(getResources().getString(R.string.money_now)).append(incomeCount);
        int mFirstLength = getResources().getString(R.string.money_now).length();
        int mLastLength = builderText.length();
        SpannableStringBuilder builder = new SpannableStringBuilder(builderText.append(getResources().getString(R.string.yuan)));
        ForegroundColorSpan redSpan = new ForegroundColorSpan(ContextCompat.getColor(this,R.color.main_color));
        builder.setSpan(redSpan, mFirstLength, mLastLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mIncome.setText(builder);
    }

    /*
     * setData
     */
    private void setData() {
        //隐藏滚动条
        mDateDivide.setVerticalScrollBarEnabled(false);
        // The adapter is attached after initView added the header and footer. Rows cached with
        // MenuId "0", which loadUserStory's page-1 path writes, appear at once, each with its
        // cached comments of mark "1", before the network answers.
        mDateDivide.setAdapter(mStoryDataAdapter);
        List<DataSave> levelsDivideList = DataSupport.where("MenuId=?", "0").find(DataSave.class);
        for (int i = 0; i < levelsDivideList.size(); i++) {
            DataAnalysis dataAnalysis = DataDeal.readit(levelsDivideList.get(i));
            // Only comments cached by loadUserStory carry mark "1", and it stores at most three
            // per story, so cached rows show a shortened comment list until the server data
            // replaces them.
            List<Commentstable> readit = DataSupport.where("StoryId=? and mark=?", dataAnalysis.getStoryId(), "1").find(Commentstable.class);
            List<DataAnalysis.CommentsBean> comments = new ArrayList<>();
            for (int j = 0; j < readit.size(); j++) {
                Commentstable commentstable = readit.get(j);
                DataAnalysis.CommentsBean commentsBean = new DataAnalysis.CommentsBean();
                commentsBean.setUserId("" + commentstable.getUserId());
                commentsBean.setUserTitles(commentstable.getUserTitles());
                commentsBean.setNickname(commentstable.getNickname());
                commentsBean.setBody(commentstable.getBody());
                commentsBean.setCommentId("" + commentstable.getCommentId());
                commentsBean.setStoryId(commentstable.getStoryId());
                comments.add(commentsBean);
            }
            dataAnalysis.setComments(comments);
            mListContent.add(dataAnalysis);
        }
        mStoryDataAdapter.notifyDataSetChanged();
        //设置昵称与ID
        int id = mLogin.getInt("userId", 0);
        String pictureUrl = mLogin.getString("avatar", "");
        String nicName = mLogin.getString("nickName", "");
        // Header name and ID come from preferences until yourInfo replaces them; an empty nickname
        // falls back to the numeric ID.
        if (mName != null) {
            if (!nicName.equals("")) {
                mName.setText(nicName);
            } else {
                mName.setText(String.valueOf(id));
            }
        }
        if (mMId != null) {
            mMId.setText("Coveer ID:" + id);
        }

    }

    //修改名字
    public void changename(final String name) {
        // Sends the new nickname; on an HTTP success the label and both the "username" and
        // "nickName" preferences take the new value, without reading the response body. Error
        // bodies and network failures are only logged.
        try {
            Map<String, RequestBody> map = new ArrayMap<>();
            map.put("nickname", RequestBody.create(null, name));
            RetrofitUtils.changeName(mUserId, mUserId, "coveer", map, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {

                        mName.setText(name);
                        mLogin.edit().putString("username", name).putString("nickName", name).apply();
                        String pictureUrl = mLogin.getString("avatar", "");
                        int user_Id = mLogin.getInt("userId", 0);
                        if (!pictureUrl.equals("")) {

                        }
                    } else {
                        try {
                            if (response.errorBody() != null) {
                                String string = response.errorBody().string();
                                LogUtils.e("tag", string);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    LogUtils.e("TAGFailure", t.toString());
                }
            });
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        // Releases the share API and dismisses the settings popup and share dialog if still
        // showing; a window still attached to a destroyed activity is reported as leaked.
        super.onDestroy();
        UMShareAPI.get(this).release();
        mUmShareAPI.release();
        if (mSetPopup != null && mSetPopup.isShowing()) {
            mSetPopup.dismiss();
        }
        if (mMyShareDialog != null && mMyShareDialog.isShowing()) {
            mMyShareDialog.dismiss();
        }
    }

    public void setListener() {
        // A footer tap loads the next page only when no request is running and the footer reads
        // loadmore; the loading, no-more and offline texts make it do nothing.
        mFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isLoading && mFootView.getText().toString().equals(getResources().getString(R.string.loadmore))) {
                    historypage += 1;
                    loadUserStory(historypage);
                }
            }
        });
        //长按事件
        mDateDivide.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                // A long press on a story row offers deletion; any playing video is stopped first.
                LogUtils.d(TAG, "tag" + position);
                mStoryDataAdapter.stopVideo();
                // Position 0 is the header, so story k sits at position k + 1 and the header long
                // press does nothing.
                if (position - 1 >= 0) {
                    DataAnalysis dataAnalysis = mListContent.get(position - 1);
                    // Stories with a positive BuyCount cannot be deleted and only show have_pay; a
                    // null BuyCount counts as not bought.
                    if (dataAnalysis.getBuyCount() != null && Integer.parseInt(dataAnalysis.getBuyCount()) > 0) {
                        new AlertDialog.Builder(MyStoryActivity.this)
                                .setMessage(getResources().getString(R.string.have_pay))
                                .setNeutralButton(getResources().getString(R.string.sure),null).create().show();
                    } else {
                        // Type 26 with LiveStatus "1" is refused with living_without_delete; every
                        // other story gets a confirmation dialog.
                        if (Integer.parseInt(dataAnalysis.getType()) == 26 && dataAnalysis.getLiveStatus().equals("1")) {
                            Toast.makeText(MyStoryActivity.this,getResources().getString(R.string.living_without_delete), Toast.LENGTH_SHORT).show();
                        } else {
                            new MyDialog2.Builder(MyStoryActivity.this).setTitle(getResources().getString(R.string.delete_story)).ifsetBackground(true).setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The confirm handler removes the row locally right away; only
                                    // a server success also deletes the LitePal cache row and
                                    // refreshes the balance, and code 3 calls outofDialog().
                                    final DataAnalysis dataAnalysis = mListContent.get(position - 1);
                                    final int storyId = Integer.parseInt(dataAnalysis.getStoryId());

                                    Map<String, RequestBody> map = new ArrayMap<>();

                                    map.put("SessionFlag", RequestBody.create(null, mLogin.getString("usersaveses","")));
                                    map.put("App", RequestBody.create(null, "Coveer"));
                                    map.put("CurrentUser", RequestBody.create(null, String.valueOf(mUserId)));
                                    RetrofitUtils.removeStory(storyId, map, new Callback<ResponseBody>() {
                                        @Override
                                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                            if (response.isSuccessful()) {
                                                try {
                                                    ResponseBody body = response.body();
                                                    if(body!=null) {
                                                        String string = body.string();
                                                        LogUtils.d(TAG, "???" + string);
                                                        JSONObject jsonObject = new JSONObject(string);
                                                        if (jsonObject.optString("success").equals("true")) {
                                                            getBalance();
                                                            LogUtils.e("tagid", "delete" + storyId);
                                                            DataSupport.deleteAll(DataSave.class, "StoryId=?", String.valueOf(storyId));
                                                        } else {
                                                            int errCode = jsonObject.optInt("code");
                                                            if (errCode == 3) {//需要重新登陆
                                                                outofDialog();
                                                            }
                                                        }
                                                    }
                                                } catch (IOException e) {
                                                    LogUtils.d(TAG, "???io");
                                                    e.printStackTrace();
                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                }
                                            } else {
                                                try {
                                                    LogUtils.d(TAG, "???errorBody" + response.errorBody().string());
                                                } catch (IOException e) {
                                                    LogUtils.d(TAG, "???io2");
                                                    e.printStackTrace();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                                            LogUtils.d(TAG, "???t" + t.toString());
                                        }
                                    });
                                    // Local removal does not wait for the response, so after an
                                    // unsuccessful delete the row stays hidden until the list is
                                    // reloaded from page 1.
                                    mListContent.remove(position - 1);
                                    mStoryDataAdapter.notifyDataSetChanged();
                                    dialog.dismiss();
                                }
                            }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).create().show();
                        }
                    }
                }
                // Returning true consumes the long press so no item click follows it.
                return true;
            }
        });
        //点击 item 事件
        mDateDivide.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Maps the list position back to mListContent by subtracting the header count,
                // which also drops taps on the header and footer.
                if ((position - mDateDivide.getHeaderViewsCount() >= 0) && (position - mDateDivide.getHeaderViewsCount() < mListContent.size())) {
                    final DataAnalysis dataAnalysis = mListContent.get(position - mDateDivide.getHeaderViewsCount());
                    // Only media type "4" rows open VideoScrollActivity. The whole list travels
                    // through MyApplication.savePersonList and the extras pass the row index, the
                    // current page and this user's ID; the RequestVideo_Code result brings list
                    // and page back.
                    if (Integer.parseInt(dataAnalysis.getMediaType()) == 4) {
                        mStoryDataAdapter.stopAll();
                        mRecordStory = dataAnalysis.getStoryId();
                        Intent intent = new Intent(MyStoryActivity.this, VideoScrollActivity.class);
                        ((MyApplication) getApplication()).savePersonList(mListContent);
                        intent.putExtra("FromAR", false);
                        intent.putExtra("IsiLnLiVE", false);
                        intent.putExtra("isMe", true);
                        intent.putExtra("position", position - mDateDivide.getHeaderViewsCount());
                        intent.putExtra("page", historypage);
                        intent.putExtra("mark", "person");
                        intent.putExtra("userId", mUserId);
                        startActivityForResult(intent, RequestVideo_Code);
                    }
                }
            }
        });

        //图片滑动与item点击滚动
        mDateDivide.setOnScrollListener(new AbsListView.OnScrollListener() {
            // On SCROLL_STATE_IDLE (0) it plays the first visible story when it is media type "4",
            // or the next one when the first has scrolled mostly away, and stops playback when the
            // first visible story is of another type. It also restores the bottom bar unless the
            // comment input is open.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //不滑动的时候才显示
                if (scrollState == 0 && firstone >= 0 && mListContent.size() > firstone && mListContent.get(firstone).getMediaType().equals(String.valueOf(4))) {
                    //顶部滚出一指，播放第二个

                    LogUtils.e("tag", "--->" + view.getChildAt(0).getTop() + "--->");
                    if (view.getChildCount() > 0) {
                        // With density 3 the limit is 450 px: a first child with top -300 plays
                        // story firstone as child 0, one at -500 plays firstone + 1 as child 1 if
                        // that story is also type "4".
                        if (view.getChildAt(0).getTop() >= -dip2px(MyStoryActivity.this, 150)) {
                            mStoryDataAdapter.playVideo(view, firstone, 0);
                        } else if (mListContent.size() > firstone + 1 && mListContent.get(firstone + 1).getMediaType().equals(String.valueOf(4))) {
                            mStoryDataAdapter.playVideo(view, firstone + 1, 1);
                        }
                    }
                } else if (scrollState == 0 && firstone >= 0 && mListContent.size() > firstone && !mListContent.get(firstone).getMediaType().equals(String.valueOf(4))) {
                    if (view.getChildCount() > 0) {
                        mStoryDataAdapter.stopVideo();
                    }
                }

                //不显示的时候
                if (scrollState == 0 && findViewById(R.id.linear_button).getVisibility() != View.VISIBLE && (mCommentLinear == null || mCommentLinear.getVisibility() != View.VISIBLE)) {
                    findViewById(R.id.linear_button).setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs on every scroll step, keeping firstone current and starting the next page
                // once the last story row comes into view.
                firstone = firstVisibleItem - 1;
                // count is the number of story rows, all items minus header and footer. Story k
                // sits at position k + 1, so the last story is at position count: 15 stories
                // occupy 1 to 15 and the footer 16, and paging starts when position 15 is the last
                // visible one.
                int count = mDateDivide.getCount() - mDateDivide.getHeaderViewsCount() - mDateDivide.getFooterViewsCount();
                if (MyApplication.isConnect()) {
                    // Also requires no running request and a footer not already reading
                    // load_nomore.
                    if (count > 0 && mDateDivide.getLastVisiblePosition() == count && !isLoading && !mFootView.getText().toString().equals(getResources().getString(R.string.load_nomore))) {
                        LogUtils.e("Tag", "" + count + mDateDivide.getLastVisiblePosition() + "   " + (mDateDivide.getCount() - 1));
                        // historypage is advanced before the call; loadUserStory steps it back
                        // when the request fails, so a retry asks for the same page.
                        historypage++;
                        LogUtils.e("tagMyStoryActivity", "请求页" + historypage);
                        loadUserStory(historypage);
                        if (!loadInfo) {
                            getBalance();
                        }
                        mFootView.setText(getResources().getString(R.string.loading));
                    }
                } else {
                    // Offline the footer shows tip_noNet; because the footer tap needs the
                    // loadmore text, only a later online scroll can restart paging.
                    mFootView.setVisibility(View.VISIBLE);
                    mFootView.setText(R.string.tip_noNet);
                }
            }
        });

        //EditText的监听
        mEditComment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Runs on every layout pass of the window to follow the soft keyboard. When the
            // keyboard appears or the comment bar changes height it scrolls the commented row to
            // sit just above the bar; when the keyboard disappears it closes the comment bar.
            @Override
            public void onGlobalLayout() {
                //获取当前界面可视部分
                final Rect r = new Rect();
                MyStoryActivity.this.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                //获取屏幕的高度
                int screenHeight = MyStoryActivity.this.getWindow().getDecorView().getRootView().getHeight();
                //获取软键盘的高度
                final int keyboardHeight = screenHeight - r.bottom - getNavigationBarHeight(MyStoryActivity.this);
                // keyboardHeight is the root view height minus the visible frame's bottom minus
                // the navigation bar, e.g. 2340 - 1400 - 126 = 814 px; when the visible frame
                // reaches down to the navigation bar the result is 0.
                LogUtils.d("Keyboard Size", "Size: " + keyboardHeight + "-->" + mOldHeight + "-->" + mEditHeight + "-->" + (mCommentLinear.getBottom() - mCommentLinear.getTop()));
                //高度有变化的时候显示调用
                if ((keyboardHeight > 0 && keyboardHeight != mOldHeight) || mEditHeight != (mCommentLinear.getBottom() - mCommentLinear.getTop())) {
                    //EditText的高度，不包含底部导航栏
                    int top = mCommentLinear.getTop();
                    int bottom = mCommentLinear.getBottom();
                    // Reached on a new non-zero keyboard height or a changed comment bar height,
                    // e.g. when the text wraps to a second line; mEditHeight records the new bar
                    // height for the next comparison.
                    mEditHeight = (bottom - top);
                    LogUtils.e(TAG, "EditText height" + mEditHeight);

                    //获取屏幕总高度,包含底部导航栏
                    WindowManager wm = (WindowManager) MyStoryActivity.this.getSystemService(Context.WINDOW_SERVICE);
                    Display defaultDisplay = wm.getDefaultDisplay();
                    int height = defaultDisplay.getHeight();
                    // ha is the space above the keyboard and input bar, measured from the list's
                    // top: display 2200, mBarHeight 200, bar 150 and keyboard 800 give 1050, so a
                    // row 400 px high gets its top at 650 and its bottom meets the bar.
                    int ha = height - mBarHeight - mEditHeight - keyboardHeight;
                    // Posted so the scroll runs after the current layout pass; focus then goes
                    // back to the EditText because requestFocusFromTouch moved it to the list.
                    mDateDivide.post(new Runnable() {
                        @Override
                        public void run() {
                            mDateDivide.requestFocusFromTouch();
                            LogUtils.e("tag", "commentPosition-->" + commentPosition + "==" + (commentPosition + mDateDivide.getHeaderViewsCount()) + "==" + (ha - mMeasuredHeight));
                            // The item is placed only when its row (commentPosition plus the
                            // header) is among the visible positions. setSelectionFromTop on a
                            // row that is not laid out would scroll the list to an unrelated spot.
                            int row = commentPosition + mDateDivide.getHeaderViewsCount();
                            if (row >= mDateDivide.getFirstVisiblePosition() && row <= mDateDivide.getLastVisiblePosition()) {
                                mDateDivide.setSelectionFromTop(row, ha - mMeasuredHeight);
                            }
                            mEditComment.requestFocus();
                        }
                    });
                } else {

                    // A drop from a non-zero height to 0 means the keyboard just closed: the
                    // comment bar hides, the bottom bar returns and the EditText loses focus.
                    if (keyboardHeight == 0 && keyboardHeight != mOldHeight) {
                        mCommentLinear.setVisibility(View.GONE);
                        findViewById(R.id.linear_button).setVisibility(View.VISIBLE);
                        LogUtils.e(TAG, "1号" + keyboardHeight + "--->" + mOldHeight);


                        mEditComment.clearFocus();
                    }else if (keyboardHeight == 0) {
                        mCommentLinear.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Rect r = new Rect();
                                int screenHeight = MyStoryActivity.this.getWindow().getDecorView().getRootView().getHeight() - r.bottom;
                                LogUtils.e(TAG, "6号2好被拦截");
                                if (screenHeight == 0) {
                                    LogUtils.e(TAG, "2号" + "--->" + mOldHeight);
                                }
                            }
                        },200);
                    }
                }
                // Stored after every pass so the next pass can tell a real change from a repeat of
                // the same height.
                mOldHeight = keyboardHeight;
            }
        });
    }

    public static int dip2px(Context context, float dpValue) {
        // Converts dp to px with the display density and rounds to nearest by adding 0.5 before
        // truncating: 9 dp at density 2.75 is 24.75 + 0.5 = 25.25, giving 25; 150 dp at density 3
        // gives 450.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 加载用户的故事
     */
    public void loadUserStory(final int page) {
        try {
            // Marks a request as running before sending, and both callbacks clear the mark. The
            // same user ID is passed twice, so the list requested is the user's own stories for
            // the given page.
            isLoading = true;
            RetrofitUtils.getOtherInfo(mUserId, mUserId, page, 15, "Coveer", 100, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            ResponseBody body = response.body();
                            if(body!=null) {
                                String string = body.string();
                                LogUtils.d(TAG, "我的文章列表" + string);
                                MyStory objectFromData = MyStory.objectFromData(string);
                                if (objectFromData != null) {
                                    LogUtils.e(TAG, objectFromData.getTotal() + "-->" + objectFromData.toString());
                                    // A total of 0 shows no_story and empties the list; otherwise
                                    // the page's stories are counted, cached when it is page 1,
                                    // and filtered into mListContent.
                                    int total = Integer.parseInt(objectFromData.getTotal());
                                    if (total > 0) {
                                        //本页返回的文章列表
                                        List<DataAnalysis> levels = objectFromData.getStories();
                                        // Page 1 replaces both list and cache: old MenuId "0" rows
                                        // and all mark "1" comments are deleted, then the first
                                        // two stories with up to three comments each are written,
                                        // which is what setData shows on the next start.
                                        if (page == 1) {
                                            if (mListContent.size() > 0) {
                                                mListContent.clear();
                                            }
                                            if (levels != null) {
                                                DataSupport.deleteAll(DataSave.class, "menuId=?", "0");
                                                if (DataSupport.where("mark=?", "1").count(Commentstable.class) > 0) {
                                                    DataSupport.deleteAll(Commentstable.class, "mark=?", "1");
                                                }
                                                //先缓存存一份，然后显示出来
                                                for (int i = 0; i < (levels.size() > 2 ? 2 : levels.size()); i++) {
                                                    DataDeal.writeit(levels.get(i), 0);
                                                    List<DataAnalysis.CommentsBean> comments = levels.get(i).getComments();
                                                    if (comments != null) {
                                                        for (int j = 0; j < (3 >= comments.size() ? comments.size() : 3); j++) {
                                                            DataAnalysis.CommentsBean commentsBean = comments.get(j);
                                                            Commentstable commentstable = new Commentstable();
                                                            try {
                                                                // A non-numeric comment or user ID is logged and
                                                                // leaves that field at its default, but the comment
                                                                // row is still saved.
                                                                commentstable.setCommentId(Integer.parseInt(commentsBean.getCommentId()));
                                                                commentstable.setUserId(Integer.parseInt(commentsBean.getUserId()));
                                                            } catch (NumberFormatException e) {
                                                                LogUtils.e("tag", "numberFormatforum");
                                                            }
                                                            commentstable.setStoryId(commentsBean.getStoryId());
                                                            commentstable.setBody(commentsBean.getBody());
                                                            commentstable.setNickname(commentsBean.getNickname());
                                                            commentstable.setUserTitles(commentsBean.getUserTitles());
                                                            commentstable.setMark("1");
                                                            commentstable.setAncestorId(commentsBean.getAncestorId());
                                                            commentstable.save();
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // mSize counts every story received, before filtering.
                                        // E.g. total 32 with pages returning 15, 15 and 2 stories:
                                        // mSize goes 15, 30, 32, and at 32 the footer turns grey
                                        // load_nomore; a list already holding total rows has the
                                        // same effect.
                                        mSize += levels.size();
                                        if (mSize == total) {
                                            mFootView.setText(getResources().getString(R.string.load_nomore));
                                            mFootView.setTextColor(Color.GRAY);
                                        } else if (mListContent.size() == total) {
                                            mFootView.setText(getResources().getString(R.string.load_nomore));
                                            mFootView.setTextColor(Color.GRAY);
                                        } else {
                                            mFootView.setText(getResources().getString(R.string.loadmore));
                                            mFootView.setTextColor(Color.rgb(0, 154, 215));
                                        }
                                        LogUtils.d(TAG, "现在返回的文章的数量：" + levels.size() + "总共发布的文章的数量：" + total + "现在已经显示的数量：" + mSize + "当前是第几页：" + historypage);

                                        // Only some stories are kept: when
                                        // MyApplication.isHasRevieed() is true, media type "4" or
                                        // type 26 with LiveStatus "1"; otherwise media type "4"
                                        // only. Skipped stories still count in mSize.
                                        for (int i = 0; i < levels.size(); i++) {
                                            DataAnalysis dataAnalysis = levels.get(i);
                                            String type = dataAnalysis.getType();
                                            String mediaType = dataAnalysis.getMediaType();
                                            String liveStatus = dataAnalysis.getLiveStatus();

                                            if (MyApplication.isHasRevieed()) {
                                                //审核
                                                if ((Integer.parseInt(type) == 26 && liveStatus.equals("1"))

                                                        || (mediaType.equals("4"))

                                                ) {
                                                    mListContent.add(dataAnalysis);
                                                }
                                            } else {
                                                LogUtils.e("tag", "Reviewed" + Integer.parseInt(type) + "--》26");
                                                if (mediaType.equals("4")
                                                ) {
                                                    mListContent.add(dataAnalysis);
                                                }
                                            }
                                        }
                                    } else {
                                        mFootView.setText(getResources().getString(R.string.no_story));
                                        mListContent.clear();
                                    }
                                    mStoryDataAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            ResponseBody errorBody = response.errorBody();
                            if(errorBody!=null) {
                                String string = response.errorBody().string();
                                Log.e("tag2055", string);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        // On an HTTP error the page counter moves back so the same page is
                        // requested next time; page 1 is never decremented.
                        if (historypage > 1) {
                            historypage-=1;
                        }
                    }
                    isLoading = false;
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    isLoading = false;
                    if (historypage > 1) {
                        historypage-=1;
                    }
                    Log.e("tag", "onFailure" + t.toString());
                }
            });
        } catch (OutOfMemoryError e) {
            System.gc();
        }
    }

    public void clickToLive(DataAnalysis dataAnalysis) {
        String story_id = dataAnalysis.getStoryId();
        String status = dataAnalysis.getLiveStatus();
        if (status.equals("-1")) {
            DataAnalysis.UserBean user = dataAnalysis.getUser();
            String nickName = user.getNickname();
            String userId = user.getUserId();
            String avatarUrl = user.getAvatarUrl();
            String title = dataAnalysis.getTitle();
            String description = dataAnalysis.getDescription();
            String coverMidThumbUrl = dataAnalysis.getCoverMidThumbUrl();
            if (nickName != null) {
                nickName.equals("");
            }
            LogUtils.e(TAG, "streamLiveUrl" + dataAnalysis.getStreamPlaybackUrl());
            Toast.makeText(MyStoryActivity.this, "LiveShowActivity.class", Toast.LENGTH_SHORT).show();
        }
    }

    //listviewItem点击
    @Override
    public void onItemClick(final AdapterView<?> adapterView, View view, final int i, long l) {
        // Tap on a comment inside a story row. The comment list's tag holds the story's index in
        // mListContent and i is the comment's index in that story's comments. It sets the reply
        // fields, opens the input with the keyboard and scrolls the story into place.
        commentPosition = (int) adapterView.getTag();
        LogUtils.e(TAG, i + "---?" + commentPosition);
        List<DataAnalysis.CommentsBean> comments = mListContent.get(commentPosition).getComments();
        if (comments != null && comments.size() > 0) {
            DataAnalysis.CommentsBean commentsBean = comments.get(i);

            String userId = commentsBean.getUserId();
            String commentId = commentsBean.getCommentId();
            String nickname = commentsBean.getNickname();

            // The tapped comment becomes the parent; the ancestor is the thread top taken from the
            // comment, or the comment itself when its ancestor is 0. E.g. top-level 57 gives
            // parent 57 and ancestor 57; reply 80 under 57 gives parent 80 and ancestor 57.
            commentParentId = Integer.parseInt(commentId);
            //1.先找到评论的这一项
            String storyId = mListContent.get(commentPosition).getStoryId();
            //2.获取这篇文章的id
            commentStoryId = Integer.parseInt(storyId);
            String ancestorId = commentsBean.getAncestorId();
            LogUtils.e(TAG, "anciD" + ancestorId + "i" + i + "position" + commentPosition + "body" + commentsBean.getBody() + "sncestorId" + commentsBean.getAncestorId() + "commentId" + commentsBean.getCommentId());
            // A null AncestorId leaves commentAncestorId at whatever value it held before this
            // tap.
            if (ancestorId != null) {
                commentAncestorId = Integer.parseInt(ancestorId);
                if (commentAncestorId == 0) {
                    commentAncestorId = Integer.parseInt(commentId);
                }
            }
            LogUtils.e(TAG, "ancestorId" + commentAncestorId + "--->");
            //初始化 commentAnti
            commentAntinickname = "";
            // This test is false only when both ids are 0, so normally the hint becomes "@name".
            // When the tapped comment is the user's own, commentAntinickname becomes the user's
            // ID, which commentclick recognises and then sends the text without an @ prefix.
            if (commentParentId != commentAncestorId || (commentParentId == commentAncestorId && commentAncestorId != 0)) {
                commentAntinickname = nickname.equals("") ? userId : nickname;
                LogUtils.e(TAG, userId + "比较" + mLogin.getInt("userId", 0));
                mEditComment.setHint(("@" + commentAntinickname));
                if (userId.equals("" + mLogin.getInt("userId", 0))) {
                    commentAntinickname = userId;
                }
            } else {
                String targetId = nickname.equals("") ? userId : nickname;
                mEditComment.setHint(getResources().getString(R.string.replay_comment) + targetId + ":");
            }
            //显示EditText
            mCommentLinear.setVisibility(View.VISIBLE);
            // Swaps the bottom bar for the input bar; the keyboard listener positions the row once
            // the keyboard height is known.
            findViewById(R.id.linear_button).setVisibility(View.GONE);
            //获取焦点，显示键盘
            mEditComment.requestFocus();
            showSystemKeyboard(this, mEditComment);
            int firstVisible = mDateDivide.getFirstVisiblePosition();
            //mComment 保留的值和Adapter中的 i+1 不一样
            if (firstVisible < commentPosition + 1) {
                // Scrolls the story's row, index + 1 for the header, to the top when the list is
                // above it, so the row's view exists as a child.
                mDateDivide.setSelection(commentPosition + 1);
                firstVisible = mDateDivide.getFirstVisiblePosition();
            }
            LogUtils.e(TAG, firstVisible + "--->" + commentPosition);
            if ((commentPosition - firstVisible + mDateDivide.getHeaderViewsCount()) >= 0) {
                // Child index = story index - first visible position + header count; e.g. story 4
                // at the top after setSelection(5) is child 4 - 5 + 1 = 0. Its measured height and
                // screen offset feed mMeasuredHeight and mBarHeight for the keyboard listener.
                View view1 = mDateDivide.getChildAt(commentPosition - firstVisible + mDateDivide.getHeaderViewsCount());
                mMeasuredHeight = view1.getMeasuredHeight();
                int top = view1.getTop();
                int bottom = view1.getBottom();
                int[] location = new int[2];
                view1.getLocationOnScreen(location);
                int i1 = location[1];
                LogUtils.e(TAG, "top和bottom-->" + top + "-->" + bottom + "--->" + mMeasuredHeight + "-->" + i1);
                mBarHeight = i1 - top;
            }
        }
    }

    public void cancelaccount() {
        // Deletes the account on the server. Besides the session flag the request carries a
        // one-time pair: a random string from SecrtUtils.random() and the token SecrtUtils.secerat
        // derives from the user ID and that string.
        Map<String, RequestBody> map = new ArrayMap<>();
        map.put("userId", RequestBody.create(null, String.valueOf(mUserId)));
        map.put("sessionFlag", RequestBody.create(null, mLogin.getString("usersaveses","")));
        map.put("app", RequestBody.create(null, "Coveer"));

        String random = SecrtUtils.random();

        map.put("primaryToken", RequestBody.create(null, SecrtUtils.secerat(String.valueOf(mLogin.getInt("userId",0)), random)));
        map.put("randomStr",RequestBody.create(null, random));

        RetrofitUtils.delUser(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String string = response.body().string();
                        LogUtils.e("tagcancelaccount", string);
                        JSONObject jsonObject = new JSONObject(string);
                        if (jsonObject.optBoolean("success")) {
                            if (mLogin.getInt("userStatus", 0) != 4) {
                                String absolutePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ksy_data.txt";
                                File ksyFile = new File(absolutePath);
                                if (ksyFile.exists()) {
                                    ksyFile.delete();
                                }
                            }

                            // SharedPreferences.Editor performs clear() before the puts whatever
                            // the call order, so the file ends with only lastUserId, userId 0, an
                            // empty IMToken and loginOut true.
                            mLogin.edit().putInt("lastUserId", mUserId).putInt("userId", 0)
                                    .putString("IMToken", "")
                                    .putBoolean("loginOut", true).clear().apply();
                            ((MyApplication) getApplication()).clearcollectionList();
                            Toast.makeText(MyStoryActivity.this, getString(R.string.success_cancel_ac), Toast.LENGTH_SHORT).show();
                            // After a successful delete the app goes home and closes this screen;
                            // a response without success leaves everything as it was.
                            clickHome();
                            finish();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        String errorInfo = response.errorBody().string();
                        LogUtils.e("tag", "saveshare" + errorInfo);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(MyStoryActivity.this, getResources().getString(R.string.connect_netfail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.e("tag", "saveshare" + t.toString());
                Toast.makeText(MyStoryActivity.this, getResources().getString(R.string.connect_netfail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    //其他界面的单击事件
    @Override
    public void onClick(View v) {
        // Handles clicks from this screen, from the settings popup built on set_phone, and from
        // story-row buttons whose tag holds the story's index in mListContent.
        int pos;
        switch (v.getId()) {
            case R.id.share_Linear://分享
                pos = (Integer) v.getTag();
                share(pos);
                clickShare1();
                break;
            // The like view is disabled until zang's response or failure re-enables it, which
            // blocks repeated taps while a like request is pending.
            case R.id.like_Linear://点赞
                pos = (Integer) v.getTag();
                final int storyId = Integer.parseInt(mListContent.get(pos).getStoryId());
                v.setClickable(false);
                LogUtils.e(TAG, pos + "-->" + storyId);
                zang(storyId, pos, v);
                break;
            // Starts a top-level comment on the tagged story; comment() clears any earlier reply
            // target.
            case R.id.comment_Linear://评论
                int position = (Integer) v.getTag();
                mCommentLinear.setVisibility(View.VISIBLE);
                findViewById(R.id.linear_button).setVisibility(View.GONE);
                comment(position);
                break;
            // Publishing needs non-blank text. The story is the one at commentPosition, i.e. the
            // story last opened by comment() or onItemClick.
            case R.id.btn_pv_publish://发表评论
                //控制输入文字的数量
                if (TextUtils.isEmpty(mEditComment.getText().toString().trim())) {
                    Toast.makeText(this, getResources().getString(R.string.input_comment_first), Toast.LENGTH_SHORT).show();
                } else {
                    mCommentLinear.setVisibility(View.GONE);
                    findViewById(R.id.linear_button).setVisibility(View.VISIBLE);

                    //调用保存网络数据
                    commentclick(Integer.parseInt(mListContent.get(commentPosition).getStoryId()));
                    // toggleSoftInput with HIDE_NOT_ALWAYS closes the keyboard that
                    // showSystemKeyboard opened.
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    if (imm != null) {
                        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                }
                break;
            // Builds the settings popup from current state each time: phone binding hidden once
            // bindPhone is set, set_QQ and set_wechat shown only when their flag is -1, and the
            // invite entry only when showSetInvite is true.
            case R.id.set_phone:
                View view = LayoutInflater.from(this).inflate(R.layout.pop_list, null);
                TextView button = view.findViewById(R.id.set_phone_btn);
                button.setOnClickListener(this);
                if (mLogin.getBoolean("bindPhone", false)) {//已绑定手机号
                    button.setVisibility(View.GONE);
                }
                if (isQQBind == -1) {
                    view.findViewById(R.id.set_QQ).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.set_QQ).setVisibility(View.GONE);
                }
                if (isWeChatBind == -1) {
                    view.findViewById(R.id.set_wechat).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.set_wechat).setVisibility(View.GONE);
                }
                view.findViewById(R.id.invite_friend_btn).setOnClickListener(this);
                view.findViewById(R.id.set_QQ).setOnClickListener(this);
                view.findViewById(R.id.login_out).setOnClickListener(this);
                view.findViewById(R.id.cancel_account).setOnClickListener(this);
                view.findViewById(R.id.eual).setOnClickListener(this);
                view.findViewById(R.id.eual2).setOnClickListener(this);
                view.findViewById(R.id.set_wechat).setOnClickListener(this);
                view.findViewById(R.id.set_collect).setOnClickListener(this);
                view.findViewById(R.id.get_transaction).setOnClickListener(this);
                view.findViewById(R.id.set_invite_type8).setOnClickListener(this);
                if (mLogin.getBoolean("showSetInvite", false)) {
                    view.findViewById(R.id.set_invite_type8).setVisibility(View.VISIBLE);
                } else {
                    view.findViewById(R.id.set_invite_type8).setVisibility(View.GONE);
                }

                mSetPopup.setBackgroundDrawable(new ColorDrawable(Color.argb(0, 2, 2, 2)));
                mSetPopup.setContentView(view);

                // Drops below the settings icon, 10 px down.
                mSetPopup.showAsDropDown(mSetPhone, 0, 10, Gravity.CENTER);
                break;
            case R.id.set_phone_btn://绑定手机号
                if (mSetPopup.isShowing()) {
                    mSetPopup.dismiss();
                }
                startActivity(new Intent(this, PhoneActivity.class));
                break;
            // Binding flow: getPlatformInfo authorises with the platform and returns user info to
            // mUmAuthListener, whose onComplete calls bindSocial.
            case R.id.set_QQ://qq授权
                if (mSetPopup.isShowing()) {
                    mSetPopup.dismiss();
                }
                mUmShareAPI.getPlatformInfo(MyStoryActivity.this, SHARE_MEDIA.QQ, mUmAuthListener);
                break;
            case R.id.set_wechat://微信授权
                if (mSetPopup.isShowing()) {
                    mSetPopup.dismiss();
                }
                mUmShareAPI.getPlatformInfo(MyStoryActivity.this, SHARE_MEDIA.WEIXIN, mUmAuthListener);
                break;
            // Logout is confirmed in DailogOutActivity; its RESULT_OK under code 1001 sends the
            // user home and finishes this screen.
            case R.id.login_out://退出登陆
                if (mSetPopup.isShowing()) {
                    mSetPopup.dismiss();
                }
                Intent intent = new Intent(this, DailogOutActivity.class);
                intent.putExtra("id", mUserId);
                startActivityForResult(intent, 1001);
                break;
            case R.id.cancel_account://注销
                if (mSetPopup.isShowing()) {
                    mSetPopup.dismiss();
                }
                new MyDialog2.Builder(this).setTitle(getResources().getString(R.string.sure_cancel_ac)).ifsetBackground(true).setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        cancelaccount();
                        dialog.dismiss();
                    }
                }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
                break;
            // English users get a page with colorMode=1 when the SDK is above 28 and bit 0x20 of
            // uiMode is set, otherwise colorMode=0; other languages get a fixed privacy page.
            // eual2 picks the same English page and a separate agreement page otherwise.
            case R.id.eual://用户隐私协议
                String url = null;
                if (getlanguage().equals("en")) {
                    if (Build.VERSION.SDK_INT > 28 && (getApplicationContext().getResources().getConfiguration().uiMode & 0x20) != 0) {
                        url = String.format("https://legal.example/h5/eula/coveer_en.html?colorMode=%d",1);
                    }else {
                        url = String.format("https://legal.example/h5/eula/coveer_en.html?colorMode=%d",0);
                    }
                } else {
                    url = "https://legal.example/h5/eula/privacy_zh.html";
                }
                if (url != null && !url.equals("") && url.startsWith("http")) {
                    Intent intenttutor = new Intent(this, WebToActivity.class);
                    LogUtils.e("tag", url);
                    intenttutor.putExtra("web_url", url);
                    startActivity(intenttutor);
                }
                break;
            case R.id.eual2://用户协议
                String loadurl = null;
                if (getlanguage().equals("en")) {
                    if (Build.VERSION.SDK_INT > 28 && (getApplicationContext().getResources().getConfiguration().uiMode & 0x20) != 0) {
                        loadurl = String.format("https://legal.example/h5/eula/coveer_en.html?colorMode=%d",1);
                    }else {
                        loadurl = String.format("https://legal.example/h5/eula/coveer_en.html?colorMode=%d",0);
                    }
                } else {
                    loadurl = "https://legal.example/h5/eula/agreement_zh.html";
                }

                if (loadurl != null && !loadurl.equals("") && loadurl.startsWith("http")) {
                    Intent intenttutor = new Intent(this, WebToActivity.class);
                    LogUtils.e("tag", loadurl);
                    intenttutor.putExtra("web_url", loadurl);
                    startActivity(intenttutor);
                }
                break;

            case R.id.set_collect:
                if (mSetPopup.isShowing()) {
                    mSetPopup.dismiss();
                }
                startActivity(new Intent(this, AlbumActivity.class));
                break;
            // Opened for a result, but the Request_Transaction case in onActivityResult only logs;
            // the balance refresh comes from onResume.
            case R.id.get_transaction://交易相关
                if (mSetPopup != null && mSetPopup.isShowing()) {
                    mSetPopup.dismiss();
                }
                startActivityForResult(new Intent(this, TransactionActivity.class), Request_Transaction);
                break;
            // Reopens the invite-code popup centred on the screen, with the cover view as anchor.
            case R.id.set_invite_type8://设置输入邀请码窗口
                if (mInvitePopupWindow != null && !mInvitePopupWindow.isShowing()) {
                    mInvitePopupWindow.showAtLocation(mCover, Gravity.CENTER,0,0);
                    mEditCode.requestFocus();
                }
                break;
            case R.id.invite_friend_btn://设置邀请好友
                if (mSetPopup.isShowing()) {
                    mSetPopup.dismiss();
                }
                startActivity(new Intent(this, InviteCodeActivity.class));
                break;
            // Both the ID label and the product icon open zxingActivity.
            case R.id.text_id:
            case R.id.product:
                startActivity(new Intent(this, zxingActivity.class));
                break;
            case R.id.editchange_name://修改名字
            case R.id.tv_personal_name:

                // Guests (status 4) cannot rename and get tourists_limit_name. Others get a
                // single-line dialog limited to 12 characters and prefilled with the current
                // label.
                if (mLogin.getInt("userStatus", 0) != 4) {
                    MyDialog2.Builder mPushBuilder = new MyDialog2.Builder(this);

                    View introduceView = View.inflate(this, R.layout.introduce_edit, null);
                    final EditText editContent = introduceView.findViewById(R.id.et_introduce_input);
                    TextView textView = introduceView.findViewById(R.id.more_hint_text);
                    textView.setText(R.string.edit_name);
                    textView.setVisibility(View.VISIBLE);
                    editContent.setSingleLine();
                    editContent.setFilters(new InputFilter[]{
                            new InputFilter.LengthFilter(12)
                    });
                    editContent.setHint(getResources().getString(R.string.input_new_nickname));
                    //初始化name
                    CharSequence name = mName.getText();
                    editContent.setText(name);
                    // LengthFilter also applies to setText, so a longer current name is cut to 12
                    // characters; setSelection(name.length()) would then point past the text,
                    // hence the length check.
                    if (name.length() <= 12) {
                        editContent.setSelection(name.length());
                    }
                    mPushBuilder.setTitle(getResources().getString(R.string.change_nickname));
                    mPushBuilder.setView(introduceView);
                    // A blank name, or one equal to the current label, gets a toast and the dialog
                    // stays open; otherwise changename sends it and the dialog closes.
                    mPushBuilder.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String name = editContent.getText().toString();
                            if (!TextUtils.isEmpty(name.trim())) {
                                if (!name.equals(mName.getText())) {
                                    LogUtils.d(TAG, name);
                                    changename(name);
                                    if (mMyDialog2 != null) {
                                        mMyDialog2.dismiss();
                                    }
                                } else {
                                    Toast.makeText(MyStoryActivity.this, getResources().getString(R.string.nickname_no_change), Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                Toast.makeText(MyStoryActivity.this, getResources().getString(R.string.input_nickname), Toast.LENGTH_SHORT).show();
                            }
                        }
                    });
                    mPushBuilder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (mMyDialog2 != null) {
                                mMyDialog2.dismiss();
                            }
                        }
                    });
                    // The dialog is kept in mMyDialog2 so the button handlers, created before it,
                    // can dismiss it.
                    mMyDialog2 = mPushBuilder.create();

                    mMyDialog2.show();
                    //键盘出现
                    mMyDialog2.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                } else {
                    Toast.makeText(this, R.string.tourists_limit_name, Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.change_show_mode:
                clickHome();
                break;
            // Marks the next story as not private in MyApplication, then opens the recorder
            // through UnityPlayerActivity with a fast fade.
            case R.id.click_to_camera:
                ((MyApplication) getApplication()).setStoryPrivate(false);

                //启动Unity录制
                UnityPlayerActivity.startActivity(this,false);
                overridePendingTransition(R.anim.salpha_in_fast,R.anim.salpha_out_fast);
                break;
            case R.id.friend_moment:
                clickFriend();
                break;
            case R.id.mall_vandr:
                clickMall();
                break;
        }
    }

    public void clickShare1() {
        // Builds and shows the share dialog for mShareStoryId, so share(int) must run first.
        // Twitter and Facebook entries appear only when installed; friend, download, collect and
        // public text entries are hidden and the system share-sheet entry is shown.
        final MyShareDialog.Builder mShareBuilder = new MyShareDialog.Builder(this, R.style.dialog);
        boolean isTwitter = UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.TWITTER);

        boolean isFb = UMShareAPI.get(this).isInstall(this,SHARE_MEDIA.FACEBOOK);
        if (!isTwitter) {
            mShareBuilder.setShareTwitterVisible(false);
        } else {
            mShareBuilder.setShareTwitterVisible(true);
        }
        if (!isFb) {
            mShareBuilder.setFacebookVisible(false);
        } else {
            mShareBuilder.setFacebookVisible(true);
        }
        mShareBuilder.setShareFriendVisible(false);
        mShareBuilder.setDownloadVisible(false);
        mShareBuilder.setCollectVisible(false);
        mShareBuilder.setShowPublicText(false);
        mShareBuilder.setShareMoreVisible(true);

        mShareBuilder.setTitle(getResources().getString(R.string.share_to));

        // QQ and QZONE both require the QQ app, WEIXIN and WEIXIN_CIRCLE require the WEIXIN app;
        // SINA, Twitter and Facebook go to share() without an install check here.
        mShareBuilder.setShareQQClicker(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                if (UMShareAPI.get(MyStoryActivity.this).isInstall(MyStoryActivity.this, SHARE_MEDIA.QQ)) {
                    share(SHARE_MEDIA.QQ);
                } else {
                    Toast.makeText(MyStoryActivity.this, getResources().getString(R.string.no_share_app), Toast.LENGTH_SHORT).show();
                }
            }
        });
        mShareBuilder.setShareQzoneClicker(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (UMShareAPI.get(MyStoryActivity.this).isInstall(MyStoryActivity.this, SHARE_MEDIA.QQ)) {
                    share(SHARE_MEDIA.QZONE);
                } else {
                    Toast.makeText(MyStoryActivity.this, getResources().getString(R.string.no_share_app), Toast.LENGTH_SHORT).show();
                }
            }
        });
        mShareBuilder.setSharewechatClicker(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (UMShareAPI.get(MyStoryActivity.this).isInstall(MyStoryActivity.this, SHARE_MEDIA.WEIXIN)) {
                    share(SHARE_MEDIA.WEIXIN);
                } else {
                    Toast.makeText(MyStoryActivity.this, getResources().getString(R.string.no_share_app), Toast.LENGTH_SHORT).show();
                }
            }
        });
        mShareBuilder.setSharewechatCircleClicker(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (UMShareAPI.get(MyStoryActivity.this).isInstall(MyStoryActivity.this, SHARE_MEDIA.WEIXIN)) {
                    share(SHARE_MEDIA.WEIXIN_CIRCLE);
                } else {
                    Toast.makeText(MyStoryActivity.this, getResources().getString(R.string.no_share_app), Toast.LENGTH_SHORT).show();
                }
            }
        });
        mShareBuilder.setSharesinaClicker(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                share(SHARE_MEDIA.SINA);
            }
        });
        mShareBuilder.setShareTwitterClicker(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                share(SHARE_MEDIA.TWITTER);
            }
        });

        mShareBuilder.setShareFacebookClicker(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                share(SHARE_MEDIA.FACEBOOK);
            }
        });
        mShareBuilder.setShareFriendsClicker(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        mShareBuilder.setDownloadClicker(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });

        mShareBuilder.setCollectClicker(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        // The system share sheet gets the story link as plain text, built from
        // Dataschme.SHARE_story_URL with the story id parsed to an int.
        mShareBuilder.setShareMoreClick(new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent shareintent = new Intent(Intent.ACTION_SEND);
                shareintent.setAction(Intent.ACTION_SEND);
                shareintent.setType("text/plain");
                shareintent.putExtra(Intent.EXTRA_TEXT, String.format(Dataschme.SHARE_story_URL, Integer.parseInt(mShareStoryId)));
                shareintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(Intent.createChooser(shareintent, getResources().getString(R.string.share_to)));
            }
        });
        mMyShareDialog = mShareBuilder.create();

        // Dialog width is 75% of the display width, e.g. 810 px on a 1080 px screen, and the
        // height wraps its content.
        Window dialogWindow = mMyShareDialog.getWindow();
        Display d = getWindowManager().getDefaultDisplay();  // 获取屏幕宽、高
        WindowManager.LayoutParams p = dialogWindow.getAttributes();  // 获取对话框当前的参数值
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;  // 高度自适应
        p.width = (int) (d.getWidth() * 0.75);    // 宽度设置为屏幕的0.75
        dialogWindow.setAttributes(p);
        mMyShareDialog.show();
    }


    //分享点击
    private void share(int pos) {
        // Only records which story to share; clickShare1 and the handlers it installs read this
        // id.
        mShareStoryId = mListContent.get(pos).getStoryId();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Each result goes to the Facebook callbackManager first and to UMShareAPI last, whatever
        // its code; only RESULT_OK results reach the switch.
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // With refresh set the story is re-fetched; otherwise only isLike and likeCount
                // are copied into the matching row, likeCount defaulting to "0". A delete flag
                // also removes the row and its cached copy and stops playback.
                case REQUEST_PLAY_CODE:
                    String storyId = data.getStringExtra("storyId");
                    boolean refresh = data.getBooleanExtra("refresh", false);
                    if (refresh) {
                        if (storyId != null && !storyId.equals("")) {
                            story_details(Integer.parseInt(storyId));
                        }
                    } else {
                        int isLike = data.getIntExtra("isLike", 0);
                        String likeCount = data.getStringExtra("likeCount");
                        if (storyId != null && !storyId.equals("")) {
                            for (int i = 0; i < mListContent.size(); i++) {
                                DataAnalysis dataAnalysis = mListContent.get(i);
                                if (dataAnalysis.getStoryId().equals(storyId)) {
                                    dataAnalysis.setIsLiked(String.valueOf(isLike));
                                    if (likeCount != null) {
                                        dataAnalysis.setLikeCount(likeCount);
                                    } else {
                                        dataAnalysis.setLikeCount("0");
                                    }
                                    mListContent.set(i, dataAnalysis);
                                    updateView(i);
                                    break;
                                }
                            }

                        }
                    }

                    boolean delete = data.getBooleanExtra("delete", false);
                    if (delete) {
                        if (storyId != null && !storyId.trim().equals("")) {
                            DataSupport.deleteAll(DataSave.class, "StoryId=?", storyId);
                        }
                        mStoryDataAdapter.stopAll();

                        for (int i = 0; i < mListContent.size(); i++) {
                            if (mListContent.get(i).getStoryId().equals(storyId)) {
                                mListContent.remove(i);
                                mStoryDataAdapter.notifyDataSetChanged();
                                break;
                            }
                        }
                    }
                    break;
                // Return from VideoScrollActivity: the list edited there replaces mListContent and
                // the list scrolls to the story last shown. The search starts at currentItem,
                // clamped to the last row, and goes forward by id; e.g. 10 rows and currentItem 14
                // start at 9.
                case RequestVideo_Code:
                    int currentitem = data.getIntExtra("currentItem",0);
                    int localPage = data.getIntExtra("localPage",0);
                    String sign = data.getStringExtra("sign");
                    String storyId1 = data.getStringExtra("storyId");
                    boolean isChange = data.getBooleanExtra("isChange", false);
                    if (sign != null && sign.equals("videoPlay")) {
                            mListContent = ((MyApplication) getApplication()).getPersonList();
                            if (isChange) {
                                mStoryDataAdapter.notifyDataSetChanged();
                            }
                        if (storyId1 != null && !storyId1.equals("0")) {
                            if (currentitem != 0) {
                                currentitem = currentitem > mListContent.size() - 1 ? mListContent.size() - 1 : currentitem;
                            }
                            for (int i = currentitem; i < mListContent.size(); i++) {
                                if (mListContent.get(i).getStoryId().equals(storyId1)) {
                                    currentitem = i;
                                    break;
                                }
                            }
                            mDateDivide.setSelection(currentitem + mDateDivide.getHeaderViewsCount());
                        }

                        // A non-zero localPage replaces historypage, so the next footer or scroll
                        // request asks for localPage + 1.
                        if (localPage != 0) {
                            historypage = localPage;
                        }
                    }
                    break;
                case Request_Transaction://提现之类的刷新
                    LogUtils.e("Transaction", "result");
                    break;
                // Picked image from openAlbum: KitKat and later resolve document URIs; older
                // versions take the path straight from the content resolver.
                case chose_photo:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {//4.4及以上系统使用这个方法处理图片
                        handleImageOnKitkat(data);
                    } else {//4.4以下系统使用这个方法处理图片
                        handleImagebeforeKitkat(data);
                    }
                    break;
                // Tweet composer result: records the share with type 12 for mShareStoryId.
                case 1000://分享保存到页面
                    Toast.makeText(this, getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                    LogUtils.e(TAG, "result");
                    saveshare_1(mShareStoryId, "0", String.valueOf(mLogin.getInt("userId",0)), 12);
                    break;
                case 1001:
                    clickHome();
                    this.finish();
                    LogUtils.e("Transaction", "result");
                    break;
            }
        }
        // Forwarded for every request code and result, so the share API's own listeners, including
        // getPlatformInfo for binding, receive their outcome.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

    }

    public void handleImageOnKitkat(Intent data) {
        // Resolves a picked image to a file path. Media documents use the part after ':' of the
        // document id as a MediaStore _ID, download documents a numeric id under public_downloads,
        // where a non-numeric id yields null; plain content URIs are queried and file URIs used
        // directly.
        String imagePath = null;
        Uri uri = data.getData();
        if (uri != null) {
            if (DocumentsContract.isDocumentUri(this, uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                    String id = docId.split(":")[1];
                    String selection = MediaStore.Images.Media._ID + "=" + id;
                    imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
                } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                    try {
                        Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                        imagePath = getImagePath(contentUri, null);
                    } catch (NumberFormatException e) {
                        imagePath = null;
                    }
                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {//content类型，普通的处理方式
                imagePath = getImagePath(uri, null);
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                imagePath = uri.getPath();
            }

            // On API 29 and above the file is read through FileTools, rotated by the degree
            // readPictureDegree reports, and passed on as a bitmap; earlier versions decode the
            // path directly.
            if (Build.VERSION.SDK_INT >= 29) {
                int rotate = FileTools.readPictureDegree(imagePath);
                File file1 = FileTools.getImageFile(this, imagePath);
                Bitmap b = FileTools.rotaingImageView(rotate,file1);
                displayImage(b, imagePath);
            } else {
                displayImage(imagePath);
            }
        }
    }

    public void handleImagebeforeKitkat(Intent data) {
        Uri uri = data.getData();
        String imagePath = getImagePath(uri, null);
        displayImage(imagePath);
    }

    public void displayImage(String imagePath) {
        // Decodes the file, shows it in the cover or avatar view chosen by mark and uploads the
        // same path; a null path shows get_image_fail instead.
        if (imagePath != null) {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            //设置到对应的位置
            if (mark.equals("cover")) {
                mCover.setImageBitmap(bitmap);
                uploadBackground(imagePath);
            } else if (mark.equals("avatar")) {
                mIcon.setImageBitmap(bitmap);
                uploadIcon(imagePath);
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.get_image_fail), Toast.LENGTH_SHORT).show();
        }
    }

    public int getRotation(String imagePath) {
        // Reads the video rotation metadata of a media file; a missing or empty value counts as
        // "0", and the result is that value parsed as an int.
        MediaMetadataRetriever retr = new MediaMetadataRetriever();
        retr.setDataSource(imagePath);
        String rotation = retr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
        if (rotation == null || rotation.equals("")) {
            rotation = "0";
        }
        LogUtils.e("tagrotation", rotation + "---");
        return Integer.parseInt(rotation);
    }

    public void displayImage(Bitmap bitmap, String imagePath) {
        // On API 29 and above the path is replaced by the one FileTools.saveImageFile returns
        // before uploading, while the rotated bitmap is shown directly.
        if (imagePath != null) {
            //设置到对应的位置
            if (Build.VERSION.SDK_INT >= 29) {
                imagePath = FileTools.saveImageFile(this, imagePath);
            }

            if (mark.equals("cover")) {
                mCover.setImageBitmap(bitmap);
                uploadBackground(imagePath);
            } else if (mark.equals("avatar")) {
                mIcon.setImageBitmap(bitmap);
                uploadIcon(imagePath);
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.get_image_fail), Toast.LENGTH_SHORT).show();
        }
    }

    public String getImagePath(Uri uri, String selection) {
        // Queries the URI with the optional selection and returns the _data column of the first
        // row, or null when the query gives no cursor or no rows; the cursor is closed whenever it
        // exists.
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }


    public void share(final SHARE_MEDIA s) {
        sharePermission(s);

    }

    //头像为空时使用默认图片
    public void sharePermission(SHARE_MEDIA share_media) {
        // Builds the web link for mShareStoryId and routes by platform; nothing happens while the
        // id is "0". The thumbnail is the saved avatar URL, or defaultimg when none is stored.
        if (!mShareStoryId.equals("0")) {
            String pictureurl = mLogin.getString("avatar", "");
            LogUtils.e("tagavatar", pictureurl);
            UMImage umImage;
            if (pictureurl.equals("")) {
                umImage = new UMImage(this, R.mipmap.defaultimg);
            } else {
                umImage = new UMImage(this, pictureurl);
            }
            // Locale.US keeps the formatted id in ASCII digits whatever the device locale.
            final UMWeb web = new UMWeb(String.format(Locale.US, Dataschme.SHARE_story_URL, Integer.parseInt(mShareStoryId)));
            web.setTitle(getResources().getString(R.string.look_through_story));
            web.setThumb(umImage);
            web.setDescription(getResources().getString(R.string.share_description_video));
            // Twitter goes through TweetComposer with text plus URL; its result arrives as request
            // 1000 in onActivityResult, which records the share.
            if (share_media == SHARE_MEDIA.TWITTER) {
                boolean authorize = UMShareAPI.get(this).isAuthorize(this, SHARE_MEDIA.TWITTER);
                LogUtils.e("tag", "isAutho" + authorize);
                Intent build = new TweetComposer.Builder(this).text(getResources().getString(R.string.share_text) + web.toUrl()).createIntent();
                startActivityForResult(build, 1000);
                LogUtils.e("tag", authorize + "authorize");
            } else if (share_media == SHARE_MEDIA.FACEBOOK) {
                // Facebook first authorises through getPlatformInfo; only onComplete continues to
                // sharePLATFORM, while errors and cancel just show a toast.
                UMShareAPI.get(this).getPlatformInfo(this, share_media, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        LogUtils.e("tag", "来了");
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        Toast.makeText(MyStoryActivity.this, getResources().getString(R.string.auth_succeed), Toast.LENGTH_LONG).show();
                        LogUtils.e("tag", "成功了");
                        sharePLATFORM(share_media, web);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        LogUtils.e("tag", "失败" + throwable.getMessage());
                        Toast.makeText(MyStoryActivity.this, getResources().getString(R.string.auth_failure), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        Toast.makeText(MyStoryActivity.this, getResources().getString(R.string.auth_cancel), Toast.LENGTH_LONG).show();
                        LogUtils.e("tag", "取消了");
                    }
                });
            } else {
                sharePLATFORM(share_media, web);
            }
        }
    }

    public void sharePLATFORM(SHARE_MEDIA share_media, UMWeb web) {
        // Facebook uses ShareDialog with the link and reports through callbackManager, a success
        // recording type 12. Other platforms use ShareAction with the link as media plus text,
        // except Twitter, which gets text and URL in one string.
        if (share_media == SHARE_MEDIA.FACEBOOK) {
            ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(web.toUrl())).build();
            mShareDialog = new ShareDialog(this);
            mShareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    Toast.makeText(MyStoryActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                    LogUtils.e("taf", "sucsss");

                    saveshare_1(mShareStoryId, "0", String.valueOf(mLogin.getInt("userId",0)), 12);
                }

                @Override
                public void onCancel() {
                    Toast.makeText(MyStoryActivity.this, getResources().getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onError(FacebookException error) {
                    Toast.makeText(MyStoryActivity.this, getResources().getString(R.string.share_failure), Toast.LENGTH_SHORT).show();
                    LogUtils.e("taf", "errr");

                }
            });
            ShareDialog.show(this, content);
        } else {
            ShareAction shareAction = new ShareAction(this).setPlatform(share_media);
            if (share_media != SHARE_MEDIA.TWITTER) {
                shareAction.withMedia(web)
                        .withText(getResources().getString(R.string.share_text));
            } else {
                shareAction.withText(getResources().getString(R.string.share_text) + web.toUrl());
            }

            shareAction.setCallback(new UMShareListener() {
                @Override
                public void onStart(SHARE_MEDIA share_media) {
                    LogUtils.e(TAG, "start");
                }

                @Override
                public void onResult(SHARE_MEDIA share_media) {
                    // Maps SINA to 1, WEIXIN to 2, QQ to 3, WEIXIN_CIRCLE to 4 and QZONE to 5
                    // before recording; a platform outside these keeps the previous value of the
                    // field.
                    Toast.makeText(MyStoryActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                    LogUtils.e(TAG, "result");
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
                    saveshare_1(mShareStoryId, "0", String.valueOf(mLogin.getInt("userId",0)), shareType);
                }

                @Override
                public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                    LogUtils.e(TAG, throwable.toString());
                    Toast.makeText(MyStoryActivity.this, getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onCancel(SHARE_MEDIA share_media) {
                    Log.e(TAG, "cancel");
                    Toast.makeText(MyStoryActivity.this, getResources().getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();

                }
            }).share();
        }
    }

    /**
     * 保存分享记录
     */
    public void saveshare_1(String storyId, String commentId, String userId, int shareType) {
        // Posts a share record; every caller here passes comment id "0" and mShareStoryId as
        // storyId. A successful response re-fetches the story in mShareStoryId so its counts
        // update.
        LogUtils.e("tag", storyId + "   " + commentId + "   " + userId + " " + shareType);
        try {
            Map<String, RequestBody> request = new ArrayMap<>();
            request.put("storyId", RequestBody.create(null, storyId));
            request.put("commentId", RequestBody.create(null, commentId));
            request.put("userId", RequestBody.create(null, userId));
            request.put("app", RequestBody.create(null, "Coveer"));
            request.put("type", RequestBody.create(null, String.valueOf(shareType)));
            RetrofitUtils.savaShare(request, new Callback<ResponseBody>() {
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
        }catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }


    /**
     * Y and X of the last down and up events, used only by dispatchTouchEvent to measure a swipe.
     */
    float downx;
    float downy;
    float upx;
    float upy;
    private String mRecordStory;
    /**
     * Story id for commentclick's request; set by comment() and onItemClick together with
     * commentPosition.
     */
    private int commentStoryId = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Watches each gesture before the views get it. A downward swipe of at least 10 px shows
        // the bottom bar unless the comment input is open, an upward one hides it, and the event
        // is always passed on so the list still scrolls.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downx = ev.getX();
            downy = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            upx = ev.getX();
            upy = ev.getY();
            if (upy - downy >= 10) {
                //手指下滑，显示底栏
                if (mCommentLinear == null || mCommentLinear.getVisibility() != View.VISIBLE) {
                    findViewById(R.id.linear_button).setVisibility(View.VISIBLE);
                }
            } else if ((downy - upy) >= 10) {
                //手指上滑，隐藏底栏
                findViewById(R.id.linear_button).setVisibility(View.GONE);
            }
            //滑动距离足够大时收起评论输入框
            if (mCommentLinear.getVisibility() == View.VISIBLE) {
                // A swipe longer than 80 dp in either direction, 240 px at density 3, closes the
                // open comment input and keyboard and brings the bottom bar back.
                if (Math.abs(upy - downy) > (dip2px(this, 80))) {
                    mCommentLinear.setVisibility(View.GONE);
                    hideSystemKeyboard(this, mCommentLinear);
                    findViewById(R.id.linear_button).setVisibility(View.VISIBLE);
                }
                Log.e("tag", mCommentLinear.getBottom() + "--->" + mCommentLinear.getY());
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    //点赞
    public void zang(int storyId, final int position, final View view) {

        // Sends a like with IsLike 1; the server's status says whether a like was added
        // ("newLike") or removed ("like removed"), so the same call toggles. The row model and the
        // like view's icon and count are both updated in place.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("StoryId",storyId);
            jsonObject.put("IsLike",1);
            jsonObject.put("App"," Coveer");

            RequestBody body = RequestBody.create(null,jsonObject.toString().getBytes("UTF-8"));

            RetrofitUtils.like(mLogin.getInt("userId",0), mLogin.getInt("userId",0),"coveer", body, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Re-enabled first thing, whatever the response, to undo the disabling done in
                    // onClick.
                    view.setClickable(true);
                    if (response.isSuccessful()) {
                        try {
                            String string = response.body().string();
                            LogUtils.e("taglike", string);
                            JSONObject jsonObject = new JSONObject(string);
                            boolean success = Boolean.parseBoolean(jsonObject.optString("success"));
                            String status = jsonObject.optString("status");
                            if (success) {
                                DataAnalysis dataAnalysis = mListContent.get(position);
                                int likeCount = Integer.parseInt(dataAnalysis.getLikeCount());
                                // The shown count changes separately from the model: +1, or "1"
                                // when the label was empty, for a new like; -1 for a removal when
                                // the label has text.
                                if (status.equals("newLike")) {
                                    dataAnalysis.setLikeCount("" + (likeCount + 1));
                                    dataAnalysis.setIsLiked("1");
                                    TextView likeTextCount = view.findViewById(R.id.like_white_text);
                                    ImageView imageLike = view.findViewById(R.id.like_button);
                                    imageLike.setImageResource(R.mipmap.like_redfill_union);
                                    if (likeTextCount.getText().toString() != null && !likeTextCount.getText().toString().equals("")) {
                                        int integer = Integer.parseInt(likeTextCount.getText().toString());
                                        likeTextCount.setText(String.valueOf(integer + 1));
                                    } else {
                                        likeTextCount.setText("1");
                                    }
                                } else if (status.equals("like removed")) {
                                    dataAnalysis.setLikeCount("" + (likeCount - 1));
                                    dataAnalysis.setIsLiked("0");
                                    Toast.makeText(MyStoryActivity.this, getResources().getString(R.string.cancel_approve), Toast.LENGTH_SHORT).show();
                                    TextView likeTextCount = view.findViewById(R.id.like_white_text);
                                    ImageView imageLike = view.findViewById(R.id.like_button);
                                    imageLike.setImageResource(R.mipmap.like_white);
                                    if (likeTextCount.getText().toString() != null && !likeTextCount.getText().toString().equals("")) {
                                        int integer = Integer.parseInt(likeTextCount.getText().toString());
                                        likeTextCount.setText(String.valueOf(integer - 1));
                                    }
                                }
                            } else {
                                // An unsuccessful answer with "Liked already" shows
                                // already_approve; other unsuccessful answers are silent.
                                if (status.equals("Liked already")) {
                                    Toast.makeText(MyStoryActivity.this, getResources().getString(R.string.already_approve), Toast.LENGTH_SHORT).show();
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
            e.printStackTrace();
            view.setClickable(true);
        } catch (JSONException e) {
            view.setClickable(true);
            e.printStackTrace();
        }catch (ArrayIndexOutOfBoundsException e){
            view.setClickable(true);
            e.printStackTrace();
        }
    }


    private void comment(int position) {
        // Prepares a top-level comment on the story at position: resets the reply fields so
        // commentclick sends the text as typed, focuses the input, opens the keyboard and records
        // the row's height and the list's screen offset for the keyboard listener.
        this.commentPosition = position;
        //拼接头部点击回复评论
        commentAntinickname = "";
        commentParentId = 0;
        commentAncestorId = 0;
        //1.先找到评论的这一项
        String storyId = mListContent.get(commentPosition).getStoryId();
        //2.获取这篇文章的id
        commentStoryId = Integer.parseInt(storyId);
        mEditComment.setFocusable(true);
        mEditComment.setFocusableInTouchMode(true);
        mEditComment.requestFocus();
        mEditComment.setHint(getResources().getString(R.string.edit_hint));
        mEditComment.findFocus();
        //向界面显示输入框
        showSystemKeyboard(this, mEditComment);

        int firstVisible = mDateDivide.getFirstVisiblePosition();
        //mComment 保留的值和Adapter中的 i+1 不一样
        if (firstVisible < position + 1) {
            // This scrolls to position, not position + 1, so the item above the story is on top;
            // e.g. story 4: setSelection(4) puts story 3 first, and the target is child 4 - 4 + 1
            // = 1.
            mDateDivide.setSelection(position);
            firstVisible = mDateDivide.getFirstVisiblePosition();

        }
        LogUtils.e(TAG, firstVisible + "--->" + commentPosition);
        if ((commentPosition - firstVisible + mDateDivide.getHeaderViewsCount()) >= 0) {
            View view = mDateDivide.getChildAt(commentPosition - firstVisible + mDateDivide.getHeaderViewsCount());

            mMeasuredHeight = view.getMeasuredHeight();
            int top = view.getTop();
            int bottom = view.getBottom();
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            int i = location[0];
            int i1 = location[1];
            LogUtils.e(TAG, "top和bottom-->" + top + "-->" + bottom + "--->" + mMeasuredHeight + "--->" + i + "-->" + i1);
            mBarHeight = i1 - top;
        }
    }

    @Override
    protected void onStop() {
        // Hides the keyboard whenever the screen stops being visible.
        super.onStop();
        hideSystemKeyboard(this, mEditComment);
    }

    /**
     * 隐藏系统键盘的方法
     */
    public void hideSystemKeyboard(Context context, View view) {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 打开系统键盘的方法
     */
    public void showSystemKeyboard(Context context, View view) {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(view, 0);
    }

    /**
     * 评论网络请求
     */
    public void commentclick(int storyId) {
        // Builds the body from the input text and the reply fields, with MediaType and Privacy
        // both "1", then posts it for commentStoryId.
        String commentBody = mEditComment.getText().toString();
        Map<String, RequestBody> params = new ArrayMap<>();
        params.put("MediaType", RequestBody.create(null, "1"));
        params.put("UserId", RequestBody.create(null, "" + mLogin.getInt("userId", 0)));
        params.put("ParentId", RequestBody.create(null, String.valueOf(commentParentId)));
        params.put("AncestorId", RequestBody.create(null, String.valueOf(commentAncestorId)));
        params.put("App", RequestBody.create(null, "coveer"));
        params.put("Privacy", RequestBody.create(null, "1"));

        // Body rules: a top-level comment (ancestor 0) goes as typed; a reply gets "@name:" in
        // front, e.g. "@user42:nice", unless the target is the user's own comment, marked by
        // commentAntinickname equal to the user's ID.
        if (commentAncestorId == 0) {
            LogUtils.e(TAG, commentBody);
            params.put("Body", RequestBody.create(null, "" + commentBody));
        } else {
            if (commentAntinickname.length() > 0) {
                LogUtils.e(TAG, commentAntinickname + commentBody);
                LogUtils.e(TAG, commentAntinickname + "--->" + mLogin.getInt("userId", 0));
                if (commentAntinickname.equals("" + mLogin.getInt("userId", 0))) {
                    params.put("Body", RequestBody.create(null, commentBody));
                } else {
                    params.put("Body", RequestBody.create(null, "@" + commentAntinickname + ":" + commentBody));
                }
            } else {
                params.put("Body", RequestBody.create(null, commentBody));
            }
        }
      try {
          RetrofitUtils.commet(commentStoryId, params, new Callback<ResponseBody>() {
              @Override
              public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                  if (response.isSuccessful()) {
                      try {
                          String string = response.body().string();
                          LogUtils.d(TAG, "评论请求成功" + string);
                          DataAnalysis dataAnalysis = mListContent.get(commentPosition);
                          // The story's comment count rises locally as soon as HTTP succeeds; when
                          // the server also reports success, the input is cleared and hidden, the
                          // row redrawn and the story re-fetched for its real comment list.
                          dataAnalysis.setCommentCount(String.valueOf((Integer.parseInt(dataAnalysis.getCommentCount()) + 1)));

                          int anInt = Integer.parseInt(dataAnalysis.getStoryId());
                          JSONObject jsonObject = new JSONObject(string);
                          if (jsonObject.optString("success").equals("true")) {
                              JSONObject comment = jsonObject.optJSONObject("comment");
                              String storyId = comment.optString("StoryId");
                              String body = comment.optString("Body");
                              String commentId = comment.optString("CommentId");
                              mEditComment.setText("");
                              mCommentLinear.setVisibility(View.GONE);
                              findViewById(R.id.linear_button).setVisibility(View.VISIBLE);
                              updateView(commentPosition);
                              story_details(Integer.parseInt(storyId));
                          }
                          // Reply fields go back to top-level defaults after every parsed
                          // response, so a following comment() or comment tap starts from a clean
                          // state.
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
      }catch (ArrayIndexOutOfBoundsException e){
          e.printStackTrace();
      }
    }


    //局部刷新
    private void updateView(int position) {
        // Redraws one story row without rebuilding the list. Child index = header count + position
        // - first visible; e.g. story 6 with position 4 first and one header is child 3.
        int firstVisiblePosition = mDateDivide.getFirstVisiblePosition();
        LogUtils.e(TAG, "请求成功" + position + "-->" + firstVisiblePosition);
        if (mDateDivide.getHeaderViewsCount() + (position - firstVisiblePosition) >= 0) {
            View view = mDateDivide.getChildAt(position - firstVisiblePosition + mDateDivide.getHeaderViewsCount());
            mStoryDataAdapter.updateView(view, position);
        }
    }


    //文章评论更新 全部
    public void story_details(final int StoryId) {
        // Fetches one story, replaces the matching row found by id in mListContent and redraws it;
        // a story no longer in the list is dropped without effect.
        try {
            RetrofitUtils.getAStory(mLogin.getInt("userId", 0), StoryId, 20, "Coveer", new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            String myResult = response.body().string();
                            LogUtils.e(TAG, "storyDetailsanc" + myResult);
                            DataAnalysis dataAnalysis = DataAnalysis.objectFromData(myResult);
                            int i = 0;
                            while (i < mListContent.size() && !mListContent.get(i).getStoryId().equals("" + StoryId)) {
                                i++;
                            }
                            LogUtils.e(TAG, i + "-->" + dataAnalysis.getIsLiked() + " " + dataAnalysis.getLikeCount());
                            //找到了才替换
                            if (i < mListContent.size()) {
                                mListContent.set(i, dataAnalysis);
                                updateView(i);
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
        }catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // A grant for 101 opens the album for the cover and for 102 for the avatar; a denial shows
        // permission_deny.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 101:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtils.e("tag", "record_video2222 ");
                    openAlbum("cover");
                } else {
                    Toast.makeText(this, getResources().getString(R.string.permission_deny), Toast.LENGTH_SHORT).show();
                }
                break;
            case 102:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtils.e("tag", "record_video2222 ");
                    openAlbum("avatar");
                } else {
                    Toast.makeText(this, getResources().getString(R.string.permission_deny), Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    //打开相册
    public void openAlbum(String mark) {
        // mark has to be set before the picker starts, because the result comes back only with
        // request code chose_photo and no hint of its target.
        this.mark = mark;
        Intent intent = new Intent("android.intent.action.GET_CONTENT");
        intent.setType("image/*");
        startActivityForResult(intent, chose_photo);
    }

    /**
     * 上传用户头像
     */
    public void uploadIcon(String file) {

        // Uploads the file as the avatar. On success the returned url is stored as "avatar", which
        // sharePermission then uses as the share thumbnail; the avatar view already shows the
        // local bitmap.
        try {
            File imageFile = new File(file);
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
            ArrayMap<String, RequestBody> map = new ArrayMap<>();
            // The key holds both a part name and a filename; written into a Content-Disposition
            // header as name="<key>", it reads name="avatar";filename="cover010.jpg".
            map.put("avatar\";filename=\"cover010.jpg", requestBody);
            RetrofitUtils.uploadIcon(mLogin.getInt("userId",0), map, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            String string = response.body().string();
                            LogUtils.e("tagAvatar", string);
                            JSONObject jsonObject = new JSONObject(string);
                            if (jsonObject.optString("success").equals("true")) {
                                String url = jsonObject.optString("url");
                                mLogin.edit().putString("avatar", url).apply();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            String string = response.errorBody().string();
                            LogUtils.e("tagAvater", string);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    LogUtils.e("tagAvatar", t.toString());
                    Toast.makeText(MyStoryActivity.this, getResources().getString(R.string.connect_netfail), Toast.LENGTH_SHORT).show();
                }
            });
        }catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }

    //封面图片
    public void uploadBackground(String file) {
        // Uploads the file as the cover, with the part key built as in uploadIcon, and on success
        // loads the returned URL into the cover view with memory-only caching and no placeholder;
        // failures show upload_file_fail or connect_netfail.
        try {
            File imageFile = new File(file);
            RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), imageFile);
            ArrayMap<String, RequestBody> map = new ArrayMap<>();
            map.put("cover\";filename=\"cover013.jpg", requestBody);
            RetrofitUtils.uploadBackgroundImage(mLogin.getInt("userId",0), map, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            String string = response.body().string();
                            LogUtils.e("tag", string);
                            JSONObject jsonObject = new JSONObject(string);
                            if (jsonObject.optString("success").equals("true")) {
                                String str = jsonObject.optString("url");
                                DisplayImageOptions options = new DisplayImageOptions.Builder()
                                        .cacheInMemory(true)
                                        .cacheOnDisk(false)
                                        .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                                        .bitmapConfig(Bitmap.Config.RGB_565)
                                        .build();
                                ImageLoader.getInstance().displayImage(str, mCover, options);
                            } else {
                                Toast.makeText(MyStoryActivity.this, getResources().getString(R.string.upload_file_fail), Toast.LENGTH_SHORT).show();
                            }
                        } catch (IOException e) {
                            Toast.makeText(MyStoryActivity.this, getResources().getString(R.string.upload_file_fail), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        } catch (JSONException e) {
                            Toast.makeText(MyStoryActivity.this, getResources().getString(R.string.upload_file_fail), Toast.LENGTH_SHORT).show();
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Toast.makeText(MyStoryActivity.this, getResources().getString(R.string.upload_file_fail), Toast.LENGTH_SHORT).show();
                            String string = response.errorBody().string();
                            LogUtils.e("tag", string);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    LogUtils.e("tag", t.toString());
                    Toast.makeText(MyStoryActivity.this, getResources().getString(R.string.connect_netfail), Toast.LENGTH_SHORT).show();
                }
            });
        }catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }


    /**
     * Time of the last back press that showed more_one_exit; 0 until the first such press.
     */
    private long firstTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                hideSystemKeyboard(this, mEditComment);//隐藏键盘
                if (findViewById(R.id.linear_button).getVisibility() != View.VISIBLE) {//显示底栏
                    findViewById(R.id.linear_button).setVisibility(View.VISIBLE);
                } else {
                    // Back first hides the keyboard and, when the bottom bar is hidden, only shows
                    // it. Otherwise a second press within 2000 ms calls clearActivities(): presses
                    // at t and t + 1500 exit, at t and t + 2500 show the toast again and restart
                    // the window. Back is always consumed.
                    if (firstTime != 0 && (firstTime <= 0 || (System.currentTimeMillis() - firstTime) <= 2000)) {
                        clearActivities();//退出后台
                    } else {
                        Toast.makeText(this, getResources().getString(R.string.more_one_exit), Toast.LENGTH_SHORT).show();
                        firstTime = System.currentTimeMillis();
                    }
                }
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Click handler for the avatar and cover views. Without read permission, API 23 and above
     * request read and write storage with 102 or 101 and continue in onRequestPermissionsResult;
     * otherwise the album opens right away.
     */
    public void lickIt(View view) {
        switch (view.getId()) {
            case R.id.iv_personal_icon:
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
                    } else {
                        openAlbum("avatar");
                    }
                } else {
                    openAlbum("avatar");
                }
                break;
            case R.id.personal_back_default:
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 101);
                    } else {
                        openAlbum("cover");
                    }
                } else {
                    openAlbum("cover");
                }
                break;
        }
    }

    /**
     * Long press on a comment inside a story row: a delete popup appears only when the current
     * user wrote the comment or owns the story. Returning true keeps the press from also starting
     * a reply.
     */
    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // The comment list's tag is the story's index in mListContent, as in onItemClick, and
        // position is the comment's index in that story.
        int pos = (int) parent.getTag();
        DataAnalysis dataAnalysis = mListContent.get(pos);
        final String storyId = dataAnalysis.getStoryId();
        final String userId = dataAnalysis.getUser().getUserId();
        List<DataAnalysis.CommentsBean> list = dataAnalysis.getComments();
        if (list != null && list.size() > 0) {
            DataAnalysis.CommentsBean commentsBean = list.get(position);
            String commentUserId = commentsBean.getUserId();
            final String commentId = commentsBean.getCommentId();
            if (Integer.parseInt(commentUserId) == mLogin.getInt("userId", 0)
                    || dataAnalysis.getUser().getUserId().equals(String.valueOf(mLogin.getInt("userId", 0)))
                    ||Integer.parseInt(userId)==mLogin.getInt("userId",0)
                    ) {
                mPopupWindow = new PopupWindow(this);
                mPopupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
                mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
                View inflate = LayoutInflater.from(this).inflate(R.layout.dialog_back, null);
                mPopupWindow.setContentView(inflate);
                mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                mPopupWindow.setFocusable(true);
                mPopupWindow.setOutsideTouchable(true);

                final int height = view.getHeight();
                int width = view.getWidth();
                // Shows the popup a quarter of the row's width to the right and 73 px above the
                // comment's top, since the negative y offset includes the row's own height.
                mPopupWindow.showAsDropDown(view, width / 4, -(height + 73), Gravity.CENTER);
                inflate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the popup deletes the comment and closes it; removeComment
                        // refreshes the story once the server confirms.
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
     * 删除评论
     */
    public void removeComment(final int commentPosition, final String stId, String commentId) {
        // Deletes a comment as the current user; on success the story stId is re-fetched so the
        // row shows the updated comment list and count. Failures are silent.
        try {
            Map<String, RequestBody> map = new ArrayMap<>();
            map.put("currentUser", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
            map.put("App", RequestBody.create(null, "Coveer"));

            RetrofitUtils.removeComment(Integer.parseInt(commentId), map, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            String result = response.body().string();
                            //删除后刷新这篇文章
                            story_details(Integer.parseInt(stId));
                            LogUtils.d(TAG, result);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }catch (ArrayIndexOutOfBoundsException e){
            e.printStackTrace();
        }
    }
}
