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
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoData;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoDownload;
import com.ksyun.ts.skin.KSVSShortVideoMusicActivity;
import com.ksyun.ts.skin.R;
import com.ksyun.ts.skin.util.ToastUtils;

import java.util.List;

/**
 * 更多音乐：服务端的音乐列表，点击下载，下载完成后点击选用
 */
public class MoreDownloadFragment extends Fragment {
    private IKSVSShortVideoData shortVideoData;
    private IKSVSShortVideoDownload download;
    private MusicListAdapter adapter;
    private TextView emptyText;

    private final MusicListAdapter.Listener itemListener = new MusicListAdapter.Listener() {
        @Override
        public void onMusicClick(MusicInfo musicInfo) {
            if (musicInfo.getStatus() == MusicInfo.STATUS_NORMAL) {
                download.downloadMusic(musicInfo);
            } else if (musicInfo.getStatus() == MusicInfo.STATUS_DOWN) {
                KSVSShortVideoMusicActivity activity = musicActivity();
                if (activity == null) {
                    return;
                }
                activity.musicInfo = musicInfo.equals(activity.musicInfo) ? null : musicInfo;
                adapter.setSelected(activity.musicInfo);
            }
        }

        @Override
        public void onMusicDelete(MusicInfo musicInfo) {
        }
    };

    private final IKSVSShortVideoDownload.IKSVSShortVideoDownloadListener<MusicInfo> downloadListener =
            new IKSVSShortVideoDownload.IKSVSShortVideoDownloadListener<MusicInfo>() {
                @Override
                public void onDownloadStart(MusicInfo musicInfo) {
                    adapter.refresh(musicInfo);
                }

                @Override
                public void onDownloading(MusicInfo musicInfo, float progress) {
                    adapter.refresh(musicInfo);
                }

                @Override
                public MusicInfo onDownloadComplete(MusicInfo musicInfo) {
                    adapter.refresh(musicInfo);
                    return musicInfo;
                }

                @Override
                public void onDownloadFailed(MusicInfo musicInfo, int errorCode, String message) {
                    adapter.refresh(musicInfo);
                    if (getContext() != null) {
                        ToastUtils.showToast(getContext(), getString(R.string.kts_music_download_error, errorCode));
                    }
                }
            };

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kts_fragment_music_list, container, false);
        RecyclerView recyclerView = view.findViewById(R.id.kts_music_list);
        emptyText = view.findViewById(R.id.kts_music_empty);
        emptyText.setText(R.string.kts_music_empty_online);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MusicListAdapter(getContext(), false, itemListener);
        recyclerView.setAdapter(adapter);
        KSVSShortVideoManager manager = new KSVSShortVideoManager(getContext());
        shortVideoData = manager.createKSVSData();
        download = manager.createKSVSDownload();
        download.setIKSVSShortVideoDownloadListener(downloadListener);
        KSVSShortVideoMusicActivity activity = musicActivity();
        adapter.setSelected(activity != null ? activity.musicInfo : null);
        loadMusic();
        return view;
    }

    /** The server's list, with the entries already downloaded marked so. */
    private void loadMusic() {
        shortVideoData.getMusicInfo(new IKSVSShortVideoData.IKSVSShortVideoRequestListener<List<MusicInfo>>() {
            @Override
            public void onRequestDate(final List<MusicInfo> online) {
                download.getLocalMusic(new IKSVSShortVideoDownload.IKSVSShortVideoLocalFile<MusicInfo>() {
                    @Override
                    public void onLocalFile(List<MusicInfo> localFiles) {
                        if (getView() == null) {
                            return;
                        }
                        for (MusicInfo musicInfo : online) {
                            int index = localFiles.indexOf(musicInfo);
                            if (index >= 0) {
                                musicInfo.setPath(localFiles.get(index).getPath());
                                musicInfo.setStatus(MusicInfo.STATUS_DOWN);
                                musicInfo.setProgress(100);
                            }
                        }
                        adapter.setData(online);
                        emptyText.setVisibility(online.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
            }

            @Override
            public void onRequestFailed(int errorCode, String message) {
                emptyText.setVisibility(View.VISIBLE);
                ToastUtils.showToast(getContext(), getString(R.string.kts_music_request_error, errorCode));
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
        shortVideoData.onDestroy();
    }
}
