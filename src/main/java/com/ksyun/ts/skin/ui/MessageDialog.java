package com.ksyun.ts.skin.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ksyun.ts.skin.R;

/**
 * Message dialog: a title and one or two buttons. The negative button shows only once it is set.
 */
public class MessageDialog extends Dialog {
    private final TextView titleText;
    private final TextView positiveButton;
    private final TextView negativeButton;

    public MessageDialog(Context context) {
        super(context, R.style.kts_message_dialog);
        setContentView(R.layout.kts_layout_message_dialog);
        titleText = findViewById(R.id.kts_message_title);
        positiveButton = findViewById(R.id.kts_message_positive);
        negativeButton = findViewById(R.id.kts_message_negative);
    }

    public MessageDialog setTitleText(String title) {
        titleText.setText(title);
        return this;
    }

    public MessageDialog setPositiveButton(String text, View.OnClickListener listener) {
        positiveButton.setText(text);
        positiveButton.setOnClickListener(listener);
        return this;
    }

    public MessageDialog setNegativeButton(String text, View.OnClickListener listener) {
        negativeButton.setText(text);
        negativeButton.setOnClickListener(listener);
        negativeButton.setVisibility(View.VISIBLE);
        return this;
    }
}
