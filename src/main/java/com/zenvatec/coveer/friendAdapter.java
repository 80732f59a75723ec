/*
 * Supplies rows for an AdapterView listing users, each showing an avatar and a display name.
 * getView reuses the recycled row by reading a ViewHolder from its tag, so findViewById runs only
 * when a row is first inflated. Avatars load through Universal Image Loader with one set of
 * options built in the constructor and shared by every row.
 */
package com.zenvatec.coveer;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class friendAdapter extends BaseAdapter {
    private List<DataAnalysis.UserBean> mDataList;
    /**
     * Shows the no_image placeholder while loading and on failure, caches on disk but not in
     * memory, and decodes to RGB_565, which uses 2 bytes per pixel instead of ARGB_8888's 4.
     */
    private final DisplayImageOptions mOptions;

    public friendAdapter(List<DataAnalysis.UserBean> mDataList) {
        this.mDataList = mDataList;
        // 显示图片的配置
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.no_image)
                .showImageOnFail(R.mipmap.no_image)
                .cacheInMemory(false)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    /**
     * @return 返回数据的条目数
     */
    @Override
    public int getCount() {
        return mDataList.size();
    }

    /**
     * @return 返回数据
     */
    @Override
    public Object getItem(int position) {
        return mDataList.get(position);
    }

    /**
     * @return 返回数据索引
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * @return view对象
     * 设置view的属性，这个界面是内部嵌套的类实现的。
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Only a newly inflated row gets a holder; a recycled one already has it stored as its
        // tag.
        if (convertView == null) {
            convertView = View.inflate(parent.getContext(), R.layout.friend_item,null);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.item_icon_1);
            holder.mTextView = (TextView) convertView.findViewById(R.id.item_text_1);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        DataAnalysis.UserBean bean = mDataList.get(position);
        String title = bean.getNickname();
        // Falls back to the user id when the nickname is null or empty, so the text is never blank
        // from a missing nickname.
        if (title==null||title.equals(""))
            title=bean.getUserId();

        String imageUrl = bean.getAvatarUrl();
        // The else branch sets VISIBLE again because a recycled row may have been hidden for an
        // earlier user without an avatar.
        if (imageUrl==null||imageUrl.equals("")) {
            holder.image.setVisibility(View.GONE);
        } else {

            holder.image.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(imageUrl, holder.image,mOptions);
        }
        holder.mTextView.setText(title);
        holder.mTextView.setVisibility(View.VISIBLE);


        return convertView;
    }


    class ViewHolder {
        ImageView image;
        TextView mTextView;


    }
}
