/*
 * Shows a Youzan mall page inside a WebViewFragment and keeps the store's login in step with the
 * app user saved in the "CoveerUser" preferences. On view creation it either syncs that user
 * through syscInfo or opens LoginIdentity for a result, then subscribes to SDK events, loads the
 * "url" argument and installs a WebViewClient that watches page loads. The flags isFinsh, isBack
 * and isRefresh are shared by the event callbacks, the back button, onBackPressed and
 * onPageFinished to decide when to reload, jump back to the start URL or clear history. syscInfo
 * posts the user's profile to a remote endpoint and hands the returned token to the SDK.
 */
package com.zenvatec.coveer.youzan;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.loginIdentity.LoginIdentity;
import com.zenvatec.coveer.modetools.LogUtils;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.youzan.androidsdk.YouzanSDK;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsPaymentFinishedEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.event.AbsStateEvent;
import com.youzan.androidsdk.model.goods.GoodsShareModel;
import com.youzan.androidsdk.model.trade.TradePayFinishedModel;
import com.youzan.androidsdkx5.YouzanBrowser;

import java.io.IOException;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class YouzanFragment extends WebViewFragment implements SwipeRefreshLayout.OnRefreshListener {
    /**
     * Request code for LoginIdentity; onActivityResult matches against it and passes every other
     * code to receiveFile.
     */
    private static final int CODE_REQUEST_LOGIN = 0x1000;

    private YouzanBrowser mView;
    private SwipeRefreshLayout mRefreshLayout;
    private ImageView mBack;
    private String mUrl;
    /**
     * Set by the payment-finished event; together with mPageUrl it marks that the page shown is
     * the one where payment completed.
     */
    private boolean isFinsh = false;
    /**
     * Set on every back navigation and read in onPageFinished to decide whether the page reached
     * by going back needs a reload.
     */
    private boolean isBack = false;
    /**
     * Set once a "promocard/result" URL is loaded and cleared only after a membercenter page has
     * been reloaded.
     */
    private boolean isRefresh = false;
    private SharedPreferences mLogin;
    /**
     * URL that was showing when the payment-finished event fired.
     */
    private String mPageUrl;
    private TextView mHomeButton;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViews(view);
        mLogin = getActivity().getSharedPreferences("CoveerUser", Context.MODE_PRIVATE);
        // A userId of 0, the default, means no user is logged in.
        if (mLogin.getInt("userId", 0) != 0) {
            syscInfo(true);
        } else {
            startActivityForResult(new Intent(getActivity(), LoginIdentity.class), CODE_REQUEST_LOGIN);
        }
        // Events are subscribed here, before the first loadUrl call below.
        setupYouzan();

        mUrl = getArguments().getString("url");
        mView.loadUrl(mUrl);
        mView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String s) {
                LogUtils.e("loge", s + mView.getTitle());
                // Only records the flag; navigation is still left to the default handling.
                if (s.contains("promocard/result")) {
                    //刷新标志
                    YouzanFragment.this.isRefresh = true;
                }
                return super.shouldOverrideUrlLoading(webView, s);
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {

                // Every page start re-syncs the login with refresh false, so the token goes to
                // YouzanSDK.sync but not to mView.sync.
                if (mLogin.getInt("userId", 0) != 0) {
                    syscInfo(false);
                }
                super.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {

                //返回到积分或会员页面时刷新网页数据
                if (isBack && isRefresh) {
                    // Example: pointsstore, then promocard/result (isRefresh true), then back
                    // (isBack true) lands on pointsstore, which reloads; isRefresh stays true
                    // until a membercenter page is reached and reloaded the same way.
                    if (webView.getUrl().contains("pointspromocard") ||
                            webView.getUrl().contains("pointsstore") ||
                            webView.getUrl().contains("membercenter")) {
                        mView.reload();
                        // The reload fires onPageFinished again; clearing isBack here stops that
                        // second pass from reloading once more.
                        isBack = false;
                        if (webView != null && webView.getUrl() != null &&
                                webView.getUrl().contains("membercenter")) {
                            isRefresh = false;
                        }
                    }
                }
                // The home button, which reloads mUrl, is hidden only on URLs containing
                // "homepage".
                if (webView != null && webView.getUrl() != null &&
                        webView.getUrl().contains("homepage")) {
                    mHomeButton.setVisibility(View.INVISIBLE);
                } else {
                    mHomeButton.setVisibility(View.VISIBLE);
                }

                LogUtils.e("loge2", s + mView.getTitle());

                // Pull-to-refresh is off on the checkout address-edit page and on elsewhere; the
                // AbsStateEvent handler applies the same check.
                if (s.contains("pay/wsctrade_buy") && s.contains("address-edit")) {
                    mRefreshLayout.setEnabled(false);
                } else {
                    mRefreshLayout.setEnabled(true);
                }

                super.onPageFinished(webView, s);

            }
        });
    }

    private void setupViews(View view) {
        mView = getWebView();
        TextView close = (TextView) view.findViewById(R.id.close_mall);
        mBack = (ImageView) view.findViewById(R.id.go_back);
        mHomeButton = (TextView) view.findViewById(R.id.click_home);
        mHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mView.loadUrl(mUrl);
            }
        });

        // Closing finishes the host activity with RESULT_OK whatever the page history is.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                YouzanFragment.this.getActivity().setResult(Activity.RESULT_OK);
                YouzanFragment.this.getActivity().finish();
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (getWebView().pageCanGoBack()) {
                    // The button stays disabled until the AbsStateEvent handler re-enables it, so
                    // taps made meanwhile do nothing.
                    mBack.setEnabled(false);
                    // After payment, if still on the page where it completed, the start URL is
                    // loaded instead of going back; history is cleared 1500 ms later, once the new
                    // load is under way, so the back stack starts from there.
                    if (isFinsh && mView != null && mView.getUrl() != null && mView.getUrl().equals(mPageUrl)) {
                        mView.loadUrl(mUrl);
                        isFinsh = false;
                        mView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mView.clearHistory();
                            }
                        }, 1500);
                    } else {
                        getWebView().pageGoBack();
                        isBack = true;
                    }
                } else {
                    // With no page history left, back closes the host activity with RESULT_OK.
                    getActivity().setResult(Activity.RESULT_OK);
                    getActivity().finish();
                }
            }
        });

        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
        mRefreshLayout.setOnRefreshListener(this);
        //SwipeRefreshLayout颜色属性设置
        mRefreshLayout.setColorSchemeColors(Color.RED, Color.RED);
        // Refresh stays off until the first AbsStateEvent or onPageFinished enables it.
        mRefreshLayout.setEnabled(false);
    }

    private void setupYouzan() {
        // Fired when the store page asks for a login; handled the same way as on view creation.
        mView.subscribe(new AbsAuthEvent() {
            @Override
            public void call(Context context, boolean forQRLogin) {
                if (mLogin.getInt("userId", 0) != 0) {
                    LogUtils.e("tag", mLogin.getInt("userId", 0) + "");
                    syscInfo(true);
                } else {
                    startActivityForResult(new Intent(getActivity(), LoginIdentity.class), CODE_REQUEST_LOGIN);
                }
            }
        });
        mView.subscribe(new AbsChooserEvent() {
            @Override
            public void call(Context context, Intent intent, int requestCode) throws ActivityNotFoundException {
                // The result comes back to onActivityResult and, unless its code is
                // CODE_REQUEST_LOGIN, goes on to receiveFile.
                startActivityForResult(intent, requestCode);
            }
        });
        mView.subscribe(new AbsStateEvent() {
            @Override
            public void call(Context context) {
                // Re-enables the back button and stops the refresh spinner started by a swipe.
                mBack.setEnabled(true);
                //取消刷新图标
                mRefreshLayout.setRefreshing(false);
                if (mView != null && mView.getUrl() != null &&
                        mView.getUrl().contains("pay/wsctrade_buy") &&
                        mView.getUrl().contains("address-edit")) {
                    mRefreshLayout.setEnabled(false);
                } else {
                    mRefreshLayout.setEnabled(true);
                }
            }
        });
        mView.subscribe(new AbsShareEvent() {
            @Override
            public void call(Context context, GoodsShareModel goodsShareModel) {
                // The description and link are joined with no separator between them.
                String shareText = goodsShareModel.getDesc() + goodsShareModel.getLink();
                Intent share = new Intent();
                share.setAction("android.intent.action.SEND");
                share.putExtra("android.intent.extra.TEXT", shareText);
                share.putExtra("android.intent.extra.SUBJECT", goodsShareModel.getTitle());
                share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                //这里是设置分享类型为文本
                share.setType("text/plain");
                startActivity(share);
            }
        });
        //支付结果监听
        mView.subscribe(new AbsPaymentFinishedEvent() {
            @Override
            public void call(Context context, TradePayFinishedModel tradePayFinishedModel) {
                // Records where payment completed so back handling can skip returning into the
                // checkout.
                isFinsh = true;
                mPageUrl = mView.getUrl();
            }
        });
    }

    @Override
    public void onDestroy() {
        if (mView != null) {
            // The WebView is detached from its parent before loading is stopped and it is
            // destroyed.
            ViewParent parent = mView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(mView);
            }
            mView.stopLoading();
            mView.getSettings().setJavaScriptEnabled(false);
            mView.clearHistory();
            mView.clearView();
            mView.setVisibility(View.GONE);
            mView.removeAllViews();
            mView.destroy();
        }
        super.onDestroy();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_youzan;
    }

    @Override
    protected int getWebViewId() {
        return R.id.view;
    }

    public void syscInfo(final boolean refresh) {
        ArrayMap<String, RequestBody> params = new ArrayMap<>();
        // Each field is sent as a RequestBody created with a null media type, carrying no content
        // type.
        params.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        String phone = mLogin.getString("nickName", "");
        int userId = mLogin.getInt("userId", 0);
        // Example: nickName "Ann" with userId 42 gives "Ann[42]"; a nickName of "42" gives "[42]",
        // as does an empty nickName.
        if (!phone.equals(String.valueOf(userId))) {
            phone = phone + "[" + userId + "]";
        } else {
            phone = "[" + userId + "]";
        }
        LogUtils.e("tag", userId + "");
        params.put("nickName", RequestBody.create(null, phone));
        params.put("avatar", RequestBody.create(null, mLogin.getString("avatar", "")));
        params.put("app", RequestBody.create(null, "coveer"));
        // The stored "usersaveses" string is sent as sessionFlag, empty if absent.
        String sessionSaves = mLogin.getString("usersaveses", "");
        params.put("sessionFlag", RequestBody.create(null, sessionSaves));
        //调用远程服务sysc接口
        RetrofitUtils.syscInfo(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String string = response.body().string();
                        JSONObject object = new JSONObject(string);
                        int code = object.optInt("code");
                        // Code 0 carries the token under result.data; code 3 shows the host
                        // activity's outofDialog; other codes do nothing.
                        if (code == 0) {
                            JSONObject result = object.optJSONObject("result").optJSONObject("data");
                            String access_token = result.optString("access_token");
                            String cookie_key = result.optString("cookie_key");
                            String cookie_value = result.optString("cookie_value");
                            YouzanToken youzanToken = new YouzanToken();
                            youzanToken.setAccessToken(access_token);
                            youzanToken.setCookieKey(cookie_key);
                            youzanToken.setCookieValue(cookie_value);
                            // The response can arrive after the fragment has left its activity;
                            // then the token is dropped without syncing.
                            if (getActivity() == null) {
                                return;
                            }
                            //同步登录信息
                            YouzanSDK.sync(getActivity(), youzanToken);
                            //是否刷新页面
                            if (refresh) {
                                // Only callers passing true push the token into the browser view
                                // as well; page-start syncs update the SDK only.
                                mView.sync(youzanToken);
                            }
                        } else if (code == 3) {
                            if (getActivity() != null) {
                                ((BaseActivity) getActivity()).outofDialog();
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        // A non-successful HTTP response is only logged.
                        LogUtils.e("tage", response.errorBody().string());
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

    @Override
    public boolean onBackPressed() {
        // Same post-payment rule as the back button: reload the start URL, clear history after
        // 1500 ms and report the press as handled.
        if (isFinsh && mView != null && mView.getUrl() != null && mView.getUrl().equals(mPageUrl)) {
            mView.loadUrl(mUrl);
            isFinsh = false;
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mView.clearHistory();
                }
            }, 1500);
            return true;
        } else {
            // isBack is set even when there is no history; pageGoBack's result tells the caller
            // whether the press was consumed.
            isBack = true;
            return getWebView().pageGoBack();
        }
    }

    @Override
    public void onRefresh() {
        // The spinner is hidden right away instead of waiting for the AbsStateEvent handler.
        mView.reload();
        mRefreshLayout.setRefreshing(false);
        mRefreshLayout.setEnabled(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (CODE_REQUEST_LOGIN == requestCode) {
            //登录
            if (resultCode == -1) {
                if (mLogin.getInt("userId", 0) != 0) {
                    LogUtils.e("tag", mLogin.getInt("userId", 0) + "");
                    syscInfo(true);
                } else {
                    mView.syncNot();
                }
            } else {
                mView.syncNot();
            }
        } else {
            // Other request codes, such as those from the chooser event, are handed to the
            // browser's file handling.
            mView.receiveFile(requestCode, data);
        }
    }
}
