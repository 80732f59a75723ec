/*
 * Lets a user pick a .glb model from shared storage, preview it in a Unity view, attach a preview
 * image and title, and upload everything as a story. The picker result sets chosePath and sends
 * loadglb to Unity. setImage or the album result sets mImagePath. The upload button needs both
 * paths and then runs uploadglb, saveGLB with uploadpic, and story_details in that order, each
 * step starting from the previous server response. The upload button is disabled for the whole
 * chain and re-enabled on every failure branch and when story_details gets its response. Unity
 * lifecycle and input events are forwarded to a player held statically in UnityScene.
 */
package com.zenvatec.coveer;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.util.ArrayMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.zenvatec.coveer.SquarePage.UnityScene;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.SecrtUtils;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UploadGLBActivity extends FromUActivity {
    /**
     * Absolute path of the chosen model; an empty string means nothing usable is chosen, and both
     * rejection branches reset it to that.
     */
    String chosePath = "";
    /**
     * Path of the preview image sent with the model; clearModelOther empties it, so every new
     * model pick also drops the old image.
     */
    String mImagePath = "";
    /**
     * Local copy of the model written by saveGLB, named after the returned story id.
     */
    String mSavePath = "";
    private boolean IsActive = false;
    /**
     * Preferences file holding userId, longitude, latitude and altitude, which the upload requests
     * read.
     */
    private SharedPreferences mLogin;
    /**
     * Status line that shows each upload step's progress.
     */
    private TextView mTextView;

    /**
     * Sets up the layout, attaches the shared Unity view and wires the four buttons. beforePreView
     * must run here, before onResume, because the lifecycle overrides dereference
     * UnityScene.mUnityPlayer.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resize mode keeps the title EditText visible above the soft keyboard.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setContentView(R.layout.activity_upload_glb);
        setStatusBar();
        mLogin = getSharedPreferences("CoveerUser", Context.MODE_PRIVATE);
        mTextView = findViewById(R.id.file_path);
        // Attaches the shared Unity player to this screen and opens the preview scene.
        beforePreView();
        findViewById(R.id.chose_file).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens an any-type document picker aimed at DCIM; the result comes back under
                // request code 111.
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                File src = Environment.getExternalStorageDirectory(); //	获取外部存内卡的路径
                File file = new File(src.getAbsolutePath() + "/DCIM/");
                LogUtils.e("tag", file.getAbsolutePath() + Uri.fromFile(file));
                // On API 24 and above, the DCIM folder is given as a content URI through
                // getUriForFile rather than a file URI.
                intent.setDataAndType(getUriForFile(UploadGLBActivity.this,
                        file), "*/*");    //选择路径
                intent.addCategory(Intent.CATEGORY_OPENABLE);
                // Initial-location hint for the system documents UI, pointing at the DCIM folder
                // of primary storage.
                intent.putExtra("android.provider.extra.INITIAL_URI", Uri.parse("content://com.android.externalstorage.documents/document/primary:DCIM"));
                startActivityForResult(intent, 111);
            }
        });
        findViewById(R.id.file_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Asks the Unity Canvas object to take a snapshot of the loaded model.
                UnityPlayer.UnitySendMessage("Canvas", "Snapshot", "");
            }
        });
        findViewById(R.id.file_upload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: a model is chosen, it ends in .glb (ignoring case), and a
                // preview image exists. Each failed check shows its own hint and stops.
                if (chosePath != null && !chosePath.equals("")) {
                    if (chosePath.toLowerCase().endsWith(".glb")) {
                        if (mImagePath != null && !mImagePath.equals("")) {
                            // Disables and greys the button so a second tap cannot start a
                            // parallel upload chain.
                            findViewById(R.id.file_upload).setClickable(false);
                            findViewById(R.id.file_upload).setBackgroundResource(R.drawable.back_audio_gray);
                            uploadglb();
                        } else {
                            Toast.makeText(UploadGLBActivity.this, getString(R.string.hint_cut_preview),
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(UploadGLBActivity.this, getString(R.string.hint_chose_glb_upload),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(UploadGLBActivity.this, getString(R.string.hint_chose_model),
                            Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.back_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Turns a File into a URI suitable for an intent: FileProvider with this app's authority on
     * API 24 and above, a plain file URI below that. Null arguments throw NullPointerException.
     */
    private static Uri getUriForFile(Context context, File file) {
        if (context == null || file == null) {
            throw new NullPointerException();
        }
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= 24) {
            uri = FileProvider.getUriForFile(context.getApplicationContext(), "com.zenvatec.coveer.fileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Sets the preview image from a file path. It posts to the UI thread, so it can be called from
     * a background thread. It also hides the "no model" hint.
     */
    public void setImage(String path) {
        final String data = path;
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bitmap bm = BitmapFactory.decodeFile(data);
                // mImagePath is set even if decoding fails and bm is null, so a path that cannot
                // be decoded still passes the upload button's image check.
                mImagePath = path;
                ((ImageView) findViewById(R.id.img_glb)).setImageBitmap(bm);
                findViewById(R.id.hint_model).setVisibility(View.GONE);
            }
        });
    }


    /**
     * Handles two request codes: 111 for the model picker and 121 for the image album. Results
     * with no data Intent are ignored.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtils.e("tag", "activityResult" + resultCode);
        switch (requestCode) {
            case 111:
                if (data != null) {
                    Uri uri = data.getData();
                    LogUtils.e("taguripath", uri.toString() + "---》" + uri.getPath());
                    // Only URIs from the external storage documents provider are handled; any
                    // other provider's result is silently ignored.
                    if (isExternalStorageDocument(uri)) {
                        String docId = DocumentsContract.getDocumentId(uri);
                        // The document id has the form volume:relative path. For example,
                        // primary:Models/car.glb becomes the storage root plus /Models/car.glb.
                        // Volumes other than primary are ignored.
                        String[] split = docId.split(":");
                        String type = split[0];
                        if ("primary".equalsIgnoreCase(type)) {
                            String path = Environment.getExternalStorageDirectory() + "/" + split[1];
                            LogUtils.e("taguripath", Environment.getExternalStorageDirectory() + "/" + split[1]);
                            File jurl = new File(path);
                            // Size is in decimal megabytes. A file of 20,000,000 bytes gives 20.0,
                            // which is 15 or more, so it is rejected unless the stored userId
                            // equals one of the two ids listed in the condition.
                            float size = jurl.length() / 1000000f;
                            // Runs before validation, so any handled pick clears the previous
                            // image, the title and the model in Unity, even if the new file is
                            // then rejected.
                            clearModelOther();
                            if (!path.toLowerCase().endsWith(".glb")) {
                                chosePath = "";
                                setSupportVisible();
                                Toast.makeText(this, getString(R.string.hint_chose_glb),
                                        Toast.LENGTH_SHORT).show();
                            } else if ((size < 15) || mLogin.getInt("userId",0) == 1225012
                                    || mLogin.getInt("userId",0) == 1015115) {
                                // The file is accepted: Unity loads it from its absolute path, and
                                // the three support hints are hidden.
                                chosePath = path;
                                UnityPlayer.UnitySendMessage("Canvas", "loadglb", path);
                                findViewById(R.id.support).setVisibility(View.GONE);
                                findViewById(R.id.support_1).setVisibility(View.GONE);
                                findViewById(R.id.support_3).setVisibility(View.GONE);
                            } else {
                                chosePath = "";
                                setSupportVisible();
                                Toast.makeText(this, getString(R.string.hint_file_max),
                                        Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }
                break;
            case 121:
                if (data != null) {
                    // API 19 and above read content or file URIs; older versions always query the
                    // content resolver.
                    if (Build.VERSION.SDK_INT >= 19) {
                        // 4.4及以上系统使用这个方法处理图片
                        handleImageOnKitkat(data);
                    } else {
                        // 4.4以下系统使用这个方法处理图片
                        handleImagebeforeKitkat(data);
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the three support-format hints again after a rejected pick.
     */
    public void setSupportVisible(){
        findViewById(R.id.support).setVisibility(View.VISIBLE);
        findViewById(R.id.support_1).setVisibility(View.VISIBLE);
        findViewById(R.id.support_3).setVisibility(View.VISIBLE);
    }

    /**
     * Resets the image and title state and tells Unity to unload the model by passing an empty
     * path to loadglb.
     */
    public void clearModelOther() {
        mImagePath = "";
        ((ImageView) findViewById(R.id.img_glb)).setImageBitmap(null);
        findViewById(R.id.hint_model).setVisibility(View.VISIBLE);
        ((EditText) findViewById(R.id.text_edit)).setText("");
        UnityPlayer.UnitySendMessage("Canvas", "loadglb", "");
    }

    /**
     * Identifies URIs from the system external-storage documents provider by their authority
     * alone.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    /**
     * Starts an image picker whose result is handled under request code 121.
     */
    public void openAlbum() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(intent, 121);
    }

    /**
     * First step of the upload chain. It sends the model file with fixed form values (Type 30,
     * MediaType 6, CategoryId 2, Privacy 2), the user's stored location and the file size, then
     * moves on once the response contains a story object.
     */
    public void uploadglb() {
        mTextView.setText("上传glb文件中...");
        File file = new File(chosePath);
        // Length in bytes, read before the request is built and sent as MediaFileSize.
        long filesize = file.length();
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        FileRequestBody fileRequestBody = new FileRequestBody(requestBody, new RetrofitCallback() {
            @Override
            public void onSuccess(Call call, Response response) {

            }

            @Override
            public void onFailure(Call call, Throwable t) {

            }
        });
        // upTitle is the file name after the last slash, and extension is the part from the last
        // dot. For /x/car.glb that gives car.glb and .glb. The upload button only calls this for
        // paths ending in .glb, so the dot is always there.
        String upTitle = chosePath.substring(chosePath.lastIndexOf("/") + 1);
        String extension = upTitle.substring(upTitle.lastIndexOf("."));
        Map<String, RequestBody> params = new ArrayMap();
        params.put("MediaFileSize", RequestBody.create(null, "" + filesize));//文件大小（字节）
        params.put("UserId", RequestBody.create(null, "" + mLogin.getInt("userId", 0)));//用户id

        params.put("Type", RequestBody.create(null, "30"));//类型
        params.put("MediaType", RequestBody.create(null, 6 + ""));//媒体类型
        params.put("CategoryId", RequestBody.create(null, "2"));//分类ID
        // The key closes the part name's quote and adds a filename attribute. For extension .glb
        // the key becomes cover";filename="glb.glb, so the server sees the model under a fixed
        // base name.
        params.put("cover\";filename=\"" + "glb" + extension, fileRequestBody);//媒体（文件）
        params.put("StoryId", RequestBody.create(null, String.valueOf(0)));
        params.put("App", RequestBody.create(null, "Coveer"));//App
        params.put("Privacy", RequestBody.create(null, "2"));
        params.put("Longitude", RequestBody.create(null, mLogin.getString("longitude","")));
        params.put("Latitude", RequestBody.create(null, mLogin.getString("latitude","")));
        params.put("Altitude", RequestBody.create(null,mLogin.getString("altitude","")));
        params.put("InternalCall", RequestBody.create(null, "1"));
        RetrofitUtils.uploadStory(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String err = response.body().string();
                        LogUtils.e("chooseTopicActivity", err + "success");
                        JSONObject jsonPress = null;
                        // The body is read once into err and parsed. A body that is not JSON lands
                        // in the JSONException branch, which re-enables the button.
                        jsonPress = new JSONObject(err);
                        JSONObject jsonObject = jsonPress.optJSONObject("story");
                        if (jsonObject != null) {
                            String stroystring = jsonObject.optString("StoryId");
                            LogUtils.e("chooseTopicActivity", stroystring + "ss");
                            mTextView.setText("上传glb文件成功！上传图片中...");

                            // The local copy is saved before the image upload is sent, using the
                            // new StoryId so both files can later be matched to the story.
                            saveGLB(stroystring);
                            uploadpic(stroystring);

                        } else {
                            // A successful HTTP response without a story object ends the chain
                            // here, so the button is made usable again.
                            findViewById(R.id.file_upload).setClickable(true);
                            findViewById(R.id.file_upload).setBackgroundResource(R.drawable.back_audio);
                        }
                    } else {
                        findViewById(R.id.file_upload).setClickable(true);
                        findViewById(R.id.file_upload).setBackgroundResource(R.drawable.back_audio);
                        LogUtils.e("uploadVideotagfil；s", response.errorBody().string());
                    }
                } catch (JSONException e) {
                    findViewById(R.id.file_upload).setClickable(true);
                    findViewById(R.id.file_upload).setBackgroundResource(R.drawable.back_audio);
                    LogUtils.e("uploadVideotagfil；s", "√JSONException");
                    e.printStackTrace();
                } catch (IOException e) {
                    findViewById(R.id.file_upload).setClickable(true);
                    findViewById(R.id.file_upload).setBackgroundResource(R.drawable.back_audio);
                    LogUtils.e("uploadVideotagfil；s", "IoException");
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                findViewById(R.id.file_upload).setClickable(true);
                findViewById(R.id.file_upload).setBackgroundResource(R.drawable.back_audio);
                LogUtils.e("chooseTopicActivity", "fail" + t.getMessage() + t.toString());

                LogUtils.e("failureStatu", "startUpload");
            }
        });
    }


    /**
     * Copies the model and the preview image into the app's Downloads/glb and Downloads/glb/image
     * folders, creating them if needed. Both copies are named from the original model name plus
     * the story id.
     */
    public void saveGLB(String strid) {//保存并添加storyID
        String savePattern = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/glb/";
        if (!new File(savePattern).exists()) {
            new File(savePattern).mkdirs();
        }
        String saveImagePattern = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/glb/image/";
        if (!new File(saveImagePattern).exists()) {
            new File(saveImagePattern).mkdirs();
        }
        // markTitle runs from the last slash up to the last dot, so it keeps the leading slash.
        // For /x/car.glb and story id 42, it is /car and the model copy ends in /car_42.glb.
        String markTitle = chosePath.substring(chosePath.lastIndexOf("/"), chosePath.lastIndexOf("."));
        mSavePath = savePattern + markTitle + "_" + strid + chosePath.substring(chosePath.lastIndexOf("."));//glb文件保存到本地
        // The image copy keeps the image's own extension, so mImagePath must contain a dot here,
        // or substring(-1) throws.
        String saveImagePath = saveImagePattern + markTitle + "_" + strid + mImagePath.substring(mImagePath.lastIndexOf("."));
        copyFile(chosePath, mSavePath);
        copyFile(mImagePath, saveImagePath);
    }

    /**
     * Streams oldPath into newPath in 1 KB chunks. It returns true only when the source is an
     * existing, readable regular file and the copy finishes; any exception is printed and gives
     * false.
     */
    public boolean copyFile(String oldPath, String newPath) {
        try {
            int byteread = 0;
            File oldfile = new File(oldPath);
            // A missing or unreadable source returns false without creating or touching newPath.
            if (oldfile.exists() && oldfile.isFile() && oldfile.canRead()) { //文件存在时
                FileInputStream inStream = new FileInputStream(oldPath); //读入原文件
                FileOutputStream fs = new FileOutputStream(newPath);
                byte[] buffer = new byte[1024];
                while ((byteread = inStream.read(buffer)) != -1) {
                    fs.write(buffer, 0, byteread);
                }
                inStream.close();
                fs.flush();
                fs.close();
                return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }


    /**
     * Second step of the chain. It uploads the preview image to the story created by uploadglb,
     * along with the title text, the image dimensions and a token pair. A successful non-empty
     * response starts story_details.
     */
    public void uploadpic(String mStoryId) {
        LogUtils.e("tag", "    sdfsa   " + mImagePath);
        Bitmap bitmap = BitmapFactory
                .decodeFile(mImagePath);
        // When the image cannot be decoded, width and height stay empty strings and are sent as
        // such.
        String width = "", height = "";
        if (bitmap != null) {
            if (bitmap != null) {
                width = String.valueOf(bitmap.getWidth());
                height = String.valueOf(bitmap.getHeight());
            } else {
                width = String.valueOf(getScreenWidth());
                height = String.valueOf(getScreenHeight());
            }
        }
        Map<String, RequestBody> map = new androidx.collection.ArrayMap<String, RequestBody>();
        map.put("UserId", RequestBody.create(null, "" + mLogin.getInt("userId", 0)));//用户id
        map.put("Type", RequestBody.create(null, "30"));//类型
        map.put("MediaType", RequestBody.create(null, 2 + ""));//媒体类型
        map.put("StoryId", RequestBody.create(null, String.valueOf(mStoryId)));
        map.put("Title", RequestBody.create(null, ((EditText) findViewById(R.id.text_edit)).getText().toString()));
        // The image is read from mImagePath when the request body is written, so the file must
        // still exist at that point.
        RequestBody fileBody = RequestBody.create(MediaType.parse("multipart/form-data"), new File(mImagePath));
        LogUtils.e("tag", mImagePath + "==" + mImagePath.substring(mImagePath.lastIndexOf("/") + 1));
        FileRequestBody fileRequestBody = new FileRequestBody(fileBody, new RetrofitCallback() {
            @Override
            public void onSuccess(Call call, Response response) {

            }

            @Override
            public void onFailure(Call call, Throwable t) {

            }
        });
        // The same filename-in-key form as the model upload, but using the image's real file name,
        // e.g. cover";filename="shot.png.
        map.put("cover\";filename=\"" + mImagePath.substring(mImagePath.lastIndexOf("/") + 1), fileRequestBody);//媒体（文件）
        map.put("Privacy", RequestBody.create(null, "2"));
        map.put("App", RequestBody.create(null, "Coveer"));
        map.put("EditMedia", RequestBody.create(null, 1 + ""));
        // primaryToken is made from the userId and a fresh random string, and that same string is
        // sent as randomStr. The two values must come from one call to SecrtUtils.random.
        String random = SecrtUtils.random();
        map.put("primaryToken", RequestBody.create(null, SecrtUtils.secerat(String.valueOf(mLogin.getInt("userId", 0)), random)));
        map.put("randomStr", RequestBody.create(null, random));
        map.put("MediaWidth", RequestBody.create(null, width));
        map.put("MediaHeight", RequestBody.create(null, height));

        RetrofitUtils.uploadStory(map, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call,
                                   Response<ResponseBody> response) {
                LogUtils.e("chooseTopicActivitypic", "uploadStory");
                if (response.isSuccessful()) {
                    try {
                        ResponseBody err = response.body();
                        if (err != null) {
                            LogUtils.e("chooseTopicActivitypic", err.string());
                            mTextView.setText("上传glb文件成功！上传图片成功！文件处理中...");
                            // mStoryId came from the JSON optString result, so parseInt throws if
                            // the server sent a non-numeric or empty StoryId.
                            story_details(Integer.parseInt(mStoryId));//获取本条故事信息
                        } else {
                            findViewById(R.id.file_upload).setClickable(true);
                            findViewById(R.id.file_upload).setBackgroundResource(R.drawable.back_audio);
                        }
                    } catch (IOException e) {
                        findViewById(R.id.file_upload).setClickable(true);
                        findViewById(R.id.file_upload).setBackgroundResource(R.drawable.back_audio);
                        e.printStackTrace();
                    }
                } else {
                    findViewById(R.id.file_upload).setClickable(true);
                    findViewById(R.id.file_upload).setBackgroundResource(R.drawable.back_audio);
                    try {
                        LogUtils.e("chooseTopicActivityfsil", response.errorBody().string());
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                findViewById(R.id.file_upload).setClickable(true);
                findViewById(R.id.file_upload).setBackgroundResource(R.drawable.back_audio);
                LogUtils.e("chooseTopicActivity", t.toString());
                LogUtils.e("failureStatu", "uploadpic");
            }
        });
    }

    /**
     * Fills mImagePath from an album result. Content URIs are resolved through the media DATA
     * column, and file URIs use their path directly. Other schemes set it to null, which the
     * upload button treats as having no image.
     */
    public void handleImageOnKitkat(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        if (uri != null) {
            if ("content".equalsIgnoreCase(uri.getScheme())) {
                // 如果是content类型的Uri，则使用普通方式处理
                imagePath = getImagePath(uri, null);
                LogUtils.e("tag", "path:1");
            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                // 如果是file类型的Uri，直接获取图片路径即可
                LogUtils.e("tag", "path:2");
                imagePath = uri.getPath();
            }
            LogUtils.e("tag", "path:" + imagePath);
            mImagePath = imagePath;
        }
    }

    /**
     * Queries the URI and returns the DATA column of the first row. It returns null when the query
     * gives no cursor or no rows, and the cursor is always closed when present.
     */
    public String getImagePath(Uri uri, String selection) {
        String path = null;
        // 通过Uri和selection来获取真实的图片路径
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                path = cursor.getString(columnIndex);
            }
            cursor.close();
        }
        return path;
    }

    /**
     * Last step of the chain. It fetches the story to learn its server media URL, re-enables the
     * upload button on any response, and stores a local copy of the model under the URL's file
     * name.
     */
    public void story_details(int id) {
        RetrofitUtils.getAStory(mLogin.getInt("userId", 0), id, 0, "Coveer", new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    // The button is re-enabled before the body is parsed, so a read failure still
                    // leaves it usable.
                    findViewById(R.id.file_upload).setClickable(true);
                    findViewById(R.id.file_upload).setBackgroundResource(R.drawable.back_audio);
                    try {
                        String storys = response.body().string();
                        LogUtils.e("tag", "storyDetailsanc" + storys);
                        DataAnalysis dataAnalysis = DataAnalysis.objectFromData(storys);
                        String s = dataAnalysis.getMediaUrl();
                        mTextView.setText("请在item列表我的模型中查看");
                        if (s.startsWith("http")) {
                            String s_ = s.substring(s.lastIndexOf("/"));
                            new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "transparentVideo").mkdirs();
                            copyFile(chosePath, getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/transparentVideo" + s_);
                        }
                        Toast.makeText(UploadGLBActivity.this, getString(R.string.send_2), Toast.LENGTH_SHORT).show();

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    findViewById(R.id.file_upload).setClickable(true);
                    findViewById(R.id.file_upload).setBackgroundResource(R.drawable.back_audio);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                findViewById(R.id.file_upload).setClickable(true);
                findViewById(R.id.file_upload).setBackgroundResource(R.drawable.back_audio);
            }
        });
    }

    /**
     * Older-API album path: the URI is always resolved through the content resolver query.
     */
    public void handleImagebeforeKitkat(Intent data) {
        Uri uri = data.getData();
        mImagePath = getImagePath(uri, null);
        LogUtils.e("tag", "path:" + mImagePath);
    }

    /**
     * Reuses one UnityPlayer shared through the static UnityScene field. It is created with the
     * application context on first use and then moved into this screen's preview container.
     */
    public void beforePreView() {
        if (UnityScene.mUnityPlayer == null) {
            UnityScene.mUnityPlayer = new UnityPlayer(getApplicationContext());
        }
        // Unity needs this Activity as its current one while the preview is shown here.
        UnityPlayer.currentActivity = this;
        ViewGroup frameLayout = this.findViewById(R.id.scene_preview);//获取视图
        View mView = UnityScene.mUnityPlayer.getView();
        // A View can have only one parent, so the player's view is detached from wherever it was
        // last shown before addView.
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        frameLayout.addView(mView);
        // Unloads the spatial map content in Unity, then opens the preview scene, which is where
        // loadglb and Snapshot are later sent.
        UnityPlayer.UnitySendMessage("Canvas", "unload", "SpatialMap_SparseSpatialMap");
        UnityPlayer.UnitySendMessage("Canvas", "OpenScene", "previewScene");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Passes configuration changes on to the shared Unity player.
     */
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        UnityScene.mUnityPlayer.configurationChanged(newConfig);
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        UnityScene.mUnityPlayer.windowFocusChanged(hasFocus);
    }

    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only ACTION_MULTIPLE key events go straight to Unity; all others follow normal dispatch.
        if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
            return UnityScene.mUnityPlayer.injectEvent(event);
        return super.dispatchKeyEvent(event);
    }

    /**
     * The return values of these input handlers come from Unity's injectEvent, so Unity decides
     * whether each event is consumed.
     */
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return UnityScene.mUnityPlayer.injectEvent(event);
    }

    public boolean onTouchEvent(MotionEvent event) {
        return UnityScene.mUnityPlayer.injectEvent(event);
    }

    public boolean onGenericMotionEvent(MotionEvent event) {
        return UnityScene.mUnityPlayer.injectEvent(event);
    }

    /**
     * Marks this screen active and resumes Unity rendering. It also sets the shared
     * UnityScene.isMapList flag.
     */
    public void onResume() {
        super.onResume();
        UnityScene.isMapList = true;
        IsActive = true;
        UnityScene.mUnityPlayer.resume();
    }

    /**
     * Unity is paused before super.onPause, the reverse of onResume's order.
     */
    public void onPause() {
        IsActive = false;
        UnityScene.mUnityPlayer.pause();
        super.onPause();
    }
}
