package com.ksyun.ts.skin.music;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ksyun.ts.shortvideo.KSVSShortVideoManager;
import com.ksyun.ts.shortvideo.common.model.MusicInfo;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoDownload;
import com.ksyun.ts.skin.KSVSShortVideoMusicActivity;
import com.ksyun.ts.skin.R;

import java.util.List;

/**
 * 已下载的音乐：点击选用或取消选用，可删除
 */
public class WellDownloadFragment extends Fragment {
    private IKSVSShortVideoDownload download;
    private MusicListAdapter adapter;
    private TextView emptyText;

    private final MusicListAdapter.Listener itemListener = new MusicListAdapter.Listener() {
        @Override
        public void onMusicClick(MusicInfo musicInfo) {
            KSVSShortVideoMusicActivity activity = musicActivity();
            if (activity == null) {
                return;
            }
            activity.musicInfo = musicInfo.equals(activity.musicInfo) ? null : musicInfo;
            adapter.setSelected(activity.musicInfo);
        }

        @Override
        public void onMusicDelete(MusicInfo musicInfo) {
            KSVSShortVideoMusicActivity activity = musicActivity();
            if (activity != null && musicInfo.equals(activity.musicInfo)) {
                activity.musicInfo = null;
                adapter.setSelected(null);
            }
            download.deleteLocalMusic(musicInfo);
            adapter.remove(musicInfo);
            emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kts_fragment_music_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.kts_music_list);
        emptyText = view.findViewById(R.id.kts_music_empty);
        emptyText.setText(R.string.kts_music_empty_local);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MusicListAdapter(getContext(), true, itemListener);
        recyclerView.setAdapter(adapter);
        download = new KSVSShortVideoManager(getContext()).createKSVSDownload();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        KSVSShortVideoMusicActivity activity = musicActivity();
        adapter.setSelected(activity != null ? activity.musicInfo : null);
        download.getLocalMusic(new IKSVSShortVideoDownload.IKSVSShortVideoLocalFile<MusicInfo>() {
            @Override
            public void onLocalFile(List<MusicInfo> localFiles) {
                if (getView() == null) {
                    return;
                }
                adapter.setData(localFiles);
                emptyText.setVisibility(localFiles.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    private KSVSShortVideoMusicActivity musicActivity() {
        return getActivity() instanceof KSVSShortVideoMusicActivity ? (KSVSShortVideoMusicActivity) getActivity() : null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        download.release();
    }
}
