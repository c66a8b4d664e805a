/*
 * Wraps NativePbTradeRequestService behind a process-wide singleton, forwarding each trade call to
 * the nativeService object it owns. Most methods pass their arguments through unchanged and return
 * the native int as is. WTConnectWithFunction and WTUserLogin instead fill in the length arguments
 * from the arrays they receive. A separate long pointer is stored with setNative and read with
 * getNativeServicePtr, independent of the pointer field on nativeService.
 */
package com.galrero.tradeModule;

public class PbTradeRequestService {
    /**
     * Set only by setNative; nothing here copies it into nativeService.mNativeTradeServicePtr.
     */
    private long nativeServicePtr;

    /**
     * Public, so it can also be assigned directly without going through getInstance.
     */
    public static volatile PbTradeRequestService instance;
    /**
     * Each PbTradeRequestService, the singleton included, owns one of these; the field is public
     * and not final, so it can be replaced after construction.
     */
    public NativePbTradeRequestService nativeService = new NativePbTradeRequestService() {

    };

    /**
     * Double-checked locking on a volatile field: another thread sees the reference only after
     * construction finishes.
     */
    public static PbTradeRequestService getInstance() {
        if (instance == null) {
            synchronized (PbTradeRequestService.class) {
                if (instance == null) {
                    instance = new PbTradeRequestService() {
                    };
                }
            }

        }
        return instance;
    }


    /**
     * dataLen comes from byteData.length, so a null byteData throws NullPointerException here
     * before native code runs; for a 16-byte array, dataLen is 16.
     */
    public int WTConnectWithFunction(int ntype, int nhandle, byte[] byteData, String ChCode, int offset ) {
        return nativeService.WTConnectWithFunction(ntype, nhandle, byteData,byteData.length,ChCode, offset);
    }

    public int WTConnectedRequest(int ntype, int nhandle, int funcid, int reqno, String chKey, int nLength) {
        return nativeService.WTConnectedRequest(ntype, nhandle, funcid, reqno, chKey, nLength);
    }

    /**
     * All four credential lengths come from their arrays, so username, code, password and
     * chMacaddress must be non-null; chRandom and lpWtreqinfo are passed on without inspection.
     */
    public int WTUserLogin(int ntype, int nhandle, byte[] username, byte[] code, byte[] password, byte[] chMacaddress, int tldFlag, String chRandom, byte[] lpWtreqinfo, int sValue) {
        return nativeService.WTUserLogin(ntype, nhandle,  username, username.length,code, code.length, password, password.length
                ,chMacaddress,chMacaddress.length,tldFlag, chRandom, lpWtreqinfo,sValue);
    }

    public int WTUserReLogin(int ntype, int nhandle, int noldtype, String chKey, byte[] lpWtreqinfo, int sValue) {
        return nativeService.WTUserReLogin(ntype, nhandle,  noldtype, chKey,lpWtreqinfo,sValue);
    }

    public int WTLoginOut(int ntype, int nhandle, int nloginid) {
        return nativeService.WTLoginOut(ntype, nhandle,  nloginid);
    }

    public int WTRequest(int ntype, int nhandle, int loginid, int funcid, String chKey) {
        return nativeService.WTRequest(ntype, nhandle,  loginid, funcid, chKey);
    }

    public int WTCancel(int ntype, int loginid, int objtype, String chKey) {
        return nativeService.WTCancel(ntype, loginid, objtype, chKey);
    }

    public int WTQuStock(int ntype, int loginid, int funcid, String chKey) {
        return nativeService.WTQuStock(ntype, loginid, funcid, chKey);
    }

    public int WTQuStockRe(int ntype, int nhandle, byte[] b ) {
        return nativeService.WTQuStockRe(ntype, nhandle, b);
    }

    public int WTEntrust(int ntype, int loginid, int funcid, String chKey) {
        return nativeService.WTEntrust(ntype, loginid, funcid, chKey);
    }

    public int WTQuEntrust(int ntype, int loginid, int funcid, String chKey) {
        return nativeService.WTQuEntrust(ntype, loginid, funcid, chKey);
    }

    public int WTQuEntrustRe(int ntype, int nhandle, byte[] b ){
        return nativeService.WTQuEntrustRe(ntype, nhandle, b);
    }

