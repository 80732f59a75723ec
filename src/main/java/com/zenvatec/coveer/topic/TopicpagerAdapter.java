package com.zenvatec.coveer.topic;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.zenvatec.coveer.R;
import com.zenvatec.coveer.friendme.datadapter.FirstpagerAdapter;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * FirstpagerAdapter whose tabs show the topic's logo behind its title, with a marker
 * (chose_topic) that TopicActivity shows on the selected tab.
 */
public class TopicpagerAdapter extends FirstpagerAdapter {
    private List<String> mTitles;
    private List<String> mLogoUrls;
    private Context mContext;
    private final DisplayImageOptions mOptions;

    public TopicpagerAdapter(FragmentManager fm, List<Fragment> fragmentList, List<String> titles, List<String> logoUrls, Context context) {
        super(fm, fragmentList, titles, context);
        mTitles = titles;
        mLogoUrls = logoUrls;
        mContext = context.getApplicationContext();
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.no_image)
                .showImageOnFail(R.mipmap.no_image)
                .cacheInMemory(true).cacheOnDisk(true)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public View getTabView(int position) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.topic_tab_item, null);
        TextView title = view.findViewById(R.id.tv_tab_title_1);
        title.setText(mTitles.get(position));
        ImageView logo = view.findViewById(R.id.back_image_topic);
        ImageLoader.getInstance().displayImage(mLogoUrls.get(position), logo, mOptions);
        view.findViewById(R.id.chose_topic).setVisibility(View.INVISIBLE);
        return view;
    }
}
