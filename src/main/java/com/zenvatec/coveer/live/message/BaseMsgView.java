package com.zenvatec.coveer.live.message;

import android.content.Context;
import android.widget.RelativeLayout;

import io.rong.imlib.model.MessageContent;

/**
 * A row of the live chat list. Subclasses need a public (Context) constructor, since
 * ChatListAdapter builds them by reflection from the class LiveKit registered.
 */
public abstract class BaseMsgView extends RelativeLayout {

    public BaseMsgView(Context context) {
        super(context);
    }

    public abstract void setContent(MessageContent msgContent);

    /**
     * Shows the content in one text colour.
     */
    public void setContent(MessageContent msgContent, int color) {
        setContent(msgContent);
    }
}
