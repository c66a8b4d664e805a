package com.qualerex.stubs;

import com.qualerex.cloudroomvideosdk.QualerexQueue.QualerexQueueCallback;
import com.qualerex.cloudroomvideosdk.QualerexVideoMgr.QualerexVideoMgrCallback;
import com.qualerex.cloudroomvideosdk.model.CRVIDEOSDK_ERR_DEF;
import com.qualerex.cloudroomvideosdk.model.MeetInfo;
import com.qualerex.cloudroomvideosdk.model.QueueInfo;
import com.qualerex.cloudroomvideosdk.model.QueuingInfo;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The connection the shadowed video SDK natives share: one socket to the meeting server (address
 * set through setServerAddr), a reader thread that turns server lines into the SDK callbacks the
 * natives were given (meeting lines go to ShadowQualerexVideoMeeting), and the queue state the
 * server last reported (what the native getters hand back).
 */
public final class QualerexWire {
    static volatile String serverAddr = "";
    static volatile QualerexVideoMgrCallback mgrCallback;
    static volatile QualerexQueueCallback queueCallback;
    /** The user id the server gave at login. */
    static volatile String myUserId;
    static final List<QueueInfo> queues = new ArrayList<>();
    static final QueuingInfo queuing = new QueuingInfo();
    private static Socket socket;
    private static PrintWriter out;

    private QualerexWire() {
    }

    /** Forgets the connection and the state, for the next test. */
    public static synchronized void reset() {
        close();
        serverAddr = "";
        mgrCallback = null;
        queueCallback = null;
        myUserId = null;
        ShadowQualerexVideoMeeting.reset();
        synchronized (queues) {
            queues.clear();
        }
        queuing.queID = 0;
        queuing.position = 0;
        queuing.queuingTime = 0;
    }

    static synchronized void connect() throws Exception {
        close();
        String[] hp = serverAddr.split(":");
        Socket s = new Socket();
        s.connect(new InetSocketAddress(hp[0], Integer.parseInt(hp[1])), 3000);
        socket = s;
        out = new PrintWriter(new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8), true);
        BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
        Thread reader = new Thread(() -> {
            try {
                String line;
                while ((line = in.readLine()) != null) {
                    dispatch(line.split("\t", -1));
                }
            } catch (Exception ignored) {
                // closed
            }
        }, "qualerex-wire");
        reader.setDaemon(true);
        reader.start();
    }

    static synchronized boolean send(String... fields) {
        if (out == null) {
            return false;
        }
        out.println(String.join("\t", fields));
        return true;
    }

    static synchronized void close() {
        if (socket != null) {
            try {
                socket.close();
            } catch (Exception ignored) {
                // already closed
            }
        }
        socket = null;
        out = null;
    }

    private static void dispatch(String[] f) {
        QualerexVideoMgrCallback mgr = mgrCallback;
        QualerexQueueCallback queue = queueCallback;
        switch (f[0]) {
            case "LOGIN_OK":
                myUserId = f[1];
                if (mgr != null) mgr.loginSuccess(f[1], "");
                break;
            case "LOGIN_FAIL":
                if (mgr != null) mgr.loginFail(CRVIDEOSDK_ERR_DEF.valueOf(f[1]), "");
                break;
            case "QUEUES":
                synchronized (queues) {
                    queues.clear();
                    for (String q : f[1].split(";")) {
                        if (q.isEmpty()) continue;
                        QueueInfo info = new QueueInfo();
                        info.queID = Integer.parseInt(q.substring(0, q.indexOf(':')));
                        info.name = q.substring(q.indexOf(':') + 1);
                        queues.add(info);
                    }
                }
                break;
            case "INITQUEUE_OK":
                if (queue != null) queue.initQueueDatRslt(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR, "");
                break;
            case "QUEUING": {
                QueuingInfo info = new QueuingInfo();
                info.queID = Integer.parseInt(f[1]);
                info.position = Integer.parseInt(f[2]);
                info.queuingTime = Integer.parseInt(f[3]);
                synchronized (queuing) {
                    queuing.queID = info.queID;
                    queuing.position = info.position;
                    queuing.queuingTime = info.queuingTime;
                }
                if (queue != null && info.position == 1) queue.queuingInfoChanged(info);
                break;
            }
            case "QUEUE_OK":
                if (queue != null) queue.startQueuingRslt(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR, "");
                break;
            case "QUEUE_FAIL":
                if (queue != null) queue.startQueuingRslt(CRVIDEOSDK_ERR_DEF.valueOf(f[1]), "");
                break;
            case "STOPQUEUE_OK":
                synchronized (queuing) {
                    queuing.queID = 0;
                }
                if (queue != null) queue.stopQueuingRslt(CRVIDEOSDK_ERR_DEF.CRVIDEOSDK_NOERR, "");
                break;
            case "CALLIN": {
                synchronized (queuing) {
                    queuing.queID = 0;
                }
                MeetInfo meet = new MeetInfo(Integer.parseInt(f[2]), f[3]);
                if (mgr != null) mgr.notifyCallIn(f[1], meet, f[4], "");
                break;
            }
            case "ACCEPT_OK":
                if (mgr != null) mgr.acceptCallSuccess(f[1], "");
                break;
            case "HANGUP_OK":
                if (mgr != null) mgr.hangupCallSuccess(f[1], "");
                break;
            case "HUNGUP":
                if (mgr != null) mgr.notifyCallHungup(f[1], "");
                break;
            default:
                ShadowQualerexVideoMeeting.onLine(f);
                break;
        }
    }
}
