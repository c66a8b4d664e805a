/*
 * Computes the SHA-1 fingerprint of the app's first signing certificate as colon-separated
 * uppercase hex, and compares it with the expected value given to the constructor.
 */
package com.wellebex.gmubase.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * 校验应用签名的SHA1是否与配置的一致(忽略大小写和冒号)
 */
public class SignCheck {
    private final Context context;
    private final String realCer;

    public SignCheck(Context context, String realCer) {
        this.context = context;
        this.realCer = realCer;
    }

    public String getCertificateSHA1Fingerprint() {
        try {
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            if (signatures == null || signatures.length == 0) {
                return null;
            }
            // Only the first signature is hashed. For example, digest bytes 0xAB and 0x01 print as
            // "AB:01".
            byte[] digest = MessageDigest.getInstance("SHA1").digest(signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < digest.length; i++) {
                if (i > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02X", digest[i] & 0xFF));
            }
            return sb.toString();
        } catch (Exception e) {
            // Any failure, such as a missing package or digest algorithm, gives null, which check
            // treats as a mismatch.
            return null;
        }
    }

    public boolean check() {
        if (realCer == null) {
            return false;
        }
        String current = getCertificateSHA1Fingerprint();
        return current != null && normalize(current).equals(normalize(realCer));
    }

    private static String normalize(String s) {
        // Normalizing makes "ab:01" and "AB01" equal, so the expected value may be written in
        // either form.
        return s.replace(":", "").trim().toUpperCase();
    }
}
