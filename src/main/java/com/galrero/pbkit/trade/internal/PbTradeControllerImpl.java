/*
 * Implements the trade controller by forwarding each WT* call unchanged to a PbTradeRequestService
 * found through the module registry behind PbKitMain. The service is looked up by the name
 * PbModuleTrade on first use and cached in a field, so once the lookup succeeds every forwarding
 * method shares that instance. When the lookup yields no object, each forwarding method returns -1
 * without calling through, and the next call repeats the lookup. A second lookup under the name
 * PbModuleTradeSpeed follows the same cache-or-query pattern for a PbTradeSpeedService.
 */
package com.galrero.pbkit.trade.internal;

import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.pbkit.trade.PbTradeListener;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.tradespeedunit.PbTradeSpeedService;

import java.util.ArrayList;
import java.util.List;

public class PbTradeControllerImpl extends PbTradeController {

    private final List<PbTradeListener> listeners = new ArrayList();

    /**
     * Cached result of the PbModuleTrade lookup. Null means no service has been obtained yet,
     * which makes getRequestService query again on its next call.
     */
    private PbTradeRequestService requestService = null;
    private PbTradeSpeedService speedService = null;

    /**
     * queryModule fills moduleObj.mModuleObj as an out-parameter, and the cast converts whatever
     * was stored to the service type. A null result stays null, so it is returned but never counts
     * as cached. An object of any other type makes the cast throw ClassCastException here, and
     * that exception reaches the WT* caller.
     */
    private PbTradeRequestService getRequestService() {
        if (requestService != null) {
            return requestService;
        }
        // A new holder is used for each attempt, so an object from an earlier query cannot be read
        // back by mistake.
        PbModuleObject moduleObj = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, moduleObj);

