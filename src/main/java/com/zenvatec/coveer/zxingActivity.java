/*
 * Shows the logged-in user's card with avatar, nickname, id and a QR code built from the stored
 * user id, and lets the user save or share a screenshot of that card. viewShot captures the card
 * view into shareBitmap and saveTosdCard writes it as a PNG to desPath. sharePermission reads that
 * file back through compassImage and routes it by platform: Twitter through a composer intent,
 * Facebook through a UMeng login followed by a ShareDialog, and every other platform through a
 * UMeng ShareAction. onActivityResult hands results back to the Facebook and UMeng callbacks.
 * desDir and desPath are set in onCreate and must exist before any save or share, while the
 * download and isSave flags carry state between the click handlers and saveTosdCard.
 */
package com.zenvatec.coveer;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.collection.ArrayMap;

import com.zenvatec.coveer.contacts.ContectsActivity;
import com.zenvatec.coveer.modetools.FileTools;
import com.zenvatec.coveer.modetools.LogUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.zenvatec.coveer.zxing.client.android.CaptureActivity;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.twitter.sdk.android.tweetcomposer.TweetComposer;
import com.umeng.facebook.CallbackManager;
import com.umeng.facebook.FacebookCallback;
import com.umeng.facebook.FacebookException;
import com.umeng.facebook.share.Sharer;
import com.umeng.facebook.share.model.SharePhoto;
import com.umeng.facebook.share.model.SharePhotoContent;
import com.umeng.facebook.share.widget.ShareDialog;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;
import java.util.Map;

