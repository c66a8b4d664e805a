/*
 * Collects the shared names this UI manager uses: preference file and key names, connection status
 * action strings, keys for entries in message maps, and the names or relative paths of JSON, XML,
 * INI, CFG and text resource files. Every member is a public static final constant with no
 * behavior, so there is no state to share and no call order to keep. Because these are
 * compile-time constants, Java copies their values into each class that reads them, so a changed
 * value reaches a class only when that class is recompiled. Saved data is found only by its exact
 * key or file name, so changing a value loses access to anything stored under the old text.
 */
package com.galrero.uimanager.uidefine;

public class PbGlobalDef
{
    //sharePreference文件名
    public static final String APP_PREFERENCE = "com.galrero.preference.application";
    /**
     * A value written to one of these two preference files is not seen when reading the other,
     * even under the same key.
     */
    public static final String PBUIMANAGER_PREFERENCE = "com.galrero.preference.uimanager";

    public static final String APP_CONFIG_PREFERENCE = "";

    /**
     * Each of these names its own preference file, one per title group; every group except HOME
     * also has an .xml and .dat pair among the title setting file names further down.
     */
    public static final String WP_TITLE_CONFIG_PREFERENCE = "wpconfigpref";
    public static final String XH_TITLE_CONFIG_PREFERENCE = "xhconfigpref";
    public static final String XH_PANKOU_TITLE_CONFIG_PREFERENCE = "xhpankouconfigpref";
    public static final String GP_TITLE_CONFIG_PREFERENCE = "gpconfigpref";
    public static final String GP_ZS_TITLE_CONFIG_PREFERENCE = "gpzsconfigpref";
    public static final String QQ_TITLE_CONFIG_PREFERENCE = "qqconfigpref";
    public static final String QH_TITLE_CONFIG_PREFERENCE = "qhconfigpref";
    public static final String GZQQ_TITLE_CONFIG_PREFERENCE = "qzqqconfigpref";
    public static final String QHQQ_TITLE_CONFIG_PREFERENCE = "qhqqconfigpref";
    public static final String BANK_TITLE_CONFIG_PREFERENCE = "bankconfigpref";
    public static final String GJS_TITLE_CONFIG_PREFERENCE = "gjsconfigpref";
    public static final String SELF_TITLE_CONFIG_PREFERENCE = "selfconfigpref";
    public static final String HOME_TITLE_CONFIG_PREFERENCE = "homeconfigpref";

    /**
     * Action strings for changes in HQ and JY connection status, kept as separate text from the
     * status key names just below.
     */
    public static final String HQ_CONNECT_STATUS_CHANGE_ACTION = "hqConnectStatusChange";
    public static final String JY_CONNECT_STATUS_CHANGE_ACTION = "jyConnectStatusChange";

    public static final String HQ_CONNECT_STATUS = "hqConnectStatus";//行情连接状态
    public static final String JY_CONNECT_STATUS = "jyConnectStatus";//交易连接状态
    public static final String JY_CONNECT_EXT_STATUS = "jyConnectExtStatus";//交易扩展连接状态

    public static final String PREF_KEY_VISITOR_ISLOGIN = "visitorlogin";

    public static final String MAC_ADDRESS_PREFERENCE = "macaddress";
    public static final String DEVICE_ID = "deviceid";

    public static final String TJD_TRIGGERED = "tjd_triggered";
    public static final String SHOWED_LOCATION_PERMISSION_ALERT = "showed_location_permission_alert_pref";

    /**
     * These are bare file names with no folder part, so the code that loads them decides which
     * directory they come from.
     */
    public final static String PBFILE_THEME_CFG = "PbThemeConfig.json";
    public final static String PBFILE_SEARCH_MARKET_LEVEL = "PbSearchMarketLevel.json";

