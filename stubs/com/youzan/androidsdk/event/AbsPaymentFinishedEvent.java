// Stand-in for the Youzan shop SDK (not served by any registry): subscriber for a finished
// payment. Never sent in this build: it comes from the shop's page bridge.
package com.youzan.androidsdk.event;

import android.content.Context;

import com.youzan.androidsdk.model.trade.TradePayFinishedModel;

public abstract class AbsPaymentFinishedEvent {
    public abstract void call(Context context, TradePayFinishedModel tradePayFinishedModel);
}
