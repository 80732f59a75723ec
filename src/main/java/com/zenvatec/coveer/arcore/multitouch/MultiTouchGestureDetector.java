/*
 * Turns raw Android touch events into one- and two-finger gestures and reports them to a listener.
 * The owner passes each MotionEvent to onTouchEvent, which tracks the current mode in moveType. A
 * one-finger drag is sent as onMove. Two fingers moving together are classed as a vertical push or
 * a horizontal z-rotation, and any other two-finger motion is reported through onRotate with scale
 * and rotation. Values are stored in fields for the listener to read through getters during the
 * callback. Down and up events across separate touches also drive a two-finger double-tap timer.
 */
package com.zenvatec.coveer.arcore.multitouch;

import android.content.Context;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.google.ar.sceneform.math.Vector3;
import com.google.ar.sceneform.ux.GesturePointersUtility;

public class MultiTouchGestureDetector {
    public static final String TAG = MultiTouchGestureDetector.class.getSimpleName();

    /**
     * onMove receives the old and new finger positions directly, but the other callbacks carry
     * only the detector, so values are read inside the call through getPushZ, getzRotation,
     * getScale or getRotation.
     */
    public interface OnMultiTouchGestureListener {
        public boolean onBegin(MultiTouchGestureDetector mtgd);

        public void onMove(MultiTouchGestureDetector mtgd, Vector3 lastPos, Vector3 curPos);

        public void onPush(MultiTouchGestureDetector mtgd);

        public void onRotate(MultiTouchGestureDetector mtgd);

        public void onZRotate(MultiTouchGestureDetector mtgd);

        public void onEnd(MultiTouchGestureDetector mtgd);

        public void onDoubleTapTwo(MultiTouchGestureDetector mtgd);
    }

    /**
     * No-op adapter, so a caller overrides only the callbacks it needs; onBegin returns true.
     */
    public static class SimpleOnMultiTouchGestureListener implements MultiTouchGestureDetector.OnMultiTouchGestureListener {

        @Override
        public boolean onBegin(MultiTouchGestureDetector mtgd) {
            return true;
        }

        @Override
        public void onMove(MultiTouchGestureDetector mtgd, Vector3 lastPos, Vector3 curPos) {
        }

        public void onScale(MultiTouchGestureDetector mtgd) {
        }

        @Override
        public void onRotate(MultiTouchGestureDetector mtgd) {
        }

        @Override
        public void onZRotate(MultiTouchGestureDetector mtgd) {
        }

        @Override
        public void onPush(MultiTouchGestureDetector mtgd) {

        }

        @Override
        public void onEnd(MultiTouchGestureDetector mtgd) {
        }

        @Override
        public void onDoubleTapTwo(MultiTouchGestureDetector mtgd) {

        }
    }

    private final OnMultiTouchGestureListener mListener;
    private final Context mContext;

    /**
     * spacing is the finger distance captured when the second finger goes down and is not updated
     * during moves, so scale is measured against the start of the pinch; scale stays 1 only until
     * the first pinch overwrites it.
     */
    private float spacing, scale = 1;
    private float degree, rotation, zRotation;
    /**
     * Positions of pointers 0 and 1 from the previous two-finger event; each two-finger move
     * compares against them and then overwrites them.
     */
    private Vector3 lastPosition1, lastPosition2;

    public float getScale() {
        return scale;
    }

    public float getRotation() {
        return rotation;
    }

    public float getzRotation() {
        return zRotation;
    }

    public Vector3 getPushZ() {
        return pushZ;
    }

    public Vector3 getLastPos0() {
        return lastPos0;
    }

    public Vector3 getCurPos0() {
        return curPos0;
    }

    public Vector3 lastPos0, curPos0, posMove, forPos0;
    /**
     * Displacement of pointer 0 since the previous event, set just before onPush.
     */
    private Vector3 pushZ;


    public MultiTouchGestureDetector(Context cxt, OnMultiTouchGestureListener listener) {
        mContext = cxt;
        mListener = listener;
    }

    /**
     * Window for the two-finger double tap, measured from the first down; 100 ms longer than the
     * platform double-tap timeout.
     */
    private static final int TIMEOUT =
            ViewConfiguration.getDoubleTapTimeout() + 100;
    /**
     * A start time of 0 means no tap sequence is running, which makes the next down start a new
     * one.
     */
    private long mFirstDownTime = 0;
    private boolean mSeparateTouches = false;
    private byte mTwoFingerTapCount = 0;

    /**
     * 0 is idle, 1 is a one-finger drag, 2 is two fingers; down events set it and up events clear
     * it.
     */
    private int moveType;

    private void reset(long secondDownTime) {
        mFirstDownTime = secondDownTime;
        mSeparateTouches = false;
        mTwoFingerTapCount = 0;
    }

