package com.ksyun.ts.skin.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.zenvatec.coveer.modetools.EasyBlur;

/**
 * ImageView that shows its picture whole (fit centre) over a blurred, enlarged copy of the same
 * picture, so a cover of any shape fills the cell without being cut. The blur is EasyBlur's, run
 * on a small copy.
 */
public class BlurImageView extends ImageView {
    private static final int BLUR_SIDE = 48;
    private static final int BLUR_RADIUS = 3;

    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix matrix = new Matrix();
    private Bitmap blurred;

    public BlurImageView(Context context) {
        super(context);
        init();
    }

    public BlurImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BlurImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setScaleType(ScaleType.FIT_CENTER);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        blurred = null;
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            Bitmap source = ((BitmapDrawable) drawable).getBitmap();
            float scale = (float) BLUR_SIDE / Math.max(source.getWidth(), source.getHeight());
            Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, Math.round(source.getWidth() * scale)),
                    Math.max(1, Math.round(source.getHeight() * scale)), true);
            blurred = EasyBlur.with(getContext()).bitmap(small).radius(BLUR_RADIUS).blur();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (blurred != null && getWidth() > 0 && getHeight() > 0) {
            float scale = Math.max((float) getWidth() / blurred.getWidth(), (float) getHeight() / blurred.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate((getWidth() - blurred.getWidth() * scale) / 2f,
                    (getHeight() - blurred.getHeight() * scale) / 2f);
            canvas.drawBitmap(blurred, matrix, paint);
        }
        super.onDraw(canvas);
    }
}
