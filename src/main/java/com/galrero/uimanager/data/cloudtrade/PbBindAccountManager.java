/*
 * Binds the logged-in trade account to a cloud service and sends cloud requests either through the
 * trade socket or over HTTP. Bind records are cached per login type in bindUsersByLoginType, and
 * the status codes written by updateBindStatus decide whether a bind may start and whether queries
 * may run. Socket requests go out as function 6601 WT requests; their callbacks wait in
 * callbackMap under the request code until processTJDMsg handles a reply or a 25-second timer
 * expires, and claimCallback lets only one of the two act. HTTP work runs inside RxJava
 * Observables on executor threads through sendHttpRequestChecked, and results are observed on the
 * main thread. isSocketOpen picks the transport for most public operations, and failures reach the
 * dialog sink and the one-shot binding listener through handException.
 */
package com.galrero.uimanager.data.cloudtrade;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.platModule.PbModuleObject;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.PbKitMain;
import com.galrero.pbkit.cloud.PbAuthAsynHttpClient;
import com.galrero.pbkit.cloud.PbCloudCertifyManager;
import com.galrero.pbkit.config.local.PbCacheManager;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbRequestParams;
import com.galrero.pbkit.trade.PbTradeController;
import com.galrero.tradeModule.PbTradeRequestService;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.cloudtrade.httputils.BaseHttpBuilder;
import com.galrero.uimanager.data.cloudtrade.httputils.CloudTradeInterface;
import com.galrero.uimanager.data.cloudtrade.interfaces.OnBindingAccount;
import com.galrero.uimanager.data.cloudtrade.interfaces.PbCloudRequestInterface;
import com.galrero.uimanager.data.cloudtrade.interfaces.TJDRequestCallback;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Process-wide singleton holding the bind cache, the pending socket callbacks, the dialog sink and
 * the binding listener, so every screen that uses it sees the same state.
 */
public class PbBindAccountManager {

    public static final String TAG = PbBindAccountManager.class.getName();
    private static final int WT_REQUEST_PAGE_ID = 1000;
    /**
     * Milliseconds that addCallback waits before it fires onTimeOut on a socket callback that is
     * still registered; 25000 gives 25 seconds.
     */
    private static final int CALLBACK_TIMEOUT = 25000;

    /**
     * Verb names passed to sendHttpRequestChecked and to the socket JSON; for HTTP, any value
     * other than GET, PUT or DELETE is sent as a POST.
     */
    public static final String METHOD_POST = "POST";
    public static final String METHOD_GET = "GET";
    public static final String METHOD_PUT = "PUT";
    public static final String METHOD_DELETE = "DELETE";
    /**
     * Action of the local broadcast that sendBindCompleteBroadcast sends after a successful bind.
     */
    public static final String BIND_COMPLETE_ACTION = "bind_complete";
    /**
     * USER_INFO and OPERATION are the keys of the map that registerAndBindHttp emits and
     * onBindProcessResult reads.
     */
    public static final String USER_INFO = "userInfo";
    public static final String OPERATION = "operation";
    public static final String BINDID = "bindID";
    /**
     * One-shot listener: every place here that notifies it of completion, error or cancel sets it
     * to null right after, so a listener hears about at most one outcome.
     */
    private OnBindingAccount bindingListener;
    /**
     * UI sink for error prompts and the bind dialog; all show methods below do nothing while it is
     * null.
     */
    private BindingPropDialog propDialog;

    /**
     * sharedExecutor and publicExecutor both come from PbPublicExecutorServices.getPubService();
     * httpExecutor is a separate pool of two threads that runs the condition create, revise and
     * status HTTP calls, so at most two of those run at the same time.
     */
    private ExecutorService sharedExecutor = PbPublicExecutorServices.getPubService();
    private ExecutorService publicExecutor = PbPublicExecutorServices.getPubService();
    private ExecutorService httpExecutor = Executors.newFixedThreadPool(2);

    /**
     * Values sent as bindFlag by bindTradeAccountToCloud: "1" after a bind and "2" after an
     * unbind.
     */
    private static final String BIND_FLAG_BIND = "1";
    private static final String BIND_FLAG_UNBIND = "2";

    public static final String DEFAULT_ERROR_MSG = "云服务器连接失败，请稍后重试";
    /**
     * volatile lets the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile PbBindAccountManager instance = null;
    /**
     * Last public key taken from a socket registration reply in startBindingAccountBySocket.
     */
    public String publicKey = "";
    /**
     * The no-argument Handler uses the Looper of the thread that creates the singleton; runnables
     * posted from executor threads run on that thread, so getInstance is first called from a
     * thread that has a Looper.
     */
    public Handler handler = new Handler();

    /**
     * Asks the kit for the trade module and keeps its request service; updatePwdWithPublicKey
     * relies on tradeService to set the public key and read the encrypted password.
     */
    private PbBindAccountManager() {
        PbModuleObject obj = new PbModuleObject();
        PbKitMain.getInstance().queryModule("PbModuleTrade", 0, obj);
        tradeService = (PbTradeRequestService) (obj.mModuleObj);
    }

    /**
     * The outer null check skips locking once the instance exists; the inner check inside the lock
     * stops two threads that both saw null from building two instances.
     */
    public static PbBindAccountManager getInstance() {
        if (instance == null) {
            synchronized (PbBindAccountManager.class) {
                if (instance == null) {
                    instance = new PbBindAccountManager();
                }
            }
        }
        return instance;
    }

    /**
     * The static helpers from here on forward to instance methods, and the anonymous callbacks in
     * this class call them with the manager as an explicit argument.
     */
    public static OnBindingAccount setBindingAccountListener(PbBindAccountManager manager, OnBindingAccount listener) {
        return manager.bindingListener = listener;
    }

    public static OnBindingAccount getBindingListener(PbBindAccountManager manager) {
        return manager.bindingListener;
    }

    public void setBindPropDialog(BindingPropDialog dialog) {
        this.propDialog = dialog;
    }

    public void setOnBindListener(OnBindingAccount listener) {
        this.bindingListener = listener;
    }

    /**
     * Returns the callback still registered for a socket request code, or null once it was
     * answered, timed out or cleared.
     */
    public static PbCloudRequestInterface findCallbackStatic(PbBindAccountManager manager, int code) {
        return manager.getCallbackByCode(code);
    }

    public static void removeCallbackStatic(PbBindAccountManager manager, int code) {
        manager.removeCallbackByCode(code);
    }

    /**
     * Sends the bind-complete local broadcast on behalf of a callback.
     */
    public static void broadcastBindComplete(PbBindAccountManager manager) {
        manager.sendBindCompleteBroadcast();
    }

    /**
     * Sends the current password of the account to the cloud service over the socket.
     */
    public static void pushBindingModificationSocket(PbBindAccountManager manager, BindUserInfo info) {
        manager.submitBindingModificationSocket(info);
    }

    public static void notifyAuthRegisterFailedStatic(PbBindAccountManager manager) {
        manager.notifyAuthRegisterFailed();
    }

    public static void showErrorPropFromCallback(PbBindAccountManager manager, String msg) {
        manager.showErrorProp(msg);
    }

    public static void showBindDialogFromCallback(PbBindAccountManager manager, boolean s, String s2, String s3, String s4, BindUserInfo info) {
        manager.showBindDialog(s, s2, s3, s4, info);
    }

    public static void dismissProgressFromCallback(PbBindAccountManager manager, BindingProgress progress) {
        manager.dismissProgress(progress);
    }

    /**
     * Writes a status to the stored record that matches the given account, login type and account
     * type.
     */
    public static void updateBindStatusAsync(PbBindAccountManager manager, BindUserInfo info, int status) {
        manager.updateBindStatus(info, status);
    }

    public static void startBindAccountTaskAsync(PbBindAccountManager manager, BindUserInfo info, BindingProgress progress) {
        manager.startBindAccountTask(info, progress);
    }

    /**
     * Passes the key to the trade service and then rebuilds the record's pwd from the encrypted
     * password.
     */
    public static void applyPublicKey(PbBindAccountManager manager, BindUserInfo info, String key) {
        manager.updatePwdWithPublicKey(info, key);
    }

    /**
     * Builds the bind record for the logged-in trade user and makes it the stored entry for its
     * login type, unless the stored entry is bound or its bind is still running. A missing user
     * gives empty account fields. getLoginType() is called on the current user directly, so a
     * current user must exist.
     */
    public void initCurrentUserInfo() {
        String cid = PbGlobalData.getInstance().getCloudCertifyUserId();
        String token = PbGlobalData.getInstance().getCloudCertifyToken();
        String jgid = PbGlobalData.getInstance().getJGID();
        String loginName = PbGlobalData.getInstance().getLoginName();
        String androidId = PbGlobalData.getInstance().getAndroidInfo();
        String loginServerType = PbJYDataManager.getInstance().getCurrentUser().getLoginType();

        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        String account = (user == null ? "" : user.getAccount());
        String accountType = (user == null ? "" : user.getAccountType());
        // The cid of the current trade connection is stored in the record; updatePwdWithPublicKey
        // later uses it to reach the right connection.
        int tradeCid = PbJYDataManager.getInstance().getCurrentCid();
        String gnzh = (user == null ? "" : user.getXwlb());
        BindUserInfo bindUserInfo = new BindUserInfo(token, jgid, cid, loginName, androidId, loginServerType, account, accountType, tradeCid, "", gnzh);

        // Creates the set for a login type the first time that type is seen, so later lookups of
        // this type find a set.
        LinkedHashSet<BindUserInfo> bindList = bindUsersByLoginType.get(loginServerType);
        if (bindList == null) {
            bindList = new LinkedHashSet<>();
            bindUsersByLoginType.put(loginServerType, bindList);
        }
        // An entry that is bound, or whose bind started less than the timeout ago, is kept with its
        // status, bindId and agreement data, so the start checks see them.
        BindUserInfo stored = getBindUser(bindUserInfo);
        if (stored != null && (stored.isBinded() || (stored.bindStatus == -3 && !stored.isBindingTimeout()))) {
            return;
        }
        // A LinkedHashSet keeps the first of two equal elements. Removing the old entry before
        // adding makes the freshly built object, with this login's cid and token, the stored one
        // and moves it to the end of the order.
        if (bindList.contains(bindUserInfo)) {
            bindList.remove(bindUserInfo);
        }
        bindList.add(bindUserInfo);
    }

    /**
     * Runs clearBasicUserInfo; onSuccessfulUnbound calls this from an executor thread.
     */
    private void clearBasicUserInfoAsync(String loginType, String accountType, String account) {
        clearBasicUserInfo(loginType, accountType, account);
    }

    /**
     * Trade module service obtained in the constructor; used only for the public key and the
     * encrypted password.
     */
    private PbTradeRequestService tradeService;
    /**
     * Pending socket callbacks keyed "6601_<requestCode>"; a concurrent map because the message
     * handler, the timeout timer and clearAllCallbacks all touch it, possibly from different
     * threads.
     */
    private Map<String, PbCloudRequestInterface> callbackMap = new ConcurrentHashMap<>();
    /**
     * Bind records grouped by login type string; within a set, records are found by a
     * case-insensitive match on account, login type and account type, and the first match in
     * insertion order wins.
     */
    private Map<String, LinkedHashSet<BindUserInfo>> bindUsersByLoginType = new ConcurrentHashMap<>();

    /**
     * Wraps a cloud call into the JSON body of a function 6601 WT request: "7149" holds the
     * method, "7150" the URL, "7151" the body only when it is non-empty, and "7152" the header
     * after appendHead. For example, GET with a null body gives
     * {"7149":"GET","7150":url,"7152":head}. Returns -1 without sending when the current cid is
     * not positive, otherwise whatever code WTRequest returns.
     */
    private int sendTradeSocketRequest(String url, String method, String param, String paramsHead) {
        int requestCode = -1;
        int cid = PbJYDataManager.getInstance().getCurrentCid();
        if (cid > 0) {
            JSONObject json = new JSONObject();
            json.put("7149", method);
            json.put("7150", url);
            if (!TextUtils.isEmpty(param))
                json.put("7151", param);
            paramsHead = CloudTradeInterface.appendHead(paramsHead);
            json.put("7152", paramsHead);
            String wtParam = json.toJSONString();
            // The same value serves as both owner and receiver page id.
            requestCode = PbTradeController.getInstance().WTRequest(WT_REQUEST_PAGE_ID, WT_REQUEST_PAGE_ID, cid, 6601, wtParam);
        }
        return requestCode;
    }

    /**
     * Same as the full overload with no extra header, so only what appendHead adds is sent in
     * "7152".
     */
    public int submitSocketRequest(String url, String method, String param, PbCloudRequestInterface callback) {
        return submitSocketRequest(url, method, param, null, callback);
    }

    /**
     * A request is registered only after WTRequest returns a code of zero or more; a disconnected
     * trade link or a negative code calls onDisconnect at once, registers nothing and returns -1
     * or that negative code.
     */
    public int submitSocketRequest(String url, String method, String param, String paramsHead, PbCloudRequestInterface callback) {
        if (!isTradeConnected()) {
            PbLog.d(TAG, "submit socket request failed. *Socket Disconnect* :" + url);
            callback.onDisconnect();
            return -1;
        }
        int requestCode = sendTradeSocketRequest(url, method, param, paramsHead);

        if (requestCode >= 0) {
            addCallback(requestCode, callback);
            PbLog.d(TAG, "submit socket request: " + "url:" + url + " method:" + method + " param:" + param + " \n" + "reqCode:" + requestCode);
        } else {
            PbLog.d(TAG, "submit socket request failed. *Socket Close* :" + url);
            callback.onDisconnect();
        }
        return requestCode;
    }

