/*
 * The single instance, created on first request, reads PbPublicConfig.json through the base class
 * and tests contract codes against its prefixes. reloadConfig rereads the same file.
 */
package com.galrero.pbkit.config.system;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONArray;

/**
 * The settings of PbPublicConfig.json (pbres conf) shared by all markets: the prefixes that mark an
 * arbitrage contract.
 */
public class PbPublicConfigJson extends PbConfigBaseJson {
    private static final String FILE_NAME = "PbPublicConfig.json";
    private static PbPublicConfigJson instance = null;

    private PbPublicConfigJson(Context context, String filename) {
        super(context, filename);
    }

    public static PbPublicConfigJson getInstance() {
        if (null == instance) {
            instance = new PbPublicConfigJson(PbGlobalData.getInstance().getContext(), FILE_NAME);
        }
        return instance;
    }

    public void reloadConfig() {
        super.reloadConfig(FILE_NAME);
    }

    /**
     * Tests each arbitragePrefix entry as a case-insensitive prefix, and the first match returns
     * true. Null and empty entries are skipped, since an empty prefix would match every contract.
     * For example, prefix "sp" matches "SP a2405&a2409". A null or empty contract returns false.
     */
    public boolean isArbitrageContract(String contract) {
        if (TextUtils.isEmpty(contract)) {
            return false;
        }
        JSONArray prefixes = readSectionJSONArray("arbitragePrefix");
        for (Object prefix : prefixes) {
            if (prefix != null && !prefix.toString().isEmpty()
                    && contract.toUpperCase().startsWith(prefix.toString().toUpperCase())) {
                return true;
            }
        }
        return false;
    }
}
