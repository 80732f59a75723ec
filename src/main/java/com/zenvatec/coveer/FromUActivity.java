/*
 * Hosts the Android side of the Unity AR map screens. Its public methods open media screens, show
 * dialogs, load, save, update and delete map items on the server, and answer the scene through
 * UnityPlayer.UnitySendMessage. Item models follow the path startsave, then a download if needed,
 * then setmodel, then unzipTask for archives, then setUnitycreateModel, which queues the wrapped
 * item JSON in mStringList. A Handler on this activity drains that queue one item at a time:
 * isLoading marks an item in flight and message 200 is a 3-second fallback. Message 1011
 * re-fetches the current map's items every 10 seconds while isinEasyARMap is false. Login data
 * comes from the "CoveerUser" preferences, and a downloading list obtained from the application
 * object stops a second download of a media URL that is still in progress.
 */
package com.zenvatec.coveer;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.zenvatec.coveer.SquarePage.UnityScene;
import com.zenvatec.coveer.download2.RetrofitDownLoadListener;
import com.zenvatec.coveer.download2.RetrofitDownLoadUtils;
import com.zenvatec.coveer.easyunity.ARItem;
import com.zenvatec.coveer.easyunity.UpdateItem;
import com.zenvatec.coveer.friendme.moded.DataAnalysis;
import com.zenvatec.coveer.friendme.moded.MyDialog2;
import com.zenvatec.coveer.friendme.moded.UserStory;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.modetools.MyApplication;
import com.zenvatec.coveer.modetools.mainHelper;
import com.google.gson.Gson;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements Handler.Callback so that the handler field below routes its timed messages to
 * handleMessage on this activity.
 */
public class FromUActivity extends BaseActivity implements Handler.Callback, View.OnClickListener {
    MyDialog2 mMyDialog2;
    /**
     * Created during construction, so it is bound to the main thread's looper. It carries the
     * queue timer (200), the 199 chain and the map refresh timer (1011), all of which are cleared
     * in onDestroy.
     */
    private Handler handler = new Handler(this);
    /**
     * Media URLs whose download is in progress. startsave adds a URL when its download starts,
     * removes it on finish or failure, and ignores any URL still listed.
     */
    private List<String> downloadingList;
    /**
     * Opened in onCreate. This class reads userId, delRight, longitude and latitude from it.
     */
    public SharedPreferences mLogin;
    public boolean isArFirst = true;
    /**
     * Together with isArFirst, it picks the Unity receiver for queued items: testShowItem when
     * both are true, otherwise Edit. When it is false, message 1011 keeps polling the current map,
     * and getARMapItems replies go to Canvas instead of testShowItem.
     */
    public boolean isinEasyARMap = true;
    //当前的地图id
    public String currentMapType = "";
    /**
     * Set by loadCreate. While it is true, getARMapItems drops server replies instead of passing
     * them to Unity.
     */
    public Boolean isinmapcreate = false;
    /**
     * Holds the delete confirmation dialog so its button listeners can dismiss it; Notmapwarning
     * uses mMyDialog2 in the same way.
     */
    MyDialog2 mMyDialog;
    boolean localsizeitem = false;
    public String TAG = "FromU";
    /**
     * FIFO queue of wrapped item JSON strings of the form {"mapId":...,"propInfo":...} waiting for
     * Unity's setItem; items leave from index 0.
     */
    public List<String> mStringList = new ArrayList<String>();
    /**
     * True while an item has been sent and the next one must wait. It is cleared by showNextMODEL,
     * by messages 199 and 200, and by Deletegltflist when the queue is non-empty.
     */
    public boolean isLoading = false;
    /**
     * Maps an item id to the attempt count of its newest update chain. updateArMapItens retries
     * only while the callback's item count still equals this entry.
     */
    ArrayMap<String, Integer> timesmap = new ArrayMap<>();
    /**
     * Written into coveer.distanceZ by setTransparentVideo as String.valueOf(20f), which gives
     * "20.0".
     */
    float orignalValue = 20;

    /**
     * Lets content draw under the system bars: the stable and fullscreen layout flags extend the
     * decor view behind them, and the navigation bar is made translucent with a transparent
     * colour.
     */
    public void translucentBar() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        window.setNavigationBarColor(Color.TRANSPARENT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Most requests in this class send userId from these preferences; when no key is stored
        // they send 0.
        mLogin = getSharedPreferences("CoveerUser", Context.MODE_PRIVATE);
        // Must run before startsave, because downloadingList is assigned only here.
        downloadingList = ((MyApplication) getApplication()).getDownloadingList();

    }

    @Override
    public void onClick(View v) {

    }


    /**
     * Returns true unless the application reports the story as private; the id argument does not
     * change the result.
     */
    public boolean getArLoad(String id) {
        LogUtils.e("tag", "getArLoad");
        return !((MyApplication) getApplication()).getStoryPrivate();
    }

