/*
 * Turns a list of ShareMedia entries into RecyclerView rows, each showing an image resource and a
 * title from the customimage_text_item layout. Every bound row's share_item view carries its
 * adapter position as an Integer tag and shares one click listener supplied by the caller, so that
 * listener can read the tag to find the tapped entry. Each bind also starts a slide-up animation
 * on the row, with a duration chosen by its position.
 */
package com.zenvatec.coveer.loginIdentity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.coveer.R;

import java.util.List;

public class LoginAdapter extends RecyclerView.Adapter<LoginAdapter.ViewHolder> {


    /**
     * Held by reference and read on every bind and count, so it must stay in step with any notify
     * calls the owner makes.
     */
    private List<ShareMedia> mList;
    private View.OnClickListener mOnClickListener;

    public LoginAdapter(List<ShareMedia> list, View.OnClickListener listener) {
        this.mList = list;
        this.mOnClickListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no parent, so the item view is not attached here; RecyclerView attaches it
        // when the holder is laid out.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.customimage_text_item, null);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // 将数据和界面绑定以及对holder里面的控件进行设置
        //获取相应位置的数据
        ShareMedia item = mList.get(position);
        //根据对应的数据填充ViewHolder布局
        holder.mImageView.setImageResource(item.id);
        holder.mTextView.setText(item.title);
        // The position at bind time is what the shared listener reads back to index mList.
        holder.mShareItem.setTag(Integer.valueOf(position));
        holder.mShareItem.setOnClickListener(mOnClickListener);

        // Runs on every bind, so rows scrolled back into view animate again.
        animation(holder.mShareItem, position);

    }

    /**
     * 自定义动画
     *
     * @param animat 动画执行对象
     * @param i      用于设置动画时长
     */
    public void animation(View animat,int i){

        //自下而上的位移动画
        float Y = animat.getTranslationY();

        int length;

        // Worked durations in ms: 0→300, 1→600, 2→900, 3→750, 4→1050, 5→1350, 6→1200; position 7
        // and beyond get 0.
        if (i==0){
            length=300;
        }else if (i ==  1){
            length=300*2;
        }else if (i ==  2){
            length=300*3;
        }else if (i ==  3){
            length=300*2+300/2;
        }else if (i ==  4){
            length=300*3+300/2;
        }else if (i ==  5){
            length=300*4+300/2;
        }else if (i ==  6){
            length=300*4;
        }else {
            length=0;
        }

        // Starts 1000 pixels below the view's current translation and ends at it; the interpolator
        // pulls back first and overshoots before settling.
        TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, Y + 1000f, Y);
        translateAnimation.setInterpolator(new AnticipateOvershootInterpolator());
        translateAnimation.setDuration(length);
        animat.startAnimation(translateAnimation);



    }



    @Override
    public int getItemCount() {
        return mList.size();
    }

    // 自定义ViewHolder
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView mImageView;
        private TextView mTextView;
        private ViewGroup mShareItem;

        public ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.image_up);
            mTextView = itemView.findViewById(R.id.text_down);
            mShareItem = itemView.findViewById(R.id.share_item);
        }
    }
}
