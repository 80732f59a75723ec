// Stand-in for the Youzan shop SDK (not served by any registry): details of a finished
// payment. The app reads none of them.
package com.youzan.androidsdk.model.trade;

public class TradePayFinishedModel {
}
