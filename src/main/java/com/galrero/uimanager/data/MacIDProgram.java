/*
 * Reads the Wi-Fi MAC address either from the Wi-Fi service's connection info or by scanning the
 * network interfaces for wlan0 and formatting its hardware bytes. Failure paths return an empty
 * string, and exceptions from the scan are printed and swallowed.
 */
package com.galrero.uimanager.data;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.List;

/**
 * Reads the device's Wi-Fi MAC address: from WifiInfo, or from the wlan0 network interface.
 */
public class MacIDProgram {

    @SuppressWarnings("deprecation")
    public String getLocalMacAddressFromWifiInfo(Context context) {
        WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifi == null) {
            return "";
        }
        WifiInfo info = wifi.getConnectionInfo();
        return info == null ? "" : info.getMacAddress();
    }

    public String getMacAddress(Context context) {
        // The context is not used; this returns the result of the wlan0 interface lookup.
        return getMacAddress();
    }

    public String getMacAddress() {
        try {
            List<NetworkInterface> all = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : all) {
                // The name match ignores case, and the first wlan0 found decides the result even
                // when it has no hardware address.
                if (!"wlan0".equalsIgnoreCase(nif.getName())) {
                    continue;
                }
                byte[] mac = nif.getHardwareAddress();
                if (mac == null) {
                    return "";
                }
                StringBuilder sb = new StringBuilder();
                for (byte b : mac) {
                    if (sb.length() > 0) {
                        sb.append(':');
                    }
                    // %02X gives two upper-case hex digits for every byte, negative ones included:
                    // (byte)-1 prints FF, so six bytes give 17 characters with the colons.
                    sb.append(String.format("%02X", b));
                }
                return sb.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
