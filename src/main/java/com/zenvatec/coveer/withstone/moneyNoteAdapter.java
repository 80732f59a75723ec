/*
 * Binds a list of coupon entries to ticket-shaped rows for a ListView, choosing title, background,
 * status badge and amount format from each entry's status and the adapter's colorType. getView
 * inflates or recycles a row and caches its views in a ViewHolder. For status "1" entries it
 * starts a per-row CountDownTimer toward the parsed expire time, which writes the remaining time
 * into the hint view. Each started timer is also stored in countDownMap so cancelAllTimers can
 * stop them together; rows with any other status get an empty hint.
 */
package com.zenvatec.coveer.withstone;

import android.content.Context;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenvatec.coveer.R;
import com.zenvatec.coveer.modetools.TimeUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class moneyNoteAdapter extends BaseAdapter {

    private Context mContext;
    private List<CouponsData.DataBean.DiamondTicketBean> mData;
    /**
     * Selects the binding branch in getView; only 11 and 22 fill the row's texts and background,
     * and any other value leaves them as inflated or as last recycled.
     */
    private int colorType;
    /**
     * Keyed by the hash of a row's hint view, so rebinding a recycled row overwrites its earlier
     * entry instead of adding one.
     */
    private SparseArray<CountDownTimer> countDownMap;
    /**
     * Target width and a height threshold in pixels, used only when a new row is inflated, to
     * decide whether to resize its background block.
     */
    private int width, height;

    public moneyNoteAdapter(List<CouponsData.DataBean.DiamondTicketBean> mData, Context mContext, int colorType, int width, int height) {
        this.mData = mData;
        this.mContext = mContext;
        this.colorType = colorType;
        this.countDownMap = new SparseArray<>();
        this.width = width;
        this.height = height;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }


    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids shift whenever the list contents change.
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        if (null == convertView) {

            convertView = LayoutInflater.from(mContext).inflate(R.layout.transaction_money_note, null);
            viewHolder = new ViewHolder();

            viewHolder.sawtoothView_1 = convertView.findViewById(R.id.sawtoothView_1);
            int h;
            // Resizes only when the width-based height exceeds the given height and that height is
            // above 120dp. For example, width 800 gives h 346, applied if height lies between
            // 120dp in pixels and 346.
            if (width > 0 && (h = (int) (width*0.4325)) > height && height > dip2px(mContext, 120)) {
                FrameLayout.LayoutParams sawLayout_1 = new FrameLayout.LayoutParams(width, h);
                sawLayout_1.setMargins(dip2px(mContext, 3), dip2px(mContext, 0), dip2px(mContext, 3), dip2px(mContext, 0));
                viewHolder.sawtoothView_1.setLayoutParams(sawLayout_1);
            }

            viewHolder.titleNotes = convertView.findViewById(R.id.title_notes);
            viewHolder.numView = convertView.findViewById(R.id.num_notes);
            viewHolder.timeHint = convertView.findViewById(R.id.time_hint);
            viewHolder.limitTimeView = convertView.findViewById(R.id.time_limit);
            viewHolder.statuView = convertView.findViewById(R.id.status_notes);
            viewHolder.useDetails = convertView.findViewById(R.id.use_details);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // The anonymous timer below captures this final copy; it refers to the same holder as
        // viewHolder.
        ViewHolder finalViewHolder = viewHolder;
        CouponsData.DataBean.DiamondTicketBean data = mData.get(i);
        String statu = data.getStatus();
        String limitTime = data.getExpireTime();
        String giftBody = data.getBody();
        String totalAmount = data.getTotalAmount();
        String realAmount = data.getAvailableAmount();
        String num;
        if (colorType == 11) {
            if (giftBody != null && !giftBody.equals("")) {
                viewHolder.titleNotes.setText(giftBody);
            } else {
                viewHolder.titleNotes.setText(mContext.getResources().getString(R.string.withdraw_note_record));
            }

            // Status "0" and "3" show a badge over a gray background, while "1" hides the badge;
            // other values change neither, so a recycled row keeps its previous look.
            if (statu.equals("0")) {
                viewHolder.statuView.setImageResource(R.mipmap.statu_cannotuse);
                viewHolder.statuView.setVisibility(View.VISIBLE);
                viewHolder.sawtoothView_1.setBackground(mContext.getResources().getDrawable(R.drawable.diamond_gray_background_1));

            } else if (statu.equals("1")) {
                viewHolder.statuView.setVisibility(View.GONE);
                viewHolder.sawtoothView_1.setBackground(mContext.getResources().getDrawable(R.drawable.cash_blue_background_2));

            } else if (statu.equals("3")) {
                viewHolder.statuView.setImageResource(R.mipmap.statu_alluse);
                viewHolder.statuView.setVisibility(View.VISIBLE);
                viewHolder.sawtoothView_1.setBackground(mContext.getResources().getDrawable(R.drawable.diamond_gray_background_1));

            }
            String limit_time = mContext.getResources().getString(R.string.withdraw_timelimit) + "\n" + limitTime;
            SpannableString spanString = new SpannableString(limit_time);
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(12, true);
            // Size 12dip covers the text from the start through the full-width colon; if that
            // colon is absent, indexOf gives -1 and the span is empty.
            spanString.setSpan(span, 0, limit_time.indexOf("：") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            viewHolder.limitTimeView.setText(spanString);

            // The total is truncated to an integer, so "99.9" shows as 99.
            String total = mContext.getResources().getString(R.string.total_amount) + (int) Double.parseDouble(totalAmount);
            viewHolder.useDetails.setText(total);
            // Drops zero decimals, so "12.00" shows 12, while "12.50" shows 12.5 because
            // Double.toString omits trailing zeros.
            if (realAmount.endsWith(".00") || realAmount.endsWith(".0")) {
                num = String.valueOf((int) Double.parseDouble(realAmount));

            } else {
                num = String.valueOf(Double.parseDouble(realAmount));
            }
            viewHolder.numView.setText(num);

        } else if (colorType == 22) {
            if (giftBody != null && !giftBody.equals("")) {
                viewHolder.titleNotes.setText(giftBody);
            } else {
                viewHolder.titleNotes.setText(mContext.getResources().getString(R.string.money_note_record));
            }
            // Unlike the colorType 11 branch, a null total here leaves useDetails unchanged.
            if (totalAmount != null) {
                String total = mContext.getResources().getString(R.string.total_amount) + (int) Double.parseDouble(totalAmount);
                viewHolder.useDetails.setText(total);
            }
            if (statu.equals("0")) {
                viewHolder.statuView.setImageResource(R.mipmap.statu_cannotuse);
                viewHolder.statuView.setVisibility(View.VISIBLE);
                viewHolder.sawtoothView_1.setBackground(mContext.getResources().getDrawable(R.drawable.diamond_gray_background_1));

            } else if (statu.equals("1")) {
                viewHolder.statuView.setVisibility(View.GONE);
                viewHolder.sawtoothView_1.setBackgroundResource(R.drawable.diamond_red_background_1);

            } else if (statu.equals("3")) {
                viewHolder.statuView.setImageResource(R.mipmap.statu_alluse);
                viewHolder.statuView.setVisibility(View.VISIBLE);
                viewHolder.sawtoothView_1.setBackground(mContext.getResources().getDrawable(R.drawable.diamond_gray_background_1));

            }

            String limit_time = mContext.getResources().getString(R.string.withdraw_timelimit) + "\n" + limitTime;
            SpannableString spanString = new SpannableString(limit_time);
            AbsoluteSizeSpan span = new AbsoluteSizeSpan(12, true);
            spanString.setSpan(span, 0, limit_time.indexOf("：") + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            viewHolder.limitTimeView.setText(spanString);

            if (realAmount.endsWith(".00") || realAmount.endsWith(".0")) {
                num = String.valueOf((int) Double.parseDouble(realAmount));

            } else {
                num = String.valueOf(Double.parseDouble(realAmount));
            }
            viewHolder.numView.setText(num);
        }

        if(statu.equals("1")){
            // Cancels the timer left from this row's previous binding; otherwise two timers would
            // write into the same recycled hint view.
            if(viewHolder.countDownTimer!=null)
                viewHolder.countDownTimer.cancel();

            // Expire time must match this pattern; on ParseException no timer starts and the hint
            // is cleared.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            try {
                Date d = df.parse(limitTime);
                long currentTime = System.currentTimeMillis();//获取系统时间
                // A past expire time gives zero or less here, so the timer finishes right away
                // without useful ticks.
                Long timeOffset = d.getTime() - currentTime;
                viewHolder.countDownTimer = new CountDownTimer(timeOffset, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        // The countdown is written only while the status badge is hidden, as it is
                        // after a status "1" binding; otherwise the hint is cleared.
                        if (mContext == null || finalViewHolder.timeHint == null || finalViewHolder.statuView == null || finalViewHolder.statuView.getVisibility() != View.GONE) {
                            finalViewHolder.timeHint.setText("");
                        } else {
                            // Prefixes the remaining-time label to the value formatted from the
                            // milliseconds left.
                            String time_clock = mContext.getResources().getString(R.string.withdraw_timeremain) + TimeUtils.countTimeLimit(mContext, millisUntilFinished);
                            finalViewHolder.timeHint.setText(time_clock);
                        }
                    }

                    @Override
                    public void onFinish() {
                        long currentT = System.currentTimeMillis();
                        // Recomputes the offset at finish, and clears the hint only if the expire
                        // time has really passed and the row still shows no badge.
                        Long timeCount = d.getTime() - currentT;
                        if (mContext == null || finalViewHolder.statuView == null || finalViewHolder.sawtoothView_1 == null || timeCount > 0 || finalViewHolder.statuView.getVisibility() != View.GONE) {
                            return;
                        } else {
                            finalViewHolder.timeHint.setText("");
                        }
                    }
                }.start();
                // Recording the timer here lets cancelAllTimers reach it even after its holder has
                // moved on to a newer timer.
                countDownMap.put(viewHolder.timeHint.hashCode(),viewHolder.countDownTimer);
            } catch (ParseException e) {
                viewHolder.timeHint.setText("");
                e.printStackTrace();
            }
        }else{
            viewHolder.timeHint.setText("");
        }
        return convertView;
    }

    /**
     * Cancels every recorded timer but keeps the entries. Timers otherwise run until expiry and
     * keep updating row views, so the owner has to call this when the rows go away.
     */
    public void cancelAllTimers() {
        if (countDownMap == null) {
            return;
        }
        for (int i = 0, length = countDownMap.size(); i < length; i++) {
            CountDownTimer cdt = countDownMap.get(countDownMap.keyAt(i));
            if (cdt != null) {
                cdt.cancel();
            }
        }
    }

    /**
     * Converts dp to pixels rounded to nearest; at density 3.0, 120dp gives 360.
     */
    public int dip2px(Context context, float dipValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }


    /**
     * Attached to a row through setTag, and holds the row's current timer so the next binding can
     * cancel it.
     */
    public class ViewHolder {
        TextView useDetails;
        TextView numView;
        TextView limitTimeView;
        TextView titleNotes;
        TextView timeHint;
        LinearLayout sawtoothView_1;
        ImageView statuView;
        CountDownTimer countDownTimer;
    }

}
