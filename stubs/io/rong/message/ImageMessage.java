// Stand-in for the RongCloud IM SDK (not served by any registry): an image message. Nothing is
// uploaded, so the remote URI stays unset and no Base64 thumbnail is made: both read null.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

public class ImageMessage extends MessageContent {
    private Uri thumUri;
    private Uri localUri;
    private Uri remoteUri;
    private boolean full;
    private String extra;

    private ImageMessage(Uri thumUri, Uri localUri, boolean full) {
        this.thumUri = thumUri;
        this.localUri = localUri;
        this.full = full;
    }

    private ImageMessage(Parcel in) {
        super(in);
        thumUri = Uri.CREATOR.createFromParcel(in);
        localUri = Uri.CREATOR.createFromParcel(in);
        remoteUri = Uri.CREATOR.createFromParcel(in);
        full = in.readInt() == 1;
        extra = in.readString();
    }

    /** isFull: send the original image rather than a reduced one. */
    public static ImageMessage obtain(Uri thumUri, Uri localUri, boolean isFull) {
        return new ImageMessage(thumUri, localUri, isFull);
    }

    public Uri getThumUri() {
        return thumUri;
    }

    public void setThumUri(Uri thumUri) {
        this.thumUri = thumUri;
    }

    public Uri getLocalUri() {
        return localUri;
    }

    public Uri getRemoteUri() {
        return remoteUri;
    }

    /** File path of the local URI, or null without one. */
    public String getLocalPath() {
        return localUri == null ? null : localUri.getPath();
    }

    public String getBase64() {
        return null;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        Uri.writeToParcel(dest, thumUri);
        Uri.writeToParcel(dest, localUri);
        Uri.writeToParcel(dest, remoteUri);
        dest.writeInt(full ? 1 : 0);
        dest.writeString(extra);
    }

    public static final Creator<ImageMessage> CREATOR = new Creator<ImageMessage>() {
        @Override
        public ImageMessage createFromParcel(Parcel source) {
            return new ImageMessage(source);
        }

        @Override
        public ImageMessage[] newArray(int size) {
            return new ImageMessage[size];
        }
    };
}
