/*
 * Lets a signed-in user attach a phone number to their account with an SMS code. Tapping send does
 * three things: it starts a 60-second countdown on the send button through the handler, it asks
 * the server to text a code, and it stores the code the server returns in mVerdionCode. Tapping
 * confirm compares the typed code with that stored value and, on a match, posts the phone and the
 * saved userId to the server. The CoveerUser preferences supply the userId and record a successful
 * binding. onDestroy drops any pending countdown messages.
 */
package com.zenvatec.coveer;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvatec.coveer.modetools.LogUtils;

import java.io.IOException;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PhoneActivity extends BaseActivity implements View.OnClickListener {

    private EditText mMCode;
    private EditText mPhone;
    private int changMode = 0;
    private Button mBtnsendmsm;
    /**
     * Holds the code returned by the last successful send request. It is null until then, and the
     * confirm button will not bind while it is null or empty.
     */
    private String mVerdionCode;
    private SharedPreferences mLogin;
    private ImageView mPassWordBack;
    private final String TAG = "PasswordActivity";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        fullScreen(this);
        // This preference file supplies userId to bindPhone and receives the bindPhone flag after
        // a successful binding.
        mLogin = getSharedPreferences("CoveerUser", MODE_PRIVATE);
        initView();

    }


    private void initView() {
        mPhone = (EditText) findViewById(R.id.input_phone);
        mMCode = (EditText) findViewById(R.id.verify_code);
        ImageView passWordBack = (ImageView) findViewById(R.id.iv_pass_back);
        TextView btnRetry = (TextView) findViewById(R.id.btn_retry);
        mBtnsendmsm = (Button) findViewById(R.id.btn_send);
        btnRetry.setOnClickListener(this);
        mBtnsendmsm.setOnClickListener(this);
        passWordBack.setOnClickListener(this);
    }

    /**
     * Request parts are sent as plain-text bodies with no media type. The code is replaced only
     * when the HTTP call succeeds and the reply's success field is the string true, so a failed or
     * rejected request leaves any earlier code in place.
     */
    public void sendMessage() {
        Map<String, RequestBody> params = new ArrayMap<>();
        params.put("Phone", RequestBody.create(null, mPhone.getText().toString()));
        params.put("app", RequestBody.create(null, "coveer"));
        RetrofitUtils.sendMsm(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String s = response.body().string();
                        JSONObject obj = new JSONObject(s);

                        if (obj.optString("success").equals("true")) {
                            mVerdionCode = obj.optString("verifyCode");
                        }
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }

        });
    }

    /**
     * Runs only after the typed code matches. A success reply sets the preference flag and closes
     * the screen. A failure reply, a read error or malformed JSON each show a toast, while a
     * non-2xx response or a network failure shows nothing.
     */
    public void bindPhone() {
        Map<String, RequestBody> params = new ArrayMap<>();
        params.put("phone", RequestBody.create(null, mPhone.getText().toString()));
        params.put("app", RequestBody.create(null, "coveer"));
        // A value of 0 is treated as no stored user, and the userId part is then left out of the
        // request.
        int userId = mLogin.getInt("userId", 0);

        if (userId != 0) {
            params.put("userId", RequestBody.create(null, String.valueOf(userId)));
        }
        RetrofitUtils.setUserInfo(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String s = response.body().string();
                        LogUtils.e("tag", s);
                        JSONObject obj = new JSONObject(s);
                        if (obj.optString("success").equals("true")) {
                            mLogin.edit().putBoolean("bindPhone", true).apply();
                            Toast.makeText(PhoneActivity.this, getString(R.string.bind_success), Toast.LENGTH_SHORT).show();
                            finish();
                        } else {
                            // Only this exact server error text maps to the already-bound message;
                            // any other error gets the generic failure toast.
                            if (obj.optString("error").equals("The phone number has been bound to another user already.")) {
                                Toast.makeText(PhoneActivity.this, getResources().getString(R.string.bind_phone_already), Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(PhoneActivity.this, getResources().getString(R.string.bind_fail), Toast.LENGTH_SHORT).show();
                            }
                        }

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(PhoneActivity.this, getResources().getString(R.string.bind_fail), Toast.LENGTH_SHORT).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PhoneActivity.this, getResources().getString(R.string.bind_fail), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Marks countdown ticks as the message what value, so the handler ignores any other message.
     */
    final private int TimeCode = 123;
    // Counts down the resend button once per second until it becomes clickable again
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            // Each tick reposts itself a second later with arg1 one lower. Starting from 60, the
            // first tick arrives after one second and shows 59, and the tick carrying 1 shows 0.
            // The tick carrying 0 restores the button, about 61 seconds after the tap.
            if (msg.what == TimeCode) {
                if (msg.arg1 > 0) {
                    Message message = Message.obtain();
                    message.what = TimeCode;
                    message.arg1 = msg.arg1 - 1;
                    final String text = message.arg1 + getString(R.string.invite_request_time);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBtnsendmsm.setText(text);
                        }
                    });
                    handler.sendMessageDelayed(message, 1000);
                } else {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBtnsendmsm.setClickable(true);
                            mBtnsendmsm.setText(getResources().getString(R.string.invite_request));
                        }
                    });
                }
            }
            // Returning false lets the handler's default handleMessage run as well, and that
            // method is not overridden here.
            return false;
        }
    });

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_retry:
                // With no code from a successful send there is nothing to compare against, so a
                // toast is shown instead of binding.
                if (mVerdionCode == null || mVerdionCode.equals("")) {
                    Toast.makeText(PhoneActivity.this, getString(R.string.input_click), Toast.LENGTH_SHORT).show();
                } else {
                    if (mVerdionCode.equals(mMCode.getText().toString())) {
                        bindPhone();
                    } else {
                        Toast.makeText(PhoneActivity.this, getString(R.string.input_code_fail), Toast.LENGTH_SHORT).show();
                    }
                }
                break;
            case R.id.btn_send:
                if (mPhone.getText().toString().equals("")) {
                    Toast.makeText(PhoneActivity.this, getString(R.string.input_phone), Toast.LENGTH_SHORT).show();
                } else {
                    // The button stays unclickable until the countdown reaches zero, so repeated
                    // taps cannot start overlapping countdowns or extra send requests.
                    mBtnsendmsm.setClickable(false);
                    Message msg = Message.obtain();
                    msg.what = TimeCode;
                    msg.arg1 = 60;
                    // The label is set here for the starting value because the first tick only
                    // arrives a second later.
                    mBtnsendmsm.setText(msg.arg1 + getString(R.string.invite_request_time));
                    handler.sendMessageDelayed(msg, 1000);
                    sendMessage();
                }
                break;

            case R.id.iv_pass_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears pending ticks so the countdown stops updating the views of a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
