/*
 * Plays the video named by the url extra inside the preview frame, using FileTools to turn that
 * value into a URI. It also clears the localDownloadMp4 entry in the Coveer preferences before
 * playback starts.
 */
package com.zenvatec.coveer;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.zenvatec.coveer.modetools.FileTools;

public class PreviewVideoActivity extends AppCompatActivity {
    private MyVideoView mMVideoView;
    private String mUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_preview_video);
        mUrl = getIntent().getStringExtra("url");
        // Must run before setVideoURI because it creates mMVideoView.
        getMediaPlayer();
        mMVideoView.setVideoURI(FileTools.getVideoFileUri(this,mUrl));
        getSharedPreferences("Coveer",MODE_PRIVATE).edit().putString("localDownloadMp4","").apply();
        mMVideoView.start();
    }

    public void getMediaPlayer() {
        mMVideoView = new MyVideoView(PreviewVideoActivity.this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        mMVideoView.setLayoutParams(params);
        FrameLayout videoView = findViewById(R.id.frame_preview);
        // Index 0 places the video beneath any views already in the frame.
        videoView.addView(mMVideoView,0);

    }
}
