// Stand-in for the Facebook share SDK bundled by Umeng (not served by any registry): a link to
// share, built with ShareLinkContent.Builder.
package com.umeng.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent extends ShareContent {
    private final Uri contentUrl;

    private ShareLinkContent(Builder builder) {
        this.contentUrl = builder.contentUrl;
    }

    public static class Builder {
        private Uri contentUrl;

        public Builder setContentUrl(Uri contentUrl) {
            this.contentUrl = contentUrl;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(this);
        }
    }
}
