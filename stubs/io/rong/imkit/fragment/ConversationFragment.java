// Stand-in for the RongCloud IM kit (not served by any registry): the chat screen of one
// conversation, as a plain androidx Fragment. setUri picks the conversation from a
// rong://<pkg>/conversation/<type>?targetId=<id> URI; the view lists its history from the local
// bus ("name: text" per line, refreshed as messages are sent or arrive) above a text box that sends.
package io.rong.imkit.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import io.rong.imkit.RongIM;
import io.rong.imkit.model.GroupUserInfo;
import io.rong.imkit.model.UIMessage;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.ImageMessage;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.util.Locale;

public class ConversationFragment extends Fragment {

    private Conversation.ConversationType conversationType;
    private String targetId;
    private ArrayAdapter<UIMessage> adapter;
    private View root;

    private final RongIMClient.OnReceiveMessageListener listener = new RongIMClient.OnReceiveMessageListener() {
        @Override
        public boolean onReceived(Message message, int left) {
            View view = root;
            if (view != null && message.getConversationType() == conversationType
                    && message.getTargetId() != null && message.getTargetId().equals(targetId)) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        reload();
                    }
                });
            }
            return false;
        }
    };

    /** Shows the rows again when a name they show has changed in the kit's cache. */
    private final Runnable cacheListener = new Runnable() {
        @Override
        public void run() {
            View view = root;
            if (view != null) {
                view.post(new Runnable() {
                    @Override
                    public void run() {
                        if (adapter != null) {
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
            }
        }
    };

    public void setUri(Uri uri) {
        targetId = uri.getQueryParameter("targetId");
        conversationType = Conversation.ConversationType.valueOf(
                uri.getLastPathSegment().toUpperCase(Locale.ROOT));
        reload();
    }

    /** The rows of the list; null before the view exists. */
    public ArrayAdapter<UIMessage> getMessageAdapter() {
        return adapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        adapter = new ArrayAdapter<UIMessage>(requireContext(), android.R.layout.simple_list_item_1) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView row = (TextView) super.getView(position, convertView, parent);
                row.setText(line(getItem(position).getMessage()));
                return row;
            }
        };
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(requireContext());
        list.setAdapter(adapter);
        layout.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        LinearLayout inputRow = new LinearLayout(requireContext());
        final EditText input = new EditText(requireContext());
        inputRow.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(requireContext());
        send.setText("Send");
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString();
                if (conversationType != null && targetId != null && !text.trim().isEmpty()) {
                    RongIM.getInstance().sendMessage(conversationType, targetId, TextMessage.obtain(text));
                    input.setText("");
                }
            }
        });
        inputRow.addView(send);
        layout.addView(inputRow);

        root = layout;
        RongIMClient.addMessageObserver(listener);
        RongIM.getInstance().addCacheListener(cacheListener);
        reload();
        return layout;
    }

    @Override
    public void onDestroyView() {
        RongIMClient.removeMessageObserver(listener);
        RongIM.getInstance().removeCacheListener(cacheListener);
        root = null;
        super.onDestroyView();
    }

    private void reload() {
        if (adapter == null || conversationType == null) {
            return;
        }
        adapter.clear();
        for (Message message : RongIMClient.getInstance().getHistoryMessages(conversationType, targetId)) {
            adapter.add(new UIMessage(message));
        }
    }

    /** "name: text", the name being the group nickname, else the user's name, else the id. */
    private String line(Message message) {
        String sender = message.getSenderUserId();
        String name = null;
        if (message.getConversationType() == Conversation.ConversationType.GROUP) {
            GroupUserInfo member = RongIM.getInstance().getGroupUserInfo(message.getTargetId(), sender);
            name = member == null ? null : member.getNickname();
        }
        if (name == null || name.isEmpty()) {
            UserInfo user = RongIM.getInstance().getUserInfo(sender);
            name = user == null ? null : user.getName();
        }
        if (name == null || name.isEmpty()) {
            name = sender;
        }
        MessageContent content = message.getContent();
        String text;
        if (content instanceof TextMessage) {
            text = ((TextMessage) content).getContent();
        } else if (content instanceof InformationNotificationMessage) {
            text = ((InformationNotificationMessage) content).getMessage();
        } else if (content instanceof ImageMessage) {
            text = "[image]";
        } else if (content instanceof RichContentMessage) {
            text = "[link]";
        } else {
            text = "[" + (content == null ? "empty" : content.getClass().getSimpleName()) + "]";
        }
        return name + ": " + text;
    }
}