    /**
     * Returns true when the message belongs to a registered function 6601 request and was
     * consumed. It returns false for a message without a bundle, for another function number, for
     * a request code with no registered callback, and for any what value other than 1000 (reply)
     * or 1003 (timeout).
     */
    public boolean processTJDMsg(Message msg) {
        boolean result = false;
        Bundle bundle = msg.getData();
        if (bundle == null) {
            return result;
        }
        int functionID = bundle.getInt("functionNO");
        if (functionID != 6601) {
            return result;
        }
        int requestCode = bundle.getInt("requestNO");
        PbCloudRequestInterface callback = getCallbackByCode(requestCode);
        PbLog.d(TAG, " processTJDMsg: " + bundle.toString());
        if (callback == null) {
            return result;
        }
        switch (msg.what) {
            case 1000: {
                // Claiming first removes the callback, so the 25-second timer or a second message
                // for the same code can no longer call it; the later removeCallbackByCode calls
                // then only log.
                if (!claimCallback(requestCode)) {
                    return true;
                }
                try {
                    // A reply without "jData" ends the request with onStop.
                    JSONObject jsonObject = (JSONObject) bundle.getSerializable("jData");
                    if (jsonObject == null) {
                        callback.onStop();
                        removeCallbackByCode(requestCode);

                        return true;
                    }
                    // Field "1" is the transport result; a negative value turns field "2", or the
                    // default text when it is empty, into a ServerException that stays silent when
                    // the callback asks for it, and then ends the request with onStop.
                    int resultCode = PbSTD.StringToInt(jsonObject.getAsString("1"));
                    if (resultCode < 0) {
                        String errorMsg = jsonObject.getAsString("2");
                        if (TextUtils.isEmpty(errorMsg)) {
                            errorMsg = "云服务器连接失败，请稍后重试";
                        }
                        handException(new ServerException(errorMsg, callback.isServerErrorKeepSilent()));
                        callback.onStop();
                        removeCallbackByCode(requestCode);

                        return true;
                    }
                    // The cloud response body is the JSON string in field "7153" of the first
                    // element of "data"; an empty or absent array, or a null first element, falls
                    // through to onStop at the end.
                    JSONArray dataArray = (JSONArray) jsonObject.get("data");
                    if (dataArray != null && dataArray.size() > 0) {
                        JSONObject data = (JSONObject) dataArray.get(0);
                        if (data != null) {
                            String jsonResult = data.getAsString("7153");
                            JSONObject resultObj = (JSONObject) JSONValue.parse(jsonResult);
                            // Callbacks that ask for server error processing also need a body
                            // "code" of "0". On "401", the current bind record gets -18 and an
                            // AuthTokenException with the server message is raised; any other code
                            // gives -14 and a ServerException whose text is message plus code,
                            // e.g. msg "busy" with code "7" becomes "busy: 7".
                            if (callback.isProcessServerError()) {
                                String code = resultObj.getAsString("code");
                                BindUserInfo currentUser = getCurrentBindUser();
                                if (TextUtils.isEmpty(code) || !code.equals("0")) {
                                    String errorMsg = resultObj.getAsString("msg");
                                    if (code.equals("401")) {
                                        if (currentUser != null)
                                            updateBindStatus(currentUser, -18);
                                        String msgWithCode = errorMsg;
                                        handException(new AuthTokenException(msgWithCode));
                                    } else {
                                        if (currentUser != null)
                                            updateBindStatus(currentUser, -14);
                                        String msgWithCode = errorMsg + ": " + code;
                                        handException(new ServerException(msgWithCode, callback.isServerErrorKeepSilent()));
                                    }

                                    callback.onStop();
                                    removeCallbackByCode(requestCode);

                                    return true;
                                }
                            }
                            // Success passes the parsed body to the callback; onStop is not called
                            // on this path.
                            callback.onReturn(resultObj);
                            removeCallbackByCode(requestCode);
                            return true;
                        }
                    }
                } catch (Exception e) {
                    PbLog.d(TAG, " exception parse: " + e.getMessage());
                }
                callback.onStop();
                removeCallbackByCode(requestCode);
                return true;
            }
            // Timeout message from the trade layer; it uses the same claim as the timer, so
            // onTimeOut reaches the callback at most once.
            case 1003: {
                if (!claimCallback(requestCode)) {
                    return true;
                }
                callback.onTimeOut();
                removeCallbackByCode(requestCode);
                return true;
            }
            default:
                break;
        }
        return result;
    }

    /**
     * Asks the data manager whether the trade connection of the current cid is ready for requests.
     */
    public boolean isTradeConnected() {
        return PbJYDataManager.getInstance().wtPrehandleTradeConnected(PbJYDataManager.getInstance().getCurrentCid());
    }

    /**
     * Stores the callback and schedules a timeout check after CALLBACK_TIMEOUT. The timer looks
     * the callback up again instead of using the stored reference, so a request answered after 3
     * seconds has already been removed and the check at 25 seconds only logs that it is done.
     */
    private void addCallback(int requestCode, PbCloudRequestInterface callback) {
        PbLog.d(TAG, " add call back:" + requestCode);
        callbackMap.put(buildCallbackKey(requestCode), callback);
        PbPublicExecutorServices.delayTimerTask(new Runnable() {
            @Override
            public void run() {
                PbCloudRequestInterface callbackNew = findCallbackStatic(PbBindAccountManager.this, requestCode);
                if (callbackNew != null && claimCallback(requestCode)) {
                    callbackNew.onTimeOut();
                    removeCallbackStatic(PbBindAccountManager.this, requestCode);
                    PbLog.d(TAG, " timer task run: task is not done yet. remove it.");
                } else {
                    PbLog.d(TAG, " timer task run:" + requestCode + " task is already done!");
                }
            }
        }, CALLBACK_TIMEOUT);
    }

    /**
     * Key for a request code, e.g. 42 gives "6601_42"; every map access goes through this so add,
     * get, claim and remove agree.
     */
    private String buildCallbackKey(int requestCode) {
        return "6601_" + requestCode;
    }

    private PbCloudRequestInterface getCallbackByCode(int requestCode) {
        PbLog.d(TAG, " get call back:" + requestCode);
        return callbackMap.get(buildCallbackKey(requestCode));
    }

    private void removeCallbackByCode(int requestCode) {
        PbLog.d(TAG, " remove call back:" + requestCode);
        callbackMap.remove(buildCallbackKey(requestCode));
    }

    /**
     * Removes the callback and returns true only for the caller that actually removed it.
     */
    private boolean claimCallback(int requestCode) {
        return callbackMap.remove(buildCallbackKey(requestCode)) != null;
    }

    /**
     * Each pending callback is told onDisconnect before the map is emptied; timeout checks that
     * run later find no entry and only log.
     */
    private void clearAllCallbacks() {
        for (Map.Entry<String, PbCloudRequestInterface> entry : callbackMap.entrySet()) {
            if (entry.getValue() != null) {
                PbLog.d(TAG, "clear existed callback:" + entry.getKey());
                entry.getValue().onDisconnect();
            }
        }
        callbackMap.clear();
        PbLog.d(TAG, " clear all callback done. ");
    }

    /**
     * Shortcut for the current user's login type; the current user is dereferenced directly, so a
     * trade user must be logged in.
     */
    public synchronized int getBindStatus() {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        return getBindStatus(user.getLoginType());
    }

