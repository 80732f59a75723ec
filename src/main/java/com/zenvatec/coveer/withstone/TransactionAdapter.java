/*
 * Turns a list of TransactionsBean records into list rows, one row per record, reusing row views
 * through a ViewHolder kept in each row's tag. getView fills the time, an optional ticket
 * time-limit line and a status line, then picks the icon and the plus or minus sign by comparing
 * the record's receiver id with the signed-in user id stored in the "CoveerUser" preferences.
 * Last, the record's type code can override the title, icon, sign and body. Because rows are
 * recycled, any view a branch leaves untouched keeps whatever an earlier record put there.
 */
package com.zenvatec.coveer.withstone;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenvatec.coveer.R;

import java.util.List;

public class TransactionAdapter extends BaseAdapter {
    /**
     * Kept as passed, not copied; getCount, getItem and getView all read this same list.
     */
    private List<TransactionsAnalysis.TransactionsBean> mData;
    private Context mContext;

    public TransactionAdapter(List<TransactionsAnalysis.TransactionsBean> mData, Context mContext) {
        this.mData = mData;
        this.mContext = mContext;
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
        // The row id is just the position, so ids change whenever the list order changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        View view;
        // A null convertView means no row to recycle: inflate one and cache its child views in a
        // ViewHolder set as the tag; otherwise reuse the row and its cached holder.
        if (convertView==null){
            view = LayoutInflater.from(mContext).inflate(R.layout.transaction_item,null);
            viewHolder = new ViewHolder();
            viewHolder.mMarkView = view.findViewById(R.id.icon_budget);
            viewHolder.mTile = view.findViewById(R.id.transaction_title);
            viewHolder.mTime = view.findViewById(R.id.transction_time);
            viewHolder.mBody = view.findViewById(R.id.transaction_body);
            viewHolder.mLimit = view.findViewById(R.id.transction_time_limit);
            viewHolder.mStatu = view.findViewById(R.id.transction_statu);
            viewHolder.mBalance = view.findViewById(R.id.transaction_balance);
            viewHolder.mUnit = view.findViewById(R.id.balance_unit);
            view.setTag(viewHolder);
        }else {
            view = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }

        TransactionsAnalysis.TransactionsBean bean = mData.get(position);
        String creatTime = bean.getCreatedDate();
        String price = bean.getAmount();
        // Amounts ending in ".00" or ".0" are shown as whole numbers: "12.00" parses to 12.0, the
        // int cast gives 12, and "12" is shown; "12.50" is left unchanged.
        if (price.endsWith(".00")||price.endsWith(".0")){
             double dprice = Double.parseDouble(price);
             int nPrice = (int)dprice;
             price = String.valueOf(nPrice);
        }

        // Integer.parseInt throws NumberFormatException on an empty or non-numeric receiver id, so
        // every record must carry a numeric one for its row to be drawn.
        int kanUserID = Integer.parseInt(bean.getReceiverUserId());
        String f_userName = bean.getReceiverUserNickname();
        String transTipe = bean.getType();
        String noteBody = bean.getBody();
        String other_story_title = bean.getStoryTitle();
        String other_body = bean.getCommentBody();
        String gift_userId = bean.getGiverUserId();
        String gift_userName = bean.getGiverUserNickname();
        String recommendId = bean.getInviteeUserId();
        String recommendNickName = bean.getInviteeNickname();
        String limitTipe = bean.getTicketType();
        String limitStatu = bean.getTicketStatus();
        String limitTime = bean.getTicketExpireDate();
        String ticketStatus = bean.getStatus();
        String statusNote = bean.getStatusNote();

         // Each party is shown by nickname when one is present, falling back to the id; for
         // example an empty invitee nickname with id "88" gives "88". Of these, only the invitee
         // name is shown, in type "19".
         String recommendUser = recommendId;
         if (recommendNickName.equals("")){
             recommendUser = recommendId;
         }else {
             recommendUser = recommendNickName;
         }

         String sendUser = gift_userName;
         if (gift_userName.equals("")){
             sendUser = gift_userId;
         }

         String receiveUser = f_userName;
         if (f_userName.equals("")){
             receiveUser = kanUserID+"";
         }


        viewHolder.mTime.setText(creatTime);
        // Only ticket type "22" shows the limit line: status "0" and "3" show fixed texts in the
        // main color, "1" shows the time-limit label followed by the expiry date in gray, and any
        // other status shows the bare expiry date in gray. Every other type hides the line.
        if (limitTipe.equals("22")){
            if (limitStatu.equals("0")){
                viewHolder.mLimit.setText(R.string.statu_ticket_invalid);
                viewHolder.mLimit.setTextColor(mContext.getResources().getColor(R.color.main_color));
            }else if(limitStatu.equals("1")){
                String limitStatuTime = mContext.getResources().getString(R.string.withdraw_timelimit)+limitTime;
                viewHolder.mLimit.setText(limitStatuTime);
                viewHolder.mLimit.setTextColor(Color.GRAY);
            }else if (limitStatu.equals("3")){
                viewHolder.mLimit.setText(R.string.statu_ticket_used);
                viewHolder.mLimit.setTextColor(mContext.getResources().getColor(R.color.main_color));
            }else {
                viewHolder.mLimit.setText(limitTime);
                viewHolder.mLimit.setTextColor(Color.GRAY);
            }
            viewHolder.mLimit.setVisibility(View.VISIBLE);
        }else {
            viewHolder.mLimit.setVisibility(View.GONE);
        }

        // A non-empty status note wins and is shown as given. Otherwise status "3", "0" and "2"
        // each map to a fixed text in the main color, and any other status hides the line.
        if (statusNote.equals("")){
            if (ticketStatus.equals("3")){
                viewHolder.mStatu.setText(R.string.statu_unusual);
                viewHolder.mStatu.setTextColor(mContext.getResources().getColor(R.color.main_color));
                viewHolder.mStatu.setVisibility(View.VISIBLE);
            }else if (ticketStatus.equals("0")){
                viewHolder.mStatu.setText(R.string.statu_unfinish);
                viewHolder.mStatu.setTextColor(mContext.getResources().getColor(R.color.main_color));
                viewHolder.mStatu.setVisibility(View.VISIBLE);
            }else if (ticketStatus.equals("2")){
                viewHolder.mStatu.setText(R.string.statu_ing);
                viewHolder.mStatu.setTextColor(mContext.getResources().getColor(R.color.main_color));
                viewHolder.mStatu.setVisibility(View.VISIBLE);
            }else {
                viewHolder.mStatu.setVisibility(View.GONE);
            }
        }else {
            viewHolder.mStatu.setText(statusNote);
            viewHolder.mStatu.setTextColor(mContext.getResources().getColor(R.color.main_color));
            viewHolder.mStatu.setVisibility(View.VISIBLE);
        }

        // The preferences are read on each call; with no stored id the default 0 is used. If the
        // receiver is the current user the row gets the incoming icon and a plus sign, otherwise
        // the outgoing icon and a minus sign: with userId 42 and receiver "42", price "12" shows
        // "+12". The type switch below can replace both.
        SharedPreferences preferences = mContext.getSharedPreferences("CoveerUser",Context.MODE_PRIVATE);
        int myselfID = preferences.getInt("userId",0);
        if (kanUserID==myselfID){
            viewHolder.mMarkView.setImageResource(R.mipmap.paytome);
            viewHolder.mBalance.setText("+"+price);
            viewHolder.mUnit.setText(R.string.yuan);
        }else {
            viewHolder.mMarkView.setImageResource(R.mipmap.payout);
            viewHolder.mBalance.setText("-"+price);
            viewHolder.mUnit.setText(R.string.yuan);
        }

        // Type codes are matched as strings. Most cases set their own icon and sign whoever the
        // receiver is, and show the note body only when it is non-empty, hiding the body line
        // otherwise.
        switch (transTipe){
            case "1":
                viewHolder.mTile.setText(R.string.transaction_type_1);
                viewHolder.mMarkView.setImageResource(R.mipmap.payin);
                viewHolder.mBalance.setText("+"+price);
                if (noteBody.equals("")){
                    viewHolder.mBody.setVisibility(View.GONE);
                }else {
                    viewHolder.mBody.setText(noteBody);
                    viewHolder.mBody.setVisibility(View.VISIBLE);
                }

                break;
            case "2":
                viewHolder.mTile.setText(R.string.transaction_type_2);
                viewHolder.mMarkView.setImageResource(R.mipmap.payslef);
                viewHolder.mBalance.setText("-"+price);
                if (noteBody.equals("")){
                    viewHolder.mBody.setVisibility(View.GONE);
                }else {
                    viewHolder.mBody.setText(noteBody);
                    viewHolder.mBody.setVisibility(View.VISIBLE);
                }

                break;
            case "7":
                viewHolder.mMarkView.setImageResource(R.mipmap.paytome);
                 // Type "7" repeats the receiver check to pick a sale or a buy title, each built
                 // by joining two strings, together with the matching sign.
                 if (kanUserID == preferences.getInt("userId",-1)){
                     viewHolder.mTile.setText(mContext.getString(R.string.transaction_type_sale)+
                             mContext.getString(R.string.transaction_type_7));
                     viewHolder.mBalance.setText("+"+price);
                 }else {
                     viewHolder.mTile.setText(mContext.getString(R.string.transaction_type_buy)+
                             mContext.getString(R.string.transaction_type_7));
                     viewHolder.mBalance.setText("-"+price);
                 }
                if (noteBody.equals("")){
                    viewHolder.mBody.setVisibility(View.GONE);
                }else {
                    viewHolder.mBody.setText(noteBody);
                    viewHolder.mBody.setVisibility(View.VISIBLE);
                }

                break;
            case "10":
                viewHolder.mMarkView.setImageResource(R.mipmap.paytome);
                viewHolder.mBalance.setText("+"+price);
                viewHolder.mTile.setText(R.string.transaction_type_10);
                // Type "10" is the only case that sets the title to VISIBLE; the other cases leave
                // the title's visibility as it already is.
                viewHolder.mTile.setVisibility(View.VISIBLE);
                if (noteBody.equals("")){
                    viewHolder.mBody.setVisibility(View.GONE);
                }else {
                    viewHolder.mBody.setText(noteBody);
                    viewHolder.mBody.setVisibility(View.VISIBLE);
                }

                break;
            case "11":
                viewHolder.mMarkView.setImageResource(R.mipmap.paytome);
                viewHolder.mBalance.setText("+"+price);
                viewHolder.mTile.setText(R.string.transaction_type_11);
                if (noteBody.equals("")){
                    viewHolder.mBody.setVisibility(View.GONE);
                }else {
                    viewHolder.mBody.setText(noteBody);
                    viewHolder.mBody.setVisibility(View.VISIBLE);
                }
                break;
            case "12":
                viewHolder.mMarkView.setImageResource(R.mipmap.paytome);
                viewHolder.mBalance.setText("+"+price);
                viewHolder.mTile.setText(R.string.transaction_type_12);
                if (noteBody.equals("")){
                    viewHolder.mBody.setVisibility(View.GONE);
                }else {
                    viewHolder.mBody.setText(noteBody);
                    viewHolder.mBody.setVisibility(View.VISIBLE);
                }

                break;
            case "13":
                viewHolder.mMarkView.setImageResource(R.mipmap.paytome);
                viewHolder.mBalance.setText("+"+price);
                viewHolder.mTile.setText(R.string.transaction_type_13);
                if (noteBody.equals("")){
                    viewHolder.mBody.setVisibility(View.GONE);
                }else {
                    viewHolder.mBody.setText(noteBody);
                    viewHolder.mBody.setVisibility(View.VISIBLE);
                }

                break;
            case "14":
                viewHolder.mMarkView.setImageResource(R.mipmap.paytome);
                viewHolder.mBalance.setText("+"+price);
                viewHolder.mTile.setText(R.string.transaction_type_14);
                if (noteBody.equals("")){
                    viewHolder.mBody.setVisibility(View.GONE);
                }else {
                    viewHolder.mBody.setText(noteBody);
                    viewHolder.mBody.setVisibility(View.VISIBLE);
                }
                break;
            case "15":
                viewHolder.mMarkView.setImageResource(R.mipmap.paytome);
                viewHolder.mBalance.setText("+"+price);
                viewHolder.mTile.setText(R.string.transaction_type_15);
                if (noteBody.equals("")){
                    viewHolder.mBody.setVisibility(View.GONE);
                }else {
                    viewHolder.mBody.setText(noteBody);
                    viewHolder.mBody.setVisibility(View.VISIBLE);
                }
                break;
            case "16":
                viewHolder.mMarkView.setImageResource(R.mipmap.paytome);
                viewHolder.mBalance.setText("+"+price);
                viewHolder.mTile.setText(R.string.transaction_type_16);
                if (noteBody.equals("")){
                    viewHolder.mBody.setVisibility(View.GONE);
                }else {
                    viewHolder.mBody.setText(noteBody);
                    viewHolder.mBody.setVisibility(View.VISIBLE);
                }
                break;
            case "17":
                viewHolder.mMarkView.setImageResource(R.mipmap.paytome);
                viewHolder.mBalance.setText("+"+price);
                viewHolder.mTile.setText(R.string.transaction_type_17);
                if (noteBody.equals("")){
                    viewHolder.mBody.setVisibility(View.GONE);
                }else {
                    viewHolder.mBody.setText(noteBody);
                    viewHolder.mBody.setVisibility(View.VISIBLE);
                }
                break;
            case "18":
                viewHolder.mMarkView.setImageResource(R.mipmap.paytome);
                viewHolder.mBalance.setText("+"+price);
                viewHolder.mTile.setText(R.string.transaction_type_18);
                if (noteBody.equals("")){
                    viewHolder.mBody.setVisibility(View.GONE);
                }else {
                    viewHolder.mBody.setText(noteBody);
                    viewHolder.mBody.setVisibility(View.VISIBLE);
                }
                break;
            case "19":
                viewHolder.mMarkView.setImageResource(R.mipmap.paytome);
                viewHolder.mBalance.setText("+"+price);
                viewHolder.mTile.setText(R.string.transaction_type_19);
                 // Type "19" always shows the body, built from the type's title text, a full-width
                 // colon and the invitee name; an invitee id of "88" with no nickname ends the
                 // line in "：88".
                 String receiveCom = mContext.getString(R.string.transaction_type_19)+"："+recommendUser;
                viewHolder.mBody.setText(receiveCom);
                viewHolder.mBody.setVisibility(View.VISIBLE);
                break;
            case "20":
                viewHolder.mMarkView.setImageResource(R.mipmap.paytome);
                viewHolder.mBalance.setText("+"+price);
                viewHolder.mTile.setText(R.string.transaction_type_20);
                if (noteBody.equals("")){
                    viewHolder.mBody.setVisibility(View.GONE);
                }else {
                    viewHolder.mBody.setText(noteBody);
                    viewHolder.mBody.setVisibility(View.VISIBLE);
                }
                break;
            case "21":
                viewHolder.mMarkView.setImageResource(R.mipmap.paytome);
                viewHolder.mBalance.setText("+"+price);
                viewHolder.mTile.setText(R.string.transaction_type_21);
                if (noteBody.equals("")){
                    viewHolder.mBody.setVisibility(View.GONE);
                }else {
                    viewHolder.mBody.setText(noteBody);
                    viewHolder.mBody.setVisibility(View.VISIBLE);
                }
                break;
            case "24":
                viewHolder.mMarkView.setImageResource(R.mipmap.payout);
                viewHolder.mBalance.setText("-"+price);
                // Type "24" uses the note body itself as the title, with an outgoing icon and
                // minus sign, and hides the body line.
                viewHolder.mTile.setText(noteBody);
                viewHolder.mBody.setVisibility(View.GONE);
                break;
            case "100":
                // Type "100" has the same title and icon either way. When the note body contains
                // the fixed marker text, the amount is shown without any sign and the body line is
                // shown; otherwise the amount gets a minus sign and the body is hidden.
                if (noteBody.contains("同步积分")){
                    viewHolder.mTile.setText(R.string.transaction_type_100);
                    viewHolder.mBalance.setText(price);
                    viewHolder.mBody.setText(noteBody);
                    viewHolder.mBody.setVisibility(View.VISIBLE);
                    viewHolder.mMarkView.setImageResource(R.mipmap.payout);
                }else {
                    viewHolder.mTile.setText(R.string.transaction_type_100);
                    viewHolder.mBalance.setText("-"+price);
                    viewHolder.mBody.setVisibility(View.GONE);
                    viewHolder.mMarkView.setImageResource(R.mipmap.payout);
                }
                break;
            case "101":
                viewHolder.mMarkView.setImageResource(R.mipmap.payout);
                viewHolder.mBalance.setText("-"+price);
                viewHolder.mTile.setText(R.string.transaction_type_101);
                if (noteBody.equals("")){
                    viewHolder.mBody.setVisibility(View.GONE);
                }else {
                    viewHolder.mBody.setText(noteBody);
                    viewHolder.mBody.setVisibility(View.VISIBLE);
                }
                break;
            case "102":
                viewHolder.mMarkView.setImageResource(R.mipmap.paytome);
                // Type "102" follows the same sale-or-buy rule as type "7": sale title and plus
                // sign when the receiver is the current user, buy title and minus sign otherwise.
                if (kanUserID == preferences.getInt("userId",-1)){
                    viewHolder.mTile.setText(mContext.getString(R.string.transaction_type_sale)+
                            mContext.getString(R.string.transaction_type_102));
                    viewHolder.mBalance.setText("+"+price);
                }else {
                    viewHolder.mTile.setText(mContext.getString(R.string.transaction_type_buy)+
                            mContext.getString(R.string.transaction_type_102));
                    viewHolder.mBalance.setText("-"+price);
                }
                if (noteBody.equals("")){
                    viewHolder.mBody.setVisibility(View.GONE);
                }else {
                    viewHolder.mBody.setText(noteBody);
                    viewHolder.mBody.setVisibility(View.VISIBLE);
                }
                break;
            // Unknown types clear the title and hide the body line. The icon and sign from the
            // receiver check above stay in place.
            default:
                viewHolder.mTile.setText("");
                viewHolder.mBody.setVisibility(View.GONE);
                break;
        }
        return view;
    }

    /**
     * One holder per inflated row, stored as the row's tag, so a recycled row skips the
     * findViewById lookups.
     */
    public class ViewHolder{
        ImageView mMarkView;//流水图标
        TextView mTile;//流水事件表述
        TextView mTime;//流水产生时间
        TextView mBody;//流水补充事件描述
        TextView mLimit;//限时期限时间
        TextView mStatu;//流水状态
        TextView mBalance;//流水数额
        TextView mUnit;//流水金额单位
    }

}
