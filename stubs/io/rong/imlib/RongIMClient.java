// Stand-in for the RongCloud IM SDK (not served by any registry): an in-process message bus.
// connect() succeeds locally, sent messages are kept per conversation in memory and handed to the
// registered receive listeners, chat room membership is a local set. Nothing talks to a network.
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
     * Connects locally. The user is the current UserInfo if the app has set one, otherwise the
     * token up to its first ':' (a token "42:abc" or "42" is user "42"). An empty token with no
     * current user is reported through onTokenIncorrect. The callback may be null.
     */
    public static void connect(String token, ConnectCallback callback) {
        String userId;
        synchronized (INSTANCE) {
            userId = INSTANCE.currentUserInfo != null ? INSTANCE.currentUserInfo.getUserId() : null;
            if (userId == null || userId.isEmpty()) {
                userId = token == null ? "" : token.split(":", 2)[0];
            }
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

    /** The user that sends messages: the current UserInfo's id, else the one connect() reported. */
    public synchronized String getCurrentUserId() {
        return currentUserInfo != null ? currentUserInfo.getUserId() : connectedUserId;
    }

    /** Attached to sent content that carries no UserInfo of its own. */
    public synchronized void setCurrentUserInfo(UserInfo userInfo) {
        currentUserInfo = userInfo;
    }

    /** The listener of the imlib layer; replaces the previous one. */
    public static void setOnReceiveMessageListener(OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /** Further listeners (the imkit layer and its views) that receive every message as well. */
    public static void addOnReceiveMessageListener(OnReceiveMessageListener listener) {
        otherListeners.add(listener);
    }

    public static void removeOnReceiveMessageListener(OnReceiveMessageListener listener) {
        otherListeners.remove(listener);
    }

    /** Records membership of the chat room. defMessageCount is accepted but nothing is replayed. */
    public void joinChatRoom(String chatRoomId, int defMessageCount, OperationCallback callback) {
        synchronized (this) {
            chatRooms.add(chatRoomId);
        }
        if (callback != null) {
            callback.onSuccess();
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
     * Stamps the message (generated id, sent time, current user as sender), stores it in the
     * conversation's history, marks it SENT and hands it to every receive listener. With no
     * current user (never connected, no UserInfo set) it is only marked FAILED.
     */
    public Message sendMessage(Message message) {
        synchronized (this) {
            message.setUId(UUID.randomUUID().toString());
            message.setSentTime(System.currentTimeMillis());
            message.setSenderUserId(getCurrentUserId());
            if (message.getSenderUserId() == null) {
                message.setSentStatus(Message.SentStatus.FAILED);
                return message;
            }
            MessageContent content = message.getContent();
            if (content != null && content.getUserInfo() == null) {
                content.setUserInfo(currentUserInfo);
            }
            String key = key(message.getConversationType(), message.getTargetId());
            List<Message> list = history.get(key);
            if (list == null) {
                list = new ArrayList<>();
                history.put(key, list);
            }
            list.add(message);
            message.setSentStatus(Message.SentStatus.SENT);
        }
        OnReceiveMessageListener listener = receiveListener;
        if (listener != null) {
            listener.onReceived(message, 0);
        }
        for (OnReceiveMessageListener other : otherListeners) {
            other.onReceived(message, 0);
        }
        return message;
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
