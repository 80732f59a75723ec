package com.zenvatec.coveer.friendme.datadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.coveer.R;
import com.zenvatec.coveer.friendme.moded.SortModel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * Friends sorted by letter. The first friend of each letter shows the letter above its row. A tap
 * on the avatar goes to the click listener with the list index as the avatar's tag.
 */
public class SortAdapter extends BaseAdapter {

    private List<SortModel> list;
    private Context mContext;
    private View.OnClickListener mOnClickListener;
    private final DisplayImageOptions mOptions;

    public SortAdapter(List<SortModel> list, Context mContext, View.OnClickListener onClickListener) {
        this.list = list;
        this.mContext = mContext;
        this.mOnClickListener = onClickListener;
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.place_person)
                .showImageForEmptyUri(R.mipmap.place_person)
                .showImageOnFail(R.mipmap.place_person)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.friend_sort_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.tvLetter = (TextView) convertView.findViewById(R.id.friend_catalog);
            viewHolder.icon = (ImageView) convertView.findViewById(R.id.friend_icon);
            viewHolder.tvName = (TextView) convertView.findViewById(R.id.friend_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        SortModel model = list.get(position);

        int section = getSectionForPosition(position);
        if (position == getPositionForSection(section)) {
            viewHolder.tvLetter.setVisibility(View.VISIBLE);
            viewHolder.tvLetter.setText(model.getSortLetters());
        } else {
            viewHolder.tvLetter.setVisibility(View.GONE);
        }
        viewHolder.tvName.setText(model.getName());
        ImageLoader.getInstance().displayImage(model.getIcon(), viewHolder.icon, mOptions);
        viewHolder.icon.setTag(position);
        viewHolder.icon.setOnClickListener(mOnClickListener);
        return convertView;
    }

    /**
     * The section (first char of the sort letter) of the friend at position.
     */
    public int getSectionForPosition(int position) {
        return list.get(position).getSortLetters().charAt(0);
    }

    /**
     * The index of the first friend under the letter, or -1 when there is none.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            String sortStr = list.get(i).getSortLetters();
            char firstChar = sortStr.toUpperCase().charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    private static class ViewHolder {
        TextView tvLetter;
        ImageView icon;
        TextView tvName;
    }
}
