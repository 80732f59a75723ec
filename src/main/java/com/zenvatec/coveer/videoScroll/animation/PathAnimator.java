package com.zenvatec.coveer.videoScroll.animation;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Adds the view to the parent, floats it up along a random path while it turns, grows in and
 * fades out, and removes it again when the animation ends.
 */
public class PathAnimator extends AbstractPathAnimator {

    private final AtomicInteger mCounter = new AtomicInteger(0);

    public PathAnimator(Config config) {
        super(config);
    }

    @Override
    public void start(final View child, final ViewGroup parent) {
        parent.addView(child, new ViewGroup.LayoutParams(mConfig.heartWidth, mConfig.heartHeight));
        FloatAnimation anim = new FloatAnimation(createPath(mCounter, parent, 1), randomRotation(), child);
        anim.setDuration(mConfig.animDuration);
        anim.setInterpolator(new LinearInterpolator());
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                mCounter.incrementAndGet();
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removing a view from inside its own animation callback is not allowed, so it
                // is posted.
                parent.post(new Runnable() {
                    @Override
                    public void run() {
                        parent.removeView(child);
                    }
                });
                mCounter.decrementAndGet();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        child.startAnimation(anim);
    }

    /**
     * Moves the view along every contour of the path in turn.
     */
    static class FloatAnimation extends Animation {
        private final List<PathMeasure> mContours = new ArrayList<>();
        private final View mView;
        private final float mRotation;
        private float mDistance;

        FloatAnimation(Path path, float rotation, View child) {
            PathMeasure measure = new PathMeasure(path, false);
            int index = 0;
            do {
                PathMeasure contour = new PathMeasure(path, false);
                for (int i = 0; i < index; i++) {
                    contour.nextContour();
                }
                mContours.add(contour);
                mDistance += contour.getLength();
                index++;
            } while (measure.nextContour());
            mView = child;
            mRotation = rotation;
        }

        @Override
        protected void applyTransformation(float factor, Transformation t) {
            Matrix matrix = t.getMatrix();
            float distance = mDistance * factor;
            for (int i = 0; i < mContours.size(); i++) {
                PathMeasure contour = mContours.get(i);
                float length = contour.getLength();
                if (distance <= length || i == mContours.size() - 1) {
                    contour.getMatrix(Math.min(distance, length), matrix, PathMeasure.POSITION_MATRIX_FLAG);
                    break;
                }
                distance -= length;
            }
            mView.setRotation(mRotation * factor);
            float scale = 1f;
            if (factor < 0.0667f) {
                scale = scale(factor, 0f, 0.0667f, 0.2f, 1.1f);
            } else if (factor < 0.1f) {
                scale = scale(factor, 0.0667f, 0.1f, 1.1f, 1f);
            }
            mView.setScaleX(scale);
            mView.setScaleY(scale);
            t.setAlpha(1f - factor);
        }

        private static float scale(float a, float b, float c, float d, float e) {
            return (a - b) / (c - b) * (e - d) + d;
        }
    }
}
