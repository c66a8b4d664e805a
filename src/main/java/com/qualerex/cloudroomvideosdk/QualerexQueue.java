/*
 * Java side of a native queuing service, reached through a lazily created singleton. Most actions
 * go straight to native methods. Queries allocate an empty list or model object, let native code
 * fill it, and return it. Callbacks live in the QueueCallback registry, with a deprecated
 * single-slot setter that swaps one remembered callback. Convenience overloads fill in default
 * arguments before calling the full native method.
 */
package com.qualerex.cloudroomvideosdk;

import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.QueueInfo;
import com.qualerex.cloudroomvideosdk.model.QueueStatus;
import com.qualerex.cloudroomvideosdk.model.QueuingInfo;
import com.qualerex.cloudroomvideosdk.model.UserInfo;
import com.qualerex.cloudroomvideosdk.model.VideoSessionInfo;

import java.util.ArrayList;

public final class QualerexQueue {
    /**
     * Also serves as the lock object in getInstance.
     */
    private static String TAG = "QualerexQueue";

    public interface QualerexQueueCallback {
        void initQueueDatRslt(CRVIDEOSDK_ERR_DEF error, String detailMsg);
        void stopServiceRslt(int queueId,CRVIDEOSDK_ERR_DEF error, String detailMsg);
        void startServiceRslt(int queueId, CRVIDEOSDK_ERR_DEF error, String detailMsg);
        void stopQueuingRslt(CRVIDEOSDK_ERR_DEF error, String detailMsg);
        void startQueuingRslt(CRVIDEOSDK_ERR_DEF error, String detailMsg);
        void reqAssignUserRslt(CRVIDEOSDK_ERR_DEF error, UserInfo user, String detailMsg);
        void responseAssignUserRslt(CRVIDEOSDK_ERR_DEF error, String detailMsg);
        void autoAssignUser(UserInfo user);
        void cancelAssignUser(int queueId, String detailMsg);
        void queuingInfoChanged(QueuingInfo queuingInfo);
        void queueStatusChanged(QueueStatus status);
    }

    private static QualerexQueue mInstance = null;

    private QualerexQueue() {

    }

    public static QualerexQueue getInstance() {
        // Creation happens under the lock, so concurrent first calls yield one instance.
        synchronized (TAG) {
            if (null == mInstance) {
                mInstance = new QualerexQueue();
            }
        }
        return mInstance;
    }

    public native void setCallback(QualerexQueueCallback callback);
    private QualerexQueueCallback mCallback = null;
    /**
     * 设置排队管理器回调
     * @param callback 回调对象
     * @deprecated
     *   重复调用该方法，只有最后一次设置的callback有效。推荐使用{@link #registerCallback(QualerexQueueCallback)}方法
     */
    @Deprecated
    public void setQueueCallback(QualerexQueueCallback callback) {
        // Unregisters the previously set callback before registering the new one. Null clears it,
        // and callbacks added through registerCallback are not affected.
        if (null != mCallback ) {
            unregisterCallback(mCallback);
        }
        if (null != callback) {
            registerCallback(callback);
        }
        mCallback = callback;
    }

    /**
     * 注册排队管理器回调
     * @see #unregisterCallback(QualerexQueueCallback)
     * @param callback 回调对象
     */
    public void registerCallback(QualerexQueueCallback callback) {
        QueueCallback.getInstance().registerCallback(callback);
    }

    /**
     * 注销排队管理器回调
     * @see #registerCallback(QualerexQueueCallback)
     * @param callback 回调对象
     */
    public void unregisterCallback(QualerexQueueCallback callback) {
        QueueCallback.getInstance().unregisterCallback(callback);
    }

    public native void initQueue(String queueData);

    public native void refreshAllQueueStatus();
    private native void getAllQueueInfo(ArrayList<QueueInfo> queueInfo);

    /**
     * A new list is made per call; the native method adds the entries to it.
     */
    public ArrayList<QueueInfo> getAllQueueInfo() {
        ArrayList<QueueInfo> queueInfoList = new ArrayList<QueueInfo>();
        getAllQueueInfo(queueInfoList);
        return queueInfoList;
    }

    public native void stopService(int queueId, String detailMsg);

    public native void startService(int queueId, int maxQueue, String appData);
    //第二个参数固定传2
    public void startService(int queueId, String appData) {
        // Overload for callers that leave out maxQueue; it always passes 2.
        startService(queueId, 2, appData);
    }

    private native void getSessionInfo(VideoSessionInfo sessionInfo);
    /**
     * Returns a new VideoSessionInfo whose fields are filled by native code. getQueuingInfo and
     * getQueueStatus follow the same pattern.
     */
    public VideoSessionInfo getSessionInfo() {
        VideoSessionInfo videoSessionInfo = new VideoSessionInfo();
        getSessionInfo(videoSessionInfo);
        return videoSessionInfo;
    }

    private native void getQueuingInfo(QueuingInfo queuingInfo);
    public QueuingInfo getQueuingInfo() {
        QueuingInfo queuingInfo = new QueuingInfo();
        getQueuingInfo(queuingInfo);
        return queuingInfo;
    }

    public native void stopQueuing(String detailMsg);

    private native void getQueueStatus(int queueId, QueueStatus status);
    public QueueStatus getQueueStatus(int queueId) {
        QueueStatus queueStatus = new QueueStatus();
        getQueueStatus(queueId, queueStatus);
        return queueStatus;
    }

    /**
     * Missing queuing data and detail message are passed as empty strings to the three-argument
     * native method.
     */
    public void startQueuing(int queueId) {
        startQueuing(queueId, "", "");
    }
    public void startQueuing(int queueId, String queueingData) {
        startQueuing(queueId, queueingData, "");
    }

    private native void getServiceQueues(ArrayList<Integer> queueList);

    /**
     * Queue ids are collected as boxed Integers in a new list each call.
     */
    public ArrayList<Integer> getServiceQueues() {
        ArrayList<Integer> queueList = new ArrayList<Integer>();
        getServiceQueues(queueList);
        return queueList;
    }

    public native void startQueuing(int queueId, String queueingData, String detailMsg);

    public native void reqAssignUser(String detailMsg);

    public native void acceptAssignUser(int queueId, String userId, String detailMsg);
    public native void rejectAssignUser(int queueId, String userId, String reason);
}
