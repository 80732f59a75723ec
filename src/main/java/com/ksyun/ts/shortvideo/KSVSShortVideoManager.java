package com.ksyun.ts.shortvideo;

import android.content.Context;

import com.ksyun.ts.shortvideo.b.a.b;
import com.ksyun.ts.shortvideo.common.a.f;
import com.ksyun.ts.shortvideo.common.b.a;
import com.ksyun.ts.shortvideo.common.c.c;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoAuth;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoData;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoDownload;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoEditor;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoMerge;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoPlayer;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoRecording;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoUpload;

/**
 * Keeps only the application context, so the manager never holds on to the Activity or Service it
 * was given. A null context throws here, before any factory is called.
 */
public class KSVSShortVideoManager {
    private Context mContext;

    public KSVSShortVideoManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Static, so it needs no manager instance. It also passes on the application context rather
     * than the caller's own.
     */
    public static IKSVSShortVideoAuth getInstance(Context context) {
        return f.a(context.getApplicationContext());
    }

    /**
     * Every create method hands the stored application context to its factory and adds nothing of
     * its own.
     */
    public IKSVSShortVideoData createKSVSData() {
        return a.a(mContext);
    }

    public IKSVSShortVideoDownload createKSVSDownload() {
        return c.a(mContext);
    }

    public IKSVSShortVideoEditor createVideoEditor() {
        return com.ksyun.ts.shortvideo.b.a.a.a(mContext);
    }

    public IKSVSShortVideoMerge createVideoMerge() {
        return b.a(mContext);
    }

    public IKSVSShortVideoPlayer createVideoPlayer() {
        return com.ksyun.ts.shortvideo.a.a.a(mContext);
    }

    public IKSVSShortVideoRecording createVideoRecording() {
        return com.ksyun.ts.shortvideo.b.b.b.a(mContext);
    }

    public IKSVSShortVideoUpload createVideoUpload() {
        return com.ksyun.ts.shortvideo.b.c.a.a(mContext);
    }
}
