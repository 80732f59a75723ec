// Stand-in for mcxtzhang's all-base-adapter ViewHolder (not served by any registry the build uses):
// an item view with its layout id, caching the views found in it.
package com.mcxtzhang.commonadapter.viewgroup.adapter.cache;

import android.util.SparseArray;
import android.view.View;

public class ViewHolder {
    private final View convertView;
    private final int layoutId;
    private final SparseArray<View> views = new SparseArray<>();

    public ViewHolder(View convertView, int layoutId) {
        this.convertView = convertView;
        this.layoutId = layoutId;
    }

    /** The view with this id inside the item view (looked up once, then cached), or null. */
    public View findViewById(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            if (view != null) {
                views.put(viewId, view);
            }
        }
        return view;
    }

    public View getConvertView() {
        return convertView;
    }

    public int getLayoutId() {
        return layoutId;
    }
}
