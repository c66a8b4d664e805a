/*
 * Declares page identifiers as public static int constants on one class, with no methods and no
 * instance state. The values are grouped by their leading digits: quote pages use 801xxx, trade
 * pages 802xxx with 902xxx partners, and settings pages 805xxx and 905xxx. Every field except
 * SEPERATE_JSD_PAGEID is a static final int set from a literal, which makes it a compile-time
 * constant. Java copies such values into each class that reads them, so changing a value here also
 * requires recompiling those classes.
 */
package com.galrero.uimanager.uidefine;

/**
 * No constructor is declared, so Java supplies a public no-argument one. An instance holds
 * nothing, because every member is static.
 */
public class PbUIPageDef {
    /////////////////////////////Token重发 PageID  ////////////////////////
    public static final int PBPAGE_ID_AUTH_RESTART = 800011;
    /**
     * 805004 belongs to the 805xxx range used by the settings, register and agreement ids further
     * down (805005 to 805013, 805021, 805022).
     */
    public static final int PBPAGE_ID_JY_ACCOUT_BIND = 805004;
    /////////////////////////////导航页 PageID  ////////////////////////
    public static final int PBPAGE_ID_FIRST_NAVIGATOR = 600001;              //第一导航界面，底部bar
    public static final int PBPAGE_ID_SECOND_NAVIGATOR = 600002;
    //七大业务模块
    public static final int PBPAGE_ID_HOMEPAGE = 900001;
    public static final int PBPAGE_ID_MINE = 805001;
    public static final int PBPAGE_ID_SELFSTOCK = 803000;
    public static final int PBPAGE_ID_HQ = 801000;
    public static final int PBPAGE_ID_TRADE = 802000;
    public static final int PBPAGE_ID_LICAI = 906000;
    public static final int PBPAGE_ID_FAXIAN = 907000;

    /////////////////////////////首页 PageID  ////////////////////////
    public static final int PBPAGE_ID_HOMEPAGE_STATEBAR = 700001;
    public static final int PBPAGE_ID_HOMEPAGE_SHENWAN = 500001;

    /////////////////////////////行情页 PageID  ////////////////////////
    public static final int MINI_HQ = 820110;
    /**
     * 801704 lies inside the 8017xx block of the WAIPAN quote ids, so any new 8017xx id must also
     * avoid this value.
     */
    public static final int PBPAGE_ID_HQ_LOGIN = 801704; //登陆界面
    public static final int PBPAGE_ID_HQ_NEWS = 801900; //资讯界面

    /**
     * Quote ids read as 801, then one digit for the market group, then two digits for the page.
     * For example, 801100 heads this group with pages 801101 to 801113, in the same way 801200
     * heads options and 801300 futures.
     */
    public static final int PBPAGE_ID_HQ_STOCK = 801100;                        //沪深
    public static final int PBPAGE_ID_HQ_STOCK_HS = 801101;                        //沪深-沪深A股
    public static final int PBPAGE_ID_HQ_STOCK_GZ = 801102;                        //沪深-国债
    public static final int PBPAGE_ID_HQ_STOCK_BK = 801103;                        //沪深-沪深板块
    public static final int PBPAGE_ID_HQ_STOCK_MG = 801104;                        //沪深-美股
    public static final int PBPAGE_ID_HQ_STOCK_HK = 801105;                        //沪深-港股
    public static final int PBPAGE_ID_HQ_STOCK_HGT = 801106;                        //沪深-沪港通
    public static final int PBPAGE_ID_HQ_STOCK_HS_LIST = 801107;                        //沪深-沪深列表
    public static final int PBPAGE_ID_HQ_STOCK_GZ_LIST = 801108;                        //沪深-国债列表
    /**
     * Declaration order does not follow value order: 801112 comes before 801111 here. Only the
     * values matter, since each constant is read by its name.
     */
    public static final int PBPAGE_ID_HQ_STOCK_DQ = 801112;                        //沪深-沪深A股(多券商)
    public static final int PBPAGE_ID_HQ_STOCK_HY = 801111;                        //沪深-沪深A股(行业)
    public static final int PBPAGE_ID_HQ_STOCK_ZT = 801113;                        //沪深-沪深A股(涨停板)
    /**
     * Market-specific detail pages sit inside their market block, unlike the generic STOCK_DETAIL
     * 801001, which uses the 8010xx slot under HQ 801000.
     */
    public static final int PBPAGE_ID_STOCK_DETAIL_GUPIAO = 801109;                        //沪深-股票
    /**
     * Every landscape detail id in this class is its portrait detail id plus one: 801109 becomes
     * 801110, 801402 becomes 801403, 801502 becomes 801503, and 801001 becomes 801002.
     */
    public static final int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_GUPIAO = 801110;    //沪深-横屏股票

