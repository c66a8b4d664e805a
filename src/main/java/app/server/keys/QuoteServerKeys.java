/*
 * Fetches the access and secret key strings for a quote API server from native UnixJNI calls,
 * keyed by the given char.
 */
package app.server.keys;

import com.zenbenia.data.component.server.EsQuoteApiServer;
import com.zenbenia.mobile.UnixJNI;

public final class QuoteServerKeys {
    public static String getAccessKey(EsQuoteApiServer server, char value) {
        return UnixJNI.S_GetAK(value);
    }

    public static String getSecretKey(EsQuoteApiServer server, char value) {
        return UnixJNI.S_GetSK(value);
    }
}
