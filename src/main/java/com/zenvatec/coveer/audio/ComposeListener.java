/*
 * Callbacks for a compose job's completion and its integer progress.
 */
package com.zenvatec.coveer.audio;

public interface ComposeListener {
    void onSuccess();


    void onProgress(int progress);
}
