/*
 * Abstract base for per-market configuration singletons: build copies a Builder's file names into
 * a quote-market config, a title-setting config and an optional trade ini name, and the interface
 * methods delegate to those parts. A part whose file name was left empty is never created, so its
 * getters return null (0 for getRuleType) and its updates do nothing. Subclasses call build from
 * their constructors and later call initSettings. initSettings loads quote data and the trade ini
 * only when the global data reports quote support for the market type, and it always loads title
 * settings.
 */
package com.galrero.pbkit.config.system;

import android.content.Context;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;
import java.util.HashMap;

public abstract class PbBaseMarketConfigBean implements IPbMarketHqConfig, IPbMarketTitleConfig {
    private static final String TAG = "PbBaseMarketConfigBean";

    private String marketType;
    private PbMarketHqConfig hqConfig;
    private PbMarketTitleConfig titleConfig;
    private String tradeConfigIniName;

    private Context context;
    private PbIniFile tradeIniFile;

    /**
     * Must run before any other call, since it fills context and the delegates; the context comes
     * from PbGlobalData, which must already hold one. Calling it again replaces the delegates with
     * new ones.
     */
    public PbBaseMarketConfigBean build(Builder builder) {
        context = PbGlobalData.getInstance().getContext();
        marketType = builder.marketType;
        if (!TextUtils.isEmpty(builder.hqMarketFilename)) {
            hqConfig = new PbMarketHqConfig(context, marketType, builder.hqMarketFilename);
        }
        if (!TextUtils.isEmpty(builder.titleSettingFilename)) {
            titleConfig = new PbMarketTitleConfig(context, builder.titleSettingFilename, builder.userTitleSettingFilename, builder.titleConfigPrefKey);
        }
        tradeConfigIniName = builder.tradeConfigIniName;
        return this;
    }

    @Override
    public ArrayList<String> getMarketList() {
        if (null == hqConfig) {
            return null;
        }
        return hqConfig.getMarketList();
    }

    @Override
    public HashMap<String, String> getMarketListWithServerType() {
        if (null == hqConfig) {
            return null;
        }
        return hqConfig.getMarketListWithServerType();
    }

    @Override
    public ArrayList<PbCUserMarketMenuRule> getRuleList() {
        if (null == hqConfig) {
            return null;
        }
        return hqConfig.getRuleList();
    }

    @Override
    public int getRuleType(int ruleID, String marketType) {
        if (null == hqConfig) {
            return 0;
        }
        return hqConfig.getRuleType(ruleID, marketType);
    }

    @Override
    public ArrayList<PbCUserMarket> getSettingList() {
        if (null == hqConfig) {
            return null;
        }
        return hqConfig.getSettingList();
    }

    @Override
    public ArrayList<PbMyTitleSetting> getTitleSettingArray() {
        if (null == titleConfig) {
            return null;
        }
        return titleConfig.getTitleSettingArray();
    }

    @Override
    public ArrayList<PbMyTitleSetting> getTitleSettingArray_DZ() {
        if (null == titleConfig) {
            return null;
        }
        return titleConfig.getTitleSettingArray_DZ();
    }

    @Override
    public ArrayList<PbMyTitleSetting> getTitleSettingArray_DZ_ALL() {
        if (null == titleConfig) {
            return null;
        }
        return titleConfig.getTitleSettingArray_DZ_ALL();
    }

    /**
     * Lazy: when initSettings has not loaded the ini, it is loaded here on first use. With no
     * tradeConfigIniName set, loadTradeIniFile does nothing and null is returned on every call.
     */
    public PbIniFile getTradeCfgIni() {
        if (null == tradeIniFile) {
            loadTradeIniFile();
        }
        return tradeIniFile;
    }

    private void loadTradeIniFile() {
        if (!TextUtils.isEmpty(tradeConfigIniName)) {
            String filePathAndName = PbGlobalData.getInstance().getPbresConfPathWithFileName(tradeConfigIniName);
            tradeIniFile = new PbIniFile();
            tradeIniFile.setFilePathAndName(context, filePathAndName);
        }
    }

    public void initSettings() {
        // Markets without quote support skip both the quote-market load and the trade ini, leaving
        // getTradeCfgIni to load the ini on first use.
        if(PbGlobalData.getInstance().isHQSupport(marketType)) {
            if (hqConfig != null) {
                hqConfig.initHqMarket();
            }
            loadTradeIniFile();
        }
        initTitleSetting();
    }

    @Override
    public void initTitleSetting() {
        if (null == titleConfig) {
            return;
        }
        titleConfig.initTitleSetting();
    }

    @Override
    public synchronized void updateDZMyTitleSettings(ArrayList<PbMyTitleSetting> dataArray) {
        if (null == titleConfig) {
            return;
        }
        titleConfig.updateDZMyTitleSettings(dataArray);
    }

    /**
     * Every field defaults to "", which build treats as unset: an empty hqMarketFilename or
     * titleSettingFilename skips that part. Each setter returns the builder for chaining.
     */
    public static final class Builder {
        private String marketType = "";
        private String hqMarketFilename = "";
        private String tradeConfigIniName = "";
        private String titleSettingFilename = "";
        private String userTitleSettingFilename = "";
        private String titleConfigPrefKey = "";

        public Builder() { }

        public Builder marketType(String marketType) {
            this.marketType = marketType;
            return this;
        }

        public Builder hqMarketFilename(String filename) {
            this.hqMarketFilename = filename;
            return this;
        }

        public Builder tradeConfigIniName(String filename) {
            this.tradeConfigIniName = filename;
            return this;
        }

        public Builder titleSettingFilename(String filename) {
            this.titleSettingFilename = filename;
            return this;
        }

        public Builder userTitleSettingFilename(String filename) {
            this.userTitleSettingFilename = filename;
            return this;
        }

        public Builder titleConfigPrefKey(String key) {
            this.titleConfigPrefKey = key;
            return this;
        }
    }
}