    /**
     * Opens PlayVideoActivity in video mode. It posts to the UI thread so it can be called from
     * any thread, and its extras mark the launch as coming from AR and not live.
     */
    public void clickVideo(final String url, final String id) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.e("tagVideo", url + "---" + id);
                Intent intent = new Intent(FromUActivity.this, PlayVideoActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("type", "video");
                // A null id or an id of "1" is treated as no story, so storyId is left out of the
                // intent.
                if (id != null && !id.equals("1"))
                    intent.putExtra("storyId", id);
                intent.putExtra("FromAR", true);
                intent.putExtra("IsiLnLiVE", false);
                startActivity(intent);

            }
        });
    }

    /**
     * Short form with no story id and no AR flags, for plain video playback.
     */
    public void clickVideo(final String url) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.e("tagVideo", url);
                Intent intent = new Intent(FromUActivity.this, PlayVideoActivity.class);
                intent.putExtra("url", url);
                intent.putExtra("type", "video");
                startActivity(intent);

            }
        });
    }

    /**
     * Shows the loading toast first, then opens the URL in WebToActivity on the UI thread.
     */
    public void clickImageActivity(final String url) {
        LogUtils.e("tagImageActivity", url);
        Toast.makeText(this, getResources().getString(R.string.web_loading), Toast.LENGTH_SHORT).show();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(FromUActivity.this, WebToActivity.class);
                intent.putExtra("web_url", url);
                startActivity(intent);

            }
        });
    }

    /**
     * Same as clickImageActivity, except that a null or empty URL still shows the toast but opens
     * nothing.
     */
    public void clickTextActivity(final String url) {
        LogUtils.e("tagTextActivity", url);
        Toast.makeText(this, getResources().getString(R.string.web_loading), Toast.LENGTH_SHORT).show();
        if (url != null && !url.equals(""))
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(FromUActivity.this, WebToActivity.class);
                    intent.putExtra("web_url", url);
                    startActivity(intent);

                }
            });
    }


    /**
     * Opens the URL in WebToActivity, the same screen clickImageActivity uses.
     */
    public void clickVideoActivcity(final String url) {
        LogUtils.e("tagVideoActivity", url);
        Toast.makeText(this, getResources().getString(R.string.web_loading), Toast.LENGTH_SHORT).show();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(FromUActivity.this, WebToActivity.class);
                intent.putExtra("web_url", url);
                startActivity(intent);

            }
        });
    }

    /**
     * Opens otherPupActivity for the user id, using a UserStory that carries only the id, with an
     * empty avatar and name. An empty id does nothing.
     */
    public void clickUsers(final String userId) {

        if (!userId.equals("")) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Intent intent = new Intent(FromUActivity.this, otherPupActivity.class);
                    UserStory user = new UserStory();
                    user.setUserId(userId);
                    user.setAvatarUrl("");
                    user.setUsername("");
                    intent.putExtra("yourStories", user);
                    intent.putExtra("isShowStory", false);
                    intent.putExtra("fromar", true);
                    intent.putExtra("isInlive", false);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * Unlike the other click handlers, this starts PlayVideoActivity in image mode directly on the
     * calling thread.
     */
    public void clickImage(final String url) {
        Toast.makeText(this, getResources().getString(R.string.image_loading), Toast.LENGTH_SHORT).show();
        LogUtils.e("tagImage", url);
        Intent intent = new Intent(this, PlayVideoActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("type", "image");
        startActivity(intent);
    }

    /**
     * Offers to create a map when none exists. Confirming sends nomapcreate to Canvas, both
     * buttons dismiss through the mMyDialog2 field, and a back-press cancel does nothing more.
     */
    public void Notmapwarning(String id) {
        LogUtils.e("TAG", "10481");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyDialog2.Builder builder = new MyDialog2.Builder(FromUActivity.this);
                builder.setTitle(FromUActivity.this.getString(R.string.no_map));
                builder.setMessage(FromUActivity.this.getString(R.string.no_map_create));
                builder.ifsetBackground(true);
                builder.setPositiveButton(FromUActivity.this.getString(R.string.map_create), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UnityPlayer.UnitySendMessage("Canvas", "nomapcreate", "");
                        mMyDialog2.dismiss();
                    }
                });
                builder.setNegativeButton(FromUActivity.this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        mMyDialog2.dismiss();
                    }
                });
                // Stored in the field before show, so the button listeners above, which run later,
                // can dismiss it.
                mMyDialog2 = builder.create();

                mMyDialog2.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });

                mMyDialog2.show();
            }
        });
    }

    /**
     * Starts an update for an existing item. It resets the attempt count to 0 in both the item and
     * timesmap, then sends the first request. A newer call for the same item id resets the entry,
     * so an older chain whose count no longer matches stops retrying. Returns "" at once; the
     * outcome arrives in the callbacks.
     */
    public String upARMapItems(final String id, final String name, final String upItem) {

        UpdateItem arItem = UpdateItem.objectFromData(upItem);
        arItem.setCount(0);
        timesmap.put(arItem.getItemId(), 0);
        updateArMapItens(id, name, arItem);
        return "";
    }

    /**
     * Sends one update request and retries from its callbacks. A status other than "1", an HTTP
     * error or a network failure each cause a retry while timesmap still holds this item's current
     * count and that count is below 2. Trace: counts 0, 1 and 2 allow at most three requests.
     * Status "1" removes the entry; after the third failure the entry stays at 2.
     */
    public String updateArMapItens(final String id, final String name, final UpdateItem finalArItem) {

        android.util.ArrayMap<String, RequestBody> params = new android.util.ArrayMap<>();
        Log.e("tagsample", "upARMapItems" + finalArItem.getName() + "\n" + finalArItem.getItemId() + "\n" + finalArItem.getPosition().get(0) + "\n" + finalArItem.getScale().get(0));
        params.put("itemName", RequestBody.create(null, finalArItem.getName()));
        params.put("itemId", RequestBody.create(null, finalArItem.getItemId()));
        params.put("storyId", RequestBody.create(null, finalArItem.getName()));
        params.put("mapId", RequestBody.create(null, id));
        params.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        // Position needs 3 values, rotation 4 (X, Y, Z, A) and scale 3. Shorter lists throw
        // IndexOutOfBoundsException before any request is sent.
        params.put("positionX", RequestBody.create(null, String.valueOf(finalArItem.getPosition().get(0))));
        params.put("positionY", RequestBody.create(null, String.valueOf(finalArItem.getPosition().get(1))));
        params.put("positionZ", RequestBody.create(null, String.valueOf(finalArItem.getPosition().get(2))));
        params.put("rotationX", RequestBody.create(null, String.valueOf(finalArItem.getRotation().get(0))));
        params.put("rotationY", RequestBody.create(null, String.valueOf(finalArItem.getRotation().get(1))));
        params.put("rotationZ", RequestBody.create(null, String.valueOf(finalArItem.getRotation().get(2))));
        params.put("rotationA", RequestBody.create(null, String.valueOf(finalArItem.getRotation().get(3))));
        params.put("scaleX", RequestBody.create(null, String.valueOf(finalArItem.getScale().get(0))));
        params.put("scaleY", RequestBody.create(null, String.valueOf(finalArItem.getScale().get(1))));
        params.put("scaleZ", RequestBody.create(null, String.valueOf(finalArItem.getScale().get(2))));

        RetrofitUtils.updateARMapItem(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    try {
                        String json = response.body().string();
                        Log.e("tagsample", json);
                        // A body that is not JSON throws JSONException, which is caught here, so
                        // no retry follows.
                        JSONObject jsonObject = new JSONObject(json);

                        // optString returns "" when status is absent; "" is not "1", so it counts
                        // as a failure and retries.
                        String s = jsonObject.optString("status");
                        // Only the chain whose count equals the stored entry may retry; a callback
                        // from a superseded chain falls through.
                        if (timesmap != null && finalArItem != null && timesmap.containsKey(finalArItem.getItemId())) {

                            if (timesmap.get(finalArItem.getItemId()) != null && timesmap.size() > 0) {
                                if (timesmap.get(finalArItem.getItemId()).intValue() == finalArItem.getCount()) {
                                    if (!s.equals("1")) {
                                        if (finalArItem.getCount() < 2) {

                                            // The count is raised on the shared item object and
                                            // mirrored into timesmap before the recursive call, so
                                            // the next callback compares against the new value.
                                            finalArItem.setCount(finalArItem.getCount() + 1);
                                            timesmap.put(finalArItem.getItemId(), finalArItem.getCount());
                                            updateArMapItens(id, name, finalArItem);
                                            LogUtils.e("tag", finalArItem.getItemId() + "uptime" + finalArItem.getCount());
                                        }
                                    } else {
                                        // Status "1" ends the chain; with the entry removed, any
                                        // later callback for this item does nothing.
                                        timesmap.remove(finalArItem.getItemId());
                                    }
                                }
                            }
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Log.e("tagsampleerror", response.errorBody().string());
                        // HTTP error path: it follows the same retry rule as a status other than
                        // "1", without reading a status.
                        if (timesmap != null && finalArItem != null && timesmap.containsKey(finalArItem.getItemId())) {

                            if (timesmap.get(finalArItem.getItemId()) != null && timesmap.size() > 0) {
                                if (timesmap.get(finalArItem.getItemId()).intValue() == finalArItem.getCount()) {
                                    if (finalArItem.getCount() < 2) {

                                        finalArItem.setCount(finalArItem.getCount() + 1);
                                        timesmap.put(finalArItem.getItemId(), finalArItem.getCount());
                                        updateArMapItens(id, name, finalArItem);
                                        LogUtils.e("tag", finalArItem.getItemId() + "uptime" + finalArItem.getCount());
                                    }
                                }
                            }
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("tagsample", t.toString());
                // Network failure path: the same retry rule applies, so a run of failures stops
                // after the third request.
                if (timesmap != null && finalArItem != null && timesmap.containsKey(finalArItem.getItemId())) {

                    if (timesmap.get(finalArItem.getItemId()) != null) {
                        if (timesmap.get(finalArItem.getItemId()).intValue() == finalArItem.getCount()) {

                            if (finalArItem.getCount() < 2) {
                                finalArItem.setCount(finalArItem.getCount() + 1);
                                timesmap.put(finalArItem.getItemId(), finalArItem.getCount());
                                updateArMapItens(id, name, finalArItem);
                                LogUtils.e("tag", finalArItem.getItemId() + "uptime" + finalArItem.getCount());
                            }
                        }
                    }
                }
            }
        });


        return "";
    }


    /**
     * Fetches the items of map id and hands the raw reply JSON to Unity. When id differs from
     * currentMapType and arfirst is true, id becomes currentMapType and the 10-second refresh
     * (1011) restarts. The refresh calls back with that same id, so it does not reset its own
     * timer.
     */
    public String getARMapItems(String id, boolean arfirst) {
        localsizeitem = true;
        Log.e("tag", "getARMapItems" + id);
        if (!currentMapType.equals(id) && arfirst) {
            currentMapType = id;
            // Removing the pending message first keeps a single refresh scheduled when the map
            // changes repeatedly.
            handler.removeMessages(1011);
            handler.sendEmptyMessageDelayed(1011, 10000);
            Log.e("tagsample", "getARMapItems");
        }

        android.util.ArrayMap<String, RequestBody> params = new android.util.ArrayMap<>();
        params.put("mapId", RequestBody.create(null, id));
        params.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        RetrofitUtils.getARMapItems(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // Replies are dropped while map-create mode from loadCreate is on;
                        // failures are ignored entirely.
                        if (!isinmapcreate) {
                            final String josn = response.body().string();
                            Log.e("tagsample", isinEasyARMap + "getARMapItems" + josn);
                            // Inside the EasyAR map the items go to testShowItem, otherwise to
                            // Canvas, both through setProps.
                            if (isinEasyARMap)
                                UnityPlayer.UnitySendMessage("testShowItem", "setProps", josn);
                            else
                                UnityPlayer.UnitySendMessage("Canvas", "setProps", josn);
                        }

                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
        return "";
    }


    /**
     * On the UI thread, wraps the prop JSON s with map id s1 into {"mapId":"<s1>","propInfo":<s>}
     * and passes it to startsave. s is spliced in raw, so it must be the text of a JSON object.
     */
    public void unzipunitycreate(final String s, final String url, final String s1) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.e("tag", s);
                LogUtils.e("tag,s1=url+:", url);

                String result = "{\"mapId\":" + "\"" + s1 + "\"" + ",\"propInfo\":" + s + "}";
                LogUtils.e("tagsetun", result);
                LogUtils.e("timeUnity", "unzipunitycreate");
                startsave(result);

            }
        });

    }

    /**
     * Resolves the story's media to a local file and forwards it to setmodel, downloading it first
     * when needed. If the URL is not being downloaded and no local file exists, a download starts.
     * If a local file exists and no download is running, it loads now. If a download of that URL
     * is still running, this call does nothing.
     */
    public void startsave(String result) {

        try {
            JSONObject resultjson = new JSONObject(result);
            LogUtils.e("timeUnity", "save");
            String propInfo = resultjson.optString("propInfo");
            LogUtils.e("tag", "setUnitycreateModel23006" + propInfo);
            UpdateItem airItem = UpdateItem.objectFromData(propInfo);
            UpdateItem.StoryBean story = airItem.getStory();
            final String s = story.getMediaUrl();
            String result2 = s;
            // An http URL maps to <downloads dir>/transparentVideo plus its last path segment, so
            // a URL ending in /b/model.zip becomes .../transparentVideo/model.zip. Any other value
            // is used unchanged as a local path.
            if (s.startsWith("http")) {
                String substring = s.substring(s.lastIndexOf("/"));
                result2 = this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/transparentVideo" + substring;
            }
            File file = new File(result2);
            if (!downloadingList.contains(s) && !file.exists()) {
                LogUtils.e("timeUnity", "nosave");
                final String data = result;

                String finalResult = result2;
                // The download goes to a .tmp sibling, so the final name exists only once the file
                // is complete; this keeps file.exists() above from treating a partial download as
                // finished.
                RetrofitDownLoadUtils.download(s, result2 + ".tmp", new RetrofitDownLoadListener() {
                    @Override
                    public void onStart() {
                        LogUtils.e("tag", "onStart===");
                        // Listing the URL when the download starts makes later calls for the same
                        // media skip a second download.
                        downloadingList.add(s);
                    }

                    @Override
                    public void onFinish(final String path) {
                        LogUtils.e("tag", "onFinish===" + path);
                        downloadingList.remove(s);
                        LogUtils.e("tag", "progress" + downloadingList.size());
                        File file1 = new File(path);
                        // Recomputes the final path from the URL and renames the finished .tmp
                        // onto it, then loads the file on the UI thread with the JSON of the call
                        // that started the download.
                        String substring = s.substring(s.lastIndexOf("/"));
                        final String result2 = FromUActivity.this.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS) + "/transparentVideo" + substring;

                        file1.renameTo(new File(result2));
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setmodel(data, result2);
                            }
                        });
                    }

                    @Override
                    public void onFail(String errorInfo) {
                        LogUtils.e("tag", "onFail===" + errorInfo);
                        File mFile = new File(finalResult);
                        if (mFile.exists()) {
                            mFile.delete();
                        }
                        // Removing the URL from the list lets a later call try the download again.
                        downloadingList.remove(s);

                    }

                    @Override
                    public void onProgress(int percentage) {
                        LogUtils.e("tagu", s + "progress===" + percentage);
                    }
                });

            } else if (file.exists() && !downloadingList.contains(s)) {
                LogUtils.e("timeUnity", "saved");
                boolean hasglb = false;
                // For a zip already extracted earlier, this searches the folder named like the
                // archive without its extension and loads the first .glb or .gltf it finds,
                // without unzipping again.
                if (s.endsWith(".zip")) {
                    String s2 = result2.substring(0, result2.lastIndexOf("."));
                    File file2 = new File(s2);
                    if (file2.exists()) {
                        List<String> filenames = new ArrayList<>();

                        mainHelper.getAllFileName(file2, filenames);
                        LogUtils.e(TAG, "sfilelength=" + filenames.size());
                        if (filenames.size() > 0) {
                            for (int i = 0; i < filenames.size(); i++) {
                                LogUtils.e(TAG, "filepath=" + filenames.get(i));
                                if (filenames.get(i).endsWith(".glb") || filenames.get(i).endsWith(".gltf")) {
                                    setmodel(result, filenames.get(i));
                                    hasglb = true;
                                    break;
                                }
                            }
                        }

                    }
                }

                // If no extracted model was found, setmodel gets the file itself; it unzips a zip
                // or loads any other file directly.
                if (!hasglb) {
                    LogUtils.e("unity", "3100");
                    setmodel(result, result2);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Routes a local file. A .zip is extracted by unzipTask of type "1" into the same path minus
     * the extension (model.zip into folder model), and the task's onPostExecute later calls
     * setUnitycreateModel. Any other file goes to setUnitycreateModel now.
     */
    public void setmodel(String result, String result2) {
        LogUtils.e("timeUnity", "setmodel");
        if (result2.endsWith(".zip"))
            new unzipTask("1", result, null, result2, result2.substring(0, result2.lastIndexOf(".")), FromUActivity.this, true).execute();
        else {
            LogUtils.e("timeUnity", "3117" + mStringList.size());
            setUnitycreateModel(result, result2);
        }
    }

    /**
     * Rewrites the item's story mediaUrl to the local path, re-serialises the item with Gson and
     * wraps it with mapId. The result is queued unless an identical string is still pending;
     * strings already sent have left the list, so they can be queued again. If nothing is in
     * flight the item is sent at once. In both cases the 3-second timer (200) restarts to push the
     * rest of the queue.
     */
    public void setUnitycreateModel(final String data, final String path) {

        try {
            LogUtils.e("tag", "setUnitycreateModel" + data);
            JSONObject resultjson = new JSONObject(data);
            String propInfo = resultjson.optString("propInfo");
            LogUtils.e("tag", "setUnitycreateModel23131" + propInfo);
            UpdateItem airItem = UpdateItem.objectFromData(propInfo);
            UpdateItem.StoryBean story = airItem.getStory();
            story.setMediaUrl(path);
            airItem.setStory(story);
            Gson gson = new Gson();
            String s = gson.toJson(airItem);
            String result = "{\"mapId\":" + "\"" + resultjson.optString("mapId") + "\"" + ",\"propInfo\":" + s + "}";
            LogUtils.e("tag,s1=", path + result);
            LogUtils.e("tag,s1==+result", path);
            if (mStringList != null && !mStringList.contains(result)) {
                mStringList.add(result);
                LogUtils.e("unity", "2972" + isLoading);
                if (!isLoading) {
                    isLoading = true;
                    if (isArFirst && isinEasyARMap)
                        UnityPlayer.UnitySendMessage("testShowItem", "setItem", result);
                    else
                        UnityPlayer.UnitySendMessage("Edit", "setItem", result);
                    // Removes the head. When nothing was in flight, the queue normally holds just
                    // this item, which is the one sent.
                    mStringList.remove(0);
                }
                handler.removeMessages(200);
                handler.sendEmptyMessageDelayed(200, 3000);
            }


        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取当前系统是否为暗黑模式
     */
    public boolean getisDarkMode(String s) {
        // The night bit of uiMode is tested only from API 29 (above P); older versions report
        // false whatever the system setting is.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            Configuration configuration = getApplicationContext().getResources().getConfiguration();
            return (configuration.uiMode & Configuration.UI_MODE_NIGHT_YES) != 0;
        }
        return false;
    }

    /**
     * Creates a new item on map Mapid, named s1, from the props JSON s3; an empty story id s2
     * falls back to the props name. On success the server's itemId goes to Canvas.setItemId
     * together with the login id.
     */
    public String saveARMapItems(String Mapid, String s1, String s2, String s3) {
        Log.e("tag", "saveARMapItems" + s2 + s1 + s3);
        ARItem.PropsBean propsBean = ARItem.PropsBean.objectFromData(s3);
        if (s2.equals(""))
            s2 = propsBean.getName();
        android.util.ArrayMap<String, RequestBody> params = new android.util.ArrayMap<>();
        params.put("itemName", RequestBody.create(null, s1));
        params.put("mapId", RequestBody.create(null, Mapid));
        params.put("storyId", RequestBody.create(null, s2));
        params.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        params.put("positionX", RequestBody.create(null, String.valueOf(propsBean.getPosition().get(0))));
        params.put("positionY", RequestBody.create(null, String.valueOf(propsBean.getPosition().get(1))));
        params.put("positionZ", RequestBody.create(null, String.valueOf(propsBean.getPosition().get(2))));
        params.put("rotationX", RequestBody.create(null, String.valueOf(propsBean.getRotation().get(0))));
        params.put("rotationY", RequestBody.create(null, String.valueOf(propsBean.getRotation().get(1))));
        params.put("rotationZ", RequestBody.create(null, String.valueOf(propsBean.getRotation().get(2))));
        params.put("rotationA", RequestBody.create(null, String.valueOf(propsBean.getRotation().get(3))));
        params.put("scaleX", RequestBody.create(null, String.valueOf(propsBean.getScale().get(0))));
        params.put("scaleY", RequestBody.create(null, String.valueOf(propsBean.getScale().get(1))));
        params.put("scaleZ", RequestBody.create(null, String.valueOf(propsBean.getScale().get(2))));

        RetrofitUtils.saveARItems(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        String json = response.body().string();
                        Log.e("tag", "saveARMapItems" + json);
                        JSONObject jsonObject = new JSONObject(json);
                        String itemId = jsonObject.optString("itemId");
                        // itemId is inserted without quotes, so digits reach Unity as a JSON
                        // number: itemId 12 with user 42 gives {"itemId":12,"userId":42}.
                        UnityPlayer.UnitySendMessage("Canvas", "setItemId", "{\"itemId\":" + itemId + ",\"userId\":" + mLogin.getInt("userId", 0) + "}");
                    } else {
                        Log.e("tag", "saveARMapItems" + response.errorBody().string());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("tag", "saveARMapItems" + t.toString());
            }
        });


        return "";
    }

    /**
     * Only the exact text "true" turns map-create mode on; "True", "1" or anything else turns it
     * off.
     */
    public boolean loadCreate(String loadCreate) {
        LogUtils.e("unitysss:", loadCreate);
        isinmapcreate = loadCreate.equals("true") ? true : false;
        LogUtils.e("unitysss:", ">" + isinmapcreate);
        return isinmapcreate;
    }

    /**
     * Registers a map from JSON holding Name and ID. A blank or missing ID sends nothing, and JSON
     * that fails to parse is only logged.
     */
    public String saveARMap(String data) {
        Log.e("tag", "saveARMap" + data);
        try {
            JSONObject resultjson = new JSONObject(data);
            String Name = resultjson.optString("Name");
            String ID = resultjson.optString("ID");
            if (ID != null && !ID.equals("") && !ID.trim().equals("")) {
                android.util.ArrayMap<String, RequestBody> params = new android.util.ArrayMap<>();
                params.put("mapId", RequestBody.create(null, ID));
                params.put("mapName", RequestBody.create(null, Name));
                // Maps opened from the map list are saved at 0,0; otherwise the last stored
                // longitude and latitude are used, each defaulting to "0".
                boolean isMapList = UnityScene.isMapList;
                String lng = isMapList ? "0" : mLogin.getString("longitude", "0");
                String lat = isMapList ? "0" : mLogin.getString("latitude", "0");
                params.put("lng", RequestBody.create(null, lng));
                params.put("lat", RequestBody.create(null, lat));
                params.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
                RetrofitUtils.saveARmap(params, new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                        try {
                            if (response.isSuccessful()) {

                                // On success, Canvas.setCreateId receives the login user id and a
                                // "saved" toast is shown.
                                UnityPlayer.UnitySendMessage("Canvas", "setCreateId", String.valueOf(mLogin.getInt("userId", 0)));
                                Toast.makeText(FromUActivity.this, getString(R.string.map_saved), Toast.LENGTH_SHORT).show();

                                Log.e("tag", "saveARMap" + response.body().string());
                            } else {

                                Log.e("tag", "saveARMap" + response.errorBody().string());
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        Log.e("tag", "saveARMap" + t.toString());
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * Drops every pending item and stops the queue timer. isLoading is reset only when the list
     * was non-empty, so an empty list leaves it unchanged.
     */
    @Override
    public void Deletegltflist() {
        if (mStringList.size() > 0) {
            mStringList.clear();
            isLoading = false;
            handler.removeMessages(200);
        }
    }

    /**
     * Checks whether the login user may edit an item. With no stored userId (-1), it asks for
     * login and returns false. Otherwise it returns true only for a non-zero id that has the
     * delRight flag or matches iduser or userId. Example: login 42 with iduser "42" passes; with
     * iduser "7", userId "9" and no delRight, a toast is shown and it returns false.
     */
    public boolean hasOperationAuthority(String iduser, String userId) {

        if (mLogin.getInt("userId", -1) == -1) {
            loginInNext();
            return false;
        }
        LogUtils.e("tag", "hasOperationAuthority" + iduser + "-->userId:" + userId + "-->loginId:" + mLogin.getInt("userId", 0));
        if (mLogin.getInt("userId", 0) != 0 && (mLogin.getBoolean("delRight", false) || iduser.equals(String.valueOf(mLogin.getInt("userId", 0))) || userId.equals(String.valueOf(mLogin.getInt("userId", 0))))) {
            return true;
        } else {

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(FromUActivity.this, FromUActivity.this.getString(R.string.map_item_change), Toast.LENGTH_SHORT).show();
                }
            });
        }
        return false;
    }

    /**
     * Passes the flag straight to Canvas.showDelete as "true" or "false".
     */
    public void ifshowDelete(boolean id) {
        if (id)
            UnityPlayer.UnitySendMessage("Canvas", "showDelete", "true");
        else
            UnityPlayer.UnitySendMessage("Canvas", "showDelete", "false");
    }

    /**
     * Shows Unity's delete button on the same owner or delRight match as hasOperationAuthority,
     * but with no login prompt and no non-zero check. A null iduser sends nothing.
     */
    public void ifshowDelete(String iduser, String userId) {
        if (iduser != null) {
            LogUtils.e("tagunity", iduser + "--->" + userId);
            if (iduser.equals(String.valueOf(mLogin.getInt("userId", 0))) || mLogin.getBoolean("delRight", false) || userId.equals(String.valueOf(mLogin.getInt("userId", 0)))) {
                LogUtils.e("tagunity", "showdelete" + iduser + "--" + mLogin.getInt("userId", 0));
                UnityPlayer.UnitySendMessage("Canvas", "showDelete", "true");
            } else {
                LogUtils.e("tagunity", "canceldelete" + iduser + "--" + mLogin.getInt("userId", 0));
                UnityPlayer.UnitySendMessage("Canvas", "showDelete", "false");
            }
        }
    }

    /**
     * Advances the queue early: sends the next pending item, if any, and restarts the 3-second
     * fallback. With an empty queue, isLoading stays false, so the next setUnitycreateModel sends
     * at once.
     */
    public void showNextMODEL(String id) {
        isLoading = false;
        if (mStringList.size() > 0) {

            isLoading = true;
            LogUtils.e("unity", "2972" + isArFirst + "---》" + isinEasyARMap);
            if (isArFirst && isinEasyARMap)
                UnityPlayer.UnitySendMessage("testShowItem", "setItem", mStringList.get(0));
            else
                UnityPlayer.UnitySendMessage("Edit", "setItem", mStringList.get(0));
            mStringList.remove(0);
            handler.removeMessages(200);
            handler.sendEmptyMessageDelayed(200, 3000);
        }
    }

    /**
     * Asks before deleting an item. Confirming sends the server delete and tells Canvas
     * removeObject right away, without waiting for the reply. The cancel button or a back-press
     * cancel sends cancelRemove; dismiss does not fire the cancel listener, so cancelRemove goes
     * out once either way.
     */
    public String deleteWarning(final String mapid, final String itemId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MyDialog2.Builder builder = new MyDialog2.Builder(FromUActivity.this);
                builder.setTitle(FromUActivity.this.getString(R.string.sure_delete));
                builder.ifsetBackground(true);
                builder.setPositiveButton(FromUActivity.this.getString(R.string.delete_button), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delARMapItems(mapid, itemId);
                        UnityPlayer.UnitySendMessage("Canvas", "removeObject", itemId);
                        mMyDialog.dismiss();
                    }
                });
                builder.setNegativeButton(FromUActivity.this.getString(R.string.cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        UnityPlayer.UnitySendMessage("Canvas", "cancelRemove", itemId);
                        mMyDialog.dismiss();
                    }
                });
                mMyDialog = builder.create();

                mMyDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        UnityPlayer.UnitySendMessage("Canvas", "cancelRemove", itemId);
                    }
                });

                mMyDialog.show();
            }
        });

        return "";
    }

    /**
     * Uploads prop pos of arItem as a new item named after the map; pos must be a valid index into
     * getProps(). The reply is only logged.
     */
    public void uploadItem(ARItem arItem, int pos) {

        ARItem.PropsBean propsBean = arItem.getProps().get(pos);
        android.util.ArrayMap<String, RequestBody> params = new android.util.ArrayMap<>();
        params.put("itemName", RequestBody.create(null, arItem.getMap().getName()));
        params.put("mapId", RequestBody.create(null, arItem.getMap().getID()));
        params.put("storyId", RequestBody.create(null, propsBean.getName()));
        params.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));
        params.put("positionX", RequestBody.create(null, String.valueOf(propsBean.getPosition().get(0))));
        params.put("positionY", RequestBody.create(null, String.valueOf(propsBean.getPosition().get(1))));
        params.put("positionZ", RequestBody.create(null, String.valueOf(propsBean.getPosition().get(2))));
        params.put("rotationX", RequestBody.create(null, String.valueOf(propsBean.getRotation().get(0))));
        params.put("rotationY", RequestBody.create(null, String.valueOf(propsBean.getRotation().get(1))));
        params.put("rotationZ", RequestBody.create(null, String.valueOf(propsBean.getRotation().get(2))));
        params.put("rotationA", RequestBody.create(null, String.valueOf(propsBean.getRotation().get(3))));
        params.put("scaleX", RequestBody.create(null, String.valueOf(propsBean.getScale().get(0))));
        params.put("scaleY", RequestBody.create(null, String.valueOf(propsBean.getScale().get(1))));
        params.put("scaleZ", RequestBody.create(null, String.valueOf(propsBean.getScale().get(2))));

        RetrofitUtils.saveARItems(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {

                        Log.e("tag", "saveARMapItems" + response.body().string());

                    } else {

                        Log.e("tag", "saveARMapItems" + response.errorBody().string());
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                Log.e("tag", "saveARMapItems" + t.toString());
            }
        });
    }


    /**
     * Creates the UnityPlayer held in UnityScene only when none exists; later calls keep the
     * existing player, whichever activity they come from.
     */
    public void instanceOnce() {
        if (UnityScene.mUnityPlayer == null)
            UnityScene.mUnityPlayer = new UnityPlayer(this);
    }

    /**
     * Deletes item name from map id on the server. Both outcomes are ignored, so deleteWarning's
     * scene update does not depend on the reply.
     */
    public String delARMapItems(String id, String name) {
        Log.e("tag", "delArmapiTEM");

        android.util.ArrayMap<String, RequestBody> params = new android.util.ArrayMap<>();
        params.put("mapId", RequestBody.create(null, id));
        params.put("itemId", RequestBody.create(null, name));
        params.put("userId", RequestBody.create(null, String.valueOf(mLogin.getInt("userId", 0))));

        RetrofitUtils.delARMapItems(params, new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
            }
        });
        return "";
    }

    /**
     * Loads story media into the scene. A .zip goes through unzipTask of type "0", which calls
     * back here with the extracted model path. Otherwise the path becomes mediaUrl, and mediaExtId
     * is set to storyId + "_" + the current milliseconds (story 15 gives "15_" followed by the
     * clock value). distanceZ is set to "20.0" and the JSON goes to Canvas: .mp4 to LoadVideo,
     * .glb or .gltf to loadglb after judeUser. Any other ending sends nothing.
     */
    public void setTransparentVideo(DataAnalysis data, String Path) {
        LogUtils.e("unity", "loadglb000");
        if (Path.endsWith(".zip"))
            new unzipTask("0", "", data, Path, Path.substring(0, Path.lastIndexOf(".")), FromUActivity.this, true).execute();
        else {
            data.setMediaUrl(Path);
            data.setMediaExtId(data.getStoryId() + "_" + System.currentTimeMillis());
            DataAnalysis.CoveerBean coveer = data.getCoveer();

            if (coveer != null) {
                coveer.setDistanceZ(String.valueOf(orignalValue));
                data.setCoveer(coveer);
            }
            Gson gson = new Gson();
            String result = gson.toJson(data);
            LogUtils.e("data", result);
            LogUtils.e("data", "\n" + Path);
            if (Path.endsWith(".mp4")) {
                UnityPlayer.UnitySendMessage("Canvas", "LoadVideo", result);
            } else if (Path.endsWith(".glb") || Path.endsWith(".gltf")) {
                LogUtils.e("unity", "loadglb7903" + result);
                // judeUser runs first, so the owner and price message reaches Canvas before
                // loadglb.
                judeUser(data);
                UnityPlayer.UnitySendMessage("Canvas", "loadglb", result);
            }


        }
    }

    /**
     * Sends the login id to Canvas.mapUserIsMe when the model has a price and belongs to someone
     * else, otherwise "false". The checks run left to right, so parseInt is reached only for a
     * non-empty price other than "0". A price of "5" from owner 7, seen by user 42, sends "42"; a
     * price such as "1.5" throws NumberFormatException.
     */
    public void judeUser(DataAnalysis data) {


        if (data.getCoveer() != null && !data.getCoveer().getPrice().equals("") && !data.getCoveer().getPrice().equals("0") && !data.getUser().getUserId().equals("" + mLogin.getInt("userId", -1)) && Integer.parseInt(data.getCoveer().getPrice()) > 0) {

            LogUtils.e("mapname", "111");

            UnityPlayer.UnitySendMessage("Canvas", "mapUserIsMe", String.valueOf(mLogin.getInt("userId", -1)));
        } else {
            LogUtils.e("mapname", "222");

            UnityPlayer.UnitySendMessage("Canvas", "mapUserIsMe", "false");
        }
    }

    /**
     * Extracts a zip on a background thread, then hands the first .glb or .gltf path back on the
     * UI thread. Type "0" goes to setTransparentVideo with data; type "1" goes to
     * setUnitycreateModel with the wrapped prop JSON in pInfo.
     */
    public class unzipTask extends AsyncTask<Void, Integer, String> {

        private final File mInput, mOutput;
        private boolean mReplaceAll;
        private final String TAG = "ZipExtractorTask";
        private final Context mContext;
        private String tType;
        private String pInfo;
        private DataAnalysis data;

        /**
         * Creates the output folder on the calling thread, so it exists before the task runs; a
         * failed mkdirs is only logged.
         */
        public unzipTask(String type, String propinfo, DataAnalysis data, String source, String target, Context context, boolean replaceAll) {

            super();
            this.mInput = new File(source);
            this.mOutput = new File(target);
            tType = type;
            this.pInfo = propinfo;
            if (data != null)
                this.data = data;
            if (!mOutput.exists()) {
                if (!mOutput.mkdirs()) {
                    LogUtils.e(TAG, "Failed to make directories:" + mOutput.getAbsolutePath());
                }
            }
            this.mContext = context;
            this.mReplaceAll = replaceAll;

        }


        @Override
        protected void onPreExecute() {

        }

        // automatically done on worker thread (separate from UI thread)
        @Override
        protected String doInBackground(Void... params) {
            return unzip();
        }

        @Override
        protected void onProgressUpdate(Integer... progress) {
        }


        /**
         * Runs on the UI thread. A null result calls nothing; an empty string is still passed on
         * to the matching handler. Type "0" also requires data, which only setTransparentVideo
         * supplies.
         */
        @Override
        protected void onPostExecute(String result) {

            if (result != null && tType.equals("0") && data != null) {
                LogUtils.e("tagresult=", result);
                setTransparentVideo(data, result);
            }
            if (result != null && tType.equals("1")) {
                LogUtils.e("tagresult=", result);
                setUnitycreateModel(pInfo, result);
            }

            if (isCancelled()) {
            }
        }

        /**
         * Extracts the archive into the output directory.
         *
         * @return path of the first .glb/.gltf file, "" if none was found or the archive failed,
         * null if the output directory holds no files
         */
        private String unzip() {
            // Starts as "", so any exception thrown before a model is found makes the method
            // return "".
            String s = "";
            ZipFile zip = null;
            try {
                zip = new ZipFile(mInput);

                // The total size is published as the second progress value, cast to int;
                // onProgressUpdate ignores it.
                long uncompressedSize = mainHelper.getOriginalSize(zip);

                publishProgress(0, (int) uncompressedSize);

                for (Enumeration<? extends ZipEntry> entries = zip.entries(); entries.hasMoreElements(); ) {
                    ZipEntry entry = entries.nextElement();
                    if (entry.isDirectory()) {
                        continue;
                    }

                    LogUtils.e("ZipExtractorTask", entry.getName());

                    // Entry names may contain folders; they are resolved under mOutput.
                    File file = new File(mOutput, entry.getName());
                    // Entries that resolve outside the output folder, such as a name starting with
                    // ../, are skipped rather than written.
                    if (!isInsideOutput(file)) {
                        LogUtils.e("ZipExtractorTask", "skip=" + entry.getName());
                        continue;
                    }
                    if (!file.getParentFile().exists()) {
                        LogUtils.e("ZipExtractorTask", "make=" + file.getParentFile().getAbsolutePath());
                        file.getParentFile().mkdirs();
                    }

                    if (!mReplaceAll) {
                        if (file.exists()) {

                        }
                    }

                    // Each entry is written fully and closed before the next one starts.
                    OutputStream out = new ProgressReportingOutputStream(file);


                    mainHelper.copy(zip.getInputStream(entry), out);
                    out.close();
                }
                // The scan covers everything under mOutput, including files left by earlier
                // extractions, and the first .glb or .gltf in scan order wins.
                List<String> filenames = new ArrayList<>();
                mainHelper.getAllFileName(mOutput, filenames);
                LogUtils.e(TAG, "sfilelength=" + filenames.size());

                // Returning here still closes the archive in the finally block.
                if (filenames.size() == 0)
                    return null;
                for (int i = 0; i < filenames.size(); i++) {
                    LogUtils.e(TAG, "filepath=" + filenames.get(i));
                    if (filenames.get(i).endsWith(".glb") || filenames.get(i).endsWith(".gltf")) {
                        s = filenames.get(i);
                        break;
                    }
                }
                LogUtils.e(TAG, "s=" + s);
                zip.close();
            } catch (ZipException e) {
                e.printStackTrace();

            } catch (IOException e) {
                e.printStackTrace();

            } finally {
                if (zip != null) {
                    try {
                        zip.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
            return s;
        }

        /**
         * Compares canonical paths with a trailing separator, so a sibling such as /d/model2 does
         * not pass for /d/model. Example: entry ../model2/a.glb resolves to /d/model2/a.glb, which
         * lacks the /d/model/ prefix. An IOException here ends the whole extraction through
         * unzip's catch.
         */
        private boolean isInsideOutput(File file) throws IOException {
            String base = mOutput.getCanonicalPath();
            String path = file.getCanonicalPath();
            return path.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        }

        /**
         * Only forwards each write to FileOutputStream; it reports no progress.
         */
        private final class ProgressReportingOutputStream extends FileOutputStream {

            public ProgressReportingOutputStream(File file) throws FileNotFoundException {
                super(file);
            }

            @Override
            public void write(byte[] buffer, int byteOffset, int byteCount)
                    throws IOException {
                super.write(buffer, byteOffset, byteCount);

            }
        }
    }

    /**
     * Returns true for any argument.
     */
    public boolean getchinamapLoad(String b) {

        return true;
    }

    @Override
    protected void onDestroy() {
        // Stops the queued item sends and the map refresh timer with the screen.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Handles the three timed messages. Returning false also lets the Handler's own handleMessage
     * run, which does nothing for a plain Handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            // Sends the next item every second until the queue is empty, marking each one as in
            // flight.
            case 199:
                LogUtils.e("timeunity", "199");
                isLoading = false;
                if (mStringList.size() > 0) {
                    isLoading = true;
                    if (isArFirst && isinEasyARMap)
                        UnityPlayer.UnitySendMessage("testShowItem", "setItem", mStringList.get(0));
                    else
                        UnityPlayer.UnitySendMessage("Edit", "setItem", mStringList.get(0));
                    mStringList.remove(0);
                    handler.sendEmptyMessageDelayed(199, 1000);
                }
                break;
            // Fallback when showNextMODEL has not advanced the queue within 3 seconds: it sends
            // the head and re-arms. With two items pending, they go out after 3 and 6 seconds; at
            // 9 seconds the empty queue leaves isLoading false and the timer stops.
            case 200:
                isLoading = false;
                if (mStringList.size() > 0) {

                    LogUtils.e("unity", "297255" + isArFirst + isinEasyARMap);
                    if (isArFirst && isinEasyARMap)
                        UnityPlayer.UnitySendMessage("testShowItem", "setItem", mStringList.get(0));
                    else
                        UnityPlayer.UnitySendMessage("Edit", "setItem", mStringList.get(0));
                    mStringList.remove(0);
                    isLoading = true;
                    handler.sendEmptyMessageDelayed(200, 3000);
                }
                break;
            // Re-fetches currentMapType every 10 seconds while outside the EasyAR map. Once
            // isinEasyARMap is true the chain is not re-armed, and it stays stopped until
            // getARMapItems starts it again for a new map.
            case 1011:
                if (!isinEasyARMap) {
                    Log.e("tagsamplemearitems", "1011");
                    getARMapItems(currentMapType, true);
                    handler.sendEmptyMessageDelayed(1011, 10000);
                }
                break;
        }
        return false;
    }


}
