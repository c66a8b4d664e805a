/*
 * Holds the app's fixed settings as static fields only, with no methods or instances to create.
 * Most fields are static final primitives or strings set from constant expressions, so the
 * compiler copies their values into each class that reads them; after changing one, every class
 * that reads it must be recompiled. DEBUG_MODE, DEFAULT_BAND_RATE, MIN_BAND_KLINE_NUM and
 * DEFAULT_ALERT_INTERVAL are not final, so they are shared mutable state that any code can
 * reassign at run time, with no locking. The int IDs fall into separate ranges: 0 to 4 for main
 * tabs, 10 to 23 for quote pages, 100 to 106 for watchlist pages, and 10 to 13 and 50 to 53 for
 * login request and result codes. The strings are lookup keys, relative web page paths, JavaScript
 * function names and comma-separated default parameter lists.
 */
package com.galrero.pbkit;

/**
 * @brief App设定常量
 *
 */
@SuppressWarnings("ALL")
public class PbAppConstants {

    //**************************************************************************************

    public static final boolean IS_CTP = true;

    /**
     * These two flags are fixed opposites, true and false. Because they are compile-time
     * constants, any if statement that tests them is settled when the calling class is compiled.
     */
    public static final boolean SELF_LOCAL = true;
    /**
     * Changing this to true does not change SELF_LOCAL; each flag is read on its own, and keeping
     * them opposite is up to whoever edits them.
     */
    public static final boolean SELF_CLOUND = false;

    //是否需要显示资金账号
    public static boolean DEBUG_MODE = true;

    //自选指标多周期版本
    public static final int PREMIUM = 3;
    //虚拟版本
    public static final int VIRTUAL = 2;

    //**************************************************************************************
    //配置首页的Tab
    //首页
    public static final int MAIN_PAGE_HOME = 0;
    //自选行情
    public static final int MAIN_PAGE_SELFSTOCK = 1;
    //行情总览
    public static final int MAIN_PAGE_HQ = 2;
    //交易页
    public static final int MAIN_PAGE_TRADE = 3;
    //我的
    public static final int MAIN_PAGE_MY = 4;
    //**************************************************************************************

    //进入Native行情列表（长沙行情和TA）
    //A股
    public static final int HQ_PAGE_GUPIAO = 10;
    //期货
    public static final int HQ_PAGE_QIHUO = 11;
    //期权
    public static final int HQ_PAGE_QIQUAN = 12;
    //现货
    public static final int HQ_PAGE_XIANHUO = 13;
    //贵金属（TA）
    public static final int HQ_PAGE_GUIJINSHU = 14;
    //我的行情（TA）
    public static final int HQ_PAGE_WODEHANGQING = 15;
    //外汇（TA）
    public static final int HQ_PAGE_WAIHUI = 16;
    //全部
    public static final int HQ_PAGE_ALL = 17;
    //外盘
    public static final int HQ_PAGE_WAIPAN = 18;
    //港股
    public static final int HQ_PAGE_GEGU = 19;
    //期货期权
    public static final int HQ_PAGE_QIHUOQIQUAN = 20;
    //银行
    public static final int HQ_PAGE_BANK = 21;
    //股指期权
    public static final int HQ_PAGE_GUZHIQIQUAN = 22;
    //延时行情
    public static final int HQ_PAGE_WAIPAN_DELAY = 23;

    //自选行情界面的Page ID
    //全部
    public static final int ZIXUAN_MARKET_ALL = 100;
    //股票
    public static final int ZIXUAN_MARKET_GUPIAO = 101;
    //期货
    public static final int ZIXUAN_MARKET_QIHUO = 102;
    //期权
    public static final int ZIXUAN_MARKET_QIQUAN = 103;
    //现货
    public static final int ZIXUAN_MARKET_XIANHUO = 104;
    //贵金属
    public static final int ZIXUAN_MARKET_GUIJINSHU = 105;
    //外汇
    public static final int ZIXUAN_MARKET_WAIHUI = 106;

    //行情列表类型设置
    //A股
    public static final int LIST_GP_ITEMS = 23;
    //期货
    public static final int LIST_QH_CC_ITEMS = 7;
    /**
     * The futures entry has two values, 7 for the variant with CC in its name and 18 for this one.
     */
    public static final int LIST_QH_ITEMS = 18;
    //贵金属
    public static final int LIST_GJS_ITEMS = 17;
    //外盘
    public static final int LIST_WP_ITEMS = 18;
    //银行
    public static final int LIST_BANK_ITEMS = 9;
    //现货
    public static final int LIST_XH_ITEMS = 20;
    //自选
    public static final int LIST_SELF_ITEMS = 52;
    //列表涨幅和现价
    public static final int LIST_HEADER_ITEMS = 19;
    /**
     * This pairs with LIST_HEADER_ITEMS (19), which has the same stem without the leading T.
     */
    public static final int TLIST_HEADER_ITEMS = 34;

    //成交明细初始显示笔数
    public static final int DEFAULT_NUM_FIRST = 5;
    /**
     * The four trade-detail presets rise in steps of five: 5, 10, 15, 20.
     */
    public static final int DEFAULT_NUM_SECOND = 10;
    /**
     * This is the third preset in the 5, 10, 15, 20 series.
     */
    public static final int DEFAULT_NUM_THIRD = 15;
    /**
     * This is the largest of the four trade-detail presets.
     */
    public static final int DEFAULT_NUM_FOURTH = 20;

    //资产化设置成交明细笔数
    public static final int DEFAULT_NUM_ASSETS_FIRST = 10;
    /**
     * The asset-based presets run in descending order (10, 8, 5, 3), so FIRST holds the largest
     * value, unlike the ascending group above.
     */
    public static final int DEFAULT_NUM_ASSETS_SECOND = 8;
    /**
     * This is the third of the descending asset-based presets.
     */
    public static final int DEFAULT_NUM_ASSETS_THIRD = 5;
    /**
     * This is the smallest of the descending asset-based presets.
     */
    public static final int DEFAULT_NUM_ASSETS_FOURTH = 3;

    //证券成交明细笔数
    public static final int DEFAULT_ZQ_NUM_FIRST = 5;
    /**
     * The securities presets are 5, 10, 50, 100, which are the same four numbers as the
     * PREF_NUM_FIX_MONEY_OR_COUNT default string.
     */
    public static final int DEFAULT_ZQ_NUM_SECOND = 10;
    /**
     * The securities series jumps from 10 to 50 here, so its steps are uneven.
     */
    public static final int DEFAULT_ZQ_NUM_THIRD = 50;
    /**
     * This is the largest securities preset, ten times DEFAULT_ZQ_NUM_SECOND.
     */
    public static final int DEFAULT_ZQ_NUM_FOURTH = 100;

    //走势图上方买卖列表最大行数
    public static final int BUY_SELL_LIST_MAX_ROW_NUM = 5;
    //走势图五日线天数
    public static final int HQ_TREND_LINE_DAYS = 5;
    //默认波段带的柱的数量
    public static int DEFAULT_BAND_RATE = 15;
    //设置画波段带曲线图, K线最小数量
    public static int MIN_BAND_KLINE_NUM = 5;

    //通知开关状态
    public static final int NOTICE_ON = 0;
    /**
     * ON is 0 and OFF is 1, so a check such as value != 0 means off, not on.
     */
    public static final int NOTICE_OFF = 1;

    //快买快卖默认自动撤单时间
    public static final int DEFAULT_KMKM_AUTO_CD_TIME = 0;

    //波段带默认高低值
    public static final String PREF_KEY_BAND_PRICE_SET = "BandHighLowPriceSetting";
    //波段带比例
    public static final String PREF_KEY_BAND_RATE = "band_highlow_rate_value";

