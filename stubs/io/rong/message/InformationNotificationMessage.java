// Stand-in for the RongCloud IM SDK (not served by any registry): a grey notice line in a chat
// (joins, renames), with an optional extra string.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

public class InformationNotificationMessage extends MessageContent {
    private final String message;
    private String extra;

    private InformationNotificationMessage(String message) {
        this.message = message;
    }

    private InformationNotificationMessage(Parcel in) {
        super(in);
        message = in.readString();
        extra = in.readString();
    }

    public static InformationNotificationMessage obtain(String message) {
        return new InformationNotificationMessage(message);
    }

    public String getMessage() {
        return message;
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
        dest.writeString(message);
        dest.writeString(extra);
    }

    public static final Creator<InformationNotificationMessage> CREATOR = new Creator<InformationNotificationMessage>() {
        @Override
        public InformationNotificationMessage createFromParcel(Parcel source) {
            return new InformationNotificationMessage(source);
        }

        @Override
        public InformationNotificationMessage[] newArray(int size) {
            return new InformationNotificationMessage[size];
        }
    };
}
