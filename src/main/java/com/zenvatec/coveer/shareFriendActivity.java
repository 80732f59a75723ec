/*
 * Lets the user pick a friend or group to receive a story cover, media URL and story id as a chat
 * message. On creation it reads the share details from the launching Intent, connects the IM
 * client with the stored token, and asynchronously fills the friend list. A tap on a friend or on
 * the group entry first calls getImage, which for type 1 writes a copy of the cover with a play
 * icon centred on it and repoints mShareCoverUrl to that copy. shareToChat then builds a JSON
 * payload and sends an image or rich-content message chosen by mType. The fields mShareCoverUrl
 * and isGenerate are shared across these calls, so getImage must run before a send for type 1 to
 * ship the overlaid image.
 */
package com.zenvatec.coveer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.zenvatec.coveer.contacts.GroupListActivity;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.friendme.moded.FriendAnalysis;
import com.zenvatec.coveer.live.LiveKit;
import com.zenvatec.coveer.modetools.LogUtils;

import io.rong.imkit.RongIM;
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

public class shareFriendActivity extends BaseActivity {
    /**
     * Local file path read from the "coverURL" extra. getImage may replace it with the path of a
     * generated "_share" copy. For types 0 and 2, shareToChat overwrites the file at this path in
     * place.
     */
    private String mShareCoverUrl;
    private ListView mFriendList;
    private SharedPreferences mLogin;
    /**
     * The same list instance is handed to the adapter, so item positions from the ListView index
     * straight into it.
     */
    private ArrayList<DataAnalysis.UserBean> mDataList;
    private friendAdapter mAdapter;
    private ViewGroup mParentView;
    private TextView mMHint;
    /**
     * Read from the "type" extra and defaults to 0. Types 1, 2 and 4 also read MediaUrl and
     * storyId. Any other value keeps the empty defaults below.
     */
    private int mType;
    private String mShareMediaUrl = "";
    private String mStoryId = "";
    private int mUserId;

    /**
     * These three are never reassigned in this class, so the JSON payload always carries them as
     * empty strings.
     */
    private String question = "";
    private String answer = "";
    private String extra = "";