    /**
     * Heads the 8014xx block, whose pages 801401 to 801403 follow it.
     */
    public static final int PBPAGE_ID_HQ_XH = 801400;                        //现货
    public static final int PBPAGE_ID_HQ_XH_RCHY = 801401;                        //现货-RCHY
    public static final int PBPAGE_ID_STOCK_DETAIL_XIANHUO = 801402;
    public static final int PBPAGE_ID_STOCK_DETAIL_LANDSCAPE_DETAIL_XIANHUO = 801403;

    /**
     * The 8017xx block holds 801701, 801702, 801703 and 801705, plus HQ_LOGIN's 801704 from
     * another section.
     */
    public static final int PBPAGE_ID_HQ_WAIPAN = 801700;                        //外盘
    public static final int PBPAGE_ID_HQ_WP_ALL = 801701;                        //外盘-全部
    public static final int PBPAGE_ID_HQ_WAIPAN_DELAY = 801705;                        //外盘-延时
    public static final int PBPAGE_ID_STOCK_DETAIL_WAIPAN = 801702;

    /**
     * PBPAGE_ID_HQ_OPTION_SX takes 801201 even though it is declared after RCHY at 801202.
     */
    public static final int PBPAGE_ID_HQ_OPTION = 801200;                        //期权
    public static final int PBPAGE_ID_HQ_OPTION_RCHY = 801202;                        //期权-RCHY
    public static final int PBPAGE_ID_HQ_OPTION_SX = 801201;

    /**
     * The 8013xx block is split by its tens digit. Exchange and main-contract pages use 801301 to
     * 801308, the QHQQ ids use 80131x, and the GZQQ ids use 80132x.
     */
    public static final int PBPAGE_ID_HQ_QH = 801300;                        //期货
    public static final int PBPAGE_ID_HQ_QH_ZLHY = 801301;                        //期货-主力合约
    public static final int PBPAGE_ID_HQ_QHQQ_TX = 801310;                        //期货期权-提醒   
    public static final int PBPAGE_ID_HQ_QHQQ_SX = 801311;                        //期货期权-筛选    
    public static final int PBPAGE_ID_HQ_QHQQ_RCHY = 801312;                        //期货期权-RCHY    

    public static final int PBPAGE_ID_HQ_GZQQ_TX = 801320;                        //国债期权-提醒
    public static final int PBPAGE_ID_HQ_GZQQ_SX = 801321;                        //国债期权-筛选
    public static final int PBPAGE_ID_HQ_GZQQ_RCHY = 801322;                        //国债期权-RCHY

    public static final int PBPAGE_ID_STOCK_DETAIL_QIHUO = 801306;    //期货-股票
    public static final int PBPAGE_ID_STOCK_DETAIL_QIQUAN = 801203;    //期权-股票
    public static final int PBPAGE_ID_STOCK_DETAIL_QHQQ = 801313;    //期货期权-股票 
    public static final int PBPAGE_ID_STOCK_DETAIL_GZQQ = 801323;    //国债期权-股票