    //个股隐藏头部近20日涨跌/涨幅信息行
    public static final String PREF_KEY_HIDE_PANKOU_HEAD_INDICATOR = "PREF_KEY_HIDE_PANKOW_HEAD";

    /**
     * The trade-login keys below are short plain words, so they must stay distinct from any other
     * key stored in the same place.
     */
    public static final String PREF_KEY_TRADE_ACCOUNT_TYPE = "AccType";
    /**
     * This key holds the list of login types; PREF_KEY_TRADE_LOGIN_TYPE holds the chosen one.
     */
    public static final String PREF_KEY_TRADE_LOGIN_TYPE_LIST = "LoginTypeList";
    /**
     * This key holds the selected login type, one item from the list stored under LoginTypeList.
     */
    public static final String PREF_KEY_TRADE_LOGIN_TYPE = "LoginType";
    /**
     * This key holds the login account, next to PREF_KEY_TRADE_ACCOUNT_TYPE, whose display names
     * are given by TRADE_ACCOUNT_TYPENAME_KHH and TRADE_ACCOUNT_TYPENAME_ZJZH.
     */
    public static final String PREF_KEY_TRADE_ACCOUNT = "Account";
    /**
     * This key holds the list of login servers; PREF_KEY_TRADE_LOGIN_SERVER holds the chosen one.
     */
    public static final String PREF_KEY_TRADE_LOGIN_SERVER_LIST = "NodeList";
    /**
     * This key holds the selected server, one entry from the list stored under NodeList.
     */
    public static final String PREF_KEY_TRADE_LOGIN_SERVER = "Node";
    public static final String PREF_KEY_TRADE_CHECK_TYPE = "CheckType";
    /**
     * The time unit of the timeout value is not fixed here.
     */
    public static final String PREF_KEY_TRADE_TIMEOUT = "Timeout";

    /**
     * The stored value 0 or 1 matches MAIN_PAGE_HOME and MAIN_PAGE_SELFSTOCK.
     */
    public static final String PREF_KEY_FIRST_ENTER_PAGE="AppFirstEnterPage";// 存储第一次是进入Tab 0 还是 1

    public static final String PREF_KEY_HAS_CRASH_LOG = "PREF_KEY_HAS_CRASH_LOG";//保存是否有崩溃日志

    public static final String PREF_KEY_IS_TJD_CONFIRM = "PbKey_TradeSetting_ConditionConfirm";//风控设置

