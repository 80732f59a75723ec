/*
 * Base screen that other activities extend: it records itself in the application's activity list,
 * listens for connectivity changes, tints the status bar, and offers navigation, share,
 * reward-dialog, invite-code, guest-login and version-check helpers. Most server calls read the
 * user id and the session flag from the login preferences. LoginWithEmail writes those
 * preferences, and outofDialog wipes them when a reply carries code 3. A share ends in rewardthis
 * when the share dialog closes; rewardthis calls reward21, and reward21 calls refreshDession.
 * onCreate must run first, because it opens the preferences that nearly every method reads.
 */
package com.zenvatec.coveer;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.ArrayMap;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.ColorUtils;

import com.zenvatec.coveer.audio.ComposeListener;
import com.zenvatec.coveer.channel.ChannelActivity;
import com.zenvatec.coveer.friendme.ui.FriendChatActivity;
import com.zenvatec.coveer.friendme.ui.MyStoryActivity;
import com.zenvatec.coveer.friendme.ui.otherPersonActivity;
import com.zenvatec.coveer.live.LiveKit;
import com.zenvatec.coveer.loginIdentity.LoginIdentity;
import com.zenvatec.coveer.modetools.Dataschme;
import com.zenvatec.coveer.modetools.FileTools;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.MyApplication;
import com.zenvatec.coveer.friendme.moded.MyDialog2;
import com.zenvatec.coveer.modetools.MyShareDialog;
import com.zenvatec.coveer.modetools.NetworkChangeListener;
import com.umeng.facebook.share.model.ShareLinkContent;
import com.umeng.facebook.share.widget.ShareDialog;
import com.umeng.message.PushAgent;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import io.rong.imlib.model.UserInfo;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.security.SecureRandom;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Subclasses that override onCreate or onDestroy must call super. The receiver registration,
 * activity-list bookkeeping and preferences handle all live in this class's versions.
 */
