/*
 * Shows a list of ElementPic images in a RecyclerView, with an optional single header view at
 * position 0 that carries a delete icon. Once a header is added, positions shift by one:
 * getItemViewType reports the header type for 0, onBindViewHolder subtracts one before binding,
 * and getItemCount adds one. isVisible tracks whether the header's delete icon is drawn.
 * setVisible and setInVisible flip it, and shakeHead wobbles the icon and then clears it.
 */
package com.zenvatec.coveer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class ChooseElementAdapter extends RecyclerView.Adapter<ChooseElementAdapter.viewHolder> {

      private List<ElementPic> mList;
      private DisplayImageOptions options;
      private View.OnClickListener mOnClickListener;
      private static final int NORMAL_VIEW=0;
      private static final int FOOT_VIEW=1;

      private View mHeaderView;
      private boolean ishasHead=false;
      private boolean isVisible=false;
    public ChooseElementAdapter(List<ElementPic> list, View.OnClickListener onClickListener){
        this.mList=list;
        options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.back_c4)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        mOnClickListener = onClickListener;
    }
//设置为类变量，保证为一个View对象
    public void addHeadView(View headView){
        // Only the first header is kept and later calls are ignored; its width is fixed at 56dp,
        // e.g. 168 px at density 3.0.
        if (mHeaderView==null) {
            mHeaderView = headView;
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(dip2px(mHeaderView.getContext(),56), RecyclerView.LayoutParams.WRAP_CONTENT);
            mHeaderView.setLayoutParams(params);
            ishasHead = true;
            notifyDataSetChanged();
            // Setting isVisible true right before setInVisible lets that call pass its guard and
            // clear the icon, so the header starts with no image.
            isVisible=true;
            setInVisible();
        }
    }
    public void shakeHead(){
        if (mHeaderView!=null){
            ImageView image=(ImageView)mHeaderView.findViewById(R.id.image_delete);
            if (image==null){
                return;
            }
            AnimatorSet animatorSet=new AnimatorSet();
            // The rotation swings to plus and minus 40, 24 and 12 degrees before settling at 0, a
            // damped shake over 600 ms.
            ObjectAnimator objectAnimator=ObjectAnimator.ofFloat(image,"rotation",
                    0f,40f, -40f, 24f, -24f, 12f, -12f, 0f);

            animatorSet.playTogether(objectAnimator);
            animatorSet.setDuration(600);
            animatorSet.start();
            // When the shake ends, the icon is cleared through setInVisible.
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    setInVisible();
                }
            });
        }
    }
    public View getHeadView(){
        if(ishasHead){
            return mHeaderView;
        }else{
            return null;
        }
    }
    public boolean getHeadViewVisible(){
        return isVisible;
    }
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 56dp at density 2.75 gives
        // 154.5, which is cast to 154.
        return (int) (dpValue * scale + 0.5f);
    }
    public void setInVisible(){
        if(isVisible&&mHeaderView!=null){
            ImageView image=(ImageView)mHeaderView.findViewById(R.id.image_delete);
            // isVisible changes only when the header really has the icon view, so the flag follows
            // what is shown.
            if (image!=null) {
                image.setImageDrawable(null);
                isVisible=false;
            }
        }
    }
    public void setVisible(){
        if(!isVisible&&mHeaderView!=null){
            ImageView image=(ImageView)mHeaderView.findViewById(R.id.image_delete);
            if (image!=null){
                image.setImageResource(R.mipmap.delete_trash);
                isVisible=true;
            }
        }
    }

    @Override
    public viewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i==NORMAL_VIEW){
            View view=View.inflate(viewGroup.getContext(),R.layout.choose_element_linear,null);
            return new viewHolder(view);
        }
        else{
            // Every non-normal type reuses the one header view, which is why only one header is
            // allowed.
            return new viewHolder(mHeaderView);
        }
    }
@Override
    public int getItemViewType(int position) {
    if (ishasHead){
        if (position==0){
            return FOOT_VIEW;
        }else{
            return NORMAL_VIEW;
        }
    }
        return NORMAL_VIEW;
    }

    @Override
    public void onBindViewHolder(viewHolder viewHolder, int i) {
        // Position 0 with a header is left unbound; with a header, the item at position 3 binds
        // list index 2.
        if (ishasHead&&i!=0)
            bindData(viewHolder,i-1);
        else if(!ishasHead)
            bindData(viewHolder,i);
    }
    public void bindData(viewHolder viewHolder, int i){
        ImageLoader.getInstance().displayImage(mList.get(i).ImageUrl, viewHolder.imageView,options);
        viewHolder.imageView.setSelected(mList.get(i).selected);
        // The tag holds the list index, not the adapter position, so the shared click listener can
        // look up the ElementPic directly.
        viewHolder.imageView.setTag(i);
        viewHolder.imageView.setOnClickListener(mOnClickListener);
        viewHolder.textView.setText(String.valueOf(mList.get(i).getIndex()));
    }
    @Override
    public int getItemCount() {
            if (ishasHead)
                return mList.size()+1;
            else
                return mList.size();
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
    class viewHolder extends RecyclerView.ViewHolder{
        ImageView imageView;
        TextView textView;
        public viewHolder(View v) {
            super(v);
            imageView=v.findViewById(R.id.image_choose);
            textView=v.findViewById(R.id.show_distance);
        }

    }

}
