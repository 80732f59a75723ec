/*
 * Shows a web page whose address comes from the server, with a hint panel that shows a spinning
 * loading icon or a tap-to-retry failure message. getmallUrl posts the stored user id and amount
 * and loads the returned "url" into the WebView; a failed request or a failed main-frame page load
 * switches the panel to the retry state, and a tap calls getmallUrl again. The "CoveerUser"
 * preferences are shared state. When the activity is left, "amount" is set to "-1"; the next time
 * the activity is opened, getmallUrl sees "-1" and calls yourInfo, which stores a fresh balance
 * and then calls getmallUrl again.
 */
package com.zenvatec.coveer;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatec.coveer.modetools.LogUtils;

import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class GradeActivity extends BaseActivity {
    private WebView mWeb;
    private LinearLayout mHintLinear;
    private TextView mHintView;
    private ImageView mHintImage;
    private SharedPreferences mLogin;
    /**
     * In-memory copy of the stored "amount". The only special value is "-1", which sends
     * getmallUrl through yourInfo. Defaults to "" when nothing is stored.
     */
    private String mAmount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_grade);
        setStatusBar();
        mWeb = findViewById(R.id.score_web);
        mHintLinear = findViewById(R.id.tv_hint);
        mHintView = findViewById(R.id.load_text);
        mHintImage = findViewById(R.id.load_image);
        mLogin = getSharedPreferences("CoveerUser", MODE_PRIVATE);
        mAmount = mLogin.getString("amount", "");
        mWeb.getSettings().setJavaScriptEnabled(true);
        mWeb.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWeb.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Links open inside this WebView instead of an external browser, and it is made
                // visible again in case an earlier error hid it.
                mWeb.setVisibility(View.VISIBLE);
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Failed sub-resources, such as images or scripts, leave the page alone; only a
                // failed main document brings up the retry panel.
                if (!request.isForMainFrame()) {
                    return;
                }
                mHintLinear.setVisibility(View.VISIBLE);
                mHintView.setText(getResources().getString(R.string.net_refresh));
                mHintImage.clearAnimation();
                mHintImage.setImageResource(R.mipmap.load_fail);
                mHintLinear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHintView.setText(getResources().getString(R.string.loading));
                        rotate();
                        mHintImage.setImageResource(R.mipmap.load);
                        getmallUrl();
                    }
                });
                // The WebView is hidden so the error panel is not covered by a half-loaded page.
                mWeb.setVisibility(View.GONE);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // onPageFinished also fires after a failed load, so the panel is hidden only when
                // it is not showing the net_refresh text; the retry prompt stays visible after an
                // error.
                if (!mHintView.getText().toString().equals(getResources().getString(R.string.net_refresh))) {
                    mHintLinear.setVisibility(View.GONE);
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
                // Clearing history on a URL containing this marker stops the back key from going
                // back past that page; canGoBack then returns false, and back finishes the
                // activity.
                if (url.contains("dbbackroot")) {
                    view.clearHistory();
                }
            }
        });
        getmallUrl();
    }

    public void yourInfo() {
        RetrofitUtils.yourInfo(mLogin.getInt("userId", 0), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        LogUtils.e("加载info", json);
                        JSONObject object = new JSONObject(json);
                        // Missing or non-numeric "Balance" makes optDouble return NaN, which the
                        // int cast turns into 0. The cast also drops the fraction, so 12.9 is
                        // stored as "12".
                        int balance = (int) object.optDouble("Balance");
                        String withdrawlReadyAmount = object.optString("BalanceWithdrawReadyAmount");
                        mLogin.edit().putString("amount", String.valueOf(balance))
                                .putString("withdrawAmount", withdrawlReadyAmount).apply();
                        mAmount = String.valueOf(balance);
                        // mAmount now holds the real balance, so this call goes straight to the
                        // URL request and does not come back to yourInfo.
                        getmallUrl();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Error e) {
                    System.gc();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        setResult(RESULT_OK);
        super.onDestroy();
    }

    public void rotate() {
        RotateAnimation animation = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        LinearInterpolator interpolator = new LinearInterpolator();
        animation.setInterpolator(interpolator);
        animation.setDuration(500);
        // A repeat count of -1 repeats the animation without end, so the icon spins once every 500
        // ms until clearAnimation is called on failure.
        animation.setRepeatCount(-1);
        mHintImage.setAnimation(animation);
    }

    public void getmallUrl() {
        // "-1" is written by onKeyDown and gradeClick when the activity is left. The request below
        // is still sent in this call, using whatever "amount" is stored at that moment.
        if (mAmount.equals("-1")) {
            yourInfo();
        }
        ArrayMap<String, RequestBody> hash = new ArrayMap<>();
        // The missing-user default here is -1, while yourInfo uses 0.
        hash.put("uid", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", -1))));
        hash.put("credits", RequestBody.create(null, mLogin.getString("amount", "")));
        hash.put("app", RequestBody.create(null, "Coveer"));
        RetrofitUtils.getMallUrl(hash, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // The spinner state is set again here because the request may have been
                        // started by a retry tap on the failure panel; onPageFinished hides the
                        // panel once the page loads.
                        mHintView.setText(getResources().getString(R.string.loading));
                        mHintImage.setImageResource(R.mipmap.load);
                        rotate();
                        String string = response.body().string();
                        JSONObject object = new JSONObject(string);
                        String url = object.optString("url");
                        mWeb.setVisibility(View.VISIBLE);
                        mWeb.loadUrl(url);
                    } else {
                        // Non-2xx responses take the same path as network failures. The Throwable
                        // is not read, so null is accepted.
                        onFailure(call, null);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    onFailure(call, e);
                } catch (IOException e) {
                    e.printStackTrace();
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                mHintView.setText(getResources().getString(R.string.net_refresh));
                mHintImage.setImageResource(R.mipmap.load_fail);
                mHintImage.clearAnimation();
                mHintLinear.setVisibility(View.VISIBLE);
                mHintLinear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mHintView.setText(getResources().getString(R.string.loading));
                        mHintImage.setImageResource(R.mipmap.load);
                        rotate();
                        getmallUrl();
                    }
                });
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While the WebView has history, back only goes back a page and the key is consumed.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWeb.canGoBack()) {
            mWeb.goBack();
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK && !mWeb.canGoBack()) {
            // Marking the amount as "-1" makes the next opening refresh the balance through
            // yourInfo before asking for the page URL.
            mLogin.edit().putString("amount", "-1").apply();
            setResult(RESULT_OK);
            finish();
            return true;
        }
        // Keys other than back are left unhandled.
        return false;
    }

    /**
     * Click handler for the on-screen back control, with the same behaviour as the back key in
     * onKeyDown.
     */
    public void gradeClick(View view) {
        if (mWeb != null && mWeb.canGoBack()) {
            mWeb.goBack();
        } else {
            mLogin.edit().putString("amount", "-1").apply();
            setResult(RESULT_OK);
            finish();
        }
    }
}
