package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.reflect.Field;

/**
 * The app's ViewPager. Its touch slop, fling distance and minimum fling velocity are fields of
 * this class, so callers can tune them by reflection on ViewpagerTest; they start at ViewPager's
 * own values and are handed to the pager at the start of every gesture.
 */
public class ViewpagerTest extends ViewPager {

    private static Field sTouchSlop;
    private static Field sFlingDistance;
    private static Field sMinimumVelocity;

    private int mTouchSlop;
    private int mFlingDistance;
    private int mMinimumVelocity;

    public ViewpagerTest(@NonNull Context context) {
        super(context);
        readPagerValues();
    }

    public ViewpagerTest(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        readPagerValues();
    }

    private static boolean findPagerFields() {
        if (sTouchSlop == null) {
            try {
                Field touchSlop = ViewPager.class.getDeclaredField("mTouchSlop");
                Field flingDistance = ViewPager.class.getDeclaredField("mFlingDistance");
                Field minimumVelocity = ViewPager.class.getDeclaredField("mMinimumVelocity");
                touchSlop.setAccessible(true);
                flingDistance.setAccessible(true);
                minimumVelocity.setAccessible(true);
                sFlingDistance = flingDistance;
                sMinimumVelocity = minimumVelocity;
                sTouchSlop = touchSlop;
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
                return false;
            }
        }
        return true;
    }

    private void readPagerValues() {
        if (findPagerFields()) {
            try {
                mTouchSlop = sTouchSlop.getInt(this);
                mFlingDistance = sFlingDistance.getInt(this);
                mMinimumVelocity = sMinimumVelocity.getInt(this);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    private void writePagerValues() {
        if (findPagerFields()) {
            try {
                sTouchSlop.setInt(this, mTouchSlop);
                sFlingDistance.setInt(this, mFlingDistance);
                sMinimumVelocity.setInt(this, mMinimumVelocity);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            writePagerValues();
        }
        return super.dispatchTouchEvent(ev);
    }
}
