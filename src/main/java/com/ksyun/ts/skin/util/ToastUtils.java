/*
 * Shows short toasts in three styles: a centered toast from an inflated layout, red hint text with
 * an optional leading icon, and a plain system toast. The int-message showToast resolves the
 * string and delegates to the String version, which shows at once on the main thread or posts to a
 * lazily made main-looper Handler from any other thread.
 */
package com.ksyun.ts.skin.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ksyun.ts.skin.R;

/**
 * Toast提示的工具类，可在方法中直接更改Toast显示的样式
 */
public class ToastUtils {

    public static void showCompleteToast(Context context, int msgId) {
        Toast toast = new Toast(context);
        View view = View.inflate(context, R.layout.layout_complete_dialog, null);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        TextView tvMsg = (TextView) view.findViewById(R.id.tv_progress_message);
        tvMsg.setText(msgId);
        toast.show();
    }

    public static void showHintToast(Context context, int drawableId, int msgId) {
        Toast toast = new Toast(context);
        TextView hintTv = new TextView(context);
        Drawable hintIcon = context.getResources().getDrawable(drawableId);
        // The icon and its 5 dp gap are set only when the drawable is non-null.
        if (hintIcon != null) {
            hintTv.setCompoundDrawablesRelativeWithIntrinsicBounds(hintIcon, null, null, null);
            hintTv.setCompoundDrawablePadding(ContextUtil.dip2px(context, 5));
        }
        hintTv.setText(msgId);
        hintTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.kts_text_size_14));
        hintTv.setTextColor(context.getResources().getColor(R.color.kts_text_red_color));

        toast.setView(hintTv);
        // Keeps the toast's default gravity and horizontal offset and only adds 30 dp to the
        // vertical offset.
        toast.setGravity(toast.getGravity(), toast.getXOffset(), toast.getYOffset() + ContextUtil.dip2px(context, 30));
        toast.show();
    }

    public static void showToast(Context context, int msgId) {
        ToastUtils.showToast(context, context.getResources().getString(msgId));
    }

    private static Handler mHandler;

    public static void showToast(Context context, final String msg) {
        // Uses the application context so the toast, possibly shown later from a posted runnable,
        // does not depend on the caller's context.
        final Context mContext = context.getApplicationContext();
        String mainThreadName = Looper.getMainLooper().getThread().getName();
        String currentThreadName = Thread.currentThread().getName();
        // Show directly on the main thread, otherwise post to it
        if (mainThreadName.equals(currentThreadName)) {
            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
        } else {
            // One Handler on the main looper is created on the first off-main call and reused
            // after that, so posted toasts always run on the main thread.
            if (mHandler == null)
                mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
