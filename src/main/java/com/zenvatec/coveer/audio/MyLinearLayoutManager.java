/*
 * A LinearLayoutManager that never scrolls horizontally and scrolls vertically only while its flag
 * is on, which it is by default. RecyclerView asks canScrollVertically when it handles scrolling,
 * so changing the flag needs no relayout.
 */
package com.zenvatec.coveer.audio;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class MyLinearLayoutManager extends LinearLayoutManager {

    private boolean scrollVerticalenable = true;

    public MyLinearLayoutManager(Context context) {
        super(context);
    }

    public MyLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public MyLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }


    public boolean isScrollVerticalenable() {
        return scrollVerticalenable;
    }

    /**
     * Takes effect the next time RecyclerView queries canScrollVertically.
     */
    public void setScrollVerticalenable(boolean scrollVerticalenable) {
        this.scrollVerticalenable = scrollVerticalenable;
    }

    @Override
    public boolean canScrollVertically() {
        return scrollVerticalenable;
    }

    @Override
    public boolean canScrollHorizontally() {
        return false;
    }

}
