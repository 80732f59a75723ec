/*
 * Shows the group chats of the user whose id is stored in the CoveerUser preferences as a paged
 * list that can be pulled to refresh. When started with the share extra, tapping a group sends the
 * shared item to it instead of just opening the chat. Pages of ten come through RetrofitUtils and
 * are merged into mList, which backs SearchAdapter. Scrolling near the end, pulling down and
 * returning from group creation each call getGroupList with different page and clear settings.
 * isLoading, isTotal and localPage are shared between the scroll listener and the network
 * callbacks to keep page requests in order, and a registered receiver and getGroupInfo rename rows
 * in place by storyId.
 */
package com.zenvatec.coveer.contacts;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.ArrayMap;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.ImageUtils;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.SearchAdapter;
import com.zenvatec.coveer.friendme.moded.MyBroastCastReceiver;
import com.zenvatec.coveer.live.LiveKit;
import com.zenvatec.coveer.modetools.LogUtils;

import in.srain.cube.views.ptr.PtrClassicDefaultHeader;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.RichContentMessage;
import io.rong.message.TextMessage;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 群聊列表
 */
public class GroupListActivity extends BaseActivity {

    private ListView mListGroup;
    /**
     * Rows backing mAdapter. The receiver, getGroupList and getGroupInfo change its contents in
     * place, so it must stay the same instance given to SearchAdapter in setData.
     */
    private ArrayList<GroupData.GroupsBean> mList;
    private SearchAdapter mAdapter;
    private ImageView mBack;
    private ImageView mHandup;
    private PtrFrameLayout mPtrFrameLayout;
    /**
     * True when opened with the share extra; tapping a row then shares the item described by
     * mType, mStoryID, mMShareMediaUrl and mMShareCoverUrl.
     */
    private boolean mShare;
    private SharedPreferences mLogin;
    private String mMShareCoverUrl;
    private int mType;
    private String mStoryID;
    private String mMShareMediaUrl;
    private MyBroastCastReceiver mMyBroastCastReceiver;
    private final int pageSize = 10;
    /**
     * Last page asked for by scrolling; it is raised before each scroll-triggered load and lowered
     * again when that load fails.
     */
    private int localPage = 1;
    /**
     * Set when the create-group screen is opened, so onRestart reloads the list from page 1.
     */
    public boolean addChat = false;

    /**
     * Sent as empty strings in the share JSON; nothing in this class assigns them.
     */
    private String question = "";
    private String answer = "";
    private String extra = "";

    /**
     * Becomes true once the list holds as many rows as the server's count, which stops
     * scroll-triggered paging.
     */
    private boolean isTotal = false;
    /**
     * True while a getGroupList request is outstanding; the scroll listener starts no new page
     * while it is set.
     */
    private boolean isLoading = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        setStatusBar();
        mListGroup = (ListView) findViewById(R.id.list_group);
        mBack = (ImageView) findViewById(R.id.chat_group_back);
        mHandup = (ImageView) findViewById(R.id.handup_chat_2);
        mPtrFrameLayout = (PtrFrameLayout) findViewById(R.id.group_update);
        //下拉刷新设置
        final PtrClassicDefaultHeader header = new PtrClassicDefaultHeader(this);
        mPtrFrameLayout.setHeaderView(header);
        mPtrFrameLayout.addPtrUIHandler(header);
        // Lets horizontal swipes pass through without starting a pull refresh.
        mPtrFrameLayout.disableWhenHorizontalMove(true);

