// Test support for the stand-in servers that listen on a fixed loopback port the app's own config names:
// test classes run in parallel JVMs, so a stand-in waits until another JVM's stand-in has let the port go.
package com.galrero.stubs;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

public final class LoopbackPorts {
    private LoopbackPorts() {
    }

    /** Returns once port can be bound on 127.0.0.1; gives up after ten minutes. */
    public static void awaitFree(int port) throws IOException {
        long end = System.currentTimeMillis() + 600_000;
        while (true) {
            try (ServerSocket probe = new ServerSocket(port, 1, InetAddress.getByName("127.0.0.1"))) {
                return;
            } catch (java.net.BindException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    throw busy;
                }
            }
        }
    }
}
