// Stand-in for the pull-to-refresh header contract of jwenfeng's PullToRefresh library (not served
// by any registry): the callbacks a refresh header view implements as the user pulls and the
// refresh runs.
package com.jwenfeng.library.pulltorefresh.view;

import android.view.View;

public interface HeadView {
    /** A pull has started. */
    void begin();

    /** The header is pulled out by fraction (pixels) of its full height headHeight. */
    void progress(float fraction, float headHeight);

    /** The header is going back in after a pull. */
    void finishing(float fraction, float headHeight);

    /** A refresh is running. */
    void loading();

    /** Back to the resting state. */
    void normal();

    /** The refresh failed. */
    void showError();

    /** There is nothing more to load. */
    void showWarn();

    /** The view shown as the header. */
    View getView();
}
