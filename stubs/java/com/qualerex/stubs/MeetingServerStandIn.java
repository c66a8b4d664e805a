package com.qualerex.stubs;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Loopback stand-in for the video meeting server. One tab-separated text line per message.
 * Client lines: LOGIN acnt pswd nick privAcnt · INITQUEUE · QUEUE id data · STOPQUEUE ·
 * ACCEPT callID userID · REJECT callID · HANGUP callID · LOGOUT · in the meeting: ENTER meetID pswd
 * user · VSTATUS user status · ASTATUS user status · WATCH user.video;... · EXIT.
 * Server lines: LOGIN_OK userID · LOGIN_FAIL err · QUEUES id:name;... · INITQUEUE_OK ·
 * QUEUING id position seconds · QUEUE_OK · QUEUE_FAIL err · CALLIN callID meetID pswd agent ·
 * ACCEPT_OK callID · HANGUP_OK callID · HUNGUP callID · STOPQUEUE_OK · in the meeting: ENTER_OK ·
 * ENTER_FAIL err · USERIN user cameras · VSTATUS user status · ASTATUS user status ·
 * FRAME user video width height.
 * The agent of a queue calls the customer as soon as the customer reaches the front: a queued
 * customer is told position 2, then 1, then receives the call. The agent waits in the call's
 * meeting: a customer entering with the meeting's password finds it there with its camera
 * (video 1) and microphone open, and receives a 640x360 frame of its camera.
 * It listens on 127.0.0.1:18790, the server of the config centre's QualeRex section.
 */
public final class MeetingServerStandIn implements AutoCloseable {
    public static final int PORT = 18790;
    private final String account;
    private final String password;
    private final Map<Integer, String> queues;
    private final String agentId;
    private final int meetId;
    private final String meetPswd;
    private final List<String> received = new CopyOnWriteArrayList<>();
    private final ServerSocket server;
    private volatile PrintWriter client;
    private int calls;

    public MeetingServerStandIn(String account, String password, Map<Integer, String> queues,
                                String agentId, int meetId, String meetPswd) throws Exception {
        this.account = account;
        this.password = password;
        this.queues = queues;
        this.agentId = agentId;
        this.meetId = meetId;
        this.meetPswd = meetPswd;
        com.galrero.stubs.LoopbackPorts.awaitFree(PORT);
        server = new ServerSocket(PORT, 4, InetAddress.getLoopbackAddress());
        Thread t = new Thread(this::acceptLoop, "meeting-standin");
        t.setDaemon(true);
        t.start();
    }

    public String address() {
        return "127.0.0.1:" + server.getLocalPort();
    }

    /** Every line the client sent, in order. */
    public List<String> received() {
        return received;
    }

    /** The agent hangs up the call from its side. */
    public void agentHangsUp(String callId) {
        send("HUNGUP\t" + callId);
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Socket s = server.accept();
                Thread t = new Thread(() -> serve(s), "meeting-standin-client");
                t.setDaemon(true);
                t.start();
            } catch (Exception e) {
                return;
            }
        }
    }

    private void serve(Socket s) {
        try (Socket socket = s;
             BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
            client = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
            String line;
            while ((line = in.readLine()) != null) {
                received.add(line);
                String[] f = line.split("\t", -1);
                switch (f[0]) {
                    case "LOGIN":
                        if (account.equals(f[1]) && password.equals(f[2])) {
                            send("LOGIN_OK\tu-" + f[4].split("\\|")[0]);
                        } else {
                            send("LOGIN_FAIL\tCRVIDEOSDK_ANCTPSWD_ERR");
                        }
                        break;
                    case "INITQUEUE": {
                        StringBuilder sb = new StringBuilder();
                        for (Map.Entry<Integer, String> q : queues.entrySet()) {
                            sb.append(sb.length() == 0 ? "" : ";").append(q.getKey()).append(':').append(q.getValue());
                        }
                        send("QUEUES\t" + sb);
                        send("INITQUEUE_OK");
                        break;
                    }
                    case "QUEUE": {
                        int id = Integer.parseInt(f[1]);
                        if (!queues.containsKey(id)) {
                            send("QUEUE_FAIL\tCRVIDEOSDK_MEETPARAM_ERR");
                            break;
                        }
                        send("QUEUING\t" + id + "\t2\t0");
                        send("QUEUE_OK");
                        send("QUEUING\t" + id + "\t1\t3");
                        send("CALLIN\tcall-" + (++calls) + "\t" + meetId + "\t" + meetPswd + "\t" + agentId);
                        break;
                    }
                    case "STOPQUEUE":
                        send("STOPQUEUE_OK");
                        break;
                    case "ACCEPT":
                        send("ACCEPT_OK\t" + f[1]);
                        break;
                    case "HANGUP":
                        send("HANGUP_OK\t" + f[1]);
                        break;
                    case "ENTER":
                        if (Integer.parseInt(f[1]) != meetId || !meetPswd.equals(f[2])) {
                            send("ENTER_FAIL\tCRVIDEOSDK_MEETNOTEXIST");
                            break;
                        }
                        send("ENTER_OK");
                        send("USERIN\t" + agentId + "\t1");
                        send("VSTATUS\t" + agentId + "\tVOPEN");
                        send("ASTATUS\t" + agentId + "\tAOPEN");
                        send("FRAME\t" + agentId + "\t1\t640\t360");
                        break;
                    case "LOGOUT":
                        return;
                    default:
                        break;
                }
            }
        } catch (Exception ignored) {
            // client went away
        }
    }

    private synchronized void send(String line) {
        PrintWriter w = client;
        if (w != null) {
            w.println(line);
        }
    }

    @Override
    public void close() throws Exception {
        server.close();
    }
}
