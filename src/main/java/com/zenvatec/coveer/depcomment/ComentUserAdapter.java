/*
 * Binds a list of top-level comments to rows that show the avatar, name, body, like state and a
 * relative time, and nests each comment's replies in an inner list. Rows are recycled through a
 * ViewHolder kept in the row's tag, so every bind rewrites each view's content, visibility and
 * position tag. Clicks on the avatar and the like area go to the click listener passed in. Taps
 * and long presses on the nested list go to the item listeners passed in. Replies come from a
 * separate flat list: on each bind, the entries whose ancestor id matches the row's comment id are
 * copied into a fresh list that backs a new depCommentsAdapter.
 */
package com.zenvatec.coveer.depcomment;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatec.coveer.R;
import com.zenvatec.coveer.friendme.moded.MyListView;
import com.zenvatec.coveer.live.EmojiManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ComentUserAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * Replaced on every getView call, so it holds only the nested adapter of the row bound most
     * recently.
     */
    private depCommentsAdapter mAdapter;
    private Context mContext;
    /**
     * Top-level comments. getCount and getItem read this list directly, so it must not be null,
     * and changes to it show only after notifyDataSetChanged.
     */
    private List<User_comment.CommentsBean> mDatas;
    /**
     * Flat list of replies for all rows, scanned in full on each bind. It may be null, in which
     * case no row shows a nested list.
     */
    private List<User_comment.CommentsBean> mDep;
    private int mPrepare;
    private int fontSize;
    private View.OnClickListener mClickListener;
    private AdapterView.OnItemClickListener mOnItemClickListener;
    /**
     * One set of image options serves every avatar load: the same placeholder while loading and on
     * failure, memory and disk caching, and RGB_565 decoding, which uses two bytes per pixel and
     * has no alpha.
     */
    private final DisplayImageOptions mOptions;
    private AdapterView.OnItemLongClickListener mOnItemLongClickListener;

    /**
     * Both lists are kept by reference, not copied, so the adapter sees later changes made to them
     * by the caller.
     */
    public ComentUserAdapter(Context context, List<User_comment.CommentsBean> datas,
                             View.OnClickListener clickListener,
                             AdapterView.OnItemClickListener itemClickListener,
                             AdapterView.OnItemLongClickListener onItemLongClickListener,
                             List<User_comment.CommentsBean> dep) {
        mContext = context;
        mDatas = datas;
        mClickListener = clickListener;
        mOnItemClickListener = itemClickListener;
        mDep = dep;
        mOnItemLongClickListener = onItemLongClickListener;
        mOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.back_c4)
                .showImageOnLoading(R.mipmap.back_c4)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // Row ids are just positions, so they change whenever the list is reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        View convertView;
        ViewHolder viewHolder;
        // A null view means there is nothing to recycle, so a row is inflated and its child views
        // are cached in a ViewHolder on the tag. Otherwise the holder is taken from the recycled
        // row.
        if (view == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.commentsuser_item, null);
            viewHolder = new ViewHolder();
            viewHolder.iconView = (ImageView) convertView.findViewById(R.id.comment_use_icon);
            viewHolder.nickNameText = (TextView) convertView.findViewById(R.id.comment_user_name);
            viewHolder.CommentView = (TextView) convertView.findViewById(R.id.comment_user_content);
            viewHolder.timeText = (TextView) convertView.findViewById(R.id.comment_user_time);
            viewHolder.likeText = (TextView) convertView.findViewById(R.id.comment_user_likenum);
            viewHolder.likeClick = (ImageView) convertView.findViewById(R.id.comment_user_like);
            viewHolder.likeLinear = (LinearLayout) convertView.findViewById(R.id.comment_like);
            viewHolder.depListView = (MyListView) convertView.findViewById(R.id.dep_comment);
            convertView.setTag(viewHolder);
        } else {
            convertView = view;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Position tags are rewritten on every bind because a recycled row still carries the
        // position of the comment it showed before. This lets a listener that receives the view
        // tell which comment it belongs to.
        viewHolder.iconView.setTag(i);
        viewHolder.iconView.setOnClickListener(mClickListener);
        viewHolder.likeLinear.setTag(i);
        viewHolder.likeLinear.setOnClickListener(mClickListener);
        viewHolder.depListView.setTag(i);
        viewHolder.depListView.setOnItemClickListener(mOnItemClickListener);
        viewHolder.depListView.setOnItemLongClickListener(mOnItemLongClickListener);
        User_comment.CommentsBean commentsBean = mDatas.get(i);
        User_comment.CommentsBean.UserBean userBean = commentsBean.getUser();
        // TextUtils.isEmpty also covers null, so a missing or empty nickname falls back to the
        // user id.
        if (TextUtils.isEmpty(userBean.getNickname())) {
            viewHolder.nickNameText.setText(userBean.getUserId());
        } else {
            viewHolder.nickNameText.setText(EmojiManager.parse(userBean.getNickname(), viewHolder.nickNameText.getTextSize() + 10));
        }
        // Rows without an avatar URL show the bundled default image and skip the image loader.
        if (TextUtils.isEmpty(userBean.getAvatarUrl())) {
            viewHolder.iconView.setImageResource(R.mipmap.me);
        } else {
            ImageLoader.getInstance().displayImage(userBean.getAvatarUrl(), viewHolder.iconView, mOptions);
        }
        // IsLiked is a string, and only the numeric value 1 selects the filled icon. A null or
        // non-numeric value makes parseInt throw NumberFormatException.
        if (Integer.parseInt(commentsBean.getIsLiked()) == 1) {
            viewHolder.likeClick.setImageResource(R.mipmap.like_redfill_union);
        } else {
            viewHolder.likeClick.setImageResource(R.mipmap.like_grayx2);
        }
        String body = commentsBean.getBody();
        // An empty body uses GONE, so the row collapses instead of leaving a blank line.
        if (!TextUtils.isEmpty(body)) {
            viewHolder.CommentView.setText(EmojiManager.parse(body, viewHolder.CommentView.getTextSize() + 10));
            viewHolder.CommentView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.CommentView.setVisibility(View.GONE);
        }
        String likeCount = commentsBean.getLikeCount();
        // Null, empty or zero counts hide the number with INVISIBLE, which keeps its layout space,
        // unlike GONE. For example, "0" is hidden and "12" is shown as 12.
        if (likeCount != null && !likeCount.equals("")) {
            if (Integer.parseInt(likeCount) == 0) {
                viewHolder.likeText.setVisibility(View.INVISIBLE);
            } else {
                viewHolder.likeText.setText(likeCount);
                viewHolder.likeText.setVisibility(View.VISIBLE);
            }
        } else {
            viewHolder.likeText.setVisibility(View.INVISIBLE);
        }

        // The raw creation string is set first so that it stays on screen if the parse below
        // throws ParseException.
        viewHolder.timeText.setText(commentsBean.getCreatedDate());
        String timeString = commentsBean.getCreatedDate();
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        try {
            long pTime = simpleDateFormat.parse(timeString).getTime();
            long nTime = System.currentTimeMillis();
            long cTime = nTime - pTime;
            // Elapsed milliseconds are reduced to whole minutes by truncation, so 47 minutes and
            // 50 seconds gives 47.
            int time = (int) ((cTime) / 1000);
            time = time / 60;
            // Under three minutes shows the just-now label, and under sixty shows the minute count
            // with its suffix, for example 47. A creation time in the future gives a negative
            // count, which also takes the just-now branch.
            if (time < 60) {
                if (time < 3) {
                    viewHolder.timeText.setText("刚刚");
                } else {
                    viewHolder.timeText.setText(time + "分钟前");
                }

            } else {
                // The current year must be read before setTime moves the calendar to the creation
                // time.
                Calendar ca = Calendar.getInstance();
                int nY = ca.get(Calendar.YEAR);
                ca.setTime(new Date(pTime));
                int pY = ca.get(Calendar.YEAR);
                if (nY == pY) {
                    // Within the same year, up to 24 whole hours shows an hour count. For example,
                    // 300 minutes gives 5, while 1500 minutes gives 25 and switches to month, day
                    // and time.
                    if (time / 60 > 24) {
                        viewHolder.timeText.setText(simpleDateFormat2.format(new Date(pTime)));
                    } else {
                        viewHolder.timeText.setText(time / 60 + "小时前");
                    }
                } else if (nY < pY) {
                    viewHolder.timeText.setText(simpleDateFormat.format(new Date(pTime)));
                } else {
                    viewHolder.timeText.setText(simpleDateFormat1.format(new Date(pTime)));
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Each bind builds a fresh reply list and adapter and attaches the adapter before the list
        // is filled. The notifyDataSetChanged call below is what makes the added replies appear.
        List<User_comment.CommentsBean> mOwns = new ArrayList<>();
        mAdapter = new depCommentsAdapter(mOwns, mContext,mClickListener);
        viewHolder.depListView.setAdapter(mAdapter);

        if (mDep != null) {
            for (int j = 0; j < mDep.size(); j++) {
                User_comment.CommentsBean depbean = mDep.get(j);
                // Ids are compared as integers, so "07" and "7" match, and a null or non-numeric
                // id throws NumberFormatException. Every reply is checked for every row that is
                // bound.
                if (Integer.parseInt(depbean.getAncestorId()) == Integer.parseInt(commentsBean.getCommentId())) {
                    mOwns.add(depbean);
                }
            }
            // The nested list is hidden when no reply matches, so a comment without replies takes
            // no extra space.
            if (mOwns.size() > 0) {
                viewHolder.depListView.setVisibility(View.VISIBLE);
            }else {
                viewHolder.depListView.setVisibility(View.GONE);
            }
            mAdapter.notifyDataSetChanged();
        } else {
            // With no reply list at all, the nested list stays hidden on every row.
            viewHolder.depListView.setVisibility(View.GONE);
        }
        return convertView;
    }

    @Override
    public void onClick(View view) {

    }

    /**
     * Holds the child views looked up once per inflated row, reused through the row's tag on later
     * binds.
     */
    private static class ViewHolder {
        private ImageView iconView;
        private TextView nickNameText;
        private TextView CommentView;
        private TextView timeText;
        private TextView likeText;
        private ImageView likeClick;
        private LinearLayout likeLinear;
        private MyListView depListView;
    }
}
