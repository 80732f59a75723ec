// Stand-in for the Facebook share SDK bundled by Umeng (not served by any registry): outcome
// callbacks of a Facebook dialog.
package com.umeng.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
