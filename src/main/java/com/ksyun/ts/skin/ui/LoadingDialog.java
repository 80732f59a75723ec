package com.ksyun.ts.skin.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ksyun.ts.skin.R;

/**
 * Loading dialog with a message and, once progress is reported, a progress bar and its label.
 */
public class LoadingDialog extends Dialog {
    private final TextView messageText;
    private final ProgressBar progressBar;
    private final TextView progressText;

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.kts_layout_loading_dialog);
        messageText = findViewById(R.id.kts_loading_message);
        progressBar = findViewById(R.id.kts_loading_progress);
        progressText = findViewById(R.id.kts_loading_progress_text);
    }

    public void setMessage(int resId) {
        messageText.setText(resId);
        messageText.setVisibility(View.VISIBLE);
    }

    /**
     * @param progress 进度 0~100
     * @param text     进度文字，如 "42%"
     */
    public void updateProgress(int progress, String text) {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setProgress(progress);
        progressText.setVisibility(View.VISIBLE);
        progressText.setText(text);
    }

    /** The same as updateProgress. */
    public void setProgress(int progress, String text) {
        updateProgress(progress, text);
    }
}
