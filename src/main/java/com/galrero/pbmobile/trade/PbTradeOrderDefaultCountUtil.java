/*
 * Reads and stores the default order quantity in preferences. A per-account value is kept in
 * "MyTradeAccountSettingConfig", and a global value is kept under "Default_KMKM_NUM_QH_USER" in
 * "MySettingConfig", defaulting to 1.
 */
package com.galrero.pbmobile.trade;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.uimanager.data.tools.PbDataTools;

public class PbTradeOrderDefaultCountUtil
{

    /**
     * A forSetting call or an empty account reads the global value. Otherwise the account, after
     * getStrWithNoLastDigital, is tried as is and then upper-cased, and a zero from both falls
     * back to the global value, or to 1 if that is unset.
     */
    public static int getQihuoDefaultOrderCount(String account, boolean forSetting)
    {
        int count = 0;

        if(forSetting)
        {
            count = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_QH_USER", 1);
        }
        else
        {
            if(TextUtils.isEmpty(account))
            {
                count = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_QH_USER", 1);
            }
            else
            {
                account = PbDataTools.getStrWithNoLastDigital(account);
                count = PbPreferenceEngine.getInstance().getInt("MyTradeAccountSettingConfig",account,0);
                if(count == 0)
                {
                    if(!TextUtils.isEmpty(account))
                    {
                        account = account.toUpperCase();
                    }
                    count = PbPreferenceEngine.getInstance().getInt("MyTradeAccountSettingConfig",account,0);
                }
            }
        }

        if(count == 0)
        {
            count = PbPreferenceEngine.getInstance().getInt("MySettingConfig", "Default_KMKM_NUM_QH_USER", 1);
        }
        return count;
    }

    /**
     * Amounts below 1, including zero and negatives, are ignored, so this method never stores a
     * default below 1.
     */
    public static void saveDefaultQuickTradeAmount(int defaultAmount)
    {

        if(defaultAmount<1)
        {
            return;
        }

        PbPreferenceEngine.getInstance().saveInt("MySettingConfig", "Default_KMKM_NUM_QH_USER", defaultAmount);
    }

}
