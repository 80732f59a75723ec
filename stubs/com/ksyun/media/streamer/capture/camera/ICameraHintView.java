// Stand-in for KSYUN streamer's ICameraHintView (the KSY streamer SDK is not served by any
// registry): the view that shows focus and zoom hints for CameraTouchHelper.
package com.ksyun.media.streamer.capture.camera;

import android.graphics.Rect;

public interface ICameraHintView {
    /** A focus was asked for on this area (view coordinates, in pixels). */
    void startFocus(Rect focusRect);

    /** Whether that focus succeeded. */
    void setFocused(boolean focused);

    void updateZoomRatio(float zoom);
}
