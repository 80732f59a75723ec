/*
 * RecyclerView adapter that shows video thumbnails loaded with Glide from local file paths,
 * forcing each image to the width given at construction. Items are appended one at a time through
 * addItemVideoInfo.
 */
package com.zenvatec.coveer.cut;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.modetools.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class VideoEditAdapter extends RecyclerView.Adapter<VideoEditAdapter.EditViewHolder> {

    private List<VideoEditInfo> lists = new ArrayList<>();

    private Context context;
    private LayoutInflater inflater;
    /**
     * Pixel width applied to every thumbnail image in the view holder.
     */
    private int itemW;
    public VideoEditAdapter(Context context,int w) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        itemW=w;
    }

    @Override
    public EditViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtils.e("tagLog","onCreateViewHolder");
        EditViewHolder holder = new EditViewHolder(inflater.inflate(R.layout.video_item, parent,false));
        return holder;
    }

    @Override
    public void onBindViewHolder(EditViewHolder holder, int position) {
        LogUtils.e("tagLog","onBindViewHolder");

        Glide.with(context).load("file://"+lists.get(position).path).into(holder.img);



    }



    @Override
    public int getItemCount() {
        return lists.size();
    }

    public void addItemVideoInfo(VideoEditInfo info){
        lists.add(info);
        // Notifies only the new last index, so existing thumbnails are not rebound.
        notifyItemInserted(lists.size() - 1);
    }

    public final class EditViewHolder extends RecyclerView.ViewHolder {

        public ImageView img;

        EditViewHolder(View view) {
            super(view);
            img = (ImageView) view.findViewById(R.id.id_image);
            // The cast requires id_image's parent in video_item to be a LinearLayout.
            LinearLayout.LayoutParams pp = (LinearLayout.LayoutParams) img.getLayoutParams();
            pp.width = itemW;
            img.setLayoutParams(pp);
        }
    }

}