    /** 用户信息存放MAP的KEY */
    public static final String PBKEY_REQNO = "requestNO";
    /**
     * Together with CURRENTFRAME and ALLFRAME just below, this describes where one packet sits in
     * a reply that arrives as several packets.
     */
    public static final String PBKEY_ISLASTPACK = "isLastPack";
    public static final String PBKEY_FUNCTIONNO = "functionNO";
    public static final String PBKEY_RESERVID = "reservId";
    public static final String PBKEY_OWNER = "owner";
    public static final String PBKEY_RECVER = "recver";
    public static final String PBKEY_MODULEID = "moduleId";
    public static final String PBKEY_STATUS = "status";
    public static final String PBKEY_CURRENTFRAME = "currentFrame";// 当前数据包号
    public static final String PBKEY_ALLFRAME = "allFrame";// 总的数据包个数
    public static final String PBKEY_ERRORMSG = "errorMsg";
    public static final String PBKEY_ERRORCODE = "errorCode";
    public static final String PBKEY_DATA = "data";
    public static final String PBKEY_SIZE = "size";
    public static final String PBKEY_CODEINFO = "codeInfo";
    public static final String PBKEY_JDATA = "jData";

    //指纹登录相关
    public static final String PBKEY_FINGERPRINT_AUTH_REPLY = "authReply";

    //H5相关
    public final static String PBFILE_APP_PBJG_JSON = "pbjg.json";
    public final static String H5_HTTP_REQUEST_DATA = "h5_http_return_data";
    /**
     * This holds the same text as PBKEY_REQNO, and H5_JSON_DATA holds the same text as
     * PBKEY_JDATA, so either name set reaches the same map entry.
     */
    public static final String H5_REQUEST_NO = "requestNO";
    public static final String H5_ERR_CODE = "errCode";
    public static final String H5_ERR_MSG = "errMsg";
    public static final String H5_JSON_DATA = "jData";
    /**
     * The trailing slash lets a sound file name be appended directly to form a path, as the JSON
     * path on the next line shows.
     */
    public final static String PBFILE_RING = "rings/";
    public final static String PBFILE_RING_JSON_FILE = "rings/PackagePbSound.json";
    /**
     * Folder names; the two option strategy paths below begin with the web0 folder name followed
     * by a slash.
     */
    public static final String FILENAME_WEB0 = "web0";
    public static final String FILENAME_WEB1 = "web1";
    public static final String FILENAME_NATIVE = "native";
    public static final String FILENAME_PBRES = "pbres";
    public static final String PAGE_ID = "pageId";
    public static final String JSONOBJECT = "___jsonObject:";
    /**
     * Both paths load the same index.html and differ only in the route after the '#', strategy
     * versus strategysz.
     */
    public static final String OPTION_ZHCL_SM_URL_SH = "web0/modules/trade/index.html#/option/strategy";
    public static final String OPTION_ZHCL_SM_URL_SZ = "web0/modules/trade/index.html#/option/strategysz";
    //本地缓存数据-h5
    public final static String PBKEY_USERDEFAULTS_HQ_CERTIFY_ACCOUNT = "PbKey_UserDfaults_hq_Certify_Account";
    public final static String PBKEY_USERDEFAULTS_CLOUD_CERTIFY_ACCOUNT = "PbKey_UserDfaults_Cloud_Certify_Account";

    public final static String PBFILE_APP_DETAIL_MENU_JSON = "PbDetailMenus.json";

    // app配置相关文件
    public final static String PBFILE_APP_NAV_CFG = "PbAppNavConfig.cfg";

    // home
    public final static String PBFILE_HOME_YUNCONFIG_FILE = "yuntzmodule.cfg";
    public final static String PBFILE_HOME_ZUIXINLIULAN_FILE = "PbHomeThreeContracts.json";

    // 搜索
    public final static String PBFILE_INDEXLIST_CFG = "PbIndexConfig.json";
    public final static String PBFILE_INDEXLIST_USER_CFG = "PbIndexUserConfig.json";

    // 我的
    public final static String PBFILE_MINE_JSON = "PbMine.json";

    // 自选
    public final static String PBFILE_CLOUD_SELF_SERVER = "selfstockserver.cfg";

