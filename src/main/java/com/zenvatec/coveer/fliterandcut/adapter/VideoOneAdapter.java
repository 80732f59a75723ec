/*
 * Binds a strip of thumbnails, one per VideoEditInfo, through MulTypeAdapter's onBindViewHolder.
 * Ordinary entries get a 39 dp wide image that Glide loads from the local file at their path. The
 * marked entry gets a narrower 35 dp image showing a fixed drawable. The adapter also keeps the
 * list and the parent view it was given, so callers can read them back.
 */
package com.zenvatec.coveer.fliterandcut.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.cut.VideoEditInfo;
import com.zenvatec.coveer.modetools.MyApplication;
import com.mcxtzhang.commonadapter.viewgroup.adapter.cache.ViewHolder;
import com.mcxtzhang.commonadapter.viewgroup.adapter.mul.MulTypeAdapter;

import java.util.ArrayList;

public class VideoOneAdapter extends MulTypeAdapter<VideoEditInfo>{
    private ArrayList<VideoEditInfo> videoList;
    private View parent;

    public View getParent() {
        return parent;
    }

    public ArrayList<VideoEditInfo> getVideoList() {
        return videoList;
    }
    private Context mContext;


    public VideoOneAdapter(Context context, ArrayList<VideoEditInfo> data,View parent) {
        super(context, data);
        mContext=context;
        videoList=data;
        this.parent = parent;
    }

    @Override
    public void onBindViewHolder(ViewGroup parent, ViewHolder holder, VideoEditInfo t, int position) {
        if(t!=null){
            ImageView imageView = (ImageView) holder.findViewById(R.id.id_image);
            // time == -1 marks the trailing overlay placeholder
            if(t.time==-1){
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                // The width is set on every bind because holders are reused: a view that last
                // showed a 39 dp frame must be narrowed back to 35 dp, and the reverse.
                layoutParams.width= MyApplication.dip2px(35);
                imageView.setLayoutParams(layoutParams);
                Glide.with(imageView.getContext()).load(mContext.getResources().getDrawable(R.drawable.upload_overlay_trans)).into(imageView);
            }else {
                ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                layoutParams.width=MyApplication.dip2px(39);
                imageView.setLayoutParams(layoutParams);
                Glide.with(imageView.getContext())
                        .load("file://" + t.path)
                        .into(imageView);
            }
        }


    }


}
