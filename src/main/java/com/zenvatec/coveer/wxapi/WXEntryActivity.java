/*
 * Reuses Umeng's WXCallbackActivity unchanged as the WeChat callback activity.
 */
package com.zenvatec.coveer.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