    /**
     * The exchange ids fill 801302 to 801305. 801306 and 801307 go to the futures detail pages, so
     * the next exchange id is 801308.
     */
    public static final int PBPAGE_ID_HQ_QH_ZJS = 801302;                        //期货-中金所
    public static final int PBPAGE_ID_HQ_QH_SQS = 801303;                        //期货-上期所
    public static final int PBPAGE_ID_HQ_QH_ZSS = 801304;                        //期货-郑商所
    public static final int PBPAGE_ID_HQ_QH_DSS = 801305;                        //期货-大商所

    public static final int PBPAGE_ID_HQ_QH_NYZX = 801308;                        //期货-能源中心

    public static final int PBPAGE_ID_HQ_GJS = 801500;                        //贵金属
    public static final int PBPAGE_ID_HQ_GJS_RCHY = 801501;                        //贵金属-RCHY

    public static final int PBPAGE_ID_STOCK_DETAIL_GJS = 801502;    //贵金属-详情
    public static final int PBPAGE_ID_STOCK_DETAIL_LANDSCAPE_DETAIL_GJS = 801503;    //贵金属-横屏详情

    /**
     * 801600 is a separate int from SELFSTOCK 803000 and its 8030xx pages, so code that checks one
     * of these values will not match the other.
     */
    public static final int PBPAGE_ID_HQ_MINE = 801600;                        //自选

    public static final int PBPAGE_ID_HQ_BANK = 801800;                        //第三方/银行

    public static final int PBPAGE_ID_STOCK_DETAIL = 801001;            //股票详情
    public static final int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL = 801002;    //横屏股票详情
    public static final int PBPAGE_ID_STOCK_SEARCH = 801003;            //股票搜索
    public static final int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIQUAN = 801204;    //横屏期权详情

    public static final int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QHQQ = 801314;    //横屏期货期权详情
    public static final int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_QIHUO = 801307;    //横屏期货详情

    public static final int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_GZQQ = 801324;    //横屏国债期权详情

    public static final int PBPAGE_ID_STOCK_LANDSCAPE_DETAIL_WAIPAN = 801703;    //横屏外盘详情

    /**
     * Extends the 8020xx run of trade pages at 802001 to 802005 and 802010 to 802020.
     */
    public static final int PBPAGE_ID_TRADE_SMS_REGIS = 802006;


    public static final int PBPAGE_ID_YTZ_MANAGEMENT = 808000;
    public static final int PBPAGE_ID_LINE_MANAGEMENT = 806001;                        //专线管理-设置
    /**
     * The 820xxx block steps by ten, from 820000 to 820030, with MINI_HQ's 820110 further along
     * the same block.
     */
    public static final int PBPAGE_ID_PERSONAL_INFO = 820000;                        //用户中心-我的资料-个人信息
    public static final int PBPAGE_ID_RISK_CAP_TEST = 820010;                        //风险测评
    public static final int PBPAGE_ID_RISK_CAP_NOTIFY = 820020;                        //风险揭示
    public static final int PBPAGE_ID_RISK_WARNING_SIGN = 820030;                        //风险合同签订


    /****************************************
     * 行情跳转界面
     ******************************************/
    public static final int PBPAGE_ID_YISHENG = 800021;
    public static final int PBPAGE_ID_DZH_ZB = 800022;


