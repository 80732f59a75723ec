package com.zenvatec.coveer.friendme.moded;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatec.coveer.R;

/**
 * Dialog built through Builder from layout dialogmine2; setContentView sizes the window before the
 * content is attached.
 */
public class MyDialog2 extends Dialog {

    public MyDialog2(Context context) {
        super(context);
    }

    public MyDialog2(Context context, int theme) {
        super(context, theme);
    }

    protected MyDialog2(Context context, boolean cancelable,
                        OnCancelListener cancel) {
        super(context, cancelable, cancel);
    }

    /**
     * Set content view
     */
    @Override
    public void setContentView(View contentView) {
        // Width is 4/5 of the display width in integer arithmetic, e.g. 1080 px gives 864 and 1079
        // gives 863.
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        lp.width = d.getWidth() * 4 / 5;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
        // Every call to setContentView makes touching outside dismiss the dialog.
        this.setCanceledOnTouchOutside(true);
        super.setContentView(contentView);
    }

    /**
     * Widens the window to 9/10 of the display, e.g. 1080 px gives 972. Call it after create(),
     * because setContentView sets the width back to 4/5.
     */
    public void setWin(){
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = (WindowManager) getContext().getSystemService(
                Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay();
        lp.width = d.getWidth() * 9 / 10;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.gravity = Gravity.CENTER;
        dialogWindow.setAttributes(lp);
    }

    /**
     * Collects title, message, buttons and an optional custom view; create() applies them to a new
     * MyDialog2.
     */
    public static class Builder {

        private Context mContext;
        private String title;
        private String message;
        private String rightButtonText;
        private String leftButtonText;
        private View ContentView;
        private DialogInterface.OnClickListener rightClick;
        private DialogInterface.OnClickListener leftClick;
        /**
         * 0 selects the default right-button drawable; any other value is used as a drawable
         * resource id.
         */
        private int rightButtonBack=0;
        /**
         * -1 means no icon is set and the layout's own image stays.
         */
        private int iconId=-1;
        /**
         * A spannable message takes priority over the plain message and the custom view.
         */
        private SpannableStringBuilder mText=null;
        private boolean controllBack=false;
        /**
         * 0 keeps the layout's own background; any other value is the dialog's background drawable.
         */
        private int backGround=0;
        public Builder(Context context) {
            this.mContext = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }
        public Builder ifsetBackground(boolean bkcolor) {
            this.controllBack = bkcolor;
            return this;
        }
        /**
         * Overload for spanned text; create() makes links in it clickable.
         */
        public Builder setMessage(SpannableStringBuilder mText) {
            this.mText = mText;
            return this;
        }

        public Builder setBackGround(int backGround) {
            this.backGround = backGround;
            return this;
        }

        public Builder setImage(int iconId) {
            this.iconId = iconId;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setView(View v) {
            this.ContentView = v;
            return this;
        }

        public Builder setPositiveButton(String rightButtonText,
                                         DialogInterface.OnClickListener rightClick) {
            this.rightButtonText = rightButtonText;
            this.rightClick = rightClick;
            return this;
        }
        public Builder setPositiveButton(String rightButtonText, int back,
                                         DialogInterface.OnClickListener rightClick) {
            this.rightButtonText = rightButtonText;
            this.rightButtonBack=back;
            this.rightClick = rightClick;
            return this;
        }

        public Builder setNegativeButton(String leftButtonText,
                                         DialogInterface.OnClickListener leftClick) {
            this.leftButtonText = leftButtonText;
            this.leftClick = leftClick;
            return this;
        }

        public MyDialog2 create() {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // create() ends with setContentView(layout), which applies the 4/5 width and the
            // dismissal on outside touch.
            final MyDialog2 myDialog = new MyDialog2(mContext, R.style.mydialog);//你可以把Dialog的style换了
            View layout = inflater.inflate(R.layout.dialogmine2, null);   //此处加载你的自定义布局文件，把弹出层服用起来的关键
            myDialog.addContentView(layout, new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            if (backGround != 0) {
                layout.setBackgroundResource(backGround);
            }
            // set the dialog title
            ((TextView) layout.findViewById(R.id.title_dg2)).setText(title);
            //set the imageview
            if(iconId!=-1){
                ((ImageView) layout.findViewById(R.id.icon_mark2)).setImageResource(iconId);
            }
            // set the confirm button
            if (rightButtonText != null) {
                ((TextView) layout.findViewById(R.id.button2_bg2))
                        .setText(rightButtonText);
                // Without a listener the button is shown but does nothing, and the dialog is never
                // dismissed automatically.
                if (rightClick != null) {
                    layout.findViewById(R.id.button2_bg2).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    rightClick.onClick(myDialog,
                                            DialogInterface.BUTTON_POSITIVE);
                                }
                            });
                }
            } else {
                // if no confirm button just set the visibility to GONE
                layout.findViewById(R.id.button2_bg2).setVisibility(View.GONE);
            }
            // set the cancel button
            if (leftButtonText != null) {
                ((TextView) layout.findViewById(R.id.button1_bg2)).setText(leftButtonText);
                // As on the right, a text without a listener gives a button that does nothing.
                if (leftClick != null) {
                    layout.findViewById(R.id.button1_bg2).setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    leftClick.onClick(myDialog,
                                            DialogInterface.BUTTON_NEGATIVE);
                                }
                            });
                }
            } else {
                layout.findViewById(R.id.button1_bg2).setVisibility(View.GONE);
            }
            // With neither button, the whole button row and its divider are hidden as well.
            if(leftButtonText == null&&rightButtonText == null){
                layout.findViewById(R.id.button_dialog2).setVisibility(View.GONE);
                layout.findViewById(R.id.divider_dialog2).setVisibility(View.GONE);
            }
            // Only one body is shown, checked in the order mText, message, ContentView.
            if (mText != null) {
                TextView view_bg=((TextView) layout.findViewById(R.id.message_bg2));
                view_bg.setText(mText);
                // LinkMovementMethod is required for ClickableSpans such as MyClickText to receive
                // clicks.
                view_bg.setMovementMethod(LinkMovementMethod.getInstance());
                view_bg.setVisibility(View.VISIBLE);
                ((TextView) layout.findViewById(R.id.button1_bg2)).
                        setBackgroundResource(R.drawable.dialog_left_background);
                if(rightButtonBack==0){
                    ((TextView) layout.findViewById(R.id.button2_bg2)).
                            setBackgroundResource(R.drawable.dialog_right_background);
                }else{
                    ((TextView) layout.findViewById(R.id.button2_bg2)).
                            setBackgroundResource(rightButtonBack);
                }
                ((TextView) layout.findViewById(R.id.button2_bg2)).
                        setTextColor(Color.parseColor("#FFFFFF"));
            } else if (message != null) {
                ((TextView) layout.findViewById(R.id.message_bg2)).setText(message);
                layout.findViewById(R.id.message_bg2).setVisibility(View.VISIBLE);
            } else if (ContentView != null) { //设置ContentView，我们的Builder里面有了ContentView，在通过上面把它push到了R.layout.dialogmine2里面了
                ((LinearLayout) layout.findViewById(R.id.view_bg2)).removeAllViews();
                ((LinearLayout) layout.findViewById(R.id.view_bg2))
                        .addView(ContentView, new WindowManager.LayoutParams(
                                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            }
            ((TextView) layout.findViewById(R.id.button1_bg2)).
                    setBackgroundResource(R.drawable.dialog_left_background);
            // Button backgrounds and the white right-button text are applied for every dialog,
            // whichever body was chosen.
            if(rightButtonBack==0){
                ((TextView) layout.findViewById(R.id.button2_bg2)).
                        setBackgroundResource(R.drawable.dialog_right_background);
            }else{
                ((TextView) layout.findViewById(R.id.button2_bg2)).
                        setBackgroundResource(rightButtonBack);
            }
            ((TextView) layout.findViewById(R.id.button2_bg2)).
                    setTextColor(Color.parseColor("#FFFFFF"));
            myDialog.setContentView(layout);
            return myDialog;
        }
    }
}