    /**
     * Returns -1 without a certify token, -2 without a current user, and -4 when the login type
     * has no records or none matches the current user; otherwise the status of the first record
     * whose account type, account and login type equal the current user's, ignoring case.
     */
    public synchronized int getBindStatus(String loginServerType) {
        if (!hasCloudCertifyToken()) {
            return -1;
        }
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null) {
            return -2;
        }
        LinkedHashSet<BindUserInfo> bindList = getUsersOfLoginType(loginServerType);
        if (PbCloudUtils.isEmpty(bindList)) {
            return -4;
        }
        for (BindUserInfo bindUser : bindList) {
            if (bindUser == null)
                continue;
            if (user.getAccountType().equalsIgnoreCase(bindUser.type)) {
                if (user.getAccount().equalsIgnoreCase(bindUser.tradeAccount)) {
                    if (user.getLoginType().equalsIgnoreCase(bindUser.loginType)) {
                        return bindUser.getBindStatus();
                    }
                }
            }
        }
        return -4;
    }

    /**
     * Synchronized on the manager like updateBindStatus and getBindStatus; does nothing when no
     * record matches.
     */
    private synchronized void setBindStatusByAccount(String user, String loginType, String accountType, int status) {
        BindUserInfo bindUser = findBindUser(user, loginType, accountType);
        if (bindUser == null) return;

        bindUser.bindStatus = status;
    }

    /**
     * Looks only in the set of the given login type, so a record filed under another login type is
     * never found, even with equal fields.
     */
    private BindUserInfo findBindUser(String user, String loginType, String accountType) {
        LinkedHashSet<BindUserInfo> bindUsers = bindUsersByLoginType.get(loginType);
        if (PbCloudUtils.isEmpty(bindUsers)) {
            return null;
        }
        for (BindUserInfo info : bindUsers) {
            if ((info.tradeAccount.equalsIgnoreCase(user))
                    && (info.loginType.equalsIgnoreCase(loginType))
                    && (info.type.equalsIgnoreCase(accountType))) {
                return info;
            }
        }
        return null;
    }

    /**
     * Resolves any object carrying account, login type and account type to the stored record with
     * the same fields, or null.
     */
    private BindUserInfo findBindUserByInfo(BindUserInfo user) {
        if (user == null) return null;
        return findBindUser(user.tradeAccount, user.loginType, user.type);
    }

    /**
     * Returns "" when no user is known for the cid or no record matches that user.
     */
    public String getBindIdByCID(int cid) {
        PbUser user = PbJYDataManager.getInstance().getUserByCid(cid);
        if (user != null) {
            return getBindId(user.getAccount(), user.getLoginType(), user.getAccountType());
        }
        return "";
    }

    /**
     * Returns "" when no record matches; otherwise the record's bindId as stored.
     */
    public String getBindId(String account, String loginType, String accountType) {
        BindUserInfo bindUser = getBindUserByAccount(account, loginType, accountType);
        if (bindUser == null) {
            return "";
        } else {
            return bindUser.bindId;
        }
    }

    /**
     * Same case-insensitive, first-match search as findBindUser.
     */
    private BindUserInfo getBindUserByAccount(String user, String loginType, String accountType) {
        LinkedHashSet<BindUserInfo> bindUsers = bindUsersByLoginType.get(loginType);
        if (PbCloudUtils.isEmpty(bindUsers)) {
            return null;
        }
        for (BindUserInfo info : bindUsers) {
            if ((info.tradeAccount.equalsIgnoreCase(user))
                    && (info.loginType.equalsIgnoreCase(loginType))
                    && (info.type.equalsIgnoreCase(accountType))) {
                return info;
            }
        }
        return null;
    }

    /**
     * Always uses the HTTPS path, whatever isSocketOpen reports.
     */
    public void getBindAccounts(String token, String id, OnQueryInterface listener, BindingProgress progress) {
        getBindAccountsByHttps(token, id, listener, progress);
    }

    /**
     * Returns silently, without showing progress or calling the listener, when the token or id is
     * empty or no cloud trade URL is set.
     */
    public void getBindAccountsBySocket(String token, String id, OnQueryInterface listener, BindingProgress progress) {
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(id)) {
            return;
        }
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl())) {
            return;
        }
        showProgress(progress);
        submitSocketRequest(CloudTradeInterface.getSocketBindingUrl(token, id), METHOD_GET, null, new PbCloudRequestInterface() {
            @Override
            public void onReturn(JSONObject jsonObject) {
                dismissProgressFromCallback(PbBindAccountManager.this, progress);
                if (jsonObject == null) {
                    if (listener != null)
                        listener.onQueryError(new Throwable("json return is null"));
                    return;
                }
                // The reply carries the bindings as a "result" array; a reply without it reports
                // an error to the listener after the progress is already dismissed.
                JSONArray bindInfos = (JSONArray) jsonObject.get("result");
                if (bindInfos == null) {
                    if (listener != null)
                        listener.onQueryError(new Throwable("json result is null"));
                    return;
                }
                // Each binding becomes a new record with status 0; its id and token come from the
                // current certify login, not from the reply, and none of these records is added to
                // the cache.
                List listOfBindingUserInfo = new ArrayList<BindUserInfo>();
                for (int i = 0; i < bindInfos.size(); i++) {
                    JSONObject tempObj = (JSONObject) bindInfos.get(i);
                    BindUserInfo infoTemp = new BindUserInfo();
                    infoTemp.id = PbGlobalData.getInstance().getCloudCertifyUserId();
                    infoTemp.token = PbGlobalData.getInstance().getCloudCertifyToken();
                    infoTemp.bindId = tempObj.getAsString("bindID");
                    infoTemp.loginType = tempObj.getAsString("loginType");
                    infoTemp.tradeAccount = tempObj.getAsString("account");
                    infoTemp.type = tempObj.getAsString("type");
                    infoTemp.seatGroup = tempObj.getAsString("seatGroup");
                    infoTemp.seatGroupName = tempObj.getAsString("seatGroupName");
                    infoTemp.bindStatus = 0;
                    infoTemp.agreementId = tempObj.getAsString("agreementId");
                    infoTemp.agreementTplId = tempObj.getAsString("agreementTplId");
                    infoTemp.unDoneCnt = PbSTD.StringToInt(tempObj.getAsString("unDoneCnt"));
                    listOfBindingUserInfo.add(infoTemp);
                }
                if (listener != null)
                    listener.onQueryOver(listOfBindingUserInfo);
            }

            @Override
            public void onStop() {
                dismissProgressFromCallback(PbBindAccountManager.this, progress);
                if (listener != null)
                    listener.onQueryError(new Throwable("request stop"));
            }
        });
    }

    /**
     * Looks up the cloud bindings for the user over the socket. On a match it copies the bind
     * data, sets status 0, pushes the password when one is set, reports the bind to the certify
     * server, broadcasts and notifies the listener; an empty list or no match sets -20 and opens
     * the bind dialog, and a null body or onStop sets -99.
     */
    public void getBindingQueryBySocket(final BindUserInfo user, BindingProgress progress) {
        submitSocketRequest(CloudTradeInterface.getSocketBindingUrl(user), METHOD_GET, null, new PbCloudRequestInterface() {
            @Override
            public void onReturn(JSONObject jsonObject) {
                dismissProgressFromCallback(PbBindAccountManager.this, progress);
                if (jsonObject == null) {
                    updateBindStatusAsync(PbBindAccountManager.this, user, -99);
                    return;
                }
                JSONArray list = (JSONArray) jsonObject.get("result");
                if ((list == null) || (list.size() < 1)) {
                    updateBindStatusAsync(PbBindAccountManager.this, user, -20);
                    showBindDialogFromCallback(PbBindAccountManager.this, false, null, "是否绑定当前交易账号", "绑定", user);
                    return;
                }
                for (int i = 0; i < list.size(); i++) {
                    JSONObject curObj = (JSONObject) list.get(i);
                    String bindID = curObj.getAsString("bindID");
                    String loginType = curObj.getAsString("loginType");
                    String account = curObj.getAsString("account");
                    String type = curObj.getAsString("type");
                    String seatGroup = curObj.getAsString("seatGroup");
                    String seatGroupName = curObj.getAsString("seatGroupName");
                    String agreementID = curObj.getAsString("agreementId");
                    String agreementTmpID = curObj.getAsString("agreementTplId");
                    int undoneCount = PbSTD.StringToInt(curObj.getAsString("unDoneCnt"));
                    // A binding matches when its login type, account and account type all equal
                    // the user's, ignoring case.
                    if (user.loginType.equalsIgnoreCase(loginType)) {
                        if (user.tradeAccount.equalsIgnoreCase(account)) {
                            if (user.type.equalsIgnoreCase(type)) {
                                // info is the same object as user, so the bind id and agreement
                                // data are written onto the object passed in.
                                BindUserInfo info = user;
                                info.bindId = bindID;
                                info.agreementId = agreementID;
                                info.agreementTplId = agreementTmpID;
                                info.unDoneCnt = undoneCount;
                                updateBindStatusAsync(PbBindAccountManager.this, info, 0);
                                // user.pwd is dereferenced here, so it must be non-null; a blank
                                // password skips the modification request.
                                if (!TextUtils.isEmpty(user.pwd.trim())) {
                                    //修改密码
                                    pushBindingModificationSocket(PbBindAccountManager.this, user);
                                }
                                updateBindStatusAsync(PbBindAccountManager.this, user, 0);
                                bindTradeAccountToCloud(user.id, user.token, user.tradeAccount, user.type, BIND_FLAG_BIND, null);
                                broadcastBindComplete(PbBindAccountManager.this);
                                if (bindingListener != null) {
                                    bindingListener.onBindingComplete();
                                    bindingListener = null;
                                }
                                // Only the first matching binding is used. If nothing matches,
                                // status -20 is set and the bind dialog opens after the loop.
                                return;
                            }
                        }
                    }
                }
                updateBindStatusAsync(PbBindAccountManager.this, user, -20);
                showBindDialogFromCallback(PbBindAccountManager.this, false, null, "是否绑定当前交易账号", "绑定", user);
            }

            @Override
            public void onStop() {
                updateBindStatusAsync(PbBindAccountManager.this, user, -99);
                dismissProgressFromCallback(PbBindAccountManager.this, progress);
            }
        });
    }

    /**
     * Used when an automatic bind is confirmed: the existing binding with bindId is removed first
     * and the account is then bound again, over the socket or over HTTP.
     */
    private void confirmBindAccount(final BindUserInfo user, String bindId) {
        if (isSocketOpen()) {
            unbindAccountAndClear(user, bindId);
        } else {
            unbindAccountByHttp(user, bindId);
        }
    }

    /*
     * Unbinds the account over the socket, then binds it again.
     */
    private void unbindAccountAndClear(final BindUserInfo user, String bindId) {
        if (user == null) return;
        // The rebind starts only from onQueryOver; an onStop leaves the account unbound, and a
        // null reply body only sets -19 without calling this listener.
        unBindAccountBySocket(user, new OnQueryInterface() {
                    @Override
                    public void onQueryOver(List<Object> listOfObj) {
                        startBindAccountTaskAsync(PbBindAccountManager.this, user, null);
                    }

                    @Override
                    public void onQueryError(Throwable error) {
                    }
                }
                , null);
    }

    /**
     * Chooses the socket-side bind task or the HTTP bind by the transport reported by
     * isSocketOpen.
     */
    private void startBindAccount(final BindUserInfo user, final BindingProgress progress) {
        if (isSocketOpen()) {
            startBindAccountTask(user, progress);
        } else {
            bindAccountWithProgress(user, progress);
        }
    }

    /**
     * Deletes the binding on publicExecutor and, on the main thread, binds the emitted user again
     * without progress; errors dismiss progress and go through handException, and completion shows
     * the unbind toast.
     */
    private void unbindAccountByHttp(final BindUserInfo user, final String bindId) {
        if (user == null) return;
        Observable.create(new ObservableOnSubscribe<BindUserInfo>() {
            @Override
            public void subscribe(ObservableEmitter<BindUserInfo> e) throws Exception {
                deleteBindingForRebind(bindId, user, e);
            }
        }).subscribeOn(Schedulers.from(publicExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100).subscribe(new Consumer<BindUserInfo>() {
            @Override
            public void accept(BindUserInfo str) throws Exception {
                bindAccountWithoutProgress(str);
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                handleBindError(throwable);
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                showBindSuccessToast();
            }
        });
    }

    /**
     * A null result means sendHttpRequest has already set a status for the user and signalled
     * onError, since the emitter is non-null; -19 then overwrites that status.
     */
    private void deleteBindingForRebind(String bindId, BindUserInfo user, ObservableEmitter<BindUserInfo> e) throws Exception {
        JSONObject result = sendHttpRequest(CloudTradeInterface.deleteBinding(bindId), null, METHOD_DELETE, e, user);
        if (result == null) {
            updateBindStatus(user, -19);
            return;
        }
        e.onNext(user);
        e.onComplete();
    }

    /**
     * dismissProgress(null) does nothing, so this only reports the error.
     */
    private void handleBindError(Throwable throwable) throws Exception {
        dismissProgress(null);
        handException(throwable);
    }

    private static void showBindSuccessToast() throws Exception {
        Toast.makeText(PbGlobalData.getInstance().getContext(), "解绑成功", Toast.LENGTH_SHORT).show();
    }

    /**
     * Sets -4 and posts the binding on sharedExecutor. Because the emitter passed is null,
     * sendHttpRequest neither sets a status nor raises an error, and every failure shows up as a
     * null result that sets -99 on the handler's thread.
     */
    private void startBindAccountTask(final BindUserInfo user, final BindingProgress progress) {
        showProgress(progress);
        updateBindStatus(user, -4);
        sharedExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // the binding request runs off the main thread, its result is handled on the main thread
                JSONObject result = sendHttpRequest(CloudTradeInterface.postBinding(), CloudTradeInterface.getBindingParam(user), METHOD_POST, null, user);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            updateBindStatus(user, -99);
                            dismissProgress(progress);
                            return;
                        }
                        String bindID = result.getAsString("bindID");
                        // A reply without a bind id sets -15, dismisses progress and shows a
                        // prompt through PromptedException.
                        if (TextUtils.isEmpty(bindID)) {
                            updateBindStatus(user, -15);
                            dismissProgress(progress);
                            handException(new PromptedException("返回空用户ID"));
                            return;
                        }
                        updateBindStatus(user, 0);
                        // The new bind data goes onto the stored record, which may be a different
                        // object from user.
                        BindUserInfo bindUser = getBindUser(user);
                        if (bindUser != null) {
                            bindUser.bindId = bindID;
                            bindUser.agreementId = result.getAsString("agreementId");
                            bindUser.agreementTplId = result.getAsString("agreementTplId");
                            bindUser.unDoneCnt = PbSTD.StringToInt(result.getAsString("unDoneCnt"));
                        }
                        onBindSuccess(progress, user);
                    }
                });
            }
        });
    }

    /**
     * Returns null when no trade user is logged in or no record matches that user.
     */
    public BindUserInfo getCurrentBindUser() {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null) return null;
        return getBindUserByAccount(user.getAccount(), user.getLoginType(), user.getAccountType());
    }

    public BindUserInfo getBindUser(BindUserInfo user) {
        if (user == null) return null;
        return getBindUserByAccount(user.tradeAccount, user.loginType, user.type);
    }

    /**
     * Returns the live cached set, not a copy, or null for a login type never seen.
     */
    public LinkedHashSet<BindUserInfo> getUsersOfLoginType(String loginType) {
        return bindUsersByLoginType.get(loginType);
    }

    /**
     * Cloud requests need a certify token, a cloud trade URL and a current record with a bind id;
     * any one missing returns false.
     */
    private boolean isCloudTradeReady() {
        String cloudCertifyToken = PbGlobalData.getInstance().getCloudCertifyToken();
        if (TextUtils.isEmpty(cloudCertifyToken)) {
            return false;
        }
        String cloudTradeUrl = PbGlobalData.getInstance().getCloudTradeUrl();
        if (TextUtils.isEmpty(cloudTradeUrl)) {
            return false;
        }
        BindUserInfo user = getCurrentBindUser();
        if ((user == null) || (TextUtils.isEmpty(user.bindId))) {
            return false;
        }
        return true;
    }

    /**
     * True sends requests over the trade socket, false over HTTP; most public operations branch on
     * this.
     */
    private boolean isSocketOpen() {
        boolean supportTJD = PbJYDataManager.getInstance().isSupportTJD();
        PbLog.d(TAG, "isSocketOpen:" + supportTJD);
        return supportTJD;
    }

    public void queryUnDoneZSZY(OnQueryInterface listener, String product) {
        if (isSocketOpen()) {
            queryUnDoneZSZYBySocket(listener, product);
        } else {
            queryUndoneZSZYByHttp(listener, product);
        }
    }

    /**
     * isCloudTradeReady already requires a current record with a bind id; the second lookup gives
     * the callback its own user reference. Server errors are kept silent and the raw
     * "result"."list" array is passed to the listener.
     */
    public void queryUnDoneZSZYBySocket(final OnQueryInterface listener, String product) {
        if (!isCloudTradeReady()) {
            return;
        }
        final BindUserInfo user = getCurrentBindUser();
        if ((user == null) || (TextUtils.isEmpty(user.bindId))) {
            return;
        }
        submitSocketRequest(CloudTradeInterface.getSocketAllUnDoneList(product, user.bindId), METHOD_GET, null, new PbCloudRequestInterface() {
            @Override
            public void onReturn(JSONObject jsonObject) {
                if (jsonObject == null) {
                    if (listener != null) {
                        listener.onQueryError(new Throwable("json object from server is null"));
                    }
                    return;
                }
                JSONObject jsonResult = (JSONObject) jsonObject.get("result");
                if (jsonResult == null) {
                    if (listener != null) {
                        listener.onQueryError(new Throwable("json result from server is null"));
                    }
                    return;
                }
                JSONArray jsonList = (JSONArray) jsonResult.get("list");
                if (jsonList == null) {
                    if (listener != null) {
                        listener.onQueryError(new Throwable("json list from server is null"));
                    }
                    return;
                }
                if (listener != null) {
                    listener.onQueryOver(jsonList);
                }
            }

            @Override
            public void onStop() {
                if (listener != null) {
                    listener.onQueryError(new Throwable("request stop"));
                }
            }

            @Override
            public boolean isServerErrorKeepSilent() {
                return true;
            }
        });
    }

    /**
     * Checks the URL, record and token itself rather than calling isCloudTradeReady.
     * fetchAllUnDoneList completes without emitting when parts of the reply are absent, so the
     * listener may hear nothing at all.
     */
    public void queryUndoneZSZYByHttp(final OnQueryInterface listener, final String product) {
        final String cloudTradeUrl = PbGlobalData.getInstance().getCloudTradeUrl();
        if (TextUtils.isEmpty(cloudTradeUrl)) {
            return;
        }
        final BindUserInfo user = getCurrentBindUser();
        if ((user == null) || (TextUtils.isEmpty(user.bindId))) {
            return;
        }
        final String token = PbGlobalData.getInstance().getCloudCertifyToken();
        if (TextUtils.isEmpty(token)) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<JSONArray>() {
            @Override
            public void subscribe(ObservableEmitter<JSONArray> e) throws Exception {
                fetchAllUnDoneList(product, user, e);
            }
        }).subscribeOn(Schedulers.from(publicExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Consumer<JSONArray>() {
                    @Override
                    public void accept(JSONArray str) throws Exception {
                        notifyQueryOverArray(listener, str);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleUndoneQueryError(listener, throwable);
                    }
                });
    }

    /**
     * Reads the "condition"/"riskTest" entry of the config center; only the exact value "1"
     * enables it, and an empty or absent value gives false.
     */
    private boolean isRiskTestEnabled() {
        String isAgree = PbGlobalData.getInstance().readFromConfigCenter("condition", "riskTest");
        if (TextUtils.isEmpty(isAgree)) {
            return false;
        }
        return isAgree.equals("1");
    }

    /**
     * The arguments go on positionally: product becomes type, the third argument contractType and
     * the fourth undoneType. This variant passes "1" and "a" and so reaches the line-trade parser.
     */
    public void queryUnTriggeredLine(final OnQueryInterface listener, String product) {
        queryUnTriggeredTJD(listener, product, "1", "a");
    }

    /**
     * Passes contractType "2" with no undoneType, which reaches the ZSZY parser.
     */
    public void queryUnTriggeredZSZY(final OnQueryInterface listener, String product) {
        queryUnTriggeredTJD(listener, product, "2", null);
    }

    /**
     * Passes contractType "1" with no undoneType, which also reaches the ZSZY parser because
     * undoneType is not "a".
     */
    public void queryUnTriggeredTJD(final OnQueryInterface listener, String product) {
        queryUnTriggeredTJD(listener, product, "1", null);
    }

    public void queryUnTriggeredTJD(final OnQueryInterface listener, String product, String type, String contractType) {
        if (isSocketOpen()) {
            queryUnTriggeredTJDBySocket(listener, product, type, contractType);
        } else {
            queryUnTriggeredTJDByHttp(listener, product, type, contractType);
        }
    }

    /**
     * Always uses HTTP, whatever isSocketOpen reports; the listener receives a list of PbCodeInfo
     * built from the alert conditions.
     */
    public void queryUnTriggerAlert(final OnQueryInterface listener) {
        Observable.create(new ObservableOnSubscribe<List<PbCodeInfo>>() {
            @Override
            public void subscribe(ObservableEmitter<List<PbCodeInfo>> e) throws Exception {
                fetchUnTriggerAlertList(e);
            }
        }).subscribeOn(Schedulers.from(publicExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Consumer<List<PbCodeInfo>>() {
                    @Override
                    public void accept(List<PbCodeInfo> str) throws Exception {
                        notifyTJDQueryOver(listener, str);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleUntriggeredQueryError(listener, throwable);
                    }
                });
    }

    /**
     * Needs a bound current user through isCloudTradeReady; the bind id comes from
     * getCurrentBindId at call time.
     */
    public void queryUnTriggeredTJDBySocket(final OnQueryInterface listener, String type, String contractType, String undoneType) {
        if (!isCloudTradeReady()) {
            return;
        }
        submitSocketRequest(CloudTradeInterface.getSocketContractUnDoneList(contractType, undoneType, getCurrentBindId(), type), PbBindAccountManager.METHOD_GET, null, new PbCloudRequestInterface() {
            @Override
            public void onReturn(JSONObject jsonObject) {
                if (jsonObject == null) {
                    if (listener != null) {
                        listener.onQueryError(new Throwable("json object from server is null"));
                    }
                    return;
                }
                JSONObject jsonResult = (JSONObject) jsonObject.get("result");
                if (jsonResult == null) {
                    if (listener != null) {
                        listener.onQueryError(new Throwable("json result from server is null"));
                    }
                    return;
                }
                JSONArray jsonList = (JSONArray) jsonResult.get("list");
                if (jsonList == null) {
                    if (listener != null) {
                        listener.onQueryError(new Throwable("json list from server is null"));
                    }
                    return;
                }
                List<Object> resultList = null;
                // contractType "1" with undoneType "a" selects the line-trade parser, and every
                // other pair, including a null undoneType, selects the ZSZY parser.
                if (("1".equals(contractType)) && ("a".equals(undoneType))) {
                    resultList = PbLineTradeInterface.parseLineTrades(type, jsonList);
                } else {
                    resultList = PbLineTradeInterface.parseZSZY(type, jsonList);
                }
                if (listener != null) {
                    listener.onQueryOver(resultList);
                }
            }

            @Override
            public void onStop() {
                if (listener != null) {
                    listener.onQueryError(new Throwable("request stop"));
                }
            }

            @Override
            public boolean isServerErrorKeepSilent() {
                return true;
            }
        });
    }

    /**
     * Auth errors are prompted; every other error is passed to the listener, as
     * handleQueryErrorQuiet decides.
     */
    public void queryUnTriggeredTJDByHttp(final OnQueryInterface listener, final String type, final String contractType, final String undoneType) {
        String cloudCertifyToken = PbGlobalData.getInstance().getCloudCertifyToken();
        if (TextUtils.isEmpty(cloudCertifyToken)) {
            return;
        }
        String cloudTradeUrl = PbGlobalData.getInstance().getCloudTradeUrl();
        if (TextUtils.isEmpty(cloudTradeUrl)) {
            return;
        }
        final BindUserInfo user = getCurrentBindUser();
        if ((user == null) || (TextUtils.isEmpty(user.bindId))) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<List<Object>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Object>> e) throws Exception {
                fetchContractUnDoneList(contractType, undoneType, user, type, e);
            }
        }).subscribeOn(Schedulers.from(publicExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Consumer<List<Object>>() {
                    @Override
                    public void accept(List<Object> str) throws Exception {
                        notifyUntriggeredQueryOver(listener, str);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleQueryErrorQuiet(listener, throwable);
                    }
                });
    }

    /**
     * Simple query with contractType "2".
     */
    public void querySimpleZSZY(OnQueryInterface listener, String product) {
        queryUnTriggeredSimpleTJD(listener, product, "2");
    }

    public void queryUnTriggeredSimpleTJD(OnQueryInterface listener, String product, String contractType) {
        if (isSocketOpen()) {
            queryUnTriggeredSimpleTJDBySocket(listener, product, contractType);
        } else {
            queryUnTriggeredSimpleTJDByHttp(listener, product, contractType);
        }
    }

    /**
     * isCloudTradeReady already covers the record check repeated below; the list comes from
     * parseSimpleInfo on the reply's "tempInfo" array.
     */
    public void queryUnTriggeredSimpleTJDByHttp(final OnQueryInterface listener, final String product, final String contractType) {
        if (!isCloudTradeReady()) {
            return;
        }
        final BindUserInfo user = getCurrentBindUser();
        if ((user == null) || (TextUtils.isEmpty(user.bindId))) {
            return;
        }
        Observable.create(new ObservableOnSubscribe<List<Object>>() {
            @Override
            public void subscribe(ObservableEmitter<List<Object>> e) throws Exception {
                fetchSimpleUnDoneList(contractType, product, user, e);
            }
        }).subscribeOn(Schedulers.from(publicExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100).
                subscribe(new Consumer<List<Object>>() {
                    @Override
                    public void accept(List<Object> str) throws Exception {
                        notifyQueryOver(listener, str);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleQueryAuthError(listener, throwable);
                    }
                });
    }

    /**
     * Needs a bound current user, though the request URL is built from contractType and product
     * only.
     */
    public void queryUnTriggeredSimpleTJDBySocket(final OnQueryInterface listener, final String product, final String contractType) {
        if (!isCloudTradeReady()) {
            return;
        }
        submitSocketRequest(CloudTradeInterface.getSocketSimpleUnDoneList(contractType, product), METHOD_GET, null, new PbCloudRequestInterface() {
            @Override
            public void onReturn(JSONObject jsonObject) {
                if (jsonObject == null) {
                    if (listener != null) {
                        listener.onQueryError(new Throwable("json object return is null"));
                    }
                    return;
                }
                JSONArray tempInfo = (JSONArray) jsonObject.get("tempInfo");
                if (tempInfo == null) {
                    if (listener != null) {
                        listener.onQueryError(new Throwable("json temp info is null"));
                    }
                    return;
                }
                List<Object> lineList = PbLineTradeInterface.parseSimpleInfo(tempInfo);
                if (listener != null) {
                    listener.onQueryOver(lineList);
                }
            }

            @Override
            public void onStop() {
                if (listener != null) {
                    listener.onQueryError(new Throwable("request stop"));
                }
            }

            @Override
            public boolean isServerErrorKeepSilent() {
                return true;
            }
        });
    }

    /**
     * Returns "" when no trade user is logged in or no record matches.
     */
    public String getCurrentBindId() {
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null) return "";
        return getBindId(user.getAccount(), user.getLoginType(), user.getAccountType());
    }

    /**
     * Routes to the socket or HTTP variant by isSocketOpen; the callback receives success and the
     * server "msg" or failure and a message.
     */
    public void postNewLineTrade(String account, String typeName, String operator, String valueStr, String product, final TJDRequestCallback callback) {
        if (isSocketOpen()) {
            postNewLineTradeBySocket(account, typeName, operator, valueStr, product, callback);
        } else {
            postNewLineTradeByHttp(account, typeName, operator, valueStr, product, callback);
        }
    }

    public void postNewZSKCTrade(String account, String typeName, String operator, String valueStr, String product, final TJDRequestCallback callback) {
        if (isSocketOpen()) {
            postNewZSKCTradeBySocket(account, typeName, operator, valueStr, product, callback);
        } else {
            postNewZSKCTradeByHttp(account, typeName, operator, valueStr, product, callback);
        }
    }

    /**
     * Runs on httpExecutor; success delivers the reply's "msg", failure runs handException before
     * the callback.
     */
    public void postNewLineTradeByHttp(String account, String typeName, String operator, String valueStr, String product, final TJDRequestCallback callback) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                postNewLineConditionHttp(account, typeName, operator, valueStr, e);
            }
        }).subscribeOn(Schedulers.from(httpExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String str) throws Exception {
                        notifyNewTradeSuccess(callback, str);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        notifyNewTradeFailure(callback, throwable);
                    }
                });
    }

    /**
     * The callback built by createSocketCallback reports the reply's "msg", or failure with a
     * fixed text.
     */
    public void postNewLineTradeBySocket(String account, String typeName, String operator, String valueStr, String product, final TJDRequestCallback callback) {
        submitSocketRequest(CloudTradeInterface.postSocketNewTJDUrl(), METHOD_POST, CloudTradeInterface.getNewConditionParam(account, typeName, operator, valueStr),
                createSocketCallback(callback));
    }

    /**
     * A null result means the error was already signalled by sendHttpRequest; other exceptions
     * become onError with a prefixed message.
     */
    private void postNewLineConditionHttp(String account, String name, String operator, String value, ObservableEmitter<String> e) {
        try {
            JSONObject jsonObject = sendHttpRequest(CloudTradeInterface.postNewCondition(), CloudTradeInterface.getNewConditionParam(account, name, operator, value), METHOD_POST, e, null);
            if (jsonObject == null) {
                return;
            }
            String msg = jsonObject.getAsString("msg");
            e.onNext(msg);
            e.onComplete();
        } catch (Exception exc) {
            exc.printStackTrace();
            e.onError(new Throwable("发生异常：" + exc.getMessage()));
        }
    }

    /**
     * Same flow as postNewLineTradeByHttp, except that failures are only reported to the callback
     * and do not go through handException.
     */
    public void postNewZSKCTradeByHttp(String account, String typeName, String operator, String valueStr, String product, final TJDRequestCallback callback) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                postNewZSKCConditionHttp(account, typeName, operator, valueStr, e);
            }
        }).subscribeOn(Schedulers.from(httpExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String str) throws Exception {
                        notifyRequestSuccessZSKC(callback, str);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        notifyRequestFailureZSKC(callback, throwable);
                    }
                });
    }


    public void postNewZSKCTradeBySocket(String account, String typeName, String operator, String valueStr, String product, final TJDRequestCallback callback) {
        submitSocketRequest(CloudTradeInterface.postSocketNewTJDUrl(), METHOD_POST, CloudTradeInterface.getNewZSKCConditionParam(account, typeName, operator, valueStr),
                createSocketCallback(callback));
    }

    /**
     * Builds the request body with getNewZSKCConditionParam and posts it to the same endpoint as
     * the line condition.
     */
    private void postNewZSKCConditionHttp(String conditionTriggerTypeID, String conditionTypeId, String conditionValueJson, String actionValueJson, ObservableEmitter<String> e) {
        try {
            JSONObject jsonObject = sendHttpRequest(CloudTradeInterface.postNewCondition(),
                    CloudTradeInterface.getNewZSKCConditionParam(conditionTriggerTypeID, conditionTypeId, conditionValueJson, actionValueJson), METHOD_POST, e, null);
            if (jsonObject == null) {
                return;
            }
            String msg = jsonObject.getAsString("msg");
            e.onNext(msg);
            e.onComplete();
        } catch (Exception exc) {
            exc.printStackTrace();
            e.onError(new Throwable("发生异常：" + exc.getMessage()));
        }
    }

    /**
     * Routes the revision to the socket or HTTP variant by isSocketOpen.
     */
    public void putReviseLineTrade(String id, String type, String operator, String value, String triggerPriceType, String product, final TJDRequestCallback callback) {
        if (isSocketOpen()) {
            putReviseLineTradeBySocket(id, type, operator, value, triggerPriceType, product, callback);
        } else {
            putReviseLineTradeByHttp(id, type, operator, value, triggerPriceType, product, callback);
        }
    }

    /**
     * The product argument forms the request URL and the other values the body.
     */
    public void putReviseLineTradeByHttp(String id, String type, String operator, String value, String triggerPriceType, String product, final TJDRequestCallback callback) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                putReviseConditionHttp(product, id, type, operator, value, triggerPriceType, e);
            }
        }).subscribeOn(Schedulers.from(httpExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String str) throws Exception {
                        notifyLineRequestSuccess(callback, str);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        notifyLineRequestFailure(callback, throwable);
                    }
                });
    }

    /**
     * The last parameter forms the URL; the first five build the revision body.
     */
    public void putReviseLineTradeBySocket(String type, String operator, String value, String triggerPriceType, String triggerPrice, String id, final TJDRequestCallback callback) {
        submitSocketRequest(CloudTradeInterface.putSocketReviseTJDUrl(id), METHOD_PUT, CloudTradeInterface.getReviseConditionParam(type, operator, value, triggerPriceType, triggerPrice),
                createSocketCallback(callback));
    }

    /**
     * A null result means the error was already signalled; other exceptions become onError with a
     * prefixed message.
     */
    private void putReviseConditionHttp(String pro, String conditionTriggerTypeID, String conditionTypeId, String conditionValueJson, String actionValueJson, String triggerPriceType, ObservableEmitter<String> e) {
        try {
            JSONObject jsonObject = sendHttpRequest(CloudTradeInterface.putReviseCondition(pro),
                    CloudTradeInterface.getReviseConditionParam(conditionTriggerTypeID, conditionTypeId, conditionValueJson, actionValueJson, triggerPriceType), METHOD_PUT, e, null);
            if (jsonObject == null) {
                return;
            }
            String msg = jsonObject.getAsString("msg");
            e.onNext(msg);
            e.onComplete();
        } catch (Exception exc) {
            exc.printStackTrace();
            e.onError(new Throwable("发生异常：" + exc.getMessage()));
        }
    }

    /**
     * Deleting is a status change: "delete" is sent as the new condition status.
     */
    public void postDeleteTJD(String id, final TJDRequestCallback callback) {
        startConditionByMode("delete", id, callback);
    }

    /**
     * The success notifiers all report true with the server message; failure notifiers report
     * false with the throwable's message, or "" when the throwable is null.
     */
    private static void notifyRequestSuccess(TJDRequestCallback callback, String msg) {
        if (callback != null) {
            callback.onRequestBack(true, msg);
        }
    }

    /**
     * Runs handException before the callback, so a server error may show a prompt and also clear
     * the binding listener.
     */
    private void notifyRequestFailure(TJDRequestCallback callback, Throwable throwable) {
        handException(throwable);
        if (callback != null) {
            callback.onRequestBack(false, throwable != null ? throwable.getMessage() : "");
        }
    }

    private static void notifyRequestSuccessZSKC(TJDRequestCallback callback, String msg) {
        if (callback != null) {
            callback.onRequestBack(true, msg);
        }
    }

    /**
     * Unlike the other failure notifiers, this one does not call handException, so no prompt is
     * shown.
     */
    private static void notifyRequestFailureZSKC(TJDRequestCallback callback, Throwable throwable) {
        if (callback != null) {
            callback.onRequestBack(false, throwable != null ? throwable.getMessage() : "");
        }
    }

    private static void notifyLineRequestSuccess(TJDRequestCallback callback, String msg) {
        if (callback != null) {
            callback.onRequestBack(true, msg);
        }
    }

    private void notifyLineRequestFailure(TJDRequestCallback callback, Throwable throwable) {
        handException(throwable);
        if (callback != null) {
            callback.onRequestBack(false, throwable != null ? throwable.getMessage() : "");
        }
    }

    private static void notifyNewTradeSuccess(TJDRequestCallback callback, String msg) {
        if (callback != null) {
            callback.onRequestBack(true, msg);
        }
    }

    private void notifyNewTradeFailure(TJDRequestCallback callback, Throwable throwable) {
        handException(throwable);
        if (callback != null) {
            callback.onRequestBack(false, throwable != null ? throwable.getMessage() : "");
        }
    }

    private static void notifyQueryOver(OnQueryInterface listener, List listOfObj) {
        if (listener != null) {
            listener.onQueryOver(listOfObj);
        }
    }

    private static void notifyTJDQueryOver(OnQueryInterface listener, List listOfObj) {
        if (listener != null) {
            listener.onQueryOver(listOfObj);
        }
    }

    private static void notifyUntriggeredQueryOver(OnQueryInterface listener, List listOfObj) {
        if (listener != null) {
            listener.onQueryOver(listOfObj);
        }
    }

    private static void notifyQueryOverArray(OnQueryInterface listener, JSONArray jsonArray) {
        if (listener != null) {
            listener.onQueryOver(jsonArray);
        }
    }

    /**
     * Needs a bound current user; the password is read again from the trade service without a new
     * key, and a blank result sends nothing.
     */
    public void changeTJDPwd() {
        //检查是否绑定
        if (!isCloudTradeReady()) {
            return;
        }
        BindUserInfo user = getCurrentBindUser();
        //更新pwd
        updatePwdWithPublicKey(user, null);
        //判断pwd>0
        if (TextUtils.isEmpty(user.pwd.trim())) {
            return;
        }
        //绑定用户请求
        if (isSocketOpen()) {
            submitBindingModificationSocket(user);
        } else {
            changeTJDPwdByHttp(user);
        }
    }

    /**
     * Values are captured before scheduling; modifyBindingHttp never calls onError, so subscribing
     * with only an onNext consumer is enough and the result is ignored.
     */
    private void changeTJDPwdByHttp(final BindUserInfo user) {
        final String pwd = user.pwd;
        final String seatNum = user.seatNumber;
        final String userToken = user.bindId;

        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> e) throws Exception {
                modifyBindingHttp(pwd, seatNum, userToken, user, e);
            }
        }).subscribeOn(Schedulers.from(sharedExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                    }
                })
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object str) throws Exception {
                    }
                });
    }

    /**
     * The null emitter and keepSilent true mean a failed update sets no status and raises nothing;
     * onComplete is signalled even when the response was null.
     */
    private void modifyBindingHttp(String pwd, String seatNumber, String bindId, BindUserInfo user, ObservableEmitter<Object> e) {
        try {
            String param = CloudTradeInterface.getBindingModificationParam(pwd, seatNumber);
            sendHttpRequestChecked(CloudTradeInterface.putBindingModification(bindId), param, METHOD_PUT, null, user, true);
            e.onComplete();
        } catch (Exception exc) {
            // failures of the password update are ignored
        }
    }

    /**
     * URL and body are built on sharedExecutor, and the socket request is then submitted from the
     * handler's thread; the callback ignores the reply and keeps server errors silent.
     */
    private void submitBindingModificationSocket(final BindUserInfo user) {
        sharedExecutor.submit(new Runnable() {
            @Override
            public void run() {
                String url = CloudTradeInterface.putSocketBindingModification(user.bindId);
                String param = CloudTradeInterface.getBindingModificationParam(user);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        PbCloudRequestInterface callback = new PbCloudRequestInterface() {
                            @Override
                            public void onReturn(JSONObject jsonObject) {

                            }

                            @Override
                            public void onStop() {

                            }

                            @Override
                            public boolean isServerErrorKeepSilent() {
                                return true;
                            }
                        };
                        submitSocketRequest(url, METHOD_PUT, param, callback);
                    }
                });
            }
        });
    }

    /**
     * Chooses the socket or HTTP bind flow by isSocketOpen; a null progress runs it without a
     * spinner.
     */
    public void startBindingAccount(BindingProgress progress) {
        if (isSocketOpen()) {
            startBindingAccountBySocket(progress);
        } else {
            startBindingAccountByHttp(progress);
        }
    }

    public void startBindingAccount() {
        startBindingAccount(null);
    }

    /**
     * AuthTokenException is tested before ServerException because it is a subclass; it always
     * shows the auth prompt. A ServerException with keepSilent set shows nothing yet still counts
     * as handled, e.g. ServerException("x", true) returns true with no dialog. Unknown types
     * return false. The listener gets the message and the handled flag and is then cleared.
     */
    public boolean handException(Throwable throwable) {
        boolean handled = true;
        if (throwable instanceof AuthTokenException) {
            String message = throwable.getMessage();
            showAuthErrorProp(message);
        } else if (throwable instanceof ServerException) {
            String message = throwable.getMessage();
            if (!((ServerException) throwable).keepSilent) {
                showErrorProp(message);
            }
        } else if (throwable instanceof PromptedException) {
            String message = throwable.getMessage();
            showErrorProp(message);
        } else {
            handled = false;
        }
        final boolean isPrompted = handled;
        if (bindingListener != null) {
            bindingListener.onBindingError(throwable.getMessage(), isPrompted);
            bindingListener = null;
        }
        if (throwable != null) {
            if (throwable.getMessage() != null)
                PbLog.d("PbBindAccountManager", " handler exception:" + throwable.getMessage());
        }
        return isPrompted;
    }

    /**
     * Only an AuthTokenException is prompted and returns true; every other type returns false,
     * which lets the query error handlers pass it on to their listener.
     */
    public boolean handExceptionAuthOnly(Throwable throwable) {
        boolean handled = false;
        if (throwable instanceof AuthTokenException) {
            String message = throwable.getMessage();
            showAuthErrorProp(message);
            handled = true;
        }
        final boolean isPrompted = handled;
        if (bindingListener != null) {
            bindingListener.onBindingError(throwable.getMessage(), isPrompted);
            bindingListener = null;
        }
        if (throwable != null) {
            if (throwable.getMessage() != null)
                PbLog.d("PbBindAccountManager", " handle exception:" + throwable.getMessage());
        }
        return isPrompted;
    }

    /**
     * Empty messages are dropped before the dialog sink is called.
     */
    private void showErrorProp(String msg) {
        if (TextUtils.isEmpty(msg)) return;
        if (propDialog != null)
            propDialog.onErrorProp(msg);
    }

    private void showBindDialog(boolean isAutoBind, String title, String msg, @Nullable String confirm, BindUserInfo user) {
        if (propDialog != null)
            propDialog.onBindDialog(isAutoBind, title, msg, confirm, user);
    }

    private void showAuthErrorProp(String msg) {
        if (TextUtils.isEmpty(msg)) return;

        if (propDialog != null)
            propDialog.onAuthErrorProp(msg);
    }

    private void notifyAuthRegisterFailed() {
        if (propDialog != null)
            propDialog.onAuthRegisterProp("认证失败");
    }

    /**
     * The cancel flag and status -6 are written; the status goes to the stored record matching the
     * user and the flag to the object passed in.
     */
    public void onUserCancel(BindUserInfo user) {
        dismissProgress(null);

        if (user == null) return;
        user.isUserCanceled = true;
        updateBindStatus(user, -6);
        if (bindingListener != null) {
            bindingListener.onBindingCancel();
            bindingListener = null;
        }
    }

    /**
     * Starts the cloud certify login; each outcome dismisses the progress, and failures show a
     * prompt, while success does nothing more.
     */
    public void onUserConfirmRegister(final BindingProgress progress) {
        showProgress(progress);
        PbCloudCertifyManager.getInstance().startLoginCloudCertify(new PbCloudCertifyManager.ICloudCertifyLogin() {

            @Override
            public void loginSuccess() {
                dismissProgressFromCallback(PbBindAccountManager.this, progress);
            }

            @Override
            public void loginFail(String ret) {
                dismissProgressFromCallback(PbBindAccountManager.this, progress);
                notifyAuthRegisterFailedStatic(PbBindAccountManager.this);
            }

            @Override
            public void serverDataErr() {
                dismissProgressFromCallback(PbBindAccountManager.this, progress);
                showErrorPropFromCallback(PbBindAccountManager.this, "服务器返回数据格式错误！");
            }

            @Override
            public void requestFail(String msg) {
                dismissProgressFromCallback(PbBindAccountManager.this, progress);
                showErrorPropFromCallback(PbBindAccountManager.this, "服务器通讯失败！" + (msg == null ? "" : msg));
            }
        });
    }

    /**
     * Any failed precondition ends the call: no cloud URL (prompted only when progress is
     * non-null), no certify token, not a futures trade login, no current user, or an empty xwlb.
     * After initCurrentUserInfo it also stops when the record is already bound or a bind started
     * within the timeout (status -3).
     */
    public void startBindingAccountByHttp(final BindingProgress progress) {

        String cloudTradeUrl = PbGlobalData.getInstance().getCloudTradeUrl();
        if (TextUtils.isEmpty(cloudTradeUrl)) {
            if (progress != null) {
                showErrorProp("暂不支持该功能");
            }
            return;
        }
        boolean pass = !hasCloudCertifyToken();
        if (pass) return;

        pass = !PbJYDataManager.getInstance().isFutureTradeLogin();
        if (pass) return;

        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null) return;

        String gnzh = user.getXwlb();
        if (TextUtils.isEmpty(gnzh)) {
            if (progress != null) {
                showErrorProp("暂不支持该功能");
            }
            return;
        }
        initCurrentUserInfo();
        final BindUserInfo currentUserInfo = getCurrentBindUser();
        if (currentUserInfo == null) return;
        pass = currentUserInfo.isBinded();
        if (pass) return;

        pass = (currentUserInfo.bindStatus == -3 && !currentUserInfo.isBindingTimeout());
        if (pass) return;

        // The register-and-query work runs on sharedExecutor; progress shows on subscribe, the
        // result map goes to onBindProcessResult, and completion dismisses progress again.
        Observable.create(new ObservableOnSubscribe<HashMap<String, Object>>() {

            @Override
            public void subscribe(ObservableEmitter<HashMap<String, Object>> e) throws Exception {
                registerAndBindHttp(currentUserInfo, progress, e);
            }

        }).subscribeOn(Schedulers.from(sharedExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .doOnSubscribe(new Consumer<Disposable>() {

                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showProgressOnStartBind(progress, disposable);
                    }
                })
                .subscribe(new Consumer<HashMap<String, Object>>() {

                    @Override
                    public void accept(HashMap<String, Object> str) throws Exception {
                        onBindProcessResult(progress, str);
                    }
                }, new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleBindProgressError(progress, throwable);
                    }
                }, new Action() {

                    @Override
                    public void run() throws Exception {
                        dismissProgressOnBindComplete(progress);
                    }
                });
    }

    /**
     * Same checks as the HTTP flow, except that a missing URL is always prompted and an empty xwlb
     * returns silently. Status -3 is set before the request, so a second call within the timeout
     * returns early.
     */
    public void startBindingAccountBySocket(final BindingProgress progress) {

        String cloudTradeUrl = PbGlobalData.getInstance().getCloudTradeUrl();
        if (TextUtils.isEmpty(cloudTradeUrl)) {
            showErrorProp("暂不支持该功能");
            return;
        }
        boolean pass = !hasCloudCertifyToken();
        if (pass) return;
        pass = !PbJYDataManager.getInstance().isFutureTradeLogin();
        if (pass) return;
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if (user == null) return;
        String gnzh = user.getXwlb();
        if (TextUtils.isEmpty(gnzh)) return;
        initCurrentUserInfo();
        final BindUserInfo currentUserInfo = getCurrentBindUser();
        if (currentUserInfo == null) return;
        pass = currentUserInfo.isBinded();
        if (pass) return;
        pass = (currentUserInfo.bindStatus == -3 && !currentUserInfo.isBindingTimeout());
        if (pass) return;
        //-----开始绑定业务---------
        showProgress(progress);
        updateBindStatus(currentUserInfo, -3);
        submitSocketRequest(CloudTradeInterface.postSocketRegistrationUrl(), METHOD_POST, CloudTradeInterface.getRegistrationParam(), new PbCloudRequestInterface() {
            @Override
            public void onReturn(JSONObject jsonObject) {
                // The record is looked up again for the status and key, while the binding query
                // below uses the record captured when the flow began.
                final BindUserInfo user = getCurrentBindUser();
                if (jsonObject == null) {
                    updateBindStatusAsync(PbBindAccountManager.this, user, -99);
                    return;
                }
                publicKey = jsonObject.getAsString("publicKey");
                if (!TextUtils.isEmpty(publicKey)) {
                    applyPublicKey(PbBindAccountManager.this, user, publicKey);
                }
                getBindingQueryBySocket(currentUserInfo, progress);
            }

            @Override
            public void onStop() {
                updateBindStatusAsync(PbBindAccountManager.this, currentUserInfo, -99);
                dismissProgressFromCallback(PbBindAccountManager.this, progress);
            }

            @Override
            public boolean isServerErrorKeepSilent() {
                // A call without progress runs in the background, so server errors stay silent.
                return progress == null;
            }
        });
    }

    /**
     * Runs on the main thread with the map from registerAndBindHttp. A certify token gone by now
     * sets -1; otherwise OPERATION decides between completing the bind and asking the user to bind
     * the current account.
     */
    private void onBindProcessResult(BindingProgress progress, HashMap<String, Object> str) throws Exception {
        dismissProgress(progress);
        BindUserInfo user = (BindUserInfo) str.get(USER_INFO);
        String cloudCertifyToken = PbGlobalData.getInstance().getCloudCertifyToken();
        if (TextUtils.isEmpty(cloudCertifyToken)) {
            updateBindStatus(user, -1);
            return;
        }
        if (user != null) {
            // The current user is dereferenced directly, so a trade user must still be logged in
            // when the result arrives.
            PbUser curUser = PbJYDataManager.getInstance().getCurrentUser();
            // Status -16 is set when any of account, login type or account type differs from the
            // logged-in user.
            if ((!user.tradeAccount.equalsIgnoreCase(curUser.getAccount())
                    || (!user.loginType.equalsIgnoreCase(curUser.getLoginType()))
                    || (!user.type.equalsIgnoreCase(curUser.getAccountType())))) {
                //当前绑定的不是当前正在登录的号码
                updateBindStatus(user, -16);
                return;
            }
        }
        String operation = (String) str.get(OPERATION);
        // The binding already exists on the server: status 0, bind flag to the certify server,
        // broadcast, then the one-shot listener.
        if ("explicitJumpingToCloudTradePage".equalsIgnoreCase(operation)) {
            updateBindStatus(user, 0);
            BindUserInfo tempUser = user;
            bindTradeAccountToCloud(tempUser.id, tempUser.token, tempUser.tradeAccount, tempUser.type, BIND_FLAG_BIND, null);
            sendBindCompleteBroadcast();
            if (bindingListener != null) {
                bindingListener.onBindingComplete();
                bindingListener = null;
            }
        } else if ("bindCurrentAccount".equalsIgnoreCase(operation)) {
            updateBindStatus(user, -20);
            showBindDialog(false, null, "是否绑定当前交易账号", "绑定", user);
        }
    }


    private void showProgressOnStartBind(BindingProgress progress, Disposable disposable) throws Exception {
        showProgress(progress);
    }

    private void dismissProgressOnBindComplete(BindingProgress progress) throws Exception {
        dismissProgress(progress);
    }

    /**
     * Errors are prompted only when progress is non-null; a silent background bind neither prompts
     * nor tells the binding listener.
     */
    private void handleBindProgressError(BindingProgress progress, Throwable throwable) throws Exception {
        dismissProgress(progress);
        if (progress != null)
            handException(throwable);
    }

    /**
     * Registers with the cloud service, queries the bindings, applies the public key from the
     * registration reply, and emits either "explicitJumpingToCloudTradePage" for a matching
     * binding or "bindCurrentAccount". A call without progress keeps server errors silent.
     */
    private void registerAndBindHttp(BindUserInfo userInfo, BindingProgress progress, ObservableEmitter<HashMap<String, Object>> e) throws Exception {
        HashMap<String, Object> map = new HashMap<>();
        map.put(USER_INFO, userInfo);
        // Status -3 also stamps lastBindingTime on userInfo, which the start checks use for the
        // bind timeout.
        updateBindStatus(userInfo, -3);
        try {
            String param = CloudTradeInterface.getRegistrationParam();
            JSONObject jsonResult = sendHttpRequestChecked(CloudTradeInterface.postRegistration(), param, METHOD_POST, e, userInfo, progress == null);
            // When either request fails, sendHttpRequestChecked has already set a specific status
            // and signalled onError; -99 then overwrites that status.
            if (jsonResult == null) {
                updateBindStatus(userInfo, -99);
                return;
            }
            param = null;
            JSONObject jsonObject = sendHttpRequestChecked(CloudTradeInterface.getBindingQuery(userInfo), param, METHOD_GET, e, userInfo, progress == null);
            if (jsonObject == null) {
                updateBindStatus(userInfo, -99);
                return;
            }
            // The key is read only after both requests succeeded, so a failed binding query leaves
            // the password unchanged.
            String publicKey = jsonResult.getAsString("publicKey");
            if (!TextUtils.isEmpty(publicKey)) {
                //更新pwd to public key
                updatePwdWithPublicKey(userInfo, publicKey);
            }
            JSONArray list = (JSONArray) jsonObject.get("result");
            // A reply without a "result" array throws here, and the catch below sets -99 and
            // signals onError.
            if (list.size() < 1) {
                map.put(OPERATION, "bindCurrentAccount");
                e.onNext(map);
                e.onComplete();
                return;
            }

            for (int i = 0; i < list.size(); i++) {
                JSONObject curObj = (JSONObject) list.get(i);
                String bindID = curObj.getAsString("bindID");
                String loginType = curObj.getAsString("loginType");
                String account = curObj.getAsString("account");
                String type = curObj.getAsString("type");
                String seatGroup = curObj.getAsString("seatGroup");
                String seatGroupName = curObj.getAsString("seatGroupName");
                String agreementID = curObj.getAsString("agreementId");
                String agreementTmpID = curObj.getAsString("agreementTplId");
                int undoneCount = PbSTD.StringToInt(curObj.getAsString("unDoneCnt"));
                // A binding matches on login type, account and account type, ignoring case; the
                // first match ends the loop.
                if (userInfo.loginType.equalsIgnoreCase(loginType)) {
                    if (userInfo.tradeAccount.equalsIgnoreCase(account)) {
                        if (userInfo.type.equalsIgnoreCase(type)) {
                            userInfo.bindId = bindID;
                            userInfo.agreementId = agreementID;
                            userInfo.agreementTplId = agreementTmpID;
                            userInfo.unDoneCnt = undoneCount;
                            updateBindStatus(userInfo, 0);
                            // The password update is sent with a null emitter and keepSilent, so
                            // its failure changes no status and does not stop the bind.
                            if (!TextUtils.isEmpty(userInfo.pwd.trim())) {
                                //修改密码
                                String bParam = CloudTradeInterface.getBindingModificationParam(userInfo);
                                sendHttpRequestChecked(CloudTradeInterface.putBindingModification(userInfo.bindId), bParam, METHOD_PUT, null, userInfo, true);
                            }
                            updateBindStatus(userInfo, 0);
                            map.put(OPERATION, "explicitJumpingToCloudTradePage");
                            e.onNext(map);
                            e.onComplete();
                            return;
                        }
                    }
                }
            }
            map.put(OPERATION, "bindCurrentAccount");
            e.onNext(map);
            e.onComplete();
            return;
        } catch (Exception exc) {
            exc.printStackTrace();
            updateBindStatus(userInfo, -99);
            String message = exc.getMessage();
            if (message == null) message = "null";
            String msg = "绑定错误: 发生异常:" + message;
            Throwable throwable = new Throwable(msg);
            e.onError(throwable);
        }
    }

    private boolean hasCloudCertifyToken() {
        return !isCloudCertifyTokenEmpty();
    }

    private boolean isCloudCertifyTokenEmpty() {
        return TextUtils.isEmpty(PbGlobalData.getInstance().getCloudCertifyToken());
    }

    /**
     * LocalBroadcastManager delivers the action only to receivers registered in this app process.
     */
    private void sendBindCompleteBroadcast() {
        LocalBroadcastManager broadcastManager = LocalBroadcastManager.getInstance(PbGlobalData.getInstance().getContext());
        Intent intent = new Intent();
        intent.setAction(BIND_COMPLETE_ACTION);
        broadcastManager.sendBroadcast(intent);
        PbLog.d("PbBroadcast", "send broadcast. action:" + BIND_COMPLETE_ACTION);
    }

    private void finishBindQuery(BindingProgress progress, OnQueryInterface listener, List listOfBindingUserInfo) throws Exception {
        dismissProgress(progress);
        if (listener != null)
            listener.onQueryOver(listOfBindingUserInfo);
    }

    /**
     * A null body reports failure with a fixed text; otherwise success with the reply's "msg".
     * onStop calls the callback without a null check, so callers pass a non-null callback.
     */
    private PbCloudRequestInterface createSocketCallback(final TJDRequestCallback callback) {
        return new PbCloudRequestInterface() {
            @Override
            public void onReturn(JSONObject jsonObject) {
                if (jsonObject == null) {
                    if (callback != null) {
                        callback.onRequestBack(false, "jsonObject is null");
                    }
                    return;
                }
                String result = jsonObject.getAsString("msg");
                if (callback != null) {
                    callback.onRequestBack(true, result);
                }
            }

            @Override
            public void onStop() {
                callback.onRequestBack(false, "request stop");
            }
        };
    }

    /**
     * Always uses HTTP, whatever isSocketOpen reports.
     */
    public void unbindAccount(final BindUserInfo user, OnQueryInterface listener, BindingProgress progress) {
        unbindAccountHttp(user, listener, progress);
    }

    /**
     * The first argument is the new condition status, e.g. "delete" from postDeleteTJD; it chooses
     * the socket or HTTP path by isSocketOpen.
     */
    private void startConditionByMode(String conditionTriggerTypeID, String id, TJDRequestCallback callback) {
        if (isSocketOpen()) {
            startConditionBySocket(conditionTriggerTypeID, id, callback);
        } else {
            startConditionByHttp(conditionTriggerTypeID, id, callback);
        }
    }

    /**
     * Runs on httpExecutor; failures run handException before the callback is told.
     */
    private void startConditionByHttp(final String conditionTriggerTypeID, final String id, final TJDRequestCallback callback) {
        Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(ObservableEmitter<String> e) throws Exception {
                startConditionHttp(id, conditionTriggerTypeID, e);
            }
        }).subscribeOn(Schedulers.from(httpExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .subscribe(new Consumer<String>() {
                    @Override
                    public void accept(String str) throws Exception {
                        notifyRequestSuccess(callback, str);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        notifyRequestFailure(callback, throwable);
                    }
                });
    }

    private void startConditionBySocket(String status, String id, final TJDRequestCallback callback) {
        String url = CloudTradeInterface.startSocketConditionUrl(id);
        String param = CloudTradeInterface.postConditionStatus(status);
        submitSocketRequest(url, METHOD_PUT, param, createSocketCallback(callback));
    }

    /**
     * Sends the status as a PUT to the condition's status endpoint and emits the reply's "msg".
     */
    private void startConditionHttp(String id, String status, ObservableEmitter<String> e) {
        try {
            JSONObject jsonObject = sendHttpRequest(CloudTradeInterface.startCondition(id), CloudTradeInterface.postConditionStatus(status), METHOD_PUT, e, null);
            if (jsonObject == null) {
                return;
            }
            String msg = jsonObject.getAsString("msg");
            e.onNext(msg);
            e.onComplete();
        } catch (Exception exc) {
            exc.printStackTrace();
            e.onError(new Throwable("发生异常：" + exc.getMessage()));
        }
    }

    /**
     * Returns silently when the token or id is empty or no cloud URL is set; otherwise the list
     * arrives through finishBindQuery and errors reach the listener without a prompt.
     */
    public void getBindAccountsByHttps(final String token, final String id, final OnQueryInterface listener, BindingProgress progress) {
        if (TextUtils.isEmpty(token) || TextUtils.isEmpty(id)) {
            return;
        }
        if (TextUtils.isEmpty(PbGlobalData.getInstance().getCloudTradeUrl())) {
            return;
        }

        Observable.create(new ObservableOnSubscribe<List>() {
            @Override
            public void subscribe(ObservableEmitter<List> e) throws Exception {
                fetchBindingQuery(token, id, e);
            }
        }).subscribeOn(Schedulers.from(publicExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showProgressOnBindQuery(progress, disposable);
                    }
                })
                .subscribe(new Consumer<List>() {
                    @Override
                    public void accept(List str) throws Exception {
                        finishBindQuery(progress, listener, str);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleBindQueryError(progress, listener, throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        dismissProgressOnBindAccounts(progress);
                    }
                });
    }

    private void showProgressOnBindQuery(BindingProgress progress, Disposable disposable) throws Exception {
        showProgress(progress);
    }

    private void dismissProgressOnBindAccounts(BindingProgress progress) throws Exception {
        dismissProgress(progress);
    }

    private void handleBindQueryError(BindingProgress progress, OnQueryInterface listener, Throwable throwable) throws Exception {
        dismissProgress(progress);
        if (listener != null)
            listener.onQueryError(throwable);
    }

    /**
     * Builds a record with status 0 for each binding, using the current certify id and token.
     * Exceptions thrown here, such as a reply without "result", reach the error consumer because
     * Observable.create passes a throwing subscribe to onError.
     */
    private void fetchBindingQuery(String token, String id, ObservableEmitter<List> status) throws Exception {
        JSONObject jsonObject = sendHttpRequest(CloudTradeInterface.getBindingQuery(token, id), null, METHOD_GET, status, null);
        if (jsonObject == null) {
            return;
        }
        JSONArray list = (JSONArray) jsonObject.get("result");
        List listOfBindingUserInfo = new ArrayList<BindUserInfo>();
        for (int i = 0; i < list.size(); i++) {
            JSONObject tempObj = (JSONObject) list.get(i);
            BindUserInfo infoTemp = new BindUserInfo();
            infoTemp.id = PbGlobalData.getInstance().getCloudCertifyUserId();
            infoTemp.token = PbGlobalData.getInstance().getCloudCertifyToken();
            infoTemp.bindId = tempObj.getAsString("bindID");
            infoTemp.loginType = tempObj.getAsString("loginType");
            infoTemp.tradeAccount = tempObj.getAsString("account");
            infoTemp.type = tempObj.getAsString("type");
            infoTemp.seatGroup = tempObj.getAsString("seatGroup");
            infoTemp.seatGroupName = tempObj.getAsString("seatGroupName");
            infoTemp.bindStatus = 0;
            infoTemp.agreementId = tempObj.getAsString("agreementId");
            infoTemp.agreementTplId = tempObj.getAsString("agreementTplId");
            infoTemp.unDoneCnt = PbSTD.StringToInt(tempObj.getAsString("unDoneCnt"));
            listOfBindingUserInfo.add(infoTemp);
        }
        status.onNext(listOfBindingUserInfo);
        status.onComplete();
    }

    /**
     * Deletes the binding named by info.bindId over the socket. A null body sets -19 without
     * calling the listener; success sends the unbind flag, calls onQueryOver(null) and shows a
     * toast.
     */
    public void unBindAccountBySocket(final BindUserInfo info, final OnQueryInterface listener, BindingProgress progress) {
        showProgress(progress);
        String url = CloudTradeInterface.deleteSocketBindingUrl(info.bindId);
        submitSocketRequest(url, METHOD_DELETE, null, new PbCloudRequestInterface() {
            @Override
            public void onReturn(JSONObject jsonObject) {
                dismissProgressFromCallback(PbBindAccountManager.this, progress);
                if (jsonObject == null) {
                    updateBindStatusAsync(PbBindAccountManager.this, info, -19);
                    return;
                }
                BindUserInfo tempUser = info;
                bindTradeAccountToCloud(tempUser.id, tempUser.token, tempUser.tradeAccount, tempUser.type, BIND_FLAG_UNBIND, null);
                if (listener != null)
                    listener.onQueryOver(null);
                Toast.makeText(PbGlobalData.getInstance().getContext(), "解绑成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onStop() {
                dismissProgressFromCallback(PbBindAccountManager.this, progress);
                if (listener != null)
                    listener.onQueryError(new Throwable("request stop"));
            }
        });
    }

    /**
     * Runs the delete on publicExecutor; success sends the unbind flag and completion calls
     * onQueryOver(null), while errors go through handException and then to the listener.
     */
    private void unbindAccountHttp(final BindUserInfo info, final OnQueryInterface listener, final BindingProgress progress) {
        Observable.create(new ObservableOnSubscribe<BindUserInfo>() {
            @Override
            public void subscribe(ObservableEmitter<BindUserInfo> e) throws Exception {
                deleteBindingAndNotify(info, e);
            }
        }).subscribeOn(Schedulers.from(publicExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showProgressOnUnbind(progress, disposable);
                    }
                })
                .subscribe(new Consumer<BindUserInfo>() {
                    @Override
                    public void accept(BindUserInfo str) throws Exception {
                        onUnbindSuccess(progress, info, str);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        handleUnbindError(progress, listener, throwable);
                    }
                }, new Action() {
                    @Override
                    public void run() throws Exception {
                        finishUnbindQuery(progress, listener);
                    }
                });
    }

    private void showProgressOnUnbind(BindingProgress progress, Disposable disposable) throws Exception {
        showProgress(progress);
    }

    private void onUnbindSuccess(BindingProgress progress, BindUserInfo info, BindUserInfo str) throws Exception {
        dismissProgress(progress);
        bindTradeAccountToCloud(info.id, info.token, info.tradeAccount, info.type, BIND_FLAG_UNBIND, null);
    }

    private void finishUnbindQuery(BindingProgress progress, OnQueryInterface listener) throws Exception {
        dismissProgress(progress);
        if (listener != null) {
            listener.onQueryOver(null);
        }
    }

    private void handleUnbindError(BindingProgress progress, OnQueryInterface listener, Throwable throwable) throws Exception {
        dismissProgress(progress);
        handException(throwable);
        if (listener != null) {
            listener.onQueryError(throwable);
        }
    }

    /**
     * The null info passed to sendHttpRequest means no status is set there, so -19 is the only
     * status written on failure, after the error was already signalled.
     */
    private void deleteBindingAndNotify(BindUserInfo info, ObservableEmitter<BindUserInfo> e) throws Exception {
        JSONObject result = sendHttpRequest(CloudTradeInterface.deleteBinding(info.bindId), null, METHOD_DELETE, e, null);
        if (result != null) {
            e.onNext(info);
            e.onComplete();
        } else {
            updateBindStatus(info, -19);
        }
    }

    private void bindAccountWithoutProgress(BindUserInfo user) throws Exception {
        bindAccountWithProgress(user, null);
    }

    /**
     * bindAccountHttp never emits an item, so the onNext consumer is empty; completion runs
     * onBindSuccess and errors dismiss progress and go through handException.
     */
    private void bindAccountWithProgress(final BindUserInfo user, final BindingProgress progress) {
        Observable.create(new ObservableOnSubscribe<BindUserInfo>() {
            @Override
            public void subscribe(ObservableEmitter<BindUserInfo> e) throws Exception {
                bindAccountHttp(user, e);
            }
        }).subscribeOn(Schedulers.from(publicExecutor))
                .observeOn(AndroidSchedulers.mainThread(), false, 100)
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(Disposable disposable) throws Exception {
                        showProgressOnSubscribe(progress, disposable);
                    }

                }).subscribe(new Consumer<BindUserInfo>() {
            @Override
            public void accept(BindUserInfo str) throws Exception {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                handleBindAccountError(progress, throwable);
            }
        }, new Action() {
            @Override
            public void run() throws Exception {
                onBindSuccess(progress, user);
            }
        });

    }

    /**
     * Must run on the main thread because of the toast; the listener is notified before the
     * broadcast is sent.
     */
    private void onBindSuccess(BindingProgress progress, BindUserInfo user) {
        Toast.makeText(PbGlobalData.getInstance().getContext(), "绑定成功", Toast.LENGTH_SHORT).show();
        dismissProgress(progress);
        bindTradeAccountToCloud(user.id, user.token, user.tradeAccount, user.type, BIND_FLAG_BIND, null);
        if (bindingListener != null) {
            bindingListener.onBindingComplete();
            bindingListener = null;
        }
        sendBindCompleteBroadcast();
    }

    private void showProgressOnSubscribe(BindingProgress progress, Disposable disposable) throws Exception {
        showProgress(progress);
    }

    private void handleBindAccountError(BindingProgress progress, Throwable throwable) throws Exception {
        dismissProgress(progress);
        handException(throwable);
    }

    /**
     * Sets -4, then posts the binding. A failed request has already set a status and signalled
     * onError, so -99 only overwrites it. An empty bind id sets -15 and raises a PromptedException
     * that handException turns into a prompt.
     */
    private void bindAccountHttp(BindUserInfo user, ObservableEmitter<BindUserInfo> e) throws Exception {
        updateBindStatus(user, -4);
        JSONObject result = sendHttpRequest(CloudTradeInterface.postBinding(), CloudTradeInterface.getBindingParam(user), METHOD_POST, e, user);
        if (result == null) {
            updateBindStatus(user, -99);
            return;
        }
        String bindID = result.getAsString("bindID");
        String agreementID = result.getAsString("agreementId");
        String agreementTmpID = result.getAsString("agreementTplId");
        int undoneCount = PbSTD.StringToInt(result.getAsString("unDoneCnt"));
        if (TextUtils.isEmpty(bindID)) {
            updateBindStatus(user, -15);
            e.onError(new PromptedException("返回空用户ID"));
            return;
        }
        updateBindStatus(user, 0);
        // The bind data goes onto the stored record, which may differ from the user object passed
        // in.
        BindUserInfo bindUser = getBindUser(user);
        if (bindUser != null) {
            bindUser.bindId = bindID;
            bindUser.agreementId = agreementID;
            bindUser.agreementTplId = agreementTmpID;
            bindUser.unDoneCnt = undoneCount;
        }
        e.onComplete();
    }

    /**
     * Variant with keepSilent false, so server errors are prompted when the caller's handler calls
     * handException.
     */
    private JSONObject sendHttpRequest(BaseHttpBuilder builder, String param, String method, ObservableEmitter e, BindUserInfo info) {
        return sendHttpRequestChecked(builder, param, method, e, info, false);
    }

    /**
     * With a null emitter this only returns null on failure, setting no status and raising
     * nothing. With an emitter, a null builder sets -11, an empty body or HTTP status other than
     * 200 sets -12 with the status in the message, code "401" sets -18 with an AuthTokenException,
     * and any other non-"0" code sets -14 with "msg: code", e.g. "busy: 7".
     */
    private JSONObject sendHttpRequestChecked(BaseHttpBuilder builder, String param, String method, ObservableEmitter e, BindUserInfo info, boolean keepSilent) {
        if (builder == null) {
            if (e != null) {
                updateBindStatus(info, -11);
                e.onError(new ServerException("不支持云条件功能", keepSilent));
            }
            return null;
        }
        String responseStr = null;
        // Any method other than GET, PUT or DELETE is sent as a POST.
        if (method.equals(METHOD_GET)) {
            responseStr = builder.get(null);
        } else if (method.equals(METHOD_PUT)) {
            responseStr = builder.put(param, null);
        } else if (method.equals(METHOD_DELETE)) {
            responseStr = builder.delete(param, null);
        } else {
            responseStr = builder.post(param, null);
        }
        int responseCode = builder.getResponseCode();
        if (TextUtils.isEmpty(responseStr) || (responseCode != 200)) {
            if (e != null) {
                updateBindStatus(info, -12);
                e.onError(new ServerException("请求云服务返回错误. " + responseCode, keepSilent));
            }
            return null;
        }
        // A body that is not a JSON object makes this method throw; callers inside try blocks turn
        // that into onError.
        JSONObject jsonObject = (JSONObject) JSONValue.parse(responseStr);
        String code = jsonObject.getAsString("code");
        if (TextUtils.isEmpty(code) || (!code.equals("0"))) {
            String msg = jsonObject.getAsString("msg");
            if ("401".equals(code)) {
                if (e != null) {
                    updateBindStatus(info, -18);
                    e.onError(new AuthTokenException(msg));
                }
            } else {
                if (e != null) {
                    updateBindStatus(info, -14);
                    String msgWithCode = msg + ": " + code;
                    e.onError(new ServerException(msgWithCode, keepSilent));
                }
            }
            return null;
        }
        PbLog.d("PbBindAccountManager", " getResponse. url:" + builder.getUrl() + "  \n" + jsonObject.toJSONString());

        return jsonObject;
    }

    /**
     * The status goes to the stored record that matches info's account, login type and account
     * type, which may be a different object from info; lastBindingTime is written on info itself,
     * and only for -3. A null info changes nothing.
     */
    private synchronized void updateBindStatus(BindUserInfo info, int newStatus) {
        if (info == null) return;

        setBindStatusByAccount(info.tradeAccount, info.loginType, info.type, newStatus);
        if (newStatus == -3) {
            info.lastBindingTime = System.currentTimeMillis();
        }
    }

    /**
     * Public form of the readiness check: a cloud URL, a certify token and a current record with a
     * non-empty bind id.
     */
    public boolean isCurrentUserBind() {
        String url = PbGlobalData.getInstance().getCloudTradeUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String certifyToken = PbGlobalData.getInstance().getCloudCertifyToken();
        if (TextUtils.isEmpty(certifyToken)) {
            return false;
        }
        BindUserInfo currentUser = getCurrentBindUser();
        return (currentUser != null) && (!TextUtils.isEmpty(currentUser.bindId));
    }

    /**
     * Searches every login type and updates only the first record whose bind id equals bindId;
     * nothing changes when none matches.
     */
    public void setAgreementId(String agreement, String bindId) {
        PbLog.d("PbBindAccountManager", " setAgreementId. agreement id:" + agreement + " user id:" + bindId);

        if (bindUsersByLoginType == null || bindUsersByLoginType.isEmpty()) {
            return;
        }

        for (Map.Entry<String, LinkedHashSet<BindUserInfo>> entry : bindUsersByLoginType.entrySet()) {
            String key = entry.getKey();
            LinkedHashSet<BindUserInfo> value = entry.getValue();
            if (value == null || value.isEmpty()) {
                continue;
            }
            for (BindUserInfo info : value) {
                if (info == null) {
                    continue;
                }
                if (info.bindId.equals(bindId)) {
                    PbLog.d("PbBindAccountManager", " setAgreementId. find user and set bindId id:" + bindId + " agreement id:" + agreement);
                    info.agreementId = agreement;
                    return;
                }
            }
        }
    }

    /**
     * The current record must ask for the agreement and the risk test must be enabled in the
     * config center.
     */
    public boolean isNeedShowAgreement() {
        BindUserInfo user = getCurrentBindUser();
        return (user != null) && (user.isNeedShowAgreement()) && isRiskTestEnabled();
    }

    /**
     * A non-empty key is first given to the trade connection of the record's cid. The first
     * WTGetEncryptPwd call into a 255-byte buffer returns the length; a positive result is used to
     * size a second call, e.g. a result of 40 gives a 41-byte buffer and a 40-byte password
     * string.
     */
    private void updatePwdWithPublicKey(BindUserInfo user, String publicKey) {
        if (!TextUtils.isEmpty(publicKey)) {
            byte[] pub = publicKey.getBytes();
            tradeService.WTSetPubKey(user.tradeCid, pub, pub.length);
            PbLog.d("CHANGEPWD", " update public key:" + publicKey);
        }

        PbLog.d("CHANGEPWD", " old pwd: ***");

        byte[] pwdArray = new byte[255];
        int result = tradeService.WTGetEncryptPwd(user.tradeCid, pwdArray, 255);
        if (result > 0) {
            pwdArray = new byte[result + 1];
            tradeService.WTGetEncryptPwd(user.tradeCid, pwdArray, result + 1);
        }

        BindUserInfo info = user;
        // The string is built using the platform charset. With a positive result it takes the
        // first result bytes. Otherwise the whole array is used.
        info.pwd = (result > 0) ? new String(pwdArray, 0, result) : new String(pwdArray);
        PbLog.d("CHANGEPWD", " change pwd to: ***");
    }

    /**
     * With isAutoBind the binding named by id is removed and then recreated; otherwise the account
     * is bound directly.
     */
    public void onUserConfirmBind(boolean isAutoBind, BindUserInfo user, String id, BindingProgress progress) {
        if (isAutoBind) {
            confirmBindAccount(user, id);
        } else {
            startBindAccount(user, progress);
        }
    }

    /**
     * Clears the record's bind id and sets -4 on sharedExecutor, off the caller's thread.
     */
    public void onSuccessfulUnbound(String loginType, String accountType, String account) {
        sharedExecutor.execute(new Runnable() {
            @Override
            public void run() {
                clearBasicUserInfoAsync(loginType, accountType, account);
            }
        });
    }

    /**
     * Pending socket callbacks are told onDisconnect first, then every bind record is dropped.
     */
    public void clearBindUserInfo() {
        clearAllCallbacks();
        bindUsersByLoginType.clear();
    }

    /**
     * Keeps the record but empties its bind id and sets -4, so isCloudTradeReady and
     * isCurrentUserBind return false for it afterwards.
     */
    public void clearBasicUserInfo(String loginType, String accountType, String account) {
        BindUserInfo user = getBindUserByAccount(account, loginType, accountType);
        if (user == null) {
            return;
        }
        user.bindId = "";
        user.bindStatus = -4;
    }

    /**
     * An empty trade token starts the bind flow; otherwise the token is first used to log in to
     * the certify server.
     */
    public void startBindProcess(String prop, LoginWithTrade listener) {
        if (TextUtils.isEmpty(prop)) {
            startBindingAccount();
        } else {
            loginWithTradeToken(prop, listener);
        }
    }

    /**
     * followUp is called exactly once on every path, and successLogin runs before it only when
     * returnFlag is 0 and the token is non-empty. An existing certify token calls followUp at
     * once. The URL adds "tradeToken" to the root with one slash, so both "r" and "r/" give
     * "r/tradeToken".
     */
    private void loginWithTradeToken(String prop, final LoginWithTrade listener) {
        boolean returnFlag = hasCloudCertifyToken();
        if (returnFlag) {
            listener.followUp();
            return;
        }
        String authRootUrl = PbCloudCertifyManager.getInstance().getCloudCertifyRootUrl();
        if (TextUtils.isEmpty(authRootUrl)) {
            listener.followUp();
            return;
        }
        String requestUrl = "";
        if (authRootUrl.endsWith("/")) {
            requestUrl = authRootUrl + "tradeToken";
        } else {
            requestUrl = authRootUrl + "/" + "tradeToken";
        }
        PbRequestParams params = new PbRequestParams();
        params.put("orgCode", PbGlobalData.getInstance().getJGID());
        params.put("loginName", PbGlobalData.getInstance().getLoginName());
        params.put("tradeToken", prop);
        params.put("version", PbGlobalData.getInstance().getAppVersion());
        PbAuthAsynHttpClient authAsynHttpClient = new PbAuthAsynHttpClient();
        authAsynHttpClient.post(requestUrl, params, new PbAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {
                super.onSuccess(response);
                if ((response == null) || (response.isEmpty())) {
                    listener.followUp();
                    return;
                }
                try {
                    JSONObject jo = (JSONObject) JSONValue.parse(response);
                    if (jo == null) {
                        listener.followUp();
                        return;
                    } else {
                        PbLog.d("ACCOUNTBIND", " request success return");
                    }
                    JSONObject loginInfo = (JSONObject) jo.get("loginUser");
                    if (loginInfo == null) {
                        listener.followUp();
                        return;
                    }
                    // A reply without returnFlag throws here, and the catch still calls followUp.
                    int returnFlag = loginInfo.getAsNumber("returnFlag").intValue();
                    String token = loginInfo.getAsString("token");
                    if ((returnFlag != 0) || (token == null) || (token.isEmpty())) {
                        listener.followUp();
                        return;
                    }
                    if (listener != null) {
                        listener.successLogin(loginInfo);
                    }
                    listener.followUp();
                } catch (Exception e) {
                    listener.followUp();
                }
            }

            @Override
            public void onFailure(Throwable error) {
                PbLog.d("ACCOUNTBIND", " request failure");
                listener.followUp();
            }
        });

    }

    /**
     * Posts uid, token, account, account type and bind flag to "accountBind" under the certify
     * root, adding a slash only when the root lacks one. The reply is only logged, and a non-null
     * listener gets onFinished once on every path, including a missing root.
     */
    public void bindTradeAccountToCloud(String id, String token, String account, String accountType, String flag, AccountBindListener listener) {
        String rootUrl = PbCloudCertifyManager.getInstance().getCloudCertifyRootUrl();
        if (TextUtils.isEmpty(rootUrl)) {
            if (listener != null) {
                listener.onFinished();
            }
            return;
        }
        String pathUrl = "accountBind";
        String c = "";
        if (rootUrl.endsWith("/")) {
            c = rootUrl + pathUrl;
        } else {
            c = rootUrl + "/" + pathUrl;
        }
        final String requestUrl = c;
        PbRequestParams params = new PbRequestParams();
        params.put("uid", id);
        params.put("token", token);
        params.put("account", account);
        params.put("accountType", accountType);
        params.put("bindFlag", flag);
        PbAuthAsynHttpClient authAsynHttpClient = new PbAuthAsynHttpClient();
        authAsynHttpClient.post(requestUrl, params, new PbAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String response) {

                super.onSuccess(response);
                if ((response == null) || (response.isEmpty())) {
                    if (listener != null) {
                        listener.onFinished();
                    }
                    return;
                }
                try {
                    JSONObject jo = (JSONObject) JSONValue.parse(response);
                    if (jo == null) {
                        if (listener != null) {
                            listener.onFinished();
                        }
                        return;
                    }
                    PbLog.d("ACCOUNTBIND", " send request success return. url:" + requestUrl + " return code:" + jo.toString());
                    if (listener != null) {
                        listener.onFinished();
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onFinished();
                    }
                }
            }

            @Override
            public void onFailure(Throwable error) {
                if (listener != null) {
                    listener.onFinished();
                }
            }
        });
    }

    /**
     * Runs the probe of the backup URLs on the public executor; an empty or absent list does
     * nothing.
     */
    public void checkConditionServerUrl() {
        ArrayList<String> urlList = PbGlobalData.getInstance().getCloudTradeUrlBackList();
        if ((urlList == null) || (urlList.size() <= 0)) return;

        PbPublicExecutorServices.getPubService().execute(new Runnable() {
            @Override
            public void run() {
                checkServiceStatusUrls(urlList);
            }
        });
    }

    /**
     * Missing "result" or "list" completes without emitting, so the subscriber sees neither data
     * nor an error. After sendHttpRequest has signalled onError, the later onComplete has no
     * effect.
     */
    private void fetchAllUnDoneList(String product, BindUserInfo user, ObservableEmitter<JSONArray> e) throws Exception {
        try {
            JSONObject result = sendHttpRequest(CloudTradeInterface.getAllUnDoneList(product, user.bindId), null, METHOD_GET, e, user);
            if (result == null) {
                e.onComplete();
                return;
            }
            JSONObject resultList = (JSONObject) result.get("result");
            if (resultList == null) {
                e.onComplete();
                return;
            }
            JSONArray list = (JSONArray) resultList.get("list");
            if (list == null) {
                e.onComplete();
                return;
            }
            if (list.size() < 1) {
                e.onNext(list);
                e.onComplete();
                return;
            }
            e.onNext(list);
            e.onComplete();
        } catch (Exception exc) {
            e.onError(new Throwable("查询未触发止损止盈异常：" + exc.getMessage()));
        }
    }

    /**
     * A null result was already signalled by sendHttpRequest; a reply without "tempInfo" is an
     * error here, unlike in fetchAllUnDoneList.
     */
    private void fetchSimpleUnDoneList(String contractType, String product, BindUserInfo user, ObservableEmitter<List<Object>> e) throws Exception {
        try {
            JSONObject result = sendHttpRequest(CloudTradeInterface.getSimpleUnDoneList(contractType, product), null, METHOD_GET, e, user);
            if (result == null) {
                return;
            }
            JSONArray tempInfo = (JSONArray) result.get("tempInfo");
            if (tempInfo == null) {
                e.onError(new Throwable("json temp info is null"));
                return;
            }
            List<Object> lineList = PbLineTradeInterface.parseSimpleInfo(tempInfo);
            e.onNext(lineList);
            e.onComplete();
        } catch (Exception exc) {
            e.onError(new Throwable("发生异常：" + exc.getMessage()));
        }
    }

    /**
     * Uses the same parser choice as the socket query.
     */
    private void fetchContractUnDoneList(String contractType, String undoneType, BindUserInfo user, String type, ObservableEmitter<List<Object>> e) throws Exception {
        try {
            JSONObject result = sendHttpRequest(CloudTradeInterface.getContractUnDoneList(contractType, undoneType, user.bindId, type), null, METHOD_GET, e, user);
            if (result == null) {
                return;
            }
            JSONObject resultList = (JSONObject) result.get("result");
            if (resultList == null) {
                e.onError(new Throwable("json result from server is null"));
                return;
            }
            JSONArray list = (JSONArray) resultList.get("list");
            if (list == null) {
                e.onError(new Throwable("json list from server resultis null"));
                return;
            }
            List<Object> retList = null;
            if (("1".equals(contractType)) && ("a".equals(undoneType))) {
                retList = PbLineTradeInterface.parseLineTrades(type, list);
            } else {
                retList = PbLineTradeInterface.parseZSZY(type, list);
            }
            e.onNext(retList);
            e.onComplete();
        } catch (Exception exc) {
            e.onError(new Throwable("发生异常：" + exc.getMessage()));
        }
    }

    /**
     * Queries type "3" with no bind id. Each entry's "conditionValue" string is parsed as JSON,
     * and its "Stock" string is parsed again for MarketID and PBCode. Entries missing any of these
     * are skipped, and an empty list is still emitted.
     */
    private void fetchUnTriggerAlertList(ObservableEmitter<List<PbCodeInfo>> e) throws Exception {
        List<PbCodeInfo> retList = new LinkedList<PbCodeInfo>();
        try {
            JSONObject result = sendHttpRequest(CloudTradeInterface.getAllUnDoneList("3", null), null, METHOD_GET, e, null);
            if (result == null) return;
            JSONObject resultList = (JSONObject) result.get("result");
            if (resultList == null) {
                e.onComplete();
                return;
            }
            JSONArray list = (JSONArray) resultList.get("list");
            if (list == null) {
                e.onComplete();
                return;
            }
            if (list.size() < 1) {
                e.onNext(retList);
                e.onComplete();
                return;
            }

            for (int i = 0; i < list.size(); i++) {
                JSONObject tempInfo = (JSONObject) list.get(i);
                if (tempInfo == null) {
                    continue;
                }
                // A "conditionValue" that is not a string throws ClassCastException, which ends
                // the whole query in onError.
                String conValue1 = (String) tempInfo.get("conditionValue");
                if (conValue1 == null) {
                    continue;
                }
                JSONObject conValue = (JSONObject) JSONValue.parse(conValue1);
                if (conValue == null) {
                    continue;
                }
                String stockStr = conValue.getAsString("Stock");
                if (stockStr == null) {
                    continue;
                }
                JSONObject stock = (JSONObject) JSONValue.parse(stockStr);
                if (stock == null) {
                    continue;
                }
                String marketId = stock.getAsString("MarketID");
                String pbcode = stock.getAsString("PBCode");
                if ((marketId == null) || (pbcode == null)) continue;
                // The market id is narrowed to a short, so 70000 becomes 4464 (70000 minus 65536).
                PbCodeInfo pbCodeInfo = new PbCodeInfo((short) PbSTD.StringToInt(marketId), pbcode);
                retList.add(pbCodeInfo);
            }
            e.onNext(retList);
            e.onComplete();
        } catch (Exception exc) {
            exc.printStackTrace();
            e.onError(new Throwable("on error：" + exc.getMessage()));
        }
    }

    /**
     * Probes the URLs in order with a 10-second connect timeout and stores the first that answers
     * as the cloud trade URL. The null emitter makes failures return null quietly, and
     * sendHttpRequest returns non-null only for code "0". Exceptions are swallowed and the loop
     * goes on to the next URL.
     */
    private void checkServiceStatusUrls(ArrayList<String> urlList) {
        int count = urlList.size();
        int i = 0;
        while (i < count) {
            String url = urlList.get(i);
            try {
                PbLog.e("SKYTEST", "getServiceStatus i:" + i + "url=" + url);
                BaseHttpBuilder httpBuilder = CloudTradeInterface.getServiceStatus(url);
                if (httpBuilder != null)
                    httpBuilder.setConnectTimeout(10 * 1000);
                JSONObject json = sendHttpRequest(httpBuilder, null, METHOD_GET, null, null);
                if (json != null) {
                    String code = json.getAsString("code");
                    if ("0".equals(code)) {
                        PbLog.e("SKYTEST", "getServiceStatus succ:" + url);
                        PbGlobalData.getInstance().setCloudTradeUrl(url);
                        return;
                    }
                    PbLog.e("SKYTEST", "getServiceStatus fail:" + url);
                }
            } catch (Exception e) {
            }
            i++;
        }
    }

    /**
     * Overwrites "<cache dir>/CloudTradeDebug/<fileName>.txt" with info, creating the directory
     * when needed; write errors are only printed.
     */
    private void writeDebugLog(String fileName, String info) {
        String dirPath = PbCacheManager.getInstance().getPbMobileCacheDir() + "/CloudTradeDebug/";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File f = new File(dir, fileName + ".txt");
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(f));
            char[] chars = info.toCharArray();
            for (char ch : chars) {
                writer.append(ch);
            }
            writer.flush();
        } catch (Exception exc) {
            exc.printStackTrace();
        } finally {
            PbCloudUtils.close(writer);
        }
    }

    /**
     * Auth errors are prompted and not forwarded; every other error goes to the listener. The
     * three handlers below behave the same way.
     */
    private void handleQueryErrorQuiet(OnQueryInterface listener, Throwable throwable) throws Exception {
        boolean handledException = handExceptionAuthOnly(throwable);
        if (!handledException) {
            if (listener != null) {
                listener.onQueryError(throwable);
            }
        }
    }

    private void handleQueryAuthError(OnQueryInterface listener, Throwable throwable) throws Exception {
        boolean handledException = handExceptionAuthOnly(throwable);
        if (!handledException) {
            if (listener != null) {
                listener.onQueryError(throwable);
            }
        }
    }

    private void handleUntriggeredQueryError(OnQueryInterface listener, Throwable throwable) throws Exception {
        boolean handledException = handExceptionAuthOnly(throwable);
        if (!handledException) {
            if (listener != null) {
                listener.onQueryError(throwable);
            }
        }
    }

    private void handleUndoneQueryError(OnQueryInterface listener, Throwable throwable) throws Exception {
        boolean handledException = handExceptionAuthOnly(throwable);
        if (!handledException) {
            if (listener != null) {
                listener.onQueryError(throwable);
            }
        }
    }

    /**
     * A null progress is allowed everywhere so that flows can run without any UI.
     */
    private void showProgress(BindingProgress progress) {
        if (progress != null) progress.showProgress();
    }

    private void dismissProgress(BindingProgress progress) {
        if (progress != null) progress.dismissProgress();
    }

    /**
     * Callbacks for the trade-token login: successLogin gets the "loginUser" object and followUp
     * ends every attempt.
     */
    public interface LoginWithTrade {
        void followUp();

        void successLogin(JSONObject jo);
    }

    /**
     * Notified once when the accountBind request has finished, whatever its outcome.
     */
    public interface AccountBindListener {
        void onFinished();
    }

    /**
     * Inner classes, so each instance belongs to a manager instance. keepSilent makes
     * handException skip the prompt while still treating the error as handled.
     */
    public class ServerException extends PromptedException {
        public boolean keepSilent;

        public ServerException(String detailMessage, boolean keepSilent) {
            super(detailMessage);
            this.keepSilent = keepSilent;
        }

        /**
         * Defaults to a prompted error.
         */
        public ServerException(String detailMessage) {
            super(detailMessage);
            this.keepSilent = false;
        }
    }

    /**
     * Extends Throwable rather than Exception, so the catch (Exception) blocks here do not catch
     * it; it is only delivered through onError or passed straight to handException.
     */
    public class PromptedException extends Throwable {
        public PromptedException(String msg) {
            super(msg);
        }
    }

    /**
     * handException tests for this class before ServerException, so its prompt is shown whatever
     * keepSilent holds.
     */
    public class AuthTokenException extends ServerException {
        public AuthTokenException(String detailMessage) {
            super(detailMessage);
        }
    }
}
