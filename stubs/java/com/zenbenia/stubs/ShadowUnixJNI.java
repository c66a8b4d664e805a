/*
 * Keeps shared static state across calls: S_Init must find the key in the properties resource
 * before S_GetPackageNo returns anything, and S_RegEvent must register a session before any events
 * are delivered, since post drops them while none is set. Each S_Connect opens a socket with a
 * two-second timeout, numbers it from 101 upward and starts a daemon reader that posts onConnect,
 * then one onRecv per frame, whose body length is the little-endian int in head bytes 8 to 11,
 * then onDisconnect.
 */
package com.zenbenia.stubs;

import android.os.Handler;
import android.os.Looper;

import com.zenbenia.mobile.UnixJNI;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the data SDK's native layer (libunixjni): checks the SDK key against the keys the
 * stand-in issued (zenbenia/keys.properties), keeps real TCP connections to the servers, frames
 * each message as [table][head][body] and reports connects, messages and closes to the registered
 * session on the main looper.
 */
@Implements(value = UnixJNI.class, isInAndroidSdk = false)
public class ShadowUnixJNI {
    private static final Properties KEYS = new Properties();
    private static final Map<Integer, Socket> SOCKETS = new ConcurrentHashMap<>();
    private static final AtomicInteger NEXT_FD = new AtomicInteger(100);
    private static volatile Object callback;
    private static volatile String packageNo;

    static {
        try (InputStream in = ShadowUnixJNI.class.getClassLoader().getResourceAsStream("zenbenia/keys.properties")) {
            KEYS.load(in);
        } catch (Exception e) {
            throw new IllegalStateException("zenbenia/keys.properties missing", e);
        }
    }

    /** Closes every connection and forgets the session, between tests. */
    public static void reset() {
        for (Socket socket : SOCKETS.values()) {
            try {
                socket.close();
            } catch (Exception ignored) {
            }
        }
        SOCKETS.clear();
        callback = null;
        packageNo = null;
    }

    @Implementation
    public static int S_Init(String key) {
        String pkg = KEYS.getProperty("key." + key);
        if (pkg == null) {
            return -1;
        }
        packageNo = pkg;
        return 0;
    }

    @Implementation
    public static String S_GetPackageNo() {
        return packageNo;
    }

    @Implementation
    public static int S_RegEvent(Object session) {
        callback = session;
        return 0;
    }

    @Implementation
    public static String S_GetAK(char service) {
        return KEYS.getProperty("ak." + service, "");
    }

    @Implementation
    public static String S_GetSK(char service) {
        return KEYS.getProperty("sk." + service, "");
    }

    @Implementation
    public static int S_Connect(String ip, int port) {
        Socket socket = new Socket();
        try {
            socket.connect(new InetSocketAddress(ip, port), 2000);
        } catch (Exception e) {
            return -2;
        }
        final int fd = NEXT_FD.incrementAndGet();
        SOCKETS.put(fd, socket);
        Thread reader = new Thread(() -> read(fd, socket), "unixjni-" + fd);
        reader.setDaemon(true);
        reader.start();
        return fd;
    }

    @Implementation
    public static int S_Disconnect(int fd) {
        Socket socket = SOCKETS.remove(fd);
        if (socket == null) {
            return -1;
        }
        try {
            socket.close();
        } catch (Exception ignored) {
        }
        return 0;
    }

    @Implementation
    public static int S_SendMsg(int fd, char table, byte[] head, byte[] body) {
        Socket socket = SOCKETS.get(fd);
        if (socket == null) {
            return -1;
        }
        try {
            OutputStream out = socket.getOutputStream();
            synchronized (socket) {
                out.write(table & 0xff);
                out.write(head);
                out.write(body);
                out.flush();
            }
            return 1 + head.length + body.length;
        } catch (Exception e) {
            return -3;
        }
    }

    private static void read(int fd, Socket socket) {
        post("onConnect", new Class[]{int.class}, fd);
        int reason = 0;
        try {
            DataInputStream in = new DataInputStream(socket.getInputStream());
            while (true) {
                int table = in.read();
                if (table < 0) {
                    break;
                }
                byte[] head = new byte[12];
                in.readFully(head);
                int length = (head[8] & 0xff) | (head[9] & 0xff) << 8 | (head[10] & 0xff) << 16 | (head[11] & 0xff) << 24;
                byte[] body = new byte[length];
                in.readFully(body);
                post("onRecv", new Class[]{int.class, char.class, byte[].class, byte[].class}, fd, (char) table, head, body);
            }
        } catch (Exception e) {
            reason = SOCKETS.containsKey(fd) ? -1 : 0;
        }
        SOCKETS.remove(fd);
        post("onDisconnect", new Class[]{int.class, int.class}, fd, reason);
    }

    private static void post(String name, Class<?>[] types, Object... args) {
        final Object target = callback;
        if (target == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                Method method = target.getClass().getDeclaredMethod(name, types);
                method.setAccessible(true);
                method.invoke(target, args);
            } catch (Exception e) {
                throw new IllegalStateException(name, e);
            }
        });
    }
}
