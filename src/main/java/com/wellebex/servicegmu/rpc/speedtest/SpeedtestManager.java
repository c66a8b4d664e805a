/*
 * Times a TCP connect to the address and returns the milliseconds taken, or -1 for a bad port, a
 * failed connect or the 3-second timeout.
 */
package com.wellebex.servicegmu.rpc.speedtest;

import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * 以TCP连接耗时测速(默认443端口，地址带端口时用该端口)
 */
public class SpeedtestManager implements ISpeedtest {
    /** 两次测速的最小间隔(毫秒) */
    public static int time_interval = 60000;
    private static final int TIMEOUT = 3000;

    @Override
    public int speedTest(String ip, String host) {
        String address = ip;
        int port = 443;
        int colon = ip.lastIndexOf(':');
        if (colon > 0 && ip.indexOf(':') == colon) {
            address = ip.substring(0, colon);
            try {
                port = Integer.parseInt(ip.substring(colon + 1));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        long start = System.currentTimeMillis();
        try (Socket socket = new Socket()) {
            socket.connect(new InetSocketAddress(address, port), TIMEOUT);
            return (int) (System.currentTimeMillis() - start);
        } catch (Exception e) {
            return -1;
        }
    }
}
