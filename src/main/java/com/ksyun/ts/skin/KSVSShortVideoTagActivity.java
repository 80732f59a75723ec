/*
 * Shows the tags fetched from the short-video data service in a three-column grid, lets the user
 * toggle them on and off, and hands the chosen ones back to the page that opened it. start() puts
 * the caller's current selection into the intent, and onCreate reads it back before initViews asks
 * for the tag list. When the request listener receives the tags, it builds a TagAdapter that
 * shares that selection list and changes it in place on every tap. The issue button returns the
 * adapter's list under "UPLOAD_VIDEO_TAGS" with result code 3 and then finishes.
 */
package com.ksyun.ts.skin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ksyun.ts.shortvideo.KSVSShortVideoManager;
import com.ksyun.ts.shortvideo.common.model.TagsInfo;
import com.ksyun.ts.shortvideo.kit.IKSVSShortVideoData;
import com.ksyun.ts.skin.util.ContextUtil;
import com.ksyun.ts.skin.util.KSVSViewOnClick;

import io.reactivex.functions.Consumer;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传视频选择标签页面
 */
public class KSVSShortVideoTagActivity extends KSVSBaseActivity {

    /**
     * Created in initViews and used only to request the tag list.
     */
    private IKSVSShortVideoData videoData;

    /**
     * 标签adapter
     */
    private TagAdapter tagAdapter;

    /**
     * 标签列表
     */
    private RecyclerView tagRecycler;

    /**
     * 发布按钮
     */
    private Button issueButton;
    /**
     * 选择的标签
     */
    private List<TagsInfo> selectedTags;

    /**
     * The cast to Serializable requires a serializable list implementation such as ArrayList; a
     * null list passes through and arrives as a null extra.
     */
    public static void start(Activity activity, int requestCode, List<TagsInfo> tags) {
        Intent intent = new Intent(activity, KSVSShortVideoTagActivity.class);
        intent.putExtra("select_tags", (Serializable) tags);
        activity.startActivityForResult(intent, requestCode);
    }

    private void initViews() {
        tagRecycler = findViewById(R.id.recycle_tag);
        issueButton = findViewById(R.id.btn_tag_issue);
        // If no tags have arrived yet, the adapter is still null, so the result intent carries no
        // tags extra, but the page still returns code 3.
        issueButton.setOnClickListener(new KSVSViewOnClick(null, new Consumer<View>() {
            @Override
            public void accept(View view) {
                Intent intent = new Intent();
                if (tagAdapter != null){
                    intent.putExtra("UPLOAD_VIDEO_TAGS", (Serializable) tagAdapter.getSelectedTags());

                }
                // Result code 3 is the value the upload page checks to tell a tag result apart
                // from a cover result.
                KSVSShortVideoTagActivity.this.setResult(3, intent);
                finish();
            }
        }));
        // Three columns, to match itemWidth being one third of the usable width in TagAdapter.
        tagRecycler.setLayoutManager(new GridLayoutManager(this, 3, GridLayoutManager.VERTICAL, false));
        videoData = new KSVSShortVideoManager(this).createKSVSData();
        // The request is asynchronous, so the grid stays empty until requestListener delivers the
        // list.
        videoData.getTagsInfo(requestListener);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTranslucentStatus();
        setContentView(R.layout.activity_short_video_tag);
        // Null when the caller had no selection; TagAdapter then starts from a new empty list.
        selectedTags = (List<TagsInfo>) getIntent().getSerializableExtra("select_tags");
        initViews();
    }

    /**
     * A failed request is ignored, which leaves the grid empty and the issue button returning no
     * tags.
     */
    private IKSVSShortVideoData.IKSVSShortVideoRequestListener requestListener = new IKSVSShortVideoData.IKSVSShortVideoRequestListener() {
        @Override
        public void onRequestDate(Object object) {
            // Unchecked cast: the delivered object is taken to be a List of TagsInfo.
            handleTags((List<TagsInfo>) object);
        }

        @Override
        public void onRequestFailed(int code, String message) {

        }

        private void handleTags(List<TagsInfo> tags) {
            if (tagRecycler == null) {
                return;
            }
            // The adapter is built only once, so any later delivery is ignored and the first tag
            // list is kept.
            if(tagAdapter == null) {
                tagAdapter = new TagAdapter(KSVSShortVideoTagActivity.this, tags, selectedTags);
            }
            tagRecycler.setAdapter(tagAdapter);
        }
    };

