package com.zenvatec.coveer.audio;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * The waveform picture of a track; dragging it reports raw screen x to the listener, which
 * scrolls the picture and seeks the track.
 */
public class WaveScrollView extends AppCompatImageView {

    public interface WaveScrollListener {
        void wTouchStart(float x);

        void wTouchMove(float x);

        void wTouchEnd();
    }

    private WaveScrollListener mListener;

    public WaveScrollView(Context context) {
        super(context);
    }

    public WaveScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaveScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setListener(WaveScrollListener listener) {
        mListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mListener == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                mListener.wTouchStart(event.getRawX());
                break;
            case MotionEvent.ACTION_MOVE:
                mListener.wTouchMove(event.getRawX());
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mListener.wTouchEnd();
                break;
        }
        return true;
    }
}
