// Stand-in for the RongCloud IM SDK (not served by any registry): an in-process message bus.
// connect() takes the user from the token that the app's server issued, sent messages are kept
// per conversation in memory, messages from other users (receive(), what the cloud would push)
// are kept and handed to the receive listeners, chat room membership is a local set. Nothing
// talks to a network.
package io.rong.imlib;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongIMClient {

    private static final RongIMClient INSTANCE = new RongIMClient();

    private static OnReceiveMessageListener receiveListener;
    private static final List<OnReceiveMessageListener> otherListeners = new CopyOnWriteArrayList<>();
    private static final List<OnReceiveMessageListener> observers = new CopyOnWriteArrayList<>();

    private ConnectionStatusListener.ConnectionStatus status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
    private String connectedUserId;
    private UserInfo currentUserInfo;
    private final Map<String, List<Message>> history = new HashMap<>();
    private final Set<String> chatRooms = new HashSet<>();

    private RongIMClient() {
    }

    public static RongIMClient getInstance() {
        return INSTANCE;
    }

    /**
     * Connects locally as the user that the token names: the token up to its first ':' (a token
     * "42:abc" or "42" is user "42"). An empty token is reported through onTokenIncorrect. The
     * callback may be null.
     */
    public static void connect(String token, ConnectCallback callback) {
        String userId;
        synchronized (INSTANCE) {
            userId = token == null ? "" : token.split(":", 2)[0];
            if (userId.isEmpty()) {
                INSTANCE.status = ConnectionStatusListener.ConnectionStatus.TOKEN_INCORRECT;
            } else {
                INSTANCE.connectedUserId = userId;
                INSTANCE.status = ConnectionStatusListener.ConnectionStatus.CONNECTED;
            }
        }
        if (callback != null) {
            if (userId.isEmpty()) {
                callback.onTokenIncorrect();
            } else {
                callback.onSuccess(userId);
            }
        }
    }

    public synchronized void disconnect() {
        status = ConnectionStatusListener.ConnectionStatus.DISCONNECTED;
        chatRooms.clear();
    }

    public synchronized ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return status;
    }

    /** The user that sends messages: the connected one; null while not connected. */
    public synchronized String getCurrentUserId() {
        return status == ConnectionStatusListener.ConnectionStatus.CONNECTED ? connectedUserId : null;
    }

    /** Attached to sent content that carries no UserInfo of its own. */
    public synchronized void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    /** The listener of the imlib layer; replaces the previous one. */
    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /** Further listeners (the imkit layer) that receive every message from others as well. */
    public static void addOnReceiveMessageListener(OnReceiveMessageListener listener) {
        otherListeners.add(listener);
    }

    /** The kit's views of a conversation: told of every message kept, sent or received. */
    public static void addMessageObserver(OnReceiveMessageListener observer) {
        observers.add(observer);
    }

    public static void removeMessageObserver(OnReceiveMessageListener observer) {
        observers.remove(observer);
    }

    /**
     * Records membership of the chat room; fails (null error code) while not connected.
     * defMessageCount is accepted but nothing is replayed.
     */
    public void joinChatRoom(String chatRoomId, int defMessageCount, OperationCallback callback) {
        boolean joined;
        synchronized (this) {
            joined = getCurrentUserId() != null;
            if (joined) {
                chatRooms.add(chatRoomId);
            }
        }
        if (callback != null) {
            if (joined) {
                callback.onSuccess();
            } else {
                callback.onError(null);
            }
        }
    }

    /** Leaves the chat room and drops its messages. */
    public void quitChatRoom(String chatRoomId, OperationCallback callback) {
        synchronized (this) {
            chatRooms.remove(chatRoomId);
            history.remove(key(Conversation.ConversationType.CHATROOM, chatRoomId));
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }

    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        return sendMessage(Message.obtain(targetId, type, content));
    }

    /**
     * Stamps the message (generated id, sent time, the connected user as sender), stores it in the
     * conversation's history, marks it SENT and tells the kit's views. While not connected, or to
     * a chat room not joined, it is only marked FAILED.
     */
    public Message sendMessage(Message message) {
        synchronized (this) {
            message.setUId(UUID.randomUUID().toString());
            message.setSentTime(System.currentTimeMillis());
            message.setSenderUserId(getCurrentUserId());
            if (message.getSenderUserId() == null || (message.getConversationType() == Conversation.ConversationType.CHATROOM
                    && !chatRooms.contains(message.getTargetId()))) {
                message.setSentStatus(Message.SentStatus.FAILED);
                return message;
            }
            MessageContent content = message.getContent();
            if (content != null && content.getUserInfo() == null) {
                content.setUserInfo(currentUserInfo);
            }
            keep(message);
            message.setSentStatus(Message.SentStatus.SENT);
        }
        for (OnReceiveMessageListener observer : observers) {
            observer.onReceived(message, 0);
        }
        return message;
    }

    /**
     * What the cloud does with a message that another user sent to this client's user: kept in the
     * conversation (for a private chat targetId is that sender; a group or chat room is its id) and
     * handed to the receive listeners and the kit's views. Chat room messages arrive only while
     * the room is joined; otherwise nothing arrives and the result is null.
     */
    public static Message receive(Conversation.ConversationType type, String targetId, String senderUserId, MessageContent content) {
        Message message = Message.obtain(targetId, type, content);
        synchronized (INSTANCE) {
            if (type == Conversation.ConversationType.CHATROOM && !INSTANCE.chatRooms.contains(targetId)) {
                return null;
            }
            message.setUId(UUID.randomUUID().toString());
            message.setSentTime(System.currentTimeMillis());
            message.setSenderUserId(senderUserId);
            message.setSentStatus(Message.SentStatus.SENT);
            INSTANCE.keep(message);
        }
        OnReceiveMessageListener listener = receiveListener;
        if (listener != null) {
            listener.onReceived(message, 0);
        }
        for (OnReceiveMessageListener other : otherListeners) {
            other.onReceived(message, 0);
        }
        for (OnReceiveMessageListener observer : observers) {
            observer.onReceived(message, 0);
        }
        return message;
    }

    private void keep(Message message) {
        String key = key(message.getConversationType(), message.getTargetId());
        List<Message> list = history.get(key);
        if (list == null) {
            list = new ArrayList<>();
            history.put(key, list);
        }
        list.add(message);
    }

    /** The conversation's messages, oldest first. */
    public synchronized List<Message> getHistoryMessages(Conversation.ConversationType type, String targetId) {
        List<Message> list = history.get(key(type, targetId));
        return list == null ? new ArrayList<Message>() : new ArrayList<>(list);
    }

    private static String key(Conversation.ConversationType type, String targetId) {
        return type + "/" + targetId;
    }

    public enum ErrorCode {
    }

    public abstract static class ConnectCallback {
        public abstract void onTokenIncorrect();

        public abstract void onSuccess(String userId);

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class OperationCallback {
        public abstract void onSuccess();

        public abstract void onError(ErrorCode errorCode);
    }

    public abstract static class SendImageMessageCallback {
        public abstract void onAttached(Message message);

        public abstract void onError(Message message, ErrorCode errorCode);

        public abstract void onSuccess(Message message);

        public abstract void onProgress(Message message, int progress);
    }

    public interface OnReceiveMessageListener {
        /** left: how many more messages are queued behind this one (always 0 here). */
        boolean onReceived(Message message, int left);
    }

    public interface ConnectionStatusListener {

        enum ConnectionStatus {
            NETWORK_UNAVAILABLE(-1),
            CONNECTED(0),
            CONNECTING(1),
            DISCONNECTED(2),
            KICKED_OFFLINE_BY_OTHER_CLIENT(3),
            TOKEN_INCORRECT(4);

            private final int value;

            ConnectionStatus(int value) {
                this.value = value;
            }

            public int getValue() {
                return value;
            }
        }

        void onChanged(ConnectionStatus connectionStatus);
    }
}
