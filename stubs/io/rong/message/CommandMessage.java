// Stand-in for the RongCloud IM SDK (not served by any registry): a command message (a name and a
// data string) that clients act on instead of showing.
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

public class CommandMessage extends MessageContent {
    private final String name;
    private final String data;

    private CommandMessage(String name, String data) {
        this.name = name;
        this.data = data;
    }

    private CommandMessage(Parcel in) {
        super(in);
        name = in.readString();
        data = in.readString();
    }

    public static CommandMessage obtain(String name, String data) {
        return new CommandMessage(name, data);
    }

    public String getName() {
        return name;
    }

    public String getData() {
        return data;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(name);
        dest.writeString(data);
    }

    public static final Creator<CommandMessage> CREATOR = new Creator<CommandMessage>() {
        @Override
        public CommandMessage createFromParcel(Parcel source) {
            return new CommandMessage(source);
        }

        @Override
        public CommandMessage[] newArray(int size) {
            return new CommandMessage[size];
        }
    };
}