    /****************************************
     * 交易页面
     ******************************************/
    public static final int PBPAGE_ID_TRADE_HOMEPAGE = 902000;                    //交易首页
    public static final int PBPAGE_ID_TRADE_LOGIN = 802002;                    //登录
    public static final int PBPAGE_ID_TRADE_SETTINGS = 802001;                    //交易设置
    public static final int PBPAGE_ID_TRADE_AUTOLOGIN = 802003;                //自动登陆
    public static final int PBPAGE_ID_TRADE_CHANGE_PWD = 802004;                //修改密码
    public static final int PBPAGE_ID_TRADE_LOGIN_SUB = 802005;                //子账户登陆
    public static final int PBPAGE_ID_TRADE_FUND_DETAIL = 802010;            //资金明细
    public static final int PBPAGE_ID_TRADE_ACC = 802011;                    //我的资产
    public static final int PBPAGE_ID_TRADE_TRANSFER = 802020;                //转账
    //期权模块
    public static final int PBPAGE_ID_TRADE_OPTION = 802200;                //期权交易
    public static final int PBPAGE_ID_TRADE_OPTION_XD = 802201;                //期权下单界面
    public static final int PBPAGE_ID_TRADE_OPTION_CJ = 902202;                //期权成交回报
    public static final int PBPAGE_ID_TRADE_OPTION_WT = 902203;                //期权委托回报
    public static final int PBPAGE_ID_TRADE_OPTION_XQ = 802204;                //期权详情
    public static final int PBPAGE_ID_TRADE_OPTION_MORE = 902205;            //期权更多
    public static final int PBPAGE_ID_TRADE_OPTION_CC = 902206;             //期权持仓
    public static final int PBPAGE_ID_TRADE_OPTION_SELECT = 802207;        //期权选择上市期权
    public static final int PBPAGE_ID_TRADE_OPTION_BDSD = 802208;
    public static final int PBPAGE_ID_TRADE_OPTION_ZDXQ = 802209;
    public static final int PBPAGE_ID_TRADE_OPTION_YYZZ = 902210;
    public static final int PBPAGE_ID_TRADE_OPTION_ZJLS = 902211;     //资金流水
    public static final int PBPAGE_ID_TRADE_OPTION_MNKH = 902212;     //模拟开户交易
    /**
     * The suffix 212 occurs twice in this group, as 902212 for MNKH and 802212 here, so only the
     * leading digit tells these two values apart.
     */
    public static final int PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SH = 802212;       //组合策略交易（上海）
    public static final int PBPAGE_ID_TRADE_OPTION_ZHCLBZJ_SZ = 802213;       //组合策略交易（深圳）
    public static final int PBPAGE_ID_TRADE_OPTION_HBXQ = 802214;


    //自选模块
    public static final int PBPAGE_ID_SELFSTOCK_MULTICOLUMN = 803003;

    //股票模块
    public static final int PBPAGE_ID_TRADE_STOCK = 802100;                //股票交易
    public static final int PBPAGE_ID_TRADE_STOCK_CJ = 902106;                //股票成交回报
    public static final int PBPAGE_ID_TRADE_STOCK_WT = 902103;                //股票委托回报
    public static final int PBPAGE_ID_TRADE_STOCK_MORE = 902105;            //股票更多
    public static final int PBPAGE_ID_TRADE_STOCK_CC = 902104;                //股票持仓

    public static final int PBPAGE_ID_TRADE_STOCK_BUY = 802101;            //股票买入	
    public static final int PBPAGE_ID_TRADE_STOCK_SELL = 802102;            //股票卖出


    public static final int PBPAGE_ID_TRADE_STOCK_GZNHG = 802152;    //国债逆回购
    public static final int PBPAGE_ID_TRADE_STOCK_XGSG = 802150;    //新股申购
    public static final int PBPAGE_ID_TRADE_STOCK_XGSG_SGSG = 802151;    //新股申购
    public static final int PBPAGE_ID_TRADE_STOCK_YZZZ = 902107;    //银证转账

    //融资融券模块
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ = 802500;                //融资融券
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_BUY = 802501;            //融资融券买入
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_SELL = 802502;            //融资融券卖出
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_RZMR = 802503;            //融资买入
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_MQHQ = 802504;           //买券还券
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_RQMC = 802505;           //融券卖出
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_MQHK = 802506;             //卖券还款
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_XQHQ = 802507;           //现券还券
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_MORE = 902511;    //更多
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_CC = 902510;           //融资融券持仓
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_CJ = 902512;           //融资融券成交回报
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_WT = 902509;           //融资融券委托回报
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_XJHK = 902508;    //融资融券现金还款
    public static final int PBPAGE_ID_TRADE_STOCK_RZRQ_DBPHZ = 902513;    //融资融券担保品划转