    private float actionX, actionY;

    public boolean onTouchEvent(MotionEvent ev) {
        // Masking drops the pointer index bits, so POINTER_DOWN and POINTER_UP match whichever
        // finger changed.
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                moveType = 1;
                actionX = ev.getRawX();
                actionY = ev.getRawY();
                lastPos0 = GesturePointersUtility.motionEventToPosition(ev, ev.getPointerId(0));
                // An existing sequence is kept if this down comes within TIMEOUT of its first
                // down, so the second tap of a double tap does not clear the count.
                if ((mFirstDownTime == 0)
                        || ((ev.getEventTime() - mFirstDownTime) > TIMEOUT)) {
                    reset(ev.getDownTime());
                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                moveType = 2;
                spacing = getSpacing(ev);
                degree = getDegree(ev);
                lastPosition1 = GesturePointersUtility.motionEventToPosition(ev, ev.getPointerId(0));
                lastPosition2 = GesturePointersUtility.motionEventToPosition(ev, ev.getPointerId(1));
                break;

            case MotionEvent.ACTION_MOVE:
                if (moveType == 1) {
                    curPos0 = GesturePointersUtility.motionEventToPosition(ev, ev.getPointerId(0));
                    // Moves shorter than 2 units are dropped, but the baseline still advances
                    // below, so each event is measured only against the previous one.
                    if (judgeVisible(curPos0, lastPos0)) {
                        mListener.onMove(this, lastPos0, curPos0);
                    }
                    lastPos0 = curPos0;
                } else if (moveType == 2) {
                    // Only exactly two pointers are handled; with a third finger the event is
                    // ignored and the baselines are not updated.
                    if (ev.getPointerCount() == 2) {
                        Vector3 curPos0 = GesturePointersUtility.motionEventToPosition(ev, ev.getPointerId(0));
                        Vector3 curPos1 = GesturePointersUtility.motionEventToPosition(ev, ev.getPointerId(1));
                        // Nothing is classified unless a finger moved at least 2 units; push is
                        // tested before z-rotation, and any other motion counts as pinch or twist.
                        if (judgeVisible(curPos0, curPos1, lastPosition1, lastPosition2)) {
                            boolean push = judgePush(curPos0, curPos1, lastPosition1, lastPosition2);
                            boolean zRotate = judgezRotate(curPos0, curPos1, lastPosition1, lastPosition2);
                            if (push) {
                                pushZ = Vector3.subtract(curPos0, lastPosition1);
                                mListener.onPush(this);
                            } else if (zRotate) {
                                Vector3 zzz = Vector3.subtract(curPos0, lastPosition1);
                                zRotation = zzz.length();
                                // The sign comes from the x direction: pointer 0 moving from
                                // (100,200) to (110,201) gives (10,1,0) of length about 10.05, and
                                // its dot with left is -10, so zRotation is about -10.05.
                                float flag = Vector3.dot(zzz, Vector3.left()) < 0 ? -1 : 1;
                                zRotation = zRotation * flag;
                                mListener.onZRotate(this);
                            } else {
                                float newDistance = getSpacing(ev);
                                // Scaled by 0.0004 from the pinch start: spacing 300 and a new
                                // distance of 550 give 250 * 0.0004 = 0.1, and pinching in gives a
                                // negative value.
                                scale = (newDistance - spacing) * 0.001f * 0.4f;
                                // Unlike scale, rotation is the change since the previous event
                                // only.
                                rotation = calculateDeltaRotation(curPos0, curPos1, lastPosition1, lastPosition2);
                                float mm = inchesToPixels(0.05f);
                                Log.e("tag", scale + "--->" + rotation + "-->" + mm);
                                if (rotation > 360) {
                                    rotation -= 360;
                                }
                                if (rotation < -360) {
                                    rotation += 360;
                                }
                                mListener.onRotate(this);
                            }
                        }
                        // Baselines advance even when the movement was too small to report.
                        lastPosition1 = curPos0;
                        lastPosition2 = curPos1;
                    }
                }
                break;

            case MotionEvent.ACTION_UP:
                // The first up of a sequence only marks that one touch has ended; a later up
                // completes the double tap if two two-finger lifts were counted within TIMEOUT.
                if (!mSeparateTouches) {
                    mSeparateTouches = true;
                } else if ((mTwoFingerTapCount == 2)
                        && ((ev.getEventTime() - mFirstDownTime) < TIMEOUT)) {
                    mListener.onDoubleTapTwo(this);
                    // Clearing the start time makes the next down begin a new sequence; the early
                    // return leaves moveType as it was until that down.
                    mFirstDownTime = 0;
                    return true;
                }
                moveType = 0;
                break;

            case MotionEvent.ACTION_POINTER_UP:
                moveType = 0;
                // During POINTER_UP the count still includes the lifting finger, so 2 means one of
                // exactly two fingers lifted; lifting from three or more ends the sequence.
                if (ev.getPointerCount() == 2) {
                    mTwoFingerTapCount++;
                } else {
                    mFirstDownTime = 0;
                }
                break;
        }
        return true;
    }

