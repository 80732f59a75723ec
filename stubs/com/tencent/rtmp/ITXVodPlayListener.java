// Stand-in for Tencent's VOD player listener (LiteAV SDK, not served by any registry): the two
// callbacks the app implements. TXVodPlayer sends play events; it has no network statistics to send.
package com.tencent.rtmp;

import android.os.Bundle;

public interface ITXVodPlayListener {
    void onPlayEvent(TXVodPlayer player, int event, Bundle param);

    void onNetStatus(TXVodPlayer player, Bundle status);
}
