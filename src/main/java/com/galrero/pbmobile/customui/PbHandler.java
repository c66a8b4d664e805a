/*
 * Screens incoming network, trade and certification messages before normal handling.
 * preHandleMessage reads routing fields from each message's Bundle and switches on msg.what. It
 * then either acts on the message itself (toasts, dialogs, reconnects, statement confirmation,
 * cloud certification) or returns true to leave it alone. Failed trade links go to
 * PbTradeReconnectManager until a PbTradeData reaches three reconnect attempts, and after that to
 * showReconnectDialog, whose buttons reset or log out that account. Cloud certification results
 * come back through dispatchMessage as what-2000 messages, so success and failure pass through the
 * same case. The handler keeps one reconnect dialog and one push-alert helper between calls.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbkit.cloud.PbCloudCertifyManager;
import com.galrero.pbkit.network.PbNetworkManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.home.PbBaseMainActivity;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.trade.PbGjsKJFSManager;
import com.galrero.pbmobile.trade.PbKJFSManager;
import com.galrero.pbmobile.trade.PbTradePwdChangeActivity;
import com.galrero.pbmobile.trade.PbXhKJFSManager;
import com.galrero.pbmobile.trade.ProfitCheckManager;
import com.galrero.pbmobile.trade.eligibility.PbEligibilityManager;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.utils.PbAutoRefreshHqWithNetworkInter;
import com.galrero.pbmobile.utils.PbMessageAlert;
import com.galrero.pbmobile.utils.PbSingleToast;
import com.galrero.pbmobile.utils.PbTradeLogoutUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZQueryMsgForceOnAppLaunchManager;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZQueryMsgOnAppLaunchManager;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbTradeJSDManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public class PbHandler extends Handler {
    /**
     * Cached alert helper for showMessagePopup; it is reused only while messageAlertActivity is
     * the same activity instance.
     */
    private PbMessageAlert messageAlert;
    /**
     * Activity that messageAlert was built for, compared by reference rather than equals.
     */
    private Activity messageAlertActivity;

    /**
     * The no-arg Handler constructor binds to the Looper of the creating thread, so that thread
     * must have one; postDelayed and obtainMessage below use it.
     */
    public PbHandler() {
        super();
    }

    /**
     * Returns false when the activity stack is empty or there is no active network. Otherwise it
     * returns isConnectedOrConnecting, so a link that is still connecting already counts as
     * active.
     */
    public boolean checNetWorkActive() {
        boolean activeNetwork = false;
        Activity currActivity = PbActivityStack.getInstance().currentActivity();
        if(null != currActivity) {
            ConnectivityManager connectivity = (ConnectivityManager) currActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivity.getActiveNetworkInfo();

            if (networkInfo != null) {
                activeNetwork = networkInfo.isConnectedOrConnecting();
            }
        }

        return activeNetwork;
    }

    /**
     * Only cid is used; moduleId, functionNo and requestNo are ignored. Shows the timeout toast
     * first, then asks the reconnect manager to rebuild that connection.
     */
    public void dispatchNetMsg(int moduleId, int functionNo, int requestNo, int cid) {
        showNetErrorToast("交易请求超时");
        PbTradeReconnectManager.getInstance().jyReconnectWithPPFInfo(cid);
    }

    /**
     * Returns false where this method has dealt with the message and true where it leaves it, in
     * line with the existing comment on the recommendation-order check. Most of the work happens
     * in the what-1000 and what-1004 cases.
     */
    public boolean preHandleMessage(Message msg) {
        // The four manager hooks run on every message, and their results are ignored, so the
        // message always goes on to the switch unless the recommendation-order check claims it.
        if (!PbMobileApplication.mIsForBrowser) {	//H5转发消息时，不需截取处理
            PbEligibilityManager.getInstance().processMsg(msg);
            PbKJFSManager.getInstance().processMsg(msg);
            PbGjsKJFSManager.getInstance().processMsg(msg);
            PbXhKJFSManager.getInstance().processMsg(msg);

            if( PbBindAccountManager.getInstance().processTJDMsg(msg)) {
                return false;		//是推荐单，不再处理。
            }
        }

        // A message without a Bundle gets no further handling and returns true.
        Bundle bundle = msg.getData();
        if (bundle == null)
            return true;

        // Bundle.getInt returns 0 for a missing key, so absent routing fields read as 0 and match
        // none of the module or message numbers tested below.
        int moduleId = bundle.getInt("moduleId");
        int reservId = bundle.getInt("reservId");
        // pageId and routeId are only passed on as the page and route arguments of the list query
        // and settlement confirmation requests.
        int pageId = bundle.getInt("owner");
        int routeId = bundle.getInt("recver");
        int msgNo = bundle.getInt("functionNO");
        int reqId = bundle.getInt("requestNO");
        int status = bundle.getInt("status");

        switch (msg.what) {
            case 1: {
                // ErrID is parsed only when it is present and non-empty. For example, "-1001"
                // parses to -1001, which is at most -1000, so certification runs and the method
                // returns false. "-999" breaks out and the method returns true.
                if (moduleId == 90000) {
                    JSONObject jData = (JSONObject) bundle.getSerializable("jData");
                    if (jData != null) {
                        String errId = jData.getAsString("ErrID");
                        if (errId != null && !errId.isEmpty() && PbSTD.StringToInt(errId) <= -1000) {
                            PbRegisterManager.getInstance().doCertifyWhenDisconnect();
                            return false;
                        }
                    }
                }
                break;
            }
            case 504: {
                // Marks the current trade data 1707 and shows the logout-only timeout dialog.
                procMsgJYLoginTimeout();
                return false;
            }
            case 1002: {
                if (moduleId == 90007) {
                    // The current activity may be null here and is passed through as is.
                    PbYTZUtils.onLineMessage(PbActivityStack.getInstance().currentActivity(), bundle);
                    return true;
                }
                if (moduleId == 90002) {
                    // Prefers the top activity's own processPopWindowNew when it is a
                    // PbBaseActivity; any other activity gets the cached PbMessageAlert. With no
                    // activity the popup is dropped, and the method still returns true.
                    if (msgNo == 56005 || msgNo == 56103) {
                        JSONObject jData = (JSONObject) bundle.get("jData");
                        Activity topActivity = PbActivityStack.getInstance().currentActivity();
                        if (topActivity != null) {
                            if (topActivity instanceof PbBaseActivity) {
                                ((PbBaseActivity) topActivity).processPopWindowNew(jData, reservId);
                            } else {
                                showMessagePopup(topActivity, jData, reservId);
                            }
                        }
                        return true;
                    }
                    // A push notice is shown only when jData is present; without it the message
                    // falls through to return true.
                    if (msgNo == 56003 || msgNo == 6091) {
                        JSONObject jData = (JSONObject) bundle.get("jData");
                        if (jData != null) {
                            PbMessageAlert.processPushNoticeDialog(jData);
                            return false;
                        }
                    }
                }
                return true;
            }
            case 1003: {
                // While page 802002 is on top and this cid is not trade-connected, trade-module
                // messages are left untouched.
                if (PbUIManager.getInstance().getTopPageId() == 802002 && (moduleId == 90002 || moduleId == 90003)
                        && !PbJYDataManager.getInstance().isTradeConnected(reservId)) {
                    return true;
                }
                // Only module 90002 reconnects, and msgNo 6601 is excluded. Every path past the
                // guard returns false, including other modules.
                if (moduleId == 90002 && msgNo != 6601) {
                    PbTradeReconnectManager.getInstance().jyReconnectWithPPFInfo(reservId);
                }
                return false;
            }
            case 1004: {
                // The status value picks the branch. -9999 reconnects at once. -9998 shows a
                // toast. -9997 shows a dialog with retry. -9996 shows a logout-only dialog. Any
                // other negative value waits and then reconnects.
                if (moduleId == 90002 && status < 0) {
                    if (PbUIManager.getInstance().getTopPageId() == 802002
                            && !PbJYDataManager.getInstance().isTradeConnected(reservId)) {
                        return true;
                    }
                    // jData only supplies the error text: a non-empty jyReconnectErrMsg replaces
                    // the default message in each branch.
                    JSONObject jData = (JSONObject) bundle.getSerializable("jData");
                    String errMsg = null;
                    if (-9999 == status) {
                        PbTradeReconnectManager.getInstance().jyReconnectWithPPFInfo(reservId);
                    } else if (-9998 == status) {
                        if (jData != null) {
                            errMsg = jData.getAsString("jyReconnectErrMsg");
                        }
                        showNetErrorToast(TextUtils.isEmpty(errMsg) ? "交易重连失败" : errMsg);
                    } else if (-9997 == status) {
                        if (jData != null) {
                            errMsg = jData.getAsString("jyReconnectErrMsg");
                        }
                        showReconnectDialog(reservId, TextUtils.isEmpty(errMsg) ? "交易连接失败" : errMsg, true);
                    } else if (-9996 == status) {
                        if (jData != null) {
                            errMsg = jData.getAsString("jyReconnectErrMsg");
                        }
                        showReconnectDialog(reservId, TextUtils.isEmpty(errMsg) ? "账号连接出错，请重新登录" : errMsg, false);
                    } else {
                        // When the network manager reports the network up, this handler's thread
                        // sleeps one second before reconnecting; with no network it reconnects at
                        // once.
                        if (PbNetworkManager.getInstance().getNetWorkStatus()) {
                            try {
                                Thread.sleep(1000L);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                        PbTradeReconnectManager.getInstance().jyReconnectWithPPFInfo(reservId);
                    }
                    // Every negative status for module 90002 ends here with false; only the
                    // page-802002 guard above returns true.
                    return false;
                }
                if (moduleId == 90007) {
                    JSONObject jData = (JSONObject) bundle.get("jData");
                    if (jData != null) {
                        jData.getAsString("Success");
                        jData.getAsString("ErrorCode");
                        jData.getAsString("Message");
                    }
                    // For module 90007, status 2100 or -2100 returns false and any other status
                    // returns true.
                    if (status == 2100 || status == -2100) {
                        return false;
                    }
                    return true;
                }
                if (moduleId == 90000) {
                    // Only status 20 has an effect in handleHQStatusChange.
                    handleHQStatusChange(status);
                }
                return true;
            }
            // The checks run in order: the forced launch query, then the plain launch query, then
            // the trade module. The first one that claims the message returns false.
            case 1000: {
                JSONObject jData = (JSONObject) bundle.get("jData");
                if (msgNo == 8) {        //消息内容
                    JSONObject result = (JSONObject) jData.get("result");
                    if (result != null) {
                        String msgType = result.get("msg_type").toString();
                        // A message is taken only when msg_type is "11" or "12" and the forced
                        // manager issued this reqId. Other msgNo 8 replies fall through to the
                        // plain launch manager.
                        if (msgType != null && (msgType.equals("11") || msgType.equals("12"))
                                && PbYTZQueryMsgForceOnAppLaunchManager.getInstance().hasMsgInfoReqNo(reqId)) {
                            Activity activity = PbActivityStack.getInstance().currentActivity();
                            if (activity != null) {
                                PbYTZQueryMsgForceOnAppLaunchManager.getInstance().onMsgContentQueryFinished(activity, jData, reqId);
                            }
                            return false;
                        }
                    }
                }

                // Handles any remaining msgNo 8 reply whose reqId belongs to the plain launch
                // manager; the reply is consumed even when no activity is available.
                if (msgNo == 8 && PbYTZQueryMsgOnAppLaunchManager.getInstance().hasMsgInfoReqNo(reqId)) {
                    Activity activity = PbActivityStack.getInstance().currentActivity();
                    if (activity != null) {
                        PbYTZQueryMsgOnAppLaunchManager.getInstance().onMsgContentQueryFinished(activity, jData, reqId);
                    }
                    return false;
                }

                if (moduleId == 90002) {
                    String loginType = PbJYDataManager.getInstance().getLoginTypeByCid(reservId);
                    // Runs before every msgNo branch of module 90002. errorCode is read as a long
                    // and narrowed to int, so -7 still matches. This case shows the logout-only
                    // dialog.
                    if (!TextUtils.isEmpty(loginType) && loginType.equalsIgnoreCase("10")
                            && (int) bundle.getLong("errorCode") == -7) {
                        showReconnectDialog(reservId, "账号正在异地登录!", false);
                        return false;
                    }

                    if (msgNo == 6021) {
                        // A negative code in field "1" logs the event and passes the text in field
                        // "2" to checkMissingJSD. The message still ends with return true.
                        int intCode = PbSTD.StringToInt(jData.getAsString("1"));
                        if (intCode < 0) {
                            String errMsg = jData.getAsString("2");
                            PbLog.d("PBJSD", " get ctp jsd error in data return. code:" + intCode + " error:" + errMsg);
                            PbTradeJSDManager.getInstance().checkMissingJSD(errMsg);
                        }
                    } else if (msgNo == 6011 || msgNo == 3) {
                        // The same page-802002 guard as cases 1003 and 1004, applied before
                        // tradeData is looked up.
                        if (PbUIManager.getInstance().getTopPageId() == 802002
                                && !PbJYDataManager.getInstance().isTradeConnected(reservId)) {
                            return true;
                        }
                        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(reservId);
                        if (jData == null) {
                            return true;
                        }
                        int intCode = PbSTD.StringToInt(jData.getAsString("1"));
                        // Only msgNo 6011 with a non-negative code does any work; msgNo 3 with
                        // such a code just returns false.
                        if (intCode >= 0) {
                            if (msgNo == 6011) {
                                // A connection already marked 1707 ignores late login successes,
                                // so onJyConnected does not run again.
                                if (tradeData != null && tradeData.mCurrentConnectState == 1707) {
                                    return false;
                                }
                                PbTradeReconnectManager.getInstance().onJyConnected(reservId, jData);

                                PbUser user = PbJYDataManager.getInstance().getUserByCid(reservId);
                                if (user != null) {
                                    String userType = user.getLoginType();
                                    // Login types "6", "0" and "5" also request list query 6040
                                    // with an empty final argument.
                                    if (!TextUtils.isEmpty(userType) && ("6".equalsIgnoreCase(userType)
                                            || "0".equalsIgnoreCase(userType) || "5".equalsIgnoreCase(userType))) {
                                        PbJYDataManager.getInstance().Request_ListQuery(6040, pageId, routeId, reservId, "");
                                    }
                                    JSONArray data = (JSONArray) jData.get("data");
                                    if (data != null && !data.isEmpty()) {
                                        // Field "7027" is read only from the first element of the
                                        // "data" array.
                                        JSONObject realData = (JSONObject) data.get(0);
                                        int orderconfirm = PbSTD.StringToInt(realData.getAsString("7027"));
                                        // Type "8" always hands the flag to processSeperateJYSJD.
                                        // Any other type except "9" requests confirmation only
                                        // when the flag is 1. A null userType fails both equals
                                        // checks, so with flag 1 it still requests confirmation.
                                        if ("8".equalsIgnoreCase(userType)) {
                                            PbTradeJSDManager.getInstance().processSeperateJYSJD(orderconfirm);
                                        } else if (!"9".equalsIgnoreCase(userType) && orderconfirm == 1) { //结算单未确认
                                            PbJYDataManager.getInstance().Request_Confirm_JSD(pageId, routeId, reservId);
                                        }
                                    }
                                }
                            }
                        } else {
                            String errMsg = (String) jData.get("2");
                            // Codes -7 and -9 skip retries and go straight to the logout-only
                            // dialog. For other codes, reconnect counts 0, 1 and 2 show a toast
                            // and reconnect. At 3 the data is marked 1707 and the retry dialog
                            // appears. Nothing happens when tradeData is null.
                            if (intCode != -7 && intCode != -9) {
                                if(tradeData != null) {
                                    if(tradeData.getReconnectTimes() < 3){
                                        showNetErrorToast(errMsg);
                                        PbTradeReconnectManager.getInstance().jyReconnectWithPPFInfo(reservId);
                                    }else {
                                        tradeData.updateConnectStatus(1707);
                                        showReconnectDialog(reservId, errMsg, true);
                                    }
                                }
                            } else if (tradeData != null) {
                                tradeData.updateConnectStatus(1707);
                                showReconnectDialog(reservId, errMsg, false);
                            }
                        }
                        return false;
                    } else if (msgNo == 6091) {
                        // With jData missing, 6091 falls through to return true.
                        if (jData != null) {
                            PbMessageAlert.processPushNoticeDialog(jData);
                            return false;
                        }
                    } else if (msgNo == 6071) {
                        // A negative code shows a settlement error dialog without retry, using a
                        // default text when field "2" is empty.
                        if (jData != null) {
                            String code = (String) jData.get("1");
                            if (code != null && PbSTD.StringToInt(code) < 0) {
                                String errMsg = (String) jData.get("2");
                                if (errMsg == null || errMsg.isEmpty()) {
                                    errMsg = "确认结算单出错！";
                                }
                                showJSDErrorDialog(errMsg, false);
                            }
                        }
                        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
                        // Only login type "8", or no current user, lets 6071 fall through to
                        // return true.
                        if (user != null && !"8".equalsIgnoreCase(user.getLoginType())) { //分账户的不需认证
                            return false;
                        }
                    } else if (msgNo == 6072 && pageId == PbUIPageDef.SEPERATE_JSD_PAGEID) {
                        PbLog.d("PBJSD", " JSD on data all return.");
                        if (jData == null) {
                           // With an empty object the code is null, so flow goes to
                           // parseAndJumpToJSD with no fields.
                           jData = new JSONObject();
                        }
                        String code = (String) jData.get("1");
                        if (code != null && PbSTD.StringToInt(code) < 0) {
                            String errMsg = (String) jData.get("2");
                            if (errMsg == null || errMsg.isEmpty()) {
                                errMsg = "加载失败，请稍后查询！";
                            }
                            PbLog.d("PBJSD", " on error code." + code);
                            showJSDErrorDialog(errMsg, false);
                        } else {
                            // The current activity may be null and is passed on unchecked.
                            Activity currentActivity = PbActivityStack.getInstance().currentActivity();
                            PbTradeJSDManager.getInstance().parseAndJumpToJSD(currentActivity, jData);
                        }
                        return false;
                    }
                }
                // Leads to the final return true.
                break;
            }
            // Carries both server certification replies and the failures that sendLoginResult
            // reports.
            case 2000: {
                JSONObject jsonObject = (JSONObject)bundle.getSerializable("jData");
                // Without a network the result is dropped and the method returns true instead of
                // false.
                if (!checNetWorkActive()) {
                    //无网时取消认证结果显示
                    return true;
                }
                // Guest login ignores jData entirely.
                if (PbGlobalData.getInstance().isGuestLogin()) {
                    //游客登录时直接走游客行情登录
                    PbRegisterManager.getInstance().doVisitorHQLogin();
                } else {
                    // A null or empty jData does nothing and still returns false.
                    if (jsonObject != null && !jsonObject.isEmpty()) {
                        String data = jsonObject.getAsString("data");
                        Number errNumber = jsonObject.getAsNumber("err");
                        // A missing "err" counts as 0. For example, {"data":"x"} gives err 0 and
                        // starts certification instead of showing a dialog.
                        int err = errNumber == null? 0 : errNumber.intValue();
                        if (null == data) {
                            data = "";
                        }
                        if (err < 0) {
                            final String noticeMsg = data;
                            // The dialog text is the "data" string; a missing value shows as
                            // empty.
                            PbAlertDialog noticeDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                                    .setTitle("提示").setMsg(noticeMsg).setCancelable(false).setCanceledOnTouchOutside(false)
                                    .setNegativeButton("重新认证", new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // The reboot runs 500 ms later on this handler, and
                                            // the activity is looked up when it runs, not at click
                                            // time.
                                            postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Activity currentActivity = PbActivityStack.getInstance().currentActivity();
                                                    PbH5Utils.reboot(currentActivity);
                                                }
                                            }, 500L);
                                        }
                                    });
                            noticeDialog.show();
                        } else {
                            // sendLoginResult always sends err -1, so callback failures take the
                            // dialog branch rather than starting certification again.
                            startCloudCertifyLogin();
                        }
                    }
                }
                return false;
            }
            default:
                break;
        }

        return true;
    }

    /**
     * Each callback either finishes registration or sends a failure message back through this
     * handler.
     */
    private void startCloudCertifyLogin() {
        PbCloudCertifyManager pbCloudCertifyManager = PbCloudCertifyManager.getInstance();
        pbCloudCertifyManager.startLoginCloudCertify(new PbCloudCertifyManager.ICloudCertifyLogin() {//resultMsg为认证失败的原因
            @Override
            public void loginSuccess() {
                //认证成功
                PbRegisterManager.getInstance().doSuccessRegister();
            }

            @Override
            public void loginFail(String resultMsg) {
                //认证失败
                String msg = TextUtils.isEmpty(resultMsg) ? "认证失败" : resultMsg;
                // An empty reason falls back to the default failure text.
                sendLoginResult(msg, -1);
            }

            @Override
            public void requestFail(String resultMsg) {
                //进行网络请求时失败
                sendLoginResult("服务器通讯失败！" + (resultMsg == null ? "" : resultMsg), -1);
            }

            @Override
            public void serverDataErr() {
                //服务器返回数据错误
                sendLoginResult("服务器返回数据格式错误！", -1);
            }

            // Builds a message with the same "jData", "data" and "err" keys that case 2000 reads.
            // dispatchMessage runs it on the calling thread without queueing.
            private void sendLoginResult(String msg, int err) {
                Message message = PbHandler.this.obtainMessage();
                message.what = 2000;

                Bundle dataBundle = new Bundle();

                JSONObject hqRespond = new JSONObject();
                hqRespond.put("data", msg);
                hqRespond.put("err", err);
                dataBundle.putSerializable("jData", hqRespond);

                message.setData(dataBundle);
                PbHandler.this.dispatchMessage(message);
            }
        });
    }

    /**
     * Only status 20 has an effect, and only when the top activity implements
     * PbAutoRefreshHqWithNetworkInter, which then resubscribes to market pushes.
     */
    public void handleHQStatusChange(int status) {
        if (status == 20) {
            Activity currentActivity = PbActivityStack.getInstance().currentActivity();
            if(null != currentActivity && currentActivity instanceof PbAutoRefreshHqWithNetworkInter) {
                ((PbAutoRefreshHqWithNetworkInter)currentActivity).requestHqPush();
                PbLog.d("==>网络重新连接,准备重新订阅行情信息...");
            }
        }
    }

    /**
     * An empty text falls back to the reconnect-failure message; the current activity is passed to
     * PbSingleToast even when null.
     */
    public void showNetErrorToast(String info) {
        if(TextUtils.isEmpty(info)) {
            info = "交易重连失败";
        }

        Activity currentActivity = PbActivityStack.getInstance().currentActivity();
        PbSingleToast.makeText(currentActivity, info, Toast.LENGTH_SHORT).show();
    }

    /**
     * The reconnect dialog kept between calls so that a new one can close the old one. The timeout
     * dialog in procMsgJYLoginTimeout is a local variable that shadows this field, so this field
     * does not track it.
     */
    private PbAlertDialog alertDialog;

    private void showReconnectDialog(final int cid, final String errMsg, boolean isNeedRetry) {
        String msg = errMsg;
        if(TextUtils.isEmpty(msg)) {
            msg = "交易连接失败";
        }
        // A visible dialog is dismissed first, so at most one tracked reconnect dialog stays on
        // screen.
        if(alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        // The retry variant offers reconnect and logout buttons; the other variant offers logout
        // only.
        if(isNeedRetry) {
            alertDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setTitle("提示").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setPositiveButton("重新连接", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
                            if(tradeData != null) {
                                // Resetting the reconnect count makes the three-attempt limit in
                                // case 1000 start again from 0.
                                tradeData.updateConnectStatus(1710);
                                tradeData.resetReconnectTimes();
                            }

                            PbTradeReconnectManager.getInstance().jyReconnectWithPPFInfo(cid);
                        }
                    }).setNegativeButton("退出登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            logoutJYAccount(cid);
                        }
                    });
        }else {
            alertDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setTitle("提示").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false)
                    .setNegativeButton("退出登录", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            logoutJYAccount(cid);
                        }
                    });
        }

        alertDialog.show();
    }

    /**
     * Logs out cid first. Shared state is cleared only when cid is the current account, and a
     * trade detail activity is simply finished, returning before the password-page check.
     */
    private void logoutJYAccount(final int cid) {
        PbJYDataManager.getInstance().logoutAccount(cid);
        //退登的不是当前账户，不处理
        if(PbJYDataManager.getInstance().getCurrentCid() == cid) {
            PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
            PbJYDataManager.getInstance().clearCurrentCid();
            ProfitCheckManager.getInstance().clearContractMap();
            Activity currentActivity = PbActivityStack.getInstance().currentActivity();
            if (currentActivity instanceof PbTradeDetailActivity) {
                currentActivity.finish();
                return;
            }else {
                int topPageID = PbUIManager.getInstance().getTopPageId();
                // procLogout runs only when isJYPage accepts the top page id.
                if (isJYPage(topPageID)) {
                    PbTradeLogoutUtils.procLogout(true, false);
                }
            }
        }

        //账户已断开时关闭修改密码页面
        if(!PbJYDataManager.getInstance().isTradeConnected(cid)) {
            // Once cid is no longer trade-connected, an open password change page is closed.
            Activity currentActivity = PbActivityStack.getInstance().currentActivity();
            if(currentActivity != null &&
                    currentActivity instanceof PbTradePwdChangeActivity) {
                currentActivity.finish();
            }
        }
    }

    public void procMsgJYLoginTimeout() {
        // Works on the current trade data rather than a given cid, and marks it 1707 before the
        // dialog is shown.
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            tradeData.updateConnectStatus(1707);
        }

        final PbAlertDialog alertDialog = new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder();
        alertDialog.setTitle("提示").setMsg("在线时间超时，请重新登录").setCancelable(false).setCanceledOnTouchOutside(false)
                .setPositiveButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PbJYDataManager.getInstance().getCurrentCid();
                        // Clears the current cid and contract map without calling logoutAccount,
                        // and then leaves the trade pages in the same way as logoutJYAccount.
                        PbJYDataManager.getInstance().clearCurrentCid();
                        ProfitCheckManager.getInstance().clearContractMap();

                        Activity currentActivity = PbActivityStack.getInstance().currentActivity();
                        if (currentActivity instanceof PbTradeDetailActivity) {
                            currentActivity.finish();
                        }else {
                            int topPageID = PbUIManager.getInstance().getTopPageId();
                            if (isJYPage(topPageID)) {
                                PbTradeLogoutUtils.procLogout(true, false);
                            }
                        }
                    }
                });
        alertDialog.show();
    }

    /**
     * Every call in this class passes false, so the button does nothing here. When true is passed,
     * it calls confirmTradeStatements for the separate settlement page.
     */
    public void showJSDErrorDialog(String msg, final boolean isNeedRetry) {
        PbAlertDialog builder = new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder();
        builder = builder.setTitle("提示").setMsg(msg).setCancelable(false).setCanceledOnTouchOutside(false);
        builder = builder.setPositiveButton("确定", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isNeedRetry) {
                    PbTradeJSDManager.getInstance().confirmTradeStatements(PbUIPageDef.SEPERATE_JSD_PAGEID);
                }
            }
        });
        builder.show();
    }

    /**
     * Returns true whenever the main activity's CURRENT_PAGE is 802000 or 902000, whatever pageID
     * is. Otherwise it checks pageID against the fixed list. For example, 802002 is in the list,
     * but 802000 is not, so it passes only through CURRENT_PAGE.
     */
    public static boolean isJYPage(int pageID) {
        if (PbBaseMainActivity.CURRENT_PAGE == 802000 ||
                PbBaseMainActivity.CURRENT_PAGE == 902000) {
            return true;
        }
        return  pageID == 802312 || pageID == 802309 || pageID == 802212 || pageID == 802213 ||
                pageID == 802214 || pageID == 802010 || pageID == 802020 || pageID == 902000 ||
                pageID == 802001 || pageID == 802002 || pageID == 802003 || pageID == 802004 ||
                pageID == 802100 || pageID == 802101 || pageID == 802102 || pageID == 902103 ||
                pageID == 902104 || pageID == 902105 || pageID == 902106 || pageID == 902107 ||
                pageID == 802200 || pageID == 802201 || pageID == 902202 || pageID == 902203 ||
                pageID == 802204 || pageID == 902205 || pageID == 902206 || pageID == 802207 ||
                pageID == 802208 || pageID == 802300 || pageID == 802301 || pageID == 902302 ||
                pageID == 902303 || pageID == 902304 || pageID == 902305 || pageID == 902306 ||
                pageID == 902307 || pageID == 902308 || pageID == 802310 || pageID == 802311 ||
                pageID == 802314 || pageID == 802315 || pageID == 802320 || pageID == 802313 ||
                pageID == 802400 || pageID == 802401 || pageID == 802500 || pageID == 802501 ||
                pageID == 802502 || pageID == 802503 || pageID == 802504 || pageID == 802505 ||
                pageID == 802506 || pageID == 802507 || pageID == 902508 || pageID == 902509 ||
                pageID == 902510 || pageID == 902511 || pageID == 902512 || pageID == 902513 ||
                pageID == 802150 || pageID == 802151 || pageID == 802600 || pageID == 802601 ||
                pageID == 902602 || pageID == 902603 || pageID == 902604 || pageID == 902605 ||
                pageID == 902606 || pageID == 902607 || pageID == 902608 || pageID == 902609 ||
                pageID == 902610 || pageID == 902611 || pageID == 802700 || pageID == 902704 ||
                pageID == 902703 || pageID == 902707 || pageID == 902705 || pageID == 902702 ||
                pageID == 802701 || pageID == 902706 || pageID == 802800 || pageID == 802804 ||
                pageID == 802803 || pageID == 902806 || pageID == 902805 || pageID == 802802 ||
                pageID == 802801;
    }

    /**
     * One PbMessageAlert is made lazily and kept, bound to the activity passed in; a call with a
     * different activity makes a new one for that activity.
     */
    private void showMessagePopup(Activity currentActivity, JSONObject jData, int reservId) {
        if (messageAlert == null || messageAlertActivity != currentActivity) {
            messageAlert = new PbMessageAlert(currentActivity);
            messageAlertActivity = currentActivity;
        }
        // reservId is passed through unchanged to the popup helper.
        messageAlert.processWTHBPopWindow(jData, reservId);
    }
}
