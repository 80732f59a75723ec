// Stand-in for the RongCloud IM SDK (not served by any registry): the conversation kinds of the
// in-process message bus.
package io.rong.imlib.model;

public class Conversation {

    /** Kind of conversation; getName() is the lower-case form used in rong:// conversation URIs. */
    public enum ConversationType {
        PRIVATE(1, "private"),
        DISCUSSION(2, "discussion"),
        GROUP(3, "group"),
        CHATROOM(4, "chatroom");

        private final int value;
        private final String name;

        ConversationType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }
    }
}
