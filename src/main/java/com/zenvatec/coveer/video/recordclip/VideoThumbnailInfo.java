/*
 * Plain record for one video thumbnail: its time position, bitmap, width and whether it is a
 * start, normal or end frame.
 */
package com.zenvatec.coveer.video.recordclip;

import android.graphics.Bitmap;

public class VideoThumbnailInfo {
    public static final int TYPE_START=1;
    public static final int TYPE_NORMAL=2;
    public static final int TYPE_END=3;

    /**
     * 当前缩略图的时视频对应位置
     */
    public float mCurrentTime = 0.f;
    // 缩略图
    public Bitmap mBitmap = null;
    // 缩略图的宽度
    public int mWidth = 0;
    public int mType = TYPE_START;
}