public class BaseActivity extends AppCompatActivity {
     /**
      * Login preferences opened in onCreate. They hold userId, which is 0 when logged out, and
      * usersaveses, the session flag sent with most requests. Any method called before onCreate
      * would dereference null here.
      */
     private SharedPreferences mLogin;
     private IntentFilter mIntentFilter;
     /**
      * Invite-code popup built by showInviteCodeWindows. saveInvitor, refreshDession and the jtype
      * 5 dismiss path in rewardthis all show or dismiss it, so it must be built before a jtype 5
      * dialog closes or a code is submitted.
      */
     private PopupWindow mPopupWindow;
     private MyApplication application;
     private BaseActivity oContext;
     public MyShareDialog mMyShareDialog;
     /**
      * Shared progress listener for composing. The raw percentage goes to the application's
      * progress dialog, so progress 30 shows "30%".
      */
     public ComposeListener composeListener = new ComposeListener() {
          @Override
          public void onProgress(final int progress) {
               // runOnUiThread runs the block at once on the main thread, or posts it there from
               // any other thread, so the dialog update is always made on the UI thread.
               runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                         ((MyApplication) getApplication()).showdialog(progress + "%", progress);
                    }
               });

          }

          // On success the dialog is pinned at 50%. rrcallback then moves it from 50 to 90, so the
          // bar keeps rising through the following stage.
          @Override
          public void onSuccess() {
               runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                         ((MyApplication) getApplication()).showdialog("50%", 50);
                         LogUtils.e("tag", "onSuccess showdialog");
                    }
               });

          }
     };
     /**
      * Loading callback for the second stage. It maps the fraction loaded onto the 50–90% band of
      * the same application dialog.
      */
     public RetrofitCallback<ResponseBody> rrcallback = new RetrofitCallback<ResponseBody>() {
          @Override
          public void onLoading(final long total, final long progress) {
               LogUtils.e("choosetopicactivity", "进度更新1" + progress + "-%--" + total);

               runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                         // Both values are widened to double, so total 0 gives NaN or Infinity,
                         // not an exception. Example: progress 1024 of total 2048 gives 0.5, and
                         // 50 + 0.5 × 40 = 70, shown as "70%".
                         double c_progress = (progress * 1.0) / (total * 1.0);
                         // Together the two tests accept only 0 ≤ fraction ≤ 1. NaN from 0/0 and
                         // Infinity from n/0 fail both tests, so no update is shown.
                         if (c_progress > 0.0d || c_progress == 0) {
                              if (c_progress < 1.0 || c_progress == 1) {//下载
                                   ((MyApplication) getApplication()).showdialog((int) (50 + c_progress * 40) + "%", (int) (50 + c_progress * 40));
                              }
                         }
                    }
               });
               super.onLoading(total, progress);
          }

          @Override
          public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
          }

          @Override
          public void onFailure(Call<ResponseBody> call, Throwable t) {
               LogUtils.e("tagqgrrcallback", t.toString());
          }
     };
     /**
      * Loading callback for the last stage. It maps the fraction onto roughly the 89–99% band of
      * the shared dialog.
      */
     public RetrofitCallback<ResponseBody> rrcallback2 = new RetrofitCallback<ResponseBody>() {
          @Override
          public void onLoading(final long total, final long progress) {
               runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                         double c_progress = (progress * 1.0) / (total * 1.0);
                         if (c_progress > 0.0d || c_progress == 0) {
                              if (c_progress < 1.0 || c_progress == 1) {//解析
                                   LogUtils.e("tagqgrrcallback2", c_progress + "-->" + (int) (90 + c_progress * 10) + "%");
                                   ((MyApplication) getApplication()).showdialog((int) (89 + c_progress * 10) + "%", (int) (89 + c_progress * 10));
                              }
                         }
                    }
               });

               super.onLoading(total, progress);
          }

          @Override
          public void onSuccess(Call<ResponseBody> call, Response<ResponseBody> response) {
               LogUtils.e("tagqgrrcallback2success", response.body().toString());
          }

          @Override
          public void onFailure(Call<ResponseBody> call, Throwable t) {
               LogUtils.e("tagqgrrcallback2", t.toString());
          }
     };
     /**
      * Bonus dialog currently on screen. rewardthis replaces it, and reward21 and refreshDession
      * update or close it only while isShowing() is true.
      */
     private BonusDialog mDialog;
     private LinearLayout parentLinearLayout;
     private MyDialog2 mAlertDialog;
     private NetworkChangeListener mNetworkChangeListener;
     private EditText mEditCode;
     /**
      * Share-target code sent by saveshare: 1 SINA, 2 WEIXIN, 3 QQ, 4 WEIXIN_CIRCLE, 5 QZONE. For
      * other media it keeps its previous value, which starts at 0.
      */
     private int shareType = 0;
     private Button mOpenCodeBonus;
     private ProgressBar mProgress;
     private TextView mAmountText, mMoneyLimit, mText;
     /**
      * Set true after a share succeeds or the system chooser is opened. The share dialog's dismiss
      * listener reads it to pick reward type 0 instead of 10.
      */
     private boolean isUploadScs = false;
     /**
      * Cleared by refreshDession on an expired session so the invite-code popup is not reopened.
      * The bonus dialog's dismiss listener restores it to true after checking it.
      */
     private boolean canshowNext = true;

     /**
      * Checks the stored session with the server by posting userId and the session flag. Only a
      * successful reply with code 3 acts: it closes the bonus dialog and the invite popup and logs
      * the user out through outofDialog. Every other reply, error body or network failure is only
      * logged.
      */
     public void refreshDession() {

          ArrayMap<String, RequestBody> map = new ArrayMap<>();
          map.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));


          // An empty string is sent when no session flag was ever saved. The flag is the one
          // LoginWithEmail stored after a successful login.
          String sessionFlag = mLogin.getString("usersaveses", "");
          map.put("sessionFlag", RequestBody.create(null, sessionFlag));
          RetrofitUtils.getSessionStatus(map, new Callback<ResponseBody>() {
               @Override
               public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                         ResponseBody body = response.body();
                         if (body != null) {
                              try {
                                   String s = body.string();
                                   LogUtils.e("unityp", s);
                                   JSONObject jsonObject = new JSONObject(s);
                                   int i = jsonObject.optInt("code");
                                   // Code 3 is treated as an invalid session. Before dismissing,
                                   // the open button's spinner animation is cleared and its
                                   // clickability restored, so a later dialog does not inherit a
                                   // stuck button.
                                   if (i == 3) {
                                        if (mDialog != null && mDialog.isShowing()) {

                                             mDialog.findViewById(R.id.open_rd).clearAnimation();//加载框
                                             mDialog.findViewById(R.id.open_rd).setClickable(true);
                                             mDialog.dismiss();
                                        }
                                        // Dialog dismiss listeners are delivered through the
                                        // dialog's handler after dismiss() returns, so clearing
                                        // this flag here still stops rewardthis's listener from
                                        // showing the invite popup.
                                        canshowNext = false;
                                        outofDialog();
                                        if (mPopupWindow != null) {
                                             if (mPopupWindow.isShowing()) {

                                                  mPopupWindow.dismiss();
                                             }
                                        }
                                   }
                              } catch (IOException e) {
                                   e.printStackTrace();
                              } catch (JSONException e) {
                                   e.printStackTrace();
                              }


                         }
                    } else {
                         // A non-2xx reply carries its text in errorBody, not body, so that is
                         // what gets logged.
                         ResponseBody body = response.errorBody();
                         if (body != null) {
                              try {
                                   LogUtils.e("unityp", body.string());
                              } catch (IOException e) {
                                   e.printStackTrace();
                              }
                         }
                    }

               }

               @Override
               public void onFailure(Call<ResponseBody> call, Throwable t) {
                    LogUtils.e("unityp", t.toString());

               }
          });

     }

     /**
      * Submits an invite code. The open button stays disabled while the request runs. If the
      * server accepts the code, a reward of type 7 is requested straight away; code 3 logs the
      * user out; any other rejection shows a toast and clears the field. It assumes
      * showInviteCodeWindows has already built the popup views.
      */
     public void saveInvitor(String code) {
          // Disabling first stops a second tap from sending a duplicate submission before the
          // reply arrives.
          mOpenCodeBonus.setClickable(false);

          androidx.collection.ArrayMap<String, RequestBody> map = new androidx.collection.ArrayMap<>();
          map.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
          map.put("inviteCode", RequestBody.create(null, code));
          map.put("app", RequestBody.create(null, "coveer"));
          map.put("sessionFlag", RequestBody.create(null, mLogin.getString("usersaveses", "")));


          try {
               RetrofitUtils.saveInvitor(map, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                         if (response.isSuccessful()) {
                              try {
                                   String s = response.body().string();
                                   JSONObject jsonObject = new JSONObject(s);
                                   String success = jsonObject.optString("success");
                                   LogUtils.e("tagsaveInvitor", s);
                                   // The JSON field is compared as text, so only the exact string
                                   // "true" counts as accepted.
                                   if (success.equals("true")) {
                                        ArrayMap<String, RequestBody> map = new ArrayMap<>();
                                        map.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
                                        // The reward request reuses the rewardId field left by the
                                        // last share flow, and passes chatPeerId "0" and type 7,
                                        // the invite-code reward.
                                        map.put("storyId", RequestBody.create(null, String.valueOf(rewardId)));
                                        map.put("app", RequestBody.create(null, "Coveer"));
                                        map.put("chatPeerId", RequestBody.create(null, String.valueOf("0")));
                                        map.put("type", RequestBody.create(null, String.valueOf(7)));
                                        map.put("language", RequestBody.create(null, getlanguage()));
                                        RetrofitUtils.reward(map, new Callback<ResponseBody>() {
                                             @Override
                                             public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                                  if (response.isSuccessful()) {
                                                       try {
                                                            String s = response.body().string();
                                                            LogUtils.e("taqreward", s);
                                                            JSONObject jsonObject = new JSONObject(s);
                                                            int status = jsonObject.optInt("status");
                                                            int type = jsonObject.optInt("type");
                                                            double amount = jsonObject.optDouble("amount");
                                                            String note = jsonObject.optString("note");
                                                            String term = jsonObject.optString("term");
                                                            // On status 1 the popup switches from entry mode to
                                                            // result mode: the code field and button are hidden
                                                            // and the amount and expiry term are shown. If the
                                                            // popup was closed meanwhile, it is reopened first.
                                                            if (status == 1) {//成功拿到红包
                                                                 if (!mPopupWindow.isShowing()) {
                                                                      mPopupWindow.showAtLocation((View) findViewById(R.id.content), Gravity.CENTER, 0, 0);
                                                                      mEditCode.requestFocus();
                                                                 }
                                                                 mEditCode.setVisibility(View.GONE);
                                                                 mOpenCodeBonus.setVisibility(View.INVISIBLE);
                                                                 mOpenCodeBonus.setClickable(false);
                                                                 // amountText formats the amount, so 2.50 reads "2.5"
                                                                 // and 3.0 reads "3" between the two resource
                                                                 // strings.
                                                                 mAmountText.setText(getResources().getString(R.string.get) + " " + amountText(amount) + " " + getResources().getString(R.string.yuan));
                                                                 mAmountText.setVisibility(View.VISIBLE);
                                                                 mMoneyLimit.setVisibility(View.VISIBLE);
                                                                 String string = getResources().getText(R.string.announce_limit) + term;
                                                                 mMoneyLimit.setText(string);
                                                            }

                                                            // After every parsed reward reply the session is
                                                            // rechecked, so a reward reply sent for an expired
                                                            // session still ends in logout.
                                                            refreshDession();
                                                       } catch (IOException e) {
                                                            e.printStackTrace();
                                                       } catch (JSONException e) {
                                                            e.printStackTrace();
                                                       }

                                                  } else {
                                                       try {
                                                            String string = response.errorBody().string();
                                                            LogUtils.e("taqsaveInvitor", string);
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
                                        // Code 3 takes the logout path. Any other rejection counts
                                        // as a wrong code: a toast is shown, the popup is kept on
                                        // screen and the field is emptied for another try.
                                        if (jsonObject.optInt("code") == 3) {
                                             if (mPopupWindow != null) {
                                                  if (mPopupWindow.isShowing()) {
                                                       mPopupWindow.dismiss();
                                                  }
                                             }
                                             outofDialog();
                                        } else {
                                             Toast.makeText(BaseActivity.this, getResources().getString(R.string.right_code), Toast.LENGTH_SHORT).show();

                                             if (!mPopupWindow.isShowing()) {
                                                  mPopupWindow.showAtLocation((View) findViewById(R.id.content), Gravity.CENTER, 0, 0);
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
                         // The button is re-enabled as soon as the invite reply is handled, before
                         // the nested reward reply arrives. The success path then disables and
                         // hides it again.
                         mOpenCodeBonus.setClickable(true);
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                         LogUtils.e("tagsaveInvitor", t.toString());
                         mOpenCodeBonus.setClickable(true);
                    }
               });
          } catch (ArrayIndexOutOfBoundsException e) {
               mOpenCodeBonus.setClickable(true);
               e.printStackTrace();
          }
     }

     /**
      * Inflates the invite-code popup and stores its views in fields that saveInvitor and
      * rewardthis use later. It does not show the popup; callers show it with showAtLocation.
      */
     public void showInviteCodeWindows() {//显示输入邀请码的提示
          final View contentView = LayoutInflater.from(this).inflate(
                  R.layout.input_invitecode, null);
          mEditCode = (EditText) contentView.findViewById(R.id.edit_code);
          mOpenCodeBonus = (Button) contentView.findViewById(R.id.open_button);
          mAmountText = (TextView) contentView.findViewById(R.id.amount_text);
          mMoneyLimit = (TextView) contentView.findViewById(R.id.money_limit);
          ImageView close = (ImageView) contentView.findViewById(R.id.close_bonus);
          mPopupWindow = new PopupWindow(contentView);
          mPopupWindow.setFocusable(true);
          Display defaultDisplay = getWindowManager().getDefaultDisplay();
          double height = defaultDisplay.getHeight();
          // The size is taken from the default display. For example, on 1080 × 1920 the popup is
          // 810 × 1152 pixels.
          mPopupWindow.setWidth((int) (defaultDisplay.getWidth() * 0.75));// 设置弹出窗体的宽和高
          mPopupWindow.setHeight((int) (height * 0.6));// 设置弹出窗体的宽和高
          // The popup is focusable and ignores outside touches, so it closes only through the
          // close icon or code paths that call dismiss.
          mPopupWindow.setOutsideTouchable(false);
          mOpenCodeBonus.setOnClickListener(new View.OnClickListener() {

               @Override
               public void onClick(View v) {
                    String InviteCode = mEditCode.getText().toString();
                    // An empty field only shows a hint toast. Whitespace-only input is not trimmed
                    // and is sent as typed.
                    if (InviteCode.equals("")) {
                         Toast.makeText(BaseActivity.this, BaseActivity.this.getResources().getString(R.string.input_check_code), Toast.LENGTH_SHORT).show();
                    } else {
                         //去查
                         saveInvitor(InviteCode);
                    }
               }

          });
          close.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View v) {
                    mPopupWindow.dismiss();
               }
          });
     }

     /**
      * Shows the bonus dialog for one reward type (jtype), replacing any dialog already open.
      * Types 3 and 4 fetch the reward at once and may be closed by tapping outside. Other types
      * show an open button that fetches it on tap. On close, type 5 follows up with the
      * invite-code popup, and a private story jumps to the chat screen.
      */
     public void rewardthis(final int jtype) {

          LogUtils.e("tag", "重复显示111");

          if (mDialog != null && mDialog.isShowing()) {
               LogUtils.e("tag", "重复显示");
          }
          LogUtils.e("tag", "重复显示222");

          BonusDialog.Builder builder = new BonusDialog.Builder(this, R.style.dialog);
          builder.setName("Coveer")
                  .setOpenButton("", new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                            // The reward is requested only while the dialog is still up. Tapping
                            // outside is allowed after the first tap, once the result is coming.
                            if (mDialog != null && mDialog.isShowing()) {
                                 LogUtils.e("tag", "111404111");
                                 reward21(jtype);
                            }
                            mDialog.setCanceledOnTouchOutside(true);
                       }
                  }).setCloseButton("", new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                    mDialog.dismiss();
               }
          });
          // The extra button's label is the numeric jtype as text. Tapping it opens the
          // invite-code screen.
          builder.setmoreButton(jtype + "", new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                    LogUtils.e("tag", "rec ordItsetupSpot");
                    startActivity(new Intent(BaseActivity.this, InviteCodeActivity.class));
               }
          });

          // An earlier dialog is dismissed before the field is overwritten, so no stray dialog is
          // left on screen without a reference.
          if (mDialog != null && mDialog.isShowing()) {
               LogUtils.e("tag", "重复显示2");
               mDialog.dismiss();
          }
          mDialog = builder.create();
          if (jtype == 3 || jtype == 4) {//读取过记录的
               mDialog.setCanceledOnTouchOutside(true);
          } else {
               mDialog.setCanceledOnTouchOutside(false);
          }


          Window window = mDialog.getWindow();
          Display d = getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
          WindowManager.LayoutParams lp = window.getAttributes();
          // Sized from the default display, for example 1152 × 810 on a 1080 × 1920 screen.
          // Attributes are set before show() so the first layout uses them.
          lp.height = (int) (d.getHeight() * 0.6);   //高度设置为屏幕的0.6
          lp.width = (int) (d.getWidth() * 0.75); //宽度设置为屏幕的0.75
          window.setAttributes(lp);
          LogUtils.e("tag", "show" + (mDialog == null ? false : true) + mDialog.isShowing());

          mDialog.show();
          mDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
               @Override
               public void onCancel(DialogInterface dialog) {
                    LogUtils.e("tag", "oncancel");
               }
          });
          // Runs whenever the dialog closes, whether by button, outside tap or refreshDession.
          // Type 5 leads to the invite popup unless a logout cleared canshowNext; the flag is then
          // reset for the next dialog.
          mDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
               @Override
               public void onDismiss(DialogInterface dialog) {
                    if (jtype == 5) {
                         //提示输入邀请码
                         if (canshowNext) {//出现未登录需要重新登录的提示，则无需出现下面的窗口
                              mPopupWindow.showAtLocation((View) findViewById(R.id.content), Gravity.CENTER, 0, 0);
                              mEditCode.requestFocus();
                         }
                    }
                    canshowNext = true;

                    LogUtils.e("tag", "onDismiss");
                    // When the application flags the story as private, closing the dialog always
                    // opens the friend chat screen on page 1.
                    if (((MyApplication) getApplication()).getStoryPrivate()) {
                         LogUtils.e("dismiss", "qqq222222");
                         Intent intent = new Intent(BaseActivity.this, FriendChatActivity.class);
                         intent.putExtra("pageItem", 1);
                         startActivity(intent);
                    }

               }
          });
          // Types 3 and 4 hide the open, more and ad views and request at once, so the user only
          // sees the result text.
          if (jtype == 3 || jtype == 4) {//读取过记录的
               mDialog.findViewById(R.id.open_rd).setVisibility(View.GONE);
               mDialog.findViewById(R.id.click_more).setVisibility(View.GONE);
               mDialog.findViewById(R.id.click_more).setClickable(false);
               mDialog.findViewById(R.id.text2_rd).setVisibility(View.VISIBLE);
               mDialog.findViewById(R.id.ad_rd).setVisibility(View.GONE);
               mDialog.findViewById(R.id.text3_rd).setVisibility(View.VISIBLE);
               reward21(jtype);
          } else mDialog.findViewById(R.id.open_rd).setVisibility(View.VISIBLE);


     }

     /**
      * Story id sent as storyId by reward21 and by saveInvitor's type 7 request. The share
      * dialog's dismiss listener sets it from newestUploadstoryId.
      */
     int rewardId;

     /**
      * Requests the reward of type jtype for story rewardId and writes the result into mDialog,
      * only if that dialog is still showing. The open button is disabled during the call and
      * re-enabled on every path. A parsed reply is followed by refreshDession. It requires mDialog
      * to exist, as rewardthis ensures.
      */
     public void reward21(final int jtype) {
          LogUtils.e("rewardId", rewardId + "tagtag00b" + jtype);

          mDialog.findViewById(R.id.open_rd).setClickable(false);


          // isRequestNew is raised for the new-user type 5 and lowered again when the request
          // fails or gets a non-2xx reply.
          if (jtype == 5) {
               isRequestNew = true;
          }


          try {

               androidx.collection.ArrayMap<String, RequestBody> map = new androidx.collection.ArrayMap<>();
               map.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
               map.put("storyId", RequestBody.create(null, String.valueOf(rewardId)));
               map.put("app", RequestBody.create(null, "Coveer"));
               map.put("chatPeerId", RequestBody.create(null, String.valueOf("0")));
               map.put("type", RequestBody.create(null, String.valueOf(jtype)));
               map.put("language", RequestBody.create(null, getlanguage()));
               RetrofitUtils.reward(map, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                         if (response.isSuccessful()) {
                              try {


                                   // Any 2xx reply to a type 5 request clears the newUser
                                   // preference, even before the body is parsed or when the reward
                                   // status is not 1.
                                   if (jtype == 5) {
                                        mLogin.edit().putBoolean("newUser", false).apply();
                                   }

                                   String s = response.body().string();
                                   LogUtils.e("taqisSuccessful", s);
                                   JSONObject jsonObject = new JSONObject(s);
                                   int status = jsonObject.optInt("status");
                                   int type = jsonObject.optInt("type");
                                   double amount = jsonObject.optDouble("amount");
                                   String note = jsonObject.optString("note");
                                   String term = jsonObject.optString("term");


                                   // Results are only drawn on a dialog the user can still see. If
                                   // it closed meanwhile, the parsed reply is dropped apart from
                                   // the preference write and the session recheck.
                                   if (mDialog != null && mDialog.isShowing()) {
                                        mDialog.findViewById(R.id.open_rd).clearAnimation();//加载框
                                        if (status == 1) {//成功拿到红包

                                             if (jtype == 3 || jtype == 4) {
                                                  // A status 1 reward can still be 0. Only amount > 0
                                                  // shows "amount yuan" with the expiry term; 0 or a
                                                  // missing amount (NaN fails > 0) shows the reward_0
                                                  // text and hides the term.
                                                  if (amount > 0) {
                                                       ((TextView) (mDialog.findViewById(R.id.text2_rd))).setText(amountText(amount) + "  " + getResources().getString(R.string.yuan));
                                                       mDialog.findViewById(R.id.announce_limit).setVisibility(View.VISIBLE);
                                                       ((TextView) (mDialog.findViewById(R.id.announce_limit))).setText(getResources().getText(R.string.announce_limit) + term);
                                                  } else {
                                                       ((TextView) (mDialog.findViewById(R.id.text2_rd))).setText(getResources().getString(R.string.reward_0));
                                                       mDialog.findViewById(R.id.announce_limit).setVisibility(View.GONE);
                                                  }
                                                  ((TextView) (mDialog.findViewById(R.id.text1_rd))).setText("");
                                                  ((TextView) (mDialog.findViewById(R.id.text3_rd))).setText(note);
                                                  mDialog.findViewById(R.id.click_more).setVisibility(View.GONE);
                                                  mDialog.findViewById(R.id.text2_rd).setVisibility(View.VISIBLE);
                                                  mDialog.findViewById(R.id.ad_rd).setVisibility(View.GONE);
                                                  mDialog.findViewById(R.id.text3_rd).setVisibility(View.VISIBLE);


                                             } else {
                                                  if (amount > 0) {
                                                       ((TextView) (mDialog.findViewById(R.id.text2_rd))).setText(amountText(amount) + "  " + getResources().getString(R.string.yuan));
                                                       mDialog.findViewById(R.id.announce_limit).setVisibility(View.VISIBLE);
                                                       ((TextView) (mDialog.findViewById(R.id.announce_limit))).setText(getResources().getText(R.string.announce_limit) + term);
                                                  } else {
                                                       mDialog.findViewById(R.id.announce_limit).setVisibility(View.GONE);
                                                       ((TextView) (mDialog.findViewById(R.id.text2_rd))).setText(getResources().getString(R.string.reward_0));
                                                  }
                                                  // Type 5 makes the more and ad views INVISIBLE
                                                  // rather than GONE, so they keep their space in the
                                                  // layout. Other types show them.
                                                  if (jtype != 5) {
                                                       mDialog.findViewById(R.id.click_more).setVisibility(View.VISIBLE);
                                                       mDialog.findViewById(R.id.ad_rd).setVisibility(View.VISIBLE);
                                                  } else {
                                                       mDialog.findViewById(R.id.click_more).setVisibility(View.INVISIBLE);
                                                       mDialog.findViewById(R.id.ad_rd).setVisibility(View.INVISIBLE);
                                                  }
                                                  mDialog.findViewById(R.id.open_rd).setVisibility(View.GONE);
                                                  ((TextView) (mDialog.findViewById(R.id.text1_rd))).setText("");
                                                  ((TextView) (mDialog.findViewById(R.id.text3_rd))).setText(note);//红包说明
                                             }
                                        } else {
                                             // A status other than 1 shows the reward_0 text. Only
                                             // type 6 adds a toast.
                                             if (mDialog != null && mDialog.isShowing()) {
                                                  ((TextView) (mDialog.findViewById(R.id.text2_rd))).setText(getResources().getString(R.string.reward_0));
                                                  ((TextView) (mDialog.findViewById(R.id.text1_rd))).setText("");
                                                  mDialog.findViewById(R.id.open_rd).setVisibility(View.GONE);
                                                  mDialog.findViewById(R.id.announce_limit).setVisibility(View.GONE);
                                                  if (jtype == 6) {
                                                       Toast.makeText(BaseActivity.this, getResources().getString(R.string.reward_6), Toast.LENGTH_SHORT).show();
                                                  }
                                             }
                                        }
                                   }
                                   // Runs after every parsed reply, whether or not the dialog is
                                   // still shown, so an expired session is caught and logged out.
                                   refreshDession();
                              } catch (IOException e) {
                                   if (mDialog != null && mDialog.isShowing()) {
                                        mDialog.findViewById(R.id.open_rd).setClickable(true);
                                   }

                                   e.printStackTrace();
                              } catch (JSONException e) {
                                   if (mDialog != null && mDialog.isShowing()) {
                                        mDialog.findViewById(R.id.open_rd).setClickable(true);
                                   }

                                   e.printStackTrace();
                              }
                         } else {
                              if (mDialog != null && mDialog.isShowing()) {

                                   ((TextView) (mDialog.findViewById(R.id.text2_rd))).setText(getResources().getString(R.string.reward_0));
                                   mDialog.findViewById(R.id.announce_limit).setVisibility(View.GONE);
                                   mDialog.findViewById(R.id.open_rd).clearAnimation();//加载框
                                   mDialog.findViewById(R.id.open_rd).setVisibility(View.GONE);
                                   ((TextView) (mDialog.findViewById(R.id.text1_rd))).setText("");
                              }

                                   // A non-2xx reply is shown like a zero reward, with the spinner
                                   // cleared and the open button hidden, and then the error body
                                   // is logged.
                                   isRequestNew = false;

                              try {
                                   String s = response.errorBody().string();
                                   LogUtils.e("taqerrorBody", s);
                              } catch (IOException e) {
                                   if (mDialog != null && mDialog.isShowing()) {
                                        mDialog.findViewById(R.id.open_rd).setClickable(true);
                                   }

                                   e.printStackTrace();
                              }
                         }
                         // Re-enabled here for every reply path, so a later dialog never starts
                         // with a locked open button.
                         if (mDialog != null && mDialog.isShowing()) {
                              mDialog.findViewById(R.id.open_rd).setClickable(true);
                         }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                         LogUtils.e("taq", t.toString());
                         if (mDialog != null && mDialog.isShowing()) {

                              ((TextView) (mDialog.findViewById(R.id.text2_rd))).setText(getResources().getString(R.string.reward_0));
                              mDialog.findViewById(R.id.announce_limit).setVisibility(View.GONE);
                              mDialog.findViewById(R.id.open_rd).clearAnimation();//加载框
                              mDialog.findViewById(R.id.open_rd).setVisibility(View.GONE);
                              ((TextView) (mDialog.findViewById(R.id.text1_rd))).setText("");
                         }
                              isRequestNew = false;

                         if (mDialog != null && mDialog.isShowing()) {
                              mDialog.findViewById(R.id.open_rd).setClickable(true);
                         }

                    }
               });
          } catch (ArrayIndexOutOfBoundsException e) {
               if (mDialog != null && mDialog.isShowing()) {
                    mDialog.findViewById(R.id.open_rd).setClickable(true);
               }

               e.printStackTrace();
          }
     }


     private int mStoryId = 0;

     /**
      * Shares a link to the newest uploaded story to one platform. Nothing happens when no story
      * id is stored (0). The link comes from formatting Dataschme.SHARE_story_URL with that id. A
      * successful share sets isUploadScs and records the share with saveshare.
      */
     private void clickMedia(SHARE_MEDIA shareMedia) {//点击分享之后 分享
          mStoryId = mLogin.getInt("newestUploadstoryId", 0);
          if (mStoryId != 0) {
               String avatar = mLogin.getString("avatar", "");
               UMImage image;
               // With no stored avatar, the bundled default image is used as the thumbnail;
               // otherwise the avatar URL is passed as a web image.
               if (avatar.equals("")) {
                    image = new UMImage(BaseActivity.this, R.mipmap.defaultimg);
               } else {
                    image = new UMImage(BaseActivity.this, avatar);//网络图片
               }
               UMWeb web = new UMWeb(String.format(Dataschme.SHARE_story_URL, mStoryId));
               web.setTitle(getResources().getString(R.string.share_text));//标题
               web.setThumb(image);  //缩略图
               web.setDescription(getResources().getString(R.string.share_description_video));//描述
               // FACEBOOK goes through the share dialog imported here with link content only. This
               // branch registers no listener, so it neither sets isUploadScs nor calls saveshare.
               if (shareMedia == SHARE_MEDIA.FACEBOOK) {
                    ShareLinkContent content = new ShareLinkContent.Builder().setContentUrl(Uri.parse(web.toUrl())).build();
                    ShareDialog.show(BaseActivity.this, content);
               } else {
                    ShareAction action = new ShareAction(BaseActivity.this).setPlatform(shareMedia);
                    // TWITTER gets plain text with the URL appended. All other platforms get the
                    // web card with its title, thumbnail and description.
                    if (shareMedia != SHARE_MEDIA.TWITTER) {
                         action.withMedia(web)
                                 .withText(getResources().getString(R.string.share_text));
                    } else {
                         action.withText(getResources().getString(R.string.share_text) + web.toUrl());
                    }
                    action.setCallback(new UMShareListener() {
                         @Override
                         public void onStart(SHARE_MEDIA share_media) {
                              LogUtils.e("ChooseTopicTextActivity", "start");
                         }

                         @Override
                         public void onResult(SHARE_MEDIA share_media) {
                              Toast.makeText(BaseActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                              isUploadScs = true;
                              LogUtils.e("ChooseTopicTextActivity", "result");
                              // Media without a case here, such as TWITTER, leave shareType at
                              // whatever the last share set, 0 at first.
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
                              // The comment id is always "0" because the whole story is shared,
                              // not a comment.
                              saveshare(String.valueOf(mStoryId), "0", String.valueOf(mLogin.getInt("userId", 0)), shareType);

                         }

                         @Override
                         public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                              LogUtils.e("ChooseTopicTextActivity", throwable.toString());
                              Toast.makeText(BaseActivity.this, getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
                         }

                         @Override
                         public void onCancel(SHARE_MEDIA share_media) {
                              LogUtils.e("tag", "cancel");
                              Toast.makeText(BaseActivity.this, getResources().getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
                         }
                    }).share();
               }
          }
     }

     private void shareIt(SHARE_MEDIA shareed) {
          clickMedia(shareed);
     }

     /**
      * Builds and shows the share sheet for the newest uploaded story. Each platform button calls
      * shareIt; when the sheet closes, a reward dialog is opened for that story. The TWITTER and
      * FACEBOOK buttons appear only when those apps are installed.
      */
     public void clickShare() {
          MyShareDialog.Builder builder;
          builder = new MyShareDialog.Builder(this, R.style.dialog);
          boolean twitter = UMShareAPI.get(BaseActivity.this).isInstall(BaseActivity.this, SHARE_MEDIA.TWITTER);
          boolean facebook = UMShareAPI.get(BaseActivity.this).isInstall(BaseActivity.this, SHARE_MEDIA.FACEBOOK);

          if (!twitter) {
               builder.setShareTwitterVisible(false);
          } else {
               builder.setShareTwitterVisible(true);
          }
          if (!facebook) {
               builder.setFacebookVisible(false);
          } else {
               builder.setFacebookVisible(true);
          }
          builder.setShareFriendVisible(false);
          builder.setDownloadVisible(false);
          builder.setCollectVisible(false);
          builder.setShowPublicText(true);
          builder.setEditTextVisible(false);
          builder.setShareMoreVisible(true);
          builder.setTitle(getResources().getString(R.string.video_share));
          builder.setShareQQClicker(new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {

                    // QZONE and QQ both check for the QQ app, and WEIXIN_CIRCLE checks for WEIXIN,
                    // so each button depends on its parent app.
                    boolean install = UMShareAPI.get(BaseActivity.this).isInstall(BaseActivity.this, SHARE_MEDIA.QQ);

                    if (install) {
                         shareIt(SHARE_MEDIA.QQ);
                    } else {
                         Toast.makeText(BaseActivity.this, getResources().getString(R.string.no_share_app), Toast.LENGTH_SHORT).show();
                    }
               }
          });
          builder.setShareQzoneClicker(new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                    boolean install = UMShareAPI.get(BaseActivity.this).isInstall(BaseActivity.this, SHARE_MEDIA.QQ);

                    if (install) {
                         shareIt(SHARE_MEDIA.QZONE);
                    } else {
                         Toast.makeText(BaseActivity.this, getResources().getString(R.string.no_share_app), Toast.LENGTH_SHORT).show();
                    }
               }
          });
          builder.setSharewechatClicker(new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                    boolean install = UMShareAPI.get(BaseActivity.this).isInstall(BaseActivity.this, SHARE_MEDIA.WEIXIN);
                    if (install) {
                         shareIt(SHARE_MEDIA.WEIXIN);
                    } else {
                         Toast.makeText(BaseActivity.this, getResources().getString(R.string.no_share_app), Toast.LENGTH_SHORT).show();
                    }
               }
          });
          builder.setSharewechatCircleClicker(new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                    boolean install = UMShareAPI.get(BaseActivity.this).isInstall(BaseActivity.this, SHARE_MEDIA.WEIXIN);
                    if (install) {
                         shareIt(SHARE_MEDIA.WEIXIN_CIRCLE);
                    } else {
                         Toast.makeText(BaseActivity.this, getResources().getString(R.string.no_share_app), Toast.LENGTH_SHORT).show();
                    }


               }
          });
          // SINA, TWITTER and FACEBOOK are passed straight to shareIt without an install check at
          // tap time.
          builder.setSharesinaClicker(new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                    shareIt(SHARE_MEDIA.SINA);
               }
          });
          builder.setShareTwitterClicker(new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                    shareIt(SHARE_MEDIA.TWITTER);

               }
          });
          builder.setShareFacebookClicker(new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
                    shareIt(SHARE_MEDIA.FACEBOOK);

               }
          });
          builder.setDownloadClicker(new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
               }
          });
          builder.setCollectClicker(new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {
               }
          });
          // "More" opens the system chooser with the story URL as plain text. It counts as a
          // successful share at once, because the chooser reports no result.
          builder.setShareMoreClick(new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialog, int which) {

                    Intent intent = new Intent(
                            Intent.ACTION_SEND);
                    intent.setAction(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    mStoryId = mLogin.getInt("newestUploadstoryId", 0);
                    intent.putExtra(
                            Intent.EXTRA_TEXT,
                            String.format(Dataschme.SHARE_story_URL, mStoryId));
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(Intent.createChooser(intent, getResources().getString(R.string.share_to)));

                    isUploadScs = true;
               }
          });


          mMyShareDialog = builder.create();
          Window window = mMyShareDialog.getWindow();
          Display d = getWindowManager().getDefaultDisplay();  //为获取屏幕宽、高
          WindowManager.LayoutParams lp = window.getAttributes();
          lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
          lp.width = (int) (d.getWidth() * 0.75); //宽度设置为屏幕的0.75
          window.setAttributes(lp);
          // Every close of the sheet, with or without a share, hides the keyboard, closes the
          // application's progress dialog and opens the reward dialog.
          mMyShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
               @Override
               public void onDismiss(DialogInterface dialog) {
                    LogUtils.e("tag", "972dismiss");
                    EditText editText = (EditText) mMyShareDialog.findViewById(R.id.set_title_share_dialog);
                    String title = editText.getText().toString();
                    hideSoft();
                    // The reward type is 11 for a private story. Otherwise it is 0 after a share
                    // and 10 when nothing was shared.
                    int type = 0;
                    if (((MyApplication) (getApplication())).getStoryPrivate()) {
                         type = 11;
                    } else {
                         if (isUploadScs) {
                              type = 0;
                         } else {
                              type = 10;
                         }
                    }
                    LogUtils.e("tag", "986dismiss");

                    // The reward is tied to the same stored story id the share used, re-read here
                    // from preferences.
                    rewardId = mLogin.getInt("newestUploadstoryId", 0);
                    rewardthis(type);
                    ((MyApplication) getApplication()).dismissdialog();
                    LogUtils.e("tag", "startUnityActivityp81");
               }
          });
          // Showing a dialog on a finishing activity would fail, so the sheet is shown only while
          // this activity is alive.
          if (!BaseActivity.this.isFinishing()) {
               LogUtils.e("tag", "show");
               mMyShareDialog.show();
          }
     }

     /**
      * Hides the keyboard using the focused view's window token. With no focused view, nothing
      * happens.
      */
     public void hideSoft() {
          InputMethodManager
                  inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
          if (inputMethodManager != null && inputMethodManager.isActive()) {
               if (BaseActivity.this.getCurrentFocus() != null)
                    inputMethodManager.hideSoftInputFromWindow(BaseActivity.this.getCurrentFocus().getWindowToken(), 0);
          }

     }

     /**
      * Order matters: preferences, receiver and application reference are set up before
      * addActivity and setStatusBar, and subclasses call this before their own setup that uses
      * them.
      */
     @Override
     protected void onCreate(Bundle savedInstanceState) {
          super.onCreate(savedInstanceState);
          PushAgent.getInstance(this).onAppStart();
          mLogin = getSharedPreferences("CoveerUser", MODE_PRIVATE);
          mIntentFilter = new IntentFilter();
          mIntentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
          mIntentFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);//wifi

          mNetworkChangeListener = new NetworkChangeListener();
          // The receiver is registered for the whole activity lifetime and unregistered in
          // onDestroy. Skipping that pairing would leak it.
          registerReceiver(mNetworkChangeListener, mIntentFilter);
          if (application == null) {
               application = (MyApplication) getApplication();
          }
          oContext = this;
          addActivity();
          setStatusBar();
     }

     @Override
     protected void onResume() {
          super.onResume();
     }

     public void addActivity() {
          application.addActivity(oContext);//添加Activity方法
     }

     public void removeActivity() {
          application.removeActivity(oContext);//销毁指定Activity方法
     }

     public void clearActivities() {
          application.removeALLActivity();//清除栈内的Activity
     }

     /**
      * From API 23 the status bar gets a solid darkgray_01 background, and its icons are made
      * light or dark against tag_color. Below API 23 the window is left unchanged.
      */
     protected void setStatusBar() {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
               getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
               //取消半透明状态栏
               getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
               //设置状态栏颜色
               getWindow().setStatusBarColor(getColor(R.color.darkgray_01));
               //设置状态栏字体颜色

               boolean isDarkTheme = false;
               // Night mode is read only above API 28. Earlier versions always use the light-theme
               // branch.
               if (Build.VERSION.SDK_INT > 28) {
                    int currentNightMode = getApplicationContext().getResources().getConfiguration().uiMode
                            & Configuration.UI_MODE_NIGHT_MASK;
                    switch (currentNightMode) {
                         case Configuration.UI_MODE_NIGHT_NO:
                              // Night mode is not active, we're using the light theme
                              break;
                         case Configuration.UI_MODE_NIGHT_YES:
                              // Night mode is active, we're using dark theme
                              isDarkTheme = true;
                              break;
                    }
               }
               // In light theme a light tag_color gets dark icons (LIGHT_STATUS_BAR) and a dark
               // one gets light icons; dark theme swaps the two. setSystemUiVisibility replaces
               // all flags, so earlier UI flags are dropped.
               if (isDarkTheme) {
                    if (isLightColor(getColor(R.color.tag_color))) {
                         getWindow().getDecorView().setSystemUiVisibility(0);
                    } else {
                         getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    }
               } else {
                    if (isLightColor(getColor(R.color.tag_color))) {
                         getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                    } else {
                         getWindow().getDecorView().setSystemUiVisibility(0);
                    }
               }
          }

     }

     /**
      * Threshold on relative luminance from ColorUtils. White (1.0) counts as light; mid gray
      * 0x808080 (about 0.22) and black (0) count as dark.
      */
     private boolean isLightColor(int color) {
          return ColorUtils.calculateLuminance(color) >= 0.5;
     }

     /**
      * 设置全透明/半透明
      *
      * @param activity
      */
     public void fullScreen(Activity activity) {

          // On API 21+ the content is laid out under a transparent status bar. On API 19–20 only
          // the translucent flag can be used. Older versions are left as they are.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

               if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = activity.getWindow();
                    View decorView = window.getDecorView();
                    //两个 flag 要结合使用，表示让应用的主体内容占用系统状态栏的空间
                    int option = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    decorView.setSystemUiVisibility(option);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(Color.TRANSPARENT);
               } else {
                    Window window = activity.getWindow();
                    WindowManager.LayoutParams params = window.getAttributes();
                    LogUtils.e("tag", "hidennnnnnnn");
                    //设置状态栏透明
                    params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                    window.setAttributes(params);
               }
          }
     }

     public void clickHome() {
          startActivity(new Intent(this, HomeActivity.class));
          overridePendingTransition(R.anim.salpha_in_fast, R.anim.salpha_out_fast);
     }

     /**
      * Counts filled in by statistic and passed to the chat screen by clickFriend. They stay 0
      * until statistic's reply arrives.
      */
     private int mNewStoryNum, mNewRequestNum, mNewNum;

     /**
      * A logged-out user (userId 0) is sent to login. Otherwise the chat screen opens and the news
      * badge, if this layout has one, is hidden.
      */
     public void clickFriend() {
          if (mLogin.getInt("userId", 0) == 0) {//未登录状态下跳转登录
               loginInNext();
          } else {
               Intent mIntent = new Intent(this, FriendChatActivity.class);
               mIntent.putExtra("mNewStoryNum", mNewStoryNum);
               mIntent.putExtra("mNewRequestNum", mNewRequestNum);
               startActivity(mIntent);

               if (findViewById(R.id.text_news) != null) {
                    findViewById(R.id.text_news).setVisibility(View.GONE);
               }
               overridePendingTransition(R.anim.salpha_in_fast, R.anim.salpha_out_fast);
          }
     }

     /**
      * Guard for actions that need an account. It returns false and opens the login screen on the
      * UI thread when userId is 0, so it can be called from any thread.
      */
     public boolean cancreate() {
          if (mLogin.getInt("userId", 0) == 0) {//未登录状态下跳转登录
               runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                         loginInNext();
                    }
               });
               return false;
          }
          return true;
     }

     /**
      * When logged in, the layout must contain an ImageView with id click_to_camera, because it is
      * changed before the story screen opens.
      */
     public void gotoActivity() {
          if (mLogin.getInt("userId", 0) == 0) {//未登录状态下跳转登录
               loginInNext();
          } else {
               ((ImageView) findViewById(R.id.click_to_camera)).setImageResource(R.mipmap.switch_red);
               startActivity(new Intent(this, MyStoryActivity.class));
               overridePendingTransition(R.anim.salpha_in_fast, R.anim.salpha_out_fast);
          }
     }

     public void clickMall() {
          startActivity(new Intent(this, ChannelActivity.class));
          overridePendingTransition(R.anim.salpha_in_fast, R.anim.salpha_out_fast);
     }

     /**
      * The badge shows while either the application's total count or its new-message count is
      * above 0. A null view is ignored.
      */
     public void refreshNewsVisibility(View textNews) {
          LogUtils.e("tag", "NUM" + ((MyApplication) getApplication()).getTotalNUM() + "mNewMsg" + ((MyApplication) getApplication()).getNewMsg());
          if (((MyApplication) getApplication()).getTotalNUM() <= 0 && ((MyApplication) getApplication()).getNewMsg() <= 0) {
               if (textNews != null) {
                    textNews.setVisibility(View.GONE);
               }
          } else {
               if (textNews != null) {
                    textNews.setVisibility(View.VISIBLE);
               }
          }

     }

     /**
      * Fetches the counts of new stories, comments and friend requests, stores them in the count
      * fields and the application total, and toggles the news badge. Failures and non-2xx replies
      * are ignored.
      */
     public void statistic() {
          try {

               androidx.collection.ArrayMap<String, RequestBody> map = new androidx.collection.ArrayMap<>();
               map.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
               map.put("app", RequestBody.create(null, "coveer"));
               RetrofitUtils.statisticData(map, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                         if (response.isSuccessful()) {
                              try {
                                   String s = response.body().string();
                                   LogUtils.e("ta", s);
                                   JSONObject jsonObject = new JSONObject(s);
                                   String newStoryNum = jsonObject.optString("NewStoryNum");
                                   String newCommentNum = jsonObject.optString("NewCommentNum");
                                   String newFriendRequestNum = jsonObject.optString("NewFriendRequestNum");
                                   // The three fields must hold integer text; optString returns ""
                                   // for a missing one, which parseInt rejects. Example: "2", "3",
                                   // "1" give story count 5, request count 1 and new count 6.
                                   mNewStoryNum = Integer.parseInt(newStoryNum) + Integer.parseInt(newCommentNum);
                                   mNewRequestNum = Integer.parseInt(newFriendRequestNum);
                                   mNewNum = Integer.parseInt(newStoryNum) + Integer.parseInt(newCommentNum) + Integer.parseInt(newFriendRequestNum);
                                   LogUtils.e("tag", s);
                                   // The application's unread-message count is added to the total.
                                   // With 6 new items and 4 messages the total is 10, so the badge
                                   // shows.
                                   int totalNUM = mNewNum + ((MyApplication) (getApplication())).getNewMsg();
                                   ((MyApplication) getApplication()).setTotalNUM(totalNUM);
                                   if (totalNUM <= 0) {
                                        if (findViewById(R.id.text_news) != null) {
                                             findViewById(R.id.text_news).setVisibility(View.GONE);
                                        }
                                   } else {
                                        if (findViewById(R.id.text_news) != null) {
                                             findViewById(R.id.text_news).setVisibility(View.VISIBLE);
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
          } catch (ArrayIndexOutOfBoundsException e) {
               e.printStackTrace();
          }
     }

     /**
      * Logs the user out locally and restarts the main player screen in the logged-out state.
      */
     public void outofDialog() {//未登录需要重新登录的时候
          // An Editor applies clear() before the puts no matter where it is called, so every other
          // key is wiped. Only lastUserId, userId 0, an empty IMToken, the saved coordinates and
          // loginOut true survive.
          mLogin.edit().putInt("lastUserId", mLogin.getInt("userId", 0))
                  .putInt("userId", 0)
                  .putString("IMToken", "")
                  .putString("longitude", mLogin.getString("longitude", ""))
                  .putString("latitude", mLogin.getString("latitude", ""))
                  .putBoolean("loginOut", true)
                  .clear().apply();
          ((MyApplication) getApplication()).clearcollectionList();//登出后去除收藏中本人的内容

          UnityPlayerActivity.startActivity(true, this);//未登录的状态传入
     }

     /**
      * Tells the user that another device took over the account. The positive button closes the
      * dialog and opens the login screen; a tap outside simply closes it.
      */
     public void showTwotigerDialog() {
          //不同手机登录的提示
          TextView textView = new TextView(this);
          textView.setText(R.string.user_hint_message);
          // dp values are converted for this screen's density. At density 2.0, 20 dp and 40 dp
          // become 40 px and 80 px.
          textView.setPadding(dip2px(this, 20), dip2px(this, 40), dip2px(this, 20), dip2px(this, 40));
          textView.setGravity(Gravity.CENTER);
          textView.setTextColor(getResources().getColor(R.color.comment_color));
          mAlertDialog = new MyDialog2.Builder(this)//不同手机登录的
                  .setBackGround(R.drawable.dialog_background2)
                  .setTitle(getString(R.string.user_hint_title))
                  .setView(textView)
                  .setPositiveButton(getString(R.string.login_relogin), new DialogInterface.OnClickListener() {
                       @Override
                       public void onClick(DialogInterface dialog, int which) {
                            mAlertDialog.dismiss();
                            //去登录
                            startActivity(new Intent(BaseActivity.this, LoginIdentity.class));
                       }
                  })
                  .create();
          mAlertDialog.setCanceledOnTouchOutside(true);
          mAlertDialog.show();
     }

     /**
      * Undoes onCreate: the activity leaves the application's list and the network receiver is
      * unregistered.
      */
     @Override
     protected void onDestroy() {
          super.onDestroy();
          removeActivity();
          unregisterReceiver(mNetworkChangeListener);
     }

     /**
      * 获取屏幕宽度
      *
      * @return
      */
     public int getScreenWidth() {
          // System display metrics, not this window's, so the value does not depend on
          // multi-window or this app's configuration.
          return Resources.getSystem().getDisplayMetrics().widthPixels;
     }

     /**
      * 获取屏幕高度(含底部虚拟导航栏高度)
      *
      * @return
      */
     public int getScreenHeight() {
          // The navigation bar height is added to the reported height. For example, 2214 px plus a
          // 126 px bar gives 2340.
          return Resources.getSystem().getDisplayMetrics().heightPixels + getNavigationBarHeight(this);
     }

     public int getDensity() {
          return Resources.getSystem().getDisplayMetrics().densityDpi;
     }

     /**
      * 获取设置底部虚拟导航栏高度（若有）
      *
      * @param activity
      * @return
      */
     public static int getNavigationBarHeight(Activity activity) {
          int navigationBarHeight = 0;
          if (!isNavigationBarShow(activity)) {
               return navigationBarHeight;
          }
          Resources resources = activity.getResources();
          // The platform dimen is looked up by name, and its pixel size is read only when
          // isNavigationBarShow reports a bar.
          int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
          //获取NavigationBar的高度
          navigationBarHeight = resources.getDimensionPixelSize(resourceId);
          return navigationBarHeight;
     }

     /**
      * 判断是否存在NavigationBar
      *
      * @param activity
      * @return
      */
     public static boolean isNavigationBarShow(Activity activity) {
          boolean show;
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
               Display display = activity.getWindowManager().getDefaultDisplay();
               Point size = new Point();
               Point realSize = new Point();
               display.getSize(size);
               display.getRealSize(realSize);
               // On API 17+ a bar is assumed when the full display height differs from the usable
               // height. Example: real 2340 against usable 2214 means shown.
               show = realSize.y != size.y;
          } else {
               // Before API 17 a bar is assumed only when the device has neither a permanent menu
               // key nor a hardware back key.
               boolean menu = ViewConfiguration.get(activity).hasPermanentMenuKey();
               boolean back = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
               show = !(menu || back);
          }
          return show;
     }

     /**
      * A reward amount as the reward texts show it: 1.5 as "1.5" and 1.0 as "1". A missing amount
      * (optDouble's NaN) shows as "0", as the whole-number cast gave.
      */
     public static String amountText(double amount) {
          // BigDecimal.valueOf goes through Double.toString, so 0.1 stays "0.1". toPlainString
          // keeps 10.0 as "10" after stripTrailingZeros, instead of "1E+1".
          return Double.isNaN(amount) ? "0" : BigDecimal.valueOf(amount).stripTrailingZeros().toPlainString();
     }

     /**
      * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
      */
     public static int dip2px(Context context, float dpValue) {
          float scale = context.getResources().getDisplayMetrics().density;
          // Adding 0.5 before truncating rounds to the nearest pixel. Example: 10 dp at density
          // 2.75 gives 27.5 + 0.5 = 28 px.
          return (int) (dpValue * scale + 0.5f);
     }

     /**
      * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
      */
     public static int px2dip(Context context, float pxValue) {
          float scale = context.getResources().getDisplayMetrics().density;
          // Same rounding in reverse. Example: 100 px at density 2.75 gives 36.36 + 0.5, truncated
          // to 36 dp.
          return (int) (pxValue / scale + 0.5f);
     }

     /**
      * Writes the given text to a data file. From API 29 the write is handed to FileTools and true
      * is returned without a result check. Below that the file goes in the external storage root,
      * and true or false reports whether the write finished.
      */
     public boolean saveUserInfo(String s) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
               FileTools.saveTextFile(this, "ksy_data.txt", s);
               return true;
          } else {
               // The bytes use the platform default charset, and an existing file is overwritten,
               // not appended to.
               String path = Environment.getExternalStorageDirectory()
                       .getAbsolutePath()+"/ksy_data.txt";
               try (FileOutputStream fos = new FileOutputStream(path)) {
                    fos.write(s.getBytes());
                    fos.flush();
                    fos.close();
                    return true;
               } catch (Exception e) {
                    e.printStackTrace();
               }
          }
          return false;
     }

     /**
      * Reads the UMENG_CHANNEL meta-data from the manifest. An unknown package gives "".
      */
     public String getChannel() {
          try {
               ApplicationInfo appInfo = getPackageManager()
                       .getApplicationInfo(getPackageName(),
                               PackageManager.GET_META_DATA);
               String msg = appInfo.metaData.getString("UMENG_CHANNEL");
               return msg;
          } catch (PackageManager.NameNotFoundException e) {
               return "";
          }
     }

     /**
      * Empties the temp folder: the app-specific external files dir from API 29, the shared
      * storage root before that. Only direct children are deleted. File.delete fails on a
      * non-empty subdirectory, so those remain. A plain file at that path is removed.
      */
     public void deleteAudioTempFile() {
          String dir;
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
               dir = getExternalFilesDir(null)+
                       "/EpMedia/temp/";
          } else {
               dir = Environment.getExternalStorageDirectory() +
                       "/EpMedia/temp/";
          }
          File f = new File(dir);
          if (f.exists() && f.isDirectory()) {
               File[] files = f.listFiles();
               for (int i = 0; i < files.length; i++) {
                    files[i].delete();
               }
          } else if (f.exists()) {
               f.delete();
          }
     }

     /**
      * Reads the saved text back from the external storage root on every API level. It returns ""
      * when the file is missing or unreadable, and null when the file is empty, since readLine
      * then returns null. Only the first line is returned.
      */
     public String getUserInfo() {
          final String sdPath = Environment.getExternalStorageDirectory()
                  .getAbsolutePath();//获取sd卡路径
          String path = sdPath + "/ksy_data.txt";
          File f = new File(path);
          String result = "";
          if (f.exists()) {
               try (FileInputStream fis = new FileInputStream(path);
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(fis))) {

                    result = br.readLine();

               } catch (FileNotFoundException e) {
                    e.printStackTrace();
               } catch (Exception e) {
                    e.printStackTrace();
               }
          }
          return result;
     }

     public String getCountyCode() {
          return "";
     }

     /**
      * Records a completed share on the server with the story, comment, user and share-type codes.
      * The reply is only logged, and failures are ignored.
      */
     public void saveshare(String story_id, String comment_id, String userid, int type) {
          LogUtils.e("tag", story_id + "   " + comment_id + "   " + userid + " " + type);
          Map<String, RequestBody> map = new androidx.collection.ArrayMap<>();
          map.put("storyId", RequestBody.create(null, story_id));
          map.put("commentId", RequestBody.create(null, comment_id));
          map.put("userId", RequestBody.create(null, userid));
          map.put("app", RequestBody.create(null, "Coveer"));
          map.put("type", RequestBody.create(null, String.valueOf(type)));
          RetrofitUtils.savaShare(map, new Callback<ResponseBody>() {
               @Override
               public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful()) {
                         try {
                              String s = response.body().string();
                              LogUtils.e("tag", "saveshare" + s);

                         } catch (IOException e) {
                              e.printStackTrace();
                         } catch (NullPointerException e) {
                              e.printStackTrace();
                         }

                    }
               }

               @Override
               public void onFailure(Call<ResponseBody> call, Throwable t) {
               }
          });
     }

     public void Deletegltflist() {
     }


     /**
      * Returns the manifest versionName, or "0" when the lookup throws. versionControl sends this
      * as the current version.
      */
     public String getVersion() {
          String version = "0";
          try {
               PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);

               version = packageInfo.versionName;
          } catch (Exception e) {
               e.printStackTrace();

          }
          return version;

     }


     /**
      * Every Chinese locale, whatever its region, maps to "zh", and every other language maps to
      * "en". A French device therefore sends "en".
      */
     public String getlanguage() {
          String language = getResources().getConfiguration().locale.getLanguage();
          if (language.toLowerCase().equals("zh")) {
               return "zh";
          } else {
               return "en";
          }
     }


     /**
      * Posting to the UI thread lets network callbacks and worker threads start the login screen.
      */
     public void loginInNext() {
          runOnUiThread(new Runnable() {
               @Override
               public void run() {
                    startActivity(new Intent(BaseActivity.this, LoginIdentity.class));
               }
          });

     }

     /**
      * Builds a session flag from up to 10 characters of the device token ("nulltoken" when
      * absent), up to 10 of the email, the clock and a random number. Example: token
      * "abcdefghijkl", email "a1b2c3d4e5f6@…", t 5123456789 and i 42 give
      * "abcdefghij_a1b2c3d4e5_12345678942".
      */
     public String createString(String Email) {
          String token = MyApplication.getDevice_token();

          if (token == null) {
               token = "nulltoken";
          }
          if (token.length() > 10) {
               token = token.substring(0, 10);
          }
          if (Email.length() > 10) {
               Email = Email.substring(0, 10);
          }
          SecureRandom random = new SecureRandom();
          int i = random.nextInt(99999);

          long t = System.currentTimeMillis();

          // Only the last nine digits of the millisecond clock are kept, so 5123456789 becomes
          // 123456789. Time and random number are joined with no separator.
          if (t > 1000000000) {
               t %= 1000000000;
          }

          return token + "_" + Email + "_" + t + i;
     }

     /**
      * Derives guest credentials from a device token and logs in with them. The email is the token
      * plus a fixed domain. The password is the sum of the token's first and last six hex digits,
      * written in hex and reversed.
      */
     public void produceId(String devicetoken) {
          String email = devicetoken + "@guest.example";
          String before = devicetoken.substring(0, 6);
          String last = devicetoken.substring(devicetoken.length() - 6, devicetoken.length());
          // The token must have at least six characters, and both six-character ends must be hex,
          // or parsing throws. Example: "00000a" = 10 and "000010" = 16 sum to 26, which is "1a"
          // and reversed "a1". Six hex digits at most sum to 0x1FFFFFE, so the int cannot
          // overflow.
          int b_x16 = Integer.parseInt(before, 16);
          int l_x16 = Integer.parseInt(last, 16);

          int c = b_x16 + l_x16;
          String hex = Integer.toHexString(c);
          String reverseHex = (new StringBuffer(hex).reverse()).toString();
          LoginWithEmail(email, reverseHex);

     }

     /**
      * Posts the guest login as a UTF-8 JSON body. On success it stores the user profile, rights
      * flags and the session flag generated here, then registers the device token, sets the live
      * user, runs versionControl and refreshes the calling screen. A rejection or non-2xx reply
      * opens the login screen; a network failure is only logged.
      */
     private void LoginWithEmail(String email, String reverseHex) {
          JSONObject jsonObject = new JSONObject();
          String usersaveses = createString(email);


          try {
               jsonObject.put("Email", email);
               jsonObject.put("Password", reverseHex);
               jsonObject.put("App", "Coveer");
               jsonObject.put("Longitude", mLogin.getString("longitude", ""));
               jsonObject.put("Latitude", mLogin.getString("latitude", ""));
               jsonObject.put("Altitude", mLogin.getString("altitude", ""));
               jsonObject.put("SessionFlag", usersaveses);
               String countryCode = ((MyApplication) getApplication()).countryCode;
               // The application's country code goes into the second preference file before the
               // request. A successful login later overwrites it with the server's country.
               getSharedPreferences("Coveer", MODE_PRIVATE).edit().putString("countryCode", countryCode).apply();


               RequestBody requestBody = RequestBody.create(null, jsonObject.toString().getBytes("UTF-8"));
               RetrofitUtils.loginEmail(requestBody, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                         if (response.isSuccessful()) {
                              try {
                                   String s = response.body().string();
                                   JSONObject j = new JSONObject(s);
                                   String success = j.optString("success");
                                   if (success.equals("true")) {
                                        //成功后都保存一个session
                                        JSONObject user = j.optJSONObject("user");
                                        String UserId = user.optString("UserId");
                                        String IMToken = user.optString("IMToken");
                                        String Avatar = user.optString("AvatarUrl");
                                        String Balance = user.optString("Balance");
                                        String BalanceWithdrawNote = user.optString("BalanceWithdrawNote");
                                        String Nickname = user.optString("Nickname");
                                        String inviteCode = user.optString("InviteCode");
                                        String Phone = user.optString("Phone");
                                        boolean publicRight, delRight, Model_UploadRight, Model_Review, bindPhone;
                                        String Rights = user.optString("Rights");

                                        String Country = user.optString("Country");
                                        boolean videoExtend;
                                        // optString never returns null, so Rights is "" when
                                        // absent. Each right is a substring test:
                                        // "AR_Add,3DModel_Upload" sets publicRight and
                                        // Model_UploadRight and leaves the others false.
                                        if (Rights.contains("AR_Add")) {
                                             publicRight = true;
                                        } else if (Rights != null && Rights.equals("")) {
                                             publicRight = false;
                                        } else {
                                             publicRight = false;
                                        }


                                        if (Rights.contains("Video_Extend_Time")) {
                                             videoExtend = true;
                                        } else if (Rights != null && Rights.equals("")) {
                                             videoExtend = false;
                                        } else {
                                             videoExtend = false;
                                        }


                                        if (Rights.contains("AR_Del")) {
                                             delRight = true;
                                        } else if (Rights != null && Rights.equals("")) {
                                             delRight = false;
                                        } else {
                                             delRight = false;
                                        }

                                        if (Rights.contains("3DModel_Upload")) {
                                             Model_UploadRight = true;
                                        } else if (Rights != null && Rights.equals("")) {
                                             Model_UploadRight = false;
                                        } else {
                                             Model_UploadRight = false;
                                        }

                                        if (Rights.contains("3DModel_Review")) {
                                             Model_Review = true;
                                        } else if (Rights != null && Rights.equals("")) {
                                             Model_Review = false;
                                        } else {
                                             Model_Review = false;
                                        }

                                        // bindPhone
                                        if (Phone != null && !Phone.equals("")) {
                                             bindPhone = true;
                                        } else {
                                             bindPhone = false;
                                        }


                                        // Empty profile fields get fallbacks: a default avatar
                                        // URL, and the user id as nickname.
                                        if (Avatar.equals("")) {
                                             Avatar = "http://images.example/h5/client/img/default_avatar.small.png";
                                        }
                                        if (Nickname.equals("")) {
                                             Nickname = UserId;
                                        }
                                        // The session flag stored here is the same one sent in the
                                        // request. refreshDession, saveInvitor and outofDialog
                                        // read or reset these keys later.
                                        mLogin.edit()
                                                .putInt("userId", Integer.parseInt(UserId))
                                                .putString("IMToken", IMToken)
                                                .putString("avatar", Avatar)
                                                .putString("withdrawNote", BalanceWithdrawNote)
                                                .putString("nickName", Nickname)
                                                .putString("inviteCode", inviteCode)
                                                .putBoolean("publicRight", publicRight)
                                                .putBoolean("delRight", delRight)
                                                .putBoolean("Model_UploadRight", Model_UploadRight)
                                                .putBoolean("Model_Review", Model_Review)
                                                .putBoolean("bindPhone", bindPhone)
                                                .putBoolean("videoExtend", videoExtend)

                                                .putString("usersaveses", usersaveses)
                                                .putString("countryCode", Country)
                                                .apply();
                                        getSharedPreferences("Coveer", MODE_PRIVATE).edit().putString("countryCode", Country).apply();//设置国家码
                                        ((MyApplication) (getApplication())).uploadDeviceToken(Integer.parseInt(UserId));
                                        LiveKit.setCurrentUser(new UserInfo(UserId, Nickname, Uri.parse(Avatar)));//登录成功
                                        // An empty mark means versionControl leaves this activity
                                        // open when its reply arrives.
                                        versionControl("");
                                        // The class is matched by simple name so that only those
                                        // two screens refresh their login-dependent state. A
                                        // renamed subclass would no longer match.
                                        String simpleName = BaseActivity.this.getClass().getSimpleName();
                                        if (simpleName.equals("otherPersonActivity")) {//刷新状态
                                             ((otherPersonActivity) BaseActivity.this).refreshStatu();
                                        }
                                        if (simpleName.equals("PlayVideoActivity")) {//刷新状态
                                             ((PlayVideoActivity) BaseActivity.this).refreshStatu();
                                        }
                                   } else {
                                        // A reply without success "true" sends the user to the
                                        // manual login screen and stores nothing.
                                        BaseActivity.this.startActivity(new Intent(BaseActivity.this, LoginIdentity.class));//登录页面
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
                                   String s = response.errorBody().string();
                                   LogUtils.e("tagloginEmail1847", s);
                              } catch (IOException e) {
                                   e.printStackTrace();
                              }
                              BaseActivity.this.startActivity(new Intent(BaseActivity.this, LoginIdentity.class));//登录页面
                         }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                         LogUtils.e("tagloginEmail1860", t.toString());
                    }
               });
          } catch (JSONException e) {
               e.printStackTrace();
          } catch (UnsupportedEncodingException e) {
               e.printStackTrace();
          }
     }

     /**
      * Raised by reward21 for type 5 and lowered when that request fails or gets a non-2xx reply.
      */
     boolean isRequestNew = false;

     /**
      * Reports version, channel, language, OS, user and device to the server and stores the
      * settings in the reply. With mark "finish" the activity then ends with RESULT_OK, as long as
      * any reply arrived and the parsing threw no exception.
      */
     public void versionControl(final String mark) {
          androidx.collection.ArrayMap<String, RequestBody> map = new androidx.collection.ArrayMap<>();
          String channel = getChannel();
          LogUtils.e("tag", channel + ":channel");
          LogUtils.e("tag", "version" + getVersion());
          map.put("ver", RequestBody.create(null, getVersion()));//当前的版本
          map.put("channel", RequestBody.create(null, channel));
          map.put("language", RequestBody.create(null, getlanguage()));
          map.put("os", RequestBody.create(null, "android"));
          map.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
          map.put("app", RequestBody.create(null, "coveer"));
          map.put("deviceBrand", RequestBody.create(null, Build.BRAND));
          map.put("deviceModel", RequestBody.create(null, Build.MODEL));

          RetrofitUtils.getKingToken(map, new Callback<ResponseBody>() {
               @Override
               public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                         if (response.isSuccessful()) {
                              String s = response.body().string();
                              LogUtils.e("tagVersion90", s);
                              JSONObject jsonObject = new JSONObject(s);
                              String needUpdate = jsonObject.optString("showDetail");
                              String videoExtendTimePrice = jsonObject.optString("VideoExtendTimePrice");
                              // The price is stored even when absent, as "", replacing any earlier
                              // value.
                              mLogin.edit().putString("VideoExtendTimePrice", videoExtendTimePrice).apply();


                              // Only showDetail "1" sets the application's review flag. Any other
                              // value, or a missing one, clears it.
                              if (needUpdate != null && needUpdate.equals("1")) {
                                   MyApplication.setHasRevieed(true);
                              } else {
                                   MyApplication.setHasRevieed(false);
                              }
                              String note1 = jsonObject.optString("InviteFriendNoteLine1", "");
                              String note2 = jsonObject.optString("InviteFriendNoteLine2", "");

                              // The note lines are stored only when non-empty, so a reply without
                              // them keeps the previously saved text.
                              if (!note1.equals("")) {//储存用来设置参与活动的文字说明
                                   mLogin.edit().putString("NoteLine1", note1).apply();
                              }
                              if (!note2.equals("")) {
                                   mLogin.edit().putString("NoteLine2", note2).apply();
                              }

                              LogUtils.e("tag", "1989");
                         } else {
                              if (response.errorBody() != null)
                                   LogUtils.e("tagVersion31", response.errorBody().toString());
                         }
                         // This also runs after a non-2xx reply. An exception thrown earlier in
                         // the try, or a network failure, skips it and the activity stays open.
                         if (mark.equals("finish")) {
                              LogUtils.e("tag", "1999");
                              setResult(RESULT_OK);
                              finish();
                         }
                    } catch (IOException e) {
                         LogUtils.e("tag", "tagVersion1941");
                         e.printStackTrace();
                    } catch (NullPointerException e) {
                         LogUtils.e("tag", "tagVersion1945");
                         e.printStackTrace();
                    } catch (JSONException e) {
                         LogUtils.e("tag", "tagVersion1947");

                    }
               }

               @Override
               public void onFailure(Call<ResponseBody> call, Throwable t) {
                    LogUtils.e("tag", "tagVersion51" + t.toString());
               }
          });

     }
}
