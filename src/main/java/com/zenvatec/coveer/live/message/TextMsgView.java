/*
 * Renders a text chat message as 'name : content' on one line. The plain form parses emoji and
 * highlights the name; the colored form applies a caller-chosen color to the whole line. Both
 * forms do nothing when the sender's user info or name is missing, and only a NullPointerException
 * is caught and logged.
 */
package com.zenvatec.coveer.live.message;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.zenvatec.coveer.R;
import com.zenvatec.coveer.live.EmojiManager;
import com.zenvatec.coveer.modetools.LogUtils;

import io.rong.imlib.model.MessageContent;
import io.rong.message.TextMessage;

public class TextMsgView extends BaseMsgView {

    private TextView username;
    private TextView msgText;

    public TextMsgView(Context context) {
        super(context);

        View view = LayoutInflater.from(getContext()).inflate(R.layout.msg_text_view, this);
        username = (TextView)view.findViewById(R.id.username);
        msgText = (TextView)view.findViewById(R.id.msg_text);
    }

    @Override
    public void setContent(MessageContent content) {
        // The cast sits outside the try, so content of another type throws ClassCastException to
        // the caller.
        TextMessage msg = (TextMessage)content;
        try {
            if(msg.getUserInfo() != null && msg.getUserInfo().getName() != null) {
                int charNum = msg.getUserInfo().getName().length();

            // Passes the view's current text size to EmojiManager.parse along with the full line.
            CharSequence msgStr = EmojiManager.parse(msg.getUserInfo().getName() + " : " + msg.getContent(),
                    msgText.getTextSize());
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(msgStr);

            // highlight the sender name and the separator
            ForegroundColorSpan span = new ForegroundColorSpan(Color.rgb(60, 225, 255));
            // charNum+2 covers the name plus ' :': 'Bob : hi' gives 3+2=5 and colors 'Bob :',
            // leaving the following space and the content uncolored.
            spanBuilder.setSpan(span, 0, charNum+2,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            msgText.setText(spanBuilder, TextView.BufferType.SPANNABLE);
        }
            } catch(NullPointerException e) {
    		LogUtils.e("TextMsgView", "nullPointer" + msg.getContent() + msg.getUserInfo());
    	}
    }

    @Override
    public void setContent(MessageContent content, int colorString){
        TextMessage msg = (TextMessage)content;
        try {
            if (msg.getUserInfo() != null && msg.getUserInfo().getName() != null) {
                // The whole line takes colorString, with no emoji parsing and no separate name
                // highlight.
                msgText.setTextColor(colorString);
                msgText.setText(msg.getUserInfo().getName() + " : " + msg.getContent());
            }
        } catch(NullPointerException e) {
            LogUtils.e("TextMsgView", "nullPointer" + msg.getContent() + msg.getUserInfo());
        }
    }
}
