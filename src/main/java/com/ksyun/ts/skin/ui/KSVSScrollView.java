package com.ksyun.ts.skin.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * ScrollView that reports its vertical scroll position whenever it changes.
 */
public class KSVSScrollView extends ScrollView {
    private ScrollListener scrollListener;

    public interface ScrollListener {
        /**
         * @param scrollY 当前纵向滚动位置（像素）
         */
        void onScroll(int scrollY);
    }

    public KSVSScrollView(Context context) {
        super(context);
    }

    public KSVSScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public KSVSScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOnScrollListener(ScrollListener listener) {
        scrollListener = listener;
    }

    /**
     * @return 当前纵向滚动位置（像素）
     */
    public int getLocaltion() {
        return getScrollY();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            scrollListener.onScroll(t);
        }
    }
}