    // 行情协议比量文件
    public final static String PBFILE_HQ_PROTOCOL_FILE = "pbtransclnt.xml";
    public final static String PBFILE_HQ_CONFIG_JSON = "PbHQConfig.json";
    public final static String PBFILE_HQ_CERTIFY_TOKEN_INFO_LOCAL = "PbHQCertifyTokenInfo.json";
    // 交易
    public final static String PBFILE_TRADE_CONFIG_JSON = "PbTradeConfig.json";
    public final static String PBFILE_TRADE_HOME_JSON = "PbTradeHome.json";
    public final static String PBFILE_TRADE_MONEY_JSON = "PbTradeMoneyList.json";
    public final static String PBFILE_COMMON_CONFIG_JSON = "PbCommConfig.json";
    public final static String PBFILE_PUBLIC_CONFIG_JSON = "PbPublicConfig.json";
    public final static String PBFILE_THIRD_SDK_CFG = "PbThirdSDKConfig.cfg";//第三方SDK配置
    public final static String PBFILE_PRIVACY_CONFIG = "PbPrivacy.json";//隐私声明配置文件

    public final static String PBFILE_FINGER_PRINT_LOGIN_CFG_TEXT = "PbTradeOpenBiomAuthProtocol.txt";

    /** 交易服务器配置文件 */
    public final static String PBFILE_TRADE_SERVER_CONFIG = "tradeserver.cfg";
    public final static String PBFILE_TRADE_SERVER_CONFIG_SPEED = "tradeserverspeed.cfg";
    /** 行情服务器配置文件 */
    public final static String PBFILE_HQ_SERVER_CONFIG = "hqserver.cfg";

    public final static String PBFILE_DAYLIGHT = "daylight.ini";

    /**
     * Three separate files share one base name: the plain one, a _Delay variant and a _RealTime
     * variant, so code must pick one name explicitly.
     */
    public final static String PBFILE_HQ_WP_MBUSERMARKET = "PbWaiPanMarket.xml";
    public final static String PBFILE_HQ_WP_MBUSERMARKET_Delay = "PbWaiPanMarket_Delay.xml";
    public final static String PBFILE_HQ_WP_MBUSERMARKET_Real = "PbWaiPanMarket_RealTime.xml";
    public final static String PBFILE_HQ_XH_MBUSERMARKET = "PbCashMarket.xml";
    public final static String PBFILE_HQ_BANK_MBUSERMARKET = "PbBankMarket.xml";
    public final static String PBFILE_HQ_GP_MBUSERMARKET = "PbStockAloneMarket.xml";
    public final static String PBFILE_HQ_GJS_MBUSERMARKET = "PbGoldMarketV2.xml";
    public final static String PBFILE_HQ_QH_MBUSERMARKET = "PbQiHuoMarketV2.xml";

    public final static String PBFILE_HQ_MINE_DEFAULT_SETTING_MARKET = "PbMineHQDefaultTitle.xml";//自选行情默认列表
    public final static String PBFILE_HQ_MINE_USER_SETTING_MARKET = "PbMineHQUserSelectTitle.json";//自选行情用户选择列表


    public final static String PBFILE_HQ_YHZL = "yhzl.ini";

    public final static String PBFILE_HQ_ZHISHUCONFIG = "PbHQZhiShu.ini";

    public final static String PBFILE_HQ_QH_CONFIG_ZLHY = "1000.ini";
    public final static String PBFILE_HQ_MNJY = "monijiaoyi.ini";

    public final static String PBFILE_MAIN_CFG = "PbMain.cfg";
    public final static String PBFILE_NATIVE_VERSION_CFG = "pbNativeVer.cfg";

    public final static String PBFILE_H5_CONFIG_CENTER = "PbSettingForH5.json";
    public final static String PBFILE_H5_HOMEPAGE_CONFIG = "main_new.json";
    public final static String PBFILE_PAGEID_AND_URL_CFG = "PbPageIdH5ModuleContrast.cfg";

