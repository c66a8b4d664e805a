/*
 * Drives reconnection of logged-in trade accounts after network changes, returns from background
 * and account switches. Public entry points either fan an action out to every entry in the logged
 * trade-data map or apply it to one cid. Most paths end in jyReconnectWithPPFInfo, which runs a
 * fixed sequence of state checks on the account's PbTradeData before issuing a re-login, sometimes
 * after collecting device info through a third-party proxy. Connection and network state live in
 * each PbTradeData as integer codes, and the codes written here are the same ones later checks
 * here read back. A lazily created singleton holds the trade module handle and a main-looper
 * handler.
 */
package com.galrero.pbmobile.trade.reconnect;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbNetworkUtils;
import com.galrero.thirdsdkinterface.PbInfoCollectionInterface;
import com.galrero.thirdsdkproxy.PbThirdSDKProxyFactory;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import net.minidev.json.JSONObject;

public class PbTradeReconnectManager {

    //网络发变化时触发
    public final static int ACTION_NETWORK_CONNECTED = 0;
    public final static int ACTION_NETWORK_DISCONNECTED = -1;

    //从后台进入前台检查需要重连检查
    public final static int ACTION_BACK_TO_FRONT_CHECK = 1;

    //切换账号后
    public final static int ACTION_CHANGE_ACCOUNT = 4;

    private static PbTradeReconnectManager instance;

    /**
     * Filled by queryModule in the constructor; checkAndReconnect casts its mModuleObj to
     * PbTradeRequestService, so that cast relies on the query having returned the trade module.
     */
    private PbModuleObject moduleObject = new PbModuleObject();

    /**
     * Bound to the main looper and passed to startCollect when device info is gathered before a
     * re-login.
     */
    public Handler handler;

    private PbTradeReconnectManager() {
        // The module is queried here so moduleObject is populated before checkAndReconnect can
        // read it.
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, moduleObject);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Synchronized so concurrent first calls still create a single instance.
     */
    public static synchronized PbTradeReconnectManager getInstance(){
        if(instance == null){
            instance = new PbTradeReconnectManager();
        }
        return instance;
    }

    private void dispatchAction(int action){
        // -8888: apply the action to every logged-in account
        handleAction(action, -8888);
    }

    /**
     * With cid -8888 the network and back-to-front actions run for every logged account and
     * ACTION_CHANGE_ACCOUNT is ignored; with any other cid only ACTION_CHANGE_ACCOUNT is acted on,
     * and a cid with no logged data returns quietly.
     */
    private void handleAction(int action, int cid){
        HashMap<Integer, PbTradeData> tradeMap = PbJYDataManager.getInstance().getLoggedTradeDataMap();
        if (cid == -8888) {
            Set<Integer> cids =  tradeMap.keySet();
            Iterator<Integer> iterator = cids.iterator();
            while (iterator.hasNext()) {
                PbTradeData tradeData = tradeMap.get(iterator.next());
                switch (action) {
                    case ACTION_NETWORK_CONNECTED:
                        if (tradeData != null) {
                            // Sets network code 1705, the code jyReconnectWithPPFInfo also writes
                            // when it finds the network up, then tries to reconnect the account.
                            tradeData.updateNetworkStatus(1705);
                            jyReconnectWithPPFInfo(tradeData.cid);
                        }
                        break;
                    case ACTION_NETWORK_DISCONNECTED:
                        if (tradeData != null) {
                            tradeData.updateNetworkStatus(1706);
                        }
                        break;
                    case ACTION_BACK_TO_FRONT_CHECK:
                        // tradeData may be null here; checkAndReconnect returns early in that
                        // case.
                        checkAndReconnect(tradeData);
                        break;
                }
            }
        } else {
            PbTradeData tradeData = tradeMap.get(cid);
            if (tradeData == null) {
                return;
            }

            switch (action) {
                case ACTION_CHANGE_ACCOUNT:
                    PbLog.d("JyReconnect", "ACTION_CHANGE_ACCOUNT");
                    checkAndReconnect(tradeData);
                    break;
            }
        }
    }

    private void checkAndReconnect(PbTradeData tradeData){
        if(tradeData == null){
            return;
        }
        PbTradeRequestService wtService = (PbTradeRequestService)moduleObject.mModuleObj;
        // Asks the trade service whether the account's channel is active; only -2 and -38 lead to
        // action, and any other result leaves the account untouched.
        int ret = wtService.WTCheckActive(-1, -1, tradeData.cid);
        PbLog.d("JyReconnect", "check, nErrID=" + ret);
        if(ret == -2){
            jyReconnectWithPPFInfo(tradeData.cid);
        }else if(ret == -38){
            // A -38 result sends an error message to the UI under key jyReconnectErrMsg and sets
            // connect code 1707, which makes later jyReconnectWithPPFInfo calls for this account
            // return before any re-login.
            JSONObject dataObject = new JSONObject();
            dataObject.put("jyReconnectErrMsg", "账号连接出错，请重新登录");
            PbUIManager.getInstance().notifyModulCurStatus(90002,
                    tradeData.cid, -9996, dataObject.size(), dataObject);
            tradeData.updateConnectStatus(1707);
        }
    }

