/*
 * Shows a list of comments, each rendered as "nickname：body" with emoji parsed into the text and a
 * MyClickText span over the nickname. A touch listener turns taps on that span into clicks. Below
 * each comment a "more" label expands it: the expansion is stored on the CommentsBean as a max
 * line count of 100. That count takes effect on the rebind that notifyDataSetChanged triggers.
 */
package com.zenvatec.coveer.friendme.datadapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenvatec.coveer.R;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.friendme.moded.MyClickText;
import com.zenvatec.coveer.live.EmojiManager;

import java.util.List;

public class CommentsAdapter extends BaseAdapter {

    private Context mContext;
    private List<DataAnalysis.CommentsBean> mDatasList;

    public CommentsAdapter(Context context, List<DataAnalysis.CommentsBean> mDatasList) {
        this.mContext = context;
        this.mDatasList = mDatasList;

    }

    @Override
    public int getCount() {
        return mDatasList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatasList.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final View view;
        ViewHolder holder;
        if (convertView == null) {  //无复用的convertview

            view = LayoutInflater.from(mContext).inflate(R.layout.comments_list, null);
            holder = new ViewHolder();
            holder.commentText = view.findViewById(R.id.tv_comment_comment);
            holder.moreText = view.findViewById(R.id.text_more);

            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        DataAnalysis.CommentsBean commentsBean = mDatasList.get(position);

        String body = commentsBean.getBody();
        commentsBean.getStoryId();
        String nickname = commentsBean.getNickname();
        commentsBean.getCommentId();
        String userId = commentsBean.getUserId();
        // An empty or null nickname falls back to userId, so the clickable span still has text to
        // cover.
        if (TextUtils.isEmpty(nickname)) {
            nickname = userId;
        }


        // Emoji are drawn 10 px larger than the comment's text size.
        float size = holder.commentText.getTextSize() + 10;
        CharSequence body_a = EmojiManager.parse(nickname + "：" + body, size);
        // The span covers only the nickname characters: for "Ann" the text "Ann：…" gets a span
        // over 0 to 3, which leaves out the colon at index 3.
        int count = nickname.length();

        SpannableStringBuilder style = new SpannableStringBuilder(body_a);
        MyClickText clickSpan = new MyClickText(mContext, userId, nickname);
        style.setSpan(clickSpan, 0, count, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.commentText.setText(style);


        // Dispatches taps on clickable spans (the nickname) without a movement method
        holder.commentText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent ev) {
                TextView widget = (TextView) view;
                CharSequence text = widget.getText();
                Spannable buffer = Spannable.Factory.getInstance().newSpannable(text);
                int action = ev.getAction();

                if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
                    int x = (int) ev.getX();
                    int y = (int) ev.getY();

                    // Converts the touch point from view coordinates into layout coordinates by
                    // removing padding and adding scroll, then looks up the line and the character
                    // offset under the finger.
                    x -= widget.getTotalPaddingLeft();
                    y -= widget.getTotalPaddingTop();

                    x += widget.getScrollX();
                    y += widget.getScrollY();

                    Layout layout = widget.getLayout();
                    int line = layout.getLineForVertical(y);
                    int off = layout.getOffsetForHorizontal(line, x);

                    // The zero-width range off to off returns the clickable spans that cover that
                    // character in a Spannable copy of the displayed text.
                    ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

                    // The touch is consumed on DOWN as well as UP over a span, so the gesture
                    // stays with this view; onClick fires only on UP. Touches away from a span
                    // return false and get the TextView's normal handling.
                    if (link.length != 0) {
                        if (action == MotionEvent.ACTION_UP) {
                            link[0].onClick(widget);
                        }
                        return true;
                    }
                }

                return false;
            }
        });

        // "……" is two characters, so the colour span from 2 to 4 paints the first two characters
        // of the "more" string red; that string needs at least two characters for setSpan to
        // accept the range.
        String more = "……" + mContext.getResources().getString(R.string.more);

        SpannableStringBuilder style1 = new SpannableStringBuilder(more);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.rgb(239, 25, 23));
        style1.setSpan(foregroundColorSpan, 2, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        holder.moreText.setText(style1);
        // The position is kept as a tag so the click handler reads the row it was bound to, not a
        // captured value.
        holder.moreText.setTag(position);
        holder.moreText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = (int) view.getTag();
                // The expansion is kept in the data rather than the view, so it survives
                // recycling; notifyDataSetChanged rebinds the rows and takes them into the branch
                // below.
                mDatasList.get(position).setMaxLine(100);
                holder.moreText.setVisibility(View.GONE);
                notifyDataSetChanged();
            }
        });

        // A max line count of 100 means the comment is fully expanded
        if (commentsBean.getMaxLine() == 100) {
            // setSingleLine(false) lifts any max-lines limit left by an earlier bind of this
            // recycled view.
            holder.commentText.setSingleLine(false);
            holder.moreText.setText(" ");
            holder.moreText.setVisibility(View.GONE);
        } else {
            // Collapsed rows use the bean's own line limit and show the "more" label again,
            // because a recycled view may have hidden it.
            holder.commentText.setMaxLines(commentsBean.getMaxLine());
            holder.moreText.setVisibility(View.VISIBLE);
        }

        return view;
    }

    private static class ViewHolder {
        private TextView  commentText, moreText;
    }
}
