/*
 * Binds a list of DataAnalysis items into RecyclerView tiles, each sized to a third of the screen
 * width, with a title, price badge, review-status label, 3D marker and a download indicator for
 * the item's media file. onBindViewHolder sizes each tile and either picks a bundled icon or loads
 * the cover through Universal Image Loader. It also tags the picture, title and status views so
 * that one shared click listener can tell which row and which control was tapped. Download state
 * is pushed in from outside through the adapter-level or ViewHolder progress methods. Each update
 * applies only while the bar's tag still equals the media URL set during binding.
 */
package com.zenvatec.coveer;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.PieProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.File;
import java.util.List;

public class TransparentAdapter extends RecyclerView.Adapter<TransparentAdapter.ViewHolder>{

    /**
     * Held by reference, not copied; getItemCount and onBindViewHolder read it directly.
     */
    private List<DataAnalysis> mList ;
    /**
     * Shared by the picture, title and status views of every row; the listener tells them apart
     * through the tags set in onBindViewHolder.
     */
    private View.OnClickListener mOnClickListener;
    /**
     * Passed unchanged into each picture and title view under R.id.tag_cat.
     */
    private String cat;
    /**
     * When false, the upload tile (category "0", story "-2") is drawn at alpha 125 instead of 255.
     */
    private boolean modeUploadRight = false;


