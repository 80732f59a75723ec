// Stand-in for the Twitter Kit tweet composer (not served by any registry): Builder makes a
// plain intent that opens Twitter's public web "compose tweet" page with the text filled in.
// The web page cannot take an attached image, so image() is kept but not sent.
package com.twitter.sdk.android.tweetcomposer;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class TweetComposer {
    private TweetComposer() {
    }

    public static class Builder {
        private final Context context;
        private String text;
        private Uri imageUri;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder text(String text) {
            this.text = text;
            return this;
        }

        public Builder image(Uri imageUri) {
            this.imageUri = imageUri;
            return this;
        }

        public Intent createIntent() {
            Uri.Builder uri = Uri.parse("https://twitter.com/intent/tweet").buildUpon();
            if (text != null) {
                uri.appendQueryParameter("text", text);
            }
            return new Intent(Intent.ACTION_VIEW, uri.build());
        }
    }
}
