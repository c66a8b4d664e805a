/*
 * Holds the time zone settings for one quote market, read at construction from the market info
 * record and the daylight-saving ini file.
 */
package com.galrero.uimanager.data.tools;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbGlobalData;

public class PbTimeAdjust
{
	public int market;
	public int timeZone;
	public int daylightOffset;
	public int tradeTimeZone;
	public PbMarketInfoRecord marketInfo;

	/**
	 * If the market has no info record, timeZone, tradeTimeZone and daylightOffset all stay 0.
	 * Otherwise timeZone takes the market's zone and tradeTimeZone the fixed value 8. With
	 * useTradeZone the two are swapped, so the market zone goes to tradeTimeZone and timeZone
	 * becomes 8.
	 */
	public PbTimeAdjust(int market, boolean useTradeZone)
	{
		this.market = market;
		PbIniFile dayLightIniFile = PbGlobalData.getInstance().getm_fileDayLightIni();
		this.marketInfo = PbHQDataManager.getInstance().getMarketInfoByMarket(market);
		if(marketInfo!=null)
        {
			this.daylightOffset = PbTimeZone.getDstBias(marketInfo.Code, dayLightIniFile);
            this.timeZone = marketInfo.TimeZone;
            this.tradeTimeZone =8;
            if(useTradeZone)
            {
                this.tradeTimeZone = this.timeZone;
                this.timeZone = 8;
            }
        }
    }
}
