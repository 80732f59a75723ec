/*
 * Shows the signed-in user's transaction history as a paged ListView. onCreateView builds the list
 * with a clickable footer and loads page 1, and a footer click or scrolling the footer into view
 * asks getTransactions for the next page. getTransactions posts the user id from the CoveerUser
 * preferences, with page, page size, app and language, to RetrofitUtils.getTransaction. It parses
 * the reply with TransactionsAnalysis and appends the rows to the list behind the adapter. The
 * listeners and the callback share historypage, mSize and isLoading, and the listeners also read
 * the footer text to tell whether more pages remain.
 */
package com.zenvatec.coveer.withstone;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.modetools.LogUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 交易明细fragment
 */
public class TransactionFragment extends Fragment {

    private ListView mTrasactinList; //交易记录
    /**
     * Page most recently requested: incremented before each next-page request, decremented when a
     * page above 1 fails, and reset to 1 when page 1 arrives.
     */
    private int historypage = 1; //交易记录数据加载
    private int pageSize = 10; //交易记录数据加载
    /**
     * Rows received since the last page-1 load, compared with the server total to choose the
     * footer text.
     */
    private int mSize = 0;
    /**
     * True while a request is in flight; both listeners check it so a second request for the same
     * page is not started.
     */
    private boolean isLoading;
    private TextView mFootView; //交易记录脚标
    private List<TransactionsAnalysis.TransactionsBean> mTransactionsList; //交易记录数据集合
    private TransactionAdapter mTransactionAdapter; //交易记录适配器
    private final String TAG = "TransactionActivity";

    public TransactionFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_transaction, container, false);
        mTrasactinList = (ListView) view.findViewById(R.id.list_transaction);
        mFootView = new TextView(view.getContext());
        mFootView.setTextSize(15);
        mFootView.setGravity(Gravity.CENTER_HORIZONTAL);
        mFootView.setPadding(10, 20, 10, 20);
        // The footer is added before setAdapter, which older Android versions require for ListView
        // footers.
        mTrasactinList.addFooterView(mFootView);

        // Filled in place by the response callback, which then calls notifyDataSetChanged on the
        // adapter built from it.
        mTransactionsList = new ArrayList<>();
        mTransactionAdapter = new TransactionAdapter(mTransactionsList, getActivity());
        mTrasactinList.setAdapter(mTransactionAdapter);
        getTransactions(historypage);
        mFootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a footer showing the load-more text, with no request pending, fetches the
                // next page; once the end-of-list text is shown, the click does nothing.
                if (!isLoading && mFootView.getText().toString().equals(getResources().getString(R.string.loadmore))) {
                    historypage++;
                    getTransactions(historypage);
                }
            }
        });
        mTrasactinList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Skips the check while there are no data rows, when only the footer is in view.
                if (mTrasactinList.getCount() - mTrasactinList.getHeaderViewsCount() - mTrasactinList.getFooterViewsCount() > 0) {
                    // Positions count headers and footers. With no header and one footer, 10 rows
                    // sit at 0–9 and the footer at 10, and getCount() 11 − 0 − 1 = 10. So this
                    // fires once the footer is the last visible row, no request is pending and the
                    // footer does not show the end-of-list text.
                    if (mTrasactinList.getLastVisiblePosition() == mTrasactinList.getCount() - mTrasactinList.getHeaderViewsCount() - mTrasactinList.getFooterViewsCount() && isLoading == false && !mFootView.getText().toString().endsWith(getResources().getString(R.string.size_string3))) {
                        historypage++;
                        getTransactions(historypage);
                    }
                }
            }
        });
        return view;
    }

    /**
     * Asks for page 1 again; old rows are cleared only when that page arrives, so a failed refresh
     * keeps the current list.
     */
    public void refresh() {
        getTransactions(1);
    }

    /**
     * 获取交易记录
     *
     * @param hpage 页码
     */
    public void getTransactions(final int hpage) {
        // Does nothing once the fragment is detached, because the preferences and the language
        // come from the activity.
        if (getActivity() != null) {
            isLoading = true;
            SharedPreferences sp = getActivity().getSharedPreferences("CoveerUser", 0);
            Map<String, RequestBody> map = new HashMap<>();
            map.put("userId", RequestBody.create(null, String.valueOf(sp.getInt("userId", 0))));
            map.put("page", RequestBody.create(null, hpage + ""));
            map.put("pagesize", RequestBody.create(null, pageSize + ""));
            map.put("app", RequestBody.create(null, "Coveer"));
            // Assumes the host activity is a BaseActivity; any other host makes this cast throw
            // ClassCastException.
            map.put("language", RequestBody.create(null, ((BaseActivity) getActivity()).getlanguage()));
            RetrofitUtils.getTransaction(map, new Callback<ResponseBody>() {
                @Override
                public void onResponse(final Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response.isSuccessful() && getActivity() != null) {
                        try {
                            String bookData = response.body().string();
                            Log.e(TAG, bookData);
                            TransactionsAnalysis analysis = TransactionsAnalysis.objectFromData(bookData);
                            // A reply whose success is not 1 leaves the list and footer as they
                            // were.
                            if (analysis.getSuccess() == 1) {
                                int total = Integer.parseInt(analysis.getTotal());
                                List<TransactionsAnalysis.TransactionsBean> data = analysis.getTransactions();
                                if (data != null) {
                                    // Page 1 replaces the list and resets the counters, which is
                                    // how refresh discards old rows.
                                    if (hpage == 1) {
                                        mSize = 0;
                                        mTransactionsList.clear();
                                        historypage = 1;
                                    }
                                    mTransactionsList.addAll(data);
                                    mSize += data.size();
                                    mTransactionAdapter.notifyDataSetChanged();
                                }
                                LogUtils.e("tag", mSize + "-->" + total);
                                // With a total of 23 and pages of 10, mSize goes 10, 20, 23. Only
                                // at 23 does the footer switch to the grey end text, which stops
                                // further loads.
                                if (mSize == total) {
                                    mFootView.setText(total + getResources().getString(R.string.size_string3));
                                    mFootView.setTextColor(Color.GRAY);
                                } else {
                                    mFootView.setText(getResources().getString(R.string.loadmore));
                                    mFootView.setTextColor(Color.rgb(0, 154, 215));
                                }
                            }
                            isLoading = false;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        isLoading = false;
                        // Rolling back the page number lets the next attempt request the same page
                        // again; page 1 is never decremented.
                        if (hpage > 1) {
                            historypage--;
                        }
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    Log.e(TAG, t.toString());
                    isLoading = false;
                    if (hpage > 1) {
                        historypage--;
                    }
                }
            });
        }

    }

}
