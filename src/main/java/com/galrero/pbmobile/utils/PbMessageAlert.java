/*
 * Turns trade-related push messages into on-screen alerts. Entrust-return pushes become a one-line
 * banner PopupWindow at the top of the held activity, built from the first record's fields and
 * gated by per-login-type preference switches. Notice pushes become modal dialogs, using a
 * web-view dialog when the text contains a closing HTML tag. The popup and its delayed-dismiss
 * Handler are instance state shared by showWtHbPopWindow, dismissDelayed, onPopCloseClick and
 * disWindow, so disWindow should run when the activity goes away. Alert codes are registered with
 * PbRingAlertManager when a banner shows, and all banner alerts are cleared when it is dismissed.
 */
package com.galrero.pbmobile.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbWebViewAlertDialog;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

/**
 * Meant to be held per activity; while a banner is showing, later pushes reuse it instead of
 * opening another one.
 */
public class PbMessageAlert {
    /**
     * Owner window for the popup; it is also checked for destroyed or finishing state before
     * showing or auto-dismissing.
     */
    private Activity activity;
    /**
     * Null until the first show; kept while showing so its text can be replaced, and set back to
     * null by disWindow.
     */
    private PopupWindow popWindow;
    /**
     * Created lazily, only when an auto-dismiss is requested; it binds to the looper of the thread
     * that first requests one.
     */
    private Handler handler;

    /**
     * Sentinel code meaning no ring alert is registered for the banner.
     */
    public static final int ALERT_NONE = -1;

    public PbMessageAlert(Activity activity) {
        this.activity = activity;
    }

