/*
 * Shows a small, non-focusable dialog pinned near the top-right corner below the status bar,
 * letting touches outside it reach the window underneath. Key events are passed to the owner
 * activity, and the dialog itself reports none as handled.
 */
package com.zenvatec.coveer;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class FailureDialog extends Dialog {
    public FailureDialog(Context context) {
        this(context, 0);
    }
    public FailureDialog(Context context, int theme) {
        // Every instance uses the DialogFloatWhite style, whatever theme is passed.
        super(context, R.style.DialogFloatWhite);
        setView();
    }
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (getOwnerActivity() != null) {
            getOwnerActivity().dispatchKeyEvent(event);
        }
        // Returning false reports every key as unhandled, even when the activity handled it.
        return false;
    }
    public void setView(){
        setContentView(View.inflate(getContext(), R.layout.dialogmine2, null));
        Window dialogWindow = this.getWindow();
        if (dialogWindow!=null){
            dialogWindow.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    |View.SYSTEM_UI_FLAG_IMMERSIVE);
            WindowManager.LayoutParams lp = dialogWindow.getAttributes();
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                    WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            lp.width=WindowManager.LayoutParams.WRAP_CONTENT;
            lp.height=WindowManager.LayoutParams.WRAP_CONTENT;
            // With TOP|RIGHT gravity, x is the gap from the right edge: 85dp is 255 px at density
            // 3.0.
            lp.x=dip2px(getContext(), 85);// 新位置X坐标
            // 新位置Y坐标 向下移动 状态栏高度+50dp
            int bar = Resources.getSystem().getDimensionPixelSize(Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
            // For a 72 px status bar at density 3.0, y is 72 + 150 = 222 px from the top.
            lp.y =bar+dip2px(getContext(), 50);
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
            dialogWindow.setAttributes(lp);
        }
        setCanceledOnTouchOutside(false);
    }
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
