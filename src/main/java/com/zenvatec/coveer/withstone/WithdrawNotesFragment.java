/*
 * Shows the user's withdrawal records as a paged ListView. onCreateView builds the list with a
 * clickable footer, passes the screen size to moneyNoteAdapter and loads page 1; a footer click or
 * scrolling the footer into view calls getWithdrawNotesNotes for the next page. That method posts
 * the user id from the CoveerUser preferences, with mode, page, page size and app, to
 * RetrofitUtils.getWithdrawNotesNotes. It parses the reply with CouponsData and appends its
 * DiamondTicketBean rows to mData. The listeners and the callback share historypage, sum and
 * isLoading, and the footer text tells the listeners whether more pages remain.
 */
package com.zenvatec.coveer.withstone;

import android.content.SharedPreferences;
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

/**
 * 提现记录fragment
 */
public class WithdrawNotesFragment extends Fragment {
    /**
     * Page most recently requested: incremented before each next-page request, decremented when a
     * page above 1 fails, and reset to 1 when page 1 arrives.
     */
    private int historypage = 1; //提现记录页码
    private int pageSize = 10; //提现记录每页数据数量
    private ListView mWithdrawNoteList; //提现记录列表
    private moneyNoteAdapter mAdapter; //提现记录适配器
    private ArrayList<CouponsData.DataBean.DiamondTicketBean> mData; //提现记录数据集合
    private TextView mFootView; //提现记录列表提尾
    /**
     * Set while a request is in flight so neither listener starts another one.
     */
    private boolean isLoading = false; //提现记录数据加载锁
    private int mSize = 0;
    /**
     * Rows received since the last page-1 load, compared with the server's total count to end
     * paging.
     */
    private int sum = 0;

