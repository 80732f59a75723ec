package com.zenvatec.coveer.friendme.moded;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.zenvatec.coveer.R;

/**
 * An ImageView clipped to a circle (type 0, for avatars) or to a rectangle with rounded corners
 * (type 1, the default, for pictures). The type comes from the imageType attribute or setType.
 */
public class CustomImagView extends AppCompatImageView {

    public static final int TYPE_CIRCLE = 0;
    public static final int TYPE_ROUND = 1;

    private final Path mClipPath = new Path();
    private final RectF mRect = new RectF();
    private final float mRadius;
    private int mType = TYPE_ROUND;

    public CustomImagView(Context context) {
        this(context, null);
    }

    public CustomImagView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomImagView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mRadius = 6 * context.getResources().getDisplayMetrics().density;
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CustomImagView);
            mType = array.getInt(R.styleable.CustomImagView_imageType, TYPE_ROUND);
            array.recycle();
        }
    }

    public void setType(int type) {
        if (mType != type) {
            mType = type;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        mRect.set(getPaddingLeft(), getPaddingTop(), getWidth() - getPaddingRight(),
                getHeight() - getPaddingBottom());
        mClipPath.reset();
        if (mType == TYPE_CIRCLE) {
            float radius = Math.min(mRect.width(), mRect.height()) / 2;
            mClipPath.addCircle(mRect.centerX(), mRect.centerY(), radius, Path.Direction.CW);
        } else {
            mClipPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
        }
        int save = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(save);
    }
}
