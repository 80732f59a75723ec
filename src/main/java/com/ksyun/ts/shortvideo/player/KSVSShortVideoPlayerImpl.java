package com.ksyun.ts.shortvideo.player;

import android.content.Context;

import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoPlayer;

/**
 * The player module. Playing is done by KSVSShortVideoPlayerView; this only keeps the context.
 */
public class KSVSShortVideoPlayerImpl implements IKSVSShortVideoPlayer {
    private final Context mContext;

    private KSVSShortVideoPlayerImpl(Context context) {
        mContext = context;
    }

    public static KSVSShortVideoPlayerImpl getInstance(Context context) {
        return new KSVSShortVideoPlayerImpl(context);
    }
}