    /**
     * Binds each tag to a fixed-size TextView, and keeps the selection in selectedTags, which both
     * bind() and the click handler read and change.
     */
    static class TagAdapter extends RecyclerView.Adapter {
        private Context context;
        private List<TagsInfo> tags;
        private List<TagsInfo> selectedTags;

        /**
         * Pixel sizes worked out once in the constructor and reused for every created item.
         */
        private int itemWidth;
        private int itemHeight;
        private int textSize;
        private int itemBottomMargin;
        TagAdapter(Context context, List<TagsInfo> tags, List<TagsInfo> selectedTags) {
            this.tags = tags;
            this.context = context;
            int margin = this.context.getResources().getDimensionPixelSize(R.dimen.kts_upload_tag_list_view_margin);
            //计算item宽度
            itemWidth = ContextUtil.getWidth(context) - margin * 2;
            // Worked example: a 1080 px screen with a 30 px list margin and a 10 px item margin
            // gives 1080 - 60 - 20 = 1000 px, so each item is 333 px wide and 333 / 2.4 = 138 px
            // tall.
            itemWidth = itemWidth - this.context.getResources().getDimensionPixelSize(R.dimen.kts_upload_tag_item_margin) * 2;
            itemWidth = (int) (itemWidth / 3.0f);
            itemHeight = (int) (itemWidth / 2.4);
            //文字大小
            textSize = context.getResources().getDimensionPixelSize(R.dimen.kts_text_size_14);
            itemBottomMargin = this.context.getResources().getDimensionPixelSize(R.dimen.kts_upload_tag_list_view);
            //设置已选中的标签
            if(selectedTags == null) {
                this.selectedTags = new ArrayList<>();
            }else {
                this.selectedTags = selectedTags;
            }
        }

        class TagViewHolder extends RecyclerView.ViewHolder {
            private TextView label;

            public TagViewHolder(View itemView) {
                super(itemView);
                label = (TextView) itemView;
            }

            public void bind(TagsInfo tagsInfo) {
                label.setTag(tagsInfo);
                label.setText(tagsInfo.getName());
                // Selection is tested with contains, so deciding whether a tag is selected depends
                // on how TagsInfo defines equals.
                if (selectedTags.contains(tagsInfo)) {
                    label.setActivated(true);
                    label.setTextColor(context.getResources().getColor(R.color.kts_text_white_color));
                } else {
                    label.setActivated(false);
                    label.setTextColor(context.getResources().getColor(R.color.kts_text_black_color));
                }
            }
        }


        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemView(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((TagViewHolder) holder, position);
        }

        /**
         * Builds each item in code, not from a layout: a centred TextView sized itemWidth by
         * itemHeight with a bottom margin, and a click handler that toggles its tag.
         */
        public TagViewHolder createItemView(ViewGroup parent, int viewType) {
            TextView textView = new TextView(context);
            textView.setBackgroundResource(R.drawable.kts_tag_text_back);
            textView.setTextColor(context.getResources().getColor(R.color.kts_tags_item_text));
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(itemWidth, itemHeight);
            params.setMargins(0, 0, 0, itemBottomMargin);
            textView.setGravity(Gravity.CENTER);
            textView.setLayoutParams(params);
            // Pixel units, because textSize came from getDimensionPixelSize.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setOnClickListener(new KSVSViewOnClick(null, new Consumer<View>() {
                @Override
                public void accept(View v) {
                    // Reads the TagsInfo that bind() stored on the view, so a recycled view always
                    // toggles the tag it currently shows.
                    TagsInfo tagsInfo = (TagsInfo) v.getTag();
                    if (!selectedTags.contains(tagsInfo)) {
                        v.setActivated(true);
                        selectedTags.add(tagsInfo);
                        ((TextView) v).setTextColor(context.getResources().getColor(R.color.kts_text_white_color));
                    } else {
                        v.setActivated(false);
                        selectedTags.remove(tagsInfo);
                        ((TextView) v).setTextColor(context.getResources().getColor(R.color.kts_text_black_color));
                    }
                }
            }));
            return new TagViewHolder(textView);
        }

        /**
         * Returns the live list, so it reflects every toggle up to the moment of the call.
         */
        public List<TagsInfo> getSelectedTags() {
            return selectedTags;
        }

        public void bindItem(TagViewHolder holder, int position) {
            holder.bind(tags.get(position));
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }
    }
}