    /**
     * Set to true once a processed cover has been written. getImage and the type-0 branch of
     * shareToChat check it, so a second tap does not overlay or shrink the same image again.
     */
    private boolean isGenerate = false;
    private PopupWindow mUploadWindow;
    private TextView mStateTextView;
    private TextView mProgressText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_friend);
        setStatusBar();

        mFriendList = findViewById(R.id.list_chose_friend);
        mParentView = findViewById(R.id.layout_select_share);
        ImageView back = findViewById(R.id.sf_back);
        mMHint = findViewById(R.id.message_hint);

        ViewGroup shareGroup = findViewById(R.id.share_chat_group);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareFriendActivity.this.finish();
            }
        });

        // This preference file is read here for IMToken and userId, and by getToken for avatar.
        // getToken also writes a new IMToken into it.
        mLogin = getSharedPreferences("CoveerUser", MODE_PRIVATE);

        // If no token was stored, the empty string is passed on to RongIM.connect.
        connect(mLogin.getString("IMToken", ""));

        Intent intent = getIntent();
        mShareCoverUrl = intent.getStringExtra("coverURL");
        mType = intent.getIntExtra("type", 0);
        // Types 2 and 4 also read userId, which defaults to 0. Type 0 and unknown types leave
        // mShareMediaUrl and mStoryId as "".
        if (mType == 1) {
            mShareMediaUrl = intent.getStringExtra("MediaUrl");
            mStoryId = intent.getStringExtra("storyId");
        } else if (mType == 2) {
            mShareMediaUrl = intent.getStringExtra("MediaUrl");
            mStoryId = intent.getStringExtra("storyId");
            mUserId = intent.getIntExtra("userId", 0);
            LogUtils.e("tagintent", mUserId + "mUserId");
        } else if (mType == 4) {
            mShareMediaUrl = intent.getStringExtra("MediaUrl");
            mStoryId = intent.getStringExtra("storyId");
            mUserId = intent.getIntExtra("userId", 0);
        }

        shareGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Running this before building the Intent means that for type 1 the group screen
                // receives the generated "_share" path in "coverUrl" instead of the raw cover.
                getImage();
                Intent intent = new Intent(shareFriendActivity.this, GroupListActivity.class);
                intent.putExtra("share", true);
                intent.putExtra("coverUrl", mShareCoverUrl);
                intent.putExtra("type", mType);
                intent.putExtra("storyID", mStoryId);
                intent.putExtra("shareMediaUrl", mShareMediaUrl);
                startActivity(intent);
            }
        });

        mDataList = new ArrayList<>();
        // The rows refresh only when friendLIstData appends to mDataList and then calls
        // notifyDataSetChanged on this adapter.
        mAdapter = new friendAdapter(mDataList);
        mFriendList.setAdapter(mAdapter);
        //联系人列表数据
        friendLIstData();

        mFriendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getImage();

                DataAnalysis.UserBean userBean = mDataList.get(position);
                String userId = userBean.getUserId();
                String nickName = userBean.getNickname();
                // If the friend has no nickname, the user id becomes the chat title.
                if (nickName == null || nickName.equals("")) {
                    nickName = userId;
                }

                //分享给联系人
                shareToChat(userId, nickName);
            }
        });

    }

    /**
     * Runs only for type 1, and only until a copy has been written. It decodes the cover and skips
     * it if undecodable. If the name before the last dot does not already end in "_share", it
     * draws the play icon with finalImage. It then saves the result as a JPEG at quality 100 next
     * to the original, e.g. /d/cover.jpg becomes /d/cover_share.jpg.
     */
    public void getImage() {
        if (!isGenerate && mType == 1) {
            Bitmap bitmap = BitmapFactory.decodeFile(mShareCoverUrl);
            if (bitmap != null) {
                // For /d/cover.jpg this gives /d/cover, which does not end in "_share", so a new
                // image is generated.
                String temp = mShareCoverUrl.substring(0, mShareCoverUrl.lastIndexOf("."));
                LogUtils.e("tag", temp);
                if (!temp.endsWith("_share")) {//本地图片已经是生成过的分享图时不再生成
                    Bitmap finalBitmap = finalImage(bitmap);
                    LogUtils.e("tag", finalBitmap.getWidth() + "-->widthheight-->" + finalBitmap.getHeight());
                    if (finalBitmap != null) {
                        //生成分享图
                        String fileName = mShareCoverUrl.substring(mShareCoverUrl.lastIndexOf("/") + 1);
                        String path = mShareCoverUrl.substring(0, mShareCoverUrl.lastIndexOf("/") + 1);
                        Log.e("tag", path + "====" + fileName);
                        // The name is split at its first dot: "cover.jpg" gives "cover" and
                        // ".jpg". The parts are joined back around "_share".
                        String temp1 = fileName.substring(0, fileName.indexOf("."));
                        String temp2 = fileName.substring(fileName.indexOf("."));
                        path += temp1 + "_share" + temp2;
                        LogUtils.e("tag", path);
                        // The field is switched to the new path before writing, so later sends and
                        // the group screen refer to the generated copy.
                        mShareCoverUrl = path;
                        File newFile = new File(mShareCoverUrl);
                        // An earlier copy at the same path is removed, so the new image replaces
                        // it instead of being appended.
                        if (newFile.exists()) {
                            newFile.delete();
                        }
                        try {
                            newFile.createNewFile();
                            FileOutputStream fos = new FileOutputStream(newFile);
                            finalBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                            fos.close();
                            // This is reached only after a successful write. After an IOException
                            // the flag stays false, and the next tap tries to generate the copy
                            // again.
                            isGenerate = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }

    /**
     * Requests the logged-in user's friends, passing the stored userId as both arguments. Parsed
     * users are appended, not replacing existing rows, so each call adds to the list. The
     * empty-list hint is updated only on a successful HTTP response. A network failure shows a
     * toast instead.
     */
    public void friendLIstData() {
        final int userId = mLogin.getInt("userId", 0);
        RetrofitUtils.getFriends(userId, userId, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String s = response.body().string();
                        LogUtils.e("tag", s);
                        //对获取到的jason数据的解析
                        List<DataAnalysis.UserBean> userBeans = FriendAnalysis.objectFromData(s).getUsers();
                        if (userBeans != null && userBeans.size() > 0) {
                            mDataList.addAll(userBeans);
                            mAdapter.notifyDataSetChanged();
                        }
                        if (mDataList.size() > 0) {
                            mMHint.setVisibility(View.GONE);
                        } else {
                            mMHint.setVisibility(View.VISIBLE);
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Toast.makeText(shareFriendActivity.this, getString(R.string.connect_netfail), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Decodes twice. The first pass reads only the bounds. The second pass decodes with
     * inSampleSize, which (int) 2.5 truncates to 2, so each dimension is halved: a 1080x1920 file
     * yields about 540x960. It returns null if the file cannot be decoded.
     */
    public Bitmap compassImage(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int nowHeight = options.outHeight;
        int nowWidth = options.outWidth;
        options.outHeight = (int) (nowHeight / 2.0);
        options.outWidth = (int) (nowWidth / 2.0);
        options.inSampleSize = (int) 2.5;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Draws the play icon centred on the cover through ImageUtils.createWaterMaskLeftTop. Covers
     * wider or taller than 400 px are first scaled to fit a 400x400 box, and smaller ones keep
     * their size. It returns null only when given a null bitmap.
     */
    public Bitmap finalImage(Bitmap bitmap) {
        if (bitmap != null) {
            float width2;
            float height2;
            float width = bitmap.getWidth();
            float height = bitmap.getHeight();

            LogUtils.e("shareFriendAvtivity", width + "w" + "--h" + height);
            if (width > 400 || height > 400) {
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                int options = 100;

                byte[] bytes = bos.toByteArray();
                if (bytes.length / 1024 > 1024) {
                    bos.reset();
                    options = 90;
                    bitmap.compress(Bitmap.CompressFormat.JPEG, options, bos);
                }

                width2 = bitmap.getWidth();
                height2 = bitmap.getHeight();
                LogUtils.e("tag", width2 + "-->width" + height2 + "===>height");

                Matrix matrix1 = new Matrix();
                // The smaller ratio fits the image inside the box: 800x1200 gives 0.5 and 0.333,
                // so 0.333 is used and the result is about 267x400.
                float scaleX2 = 400 / width;
                float scaleY2 = 400 / height;
                float scale2 = scaleX2 < scaleY2 ? scaleX2 : scaleY2;
                matrix1.postScale(scale2, scale2); //长和宽放大缩小的比例
                bitmap = Bitmap.createBitmap(bitmap, 0, 0, (int) width2, (int) height2, matrix1, true);
                int bitmapHeight1 = bitmap.getHeight();
                int bitmapWidth1 = bitmap.getWidth();
                LogUtils.e("tag", bitmapWidth1 + "-->bitmapWidth" + bitmapHeight1 + "-->bitmapHeight");

                Bitmap bitmap11 = BitmapFactory.decodeResource(getResources(), R.mipmap.play_btn_normal126new2);
                Matrix matrix2 = new Matrix();
                int width1 = bitmap11.getWidth();
                int height1 = bitmap11.getHeight();
                float scale;
                LogUtils.e("tag", width1 + "-->width1" + height1 + "-->height1");
                // The icon is scaled so that its width (portrait cover) or height (otherwise)
                // equals half the cover's shorter side. The integer halving happens before the
                // float division: a width of 267 gives 133. With an icon 100 px wide, the scale is
                // 1.33.
                if (bitmapHeight1 > bitmapWidth1) {
                    scale = bitmapWidth1 / 2 / (width1 * 1.0f);
                } else {
                    scale = bitmapHeight1 / 2 / (height1 * 1.0f);
                }
                matrix2.postScale(scale, scale);
                bitmap11 = Bitmap.createBitmap(bitmap11, 0, 0, width1, height1, matrix2, true);
                int bitmapAutualHeight = bitmap11.getHeight();
                int bitmapAutualWidth = bitmap11.getWidth();
                int Width, Height;
                // If the icon is at least as wide or as tall as the cover, it is placed at a fixed
                // 10,10 offset. Otherwise it is centred: a 267x400 cover with a 133x133 icon gives
                // left 133-66=67 and top 200-66=134.
                if (bitmapWidth1 <= bitmapAutualWidth || bitmapHeight1 <= bitmapAutualHeight) {
                    Width = 10;
                    Height = 10;
                } else {
                    Width = bitmapWidth1 / 2 - bitmapAutualWidth / 2;
                    Height = bitmapHeight1 / 2 - bitmapAutualHeight / 2;
                }
                Bitmap bitmap2 = ImageUtils.createWaterMaskLeftTop(shareFriendActivity.this, bitmap, bitmap11, Width, Height);


                return bitmap2;

            } else {
                int bitmapHeight = bitmap.getHeight();
                int bitmapWidth = bitmap.getWidth();
                Bitmap bitmap11 = BitmapFactory.decodeResource(getResources(), R.mipmap.play_btn_normal126new2);
                Matrix matrix2 = new Matrix();
                int width1 = bitmap11.getWidth();
                int height1 = bitmap11.getHeight();
                float scale;
                LogUtils.e("tag", width1 + "-->width1" + height1 + "-->height1");

                // In this branch both cases scale from half the cover height, using float
                // division. A 300x200 cover gives a scale of 100 divided by the icon height.
                if (bitmapHeight > bitmapWidth) {
                    scale = bitmapHeight / 2.0f / (width1 * 1.0f);
                } else {
                    scale = bitmapHeight / 2.0f / (height1 * 1.0f);
                }

                matrix2.postScale(scale, scale);
                bitmap11 = Bitmap.createBitmap(bitmap11, 0, 0, width1, height1, matrix2, true);
                int bitmapAutualHeight = bitmap11.getHeight();
                int bitmapAutualWidth = bitmap11.getWidth();
                int Width, Height;
                if (bitmapWidth <= bitmapAutualWidth || bitmapHeight <= bitmapAutualHeight) {
                    Width = 10;
                    Height = 10;
                } else {
                    Width = bitmapWidth / 2 - bitmapAutualWidth / 2;
                    Height = bitmapHeight / 2 - bitmapAutualHeight / 2;
                }
                Bitmap bitmap2 = ImageUtils.createWaterMaskLeftTop(shareFriendActivity.this, bitmap, bitmap11, Width, Height);
                return bitmap2;

            }

        }
        return null;
    }


    /**
     * Sends the prepared cover to one friend as a private chat message. Types 0 and 1 send an
     * image and set result 128 without closing. Type 2 sends a rich message, broadcasts, and
     * closes. Type 4 sends a rich message. Other types send nothing.
     */
    public void shareToChat(String targetId, String targetName) {

        LogUtils.e("tag", "shareUrl" + mShareCoverUrl + "-->");
        try {
            JSONObject object = new JSONObject();
            // Type 4 is reported as type 1 inside the payload. Every other type is sent as its own
            // value.
            if (mType == 4) {
                object.put("type", 1);
            } else {
                object.put("type", mType);
            }
            object.put("url", mShareMediaUrl);
            object.put("storyID", mStoryId);

            object.put("question", question);
            object.put("answer", answer);
            object.put("extra", extra);

            if (mType == 1 || mType == 0) {
                // Only type 0 takes this path, and only once. Type 1 instead relies on the copy
                // made earlier by getImage.
                if (mType != 1 && !isGenerate) {
                    // Type 0 shrinks the cover once and rewrites it in place as JPEG. Type 1 already
                    // uses the share image made in getImage.
                    Bitmap bitmap = compassImage(mShareCoverUrl);
                    if (bitmap != null) {
                        File file = new File(mShareCoverUrl);
                        if (file.exists()) {
                            file.delete();
                        }
                        try {
                            file.createNewFile();
                            FileOutputStream fos = new FileOutputStream(file);
                            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);

                            fos.flush();
                            fos.close();
                            isGenerate = true;
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }

                // Both URIs point to the same local file, which by now is either the shrunk cover
                // (type 0) or the generated share copy (type 1).
                ImageMessage imageMessage = ImageMessage.obtain(Uri.parse("file://" + mShareCoverUrl), Uri.parse("file://" + mShareCoverUrl), true);
                if (mType == 1) {
                    // Only type 1 attaches the JSON payload to the image message.
                    imageMessage.setExtra(object.toString());
                    LogUtils.e("tag", object.toString());
                } else {
                    TextMessage word = TextMessage.obtain(getResources().getString(R.string.ask_friend_word));
                    Message.obtain(targetId, Conversation.ConversationType.PRIVATE, word);
                }
                LiveKit.startPrivateChat(this, targetId, targetName, imageMessage);
                // Result code 128 is set but the activity stays open, so the user can share to
                // further friends.
                setResult(128);

            } else if (mType == 2) {//直播分享
                //进行图片压缩处理
                Bitmap sourceBitmap;

                // Scales by the larger ratio so the shorter side becomes 240 px: 480x720 gives 0.5
                // and 0.333, so 0.5 is used and the result is 240x360. The file is then rewritten
                // in place as PNG, keeping its existing name.
                sourceBitmap = BitmapFactory.decodeFile(mShareCoverUrl);
                if (sourceBitmap != null) {
                    float srcW = sourceBitmap.getWidth();
                    float srcH = sourceBitmap.getHeight();
                    Matrix matrix = new Matrix();
                    float scaleX = 240 / srcW;
                    float scaleY = 240 / srcH;
                    float scale = (scaleX > scaleY ? scaleX : scaleY);
                    matrix.postScale(scale, scale); //长和宽放大缩小的比例

                    sourceBitmap = Bitmap.createBitmap(sourceBitmap, 0, 0, (int) srcW, (int) srcH, matrix, true);
                    File file = new File(mShareCoverUrl);
                    if (file.exists()) {
                        file.delete();
                    }
                    try {
                        file.createNewFile();
                        FileOutputStream fos = new FileOutputStream(file);
                        sourceBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                        fos.flush();
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                // The rich message takes its title and body from two string resources and its
                // image from the rewritten cover path.
                RichContentMessage richContentMessage = RichContentMessage.obtain(getResources().getString(R.string.share_live_1),
                        getResources().getString(R.string.share_live_2), mShareCoverUrl);

                richContentMessage.setExtra(object.toString());
                if (mType == 2) {
                    LiveKit.startPrivateChat(this, targetId, targetName, richContentMessage);
                    Intent intent = new Intent();
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    // Broadcast to receivers of this action with type 3 after the live share is
                    // sent.
                    intent.setAction("com.zenvatec.coveer.reviewBroadcast");
                    intent.putExtra("type", 3);
                    sendBroadcast(intent);
                }
                // Type 2 closes the screen after one send, unlike types 0, 1 and 4.
                finish();
            } else if (mType == 4) {
                RichContentMessage richContentMessage = RichContentMessage.obtain(getResources().getString(R.string.look_through_story),
                        getResources().getString(R.string.share_description_video), mShareCoverUrl);
                richContentMessage.setExtra(object.toString());
                LiveKit.startPrivateChat(this, targetId, targetName, richContentMessage);
            }
        } catch (JSONException e) {
            // Only the JSONObject.put calls can raise this. If one does, no message is sent.
            e.printStackTrace();
        }

    }

    /**
     * Requests a new IM token, sending the stored numeric userId as both UserId and Username, the
     * app name, and the stored avatar or a default image URL when none is saved. On success the
     * token is saved to preferences and a new connection is opened with it. A failed request
     * leaves the stored token unchanged.
     */
    public void getToken() {
        ArrayMap<String, RequestBody> ArrayMap = new ArrayMap<>();
        ArrayMap.put("UserId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        ArrayMap.put("Username", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        ArrayMap.put("app", RequestBody.create(null, "Coveer"));
        String avatar = mLogin.getString("avatar", "");
        ArrayMap.put("Avatar", RequestBody.create(null, avatar.equals("") ? "http://static.example/h5/client/img/default_avatar.small.png" : avatar));
        RetrofitUtils.getIMToken(ArrayMap, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String res = response.body().string();
                        com.zenvatec.coveer.modetools.LogUtils.d("tag", "token response received");
                        JSONObject json = new JSONObject(res);
                        String token = json.optString("token");

                        mLogin.edit().putString("IMToken", token).apply();
                        connect(token);

                        mLogin.getString("nickName", "");
                        String avatar = mLogin.getString("avatar", "");
                        mLogin.getInt("userId", 0);
                        avatar.equals("");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    private void connect(String appToken) {
        // A null callback is passed, so connection success or failure is not reported back to this
        // activity.
        RongIM.connect(appToken, null);
    }
}
