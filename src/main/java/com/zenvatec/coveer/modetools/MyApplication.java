package com.zenvatec.coveer.modetools;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.FailureDialog;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.progressDialog;
import com.zenvatec.coveer.topic.RecommandChannel;

import org.litepal.LitePal;
import org.litepal.crud.DataSupport;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The application: sets up the image loader and the local database, keeps the open screens, and
 * holds the story lists that the feeds and the player share while the app runs.
 */
public class MyApplication extends Application {
    /**
     * The app's server, from the setting "coveer.server" (a system property); by default the
     * server on this machine. Read once by Dataschme when it is first used.
     */
    public static String serverUrl = System.getProperty("coveer.server", "http://127.0.0.1:8321");

    private static Context context;
    private static String device_token;
    private static boolean hasRevieed = false;
    private static boolean connect = true;

    public boolean show = false;
    public String countryCode = "";

    private final List<BaseActivity> activities = new LinkedList<>();
    private progressDialog mProgressDialog;
    private boolean storyPrivate = false;
    private boolean storyPulishAward = false;
    private String storyPulishId = "0";
    private int totalNUM = 0;
    private int newMsg = 0;
    private Bitmap cover;
    private final List<String> downloadingList = new ArrayList<>();
    private final List<DataAnalysis> collectionList = new ArrayList<>();
    private List<DataAnalysis> list = new ArrayList<>();
    private int pos = 0;
    private List<DataAnalysis> stagList = new ArrayList<>();
    private final List<DataAnalysis> privateList = new ArrayList<>();
    private final List<DataAnalysis> personList = new ArrayList<>();
    private final List<DataAnalysis> recommandList = new ArrayList<>();
    private final List<DataAnalysis> categotyStagList = new ArrayList<>();

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        device_token = Installation.id(this);
        countryCode = readCountryCode();
        LitePal.initialize(this);
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true).cacheOnDisk(true).build();
        ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
                .defaultDisplayImageOptions(options).build());
    }

    private String readCountryCode() {
        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String code = tm == null ? null : tm.getSimCountryIso();
        if (code == null || code.equals("")) {
            code = Locale.getDefault().getCountry();
        }
        return code.toUpperCase(Locale.ROOT);
    }

    public static Context getContext() {
        return context;
    }

    public static int dip2px(float dpValue) {
        return dip2px(context, dpValue);
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /** This install's device identifier, sent with guest requests and registered for the user. */
    public static String getDevice_token() {
        return device_token;
    }

    public static boolean isHasRevieed() {
        return hasRevieed;
    }

    public static void setHasRevieed(boolean hasRevieed) {
        MyApplication.hasRevieed = hasRevieed;
    }

    public static boolean isConnect() {
        return connect;
    }

    public static void setConnect(boolean connect) {
        MyApplication.connect = connect;
    }

    /** The channels that the user keeps (saved by the channel screen). */
    public static List<RecommandChannel> getSaveChannel() {
        return DataSupport.findAll(RecommandChannel.class);
    }

    public String getCoutryCodeCode() {
        return countryCode;
    }

    // ---- open screens
    public void addActivity(BaseActivity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(BaseActivity activity) {
        activities.remove(activity);
    }

    public void removeALLActivity() {
        for (BaseActivity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    private Activity topActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return null;
    }

    // ---- upload progress
    /** Shows the upload progress (text and percent) over the screen in front. */
    public void showdialog(String text, int progress) {
        Activity top = topActivity();
        if (mProgressDialog == null || mProgressDialog.getOwnerActivity() != top) {
            dismissdialog();
            if (top == null) {
                return;
            }
            mProgressDialog = new progressDialog(top);
            mProgressDialog.setOwnerActivity(top);
        }
        PieProgressBar bar = (PieProgressBar) mProgressDialog.findViewById(R.id.progress_download_bar);
        TextView textView = (TextView) mProgressDialog.findViewById(R.id.text_progress);
        bar.setProgress(progress);
        textView.setText(text);
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        if (progress >= 100) {
            dismissdialog();
        }
    }

    public void dismissdialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        mProgressDialog = null;
    }

    /** A new upload may start only when none is in progress. */
    public boolean canNextUp() {
        return mProgressDialog == null || !mProgressDialog.isShowing();
    }

    /** An upload failed: the progress goes away and a failure notice offers a retry on tap. */
    public void failureStatu(final Call<ResponseBody> call, final Callback<ResponseBody> callback) {
        dismissdialog();
        Activity top = topActivity();
        if (top == null) {
            return;
        }
        final FailureDialog dialog = new FailureDialog(top);
        dialog.setOwnerActivity(top);
        dialog.findViewById(android.R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                call.clone().enqueue(callback);
            }
        });
        dialog.show();
    }

    public void setCover(Bitmap cover) {
        this.cover = cover;
    }

    public boolean getStoryPrivate() {
        return storyPrivate;
    }

    public void setStoryPrivate(boolean storyPrivate) {
        this.storyPrivate = storyPrivate;
    }

    public void setStoryPulishAward(boolean award, String storyId) {
        this.storyPulishAward = award;
        this.storyPulishId = storyId;
    }

    public boolean getStoryPulishAward() {
        return storyPulishAward;
    }

    public String getStoryPulishId() {
        return storyPulishId;
    }

    // ---- badges
    public int getTotalNUM() {
        return totalNUM;
    }

    public void setTotalNUM(int totalNUM) {
        this.totalNUM = totalNUM;
    }

    public int getNewMsg() {
        return newMsg;
    }

    /** Registers this install's device token for the user who just logged in. */
    public void uploadDeviceToken(int userId) {
        androidx.collection.ArrayMap<String, RequestBody> map = new androidx.collection.ArrayMap<>();
        map.put("userId", RequestBody.create(null, String.valueOf(userId)));
        map.put("deviceToken", RequestBody.create(null, String.valueOf(device_token)));
        map.put("os", RequestBody.create(null, "android"));
        map.put("app", RequestBody.create(null, "coveer"));
        RetrofitUtils.uploadToken(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                LogUtils.e("uploadDeviceToken", String.valueOf(response.code()));
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.e("uploadDeviceToken", t.toString());
            }
        });
    }

    // ---- downloads and albums
    public List<String> getDownloadingList() {
        return downloadingList;
    }

    public void addDownloadList(String url) {
        downloadingList.add(url);
    }

    public List<DataAnalysis> getcollectionList() {
        return collectionList;
    }

    public void savecollectionList(List<DataAnalysis> list) {
        collectionList.clear();
        collectionList.addAll(list);
    }

    public void clearcollectionList() {
        collectionList.clear();
    }

    // ---- the list and position that the square feed hands to the player
    public List<DataAnalysis> getList() {
        return list;
    }

    public void setList(List<DataAnalysis> list) {
        this.list = list;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    // ---- the story lists shared by the feeds and the player
    /** mode 0 puts the stories in front, 1 at the end. */
    private static void add(List<DataAnalysis> target, List<DataAnalysis> stories, int mode) {
        if (mode == 0) {
            target.addAll(0, stories);
        } else {
            target.addAll(stories);
        }
    }

    /** Replaces the story at position, or wherever the list holds storyId. */
    private static void update(List<DataAnalysis> target, int position, String storyId, DataAnalysis story) {
        int i = indexOf(target, position, storyId);
        if (i >= 0) {
            target.set(i, story);
        }
    }

    private static void remove(List<DataAnalysis> target, int position, String storyId) {
        int i = indexOf(target, position, storyId);
        if (i >= 0) {
            target.remove(i);
        }
    }

    private static int indexOf(List<DataAnalysis> target, int position, String storyId) {
        if (position >= 0 && position < target.size() && storyId != null
                && storyId.equals(target.get(position).getStoryId())) {
            return position;
        }
        for (int i = 0; i < target.size(); i++) {
            if (storyId != null && storyId.equals(target.get(i).getStoryId())) {
                return i;
            }
        }
        return -1;
    }

    public List<DataAnalysis> getStagList() {
        return stagList;
    }

    /** Keeps the square feed's own list: the player's changes to it show when the feed returns. */
    public void saveStagList(List<DataAnalysis> list) {
        stagList = list;
    }

    public void StagListAdd(List<DataAnalysis> stories, int mode) {
        add(stagList, stories, mode);
    }

    public void StagListUpdate(int position, String storyId, DataAnalysis story) {
        update(stagList, position, storyId, story);
    }

    public void StagListRemove(int position, String storyId) {
        remove(stagList, position, storyId);
    }

    public List<DataAnalysis> getPrivateList() {
        return privateList;
    }

    public void savePrivateList(List<DataAnalysis> list) {
        privateList.clear();
        privateList.addAll(list);
    }

    public void PrivateListAdd(List<DataAnalysis> stories, int mode) {
        add(privateList, stories, mode);
    }

    public void PrivateListUpdate(int position, String storyId, DataAnalysis story) {
        update(privateList, position, storyId, story);
    }

    public void PrivateListRemove(int position, String storyId) {
        remove(privateList, position, storyId);
    }

    public List<DataAnalysis> getPersonList() {
        return personList;
    }

    public void savePersonList(List<DataAnalysis> list) {
        personList.clear();
        personList.addAll(list);
    }

    public void PersonListAdd(List<DataAnalysis> stories, int mode) {
        add(personList, stories, mode);
    }

    public void PersonListUpdate(int position, String storyId, DataAnalysis story) {
        update(personList, position, storyId, story);
    }

    public void PersonListRemove(int position, String storyId) {
        remove(personList, position, storyId);
    }

    public List<DataAnalysis> getRecommandList() {
        return recommandList;
    }

    public void RecommandListAdd(List<DataAnalysis> stories, int mode) {
        add(recommandList, stories, mode);
    }

    public void RecommandListUpdate(int position, String storyId, DataAnalysis story) {
        update(recommandList, position, storyId, story);
    }

    public void RecommandListRemove(int position, String storyId) {
        remove(recommandList, position, storyId);
    }

    public List<DataAnalysis> getCategotyStagList() {
        return categotyStagList;
    }

    public void setCategotyStagList(List<DataAnalysis> list) {
        categotyStagList.clear();
        categotyStagList.addAll(list);
    }

    public void CategotyListAdd(List<DataAnalysis> stories, int mode) {
        add(categotyStagList, stories, mode);
    }

    public void CategotyListUpdate(int position, String storyId, DataAnalysis story) {
        update(categotyStagList, position, storyId, story);
    }

    public void CategotyListRemove(int position, String storyId) {
        remove(categotyStagList, position, storyId);
    }
}
