/*
 * Static helpers that gate the condition, ZSZY and alert web pages behind registration, cloud
 * account binding and trade login, and that handle pushed notification messages. The gating path
 * runs through checkCondition: the int overload reads a bind status from PbBindAccountManager, and
 * the callback overload turns that status into a register page, a dialog, a binding attempt via
 * bindAccountThenCheck, the risk-test page, or the caller's CheckInterface. Online pushes flow
 * from onLineMessage through pareseOnlinePush into whenMsgArrive, which consults the shared
 * triggedMessages map, may pop a dialog and broadcasts for types 4 and 6. Page launchers build
 * relative web URLs with market and code parameters and pass them to startActivityWithUrl.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.h5browser.engine.impl.PbYTZNotificationQueue;
import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.pbmobile.trade.login.PbTradeLoginActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.cloudtrade.BindingProgress;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.data.cloudtrade.interfaces.OnBindingAccount;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minidev.json.JSONObject;

/**
 * Not instantiable; every member is static, so triggedMessages and the bind listener set through
 * PbBindAccountManager are shared by all callers in the process.
 */
public class PbYTZUtils {


    public static final Object dialogManagementLock = new Object();
    /**
     * Keys are message ids in string form and the value is always "true"; only key presence
     * matters. whenMsgArrive drops any message whose id is here, and entries are added only
     * through addMessageToTriggedMap.
     */
    public static HashMap<String, String> triggedMessages = new HashMap<>();

    private PbYTZUtils() {
    }

    /**
     * Run by onLoginCondition when checkTradeLogin reports the record's trade account as already
     * logged in.
     */
    public interface LoginComplete {
        void onLoginComplete();
    }

