/*
 * Runs a withdrawal screen with two payout modes, selectMode 1 (Ali) and 5 (WX). Each mode sends a
 * multipart request through RetrofitUtils carrying the userId and session flag read from the
 * "CoveerUser" preferences. onResume fetches the withdrawable balance, and setMaxText turns it
 * into a tappable "withdraw all" line that fills the amount box. Mode 1 needs an account bound
 * through the overlay page handled by requestBind, which writes the account back to preferences. A
 * mode 5 success returns an image URL that is shown on the QR page and kept as the image view's
 * tag, from which saveImage later writes a timestamped copy on a worker thread and reports back
 * through mHandler.
 */
package com.zenvatec.coveer.withstone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.modetools.LogUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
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
 * The activity is the click listener for every view registered in onCreate, and the
 * Handler.Callback for the single message that the save thread posts.
 */
public class WithdrawPageActivity extends BaseActivity implements View.OnClickListener, Handler.Callback {
    private RadioButton mSelectAli, mSelectWX;
    private TextView mShowAccount, mSetAccount, mWithdrawBtn, mMaxWithdraw;
    private EditText mInputAccount, mInputRealName, mEdit;
    /**
     * Only 1 and 5 are ever assigned. getBalance and recoverWithdrawBtn pick the accent colour by
     * matching these exact values, and onClick uses them to choose which withdrawal request to
     * send.
     */
    private int selectMode = 1;
    private ViewGroup mAccountPage, mQrCodePage;
    private ImageView mCancelAccountButton, mQrCodeImage;
    private TextView mSureAccountButton;
    private TextView mErrorText, mSaveImage;
    /**
     * The what-value that saveImage's worker thread sends and handleMessage matches.
     */
    private final int CodeSaveImage = 178;
    /**
     * The Handler is built while the activity is constructed on the main thread, so its callback
     * runs there. This lets the background save thread trigger a Toast safely by sending a
     * message.
     */
    private Handler mHandler = new Handler(this);
    private SharedPreferences mLogin;
    /**
     * Raw balance string from the server, in hundredths, because setMaxText divides it by 100. It
     * stays "0" until getBalance answers, so the first setMaxText call in onCreate parses a valid
     * number.
     */
    String mWithdrawableAmount = "0";

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_page);
        mSelectAli = findViewById(R.id.select_ali);
        mSelectAli.setOnClickListener(this);
        mSelectWX = findViewById(R.id.select_wx);
        mSelectWX.setOnClickListener(this);
        findViewById(R.id.tv_back_pagew).setOnClickListener(this);
        mShowAccount = findViewById(R.id.account_text_hint);
        mSetAccount = findViewById(R.id.set_account);
        mWithdrawBtn = findViewById(R.id.withdraw_btn);
        mMaxWithdraw = findViewById(R.id.max_withdraw);
        mEdit = findViewById(R.id.edit_pageW);
        mQrCodePage = findViewById(R.id.weixin_qrcode_page);
        mQrCodeImage = findViewById(R.id.qr_code_image);
        mSaveImage = findViewById(R.id.save_btn);
        TextView mRefreshBtn = findViewById(R.id.refrsh_qr_code);
        mErrorText = findViewById(R.id.error_text);
        mQrCodePage.setOnClickListener(this);
        mAccountPage = findViewById(R.id.bind_account_page);
        // Both overlay pages get the listener even though onClick has no case for their ids. Being
        // clickable, they consume taps that would otherwise reach the views underneath.
        mAccountPage.setOnClickListener(this);
        mInputAccount = findViewById(R.id.input_account);
        mInputRealName = findViewById(R.id.input_realname);
        mSureAccountButton = findViewById(R.id.upload_set_account);
        mCancelAccountButton = findViewById(R.id.cancel_set_Account);
        mLogin = getSharedPreferences("CoveerUser", MODE_PRIVATE);
        // An empty stored account means nothing is bound yet. In mode 1 that sends the withdraw
        // button to the bind page instead of the request.
        mAccount = mLogin.getString("AlipayAccount", "");
        mRealName = mLogin.getString("AlipayRealname", "");
        String showAccount = setAccountText(this.mAccount);

        String tips = getResources().getString(R.string.bind_account) + showAccount;
        mShowAccount.setText(tips);
        mSetAccount.setOnClickListener(this);
        mWithdrawBtn.setOnClickListener(this);
        mSaveImage.setOnClickListener(this);
        mCancelAccountButton.setOnClickListener(this);
        mSureAccountButton.setOnClickListener(this);
        // The initial draw uses the mode-1 colour because selectMode starts at 1. It shows a
        // balance of 0 until getBalance replaces mWithdrawableAmount.
        setMaxText(R.color.ali_blue);
        String refreshQrCode = getResources().getString(R.string.refrsh_qrcode);
        SpannableString spanString = new SpannableString(refreshQrCode);
        // Only the trailing part of the refresh text is clickable, with its length taken from a
        // separate string resource. For example, a 10-character text with a 4-character
        // click-length string gives a span over indices 6 to 10.
        int clickableLength = getResources().getString(R.string.refrsh_qrcode_click_length).length();
        ClickableSpan withdrawClickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                withdraWx();
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(WithdrawPageActivity.this, R.color.wx_green));
                ds.setUnderlineText(false);
            }
        };
        // 1. start : 从 refreshQrCode.length() - clickableLength 开始，包括当前位置
        // 2. end : 结束位置，结束位置不包括
        // 3. withdrawClickable 可监听的点击事件
        // 4. 延伸属性
        //   4.1 Spanned.SPAN_EXCLUSIVE_EXCLUSIVE 点击内容不延伸
        //   4.2 Spanned.SPAN_INCLUSIVE_EXCLUSIVE 点击内容前边延伸
        //   4.3 Spanned.SPAN_EXCLUSIVE_INCLUSIVE 点击内容后边延伸
        spanString.setSpan(withdrawClickable, refreshQrCode.length() - clickableLength, refreshQrCode.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 加了这句，点击事件才会生效
        mRefreshBtn.setMovementMethod(LinkMovementMethod.getInstance());
        // 加了这句，点击退去选择背景才会color才不会被设置为Link的选中背景色(707070)
        mRefreshBtn.setHighlightColor(Color.TRANSPARENT);
        mRefreshBtn.setText(spanString);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The balance is refetched on every resume, so returning from another screen redraws the
        // max-withdraw line with current data.
        getBalance();
    }


    /**
     * Posts "app" and "userId" as multipart parts. On a successful reply it stores
     * withdrawableAmount and redraws the max line in the colour of the current mode. Failures and
     * error bodies are only logged, and the previous amount stays in place.
     */
    public void getBalance() {
        Map<String, RequestBody> map = new ArrayMap<>();
        RequestBody body = RequestBody.create(null, "coveer");
        map.put("app", body);
        int intish = mLogin.getInt("userId", 0);
        map.put("userId", RequestBody.create(null, String.valueOf(intish)));
        RetrofitUtils.getBalanceInfo(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {

                            String str = response.body().string();
                            LogUtils.e("wpa", str);
                            JSONObject jsonObject = new JSONObject(str);
                            // The stored amount is kept when the key is missing or JSON null, so
                            // an incomplete reply does not reset the shown balance.
                            if (!jsonObject.isNull("withdrawableAmount")) {
                                mWithdrawableAmount = jsonObject.optString("withdrawableAmount");
                            }
                            jsonObject.optString("WithdrawTicketAmount");
                            jsonObject.optString("DiamondTicketAmount");
                            // The redraw happens here rather than by the caller because the
                            // request is asynchronous. The colour follows whichever mode is
                            // selected when the reply arrives.
                            if (selectMode == 1) {
                                setMaxText(R.color.ali_blue);
                            } else if (selectMode == 5) {
                                setMaxText(R.color.wx_green);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        LogUtils.e("wpa", "null");
                    }
                } else {
                    try {
                        String str = response.errorBody().string();
                        LogUtils.e("wpa", str);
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

    /**
     * Masks an account for display, keeping the first two characters. Strings of four characters
     * or fewer, and strings whose first dot sits at index 4 or earlier, are returned unchanged. An
     * empty string is also returned as is.
     */
    public String setAccountText(String account) {
        String showAccount = account;
        if (showAccount.length() > 4) {
            //如果为邮箱
            if (showAccount.indexOf(".") > 4 && showAccount.contains(".")) {

                showAccount = showAccount.substring(0, 2) + "****" + showAccount.substring(showAccount.indexOf(".") - 2, showAccount.length());
            } else if (!showAccount.contains(".")) {
                // Without any dot, only the last two characters are kept. For example,
                // "13812345678" becomes "13****78".
                showAccount = showAccount.substring(0, 2) + "****" + showAccount.substring(showAccount.length() - 2, showAccount.length());
            }
        }
        return showAccount;
    }

    /**
     * Builds the "max withdrawable" line from mWithdrawableAmount. The base text is gray_light,
     * and only the part after the first comma is drawn in the given colour and made tappable.
     */
    public void setMaxText(int color) {
        mMaxWithdraw.setTextColor(ContextCompat.getColor(WithdrawPageActivity.this, R.color.gray_light));
        // The amount is converted to whole units by truncation and clamped at zero. For example,
        // "1234" gives 12.34 and then 12, while "-500" gives -5 and then 0.
        double bl = Double.parseDouble(mWithdrawableAmount) / 100;
        int transmisionBalacne = (int) bl;
        if (transmisionBalacne < 0) {
            transmisionBalacne = 0;
        }
        String maxWithdraw = getResources().getString(R.string.withdraw_money_sum) + transmisionBalacne + getResources().getString(R.string.all_withdraw);
        //计算逗号的位置，点击事件峰值逗号后面那块
        int position = 0;
        // The full-width comma is checked before the ASCII one. With neither present, position
        // stays 0 and the whole line becomes the clickable span.
        if (maxWithdraw.contains("，")) {
            position = maxWithdraw.indexOf("，") + 1;
        } else if (maxWithdraw.contains(",")) {
            position = maxWithdraw.indexOf(",") + 1;
        }
        SpannableString spannableString = new SpannableString(maxWithdraw);
        ClickableSpan maxSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View widget) {
                // The field is read again at tap time, so the box gets the balance current at the
                // moment of the click. It applies the same divide-by-100, truncate and clamp rule.
                double bl = Double.parseDouble(mWithdrawableAmount) / 100;
                int transmisionBalacne = (int) bl;
                if (transmisionBalacne < 0) {
                    transmisionBalacne = 0;
                }
                mEdit.setText(String.valueOf(transmisionBalacne));
                // Places the cursor after the inserted digits so further typing appends to them.
                mEdit.setSelection(mEdit.length());
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(ContextCompat.getColor(WithdrawPageActivity.this, color));
                ds.setUnderlineText(false);
            }
        };
        spannableString.setSpan(maxSpan, position, maxWithdraw.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMaxWithdraw.setMovementMethod(LinkMovementMethod.getInstance());
        // 加了这句，点击退去选择背景才会color才不会被设置为Link的选中背景色(707070)
        mMaxWithdraw.setHighlightColor(Color.TRANSPARENT);
        mMaxWithdraw.setText(spannableString);
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    private String mAccount = "";
    private String mRealName = "";

    /**
     * Dispatches on view id. The overlay pages have no case here and fall through without action.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_back_pagew:
                finish();
                break;
            case R.id.set_account:
                mAccountPage.setVisibility(View.VISIBLE);
                break;
            case R.id.withdraw_btn:
                // Mode 1 requires a bound account, and an empty one opens the bind page. Mode 5
                // skips that check. In both modes, userStatus 4 blocks the request and shows the
                // limit message instead.
                if (selectMode == 1) {

                    if (mAccount.equals("")) {
                        mAccountPage.setVisibility(View.VISIBLE);
                    } else {
                        // 游客账号不能提现
                        if (mLogin.getInt("userStatus", 0) == 4) {
                            mErrorText.setText(R.string.tourists_limit_wd);
                            mErrorText.setVisibility(View.VISIBLE);
                        } else {
                            withdrawAli();
                        }
                    }
                } else if (selectMode == 5) {
                    // 游客账号不能提现
                    if (mLogin.getInt("userStatus", 0) == 4) {
                        mErrorText.setText(R.string.tourists_limit_wd);
                        mErrorText.setVisibility(View.VISIBLE);
                    } else {
                        withdraWx();
                    }
                }
                break;
            case R.id.select_ali:
                // The QR result belongs to mode 5 only, so it is hidden when switching to mode 1.
                if (mQrCodePage.getVisibility() == View.VISIBLE) {
                    mQrCodePage.setVisibility(View.GONE);
                }
                // UIAli passes its colour explicitly to setMaxText, so it does not matter that
                // selectMode is updated afterwards.
                UIAli();
                selectMode = 1;
                break;
            case R.id.select_wx:
                UIWx();
                selectMode = 5;
                break;
            case R.id.cancel_set_Account:
                mAccountPage.setVisibility(View.GONE);
                // Closing the bind page also refreshes the balance.
                getBalance();
                break;
            case R.id.upload_set_account:
                requestBind();
                break;
            case R.id.save_btn:
                saveImage();
                break;
        }
    }

    /**
     * Restores the mode-1 look and shows the account hint and bind link, which mode 1 needs.
     */
    public void UIAli() {
        findViewById(R.id.account_text_hint).setVisibility(View.VISIBLE);
        findViewById(R.id.set_account).setVisibility(View.VISIBLE);
        mSetAccount.setTextColor(ContextCompat.getColor(this, R.color.ali_blue));
        mWithdrawBtn.setBackgroundColor(ContextCompat.getColor(this, R.color.ali_blue));
        // The plain part of this text is reset to gray_light by setMaxText just after. The accent
        // colour shows only in the clickable span.
        mMaxWithdraw.setTextColor(ContextCompat.getColor(this, R.color.ali_blue));
        setMaxText(R.color.ali_blue);
        mErrorText.setVisibility(View.INVISIBLE);
    }

    public void UIWx() {
        findViewById(R.id.account_text_hint).setVisibility(View.INVISIBLE);

        // Mode 5 sends no account, so the bound-account hint and the bind link are hidden, keeping
        // their space in the layout.
        findViewById(R.id.set_account).setVisibility(View.INVISIBLE);
        mSetAccount.setTextColor(ContextCompat.getColor(this, R.color.wx_green));
        mWithdrawBtn.setBackgroundColor(ContextCompat.getColor(this, R.color.wx_green));
        mMaxWithdraw.setTextColor(ContextCompat.getColor(this, R.color.wx_green));
        setMaxText(R.color.wx_green);
        mErrorText.setVisibility(View.INVISIBLE);
    }

    /**
     * Greys out and disables the button before validating, so a double tap cannot send twice while
     * a request is pending. Every early exit must therefore call recoverWithdrawBtn.
     */
    public void withdrawAli() {
        mWithdrawBtn.setBackgroundColor(Color.GRAY);
        mWithdrawBtn.setClickable(false);
        mErrorText.setVisibility(View.INVISIBLE);
        Map<String, RequestBody> map = new ArrayMap<>();
        RequestBody account = RequestBody.create(null, mAccount);
        map.put("account", account);
        RequestBody realname = RequestBody.create(null, mRealName);
        map.put("real_name", realname);
        // A blank amount aborts here. Because the button was already disabled above, it has to be
        // re-enabled before returning.
        if (mEdit.getText().toString().trim().equals("")) {
            Toast.makeText(this, getResources().getText(R.string.withdraw_money_toast), Toast.LENGTH_SHORT).show();
            recoverWithdrawBtn();
            return;
        }
        // The amount is sent as typed, untrimmed, under "money". The account fields use the part
        // names "account" and "real_name".
        RequestBody money = RequestBody.create(null, mEdit.getText().toString());
        map.put("money", money);
        RequestBody buyUserID = RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0)));
        map.put("userId", buyUserID);
        RequestBody sessionFlag = RequestBody.create(null, mLogin.getString("usersaveses", ""));
        map.put("sessionFlag", sessionFlag);
        RequestBody appBody = RequestBody.create(null, "coveer");
        map.put("app", appBody);
        RetrofitUtils.withdrawAli(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String str = response.body().string();
                        LogUtils.e("tagAli", str);
                        JSONObject jsonObject = new JSONObject(str);
                        String code = jsonObject.optString("code");
                        // Code "0" means success and triggers a balance refresh. Code "3" goes to
                        // outofDialog. Any other code, 4004 included, shows "error_code + code + ，
                        // + msg" in mErrorText.
                        if (code.equals("0")) {
                            Toast.makeText(WithdrawPageActivity.this, getResources().getString(R.string.withdraw_sd), Toast.LENGTH_SHORT).show();
                            getBalance();
                        } else {
                            if (code.equals("4004")) {
                                String msg = jsonObject.optString("msg");
                                String errorText = getResources().getString(R.string.error_code) + code + "，" + msg;
                                mErrorText.setText(errorText);
                                mErrorText.setVisibility(View.VISIBLE);
                            } else if (code.equals("3")) {
                                outofDialog();
                            } else {
                                String msg = jsonObject.optString("msg");
                                String errorText = getResources().getString(R.string.error_code) + code + "，" + msg;
                                mErrorText.setText(errorText);
                                mErrorText.setVisibility(View.VISIBLE);
                            }
                        }
                    } catch (IOException e) {
                        recoverWithdrawBtn();
                        e.printStackTrace();
                    } catch (JSONException e) {
                        recoverWithdrawBtn();
                        e.printStackTrace();
                    }
                } else {
                    try {
                        LogUtils.e("tag", response.errorBody().string());
                    } catch (IOException e) {
                        recoverWithdrawBtn();
                        e.printStackTrace();
                    }
                }
                // Re-enables the button after the reply has been handled, including after the
                // caught parse errors, which leave the try block and continue here.
                recoverWithdrawBtn();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(WithdrawPageActivity.this, getResources().getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
                recoverWithdrawBtn();
            }
        });
    }

    /**
     * Re-applies the accent colour of the current mode and makes the button tappable again. For
     * any other selectMode value, only the clickable flag changes.
     */
    public void recoverWithdrawBtn() {
        if (selectMode == 1) {
            mWithdrawBtn.setBackgroundColor(ContextCompat.getColor(this, R.color.ali_blue));
        } else if (selectMode == 5) {
            mWithdrawBtn.setBackgroundColor(ContextCompat.getColor(this, R.color.wx_green));
        }
        mWithdrawBtn.setClickable(true);
    }

    /**
     * Sent both from the withdraw button and from the refresh span on the QR page. Unlike
     * withdrawAli, it does not disable the button while the request runs.
     */
    public void withdraWx() {
        mErrorText.setVisibility(View.INVISIBLE);
        Map<String, RequestBody> map = new ArrayMap<>();
        RequestBody money = null;
        // A blank amount stops before any request is built. The amount is then sent exactly as
        // typed.
        if (mEdit.getText().toString().trim().equals("")) {
            Toast.makeText(this, getResources().getText(R.string.withdraw_money_toast), Toast.LENGTH_SHORT).show();
            return;
        } else {
            money = RequestBody.create(null, mEdit.getText().toString());
        }
        map.put("money", money);
        RequestBody buyUserID = RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0)));
        map.put("userId", buyUserID);
        RequestBody appBody = RequestBody.create(null, "coveer");
        map.put("app", appBody);
        RequestBody sessionFlag = RequestBody.create(null, mLogin.getString("usersaveses", ""));
        map.put("sessionFlag", sessionFlag);

        RetrofitUtils.withdrawWX(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String str = response.body().string();
                        LogUtils.e("tagwx", str);
                        JSONObject jsonObject = new JSONObject(str);
                        String code = jsonObject.optString("code");
                        if (code.equals("0")) {
                            // On success, "data" holds an image URL. It is shown on the QR page
                            // and also stored as the view's tag, because saveImage reads the URL
                            // from that tag rather than from a field.
                            String imageUrl = jsonObject.optString("data");
                            mQrCodePage.setVisibility(View.VISIBLE);
                            ImageLoader.getInstance().displayImage(imageUrl, mQrCodeImage);
                            mQrCodeImage.setTag(imageUrl);
                        } else {
                            // Code "3" goes to outofDialog. Every other non-zero code shows the
                            // code and message in mErrorText.
                            if (code.equals("3")) {
                                outofDialog();
                            } else {
                                String msg = jsonObject.optString("msg");
                                String errorText = getResources().getString(R.string.error_code) + code + "，" + msg;
                                mErrorText.setText(errorText);
                                mErrorText.setVisibility(View.VISIBLE);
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
                Toast.makeText(WithdrawPageActivity.this, getResources().getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void saveImage() {
        // The URL is read on the main thread before the worker starts. If no mode 5 withdrawal has
        // succeeded yet, the tag is null, newB stays null, and the file is still created and
        // scanned but left empty with no toast.
        String dUrl = (String) mQrCodeImage.getTag();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    Bitmap newB = null;
                    if (!TextUtils.isEmpty(dUrl)) {
                        // First tries the framed, timestamped version. If that returns null, the
                        // same URL is downloaded again and decoded as-is.
                        newB = creatBitmap(dUrl);
                        if (newB == null) {
                            InputStream inputStream = new URL(dUrl).openStream();
                            newB = BitmapFactory.decodeStream(inputStream);
                            inputStream.close();
                        }
                    }

                    String dir = "";
                    // From Android Q on, the file goes to the app-specific external directory.
                    // Older versions write into DCIM/Camera on shared storage.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        dir = dir + getExternalFilesDir(null);

                    } else {
                        // 保存图片地址，文件夹没有就会新建
                        dir = Environment.getExternalStorageDirectory().getPath() + "/DCIM/Camera";
                    }
                    // The file name is fixed, so each save replaces the previous image.
                    File file = new File(dir + "/Image_code_wx_withdraw.png");
                    if (file.exists()) {
                        file.delete();
                    }
                    // mkdir creates only the last directory level, so the parent of that folder
                    // has to exist already.
                    if (!file.getParentFile().exists()) {
                        file.getParentFile().mkdir();
                    }
                    file.createNewFile();
                    FileOutputStream outputStream = new FileOutputStream(file);
                    if (newB != null) {
                        newB.compress(Bitmap.CompressFormat.PNG, 90, outputStream);
                        // The toast is requested through mHandler because this code runs off the
                        // main thread. It is sent only when a bitmap was actually written.
                        mHandler.sendEmptyMessage(CodeSaveImage);
                    }
                    outputStream.flush();
                    outputStream.close();
                    // 通知系统相册刷新
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    // The media scanner broadcast lets the gallery index the new file.
                    Uri uri = Uri.fromFile(file);
                    intent.setData(uri);
                    sendBroadcast(intent);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();


    }

    /**
     * Downloads the image and draws it on a white canvas that is larger by dip2px(this, 6) in
     * width and dip2px(this, 18) in height. The current time, formatted "yyyy-MM-dd HH:mm", is
     * written in the top margin. It returns null for an empty URL, undecodable bytes or an
     * IOException, and the stream is closed in finally on every path.
     */
    public Bitmap creatBitmap(String imageUrl) {
        Bitmap b = null;
        InputStream stream = null;
        try {
            if (!TextUtils.isEmpty(imageUrl)) {
                stream = new URL(imageUrl).openStream();
                b = BitmapFactory.decodeStream(stream);
                // decodeStream returns null when the bytes are not an image; null is then returned
                // so the caller can fall back.
                if (b == null) {
                    return null;
                }
                b.getHeight();
                b.getWidth();

                // ARGB_8888 gives a full-colour copy. The extra height mostly goes above the
                // image, where the timestamp is drawn.
                Bitmap newB = Bitmap.createBitmap(b.getWidth() + dip2px(this, 6), b.getHeight() + dip2px(this, 18), Bitmap.Config.ARGB_8888);
                Canvas cv = new Canvas(newB);
                cv.drawColor(Color.WHITE);
                //创建Paint，并设置相关的参数。
                Paint paint = new Paint();
                Paint textPaint = new Paint();
                //在白色画布上绘制原图，上方留出时间文字的位置
                cv.drawBitmap(b, dip2px(this, 3), dip2px(this, 15), paint);
                textPaint.setColor(Color.BLACK);
                // Paint.setTextSize takes pixels, so the text size does not scale with screen
                // density.
                textPaint.setTextSize(25);
                textPaint.setAntiAlias(true);
                long currentTimeMillis = System.currentTimeMillis();
                Date date = new Date(currentTimeMillis);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
                String format = simpleDateFormat.format(date);
                Rect rect = new Rect();
                textPaint.getTextBounds(format, 0, format.length(), rect);
                LogUtils.e("tag", format);
                // Centres the text over the original width, shifted right by dip2px(this, 5), with
                // the baseline at the text height plus dip2px(this, 3). For example, a
                // 300-pixel-wide image with 200-pixel-wide text gives x = 150 - 100 + dip2px(this,
                // 5) = 50 + dip2px(this, 5).
                cv.drawText(format, b.getWidth() / 2 - rect.width() / 2 + dip2px(this, 5), rect.height() + dip2px(this, 3), textPaint);
                cv.save();
                cv.restore();
                return newB;
            } else {
                return null;
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Reached only after a caught IOException, so callers see null for both decode and network
        // errors.
        return null;
    }

    @Override
    public boolean handleMessage(@NonNull Message msg) {
        // Only CodeSaveImage is handled. Returning false reports that the message was not
        // consumed.
        switch (msg.what) {
            case CodeSaveImage:
                Toast.makeText(this, getResources().getString(R.string.wx_withdraw_save_Image_toast), Toast.LENGTH_SHORT).show();
                break;
            default:
                break;

        }
        return false;
    }


    /**
     * Validates the account first and then the real name, stopping at the first blank one with its
     * own toast. Only on a success reply are the new values adopted, shown masked, and persisted
     * for the next onCreate.
     */
    public void requestBind() {
        ArrayMap<String, RequestBody> map = new ArrayMap<>();
        String accountO = mInputAccount.getText().toString();
        if (accountO.trim().equals("")) {
            Toast.makeText(this, getResources().getText(R.string.withdraw_account_toast), Toast.LENGTH_SHORT).show();
            return;
        }
        RequestBody account = RequestBody.create(null, accountO);
        map.put("account", account);
        RequestBody buyUserID = RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0)));
        map.put("userId", buyUserID);
        String realName = mInputRealName.getText().toString();
        if (realName.trim().equals("")) {
            Toast.makeText(this, getResources().getText(R.string.withdraw_account_name_toast), Toast.LENGTH_SHORT).show();
            return;
        }
        RequestBody realNameBody = RequestBody.create(null, realName);
        // The name goes under the part "realname". withdrawAli later sends the saved value from
        // mRealName under "real_name".
        map.put("realname", realNameBody);
        RequestBody appBody = RequestBody.create(null, "coveer");
        map.put("app", appBody);
        RequestBody sessionFlag = RequestBody.create(null, mLogin.getString("usersaveses", ""));
        map.put("sessionFlag", sessionFlag);
        RetrofitUtils.setAccount(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        ResponseBody responseBody = response.body();
                        if (responseBody != null) {
                            String value = responseBody.string();
                            LogUtils.e("tag", value);
                            JSONObject jsonObject = new JSONObject(value);
                            String success = jsonObject.optString("success");
                            // optString turns a JSON boolean true into "true", so both a string
                            // and a boolean success value pass this check.
                            if (success.equals("true")) {
                                Toast.makeText(WithdrawPageActivity.this, getResources().getString(R.string.set_account_success), Toast.LENGTH_SHORT).show();
                                //更新本地账号
                                mAccount = accountO;
                                mRealName = realName;
                                mAccountPage.setVisibility(View.GONE);
                                String showAccount = setAccountText(mAccount);

                                String tips = getResources().getString(R.string.bind_account) + showAccount;
                                mShowAccount.setText(tips);
                                //存储
                                mLogin.edit().putString("AlipayAccount", mAccount).putString("AlipayRealname", mRealName).apply();
                            } else {
                                Toast.makeText(WithdrawPageActivity.this, getResources().getString(R.string.set_fail), Toast.LENGTH_SHORT).show();
                                // 未登录
                                if (jsonObject.optInt("code") == 3) {
                                    outofDialog();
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
                        ResponseBody responseBody = response.errorBody();
                        if (responseBody != null) {
                            String value = responseBody.string();
                            LogUtils.e("tag", value);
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
    protected void onPause() {
        super.onPause();
        // The soft keyboard is hidden whenever the screen loses the foreground.
        hideSoft();
    }

    @Override
    public void hideSoft() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // With no focused view there is no window token to pass, so the call is skipped.
        if (imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

}
