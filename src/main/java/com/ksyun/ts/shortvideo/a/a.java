package com.ksyun.ts.shortvideo.a;

import android.content.Context;

import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoPlayer;

/**
 * The player module. Playing is done by KSVSShortVideoPlayerView; this only keeps the context.
 */
public class a implements IKSVSShortVideoPlayer {
    private final Context mContext;

    private a(Context context) {
        mContext = context;
    }

    public static a a(Context context) {
        return new a(context);
    }
}