    /**
     * 绑定云服务账号，完成后继续检查回调
     */
    private static void bindAccountThenCheck(final CheckInterface checkInterface){
        // The listener is set before startBindingAccount is called so that the outcome of this
        // binding reaches it. On completion the caller's callback runs only if no agreement is
        // pending; on cancel nothing runs, so checkInterface is simply never called.
        PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
            @Override
            public void onBindingComplete() {
                // A pending agreement takes priority: the risk-test page opens and checkInterface
                // is not called.
                if (PbBindAccountManager.getInstance().isNeedShowAgreement()) {
                    showAgreementPage();
                    return;
                }
                checkInterface.oncheckComplete();
            }

            @Override
            public void onBindingCancel() {

            }

            @Override
            public void onBindingError(String msg, boolean isLogout) {
                // With isLogout set, the error is dropped silently instead of showing the
                // connection-failure dialog.
                if(isLogout)
                    return;
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setMsg("云服务器连接失败，请稍后重试").setCancelable(true).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            }
        });
        // The progress object is null when the top activity is not a PbBaseActivity, and it is
        // passed on as is.
        PbBindAccountManager.getInstance().startBindingAccount(getBindingProgressDialog());
    }

    /**
     * Delegates to startRiskTestPage, so agreement and risk-test share one web route.
     */
    public static void showAgreementPage(){
        startRiskTestPage();
    }


    private static void startRiskTestPage() {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        // Without a current activity nothing is launched; the web page receives its route through
        // the "url" bundle extra.
        if(null != activity){
            Intent intent = new Intent(activity, PbWebViewNoNativeTitleActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url","web0/modules/condition/index.html#/riskTest");
            intent.putExtras(bundle);
            activity.startActivity(intent);
        }
    }

    private static BindingProgress getBindingProgressDialog(){
        BindingProgress mBindingProgress;
        Activity activity = PbActivityStack.getInstance().currentActivity();
        // Only a PbBaseActivity can supply the progress; for any other or absent activity the
        // method returns null.
        if(null != activity && activity instanceof PbBaseActivity){
            mBindingProgress = ((PbBaseActivity)activity).getBindingProgress("云服务查询中...");
        }else{
            mBindingProgress = null;
        }
        return mBindingProgress;
    }

    /**
     * Run when a cloud account binding completes after onLoginCondition found the trade account
     * not logged in.
     */
    public interface ConditionBindComplete{
        void onBindComplete();
    }

    /**
     * checkTradeLogin may itself open the register page or the trade login screen and return
     * false. In that case, if bindComplete is given, a bind listener that runs it is installed.
     * Binding is not started here, so bindComplete fires only when a binding started elsewhere
     * completes through this listener; errors and cancels do nothing.
     */
    public static void onLoginCondition(Activity activity, PbStockRecord record, int requestCode, LoginComplete complete, ConditionBindComplete bindComplete) {
        boolean isLogin = checkTradeLogin(activity, record, requestCode);
        if (isLogin) {
            // 交易已登录
            complete.onLoginComplete();
        } else {
            if(null != bindComplete){
               PbBindAccountManager.getInstance().setOnBindListener(new OnBindingAccount() {
                    @Override
                    public void onBindingComplete() {
                        bindComplete.onBindComplete();
                    }

                    @Override
                    public void onBindingError(String msg, boolean isLogout) {
                    }

                    @Override
                    public void onBindingCancel() {

                    }
                });
            }
        }
    }

    public static void onLoginConditionDetail(Activity activity, PbStockRecord record, int requestCode) {
        // Both the logged-in and the bind-complete routes end in checkTurnToConditionDetailPage
        // with the setCon URL, needHQ true and requestCode -1.
        onLoginCondition(activity,record, requestCode, () -> goAddConditionPage(activity,record), () -> bindAddConditionPage(activity,record));
    }

    private static void bindAddConditionPage(Activity activity, PbStockRecord record) {
        checkTurnToConditionDetailPage(activity,record, true,record.MarketID,record.ContractID,"web0/modules/condition/index.html#/setCon/3?",-1);
    }

    /**
     * The list page opens only after checkCondition passes its bind, login and agreement checks.
     */
    public static void checkConditionListPage(Context context,String pageUrl,String loginType){
        checkCondition(loginType, () -> openConditionList(context, pageUrl));
    }

    private static void openConditionList(Context context,String pageUrl){
        startConditionListPage(context,pageUrl);   // 跳转条件单列表
    }

    /**
     * Only these two exact URLs open anything; any other pageUrl is ignored, and a null pageUrl
     * throws on equals.
     */
    public static void startConditionListPage(Context context,String pageUrl){
        if(pageUrl.equals("web0/modules/condition/index.html#/mobileList/1")){
            startActivityWithUrl(context,"web0/modules/condition/index.html#/mobileList/1");
        }else if (pageUrl.equals("web0/modules/condition/index.html#/pcList/2")){
            startActivityWithUrl(context,"web0/modules/condition/index.html#/pcList/2");
        }
    }

    /**
     * Started for result, so the calling activity receives requestCode back in onActivityResult;
     * the extras are read by PbTradeLoginActivity.
     */
    private static void startTradeLoginActivity(Activity activity, String loginType, int requestCode){
        Intent intent = new Intent();
        intent.putExtra("LOGINTYPE", loginType);
        intent.putExtra("JUMPTYPE", 1000);
        intent.putExtra("QUICKTRADE", true);
        intent.putExtra("WITHBACK", true);
        intent.setClass(activity, PbTradeLoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * 验证交易是否登陆
     */
    public static boolean checkTradeLogin(Activity activity, PbStockRecord record, int requestCode) {
        // forResult is true here, so a visitor without a token is sent to the register page
        // instead of trade login.
        return checkTradeLogin(activity, true, record, requestCode);
    }

    /**
     * Order matters: the visitor check runs first and only when forResult is set, then a null
     * record returns false without opening anything. After that the login type comes from market
     * and group flag, and a false result always follows a launch of the trade login screen, even
     * when forResult is false.
     */
    public static boolean checkTradeLogin(Activity activity,boolean forResult, PbStockRecord record, int requestCode) {
        if (forResult && PbRegisterManager.getInstance().isVisitorWithoutToken()) {
            PbRegisterManager.getInstance().showRegisterPage();
            return false;
        }
        if (record == null) {
            return false;
        }
        String loginType = PbDataTools.getTradeLoginType(record.MarketID,record.GroupFlag);
        ArrayList<Integer> cidArrayList = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);
        if (cidArrayList == null || cidArrayList.size() == 0) {
            startTradeLoginActivity(activity,loginType,requestCode);
            return false;
        }
        // The last online cid is the one checked; for an online list [3, 7], cid 7's trade data
        // decides the result.
        int cid = cidArrayList.get(cidArrayList.size() - 1);
        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        if (tradeData != null && tradeData.mTradeLoginFlag) {
            // 已登陆
            return true;
        } else {
            startTradeLoginActivity(activity, loginType,requestCode);
            return false;
        }
    }

    /**
     * Builds a record keyed by quote market and code. For message types 4 and 6 the bean carries
     * trade-side codes, which GetHQMarketAndCodeFromTradeMarketAndCode converts, writing the quote
     * code into hqCode. Group flag and name are filled only when the name table has the pair;
     * otherwise they keep their defaults.
     */
    public static PbStockRecord generateStockRecordObject(PbNotificationBean bean){
        PbStockRecord record = new PbStockRecord();
        PbHQRecord hqRecord = new PbHQRecord();

        // The cast to short truncates, so a market code above 32767 wraps; "70000" becomes 4464.
        int marketID = (short) PbSTD.StringToInt(bean.marketCode);
        String contractID = bean.contractCode;

        if(bean.msgTypeInt == 4 || bean.msgTypeInt == 6){
            StringBuffer hqCode = new StringBuffer();
            StringBuffer otherInfo = new StringBuffer();
            marketID = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(bean.marketCode,bean.contractCode,hqCode,otherInfo);
            contractID = hqCode.toString();
        }
        hqRecord.MarketID = (short) marketID;
        hqRecord.ContractID = contractID;
        record.HQRecord = hqRecord;

        record.MarketID = hqRecord.MarketID;
        record.ContractID = hqRecord.ContractID;
        PbNameTableItem nameItem = PbHQDataManager.getInstance().getNameTableItem(record.MarketID,record.ContractID);
        if(nameItem != null){
            record.GroupFlag = nameItem.GroupFlag;
            record.ContractName = nameItem.ContractName;
        }
        return record;
    }

    public static boolean isMessageTrigged(String msgId) {
        return triggedMessages.containsKey(msgId);
    }

    /**
     * 推送消息到达，未触发过的消息按需弹框并发送条件单触发广播
     * @param bean
     */
    public static void whenMsgArrive(Context context, PbNotificationBean bean) {
        if (bean == null || context == null) {
            return;
        }

        // The id is the string form of the bean's numeric msgId. This check only reads the map;
        // recording the id is left to addMessageToTriggedMap.
        if (isMessageTrigged(String.valueOf(bean.msgId))) {
            return;
        }

        if (bean.needPopup) {
            new PbNotificationWrapper(context,bean).showDialog();
        }
        // The broadcast is sent whether or not a dialog was shown; sendTJDBroadCast itself filters
        // by type.
        sendTJDBroadCast(bean);
    }

    public static void sendTJDBroadCast(PbNotificationBean bean){
        // Only types 4 and 6 are broadcast, with action "tjd_triggered" and the bean as the
        // "trigger_bean" extra. The application context from PbGlobalData is used, so sending does
        // not depend on a visible activity.
        if(bean.msgTypeInt == 4 || bean.msgTypeInt == 6){
            Intent intent = new Intent();
            intent.setAction("tjd_triggered");
            intent.putExtra("trigger_bean",bean);
            PbBroadcast.getInstance().send(PbGlobalData.getInstance().getContext(),intent);
            PbLog.d("PbLineTrade", " send tjd broadcast. get new notification :" + bean.toString()
                + " \n market" + bean.marketCode
                + "  code:" + bean.contractCode  + " tjd id:" + bean.msgNumber);
        }
    }

    /**
     * Every user except a visitor without a token may use alerts.
     */
    public static boolean isAlertEnable(){
        return !PbRegisterManager.getInstance().isVisitorWithoutToken();
    }

    /**
     * 判断条件单是否可用
     * @return
     */
    public static boolean isConditionEnable(short market, short groupFlag) {
        // Visitors are refused up front. An empty login type falls back to "8" before the status
        // read, and only status 0 counts as enabled; -1, -2 and -3 all give false.
        if (PbRegisterManager.getInstance().isVisitorWithoutToken()) {
            return false;
        }
        String loginType = PbDataTools.getTradeLoginType(market,groupFlag);
        int resultCode = checkCondition(TextUtils.isEmpty(loginType) ? "8" : loginType);
        return resultCode == 0;
    }

    /**
     * 标记消息已读，并按需取消通知栏通知
     */
    public static void setMsgRead(PbYunTZRequestService yunTZRequestService, Context context, String msgId, boolean needCancelNotification){
        // The read mark is always sent to the service; the tray notification is cancelled only on
        // request, using the id PbYTZNotificationQueue holds for msgId.
        yunTZRequestService.UpdateReaded(msgId);
        if (!needCancelNotification) {
            return;
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        int notifyId = PbYTZNotificationQueue.getInstance().getNotificationId(msgId);
        notificationManager.cancel(notifyId);
    }

    /**
     * Codes with no branch keep the default unbound text, and -1 gets the not-authenticated text
     * only for a visitor without a token. For example, -1 for a registered user yields the default
     * message.
     */
    public static String getCheckWindowMessage(int checkCode){
        String message = "云交易未绑定 ";
        if (checkCode == -3) {
            message = "正在绑定云交易账号";
        }else if (checkCode == 0) {
            message = "云交易功能正常";
        } else if(checkCode == -1 && PbRegisterManager.getInstance().isVisitorWithoutToken()){
            message = "认证未登录";
        } else if(checkCode == -2){
            message = "交易未登录";
        }
        return message;
    }

    /**
     * The login type comes from stockRecord's market and group flag; the market and code arguments
     * feed only the page URL. An empty login type falls back to "8".
     */
    public static void checkTurnToConditionDetailPage(Context context, PbStockRecord stockRecord, boolean needHQ, int market, String code, String pageUrl, int requestCode) {
        String loginType = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);
        checkCondition(TextUtils.isEmpty(loginType) ? "8" : loginType, () -> openConditionalTransaction(context,needHQ,market,code,pageUrl,requestCode));
    }

    /**
     * 检查云服务绑定及交易登录状态，通过后回调
     */
    public static void checkCondition(String loginType, CheckInterface checkInterface) {
        // The error block runs only when the status is non-zero and there is no current bind id; a
        // non-zero status with a bind id present falls through to the agreement check and the
        // callback. Inside, a visitor without a token goes to the register page before -2 or -3
        // are tested, and every path returns without calling checkInterface directly.
        int checkCode = checkCondition(loginType);
        //0:正常，-1:未绑定，-2:未交易登录，-3:绑定中
        if(checkCode != 0 && TextUtils.isEmpty(PbBindAccountManager.getInstance().getCurrentBindId())){
            if(checkCode == -1 || PbRegisterManager.getInstance().isVisitorWithoutToken()) {
                //未绑定账号 或者认证未登录
                PbRegisterManager.getInstance().showRegisterPage();
            }else if(checkCode == -2) {
                //未交易登录
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setMsg("交易未登录").setCancelable(true).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).show();
            } else if(checkCode == -3){
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                    .setMsg("云服务账号处理中，请稍后再试").setCancelable(true).setCanceledOnTouchOutside(false)
                    .setPositiveButton("确定", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setNegativeButton("重试", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Retry runs the binding flow, which calls checkInterface after a
                            // successful bind with no pending agreement.
                            retryBindAccount(checkInterface, v);
                        }
                    }).show();
            } else {
                // Any other non-zero status starts a binding whose completion resumes the flow
                // through checkInterface.
                bindAccountThenCheck(checkInterface);
            }
            return;
        }
        // Reached with status 0 or an existing bind id; an unsigned agreement opens the risk-test
        // page and stops the flow.
        if(PbBindAccountManager.getInstance().isNeedShowAgreement()) {
            // 协议未签署
            startRiskTestPage();
            return;
        }
        checkInterface.oncheckComplete();
    }

    public static void checkZSZYListPage(Context context, String pageUrl, String loginType) {
        checkCondition(loginType, () -> openZSZYListPage(context, pageUrl));
    }

    /**
     * Called once the gate in checkCondition passes, either directly or after bindAccountThenCheck
     * finishes binding.
     */
    public interface CheckInterface {
        void oncheckComplete();
    }


    private static void openZSZYListPage(Context context,String pageUrl){
        startZSZYListPage(context,pageUrl);   // 跳转智能止损列表
    }

    /**
     * Only these two exact URLs open anything; any other pageUrl is ignored.
     */
    public static void startZSZYListPage(Context context,String pageUrl){
        if(pageUrl.equals("web0/modules/stopProfit/index.html#/mobileList/1")){
            startActivityWithUrl(context,"web0/modules/stopProfit/index.html#/mobileList/1");
        }else if (pageUrl.equals("web0/modules/stopProfit/index.html#/pcList/2")){
            startActivityWithUrl(context,"web0/modules/stopProfit/index.html#/pcList/2");
        }
    }

    private static void openConditionalTransaction(Context context, boolean needHQ, int market, String code, String pageUrl, int requestCode) {
        startConditionalTransactionActivity(context, needHQ, market, code, pageUrl, requestCode);
    }

    /**
     * Does nothing without a current trade user; otherwise the gate uses that user's login type
     * and opens the mobile condition list.
     */
    public static void onClickCondition(){
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if(user == null){
            return;
        }
        String loginType = user.getLoginType();
        checkConditionListPage(PbActivityStack.getInstance().currentActivity(), "web0/modules/condition/index.html#/mobileList/1",loginType);
    }

    /**
     * Same flow as onClickCondition but ending on the ZSZY mobile list.
     */
    public static void onClickZSZY(){
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if(user == null){
            return;
        }
        String loginType = user.getLoginType();
        checkZSZYListPage(PbActivityStack.getInstance().currentActivity(), "web0/modules/stopProfit/index.html#/mobileList/1",loginType);
    }

    /**
     * Does nothing without a current trade user; otherwise checkInterface runs only if
     * checkCondition's gate passes for that user's login type.
     */
    public static void onClickLineTrade(CheckInterface checkInterface){
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if(user == null){
            return;
        }
        String loginType = user.getLoginType();
        checkCondition(loginType,checkInterface);
    }

    // 智能止损开仓
    public static void onClickZSOpen(CheckInterface checkInterface){
        PbUser user = PbJYDataManager.getInstance().getCurrentUser();
        if(user == null){
            return;
        }
        String loginType = user.getLoginType();
        checkCondition(loginType,checkInterface);
    }

    /**
     * Opens the add-condition route through the same gate as bindAddConditionPage.
     */
    private static void goAddConditionPage(Activity activity, PbStockRecord record){
        checkTurnToConditionDetailPage(activity,record, true,record.MarketID,record.ContractID,"web0/modules/condition/index.html#/setCon/3?",-1);
    }

    /**
     * 不涉及绑定流程，状态异常时弹框提示
     */
    public static void checkAndStartZSZYListPage(Context activity,String pageUrl,String loginType){
        // Reads the status once: 0 opens the list, and any other code shows popCheckWindow's
        // message without starting a binding.
        int checkCode = checkCondition(loginType);
        if(checkCode == 0){
            startZSZYListPage(activity,pageUrl);
        }else{
            popCheckWindow(checkCode);
        }
    }

    /**
     * 不涉及绑定流程，状态异常时弹框提示
     */
    public static void checkAndStartConditionListPage(Context activity,String pageUrl,String loginType){
        // Same as checkAndStartZSZYListPage but for the condition list URLs.
        int checkCode = checkCondition(loginType);
        if(checkCode == 0){
            startConditionListPage(activity,pageUrl);
        }else{
            popCheckWindow(checkCode);
        }
    }

    /**
     * The message is computed first, but nothing is shown without a current activity. Visitors
     * without a token get a dialog whose positive button opens the register page; everyone else
     * gets a single dismiss button.
     */
    public static void popCheckWindow(int checkCode){
        String message = getCheckWindowMessage(checkCode);
        if (PbActivityStack.getInstance().currentActivity() == null) {
            return;
        }
        if (PbRegisterManager.getInstance().isVisitorWithoutToken()) {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                .setMsg(message).setCancelable(true).setCanceledOnTouchOutside(false)
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {}
                }).setPositiveButton("前往", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                   PbRegisterManager.getInstance().showRegisterPage();
                }
            }).show();
        } else {
            new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                .setMsg(message).setCancelable(true).setCanceledOnTouchOutside(false)
                .setNegativeButton("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                }).show();
        }
    }

    /**
     * A direct status read with no dialogs or side effects; the callback overload builds its flow
     * on this value.
     */
    public static int checkCondition(String loginType) {
        //0:正常，-1:未绑定，-2:未交易登录，-3:绑定中
        return PbBindAccountManager.getInstance().getBindStatus(loginType);
    }

    /**
     * 通过position 获取对应的 PbNotificationBean
     */
    public static PbNotificationBean getNotificationBeanFromPosition(Map<Long, PbNotificationBean> map,int position){
        // Walks entries in the map's iteration order, which for a LinkedHashMap is insertion
        // order, with a zero-based position. With three entries, position 2 returns the third bean
        // and position 3 ends the loop and returns null; negative positions never match.
        if(position == -1 || map == null || map.isEmpty()){
            return null;
        }
        if(position - 1 > map.size()){
            return null;
        }

        int index = 0;

        for (Map.Entry<Long, PbNotificationBean> entry : map.entrySet()) {
            if(index++ == position){
                return entry.getValue();
            }
        }

        return null;
    }

    /**
     * 从intent中取出通知对象list，按msgId组成map
     */
    public static LinkedHashMap<Long, PbNotificationBean> getNotificationMapFromIntent(Intent intent) {

        if(null == intent){
            return null;
        }

        // Each bean is keyed by msgId, with id 0 stored under -1. A repeated id keeps its first
        // insertion slot but takes the later bean, so beans sharing an id collapse to one entry.
        ArrayList<PbNotificationBean> list = intent.getParcelableArrayListExtra("pb_notification_custom_style");
        LinkedHashMap<Long, PbNotificationBean> data = new LinkedHashMap<>();
        for(int i = 0; i < list.size(); i++){
            PbNotificationBean bean = list.get(i);
            data.put(bean.msgId == 0 ? -1 : bean.msgId,bean);
        }
        return data;
    }

    /**
     * map中仅有一条数据时返回这条key，多于一条返回null
     */
    public static String getKeyFromSingleMap(LinkedHashMap<Long, PbNotificationBean> map){
        // A single entry yields its key as a string, and an empty map skips the loop and returns
        // the initial empty string.
        if(map.size() > 1){
            return null;
        }
        String str = "";
        for(long key : map.keySet()){
            str = String.valueOf(key);
        }
        return str;
    }

    /**
     * Marks the id so whenMsgArrive ignores later arrivals with the same id.
     */
    public static void addMessageToTriggedMap(String msg_id) {
        triggedMessages.put(msg_id, "true");
    }

    /**
     * Visitors without a token are sent to the register page instead of the alert settings page.
     */
    public static void onAlertClick(Context context,int marketID,String contractID) {
        if (!isAlertEnable()) {
            PbRegisterManager.getInstance().showRegisterPage();
            return;
        }
        startAlertSettingActivity(context,marketID,contractID);
    }

    public static void onLineMessage(Context context,Bundle bundle) {
        // The push payload is read from the "jData" bundle entry; a missing entry ends handling.
        JSONObject jdata = (JSONObject) bundle.get("jData");
        if (jdata == null) {
            return;
        }
        PbNotificationBean notificationBean = pareseOnlinePush(jdata);
        // A null bean, meaning the type was not recognised, skips the flag and is ignored by
        // whenMsgArrive.
        if (notificationBean != null) {
            notificationBean.online = true;
        }
        PbYTZUtils.whenMsgArrive(context,notificationBean);
    }

    /**
     * Types 4, 5 and 6 build a bean with a par2 value; type 10 builds one with a skip_page value
     * and par2 0. Every other type yields null, and the raw JSON is logged before the type is
     * checked.
     */
    public static PbNotificationBean pareseOnlinePush(JSONObject jdata) {

        String title = jdata.getAsString("msg_title");
        String content = jdata.getAsString("content");
        String par = jdata.getAsString("par");
        String msgType = jdata.getAsString("msg_type");
        String msgId = jdata.getAsString("msg_id");

        int msgTypeInt = PbSTD.StringToInt(msgType);

        PbNotificationBean bean = null;

        PbLog.d("PbLineTrade", "pareseOnlinePush " + " jdata: " + jdata.toJSONString());

        if (msgTypeInt == 5 || msgTypeInt == 4 || msgTypeInt == 6) {

            int par2Int = PbSTD.StringToInt(jdata.getAsString("par2"));

            // A par2 that parses to 0 is stored as 1, so these three types never carry par2 0.
            if(par2Int == 0){
                par2Int = 1;
            }

            bean = new PbNotificationBean(msgId, par, msgTypeInt, title, content,par2Int);

        }else if (msgTypeInt == 10){
            String skip_page = jdata.getAsString("skip_page");
            bean = new PbNotificationBean(msgId, par, msgTypeInt, title, content, 0,skip_page);
        }
        return bean;
    }


    /**
     * Reruns the full binding flow, so a successful retry still reaches checkInterface.
     */
    private static void retryBindAccount(CheckInterface checkInterface,View v){
        bindAccountThenCheck(checkInterface);
    }

    /**
     * The query prefix depends on needHQ. For example, market 5 and code "ABC" with needHQ true
     * give "web0/modules/condition/index.html#/setCon/3?hqMarket=5&hqCode=ABC"; needHQ false uses
     * wtMarket and wtCode.
     */
    public static void startAddConditionPage(Context context, boolean needHQ, int market, String code) {
        String marketStr = String.valueOf(market);
        String idTypeParams = "";
        if (needHQ) {
            idTypeParams = "hqMarket=" + marketStr + "&hqCode=" + code;
        } else {
            idTypeParams = "wtMarket=" + marketStr + "&wtCode=" + code;
        }
        idTypeParams = "web0/modules/condition/index.html#/setCon/3?".concat(idTypeParams);
        startActivityWithUrl(context,idTypeParams);
    }

    /**
     * With a null planId the URL ends at the bare "?"; otherwise the id goes in a parameter named
     * "plantId".
     */
    public static void startEditZSZYPage(Context context,String planId){
        String url;
        if (null != planId) {
            String idParams = "plantId=" + planId;
            url = "web0/modules/stopProfit/index.html#/slmodify?".concat(idParams);
        }else{
            url = "web0/modules/stopProfit/index.html#/slmodify?";
        }
        startActivityWithUrl(context,url);
    }

    /**
     * Builds the URL like startAddConditionPage but on the editCon/4 route.
     */
    public static void startEditConditionPage(Context context, boolean needHQ, int market, String code) {
        String marketStr = String.valueOf(market);
        String codeParams = "";
        if (needHQ) {
            codeParams = "hqMarket=" + marketStr + "&hqCode=" + code;
        } else {
            codeParams = "wtMarket=" + marketStr + "&wtCode=" + code;
        }
        codeParams = "web0/modules/condition/index.html#/editCon/4?".concat(codeParams);
        startActivityWithUrl(context,codeParams);
    }

    /**
     * Market arrives as a string here and direction is appended unchanged. A null todayFlag is
     * concatenated as the text "null".
     */
    public static void startAddZSZYPage(Context context,boolean needHQ,String market,String code,String direction,String todayFlag){
        String idTypeParams = "";
        if (needHQ) {
            idTypeParams = "hqMarket=" + market + "&hqCode=" + code;
        } else {
            idTypeParams = "wtMarket=" + market + "&wtCode=" + code;
        }

        idTypeParams = "web0/modules/stopProfit/index.html#/slAdd?".concat(idTypeParams);
        idTypeParams = idTypeParams.concat("&direction=" + direction);

        // web页面的今昨仓标志与本地相反，"1"与"2"互换
        if(!TextUtils.isEmpty(todayFlag)){
            // "2" becomes "1" and "1" becomes "2", so todayFlag "2" ends the URL with
            // "&todayFlag=1"; any other value passes through unchanged.
            if(String.valueOf('2').equalsIgnoreCase(todayFlag)){
                todayFlag = "1";
            }else if(String.valueOf('1').equalsIgnoreCase(todayFlag)){
                todayFlag = "2";
            }
        }
        idTypeParams = idTypeParams.concat("&todayFlag=" + todayFlag);

        startActivityWithUrl(context,idTypeParams);
    }

    /**
     * Dispatches on the exact base URL; an unmatched pageUrl opens nothing.
     */
    public static void startZXZYTransactionActivity(Context context, boolean needHQ, String market, String code, String pageUrl,String direction,String todayFlag,String planId) {
        switch (pageUrl) {
            case "web0/modules/stopProfit/index.html#/slmodify?":
                startEditZSZYPage(context,planId);
                break;
            case "web0/modules/stopProfit/index.html#/pcList/2":
            case "web0/modules/stopProfit/index.html#/mobileList/1":
                startZSZYListPage(context, pageUrl);
                break;
            case "web0/modules/stopProfit/index.html#/slAdd?":
                startAddZSZYPage(context,needHQ,market,code,direction,todayFlag);
                break;
        }
    }

    /**
     * Unlike checkTradeLogin, this checks the first online cid and opens no screen; it is true
     * only when that cid's trade data exists and is logged in.
     */
    public static boolean checkLoginStatus(String loginType){
        ArrayList<Integer> cidArrayList = PbJYDataManager.getInstance().getOnlineCidArrayFromLoginType(loginType);

        PbTradeData tradeData = null;
        if (cidArrayList != null && cidArrayList.size() > 0) {
            int cid = cidArrayList.get(0);
            tradeData = PbJYDataManager.getInstance().getCurrentTradeData(cid);
        }

        if (null != tradeData && tradeData.mTradeLoginFlag) {
            return true;
        }else {
            return false;
        }
    }

    public static void turnToDetailPage(Activity activity, PbStockRecord record) {
        if (record == null) {
            return;
        }
        // When needShowRegisterPage reports true for this command id, navigation stops here.
        if (PbRegisterManager.getInstance().needShowRegisterPage(801001)) {
            return;
        }
        // The shared current-stock list is cleared before the detail command runs.
        PbGlobalData.getInstance().mCurrentStockArray.clear();
        Intent intent = new Intent();
        intent.putExtra("market", record.MarketID);
        intent.putExtra("code", record.ContractID);
        intent.putExtra("groupflag", record.GroupFlag);
        PbUICommand command = new PbUICommand(801001, activity, intent, false);
        PbUIManager.getInstance().execUICommand(command);
    }

    /**
     * Returns the service's result code unchanged.
     */
    public static int ytzGetMsgInfo(int requestType, int requestFlag, String msgId, PbYunTZRequestService yunTZRequestService) {
        return yunTZRequestService.GetMsgDetailById(requestType, requestFlag, msgId);
    }

    /**
     * Only buffer and bufferSize reach the service; its result is returned as is.
     */
    public static int ytzLoadHDMsgTypes(byte[] buffer, int bufferSize, int reserved, PbYunTZRequestService yunTZRequestService) {
        return yunTZRequestService.LoadMsgTypes(buffer, bufferSize);
    }

    /**
     * Forwards the paging window start and count to the service and returns its result.
     */
    public static int ytzLoadUnReadPopMsgs(byte[] buffer, int bufferSize, int start, int count, PbYunTZRequestService yunTZRequestService) {
        return yunTZRequestService.LoadUnReadPopMsgs(buffer, bufferSize, start, count);
    }

    public static void startActivityWithUrl(Context context,String url){
        Intent intent = new Intent(context, PbWebViewNoNativeTitleActivity.class);
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the
        // application context; the "goback" extra is always "goback=0".
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url",
            url);
        intent.putExtra("goback",
            "goback=0");
        context.startActivity(intent);
    }

    /**
     * For example, marketID 5 and code "ABC" give
     * "web0/modules/alerted/index.html#/alert/3?hqMarket=5&hqCode=ABC".
     */
    public static void startAlertSettingActivity(Context context,int marketID, String code){
        startActivityWithUrl(context,"web0/modules/alerted/index.html#/alert/3?".concat(
            "hqMarket=").concat(String.valueOf(marketID)).concat("&hqCode=").concat(code));
    }

    public static void startAlertListActivity(Context context){
        startActivityWithUrl(context,"web0/modules/alerted/index.html#/mobileList/1");
    }


    /**
     * 报警提示信息、交易指令
     */
    public static String getContent(String contentText, String contentParams, String msgType) {
        // An empty type or empty params returns the text unchanged. Type "4" splits params by
        // comma and lays out fields 2, 3, 5 and 6 as four tab-aligned lines. Any other type
        // replaces each {n} in the text with the n-th param, zero-based. Any exception, such as a
        // type-4 list with fewer than seven fields, returns the original text.
        String ret = null;
        if (TextUtils.isEmpty(msgType)) {
            return contentText;
        }
        if (TextUtils.isEmpty(contentParams)) {
            return contentText;
        }
        try {
            if (msgType.equalsIgnoreCase(String.valueOf(4))) {
                String[] arrNameOrder = contentParams.split(",");
                String buySellType = arrNameOrder[2];
                String CodeName = arrNameOrder[3];
                String price = arrNameOrder[5];
                String entrustNum = arrNameOrder[6];
                ret = "\t合约名称：".concat("\t\t\t\t").concat(CodeName).concat("\r\n")
                    .concat("\t委托数量：").concat("\t\t\t\t").concat(entrustNum).concat("\r\n")
                    .concat("\t委托价格：").concat("\t\t\t\t").concat(price).concat("\r\n")
                    .concat("\t开平方向：").concat("\t\t\t\t").concat(buySellType);
                return ret;
            }  else {
                LinkedList<Integer> listIndex = new LinkedList<>();
                String[] arrManager = contentParams.split(",");
                // Split drops trailing empty pieces, so with text "Price {1} hit {0}" and params
                // "A,B" the pieces are "Price " and " hit ", the indices 1 and 0, and the result
                // is "Price B hit A".
                String[] elements = contentText.split("\\{\\d+\\}");
                Pattern pattern = Pattern.compile("\\{\\d+\\}");
                Matcher matcher = pattern.matcher(contentText);
                while (matcher.find()) {
                    listIndex.add(getIndexFromPattern(matcher.group()));
                }
                int length = arrManager.length;

                ret = "";
                for (int i = 0; i < elements.length; i++) {
                    String str = "";
                    int index = i < listIndex.size() ? listIndex.get(i) : -1;
                    // An index beyond the params, or a piece with no following placeholder,
                    // contributes an empty string, so text after the last placeholder is kept as
                    // is.
                    if (index > length - 1 || index == -1) {
                        str = "";
                    } else {
                        str = arrManager[index];
                    }
                    ret = ret.concat(elements[i].concat(str));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            ret = contentText;
        }
        return ret;
    }

    /**
     * Accepts only a whole "{digits}" string and strips the braces, so "{12}" gives 12 and
     * anything else gives -1. An index too large for int throws NumberFormatException, which
     * getContent catches.
     */
    public static int getIndexFromPattern(String requestStr) {
        String numberPatternStr = "\\{\\d+\\}";
        if (!requestStr.matches(numberPatternStr)) {
            return -1;
        }
        numberPatternStr = requestStr.substring(1, requestStr.length() - 1);
        return Integer.parseInt(numberPatternStr);
    }


    /**
     * Dispatches on the exact base URL; an unmatched pageUrl opens nothing.
     */
    public static void startConditionalTransactionActivity(Context context, boolean needHQ, int market, String code, String pageUrl, int requestCode) {
        switch (pageUrl) {
            case "web0/modules/condition/index.html#/pcList/2":
            case "web0/modules/condition/index.html#/mobileList/1":
                startConditionListPage(context, pageUrl);
                break;
            case "web0/modules/condition/index.html#/setCon/3?":
                startAddConditionPage(context, needHQ, market, code);
                break;
            case "web0/modules/condition/index.html#/editCon/4?":
                startEditConditionPage(context, needHQ, market, code);
                break;
        }
    }

    /**
     * conditionID is appended directly; a null id becomes the text "null" in the URL.
     */
    public static void startContractRevise(Context context, String conditionID){
        startActivityWithUrl(context,"web0/modules/condition/index.html#/editCon/4?conditionID=" + conditionID);
    }

}