    /**
     * The one-tap confirm keys come one per market, with the suffixes QH, QQ, WP, GJS and XH
     * matching the markets named in their comments.
     */
    public static final String PREF_KEY_IS_XDCDFS_SET_QH = "Is_XDCDFS_Set_QH";//期货-一键确认
    public static final String PREF_KEY_IS_XDCDFS_SET_QQ = "Is_XDCDFS_Set_QQ";//期权-一键确认
    public static final String PREF_KEY_IS_XDCDFS_SET_WP = "Is XDCDFS_Set_WP";//外盘-一键确认
    public static final String PREF_KEY_IS_XDCDFS_SET_GJS = "Is_XDCDFS_Set_GJS";//贵金属-一键确认
    public static final String PREF_KEY_IS_XDCDFS_SET_XH = "Is XDCDFS_Set_XH";//现货-一键确认
    /**
     * This automatic setting has a key only for futures (QH).
     */
    public static final String PREF_KEY_IS_AUTO_STORAGE_SET_QH = "Is_AUTO_STORAGE_SET_QH";
    /**
     * This key exists only for futures, like the one above it.
     */
    public static final String PREF_KEY_IS_Trade_TAB_AUTO_QH = "Is_Trade_TAB_AUTO_QH"; // 交易页初始化类型
    /**
     * The floating-hint keys cover only futures, options and the outer market (WP); there are no
     * GJS or XH versions.
     */
    public static final String PREF_KEY_IS_JY_HB_FDTS_SET_QH = "Is_JYHB_FDTS_Set_QH"; // 期货-交易横边浮动提示
    public static final String PREF_KEY_IS_JY_HB_FDTS_SET_QQ = "Is_JYHB_FDTS_Set_QQ"; // 期权-交易横边浮动提示
    public static final String PREF_KEY_IS_JY_HB_FDTS_SET_WP = "Is_JYHB_FDTS_Set_WP"; // 外盘-交易横边浮动提示
    /**
     * Each of the five markets has one plain quick-order key here and one CHAOYI key below, so
     * there are ten keys for this mode.
     */
    public static final String PREF_KEY_DEFAULT_KMKM_MODE_QH = "DefaultKMKMMode_QH";// 默认期货快版下单为开仓快速下单快版
    public static final String PREF_KEY_DEFAULT_KMKM_MODE_QQ = "DefaultKMKMMode_QQ";// 默认期权快版下单为开仓快速下单快版
    public static final String PREF_KEY_DEFAULT_KMKM_MODE_WP = "DefaultKMKMMode_WP";// 默认外盘快版下单
    public static final String PREF_KEY_DEFAULT_KMKM_MODE_GJS = "DefaultKMKMMode_GJS";// 默认贵金属快版下单
    public static final String PREF_KEY_DEFAULT_KMKM_MODE_XH = "DefaultKMKMMode_XH";// 默认现货快版下单
    /**
     * The CHAOYI keys repeat the five plain ones above, with _CHAOYI_ inserted into both the field
     * name and the stored string.
     */
    public static final String PREF_KEY_DEFAULT_KMKM_MODE_CHAOYI_QH = "DefaultKMKMMode_CHAOYI_QH";// 默认期货快版下单为开仓快速下单快版超易版
    public static final String PREF_KEY_DEFAULT_KMKM_MODE_CHAOYI_QQ = "DefaultKMKMMode_CHAOYI_QQ";// 默认期权快版下单为开仓快速下单快版超易版
    public static final String PREF_KEY_DEFAULT_KMKM_MODE_CHAOYI_WP = "DefaultKMKMMode_CHAOYI_WP";// 默认外盘快版下单超易版
    public static final String PREF_KEY_DEFAULT_KMKM_MODE_CHAOYI_GJS = "DefaultKMKMMode_CHAOYI_GJS";// 默认贵金属快版下单超易版
    public static final String PREF_KEY_DEFAULT_KMKM_MODE_CHAOYI_XH = "DefaultKMKMMode_CHAOYI_XH";// 默认现货快版下单超易版
    /**
     * Order-mode keys also cover securities (ZQ), so there are six plain keys and six CHAOYI keys,
     * one more market than the quick-order group.
     */
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_QH = "DefaultOrderMode_QH";// 期货默认下单模式（0：一键平仓，1：手动输价）
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_QQ = "DefaultOrderMode_QQ";// 期权默认下单模式（0：一键平仓，1：手动输价）
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_WP = "DefaultOrderMode_WP";// 外盘默认下单模式（0：一键平仓，1：手动输价）
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_GJS = "DefaultOrderMode_GJS";// 贵金属默认下单模式（0：一键平仓，1：手动输价）
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_XH = "DefaultOrderMode_XH";// 现货默认下单模式（0：一键平仓，1：手动输价）
    /**
     * This is the only plain order-mode key whose comment gives no 0/1 meaning.
     */
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_ZQ = "DefaultOrderMode_ZQ";// 证券默认下单模式
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_CHAOYI_QH = "DefaultOrderMode_CHAOYI_QH";//期货超易版默认下单模式（0：一键平仓，1：手动输价）
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_CHAOYI_QQ = "DefaultOrderMode_CHAOYI_QQ";//期权超易版默认下单模式（0：一键平仓，1：手动输价）
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_CHAOYI_WP = "DefaultOrderMode_CHAOYI_WP";//外盘超易版默认下单模式（0：一键平仓，1：手动输价）
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_CHAOYI_GJS = "DefaultOrderMode_CHAOYI_GJS";//贵金属超易版默认下单模式（0：一键平仓，1：手动输价）
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_CHAOYI_XH = "DefaultOrderMode_CHAOYI_XH";//现货超易版默认下单模式（0：一键平仓，1：手动输价）
    public static final String PREF_KEY_DEFAULT_ORDER_MODE_CHAOYI_ZQ = "DefaultOrderMode_CHAOYI_ZQ";//证券超易版默认下单模式（0：一键平仓，1：手动输价）
    /**
     * The split-count keys cover five markets with no securities version; their stored strings
     * repeat the field names without the PREF_KEY_ prefix.
     */
    public static final String PREF_KEY_DEFAULT_CHAIDAN_NUM_QH = "DEFAULT_CHAIDAN_NUM_QH";
    public static final String PREF_KEY_DEFAULT_CHAIDAN_NUM_QQ = "DEFAULT_CHAIDAN_NUM_QQ";
    public static final String PREF_KEY_DEFAULT_CHAIDAN_NUM_WP = "DEFAULT_CHAIDAN_NUM_WP";
    public static final String PREF_KEY_DEFAULT_CHAIDAN_NUM_GJS = "DEFAULT_CHAIDAN_NUM_GJS";
    public static final String PREF_KEY_DEFAULT_CHAIDAN_NUM_XH = "DEFAULT_CHAIDAN_NUM_XH";
    /**
     * The default lot-size keys cover all six markets; the securities comment counts shares rather
     * than lots.
     */
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_QH = "DefaultOrderCount_QH";// 期货默认下单手数
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_QQ = "DefaultOrderCount_QQ";// 期权默认下单合数
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_WP = "DefaultOrderCount_WP";// 外盘默认下单手数
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_GJS = "DefaultOrderCount_GJS";// 贵金属默认下单手数
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_XH = "DefaultOrderCount_XH";// 现货默认下单手数
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_ZQ = "DefaultOrderCount_ZQ";// 证券默认下单股数
    /**
     * The step keys set how much the quantity moves per increment. All six markets share the same
     * comment but have separate stored strings.
     */
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_ADDNUM_QH = "DefaultOrderCount_AddNum_QH";//交易 手数加减步长
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_ADDNUM_QQ = "DefaultOrderCount_AddNum_QQ";//交易 手数加减步长
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_ADDNUM_WP = "DefaultOrderCount_AddNum_WP";//交易 手数加减步长
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_ADDNUM_XH = "DefaultOrderCount_AddNum_XH";//交易 手数加减步长
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_ADDNUM_GJS = "DefaultOrderCount_AddNum_GJS";//交易 手数加减步长
    public static final String PREF_KEY_DEFAULT_ORDER_COUNT_ADDNUM_ZQ = "DefaultOrderCount_AddNum_ZQ";//交易 手数加减步长
    /**
     * The landscape-page keys have no outer-market (WP) version, unlike most per-market groups
     * above.
     */
    public static final String PREF_KEY_DEFAULT_QUANPING_MODE_QH = "DefaultQuanPingMode_QH";// 默认行情横屏页面为委托下单页面
    public static final String PREF_KEY_DEFAULT_QUANPING_MODE_QQ = "DefaultQuanPingMode_QQ";// 默认行情横屏页面为委托下单页面
    public static final String PREF_KEY_DEFAULT_QUANPING_MODE_XH = "DefaultQuanPingMode_XH";// 默认行情横屏页面为委托下单页面
    public static final String PREF_KEY_DEFAULT_QUANPING_MODE_GJS = "DefaultQuanPingMode_GJS";// 默认行情横屏页面为委托下单页面
    /**
     * The CHAOYI landscape keys cover the same four markets as the plain ones.
     */
    public static final String PREF_KEY_DEFAULT_QUANPING_MODE_CHAOYI_QH = "DefaultQuanPingMode_CHAOYI_QH";// 默认行情横屏页面为委托下单页面
    public static final String PREF_KEY_DEFAULT_QUANPING_MODE_CHAOYI_QQ = "DefaultQuanPingMode_CHAOYI_QQ";// 默认行情横屏页面为委托下单页面
    public static final String PREF_KEY_DEFAULT_QUANPING_MODE_CHAOYI_XH = "DefaultQuanPingMode_CHAOYI_XH";// 默认行情横屏页面为委托下单页面
    public static final String PREF_KEY_DEFAULT_QUANPING_MODE_CHAOYI_GJS = "DefaultQuanPingMode_CHAOYI_GJS";// 默认行情横屏页面为委托下单页面
    /**
     * The shortcut-mode keys also skip the outer market and cover QH, QQ, GJS and XH only.
     */
    public static final String PREF_KEY_DEFAULT_KJFS_MODE_QH = "DefaultKJFSMode_QH";// 默认期货快捷方式及自动撤单
    public static final String PREF_KEY_DEFAULT_KJFS_MODE_QQ = "DefaultKJFSMode_QQ";// 默认期权快捷方式及自动撤单
    public static final String PREF_KEY_DEFAULT_KJFS_MODE_GJS = "DefaultKJFSMode_GJS";// 默认贵金属快捷方式及自动撤单
    public static final String PREF_KEY_DEFAULT_KJFS_MODE_XH = "DefaultKJFSMode_XH";// 默认现货快捷方式及自动撤单
    /**
     * These are the CHAOYI versions of the four shortcut-mode keys.
     */
    public static final String PREF_KEY_DEFAULT_KJFS_MODE_CHAOYI_QH = "DefaultKJFSMode_CHAOYI_QH";// 默认期货快捷方式及自动撤单超易版
    public static final String PREF_KEY_DEFAULT_KJFS_MODE_CHAOYI_QQ = "DefaultKJFSMode_CHAOYI_QQ";// 默认期权快捷方式及自动撤单超易版
    public static final String PREF_KEY_DEFAULT_KJFS_MODE_CHAOYI_XH = "DefaultKJFSMode_CHAOYI_XH";// 默认现货快捷方式及自动撤单超易版
    public static final String PREF_KEY_DEFAULT_KJFS_MODE_CHAOYI_GJS = "DefaultKJFSMode_CHAOYI_GJS";// 默认贵金属快捷方式及自动撤单超易版
    /**
     * These auto-cancel time keys cover four markets with no WP version; DEFAULT_KMKM_AUTO_CD_TIME
     * (0) is the fixed default time constant.
     */
    public static final String PREF_KEY_KJFS_ZDCD_TIME_QH  = "KJFS_ZDCD_TIME_QH";// 默认期货自动撤单时间
    public static final String PREF_KEY_KJFS_ZDCD_TIME_QQ  = "KJFS_ZDCD_TIME_QQ";// 默认期权自动撤单时间
    public static final String PREF_KEY_KJFS_ZDCD_TIME_XH  = "KJFS_ZDCD_TIME_XH";// 默认现货自动撤单时间
    public static final String PREF_KEY_KJFS_ZDCD_TIME_GJS = "KJFS_ZDCD_TIME_GJS";// 默认贵金属自动撤单时间
    /**
     * Lookups match the stored string, which starts with KJFS and differs from
     * PREF_KEY_KJFS_ZDCD_TIME_QH only by _NEW, so the two are separate entries.
     */
    public static final String PREF_KEY_KMKM_ZDCD_TIME_QH_NEW  = "KJFS_ZDCD_TIME_QH_NEW";// 期货快下（下单列表）默认自动撤单时间
    /**
     * From here on, the quick-order cancel-time strings start with KMKM, and the outer market (WP)
     * has one too.
     */
    public static final String PREF_KEY_KMKM_ZDCD_TIME_QQ  = "KMKM_ZDCD_TIME_QQ";// 期权快下默认自动撤单时间
    public static final String PREF_KEY_KMKM_ZDCD_TIME_WP = "KMKM_ZDCD_TIME_WP";// 外盘快下默认自动撤单时间
    public static final String PREF_KEY_KMKM_ZDCD_TIME_XH  = "KMKM_ZDCD_TIME_XH";// 现货快下默认自动撤单时间
    public static final String PREF_KEY_KMKM_ZDCD_TIME_GJS = "KMKM_ZDCD_TIME_GJS";// 贵金属快下默认自动撤单时间
    /**
     * The quick-order lot keys include an extra futures entry for the user's own setting.
     */
    public static final String PREF_KEY_KMKM_NUM_QH = "Default_KMKM_NUM_QH";// 期货默认手数
    public static final String PREF_KEY_KMKM_NUM_QQ = "Default_KMKM_NUM_QQ";// 期权默认手数
    /**
     * This entry is kept apart from Default_KMKM_NUM_QH, so a user value and the plain default can
     * exist side by side.
     */
    public static final String PREF_KEY_KMKM_NUM_QH_USER = "Default_KMKM_NUM_QH_USER";// 期货默认手数，用户设置
    public static final String PREF_KEY_KMKM_NUM_WP = "Default_KMKM_NUM_WP";// 外盘默认手数
    public static final String PREF_KEY_KMKM_NUM_GJS = "Default_KMKM_NUM_GJS";// 贵金属默认手数
    public static final String PREF_KEY_KMKM_NUM_XH = "Default_KMKM_NUM_XH";// 现货默认手数
    public static final String PREF_KEY_WP_TRADE_CC_AUTO_SELF = "CCAutoSelf";  //外盘持仓盈亏自己计算开关
    public static final String PREF_KEY_WP_TRADE_T_PLUS_ONE = "WP_TRADE_T_PLUS_ONE";  //外盘交易规则T+1开关
    public static final String PREF_KEY_QH_TRADE_CC_AUTO_SELF = "CCAutoSelf";  //期货持仓盈亏自己计算开关
    /**
     * This holds the futures large-order split switch; the split count per market is stored under
     * the DEFAULT_CHAIDAN_NUM keys.
     */
    public static final String PREF_KEY_QH_TRADE_DADAN_ZIDONG_CHAIFEN = "DaDanZidongChaiFen";  //期货大单自动拆分
    public static final String PREF_KEY_QH_TRADE_QUICK_TRADE_CONFIRM = "ISQHQuickTradeConfirm";// 期货快捷交易确认设置
    /**
     * This key stores the style chosen for the futures quick-trade panel.
     */
    public static final String PREF_KEY_QH_TRADE_QUICK_TRADE_STYLE_SET = "ISQHQuickTradeStyle";  //期货快捷交易推出风格
    public static final String PREF_KEY_QH_TRADE_TAOBAO_CONFIRM = "ISQHTaoBaoConfirm";// 期货淘宝式交易确认设置
    /**
     * The values for this key are given by TRADE_ORDER_UI_STYLE_TRADITIONAL (0) and
     * TRADE_ORDER_UI_STYLE_THREE_BUTTON (1).
     */
    public static final String PREF_KEY_QH_ORDER_UI_STYLE_SET = "QHOrderUiStyle";  // 期货下单界面风格
    /**
     * Option styles can also take TRADE_QQ_ORDER_UI_STYLE_NORMAL (2) and
     * TRADE_QQ_ORDER_UI_STYLE_ADVANCED (3), so an option value may be any of 0 to 3.
     */
    public static final String PREF_KEY_QQ_ORDER_UI_STYLE_SET = "QQOrderUiStyle";  //期权下单界面风格
    /**
     * The two values are QQ_GAOJI_BUTTON_UI_MODE_A (0) and QQ_GAOJI_BUTTON_UI_MODE_B (1).
     */
    public static final String PREF_KEY_QQ_GAOJI_BUTTON_UI_MODE = "GaoJiButtonUiMode";// 期权高级页面按钮选择模式

