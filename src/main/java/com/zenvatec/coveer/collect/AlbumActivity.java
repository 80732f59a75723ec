/*
 * Shows the signed-in user's albums in a list, loads them page by page from the server, and lets
 * the user open, create, delete and change the privacy of each one. initView builds the list and
 * its load-more footer. It then either shows the list cached in MyApplication or fetches page 1
 * through getMySetList, and each successful load or delete writes mList back to that cache. mList
 * is shared by the adapter, the click handlers and the network callbacks, so every change to it is
 * followed by notifyDataSetChanged. Results from the create and details screens return through
 * onActivityResult, and CompoundButton events reach onCheckedChanged, which sends privacy changes
 * through setPrivate.
 */
package com.zenvatec.coveer.collect;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.friendme.moded.MyDialog2;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.MyApplication;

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

public class AlbumActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener {
    /**
     * The single list that mAdapter displays and that is saved to the MyApplication cache;
     * callbacks edit it in place and then notify the adapter.
     */
    private List<DataAnalysis> mList;
    private ListView mListView;
    private PurchaseAdapter mAdapter;
    private SharedPreferences mLogin;
    /**
     * Holds the dialog shown last so that its button handlers can dismiss it.
     */
    private MyDialog2 mMyDialog;
    private TextView mFootText;
    /**
     * Highest page number that has returned albums. It starts at 1 and only grows, because it is
     * updated with Math.max.
     */
    private int page = 1;
    /**
     * Sent as the request's page size and also used to judge whether another page may exist.
     */
    private int pageSize = 20;
    /**
     * The two request codes tell onActivityResult which screen returned: 55 for the create screen,
     * 56 for the details screen.
     */
    private final int choseCreate = 55;
    private final int REQUEST_CODE = 56;
    public int mStoryId =0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_collection);
        // The userId and session values sent in every request below are read from this preferences
        // file.
        mLogin = this.getSharedPreferences("CoveerUser", Context.MODE_PRIVATE);
        initView();
        setListener();
        // The create screen is started for a result so that a RESULT_OK return reloads page 1.
        findViewById(R.id.album_create).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AlbumActivity.this, SetCreateActivity.class);
                startActivityForResult(intent, choseCreate);
            }
        });
    }

    private void setListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes mList directly. The details screen receives the album's id,
                // counts and like state, and it is started for a result so that changes made there
                // can be patched back in.
                DataAnalysis albumAnalysis = mList.get(position);
                Intent intent = new Intent(AlbumActivity.this, CollectionDetailsActivity.class);
                intent.putExtra("albumStoryId", albumAnalysis.getStoryId());
                intent.putExtra("albumName", albumAnalysis.getTitle());
                intent.putExtra("editPermission", true);
                intent.putExtra("isLike", albumAnalysis.getIsLiked());
                intent.putExtra("userId", albumAnalysis.getUser().getUserId());
                intent.putExtra("likeCount",albumAnalysis.getLikeCount());
                intent.putExtra("commentCount",albumAnalysis.getCommentCount());
                startActivityForResult(intent, REQUEST_CODE);

            }
        });
        mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int index, long id) {
                DataAnalysis albumAnalysis = mList.get(index);
                // Albums whose privacy is "3" get no delete dialog; returning false leaves the
                // long press unconsumed.
                if(albumAnalysis.getPrivacy().equals("3")){
                    return false;
                }

                albumAnalysis.getStoryCount();
                // The dialog only asks for confirmation; the positive button sends the delete
                // using the index captured when the long press happened.
                MyDialog2.Builder builder = new MyDialog2.Builder(AlbumActivity.this).setTitle(getResources().getString(R.string.sure_delet))
                        .setPositiveButton(getResources().getString(R.string.sure), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                deleteAlbum(index);
                                mMyDialog.dismiss();
                            }
                        }).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                mMyDialog.dismiss();
                            }
                        });
                mMyDialog = builder.create();
                mMyDialog.show();
                // Returning true consumes the long press, so the row's ordinary click does not
                // also fire.
                return true;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A newly created album is picked up by reloading page 1; page keeps its highest value
        // because of the Math.max in getMySetList.
        if (requestCode == choseCreate && resultCode == RESULT_OK) {
            getMySetList(1);
        }else if(requestCode == REQUEST_CODE&&resultCode==RESULT_OK){
            // Without needUpdate the returned extras are ignored, and the list keeps the values it
            // had before the details screen opened.
            boolean needUpdate = data.getBooleanExtra("needUpdate", false);
            LogUtils.e("tag",needUpdate+"needUpdate");
            if(needUpdate){
                int isLike = data.getIntExtra("isLike",0);
                String commentCount = data.getStringExtra("commentCount");
                String likeCount = data.getStringExtra("likeCount");
                String storyId = data.getStringExtra("storyId");
                LogUtils.e("tag",storyId+"===>"+likeCount+"===>"+commentCount);
                // The album is matched by storyId rather than by position, because the list may
                // have changed while the details screen was open; only the first match is updated,
                // and then the loop stops.
                for (int i = 0;i<mList.size();i++){
                    if(mList.get(i).getStoryId().equals(storyId)){
                        DataAnalysis albumAnalysis = mList.get(i);
                        albumAnalysis.setIsLiked(isLike+"");
                        albumAnalysis.setLikeCount(likeCount);
                        albumAnalysis.setCommentCount(commentCount);
                        mList.set(i,albumAnalysis);
                        mAdapter.notifyDataSetChanged();
                        break;
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    public void deleteAlbum(int index) {
        // The album object is captured now so that, when the response arrives, that same album is
        // removed by identity even if indices have shifted.
        final DataAnalysis albumAnalysis = mList.get(index);
        String storyId = albumAnalysis.getStoryId();
        int currentUser = mLogin.getInt("userId", 0);
        Map<String, RequestBody> params = new ArrayMap<>();
        // A missing session value is sent as an empty string and a missing userId as 0.
        params.put("SessionFlag", RequestBody.create(null, mLogin.getString("usersaveses", "")));
        params.put("App", RequestBody.create(null, "Coveer"));
        params.put("CurrentUser", RequestBody.create(null, String.valueOf(currentUser)));
        // parseInt throws NumberFormatException for a non-numeric storyId before any request is
        // sent.
        RetrofitUtils.removeStory(Integer.parseInt(storyId), params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        ResponseBody body = response.body();
                        if (body != null) {
                            String s = body.string();
                            Log.e("tag", s);
                            JSONObject jsonObject = new JSONObject(s);
                            String success = jsonObject.optString("success");
                            // optString turns a JSON boolean true into "true" as well, so the
                            // string check accepts both forms.
                            if (success.equals("true")) {
                                mList.remove(albumAnalysis);
                                ((MyApplication) getApplication()).savecollectionList(mList);
                                mAdapter.notifyDataSetChanged();
                            } else {
                                int code = jsonObject.optInt("code");
                                // A failure response with code 3 calls outofDialog(); any other
                                // failure code leaves the list unchanged.
                                if (code == 3) {
                                    outofDialog();
                                }
                            }
                        }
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


    private void initView() {
        mListView = (ListView) this.findViewById(R.id.album_list);
        ImageView backView = this.findViewById(R.id.iv_album_back);
        mList = new ArrayList<>();
        mAdapter = new PurchaseAdapter(mList, this, this);
        if (backView != null) {
            backView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlbumActivity.this.finish();
                }
            });
        }
        if (mListView != null) {
            mListView.setAdapter(mAdapter);
        }
        // Each tap on the footer fetches the next page, whose results are merged into mList;
        // page advances once that page has loaded.
        mFootText = new TextView(this);
        mFootText.setText(getResources().getString(R.string.loadmore));
        mListView.addFooterView(mFootText);
        mFootText.setTextSize(12);
        mFootText.setGravity(Gravity.CENTER);
        mFootText.setTextColor(ContextCompat.getColor(this, R.color.main_color));
        mFootText.setPadding(20, 20, 20, 20);
        mFootText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This asks for the page after the highest one loaded. Taps made before the
                // response arrives request the same page again, and the de-duplication in
                // getMySetList stops its albums from doubling.
                getMySetList(page + 1);
            }
        });
        // A non-empty cache is shown without any request and the footer is hidden, so no further
        // pages load from this state; only an empty cache triggers a fetch of page 1.
        if (((MyApplication) getApplication()).getcollectionList().size() > 0) {
            mList.clear();
            mList.addAll(((MyApplication) getApplication()).getcollectionList());
            mAdapter.notifyDataSetChanged();
            mFootText.setVisibility(View.GONE);
        } else {
            getMySetList(1);
        }
    }

    public void getMySetList(final int num) {
        Map<String, RequestBody> params = new ArrayMap<>();
        int userId = mLogin.getInt("userId", 0);
        // Every request asks for the current user's albums, pageSize at a time, for the given page
        // number.
        params.put("userId", RequestBody.create(null, String.valueOf(userId)));
        params.put("page", RequestBody.create(null, String.valueOf(num)));
        params.put("pagesize", RequestBody.create(null, String.valueOf(pageSize)));
        params.put("app", RequestBody.create(null, "coveer"));
        RetrofitUtils.getMySet(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // The body stream can be read only once, so the string is kept and parsed
                        // from s.
                        String s = response.body().string();
                        Log.e("tag1", s);
                        AlbumListAnalysis albumAnalysis = AlbumListAnalysis.objectFromData(s);

                        List<DataAnalysis> albums = albumAnalysis.getAlbums();
                        // An empty page only hides the footer; page and mList stay unchanged.
                        if (albums.size() > 0) {
                            // Example: after page 3 has loaded, a reload of page 1 keeps page at
                            // 3, so the footer next asks for page 4.
                            page = Math.max(page, num);
                            if (mFootText != null) {
                                // Example with pageSize 20: a page of 12 albums hides the footer,
                                // while a full page of 20 keeps it visible even if the next page
                                // turns out to be empty.
                                if (albums.size() < pageSize) {
                                    mFootText.setVisibility(View.GONE);
                                } else {
                                    mFootText.setVisibility(View.VISIBLE);
                                }
                            }
                            // drop entries already in the list so reloaded albums are not duplicated
                            for (int i = albums.size() - 1; i >= 0; i--) {
                                for (int j = 0; j < mList.size(); j++) {
                                    DataAnalysis album = albums.get(i);
                                    DataAnalysis album1 = mList.get(j);
                                    String storyId = album.getStoryId();
                                    String storyId1 = album1.getStoryId();
                                    if (storyId.equals(storyId1)) {
                                        mList.remove(album1);
                                        // Removing shifts later entries down by one, so j is
                                        // stepped back to check the entry that moved into this
                                        // index.
                                        j--;
                                    }
                                }
                                Log.e("tag", i + "??");
                            }

                            // The merged list is cached in MyApplication, and initView shows that
                            // cache on the next launch instead of fetching.
                            mList.addAll(albums);
                            ((MyApplication) getApplication()).savecollectionList(mList);
                            mAdapter.notifyDataSetChanged();
                        } else {
                            if (mFootText != null) {
                                mFootText.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        // A non-success response is only logged, and the list stays as it was.
                        Log.e("tag2", response.errorBody().string());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("tag3", t.toString());
            }
        });
    }

    public void setPrivate(final String privacy, final int position) {
        Map<String, RequestBody> params = new ArrayMap<>();
        // The position must be a valid mList index at the time of the call; only the captured
        // album object is used after that.
        final DataAnalysis collectionAnalysis = mList.get(position);
        int userId = mLogin.getInt("userId", 0);
        params.put("userId", RequestBody.create(null, String.valueOf(userId)));
        params.put("storyId", RequestBody.create(null, collectionAnalysis.getStoryId()));
        params.put("privacy", RequestBody.create(null, privacy));
        RetrofitUtils.setPrivacy(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String string = response.body().string();
                        Log.e("tag", string);
                        // The album is captured at request time, so the value reaches the same
                        // album even if mList has changed since.
                        collectionAnalysis.setPrivacy(privacy);
                        mAdapter.notifyDataSetChanged();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("tag", t.toString());
                // On failure the rows are rebound from the album's unchanged privacy value.
                mAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The tag must hold the row position as an Integer; otherwise the cast throws.
        int position = (int) buttonView.getTag();
        Log.e("tag", isChecked + "?" + position);
        // A checked button maps to "2" and an unchecked one to "0", and a request is sent only
        // when the stored value differs. Example: privacy "3" unchecked sends "0", while "0"
        // unchecked sends nothing, so rebinding a matching row makes no request.
        if (isChecked) {
            if (!mList.get(position).getPrivacy().equals("2")) {
                setPrivate("2", position);
            }
        } else {
            if (!mList.get(position).getPrivacy().equals("0")) {
                setPrivate("0", position);
            }
        }
    }
}
