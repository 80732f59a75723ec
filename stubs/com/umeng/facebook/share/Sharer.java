// Stand-in for the Facebook share SDK bundled by Umeng (not served by any registry): holds the
// result type of a share.
package com.umeng.facebook.share;

public interface Sharer {
    final class Result {
        private Result() {
        }
    }
}
