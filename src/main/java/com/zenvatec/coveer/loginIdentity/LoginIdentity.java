/*
 * Presents a login screen whose grid of five options leads to QQ or WeChat authorization through
 * the UMeng social SDK, to an email or phone form shown over the grid, or to a guest login. Every
 * path posts JSON through RetrofitUtils. Each successful login response is handled the same way:
 * local LitePal tables are wiped when the account changes, profile fields and permission flags go
 * into the "CoveerUser" preferences, and the user is passed to MyApplication and LiveKit. Sign-up
 * callbacks chain into the matching login call, and editType, set when email or phone is picked,
 * decides what the form buttons do.
 */
package com.zenvatec.coveer.loginIdentity;

import android.Manifest;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.friendme.datadapter.Commentstable;
import com.zenvatec.coveer.friendme.datadapter.DataSave;
import com.zenvatec.coveer.friendme.moded.SortModel;
import com.zenvatec.coveer.live.LiveKit;
import com.zenvatec.coveer.modetools.Installation;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.MyApplication;
import com.zenvatec.coveer.notchutils.NotchUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.bean.SHARE_MEDIA;

import io.rong.imlib.model.UserInfo;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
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
 * Activity that is its own click listener: the form buttons, the back arrow and grid items all go
 * to onClick, which tells them apart by view id. Grid items are expected to have id
 * R.id.share_item and carry their index in mList as the view tag.
 */
public class LoginIdentity extends BaseActivity implements View.OnClickListener {
    private RecyclerView mLogin_recycler;
    /**
     * Login options in grid order. Each ShareMedia's pos code (1 QQ, 2 WeChat, 3 email, 4 phone, 5
     * guest) is what onClick switches on, while the item's index in this list is what the clicked
     * view's tag holds.
     */
    private ArrayList<ShareMedia> mList;
    /**
     * One listener serves both QQ and WeChat authorization; its onComplete turns the returned
     * profile map into a social login request through requestfor.
     */
    private UMAuthListener mUmAuthListener;
    private UMShareAPI mUmShareAPI;
    /**
     * Container for the account and password form. While it is visible the option grid and title
     * are hidden, and dispatchTouchEvent closes it on touches outside its bounds.
     */
    private ViewGroup mInputView;
    private EditText mAccountEdit, mPswEdit;
    private TextView mBtnLogin, mBtnSign, mTopText, mLoginTop;
    //记录点击邮箱或者电话
    private String editType = "";
    private ImageView mImageMark;
    private SharedPreferences mLogin;
    /**
     * Request code for the storage permission request made in requestID, matched again in
     * onRequestPermissionsResult.
     */
    private final int PERMISSON_READ_PHONE_STATE = 208;
    /**
     * Set to true when the user denies the storage permissions for guest login.
     */
    private boolean permission_refuse = false;
    /**
     * Guest credential state: mId is the identifier, mEmailId and mPsd are derived from it by
     * produceId, and signEmail and the two-argument LoginWithEmail read them from these fields, so
     * produceId must run before either.
     */
    private String mId;
    private String mPsd;
    private String mEmailId;

