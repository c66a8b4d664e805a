/*
 * Singleton market configuration for market type "X" that adds two market/code pair lists to the
 * inherited quote and title settings: one read from yhzl.ini section YHZL and one from
 * monijiaoyi.ini section MNJY. initSettings runs the base setup first, then refills both list
 * pairs. The getters hand out the live lists, which are cleared and refilled in place on each
 * reload, so references already held see the new data.
 */
package com.galrero.pbkit.config.system;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;

public class PbBankConfigBean extends PbBaseMarketConfigBean {

    /** 银行转流配置 **/
    public ArrayList<Short> mYHZLMarketArray; // 银行资管-银行转流市场
    public ArrayList<String> mYHZLCodeArray; // 银行资管-银行转流-代码

    /** 银行模拟交易配置 **/
    public ArrayList<Short> mMNJYMarketArray; // 银行资管-模拟交易-市场
    public ArrayList<String> mMNJYCodeArray; // 银行资管-模拟交易-代码

    /**
     * Created lazily by getInstance; the private constructor only builds the base configuration,
     * so the lists stay null until initSettings runs.
     */
    private static PbBankConfigBean instance;

    private PbBankConfigBean() {
        PbBaseMarketConfigBean.Builder builder = new PbBaseMarketConfigBean.Builder()
                .marketType("X")
                .hqMarketFilename("PbBankMarket.xml")
                .titleSettingFilename("PbBankTitleSetting.xml")
                .userTitleSettingFilename("PbBankTitleSetting.dat")
                .titleConfigPrefKey("bankconfigpref");
        build(builder);
    }

    private void loadYhzlConfig() {
        PbIniFile iniFile = new PbIniFile();
        String filePathAndName = PbGlobalData.getInstance().getPbresConfPathWithFileName("yhzl.ini");
        iniFile.setFilePathAndName(PbGlobalData.getInstance().getContext(), filePathAndName);

        if (mYHZLMarketArray == null) {
            mYHZLMarketArray = new ArrayList<Short>();
        } else {
            mYHZLMarketArray.clear();
        }
        if (mYHZLCodeArray == null) {
            mYHZLCodeArray = new ArrayList<String>();
        } else {
            mYHZLCodeArray.clear();
        }
        // Keys "1" to "100" are read in order, and the first key whose value has fewer than two
        // comma-separated parts ends the scan, so a gap stops loading. For example "12,ABC" adds
        // market 12 and code "ABC", a missing key yields "" which splits to one part and stops,
        // and any third field is ignored.
        for (int i = 0; i < 100; ++i) {
            String codes = iniFile.ReadString("YHZL",
                    String.valueOf(i + 1),
                    "");
            String[] subCodes = codes.split(",");
            if (subCodes.length < 2) {
                break;
            }

            String marketStr = subCodes[0];
            String codeStr = subCodes[1];
            // Short.valueOf throws NumberFormatException for a non-numeric market field, leaving
            // the lists holding only the entries read before it.
            mYHZLMarketArray.add(Short.valueOf(marketStr));
            mYHZLCodeArray.add(codeStr);
        }
    }

    private void loadMnjyConfig() {
        PbIniFile iniFile = new PbIniFile();
        String filePathAndName = PbGlobalData.getInstance().getPbresConfPathWithFileName("monijiaoyi.ini");
        iniFile.setFilePathAndName(PbGlobalData.getInstance().getContext(), filePathAndName);

        if (mMNJYMarketArray == null) {
            mMNJYMarketArray = new ArrayList<Short>();
        } else {
            mMNJYMarketArray.clear();
        }
        if (mMNJYCodeArray == null) {
            mMNJYCodeArray = new ArrayList<String>();
        } else {
            mMNJYCodeArray.clear();
        }
        // Same scan as the YHZL list, so indexes in both lists stay aligned with one market per
        // code.
        for (int i = 0; i < 100; ++i) {
            String codes = iniFile.ReadString("MNJY",
                    String.valueOf(i + 1),
                    "");
            String[] subCodes = codes.split(",");
            if (subCodes.length < 2) {
                break;
            }

            String marketStr = subCodes[0];
            String codeStr = subCodes[1];
            mMNJYMarketArray.add(Short.valueOf(marketStr));
            mMNJYCodeArray.add(codeStr);
        }
    }

    public static PbBankConfigBean getInstance() {
        if (null == instance) {
            instance = new PbBankConfigBean();
        }
        return instance;
    }

    public ArrayList<String> getMNJYCodeList() {
        return mMNJYCodeArray;
    }

    public ArrayList<Short> getMNJYMarketList() {
        return mMNJYMarketArray;
    }

    public ArrayList<String> getYHZLCodeList() {
        return mYHZLCodeArray;
    }

    public ArrayList<Short> getYHZLMarketList() {
        return mYHZLMarketArray;
    }

    @Override
    public void initSettings() {
        super.initSettings();

        loadYhzlConfig();
        loadMnjyConfig();
    }
}
