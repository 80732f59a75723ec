// Stand-in for the RongCloud IM kit (not served by any registry): a message as a row of the
// conversation view.
package io.rong.imkit.model;

import io.rong.imlib.model.Message;

public class UIMessage {
    private final Message message;

    public UIMessage(Message message) {
        this.message = message;
    }

    public Message getMessage() {
        return message;
    }

    public Message.SentStatus getSentStatus() {
        return message.getSentStatus();
    }

    /** Upload progress in percent: sends on the local bus are whole at once, so 100 once SENT. */
    public int getProgress() {
        return message.getSentStatus() == Message.SentStatus.SENT ? 100 : 0;
    }
}