    /**
     * The option prompt keys below all have single-market names, so no other market shares them.
     */
    public static final String PREF_KEY_QQ_NOTICE_FIRST_ORDER  = "NoticeAtFirstOrder";// 期权是否第一笔下单提示
    public static final String PREF_KEY_QQ_FILTER_EMPTY_POSITION= "Filter_Empty_Position";// 期权是否剔除空头仓位
    /**
     * This flag and the virtual-value threshold key below work as a pair: one switches the prompt
     * on and the other holds the limit.
     */
    public static final String PREF_KEY_QQ_OUT_OF_PERCENT_PRICE = "OutOfPercent_price";//期权是否提示委托价格超出百分比
    public static final String PREF_KEY_QQ_OUT_OF_PERCENT_VIRTUAL = "OutOfPercent_virtual";//期权提示委托超出百分比
    public static final String PREF_KEY_QQ_SELL_COST = "SellCoverCost";// 期权卖平是否计算成本价
    /**
     * This holds the threshold compared against; the switch that turns the prompt on is stored
     * separately.
     */
    public static final String PREF_KEY_QQ_VIRTUAL_VALUE = "NoticeONVirtualValue";// 虚值大于多少提示

    //双击切换横屏
    public static final String PREF_KEY_IS_DOUBLETAP_CHANGE_LANDSCAPE = "PREF_KEY_IS_DOUBLETAP_CHANGE_LANDSCAPE";

    //单击切换是否叠加
    public static final String PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR = "PREF_KEY_IS_SINGLETAP_CHANGE_INDICATOR";

    //风险揭示书是否已读
    public static final String PREF_KEY_IS_RISK_BOOK_READ = "IsRiskBookRead";
    //风险揭示书版本
    public static final String PREF_KEY_RISK_BOOK_VERSION = "RiskBookVersion";

    /**
     * This stored string is lower-case snake case, like pref_name_line_shape_setting and the
     * hide/show line-shape keys.
     */
    public static final String PREF_KEY_LINE_VERSION = "pref_key_line_shape_version";

    //隐私条款 版本
    public static final String PREF_KEY_PRIVACY_POLICY_VERSION = "PrivacyPolicyVersion";

    //记住密码
    public static final String PREF_KEY_IS_SAVE_ACCOUNT = "IsSaveAccount";
    //保存登录账户公用
    public static final String PREF_KEY_SAVE_ACCOUNT_INFO = "saveAccountInfo";

    //行情自动登录
    public static final String PREF_KEY_IS_AUTO_LOGIN_HQ = "isAutoLoginHQ";

    //MA curve 数量
    public static final String PREF_KEY_MA = "set_ma";
    /**
     * Each indicator key is paired by name with a PREF_NUM_ default string, for example set_wr
     * with "14".
     */
    public static final String PREF_KEY_WR = "set_wr";
    /**
     * The stored string is set_rsj, so code reading this setting should use this field rather than
     * retype the name.
     */
    public static final String PREF_KEY_RSI = "set_rsj";
    public static final String PREF_KEY_BIAS = "set_bias";
    /**
     * Its default, PREF_NUM_KDJ, holds three parameters, "9,3,3".
     */
    public static final String PREF_KEY_KDJ = "set_kdj";
    public static final String PREF_KEY_DMI = "set_dmi";
    /**
     * Its default, PREF_NUM_MACD, holds three periods, "12,26,9".
     */
    public static final String PREF_KEY_MACD = "set_macd";
    public static final String PREF_KEY_ATR = "set_atr";
    /**
     * Fixed-amount and fixed-count share one default list, PREF_NUM_FIX_MONEY_OR_COUNT, and are
     * told apart by their unit keys.
     */
    public static final String PREF_KEY_FIX_MONEY = "set_fix_money";
    public static final String PREF_KEY_FIX_COUNT = "set_fix_count";

