/*
 * Compound title bar that inflates a shared layout holding a back button, a title text and a
 * right-side action, which can be either an image button or a text label. Callers choose which
 * elements appear through the set methods, each of which makes its view visible and fills it from
 * resources. Click handlers are attached as RxJava Consumers wrapped in KSVSViewOnClick.
 */
package com.ksyun.ts.skin.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ksyun.ts.skin.R;
import com.ksyun.ts.skin.util.KSVSViewOnClick;

import io.reactivex.functions.Consumer;

public class TitleCommonView extends RelativeLayout {
    private ImageButton backView;
    private TextView titleView;
    private ImageButton otherView;
    private TextView otherTextView;

    public TitleCommonView(Context context) {
        super(context);
        initView();
    }

    public TitleCommonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TitleCommonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * All three constructors call this, so the four child view fields are looked up once, right
     * after inflation. If the layout lacks an id, findViewById returns null and the matching field
     * stays null.
     */
    private void initView() {
        inflate(getContext(), R.layout.layout_common_title_view, this);
        titleView = findViewById(R.id.tv_common_title);
        backView = findViewById(R.id.imgb_common_back);
        otherView = findViewById(R.id.imgb_common_other);
        otherTextView = findViewById(R.id.tv_common_other);
    }

    public ImageButton getmBackView() {
        return backView;
    }

    public TextView getmOtherTextView() {
        return otherTextView;
    }

    public ImageButton getmOtherView() {
        return otherView;
    }

    public TextView getmTitleView() {
        return titleView;
    }

    /**
     * Each call replaces any earlier listener on the back button.
     */
    public void setBackClick(Consumer<View> consumer) {
        backView.setOnClickListener(new KSVSViewOnClick(null, consumer));
    }

    public void setBackView(int resid) {
        backView.setVisibility(VISIBLE);
        backView.setImageResource(resid);
    }

    /**
     * Binds the same consumer to both the image and text forms of the right-side action, so it
     * fires whichever form is shown.
     */
    public void setOtherClick(Consumer<View> consumer) {
        otherView.setOnClickListener(new KSVSViewOnClick(null, consumer));
        otherTextView.setOnClickListener(new KSVSViewOnClick(null, consumer));
    }

    public void setOtherView(int resid) {
        otherView.setVisibility(VISIBLE);
        otherView.setImageResource(resid);
    }

    /**
     * Text variant of the right-side action: resid is a string resource, and a colorres of 0 keeps
     * the current text color.
     */
    public void setOtherView(int resid, int colorres) {
        otherTextView.setVisibility(VISIBLE);
        otherTextView.setText(getContext().getResources().getString(resid));
        if (colorres != 0) {
            otherTextView.setTextColor(getContext().getResources().getColor(colorres));
        }

    }

    /**
     * A colorres of 0 leaves the title color unchanged, as in the text variant of setOtherView.
     */
    public void setTitle(int resid, int colorres) {
        titleView.setVisibility(VISIBLE);
        titleView.setText(getContext().getResources().getString(resid));
        if (colorres != 0) {
            titleView.setTextColor(getContext().getResources().getColor(colorres));
        }

    }

    /**
     * Swaps only the stored reference, and the inflated view stays in the layout. Later
     * setBackView or setBackClick calls then act on the given view, and the setters below behave
     * the same way for their fields.
     */
    public void setmBackView(ImageButton mBackView) {
        this.backView = mBackView;
    }

    public void setmOtherTextView(TextView mOtherTextView) {
        this.otherTextView = mOtherTextView;
    }

    public void setmOtherView(ImageButton mOtherView) {
        this.otherView = mOtherView;
    }

    public void setmTitleView(TextView mTitleView) {
        this.titleView = mTitleView;
    }

}
