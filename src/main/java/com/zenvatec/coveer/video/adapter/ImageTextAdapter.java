/*
 * Binds each filter in a GPUImageFilterTools.FilterList to a row that shows a bundled sample image
 * rendered through that filter, plus the filter's name. Highlighting is decided in two ways. On
 * bind, a row is highlighted when its filter type equals the host activity's currentFilterType. On
 * tap, the previously tapped holder is un-highlighted, the tapped one is highlighted, and its
 * position goes to the registered OnImageItemClickListener.
 */
package com.zenvatec.coveer.video.adapter;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.coveer.R;
import com.zenvatec.coveer.fliterandcut.FliterAndCutActivity_exo;
import com.zenvatec.coveer.fliterandcut.GPUImageFilterTools;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;

public class ImageTextAdapter extends RecyclerView.Adapter<ImageTextAdapter.FilterViewHolder> {

    private Context mContext;
    private GPUImageFilterTools.FilterList mData;
    /**
     * The holder highlighted by the last tap or by the holder-taking setActivated; the next tap or
     * clear() un-highlights it, even if it was recycled for another row.
     */
    private FilterViewHolder mPreHolder;
    private static final int UN_INIT = -1;
    private int mPreIndex = UN_INIT;

    private OnImageItemClickListener mListener;

    public ImageTextAdapter(Context context, GPUImageFilterTools.FilterList data) {

        mContext = context;
        mData = data;
    }

    public interface OnImageItemClickListener{
        void onClick(int position);
    }

    public void setOnImageItemClick(OnImageItemClickListener listener){
        mListener = listener;
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.image_text_view,parent,false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final FilterViewHolder holder, final int position) {
        String name=mData.names.get(position);
        GPUImageFilterTools.FilterType type = mData.filters.get(position);
        // The context must be a FliterAndCutActivity_exo or this cast throws ClassCastException;
        // matching its currentFilterType restores the highlight when a row is rebound after
        // scrolling.
        if (type == ((FliterAndCutActivity_exo)mContext).currentFilterType){
            holder.setActivated(true);
        }else {
            holder.setActivated(false);
        }
        // A new GPUImage decodes the sample bitmap and renders it through this row's filter on
        // every bind, so this work repeats each time a row scrolls into view.
        GPUImage mGPUImage = new GPUImage(mContext);
        mGPUImage.setImage(BitmapFactory.decodeResource(mContext.getResources(),R.mipmap.avataraward));
        GPUImageFilter filter = GPUImageFilterTools.createFilterForType(mContext, type);
        GPUImageFilterTools.FilterAdjuster mFilterAdjuster = new GPUImageFilterTools.FilterAdjuster(filter);
        mGPUImage.setFilter(filter);
        holder.image.setImageBitmap(mGPUImage.getBitmapWithFilterApplied());
        holder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // mListener is called without a null check, so a listener must be set via
                // setOnImageItemClick before any tap; position is the value captured at bind time.
                if (mPreHolder != null){
                    mPreHolder.setActivated(false);
                }
                holder.setActivated(true);
                mListener.onClick(position);
                mPreHolder = holder;
                mPreIndex = position;
            }
        });
        holder.title.setText(mData.names.get(position));
    }

    @Override
    public int getItemCount() {
        return mData.filters.size();
    }

    /**
     * Only the last tapped holder is cleared; a row highlighted during bind because it matches
     * currentFilterType stays highlighted until it is rebound.
     */
    public void clear(){
        if (mPreHolder != null){
            mPreHolder.setActivated(false);
        }
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {
        ImageView image;
        ImageView border;
        TextView title;
        public FilterViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image_content);
            border = itemView.findViewById(R.id.image_border);
            title = itemView.findViewById(R.id.title_text);
        }

        /**
         * Same as the one-argument form applied to the given holder, but selecting also stores it
         * in mPreHolder so the next tap un-highlights it.
         */
        public void setActivated(FilterViewHolder holder,boolean selected){
            if (selected){
                holder.title.setActivated(true);
                holder.border.setVisibility(View.VISIBLE);
                mPreHolder = holder;
            }else {
                holder.title.setActivated(false);
                holder.border.setVisibility(View.INVISIBLE);
            }
        }
        public void setActivated(boolean selected){
            if (selected){
                title.setActivated(true);
                border.setVisibility(View.VISIBLE);
            }else {
                title.setActivated(false);
                border.setVisibility(View.INVISIBLE);
            }
        }

    }

    public static class Data{
        public boolean isSelected = false;
        public GPUImageFilterTools.FilterType type;
        public int text;

        public Data(int text) {
            this.text = text;
        }
    }
}
