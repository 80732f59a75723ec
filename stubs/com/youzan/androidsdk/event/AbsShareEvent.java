// Stand-in for the Youzan shop SDK (not served by any registry): subscriber for a shop page
// asking to share goods. Never sent in this build: it comes from the shop's page bridge.
package com.youzan.androidsdk.event;

import android.content.Context;

import com.youzan.androidsdk.model.goods.GoodsShareModel;

public abstract class AbsShareEvent {
    public abstract void call(Context context, GoodsShareModel goodsShareModel);
}
