/*
 * Binds a list of purchased or collected items into rows of the purchase_goods layout, reusing
 * recycled rows through a holder kept in the view tag. Each row shows its title and cover
 * thumbnail, and the rest depends on the item's numeric type. Type 26 rows get a coloured status
 * badge from the live status. Type 28 rows get a privacy switch whose changes go to the listener
 * passed to the constructor. All other rows show the user name and a relative bought time.
 */
package com.zenvatec.coveer.collect;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.zenvatec.coveer.R;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PurchaseAdapter extends BaseAdapter {
    private List<DataAnalysis> mData;
    private Context mContext;
    /**
     * Built once and shared by every row: a gray placeholder shows while loading and on failure,
     * and images are cached in memory only, decoded as RGB_565 to use less memory.
     */
    private final DisplayImageOptions mOptions;
    /**
     * Attached to each visible privacy switch. When null, the switches are made non-clickable, so
     * the list becomes display-only.
     */
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener;

    public PurchaseAdapter(List<DataAnalysis> data, Context context, CompoundButton.OnCheckedChangeListener listener) {
        mData = data;
        mContext = context;
        mCheckedChangeListener = listener;

        mOptions = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.default_gray)
                .showImageOnLoading(R.mipmap.default_gray)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        if (mData == null)
            return 0;
        // A null list counts as empty, so the list view asks for no rows.
        return mData.size() > 0 ? mData.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids follow the list order rather than the item.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolderpc holder;
        // Only a fresh row runs the findViewById lookups; a recycled row gets its views back from
        // the holder stored in its tag.
        if (convertView == null) {
            view = View.inflate(mContext, R.layout.purchase_goods, null);
            holder = new ViewHolderpc();
            holder.icon = (ImageView) view.findViewById(R.id.goods_pic);
            holder.nameText = (TextView) view.findViewById(R.id.goods_title);
            holder.titleText = (TextView) view.findViewById(R.id.goods_description);
            holder.timeText = (TextView) view.findViewById(R.id.goods_time);
            holder.statuText = (TextView) view.findViewById(R.id.goods_statu);
            holder.checkView = (SwitchButton) view.findViewById(R.id.checkPrivate);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolderpc) view.getTag();
        }
        DataAnalysis dataBean = mData.get(position);
        String title = dataBean.getTitle();
        String time = dataBean.getBoughtTime();
        DataAnalysis.UserBean user = dataBean.getUser();
        String userName = user.getNickname();
        String id = user.getUserId();
        String type = dataBean.getType();
        String statu = dataBean.getLiveStatus();
        String picPath = dataBean.getCoverThumbUrl();
        // Type 26 shows the status badge with one of three labels, colours and backgrounds: "1"
        // and "-1" each have their own, and any other status falls to the third.
        if (Integer.parseInt(type) == 26) {
            holder.statuText.setVisibility(View.VISIBLE);
            if (statu.equals("1")) {
                holder.statuText.setText("正在直播");
                holder.statuText.setPadding(10, 2, 10, 2);
                holder.statuText.setTextColor(ContextCompat.getColor(mContext,R.color.live_ing));
                holder.statuText.setBackgroundResource(R.drawable.live);
            } else if (statu.equals("-1")) {
                holder.statuText.setText("直播回放");
                holder.statuText.setPadding(10, 2, 10, 2);
                holder.statuText.setTextColor(ContextCompat.getColor(mContext,R.color.live_video));
                holder.statuText.setBackgroundResource(R.drawable.liveback);
            } else {
                holder.statuText.setText("直播预告");
                holder.statuText.setPadding(10, 2, 10, 2);
                holder.statuText.setTextColor(ContextCompat.getColor(mContext,R.color.live_wait));
                holder.statuText.setBackgroundResource(R.drawable.livenot);
            }
        } else if (Integer.parseInt(type) == 28) {
            holder.statuText.setTextColor(ContextCompat.getColor(mContext,R.color.main_color));
            holder.statuText.setBackgroundResource(0);

            // Privacy "0" shows the switch off, "3" hides it but keeps its space, and any other
            // value shows it on.
            if (dataBean.getPrivacy().equals("0")) {
                // The listener is removed before setChecked so that binding a recycled row does
                // not report a change the user never made; it is attached again afterwards.
                holder.checkView.setOnCheckedChangeListener(null);
                holder.checkView.setAnimationDuration(0);
                holder.checkView.setChecked(false);
                holder.checkView.setVisibility(View.VISIBLE);
                // The tag carries the row position so the shared listener can tell which item's
                // switch was toggled.
                holder.checkView.setTag(position);
                holder.checkView.setOnCheckedChangeListener(mCheckedChangeListener);
            } else if (dataBean.getPrivacy().equals("3")) {
                holder.checkView.setVisibility(View.INVISIBLE);
            } else {
                holder.checkView.setOnCheckedChangeListener(null);
                holder.checkView.setAnimationDuration(0);
                holder.checkView.setChecked(true);
                holder.checkView.setTag(position);
                holder.checkView.setOnCheckedChangeListener(mCheckedChangeListener);
                holder.checkView.setVisibility(View.VISIBLE);
            }

            final ViewHolderpc finalHolder = holder;
            // Programmatic setChecked runs with zero animation, and a touch restores a 250 ms
            // animation, so only user toggles animate.
            holder.checkView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    finalHolder.checkView.setAnimationDuration(250);
                    return false;
                }
            });
            if (mCheckedChangeListener == null) {
                holder.checkView.setClickable(false);
            } else {
                holder.checkView.setClickable(true);
            }
            holder.statuText.setVisibility(View.GONE);
        } else {
            holder.statuText.setVisibility(View.GONE);
        }
        holder.titleText.setText(title);

        // Rows of any type but 28 hide the switch, which a recycled type 28 row may have left
        // visible.
        if (Integer.parseInt(type) != 28) {
            holder.checkView.setVisibility(View.GONE);
            // An empty nickname falls back to the user id; a null nickname is shown as null text.
            if (userName != null) {
                if (userName.equals(""))
                    userName = id;
            }
            holder.nameText.setText(userName);
            holder.nameText.setVisibility(View.VISIBLE);
            holder.timeText.setVisibility(View.VISIBLE);
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
            SimpleDateFormat formatter1 = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
            // The bought time is parsed as "yyyy-MM-dd HH:mm" and turned into elapsed whole
            // minutes. For example, 2 minutes gives the just-now label and 10 gives "10" plus the
            // minutes suffix.
            if (time != null) {
                try {
                    Date dt = formatter.parse(time);
                    long l = dt.getTime();
                    long ss = (System.currentTimeMillis() - l) / 1000;
                    // The cast happens before the division, so the seconds are truncated to int
                    // and then divided by 60; 5400 seconds gives 90 minutes.
                    int minute = (int) ss / 60;
                    if (minute >= 60) {
                        Calendar data = Calendar.getInstance();
                        int year = data.get(Calendar.YEAR);
                        data.setTime(new Date(l));
                        // A time from an earlier calendar year shows the full date and time,
                        // compared against the current year read before the calendar is moved to
                        // the bought time.
                        if (year > data.get(Calendar.YEAR)) {
                            holder.timeText.setText(formatter.format(new Date(l)));
                        } else {
                            // Within the same year, more than 24 whole hours shows "MM-dd HH:mm".
                            // Otherwise the whole hours are shown: 90 minutes gives "1" plus the
                            // hours suffix, and 2000 minutes gives 33 hours and so the short date.
                            if (minute / 60 > 24) {
                                holder.timeText.setText(formatter1.format(new Date(l)));
                            } else {
                                holder.timeText.setText(minute / 60 + "小时前");
                            }
                        }
                    } else if (minute < 3) {
                        holder.timeText.setText("刚刚");
                    } else {
                        holder.timeText.setText(minute + "分钟前");
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        } else {
            holder.nameText.setVisibility(View.GONE);
            holder.timeText.setVisibility(View.GONE);
        }
        // The cover thumbnail URL is loaded asynchronously into the icon using the shared options.
        ImageLoader.getInstance().displayImage(picPath, holder.icon, mOptions, new SimpleImageLoadingListener());
        return view;
    }

    /**
     * Holds a row's child views so that recycled rows skip the findViewById lookups.
     */
    private class ViewHolderpc {
        private ImageView icon;
        private TextView nameText;
        private TextView titleText;
        private TextView timeText;
        private TextView statuText;
        private SwitchButton checkView;
    }
}
