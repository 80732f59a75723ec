/*
 * Binds friend-request users to list rows that show an avatar, name, optional message, time and
 * approve button. getView reuses recycled rows through a ViewHolder kept as the view tag and
 * resets every widget on each call. All approve buttons share the caller's listener, which finds
 * the row from the button's tag.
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
import com.zenvatec.coveer.friendme.moded.FriendRequestAnalysis;
import com.zenvatec.coveer.modetools.TimeUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

public class FriendRequestListAdapter extends BaseAdapter {
    private List<FriendRequestAnalysis.UsersBean> mData;
    private Context mContext;
    private View.OnClickListener mOnClick;

    public FriendRequestListAdapter(List<FriendRequestAnalysis.UsersBean> mData, Context mContext, View.OnClickListener mOnClick) {
        this.mData = mData;
        this.mContext = mContext;
        this.mOnClick = mOnClick;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder mViewHold = null;
        // Child views are looked up only when no recycled row is offered; otherwise the stored
        // holder skips findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.forfriend, null);
            mViewHold = new ViewHolder();
            mViewHold.avatar = convertView.findViewById(R.id.avatar_forferiend);
            mViewHold.name = convertView.findViewById(R.id.name_forfriend);
            mViewHold.message = convertView.findViewById(R.id.message_forfriend);
            mViewHold.choice = convertView.findViewById(R.id.choice_forfriend);
            mViewHold.timeText = convertView.findViewById(R.id.time_forfriend);
            convertView.setTag(mViewHold);
        } else {
            mViewHold = (ViewHolder) convertView.getTag();
        }
        FriendRequestAnalysis.UsersBean usersBean = mData.get(position);
        String AvatarUrl = usersBean.getAvatarUrl();
        String nickName = usersBean.getNickname();
        String userId = usersBean.getUserId();
        String followed = usersBean.getFollowed();
        String message = usersBean.getMessage();
        String time = usersBean.getCreatedDate();

        if (message != null) {
            mViewHold.message.setText(message);
            mViewHold.message.setVisibility(View.VISIBLE);
        } else {
            mViewHold.message.setVisibility(View.GONE);
        }

        // A followed value of "1" shows the already-approved text in grey with no background; any
        // other value shows the approve label in white on back_audio. The right padding differs
        // (5dp versus 10dp), so both branches set it to overwrite a recycled row's state.
        if (followed.equals("1")) {
            mViewHold.choice.setText(mContext.getString(R.string.approve_already));
            mViewHold.choice.setBackgroundResource(0);
            mViewHold.choice.setTextColor(Color.rgb(136, 136, 136));
            mViewHold.choice.setPadding(dip2px(mContext,10), dip2px(mContext,5), dip2px(mContext,5), dip2px(mContext,5));
        } else {
            mViewHold.choice.setText(mContext.getString(R.string.approve));
            mViewHold.choice.setBackgroundResource(R.drawable.back_audio);
            mViewHold.choice.setPadding(dip2px(mContext,10), dip2px(mContext,5), dip2px(mContext,10), dip2px(mContext,5));
            mViewHold.choice.setTextColor(Color.rgb(255, 255, 255));
        }
        // Null or empty times clear the text, so a reused row never keeps the previous user's
        // time.
        if (time != null && !time.equals("")) {
            String timeText = TimeUtils.timeChange(mContext, time);
            mViewHold.timeText.setText(timeText);
        } else {
            mViewHold.timeText.setText("");
        }
        // The position is re-tagged on each bind, so the shared listener's getTag() identifies the
        // tapped request even after the row is reused.
        mViewHold.choice.setTag(position);
        mViewHold.choice.setOnClickListener(mOnClick);
        // Only addresses starting with http load remotely; anything else gets the back_d3
        // placeholder. Remote avatars are cached on disk but not in memory and decoded as RGB_565,
        // which uses two bytes per pixel instead of four.
        if (AvatarUrl == null || AvatarUrl.equals("") || !AvatarUrl.startsWith("http")) {
            mViewHold.avatar.setImageResource(R.mipmap.back_d3);
        } else {
            DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
                    .showImageOnLoading(R.mipmap.no_image) // 设置图片下载期间显示的图片
                    .showImageOnFail(R.mipmap.no_image) // 设置图片加载/解码过程中错误时候显示的图片
                    .cacheInMemory(false)//是否緩存到内存中
                    .cacheOnDisk(true) // 是否緩存到sd卡上
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
            ImageLoader.getInstance().displayImage(AvatarUrl, mViewHold.avatar, defaultOptions);
        }
        String userName = "";
        // The name falls back to the user id when the nickname is null or empty.
        if (nickName == null || nickName.equals("")) {
            userName = userId;
        } else {
            userName = nickName;
        }
        mViewHold.name.setText(userName);
        return convertView;
    }

    public class ViewHolder {
        ImageView avatar;
        TextView name;
        TextView message;
        TextView choice;
        TextView timeText;
    }
    /**
     * Converts dp to pixels, rounding to the nearest pixel. At density 2.0, 10dp gives 10*2+0.5 =
     * 20.5, which truncates to 20; at density 1.5, 5dp gives 7.5+0.5 = 8.
     */
    public int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
