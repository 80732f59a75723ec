/*
 * Adds `space` before the first item, and after the last item only when there are more than 10
 * thumbnails; all other items get no horizontal offset.
 */
package com.zenvatec.coveer.cut;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class EditSpacingItemDecoration extends RecyclerView.ItemDecoration {
   private int space;
   private    int thumbnailsCount;

    public EditSpacingItemDecoration(int space,int thumbnailsCount) {
        this.space = space;
        this.thumbnailsCount= thumbnailsCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);

        if (position == 0) {
            outRect.left = space;
            outRect.right = 0;
        }else {
            // With thumbnailsCount 12, position 11 gets the right space; with 10 or fewer, no
            // trailing space is added. An unattached view (position -1) gets zero.
            if(thumbnailsCount>10&&position==thumbnailsCount-1 ){
                outRect.left = 0;
                outRect.right = space;
            }else {
                outRect.left = 0;
                outRect.right = 0;
            }
        }

    }
}
