/*
 * A VideoView whose measured size can be overridden through setMeasure. Until a positive size is
 * set, it measures like its parent class. Once set, it either uses that size or widens it so its
 * height fills the available height while keeping the aspect ratio.
 */
package com.zenvatec.coveer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

import com.zenvatec.coveer.modetools.LogUtils;

public class MyVideoView extends VideoView {
    /**
     * 需重写onMeasure方法
     * @param context
     * @param attrs
     */
    public MyVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyVideoView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
    }

    public MyVideoView(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //让父类设置VideoView的宽高
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // getDefaultSize with 0 returns the spec size for EXACTLY or AT_MOST and 0 for
        // UNSPECIFIED.
        int width = getDefaultSize(0, widthMeasureSpec);
        int height = getDefaultSize(0, heightMeasureSpec);
        LogUtils.e("tagwww", width + "-->" + height);
        //设定显示比率
        if (this.width > 0 && this.height > 0){
            // When the stored height is below the available height, the width is scaled by height
            // / stored height: a stored 1080x607 in a 2340-pixel-tall container gives 2340 / 607 ≈
            // 3.855, so the width becomes ≈ 4163 and can exceed the screen.
            if (this.height < height) {
                float videoWidth = this.width;
                float videoHeight = this.height;

                float heightWidth = height;
                double v ;
                v = 1.0;
                // The factor v is 1.0, so it leaves the ratio unchanged.
                double v1 = heightWidth / (videoHeight * v);
                width = (int) (videoWidth * v1);
            } else {
                // Otherwise the stored size is used as-is.
                width = this.width;
                height = this.height;
            }
        }
        LogUtils.e("tagwww2", width + "-->" + height);
        //按照上面算出来的width和height设定尺寸
        setMeasuredDimension(width, height);
    }

    private int width;
    private int height;

    /**
     * Caller should follow this with requestLayout so that onMeasure picks up the new size.
     */
    public void setMeasure(int width1,int height1){
        width = width1;
        height = height1;
    }
}
