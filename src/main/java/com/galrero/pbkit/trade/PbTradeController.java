/*
 * Provides the single trade controller that callers obtain through getInstance and use to issue
 * WT* operations, plus listener registration and module start. Each WT* operation takes a session
 * value first and returns an int result produced by the implementation. getInstance builds the
 * concrete PbTradeControllerImpl on the first call and returns that same object on every later
 * call. Several byte-array parameters come paired with an int length or maximum-length argument,
 * so callers pass both a buffer and a size.
 */
package com.galrero.pbkit.trade;

import com.galrero.pbkit.trade.internal.PbTradeControllerImpl;

public abstract class PbTradeController {
    /**
     * Holds the one controller; it stays null until the first getInstance call, and because it is
     * private and assigned only in getInstance, nothing else in this class replaces it.
     */
    private static PbTradeController instance = null;

    /**
     * Static synchronized locks on the PbTradeController class object, so two threads racing
     * through the first call cannot each construct an implementation. Every later call still takes
     * the lock, even though it only reads the field.
     */
    public static final synchronized PbTradeController getInstance() {
        if (instance == null) {
            instance = new PbTradeControllerImpl();
        }
        return instance;
    }

    public abstract int WTCancel(int session, int msgID, int commNum, String content);
    public abstract int WTCheckActive(int session, int msgID, int bitMsgID);
    public abstract int WTConnectWithFunction(int session, int msgID, byte[] handle, String sContext, int nSessionVer);
    public abstract int WTConnectedRequest(int session, int msgID, int bussinessID, int req, String fromName, int responseSession);
    /**
     * Two buffer pairs: the destination array with its capacity, then the source array with the
     * number of input bytes. WTEncrypt below uses the same order.
     */
    public abstract int WTDecrypt(int session, byte[] pDecrypt, int nDecryptMaxLen, byte[] pSrc, int nInLen);
    public abstract int WTEncrypt(int session, byte[] pEncrypt, int nEncryptMaxLen, byte[] pSrc, int nInLen);
    public abstract int WTEntrust(int session, int msgID, int commNum, String content);
    public abstract int WTGetEncryptPwd(int session, byte[] pPwd, int nMaxLen);
    public abstract int WTGetLocalIp(int session, byte[] content, int nMaxLen);
    public abstract int WTGetLoginDetailInfo(int session, int nLoginNo, byte[] loginDetail);
    public abstract int WTGetLoginList(int session, byte[] loginNoList);
    public abstract int WTLoginOut(int session, int msgID, int commNum);
    public abstract int WTLoginRe(int session, int msgID, byte[] content);
    public abstract int WTProceedLogin(int session, int msgID, String content);
    public abstract int WTQuBargain(int session, int msgID, int commNum, String content);
    public abstract int WTQuBargainRe(int session, int msgID, byte[] content);
    public abstract int WTQuEntrust(int session, int msgID, int commNum, String content);
    public abstract int WTQuEntrustRe(int session, int msgID, byte[] content);
    public abstract int WTQuMoney(int session, int msgID, int commNum, String content);
    public abstract int WTQuMoneytRe(int session, int msgID, byte[] content);
    public abstract int WTQuStock(int session, int msgID, int commNum, String content);
    public abstract int WTQuStockBuy(int session, int msgID, int commNum, String content);
    public abstract int WTQuStockRe(int session, int msgID, byte[] content);
    public abstract int WTRequest(int session, int msgID, int commNum, int bitMsgID, String content);
    public abstract int WTRequestContract(int session, int msgID, String content);
    public abstract int WTRequestRe(int session, int msgID, int commNum, byte[] content);
    public abstract int WTSetPubKey(int session, byte[] Key, int nLen);
    public abstract int WTSynFlash(int session, int msgID, String content);
    /**
     * Four of the byte-array arguments sit next to each other, so swapping two of them in a caller
     * still compiles.
     */
    public abstract int WTUserLogin(int session, int msgID, byte[] sAccountName, byte[] sPasswd, byte[] sVerify, byte[] sEncryptPasswd, int bEncrypt, String sLoginName, byte[] sAuthorCode, int nAuthorCodeLen);
    public abstract int WTUserReLogin(int session, int msgID, int nTime, String sURL, byte[] pHandle, int nSessionVer);
    public abstract void addTradeListener(PbTradeListener listener);
    public abstract void removeTradeListener(PbTradeListener listener);
    public abstract void startModule();
}
