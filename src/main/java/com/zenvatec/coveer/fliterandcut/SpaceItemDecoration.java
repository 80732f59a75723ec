/*
 * Adds spacing around the items of a RecyclerView laid out by a LinearLayoutManager; any other
 * layout manager fails the cast. In a vertical list each item gets top, left and right space of
 * the given sizes, and only the last item also gets a bottom gap, so the list ends with the same
 * space it starts with. A horizontal list does the same with the right edge of its last item.
 */
package com.zenvatec.coveer.fliterandcut;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public  class SpaceItemDecoration extends RecyclerView.ItemDecoration{
    private int leftRight;
    private int topBottom;
    public SpaceItemDecoration(int leftRight,int topBottom){
        this.leftRight=leftRight;
        this.topBottom=topBottom;
    }
    public void onDraw (Canvas c, RecyclerView parent, RecyclerView.State state){
        super.onDraw(c, parent, state);
    }
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        LinearLayoutManager mLayoutManager;
        int orientation;
        mLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
        orientation = mLayoutManager.getOrientation();

        if (orientation == LinearLayoutManager.VERTICAL) {
            // Compares the adapter position with the layout manager's item count, so the extra gap
            // goes only to the final item.
            if (parent.getChildAdapterPosition(view) == mLayoutManager.getItemCount() - 1)
                outRect.bottom = topBottom;
            outRect.top = topBottom;
            outRect.left = leftRight;
            outRect.right = leftRight;
        } else {
            if (parent.getChildAdapterPosition(view) == mLayoutManager.getItemCount() - 1)
                outRect.right = leftRight;
            outRect.top = topBottom;
            outRect.left = leftRight;
            outRect.bottom = topBottom;
        }
    }
}
