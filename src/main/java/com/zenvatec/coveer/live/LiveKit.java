package com.zenvatec.coveer.live;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;

import com.zenvatec.coveer.live.message.BaseMsgView;
import com.zenvatec.coveer.live.message.InfoMsgView;
import com.zenvatec.coveer.live.message.TextMsgView;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app's wrapper of the RongIM client: the current chat room (cid) and user, the row views of
 * the live chat list, and the Handlers that get chat events (what 0 arrived, 1 sent, -1 send
 * failed; obj is the MessageContent).
 */
public class LiveKit {

    public static final int MESSAGE_ARRIVED = 0;
    public static final int MESSAGE_SENT = 1;
    public static final int MESSAGE_SEND_ERROR = -1;

    private static final ArrayList<Handler> eventHandlerList = new ArrayList<>();
    private static final HashMap<Class<? extends MessageContent>, Class<? extends BaseMsgView>> msgViewMap = new HashMap<>();

    private static String currentRoomId;
    private static UserInfo currentUser;

    private static final RongIMClient.OnReceiveMessageListener onReceiveMessageListener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(Message message, int left) {
            // Private and group messages reach the handlers through ConversationActivity's
            // listener and receive(); chat room messages come here.
            if (message.getConversationType() == Conversation.ConversationType.CHATROOM) {
                receive(message);
            }
            return false;
        }
    };

    static {
        registerMessageView(TextMessage.class, TextMsgView.class);
        registerMessageView(InformationNotificationMessage.class, InfoMsgView.class);
        RongIMClient.setOnReceiveMessageListener(onReceiveMessageListener);
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void addEventHandler(Handler handler) {
        synchronized (eventHandlerList) {
            eventHandlerList.add(handler);
        }
    }

    public static void removeEventHandler(Handler handler) {
        synchronized (eventHandlerList) {
            while (eventHandlerList.remove(handler)) {
                // a handler may have been added more than once
            }
        }
    }

    /**
     * Hands a received message to the event handlers.
     */
    public static void receive(Message message) {
        handleEvent(MESSAGE_ARRIVED, message.getContent());
    }

    public static void setCid(String cid) {
        currentRoomId = cid;
    }

    public static String getCid() {
        return currentRoomId;
    }

    public static void setCurrentUser(UserInfo user) {
        currentUser = user;
        RongIM.getInstance().setCurrentUserInfo(user);
    }

    public static UserInfo getCurrentUser() {
        return currentUser;
    }

    public static void registerMessageView(Class<? extends MessageContent> msgContentClass, Class<? extends BaseMsgView> msgViewClass) {
        msgViewMap.put(msgContentClass, msgViewClass);
    }

    public static Class<? extends BaseMsgView> getRegisterMessageView(Class<? extends MessageContent> msgContentClass) {
        return msgViewMap.get(msgContentClass);
    }

    /**
     * Joins the chat room, which becomes the cid once joined.
     */
    public static void joinChatRoom(final String roomId, int defMessageCount, final RongIMClient.OperationCallback callback) {
        RongIMClient.getInstance().joinChatRoom(roomId, defMessageCount, new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                currentRoomId = roomId;
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                if (callback != null) {
                    callback.onError(errorCode);
                }
            }
        });
    }

    /**
     * Sends into the current chat room.
     */
    public static void sendMessage(MessageContent msgContent) {
        sendMessage(msgContent, Conversation.ConversationType.CHATROOM, currentRoomId);
    }

    public static void sendMessage(MessageContent msgContent, Conversation.ConversationType type, String targetId) {
        if (currentUser != null && msgContent.getUserInfo() == null) {
            msgContent.setUserInfo(currentUser);
        }
        Message message = RongIM.getInstance().sendMessage(type, targetId, msgContent);
        if (message != null && message.getSentStatus() == Message.SentStatus.SENT) {
            handleEvent(MESSAGE_SENT, msgContent);
        } else {
            handleEvent(MESSAGE_SEND_ERROR, msgContent);
        }
    }

    public static void startPrivateChat(Context context, String targetId, String title, MessageContent content) {
        startConversation(context, Conversation.ConversationType.PRIVATE, targetId, title, content);
    }

    public static void startGroupChat(Context context, String targetId, String title, MessageContent content) {
        startConversation(context, Conversation.ConversationType.GROUP, targetId, title, content);
    }

    /**
     * Opens ConversationActivity through its rong://&lt;package&gt;/conversation/&lt;type&gt;
     * intent filter; content, if any, goes along as the "Image" extra to be sent there.
     */
    private static void startConversation(Context context, Conversation.ConversationType type, String targetId, String title, MessageContent content) {
        Uri uri = Uri.parse("rong://" + context.getApplicationInfo().packageName).buildUpon()
                .appendPath("conversation").appendPath(type.getName().toLowerCase())
                .appendQueryParameter("targetId", targetId)
                .appendQueryParameter("title", title).build();
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        if (content != null) {
            intent.putExtra("Image", content);
        }
        context.startActivity(intent);
    }

    private static void handleEvent(int what, Object obj) {
        synchronized (eventHandlerList) {
            for (Handler handler : eventHandlerList) {
                android.os.Message m = android.os.Message.obtain(handler, what, obj);
                handler.sendMessage(m);
            }
        }
    }
}
