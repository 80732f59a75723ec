/*
 * Shows the user's invite code and lets them change it or share an invite link to social
 * platforms. onCreate builds the views and fills the code and two note lines from the "CoveerUser"
 * preferences. The notes are fetched from the server through versionControl only when none are
 * cached, and onCreate also registers the Facebook share callback. The change icon opens
 * changeCodeDialog, whose confirm button sends the new code through setInviteCode, which stores it
 * and updates the screen on success. Share buttons go from onClick through shareIt to
 * sharePermission, which builds a link from the shown code and hands it to Twitter's composer, a
 * Facebook info request followed by sharing, or a UMeng ShareAction.
 */
package com.zenvatec.coveer;

import android.app.AlertDialog;
import android.content.ClipboardManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.ArrayMap;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.PopupMenu;

import com.zenvatec.coveer.contacts.ContectsActivity;
import com.zenvatec.coveer.friendme.moded.MyDialog2;
import com.zenvatec.coveer.modetools.Dataschme;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.PhotoUtils;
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

import java.io.IOException;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InviteCodeActivity extends BaseActivity {

    private final String TAG = "InviteCodeActivity";
    /**
     * Registered with callbackManager in onCreate, so its Facebook share results show success,
     * cancel or failure toasts.
     */
    private ShareDialog mShareDialog;

    /**
     * Holds either the current invite code or the change_invite prompt; sharePermission reads this
     * text as the code to share, so what it shows is what gets shared.
     */
    private TextView mNowCode;
    private TextView mLine1;
    private TextView mLine2;
    private ImageView mMore;
    private ImageView mChangeCode;
    /**
     * The "CoveerUser" preferences, opened in initData; versionControl and setInviteCode read
     * userId from it and write notes and the code back, so initData must run before either.
     */
    private SharedPreferences mLogin;
    /**
     * The latest change-code dialog; setInviteCode dismisses it on success, so it is only set once
     * changeCodeDialog has run.
     */
    private MyDialog2 mMyDialog;
    private LinearLayout mContact;
    public SHARE_MEDIA share_media;
    /**
     * Fed every activity result in onActivityResult so the Facebook share dialog callbacks can be
     * delivered.
     */
    CallbackManager callbackManager;
    /**
     * Created in setListener and attached to every ShareAction in sharePLATFORM.
     */
    private UMShareListener mUmShareListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite_code);
        fullScreen(this);
        ActionBar actionBar = getSupportActionBar();//隐藏标题栏
        if (actionBar != null) {
            actionBar.hide();
        }
        initView();
        initData();
        // The callback manager has to exist before registerCallback uses it and before any result
        // reaches onActivityResult.
        callbackManager = CallbackManager.Factory.create();
        mShareDialog = new ShareDialog(this);
        mShareDialog.registerCallback(callbackManager, new FacebookCallback<Sharer.Result>() {
            @Override
            public void onSuccess(Sharer.Result result) {
                Toast.makeText(InviteCodeActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                LogUtils.e("taf", "sucsss");

            }

            @Override
            public void onCancel() {
                Toast.makeText(InviteCodeActivity.this, getResources().getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onError(FacebookException e) {
                Toast.makeText(InviteCodeActivity.this, getResources().getString(R.string.share_failure), Toast.LENGTH_SHORT).show();
                LogUtils.e("taf", "errr");

            }
        });
        setListener();
    }

    /**
     * Builds the shared UMeng share listener and wires the contact row, which opens the contacts
     * screen with setShowType 2.
     */
    private void setListener() {
        mUmShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                // Facebook is excluded in all three result callbacks, so this listener never
                // toasts for it and leaves those results to the FacebookCallback registered in
                // onCreate.
                if (share_media != SHARE_MEDIA.FACEBOOK)
                    Toast.makeText(InviteCodeActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                if (share_media != SHARE_MEDIA.FACEBOOK)
                    Toast.makeText(InviteCodeActivity.this, getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
                LogUtils.e("tag", "errrrpr");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                if (share_media != SHARE_MEDIA.FACEBOOK)
                    Toast.makeText(InviteCodeActivity.this, getResources().getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
            }
        };
        mContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InviteCodeActivity.this, ContectsActivity.class);
                intent.putExtra("setShowType", 2);
                startActivity(intent);
            }
        });
    }

    private void initData() {
        mLogin = getSharedPreferences("CoveerUser", MODE_PRIVATE);
        String inviteCode = mLogin.getString("inviteCode", "");
        // An empty or missing code shows the change_invite prompt, which sharePermission checks.
        if (!inviteCode.equals("")) {
            mNowCode.setText(inviteCode);
        } else {
            mNowCode.setText(getResources().getString(R.string.change_invite));
        }
        String noteLine1 = mLogin.getString("NoteLine1", "");
        String noteLine2 = mLogin.getString("NoteLine2", "");
        if (!noteLine1.equals("")) {
            mLine1.setText(noteLine1);
        }
        if (!noteLine2.equals("")) {
            mLine2.setText(noteLine2);
        }
        // Notes are cached after the first fetch and the server is asked only when both are empty;
        // if just one note is cached, the other keeps the layout's text and no fetch happens.
        if (noteLine1.equals("") && noteLine2.equals(""))
            versionControl();
    }

    /**
     * Posts version, channel, language, OS, user id (0 if none is stored) and app name as form
     * parts, then reads the two invite note lines from the JSON reply. Each non-empty note is
     * cached in preferences and shown, while an empty one leaves both the cache and the view
     * unchanged.
     */
    public void versionControl() {
        final String channel = getChannel();
        LogUtils.e("unityPalyerActivity", "channel:" + channel);
        ArrayMap<String, RequestBody> map = new ArrayMap<>();
        map.put("ver", RequestBody.create(null, getVersion()));
        map.put("channel", RequestBody.create(null, channel));
        map.put("language", RequestBody.create(null, getlanguage()));
        map.put("os", RequestBody.create(null, "android"));
        map.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        map.put("app", RequestBody.create(null, "Coveer"));
        RetrofitUtils.getKingToken(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        ResponseBody body = response.body();
                        String s = body.string();
                        LogUtils.e("tagversionControl", s);
                        JSONObject jsonObject = new JSONObject(s);
                        // optString with an empty default makes a missing key behave exactly like
                        // an empty note.
                        String noteLine1 = jsonObject.optString("InviteFriendNoteLine1", "");
                        String noteLine2 = jsonObject.optString("InviteFriendNoteLine2", "");
                        if (!noteLine1.equals(""))
                            mLogin.edit().putString("NoteLine1", noteLine1).apply();
                        if (!noteLine2.equals(""))
                            mLogin.edit().putString("NoteLine2", noteLine2).apply();
                        if (!noteLine1.equals("")) {
                            mLine1.setText(noteLine1);
                        }
                        if (!noteLine2.equals("")) {
                            mLine2.setText(noteLine2);
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException ex) {
                    ex.printStackTrace();
                } catch (JSONException e) {

                }
            }

            // On a network failure the layout's default note text stays in place and nothing is
            // cached, so the next visit asks again.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Looks up the views, loads the top banner and hides each share button whose app UMShareAPI
     * reports as not installed; the null checks let a layout leave any button out.
     */
    private void initView() {
        mNowCode = (TextView) findViewById(R.id.nowinvite_code);
        mLine1 = (TextView) findViewById(R.id.line1);
        mLine2 = (TextView) findViewById(R.id.line2);
        mChangeCode = (ImageView) findViewById(R.id.change_invitecode);
        mMore = (ImageView) findViewById(R.id.iv_share_moreit);
        mContact = (LinearLayout) findViewById(R.id.share_contact);
        ImageView image = findViewById(R.id.image_top);
        // Decodes the banner through PhotoUtils with 400 by 150 as the requested size rather than
        // setting the resource directly.
        Bitmap bitmap = PhotoUtils.decodeBitmapFromResource(getResources(), R.mipmap.invite_back, 400, 150);
        image.setImageBitmap(bitmap);
        ViewGroup shareQQ = (ViewGroup) findViewById(R.id.share_qq);
        ViewGroup shareQZ = (ViewGroup) findViewById(R.id.share_qzone);
        ViewGroup shareWeixin = (ViewGroup) findViewById(R.id.share_weixin);
        ViewGroup shareCircle = (ViewGroup) findViewById(R.id.share_pyq);
        ViewGroup shareweibo = findViewById(R.id.share_weibo);
        ViewGroup sharetwitter = findViewById(R.id.share_twitter);
        ViewGroup sharefb = findViewById(R.id.share_fb);
        if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ) && shareQQ != null)
            shareQQ.setVisibility(View.GONE);
        LogUtils.e("taginstall", UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QZONE) + "----" + UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.SINA));
        // The QZone button is hidden on the QQ install check, not on QZONE's, so both QQ buttons
        // appear or vanish together.
        if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ) && shareQZ != null)
            shareQZ.setVisibility(View.GONE);
        if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN) && shareWeixin != null)
            shareWeixin.setVisibility(View.GONE);
        if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN_CIRCLE) && shareCircle != null)
            shareCircle.setVisibility(View.GONE);

        if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.SINA) && shareweibo != null)
            shareweibo.setVisibility(View.GONE);

        if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.TWITTER) && sharetwitter != null)
            sharetwitter.setVisibility(View.GONE);

        if (!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.FACEBOOK) && sharefb != null)
            sharefb.setVisibility(View.GONE);
        // The copy button copies whatever the view shows, which is the change_invite prompt when
        // no code is set.
        mNowCode.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                new AlertDialog.Builder(InviteCodeActivity.this)
                        .setNeutralButton(getResources().getString(R.string.copy), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                                cmb.setText(mNowCode.getText());
                            }
                        }).create().show();
                return false;
            }
        });
    }

    /**
     * Sends the stored user id (-1 if none) and the requested code. A reply whose success field
     * reads "true", as a string or a boolean since optString converts both, stores the code
     * returned by the server rather than the typed one, shows it and closes the dialog. Any other
     * reply, including one without that field, toasts the server's error text and opens a fresh
     * change-code dialog.
     */
    public void setInviteCode(String code) {
        LogUtils.e("tag---", code);
        ArrayMap<String, RequestBody> map = new ArrayMap<>();
        map.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", -1))));
        map.put("inviteCode", RequestBody.create(null, code));
        map.put("app", RequestBody.create(null, "coveer"));
        RetrofitUtils.setInviteCode(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        ResponseBody body = response.body();
                        String s = body.string();
                        LogUtils.e("InviteCodeActivity", s);
                        JSONObject jsonObject = new JSONObject(s);
                        String success = jsonObject.optString("success");
                        if (success.equals("true")) {
                            String inviteCode = jsonObject.optString("inviteCode");
                            Toast.makeText(InviteCodeActivity.this, getString(R.string.set_success), Toast.LENGTH_SHORT).show();
                            mLogin.edit().putString("inviteCode", inviteCode).apply();
                            mNowCode.setText(inviteCode);
                            mMyDialog.dismiss();
                        } else {
                            String error = jsonObject.optString("error");
                            Toast.makeText(InviteCodeActivity.this, error, Toast.LENGTH_SHORT).show();
                            changeCodeDialog();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(InviteCodeActivity.this, getResources().getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
                    } catch (IOException e) {
                        e.printStackTrace();
                        Toast.makeText(InviteCodeActivity.this, getResources().getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // A non-2xx response gives a generic failure toast and logs the error body
                    // when one is present.
                    Toast.makeText(InviteCodeActivity.this, getResources().getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
                    try {
                        if (response.errorBody() != null)
                            LogUtils.e("tag", "code329" + response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.e("tag", "337" + t.toString());
                Toast.makeText(InviteCodeActivity.this, getResources().getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the edit dialog and keeps it in mMyDialog, which setInviteCode later dismisses; an
     * empty entry on confirm sends no request.
     */
    public void changeCodeDialog() {
        View view = View.inflate(this, R.layout.introduce_edit, null);
        final EditText input = (EditText) view.findViewById(R.id.et_introduce_input);
        input.setHint(R.string.set_invite);
        input.setMinHeight(120);
        // Caps the entry at 15 characters, so a 20-character paste keeps only its first 15.
        input.setFilters(new InputFilter[]{new InputFilter.LengthFilter(15)});
        MyDialog2.Builder builder = new MyDialog2.Builder(this);
        builder.setTitle(getResources().getString(R.string.change_invite));
        builder.setView(view);
        builder.setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String inputText = input.getText().toString();
                if (!inputText.equals("")) {
                    setInviteCode(inputText);
                }
            }
        }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mMyDialog.dismiss();
            }
        });
        mMyDialog = builder.create();
        mMyDialog.show();
        // Focus is requested after show and the window is told to keep the keyboard visible so
        // typing can start at once; the dismiss listener switches it back to hidden.
        input.setFocusable(true);
        input.setFocusableInTouchMode(true);
        input.requestFocus();
        if (mMyDialog.getWindow() != null)
            mMyDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        mMyDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                mMyDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        callbackManager.onActivityResult(requestCode, resultCode, data);
        // Request code 1000 is the one sharePermission uses for the Twitter composer, so only a
        // RESULT_OK from that composer produces this toast; every result still goes to both the
        // Facebook callback manager and UMShareAPI.
        if (resultCode == RESULT_OK && requestCode == 1000) {
            Toast.makeText(InviteCodeActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        UMShareAPI.get(this).release();
    }

    /**
     * toggleSoftInput flips the keyboard state, showing it when hidden and hiding it when shown.
     */
    public void softManager() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void shareIt(SHARE_MEDIA plate) {
        sharePermission(plate);
    }

    /**
     * Refuses to share while the view still shows the change_invite prompt and asks for a code
     * instead. Otherwise it builds a UMWeb link by formatting the invite base URL with the shown
     * code, using the stored avatar as the thumbnail or a default image when none is stored.
     */
    public void sharePermission(SHARE_MEDIA plate) {
        if (mNowCode.getText().toString().equals(getResources().getString(R.string.change_invite))) {
            Toast.makeText(this, getResources().getString(R.string.set_invite), Toast.LENGTH_SHORT).show();
        } else {
            String title = getResources().getString(R.string.invite_tip1);
            String des = getResources().getString(R.string.invite_tip2);
            String url = String.format(Dataschme.URL_BASE_Invite_User, mNowCode.getText().toString());
            String iconUrl = mLogin.getString("avatar", "");
            LogUtils.d(TAG, "title" + title + "-=--=" + des + "--" + iconUrl);
            UMImage image;
            if (iconUrl.equals(""))
                image = new UMImage(InviteCodeActivity.this, R.mipmap.defaultimg);
            else
                image = new UMImage(this, iconUrl);
            image.compressFormat = Bitmap.CompressFormat.PNG;
            final UMWeb web = new UMWeb(url);
            web.setTitle(title);
            web.setDescription(des);
            web.setThumb(image);
            // Twitter skips ShareAction: a TweetComposer intent carrying the second tip text plus
            // the link and the avatar URI is started with request 1000, and the authorization flag
            // is only logged.
            if (plate == SHARE_MEDIA.TWITTER) {
                boolean authorize = UMShareAPI.get(this).isAuthorize(this, SHARE_MEDIA.TWITTER);
                LogUtils.e("tag", "isAutho" + authorize);
                Intent intent = new TweetComposer.Builder(this).text(getResources().getString(R.string.invite_tip2) + web.toUrl()).image(Uri.parse(iconUrl)).createIntent();
                startActivityForResult(intent, 1000);
                LogUtils.e("tag", authorize + "authorize");
            } else if (plate == SHARE_MEDIA.FACEBOOK) {
                // For Facebook, sharing continues only from onComplete of this platform-info
                // request, so an error or cancel shares nothing and only toasts.
                UMShareAPI.get(this).getPlatformInfo(this, plate, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        LogUtils.e("tag", "来了");
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                        Toast.makeText(InviteCodeActivity.this, getResources().getString(R.string.auth_succeed), Toast.LENGTH_SHORT).show();
                        LogUtils.e("tag", "成功了");
                        sharePLATFORM(share_media, web);
                    }

                    @Override
                    public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                        LogUtils.e("tag", "失败" + throwable.getMessage());
                        Toast.makeText(InviteCodeActivity.this, getResources().getString(R.string.auth_failure), Toast.LENGTH_SHORT).show();

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media, int i) {
                        Toast.makeText(InviteCodeActivity.this, getResources().getString(R.string.auth_cancel), Toast.LENGTH_SHORT).show();
                        LogUtils.e("tag", "取消了");
                    }
                });
            } else
                sharePLATFORM(plate, web);
        }
    }

    /**
     * Picks content for the platform and then always runs the ShareAction with mUmShareListener.
     * For Facebook the link goes to the Facebook ShareDialog as URL-only content, and the
     * ShareAction carries no media or text.
     */
    public void sharePLATFORM(SHARE_MEDIA plate, UMWeb web) {
        ShareAction shareAction = new ShareAction(this).setPlatform(plate);
        if (plate == SHARE_MEDIA.TWITTER) {
            shareAction.withText(getResources().getString(R.string.invite_tip2) + web.toUrl()).withMedia(web);
        } else if (plate == SHARE_MEDIA.FACEBOOK) {
            ShareLinkContent mContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(web.toUrl())).build();
            ShareDialog.show(this, mContent);
        } else {
            // Every other platform gets the web link card plus the generic share_text.
            shareAction.withMedia(web).withText(getResources().getString(R.string.share_text));
        }
        shareAction.setCallback(mUmShareListener).share();
    }

    /**
     * Dispatches by view id: back finishes, more opens a popup whose invite_success item opens the
     * group member list with flag "invite", the change icon opens the edit dialog, and each share
     * button maps to its SHARE_MEDIA value.
     */
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_share_backit:
                finish();
                break;
            case R.id.iv_share_moreit:
                View view1 = mMore;
                PopupMenu popupMenu = new PopupMenu(InviteCodeActivity.this, view1);
                popupMenu.getMenuInflater().inflate(R.menu.invite, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.invite_success) {
                            Intent intent = new Intent(InviteCodeActivity.this, GroupMemberActivity.class);
                            intent.putExtra("flag", "invite");
                            startActivity(intent);
                        }
                        return false;
                    }
                });
                popupMenu.show();
                break;
            case R.id.change_invitecode:
                changeCodeDialog();
                break;
            case R.id.share_qq:
                shareIt(SHARE_MEDIA.QQ);
                break;
            case R.id.share_weixin:
                shareIt(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_qzone:
                shareIt(SHARE_MEDIA.QZONE);
                break;
            case R.id.share_pyq:
                shareIt(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_weibo:
                shareIt(SHARE_MEDIA.SINA);
                break;
            case R.id.share_twitter:
                shareIt(SHARE_MEDIA.TWITTER);
                break;
            case R.id.share_fb:
                shareIt(SHARE_MEDIA.FACEBOOK);
                break;
        }
    }

}
