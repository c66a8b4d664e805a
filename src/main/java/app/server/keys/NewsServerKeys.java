/*
 * Fetches the access and secret key strings for a news API server from native UnixJNI calls, keyed
 * by the given char.
 */
package app.server.keys;

import com.zenbenia.data.component.server.EsNewsApiServer;
import com.zenbenia.mobile.UnixJNI;

public final class NewsServerKeys {
    public static String getAccessKey(EsNewsApiServer server, char value) {
        return UnixJNI.S_GetAK(value);
    }

    public static String getSecretKey(EsNewsApiServer server, char value) {
        return UnixJNI.S_GetSK(value);
    }
}
