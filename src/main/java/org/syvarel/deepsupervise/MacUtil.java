/*
 * Finds a hardware (MAC) address and returns it as a lowercase hex string with no separators, or
 * returns null. It first looks up the interface bound to the given host's address. When that gives
 * nothing, it falls back to the first interface that is up, not loopback and not virtual.
 */
package org.syvarel.deepsupervise;

import android.content.Context;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class MacUtil {
    private static final String LOG_TAG = "MacUtil";

    private static String byte2hex(byte[] bytes) {
        StringBuffer strbuf = new StringBuffer(bytes.length);
        for (byte aByte : bytes) {
            // Masking with 0xFF stops negative bytes from sign-extending, and single digits are
            // padded, so {0x0A, 0xFF} becomes "0aff".
            String s = Integer.toHexString(0xFF & aByte);
            if (s.length() == 1) {
                strbuf.append("0").append(s);
            } else {
                strbuf.append(s);
            }
        }
        return String.valueOf(strbuf);
    }

    public static String gerMacAddress(Context ctx, String host) {
        try {
            NetworkInterface byInetAddress = NetworkInterface.getByInetAddress(InetAddress.getByName(host));
            byte[] macBytes = null;
            if (null != byInetAddress) {
                macBytes = byInetAddress.getHardwareAddress();
            }
            if (null == macBytes) {
                macBytes = getAvailableMacAddress();
            }
            return null != macBytes ? byte2hex(macBytes) : null;
        } catch (Exception e) {
            return null;
        }
    }

    private static byte[] getAvailableMacAddress() {
        try {
            Enumeration<NetworkInterface> enumerationNetworkInterface = NetworkInterface.getNetworkInterfaces();
            if (enumerationNetworkInterface != null) {
                while (enumerationNetworkInterface.hasMoreElements()) {
                    NetworkInterface nextElement = enumerationNetworkInterface.nextElement();
                    if ((nextElement != null) && !nextElement.isLoopback() && !nextElement.isVirtual() && nextElement.isUp()) {
                        // Returns this interface's address even when it is null, without trying
                        // later interfaces.
                        return nextElement.getHardwareAddress();
                    }
                }
            }
        } catch (SocketException e) {
            return null;
        }
        return null;
    }
}
