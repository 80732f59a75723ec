/*
 * A RecyclerView adapter that draws each RecommandChannel in a grid cell as its title and its
 * logo, loaded through the Universal Image Loader. Icon size comes from the width passed in, so
 * three cells fit per row. Every cell shares one click listener; the cell's adapter position goes
 * into a Bundle set as the view tag, which the listener reads back.
 */
package com.zenvatec.coveer.channel;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.coveer.R;
import com.zenvatec.coveer.topic.RecommandChannel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ChannelItemAdapter extends
        RecyclerView.Adapter<ChannelItemAdapter.ChannelViewHolder> {

    private Context mContext;
    /**
     * The list is shared with the owning fragment, which fills it and calls notifyDataSetChanged;
     * the adapter only reads it.
     */
    private List<RecommandChannel> mData;
    private View.OnClickListener mOnClick;
    private final DisplayImageOptions mBuild;
    private final SharedPreferences mLogin;
    /**
     * Screen width in pixels, used to size each icon as a square of a third of the width less 50
     * pixels of margin.
     */
    private int mWidth;

    public ChannelItemAdapter(Context context, List<RecommandChannel> data,
                              View.OnClickListener onClick, int width) {
        mContext = context;
        mData = data;
        mOnClick = onClick;
        mWidth = width;
        mLogin = mContext.getSharedPreferences("CoveerUser", Context.MODE_PRIVATE);
        // Built once per adapter and reused for every displayImage call: a placeholder while
        // loading and on error, caching in memory and on disk, and RGB_565 decoding.
        mBuild = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.no_image) // 设置图片在下载期间显示的图片
                .showImageOnFail(R.mipmap.no_image) // 设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) // 设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565) // 设置图片的解码类型
                .build();
    }

    @Override
    public ChannelViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Inflated without a parent, so the layout's own root size parameters are not applied.
        View createView = View.inflate(mContext, R.layout.channel_item, null);
        return new ChannelViewHolder(createView);
    }

    @Override
    public void onBindViewHolder(ChannelViewHolder holder, int position) {
        RecommandChannel recommandChannel = mData.get(position);
        String title = recommandChannel.getTitle();
        String logoUrl = recommandChannel.getLogoUrl();
        holder.mNameText.setText(title);
        Log.e("tag", title);
        // Side length example: a width of 1080 gives 1080 / 3 - 50 = 310 pixels, and the margins
        // of 25 on each side take the cell up to 360, one third of the width.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(mWidth / 3 - 50,
                mWidth / 3 - 50);
        layoutParams.setMargins(25, 15, 25, 5);
        holder.mImageIcon.setLayoutParams(layoutParams);
        ImageLoader.getInstance().displayImage(logoUrl, holder.mImageIcon, mBuild);
        recommandChannel.getIsSubscribed();
        // The position is stored under "position" because the shared listener receives only the
        // view; it is the position at bind time.
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        holder.mItemOne.setTag(bundle);
        holder.mItemOne.setOnClickListener(mOnClick);

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Holds the title, the icon and the clickable container of one cell, looked up once per
     * created view.
     */
    public class ChannelViewHolder extends RecyclerView.ViewHolder {


        private TextView mNameText;
        private ImageView mImageIcon;

        private ViewGroup mItemOne;

        public ChannelViewHolder(View itemView) {
            super(itemView);
            mNameText = ((TextView) itemView.findViewById(R.id.channel_item_name));
            mImageIcon = ((ImageView) itemView.findViewById(R.id.channel_item_icon));
            mItemOne = ((ViewGroup) itemView.findViewById(R.id.channel_item_one));
        }
    }
}
