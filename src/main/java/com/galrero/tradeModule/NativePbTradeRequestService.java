/*
 * Declares the JNI entry points of the native trade-request library: connecting, login and
 * re-login, logout, generic requests, queries, orders, cancellation, encryption and decryption,
 * and login-list lookups. Each method returns an int produced by native code. Several calls take a
 * byte array together with an explicit length, and nothing on the Java side compares the two.
 */
package com.galrero.tradeModule;

public class NativePbTradeRequestService {
    /**
     * Public slot for a native pointer; no Java method in this class reads or writes it.
     */
    public long mNativeTradeServicePtr;

    /**
     * Every native method here needs a loaded library that implements it; calling one before that
     * library is loaded throws UnsatisfiedLinkError.
     */
    public native int Init();

    public native int WTConnectWithFunction(int ntype,int nhandle, byte[] byteData,int dataLen,String ChCode,int offset );

    public native int WTConnectedRequest(int ntype,int nhandle,int funcid, int reqno , String chKey,int nLength);

    /**
     * Each credential array travels with its own length argument (userLen, codeLen, pwdLen,
     * maclen); the PbTradeRequestService wrapper derives these from the array lengths.
     */
    public native int WTUserLogin(int ntype,int nhandle,byte[] username, int userLen,byte[] code, int codeLen, byte[] password, int pwdLen,byte[] chMacaddress,int maclen, int tldFlag,String chRandom, byte[] lpWtreqinfo,int sValue);

    public native int WTUserReLogin(int ntype,int nhandle,int noldtype,String chKey,byte[] lpWtreqinfo,int sValue);

    public native int WTLoginOut(int ntype,int nhandle,int nloginid);

    public native int WTRequest(int ntype,int nhandle,int loginid,int funcid,String chKey);

    public native int WTCancel(int ntype,int loginid,int objtype,String chKey);

    public native int WTQuStock(int ntype,int loginid,int funcid,String chKey);

    public native int WTQuStockRe(int ntype,int nhandle,byte[] b);

    public native int WTEntrust(int ntype,int loginid,int funcid,String chKey);

    public native int WTQuEntrust(int ntype,int loginid,int funcid,String chKey);

    public native int WTQuEntrustRe(int ntype,int nhandle,byte[] b);

    public native int WTLoginRe(int ntype,int loginid, byte[] b);

    /**
     * Source and destination buffers both belong to the caller; nSrcLen and lpDestlen are passed
     * through exactly as given.
     */
    public native int WTEncrypt(int ntype,byte[] chSrc,int nSrcLen, byte[] chDest,int lpDestlen);

    public native int WTQuMoney(int ntype,int loginid,int funcid,String chKey);

    public native int WTQuMoneytRe(int ntype,int nhandle,byte[] chSrc);

    public native int WTSetPubKey(int ntype,byte[] byPubKey,int nLen);

    public native int WTQuBargain(int ntype,int loginid,int funcid,String chKey);

    public native int WTQuBargainRe(int ntype,int nhandle,byte[] chSrc);

    public native int WTRequestRe(int ntype,int nhandle,int requestid, byte[] chSrc);

    public native int WTDecrypt(int ntype,byte[] chsecret,int nSrcLen, byte[] lpDestlen,int nDestLength);

    public native int WTProceedLogin(int ntype,int exittime,String name);

    public native int WTGetLocalIp(int ntype,byte[] chsecret,int nDestLength);

    public native int WTGetEncryptPwd(int ntype,byte[] chsecret,int nDestLength);

    public native int WTGetLoginList(int ntype,byte[] chsecret);

    public native int WTGetLoginDetailInfo(int ntype,int nLoginid, byte[] chsecret);

    public native int WTCheckActive(int ntype,int nLoginId, int hs);

    public native int WTRequestContract(int ntype,int nLoginId, String code);

    public native int WTSynFlash(int ntype,int nloginid, String code);

    public native int WTQuStockBuy(int ntype,int loginid,int funcid,String chKey);
}
