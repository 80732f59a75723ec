package com.ksyun.ts.skin.editor;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoEditor;
import com.ksyun.ts.skin.R;
import com.zenvatec.coveer.video.recordclip.VideoThumbnailInfo;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The frames of the video being cut, one cell each (mWidth wide, at mCurrentTime seconds). Frames
 * are read from the editor off the main thread and kept in the VideoThumbnailInfo.
 */
public class FrameThumbAdapter extends BaseAdapter {
    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    private final Context context;
    private final VideoThumbnailInfo[] frames;
    private final IKSVSShortVideoEditor editor;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public FrameThumbAdapter(Context context, VideoThumbnailInfo[] frames, IKSVSShortVideoEditor editor) {
        this.context = context;
        this.frames = frames;
        this.editor = editor;
    }

    @Override
    public int getCount() {
        return frames.length;
    }

    @Override
    public VideoThumbnailInfo getItem(int position) {
        return frames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final VideoThumbnailInfo frame = frames[position];
        final ImageView imageView = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(frame.mWidth, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setTag(frame);
        if (frame.mBitmap != null) {
            imageView.setImageBitmap(frame.mBitmap);
            return imageView;
        }
        imageView.setImageResource(R.drawable.kts_placeholder_gray);
        LOADER.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = editor.getVideoThumbnailAtTime((long) (frame.mCurrentTime * 1000), Math.max(frame.mWidth, 1), 0);
                if (bitmap == null) {
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        frame.mBitmap = bitmap;
                        if (imageView.getTag() == frame) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
        return imageView;
    }
}