    /**
     * There are four preset slots, each with a base key and _qq, _gjs, _wp and _xh versions, for
     * 20 keys in all.
     */
    public static final String PREF_KEY_FIXED_COUNT_ORDER_FIRST = "set_count1";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_FIRST_QQ = "set_count1_qq";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_FIRST_GJS = "set_count1_gjs";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_FIRST_WP = "set_count1_wp";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_FIRST_XH = "set_count1_xh";
    /**
     * This is the second slot; the same five-key pattern repeats for each slot.
     */
    public static final String PREF_KEY_FIXED_COUNT_ORDER_SECOND = "set_count2";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_SECOND_QQ = "set_count2_qq";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_SECOND_GJS = "set_count2_gjs";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_SECOND_WP = "set_count2_wp";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_SECOND_XH = "set_count2_xh";
    /**
     * This is the third slot, with five market versions.
     */
    public static final String PREF_KEY_FIXED_COUNT_ORDER_THIRD = "set_count3";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_THIRD_QQ = "set_count3_qq";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_THIRD_GJS = "set_count3_gjs";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_THIRD_WP = "set_count3_wp";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_THIRD_XH = "set_count3_xh";
    /**
     * This is the fourth and last slot; there is no fifth slot key in this class.
     */
    public static final String PREF_KEY_FIXED_COUNT_ORDER_FOURTH = "set_count4";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_FOURTH_QQ = "set_count4_qq";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_FOURTH_GJS = "set_count4_gjs";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_FOURTH_WP = "set_count4_wp";
    public static final String PREF_KEY_FIXED_COUNT_ORDER_FOURTH_XH = "set_count4_xh";

    /**
     * The four asset-fraction slots have no market suffixes, so all markets share them.
     */
    public static final String PREF_KEY_FIXED_ASSETS_ORDER_F1 = "assets_fraction1";
    public static final String PREF_KEY_FIXED_ASSETS_ORDER_F2 = "assets_fraction2";
    public static final String PREF_KEY_FIXED_ASSETS_ORDER_F3 = "assets_fraction3";
    public static final String PREF_KEY_FIXED_ASSETS_ORDER_F4 = "assets_fraction4";
    /**
     * This switch between count-based and asset-based presets exists only for futures.
     */
    public static final String PREF_KEY_COUNT_OR_ASSETS_ORDER_QH = "order_count_assets_qh";

    /**
     * It pairs with PREF_FIX_MONEY_UNIT (万元). Because 万 is ten thousand, a stored 5 in that unit
     * reads as 50,000 yuan.
     */
    public static final String PREF_KEY_FIX_MONEY_UNIT = "set_fix_money_unit";
    /**
     * It pairs with PREF_FIX_COUNT_UNIT (万股), so a stored 10 reads as 100,000 shares.
     */
    public static final String PREF_KEY_FIX_COUNT_UNIT = "set_fix_count_unit";
    /**
     * Its fixed fallback is DEFAULT_ALERT_INTERVAL (10), which is not final and can be reassigned.
     */
    public static final String PREF_KEY_ALERT_INTERVAL_VALUE = "alert_setting_ring_interval_value";
    public static final String PREF_KEY_ALERT_METHOD = "alert_setting_alert_method";
    public static final String PREF_KEY_ALERT_MODE = "alert_setting_ring_mode";

    /**
     * Each alert event has three keys: ring on/off (_ring_on), vibration (_vib_open) and ring type
     * (_ring_type). The defaults are DEFAULT_RING_ON false and DEFAULT_VIB_OPEN true.
     */
    public static final String PREF_KEY_ALERT_CONDITION_RING = "alert_setting_condition_ring_on";
    public static final String PREF_KEY_ALERT_CONDITION_VIB = "alert_setting_condition_vib_open";
    public static final String PREF_KEY_ALERT_CONDITION_RING_TYPE = "alert_setting_condition_ring_type";
    /**
     * This is the deal alert, with the same three-key pattern as the condition alert.
     */
    public static final String PREF_KEY_ALERT_DEAL_RING = "alert_setting_deal_ring_on";
    public static final String PREF_KEY_ALERT_DEAL_VIB = "alert_setting_deal_vib_open";
    public static final String PREF_KEY_ALERT_DEAL_RING_TYPE = "alert_setting_deal_ring_type";
    /**
     * This is the cancel alert, with the same three-key pattern.
     */
    public static final String PREF_KEY_ALERT_CANCEL_RING = "alert_setting_cancel_ring_on";
    public static final String PREF_KEY_ALERT_CANCEL_VIB = "alert_setting_cancel_vib_open";
    public static final String PREF_KEY_ALERT_CANCEL_RING_TYPE = "alert_setting_cancel_ring_type";
    /**
     * This is the entrust alert, with the same three-key pattern.
     */
    public static final String PREF_KEY_ALERT_ENTRUST_RING = "alert_setting_entrust_ring_on";
    public static final String PREF_KEY_ALERT_ENTRUST_VIB = "alert_setting_entrust_vib_open";
    public static final String PREF_KEY_ALERT_ENTRUST_RING_TYPE = "alert_setting_entrust_ring_type";
    /**
     * This is the network alert, with the same three-key pattern.
     */
    public static final String PREF_KEY_ALERT_NETWORK_RING = "alert_setting_network_ring_on";
    public static final String PREF_KEY_ALERT_NETWORK_VIB = "alert_setting_network_vib_open";
    public static final String PREF_KEY_ALERT_NETWORK_RING_TYPE = "alert_setting_network_ring_type";
    //价格
    public static final String PREF_KEY_ALERT_PRICE_RING = "alert_setting_price_ring_on";
    /**
     * This is the vibration key for the price alert, the sixth and last event group.
     */
    public static final String PREF_KEY_ALERT_PRICE_VIB = "alert_setting_price_vib_open";
    /**
     * This is the ring type for the price alert; no default ring-type constant is defined in this
     * class.
     */
    public static final String PREF_KEY_ALERT_PRICE_RING_TYPE = "alert_setting_price_ring_type";

    /**
     * These configuration keys are stored as whole settings rather than single flags; their format
     * is set by the code that reads them.
     */
    public static final String PREF_KEY_MY_SETTING_CONFIG = "MySettingConfig";
    public static final String PREF_KEY_MY_SETTING_TRADE_ACCOUNT = "MyTradeAccountSettingConfig";
    public static final String PREF_KEY_TRADE_LOGIN_CONFIG = "tradeLoginConfig";
    public static final String PREF_KEY_HQ_LOGIN_CONFIG = "hqLoginConfig";

    public static final String PREF_KEY_TRADE_FUTURE_BOTTOMS = "trade_future_bottoms";

    /**
     * This is the only key here with its own _DEFAULT constant declared next to it.
     */
    public static final String PREF_KEY_IS_SELF_SYNC_SET = "IsSelfSyncSet";//自选同步 默认开启
    /**
     * When nothing is stored, sync counts as on, matching the comment on the key.
     */
    public static final boolean PREF_KEY_IS_SELF_SYNC_SET_DEFAULT = true;

    public static final String PREF_KEY_IS_SYSTEM_MSG_SET = "IsSystemMsgSet";//系统消息 默认开启
    public static final String PREF_KEY_IS_YUJING_MSG_SET = "IsYuJingMsgSet";//预警消息 默认开启

    public static final String PREF_KEY_IS_SCREEN_AUTO_SLEEP = "IsScreenAutoSleep";//屏幕自动休眠

