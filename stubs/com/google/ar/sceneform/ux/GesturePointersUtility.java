// Stand-in for Sceneform UX's GesturePointersUtility (Sceneform is not served by any registry): the
// screen position of one pointer of a touch event.
package com.google.ar.sceneform.ux;

import android.view.MotionEvent;

import com.google.ar.sceneform.math.Vector3;

public class GesturePointersUtility {
    private GesturePointersUtility() {
    }

    /** (x, y, 0) in pixels of the pointer with this id. */
    public static Vector3 motionEventToPosition(MotionEvent event, int pointerId) {
        int index = event.findPointerIndex(pointerId);
        return new Vector3(event.getX(index), event.getY(index), 0f);
    }
}
