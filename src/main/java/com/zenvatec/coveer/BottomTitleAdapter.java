package com.zenvatec.coveer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.coveer.friendme.moded.DataAnalysis;

import java.util.List;

/**
 * Category strip of the AR scene panel: one title per category, with the selected one lit and
 * underlined.
 */
public class BottomTitleAdapter extends RecyclerView.Adapter<BottomTitleAdapter.MyViewHolder> {

    private Context mContext;
    private List<DataAnalysis.CategoryBean> mData;
    private static final int UN_INIT = -1;
    /**
     * Position of the selected title, or -1 before the first selection.
     */
    private int mPreIndex = UN_INIT;

    private OnItemClickListener mListener;

    public BottomTitleAdapter(Context context, List<DataAnalysis.CategoryBean> data) {
        mContext = context;
        mData = data;
    }

    /**
     * position is the title tapped, index the one selected before it (-1 when none).
     */
    public interface OnItemClickListener {
        void onClick(int position, int index);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    public int getPreIndex() {
        return mPreIndex;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.bottom_title_item, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final MyViewHolder holder, int position) {
        holder.title.setText(mData.get(position).getTitle());
        holder.setActivated(position == mPreIndex);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pos = holder.getAdapterPosition();
                if (pos == RecyclerView.NO_POSITION) {
                    return;
                }
                int pre = mPreIndex;
                select(pos, holder);
                if (mListener != null) {
                    mListener.onClick(pos, pre);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    private void select(int position, MyViewHolder holder) {
        int pre = mPreIndex;
        mPreIndex = position;
        if (pre != UN_INIT && pre != position && pre < getItemCount()) {
            notifyItemChanged(pre);
        }
        holder.setActivated(true);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView title;
        View line;

        public MyViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.bottom_title_text);
            line = itemView.findViewById(R.id.bottom_title_line);
        }

        public void setActivated(boolean selected) {
            title.setActivated(selected);
            line.setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }

        /**
         * Selects the title at position as a tap would, without calling the click listener.
         */
        public void autoClick(int position, MyViewHolder holder) {
            select(position, holder);
        }
    }
}
