/*
 * Gathers terminal facts on a background thread and hands them to a listener as one pipe-separated
 * text. Each request starts a thread that first calls onPrepared with the key version letter.
 * collect then reads build, network, MAC, Android ID and telephony values into a LocalSysInfo, and
 * format flattens it in a fixed order for onCompleted. The single instance keeps only the
 * application context.
 */
package org.syvarel.deepsupervise;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;

/**
 * Collects the terminal information that supervised trading requires (device, network and SIM
 * facts) into a {@link LocalSysInfo} and hands it over as one text, in the background.
 */
public class UserApi {
    /** Told first that collection has started, then what was collected. */
    public interface Listener {
        void onPrepared(int status, String certificate);

        void onCompleted(int status, String systemInfo);
    }

    private static volatile UserApi instance;
    private final Context appContext;

    private UserApi(Context context) {
        this.appContext = context.getApplicationContext();
    }

    /**
     * Double-checked locking on a volatile field builds one instance. The context of the first
     * call is the one kept, and later contexts are ignored.
     */
    public static UserApi getInstance(Context context) {
        if (instance == null) {
            synchronized (UserApi.class) {
                if (instance == null) {
                    instance = new UserApi(context);
                }
            }
        }
        return instance;
    }

    public void cffexit_staticGetSystemInfo(Listener listener) {
        // Passing true makes the result name the production key version.
        cffexit_staticGetSystemInfo(true, listener);
    }

    /**
     * @param isProduct whether the production key version is named in the result ("P") or the
     *                  test one ("T")
     */
    public void cffexit_staticGetSystemInfo(final boolean isProduct, final Listener listener) {
        // Both listener calls run on this new thread, not on the caller's thread, so a listener
        // that touches views has to switch threads itself.
        new Thread(() -> {
            listener.onPrepared(0, isProduct ? "P" : "T");
            LocalSysInfo info = collect();
            // Status is 0 for normal data, otherwise the raw exception flag value.
            int status = info.getExceptionFlag() == LocalSysInfo.EXCEPTION_FLAG_NORMAL ? 0 : info.getExceptionFlag();
            listener.onCompleted(status, format(info, isProduct));
        }, "deepsupervise").start();
    }

    /** Reads what the device gives; a field it refuses stays empty and marks the data flag. */
    LocalSysInfo collect() {
        LocalSysInfo info = new LocalSysInfo();
        info.setAcquireTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date()));
        info.setDeviceName(Build.DEVICE);
        info.setDeviceType(Build.MODEL + " " + Build.MANUFACTURER);
        info.setOsVersion("Android " + Build.VERSION.RELEASE);
        String ip = localIp();
        info.setMobileTerminalIP(ip);
        // When no IPv4 address was found, the loopback address is passed to the MAC lookup instead
        // of an empty string.
        String hex = MacUtil.gerMacAddress(appContext, ip.isEmpty() ? "127.0.0.1" : ip);
        info.setDeviceMacAddress(formatMac(hex));
        info.setDeviceSerialNumber(Settings.Secure.getString(appContext.getContentResolver(), Settings.Secure.ANDROID_ID));
        try {
            readTelephony(info);
        } catch (SecurityException e) {
            info.setExceptionFlag(LocalSysInfo.EXCEPTION_FLAG_TERMINAL_DATA);
        }
        // This check runs after the telephony step, so when the MAC and Android ID are both
        // missing, this flag is the one set last.
        if (info.getDeviceMacAddress() == null && info.getDeviceSerialNumber() == null) {
            info.setExceptionFlag(LocalSysInfo.EXCEPTION_FLAG_TERMINAL_INFO_NULL);
        }
        return info;
    }

    @SuppressLint({"MissingPermission", "HardwareIds"})
    private void readTelephony(LocalSysInfo info) {
        TelephonyManager tm = (TelephonyManager) appContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm == null) {
            return;
        }
        info.setMobilePhoneNumber(tm.getLine1Number());
        info.setICCID(tm.getSimSerialNumber());
        info.setIMSI(tm.getSubscriberId());
        info.setIMEI1(tm.getImei(0));
        // The second IMEI is read only on devices that report more than one phone slot.
        info.setIMEI2(tm.getPhoneCount() > 1 ? tm.getImei(1) : null);
        info.setMEID(tm.getMeid());
    }

    /**
     * Returns the first IPv4 address of the first interface that is up and not loopback. It
     * returns an empty string when there is none or when enumeration throws.
     */
    private static String localIp() {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!ni.isUp() || ni.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        return "";
    }

    /** "0aff.." to "0A-FF-.."; null when there is no MAC. */
    static String formatMac(String hex) {
        // Pairs of hex digits become upper-case bytes joined by dashes, for example "0aff1b" gives
        // "0A-FF-1B". An odd length cannot split into pairs and yields null.
        if (hex == null || hex.isEmpty() || hex.length() % 2 != 0) {
            return null;
        }
        StringBuilder mac = new StringBuilder();
        for (int i = 0; i < hex.length(); i += 2) {
            if (i > 0) {
                mac.append('-');
            }
            mac.append(hex.substring(i, i + 2).toUpperCase(Locale.US));
        }
        return mac.toString();
    }

    /**
     * The text handed over: key version, exception flag, then the fields in their fixed order,
     * "|" between them and empty where unknown.
     */
    static String format(LocalSysInfo info, boolean isProduct) {
        // Sixteen values. The flag is written as the character whose code is the flag value, not
        // as a number.
        String[] fields = {
                isProduct ? "P" : "T", String.valueOf((char) info.getExceptionFlag()), info.getAcquireTime(),
                info.getDeviceName(), info.getDeviceType(), info.getDeviceMacAddress(), info.getDeviceSerialNumber(),
                info.getGpsInfo(), info.getICCID(), info.getIMEI1(), info.getIMEI2(), info.getIMSI(), info.getMEID(),
                info.getMobilePhoneNumber(), info.getMobileTerminalIP(), info.getOsVersion()};
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < fields.length; i++) {
            if (i > 0) {
                text.append('|');
            }
            // Pipes inside a value become spaces, so splitting the text back still gives sixteen
            // fields. A null value becomes empty.
            text.append(fields[i] == null ? "" : fields[i].replace('|', ' '));
        }
        return text.toString();
    }
}
