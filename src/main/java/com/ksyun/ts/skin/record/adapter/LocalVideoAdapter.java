package com.ksyun.ts.skin.record.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ksyun.ts.shortvideo.common.model.MediaInfo;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoData;
import com.ksyun.ts.skin.R;
import com.ksyun.ts.skin.util.ContextUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's videos as square cells (a frame of the video and its length). A tap selects or
 * unselects a video; selected cells show their place in the selection, which is the order
 * getSelectedItems returns them in.
 */
public class LocalVideoAdapter extends RecyclerView.Adapter<LocalVideoAdapter.VideoViewHolder> {
    private final Context context;
    private List<MediaInfo> mediaInfos;
    private final List<MediaInfo> selectedItems = new ArrayList<>();

    /**
     * @param shortVideoData 数据模块，本地视频由调用方通过它获取后经 {@link #setData(List)} 传入
     */
    public LocalVideoAdapter(List<MediaInfo> mediaInfos, Context context, IKSVSShortVideoData shortVideoData) {
        this.mediaInfos = mediaInfos;
        this.context = context;
    }

    /** Replaces the videos; selected videos that are gone are unselected. */
    public void setData(List<MediaInfo> mediaInfos) {
        this.mediaInfos = mediaInfos;
        selectedItems.retainAll(mediaInfos);
    }

    public List<MediaInfo> getSelectedItems() {
        return new ArrayList<>(selectedItems);
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.kts_item_local_video, parent, false);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = parent.getMeasuredWidth() / 4;
        view.setLayoutParams(params);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        final MediaInfo mediaInfo = mediaInfos.get(position);
        Glide.with(context)
                .load(mediaInfo.getUrl())
                .centerCrop()
                .placeholder(R.drawable.kts_placeholder_gray)
                .error(R.drawable.kts_placeholder_gray)
                .into(holder.thumbImage);
        holder.durationText.setText(ContextUtil.formatTime((int) (mediaInfo.getDuration() / 1000)));
        int order = selectedItems.indexOf(mediaInfo);
        holder.orderText.setActivated(order >= 0);
        holder.orderText.setText(order >= 0 ? String.valueOf(order + 1) : "");
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!selectedItems.remove(mediaInfo)) {
                    selectedItems.add(mediaInfo);
                }
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mediaInfos == null ? 0 : mediaInfos.size();
    }

    static class VideoViewHolder extends RecyclerView.ViewHolder {
        final ImageView thumbImage;
        final TextView durationText;
        final TextView orderText;

        VideoViewHolder(View itemView) {
            super(itemView);
            thumbImage = itemView.findViewById(R.id.kts_local_video_thumb);
            durationText = itemView.findViewById(R.id.kts_local_video_duration);
            orderText = itemView.findViewById(R.id.kts_local_video_order);
        }
    }
}
