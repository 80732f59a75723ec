// Stand-in for the RongCloud IM kit (not served by any registry): a conversation as a row of the
// conversation list, with its unread-reminder mode.
package io.rong.imkit.model;

import io.rong.imlib.model.Conversation;

public class UIConversation {

    public enum UnreadRemindType {
        REMIND_ONLY
    }

    private Conversation.ConversationType conversationType;
    private UnreadRemindType unreadType;

    public Conversation.ConversationType getConversationType() {
        return conversationType;
    }

    public void setUnreadType(UnreadRemindType unreadType) {
        this.unreadType = unreadType;
    }
}
