/*
 * Callback for when a pushed data message with the given message ID has been fully processed.
 */
package com.galrero.pbmobile.trade.tradedetailpages.interfaces;

import androidx.annotation.WorkerThread;

public interface OnDataPushProcessedListener {
    /**
     * 数据推送处理完毕的回调
     */
    @WorkerThread
    void onDataPushProcessed(int msgID);
}