    /**
     * Twelve title groups follow, each with a pair sharing one base name: an .xml file and a .dat
     * file.
     */
    public final static String PBFILE_WP_TITILE_SETTTING = "PbWaiPanTitleSetting.xml";
    public final static String PBFILE_WP_TITILE_SETTTING_DAT = "PbWaiPanTitleSetting.dat";
    public final static String PBFILE_XH_TITILE_SETTTING = "PbCashTitleSetting.xml";
    public final static String PBFILE_XH_TITILE_SETTTING_DAT = "PbCashTitleSetting.dat";
    public final static String PBFILE_XH_PANKOU_TITLE_SETTTING = "PbCashPankouSetting.xml";
    public final static String PBFILE_XH_PANKOU_TITLE_SETTTING_DAT = "PbCashPankouSetting.dat";
    public final static String PBFILE_GP_TITILE_SETTTING = "PbStockAloneTitleSetting.xml";
    public final static String PBFILE_GP_TITILE_SETTTING_DAT = "PbStockAloneTitleSetting.dat";
    public final static String PBFILE_GP_ZS_TITILE_SETTTING = "PbStockZSTitleSetting.xml";
    public final static String PBFILE_GP_ZS_TITILE_SETTTING_DAT = "PbStockZSTitleSetting.dat";
    public final static String PBFILE_QQ_TITILE_SETTTING = "PbQQTitleSetting.xml";
    public final static String PBFILE_QQ_TITILE_SETTTING_DAT = "PbQQTitleSetting.dat";
    public final static String PBFILE_QH_TITILE_SETTTING = "PbQHTitleSetting.xml";
    public final static String PBFILE_QH_TITILE_SETTTING_DAT = "PbQHTitleSetting.dat";
    public final static String PBFILE_QHQQ_TITILE_SETTTING = "PbQHQiQuanTitleSetting.xml";
    public final static String PBFILE_QHQQ_TITILE_SETTTING_DAT = "PbQHQiQuanTitleSetting.dat";
    public final static String PBFILE_BANK_TITILE_SETTTING = "PbBankTitleSetting.xml";
    public final static String PBFILE_BANK_TITILE_SETTTING_DAT = "PbBankTitleSetting.dat";
    public final static String PBFILE_GZQQ_TITILE_SETTTING = "PbGZQiQuanTitleSetting.xml";
    public final static String PBFILE_GZQQ_TITILE_SETTTING_DAT = "PbGZQiQuanTitleSetting.dat";
    public final static String PBFILE_GJS_TITILE_SETTTING = "PbGoldTitleSetting.xml";
    public final static String PBFILE_GJS_TITILE_SETTTING_DAT = "PbGoldTitleSetting.dat";
    public final static String PBFILE_SELF_TITILE_SETTTING = "PbSelfTitleSetting.xml";
    public final static String PBFILE_SELF_TITILE_SETTTING_DAT = "PbSelfTitleSetting.dat";
    /**
     * Unlike the title setting entries above it, this file has no .dat partner.
     */
    public final static String PBFILE_STOCK_MENU_SETTING = "PbStockMenuSetting.xml";

    public final static String PBFILE_YUN_CONDITIONTRADE_CFG = "PbYunConditionTrade.json";

    public final static String PBFILE_RISK_BOOK_NAME = "PbOptionRiskDisclosure.txt";
    public final static String PBFILE_TRADE_RISK_BOOK_NAME = "PbTradeRiskBook.txt";

    public static final String PBKEY_WUDANG_TREND_VIEW_OPEN = "PbKey_OpenWudang_trendview";
    public static final String PBKEY_WUDANG_KLINE_VIEW_OPEN = "PbKey_OpenWudang_klineview";
    public static final String PBKEY_WUDANG_SHOW_FIVE_PRICE = "PbKey_ShowFivePrice_IfHave";
    public static final String PBKEY_WP_TIME_ZONE_OPEN = "PbKey_WaiPan_Time_Zone";

    /**
     * The only member that is not a String.
     */
    public final static int SOFT_NUMBER_BYDS_ANDROID = 5090002;
}