        // Renames a listed group when another screen broadcasts "com.zenvatec.coveer.groupList" with
        // roomId and title. Both extras must be present; only the first row whose storyId equals
        // roomId is updated.
        mMyBroastCastReceiver = new MyBroastCastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                super.onReceive(context, intent);
                String roomId = intent.getStringExtra("roomId");
                String title = intent.getStringExtra("title");
                if (mList != null && roomId != null && (title != null && mList.size() > 0)) {
                    int size = mList.size();
                    for (int i = 0; i < size; i++) {
                        if (mList.get(i).getStoryId().equals(roomId)) {
                            mList.get(i).setTitle(title);
                            mAdapter.notifyDataSetChanged();
                            break;
                        }
                    }
                }
            }
        };
        IntentFilter filter = new IntentFilter("com.zenvatec.coveer.groupList");
        // Paired with unregisterReceiver in onDestroy.
        registerReceiver(mMyBroastCastReceiver,filter);
        mLogin = getSharedPreferences("CoveerUser", Context.MODE_PRIVATE);
        Intent intent = getIntent();
        // Share details are read only in share mode; otherwise they stay null and mType stays 0.
        mShare = intent.getBooleanExtra("share", false);
        if (mShare) {
            // coverUrl is later used as a local file path, and shareToChat may overwrite that
            // file.
            mMShareCoverUrl = intent.getStringExtra("coverUrl");
            mType = intent.getIntExtra("type", 0);
            mStoryID = intent.getStringExtra("storyID");
            mMShareMediaUrl = intent.getStringExtra("shareMediaUrl");
        }
        // setData must run before setListener and the first load, because the listeners and
        // callbacks use mList and mAdapter.
        setData();
        setListener();
        // The first page is requested from a worker thread with isAdd false, so nothing is
        // cleared.
        new Thread(new Runnable() {
            @Override
            public void run() {
                getGroupList(1,false);
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the registration in onCreate.
        unregisterReceiver(mMyBroastCastReceiver);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Resets paging and reloads page 1 with isAdd true, which clears the old rows so a newly
        // created group shows, then drops the flag.
        if (addChat) {
            localPage = 1;
            isTotal = false;
            getGroupList(1,true);
            addChat = false;
        }
    }

    private void setListener() {
        mListGroup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                String title = mList.get(i).getTitle();
                // The row's storyId is used as the group target id both for sharing and for
                // opening the chat.
                String targetId = mList.get(i).getStoryId();
                if (mShare) {
                    shareToChat(targetId, title, mType, mStoryID, mMShareMediaUrl, mMShareCoverUrl);
                } else {
                    LiveKit.startGroupChat(GroupListActivity.this, targetId, title, null);
                }
            }
        });

        mBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GroupListActivity.this.finish();
            }
        });
        mHandup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the contact picker sets addChat, so the list refreshes when this screen
                // restarts.
                Intent intent = new Intent(GroupListActivity.this, ContectsActivity.class);
                intent.putExtra("chatType",-2);
                startActivity(intent);
                addChat = true;
            }
        });

        mListGroup.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {
                // Counts only data rows. Example: 10 rows with last visible position 9 gives 10 -
                // 9 = 1, so page localPage + 1 is requested.
                int lastItemId = mListGroup.getCount() - mListGroup.getHeaderViewsCount() - mListGroup.getFooterViewsCount();
                int lastPosition = mListGroup.getLastVisiblePosition();
                if (lastItemId > 0 && lastItemId - lastPosition <= 1) {
                    if (!isLoading && !isTotal) {
                        localPage++;
                        getGroupList(localPage,false);
                    }
                }
            }
        });

        //下拉刷新
        mPtrFrameLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Refresh asks for page 1 without clearing; getGroupList skips rows already
                // listed, prepends any new ones and leaves localPage as it is.
                getGroupList(1,false);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may start only when the content is scrolled to its top.
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }
        });
    }

    private void setData() {
        // The list is handed to the adapter once; later code changes its contents and never
        // replaces it.
        mList = new ArrayList<>();
        mAdapter = new SearchAdapter(mList);
        mListGroup.setAdapter(mAdapter);
    }

    /**
     * compass pic
     *
     * @param picPath
     * @return bitmap
     */
    public Bitmap compassImage(String picPath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only fills outWidth and outHeight and returns null.
        options.inJustDecodeBounds = true;
        Bitmap bm = BitmapFactory.decodeFile(picPath, options); // 此时返回bm为空
        int height = options.outHeight;
        int width = options.outWidth;
        options.outHeight = (int) (height / 2.0);
        options.outWidth = (int) (width / 2.0);
        // The cast truncates 2.5 to 2, so the real decode halves both sides; a 1600x1200 file
        // gives an 800x600 bitmap.
        options.inSampleSize = (int) 2.5;
        options.inJustDecodeBounds = false;
        bm = BitmapFactory.decodeFile(picPath, options);
        return bm;
    }

    /**
     * compass pic add logo on the bitmap
     *
     * @param bm
     * @return bitmap
     */
    public Bitmap finalImage(Bitmap bm) {
        // Returns null for a null bitmap; otherwise returns the image, shrunk to fit 400x400 when
        // larger, with the play_btn_normal126new2 drawable drawn over it by
        // ImageUtils.createWaterMaskLeftTop.
        if (bm != null) {
            float ww = 400.0f;
            float hh = 400.0f;

            float w = bm.getWidth();
            float h = bm.getHeight();
            LogUtils.e("shareFriendAvtivity", w + "w--h" + h);
            //            image over 400*400,then compass.
            if (w > 400 || h > 400) {
                //压缩图片
                ByteArrayOutputStream os = new ByteArrayOutputStream();
                // 把压缩后的数据存放到baos中
                bm.compress(Bitmap.CompressFormat.JPEG, 100, os);
                if (os.toByteArray().length / 1024 > 1024) {// 判断如果图片大于1M,进行压缩
                    os.reset(); // 重置baos即清空baos
                    bm.compress(Bitmap.CompressFormat.JPEG, 90, os);
                }

                w = bm.getWidth();
                h = bm.getHeight();
                LogUtils.e("tag", w + "-->width" + h + "===>height");
                Matrix matrix = new Matrix();
                float scaleWidth = ww / w;
                float scaleHeight = hh / h;
                // Both factors end up as the smaller ratio, so the aspect ratio is kept. Example:
                // 800x600 gives 0.5 and 0.667, scale 0.5, producing 400x300.
                float scale = scaleWidth < scaleHeight ? scaleWidth : scaleHeight;
                float scale1 = !(scaleWidth < scaleHeight) ? scaleHeight : scaleWidth;
                matrix.postScale(scale, scale1);

                Bitmap invertImg = Bitmap.createBitmap(bm, 0, 0, (int) w, (int) h, matrix, true);
                int bitmapHeight = invertImg.getHeight();
                int bitmapWidth = invertImg.getWidth();
                LogUtils.e("tag", bitmapWidth + "-->bitmapWidth" + bitmapHeight + "-->bitmapHeight");
                Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.mipmap.play_btn_normal126new2);
                Matrix matrix1 = new Matrix();
                int width = bitmap2.getWidth();
                int height = bitmap2.getHeight();
                LogUtils.e("tag", width + "-->width1" + height + "-->height1");
                // For portrait images the logo is scaled so its width is half the image width;
                // otherwise its height is half the image height. For 400x300 the logo becomes 150
                // px tall. bitmapWidth / 2 is integer division done before the float divide.
                float scaleWidth1 = bitmapHeight > bitmapWidth ? bitmapWidth / 2 / (width * 1.0f) : bitmapHeight / 2 / (height * 1.0f);
                matrix1.postScale(scaleWidth1, scaleWidth1);
                //将位图缩放
                bitmap2 = Bitmap.createBitmap(bitmap2, 0, 0, width, height, matrix1, true);
                int slWidth = bitmap2.getWidth();// 小logo的宽度
                int slHeight = bitmap2.getHeight();// 小logo的高度
                // The logo is centred when the image is larger on both sides, for example at (200
                // - slWidth/2, 150 - 75) on 400x300; otherwise it is placed at (10, 10).
                return ImageUtils.createWaterMaskLeftTop(this, invertImg, bitmap2, bitmapWidth > slWidth && bitmapHeight > slHeight ? bitmapWidth / 2 - slWidth / 2 : 10, bitmapWidth > slWidth && bitmapHeight > slHeight ? bitmapHeight / 2 - slHeight / 2 : 10);
            } else {
                int bitmapHeight = bm.getHeight();
                int bitmapWidth = bm.getWidth();
                Bitmap bitmap2 = BitmapFactory.decodeResource(getResources(), R.mipmap.play_btn_normal126new2);
                Matrix matrix1 = new Matrix();
                int width = bitmap2.getWidth();
                int height = bitmap2.getHeight();
                LogUtils.e("tag", width + "-->width1" + height + "-->height1");
                // In this branch the logo's width (portrait) or height (otherwise) is set to half
                // the image height; for a 200x300 image the logo becomes 150 px wide.
                float scaleWidth1 = bitmapHeight > bitmapWidth ? bitmapHeight / 2.0f / (width * 1.0f) : bitmapHeight / 2.0f / (height * 1.0f);
                matrix1.postScale(scaleWidth1, scaleWidth1);
                //将位图缩放
                bitmap2 = Bitmap.createBitmap(bitmap2, 0, 0, width, height, matrix1, true);
                int slWidth = bitmap2.getWidth();// 小logo的宽度
                int slHeight = bitmap2.getHeight();// 小logo的高度
                return ImageUtils.createWaterMaskLeftTop(this, bm, bitmap2, bitmapWidth > slWidth && bitmapHeight > slHeight ? bitmapWidth / 2 - slWidth / 2 : 10, bitmapWidth > slWidth && bitmapHeight > slHeight ? bitmapHeight / 2 - slHeight / 2 : 10);
            }
        }
        return null;
    }

    /**
     * share
     *
     * @param targetId         targetId
     * @param title            title
     * @param type             type
     * @param storyID          story
     * @param url              url
     * @param coverUrl         covrUrl
     */
    public void shareToChat(String targetId, String title, int type, String storyID, String url, String coverUrl) {
        try {
            JSONObject object = new JSONObject();
            // Type 4 is written into the JSON as type 1. Types 1, 2 and 4 attach this JSON as the
            // message extra; type 0 does not.
            if (type == 4) {
                object.put("type", 1);
            } else {
                object.put("type", type);
            }
            object.put("url", url);
            object.put("storyID", storyID);
            object.put("question", question);
            object.put("answer", answer);
            object.put("extra", extra);

            // Types 0 and 1 send an ImageMessage built from the file at coverUrl. For type 0 that
            // file is first replaced with a half-size PNG decode of itself; type 1 sends the file
            // unchanged.
            if (type == 1 || type == 0) {
                Bitmap invertImg = null;
                if (type != 1) {
                    if (coverUrl != null && coverUrl.length() > 0) {
                        invertImg = compassImage(coverUrl);
                    }
                }
                if (invertImg != null) {
                    // The cover file is overwritten in place, so coverUrl must be a local path the
                    // app may write to.
                    File file = new File(coverUrl);
                    if (file.exists()) {
                        file.delete();
                    }
                    try {
                        file.createNewFile();
                        FileOutputStream fos = new FileOutputStream(file);
                        invertImg.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The same file URI serves as thumbnail and full image, with coverUrl read as a
                // plain path.
                ImageMessage img = ImageMessage.obtain(Uri.parse("file://" + coverUrl), Uri.parse("file://" + coverUrl), true);
                if (type == 1) {
                    img.setExtra(object.toString());
                    LogUtils.e("tag", object.toString());
                } else {
                    TextMessage ownMsg = TextMessage.obtain(getResources().getString(R.string.ask_friend_word));
                    Message ownmessage = Message.obtain(targetId, Conversation.ConversationType.GROUP, ownMsg);
                }
                // The message is handed to the group chat screen, and result code 128 is returned
                // to the caller before this screen closes.
                LiveKit.startGroupChat(this, targetId, title, img);
                setResult(128);
                this.finish();
            } else {
                // Types other than 0, 1, 2 and 4 build the JSON but send nothing and leave the
                // screen open.
                if (type == 2) {
                    Bitmap orgImg = BitmapFactory.decodeFile(coverUrl);
                    if (orgImg != null) {
                        float w = orgImg.getWidth();
                        float h = orgImg.getHeight();
                        float scaleWidth, scaleHeight, scale;
                        Matrix matrix = new Matrix();
                        //视频封面不宜过大
                        float ww = 240.0f;
                        float hh = 240.0f;
                        scaleWidth = ww / w;
                        scaleHeight = hh / h;
                        // Both factors become the larger ratio, so the shorter side lands at 240
                        // and the aspect ratio is kept. Example: 480x960 gives 0.5 and 0.25, scale
                        // 0.5, producing 240x480.
                        scale = scaleWidth > scaleHeight ? scaleWidth : scaleHeight;
                        float scale1 = !(scaleWidth > scaleHeight) ? scaleHeight : scaleWidth;
                        matrix.postScale(scale, scale1);
                        Bitmap invertImg = Bitmap.createBitmap(orgImg, 0, 0, (int) w, (int) h, matrix, true);

                        File file = new File(coverUrl);
                        if (file.exists()) {
                            file.delete();
                        }
                        try {
                            file.createNewFile();
                            FileOutputStream fos = new FileOutputStream(file);
                            invertImg.compress(Bitmap.CompressFormat.PNG, 100, fos);
                            fos.flush();
                            fos.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    // Built even when the cover could not be decoded; in that case the file at
                    // coverUrl is left as it was.
                    RichContentMessage rm = RichContentMessage.obtain(getResources().getString(R.string.share_live_1), getResources().getString(R.string.share_live_2), coverUrl);
                    rm.setExtra(object.toString());
                    if (type == 2) {
                        LiveKit.startGroupChat(GroupListActivity.this, targetId, title, rm);
                        Intent intent = new Intent();
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // After a type 2 share opens the group chat, this broadcast carries type 3
                        // to listeners of "com.zenvatec.coveer.reviewBroadcast".
                        intent.setAction("com.zenvatec.coveer.reviewBroadcast");
                        intent.putExtra("type", 3);
                        sendBroadcast(intent);
                    }
                    this.finish();
                } else if (type == 4) {
                    // Type 4 sends a rich card with the story texts and leaves the cover file
                    // untouched.
                    RichContentMessage rm = RichContentMessage.obtain(getResources().getString(R.string.look_through_story), getResources().getString(R.string.share_description_video), coverUrl);
                    rm.setExtra(object.toString());
                    Message ownmessage = Message.obtain(targetId, Conversation.ConversationType.GROUP, rm);
                    LiveKit.startGroupChat(GroupListActivity.this, targetId, title, rm);
                    this.finish();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //获取群聊列表
    public void getGroupList(final int page, final boolean isAdd) {

        // Set before the request and cleared in both callbacks; the scroll listener checks it,
        // while refresh and onRestart call in regardless.
        isLoading = true;

        ArrayMap<String, RequestBody> maps = new ArrayMap<>();
        // Fields are sent as form parts; a missing stored userId is sent as 0.
        maps.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        maps.put("page", RequestBody.create(null,String.valueOf(page)));
        maps.put("pagesize",RequestBody.create(null,String.valueOf(pageSize)));
        RetrofitUtils.getChatGroupList(maps, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {

                if(response.isSuccessful()) {
                    ResponseBody data = response.body();
                    if (data != null) {
                        String str = null;
                        try {
                            str = data.string();
                            LogUtils.e("taggroupLIst",str);
                            // With isAdd the rows are cleared before merging, so the response
                            // replaces the list.
                            if(isAdd) {
                                mList.clear();
                            }

                            // groups may be null or empty, in which case only the count check
                            // below runs.
                            GroupData groupData = GroupData.objectFromData(str);
                            if (null != groupData) {
                                String count = groupData.getCount();
                                List<GroupData.GroupsBean> groups = groupData.getGroups();
                                if (groups != null && groups.size() > 0) {
                                    // Drops incoming groups that are already listed, matched by
                                    // storyId, at most one per existing row, so pages that overlap
                                    // after a refresh add no duplicates.
                                    for (int i = 0; i < mList.size(); i++) {
                                        for (int j = 0; j < groups.size(); j++) {
                                            if (mList.get(i).getStoryId().equals(groups.get(j).getStoryId())) {
                                                groups.remove(j);
                                                break;
                                            }
                                        }
                                    }
                                    // Page 1 goes on top so groups new since the last load appear
                                    // first; later pages are appended. Example: rows A,B with page
                                    // 1 returning C,A leaves C, then gives C,A,B.
                                    if (page == 1) {
                                        mList.addAll(0,groups);
                                    } else {
                                        mList.addAll(groups);
                                    }
                                    mAdapter.notifyDataSetChanged();
                                }
                                // count must parse as an int. Once isTotal is set, no further pages
                                // are requested until the list is reloaded on return from group creation.
                                if (mList.size() == Integer.parseInt(count)) {
                                    isTotal = true;
                                }
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                } else {
                    // A failed page lowers localPage so the next scroll asks for that page again;
                    // page 1 and requests for older pages leave it alone.
                    if(page == localPage && localPage > 1) {
                        localPage--;
                    }
                }
                isLoading = false;
                // Ends the pull-refresh animation whatever the outcome.
                mPtrFrameLayout.refreshComplete();
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                isLoading = false;
                if(page == localPage && localPage > 1) {
                    localPage--;
                }
                mPtrFrameLayout.refreshComplete();
            }
        });
    }

    /**
     * Fetches one group's details by roomId. It renames the first row with that storyId to the
     * response's Title, or to an empty string when Title is absent; failures are only logged.
     */
    private void getGroupInfo(final String roomId) {
        //获取群聊
        ArrayMap<String, RequestBody> map = new ArrayMap<>();
        map.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        map.put("groupId", RequestBody.create(null, roomId));
        map.put("app", RequestBody.create(null, "coveer"));
        RetrofitUtils.getGroupInfo(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, retrofit2.Response<ResponseBody> response) {
                if(response.isSuccessful()) {
                    String str = null;
                    try {
                        str = response.body().string();
                        LogUtils.e("tag",str);
                        JSONObject obj = new JSONObject(str);
                        String title = obj.optString("Title","");
                        if (mList != null && mList.size() > 0) {
                            int size = mList.size();
                            for (int i = 0; i < size; i++) {
                                if (mList.get(i).getStoryId().equals(roomId)) {
                                    mList.get(i).setTitle(title);
                                    mAdapter.notifyDataSetChanged();
                                    break;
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
                LogUtils.e("tag",t.toString());
            }
        });
    }
}