    /**
     * position is used as an index into the RecyclerView's attached children; nothing happens when
     * no child is there or the bar's tag differs from mediaUrl.
     */
    public void finishUI(RecyclerView recyclerView, int position, String mediaUrl){
        View view = recyclerView.getChildAt(position);
        if (view != null) {
            PieProgressBar mBar = (PieProgressBar) view.findViewById(R.id.progress_download_bar);
            if(mBar.getTag().equals(mediaUrl)) {
                mBar.setVisibility(View.GONE);
                view.findViewById(R.id.need_download).setVisibility(View.GONE);
            }
        }
    }
    /**
     * Progress only moves forward: a report of 40 after 55 leaves the bar at 55. At 100 both bar
     * and download icon are hidden; any other value shows the bar and hides the icon.
     */
    public  void setProgress(RecyclerView recyclerView, int position, int newProgress, String mediaUrl){
        View view = recyclerView.getChildAt(position);
        if (view != null) {
            PieProgressBar mBar = (PieProgressBar) view.findViewById(R.id.progress_download_bar);
            if(mBar.getTag().equals(mediaUrl)) {
                if (mBar.getProgress() < newProgress) {
                    mBar.setProgress(newProgress);
                }

                if (newProgress == 100) {
                    mBar.setVisibility(View.GONE);
                    view.findViewById(R.id.need_download).setVisibility(View.GONE);
                } else {
                    mBar.setVisibility(View.VISIBLE);
                    view.findViewById(R.id.need_download).setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * On failure the bar is reset to 0 and hidden, and the download icon is shown again.
     */
    public void  onFailProgress(RecyclerView recyclerView, int position,  String mediaUrl){
        View view = recyclerView.getChildAt(position);
        if (view != null) {
            PieProgressBar mBar = (PieProgressBar) view.findViewById(R.id.progress_download_bar);
            if(mBar.getTag().equals(mediaUrl)) {
                mBar.setProgress(0);
                mBar.setVisibility(View.GONE);
                view.findViewById(R.id.need_download).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns 0 when no child exists at that index, so 0 can mean either no progress or no view.
     */
    public  int getProgress(RecyclerView recyclerView, int position){
        View view = recyclerView.getChildAt(position);
        if (view != null) {
            PieProgressBar mBar = (PieProgressBar) view.findViewById(R.id.progress_download_bar);
            return mBar.getProgress();
        }
        return 0;
    }


    /**
     * The progress methods here match the adapter-level ones but act on the held views, with no
     * child lookup.
     */
    public class ViewHolder extends RecyclerView.ViewHolder{
        ImageView mPic;
        TextView mText;
        TextView mPrice;
        ImageView dia;
        TextView mStatus;
        ImageView mNeedDownload;
        PieProgressBar mBar;

        TextView mText3d;

        public  void setProgress(int newProgress, String mediaUrl){
            if(mBar.getTag().equals(mediaUrl)) {
                if (mBar.getProgress() < newProgress) {
                    mBar.setProgress(newProgress);
                }
                if (newProgress == 100) {
                    mBar.setVisibility(View.GONE);
                    mNeedDownload.setVisibility(View.GONE);
                } else {
                    mBar.setVisibility(View.VISIBLE);
                    mNeedDownload.setVisibility(View.GONE);
                }
            }

        }

        public void  onFailProgress(String mediaUrl){
            if(mBar.getTag().equals(mediaUrl)) {
                mBar.setProgress(0);
                mBar.setVisibility(View.GONE);
                mNeedDownload.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Looks each view up once; the picture's bitmap is cleared so a new holder starts blank
         * until bound.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            mPic = (ImageView)itemView.findViewById(R.id.image_member);
            mPic.setImageBitmap(null);
            mNeedDownload = (ImageView)itemView.findViewById(R.id.need_download);
            mText = (TextView)itemView.findViewById(R.id.name_string);
            mBar = (PieProgressBar)itemView.findViewById(R.id.progress_download_bar);
            mText3d = (TextView)itemView.findViewById(R.id.text_3d);
            mStatus = (TextView)itemView.findViewById(R.id.status);
            mPrice = (TextView)itemView.findViewById(R.id.price);
            dia = (ImageView) itemView.findViewById(R.id.dia);
        }
    }

    public TransparentAdapter(List<DataAnalysis> list, View.OnClickListener onClickListener, String cat, boolean modeUploadRight){
        mList = list;
        mOnClickListener = onClickListener;
        this.cat = cat;
        this.modeUploadRight = modeUploadRight;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every viewType inflates the same layout.
        View view = View.inflate(parent.getContext(), R.layout.image_text_moreuser, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        DataAnalysis dataAnalysis = mList.get(position);

        final String imageUrl = dataAnalysis.getCoverMidThumbUrl();
        Context context = holder.itemView.getContext();
        // A 26 dp margin and 3 columns feed the tile width computed below.
        int marginParams = (26);
        int columnNumber = 3;

        float dpdensity = context.getResources().getDisplayMetrics().density;
        // 80 dp converted to pixels and rounded; at density 3 this is 240.5, truncated to 240.
        int maxsize = (int) ((80 * dpdensity) + 0.5f);
        // Failed loads show no_image; images are cached in memory and on disk and decoded as
        // RGB_565.
        final DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.no_image)  //设置图片加载或解码过程中发生错误显示的图片
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY) //设置图片的大小
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        // Screen width minus the margin in pixels, split three ways: 1080 px at density 3 gives
        // (1080 - 78.5) / 3 = 333.8, truncated to 333. Height equals width, so tiles are square.
        int mImageWidth = (int) ((double) ((Resources.getSystem().getDisplayMetrics().widthPixels - ((marginParams) * dpdensity + 0.5f)) / (float) columnNumber));
        int mImageHeight = (int) (mImageWidth * 1.0);

        // Category "0" tiles keep the full tile size but get equal padding so the icon occupies
        // about maxsize: 333 - 240 = 93, giving 46 px per side.
        if(dataAnalysis.getCategory().getCategoryId().equals("0")){
            holder.mPic.setLayoutParams(new RelativeLayout.LayoutParams(maxsize, maxsize));
            holder.mPic.setLayoutParams(new RelativeLayout.LayoutParams(mImageWidth, mImageHeight));
            float padding1 = (mImageWidth -maxsize);
            if(padding1 >0) {
                holder.mPic.setPadding((int) (padding1 / 2), (int) (padding1 / 2), (int) (padding1 / 2), (int) (padding1 / 2));
            }else{
                holder.mPic.setPadding(0,0,0,0);
            }
        }else{
            // Padding is reset explicitly because a recycled holder may still carry the padding of
            // a category "0" row.
            holder.mPic.setLayoutParams(new RelativeLayout.LayoutParams(mImageWidth, mImageHeight));
            holder.mPic.setPadding(0,0,0,0);
        }

        holder.mText.setText(dataAnalysis.getTitle());
        // Position, category and holder tags let the shared click listener identify the row from
        // whichever view was tapped.
        holder.mPic.setTag(R.id.tag_pos, position);
        holder.mText.setTag(R.id.tag_pos, position);

        holder.mPic.setTag(R.id.tag_cat, cat);
        holder.mText.setTag(R.id.tag_cat, cat);

        holder.mPic.setTag(R.id.tag_holder, holder);
        holder.mText.setTag(R.id.tag_holder, holder);

        holder.mPic.setOnClickListener(mOnClickListener);
        holder.mText.setOnClickListener(mOnClickListener);

        // Cancelling first stops a load started for the holder's previous item from later
        // replacing this item's image; alpha is reset because a recycled holder may still be at
        // 125.
        ImageLoader.getInstance().cancelDisplayTask(holder.mPic);
        holder.mPic.setImageAlpha(255);
        // Category "0" with story ids "0", "-1" and "-2" uses bundled icons; every other item
        // loads its cover from imageUrl.
        if(dataAnalysis.getCategory().getCategoryId().equals("0") && dataAnalysis.getStoryId().equals("0")){
            holder.mPic.setImageResource(R.mipmap.localvideo);
        }else if(dataAnalysis.getCategory().getCategoryId().equals("0") && dataAnalysis.getStoryId().equals("-1")){
            holder.mPic.setImageResource(R.mipmap.record);
        }else if(dataAnalysis.getCategory().getCategoryId().equals("0") && dataAnalysis.getStoryId().equals("-2")){
            holder.mPic.setImageResource(R.mipmap.model_3d_upload);
            if(modeUploadRight){
                holder.mPic.setImageAlpha(255);
            }else{
                holder.mPic.setImageAlpha(125);
            }
        }else{
            ImageLoader.getInstance().displayImage(imageUrl,holder.mPic,options);
        }

        // The title is shown only when the stored userId in the "CoveerUser" preferences equals
        // 1015115; a missing key reads as 0 and hides it.
        SharedPreferences sharedPreferences= context.getApplicationContext().getSharedPreferences("CoveerUser", Context.MODE_PRIVATE);
        if (sharedPreferences != null) {
            int userId = sharedPreferences.getInt("userId", 0);
            if(userId == 1015115) {
                holder.mText.setVisibility(View.VISIBLE);
            }else{
                holder.mText.setVisibility(View.GONE);
            }
        }else {
            holder.mText.setVisibility(View.GONE);
        }

        // The price and its icon appear only for a non-null, non-empty price other than "0".
        if(dataAnalysis != null && dataAnalysis.getCoveer() != null &&  dataAnalysis.getCoveer().getPrice() != null && !dataAnalysis.getCoveer().getPrice().equals("")
        && !dataAnalysis.getCoveer().getPrice().equals("0")) {
            holder.mPrice.setText(dataAnalysis.getCoveer().getPrice());
            holder.mPrice.setVisibility(View.VISIBLE);
            holder.dia.setVisibility(View.VISIBLE);
        }else{
            holder.mPrice.setVisibility(View.GONE);
            holder.dia.setVisibility(View.GONE);
        }

        // The first matching branch wins, so category "-20" overrides any review status. The
        // tag_type codes 2, 11, 12, -2 and 20 tell the shared listener which status was tapped;
        // "-2" also stores the review note under tag_review.
        if(dataAnalysis.getCategory().getCategoryId().equals("-20")){
            holder.mStatus.setText(context.getString(R.string.review_text));
            holder.mStatus.setVisibility(View.VISIBLE);
            holder.mStatus.setTag(R.id.tag_type,2);
        }else if(dataAnalysis.getCoveer() != null && dataAnalysis.getCoveer().getReviewStatus() != null  && dataAnalysis.getCoveer().getReviewStatus().equals("1")) {
            holder.mStatus.setText(context.getString(R.string.review_wait));
            holder.mStatus.setVisibility(View.VISIBLE);
            holder.mStatus.setBackgroundResource(R.drawable.back_audio_wait_review);
            holder.mStatus.setTag(R.id.tag_type,11);
        }else if(dataAnalysis.getCoveer() != null && dataAnalysis.getCoveer().getReviewStatus() != null  && dataAnalysis.getCoveer().getReviewStatus().equals("2")
        && dataAnalysis.getCategory().getCategoryId().equals("-11")) {
            holder.mStatus.setText(context.getString(R.string.review_pass));
            holder.mStatus.setVisibility(View.VISIBLE);
            holder.mStatus.setBackgroundResource(R.drawable.back_audio_saleing);
            holder.mStatus.setTag(R.id.tag_type,12);
        }else if(dataAnalysis.getCoveer() != null && dataAnalysis.getCoveer().getReviewStatus() != null  && dataAnalysis.getCoveer().getReviewStatus().equals("-2")) {
            holder.mStatus.setText(context.getString(R.string.review_refuse));
            holder.mStatus.setVisibility(View.VISIBLE);
            holder.mStatus.setBackgroundResource(R.drawable.back_audio_refuse);
            holder.mStatus.setTag(R.id.tag_review,dataAnalysis.getCoveer().getReviewNote());
            holder.mStatus.setTag(R.id.tag_type,-2);
        }else if(dataAnalysis.getCoveer() != null && dataAnalysis.getCoveer().getReviewStatus() != null  && dataAnalysis.getCoveer().getReviewStatus().equals("-1")) {
            holder.mStatus.setText(context.getString(R.string.sale));
            holder.mStatus.setVisibility(View.VISIBLE);
            holder.mStatus.setBackgroundResource(R.drawable.back_audio_sale);
            holder.mStatus.setTag(R.id.tag_type,20);
        }else{
            // Text, background, visibility and code are all reset because the holder may be
            // recycled from a row that showed a status.
            holder.mStatus.setText("");
            holder.mStatus.setBackgroundResource(R.drawable.back_audio);
            holder.mStatus.setVisibility(View.GONE);
            holder.mStatus.setTag(R.id.tag_type,0);
        }


        holder.mStatus.setOnClickListener(mOnClickListener);
        // The unkeyed tag carries the storyId, separate from the keyed tags above.
        holder.mStatus.setTag(dataAnalysis.getStoryId());

        String mediaUrl = dataAnalysis.getMediaUrl();
        // A maximum of 100 matches the completion check in setProgress, and the mediaUrl tag is
        // what every progress method compares against.
        holder.mBar.setMaxProgress(100);
        holder.mBar.setTag(mediaUrl);

        String cacheUrl = mediaUrl;

        // Remote media maps to a file in the app's downloads folder named after the URL's last
        // segment: a URL ending in /clip.mp4 gives <downloads>/transparentVideo/clip.mp4. Any
        // other value is used as a local path as-is.
        if(mediaUrl.startsWith("http")) {
            String prefix = mediaUrl.substring(mediaUrl.lastIndexOf("/"));
            File storageDir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            cacheUrl = storageDir + "/transparentVideo" + prefix;
        }

        // A blank path shows no indicator; an existing file hides the download icon; a missing
        // file shows it. The bar always starts hidden and only the progress methods reveal it.
        if(!cacheUrl.trim().equals("")) {
            File file = new File(cacheUrl);
            LogUtils.e("tagfilelength", mediaUrl + "-->\n" + cacheUrl);
            if (file.exists()) {
                LogUtils.e("tagfilelength", file.length() + "length");
                holder.mNeedDownload.setVisibility(View.GONE);
                holder.mBar.setVisibility(View.GONE);
            } else {
                holder.mNeedDownload.setVisibility(View.VISIBLE);
                holder.mBar.setVisibility(View.GONE);
            }
        }else{
            holder.mNeedDownload.setVisibility(View.GONE);
            holder.mBar.setVisibility(View.GONE);
        }

        // Type "30" shows the 3D label.
        if(dataAnalysis.getType().equals("30")){
            holder.mText3d.setVisibility(View.VISIBLE);
        }else{
            holder.mText3d.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public long getItemId(int position) {
        // Item ids equal positions, so they change whenever items move.
        return position;
    }
}
