package com.zenvatec.coveer.zxing.client.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.zenvatec.coveer.BaseActivity;
import com.zenvatec.coveer.R;
import com.zenvatec.coveer.friendme.moded.UserStory;
import com.zenvatec.coveer.friendme.ui.otherPersonActivity;
import com.zenvatec.coveer.modetools.LogUtils;
import com.zenvatec.coveer.zxingActivity;

import java.io.IOException;
import java.io.InputStream;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

/**
 * The QR scanner. Frames come from a FrameSource; a picture the user picks is decoded too. A
 * scanned user card (.../userInfo.php?u=<id>...) opens that user's profile.
 */
public class CaptureActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = "CaptureActivity";
    private static final int REQUEST_PICK_PICTURE = 2001;
    private static final long FRAME_INTERVAL = 200;
    /**
     * Pictures are scaled down to about this many pixels on the longer side before decoding.
     */
    private static final int MAX_PICTURE_SIDE = 1200;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private FrameSource mFrameSource;
    private boolean isScanning = false;
    private boolean isDecoding = false;
    private TextView mHint;
    private TextView mResult;

    private final Runnable mFrameTask = new Runnable() {
        @Override
        public void run() {
            if (!isScanning) {
                return;
            }
            if (!isDecoding) {
                LuminanceSource frame = mFrameSource.nextFrame();
                if (frame != null) {
                    decodeInBackground(frame, false);
                }
            }
            mHandler.postDelayed(this, FRAME_INTERVAL);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        findViewById(R.id.capture_back).setOnClickListener(this);
        findViewById(R.id.capture_album).setOnClickListener(this);
        findViewById(R.id.capture_mycode).setOnClickListener(this);
        mHint = findViewById(R.id.capture_hint);
        mResult = findViewById(R.id.capture_result);
        mFrameSource = new StandInCamera();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (mFrameSource.open()) {
            mHint.setText(R.string.capture_hint);
            isScanning = true;
            mHandler.post(mFrameTask);
        } else {
            mHint.setText(R.string.capture_no_camera);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (isScanning) {
            isScanning = false;
            mHandler.removeCallbacks(mFrameTask);
            mFrameSource.close();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.capture_back:
                finish();
                break;
            case R.id.capture_album:
                Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_PICK_PICTURE);
                break;
            case R.id.capture_mycode:
                // Opened from the QR card screen: going back to it just closes the scanner.
                if ("qrCode".equals(getIntent().getStringExtra("lastActivity2"))) {
                    finish();
                } else {
                    Intent card = new Intent(this, zxingActivity.class);
                    card.putExtra("lastActivity1", "scan");
                    startActivity(card);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_PICK_PICTURE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            Bitmap bitmap = loadPicture(data.getData());
            if (bitmap == null) {
                Toast.makeText(this, getResources().getString(R.string.capture_not_found), Toast.LENGTH_SHORT).show();
                return;
            }
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            bitmap.recycle();
            decodeInBackground(new RGBLuminanceSource(width, height, pixels), true);
        }
    }

    private Bitmap loadPicture(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            BitmapFactory.decodeStream(in, null, options);
            in.close();
            int sample = 1;
            while (Math.max(options.outWidth, options.outHeight) / sample > MAX_PICTURE_SIDE) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            if (in == null) {
                return null;
            }
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (IOException | SecurityException e) {
            LogUtils.e(TAG, "loadPicture " + e);
            return null;
        }
    }

    private void decodeInBackground(final LuminanceSource source, final boolean fromPicture) {
        isDecoding = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = decode(source);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        isDecoding = false;
                        if (isFinishing()) {
                            return;
                        }
                        if (result != null) {
                            handleResult(result.getText());
                        } else if (fromPicture) {
                            Toast.makeText(CaptureActivity.this, getResources().getString(R.string.capture_not_found), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Looks for a QR code, first with the hybrid binarizer, then with the global one that copes
     * better with low-contrast pictures. Null when there is none.
     */
    public static Result decode(LuminanceSource source) {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "utf-8");
        MultiFormatReader reader = new MultiFormatReader();
        reader.setHints(hints);
        try {
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            reader.reset();
            try {
                return reader.decodeWithState(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            } catch (ReaderException e2) {
                return null;
            }
        } finally {
            reader.reset();
        }
    }

    /**
     * The user id of a user card link, e.g. "1234" for ...userInfo.php?u=1234&app=coveer; null
     * for anything else.
     */
    public static String getCardUserId(String text) {
        if (text == null) {
            return null;
        }
        Uri uri = Uri.parse(text.trim());
        String path = uri.getPath();
        if (!uri.isHierarchical() || path == null || !path.endsWith("userInfo.php")) {
            return null;
        }
        String userId = uri.getQueryParameter("u");
        if (userId == null || !userId.matches("[0-9]+") || userId.matches("0+")) {
            return null;
        }
        return userId;
    }

    private void handleResult(String text) {
        LogUtils.e(TAG, "decoded " + text);
        String userId = getCardUserId(text);
        if (userId == null) {
            mResult.setVisibility(View.VISIBLE);
            mResult.setText(text);
            Toast.makeText(this, getResources().getString(R.string.capture_not_card), Toast.LENGTH_SHORT).show();
            return;
        }
        SharedPreferences login = getSharedPreferences("CoveerUser", MODE_PRIVATE);
        Intent intent = new Intent(this, otherPersonActivity.class);
        UserStory user = new UserStory();
        user.setUserId(userId);
        if (userId.equals(String.valueOf(login.getInt("userId", 0)))) {
            user.setAvatarUrl(login.getString("avatar", ""));
            user.setUsername(login.getString("nickName", ""));
            intent.putExtra("isShowStory", true);
        } else {
            // Avatar and name are left for the profile screen to load.
            user.setAvatarUrl("");
            user.setUsername("");
            intent.putExtra("isShowStory", false);
        }
        intent.putExtra("yourStories", user);
        startActivity(intent);
        finish();
    }
}
