package com.zenvatec.coveer.cut;

import android.content.Context;

import com.zenvatec.coveer.BaseActivity;

/**
 * dp to px for the cut and audio views; the conversion itself is BaseActivity's.
 */
public class DisplayUtil {

    public static int dip2px(Context context, float dpValue) {
        return BaseActivity.dip2px(context, dpValue);
    }
}
