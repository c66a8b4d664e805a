/*
 * Singleton configuration for market type "7" that adds a list of tradable gold contracts to the
 * inherited quote and title settings. The contracts come from the gold trade list in
 * PbTradeConfigJson. initSettings runs the base setup and then appends those contracts to the list
 * created in the constructor.
 */
package com.galrero.pbkit.config.system;

import android.text.TextUtils;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;

import java.util.ArrayList;

public class PbGoldConfigBean extends PbBaseMarketConfigBean {
    /** 黄金配置 **/
    private ArrayList<PbCodeInfo> goldCanTradeList; // 黄金资管-可交易黄金品种

    private static PbGoldConfigBean instance;

    private PbGoldConfigBean() {
        PbBaseMarketConfigBean.Builder builder = new PbBaseMarketConfigBean.Builder()
                .marketType("7")
                .hqMarketFilename("PbGoldMarketV2.xml")
                .titleSettingFilename("PbGoldTitleSetting.xml")
                .userTitleSettingFilename("PbGoldTitleSetting.dat")
                .titleConfigPrefKey("gjsconfigpref");
        build(builder);
        goldCanTradeList = new ArrayList<PbCodeInfo>();
    }

    private void loadGoldCanTradeList() {
        ArrayList goldTradeList = PbTradeConfigJson.getInstance().getGoldTradeList();
        if (null != goldTradeList && !goldTradeList.isEmpty()) {
            for (int i = 0; i < goldTradeList.size(); i++) {
                String codeInfoStr = (String) goldTradeList.get(i);
                if (!TextUtils.isEmpty(codeInfoStr)) {
                    String[] codeInfo = codeInfoStr.split(",");
                    // Only entries of exactly two comma-separated parts with a non-zero market and
                    // a non-empty code are kept. For example, "5,ABC" gives market 5 and code
                    // "ABC", while "0,ABC", "5,ABC,X" and "5," are skipped.
                    if (codeInfo.length == 2) {
                        short market = (short)PbSTD.StringToInt(codeInfo[0]);
                        String code = codeInfo[1];
                        if (market != 0 && !TextUtils.isEmpty(code)) {
                            PbCodeInfo info = new PbCodeInfo();
                            info.MarketID = market;
                            info.ContractID = code;
                            // The list is not cleared here, so each initSettings call appends the
                            // entries again to those already held.
                            goldCanTradeList.add(info);
                        }
                    }
                }
            }
        }
    }

    public static PbGoldConfigBean getInstance() {
        if (null == instance) {
            instance = new PbGoldConfigBean();
        }
        return instance;
    }

    public ArrayList<PbCodeInfo> getGoldCanTradeList() {
        return goldCanTradeList;
    }

    @Override
    public void initSettings() {
        super.initSettings();

        loadGoldCanTradeList();
    }
}
