/*
 * Wraps the native quote service in the method names its callers use: each method passes its
 * arguments on to a native call, and the option underlying query first turns a key list into
 * parallel arrays.
 */
package com.galrero.hqunit;

import com.galrero.hqunit.data.PbContractKey;
import com.galrero.hqunit.data.PbIHQDataResult;
import com.galrero.hqunit.data.PbOptionFilterParam;
import com.galrero.hqunit.jni.NativeHQService;

import java.util.ArrayList;

/**
 * The quote service that the quote module registers as "PbModuleHQ" (or "PbModuleHQWP"): the
 * native service with the Java-side forms its callers use.
 */
public class PbHQService extends NativeHQService {

    public long getNativeServicePtr() {
        return getNativeHQServicePtr();
    }

    /**
     * nSeqNo is not passed on; the result is whatever HQLogout returns.
     */
    public int HQDisconnect(int nSeqNo) {
        return HQLogout();
    }

    public int HQGetHistory(PbIHQDataResult arrayRet, int nMarketID, String code, int period, String param) {
        return HQGetHistoryBinary(arrayRet, nMarketID, code, period, param);
    }

    public int HQGetTick(PbIHQDataResult arrayRet, int nMarketID, String code, String param) {
        return HQGetTickBinary(arrayRet, nMarketID, code, param);
    }

    public int HQGetTrend(PbIHQDataResult arrayRet, int nMarketID, String code, String param) {
        return HQGetTrendBinary(arrayRet, nMarketID, code, param);
    }

    public int getOptionArray(PbIHQDataResult arrayRet, int nMarketID, String belongingKey, int limitSP, int monthOffset) {
        return getOptionArrayViaSearch(arrayRet, nMarketID, belongingKey, limitSP, monthOffset);
    }

    public int getOptionArray(PbIHQDataResult arrayRet, PbOptionFilterParam filter) {
        return getOptionArrayViaFilter(arrayRet, filter);
    }

    public int getOptionBDArray(PbIHQDataResult arrayRet, ArrayList<PbContractKey> keys, int count) {
        // Only the first min(count, keys.size()) keys are sent: count 5 with 3 keys sends 3, and
        // count 2 with 3 keys sends 2; a negative count makes the array allocation throw
        // NegativeArraySizeException.
        int n = Math.min(count, keys.size());
        int[] markets = new int[n];
        String[] codes = new String[n];
        for (int i = 0; i < n; i++) {
            // markets[i] and codes[i] come from the same key, so the two arrays line up by index.
            markets[i] = keys.get(i).m_market_id;
            codes[i] = keys.get(i).m_code;
        }
        return getOptionBDArray(arrayRet, markets, codes, n);
    }
}