    /**
     * The three query-condition keys differ only by their gzqq and qhqq markers, so the general,
     * option and futures-option filters are stored separately.
     */
    public static final String PREF_KEY_HQ_QUERY_CONDITION = "hq_query_condition";
    public static final String PREF_KEY_GZQQ_HQ_QUERY_CONDITION = "hq_gzqq_query_condition";//期权
    public static final String PREF_KEY_QHQQ_HQ_QUERY_CONDITION = "hq_qhqq_query_condition";//期权期货
    /**
     * Its string shares the stem pb_hq_qiquan with PREF_NAME_HQ_QIQUAN_CONFIG below.
     */
    public static final String PREF_KEY_HQ_QIQUAN_CURRENT_BIAODI = "pb_hq_qiquan_current_biaodi";//期权
    /**
     * The PREF_NAME_ prefix marks this, unlike the PREF_KEY_ entries around it, as the name of a
     * stored group rather than a single key.
     */
    public static final String PREF_NAME_HQ_QIQUAN_CONFIG = "pb_hq_qiquan";//期权
    /**
     * This group name pairs with pref_key_line_shape_version and the hide/show line-shape keys.
     */
    public static final String PREF_NAME_LINE_SHAPE_SETTING = "pref_name_line_shape_setting";//画线存储

    public static final String PREF_KEY_HQ_ZLHY = "hq_zlhy_preference";
    public static final String PREF_KEY_BLOCK_BREED_CONFIG = "BlockBreedShowConfig";

    /**
     * These are the two values stored under PREF_KEY_QQ_GAOJI_BUTTON_UI_MODE.
     */
    public static final int QQ_GAOJI_BUTTON_UI_MODE_A = 0;
    public static final int QQ_GAOJI_BUTTON_UI_MODE_B = 1;

    /**
     * The stored string is identical to the field name.
     */
    public static final String PREF_KEY_IS_LANDSCAPE_SUBVIEW_SHOW = "PREF_KEY_IS_LANDSCAPE_SUBVIEW_SHOW";

    /**
     * Step and adjust are stored under separate keys for the multi-K-line view.
     */
    public static final String PREF_KEY_MULTI_KLINE_STEP = "PREF_KEY_MULTI_KLINE_STEP";
    public static final String PREF_KEY_MULTI_KLINE_ADJUST = "PREF_KEY_MULTI_KLINE_ADJUST";
    public static final String PREF_KEY_DETAIL_TREND_DAYS = "PREF_KEY_DETAIL_TREND_DAYS";

    /**
     * The misspelling DETIAL appears in both the field name and its value, so lookups by this
     * string must keep it.
     */
    public static final String PREF_KEY_RIGHT_CJ_DETIAL_INDEX = "PREF_KEY_RIGHT_CJ_DETIAL_INDEX";

    /**
     * This single key lives apart from PREF_NAME_HQ_LIST_FONT_SIZE, which is a group name.
     */
    public static final String PREF_KEY_HQ_LIST_BIG_FONT_SIZE = "pref_key_hq_list_big_font_size";
    public static final String PREF_NAME_HQ_LIST_FONT_SIZE = "pref_name_hq_list_font_size";
    public static final String PREF_NAME_HQ_DETAIL_DRAW_LINE_DEFAULT = "pref_name_hq_detail_draw_line_default";

    /**
     * The old cycle keys (COMMON, HIDDEN, MORE) and the _NEW keys have different strings, so
     * changing one set leaves the other untouched.
     */
    public static final String PREF_KEY_HIDDEN_QH_CYCLE = "PREF_KEY_HIDDEN_QH_CYCLE"; //隐藏K线类型
    public static final String PREF_KEY_MORE_QH_CYCLE = "PREF_KEY_MORE_QH_CYCLE";

    //新的k线类型相关设置
    public static final String PREF_KEY_COMMON_QH_CYCLE_NEW = "PREF_KEY_COMMON_QH_CYCLE_NEW";
    /**
     * This is the new hidden-cycle entry, separate from PREF_KEY_HIDDEN_QH_CYCLE.
     */
    public static final String PREF_KEY_HIDDEN_QH_CYCLE_NEW = "PREF_KEY_HIDDEN_QH_CYCLE_NEW";
    /**
     * This is the new "more" entry, separate from PREF_KEY_MORE_QH_CYCLE.
     */
    public static final String PREF_KEY_MORE_QH_CYCLE_NEW = "PREF_KEY_MORE_QH_CYCLE_NEW";

    /**
     * This is the old common-cycle key, paired with PREF_KEY_COMMON_QH_CYCLE_NEW.
     */
    public static final String PREF_KEY_COMMON_QH_CYCLE = "PREF_KEY_COMMON_QH_CYCLE";// 保存k线周期

    /**
     * The stored string says SHAPE_LINE although the field name does not, so lookups go by the
     * string.
     */
    public static final String PREF_KEY_IS_LINE_SHOW = "PREF_KEY_IS_SHAPE_LINE_SHOW"; //默认显示全部线条
    public static final String PREF_KEY_IS_HOLDING_LINE_SHOW = "PREF_KEY_IS_HOLDING_LINE_SHOW"; //默认显示持仓线条
    public static final String PREF_KEY_IS_DRAW_LINE_TRADE_SHOW = "PREF_KEY_IS_DRAW_LINE_TRADE_SHOW"; //默认显示划线交易
    public static final String PREF_KEY_IS_ENTRUST_LINE_SHOW = "PREF_KEY_IS_ENTRUST_LINE_SHOW"; //默认显示委托线条
    /**
     * Its fixed default is DEFAULT_CROSSLINE_FOLLOW_KLINE (false), which agrees with the comment.
     */
    public static final String PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE = "PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE";//默认关闭十字光标吸附
    public static final String PREF_KEY_IS_ZSZY_LINE_SHOW = "PREF_KEY_IS_ZSZY_LINE_SHOW";//默认打开止损止盈

    /**
     * The stored string, PREF_KEY_IS_TREND_SHADOW, drops the _INDICATOR part of the field name.
     */
    public static final String PREF_KEY_IS_TREND_SHADOW_INDICATOR = "PREF_KEY_IS_TREND_SHADOW";//灰色副图指标

    public static final String PREF_KEY_KLINE_TYPE = "PREF_KEY_KLINE_TYPE";
    /**
     * This stores the zoomed candle width, next to the candle type key above it.
     */
    public static final String PREF_KEY_KLINE_SCALE_WIDTH = "PREF_KEY_KLINE_SCALE_WIDTH";

    /* 存放画线数值相关 */
    public static final String PREF_KEY_HXJ_MODE = "PREF_KEY_HXJ_MODE"; //画线交易 --- 模式(一次 / 永久)
    /**
     * This works with PREF_KEY_HXJ_MODE, which chooses one-time or permanent; this key stores how
     * long the line stays valid.
     */
    public static final String PREF_KEY_HXJ_VALID_TIME = "PREF_KEY_HXJ_VALID_TIME"; //画线交易 --- 时效(120秒 / 5分钟...)

    // 存在初次进入的指导线
    public static final String PREF_NAME_HQ_DETAIL_GUIDE = "hq_detail_guide";
    /**
     * This guide flag is stored under its own name, apart from hq_detail_guide.
     */
    public static final String PREF_NAME_SINGLEVIDEO_GUIDE = "PREF_NAME_SINGLEVIDEO_GUIDE";

    // 竖屏副图显示数量
    public static final String PREF_KEY_SUB_VIEW_NUM = "portrait_sub_view_num";

    /**
     * The show-index key and the cycle-index key are stored separately, so the visible columns and
     * the chosen cycle do not overwrite each other.
     */
    public static final String PREF_KEY_MULTI_SHOW_INDEX = "SelfStock_MultiColumn_ShowIndex";
    public static final String PREF_KEY_MULTI_CYCLE_INDEX = "SelfStock_MultiColumn_Check_Index";