    public WithdrawNotesFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_withdraw_notes, container, false);
        mWithdrawNoteList = (ListView) view.findViewById(R.id.withdraw_note_list);
        mFootView = new TextView(view.getContext());
        mFootView.setTextSize(15);
        mFootView.setGravity(Gravity.CENTER_HORIZONTAL);
        mFootView.setPadding(10, 20, 10, 20);
        // Added before setAdapter, which older Android versions require for ListView footers.
        mWithdrawNoteList.addFooterView(mFootView);
        int width_pixels = getResources().getDisplayMetrics().widthPixels;
        int height_pixels = getResources().getDisplayMetrics().heightPixels;

        mData = new ArrayList<>();
        mAdapter = new moneyNoteAdapter(mData, getActivity(), 11, width_pixels, height_pixels);
        mWithdrawNoteList.setAdapter(mAdapter);

        // Loads page 1 directly; historypage already starts at 1.
        getWithdrawNotesNotes(1);
        mFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click only loads more when the footer shows the load-more text and no request
                // is pending.
                if (!isLoading && mFootView.getText().toString().equals(getResources().getString(R.string.loadmore))) {
                    historypage++;
                    getWithdrawNotesNotes(historypage);
                }
            }
        });
        mWithdrawNoteList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Skips the check while the list has no data rows and only the footer is visible.
                if (mWithdrawNoteList.getCount() - mWithdrawNoteList.getHeaderViewsCount() - mWithdrawNoteList.getFooterViewsCount() > 0) {
                    // With no header and one footer, 10 rows occupy positions 0–9 and the footer
                    // 10. So getCount() 11 − 0 − 1 = 10 matches the last visible position once the
                    // footer is on screen. It loads only if no request is pending and the footer
                    // ends with the load-more text.
                    if (mWithdrawNoteList.getLastVisiblePosition() == mWithdrawNoteList.getCount() - mWithdrawNoteList.getHeaderViewsCount() - mWithdrawNoteList.getFooterViewsCount() && isLoading == false && mFootView.getText().toString().endsWith(getResources().getString(R.string.loadmore))) {
                        historypage++;
                        getWithdrawNotesNotes(historypage);
                    }
                }
            }
        });
        return view;
    }

    /**
     * Requests page 1; the old rows are replaced only when that page arrives.
     */
    public void refresh() {
        getWithdrawNotesNotes(1);
    }

    /**
     * 获取提现记录
     *
     * @param pagehis 页码
     */
    public void getWithdrawNotesNotes(final int pagehis) {
        // Skipped once the fragment is detached, since the preferences need the activity.
        if (getActivity() != null) {
            isLoading = true;
            Map<String, RequestBody> map = new ArrayMap<>();
            SharedPreferences sp = getActivity().getSharedPreferences("CoveerUser", 0);
            map.put("userId", RequestBody.create(null, String.valueOf(sp.getInt("userId", 0))));
            map.put("mode", RequestBody.create(null, "0"));
            map.put("page", RequestBody.create(null, pagehis + ""));
            map.put("pageSize", RequestBody.create(null, pageSize + ""));
            map.put("app", RequestBody.create(null, "coveer"));
            RetrofitUtils.getWithdrawNotesNotes(map, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Replies arriving after the fragment has left its activity go to the else
                    // branch, which only logs and rolls back.
                    if (response.isSuccessful() && getActivity() != null) {
                        try {
                            String bookData = response.body().string();
                            LogUtils.e("tag", bookData);
                            CouponsData data = CouponsData.objectFromData(bookData);
                            // Both stay 0 unless the reply supplies them, so a reply without rows
                            // ends paging below.
                            int total = 0;
                            int size = 0;
                            if (data != null) {
                                String totalStr = data.getData().getTotalCount();
                                // An empty or unparsable total leaves total at 0; the parse error
                                // is only printed.
                                if (!totalStr.equals("")) {
                                    try {
                                        total = Integer.parseInt(totalStr);
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                                List<CouponsData.DataBean.DiamondTicketBean> data1 = data.getData().getDiamondTicket();
                                if (data1 != null) {
                                    // Page 1 clears the list and the counters, which is how
                                    // refresh drops old rows.
                                    if (pagehis == 1) {
                                        sum = 0;
                                        mData.clear();
                                        historypage = 1;
                                    }
                                    size = data1.size();
                                    sum += size;
                                    mData.addAll(data1);
                                    mAdapter.notifyDataSetChanged();
                                }
                            }
                            // Paging stops when a page is short or the running sum reaches the
                            // total. With pageSize 10 and 25 records, pages return 10, 10, 5, and
                            // the third page's size of 5 turns the footer grey. With 20 records,
                            // the second page brings sum to 20 == total and ends paging without an
                            // empty third request.
                            if (size != pageSize || sum == total) {
                                // The footer shows the number of rows now in the list, followed by
                                // the records string.
                                mFootView.setText(mData.size() + getResources().getString(R.string.total_withdraw_notes));
                                mFootView.setTextColor(Color.GRAY);
                            } else {
                                mFootView.setText(getResources().getString(R.string.loadmore));
                                mFootView.setTextColor(Color.rgb(0, 154, 215));
                            }
                            isLoading = false;
                        } catch (IOException e) {
                            e.printStackTrace();
                            isLoading = false;
                            // On a read failure the lock is released and the page number rolled
                            // back, so the same page is asked for again.
                            if (pagehis > 1) {
                                historypage--;
                            }
                        }
                    } else {
                        // Logs the error body when there is one; reading it can itself throw
                        // IOException, which is only printed.
                        try {
                            if (response != null) {
                                ResponseBody errorBody = response.errorBody();
                                if (errorBody != null) {
                                    String string = errorBody.string();
                                    LogUtils.e("tag", string);
                                } else {
                                    LogUtils.e("tag", "responseBody=null");
                                }
                            } else {
                                LogUtils.e("tag", "response=null");
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        isLoading = false;
                        if (pagehis > 1) {
                            historypage--;
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    LogUtils.e("tag", t.toString());
                    isLoading = false;
                    // Same rollback as a failed response: page 1 is never decremented.
                    if (pagehis > 1) {
                        historypage--;
                    }
                }
            });
        }

    }
}
