package com.ksyun.ts.skin.music;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ksyun.ts.shortvideo.common.model.MusicInfo;
import com.ksyun.ts.skin.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Music rows for both tabs of the music screen: the name and the state (download, progress,
 * downloaded, in use), and on the downloaded tab a delete button.
 */
class MusicListAdapter extends RecyclerView.Adapter<MusicListAdapter.MusicViewHolder> {

    interface Listener {
        void onMusicClick(MusicInfo musicInfo);

        void onMusicDelete(MusicInfo musicInfo);
    }

    private final Context context;
    private final boolean deletable;
    private final Listener listener;
    private final List<MusicInfo> items = new ArrayList<>();
    private MusicInfo selected;

    MusicListAdapter(Context context, boolean deletable, Listener listener) {
        this.context = context;
        this.deletable = deletable;
        this.listener = listener;
    }

    void setData(List<MusicInfo> musicInfos) {
        items.clear();
        if (musicInfos != null) {
            items.addAll(musicInfos);
        }
        notifyDataSetChanged();
    }

    List<MusicInfo> getData() {
        return items;
    }

    void setSelected(MusicInfo musicInfo) {
        selected = musicInfo;
        notifyDataSetChanged();
    }

    void refresh(MusicInfo musicInfo) {
        int index = items.indexOf(musicInfo);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    void remove(MusicInfo musicInfo) {
        int index = items.indexOf(musicInfo);
        if (index >= 0) {
            items.remove(index);
            notifyItemRemoved(index);
        }
    }

    @Override
    public MusicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MusicViewHolder(LayoutInflater.from(context).inflate(R.layout.kts_item_music, parent, false));
    }

    @Override
    public void onBindViewHolder(MusicViewHolder holder, int position) {
        final MusicInfo musicInfo = items.get(position);
        holder.nameText.setText(musicInfo.getName());
        boolean isSelected = selected != null && selected.equals(musicInfo);
        holder.itemView.setActivated(isSelected);
        switch (musicInfo.getStatus()) {
            case MusicInfo.STATUS_PREPARE:
            case MusicInfo.STATUS_PROGRESS:
                holder.stateText.setText(context.getString(R.string.kts_music_downloading, (int) musicInfo.getProgress()));
                break;
            case MusicInfo.STATUS_DOWN:
                holder.stateText.setText(isSelected ? R.string.kts_music_selected : R.string.kts_music_downloaded);
                break;
            default:
                holder.stateText.setText(R.string.kts_music_download);
                break;
        }
        holder.deleteButton.setVisibility(deletable ? View.VISIBLE : View.GONE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMusicClick(musicInfo);
            }
        });
        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onMusicDelete(musicInfo);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class MusicViewHolder extends RecyclerView.ViewHolder {
        final TextView nameText;
        final TextView stateText;
        final ImageView deleteButton;

        MusicViewHolder(View itemView) {
            super(itemView);
            nameText = itemView.findViewById(R.id.kts_music_name);
            stateText = itemView.findViewById(R.id.kts_music_state);
            deleteButton = itemView.findViewById(R.id.kts_music_delete);
        }
    }
}
