/*
 * A ListView subclass adding no behavior; its two constructors let it be created in code or
 * inflated from an XML layout.
 */
package com.zenvatec.coveer.live.message;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ChatListView extends ListView {

    public ChatListView(Context context) {
        super(context);
    }

    public ChatListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
