// Stand-in for the Umeng share SDK (not served by any registry): the WeChat callback screen.
// There is no WeChat bridge in this build, so it finishes straight away.
package com.umeng.socialize.weixin.view;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
