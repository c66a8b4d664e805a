/*
 * Singleton configuration for market type "8" that adds a main-contract list to the inherited
 * quote and title settings. initSettings runs the base setup and then initZLHY. initZLHY makes
 * sure a local 1000.ini exists by copying it from assets and reads up to 100 market/code pairs
 * from it. It falls back to the default ini form when nothing is read, then sends the pairs to
 * PbHQController as one base-data query. The lists are copy-on-write, and the getters return
 * separate ArrayList copies.
 */
package com.galrero.pbkit.config.system;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.commutils.fileutils.PbJSONArray;
import com.galrero.commutils.fileutils.PbJSONObject;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

public class PbFuturesConfigBean extends PbBaseMarketConfigBean {

    /** 期货主力合约 **/
    private CopyOnWriteArrayList<Short> marketList;
    private CopyOnWriteArrayList<String> codeList;

    private static PbFuturesConfigBean instance;

    private PbFuturesConfigBean() {
        Builder builder = new Builder()
                        .marketType("8")    // 行情市场类型
                        .hqMarketFilename("PbQiHuoMarketV2.xml")  // 行情市场
                        .titleSettingFilename("PbQHTitleSetting.xml")
                        .userTitleSettingFilename("PbQHTitleSetting.dat")
                        .titleConfigPrefKey("qhconfigpref");
        build(builder);
    }

    /**
     * Builds the main-contract query from the loaded lists and sends it to
     * the quote controller; nothing is sent when either list is empty.
     */
    private void requestFutureBaseInfoOfZLHY() {
        if (null != marketList && marketList.size() > 0 &&
                null != codeList && codeList.size() > 0) {
            // 组装期货主力合约查询参数
            PbJSONArray jsonArray = new PbJSONArray();
            // Stops at the shorter list so every node has both a market under key "3" and a code
            // under key "4". Each node's string form goes into an array placed under key "2".
            for (int i = 0; i < marketList.size() && i < codeList.size(); ++i) {
                PbJSONObject nodeJsonObj = new PbJSONObject();
                nodeJsonObj.put("3", PbSTD.IntToString(marketList.get(i)), false);
                nodeJsonObj.put("4", codeList.get(i), false);
                jsonArray.add(nodeJsonObj.getString());
            }
            PbJSONObject obj = new PbJSONObject();
            obj.put("2", jsonArray.getString(), true);
            String pszReq = obj.toJSONString();
            PbLog.d("requestFutureBaseInfoOfZLHY request");
            PbHQController.getInstance().HQQueryBaseData(-1, -1, 103, pszReq);
            PbLog.i("requestFutureBaseInfoOfZLHY", pszReq);
        }
    }

    private void loadZLHYConfig(boolean needSetFilePath) {
        // With needSetFilePath, the ini is opened through setFilePath, the form used after
        // ensureConfigFile has put 1000.ini in place. Otherwise the two-argument constructor is
        // used, which initZLHY treats as the default configuration.
        PbIniFile iniFile;
        if (needSetFilePath) {
            iniFile = new PbIniFile();
            iniFile.setFilePath(PbGlobalData.getInstance().getContext(), "1000.ini");
        } else {
            iniFile = new PbIniFile(PbGlobalData.getInstance().getContext(), "1000.ini");
        }
        if (marketList == null) {
            marketList = new CopyOnWriteArrayList<Short>();
        } else {
            marketList.clear();
        }
        if (codeList == null) {
            codeList = new CopyOnWriteArrayList<String>();
        } else {
            codeList.clear();
        }
        for (int i = 0; i < 100; ++i) {
            String codes = iniFile.ReadString("国内期货主力",
                    String.valueOf(i + 1),
                    "");
            // Each index is looked up in the first section and, when that value is null or empty,
            // in the second, so the two sections can be mixed key by key. For example, key "1"
            // only in the first section and key "2" only in the second give two pairs.
            if (null == codes || codes.isEmpty()) {
                codes = iniFile.ReadString("主力合约",
                        String.valueOf(i + 1),
                        "");
            }
            String[] subCodes = codes.split(",");
            // A value with fewer than two comma-separated parts ends the scan; a non-numeric
            // market makes Short.valueOf throw NumberFormatException.
            if (subCodes.length < 2) {
                break;
            }

            String marketStr = subCodes[0];
            String codeStr = subCodes[1];

            marketList.add(Short.valueOf(marketStr));
            codeList.add(codeStr);
        }
    }

    private boolean ensureConfigFile() {
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        long size = fileService.getFileSize("1000.ini");
        // A negative size is taken as the file not existing, and the file is then copied from the
        // app assets. False comes back only when opening or copying throws IOException.
        if (size < 0) {
            try {
                InputStream is = PbGlobalData.getInstance().getContext().getAssets().open("1000.ini");
                fileService.copyFile(is, "1000.ini");
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
            return true;
        }
        return true;
    }

    public static PbFuturesConfigBean getInstance() {
        if (null == instance) {
            instance = new PbFuturesConfigBean();
        }
        return instance;
    }

    public ArrayList<String> getZLHYCodeList() {
        if (null == codeList) {
            return null;
        }
        ArrayList<String> arrayList = new ArrayList<>();
        for (String code: codeList) {
            arrayList.add(code);
        }
        return arrayList;
    }

    public ArrayList<Short> getZLHYMarketList() {
        if (null == marketList) {
            return null;
        }
        ArrayList<Short> arrayList = new ArrayList<>();
        for (Short market: marketList) {
            // Each entry is unboxed and boxed again into a new Short; codes are strings and are
            // added as they are.
            arrayList.add(new Short(market));
        }
        return arrayList;
    }

    @Override
    public void initSettings() {
        super.initSettings();

        initZLHY();
    }

    public void initZLHY() {
        // 先从本地文件读取期货主力合约配置
        if (ensureConfigFile()) {
            loadZLHYConfig(true);
        } else { // 在读取不到时读取默认配置
            loadZLHYConfig(false);
        }

        // A second default load covers an existing 1000.ini whose sections yield no pairs.
        if (null == marketList || marketList.size() <= 0 ||
                null == codeList || codeList.size() <= 0) { // 在读取不到时读取默认配置
            loadZLHYConfig(false);
        }

        requestFutureBaseInfoOfZLHY();
    }
}