    //期货模块
    public static final int PBPAGE_ID_TRADE_FUTURE = 802300;               //期货交易
    public static final int PBPAGE_ID_TRADE_FUTURE_XD = 802301;                //期货下单界面
    public static final int PBPAGE_ID_TRADE_FUTURE_CJ = 902303;                //期货成交回报
    public static final int PBPAGE_ID_TRADE_FUTURE_WT = 902302;                //期货委托回报
    public static final int PBPAGE_ID_TRADE_FUTURE_MORE = 902306;            //期货更多
    public static final int PBPAGE_ID_TRADE_FUTURE_CC = 902305;             //期货持仓
    public static final int PBPAGE_ID_TRADE_FUTURE_TJD = 902304;            //期货条件单
    public static final int PBPAGE_ID_TRADE_FUTOPTN_XQ = 802310;
    public static final int PBPAGE_ID_TRADE_FUTOPTN_ZDC = 802311;
    public static final int PBPAGE_ID_TRADE_FUTURE_JSDWEB = 802309;   //结算单WEB版
    public static final int PBPAGE_ID_TRADE_FUTURE_JSDTXT = 802312;   //结算单TXT版
    public static final int PBPAGE_ID_TRADE_FUTURE_YQZZ = 902308;   //银期转账
    /**
     * ZJXZ takes 902307, filling the gap between TJD 902304 and YQZZ 902308 in the 9023xx
     * sequence.
     */
    public static final int PBPAGE_ID_TRADE_FUTURE_ZJXZ = 902307;


    //贵金属
    public static final int PBPAGE_ID_TRADE_GOLD = 802600;                //贵金属交易
    public static final int PBPAGE_ID_TRADE_GOLD_XD = 802601;                //贵金属下单界面
    public static final int PBPAGE_ID_TRADE_GOLD_CJ = 902603;                //贵金属成交回报
    public static final int PBPAGE_ID_TRADE_GOLD_WT = 902602;                //贵金属委托回报
    public static final int PBPAGE_ID_TRADE_GOLD_MORE = 902605;            //贵金属更多
    public static final int PBPAGE_ID_TRADE_GOLD_CC = 902604;             //贵金属持仓

    public static final int PBPAGE_ID_TRADE_GOLD_KCCX = 902606;             //库存查询
    public static final int PBPAGE_ID_TRADE_GOLD_THSQ = 902607;             //提货申请
    public static final int PBPAGE_ID_TRADE_GOLD_THCX = 902608;             //提货查询
    public static final int PBPAGE_ID_TRADE_GOLD_LSCJ = 902609;             //历史成交
    public static final int PBPAGE_ID_TRADE_GOLD_JGSB = 902610;             //交割申报
    public static final int PBPAGE_ID_TRADE_GOLD_YGZZ = 902611;
    public static final int PBPAGE_ID_TRADE_GOLD_YYZZ = 902612;
    public static final int PBPAGE_ID_TRADE_GOLD_LSWT = 902613;             //历史委托


    //期权新增
    public static final int PBPAGE_ID_TRADE_BIND_YJY_DIALOG = 802340;         //易交易绑定dialog
    public static final int PBPAGE_ID_TRADE_BIND_YJY_PROGRESS = 802341;         //易交易绑定进度框


    /*****************************************
     * 快速交易
     ******************************************/
    public static final int PBPAGE_ID_TRADE_QUICK_TRADE = 802400;         //快速交易 page 802400
    public static final int PBPAGE_ID_TRADE_QUICK_TRADE_LOGIN = 802401;         //快速交易登录 page 802401


    /*****************************************
     * 现金
     ******************************************/
    public static final int PBPAGE_ID_TRADE_CASH = 802700;                //现金贵金属交易
    public static final int PBPAGE_ID_TRADE_CASH_XD = 802701;                //现金贵金属下单界面
    public static final int PBPAGE_ID_TRADE_CASH_CJ = 902703;                //现金贵金属成交回报
    public static final int PBPAGE_ID_TRADE_CASH_WT = 902702;                //现金贵金属委托回报
    public static final int PBPAGE_ID_TRADE_CASH_MORE = 902705;            //现金贵金属更多
    public static final int PBPAGE_ID_TRADE_CASH_CC = 902704;             //现金贵金属持仓
    public static final int PBPAGE_ID_TRADE_CASH_ZJXZ = 902706;
    public static final int PBPAGE_ID_TRADE_CASH_CRJ = 902707;             //现金贵金属出入金


