// Stand-in for the Facebook share SDK bundled by Umeng (not served by any registry): common
// type of the contents ShareDialog accepts.
package com.umeng.facebook.share.model;

public abstract class ShareContent {
    ShareContent() {
    }
}
