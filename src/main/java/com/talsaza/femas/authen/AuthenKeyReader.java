package com.talsaza.femas.authen;

import android.content.Context;

import com.talsaza.femas.common.util.FmSystemInfoUtil;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the authentication public keys shipped in the app's assets ("femas/&lt;name&gt;") and the
 * device id the logins carry.
 */
final class AuthenKeyReader {
    private AuthenKeyReader() {
    }

    /** The Base64 body of a PEM public key, null when the asset is missing. */
    static String readKey(Context context, String name) {
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                context.getAssets().open("femas/" + name), StandardCharsets.US_ASCII))) {
            StringBuilder body = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (!line.startsWith("-----")) {
                    body.append(line.trim());
                }
            }
            return body.length() == 0 ? null : body.toString();
        } catch (Exception e) {
            return null;
        }
    }

    static String readDeviceId(Context context) {
        String id = FmSystemInfoUtil.getDeviceId(context);
        return id == null || id.isEmpty() ? null : id;
    }
}
