package com.zenvatec.coveer.live.message;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.zenvatec.coveer.R;

/**
 * Text box and send button of the live chat.
 */
public class InputPanel extends LinearLayout {

    public EditText textEditor;
    private View sendBtn;
    private InputPanelListener listener;

    public InputPanel(Context context) {
        super(context);
        initView();
    }

    public InputPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        inflate(getContext(), R.layout.live_input_panel, this);
        textEditor = (EditText) findViewById(R.id.input_editor);
        sendBtn = findViewById(R.id.input_send);
        sendBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = textEditor.getText().toString();
                if (text.trim().isEmpty()) {
                    return;
                }
                if (listener != null) {
                    listener.onSendClick(text);
                }
                textEditor.setText("");
            }
        });
    }

    public void setPanelListener(InputPanelListener listener) {
        this.listener = listener;
    }

    public interface InputPanelListener {
        void onSendClick(String text);
    }
}
