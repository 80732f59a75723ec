// Stand-in for the Tencent X5 browser SDK (not served by any registry): the system
// android.webkit.WebView, so pages really load. setWebViewClient takes X5's WebViewClient and
// relays the system callbacks to it.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;

public class WebView extends android.webkit.WebView {
    public WebView(Context context) {
        super(context);
    }

    public WebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(new Relay(this, client == null ? new WebViewClient() : client));
    }

    /** System WebViewClient that hands each callback to an X5 WebViewClient. */
    private static final class Relay extends android.webkit.WebViewClient {
        private final WebView owner;
        private final WebViewClient client;

        Relay(WebView owner, WebViewClient client) {
            this.owner = owner;
            this.client = client;
        }

        // The String form is the one X5 callers override; the system's request form calls it.
        @SuppressWarnings("deprecation")
        @Override
        public boolean shouldOverrideUrlLoading(android.webkit.WebView view, String url) {
            return client.shouldOverrideUrlLoading(owner, url);
        }

        @Override
        public void onPageStarted(android.webkit.WebView view, String url, Bitmap favicon) {
            client.onPageStarted(owner, url, favicon);
        }

        @Override
        public void onPageFinished(android.webkit.WebView view, String url) {
            client.onPageFinished(owner, url);
        }
    }
}
