/*
 * Entry point that hands out the SDK's feature objects. The static getInstance returns the
 * authorization object, and a manager built from a Context returns data, download, editor, merge,
 * player, recording and upload objects. The constructor and getInstance both reduce the given
 * Context to its application context before passing it on, so the objects never receive an
 * Activity. Each create method only forwards to a getInstance call on an implementation class,
 * which decides whether the result is shared or new.
 */
package com.ksyun.ts.shortvideo;

import android.content.Context;

import com.ksyun.ts.shortvideo.editor.KSVSShortVideoMergeImpl;
import com.ksyun.ts.shortvideo.common.auth.KSVSShortVideoAuthImpl;
import com.ksyun.ts.shortvideo.common.data.KSVSShortVideoDataImpl;
import com.ksyun.ts.shortvideo.common.download.KSVSShortVideoDownloadImpl;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoAuth;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoData;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoDownload;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoEditor;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoMerge;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoPlayer;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoRecording;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoUpload;

public class KSVSShortVideoManager {
    /**
     * Application context captured once in the constructor and handed to every create method
     * below.
     */
    private Context mContext;

    /**
     * A null context fails here with a NullPointerException, before any feature object is built.
     */
    public KSVSShortVideoManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Static, so the authorization object can be fetched without constructing a manager first.
     */
    public static IKSVSShortVideoAuth getInstance(Context context) {
        return KSVSShortVideoAuthImpl.getInstance(context.getApplicationContext());
    }

    public IKSVSShortVideoData createKSVSData() {
        return KSVSShortVideoDataImpl.getInstance(mContext);
    }

    public IKSVSShortVideoDownload createKSVSDownload() {
        return KSVSShortVideoDownloadImpl.getInstance(mContext);
    }

    public IKSVSShortVideoEditor createVideoEditor() {
        return com.ksyun.ts.shortvideo.editor.KSVSShortVideoEditorImpl.getInstance(mContext);
    }

    public IKSVSShortVideoMerge createVideoMerge() {
        return KSVSShortVideoMergeImpl.getInstance(mContext);
    }

    public IKSVSShortVideoPlayer createVideoPlayer() {
        return com.ksyun.ts.shortvideo.player.KSVSShortVideoPlayerImpl.getInstance(mContext);
    }

    public IKSVSShortVideoRecording createVideoRecording() {
        return com.ksyun.ts.shortvideo.recording.KSVSShortVideoRecordingImpl.getInstance(mContext);
    }

    public IKSVSShortVideoUpload createVideoUpload() {
        return com.ksyun.ts.shortvideo.upload.KSVSShortVideoUploadImpl.getInstance(mContext);
    }
}
