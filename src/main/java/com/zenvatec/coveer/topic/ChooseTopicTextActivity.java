/*
 * A screen for publishing a recorded or filtered video: the user adds a title and topic and taps
 * publish to upload the video and its cover. onCreate reads the media paths and edit settings from
 * the launching intent, then starts and binds MyuploadService, which begins composing the video
 * once connected. The publish button sends private stories straight to startUpload and public ones
 * through onPublishClick. startUpload builds the multipart form fields and passes them, after a
 * short delay, to the service binder. mStoryId, aMediaUrl, mTitle, topicTextId and storyPrivacyAR
 * are shared across the upload, lifecycle and back-navigation methods.
 */
package com.zenvatec.coveer.topic;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.FileRequestBody;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.UnityPlayerActivity;
import com.zenvatec.coveer.audio.AudioData;
import com.zenvatec.coveer.audio.MyuploadService;
import com.zenvatec.coveer.cut.RecordOpreation;
import com.zenvatec.coveer.fliterandcut.FliterAndCutActivity_exo_preview;
import com.zenvatec.coveer.fliterandcut.GPUImageFilterTools;
import com.zenvatec.coveer.fliterandcut.GPUImageFilterTools.FilterType;
import com.zenvatec.coveer.friendme.moded.CustomImagView;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.friendme.ui.FriendChatActivity;
import com.zenvatec.coveer.loginIdentity.LoginIdentity;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.MyApplication;
import com.zenvatec.coveer.modetools.MyShareDialog;
import com.zenvatec.coveer.modetools.SecrtUtils;
import com.umeng.socialize.UMShareAPI;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChooseTopicTextActivity extends BaseActivity{
    private TextView mPublishView;
    private String mCoverPath;
    private String mLocalPath;
    private String topicTextString;
    private String topicTextId;
    private TextView mTopictext;
    private SharedPreferences mLogin;
    /**
     * Created as UPLOAD_STATE_NONE in onCreate and set back to NONE when a request started by
     * startUpload1 succeeds on a first upload or fails.
     */
    private AtomicInteger mUploadState;
    private static final int UPLOAD_STATE_NONE = 0;
    private static final int UPLOAD_STATE_STARTING = 1;
    private static final int UPLOAD_STATE_STARTED = 2;
    /**
     * Parcelable "RO" extra from the launching intent; it can be null. When it is present,
     * onServiceConnected composes from it and the audio lists, and the filter is ignored.
     */
    private RecordOpreation lastOp;
    /**
     * Filled only when the intent carries "audioList"; otherwise this and mPlayerList stay null
     * and are passed on as null to the binder and the preview screen.
     */
    private ArrayList<AudioData> mAudioList;
    private ArrayList<String> mPlayerList;
    /**
     * Divided by 1000 before it is sent as MediaLength, using integer division, so 15999 becomes
     * "15".
     */
    private long mPreviewLength;
    private int mMoney;
    private GPUImageFilterTools.FilterType type;
    private ViewGroup mLayout;
    /**
     * Marks the topic picker's result in onActivityResult, keeping it apart from the preview's
     * request code 110 and the 103 share case.
     */
    private final int REQUEST_CODE =106;
    /**
     * Stays null until onServiceConnected runs; the delayed runnable in startUpload calls
     * startUpload on this binder.
     */
    private MyuploadService.uploadBinder uploadBinder;
    /**
     * Binding to the service triggers composition, so composing starts as soon as the connection
     * is made. This happens before the user publishes anything.
     */
    private ServiceConnection connection=new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            LogUtils.e("tag","connetct");
            uploadBinder= (MyuploadService.uploadBinder) service;
            LogUtils.e("tag","startCompose");
            // The three cases are checked in order: a RecordOpreation wins, then a non-null filter
            // type, then NOFILTER as the fallback.
            if (lastOp != null) {
                uploadBinder.startCompose(lastOp, mAudioList, mPlayerList);
            } else if (type != null) {
                uploadBinder.startCompose(mLocalPath,type);
            } else {
                uploadBinder.startCompose(mLocalPath,FilterType.NOFILTER);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {

        }
    };
    /**
     * Filled from the title field when publish is tapped, so later edits are only seen after
     * another tap. onStop checks whether it is empty.
     */
    private String mTitle = "";
    /**
     * Set to true only by the request 103 / result 128 case in onActivityResult.
     */
    public  boolean isShareFriend=false;
    /**
     * Picks broadcast type 0 or 10 for non-private stories in uploadpic and onDestroy.
     */
    private boolean isUploadScs=false;
    private boolean fortitleChange=false;
    /**
     * Gathers story metadata (length, size, title, user, URLs, cover size) as uploads move
     * forward. It is then handed to the upload binder, the review broadcasts and
     * UnityPlayerActivity.
     */
    public  DataAnalysis aMediaUrl = new DataAnalysis();
    /**
     * Zero means no story exists yet. Upload methods use it to decide whether to send the video
     * file (0) or only a StoryId and title update (non-zero). onBackClick and onDestroy also
     * branch on it.
     */
    private int mStoryId = 0;
    private String mMediaShareUrl;
    private String mMediaShareImge;
    private MyShareDialog mMyShareDialog;
    /**
     * The reverse of MyApplication.getStoryPrivate(), fixed once in onCreate. When true it sends
     * Privacy "0"; otherwise it sends "1".
     */
    private boolean storyPrivacyAR = true;
    /**
     * Holds the last request started by startUpload1.
     */
    private Call<ResponseBody> call;
    private int shareType;
    public String recordString = "";
    /**
     * Cleared at the start of every upload and read in startUpload1's failure callback to choose
     * between the cancel toast and the failure toast.
     */
    private boolean isCanceled =false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_topic_text);
        ViewGroup mChooseTopicView=findViewById(R.id.choose_topic);
        mLayout = findViewById(R.id.choose_topic_title_layout);
        CustomImagView customImagView=findViewById(R.id.image_choose);
        ImageView imageView=findViewById(R.id.player_view_set);
        // Opens the topic picker for a result; the chosen topic comes back in onActivityResult
        // under REQUEST_CODE.
        mChooseTopicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent1=new Intent(ChooseTopicTextActivity.this,TopicActivity.class);
                startActivityForResult(intent1,REQUEST_CODE);
            }
        });
        mCoverPath = getIntent().getStringExtra("coverPath");
        mLocalPath = getIntent().getStringExtra("localMediaPath");
        // Defaults to 0 when the extra is missing, which gives a MediaLength of "0".
        mPreviewLength = getIntent().getLongExtra("previewLength", 0);
        mMoney = getIntent().getIntExtra("mMoney", 0);
        // The filter is passed as an enum ordinal and defaults to NOFILTER. An ordinal outside the
        // range of FilterType.values() throws ArrayIndexOutOfBoundsException here.
        type = FilterType.values()[getIntent().getIntExtra("filter", FilterType.NOFILTER.ordinal())];
        lastOp = getIntent().getParcelableExtra("RO");
        if (getIntent().hasExtra("audioList")) {
            mAudioList = getIntent().getParcelableArrayListExtra("audioList");
            mPlayerList = getIntent().getStringArrayListExtra("playerList");
        }
        // User id, nickname, avatar and location are read from these preferences, and the share
        // URLs and newest story id are written back to them.
        mLogin=getSharedPreferences("CoveerUser",MODE_PRIVATE);
        mUploadState=new AtomicInteger(UPLOAD_STATE_NONE);
        mTopictext=findViewById(R.id.topic_text);
        findViewById(R.id.back_titletopic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClick();
            }
        });
        mPublishView= findViewById(R.id.next_step_publish);
        mPublishView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A stored userId of 0 counts as not logged in: the login screen opens and nothing
                // is uploaded.
                if (mLogin.getInt("userId",0)==0){
                    startActivity(new Intent(ChooseTopicTextActivity.this, LoginIdentity.class));
                }else {
                    // Asks the system media scanner to index the local video file before
                    // uploading, so it shows up in the device's media library.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    String file = mLocalPath;
                    intent.setData(Uri.fromFile(new File(file)));
                    sendBroadcast(intent);
                    mTitle = ((TextView)findViewById(R.id.edit_title_choose)).getText().toString();
                    // If canNextUp() returns false, only a toast is shown. Otherwise private
                    // stories upload at once, and public ones go through onPublishClick, which may
                    // show the share dialog for an existing story.
                    if(((MyApplication)getApplication()).canNextUp()){
                        if (((MyApplication) getApplication()).getStoryPrivate()) {
                            startUpload();
                        }else{
                            onPublishClick();
                        }
                    }else{
                        Toast.makeText(ChooseTopicTextActivity.this,getResources().getString(R.string.share_next),Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        // decodeFile returns null when the cover path is missing or unreadable; in that case the
        // default layout sizes are kept.
        Bitmap map = BitmapFactory.decodeFile(mCoverPath);
        ViewGroup.LayoutParams layoutParams=customImagView.getLayoutParams();
        if (map!=null&&map.getHeight()>0&&map.getWidth()>0){
                // Fixes the height at 150dp and scales the width by the cover's aspect ratio. For
                // example, if dip2px(this,150) is 300 and the cover is 720x1280, the width is
                // 300/1280*720 = 168.75, truncated to 168.
                layoutParams.height=dip2px(this,150);
                layoutParams.width=(int)(dip2px(this,150)*1.0/(map.getHeight()*1.0)*map.getWidth());
                customImagView.setLayoutParams(layoutParams);
                // Places a 30dp play icon over the cover and centres it with margins. With a
                // 168x300 cover and a 60px icon, the left margin is (168-60)/2 = 54 and the top
                // margin is (300-60)/2 = 120.
                RelativeLayout.LayoutParams layoutParams1 =new RelativeLayout.LayoutParams(dip2px(this,30),dip2px(this,30));
                layoutParams1.addRule(RelativeLayout.ALIGN_LEFT,R.id.image_choose);
                layoutParams1.addRule(RelativeLayout.ALIGN_TOP,R.id.image_choose);
                layoutParams1.setMargins((layoutParams.width-dip2px(this,30))/2, (layoutParams.height-dip2px(this,30))/2,0,0);
                imageView.setLayoutParams(layoutParams1);
        }
        customImagView.setImageBitmap(map);
        customImagView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the preview with the same media path, filter ordinal, RecordOpreation and
                // audio lists that were used for composing. Its request code 110 is only forwarded
                // to UMShareAPI in onActivityResult.
                Intent intent=new Intent(ChooseTopicTextActivity.this,FliterAndCutActivity_exo_preview.class);
                intent.putExtra("url",mLocalPath);
                intent.putExtra("type","localvideo");
                intent.putExtra("filter", type.ordinal());
                intent.putExtra("RO", lastOp);
                intent.putExtra("audioList", mAudioList);
                intent.putExtra("playerList", mPlayerList);
                startActivityForResult(intent,110);
            }
        });
        // This is read only once. Later code calls getStoryPrivate() again for some decisions but
        // still uses this cached value for the Privacy field.
        if(((MyApplication)getApplication()).getStoryPrivate()){
            storyPrivacyAR = false;
        }else{
            storyPrivacyAR =true;
        }


        // Starting the service as well as binding it keeps it running after unbindService in
        // onDestroy, so work it has begun can carry on after this screen is gone.
        Intent myIntent = new Intent(this, MyuploadService.class);
        startService(myIntent);//开始服务
        bindService(myIntent,connection, Context.BIND_AUTO_CREATE);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REQUEST_CODE && resultCode == RESULT_OK) {
            // hasText 0 applies the chosen topic. -1 resets it to the prompt with id "-1", which
            // the uploads treat as having no category. Any other value, including the default -2
            // when the extra is missing, leaves the current topic unchanged.
            int hasText = data.getIntExtra("hasText",-2);
            if (hasText==0) {
                String text = data.getStringExtra("topicText");
                String Id = data.getStringExtra("topicId");
                mTopictext.setText(text);
                topicTextString = text;
                topicTextId = Id;
            }else if (hasText==-1){
                mTopictext.setText(getResources().getString(R.string.choose_topic));
                topicTextString = "";
                topicTextId = "-1";
            }
        }else if(requestCode==103&&resultCode==128){
            LogUtils.e("tag","128");
            isShareFriend=true;
        }
        // Every result, including the topic and preview results, is also passed to the sharing SDK
        // so its share flows can finish.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
    /**
     * Builds the same form fields as startUpload but sends them directly with
     * RetrofitUtils.uploadStory instead of through the service binder. On a successful first
     * upload it reads the new story id and then uploads the cover with uploadpic.
     * UnityPlayerActivity is opened right away, without waiting for the response.
     */
    public void startUpload1(){
        isCanceled =false;
        LogUtils.e("tag","title"+mTitle);
        Map<String, RequestBody> map = new ArrayMap<>();
        // With no story yet, the request carries the video file, its length, size, price and
        // title. With an existing story, it sends only StoryId and Title to update that story.
        if (mStoryId == 0) {
            File mP = new File(mLocalPath);
            long length = mP.length();
            int time = (int) (mPreviewLength / 1000);
            LogUtils.e("tag",length+"    sdfsa   "+time+"--->"+mLocalPath);
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), mP);
            Bitmap map1 = BitmapFactory.decodeFile(mCoverPath);
            ((MyApplication) getApplication()).setCover(map1);
            FileRequestBody fileRequestBody = new FileRequestBody<>(body,rrcallback);
            // Example: "/x/clip.mp4" gives the filename "clip.mp4" and the extension ".mp4". A
            // name with no dot makes lastIndexOf return -1, and substring(-1) throws
            // StringIndexOutOfBoundsException.
            String filename = mLocalPath.substring(mLocalPath.lastIndexOf("/") + 1);
            String extensionName=filename.substring(filename.lastIndexOf("."));
            LogUtils.e("tag",mLocalPath+"=="+filename+"]]"+extensionName );
            // The key contains quote characters so that, once it is placed in a form-data
            // Content-Disposition name, the part reads as name "cover" with filename "video" plus
            // the extension.
            map.put("cover\";filename=\"video"+extensionName, fileRequestBody);
            map.put("MediaLength", RequestBody.create(null, time + ""));
            map.put("MediaFileSize", RequestBody.create(null, length + ""));
            map.put("VideoTimePayment",RequestBody.create(null,mMoney+""));
            LogUtils.e("tagprice",mMoney+"-->"+time+"-->"+length);
            aMediaUrl.setMediaLength(String.valueOf(mPreviewLength / 1000));
            aMediaUrl.setMediaFileSize(String.valueOf(length));
            aMediaUrl.setMediaExtUrl(mLocalPath);
            map.put("Title", RequestBody.create(null, mTitle));
            // The CategoryId put further down uses the same key and replaces this entry, so the
            // final value is either topicTextId or "2".
            if (topicTextId!=null&&!(topicTextId.equals("-1"))){
                map.put("CategoryId",RequestBody.create(null,topicTextId));
            }
            aMediaUrl.setTitle(mTitle);
        }else{
            if (((MyApplication) getApplication()).getStoryPrivate()) {
                map.put("Title", RequestBody.create(null,mTitle));
            }else{
                map.put("Title", RequestBody.create(null, mTitle));
            }
            map.put("StoryId", RequestBody.create(null, mStoryId + ""));
            aMediaUrl.setTitle(mTitle);
        }
        aMediaUrl.setType("20");
        aMediaUrl.setMediaType("4");
        DataAnalysis.UserBean userBean = new DataAnalysis.UserBean();
        userBean.setUserId(String.valueOf(mLogin.getInt("userId", 0)));
        userBean.setNickname(String.valueOf(mLogin.getString("nickName", "")));
        userBean.setAvatarUrl(String.valueOf(mLogin.getString("avatar", "")));
        aMediaUrl.setUser(userBean);
        map.put("MediaType", RequestBody.create(null, "4"));
        // Location values come from preferences and are sent as empty strings when they were never
        // stored.
        map.put("Longitude", RequestBody.create(null, mLogin.getString("longitude", "")));
        map.put("Latitude", RequestBody.create(null, mLogin.getString("latitude", "")));
        map.put("Altitude", RequestBody.create(null, mLogin.getString("altitude", "")));
        map.put("Type", RequestBody.create(null, "20"));
        if (topicTextId!=null&&!(topicTextId.equals("-1"))){
            map.put("CategoryId",RequestBody.create(null,topicTextId));
        }else{
            map.put("CategoryId",RequestBody.create(null,"2"));
        }
        if (storyPrivacyAR) {
            map.put("Privacy", RequestBody.create(null, "0"));
        } else {
            map.put("Privacy", RequestBody.create(null, "1"));
        }
        map.put("UserId", RequestBody.create(null, mLogin.getInt("userId", 0) + ""));
        LogUtils.e("tag",storyPrivacyAR+" storyPrivacyAr"+mLogin.getInt("userId",0));
        map.put("App", RequestBody.create(null, "Coveer"));
        // Each request gets a fresh random string, sent both on its own and combined with the user
        // id by SecrtUtils.secerat.
        String random=SecrtUtils.random();
        map.put("primaryToken",RequestBody.create(null,SecrtUtils.secerat(String.valueOf(mLogin.getInt("userId",0)),random)));
        map.put("randomStr",RequestBody.create(null,random));
        call= RetrofitUtils.uploadStory(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        LogUtils.e("chooseTopicActivity",json+"success");
                        // The response body is parsed only for a first upload; for title updates
                        // on an existing story it is logged and otherwise ignored.
                        if (mStoryId == 0) {
                            mUploadState.set(UPLOAD_STATE_NONE);
                            JSONObject jsonObject = new JSONObject(json);
                            JSONObject story = jsonObject.optJSONObject("story");
                            if (story != null) {
                                String storyid = story.optString("StoryId");
                                LogUtils.e("chooseTopicActivity",storyid+"ss");
                                // optString returns "" when StoryId is missing, which this check
                                // catches. A non-numeric id throws NumberFormatException, which
                                // the catch blocks here do not handle.
                                if (storyid != null && !storyid.equals("")) {
                                    mStoryId = Integer.parseInt(storyid);
                                    mMediaShareUrl = story.optString("MediaUrl");
                                    aMediaUrl.setMediaUrl(mMediaShareUrl);
                                    aMediaUrl.setStoryId(String.valueOf(mStoryId));
                                }
                                // This is written whenever a story object comes back, so it stores
                                // 0 if the response had no usable StoryId.
                                mLogin.edit().putInt("newestUploadstoryId", mStoryId).apply();
                            // The cover upload runs only after the story id is known, because its
                            // form includes StoryId.
                            uploadpic();
                            ((MyApplication) getApplication()).getStoryPrivate();
                            }
                        }

                    } else {
                        String err = response.errorBody().string();
                        LogUtils.e("tagfil；s", err);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                LogUtils.e("chooseTopicActivity","fail"+t.getMessage()+t.toString());
                mUploadState.set(UPLOAD_STATE_NONE);
                if (isCanceled ){
                    Toast.makeText(ChooseTopicTextActivity.this, getResources().getString(R.string.upload_file_cancel), Toast.LENGTH_SHORT).show();
                }else{
                    Toast.makeText(ChooseTopicTextActivity.this, getResources().getString(R.string.upload_file_fail), Toast.LENGTH_SHORT).show();
                }

                LogUtils.e("failureStatu","startUpload");
                ((MyApplication) getApplication()).failureStatu(call,this);
            }
        });
        Intent intent = new Intent(this, UnityPlayerActivity.class);
        // Private stories add goto=next. Either way UnityPlayerActivity starts right after the
        // request is queued.
        if (((MyApplication) getApplication()).getStoryPrivate()) {
            intent.putExtra("goto", "next");
        }
        startActivity(intent);
    }
    /**
     * Builds the story form, and through uploadpicMap the cover form, then hands both to the
     * service binder with the story metadata. The hand-off includes a flag that is true when type
     * is null or NOFILTER. publish clicks, onPublishClick and onStop all call it, and it opens
     * UnityPlayerActivity straight away.
     */
    public void startUpload(){
        isCanceled =false;
        LogUtils.e("tag","titlestartUpload"+mTitle);
        Map<String, RequestBody> map = new ArrayMap<>();
        // The branching and field values match startUpload1: the video file is included only while
        // mStoryId is 0, and CategoryId falls back to "2" when there is no topic.
        if (mStoryId == 0) {
            File mP = new File(mLocalPath);
            long length = mP.length();
            int time = (int) (mPreviewLength / 1000);
            LogUtils.e("tag",length+"    sdfsa   "+time+"--->"+mLocalPath);
            RequestBody body = RequestBody.create(MediaType.parse("multipart/form-data"), mP);
            Bitmap map1 = BitmapFactory.decodeFile(mCoverPath);
            ((MyApplication) getApplication()).setCover(map1);
            FileRequestBody fileRequestBody = new FileRequestBody<>(body,rrcallback);
            String filename = mLocalPath.substring(mLocalPath.lastIndexOf("/") + 1);
            String extensionName=filename.substring(filename.lastIndexOf("."));
            LogUtils.e("tag",mLocalPath+"=="+filename+"]]"+extensionName );
            map.put("cover\";filename=\"video"+extensionName, fileRequestBody);
            map.put("MediaLength", RequestBody.create(null, time + ""));
            map.put("MediaFileSize", RequestBody.create(null, length + ""));
            map.put("VideoTimePayment",RequestBody.create(null,mMoney+""));
            LogUtils.e("tagprice",mMoney+"-->"+time+"-->"+length);
            aMediaUrl.setMediaLength(String.valueOf(mPreviewLength / 1000));
            aMediaUrl.setMediaFileSize(String.valueOf(length));
            aMediaUrl.setMediaExtUrl(mLocalPath);
            map.put("Title", RequestBody.create(null, mTitle));
            if (topicTextId!=null&&!(topicTextId.equals("-1"))){
                map.put("CategoryId",RequestBody.create(null,topicTextId));
            }
            aMediaUrl.setTitle(mTitle);
        }else{
            if (((MyApplication) getApplication()).getStoryPrivate()) {
                map.put("Title", RequestBody.create(null,mTitle));
            }else{
                map.put("Title", RequestBody.create(null, mTitle));
            }
            map.put("StoryId", RequestBody.create(null, mStoryId + ""));
            aMediaUrl.setTitle(mTitle);
        }
        aMediaUrl.setType("20");
        aMediaUrl.setMediaType("4");
        DataAnalysis.UserBean userBean = new DataAnalysis.UserBean();
        userBean.setUserId(String.valueOf(mLogin.getInt("userId", 0)));
        userBean.setNickname(String.valueOf(mLogin.getString("nickName", "")));
        userBean.setAvatarUrl(String.valueOf(mLogin.getString("avatar", "")));
        aMediaUrl.setUser(userBean);
        map.put("MediaType", RequestBody.create(null, "4"));
        map.put("Longitude", RequestBody.create(null, mLogin.getString("longitude", "")));
        map.put("Latitude", RequestBody.create(null, mLogin.getString("latitude", "")));
        map.put("Altitude", RequestBody.create(null, mLogin.getString("altitude", "")));
        map.put("Type", RequestBody.create(null, "20"));
        if (topicTextId!=null&&!(topicTextId.equals("-1"))){
            map.put("CategoryId",RequestBody.create(null,topicTextId));
        }else{
            map.put("CategoryId",RequestBody.create(null,"2"));
        }
        if (storyPrivacyAR) {
            map.put("Privacy", RequestBody.create(null, "0"));
        } else {
            map.put("Privacy", RequestBody.create(null, "1"));
        }
        map.put("UserId", RequestBody.create(null, mLogin.getInt("userId", 0) + ""));
        LogUtils.e("tag",storyPrivacyAR+" storyPrivacyAr"+mLogin.getInt("userId",0));
        map.put("App", RequestBody.create(null, "Coveer"));
        String random=SecrtUtils.random();
        map.put("primaryToken",RequestBody.create(null,SecrtUtils.secerat(String.valueOf(mLogin.getInt("userId",0)),random)));
        map.put("randomStr",RequestBody.create(null,random));
        // Returns null when the cover cannot be decoded; that null is passed to the binder
        // unchanged.
        Map<String, RequestBody> imageBody=uploadpicMap();
        LogUtils.e("tagtype",(type==null)+"--->"+(type==FilterType.NOFILTER));
        // Runs on the main thread 500 ms later. map and imageBody are captured now, while mStoryId
        // and uploadBinder are read when the runnable runs.
        mPublishView.postDelayed(new Runnable() {
            @Override
            public void run() {
                uploadBinder.startUpload(map,mStoryId,mLogin,mCoverPath,imageBody,aMediaUrl,type==null||type==FilterType.NOFILTER,mPreviewLength,rrcallback,composeListener);
            }
        }, 500);
        Intent intent = new Intent(this, UnityPlayerActivity.class);
        if (((MyApplication) getApplication()).getStoryPrivate()) {
            intent.putExtra("goto", "next");
        }
        startActivity(intent);
    }
    /**
     * Uploads the cover image as a second request tied to mStoryId, sending the bitmap's width and
     * height and EditMedia "1". On success it stores the mid-size thumbnail URL and, for private
     * stories, marks the publish award and closes the screen. It then sends the review broadcast.
     * If the cover cannot be decoded, it only logs.
     */
    public void uploadpic(){
        //封面路徑

        LogUtils.e("tag","    sdfsa   "+mCoverPath);
        Bitmap map = BitmapFactory.decodeFile(mCoverPath);
        if (map!=null) {
            ((MyApplication) getApplication()).getStoryPrivate();

            String w = null;
            String h = null;
            if (map != null) {
                w = String.valueOf(map.getWidth());
                h = String.valueOf(map.getHeight());

            } else {
                w = String.valueOf(getScreenWidth());
                h = String.valueOf(getScreenHeight());
            }
            Map<String, RequestBody> map1 = new ArrayMap<>();
            map1.put("UserId", RequestBody.create(null, "" + mLogin.getInt("userId", 0)));
            map1.put("Type", RequestBody.create(null, "20"));
            map1.put("MediaType", RequestBody.create(null, "2"));

            map1.put("MediaWidth", RequestBody.create(null, w));
            map1.put("MediaHeight", RequestBody.create(null, h));
            map1.put("StoryId", RequestBody.create(null, mStoryId + ""));
            map1.put("Title", RequestBody.create(null, mTitle));
            // Unlike the video part, the cover part keeps its real file name in the quoted part
            // key.
            RequestBody rs = RequestBody.create(MediaType.parse("multipart/form-data"), new File(mCoverPath));
            String filename = mCoverPath.substring(mCoverPath.lastIndexOf("/") + 1);
            LogUtils.e("tag", mCoverPath + "==" + filename);
            FileRequestBody fileRequestBody = new FileRequestBody<>(rs, rrcallback2);
            map1.put("cover\";filename=\"" + filename, fileRequestBody);
            if (storyPrivacyAR) {
                map1.put("Privacy", RequestBody.create(null, "0"));
            } else {
                map1.put("Privacy", RequestBody.create(null, "1"));
            }
            map1.put("App", RequestBody.create(null, "Coveer"));
            map1.put("EditMedia", RequestBody.create(null, "1"));
            String random = SecrtUtils.random();
            map1.put("primaryToken", RequestBody.create(null, SecrtUtils.secerat(String.valueOf(mLogin.getInt("userId", 0)), random)));
            map1.put("randomStr", RequestBody.create(null, random));
            aMediaUrl.setCoverMidThumbWidth(w);
            aMediaUrl.setCoverMidThumbHeight(h);
            RetrofitUtils.uploadStory(map1, new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    LogUtils.e("chooseTopicActivitypic", "uploadStory");
                    ((MyApplication) getApplication()).showdialog("100%", 100);
                    if (response.isSuccessful()) {
                        try {
                            ResponseBody body = response.body();
                            if (body != null) {
                                String json = body.string();
                                LogUtils.e("chooseTopicActivitypic", json);
                                JSONObject js = new JSONObject(json);
                                JSONObject story = js.optJSONObject("story");

                                if (story != null) {
                                    mMediaShareImge = story.optString("CoverMidThumbUrl");
                                    aMediaUrl.setCoverMidThumbUrl(mMediaShareImge);
                                }
                                // finish() only schedules the activity to close, so the broadcast
                                // below is still sent for private stories.
                                if (((MyApplication) getApplication()).getStoryPrivate()) {
                                    ((MyApplication) getApplication()).setStoryPulishAward(true, String.valueOf(mStoryId));
                                    if (mMyShareDialog != null && mMyShareDialog.isShowing()) {
                                        mMyShareDialog.dismiss();
                                    }
                                    hideSoft();
                                    finish();
                                }
                                Intent intent = new Intent();
                                // The type code is 11 for private stories. For other stories it is
                                // 0 when isUploadScs is set and 10 otherwise. The story id,
                                // metadata and local cover path go with it.
                                intent.setAction("com.zenvatec.coveer.reviewBroadcast");
                                if (((MyApplication) getApplication()).getStoryPrivate()) {
                                    intent.putExtra("type", 11);
                                } else {
                                    if (isUploadScs) {
                                        intent.putExtra("type", 0);
                                    } else
                                        intent.putExtra("type", 10);
                                }
                                LogUtils.e("tagbroad", mStoryId + "???");
                                intent.putExtra("id", mStoryId);
                                intent.putExtra("dataMedia", aMediaUrl);
                                LogUtils.e("tagbroad", mCoverPath + "???" + aMediaUrl);
                                intent.putExtra("coverlocalUrl", mCoverPath);
                                sendBroadcast(intent);
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            String string = response.errorBody().string();
                            LogUtils.e("chooseTopicActivityfsil", string);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    LogUtils.e("chooseTopicActivity", t.toString());
                    Toast.makeText(ChooseTopicTextActivity.this, getResources().getString(R.string.upload_cover_fail), Toast.LENGTH_SHORT).show();
                    // A failed cover upload for a private story still leaves this screen and opens
                    // FriendChatActivity on page item 1.
                    if (((MyApplication) getApplication()).getStoryPrivate()) {
                        if (mMyShareDialog != null && mMyShareDialog.isShowing()) {
                            mMyShareDialog.dismiss();
                        }
                        hideSoft();
                        Intent intent=new Intent(ChooseTopicTextActivity.this,FriendChatActivity.class);
                        intent.putExtra("pageItem",1);
                        startActivity(intent);
                        finish();
                    }
                    LogUtils.e("failureStatu","uploadpic");
                    ((MyApplication) getApplication()).failureStatu(call,this);
                }
            });
        }else{
            LogUtils.e("chooseTopicActivity","videoTime null");
        }
    }
    /**
     * Builds the same cover form that uploadpic sends, but returns it for the service binder
     * instead of sending it, and records the cover size on aMediaUrl. StoryId is taken at call
     * time, so it is "0" before the first upload has returned.
     */
    public Map<String, RequestBody> uploadpicMap(){
        //封面路徑

        LogUtils.e("tag","    sdfsa   "+mCoverPath);
        Bitmap map = BitmapFactory.decodeFile(mCoverPath);
        if (map!=null) {


            String w = null;
            String h = null;
            if (map != null) {
                w = String.valueOf(map.getWidth());
                h = String.valueOf(map.getHeight());

            } else {
                w = String.valueOf(getScreenWidth());
                h = String.valueOf(getScreenHeight());
            }
            Map<String, RequestBody> map1 = new ArrayMap<>();
            map1.put("UserId", RequestBody.create(null, "" + mLogin.getInt("userId", 0)));
            map1.put("Type", RequestBody.create(null, "20"));
            map1.put("MediaType", RequestBody.create(null, "2"));

            map1.put("MediaWidth", RequestBody.create(null, w));
            map1.put("MediaHeight", RequestBody.create(null, h));
            map1.put("StoryId", RequestBody.create(null, mStoryId + ""));
            map1.put("Title", RequestBody.create(null, mTitle));
            RequestBody rs = RequestBody.create(MediaType.parse("multipart/form-data"), new File(mCoverPath));
            String filename = mCoverPath.substring(mCoverPath.lastIndexOf("/") + 1);
            LogUtils.e("tag", mCoverPath + "==" + filename);
            FileRequestBody fileRequestBody = new FileRequestBody<>(rs, rrcallback2);
            map1.put("cover\";filename=\"" + filename, fileRequestBody);
            if (storyPrivacyAR) {
                map1.put("Privacy", RequestBody.create(null, "0"));
            } else {
                map1.put("Privacy", RequestBody.create(null, "1"));
            }
            map1.put("App", RequestBody.create(null, "Coveer"));
            map1.put("EditMedia", RequestBody.create(null, "1"));
            String random = SecrtUtils.random();
            map1.put("primaryToken", RequestBody.create(null, SecrtUtils.secerat(String.valueOf(mLogin.getInt("userId", 0)), random)));
            map1.put("randomStr", RequestBody.create(null, random));
            aMediaUrl.setCoverMidThumbWidth(w);
            aMediaUrl.setCoverMidThumbHeight(h);
            return map1;
        }else{
            LogUtils.e("chooseTopicActivity","videoTime null");
            return null;
        }
    }
    @Override
    public void hideSoft() {
        InputMethodManager inputMethodManager= (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // The keyboard is hidden only when the input method is active and some view has focus,
        // since getCurrentFocus() supplies the window token.
        if (inputMethodManager != null&&inputMethodManager.isActive()&&getCurrentFocus()!=null){
            inputMethodManager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(),0);
        }
    }
    /**
     * If mStoryId is still 0, it first takes the id from aMediaUrl when one has been set. If there
     * is still no story, it uploads; otherwise it opens the share dialog unless that dialog is
     * already showing. A non-numeric id from aMediaUrl makes parseInt throw.
     */
    private void onPublishClick() {
        // The upload service records the new story's id on aMediaUrl, not in mStoryId.
        if (mStoryId == 0 && !TextUtils.isEmpty(aMediaUrl.getStoryId())) {
            mStoryId = Integer.parseInt(aMediaUrl.getStoryId());
        }
        if (mStoryId == 0) {
            startUpload();
        } else {
            if (mMyShareDialog != null) {
                if (!mMyShareDialog.isShowing()) {
                    clickShare();
                }
            } else {
                clickShare();
            }
        }
    }
    @Override
    protected void onStop(){
        super.onStop();
        if (mStoryId!=0){
            if (!mTitle.equals("")){
                startUpload();
            }else{
                if (((MyApplication) getApplication()).getStoryPrivate()) {
                    startUpload();
                }
            }
                // The privacy flag on aMediaUrl is set to "true" only when storyPrivacyAR is true
                // and is not cleared otherwise.
                if (storyPrivacyAR)
                    aMediaUrl.setPrivacy(String.valueOf(storyPrivacyAR));
            }

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Public stories keep their share URL and image in preferences, while private stories
        // clear them to empty strings. A null value passed to putString removes that key instead.
        if (storyPrivacyAR) {
            mLogin.edit().putString("shareMediaUrl",mMediaShareUrl).putString("shareMediaImage",mMediaShareImge).apply();
        }else{
            mLogin.edit().putString("shareMediaUrl","").putString("shareMediaImage","").apply();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Back is routed through onBackClick and consumed, so the default back handling never
            // runs.
            case KeyEvent.KEYCODE_BACK: // 回退键
                onBackClick();
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * With no story, or with a private story, it simply finishes. For a public story it opens
     * UnityPlayerActivity with showLinear and does not finish this activity itself.
     */
    public void onBackClick() {
        if (mStoryId != 0) {
            if (!((MyApplication) getApplication()).getStoryPrivate()) {
                Intent intent = new Intent(this, UnityPlayerActivity.class);
                // The unbraced if controls only the media-URL block, so showLinear is added either
                // way. aMediaUrl is attached, with the current title, only when its media URL is
                // non-empty.
                if (storyPrivacyAR)
                    if (aMediaUrl.getMediaUrl() != null) {
                        if (!aMediaUrl.getMediaUrl().equals("")) {
                            aMediaUrl.setTitle(mTitle);
                            intent.putExtra("dataMedia", aMediaUrl);
                        }
                    }
                intent.putExtra("showLinear", true);
                startActivity(intent);
            }else{
                finish();
            }
        }else{
            finish();
        }
    }
    /**
     * Touch-down and touch-up points, kept between events so dispatchTouchEvent can compare them
     * when the finger lifts.
     */
    float downx,downy,upx,upy;
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction()==MotionEvent.ACTION_DOWN){
            downx=ev.getX();
            downy=ev.getY();
        }else if (ev.getAction()==MotionEvent.ACTION_UP){
            upx=ev.getX();
            upy=ev.getY();
            // When the finger lifts, the keyboard is hidden if it was dragged more than 30px
            // downward, or if either point lies above the bottom third. On a 1920px screen the
            // line is at 1280, so a tap at y 1500 keeps the keyboard and a tap at y 600 hides it.
            if (upy-downy>30||downy<(getScreenHeight()*2/3)||upy<(getScreenHeight()*2/3)){
                hideSoft();
            }
        }
        // Every event is still passed on, so hiding the keyboard never blocks the touch.
        return super.dispatchTouchEvent(ev);
    }
    @Override
    protected void onDestroy(){
        // Unbinding does not stop the service, because it was also started with startService in
        // onCreate.
        unbindService(connection);
        // With a story, it broadcasts the same type codes as uploadpic along with the id and
        // metadata. Without one, it sends type -4 and id 0.
        if (mStoryId !=0) {
                Intent intentB = new Intent();
                intentB.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intentB.setAction("com.zenvatec.coveer.reviewBroadcast");
                if (((MyApplication) getApplication()).getStoryPrivate()) {
                    intentB.putExtra("type", 11);
                }else{
                    if (isUploadScs){
                        intentB.putExtra("type",0);
                    }else{
                        intentB.putExtra("type",10);
                    }
                }
                intentB.putExtra("id",mStoryId);
                intentB.putExtra("dataMedia",aMediaUrl);
                sendBroadcast(intentB);
        }else{
            Intent intentB = new Intent();
            intentB.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intentB.setAction("com.zenvatec.coveer.reviewBroadcast");
            intentB.putExtra("type", -4);
            intentB.putExtra("id",mStoryId);
            sendBroadcast(intentB);
        }
        super.onDestroy();
    }
}
