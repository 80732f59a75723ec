package com.zenvatec.coveer.media;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.coveer.R;

import java.util.List;
import java.util.Locale;

/**
 * Grid of the videos MediaStorage found: a tap on a thumbnail previews it, the check box selects
 * it. The check box carries its position as tag, and the import screen listens to it.
 */
public class MediaGalleryAdapter extends RecyclerView.Adapter<MediaGalleryAdapter.MediaViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(int pos, MediaInfo mediaInfo);
    }

    private final MediaStorage mMediaStorage;
    private final ThumbnailGenerator mThumbnailGenerator;
    private final MediaImportActivity mActivity;
    private OnItemClickListener mListener;

    public MediaGalleryAdapter(MediaStorage mediaStorage, ThumbnailGenerator thumbnailGenerator,
                               MediaImportActivity activity) {
        mMediaStorage = mediaStorage;
        mThumbnailGenerator = thumbnailGenerator;
        mActivity = activity;
    }

    public List<MediaInfo> getMediaList() {
        return mMediaStorage.getMediaList();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public void releaseBitmap() {
        mThumbnailGenerator.clearCache();
    }

    @Override
    public MediaViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.media_gallery_item, parent, false);
        // Square cells, as wide as a column of the grid.
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = parent.getMeasuredWidth() / 4;
        view.setLayoutParams(params);
        return new MediaViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MediaViewHolder holder, final int position) {
        final MediaInfo info = getMediaList().get(position);
        mThumbnailGenerator.generate(info, holder.thumb);
        holder.duration.setText(formatDuration(info.duration));
        holder.check.setOnCheckedChangeListener(null);
        holder.check.setChecked(info.isSelect);
        holder.check.setTag(position);
        holder.check.setOnCheckedChangeListener(mActivity);
        holder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(position, info);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return getMediaList().size();
    }

    private String formatDuration(int ms) {
        int seconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.ENGLISH, "%02d:%02d", seconds / 60, seconds % 60);
    }

    static class MediaViewHolder extends RecyclerView.ViewHolder {
        ImageView thumb;
        TextView duration;
        CheckBox check;

        MediaViewHolder(View itemView) {
            super(itemView);
            thumb = itemView.findViewById(R.id.media_gallery_thumb);
            duration = itemView.findViewById(R.id.media_gallery_duration);
            check = itemView.findViewById(R.id.media_gallery_check);
        }
    }
}
