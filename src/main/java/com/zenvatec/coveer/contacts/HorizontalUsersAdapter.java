/*
 * Binds a horizontal RecyclerView of chat members from a caller-supplied list of
 * ChatMemberData.UsersBean, each shown as an avatar and a name. The same click listener is set on
 * both views of every row, and each view carries the member's userId as its tag, so the listener
 * tells rows apart through getTag. The list is kept as given, so the caller's later changes show
 * after a notify call.
 */
package com.zenvatec.coveer.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvatec.coveer.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.List;

/**
 * 创建群聊显示
 */
public class HorizontalUsersAdapter extends RecyclerView.Adapter<HorizontalUsersAdapter.HorizontalViewHolder> {

    private Context mContext;
    private List<ChatMemberData.UsersBean> mList;
    private View.OnClickListener mClick;
    /**
     * Avatars are cached in memory only and decoded as RGB_565, with place_person shown while
     * loading and on failure.
     */
    private final DisplayImageOptions mOptions;

    public HorizontalUsersAdapter(Context context,List<ChatMemberData.UsersBean> list,View.OnClickListener click) {
        mContext = context;
        mList = list;
        mClick = click;
        mOptions =new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.place_person)
                .showImageOnFail(R.mipmap.place_person)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public HorizontalViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root layout params of image_text_moreuser are not
        // applied.
        View view = LayoutInflater.from(mContext).inflate(R.layout.image_text_moreuser, null);
        return new HorizontalViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HorizontalViewHolder holder, int position) {

        ChatMemberData.UsersBean bean = mList.get(position);
            String nickName = bean.getNickname();

            String userId = bean.getUserId();
            String avatar = bean.getAvatarUrl();
            String menberName = bean.getMemberName();
            // A userId of "-1" marks the add-members entry, which shows the add icon and an empty
            // name. userId must not be null.
            if (!userId.equals("-1")) {
                // The label prefers the member name, then the nickname, then the raw userId.
                if(menberName != null && !menberName.equals("")) {
                    holder.mName.setText(menberName);
                } else {
                    String name = "";
                    if (nickName == null || nickName.equals("")) {
                        name = userId;
                    } else {
                        name = nickName;
                    }
                    holder.mName.setText(name);
                }
                if (avatar != null && !avatar.equals("")) {
                    ImageLoader.getInstance().displayImage(avatar, holder.mIcon, mOptions);
                } else {
                    // Cancelling any pending load stops a recycled holder from later showing
                    // another member's avatar.
                    ImageLoader.getInstance().cancelDisplayTask(holder.mIcon);
                    holder.mIcon.setImageResource(R.mipmap.place_person);
                }
            } else {
                ImageLoader.getInstance().cancelDisplayTask(holder.mIcon);
                holder.mIcon.setImageResource(R.mipmap.addmembers6);
                holder.mName.setText("");
            }
            // The userId tag is how the shared click listener finds out which member, or the add
            // entry, was tapped.
            holder.mName.setTag(userId);
            holder.mIcon.setTag(userId);
            holder.mName.setOnClickListener(mClick);
            holder.mIcon.setOnClickListener(mClick);

    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    public class HorizontalViewHolder extends RecyclerView.ViewHolder {
            private ImageView mIcon;
            private TextView mName;
        public HorizontalViewHolder(View itemView) {
            super(itemView);
            mIcon = (ImageView) itemView.findViewById(R.id.image_member);
            mName = (TextView) itemView.findViewById(R.id.name_string);
        }
    }
}
