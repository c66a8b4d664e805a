/*
 * A Robolectric shadow of NativePbTradeRequestService in which each @Implementation method runs in
 * place of the shadowed one. Most calls go to the TradeEngine singleton, with byte-array arguments
 * turned into Strings of their given lengths and answers copied into the caller's buffer by
 * TradeEngine.copy. Init and WTGetLocalIp answer without the engine. Several calls drop arguments:
 * chKey in WTUserReLogin, WTQuMoney, WTQuEntrust and WTQuBargain; flag in WTConnectedRequest;
 * owner and receiver in WTLoginOut, WTCheckActive and WTSynFlash; nloginid and code in WTSynFlash.
 */
package com.galrero.stubs.engine;

import com.galrero.tradeModule.NativePbTradeRequestService;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native trade request service (NativePbTradeRequestService's native methods,
 * with their exact signatures): each call goes to the TradeEngine stand-in. Arguments are named
 * by what the callers pass: the page (owner), its receiver, the login's cid and the request JSON.
 */
@Implements(NativePbTradeRequestService.class)
public class ShadowNativePbTradeRequestService {

    private static TradeEngine engine() {
        return TradeEngine.get();
    }

    @Implementation
    protected int Init() {
        return 0;
    }

    @Implementation
    protected int WTUserLogin(int owner, int receiver, byte[] username, int userLen, byte[] code, int codeLen, byte[] password, int pwdLen,
                              byte[] chMacaddress, int maclen, int tldFlag, String chRandom, byte[] errBuf, int errLen) {
        return engine().login(owner, receiver, new String(username, 0, userLen), new String(password, 0, pwdLen),
                new String(chMacaddress, 0, maclen), chRandom, errBuf, errLen);
    }

    @Implementation
    protected int WTConnectWithFunction(int owner, int receiver, byte[] loginType, int len, String request, int function) {
        return engine().connectWithFunction(owner, receiver, new String(loginType, 0, len), request, function);
    }

    @Implementation
    protected int WTConnectedRequest(int owner, int receiver, int cid, int function, String request, int flag) {
        return engine().connectedRequest(owner, receiver, cid, function, request);
    }

    @Implementation
    protected int WTUserReLogin(int owner, int receiver, int cid, String chKey, byte[] errBuf, int errLen) {
        return engine().relogin(owner, receiver, cid, errBuf, errLen);
    }

    @Implementation
    protected int WTLoginOut(int owner, int receiver, int cid) {
        return engine().logout(cid);
    }

    @Implementation
    protected int WTCheckActive(int owner, int receiver, int cid) {
        return engine().checkActive(cid);
    }

    @Implementation
    protected int WTQuMoney(int owner, int receiver, int cid, String chKey) {
        return engine().queryMoney(owner, receiver, cid);
    }

    @Implementation
    protected int WTQuStock(int owner, int receiver, int cid, String chKey) {
        return engine().queryPositions(owner, receiver, cid, chKey);
    }

    @Implementation
    protected int WTQuEntrust(int owner, int receiver, int cid, String chKey) {
        return engine().queryOrders(owner, receiver, cid);
    }

    @Implementation
    protected int WTQuBargain(int owner, int receiver, int cid, String chKey) {
        return engine().queryDeals(owner, receiver, cid);
    }

    @Implementation
    protected int WTEntrust(int owner, int receiver, int cid, String chKey) {
        return engine().entrust(owner, receiver, cid, chKey);
    }

    @Implementation
    protected int WTCancel(int owner, int receiver, int cid, String chKey) {
        return engine().cancel(owner, receiver, cid, chKey);
    }

    @Implementation
    protected int WTQuStockBuy(int owner, int receiver, int cid, String chKey) {
        return engine().maxQuantity(owner, receiver, cid, chKey);
    }

    @Implementation
    protected int WTRequest(int owner, int receiver, int cid, int funcid, String chKey) {
        return engine().request(owner, receiver, cid, funcid, chKey);
    }

    @Implementation
    protected int WTQuMoneytRe(int cid, int bufLen, byte[] buf) {
        return TradeEngine.copy(engine().current(cid, TradeEngine.FUNC_MONEY), buf, bufLen);
    }

    @Implementation
    protected int WTQuStockRe(int cid, int bufLen, byte[] buf) {
        return TradeEngine.copy(engine().current(cid, TradeEngine.FUNC_POSITIONS), buf, bufLen);
    }

    @Implementation
    protected int WTQuEntrustRe(int cid, int bufLen, byte[] buf) {
        return TradeEngine.copy(engine().current(cid, TradeEngine.FUNC_ORDERS), buf, bufLen);
    }

    @Implementation
    protected int WTQuBargainRe(int cid, int bufLen, byte[] buf) {
        return TradeEngine.copy(engine().current(cid, TradeEngine.FUNC_DEALS), buf, bufLen);
    }

    @Implementation
    protected int WTRequestRe(int cid, int function, int bufLen, byte[] buf) {
        return TradeEngine.copy(engine().current(cid, function), buf, bufLen);
    }

    @Implementation
    protected int WTLoginRe(int cid, int receiver, byte[] buf) {
        return TradeEngine.copy(engine().lastAnswer(cid, TradeEngine.FUNC_LOGIN), buf, buf == null ? 0 : buf.length);
    }

    @Implementation
    protected int WTGetLoginList(int bufLen, byte[] buf) {
        return TradeEngine.copy(engine().loginList(), buf, bufLen);
    }

    @Implementation
    protected int WTGetLoginDetailInfo(int owner, int cid, byte[] buf) {
        return TradeEngine.copy(engine().lastAnswer(cid, TradeEngine.FUNC_LOGIN), buf, buf == null ? 0 : buf.length);
    }

    @Implementation
    protected int WTEncrypt(int cid, byte[] chSrc, int nSrcLen, byte[] chDest, int lpDestlen) {
        return engine().encrypt(chSrc, nSrcLen, chDest, lpDestlen);
    }

    @Implementation
    protected int WTDecrypt(int cid, byte[] chsecret, int nSrcLen, byte[] lpDestlen, int nDestLength) {
        return engine().decrypt(chsecret, nSrcLen, lpDestlen, nDestLength);
    }

    @Implementation
    protected int WTGetLocalIp(int cid, byte[] chsecret, int nDestLength) {
        return TradeEngine.copy("127.0.0.1", chsecret, nDestLength);
    }

    @Implementation
    protected int WTSynFlash(int cid, int nloginid, String code) {
        return engine().checkActive(cid);
    }
}
