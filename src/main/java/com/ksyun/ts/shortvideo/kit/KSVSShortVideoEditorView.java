/*
 * A RelativeLayout that builds a video editor when constructed, renders its preview into a
 * full-size GLSurfaceView child and lets the user drag the previewed frame. Each touch records the
 * raw position, and a move past a small threshold calls updatePreviewView, which turns that
 * position into a clamped crop offset for the editor. A touch that never drags goes to the stored
 * click listener. setCutView stores the crop mode, forwards it to the editor and resizes this view
 * to the chosen aspect ratio. Layout params are cast to FrameLayout.LayoutParams, so the parent
 * must be a FrameLayout.
 */
package com.ksyun.ts.shortvideo.kit;

import android.content.Context;
import android.opengl.GLSurfaceView;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.ksyun.ts.shortvideo.KSVSShortVideoManager;

public class KSVSShortVideoEditorView extends RelativeLayout {

    private IKSVSShortVideoEditor mVideoEditor;
    private Context mContext;
    private boolean mIsPreviewMoved = false;
    private float mLastRawY;
    private float mLastRawX;
    /**
     * Offset of the down point from the preview origin; both are reset to 0 on up, and a value of
     * 0 stops a move from dragging.
     */
    private float mPreviewTouchStartX;
    private float mPreviewTouchStartY;
    /**
     * Pixels moved on either axis, measured from the down point, before a touch counts as a drag
     * instead of a click.
     */
    private int PREVIEW_TOUCH_MOVE_MARGIN = 30;
    private GLSurfaceView mSurfaceView;
    /**
     * Clamp bounds for the drag offset, recomputed on each updatePreviewView call.
     */
    private float mMaxCrop;
    private float mMinCrop;
    private float mTouchLastY;
    /**
     * Crop mode from setCutView; updatePreviewView moves the preview only when this is 1.
     */
    private int mCurrentModel = 0;
    private float mTouchLastX;
    /**
     * Kept here instead of passed to View, because the touch listener consumes every event and
     * calls it itself when no drag happened.
     */
    private View.OnClickListener mOnClickListener;
    private String mVideoPath;


    public KSVSShortVideoEditorView(@NonNull Context context) {
        super(context);
        initView();
    }

    public KSVSShortVideoEditorView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public KSVSShortVideoEditorView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    /**
     * 初始化剪辑类，并绑定预览画面与触摸监听
     */
    private void initEdit() {
        KSVSShortVideoManager mShortVideoManager = new KSVSShortVideoManager(mContext);
        mVideoEditor = mShortVideoManager.createVideoEditor();
        mVideoEditor.onInit();
        mVideoEditor.setDisplayPreview(mSurfaceView);
        setOnTouchListener(mPreviewViewTouchListener);
    }

    private OnTouchListener mPreviewViewTouchListener = new OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Raw screen coordinates are stored on every event so updatePreviewView reads the
            // latest finger position.
            mLastRawX = event.getRawX();
            mLastRawY = event.getRawY();

            FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) KSVSShortVideoEditorView.this.getLayoutParams();

            int mCurrentHeight = mLayoutParams.height;
            int mCurrentWidth = mLayoutParams.width;
            // Preview origin is the margin minus the part already cropped off, e.g. leftMargin 0,
            // crop left 0.2 and width 1000 give -200.
            int mCurrentX = (int) (mLayoutParams.leftMargin - mVideoEditor.getPreviewCropRect().left * mCurrentWidth);
            int mCurrentY = (int) (mLayoutParams.topMargin - mVideoEditor.getPreviewCropRect().top * mCurrentHeight);
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // With x false and y true, only the vertical range is tested: event y must lie
                    // strictly between mCurrentY and mCurrentHeight.
                    boolean isPreviewArea = isPreviewScreenArea(event.getX(), event.getY(), mCurrentX, mCurrentWidth, mCurrentY, mCurrentHeight, false, true);
                    if (isPreviewArea) {
                        mPreviewTouchStartX = event.getX() - mCurrentX;
                        mPreviewTouchStartY = event.getY() - mCurrentY;

                        mTouchLastX = event.getX();
                        mTouchLastY = event.getY();
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Distance from the down point, because mTouchLastX and mTouchLastY are set
                    // only on down and cleared on up.
                    int mCurrentMoveX = (int) Math.abs(event.getX() - mTouchLastX);
                    int mCurrentMoveY = (int) Math.abs(event.getY() - mTouchLastY);
                    if (mPreviewTouchStartX > 0 && mPreviewTouchStartY > 0
                            && (mCurrentMoveX > PREVIEW_TOUCH_MOVE_MARGIN || mCurrentMoveY > PREVIEW_TOUCH_MOVE_MARGIN)) {
                        mIsPreviewMoved = true;
                        updatePreviewView();
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A gesture that never passed the move threshold is reported as a click.
                    if (mOnClickListener != null && !mIsPreviewMoved) {
                        mOnClickListener.onClick(v);
                    }
                    mIsPreviewMoved = false;
                    mPreviewTouchStartX = 0;
                    mPreviewTouchStartY = 0;
                    mTouchLastX = 0;
                    mTouchLastY = 0;
                    break;
                default:
                    break;
            }
            // Returning true keeps the whole gesture coming to this listener and bypasses View's
            // own click handling.
            return true;
        }
    };

    /**
     * 剪辑布局初始化
     */
    private void initView() {
        this.mContext = getContext();
        mSurfaceView = new GLSurfaceView(mContext);
        // The surface fills this view and is centred, so resizing this view resizes the preview.
        RelativeLayout.LayoutParams mLayoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLayoutParams.addRule(CENTER_IN_PARENT);
        addView(mSurfaceView, mLayoutParams);
        initEdit();
    }

    /**
     * True when u lies strictly in (t, s) if x is set and r lies strictly in (i, t1) if y is set;
     * false when neither flag is set.
     */
    private boolean isPreviewScreenArea(float u, float r, int t, int s, int i, int t1, boolean x, boolean y) {
        if (x && y) {
            if (u > t && u < s && r > i && r < t1) {
                return true;
            }
        } else if (x) {
            if (u > t && u < s) {
                return true;
            }
        } else if (y) {
            if (r > i && r < t1) {
                return true;
            }
        }
        return false;
    }


    /**
     * 调节剪辑view的宽高
     *
     * @param type 比例类型
     */
    private void resizePreview(int type) {
        // The parent must already be laid out, since its width and height are read directly.
        FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) KSVSShortVideoEditorView.this.getLayoutParams();
        int mParentWidth = ((ViewGroup) this.getParent()).getWidth();
        int mParentHeight = ((ViewGroup) this.getParent()).getHeight();
        int mWidth, mHeight;
        // A wide parent keeps its height and narrows the width; a tall one keeps its width and
        // sets the height. E.g. a 1080x1920 parent gives 1080x1440 for type 4, 1080x1920 for type
        // 3 and 1080x1080 for type 5; other types keep the parent size. Integer division
        // truncates.
        if (mParentWidth >= mParentHeight) {
            mWidth = mParentWidth;
            mHeight = mParentHeight;
            if (type == 4) {
                mWidth = mHeight * 3 / 4;
            } else if (type == 3) {
                mWidth = mHeight * 9 / 16;
            } else if (type == 5) {
                mWidth = mHeight;
            }
        } else {
            mWidth = mParentWidth;
            mHeight = mParentHeight;
            if (type == 4) {
                mHeight = mWidth * 4 / 3;
            } else if (type == 3) {
                mHeight = mWidth * 16 / 9;
            } else if (type == 5) {
                mHeight = mWidth;
            }
        }
        mLayoutParams.height = mHeight;
        mLayoutParams.width = mWidth;
        mLayoutParams.gravity = Gravity.CENTER;
        this.setLayoutParams(mLayoutParams);
    }

    /**
     * @return 剪辑类实例化对象
     */
    public IKSVSShortVideoEditor getEditor() {
        return mVideoEditor;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // The editor is not rebuilt on reattach, so afterwards getEditor returns null and only
        // pauseEdit and resumeEdit check for that.
        if (mVideoEditor != null) {
            mVideoEditor.onDestroy();
        }
        mVideoEditor = null;
    }


    /**
     * 视频剪辑时文件时长监听
     *
     * @param timerListener 用做剪辑时回调
     */
    public void setVideoTimerListener(IKSVSShortVideoEditor.IKSVSShortVideoTimerListener timerListener) {
        mVideoEditor.getVideoTimer(timerListener);
    }

    /**
     * 是否可以手动移动view，可调整view中的画面内容
     *
     * @param open 是否开启触摸移动
     */
    public void openTouchMove(boolean open) {
        // Removing the listener also stops the stored click listener firing, since only the touch
        // listener calls it.
        setOnTouchListener(open ? mPreviewViewTouchListener : null);
    }

    /**
     * 暂停剪辑
     */
    public void pauseEdit() {
        if (mVideoEditor != null) {
            mVideoEditor.onPause();
        }
    }

    /**
     * 继续剪辑
     */
    public void resumeEdit() {
        if (mVideoEditor != null) {
            mVideoEditor.onResume();
        }
    }

    /**
     *  设置view显示比例大小
     * @param model 剪裁模式，为1时可手动拖动画面
     * @param scale 3：16:9或者9:16 4：4:3或者3:4 5：1:1
     */
    public void setCutView(int model,int scale) {
        mCurrentModel = model;
        // The mode is saved first because updatePreviewView checks it; the view is then resized to
        // the scale's ratio.
        mVideoEditor.setScaleCut(model, scale);
        resizePreview(scale);
    }

    /**
     * 添加视频源地址
     * @param url 视频地址
     */
    public void setEditorUrl(String url) {
        // Only stored; playback starts in startPreview.
        this.mVideoPath = url;
    }

    @Override
    public void setOnClickListener(@Nullable OnClickListener l) {
        this.mOnClickListener = l;
    }

    /**
     * 开始播放画面
     */
    public void startPreview() {
        // A null or empty path does nothing.
        if (!TextUtils.isEmpty(mVideoPath)) {
            mVideoEditor.startPreview(mVideoPath);
        }
    }

    /**
     * 停止播放画面
     */
    public void stopPreview(){
        mVideoEditor.stopPreview();
    }

    /**
     * 通过交互手动修改view中视频画面
     */
    public void updatePreviewView() {
        // Dragging needs a positive crop scale and mode 1.
        if (mVideoEditor.getCropScale() <= 0 || mCurrentModel != 1) {
            return;
        }

        FrameLayout.LayoutParams mLayoutParams = (FrameLayout.LayoutParams) KSVSShortVideoEditorView.this.getLayoutParams();
        int mCurrentHeight = mLayoutParams.height;
        int mCurrentWidth = mLayoutParams.width;
        if (!mVideoEditor.isLandscape()) {
            //竖屏模式
            float mDY = mLastRawY - mPreviewTouchStartY;

            // The offset is raw y minus the down point's offset into the preview, clamped to
            // [topMargin - cropScale*height, topMargin]. E.g. height 1000, topMargin 0 and
            // cropScale 0.5 give [-500, 0], so 300 becomes 0.
            mMaxCrop = mLayoutParams.topMargin;
            mMinCrop = 0 - (mVideoEditor.getCropScale() * mCurrentHeight) + mLayoutParams.topMargin;
            mDY = mDY > mMaxCrop ? mMaxCrop : mDY;
            mDY = mDY < mMinCrop ? mMinCrop : mDY;
            // The offset becomes a negated fraction of the height as the top crop, e.g. -200 over
            // 1000 gives 0.2.
            mVideoEditor.setPreviewCrop(0, 0 - (mDY / mCurrentHeight), 1, 0);
        } else {
            //横屏模式
            float mDX = mLastRawX - mPreviewTouchStartX;

            // Landscape offset is clamped to [leftMargin - cropScale*width, leftMargin].
            mMaxCrop = mLayoutParams.leftMargin;
            mMinCrop = 0 - (mVideoEditor.getCropScale() * mCurrentWidth) + mLayoutParams.leftMargin;

            mDX = mDX > mMaxCrop ? mMaxCrop : mDX;
            mDX = mDX < mMinCrop ? mMinCrop : mDX;

            // The offset becomes a negated fraction of the width as the left crop, e.g. -300 over
            // 1000 gives 0.3.
            mVideoEditor.setPreviewCrop(0 - (mDX / mCurrentWidth), 0, 0, 1);
        }
    }

    /**
     * 开始合成
     */
    public void startCompose(){
        // Like stopCompose, this calls the editor without a null check, so the view must still be
        // attached.
        mVideoEditor.startCompose();
    }

    /**
     * 取消合成
     */
    public void stopCompose(){
        mVideoEditor.stopCompose();
    }
}
