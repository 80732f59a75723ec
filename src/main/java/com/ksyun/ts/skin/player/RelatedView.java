/*
 * Shows a horizontal strip of related videos and opens the player for the one tapped. loadData
 * stores the column and keyword, creates the data source on first use and requests related media.
 * The request listener builds a new RelatedVideoAdapter from the returned list, or shows a toast
 * with the error code. Each item keeps its MediaInfo in its view tag, which the shared click
 * listener reads to start KSVSShortVideoPlayerActivity. The data source is destroyed when the view
 * leaves the window, and the next loadData creates a new one.
 */
package com.ksyun.ts.skin.player;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ksyun.ts.shortvideo.KSVSShortVideoManager;
import com.ksyun.ts.shortvideo.common.model.ColumnInfo;
import com.ksyun.ts.shortvideo.common.model.MediaInfo;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoData;
import com.ksyun.ts.skin.KSVSShortVideoPlayerActivity;
import com.ksyun.ts.skin.R;
import com.ksyun.ts.skin.ui.BlurImageView;
import com.ksyun.ts.skin.util.ContextUtil;
import com.ksyun.ts.skin.util.KSVSViewOnClick;
import com.ksyun.ts.skin.util.ToastUtils;

import io.reactivex.functions.Consumer;

import java.util.List;

/**
 * 相关视频功能的封装View
 */
public class RelatedView extends RelativeLayout {
    private Context context;
    private RecyclerView recyclerView;
    private RelatedVideoAdapter adapter;
    private IKSVSShortVideoData shortVideoData;
    private ColumnInfo columnInfo;
    private int borderSpacing;
    private String keyword;

    //打开视频播放页面
    private KSVSViewOnClick itemClickListener = new KSVSViewOnClick(null, new Consumer<View>() {
        @Override
        public void accept(View view) {
            // context is cast to Activity, so this view must sit in an Activity. columnInfo and
            // keyword come from the latest loadData call, and the tag is set in bindMedia.
            KSVSShortVideoPlayerActivity.start((Activity) context, (MediaInfo) view.getTag(), columnInfo, keyword);
        }
    });

    //相关视频加载回调
    private IKSVSShortVideoData.IKSVSShortVideoRequestListener requestListener = new IKSVSShortVideoData.IKSVSShortVideoRequestListener() {
        // Each result replaces the adapter instead of updating the old one.
        public void onVideosLoaded(List<MediaInfo> mediaInfoList) {
            adapter = new RelatedVideoAdapter(mediaInfoList);
            recyclerView.setAdapter(adapter);
        }

        @Override
        public void onRequestDate(Object data) {
            // The data is cast without a check to a list of MediaInfo.
            onVideosLoaded((List<MediaInfo>) data);
        }

        @Override
        public void onRequestFailed(int i, String s) {
            if (context == null) {
                return;
            }
            String error = context.getResources().getString(R.string.kts_player_correlation_error);
            // The toast text is the localized prefix followed directly by the error code.
            ToastUtils.showToast(context,  error + String.valueOf(i));
        }
    };

    public RelatedView(Context context) {
        super(context);
        init();
    }

    public RelatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RelatedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        context = getContext();
        inflate(context, R.layout.layout_related_view, this);
        recyclerView = findViewById(R.id.recv_related_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(context,
                LinearLayoutManager.HORIZONTAL, false));
        borderSpacing = getResources().getDimensionPixelOffset(R.dimen.kts_player_border);
        // No gap between items, and borderSpacing after the last one.
        recyclerView.addItemDecoration(new ItemSpacingDecoration(0, borderSpacing));
    }

    //-------------------------------------------------------------------------
    // Public interface
    //-------------------------------------------------------------------------

    /**
     * 加载相关视频
     *
     * @param searchKeyword 关键字
     * @param limit 数量
     * @param columnInfo 栏目
     */
    public void loadData(String searchKeyword, int limit, ColumnInfo columnInfo) {
        // columnInfo must be non-null because its id is read. Each call sends a new request, and
        // whichever result arrives replaces the list.
        this.columnInfo = columnInfo;
        this.keyword = searchKeyword;
        if (shortVideoData == null) {
            shortVideoData = new KSVSShortVideoManager(context).createKSVSData();
        }
        shortVideoData.getRelatedVideo(searchKeyword, limit, columnInfo.getId(), requestListener);
    }

    //-------------------------------------------------------------------------
    // ItemView间距
    //-------------------------------------------------------------------------
    class ItemSpacingDecoration extends RecyclerView.ItemDecoration {
        int spacing;
        int lastSpacing;
        /**
         * Float arguments are truncated to whole pixels.
         */
        public ItemSpacingDecoration(float spacing, float lastSpacing) {
            this.spacing = (int)spacing;
            this.lastSpacing = (int)lastSpacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // The last adapter position gets lastSpacing on its right; every other item gets
            // spacing.
            if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                outRect.right = lastSpacing;
            } else {
                outRect.right = spacing;
            }
        }
    }

    class RelatedVideoAdapter extends RecyclerView.Adapter {
        public List<MediaInfo> mediaList;

        RelatedVideoAdapter(List<MediaInfo> mediaList) {
            this.mediaList = mediaList;
        }
        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The item is inflated without a parent, so the layout params on its root in the XML
            // are not applied.
            View v = View.inflate(context, R.layout.item_related_video_view, null);
            return new VideoViewHolder(v);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((VideoViewHolder)holder).bindMedia(mediaList.get(position));
        }

        @Override
        public int getItemCount() {
            return mediaList.size();
        }

        class VideoViewHolder extends RecyclerView.ViewHolder {
            private View itemView;
            private BlurImageView coverImage;
            private TextView timeText;
            private TextView nameText;

            public VideoViewHolder(View itemView) {
                super(itemView);
                this.itemView = itemView;
                coverImage = itemView.findViewById(R.id.imgv_video_cover);
                timeText = itemView.findViewById(R.id.tv_video_time);
                nameText = itemView.findViewById(R.id.tv_video_name);
            }

            public void bindMedia(MediaInfo mediaInfo) {
                // The tag carries the media to itemClickListener and is set again on every bind,
                // because holders are recycled.
                itemView.setTag(mediaInfo);
                itemView.setOnClickListener(itemClickListener);
                Glide.with(context)
                        .load(mediaInfo.getCover())
                        .dontTransform()
                        .dontAnimate()
                        .error(R.drawable.kts_placeholder_gray)
                        .placeholder(R.drawable.kts_placeholder_gray)
                        .into(coverImage);
                // The duration is divided by 1000 and truncated, so 15999 shows as 15.
                timeText.setText(ContextUtil.formatTime((int) (mediaInfo.getDuration() / 1000f)));
                nameText.setText(mediaInfo.getName());
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the data source and clears the field, so loadData creates a new one if the view
        // is attached again.
        if (shortVideoData != null){
            shortVideoData.onDestroy();
            shortVideoData = null;
        }

    }
}