        requestService = (PbTradeRequestService) moduleObj.mModuleObj;
        return requestService;
    }

    private PbTradeSpeedService getSpeedService() {
        if (speedService != null) {
            return speedService;
        }
        PbModuleObject moduleObj = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTradeSpeed", 0, moduleObj);

        speedService = (PbTradeSpeedService) moduleObj.mModuleObj;
        return speedService;
    }

    /**
     * Every WT* override below follows this pattern. It fetches the cached or newly queried
     * service, forwards the arguments in the same order, and returns the service's int. A -1 means
     * no service could be obtained, but a caller cannot tell that apart from a -1 the service
     * returns itself.
     */
    @Override
    public int WTCancel(int session, int msgID, int commNum, String cancelInfoItem) {
        // The service is resolved on each call rather than in a constructor. A module that becomes
        // available after this controller was created is therefore still picked up by a later
        // call.
        PbTradeRequestService service = this.getRequestService();
        if (service != null) {
            return service.WTCancel(session, msgID, commNum, cancelInfoItem);
        }
        return -1;
    }

    @Override
    public int WTCheckActive(int session, int msgID, int bitMsgID) {
        PbTradeRequestService service = this.getRequestService();
        if (service != null) {
            return service.WTCheckActive(session, msgID, bitMsgID);
        }
        return -1;
    }

    @Override
    public int WTConnectWithFunction(int session, int msgID, byte[] handle, String sContext, int nSessionVer) {
        PbTradeRequestService service = this.getRequestService();
        if (service != null) {
            return service.WTConnectWithFunction(session, msgID, handle, sContext, nSessionVer);
        }
        return -1;
    }

    @Override
    public int WTConnectedRequest(int session, int msgID, int bussinessID, int req, String fromName, int responseSession) {
        PbTradeRequestService service = this.getRequestService();
        if (service != null) {
            return service.WTConnectedRequest(session, msgID, bussinessID, req, fromName, responseSession);
        }
        return -1;
    }

    /**
     * This parameter is named nEncryptMaxLen here but nDecryptMaxLen in the abstract declaration.
     * Overriding matches by position and type only, so the value is still forwarded as the third
     * argument, right after pDecrypt.
     */
    @Override
    public int WTDecrypt(int session, byte[] pDecrypt, int nEncryptMaxLen, byte[] pSrc, int nInLen) {
        PbTradeRequestService service = this.getRequestService();
        if (service != null) {
            return service.WTDecrypt(session, pDecrypt, nEncryptMaxLen, pSrc, nInLen);
        }
        return -1;
    }

    @Override
    public int WTEncrypt(int session, byte[] pEncrypt, int nEncryptMaxLen, byte[] pSrc, int nInLen) {
        PbTradeRequestService service = this.getRequestService();
        if (service != null) {
            return service.WTEncrypt(session, pEncrypt, nEncryptMaxLen, pSrc, nInLen);
        }
        return -1;
    }

    @Override
    public int WTEntrust(int session, int msgID, int commNum, String orderInfo) {
        PbTradeRequestService service = this.getRequestService();
        if (service != null) {
            return service.WTEntrust(session, msgID, commNum, orderInfo);
        }
        return -1;
    }

    /**
     * pPwd is passed by reference, so anything the service writes into it is visible to the caller
     * after return. nMaxLen is forwarded as given, without being compared to pPwd.length here.
     */
    @Override
    public int WTGetEncryptPwd(int session, byte[] pPwd, int nMaxLen) {
        PbTradeRequestService service = this.getRequestService();
        if (service != null) {
            return service.WTGetEncryptPwd(session, pPwd, nMaxLen);
        }
        return -1;
    }

    @Override
    public int WTGetLocalIp(int session, byte[] content, int nMaxLen) {
        PbTradeRequestService service = this.getRequestService();
        if (service != null) {
            return service.WTGetLocalIp(session, content, nMaxLen);
        }
        return -1;
    }

    /**
     * The abstract declaration names this parameter nLoginNo. The value passes through unchanged
     * in the second position whatever it is called.
     */
    @Override
    public int WTGetLoginDetailInfo(int session, int offset, byte[] content) {
        PbTradeRequestService service = this.getRequestService();
        if (service != null) {
            return service.WTGetLoginDetailInfo(session, offset, content);
        }
        return -1;
    }

    /**
     * The content array is handed over by reference, so whatever the service writes into it is
     * what the caller reads back. The int result is returned untouched.
     */
    @Override
    public int WTGetLoginList(int session, byte[] content) {
        PbTradeRequestService service = this.getRequestService();
        if (service != null) {
            return service.WTGetLoginList(session, content);
        }
        return -1;
    }

    @Override
    public int WTLoginOut(int session, int msgID, int commNum) {
        PbTradeRequestService service = this.getRequestService();
        if (service != null) {
            return service.WTLoginOut(session, msgID, commNum);
        }
        return -1;
    }

    @Override
    public int WTLoginRe(int session, int msgID, byte[] content) {
        PbTradeRequestService service = this.getRequestService();
        if (service != null) {
            return service.WTLoginRe(session, msgID, content);
        }
        return -1;
    }

    @Override
    public int WTProceedLogin(int session, int msgID, String content) {
        PbTradeRequestService service = this.getRequestService();
        if (service != null) {
            return service.WTProceedLogin(session, msgID, content);
        }
        return -1;
    }

    @Override
    public int WTQuBargain(int session, int msgID, int commNum, String bargainInfo) {
        PbTradeRequestService service = this.getRequestService();
        if (service != null) {
            return service.WTQuBargain(session, msgID, commNum, bargainInfo);
        }
        return -1;
    }

    @Override
    public int WTQuBargainRe(int session, int msgID, byte[] content) {
        PbTradeRequestService service = this.getRequestService();
        if (service != null) {
            return service.WTQuBargainRe(session, msgID, content);
        }
        return -1;
    }

    @Override
    public int WTQuEntrust(int session, int msgID, int commNum, String content) {
        PbTradeRequestService service = this.getRequestService();
        if (service != null) {
            return service.WTQuEntrust(session, msgID, commNum, content);
        }
        return -1;
    }

    @Override
    public int WTQuEntrustRe(int session, int msgID, byte[] content) {
        PbTradeRequestService service = this.getRequestService();
        if (service != null) {
            return service.WTQuEntrustRe(session, msgID, content);
        }
        return -1;
    }

    @Override
    public int WTQuMoney(int session, int msgID, int commNum, String fundInfo) {
        PbTradeRequestService service = this.getRequestService();
        if (service != null) {
            return service.WTQuMoney(session, msgID, commNum, fundInfo);
        }
        return -1;
    }

    @Override
    public int WTQuMoneytRe(int session, int msgID, byte[] content) {
        PbTradeRequestService service = this.getRequestService();
        if (service != null) {
            return service.WTQuMoneytRe(session, msgID, content);
        }
        return -1;
    }

    @Override
    public int WTQuStock(int session, int msgID, int commNum, String stockInfo) {
        PbTradeRequestService service = this.getRequestService();
        if (service != null) {
            return service.WTQuStock(session, msgID, commNum, stockInfo);
        }
        return -1;
    }

    @Override
    public int WTQuStockBuy(int session, int msgID, int commNum, String content) {
        PbTradeRequestService service = this.getRequestService();
        if (service != null) {
            return service.WTQuStockBuy(session, msgID, commNum, content);
        }
        return -1;
    }

    @Override
    public int WTQuStockRe(int session, int msgID, byte[] content) {
        PbTradeRequestService service = this.getRequestService();
        if (service != null) {
            return service.WTQuStockRe(session, msgID, content);
        }
        return -1;
    }

    @Override
    public int WTRequest(int session, int msgID, int commNum, int bitMsgID, String req) {
        PbTradeRequestService service = this.getRequestService();
        if (service != null) {
            return service.WTRequest(session, msgID, commNum, bitMsgID, req);
        }
        return -1;
    }

    @Override
    public int WTRequestContract(int session, int msgID, String content) {
        PbTradeRequestService service = this.getRequestService();
        if (service != null) {
            return service.WTRequestContract(session, msgID, content);
        }
        return -1;
    }

    /**
     * The abstract declaration calls this third argument commNum, while here it is nRetCode. Only
     * the position matters, so the int reaches the service's third parameter unchanged.
     */
    @Override
    public int WTRequestRe(int session, int msgID, int nRetCode, byte[] content) {
        PbTradeRequestService service = this.getRequestService();
        if (service != null) {
            return service.WTRequestRe(session, msgID, nRetCode, content);
        }
        return -1;
    }

    @Override
    public int WTSetPubKey(int session, byte[] Key, int nLen) {
        PbTradeRequestService service = this.getRequestService();
        if (service != null) {
            return service.WTSetPubKey(session, Key, nLen);
        }
        return -1;
    }

    @Override
    public int WTSynFlash(int session, int msgID, String content) {
        PbTradeRequestService service = this.getRequestService();
        if (service != null) {
            return service.WTSynFlash(session, msgID, content);
        }
        return -1;
    }

    /**
     * Ten arguments are forwarded positionally, four of them adjacent byte arrays. A reordering in
     * this signature or in the service call would compile cleanly and pass account, password and
     * verification data into the wrong slots.
     */
    @Override
    public int WTUserLogin(int session, int msgID, byte[] sAccountName, byte[] sPasswd, byte[] sVerify, byte[] sEncryptPasswd, int bEncrypt, String sLoginName, byte[] sAuthorCode, int nAuthorCodeLen) {
        PbTradeRequestService service = this.getRequestService();
        if (service != null) {
            return service.WTUserLogin(session, msgID, sAccountName, sPasswd, sVerify, sEncryptPasswd, bEncrypt, sLoginName, sAuthorCode, nAuthorCodeLen);
        }
        return -1;
    }

    /**
     * nTime and nSessionVer are both int, and pHandle is forwarded by reference. The argument
     * order must match the service's signature exactly, because the compiler cannot catch a swap
     * of the two ints.
     */
    @Override
    public int WTUserReLogin(int session, int msgID, int nTime, String sURL, byte[] pHandle, int nSessionVer) {
        PbTradeRequestService service = this.getRequestService();
        if (service != null) {
            return service.WTUserReLogin(session, msgID, nTime, sURL, pHandle, nSessionVer);
        }
        return -1;
    }


    @Override
    public void startModule() {

    }

    @Override
    public void addTradeListener(PbTradeListener listener) {

    }

    @Override
    public void removeTradeListener(PbTradeListener listener) {

    }
}