    /*****************************************
     * 外盘
     ******************************************/
    public static final int PBPAGE_ID_TRADE_WAIPAN = 802800;                //外盘交易
    public static final int PBPAGE_ID_TRADE_WAIPAN_XD = 802801;
    public static final int PBPAGE_ID_TRADE_WAIPAN_WT = 802802;
    public static final int PBPAGE_ID_TRADE_WAIPAN_CJ = 802803;
    public static final int PBPAGE_ID_TRADE_WAIPAN_CC = 802804;
    public static final int PBPAGE_ID_TRADE_WAIPAN_MORE = 902805;
    public static final int PBPAGE_ID_TRADE_WAIPAN_ZJXZ = 902806;

    //第三方-易盛/飞创
    public static final int PBPAGE_ID_THIRD_WITH_EVENT = 300100;

    //跳转客户界面
    public static final int PBPAGE_ID_TRADE_CUSTOMER_JUMP = 802900;
    public static final int PBPAGE_ID_TRADE_FINGER_OPEN = 802315;


    /*****************************************
     * ZSZY
     ******************************************/
    public static final int PBPAGE_ID_TRADE_FINGERPRING_BIND = 802314;         //指纹加密dialog
    public static final int PBPAGE_ID_TRADE_QUICK_SEARCH = 802313;         //快速搜索
    public static final int PBPAGE_ID_TRADE_CONDITION_ADD = 802316;         //条件单添加界面
    public static final int PBPAGE_ID_TRADE_CONDITION_LIST = 802317;         //条件单列表界面
    public static final int PBPAGE_ID_TRADE_ZSZY_ADD = 802318;         //止损止盈单添加界面
    public static final int PBPAGE_ID_TRADE_ZSZY_LIST = 802319;         //止损止盈单列表界面
    public static final int PBPAGE_ID_TRADE_ZS_ORDER = 802320;         //止损单提交界面


    /*****************************************
     * 其他页面
     ******************************************/
    public static final int PBPAGE_ID_HOME_AUTH = 800001;
    public static final int PBPAGE_ID_LOADING = 800000;
    public static final int PBPAGE_ID_EXIT_SDK = 600000;                        //退出SDK
    public static final int PBPAGE_ID_HOME_AUTH_MEIERYA = 999001;
    public static final int PBPAGE_ID_HOME_AUTH__XINGYE = 800020;


    /**
     * Has no section header of its own, but its value sits next to THIRD_WITH_EVENT (300100) in
     * the 300xxx range.
     */
    public static final int PBPAGE_ID_HQ_MAIN_CODE = 300001;
    public static final int PBPAGE_ID_RING_SELECTION = 804001;                //铃声设置


    //媒体
    public static final int PBPAGE_ID_NEWS_LIST = 904000;                //新闻列表
    public static final int PBPAGE_ID_NEWS_CJRL = 904001;                //财经日历
    public static final int PBPAGE_ID_NEWS_DETAIL = 904002;                //新闻详情
    public static final int PBPAGE_ID_NEWS_HOME = 904003;                //新闻首页


    //设置
    public static final int PBPAGE_ID_JY_SETTING = 805006;
    public static final int PBPAGE_ID_SYS_SETTING = 805007;
    public static final int PBPAGE_ID_SYS_ADDRESS = 805008;
    public static final int PBPAGE_ID_ABOUT = 805009;
    public static final int PBPAGE_ID_CHANGE_PWD = 905010;
    public static final int PBPAGE_ID_ACCOUNT_MANAGER = 805011;
    public static final int PBPAGE_ID_MINE_BACK = 805013;
    public static final int PBPAGE_ID_REGISTER = 805005;                //注册
    public static final int PBPAGE_ID_MSG_CENTER = 905003;
    public static final int PBPAGE_ID_USER_CENTER = 905002;
    public static final int PBPAGE_ID_LOG_UPLOAD = 905012;

