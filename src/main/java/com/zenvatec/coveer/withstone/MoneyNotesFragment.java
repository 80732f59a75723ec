/*
 * Shows a paged list of the user's coupon records, fetched ten at a time from the server and
 * appended to one list behind a ListView adapter. A footer TextView serves as both the load-more
 * button and the end-of-list summary, and the click handler and the scroll listener both check its
 * text before asking for the next page. getMoneyNotes is called on create, on refresh and from
 * those two triggers. It sets isLoading, and its callback clears the flag and either advances the
 * paging state or rolls historypage back.
 */
package com.zenvatec.coveer.withstone;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonSyntaxException;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.modetools.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MoneyNotesFragment extends Fragment {


    private ListView mMoneyNoteList;
    private moneyNoteAdapter mAdapter;
    private ArrayList<CouponsData.DataBean.DiamondTicketBean> mData;
    private TextView mFootView;
    /**
     * The page last requested; it goes up before a load-more request and back down when that
     * request fails, so a retry asks for the same page.
     */
    private int historypage = 1;
    private int pageSize = 10;


    /**
     * Prevents a second page request while one is in flight; getMoneyNotes sets it and its
     * callback clears it.
     */
    private boolean isLoading = false;//是否在加载数据
    private int mSize=0;
    /**
     * Running total of tickets loaded since the last first-page response, compared with the
     * server's TotalCount to decide whether more pages exist.
     */
    private int sum=0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_money_notes, container, false);
        mMoneyNoteList = view.findViewById(R.id.money_note_list);

        /*
        设置加载更多时数据显示状态
         */

        mFootView = new TextView(view.getContext());
        mFootView.setTextSize(15);
        mFootView.setGravity(Gravity.CENTER_HORIZONTAL);
        mFootView.setPadding(10, 20, 10, 20);
        mMoneyNoteList.addFooterView(mFootView);


        /*
        设置数据适配器
         */

        int w = getResources().getDisplayMetrics().widthPixels;
        int h = getResources().getDisplayMetrics().heightPixels;//高度
        mData = new ArrayList<>();
        mAdapter = new moneyNoteAdapter(mData, getActivity(), 22, w, h);
        //创建适配器
        mMoneyNoteList.setAdapter(mAdapter);


        /*
        刷新数据，发送网络请求，获取优惠券数据
         */

        getMoneyNotes(1);


        mFootView.setOnClickListener(new View.OnClickListener() {//添加点击事件
            @Override
            public void onClick(View v) {
                // Only a footer whose text is exactly the load-more label starts a request, so
                // tapping the end-of-list summary does nothing.
                if (!isLoading && mFootView.getText().toString().equals(getResources().getString(R.string.loadmore))) {
                    historypage++;
                    getMoneyNotes(historypage);
                }
            }
        });


         /*
        为Listview设置滚动监听器
         */

        mMoneyNoteList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            //当滚动到最后一行时就获取下一页中的后十条数据
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // count leaves out the footer, so with no headers and 10 tickets the footer sits
                // at position 10; a last visible position equal to count therefore means the
                // footer is on screen.
                int count = mMoneyNoteList.getCount() - mMoneyNoteList.getHeaderViewsCount() - mMoneyNoteList.getFooterViewsCount();
                if (count > 0 && mMoneyNoteList.getLastVisiblePosition() == count && isLoading == false) {
                    String s = mFootView.getText().toString();
                    // Uses the footer label as the signal that more pages exist; this test checks
                    // only the end of the text.
                    if (s.endsWith(getResources().getString(R.string.loadmore))) {
                        //如果该listview的最后一行可见，则表示滚动到了最底部
                        //加载更多数据
                        historypage++;
                        getMoneyNotes(historypage);
                    }
                }

            }
        });

        return view;
    }


    /**
     * Reloads page 1; a successful response that carries a ticket list clears the list, sum and
     * historypage before adding the new entries.
     */
    public void refresh() {//下拉刷新

        getMoneyNotes(1);
    }


    public void getMoneyNotes(int page) {


        // Skips the request when the fragment is not attached, since the user id is read from the
        // activity's SharedPreferences.
        if(getActivity()==null) return;

        isLoading=true;

        Map<String, RequestBody> map = new ArrayMap<>();
        // When no id is stored this falls back to 0, which is still sent.
        final int userId=getActivity().getSharedPreferences("CoveerUser", Context.MODE_PRIVATE).getInt("userId", 0);
        map.put("userId", RequestBody.create(null, String.valueOf(userId)));
        map.put("mode", RequestBody.create(null, "0"));
        map.put("page", RequestBody.create(null, page + ""));
        map.put("pageSize", RequestBody.create(null, pageSize + ""));
        map.put("app", RequestBody.create(null, "coveer"));

        RetrofitUtils.getMoneyNotes(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()&&MoneyNotesFragment.this.getActivity()!=null) {
                    try {
                        String string = response.body().string();
                        LogUtils.e("tag", string);
                        // A parse failure raises JsonSyntaxException, which is caught below and
                        // rolls historypage back for any page after the first.
                        CouponsData coupons = CouponsData.objectFromData(string);
                        int mTotalCount=0;
                        int size=0;
                        if (coupons!=null && coupons.getData()!=null){
                        String totalCount = coupons.getData().getTotalCount();

                        // A missing, empty or non-numeric TotalCount leaves mTotalCount at 0, so
                        // any full page still offers load more.
                        if (totalCount != null && !totalCount.equals("")) {
                            try {
                                mTotalCount = Integer.parseInt(totalCount);

                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        }



                        List<CouponsData.DataBean.DiamondTicketBean> diamondTicket = coupons.getData().getDiamondTicket();





                        if (diamondTicket != null ) {//如果获取到优惠券数据


                            // A first-page response replaces the list instead of appending to it,
                            // which keeps refresh from duplicating entries.
                            if (page ==1) {//第一页
                                sum=0;
                                mData.clear();
                                historypage=1;
                            }
                            size=diamondTicket.size();
                            sum=sum+size;
                            mData.addAll(diamondTicket);//添加本次页数所有的数据
                            mAdapter.notifyDataSetChanged();




                        }
                        }
                        // Example with TotalCount 25 and pageSize 10: pages of 10, 10 and 5 raise
                        // sum to 10, 20 and 25, so the first two pages keep load more and the
                        // third, being short, shows a summary of 25. With TotalCount 20, the
                        // second page already brings sum to 20 and ends the list.
                        if (size == pageSize && sum != mTotalCount ) {
                            mFootView.setText(getResources().getString(R.string.loadmore));
                            mFootView.setTextColor(Color.rgb(0x00, 0x9A, 0xD7));
                        } else {
                            mFootView.setText(mData.size()+MoneyNotesFragment.this.getResources().getString(R.string.total_money_notes));
                            mFootView.setTextColor(Color.GRAY);
                        }
                                isLoading=false;



                    } catch (IOException | JsonSyntaxException e) {
                        e.printStackTrace();
                        isLoading = false;
                        if (page > 1) historypage--;
                    }

                } else {
                    try {
                        String string = response.errorBody().string();
                        LogUtils.e("tag", string);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    isLoading=false;
                    // A non-2xx response leaves mData and the footer unchanged, and historypage
                    // steps back so the next attempt asks for the same page.
                    if (page > 1) historypage--;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.e("tag", t.toString());
                isLoading=false;
                if (page > 1) historypage--;

            }
        });



    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Asks the adapter to cancel its timers when the fragment is destroyed.
        mAdapter.cancelAllTimers();
    }
}
