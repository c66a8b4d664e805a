// Stand-in for the e-sign core SDK's Base64Util (not served): called members only.
package esign.core.sdk.util;

import android.util.Base64;

public class Base64Util {

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
