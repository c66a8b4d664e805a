package com.qualerex.stubs;

import com.qualerex.cloudroomvideosdk.QualerexQueue;
import com.qualerex.cloudroomvideosdk.QualerexQueue.QualerexQueueCallback;
import com.qualerex.cloudroomvideosdk.model.QueueInfo;
import com.qualerex.cloudroomvideosdk.model.QueuingInfo;
import com.qualerex.cloudroomvideosdk.model.VideoSessionInfo;

import java.util.ArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Native layer of QualerexQueue: queue requests go to the meeting server stand-in, getters read what it reported. */
@Implements(value = QualerexQueue.class, isInAndroidSdk = false)
public class ShadowQualerexQueue {
    @Implementation
    protected void setCallback(QualerexQueueCallback callback) {
        QualerexWire.queueCallback = callback;
    }

    @Implementation
    protected void initQueue(String queueData) {
        QualerexWire.send("INITQUEUE");
    }

    @Implementation
    protected void getAllQueueInfo(ArrayList<QueueInfo> out) {
        synchronized (QualerexWire.queues) {
            out.addAll(QualerexWire.queues);
        }
    }

    @Implementation
    protected void getQueuingInfo(QueuingInfo out) {
        synchronized (QualerexWire.queuing) {
            out.queID = QualerexWire.queuing.queID;
            out.position = QualerexWire.queuing.position;
            out.queuingTime = QualerexWire.queuing.queuingTime;
        }
    }

    @Implementation
    protected void getSessionInfo(VideoSessionInfo out) {
        // no call in progress from an earlier run
    }

    @Implementation
    protected void startQueuing(int queueId, String queueingData, String detailMsg) {
        QualerexWire.send("QUEUE", String.valueOf(queueId), queueingData == null ? "" : queueingData);
    }

    @Implementation
    protected void stopQueuing(String detailMsg) {
        QualerexWire.send("STOPQUEUE");
    }
}
