/*
 * Turns cloud-notification pushes into in-app navigation. A push arrives as a URI, either from a
 * JPush click URL or from the activity's own scheme data. getNofiBeanFromUrl parses that URI into
 * a PbNotificationBean. buildNoticeIntent then packs the bean into an Intent for
 * PbFirstMainActivity, with extras that depend on the message type. processYunNotice later reads
 * those same extras back to open a condition-order list, a stop-loss/take-profit list, a quote
 * detail page or a web page, and shows a dialog when the access check fails. The extra keys
 * written in buildNoticeIntent and read in processYunNotice must stay in step; showPopwindow is a
 * separate path for messages that arrive while the app is in front.
 */
package com.galrero.pbmobile.ytz;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbHybridBaseActivity;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.startup.PbStartupActivity;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.pbmobile.ytz.jpush.PbJPushThirdNotifyUtils;
import com.galrero.pbmobile.ytz.pbytzui.PbNotificationBean;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

public class PbYTZNotificationManager {
    /**
     * processYunNotice checks only that this key is present; it never reads the value.
     */
    public static final String FROM_YUN_NOTICE_KEY = "fromYunNotice";
    public static final String FROM_YUN_NOTICE_VALUE = "YUN_NOTICE";
    /**
     * When this extra is present, processYunNotice opens it with processUrl instead of reading the
     * "url" extra.
     */
    public static final String FROM_YUN_NOTICE_URL = "fromYunNoticeUrl";

    private static final String defaultTitle = "接收通知";
    /**
     * Returns null if either argument is null. Id and type are turned into text, so later type
     * checks compare strings such as "4".
     */
    private static Intent buildIntentFromBean(Context appContext, PbNotificationBean bean) {
        Intent intent = null;
        if (appContext == null || bean == null) return intent;
        intent = buildNoticeIntent(appContext, String.valueOf(bean.msgId), String.valueOf(bean.msgTypeInt),
                bean, bean.platform, bean.url);
        return intent;
    }

