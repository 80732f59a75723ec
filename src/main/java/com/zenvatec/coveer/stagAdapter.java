/*
 * Turns a list of DataAnalysis entries into cells of a staggered-grid RecyclerView, with an
 * optional channel header at position 0 and a full-span footer in the last slot. Adapter positions
 * map to list indexes by subtracting headCount, and the footer is one extra slot after the data.
 * Each normal cell chooses a cover and avatar source, either a remote URL or a local drawable id.
 * It sizes the cover to half the screen width at the source aspect ratio and tags its clickable
 * views with the data index for the shared click listener. The header is filled from a JSON array
 * string set through setHeadJson, either when it is bound or directly on a given view through
 * updateHeadView, and its background image is blurred once loaded.
 */
package com.zenvatec.coveer;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.zenvatec.coveer.friendme.moded.CustomImagView;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.modetools.EasyBlur;
import com.zenvatec.coveer.modetools.LogUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class stagAdapter extends RecyclerView.Adapter<stagAdapter.viewHolder>{

    /**
     * Backing data, held by reference, so a caller that changes the list must also notify the
     * adapter.
     */
    private   List<DataAnalysis> mList;
    private   Context mContext;
    /**
     * Options for covers and avatars: a placeholder while loading and on failure, memory and disk
     * caching, and RGB_565 bitmaps.
     */
    private DisplayImageOptions options;
    private View.OnClickListener mOnClickListener;
    /**
     * Options for the header background: full ARGB_8888 colour, memory cache only and NONE_SAFE
     * scaling, applied to the bitmap that is blurred afterwards.
     */
    private final DisplayImageOptions mOptions1;

    private  static final int NORMAL_VIEW = 0;
    private  static final int FOOT_VIEW = 1;
    /**
     * Header type is -1 so it cannot clash with the normal (0) and footer (1) types.
     */
    private  static final int HEAD_VIEW = -1;

    /**
     * JSON array text for the header; while it is empty, binding the header skips filling its
     * views.
     */
    private String headString="";
    /**
     * Either 0 or 1 (1 when the constructor gets channelhead true); it is the offset between an
     * adapter position and a list index.
     */
    public int headCount=0;

    /**
     * Read only during binding, so after showRemove the rows must be rebound before the remove
     * icons change.
     */
    public boolean isShowRemove;
    /**
     * True only when the constructor's mark argument is 0; together with type 28 it decides
     * whether the album label is shown.
     */
    public boolean isMarkVisible ;

    public stagAdapter(Context context, List<DataAnalysis> list, View.OnClickListener onClickListener,int mark,boolean channelhead) {
        mList = list;
        mContext = context;
        options= new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.back_c4)          //加载失败时显示該圖片
                .showImageOnLoading(R.mipmap.back_c4)       //加载中显示該圖片
                .cacheInMemory(true)       //控制是否緩存到内存中,默認false
                .cacheOnDisk(true)              //控制是否緩存到sd卡；
                .imageScaleType(ImageScaleType.EXACTLY) //設置圖片尺寸,mImageView需有相同尺寸值
                .bitmapConfig(Bitmap.Config.RGB_565) //設置圖片編码
                .build();
        mOnClickListener = onClickListener;

        if (mark==0){
            isMarkVisible  =true;
        }
        if (channelhead){
            headCount=1;
        }
        mOptions1 = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.NONE_SAFE)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();

    }


    /**
     * The footer is a plain TextView built in code with StaggeredGridLayoutManager params, so
     * onBindViewHolder can cast its params and make it span all columns.
     */
    @Override
    public viewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LogUtils.e("tagholder","onCreateViewHolder");
        viewHolder holder = null;
        if (viewType == HEAD_VIEW){
            View headView = LayoutInflater.from(mContext).inflate(R.layout.channelhead,parent,false);
            headView.setPadding(0,0,0, 10);
            holder = new viewHolder(headView,viewType);
        }else if (viewType == FOOT_VIEW) {

                    TextView txt = new TextView(parent.getContext());
                    txt.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                  holder = new viewHolder(txt,viewType);
        }else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.stag_item,parent,false);
            holder = new viewHolder(view,viewType);
        }

        return holder;
    }

    /**
     * Only stores the flag; it does not notify the adapter.
     */
    public void showRemove(boolean ifShow) {
        isShowRemove = ifShow;

    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer. With 5 items and a header the count is 7:
        // position 0 is the header, 1 to 5 are items and 6 is the footer. With an empty list and a
        // header, 0 is the header and 1 is the footer.
        int dataItemCount = getItemCount() -1;
        if (headCount==1){
            if (position==0){
                return HEAD_VIEW;
            }
            if (position == dataItemCount) {
                return FOOT_VIEW;
            }else {
                return NORMAL_VIEW;
            }
        }else {
            if (position == dataItemCount) {
                return FOOT_VIEW;
            } else {
                return NORMAL_VIEW;
            }
        }

    }

    @Override
    public void onBindViewHolder(final viewHolder holder, int position) {
        LogUtils.e("tagholder","onBindViewHolder");

        if (getItemViewType(position)==NORMAL_VIEW){
            // Position minus headCount gives the list index, and that index is also the tag the
            // click listener reads from the cover, remove, name and avatar views.
            DataAnalysis dataAnalysis = mList.get(position-headCount);
            holder.coverView.setTag(position-headCount);
            holder.coverView.setOnClickListener(mOnClickListener);
            holder.removeView.setTag(position-headCount);
            holder.removeView.setOnClickListener(mOnClickListener);

            if (isShowRemove){
                holder.removeView.setVisibility(View.VISIBLE);
            }else {
                holder.removeView.setVisibility(View.GONE);
            }

            // Empty defaults; when getUser() is null the avatar and name stay empty and the cover
            // falls back to the URL logic below.
            String imageUrlMark = "";
            String iconUrlMark = "";
            String nameText ="";

            int localCoverUrl = 0;
            int localIconUrl = 0;

            DataAnalysis.UserBean userBean = dataAnalysis.getUser();
           if (userBean!=null) {
               //获取封面、user名字、头像
               iconUrlMark = userBean.getAvatarUrl();
               imageUrlMark =dataAnalysis.getCoverMidThumbUrl() ;
               nameText = userBean.getNickname();
               String simpleName = userBean.getUserId();
               // A missing or empty nickname is replaced by the user id.
               if (nameText==null||nameText.equals("")){
                   nameText = simpleName;
               }

               // Unless the avatar is an http URL or there is no local avatar id, the local
               // resource ids for avatar and cover are used, and their decimal text becomes the
               // image marks so the non-empty checks below still pass.
               if (iconUrlMark.startsWith("http")||iconUrlMark.startsWith("http")||userBean.getLocalAvatarUrl() == 0){

               }else {
                   localIconUrl = userBean.getLocalAvatarUrl();
                   localCoverUrl = dataAnalysis.getLocalCover();

                   iconUrlMark =String.valueOf(userBean.getLocalAvatarUrl());
                   imageUrlMark =String.valueOf(dataAnalysis.getLocalCover());

                   }
           }

            // The 80x80 default is kept only when the mark falls back to the story id, because no
            // cover height is given.
            int height = 80;
            int width =80;
// Fallback order for the cover: the mid thumbnail and its size, then the full cover URL and its
// size, then the story id as text.
if (imageUrlMark ==null||imageUrlMark.equals("")){
    imageUrlMark=dataAnalysis.getCoverUrl();
   if (dataAnalysis.getCoverHeight()==null||dataAnalysis.getCoverHeight().trim().equals("")){
       imageUrlMark =String.valueOf(dataAnalysis.getStoryId());
   }else {
       height = Integer.parseInt(dataAnalysis.getCoverHeight());
       width = Integer.parseInt(dataAnalysis.getCoverWidth());
   }
}else {
    height = Integer.parseInt(dataAnalysis.getCoverMidThumbHeight());
    width = Integer.parseInt(dataAnalysis.getCoverMidThumbWidth());
}


            try {
                // A non-numeric type is logged and the mark is hidden.
                int type = Integer.parseInt(dataAnalysis.getType());
                // Type 28 shows the album label when marks are enabled, with the Chinese or
                // English image picked by getlanguage.
                if (type==28&&isMarkVisible){
                    holder.markView.setVisibility(View.VISIBLE);
                    if (getlanguage(mContext).equals("zh")){
                        holder.markView.setImageResource(R.mipmap.album_label);
                    }else {
                        holder.markView.setImageResource(R.mipmap.album_label_en);

                    }
                }else {
                    holder.markView.setVisibility(View.GONE);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
                holder.markView.setVisibility(View.GONE);
            }

            //通过Tag方式异步加载图片
            holder.coverView.setTag(R.id.image_mark_coveer,imageUrlMark);
            // The image mark is stored under the keyed tag, which stays separate from the plain
            // index tags set with setTag(Object).
            holder.iconView.setTag(R.id.image_mark_coveer,iconUrlMark);

            // Example: a 1080 px wide screen at density 3 gives imgWidth 540 − 18 = 522; a 600x800
            // source gives height 800 / (600 / 522) = 696, so the cover is laid out at 522x696 px.
            if (imageUrlMark !=null&&!imageUrlMark.equals("")){
                //屏幕宽度/2
                float imgWidth = getScreenWidth()/2f - dip2px(mContext,6);
                //按原图比例计算高度：原图高度/（原图宽度/imgWidth） = imageHeight
                double ratio = (height) / ((double)width / (imgWidth * 1));
                // 把当前计算好的宽高（px值）给到ImageView
                float imageHeight = (float) ratio ;
                LogUtils.e("tag","s+"+mList.size());
                LogUtils.e("tag",height+"--->"+width+"-->"+imageHeight+"-->"+imgWidth);

                RelativeLayout.LayoutParams p1 = new RelativeLayout.LayoutParams((int) imgWidth, (int) imageHeight);
                // A 2dp margin on every side of the cover.
                p1.setMargins(dip2px(mContext,2),dip2px(mContext,2),dip2px(mContext,2),dip2px(mContext,2));
                holder.coverView.setLayoutParams(p1);
                if (imageUrlMark.equals(holder.coverView.getTag(R.id.image_mark_coveer))){
                    // Any mark not starting with http is treated as local and drawn from
                    // localCoverUrl.
                    if (imageUrlMark.startsWith("http")){
                        ImageLoader.getInstance().displayImage(imageUrlMark, holder.coverView,options);
                    }else {
                        holder.coverView.setImageResource(localCoverUrl);
                    }

                }else {
                    holder.coverView.setImageResource(R.mipmap.back_c4);
                }
            }else {
                holder.coverView.setImageResource(R.mipmap.back_c4);
            }

            // The avatar follows the same rule as the cover, with place_person as its placeholder.
            if (iconUrlMark!=null&&!iconUrlMark.equals("")){
                if (iconUrlMark.equals(holder.iconView.getTag(R.id.image_mark_coveer))){
                    if (iconUrlMark.startsWith("http")){
                        ImageLoader.getInstance().displayImage(iconUrlMark, holder.iconView,options);
                    }else {
                        holder.iconView.setImageResource(localIconUrl);
                    }
                }else {
                    holder.iconView.setImageResource(R.mipmap.place_person);
                }
            }else {
                holder.iconView.setImageResource(R.mipmap.place_person);
            }

            String title = dataAnalysis.getTitle();
            if (title!=null&&title!=null) {
                holder.titleView.setText(title);
            }else {
                holder.titleView.setText("");
            }
            holder.nameView.setText(nameText);
            holder.nameView.setTag(position-headCount);
            // This replaces the plain tag on iconView with the data index; the keyed image mark
            // set earlier is left unchanged.
            holder.iconView.setTag(position-headCount);
            holder.nameView.setOnClickListener(mOnClickListener);
            holder.iconView.setOnClickListener(mOnClickListener);

        } else if (getItemViewType(position)==FOOT_VIEW){
            // The footer spans all grid columns; the null check skips this while the view has no
            // layout params yet.
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.footView.getLayoutParams();
            if (params != null) {
                params.setFullSpan(true);
            }
        } else if (getItemViewType(position)==HEAD_VIEW){
            StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.headView.getLayoutParams();
              if (!headString.equals("")){
                  try {
                      // Only the first array element is read; a missing key yields an empty string
                      // through optString, and an empty or malformed array raises a JSONException
                      // that is logged.
                      JSONArray jsonArray = new JSONArray(headString);
                      JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                      String categoryid = jsonObject.optString("CategoryId");
                      String title = jsonObject.optString("Title");
                      String backgroundUrl = jsonObject.optString("ImageUrl");
                      String logoUrl = jsonObject.optString("LogoUrl");
                      String description = jsonObject.optString("Description");
                      ImageLoader.getInstance().displayImage(logoUrl, holder.imageView);
                      holder.channelName.setText(title);
                      holder.channelId.setText(mContext.getString(R.string.channel_id)+categoryid);
                      holder.channelDescription.setText(description);
                      // The background loads without disk caching and is blurred with radius 2
                      // before being shown center-cropped; on failure or cancel the view keeps
                      // what it had.
                      ImageLoader.getInstance().displayImage(backgroundUrl, holder.channelcoverView, mOptions1, new ImageLoadingListener() {
                          @Override
                          public void onLoadingStarted(String s, View view) {

                          }

                          @Override
                          public void onLoadingFailed(String s, View view, FailReason failReason) {

                          }

                          @Override
                          public void onLoadingComplete(String s, View view, final Bitmap bitmap) {

                              Bitmap filter = EasyBlur.with(mContext)
                                      .bitmap(bitmap) //要处理的bitmap
                                      .radius(2)      //模糊半径
                                      .blur();
                              holder.channelcoverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                              holder.channelcoverView.setImageBitmap(filter);
                          }

                          @Override
                          public void onLoadingCancelled(String s, View view) {

                          }
                      });
                  } catch (JSONException e) {
                      e.printStackTrace();
                  }

              }


            // The header is stretched across all columns just like the footer.
            if (params != null) {
                params.setFullSpan(true);
            }

        }
    }
    /**
     * The third argument is passed on as an adapter position, so the header is filled only when it
     * is 0 and the adapter has a header.
     */
    public void setHeadJson(String json,View headView,int headCount){
        this.headString =json;
        updateHeadView(headView,headCount);
    }
    /**
     * Fills a header view supplied by the caller directly, through a temporary holder, without a
     * rebind; it returns early on a null view and does nothing when type is not the header
     * position.
     */
    public void updateHeadView(View headView, int type){

        if (headView ==null){
            return;
        }
            if (getItemViewType(type)==HEAD_VIEW) {
                final viewHolder holder = new viewHolder(headView,HEAD_VIEW);
                try {
                    // An empty headString also ends up here as a JSONException, which is logged.
                    JSONArray jsonArray = new JSONArray(headString);
                    JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                    String categoryid = jsonObject.optString("CategoryId");
                    String title = jsonObject.optString("Title");
                    String backgroundUrl = jsonObject.optString("ImageUrl");
                    String logoUrl = jsonObject.optString("LogoUrl");
                    String description = jsonObject.optString("Description");
                    StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) holder.headView.getLayoutParams();
                    ImageLoader.getInstance().displayImage(logoUrl, holder.imageView);
                    holder.channelName.setText(title);
                    holder.channelId.setText(mContext.getString(R.string.channel_id) + categoryid);
                    holder.channelDescription.setText(description);
                    ImageLoader.getInstance().displayImage(backgroundUrl, holder.channelcoverView, mOptions1, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {

                        }

                        @Override
                        public void onLoadingComplete(String s, View view, final Bitmap bitmap) {

                            Bitmap filter = EasyBlur.with(mContext)
                                    .bitmap(bitmap) //要处理的bitmap
                                    .radius(2)      //模糊半径
                                    .blur();
                            holder.channelcoverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                            holder.channelcoverView.setImageBitmap(filter);
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                    // Full span is applied only if the view already has StaggeredGridLayoutManager
                    // params.
                    if (params != null) {
                        params.setFullSpan(true);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
        @Override
    public int getItemCount() {
        // List size plus one footer plus the optional header; 5 items with a header gives 7.
        return mList.size() + 1 + headCount;
    }

    /**
     * Adds 0.5 to round to the nearest pixel: 6dp at density 2.625 is 15.75, which becomes 16.25
     * and then 16.
     */
    public static int dip2px(Context context, float dpValue){
        return (int)(dpValue*context.getResources().getDisplayMetrics().density+0.5f);
    }
    /**
     * Returns "zh" for any Chinese locale and "en" for every other language.
     */
    public String getlanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        String language = locale.getLanguage();
        language = language.toLowerCase();
        if (language.equals("zh")) {
            language = "zh";
        }else {
            language ="en";
        }
        return language;
    }
    /**
     * The id is just the position, so it follows the position and not a particular data entry.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Uses the full display width from system resources, not the width of the RecyclerView.
     */
    private int getScreenWidth(){
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * An inner class because the constructor needs the adapter's mContext for dip2px; only the
     * fields for the given view type are looked up, and the rest stay null.
     */
    public class viewHolder extends RecyclerView.ViewHolder{

        CustomImagView coverView;
        CustomImagView iconView;
        TextView titleView, nameView;
        ImageView removeView,markView;
        View headView,footView;
        CustomImagView imageView;
        TextView  channelName,channelId,channelDescription;
        ImageView channelcoverView;

        public viewHolder(View view, int type) {
            super(view);
            if (type == NORMAL_VIEW ){
                coverView = (CustomImagView) view.findViewById(R.id.cover_stag);
                iconView = (CustomImagView)view.findViewById(R.id.icon_stag);
                titleView = (TextView)view.findViewById(R.id.title_stag);
                nameView = (TextView)view.findViewById(R.id.name_stag);
                removeView = (ImageView)view.findViewById(R.id.collection_remove);
                markView = (ImageView)view.findViewById(R.id.mark_collection);
            } else if (type == FOOT_VIEW){
                footView = view;
               // Footer and header are both at least 60dp tall.
               footView.setMinimumHeight(dip2px(mContext,60));
            }else {
                headView = view;
                view.setMinimumHeight(dip2px(mContext,60));
                channelcoverView = (ImageView)view.findViewById(R.id.cover_channel);
                imageView = (CustomImagView)view.findViewById(R.id.image_channel);

                channelName = (TextView)view.findViewById(R.id.channel_name);
                channelId = (TextView)view.findViewById(R.id.channel_id_show);
                channelDescription = (TextView)view.findViewById(R.id.channel_description_show);
            }


        }
    }
}
