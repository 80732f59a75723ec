// Stand-in for the Tencent X5 browser SDK (not served by any registry): the page callbacks the
// app overrides, with X5's WebView as parameter. com.tencent.smtt.sdk.WebView relays the
// system WebViewClient calls to these methods; the defaults let the page load normally.
package com.tencent.smtt.sdk;

import android.graphics.Bitmap;

public class WebViewClient {
    /** Returns false: the WebView loads the URL itself. */
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return false;
    }

    public void onPageStarted(WebView view, String url, Bitmap favicon) {
    }

    public void onPageFinished(WebView view, String url) {
    }
}
