/*
 * Shows a small floating dialog, 100dp square, in the top-right corner, 50dp below the status bar
 * and 10dp in from the right edge. The window takes no focus and lets touches outside it reach the
 * window behind. Key events it receives are passed on to its owner activity.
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

import com.zenvatec.coveer.modetools.LogUtils;

public class progressDialog extends Dialog{
    public progressDialog(Context context) {
        // The theme argument is not used; the two-argument constructor always applies
        // R.style.DialogFloatWhite.
        this(context, 0);
    }

    public progressDialog(Context context, int theme) {
        super(context, R.style.DialogFloatWhite);
        setView();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // 按键事件转交给所属的Activity，对话框本身不消费
        if (getOwnerActivity()!=null)
            getOwnerActivity().dispatchKeyEvent(event);
        // Returns false even after forwarding, so the dialog never reports a key as handled.
        return false;
    }

    public void setView(){
        View dialogView=View.inflate(getContext(), R.layout.video_progress_layout,null);
        super.setContentView(dialogView);
        Window window=getWindow();
        if(window!=null){
            // Hides the navigation bar in immersive mode while keeping a stable layout.
            int uiOptions =View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |View.SYSTEM_UI_FLAG_LAYOUT_STABLE |View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |View.SYSTEM_UI_FLAG_IMMERSIVE;
            window.getDecorView().setSystemUiVisibility(uiOptions);
            WindowManager.LayoutParams lp = window.getAttributes();
            // NOT_TOUCH_MODAL sends touches outside the dialog to the window behind, and
            // NOT_FOCUSABLE keeps input focus there too.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
            Resources resources=Resources.getSystem();
            // Reads the platform's status bar height. For example, 72px plus 50dp at density 3
            // (150px) puts the dialog 222px from the top.
            int resourceid=resources.getIdentifier("status_bar_height","dimen","android");
            int height=resources.getDimensionPixelSize(resourceid);
            LogUtils.e("tag","navogationbar"+height);
            lp.y=height+dip2px(getContext(),50);
            lp.width=dip2px(getContext(),100);
            lp.height=dip2px(getContext(),100);
            // With RIGHT gravity, x is measured inward from the right edge, so the dialog sits
            // 10dp from that edge.
            lp.x=dip2px(getContext(),10);
            lp.gravity=Gravity.RIGHT|Gravity.TOP;
            window.setAttributes(lp);
        }
        setCanceledOnTouchOutside(false);
    }
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

}