    /**
     * 更具委托信息，获取处理的预警code
     */
    private int getAlertCode(JSONObject node) {
        // The status value read from key "156" decides the code; null or empty gives no alert.
        String wtzt = node.getAsString("156");
        if (TextUtils.isEmpty(wtzt)) {
            return ALERT_NONE;
        }

        // Each single-character status maps to one of three codes, compared ignoring case: "2" and
        // "3" give 1206, "4" and "5" give 1207, and "0", "1", "x", "6", "8", "e", "h" and "p" give
        // 1205, so "X" also gives 1205 and "7" falls through to ALERT_NONE.
        if (wtzt.equalsIgnoreCase(String.valueOf('1')))
        {
            return 1205;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('2')))
        {
            return 1206;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('3')))
        {
            return 1206;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('5')))
        {
            return 1207;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('4')))
        {
            return 1207;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('0')))
        {
            return 1205;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('x')))
        {
            return 1205;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('6')))
        {
            return 1205;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('8')))
        {
            return 1205;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('e')))
        {
            return 1205;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('h')))
        {
            return 1205;
        } else if (wtzt.equalsIgnoreCase(String.valueOf('p')))
        {
            return 1205;
        }

        return ALERT_NONE;
    }

    /**
     * 清除互斥的PopWindow类型预警消息
     */
    private static void clearPopWindowAlerts() {
        // Static hook used by the dismiss listener; it clears every banner alert held by the
        // manager, not only the last one added.
        PbRingAlertManager.getInstance().clearAllPopWindowAlerts();
    }


    /**
     * 显示PopWindow消息
     */
    private void showWtHbPopWindow(String text, int cid, int alertCode, boolean autoDismiss) {
        //限制主站登录及设置有无过滤掉推送系类型消息通知
        if (!isSupportWtMsgNotice(cid)) {
            // Gives up when the login type of cid is not one of the three handled types or its
            // notice switch is off.
            return;
        }

        if (TextUtils.isEmpty(text)) {
            return;
        }

        // A destroyed or finishing activity has no usable window to anchor the popup to.
        if (activity == null || (activity != null && (activity.isDestroyed() || activity.isFinishing()))) {
            return;
        }

        // An already showing banner only gets new text, so rapid pushes update one banner instead
        // of stacking several.
        if (popWindow != null && popWindow.isShowing()) {
            TextView msgText = (TextView) popWindow.getContentView().findViewById(R.id.qh_pop_msg);
            if (msgText != null) {
                msgText.setText(text);
            }
        } else {
            // This branch runs on the first show or after the previous popup was dismissed.
            popWindow = new PopupWindow(activity);
            // 导入布局
            LayoutInflater inflater = (LayoutInflater) activity
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View root = inflater.inflate(R.layout.pb_pop_push_msg, null);
            TextView msgText = (TextView) root.findViewById(R.id.qh_pop_msg);
            ImageView closeView = (ImageView) root.findViewById(R.id.pop_hb_close);

            if (PbThemeManager.getInstance().isBlackTheme()) {
                closeView.setImageResource(R.drawable.pb_popclose_black);
            } else {
                closeView.setImageResource(R.drawable.pb_popclose);
            }

            // Background and text colours come from theme colour ids, so the banner matches the
            // light or dark theme chosen above.
            root.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_8_16"));
            msgText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_28"));

            closeView.setOnClickListener(v -> onPopCloseClick(v));

            Rect frame = new Rect();
            activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            // The top of the visible display frame is the status bar height, which places the
            // banner just below the status bar.
            int statusBarHeight = frame.top;
            int nAnimOffset = PbDisplayUtils.dp2px(activity, 5.0F);

            popWindow.setContentView(root);
            float hPublicHead = activity.getResources()
                    .getDimension(R.dimen.pb_public_head_height);

            popWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
            // The height is the public head height plus one pixel, truncated to int; a 44.5px
            // dimension gives 45.
            popWindow.setHeight((int) (hPublicHead + 1));

            msgText.setText(text);

            popWindow.setOutsideTouchable(true);
            // Not focusable, so the activity keeps input focus while the banner shows.
            popWindow.setFocusable(false);

            // 设置要显示的view
            View view = activity.getWindow().getDecorView();

            // Anchored to the decor view at top-left, offset 5dp to the right and down by the
            // status bar height.
            popWindow.showAtLocation(view, Gravity.TOP | Gravity.LEFT, nAnimOffset, statusBarHeight);
        }

        if (autoDismiss) {
            if (handler == null) {
                handler = new Handler();
            }
            // Each call posts a new 4000 ms dismissal and earlier posts stay queued, so an updated
            // banner can close 4 s after the first post; processWTHBPopWindow passes false, so
            // that path never auto-dismisses.
            handler.postDelayed(() -> dismissDelayed(), 4000);
        }
        // Set on every call, including text updates; any dismissal (close button, timer, outside
        // touch, disWindow) clears the banner alerts.
        popWindow.setOnDismissListener(() -> {
            clearPopWindowAlerts();
        });

        if (alertCode != ALERT_NONE) {
            // Registered after the banner is shown or updated, so each push with a status code
            // adds an alert.
            PbRingAlertManager.getInstance().addPopWindowAlerts(activity, alertCode);
        }
    }

    /**
     * 拼装委托主推内容内容
     */
    private String buildWtztMessage(JSONObject node) {
        // Status text comes from getWtztName applied to the raw status value.
        String strWTZT = PbViewTools.getWtztName(node.getAsString("156"));

        String strCode = node.getAsString("63");
        String strTradeMarket = node.getAsString("54");
        StringBuffer strBufMarket = new StringBuffer();
        StringBuffer strBufCode = new StringBuffer();
        // Converts the trade market and code into a quote market and code written into the two
        // buffers; the returned market is used for the name-table lookup below.
        int Market = PbTradeData.GetHQMarketAndCodeFromTradeMarketAndCode(strTradeMarket, strCode, strBufMarket, strBufCode);
        // The displayed code is the converted code, else key "64", else key "63".
        String strStockCode = node.getAsString("64");
        if (!strBufCode.toString().isEmpty())
            strStockCode = strBufCode.toString();
        if (strStockCode == null || strStockCode.isEmpty())
            strStockCode = node.getAsString("63");
        // The price from key "129" has its trailing zeros and dot removed by subZeroAndDot.
        String strWTJG = PbSTD.subZeroAndDot(node.getAsString("129"));
        String wtlb = node.getAsString("40");
        boolean isQH = false;
        PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem((short) Market, strBufMarket.toString());
        if (item != null) {
            if (PbDataTools.isStockQH(item.MarketID, item.GroupFlag)
                    || PbDataTools.isStockQHQiQuan(item.MarketID, item.GroupFlag)
                    || PbDataTools.isStockGZQiQuan(item.MarketID, item.GroupFlag)
                    || PbDataTools.isStockWP(item.MarketID, item.GroupFlag))
                isQH = true;
        }
        // Contracts recognised by PbDataTools show 市价 when key "40" is "1"; for other contracts, a
        // first byte of key "127" that is neither '0' nor NUL shows 市价, so "0" keeps the price and
        // "3" replaces it.
        if (isQH) {
            if (wtlb != null && wtlb.equalsIgnoreCase(String.valueOf('1'))) {
                strWTJG = "市价";
            }
        } else {
            String sValue = node.getAsString("127");
            if (sValue != null && sValue.getBytes().length > 0) {
                byte ch = sValue.getBytes()[0];
                if (ch != '0' && ch != 0)
                    strWTJG = "市价";
            }
        }

        boolean bBuy;
        String openType = node.getAsString("112");
        // Key "112" valued 0 means the buy side; any other value means sell.
        if (PbSTD.StringToValue(openType) == 0)
            bBuy = true;
        else
            bBuy = false;
        boolean bOpen = true;
        boolean bCloseToday = false;
        // For key "117", 0 is an open, 2 is a close-today, and any other nonzero value is a plain
        // close.
        float closeFlag = PbSTD.StringToValue(node.getAsString("117"));
        if (closeFlag != 0)// 非0即为平仓
        {
            bOpen = false;
            if (closeFlag == 2) {//平今
                bCloseToday = true;
            }
        }

        String EntrustStyle = node.getAsString("261");
        float entrustStyleF = PbSTD.StringToValue(EntrustStyle);

        String strWTLB = "";
        // Quantity is truncated to an int before being shown as the amount.
        int wtsl = (int) PbSTD.StringToValue(node.getAsString("130"));// 委托数量
        String strAmount = String.valueOf(wtsl);

        // Styles 1 and 2 produce exercise labels only for closing entrusts; style 1 with quantity
        // 0 becomes 放弃自动行权.
        if (entrustStyleF == 1 && (bOpen == false)) {
            if (wtsl == 0)
                strWTLB = "放弃自动行权";
            else
                strWTLB = "行权";
        } else if (entrustStyleF == 2 && (bOpen == false)) {
            strWTLB = "放弃行权";
        } else {
            // The label starts as a close, is replaced by close-today, then by open, and a WP
            // login overrides all of them with a bare buy or sell.
            if (bBuy) {
                strWTLB = "买平";
                if (bCloseToday)
                    strWTLB = "买入平今";
                if (bOpen)
                    strWTLB = "买开";

                if (PbGlobalData.getInstance().isWPLogin() == true) {
                    strWTLB = "买";
                }
            } else {
                strWTLB = "卖平";
                if (bCloseToday)
                    strWTLB = "卖出平今";
                if (bOpen)
                    strWTLB = "卖开";

                if (PbGlobalData.getInstance().isWPLogin() == true) {
                    strWTLB = "卖";
                }
            }
        }

        String strWTHB = node.getAsString("65");
        String strResultMsg = "委托号:" + strWTHB;
        // A nonzero style omits the price, and 放弃自动行权 also omits the amount; style 0, code AB,
        // price 3500, buy open, quantity 2 and entrust number 12 give "S(AB,3500,买开2手,委托号:12)" for
        // status text S.
        if (entrustStyleF != 0) {
            if (strWTLB.equals("放弃自动行权"))
                strResultMsg = strStockCode + "," + strWTLB + "," + strResultMsg;
            else
                strResultMsg = strStockCode + "," + strWTLB + strAmount + "手," + strResultMsg;
        } else {
            strResultMsg = strStockCode + "," + strWTJG + "," + strWTLB + strAmount + "手," + strResultMsg;
        }

        return strWTZT + "(" + strResultMsg + ")";
    }

    /**
     * 处理委托会话主推信息
     */
    public void processWTHBPopWindow(JSONObject node, int cid) {
        //限制主站登录及设置有无过滤掉推送系类型消息通知
        if (!isSupportWtMsgNotice(cid)) {
            return;
        }

        if (node == null)
            return;
        // Only the first record of data is shown; any later records are ignored.
        JSONArray data = (JSONArray) node.get("data");

        if (data != null && data.size() > 0) {
            JSONObject child = (JSONObject) data.get(0);
            String strContent = buildWtztMessage(child);
            int alertCode = getAlertCode(child);
            // Passes false, so banners from this path stay until closed or replaced.
            showWtHbPopWindow(strContent, cid, alertCode, false);
        }
    }

    /**
     * 消失
     */
    private void dismissDelayed() {
        // Runs from the Handler; while the activity is finishing, the dismissal is skipped.
        if (activity != null && !activity.isFinishing()) {
            popWindow.dismiss();
        }
    }

    /**
     * 点击关闭按钮时关闭弹窗
     */
    private void onPopCloseClick(View v) {
        // Dismissing here fires the listener that clears the banner alerts.
        popWindow.dismiss();
    }

    /**
     * 销毁wdget
     */
    public void disWindow() {
        // Nulling the popup forces the next show to build a new one, and
        // removeCallbacksAndMessages(null) drops every pending timed dismissal.
        if (popWindow != null) {
            popWindow.dismiss();
            popWindow = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    /**
     * 通知类型消息通知开关
     * 登录获取推送系消息是否有过滤
     */
    public boolean isSupportWtMsgNotice(int cid) {
        // Login types "8", "6" and "9" each read their own switch in MySettingConfig, each
        // defaulting to true; a null, empty or other type returns false.
        boolean isCanIssued = false;//默认不能展示
        String loginType = PbJYDataManager.getInstance().getLoginTypeByCid(cid);
        if (loginType != null && !loginType.isEmpty()) {
            if (loginType.equalsIgnoreCase("8")) {//期货主站
                isCanIssued = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QH", true);
            } else if (loginType.equalsIgnoreCase("6")) {//期权主站
                isCanIssued = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_QQ", true);
            } else if (loginType.equalsIgnoreCase("9")) {//外盘系统
                isCanIssued = PbPreferenceEngine.getInstance().getBoolean("MySettingConfig", "Is_JYHB_FDTS_Set_WP", true);
            }
        }

        return isCanIssued;
    }


    /**
     * 处理数据
     */
    public static void processPushNoticeDialog(JSONObject tzxxmsg) {
        if (tzxxmsg == null) {
            return;
        }
        // A negative value for key "1" discards the whole message.
        int reqID = PbSTD.StringToInt((String) tzxxmsg.get("1"));
        if (reqID >= 0) {
            JSONArray data = (JSONArray) tzxxmsg.get("data");
            if (data != null && data.size() > 0) {
                // Each record with non-empty key "190" opens its own dialog, so three records
                // stack three dialogs; key "7110" supplies the title.
                for (Object item : data) {
                    JSONObject mData = (JSONObject) item;
                    String sTitle = mData.getAsString("7110");
                    String sWTPCon = mData.getAsString("190");
                    if (TextUtils.isEmpty(sWTPCon)) {
                        continue;
                    }

                    // Text containing "</" is rendered as HTML in a web-view dialog; other text
                    // goes to a plain dialog; both can only be closed with the confirm button.
                    if (sWTPCon.contains("</")) {
                        // Dialogs attach to whichever activity PbActivityStack reports as current.
                        new PbWebViewAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                                .setTitle(sTitle)
                                .setWebview(sWTPCon)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setNegativeButton("确认", v -> onWebConfirmClick(v)).show();
                    } else {
                        new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                                .setTitle(sTitle)
                                .setTzxxMsg(sWTPCon)
                                .setCancelable(false)
                                .setCanceledOnTouchOutside(false)
                                .setNegativeButton("确认", v -> onAlertConfirmClick(v)).show();
                    }
                }
            }
        }
    }

    /**
     * Confirm callbacks for the record-based dialogs run no code of their own.
     */
    private static void onWebConfirmClick(View v) {
    }

    private static void onAlertConfirmClick(View v) {

    }

    /**
     * String overload: the whole text becomes one dialog with an empty title, using the same "</"
     * test but without the request id check.
     */
    public static void processPushNoticeDialog(String tzxxmsg) {
        if (TextUtils.isEmpty(tzxxmsg)) {
            return;
        }
        // The content is shown in a single dialog with an empty title.
        for (int mData = 0; mData < 1; mData++) {
            String sTitle = "";
            String sWTPCon = tzxxmsg;

            if (sWTPCon.contains("</")) {
                new PbWebViewAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                        .setTitle(sTitle)
                        .setWebview(sWTPCon)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setNegativeButton("确认", v -> onWebStringConfirmClick(v)).show();
            } else {
                new PbAlertDialog(PbActivityStack.getInstance().currentActivity()).builder()
                        .setTitle(sTitle)
                        .setTzxxMsg(sWTPCon)
                        .setCancelable(false)
                        .setCanceledOnTouchOutside(false)
                        .setNegativeButton("确认", v -> onAlertStringConfirmClick(v)).show();
            }
        }
    }

    /**
     * Confirm callbacks for the string-based dialogs likewise run no code.
     */
    private static void onWebStringConfirmClick(View v) {
    }

    private static void onAlertStringConfirmClick(View v) {

    }

}
