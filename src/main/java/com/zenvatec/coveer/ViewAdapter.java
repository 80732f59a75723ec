/*
 * Shows one row per category, and each row holds a nested RecyclerView laid out as a three-column
 * grid of the items whose category id matches that row's. onBindViewHolder filters the full item
 * list for the row and builds a new TransparentAdapter for it. That adapter gets the shared click
 * listener, the row's category id and an upload-permission flag read from SharedPreferences. The
 * inner list is tagged with the category id and given the shared scroll listener. refreshList
 * notifies only the inner adapter created by the most recent bind.
 */
package com.zenvatec.coveer;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.modetools.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class ViewAdapter extends RecyclerView.Adapter<ViewAdapter.MyViewHolder> {
    private Context mContext;
    private List<DataAnalysis.CategoryBean> mData;
    private List<DataAnalysis> mitems;
    private View.OnClickListener mOnClickListener;
    private RecyclerView.OnScrollListener mScroll;
    private TransparentAdapter mTransparentAdapter;

    public ViewAdapter(Context mContext,List<DataAnalysis.CategoryBean> mData, List<DataAnalysis> mitems, View.OnClickListener onClickListener, RecyclerView.OnScrollListener scroll) {
        this.mContext = mContext;
        this.mData = mData;
        this.mitems=mitems;
        this.mOnClickListener=onClickListener;
        this.mScroll=scroll;
    }

    @Override
    public ViewAdapter.MyViewHolder onCreateViewHolder( ViewGroup parent, int viewType) {
        View adapterView = LayoutInflater.from(mContext).inflate(R.layout.item_recycler_view, parent, false);
        MyViewHolder holder = new MyViewHolder(adapterView);
        return holder;
    }

    @Override
    public void onBindViewHolder( ViewAdapter.MyViewHolder holder, int position) {
        List<DataAnalysis> tempList=new ArrayList<>();
        // Scans every item on each bind and keeps those whose category id equals this row's. For
        // example, with 10 items of which 4 belong to this category, tempList holds those 4 in
        // their original order.
        String tmpId=mData.get(position).getCategoryId();
        LogUtils.e("tag", tmpId);
        for (int i=0;i<mitems.size();i++){
            if (mitems.get(i).getCategory().getCategoryId().equals(tmpId)){
                tempList.add(mitems.get(i));
            }
        }
        holder.recyclerView.setLayoutManager(new GridLayoutManager(mContext,3));
        // The flag defaults to false when the preference has never been written.
        SharedPreferences sp = mContext.getSharedPreferences("CoveerUser", Context.MODE_PRIVATE);
        boolean hasModeUploadRight = sp.getBoolean("Model_UploadRight", false);
        // Each bind overwrites this field, so after scrolling it refers to whichever row was bound
        // last.
        mTransparentAdapter = new TransparentAdapter(tempList,mOnClickListener,tmpId,hasModeUploadRight);
        holder.recyclerView.setAdapter(mTransparentAdapter);
        // The tag lets code that holds only the inner view read back which category it shows.
        holder.recyclerView.setTag(tmpId);
        // A recycled holder already carries the listener from its earlier bind; removing it first
        // keeps it registered once instead of once per bind.
        holder.recyclerView.removeOnScrollListener(mScroll);
        holder.recyclerView.addOnScrollListener(mScroll);
    }



    /**
     * 更新列表
     */
    public void refreshList(){
        // Notifies only the inner adapter from the latest bind, not every visible row.
        mTransparentAdapter.notifyDataSetChanged();
    }
    @Override
    public int getItemCount() {
        return mData.size();
    }
    public class  MyViewHolder  extends RecyclerView.ViewHolder{
        public RecyclerView recyclerView;
        public MyViewHolder( View adapterView) {
            super(adapterView);
            recyclerView=adapterView.findViewById(R.id.id_recycler_view);
        }
    }
}
