// Stand-in for KSYUN's player interface (the KSY player SDK is not served by any registry): the
// listener types the app implements and the info code it compares. Codes are those of
// android.media.MediaPlayer, which plays the media in this build.
package com.ksyun.media.player;

import android.media.MediaPlayer;

public interface IMediaPlayer {
    /** The first video frame has been rendered. */
    int MEDIA_INFO_VIDEO_RENDERING_START = MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START;

    interface OnPreparedListener {
        void onPrepared(IMediaPlayer mp);
    }

    interface OnCompletionListener {
        void onCompletion(IMediaPlayer mp);
    }

    interface OnErrorListener {
        boolean onError(IMediaPlayer mp, int what, int extra);
    }

    interface OnInfoListener {
        boolean onInfo(IMediaPlayer mp, int what, int extra);
    }
}
