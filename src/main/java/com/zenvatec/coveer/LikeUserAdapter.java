/*
 * Shows a list of user avatars in a RecyclerView, one ImageView per user. Each bound avatar is
 * loaded through Universal Image Loader, or replaced by a gray default when its URL is empty. The
 * item's position is stored as the view tag and the caller's shared click listener is attached, so
 * that one listener can tell items apart by the tag.
 */
package com.zenvatec.coveer;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class LikeUserAdapter extends RecyclerView.Adapter<LikeUserAdapter.LikeUserViewHolder>{
    private Context mContext;
    private List<DataAnalysis.UserBean> mData;
    private View.OnClickListener mClickListener;
    private final DisplayImageOptions mBuild;
    /**
     * The list is kept by reference, not copied, so later changes to the caller's list are what
     * getItemCount and binding see.
     */
    public LikeUserAdapter(Context context, List<DataAnalysis.UserBean> mData, View.OnClickListener listener){
        mContext = context;
        this.mData = mData;
        this.mClickListener =listener;
        // Images are cached on disk but not in memory, scaled down by an integer sample factor and
        // decoded as RGB_565, which uses two bytes per pixel.
        mBuild = new DisplayImageOptions.Builder().cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }
    @Override
    public LikeUserViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with a null parent drops the layout parameters of the item's root view.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.likeuser_item, null);
        return new LikeUserViewHolder(layout);
    }
    /**
     * Rounds to the nearest pixel by adding 0.5 before truncating: 3dp at density 1.5 gives 4.5 +
     * 0.5 = 5px, and 10dp at density 2.0 gives 20.5, truncated to 20px.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    @Override
    public void onBindViewHolder(LikeUserViewHolder holder, int position) {
        DataAnalysis.UserBean user = mData.get(position);
        if(TextUtils.isEmpty(user.getAvatarUrl())){
            holder.likeIcon.setImageResource(R.mipmap.default_gray);
        }else{
            ImageLoader.getInstance().displayImage(user.getAvatarUrl(), holder.likeIcon,mBuild,
                    new SimpleImageLoadingListener());
        }
        // The tag is reset on every bind, so a recycled view always carries its current position,
        // for example 4 after being rebound to the fifth user.
        holder.likeIcon.setTag(position);
        holder.likeIcon.setOnClickListener(mClickListener);
    }
    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class LikeUserViewHolder extends RecyclerView.ViewHolder{
        ImageView likeIcon;
        public LikeUserViewHolder(View itemView) {
            super(itemView);
            likeIcon = (ImageView) itemView.findViewById(R.id.item_icon_e);
        }
    }

}
