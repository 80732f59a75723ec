// Stand-in for Tencent's video view (LiteAV SDK, not served by any registry): a FrameLayout that
// TXVodPlayer puts its video surface into.
package com.tencent.rtmp.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TXCloudVideoView extends FrameLayout {

    public TXCloudVideoView(Context context) {
        super(context);
    }

    public TXCloudVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Takes the player's video surface out of this view; the next startPlay puts it back. */
    public void removeVideoView() {
        removeAllViews();
    }

    /** Called when the screen goes away: drops the video surface. */
    public void onDestroy() {
        removeAllViews();
    }
}
