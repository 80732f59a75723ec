// Stand-in for the RongCloud IM SDK (not served by any registry): base of the message content
// classes. Parcelable so content can travel in Intent extras; carries the sender's UserInfo.
package io.rong.imlib.model;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;

    protected MessageContent() {
    }

    /** Reads the fields written by {@link #writeToParcel}; subclasses read theirs afterwards. */
    protected MessageContent(Parcel in) {
        if (in.readInt() == 1) {
            String id = in.readString();
            String name = in.readString();
            String portrait = in.readString();
            userInfo = new UserInfo(id, name, portrait == null ? null : Uri.parse(portrait));
        }
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /** Writes the user info; subclasses call this first and then write their own fields. */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (userInfo == null) {
            dest.writeInt(0);
        } else {
            dest.writeInt(1);
            dest.writeString(userInfo.getUserId());
            dest.writeString(userInfo.getName());
            Uri portrait = userInfo.getPortraitUri();
            dest.writeString(portrait == null ? null : portrait.toString());
        }
    }
}
