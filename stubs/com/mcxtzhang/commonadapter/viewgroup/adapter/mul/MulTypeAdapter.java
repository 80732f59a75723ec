// Stand-in for mcxtzhang's all-base-adapter MulTypeAdapter (not served by any registry the build
// uses): a BaseAdapter over a list whose items each name their layout. getView inflates the item's
// layout (reusing a recycled view only when it has that layout) and calls onBindViewHolder.
package com.mcxtzhang.commonadapter.viewgroup.adapter.mul;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder;

import java.util.List;

public abstract class MulTypeAdapter<T extends IMulTypeHelper> extends BaseAdapter {
    protected final Context mContext;
    protected final List<T> mDatas;
    private final LayoutInflater inflater;

    public MulTypeAdapter(Context context, List<T> datas) {
        mContext = context;
        mDatas = datas;
        inflater = LayoutInflater.from(context);
    }

    public abstract void onBindViewHolder(ViewGroup parent, ViewHolder holder, T t, int position);

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public T getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        int layoutId = item.getItemLayoutId();
        ViewHolder holder = null;
        if (convertView != null && convertView.getTag() instanceof ViewHolder) {
            holder = (ViewHolder) convertView.getTag();
            if (holder.getLayoutId() != layoutId) {
                holder = null;
            }
        }
        if (holder == null) {
            View itemView = inflater.inflate(layoutId, parent, false);
            holder = new ViewHolder(itemView, layoutId);
            itemView.setTag(holder);
        }
        onBindViewHolder(parent, holder, item, position);
        return holder.getConvertView();
    }
}
