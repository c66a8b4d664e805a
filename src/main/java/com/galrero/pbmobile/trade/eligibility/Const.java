/*
 * Holds the string and int codes shared by the eligibility flow: extra keys, dialog states, risk
 * levels, assessment states, investor types, protocol flags and relative page paths. Several codes
 * share the same string, e.g. PROTOCOL_SIGNED and PROTOCAL_SIGN_OBLIGED are both "1", so a value
 * only has meaning against the field it came from.
 */
package com.galrero.pbmobile.trade.eligibility;

public interface Const {

    String KEY_RISK_TEST_SUBJECT = "riskSubjects";
    String KEY_RIST_TEST_PROMPT = "riskTestPrompt";
    int ELIGIBILITY_TEST_NO_RISK_STATE = 1001; // 没有风险测评状态
    int ELIGIBILITY_TEST_NEARLY_OUTDATED = 1002; // 测评即将过期

    /**
     * Levels are compared as strings, and the professional level is "99", not a sixth step.
     */
    String RISK_LEVEL_NONE = "0"; // 未进行风险测评
    String RISK_LEVEL_01 = "1";
    String RISK_LEVEL_02 = "2";
    String RISK_LEVEL_03 = "3";
    String RISK_LEVEL_04 = "4";
    String RISK_LEVEL_05 = "5";
    String RISK_LEVEL_PRO = "99"; // 专业投资者

    String RISK_STATE_NORMAL = "0"; // 当期测评
    String RISK_STATE_OUT_OF_DATE = "1"; // 测评已过期
    String RISK_STATE_NEARLY_OUTDATED = "2"; // 即将过期
    String RISK_STATE_NONE = "3"; // 未进行风险测评

    String INVESTOR_TYPE_NORMAL = "0"; // 普通投资者
    String INVESTOR_TYPE_PRO = "1"; // 专业投资者

    String PROTOCOL_SIGNED = "1"; // 已签署协议
    String PROTOCOL_NOT_SIGNED = "2"; // 未签署协议
    String PROTOCAL_SIGN_OBLIGED = "1"; // 必须签署协议
    String PROTOCOL_SIGN_UNOBLIGATED = "0"; // 不需要签署协议

    // 是否过期
    String ID_OUTDATED = "1";
    String ID_NOT_OUTDATED = "0";

    String RISK_CHANGE_NEED_NOTICE = "1"; // 需要提醒
    String RISK_CHANGE_NO_NEED_NOTICE = "0"; // 不需要提醒

    /**
     * Both page paths are relative and carry no host.
     */
    String key_risk_test_url = "web0/modules/PbRiskEvaluatingPage/page.html";
    String key_agreement_url = "web0/modules/condition/index.html#/riskTest";

    String PBKEY_H5_STOCK_ADEQUANCY = "PbKey_H5_Stock_Adequancy";

    int ELIGIBILITY_TEST_HINT_QUIT = 12345;

    // 强制退出交易
    String OBLIGED_TO_EXIT_TRADE = "1";
}
