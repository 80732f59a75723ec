package com.zenvatec.coveer.videoScroll;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewpagerTest;

import com.zenvatec.coveer.modetools.LogUtils;

public class VerticalViewPager extends ViewpagerTest {

  private int mScreenHeight;

  public boolean isScrollable = true;

  @Override
  public boolean performClick() {
    return super.performClick();
  }

  public VerticalViewPager(@NonNull Context context) {
    super(context);
    init();
  }

  public VerticalViewPager(@NonNull Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  /**
   * 初始化
   */
  private void init() {
    // The PageTransformer lays the pages out vertically; touch coordinates are swapped in swapXY.
    setPageTransformer(false, new VerticalPageTransformer(),0);
    // The easiest way to get rid of the overscroll drawing that happens on the left and right
    // is to get rid of it.
    setOverScrollMode(OVER_SCROLL_NEVER);
  }

  /**
   * 交换X Y轴坐标和尺寸
   */
  private MotionEvent swapXY(MotionEvent ev) {
    float width = getWidth();
    float height = getHeight();
    // Maps the vertical drag onto the horizontal axis the base pager reads, scaled to the other
    // side: on a 1080x1920 view, a touch at y=960 becomes x=540.
    float newX = (ev.getY() / height) * width;
    float newY = (ev.getX() / width) * height;
    // This changes the event in place; running swapXY twice restores the original point.
    ev.setLocation(newX, newY);
    return ev;
  }

  /**
   * With false, both touch handlers return false without passing events to the base pager.
   */
  public void setScroll(boolean scrollable) {
    this.isScrollable = scrollable;
  }

  @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // An IllegalArgumentException from the base pager is printed and treated as not
        // intercepted rather than rethrown.
        try {
          if (isScrollable) {
            boolean intercepted = super.onInterceptTouchEvent(swapXY(ev));
            swapXY(ev); // return touch coordinates to original reference frame for any child views
            return intercepted;
          }
          // While scrolling is disabled the pager never intercepts, so children receive the whole
          // gesture.
          return false;
        } catch (IllegalArgumentException e) {
          e.printStackTrace();
          return false;
        }
    }

  @Override
    public boolean onTouchEvent(MotionEvent ev) {
        try {
          if (isScrollable) {
            return super.onTouchEvent(swapXY(ev));
          }
          LogUtils.e("timeline","isScrollable false");
          return false;
        } catch (IllegalArgumentException e) {
          e.printStackTrace();
          return false;
        }
    }

  /**
   * 设置水平滑动不可用设置为false
   */
  @Override
  public boolean canScrollHorizontally(int direction) {
    return false;
  }

  private class VerticalPageTransformer implements PageTransformer {

    @Override
    public void transformPage(@NonNull View view, float position) {
      if (position < -1) { // [-Infinity,-1)
        // This page is way off-screen.
        view.setAlpha(0);
      } else if (position <= 1) { // [-1,1]
        // Pages in [-1,1] are shifted back horizontally by width*-position and moved vertically by
        // position*height; at 0.5 on a 1080x1920 page that is -540 X and 960 Y.
        view.setAlpha(1);

        // Counteract the default slide transition
        view.setTranslationX(view.getWidth() * -position);

        // set Y position to swipe in from top
        float yPosition = position * view.getHeight();
        view.setTranslationY(yPosition);

      } else { // (1,+Infinity]
        // This page is way off-screen.
        view.setAlpha(0);
      }
    }
  }
}