    /**
     * This hides the title when only one watchlist group exists.
     */
    public static final String PREF_KEY_SELF_ONE_GROUP_HIDE_TITLE = "PREF_KEY_SELF_ONE_GROUP_HIDE_TITLE";
    /**
     * Hide and show are two separate keys, so each is stored without clearing the other.
     */
    public static final String PREF_KEY_HIDE_LINE_SHAPE = "pref_key_hide_line_shape";
    public static final String PREF_KEY_SHOW_LINE_SHAPE = "pref_key_show_line_shape";


    //K线图白色风格蜡烛图阴线颜色设置
    public static final String PREF_KEY_WHITE_KLINE_CANDLE_YING_STYLE_SET = "WhiteKlineYingStyle";

    //K线图白色风格蜡烛图阳线颜色设置
    public static final String PREF_KEY_WHITE_KLINE_CANDLE_YANG_STYLE_SET = "WhiteKlineYangStyle";

    //K线图黑色风格蜡烛图阴线颜色设置
    public static final String PREF_KEY_BLACK_KLINE_CANDLE_YING_STYLE_SET = "BlackKlineYingStyle";

    //K线图黑色风格蜡烛图阳线颜色设置
    public static final String PREF_KEY_BLACK_KLINE_CANDLE_YANG_STYLE_SET = "BlackKlineYangStyle";

    /**
     * These fixed defaults cover the alert settings: vibration on, ring off, and ring repeating.
     */
    public static final boolean DEFAULT_VIB_OPEN = true;
    public static final boolean DEFAULT_RING_ON = false;
    public static final boolean DEFAULT_RING_CONTINOUS = true;
    /**
     * This is the fallback for PREF_KEY_IS_CROSSLINE_FOLLOW_KLINE.
     */
    public static final boolean DEFAULT_CROSSLINE_FOLLOW_KLINE = false;
    /**
     * This is not final, so code can change the fallback alert interval at run time for all
     * readers.
     */
    public static int DEFAULT_ALERT_INTERVAL = 10;

    /**
     * This holds the futures technical-signal settings as one configuration entry.
     */
    public static final String PREF_KEY_QH_TECH_SIGNAL_SETTING = "QHTechSignalSettingConfig";

    /**
     * This stores the phone number used for SMS checks.
     */
    public static final String PREF_KEY_SMS_VERIFY_PHONENUM = "SmsVerifyPhoneNum";

    /**
     * This stores the gesture-lock setting.
     */
    public static final String PREF_KEY_GESTURE_LOCK_KEY = "gesture_lock";

    //首次使用两键下单时显示提示
    public static final String PREF_TWO_KEY_FIRST_USE_TIP = "show_tip_when_first_use_two_key";

    /**
     * Units for PREF_KEY_FIX_MONEY_UNIT and PREF_KEY_FIX_COUNT_UNIT; 万 means ten thousand.
     */
    public static final String PREF_FIX_MONEY_UNIT = "万元";
    public static final String PREF_FIX_COUNT_UNIT = "万股";
    /**
     * Default MA periods as a comma-separated list. Splitting on commas gives five values: 5, 10,
     * 20, 40, 60.
     */
    public static final String PREF_NUM_MA = "5,10,20,40,60";
    /**
     * A single period with no comma, so splitting it yields one value.
     */
    public static final String PREF_NUM_WR = "14";
    /**
     * Two RSI periods: 7 and 14.
     */
    public static final String PREF_NUM_RSI = "7,14";
    /**
     * Three BIAS periods: 6, 12, 24.
     */
    public static final String PREF_NUM_BIAS = "6,12,24";
    public static final String PREF_NUM_KDJ = "9,3,3";
    /**
     * Two DMI parameters: 14 and 6.
     */
    public static final String PREF_NUM_DMI = "14,6";
    /**
     * Splitting on commas gives three MACD periods: 12, 26 and 9.
     */
    public static final String PREF_NUM_MACD = "12,26,9";
    public static final String PREF_NUM_ATR = "15";
    /**
     * Four presets shared by money and count. They match DEFAULT_ZQ_NUM_FIRST to FOURTH (5, 10,
     * 50, 100).
     */
    public static final String PREF_NUM_FIX_MONEY_OR_COUNT = "5,10,50,100";
    //NativeForH5 java和JS交互
    public static final String H5_JS_BRIDGE_NAME = "pbE";
    //H5请求行情的callback函数
    public static final String H5_HTTP_CALLBACK_FUNC_NAME = "WSCallBack";
    /**
     * JavaScript on the page must define functions with these exact names, or the calls from Java
     * find nothing.
     */
    public static final String H5_JS_CALLBACK_FUNC_NAME = "callback";
    /**
     * The web paths are relative: web1 holds the home, news, data and settings pages, and web0
     * holds the trade pages.
     */
    public static final String APP_HOMEPAGE_URL = "web1/modules/main_new/index.html";
    /**
     * This is the verification page shown from the home page.
     */
    public static final String HOME_VERIFY_URL = "web1/modules/reg/index.html";//首页验证页面

    //交易页面路径
    public static final String TRADE_FUTURE_HOMEPAGE_URL = "web0/modules/future/index.html";
    /**
     * Each trade module has its own folder under web0/modules with an index.html page.
     */
    public static final String TRADE_OUTSIDE_HOMEPAGE_URL = "web0/modules/waipan/index.html";
    public static final String TRADE_SPOT_HOMEPAGE_URL = "web0/modules/spot/index.html";
    public static final String TRADE_STOCK_HOMEPAGE_URL = "web0/modules/stock/index.html";
    public static final String TRADE_GOLD_HOMEPAGE_URL = "web0/modules/gold/index.html";
    public static final String TRADE_STOCK_RZRQ_HOMEPAGE_URL = "web0/modules/margin/index.html";
    public static final String TRADE_OPTION_HOMEPAGE_URL = "web0/modules/option/index.html";
    /**
     * This opens a view page directly instead of the module index.
     */
    public static final String TRADE_FOUND_DETAIL_URL = "web0/modules/future/view/future-st.html";//期货持仓详情
    public static final String TRADE_FOUND_DETAIL_URL_WP = "web0/modules/waipan/view/futureNow.html";//外盘页无持仓时进入
    /**
     * The gold pages end in -en, -po and -dl for entrust, position and deal, as their comments
     * state; the spot pages below follow the same pattern.
     */
    public static final String TRADE_GOLD_WT_URL = "web0/modules/gold/view/gold-en.html";//黄金委托
    public static final String TRADE_GOLD_CC_URL = "web0/modules/gold/view/gold-po.html";//黄金持仓
    public static final String TRADE_GOLD_CJ_URL = "web0/modules/gold/view/gold-dl.html";//黄金成交
    /**
     * These are the spot versions of the three gold view pages above.
     */
    public static final String TRADE_SPOT_WT_URL = "web0/modules/spot/view/spot-en.html";//现货委托
    public static final String TRADE_SPOT_CC_URL = "web0/modules/spot/view/spot-po.html";//现货持仓
    public static final String TRADE_SPOT_CJ_URL = "web0/modules/spot/view/spot-dl.html";//现货成交
    /**
     * This bank-transfer query page sits under the futures module.
     */
    public static final String TRADE_BANK_TRANSFER_URL = "web0/modules/future/view/future-transfer-query.html";
    public static final String NEWS_LIST_URL = "web1/modules/info/index.html"; //新资讯资讯首页
    /**
     * This ends with productId=, so the caller must append the ID. For example, appending 12 gives
     * ...#/?productId=12.
     */
    public static final String NEWS_URL = "web1/modules/nativeIndNews/index.html#/?productId="; //资讯页
    /**
     * Unlike the relative paths around it, this value is an absolute https address.
     */
    public static final String NEWS_CJRL_URL = "https://news-host.example/Data/CAIJING/FinancialCalendarNosge.html"; //财经日历全名
    /**
     * This ends with linkPD=, so callers append a value straight after the equals sign.
     */
    public static final String LONG_HU_URL= "web1/modules/dataCenter/index.html?linkPD="; //打开龙虎榜
    /**
     * This opens the Inventory route through the # fragment, with no query.
     */
    public static final String INVENTORY_RECEIPT_URL= "web1/modules/dataCenter/index.html#/Inventory"; //打开仓单注册
    /**
     * This is a format string with two %s slots. String.format with "A" and "B" gives
     * web1/modules/dataCenter/index.html?linkEC=A&linkPD=B#/Inventory, so the first argument goes
     * to linkEC.
     */
    public static final String INVENTORY_RECEIPT_DETAIL_URL = "web1/modules/dataCenter/index.html?linkEC=%s&linkPD=%s#/Inventory"; //打开仓单注册详情页
    public static final String FUND_FLOW_URL = "web1/modules/mrkHot/index.html"; //资金流向
    /**
     * The trailing #/ opens the root route of the mine module.
     */
    public static final String MY_SETTING_HOME_URL= "web1/modules/mine/index.html#/"; //我的中设置帐号安全

