/*
 * Lets the user pick a topic and hand it back to the calling screen as an activity result, either
 * from tabs of topic lists or from a keyword search. onCreate wires the views, then refreshTopic
 * fetches the tab set asynchronously and fills three parallel lists (fragments, titles, logo URLs)
 * that the pager adapter reads by index. Typing into the search field drives search, whose pages
 * fill mSearchList, while a footer row either loads the next page or, when page 1 finds nothing,
 * offers createTopic. Each path that picks a topic calls setResult with "hasText", "topicText" and
 * "topicId" before finish, and TopicFragment reaches the same path through endIt.
 */
package com.zenvatec.coveer.topic;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.friendme.moded.SearchAnalysis;
import com.zenvatec.coveer.modetools.LogUtils;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class TopicActivity extends BaseActivity implements View.OnClickListener {

    /**
     * mFragments, mTitles and mImage must stay the same length and in the same order, because the
     * adapter reads entry i of each for tab i.
     */
    private List<Fragment> mFragments;
    private List<String> mTitles;
    private TopicpagerAdapter mAdapter;
    private ViewPager mTopViewPage;
    private TabLayout mTopTabLayout;
    private EditText mTopicEdit;
    private TopListAdapter mTopSearchListAdapter;
    private ListView mTopicSearchList;
    private ImageView mTopicDelete;
    /**
     * Search hits shown by mTopicSearchList; cleared when a page-1 reply arrives or the field
     * becomes empty, and appended to for later pages.
     */
    private List<RecommandChannel> mSearchList;
    /**
     * Cursor bounds captured in afterTextChanged so the length trim can delete characters just
     * before the cursor.
     */
    private int editStart;
    private int editEnd;
    /**
     * Last search page requested; reset to 1 by each new search, raised by the load-more footer
     * and lowered again when a search request fails.
     */
    int historypage = 1;
    private SharedPreferences mLogin;
    /**
     * Touch coordinates from the latest ACTION_DOWN and ACTION_UP, compared in dispatchTouchEvent.
     */
    float downx;
    float downy;
    float upx;
    float upy;
    /**
     * Rows asked for per search page, and also the threshold: a page with fewer rows than this
     * hides the load-more footer.
     */
    public int pagesize = 10;
    private View mFooterView;
    private TextView mFootText;
    private List<String> mImage;
    public int mMode = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic);
        mTopViewPage = findViewById(R.id.topic_view_pager);
        mTopTabLayout = findViewById(R.id.topic_view_tablayout);
        TextView searchBack = findViewById(R.id.cancel_search_topic);
        mTopicEdit = findViewById(R.id.search_content_topic);
        ImageView searchBtn = findViewById(R.id.enter_topic);
        mTopicDelete = findViewById(R.id.delete_content_topic);
        mTopicSearchList = findViewById(R.id.show_seache_topic);
        // The footer serves two roles, load-more and create-topic; search sets its text, and the
        // click handler tells the roles apart by comparing that text with R.string.loadmore.
        mFooterView = View.inflate(this, R.layout.topic_foot, null);
        mFooterView.setVisibility(View.GONE);
        mTopicSearchList.addFooterView(mFooterView);
        mFootText = mFooterView.findViewById(R.id.foot_text);
        mFooterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any other footer text is the create-topic prompt that search sets when page 1 is
                // empty, so the click creates a topic named after the field's text.
                if (mFootText.getText().toString().equals(getResources().getString(R.string.loadmore))) {
                    historypage++;
                    LogUtils.e("tsh", "hispage" + historypage);
                    search(historypage, mTopicEdit.getText().toString());
                } else {
                    createTopic();
                }

            }
        });
        mSearchList = new ArrayList<>();
        mTopSearchListAdapter = new TopListAdapter(mSearchList);
        mTopicSearchList.setAdapter(mTopSearchListAdapter);

        mTopicSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Picking a search hit returns hasText 0 with the hit's title and category id.
                Intent intent = new Intent();
                intent.putExtra("hasText", 0);
                intent.putExtra("topicText", mSearchList.get(position).getTitle());
                intent.putExtra("topicId", mSearchList.get(position).getCategoryId());
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });

        mTopicEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action starts a query; returning false leaves the event to the
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search(1, mTopicEdit.getText().toString());
                    historypage = 1;


                }
                return false;
            }
        });
        mTopicEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The listener is detached while it edits the text, so s.delete and setText below
                // do not call afterTextChanged again; it is attached again on the last line.
                mTopicEdit.removeTextChangedListener(this);
                editStart = mTopicEdit.getSelectionStart();
                editEnd = mTopicEdit.getSelectionEnd();
                boolean trimmed = false;
                if (!TextUtils.isEmpty(mTopicEdit.getText())) {
                    // Removes the character before the cursor until the weighted length from
                    // calculateLength is at most 32. Example: 33 ASCII characters with the cursor
                    // at the end lose one character, leaving 32, and editStart moves from 33 to
                    // 32.
                    while (calculateLength(s.toString()) > 32) {
                        s.delete(editStart - 1, editEnd);
                        trimmed = true;
                        editStart--;
                        editEnd--;
                        Log.d("TextChanged", "editStart = " + editStart + " editEnd = " + editEnd);

                    }
                }
                // setText replaces the whole content, so the cursor is put back at the trimmed
                // position.
                if (trimmed) {
                    mTopicEdit.setText(s.toString());
                    mTopicEdit.setSelection(editStart);
                }
                // Any non-empty text starts a fresh page-1 search; an empty field clears the hits
                // and hides the list and the delete icon.
                if (!s.toString().equals("")) {
                    search(1, s.toString());
                    historypage = 1;
                    mTopicSearchList.setVisibility(View.VISIBLE);
                    mTopicDelete.setVisibility(View.VISIBLE);
                } else {
                    mSearchList.clear();
                    mTopSearchListAdapter.notifyDataSetChanged();
                    mTopicSearchList.setVisibility(View.GONE);
                    mTopicDelete.setVisibility(View.GONE);
                }
                mTopicEdit.addTextChangedListener(this);
            }
        });

        searchBack.setOnClickListener(this);
        searchBtn.setOnClickListener(this);
        mTopicDelete.setOnClickListener(this);
        mFragments = new ArrayList<>();
        mTitles = new ArrayList<>();
        mImage = new ArrayList<>();
        mAdapter = new TopicpagerAdapter(getSupportFragmentManager(), mFragments, mTitles, mImage, this);
        mTopViewPage.setAdapter(mAdapter);
        // The custom tab views are not attached here; refreshTopic sets them once the pages exist.
        mTopTabLayout.setupWithViewPager(mTopViewPage);
        mTopTabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mTopTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabPosition = tab.getPosition();
                mTopViewPage.setCurrentItem(tabPosition);
                // getCustomView is null until refreshTopic has set the custom views, so the marker
                // and animation are skipped before then.
                View view = tab.getCustomView();
                if (view != null) {
                    TextView choonsed = view.findViewById(R.id.chose_topic);
                    choonsed.setVisibility(View.VISIBLE);
                    ImageView backImage = view.findViewById(R.id.back_image_topic);
                    // Scales the tab's background image from 90% to full size on both axes
                    // together over 300 ms.
                    ObjectAnimator scaleAnimatorX = ObjectAnimator.ofFloat(backImage, "scaleX", 0.9f, 1f);
                    ObjectAnimator scaleAnimatorY = ObjectAnimator.ofFloat(backImage, "scaleY", 0.9f, 1f);
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.play(scaleAnimatorX).with(scaleAnimatorY);
                    animatorSet.setDuration(300);
                    animatorSet.start();
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                View view = tab.getCustomView();
                if (view != null) {
                    TextView choonsed = view.findViewById(R.id.chose_topic);
                    choonsed.setVisibility(View.INVISIBLE);
                    ImageView backImage = view.findViewById(R.id.back_image_topic);
                    backImage.clearAnimation();
                }

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        mLogin = getSharedPreferences("CoveerUser", MODE_PRIVATE);
        // refreshTopic reads userId from mLogin, so it must run after the preferences are loaded.
        refreshTopic();


    }

    /**
     * Sends the field's current text as a new topic title in multipart parts with an empty
     * description. When the HTTP call succeeds and the body parses, the footer is hidden and the
     * screen closes; a result with the new categoryId is set only when the JSON field "success" is
     * the string "true". A failed call or an unreadable body leaves the screen open with nothing
     * shown.
     */
    public void createTopic() {
        Map<String, RequestBody> map = new ArrayMap<>();
        map.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        // Captured as final so the callback returns the same title even if the field changes while
        // the request is pending.
        final String content = mTopicEdit.getText().toString();
        map.put("title", RequestBody.create(null, content));
        map.put("description", RequestBody.create(null, ""));
        map.put("app", RequestBody.create(null, "coveer"));
        RetrofitUtils.createTopic(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String respose = response.body().string();
                        Log.e("tag", respose);
                        mFooterView.setVisibility(View.GONE);
                        JSONObject jsonObject = new JSONObject(respose);
                        String success = jsonObject.optString("success");
                        if (success.equals("true")) {
                            String catId = jsonObject.optString("categoryId");
                            Intent intent = new Intent();
                            intent.putExtra("hasText", 0);
                            intent.putExtra("topicText", content);
                            intent.putExtra("topicId", catId);
                            setResult(Activity.RESULT_OK, intent);

                        }
                        finish();

                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }

    /**
     * Weighted length for the 32-unit limit: each char below 128 counts 1 and each char at or
     * above 128 counts 2, because the last test covers every value the first two ranges hold.
     * Example: "ab" plus one char of value 200 gives 1 + 1 + 2 = 4.
     */
    private int calculateLength(String c) {
        char[] tempC = c.toCharArray();
        int _length = 0;
        for (int i = 0; i < tempC.length; i++) {
            if ((tempC[i] >= 0x2E80 && tempC[i] <= 0xFE4F) || (tempC[i] >= 0xA13F && tempC[i] <= 0xAA40) || tempC[i] >= 128) {
                _length += 2;
            } else {
                _length++;
            }
        }
        Log.d("TextChanged", "varlength = " + _length);

        return _length;
    }

    /**
     * Builds the topic tabs: a first tab with id "0" for the hot-topic list, then one tab per
     * recommended channel, each a TopicFragment that gets its category id through the "id"
     * argument. After the adapter is notified, each tab gets the adapter's custom view and tab 0
     * is marked chosen directly, matching the first page shown. A failed call is ignored and
     * leaves the pager empty.
     */
    public void refreshTopic() {
        RetrofitUtils.getMainTopic(String.valueOf(mLogin.getInt("userId", 0)), "1", getlanguage(), new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String topic = response.body().string();
                        Log.e("tag", topic);
                        CategoryManageAnalysis manAnalysis = CategoryManageAnalysis.objectFromData(topic);
                        List<RecommandChannel> mRecommend = manAnalysis.getRecommend();
                        manAnalysis.getSubscribe();
                        manAnalysis.getCategories();
                        manAnalysis.getMine();
                        TopicFragment sFragment=new TopicFragment();
                        Bundle bundle = new Bundle();
                        bundle.putString("id", "0");
                        sFragment.setArguments(bundle);
                        // Each add to mFragments is paired with one to mTitles and one to mImage
                        // so the three lists stay aligned by index.
                        mFragments.add(sFragment);
                        mTitles.add(getResources().getString(R.string.hot_topic));
                        mImage.add("http://media.example/api/static/category/0/0-logo-20170607110304.jpg");
                        for (RecommandChannel r:mRecommend
                             ) {
                            String title=r.getTitle();
                            TopicFragment fragments=new TopicFragment();
                            Bundle bundles = new Bundle();
                            bundles.putString("id", r.getCategoryId());
                            fragments.setArguments(bundles);
                            mFragments.add(fragments);
                            mTitles.add(title);
                            mImage.add(r.getLogoUrl());
                        }

                        mAdapter.notifyDataSetChanged();
                        // The tab count is read after notifyDataSetChanged, so it includes the
                        // pages just added.
                        for (int i = 0; i < mTopTabLayout.getTabCount(); i++) {
                            View view = mAdapter.getTabView(i);
                            if (i == 0) {
                                TextView choonsed = view.findViewById(R.id.chose_topic);
                                choonsed.setVisibility(View.VISIBLE);
                            }
                            mTopTabLayout.getTabAt(i).setCustomView(view);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }


                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Called by TopicFragment when a list row is picked. Id "-1" is the synthetic row the fragment
     * adds to the hot-topic list and returns hasText -1 with no topic fields; any other id returns
     * hasText 0 with the title and id. Both paths set RESULT_OK and finish.
     */
    public void endIt(String mCategoryId, String mCategoryTitle) {
        if (mCategoryId.equals("-1")) {
            Intent intent = new Intent();
            intent.putExtra("hasText", -1);
            setResult(Activity.RESULT_OK, intent);
        } else {
            Intent intent = new Intent();
            intent.putExtra("hasText", 0);
            intent.putExtra("topicText", mCategoryTitle);
            intent.putExtra("topicId", mCategoryId);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Cancel clears the field, hides the keyboard and closes without calling setResult.
            case R.id.cancel_search_topic:
                mTopicEdit.setText("");
                hideSystemKeyboard(this, mTopicEdit);
                finish();
                break;
            // Same as the keyboard search action: a fresh search from page 1.
            case R.id.enter_topic:
                search(1, mTopicEdit.getText().toString());
                historypage = 1;

                break;
            case R.id.delete_content_topic:
                // Clearing the text fires afterTextChanged, which empties the hit list and hides
                // the list and this icon.
                mTopicEdit.setText("");

                break;

        }
    }

    /**
     * Sees every touch before the views do, only to decide whether to hide the soft keyboard; the
     * event is always passed on to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downx = ev.getX();
            downy = ev.getY();
        } else if (ev.getAction() == MotionEvent.ACTION_UP) {
            upx = ev.getX();
            upy = ev.getY();
            // xDiff holds vertical travel, up y minus down y, so a positive value means the finger
            // moved down.
            float xDiff = upy - downy;
            // Hides the keyboard when the finger moved down more than 30 px or either end of the
            // touch lies in the upper two thirds of the screen. Example: height 1800 gives a bound
            // of 1200, so a tap from y 1500 to 1510 keeps the keyboard up, while a tap at y 600
            // hides it.
            if (xDiff > 30 || downy < getScreenHeight() * 2 / 3 || upy < getScreenHeight() * 2 / 3) {
                hideSystemKeyboard(this, mTopicEdit);
            }

        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Uses the view's window token, so the view must be attached to a window; a null service skips
     * the call.
     */
    public static void hideSystemKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Posts one search page for key and drops the reply if the field no longer holds key, so only
     * the latest query updates the list. Page 1 replaces mSearchList, later pages append to it,
     * and the page size decides the footer's role. A failed request lowers historypage, undoing
     * the raise made by the load-more click.
     */
    public void search(final int page, String key) {
        Map<String, RequestBody> map = new ArrayMap<>();
        map.put("userId", RequestBody.create(null, "" + mLogin.getInt("userId", 0)));
        map.put("key", RequestBody.create(null, key));
        map.put("page", RequestBody.create(null, "" + page));
        map.put("pagesize", RequestBody.create(null, "" + pagesize));
        map.put("app", RequestBody.create(null, "Coveer"));
        RetrofitUtils.searchTopic("" + mLogin.getInt("userId", 0), map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String respose = response.body().string();
                        LogUtils.e("tag", page+"--"+respose);
                        // Typing sends a request on every change and replies can arrive in any
                        // order, so a reply for older text is ignored.
                        if (!key.equals(mTopicEdit.getText().toString())) {
                            return;
                        }
                        SearchAnalysis searchanalysis = SearchAnalysis.objectFromData(respose);
                        List<SearchAnalysis.CategoriesBean> mCategories = searchanalysis.getCategories();
                        if (mCategories != null) {
                            if (page == 1) {
                                mSearchList.clear();
                                // An empty first page turns the footer into the create-topic
                                // prompt with the typed text, left-aligned, and its click then
                                // goes to createTopic.
                                if (mCategories.size() == 0) {
                                    mFooterView.setVisibility(View.VISIBLE);
                                    String mtext = getResources().getString(R.string.add_topic) + "\n" + getResources().getString(R.string.add_topic_2) + mTopicEdit.getText().toString();
                                    mFootText.setText(mtext);
                                    mFootText.setGravity(Gravity.LEFT);
                                } else {
                                    // A page shorter than pagesize is taken as the last one and
                                    // hides the footer, while a full page shows load-more.
                                    // Example: with pagesize 10, 10 hits show load-more and 7 hide
                                    // it.
                                    if (mCategories.size() < pagesize) {
                                        mFooterView.setVisibility(View.GONE);
                                    } else {
                                        mFooterView.setVisibility(View.VISIBLE);
                                        mFootText.setText(getResources().getString(R.string.loadmore));
                                        mFootText.setGravity(Gravity.CENTER);
                                    }
                                }

                            } else {
                                if (mCategories.size() < pagesize) {
                                    mFooterView.setVisibility(View.GONE);
                                } else {
                                    mFooterView.setVisibility(View.VISIBLE);
                                    mFootText.setText(getResources().getString(R.string.loadmore));
                                    mFootText.setGravity(Gravity.CENTER);
                                }
                            }
                            // For each hit already listed, removes the first new entry with the
                            // same category id, so a row repeated across pages is not added twice.
                            for (int i = 0; i < mSearchList.size(); i++) {
                                for (int j = 0; j < mCategories.size(); j++) {
                                    if (mSearchList.get(i).getCategoryId().equals(mCategories.get(j).getCategoryId())) {
                                        mCategories.remove(j);
                                        break;
                                    }
                                }
                            }

                            // Hits are copied into RecommandChannel objects that hold only the
                            // title and id, the two fields the item click returns.
                            for (int i = 0; i < mCategories.size(); i++) {
                                String title = mCategories.get(i).getTitle();
                                String id = mCategories.get(i).getCategoryId();
                                RecommandChannel categoriesBean = new RecommandChannel();
                                categoriesBean.setTitle(title);
                                categoriesBean.setCategoryId(id);
                                mSearchList.add(categoriesBean);
                            }
                            mTopSearchListAdapter.notifyDataSetChanged();


                        }


                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        LogUtils.e("tag",response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    historypage--;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.e("tag",t.toString());
                historypage--;
            }
        });
    }
}
