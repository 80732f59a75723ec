// Stand-in for KSYUN streamer's CameraTouchHelper (the KSY streamer SDK is not served by any
// registry): the touch listener that turns a tap on the preview into a focus request. A tap shows
// the focus area through ICameraHintView.startFocus; the stand-in CameraCapture has no camera to
// focus, so setFocused(false) follows. There is no zoom, so updateZoomRatio is never called.
package com.ksyun.media.streamer.capture.camera;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.ksyun.media.streamer.capture.CameraCapture;

public class CameraTouchHelper implements View.OnTouchListener {
    private CameraCapture cameraCapture;
    private ICameraHintView hintView;
    private float downX;
    private float downY;
    private boolean isTap;

    public void setCameraCapture(CameraCapture cameraCapture) {
        this.cameraCapture = cameraCapture;
    }

    public void setCameraHintView(ICameraHintView hintView) {
        this.hintView = hintView;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                isTap = true;
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                isTap = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                    isTap = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isTap && hintView != null) {
                    hintView.startFocus(focusArea(view, event.getX(), event.getY()));
                    hintView.setFocused(false);
                }
                isTap = false;
                break;
            default:
                break;
        }
        return true;
    }

    /** A square a fifth of the view's shorter side, centred on the tap and kept inside the view. */
    private static Rect focusArea(View view, float x, float y) {
        int side = Math.max(1, Math.min(view.getWidth(), view.getHeight()) / 5);
        int left = Math.max(0, Math.min(Math.round(x) - side / 2, view.getWidth() - side));
        int top = Math.max(0, Math.min(Math.round(y) - side / 2, view.getHeight() - side));
        return new Rect(left, top, left + side, top + side);
    }
}
