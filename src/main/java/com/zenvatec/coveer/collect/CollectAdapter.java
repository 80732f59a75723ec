/*
 * Binds a list of DataAnalysis items to rows that show a cover thumbnail and a title, with images
 * loaded through Universal Image Loader. The adapter keeps the caller's list by reference, so the
 * owner's edits appear after notifyDataSetChanged. getView reuses recycled rows through a
 * ViewHolder kept in each row's tag and resets every field on each bind, so a recycled row never
 * shows the previous item's image or title.
 */
package com.zenvatec.coveer.collect;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.coveer.R;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class CollectAdapter extends BaseAdapter {
    private Context mContext;
    private List<DataAnalysis> mDataAnalysisList;
    /**
     * These options are built once and shared by every row. RGB_565 uses two bytes per pixel
     * instead of four, which halves bitmap memory but drops transparency.
     */
    private final DisplayImageOptions mOptions;

    public CollectAdapter(Context context, List<DataAnalysis> dataAnalysisList) {
        mContext = context;
        mDataAnalysisList = dataAnalysisList;
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.back_c4) // 图片加载失败时显示的图片
                .showImageOnLoading(R.mipmap.back_c4) // 在ImageView加载过程中显示图片
                .cacheInMemory(true) // 加载图片时会在内存中加载缓存
                .cacheOnDisk(true) // 加载图片时会在磁盘中加载缓存
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }


    @Override
    public int getCount() {
        return mDataAnalysisList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataAnalysisList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever items are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if (convertView == null) {
            // With a null parent the inflated row does not get the root's layout parameters from
            // the list.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.colloect_item, null);
            viewHolder = new ViewHolder();
            viewHolder.picView = convertView.findViewById(R.id.iv_videoitem_pic);
            viewHolder.titleText = convertView.findViewById(R.id.tv_videoitem_title);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        DataAnalysis albumAnalysis = mDataAnalysisList.get(position);
        String thumbUrl = albumAnalysis.getCoverThumbUrl();
        if (!TextUtils.isEmpty(thumbUrl)) {
            ImageLoader.getInstance().displayImage(thumbUrl, viewHolder.picView, mOptions);
        } else {
            // When the item has no URL, any pending load started for the row's earlier item is
            // cancelled, so it cannot later overwrite the placeholder set next.
            ImageLoader.getInstance().cancelDisplayTask(viewHolder.picView);
            viewHolder.picView.setImageResource(R.mipmap.back_c4);
        }
        String title = albumAnalysis.getTitle();
        if (!TextUtils.isEmpty(title)) {
            viewHolder.titleText.setText(title);
        } else {
            // An empty title is set explicitly so that a recycled row does not keep the previous
            // item's text.
            viewHolder.titleText.setText("");
        }
        return convertView;
    }

    /**
     * Caches the two child views so that findViewById runs only when a row is first inflated.
     */
    private static class ViewHolder {
        private ImageView picView;
        private TextView titleText;
    }
}