public class zxingActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Preferences file "CoveerUser", holding avatar, userId and nickName; createCode also reads it
     * on its worker thread, so it must be assigned before createCode runs, as onCreate does.
     */
    private SharedPreferences mLogin;
    /**
     * Created in onCreate, fed every activity result in onActivityResult, and registered with the
     * ShareDialog so its FacebookCallback can fire.
     */
    CallbackManager callbackManager;
    private ShareDialog mShareDialog;
    //展示图
    String desDir;
    /**
     * Fixed file name zcode.png under desDir, so every save overwrites the previous capture and
     * sharing always reads this one file.
     */
    String desPath;
    /**
     * Last captured card bitmap; on a new instance it is still null when onCreate checks it, so
     * the QR code is generated.
     */
    private Bitmap shareBitmap = null;
    /**
     * Becomes true only after saveTosdCard writes the file; sharePermission re-captures a missing
     * file only when this is set.
     */
    private boolean isSave = false;
    public static int cameraPermissionCode = 11;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxing);
        findViewById(R.id.za_back).setOnClickListener(this);
        findViewById(R.id.za_scan).setOnClickListener(this);
        findViewById(R.id.za_download).setOnClickListener(this);
        ImageView mIcon = findViewById(R.id.my_icon);
        mLogin = getSharedPreferences("CoveerUser", MODE_PRIVATE);
        String headPicUrl = mLogin.getString("avatar","");
        // The id falls back to 0 when absent, and the nickname falls back to that id as text, e.g.
        // "0".
        int id = mLogin.getInt("userId", 0);
        String nickName = mLogin.getString("nickName",String.valueOf(id));
        // Above API 28 the image goes to the app-specific external directory, and saveTosdCard
        // then adds it to the album through FileTools. At 28 or below it goes to DCIM/Camera when
        // storage is mounted, otherwise to a zimage folder at the storage root.
        if(Build.VERSION.SDK_INT>28){
            desDir = getExternalFilesDir(null)+"/zimage";
            desPath = desDir+File.separator+"zcode.png";
        }else {
            desDir = Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ? Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/Camera" : Environment.getExternalStorageDirectory().getAbsolutePath()+"/zimage";
            desPath = desDir+File.separator+"zcode.png";
        }
        ((TextView)findViewById(R.id.my_nickname)).setText(nickName);
        ((TextView)findViewById(R.id.my_id)).setText(new StringBuilder().append(getResources().getString(R.string.id_text)).append(id));
        // A failed avatar load shows the personal_cover placeholder. The avatar is cached in
        // memory only, and RGB_565 uses 2 bytes per pixel instead of the 4 of ARGB_8888.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnFail(R.mipmap.personal_cover)
                .cacheInMemory(true)
                .cacheOnDisk(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
        ImageLoader.getInstance().displayImage(headPicUrl,mIcon, options);
        //facebook
        callbackManager = CallbackManager.Factory.create();
        //umeng
        mUmShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
            }

            @Override
            public void onResult(SHARE_MEDIA platform) {
                if(platform!=SHARE_MEDIA.FACEBOOK){
                    Toast.makeText(zxingActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {
                if(platform!=SHARE_MEDIA.FACEBOOK){
                    Toast.makeText(zxingActivity.this, getResources().getString(R.string.share_fail), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {
                if(platform!=SHARE_MEDIA.FACEBOOK){
                    Toast.makeText(zxingActivity.this, getResources().getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
                }

            }
        };

        //生成二维码
        if(shareBitmap==null){
            createCode();
        }

        //分享权限判断
        findViewById(R.id.share_contact).setVisibility(View.GONE);
        ViewGroup qq1=findViewById(R.id.share_qq);
        ViewGroup qq2=findViewById(R.id.share_qzone);
        ViewGroup wechat1=findViewById(R.id.share_weixin);
        ViewGroup wechat2=findViewById(R.id.share_pyq);
        ViewGroup sina=findViewById(R.id.share_weibo);
        ViewGroup twitter=findViewById(R.id.share_twitter);
        ViewGroup fb=findViewById(R.id.share_fb);
        // Each share row is hidden when the matching client app is not installed; the null checks
        // cover layouts without that row. The Qzone row is gated on the QQ client, as is the QQ
        // row.
        if(!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)){
            if(qq1!=null)qq1.setVisibility(View.GONE);
        }
        if(!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.QQ)){
            if(qq2!=null)qq2.setVisibility(View.GONE);
        }
        if(!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN)){
            if(wechat1!=null)wechat1.setVisibility(View.GONE);
        }
        if(!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.WEIXIN_CIRCLE)){
            if(wechat2!=null)wechat2.setVisibility(View.GONE);
        }
        if(!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.SINA)){
            if(sina!=null)sina.setVisibility(View.GONE);
        }
        if(!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.TWITTER)){
            if(twitter!=null) twitter.setVisibility(View.GONE);
        }
        if(!UMShareAPI.get(this).isInstall(this, SHARE_MEDIA.FACEBOOK)){
            if(fb!=null)fb.setVisibility(View.GONE);
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.za_back:
                finish();
                break;
            case R.id.za_download:
                // Marks this save as a user download, so saveTosdCard shows the saved toast and
                // adds the file to the album, then clears the flag.
                download = true;
                viewShot(findViewById(R.id.card));
                break;
            case R.id.za_scan:
                // When this screen was opened from the scanner with "lastActivity1" set to "scan",
                // finishing returns to that scanner instead of stacking a new one.
                String last = getIntent().getStringExtra("lastActivity1");
                if(last != null) {
                    if (last.equals("scan")) {
                        finish();
                        break;
                    }
                }
                if(Build.VERSION.SDK_INT < 23){
                    gotoCapture();
                }else {
                    gotoCapture();
                }
                break;
            case R.id.share_weibo:
                shareIt(SHARE_MEDIA.SINA);
                break;
            case R.id.share_weixin:
                shareIt(SHARE_MEDIA.WEIXIN);
                break;
            case R.id.share_pyq:
                shareIt(SHARE_MEDIA.WEIXIN_CIRCLE);
                break;
            case R.id.share_qq:
                shareIt(SHARE_MEDIA.QQ);
                break;
            case R.id.share_qzone:
                shareIt(SHARE_MEDIA.QZONE);
                break;
            case R.id.share_twitter:
                shareIt(SHARE_MEDIA.TWITTER);
                break;
            case R.id.share_fb:
                shareIt(SHARE_MEDIA.FACEBOOK);
                break;
            case R.id.share_contact:
                // Opens the contacts screen with setShowType 2.
                Intent intent = new Intent(this, ContectsActivity.class);
                intent.putExtra("setShowType",2);
                startActivity(intent);
                break;
        }
    }

    public void gotoCapture(){
        // "lastActivity2" = "qrCode" tells the scanner it was opened from this screen.
        Intent zxingScanner = new Intent(this, CaptureActivity.class);
        zxingScanner.putExtra("lastActivity2","qrCode");
        startActivity(zxingScanner);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Facebook manager gets the result first, so a ShareDialog result reaches its
        // FacebookCallback. Request code 1000 is the Twitter composer started in sharePermission
        // and is toasted as success whatever the resultCode. UMeng then handles its own login and
        // share results.
        callbackManager.onActivityResult(requestCode, resultCode, data);
        if(requestCode == 1000){
            Toast.makeText(this, getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
        }
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    public void createCode(){
        // Encoding and filling a 512x512 pixel array runs off the main thread; only the final
        // setImageBitmap is posted back, because views may only be touched on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    int id = mLogin.getInt("userId",0);
                    String url = "http://qrcode.example/h5/client/userInfo.php?u=%d&app=coveer";
                    // A fixed locale keeps %d as ASCII digits on every device, e.g. id 1234 gives
                    // "u=1234&app=coveer"; a missing id encodes as u=0.
                    String conent = String.format(
                            Locale.CHINA,
                            url,
                            id
                    );
                    // UTF-8 content, error correction level M (about 15% of codewords recoverable)
                    // and margin 0, so the symbol fills the bitmap with no quiet zone.
                    Map<EncodeHintType,Object> hintType = new ArrayMap<>();
                    hintType.put(EncodeHintType.CHARACTER_SET,"utf-8");
                    hintType.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
                    hintType.put(EncodeHintType.MARGIN,0);
                    BitMatrix bitMatrix = new MultiFormatWriter().encode(conent, BarcodeFormat.QR_CODE,512,512,hintType);
                    // The size is read back from the matrix rather than assumed to be 512.
                    int width = bitMatrix.getWidth();
                    int height = bitMatrix.getHeight();
                    final Bitmap bitmap = Bitmap.createBitmap(width,height, Bitmap.Config.RGB_565);
                    // Row-major pixel buffer: pixel (i, j) sits at j*width+i, e.g. with width 512,
                    // (3, 2) is index 1027.
                    int[] arr = new int[width*height];
                    for (int j = 0; j < height; j++){
                        for (int i = 0; i < width; i++){
                            if(bitMatrix.get(i,j)) {
                                // Set modules become opaque black and all others opaque white.
                                arr[j * width + i] = 0xff000000; // 背景为白色，前景为黑色
                            }else {
                                arr[j * width + i] = 0xffffffff;
                            }
                        }
                    }
                    // Stride equals width, matching the row-major layout of arr.
                    bitmap.setPixels(arr,0,width,0,0,width,height);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ImageView)findViewById(R.id.image_zcode)).setImageBitmap(bitmap);
                        }
                    });
                }catch (WriterException e){
                    // On an encoding failure the trace is only logged, and the image view keeps
                    // whatever it showed before.
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Set by the download button and reset by saveTosdCard, whether the write succeeds or fails.
     */
    boolean download = false;

    public void shareIt(SHARE_MEDIA media){
        // Every share button goes straight to sharePermission.
        sharePermission(media);
    }

    public void sharePermission(final SHARE_MEDIA media){
        LogUtils.e("tagdespath",desPath);
        // If the file is gone after an earlier successful save, the card is captured and written
        // again before it is read.
        if(!new File(desPath).exists()){
            if(isSave){
                viewShot(findViewById(R.id.card));
            }
        }
        // A scale of 1.0 gives inSampleSize 1, a full-size decode; the result is null when the
        // file is missing or unreadable, which sends control to the capture at the end.
        final Bitmap bitmap=compassImage(desPath,1.0);
        if(bitmap!=null) {
            UMImage image = new UMImage(this,bitmap);
            image.compressStyle = UMImage.CompressStyle.SCALE;
            image.compressFormat = Bitmap.CompressFormat.PNG;
            // The thumbnail is a second full-size decode of the same file.
            UMImage thumb = new UMImage(this,compassImage(desPath,1));
            image.setThumb(thumb);
            if(media == SHARE_MEDIA.TWITTER){

                // The authorization state is only logged; the composer intent is built and started
                // either way.
                boolean isAutho = UMShareAPI.get(this).isAuthorize(this,SHARE_MEDIA.TWITTER);
                LogUtils.e("tag","isAutho"+isAutho);
                Intent in = new TweetComposer.Builder(this)
                        .text(getResources().getString(R.string.shareQRcode))
                        .image(Uri.parse(desPath))
                        .createIntent();
                // Request code 1000 is what onActivityResult turns into the success toast.
                startActivityForResult(in, 1000);
                LogUtils.e("tag",isAutho+"authorize");
            }else  if(media==SHARE_MEDIA.FACEBOOK){
                // UMeng fetches the Facebook profile first; only onComplete builds and shows the
                // ShareDialog with the decoded bitmap.
                UMShareAPI.get(this).getPlatformInfo(this, media, new UMAuthListener() {
                    @Override
                    public void onStart(SHARE_MEDIA platform) {
                        LogUtils.e("tag","来了");
                    }

                    @Override
                    public void onComplete(SHARE_MEDIA platform, int action, final Map<String, String> data) {
                        Toast.makeText(zxingActivity.this, getResources().getString(R.string.auth_succeed), Toast.LENGTH_LONG).show();
                        LogUtils.e("tag","成功了");
                        SharePhoto photo = new SharePhoto.Builder().setBitmap(bitmap)
                                .build();

                        SharePhotoContent photoContent = new SharePhotoContent.Builder()
                                .addPhoto(photo)
                                .build();
                        mShareDialog = new ShareDialog(zxingActivity.this);
                        // The callback only fires if callbackManager receives the dialog's
                        // activity result, which onActivityResult supplies.
                        mShareDialog.registerCallback(callbackManager,  new FacebookCallback<Sharer.Result>() {
                            @Override
                            public void onSuccess(Sharer.Result result) {
                                Toast.makeText(zxingActivity.this, getResources().getString(R.string.share_success), Toast.LENGTH_SHORT).show();
                                LogUtils.e("taf","sucsss");
                            }

                            @Override
                            public void onCancel() {
                                Toast.makeText(zxingActivity.this, getResources().getString(R.string.share_cancel), Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            public void onError(FacebookException error) {
                                Toast.makeText(zxingActivity.this, getResources().getString(R.string.share_failure), Toast.LENGTH_SHORT).show();
                                LogUtils.e("taf","errr");
                            }
                        });
                        mShareDialog.show(photoContent);
                    }

                    @Override
                    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
                        LogUtils.e("tag","失败"+t.getMessage());
                        Toast.makeText(zxingActivity.this, getResources().getString(R.string.auth_failure), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onCancel(SHARE_MEDIA platform, int action) {
                        Toast.makeText(zxingActivity.this, getResources().getString(R.string.auth_cancel), Toast.LENGTH_LONG).show();
                        LogUtils.e("tag","取消了");
                    }
                });
            } else {
                // Every other platform goes through a UMeng ShareAction with the shared text and
                // image.
                sharePLATFORM(media,image);
            }
        }else {
            // No readable image yet, so the card is captured and saved; the share itself is not
            // retried here, and a later tap shares the new file.
            viewShot(findViewById(R.id.card));
        }
    }
    /**
     * Assigned in onCreate before any share button can be tapped.
     */
    private UMShareListener mUmShareListener;

    public void sharePLATFORM(final SHARE_MEDIA media,UMImage image){
        // Results go to mUmShareListener, which toasts for every platform except Facebook.
        new ShareAction(this).setPlatform(media)
                .withText(getResources().getString(R.string.shareQRcode))
                .withMedia(image)
                .setCallback(mUmShareListener)
                .share();
    }


    /**
     * 对图片进行等比例压缩
     */
    public Bitmap compassImage(String picPath,double scale){
        Bitmap bitmap=null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picPath, options);
        int hight_bmp = options.outHeight;
        int width_bmp = options.outWidth;
        options.outHeight=(int) (hight_bmp/scale);
        options.outWidth=(int) (width_bmp/scale);
        options.inSampleSize =(int) (scale+0.5);
        options.inJustDecodeBounds = false;
        bitmap = BitmapFactory.decodeFile(picPath, options);
        return bitmap;
    }
    /**
     * 截图
     */
    public void viewShot(View view){
        // A null view returns without saving, so shareBitmap and the file stay as they were.
        if(view == null) {
            return;
        }
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        // Crops the drawing cache to the view's measured size; the copy is taken before the cache
        // is disabled and destroyed on the next two lines.
        Bitmap bitmap=Bitmap.createBitmap(view.getDrawingCache(), 0, 0,view.getMeasuredWidth(), view.getMeasuredHeight());//可根据自己的需要进行裁剪
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
        shareBitmap = bitmap;
        // Every capture is written to disk at once; sharing reads the file, not shareBitmap.
        saveTosdCard();

    }

    public void saveTosdCard() {
            Bitmap mBitmap =shareBitmap;

            // Creates the target folder on first use; mkdirs creates any missing parent folders
            // too.
            File dir = new File(desDir);

            if(!dir.exists()) {

                dir.mkdirs();

            }
            File file = new File(desPath);

            BufferedOutputStream outStream = null;

            try {

                outStream = new BufferedOutputStream(new FileOutputStream(file));;

                // PNG is lossless, so the quality value of 100 does not change the output.
                mBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                // Only a user download shows the saved toast and, above API 28, adds the
                // app-private file to the album.
                if(download) {
                    Toast.makeText(this, getResources().getString(R.string.save_qrcode_success), Toast.LENGTH_SHORT).show();
                    LogUtils.e("tagdes",desPath);
                    if(Build.VERSION.SDK_INT>28){
                        FileTools.addPictureToAlbum(this,file);
                    }
                    download = false;
                }
                // Lets sharePermission re-capture later if this file disappears.
                isSave = true;

            } catch (FileNotFoundException ioe) {

                ioe.printStackTrace();
                // The failure message depends on whether the save came from the download button or
                // from a share.
                Toast.makeText(this, getResources().getString(download ? R.string.download_fail : R.string.share_failure), Toast.LENGTH_SHORT).show();
                download = false;
            } finally {

                try {

                    if (outStream != null) {

                        outStream.close();

                    }

                    // A media-scan broadcast for the file is sent after the stream is closed, even
                    // when the write failed, so gallery apps can pick up the new image.
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);

                    Uri uri = Uri.fromFile(file);

                    intent.setData(uri);

                    sendBroadcast(intent);

                } catch (IOException ioe) {

                    ioe.printStackTrace();

                }

            }

    }
}
