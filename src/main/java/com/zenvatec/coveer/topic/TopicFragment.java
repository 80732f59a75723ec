/*
 * Lists the topics of the category whose id comes in the "id" argument, loading them through
 * getTopicItem in pages of 10 and appending later pages behind a load-more footer. The hot-topic
 * list (id "0") also gets a synthetic first row with id "-1", which is added again whenever page 1
 * reloads. Picking a row passes its id and title to the host TopicActivity through endIt, which
 * returns them as the activity result.
 */
package com.zenvatec.coveer.topic;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.modetools.LogUtils;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 显示频道下的子频道
 */

public class TopicFragment extends Fragment {
    /**
     * Reads userId from the "CoveerUser" preferences, with 0 when absent.
     */
    private SharedPreferences mLogin;
    /**
     * Adapter over mMList, notified after each page is merged in.
     */
    private TopListAdapter mTopicListAdapter;
    private List<RecommandChannel> mMList;
    private View mFooterView;
    private TextView mFootText;
    private final int pageSize = 10;
    /**
     * Last page requested; raised by the footer click and lowered again when that request fails or
     * its reply cannot be used.
     */
    private int historypage = 1;
    /**
     * Set by the load-more click and cleared by either callback, so repeated taps while a page is
     * loading start no extra requests.
     */
    private boolean mLoadingMore = false;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_topic, container, false);
        ListView mListView = view.findViewById(R.id.topic_list);
        mLogin = getActivity().getSharedPreferences("CoveerUser", Context.MODE_PRIVATE);
        final String id = getArguments().getString("id");
        mMList = new ArrayList<>();
        // Row id "-1" is what TopicActivity.endIt turns into hasText -1, the no-topic result.
        if (id .equals("0")) {
            RecommandChannel mAllChannel = new RecommandChannel();
            mAllChannel.setCategoryId("-1");
            mAllChannel.setTitle(getResources().getString(R.string.without_topic));
            mMList.add(0, mAllChannel);
        }
        mFooterView = View.inflate(getActivity(),R.layout.topic_foot,null);
        mFooterView.setVisibility(View.GONE);
        mListView.addFooterView(mFooterView);
        mFootText=mFooterView.findViewById(R.id.foot_text);
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loads only when the footer shows the load-more text that refreshCatrgory sets
                // for a full page.
                if(!mLoadingMore && mFootText.getText().toString().equals(getResources().getString(R.string.loadmore))){
                    mLoadingMore = true;
                    historypage++;
                    LogUtils.e("tsh", "hispage" + historypage);
                    refreshCatrgory(id, historypage,0);
                }
            }
        });
        mTopicListAdapter = new TopListAdapter(mMList);
        mListView.setAdapter(mTopicListAdapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                RecommandChannel mChannelBean = mMList.get(position);
                final String mCategoryId = mChannelBean.getCategoryId();
                final String mCategoryTitle = mChannelBean.getTitle();
                // The cast needs the host to be a TopicActivity; the null check skips the call
                // once the fragment is detached.
                if (getActivity()!=null) {
                    (( TopicActivity) getActivity()).endIt(mCategoryId,mCategoryTitle);
                }

            }
        });
        refreshCatrgory(id,1,0);

        return view;
    }






    /**
     * Fetches one page for the category id. Page 1 clears the list, adds the synthetic row back
     * for id "0" and then appends. Later pages append after dropping entries whose ids are already
     * listed. A page shorter than pageSize hides the footer, and a full one shows load-more.
     */
    public void refreshCatrgory( final String id, final int page, final int mode) {
        RetrofitUtils.getTopicItem(page, pageSize, String.valueOf(mLogin.getInt("userId", 0)), id, ((BaseActivity)getActivity()).getlanguage(), new Callback<ChannelFirstAnalysis>() {
            @Override
            public void onResponse(Call<ChannelFirstAnalysis> call, Response<ChannelFirstAnalysis> response) {
                mLoadingMore = false;
                // A detached fragment, where getActivity() is null, is handled like a failed
                // reply, so the page counter is rolled back.
                if (response.isSuccessful() && getActivity() != null) {
                    ChannelFirstAnalysis recommandanalysis = response.body();
                    List<RecommandChannel> mCategories = recommandanalysis.getCategories();
                    LogUtils.e("tag", page + "?");
                    if (page == 1) {
                        mMList.clear();
                        if (id .equals("0")) {
                            RecommandChannel mAllChannel = new RecommandChannel();
                            mAllChannel.setCategoryId("-1");
                            mAllChannel.setTitle(getResources().getString(R.string.without_topic));
                            mMList.add(0, mAllChannel);
                        }
                        if (mCategories.size() == 0) {
                            mFooterView.setVisibility(View.GONE);
                        } else {
                            if (mCategories.size() < pageSize) {
                                mFooterView.setVisibility(View.GONE);
                            } else {
                                mFooterView.setVisibility(View.VISIBLE);
                                mFootText.setText(getResources().getString(R.string.loadmore));
                                mFootText.setGravity(Gravity.CENTER);
                            }
                        }

                    } else {
                        if (mCategories.size() < pageSize) {
                            mFooterView.setVisibility(View.GONE);
                        } else {
                            mFooterView.setVisibility(View.VISIBLE);
                            mFootText.setText(getResources().getString(R.string.loadmore));
                            mFootText.setGravity(Gravity.CENTER);
                        }
                    }
                    // For each listed row, removes the first new entry with the same category id
                    // before the page is appended.
                    for (int i = 0; i < mMList.size(); i++) {
                        for (int j = 0; j < mCategories.size(); j++) {
                            if (mMList.get(i).getCategoryId().equals(mCategories.get(j).getCategoryId())) {
                                mCategories.remove(j);
                                break;
                            }
                        }
                    }
                    mMList.addAll(mCategories);
                    mTopicListAdapter.notifyDataSetChanged();

                } else {
                    historypage--;
                }
            }

            @Override
            public void onFailure(Call<ChannelFirstAnalysis> call, Throwable t) {
                mLoadingMore = false;
                historypage--;
            }
        });

    }

}
