/*
 * Shows a list of tags as a vertical stack of horizontal rows with four cells per row, each tag a
 * text chip with a delete icon, and ends with an add button. setTagsInfos rebuilds everything on
 * each call: it clears the children, opens rows with createRow, fills them with chips from
 * createTagView, appends the add button and pads the last row with invisible spacers. Sizes, the
 * delete icon and the shared cell LayoutParams come from initDimensions, which every constructor
 * runs before any row or chip is built. The click handler passed in goes to every chip, and each
 * chip carries its TagsInfo as its view tag.
 */
package com.ksyun.ts.skin.upload;

import android.content.Context;
import android.graphics.drawable.Drawable;
import androidx.annotation.AttrRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ksyun.ts.shortvideo.common.model.TagsInfo;
import com.ksyun.ts.skin.R;
import com.ksyun.ts.skin.util.KSVSViewOnClick;

import java.util.List;

/**
 * 标签编辑区域
 */

public class TagsPreviewLayout extends LinearLayout {
    private int tagWidth;
    private int tagHeight;
    private int textSize;
    private int margin;
    private Drawable deleteIcon;
    /**
     * One LayoutParams instance is reused by every chip, the add button and every spacer, so a
     * change to it resizes all cells at once; width 0 with weight 1, in a row whose weight sum is
     * 4, gives each cell a quarter of the row.
     */
    private LinearLayout.LayoutParams tagParams;

    public TagsPreviewLayout(@NonNull Context context) {
        super(context);
        initDimensions();
    }

    public TagsPreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDimensions();
    }

    public TagsPreviewLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int
            defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDimensions();
    }

    private LinearLayout createRow(int topMargin) {
        LinearLayout.LayoutParams layoutParams = null;
        LinearLayout linearLayout = new LinearLayout(getContext());
        layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The first row gets no top margin; later rows are spaced from the row above by the given
        // gap.
        if (topMargin > 0) {
            layoutParams.setMargins(0, topMargin, 0, 0);
        }
        layoutParams.gravity = Gravity.LEFT;
        linearLayout.setWeightSum(4);
        linearLayout.setOrientation(HORIZONTAL);
        linearLayout.setPadding(0, 0, margin, 0);
        addView(linearLayout, layoutParams);

        return linearLayout;
    }

    private TextView createTagView(TagsInfo tagsInfo, KSVSViewOnClick viewOnClick) {
        TextView tagView = new TextView(getContext());
        tagView.setBackgroundResource(R.drawable.kts_tag_text_back);
        tagView.setTextColor(getResources().getColor(R.color.kts_text_white_color));
        // Right padding of margin leaves room beside the delete icon drawn at the chip's end.
        tagView.setPadding(5, 0, margin, 0);
        tagView.setLayoutParams(tagParams);
        tagView.setCompoundDrawablesWithIntrinsicBounds(null, null, deleteIcon, null);
        tagView.setGravity(Gravity.CENTER);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        tagView.setText(tagsInfo.getName());
        tagView.setActivated(true);
        // The click handler reads this tag to find which TagsInfo was tapped.
        tagView.setTag(tagsInfo);
        tagView.setOnClickListener(viewOnClick);

        return tagView;
    }

    private void initDimensions() {
        tagWidth = getResources().getDimensionPixelSize(R.dimen.kts_upload_tag_view_width);
        tagHeight = getResources().getDimensionPixelSize(R.dimen.kts_upload_tag_view_height);
        textSize = getResources().getDimensionPixelSize(R.dimen.kts_text_size_11);
        margin = getResources().getDimensionPixelSize(R.dimen.kts_upload_tag_view_margin);
        deleteIcon = getResources().getDrawable(R.drawable.kts_tag_delete);
        tagParams = new LayoutParams(0, tagHeight);
        tagParams.gravity = Gravity.CENTER;
        tagParams.weight = 1;
        tagParams.setMargins(0, 0, margin, 0);
        setOrientation(VERTICAL);
    }

    public void setTagsInfos(List<TagsInfo> tagsInfos, KSVSViewOnClick viewOnClick) {
        LinearLayout linearLayout = null;
        removeAllViews();
        // With no tags, a single empty row is made only to hold the add button.
        if (tagsInfos == null || tagsInfos.size() <= 0) {
            linearLayout = createRow(0);
        } else {
            for (int i = 0; i < tagsInfos.size(); i++) {
                // A new row starts at indices 0, 4, 8 and so on.
                if (i % 4 == 0) {
                    if (i == 0) {
                        linearLayout = createRow(0);
                    } else {
                        linearLayout = createRow(margin);
                    }
                }

                linearLayout.addView(createTagView(tagsInfos.get(i), viewOnClick));
            }
            // When the tag count is a multiple of four the last row is full, so the add button
            // gets a fresh row below it; for 4 tags this makes a second row.
            if (tagsInfos.size() % 4 == 0) {
                linearLayout = createRow(margin);
            }
        }

        ImageButton imageButton = new ImageButton(getContext());
        imageButton.setBackgroundResource(R.color.kts_transparent);
        imageButton.setImageResource(R.drawable.kts_upload_add_tag);
        imageButton.setScaleType(ImageView.ScaleType.FIT_XY);
        imageButton.setPadding(1, 1, 1, 1);
        imageButton.setId(R.id.imgb_tag);
        linearLayout.addView(imageButton, tagParams);

        // With fewer than four tags everything sits in one row and no spacers are added.
        if (tagsInfos == null || tagsInfos.size() < 4) {
            return;
        }

        // Counts the cells still empty in the last row after the add button: for 5 tags (5+1)%4 is
        // 2, so two spacers; for 4 tags three spacers; for 7 tags (7+1)%4 is 0, left is 4, the row
        // is already full and the method returns.
        int left = 4 - (tagsInfos.size() + 1) % 4;
        if(left >= 4)
            return;

        for (int i = 0; i < left; i++) {
            View v = new View(getContext());
            v.setVisibility(View.INVISIBLE);
            linearLayout.addView(v, tagParams);
        }
    }
}
