/*
 * Binds a list of image entries to card views, each with a square picture, a title, a scrollable
 * description and a link hint. Every bind sizes the image and text to half the screen width minus
 * 60dp. It picks the picture from the entry's URL, except at the last position, which always shows
 * the notfound drawable. The card container is tagged with its position and shares one click
 * listener, which can read that tag to find the entry.
 */
package com.zenvatec.coveer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.coveer.friendme.moded.CustomImagView;
import com.zenvatec.coveer.modetools.imageAnylysis;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class imageAdapter extends RecyclerView.Adapter<imageAdapter.ImageViewHolder> {
    private List<imageAnylysis> mData;
    private Context mContext;
    private View.OnClickListener mOnClickListener;

    public imageAdapter(List<imageAnylysis> mData, Context mContext, View.OnClickListener onClickListener) {
        this.mData = mData;
        this.mContext = mContext;
        this.mOnClickListener=onClickListener;
    }

    @Override
    public  ImageViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View view=View.inflate(parent.getContext(), R.layout.iamge_item,null);
        ImageViewHolder holder=new ImageViewHolder(view);
        return holder;
    }


    @Override
    public void onBindViewHolder( ImageViewHolder holder, int position) {
        imageAnylysis bean = mData.get(position);
        String imageUrl = bean.getImgUrl();
        String desc=bean.getDesc();
        String title=bean.getTitle();
        String clickUrl=bean.getUrl();
        // Width is half the full screen minus 60dp, and the image is made square. For example, on
        // a 1080px screen at density 3, 60dp is 180px, so 540 − 180 gives a 360×360px image.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.width = getScreenWidth()/2-dip2px(mContext,60);
        params.height=params.width;
        holder.icon.setLayoutParams(params);

        LinearLayout.LayoutParams paramsText = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        paramsText.width = getScreenWidth()/2-dip2px(mContext,60);
        holder.text.setLayoutParams(paramsText);

        // The last position shows the notfound drawable whatever its imgUrl holds, so the list's
        // final entry never loads a remote image.
        if (position==mData.size()-1) {
            holder.icon.setImageResource(R.mipmap.notfound);
        } else {

            if (imageUrl == null || imageUrl.equals("")) {
                holder.icon.setImageResource(R.mipmap.no_image);
            } else {
                // These options are rebuilt on every bind: placeholder while loading and on
                // failure, disk cache only, RGB_565 decoding.
                DisplayImageOptions options = new DisplayImageOptions.Builder()
                        .showImageOnLoading(R.mipmap.no_image)
                        .showImageOnFail(R.mipmap.no_image)
                        .cacheInMemory(false)
                        .cacheOnDisk(true)
                        .imageScaleType(ImageScaleType.EXACTLY)
                        .bitmapConfig(Bitmap.Config.RGB_565)
                        .build();
                ImageLoader.getInstance().displayImage(imageUrl, holder.icon, options);
            }
        }
        // trim makes a whitespace-only link count as empty; the else branch sets VISIBLE again
        // because a recycled card may have been hidden before.
        if (clickUrl==null||clickUrl.trim().equals("")) {
            holder.clickUrl.setVisibility(View.GONE);
        } else {

            holder.clickUrl.setVisibility(View.VISIBLE);
        }
        // Lets a long description scroll inside the fixed-width text view instead of being cut
        // off.
        holder.text.setMovementMethod(ScrollingMovementMethod.getInstance());
        holder.text.setVerticalScrollBarEnabled(true);
        holder.title.setText(title);
        holder.text.setText(desc);
        // All cards share one listener, so the position tag is what tells it which entry was
        // tapped.
        holder.imageLinear.setTag(position);
        holder.imageLinear.setOnClickListener(mOnClickListener);
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }
    public class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView text;
        TextView clickUrl;
        TextView title;
        ViewGroup imageLinear;

        public ImageViewHolder(View itemView) {
            super(itemView);
            icon = (CustomImagView)itemView.findViewById(R.id.image_icon);
            text = (TextView) itemView.findViewById(R.id.image_text);
            title=(TextView)itemView.findViewById(R.id.image_title);
            clickUrl=(TextView)itemView.findViewById(R.id.click_url);
            imageLinear=(ViewGroup) itemView.findViewById(R.id.linear_image);
        }
    }
    /**
     * Converts dp to pixels and adds 0.5 so the cast rounds to nearest. For example, 60dp at
     * density 2.75 gives 165.5, which becomes 165.
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * Uses the system display metrics, so this is the full screen width, not the width of the
     * RecyclerView.
     */
    private int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
