/*
 * Shows a full-screen, undimmed confirmation for signing out. Confirming wipes the CoveerUser
 * preferences, clears the application's collection list, shows a toast and finishes with
 * RESULT_OK, while cancelling just finishes. Any tap that starts or ends outside the dialog box
 * also finishes the activity, using the down and up positions kept in the float fields.
 */
package com.zenvatec.coveer;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.zenvatec.coveer.modetools.MyApplication;
import com.zenvatec.coveer.notchutils.NotchUtils;

public class DailogOutActivity extends BaseActivity {


    private SharedPreferences mMLogin;
    private ViewGroup mLINEAR;
    private int mId;
    float  downx;
    float  downy;
    float  upx;
    float  upy;
    public void translucentBar() {
        //透明底部导航栏
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        //添加
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
           //全屏显示
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        // 关键就是下面这行代码，结合其他两行，实现背景可伸缩到状态栏与导航栏
        //如果不加下面这行代码，会出现背景不能伸缩到状态栏上面的情况（即伸缩的区域非全屏）
        getWindow().setNavigationBarColor(Color.TRANSPARENT);
       }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dailog_out);
        // translucentBar calls setNavigationBarColor, which needs Lollipop, hence the version
        // check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            translucentBar();
        }
        NotchUtils.shouldProcessNotch(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Only Android 8.0 exactly leaves orientation unspecified; every other version locks
        // portrait.
        if (Build.VERSION.SDK_INT==Build.VERSION_CODES.O){
            //解决Android 8.0  This Activity's orientation is locked by the theme, so allow it to be resize
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(layoutParams);
        getWindow().setGravity(Gravity.CENTER);
        // A zero dim amount keeps the content behind the window undarkened.
        getWindow().setDimAmount(0f);
               ImageView cancle=(ImageView)findViewById(R.id.sure_login_cancel);
              TextView  sure=(TextView) findViewById(R.id.sure_login_out);
              mLINEAR=(ViewGroup)findViewById(R.id.linear_dialog);
        // Without an id extra, the stored lastUserId is 0.
        mId=getIntent().getIntExtra("id",0);
        mMLogin = getSharedPreferences("CoveerUser", MODE_PRIVATE);
        // Location is read before the wipe so it can be written back.
        final String longitude = mMLogin.getString("longitude", "");
        final String latitude = mMLogin.getString("latitude", "");
        final String altitude = mMLogin.getString("altitude", "");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The editor applies clear before the puts whatever the call order, so the file
                // ends up holding only these seven values: the previous user id, a zero userId, an
                // empty IMToken, the three location strings and the loginOut flag.
                mMLogin.edit().putInt("lastUserId",mId).putInt("userId", 0)
                        .putString("IMToken", "").putString("longitude", longitude)
                        .putString("latitude", latitude).putString("altitude", altitude)
                        .putBoolean("loginOut",true)
                        .clear().apply();
                ((MyApplication) getApplication()).clearcollectionList();
                Toast.makeText(DailogOutActivity.this, getString(R.string.login_out), Toast.LENGTH_SHORT).show();
                setResult(RESULT_OK);
                finish();
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });


    }
    /** 按下或抬起落在对话框区域之外时关闭 */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction()==MotionEvent.ACTION_DOWN){
            downx=ev.getX();
            downy=ev.getY();
        }else if (ev.getAction()==MotionEvent.ACTION_UP){
            upx =ev.getX();
            upy=ev.getY();
            // With no box, or a hidden one, taps never close the activity.
            if (mLINEAR==null||mLINEAR.getVisibility()==View.GONE){
            }else{
                int l=mLINEAR.getLeft();
                int b=mLINEAR.getBottom();
                int r=mLINEAR.getRight();
                int t=mLINEAR.getTop();
                // Both the press and the release must fall inside the box's bounds, edges
                // included, to keep the activity open; a press inside that is dragged out and
                // lifted finishes it.
                if (downx>=l&&downx<=r&&downy>=t&&downy<=b&&
                        upx >=l&& upx <=r&& upy>=t&& upy<=b){
                }else{
                    finish();
                }
            }
        }
        // The event still goes to normal dispatch after the check, so the buttons receive their
        // taps.
        return super.dispatchTouchEvent(ev);
    }

}
