package com.ksyun.ts.shortvideo.common.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoListener;

/**
 * Delivers one module's events to its IKSVSShortVideoListener on the main thread. The listener is
 * read when an event is delivered, so events still queued after setListener(null) or clear() are
 * dropped.
 */
public class KSVSNotifier {
    public static final String STATUS = "KSVS_LISTENER_BUNDLE_STATUS_INT";
    public static final String MESSAGE = "KSVS_LISTENER_BUNDLE_MESSAGE_STRING";

    private final String mType;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private volatile IKSVSShortVideoListener mListener;

    public KSVSNotifier(String type) {
        mType = type;
    }

    public void setListener(IKSVSShortVideoListener listener) {
        mListener = listener;
    }

    public static Bundle bundle(int status, String message) {
        Bundle bundle = new Bundle();
        bundle.putInt(STATUS, status);
        if (message != null) {
            bundle.putString(MESSAGE, message);
        }
        return bundle;
    }

    public void info(int status, String message) {
        info(bundle(status, message));
    }

    public void info(final Bundle bundle) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                IKSVSShortVideoListener listener = mListener;
                if (listener != null) {
                    listener.onInfo(mType, bundle);
                }
            }
        });
    }

    public void progress(final int code, final int value) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                IKSVSShortVideoListener listener = mListener;
                if (listener != null) {
                    listener.onProgress(mType, code, value);
                }
            }
        });
    }

    public void error(final int error, String message) {
        final Bundle bundle = new Bundle();
        bundle.putString(MESSAGE, message);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                IKSVSShortVideoListener listener = mListener;
                if (listener != null) {
                    listener.onError(mType, error, bundle);
                }
            }
        });
    }

    /** Drops the events not yet delivered. */
    public void clear() {
        mHandler.removeCallbacksAndMessages(null);
    }
}
