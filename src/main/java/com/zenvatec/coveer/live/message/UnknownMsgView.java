package com.zenvatec.coveer.live.message;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.zenvatec.coveer.R;

import io.rong.imlib.model.MessageContent;

/**
 * Row for a message class with no registered view.
 */
public class UnknownMsgView extends BaseMsgView {

    private TextView infoText;

    public UnknownMsgView(Context context) {
        super(context);
        infoText = new TextView(context);
        infoText.setTextColor(Color.GRAY);
        addView(infoText);
    }

    @Override
    public void setContent(MessageContent msgContent) {
        infoText.setText(R.string.unknown_message);
    }
}
