/*
 * Shows each string key in the list as a share or manage option: an icon with a label, both chosen
 * by a switch on the key. onCreateViewHolder inflates the item layout, and the viewHolder records
 * the icon's starting padding. onBindViewHolder resets that padding, sizes the icon, sets its
 * image and label, and tags both views with the adapter position. One click listener from the
 * caller serves every icon and label; it reads the tag to learn which entry was tapped.
 */
package com.zenvatec.coveer.modetools;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.coveer.R;

import java.util.List;

public class ShareDialogAdapter extends RecyclerView.Adapter<ShareDialogAdapter.viewHolder> {

    /**
     * Keys such as "share_QQ" or "download". The reference passed in is kept, so the caller's
     * later edits to this list show up here once the adapter is notified.
     */
    private List<String> mList;
    /**
     * Shared by every bound icon and label. It receives the tapped view, whose tag holds the
     * position set in onBindViewHolder.
     */
    private View.OnClickListener mOnClickListener;

    public ShareDialogAdapter(List<String> mList, View.OnClickListener onClickListener) {
        this.mList = mList;
        mOnClickListener = onClickListener;
    }

    @NonNull
    @Override
    public viewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with no parent, so the layout_ size attributes on the XML root are not applied
        // and RecyclerView supplies default layout params.
        View view = View.inflate(parent.getContext(), R.layout.image_text_moreuser, null);
        viewHolder viewHolder = new viewHolder(view);
        return viewHolder;
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 50 dp at density 3.0 gives
        // 150.5, stored as 150, and at density 1.5 gives 75.5, stored as 75.
        return (int) (dpValue * scale + 0.5f);
    }
    @Override
    public void onBindViewHolder(@NonNull viewHolder holder, int position) {
        // mOnClickListener reads the position tag to tell entries apart, since one listener
        // instance is attached to every item.
        holder.mPic.setTag(position);
        holder.mText.setTag(position);
        holder.mPic.setOnClickListener(mOnClickListener);
        holder.mText.setOnClickListener(mOnClickListener);
        // With no unit given, setTextSize uses scaled pixels, so labels follow the user's font
        // scale.
        holder.mText.setTextSize(12);
        holder.mText.setTextColor(ContextCompat.getColor(holder.mPic.getContext(), R.color.darktext_02));
        // New RelativeLayout params make the icon a fixed 50 dp square on every bind. Any layout
        // rules the XML gave the icon are not carried over into these params.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(dip2px(holder.mPic.getContext(), 50), dip2px(holder.mPic.getContext(), 50));
        holder.mPic.setLayoutParams(params);
        String type = mList.get(position);
        // A recycled holder may still carry the padding of a key bound earlier, so the
        // constructor's snapshot is applied first.
        holder.mPic.setPaddingRelative(holder.mPadding[0], holder.mPadding[1], holder.mPadding[2], holder.mPadding[3]);
        // Keys that match no case leave the image and label the recycled view already showed.
        switch (type) {
            case "share_QQ":
                holder.mPic.setImageResource(R.drawable.umeng_socialize_qq);
                holder.mText.setText(R.string.QQ);
                break;
            case "share_Qzone":
                holder.mPic.setImageResource(R.drawable.umeng_socialize_qzone);
                holder.mText.setText(R.string.QQZone);
                break;
            case "share_wechat":
                holder.mPic.setImageResource(R.drawable.umeng_socialize_wechat);
                holder.mText.setText(R.string.weixin);
                break;
            case "share_wechat_circle":
                // Padding insets the icon inside the fixed 50 dp box. Cases without a padding call
                // keep the layout's original padding, restored before the switch.
                holder.mPic.setPaddingRelative(dip2px(holder.mPic.getContext(), 3), dip2px(holder.mPic.getContext(), 3),
                        dip2px(holder.mPic.getContext(), 3), dip2px(holder.mPic.getContext(), 3));
                holder.mPic.setImageResource(R.drawable.umeng_socialize_wxcircle);
                holder.mText.setText(R.string.weixin_circle);
                break;
            case "share_sina":
                holder.mPic.setImageResource(R.drawable.umeng_socialize_sina);
                holder.mText.setText(R.string.sina);
                break;
            case "share_twitter":
                holder.mPic.setImageResource(R.drawable.umeng_socialize_twitter);
                holder.mText.setText(R.string.twitter);
                break;
            case "share_facebook":
                holder.mPic.setImageResource(R.drawable.umeng_socialize_facebook);
                holder.mText.setText(R.string.facebook);
                break;
            case "download":
                holder.mPic.setPaddingRelative(dip2px(holder.mPic.getContext(), 7), dip2px(holder.mPic.getContext(), 7),
                        dip2px(holder.mPic.getContext(), 7), dip2px(holder.mPic.getContext(), 7));
                holder.mPic.setImageResource(R.mipmap.download_blue);
                holder.mText.setText(R.string.download);
                break;
            case "collect":
                holder.mPic.setPaddingRelative(dip2px(holder.mPic.getContext(), 5), dip2px(holder.mPic.getContext(), 5),
                        dip2px(holder.mPic.getContext(), 5), dip2px(holder.mPic.getContext(), 5));
                holder.mPic.setImageResource(R.mipmap.sharealbum_128_white_small);
                holder.mText.setText(R.string.collect);
                break;
            case "share_more":
                holder.mPic.setPaddingRelative(dip2px(holder.mPic.getContext(), 8), dip2px(holder.mPic.getContext(), 8),
                        dip2px(holder.mPic.getContext(), 8), dip2px(holder.mPic.getContext(), 8));
                holder.mPic.setImageResource(R.mipmap.more);
                holder.mText.setText(R.string.more);
                break;
            case "manage_delete":
                holder.mPic.setPaddingRelative(dip2px(holder.mPic.getContext(), 8), dip2px(holder.mPic.getContext(), 8),
                        dip2px(holder.mPic.getContext(), 8), dip2px(holder.mPic.getContext(), 8));
                holder.mPic.setImageResource(R.mipmap.delstory);
                holder.mText.setText(R.string.manage_delete);
                break;
            case "manage_report":
                holder.mPic.setPaddingRelative(dip2px(holder.mPic.getContext(), 8), dip2px(holder.mPic.getContext(), 8),
                        dip2px(holder.mPic.getContext(), 8), dip2px(holder.mPic.getContext(), 8));
                holder.mPic.setImageResource(R.mipmap.reportstory);
                holder.mText.setText(R.string.manage_report);
                break;
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Holds the icon and label, looked up once per inflated item, plus the icon's padding as the
     * layout first set it.
     */
    class viewHolder extends RecyclerView.ViewHolder {
        private ImageView mPic;
        private TextView mText;
        private int[] mPadding;

        public viewHolder(@NonNull View view) {
            super(view);
            mPic = view.findViewById(R.id.image_member);
            mText = view.findViewById(R.id.name_string);
            // Ordered start, top, end, bottom to match the argument order of setPaddingRelative in
            // onBindViewHolder.
            mPadding = new int[]{mPic.getPaddingStart(), mPic.getPaddingTop(), mPic.getPaddingEnd(), mPic.getPaddingBottom()};
        }
    }

}
