/*
 * Shows an information-notification message as one line. The line is prefixed by the sender's
 * name, or, with no user info, by the message's extra field. The one-argument setContent colors
 * just that prefix cyan. The two-argument form colors the whole line with the given color, except
 * black, which it swaps for the same cyan. Both log and stop on a NullPointerException.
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
import com.zenvatec.coveer.modetools.LogUtils;

import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;
import io.rong.message.InformationNotificationMessage;

public class InfoMsgView extends BaseMsgView {

    private TextView username;
    private TextView infoText;

    public InfoMsgView(Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.msg_info_view, this);
        username = (TextView)view.findViewById(R.id.username);
        infoText = (TextView)view.findViewById(R.id.info_text);
    }

    @Override
    public void setContent(MessageContent content) {
    	try {
        // Content of another type throws ClassCastException, which the catch below does not
        // handle.
        InformationNotificationMessage msg = (InformationNotificationMessage)content;

            // Length of the prefix to highlight; it stays 0 without user info, so only the first
            // character is colored.
            int charNum=0;
            String message;
        UserInfo userInfo = msg.getUserInfo();
        if(userInfo == null) {
                message = msg.getExtra() + " " + msg.getMessage();
        }else{
            String name_oc = userInfo.getName();
            String name_zh = userInfo.getUserId();

            // Uses the user id when the name is null.
            message = (name_oc != null ? name_oc : name_zh) + " " + msg.getMessage();
            charNum = (name_oc != null ? name_oc : name_zh).length();
        }
            // highlight the leading name and the following space
            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(message);
            ForegroundColorSpan span = new ForegroundColorSpan(Color.rgb(60, 225, 255));
            // The span end adds one for the space: a name 'Ann' gives charNum 3, and indexes 0 to
            // 3 ('Ann ') are colored.
            spanBuilder.setSpan(span, 0, charNum+1,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            infoText.setText(spanBuilder);
        } catch(NullPointerException e) {
    		LogUtils.e("infoMsgView", "null");
    	}
    }

    @Override
    public void setContent(MessageContent content,int type) {
    	try {
        InformationNotificationMessage msg = (InformationNotificationMessage)content;
        String message;
        UserInfo userInfo = msg.getUserInfo();
        if(userInfo == null) {
            message = msg.getExtra() + " " + msg.getMessage();
        }else{
            String name_oc = userInfo.getName();
            String name_zh = userInfo.getUserId();
            message = (name_oc != null ? name_oc : name_zh) + " " + msg.getMessage();
        }
            // -16777216 is Color.BLACK, which the adapter passes in color mode 2; it is replaced
            // by the highlight cyan instead of being applied.
            if(type==-16777216){
                infoText.setTextColor(Color.rgb(60, 225, 255));
                infoText.setText(message);
            }else{
                infoText.setText(message);
                infoText.setTextColor(type);
            }

    	} catch(NullPointerException e) {
    		LogUtils.e("infoMsgView", "null");
    	}
    }
}
