package com.talsaza.femas.deep.util;

import android.content.Context;

import java.util.Map;

/**
 * The MAC of the interface holding the device's address, written "AA-BB-CC-DD-EE-FF" as the
 * terminal information wants it.
 */
public class MacUtil {
    /**
     * Also records in info what was read ("macHex"), for the event the caller sends. "" when no
     * MAC can be read.
     */
    public static String getMacAddress(Context context, String ip, Map<String, Object> info) {
        String hex = org.syvarel.deepsupervise.MacUtil.gerMacAddress(context, ip == null || ip.isEmpty() ? "127.0.0.1" : ip);
        info.put("macHex", hex == null ? "" : hex);
        if (hex == null || hex.length() != 12) {
            return "";
        }
        StringBuilder mac = new StringBuilder();
        for (int i = 0; i < 12; i += 2) {
            if (i > 0) {
                mac.append('-');
            }
            mac.append(hex.substring(i, i + 2).toUpperCase());
        }
        return mac.toString();
    }
}
