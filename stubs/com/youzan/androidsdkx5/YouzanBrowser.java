// Stand-in for the Youzan shop SDK's X5 browser (not served by any registry): a plain
// com.tencent.smtt.sdk.WebView (so the system WebView) with JavaScript on, so shop pages really
// load. Of the subscribed events it sends AbsStateEvent after each page load and AbsChooserEvent
// when a page opens a file chooser; the login, share and payment events come from the shop's
// page bridge, which this build does not have, so they are never sent. Login tokens are not
// applied to the page: there is no shop login service here.
package com.youzan.androidsdkx5;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.youzan.androidsdk.YouzanToken;
import com.youzan.androidsdk.event.AbsAuthEvent;
import com.youzan.androidsdk.event.AbsChooserEvent;
import com.youzan.androidsdk.event.AbsPaymentFinishedEvent;
import com.youzan.androidsdk.event.AbsShareEvent;
import com.youzan.androidsdk.event.AbsStateEvent;

import java.util.ArrayList;
import java.util.List;

public class YouzanBrowser extends WebView {
    /** Request code of the file chooser; it fits in 16 bits, as fragments require. */
    private static final int FILE_CHOOSER_REQUEST = 0x2001;

    private final List<Object> events = new ArrayList<Object>();
    private ValueCallback<Uri[]> pendingFiles;

    public YouzanBrowser(Context context) {
        super(context);
        init();
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new ChooserClient());
    }

    /** Wraps the client so that AbsStateEvent is sent after each page load. */
    @Override
    public void setWebViewClient(final WebViewClient client) {
        super.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return client != null && client.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (client != null) {
                    client.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (client != null) {
                    client.onPageFinished(view, url);
                }
                for (Object event : new ArrayList<Object>(events)) {
                    if (event instanceof AbsStateEvent) {
                        ((AbsStateEvent) event).call(getContext());
                    }
                }
            }
        });
    }

    public void subscribe(AbsAuthEvent event) {
        events.add(event);
    }

    public void subscribe(AbsChooserEvent event) {
        events.add(event);
    }

    public void subscribe(AbsStateEvent event) {
        events.add(event);
    }

    public void subscribe(AbsShareEvent event) {
        events.add(event);
    }

    public void subscribe(AbsPaymentFinishedEvent event) {
        events.add(event);
    }

    /** Does nothing: there is no shop login service to hand the token to. */
    public void sync(YouzanToken token) {
    }

    /** Does nothing: there is no shop login service to tell that login was declined. */
    public void syncNot() {
    }

    public boolean pageCanGoBack() {
        return canGoBack();
    }

    /** Goes back one page if there is one; returns whether it did. */
    public boolean pageGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    /**
     * Hands the result of the file chooser started through AbsChooserEvent to the page. No data
     * counts as cancelled; other request codes are ignored.
     */
    public void receiveFile(int requestCode, Intent data) {
        if (requestCode != FILE_CHOOSER_REQUEST || pendingFiles == null) {
            return;
        }
        ValueCallback<Uri[]> callback = pendingFiles;
        pendingFiles = null;
        callback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(
                data == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data));
    }

    /** Turns a page's file chooser into AbsChooserEvent calls. */
    private final class ChooserClient extends WebChromeClient {
        @Override
        public boolean onShowFileChooser(android.webkit.WebView view, ValueCallback<Uri[]> filePathCallback,
                                         FileChooserParams params) {
            List<AbsChooserEvent> choosers = new ArrayList<AbsChooserEvent>();
            for (Object event : events) {
                if (event instanceof AbsChooserEvent) {
                    choosers.add((AbsChooserEvent) event);
                }
            }
            if (choosers.isEmpty()) {
                return false;
            }
            if (pendingFiles != null) {
                pendingFiles.onReceiveValue(null);
            }
            pendingFiles = filePathCallback;
            try {
                for (AbsChooserEvent chooser : choosers) {
                    chooser.call(getContext(), params.createIntent(), FILE_CHOOSER_REQUEST);
                }
            } catch (ActivityNotFoundException e) {
                pendingFiles = null;
                filePathCallback.onReceiveValue(null);
            }
            return true;
        }
    }
}