    private static void reLoginWithDeviceInfo(PbUser user, int cid, PbTradeData tradeData, HashMap infoMap){
        String currentPhoneNum = PbGlobalData.getInstance().getPhoneNum();
        // When the stored number is non-empty it replaces the global phone number in the device
        // JSON; otherwise the global number is used.
        String tradePhoneNum = PbPreferenceEngine.getInstance().getString("tradeLoginConfig", "SmsVerifyPhoneNum", "");//交易子账户中短信登录的手机号码
        if (!TextUtils.isEmpty(tradePhoneNum)) {
            currentPhoneNum = tradePhoneNum;
        }
        // infoMap is the map delivered by the device-info collector; the JSON built from it goes
        // with the re-login request.
        String deviceJson = PbGlobalData.getInstance().getDeviceJsonInfo(user.getLoginType(), currentPhoneNum, infoMap, false);
        PbLog.d("PbDeviceMonitor", " req jyReconnectWithPPFInfo:"+deviceJson);
        PbJYDataManager.getInstance().jyUserReLogin(cid, tradeData, deviceJson);
    }

    public void jyCheck(){
        dispatchAction(ACTION_BACK_TO_FRONT_CHECK);
    }

    public void jyChangeAccount(int cid){handleAction(ACTION_CHANGE_ACCOUNT, cid);}

    /**
     * Returns 1711, the same code jyReconnectWithPPFInfo writes for accounts without a login flag,
     * when no trade data exists for the cid.
     */
    public int getCurrentStatus(int cid){
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        if(tradeData == null){
            return 1711;
        }
        return tradeData.mCurrentConnectState;
    }

    public void jyOnNetworkConnected(){
        dispatchAction(ACTION_NETWORK_CONNECTED);
    }

    public void jyOnNetworkDisconnectd(){
        dispatchAction(ACTION_NETWORK_DISCONNECTED);
    }

    public void jyReconnectWithPPFInfo(int cid){
        // The checks below run in a fixed order and each can stop the attempt: no login flag, an
        // attempt already marked 1708, no network, a given-up state 1707, then the retry limit.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        if(tradeData != null){
            if(!tradeData.mTradeLoginFlag){
                tradeData.updateConnectStatus(1711);
                return;
            }

            // 1708 is written just below before a re-login starts, so repeated triggers while it
            // holds do not start a second one.
            if(tradeData.mCurrentConnectState == 1708){
                return;
            }

            // The network check comes before the 1707 check, so an account that has given up still
            // gets its network code refreshed.
            if(PbNetworkUtils.isNetworkConnected(PbGlobalData.getInstance().getContext())){
                if(tradeData.mCurrentNetworkState != 1705){
                    tradeData.updateNetworkStatus(1705);
                }
            }else{
                tradeData.updateNetworkStatus(1706);
                return;
            }

            if(tradeData.mCurrentConnectState == 1707){
                return;
            }

            // Example: getReconnectTimes() of 3 sets 1707 and stops; 2 sets 1708 and goes on to
            // re-login.
            if(tradeData.getReconnectTimes() >= 3){
                //不再尝试
                tradeData.updateConnectStatus(1707);
                return;
            }else{
                tradeData.updateConnectStatus(1708);
            }

            PbUser user = PbJYDataManager.getInstance().getUserByCid(cid);

            // Device info is collected only when the user has a non-empty PPF type and the proxy
            // factory returns an implementation; otherwise the re-login is sent with null device
            // JSON.
            if (user != null && !TextUtils.isEmpty(user.getPPFType())) {
                String pfType = user.getPPFType();
                String pfUrl = PbGlobalData.getInstance().getContext().getString(R.string.CTS_ENVIR_DEFINE);
                PbInfoCollectionInterface pbInfoCollectionInterfaceImp = PbThirdSDKProxyFactory.getInstance().getProxy(PbInfoCollectionInterface.class);
                if (pbInfoCollectionInterfaceImp != null) {
                    // The re-login is deferred to the collector's callback, which builds the
                    // device JSON from the collected map.
                    pbInfoCollectionInterfaceImp.startCollect(handler,
                            map->{reLoginWithDeviceInfo(user, cid, tradeData, map);},
                            pfType,
                            pfUrl);
                } else {
                    PbJYDataManager.getInstance().jyUserReLogin(cid, tradeData, null);
                }
            } else {
                PbJYDataManager.getInstance().jyUserReLogin(cid, tradeData, null);
            }
        }else{
            // With no trade data for the cid the UI gets the same error notification as the -38
            // case, but no connect status is set because there is no account object.
            JSONObject dataObject = new JSONObject();
            dataObject.put("jyReconnectErrMsg", "账号连接出错，请重新登录");
            PbUIManager.getInstance().notifyModulCurStatus(90002, cid, -9996, dataObject.size(), dataObject);
        }
    }

    @NonNull
    public void onJyConnected(int cid, JSONObject result){
        PbJYDataManager.getInstance().onJyReconnectSuccess(cid, result);
    }

    /**
     * 通道断开重连相关
     */
    public boolean wtPrehandleTradeConnected(int cid){
        // Reads the logged map rather than getCurrentTradeData, so a cid without logged data falls
        // through to the toast and false.
        final HashMap<Integer, PbTradeData> tradeMap = PbJYDataManager.getInstance().getLoggedTradeDataMap();
        PbTradeData tradeData = tradeMap.get(cid);

        if(tradeData!=null ){

            // Both codes must match, connect code 1709 and network code 1705; any other
            // combination counts as not connected.
            if(tradeData.mCurrentConnectState == 1709
                    && tradeData.mCurrentNetworkState == 1705)  {
               return true;
            }
        }

        // The toast is skipped when no activity is on the stack, but false is still returned.
        if(PbActivityStack.getInstance().currentActivity() != null){
            Toast.makeText( PbActivityStack.getInstance().currentActivity(), "交易通道断开，请稍后再试!", Toast.LENGTH_SHORT).show();
        }

        return  false;
    }
}
