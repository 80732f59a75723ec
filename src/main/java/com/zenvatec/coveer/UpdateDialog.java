/*
 * Shows the updatecheck layout in a dialog styled with R.style.DialogHy that is full width,
 * centred, sized to its content and closed by a touch outside.
 */
package com.zenvatec.coveer;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

public class UpdateDialog  extends Dialog {
    public UpdateDialog(Context context) {
        this(context, 0);
    }

    /**
     * Setup runs inside the constructor, so the dialog is ready once constructed.
     */
    public UpdateDialog(Context context, int themeResId) {
        super(context, R.style.DialogHy);
        setView();
    }


    public void setView(){
        View view = View.inflate(getContext(), R.layout.updatecheck, null);
        Window window = getWindow();

        View decorView = window.getDecorView();
        // The 70 px side padding is in raw pixels, not dp, and is what keeps the full-width window
        // off the screen edges.
        decorView.setPadding(70, 0, 70, 0);

        //获取属性
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = ViewGroup.LayoutParams.MATCH_PARENT;
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = Gravity.CENTER;
        //保存属性
        window.setAttributes(attributes);
        setCanceledOnTouchOutside(true);
        super.setContentView(view);
    }
}