    public int WTLoginRe(int ntype, int loginid, byte[] b){
        return nativeService.WTLoginRe(ntype, loginid, b);
    }

    /**
     * Unlike WTConnectWithFunction, the lengths here are supplied by the caller and forwarded
     * without being checked against chSrc or chDest.
     */
    public int WTEncrypt(int ntype, byte[] chSrc, int nSrcLen, byte[] chDest, int lpDestlen){
        return nativeService.WTEncrypt(ntype, chSrc, nSrcLen, chDest, lpDestlen);
    }

    public int WTQuMoney(int ntype, int loginid, int funcid, String chKey) {
        return nativeService.WTQuMoney(ntype, loginid, funcid, chKey);
    }

    public int WTQuMoneytRe(int ntype, int nhandle, byte[] chSrc){
        return nativeService.WTQuMoneytRe(ntype, nhandle, chSrc);
    }

    /**
     * nLen is forwarded as given rather than taken from byPubKey.length.
     */
    public int WTSetPubKey(int ntype, byte[] byPubKey, int nLen){
        return nativeService.WTSetPubKey(ntype, byPubKey, nLen);
    }

    public int WTQuBargain(int ntype, int loginid, int funcid, String chKey){
        return nativeService.WTQuBargain(ntype, loginid, funcid, chKey);
    }

    public int WTQuBargainRe(int ntype, int nhandle, byte[] chSrc){
        return nativeService.WTQuBargainRe(ntype, nhandle, chSrc);
    }

    public int WTRequestRe(int ntype, int nhandle, int requestid, byte[] chSrc){
        return nativeService.WTRequestRe(ntype, nhandle, requestid, chSrc);
    }

    /**
     * Despite its name, lpDestlen is a byte array; nDestLength is forwarded alongside it
     * unchanged.
     */
    public int WTDecrypt(int ntype, byte[] chsecret, int nSrcLen, byte[] lpDestlen, int nDestLength){
        return nativeService.WTDecrypt( ntype, chsecret,  nSrcLen, lpDestlen, nDestLength);
    }

    public int WTProceedLogin(int ntype, int exittime, String name){
        return nativeService.WTProceedLogin( ntype, exittime, name);
    }

    /**
     * The caller provides the buffer and its size; the int returned is whatever the native call
     * reports.
     */
    public int WTGetLocalIp(int ntype, byte[] chsecret, int nDestLength) {
        return nativeService.WTGetLocalIp( ntype, chsecret,  nDestLength);
    }

    public int WTGetEncryptPwd(int ntype, byte[] chsecret, int nDestLength) {
        return nativeService.WTGetEncryptPwd( ntype, chsecret,  nDestLength);
    }

    public int WTGetLoginList(int ntype, byte[] chsecret) {
        return nativeService.WTGetLoginList( ntype, chsecret);
    }

    public int WTGetLoginDetailInfo(int ntype, int nLoginid, byte[] chsecret) {
        return nativeService.WTGetLoginDetailInfo( ntype, nLoginid, chsecret);
    }

    public int WTCheckActive(int ntype, int nLoginId, int hs) {
        return nativeService.WTCheckActive( ntype, nLoginId,  hs);
    }

    /**
     * Returns the value last stored by setNative, or 0 if setNative was never called.
     */
    public long getNativeServicePtr() {
        return nativeServicePtr;
    }

    /**
     * Only stores the value; it is not passed to native code or to nativeService.
     */
    public void setNative(long ptr){
        this.nativeServicePtr = ptr;
    }

    public int WTRequestContract(int ntype, int nLoginId, String code){
        return nativeService.WTRequestContract( ntype, nLoginId, code);
    }

    public int WTSynFlash(int ntype, int nloginid, String code) {
        return nativeService.WTSynFlash( ntype, nloginid,  code);
    }

    /**
     * Forwards directly, like WTQuStock; callers that go through getInstance all share one
     * nativeService object.
     */
    public int WTQuStockBuy(int ntype, int loginid, int funcid, String chKey){
        return nativeService.WTQuStockBuy( ntype, loginid,funcid, chKey);
    }

}
