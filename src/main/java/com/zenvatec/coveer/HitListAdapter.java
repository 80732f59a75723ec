/*
 * Binds a list of ARData.ItemsBean items to rows of hit_item_layout, reusing row views through a
 * ViewHolder kept in each view's tag. Each row shows one of two images: the user's avatar for type
 * 5, or the item image otherwise. A play icon appears for media type 4, and the title and distance
 * are shown in metres or kilometres. Images load through Universal Image Loader with one shared
 * set of options. The list is stored as given, so callers that change it must call
 * notifyDataSetChanged.
 */
package com.zenvatec.coveer;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class HitListAdapter extends BaseAdapter {
    /**
     * The caller's list itself, not a copy.
     */
    private List<ARData.ItemsBean> mDatasList;
    private Context mContext;

    /**
     * Caches in memory only; RGB_565 uses two bytes per pixel and shows back_d3 when loading
     * fails.
     */
    private final DisplayImageOptions mOptions;

    public HitListAdapter(Context mContext, List<ARData.ItemsBean> list) {
        this.mContext = mContext;
        this.mDatasList = list;
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.back_d3)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return mDatasList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatasList.get(position);
    }

    @Override
    public long getItemId(int position)   {
        // Row position doubles as id, so ids are not stable if the list changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder vh;
        if(convertView == null) {
            // Inflated with no parent, so the row root's layout params are not applied.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.hit_item_layout, null);
            vh = new ViewHolder();
            vh.hitImage = convertView.findViewById(R.id.hit_image);
            vh.userImage = convertView.findViewById(R.id.circle_image);
            vh.titleView = convertView.findViewById(R.id.text_title);
            vh.locationView = convertView.findViewById(R.id.text_location);
            vh.iconView = convertView.findViewById(R.id.iv_play);
            convertView.setTag(vh);
        }else{
            vh = (ViewHolder) convertView.getTag();
        }
        String hitImage,hitWord,userAvar,location;
        double distance;
        ARData.ItemsBean itemsBean = mDatasList.get(position);
        hitImage = itemsBean.getImage();
        hitWord = itemsBean.getTitle();
        distance = itemsBean.getDistance();
        userAvar = itemsBean.getAvatarUrl();

        // The unused image is set INVISIBLE, not GONE, so both kinds of row keep the same layout;
        // the recycled row's other image is always reset.
        if(itemsBean.getType()==5){
            ImageLoader.getInstance().displayImage(userAvar,vh.userImage,mOptions);
            vh.hitImage.setVisibility(View.INVISIBLE);
            vh.userImage.setVisibility(View.VISIBLE);
        }else {
            ImageLoader.getInstance().displayImage(hitImage, vh.hitImage, mOptions);
            vh.userImage.setVisibility(View.INVISIBLE);
            vh.hitImage.setVisibility(View.VISIBLE);
        }
        // Set both ways on every bind so a recycled row never keeps a stale play icon.
        if(itemsBean.getMediaType()==4){
            vh.iconView.setVisibility(View.VISIBLE);
        }else{
            vh.iconView.setVisibility(View.GONE);
        }
        vh.titleView.setText(hitWord);
        // Values under 1000 print as metres, otherwise divided by 1000: 850 gives "850.0 m", 1500
        // gives "1.5 Km".
        if(distance < 1000){
            String distancemM = mContext.getString(R.string.distance);
            vh.locationView.setText(distancemM+(distance)+" m");
        }else {
            String distanceKm = mContext.getString(R.string.distance);
            location = "" + distance / 1000.0 + " Km";
            vh.locationView.setText(distanceKm+location);
        }
        return convertView;
    }

    private static class ViewHolder{
        private ImageView hitImage;
        private ImageView userImage;
        private ImageView iconView;
        private TextView titleView;
        private TextView locationView;
    }
}
