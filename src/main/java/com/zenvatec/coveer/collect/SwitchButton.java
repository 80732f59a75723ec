package com.zenvatec.coveer.collect;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

/**
 * On/off switch whose thumb animation can be turned off, so a recycled row shows its state at
 * once. A duration of 0 jumps; any other value keeps the switch's own slide.
 */
public class SwitchButton extends SwitchCompat {
    private int mAnimationDuration = 250;

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setAnimationDuration(int animationDuration) {
        mAnimationDuration = animationDuration;
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        if (mAnimationDuration <= 0) {
            jumpDrawablesToCurrentState();
        }
    }
}