    /**
     * Follows the same three-zero pattern as LICAI 906000 and FAXIAN 907000.
     */
    public static final int PBPAGE_ID_TOOL = 909000;


    //H5
    public static final int PBPAGE_ID_SYSTEM_BROWSER = 900003;        //H5页面

    public static final int PBPAGE_ID_STATE_H5 = 900014;   //状态H5页面
    public static final int PBPAGE_ID_PRIVACY_POLICY = 805021;             //隐私政策协议
    public static final int PBPAGE_ID_USER_AGREEMENT = 805022;        //用户协议


    //第三方URL
    public static final int PBPAGE_ID_H5 = 900005;                //第三方URL页面
    /**
     * Each numbered H5_COM id opens its own block: 780001, 790001, 880001 and 890001.
     * TRADEHOME_CUSTOMER 790100 then shares the 790xxx block with COM2.
     */
    public static final int PBPAGE_ID_H5_COM1 = 780001;                //第三方URL页面 id 固定好，由第三方暂定自己的id
    public static final int PBPAGE_ID_H5_COM2 = 790001;                //第三方URL页面
    /**
     * Declared among the H5 ids, but its value 705001 belongs with HOMEPAGE_STATEBAR's 700001.
     */
    public static final int PBPAGE_ID_MINE_STATEBAR = 705001;
    public static final int PBPAGE_ID_H5_COM3 = 880001;                //第三方URL页面
    public static final int PBPAGE_ID_H5_COM4 = 890001;                //第三方URL页面
    public static final int PBPAGE_ID_H5_TRADEHOME_CUSTOMER = 790100;                //交易首页第三方URL页面


    //原生返回
    public static final int PBPAGE_ID_H5_NATIVE = 900004;           //原生返回


    //第三方扩展功能相关
    public static final int PBPAGE_ID_HENGSHENG_ZT = 800016;
    public static final int PBPAGE_ID_QH_QQ_QUICK_SEARCH = 800017;         //期货期权快速搜索
    public static final int PBPAGE_ID_QH_QHQQ_SEARCH = 800019;         //期货期权搜索
    public static final int PBPAGE_ID_ZQ_OPEN_ACC = 800015;      //证券开户
    public static final int PBPAGE_ID_CUSTOM_OPEN_ACC = 800018;      //自定义开户

    /***************************
     * 第三方App跳转
     ****************************************/
    public static final int PBPAGE_ID_ThirdAPP = 809000;
    public static final int PBPAGE_ID_ThirdAPP_1 = 809001;
    public static final int PBPAGE_ID_ThirdAPP_2 = 809002;
    //物理返回键
    public static final int PB_BACK = -1;
    /**
     * With AUTH_RESTART's 800011 at the top of the class, the ids from 800006 through 800013 are
     * all taken.
     */
    public static final int PBPAGE_ID_CALL_PHONE = 800007;
    public static final int PBPAGE_ID_VER_PESTURES_PWD = 800009;
    public static final int PBPAGE_ID_WD = 800010;
    public static final int PBPAGE_ID_SHARE = 800012;
    public static final int PBPAGE_ID_SEARCH_ALL = 800013;
    public static final int PBPAGE_ID_OPEN_ACC = 800006;
    public static final int PBPAGE_ID_SET_PESTURES_PWD = 800008;
    /**
     * Not final, so this field is not a compile-time constant. Readers fetch its current value at
     * run time, any code can reassign it, and it cannot serve as a case label. Its 19999 is below
     * every positive id declared here, the lowest of which is 300001.
     */
    public static int SEPERATE_JSD_PAGEID = 19999;// 分割线 添加新标签的id都在此值前

    /**************************************
     * 自选
     ***************************************/
    public static final int PBPAGE_ID_SELFSTOCK_BACK = 803002;
    public static final int PBPAGE_ID_SELFSTOCK_EDIT = 803001;
}