    /**
     * Two fields are joined by &: a pageId after the scheme prefix, and a url holding a web1 path.
     * The embedded path has no &, so splitting on & gives two parts.
     */
    public static final String ZSCF_MNJY_KAIHU = "pobo:pageId=900005&url=web1/modules/mine/index.html#/applyaccount";//开户
    /**
     * This has the same form as the account-opening entry, with ?type=1 after the hash route.
     */
    public static final String ZSCF_MNJY_ZJRJ = "pobo:pageId=900005&url=web1/modules/mine/index.html#/applyaccount?type=1";//募集资金认购

    //产品详情分享使用
    public static final String FROM_SHARE_URL = "SHARE_URL";

    //业务与订制相关H5
    public static final String PB_YTZ_URL_ALERT= "web0/modules/alerted/index.html#/alert/3?"; //预警页面(添加)
    /**
     * This is the list view at route mobileList/1; the add page uses route alert/3.
     */
    public static final String PB_YTZ_URL_ALERT_LIST= "web0/modules/alerted/index.html#/mobileList/1"; //预警页面(列表)
    /**
     * This ends with ?, so the caller appends its query parameters directly.
     */
    public static final String PB_YTZ_URL_CONDITION_ADD= "web0/modules/condition/index.html#/setCon/3?"; //条件单添加页
    /**
     * This ends with ?, so the caller adds parameters; it shares the editCon/4 route with the
     * revise entry.
     */
    public static final String PB_YTZ_URL_CONDITION_EDIT= "web0/modules/condition/index.html#/editCon/4?"; //条件件单修改页 - 新建
    /**
     * The condition list routes are numbered 1 for mobileList and 2 for pcList.
     */
    public static final String PB_YTZ_URL_CONDITION_MOBILE_LIST= "web0/modules/condition/index.html#/mobileList/1"; //条件单列表 - 新增
    public static final String PB_YTZ_URL_CONDITION_PC_LIST= "web0/modules/condition/index.html#/pcList/2"; //条件单列表 - 已过期
    /**
     * This ends with conditionID=, so the caller appends the condition's ID.
     */
    public static final String PB_YTZ_URL_CONDITION_REVISE= "web0/modules/condition/index.html#/editCon/4?conditionID="; //条件单修改页- 新增
    /**
     * This ends with ?, so parameters are appended by the caller.
     */
    public static final String PB_YTZ_URL_ZSZY_ADD= "web0/modules/stopProfit/index.html#/slAdd?"; //止损止盈添加页
    /**
     * This ends with ?, like the add page, and uses the slmodify route.
     */
    public static final String PB_YTZ_URL_ZSZY_EDIT= "web0/modules/stopProfit/index.html#/slmodify?"; //止损止盈添加页 - 新建
    /**
     * The stop-loss lists also use mobileList/1 and pcList/2.
     */
    public static final String PB_YTZ_URL_ZSZY_MOBILE_LIST= "web0/modules/stopProfit/index.html#/mobileList/1"; //止损止盈列表 - 新建
    public static final String PB_YTZ_URL_ZSZY_PC_LIST= "web0/modules/stopProfit/index.html#/pcList/2"; //止损止盈列表 - 已过期
    /**
     * This page is under web1, unlike the web0 alert and condition pages above it.
     */
    public static final String PB_YTZ_MSG_CENTER_URL= "web1/modules/message/index.html";//消息中心

    //交易类型名称
    public static final String TRADE_TYPENAME_QH = "期货交易";
    /**
     * These are display names for each trade type, one per market.
     */
    public static final String TRADE_TYPENAME_QQ = "股票期权交易";
    public static final String TRADE_TYPENAME_ZQ = "普通沪深交易";
    public static final String TRADE_TYPENAME_WP = "外盘交易";
    public static final String TRADE_TYPENAME_HJ = "黄金交易";
    public static final String TRADE_TYPENAME_XH = "现货交易";
    /**
     * This is the only name with a parenthetical alias.
     */
    public static final String TRADE_TYPENAME_MARGIN = "融资融券交易(信用交易)";
    //期货资金账号类型
    public static final String TRADE_ACCOUNT_TYPENAME_KHH = "客户号";
    /**
     * This is the second account-type label; the first is 客户号.
     */
    public static final String TRADE_ACCOUNT_TYPENAME_ZJZH = "资金账号";

    /**
     * This key stores which server is chosen; its comment says the site is split into DY and SIM.
     */
    public static final String TRADE_LOGIN_SERVER_INDEX = "LoginServerIndex"; //定制分DY和SIM站
    public static final String TRADE_LOGIN_TYPE_INDEX = "LoginTypeIndex"; //定制分融资融券(信用账号)站
    /**
     * Each request code is its result code minus 40. For example, login type uses 10 to request
     * and 50 for the result.
     */
    public static final int TRADE_LOGIN_TYPE_REQUEST = 10;
    public static final int TRADE_LOGIN_SERVER_REQUEST = 11;
    /**
     * This is request 12, which pairs with TRADE_LOGIN_MNJY_RESULT (52).
     */
    public static final int TRADE_LOGIN_MNJY_OPEN_REQUEST = 12;//在交易登录页面跳转到模拟页面申请开户H5页面请求标示
    /**
     * This is request 13, which pairs with TRADE_LOGIN_RISK_CONFIRM_RESULT (53).
     */
    public static final int TRADE_LOGIN_RISK_CONFIRM_REQUEST = 13;//需要风险评测和风险承担
    /**
     * This is result 50, for request 10.
     */
    public static final int TRADE_LOGIN_TYPE_RESULT = 50;
    public static final int TRADE_LOGIN_SERVER_RESULT = 51;
    public static final int TRADE_LOGIN_MNJY_RESULT = 52;//在交易登录页面跳转到模拟页面申请开户H5页面返回标示
    public static final int TRADE_LOGIN_RISK_CONFIRM_RESULT = 53;//需要风险评测和风险承担

    /**
     * Values 0 and 1 apply to the futures style key, and 2 and 3 apply only to options, so all
     * four are distinct.
     */
    public static final int TRADE_ORDER_UI_STYLE_TRADITIONAL = 0; // 传统模式（期货默认为传统模式）
    public static final int TRADE_ORDER_UI_STYLE_THREE_BUTTON = 1;// 三键模式
    /**
     * This normal option style is one of the two values the options key alone can take.
     */
    public static final int TRADE_QQ_ORDER_UI_STYLE_NORMAL = 2;// 期权普通模式（期权普通、期权高级）
    /**
     * This advanced option style is the highest of the four style values.
     */
    public static final int TRADE_QQ_ORDER_UI_STYLE_ADVANCED = 3;// 期权高级模式（期权普通、期权高级）
}
