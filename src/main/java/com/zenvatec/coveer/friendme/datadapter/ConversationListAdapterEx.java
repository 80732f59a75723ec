/*
 * Adjusts the RongCloud IMKit conversation list adapter by switching discussion conversations to
 * the REMIND_ONLY unread type before the default binding runs. Other conversation types, and view
 * creation, are left to the superclass.
 */
package com.zenvatec.coveer.friendme.datadapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import io.rong.imkit.model.UIConversation;
import io.rong.imkit.widget.adapter.ConversationListAdapter;
import io.rong.imlib.model.Conversation;

public class ConversationListAdapterEx  extends ConversationListAdapter {
    /**
     * 构造函数。
     *
     * @param context 应用上下文。
     */
    public ConversationListAdapterEx(Context context) {
        super(context);
    }

    @Override
    protected View newView(Context context, int position, ViewGroup group) {
        View result = super.newView(context, position, group);
        return result;
    }

    @Override
    protected void bindView(View v, int position, UIConversation data) {
        // This must run before super.bindView, which renders from this data; null data passes
        // through unchanged.
        if(data!=null&&data.getConversationType().equals(Conversation.ConversationType.DISCUSSION)){
            data.setUnreadType(UIConversation.UnreadRemindType.REMIND_ONLY);
        }
        super.bindView(v, position, data);
    }
}
