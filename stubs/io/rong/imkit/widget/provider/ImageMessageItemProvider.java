// Stand-in for the RongCloud IM kit (not served by any registry): draws an image message as an
// ImageView showing its thumbnail, or its local file when there is no thumbnail.
package io.rong.imkit.widget.provider;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import io.rong.imkit.model.UIMessage;
import io.rong.message.ImageMessage;

public class ImageMessageItemProvider {

    public View newView(Context context, ViewGroup group) {
        return new ImageView(context);
    }

    public void bindView(View v, int position, ImageMessage content, UIMessage message) {
        Uri uri = content.getThumUri() != null ? content.getThumUri() : content.getLocalUri();
        ((ImageView) v).setImageURI(uri);
    }
}
