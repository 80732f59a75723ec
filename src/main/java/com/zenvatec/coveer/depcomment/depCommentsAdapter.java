/*
 * Renders the replies nested under one top-level comment, each as one text line of author name,
 * colon and body, plus a short timestamp. The reply list is shared with the outer adapter, which
 * fills it after attaching this adapter and then calls notifyDataSetChanged. The name portion
 * carries a clickable span. A touch listener on the text maps each touch to a character offset and
 * triggers that span itself. Reply dates are parsed with seconds and shown with a year only when
 * they fall in an earlier year.
 */
package com.zenvatec.coveer.depcomment;

import android.content.Context;
import android.os.Bundle;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvatec.coveer.R;
import com.zenvatec.coveer.friendme.moded.MyClickText;
import com.zenvatec.coveer.live.EmojiManager;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class depCommentsAdapter extends BaseAdapter {

    /**
     * Shared by reference with the outer adapter; rows reflect changes only after
     * notifyDataSetChanged.
     */
    private List<User_comment.CommentsBean> mDatas;
    private Context mContext;
    private int fontSize;
    private View.OnClickListener mOnClickListener;

    public depCommentsAdapter(List<User_comment.CommentsBean> datas, Context context, View.OnClickListener onClickListener) {
        mDatas = datas;
        mContext = context;
        mOnClickListener = onClickListener;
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
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        View convertView;
        ViewHolder holder;
        if (view == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.comments_list, null);
            holder = new ViewHolder();
            holder.bodyView = (TextView) convertView.findViewById(R.id.tv_comment_comment);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_comment_time);
            convertView.setTag(holder);
        } else {
            convertView = view;
            holder = (ViewHolder) convertView.getTag();
        }

        final User_comment.CommentsBean bean = mDatas.get(i);
        User_comment.CommentsBean.UserBean userBean = bean.getUser();
        // An empty or null nickname falls back to the user id, which then also becomes the
        // clickable label.
        String name = null;
        if (TextUtils.isEmpty(userBean.getNickname())) {
            name = userBean.getUserId();

        } else {
            name = userBean.getNickname();
        }
        CharSequence parse = EmojiManager.parse(name + ": " + bean.getBody(), holder.bodyView.getTextSize() + 10);
        int nameLen = name.length();
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder(parse);
        // the clickable span covers the name and the following colon
        final MyClickText noLinkClickableSpan = new MyClickText(mContext, userBean.getUserId(), name);
        stringBuilder.setSpan(noLinkClickableSpan, 0, nameLen + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.bodyView.setText(stringBuilder);
        // Only DOWN and UP events are examined. Returning true on a DOWN over the span makes the
        // view receive the matching UP, where the click fires.
        holder.bodyView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                TextView textView = (TextView) v;
                CharSequence text = textView.getText();
                //如果是Spanned则转为Spannable
                Spannable spannable = Spannable.Factory.getInstance().newSpannable(text);
                //获取事件
                int action = event.getAction();
                //如果当前是弹起事件或者按次事件
                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) event.getX();
                    int y = (int) event.getY();

                    // Touch coordinates are moved into the text layout's space by removing padding
                    // and adding scroll, so the offset lookup below matches the drawn text.
                    x -= textView.getTotalPaddingLeft();
                    y -= textView.getTotalPaddingTop();

                    x += textView.getScrollX();
                    y += textView.getScrollY();

                    Layout layout = textView.getLayout();
                    int line = layout.getLineForVertical(y);
                    // The offset nearest the touch on that line is used to look up the clickable
                    // spans covering it.
                    int off = layout.getOffsetForHorizontal(line, x);
                    //获得当前事件下的所有clickablespan
                    ClickableSpan[] link = spannable.getSpans(off, off, ClickableSpan.class);

                    // A hit consumes both DOWN and UP but fires only the first span, and only on
                    // UP, so one tap gives one click. Touches off the span return false and go to
                    // normal handling.
                    if (link.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(textView);
                        }
                        return true;

                    }
                }
                return false;
            }
        });
        String timeString = bean.getCreatedDate();
        // Reply dates need seconds. Without them parsing fails and the time text is cleared for
        // this bind.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        try {
            long pTime = simpleDateFormat.parse(timeString).getTime();
            // The current year is read before setTime moves the calendar to the reply time.
            Calendar ca = Calendar.getInstance();
            int nY = ca.get(Calendar.YEAR);
            ca.setTime(new Date(pTime));
            int pY = ca.get(Calendar.YEAR);
            // Only an earlier year keeps the year. The same year, or a later one, shows month, day
            // and time, and seconds are dropped in both cases, so a reply at 09:05:42 this year
            // shows as its month and day followed by 09:05.
            if (nY > pY) {
                holder.timeView.setText(simpleDateFormat1.format(new Date(pTime)));
            } else {
                holder.timeView.setText(simpleDateFormat2.format(new Date(pTime)));
            }
            holder.timeView.setVisibility(View.VISIBLE);
        } catch (ParseException e) {
            e.printStackTrace();
            holder.timeView.setText("");
        }
        final Bundle bundle = new Bundle();
        bundle.putString("name", name);
        bundle.putString("id", userBean.getUserId());
        bundle.putString("avatar", userBean.getAvatarUrl());
        return convertView;
    }

    /**
     * Holds the two text views looked up once per inflated row, reused through the row's tag.
     */
    private static class ViewHolder {
        TextView bodyView;
        TextView timeView;
    }

}
