package com.zenvatec.coveer.youzan;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.youzan.androidsdkx5.YouzanBrowser;

/**
 * Base for fragments that show a Youzan shop page: inflates the subclass's layout and finds the
 * browser in it. The subclass tears the browser down itself.
 */
public abstract class WebViewFragment extends Fragment {
    private YouzanBrowser mWebView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        mWebView = (YouzanBrowser) view.findViewById(getWebViewId());
        return view;
    }

    public YouzanBrowser getWebView() {
        return mWebView;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mWebView != null) {
            mWebView.onResume();
        }
    }

    @Override
    public void onPause() {
        if (mWebView != null) {
            mWebView.onPause();
        }
        super.onPause();
    }

    /**
     * Goes back one page in the browser. Returns false when there is no page to go back to, so the
     * host can handle the back press.
     */
    public boolean onBackPressed() {
        return mWebView != null && mWebView.pageGoBack();
    }

    protected abstract int getLayoutId();

    protected abstract int getWebViewId();
}
