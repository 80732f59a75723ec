/*
 * A click listener that drops any click arriving 1000 ms or less after the last accepted one.
 * Subclasses override onNoDoubleClick, and the timestamp is kept per instance.
 */
package com.zenvatec.coveer;

import android.view.View;

import java.util.Calendar;

public abstract class NoDoubleClicker implements View.OnClickListener
{
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    private long lastClickTime = 0;

    @Override
    public void onClick(View v)
    {
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The first click always passes since lastClickTime starts at 0; a click exactly 1000 ms
        // later is still dropped.
        if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME)
        {
            lastClickTime = currentTime;
            onNoDoubleClick(v);
        }
    }

    /**
     * No-op by default; subclasses put the real click handling here.
     */
    protected void onNoDoubleClick(View v)
    {

    }
}
