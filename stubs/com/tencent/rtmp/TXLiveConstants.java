// Stand-in for the constants of Tencent's LiteAV video player (not served by any registry): the
// render modes and the play events the app compares (MainActivity checks the end event as 2006).
package com.tencent.rtmp;

public final class TXLiveConstants {
    /** Scale the video to cover the whole view, cropping what sticks out. */
    public static final int RENDER_MODE_FULL_FILL_SCREEN = 0;
    /** Scale the video to fit inside the view, keeping its aspect ratio. */
    public static final int RENDER_MODE_ADJUST_RESOLUTION = 1;

    /** The first video frame has been rendered. */
    public static final int PLAY_EVT_RCV_FIRST_I_FRAME = 2003;
    /** Playback reached the end of the media. */
    public static final int PLAY_EVT_PLAY_END = 2006;

    private TXLiveConstants() {
    }
}
