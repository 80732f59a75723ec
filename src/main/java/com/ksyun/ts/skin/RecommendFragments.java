package com.ksyun.ts.skin;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.ksyun.ts.shortvideo.KSVSShortVideoManager;
import com.ksyun.ts.shortvideo.common.model.ColumnInfo;
import com.ksyun.ts.shortvideo.common.model.MediaInfo;
import com.ksyun.ts.shortvideo.common.model.VideoInfos;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoData;
import com.ksyun.ts.skin.util.ContextUtil;
import com.ksyun.ts.skin.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 推荐栏目：栏目的视频，两列，下拉刷新，滑到底部加载下一页，点击打开播放页面
 */
public class RecommendFragments extends Fragment {
    private static final String COLUMN_ID = "COLUMN_ID";
    private static final int PAGE_SIZE = 20;

    private String columnId;
    private IKSVSShortVideoData shortVideoData;
    private SwipeRefreshLayout refreshLayout;
    private TextView emptyText;
    private VideoAdapter adapter;
    private int loadedPage;
    private int totalPages;
    private boolean loading;

    /**
     * @param columnId 推荐栏目ID
     */
    public static RecommendFragments newInstance(String columnId) {
        RecommendFragments fragment = new RecommendFragments();
        Bundle args = new Bundle();
        args.putString(COLUMN_ID, columnId);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        columnId = getArguments() != null ? getArguments().getString(COLUMN_ID) : null;
        View view = inflater.inflate(R.layout.kts_fragment_recommend, container, false);
        refreshLayout = view.findViewById(R.id.kts_recommend_refresh);
        emptyText = view.findViewById(R.id.kts_recommend_empty);
        RecyclerView recyclerView = view.findViewById(R.id.kts_recommend_list);
        final GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new VideoAdapter();
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && layoutManager.findLastVisibleItemPosition() >= adapter.getItemCount() - 4
                        && loadedPage < totalPages) {
                    load(loadedPage + 1);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                load(1);
            }
        });
        shortVideoData = new KSVSShortVideoManager(getContext()).createKSVSData();
        loading = false;
        refreshLayout.setRefreshing(true);
        load(1);
        return view;
    }

    private void load(final int page) {
        if (loading && page > 1) {
            return;
        }
        loading = true;
        shortVideoData.getRecommendVideo(columnId, page, PAGE_SIZE, new IKSVSShortVideoData.IKSVSShortVideoRequestListener<VideoInfos>() {
            @Override
            public void onRequestDate(VideoInfos videoInfos) {
                loading = false;
                refreshLayout.setRefreshing(false);
                List<MediaInfo> videos = videoInfos != null && videoInfos.getVideos() != null
                        ? videoInfos.getVideos() : new ArrayList<MediaInfo>();
                loadedPage = page;
                totalPages = videoInfos != null ? videoInfos.getTotalPages() : 0;
                if (page == 1) {
                    adapter.setVideos(videos);
                } else {
                    adapter.addVideos(videos);
                }
                emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void onRequestFailed(int errorCode, String message) {
                loading = false;
                refreshLayout.setRefreshing(false);
                emptyText.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
                ToastUtils.showToast(getContext(), getString(R.string.kts_recommend_error, errorCode));
            }
        });
    }

    /** The column: its id is the number that columnId names, or 0. */
    private ColumnInfo columnInfo() {
        ColumnInfo columnInfo = new ColumnInfo();
        columnInfo.setColumn(columnId);
        try {
            columnInfo.setId(columnId == null ? 0 : Integer.parseInt(columnId.trim()));
        } catch (NumberFormatException e) {
            columnInfo.setId(0);
        }
        return columnInfo;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        shortVideoData.onDestroy();
    }

    private class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoViewHolder> {
        private final List<MediaInfo> videos = new ArrayList<>();

        void setVideos(List<MediaInfo> list) {
            videos.clear();
            videos.addAll(list);
            notifyDataSetChanged();
        }

        void addVideos(List<MediaInfo> list) {
            int start = videos.size();
            videos.addAll(list);
            notifyItemRangeInserted(start, list.size());
        }

        @Override
        public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new VideoViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.kts_item_recommend_video, parent, false));
        }

        @Override
        public void onBindViewHolder(VideoViewHolder holder, int position) {
            final MediaInfo mediaInfo = videos.get(position);
            Glide.with(RecommendFragments.this)
                    .load(mediaInfo.getCover())
                    .centerCrop()
                    .placeholder(R.drawable.kts_placeholder_gray)
                    .error(R.drawable.kts_placeholder_gray)
                    .into(holder.coverImage);
            holder.nameText.setText(mediaInfo.getName());
            holder.likeText.setText(String.valueOf(mediaInfo.getLikeamount()));
            holder.timeText.setText(ContextUtil.formatTime((int) (mediaInfo.getDuration() / 1000f)));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() != null) {
                        KSVSShortVideoKitManager.startPlayer(getActivity(), mediaInfo, columnInfo(), columnId);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return videos.size();
        }

        class VideoViewHolder extends RecyclerView.ViewHolder {
            final ImageView coverImage;
            final TextView nameText;
            final TextView likeText;
            final TextView timeText;

            VideoViewHolder(View itemView) {
                super(itemView);
                coverImage = itemView.findViewById(R.id.kts_recommend_cover);
                nameText = itemView.findViewById(R.id.kts_recommend_name);
                likeText = itemView.findViewById(R.id.kts_recommend_like);
                timeText = itemView.findViewById(R.id.kts_recommend_time);
            }
        }
    }
}
