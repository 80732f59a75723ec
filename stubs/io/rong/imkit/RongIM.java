// Stand-in for the RongCloud IM kit (not served by any registry): the UI-level entry point over
// the in-process message bus of RongIMClient. Keeps the user, group and group-member caches filled
// by the app (and by its providers), and runs the app's send listener around each send.
package io.rong.imkit;

import android.content.Context;
import android.view.View;

import io.rong.imkit.model.GroupUserInfo;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Group;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class RongIM {

    private static final RongIM INSTANCE = new RongIM();

    private static RongIMClient.OnReceiveMessageListener receiveListener;
    private static UserInfoProvider userInfoProvider;
    private static boolean cacheUserInfo;
    private static GroupUserInfoProvider groupUserInfoProvider;
    private static boolean cacheGroupUserInfo;

    private OnSendMessageListener sendMessageListener;
    private final Map<String, UserInfo> userCache = new HashMap<>();
    private final Map<String, Group> groupCache = new HashMap<>();
    private final Map<String, GroupUserInfo> groupUserCache = new HashMap<>();
    private final List<Runnable> cacheListeners = new CopyOnWriteArrayList<>();

    static {
        // The kit's listener sits on the client bus next to the client's own listener.
        RongIMClient.addOnReceiveMessageListener(new RongIMClient.OnReceiveMessageListener() {
            @Override
            public boolean onReceived(Message message, int left) {
                RongIMClient.OnReceiveMessageListener listener = receiveListener;
                return listener != null && listener.onReceived(message, left);
            }
        });
    }

    private RongIM() {
    }

    public static RongIM getInstance() {
        return INSTANCE;
    }

    public static void connect(String token, RongIMClient.ConnectCallback callback) {
        RongIMClient.connect(token, callback);
    }

    public static void setOnReceiveMessageListener(RongIMClient.OnReceiveMessageListener listener) {
        receiveListener = listener;
    }

    /** isCacheUserInfo: keep what the provider returns, so it is asked once per user. */
    public static void setUserInfoProvider(UserInfoProvider provider, boolean isCacheUserInfo) {
        userInfoProvider = provider;
        cacheUserInfo = isCacheUserInfo;
    }

    public static void setGroupUserInfoProvider(GroupUserInfoProvider provider, boolean isCacheGroupUserInfo) {
        groupUserInfoProvider = provider;
        cacheGroupUserInfo = isCacheGroupUserInfo;
    }

    public void setSendMessageListener(OnSendMessageListener listener) {
        sendMessageListener = listener;
    }

    public RongIMClient.ConnectionStatusListener.ConnectionStatus getCurrentConnectionStatus() {
        return RongIMClient.getInstance().getCurrentConnectionStatus();
    }

    /** The sender of messages from now on; also goes into the user cache. */
    public void setCurrentUserInfo(UserInfo userInfo) {
        RongIMClient.getInstance().setCurrentUserInfo(userInfo);
        refreshUserInfoCache(userInfo);
    }

    /** The kit's views, told when a cached user, group or member changes, to show it anew. */
    public void addCacheListener(Runnable listener) {
        cacheListeners.add(listener);
    }

    public void removeCacheListener(Runnable listener) {
        cacheListeners.remove(listener);
    }

    private void cacheChanged() {
        for (Runnable listener : cacheListeners) {
            listener.run();
        }
    }

    public void refreshUserInfoCache(UserInfo userInfo) {
        if (userInfo != null) {
            synchronized (this) {
                userCache.put(userInfo.getUserId(), userInfo);
            }
            cacheChanged();
        }
    }

    public void refreshGroupInfoCache(Group group) {
        if (group != null) {
            synchronized (this) {
                groupCache.put(group.getId(), group);
            }
            cacheChanged();
        }
    }

    public void refreshGroupUserInfoCache(GroupUserInfo info) {
        if (info != null) {
            synchronized (this) {
                groupUserCache.put(info.getGroupId() + "/" + info.getUserId(), info);
            }
            cacheChanged();
        }
    }

    /** From the cache, else from the user info provider (which may answer null for now). */
    public UserInfo getUserInfo(String userId) {
        synchronized (this) {
            UserInfo cached = userCache.get(userId);
            if (cached != null) {
                return cached;
            }
        }
        UserInfoProvider provider = userInfoProvider;
        UserInfo info = provider == null ? null : provider.getUserInfo(userId);
        if (info != null && cacheUserInfo) {
            refreshUserInfoCache(info);
        }
        return info;
    }

    public synchronized Group getGroupInfo(String groupId) {
        return groupCache.get(groupId);
    }

    /** From the cache, else from the group user info provider (which may answer null for now). */
    public GroupUserInfo getGroupUserInfo(String groupId, String userId) {
        synchronized (this) {
            GroupUserInfo cached = groupUserCache.get(groupId + "/" + userId);
            if (cached != null) {
                return cached;
            }
        }
        GroupUserInfoProvider provider = groupUserInfoProvider;
        GroupUserInfo info = provider == null ? null : provider.getGroupUserInfo(groupId, userId);
        if (info != null && cacheGroupUserInfo) {
            refreshGroupUserInfoCache(info);
        }
        return info;
    }

    /**
     * Sends through the bus with the send listener around it: onSend may replace the message or
     * cancel it by returning null (then null is returned); onSent follows the send, with the
     * message SENT or FAILED.
     */
    public Message sendMessage(Conversation.ConversationType type, String targetId, MessageContent content) {
        OnSendMessageListener listener = sendMessageListener;
        Message message = Message.obtain(targetId, type, content);
        if (listener != null) {
            message = listener.onSend(message);
            if (message == null) {
                return null;
            }
        }
        RongIMClient.getInstance().sendMessage(message);
        if (listener != null) {
            listener.onSent(message, null);
        }
        return message;
    }

    /**
     * Like sendMessage, reporting attach, progress 100 and then success (or onError with a null
     * code when the bus marked it FAILED) to the callback, which may be null.
     */
    public void sendImageMessage(Conversation.ConversationType type, String targetId, MessageContent content,
                                 String pushContent, String pushData, RongIMClient.SendImageMessageCallback callback) {
        OnSendMessageListener listener = sendMessageListener;
        Message message = Message.obtain(targetId, type, content);
        if (listener != null) {
            message = listener.onSend(message);
            if (message == null) {
                return;
            }
        }
        if (callback != null) {
            callback.onAttached(message);
            callback.onProgress(message, 100);
        }
        RongIMClient.getInstance().sendMessage(message);
        if (callback != null) {
            if (message.getSentStatus() == Message.SentStatus.SENT) {
                callback.onSuccess(message);
            } else {
                callback.onError(message, null);
            }
        }
        if (listener != null) {
            listener.onSent(message, null);
        }
    }

    /** onSent gets null: a FAILED message carries no further reason here. */
    public enum SentMessageErrorCode {
    }

    public interface UserInfoProvider {
        UserInfo getUserInfo(String userId);
    }

    public interface GroupUserInfoProvider {
        GroupUserInfo getGroupUserInfo(String groupId, String userId);
    }

    public interface OnSendMessageListener {
        /** Called before sending; return the message to send, or null to cancel. */
        Message onSend(Message message);

        /** Called after sending; errorCode is null on success. */
        boolean onSent(Message message, SentMessageErrorCode errorCode);
    }

    public interface ConversationClickListener {
        boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String targetId);

        boolean onUserPortraitLongClick(Context context, Conversation.ConversationType conversationType, UserInfo userInfo, String targetId);

        boolean onMessageClick(Context context, View view, Message message);

        boolean onMessageLongClick(Context context, View view, Message message);

        boolean onMessageLinkClick(Context context, String link, Message message);
    }
}