    /**
     * Always returns an Intent. FLAG_ACTIVITY_NEW_TASK is required because the Context passed in
     * may not be an Activity. Every intent carries yunMsgType and the marker extra. Types with no
     * branch here, such as 7 or 9, get only those two extras.
     */
    @NonNull
    private static Intent buildNoticeIntent(Context appContext, String msgId, String msgType, PbNotificationBean bean, int platform, String url) {
        Intent intent = new Intent(appContext, PbFirstMainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Bundle bundle = new Bundle();
        String logMsg = "";
        bundle.putString("yunMsgType", msgType);
        bundle.putString(FROM_YUN_NOTICE_KEY, FROM_YUN_NOTICE_VALUE);
        // Each int constant is compared as text, ignoring case; for example type 4 matches "4".
        if (msgType.equalsIgnoreCase(String.valueOf(PbYunTradeConst.PB_YTZ_CONDITION_TRANSACTION))) {
            //条件单
            if (platform == PbYunTradeConst.YTZ_PLATFORM_MOBILE) {
                // A platform other than 1 or 2 leaves yunTradeType unset, while the stock record
                // below is still added.
                bundle.putString("yunTradeType", PbYunTradeConst.PB_YTZ_URL_CONDITION_MOBILE_LIST);
            } else if (platform == PbYunTradeConst.YTZ_PLATFORM_PC) {
                bundle.putString("yunTradeType", PbYunTradeConst.PB_YTZ_URL_CONDITION_PC_LIST);
            }
            // processYunNotice reads MarketID and GroupFlag from this record to choose the trade
            // login type.
            bundle.putSerializable("yunTradeBean", PbYTZUtils.generateStockRecordObject(bean));
        } else if (msgType.equalsIgnoreCase(String.valueOf(PbYunTradeConst.PB_YTZ_SUSPEND_GAINS_LOSSES))) {
            //止损止盈
            if (platform == PbYunTradeConst.YTZ_PLATFORM_MOBILE) {
                bundle.putString("yunTradeType", PbYunTradeConst.PB_YTZ_URL_ZSZY_MOBILE_LIST);
            } else if (platform == PbYunTradeConst.YTZ_PLATFORM_PC) {
                bundle.putString("yunTradeType", PbYunTradeConst.PB_YTZ_URL_ZSZY_PC_LIST);
            }
            bundle.putSerializable("yunTradeBean", PbYTZUtils.generateStockRecordObject(bean));
        } else if (msgType.equalsIgnoreCase(String.valueOf(PbYunTradeConst.PB_YTZ_EARLY_WARNING))) {
            //预警
            bundle.putSerializable("yunTradeBean", PbYTZUtils.generateStockRecordObject(bean));
        } else if (msgType.equalsIgnoreCase(String.valueOf(PbYunTradeConst.PB_YTZ_KF))) {
            //客服
            if (!TextUtils.isEmpty(url)) {
                // An empty URL adds nothing here, so only the two base extras remain.
                bundle.putString(FROM_YUN_NOTICE_URL, url);
                logMsg += " kf: " + url;
            }
        } else if (msgType.equalsIgnoreCase(String.valueOf(PbYunTradeConst.PB_YTZ_COMM_URL))) {
            //URL
            if (!TextUtils.isEmpty(url)) {
                bundle.putString(FROM_YUN_NOTICE_URL, url);
                logMsg += " common url: " + url;
            }
        } else if (msgType.equalsIgnoreCase(String.valueOf(PbYunTradeConst.PB_YTZ_PRODUCT_INFO))
                || msgType.equalsIgnoreCase(String.valueOf(PbYunTradeConst.PB_YTZ_SYSTEM_INFO))
                || msgType.equalsIgnoreCase(String.valueOf(PbYunTradeConst.PB_YTZ_IMPORTANT_NOTICE))) {
            //资讯跳转
            if (!TextUtils.isEmpty(url)) {
                bundle.putString(FROM_YUN_NOTICE_URL, url);
                logMsg += " product info: " + url;
            } else {
                // Built when no URL was sent. For example, msgId "1001" and type "3" give
                // "web1/modules/message/view/detail.html?1001&3"; an empty msgId leaves just the
                // part ending in "?".
                url = "web1/modules/message/view/detail.html?";
                url = url.concat(TextUtils.isEmpty(msgId) ? ""
                        : msgId.concat("&").concat(TextUtils.isEmpty(msgType) ? "" : msgType));
                // Stored under "url" rather than FROM_YUN_NOTICE_URL, so processYunNotice opens it
                // with jumpToUrlPage.
                bundle.putString("url", url);
                logMsg += " notice: " + url;
            }
        }

        intent.putExtras(bundle);
        return intent;
    }

    /**
     * The message text comes from the check code. A visitor without a token gets a cancel button
     * and a "前往" button that opens the register page; other users get a single confirm button. The
     * back key can close the dialog, but a touch outside it cannot.
     */
    private static void showConditionErrorDialog(final Activity activity, int code) {
        String msg = PbYTZUtils.getCheckWindowMessage(code);
        if (PbRegisterManager.getInstance().isVisitorWithoutToken()) {
            new PbAlertDialog(activity).builder()
                    .setMsg(msg)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                        }
                    }).setPositiveButton("前往", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PbRegisterManager.getInstance().showRegisterPage();
                }
            }).show();

        } else {
            new PbAlertDialog(activity).builder()
                    .setMsg(msg)
                    .setCancelable(true)
                    .setCanceledOnTouchOutside(false)
                    .setNegativeButton("确认", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    }).show();
        }
    }

    /**
     * Counts as foreground only when the app is in front and the top activity is not the startup
     * screen.
     */
    private static boolean isAppInForeground(Context appContext) {
        return PbActivityUtils.isForeground(appContext)
                && !(PbActivityStack.getInstance().currentActivity() instanceof PbStartupActivity);
    }

    public static Intent getIntent(Context context, Uri uri) {
        return buildIntentFromBean(context, getNofiBeanFromUrl(uri));
    }

    /**
     * Parameter k must hold at least two comma-separated parts, the message id and then the type;
     * otherwise, or when k is missing, this returns null. For example, k="1001,4" and l="1" give
     * msgId "1001", type 4 and platform 1. Parameter p is passed as the bean's second argument.
     */
    public static PbNotificationBean getNofiBeanFromUrl(Uri uri) {
        if (uri == null) return null;
        String log = "URL = " + uri.toString();
        String k = uri.getQueryParameter("k");//内容id
        String p = uri.getQueryParameter("p");//push_token
        String l = uri.getQueryParameter("l");//平台
        String url = uri.getQueryParameter("url");//链接
        String title = uri.getQueryParameter("title");//标题
        String content = uri.getQueryParameter("content");//内容
        log += "\nk = " + k + "\n l = " + l + "\n p = " + p + "\n url = " + url + "\n title=" + title + "\n content=" + content;

        if (k == null) {
            return null;
        } else {
            String[] contentid = k.split(",");
            if (contentid.length >= 2) {
                String msgId = contentid[0];
                int msgType = PbSTD.StringToInt(contentid[1]);
                int platform = PbSTD.StringToInt(l);
                PbNotificationBean bean = new PbNotificationBean(msgId
                        , p, msgType
                        , title, content
                        , platform, url);
                return bean;
            } else {
                return null;
            }
        }
    }

    /**
     * A JPush click URL that contains "pobopush" anywhere is tried first. Otherwise the activity's
     * data URI is used, but only if its scheme contains "pobopush". Returns null when neither
     * source matches or when the URI yields no bean.
     */
    public static Intent getNotificationIntent(Activity context) {
        Intent intent = null;
        String url = PbJPushThirdNotifyUtils.handleOpenClick(context);
        if (!TextUtils.isEmpty(url) && url.contains("pobopush")) {
            //通过极光点击通知
            Uri uri = Uri.parse(url);
            return getIntent(context, uri);
        } else {
            //通过scheme接入的通知
            Uri uri = context.getIntent().getData();
            if (uri != null && uri.getScheme() != null && uri.getScheme().contains("pobopush")) {
                intent = getIntent(context, uri);
            }
            return intent;
        }
    }

    /**
     * Does nothing unless the intent carries extras that include the marker key written by
     * buildNoticeIntent.
     */
    public static void processYunNotice(Activity activity, Intent intent) {
        if (intent == null) {
            return;
        }
        Bundle data = intent.getExtras();
        if (data == null) {
            return;
        }
        boolean isFromYunNotice = data.containsKey(FROM_YUN_NOTICE_KEY);
        if (!isFromYunNotice) {
            return;
        }
        // buildNoticeIntent always writes this value together with the marker key.
        String msgType = data.getString("yunMsgType");
        if (msgType.equalsIgnoreCase(String.valueOf(PbYunTradeConst.PB_YTZ_CONDITION_TRANSACTION))) {
            //点击条件单
            PbStockRecord stockRecord = (PbStockRecord) data.getSerializable("yunTradeBean");
            String url = data.getString("yunTradeType");
            // An empty login type for the market and group flag falls back to "8" before the check
            // runs.
            String loginTypeString = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);
            if (TextUtils.isEmpty(loginTypeString)) {
                loginTypeString = "8";
            }
            int checkCondition = PbYTZUtils.checkCondition(loginTypeString);
            // A result of 0 lets the list page open with the URL from yunTradeType; any other code
            // becomes the dialog text.
            if (checkCondition == 0) {
                PbYTZUtils.startConditionListPage(activity, url);
            } else {
                showConditionErrorDialog(activity, checkCondition);
            }
        } else if (msgType.equalsIgnoreCase(String.valueOf(PbYunTradeConst.PB_YTZ_SUSPEND_GAINS_LOSSES))) {
            //点击止损止盈
            PbStockRecord stockRecord = (PbStockRecord) data.getSerializable("yunTradeBean");
            String url = data.getString("yunTradeType");
            String loginTypeString = PbDataTools.getTradeLoginType(stockRecord.MarketID, stockRecord.GroupFlag);
            if (TextUtils.isEmpty(loginTypeString)) {
                loginTypeString = "8";
            }
            int checkCondition = PbYTZUtils.checkCondition(loginTypeString);
            if (checkCondition == 0) {
                PbYTZUtils.startZSZYListPage(activity, url);
            } else {
                showConditionErrorDialog(activity, checkCondition);
            }
        } else if (msgType.equalsIgnoreCase(String.valueOf(PbYunTradeConst.PB_YTZ_EARLY_WARNING))) {
            //点击预警
            PbStockRecord stockRecord = (PbStockRecord) data.getSerializable("yunTradeBean");
            // When alerts are allowed, this clears the shared current-stock list and runs UI
            // command 801001 with the market, code and group-flag extras. Otherwise it shows the
            // dialog with code -1.
            boolean canJump = PbYTZUtils.isAlertEnable();
            if (canJump) {
                PbGlobalData.getInstance().mCurrentStockArray.clear();
                Intent intentDetail = new Intent();
                intentDetail.putExtra("market", stockRecord.MarketID);
                intentDetail.putExtra("code", stockRecord.ContractID);
                intentDetail.putExtra("groupflag", stockRecord.GroupFlag);
                PbUICommand hangQingCommand = new PbUICommand(801001, activity, intentDetail, false);
                PbUIManager.getInstance().execUICommand(hangQingCommand);
            } else {
                showConditionErrorDialog(activity, -1);
            }
        } else {
            // Every other type opens the FROM_YUN_NOTICE_URL extra if present, and otherwise the
            // fallback "url" extra.
            if (data.containsKey(FROM_YUN_NOTICE_URL)) {
                String url = data.getString(FROM_YUN_NOTICE_URL);
                PbHybridBaseActivity.processUrl(activity, url);
            } else {
                String url = data.getString("url");
                PbHybridBaseActivity.jumpToUrlPage(activity, url);
            }
        }


    }

    /**
     * Returns true only when whenMsgArrive was called. It returns false for null arguments or when
     * the app is not in front.
     */
    public static boolean showPopwindow(Context appContext, PbNotificationBean bean) {
        boolean flag = false;
        if (appContext == null || bean == null) {
            return flag;
        }
        if (isAppInForeground(appContext)) {
            PbYTZUtils.whenMsgArrive(appContext, bean);
            flag = true;
        }
        return flag;
    }

}
