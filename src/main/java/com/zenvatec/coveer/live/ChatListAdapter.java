/*
 * Backs a chat list with an in-memory list of message contents, adding each new message at most
 * once and clearing it on demand. For each row, getView looks up the view class registered for the
 * message's runtime class. It reuses the recycled row only when that row is of exactly that class.
 * It then fills the row plainly, or, for text and information-notification messages, with a color
 * picked from the color mode given at construction.
 */
package com.zenvatec.coveer.live;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.zenvatec.coveer.live.message.BaseMsgView;
import com.zenvatec.coveer.live.message.UnknownMsgView;
import com.zenvatec.coveer.modetools.LogUtils;

import io.rong.imlib.model.MessageContent;
import io.rong.message.InformationNotificationMessage;
import io.rong.message.TextMessage;

import java.lang.reflect.Constructor;
import java.util.ArrayList;

public class ChatListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Set again on every getView call: 1 selects the colored setContent overload and 0 the plain
     * one.
     */
    private int mark=0;
    /**
     * Color mode from the constructor: 2 makes text and info messages black, and any other value
     * uses a semi-transparent light grey (alpha 190 of 255).
     */
    private int mColorMark=0;

    private ArrayList<MessageContent> msgList = new ArrayList<MessageContent>();

    public ChatListAdapter(Context context, int colorMark) {
        mContext = context;
        this.mColorMark=colorMark;
    }

    @Override
    public int getCount() {
        return msgList.size();
    }

    @Override
    public Object getItem(int position) {
        return msgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BaseMsgView baseMsgView = (BaseMsgView) convertView;
        MessageContent msg = msgList.get(position);
        // Null means no view class is registered for this message class, so a fresh fallback view
        // is built and the recycled row is never reused.
        Class<? extends BaseMsgView> viewType = LiveKit.getRegisterMessageView(msg.getClass());
        if (viewType == null) {
            baseMsgView = new UnknownMsgView(parent.getContext());
            baseMsgView.setContent(msg);
            mark = 0;
        } else if (baseMsgView == null || baseMsgView.getClass() != viewType) {
            try {
                // The registered class needs a public constructor taking a Context; any reflection
                // failure is rethrown unchecked, carrying only a message.
                Constructor<? extends BaseMsgView> constructor = viewType.getConstructor(Context.class);
                baseMsgView = constructor.newInstance(parent.getContext());
                if (msg instanceof TextMessage || msg instanceof InformationNotificationMessage){
                    mark = 1;
                }else{
                    mark = 0;
                }
            } catch (Exception e) {
                throw new RuntimeException("baseMsgView newInstance failed.");
            }

        }
        if (viewType != null) {
            // Recomputed for every registered type so that a reused row, which skipped the branch
            // above, still gets the right mode.
            mark = (msg instanceof TextMessage || msg instanceof InformationNotificationMessage) ? 1 : 0;
        }
        if (mark ==1) {
            if (mColorMark == 2) {
                baseMsgView.setContent(msg,Color.BLACK);
            } else {
                baseMsgView.setContent(msg,Color.argb(190, 234, 234, 234));
            }
        } else {
            baseMsgView.setContent(msg);
        }

        return baseMsgView;
    }

    public void addMessage(MessageContent msg) {
        // contains compares with equals, so a message equal to one already held is dropped without
        // notice.
        if (!msgList.contains(msg))
            msgList.add(msg);

        LogUtils.e("tag", msgList.size() + "AA" + msgList.toString());
    }

    public void addMessage(MessageContent msg, int colorMark) {
        if (!msgList.contains(msg)) {
            msgList.add(msg);
        }

        LogUtils.e("tag", msgList.size() + "AA" + msgList.toString());
    }

    public void removeAll() {
        if (msgList != null && msgList.size() > 0)
            msgList.clear();
    }
}
