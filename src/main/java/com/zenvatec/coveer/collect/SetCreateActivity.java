/*
 * Lets the user create a new story of type 28 with a title, a cover image and a private/public
 * switch, posted as multipart requests. Tapping the cover area checks storage permission, opens
 * the system image picker and resolves the returned Uri to a file path. The picked file is scaled,
 * shown and uploaded at once; the StoryId from that response is kept in mStoryId. Submitting the
 * title (the finish button or the keyboard's done key) sends a second request carrying that
 * StoryId and, on success, returns RESULT_OK and closes. The isupLoad and isCreate flags block
 * submitting while the cover upload or a create request is in flight.
 */
package com.zenvatec.coveer.collect;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;

import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.RetrofitUtils;
import com.zenvatec.coveer.modetools.FileTools;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.PhotoUtils;
import com.zenvatec.coveer.modetools.SecrtUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.File;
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

public class SetCreateActivity extends BaseActivity implements View.OnClickListener {
    private ViewGroup mSetCover;
    private ImageView mBack;
    private ImageView mImageCover;
    private EditText mSetTitle;

    private DisplayImageOptions mOptions;
    private TextView mPicMark;
    private SharedPreferences mLogin;
    /**
     * Local path of the scaled cover file, set after an image is picked.
     */
    private String mImagepath= "";
    /**
     * Sent as MediaType: 2 for the cover upload, and for the final request 2 if a cover upload
     * returned a story id, otherwise 1.
     */
    private int mMediaType;
    /**
     * Zero until a cover upload response yields a StoryId, which the final request then sends.
     */
    private int mStoryId = 0;
    /**
     * Sent as Privacy: 2 while the switch is on, 0 while it is off.
     */
    private int isPrivate = 0;
    /**
     * True from the moment a cover upload starts until its response or failure arrives; doneIt
     * refuses to submit meanwhile.
     */
    private boolean isupLoad = false;
    /**
     * Request codes matching the picker result and the permission result to their handlers.
     */
    private final int chose_photo = 195;
    private final int permission_pic = 196;
    private SwitchButton mCheckButton;
    /**
     * Set when the final request is sent and cleared in both callbacks, so repeated taps on finish
     * send only one create request at a time.
     */
    boolean isCreate =false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_create);
        mOptions = new DisplayImageOptions.Builder()
                .cacheInMemory(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        // Holds the login data: the userId and the stored longitude, latitude and altitude read in
        // uploadPic.
        mLogin = getSharedPreferences("CoveerUser", Context.MODE_PRIVATE);
        initView();
        mSetCover.setOnClickListener(this);
        mBack.setOnClickListener(this);
        findViewById(R.id.create_groupchat_finish).setOnClickListener(this);
        mCheckButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    isPrivate = 2;
                }else {
                    isPrivate = 0;
                }
            }
        });
    }

    private void initView() {
        mSetCover = (ViewGroup) findViewById(R.id.rl_cover_set);
        mBack = (ImageView) findViewById(R.id.create_set_back);
        mImageCover = (ImageView) findViewById(R.id.set_cover);
        mSetTitle = (EditText) findViewById(R.id.set_title);
        mPicMark = (TextView) findViewById(R.id.cover_mark);
        mCheckButton = (SwitchButton) findViewById(R.id.mCheckSwithcButton);
        // The keyboard's done action submits the same way as the finish button; returning false
        // lets the default done handling run too.
        mSetTitle.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                   doneIt();
                }
                return false;
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only picker results with RESULT_OK are handled; a cancelled pick does nothing.
        switch (requestCode) {
            case chose_photo:
                if (resultCode == RESULT_OK) {
                    // API 19 and above can return document Uris that need per-provider resolution;
                    // older versions query the Uri directly.
                    if (Build.VERSION.SDK_INT >= 19) {
                        handleImageOnKitkat(data);
                    } else {
                        handleImagebeforeKitkat(data);
                    }
                }
                break;
        }
    }

    public void handleImageOnKitkat(Intent data) {
        String imagePath = null;
        Uri uri = data.getData();
        // Media documents use ids of the form "image:123". The part after the colon is the
        // MediaStore _ID. Downloads ids that do not parse as a long, and other document
        // authorities, leave imagePath null, which shows the failure toast.
        if (DocumentsContract.isDocumentUri(this, uri)) {
            String documentId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                String id = documentId.split(":")[1];
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                try {
                    Uri contenUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(documentId));
                    imagePath = getImagePath(contenUri, null);
                } catch (NumberFormatException e) {
                    imagePath = null;
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            imagePath = getImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            imagePath = uri.getPath();
        }
        displayImage(imagePath);
    }

    /**
     * Before API 19 the picker returns a content Uri whose data column gives the path.
     */
    public void handleImagebeforeKitkat(Intent data) {
        Uri uri = data.getData();
        String imagePath = getImagePath(uri, null);
        displayImage(imagePath);
    }

    /**
     * A null path shows the failure toast. Otherwise the image is scaled to a file, shown as the
     * cover, and uploaded at once as a cover-only request.
     */
    public void displayImage(String imagePath) {
        if (imagePath != null) {
            File file;
            // On API 29 and above the path is first passed through FileTools.saveImageFile, and
            // the path it returns is what gets scaled.
            if (Build.VERSION.SDK_INT >= 29) {
                imagePath = FileTools.saveImageFile(this, imagePath);
                file = PhotoUtils.scal(Uri.parse(imagePath));
            } else {
                file = PhotoUtils.scal(Uri.parse(imagePath));
            }
            imagePath = file.getPath();
            String mimgpath = "";
            if (imagePath.startsWith("http") || imagePath.startsWith("content")) {
                mimgpath = "";
            } else {
                mimgpath = "file://" + imagePath;
            }
            ImageLoader.getInstance().displayImage(mimgpath, mImageCover, mOptions, new SimpleImageLoadingListener());
            mPicMark.setVisibility(View.GONE);
            mImagepath = imagePath;
            // Marks the upload as in flight before it is sent, so doneIt blocks until a callback
            // clears the flag.
            isupLoad = true;
            mMediaType = 2;
            uploadPic(file, false);

        } else {
            Toast.makeText(this, getResources().getString(R.string.get_image_fail), Toast.LENGTH_SHORT).show();
        }

    }

    @SuppressLint("Range")
    public String getImagePath(Uri uri, String selection) {
        String path = null;
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case permission_pic:
                // Only the first result is checked, which is READ_EXTERNAL_STORAGE, the first
                // permission requested; if it is granted, the picker opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Intent intent = new Intent("android.intent.action.GET_CONTENT");
                    intent.setType("image/*");
                    startActivityForResult(intent, chose_photo);
                } else {
                    Toast.makeText(this, getResources().getString(R.string.permission_deny), Toast.LENGTH_SHORT).show();
                }
                break;
            default:
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.create_set_back:
                // The soft keyboard is hidden before finishing, if a focused view with a window
                // token exists.
                InputMethodManager imm =(InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                if (getCurrentFocus()!=null){
                    if (getCurrentFocus().getWindowToken()!=null) {
                        imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }

                }
                finish();
                break;
            case R.id.create_groupchat_finish:
                doneIt();
                break;
            case R.id.rl_cover_set:
                // Without read permission, API 23 and above asks for read and write at runtime and
                // opens the picker from the permission callback. Below 23 the permission cannot be
                // requested at runtime, so the picker opens directly.
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, permission_pic);
                    } else {
                        Intent intent = new Intent("android.intent.action.GET_CONTENT");
                        intent.setType("image/*");
                        startActivityForResult(intent, chose_photo);
                    }
                } else {
                    Intent intent = new Intent("android.intent.action.GET_CONTENT");
                    intent.setType("image/*");
                    startActivityForResult(intent, chose_photo);
                }

                break;
        }
    }

    /**
     * Checks run in order: an empty or whitespace-only title shows the title toast, and a cover
     * upload still in flight shows the picture toast. Only then is the final request sent.
     */
    public void doneIt() {
        if (TextUtils.isEmpty(mSetTitle.getText().toString().trim())) {
            Toast.makeText(this, getResources().getString(R.string.title_toast), Toast.LENGTH_SHORT).show();
        } else if (isupLoad) {
            Toast.makeText(this, getResources().getString(R.string.pic_toast), Toast.LENGTH_SHORT).show();
        } else {
            // A non-zero story id means a cover was uploaded and accepted, so the final request is
            // sent with MediaType 2.
            if (mStoryId != 0) {
                mMediaType = 2;
            } else {
                mMediaType = 1;
            }
            if(!isCreate) {
                isCreate = true;
                uploadPic(null, true);
            }

        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Builds the multipart fields and posts them. With a file it is a cover upload sent with
     * StoryId "0" whose reply provides the story id. With null it is the final create that sends
     * mStoryId, and isEnd makes a successful reply close the screen.
     */
    public void uploadPic(File file, boolean isEnd) {
        Map<String, RequestBody> param = new ArrayMap<>();
        if (file != null) {
            RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
            // The part name carries the multipart filename of the cover image
            param.put("cover\";filename=\"" + file.getName(), imageBody);
            String StoryId = "0";
            param.put("StoryId", RequestBody.create(null, StoryId));
        } else {
            param.put("StoryId", RequestBody.create(null, String.valueOf(mStoryId)));
        }
        param.put("Title", RequestBody.create(null, mSetTitle.getText().toString()));
        param.put("Description", RequestBody.create(null, ""));
        param.put("Type", RequestBody.create(null, "28"));
        String Tags = "";
        param.put("Tags", RequestBody.create(null, Tags));
        // A missing userId preference is sent as "0".
        String UserId = "" + mLogin.getInt("userId", 0);
        param.put("UserId", RequestBody.create(null, UserId));
        String CategoryId = "2";
        param.put("CategoryId", RequestBody.create(null, CategoryId));
        param.put("MediaType", RequestBody.create(null, String.valueOf(mMediaType)));
        String ParentId = "0";
        param.put("ParentId", RequestBody.create(null, ParentId));
        String Privacy = String.valueOf(isPrivate);
        param.put("Privacy", RequestBody.create(null, Privacy));
        // Location comes from the login preferences and is sent as empty strings when not stored.
        String longitude = mLogin.getString("longitude", "");
        param.put("Longitude", RequestBody.create(null, longitude));
        String latitude = mLogin.getString("latitude", "");
        param.put("Latitude", RequestBody.create(null, latitude));
        String altitude = mLogin.getString("altitude", "");
        param.put("Altitude", RequestBody.create(null, altitude));
        String App = "Coveer";
        param.put("App", RequestBody.create(null, App));
        // The random string and the token derived from it and the user id are sent together as a
        // pair.
        String randomStr = SecrtUtils.random();
        String primaryToken = SecrtUtils.secerat(String.valueOf(mLogin.getInt("userId", 0)), randomStr);
        param.put("primaryToken", RequestBody.create(null, primaryToken));
        param.put("randomStr", RequestBody.create(null, randomStr));
        RetrofitUtils.uploadStory(param, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Both flags are cleared on any response, success or error, so the user can retry.
                isupLoad = false;
                isCreate = false;
                try {
                    if (response.isSuccessful()) {
                        String str = response.body().string();
                        Log.e("tag", str);
                        JSONObject jsonObject = new JSONObject(str);
                        // Only a cover upload reads story.StoryId. A missing object or an empty id
                        // leaves mStoryId unchanged, so the final request then sends 0 with
                        // MediaType 1.
                        if (!isEnd) {
                            JSONObject result = jsonObject.optJSONObject("story");
                            if (result != null) {
                                String id = result.optString("StoryId");
                                if (id != null) {
                                    if (!id.equals(""))
                                        mStoryId = Integer.parseInt(id);
                                }
                            }
                        }
                        if (isEnd) {
                            Toast.makeText(SetCreateActivity.this, getResources().getString(R.string.create_toast), Toast.LENGTH_SHORT).show();
                            setResult(RESULT_OK);
                            finish();
                        }
                    } else {
                        String error = response.errorBody().string();
                        Log.e("tag", error);
                        Toast.makeText(SetCreateActivity.this, getResources().getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (NullPointerException e2) {
                    Log.e("tag", "null" + response.isSuccessful());
                } catch (JSONException e3) {
                    e3.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure also clears both flags, so the user can submit again.
                isupLoad = false;
                isCreate = false;
                LogUtils.e("tag",t.toString());
                Toast.makeText(SetCreateActivity.this, getResources().getString(R.string.request_fail), Toast.LENGTH_SHORT).show();
            }
        });
    }

}