    /**
     * Lets the layout extend under the system bars. Clearing and then adding the
     * translucent-navigation flag leaves it set, and LAYOUT_FULLSCREEN with LAYOUT_STABLE let
     * content draw beneath the status bar without reflowing when bars show or hide.
     */
    public void translucentBar() {
        LogUtils.e("tag", "hide2222222222222222222");
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);

    }
    /**
     * Builds the window and the option grid. The UMeng listener is created here but only fires
     * after onClick starts an authorization.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_identity);

        // Translucent system-bar flags are only applied from Lollipop on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            translucentBar();
        }

        NotchUtils.shouldProcessNotch(this);

        // On API 26 exactly, the orientation is left unspecified; on every other version it is
        // locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            //强制为竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        //设置宽高
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindowManager().getDefaultDisplay();
        // Stretches the window to match the screen in both directions, centred and with no dimming
        // behind it.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
        lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        //设置位置
        getWindow().setGravity(Gravity.CENTER);
        //设置背景
        getWindow().setDimAmount(0.0f);
        fullScreen(this);

        //第三方登录
        mUmShareAPI = UMShareAPI.get(getApplicationContext());
        // Asks the SDK to run authorization whenever getPlatformInfo fetches user info, so the
        // listener receives the platform's profile map.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        mUmShareAPI.setShareConfig(config);

        // All per-user state used below (user id, profile, rights, stored location, the newUser
        // flag) lives in this private preference file. deleteData and the sign-up paths clear it
        // entirely.
        mLogin = getSharedPreferences("CoveerUser", Context.MODE_PRIVATE);

        mUmAuthListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
                //授权开始的回调
                LogUtils.e("tag", "onStart");
            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int actionType, Map<String, String> map) {
                LogUtils.e("tag", "onComplete");
                // Dumps every key and value returned by the platform to the debug log.
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    LogUtils.d("tag", "key= " + entry.getKey() + " and value= " + entry.getValue());
                }
                // Maps the platform to the server's Type code: WeChat 2, QQ 3, anything else 0.
                // These numbers differ from the ShareMedia codes in mList, where QQ is 1 and
                // WeChat is 2.
                int type = 0;
                if (share_media == SHARE_MEDIA.WEIXIN) {
                    type = 2;
                } else if (share_media == SHARE_MEDIA.QQ) {
                    type = 3;
                }

                // Every profile field defaults to the empty string, so keys absent from the map
                // are sent as "" rather than left out of the request.
                String displayName = "";
                String openId = "";
                String SocialId = "";
                String PhotoURL = "";
                String ProfileURL = "";
                String unionId = "";
                if (map.containsKey("name")) {
                    displayName = map.get("name");
                }
                if (map.containsKey("unionid")) {
                    unionId = map.get("unionid");
                }
                if (map.containsKey("openid")) {
                    openId = map.get("openid");
                }

                // uid becomes SocialId and iconurl becomes PhotoURL; profile_image_url, when the
                // platform supplies it, becomes ProfileURL.
                if (map.containsKey("uid")) {
                    SocialId = map.get("uid");
                }
                if (map.containsKey("iconurl")) {
                    PhotoURL = map.get("iconurl");
                }
                if (map.containsKey("profile_image_url")) {
                    ProfileURL = map.get("profile_image_url");
                }
                requestfor(type, displayName, openId, PhotoURL, ProfileURL, unionId, SocialId);
            }

            // A failed or cancelled authorization only logs. No request is sent and the grid stays
            // on screen.
            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                //授权失败的回调
                LogUtils.e("tag", throwable.toString());
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                //授权取消的回调
                LogUtils.e("tag", "onCancel");
            }
        };

        mLogin_recycler = (RecyclerView) findViewById(R.id.recycler_login_identity);
        mInputView = (ViewGroup) findViewById(R.id.relative_input);
        mAccountEdit = (EditText) findViewById(R.id.edit_Number);
        mTopText = (TextView) findViewById(R.id.top_text);
        mImageMark = (ImageView) findViewById(R.id.image_mark_pe);
        mPswEdit = (EditText) findViewById(R.id.edit_Psw);
        mBtnLogin = (TextView) findViewById(R.id.login_in);
        mBtnSign = (TextView) findViewById(R.id.sign_in);
        mLoginTop = (TextView) findViewById(R.id.login_top);
        ImageView mLoginBack = (ImageView) findViewById(R.id.login_back);

        FrameLayout.LayoutParams topParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Vertical positions are a fraction of the screen height minus fixed pixel offsets. On a
        // 1920-pixel-high screen the title sits 2*1920/3-320 = 960 px from the top, and the grid
        // below it at 1280-250 = 1030 px.
        topParams.setMargins(0, (2 * getScreenHeight()) / 3 - 320, 0, 0);
        topParams.gravity = Gravity.CENTER_HORIZONTAL;
        mLoginTop.setLayoutParams(topParams);

        //recyclerView位置
        FrameLayout.LayoutParams reParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
        reParams.setMargins(0, (2 * getScreenHeight()) / 3 - 250, 0, 0);
        reParams.gravity = Gravity.CENTER_HORIZONTAL;
        mLogin_recycler.setLayoutParams(reParams);

        mList = new ArrayList<>();
        // Each option carries the pos code that onClick switches on. The order of these add calls
        // is the order shown in the grid.
        mList.add(new ShareMedia(1, R.mipmap.login_qq,
                getResources().getString(R.string.QQ)));
        mList.add(new ShareMedia(2, R.mipmap.login_wexin,
                getResources().getString(R.string.weixin)));
        mList.add(new ShareMedia(3, R.mipmap.login_email,
                getResources().getString(R.string.email)));
        mList.add(new ShareMedia(4, R.mipmap.phone_white,
                getResources().getString(R.string.phone)));
        // The guest entry (code 5) is added whether or not getUserInfo returns a saved value, so
        // the list always holds five items.
        if (getUserInfo() != null && !getUserInfo().equals("")) {
            mList.add(new ShareMedia(5, R.mipmap.login_auto,
                    getResources().getString(R.string.youke)));
        } else {
            mList.add(new ShareMedia(5, R.mipmap.login_auto,
                    getResources().getString(R.string.youke)));
        }
        // Grid columns default to 3 and drop to the item count only when there are 1 or 2 items.
        // With the five items here that gives two rows, of 3 and 2.
        int size = 3;
        if (mList.size() < 3 && mList.size() > 0)
            size = mList.size();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, size, GridLayoutManager.VERTICAL, false);
        mLogin_recycler.setLayoutManager(gridLayoutManager);
        LoginAdapter mAdapter = new LoginAdapter(mList, this);
        mLogin_recycler.setAdapter(mAdapter);

        // The sign-up, login and back controls all share onClick.
        mBtnSign.setOnClickListener(this);
        mBtnLogin.setOnClickListener(this);
        mLoginBack.setOnClickListener(this);
    }

    /**
     * Reads the height from the system Resources rather than the activity's. The resulting display
     * height in pixels feeds the margin arithmetic in onCreate.
     */
    @Override
    public int getScreenHeight() {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        return displayMetrics.heightPixels;
    }

    /**
     * Coordinates of the last ACTION_DOWN and ACTION_UP, kept across events so that a tap can be
     * judged on both its ends.
     */
    float downx, downy, upx, upy;

    //点击输入区域以外时隐藏输入区域
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Records where a gesture starts and ends. Once it ends, the form is checked against both
        // points.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downx = ev.getX();
            downy = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            upx = ev.getX();
            upy = ev.getY();
            if (mInputView.getVisibility() != View.GONE) {
                int left = mInputView.getLeft();
                int right = mInputView.getRight();
                int top = mInputView.getTop();
                int bottom = mInputView.getBottom();
                // The form closes if either the down point or the up point lies outside
                // mInputView's left, top, right and bottom. For a form spanning x 100..900, a
                // press at x=500 released at x=950 counts as outside and hides it together with
                // the keyboard.
                if (!(downx >= left && downx <= right && downy >= top && downy <= bottom)
                        || !(upx >= left && upx <= right && upy >= top && upy <= bottom)) {
                    hideView();
                    hideSoft();
                }
            }
        }
        // The event is always dispatched, so a tap that closes the form still reaches the view
        // beneath it.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 如果上一个用户id与新用户id不一致，清除用户设置和本地数据库中的数据
     **/
    public void deleteData(int newUserId) {
        // Compares against lastUserId in CoveerUser, which defaults to 0. Any other id clears
        // every CoveerUser preference and deletes the SortModel, DataSave and Commentstable rows.
        if (mLogin.getInt("lastUserId", 0) != newUserId) {
            mLogin.edit().clear().commit();
            //保证用户不同删除所有数据
            DataSupport.deleteAll(SortModel.class);
            // LitePal where clause with placeholders: only DataSave rows whose menuId is not 11
            // and whose categoryId is not 0 are removed. A row matching either value is kept.
            String[] arr = {"menuId != ? and categoryId != ?", "11", "0"};
            DataSupport.deleteAll(DataSave.class, arr);
            DataSupport.deleteAll(Commentstable.class);
        }
    }


    @Override
    public void hideSoft() {
        // Hides the keyboard for the window that holds the form. The null check covers a missing
        // input service.
        InputMethodManager inputManger = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManger != null) {
            inputManger.hideSoftInputFromWindow(mInputView.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View view) {
        // Branches by view id. The grid case reads the item's tag as an index into mList and then
        // switches on that item's pos code, not on the index.
        switch (view.getId()) {
            case R.id.share_item:
                int pos = (int) view.getTag();
                int po = mList.get(pos).pos;
                switch (po) {
                    case 1:
                        // Authorization only starts when the client app is installed; otherwise a
                        // toast explains and nothing else happens. The profile result arrives in
                        // mUmAuthListener.
                        if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)) {
                            mUmShareAPI.getPlatformInfo(this, SHARE_MEDIA.QQ, mUmAuthListener);
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.qq_not_install),
                                    Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case 2:
                        if (UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)) {
                            mUmShareAPI.getPlatformInfo(this, SHARE_MEDIA.WEIXIN, mUmAuthListener);
                        } else {
                            Toast.makeText(this, getResources().getString(R.string.wx_not_install),
                                    Toast.LENGTH_SHORT).show();
                        }

                        break;
                    case 3:
                        // Email and phone only open the form. editType records which one, so that
                        // later button taps send the matching request.
                        editType = "email";
                        showView();
                        break;
                    case 4:
                        //电话号码登录
                        editType = "phone";
                        showView();
                        break;
                    case 5:
                        //游客登录
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            requestID();
                        } else {
                            getIdFromPhone();
                        }

                        break;
                }
                break;
            case R.id.login_in:
                // With editType still empty because the form was never opened, login and sign-up
                // taps do nothing.
                if (editType.equals("email")) {
                    LoginWithEmail();
                } else if (editType.equals("phone")) {
                    LoginWithPhone();
                }
                break;
            case R.id.sign_in:
                if (editType.equals("email")) {
                    signWithEmail();
                } else if (editType.equals("phone")) {
                    signWithPhone();
                }
                break;
            case R.id.login_back:
                // The back arrow and the system back button both return RESULT_OK with the same
                // fade transition.
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(R.anim.salpha_in, R.anim.salpha_out);
                break;
            default:
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Guest login continues only if both storage permissions come back granted. The
        // grantResults order follows the array passed in requestID. Otherwise a toast is shown and
        // permission_refuse is set, and the user has to tap guest again to retry.
        if (requestCode == PERMISSON_READ_PHONE_STATE) {
            try {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                        && grantResults[1] == PackageManager.PERMISSION_GRANTED) {
                    getIdFromPhone();
                } else {
                    Toast.makeText(this, getResources().getString(R.string.permission_deny), Toast.LENGTH_SHORT).show();
                    permission_refuse = true;
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
        overridePendingTransition(R.anim.salpha_in, R.anim.salpha_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the UMeng instance tied to this activity.
        UMShareAPI.get(this).release();
    }

    public void requestID() {
        // Read and write external storage must both be granted already to go straight to
        // getIdFromPhone. Otherwise the system dialog's outcome is handled in
        // onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            getIdFromPhone();
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSON_READ_PHONE_STATE);
        }

    }

    //游客登录，唯一id
    public void getIdFromPhone() {
        //优先使用本地保存的游客id，否则使用安装id注册
        try {
            // A saved guest id means the account was registered before, so only login is sent.
            // Otherwise the installation id is registered by signEmail, whose callback then logs
            // in by itself.
            if (getUserInfo() != null && !getUserInfo().equals("")) {
                mId = getUserInfo();
                produceId();
                LoginWithEmail(mEmailId, mPsd);
            } else {
                mId = Installation.id(this);
                // A null or empty installation id ends guest login silently.
                if (mId != null && !mId.equals("") && mId.length() > 0) {
                    // Hyphens are removed before the credentials are derived, e.g.
                    // "1234-5678-9abc" becomes "123456789abc".
                    if (mId.contains("-")) {
                        mId = mId.replaceAll("-", "");
                    }
                    produceId();
                    signEmail();
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    //生产登录id和密码
    public void produceId() {
        // The guest email is the id followed by a fixed domain. The same mId always yields the
        // same email and password, which is what lets a later guest login reuse the registered
        // account.
        mEmailId = mId + "@guest.example";
        // The password is the sum of the last six and first six characters read as hex, written
        // back in hex and reversed. For "123456789abc": head "789abc" = 7903932, tail "123456" =
        // 1193046, sum 9096978 = "8acf12", password "21fca8". mId needs at least six characters
        // and hex digits in both slices, or substring or parseInt throws. Two six-digit hex values
        // sum to at most 33554430, which fits in an int.
        String head = mId.substring(mId.length() - 6);
        String tail = mId.substring(0, 6);
        int hdtail = Integer.parseInt(head, 16);
        int tailtail = Integer.parseInt(tail, 16);
        int num = hdtail + tailtail;
        String hex = new StringBuffer(Integer.toHexString(num)).reverse().toString();
        mPsd = hex;
        LogUtils.e("tag", mEmailId);
    }

    public void signEmail() {
        // Registers the guest account with Status 4 and the application's country code. That code
        // is also saved into the Coveer preferences before the request goes out.
        String countryCode = ((MyApplication) getApplication()).getCoutryCodeCode();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Email", mEmailId);
            jsonObject.put("Password", mPsd);
            jsonObject.put("Country", countryCode);
            jsonObject.put("Status", 4);
            jsonObject.put("App", "Coveer");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedPreferences preference = getSharedPreferences("Coveer", 0);
        preference.edit().putString("countryCode", countryCode).apply();

        RequestBody requestBody = null;
        // The body is sent with no media type, as the JSON text encoded in UTF-8.
        requestBody = RequestBody.create(null, jsonObject.toString().getBytes(StandardCharsets.UTF_8));
        try {
            RetrofitUtils.signEmail(requestBody, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            String string = response.body().string();
                            LogUtils.e("tagSE", string);
                            JSONObject jsonObject = new JSONObject(string);
                            String success = jsonObject.optString("success");
                            // userId is reset to 0 on any parsed response. On success the clear()
                            // below removes the key again, and getInt with default 0 reads the
                            // same either way.
                            mLogin.edit().putInt("userId", 0).apply();
                            // On success the guest id is stored through saveUserInfo, so the next
                            // guest tap takes the login-only branch of getIdFromPhone. Setting
                            // newUser true makes the login callback wipe local tables
                            // unconditionally.
                            if (success.equals("true")) {
                                saveUserInfo(mId);
                                mLogin.edit().clear().putBoolean("newUser", true).commit();
                                LogUtils.e("tag", mLogin.getBoolean("newUser", false) + "]]]");
                                LoginWithEmail(mEmailId, mPsd);
                            } else {
                                String message = jsonObject.optString("message");
                                // An exact "already taken" message means this guest email exists,
                                // so the same derived credentials are used to log in. Any other
                                // failure message ends the flow silently.
                                if (message.equals("This email address has already been taken!")) {
                                    LoginWithEmail(mEmailId, mPsd);
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    LogUtils.e("tag", t.toString());
                }
            });
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Validation runs in this order: empty email, empty password, password shorter than 6, missing
     * '@'. Each failure shows its own toast and sends nothing. For example, "a@b" with "12345"
     * stops at the length check.
     */
    private void signWithEmail() {
        String emailAccount = mAccountEdit.getText().toString();
        String passWrod = mPswEdit.getText().toString();
        if (emailAccount.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.email_not_null), Toast.LENGTH_SHORT).show();
            return;
        } else if (passWrod.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.psw_not_null), Toast.LENGTH_SHORT).show();
            return;
        } else if (passWrod.length() < 6) {
            Toast.makeText(this, getResources().getString(R.string.psw_rule_length), Toast.LENGTH_SHORT).show();
            return;
        } else if (!emailAccount.contains("@")) {
            Toast.makeText(this, getResources().getString(R.string.email_rule_anti), Toast.LENGTH_SHORT).show();
            return;
        }

        String countryCode = ((MyApplication) getApplication()).getCoutryCodeCode();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Email", emailAccount);
            jsonObject.put("Password", passWrod);
            jsonObject.put("Country", countryCode);
            jsonObject.put("App", "Coveer");
            SharedPreferences preference = getSharedPreferences("Coveer", 0);
            preference.edit().putString("countryCode", countryCode).apply();
            RequestBody requestBody = null;
            requestBody = RequestBody.create(null, jsonObject.toString().getBytes(StandardCharsets.UTF_8));
            // Server errors come back as message text that is matched by substring. Unrecognised
            // messages fall through to a generic sign-up failure toast.
            RetrofitUtils.signEmail(requestBody, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            String string = response.body().string();

                            JSONObject jsonObject = new JSONObject(string);
                            LogUtils.e("tagSignEmail", string);
                            String success = jsonObject.optString("success");
                            // Clearing the preferences and setting newUser before LoginWithEmail()
                            // makes that login wipe the local tables. LoginWithEmail() re-reads
                            // and re-validates the same two fields.
                            if (success.equals("true")) {
                                mLogin.edit().clear().putBoolean("newUser", true).commit();
                                LoginWithEmail();
                            } else {
                                String message = jsonObject.optString("message");
                                if (message.contains("This email address has already been taken!")) {
                                    Toast.makeText(LoginIdentity.this, getString(R.string.account_exist_hint), Toast.LENGTH_SHORT).show();
                                } else if (message.contains("Invalid password!")) {
                                    Toast.makeText(LoginIdentity.this, getString(R.string.password_error), Toast.LENGTH_SHORT).show();
                                } else if (message.contains("User is not found")) {
                                    Toast.makeText(LoginIdentity.this, getString(R.string.account_not_exist_hint3), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(LoginIdentity.this, getString(R.string.sign_failed), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            LogUtils.e("tag", "777" + response.errorBody().string());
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
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same flow as email sign-up, but the account must match [0-9]+, so "+86123" or "123 456" is
     * rejected, and the request goes to RetrofitUtils.signPhone.
     */
    private void signWithPhone() {
        String phoneAccount = mAccountEdit.getText().toString();
        String passWrod = mPswEdit.getText().toString();
        if (phoneAccount.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.phone_not_null), Toast.LENGTH_SHORT).show();
            return;
        } else if (passWrod.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.psw_not_null), Toast.LENGTH_SHORT).show();
            return;
        } else if (passWrod.length() < 6) {
            Toast.makeText(this, getResources().getString(R.string.psw_rule_length), Toast.LENGTH_SHORT).show();
            return;
        } else if (!phoneAccount.matches("[0-9]+")) {
            Toast.makeText(this, getResources().getString(R.string.phone_rule_number), Toast.LENGTH_SHORT).show();
            return;
        }

        //获取当前国家区号
        String countryCode = ((MyApplication) getApplication()).getCoutryCodeCode();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Phone", phoneAccount);
            jsonObject.put("Password", passWrod);
            jsonObject.put("Country", countryCode);
            jsonObject.put("App", "Coveer");
            SharedPreferences preference = getSharedPreferences("Coveer", 0);
            preference.edit().putString("countryCode", countryCode).apply();
            RequestBody requestBody = null;
            requestBody = RequestBody.create(null, jsonObject.toString().getBytes(StandardCharsets.UTF_8));
            RetrofitUtils.signPhone(requestBody, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            String string = response.body().string();

                            JSONObject jsonObject = new JSONObject(string);
                            LogUtils.e("tagSign", string);
                            String success = jsonObject.optString("success");
                            if (success.equals("true")) {
                                mLogin.edit().clear().putBoolean("newUser", true).commit();
                                LoginWithPhone();
                            } else {
                                String message = jsonObject.optString("message");
                                // Messages are checked in order and only the first match shows. An
                                // unmatched message gives sign_failed.
                                if (message.contains("This phone number has been registered already")) {
                                    Toast.makeText(LoginIdentity.this, getResources().getString(R.string.account_exist_hint), Toast.LENGTH_SHORT).show();
                                } else if (message.contains("Invalid Phone or Password")) {
                                    Toast.makeText(LoginIdentity.this, getString(R.string.account_fail), Toast.LENGTH_SHORT).show();
                                } else if (message.contains("Invalid password")) {
                                    Toast.makeText(LoginIdentity.this, getString(R.string.password_error), Toast.LENGTH_SHORT).show();
                                } else if (message.contains("User is not found")) {
                                    Toast.makeText(LoginIdentity.this, getString(R.string.account_not_exist_hint3), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(LoginIdentity.this, getString(R.string.sign_failed), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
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
                    // Transport failures show request_fail.
                    Toast.makeText(LoginIdentity.this, getResources().getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Form-driven entry point: it runs the same four checks as signWithEmail, then the
     * two-argument overload sends the request. Guest login calls the overload directly and skips
     * these checks.
     */
    private void LoginWithEmail() {
        String emailAccount = mAccountEdit.getText().toString();
        String passWrod = mPswEdit.getText().toString();
        if (emailAccount.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.email_not_null), Toast.LENGTH_SHORT).show();
            return;
        } else if (passWrod.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.psw_not_null), Toast.LENGTH_SHORT).show();
            return;
        } else if (passWrod.length() < 6) {
            Toast.makeText(this, getResources().getString(R.string.psw_rule_length), Toast.LENGTH_SHORT).show();
            return;
        } else if (!emailAccount.contains("@")) {
            Toast.makeText(this, getResources().getString(R.string.email_rule_anti), Toast.LENGTH_SHORT).show();
            return;
        }
        LoginWithEmail(emailAccount, passWrod);
    }

    private void LoginWithEmail(String emailAccount, String passWrod) {

        // Sends the stored location strings, which are empty if never saved, and a SessionFlag
        // from createString(account). That same flag is stored later as usersaveses.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Email", emailAccount);
            jsonObject.put("Password", passWrod);
            jsonObject.put("App", "Coveer");

            jsonObject.put("Longitude", mLogin.getString("longitude", ""));
            jsonObject.put("Latitude", mLogin.getString("latitude", ""));
            jsonObject.put("Altitude", mLogin.getString("altitude", ""));

            String flag = createString(emailAccount);
            jsonObject.put("SessionFlag", flag);//sign
            LogUtils.e("tag", flag);
            // Reads the MyApplication countryCode field here, whereas sign-up uses
            // getCoutryCodeCode(). After a successful login the server's Country replaces it.
            String countryCode = ((MyApplication) getApplication()).countryCode;
            SharedPreferences preference = getSharedPreferences("Coveer", 0);
            preference.edit().putString("countryCode", countryCode).apply();


            RequestBody requestBody = null;
            requestBody = RequestBody.create(null, jsonObject.toString().getBytes("UTF-8"));
            RetrofitUtils.loginEmail(requestBody, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            LogUtils.e("tag2", mLogin.getBoolean("newUser", false) + "]]]");
                            String string = response.body().string();
                            LogUtils.e("tagloginEmail948", string);
                            JSONObject jsonObject = new JSONObject(string);
                            String success = jsonObject.optString("success");
                            if (success.equals("true")) {
                                // The success toast appears before the user object is read. A
                                // missing user makes optString throw NullPointerException, which
                                // is caught below with nothing saved.
                                Toast.makeText(LoginIdentity.this, getString(R.string.login_succeed), Toast.LENGTH_SHORT).show();

                                JSONObject user = jsonObject.optJSONObject("user");
                                String userId = user.optString("UserId");

                                // newUser, set by a sign-up just before, forces a full wipe of
                                // local tables. Otherwise deleteData wipes only if the id differs
                                // from lastUserId. UserId must parse as an int.
                                if (mLogin.getBoolean("newUser", false)) {
                                    //保证用户不同删除所有数据
                                    DataSupport.deleteAll(SortModel.class);
                                    String[] arr = {"menuId != ? and categoryId != ?", "11", "0"};
                                    DataSupport.deleteAll(DataSave.class, arr);
                                    DataSupport.deleteAll(Commentstable.class);
                                } else {
                                    deleteData(Integer.parseInt(userId));
                                }
                                String IMToken = user.optString("IMToken");

                                String AvatarUrl = user.optString("AvatarUrl");
                                String Banlance = user.optString("Balance");
                                String withdrawNote = user.optString("BalanceWithdrawNote");
                                String Nickname = user.optString("Nickname");
                                String inviteCode = user.optString("InviteCode");
                                String phone = user.optString("Phone");
                                String Rights = user.optString("Rights");
                                String country = user.optString("Country");

                                //公开权限标志
                                boolean pubRight = false;
                                boolean videoExtendRight = false;
                                // Rights is matched by substring. Rights "AR_Add,3DModel_Review"
                                // yields publicRight and Model_Review true and the other three
                                // flags false. optString returns "" for a missing key, so an
                                // absent Rights leaves every flag false.
                                if (Rights.contains("AR_Add"))
                                    pubRight = true;
                                else if (Rights != null && Rights.equals("")) {
                                    pubRight = false;
                                }
                                if (Rights.contains("Video_Extend_Time"))
                                    videoExtendRight = true;
                                else if (Rights != null && Rights.equals("")) {
                                    videoExtendRight = false;
                                }
                                //删除权限
                                boolean delRight = false;
                                if (Rights.contains("AR_Del"))
                                    delRight = true;
                                else if (Rights != null && Rights.equals("")) {
                                    delRight = false;
                                }
                                //3D模型管理后台权限
                                boolean model_UploadRight = false;
                                if (Rights.contains("3DModel_Upload"))
                                    model_UploadRight = true;
                                else if (Rights != null && Rights.equals("")) {
                                    model_UploadRight = false;
                                }
                                //3D模型审核权限
                                boolean model_Review = false;
                                if (Rights.contains("3DModel_Review"))
                                    model_Review = true;
                                else if (Rights != null && Rights.equals("")) {
                                    model_Review = false;
                                }

                                boolean bindPhone = false;
                                // bindPhone is true for any non-empty Phone.
                                if (phone != null && !phone.equals("")) {
                                    bindPhone = true;
                                }
                                // An empty avatar is replaced by a fixed default image URL, and an
                                // empty nickname by the user id, e.g. "10234".
                                if (AvatarUrl.equals(""))
                                    AvatarUrl = "http://avatars.example/h5/client/img/default_avatar.small.png";
                                if (Nickname.equals("")) {
                                    //如果nickName为空，设置为id
                                    Nickname = userId;
                                }
                                // All profile keys go into one edit and are applied together.
                                // usersaveses keeps the SessionFlag that was sent with this
                                // request.
                                mLogin.edit().putInt("userId", Integer.parseInt(userId)).
                                        putString("IMToken", IMToken).putString("avatar", AvatarUrl).
                                        putString("withdrawNote", withdrawNote).
                                        putString("nickName", Nickname).
                                        putString("inviteCode", inviteCode).
                                        putBoolean("publicRight", pubRight).
                                        putBoolean("delRight", delRight).
                                        putBoolean("Model_UploadRight", model_UploadRight).
                                        putBoolean("Model_Review", model_Review).
                                        putBoolean("bindPhone", bindPhone).putBoolean("videoExtend", videoExtendRight).putString("usersaveses", flag).
                                        putString("countryCode", country).apply();
                                // The server's Country overwrites the code saved before the
                                // request, in both preference files.
                                SharedPreferences preference = getSharedPreferences("Coveer", 0);
                                preference.edit().putString("countryCode", country).apply();

                                ((MyApplication) getApplication()).uploadDeviceToken(Integer.parseInt(userId));

                                // Runs after uploadDeviceToken for this id. The live-kit user is
                                // set from the final nickname and avatar, then control passes to
                                // versionControl("finish").
                                LiveKit.setCurrentUser(new UserInfo(userId, Nickname, Uri.parse(AvatarUrl)));

                                versionControl("finish");
                            } else {
                                String message = jsonObject.optString("message");
                                // Message mapping: "Invalid Email or Password" gives account_fail,
                                // "User is not found" gives account_not_exist_hint3, and anything
                                // else gives login_failed.
                                if (message.contains("Invalid Email or Password")) {
                                    Toast.makeText(LoginIdentity.this, getString(R.string.account_fail), Toast.LENGTH_SHORT).show();
                                } else if (message.contains("User is not found")) {
                                    Toast.makeText(LoginIdentity.this, getString(R.string.account_not_exist_hint3), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(LoginIdentity.this, getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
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
                    // Transport failures show a toast only when MyApplication.isConnect() is
                    // false; otherwise they are silent.
                    if (!MyApplication.isConnect()) {
                        Toast.makeText(LoginIdentity.this, getResources().getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }

    /**
     * Validates like signWithPhone, then posts the phone login with location, SessionFlag and app
     * name. Unlike email login, no success toast is shown.
     */
    private void LoginWithPhone() {
        String phoneAccount = mAccountEdit.getText().toString();
        String passWrod = mPswEdit.getText().toString();
        if (phoneAccount.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.phone_not_null), Toast.LENGTH_SHORT).show();
            return;
        } else if (passWrod.equals("")) {
            Toast.makeText(this, getResources().getString(R.string.psw_not_null), Toast.LENGTH_SHORT).show();
            return;
        } else if (passWrod.length() < 6) {
            Toast.makeText(this, getResources().getString(R.string.psw_rule_length), Toast.LENGTH_SHORT).show();
            return;
        } else if (!phoneAccount.matches("[0-9]+")) {
            Toast.makeText(this, getResources().getString(R.string.phone_rule_number), Toast.LENGTH_SHORT).show();
            return;
        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("Phone", phoneAccount);
            jsonObject.put("Password", passWrod);
            jsonObject.put("Longitude", mLogin.getString("longitude", ""));
            jsonObject.put("Latitude", mLogin.getString("latitude", ""));
            jsonObject.put("Altitude", mLogin.getString("altitude", ""));
            jsonObject.put("App", "Coveer");
            String flag = createString(phoneAccount);
            jsonObject.put("SessionFlag", flag);//sign
            // The country code is written to the Coveer preferences before the response arrives,
            // then replaced by the server's Country on success.
            String countryCode = ((MyApplication) getApplication()).countryCode;
            SharedPreferences preference = getSharedPreferences("Coveer", 0);
            preference.edit().putString("countryCode", countryCode).apply();


            RequestBody requestBody = null;
            requestBody = RequestBody.create(null, jsonObject.toString().getBytes("UTF-8"));
            RetrofitUtils.loginPhone(requestBody, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            String string = response.body().string();

                            LogUtils.e("tagloginPhone", string);
                            JSONObject jsonObject = new JSONObject(string);
                            String success = jsonObject.optString("success");
                            if (success.equals("true")) {
                                // Success handling mirrors email login: the same key names, the
                                // same wipe rule based on newUser, the same rights parsing and the
                                // same avatar and nickname defaults.
                                JSONObject user = jsonObject.optJSONObject("user");
                                String userId = user.optString("UserId");
                                if (mLogin.getBoolean("newUser", false)) {
                                    //保证用户不同删除所有数据
                                    DataSupport.deleteAll(SortModel.class);
                                    String[] arr = {"menuId != ? and categoryId != ?", "11", "0"};
                                    DataSupport.deleteAll(DataSave.class, arr);
                                    DataSupport.deleteAll(Commentstable.class);
                                } else {
                                    deleteData(Integer.parseInt(userId));
                                }
                                String IMToken = user.optString("IMToken");
                                String AvatarUrl = user.optString("AvatarUrl");
                                String NickName = user.optString("Nickname");
                                String inviteCoed = user.optString("InviteCode");
                                String phone = user.optString("Phone");
                                String Rights = user.optString("Rights");
                                String Banlance = user.optString("Balance");
                                String withdrawNote = user.optString("BalanceWithdrawNote");
                                String country = user.optString("Country");

                                //公开权限标志
                                boolean pubRight = false;
                                boolean videoExtendRight = false;
                                if (Rights.contains("AR_Add"))
                                    pubRight = true;
                                else if (Rights != null && Rights.equals("")) {
                                    pubRight = false;
                                }
                                if (Rights.contains("Video_Extend_Time"))
                                    videoExtendRight = true;
                                else if (Rights != null && Rights.equals("")) {
                                    videoExtendRight = false;
                                }
                                //删除权限
                                boolean delRight = false;
                                if (Rights.contains("AR_Del"))
                                    delRight = true;
                                else if (Rights != null && Rights.equals("")) {
                                    delRight = false;
                                }
                                //3D模型管理后台权限
                                boolean model_UploadRight = false;
                                if (Rights.contains("3DModel_Upload"))
                                    model_UploadRight = true;
                                else if (Rights != null && Rights.equals("")) {
                                    model_UploadRight = false;
                                }
                                //3D模型审核权限
                                boolean model_Review = false;
                                if (Rights.contains("3DModel_Review"))
                                    model_Review = true;
                                else if (Rights != null && Rights.equals("")) {
                                    model_Review = false;
                                }

                                boolean bindPhone = false;
                                if (phone != null && !phone.equals(""))
                                    bindPhone = true;
                                if (AvatarUrl.equals(""))
                                    AvatarUrl = "http://avatars.example/h5/client/img/default_avatar.small.png";
                                if (NickName.equals(""))
                                    NickName = userId;
                                mLogin.edit().putInt("userId", Integer.parseInt(userId)).
                                        putString("IMToken", IMToken).
                                        putString("avatar", AvatarUrl).
                                        putString("withdrawNote", withdrawNote).
                                        putString("nickName", NickName).
                                        putString("inviteCode", inviteCoed).
                                        putBoolean("publicRight", pubRight).
                                        putBoolean("delRight", delRight).
                                        putBoolean("Model_UploadRight", model_UploadRight).
                                        putBoolean("Model_Review", model_Review).
                                        putBoolean("bindPhone", bindPhone).putBoolean("videoExtend", videoExtendRight).putString("usersaveses", flag).putString("countryCode", country).apply();

                                SharedPreferences preference = getSharedPreferences("Coveer", 0);
                                preference.edit().putString("countryCode", country).apply();

                                ((MyApplication) getApplication()).uploadDeviceToken(Integer.parseInt(userId));
                                LiveKit.setCurrentUser(new UserInfo(userId, NickName, Uri.parse(AvatarUrl)));
                                versionControl("finish");
                            } else {
                                String message = jsonObject.optString("message");

                                // Both "Invalid password" and "Invalid Phone or Password" show
                                // account_fail. Any message not matched gives login_failed.
                                if (message.contains("Invalid password")) {
                                    Toast.makeText(LoginIdentity.this, getString(R.string.account_fail), Toast.LENGTH_SHORT).show();
                                } else if (message.contains("User is not found")) {
                                    Toast.makeText(LoginIdentity.this, getString(R.string.account_not_exist_hint3), Toast.LENGTH_SHORT).show();
                                } else if (message.contains("Invalid Phone or Password")) {
                                    Toast.makeText(LoginIdentity.this, getString(R.string.account_fail), Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(LoginIdentity.this, getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (NullPointerException e) {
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
                    // Any transport failure shows request_fail.
                    Toast.makeText(LoginIdentity.this, getResources().getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }


    /**
     * 请求社交登录
     */
    public void requestfor(int type, String displayname, String openid, String photo, String profile, String unionId, String socialId) {
        // Social login posts DisplayName, the three platform ids, Type, photo and profile URLs,
        // location and country. SessionFlag here is derived from the display name rather than from
        // an account.
        String countryCode = ((MyApplication) getApplication()).getCoutryCodeCode();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("DisplayName", displayname);
            jsonObject.put("SocialId", socialId);
            jsonObject.put("OpenId", openid);
            jsonObject.put("UnionId", unionId);
            // Type is sent as a string, e.g. "2" for WeChat.
            jsonObject.put("Type", type + "");
            jsonObject.put("PhotoURL", photo);
            LogUtils.e("tag", photo);
            LogUtils.e("UnionId", unionId);
            LogUtils.e("OpenId", openid);
            LogUtils.e("SocialId", socialId);
            jsonObject.put("ProfileURL", profile);
            String flag = createString(displayname);
            jsonObject.put("SessionFlag", flag);//sign
            jsonObject.put("Longitude", mLogin.getString("longitude", ""));
            jsonObject.put("Latitude", mLogin.getString("latitude", ""));
            jsonObject.put("Altitude", mLogin.getString("altitude", ""));
            SharedPreferences preference = getSharedPreferences("Coveer", 0);
            jsonObject.put("Country", countryCode);
            LogUtils.e("tag", mLogin.getString("altitude", ""));
            LogUtils.e("tag", flag);
            jsonObject.put("App", "Coveer");
            preference.edit().putString("countryCode", countryCode).apply();
            RequestBody requestBody = null;
            requestBody = RequestBody.create(null, jsonObject.toString().getBytes(StandardCharsets.UTF_8));
            RetrofitUtils.loginSocial(requestBody, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                        try {
                            String string = response.body().string();
                            LogUtils.e("tagsocial", string);
                            JSONObject jsonObject = new JSONObject(string);
                            // Social responses nest the profile under "User" with a capital U and
                            // report IsNewUser at the top level, unlike the "user" key read in the
                            // email and phone callbacks.
                            JSONObject jsonObject1 = jsonObject.optJSONObject("User");
                            int isNewUser = jsonObject.optInt("IsNewUser");
                            // A missing User object or an empty UserId shows login_failed and
                            // returns, leaving stored state untouched.
                            if (jsonObject1 == null || jsonObject1.optString("UserId").equals("")) {
                                Toast.makeText(LoginIdentity.this, getString(R.string.login_failed), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            String userId = jsonObject1.optString("UserId");
                            if (userId != null && !userId.equals("")) {
                                Toast.makeText(LoginIdentity.this, getString(R.string.login_succeed), Toast.LENGTH_SHORT).show();
                            }
                            // deleteData runs before the profile is written, so a wipe of
                            // CoveerUser caused by a changed id cannot erase the values saved
                            // below. Unlike the email and phone paths, it does not consult newUser
                            // first.
                            deleteData(Integer.parseInt(userId));
                            String IMToken = jsonObject1.optString("IMToken");
                            String AvatarUrl = jsonObject1.optString("AvatarUrl");
                            String NickName = jsonObject1.optString("Nickname");
                            String inviteCode = jsonObject1.optString("InviteCode");
                            String phone = jsonObject1.optString("Phone");
                            String Rights = jsonObject1.optString("Rights");
                            String country = jsonObject1.optString("Country");
                            String Banlance = jsonObject1.optString("Balance");
                            String withdrawNote = jsonObject1.optString("BalanceWithdrawNote");
                            //公开权限标志
                            boolean pubRight = false;
                            boolean videoExtendRight = false;
                            if (Rights.contains("AR_Add"))
                                pubRight = true;
                            else if (Rights != null && Rights.equals("")) {
                                pubRight = false;
                            }
                            if (Rights.contains("Video_Extend_Time"))
                                videoExtendRight = true;
                            else if (Rights != null && Rights.equals("")) {
                                videoExtendRight = false;
                            }
                            //删除权限
                            boolean delRight = false;
                            if (Rights.contains("AR_Del"))
                                delRight = true;
                            else if (Rights != null && Rights.equals("")) {
                                delRight = false;
                            }
                            //3D模型管理后台权限
                            boolean model_UploadRight = false;
                            if (Rights.contains("3DModel_Upload"))
                                model_UploadRight = true;
                            else if (Rights != null && Rights.equals("")) {
                                model_UploadRight = false;
                            }
                            //3D模型审核权限
                            boolean model_Review = false;
                            if (Rights.contains("3DModel_Review"))
                                model_Review = true;
                            else if (Rights != null && Rights.equals("")) {
                                model_Review = false;
                            }

                            boolean bindPhone = false;
                            if (phone != null && !phone.equals(""))
                                bindPhone = true;

                            // IsNewUser 1 sets newUser true. Any other value leaves whatever flag
                            // is already stored.
                            if (isNewUser == 1) {
                                mLogin.edit().putBoolean("newUser", true).apply();
                            }
                            if (AvatarUrl.equals(""))
                                AvatarUrl = "http://avatars.example/h5/client/img/default_avatar.small.png";
                            if (NickName.equals(""))
                                NickName = userId;
                            // The same keys as email and phone login, applied in one edit.
                            mLogin.edit().putInt("userId", Integer.parseInt(userId)).
                                    putString("IMToken", IMToken).
                                    putString("avatar", AvatarUrl).
                                    putString("withdrawNote", withdrawNote).
                                    putString("nickName", NickName).
                                    putString("inviteCode", inviteCode).
                                    putBoolean("publicRight", pubRight).
                                    putBoolean("delRight", delRight).
                                    putBoolean("Model_UploadRight", model_UploadRight).
                                    putBoolean("Model_Review", model_Review).
                                    putBoolean("bindPhone", bindPhone).putBoolean("videoExtend", videoExtendRight).putString("usersaveses", flag).putString("countryCode", country).apply();

                            SharedPreferences preference = getSharedPreferences("Coveer", 0);
                            preference.edit().putString("countryCode", country).apply();

                            ((MyApplication) LoginIdentity.this.getApplication()).uploadDeviceToken(Integer.parseInt(userId));

                            LiveKit.setCurrentUser(new UserInfo(userId, NickName, Uri.parse(AvatarUrl)));
                            versionControl("finish");
                            LogUtils.e("tag", "1585");
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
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

                // Transport failures are ignored here, with no toast.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }


    public void showView() {
        // Fades the form in from alpha 0 to 1 over 300 ms. It then configures the account field
        // for editType and swaps the form with the grid and title.
        ObjectAnimator xShow = ObjectAnimator.ofFloat(mInputView, "alpha", 0, 1).setDuration(300);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(xShow);
        animatorSet.start();

        if (editType.equals("phone")) {
            // Phone mode gets a numeric keyboard, matching the digits-only check on submit. An
            // editType other than phone or email leaves the field as last configured.
            mAccountEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            mTopText.setText(getResources().getString(R.string.login_way1));
            mImageMark.setImageResource(R.mipmap.phone_white);
            mAccountEdit.setHint(getResources().getString(R.string.phone));
        } else if (editType.equals("email")) {
            mAccountEdit.setInputType(InputType.TYPE_CLASS_TEXT);
            mTopText.setText(getResources().getString(R.string.login_way2));
            mImageMark.setImageResource(R.mipmap.email_white);
            mAccountEdit.setHint(getResources().getString(R.string.email));
        }
        mInputView.setVisibility(View.VISIBLE);
        mLogin_recycler.setVisibility(View.GONE);
        mLoginTop.setVisibility(View.GONE);
    }

    public void hideView() {
        // Reverses showView without animation. editType is not reset.
        mInputView.setVisibility(View.GONE);
        mLogin_recycler.setVisibility(View.VISIBLE);
        mLoginTop.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMeng so that a QQ or WeChat authorization started in
        // onClick can finish and call mUmAuthListener.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public void animation(View view, int time) {
        // Slides a view up from 270 px below its current translation back to that translation,
        // with an overshoot. For translationY 10 it animates from 280 to 10 over the given
        // milliseconds. TranslateAnimation moves only the drawing, not the view's layout position.
        float curTranslationY = view.getTranslationY();
        TranslateAnimation animation = new TranslateAnimation(0, 0, 270 + curTranslationY, 0 + curTranslationY);
        animation.setInterpolator(new OvershootInterpolator());
        animation.setDuration(time);
        view.startAnimation(animation);
    }
}
