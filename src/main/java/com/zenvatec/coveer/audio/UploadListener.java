package com.zenvatec.coveer.audio;

/**
 * Outcome callbacks for ComposeTask; it calls onSuccess, onFailed and onCanceled.
 */
public interface UploadListener {
    void onSuccess();

    void onFailed();

    void onPause();

    void onCanceled();

    void onProgress(int progress);
}
