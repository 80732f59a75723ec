/*
 * Binds a mixed list of search results to list rows that each show one image and one line of text.
 * getView inflates search_item only when no recycled row is passed in, keeps the row's two views
 * in a ViewHolder tag, and then fills them depending on whether the item is a
 * SearchData.StoriesBean or a GroupData.GroupsBean. Covers load through the shared ImageLoader
 * singleton with one set of display options that the constructor builds and every row reuses.
 */
package com.zenvatec.coveer;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.coveer.contacts.GroupData;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class SearchAdapter extends BaseAdapter {
    /**
     * Built once per adapter, so every row shares the same placeholder, caching and decode
     * settings.
     */
    private final DisplayImageOptions mOptions;
    /**
     * Held by reference, not copied; getCount calls size() on it, so it must not be null.
     */
    private List<?> mDataList;
    public SearchAdapter(List<?> dataList) {
        mDataList = dataList;
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.place_person) //设置图片在下载期间显示的图片
                .showImageOnFail(R.mipmap.place_person)  //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true)//设置下载的图片是否缓存在内存中
                .cacheOnDisk(false)//设置下载的图片是否缓存在SD卡中
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//设置图片的缩放类型
                .bitmapConfig(Bitmap.Config.RGB_565)//设置图片的解码类型
                .build();//构建完成
    }
    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so the third row has id 2.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // A null view means there is no recycled row, so a new one is inflated and its two views
        // are looked up once and stored in the tag; a recycled row gets them back from the tag
        // without another lookup.
        if (view == null) {
            view = View.inflate(viewGroup.getContext(), R.layout.search_item, null);
            holder = new ViewHolder();
            holder.image = (ImageView) view.findViewById(R.id.item_icon);
            holder.mTextView = (TextView) view.findViewById(R.id.item_text);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        if (mDataList.get(i) instanceof SearchData.StoriesBean) {
            SearchData.StoriesBean bean = (SearchData.StoriesBean)mDataList.get(i);
            String storyId = bean.getTitle();
            String surl = bean.getCoverMidThumbUrl();
            // Visibility is set in both branches because a recycled row may still be hidden from
            // an earlier item that had no cover.
            if (surl == null||surl.equals("")) {
                holder.image.setVisibility(View.GONE);
            } else {
                holder.image.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(surl, holder.image, mOptions);
            }
            // The story's title, held in storyId, hides the text when it is null or empty; the
            // group branch below always leaves the text visible.
            if(storyId == null||storyId.equals("")) {
                holder.mTextView.setVisibility(View.GONE);
            }else{
                holder.mTextView.setText(storyId);
                holder.mTextView.setVisibility(View.VISIBLE);
            }
        } else if (mDataList.get(i) instanceof GroupData.GroupsBean) {
            GroupData.GroupsBean bean = (GroupData.GroupsBean)mDataList.get(i);
            String surl = bean.getCoverThumbUrl();
            String storyId = bean.getStoryId();
            String title = bean.getTitle();
            if (surl == null||surl.equals("")) {
                holder.image.setVisibility(View.GONE);
            } else {
                holder.image.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(surl, holder.image, mOptions);
            }
            // fall back to the story id when the group has no title
            if(title == null||title.equals("")) {
                holder.mTextView.setText(storyId);
            }else{
                holder.mTextView.setText(title);
            } holder.mTextView.setVisibility(View.VISIBLE);
        }
        return view;
    }
    class ViewHolder {
        ImageView image;
        TextView mTextView;
    }
}
