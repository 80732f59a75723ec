/*
 * Base activity that removes the title bar, makes the window full-screen and keeps the screen on;
 * on Lollipop and later it also makes the status bar translucent. Subclasses call super.onCreate
 * before setContentView, because requestWindowFeature has to run before any content is added.
 * Later, setTranslucentStatus drops full-screen but keeps the translucent bar, and
 * applyStatusPadding moves a view down by a fixed dimension so it sits below that bar.
 */
package com.ksyun.ts.skin;

import android.os.Build;
import android.os.Bundle;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * 基本Activity,提供一些通用Activity处理逻辑
 */

public class KSVSBaseActivity extends FragmentActivity {
    /**
     * Holds the fully qualified base class name; as a static field it keeps this class's name even
     * when a subclass logs with it.
     */
    protected static final String TAG = KSVSBaseActivity.class.getName();

    protected static String sStaticText;

    /**
     * 设置页面在状态栏显示透明
     */
    protected void setTranslucentStatus(){
        // Clearing full-screen brings the status bar back; on Lollipop and later the bar is also
        // made translucent so content can draw beneath it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }else{
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    /**
     * 按状态栏高度设置顶部间距
     */
    protected void applyStatusPadding(View view){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            // Only the top edge gets padding, and this call sets the left, right and bottom
            // padding of the view to 0.
            view.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.kts_status_margin_top), 0, 0);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before any setContentView in a subclass, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//去掉标题栏
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN );
        }else{
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        //设置常亮，防止屏幕变暗
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

}
