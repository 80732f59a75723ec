/*
 * Feeds a ListView of chat rooms and groups from a list of DataAnalysis entries. getView inflates
 * chatroom_list only when no recycled row is offered and caches its child views in a ViewHolder.
 * It then sets the title, the description, a type label and, depending on type and membership, a
 * join button and an unread badge. The cover image loads through Universal Image Loader, with a
 * listener that switches the icon's background and scaling. Every row's join button shares the
 * click listener passed to the constructor and carries its row position as its tag.
 */
package com.zenvatec.coveer.friendme.datadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.coveer.R;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.modetools.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;

public class ChatListAdapter extends BaseAdapter {

    private Context mContext;
    private List<DataAnalysis> mDataAnalysisList;

    /**
     * The listener receives the join button as the clicked view, and the button's tag holds the
     * row position set in getView.
     */
    private View.OnClickListener mClickListener; //传入相应监听器实现相应点击事件对应设置
    private final DisplayImageOptions mOptions;


    /**
     * 对应adapter的构造方法，参数为数据list,context和监听器
     */
    public ChatListAdapter(Context context, List<DataAnalysis> list, View.OnClickListener listener) {
        this.mContext = context;
        this.mDataAnalysisList = list;
        this.mClickListener = listener;

        // Shows the back_d3 placeholder while loading and on failure, caches in memory only, and
        // decodes subsampled RGB_565 bitmaps (two bytes per pixel instead of four) to keep icon
        // memory small.
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.back_d3)         //加载图片期间显示的图片资源
                .showImageOnFail(R.mipmap.back_d3)            //加载失败显示的图片资源
                .cacheInMemory(true)                        //是否缓存到内存（bitmap）
                .cacheOnDisk(false)                         //是否缓存到磁盘（文件）
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)//缩放方式
                .bitmapConfig(Bitmap.Config.RGB_565)        //色彩格式
                .build();
    }


    @Override
    public int getCount() {
        return mDataAnalysisList.size();
    }

    @Override
    public Object getItem(int position) {
        return mDataAnalysisList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids shift whenever entries are inserted or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        if (convertView == null) {  //无复用的convertview


            view = LayoutInflater.from(mContext).inflate(R.layout.chatroom_list, null);
            holder = new ViewHolder();
            holder.iconView = view.findViewById(R.id.chatroom_icon);
            holder.titleText = view.findViewById(R.id.chatroom_title);
            holder.descriptionText = view.findViewById(R.id.chatroom_description);

            holder.typeText = view.findViewById(R.id.type_chat);

            holder.join = view.findViewById(R.id.groupchat_join);
            holder.unReadMessageText =view.findViewById(R.id.unread_message);
            holder.timeText =view.findViewById(R.id.chatroom_time);
            // Storing the holder as the view's tag lets a recycled row skip the findViewById
            // lookups.
            view.setTag(holder);

        } else {

            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        DataAnalysis dataAnalysis = mDataAnalysisList.get(position);
        String titlle = dataAnalysis.getTitle();
        String description = dataAnalysis.getDescription();
        String url = dataAnalysis.getCoverThumbUrl();
        DataAnalysis.CoveerBean coveer = dataAnalysis.getCoveer();
        if (coveer!=null){
            coveer.getStartDatetime();
        }


        // The tag is set before the type branching, so the shared listener can tell which row was
        // tapped whatever the row type.
        holder.join.setTag(position);
        holder.join.setOnClickListener(mClickListener);



        // getType must hold a decimal integer string, because Integer.parseInt throws
        // NumberFormatException otherwise; 25 marks a chat room and 27 a group.
        int type = Integer.parseInt(dataAnalysis.getType());
        if (type == 25) {
            holder.typeText.setText(mContext.getResources().getString(R.string.chat_room));
            // Chat rooms show no join button, no unread badge and no time.
            holder.join.setVisibility(View.GONE);
            holder.unReadMessageText.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.GONE);

        } else if (type == 27) {
            holder.typeText.setText("群组");
            // The join button shows when membership is unknown (null) or "0"; any other value,
            // e.g. "1", hides it.
            if (dataAnalysis.getIsMember()!=null) {
                if (dataAnalysis.getIsMember().equals("0")) {
                    holder.join.setText("加入");
                    holder.join.setTextColor(Color.rgb(239, 25, 23));
                    holder.join.setBackgroundResource(R.drawable.join);
                    holder.join.setVisibility(View.VISIBLE);
                } else {
                    holder.join.setVisibility(View.GONE);
                }
            } else {
                holder.join.setText("加入");
                holder.join.setTextColor(Color.rgb(239, 25, 23));
                holder.join.setBackgroundResource(R.drawable.join);
                holder.join.setVisibility(View.VISIBLE);
            }

            holder.join.setClickable(true);
            LogUtils.e("CHATlIST",dataAnalysis.getUnReadCount()+"未读数"+dataAnalysis.getStoryId());
            // The unread badge appears only when the join button is hidden, that is for groups the
            // user belongs to, and only for a positive count: a count of 3 shows "3", and 0 hides
            // the badge.
            if (holder.join.getVisibility()==View.GONE){
                if(dataAnalysis.getUnReadCount()>0){
                    int a=dataAnalysis.getUnReadCount();//这个是未读消息数
                    //如果为0的时候隐藏TextView 否则显示并且设置数量
                    holder.unReadMessageText.setText(""+a);
                    holder.unReadMessageText.setVisibility(View.VISIBLE);
                }else holder.unReadMessageText.setVisibility(View.GONE);

            }else {
                holder.unReadMessageText.setVisibility(View.GONE);
            }
            // Groups never show the time field.
            holder.timeText.setVisibility(View.GONE);
        }
        // Falls back to the mid-size thumbnail when the small cover URL is null or empty.
        if (url==null||url.equals("")){
            url=dataAnalysis.getCoverMidThumbUrl();
        }
        holder.titleText.setText(titlle);
        holder.descriptionText.setText(description);

        // While the placeholder shows, during loading or after a failure, the icon gets a light
        // grey background and CENTER_INSIDE. Once a real bitmap arrives it switches to white and
        // CENTER_CROP, so the image fills the frame.
        ImageLoader.getInstance().displayImage(url, holder.iconView, mOptions, new ImageLoadingListener() {

            @Override
            public void onLoadingStarted(String imageUri, View view) {
                holder.iconView.setBackgroundColor(Color.rgb(244,244,244));
                holder.iconView.setScaleType((ImageView.ScaleType.CENTER_INSIDE));
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                holder.iconView.setBackgroundColor(Color.rgb(244,244,244));
                holder.iconView.setScaleType((ImageView.ScaleType.CENTER_INSIDE));
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                holder.iconView.setBackgroundColor(Color.WHITE);
                holder.iconView.setScaleType((ImageView.ScaleType.CENTER_CROP));
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {

            }
        });
        return view;
    }



    /**
     * 复用，存储类
     */
    private static class ViewHolder {
        TextView titleText, descriptionText, typeText, join,unReadMessageText,timeText;
        ImageView iconView;
    }

}
