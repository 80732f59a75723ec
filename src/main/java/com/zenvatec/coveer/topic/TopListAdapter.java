/*
 * Feeds a list of RecommandChannel entries to an AdapterView, showing each one as an icon and a
 * title from the topic_item layout. getView reuses recycled rows through a ViewHolder stored as
 * the view's tag, then picks the icon and padding by category id. The list passed in is stored as
 * is, without a copy.
 */
package com.zenvatec.coveer.topic;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.coveer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class TopListAdapter extends BaseAdapter {
    private List<RecommandChannel> mList;
    private final DisplayImageOptions mOptions;

    public TopListAdapter(List<RecommandChannel> recommandChannels) {
        this.mList = recommandChannels;
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.no_image)
                .showImageOnFail(R.mipmap.no_image)
                .cacheInMemory(false).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so an id names whatever item currently sits at that index.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
        // Only a fresh row pays for inflation and the findViewById lookups; a recycled row gets
        // its holder back from the tag.
        if(convertView==null) {
			convertView = View.inflate(parent.getContext(), R.layout.topic_item, null);
			viewHolder = new ViewHolder();
			viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.item_icon_topic);
			viewHolder.mTextView = (TextView) convertView.findViewById(R.id.item_text_topic);
			convertView.setTag(viewHolder);
        } else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

        RecommandChannel channel = mList.get(position);
        String itemName = channel.getTitle();
        // Visibility is set on every bind because a recycled row keeps whatever state its previous
        // item left.
        viewHolder.mImageView.setVisibility(View.VISIBLE);
        // Category id -1 gets the no_topic icon with 7 dp padding on each side; any other id gets
        // the topic icon with 6 dp.
        if (channel.getCategoryId().equals("-1")) {
            viewHolder.mImageView.setImageResource(R.mipmap.no_topic);
            viewHolder.mImageView.setPadding(
                    dip2px(viewHolder.mImageView.getContext(), 7),
                    dip2px(viewHolder.mImageView.getContext(), 7),
                    dip2px(viewHolder.mImageView.getContext(), 7),
                    dip2px(viewHolder.mImageView.getContext(), 7));
        } else {
            viewHolder.mImageView.setImageResource(R.mipmap.topic);
            viewHolder.mImageView.setPadding(
                    dip2px(viewHolder.mImageView.getContext(), 6),
                    dip2px(viewHolder.mImageView.getContext(), 6),
                    dip2px(viewHolder.mImageView.getContext(), 6),
                    dip2px(viewHolder.mImageView.getContext(), 6));
        }
        viewHolder.mTextView.setText(itemName);
        viewHolder.mTextView.setVisibility(View.VISIBLE);
        return convertView;
    }
    /**
     * Converts dp to pixels, rounding to the nearest pixel by adding 0.5 before truncation: 7 dp
     * at density 1.5 gives 10.5 + 0.5 = 11 px.
     */
    public static int dip2px (Context context, float dpValue){
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    class ViewHolder{
		ImageView mImageView;
		TextView mTextView;
	}
}
