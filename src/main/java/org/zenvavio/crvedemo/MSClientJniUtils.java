/*
 * Reads the device's current network settings: IPv4 address, MAC, gateway, netmask, and whether
 * the active link is Ethernet. It also adjusts the calling thread's priority. The network lookups
 * go through the Context given to the private constructor. WifiManager readings come first, and
 * the address and MAC lookups fall back to scanning named interfaces when Wi-Fi gives nothing
 * usable. Failures are swallowed and come back as an empty string, a fixed default or -1, never as
 * an exception.
 */
package org.zenvavio.crvedemo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Process;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;

@SuppressLint("NewApi")
public class MSClientJniUtils {
    private final Context context;

    private MSClientJniUtils(Context ctx) {
        this.context = ctx;
    }

    public static String FormatIP(final int ip) {
        return android.text.format.Formatter.formatIpAddress(ip);
    }

    /**
     * Writes two lowercase hex digits per byte with a dash between bytes and none after the last,
     * so {0xAA, 0x05} gives "aa-05"; a null array throws.
     */
    public static String FormatMac(byte[] mac) {
        StringBuffer strbuf = new StringBuffer(mac.length);
        int i;
        int b;
        for (i = 0, b = mac.length; i < b; ++i) {
            String s = Integer.toHexString(0xFF & mac[i]);
            if (s.length() == 1) {
                strbuf.append("0").append(s);
            } else {
                strbuf.append(s);
            }

            if ((i + 1) < b) {
                strbuf.append("-");
            }
        }
        return String.valueOf(strbuf);
    }

    private String GetGateWay() {
        // Stays empty when the Wi-Fi service or DHCP info is unavailable or anything throws.
        String gateway = "";
        try {
            WifiManager wifiInfo = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiInfo != null) {
                DhcpInfo dhcp = wifiInfo.getDhcpInfo();
                if (dhcp != null) {
                    gateway = FormatIP(dhcp.gateway);
                }
            }
        } catch (Exception e) {
        }

        return gateway;
    }

    private String GetHostIp() {
        String ip = "";
        String fromWifi = "";
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                WifiInfo wi = wm.getConnectionInfo();
                if (wi != null) {
                    fromWifi = FormatIP(wi.getIpAddress());
                    if (!fromWifi.equals("0.0.0.0")) ip = fromWifi;
                }
            }
        } catch (Exception e) {
            ip = fromWifi;
        }

        if (ip.isEmpty()) {
            try {
                Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
                // Only interfaces that are up and named eth0 or eth1 count, and the first
                // non-loopback IPv4 address wins. break leaves only the inner loop, so the
                // ip.isEmpty() test here is what ends the outer scan.
                while (ip.isEmpty() && enNetI.hasMoreElements()) {
                    NetworkInterface netI = enNetI.nextElement();
                    if (netI.isUp() && (netI.getName().toLowerCase().equals("eth0") || netI.getName().toLowerCase().equals("eth1"))) {
                        Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses();
                        while (enumIpAddr.hasMoreElements()) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address
                                    && (inetAddress.getHostAddress() != null)
                                    && !inetAddress.getHostAddress().toString().equals("null")) {
                                ip = inetAddress.getHostAddress().toString().trim();
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        return ip;
    }

    private String GetHostMac() {
        String mac = "";
        try {
            WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wm != null) {
                WifiInfo wi = wm.getConnectionInfo();
                if (wi != null) {
                    mac = wi.getMacAddress();
                    // Android reports this fixed address when the real Wi-Fi MAC is withheld, so
                    // it is treated as absent and the interface scan runs.
                    if ("02:00:00:00:00:00".equals(mac)) {
                        mac = "";
                    }
                    if (!mac.isEmpty()) {
                        mac = mac.replace(":", "-");
                    }
                }
            }
        } catch (Exception e) {
        }

        if (mac.isEmpty()) {
            try {
                Enumeration<NetworkInterface> enNetI = NetworkInterface.getNetworkInterfaces();
                while (mac.isEmpty() && enNetI.hasMoreElements()) {
                    NetworkInterface netI = enNetI.nextElement();
                    // Unlike GetHostIp, this scan accepts eth0 or wlan0, and an IPv4 address only
                    // qualifies the interface; the result is that interface's hardware address. If
                    // that address is null, FormatMac throws and the catch leaves mac empty.
                    if (netI.isUp() && (netI.getName().toLowerCase().equals("eth0") || netI.getName().toLowerCase().equals("wlan0"))) {
                        Enumeration<InetAddress> enumIpAddr = netI.getInetAddresses();
                        while (enumIpAddr.hasMoreElements()) {
                            InetAddress inetAddress = enumIpAddr.nextElement();
                            if (!inetAddress.isLoopbackAddress() && inetAddress instanceof Inet4Address
                                    && !inetAddress.getHostAddress().toString().equals("null")
                                    && (inetAddress.getHostAddress() != null)) {
                                mac = FormatMac(netI.getHardwareAddress());
                                break;
                            }
                        }
                    }
                }
            } catch (Exception e) {
            }
        }

        return mac;
    }

    private String GetNetMask() {
        // This default is returned when the Wi-Fi service or DHCP info is unavailable or the
        // lookup throws.
        String netmask = "255.255.255.255";
        try {
            WifiManager wifiInfo = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            if (wifiInfo != null) {
                DhcpInfo dhcp = wifiInfo.getDhcpInfo();
                if (dhcp != null) {
                    netmask = FormatIP(dhcp.netmask);
                }
            }
        } catch (Exception e) {
        }

        return netmask;
    }

    private boolean IsNetworkWired() {
        ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ethernetInfo = cm.getActiveNetworkInfo();
        // False when there is no active network at all, and for any type other than Ethernet, such
        // as Wi-Fi or mobile.
        return (ethernetInfo != null && ethernetInfo.getType() == ConnectivityManager.TYPE_ETHERNET);
    }

    /**
     * Changes only the calling thread's priority: true selects the urgent-audio level, false the
     * plain audio level. Returns 0 on success and -1 if setting the priority throws.
     */
    private int SetThreadHighPriority(boolean high) {
        int priority = high ? Process.THREAD_PRIORITY_URGENT_AUDIO : Process.THREAD_PRIORITY_AUDIO;
        try {
            Process.setThreadPriority(priority);
        } catch (Exception e) {
            return -1;
        }
        return 0;
    }
}
