/*
 * Reuses otherPersonActivity's screen, but after the base setup it stretches the window to fill
 * the screen with no dimming behind it. It then sets the orientation according to the Android
 * version. It also passes the base class a fromAR value of true and the isInlive flag taken from
 * the launching intent.
 */
package com.zenvatec.coveer;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.zenvatec.coveer.friendme.ui.otherPersonActivity;

public class otherPupActivity extends otherPersonActivity {
    public boolean fromAR=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WindowManager windowManager = getWindowManager();
        Display display = windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.dimAmount=0.0F;
        getWindow().setAttributes(lp);
        // On Android 8.0 (API 26) alone the orientation is left unspecified; every other version
        // is locked to portrait.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        Intent intent=getIntent();
            // Defaults to false when the launching intent has no isInlive extra.
            boolean isInlive= intent.getBooleanExtra("isInlive",false);
        setfromAr(fromAR);
        setIsInLive(isInlive);

    }
}