    public float inchesToPixels(float inches){
        float pixels = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_IN,inches,
                        mContext.getResources().getDisplayMetrics());
        return pixels;
    }

    /**
     * Divides by the pixels in one millimetre: if 1 mm is 10 pixels, 50 pixels gives 5 mm.
     */
    public float pixelsToMM(float pixels){
        float millimeters = pixels / TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_MM, 1,
                        mContext.getResources().getDisplayMetrics());
        return millimeters;
    }

    /**
     * 触碰两点间距离
     */
    private float getSpacing(MotionEvent event) {
        // Reads pointer indices 0 and 1 in view coordinates, so the event must hold at least two
        // pointers.
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    private float getDegree(MotionEvent event) {
        double delta_x = (event.getX(0) - event.getX(1));
        double delta_y = (event.getY(0) - event.getY(1));
        // Angle of the line from pointer 1 to pointer 0, in degrees from -180 to 180.
        double radians = Math.atan2(delta_y, delta_x);
        return (float) Math.toDegrees(radians);
    }

    private static float calculateDeltaRotation(Vector3 pos0, Vector3 pos1, Vector3 lastPos0, Vector3 lastPos1) {
        Vector3 cu = Vector3.subtract(pos0, pos1).normalized();
        Vector3 la = Vector3.subtract(lastPos0, lastPos1).normalized();
        // With screen y pointing down, a positive 2D cross sign means the finger line turned
        // clockwise: (1,0) turning to (0,1) gives sign 1 and angle 90, so 90. Parallel or opposite
        // lines give sign 0 and so 0.
        float dir = Math.signum(la.x * cu.y - la.y * cu.x);
        return Vector3.angleBetweenVectors(cu, la) * dir;
    }

    public boolean judgeVisible(Vector3 pos0, Vector3 pos1) {
        Vector3 result = Vector3.subtract(pos0, pos1);
        if (result.length() < 2f) {
            return false;
        }
        return true;
    }

    public boolean judgeVisible(Vector3 pos0, Vector3 pos1, Vector3 lastPos0, Vector3 lastPos1) {
        Vector3 result = Vector3.subtract(lastPos0, pos0);
        Vector3 re = Vector3.subtract(lastPos1, pos1);
        Log.e("tag", result.length() + "--->" + re.length());
        // True when either finger moved at least 2 units since the last event.
        return result.length() >= 2f || re.length() >= 2f;
    }

    public boolean judgePush(Vector3 pos0, Vector3 pos1, Vector3 lastPos0, Vector3 lastPos1) {
        Vector3 la = Vector3.subtract(lastPos0, pos0);
        Vector3 cu = Vector3.subtract(lastPos1, pos1);
        float angle = Vector3.angleBetweenVectors(la, cu);
        float flag = Vector3.dot(Vector3.up(), Vector3.cross(la.normalized(), cu.normalized())) < 0 ? -1 : 1;
        Log.e("tag", angle + "---》" + flag + "---》" + Vector3.subtract(lastPos0, pos0).length());
        // A push needs both fingers to move more than 3 units, within 40 degrees of each other's
        // direction, each more vertically than horizontally, with the cross sign test giving 1.
        return flag == 1 && Math.abs(angle) < 40 && la.length() > 3 && cu.length() > 3 && Math.abs(la.x) < Math.abs(la.y) && Math.abs(cu.x) < Math.abs(cu.y);
    }

    public boolean judgezRotate(Vector3 pos0, Vector3 pos1, Vector3 lastPos0, Vector3 lastPos1) {
        Vector3 la = Vector3.subtract(lastPos0, pos0);
        Vector3 cu = Vector3.subtract(lastPos1, pos1);
        float angle = Vector3.angleBetweenVectors(la, cu);
        float flag = Vector3.dot(Vector3.left(), Vector3.cross(la.normalized(), cu.normalized())) < 0 ? -1 : 1;
        Log.e("tag", angle + "---》" + flag + "---》" + Vector3.subtract(lastPos0, pos0).length());
        // Same test as judgePush, except that each motion must be more horizontal than vertical
        // and the cross product is tested against the left axis.
        return flag == 1 && Math.abs(angle) < 40 && la.length() > 3 && cu.length() > 3 && Math.abs(la.x) > Math.abs(la.y) && Math.abs(cu.x) > Math.abs(cu.y);
    }
}
