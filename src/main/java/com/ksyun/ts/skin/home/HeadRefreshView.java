/*
 * Supplies the header of a pull-to-refresh list, driven by the library through its HeadView
 * callbacks. It inflates a layout holding a text label, an arrow and a progress spinner, then
 * switches the text and visibility as the refresh state changes. progress updates the prompt while
 * the user drags, normal resets it, loading shows the spinner, and showError and showWarn replace
 * the spinner with a message.
 */
package com.ksyun.ts.skin.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jwenfeng.library.pulltorefresh.view.HeadView;
import com.ksyun.ts.skin.R;

public class HeadRefreshView extends FrameLayout implements HeadView{
    private TextView headerText;
    private ImageView arrowView;
    private ProgressBar progressBar;

    public HeadRefreshView(Context context) {
        this(context,null);
    }

    public HeadRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }

    public HeadRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // With a null parent the layout's root layout params are dropped, so addView gives it
        // default FrameLayout params.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_header, null);
        addView(view);
        headerText = (TextView) view.findViewById(R.id.header_tv);
        arrowView = (ImageView) view.findViewById(R.id.header_arrow);
        progressBar = (ProgressBar) view.findViewById(R.id.header_progress);
        arrowView.setVisibility(View.GONE);
    }

    @Override
    public void begin() {

    }

    @Override
    public void progress(float fraction, float headHeight) {
        // With headHeight 100, a fraction of 90 gives 0.9, so the arrow turns 180 degrees.
        arrowView.setRotation(fraction / headHeight >= 0.9f ? 180f : 0);
        // The text switches at 10 below full height, so with headHeight 200 the arrow flips at 180
        // but the text only at 190.
        headerText.setText(fraction >= headHeight - 10 ? "松开刷新" : "下拉刷新");
    }

    @Override
    public void finishing(float fraction, float headHeight) {

    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public void normal() {
        arrowView.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        headerText.setText("下拉刷新");
    }

    @Override
    public void loading() {
        arrowView.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        headerText.setText("刷新中");
    }

    @Override
    public void showError() {
        // The arrow's visibility is left as it was.
        progressBar.setVisibility(View.GONE);
        headerText.setText("刷新失败，请稍后重试");
    }

    @Override
    public void showWarn() {
        progressBar.setVisibility(View.GONE);
        headerText.setText("没有更多内容");
    }
}
